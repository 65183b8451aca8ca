/*
 * Draws a two-line chart of today's blood pressure records for the user whose identifier is stored
 * in shared preferences. onCreateView loads that user's records through the DAO and keeps in
 * newlist those whose date matches today. getAxisLables and getAxisPoints then turn newlist into
 * the label and point lists held in fields, and initLineChart hands the point lists to the chart,
 * so it must run after both fill methods. The DAO is created with the first view and closed in
 * onDestroy.
 */
package com.example.biomobie.fragmentview.hertxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.example.biomobie.R;
import com.example.biomobie.dao.BmXYDAO;
import com.example.biomobie.po.BmBloodPressure;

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

public class BmHertDayFragment extends Fragment {
    private LineChartView lineChart;
    /**
     * Today's records only; cleared at the start of each onCreateView so that a recreated view
     * does not plot duplicate points.
     */
    private List<BmBloodPressure> newlist = new ArrayList<>();
    private List<BmBloodPressure> lsss;
    private  Context context;
    /**
     * Holds the normalized yyyy-MM-dd form of the record currently being checked in the filter
     * loop of onCreateView.
     */
    private String date2;
    private SharedPreferences sharedPreferences;
    /**
     * Point i has X equal to the record's index in newlist and Y equal to the integer part of
     * getGxyValue; drawn as the first line.
     */
    private List<PointValue> mPointValues = new ArrayList<PointValue>();// 設置要畫的點
    /**
     * Same X indices as mPointValues, with Y taken from getDxyValue; drawn as the second line.
     */
    private List<PointValue> dPointValues = new ArrayList<PointValue>();
    private Date thisdate;
    private List<AxisValue> mAxisValues = new ArrayList<AxisValue>(); // 數據
    private List<AxisValue> yAxisValues = new ArrayList<AxisValue>(); // 数据
    private BmXYDAO bmXYAO;
    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment.
     */
    public BmHertDayFragment() {
        super();
    }
    public BmHertDayFragment(Context context) {
        super();
        this.context=context;

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Precondition: onCreateView has run, because bmXYAO is assigned only there.
        bmXYAO.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.heath_day_layout, container, false);
        // The preferences file and the key are both "phoneNameID"; if the key is missing, "" is
        // passed to the DAO unchanged.
        sharedPreferences = getActivity().getSharedPreferences("phoneNameID",
                Context.MODE_PRIVATE);
        lineChart = (LineChartView) view.findViewById(R.id.chart);
        lineChart.setPadding(0,10,0,0);
        // onCreateView can run more than once on the same fragment instance, so an existing DAO is
        // reused instead of being opened again.
        if (bmXYAO == null) {
            bmXYAO = new BmXYDAO(getActivity());
        }
        newlist.clear();
        lsss = bmXYAO.SfindAll(sharedPreferences.getString(
                "phoneNameID", ""));
        thisdate = new Date();
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        // Today is formatted with the same yyyy-MM-dd pattern the records are normalized to, so
        // the filter is plain string equality.
        String day = sdf2.format(thisdate);

        for (int i = 0; i < lsss.size(); i++) {
            BmBloodPressure b = lsss.get(i);
            String date1 = b.getAdTime();
            try {
                // parse reads only the leading yyyy-MM-dd part of getAdTime and ignores any
                // trailing time text; formatting it again turns a one-digit month or day into two
                // digits before the comparison.
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(date1);

                date2 = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } catch (ParseException e) {

                e.printStackTrace();
            }
            if (date2.equals(day)) {
                newlist.add(b);
            }
        }
        // Order matters: both fill methods read newlist, so they follow the filter loop, and
        // initLineChart reads the point lists, so it comes last.
        getAxisLables();// 獲取x軸的標注

        getAxisPoints();// 獲取坐標點
        initLineChart();// 初始化

