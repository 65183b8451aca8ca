/*
 * Renders chat messages in two row layouts, text and image, picked by getItemViewType from the
 * message content. getView inflates a layout once per new row and caches its views in a
 * ViewHolder, then binds data. It compares the sender id with the id saved under "phoneNameID":
 * the user's own messages go in the right-hand block and others in the left. Tapping an image
 * opens BmChatBigImgActivity with the image URL and two size values split from that URL.
 */
package com.example.biomobie.callservice;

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

public class BmServiceChatAdapter extends BaseAdapter {

	private List<BmMassage> lsmsg;
	private LayoutInflater layoutInflater;
	private RequestQueue queue;
	private ImageLoader imageLoader;
	private SharedPreferences sharedPreferences;
	private SimpleDateFormat simpleDateFormat;
	private Activity context;
	/**
	 * Needs an Activity, not a plain Context, because the image click handlers call
	 * overridePendingTransition on it.
	 */
	public BmServiceChatAdapter(Activity context, List<BmMassage> lsmsg) {
		super();
		this.context = context;
		this.lsmsg = lsmsg;
		this.layoutInflater = LayoutInflater.from(context);
		// 异步请求的队列
		this.queue = BmMyApplication.getQueues();
		// One ImageLoader serves every row, so all head and message images share one BitmapCache.
		this.imageLoader = new ImageLoader(queue, new BitmapCache());
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The preferences file and the key read in getView are both named "phoneNameID"; that
		// stored value identifies the current user's messages.
		sharedPreferences = context.getSharedPreferences("phoneNameID",
				Context.MODE_PRIVATE);
	}
	@Override
	public int getCount() {
		return lsmsg.size();
	}
	@Override
	public Object getItem(int position) {
		return lsmsg.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so ids are not stable when the list changes.
		return position;
	}

