/*
 * Renders Focus entries as item_pop rows that show each entry's focus name. getView inflates a row
 * and caches its single text view in a ViewHolder tag only when no recycled view is supplied, then
 * writes the name for the requested position. The list from the constructor backs getCount,
 * getItem and getView without any null check, so it must not be null; ids are positions.
 */
package com.example.biomobie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.po.Focus;

import java.util.List;

/**
 * 关注
 */
public class TpopFoucsAdapter extends BaseAdapter {

    private Context context;
    private List<Focus> lisfc;
    private LayoutInflater layoutInflater;

    public TpopFoucsAdapter(Context context, List<Focus> lisfc) {
        this.context = context;
        this.lisfc = lisfc;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lisfc.size();
    }

    @Override
    public Object getItem(int i) {
        return lisfc.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_pop, null);
            vh.tvitemname = (TextView) view.findViewById(R.id.item_poptext);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // The entry at position i supplies the text each time, so recycled rows always match their
        // current position.
        Focus fc = lisfc.get(i);
        vh.tvitemname.setText(fc.getFocusName());

        return view;
    }

    public class ViewHolder {
        public TextView tvitemname;
    }

}
