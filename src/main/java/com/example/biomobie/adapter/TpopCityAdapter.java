/*
 * Shows BmMycity entries as item_pop rows, each holding only the entry's area name. A row is
 * inflated and its text view stored in a ViewHolder tag only when getView gets no view to reuse;
 * later calls read the holder back. The constructor's list is read directly by every data method,
 * so it must not be null, and item ids are positions.
 */
package com.example.biomobie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.po.BmMycity;

import java.util.List;

/**
 * 市
 */
public class TpopCityAdapter extends BaseAdapter {

    private Context context;
    private List<BmMycity> liscity;
    private LayoutInflater layoutInflater;

    public TpopCityAdapter(Context context, List<BmMycity> liscity) {
        this.context = context;
        this.liscity = liscity;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return liscity.size();
    }

    @Override
    public Object getItem(int i) {
        return liscity.get(i);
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

        // Set on every call, not only at inflation, so a reused row shows this position's city
        // rather than an earlier one.
        BmMycity bmc = liscity.get(i);
        vh.tvitemname.setText(bmc.getAreaName());

        return view;
    }

    public class ViewHolder {
        public TextView tvitemname;
    }

}
