package com.example.biomobie.myutils.utils;

import android.content.Context;

import com.example.biomobie.utils.SharedPreferencesUtils;

/**
 * Keeps the values named in SharedPreferencesConstant, in the app's preferences: put stores a value by its
 * type, and get returns the stored value with the type of the default given.
 */
public class SPUtils {

    public static void put(Context context, String key, Object object) {
        SharedPreferencesUtils.setParams(context, key, object);
    }

    public static Object get(Context context, String key, Object defaultObject) {
        return SharedPreferencesUtils.getParam(context, key, defaultObject);
    }
}
