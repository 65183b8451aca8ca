/*
 * Keeps a static list of registered activities. Each AddActivity drops entries that are already
 * finishing before it appends the new one, and FinishAll finishes the rest and empties the list.
 */
package com.example.biomobie.myutils.thecustom;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录打开过的Activity，退出登录或退出程序时一次全部关闭
 */
public class ActivityCollector {

    public static List<Activity> activities = new ArrayList<Activity>();

    public static void AddActivity(Activity activity) {
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isFinishing()) {
                // Removal goes through the iterator; calling activities.remove inside this loop
                // would throw ConcurrentModificationException.
                iterator.remove();
            }
        }
        activities.add(activity);
    }

    public static void FinishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
