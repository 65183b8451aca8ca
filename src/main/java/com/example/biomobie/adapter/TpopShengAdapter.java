/*
 * Shows BmMySheng entries in item_pop rows, whereas BmshengAdapter shows the same model in
 * item_country rows; each row holds only the area name. A row is inflated and its text view cached
 * in a ViewHolder tag only when getView has no view to reuse. The list from the constructor is
 * read directly and must not be null; ids are positions.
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
public class TpopShengAdapter extends BaseAdapter {

    private Context context;
    private List<BmMySheng> lissehng;
    private LayoutInflater layoutInflater;

    public TpopShengAdapter(Context context, List<BmMySheng> lissehng) {
        this.context = context;
        this.lissehng = lissehng;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lissehng.size();
    }

    @Override
    public Object getItem(int i) {
        return lissehng.get(i);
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

        // Rebound on every call, so a reused row shows this position's province and not an earlier
        // one.
        BmMySheng bmc = lissehng.get(i);
        vh.tvitemname.setText(bmc.getAreaName());

        return view;
    }

    public class ViewHolder {
        public TextView tvitemname;
    }


}
