/*
 * Renders a one-to-one or group conversation using two row layouts: one for text messages and one
 * for image messages. getItemViewType chooses the layout from the message content, and
 * getViewTypeCount tells the list there are two layouts, so a recycled view is only reused for a
 * row of the same layout. A message whose sender ID equals the ID saved under "phoneNameID" in
 * shared preferences is drawn on the right with the user's own avatar. Any other message is drawn
 * on the left with the sender's avatar and, unless its receiver type is "1", the sender's
 * nickname. Tapping an image opens BmChatBigImgActivity with the image URL and any width and
 * height found in the URL.
 */
package com.example.biomobie.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.example.biomobie.R;
import com.example.biomobie.chat.BmChatBigImgActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmMassage;

import java.text.SimpleDateFormat;
import java.util.List;

//个人聊天，群聊天adapter
public class BmChatAdapter extends BaseAdapter {

    private List<BmMassage> lsmsg;
    /**
     * Stored as an Activity rather than a Context because the image click handlers call
     * overridePendingTransition, which only Activity has.
     */
    private Activity context;
    private LayoutInflater layoutInflater;
    private RequestQueue queue;
    private ImageLoader imageLoader;
    /**
     * One formatter is shared by all rows and prints the date and time down to seconds.
     */
    private SimpleDateFormat simpleDateFormat;
    private SharedPreferences sharedPreferences;

