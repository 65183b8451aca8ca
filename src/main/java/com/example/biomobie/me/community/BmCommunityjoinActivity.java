/*
 * Shows the signed-in user's community and lets them leave it. onCreate binds the views, shows a
 * loading dialog and posts the user id from shared preferences to the community endpoint. The JSON
 * reply fills the shared fields `comm` and `liscper`, then message 110 tells the handler to fill
 * the screen from them on the UI thread. The leave button confirms through a dialog before
 * `ExitCommunity` posts the exit request, and tapping the QR image opens a screen that shows the
 * community ID as a code.
 */
package com.example.biomobie.me.community;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.adapter.BmCommunityCYAdapter;
import com.example.biomobie.me.BmCouponsShowCodeActivity;
import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.myutils.dialog.MyAlertDialog;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.ListHeightUtils;
import com.example.biomobie.po.BmCommunity;
import com.example.biomobie.po.BmCommunityPerson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmCommunityjoinActivity extends BasActivity {
	private TextView btleft;
	private TextView btname;
	private TextView btright;
	private TextView btcommID;
	private ListView listView;
	private TextView btcommCyNum;
	private BmImageView commHead;
	private Button btout;
	private SharedPreferences sharedPreferences;
	/**
	 * Member list filled by the response parser and handed to the adapter; it is only ever
	 * appended to.
	 */
	private List<BmCommunityPerson> liscper = new ArrayList<BmCommunityPerson>();
	private BmCommunityCYAdapter adapter;
	/**
	 * Set only after a successful parse; the click listeners read its ID, so they rely on the load
	 * having succeeded.
	 */
	private BmCommunity comm;
	private Handler handler;
	private ImageView community_code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join_community_layout);
		// The loading dialog is closed by message 110, by a parse failure or by a network error,
		// whichever happens first.
		LoadDialog.show(this);
		// Preferences file "phoneNameID" holds, under the same key, the user id sent in both
		// requests; an empty string is sent if it is absent.
		sharedPreferences=getSharedPreferences("phoneNameID", MODE_PRIVATE);
		btleft = (TextView) findViewById(R.id.mainleft);
		btright = (TextView) findViewById(R.id.main_btright);
		btname= (TextView) findViewById(R.id.community_name);
		btcommID= (TextView) findViewById(R.id.community_ID);
		btcommCyNum= (TextView) findViewById(R.id.community_cy);
		listView=(ListView) findViewById(R.id.community_listview);
		commHead=(BmImageView) findViewById(R.id.community_head);
		btout= (Button) findViewById(R.id.community_out);
		community_code= (ImageView) findViewById(R.id.community_code);
		GetMyCommunityInformation();
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 110 is the only code the handler reacts to, sent once the community and every
				// member have parsed without error.
				if (msg.what==110) {
					LoadDialog.dismiss(BmCommunityjoinActivity.this);
					btname.setText(comm.getCommunity_Name());
					btcommID.setText(comm.getCommunity_ID());
					createQRImage(comm.getCommunity_ID(), community_code);
					// Shows current members over capacity, e.g. 5 parsed members and a
					// Community_Number of 20 gives "5/20".
					btcommCyNum.setText(liscper.size()+"/"+comm.getCommunity_Number().toString());
					commHead.setImageUrl(comm.getCommunityHeadImg(), new ImageLoader(BmMyApplication.getQueues(), new BitmapCache()));
					adapter=new BmCommunityCYAdapter(BmCommunityjoinActivity.this,liscper);
					listView.setAdapter(adapter);
					// Sizes the list to all its rows so it lays out fully inside the enclosing
					// layout.
					ListHeightUtils.setListViewHeightBasedOnChildren(listView);
				}
			}
		};
		community_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(BmCommunityjoinActivity.this, BmCouponsShowCodeActivity.class);
				intent.putExtra("Code", comm.getCommunity_ID());
				startActivity(intent);
			}
		});
		btleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Leaving takes two taps, the button and then OK in the confirm dialog; Cancel only closes
		// the dialog.
		btout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final MyAlertDialog dialog = new MyAlertDialog(BmCommunityjoinActivity.this, R.style.Theme_dialog);
				dialog.show();
				dialog.setMessage(getString(R.string.string_sure_out_community));
				dialog.setOKClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ExitCommunity(comm.getCommunity_ID());
						dialog.dismiss();
					}
				});
				dialog.setNoClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
	}
	/**
	 * 获取当前用户的社区信息
	 */
	public void GetMyCommunityInformation() {
		// Posts {"UserId": id} and expects an object with a "Community" string and a
		// "CommunityPersonnels" string, each holding JSON that is parsed a second time.
		String path = BasUrl.BASURL + "api/Community/GetMyCommunityInformation";
		JSONObject object = new JSONObject();
		try {
			object.put("UserId", sharedPreferences.getString("phoneNameID", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				path, object, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Any missing key or wrong type throws JSONException, which skips message
						// 110, so the screen stays empty. Members parsed before the failure stay
						// in `liscper`.
						try {
							String strcomm = response.getString("Community");
							JSONObject jcomm = new JSONObject(strcomm);
							comm = new BmCommunity();
							comm.setCommunity_ID(jcomm.getString("Community_ID"));
							comm.setCommunity_Name(jcomm.getString("Community_Name"));
							comm.setCommunity_Number(jcomm.getInt("Community_Number"));
							comm.setCommunity_Slogan(jcomm.getString("Community_Slogan"));
							comm.setCommunityHeadImg(jcomm.getString("CommunityHeadImg"));
							comm.setStatus(jcomm.getInt("Status"));
							String strcommperson = response.getString("CommunityPersonnels");
							JSONArray jcommperson = new JSONArray(strcommperson);
							for (int i = 0; i < jcommperson.length(); i++) {
								JSONObject job = jcommperson.getJSONObject(i);
								BmCommunityPerson cp = new BmCommunityPerson();
								cp.setHeadPortrait(job.getString("HeadPortrait"));
								cp.setCommunity_ID(job.getString("Community_ID"));
								cp.setCommunity_PersonnelID(job.getString("Community_PersonnelID"));
								cp.setNickName(job.getString("NickName"));
								cp.setTotalIntegral(job.getInt("TotalIntegral"));
								cp.setCountriesName(job.getString("CountriesName"));
								cp.setProvinceName(job.getString("ProvinceName"));
								cp.setCityName(job.getString("CityName"));
								cp.setTodayUseTimes(job.getInt("TodayUseTimes"));
								cp.setTotalUseTimes(job.getInt("TotalUseTimes"));
								cp.setIsMyFamilyPerson(job.getInt("IsMyFamilyPerson"));
								liscper.add(cp);
							}
							handler.sendEmptyMessage(110);
						} catch (JSONException e) {
							e.printStackTrace();
							LoadDialog.dismiss(BmCommunityjoinActivity.this);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LoadDialog.dismiss(BmCommunityjoinActivity.this);
						Toast.makeText(BmCommunityjoinActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
					}
				});
		BmMyApplication.getQueues().add(jsonObjectRequest);
	}
	/**
	 * 当退出社区
	 * @param Community_ID
	 */
	public void ExitCommunity(String Community_ID) {
		// Posts the community ID and the current user id; the reply's "IsSuccess" decides whether
		// the screen closes.
		String patch = BasUrl.BASURL + "api/Community/ExitCommunity";
		JSONObject object = new JSONObject();
		try {
			object.put("Community_ID", Community_ID);
			object.put("Community_PersonnelID", sharedPreferences.getString("phoneNameID", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, patch, object, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					boolean flag = response.getBoolean("IsSuccess");
					// Either way the server's "ResponseMessage" is shown, but only success
					// finishes the activity and returns to the previous screen.
					if (flag) {
						Toast.makeText(BmCommunityjoinActivity.this,
								response.getString("ResponseMessage"),
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(BmCommunityjoinActivity.this,
								response.getString("ResponseMessage"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(BmCommunityjoinActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
			}
		});
		BmMyApplication.getQueues().add(jsonObjectRequest);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Draws `url` as a fixed 300×300 QR bitmap into `imageView` using UTF-8 encoding. A null or
	 * empty input returns early and leaves the view unchanged.
	 */
	public void createQRImage(String url, ImageView imageView)  
    {  
        try  
        {  
            if (url == null || "".equals(url) || url.length() < 1)  
            {  
                return;  
            }  
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();  
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");  
            QRCodeWriter writer = new QRCodeWriter();  
            BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, 300, 300, hst);  
              
            // Pixels are row-major with a stride of 300, so module (x=5, y=2) lands at index
            // 2*300+5 = 605.
            int[] pixels = new int[300 * 300];  
            for (int y = 0; y < 300; y++)  
            {  
                for (int x = 0; x < 300; x++)  
                {  
                    if (bitMatrix.get(x, y))  
                    {  
                        // Set modules become opaque white and unset ones fully transparent, so the
                        // visible code depends on the background behind the ImageView.
                        pixels[y * 300 + x] = 0xffffffff;  
                    }  
                    else  
                    {  
                        pixels[y * 300 + x] = 0x00000000;  
                    }  
                }  
            }  
            Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);  
            bitmap.setPixels(pixels, 0, 300, 0, 0, 300, 300);  
            imageView.setImageBitmap(bitmap);  
        }  
        catch (WriterException e)  
        {  
            e.printStackTrace();  
        }  
    } 
	
}
