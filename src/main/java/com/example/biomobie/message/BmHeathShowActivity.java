/*
 * Shows one health tip received as a Serializable "message" extra: its title, its date when one is
 * present, and its HTML body in a WebView. The right-hand button passes the tip's ID and a share
 * caption to ShareUtils.
 */
package com.example.biomobie.message;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.ShareUtils;
import com.example.biomobie.po.BmHeathyMessage;

import java.text.SimpleDateFormat;

/**
 * 健康贴士(疗效分享)详情
 */
public class BmHeathShowActivity extends BasActivity {
	private WebView tvtext;
	private TextView tvleft;
	private TextView tvtitle;
	private TextView tvdate;
	private View shareButton;
	private BmHeathyMessage message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.heath_tip_show_layout);
		tvleft = (TextView) findViewById(R.id.back);
		tvtitle = (TextView) findViewById(R.id.tip_title);
		tvdate = (TextView) findViewById(R.id.tip_date);
		tvtext = (WebView) findViewById(R.id.tip_content);
		shareButton = findViewById(R.id.right);
		// The extra is required, because the next line reads the title from it directly.
		message = (BmHeathyMessage) getIntent().getSerializableExtra("message");
		tvtitle.setText(message.getTitle());
		// The date is written only when VCRTTIME is set, in the form "yyyy-MM-dd"; otherwise the
		// layout's own text stays.
		if (message.getVCRTTIME() != null) {
			tvdate.setText(new SimpleDateFormat("yyyy-MM-dd").format(message.getVCRTTIME()));
		}
		// The content is rendered as HTML in UTF-8; with a null base URL, relative links in it
		// have no base to resolve against.
		tvtext.loadDataWithBaseURL(null, message.getContent(), "text/html", "utf-8", null);
		tvleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing uses the message ID together with the effect_of_share string resource.
				new ShareUtils(message.getID(), BmHeathShowActivity.this, getString(R.string.effect_of_share));
			}
		});
	}
}
