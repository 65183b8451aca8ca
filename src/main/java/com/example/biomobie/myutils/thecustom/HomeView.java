/*
 * Draws a ring with a white filled centre, a blue arc for num out of maxnum, a fixed caption and
 * two optional text lines. Every setter invalidates, so onDraw picks up each change. The enabled
 * state only changes the second line's colour, which is why setEnabled also forces a redraw.
 */
package com.example.biomobie.myutils.thecustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 首页今日使用次数圆环：圆弧按 num/maxnum 画出，中间是次数(mTxtHint1)，下方是提示语(mTxtHint2)；
 * 可点击(enabled)时提示语高亮，点击去唤醒R7
 */
public class HomeView extends View {

    private Paint mPaint;
    /**
     * Integer rather than int, so callers may pass null; the arc is then skipped instead of
     * unboxing null.
     */
    private Integer num = 0;
    private Integer maxnum = 0;
    private String mTxtHint1;
    private String mTxtHint2;
    private RectF mOval = new RectF();

    public HomeView(Context context) {
        this(context, null);
    }

    public HomeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth(), getHeight());
        // The stroke is a sixteenth of the size, thinner than CircleProgressView's twelfth.
        float stroke = size / 16f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - stroke;

        //内圆
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFFFFFFFF);
        // Filled first, so the track and the arc paint over its edge.
        canvas.drawCircle(cx, cy, radius, mPaint);

        //底环
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0xFFE5E5E5);
        canvas.drawCircle(cx, cy, radius, mPaint);

        //今日已做次数的圆弧
        if (maxnum != null && maxnum > 0 && num != null) {
            mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            mPaint.setColor(0xFF1E9BE8);
            canvas.drawArc(mOval, -90, 360f * Math.min(num, maxnum) / maxnum, false, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0xFF333333);
        mPaint.setTextSize(size / 8f);
        // The caption's baseline sits a sixth of the size above centre, hint1 just below centre,
        // and hint2 a quarter below it. At size 240 the offsets are -40, +17 and +60.
        canvas.drawText("今日理疗", cx, cy - size / 6f, mPaint);
        if (mTxtHint1 != null) {
            mPaint.setTextSize(size / 5f);
            canvas.drawText(mTxtHint1, cx, cy + size / 14f, mPaint);
        }
        if (mTxtHint2 != null) {
            mPaint.setTextSize(size / 12f);
            // isEnabled is read at draw time, so the colour only updates on a redraw.
            mPaint.setColor(isEnabled() ? 0xFF1E9BE8 : 0xFF999999);
            canvas.drawText(mTxtHint2, cx, cy + size / 4f, mPaint);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Forces a redraw so the hint colour follows the new state at once.
        invalidate();
    }

    public void setNum(Integer num) {
        this.num = num;
        invalidate();
    }

    public void setMaxnum(Integer maxnum) {
        this.maxnum = maxnum;
        invalidate();
    }

    public void setmTxtHint1(String mTxtHint1) {
        this.mTxtHint1 = mTxtHint1;
        invalidate();
    }

    public void setmTxtHint2(String mTxtHint2) {
        this.mTxtHint2 = mTxtHint2;
        invalidate();
    }
}
