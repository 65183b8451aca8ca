/*
 * Stand-in for lvfq's pickerview TimePickerView (com.lvfq.pickerview), a fork with no served artifact.
 * A small working date/time picker built on the platform's DatePickerDialog and TimePickerDialog:
 * YEAR_MONTH_DAY picks a date; YEAR_MONTH a date whose day is ignored (the 1st); HOURS_MINS a time;
 * ALL and MONTH_DAY_HOUR_MIN a date, then a time. The chosen Date goes to the OnTimeSelectListener.
 *
 * Members (what myutils/pickview/Util calls, exactly): new TimePickerView(context, type);
 * setTime(new Date()); setCyclic(false); setCancelable(true); setOnTimeSelectListener(...); show();
 * and dismiss().
 */
package com.lvfq.pickerview;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final Type type;
    private final Calendar calendar = Calendar.getInstance();
    private boolean cancelable = true;
    private OnTimeSelectListener listener;
    private Dialog dialog;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    /** The time the picker starts at. */
    public void setTime(Date date) {
        calendar.setTime(date);
    }

    /** The platform pickers decide for themselves whether their columns wrap round. */
    public void setCyclic(boolean cyclic) {
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (type == Type.HOURS_MINS) {
            showTime();
        } else {
            showDate();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void showDate() {
        dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, type == Type.YEAR_MONTH ? 1 : dayOfMonth);
                if (type == Type.ALL || type == Type.MONTH_DAY_HOUR_MIN) {
                    showTime();
                } else {
                    listener.onTimeSelect(calendar.getTime());
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    private void showTime() {
        dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                listener.onTimeSelect(calendar.getTime());
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.setCancelable(cancelable);
        dialog.show();
    }
}
