/*
 * Stand-in for ShareSDK's ShareSDK entry class (cn.sharesdk.framework): the SDK is not served.
 * There is nothing to set up; getPlatform hands out a Platform under the name asked for
 * ("Wechat", "WechatMoments", "SinaWeibo").
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
