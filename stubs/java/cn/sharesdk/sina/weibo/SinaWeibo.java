/*
 * Stand-in for ShareSDK's SinaWeibo platform (cn.sharesdk.sina.weibo): the SDK is not served.
 * Holds only its ShareParams; the platform itself is ShareSDK.getPlatform(context, "SinaWeibo").
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {

    public static class ShareParams extends Platform.ShareParams {
    }
}
