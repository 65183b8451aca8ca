/*
 * Builds one new alarm clock record and, on confirm, schedules it and stores it. The hour and
 * minute come from two wheels. Repeat mode and ringtone are picked in bottom popups, the label
 * comes from BmAddClockLabelActivity, and the vibrate toggle sets the shake value. All of these
 * write into the shared bmClock field. The confirm handler derives a time key from the stored hour
 * and minute and rejects it if a stored clock already has that key. Otherwise it maps the repeat
 * text to a flag, calls AlarmManagerUtil.setAlarm, saves through the DAO and closes the screen.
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
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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

/**
 * ClockAddActivity: 闹钟添加
 */
public class BmAddClockActivity extends BasActivity {
	private TextView tvleft, tvright,tvcf,tvlingsheng,tvbiaoqian;
	private LinearLayout lincf,linlingsheng,linbiaoqian,timepicker;
	private ToggleButton TBshake;
	/**
	 * Tags the label screen request; onActivityResult checks it to know the result came from
	 * BmAddClockLabelActivity.
	 */
	private final static int REQUEST_CODE = 1;
	private IBmClockDAO clockDAO;
	private WheelView min, sec;
	private LayoutInflater inflater = null, inflate;

	private BmClockBellAdapter adapter;
	public List<String> ringList = new ArrayList<String>();
	private SharedPreferences sp;
	private RingtoneManager rm;
	private Cursor cursor;
	/**
	 * Hour and minute last read from the wheels; the save handler passes these Integers to
	 * setAlarm while bmClock keeps their string forms.
	 */
	private Integer HH = 0, MM = 0;
	private SharedPreferences.Editor spe;
	/**
	 * The single record being built: every picker writes into it and the confirm handler persists
	 * it.
	 */
	private BmClock bmClock=new BmClock();
	/**
	 * Repeat flag sent to setAlarm: 0 for never, 1 for every day; any other repeat text leaves it
	 * at its previous value.
	 */
	private Integer ISonce = 0;

	/** 闹钟的时间键：小时接两位的分钟，如 1:15 为 115，11:05 为 1105 */
	static int timeKey(String hh, String mm) {
		// The result equals hour*100+minute, because the minute always fills two digits: for 0:05
		// the string "005" parses to 5. Distinct times therefore always get distinct keys.
		return Integer.parseInt(hh + String.format("%02d", Integer.parseInt(mm)));
	}

