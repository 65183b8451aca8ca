/*
 * Shows ongoing team PK matches, one recycled row per TeamPkOnGoing: both team icons loaded
 * through Volley, both team names, the launch date as yyyy-MM-dd, and the total seconds split into
 * day, hour, minute and second fields. The type label is always the same challenging string.
 * Tapping a row opens BmPKShowInfoActivity with that match's id, its unsplit total seconds and a
 * fixed state of 0. Binding runs inside a try block that prints any exception and still returns
 * the row.
 */
package com.example.biomobie.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.example.biomobie.R;
import com.example.biomobie.message.pk.BmPKShowInfoActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.TeamPkOnGoing;

import java.text.SimpleDateFormat;
import java.util.List;

public class BmTeamOnGoingAdapter extends BaseAdapter {

	private List<TeamPkOnGoing> listpk;
	private Context context;
	private LayoutInflater layoutInflater;
	private RequestQueue queue;
	private ImageLoader imageLoader;

	public BmTeamOnGoingAdapter(Context context, List<TeamPkOnGoing> listpk) {
		this.context = context;
		this.listpk = listpk;
		this.layoutInflater = LayoutInflater.from(context);
		// Each adapter instance builds its own image loader for the team icons on the application-wide queue.
		this.queue = BmMyApplication.getQueues();
		this.imageLoader = new ImageLoader(queue, new BitmapCache());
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
	public View getView(final int i, View view, ViewGroup viewGroup) {

		final ViewHolder vh;

		if (view == null) {
			vh = new ViewHolder();
			view = this.layoutInflater.inflate(R.layout.item_pk_teamongoing_layout, null);
			vh.Tname1 = (TextView) view.findViewById(R.id.pk_going_tname1);
			vh.Tname2 = (TextView) view.findViewById(R.id.pk_going_name2);
			vh.tvType = (TextView) view.findViewById(R.id.pk_going_type);
			vh.tdate = (TextView) view.findViewById(R.id.pk_date);
			vh.imgdate = (TextView) view.findViewById(R.id.pk_imgdate);
			vh.ivheard1 = (BmImageView) view.findViewById(R.id.pk_going_head1);
			vh.ivheard2 = (BmImageView) view.findViewById(R.id.pk_going_head2);
			vh.pk_lin = (RelativeLayout) view.findViewById(R.id.pk_lin);
			vh.tday = (TextView) view.findViewById(R.id.pk_day);
			vh.tMM = (TextView) view.findViewById(R.id.pk_MM);
			vh.tHH = (TextView) view.findViewById(R.id.pk_HH);
			vh.tSS = (TextView) view.findViewById(R.id.pk_SS);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		try {
			final TeamPkOnGoing pk = this.listpk.get(i);
			vh.tvType.setText(context.getString(R.string.string_challageing));
			String simg1= pk.getLaunchTeamIcon();
			String simg2=pk.getJoinTeamIcon();
			vh.ivheard1.setImageUrl(simg1, this.imageLoader);
			vh.ivheard2.setImageUrl(simg2, this.imageLoader);
			vh.Tname1.setText(pk.getLaunchTeamName());
			vh.Tname2.setText(pk.getJoinTeamName());
			// A new formatter per bind, using the device's default locale and time zone;
			// DateFormat.format accepts a Date or a Number of milliseconds, and anything else
			// throws into the catch below.
			SimpleDateFormat dfm = new SimpleDateFormat("yyyy-MM-dd");
			String date = dfm.format(pk.getTeamPKLaunchTime());
			vh.tdate.setText(date);

			// Set before the seconds are split, so a failure in that arithmetic still leaves a
			// working click; a failure in the date formatting above skips it.
			vh.pk_lin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					in.putExtra("TeamPKId", pk.getTeamPKId());
					in.putExtra("sumdate", pk.getTotalSeconds());
					in.putExtra("state", 0);
					in.setClass(context, BmPKShowInfoActivity.class);
					context.startActivity(in);
				}
			});
			
			// Each unit takes what the larger units leave: 93784 s gives 1 day (86400), 7384 left
			// gives 2 h (7200), 184 left gives 3 min, and 4 s remain. A null total throws on
			// unboxing; a negative total gives non-positive parts, as Java division truncates
			// toward zero.
			Integer sumdate = pk.getTotalSeconds();
			Integer pday = sumdate / 86400;
			Integer pHH = (sumdate - pday * 86400) / 3600;
			Integer pMM = (sumdate - pday * 86400 - pHH * 3600) / 60;
			Integer Pss = sumdate - pday * 86400 - pHH * 3600 - pMM * 60;
			// Numbers are shown without zero padding, so 4 seconds reads "4", not "04".
			vh.tday.setText(pday.toString());
			vh.tHH.setText(pHH.toString());
			vh.tMM.setText(pMM.toString());
			vh.tSS.setText(Pss.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	// 被listview加入对象时初始化视图，再次使用时仅修改内容，节省内存
	public class ViewHolder {

		public TextView imgdate;

		public TextView tdate;

		public BmImageView ivheard1;

		public BmImageView ivheard2;

		public TextView tvType;

		public TextView Tname1;

		public TextView Tname2;

		public RelativeLayout pk_lin;

		public TextView tday;

		public TextView tHH;

		public TextView tMM;

		public TextView tSS;
	}

}
