/*
 * Stand-in for the JPush SDK's InstrumentedActivity (cn.jpush.android.api): the SDK is not served.
 * A plain Activity that reports its resume and pause to JPushInterface, as the SDK's base class does.
 */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
