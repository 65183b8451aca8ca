/*
 * Shows a daily health dashboard of blood pressure, heart rate, steps, sleep and a usage count,
 * for today or for a date picked on the calendar. The local DAOs are keyed by the stored
 * "phoneNameID" value. onResume loads every blood-pressure and heart-rate record into lsst and
 * lsxl, and onDateSelected filters those same lists, so it depends on onResume having run first.
 * Steps and sleep come from the run and sleep DAOs and, when an "apptoken" is stored, also from
 * RunAndSleepData requests. Other requests go through one AsyncHttpClient that posts form params
 * to BasUrl endpoints and updates views in their callbacks.
 */
package com.example.biomobie.fragmentview;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.biomobie.R;
import com.example.biomobie.dao.BmXLDAO;
import com.example.biomobie.dao.BmXYDAO;
import com.example.biomobie.dao.IRunDAO;
import com.example.biomobie.dao.ISleepDAO;
import com.example.biomobie.dao.RunDataDAO;
import com.example.biomobie.dao.SleepDataDAO;
import com.example.biomobie.decorators.OneDayDecorator;
import com.example.biomobie.heart.BmHeartCSRActivity;
import com.example.biomobie.heart.BmHeartMicrocirculationActivity;
import com.example.biomobie.heart.BmHeartRunActivity;
import com.example.biomobie.heart.BmHeartSleepActivity;
import com.example.biomobie.heart.BmHeartTrendchartActivity;
import com.example.biomobie.heart.BmHeartXLActivity;
import com.example.biomobie.heart.BmHeartXYActivity;
import com.example.biomobie.heart.HomeCSRActivity;
import com.example.biomobie.me.BmHealthEffectActivity;
import com.example.biomobie.movement_data.RunAndSleepData;
import com.example.biomobie.myutils.thecustom.BmHeadChangeUtils;
import com.example.biomobie.myutils.thecustom.NoDoubleClick;
import com.example.biomobie.myutils.thecustom.ShareScreenshots;
import com.example.biomobie.po.BmBloodPressure;
import com.example.biomobie.po.BmHeartRate;
import com.example.biomobie.po.BmRunDataClass;
import com.example.biomobie.po.BmRunValue;
import com.example.biomobie.po.BmSleepDataClass;
import com.example.biomobie.po.Lifebox;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmHealthFragment extends Fragment implements OnDateSelectedListener {
    private TextView tvGy;
    private TextView tvDy;
    private TextView tvheart;
    private TextView tvbushu;
    private TextView tvcount;
    private TextView tvHsleep;
    private TextView tvMsleep;
    private TextView health_report;
    private TextView tvright;
    private TextView tvdate;
    private RelativeLayout reXY;
    private RelativeLayout reheart;
    private RelativeLayout rebushu;
    private RelativeLayout resleep;
    private RelativeLayout recount;
    private RelativeLayout rmicrocirculation;
    private RelativeLayout rcsr;
    /**
     * All blood-pressure records for the user, assigned in onResume; onDateSelected reads it
     * without reloading, so it holds null until onResume has run once.
     */
    private List<BmBloodPressure> lsst;
    /**
     * All heart-rate records for the user, loaded and read together with lsst under the same
     * rules.
     */
    private List<BmHeartRate> lsxl;
    private Date today;
    private BmXYDAO xydao;
    private BmXLDAO xldao;
    private ISleepDAO sleepDAO;
    private IRunDAO runDAO;
    private MaterialCalendarView widget;
    /**
     * Receives the selected date in onDateSelected.
     */
    private final OneDayDecorator oneDayDecorator = new OneDayDecorator();
    private AsyncHttpClient asyncHttpClient;
    /**
     * Rows parsed by GetXyValues are appended here; that method does not clear the list first, so
     * repeated calls accumulate rows.
     */
    private List<BmBloodPressure> listbp = new ArrayList<>();
    /**
     * Filled by GetXLValues in the same appending way.
     */
    private List<BmHeartRate> listhr = new ArrayList<>();
    /**
     * Filled by GetRunValues in the same appending way.
     */
    private List<BmRunValue> listrun = new ArrayList<>();
    /**
     * PeriodTreatmentTime strings from the latest usage response; its size is the number shown in
     * tvcount.
     */
    private List<String> list = new ArrayList<>();
    /**
     * One Intent shared by the panel click listeners; each listener sets its own target class just
     * before startActivity, so the previous target never carries over.
     */
    private Intent intent;
    /**
     * The yyyy-MM-dd key used both for DAO lookups and for the substring match against record
     * timestamps, so both must keep the same pattern.
     */
    private SimpleDateFormat sformat = new SimpleDateFormat("yyyy-MM-dd");
    private static final String TAG = "BmHealthFragmentTAG";
    private Context context;
    private SharedPreferences sp;
    private Handler handler;
    /**
     * Full local timestamp sent as AppLocalCurrentTime with the usage-count request.
     */
    private SimpleDateFormat sformat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Default date style of the default locale, used for the header after a calendar pick, unlike
     * the fixed pattern set at startup.
     */
    private static final DateFormat FORMATTER = SimpleDateFormat.getDateInstance();
    private TextView team_left;
    private RunAndSleepData runAndSleepData;
    /**
     * True between onCreateView and onDestroyView; setUserVisibleHint loads data only while it is
     * true, because the load writes into the views.
     */
    private boolean isCreateView;
    /**
     * The framework uses the public no-argument constructor when it recreates the fragment, and in
     * that case the context field stays null.
     */
    public BmHealthFragment(){

    }
    /**
     * Keeps the passed context in the field; the methods below reach the activity through
     * getActivity() instead.
     */
    public BmHealthFragment(Context context){
        this.context=context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Everything below needs getActivity() to be non-null, which holds while the fragment is
        // attached during onCreateView.
        View view = inflater.inflate(R.layout.heath_layout, container, false);
        // This preferences file supplies phoneNameID, the id for DAO lookups and requests, as well
        // as apptoken and Muserid for the RunAndSleepData calls.
        sp = getActivity().getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        asyncHttpClient = new AsyncHttpClient();
        runAndSleepData = new RunAndSleepData(getActivity());
        tvright = (TextView) view.findViewById(R.id.team_rightmyteam);
        team_left = (TextView) view.findViewById(R.id.team_left);
        tvdate = (TextView) view.findViewById(R.id.date);
        widget = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        reXY = (RelativeLayout) view.findViewById(R.id.heath_xueyaRelay);
        reheart = (RelativeLayout) view.findViewById(R.id.heath_heartRelay);
        rebushu = (RelativeLayout) view.findViewById(R.id.heath_bushuRelay);
        resleep = (RelativeLayout) view.findViewById(R.id.heath_sleepRelay);
        recount = (RelativeLayout) view.findViewById(R.id.heath_lincount);
        rmicrocirculation = (RelativeLayout) view.findViewById(R.id.heath_linmicrocirculation);
        rcsr = (RelativeLayout) view.findViewById(R.id.heath_lincsr);
        tvGy = (TextView) view.findViewById(R.id.heath_GheartTV);
        tvDy = (TextView) view.findViewById(R.id.heath_DheartTV);
        tvheart = (TextView) view.findViewById(R.id.heath_heartTV);
        tvbushu = (TextView) view.findViewById(R.id.heath_bushuTV);
        tvcount = (TextView) view.findViewById(R.id.heath_countTV);
        tvHsleep = (TextView) view.findViewById(R.id.heath_sleepHTV);
        tvMsleep = (TextView) view.findViewById(R.id.heath_sleepMTV);
        health_report = (TextView) view.findViewById(R.id.health_report);
        intent = new Intent();
        today = new Date();
        // Initial header text uses a fixed pattern with Chinese year, month and day characters;
        // onDateSelected later switches to FORMATTER.
        tvdate.setText(new SimpleDateFormat("yyyy年MM月dd日").format(today));
        xydao = new BmXYDAO(getActivity());
        xldao = new BmXLDAO(getActivity());
        runDAO=new RunDataDAO(getActivity());
        sleepDAO=new SleepDataDAO(getActivity());
        // Fetches yearly usage counts; the trend chart opens only after a response that holds at
        // least one row.
        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetNearlyOneYearBootTimes();
            }
        });
        // Blood-pressure panel; no extras are put on the shared intent, so the target activity
        // gets only its class.
        reXY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getActivity(), BmHeartXYActivity.class);
                startActivity(intent);
            }
        });
        reheart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getActivity(), BmHeartXLActivity.class);
                startActivity(intent);
            }
        });
        rebushu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getActivity(), BmHeartRunActivity.class);
                startActivity(intent);
            }
        });
        resleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getActivity(), BmHeartSleepActivity.class);
                startActivity(intent);

            }
        });
        recount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getActivity(), BmHealthEffectActivity.class);
                startActivity(intent);
            }
        });
        rmicrocirculation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getActivity(), BmHeartMicrocirculationActivity.class);
                startActivity(intent);
            }
        });
        rcsr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getActivity(), BmHeartCSRActivity.class);
                startActivity(intent);
            }
        });
        // Uses a fresh Intent, so the shared intent field is not touched here.
        health_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HomeCSRActivity.class));
            }
        });
        widget.setTileHeightDp(24);
        widget.setShowOtherDates(MaterialCalendarView.SHOW_OTHER_MONTHS);
        Calendar calendar = Calendar.getInstance();
        // Preselects today, so the highlighted date matches the data that onResume and
        // getSleepAndRunData show.
        widget.setSelectedDate(calendar.getTime());
        //获取本年开始时间
        Calendar minCalendar = Calendar.getInstance();
        // Calendar.set takes a zero-based month, so 0 below means January and 9 further down means
        // October.
        int year = minCalendar.get(Calendar.YEAR);
        //设置最小时间
        minCalendar.set(year, 0, 1);
        //设置最大时间为两年后的10月31日
        Calendar calendargg = Calendar.getInstance();
        int endyear = calendargg.get(Calendar.YEAR);
        // For a current year Y this sets the upper bound to October 31 of Y+2.
        calendargg.set(endyear + 2, 9, 31);
        // Both bounds are applied together in one state edit; days outside the range cannot be
        // picked.
        widget.state().edit()
                .setMinimumDate((minCalendar.getTime()))
                .setMaximumDate(calendargg.getTime())
                .commit();
        widget.invalidateDecorators();
        // Registers this fragment so onDateSelected runs on each date tap.
        widget.setOnDateChangedListener(this);
        // Hides the library's month title bar; tvdate serves as the date header instead.
        widget.setTopbarVisible(false);
        team_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a rapid second tap, so one tap produces one screenshot share.
                if ( NoDoubleClick.isFastDoubleClick()) {
                    return;
                }
                // Captures the current screen, turns the bitmap into a string with
                // BmHeadChangeUtils, and passes it with the user id to ShareScreenshots.
                Bitmap bitmap = ShareScreenshots.Screenshots(getActivity());
                String Bas64= BmHeadChangeUtils.convertIconToString(bitmap);
                ShareScreenshots shareScreenshots=new ShareScreenshots(getActivity(),getString(R.string.my_healthy));
                shareScreenshots.GetChartMessageImg(Bas64,sp.getString("phoneNameID", ""));
            }
        });
        // The flag is set before the visibility check so that a later setUserVisibleHint(true) can
        // also load.
        isCreateView=true;
        // setUserVisibleHint may have fired before the views existed and skipped its load, so when
        // the page is already visible, today's data loads here.
        if (getUserVisibleHint()) {
            getSleepAndRunData(sformat.format(new Date()));
        }
        return view;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("GetRundata", "setUserVisibleHint: " + isVisibleToUser);
        if (isVisibleToUser&&isCreateView) {
            String sdate = sformat.format(new Date());
            getSleepAndRunData(sdate);
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        String sdate = sformat.format(new Date());
        lsst = xydao.findAll(sp.getString("phoneNameID", ""));
        lsxl = xldao.findAll(sp.getString("phoneNameID", ""));
        List<BmBloodPressure> lsp = new ArrayList<>();
        List<BmHeartRate> lsbr = new ArrayList<>();
        for (int i = 0; i < lsst.size(); i++) {
            BmBloodPressure b = lsst.get(i);
            String date1 = b.getAdTime();
            // Matching is by substring: any record whose timestamp text contains today's
            // yyyy-MM-dd string counts, whatever time follows it.
            if (date1.contains(sdate)) {
                lsp.add(b);
            }
        }
        for (int i = 0; i < lsxl.size(); i++) {
            BmHeartRate b = lsxl.get(i);
            String date2 = b.getVCRTTIME();
            if (date2.contains(sdate)) {
                lsbr.add(b);
            }
        }
        // A null reading makes toString throw; the catch logs it, and views after the failing line
        // keep their previous text.
        try {
            // Asynchronous: tvcount changes later, in the request callback, not before the lines
            // below run.
            GetLifenuUseDataList(sdate);
            if (lsp.size() > 0) {
                BmBloodPressure bsp = lsp.get(0);
                tvGy.setText(bsp.getGxyValue().toString());
                tvDy.setText(bsp.getDxyValue().toString());
            } else {
                tvGy.setText("0");
                tvDy.setText("0");
            }
            if (lsbr.size() > 0) {
                BmHeartRate bsp = lsbr.get(0);
                tvheart.setText(bsp.getHealthDatavalue1().toString());
            } else {
                tvheart.setText("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //只获取主界面当天的睡眠和运动
    private void  getSleepAndRunData(String sdate) {
        // findById returns null when no row exists for that user and day, which the branches below
        // show as 0.
        BmRunDataClass runDataClass = runDAO.findById(sp.getString("phoneNameID", ""), sdate);
        BmSleepDataClass sleepDataClass = sleepDAO.findById(sp.getString("phoneNameID", ""), sdate);
        if(runDataClass!=null){
            tvbushu.setText(runDataClass.getStep().toString());
            Log.e("BmRunDataClass", "onResume: "+runDataClass.getStep().toString());
        }else{
            tvbushu.setText("0");
        }
        // The network refresh runs only when a non-empty apptoken is stored; without one, only the
        // DAO values appear.
        if(sp.getString("apptoken", "")!=null&&!sp.getString("apptoken", "").equals("")){
            Date date=new Date();
            String tody = sformat.format(date);
            Calendar rigntNow = Calendar.getInstance();
            rigntNow.setTime(new Date());
            // Moving back 6 days and counting today gives an inclusive seven-day window; both ends
            // are formatted as yyyy-MM-dd strings.
            rigntNow.add(Calendar.DAY_OF_YEAR, -6);// 以当前时间为准，过去7天
            Date fromData = rigntNow.getTime();
            String fromData1 = sformat.format(fromData);
            Log.e("GetRundata", "fromData1: "+fromData1 );
            Log.e("GetRundata", "tody: "+tody );
            // When the callback returns non-empty text, it replaces the DAO step count in tvbushu;
            // an empty result keeps the local value.
            runAndSleepData.GetRundata(sp.getString("Muserid", ""), sp.getString("apptoken", ""), fromData1, tody, new RunAndSleepData.RunDataCallBack() {
                @Override
                public void getRunData(String runData) {
                    if(!TextUtils.isEmpty(runData)){
                        tvbushu.setText(runData);
                        Log.e("GetRundata", "runData: "+runData );
                    }
                }
            });
            //会员查询健康睡眠数据
            runAndSleepData.GetSleepdata(sp.getString("Muserid",""),sp.getString("apptoken",""), fromData1, tody);


        }
        // Shallow plus deep sleep is treated as minutes and split into hours and minutes; for
        // example, 135 gives 135/60 = 2 hours and 135 − 120 = 15 minutes.
        if (sleepDataClass != null) {
            int sleepvalue = sleepDataClass.getShallowSleepTime() + sleepDataClass.getDeepSleepTime();
            int Hsleep = sleepvalue / 60;
            // Same result as sleepvalue % 60 for non-negative totals.
            int Msleep = sleepvalue - Hsleep * 60;
            tvHsleep.setText("" + Hsleep);
            tvMsleep.setText("" + Msleep);
        } else {
            tvHsleep.setText("0");
            tvMsleep.setText("0");
        }
    }

    @Override
    public void onDestroy() {
        // Only delegates; request callbacks already started are not cancelled here.
        super.onDestroy();
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        String text = getSelectedDatesString();
        tvdate.setText(text);
        oneDayDecorator.setDate(date.getDate());
        // Reads the date from the widget rather than from the date parameter, and formats it as
        // yyyy-MM-dd for both the DAO lookup and the substring match.
        String sdate = sformat.format(widget.getSelectedDate().getDate());
        if(sp.getString("apptoken", "")!=null&&!sp.getString("apptoken", "").equals("")){
            // Start and end are both sdate, so the range covers one day; no callback is passed, so
            // tvbushu below is set from the DAO.
            runAndSleepData.GetRundata(sp.getString("Muserid", ""),sp.getString("apptoken", ""),sdate,sdate);
            runAndSleepData.GetSleepdata(sp.getString("Muserid", ""),sp.getString("apptoken", ""),sdate,sdate);
        }
        BmRunDataClass runDataClass = runDAO.findById(sp.getString("phoneNameID", ""), sdate);
        BmSleepDataClass sleepDataClass = sleepDAO.findById(sp.getString("phoneNameID", ""), sdate);
        if(runDataClass!=null){
            tvbushu.setText(runDataClass.getStep().toString());
        }else{
            tvbushu.setText("0");
        }
        if (sleepDataClass != null) {
            int sleepvalue = sleepDataClass.getShallowSleepTime() + sleepDataClass.getDeepSleepTime();
            int Hsleep = sleepvalue / 60;
            int Msleep = sleepvalue - Hsleep * 60;
            tvHsleep.setText("" + Hsleep);
            tvMsleep.setText("" + Msleep);
        } else {
            tvHsleep.setText("0");
            tvMsleep.setText("0");
        }
        List<BmBloodPressure> lsp = new ArrayList<>();
        List<BmHeartRate> lsbr = new ArrayList<>();
        // Records added since the last onResume are not seen here until onResume runs again.
        for (int i = 0; i < lsst.size(); i++) {
            BmBloodPressure b = lsst.get(i);
            String date1 = b.getAdTime();
            if (date1.contains(sdate)) {
                lsp.add(b);
            }
        }
        for (int i = 0; i < lsxl.size(); i++) {
            BmHeartRate b = lsxl.get(i);
            String date2 = b.getVCRTTIME();
            if (date2.contains(sdate)) {
                lsbr.add(b);
            }
        }
        try {
            if (lsp.size() > 0) {
                BmBloodPressure bsp = lsp.get(0);
                tvGy.setText(bsp.getGxyValue().toString());
                tvDy.setText(bsp.getDxyValue().toString());
            } else {
                tvGy.setText("0");
                tvDy.setText("0");
            }
            if (lsbr.size() > 0) {
                BmHeartRate bsp = lsbr.get(0);
                tvheart.setText(bsp.getHealthDatavalue1().toString());
            } else {
                tvheart.setText("0");
            }
            // The count request is placed last inside the try, so if an earlier setText throws,
            // tvcount is not refreshed for the new date.
            GetLifenuUseDataList(sdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text "No Selection" when no date is selected, otherwise the selected date in
     * FORMATTER style.
     */
    private String getSelectedDatesString() {
        CalendarDay date = widget.getSelectedDate();
        if (date == null) {
            return "No Selection";
        }
        return FORMATTER.format(date.getDate());
    }

    /**
     * Posts the user id and a date range; each row becomes a BmBloodPressure with HealthDatavalue1
     * as GxyValue and HealthDatavalue2 as DxyValue, and is appended to listbp.
     */
    public void GetXyValues(String sdate, String edate) {
        String url = BasUrl.BASURL + "api/HealthData/SearchHealthDataBloodPressure";
        RequestParams params = new RequestParams();
        params.put("ID", sp.getString("phoneNameID", ""));
        params.put("StartDateTime", sdate);
        params.put("EndDateTime", edate);
        asyncHttpClient.post(getActivity(), url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                super.onSuccess(statusCode, headers, jsonArray);
                // Only status 200 is handled; any other success code leaves listbp unchanged and
                // sends no message.
                if (statusCode == 200) {
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);
                            BmBloodPressure bp = new BmBloodPressure();
                            bp.setID(object.getString("ID"));
                            bp.setAdTime(object.getString("VCRTTIME"));
                            bp.setGxyValue(object.getInt("HealthDatavalue1"));
                            bp.setDxyValue(object.getInt("HealthDatavalue2"));
                            bp.setHealthDataSource(object.getString("HealthDataSource"));
                            listbp.add(bp);
                        }
                        // Sent only after every row parses; a JSONException at row k keeps rows 0
                        // to k−1 in listbp and skips the message.
                        handler.sendEmptyMessage(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Same flow as GetXyValues for heart rate: rows become BmHeartRate objects in listhr, followed
     * by message 2.
     */
    public void GetXLValues(String sdate, String edate) {
        String url = BasUrl.BASURL + "api/HealthData/SearchHealthDataHeartRate";
        RequestParams params = new RequestParams();
        params.put("ID", sp.getString("phoneNameID", ""));
        params.put("StartDateTime", sdate);
        params.put("EndDateTime", edate);
        asyncHttpClient.post(getActivity(), url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                super.onSuccess(statusCode, headers, jsonArray);
                if (statusCode == 200) {

                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            BmHeartRate bp = new BmHeartRate();
                            bp.setID(object.getString("ID"));
                            bp.setVCRTTIME(object.getString("VCRTTIME"));
                            bp.setHealthDatavalue1(object.getInt("HealthDatavalue1"));
                            bp.setHealthDataSource(object.getString("HealthDataSource"));
                            listhr.add(bp);
                        }
                        handler.sendEmptyMessage(2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Same flow for step counts: rows become BmRunValue objects in listrun, followed by message 3.
     */
    public void GetRunValues(String sdate, String edate) {
        String url = BasUrl.BASURL + "api/HealthData/SearchHealthDataStepnumber";
        RequestParams params = new RequestParams();
        params.put("ID", sp.getString("phoneNameID", ""));
        params.put("StartDateTime", sdate);
        params.put("EndDateTime", edate);
        asyncHttpClient.post(getActivity(), url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                super.onSuccess(statusCode, headers, jsonArray);
                if (statusCode == 200) {

                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            BmRunValue bp = new BmRunValue();
                            bp.setID(object.getString("ID"));
                            bp.setVCRTTIME(object.getString("VCRTTIME"));
                            bp.setHealthDatavalue1(object.getInt("HealthDatavalue1"));
                            bp.setHealthDataSource(object.getString("HealthDataSource"));
                            listrun.add(bp);
                        }
                        handler.sendEmptyMessage(3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * 统计使用次数
     */
    public void GetLifenuUseDataList(String date){
        // Posts the user id, the day to count and the current local time; the callback replaces
        // list with the response rows and shows their number in tvcount.
        String url = BasUrl.BASURL + "api/LifeNucleardayData/GetLifenuUseDataList_New";
        RequestParams params = new RequestParams();
        params.put("UserId", sp.getString("phoneNameID", ""));
        params.put("UseTime",date);
        params.put("AppLocalCurrentTime", sformat2.format(new Date()));
        asyncHttpClient.post(getActivity(), url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode==200){
                    try {


                        Log.e("GetLifenuUseDataList", "onSuccess: "+response.toString());
                        // Cleared before filling, so the count reflects only this response and not
                        // earlier dates.
                        list.clear();
                        for (int i = 0; i < response.length(); i++) {
                            String ssdate = response.getJSONObject(i).getString("PeriodTreatmentTime");
                            // replaceAll treats "T" as a pattern and replaces every T, so a
                            // timestamp with a T between date and time becomes space-separated.
                            String replaceAll = ssdate.replaceAll("T", " ");
                            list.add(replaceAll);
                        }
                        // The count is the number of rows; for example, three returned rows show
                        // "3".
                        Integer integer = list.size();
                        tvcount.setText(integer.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e("GetLifenuUseDataList", "onFailure2: " );
            }
        });

    }
    /**
     * Posts the user id; each row's Mon and cou go into a Lifebox, and the list is handed to the
     * trend chart activity.
     */
    public void GetNearlyOneYearBootTimes(){
        String url = BasUrl.BASURL + "api/HealthData/GetNearlyOneYearBootTimes";
        RequestParams params = new RequestParams();
        params.put("UserId", sp.getString("phoneNameID", ""));
        asyncHttpClient.post(getActivity(), url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode==200){
                    List<Lifebox> lsfbox=new ArrayList<>();
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            Lifebox lf=new Lifebox();
                            JSONObject job = response.getJSONObject(i);
                            lf.setMon(job.getString("Mon"));
                            lf.setCou(job.getInt("cou"));
                            lsfbox.add(lf);
                        }
                        // An empty response opens nothing, so the button click then has no visible
                        // effect.
                        if (!lsfbox.isEmpty()){
                            // This local Intent shadows the field, so the shared panel intent is
                            // left untouched.
                            Intent intent = new Intent();
                            // The list travels as a Serializable extra, so Lifebox must itself be
                            // serializable for the extra to be written.
                            intent.putExtra("lsfbox",(Serializable)lsfbox);
                            intent.setClass(getActivity(), BmHeartTrendchartActivity.class);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so that a later setUserVisibleHint(true) does not load into views
        // that are being torn down.
        isCreateView=false;
        super.onDestroyView();
    }
}
