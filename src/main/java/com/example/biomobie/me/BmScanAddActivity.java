/*
 * Shows the profile of a user found from a scanned code and lets the signed-in user invite that
 * person into their family. onCreate reads the own user id from the "phoneNameID" preferences and
 * the scanned id from the "Sucode" intent extra. ScanCallBack posts both ids to the family search
 * endpoint. Its response fills the shared bmScanInfo and sends message 34, and the handler picks
 * the visible state from that object. When the add button is shown, its click calls InviteJoin
 * with the locally stored user id and the scanned user's id.
 */
package com.example.biomobie.me;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.dao.BmMyInfoDAO;
import com.example.biomobie.dao.IBmMyInfoDAO;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmMyInfo;
import com.example.biomobie.po.BmScanInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BmScanAddActivity extends BasActivity {
	private TextView tvback;
	private TextView tname;
	private TextView tphone;
	private TextView tcode;
	private BmImageView bmImageView;
	private Button btok;
	/**
	 * Local profile of the signed-in user, loaded through the DAO; only its user id is read, as
	 * the inviter passed to InviteJoin.
	 */
	private BmMyInfo bm;

	private IBmMyInfoDAO bmMyInfoDAO;
	private SharedPreferences sharedPreferences;
	/**
	 * Written by the search response callback and read by the handler when message 34 arrives.
	 */
	private BmScanInfo bmScanInfo = new BmScanInfo();
	/**
	 * Scanned code from the launching intent; ScanCallBack sends it as PersonId.
	 */
	private String sbackid = "";
	private LinearLayout scancall;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = getSharedPreferences("phoneNameID", MODE_PRIVATE);
		setContentView(R.layout.scantoaddmyfamily_layout);
		tvback = (TextView) findViewById(R.id.back);
		tname = (TextView) findViewById(R.id.fscan_nick);
		tphone = (TextView) findViewById(R.id.fscan_phone);
		tcode = (TextView) findViewById(R.id.fscancode);
		btok = (Button) findViewById(R.id.fscan_add);
		scancall = (LinearLayout) findViewById(R.id.scancallback);
		bmImageView = (BmImageView) findViewById(R.id.fscan_head);
		sbackid = getIntent().getStringExtra("Sucode");
		ScanCallBack(sharedPreferences.getString("phoneNameID", ""), sbackid);
		bmMyInfoDAO = new BmMyInfoDAO(this);
		// Looked up with the same preference value that ScanCallBack sends as UserId, so bm and
		// the search refer to the same account.
		bm = bmMyInfoDAO.findById(sharedPreferences.getString("phoneNameID", ""));
		tvback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only message 34 is handled; ScanCallBack's success listener sends it once per
				// response.
				if (msg.what == 34) {
					// The scanned code is the user's own: the profile is shown but the add button
					// is hidden, so a user cannot invite themselves; tcode keeps its layout state.
					if (bmScanInfo.getUserId().equals(sharedPreferences.getString("phoneNameID", ""))) {
						btok.setVisibility(View.GONE);
						scancall.setVisibility(View.VISIBLE);
						bmImageView.setImageUrl(bmScanInfo.getHeadPortrait(),
								new ImageLoader(BmMyApplication.getQueues(), new BitmapCache()));
						bmImageView.setErrorImageResId(R.drawable.head);
						tname.setText(bmScanInfo.getName());
						tphone.setText(bmScanInfo.getPhoneNO());

					} else {
						scancall.setVisibility(View.VISIBLE);
						bmImageView.setImageUrl(bmScanInfo.getHeadPortrait(),
								new ImageLoader(BmMyApplication.getQueues(), new BitmapCache()));
						bmImageView.setErrorImageResId(R.drawable.head);
						tname.setText(bmScanInfo.getName());

						tphone.setText(bmScanInfo.getPhoneNO());
						// A status of 0 shows the disabled-user text and hides the button; any
						// other status goes on to the family check.
						int sop = bmScanInfo.getStatus();
						if (sop == 0) {
							tcode.setVisibility(View.VISIBLE);
							btok.setVisibility(View.GONE);

							tcode.setText(getString(R.string.user_was_disabled));

						} else {
							// 1 shows the already-family text with no button, and 0 shows the add
							// button. Any other value leaves tcode and btok as they were.
							int op = bmScanInfo.getIsAlreadlyFamailyPerson();
							if (op == 1) {
								tcode.setVisibility(View.VISIBLE);
								tcode.setText(getString(R.string.string_is_family));
								btok.setVisibility(View.GONE);
							} else if (op == 0) {
								tcode.setVisibility(View.GONE);
								btok.setVisibility(View.VISIBLE);
								// The listener is attached here, so a click uses the ids loaded by
								// this response.
								btok.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										InviteJoin(bm.getUseid(), bmScanInfo.getUserId());
									}
								});
							}
						}
					}
				}

			}

		};

	}

	public void ScanCallBack(final String useid, final String phone) {
		// The worker thread only builds the request and queues it. Volley runs the network call
		// itself and delivers both listeners on the main thread, so the toast and handler message
		// run on the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {

				String url = BasUrl.BASURL + "api/Family/SearchPersonByUserId";
				JSONObject object = new JSONObject();
				try {
					object.put("UserId", useid);
					object.put("PersonId", phone);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, url, object,
						new Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject jsonObject) {
								// A missing key makes getString or getInt throw, and the remaining
								// setters are skipped. Message 34 is still sent, so the handler
								// then works with a partly filled bmScanInfo.
								try {
									bmScanInfo.setUserId(jsonObject.getString("UserId"));
									bmScanInfo.setName(jsonObject.getString("Name"));
									bmScanInfo.setNickName(jsonObject.getString("NickName"));
									bmScanInfo.setGender(jsonObject.getString("Gender"));
									bmScanInfo.setHeadPortrait(jsonObject.getString("HeadPortrait"));
									bmScanInfo.setPhoneNO(jsonObject.getString("PhoneNO"));
									bmScanInfo
											.setIsAlreadlyFamailyPerson(jsonObject.getInt("IsAlreadlyFamailyPerson"));
									bmScanInfo.setMaxUseNumOfTimes(jsonObject.getInt("MaxUseNumOfTimes"));
									bmScanInfo.setUseTimes(jsonObject.getInt("UseTimes"));
									bmScanInfo.setTotalIntegral(jsonObject.getInt("TotalIntegral"));
									bmScanInfo.setStatus(jsonObject.getInt("Status"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								handler.sendEmptyMessage(34);
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								// On a network error no message is sent and the screen keeps its
								// initial layout.
								Toast.makeText(BmScanAddActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
							}
						});
				BmMyApplication.getQueues().add(jsonObjectRequest);
			}
		}).start();

	}

	/**
	 * useid is the inviter's user id; phone carries the invitee's user id and is sent as PersonId.
	 */
	public void InviteJoin(String useid, String phone) {
		String url = BasUrl.BASURL + "api/Family/InvitationPersonToFamily";
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("UserId", useid);
		hm.put("PersonId", phone);
		// The map becomes {"UserId": useid, "PersonId": phone}, the same keys the search request
		// uses.
		JSONObject object = new JSONObject(hm);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, url, object,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							boolean flag = jsonObject.getBoolean("IsSuccess");
							// On failure the server's ResponseMessage is shown as is. A reply
							// without IsSuccess throws into the catch, and no toast appears.
							if (flag) {
								Toast.makeText(BmScanAddActivity.this, R.string.string_send_success, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(BmScanAddActivity.this, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {


					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(BmScanAddActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
					}


				});
		BmMyApplication.getQueues().add(jsonObjectRequest);

	}
}
