/*
 * Shows the microcirculation images taken between the FromDate and EndDate extras passed in by the
 * date picker screen. onCreate posts the user id and the range to the server. Each entry of the
 * JSON array reply becomes a Linmicrocirculation with its image URL and take time, added to lstm.
 * The response handler then sends message 0x12 to a Handler, which sets a
 * BmMicrocirculationCSRAdapter over lstm and resizes the list to fit its rows.
 */
package com.example.biomobie.heart;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.adapter.BmMicrocirculationCSRAdapter;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.ListHeightUtils;
import com.example.biomobie.po.Linmicrocirculation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmHeartMicrocirculationShowActivity extends BasActivity {

    private TextView tvleft;
    private ListView listView;
    private AsyncHttpClient asyncHttpClient;
    private SharedPreferences sharedPreferences;
    /**
     * Filled by the response handler and read by the adapter that the 0x12 message creates.
     */
    private List<Linmicrocirculation> lstm = new ArrayList<Linmicrocirculation>();
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        setContentView(R.layout.heath_microcirculation_show_layout);
        inint();
        Intent intent = getIntent();
        String FromDate = intent.getStringExtra("FromDate");
        String EndDate = intent.getStringExtra("EndDate");
        // The reply is delivered after onCreate returns, and by then the handler below has been
        // assigned.
        GetMicrocirculationImg(FromDate,EndDate);
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    finish();
            }
        });

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 0x12 is the only message handled; it is sent once all entries are parsed.
                if (msg.what == 0x12){
                    BmMicrocirculationCSRAdapter adapter = new BmMicrocirculationCSRAdapter(BmHeartMicrocirculationShowActivity.this,lstm);
                    listView.setAdapter(adapter);
                    // Sets the list height from its rows so that it matches the number of entries.
                    ListHeightUtils.setListViewHeightBasedOnChildren(listView);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void inint(){
        asyncHttpClient = new AsyncHttpClient();
        tvleft = (TextView) findViewById(R.id.tvleft);
        listView = (ListView) findViewById(R.id.microcirculationshow_listview);
    }

    /**
     * 获取微循环图片
     */
    public void GetMicrocirculationImg(String FromTime,String ToTime){
        String url = BasUrl.BASURL + "api/HealthData/GetMicrocirculationImg";
        RequestParams params = new RequestParams();
        // The user id comes from the same preferences file and key as the picker screen; a missing
        // id is sent as an empty string.
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        params.put("FromTime",FromTime);
        params.put("ToTime",ToTime);
        asyncHttpClient.post(this,url,params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200){
                    Log.i("微循环图片  " , response.toString());
                    try {
                        JSONObject object = null;
                        for (int i = 0; i < response.length(); i++) {
                            object = response.getJSONObject(i);
                            Linmicrocirculation lm = new Linmicrocirculation();
                            lm.setMicrocirculationImgUrl(object.getString("MicrocirculationImgUrl"));
                            lm.setTakeTime(object.getString("TakeTime"));
                            lstm.add(lm);
                        }
                        // Sent only after the whole array is parsed. A JSONException part-way
                        // leaves the earlier entries in lstm, but no adapter is set.
                        handler.sendEmptyMessage(0x12);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
