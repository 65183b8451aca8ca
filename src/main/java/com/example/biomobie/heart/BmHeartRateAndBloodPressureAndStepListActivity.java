/*
 * Shows one month of blood pressure, heart rate, step or sleep history. The Intent extra TITLE
 * chooses the metric, and that choice sets the header colour, the chart fragment and the endpoint.
 * Each fetch posts the user ID and a month's start and end times to the server, and parses the
 * JSON array with Gson. Back on the UI thread, it hands the list to that metric's fragment, copies
 * it into allDates and sends a Handler message so that a list adapter of the matching type is
 * built. Only the most recent request, held in mCall, may touch the screen; older or cancelled
 * calls are ignored when they finish.
 */
package com.example.biomobie.heart;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.biomobie.R;
import com.example.biomobie.adapter.BmHeartRateAndBloodAndStepListAdapter;
import com.example.biomobie.fragmentview.blood_sleep_other_data_list.BmHertMonthListFragment;
import com.example.biomobie.fragmentview.blood_sleep_other_data_list.BmRunMonthListFragment;
import com.example.biomobie.fragmentview.blood_sleep_other_data_list.BmSleepMonthListFragment;
import com.example.biomobie.fragmentview.blood_sleep_other_data_list.BmXLMonthListFragment;
import com.example.biomobie.myutils.pickview.Util;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.po.BmHeartBloodMonthListBean;
import com.example.biomobie.po.BmHeartRateMonthListBean;
import com.example.biomobie.po.BmHeartSleepMonthListBean;
import com.example.biomobie.po.BmHeartStepMonthListBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lvfq.pickerview.TimePickerView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**心率血压步数等时间跨度查询*/
public class BmHeartRateAndBloodPressureAndStepListActivity<T> extends BasActivity {
    /**
     * Log tag shared by most request logs; the heart-rate fetch logs its dates under its own tag.
     */
    private static final String TAG = "BmHeartRateTag";
    private FragmentManager fragmentManager;         //fragment管理器
    private FragmentTransaction fragmentTransaction; //fragment管理事物
    private SharedPreferences sharedPreferences;
    /**
     * User ID read once in onCreate and sent as the ID form field of every request; it is an empty
     * string if the preference was never written.
     */
    private String uid;
    /**
     * Metric key from the Intent; it must equal one of the four *TAG constants below, or no
     * fragment is created and no request is sent.
     */
    private String tag;
    private TextView mBackBtn, mTitle, mQuerymonth, blood_list_date;
    private ListView mListview;
    private RelativeLayout toobar;
    private LinearLayout data_bar_list;
    /**
     * Only the fragment matching tag is ever created; the other three fields stay null, so each
     * fetch method may run only for its own tag.
     */
    private BmXLMonthListFragment monthListFragment;
    private BmRunMonthListFragment runMonthListFragment;
    private BmSleepMonthListFragment sleepMonthListFragment1;
    private BmHertMonthListFragment hertMonthListFragment;
    /**
     * Values expected under the TITLE extra by the switches in initView and getDataWithSelectDate.
     */
    public static final String XYTAG = "xy_tag";
    public static final String XLTAG = "xl_tag";
    public static final String RUNTAG = "run_tag";
    public static final String SLEEPTAG = "sleep_tag";
    public static final String TITLE = "title";
    /**
     * Rows of the last accepted response, shared by all four fetches with the Handler; T is never
     * bound, so the list holds whichever bean type the current metric returned.
     */
    List<T> allDates = new ArrayList<>();
    /**
     * The single in-flight request; newCurrentCall replaces it, and every callback compares its
     * own Call against it to drop stale results.
     */
    private Call mCall;

