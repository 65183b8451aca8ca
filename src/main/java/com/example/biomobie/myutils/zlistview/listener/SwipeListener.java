/*
 * Callback interface whose six methods each receive the ZSwipeItem involved: four for opening and
 * closing, one reporting left and top offsets, and one reporting x and y velocities.
 */
package com.example.biomobie.myutils.zlistview.listener;

import com.example.biomobie.myutils.zlistview.view.ZSwipeItem;

public interface SwipeListener {
    void onStartOpen(ZSwipeItem layout);

    void onOpen(ZSwipeItem layout);

    void onStartClose(ZSwipeItem layout);

    void onClose(ZSwipeItem layout);

    void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset);

    void onHandRelease(ZSwipeItem layout, float xvel, float yvel);
}