    public BmChatAdapter(Activity context, List<BmMassage> lsmsg) {
        this.context = context;
        this.lsmsg = lsmsg;
        layoutInflater = LayoutInflater.from(context);
        queue = BmMyApplication.getQueues();
        imageLoader = new ImageLoader(queue, new BitmapCache());
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The current user's ID is read from this file on every bind, so a change to the saved ID
        // shows up on the next redraw.
        sharedPreferences = context.getSharedPreferences("phoneNameID",Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return lsmsg.size();
    }

    @Override
    public Object getItem(int position) {
        return lsmsg.get(position);
    }

    // 此方法决定每一项使用的布局类型
    @Override
    public int getItemViewType(int position) {
        BmMassage bms = lsmsg.get(position);
        if (bms.getContent().contains("http://") && bms.getContent().contains(".jpg")|| bms.getContent().contains("http://")&&bms.getContent().contains(".png")) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // This must equal the number of distinct values getItemViewType can return (0 and 1), or
        // the list could hand a view of one layout to a row of the other.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // One of the two branches below always fills this, because getItemViewType returns only 0
        // or 1.
        ViewHolder viewHolder = null;
        if (null == convertView) {
            if (getItemViewType(position) == 0) {
                // 普通聊天
                viewHolder = new ViewHolder();
                convertView = layoutInflater
                        .inflate(R.layout.iteam_chat_layout, null);
                viewHolder.tohead = (NetworkImageView) convertView
                        .findViewById(R.id.chat_recivehade);
                viewHolder.mehead = (NetworkImageView) convertView
                        .findViewById(R.id.chat_mehead);
                viewHolder.msgtime = (TextView) convertView
                        .findViewById(R.id.chat_date);
                viewHolder.recivemsg = (TextView) convertView
                        .findViewById(R.id.chat_recivemasg);
                viewHolder.recivenick = (TextView) convertView
                        .findViewById(R.id.chat_recivenickname);
                viewHolder.sendnick = (TextView) convertView
                        .findViewById(R.id.chat_sendickname);
                viewHolder.sendmsg = (TextView) convertView
                        .findViewById(R.id.chat_sendmsg);
                viewHolder.leftlin = (LinearLayout) convertView
                        .findViewById(R.id.chat_item_leftlin);
                viewHolder.rightlin = (LinearLayout) convertView
                        .findViewById(R.id.chat_item_rightlin);

            }
            // Image rows have no recivemsg, sendmsg or sendnick fields, and text rows have no
            // leftimg or rightimg fields, so those fields stay null in the holder of the other
            // layout.
            if (getItemViewType(position) == 1) {
                // 图片聊天
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.iteam_chat_img_layout, null);
                viewHolder.tohead = (NetworkImageView) convertView.findViewById(R.id.chat_recivehade_img);
                viewHolder.mehead = (NetworkImageView) convertView.findViewById(R.id.chat_mehead_img);
                viewHolder.msgtime = (TextView) convertView.findViewById(R.id.chat_date);
                viewHolder.recivenick = (TextView) convertView.findViewById(R.id.chat_recivenickname_img);
                viewHolder.leftlin = (LinearLayout) convertView.findViewById(R.id.chat_item_leftlin_img);
                viewHolder.rightlin = (LinearLayout) convertView.findViewById(R.id.chat_item_rightlin_img);
                viewHolder.leftimg = (NetworkImageView) convertView.findViewById(R.id.chat_recivemasg_img);
                viewHolder.rightimg = (NetworkImageView) convertView.findViewById(R.id.chat_sendmsg_img);
            }
            convertView.setTag(viewHolder);

        } else {
            // Since a recycled view always has the same layout as this row, its tag is a holder
            // whose fields match the switch branch used below.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BmMassage bms = lsmsg.get(position);

        switch (getItemViewType(position)) {
            case 0:

                // A match means the message was sent by the current user, so only the right-hand
                // block is shown.
                if (bms.getSenderID().equals(sharedPreferences.getString("phoneNameID", ""))){
                    // Both sides and the timestamp are set explicitly on every bind, because a
                    // recycled view may have shown the opposite side.
                    viewHolder.msgtime.setVisibility(View.VISIBLE);
                    viewHolder.msgtime.setText(simpleDateFormat.format(bms.getVCRTTIME()));
                    viewHolder.leftlin.setVisibility(View.GONE);
                    viewHolder.rightlin.setVisibility(View.VISIBLE);
                    viewHolder.sendmsg.setText(bms.getContent());
                    viewHolder.mehead.setImageUrl(bms.getSenderHeadImg(), imageLoader);
                    viewHolder.mehead.setErrorImageResId(R.drawable.head);

                } else {
                    viewHolder.msgtime.setVisibility(View.VISIBLE);
                    viewHolder.msgtime.setText(simpleDateFormat.format(bms.getVCRTTIME()));
                    viewHolder.leftlin.setVisibility(View.VISIBLE);
                    viewHolder.rightlin.setVisibility(View.GONE);
                    viewHolder.tohead.setImageUrl(bms.getSenderHeadImg(), imageLoader);
                    viewHolder.tohead.setErrorImageResId(R.drawable.head);
                    // Receiver type "1" clears the nickname; any other value shows the sender's
                    // nickname above the message.
                    if (!bms.getReceiverType().equals("1")) {
                        viewHolder.recivenick.setText(bms.getSenderNickName());
                    } else {
                        viewHolder.recivenick.setText(null);
                    }
                    // Content equal to the literal four-character text "null" is shown as an empty
                    // bubble.
                    if(bms.getContent().equals("null")){
                        viewHolder.recivemsg.setText("");
                    }else{
                        viewHolder.recivemsg.setText(bms.getContent());
                    }

                }

                break;

            case 1:
                if (bms.getSenderID().equals(sharedPreferences.getString("phoneNameID", ""))){
                    viewHolder.msgtime.setVisibility(View.VISIBLE);
                    viewHolder.msgtime.setText(simpleDateFormat.format(bms.getVCRTTIME()));
                    viewHolder.leftlin.setVisibility(View.GONE);
                    viewHolder.rightlin.setVisibility(View.VISIBLE);

                    viewHolder.mehead.setImageUrl(bms.getSenderHeadImg(),
                            imageLoader);
                    viewHolder.mehead.setErrorImageResId(R.drawable.head);
                    // Both .jpg and .png content is loaded here, matching the type 1 rule.
                    if (bms.getContent().contains("http://") && (bms.getContent().contains(".jpg") || bms.getContent().contains(".png"))){
                        viewHolder.rightimg.setImageUrl(bms.getContent(), imageLoader);

                        // The content string stays the full URL, and it is also the value passed
                        // on tap as ImgURL.
                        String Content = bms.getContent();
                        final String[] wh = Content.split("\\?");
                        viewHolder.rightimg.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("ImgURL", bms.getContent());
                                if (wh.length > 2) {
                                    // The extra keys "Width" and "Hight" must match, spelling
                                    // included, the keys BmChatBigImgActivity reads.
                                    intent.putExtra("Width", wh[1]);
                                    intent.putExtra("Hight", wh[2]);
                                }
                                intent.setClass(context,
                                        BmChatBigImgActivity.class);
                                context.startActivity(intent);
                                // Passing the empty animation for both enter and exit replaces the
                                // default transition when the large-image screen opens.
                                context.overridePendingTransition(R.anim.empty,
                                        R.anim.empty);
                            }
                        });
                    }
                } else {
                    viewHolder.msgtime.setVisibility(View.VISIBLE);
                    viewHolder.msgtime.setText(simpleDateFormat.format(bms.getVCRTTIME()));
                    viewHolder.leftlin.setVisibility(View.VISIBLE);
                    viewHolder.rightlin.setVisibility(View.GONE);
                    viewHolder.tohead.setImageUrl(bms.getSenderHeadImg(),
                            imageLoader);
                    viewHolder.tohead.setErrorImageResId(R.drawable.head);
                    // Same .jpg and .png rule as the sender side, applied to leftimg.
                    if (bms.getContent().contains("http://") && (bms.getContent().contains(".jpg") || bms.getContent().contains(".png"))) {

                        String Content = bms.getContent();
                        // Computed outside the listener and captured as final, so each tap uses
                        // the sizes of the message bound at that time.
                        final String[] wh = Content.split("\\?");
                        viewHolder.leftimg.setImageUrl(bms.getContent(),
                                imageLoader);
                        viewHolder.leftimg
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.putExtra("ImgURL",
                                                bms.getContent());
                                        if (wh.length > 2) {
                                            intent.putExtra("Width", wh[1]);
                                            intent.putExtra("Hight", wh[2]);
                                        }
                                        intent.setClass(
                                                context,
                                                BmChatBigImgActivity.class);
                                        context.startActivity(intent);
                                        context.overridePendingTransition(
                                                R.anim.empty, R.anim.empty);
                                    }
                                });
                    }
                    // Uses the same nickname rule as text rows, so a type "1" message shows no
                    // nickname.
                    if (!bms.getReceiverType().equals("1")) {
                        viewHolder.recivenick.setText(bms.getSenderNickName());
                    } else {
                        viewHolder.recivenick.setText(null);
                    }
                }

                break;
        }
        return convertView;
    }

    /**
     * Holds the views of both layouts; each row fills only the fields its own layout contains.
     */
    public class ViewHolder {
        public NetworkImageView tohead;
        public NetworkImageView mehead;
        public TextView msgtime;
        public TextView recivemsg;
        public TextView recivenick;
        public TextView sendnick;
        public TextView sendmsg;
        public LinearLayout leftlin;
        public LinearLayout rightlin;
        public NetworkImageView leftimg;
        public NetworkImageView rightimg;
    }
}
