/*
 * Stand-in for ShareSDK's Wechat platform (cn.sharesdk.wechat.friends): the SDK is not served.
 * Holds only its ShareParams; the platform itself is ShareSDK.getPlatform(context, "Wechat").
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {

    public static class ShareParams extends Platform.ShareParams {
    }
}
