/*
 * Custom view that draws an analog clock with hour, minute and second hands around a small center
 * circle. A Handler loop reloads the current time and invalidates the view once a second by
 * reposting its own message; attaching restarts the loop and detaching stops it. onDraw turns the
 * calendar fields into rotation angles and draws each hand as a fixed-length vertical line rotated
 * about the center.
 */
package com.example.biomobie.myutils.thecustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.example.biomobie.R;

import java.util.Calendar;

public class ClockView extends View {
    private Paint mPaintCircle,mPaintHour,mPaintMinute,mPaintSec;
    private int width;
    private int height;
    private Calendar mCalendar;
    /**
     * Message code the refresh loop posts to itself.
     */
    public static final int NEED_INVALIDATE = 35;
    /*
    every sec need to refresh the UI  to show the clock moving
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NEED_INVALIDATE) {
                mCalendar = Calendar.getInstance();
                invalidate();
                // Reposting keeps the loop running; it stops only when pending messages are
                // removed.
                handler.sendEmptyMessageDelayed(NEED_INVALIDATE, 1000);
            }
        }
    };

    public ClockView(Context context) {
        this(context, null);
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCalendar = Calendar.getInstance();
        /*
        the center circle
         */
        mPaintCircle = new Paint();
        mPaintCircle.setColor(Color.BLACK);
        mPaintCircle.setStrokeWidth(2);
        mPaintCircle.setAntiAlias(true);
        mPaintCircle.setStyle(Paint.Style.STROKE);
        /*
        it is the hour clock
         */
        mPaintHour = new Paint();
        mPaintHour.setStrokeWidth(5);
        mPaintHour.setAntiAlias(true);
        mPaintHour.setColor(getResources().getColor(R.color.Hcolor));
        /*
        it is the minute clock
         */
        mPaintMinute = new Paint();
        mPaintMinute.setStrokeWidth(5);
        mPaintMinute.setAntiAlias(true);
        mPaintMinute.setColor(getResources().getColor(R.color.Mcolor));
        /*
        it is the sec clock
         */
        mPaintSec = new Paint();
        mPaintSec.setStrokeWidth(3);
        mPaintSec.setAntiAlias(true);
        mPaintSec.setColor(Color.RED);

        /*
        send msg to re-draw the clock UI
         */
        handler.sendEmptyMessage(NEED_INVALIDATE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing pending messages first keeps a single refresh chain, since the constructor
        // already posted one.
        handler.removeMessages(NEED_INVALIDATE);
        handler.sendEmptyMessage(NEED_INVALIDATE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the one-second reposts would continue after the view leaves the window.
        handler.removeMessages(NEED_INVALIDATE);
        super.onDetachedFromWindow();
    }

    /*
    set size
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The whole measured size is kept; the clock is centered at width/2, height/2.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /*
        draw center circle
         */
        canvas.drawCircle(width / 2, height / 2, 1, mPaintCircle);
        int m = mCalendar.get(Calendar.MINUTE);// get the minutes
        // HOUR is the 12-hour field, 0 to 11.
        int h = mCalendar.get(Calendar.HOUR);//get the hours
        int s = mCalendar.get(Calendar.SECOND);
        /*
        start to rotate
         */
        float degreeM = (m * 1.0f) / 60 * 360;//   the minute clock degree
        canvas.save();
        canvas.rotate(degreeM, width / 2, height / 2);
        // Each hand is drawn pointing up from the center, 50, 30 and 60 px long for minute, hour
        // and second, and the rotation swings it clockwise from 12.
        canvas.drawLine(width / 2, height / 2 - 50, width / 2, height / 2, mPaintMinute);
        canvas.restore();
        // Minutes are included so the hour hand moves between hours: 3:30 gives
        // (3*60+30)/12/60*360 = 210/720*360 = 105 degrees.
        float degreeH = ((h * 60 + m) * 1.0f) / 12 / 60 * 360;   //the hour lock degree
        canvas.save();
        canvas.rotate(degreeH, width / 2, height / 2);
        canvas.drawLine(width / 2, height / 2 - 30, width / 2, height / 2, mPaintHour);
        canvas.restore();
        float degreeS = (s * 1.0f) / 60 * 360;// the sec clock degree
        canvas.save();
        canvas.rotate(degreeS, width / 2, height / 2);  //rotate
        canvas.drawLine(width / 2, height / 2 - 60, width / 2, height / 2, mPaintSec);//draw
        canvas.restore();
    }
}
