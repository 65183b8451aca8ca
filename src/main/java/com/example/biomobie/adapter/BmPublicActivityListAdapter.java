/*
 * Renders public welfare activity entries into recycled rows: a picture loaded through Volley's
 * ImageLoader, the activity name, a day count or a finished label depending on status, and the
 * number of people who joined. Highlighted numbers are built as small HTML fragments and turned
 * into styled text with Html.fromHtml. Tapping a row opens BmHCHListShowActivity with the
 * activity's ID. Binding runs inside a try block, so a bad entry prints its stack trace and the
 * row is returned as far as it got.
 */
package com.example.biomobie.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.example.biomobie.R;
import com.example.biomobie.message.heathchangeheath.BmHCHListShowActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.PublicWelfareActivityListModel;

import java.util.List;

public class BmPublicActivityListAdapter extends BaseAdapter {

	private List<PublicWelfareActivityListModel> lisbm;
	private Context context;
	private LayoutInflater layoutInflater;
	private RequestQueue queue;
	private ImageLoader imageLoader;
	private Drawable drawable = null;
	private SharedPreferences sharedPreferences;

	public BmPublicActivityListAdapter(Context context, List<PublicWelfareActivityListModel> lisbm) {
		this.context = context;
		this.lisbm = lisbm;
		this.layoutInflater = LayoutInflater.from(context);
		// Each adapter instance builds its own image loader for the row pictures on the application-wide queue.
		this.queue = BmMyApplication.getQueues();
		this.imageLoader = new ImageLoader(queue, new BitmapCache());
		this.sharedPreferences=context.getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {

		return lisbm.size();
	}

	@Override
	public Object getItem(int i) {

		return lisbm.get(i);
	}

	@Override
	public long getItemId(int i) {

		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		final ViewHolder vh;

		if (view == null) {
			vh = new ViewHolder();
			view = this.layoutInflater.inflate(R.layout.bmd_list_item_layout, null);
			vh.imgbg = (NetworkImageView) view.findViewById(R.id.bmd_bg);
			vh.bmdpkname = (TextView) view.findViewById(R.id.bmd_name);
			vh.bmddate = (TextView) view.findViewById(R.id.bmd_date);
			vh.bmdcount = (TextView) view.findViewById(R.id.bmd_count);
			vh.lin=(LinearLayout) view.findViewById(R.id.lin);			
			view.setTag(vh);

		} else {
			vh = (ViewHolder) view.getTag();
		}

		// Any exception here, such as a null count or null remaining seconds, skips the remaining
		// steps for this row, including setting its click listener.
		try {
			final PublicWelfareActivityListModel bmd = this.lisbm.get(i);
			String simg = bmd.getPicture();
			vh.imgbg.setImageUrl(simg, this.imageLoader);
			vh.bmdpkname.setText(bmd.getPublicWelfareActivitiesName());
			// Integer division keeps whole days only: 200000 remaining seconds gives 2, since 2 ×
			// 86400 = 172800 and the remaining 27200 seconds are dropped.
			Integer iday = bmd.getRestTotalSeconds().intValue() / 86400;
			// Both labels are built for every row with the same day count; the status below picks
			// which one is shown.
			String htm1 = this.context.getString(R.string.string_from_start) + 
					"<font color='#ea8537'><big>" + iday + "</big></font>" + this.context.getString(R.string.string_tian);
			String htm2 = this.context.getString(R.string.string_from_end) + 
					"<font color='#ea8537'><big>" + iday + "</big></font>" + this.context.getString(R.string.string_tian);
			
			// Status 0 shows the start-side label, 1 the end-side label, 2 a fixed finished text;
			// any other value leaves the date text unchanged.
			if(bmd.getStatus()==0){
				vh.bmddate.setText(Html.fromHtml(htm1));
			}else if(bmd.getStatus()==1){
				vh.bmddate.setText(Html.fromHtml(htm2));
			}else if(bmd.getStatus()==2){
				vh.bmddate.setText(this.context.getString(R.string.string_finish_challenge));
			}
			
			// toString() on the count throws on null, which lands in the catch below.
			String htm3=context.getString(R.string.string_add_people_num)+"<font color='#ea8537'><big>"+
			bmd.getActualPersonCount().toString() + "</big></font>";
			vh.bmdcount.setText(Html.fromHtml(htm3));
			
			vh.lin.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A fresh Intent per click, so no extras carry over between rows.
					Intent intent=new Intent();
					intent.putExtra("PublicWelfareActivitiesID", bmd.getPublicWelfareActivitiesID());
					intent.setClass(context, BmHCHListShowActivity.class);
					context.startActivity(intent);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	// 被listview加入对象时初始化视图，再次使用时仅修改内容，节省内存
	public class ViewHolder {

		public NetworkImageView imgbg;

		public TextView bmdpkname;

		public TextView bmddate;

		public TextView bmdcount;
		
		private LinearLayout lin;

	}

}
