/*
 * Shows Hobbies entries as item_pop rows that display each hobby's name. When getView receives no
 * view to recycle, it inflates one and stores the text view in a ViewHolder tag; otherwise it
 * reads that holder back and skips the lookup. The constructor's list is used directly by the
 * count, item and view methods, so it must not be null, and item ids equal positions.
 */
package com.example.biomobie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.po.Hobbies;

import java.util.List;

/**
 * 爱好
 */
public class TpopHobyAdapter extends BaseAdapter {

    private Context context;
    private List<Hobbies> lishob;
    private LayoutInflater layoutInflater;

    public TpopHobyAdapter(Context context, List<Hobbies> lishob) {
        this.context = context;
        this.lishob = lishob;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lishob.size();
    }

    @Override
    public Object getItem(int i) {
        return lishob.get(i);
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

        // The name is written on every call, so a reused row drops the hobby it showed before.
        Hobbies hobbies = lishob.get(i);
        vh.tvitemname.setText(hobbies.getHobbiesName());
        return view;
    }

    public class ViewHolder {
        public TextView tvitemname;
    }

}
