/*
 * Backs a list of health point records. Each row shows the record's time as yyyy-MM-dd HH:mm:ss,
 * the signed change in points and the name of the change's source.
 */
package com.example.biomobie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.po.BmMyIntegral;

import java.text.SimpleDateFormat;
import java.util.List;

public class BmHealthPointAdapter extends BaseAdapter {
    private Context context;
    private List<BmMyIntegral> lsjf;
    private LayoutInflater layoutInflater;

    public BmHealthPointAdapter(Context context, List<BmMyIntegral> lsjf) {
        this.context = context;
        this.lsjf = lsjf;
        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return lsjf.size();
    }

    @Override
    public Object getItem(int position) {
        return lsjf.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_myjifen, null);
            viewHolder.tvtime = (TextView) convertView.findViewById(R.id.myjifeiitem_time);
            viewHolder.ZJ = (TextView) convertView.findViewById(R.id.myjifeiitem_zhengfunum);
            viewHolder.coms = (TextView) convertView.findViewById(R.id.myjifeiitem_com);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BmMyIntegral bjf = lsjf.get(position);

        // A new SimpleDateFormat is made on each bind. format accepts only a Date or a Number, so
        // getVCRTTIME must return one of those or format throws IllegalArgumentException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sdate = format.format(bjf.getVCRTTIME());
        viewHolder.tvtime.setText(sdate);

        // Gains are green with a plus sign. Everything else, zero included, is red with the number
        // as it is: 5 shows "+5", -3 shows "-3" and 0 shows "0".
        if (bjf.getIntegral() > 0) {
            viewHolder.ZJ.setTextColor(context.getResources().getColor(R.color.green));
            viewHolder.ZJ.setText("+" + bjf.getIntegral());
        } else {
            viewHolder.ZJ.setTextColor(context.getResources().getColor(R.color.red));
            viewHolder.ZJ.setText("" + bjf.getIntegral());
        }
        viewHolder.coms.setText(bjf.getIntegralSourceName());
        return convertView;
    }

    /**
     * Keeps the three text views on the row's tag, so recycled rows skip the lookups.
     */
    public class ViewHolder {
        public TextView tvtime, ZJ, coms;
    }
}
