/*
 * Stand-in for the android-wheel copy's adapter base (com.byl.datepicker.wheelview.adapter), which has
 * no served artifact. The stand-in WheelView draws each item as text.
 */
package com.byl.datepicker.wheelview.adapter;

public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);
}