        return view;

    }
    // 初始化LineChart
    private void initLineChart() {
        // The two series differ only in their data list and colour; both are configured
        // identically below.
        Line line = new Line(mPointValues).setColor(Color.parseColor("#4db8e1")).setCubic(false);// 折线的颜色
        Line dline = new Line(dPointValues).setColor(Color.parseColor("#91e0cf")).setCubic(false);// 折线的颜色
        List<Line> lines = new ArrayList<Line>();
        line.setShape(ValueShape.CIRCLE);// 折线图上每个数据点的形状 （这里是圆形 可以自己设置
        line.setCubic(false);// 曲线是否平滑
        line.setStrokeWidth(1);// 线条的粗细
        line.setFilled(false);// 是否填充曲线的面积
        line.setPointRadius(2);
        line.setHasLabels(true);// 曲线的数据坐标是否加上备注
        line.setHasLines(true); // 是否用线显示。如果为false 则没有曲线只有点显示
        line.setHasPoints(true);// 是否显示圆点 如果为false 则没有原点只有点显示（每个数据点都是个大的圆点）
        line.setHasLabelsOnlyForSelected(true);
        line.setHasLines(true);
        line.setHasPoints(true);
//------------------------------------------------------------------------------------------------
        dline.setShape(ValueShape.CIRCLE);// 折线图上每个数据点的形状 （这里是圆形 可以自己设置
        dline.setCubic(false);// 曲线是否平滑
        dline.setStrokeWidth(1);// 线条的粗细
        dline.setFilled(false);// 是否填充曲线的面积
        dline.setPointRadius(2);
        dline.setHasLabels(true);// 曲线的数据坐标是否加上备注
        dline.setHasLines(true); // 是否用线显示。如果为false 则没有曲线只有点显示
        dline.setHasPoints(true);// 是否显示圆点 如果为false 则没有原点只有点显示（每个数据点都是个大的圆点）
        dline.setHasLabelsOnlyForSelected(true);
        dline.setHasLines(true);
        dline.setHasPoints(true);
//-----------------------------------------------------------------------------
        lines.add(line);
        lines.add(dline);
        LineChartData data = new LineChartData();
        data.setLines(lines);
        Axis axisX = new Axis();
        axisX.setTextColor(Color.GRAY);
        axisX.setTextSize(14);
        axisX.setHasTiltedLabels(false);
        axisX.setTextColor(Color.GRAY);
        axisX.setMaxLabelChars(7);
        axisX.setValues(null);
        axisX.setHasSeparationLine(false);
        data.setAxisXBottom(axisX);
        Axis axisY = new Axis();
        axisY.setMaxLabelChars(5);
        axisY.setTextSize(14);
        axisY.setHasSeparationLine(false);
        axisY.setTextColor(Color.GRAY);
        axisY.setValues(yAxisValues);
        // 坐标轴标签显示在图表外侧
        axisY.setInside(false);
        // With auto-generation on, the Y axis labels are computed from the plotted data range
        // rather than taken from the value list set just above.
        axisY.setAutoGenerated(true);
        data.setAxisYLeft(axisY);
        lineChart.setInteractive(false);
        lineChart.setZoomType(ZoomType.HORIZONTAL_AND_VERTICAL);
        lineChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        // The data is attached only after every line and axis has been configured.
        lineChart.setLineChartData(data);
        lineChart.setVisibility(View.VISIBLE);
    }
    // 获取坐标点数据
    private void getAxisLables() {
        // Cleared first so that a repeated onCreateView does not append a second set of labels;
        // label i uses the AxisValue index i, the same X as point i.
        mAxisValues.clear();
        for (int i = 0; i < newlist.size(); i++) {
            BmBloodPressure bmxy = newlist.get(i);
            // 横坐标上显示月.日
            String date1 = bmxy.getAdTime();
            // This local shadows the date2 field, so formatting labels leaves the field alone; if
            // parsing fails, the label stays null.
            String date2 = null;
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(date1);

                // "MM.dd" shows the month, a dot and then the day.
                date2 = new SimpleDateFormat("MM.dd").format(date);
            } catch (ParseException e) {

                e.printStackTrace();
            }
            mAxisValues.add(new AxisValue(i).setLabel(date2));
        }
    }
    // 图标每个点显示的坐标数据点
    private void getAxisPoints() {
        // Both lists are cleared and filled together, so they keep the same length as newlist and
        // a record's two readings share one X index.
        mPointValues.clear();
        dPointValues.clear();
        for (int i = 0; i < newlist.size(); i++) {
            BmBloodPressure bmxy = newlist.get(i);

            // intValue() drops any fraction; for a Double value, 120.7 is plotted as 120.
            mPointValues.add(new PointValue(i, bmxy.getGxyValue().intValue()));
            dPointValues.add(new PointValue(i, bmxy.getDxyValue().intValue()));
        }
    }

}
