/*
 * Draws a round progress dial with a filled inner disc, a thick outer ring and centre text chosen
 * by the treatment state. When isR7Screen is set, it also draws a clockwise arc covering
 * currentNum of originalNum steps and evenly spaced tick marks. The constructor reads colours and
 * flags from the HomeViewInsurance attributes, and onMeasure derives the centre and radii that
 * every draw step reads. All steps share one Paint, so each sets the colour, stroke and text size
 * it needs, and anything it leaves unset carries over from the previous step in onDraw. Setters
 * store the value and call invalidate so the next onDraw shows it.
 */
package com.example.biomobie.myutils.thecustom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.example.biomobie.R;

public class HomeViewNewEquipment extends View {
    private Paint mPaint;
    /**
     * Geometry is filled in by onMeasure. These int fields stay zero until the first measure pass,
     * so drawing before that puts everything at the origin with zero radii.
     */
    private int width, height, centerX, centerY, outCircleRadius, innerCircleRadius;
    private int originalTextColor, currentTextColor, innerCircleColor, outCircleColor, arcColor, scaleColor; // 原始文字颜色、动态文字颜色、内圆颜色、外圆颜色、圆弧颜色、刻度颜色
    /**
     * text1 and text2 form the idle prompt, cureText1 and cureText2 the treatment caption, and
     * openText the opening caption; each pair is drawn as two centred lines.
     */
    private String hintText, text1 = "Start", text2 = "开启", cureText1 = "Treatment", cureText2 = "治疗中", openText = "开启中"; // 提示语
    private boolean isR7Screen, isBind; //是否是r7设备、是否已绑定
    /**
     * Step counts are kept as strings and parsed with Integer.parseInt on each draw, so they must
     * hold decimal integers. originalNum sets the number of ticks and arc steps, and currentNum
     * how many steps the arc covers.
     */
    private String originalNum = "6", currentNum = "0"; // 原始项目数、当前项目数

    /**
     * onDraw uses this state to choose the centre caption: OPEN shows the treatment text, OPENING
     * the opening text, and CLOSE the idle prompt.
     */
    public enum CureState {
        CLOSE, OPENING, OPEN
    };

    /**
     * Starts in CLOSE, so a new view shows the idle prompt until setCureState is called.
     */
    private CureState cureState = CureState.CLOSE;

    //构造方法初始化过程
    public HomeViewNewEquipment(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The attribute is read twice. When it is missing or empty the field keeps its
        // initializer, so originalNum defaults to "6" and currentNum on the next line to "0".
        originalNum = TextUtils.isEmpty(typedArray.getString(R.styleable.HomeViewInsurance_originalNum)) ? originalNum : typedArray.getString(R.styleable.HomeViewInsurance_originalNum);
        currentNum = TextUtils.isEmpty(typedArray.getString(R.styleable.HomeViewInsurance_currentNum)) ? currentNum : typedArray.getString(R.styleable.HomeViewInsurance_currentNum);
        // Recycle only after every attribute has been read; the TypedArray must not be touched
        // afterwards.
        typedArray.recycle();
        //init
        init();
    }

    public HomeViewNewEquipment(Context context) {
        // Both shorter constructors end in the three-argument one with attrs possibly null and
        // defStyleAttr 0, so the fallback colours and defaults above apply.
        this(context, null);
    }

    public HomeViewNewEquipment(Context context, AttributeSet attrs) {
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
        // Radii follow the width only. A 400 px wide view gives centerX 200, innerCircleRadius 100
        // and outCircleRadius 110, and the 20 px ring stroke then spans radius 100 to 120, just
        // outside the disc.
        centerX = width / 2;
        centerY = height / 2;
        //内圆半径
        innerCircleRadius = centerX / 2;
        //外圆半径=内圆半径+10
        outCircleRadius = centerX / 2 + 10;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layers are drawn back to front, so the arc and ticks land on top of the ring and the
        // centre text sits on the disc.
        super.onDraw(canvas);
        //画内圆
        drawInnerCircle(canvas);
        //画外圆
        drawOutCircle(canvas);
        //画提示语
        if(cureState==CureState.OPEN){
            drawStateText(canvas);
        }else if(cureState==CureState.OPENING) {
            drawOpeningText(canvas);
        }else {
            drawHintText(canvas);
        }
        //画圆弧
        drawArc(canvas);
        //画刻度
        drawScale(canvas);
    }

