/*
 * Runs one team's group chat screen, using the team id and name passed in the launching intent.
 * Messages come from the local chat store, filtered by receiver type SendType and the team id, and
 * are kept in lmsg, which backs the list adapter. A self-rescheduling runnable re-reads the store
 * every 3 seconds, marks unread messages read, shows a popup when one mentions the user's
 * nickname, and hands the fresh list to a Handler that replaces lmsg's contents. Text and
 * uploaded-image URLs go out through BmSendMsg and are echoed locally at once. Typing "@" opens a
 * member picker whose result is appended to the input and gathered as receiver ids for the next
 * send. The top bar also files complaints, checks PK permission, and opens team details after a
 * whitelist check.
 */
package com.example.biomobie.chat;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.adapter.BmChatAdapter;
import com.example.biomobie.dao.BmChatMsgDAO;
import com.example.biomobie.dao.BmMyInfoDAO;
import com.example.biomobie.dao.IBmChatMsgDAO;
import com.example.biomobie.dao.IBmMyInfoDAO;
import com.example.biomobie.message.pk.BmPKStartActivity;
import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmHeadChangeUtils;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.BmSendMsg;
import com.example.biomobie.myutils.thecustom.NoDoubleClick;
import com.example.biomobie.po.BmMassage;
import com.example.biomobie.po.BmMyInfo;
import com.example.biomobie.team.BmMyTeamActivity;
import com.example.biomobie.utils.PictureSelectorUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmTeamChatActivity extends BasActivity {

	private ListView chatlistview;
	private TextView tvleft,tvright,tvtitle,tvpk,tvcomplain;
	private EditText etmasg;
	private Button btsmile;
	private CheckBox addphoto;
	private LinearLayout linaddphoto;
	private ImageView Photoalbum,camera;
	/**
	 * Result of the first store read in onCreate; it is only copied into lmsg, and the refresh
	 * loop uses its own local list.
	 */
	private List<BmMassage> lsbmsg;
	
	private BmChatAdapter adapter;
	private IBmChatMsgDAO chatMsgDAO;
	private IBmMyInfoDAO  bmMyInfoDAO;
	
	private BmSendMsg bsend;
	
	/**
	 * Current user's id from the "phoneNameID" preference, or "" if unset; userId is read from the
	 * same key.
	 */
	private String meid;
	private String Team_id;	
	private String TeamName;
	private String userId;
	/**
	 * Receiver type used for every store query, send and locally saved message on this screen.
	 */
	private String SendType="3";
	
	private File file; 
	private Handler handler;
	private SharedPreferences sp;
	private SharedPreferences sharedPreferences;
	/**
	 * Store-polling task; each run posts itself again after 3000 ms, and only onDestroy stops it.
	 */
	private Runnable mesrunnable;
	private AsyncHttpClient asyncHttpClient;
	
	/**
	 * The adapter's own list, so it is always changed in place (clear/add) and never reassigned;
	 * otherwise the adapter would keep showing the old list.
	 */
	private List<BmMassage> lmsg = new ArrayList<BmMassage>();
	/**
	 * Message count after the previous refresh, compared with the new count to decide whether to
	 * scroll to the bottom.
	 */
	private Integer size=0;
	LoadDialog mLoadDialog;
	/**
	 * Maps keyed "ReceiverID", one per member picked after typing "@"; they are passed to
	 * AddChatMessageAT and cleared when a text containing "@" is sent.
	 */
	private List<HashMap> listReciveID = new ArrayList<HashMap>();
	/**
	 * Trimmed input text, written by both filterData and afterTextChanged.
	 */
	private String mKeyWord = "";
	
	private final int REQUEST_CODE_CAMERA = 1000;
	private final int REQUEST_CODE_GALLERY = 1001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Shown while a complaint is submitting and dismissed in both network callbacks.
		mLoadDialog = new LoadDialog(this, false, "正在提交...");
		setContentView(R.layout.chat);		
		sp = getSharedPreferences("phoneNameID",Context.MODE_PRIVATE);
		// Views must be bound before the listeners below are attached to them.
		innitview();
		bsend = new BmSendMsg();
		chatMsgDAO = new BmChatMsgDAO(this);	
		bmMyInfoDAO = new BmMyInfoDAO(this);
		
		meid=sp.getString("phoneNameID", "");
		
		asyncHttpClient = new AsyncHttpClient();
        
		Intent intent = getIntent();							
		Team_id = intent.getStringExtra("Team_id");
		TeamName = intent.getStringExtra("TeamName");
		tvtitle.setText(TeamName);

		// Asynchronous; tvpk only changes when the response arrives, and on a network error it
		// keeps its layout visibility.
		IsHaveLaunchPKPermisition(meid);
		
		userId = sp.getString("phoneNameID", "");
		chatlistview.setScrollingCacheEnabled(true);
		
		//投诉意见
		tvcomplain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops taps that come too soon after the previous one, so the dialog is not
				// opened twice.
				if (NoDoubleClick.isFastDoubleClick()) {
					return;
				}
				final EditText inputServer = new EditText(BmTeamChatActivity.this);
				inputServer.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				inputServer.setMinHeight(100);
				inputServer.setMinLines(10);
				inputServer.setGravity(Gravity.TOP);
				inputServer.setSingleLine(false);
				inputServer.setHorizontallyScrolling(false);
				inputServer.setHint("请输入投诉内容:");

				AlertDialog.Builder builder = new AlertDialog.Builder(BmTeamChatActivity.this, 5);
				builder.setTitle("投诉").setView(inputServer)
						.setNegativeButton("取消", null);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// An empty complaint only shows a toast and leaves the dialog's result
						// unsent.
						if (TextUtils.isEmpty(inputServer.getText())) {
							Toast.makeText(BmTeamChatActivity.this, "请输入描述", Toast.LENGTH_SHORT).show();
							return;
						}
						try {
							mLoadDialog.show();
							JSONArray jsonArray = new JSONArray();
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("UserId", userId);
							jsonObject.put("R7SerialNumber", "00000000");//R7设备SN
							jsonObject.put("Remark", inputServer.getText());
							jsonObject.put("RepairType", 1);
							jsonObject.put("Name", "test");
							jsonObject.put("PhoneNo", "13100000000");
							jsonObject.put("ImgList", jsonArray);			
							// Team id and name are joined without a separator, e.g. id "12" and
							// name "Run" give "teamid:12teamname:Run".
							jsonObject.put("Address","teamid:"+Team_id+"teamname:"+TeamName);
							MediaType JSON = MediaType.parse("application/json");
							RequestBody body = RequestBody.create(JSON, jsonObject.toString());							
							// A new client is built for each submission, with 60-second connect,
							// read and write timeouts.
							OkHttpClient okHttpClient = new OkHttpClient.Builder()
									.readTimeout(60, TimeUnit.SECONDS)
									.writeTimeout(60, TimeUnit.SECONDS)
									.connectTimeout(60, TimeUnit.SECONDS)
									.build();
							Request request = new Request.Builder()
									.url(BasUrl.BASURL + "api/Repair/AddRepair")
									.post(body)
									.build();
							// enqueue returns at once; both callbacks run on an OkHttp background
							// thread, which is why each Toast is posted with runOnUiThread.
							okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
								@Override
								public void onFailure(okhttp3.Call call, IOException e) {
									mLoadDialog.dismiss();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(BmTeamChatActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
										}
									});
								}

								@Override
								public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
									// When IsSuccess is false nothing is shown, and a body that is
									// not valid JSON is only logged.
									String result = response.body().string();
									try {
										mLoadDialog.dismiss();
										JSONObject jsonObject = new JSONObject(result);
										boolean isSuccess = jsonObject.getBoolean("IsSuccess");
										if (isSuccess){
											final String ResponseMessage = jsonObject.getString("ResponseMessage");
											// 回调在后台线程,Toast 需在主线程显示
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(BmTeamChatActivity.this, ResponseMessage, Toast.LENGTH_SHORT).show();
												}
											});
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				builder.show();
				
			}
		});
		
		//发送消息
		btsmile.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Empty input sends nothing; whitespace-only text is not empty, so it is still
				// sent.
				if(etmasg.getText().toString().isEmpty()){
					return;
				} else {
					// Mention recipients are registered before the text goes out and cleared
					// straight after, so they are not reused for the next message; this runs even
					// if no member was picked.
					if(etmasg.getText().toString().contains("@")){
						bsend.AddChatMessageAT(meid,Team_id,listReciveID,SendType,null);
						listReciveID.clear();
					}
				}
				// Sending and the local echo are separate: the message is saved with status 1 so
				// the next refresh treats it as read and never pops a mention for it.
				bsend.Send(BmTeamChatActivity.this,Team_id, SendType, etmasg.getText().toString());
				BmMassage bmMassage = new BmMassage();
				BmMyInfo info = bmMyInfoDAO.findById(meid);
				bmMassage.setContent(etmasg.getText().toString());
				bmMassage.setSenderID(meid);
				bmMassage.setReceiverType(SendType);
				bmMassage.setReceiverID(Team_id);
				bmMassage.setSenderNickName(info.getNickName());
				bmMassage.setSenderHeadImg(info.getHeadPortrait());
				bmMassage.setVCRTTIME(new Date());
				bmMassage.setStatus(1);	
				chatMsgDAO.save(bmMassage);	
				lmsg.add(bmMassage);
				adapter.notifyDataSetChanged();
				// Scrolls to the newest row, which is the one just added.
				chatlistview.setSelection(adapter.getCount() - 1);
				// Clearing fires the TextWatcher with empty text, and filterData returns early on
				// empty text.
				etmasg.setText(null);
			}
		});
		tvleft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    finish();
			}
		});
		tvright.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (NoDoubleClick.isFastDoubleClick()) {
					return;
				}
				// The team screen opens only after the whitelist response, inside
				// GetIsWhitePerson.
				GetIsWhitePerson();
			}
		});
		tvpk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (NoDoubleClick.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(BmTeamChatActivity.this, BmPKStartActivity.class);
				intent.putExtra("TeamID",Team_id);
				// Request code 5 is handled in onActivityResult, which closes this screen when the
				// result carries a "finish" extra.
				startActivityForResult(intent, 5);
			}
		});	
		lsbmsg=chatMsgDAO.findByTypeAndgroupid(SendType,Team_id);	
		for (int i = 0; i < lsbmsg.size(); i++) {
			BmMassage bm = lsbmsg.get(i);
			lmsg.add(bm);
		}			
		adapter = new BmChatAdapter(BmTeamChatActivity.this, lmsg);
		chatlistview.setAdapter(adapter);
		// Shows the newest message first; with an empty list the position is -1.
		chatlistview.setSelection(adapter.getCount() - 1); //默认显示底部
		// Made on the main thread in onCreate, so both handleMessage and the polling runnable
		// posted to it run on the UI thread.
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				List<BmMassage> lm = (List<BmMassage>) msg.getData().get("ls");
				// Contents are replaced rather than appended, so the list mirrors the store after
				// each refresh, including messages saved by other code.
				lmsg.clear();
				for (int i = 0; i < lm.size(); i++) {
					BmMassage bm = lm.get(i);
					lmsg.add(bm);
				}
				adapter.notifyDataSetChanged();
				// Scrolls only when the count changed: 20 to 21 messages jumps to the bottom,
				// while 20 to 20 keeps the user's scroll position.
				if(lmsg.size()==size){
					
				}else {
					chatlistview.setSelection(adapter.getCount() - 1);
				}
				size=lmsg.size();
			};
		};
		mesrunnable = new Runnable() {
			
			@Override
			public void run() {
				// Each run reads the whole conversation; status 0 counts as unread and is set to
				// 1, and every message is written back, read or not.
				List<BmMassage> lsbmsg = chatMsgDAO.findByTypeAndgroupid(SendType,Team_id);
				List<BmMassage> lsbmsgokread = new ArrayList<BmMassage>();
				BmMyInfo bm = bmMyInfoDAO.findById(meid);
				for (int i = 0; i < lsbmsg.size(); i++) {
					BmMassage massage = lsbmsg.get(i);
					if(massage.getStatus()==0){
						// A mention is detected by the literal "@" plus the user's current
						// nickname anywhere in the content.
						if(massage.getContent().contains("@"+bm.getNickName()))
						{
							Popping(massage.getSenderNickName()+"@"+getString(R.string.string_at_me));
						}
						massage.setStatus(1);
					}
					lsbmsgokread.add(massage);
					chatMsgDAO.UpdateMessage(massage);
				} 
				// Rescheduled before the result is delivered, so the 3-second loop keeps running
				// whatever happens after.
				handler.postDelayed(mesrunnable, 3000);
				
				Message message= handler.obtainMessage();
				Bundle bd = new Bundle();
				// The list travels in the Bundle under "ls", the key handleMessage reads.
				bd.putSerializable("ls", (Serializable) lsbmsgokread);//序列化,要注意转化(Serializable)
				message.setData(bd);
				handler.sendMessage(message);
			}
		};
		// First refresh runs as soon as the main thread is free; later ones follow every 3
		// seconds.
		handler.post(mesrunnable);
		addphoto.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {			
				// Checking shows the photo panel and hides the soft keyboard; unchecking only
				// hides the panel.
				if(isChecked){
					linaddphoto.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(buttonView.getWindowToken(),  
					                     InputMethodManager.HIDE_NOT_ALWAYS);
				}else {
					linaddphoto.setVisibility(View.GONE);
				}
			}
		});
		etmasg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the input hides the photo panel but does not uncheck the toggle.
				linaddphoto.setVisibility(View.GONE);
			}
		});
		camera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Permission request code 10 is answered in onRequestPermissionsResult; activity
				// request code 10 in onActivityResult is a separate path.
				if (ContextCompat.checkSelfPermission(BmTeamChatActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(BmTeamChatActivity.this, new String[]{Manifest.permission.CAMERA}, 10);
				} else {
					PictureSelectorUtils.openCamera(BmTeamChatActivity.this, pictureSelect);
					linaddphoto.setVisibility(View.GONE);
				}			}
		});
		Photoalbum.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The gallery is opened without a runtime permission check here.
				PictureSelectorUtils.openGallerySingle(BmTeamChatActivity.this, pictureSelect);
				linaddphoto.setVisibility(View.GONE);
			}
		});
		etmasg.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every change, including text set by code, so any text ending in "@"
				// opens the member picker.
				filterData(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mKeyWord = s.toString().trim();
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the camera request is handled; granting opens the camera exactly as a direct tap
		// does.
		if (requestCode == 10) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				PictureSelectorUtils.openCamera(this, pictureSelect);
				linaddphoto.setVisibility(View.GONE);
			} else {
				Toast.makeText(this, R.string.string_repulse_camera_permission, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private OnResultCallbackListener<LocalMedia> pictureSelect = new OnResultCallbackListener<LocalMedia>() {
		@Override
		public void onResult(List<LocalMedia> resultList) {
			// Only the first selected item is used.
			if (resultList != null) {
				final String path = resultList.get(0).getPath();
				// The full-size image is decoded; if it cannot be read, a toast is shown and
				// nothing is uploaded.
				Bitmap photo = BitmapFactory.decodeFile(path);
				if (photo == null) {
					Toast.makeText(BmTeamChatActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
					return;
				}
				int Imgwidth = photo.getWidth();
				int Imgheight = photo.getHeight();
				//判断图片是否超出手机宽高
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				int width = wm.getDefaultDisplay().getWidth();
				int height = wm.getDefaultDisplay().getHeight();
				// Width and height are halved together until the width fits the screen, then until
				// the height fits; e.g. 4000x3000 on a 1080x1920 screen gives 2000x1500, then
				// 1000x750, and integer division truncates odd sizes.
				while (Imgwidth > width) {
					Imgwidth = Imgwidth / 2;
					Imgheight = Imgheight / 2;
				}
				while (Imgheight > height) {
					Imgwidth = Imgwidth / 2;
					Imgheight = Imgheight / 2;
				}
				//图片转成Base64
				String headst = BmHeadChangeUtils.convertIconToString(photo);
				GetChartMessageImg(headst, Imgwidth, Imgheight);
			}
		}

		@Override
		public void onCancel() {

		}
	};

	private void filterData(CharSequence keyWord) {
		// Only the last character is checked, so "hi@" opens the picker, and so does deleting text
		// until the remaining text ends in "@".
		mKeyWord = keyWord.toString().trim();
		if (mKeyWord.length() == 0) return;
		char[] c = mKeyWord.toCharArray();
		char b = c[c.length-1];
		if ((""+b).equals("@")){
			//跳转添加参与人
			Intent intent = new Intent();
			intent.setClass(BmTeamChatActivity.this, BmRemindElseActivity.class);
			intent.putExtra("Type", "1");
			intent.putExtra("TeamID" , Team_id);
			// Request code 10: the picked name and PersonID come back in onActivityResult.
			startActivityForResult(intent,10);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The polling loop is removed before the DAOs are closed, so no queued refresh reaches a
		// closed DAO.
		handler.removeCallbacks(mesrunnable);
		chatMsgDAO.close();
		bmMyInfoDAO.close();
	}
	/**
	 * Binds the views and hides the soft keyboard on any touch of the window background.
	 */
	public void innitview() {
		tvleft = (TextView) findViewById(R.id.chat_mainleft);
		tvpk = (TextView) findViewById(R.id.pk);
		tvright = (TextView) findViewById(R.id.chat_mainright);
		tvcomplain = (TextView) findViewById(R.id.chat_complain);
		tvtitle = (TextView) findViewById(R.id.chat_maintitle);	
		
		chatlistview = (ListView) findViewById(R.id.chat_listview);
		etmasg = (EditText) findViewById(R.id.chat_etmsg);
		btsmile = (Button) findViewById(R.id.chat_btsmile);
		addphoto = (CheckBox) findViewById(R.id.chat_addphoto);	
		Photoalbum = (ImageView) findViewById(R.id.chat_addphotoalbum);
		camera = (ImageView) findViewById(R.id.chat_addcamera);
		linaddphoto = (LinearLayout) findViewById(R.id.lin_addphoto);
		
		getWindow().getDecorView().setOnTouchListener(new OnTouchListener() {		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(v.getWindowToken(),  
				                     InputMethodManager.HIDE_NOT_ALWAYS);
				// Returning false leaves the touch unconsumed, so normal touch handling continues.
				return false;
			}
		});	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for every request code.
		if (resultCode==RESULT_OK) {
			if (requestCode==3) {
				// Code 3 comes from the team screen opened by GetIsWhitePerson; an OK result
				// closes the chat too.
				finish();
			}
			if (requestCode==5) {
				// Code 5 comes from the PK start screen; it closes the chat only when a "finish"
				// string is returned.
				if(data.getExtras().getString("finish")!=null){
					finish();
				}
			}
			if (requestCode==10) {	
				//添加参与人的返回结果
				if (data == null){
					return;
				}
				Bundle bundle = data.getExtras();
				String Name = bundle.getString("Name");
				String PersonID = bundle.getString("PersonID");
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("ReceiverID", PersonID);
				listReciveID.add(hm);
				// The picked name goes straight after the typed "@", and its PersonID is queued
				// for the next send that contains "@".
				String text = etmasg.getText().toString()+Name;
				etmasg.setText(text);
				etmasg.setSelection(text.length());
			}
		}
	}
	/**
	 * 是否可以发起PK
	 */
	public void IsHaveLaunchPKPermisition(String usid) {
		// Posts {"UserId": usid} through the app-wide Volley queue; IsSuccess true shows the PK
		// button and false hides it.
		String url = BasUrl.BASURL + "api/TeamPK/IsHaveLaunchPKPermisition";
		JSONObject obj = new JSONObject();
		try {
			obj.put("UserId",usid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, obj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						//解析接收到的数据
						try {
							if (jsonObject.getBoolean("IsSuccess")){
								tvpk.setVisibility(View.VISIBLE);
							}else {
								tvpk.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				});
		BmMyApplication.getQueues().add(jsonObjectRequest);
	}

	/**
	 * Uploads a Base64 image with its display size; the returned "imgURL" becomes the content of a
	 * message that is saved, listed and sent like typed text.
	 */
	public void GetChartMessageImg(String ImgBase64, int Width, int Height) {
		String url = BasUrl.BASURL + "api/ChatMessage/GetChartMessageImg";
		RequestParams params = new RequestParams();
		params.put("UserId", sp.getString("phoneNameID", ""));
		params.put("ImgBase64", ImgBase64);
		params.put("Width", Width);
		params.put("Height", Height);
		// Only onSuccess is handled, so a failed upload leaves nothing in the chat.
		asyncHttpClient.post(this, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					String imgURL = response.getString("imgURL");
					BmMassage bmMassage = new BmMassage();
					BmMyInfo info = bmMyInfoDAO.findById(meid);
					//图片链接
					bmMassage.setContent(imgURL);
					bmMassage.setSenderID(meid);
					bmMassage.setReceiverType(SendType);
					bmMassage.setReceiverID(Team_id);
					bmMassage.setSenderNickName(info.getNickName());
					bmMassage.setSenderHeadImg(info.getHeadPortrait());
					bmMassage.setVCRTTIME(new Date());
					// Status 1 marks the user's own image as read, so the refresh loop never pops
					// a mention for it.
					bmMassage.setStatus(1);
					chatMsgDAO.save(bmMassage);
					lmsg.add(bmMassage);
					bsend.Send(BmTeamChatActivity.this,Team_id, SendType, imgURL);
					adapter.notifyDataSetChanged();
					chatlistview.setSelection(adapter.getCount() - 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows a short notice at the top-right of the chat list, 248 px down, then dismisses it.
	 */
	public void Popping(String Value){
		View sview = LayoutInflater.from(this).inflate(R.layout.arobase_popuwindow_layout,null);
		final PopupWindow popupWindow = new PopupWindow(sview, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);//创建一个PopupWindow

		TextView text = (TextView) sview.findViewById(R.id.arobase_text);
		text.setText(Value);

		popupWindow.setAnimationStyle(R.style.popupAnimation_right);
		popupWindow.showAtLocation(chatlistview, Gravity.TOP|Gravity.END ,0,248);

		// Dismissal goes through the same handler as the polling loop and fires 2000 ms later.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				popupWindow.dismiss();
			}
		},2000);
	}

	/**
	 * Posts the user id and, only for an HTTP 200 reply, opens the team screen with the IsSuccess
	 * value as its "IsWhitePerson" extra.
	 */
	public void GetIsWhitePerson() {
		String url = BasUrl.BASURL + "api/Team/IsWhitePerson";
		RequestParams params = new RequestParams();
		params.put("UserId",sp.getString("phoneNameID", ""));
		asyncHttpClient.post(this, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (statusCode==200){
					try {
						boolean IsWhitePerson = response.getBoolean("IsSuccess");
						Intent intent = new Intent(BmTeamChatActivity.this, BmMyTeamActivity.class);
						intent.putExtra("TeamID", Team_id);
						intent.putExtra("IsWhitePerson", IsWhitePerson);
						// Request code 3 lets an OK result from the team screen close this chat as
						// well.
						startActivityForResult(intent, 3);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
