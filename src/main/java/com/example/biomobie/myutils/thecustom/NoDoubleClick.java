package com.example.biomobie.myutils.thecustom;

import android.os.SystemClock;

/**
 * 防抖：两次点击间隔小于500毫秒时，第二次视为重复点击
 */
public class NoDoubleClick {

    private static final long MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && time - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
