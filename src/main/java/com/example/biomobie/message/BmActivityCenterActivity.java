/*
 * Shows a menu of three rows that each open a separate screen (team PK sport, the BMD list and the
 * HCH list) through an explicit Intent, plus a back label that closes this screen. Nothing is
 * passed to the started screens and no state is kept between clicks.
 */
package com.example.biomobie.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.message.bmd.BmBMDListActivity;
import com.example.biomobie.message.heathchangeheath.BmHCHListActivity;
import com.example.biomobie.message.pk.BmPKTeamSportActivity;
import com.example.biomobie.myutils.thecustom.BasActivity;

public class BmActivityCenterActivity extends BasActivity {
	
	
	/**
	 * Row containers from activity_center_layout; the whole row, not a child view, is the click
	 * target.
	 */
	private LinearLayout teampk,bmd,h_h;
	private TextView tvleft;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_layout);
		
		teampk=(LinearLayout) findViewById(R.id.activity_teampk);
		bmd=(LinearLayout) findViewById(R.id.activity_bmd);
		h_h=(LinearLayout) findViewById(R.id.activity_h_h);
		
		tvleft=(TextView) findViewById(R.id.btleft);
		
		teampk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			Intent intent =new Intent();
			intent.setClass(BmActivityCenterActivity.this, BmPKTeamSportActivity.class);
			startActivity(intent);	
			}
		});
		bmd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			Intent intent =new Intent();
			intent.setClass(BmActivityCenterActivity.this, BmBMDListActivity.class);
			startActivity(intent);	
			}
		});
		h_h.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			Intent intent =new Intent();
			intent.setClass(BmActivityCenterActivity.this, BmHCHListActivity.class);
			startActivity(intent);	
			}
		});
		
		// The back label only finishes this activity, returning to whatever screen started it.
		tvleft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
