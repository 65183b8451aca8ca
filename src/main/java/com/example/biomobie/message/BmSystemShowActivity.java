/*
 * Shows one system message in full, using the ID of the message passed under the Smessage extra.
 * That ID is posted with the user id to fetch the detail, and the returned Content HTML is
 * rendered in a WebView. The share button hands the same ID and a fixed title to ShareUtils. The
 * loading dialog shown before the request is dismissed on success, on a JSON error and on the
 * failure callbacks.
 */
package com.example.biomobie.message;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.ShareUtils;
import com.example.biomobie.po.BmSystemMessage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BmSystemShowActivity extends BasActivity {
	private WebView tvtext;
	private TextView tvleft;
	private TextView tvtitle;
	private AsyncHttpClient asyncHttpClient;
	private View shareButton;
	private SharedPreferences sharedPreferences;
	private BmSystemMessage message;
	private String smsg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = getSharedPreferences("phoneNameID",Context.MODE_PRIVATE);
		setContentView(R.layout.heathmsshow_layout);
		asyncHttpClient=new AsyncHttpClient();
		tvleft=(TextView)findViewById(R.id.back);
		tvtitle = (TextView)findViewById(R.id.titlebar);
		tvtext=(WebView) findViewById(R.id.layout_heath_show);
		shareButton = findViewById(R.id.right);
		// Requires the Smessage extra set by BmSystemMessageActivity. The message is used both for
		// the detail request and for sharing.
		message = (BmSystemMessage) getIntent().getSerializableExtra("Smessage");
		LoadDialog.show(this);
		GetSystemMessageDetail(message.getID());
		tvtitle.setText(getString(R.string.string_global_health));
		tvleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = message.getID();
				String title = getString(R.string.string_global_health);
				new ShareUtils(id,BmSystemShowActivity.this,title);
			}
		});
	}
	/**
	 * 查询系统消息
	 */
	public void  GetSystemMessageDetail(String HealthytipsId){
		// The message ID is sent as SystemmessageId. loopj calls back on the main thread, so the
		// WebView can be loaded directly in onSuccess.
		String url = BasUrl.BASURL + "api/SystemMessage/GetSystemMessageDetail";
		RequestParams params=new RequestParams();
		params.put("UserId", sharedPreferences.getString("phoneNameID",""));
		params.put("SystemmessageId", HealthytipsId);
		asyncHttpClient.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(statusCode==200){
					try {
						smsg =response.getString("Content");
						// With a null base URL and a null history URL, the Content string is
						// loaded as UTF-8 HTML.
						tvtext.loadDataWithBaseURL(null,smsg,"text/html","utf-8" , null);
						LoadDialog.dismiss(BmSystemShowActivity.this);
					} catch (JSONException e) {
						e.printStackTrace();
						LoadDialog.dismiss(BmSystemShowActivity.this);
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LoadDialog.dismiss(BmSystemShowActivity.this);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				LoadDialog.dismiss(BmSystemShowActivity.this);
			}
		});
	}
}
