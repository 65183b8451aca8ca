/*
 * Lets the first child follow a drag past the top or bottom edge by setting its translationY, at
 * half the finger's distance, and animates it back on release. lastY is recorded on down in both
 * the intercept and touch handlers and updated on each move, so deltaY is always the movement
 * since the last event. moving marks an overscroll in progress; while it is set, move events are
 * consumed so the ScrollView does not also scroll.
 */
package com.example.biomobie.myutils.thecustom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 弹簧ScrollView：滑到顶部或底部后继续拖动时内容跟随移动(阻尼一半)，松手后弹回原位
 */
public class BounceScrollView extends ScrollView {

    private View inner;
    private float lastY;
    private boolean moving;

    public BounceScrollView(Context context) {
        super(context);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BounceScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Only the first child is moved; with no child, inner stays null and every touch goes
            // straight to ScrollView.
            inner = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //按下可能落在子控件上，这里也记录起点
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (inner != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float y = ev.getY();
                    float deltaY = y - lastY;
                    lastY = y;
                    // Once moving is set, every move keeps translating, even when the drag turns
                    // back toward the rest position.
                    if (moving || isNeedMove(deltaY)) {
                        float old = inner.getTranslationY();
                        //阻尼：内容只移动手指距离的一半
                        float translation = old + deltaY / 2;
                        // A sign change means the drag crossed the rest position. For example, old
                        // 10 with deltaY -30 gives -5, and the product -50 is not positive, so the
                        // child resets to 0 and the event falls through to normal scrolling.
                        if (moving && old * translation <= 0) {
                            //拖回原位后恢复正常滚动
                            inner.setTranslationY(0);
                            moving = false;
                            break;
                        }
                        moving = true;
                        inner.setTranslationY(translation);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only a drag that overscrolled animates back; in other cases the translation
                    // is already 0.
                    if (moving) {
                        moving = false;
                        inner.animate().translationY(0).setDuration(200).start();
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 已到顶部还往下拉，或已到底部还往上推
     */
    private boolean isNeedMove(float deltaY) {
        // How far the view can scroll. If the content is shorter than the view, this is negative,
        // so at scrollY 0 both edge tests can hold.
        int offset = inner.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        // At the top only a downward drag (positive deltaY) overscrolls; at the bottom only an
        // upward one does.
        return (scrollY == 0 && deltaY > 0) || (scrollY >= offset && deltaY < 0);
    }
}
