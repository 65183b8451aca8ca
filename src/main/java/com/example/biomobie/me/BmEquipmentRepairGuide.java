/*
 * Shows a fixed repair-guide layout; the only behaviour is that tapping the back view closes the
 * activity with finish().
 */
package com.example.biomobie.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;

/**
 * 设备维修——维修指南
 */
public class BmEquipmentRepairGuide extends BasActivity {
	private TextView tvback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equipment_repair_guide_layout);
		tvback = (TextView) findViewById(R.id.back);
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
