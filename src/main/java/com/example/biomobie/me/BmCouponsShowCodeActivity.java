/*
 * Shows the code from the "Code" extra as text and also as a QR image drawn by createQRImage. The
 * encoder's module matrix is copied pixel by pixel into a 300×300 bitmap: dark modules take the
 * codecolor resource and all other pixels stay transparent.
 */
package com.example.biomobie.me;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 放大显示二维码（优惠券号、社区ID或团队ID，extra "Code"）
 */
public class BmCouponsShowCodeActivity extends BasActivity {
	private TextView tvback;
	private TextView tvcode;
	private ImageView imgcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons_show_code_layout);
		tvback = (TextView) findViewById(R.id.back);
		tvcode = (TextView) findViewById(R.id.show_code_text);
		imgcode = (ImageView) findViewById(R.id.show_code_img);
		// If the extra is missing, the text is left empty and createQRImage returns early without
		// setting an image.
		String code = getIntent().getStringExtra("Code");
		tvcode.setText(code);
		createQRImage(code, imgcode);
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**生成300×300的二维码图片放到view上**/
	public static void createQRImage(String url, ImageView view) {
		try {
			// For null or empty input the view's current image is left unchanged.
			if (url == null || "".equals(url)) {
				return;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<>();
			// The hint makes the encoder write the text as UTF-8 bytes, so Chinese or other
			// non-Latin characters encode too.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 300, 300, hints);
			int color = view.getResources().getColor(R.color.codecolor);
			int[] pixels = new int[300 * 300];
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					// Pixels are stored row by row: module (x, y) goes to index y*300+x, so (5, 2)
					// lands at 605. The value 0 is fully transparent, so light modules show the
					// view's background.
					pixels[y * 300 + x] = bitMatrix.get(x, y) ? color : 0;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
			// The stride of 300 matches the row width used when the pixel array was filled.
			bitmap.setPixels(pixels, 0, 300, 0, 0, 300, 300);
			view.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
}
