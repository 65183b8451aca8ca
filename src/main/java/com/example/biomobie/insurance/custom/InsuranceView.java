/*
 * Draws a circular progress gauge: a light grey outer ring, and an inner ring split into a green
 * arc for minNum of maxNum steps and a grey arc for the rest. White tick marks are drawn at each
 * step boundary, with text in the centre. While minNum is below maxNum, the centre shows
 * "minNum/maxNum" and 加油. Once minNum reaches maxNum, the ticks and grey arc are left out and the
 * centre shows 增加, the money amount with its unit, and 保额积分. The setters only store values,
 * onMeasure stores the size that onDraw uses, and onDraw rebuilds the paints through init before
 * drawing.
 */
package com.example.biomobie.insurance.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.example.biomobie.R;
import com.example.biomobie.myutils.utils.DensityUtil;

public class InsuranceView extends View {
    private int width;
    private int height;
    private Context mContext;
    private Paint mCirclePaint;
    private Paint mTextPaint;
    private Paint outLinePaint;
    /**
     * Number of steps in the gauge. onDraw divides by it, so it must not be zero.
     */
    private Integer maxNum = 6;
    private Integer minNum = 0;
    // 圆的半径
    private int mCircleRadius;
    // 圆圈圆点坐标
    private int mCircleCenterX;
    private int mCircleCenterY;
    private String mCircleColor = "#5ebb90";
    private String mLineColor="#ffffff";
    private String unfinishedColor = "#c9d1d8";
    private String outLineColor = "#e9eff7";
    // 圆环进度条宽度
    private int circleWidth =8;
    private String money;

    public void setNum(Integer minNum,Integer maxNum){
        // A maximum above 10000 is replaced by 20, so setNum(3, 20000) stores 3 and 20. Neither
        // this nor setMoney requests a redraw.
        maxNum = maxNum>10000?20:maxNum;
        this.maxNum = maxNum;
        this.minNum = minNum;
    }
    public void setMoney(String money){
        this.money = money;
    }
    private String getMoney(){return money;}
    private String getNum(){
        return minNum+"/"+maxNum;
    }
    private int textColor;
    private float textSize;
    private float normalTextSize;
    private String unit="万元";

    public InsuranceView(Context context) {
        this(context, null);
    }

