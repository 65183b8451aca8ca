/*
 * Stand-in for the android-wheel copy's OnWheelScrollListener (com.byl.datepicker.wheelview), which has
 * no served artifact. Told when a drag or fling of the wheel starts and when it has settled.
 */
package com.byl.datepicker.wheelview;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
