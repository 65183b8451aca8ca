/*
 * Builds a team search screen that collects search filters and opens the results screen with them.
 * The filters are an address picked in a child activity, a hobby and a focus picked from popup
 * lists loaded from the server, and a typed or scanned team text. onCreate binds the views, starts
 * the two list requests and registers the click listeners. Each request fills its list and posts a
 * message, and only that message wires the matching dropdown button. The selected codes live in
 * shared string fields that the search button and the scan result both copy into the results
 * intent.
 */
package com.example.biomobie.team.teamscan;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.biomobie.R;
import com.example.biomobie.adapter.TpopFoucsAdapter;
import com.example.biomobie.adapter.TpopHobyAdapter;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.ScreenSizeUtil;
import com.example.biomobie.po.Focus;
import com.example.biomobie.po.Hobbies;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmTeamScanActivity extends BasActivity {
	private TextView tvback,tvaddress,tvhob,tvfcous,tvscan;
	private EditText etid;
	private Button btfocus,bthob,btscan;
	/**
	 * Filled only by GetFocus and GetHobbys; the adapters and item clicks index these lists by the
	 * same position.
	 */
	private List<Focus> fcouslist=new ArrayList<Focus>();
	private List<Hobbies> hoblist=new ArrayList<Hobbies>();
	private int width,hight;
	private LayoutInflater inflater;
	private AsyncHttpClient asyncHttpClient;
	private Handler handler;
	private Intent intent;
	private LinearLayout linaddress,linhob,linfcous;
	/**
	 * Start empty so the search intent has a string for each filter even if the user picks
	 * nothing; the address result may later set the first three to null if its bundle lacks those
	 * keys.
	 */
	private String CountriesCode="",ProvinceCode="",CityCode="",HobbiesCode="",FocusCode="";
	private String TeamNameOrSlogan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_scan_layout);
		width = ScreenSizeUtil.getScreenWidth(this);
		hight = ScreenSizeUtil.getScreenHeight(this);
		asyncHttpClient = new AsyncHttpClient();
		Inite();
		// These requests start before handler is assigned below, and their success callbacks use
		// handler, so those callbacks must run after onCreate reaches that assignment.
		GetHobbys();
		GetFocus();
		inflater = LayoutInflater.from(this);
		// One Intent is reused for every address pick; setClass is applied again before each
		// launch.
		intent=new Intent();
		tvback.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				BmTeamScanActivity.this.finish();
			}
			
		});
		linaddress.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				intent.setClass(BmTeamScanActivity.this,BmTeamScanAddressActivity.class);
				// Request code 1 selects the address branch in onActivityResult.
				startActivityForResult(intent,1);
			}
			
		});
		
		//点击喜好，关注
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					//popwindow显示
					final View fview = inflater.inflate(R.layout.listview_item, null);
					// Created once per message and reused, so each button toggles one popup: a tap
					// while it is showing closes it.
					final PopupWindow fpopupWindow = new PopupWindow(fview);
					fpopupWindow.setOutsideTouchable(true);
					fpopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.team_xialabg)); // 背景
					// 关注点击显示下拉框
					btfocus.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (fpopupWindow.isShowing()) {
								fpopupWindow.dismiss();
							} else {
								// Size is set on each show, a third of the screen height plus 30
								// px by half the width. For example, a 1920 by 1080 screen gives
								// 670 by 540.
								fpopupWindow.setHeight(hight / 3 + 30);
								fpopupWindow.setWidth(width / 2);

								ListView listView = (ListView)fview.findViewById(R.id.list_item);
								TpopFoucsAdapter adapter = new TpopFoucsAdapter(BmTeamScanActivity.this,fcouslist);
								listView.setAdapter(adapter);
								// 下拉框list项点击操作
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										// The position maps straight into fcouslist because the
										// adapter was built from the same list. The int code is
										// kept as text for the intent extra.
										Focus fc=fcouslist.get(position);
										tvfcous.setText(fc.getFocusName());
										FocusCode=fc.getFocusCode().toString();
										fpopupWindow.dismiss();
									}
								});

								// 设置位置
								fpopupWindow.showAsDropDown(btfocus, 0, 0, 5);
							}
						}
					});
					break;
				// Same popup flow as case 1, driven by hoblist and writing HobbiesCode.
				case 2:
					//popwindow显示
					final View hview = inflater.inflate(R.layout.listview_item, null);
					final PopupWindow hpopupWindow = new PopupWindow(hview);
					hpopupWindow.setOutsideTouchable(true);
					hpopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.team_xialabg)); // 背景
					// 爱好点击显示下拉框
					bthob.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (hpopupWindow.isShowing()) {
								hpopupWindow.dismiss();
							} else {
								hpopupWindow.setHeight(hight / 3 + 30);
								hpopupWindow.setWidth(width / 2);

								ListView listView = (ListView) hview.findViewById(R.id.list_item);
								TpopHobyAdapter adapter = new TpopHobyAdapter(BmTeamScanActivity.this,hoblist);
								listView.setAdapter(adapter);
								// 下拉框list项点击操作
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										Hobbies hob=hoblist.get(position);
										tvhob.setText(hob.getHobbiesName());
										HobbiesCode=hob.getHobbiesCode().toString();
										hpopupWindow.dismiss();
									}

								});

								// 设置位置
								hpopupWindow.showAsDropDown(bthob, 0, 0, 5);
							}
						}

					});
					break;
				}
			}
		};
		tvscan.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Without camera permission the scan is deferred. The request uses code 10, and
				// onRequestPermissionsResult opens the scanner if it is granted.
				if (ContextCompat.checkSelfPermission(BmTeamScanActivity.this,
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(BmTeamScanActivity.this,
							new String[] { Manifest.permission.CAMERA }, 10);
				} else {
					Intent openCameraIntent = new Intent(BmTeamScanActivity.this, CaptureActivity.class);
					// Request code 5 selects the QR branch in onActivityResult.
					startActivityForResult(openCameraIntent, 5);
				}
			}
			
		});
		btscan.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent in=new Intent(BmTeamScanActivity.this, BmTeamScanResultActivity.class);
				// The typed text is read at click time, so edits made after an earlier scan are
				// used.
				TeamNameOrSlogan=etid.getText().toString();
				in.putExtra("TeamNameOrSlogan",TeamNameOrSlogan);
				in.putExtra("CountriesCode",CountriesCode);
				in.putExtra("ProvinceCode",ProvinceCode);
				in.putExtra("CityCode",CityCode);
				in.putExtra("HobbiesCode",HobbiesCode);
				in.putExtra("FocusCode",FocusCode);
				startActivity(in);
			}
		});
		 
	}
	
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only one permission is requested, so the first entry of grantResults decides.
		if (requestCode == 10) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent openCameraIntent = new Intent(this, CaptureActivity.class);
				startActivityForResult(openCameraIntent, 5);
			} else {
				Toast.makeText(this, R.string.string_repulse_camera_permission, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, which leaves the earlier filters unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode ==1) {
				Bundle bundle=data.getExtras();//获取地址填写内容
				String country=bundle.getString("Country");
				String sheng=bundle.getString("Sheng");
				String city=bundle.getString("City");
				// A missing name becomes a space so the label never shows the text "null"; a
				// missing country, for example, gives "  Sheng City".
				if(country==null){country=" ";}
				if(sheng==null){sheng=" ";}
				if(city==null){city=" ";}
				tvaddress.setText(country+" "+sheng+" "+city);
				// The codes are copied as returned, without the substitution used for the names
				// above.
				CountriesCode=bundle.getString("CountryCode");
				ProvinceCode=bundle.getString("ShengCode");
				CityCode=bundle.getString("CityCode");
			}
			if(requestCode == 5){//二维码扫描
				Bundle bundle = data.getExtras();//获取扫描结果
				String Sucode=bundle.getString("result");
				// Only results whose first character is T count as team ids. For example, "T1024"
				// is put into the text field and the search starts at once with the current
				// filters; any other result is dropped silently.
				String restr=(""+Sucode.charAt(0));
				if(restr.equals("T")){
					etid.setText(Sucode);
					Intent in=new Intent(BmTeamScanActivity.this, BmTeamScanResultActivity.class);
					TeamNameOrSlogan=etid.getText().toString();
					in.putExtra("TeamNameOrSlogan",TeamNameOrSlogan);
					in.putExtra("CountriesCode",CountriesCode);
					in.putExtra("ProvinceCode",ProvinceCode);
					in.putExtra("CityCode",CityCode);
					in.putExtra("HobbiesCode",HobbiesCode);
					in.putExtra("FocusCode",FocusCode);
					startActivity(in);
				}
			}
		}
	}
	
	
	/**
	 * Must run before onCreate attaches listeners, since the listeners are set on these fields.
	 */
	public void Inite(){
		tvback=(TextView)findViewById(R.id.back);
		tvaddress=(TextView)findViewById(R.id.invitation_tvcountry);
		tvhob=(TextView)findViewById(R.id.invitation_tvhob);
		tvfcous=(TextView)findViewById(R.id.invitation_tvfcous);
		tvscan=(TextView)findViewById(R.id.tvscan);
		etid=(EditText)findViewById(R.id.invitation_et);
		linaddress=(LinearLayout)findViewById(R.id.invitation_linCountry);
		linhob=(LinearLayout)findViewById(R.id.invitation_linhob);
		linfcous=(LinearLayout)findViewById(R.id.invitation_linfcous);
		btfocus=(Button)findViewById(R.id.invitation_btfcous);
		bthob=(Button)findViewById(R.id.invitation_bthob);
		btscan=(Button)findViewById(R.id.invitation_btscan);
	}

	
	//获取所有关注列表 
	public void GetFocus() {		
		// Expects a JSON array whose objects each hold UserId, an int FocusCode and FocusName.
		// Each entry is appended, so a second call would add duplicates. A missing key throws
		// JSONException before the message is sent, which leaves the focus button unwired.
		String url = BasUrl.BASURL + "api/Team/GetAllFocus";
		asyncHttpClient.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				try {

					for (int i = 0; i < response.length(); i++) {
						JSONObject job =response.getJSONObject(i);// 遍历 jsonarray 数组，把每一个对象转成 json 对象
						Focus focus=new Focus();
						focus.setUserId(job.getString("UserId"));
						focus.setFocusCode(job.getInt("FocusCode"));
						focus.setFocusName(job.getString("FocusName"));
						fcouslist.add(focus);
					}
					// Sent only after the whole array is parsed, so the popup always sees the full
					// list.
					handler.sendEmptyMessage(1);
					System.out.println("T关注+"+response.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	
	//获取所有喜好列表     
	public void GetHobbys() {		
		// Same flow as GetFocus, for objects with UserId, an int HobbiesCode and HobbiesName,
		// ending with message 2.
		String url = BasUrl.BASURL + "api/Team/GetAllHobbies";
		asyncHttpClient.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				try {
					for (int i = 0; i < response.length(); i++) {
						JSONObject job =response.getJSONObject(i);// 遍历 jsonarray 数组，把每一个对象转成 json 对象
						Hobbies hob=new Hobbies();
						hob.setUserId(job.getString("UserId"));
						hob.setHobbiesCode(job.getInt("HobbiesCode"));
						hob.setHobbiesName(job.getString("HobbiesName"));
						hoblist.add(hob);
					}
					handler.sendEmptyMessage(2);
					System.out.println("T爱好+"+response.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
