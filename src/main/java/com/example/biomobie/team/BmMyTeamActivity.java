/*
 * Shows the current user's team, with its header data, member list, focus and hobby tags and two
 * PK status rows, and offers leave, dissolve, settings, invite, QR code and share actions. Each
 * onResume clears the three lists and starts one of two loaders: getmyinfo (by team ID) when the
 * intent flagged IsWhitePerson, otherwise GetMyTeamDetail (by user ID). Either loader fills the
 * shared fields team, listcy, lsfocus, lshobbies, UserPosition, teamModel and bmdModel, then sends
 * message 38183 to the handler built in onCreate, which pushes all of them into the views. Leave
 * and dissolve post JSON through the application's Volley queue. On success they delete local chat
 * records for the team, set RESULT_OK and finish.
 */
package com.example.biomobie.team;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.adapter.BmMyTeamMembersAdapter;
import com.example.biomobie.dao.BmChatMsgDAO;
import com.example.biomobie.dao.IBmChatMsgDAO;
import com.example.biomobie.me.BmCouponsShowCodeActivity;
import com.example.biomobie.message.bmd.BmBMDListShowActivity;
import com.example.biomobie.message.pk.BmPKShowInfoActivity;
import com.example.biomobie.myutils.dialog.MyAlertDialog;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.ListHeightUtils;
import com.example.biomobie.myutils.thecustom.ShareAll;
import com.example.biomobie.po.Focus;
import com.example.biomobie.po.Hobbies;
import com.example.biomobie.po.MyTeamJoinTeamModel;
import com.example.biomobie.po.Team;
import com.example.biomobie.po.TeamMembers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的团队
 */
public class BmMyTeamActivity extends BasActivity {
	/**
	 * The value stored under key "phoneNameID" serves as the current user's ID in every request
	 * and when picking the user's own row for the personal share; it falls back to "" when absent.
	 */
	private SharedPreferences sharedPreferences;// 获取手机串码

	// 控件
	private TextView tvleft, tvright, tvout, tvdisteam;// 返回、设置、退出、解散按钮
	private BmImageView thead;// 头像
	private TextView tname;
	private TextView tkouhao;
	private TextView tjifei;
	private TextView tpaiming;
	private TextView ttype;
	private TextView tarea;
	private TextView thobby, tfocus;
	private TextView tchengyuan;
	private Button bttId;// 团队ID
	private Button btchengyuan;
	private ImageView ivjoin;
	private ListView listView;
	private TextView tvlanuchpk;// 我发起的挑战
	private TextView tvteampk;// 我所在的团队的PK
	private TextView tvshareteam, tvshareperson;// 分享
	private Handler handler;// 获取信息
	private LinearLayout linearLayout;// 二维码
	private LinearLayout lanuch, teampk;

