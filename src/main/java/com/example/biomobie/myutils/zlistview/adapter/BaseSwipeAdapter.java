package com.example.biomobie.myutils.zlistview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.biomobie.myutils.zlistview.listener.SwipeListener;
import com.example.biomobie.myutils.zlistview.view.ZSwipeItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An adapter of ZSwipeItem rows. A subclass makes a row in generateView, names the ZSwipeItem in it
 * with getSwipeLayoutResourceId and binds it in fillValues. Only one row is open at a time: opening
 * one closes the others, and a recycled row is closed before it is bound again.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {
    private final Set<ZSwipeItem> mOpenItems = new HashSet<>();

    private final SwipeListener mSwipeListener = new SwipeListener() {
        @Override
        public void onStartOpen(ZSwipeItem layout) {
            List<ZSwipeItem> others = new ArrayList<>(mOpenItems);
            for (ZSwipeItem item : others) {
                if (item != layout) {
                    item.close();
                }
            }
            mOpenItems.add(layout);
        }

        @Override
        public void onOpen(ZSwipeItem layout) {
        }

        @Override
        public void onStartClose(ZSwipeItem layout) {
        }

        @Override
        public void onClose(ZSwipeItem layout) {
            mOpenItems.remove(layout);
        }

        @Override
        public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
        }
    };

    /** @return the id of the ZSwipeItem in the row at position */
    public abstract int getSwipeLayoutResourceId(int position);

    /** Makes a new, unbound row view. */
    public abstract View generateView(int position, ViewGroup parent);

    /** Binds the row view to the item at position. */
    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZSwipeItem swipeItem;
        if (convertView == null) {
            convertView = generateView(position, parent);
            swipeItem = (ZSwipeItem) convertView.findViewById(getSwipeLayoutResourceId(position));
            swipeItem.addSwipeListener(mSwipeListener);
        } else {
            swipeItem = (ZSwipeItem) convertView.findViewById(getSwipeLayoutResourceId(position));
            swipeItem.close(false);
        }
        fillValues(position, convertView);
        return convertView;
    }
}
