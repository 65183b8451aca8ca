package com.example.biomobie.myutils.pickview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.example.biomobie.R;
import com.lvfq.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Bottom pickers: a date/time picker that hands back the chosen time as text, and a one-wheel
 * picker over a list that hands back the chosen position.
 */
public class Util {

    public interface TimerPickerCallBack {
        void onTimeSelect(String date);
    }

    public interface OnWheelViewClick {
        void onClick(View view, int postion);
    }

    /**
     * Shows a time picker of the given type starting at now; the chosen time is formatted with
     * format (e.g. "yyyy-MM-dd") and passed to callBack.
     */
    public static void alertTimerPicker(Context context, TimePickerView.Type type, final String format, final TimerPickerCallBack callBack) {
        TimePickerView pvTime = new TimePickerView(context, type);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                callBack.onTimeSelect(sdf.format(date));
            }
        });
        pvTime.show();
    }

    /**
     * Shows a wheel over the list's values at the bottom of the screen, starting at position index.
     * 确定 passes the chosen position to click; an empty list shows an empty wheel and passes nothing.
     */
    public static void alertBottomWheelOption(Context context, final ArrayList<?> list, final OnWheelViewClick click, int index) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.pickview_bottom_wheel_option, null);
        final NumberPicker picker = (NumberPicker) view.findViewById(R.id.wheel_option_picker);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (!list.isEmpty()) {
            String[] values = new String[list.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = String.valueOf(list.get(i));
            }
            picker.setMinValue(0);
            picker.setMaxValue(values.length - 1);
            picker.setDisplayedValues(values);
            picker.setWrapSelectorWheel(false);
            picker.setValue(index);
        }

        view.findViewById(R.id.wheel_option_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.wheel_option_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!list.isEmpty()) {
                    click.onClick(v, picker.getValue());
                }
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