    /**
     * Loads preferences before initView, because initView may start a request that needs uid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bm_heartrate_bloodprossure_step_list);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        sharedPreferences = getSharedPreferences("phoneNameID",MODE_PRIVATE);
        uid = sharedPreferences.getString("phoneNameID","");

        initView();
        initEvents();

    }

    private void initView() {
        mBackBtn = findViewById(R.id.blood_list_back);
        toobar = findViewById(R.id.main_Top);
        mTitle = findViewById(R.id.blood_list_title);
        mQuerymonth = findViewById(R.id.blood_list_month);
        mListview = findViewById(R.id.blood_listview);
        data_bar_list = findViewById(R.id.list_date_bar);
        blood_list_date = findViewById(R.id.blood_list_date);


        // Shows the current month in the header, for example yyyy-MM-15 displayed as yyyy年MM月.
        mQuerymonth.setText("" + date2StringDate(getNowdate()));

        Bundle bundle = getIntent().getExtras();
        if(null!=bundle){
            tag = bundle.getString(TITLE);

            // Month bounds for today: the first day at 00:00:00 and the last day at 23:59:59.
            String startTime = getMonthFirstDay(getNowdate());
            String entTime = getMonthLastDay(getNowdate());

            // Each case colours the bars, sets the title, installs the metric's fragment and only
            // then fetches, so the field the callback calls setDatas on is already assigned.
            switch (tag){
                case XYTAG:
                    setTitleBgColor(R.color.H_XY);
                    mTitle.setText("血压历史数据查询");
                    hertMonthListFragment = new BmHertMonthListFragment(this);
                    replaceFragment(hertMonthListFragment);

                    getBloodPressureDataFromHttp(uid,startTime,entTime);

                    break;
                case XLTAG:
                    setTitleBgColor(R.color.H_Xl);
                    mTitle.setText("心率历史数据查询");
                    monthListFragment = new BmXLMonthListFragment(this);
                    replaceFragment(monthListFragment);

                    getHealthDataHeartRateDataFromHttp(uid,startTime,entTime);

                    break;
                case RUNTAG:
                    setTitleBgColor(R.color.H_Run);
                    mTitle.setText("步数历史数据查询");
                    runMonthListFragment = new BmRunMonthListFragment(this);
                    replaceFragment(runMonthListFragment);


                    getHealthDataStepnumberDataFromHttp(uid,startTime,entTime);

                    break;
                case SLEEPTAG:
                    setTitleBgColor(R.color.H_Sleep);
                    mTitle.setText("睡眠历史数据查询");
                    sleepMonthListFragment1 = new BmSleepMonthListFragment(this);
                    replaceFragment(sleepMonthListFragment1);

                    getGetNearlyOneMonthSleepDataFromHttp(uid,startTime,entTime);

                    break;
                    default:
                        break;
            }
        }
    }


    /**
     * Swaps the chart container's content; a fresh transaction is begun on each call, because a
     * committed one cannot be reused.
     */
    public void replaceFragment(Fragment fragment) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.blood_list_chart, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Resolves a colour resource and paints both the top bar and the date bar with it, so they
     * always match.
     */
    private void setTitleBgColor(int bgColor) {
        int color = getResources().getColor(bgColor);
        toobar.setBackgroundColor(color);
        data_bar_list.setBackgroundColor(color);
    }