    public InsuranceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InsuranceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //变量初始化
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.SportsView);

        // Index 0 gives the colour of the fraction and amount (default R.color.Smal_dak), and
        // index 1 gives their large text size (default dip2px of 20).
        textColor = mTypedArray.getColor(0, context.getResources().getColor(R.color.Smal_dak));
        textSize = mTypedArray.getDimension(1, DensityUtil.dip2px(context, 20));

        mTypedArray.recycle();
        mContext = context;
    }

    /**
     * Runs at the start of each onDraw. Colour and stroke-width changes made to mCirclePaint
     * during a draw are therefore undone before the next draw, and mTextPaint starts again at
     * textSize and textColor.
     */
    private void init(Context context) {
        normalTextSize = DensityUtil.dip2px(context, 14);

        mCirclePaint = new Paint();
        mCirclePaint.setStrokeWidth(circleWidth); // 设置画笔宽度
        mCirclePaint.setAntiAlias(true); // 抗锯齿
        mCirclePaint.setColor(Color.parseColor(mCircleColor)); // 画笔颜色 - 绿色
        mCirclePaint.setStyle(Paint.Style.STROKE); // 填充类型 - 描边类型,只绘制图形轮廓(描边)

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(textColor);

        outLinePaint = new Paint();
        outLinePaint.setStrokeWidth(circleWidth); // 设置画笔宽度
        outLinePaint.setAntiAlias(true); // 抗锯齿
        outLinePaint.setColor(Color.parseColor(outLineColor)); // 画笔颜色 - 浅灰色
        outLinePaint.setStyle(Paint.Style.STROKE); // 填充类型 - 描边类型,只绘制图形轮廓(描边)
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With width 200, the grey outer ring has radius 100 - 8 = 92. The progress ring below has
        // radius 100 - 16 = 84, and both are centred on the view.
        mCircleRadius = width / 2 - circleWidth; // 计算外圆的半径
        mCircleCenterX = width / 2;
        mCircleCenterY = height / 2;
        init(mContext);
        //绘制灰色圆环
        canvas.drawCircle(mCircleCenterX, mCircleCenterY, mCircleRadius, outLinePaint);
        canvas.save();
        canvas.restore();
        mCircleRadius = width / 2 - circleWidth*2; // 计算内圆的半径
        //绘制绿色进度圆弧
        RectF oval = new RectF(mCircleCenterX - mCircleRadius, mCircleCenterY - mCircleRadius, mCircleCenterX + mCircleRadius, mCircleCenterY + mCircleRadius);
        // maxNum must not be zero. Each step is 360/maxNum degrees, fractional, so maxNum 7 gives
        // about 51.4 degrees per step.
        canvas.drawArc(oval, -90, 360f/maxNum*minNum, false, mCirclePaint);
        canvas.save();
        canvas.restore();
        //绘制未完成部分灰色圆弧
        if(minNum<maxNum){
            mCirclePaint.setColor(Color.parseColor(unfinishedColor));
            oval = new RectF(mCircleCenterX - mCircleRadius, mCircleCenterY - mCircleRadius, mCircleCenterX + mCircleRadius, mCircleCenterY + mCircleRadius);
            canvas.drawArc(oval, 360f/maxNum*minNum-90, 360-360f/maxNum*minNum, false, mCirclePaint);
            canvas.save();
            canvas.restore();
        }
        //绘制刻度线
        if(minNum<maxNum){
            mCirclePaint.setColor(Color.parseColor(mLineColor));
            mCirclePaint.setStrokeWidth(2); // 设置画笔宽度
            // Each tick is drawn straight up at the top of the ring, then rotated about the view
            // centre by 360/maxNum times its index, so maxNum 6 gives ticks every 60 degrees. Each
            // tick is 2 px wide and runs from 4 px outside to 8 px inside the progress ring
            // radius.
            for(int i=0;i<maxNum;i++){
                canvas.save();
                canvas.rotate(360f/maxNum*i, width / 2, height / 2);
                canvas.drawLine(width / 2,mCircleCenterY-mCircleRadius-4 , width / 2, mCircleCenterY-mCircleRadius+8,  mCirclePaint);
                canvas.restore();
            }
            canvas.save();
            canvas.restore();
        }

        if(minNum<maxNum){
            Rect bounds = new Rect();
            //绘制间隔数字
            String strColleted = minNum+"/"+maxNum;
            mTextPaint.getTextBounds(strColleted, 0, strColleted.length(), bounds);
            // The fraction's baseline sits 5 px above the centre. 加油 sits below it, its baseline
            // one text height plus 5 px under the centre. Both are centred horizontally by half
            // their measured width.
            canvas.drawText(strColleted, mCircleCenterX-bounds.width()/2,  mCircleCenterY-5, mTextPaint);
            canvas.save();
            canvas.restore();
            //绘制加油
            String strOilUp = "加油";
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextSize(normalTextSize);
            mTextPaint.getTextBounds(strOilUp, 0, strOilUp.length(), bounds);
            canvas.drawText(strOilUp, mCircleCenterX-bounds.width()/2,  mCircleCenterY +bounds.height()+5, mTextPaint);
        }else {
            Rect bounds1 = new Rect();
            Rect bounds = new Rect();
            Rect bounds2  = new Rect();
            Rect bounds3 = new Rect();
            //绘制增加
            String strAdd = "增加";
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextSize(normalTextSize);
            mTextPaint.getTextBounds(strAdd, 0, strAdd.length(), bounds3);
            // 增加 sits one text height above the centre, above the amount line, which is centred on
            // the middle.
            canvas.drawText(strAdd, mCircleCenterX-bounds3.width()/2,  mCircleCenterY -bounds3.height(), mTextPaint);
            canvas.save();
            canvas.restore();
            //绘制金额
            if(!TextUtils.isEmpty(money)){
                mTextPaint.setColor(textColor);
                mTextPaint.setTextSize(textSize);
                mTextPaint.getTextBounds(money, 0, money.length(), bounds);
                mTextPaint.setTextSize(normalTextSize);
                mTextPaint.getTextBounds(unit, 0, unit.length(), bounds1);
                mTextPaint.setTextSize(textSize);
                // Amount and unit are centred as one block with a 5 px gap: the amount starts at
                // the centre minus half the combined width, and the unit starts right after the
                // amount's width.
                canvas.drawText(money, mCircleCenterX-(bounds.width()+bounds1.width())/2,  mCircleCenterY +bounds.height()/2, mTextPaint);
                mTextPaint.setTextSize(normalTextSize);
                canvas.drawText(unit, mCircleCenterX-(bounds.width()+bounds1.width())/2+bounds.width()+5,  mCircleCenterY +bounds.height()/2, mTextPaint);
            }
            canvas.save();
            canvas.restore();
            //绘制保额积分
            String strInsure = "保额积分";
            mTextPaint.setColor(textColor);
            mTextPaint.setTextSize(normalTextSize);
            mTextPaint.getTextBounds(strInsure, 0, strInsure.length(), bounds2);
            // The label's baseline is its own height plus the amount's height below the centre,
            // which keeps it under the amount line.
            canvas.drawText(strInsure, mCircleCenterX-bounds2.width()/2,  mCircleCenterY +bounds2.height()+bounds.height(), mTextPaint);

        }
    }
}
