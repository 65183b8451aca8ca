/*
 * Binds a list of R7DataModelListBean rows to recycled ColorItemView cells, one cell per row. Two
 * adapter-wide flags decide how every cell draws: setUnFinish turns off the centre part and turns
 * on the detail part, and setYear turns on the detail part.
 */
package com.example.biomobie.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.biomobie.R;
import com.example.biomobie.insurance.bean.R7DataModelListBean;
import com.example.biomobie.insurance.custom.ColorItemView;

import java.util.List;

public class CoverageListAdapter extends BaseAdapter {

    private List<R7DataModelListBean> mLists;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The flags are read only in getView, so after changing either one the caller must call
     * notifyDataSetChanged for the visible rows to redraw.
     */
    private boolean isYear = false;
    private boolean isUnFinish = false;

    public CoverageListAdapter(List<R7DataModelListBean> lists, Context context) {
        mLists = lists;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setYear(boolean year) {
        isYear = year;
    }

    public boolean isUnFinish() {
        return isUnFinish;
    }

    public void setUnFinish(boolean unFinish) {
        isUnFinish = unFinish;
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_coverage_list, null);
            viewHoder = new ViewHoder();
            viewHoder.item = (ColorItemView) convertView.findViewById(R.id.item);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }
        // The flags map like this: both false gives centre on and detail off; year only gives
        // centre on and detail on; unfinished gives centre off and detail on, whatever the year
        // flag is.
        if (isUnFinish) {
            viewHoder.item.setDrawCenter(false);
        } else {
            viewHoder.item.setDrawCenter(true);
        }

        if (isYear || isUnFinish) {
            viewHoder.item.setDrawDetail(true);
        } else {
            viewHoder.item.setDrawDetail(false);
        }
        R7DataModelListBean bean = mLists.get(position);
        viewHoder.item.setInfo(bean);
        return convertView;
    }

    /**
     * Caches the single ColorItemView so a recycled row skips findViewById.
     */
    class ViewHoder {
        ColorItemView item;
    }
}
