/*
 * Keeps the parent's ring but, when mTxtHint2 is set, replaces the centre text with two lines: the
 * number in the accent colour and the hint in grey below it. With no hint, it draws exactly like
 * the parent.
 */
package com.example.biomobie.myutils.thecustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 圆形进度，数值下方再显示一行说明文字(mTxtHint2)
 */
public class CircleProgress_1View extends CircleProgressView {

    private String mTxtHint2;

    public CircleProgress_1View(Context context) {
        super(context);
    }

    public CircleProgress_1View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleProgress_1View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawText(Canvas canvas, float cx, float cy, int size) {
        if (mTxtHint2 == null) {
            super.drawText(canvas, cx, cy, size);
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mColor);
        mPaint.setTextSize(size / 5f);
        // Unlike the parent, the number's baseline sits on cy, so the number is drawn above centre
        // and leaves room for the hint below.
        canvas.drawText(String.valueOf(mProgress), cx, cy, mPaint);
        mPaint.setColor(0xFF666666);
        mPaint.setTextSize(size / 11f);
        // The hint's baseline sits a seventh of the size below centre; for example, 14 pixels for
        // size 98.
        canvas.drawText(mTxtHint2, cx, cy + size / 7f, mPaint);
    }

    public void setmTxtHint2(String mTxtHint2) {
        this.mTxtHint2 = mTxtHint2;
        // Passing null returns the view to the parent's single-number text.
        invalidate();
    }
}
