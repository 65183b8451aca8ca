/*
 * Schedules and cancels alarms that open ClockAlarmActivity. setAlarm works out the next trigger
 * time from the hour, minute and an optional weekday. It then builds an activity PendingIntent
 * whose request code is the alarm id and registers it as a one-shot or repeating alarm.
 * cancelAlarm rebuilds a PendingIntent with the same action, target class and id so that
 * AlarmManager matches and drops it; extras play no part in that match.
 */
package com.example.biomobie.me.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;
import java.util.Locale;

/**
 * 闹钟的设定与取消：到点时打开ClockAlarmActivity响铃
 */
public class AlarmManagerUtil {

    public static final String ALARM_ACTION = "com.example.biomobie.me.clock";

    /**
     * @param flag           0 只响一次，1 重复(每天；week不为0时每周那天)
     * @param hour           时
     * @param minute         分
     * @param id             闹钟id(BmClock的cid)，取消时用同一个id
     * @param week           星期几(1-7 对应周一到周日)，0 表示不按星期
     * @param tips           闹钟备注
     * @param soundOrVibrate 响铃方式，原样作为"flag"交给ClockAlarmActivity(1 铃声，2 铃声加震动)
     */
    public static void setAlarm(Context context, int flag, int hour, int minute, int id, int week,
                                String tips, int soundOrVibrate) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        // The current instant is captured before any field is changed, so the roll-forward loop
        // compares against the real present.
        long now = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long interval = AlarmManager.INTERVAL_DAY;
        if (week != 0) {
            //Calendar的星期从周日(1)开始
            calendar.set(Calendar.DAY_OF_WEEK, week % 7 + 1);
            interval = AlarmManager.INTERVAL_DAY * 7;
        }
        //时间已过就顺延到下一次
        while (calendar.getTimeInMillis() <= now) {
            calendar.setTimeInMillis(calendar.getTimeInMillis() + interval);
        }

        Intent intent = new Intent(ALARM_ACTION);
        intent.setClass(context, ClockAlarmActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("msg", tips);
        intent.putExtra("ID", id);
        intent.putExtra("flag", soundOrVibrate);
        // The time is zero-padded; for example, hour 7 and minute 5 give "07:05".
        intent.putExtra("Time", String.format(Locale.getDefault(), "%02d:%02d", hour, minute));
        // The id as request code keeps alarms with different ids apart, while FLAG_UPDATE_CURRENT
        // replaces the extras of an existing PendingIntent that has the same id.
        PendingIntent sender = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        if (flag == 0) {
            // From Android 12 (S) on, exact alarms depend on canScheduleExactAlarms(); when that
            // returns false, the inexact set() is used, and the system may deliver it later than
            // requested.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || am.canScheduleExactAlarms()) {
                am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
            }
        } else {
            // The repeat interval is one day, or seven days when a weekday was given; the first
            // trigger is the time computed above.
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, sender);
        }
    }

    /**
     * 按id取消闹钟
     */
    public static void cancelAlarm(Context context, String action, int id) {
        // To cancel, the action, the ClockAlarmActivity component and the id must all match what
        // setAlarm used, so callers pass ALARM_ACTION together with the same cid.
        Intent intent = new Intent(action);
        intent.setClass(context, ClockAlarmActivity.class);
        PendingIntent pi = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        // Cancelling the PendingIntent itself, as well as the alarm, removes the token the system
        // holds for this request code.
        pi.cancel();
    }
}
