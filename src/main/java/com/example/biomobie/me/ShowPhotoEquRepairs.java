/*
 * Loads the image named by the "url" extra into an ImageView with Glide, and closes the screen
 * when the image is tapped.
 */
package com.example.biomobie.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;

/**
 * 设备维修——查看已选的故障照片，点击关闭
 */
public class ShowPhotoEquRepairs extends BasActivity {
	/**照片本地路径**/
	public static final String URL_TAG = "url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_photo_equ_repairs_layout);
		ImageView imageView = (ImageView) findViewById(R.id.show_photo_img);
		// Callers must put the path under URL_TAG; without it, getStringExtra returns null and
		// Glide is given a null model.
		Glide.with(this).load(getIntent().getStringExtra(URL_TAG)).into(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
