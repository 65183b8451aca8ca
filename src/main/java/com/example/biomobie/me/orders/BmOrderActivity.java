/*
 * Hosts three order-list fragments in one container and switches between them from a radio group.
 * Only the first fragment is added at start. The others are added the first time their button is
 * checked, and after that switching just hides the current fragment and shows the chosen one.
 * `mContent` always refers to the fragment currently shown, which `switchContent` relies on to
 * know what to hide.
 */
package com.example.biomobie.me.orders;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.biomobie.R;
import com.example.biomobie.fragmentview.ordersview.BmOrdes1Fragment;
import com.example.biomobie.fragmentview.ordersview.BmOrdes2Fragment;
import com.example.biomobie.fragmentview.ordersview.BmOrdes3Fragment;
import com.example.biomobie.myutils.thecustom.BasActivity;

public class BmOrderActivity extends BasActivity {

	private TextView tvleft;
	private RadioGroup radioGroup;
	private BmOrdes1Fragment fragment1;
	private BmOrdes2Fragment fragment2;
	private BmOrdes3Fragment fragment3;

	/**
	 * Must stay in step with the visible fragment; it is updated only inside `switchContent` after
	 * the initial assignment.
	 */
	private Fragment mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorders_layout);
		Inite();
		tvleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fragment1 = new BmOrdes1Fragment(this);
		fragment2 = new BmOrdes2Fragment(this);
		fragment3 = new BmOrdes3Fragment(this);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.order_lin, fragment1).commit();
		mContent = fragment1;
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id is ignored, leaving the current fragment shown.
				switch (checkedId) {
				case R.id.coupons_r1:
					switchContent(fragment1);
					break;
				case R.id.coupons_r2:
					switchContent(fragment2);
					break;
				case R.id.coupons_r3:
					switchContent(fragment3);
					break;
				default:
					break;
				}
			}
		});
	}

	/*
	 * 初始化
	 */
	public void Inite() {
		tvleft = (TextView) findViewById(R.id.back);
		radioGroup = (RadioGroup) findViewById(R.id.coupons_radiogroup);
	}

	// 切换Fragment方法
	public void switchContent(Fragment to) {
		// Re-selecting the shown fragment does nothing, which avoids hiding it and then showing it
		// again.
		if (mContent != to) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			// Adding only on first use keeps each fragment's views and state across switches,
			// since hidden fragments are never removed.
			if (!to.isAdded()) {
				transaction.hide(mContent).add(R.id.order_lin, to).commit();
			} else {
				transaction.hide(mContent).show(to).commit();
			}
			mContent = to;
		}
	}
}
