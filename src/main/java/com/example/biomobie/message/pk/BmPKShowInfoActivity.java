/*
 * Screen that fetches one team challenge result by the ID passed in the launching Intent, then
 * shows both teams' names, percentages and icons, a per-day list and a countdown of remaining
 * seconds. GetTeamPKResult posts the request on a background thread and fills tresult, lsmodel and
 * sumdate from the reply. It then starts the Runnable r and sends message 1 to the Handler. On
 * message 1 the Handler binds the views. On any message whose obj is an Integer, it splits that
 * number of seconds into day, hour, minute and second text. r counts sumdate down once a second
 * until it reaches zero.
 */
package com.example.biomobie.message.pk;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.example.biomobie.R;
import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.ShareAll;
import com.example.biomobie.po.TeamPKModelList;
import com.example.biomobie.po.TeamPKResult;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmPKShowInfoActivity extends BasActivity {
	private ListView listView;
	/**
	 * Daily rows appended by the response loop; the same list object is handed to the adapter, so
	 * the adapter reads these entries directly.
	 */
	private List<TeamPKModelList> lsmodel = new ArrayList<TeamPKModelList>();
	private SyncHttpClient asyncHttpClient;
	private SharedPreferences sp;
	/**
	 * Filled by the response callback and read later by the Handler and by the click listeners it
	 * installs.
	 */
	private TeamPKResult tresult = new TeamPKResult();
	private TextView tvleftname,tvlefttv,tvrightname,tvrighttv;
	private TextView tvleft,tvright,tvlookover,tvstate,tday,tHH,tmm,tss;
	private BmImageView imlefhead,imrighthead;
	private String TeamPKID;
	private Handler handler;
	/**
	 * Taken from the Intent with default 0; 0 is treated as in progress, and any other value as
	 * finished.
	 */
	private Integer state = 0;
	/**
	 * Remaining seconds from the server; stays null until a 200 response is parsed, then r
	 * decrements it.
	 */
	private Integer sumdate;
	private Runnable r;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_pk_layout);
		// Preferences file from which the user id for the request is read.
		sp = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
		// Called after setContentView so findViewById can resolve the layout's views.
		Inite();
		// SyncHttpClient blocks the calling thread, which is why GetTeamPKResult runs it inside a
		// new Thread.
		asyncHttpClient = new SyncHttpClient();
		Intent intent = getIntent();
		TeamPKID = intent.getStringExtra("TeamPKId");
		state = intent.getIntExtra("state", 0);
		GetTeamPKResult(TeamPKID);
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Once the countdown reaches 0, pending posts of r are removed so it is not
				// rescheduled.
				if(sumdate==0)//判断任务是否已经结束
				{
					BmPKShowInfoActivity.this.handler.removeCallbacks(r);
				}
				// Only sendEmptyMessage(1) sets what to 1; countdown messages from obtainMessage()
				// keep what at 0, so they skip view binding.
				if (msg.what == 1) {
					BmAddTeamPKAdapter adapter = new BmAddTeamPKAdapter(BmPKShowInfoActivity.this, lsmodel);
					listView.setAdapter(adapter);
					tvleftname.setText(tresult.getTeamName1());
					tvrightname.setText(tresult.getTeamName2());
					tvlefttv.setText(tresult.getT1().toString()+"%");
					tvrighttv.setText(tresult.getT2().toString()+"%");
					// Each icon gets a new ImageLoader with its own BitmapCache.
					imlefhead.setImageUrl(tresult.getTeamIcon1(), new ImageLoader(BmMyApplication.getQueues(), new BitmapCache()));
					imrighthead.setImageUrl(tresult.getTeamIcon2(), new ImageLoader(BmMyApplication.getQueues(), new BitmapCache()));
					tvlookover.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(BmPKShowInfoActivity.this, BmPKShowListActivity.class);
							intent.putExtra("TeamPKID", tresult.getTeamPKID());
							intent.putExtra("MyTeam", tresult.getTeamName1());
							intent.putExtra("ElseTeam",tresult.getTeamName2());
							BmPKShowInfoActivity.this.startActivity(intent);
						}
					});
					// Closes the loading dialog opened in GetTeamPKResult.
					LoadDialog.dismiss(BmPKShowInfoActivity.this);
					// An in-progress challenge shares the current percentages.
					if(state==0)
					{
						tvstate.setText("比赛进行中");
						tvright.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								new ShareAll(BmPKShowInfoActivity.this,tvright,"团队挑战","3", 
										tresult.getTeamName1(), null, null, tresult.getTeamName2(), 
										null,tresult.getT1().toString()+"%",tresult.getT2().toString()+"%");
							}
						});
						
					}else {
						//判断比赛输赢
						tvstate.setText("比赛已结束");
						// A finished challenge compares T1 with T2 and shares win/lose labels, or
						// draw labels when they are equal.
						if(tresult.getT1()>tresult.getT2())
						{
							tvright.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									new ShareAll(BmPKShowInfoActivity.this,tvright,"团队挑战","3", 
											tresult.getTeamName1(), null, null, tresult.getTeamName2(), 
											null,"胜","负");
								}
							});
						}else if (tresult.getT1()<tresult.getT2()) {
							tvright.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									new ShareAll(BmPKShowInfoActivity.this,tvright,"团队挑战","3", 
											tresult.getTeamName1(), null, null, tresult.getTeamName2(), 
											null,"负","胜");
								}
							});
						}else {
							tvright.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									new ShareAll(BmPKShowInfoActivity.this,tvright,"团队挑战","3", 
											tresult.getTeamName1(), null, null, tresult.getTeamName2(), 
											null,"平","平");
								}
							});
						}
						
					}
				}
				try {
					// The empty message for what 1 has a null obj, so it skips this block;
					// countdown messages carry an Integer.
					Integer summs = (Integer) msg.obj;
					if (summs != null) {
						// Example: summs 90061 gives pday 1 (86400 s); 3661 s remain, so pHH 1;
						// then 61 s remain, so pMM 1 and Pss 1.
						Integer pday = summs / (60 * 60 * 24);
						Integer pHH = (summs - pday * 60 * 60 * 24) / (60 * 60);

						Integer pMM = (summs - pday * 60 * 60 * 24 - pHH * 60 * 60)
								/ 60;
						Integer Pss = summs - pday * 60 * 60 * 24 - pHH * 60 * 60
								- pMM * 60;
						tday.setText(pday.toString());
						tHH.setText(pHH.toString());
						tmm.setText(pMM.toString());
						tss.setText(Pss.toString());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				
			}
		};
		

		// Each run decrements sumdate, sends the new value and reschedules itself one second
		// later; at zero it sends 0 once and stops rescheduling.
		r = new Runnable() {
			

			@Override
			public void run() {
				if(sumdate!=0)
				{
					sumdate--;
					Message msg = handler.obtainMessage();
					msg.obj = sumdate;
					handler.sendMessage(msg);
					handler.postDelayed(r, 1000);
				}else {
					// Sends a final 0 so the display shows zeros and the Handler removes any
					// pending r.
					sumdate=0;
					Message msg = handler.obtainMessage();
					msg.obj = sumdate;
					handler.sendMessage(msg);
				}
			}
		};
		tvleft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending posts of r so the countdown does not keep rescheduling after the screen
		// is destroyed.
		handler.removeCallbacks(r);
	}
	/**
	 * Binds every view field from team_pk_layout; it must run before the Handler or listeners
	 * touch these fields.
	 */
	public void Inite(){
		tvleftname = (TextView) findViewById(R.id.pk_teamname1);
		tvlefttv = (TextView) findViewById(R.id.pk_lefttv);
		tvrightname = (TextView) findViewById(R.id.pk_teamname2);
		tvrighttv = (TextView) findViewById(R.id.pk_righttv);
		listView = (ListView) findViewById(R.id.pk_listview);
		tvleft = (TextView) findViewById(R.id.tvleft);
		tvright = (TextView) findViewById(R.id.tvright);
		imlefhead = (BmImageView) findViewById(R.id.pk_head1);
		imrighthead = (BmImageView) findViewById(R.id.pk_head2);
		tvlookover = (TextView) findViewById(R.id.pk_tv_lookover);
		tvstate = (TextView) findViewById(R.id.pk_state);
		tday = (TextView) findViewById(R.id.bmd_listshow_day);
		tHH = (TextView) findViewById(R.id.bmd_listshow_HH);
		tmm = (TextView) findViewById(R.id.bmd_listshow_MM);
		tss = (TextView) findViewById(R.id.bmd_listshow_SS);
	}

	public void GetTeamPKResult(final String TeamPKId) {
		// The dialog is dismissed on message 1, on either failure callback, or on a JSON error.
		LoadDialog.show(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = BasUrl.BASURL + "api/TeamPK/GetTeamPKResult";
				RequestParams params = new RequestParams();
				// An empty string is sent when no user id is stored.
				params.put("UserId", sp.getString("phoneNameID", ""));
				params.put("TeamPKId", TeamPKId);
				asyncHttpClient.post(BmPKShowInfoActivity.this, url, params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								try {
									// Only status 200 is parsed, but the countdown start and
									// message 1 below run for any successful callback.
									if (statusCode == 200) {
										//TeamPKTotalResultModel
										String ResultModel = response.getString("TeamPKTotalResultModel");
										JSONObject job = new JSONObject(ResultModel);
										tresult.setTeamPKID(job.getString("TeamPKID"));
										tresult.setT1(job.getInt("T1"));
										tresult.setT2(job.getInt("T2"));
										tresult.setTeamIcon1(job.getString("TeamIcon1"));
										tresult.setTeamIcon2(job.getString("TeamIcon2"));
										tresult.setTeamName1(job.getString("TeamName1"));
										tresult.setTeamName2(job.getString("TeamName2"));
										tresult.setRestTotalSeconds(job.getInt("RestTotalSeconds"));
										// Stored separately from tresult because r and the Handler
										// count it down.
										sumdate = job.getInt("RestTotalSeconds");
										String ModelList = response.getString("TeamPKDailyResultModelList");
										JSONArray jary = new JSONArray(ModelList);
										for (int i = 0; i < jary.length(); i++) {
											JSONObject bbo = jary.getJSONObject(i);
											TeamPKModelList tl = new TeamPKModelList();
											tl.setDate(bbo.getString("Date"));
											tl.setT1(bbo.getInt("T1"));
											tl.setT2(bbo.getInt("T2"));
											// Rows are appended without clearing the list first.
											lsmodel.add(tl);
										}

									}
									// For a non-200 reply sumdate stays null, so the countdown is
									// not started.
									if (sumdate != null) {
										handler.post(r);
									}
									System.out.println("团队进行中结果的时间："+String.valueOf(sumdate));
									// Triggers view binding on the main thread.
									handler.sendEmptyMessage(1);
								} catch (JSONException e) {
									e.printStackTrace();
									LoadDialog.dismiss(BmPKShowInfoActivity.this);
								}
							}

							// Failure with a JSON body only closes the dialog.
							@Override
							public void onFailure(int statusCode, Header[] headers,
									Throwable throwable, JSONObject errorResponse) {
								LoadDialog.dismiss(BmPKShowInfoActivity.this);
							}

							// Failure with a text body likewise only closes the dialog.
							@Override
							public void onFailure(int statusCode, Header[] headers,
									String responseString, Throwable throwable) {
								LoadDialog.dismiss(BmPKShowInfoActivity.this);
							}
						});
			}
		}).start();
	}
	/**
	 * One row per day, showing each team's percentage as a progress bar and as text, with the date
	 * on a button.
	 */
	class BmAddTeamPKAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private List<TeamPKModelList> lsmodel;
		private Context context;

		public BmAddTeamPKAdapter(Context context,
				List<TeamPKModelList> lsmodel) {
			this.lsmodel = lsmodel;
			this.context = context;
			// The inflater comes from the outer activity, not from the context argument.
			layoutInflater = LayoutInflater.from(BmPKShowInfoActivity.this);
		}

		@Override
		public int getCount() {
			return lsmodel.size();
		}

		@Override
		public Object getItem(int position) {
			return lsmodel.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// New rows are inflated once and their views cached in a ViewHolder tag; recycled rows
			// reuse that holder.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.ps_item_layout,
						null);
				vh.lefp = (ProgressBar) convertView.findViewById(R.id.ps_left);
				vh.rightp = (ProgressBar) convertView
						.findViewById(R.id.ps_right);
				vh.fbt = (Button) convertView.findViewById(R.id.ps_ctentr);
				vh.tvleft = (TextView) convertView
						.findViewById(R.id.pk_ptvleft);
				vh.tvright = (TextView) convertView
						.findViewById(R.id.pk_ptvright);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			try {
				TeamPKModelList tlist = lsmodel.get(position);
				// A date containing "-" is parsed as yyyy-MM-dd, one containing "/" as yyyy/MM/dd,
				// and either is shown as MM/dd.
				SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sim2 = new SimpleDateFormat("MM/dd");
				SimpleDateFormat sim3 = new SimpleDateFormat("yyyy/MM/dd");
				Date date = null;
				if(tlist.getDate().contains("-")){
					 date = sim.parse(tlist.getDate());
				}else if (tlist.getDate().contains("/")) {
					date = sim3.parse(tlist.getDate());
				}				
				// With neither separator, date stays null and format throws; the catch then skips
				// the rest of this row's binding.
				String Date = sim2.format(date);
				vh.lefp.setProgress(tlist.getT1());
				vh.rightp.setProgress(tlist.getT2());
				vh.fbt.setText(Date);
				vh.tvleft.setText(tlist.getT1()+"%");
				vh.tvright.setText(tlist.getT2()+"%");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Holds the row's child views so getView avoids repeated findViewById calls.
		 */
		public class ViewHolder {
			public ProgressBar lefp, rightp;
			public TextView tvleft,tvright;
			public Button fbt;
		}
	}

}
