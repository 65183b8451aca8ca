/*
 * Edits one stored alarm clock, passed in the intent as a serializable BmClock, and saves it back.
 * onCreate fills the time wheels and the repeat, bell and label rows from that clock. The wheel
 * scroll listener, the two popups, the label screen result and the vibrate toggle each write their
 * choice straight into bmClock, and the repeat choice also sets ISonce. The save button rejects a
 * time held by another clock, then updates the row, cancels the clock's old alarm and schedules a
 * new one from HH, MM and ISonce. The chosen bell position is kept in the "ring" preferences,
 * which the alarm screen reads.
 */
package com.example.biomobie.me.clock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.example.biomobie.R;
import com.example.biomobie.adapter.BmClockBellAdapter;
import com.example.biomobie.dao.BmClockDAO;
import com.example.biomobie.dao.IBmClockDAO;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.po.BmClock;

import java.util.ArrayList;
import java.util.List;

public class BmUpdateClockActivity extends BasActivity {

	private LinearLayout lincf, linlingsheng, linbiaoqian;
	private TextView tvcf, tvlingsheng, tvbiaoqian;
	private TextView tvleft, tvright, tvtitle;

	/**
	 * Index 0 is the follow-system entry and index n is row n - 1 of the alarm ringtone cursor, so
	 * list positions line up with the saved "ring" preference.
	 */
	public List<String> ringList = new ArrayList<String>();
	private BmClockBellAdapter adapter;
	private RingtoneManager rm;
	private Cursor cursor;
	private SharedPreferences sp;
	private SharedPreferences.Editor spe;
	private LayoutInflater inflater = null, inflate;

	private WheelView min, sec;

	private LinearLayout timepicker;
	private BmClock bmClock;
	private IBmClockDAO clockDAO;

	/**
	 * Hour and minute handed to setAlarm; they are seeded from bmClock in onCreate and replaced
	 * whenever a wheel stops.
	 */
	private Integer HH = 0, MM = 0;

