/*
 * Full-screen alarm screen shown when a clock fires, reading the message, clock ID, flag and time
 * from its intent. showDialogInBroadcastReceiver starts sound and vibration according to the flag,
 * then opens a dialog whose confirm or cancel button stops them, switches off a never-repeat clock
 * in the database and finishes. onResume takes a wake lock that lights the screen and onPause
 * drops it; onDestroy stops any playback still running and closes the DAO.
 */
package com.example.biomobie.me.clock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;

import com.example.biomobie.R;
import com.example.biomobie.dao.BmClockDAO;
import com.example.biomobie.dao.IBmClockDAO;
import com.example.biomobie.myutils.thecustom.BmChTitleBAR;
import com.example.biomobie.po.BmClock;

public class ClockAlarmActivity extends Activity{
	private String Time;
	private Vibrator vibrator;
	private RingtoneManager rm = new RingtoneManager(this);
	private PowerManager.WakeLock mWakelock;
	private IBmClockDAO clockDAO;
	private BmClock clock;
	private MediaPlayer mediaPlayer;
	private Ringtone rt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BmChTitleBAR.NOBAR(getWindow());
		setContentView(R.layout.activity_clock_alarm);

		String message = getIntent().getStringExtra("msg");
		// A missing ID gives 0, which is looked up as "0"; the clock is used only inside the
		// dismiss handler, so loading it after the dialog opens is still in time.
		Integer cid = getIntent().getIntExtra("ID", 0);
		int flag = getIntent().getIntExtra("flag", 0);
		Time = getIntent().getStringExtra("Time");

		showDialogInBroadcastReceiver(message, flag);
		clockDAO = new BmClockDAO(this);
		clock = clockDAO.findById(cid.toString());

	}

	/**
	 * 时钟弹出框
	 * @param message
	 * @param flag
	 */
	private void showDialogInBroadcastReceiver(String message,final int flag) {
		try {
			SharedPreferences sp = getSharedPreferences("ring", MODE_PRIVATE);
			final SimpleDialog dialog;
			Integer posion = sp.getInt("ring", 0);

			// Flag 0 plays the system default alarm and vibrates. Other flags play the saved ring,
			// where posion - 1 removes the follow-system slot at index 0; follow-system (0) leaves
			// the default alarm below.
			if (flag == 0) {
				Uri uri = RingtoneManager.getActualDefaultRingtoneUri(this,
						RingtoneManager.TYPE_ALARM);
				rt = RingtoneManager.getRingtone(this, uri);
				rt.play();
			} else if (posion > 0) {
				rm.setType(RingtoneManager.TYPE_ALARM);
				rm.getCursor();
				rm.getRingtone(posion - 1).play();
			}
			if (flag == 1 || flag==2) {
				mediaPlayer = MediaPlayer.create(
						this, RingtoneManager
								.getActualDefaultRingtoneUri(this,
								RingtoneManager.TYPE_ALARM));
				mediaPlayer.setLooping(true);
				// 开始播放
				mediaPlayer.start();
			}
			if (flag == 0 || flag==2) {
				vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				// Waits 100 ms, vibrates 10 ms, pauses 100 ms, then vibrates 600 ms; the repeat
				// index 0 loops the whole pattern until cancel is called.
				long[] pattern = { 100, 10, 100, 600 };
				vibrator.vibrate(pattern, 0);
			}

			dialog = new SimpleDialog(this,R.style.Theme_dialog);
			dialog.show();
			dialog.setIcon(R.drawable.clock_anim);
			dialog.setTitle(Time);
			dialog.setMessage(message);
			dialog.setClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (dialog.bt_confirm == v || dialog.bt_cancel == v) {
						if (flag == 1 || flag==2) {
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer = null;
						}
						if (flag == 0 || flag==2) {
							vibrator.cancel();
						}
						// Only never-repeat clocks are switched off after ringing; the dismiss
						// handler leaves the stored row of every other clock unchanged.
						if (clock.getRepeat().equals(
								getString(R.string.never))) {
							clock.setOnoff(0);
							clockDAO.Update(clock);
						}
						dialog.dismiss();
						// Stops the ring started from the saved bell position, if one was played.
						rm.stopPreviousRingtone();
						if (rt != null) {
							rt.stop();
						}
						finish();
					}
				}
			});

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
		if (rt != null) {
			rt.stop();
		}
		clockDAO.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		acquireWakeLock();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseWakeLock();
	}

	private void acquireWakeLock() {
		// The null check keeps onResume from acquiring a second lock, and releaseWakeLock nulls
		// the field so the next resume gets a fresh one.
		if (null == mWakelock) {
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, so the alarm shows
			// on a sleeping device.
			mWakelock = pm.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP,
					this.getClass().getCanonicalName());
			mWakelock.acquire();
		}
	}

	private void releaseWakeLock() {
		if (null != mWakelock && mWakelock.isHeld()) {
			mWakelock.release();
			mWakelock = null;
		}
	}
}
