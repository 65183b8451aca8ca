/*
 * Settings screen covering text size, new-message reminders, the alarm and about pages, a local
 * chat-cache clear, the binding page and logout. Choices persist in the "phoneNameID" preferences
 * file, which also holds the signed-in user's id under the key of the same name. Userid is read
 * from it once in onCreate and is sent by SetNewRemind and LoginOut. Picking a text size saves a
 * code "1", "2" or "3" under "fontsize" and relaunches this screen. Logout first asks the server
 * and, only on success, wipes local user data and preference keys, closes the collected activities
 * and stops push.
 */
package com.example.biomobie.me;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.StartTOActivity;
import com.example.biomobie.bluetooth.BmBluetooth;
import com.example.biomobie.dao.BmChatMsgDAO;
import com.example.biomobie.dao.BmMyInfoDAO;
import com.example.biomobie.me.clock.BmClockActivity;
import com.example.biomobie.myutils.dialog.CommonDialogNo;
import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.myutils.thecustom.ActivityCollector;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class BmSettingActivity extends BasActivity {
	private TextView tvback;
	private TextView sttingts;
	private RelativeLayout sttextsize;
	private ToggleButton TBnewmes;
	private RelativeLayout stclock;
	private RelativeLayout stabout;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private Button btout;
	private String Userid;
	private RelativeLayout stclean;
	private Handler handler;
	private LinearLayout about_bindingmiui;
	private LoadDialog pd;
	/**
	 * Mirrors the "NewmessageSet" preference: "1" means reminders on, "0" off.
	 */
	private String NewmessageSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = getSharedPreferences("phoneNameID", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		Userid = sharedPreferences.getString("phoneNameID", "");
		// Read before any view exists. "1" is labelled big and "3" small, and every other value,
		// including "" and "2", is labelled default.
		String size = sharedPreferences.getString("fontsize", "");
		handler = new Handler();
		setContentView(R.layout.setting_layout);
		pd = new LoadDialog(this, true, getString(R.string.string_is_out_now));
		tvback = (TextView) findViewById(R.id.back);
		sttingts = (TextView) findViewById(R.id.setting_textsize);
		stclean = (RelativeLayout) findViewById(R.id.setting_stclean);
		TBnewmes = (ToggleButton) findViewById(R.id.setting_tbnewmssage);
		sttextsize = (RelativeLayout) findViewById(R.id.setting_sttextsize);
		stclock = (RelativeLayout) findViewById(R.id.setting_stclock);
		stabout = (RelativeLayout) findViewById(R.id.setting_stabout);
		about_bindingmiui = (LinearLayout) findViewById(R.id.about_bindingmiui);
		btout = (Button) findViewById(R.id.button);
		tvback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The popup and its view are built once per screen instance and reused each time the
		// text-size row is tapped.
		final View sview = LayoutInflater.from(this).inflate(R.layout.settingtextsize_layout, null);
		final PopupWindow popupWindow = new PopupWindow(sview, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 判断开关状态
		try {
			// Any stored value other than "1", including the empty default when never set, leaves
			// the toggle off.
			NewmessageSet = sharedPreferences.getString("NewmessageSet", "");
			if (NewmessageSet.equals("1")) {
				TBnewmes.setChecked(true);
			} else {
				TBnewmes.setChecked(false);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// The listener is attached after the initial setChecked, so restoring the saved state does
		// not send a request to the server.
		TBnewmes.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The local preference is saved right after the call, whatever the server later
				// replies.
				if (isChecked) {
					NewmessageSet = "1";
					SetNewRemind(NewmessageSet);
				} else {
					NewmessageSet = "0";
					SetNewRemind(NewmessageSet);
				}
				editor.putString("NewmessageSet", NewmessageSet);
				editor.commit();
			}
		});
		if (size.equals("1")) {
			sttingts.setText(getString(R.string.string_textsize_big));
		} else if (size.equals("3")) {
			sttingts.setText(getString(R.string.string_textsize_little));
		} else {
			sttingts.setText(getString(R.string.string_textsize_default));
		}
		sttextsize.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap sets the background and re-registers the item listeners, replacing
				// those from the previous opening.
				ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.colocWhite));
				popupWindow.setBackgroundDrawable(dw);
				popupWindow.setFocusable(true);
				// Dims the whole window to 120/255, about 0.47 alpha, while the popup is open;
				// poponDismissListener sets it back to 1.
				backgroundAlpha(120 / 255f);
				LinearLayout setBig = (LinearLayout) sview.findViewById(R.id.stitem_big);
				LinearLayout setmid = (LinearLayout) sview.findViewById(R.id.stitem_mid);
				LinearLayout setsmall = (LinearLayout) sview.findViewById(R.id.stitem_small);
				LinearLayout setcale = (LinearLayout) sview.findViewById(R.id.stitem_calce);
				setBig.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						setTheme(R.style.bigsize);
						sttingts.setText(getString(R.string.string_textsize_big));
						editor.putString("fontsize", "1");
						editor.commit();
						// The screen is restarted with no transition animation and this instance
						// is finished, so it is built afresh after the new "fontsize" code is
						// committed.
						Intent intent = new Intent(BmSettingActivity.this, BmSettingActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.empty, R.anim.empty);
						finish();
						popupWindow.dismiss();
					}
				});
				setmid.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						setTheme(R.style.midsize);
						sttingts.setText(getString(R.string.string_textsize_default));
						// "2" is the default code; the label logic also treats any unknown value
						// as default.
						editor.putString("fontsize", "2");
						editor.commit();
						Intent intent = new Intent(BmSettingActivity.this, BmSettingActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.empty, R.anim.empty);
						finish();
						popupWindow.dismiss();
					}
				});
				setsmall.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						setTheme(R.style.smallsize);
						sttingts.setText(getString(R.string.string_textsize_little));
						editor.putString("fontsize", "3");
						editor.commit();
						Intent intent = new Intent(BmSettingActivity.this, BmSettingActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.empty, R.anim.empty);
						finish();
						popupWindow.dismiss();
					}
				});
				setcale.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel only closes the popup; no preference is written.
						popupWindow.dismiss();
					}
				});
				popupWindow.setAnimationStyle(R.style.popupAnimation);
				popupWindow.showAtLocation(sttextsize, Gravity.BOTTOM, 0, 0);
				// Registered on every opening, so each way of closing, by an item or otherwise,
				// restores the window alpha.
				popupWindow.setOnDismissListener(new poponDismissListener());
			}
		});

		stclock.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(BmSettingActivity.this, BmClockActivity.class);
				startActivity(in);
			}
		});
		stabout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BmSettingActivity.this, BmAboutActivity.class);
				startActivity(intent);
			}
		});

		btout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays up until LoginOut's listeners dismiss it on success, failure or
				// error.
				pd.show();
				LoginOut();
			}
		});

		stclean.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final LoadDialog lg = new LoadDialog(BmSettingActivity.this, true,
						getString(R.string.string_is_clear_now));
				lg.show();
				// After a fixed 2000 ms delay, the chat messages are deleted on the main thread,
				// then the dialog closes and a toast confirms.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						BmChatMsgDAO bm = new BmChatMsgDAO(BmSettingActivity.this);
						bm.delALLno();
						lg.dismiss();
						Toast.makeText(BmSettingActivity.this, R.string.string_clear_cache_success, Toast.LENGTH_SHORT)
								.show();
					}
				}, 2000);
			}
		});
		about_bindingmiui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BmSettingActivity.this, BmBindingMIUIActivity.class);
				startActivity(intent);
			}
		});
	}

	class poponDismissListener implements OnDismissListener {

		@Override
		public void onDismiss() {
			// Restores full window opacity after the popup's dimming.
			backgroundAlpha(1f);
		}
	}

	/**
	 * Changes the alpha of the whole activity window; 1f is opaque and 120/255f about 0.47.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * staust is "1" or "0". Success is only printed and errors are ignored, so the toggle and the
	 * stored preference are not reverted when the request fails.
	 */
	public void SetNewRemind(String staust) {
		String url = BasUrl.BASURL + "api/UserAccount/ChangeUserWhetherToAcceptMessage";
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put("UserId", Userid);
			obj.put("WhetherToAcceptMessage", staust);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, url, obj,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						System.out.println("设置" + jsonObject.toString());
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				});
		BmMyApplication.getQueues().add(jsonObjectRequest);
	}

	// 退出
	public void LoginOut() {
		// Runs before the request is sent, so the matching state is reset even when logout then
		// fails.
		BmBluetooth.getInstance().resetMatchingState();

		String url = BasUrl.BASURL + "api/UserAccount/LoginOut";
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put("UserId", Userid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, url, obj,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							boolean IsSuccess = jsonObject.getBoolean("IsSuccess");
							// Order on success: delete the local profile and chat messages,
							// dismiss the dialog, start the start screen, remove session keys,
							// then finish this and the collected activities and stop push.
							if (IsSuccess) {
								Intent intent = new Intent();
								BmMyInfoDAO bmMyInfoDAO = new BmMyInfoDAO(BmSettingActivity.this);
								bmMyInfoDAO.delByID(sharedPreferences.getString("phoneNameID", ""));
								BmChatMsgDAO bmChatMsgDAO = new BmChatMsgDAO(BmSettingActivity.this);
								bmChatMsgDAO.delALLno();
								SharedPreferences.Editor ed = sharedPreferences.edit();
								pd.dismiss();
								intent.setClass(BmSettingActivity.this, StartTOActivity.class);
								startActivity(intent);
								// Only these five keys are removed; "fontsize" and "NewmessageSet"
								// survive logout.
								ed.remove("phoneNameID");
								ed.remove("BlueToothAddress");
								ed.remove("BM_SerialNumber");
								ed.remove("BM_NumberOfCourse");
								ed.remove("BM_ExpirationTime");
								ed.commit();
								finish();
								overridePendingTransition(R.anim.empty, R.anim.empty);
								// Closes the activities held by ActivityCollector after the start
								// screen has been launched.
								ActivityCollector.FinishAll();
								// 停止极光推送
								JPushInterface.stopPush(getApplicationContext());
								JPushInterface.clearAllNotifications(getApplicationContext());

							} else {
								// Every failure path, including a reply without IsSuccess and a
								// network error, dismisses the dialog and shows the same failure
								// toast.
								pd.dismiss();
								Toast.makeText(BmSettingActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							pd.dismiss();
							Toast.makeText(BmSettingActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						pd.dismiss();
						Toast.makeText(BmSettingActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
					}
				});
		BmMyApplication.getQueues().add(jsonObjectRequest);

	}

		/**
		 * Posts the stored user id to the score endpoint. When IsSuccess is true and
		 * ResponseMessage is non-empty, that message is shown in a dialog titled with today's
		 * score; other replies and network errors show nothing.
		 */
		public void ToScore() {
			String urlString = BasUrl.BASURL + "api/ToScore/ToScore";
			JSONObject object = new JSONObject();
			try {
				object.put("UserId", sharedPreferences.getString("phoneNameID", ""));
			} catch (JSONException e) {
				e.printStackTrace();

			}
			JsonObjectRequest OAreques = new JsonObjectRequest(Method.POST, urlString, object,
					new Response.Listener<JSONObject>() {
						// 请求成功的监听器
						@Override
						public void onResponse(JSONObject jsonObject) {

							try {
								boolean isSuc = jsonObject.getBoolean("IsSuccess");

								if (isSuc) {
									// getString throws if ResponseMessage is absent; the catch
									// below then skips the dialog.
									if (jsonObject.getString("ResponseMessage") != null
											&& !jsonObject.getString("ResponseMessage").isEmpty()) {
										CommonDialogNo cg = new CommonDialogNo(BmSettingActivity.this);
										cg.setValue(jsonObject.getString("ResponseMessage"));
										cg.setTitle(getString(R.string.string_score_today));
										cg.show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}, new Response.ErrorListener() { // 请求失败的监听器
						@Override
						public void onErrorResponse(VolleyError volleyError) {
						}
					});
			BmMyApplication.getQueues().add(OAreques);
		}

}
