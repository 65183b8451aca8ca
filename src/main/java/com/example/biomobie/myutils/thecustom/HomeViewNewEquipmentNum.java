/*
 * Draws a dial with an inner disc and an outer ring, plus a step arc and tick marks when
 * isR7Screen is set. It labels the centre with currentNum above a horizontal divider and
 * originalNum below it, each beside a two-line caption. With isR7Screen set, hintText fills the
 * centre until setBind(true) is called and the numbers replace it; without it, the numbers are
 * always drawn and hintText never is. All steps share one Paint and read the centre and radii set
 * in onMeasure, so later steps depend on what earlier ones leave in it. Setters store the value
 * and call invalidate.
 */
package com.example.biomobie.myutils.thecustom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.biomobie.R;

public class HomeViewNewEquipmentNum extends View {
    private Paint mPaint;
    private int width, height, centerX, centerY, outCircleRadius, innerCircleRadius;
    private int originalTextColor, currentTextColor, innerCircleColor, outCircleColor, arcColor, scaleColor; // 原始文字颜色、动态文字颜色、内圆颜色、外圆颜色、圆弧颜色、刻度颜色
    private String hintText; // 提示语
    private boolean isR7Screen, isBind; //是否是r7设备、是否已绑定
    /**
     * These are measured and drawn as text, and when isR7Screen is set they are also parsed as
     * integers for the ticks and arc.
     */
    private String originalNum, currentNum; // 原始项目数、当前项目数