	/**
	 * Values are read only when a scroll finishes. Both wheel adapters start at 0, so the current
	 * item index is the hour or minute itself.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			HH = min.getCurrentItem();
			MM = sec.getCurrentItem();
			bmClock.setHH(HH.toString());
			bmClock.setMM(MM.toString());
		}
	};
	private SharedPreferences sharedPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_addclock_layout);
		getRing();
		sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
		tvleft =  (TextView) findViewById(R.id.clock_add_tvleft);
		tvright = (TextView) findViewById(R.id.clock_add_tvright);
		lincf = (LinearLayout) findViewById(R.id.addcolock_cflin);
		linlingsheng=(LinearLayout) findViewById(R.id.addcolock_lingshenglin);
		linbiaoqian=(LinearLayout) findViewById(R.id.addcolock_biaoqianlin);
		timepicker = (LinearLayout) findViewById(R.id.timepicker);
		tvcf=(TextView) findViewById(R.id.tvcf);
		tvlingsheng=(TextView) findViewById(R.id.tvlingsheng);
		tvbiaoqian=(TextView) findViewById(R.id.tvbq);
		TBshake=(ToggleButton) findViewById(R.id.addcolock_shake);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate = LayoutInflater.from(this);
		clockDAO=new BmClockDAO(this);
		// 添加view
		timepicker.addView(getDataPick());
		sp = getSharedPreferences("ring", MODE_PRIVATE);
		spe = sp.edit();
		// 默认不震动
		bmClock.setShake(1);
		bmClock.setNote(getString(R.string.string_use_r7));
		bmClock.setRepeat(getString(R.string.never));
		bmClock.setBellID(1);
        tvleft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
		});
        
        tvright.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				try {
					if(bmClock.getMM()!=null&&bmClock.getHH()!=null){
					bmClock.setOnoff(1);
					// The cid is the hour joined with the two-digit minute, e.g. 7:05 gives 705
					// and 23:59 gives 2359.
					String sid = String.valueOf(timeKey(bmClock.getHH(), bmClock.getMM()));
					bmClock.setCid(Integer.parseInt(sid));
					// A stored clock with the same cid has the same hour and minute: saving 7:05
					// while a 705 clock exists shows the already-added toast and saves nothing.
					List<BmClock> lsclock = clockDAO.findAll();
					boolean flag = true;
					for (BmClock bc : lsclock) {
						if (bc.getCid() == Integer.parseInt(sid)) {
							flag = false;
						}
					}
					if (!flag) {
						Toast.makeText(BmAddClockActivity.this, R.string.string_have_add_time,
								Toast.LENGTH_SHORT).show();
					} else {
						// The flag is chosen by comparing against the same strings the repeat
						// popup writes into bmClock.
						if (bmClock.getRepeat().equals(getString(R.string.never))) {
							ISonce=0;
						} else if (bmClock.getRepeat().equals(getString(R.string.everyday))) {
							ISonce=1;
						}
							// HH/MM and bmClock's hour/minute strings are set together in the
							// scroll listener, so the scheduled time matches the cid computed
							// above.
							AlarmManagerUtil.setAlarm(BmAddClockActivity.this, ISonce, HH, MM, bmClock.getCid(), 0,
									bmClock.getNote(), bmClock.getShake());
							clockDAO.save(bmClock);
							finish();
						}
					}else{
						Toast.makeText(BmAddClockActivity.this, R.string.string_please_select_time,
								Toast.LENGTH_SHORT).show();
					}
					
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				
			}
		});

		// 创建popupView
		final View cfview = inflate.inflate(R.layout.addclock_pop_cf, null);
		// 创建popupWindow
		final PopupWindow cfpopupWindow = new PopupWindow(cfview,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lincf.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ColorDrawable dw = new ColorDrawable(getResources().getColor(
						R.color.colocWhite));
				cfpopupWindow.setBackgroundDrawable(dw);
				cfpopupWindow.setFocusable(true);
				// Dims the window to 120/255, about 0.47 alpha, while the popup shows;
				// poponDismissListener restores full opacity however the popup is dismissed.
				backgroundAlpha(120 / 255f);
				final RelativeLayout yno = (RelativeLayout) cfview
						.findViewById(R.id.addclock_pop_no);
				final RelativeLayout everyday = (RelativeLayout) cfview
						.findViewById(R.id.addclock_pop_day);
				LinearLayout deldel = (LinearLayout) cfview
						.findViewById(R.id.addclock_pop_cancel);
				// These listeners are reattached on every open; each choice updates both the
				// visible text and bmClock's repeat value.
				yno.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						tvcf.setText(getString(R.string.never));
						cfpopupWindow.dismiss();
						bmClock.setRepeat(getString(R.string.never));
					}
				});
				everyday.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						tvcf.setText(getString(R.string.everyday));
						bmClock.setRepeat(getString(R.string.everyday));
						cfpopupWindow.dismiss();
						
					}
				});
				deldel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						cfpopupWindow.dismiss();
						
					}
				});
				cfpopupWindow.showAtLocation(lincf, Gravity.BOTTOM, 0, 0);
				cfpopupWindow
						.setOnDismissListener(new poponDismissListener());
				
			}
		});
		
		//创建popupView
		final View lsview = inflate.inflate(R.layout.addclock_pop_lingsheng, null);
		//创建popupWindow
		final PopupWindow lspopupWindow = new PopupWindow(lsview,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final ListView listView = (ListView) lsview.findViewById(R.id.addclock_pop_listview);
		//设置默认
		spe.putInt("ring", 1).commit();
		linlingsheng.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ColorDrawable dw = new ColorDrawable(getResources().getColor(
						R.color.colocWhite));
				lspopupWindow.setBackgroundDrawable(dw);
				lspopupWindow.setFocusable(true);
				backgroundAlpha(120 / 255f);

				// The adapter is rebuilt on each open from the stored "ring" index, which the item
				// handler updates, so reopening reflects the last pick.
				adapter = new BmClockBellAdapter(BmAddClockActivity.this, sp.getInt("ring", 0), ringList);
				LinearLayout deldel = (LinearLayout) lsview
						.findViewById(R.id.addclock_pop_cancel);
				listView.setAdapter(adapter);
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						BmClockBellAdapter.ViewHolder mHolder=new BmClockBellAdapter.ViewHolder(parent);
						mHolder.iv.setClickable(false);
						// Clearing before putting leaves only the tapped position marked in
						// adapter.map.
						adapter.map.clear();
						adapter.map.put(position, true);
						adapter.notifyDataSetChanged();
						if (position != 0) {
							try {
								RingtoneManager rm = new RingtoneManager(BmAddClockActivity.this);
								rm.setType(RingtoneManager.TYPE_ALARM);
								rm.getCursor();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// The position indexes ringList directly: 0 is the follow-system entry and
						// 1 onward are cursor titles. The checked position is stored both in
						// preferences and as the bell id.
						spe.putInt("ring", listView.getCheckedItemPosition()).commit();
						String bellname=ringList.get(position);
						tvlingsheng.setText(bellname);
						bmClock.setBell(bellname);
						bmClock.setBellID(listView.getCheckedItemPosition());
						lspopupWindow.dismiss();
					}
				});
				
				deldel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						lspopupWindow.dismiss();
						
					}
				});
				lspopupWindow.showAtLocation(linlingsheng, Gravity.BOTTOM, 0, 0);
				lspopupWindow
						.setOnDismissListener(new poponDismissListener());
			}
		});
		linbiaoqian.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				  Intent intent = new Intent();
	                intent.setClass( BmAddClockActivity.this ,  BmAddClockLabelActivity.class);
	                // The label comes back through onActivityResult, which copies it into
	                // bmClock's note.
	                startActivityForResult(intent, REQUEST_CODE);
			}

		});
		TBshake.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					bmClock.setShake(2);
				}else{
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
	/**
	 * 获得铃声列表
	 */
	public void getRing() {
		// A fresh list on each call, so repeated calls don't duplicate entries; index 0 is always
		// the follow-system label.
		ringList = new ArrayList<String>();
		ringList.add(getString(R.string.string_follow_system));
		rm = new RingtoneManager(this);
		// Type 4 is RingtoneManager.TYPE_ALARM, so only alarm sounds are listed. Cursor column 1
		// is RingtoneManager.TITLE_COLUMN_INDEX, the title column.
		rm.setType(4);
		cursor = rm.getCursor();
		// An empty cursor leaves only the follow-system entry.
		if (cursor.moveToFirst()) {
			do {
				ringList.add(cursor.getString(1));
			} while (cursor.moveToNext());
		}

	}

