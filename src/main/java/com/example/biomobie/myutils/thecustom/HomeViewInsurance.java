/*
 * Custom view that draws a circular progress badge: a filled inner circle, an outer ring and, in
 * the R7 mode set by a layout attribute, a progress arc and tick marks around it. Its numbers are
 * two strings, a current and an original count, which the arc, ticks and text lines all read. In
 * R7 mode an unbound view shows only the hint text, and a bound one shows the center line with
 * "实做…次" above it and "应做…次" below. Outside R7 mode those lines always show, as "实得…万" and "可得…万".
 * All drawing shares one Paint, so each step depends on settings left by earlier ones.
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

import androidx.annotation.Nullable;

import com.example.biomobie.R;

public class HomeViewInsurance extends View {


    /**
     * Both counts are kept as strings and must parse as integers whenever R7 mode draws the arc or
     * ticks, since Integer.parseInt reads them on every draw.
     */
    private String originalNum;
    private String currentNum;

    private String hintText;
    private int originalTextColor;
    private int currentTextColor;
    private int innerCircleColor;
    private int outCircleColor;
    private Paint mPaint;

    private int width;
    private int height;

    private int centerX;
    private int centerY;

    private int innerCircleRadius;
    private int outCircleRadius;

    private boolean isR7Screen;


    public HomeViewInsurance(Context context) {
        this(context, null);
    }

    public HomeViewInsurance(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeViewInsurance(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index into the HomeViewInsurance styleable; each index must match
        // the position of the intended attribute in that styleable.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HomeViewInsurance);
        //读取xml属性
        hintText = array.getString(3);
        originalTextColor = array.getColor(7, context.getResources().getColor(R.color.home_quan));
        currentTextColor = array.getColor(2, context.getResources().getColor(R.color.colocWhite));
        innerCircleColor = array.getColor(4, context.getResources().getColor(R.color.light_black));
        outCircleColor = array.getColor(8, context.getResources().getColor(R.color.home_quan));
        arcColor = array.getColor(0, context.getResources().getColor(R.color.home_quan_ok));
        scaleColor = array.getColor(9, context.getResources().getColor(R.color.colocWhite));
        isR7Screen = array.getBoolean(5, false);
        originalNum = array.getString(6);
        // Missing count attributes default to "0", which in R7 mode hides the arc and draws no
        // ticks.
        if (originalNum == null) {
            originalNum = "0";
        }
        currentNum = array.getString(1);
        if (currentNum == null) {
            currentNum = "0";
        }


        array.recycle();//使用结束后及时销毁；类似于I/O 的close
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Geometry derives from width only: a 400 px wide view gets centerX 200, inner radius 100
        // and outer radius 110, whatever its height.
        centerX = width / 2;
        centerY = height / 2;
        innerCircleRadius = centerX / 2;
        outCircleRadius = centerX / 2 + 10;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: the filled inner circle goes first, the ring and arc are drawn over its
        // edge, and the count text comes last so it sits on top.
        drawInnerCircle(canvas);
        drawOutCircle(canvas);
        drawHintText(canvas);//画提示文字
        drawArc(canvas);//画圆环
        drawScale(canvas);//画刻度
        // isBind defaults to false, so in R7 mode the numbers appear only after setBind(true).
        if (isR7Screen) {
            if (isBind==true) {
                drawCenterLine(canvas);//画中心横线
                drawCurrentNum(canvas);//当前训练成绩
                drawOriginalNum(canvas);//需要训练的次数
            }
        }else{
            drawCenterLine(canvas);//画中心横线
            drawCurrentNum(canvas);//当前训练成绩
            drawOriginalNum(canvas);//需要训练的次数
        }

    }

    /**
     * 提示文字
     *
     * @param canvas
     */
    private void drawHintText(Canvas canvas) {
        if (isR7Screen && !isBind) {
            canvas.save();
            canvas.translate(centerX, centerY);
            mPaint.setTextSize(sp2px(20));
            mPaint.setStrokeWidth(1);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            Rect rectText = new Rect();
            mPaint.getTextBounds(hintText, 0, hintText.length(), rectText);
            // Centered on the view center: x is shifted left by half the text width and the
            // baseline lowered by half its height.
            canvas.drawText(hintText, 0, hintText.length(), -rectText.width() / 2, rectText.height() / 2, mPaint);
            canvas.restore();
        }
    }

    /**
     * 画中心横线
     *
     * @param canvas
     */
    private void drawCenterLine(Canvas canvas) {
        canvas.save();
        canvas.translate(centerX, centerY);
        mPaint.setColor(scaleColor);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.FILL);
        // The line spans four fifths of the inner radius on each side: radius 100 gives -80 to 80.
        canvas.drawLine(-innerCircleRadius * 4 / 5, 0, innerCircleRadius * 4 / 5, 0, mPaint);
        canvas.restore();
    }

    /**
     * 画当前的训练次数
     *
     * @param canvas
     */
    private void drawCurrentNum(Canvas canvas) {
        canvas.save();
        String textNum = getCurrentNum();
        String tex1 = null;
        String tex2 = null;
        if (isR7Screen) {
            tex1 = "实做";
            tex2 = "次";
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
            // The labels are measured at the small size and the number at the large one before
            // anything is drawn, so the total width covers the mixed sizes.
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

        int lengthText = rectText1.width() + rectText2.width() + rectNum.width();
        // Shifting left by half the combined width centers the row; the baseline sits sp2px(5)
        // above center, so this row lies above the center line.
        canvas.translate(centerX - lengthText / 2, centerY - sp2px(5));
        // The number starts at the right edge of the first label, and the second label starts at
        // that edge plus the number's right edge.
        canvas.drawText(textNum, rectText1.right, 0, mPaint);

        // Reset to the label size, since the number was measured and drawn at the large one.
        if (isR7Screen) {
            mPaint.setTextSize(sp2px(16));
        } else {
            mPaint.setTextSize(sp2px(10));
        }
        canvas.drawText(tex1, 0, 0, mPaint);
        canvas.drawText(tex2, rectText1.right + rectNum.right, 0, mPaint);
        canvas.restore();
    }

    /**
     * 画最总的训练次数
     *
     * @param canvas
     */
    private void drawOriginalNum(Canvas canvas) {
        canvas.save();
        String textNum = getOriginalNum();
        String tex1;
        String tex2;
        if (isR7Screen) {
            tex1 = "应做";
            tex2 = "次";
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
        int lengthText = rectText1.width() + rectText2.width() + rectNum.width();
        // This row's baseline sits one number height plus sp2px(2) below center, placing it under
        // the line.
        canvas.translate(centerX - lengthText / 2, centerY + rectNum.height() + sp2px(2));
        canvas.drawText(textNum, rectText1.right, 0, mPaint);

        if (isR7Screen) {
            mPaint.setTextSize(sp2px(16));
        } else {
            mPaint.setTextSize(sp2px(10));
        }
        canvas.drawText(tex1, 0, 0, mPaint);
        canvas.drawText(tex2, rectText1.right + rectNum.right, 0, mPaint);
        canvas.restore();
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
        // The 20 px stroke is centered on the radius: with an outer radius of 110 it covers 100 to
        // 120, reaching the inner circle's edge.
        mPaint.setStrokeWidth(20);
        mPaint.setColor(outCircleColor);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, outCircleRadius, mPaint);
    }

    private void drawScale(Canvas canvas) {
        canvas.save();
        mPaint.setColor(scaleColor);
        mPaint.setStrokeWidth(1);
        canvas.translate(centerX, centerY);
        if (isR7Screen) {
            // One tick per counted unit: an original count of 10 draws 10 ticks, each rotated 36
            // degrees from the last and running from the inner radius 20 px outward; the paint
            // style is whatever the previous step left.
            for (int i = 0; i < Integer.parseInt(getOriginalNum()); i++) {
                canvas.drawLine(0, -innerCircleRadius - 20, 0, -innerCircleRadius, mPaint);
                canvas.rotate(360f / Integer.parseInt(getOriginalNum()));
            }
        }
        canvas.restore();
    }

    private int arcColor;
    private int scaleColor;
    /**
     * 画环形
     *
     * @param canvas
     */
    private void drawArc(Canvas canvas) {
        if (isR7Screen && !getOriginalNum().equals("0")) {
            canvas.save();
            canvas.translate(centerX, centerY);
            // Rotating by -90 moves the arc's zero angle from 3 o'clock to 12, so progress starts
            // at the top.
            canvas.rotate(-90);
            mPaint.setColor(arcColor);
            mPaint.setStrokeWidth(15);
            mPaint.setStyle(Paint.Style.STROKE);
            RectF rectF = new RectF(-innerCircleRadius - 5, -innerCircleRadius - 5, innerCircleRadius + 5, innerCircleRadius + 5);
            // The sweep is 360 divided by the original count, times the current count: 3 of 10
            // gives 36 * 3 = 108 degrees.
            canvas.drawArc(rectF, 0, 360f / Integer.parseInt(getOriginalNum()) * Integer.parseInt(getCurrentNum()), false, mPaint);
            canvas.restore();
        }
    }

    /**
     * Converts sp to pixels with the font scale, adding 0.5 before truncating to round: 20 sp at
     * scale 2.0 gives 40.5, so 40.
     */
    public int sp2px(float spValue) {
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }



    public void setHintText(String hintText) {
        this.hintText = hintText;
        invalidate();
    }

    /**
     * Same rounding as sp2px but with the plain density, so it ignores the user's font scale.
     */
    public int dp2px(float spValue) {
        final float fontScale = getContext().getResources().getDisplayMetrics().density;
        return (int) (spValue * fontScale + 0.5f);
    }

    public String getOriginalNum() {
        return originalNum;
    }

    /**
     * Each setter stores the value and invalidates, so the next draw uses it.
     */
    public void setOriginalNum(String originalNum) {
        this.originalNum = originalNum;
        invalidate();
    }

    public String getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(String currentNum) {
        System.out.println("currentNum"+currentNum);
        this.currentNum = currentNum;
        invalidate();
    }
    /**
     * Starts false; read only in R7 mode, by onDraw and drawHintText.
     */
    private boolean isBind;
    public void setBind(boolean bind) {
        isBind = bind;
        invalidate();
    }
}
