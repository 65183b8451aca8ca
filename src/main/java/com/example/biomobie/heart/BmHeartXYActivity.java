/*
 * Shows a user's blood-pressure records as a chart fragment above a list, and a radio group
 * switches between day, week, month and year ranges. Day, week and month rows are read at once
 * from a local DAO, filtered by the stored user id and a date string built from the current date.
 * Year rows come from an OkHttp request whose callback binds them on the UI thread, but only while
 * the year tab is still checked. Each tab change replaces the fragment in the chart container and
 * sets a new adapter on the list. The DAO is created in onCreate before any loader runs and is
 * closed in onDestroy.
 */
package com.example.biomobie.heart;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.biomobie.R;
import com.example.biomobie.dao.BmXYDAO;
import com.example.biomobie.fragmentview.hertxy.BmHertDayFragment;
import com.example.biomobie.fragmentview.hertxy.BmHertMonthFragment;
import com.example.biomobie.fragmentview.hertxy.BmHertWeekFragment;
import com.example.biomobie.fragmentview.hertxy.BmHertYearFragment;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.po.BmBloodPressure;
import com.example.biomobie.po.BmBloodPressureDataYearBean;
import com.example.biomobie.utils.DateUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//血压数据展示页面。

public class BmHeartXYActivity extends BasActivity {

