/*
 * Fills item_pop rows with the area names of BmMyCountry entries. getView inflates the layout only
 * when it is handed no recycled view, and it keeps the text view in a ViewHolder on the tag so
 * reuse skips the lookup. getCount, getItem and getView all go straight to the list given at
 * construction, which therefore must not be null; each item id is its position.
 */
package com.example.biomobie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.po.BmMyCountry;

import java.util.List;

/**
 * 国
 */
public class TpopCountryAdapter extends BaseAdapter {

    private Context context;
    private List<BmMyCountry> liscountry;
    private LayoutInflater layoutInflater;

    public TpopCountryAdapter(Context context, List<BmMyCountry> liscountry) {
        this.context = context;
        this.liscountry = liscountry;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return liscountry.size();
    }

    @Override
    public Object getItem(int i) {
        return liscountry.get(i);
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

        // Rebinding on every call means a recycled row never keeps an earlier country's name.
        BmMyCountry bmc = liscountry.get(i);
        vh.tvitemname.setText(bmc.getAreaName());

        return view;
    }

    public class ViewHolder {
        public TextView tvitemname;
    }

}
