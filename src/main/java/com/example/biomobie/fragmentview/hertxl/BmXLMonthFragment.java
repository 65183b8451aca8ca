/*
 * Draws a red line chart of one month of BmHeartRate records for the id stored in
 * SharedPreferences. onCreateView loads all records for that id and takes the year-month of the
 * last one whose date parses. It shows that month in tv1 and asks the DAO for the month's records
 * through findBymonth. Points come from that month list, while X labels are built over the full
 * list, and initLineChart wraps the points into the chart. The DAO is created once per fragment
 * and closed in onDestroy.
 */
package com.example.biomobie.fragmentview.hertxl;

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
import com.example.biomobie.dao.BmXLDAO;
import com.example.biomobie.dao.IBmXLAO;
import com.example.biomobie.po.BmHeartRate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleAxisValueFormatter;
import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.view.LineChartView;

public class BmXLMonthFragment extends Fragment {
    private Context context;
    private SharedPreferences sharedPreferences;
    private IBmXLAO xlao;
    private LineChartView lineChart;
    private List<BmHeartRate> lsss;
    private List<BmHeartRate> newlist = new ArrayList<>();
    private List<PointValue> mPointValues = new ArrayList<PointValue>();
    private List<AxisValue> mAxisValues = new ArrayList<AxisValue>();
    private List<AxisValue> yAxisValues = new ArrayList<AxisValue>();
    private TextView tv1;
    /**
     * The month shown and queried. As a field it survives view rebuilds, so a new view starts from
     * the previous value until the loop overwrites it.
     */
    private String date2;

    public BmXLMonthFragment() {
    }

    public BmXLMonthFragment(Context context) {
        this.context = context;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the DAO shared by every view this fragment builds, which onCreateView creates
        // once.
        xlao.close();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xl_day_layout, container, false);
        lineChart = (LineChartView) view.findViewById(R.id.chart);
        lineChart.setPadding(0, 10, 0, 0);
        tv1 = view.findViewById(R.id.h_tv1);
        if (xlao == null) {
            xlao = new BmXLDAO(getActivity());
        }
        sharedPreferences = getActivity().getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        // The full list is used to choose the month here and to build the X labels.
        lsss = xlao.sfindAll(sharedPreferences.getString("phoneNameID", ""));
        // Each successful parse overwrites date2, so after the loop it holds the year-month of the
        // last parseable record in the order sfindAll returns. A failed parse leaves the earlier
        // value in place. On a first view with no parseable record, date2 stays null.
        for (int i = 0; i < lsss.size(); i++) {
            BmHeartRate b = lsss.get(i);
            String date1 = b.getVCRTTIME();
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(date1);
                date2 = new SimpleDateFormat("yyyy-MM").format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        tv1.setText(date2);
        // Replaces newlist with the DAO's result rather than clearing it, so the list from the
        // field declaration is dropped. Argument order is month first, then id.
        newlist = xlao.findBymonth(date2, sharedPreferences.getString("phoneNameID", ""));
        getAxisLables();
        getAxisPoints();
        initLineChart();
        return view;
    }

    /**
     * Builds one series from mPointValues, so getAxisPoints must run first. Unlike the day chart,
     * points are drawn as circles.
     */
    private void initLineChart() {

        Line line = new Line(mPointValues).setColor(Color.RED).setCubic(false);//红色的折线图
        List<Line> lines = new ArrayList<Line>();
        line.setShape(ValueShape.CIRCLE);//折线图上每个数据点的形状  这里是圆形
        line.setCubic(false);//曲线是否平滑，即是曲线还是折线
        line.setStrokeWidth(1);//线条的粗细
        line.setFilled(false);
        line.setPointRadius(2);
        line.setHasLabels(true);//是否显示折线图中每个数据点的label
        line.setHasLines(true);//是否显示直线
        line.setHasPoints(true);//是否显示折线图中的数据点
        line.setHasLabelsOnlyForSelected(true);//只在选中时显示数据
        line.setHasLines(true);//是否显示线
        line.setHasPoints(true);//是否显示点
        lines.add(line);
        LineChartData data = new LineChartData();
        data.setLines(lines);
//坐标轴
        Axis axisX = new Axis();
        axisX.setTextColor(Color.GRAY);
        axisX.setTextSize(14);
        axisX.setHasTiltedLabels(false);//X轴下面坐标轴字体是斜的显示还是直的，true是斜的显示
        axisX.setTextColor(Color.GRAY);// 字体颜色
        axisX.setMaxLabelChars(7);//X轴标签最大字符数
        axisX.setValues(null);//不设置X轴自定义标签
        axisX.setHasSeparationLine(false);//去掉x轴的线,只显示文字
        data.setAxisXBottom(axisX); //x 轴在底部

        Axis axisY = new Axis();
        axisY.setMaxLabelChars(5);// max label length, for example 60
        axisY.setTextSize(14);//设置字体大小
        axisY.setHasSeparationLine(false);//去掉y轴的线
        axisY.setTextColor(Color.GRAY);// 字体颜色
        axisY.setValues(yAxisValues);   //自定义设置y轴显示数据
        axisY.setFormatter(new SimpleAxisValueFormatter(0));//Y轴按数值显示
        axisY.setInside(false); ////数字是否嵌入趋势图内部
        // With auto generation on, Y labels are computed from the data range rather than taken
        // from yAxisValues.
        axisY.setAutoGenerated(true);
        data.setAxisYLeft(axisY);  //Y轴设置在左边
//设置行为属性
        lineChart.setInteractive(false);
        lineChart.setZoomType(ZoomType.HORIZONTAL_AND_VERTICAL);
        lineChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        lineChart.setLineChartData(data);
        lineChart.setVisibility(View.VISIBLE);
    }

    /**
     * Builds labels over every record in lsss, not over the month list the points use. Index i is
     * the label's X value, and a record that fails to parse gets a null label text.
     */
    private void getAxisLables() {
        for (int i = 0; i < lsss.size(); i++) {
            BmHeartRate bmxy = lsss.get(i);
            String date1 = bmxy.getVCRTTIME();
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

    private void getAxisPoints() {
        // Clearing here stops a rebuilt view from adding to the previous points. Each point's X is
        // its position in the month list, and its Y is getHealthDatavalue1 cut to an int, so 72.9
        // becomes 72.
        mPointValues.clear();
        for (int i = 0; i < newlist.size(); i++) {
            BmHeartRate bmxy = newlist.get(i);
            mPointValues.add(new PointValue(i, bmxy.getHealthDatavalue1().intValue()));
        }
    }
}