    private TextView tvleft, tvright;
    private ListView listView;
    private BmXYDAO bmXYAO;
    /**
     * Holds the rows last bound for day, week or month; each loader clears it and then points it
     * at the list the DAO returns.
     */
    private List<BmBloodPressure> lsxy = new ArrayList<BmBloodPressure>();
    private SharedPreferences sharedPreferences;
    /**
     * Month key pattern used by getMonths; mSimpleDateFormat1 below gives the full-day pattern
     * used by getDayDatas.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM");
    private SimpleDateFormat mSimpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private RadioGroup radioGroup;
    private String uid;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭数据库
        bmXYAO.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        // Read before the layout is set; the value is an empty string when nothing is stored, and
        // it is passed unchanged to every query and to the year request.
        uid = sharedPreferences.getString("phoneNameID", "");
        setContentView(R.layout.heath_heartgd_layout);
        // Created before the views are bound and before any loader runs, so the null checks in the
        // loaders pass.
        bmXYAO = new BmXYDAO(this);
        // The views must be bound before the listeners below reference tvleft, tvright and
        // radioGroup.
        inint();
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BmHeartXYActivity.this, BmHeartAddXYActivity.class);
                startActivity(intent);
            }
        });
        //radiogroup切换切换fragment显示数据
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.day:
                        BmHertDayFragment Fragment = new BmHertDayFragment(BmHeartXYActivity.this);
                        replaceFragment(Fragment);
                        getDayDatas();
                        break;
                    case R.id.week:
                        BmHertWeekFragment wFragment = new BmHertWeekFragment(BmHeartXYActivity.this);
                        replaceFragment(wFragment);
                        getWeekDatas();
                        break;
                    case R.id.years:
                        BmHertYearFragment yFragment = new BmHertYearFragment(BmHeartXYActivity.this);
                        replaceFragment(yFragment);
                        getYearBloodPressureData(uid);
                        break;
                    case R.id.month:
                        BmHertMonthFragment mFragment = new BmHertMonthFragment(BmHeartXYActivity.this);
                        replaceFragment(mFragment);
                        getMonths();
                        break;

                }
            }
        });
        //第一次进来显示Fragment
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The day range is shown on first entry by running the same steps directly, without a
        // radio check event.
        BmHertDayFragment Fragment = new BmHertDayFragment(this);
        replaceFragment(Fragment);
        getDayDatas();
    }

    public void inint() {
        tvleft = findViewById(R.id.xy_left);
        tvright = findViewById(R.id.xy_right);
        listView = findViewById(R.id.xy_listview);
        radioGroup = findViewById(R.id.xy_menu);
        // Opens the shared list screen with the title extra "xy_tag".
        findViewById(R.id.xy_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "xy_tag");
                startActivity(new Intent(BmHeartXYActivity.this, BmHeartRateAndBloodPressureAndStepListActivity.class).putExtras(bundle));
            }
        });

    }

    /**
     * Each call begins its own transaction, because a committed one cannot be reused; replace
     * removes whatever fragment currently sits in xy_chart.
     */
    public void replaceFragment(Fragment fragment) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.xy_chart, fragment);
        fragmentTransaction.commit();
    }

    /*
     * 1.查询近一日的数据表显示数据
     *
     * */

    private void getDayDatas() {
        if (bmXYAO != null) {
            lsxy.clear();
            // Passes today's date formatted as yyyy-MM-dd together with the user id.
            lsxy = bmXYAO.findByyears(mSimpleDateFormat1.format(new Date()), uid);
            XYAdapter xyAdapter = new XYAdapter(lsxy);
            listView.setAdapter(xyAdapter);
        }
    }

    /*
     * 2.查询近一周的数据表显示
     *
     * */
    private void getWeekDatas() {
        if (bmXYAO != null) {
            // The range is fetched once; entries 0 and 1 are the two bounds passed to the week
            // query.
            List<String> times = DateUtils.getNearlyWeekDateNormal();
            lsxy.clear();
            lsxy = bmXYAO.findByweek(uid, times.get(0), times.get(1));
            XYAdapter xyAdapter = new XYAdapter(lsxy);
            listView.setAdapter(xyAdapter);
        }
    }

    /*
     * 2.查询当月的数据表显示
     *
     * */

    private void getMonths() {

        if (bmXYAO != null) {
            lsxy.clear();
            // Passes the current year and month formatted as yyyy-MM.
            lsxy = bmXYAO.findBymonth(mSimpleDateFormat.format(new Date()), uid);
            XYAdapter xyAdapter = new XYAdapter(lsxy);
            listView.setAdapter(xyAdapter);
        }

    }

    /*
    * 年的数据*/
    private void getYearBloodPressureData(String uid) {
        //创建okHttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("UserId", uid)
                .build();
        Request request = new Request.Builder()
                .post(requestBody)
                .url(BasUrl.BASURL + "api/HealthData/GetNearlyOneYearBoot")
                .build();
        //创建一个call对象,参数就是Request请求对象
        Call call = okHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败执行的方法
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the user switched away from the year tab before the request ended,
                        // the list belongs to another range and is left alone.
                        if (radioGroup.getCheckedRadioButtonId() != R.id.years) {
                            return;
                        }
                        // A failed request shows zero rows instead of the previous range's rows.
                        XYYearAdapter xyYearAdapter = new XYYearAdapter(new ArrayList<BmBloodPressureDataYearBean>());
                        listView.setAdapter(xyYearAdapter);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //请求成功执行的方法
                String result = response.body().string();
                Gson gson = new Gson();
                // Any body containing the text "Message" is shown as zero rows, whatever the HTTP
                // status was; the year-tab check still applies.
                if (result.contains("Message")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (radioGroup.getCheckedRadioButtonId() == R.id.years) {
                                listView.setAdapter(new XYYearAdapter(new ArrayList<BmBloodPressureDataYearBean>()));
                            }
                        }
                    });
                }else{
                    // Starts as null, so malformed JSON or an empty body leaves it null, and
                    // XYYearAdapter.getCount turns null into zero rows.
                    List<BmBloodPressureDataYearBean> parsed = null;
                    try {
                        parsed = gson.fromJson(result, new TypeToken<List<BmBloodPressureDataYearBean>>(){}.getType());
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    // A final copy is needed so the anonymous Runnable can capture the parsed
                    // list.
                    final List<BmBloodPressureDataYearBean> list = parsed;
                    //在主线程，更显示数据
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (radioGroup.getCheckedRadioButtonId() != R.id.years) {
                                return;
                            }
                            XYYearAdapter xyYearAdapter = new XYYearAdapter(list);
                            listView.setAdapter(xyYearAdapter);
                        }
                    });
                }
            }
        });
    }

    /*
     * 自定裂化
     * */
    class XYAdapter extends BaseAdapter {
        private List<BmBloodPressure> list;

        public XYAdapter(List<BmBloodPressure> lv) {
            list = lv;
        }

        @Override
        public int getCount() {
            if (list == null) {
                return 0;
            }
            return list.size();
        }

        @Override
        public Object getItem(int position) {           //成员
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Inflates a row only when no recycled view is offered and caches the date and value
            // TextViews in the tag; recycled views take the holder back from the tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(BmHeartXYActivity.this).inflate(R.layout.item_xy_layout, null);
                vh.xydate = convertView.findViewById(R.id.itemxl_date);
                vh.gxy = convertView.findViewById(R.id.itemxl_value);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            BmBloodPressure bxy = list.get(position);
            String date = bxy.getAdTime();
            // Shows the first ten characters of getAdTime, so that value must have at least ten
            // characters or substring throws.
            vh.xydate.setText(date.substring(0, 10));
            // Joins the two readings with a slash, so values 120 and 80 show as "120/80"; both
            // getters must be non-null, because toString is called on each.
            vh.gxy.setText(bxy.getGxyValue().toString()+"/"+bxy.getDxyValue().toString());
            return convertView;
        }

        public class ViewHolder {
            public TextView xydate;
            public TextView xytime;
            public TextView gxy;
        }
    }


    /**
     * Binds one row per month bean from the year response into the same row layout used by
     * XYAdapter.
     */
    class XYYearAdapter extends BaseAdapter{
        List<BmBloodPressureDataYearBean> list;

        public XYYearAdapter(List<BmBloodPressureDataYearBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            if (list==null){
                return 0;
            }
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh = null;
            if (convertView==null){
                vh = new ViewHolder();
                convertView = LayoutInflater.from(BmHeartXYActivity.this).inflate(R.layout.item_xy_layout,null);
                vh.xydate = convertView.findViewById(R.id.itemxl_date);
                vh.gxy = convertView.findViewById(R.id.itemxl_value);
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder) convertView.getTag();
            }
            BmBloodPressureDataYearBean bxy = list.get(position);
            String date = bxy.getMon();
            // Puts a hyphen after the first four characters of getMon, so a six-character value
            // becomes four characters, a hyphen and the last two; getMon needs at least four
            // characters.
            String ndate = date.substring(0,4)+"-"+date.substring(4,date.length());
            vh.xydate.setText(ndate);
            // Shows getHealthDatavalue2 first, then a slash, then getHealthDatavalue1; string
            // concatenation turns either value into text whatever its type.
            vh.gxy.setText(bxy.getHealthDatavalue2()+"/"+bxy.getHealthDatavalue1());
            return convertView;
        }

        public class ViewHolder{
            public TextView xydate;
            public TextView xytime;
            public TextView gxy;
        }
    }
}
