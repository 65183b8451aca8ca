/*
 * Stand-in for ShareSDK's PlatformActionListener (cn.sharesdk.framework): the SDK is not served.
 * The stand-in Platform calls onComplete; onError and onCancel are never reached.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
