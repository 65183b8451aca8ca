/*
 * Draws a ring progress gauge with an amount and unit in its centre. setProgress takes a ratio and
 * stores it as a percentage; onDraw turns that into a clockwise arc from the top in textColor,
 * followed by a light grey arc for the remainder. setMoney sets the centre amount, and neither
 * setter requests a redraw. onMeasure stores the size that onDraw uses, and init rebuilds the
 * paints on every draw.
 */
package com.example.biomobie.insurance.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.example.biomobie.R;
import com.example.biomobie.myutils.utils.DensityUtil;

public class SportsView extends View {
    private int width;
    private int height;
    private Paint mPaint;
    private Paint textPaint;
    //中心坐标
    private int centerX;
    private int centerY;
    //保费金额
    private String money="0";
    //文字单位
    private String unit="万元";
    /**
     * A percentage, 0 to 100 when setProgress gets a ratio from 0 to 1; onDraw multiplies it by
     * 3.6 to get degrees.
     */
    private float progress = 0;
    //文字颜色
    private int textColor;
    //单位字号大小
    private float textSize1;
    //文字大小
    private float textSize;
    //圆的半径
    private int mCircleRadius;
    private Context mContext;
    /**
     * Ring stroke width in px; the ring radius is width / 2 minus this value.
     */
    private int circleWidth =16;
    public void setMoney(String money){
        this.money = money;
    }
    public SportsView(Context context) {
        this(context, null);
    }

    public SportsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //变量初始化
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.SportsView);

        // Index 0 sets the ring colour (default R.color.Smal_dak), and index 1 sets the amount
        // text size. init always draws the text itself in R.color.Smal_dak.
        textColor = mTypedArray.getColor(0, context.getResources().getColor(R.color.Smal_dak));
        textSize = mTypedArray.getDimension(1, DensityUtil.dip2px(context, 20));

        mTypedArray.recycle();
        mContext = context;
    }

    /**
     * Called on each onDraw, so mPaint starts again in textColor and textPaint at textSize after
     * the previous draw switched them to grey and textSize1.
     */
    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(textColor);
        mPaint.setStrokeWidth(circleWidth);
        mPaint.setAntiAlias(true);

        textSize1 = DensityUtil.dip2px(context, 14);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(context.getResources().getColor(R.color.Smal_dak));
        textPaint.setTextSize(textSize);
    }

    //设置进度
    public void setProgress(float progress){
        //比例转百分比
        this.progress = progress*100;
        Log.e("setProgress","setProgress: "+progress);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        height = getDefaultSize(getSuggestedMinimumWidth(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        centerX = width / 2;
        centerY = height / 2;
        mCircleRadius = width / 2 - circleWidth;
        //初始化
        init(mContext);
        //绘制圆弧
        RectF oval = new RectF(centerX - mCircleRadius, centerY - mCircleRadius, centerX + mCircleRadius, centerY + mCircleRadius);
        // With progress 25, the coloured arc sweeps 90 degrees from the top. The grey arc drawn
        // next starts at 0 degrees and sweeps the other 270.
        canvas.drawArc(oval, -90, progress*3.6f, false, mPaint);
        canvas.save();
        canvas.restore();
        mPaint.setColor(Color.parseColor("#f9f9f9"));
        //绘制剩余圆弧
        canvas.drawArc(oval, progress*3.6f-90, 360-progress*3.6f, false, mPaint);

        //最小矩形
        Rect rectTx = new Rect();
        //设置：textPaint使用textSize字号测量字符串text的最小矩形，并把这个画笔矩形赋值给rect
        textPaint.getTextBounds(money, 0, money.length(), rectTx);
        //绘制对应金额
        canvas.drawText(money, oval.centerX() - rectTx.width()/2, oval.centerY() - rectTx.height()/2, textPaint);
        canvas.save();
        canvas.restore();
        //重设置字体大小
        textPaint.setTextSize(textSize1);
        //绘制文字单位
        Rect rectUnit = new Rect();
        // The amount's baseline sits half its height above the ring centre, and the unit's
        // baseline one amount height below it, so the two lines stack around the centre. Each is
        // centred horizontally by half its measured width.
        textPaint.getTextBounds(unit, 0, unit.length(), rectUnit);
        canvas.drawText(unit, oval.centerX()- rectUnit.width()/2, oval.centerY() + rectTx.height(), textPaint);
        canvas.save();
        canvas.restore();
    }
}
