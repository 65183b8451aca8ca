/*
 * Shows the detail page for one public welfare activity: it loads the activity by the ID passed in
 * the Intent, then shows a live countdown and a join button. GetPublicWelfareActivityBasicDetail
 * fills the shared model pa plus sumdate and IsCanJoin, then starts the Runnable r and asks the
 * Handler for a redraw. Each tick of r lowers sumdate by one second and sends a message whose obj
 * is the remaining seconds, and handleMessage redraws every field from pa. The join button calls
 * JoinPublicWelfareActivity, and the top-right button opens BmHCHShowListActivity for the same
 * activity.
 */
package com.example.biomobie.message.heathchangeheath;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.po.PublicWelfareActivityBasicDetailModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康更新活动的列表点击后的详情界面
 *
 */
public class BmHCHListShowActivity extends BasActivity {

	/**
	 * btright and tvleft are the header's right and left buttons; tday, tHH, tmm and tss hold the
	 * countdown parts.
	 */
	private TextView tname, tnote,taddress,tstartdate,tenddate,tvmk,tvoldnum,tvphone,btright,tday,tHH,tmm,tss,tvleft,tse;
	
	private String PublicWelfareActivitiesID;
    /**
     * Filled only by the detail request; until then its getters return whatever the model starts
     * with, so redraws before the response are not expected.
     */
    private PublicWelfareActivityBasicDetailModel pa=new PublicWelfareActivityBasicDetailModel();
	
    private AsyncHttpClient asyncHttpClient;
    
    private SharedPreferences sharedPreferences;
    
    private Handler handler;
    
    private Runnable r;
    
    /**
     * Seconds left in the countdown, taken from RestTotalSeconds and lowered by one on each run of
     * r.
     */
    private Integer sumdate;
    
    private Button join;
    
