/*
 * Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api): the push service is not served.
 * The registration id is generated once (a random UUID) and kept in SharedPreferences "jpush_stand_in";
 * stopPush/resumePush keep the "push_stopped" flag there, onResume/onPause keep "resumed", and
 * clearAllNotifications cancels the app's notifications. No message is ever pushed.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    private static final String PREFS = "jpush_stand_in";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    public static void onResume(Context context) {
        prefs(context).edit().putBoolean("resumed", true).apply();
    }

    public static void onPause(Context context) {
        prefs(context).edit().putBoolean("resumed", false).apply();
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("push_stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("push_stopped", false).apply();
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
