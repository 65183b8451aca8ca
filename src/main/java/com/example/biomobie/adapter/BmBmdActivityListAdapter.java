/*
 * Lists team PK challenges, each row showing a background image, the challenge name, a day count
 * whose wording depends on status, and the number of teams that joined. Tapping a row opens
 * BmBMDListShowActivity and passes the row's TeamPKID. All binding runs inside one try block, so
 * an exception while filling a row is printed and the row is still returned with whatever was set
 * before the failure.
 */
package com.example.biomobie.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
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
import com.example.biomobie.message.bmd.BmBMDListShowActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmdActivityList;

import java.util.List;

public class BmBmdActivityListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context context;
	private List<BmdActivityList> lisbm;
	private RequestQueue queue;
	private ImageLoader imageLoader;

	public BmBmdActivityListAdapter(Context context,
			List<BmdActivityList> lisbm) {
		super();
		this.context = context;
		this.lisbm = lisbm;
		layoutInflater=LayoutInflater.from(context);
		queue= BmMyApplication.getQueues();
		imageLoader=new ImageLoader(queue,new BitmapCache());
	}

	/**
	 * Holds the row's child views so findViewById runs only once, when a row is first inflated.
	 */
	public class ViewHolder {
		public NetworkImageView imgbg;
		public TextView bmdpkname;
		public TextView bmddate;
		public TextView bmdcount;
		private LinearLayout lin;
	}

	@Override
	public int getCount() {
		return lisbm.size();
	}

	@Override
	public Object getItem(int position) {
		return lisbm.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if (null == convertView) {
			viewHolder = new ViewHolder();
			
			convertView=layoutInflater.inflate(R.layout.bmd_list_item_layout, null);
			viewHolder.imgbg=(NetworkImageView) convertView.findViewById(R.id.bmd_bg);
			viewHolder.bmdpkname=(TextView) convertView.findViewById(R.id.bmd_name);
			viewHolder.bmddate=(TextView) convertView.findViewById(R.id.bmd_date);
			viewHolder.bmdcount=(TextView) convertView.findViewById(R.id.bmd_count);
			viewHolder.lin= (LinearLayout) convertView.findViewById(R.id.lin);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// If any getter used below returns null, the exception is caught at the end; that row then
		// keeps whatever text or image its recycled view already showed.
		try {
			final BmdActivityList bmd=lisbm.get(position);
			
			String simg = bmd.getPKImg();
			
			viewHolder.imgbg.setImageUrl(simg, imageLoader);
			viewHolder.bmdpkname.setText(bmd.getTeamPKName());
			// Integer division by 86400, the number of seconds in a day, drops any partial day;
			// for example, 200000 remaining seconds shows as 2.
			Integer iday = bmd.getRestTotalSeconds().intValue() /86400;
			// htm1 and htm2 share the same highlighted day number and differ only in their leading
			// string; Html.fromHtml turns the font and big tags into an orange, enlarged span.
			String htm1 = context.getString(R.string.string_from_start) + "<font color='#ea8537'><big>"
					+ iday + "</big></font>" + context.getString(R.string.string_tian);
			String htm2 = context.getString(R.string.string_from_end) + "<font color='#ea8537'><big>"
					+ iday + "</big></font>" + context.getString(R.string.string_tian);

			// Status 0 uses the start wording, 1 the end wording and 2 a fixed finished text; any
			// other status leaves bmddate with the text the recycled view had.
			if (bmd.getStatus().intValue() == 0) {
				viewHolder.bmddate.setText(Html.fromHtml(htm1));
			} else if (bmd.getStatus().intValue() == 1){
				viewHolder.bmddate.setText(Html.fromHtml(htm2));
			}else if (bmd.getStatus().intValue() == 2){
				viewHolder.bmddate.setText(context.getString(R.string.string_finish_challenge));
			}

			// The joined-team count gets the same orange, enlarged styling as the day number.
			String htm3 = context.getString(R.string.string_add_teams) + "<font color='#ea8537'><big>"
					+ bmd.getActualTeamCount().toString() + "</big></font>";
			viewHolder.bmdcount.setText(Html.fromHtml(htm3));
			
			// 加载列表事件
			viewHolder.lin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent=new Intent();
					intent.putExtra("TeamPKID", bmd.getTeamPKID());
					intent.setClass(context, BmBMDListShowActivity.class);
					context.startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

}
