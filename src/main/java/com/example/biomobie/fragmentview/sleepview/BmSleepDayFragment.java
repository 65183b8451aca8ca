/*
 * Shows a column chart of sleep values for the user id stored in shared preferences. When the view
 * is created, the chart is hidden and an asynchronous form POST is sent with that id and a start
 * and end date string. Gson parses the JSON reply into a list of beans. On the UI thread, initData
 * turns each bean into one y value and one MM-dd label, held in the shared ylist and xlist fields,
 * and setFirstChart builds the chart from those two lists and shows it. The chart stays hidden if
 * the request fails or returns no list.
 */
package com.example.biomobie.fragmentview.sleepview;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.example.biomobie.R;
import com.example.biomobie.dao.ISleepDAO;
import com.example.biomobie.po.BmHeartSleepMonthListBean;
import com.example.biomobie.po.BmSleepDataClass;
import com.example.biomobie.utils.DateUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.formatter.ColumnChartValueFormatter;
import lecho.lib.hellocharts.formatter.SimpleColumnChartValueFormatter;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BmSleepDayFragment extends Fragment {
    private ColumnChartView chart;
    private ColumnChartData data;
    private SharedPreferences sharedPreferences;
    private String uid;
    private Context context;
    /**
     * Column heights and x-axis labels, filled side by side by initData and read by index in
     * setFirstChart, so entry i of each belongs to the same column.
     */
    private List<Integer> ylist = new ArrayList<>();
    private List<String> xlist = new ArrayList<>();
    private ISleepDAO sleepDAO;
    private List<BmSleepDataClass> lssleepData;

    public BmSleepDayFragment() {
    }

    public BmSleepDayFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.run_sleep_day_layout, container, false);
        sharedPreferences = getActivity().getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        chart = view.findViewById(R.id.chart);
        chart.setPadding(10, 20, 0, 0);
        // Kept hidden until setFirstChart has real columns to draw.
        chart.setVisibility(View.INVISIBLE);
        // If the key is absent, the empty string is what gets sent as the ID form field.
        uid = sharedPreferences.getString("phoneNameID", "");
        getSleepDataWithTime(uid, DateUtils.getNowDate());//这里是日
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the UI thread with the parsed reply; both lists are cleared first so a repeated call
     * replaces the columns instead of appending to them.
     */
    private void initData(List<BmHeartSleepMonthListBean> list) {
        chart.setZoomEnabled(false);
        String newTime;
        Date date;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");

            SimpleDateFormat sformat = new SimpleDateFormat("yyyy-MM-dd");


            ylist.clear();
            xlist.clear();
            for (int i = 0; i <list.size() ; i++) {
                try {
                    BmHeartSleepMonthListBean month = list.get(i);

                    // Integer division truncates, so 7200 gives 20, 500 gives 1 and anything under
                    // 360 gives 0.
                    ylist.add(month.getHealthDatavalue1()/360);
                    String time = month.getDate();
                    // The y value is already added before this parse; a date that fails to parse
                    // is printed and the loop moves on to the next bean.
                    date = sformat.parse(time);
                    // Keeps only the month and day of the yyyy-MM-dd string for the axis label.
                    newTime = simpleDateFormat.format(date);
                    xlist.add(newTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        setFirstChart();

    }

    /**
     * Builds one column per ylist entry, each with a single purple subcolumn whose height is that
     * entry, and labels x position i with xlist entry i, so xlist needs at least as many entries
     * as ylist. Value labels are off; the formatter would show two decimal places if they were
     * turned on.
     */
    private void setFirstChart() {
        int numSubcolumns = 1;
        int numColumns;
        numColumns = ylist.size();
        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;
        List<AxisValue> axisValues = new ArrayList<>();
        for (int i = 0; i < numColumns; ++i) {
            values = new ArrayList<>();
            for (int j = 0; j < numSubcolumns; ++j) {
                float month = ylist.get(i);
                values.add(new SubcolumnValue(month, Color.parseColor("#7a3ff6")));
            }
            Column column = new Column(values);
            ColumnChartValueFormatter chartValueFormatter = new SimpleColumnChartValueFormatter(2);
            column.setFormatter(chartValueFormatter);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
            axisValues.add(new AxisValue(i).setLabel(xlist.get(i).toString()));
        }
        data = new ColumnChartData(columns);
        Axis axisX = new Axis();
        // Lines are enabled here and then switched off two lines below, so the y axis ends up with
        // no grid lines.
        Axis axisY = new Axis().setHasLines(true);
        axisY.setTextColor(ContextCompat.getColor(chart.getContext(), R.color.dark));
        axisY.setHasLines(false);
        axisY.setHasSeparationLine(false);

        axisX.setHasSeparationLine(false);
        axisX.setHasLines(false);
        axisX.setTextColor(ContextCompat.getColor(chart.getContext(), R.color.dark));
        axisX.setValues(axisValues);
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        // Replaces any earlier chart data, then reveals the chart hidden in onCreateView.
        chart.setColumnChartData(data);
        chart.setVisibility(View.VISIBLE);

    }

    /**
     * date must hold at least two strings: element 0 is sent as the start and element 1 as the
     * end. A new OkHttpClient is built on each call, and enqueue returns at once, running the
     * callback on an OkHttp worker thread.
     */
    private void getSleepDataWithTime(String uid, List<String> date) {
        Log.e("getSleepDataWithTime", "uid: " + uid);

        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody formBody;
        formBody = new FormBody.Builder()
                .add("ID", uid)
                .add("StartDateTime", date.get(0))
                .add("EndDateTime", date.get(1))
                .build();
        Request request = new Request.Builder()
                .url(BasUrl.BASURL + "api/HealthData/SearchHealthDataSleep")
                .post(formBody)
                .build();
        Log.e("getSleepDataWithTime", "UserId: " + uid);
        Log.e("getSleepDataWithTime", "StartDateTime: " + date.get(0));
        Log.e("getSleepDataWithTime", "EndDateTime: " + date.get(1));
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Only logged; the chart stays hidden and nothing retries.
                Log.e("getSleepDataWithTime", "onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {


                // string() reads the whole body in one go, and that text is reused both for
                // parsing and for the log line at the end.
                String result = response.body().string();
                Gson gson = new Gson();
                // Gson returns null for an empty body, and the null check below then skips the
                // chart update.
                List<BmHeartSleepMonthListBean> list = gson.fromJson(result, new TypeToken<List<BmHeartSleepMonthListBean>>() {
                }.getType());
                // getActivity() is null once the fragment is detached, so no UI work is posted
                // then; initData touches views and must run on the main thread, which is why it
                // goes through runOnUiThread.
                if (getActivity() != null) {
                    if (list != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initData(list);
                            }
                        });
                    }
                }

                Log.e("getSleepDataWithTime", "response: " + result);
            }
        });
    }
}
