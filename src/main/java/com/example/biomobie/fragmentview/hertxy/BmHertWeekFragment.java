/*
 * Shows a seven-day line chart of blood-pressure records for the user whose id is stored in shared
 * preferences under "phoneNameID". When the view is built, it reads records through BmXYDAO and
 * fills the start and end date labels. It then turns each record in the window into two chart
 * points and only after that hands the point lists to the chart. The point lists are fields that
 * the chart lines wrap directly, so getAxisPoints must run before initLineChart. The DAO opened in
 * onCreateView is closed in onDestroy.
 */
package com.example.biomobie.fragmentview.hertxy;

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
import com.example.biomobie.dao.BmXYDAO;
import com.example.biomobie.po.BmBloodPressure;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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

public class BmHertWeekFragment extends Fragment {
    private Context context;
    private List<BmBloodPressure> newlist = new ArrayList<>();
    /**
     * Android recreates fragments through this no-argument constructor, so the context field stays
     * null on a recreated instance.
     */
    public BmHertWeekFragment() {
    }

    public BmHertWeekFragment(Context context) {
        this.context = context;

    }

    private LineChartView lineChart;
    private BmXYDAO bmXYAO;
    private List<BmBloodPressure> lsss;
    private SharedPreferences sharedPreferences;
    private TextView tv1;
    private TextView tv2;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the DAO that onCreateView creates lazily.
        bmXYAO.close();
    }

    private Date date;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.heath_day_layout , container,false);
        // The preferences file and the key are both named phoneNameID; a missing id reads as an
        // empty string, which is then passed to every DAO query.
        sharedPreferences = getActivity().getSharedPreferences("phoneNameID",Context.MODE_PRIVATE);
        lineChart = (LineChartView) view.findViewById(R.id.chart);
        lineChart.setPadding(0,10,0,0 );
        tv1 =  view.findViewById(R.id.h_tv1);
        tv2 =  view.findViewById(R.id.h_tv2);
        // The DAO is kept when the view is re-created and is only built the first time; onDestroy
        // closes it.
        if (bmXYAO == null) {
            bmXYAO = new BmXYDAO(getActivity());
        }
        // Every stored record for this user, used only to build the X-axis date labels in
        // getAxisLables.
        lsss =  bmXYAO.SfindAll(sharedPreferences.getString("phoneNameID",""));
        date = new Date();
        String thisdate = new SimpleDateFormat("MM-dd").format(date);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //每次获取前7天   获取前7天记录
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(new Date());
        // Going back six days, not seven, makes a window of seven calendar days including today;
        // the start keeps the current time of day, so at 14:30 on the 10th the query starts at
        // 14:30 on the 4th.
        rightNow.add(Calendar.DAY_OF_YEAR, -6);
        Date dt1 = rightNow.getTime();
        String reStr = new SimpleDateFormat("MM-dd").format(dt1);
        System.out.println(reStr);
        tv1.setText(reStr);
        tv2.setText(thisdate);
        // Both bounds are sent as yyyy-MM-dd HH:mm:ss strings; the result drives the plotted
        // points, while tv1 and tv2 show only the month and day of the same bounds.
        newlist = bmXYAO.findByweek(sharedPreferences.getString("phoneNameID",""), sf.format(dt1),sf.format(date));
        System.out.println("new week list"+newlist.size());
        // Labels and points are rebuilt from the lists just loaded, and the chart is configured
        // last because its lines wrap these point lists.
        getAxisLables();
        getAxisPoints();
        initLineChart();
        return view;
    }
    private List<PointValue> mPointValues = new ArrayList<>();
    private List<PointValue> dPointValues = new ArrayList<>();
    private List<AxisValue> mAxisValues = new ArrayList<>();
    private List<AxisValue> yAxisValues = new ArrayList<>();
    /**
     * Builds two non-interactive straight lines over the same x indexes, one per pressure value; Y
     * labels are generated from the data range because yAxisValues is empty.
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
        lineChart.setVisibility(View.VISIBLE);

    }

    /**
     * X 轴的显示
     */
    private void getAxisLables() {
        // Cleared first so that a second onCreateView on the same instance does not append
        // duplicate labels.
        mAxisValues.clear();
        for (int i = 0; i < lsss.size(); i++) {
            BmBloodPressure bmxy = lsss.get(i);
            String date1 = bmxy.getAdTime();
            String date2 = null;
            try {
                // Only the leading year-month-day part is read, so a value that also carries a
                // time still parses; day 7 of month 3 becomes the label 03.07.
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
    private void getAxisPoints() {
        // Both lists are cleared and filled together, so the two lines always have one point per
        // record, at x = record index.
        mPointValues.clear();
        dPointValues.clear();
        for (int i = 0; i < newlist.size(); i++) {
            BmBloodPressure bmxy = newlist.get(i);
            // intValue drops any fraction, so a reading of 120.7 plots at 120; the Gxy value feeds
            // the first (#4db8e1) line and the Dxy value the second.
            mPointValues.add(new PointValue(i, bmxy.getGxyValue().intValue()));
            dPointValues.add(new PointValue(i, bmxy.getDxyValue().intValue()));
        }
    }
}
