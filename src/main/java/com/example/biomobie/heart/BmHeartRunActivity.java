/*
 * Shows a user's step history as a chart fragment above a list that is filled from the server. A
 * radio group picks day, week, month or year. Each choice swaps the chart fragment in run_chart
 * and starts a POST request. The JSON reply is read and parsed on the OkHttp thread, and a fresh
 * adapter is then set on the UI thread. Day, week and month share one date-range endpoint, while
 * year has its own endpoint and row type. mCall holds the single live request: starting a new one
 * cancels the old one, and every callback checks that its call is still mCall before touching
 * views.
 */
package com.example.biomobie.heart;

import com.example.biomobie.myutils.thecustom.BasUrl;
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
import com.example.biomobie.dao.IRunDAO;
import com.example.biomobie.fragmentview.runview.BmRunDayFragment;
import com.example.biomobie.fragmentview.runview.BmRunMonthFragment;
import com.example.biomobie.fragmentview.runview.BmRunWeekFragment;
import com.example.biomobie.fragmentview.runview.BmRunYearsFragment;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.po.BmHeartStepMonthListBean;
import com.example.biomobie.po.BmRunDataClass;
import com.example.biomobie.po.BmSleepAndStepDataYear;
import com.example.biomobie.utils.DateUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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

public class BmHeartRunActivity extends BasActivity {

    private IRunDAO runDAO;
    private List<BmRunDataClass> lsrundata;
    private ListView listView;
    private RadioGroup radioGroup;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private TextView tvleft;
    /**
     * Backing list for the date-range adapter. Each reply clears and refills it on the UI thread,
     * and the new adapter wraps this same list.
     */
    private List<BmHeartStepMonthListBean> mDatas = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    private String uid;
    /**
     * The only request allowed to update the list. Both fetch methods replace it, and each
     * callback compares its own call against it first.
     */
    private Call mCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // User id from private preferences. A missing key gives the empty default, which is still
        // posted as the id.
        sharedPreferences=getSharedPreferences("phoneNameID",MODE_PRIVATE);
        uid=sharedPreferences.getString("phoneNameID","");

        setContentView(R.layout.heath_run_layout);
        // Must run after setContentView, because it looks views up in that layout, and before the
        // listeners below, which use tvleft and radioGroup.
        inint();
        // Must be set before the first replaceFragment call, which begins its transaction on this
        // manager.
        fragmentManager=getSupportFragmentManager();


        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // The first load matches the day fragment shown next, so the screen opens in the same
        // state as pressing the day button.
        getRunDataFromApi(uid,DateUtils.getNowDate());

        BmRunDayFragment dayFragment=new BmRunDayFragment(this);
        replaceFragment(dayFragment);