    /**
     * 0 means the user cannot join, and the button is then disabled; any other value wires the
     * join click.
     */
    private Integer IsCanJoin;
	/**
	 * The request is sent before handler and r are assigned, but its callback runs later, so both
	 * fields are set by the time it needs them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = getSharedPreferences("phoneNameID",MODE_PRIVATE);
		setContentView(R.layout.public_activity_list_show_layout);
		asyncHttpClient=new AsyncHttpClient();
		INite();
		
		PublicWelfareActivitiesID=getIntent().getStringExtra("PublicWelfareActivitiesID");
		GetPublicWelfareActivityBasicDetail(PublicWelfareActivitiesID);
		//更新倒计时
		handler =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Once the countdown reaches 0, any pending tick is dropped.
				if(sumdate==0){
					handler.removeCallbacks(r);
				}
				// Messages from obtainMessage and sendEmptyMessage(0) both have what 0, so the
				// initial redraw and every countdown tick run this block.
				if(msg.what==0){
					try {
						
						// Status 2 labels the disabled button as finished; any other status shows
						// the apply text.
						if (IsCanJoin == 0) {
							join.setBackgroundResource(R.drawable.btfive_bmd_joinno);
							join.setEnabled(false);
							if (pa.getStatus() == 2) {
								join.setText(getString(R.string.string_finish_challenge));
							} else {
								join.setText(R.string.string_apply_name);
							}
						}else{
							join.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									JoinPublicWelfareActivity(PublicWelfareActivitiesID);
								}
							});
						}
						
						// Status 0 labels the countdown as time until start, 1 as time until end,
						// and 2 as finished; other values leave the label unchanged.
						if (pa.getStatus() == 0) {
							tse.setText(getString(R.string.distance_start_countdown));
						} else if (pa.getStatus() == 1) {
							tse.setText(getString(R.string.distance_end_countdown));
						} else if (pa.getStatus() == 2) {
							tse.setText(getString(R.string.string_finish_challenge));
						}
						//活动目标公里
						tvmk.setText(pa.getMileage().toString()+"KM");
						//活动老人个数
						tvoldnum.setText(pa.getOldManNumber().toString()+getString(R.string.string_people));
						//社区电话
						tvphone.setText(pa.getCommunity_Phone().toString());
						//社区名称 + 活动名称
						tname.setText(pa.getCommunity_Name()+":"+ pa.getPublicWelfareActivitiesName());
						//活动简介
						if(!pa.getActivityIntroduced().equals("null")){
							tnote.setText(pa.getActivityIntroduced());
						}
						//社区地址
						if(!pa.getCommunity_Add().equals("null")){
							taddress.setText(pa.getCommunity_Add());
						}
						
						//活动开始时间和结束时间
						try{
							// Parsing and then formatting with the same pattern keeps only the
							// leading yyyy-MM-dd part, because parse ignores text after the match.
							// A parse failure leaves both date views unchanged.
							SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");
							Date sdate=sf.parse(pa.getStartTime()); 
							Date edate=sf.parse(pa.getEndTime());
							String star=sf.format(sdate);
							String end=sf.format(edate);
							tstartdate.setText(star);
							tenddate.setText(end);
						}catch(ParseException e){
							e.printStackTrace();
						}
						// obj is null for the empty message sent after loading, so only countdown
						// ticks fill the four parts.
						Integer summs = (Integer)msg.obj;					
						if(summs != null) {
							// Example: 90061 s gives 1 day; the remaining 3661 s give 1 hour; 61 s
							// give 1 minute; and 1 second is left.
							Integer pday = summs /  86400;		//天	
							Integer pHH = (summs - pday * 86400) /  3600;//小时	
							Integer pMM = (summs -pday * 86400 - pHH * 3600) /  60;//分钟		
							Integer Pss = summs - pday * 86400 - pHH * 3600 - pMM * 60;//秒			
							tday.setText(pday.toString());
							tHH.setText(pHH.toString());
							tmm.setText(pMM.toString());
							tss.setText(Pss.toString());
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		r=new Runnable() {
			@Override
			public void run() {
				// Each run lowers sumdate, sends the new value, and reposts itself 1000 ms later,
				// so the display steps down once per second until 0. At 0 it sends a final message
				// with 0 and stops reposting.
				if(sumdate!=0){
					Integer tt=sumdate--;
			    	Message msg=handler.obtainMessage();
			    	msg.obj=sumdate;
			    	handler.sendMessage(msg);
			    	handler.postDelayed(r, 1000);
				}else{
			    	sumdate=0;
			    	Message msg=handler.obtainMessage();
			    	msg.obj=sumdate;
			    	handler.sendMessage(msg);
				}
			}
		};
		btright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in=new Intent();
				in.setClass(BmHCHListShowActivity.this, BmHCHShowListActivity.class);
				in.putExtra("PublicWelfareActivitiesID", PublicWelfareActivitiesID);
				startActivity(in);
			}
		});
		tvleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Removes the pending tick so that r stops reposting itself after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(r);
	}
	/**
	 * Binds every view field once from the layout; this must run before any listener or redraw
	 * touches them.
	 */
	private void INite() {
		tname=(TextView)findViewById(R.id.bmd_listshow_name);
		tnote=(TextView)findViewById(R.id.bmd_listshow_show);
		taddress=(TextView)findViewById(R.id.bmd_listshow_address);
		tstartdate=(TextView)findViewById(R.id.bmd_listshow_startdate);
		tenddate=(TextView)findViewById(R.id.bmd_listshow_enddate);
		tvmk=(TextView)findViewById(R.id.bmd_listshow_mk);
		tvoldnum=(TextView)findViewById(R.id.bmd_listshow_oldnum);
		tvphone=(TextView)findViewById(R.id.bmd_listshow_phone);
		btright=(TextView)findViewById(R.id.btright);
		tday=(TextView)findViewById(R.id.bmd_listshow_day);
		tHH=(TextView)findViewById(R.id.bmd_listshow_HH);
		tmm=(TextView)findViewById(R.id.bmd_listshow_MM);
		tss=(TextView)findViewById(R.id.bmd_listshow_SS);
		tvleft=(TextView)findViewById(R.id.btleft);
		tse=(TextView)findViewById(R.id.bmd_listshow_se);
		join=(Button)findViewById(R.id.bmd_listshow_btjoin);
	}
	/**
	 * 该接口用于获取活动基础详情
	 */
	public void GetPublicWelfareActivityBasicDetail(String PublicWelfareActivitiesID){
		// Sends the stored user ID (empty if none is saved under phoneNameID) and the activity ID.
		// On HTTP 200 it copies the reply into pa, starts the countdown and triggers a redraw.
		String url=BasUrl.BASURL + "api/PublicWelfareActivity/GetPublicWelfareActivityBasicDetail";
		RequestParams params=new RequestParams();
		params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
		params.put("PublicWelfareActivitiesID", PublicWelfareActivitiesID);
		asyncHttpClient.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jm) {
				super.onSuccess(statusCode, headers, jm);
				if(statusCode==200){
					try {
						pa.setPublicWelfareActivitiesID(jm.getString("PublicWelfareActivitiesID"));
						pa.setCommunity_Name(jm.getString("Community_Name"));
						pa.setPublicWelfareActivitiesName(jm.getString("PublicWelfareActivitiesName"));
						pa.setActivityIntroduced(jm.getString("ActivityIntroduced"));
						pa.setCommunity_Add(jm.getString("Community_Add"));
						pa.setCommunity_Phone(jm.getString("Community_Phone"));
						pa.setStartTime(jm.getString("StartTime"));
						pa.setEndTime(jm.getString("EndTime"));
						pa.setMileage(jm.getInt("Mileage"));
						pa.setOldManNumber(jm.getInt("OldManNumber"));
						pa.setStatus(jm.getInt("Status"));
						pa.setRestTotalSeconds(jm.getInt("RestTotalSeconds"));
						// sumdate and IsCanJoin are kept in fields as well as in pa because the
						// Runnable and the Handler read those fields directly.
						sumdate=jm.getInt("RestTotalSeconds");
						pa.setIsCanJoin(jm.getInt("IsCanJoin"));
						IsCanJoin=jm.getInt("IsCanJoin");
						if(sumdate!=null){
							handler.post(r);
						}
						// Draws the text fields at once, without waiting for the first countdown
						// tick.
						handler.sendEmptyMessage(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		});
	}
	/**
	 * 该接口用于点击参加活动按钮
	 */
	public void JoinPublicWelfareActivity(String PublicWelfareActivitiesID){
		// Asks the server to enroll the user; its ResponseMessage is shown as a toast whether or
		// not it succeeds.
		String url=BasUrl.BASURL + "api/PublicWelfareActivity/JoinPublicWelfareActivity";
		RequestParams params=new RequestParams();
		params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
		params.put("PublicWelfareActivitiesID", PublicWelfareActivitiesID);
		asyncHttpClient.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject jm) {
				super.onSuccess(statusCode, headers, jm);
				if(statusCode==200){
					try {
						// Only a successful join disables the button, using the same look as the
						// cannot-join state.
						if(jm.getBoolean("IsSuccess")){
							Toast.makeText(BmHCHListShowActivity.this, jm.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
							join.setBackgroundResource(R.drawable.btfive_bmd_joinno);
							join.setEnabled(false);
						}else{
							Toast.makeText(BmHCHListShowActivity.this, jm.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		});
	}
}
