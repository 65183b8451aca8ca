/*
 * Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location): the SDK is not served.
 * Called on the main thread with each fix the stand-in LocationClient makes.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
