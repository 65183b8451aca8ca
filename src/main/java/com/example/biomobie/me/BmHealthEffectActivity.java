/*
 * Reads the saved user id and sends two independent POST requests through one AsyncHttpClient. The
 * first request fills today's use count against the total, plus two grade values. The second
 * builds one text row per month for the list. The responses can arrive in either order, and each
 * handler writes only to its own views. When the month list comes back empty, the lin_nono layout
 * stands in for the ListView.
 */
package com.example.biomobie.me;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的疗效:今日理疗次数、血液黏稠度与血管淤堵程度,以及近一年每月的理疗次数
 */
public class BmHealthEffectActivity extends BasActivity {

    private TextView tvleft, tvtoday, tvviscosity, tvcongestion;
    private ListView listView;
    private LinearLayout linnono;
    private AsyncHttpClient asyncHttpClient;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user id is read from this file by both requests; if no id is saved it falls back to
        // an empty string, which is then sent as UserId.
        sp = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        setContentView(R.layout.health_effect_layout);
        asyncHttpClient = new AsyncHttpClient();
        tvleft = (TextView) findViewById(R.id.tvleft);
        tvtoday = (TextView) findViewById(R.id.effect_today);
        tvviscosity = (TextView) findViewById(R.id.effect_viscosity);
        tvcongestion = (TextView) findViewById(R.id.effect_congestion);
        listView = (ListView) findViewById(R.id.effect_listview);
        linnono = (LinearLayout) findViewById(R.id.lin_nono);
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both requests start only after every view field is bound, because their callbacks write
        // to those fields.
        GetMainDataLifeBoxUse();
        GetNearlyOneYearBootTimes();
    }

    //今日使用次数与两项指标
    public void GetMainDataLifeBoxUse() {
        String url = BasUrl.BASURL + "api/Main/GetMainDataLifeBoxUse_New";
        RequestParams params = new RequestParams();
        params.put("UserId", sp.getString("phoneNameID", ""));
        // The device's current local time is sent in the "yyyy-MM-dd HH:mm:ss" pattern.
        params.put("AppLocalCurrentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        asyncHttpClient.post(this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Shows "today/total"; for example, TodayUseTimes 2 and TotalTimes 5 give
                    // "2/5". A missing key throws before the following lines run, so the later
                    // texts keep their layout values.
                    tvtoday.setText(response.getInt("TodayUseTimes") + "/" + response.getInt("TotalTimes"));
                    // Grades are shown as the integer followed by "级"; for example, 3 becomes
                    // "3级".
                    tvviscosity.setText(response.getInt("BloodViscosity") + "级");
                    tvcongestion.setText(response.getInt("VascularCongestionDegree") + "级");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //近一年每月的理疗次数
    public void GetNearlyOneYearBootTimes() {
        String url = BasUrl.BASURL + "api/HealthData/GetNearlyOneYearBootTimes";
        RequestParams params = new RequestParams();
        params.put("UserId", sp.getString("phoneNameID", ""));
        asyncHttpClient.post(this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                List<String> months = new ArrayList<>();
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject job = response.getJSONObject(i);
                        String mon = job.getString("Mon");
                        // Mon needs at least four characters: the first four are the year and the
                        // rest is the month. For example, "YYYYMM" with cou 12 becomes "YYYY-MM
                        // 12次".
                        months.add(mon.substring(0, 4) + "-" + mon.substring(4) + "    " + job.getInt("cou") + "次");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listView.setAdapter(new ArrayAdapter<>(BmHealthEffectActivity.this, android.R.layout.simple_list_item_1, months));
                // The adapter is set even when months is empty; the empty view then makes linnono
                // visible in place of the list.
                listView.setEmptyView(linnono);
            }
        });
    }
}
