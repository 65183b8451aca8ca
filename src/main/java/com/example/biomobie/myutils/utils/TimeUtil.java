/*
 * Gives the device's standard GMT offset in whole hours, and formats today's start and end in
 * GMT+8 as "yyyy-MM-dd HH:mm:ss", shifting the hour by that offset minus 8.
 */
package com.example.biomobie.myutils.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * <p>
 * 描述：手机时区获取,东八区今日起止时间
 * <p>
 */
public class TimeUtil {
    /**
     * @return 手机所在时区相对GMT的小时数,如 +8
     */
    public static int getTimeZone() {
        Calendar cal = Calendar.getInstance();
        Date date = new Date();
        // ZONE_OFFSET is the raw zone offset in milliseconds, without daylight saving.
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        cal.add(Calendar.MILLISECOND, -zoneOffset);
        Long timeStampUTC = cal.getTimeInMillis();// 得到UTC时间

        Long timeStamp = date.getTime();// 得到当前时间
        // Integer division drops partial hours: 28800000 ms gives 8, and 19800000 ms (+5:30) gives
        // 5.
        Long timeZone = (long) zoneOffset / 3600 / 1000;
        Log.e("queryHealthyListFrom", "timeZone: " + timeZone.intValue());
        return timeZone.intValue();
    }

    /**
     * @return 东八区今日 开始时间
     */
    public static String getDayStartTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        int data = cal.get(Calendar.DATE);   //天数
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        // On a GMT+8 device the hour is 0, giving today at 00:00:00. On a GMT+0 device it is -8,
        // and the lenient calendar rolls back to 16:00:00 of the previous day.
        int hour = TimeUtil.getTimeZone() - 8;
        cal.set(Calendar.DATE, data);          //天数换成今天
        cal.set(Calendar.HOUR_OF_DAY, hour);   //小时
        cal.set(Calendar.SECOND, 0);            //秒
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        String starttime = simpleDateFormat.format(cal.getTimeInMillis());
        return starttime;
    }

    /**
     * @return 东八区今日 结束时间
     */
    public static String getDayEndtTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        int data = cal.get(Calendar.DATE);   //天数
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        int hour = TimeUtil.getTimeZone() - 8;
        cal.set(Calendar.DATE, data);          //天数换成今天
        // On a GMT+8 device, hour 24 rolls over to the next day's 00:00, and second -1 steps back
        // to today 23:59:59.
        cal.set(Calendar.HOUR_OF_DAY, hour + 24);   //小时
        cal.set(Calendar.SECOND, -1);            //秒
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        String endTime = simpleDateFormat.format(cal.getTimeInMillis());
        return endTime;
    }


}
