/*
 * Shows one family member's health figures for a chosen day: blood pressure high and low, heart
 * rate, steps, sleep and a count of list entries. onCreate builds the views, the handler and the
 * calendar, then loads today's data; each later date tap reloads it. GetDate posts the member's id
 * and the date on a worker thread, and modelValue turns each reply field into an integer stored in
 * the shared Integer fields. The handler then copies those fields into the text views on the main
 * thread, so it must exist before the first GetDate call.
 */
package com.example.biomobie.me;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 家庭成员 健康数据
public class BmFamilyHealthActivity extends BasActivity implements OnDateSelectedListener {
    private TextView tvcount;
    private TextView tvgxy;
    private TextView tvdxy;
    private TextView tvxl;
    private TextView tvrun;
    private TextView tvleft;
    private TextView tvdate;
    private MaterialCalendarView widget;
    /**
     * Sync client: a request blocks the calling thread and runs its callbacks there, which is why
     * GetDate wraps it in its own thread.
     */
    private SyncHttpClient asyncHttpClient;
    /**
     * These figures are written by the network thread and read by the handler on the main thread;
     * each starts at 0 until a reply arrives.
     */
    private Integer gxy = 0;
    private Integer dxy = 0;
    private Integer srun = 0;
    private Integer sxl = 0;
    private Integer count = 0;
    private Integer sleep = 0;
    private Handler handler;
    private TextView tvHsleep;
    private TextView tvMsleep;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_heath_layout);
        InitView();
        asyncHttpClient = new SyncHttpClient();
        tvdate.setText(FORMATTER.format(new Date()));
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created in onCreate on the main thread, so handleMessage runs there and may touch views;
        // what 0 is the only message it acts on.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    tvgxy.setText(gxy.toString());
                    tvdxy.setText(dxy.toString());
                    tvrun.setText(srun.toString());
                    tvxl.setText(sxl.toString());
                    tvcount.setText(count.toString());
                    // sleep is in seconds: split into hours and remaining minutes
                    Integer HH = sleep / 3600;
                    // Example: sleep 27000 gives HH 7 and MM (27000 - 25200) / 60 = 30.
                    Integer MM = (sleep - HH * 3600) / 60;
                    tvHsleep.setText(HH.toString());
                    tvMsleep.setText(MM.toString());
                }

            }
        };
        // Runs after the handler is assigned, because the reply callback posts to it; the fixed
        // pattern is what the server receives as Time.
        GetDate(SFORMATTER.format(new Date()));

        widget.setTileHeightDp(24);
        widget.setShowOtherDates(1);

        //Set the current date to be always selected when the activity is started
        final Calendar calendar = Calendar.getInstance();
        widget.setSelectedDate(calendar.getTime());

        //Set the min and max date
        final Calendar minDate = Calendar.getInstance();
        // Selectable range runs from January 1 of the current year to October 31 two years ahead.
        minDate.set(minDate.get(Calendar.YEAR), Calendar.JANUARY, 1);
        final Calendar maxDate = Calendar.getInstance();
        maxDate.set(maxDate.get(Calendar.YEAR) + 2, Calendar.OCTOBER, 31);

        widget.state().edit()
                .setMinimumDate(minDate.getTime())
                .setMaximumDate(maxDate.getTime())
                .commit();
        widget.invalidateDecorators();
        widget.setOnDateChangedListener(this);
        widget.setTopbarVisible(false);

    }


    public void InitView() {
        tvcount = (TextView) findViewById(R.id.heath_countTV);
        tvgxy = (TextView) findViewById(R.id.heath_GheartTV);
        tvdxy = (TextView) findViewById(R.id.heath_DheartTV);
        tvxl = (TextView) findViewById(R.id.heath_heartTV);
        tvrun = (TextView) findViewById(R.id.heath_bushuTV);
        widget = (MaterialCalendarView) findViewById(R.id.calendarView);
        tvleft = (TextView) findViewById(R.id.back);
        tvdate = (TextView) findViewById(R.id.date);// 日历
        tvHsleep = (TextView) findViewById(R.id.heath_sleepHTV);
        tvMsleep = (TextView) findViewById(R.id.heath_sleepMTV);

    }


    /**
     * Needs a date string already formatted for the server; it is captured before the thread
     * starts, so later selections don't change a request in flight.
     */
    public void GetDate(final String date) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = BasUrl.BASURL + "api/Family/GetFamilyPersonHeathData";
                RequestParams params = new RequestParams();// 添加url传递的参数：
                // The member to query comes from the starting intent's ID extra.
                String sid = getIntent().getStringExtra("ID");
                params.put("UserId", sid);
                params.put("Time", date);
                asyncHttpClient.post(BmFamilyHealthActivity.this, url, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // Other status codes leave every field and view unchanged, and no message
                        // is sent.
                        if (statusCode == 200) {
                            // 每项单独解析，缺失、空或非整数的值记为0，不沿用上一日期的值
                            sxl = modelValue(response, "FamilyPersonHeartModel", "Value");
                            gxy = modelValue(response, "FamilyPersonBloodModel", "MaxValue");
                            dxy = modelValue(response, "FamilyPersonBloodModel", "MinValue");
                            srun = modelValue(response, "FamilyPersonStepModel", "Value");
                            try {
                                String FamilyPersonLifenuUseDataModelList = response.getString("FamilyPersonLifenuUseDataModelList");
                                JSONArray array = new JSONArray(FamilyPersonLifenuUseDataModelList);
                                // The count is the number of elements in that list; a missing or
                                // non-array value sets it to 0.
                                count = array.length();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                count = 0;
                            }
                            sleep = modelValue(response, "FamilyPersonSleepModel", "Value");
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reads a field holding a nested JSON object, parses key from it as a double and truncates it,
     * so "72.6" gives 72. A missing model or key, or non-numeric text, gives 0. Values beyond int
     * range clamp to Integer.MAX_VALUE or MIN_VALUE.
     */
    private static Integer modelValue(JSONObject response, String model, String key) {
        try {
            JSONObject job = new JSONObject(response.getString(model));
            return (int) Double.parseDouble(job.getString(key));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // The tapped date is ignored in favour of the widget's selection; if nothing is selected,
        // "No Selection" is sent as Time.
        GetDate(HMS());
        tvdate.setText(getSelectedDatesString());
    }

    private String getSelectedDatesString() {
        CalendarDay date = widget.getSelectedDate();
        if (date == null) {
            return "No Selection";
        }
        return FORMATTER.format(date.getDate());
    }
    private String HMS() {
        CalendarDay date = widget.getSelectedDate();
        if (date == null) {
            return "No Selection";
        }
        return SFORMATTER.format(date.getDate());
    }

    /**
     * FORMATTER is the locale's default date-only style, used for display. SFORMATTER is the fixed
     * timestamp sent to the server.
     */
    private static final DateFormat FORMATTER = SimpleDateFormat.getDateInstance();
    private static final DateFormat SFORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
