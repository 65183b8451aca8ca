/*
 * Shows a user's sleep history as a chart fragment above a list filled from the server, with a
 * radio group choosing day, week, month or year. Each choice replaces the fragment in
 * sleep_linchart and posts a request. Day, week and month send a start and end date to one
 * endpoint, while year sends only the user id to another. Replies are read and parsed on the
 * OkHttp thread, and a new adapter is set on the UI thread. Every callback compares its call with
 * mCall, so replies to earlier requests change nothing. Date-range rows format their value as
 * seconds, and year rows format theirs as minutes.
 */
package com.example.biomobie.heart;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.example.biomobie.dao.ISleepDAO;
import com.example.biomobie.fragmentview.sleepview.BmSleepDayFragment;
import com.example.biomobie.fragmentview.sleepview.BmSleepMonthFragment;
import com.example.biomobie.fragmentview.sleepview.BmSleepWeekFragment;
import com.example.biomobie.fragmentview.sleepview.BmSleepYearsFragment;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.po.BmHeartSleepMonthListBean;
import com.example.biomobie.po.BmSleepAndStepDataYear;
import com.example.biomobie.po.BmSleepDataClass;
import com.example.biomobie.utils.DateUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BmHeartSleepActivity extends BasActivity {

    private ISleepDAO sleepDAO;
    private List<BmSleepDataClass> lssleepdata;
    private ListView listView;
    private RadioGroup radioGroup;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private TextView tvleft;
    private SharedPreferences sharedPreferences;
    private String uid;
    /**
     * Latest request. A new fetch reassigns it without cancelling the old one, so older requests
     * still finish, but their callbacks no longer match and return early.
     */
    private Call mCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // User id from private preferences. A missing key gives the empty default, which is still
        // posted as the id.
        sharedPreferences=getSharedPreferences("phoneNameID",MODE_PRIVATE);
        uid=sharedPreferences.getString("phoneNameID","");

        setContentView(R.layout.heath_sleep_layout);
        // Must follow setContentView, which supplies the views it finds, and precede the listeners
        // below, which use tvleft and radioGroup.
        inint();
        // Must be assigned before replaceFragment below begins a transaction on it.
        fragmentManager=getSupportFragmentManager();
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // The screen opens on the day chart and today's range, the same state as pressing the day
        // button.
        BmSleepDayFragment dayFragment=new BmSleepDayFragment(this);
        replaceFragment(dayFragment);

        getSleepDataWithTime(uid,DateUtils.getNowDate());

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab swaps the chart and then fetches its own range. Only the last-started
                // call matches mCall, so fast switching shows the list for the last tab chosen.
                switch (checkedId) {
                    case R.id.day:

                        BmSleepDayFragment dayFragment=new BmSleepDayFragment(BmHeartSleepActivity.this);
                        replaceFragment(dayFragment);

                        getSleepDataWithTime(uid,DateUtils.getNowDate());

                        break;
                    case R.id.week:

                        BmSleepWeekFragment weekFragment=new BmSleepWeekFragment(BmHeartSleepActivity.this);
                        replaceFragment(weekFragment);

                        getSleepDataWithTime(uid,DateUtils.getNearlyWeekDate());
                        break;
                    case R.id.month:

                        BmSleepMonthFragment monthFragment=new BmSleepMonthFragment(BmHeartSleepActivity.this);
                        replaceFragment(monthFragment);

                        getSleepDataWithTime(uid,DateUtils.getNearlyMonthDate());

                        break;
                    case R.id.years:

                        BmSleepYearsFragment yearsFragment=new BmSleepYearsFragment(BmHeartSleepActivity.this);
                        replaceFragment(yearsFragment);

                        // The year fetch needs no date pair and fills SleepYearsAdapter, whose
                        // rows read their counts as minutes.
                        getSleepDateWithYear(uid);

                        break;
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds the back button, the list and the radio group. The right-hand button opens the list
     * screen with the sleep_tag title in its extras.
     */
    public void inint() {
        tvleft = (TextView) findViewById(R.id.xl_left);
        listView = (ListView) findViewById(R.id.sleep_listview);
        radioGroup = (RadioGroup) findViewById(R.id.xl_menu);
        findViewById(R.id.sleep_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("title","sleep_tag");
                startActivity(new Intent(BmHeartSleepActivity.this, BmHeartRateAndBloodPressureAndStepListActivity.class).putExtras(bundle));
            }
        });

    }

    /**
     * Replaces whatever fragment is in sleep_linchart, so one period chart is attached at a time.
     * commit schedules the change rather than applying it immediately.
     */
    public void  replaceFragment(Fragment fragment){
        fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.sleep_linchart,fragment);
        fragmentTransaction.commit();
    }

    /**
     * 获取一年的睡眠数据
     * @param uid
     */
    private void getSleepDateWithYear(String uid)
    {
        // Builds a new client for each request and posts only UserId; the year range is chosen
        // from the user id alone.
        OkHttpClient okHttpClient=new OkHttpClient();
        RequestBody requestBody=new FormBody.Builder()
                .add("UserId",uid)
                .build();
        Request request=new Request.Builder()
                .url(BasUrl.BASURL + "api/HealthData/GetNearlyOneYearSleep")
                .post(requestBody)
                .build();
        mCall=okHttpClient.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (call!=mCall) return;
                        SleepYearsAdapter adapter=new SleepYearsAdapter(new ArrayList<>());
                        // The enclosing runnable already runs on the UI thread, so this inner
                        // runOnUiThread sets the adapter immediately.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.setAdapter(adapter);
                            }
                        });

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result=response.body().string();
                // A reply containing the text Message is treated as an error object, and an empty
                // list is shown without parsing.
                if (result.contains("Message")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (call!=mCall) return;
                            listView.setAdapter(new SleepYearsAdapter(new ArrayList<>()));
                        }
                    });
                    return;
                }
                Gson gson=new Gson();
                List<BmSleepAndStepDataYear> sleepDataYears;
                try {
                    sleepDataYears=gson.fromJson(result,new TypeToken<List<BmSleepAndStepDataYear>>(){}.getType());
                } catch (JsonParseException e) {
                    // A parse failure shows an empty list. A null result from Gson also shows zero
                    // rows, because getCount returns 0 for null.
                    sleepDataYears=new ArrayList<>();
                }
                // The adapter is built on the network thread but is only attached to the list
                // inside the UI-thread runnable, after the mCall check.
                SleepYearsAdapter adapter=new SleepYearsAdapter(sleepDataYears);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (call!=mCall) return;
                        listView.setAdapter(adapter);
                    }
                });
            }
        });
    }

    /**
     * 按照时间区间
     * @param uid：用户id
     * @param date{0：开始时间
     *             1：结束时间
     *             }
     */
    private void getSleepDataWithTime(String uid,List<String> date)
    {
        // Posts ID with date.get(0) as start and date.get(1) as end. Fewer than two entries makes
        // get throw before any request is sent.
        OkHttpClient okHttpClient=new OkHttpClient();
        RequestBody requestBody=new FormBody.Builder()
                .add("ID",uid)
                .add("StartDateTime",date.get(0))
                .add("EndDateTime",date.get(1))
                .build();
        Request request=new Request.Builder()
                .url(BasUrl.BASURL + "api/HealthData/SearchHealthDataSleep")
                .post(requestBody)
                .build();
        mCall=okHttpClient.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (call!=mCall) return;
                        SleepAdapter adapter=new SleepAdapter(new ArrayList<>());
                        listView.setAdapter(adapter);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result=response.body().string();
                // Logs the whole reply body at error level on every response.
                Log.e("getSleepDataWithTime",""+"onResponse: "+result);
                Gson gson=new Gson();
                List<BmHeartSleepMonthListBean> parsed;
                try {
                    parsed=gson.fromJson(result,new TypeToken<List<BmHeartSleepMonthListBean>>(){}.getType());
                } catch (JsonParseException e) {
                    parsed=new ArrayList<>();
                }
                List<BmHeartSleepMonthListBean> list=parsed;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Replies to a call that is no longer mCall, such as one from a tab left
                        // earlier, stop here.
                        if (call!=mCall) return;
                        SleepAdapter adapter=new SleepAdapter(list);
                        listView.setAdapter(adapter);
                    }
                });
            }
        });

    }

    /**
     * 创建内部类适配器 动态加载item内容,复用item视图
     *
     */


    class SleepAdapter extends BaseAdapter {

        /**
         * Date-range rows. A null list shows none, but getItem and getView assume a non-null list
         * whenever getCount is above zero.
         */
        private List<BmHeartSleepMonthListBean> list;
        public SleepAdapter(List<BmHeartSleepMonthListBean> list)
        {
            this.list=list;
        }

        @Override
        public int getCount() {
            if(list==null){
                return 0;
            }
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return  list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh;

            if (convertView == null) {
                vh = new ViewHolder();
                // Inflated without a parent. The holder is kept as the view's tag so that recycled
                // rows reuse the looked-up views.
                convertView = LayoutInflater.from(BmHeartSleepActivity.this).inflate(R.layout.item_sleep_layout, null);
                vh.date = (TextView) convertView.findViewById(R.id.itemxl_date);
                vh.value = (TextView) convertView.findViewById(R.id.itemxl_value);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            BmHeartSleepMonthListBean bean=list.get(position);
            vh.date.setText(bean.getDate());
            // The health value is passed as seconds and shown as hours and minutes.
            vh.value.setText(getMinute2HourMinute(bean.getHealthDatavalue1()));

            return convertView;
        }
    }

    //秒数转换为“X小时Y分”
    private String getMinute2HourMinute(int sec) {
        // Integer division drops leftover seconds: 3725 gives hour 1 and min 62 - 60 = 2, which
        // produces 1小时2分.
        int hour = sec/60/60;
        int min = sec/60-hour*60;
        return hour+"小时"+min+"分";
    }

    /**
     * One holder type serves both adapters. Only SleepYearsAdapter assigns arerage, and the
     * adapters can reach that private field because they are nested in this activity.
     */
    public class ViewHolder {
        public TextView date;
        private TextView arerage;
        public TextView value;
    }


    class SleepYearsAdapter extends BaseAdapter {

        private List<BmSleepAndStepDataYear> list;

        public SleepYearsAdapter(List<BmSleepAndStepDataYear> list) {
            this.list=list;
        }

        @Override
        public int getCount() {
            if (list==null){
                return 0;
            }
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return  list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView==null){
                viewHolder=new ViewHolder();
                convertView = LayoutInflater.from(BmHeartSleepActivity.this).inflate(R.layout.item_sleep_layout, null);
                viewHolder.date = (TextView) convertView.findViewById(R.id.itemxl_date);
                viewHolder.value = (TextView) convertView.findViewById(R.id.itemxl_value);
                // Year rows also look up itemsleep_nian and make it visible, which the date-range
                // rows never do.
                viewHolder.arerage = (TextView) convertView.findViewById(R.id.itemsleep_nian);
                convertView.setTag(viewHolder);
            }else {

                viewHolder= (ViewHolder) convertView.getTag();
            }

            BmSleepAndStepDataYear dataYear=list.get(position);
            // getMon is split after its fourth character and joined with a hyphen, so a
            // six-character value becomes four characters, a hyphen and two more. A value shorter
            // than four characters makes substring throw.
            String data=dataYear.getMon().substring(0,4)+"-"+dataYear.getMon().substring(4, dataYear.getMon().length());
            viewHolder.date.setText(""+data);

            // Here the count is read as minutes, not seconds: 135 gives hour 2 and min 135 - 120 =
            // 15, with the unit words taken from string resources.
            int sleepValue=dataYear.getCou();
            int hour=sleepValue/60;
            int min=sleepValue-hour*60;
            viewHolder.value.setText(hour+getString(R.string.sleep_hour)+min+getString(R.string.sleep_minute));
            viewHolder.arerage.setVisibility(View.VISIBLE);

            return convertView;
        }
    }
}