	public int getItemViewType(int position) {
		BmMassage bms = lsmsg.get(position);
		if (bms.getContent().contains("http://") && bms.getContent().contains(".jpg") || bms.getContent().contains("http://") && bms.getContent().contains(".png")) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Must equal the number of values getItemViewType returns. ListView then keeps a separate
	 * recycle pool per type, so a reused convertView always has the layout its position needs.
	 */
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Because recycling is per type, a reused view's tagged holder always matches this
		// position's type.
		if (convertView == null) {
			if (getItemViewType(position) == 0) {
				vh = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.iteam_chat_layout, null);
				vh.tohead = (NetworkImageView) convertView
						.findViewById(R.id.chat_recivehade);
				vh.mehead = (NetworkImageView) convertView
						.findViewById(R.id.chat_mehead);
				vh.msgtime = (TextView) convertView.findViewById(R.id.chat_date);
				vh.recivemsg = (TextView) convertView
						.findViewById(R.id.chat_recivemasg);
				vh.recivenick = (TextView) convertView
						.findViewById(R.id.chat_recivenickname);
				vh.sendnick = (TextView) convertView
						.findViewById(R.id.chat_sendickname);
				vh.sendmsg = (TextView) convertView
						.findViewById(R.id.chat_sendmsg);
				vh.leftlin = (LinearLayout) convertView.findViewById(R.id.chat_item_leftlin);
				vh.rightlin = (LinearLayout) convertView.findViewById(R.id.chat_item_rightlin);
			}
			if (getItemViewType(position) == 1) {
				// The image holder fills different fields from the text holder (no recivemsg,
				// sendmsg or sendnick; adds leftimg and rightimg). Each case below touches only
				// the fields its own layout set.
				vh = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.iteam_chat_img_layout, null);
				vh.tohead = (NetworkImageView) convertView
						.findViewById(R.id.chat_recivehade_img);
				vh.mehead = (NetworkImageView) convertView
						.findViewById(R.id.chat_mehead_img);
				vh.msgtime = (TextView) convertView.findViewById(R.id.chat_date);
				vh.recivenick = (TextView) convertView
						.findViewById(R.id.chat_recivenickname_img);
				vh.leftlin = (LinearLayout) convertView.findViewById(R.id.chat_item_leftlin_img);
				vh.rightlin = (LinearLayout) convertView.findViewById(R.id.chat_item_rightlin_img);
				vh.leftimg = (NetworkImageView) convertView.findViewById(R.id.chat_recivemasg_img);
				vh.rightimg = (NetworkImageView) convertView.findViewById(R.id.chat_sendmsg_img);
			}
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		// 绑定数据
		final BmMassage bms = lsmsg.get(position);
		// Every branch sets the visibility of both blocks and all text it shows, because recycled
		// rows still hold the previous message's values.
		switch (getItemViewType(position)) {
		case 0:
			if (bms.getSenderID().equals(
					sharedPreferences.getString("phoneNameID", ""))) {
                vh.msgtime.setVisibility(View.VISIBLE);
				vh.msgtime.setText(
                        simpleDateFormat.format(bms.getVCRTTIME()));
				vh.leftlin.setVisibility(View.GONE);
				vh.rightlin.setVisibility(View.VISIBLE);
				vh.sendmsg.setText(bms.getContent());
				vh.mehead.setImageUrl(bms.getSenderHeadImg(), imageLoader);
				vh.mehead.setErrorImageResId(R.drawable.head); // 设置加载错误显示的默认图片

			} else {
                vh.msgtime.setVisibility(View.VISIBLE);
                vh.msgtime.setText(
                        simpleDateFormat.format(bms.getVCRTTIME()));
				vh.leftlin.setVisibility(View.VISIBLE);
				vh.rightlin.setVisibility(View.GONE);
                vh.tohead.setImageUrl(bms.getSenderHeadImg(),
                        imageLoader);
				vh.tohead.setErrorImageResId(R.drawable.service_icon);// 设置加载错误显示的默认图片
				// Receiver type "1" clears the nickname explicitly rather than leaving the
				// recycled row's old text.
				if (!bms.getReceiverType().equals("1")) {
					vh.recivenick.setText(bms.getSenderNickName());
				}else{
					vh.recivenick.setText(null);
				}
				// Content that is the literal text "null" is shown as blank.
				if (bms.getContent().equals("null")) {
					vh.recivemsg.setText("");
				} else {
					vh.recivemsg.setText(bms.getContent());
				}
			}
			break;
		case 1:
			if (bms.getSenderID().equals(sharedPreferences.getString("phoneNameID", ""))) {
                vh.msgtime.setVisibility(View.VISIBLE);
                vh.msgtime.setText(
                        simpleDateFormat.format(bms.getVCRTTIME()));
				vh.leftlin.setVisibility(View.GONE);
				vh.rightlin.setVisibility(View.VISIBLE);
				vh.mehead.setImageUrl(bms.getSenderHeadImg(), imageLoader);
				vh.mehead.setErrorImageResId(R.drawable.head);
				if (bms.getContent().contains("http://") && (bms.getContent().contains(".jpg") || bms.getContent().contains(".png"))) {
					vh.rightimg.setImageUrl(bms.getContent(), imageLoader);
					String Content = bms.getContent();
					final String wh[] = Content.split("\\?");
					// The listener is set on every bind, so a recycled view opens the image of the
					// row it now shows.
					vh.rightimg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("ImgURL", bms.getContent());
							intent.putExtra("Width", wh[1]);
							intent.putExtra("Hight", wh[2]);
							intent.setClass(context,BmChatBigImgActivity.class);
							context.startActivity(intent);
							// Both enter and exit animations are R.anim.empty, replacing the
							// default activity transition.
							context.overridePendingTransition(R.anim.empty, R.anim.empty);
						}
					});
				}
			} else {
                vh.msgtime.setVisibility(View.VISIBLE);
                vh.msgtime.setText(
                        simpleDateFormat.format(bms.getVCRTTIME()));
                vh.leftlin.setVisibility(View.VISIBLE);
                vh.rightlin.setVisibility(View.GONE);
                vh.tohead.setImageUrl(bms.getSenderHeadImg(), imageLoader);
				vh.tohead.setErrorImageResId(R.drawable.service_icon);
				if (bms.getContent().contains("http://") && (bms.getContent().contains(".jpg") || bms.getContent().contains(".png"))) {
					String Content = bms.getContent();
					final String wh[] = Content.split("\\?");
					vh.leftimg.setImageUrl(bms.getContent(), imageLoader);
					vh.leftimg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("ImgURL", bms.getContent());
							intent.putExtra("Width", wh[1]);
							intent.putExtra("Hight", wh[2]);
							intent.setClass(context,BmChatBigImgActivity.class);
							context.startActivity(intent);
							context.overridePendingTransition(R.anim.empty, R.anim.empty);
						}
					});
				}
				if (!bms.getReceiverType().equals("1")) {
					vh.recivenick.setText(bms.getSenderNickName());
				}else{
					vh.recivenick.setText(null);
				}
			}
			break;
		}
		return convertView;
	}
	/**
	 * One holder class serves both layouts; only the fields the inflated layout fills are
	 * non-null.
	 */
	public class ViewHolder {
		public TextView recivenick, sendnick, msgtime;
		public NetworkImageView mehead, tohead;
		// 文字类型
		public TextView recivemsg, sendmsg;
		public LinearLayout leftlin,rightlin;
		// 图片类型
		public NetworkImageView  leftimg,rightimg;
	}
	
}
