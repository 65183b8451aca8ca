/*
 * Shows the result summary of one activity (title, target distance, length in days and a
 * countdown) above a fragment area with two tabs. The ID in the Intent is passed to the summary
 * request and to each tab fragment. The request fills pa and sumdate and then starts the Runnable
 * r, which ticks once a second through the Handler. The Handler redraws the labels and the
 * countdown text. The RadioGroup swaps the fragment area between BmPublicDetailsFragment and
 * BmPublicPMlistFragment.
 */
package com.example.biomobie.message.heathchangeheath;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.biomobie.R;
import com.example.biomobie.fragmentview.publicview.BmPublicDetailsFragment;
import com.example.biomobie.fragmentview.publicview.BmPublicPMlistFragment;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.po.PublicWelfareActivityResultBasicModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此界面用于显示活动详情的个人排名和详情
 *
 */
public class BmHCHShowListActivity extends BasActivity {

	private TextView tvleft,tvtitle,tvmk,tvday,tvstarandend,tvcounttime;
	
	private RadioGroup radio;
	
	private FragmentManager fragmentManager;
	
	private FragmentTransaction fragmentTransaction;
	
	private SharedPreferences sharedPreferences;
	
	private AsyncHttpClient asyncHttpClient;
	
	private String PublicWelfareActivitiesID;
	
	/**
	 * Filled only by the summary request and read by each redraw.
	 */
	private PublicWelfareActivityResultBasicModel pa=new PublicWelfareActivityResultBasicModel();
	
	private Handler handler;
	
	private Runnable r;
	
	/**
	 * Seconds left, taken from RestTotalSecond and lowered once per run of r.
	 */
	private Integer sumdate;
	/**
	 * The details tab is shown first, before any radio button is changed, and the summary request
	 * runs while the tab loads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		sharedPreferences =getSharedPreferences("phoneNameID",MODE_PRIVATE);
		setContentView(R.layout.public_h_h_layout);
		asyncHttpClient=new AsyncHttpClient();
		INite();
		fragmentManager = getSupportFragmentManager();
		// replaceFragment opens its own transaction, so this first one is replaced before it is
		// used.
		fragmentTransaction = fragmentManager.beginTransaction();
		PublicWelfareActivitiesID=getIntent().getStringExtra("PublicWelfareActivitiesID");
		GetPublicWelfareActivityBasicDetail(PublicWelfareActivitiesID);
		tvleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		handler =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Handles both the empty message sent after loading and the countdown ticks, which
				// also have what 0.
				if(msg.what==0){
					try {
						//社区名称和活动名称
						tvtitle.setText(pa.getCommunity_Name()+":"+pa.getPublicWelfareActivitiesName());
						//目标公里
						tvmk.setText(pa.getTargetKilometer().toString()+"km");
						//活动几天
						tvday.setText(pa.getActivitiesDay()+ getString(R.string.string_tian));
						//活动开始
						tvstarandend.setText(getString(R.string.string_activity_days));
						//时间
						Integer summs = (Integer)msg.obj;										
							// Example: 3725 s gives 0 days, 1 hour, 2 minutes and 5 seconds, shown
							// as "0:1:2:5" with no zero padding.
							Integer pday = summs /  86400;		//天	
							Integer pHH = (summs - pday * 86400) /  3600;//小时	
							Integer pMM = (summs -pday * 86400 - pHH * 3600) /  60;//分钟		
							Integer Pss = summs - pday * 86400 - pHH * 3600 - pMM * 60;//秒			
							tvcounttime.setText(pday+":"+pHH+":"+pMM+":"+Pss);
							
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		final BmPublicDetailsFragment noUseFragment=new BmPublicDetailsFragment(BmHCHShowListActivity.this,PublicWelfareActivitiesID);
		replaceFragment(noUseFragment);
		radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// pb1 shows the details fragment and pb2 shows the ranking list fragment; any
				// other id is ignored.
				switch (checkedId) {
				case R.id.pb1:
					BmPublicDetailsFragment noUseFragment=new BmPublicDetailsFragment(BmHCHShowListActivity.this,PublicWelfareActivitiesID);
						replaceFragment(noUseFragment);
					break;
				case R.id.pb2:
					BmPublicPMlistFragment outFragment=new BmPublicPMlistFragment(BmHCHShowListActivity.this,PublicWelfareActivitiesID);
					replaceFragment(outFragment);
					break;
				}
				
			}
		});
		r=new Runnable() {
			@Override
			public void run() {
				// Lowers sumdate and reposts every 1000 ms until it reaches 0; at 0 a final
				// message with 0 is sent and the loop stops.
				if(sumdate!=0 && sumdate != null){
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
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending tick so that the countdown stops after the activity is destroyed.
		handler.removeCallbacks(r);
	}
	private void INite() {
		tvleft=(TextView)findViewById(R.id.btleft);
		tvtitle=(TextView)findViewById(R.id.title);
		tvmk=(TextView)findViewById(R.id.h_h_mk);
		tvday=(TextView)findViewById(R.id.h_h_date);
		tvstarandend=(TextView)findViewById(R.id.h_h_starandend);
		tvcounttime=(TextView)findViewById(R.id.h_h_counttime);
		radio=(RadioGroup)findViewById(R.id.public_RadioGroup);
	}
	
	/**
	 * 改变fragment
	 *
	 */
	public void replaceFragment(Fragment fragment){
		// A committed transaction cannot be reused, so each swap begins a new one. Each fragment
		// replaces whatever is in public_linview.
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.public_linview, fragment);
		fragmentTransaction.commit();
	}
	
	/**
	 * 该接口用于获取活动详情
	 */
	public void GetPublicWelfareActivityBasicDetail(String PublicWelfareActivitiesID){
		// Sends the stored user ID and the activity ID to the result-summary endpoint.
		String url=BasUrl.BASURL + "api/PublicWelfareActivity/GetPublicWelfareActivityResultBasic";
		RequestParams params=new RequestParams();
		params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
		params.put("PublicWelfareActivitiesID", PublicWelfareActivitiesID);
		asyncHttpClient.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jm) {
				super.onSuccess(statusCode, headers, jm);
				// The reply is ignored if the activity was destroyed before it arrived, so no
				// countdown starts for a closed screen.
				if(statusCode==200 && !isDestroyed()){
					try {
						pa.setPublicWelfareActivitiesID(jm.getString("PublicWelfareActivitiesID"));
						pa.setCommunity_Name(jm.getString("Community_Name"));
						pa.setPublicWelfareActivitiesName(jm.getString("PublicWelfareActivitiesName"));
						pa.setTargetKilometer(jm.getInt("TargetKilometer"));
						pa.setActivitiesDay(jm.getInt("ActivitiesDay"));
						pa.setRestTotalSecond(jm.getInt("RestTotalSecond"));
						pa.setStatus(jm.getInt("Status"));
						// Set before posting r, which reads this field on its first run.
						sumdate=jm.getInt("RestTotalSecond");
						if(sumdate!=null){
							handler.post(r);
						}
						handler.sendEmptyMessage(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		});
	}
	
}