    //构造方法初始化过程
    public HomeViewNewEquipmentNum(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeViewInsurance);
        hintText = typedArray.getString(R.styleable.HomeViewInsurance_hintText);
        originalTextColor = typedArray.getColor(R.styleable.HomeViewInsurance_originalTextColor, context.getResources().getColor(R.color.home_quan));
        currentTextColor = typedArray.getColor(R.styleable.HomeViewInsurance_currentTextColor, context.getResources().getColor(R.color.colocWhite));
        innerCircleColor = typedArray.getColor(R.styleable.HomeViewInsurance_innerCircleColor, context.getResources().getColor(R.color.light_black));
        outCircleColor = typedArray.getColor(R.styleable.HomeViewInsurance_outCircleColor, context.getResources().getColor(R.color.home_quan));
        arcColor = typedArray.getColor(R.styleable.HomeViewInsurance_arcColor, context.getResources().getColor(R.color.home_quan_ok));
        scaleColor = typedArray.getColor(R.styleable.HomeViewInsurance_scaleColor, context.getResources().getColor(R.color.colocWhite));
        isR7Screen = typedArray.getBoolean(R.styleable.HomeViewInsurance_isR7Screen, false);
        // Read with no fallback value, so a layout that omits the attribute leaves the field null
        // until setOriginalNum or setCurrentNum fills it.
        originalNum = typedArray.getString(R.styleable.HomeViewInsurance_originalNum);
        currentNum = typedArray.getString(R.styleable.HomeViewInsurance_currentNum);
        typedArray.recycle();
        //init
        init();
    }

    public HomeViewNewEquipmentNum(Context context) {
        this(context, null);
    }

    public HomeViewNewEquipmentNum(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);//抗锯齿
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //计算出自定义View的宽
        width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        //计算出自定义View的高
        height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        //最后一定要调这个方法
        setMeasuredDimension(width, height);
        // A 400 px wide view gives centerX 200, innerCircleRadius 100 and outCircleRadius 110.
        centerX = width / 2;
        centerY = height / 2;
        //内圆半径
        innerCircleRadius = centerX / 2;
        //外圆半径=内圆半径+10
        outCircleRadius = centerX / 2 + 10;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画内圆
        drawInnerCircle(canvas);
        //画外圆
        drawOutCircle(canvas);
        //画提示语
        drawHintText(canvas);
        //画圆弧
        drawArc(canvas);
        //画刻度
        drawScale(canvas);
        // drawCenterLine must run before the two number drawers, because it leaves the Paint style
        // at FILL and they draw their text without setting a style.
        if (isR7Screen) {
            if (isBind) {
                //画中心线
                drawCenterLine(canvas);
                //画动态文字
                drawCurrentNum(canvas);
                //画原始文字
                drawOriginalNum(canvas);
            }
        } else {
            //画中心线
            drawCenterLine(canvas);
            //画动态文字
            drawCurrentNum(canvas);
            //画原始文字
            drawOriginalNum(canvas);
        }
    }

    /**
     * 画提示语
     *
     * @param canvas
     */
    private void drawHintText(Canvas canvas) {
        // The hint fills the slot the numbers take once bound. It is centred by shifting left half
        // its measured width and putting the baseline half its height below centre.
        if (isR7Screen) {
            if (!isBind) {
                canvas.save();
                canvas.translate(centerX, centerY);
                mPaint.setTextSize(sp2px(20));
                mPaint.setStrokeWidth(1);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.WHITE);
                Rect rectText = new Rect();
                mPaint.getTextBounds(hintText, 0, hintText.length(), rectText);
                //绘制文字
                canvas.drawText(hintText, 0, hintText.length(), -rectText.width() / 2, rectText.height() / 2, mPaint);
                canvas.restore();
            }
        }
    }

    /**
     * 画内圆
     *
     * @param canvas
     */
    private void drawInnerCircle(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(innerCircleColor);
        canvas.drawCircle(centerX, centerY, innerCircleRadius, mPaint);
    }

    /**
     * 画外圆
     *
     * @param canvas
     */
    private void drawOutCircle(Canvas canvas) {
        mPaint.setStrokeWidth(20);
        mPaint.setColor(outCircleColor);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, outCircleRadius, mPaint);
    }

    /**
     * 画刻度
     *
     * @param canvas
     */
    private void drawScale(Canvas canvas) {
        canvas.save();
        mPaint.setColor(scaleColor);
        mPaint.setStrokeWidth(1);
        //确定画笔中心点
        canvas.translate(centerX, centerY);
        if (isR7Screen) {
            // One tick per step, each rotated a further 360 / originalNum degrees from 12 o'clock;
            // "6" yields six ticks 60 degrees apart.
            for (int i = 0; i < Integer.parseInt(getOriginalNum()); i++) {
                canvas.drawLine(0, -innerCircleRadius - 20, 0, -innerCircleRadius, mPaint);
                canvas.rotate(360f / Integer.parseInt(getOriginalNum()));
            }
        }
        canvas.restore();
    }

    /**
     * 画圆弧
     *
     * @param canvas
     */
    private void drawArc(Canvas canvas) {
        if (isR7Screen) {
            // No arc at zero steps, since the sweep divides by that count. Otherwise the sweep is
            // 360 / originalNum × currentNum, so 6 and 2 give 120 degrees, running clockwise from
            // 12 o'clock after the -90 rotation.
            if (!getOriginalNum().equals("0")) {
                canvas.save();
                //使画笔中心点与View的中心点重合
                canvas.translate(centerX, centerY);
                //旋转画笔让起始点位于上方
                canvas.rotate(-90);
                mPaint.setColor(arcColor);
                mPaint.setStrokeWidth(15);
                mPaint.setStyle(Paint.Style.STROKE);
                //使圆形线条位于内外圆之间，预留5的边距
                RectF rectF = new RectF(-innerCircleRadius - 5, -innerCircleRadius - 5, innerCircleRadius + 5, innerCircleRadius + 5);
                canvas.drawArc(rectF, 0, (360f / Integer.parseInt(getOriginalNum())) * Integer.parseInt(getCurrentNum()), false, mPaint);
                canvas.restore();
            }
        }
    }

    /**
     * 画中心线
     *
     * @param canvas
     */
    private void drawCenterLine(Canvas canvas) {
        canvas.save();
        canvas.translate(centerX, centerY);
        mPaint.setColor(scaleColor);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.FILL);
        // Integer math multiplies before dividing, so a radius of 100 gives a line from -80 to 80
        // across the disc.
        canvas.drawLine(-innerCircleRadius * 4 / 5, 0, innerCircleRadius * 4 / 5, 0, mPaint);
        canvas.restore();
    }

    /**
     * 画动态文字
     *
     * @param canvas
     */
    private void drawCurrentNum(Canvas canvas) {
        canvas.save();
        // Builds the block above the divider, with two small caption lines on the left and the
        // large number to their right.
        String textNum = getCurrentNum();
        String tex1;
        String tex2;
        if (isR7Screen) {
            tex1 = "完成";
            tex2 = "Done";
        } else {
            tex1 = "实得";
            tex2 = "万";
        }
        Rect rectText1 = new Rect();
        Rect rectText2 = new Rect();
        Rect rectNum = new Rect();
        mPaint.setColor(currentTextColor);
        mPaint.setStrokeWidth(1);
        if (isR7Screen) {
            mPaint.setTextSize(sp2px(16));
        } else {
            mPaint.setTextSize(sp2px(10));
        }
        mPaint.getTextBounds(tex1, 0, tex1.length(), rectText1);
        mPaint.getTextBounds(tex2, 0, tex2.length(), rectText2);
        // The number is measured at the large size after the captions at the small size, so the
        // caption size must be set again below before the captions are drawn.
        if (isR7Screen) {
            mPaint.setTextSize(sp2px(26));
        } else {
            mPaint.setTextSize(sp2px(20));
        }
        mPaint.getTextBounds(textNum, 0, textNum.length(), rectNum);
        // With captions 40 px wide and a number 30 px wide, lengthText is 70, so the block origin
        // moves to centerX - 35 with its baseline sp2px(5) above centre.
        int lengthText = rectText1.width() + rectNum.width();
        canvas.translate(centerX - lengthText / 2, centerY - sp2px(5));
        // The number starts 10 px right of the caption's right edge. Its baseline is raised by
        // half the two captions' combined height less half the number's height, lining it up
        // against the caption pair.
        canvas.drawText(textNum, rectText1.right + 10, -((rectText1.height() + rectText2.height()) / 2 - rectNum.height() / 2), mPaint);
        if (isR7Screen) {
            mPaint.setTextSize(sp2px(16));
        } else {
            mPaint.setTextSize(sp2px(10));
        }
        //绘制文字
        canvas.drawText(tex1, -10, 0, mPaint);
        canvas.drawText(tex2, -10, -rectText1.height(), mPaint);
        canvas.restore();
    }

    /**
     * 画原始文字
     *
     * @param canvas
     */
    private void drawOriginalNum(Canvas canvas) {
        canvas.save();
        // Mirrors drawCurrentNum below the divider in originalTextColor, moving the origin down by
        // the number's height.
        String textNum = getOriginalNum();
        String tex1;
        String tex2;
        if (isR7Screen) {
            tex1 = "应做";
            tex2 = "Total";
        } else {
            tex1 = "可得";
            tex2 = "万";
        }
        Rect rectText1 = new Rect();
        Rect rectText2 = new Rect();
        Rect rectNum = new Rect();
        mPaint.setColor(originalTextColor);
        mPaint.setStrokeWidth(1);
        if (isR7Screen) {
            mPaint.setTextSize(sp2px(16));
        } else {
            mPaint.setTextSize(sp2px(10));
        }
        mPaint.getTextBounds(tex1, 0, tex1.length(), rectText1);
        mPaint.getTextBounds(tex2, 0, tex2.length(), rectText2);
        if (isR7Screen) {
            mPaint.setTextSize(sp2px(26));
        } else {
            mPaint.setTextSize(sp2px(20));
        }
        mPaint.getTextBounds(textNum, 0, textNum.length(), rectNum);
        int lengthText = rectText1.width() + rectNum.width();
        canvas.translate(centerX - lengthText / 2, centerY + rectNum.height());
        // The number's baseline lies below the origin by half of (tex1 height + 20 + tex2 height)
        // less half the number height, placing it against the two caption lines.
        canvas.drawText(textNum, rectText1.right + 10, ((rectText1.height() + 20) + rectText2.height()) / 2 - rectNum.height() / 2, mPaint);
        if (isR7Screen) {
            mPaint.setTextSize(sp2px(16));
        } else {
            mPaint.setTextSize(sp2px(10));
        }
        //绘制文字
        canvas.drawText(tex2, -10, -5, mPaint);
        canvas.drawText(tex1, -10, rectText2.height(), mPaint);
        canvas.restore();
    }

    /**
     * sp转换px
     *
     * @param spValue 传入sp值
     * @return px值
     */
    public int sp2px(float spValue) {
        // scaledDensity follows the user's font size, and adding 0.5 before the cast rounds to
        // nearest, e.g. 20 sp at 2.625 gives 53 px.
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * dp转换px
     *
     * @param spValue 传入dp值
     * @return px值
     */
    public int dp2px(float spValue) {
        // Same rounding with density, which ignores the font-size setting.
        final float fontScale = getContext().getResources().getDisplayMetrics().density;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 设置提示语
     */
    public void setHintText(String hintText) {
        this.hintText = hintText;
        //刷新视图 请求重绘 表示当前View的大小没有发生改变下，请求重绘整个View树
        invalidate();
    }

    public String getOriginalNum() {
        return originalNum;
    }

    public void setOriginalNum(String originalNum) {
        this.originalNum = originalNum;
        //刷新视图 请求重绘 表示当前View的大小没有发生改变下，请求重绘整个View树
        invalidate();
    }

    public String getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(String currentNum) {
        // Besides storing the value, this prints it to standard output before the redraw request.
        System.out.println("currentNum" + currentNum);
        this.currentNum = currentNum;
        //刷新视图 请求重绘 表示当前View的大小没有发生改变下，请求重绘整个View树
        invalidate();
    }

    public void setBind(boolean bind) {
        isBind = bind;
        //刷新视图 请求重绘 表示当前View的大小没有发生改变下，请求重绘整个View树
        invalidate();
    }

}
