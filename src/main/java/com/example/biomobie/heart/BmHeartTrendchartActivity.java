/*
 * Draws a twelve-month line chart with five series: two blood-pressure values and a heart-rate
 * value read from local DAOs, a per-month count passed in the launching Intent, and a sleep count
 * fetched from a server. onCreate reads the Lifebox list from the Intent and turns each entry's
 * month string into a "YYYY-MM" key. It queries both DAOs for every month and keeps the last
 * record of each month, or a zero placeholder, in newlist1 and newlistxl. It then starts the sleep
 * request, and only that request's callbacks call getAxisPoints and then initLineChart, so the
 * chart appears once the request succeeds or fails. The user ID for all queries is the
 * "phoneNameID" shared preference, which is an empty string when unset.
 */
package com.example.biomobie.heart;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.dao.BmXLDAO;
import com.example.biomobie.dao.BmXYDAO;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.po.BmBloodPressure;
import com.example.biomobie.po.BmHeartRate;
import com.example.biomobie.po.Lifebox;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the per-month source lists, the derived one-record-per-month lists, and the point lists
 * that feed the chart; the point lists are filled from the derived lists only after the sleep
 * request finishes.
 */
public class BmHeartTrendchartActivity extends BasActivity {
	private LineChartView lineChart;
	/**
	 * Points from getGxyValue of each month's kept record, with x as the month index (0 for lsfbox
	 * entry 0) and y as the value.
	 */
	private List<PointValue> mPointValues = new ArrayList<PointValue>();
	/**
	 * Points from getDxyValue of the same records, so they share x positions with mPointValues.
	 */
	private List<PointValue> dPointValues = new ArrayList<PointValue>();
	/**
	 * Points from getHealthDatavalue1 of each month's kept heart-rate record.
	 */
	private List<PointValue> xlPointValues = new ArrayList<PointValue>();
	/**
	 * Points from getCou of each Lifebox passed in the Intent.
	 */
	private List<PointValue> boxPointValues = new ArrayList<PointValue>();
	/**
	 * Points from getCou of each sleep entry, with x as the entry's position in the server
	 * response.
	 */
	private List<PointValue> sleepPointValues = new ArrayList<PointValue>();
	private List<AxisValue> yAxisValues = new ArrayList<AxisValue>();
	private Integer dateyear;
	private Calendar calendar;
	/**
	 * Month list from the Intent; entry i supplies the month for x position i, and entries 0 to 11
	 * must exist or onCreate throws IndexOutOfBoundsException.
	 */
	private List<Lifebox> lsfbox;
	private TextView yearleft,yearright;
	private BmXYDAO bmXYDAO;
	private BmXLDAO bmXLDAO;
	/**
	 * Blood-pressure records returned by BmXYDAO for one month each: lsss1 holds lsfbox month 0,
	 * up to lsss12 for month 11.
	 */
	private List<BmBloodPressure> lsss1;
	private List<BmBloodPressure> lsss2;
	private List<BmBloodPressure> lsss3;
	private List<BmBloodPressure> lsss4;
	private List<BmBloodPressure> lsss5;
	private List<BmBloodPressure> lsss6;
	private List<BmBloodPressure> lsss7;
	private List<BmBloodPressure> lsss8;
	private List<BmBloodPressure> lsss9;
	private List<BmBloodPressure> lsss10;
	private List<BmBloodPressure> lsss11;
	private List<BmBloodPressure> lsss12;
	/**
	 * One record per month in lsfbox order, padded with zero records, so index i lines up with
	 * lsfbox index i and with chart x = i.
	 */
	private List<BmBloodPressure> newlist1 = new ArrayList<BmBloodPressure>();
	private TextView tvleft;
	/**
	 * Heart-rate records from BmXLDAO, indexed by month in the same way as lsss1 to lsss12.
	 */
	private List<BmHeartRate> lsxl1;
	private List<BmHeartRate> lsxl2;
	private List<BmHeartRate> lsxl3;
	private List<BmHeartRate> lsxl4;
	private List<BmHeartRate> lsxl5;
	private List<BmHeartRate> lsxl6;
	private List<BmHeartRate> lsxl7;
	private List<BmHeartRate> lsxl8;
	private List<BmHeartRate> lsxl9;
	private List<BmHeartRate> lsxl10;
	private List<BmHeartRate> lsxl11;
	private List<BmHeartRate> lsxl12;
	/**
	 * One heart-rate record per month, kept in the same order and padded in the same way as
	 * newlist1.
	 */
	private List<BmHeartRate> newlistxl = new ArrayList<BmHeartRate>();
	private SharedPreferences sp;
	private AsyncHttpClient asyncHttpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.heat_trendchart_layout);
		// The "phoneNameID" value in this file is the user key for both DAO queries and the HTTP
		// request.
		sp = getSharedPreferences("phoneNameID", MODE_PRIVATE);
		asyncHttpClient = new AsyncHttpClient();
		tvleft = (TextView) findViewById(R.id.tvleft);
		yearleft = (TextView) findViewById(R.id.year_left);
		yearright = (TextView)findViewById(R.id.year_right);
	
		// The back control closes the screen without returning a result.
		tvleft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 血压仪
		bmXYDAO = new BmXYDAO(this);
		bmXLDAO = new BmXLDAO(this);
		calendar = Calendar.getInstance();
		dateyear = calendar.get(Calendar.YEAR);
		lineChart = (LineChartView) findViewById(R.id.chart);
		lineChart.setPadding(0, 10, 0, 0);

		// getSerializableExtra returns a Serializable, so the caller must put a List of Lifebox
		// under "lsfbox"; a missing extra makes the next line throw NullPointerException.
		lsfbox = (List<Lifebox>) getIntent().getSerializableExtra("lsfbox");
		// The month key is the first four characters of getMon, a dash, then the rest; a
		// six-character "YYYYMM" becomes "YYYY-MM". GetMon builds the same key, and every getMon
		// must have at least four characters or substring throws.
		lsss1 = bmXYDAO.findBymonth(lsfbox.get(0).getMon().substring(0, 4) + "-"
				+ lsfbox.get(0).getMon().substring(4, lsfbox.get(0).getMon().length()), sp.getString("phoneNameID", ""));
		lsss2 = bmXYDAO.findBymonth(lsfbox.get(1).getMon().substring(0, 4) + "-"
				+ lsfbox.get(1).getMon().substring(4, lsfbox.get(1).getMon().length()), sp.getString("phoneNameID", ""));
		lsss3 = bmXYDAO.findBymonth(lsfbox.get(2).getMon().substring(0, 4) + "-"
				+ lsfbox.get(2).getMon().substring(4, lsfbox.get(2).getMon().length()), sp.getString("phoneNameID", ""));
		lsss4 = bmXYDAO.findBymonth(lsfbox.get(3).getMon().substring(0, 4) + "-"
				+ lsfbox.get(3).getMon().substring(4, lsfbox.get(3).getMon().length()), sp.getString("phoneNameID", ""));
		lsss5 = bmXYDAO.findBymonth(lsfbox.get(4).getMon().substring(0, 4) + "-"
				+ lsfbox.get(4).getMon().substring(4, lsfbox.get(4).getMon().length()), sp.getString("phoneNameID", ""));
		lsss6 = bmXYDAO.findBymonth(lsfbox.get(5).getMon().substring(0, 4) + "-"
				+ lsfbox.get(5).getMon().substring(4, lsfbox.get(5).getMon().length()), sp.getString("phoneNameID", ""));
		lsss7 = bmXYDAO.findBymonth(lsfbox.get(6).getMon().substring(0, 4) + "-"
				+ lsfbox.get(6).getMon().substring(4, lsfbox.get(6).getMon().length()), sp.getString("phoneNameID", ""));
		lsss8 = bmXYDAO.findBymonth(lsfbox.get(7).getMon().substring(0, 4) + "-"
				+ lsfbox.get(7).getMon().substring(4, lsfbox.get(7).getMon().length()), sp.getString("phoneNameID", ""));
		lsss9 = bmXYDAO.findBymonth(lsfbox.get(8).getMon().substring(0, 4) + "-"
				+ lsfbox.get(8).getMon().substring(4, lsfbox.get(8).getMon().length()), sp.getString("phoneNameID", ""));
		lsss10 = bmXYDAO.findBymonth(lsfbox.get(9).getMon().substring(0, 4) + "-"
				+ lsfbox.get(9).getMon().substring(4, lsfbox.get(9).getMon().length()), sp.getString("phoneNameID", ""));
		lsss11 = bmXYDAO.findBymonth(lsfbox.get(10).getMon().substring(0, 4) + "-"
				+ lsfbox.get(10).getMon().substring(4, lsfbox.get(10).getMon().length()),
				sp.getString("phoneNameID", ""));
		lsss12 = bmXYDAO.findBymonth(lsfbox.get(11).getMon().substring(0, 4) + "-"
				+ lsfbox.get(11).getMon().substring(4, lsfbox.get(11).getMon().length()),
				sp.getString("phoneNameID", ""));
		
		// The heart-rate queries use the same month keys and user ID as the blood-pressure ones,
		// so lsxl(n) and lsss(n) cover the same month.
		lsxl1 = bmXLDAO.findBymonth(lsfbox.get(0).getMon().substring(0, 4) + "-"
				+ lsfbox.get(0).getMon().substring(4, lsfbox.get(0).getMon().length()), sp.getString("phoneNameID", ""));
		lsxl2 = bmXLDAO.findBymonth(lsfbox.get(1).getMon().substring(0, 4) + "-"
				+ lsfbox.get(1).getMon().substring(4, lsfbox.get(1).getMon().length()), sp.getString("phoneNameID", ""));
		lsxl3 = bmXLDAO.findBymonth(lsfbox.get(2).getMon().substring(0, 4) + "-"
				+ lsfbox.get(2).getMon().substring(4, lsfbox.get(2).getMon().length()), sp.getString("phoneNameID", ""));
		lsxl4 = bmXLDAO.findBymonth(lsfbox.get(3).getMon().substring(0, 4) + "-"
				+ lsfbox.get(3).getMon().substring(4, lsfbox.get(3).getMon().length()), sp.getString("phoneNameID", ""));
		lsxl5 = bmXLDAO.findBymonth(lsfbox.get(4).getMon().substring(0, 4) + "-"
				+ lsfbox.get(4).getMon().substring(4, lsfbox.get(4).getMon().length()), sp.getString("phoneNameID", ""));
		lsxl6 = bmXLDAO.findBymonth(lsfbox.get(5).getMon().substring(0, 4) + "-"
				+ lsfbox.get(5).getMon().substring(4, lsfbox.get(5).getMon().length()), sp.getString("phoneNameID", ""));
		lsxl7 = bmXLDAO.findBymonth(lsfbox.get(6).getMon().substring(0, 4) + "-"
				+ lsfbox.get(6).getMon().substring(4, lsfbox.get(6).getMon().length()), sp.getString("phoneNameID", ""));
		lsxl8 = bmXLDAO.findBymonth(lsfbox.get(7).getMon().substring(0, 4) + "-"
				+ lsfbox.get(7).getMon().substring(4, lsfbox.get(7).getMon().length()), sp.getString("phoneNameID", ""));
		lsxl9 = bmXLDAO.findBymonth(lsfbox.get(8).getMon().substring(0, 4) + "-"
				+ lsfbox.get(8).getMon().substring(4, lsfbox.get(8).getMon().length()), sp.getString("phoneNameID", ""));
		lsxl10 = bmXLDAO.findBymonth(lsfbox.get(9).getMon().substring(0, 4) + "-"
				+ lsfbox.get(9).getMon().substring(4, lsfbox.get(9).getMon().length()), sp.getString("phoneNameID", ""));
		lsxl11 = bmXLDAO.findBymonth(lsfbox.get(10).getMon().substring(0, 4) + "-"
				+ lsfbox.get(10).getMon().substring(4, lsfbox.get(10).getMon().length()), sp.getString("phoneNameID", ""));
		lsxl12 = bmXLDAO.findBymonth(lsfbox.get(11).getMon().substring(0, 4) + "-"
				+ lsfbox.get(11).getMon().substring(4, lsfbox.get(11).getMon().length()), sp.getString("phoneNameID", ""));
		// The first and last months label the two ends of the chart.
		yearleft.setText(GetMon(0));
		yearright.setText(GetMon(11));
		
		// For each month this keeps the last element of the list in the order the DAO returned it.
		// A null or empty month gets a record with both values 0, so the x slot is still filled.
		// For example, if lsss3 is empty, newlist1 index 2 is a zero record and both
		// blood-pressure points at x=2 sit at y=0.
		try {
			if (lsss1 !=null&&!lsss1.isEmpty()) {
				BmBloodPressure b2 = lsss1.get(lsss1.size()-1);
				newlist1.add(b2);
			} else {
				BmBloodPressure b2 =new BmBloodPressure();
				b2.setGxyValue(0);
				b2.setDxyValue(0);
				newlist1.add(b2);
			}
			if (lsss2 !=null&&!lsss2.isEmpty()) {
				BmBloodPressure b3 = lsss2.get(lsss2.size()-1);
				newlist1.add(b3);
			} else {
				BmBloodPressure b3 =new BmBloodPressure();
				b3.setGxyValue(0);
				b3.setDxyValue(0);
				newlist1.add(b3);
			}
			if (lsss3 !=null&&!lsss3.isEmpty()) {
				BmBloodPressure b4 = lsss3.get(lsss3.size()-1);
				newlist1.add(b4);
			} else {
				BmBloodPressure b4 =new BmBloodPressure();
				b4.setGxyValue(0);
				b4.setDxyValue(0);
				newlist1.add(b4);
			}
			if (lsss4 !=null&&!lsss4.isEmpty()) {
				BmBloodPressure b5 = lsss4.get(lsss4.size()-1);
				newlist1.add(b5);
			} else {
				BmBloodPressure b5 =new BmBloodPressure();
				b5.setGxyValue(0);
				b5.setDxyValue(0);
				newlist1.add(b5);
			}
			if (lsss5 !=null&&!lsss5.isEmpty()) {
				BmBloodPressure b6 = lsss5.get(lsss5.size()-1);
				newlist1.add(b6);
			} else {
				BmBloodPressure b6 =new BmBloodPressure();
				b6.setGxyValue(0);
				b6.setDxyValue(0);
				newlist1.add(b6);
			}
			if (lsss6 !=null&&!lsss6.isEmpty()) {
				BmBloodPressure b7 = lsss6.get(lsss6.size()-1);
				newlist1.add(b7);
			} else {
				BmBloodPressure b7 =new BmBloodPressure();
				b7.setGxyValue(0);
				b7.setDxyValue(0);
				newlist1.add(b7);
			}
			if (lsss7 !=null&&!lsss7.isEmpty()) {
				BmBloodPressure b8 = lsss7.get(lsss7.size()-1);
				newlist1.add(b8);
			} else {
				BmBloodPressure b8 =new BmBloodPressure();
				b8.setGxyValue(0);
				b8.setDxyValue(0);
				newlist1.add(b8);
			}
			if (lsss8 !=null&&!lsss8.isEmpty()) {
				BmBloodPressure b9 = lsss8.get(lsss8.size()-1);
				newlist1.add(b9);
			} else {
				BmBloodPressure b9 =new BmBloodPressure();
				b9.setGxyValue(0);
				b9.setDxyValue(0);
				newlist1.add(b9);
			}
			if (lsss9 !=null&&!lsss9.isEmpty()) {
				BmBloodPressure b10 = lsss9.get(lsss9.size()-1);
				newlist1.add(b10);
			} else {
				BmBloodPressure b10 =new BmBloodPressure();
				b10.setGxyValue(0);
				b10.setDxyValue(0);
				newlist1.add(b10);
			}
			if (lsss10 !=null&&!lsss10.isEmpty()) {
				BmBloodPressure b11 = lsss10.get(lsss10.size()-1);
				newlist1.add(b11);
			} else {
				BmBloodPressure b11 =new BmBloodPressure();
				b11.setGxyValue(0);
				b11.setDxyValue(0);
				newlist1.add(b11);
			}
			if (lsss11 !=null&&!lsss11.isEmpty()) {
				BmBloodPressure b12 = lsss11.get(lsss11.size()-1);
				newlist1.add(b12);
			} else {
				BmBloodPressure b12 =new BmBloodPressure();
				b12.setGxyValue(0);
				b12.setDxyValue(0);
				newlist1.add(b12);
			}
			if (lsss12 !=null&&!lsss12.isEmpty()) {
				BmBloodPressure b1 = lsss12.get(lsss12.size()-1);
				newlist1.add(b1);
			} else {
				BmBloodPressure b1 =new BmBloodPressure();
				b1.setGxyValue(0);
				b1.setDxyValue(0);
				newlist1.add(b1);
			}
			
			
		} catch (Exception e1) {
			// An exception part-way through leaves newlist1 shorter than twelve; getAxisPoints
			// loops over the actual size, so the later months simply have no points.
			e1.printStackTrace();
		}
		
		// Same selection for heart rate: the last record per month, or a placeholder whose only
		// set value is HealthDatavalue1 = 0.
		try {
			if (lsxl1 !=null&&!lsxl1.isEmpty()) {
				BmHeartRate b1 = lsxl1.get(lsxl1.size()-1);
				newlistxl.add(b1);
			} else {
				BmHeartRate b1 =new BmHeartRate();
				b1.setHealthDatavalue1(0);
				newlistxl.add(b1);
			}
			if (lsxl2 !=null&&!lsxl2.isEmpty()) {
				BmHeartRate b1 = lsxl2.get(lsxl2.size()-1);
				newlistxl.add(b1);
			} else {
				BmHeartRate b1 =new BmHeartRate();
				b1.setHealthDatavalue1(0);
				newlistxl.add(b1);
			}
			if (lsxl3 !=null&&!lsxl3.isEmpty()) {
				BmHeartRate b1 = lsxl3.get(lsxl3.size()-1);
				newlistxl.add(b1);
			} else {
				BmHeartRate b1 =new BmHeartRate();
				b1.setHealthDatavalue1(0);
				newlistxl.add(b1);
			}
			if (lsxl4 !=null&&!lsxl4.isEmpty()) {
				BmHeartRate b1 = lsxl4.get(lsxl4.size()-1);
				newlistxl.add(b1);
			} else {
				BmHeartRate b1 =new BmHeartRate();
				b1.setHealthDatavalue1(0);
				newlistxl.add(b1);
			}
			if (lsxl5 !=null&&!lsxl5.isEmpty()) {
				BmHeartRate b1 = lsxl5.get(lsxl5.size()-1);
				newlistxl.add(b1);
			} else {
				BmHeartRate b1 =new BmHeartRate();
				b1.setHealthDatavalue1(0);
				newlistxl.add(b1);
			}
			if (lsxl6 !=null&&!lsxl6.isEmpty()) {
				BmHeartRate b1 = lsxl6.get(lsxl6.size()-1);
				newlistxl.add(b1);
			} else {
				BmHeartRate b1 =new BmHeartRate();
				b1.setHealthDatavalue1(0);
				newlistxl.add(b1);
			}
			if (lsxl7 !=null&&!lsxl7.isEmpty()) {
				BmHeartRate b1 = lsxl7.get(lsxl7.size()-1);
				newlistxl.add(b1);
			} else {
				BmHeartRate b1 =new BmHeartRate();
				b1.setHealthDatavalue1(0);
				newlistxl.add(b1);
			}
			if (lsxl8 !=null&&!lsxl8.isEmpty()) {
				BmHeartRate b1 = lsxl8.get(lsxl8.size()-1);
				newlistxl.add(b1);
			} else {
				BmHeartRate b1 =new BmHeartRate();
				b1.setHealthDatavalue1(0);
				newlistxl.add(b1);
			}
			if (lsxl9 !=null&&!lsxl9.isEmpty()) {
				BmHeartRate b1 = lsxl9.get(lsxl9.size()-1);
				newlistxl.add(b1);
			} else {
				BmHeartRate b1 =new BmHeartRate();
				b1.setHealthDatavalue1(0);
				newlistxl.add(b1);
			}
			if (lsxl10 !=null&&!lsxl10.isEmpty()) {
				BmHeartRate b1 = lsxl10.get(lsxl10.size()-1);
				newlistxl.add(b1);
			} else {
				BmHeartRate b1 =new BmHeartRate();
				b1.setHealthDatavalue1(0);
				newlistxl.add(b1);
			}
			if (lsxl11 !=null&&!lsxl11.isEmpty()) {
				BmHeartRate b1 = lsxl11.get(lsxl11.size()-1);
				newlistxl.add(b1);
			} else {
				BmHeartRate b1 =new BmHeartRate();
				b1.setHealthDatavalue1(0);
				newlistxl.add(b1);
			}
			if (lsxl12 !=null&&!lsxl12.isEmpty()) {
				BmHeartRate b1 = lsxl12.get(lsxl12.size()-1);
				newlistxl.add(b1);
			} else {
				BmHeartRate b1 =new BmHeartRate();
				b1.setHealthDatavalue1(0);
				newlistxl.add(b1);
			}
			
			
		} catch (Exception e1) {
			// As above, a failure here truncates newlistxl rather than stopping the screen.
			e1.printStackTrace();
		}

		// No chart is drawn in onCreate; building it waits for this request's callback.
		GetNearlyOneYearSleep();
		

	}
	
	/**
	 * Returns lsfbox entry idex's month as "YYYY-MM"; it throws if idex is out of range or getMon
	 * has fewer than four characters.
	 */
	public String GetMon(int idex)
	{
		return lsfbox.get(idex).getMon().substring(0, 4) + "-" + lsfbox.get(idex).getMon().substring(4, lsfbox.get(idex).getMon().length());
	}

	/**
	 * 初始化LineChart的一些设置
	 */
	private void initLineChart() {
		// Each of the five series gets a fixed colour and straight, non-cubic segments, one Line
		// per point list.
		Line line = new Line(mPointValues).setColor(Color.parseColor("#4db8e1")).setCubic(false);// 折线的颜色
		Line dline = new Line(dPointValues).setColor(Color.parseColor("#91e0cf")).setCubic(false);// 折线的颜色
		Line xlline = new Line(xlPointValues).setColor(Color.parseColor("#eb526e")).setCubic(false);// 折线的颜色
		Line boxline = new Line(boxPointValues).setColor(Color.parseColor("#71d46e")).setCubic(false);// 折线的颜色
		Line sleepline = new Line(sleepPointValues).setColor(Color.parseColor("#7a3ff6")).setCubic(false);// 折线的颜色
		List<Line> lines = new ArrayList<Line>();
		// Thin strokes, small unfilled points, and value labels only for a selected point; the
		// same settings are repeated for each series below.
		line.setShape(ValueShape.CIRCLE);
		line.setCubic(false);
		line.setStrokeWidth(1);
		line.setFilled(false);
		line.setPointRadius(2);
		line.setHasLabels(true);
		line.setHasLines(true);
		line.setHasPoints(true);
		line.setHasLabelsOnlyForSelected(true);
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
		dline.setHasLabelsOnlyForSelected(true);
		dline.setHasLines(true);
		dline.setHasPoints(true);
		xlline.setShape(ValueShape.CIRCLE);
		xlline.setCubic(false);
		xlline.setStrokeWidth(1);
		xlline.setFilled(false);
		xlline.setPointRadius(2);
		xlline.setHasLabels(true);
		xlline.setHasLines(true);
		xlline.setHasPoints(true);
		xlline.setHasLabelsOnlyForSelected(true);
		xlline.setHasLines(true);
		xlline.setHasPoints(true);

		// Square markers set the Lifebox count series apart from the four circle-marker series.
		boxline.setShape(ValueShape.SQUARE);
		boxline.setCubic(false);
		boxline.setStrokeWidth(1);
		boxline.setFilled(false);
		boxline.setPointRadius(2);
		boxline.setHasLabels(true);
		boxline.setHasLines(true);
		boxline.setHasPoints(true);
		boxline.setHasLabelsOnlyForSelected(true);
		boxline.setHasLines(true);
		boxline.setHasPoints(true);

				sleepline.setShape(ValueShape.CIRCLE);
				sleepline.setCubic(false);
				sleepline.setStrokeWidth(1);
				sleepline.setFilled(false);
				sleepline.setPointRadius(2);
				sleepline.setHasLabels(true);
				sleepline.setHasLines(true);
				sleepline.setHasPoints(true);
				sleepline.setHasLabelsOnlyForSelected(true);
				sleepline.setHasLines(true);
				sleepline.setHasPoints(true);

		// All five lines go into one LineChartData, so they share the same X and Y axes and value
		// scale.
		lines.add(line);
		lines.add(dline);
		lines.add(xlline);
		lines.add(boxline);
		lines.add(sleepline);
		LineChartData data = new LineChartData();
		data.setLines(lines);

		// 坐标轴
		Axis axisX = new Axis();
		// The X axis gets no explicit label values; the month range is shown by the yearleft and
		// yearright text views instead.
		axisX.setTextColor(Color.GRAY);
		axisX.setTextSize(14);
		axisX.setHasTiltedLabels(false);
		// 设置字体颜色
		axisX.setTextColor(Color.GRAY);
		axisX.setMaxLabelChars(7);
		axisX.setValues(null);
		axisX.setHasSeparationLine(false);
		data.setAxisXBottom(axisX);

		// setAutoGenerated(true) makes the Y axis labels come from the data range rather than from
		// a fixed list.
		Axis axisY = new Axis();
		axisY.setMaxLabelChars(5);
		axisY.setTextSize(14);
		axisY.setHasSeparationLine(false);
		axisY.setTextColor(Color.GRAY);
		axisY.setValues(yAxisValues);
		axisY.setInside(false);
		axisY.setAutoGenerated(true);
		data.setAxisYLeft(axisY);
		// With interaction off, the chart is a static image for the user even though zoom and
		// scroll modes are set.
		lineChart.setInteractive(false);
		lineChart.setZoomType(ZoomType.HORIZONTAL_AND_VERTICAL);
		lineChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
		lineChart.setLineChartData(data);
		lineChart.setVisibility(View.VISIBLE);
	}

	/**
	 * 生成各折线的数据点
	 */
	private void getAxisPoints() {

		// Appends rather than replaces: the point lists are never cleared, so a second call would
		// duplicate every point. In this file each request callback calls it once.
		for (int i = 0; i < newlist1.size(); i++) {

			BmBloodPressure bmxy = newlist1.get(i);
			mPointValues.add(new PointValue(i, bmxy.getGxyValue()));
			dPointValues.add(new PointValue(i, bmxy.getDxyValue()));

		}
		// Heart-rate points use the same index-as-x rule, so month i lines up across all series
		// built from the derived lists.
		for (int i = 0; i < newlistxl.size(); i++) {
			BmHeartRate xl = newlistxl.get(i);
			xlPointValues.add(new PointValue(i, xl.getHealthDatavalue1()));

		}

		// Iterates all lsfbox entries, not just twelve, so a longer Intent list extends this
		// series beyond the others.
		for (int i = 0; i < lsfbox.size(); i++) {
			Lifebox box = lsfbox.get(i);
			boxPointValues.add(new PointValue(i, box.getCou()));

		}
		
		// Sleep points are placed by response position, not matched on Mon, so they line up with
		// the other series only if the server returns the same months in the same order. After a
		// failed request lsSleep is empty and this series has no points.
		for (int i = 0; i < lsSleep.size(); i++) {
			Lifebox sleep = lsSleep.get(i);
			sleepPointValues.add(new PointValue(i, sleep.getCou()));
		}

	}
	
	/**
	 * Filled only by the success callback below; it stays empty on any failure.
	 */
	List<Lifebox> lsSleep=new ArrayList<Lifebox>();
	public void GetNearlyOneYearSleep(){
		// POST with a single UserId form parameter taken from the same preference used for the DAO
		// queries.
		String url=BasUrl.BASURL + "api/HealthData/GetNearlyOneYearSleep";
		RequestParams params=new RequestParams();
		params.put("UserId", sp.getString("phoneNameID", ""));
		// Each overridden callback ends by building the points and then the chart, so the chart
		// appears whether or not sleep data arrives.
		asyncHttpClient.post(this, url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				// A success callback with a status other than 200 skips parsing but still draws
				// the chart without sleep points.
				if (statusCode == 200) {
					try {
						// Each array element needs a "Mon" string and an integer "cou"; a missing
						// or mistyped key throws JSONException and stops the loop, and entries
						// already added are kept.
						for (int i = 0; i < response.length(); i++) {
							Lifebox lf=new Lifebox();
							JSONObject job=response.getJSONObject(i);
							lf.setMon(job.getString("Mon"));
							lf.setCou(job.getInt("cou"));
							lsSleep.add(lf);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}


					
				}
				// Points must be built before initLineChart, because each Line wraps its point
				// list as it stands when the chart data is set.
				getAxisPoints();
				initLineChart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				getAxisPoints();
				initLineChart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				getAxisPoints();
				initLineChart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				getAxisPoints();
				initLineChart();
			}
		});
		
	}



}
