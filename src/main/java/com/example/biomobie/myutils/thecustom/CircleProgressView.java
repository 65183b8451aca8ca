/*
 * Draws a ring sized from the smaller side of the view: a grey track, an arc whose sweep is
 * progress over max, and the progress number in the centre. Each setter stores its value and
 * invalidates, so onDraw always reads the current fields. Subclasses change the centre text by
 * overriding drawText and share mPaint, whose style is set again before each drawing step.
 */
package com.example.biomobie.myutils.thecustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度：灰色底环上按 progress/maxProgress 画彩色圆弧，中间显示当前数值
 */
public class CircleProgressView extends View {

    protected Paint mPaint;
    protected int mColor = 0xFF1E9BE8;
    protected int mMaxProgress = 100;
    protected int mProgress;
    private RectF mOval = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth(), getHeight());
        // The stroke is a twelfth of the size; for example, 120 pixels gives 10.
        float stroke = size / 12f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the full stroke keeps the outer half of the stroke inside the view: size 120
        // gives radius 50 and an outer edge at 55.
        float radius = size / 2f - stroke;

        //底环
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0xFFE5E5E5);
        canvas.drawCircle(cx, cy, radius, mPaint);

        //进度圆弧，从12点方向顺时针
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setColor(mColor);
        canvas.drawArc(mOval, -90, getSweepAngle(), false, mPaint);

        drawText(canvas, cx, cy, size);
    }

    /**
     * 中间的数值
     */
    protected void drawText(Canvas canvas, float cx, float cy, int size) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setColor(mColor);
        mPaint.setTextSize(size / 4f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // drawText takes a baseline, so shifting by half of ascent plus descent centres the glyphs
        // vertically on cy.
        canvas.drawText(String.valueOf(mProgress), cx, cy - (fm.ascent + fm.descent) / 2, mPaint);
    }

    protected float getSweepAngle() {
        // A max of zero or less draws no arc instead of dividing by zero.
        if (mMaxProgress <= 0) {
            return 0;
        }
        // Progress over max is capped at a full circle: 30 of 120 sweeps 90 degrees, and 150 of
        // 100 sweeps 360.
        return 360f * Math.min(mProgress, mMaxProgress) / mMaxProgress;
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }
}