        //切换按钮
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case swaps the chart first and then starts the matching fetch. Each fetch
                // cancels the request still running, so switching tabs quickly leaves only the
                // last tab's list.
                switch (checkedId) {
                    case R.id.day:
                        BmRunDayFragment dayFragment=new BmRunDayFragment(BmHeartRunActivity.this);
                        replaceFragment(dayFragment);

                        getRunDataFromApi(uid,DateUtils.getNowDate());

                        break;

                    case R.id.week:

                        BmRunWeekFragment weekFragment=new BmRunWeekFragment(BmHeartRunActivity.this);
                        replaceFragment(weekFragment);

                        getRunDataFromApi(uid,DateUtils.getNearlyWeekDate());

                        break;

                    case R.id.month:

                        BmRunMonthFragment monthFragment=new BmRunMonthFragment(BmHeartRunActivity.this);
                        replaceFragment(monthFragment);

                        getRunDataFromApi(uid,DateUtils.getNearlyMonthDate());

                        break;

                    case R.id.years:

                        BmRunYearsFragment yearsFragment=new BmRunYearsFragment(BmHeartRunActivity.this);
                        replaceFragment(yearsFragment);

                        // The year view sends no date pair, only the user id, and its reply is
                        // shown with RunAdapterYear.
                        getRunDataOneYear(uid);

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
     * screen with the run_tag title in its extras.
     */
    public void inint() {
        tvleft = (TextView) findViewById(R.id.xl_left);
        listView = (ListView) findViewById(R.id.run_listview);
        radioGroup = (RadioGroup) findViewById(R.id.xl_menu);
        findViewById(R.id.step_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("title","run_tag");
                startActivity(new Intent(BmHeartRunActivity.this ,BmHeartRateAndBloodPressureAndStepListActivity.class).putExtras(bundle));
            }
        });

    }

    /**
     * Replaces whatever fragment sits in run_chart, so only one period chart is attached at a
     * time. commit schedules the change rather than applying it immediately.
     */
    public void  replaceFragment(Fragment fragment){
        fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.run_chart,fragment);
        fragmentTransaction.commit();
    }

    /**
     * Posts UserId to the one-year step endpoint and shows the rows with RunAdapterYear. A network
     * failure, an error reply or unparseable JSON all give an empty list.
     */
    private void getRunDataOneYear(String uid)
    {
        OkHttpClient okHttpClient=new OkHttpClient();
        RequestBody requestBody=new FormBody.Builder()
                .add("UserId",uid)
                .build();
        Request request=new Request.Builder()
                .url(BasUrl.BASURL + "api/HealthData/GetNearlyOneYearStepNumber")
                .post(requestBody)
                .build();
        // Cancelling makes the earlier request fail. Its onFailure then sees that it is no longer
        // mCall and leaves the current list alone.
        if (mCall!=null){
            mCall.cancel();
        }
        mCall=okHttpClient.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (call!=mCall) return;
                        RunAdapterYear runAdapterYear=new RunAdapterYear(new ArrayList<>());
                        listView.setAdapter(runAdapterYear);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on an OkHttp worker thread, so the body is read here and only the
                // adapter change is posted to the UI thread.
                String result=response.body().string();
                // Any reply containing the text Message is treated as an error object rather than
                // a list, and an empty list is shown.
                if (result.contains("Message")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (call!=mCall) return;
                            listView.setAdapter(new RunAdapterYear(new ArrayList<>()));
                        }
                    });
                    return;
                }
                Gson gson=new Gson();
                List<BmSleepAndStepDataYear> parsed;
                try {
                    parsed=gson.fromJson(result,new TypeToken<List<BmSleepAndStepDataYear>>(){}.getType());
                } catch (JsonSyntaxException e) {
                    // A null list is accepted, because the adapter's getCount returns 0 for it.
                    parsed=null;
                }
                final List<BmSleepAndStepDataYear> list=parsed;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (call!=mCall) return;
                        RunAdapterYear runAdapterYear=new RunAdapterYear(list);
                        listView.setAdapter(runAdapterYear);
                    }
                });
            }
        });

    }

    /**
     * Posts ID with time.get(0) as start and time.get(1) as end to the step search endpoint. The
     * list needs at least two entries, otherwise get throws before any request is made.
     */
    private void getRunDataFromApi(String uid, List<String> time)
    {
        OkHttpClient okHttpClient=new OkHttpClient();
        RequestBody requestBody=new FormBody.Builder()
                .add("ID",uid)
                .add("StartDateTime",time.get(0))
                .add("EndDateTime",time.get(1))
                .build();
        Request request=new Request.Builder()
                .url(BasUrl.BASURL + "api/HealthData/SearchHealthDataStepnumber")
                .post(requestBody)
                .build();
        if (mCall!=null){
            mCall.cancel();
        }
        mCall=okHttpClient.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (call!=mCall) return;
                        RunAdapterWeb mAdapterWeb=new RunAdapterWeb(new ArrayList<>());
                        listView.setAdapter(mAdapterWeb);

                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This path has no Message check. Any JSON that Gson rejects as a list leaves
                // parsed null, which ends as an empty list below.
                String result=response.body().string();
                Gson gson=new Gson();
                List<BmHeartStepMonthListBean> parsed;
                try {
                    parsed=gson.fromJson(result,new TypeToken<List<BmHeartStepMonthListBean>>(){}.getType());
                } catch (JsonSyntaxException e) {
                    parsed=null;
                }
                final List<BmHeartStepMonthListBean> list=parsed;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (call!=mCall) return;
                        // Clearing first stops rows from two periods being mixed. A null parse
                        // leaves the list empty.
                        if (mDatas.size()!=0){
                            mDatas.clear();
                        }
                        if (list!=null){
                            mDatas.addAll(list);
                        }
                        // The adapter shares mDatas rather than a copy, so mDatas may only be
                        // changed on the UI thread, as it is here.
                        RunAdapterWeb mAdapterWeb=new RunAdapterWeb(mDatas);
                        listView.setAdapter(mAdapterWeb);
                    }
                });
            }
        });
    }
    /**
     * 创建内部类适配器 动态加载item内容,复用item视图
     *
     */

    class RunAdapterWeb extends BaseAdapter {

        /**
         * Rows for the date-range view. A null list shows nothing, but getItem and getView assume
         * the list is non-null whenever getCount is above zero.
         */
        private List<BmHeartStepMonthListBean> list;

        public RunAdapterWeb(List<BmHeartStepMonthListBean> list) {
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
            ViewHolder vh;

            if (convertView == null) {
                vh = new ViewHolder();
                // Inflated without a parent. The holder is stored as the view's tag so that
                // recycled rows skip the findViewById lookups.
                convertView = LayoutInflater.from(BmHeartRunActivity.this).inflate(R.layout.item_run_layout, null);
                vh.date = (TextView) convertView.findViewById(R.id.itemxl_date);
                vh.value = (TextView) convertView.findViewById(R.id.itemxl_value);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            BmHeartStepMonthListBean bean=list.get(position);
            vh.date.setText(bean.getUpdateTime());
            // The concatenation turns the value into a CharSequence, so setText shows it as text
            // and does not treat a number as a resource id.
            vh.value.setText(""+bean.getHealthDatavalue1());

            return convertView;
        }

        public class ViewHolder {
            public TextView date;
            public TextView average;
            public TextView value;
        }
    }

    class RunAdapterYear extends BaseAdapter  {

        /**
         * Monthly rows for the year view. A null list is allowed and shows no rows.
         */
        private List<BmSleepAndStepDataYear> list;

        public RunAdapterYear(List<BmSleepAndStepDataYear> list) {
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
            ViewHolder vh;

            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(BmHeartRunActivity.this).inflate(R.layout.item_run_layout, null);
                vh.date = (TextView) convertView.findViewById(R.id.itemxl_date);
                vh.value = (TextView) convertView.findViewById(R.id.itemxl_value);
                // Year rows also look up the itemxl_nian view and make it visible, which the
                // date-range rows never do.
                vh.average = (TextView) convertView.findViewById(R.id.itemxl_nian);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            BmSleepAndStepDataYear bean=list.get(position);
            String date = bean.getMon();
            // getMon is split after its fourth character and the parts are joined with a hyphen. A
            // six-character value comes out as four characters, a hyphen and two more; a value
            // shorter than four characters makes substring throw.
            vh.date.setText(date.substring(0,4)+"-"+date.substring(4, date.length()));
            vh.value.setText(""+bean.getCou());
            vh.average.setVisibility(View.VISIBLE);

            return convertView;
        }

        public class ViewHolder {
            public TextView date;
            public TextView average;
            public TextView value;
        }
    }

}
