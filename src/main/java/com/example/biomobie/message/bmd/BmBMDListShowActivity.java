/*
 * Shows the details of one team PK challenge, keeps a live countdown running and lets the user
 * open the team list or join. onResume takes the "TeamPKID" extra and posts it with the stored
 * user id to the detail endpoint. The success callback fills bmdmodel, sumdate and IsCanJoin,
 * builds the team list adapter, starts the countdown runnable and sends message 0. The handler
 * renders every field on each message it gets and splits the remaining seconds into day, hour,
 * minute and second. Each countdown tick sends such a message, so the whole screen and the join
 * button wiring are refreshed once per second.
 */
package com.example.biomobie.message.bmd;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.CircleProgressView;
import com.example.biomobie.myutils.thecustom.ListHeightUtils;
import com.example.biomobie.po.BMDTeamPKBasicModel;
import com.example.biomobie.po.BMDTeamPKTeamModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车轮战详情
 */
public class BmBMDListShowActivity extends BasActivity {
	/**
	 * Detail labels filled by the handler from bmdmodel each time it renders.
	 */
	private TextView tname, tnote, taddress, tstartdate, tenddate, ttype,
			tteamnum, tjoinnum;
	private TextView tse;
	private TextView tday, tHH, tmm, tss, tvleft;
	private ListView listView;
	private Button btlook,join;
	private Handler handler;
	private SharedPreferences sharedPreferences;
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Holds the parsed challenge detail; written by the network callback and read by the handler
	 * and click listeners.
	 */
	private BMDTeamPKBasicModel bmdmodel = new BMDTeamPKBasicModel();
	private Runnable r;
	private LayoutInflater inflate;
	private String TeamPKId;
	/**
	 * Remaining seconds of the current phase, counted down by r and passed on as whole days when
	 * joining; stays null until the first successful fetch.
	 */
	private Integer sumdate;
	/**
	 * Join flag copied from the response: 0 disables the join button, any other value wires up the
	 * join flow.
	 */
	private Integer IsCanJoin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same preference file and key supply the user id sent with the detail request.
		sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
		setContentView(R.layout.activity_centerlist_show_layout);
		asyncHttpClient = new AsyncHttpClient();
		// Must run before the listeners below, since it assigns btlook, tvleft and the other views
		// they use.
		INite();
		inflate = LayoutInflater.from(this);
		btlook.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BmBMDListShowActivity.this,
						BmBMDPKShowListActivity.class);
				// Passes the id from the loaded detail, not the intent extra.
				intent.putExtra("TeamPKID", bmdmodel.getTeamPKID());
				startActivity(intent);
			}
		});
		tvleft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// r reads handler only when it runs, so it can be built before handler is assigned.
		try {
			// 车轮战倒计时
			r = new Runnable() {

				public void run() {
					// Zero stops the countdown without sending a message; a negative value also
					// falls through and sends nothing.
					if (sumdate == 0)
						return;
					if (sumdate > 0) {
						sumdate--;
						// The new remaining seconds ride in msg.obj with what left at 0, so the
						// handler's what == 0 branch renders them.
						Message msg = handler.obtainMessage();
						msg.obj = sumdate;
						handler.sendMessage(msg);
						// Reschedules itself one second later; onPause and onDestroy remove it to
						// stop the loop.
						handler.postDelayed(r, 1000);
					}
				}
			};
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every message with what 0 rebuilds the whole screen from bmdmodel, not just the timer
		// digits.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					try {
						//0 不可加入  1可加入
						if (IsCanJoin == 0) {
							join.setBackgroundResource(R.drawable.btfive_bmd_joinno);
							join.setEnabled(false);
						}else{
							// A new popup and its view are created on each render, and the join
							// listener set below replaces the one from the previous tick.
							final View sview = inflate.inflate(
									R.layout.checkpassword_layout, null);
							final PopupWindow popupWindow = new PopupWindow(
									sview,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
							join.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									 final EditText tv_ok = (EditText) sview
											 .findViewById(R.id.input);
									 Button btok = (Button) sview
											 .findViewById(R.id.btok);
									  Button btno = (Button) sview
											  .findViewById(R.id.btno);
									  // Without a password the join screen opens straight away;
									  // with one the popup must accept it first.
									  if (bmdmodel.isNeedPassword()) {
										  ColorDrawable dw = new ColorDrawable(
													getResources()
															.getColor(R.color.colocWhite));
										  popupWindow.setBackgroundDrawable(dw);
										  // Focusable so the EditText inside the popup can take
										  // keyboard input; the window behind is dimmed to 120/255
										  // alpha until dismissal.
										  popupWindow.setFocusable(true);
										  backgroundAlpha(120 / 255f);
										  btok.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													// Plain string comparison with the password returned
													// by the detail request; on a mismatch the popup
													// stays open and a toast is shown.
													if (tv_ok.getText().toString()
															.equals(bmdmodel.getPassword())) {
														Intent in = new Intent();
														in.setClass(BmBMDListShowActivity.this,BmBMDJoinActivity.class);
														in.putExtra("BmdPKID", bmdmodel.getTeamPKID());
														in.putExtra("pnum", bmdmodel.getTeamPKMaxPeopleNumber());
														// Integer division keeps whole days only, e.g.
														// 200000 seconds gives 2, sent as the "tday" string.
														Integer sum = sumdate/(3600*24);
														in.putExtra("tday", sum.toString());
														startActivity(in);
														popupWindow.dismiss();
													}else{
														Toast.makeText(BmBMDListShowActivity.this, R.string.string_password_error,
																Toast.LENGTH_SHORT).show();
														
													}
												}
											});
										  	
											
										  	btno.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													popupWindow.dismiss();

												}
											});
										  	popupWindow.showAtLocation(join,Gravity.CENTER, 0, 0);
											// The dismiss listener restores full window alpha
											// whichever button closed the popup.
											popupWindow.setOnDismissListener(new poponDismissListener());	
									  }else{
										  Intent in = new Intent();
										  in.setClass(BmBMDListShowActivity.this,BmBMDJoinActivity.class);
											in.putExtra("BmdPKID", bmdmodel.getTeamPKID());
											in.putExtra("pnum", bmdmodel.getTeamPKMaxPeopleNumber());
											Integer sum = sumdate/(3600*24);
											in.putExtra("tday", sum.toString());
											startActivity(in);
									  }
									  
									  
								}
							});
						}
						// Status 0, 1 and 2 pick the countdown label; any other value leaves tse
						// unchanged.
						if (bmdmodel.getStatus() == 0) {
							tse.setText(R.string.distance_start_countdown);
						} else if (bmdmodel.getStatus() == 1) {
							tse.setText(R.string.distance_end_countdown);
						} else if (bmdmodel.getStatus() == 2) {
							tse.setText(getString(R.string.string_finish_challenge));
						}

						tname.setText(bmdmodel.getTeamPKName());

						// org.json returns the text "null" for a JSON null, so such values leave
						// the label untouched; content is trimmed first but the address is not.
						if (!bmdmodel.getPKContent().trim().equals("null")) {
							tnote.setText(bmdmodel.getPKContent());
						}
						if (!bmdmodel.getPKAddress().equals("null")) {
							taddress.setText(bmdmodel.getPKAddress());
						}
						try {
							SimpleDateFormat sf = new SimpleDateFormat(
									"yyyy-MM-dd");
							// Parsing then formatting keeps only the yyyy-MM-dd part, so a value
							// carrying a time after the date is shown as the date alone.
							Date sdate = sf.parse(bmdmodel.getPKStartTime()); // 开始
							Date edate = sf.parse(bmdmodel.getPKEndTime()); // 结束

							String star = sf.format(sdate);
							String end = sf.format(edate);
							tstartdate.setText(star);
							tenddate.setText(end);
						} catch (ParseException e) {
							e.printStackTrace();
						}

						ttype.setText(R.string.string_team_add);
						tteamnum.setText(bmdmodel.getTeamPKMaxPeopleNumber()
								+ "人");
						tjoinnum.setText(getString(R.string.string_participate_group) + "("
								+ bmdmodel.getActualTeamCount() + ")");

						// Remaining seconds from the countdown tick.
						Integer summs = (Integer) msg.obj;

						// Example: 90061 seconds gives 1 day, (90061 - 86400) / 3600 = 1 hour, 61
						// / 60 = 1 minute and 1 second.
						Integer pday = summs / (24 * 3600);

						Integer pHH = (summs - pday * (24 * 3600)) / 3600;
						Integer pMM = (summs - pday * (24 * 3600) - (pHH * 3600)) / 60;

						Integer Pss = summs - pday * (24 * 3600) - pHH * 3600
								- pMM * 60;
						tday.setText(pday.toString());
						tHH.setText(pHH.toString());
						tmm.setText(pMM.toString());
						tss.setText(Pss.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		};
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the countdown while paused; onResume fetches again and restarts it from the
		// server's value.
		handler.removeCallbacks(r);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(r);
	}

	/**
	 * Binds all view fields; every other method here assumes they are set.
	 */
	private void INite() {
		tname = (TextView) findViewById(R.id.bmd_listshow_name);
		tnote = (TextView) findViewById(R.id.bmd_listshow_show);
		taddress = (TextView) findViewById(R.id.bmd_listshow_address);
		tstartdate = (TextView) findViewById(R.id.bmd_listshow_startdate);
		tenddate = (TextView) findViewById(R.id.bmd_listshow_enddate);
		ttype = (TextView) findViewById(R.id.bmd_listshow_type);
		tjoinnum = (TextView) findViewById(R.id.bmd_listshow_canbaoteam);
		tteamnum = (TextView) findViewById(R.id.bmd_listshow_onteam_num);
		tday = (TextView) findViewById(R.id.bmd_listshow_day);
		tHH = (TextView) findViewById(R.id.bmd_listshow_HH);
		tmm = (TextView) findViewById(R.id.bmd_listshow_MM);
		tss = (TextView) findViewById(R.id.bmd_listshow_SS);
		tvleft = (TextView) findViewById(R.id.btleft);
		tse = (TextView) findViewById(R.id.bmd_listshow_se);
		listView = (ListView) findViewById(R.id.bmd_listshow_listview);
		btlook = (Button) findViewById(R.id.bmd_listshow_bt);
		join = (Button) findViewById(R.id.bmd_listshow_btjoin);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, so returning from the join screen shows fresh counts and
		// time.
		TeamPKId = getIntent().getStringExtra("TeamPKID");
		GetBMDTeamPKDetail(TeamPKId);
	}

	public void GetBMDTeamPKDetail(String TeamPKId) {
		String url = BasUrl.BASURL + "api/TeamPK/GetBMDTeamPKDetail";
		RequestParams params = new RequestParams();
		// An empty id is sent if the preference was never stored.
		params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
		params.put("TeamPKId", TeamPKId);

		asyncHttpClient.post(url, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Only a 200 response is handled; any other status leaves the screen as it
						// was.
						if (statusCode == 200) {
							try {
								// The model is read as text and parsed again, which works whether
								// the server sends a nested object or a JSON string.
								String BMd = response
										.getString("BMDTeamPKBasicModel");
								JSONObject jm = new JSONObject(BMd);
								bmdmodel.setTeamPKID(jm.getString("TeamPKID"));
								bmdmodel.setStatus(jm.getInt("Status"));
								bmdmodel.setRestTotalSeconds(jm
										.getInt("RestTotalSeconds"));

								// Seeds the countdown with the server's remaining seconds.
								sumdate = jm.getInt("RestTotalSeconds");
								
								bmdmodel.setActualTeamCount(jm
										.getString("ActualTeamCount"));
								//是否能加入(0不可以，1可以)
								bmdmodel.setIsCanJoin(jm
										.getInt("IsCanJoin"));
								IsCanJoin = jm
										.getInt("IsCanJoin");
								bmdmodel.setPKAddress(jm.getString("PKAddress"));
								bmdmodel.setPKContent(jm.getString("PKContent"));
								bmdmodel.setPKStartTime(jm
										.getString("PKStartTime"));
								bmdmodel.setPKEndTime(jm.getString("PKEndTime"));
								bmdmodel.setTeamPKMaxPeopleNumber(jm
										.getString("TeamPKMaxPeopleNumber"));
								bmdmodel.setTeamPKName(jm
										.getString("TeamPKName"));
								bmdmodel.setTeamPKNumber(jm
										.getString("TeamPKNumber"));
								bmdmodel.setNeedPassword(jm
										.getBoolean("IsNeedPassword"));
								bmdmodel.setPassword(jm.getString("Password"));

								// Queued before message 0 below, so the first tick runs ahead of
								// it.
								if (sumdate != null) {
									handler.post(r);
								}
								// Each team entry supplies name, result, id and icon URL for one
								// list row.
								String listeam = response
										.getString("BMDTeamPKTeamModelList");
								JSONArray jay = new JSONArray(listeam);
								List<BMDTeamPKTeamModel> lsbmd = new ArrayList<>();
								for (int i = 0; i < jay.length(); i++) {
									JSONObject job = jay.getJSONObject(i);
									BMDTeamPKTeamModel bmd = new BMDTeamPKTeamModel();
									bmd.setTeamName(job.getString("TeamName"));
									bmd.setResult(job.getInt("Result"));
									bmd.setTeam_ID(job.getString("Team_ID"));
									bmd.setTeamIcon(job.getString("TeamIcon"));
									lsbmd.add(bmd);
								}
								BmTeamPKAdapter mAdapter = new BmTeamPKAdapter(
										lsbmd);
								listView.setAdapter(mAdapter);
								ListHeightUtils
										.setListViewHeightBasedOnChildren(listView);
								// Triggers a render; IsCanJoin and bmdmodel are already set above,
								// which the handler needs.
								handler.sendEmptyMessage(0);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});

	}

	/**
	 * Returns the window to full opacity after the password popup closes.
	 */
	class poponDismissListener implements OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);

		}

	}

	/**
	 * Sets the alpha of the whole activity window, from 0.0 transparent to 1.0 opaque.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * Lists the teams in the challenge, loading icons through Volley's ImageLoader on the
	 * application queue with a BitmapCache.
	 */
	public class BmTeamPKAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private RequestQueue queue;
		private ImageLoader imageLoader;
		List<BMDTeamPKTeamModel> lsbmd;

		public BmTeamPKAdapter(List<BMDTeamPKTeamModel> lsbmd) {
			this.lsbmd = lsbmd;
			queue = BmMyApplication.getQueues();
			imageLoader = new ImageLoader(queue, new BitmapCache());
			layoutInflater = LayoutInflater.from(BmBMDListShowActivity.this);
		}

		@Override
		public int getCount() {

			return lsbmd.size();
		}

		@Override
		public Object getItem(int i) {

			return lsbmd.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Reuses recycled rows via the ViewHolder stored in the tag, inflating and binding views
		 * only when none is passed in.
		 */
		@Override
		public View getView(int i, View contentView, ViewGroup viewGroup) {
			ViewHolder vh;
			if (contentView == null) {
				vh = new ViewHolder();
				contentView = layoutInflater.inflate(
						R.layout.pk_bmd_team_list_layout, null);
				vh.name = (TextView) contentView
						.findViewById(R.id.pk_list_NIckname);
				vh.cvp = (CircleProgressView) contentView
						.findViewById(R.id.list_proview);
				vh.imghead = (BmImageView) contentView
						.findViewById(R.id.pk_list_head);
				contentView.setTag(vh);
			} else {
				vh = (ViewHolder) contentView.getTag();
			}

			try {

				BMDTeamPKTeamModel tlist = lsbmd.get(i);
				vh.imghead.setImageUrl(tlist.getTeamIcon(), imageLoader);
				// Result is shown against a maximum of 100 on the circular progress view.
				vh.cvp.setMaxProgress(100);
				vh.cvp.setProgress(tlist.getResult());
				vh.cvp.setColor(getResources().getColor(R.color.Hf_color));
				vh.name.setText(tlist.getTeamName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return contentView;
		}

		public class ViewHolder {
			public TextView name;
			CircleProgressView cvp;
			public BmImageView imghead;
		}

	}
}
