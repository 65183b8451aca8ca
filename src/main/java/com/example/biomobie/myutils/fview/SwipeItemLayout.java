/*
 * Lays the menu out past the right edge of the content and reveals it by moving this layout's own
 * scrollX from 0 up to the menu width. Drags call swipe directly, while smoothOpenMenu and
 * smoothCloseMenu animate with one of two Scrollers. scroller points at whichever Scroller is
 * running, and computeScroll steps it each frame. Every movement first stops the running
 * animation, so a drag or a new animation never competes with an old one.
 */
package com.example.biomobie.myutils.fview;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A list row holding a content view and, just beyond its right edge, a menu view. SwipeListView
 * scrolls the row left to reveal the menu. The interpolators shape the closing and opening
 * animations; null means the default one.
 */
public class SwipeItemLayout extends FrameLayout {
    /**
     * Animation length in milliseconds, used for both opening and closing.
     */
    private static final int DURATION = 300;

    private View contentView;
    private View menuView;
    private Scroller closeScroller;
    private Scroller openScroller;
    /**
     * The running animation, or null when there is none; startScroll sets it and stopScroll clears
     * it.
     */
    private Scroller scroller;

    public SwipeItemLayout(View contentView, View menuView, Interpolator closeInterpolator, Interpolator openInterpolator) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        closeScroller = new Scroller(getContext(), closeInterpolator);
        openScroller = new Scroller(getContext(), openInterpolator);
        // AbsListView.LayoutParams are used because a ListView requires that type for its rows.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public int getMenuWidth() {
        // This is a measured width, so it is 0 until the first measure pass; before then, swipe
        // clamps to 0 and smoothOpenMenu scrolls to 0.
        return menuView.getMeasuredWidth();
    }

    public boolean isOpen() {
        // Any partial reveal counts as open, for example scrollX 1 on a 120-pixel menu.
        return getScrollX() > 0;
    }

    /**
     * Follows a drag: shows dis pixels of the menu, kept between none and all of it.
     */
    public void swipe(int dis) {
        stopScroll();
        // Clamps to the range 0 to menu width. With a 120-pixel menu, dis -30 gives 0, 80 gives 80
        // and 200 gives 120.
        scrollTo(Math.max(0, Math.min(dis, getMenuWidth())), 0);
    }

    public void smoothOpenMenu() {
        startScroll(openScroller, getMenuWidth());
    }

    public void smoothCloseMenu() {
        startScroll(closeScroller, 0);
    }

    /** Closes at once, without animation. */
    public void closeMenu() {
        stopScroll();
        scrollTo(0, 0);
    }

    private void startScroll(Scroller target, int toX) {
        stopScroll();
        scroller = target;
        // Scroller takes a start position and a delta, so going from scrollX 40 to 120 runs with
        // dx 80. Starting from the current position lets an animation carry on from a
        // half-finished drag.
        scroller.startScroll(getScrollX(), 0, toX - getScrollX(), 0, DURATION);
        // Triggers the first computeScroll; each later frame reposts itself from there.
        postInvalidateOnAnimation();
    }

    private void stopScroll() {
        if (scroller != null) {
            scroller.abortAnimation();
            scroller = null;
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation ends, which stops the repost loop.
        // scroller stays set until the next stopScroll.
        if (scroller != null && scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        contentView.measure(widthMeasureSpec, heightMeasureSpec);
        int height = contentView.getMeasuredHeight();
        // The menu chooses its own width but is forced to the content's height, so both halves of
        // the row line up.
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(contentView.getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        contentView.layout(0, 0, width, height);
        // The menu sits from x = width to width plus menu width, outside the visible bounds, so it
        // only shows while scrollX is positive.
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
    }
}
