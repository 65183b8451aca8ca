/*
 * Lists bookings, each row showing the booking id, booking name, centre type name, time period and
 * date, with a button that opens BmAddBookingActivity. The button passes the row's BmBooking
 * object under the extra "booking", so that screen starts from the existing booking's data.
 */
package com.example.biomobie.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.booking.BmAddBookingActivity;
import com.example.biomobie.po.BmBooking;

import java.text.SimpleDateFormat;
import java.util.List;

public class BmBookingDCAdapter extends BaseAdapter {

    private List<BmBooking> lsbobok;
    private Context context;
    private LayoutInflater layoutInflater;

    public BmBookingDCAdapter(Context context, List<BmBooking> lsbobok) {
        this.context = context;
        this.lsbobok = lsbobok;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lsbobok.size();
    }

    @Override
    public Object getItem(int position) {
        return lsbobok.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_booking_cancel_layout, null);
            viewHolder.tvdanhao = (TextView) convertView.findViewById(R.id.item_booking_dingdanhao);
            viewHolder.yuyuename = (TextView) convertView.findViewById(R.id.item_booking_name);
            viewHolder.yaddress = (TextView) convertView.findViewById(R.id.item_booking_yuyueaddress);
            viewHolder.ytime = (TextView) convertView.findViewById(R.id.item_booking_yuyuetime);
            viewHolder.ytimeduan = (TextView) convertView.findViewById(R.id.item_booking_yuyuetimedaun);
            viewHolder.btagain = (Button) convertView.findViewById(R.id.item_booking_btagain);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The click listener is attached for every row, including one whose list entry is null.
        final BmBooking booking = lsbobok.get(position);
        viewHolder.btagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BmAddBookingActivity.class);
                // For this putExtra call to compile, BmBooking must be Serializable or Parcelable,
                // so the whole object is handed to the next screen.
                intent.putExtra("booking",booking);
                context.startActivity(intent);

            }
        });
        // When the entry is null, the text fields are left as the recycled view had them.
        if (booking != null) {
            viewHolder.tvdanhao.setText(booking.getBookingID());
            viewHolder.yuyuename.setText(booking.getBookingName());

            viewHolder.yaddress.setText(booking.getCenterTypeName());
            viewHolder.ytimeduan.setText(booking.getBookingperiodtimes());
            // A new formatter is made on each bind and renders a four-digit year, then a two-digit
            // month and day, joined by hyphens.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String date = format.format(booking.getBookingDate());
            viewHolder.ytime.setText(date);

        }
        return convertView;

    }

    /**
     * Caches the row's child views so they are looked up once per inflated row.
     */
    public class ViewHolder {
        public TextView tvdanhao;
        public TextView ytime;
        public TextView yaddress;
        public TextView yuyuename;
        public TextView ytimeduan;
        public Button btagain;
    }
}
