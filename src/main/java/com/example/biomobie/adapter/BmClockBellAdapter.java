package com.example.biomobie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.biomobie.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bell choices of an alarm clock: one row per ring name, with a radio mark on the selected one.
 */
public class BmClockBellAdapter extends BaseAdapter {
    private List<String> ringNames;
    private LayoutInflater layoutInflater;
    /**
     * Keyed by row position; holds only the selected row. The callers clear it and put the
     * clicked position, then call notifyDataSetChanged().
     */
    public Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

    public BmClockBellAdapter(Context context, int selectedRing, List<String> ringNames) {
        this.ringNames = ringNames;
        layoutInflater = LayoutInflater.from(context);
        map.put(selectedRing, true);
    }

    @Override
    public int getCount() {
        return ringNames.size();
    }

    @Override
    public Object getItem(int position) {
        return ringNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_clock_bell, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.name.setText(ringNames.get(position));
        ((RadioButton) viewHolder.iv).setChecked(map.containsKey(position));
        return view;
    }

    public static class ViewHolder {
        public TextView name;
        /**
         * The radio mark. It must not take the click, so the row's item click reaches the list.
         */
        public View iv;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.item_clock_bell_name);
            iv = view.findViewById(R.id.item_clock_bell_iv);
        }
    }
}
