package com.example.biomobie.myutils.thecustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水波纹：圆形容器中两层正弦水波在水位线上不断向前流动(蓝牙连接、设备绑定时的等待动画)
 */
public class WaterWaveView extends View {

    private static final long FRAME_DELAY = 30;

    private Paint mPaint;
    private Path mCirclePath = new Path();
    private Path mWavePath = new Path();
    private int mWaveColor = Color.WHITE;
    private int mCircleColor = 0xFF1E9BE8;
    //水位(0~1)
    private float mLevel = 0.5f;
    //波的相位，每帧前移
    private float mPhase;

    private Runnable mWaveRunnable = new Runnable() {
        @Override
        public void run() {
            mPhase += 0.15f;
            if (mPhase > 2 * Math.PI) {
                mPhase -= 2 * Math.PI;
            }
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public WaterWaveView(Context context) {
        this(context, null);
    }

    public WaterWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(mWaveRunnable, FRAME_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mWaveRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth(), getHeight());
        if (size == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - 4;

        //容器
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCircleColor);
        canvas.drawCircle(cx, cy, radius, mPaint);

        //水波只画在圆内
        canvas.save();
        mCirclePath.reset();
        mCirclePath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(mCirclePath);
        float waterY = cy + radius - 2 * radius * mLevel;
        drawWave(canvas, cx - radius, cx + radius, cy + radius, waterY, radius / 10, mPhase + (float) Math.PI, 0x66);
        drawWave(canvas, cx - radius, cx + radius, cy + radius, waterY, radius / 8, mPhase, 0xAA);
        canvas.restore();

        //外圈
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(mWaveColor);
        canvas.drawCircle(cx, cy, radius, mPaint);
    }

    private void drawWave(Canvas canvas, float left, float right, float bottom, float waterY,
                          float amplitude, float phase, int alpha) {
        float width = right - left;
        mWavePath.reset();
        mWavePath.moveTo(left, bottom);
        for (float x = left; x <= right; x += 4) {
            double angle = 2 * Math.PI * (x - left) / width + phase;
            mWavePath.lineTo(x, waterY + amplitude * (float) Math.sin(angle));
        }
        mWavePath.lineTo(right, bottom);
        mWavePath.close();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mWaveColor);
        mPaint.setAlpha(alpha);
        canvas.drawPath(mWavePath, mPaint);
    }

    /**
     * 设置水波颜色
     */
    public void setWaveColor(int color) {
        mWaveColor = color;
        invalidate();
    }
}
