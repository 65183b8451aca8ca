/*
 * Draws one row of a list: a white background, turned into a pale green rounded card when the
 * row's target is met, a date on the left, a used/total count on the right, and optionally an
 * amount with its unit in the middle. setInfo copies values out of an R7DataModelListBean and
 * requests a redraw. onMeasure stores the measured size in width and height, and onDraw reads
 * them, so drawing relies on a prior measure pass. init rebuilds both paints at the start of every
 * onDraw.
 */
package com.example.biomobie.insurance.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.example.biomobie.R;
import com.example.biomobie.insurance.bean.R7DataModelListBean;
import com.example.biomobie.myutils.utils.DensityUtil;

public class ColorItemView extends View {
    private int width;
    private int height;

    private Paint mBgPaint;
    private Paint mTextPaint;

    //中心坐标
    private int centerX;
    private int centerY;

    private static final String DETAIL = "详情";
    private String money = "";
    private int useTime;
    private int time;

    //日期
    private String date = "";
    //金额字体大小
    private float fontSize;
    //金额单位字体大小
    private float unitSize;
    //金额单位
    private String unit = "万元";
    //是否达标
    private boolean isAchieve;

    //是否绘制中心文字
    private boolean isDrawCenter = true;
    //是否绘制右侧详情
    private boolean isDrawDetail = false;
    //圆角
    private float corner;

    /**
     * Only read in onDraw, and no redraw is requested here, so the change shows on the next draw.
     */
    public void setDrawCenter(boolean drawCenter) {
        isDrawCenter = drawCenter;
    }

    public void setDrawDetail(boolean drawDetail) {
        isDrawDetail = drawDetail;
    }

    private Context mContext;

    public ColorItemView(Context context) {
        this(context, null);
    }

    public ColorItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //变量初始化
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.SportsView);
        // Index 1 of the SportsView styleable gives the amount font size, defaulting to the dip2px
        // value for 14. The array must be recycled once read, as the next line does.
        fontSize = mTypedArray.getDimension(1, DensityUtil.dip2px(context, 14));
        mTypedArray.recycle();
        mContext = context;

    }

    /**
     * Builds both paints from scratch, so each onDraw starts with mTextPaint at fontSize even
     * though the previous draw left it at unitSize.
     */
    private void init(Context context) {
        unitSize = DensityUtil.dip2px(context, 10);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(fontSize);

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        //圆角矩形的圆弧半径
        corner = DensityUtil.dip2px(context, 5);
    }

    //设置数据
    public void setInfo(R7DataModelListBean bean) {
        // A null use time becomes an empty string, so getTextBounds and drawText in onDraw always
        // get a non-null date.
        date = bean.getUseTime() == null ? "" : bean.getUseTime();
        money = String.valueOf(bean.getInsuredAmount());
        useTime = bean.getNumberOfUse();
        time = bean.getTotalNumberOfTimes();
        // Only a flag value of 1 counts as achieved; any other number leaves the plain white
        // background.
        isAchieve = bean.isISAchieve() == 1;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getDefaultSize returns the spec size for AT_MOST and EXACTLY and the suggested minimum
        // for UNSPECIFIED.
        width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        centerX = width / 2;
        centerY = height / 2;
        init(mContext);
        int cubeWidth = width;
        int cubeHeight = height;
        //边距
        int offLeft = getPaddingLeft();
        int onRight = getPaddingRight();
        //背景矩形
        mBgPaint.setColor(Color.WHITE);
        // The white rectangle fills the whole view first, so when the green rounded card is drawn
        // over it, its rounded corners show white.
        canvas.drawRect(0, 0, cubeWidth, cubeHeight, mBgPaint);
        canvas.save();
        canvas.restore();
        if (isAchieve) {
            mBgPaint.setColor(Color.rgb(177, 233, 210));
            canvas.drawRoundRect(0, 0, width, height, corner, corner, mBgPaint);
        }

        Rect rectDate = new Rect();
        Rect rectTime = new Rect();
        // For useTime 3 and time 10 this gives "3次/10次", or "3次/10次 详情" when the detail flag is
        // on.
        String strUse = useTime + "次/" + time + "次";
        if (isDrawDetail) {
            strUse = useTime + "次/" + time + "次 详情";
        }
        //获得数值Text区域绘制的最小矩形
        mTextPaint.getTextBounds(date, 0, date.length(), rectDate);
        // Each baseline sits half its text height below centerY, so the glyphs are roughly centred
        // vertically. The count is right-aligned by subtracting its width and the right padding
        // from the view width, and the date starts at the left padding.
        mTextPaint.getTextBounds(strUse, 0, strUse.length(), rectTime);

        //绘制左侧日期
        canvas.drawText(date, 0 + offLeft, centerY + rectDate.height() / 2, mTextPaint);
        //绘制右侧次数
        canvas.drawText(strUse, width - rectTime.width() - onRight, centerY + rectTime.height() / 2, mTextPaint);
        if (isDrawCenter) {
            Rect rectHorizon = new Rect();
            Rect rectUnit = new Rect();
            //重设置字体尺寸
            mTextPaint.getTextBounds(money, 0, money.length(), rectHorizon);
            // The unit is measured at unitSize and the amount at fontSize, and the size goes back
            // to fontSize before the amount is drawn.
            mTextPaint.setTextSize(unitSize);
            mTextPaint.getTextBounds(unit, 0, unit.length(), rectUnit);
            mTextPaint.setTextSize(fontSize);
            //绘制矩形内部文字
            //绘制数值
            canvas.drawText(money, centerX - (rectHorizon.width() + rectUnit.width()) / 2, centerY + rectHorizon.height() / 2, mTextPaint);
            // Amount and unit are centred as one block on the amount's baseline. With centerX 100,
            // amount width 40 and unit width 20, the amount starts at 100 - 30 = 70 and the unit
            // at 100 + 40 - 30 + 5 = 115, leaving a 5 px gap. The paint stays at unitSize after
            // this.
            mTextPaint.setTextSize(unitSize);
            //绘制单位
            canvas.drawText(unit, centerX + rectHorizon.width() - (rectHorizon.width() + rectUnit.width()) / 2 + 5, centerY + rectHorizon.height() / 2, mTextPaint);
        }

    }
}
