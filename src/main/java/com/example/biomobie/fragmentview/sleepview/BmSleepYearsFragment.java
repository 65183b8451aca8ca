/*
 * Shows a year of sleep as a column chart, with one bar for each entry the server returns.
 * onCreateView reads the stored user id, hides the chart and starts getSleepDateWithYear, which
 * posts the id with OkHttp. The background callback parses the JSON list with Gson and hands it to
 * initData on the UI thread. initData turns each entry into hours in ylist and then calls
 * setFirstChart, which builds the columns and axes from ylist and only then makes the chart
 * visible.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.example.biomobie.R;
import com.example.biomobie.dao.ISleepDAO;
import com.example.biomobie.po.BmSleepAndStepDataYear;
import com.example.biomobie.po.BmSleepDataClass;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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

public class BmSleepYearsFragment extends Fragment{
    private TextView tv1;
    private ColumnChartView chart;   //图表
    private ColumnChartData data;  //条形图的数据

    private List<Float> ylist=new ArrayList<>();  //每月的睡眠时长(y轴数据)
    private List<BmSleepDataClass> lsSleepData;//睡眠所有数据

    /**
     * Labels are taken by column index, so column i is labeled week[i]: the first bar reads 01 and
     * the twelfth reads 12.
     */
    public String[] week={ "01", "02", "03", "04","05","06","07","08","09","10","11","12"};

    private Context context;
    private ISleepDAO sleepDAO;
    private String uid;

    private SharedPreferences sharedPreferences;

    public BmSleepYearsFragment() {
    }

    public BmSleepYearsFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.run_sleep_else_layout, container, false);
        // The user id is kept in the private preferences file phoneNameID under the same key; when
        // it is missing, the request is still sent with an empty UserId.
        sharedPreferences = getActivity().getSharedPreferences("phoneNameID",getActivity().MODE_PRIVATE);
        chart= (ColumnChartView) view.findViewById(R.id.chart);  //获得图表
        chart.setPadding(10,20,0,0);  //设置下局部边界,上方和左方预留些空间
        // The chart stays hidden until setFirstChart has data, so it never appears if no usable
        // reply arrives.
        chart.setVisibility(View.INVISIBLE);
        tv1= (TextView) view.findViewById(R.id.h_tv1);
        uid = sharedPreferences.getString("phoneNameID", "");

        getSleepDateWithYear(uid);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void initData(List<BmSleepAndStepDataYear> list){
        DecimalFormat    df   = new DecimalFormat("######0.0");

        chart.setZoomEnabled(false);   //禁止缩放
        Calendar c = Calendar.getInstance();
        // The header shows the current calendar year from the device clock, not a year read from
        // the data.
        Integer thisyear = c.get(Calendar.YEAR);
        tv1.setText(thisyear.toString());
        //获取数据源
        ylist.clear();
        for (int i = 0; i < list.size(); i++) {
            BmSleepAndStepDataYear bean = list.get(i);
            // Each chart value is getCou() minutes in hours, e.g. 470 gives 7.83.
            ylist.add(Float.valueOf(bean.getCou() / 60f));

        }

        //显示图表
        setFirstChart();
    }

    //初次显示图表
    private void setFirstChart(){
        int numSubcolumns = 1; //只展示一个数据
        int numColumns = ylist.size(); //x轴的数目,等于画的柱形总数
        //图表的每个柱子上的数据列表
        List<Column> columns =new ArrayList<Column>();
        List<SubcolumnValue> values;
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        //获得所有x轴的数据
        for(int i = 0; i<numColumns;++i){
            values=new ArrayList<SubcolumnValue>();
            for(int j=0; j<numSubcolumns; ++j){
                float f = ylist.get(i);
                // Each column has a single subcolumn that holds that entry's hours in a fixed
                // purple.
                values.add(new SubcolumnValue(f, Color.parseColor("#7a3ff6")));
            }

            Column column = new Column(values);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
            // AxisValue position i matches column i, so each bar lines up with its label.
            axisValues.add(new AxisValue(i).setLabel(week[i]));

        }
        data = new ColumnChartData(columns);

        Axis axisX = new Axis();
        Axis axisY = new Axis().setHasLines(true);

        axisY.setTextColor(ContextCompat.getColor(chart.getContext(), R.color.dark));
        // This overrides the lines switched on in the constructor above, so the Y axis draws no
        // grid lines.
        axisY.setHasLines(false);
        axisY.setHasSeparationLine(false);
        // The library generates the Y labels from the range of the data rather than from fixed
        // values.
        axisY.setAutoGenerated(true);
        axisY.setHasTiltedLabels(false);

        axisX.setHasSeparationLine(false);
        axisX.setHasLines(false);
        axisX.setTextColor(ContextCompat.getColor(chart.getContext(), R.color.dark));
        axisX.setValues(axisValues);

        axisX.setMaxLabelChars(1);

        //给图表设置坐标轴
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        chart.setColumnChartData(data);
        chart.setVisibility(View.VISIBLE);
    }

    private void getSleepDateWithYear( String uid) {
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("UserId", uid)
                .build();
        Request request = new Request.Builder()
                .url(BasUrl.BASURL + "api/HealthData/GetNearlyOneYearSleep")
                .post(requestBody)
                .build();
        // enqueue runs the call off the main thread, and both callbacks arrive on an OkHttp worker
        // thread; that is why the view work below goes through runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure only a log line is written, and the chart stays hidden.
                Log.e("getSleepDateWithYear", "onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("getSleepDateWithYear", "result: " + result);
                // A body that contains Message is treated as an error reply and dropped before
                // parsing, so nothing is drawn.
                if (result.contains("Message")) {
                    return;
                }
                Gson gson = new Gson();
                final List<BmSleepAndStepDataYear> sleepDataYears = gson.fromJson(result, new TypeToken<List<BmSleepAndStepDataYear>>() {
                }.getType());
                // getActivity() is null once the fragment is detached, so a late reply is thrown
                // away instead of touching views.
                if (getActivity() != null)
                {
                    if (sleepDataYears != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initData(sleepDataYears);
                            }
                        });
                    }
                }
            }
        });
    }

}