	/**
	 * Builds the hour wheel (min, 0–23) and the minute wheel (sec, 0–59). Both are cyclic, show 7
	 * rows, format values as two digits (7 shows as 07), start at 0 and report to scrollListener.
	 */
	private View getDataPick() {
		// 将时分布局加入
		View view = inflater.inflate(R.layout.wheel_date_picker, null);
		min = (WheelView) view.findViewById(R.id.mm);
		NumericWheelAdapter minAdapter = new NumericWheelAdapter(this, 0,
				23, "%02d");
		minAdapter.setLabel("时");
		min.setViewAdapter(minAdapter);
		min.setCyclic(true);
		min.addScrollingListener(scrollListener);
		sec = (WheelView) view.findViewById(R.id.ss);
		NumericWheelAdapter secAdapter = new NumericWheelAdapter(this, 0,
				59, "%02d");
		secAdapter.setLabel("分");
		sec.setViewAdapter(secAdapter);
		sec.setCyclic(true);
		sec.addScrollingListener(scrollListener);
		min.setVisibleItems(7);
		sec.setVisibleItems(7);
		min.setCurrentItem(0);
		sec.setCurrentItem(0);
		bmClock.setHH(HH.toString());
		bmClock.setMM(MM.toString());
		bmClock.setCid(0);
		return view;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        if(requestCode==REQUEST_CODE){
	            // Only a confirmed label sets RESULT_CODE with a "back" extra. Leaving that screen
	            // with its left button sets no result, so data is not read then.
	            if(resultCode==BmAddClockLabelActivity.RESULT_CODE){
	                String str=data.getExtras().getString("back");
	                tvbiaoqian.setText(str);
	                bmClock.setNote(str);
	            }
	        }
	}
	 /**
	  * Sets the alpha of the whole activity window; 1 is fully opaque.
	  */
	 public void backgroundAlpha(float bgAlpha) {
	        LayoutParams lp = getWindow().getAttributes();
	        lp.alpha = bgAlpha;
	        getWindow().setAttributes(lp);
	    }
	 /**
	  * Shared by both popups to undo the dimming applied when they open.
	  */
	 class  poponDismissListener implements OnDismissListener{
			@Override
			public void onDismiss() {
				backgroundAlpha((float) 1);

			}
		}
}
