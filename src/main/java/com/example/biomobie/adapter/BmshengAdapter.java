/*
 * Lists BmMySheng entries as item_country rows that show only each entry's area name. getView
 * inflates a row and stores its text view in a ViewHolder tag only when no recycled view is given,
 * then sets the name on every call so reused rows show the right entry. The list passed to the
 * constructor is used as is and must not be null, since getCount, getItem and getView read it
 * directly; item ids are positions.
 */
package com.example.biomobie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.po.BmMySheng;

import java.util.List;

/**
 * 省
 */
public class BmshengAdapter extends BaseAdapter {

    private Context context;
    private List<BmMySheng> lissheng;
    private LayoutInflater layoutInflater;

    public BmshengAdapter(Context context, List<BmMySheng> lissheng) {
        this.context = context;
        this.lissheng = lissheng;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lissheng.size();
    }

    @Override
    public Object getItem(int i) {
        return lissheng.get(i);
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
            view = layoutInflater.inflate(R.layout.item_country, null);
            vh.tvitem = (TextView) view.findViewById(R.id.item_tvname);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        BmMySheng bmc = lissheng.get(i);
        vh.tvitem.setText(bmc.getAreaName());

        return view;
    }

    public class ViewHolder {
        public TextView tvitem;
    }
}
