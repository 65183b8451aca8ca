/*
 * Fills a ListView with one row per ServiceListBean, showing a numbered name, a status line and an
 * action label chosen from the bean's consult count, and an avatar loaded by URL. Row views are
 * recycled through a ViewHolder kept in each view's tag. Avatars go through a Volley ImageLoader
 * built on the application-wide request queue.
 */
package com.example.biomobie.callservice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;

import java.util.List;

public class ServiceListAdapter extends BaseAdapter{

	private List<ServiceListBean> mList;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private ImageLoader imageLoader;
	private RequestQueue queue;

	/**
	 * Each adapter builds its own ImageLoader with a new BitmapCache on the shared queue from
	 * BmMyApplication.
	 */
	public ServiceListAdapter(List<ServiceListBean> list, Context context) {
		this.mList = list;
		mLayoutInflater = LayoutInflater.from(context);
		this.mContext = context;
		queue = BmMyApplication.getQueues();

		imageLoader = new ImageLoader(queue, new BitmapCache());
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item ID.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A row is inflated only when there is no recycled view; with a null parent, the root
		// layout attributes in the row XML are not applied.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.item_call_service_list, null);
			mViewHolder = new ViewHolder();

			mViewHolder.headerImg = (BmImageView) convertView.findViewById(R.id.consult_headerImg);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.consult_name);
			mViewHolder.state = (TextView) convertView.findViewById(R.id.consult_state);
			mViewHolder.consult_now = (TextView) convertView.findViewById(R.id.consult_text);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		ServiceListBean bean=mList.get(position);
		// position starts at 0, so the first row is numbered 1.
		mViewHolder.name.setText("客服" + (position+1) + "  "+bean.getNickName());
		int customer=bean.getConsult();
		// Reset on every bind because a recycled row keeps the color set for the row it showed
		// before.
		mViewHolder.state.setTextColor(mContext.getResources().getColor(R.color.Mcolor));
		// Example: a count of 0 takes the else branch; 1 or 2 shows the busy text in Mcolor; 3 or
		// more turns it black.
		if(customer >= 1){
			mViewHolder.state.setText("正在服务"+customer+"人");
			if(customer > 2){
				mViewHolder.state.setTextColor(Color.BLACK);
			}
			mViewHolder.consult_now.setText("排队等待");
			mViewHolder.consult_now.setTextColor(mContext.getResources().getColor(R.color.H_XY));
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.consult_wait);
			// setCompoundDrawables draws nothing unless bounds are set, so each icon is fixed at
			// 64x64 pixels.
			drawable.setBounds(new Rect(0, 0, 64, 64));
			//参数依次为左/上/右/下
			mViewHolder.consult_now.setCompoundDrawables(null, drawable, null, null);
		}else{
			mViewHolder.state.setText("空闲");
			mViewHolder.state.setTextColor(mContext.getResources().getColor(R.color.Mcolor));
			mViewHolder.consult_now.setText("立即咨询");
			mViewHolder.consult_now.setTextColor(mContext.getResources().getColor(R.color.H_Run));
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.consult_now);
			drawable.setBounds(new Rect(0, 0, 64, 64));
			//参数依次为左/上/右/下
			mViewHolder.consult_now.setCompoundDrawables(null, drawable, null, null);
		}
		mViewHolder.headerImg.setImageUrl(bean.getHeadPortrait(), imageLoader);
		mViewHolder.headerImg.setErrorImageResId(R.drawable.service_icon);
		return convertView;
	}

	/**
	 * Caches the four child views so getView avoids repeated findViewById calls on recycled rows.
	 */
	class ViewHolder {
		BmImageView headerImg;
		TextView name, state, consult_now;
	}
}
