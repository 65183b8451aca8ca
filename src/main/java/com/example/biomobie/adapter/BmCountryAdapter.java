/*
 * Backs a list of country or area names. It marks the row whose name equals the country given to
 * the constructor by showing an extra label in that row.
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

public class BmCountryAdapter extends BaseAdapter {
    private Context context;
    private List<BmMyCountry> liscountry;
    private LayoutInflater layoutInflater;
    private String GPSCountry;
    public BmCountryAdapter(Context context, List<BmMyCountry> list,String country) {
        this.context = context;
        liscountry = list;
        this.GPSCountry = country;
        this.layoutInflater = LayoutInflater.from(context);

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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // The ViewHolder keeps both text views on the row's tag, so recycled rows skip the
        // lookups.
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_country, null);
            viewHolder.tvitemname = (TextView) convertView.findViewById(R.id.item_tvname);
            viewHolder.gpscountry = (TextView) convertView.findViewById(R.id.textView45);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BmMyCountry bmc = liscountry.get(i);

        viewHolder.tvitemname.setText(bmc.getAreaName());
        // The match is an exact, case-sensitive equals against GPSCountry. Visibility is set both
        // ways, so a recycled row does not keep an old marker. A null GPSCountry marks no row.
        if(bmc.getAreaName().equals(GPSCountry)){
            viewHolder.gpscountry.setVisibility(View.VISIBLE);
        }else{
            viewHolder.gpscountry.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView tvitemname,gpscountry;

    }
}
