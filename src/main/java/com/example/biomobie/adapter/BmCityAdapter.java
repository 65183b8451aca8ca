/*
 * Shows a list of areas, one TextView per row with the area's name, using the item_country layout.
 * getItem returns the BmMycity at a given position, so a click handler can read the chosen area
 * from it.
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

public class BmCityAdapter extends BaseAdapter {

    private List<BmMycity> liscity;
    private Context context;
    private LayoutInflater layoutInflater;

    public BmCityAdapter(Context context, List<BmMycity> liscity) {
        this.context = context;
        this.liscity = liscity;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return liscity.size();
    }

    @Override
    public Object getItem(int position) {
        return liscity.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated only when the list has no view to recycle; otherwise the holder
        // saved in the tag is reused.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_country, null);
            viewHolder.tvitem = (TextView) convertView.findViewById(R.id.item_tvname);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BmMycity bmc= liscity.get(position);
        // Only the area name is bound here, so whatever else a BmMycity carries is not shown in
        // the row.
        viewHolder.tvitem.setText(bmc.getAreaName());
        return convertView;

    }

    /**
     * Caches the row's single TextView so it is looked up once per inflated row.
     */
    public class ViewHolder {
        public TextView tvitem;


    }
}
