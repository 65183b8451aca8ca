package com.example.biomobie.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Date ranges ending today, each returned as [start, end]. The plain ones are "yyyy-MM-dd" days,
 * as the health data queries take them; the Normal one is "yyyy-MM-dd HH:mm:ss" from the first
 * second of the first day to the last second of today, for comparing with a stored VCRTTIME.
 */
public class DateUtils {

    /** 今天: [today, today] */
    public static List<String> getNowDate() {
        return getNearlyDays(1, "yyyy-MM-dd", "", "");
    }

    /** 近一周: the 7 days up to today */
    public static List<String> getNearlyWeekDate() {
        return getNearlyDays(7, "yyyy-MM-dd", "", "");
    }

    /** 近一月: the 30 days up to today */
    public static List<String> getNearlyMonthDate() {
        return getNearlyDays(30, "yyyy-MM-dd", "", "");
    }

    /** 近一周, with times: [start 00:00:00, today 23:59:59] */
    public static List<String> getNearlyWeekDateNormal() {
        return getNearlyDays(7, "yyyy-MM-dd", " 00:00:00", " 23:59:59");
    }

    private static List<String> getNearlyDays(int days, String pattern, String startTime, String endTime) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        String end = format.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, 1 - days);
        String start = format.format(calendar.getTime());
        List<String> dates = new ArrayList<>();
        dates.add(start + startTime);
        dates.add(end + endTime);
        return dates;
    }
}
