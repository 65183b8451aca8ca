/*
 * Shows a two-line blood-pressure chart built from data returned by the server's
 * GetNearlyOneYearBoot endpoint rather than a local database. onCreateView reads the user id from
 * the phoneNameID preferences, hides the chart and starts an asynchronous OkHttp POST. The
 * callback runs on a background thread, parses the JSON array with Gson and posts initData to the
 * UI thread. initData sets the year label, fills the two point lists and then builds the chart,
 * which becomes visible only at that point. If the request fails or the reply contains "Message",
 * nothing is drawn and the chart stays hidden.
 */
package com.example.biomobie.fragmentview.hertxy;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.biomobie.R;
import com.example.biomobie.po.BmBloodPressure;
import com.example.biomobie.po.BmBloodPressureDataYearBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.view.LineChartView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BmHertYearFragment extends Fragment {
    private Context context;
    private List<BmBloodPressure> newlist = new ArrayList<>();
    private String uid;
    /**
     * Android recreates fragments through this no-argument constructor, so the context field stays
     * null on a recreated instance.
     */
    public BmHertYearFragment() {
    }

    public BmHertYearFragment(Context context) {
        this.context = context;

    }
    private LineChartView lineChart;
    private List<BmBloodPressure> lsss;
    private SharedPreferences sharedPreferences;
    private TextView tv1;

    @Override
    public void onDestroy() {
        // No DAO is held here, so only the superclass cleanup runs.
        super.onDestroy();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.heath_day_layout , container,false);
        sharedPreferences = getActivity().getSharedPreferences("phoneNameID",Context.MODE_PRIVATE);
        // A missing id is sent as an empty UserId form field.
        uid =  sharedPreferences.getString("phoneNameID","");
        lineChart = (LineChartView) view.findViewById(R.id.chart);
        lineChart.setPadding(0,10,0,0 );
        tv1 =  view.findViewById(R.id.h_tv1);
        // Hidden until data arrives so that an empty chart is not shown while the request is
        // pending; initLineChart makes it visible again.
        lineChart.setVisibility(View.INVISIBLE);
        getYearBloodPressureData(uid);

        return view;
    }
    /**
     * Runs on the UI thread after a usable response. tv1 gets the first four characters of the
     * first entry's Mon value, and a shorter value makes substring throw. An empty list leaves tv1
     * unchanged but still builds and shows an empty chart.
     */
    private void initData(List<BmBloodPressureDataYearBean> list) {
        if(list.size()>0){
            String newDate= list.get(0).getMon().substring(0,4);
            tv1.setText(""+newDate);
        }
        // Points must be filled before initLineChart, whose lines wrap mPointValues and
        // dPointValues directly.
        getAxisPoints(list);
        initLineChart();
    }
    private List<PointValue> mPointValues = new ArrayList<>();
    private List<PointValue> dPointValues = new ArrayList<>();
    private List<AxisValue> mAxisValues = new ArrayList<>();
    private List<AxisValue> yAxisValues = new ArrayList<>();
    /**
     * Two non-interactive straight lines share the same x indexes; Y labels are generated from the
     * data range because yAxisValues is empty.
     */
    private void initLineChart() {
        Line line = new Line(mPointValues).setColor(Color.parseColor("#4db8e1")).setCubic(false);  //折线的颜色
        Line dline = new Line(dPointValues).setColor(Color.parseColor("#91e0cf")).setCubic(false);  //折线的颜色
        List<Line> lines = new ArrayList<>();
        //设置折线的样式
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(false);
        line.setStrokeWidth(1);
        line.setFilled(false);
        line.setPointRadius(2);
        line.setHasLabels(true);
        line.setHasLines(true);
        line.setHasPoints(true);
        line.setHasLabelsOnlyForSelected(true); // 点击点显示label
        line.setHasLines(true);
        line.setHasPoints(true);

        dline.setShape(ValueShape.CIRCLE);
        dline.setCubic(false);
        dline.setStrokeWidth(1);
        dline.setFilled(false);
        dline.setPointRadius(2);
        dline.setHasLabels(true);
        dline.setHasLines(true);
        dline.setHasPoints(true);
        dline.setHasLabelsOnlyForSelected(true); // 点击点显示label
        dline.setHasLines(true);
        dline.setHasPoints(true);

        lines.add(line);
        lines.add(dline);
        LineChartData data = new LineChartData();
        data.setLines(lines);

        //坐标轴
        Axis axisX = new Axis(); //X轴
        axisX.setTextColor(Color.GRAY);  //字体颜色
        axisX.setTextSize(14);  //大小
        axisX.setHasTiltedLabels(false);  //设置字的角度
        axisX.setTextColor(Color.GRAY);  //设置字的颜色
        axisX.setMaxLabelChars(7);
        axisX.setValues(null);
        axisX.setHasSeparationLine(false); //设置X轴的分割线
        data.setAxisXBottom(axisX);

        Axis axisY = new Axis();  //Y轴
        axisY.setMaxLabelChars(5); //设置标签最大字符数
        axisY.setTextSize(14);//设置字体大小
        axisY.setHasSeparationLine(false);//设置Y轴的分割线
        axisY.setTextColor(Color.GRAY);//设置字的颜色
        axisY.setValues(yAxisValues);//value可以自定义显示标签
        axisY.setInside(false);//刻度值显示在内侧还外侧
        axisY.setAutoGenerated(true);//是否自动生成Y轴标签
        data.setAxisYLeft(axisY);//Y轴设置在左边
        lineChart.setInteractive(false);
        lineChart.setZoomType(ZoomType.HORIZONTAL_AND_VERTICAL);//缩放类型，水平和垂直
        lineChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        lineChart.setLineChartData(data);
        // getActivity is null once the fragment is detached, so visibility is only restored while
        // it is attached; when called from initData this already runs on the UI thread, where
        // runOnUiThread executes the runnable at once.
        if(getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lineChart.setVisibility(View.VISIBLE);
                }
            });
        }
        }


    /**
     * X 轴的显示
     */
    private void getAxisLables() {
        // Each record's AdTime date part becomes an MM.dd label at x = index, and a parse failure
        // leaves that label null.
        for (int i = 0; i < lsss.size(); i++) {
            BmBloodPressure bmxy = lsss.get(i);
            String date1 = bmxy.getAdTime();
            String date2 = null;
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(date1);
                date2 = new SimpleDateFormat("MM.dd").format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mAxisValues.add(new AxisValue(i).setLabel(date2));
        }
    }

    /**
     * 图表的每个点的显示
     */
    private void getAxisPoints( List<BmBloodPressureDataYearBean> list) {
        // Cleared so that a repeated response replaces the old points instead of appending to
        // them.
        mPointValues.clear();
        dPointValues.clear();
        for (int i = 0; i < list.size(); i++) {
            BmBloodPressureDataYearBean bmxy = list.get(i);
            // Value2 goes to the first (#4db8e1) line and value1 to the second, each at x = entry
            // index; an entry 0 with value1 80 and value2 120 gives points (0,120) and (0,80).
            mPointValues.add(new PointValue(i, bmxy.getHealthDatavalue2()));
            dPointValues.add(new PointValue(i, bmxy.getHealthDatavalue1()));
        }
    }



    private String date2;
    /**
     * Posts UserId as a form field to BasUrl.BASURL plus the endpoint path; enqueue returns at
     * once, and the callbacks run on an OkHttp worker thread, not the UI thread.
     */
    private void getYearBloodPressureData(String uid) {
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("UserId",uid )
                .build();
        Request request = new Request.Builder()
                .url(BasUrl.BASURL + "api/HealthData/GetNearlyOneYearBoot")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            // Network failures are ignored, which leaves the chart hidden and tv1 unchanged.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read fully into a string before any
                // check; any reply containing the text Message is treated as a server error and
                // dropped.
                String result = response.body().string();
                // 服务器返回错误信息时不处理
                if (result.contains("Message")){
                    return;
                }
                Gson gson = new Gson();
                // The reply must be a JSON array of BmBloodPressureDataYearBean; Gson returns null
                // for an empty body, which the next check handles.
                final List<BmBloodPressureDataYearBean> list = gson.fromJson(result,new TypeToken<List<BmBloodPressureDataYearBean >>(){}.getType() );

                // Both checks guard the hop to the UI thread: a detached fragment has no activity,
                // and a null list would fail in initData.
                if(getActivity() != null&&list !=null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initData(list);
                        }
                    });
                }
            }
        });
    }
}
