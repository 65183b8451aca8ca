/*
 * Converts dp to pixels by screen density, adding 0.5 for rounding.
 */
package com.example.biomobie.myutils.utils;

import android.content.Context;

public class DensityUtil {
    public static float dip2px(Context c, int ds) {
        float density = c.getResources().getDisplayMetrics().density;
        return ds * density + 0.5f;
    }
}
