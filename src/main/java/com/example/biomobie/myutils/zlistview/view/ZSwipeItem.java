package com.example.biomobie.myutils.zlistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.example.biomobie.myutils.zlistview.enums.DragEdge;
import com.example.biomobie.myutils.zlistview.enums.ShowMode;
import com.example.biomobie.myutils.zlistview.listener.SwipeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A swipe layout with two children: the first is the bottom view (e.g. a delete button), the last
 * the surface view on top of it. Dragging the surface away from the drag edge reveals the bottom
 * view: with PullOut the bottom view is pulled in beside the surface, with LayDown it lies still
 * under it. On release the item opens if pulled past half the bottom view (or flung that way),
 * else it closes. A tap on a closed item clicks its row in the enclosing list; a tap on an open
 * one closes it.
 */
public class ZSwipeItem extends FrameLayout {
    private ViewDragHelper mDragHelper;
    private DragEdge mDragEdge = DragEdge.Right;
    private ShowMode mShowMode = ShowMode.PullOut;
    private int mDragDistance;
    // where the surface is now, relative to its closed position
    private int mOffsetX;
    private int mOffsetY;
    private int mTouchSlop;
    private int mMinFlingVelocity;
    private float mDownX;
    private float mDownY;
    private List<SwipeListener> mSwipeListeners = new ArrayList<>();

    public ZSwipeItem(Context context) {
        this(context, null);
    }

    public ZSwipeItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZSwipeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDragHelper = ViewDragHelper.create(this, mDragHelperCallback);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setShowMode(ShowMode mode) {
        mShowMode = mode;
        requestLayout();
    }

    public void setDragEdge(DragEdge dragEdge) {
        mDragEdge = dragEdge;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    public void close() {
        close(true);
    }

    /**
     * Closes the item, sliding the surface back, or at once when smooth is false.
     */
    public void close(boolean smooth) {
        if (smooth) {
            slideTo(0, 0);
        } else {
            mDragHelper.abort();
            onSurfaceMoved(0, 0);
        }
    }

    private void open() {
        slideTo(getOpenX(), getOpenY());
    }

    private void slideTo(int x, int y) {
        if (mDragHelper.smoothSlideViewTo(getSurfaceView(), x, y)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildAt(0);
    }

    private boolean isHorizontal() {
        return mDragEdge == DragEdge.Left || mDragEdge == DragEdge.Right;
    }

    private int getOpenX() {
        return mDragEdge == DragEdge.Right ? -mDragDistance : mDragEdge == DragEdge.Left ? mDragDistance : 0;
    }

    private int getOpenY() {
        return mDragEdge == DragEdge.Bottom ? -mDragDistance : mDragEdge == DragEdge.Top ? mDragDistance : 0;
    }

    private boolean isClosedAt(int x, int y) {
        return x == 0 && y == 0;
    }

    private boolean isOpenAt(int x, int y) {
        return mDragDistance > 0 && x == getOpenX() && y == getOpenY();
    }

    /**
     * Places the surface at (x, y), lays the bottom view out to match and tells the listeners.
     */
    private void onSurfaceMoved(int x, int y) {
        boolean wasClosed = isClosedAt(mOffsetX, mOffsetY);
        boolean wasOpen = isOpenAt(mOffsetX, mOffsetY);
        mOffsetX = x;
        mOffsetY = y;
        layoutChildren();
        boolean closed = isClosedAt(x, y);
        boolean opened = isOpenAt(x, y);
        for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
            if (wasClosed && !closed) {
                listener.onStartOpen(this);
            }
            if (wasOpen && !opened) {
                listener.onStartClose(this);
            }
            listener.onUpdate(this, x, y);
            if (opened && !wasOpen) {
                listener.onOpen(this);
            }
            if (closed && !wasClosed) {
                listener.onClose(this);
            }
        }
        invalidate();
    }

    private void layoutChildren() {
        View surface = getSurfaceView();
        View bottom = getBottomView();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        surface.layout(mOffsetX, mOffsetY, mOffsetX + width, mOffsetY + height);
        int bw = bottom.getMeasuredWidth();
        int bh = bottom.getMeasuredHeight();
        boolean pullOut = mShowMode == ShowMode.PullOut;
        switch (mDragEdge) {
            case Right: {
                int left = pullOut ? mOffsetX + width : width - bw;
                bottom.layout(left, 0, left + bw, height);
                break;
            }
            case Left: {
                int left = pullOut ? mOffsetX - bw : 0;
                bottom.layout(left, 0, left + bw, height);
                break;
            }
            case Bottom: {
                int top = pullOut ? mOffsetY + height : height - bh;
                bottom.layout(0, top, width, top + bh);
                break;
            }
            case Top: {
                int top = pullOut ? mOffsetY - bh : 0;
                bottom.layout(0, top, width, top + bh);
                break;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mDragDistance = isHorizontal() ? getBottomView().getMeasuredWidth() : getBottomView().getMeasuredHeight();
        layoutChildren();
    }

    private ViewDragHelper.Callback mDragHelperCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return isHorizontal() ? mDragDistance : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return isHorizontal() ? 0 : mDragDistance;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (!isHorizontal()) {
                return 0;
            }
            return Math.max(Math.min(0, getOpenX()), Math.min(left, Math.max(0, getOpenX())));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (isHorizontal()) {
                return 0;
            }
            return Math.max(Math.min(0, getOpenY()), Math.min(top, Math.max(0, getOpenY())));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onSurfaceMoved(left, top);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
                listener.onHandRelease(ZSwipeItem.this, xvel, yvel);
            }
            // velocity towards the open position, and how far the surface is pulled
            float openVelocity = isHorizontal() ? xvel * Integer.signum(getOpenX()) : yvel * Integer.signum(getOpenY());
            int pulled = Math.abs(isHorizontal() ? mOffsetX : mOffsetY);
            if (openVelocity > mMinFlingVelocity) {
                open();
            } else if (openVelocity < -mMinFlingVelocity) {
                close();
            } else if (pulled > mDragDistance / 2) {
                open();
            } else {
                close();
            }
        }
    };

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mDragHelper.processTouchEvent(ev);
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // a drag along the swipe direction is ours, not the list's scroll
                float along = isHorizontal() ? dx : dy;
                float across = isHorizontal() ? dy : dx;
                if (along > mTouchSlop && along > across) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dx < mTouchSlop && dy < mTouchSlop) {
                    if (isClosedAt(mOffsetX, mOffsetY)) {
                        performAdapterViewItemClick();
                    } else {
                        close();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Clicks the list row holding this item, as the list would for a tap on a plain row.
     */
    private void performAdapterViewItemClick() {
        View row = this;
        ViewParent parent = getParent();
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) parent;
            int position = adapterView.getPositionForView(row);
            if (position != AdapterView.INVALID_POSITION) {
                adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
            }
        }
    }
}
