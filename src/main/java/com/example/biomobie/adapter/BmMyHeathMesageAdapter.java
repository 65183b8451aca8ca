/*
 * Shows health tip messages as rows with an image, a title, a type name and a creation date. Views
 * are inflated only when no recycled row is given and are cached in a ViewHolder tag. Every bind
 * then sets all four views from the BmHeathyMessage at that position. A message whose status is 1
 * counts as read and gets a grey title; any other status gets a black one.
 */
package com.example.biomobie.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmHeathyMessage;

import java.text.SimpleDateFormat;
import java.util.List;

public class BmMyHeathMesageAdapter extends BaseAdapter {
    public List<BmHeathyMessage> lsmesage;
    public Context context;
    private ImageLoader imageLoader;
    private RequestQueue queue;
    public LayoutInflater layoutInflater;

    public BmMyHeathMesageAdapter(Context context, List<BmHeathyMessage> lsmesage) {
        this.context = context;
        this.lsmesage = lsmesage;
        queue = BmMyApplication.getQueues();
        imageLoader = new ImageLoader(queue, new BitmapCache());
        layoutInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lsmesage.size();
    }

    @Override
    public Object getItem(int i) {
        return lsmesage.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_heathmessage_layout, null);
            viewHolder.tvtitle = (TextView) convertView.findViewById(R.id.item_hemstitle);
            viewHolder.tvcentent = (TextView) convertView.findViewById(R.id.item_hemcont);
            viewHolder.tvdate = (TextView) convertView.findViewById(R.id.item_hemcdate);
            viewHolder.iv = (NetworkImageView) convertView.findViewById(R.id.item_hemimg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BmHeathyMessage bmsm = lsmesage.get(i);
        String simg=bmsm.getPhoto();
        viewHolder.iv.setImageUrl(simg,imageLoader);
        viewHolder.tvcentent.setText(bmsm.getTypeName());
        // The title colour below is set in both branches because rows are recycled. Without the
        // black reset, an unread message could keep the grey left by a read message shown earlier
        // in the same row.
        viewHolder.tvtitle.setText(bmsm.getTitle());
        //判断是否阅读过，如果阅读过改变颜色
        if(bmsm.getHealthytipsstatus()==1)
        {
            viewHolder.tvtitle.setTextColor(context.getResources().getColor(R.color.huise));
        }
        else {
            viewHolder.tvtitle.setTextColor(Color.BLACK);
        }
        // Keeps the year, month and day and drops the time of day. getVCRTTIME must return a Date
        // or a Number of milliseconds, since format throws IllegalArgumentException for other
        // objects.
        SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd");
        String mdate = sm.format(bmsm.getVCRTTIME());
        viewHolder.tvdate.setText(mdate);
        return convertView;
    }
    /**
     * Package-private holder for the four views that are looked up once per inflated row.
     */
    class ViewHolder {
        NetworkImageView iv;
        TextView tvtitle;
        TextView tvcentent;
        TextView tvdate;
    }
}
