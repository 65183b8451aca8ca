/*
 * Shows the user's saved ID both as text and as a QR image, and gives a back control that closes
 * the screen. The ID is read once in onCreate from the private preferences file named phoneNameID.
 */
package com.example.biomobie.myinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.me.BmCouponsShowCodeActivity;
import com.example.biomobie.myutils.thecustom.BasActivity;

/**
 * 我的二维码：内容为用户ID（以"B"开头），家人扫描后可添加我为家人
 */
public class BmUpdateCodeActivity extends BasActivity {
	private TextView tvback;
	private TextView tvcode;
	private ImageView imgcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_code_layout);
		tvback = (TextView) findViewById(R.id.back);
		tvcode = (TextView) findViewById(R.id.update_code_id);
		imgcode = (ImageView) findViewById(R.id.update_code_img);
		// Falls back to an empty string when no ID has been saved, so the text and the image are
		// then built from that.
		String code = getSharedPreferences("phoneNameID", MODE_PRIVATE).getString("phoneNameID", "");
		tvcode.setText(code);
		// createQRImage gets the same string shown in tvcode and draws into imgcode, so the text
		// and the code always match.
		BmCouponsShowCodeActivity.createQRImage(code, imgcode);
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