    private void initEvents() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the date opens a year-month picker; the chosen date comes back as yyyy-MM-dd,
        // which is the pattern getMonthFirstDay and getMonthLastDay parse.
        blood_list_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.alertTimerPicker(BmHeartRateAndBloodPressureAndStepListActivity.this, TimePickerView.Type.YEAR_MONTH, "yyyy-MM-dd", new Util.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        mQuerymonth.setText("" + date2StringDate(date));
                        // Reloads data for the whole month that contains the picked day.
                        getDataWithSelectDate(date);
                    }
                });
            }
        });
    }


    private void getDataWithSelectDate(String date) {
        // Guards against an Intent without TITLE; no month range is built and no request is sent.
        if (TextUtils.isEmpty(tag)){
            return;
        }
        String startTime = getMonthFirstDay(date);
        String entTime = getMonthLastDay(date);

        switch (tag){
            case XYTAG:
                getBloodPressureDataFromHttp(uid,startTime,entTime);

                break;
            case XLTAG:
                getHealthDataHeartRateDataFromHttp(uid,startTime,entTime);

                break;
            case RUNTAG:
                getHealthDataStepnumberDataFromHttp(uid,startTime,entTime);

                break;
            case SLEEPTAG:
                getGetNearlyOneMonthSleepDataFromHttp(uid,startTime,entTime);

                break;
                default:
                    break;
        }
    }

    /**请求血压*/
    private void getBloodPressureDataFromHttp(String uid, String s, String entTime) {
        // Posts a form with ID, StartDateTime and EndDateTime to the blood-pressure endpoint; the
        // other three fetches follow the same pattern with other endpoints and bean types.
        String path = BasUrl.BASURL + "api/HealthData/SearchHealthDataBloodPressure";
        Log.e(TAG, "startDateTime: "+s);
        Log.e(TAG, "endDateTime: "+entTime);

        // A new client is built for each request; this has no effect on cancellation, which goes
        // through the Call object.
        OkHttpClient okHttpClient=new OkHttpClient();
        RequestBody requestBody=new FormBody.Builder()
                .add("ID",uid)
                .add("StartDateTime",s)
                .add("EndDateTime",entTime)
                .build();
        Request request = new Request.Builder()
                .url(path)
                .post(requestBody)
                .build();
        // Registers this call as the current one and cancels any earlier request, so switching
        // months quickly leaves only the last one live.
        Call call = newCurrentCall(okHttpClient, request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: ");
                // A cancelled or failed call reaches this point; the toast appears only if the
                // call is still the current one.
                onRequestFailed(call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's background thread, and nothing touches views until
                // runOnUiThread.
                String respone = response.body().string();
                Log.e(TAG, "onResponse: "+respone);
                Gson gson = new Gson();
                List<BmHeartBloodMonthListBean> parsed;
                // Malformed JSON falls back to an empty list, so the screen clears instead of the
                // callback throwing.
                try {
                    parsed = gson.fromJson(respone,new TypeToken<List<BmHeartBloodMonthListBean>>(){}.getType());
                } catch (JsonParseException e) {
                    parsed = new ArrayList<>();
                }
                List<BmHeartBloodMonthListBean> list = parsed;
                // The identity check runs on the UI thread, the same thread that reassigns mCall
                // in newCurrentCall and onDestroy, so the comparison cannot race with a new
                // request.
                runOnUiThread(() -> {
                    // A reply to an older month, or one arriving after onDestroy has set mCall to
                    // null, is discarded here.
                    if (call != mCall) {
                        return;
                    }
                    hertMonthListFragment.setDatas(list);
                    // A size is never negative, so this branch runs whenever the parsed list is
                    // not null, including an empty list.
                    if(list!=null&&list.size()>=0){
                        allDates.clear();
                        // An unchecked cast that compiles because of erasure; at runtime allDates
                        // simply holds the bean objects.
                        allDates.addAll((Collection<? extends T>) list);
                        //血压
                        Message message =new Message();
                        // arg1 carries the adapter type so that handleMessage builds the adapter
                        // in blood-pressure mode.
                        message.arg1 = BmHeartRateAndBloodAndStepListAdapter.BLOOD_PRESSURE_TYPE;

                        handler.sendMessage(message);
                    }
                });
            }
        });

    }

    /**获取心率数据*/
    private void getHealthDataHeartRateDataFromHttp(String uid, String s, String entTime) {
        Log.e("getHealthDataHeartRate", "startDateTime: "+s);
        Log.e("getHealthDataHeartRate", "endTimt: "+entTime);

        String path = BasUrl.BASURL + "api/HealthData/SearchHealthDataHeartRate";
        OkHttpClient okHttpClient=new OkHttpClient();
        RequestBody requestBody=new FormBody.Builder()
                .add("ID",uid)
                .add("StartDateTime",s)
                .add("EndDateTime",entTime)
                .build();
        Request request = new Request.Builder()
                .url(path)
                .post(requestBody)
                .build();
        // Replaces mCall, so a pending blood-pressure or older heart-rate reply is dropped.
        Call call = newCurrentCall(okHttpClient, request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: ");
                onRequestFailed(call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String respone = response.body().string();
                Log.e(TAG, "onResponse: "+respone);
                Gson gson = new Gson();
                //使用Gson解析
                List<BmHeartRateMonthListBean> parsed;
                try {
                    parsed = gson.fromJson(respone,new TypeToken<List<BmHeartRateMonthListBean>>(){}.getType());
                } catch (JsonParseException e) {
                    parsed = new ArrayList<>();
                }
                List<BmHeartRateMonthListBean> heartRateMonthListBeanList = parsed;
                runOnUiThread(() -> {
                    if (call != mCall) {
                        return;
                    }
                    // This result goes to the heart-rate fragment created in the XLTAG branch of
                    // initView.
                    monthListFragment.setDatas(heartRateMonthListBeanList);
                    if(heartRateMonthListBeanList!=null&&heartRateMonthListBeanList.size()>=0){
                        //心率
                        allDates.clear();
                        allDates.addAll((Collection<? extends T>) heartRateMonthListBeanList);
                        Message message =new Message();
                        // The adapter type tells the Handler to lay out rows as heart-rate data.
                        message.arg1 = BmHeartRateAndBloodAndStepListAdapter.HEART_RATE_TYPE;

                        handler.sendMessage(message);
                    }
                });
            }
        });

    }

    /**获取步数
     */
    private void getHealthDataStepnumberDataFromHttp(String uid, String s, String entTime) {
        Log.e(TAG, "startDateTime: "+s);
        Log.e(TAG, "endDateTime: "+entTime);

        String path = BasUrl.BASURL + "api/HealthData/SearchHealthDataStepnumber";
        OkHttpClient okHttpClient=new OkHttpClient();
        RequestBody requestBody=new FormBody.Builder()
                .add("ID",uid)
                .add("StartDateTime",s)
                .add("EndDateTime",entTime)
                .build();
        Request request = new Request.Builder()
                .url(path)
                .post(requestBody)
                .build();
        // Like the other fetches, this cancels the previous request before the new one starts.
        Call call = newCurrentCall(okHttpClient, request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: ");
                onRequestFailed(call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String respone = response.body().string();
                Log.e(TAG, "onResponse: "+respone);
                Gson gson = new Gson();
                List<BmHeartStepMonthListBean> parsed;
                try {
                    parsed = gson.fromJson(respone,new TypeToken<List<BmHeartStepMonthListBean>>(){}.getType());
                } catch (JsonParseException e) {
                    parsed = new ArrayList<>();
                }
                List<BmHeartStepMonthListBean> heartStepMonthListBeans = parsed;
                runOnUiThread(() -> {
                    if (call != mCall) {
                        return;
                    }
                    // Step results feed the fragment created in the RUNTAG branch.
                    runMonthListFragment.setDatas(heartStepMonthListBeans);
                    if(heartStepMonthListBeans!=null&&heartStepMonthListBeans.size()>=0){
                        //步数
                        allDates.clear();
                        allDates.addAll((Collection<? extends T>) heartStepMonthListBeans);
                        Message message =new Message();
                        // Step rows are rendered with the adapter's run type.
                        message.arg1 = BmHeartRateAndBloodAndStepListAdapter.HEALTHY_RUN_TYPE;

                        handler.sendMessage(message);
                    }
                });
            }
        });
    }
    /**
     * This Handler is created with the Activity on the main thread and bound to its looper, so
     * handleMessage runs on the UI thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every case builds a new adapter over the shared allDates list; arg1 decides which
            // row layout the adapter uses, and unknown types leave the list unchanged.
            int type = msg.arg1;
            switch (type){
                case BmHeartRateAndBloodAndStepListAdapter.BLOOD_PRESSURE_TYPE:
                    BmHeartRateAndBloodAndStepListAdapter adapter1 =
                            new BmHeartRateAndBloodAndStepListAdapter(allDates,BmHeartRateAndBloodPressureAndStepListActivity.this,type);
                    //血压
                    mListview.setAdapter(adapter1);
                    break;
                case BmHeartRateAndBloodAndStepListAdapter.HEART_RATE_TYPE:
                    BmHeartRateAndBloodAndStepListAdapter adapter2 =
                            new BmHeartRateAndBloodAndStepListAdapter(allDates,BmHeartRateAndBloodPressureAndStepListActivity.this,type);
                    //心率
                    mListview.setAdapter(adapter2);
                    break;
                case BmHeartRateAndBloodAndStepListAdapter.HEALTHY_SLEEP_TYPE:
                    BmHeartRateAndBloodAndStepListAdapter adapter3 =
                            new BmHeartRateAndBloodAndStepListAdapter(allDates,BmHeartRateAndBloodPressureAndStepListActivity.this,type);
                    //睡眠
                    mListview.setAdapter(adapter3);
                    break;
                case BmHeartRateAndBloodAndStepListAdapter.HEALTHY_RUN_TYPE:
                    BmHeartRateAndBloodAndStepListAdapter adapter =
                            new BmHeartRateAndBloodAndStepListAdapter(allDates,BmHeartRateAndBloodPressureAndStepListActivity.this,type);
                    //步数
                    mListview.setAdapter(adapter);
                    break;
            }
        }
    };
    /**获取睡眠*/
    private void getGetNearlyOneMonthSleepDataFromHttp(String uid, String s, String entTime) {
        String path = BasUrl.BASURL + "api/HealthData/SearchHealthDataSleep";
        OkHttpClient okHttpClient=new OkHttpClient();
        RequestBody requestBody=new FormBody.Builder()
                .add("ID",uid)
                .add("StartDateTime",s)
                .add("EndDateTime",entTime)
                .build();
        Request request = new Request.Builder()
                .url(path)
                .post(requestBody)
                .build();
        // The call is registered before enqueue, so the callback's identity check sees this
        // request as current.
        Call call = newCurrentCall(okHttpClient, request);

        Log.e(TAG, "startDateTime: "+s);
        Log.e(TAG, "endDateTime: "+entTime);



        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: ");
                onRequestFailed(call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String respone = response.body().string();
                Log.e(TAG, "onResponse: "+respone);
                Gson gson = new Gson();
                List<BmHeartSleepMonthListBean> parsed;
                try {
                    parsed = gson.fromJson(respone,new TypeToken<List<BmHeartSleepMonthListBean>>(){}.getType());
                } catch (JsonParseException e) {
                    parsed = new ArrayList<>();
                }
                List<BmHeartSleepMonthListBean> heartSleepMonthListBeans = parsed;
                runOnUiThread(() -> {
                    if (call != mCall) {
                        return;
                    }
                    // Sleep results go to the fragment created in the SLEEPTAG branch.
                    sleepMonthListFragment1.setDatas(heartSleepMonthListBeans);

                    if(heartSleepMonthListBeans!=null&&heartSleepMonthListBeans.size()>=0){
                        allDates.clear();
                        allDates.addAll((Collection<? extends T>) heartSleepMonthListBeans);
                        Message message =new Message();
                        // Sleep rows use the adapter's sleep type.
                        message.arg1 = BmHeartRateAndBloodAndStepListAdapter.HEALTHY_SLEEP_TYPE;

                        handler.sendMessage(message);
                    }
                });
            }
        });

    }

    /**获取系统时间
     * @return 返回时间 yyyy-MM-dd */
    private String getNowdate() {
        // Uses the device's default time zone; the pattern yyyy-MM-dd matches what the month-bound
        // helpers parse.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String nowDate = formatter.format(date);
        return nowDate;
    }

    /**格式化时间
     * @param date yyyy-MM-dd
     * @return 返回yyyy年MM月
     * */
    private String date2StringDate(String date){
        // Converts a yyyy-MM-dd string into a yyyy年MM月 month label, dropping the day.
        SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat f2 = new SimpleDateFormat("yyyy年MM月");
        Date dat = null;
        String newDate = null;
        try {
            // On a string that does not parse, the stack trace is printed and null is returned.
            dat = ff.parse(date);
            newDate = f2.format(dat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDate;
    }

    /**获取一个月的开始时间
     * @param date
     *@return 一个月的开始时间
     * */
    private String getMonthFirstDay(String date){
        // Builds the start bound of the month: yyyy-MM-15 becomes yyyy-MM-01 00:00:00.
        SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        String newdate = null;
        String startime = null;
        try {
            calendar.setTime(ff.parse(date));
            // Setting DATE to 1 keeps the year and month of the parsed input.
            calendar.set(Calendar.DATE, 1);
            newdate = ff.format(calendar.getTime());
            startime = newdate+" 00:00:00";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns null if the input does not match yyyy-MM-dd.
        return startime;
    }


    /**获取一个月的结束时间
     * @param date
     *@return 一个月的结束时间
     * */
    private String getMonthLastDay(String date){
        // Builds the end bound of the month: any day in a 30-day month yields yyyy-MM-30 23:59:59.
        SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        String newdate = null;
        String endtime = null;
        try {
            calendar.setTime(ff.parse(date));
            // getActualMaximum takes month length and leap years into account, for example 28 or
            // 29 for February and 31 for a 31-day month.
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
            newdate = ff.format(calendar.getTime());
            endtime = newdate+" 23:59:59";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns null if parsing fails.
        return endtime;
    }

    /**
     * Keeps at most one request live. It cancels the previous Call, which then completes through
     * onFailure, and stores and returns the new one. It must run on the UI thread, where the
     * callbacks also read mCall.
     */
    private Call newCurrentCall(OkHttpClient client, Request request) {
        if (mCall != null) {
            mCall.cancel();
        }
        mCall = client.newCall(request);
        return mCall;
    }

    /**
     * Posts to the UI thread before the check, so the toast appears only for the request that is
     * still current; superseded or cancelled calls stay silent.
     */
    private void onRequestFailed(Call call) {
        runOnUiThread(() -> {
            if (call == mCall) {
                Toast.makeText(BmHeartRateAndBloodPressureAndStepListActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling the call and clearing the field makes any callback already queued through
        // runOnUiThread fail its identity check, so no fragment or list is touched after
        // destruction.
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
        // Drops any adapter-building messages still queued, so they do not run against a destroyed
        // Activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
