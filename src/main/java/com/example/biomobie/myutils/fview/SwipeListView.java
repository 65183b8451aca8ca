/*
 * Handles one gesture at a time. ACTION_DOWN finds the SwipeItemLayout under the finger, and
 * isSwiping classifies the drag once. After that, move events drive that row's scroll instead of
 * the list's own scrolling. On release the row settles open or closed, and openedView records the
 * result; the observer registered in setAdapter snaps that row shut on every data change.
 */
package com.example.biomobie.myutils.fview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose SwipeItemLayout rows open their menu when dragged left. A row opens if it was
 * dragged past half its menu, else it closes. Only one row is open at a time: touching another
 * row closes it, and so does any change of the adapter's data.
 */
public class SwipeListView extends ListView {
    /**
     * Gesture states: not decided yet, horizontal swipe, and vertical scroll.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    private int touchSlop;
    private int touchState;
    private float downX;
    private float downY;
    /**
     * The row's scrollX at touch down, so a drag on an already open row continues from its current
     * reveal.
     */
    private int downScrollX;
    /**
     * The row under this gesture's down point, or null when that child is not a SwipeItemLayout.
     */
    private SwipeItemLayout touchView;
    /**
     * The row left open by the last gesture; there is at most one, and it is null when none is
     * open.
     */
    private SwipeItemLayout openedView;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            closeOpenedView();
        }

        @Override
        public void onInvalidated() {
            closeOpenedView();
        }
    };

    public SwipeListView(Context context) {
        super(context);
        init();
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering keeps the old adapter from closing rows of this list after it has been
        // replaced.
        if (getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(dataObserver);
        }
        // The open row belongs to the old data, so it is snapped shut before the new adapter takes
        // over.
        closeOpenedView();
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
    }

    private void closeOpenedView() {
        if (openedView != null) {
            openedView.closeMenu();
            openedView = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchState = TOUCH_STATE_NONE;
                downX = ev.getX();
                downY = ev.getY();
                // Off any item, pointToPosition gives INVALID_POSITION (-1), which makes a
                // negative index; getChildAt returns null for it, so touchView is null over gaps.
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchView = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                // Touching anywhere else, including empty space, animates the open row shut.
                // Touching the open row itself leaves it free to be dragged.
                if (openedView != null && openedView != touchView) {
                    openedView.smoothCloseMenu();
                    openedView = null;
                }
                downScrollX = touchView != null ? touchView.getScrollX() : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // take horizontal drags from the row's clickable children
                if (isSwiping(ev)) {
                    return true;
                }
                break;
        }
        // Otherwise ListView decides as usual, for example intercepting a vertical scroll.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (isSwiping(ev)) {
                    // Example: a closed row touched at x 300 and dragged to x 220 calls swipe(0 +
                    // 80), revealing 80 pixels. Dragging right on an open row lowers the value,
                    // and swipe clamps it at 0.
                    touchView.swipe(downScrollX + (int) (downX - ev.getX()));
                    // Returning without calling super keeps the list from scrolling during a
                    // horizontal swipe.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_STATE_X) {
                    touchState = TOUCH_STATE_NONE;
                    // A row opens only past half its menu. With a 120-pixel menu, scrollX 61 opens
                    // and 60 closes.
                    if (touchView.getScrollX() > touchView.getMenuWidth() / 2) {
                        touchView.smoothOpenMenu();
                        openedView = touchView;
                    } else {
                        touchView.smoothCloseMenu();
                        openedView = null;
                    }
                    // end the list's own press so a swipe is not taken as an item click
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    // obtain made a copy, which is recycled once super has used it.
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Decides once per gesture whether it is a horizontal swipe of a row or a vertical scroll.
     */
    private boolean isSwiping(MotionEvent ev) {
        // Only the first decision in a gesture counts; later moves get the same answer until the
        // next down resets touchState. With no touchView, a gesture is never a swipe.
        if (touchState == TOUCH_STATE_NONE && touchView != null) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            // Horizontal wins only when it passes the slop and outweighs the vertical move. With
            // slop 16, dx 20 and dy 5 is a swipe, while dx 20 and dy 25 becomes a vertical scroll.
            if (dx > touchSlop && dx > dy) {
                touchState = TOUCH_STATE_X;
                // Stops any parent from intercepting the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (dy > touchSlop) {
                // While both distances stay within the slop, the state stays undecided and later
                // moves check again.
                touchState = TOUCH_STATE_Y;
            }
        }
        return touchState == TOUCH_STATE_X;
    }
}
