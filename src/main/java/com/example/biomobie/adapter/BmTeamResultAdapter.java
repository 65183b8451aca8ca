/*
 * Binds a list of HaveEndPKModel team matches to rows of item_pk_teamongoing_layout for an
 * AdapterView. getView either reuses a recycled row through the ViewHolder in its tag or inflates
 * a new row and fills the holder. It then writes both team names and icons, a result label built
 * from the two result codes, and the start date as yyyy-MM-dd. Icons go through the one
 * ImageLoader made in the constructor, so every row shares its BitmapCache. Tapping a row's pk_lin
 * area starts BmPKShowInfoActivity with that match's TeamPKId and a state of 1.
 */
package com.example.biomobie.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.example.biomobie.R;
import com.example.biomobie.message.pk.BmPKShowInfoActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.HaveEndPKModel;

import java.text.SimpleDateFormat;
import java.util.List;

public class BmTeamResultAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference from the caller and read directly by getCount, getItem and getView, so it
     * must not be null.
     */
    private List<HaveEndPKModel> listpk;
    private LayoutInflater layoutInflater;
    private RequestQueue queue;
    private ImageLoader imageLoader;

    public BmTeamResultAdapter(Context context, List<HaveEndPKModel> listpk) {
        this.context = context;
        this.listpk = listpk;
        layoutInflater = LayoutInflater.from(context);
        // All adapters use the application-wide queue. The ImageLoader uses that queue with a
        // BitmapCache to fetch the two team icons.
        queue = BmMyApplication.getQueues();
        imageLoader = new ImageLoader(queue, new BitmapCache());
    }

    @Override
    public int getCount() {
        return listpk.size();
    }

    @Override
    public Object getItem(int i) {
        return listpk.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // No recycled row was passed in, so the layout is inflated and each child view is looked
        // up once and kept in a ViewHolder on the view's tag; a recycled row skips all of these
        // lookups.
        if (view == null) {
            vh = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_pk_teamongoing_layout, null);
            vh.Tname1 = (TextView) view.findViewById(R.id.pk_going_tname1);
            vh.Tname2 = (TextView) view.findViewById(R.id.pk_going_name2);
            vh.tvType = (TextView) view.findViewById(R.id.pk_going_type);
            vh.tdate = (TextView) view.findViewById(R.id.pk_date);
            vh.imgdate = (TextView) view.findViewById(R.id.pk_imgdate);
            vh.ivheard1 = (BmImageView) view.findViewById(R.id.pk_going_head1);
            vh.ivheard2 = (BmImageView) view.findViewById(R.id.pk_going_head2);
            vh.lin = (RelativeLayout) view.findViewById(R.id.pk_lin);
            vh.countdown_lin = (LinearLayout) view.findViewById(R.id.countdown_lin);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        final HaveEndPKModel pk = listpk.get(i);
        String Ts1 = null, Ts2 = null;
        // Hidden on every bind rather than only at inflation, so a recycled row never shows the
        // countdown area in this list.
        vh.countdown_lin.setVisibility(View.GONE);

        // Codes map 0 to string_success, 1 to string_fail and 2 to string_dogfall; team 2 is
        // mapped the same way below.
        if (pk.getT1PKResult() == 0) {
            Ts1 = context.getString(R.string.string_success);
        } else if (pk.getT1PKResult() == 1) {
            Ts1 = context.getString(R.string.string_fail);
        } else if (pk.getT1PKResult() == 2) {
            Ts1 = context.getString(R.string.string_dogfall);
        }
        if (pk.getT2PKResult() == 0) {
            Ts2 = context.getString(R.string.string_success);
        } else if (pk.getT2PKResult() == 1) {
            Ts2 = context.getString(R.string.string_fail);
        } else if (pk.getT2PKResult() == 2) {
            Ts2 = context.getString(R.string.string_dogfall);
        }

        System.out.println("T1-T2:" + pk.getT1PKResult() + ":" + pk.getT2PKResult());

        vh.tvType.setTextColor(Color.GRAY);
        // Two draw labels collapse into the single string_dogfall_ju text; any other pair is shown
        // as team 1's label, a dash, then team 2's label, so codes 0 and 1 give the success label,
        // a dash and the fail label.
        if (Ts1.equals(context.getString(R.string.string_dogfall)) && Ts2.equals(context.getString(R.string.string_dogfall))) {
            vh.tvType.setText(R.string.string_dogfall_ju);
        } else {
            vh.tvType.setText(Ts1 + "-" + Ts2);
        }


        final String simg1 = pk.getT1TeamIcon();
        final String simg2 = pk.getT2TeamIcon();
        // Both icons are bound on every call with the shared loader, so a reused row gets this
        // match's URLs.
        vh.ivheard1.setImageUrl(simg1, imageLoader);
        vh.ivheard2.setImageUrl(simg2, imageLoader);
        vh.Tname1.setText(pk.getT1TeamName());
        vh.Tname2.setText(pk.getT2TeamName());

        Drawable draw_timeout = context.getResources().getDrawable(R.drawable.time_out);
        vh.imgdate.setBackground(draw_timeout);

        // 获取时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // SimpleDateFormat.format accepts a Date or a Number of epoch milliseconds, so
        // getStartTime must return one of those; the pattern drops the time of day.
        String date = sdf.format(pk.getStartTime());
        vh.tdate.setText(date);

        // The listener is replaced on each bind and captures this position's final pk, so a reused
        // row opens the match it now shows.
        vh.lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent();
                in.putExtra("TeamPKId", pk.getTeamPKID());
                in.putExtra("state", 1);
                in.setClass(context, BmPKShowInfoActivity.class);
                context.startActivity(in);

            }
        });


        return view;
    }

    /**
     * Holds the child views found at inflation, so rebinding a reused row needs no findViewById
     * calls.
     */
    public class ViewHolder {
        public TextView Tname1;
        public TextView Tname2;

        public TextView tvType;
        public TextView tdate;
        public TextView imgdate;

        public BmImageView ivheard1, ivheard2;

        public RelativeLayout lin;
        public LinearLayout countdown_lin;
    }

}
