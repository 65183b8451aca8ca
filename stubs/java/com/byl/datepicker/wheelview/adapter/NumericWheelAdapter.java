/*
 * Stand-in for the android-wheel copy's NumericWheelAdapter (com.byl.datepicker.wheelview.adapter),
 * which has no served artifact. The numbers min..max, each formatted with the format (e.g. "%02d") and
 * followed by the label.
 */
package com.byl.datepicker.wheelview.adapter;

import android.content.Context;

public class NumericWheelAdapter implements WheelViewAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;
    private String label = "";

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        return String.format(format, minValue + index) + label;
    }
}
