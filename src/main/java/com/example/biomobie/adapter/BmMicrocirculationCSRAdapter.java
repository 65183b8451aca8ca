/*
 * Lists microcirculation records as rows that hold the capture time and a network-loaded image.
 * Rows are inflated once and recycled through a ViewHolder tag. Each bind resets the text, the
 * image URL and the click listener for the record at that position. Tapping the image opens
 * BmChatBigImgActivity with the image URL under "ImgURL", using the empty animation for both
 * transition directions.
 */
package com.example.biomobie.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.example.biomobie.R;
import com.example.biomobie.chat.BmChatBigImgActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.Linmicrocirculation;

import java.util.List;

public class BmMicrocirculationCSRAdapter extends BaseAdapter {
    /**
     * Typed as Activity rather than Context because the click handler calls
     * overridePendingTransition, which only Activity provides.
     */
    private Activity context;
    private List<Linmicrocirculation> lstm;
    private ImageLoader imageLoader;
    private RequestQueue queue;
    private LayoutInflater layoutInflater;

    public BmMicrocirculationCSRAdapter(Activity context, List<Linmicrocirculation> lstm) {
        this.context = context;
        this.lstm = lstm;
        layoutInflater = LayoutInflater.from(context);
        queue = BmMyApplication.getQueues();
        // One ImageLoader with its own BitmapCache serves every row of this adapter.
        imageLoader = new ImageLoader(queue, new BitmapCache());
    }

    @Override
    public int getCount() {
        return lstm.size();
    }

    @Override
    public Object getItem(int position) {
        return lstm.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view==null)
        {
            viewHolder=new ViewHolder();
            view=layoutInflater.inflate(R.layout.microcirculationandcsr_showitem,null);
            viewHolder.tvtime=(TextView)view.findViewById(R.id.exshow_date1);
            viewHolder.img=(NetworkImageView)view.findViewById(R.id.exshow_img1);
            viewHolder.itemlistview=(ListView)view.findViewById(R.id.csritem_listview);
            view.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)view.getTag();
        }
        // Final so the click listener can capture it. The listener is replaced on each bind, so a
        // recycled row opens the image of the record it now shows.
        final Linmicrocirculation linm=lstm.get(position);
        viewHolder.tvtime.setText(linm.getTakeTime());
        viewHolder.img.setImageUrl(linm.getMicrocirculationImgUrl(), imageLoader);
        viewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("ImgURL",linm.getMicrocirculationImgUrl());
                intent.setClass(context, BmChatBigImgActivity.class);
                context.startActivity(intent);
                // Called straight after startActivity so that the empty animations apply to this
                // transition.
                context.overridePendingTransition(R.anim.empty,R.anim.empty);
            }
        });
        return view;
    }

    public class ViewHolder {
        public TextView tvtime;
        public NetworkImageView img;
        public ListView itemlistview;
    }
}
