/*
 * Shows one chat image full-screen. onCreate reads the image URL and optional size limits from the
 * launching Intent and hands the URL to a Volley ImageLoader. The screen finishes with the
 * R.anim.empty transition on any touch or on the first Back press.
 */
package com.example.biomobie.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmMyApplication;

/**
 * @描述：承载聊天消息中点击图像之后打开的大图
 */
public class BmChatBigImgActivity extends BasActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatbigimg_layout);
		NetworkImageView img = (NetworkImageView) findViewById(R.id.chat_bigimg);
		Intent in = getIntent();
		int width = in.getIntExtra("Width", 0);
		int hight = in.getIntExtra("Hight", 0);
		String imgurl = in.getStringExtra("ImgURL");
		// Each opening builds a new BitmapCache, so loaded images are not shared between openings.
		ImageLoader bitmaploader = new ImageLoader(BmMyApplication.getQueues(),
				new BitmapCache());
		img.setImageUrl(imgurl, bitmaploader);
		// Missing extras default to 0, so the limits apply only when both are set; a Width of 800
		// with no Hight leaves the view unbounded.
		if (width != 0 && hight != 0) {
			img.setMaxWidth(width);
			img.setMaxHeight(hight);
		}
		/**
		 * 添加触屏事件
		 */
		getWindow().getDecorView().setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						finish();
						overridePendingTransition(R.anim.empty, R.anim.empty);
						return false;
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the initial Back press finishes; repeats from a held key
		// go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.empty, R.anim.empty);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