	// 数据使用对象
	private AsyncHttpClient asyncHttpClient;
	// 数据模型
	private Team team;
	/**
	 * teamModel holds the PK this team launched and bmdModel the team PK it takes part in; both
	 * are created once in onCreate and overwritten setter by setter on each load, so earlier
	 * values stay until replaced.
	 */
	private MyTeamJoinTeamModel teamModel;
	private MyTeamJoinTeamModel bmdModel;
	private String shead;// 团队头像地址
	/**
	 * Starts as the intent extra (null if absent); GetMyTeamDetail replaces it with the loaded
	 * team's Team_ID; invite, QR code and dissolve read it at click time.
	 */
	private String TeamID;
	/**
	 * Read once in onCreate; decides which loader onResume calls.
	 */
	private boolean IsWhitePerson;
	/**
	 * These three lists are recreated empty on every onResume; getmyinfo appends to them while
	 * GetMyTeamDetail swaps in Gson-built lists, and the item click and personal share read listcy
	 * at click time.
	 */
	private List<TeamMembers> listcy;// 团队成员
	private List<Hobbies> lshobbies;// 创建团队的隶属兴趣
	private List<Focus> lsfocus;// 创建团队的隶属专注
	/**
	 * Rebuilt on every render with the listcy reference current at that moment.
	 */
	private BmMyTeamMembersAdapter cyAdapter;
	// 用户权限
	private Integer UserPosition = 0;
	// 数据库
	private IBmChatMsgDAO msgDAO;

	
	/**
	 * Builds views, models and the render handler and wires every click listener; no data is
	 * requested here, loading starts in onResume, which runs after onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede Inite, since findViewById only finds views once the layout is set.
		setContentView(R.layout.mteam_layout);
		// 获取手机标识
		sharedPreferences = getSharedPreferences("phoneNameID", MODE_PRIVATE);
		// 控件初始化
		Inite();
		Log.e("ddddd", sharedPreferences.getString("phoneNameID", ""));

		// Opened here and closed in onDestroy; used by leave and dissolve to delete local chat
		// records.
		msgDAO = new BmChatMsgDAO(this);

		// 初始化数据
		team = new Team();
		teamModel = new MyTeamJoinTeamModel();
		bmdModel = new MyTeamJoinTeamModel();
		asyncHttpClient = new AsyncHttpClient();

		// 获得团队id
		Intent intent = getIntent();
		TeamID = intent.getStringExtra("TeamID");
		IsWhitePerson = intent.getBooleanExtra("IsWhitePerson", false);

		// Handler
		handler = new Handler() {
			// Runs only when a loader sends 38183 after filling the shared fields; it reads them
			// as they stand, so nothing here should run before a load completes.
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 38183:
					shead = team.getTeamIcon();
					// 优化加载
					RequestQueue mQueue = BmMyApplication.getQueues();// 获取队列
					ImageLoader imageLoader = new ImageLoader(mQueue,
							new BitmapCache());// 创建图片加载对象
					// Loads the team icon URL through a Volley ImageLoader on the application-wide
					// queue, cached by BitmapCache.
					thead.setImageUrl(shead, imageLoader);
					tname.setText(team.getTeamName());
					// An empty or null slogan leaves whatever text the view already shows.
					if (!TextUtils.isEmpty(team.getTeamSlogan())) {
						tkouhao.setText(team.getTeamSlogan());
					}
					tjifei.setText(team.getTotalIntegral().toString());
					tpaiming.setText(team.getRank().toString());
					ttype.setText(team.getConfirmName());
					Log.e("GetMyTeamDetail", "team==null: " + (team == null) + "");
					// 地区
					if (TextUtils.isEmpty(team.getProvinceName())
							&& TextUtils.isEmpty(team.getCityName())) {
						tarea.setText(team.getCountriesName());
					} else {
						if (TextUtils.isEmpty(team.getCityName())) {
							tarea.setText(team.getCountriesName() + "\t"
									+ team.getProvinceName());
						} else {
							tarea.setText(team.getCountriesName() + "\t"
									+ team.getProvinceName() + "\t"
									+ team.getCityName());
						}
					}

					// 人数
					tchengyuan.setText("("
							+ team.getTeamPersonCount().toString() + "/"
							+ team.getTeamMaxPeopleNumberName() + ")");
					bttId.setText(team.getTeam_ID());
					// Both member counters use count/max: count 3 and max name "10" give "(3/10)"
					// above and the member string resource followed by "3/10" here.
					btchengyuan.setText(getString(R.string.string_member)
							+ team.getTeamPersonCount().toString() + "/"
							+ team.getTeamMaxPeopleNumberName());
					// 获得专注的列表
					String sfoc = "";
					// Each name is followed by a space, so ["Run","Swim"] gives "Run Swim " and an
					// empty list gives "".
					for (Focus fc : lsfocus) {
						sfoc = sfoc + fc.getFocusName() + " ";
					}
					// 获得兴趣的列表
					String shob = "";
					for (Hobbies hb : lshobbies) {
						shob = shob + hb.getHobbiesName() + " ";
					}
					tfocus.setText(sfoc);
					thobby.setText(shob);
					// A fresh adapter is attached on every render, so a reload with a new listcy
					// object still reaches the list.
					cyAdapter = new BmMyTeamMembersAdapter(BmMyTeamActivity.this, listcy);
					listView.setAdapter(cyAdapter);
					cyAdapter.notifyDataSetChanged();
					ListHeightUtils.setListViewHeightBasedOnChildren(listView);
					// 团队权限判断
					if (UserPosition == 0) {
						tvright.setVisibility(View.VISIBLE);
						tvout.setVisibility(View.GONE);
						tvdisteam.setVisibility(View.VISIBLE);
					} else {
						tvright.setVisibility(View.GONE);
						tvout.setVisibility(View.VISIBLE);
					}
					// 0没对战 2正在对战 4上次对战已结束
					// 发起的挑战
					switch (teamModel.getStatus()) {
					case 0:
						tvlanuchpk.setText(R.string.string_no_game_now);
						break;
					case 2:
						// With VSTeamName "X" and 5 hours left this shows "正在与X团队进行比赛(剩余:5小时）".
						tvlanuchpk.setText("正在与" + teamModel.getVSTeamName()
								+ "团队进行比赛(剩余:" + teamModel.getRestTotalHours()
								+ "小时）");
						lanuch.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent();
								intent.setClass(BmMyTeamActivity.this,
										BmPKShowInfoActivity.class);
								// The PK detail screen gets the PK id under "TeamPKId" and the
								// remaining hours under "sumdate".
								intent.putExtra("TeamPKId",
										teamModel.getTeamPKId());
								intent.putExtra("sumdate",
										teamModel.getRestTotalHours());
								startActivity(intent);
							}
						});
						break;
					case 4:
						tvlanuchpk.setText("与" + teamModel.getVSTeamName()
								+ "团队比赛已结束");
						break;
					}
					// 所在团队的团队PK
					switch (bmdModel.getStatus()) {
					case 0:
						tvteampk.setText("当前无任何比赛");
						break;
					case 2:
						tvteampk.setText("正在参加团队进行比赛(剩余:"
								+ bmdModel.getRestTotalHours() + "小时）");
						teampk.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent();
								intent.setClass(BmMyTeamActivity.this,
										BmBMDListShowActivity.class);
								intent.putExtra("TeamPKID",
										bmdModel.getTeamPKId());
								startActivity(intent);
							}
						});
						break;
					case 4:
						tvteampk.setText("团队比赛已结束");
						break;
					}

					break;

				default:
					break;
				}
			}
		};
		// 点击查看成员详情
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 成员列表为空时不处理
				if (listcy.isEmpty()) {
					return;
				} else {
					String PersonnelID = listcy.get(position)
							.getTeamPersonnelID();
					String TeamID = listcy.get(position).getTeamVGUID();
					Intent intent = new Intent();
					intent.putExtra("PersonnelID", PersonnelID);
					intent.putExtra("TeamID", TeamID);
					intent.putExtra("Team_ID", team.getTeam_ID());
					// UserPosition travels as a String, so the members screen receives "0" for
					// position 0.
					intent.putExtra("UserPosition", UserPosition.toString());
					intent.putExtra("ISWhiteUser", listcy.get(position).getISWhiteUser());
					intent.setClass(BmMyTeamActivity.this,
							BmMembersActivity.class);
					startActivity(intent);
				}

			}
		});
		// 返回
		tvleft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 退出团队
		tvout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Confirmation dialog; OK sends the team's VGUID to PersonExitTeam, while dissolve
				// below sends the TeamID field.
				final MyAlertDialog dialog = new MyAlertDialog(
						BmMyTeamActivity.this, R.style.Theme_dialog);
				dialog.show();
				dialog.setMessage("确定退出团队");
				dialog.setOKClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						PersonExitTeam(team.getVGUID());
						dialog.dismiss();
					}
				});
				dialog.setNoClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
			}
		});
		// 跳转到设置团队
		tvright.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(BmMyTeamActivity.this,
						BmSettingMyTeamActivity.class);
				// The team object and both lists are passed as Serializable extras; the lists come
				// from ArrayList or Gson-built lists at this point.
				intent.putExtra("team", team);
				intent.putExtra("lsfocus", (Serializable) lsfocus);
				intent.putExtra("lshobbies", (Serializable) lshobbies);
				startActivity(intent);
			}
		});
		// 邀请加入我的团队
		ivjoin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(BmMyTeamActivity.this,
						BmTeamInvitationActivity.class);
				intent.putExtra("TeamID", TeamID);
				startActivity(intent);
			}
		});
		// 显示团队二维码
		linearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(BmMyTeamActivity.this,
						BmCouponsShowCodeActivity.class);
				// The QR code screen receives the TeamID field as its "Code" extra.
				intent.putExtra("Code", TeamID);
				startActivity(intent);
				// The same animation resource is used for both the entering and the exiting
				// transition.
				overridePendingTransition(R.anim.in, R.anim.in);
			}
		});
		// 解散团队
		tvdisteam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final MyAlertDialog dialog = new MyAlertDialog(
						BmMyTeamActivity.this, R.style.Theme_dialog);
				dialog.show();
				dialog.setMessage("确定解散团队");
				dialog.setOKClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Dissolve sends the TeamID field, which after GetMyTeamDetail equals
						// team.getTeam_ID().
						DissolvedTeam(TeamID);
						dialog.dismiss();
					}
				});
				dialog.setNoClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
			}
		});
		// 分享团队
		tvshareteam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Team sharing needs both name and rank loaded; until a load succeeds either can
				// be null and the click does nothing.
				if (team.getTeamName() == null) {
					return;
				} else {
					if (team.getRank() == null) {
						return;
					} else {
						new ShareAll(BmMyTeamActivity.this, tvshareteam,
								"团队分享", "1", team.getTeamName(), team.getRank()
										.toString(), null, null, null, null,
								null);
					}
				}
			}
		});
		// 分享个人
		tvshareperson.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 获取个人排名
				String Rank = null;
				// Scans every member and keeps the rank of the last one whose TeamPersonnelID
				// equals the stored user ID; with no match Rank stays null and the share is
				// skipped.
				for (int i = 0; i < listcy.size(); i++) {
					TeamMembers teamMembers = listcy.get(i);
					if (teamMembers.getTeamPersonnelID().equals(
							sharedPreferences.getString("phoneNameID", ""))) {
						Rank = teamMembers.getRank();
					}
				}
				if (team.getTeamName() == null) {
					return;
				} else {
					if (team.getRank() == null) {
						return;
					} else {
						if (Rank == null) {
							return;
						} else {
							new ShareAll(BmMyTeamActivity.this,
									tvshareperson, "个人排名分享", "2",
									team.getTeamName(), team.getRank()
											.toString(), Rank, null, null, null,
									null);
						}
					}
				}

			}
		});
	}

	

	/**
	 * Closes the DAO opened in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		msgDAO.close();
	}

	/**
	 * Runs on first show and each time the screen returns to the foreground, for example after
	 * settings, so data is always reloaded.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 初始化成员集合list
		listcy = new ArrayList<TeamMembers>();
		lsfocus = new ArrayList<Focus>();
		lshobbies = new ArrayList<Hobbies>();
		// 获取团队成员信息
		if (IsWhitePerson) {
			getmyinfo(TeamID);
		} else {
			GetMyTeamDetail();
		}
	}

	// 初始化
	public void Inite() {
		// Binds every view field; must run after setContentView and before the listeners and
		// handler in onCreate touch these fields.
		tvleft = (TextView) findViewById(R.id.mteam_btleft);
		tvright = (TextView) findViewById(R.id.mteam_btright);
		tvout = (TextView) findViewById(R.id.mteam_tvOut);
		tvdisteam = (TextView) findViewById(R.id.disteam);
		thead = (BmImageView) findViewById(R.id.mteam_imghead);
		tname = (TextView) findViewById(R.id.mteam_tvtname);
		tkouhao = (TextView) findViewById(R.id.mteam_tvkohao);
		tjifei = (TextView) findViewById(R.id.mteam_jifei);
		tpaiming = (TextView) findViewById(R.id.mteam_tvpaiming);
		ttype = (TextView) findViewById(R.id.mteam_tvtype);
		tarea = (TextView) findViewById(R.id.mteam_tvarea);
		thobby = (TextView) findViewById(R.id.mteam_tvhobby);
		tfocus = (TextView) findViewById(R.id.mteam_tvfoucs);
		tchengyuan = (TextView) findViewById(R.id.mteam_tvchengyuan);
		tvlanuchpk = (TextView) findViewById(R.id.mteam_tvtiaozhan);
		tvteampk = (TextView) findViewById(R.id.mteam_tvteampk);
		tvshareteam = (TextView) findViewById(R.id.shar_team);
		tvshareperson = (TextView) findViewById(R.id.shar_teamperson);
		bttId = (Button) findViewById(R.id.mteam_btteameid);
		btchengyuan = (Button) findViewById(R.id.mteam_btteamechengyuan);
		ivjoin = (ImageView) findViewById(R.id.mteam_btjion);
		listView = (ListView) findViewById(R.id.meteam_listview);
		linearLayout = (LinearLayout) findViewById(R.id.my_team_code_lin);
		lanuch = (LinearLayout) findViewById(R.id.lintluanch);
		teampk = (LinearLayout) findViewById(R.id.linteampk);
	}

	// 获取团队原信息
	public void GetMyTeamDetail() {
		// The user ID is appended to the query string as userId.
		String url = BasUrl.BASURL + "api/Team/GetMyTeamDetailByUserId?userId="
				+ sharedPreferences.getString("phoneNameID", "");
		Log.w("GetMyTeamDetail", "phoneNameID: "
				+ sharedPreferences.getString("phoneNameID", ""));
		asyncHttpClient.get(this, url, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.w("GetMyTeamDetail", "onSuccess: " + response.toString());
				try {
					// Only a 200 response updates the fields; the JSON access below throws
					// JSONException when a key is missing, which skips the render and shows the
					// load-failed toast.
					if (statusCode == 200) {
						Gson gson = new Gson();
						String teams = response.getString("Team");
						// Replaces team with a new object and copies its Team_ID into TeamID for
						// the invite, QR code and dissolve actions.
						team = gson.fromJson(teams.toString(), Team.class);
						TeamID = team.getTeam_ID();
						// 获得用户的权限
						UserPosition = response.getInt("CurrentUserPosition");
						Log.e("GetMyTeamDetail",
								"UserPosition: " + String.valueOf(UserPosition));
						// 获取团队成员
						String tps = response.getString("TeamPerson");
						// The Gson results replace the empty lists from onResume, so nothing
						// accumulates across reloads here.
						listcy = gson.fromJson(tps.toString(),
								new TypeToken<List<TeamMembers>>() {
								}.getType());
						// 获取专注信息
						String foclist = response.getString("TeamFocusList");
						lsfocus = gson.fromJson(foclist,
								new TypeToken<List<Focus>>() {
								}.getType());
						String holist = response.getString("TeamHobbiesList");

						lshobbies = gson.fromJson(holist,
								new TypeToken<List<Hobbies>>() {
								}.getType());
						// 团队比赛模型
						String myTeamJoinTeamModel = response
								.getString("MyTeamJoinTeamModel");
						// The nested model is read as a string and parsed again, so a missing
						// TeamPKId, VSTeamName, Status or RestTotalHours aborts the load.
						JSONObject join = new JSONObject(myTeamJoinTeamModel);
						teamModel.setTeamPKId(join.getString("TeamPKId"));
						teamModel.setVSTeamName(join.getString("VSTeamName"));
						teamModel.setStatus(join.getInt("Status"));
						teamModel.setRestTotalHours(join
								.getInt("RestTotalHours"));
						System.out.println("发起PK+" + join.toString());
						// 团队比赛模型
						String myTeamJoinBMDPKModel = response
								.getString("MyTeamJoinBMDPKModel");
						JSONObject bmdpk = new JSONObject(myTeamJoinBMDPKModel);
						bmdModel.setTeamPKId(bmdpk.getString("TeamPKId"));
						// The BMD model's TeamPKName is stored through setVSTeamName; the handler
						// only reads its status, id and hours.
						bmdModel.setVSTeamName(bmdpk.getString("TeamPKName"));
						bmdModel.setStatus(bmdpk.getInt("Status"));
						bmdModel.setRestTotalHours(bmdpk
								.getInt("RestTotalHours"));
						System.out.println("团队所参与的团队PK+" + bmdpk.toString());

					}

					// Sent after the status check, so when no exception occurs the handler renders
					// even for a non-200 code, using whatever the fields already hold.
					handler.sendEmptyMessage(38183);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(BmMyTeamActivity.this, R.string.string_loading_failed,
							Toast.LENGTH_SHORT).show();
				}

			};
		});
	}

	// 成员退出团队
	public void PersonExitTeam(String teamid) {
		// Posts a JSON body with TeamID and UserID to the leave endpoint through Volley.
		String url = BasUrl.BASURL + "api/Team/PersonExitTeam";
		// 封装参数TeamID UserID
		JSONObject object = new JSONObject();
		try {
			object.put("TeamID", teamid);
			object.put("UserID", sharedPreferences.getString("phoneNameID", ""));
			System.out.println("TeamID"+teamid+"UserID"+sharedPreferences.getString("phoneNameID", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Method.POST, url, object,
				new com.android.volley.Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							// IsSuccess decides the branch; either way the server's
							// ResponseMessage is shown as the toast text.
							boolean flag = jsonObject.getBoolean("IsSuccess");
							System.out.println(jsonObject
									.getString("ResponseMessage"));
							if (flag) {
								Toast.makeText(BmMyTeamActivity.this,
										jsonObject.getString("ResponseMessage"),
										Toast.LENGTH_SHORT).show();
								// 删除掉团队情况
								msgDAO.delALL("3", team.getTeam_ID());
								Intent intent = new Intent();
								
								// RESULT_OK tells a caller that started this screen for a result
								// that the user left, then the screen closes.
								setResult(RESULT_OK, intent);
								finish();
							} else {
								Toast.makeText(BmMyTeamActivity.this,
										jsonObject.getString("ResponseMessage"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network or HTTP failures only show a toast; the screen stays open.
						Toast.makeText(BmMyTeamActivity.this, R.string.string_newword_request_failed,
								Toast.LENGTH_SHORT).show();
					}
				});
		// Uses the application-wide queue, the same one the icon loader uses.
		BmMyApplication.getQueues().add(jsonObjectRequest);

	}

	// 解散团队
	public void DissolvedTeam(String teamid) {
		// Same request shape as PersonExitTeam, sent to the dissolve endpoint with the given team
		// ID.
		String url = BasUrl.BASURL + "api/Team/DissolvedTeam";
		// 封装参数TeamID UserID
		JSONObject object = new JSONObject();
		try {
			object.put("TeamID", teamid);
			object.put("UserID", sharedPreferences.getString("phoneNameID", ""));
			System.out.println("TeamID"+teamid+"UserID"+sharedPreferences.getString("phoneNameID", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Method.POST, url, object,
				new com.android.volley.Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							boolean flag = jsonObject.getBoolean("IsSuccess");
							System.out.println(jsonObject
									.getString("ResponseMessage"));
							if (flag) {
								// Here the local records are deleted before the toast, the reverse
								// of the leave flow; the result is the same.
								msgDAO.delALL("3", team.getTeam_ID());
								Toast.makeText(BmMyTeamActivity.this,
										jsonObject.getString("ResponseMessage"),
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
								finish();
							} else {
								Toast.makeText(BmMyTeamActivity.this,
										jsonObject.getString("ResponseMessage"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(BmMyTeamActivity.this, R.string.string_newword_request_failed,
								Toast.LENGTH_SHORT).show();
					}
				});
		BmMyApplication.getQueues().add(jsonObjectRequest);

	}

	// 按团队ID获取团队信息
	public void getmyinfo(String TeamID) {
		// The TeamID parameter shadows the field, so this loader never updates the TeamID field;
		// the request goes as form parameters UserId and TeamId.
		String url = BasUrl.BASURL + "api/Team/GetTeamDetailByTeamId";
		// 封装参数
		RequestParams params = new RequestParams();
		params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
		params.put("TeamId", TeamID);
		asyncHttpClient.post(this, url, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Non-200 responses do nothing at all: no render and no toast.
				if (statusCode == 200) {
					try {
						Gson gson = new Gson();
						// 获得团队信息
						String teams = response.getString("Team");
						team = gson.fromJson(teams, Team.class);
						String TeamPerson = response.getString("TeamPerson");
						// Members are parsed field by field and appended to listcy, which relies
						// on onResume having just emptied it.
						JSONArray jsonArray = new JSONArray(TeamPerson);
						for (int i = 0; jsonArray.length() > i; i++) {
							JSONObject jtps = jsonArray.getJSONObject(i);
							TeamMembers tm = new TeamMembers();
							tm.setTeamVGUID(jtps.getString("TeamVGUID"));// 团队
							tm.setTeamPersonnelID(jtps
									.getString("TeamPersonnelID"));// 人员
							// TeamPosition, TeamPersonnelStatus and TotalIntegral arrive as
							// strings and are parsed to int, while the use counts are read as ints
							// directly.
							tm.setTeamPosition(Integer.parseInt(jtps
									.getString("TeamPosition")));// 团队权限
							tm.setTeamPersonnelStatus(Integer.parseInt((jtps
									.getString("TeamPersonnelStatus"))));
							tm.setName(jtps.getString("Name"));
							tm.setNickName(jtps.getString("NickName"));
							tm.setHeadPortrait(jtps.getString("HeadPortrait"));
							tm.setGender(jtps.getString("Gender"));
							tm.setPhoneNO(jtps.getString("PhoneNO"));
							tm.setPosition(jtps.getString("Position"));
							tm.setTotalIntegral(Integer.parseInt(jtps
									.getString("TotalIntegral")));
							tm.setRank(jtps.getString("Rank"));
							tm.setPraiseCount(jtps.getString("PraiseCount"));
							tm.setISPraise(jtps.getString("ISPraise"));
							tm.setTodayUseTimes(jtps.getInt("TodayUseTimes"));
							tm.setTotalUseTimes(jtps.getInt("TotalUseTimes"));
							tm.setISWhiteUser(jtps.getString("ISWhiteUser"));
							tm.setWhiteUserType(jtps.getString("WhiteUserType"));
							listcy.add(tm);
						}

						// 获得用户的权限
						UserPosition = response.getInt("CurrentUserPosition");

						String foclist = response.getString("TeamFocusList");
						// 获得专注信息
						JSONArray ary = new JSONArray(foclist);
						// Focus and hobby entries are appended the same way, each keeping its code
						// and display name.
						for (int i = 0; i < ary.length(); i++) {
							Focus focus = new Focus();
							JSONObject job = ary.getJSONObject(i);
							focus.setFocusCode(job.getInt("FocusCode"));
							focus.setFocusName(job.getString("FocusName"));
							lsfocus.add(focus);
						}

						// 获得兴趣信息
						String holist = response.getString("TeamHobbiesList");
						System.out.println("兴趣信息+" + holist);
						JSONArray hary = new JSONArray(holist);
						for (int i = 0; i < hary.length(); i++) {
							Hobbies hb = new Hobbies();
							JSONObject job = hary.getJSONObject(i);
							hb.setHobbiesCode(job.getInt("HobbiesCode"));
							hb.setHobbiesName(job.getString("HobbiesName"));
							lshobbies.add(hb);
						}
						// 团队比赛模型
						String MyTeamJoinTeamModel1 = response
								.getString("MyTeamJoinTeamModel");
						// The two PK models are filled exactly as in GetMyTeamDetail.
						JSONObject join = new JSONObject(MyTeamJoinTeamModel1);
						teamModel.setTeamPKId(join.getString("TeamPKId"));
						teamModel.setVSTeamName(join.getString("VSTeamName"));
						teamModel.setStatus(join.getInt("Status"));
						teamModel.setRestTotalHours(join
								.getInt("RestTotalHours"));
						System.out.println("发起PK+" + join.toString());
						// 团队比赛模型
						String MyTeamJoinBMDPKModel = response
								.getString("MyTeamJoinBMDPKModel");
						JSONObject bmdpk = new JSONObject(MyTeamJoinBMDPKModel);
						bmdModel.setTeamPKId(bmdpk.getString("TeamPKId"));
						bmdModel.setVSTeamName(bmdpk.getString("TeamPKName"));
						bmdModel.setStatus(bmdpk.getInt("Status"));
						bmdModel.setRestTotalHours(bmdpk
								.getInt("RestTotalHours"));
						System.out.println("团队所参与的团队PK+" + bmdpk.toString());
						// Unlike GetMyTeamDetail, rendering is triggered only after every field
						// has parsed and the code was 200.
						handler.sendEmptyMessage(38183);
					} catch (JSONException e) {
						e.printStackTrace();
						// A missing key aborts the whole load; fields already filled before the
						// failing key keep their new values, but no render happens.
						Toast.makeText(BmMyTeamActivity.this, R.string.string_loading_failed,
								Toast.LENGTH_SHORT).show();
					}
				}
			};
		});
	}
}