	private ToggleButton TBshake;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_addclock_layout);
		getRing();
		tvleft = (TextView) findViewById(R.id.clock_add_tvleft);
		tvright = (TextView) findViewById(R.id.clock_add_tvright);

		tvtitle = (TextView) findViewById(R.id.clock_centtitle);
		tvtitle.setText(R.string.string_alarm_setting);

		lincf = (LinearLayout) findViewById(R.id.addcolock_cflin);
		linlingsheng = (LinearLayout) findViewById(R.id.addcolock_lingshenglin);
		linbiaoqian = (LinearLayout) findViewById(R.id.addcolock_biaoqianlin);
		timepicker = (LinearLayout) findViewById(R.id.timepicker);
		tvcf = (TextView) findViewById(R.id.tvcf);
		tvlingsheng = (TextView) findViewById(R.id.tvlingsheng);
		tvbiaoqian = (TextView) findViewById(R.id.tvbq);

		TBshake = (ToggleButton) findViewById(R.id.addcolock_shake);

		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate = LayoutInflater.from(this);
		clockDAO = new BmClockDAO(this);
		// The clock must be read before getDataPick runs, because the wheels parse its HH and MM
		// for their start positions.
		bmClock = (BmClock) getIntent().getSerializableExtra("BmClock");
		timepicker.addView(getDataPick());
		HH = Integer.parseInt(bmClock.getHH());
		MM = Integer.parseInt(bmClock.getMM());
		// ISonce is 1 only when the stored repeat text equals the everyday string; any other text,
		// including never, gives 0.
		ISonce = getString(R.string.everyday).equals(bmClock.getRepeat()) ? 1 : 0;

		sp = getSharedPreferences("ring", Context.MODE_PRIVATE);
		spe = sp.edit();
		tvcf.setText(bmClock.getRepeat());
		tvlingsheng.setText(bmClock.getBell());
		tvbiaoqian.setText(bmClock.getNote());
		tvleft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (bmClock.getMM() == null || bmClock.getHH() == null) {
						Toast.makeText(BmUpdateClockActivity.this,
								R.string.string_please_select_time,
								Toast.LENGTH_SHORT).show();
					} else {
						// Saving always switches the clock on, even if it was off before editing.
						bmClock.setOnoff(1);
						List<BmClock> ls = clockDAO.findAll();
						// Another stored clock at the same time (the add screen's key) blocks the
						// save.
						int sid = BmAddClockActivity.timeKey(bmClock.getHH(), bmClock.getMM());
						boolean flag = true;
						for (BmClock bc : ls) {
							int cid = BmAddClockActivity.timeKey(bc.getHH(), bc.getMM());
							// Comparing cid leaves out the clock being edited, so keeping its own
							// time passes: editing clock 3 at 07:30 while only clock 3 is stored
							// at 07:30 saves, but a stored clock 5 at 07:30 blocks it.
							if (cid == sid && !bc.getCid().equals(bmClock.getCid())) {
								flag = false;
							}
						}
						if (!flag) {
							Toast.makeText(BmUpdateClockActivity.this,
									R.string.string_have_add_time,
									Toast.LENGTH_SHORT).show();
						} else {
							clockDAO.Update(bmClock);
							// The clock's old alarm goes; HH, MM and ISonce start from the clock.
							AlarmManagerUtil.cancelAlarm(BmUpdateClockActivity.this, AlarmManagerUtil.ALARM_ACTION, bmClock.getCid());
							AlarmManagerUtil.setAlarm(BmUpdateClockActivity.this, ISonce, HH, MM,
									bmClock.getCid(), 0, bmClock.getNote(),
									bmClock.getShake());
							finish();
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});

		// Each popup view and window is built once and reused; the row listeners inside it are set
		// again on every open.
		final View cfview = inflate.inflate(R.layout.addclock_pop_cf,
				null);
		final PopupWindow cfpopupWindow = new PopupWindow(cfview,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lincf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ColorDrawable dw = new ColorDrawable(getResources().getColor(
						R.color.colocWhite));
				cfpopupWindow.setBackgroundDrawable(dw);
				cfpopupWindow.setFocusable(true);
				// Dims the window to about 0.47 alpha while the popup shows; poponDismissListener
				// sets it back to 1.
				backgroundAlpha(120 / 255f);

				RelativeLayout yno = (RelativeLayout) cfview
						.findViewById(R.id.addclock_pop_no);
				RelativeLayout everyday = (RelativeLayout) cfview
						.findViewById(R.id.addclock_pop_day);
				LinearLayout deldel = (LinearLayout) cfview
						.findViewById(R.id.addclock_pop_cancel);
				yno.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						tvcf.setText(getString(R.string.never));
						cfpopupWindow.dismiss();
						ISonce = 0;
						bmClock.setRepeat(getString(R.string.never));
					}
				});
				everyday.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						tvcf.setText(getString(R.string.everyday));
						bmClock.setRepeat(getString(R.string.everyday));
						ISonce = 1;
						cfpopupWindow.dismiss();
					}
				});
				deldel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						cfpopupWindow.dismiss();
					}
				});
				cfpopupWindow.showAtLocation(lincf, Gravity.BOTTOM, 0, 0);
				cfpopupWindow.setOnDismissListener(new poponDismissListener());
			};
		});
		final View lsview = inflate.inflate(R.layout.addclock_pop_lingsheng,
				null);
		final PopupWindow lspopupWindow = new PopupWindow(lsview,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linlingsheng.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ColorDrawable dw = new ColorDrawable(getResources().getColor(
						R.color.colocWhite));
				lspopupWindow.setBackgroundDrawable(dw);
				lspopupWindow.setFocusable(true);
				backgroundAlpha(120 / 255f);
				final ListView listView = (ListView) lsview
						.findViewById(R.id.addclock_pop_listview);
				// The adapter is rebuilt on each open with ringList and the saved "ring" position.
				adapter = new BmClockBellAdapter(BmUpdateClockActivity.this,
						sp.getInt("ring", 0), ringList);
				LinearLayout deldel = (LinearLayout) lsview
						.findViewById(R.id.addclock_pop_cancel);
				listView.setAdapter(adapter);
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				listView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						BmClockBellAdapter.ViewHolder mHolder = new BmClockBellAdapter.ViewHolder(parent);
						mHolder.iv.setClickable(false);
						// Clearing the map before marking the tapped position leaves exactly one
						// entry set in adapter.map.
						adapter.map.clear();
						adapter.map.put(position, true);
						adapter.notifyDataSetChanged();

						if (position != 0) {
							try {
								@SuppressWarnings("deprecation")
								RingtoneManager rm = new RingtoneManager(
										BmUpdateClockActivity.this);
								rm.setType(RingtoneManager.TYPE_ALARM);
								rm.getCursor();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (position == 0) {
							RingtoneManager
									.getActualDefaultRingtoneUri(
											BmUpdateClockActivity.this,
											RingtoneManager.TYPE_ALARM);
						}
						// In single-choice mode the tapped row is the checked one, so its position
						// is stored under "ring", where ClockAlarmActivity maps it back to
						// ringtone position - 1.
						spe.putInt("ring", listView.getCheckedItemPosition())
								.commit();
						// The bell name shown and saved is the list text itself, for example the
						// follow-system string at position 0.
						String bellname = ringList.get(position);
						tvlingsheng.setText(bellname);
						bmClock.setBell(bellname);
						lspopupWindow.dismiss();
					}
				});
				deldel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						lspopupWindow.dismiss();
					}
				});
				lspopupWindow.showAtLocation(linlingsheng, Gravity.BOTTOM, 0,
						0);
				lspopupWindow.setOnDismissListener(new poponDismissListener());
			};
		});
		linbiaoqian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BmUpdateClockActivity.this,
						BmAddClockLabelActivity.class);

				intent.putExtra("Note", bmClock.getNote());
				// The label screen receives the current note, and its answer comes back in
				// onActivityResult under REQUEST_CODE.
				startActivityForResult(intent, REQUEST_CODE);
			}
		});

		TBshake.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Shake is 2 when the toggle is on and 1 when it is off; the value is passed to
				// setAlarm on save.
				if (isChecked) {
					bmClock.setShake(2);
				} else {
					bmClock.setShake(1);
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the DAO opened in onCreate.
		clockDAO.close();
	}

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// min holds hours 0 to 23 and sec holds minutes 0 to 59, so each item index equals its
			// value; both wheels are read whenever either one stops.
			HH = min.getCurrentItem();
			MM = sec.getCurrentItem();
			try {
				// Stored without zero padding, so 7 hours 5 minutes becomes "7" and "5".
				bmClock.setHH(HH.toString());
				bmClock.setMM(MM.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	public void getRing() {
		ringList = new ArrayList<String>();
		ringList.add(this.getString(R.string.string_follow_system));
		rm = new RingtoneManager(this);
		rm.setType(RingtoneManager.TYPE_ALARM);
		// Column 1 of this cursor is the ringtone title; an empty cursor leaves only the
		// follow-system entry.
		cursor = rm.getCursor();
		if (cursor.moveToFirst()) {
			do {
				ringList.add(cursor.getString(1));
			} while (cursor.moveToNext());
		}
	}

	private Integer ISonce = 0;

	private View getDataPick() {
		View view = inflater.inflate(R.layout.wheel_date_picker, null);

		min = (WheelView) view.findViewById(R.id.mm);
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(
				this, 0, 23, "%02d");
		numericWheelAdapter3.setLabel(getString(R.string.string_hour));
		min.setViewAdapter(numericWheelAdapter3);
		min.setCyclic(true);
		min.addScrollingListener(scrollListener);
		min.setCurrentItem(Integer.parseInt(bmClock.getHH()));

		sec = (WheelView) view.findViewById(R.id.ss);
		NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(
				this, 0, 59, "%02d");
		numericWheelAdapter4.setLabel(getString(R.string.sleep_minute));
		sec.setViewAdapter(numericWheelAdapter4);
		sec.setCyclic(true);
		sec.addScrollingListener(scrollListener);

		min.setVisibleItems(7);
		sec.setVisibleItems(7);
		sec.setCurrentItem(Integer.parseInt(bmClock.getMM()));

		return view;
	}

	private static final int REQUEST_CODE = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REQUEST_CODE matches the label screen started above. The result is taken only when
		// that screen returns RESULT_CODE with a "back" extra.
		if (requestCode == REQUEST_CODE && resultCode == BmAddClockLabelActivity.RESULT_CODE) {
			String str = data.getExtras().getString("back");
			tvbiaoqian.setText(str);
			// The new note, like the bell and time choices, reaches storage only when save is
			// tapped.
			bmClock.setNote(str);
		}

	}

	/**
	 * Restores the window alpha when a popup is dismissed.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
}