    /**
     * 画提示语
     *
     * @param canvas
     */
    private void drawHintText(Canvas canvas) {
        // Draws only when isR7Screen is true and the device is not bound; otherwise the centre
        // stays empty in the CLOSE state.
        if (isR7Screen) {
            if (!isBind) {
                canvas.save();
                canvas.translate(centerX, centerY);
                mPaint.setTextSize(sp2px(20));
                mPaint.setStrokeWidth(1);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.WHITE);
                Rect rectText1 = new Rect();
                Rect rectText2 = new Rect();
                mPaint.getTextBounds(text1, 0, text1.length(), rectText1);
                mPaint.getTextBounds(text2, 0, text2.length(), rectText2);
                //绘制文字
                canvas.drawText(text1, 0, text1.length(), -rectText1.width() / 2, -5, mPaint);
                canvas.drawText(text2, 0, text2.length(), -rectText2.width() / 2, rectText2.height() + 5, mPaint);
                canvas.restore();
            }
        }
    }
    /**
     * 画状态语
     *
     * @param canvas
     */
    private void drawStateText(Canvas canvas) {
        if (isR7Screen) {
            canvas.save();
            canvas.translate(centerX, centerY);
            mPaint.setStrokeWidth(1);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            Rect rectText1 = new Rect();
            Rect rectText2 = new Rect();
            // The two lines use different sizes, so each is measured right after its own size is
            // set. Unlike the idle prompt, this caption is drawn whatever isBind holds.
            mPaint.setTextSize(sp2px(16));
            mPaint.getTextBounds(cureText1, 0, cureText1.length(), rectText1);
            //绘制文字
            canvas.drawText(cureText1, 0, cureText1.length(), -rectText1.width() / 2, -5, mPaint);
            mPaint.setTextSize(sp2px(20));
            mPaint.getTextBounds(cureText2, 0, cureText2.length(), rectText2);
            //绘制文字
            canvas.drawText(cureText2, 0, cureText2.length(), -rectText2.width() / 2, rectText2.height() + 5, mPaint);
            canvas.restore();
        }
    }

    /**
     * 画开启中提示语
     *
     * @param canvas
     */
    private void drawOpeningText(Canvas canvas) {
        if (isR7Screen) {
            canvas.save();
            canvas.translate(centerX, centerY);
            mPaint.setTextSize(sp2px(24));
            mPaint.setStrokeWidth(1);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            Rect rectText1 = new Rect();
            mPaint.getTextBounds(openText, 0, openText.length(), rectText1);
            //绘制文字
            canvas.drawText(openText, 0, openText.length(), -rectText1.width() / 2, (rectText1.height() / 2), mPaint);
            canvas.restore();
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
        // The 20 px stroke is centred on outCircleRadius, with half of it falling inside that
        // radius and half outside.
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
        // Only colour and stroke width are set and the style is left from the previous step, which
        // lines ignore since they are always stroked.
        mPaint.setColor(scaleColor);
        mPaint.setStrokeWidth(1);
        //确定画笔中心点
        canvas.translate(centerX, centerY);
        if (isR7Screen) {
            // Draws one tick at 12 o'clock, from radius innerCircleRadius + 20 in to
            // innerCircleRadius, then rotates by 360 / originalNum. With "6" this gives six ticks
            // 60 degrees apart, and restore undoes the summed rotation. With "0" the loop body
            // never runs.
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
            // Skips the arc when there are no steps, since the sweep divides by the step count.
            if (!"0".equals(getOriginalNum())) {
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
                // Sweep is (360 / originalNum) * currentNum, with a fractional step: 6
                // steps and currentNum 3 give 60 * 3 = 180. Because of the -90 rotation the sweep
                // starts at 12 o'clock and runs clockwise; useCenter false draws an open arc.
                canvas.drawArc(rectF, 0, 360f / Integer.parseInt(getOriginalNum()) * Integer.parseInt(getCurrentNum()), false, mPaint);
                canvas.restore();
            }
        }
    }

    /**
     * sp转换px
     *
     * @param spValue 传入sp值
     * @return px值
     */
    public int sp2px(float spValue) {
        // scaledDensity makes text sizes follow the user's font-size setting. Adding 0.5 before
        // the int cast rounds to nearest, e.g. 20 sp at 2.625 gives 52.5 + 0.5 = 53 px.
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
        // Same rounding as sp2px but with density, so the result ignores the font-size setting.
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
        this.currentNum = currentNum;
        //刷新视图 请求重绘 表示当前View的大小没有发生改变下，请求重绘整个View树
        invalidate();
    }

    public void setBind(boolean bind) {
        isBind = bind;
        //刷新视图 请求重绘 表示当前View的大小没有发生改变下，请求重绘整个View树
        invalidate();
    }

    /**
     * Only the centre caption depends on the state; the ring, arc and ticks are drawn the same way
     * in every state.
     */
    public void setCureState(CureState state){
        this.cureState = state;
        //刷新视图 请求重绘 表示当前View的大小没有发生改变下，请求重绘整个View树
        invalidate();
    }
    public CureState getCureState(){
        return this.cureState;
    }
}
