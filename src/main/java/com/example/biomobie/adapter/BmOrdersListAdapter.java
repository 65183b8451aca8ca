/*
 * Binds a list of BmOrders to recycled ListView rows, one row per order, showing the serial
 * number, center name, two status texts chosen by the order's status code, and the order time.
 * Each row is inflated once, and its child views are cached in a ViewHolder stored as the row's
 * tag. Tapping a row's container opens BmOrderShowActivity for that order.
 */
package com.example.biomobie.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.me.orders.BmOrderShowActivity;
import com.example.biomobie.po.BmOrders;

import java.util.List;

public class BmOrdersListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater layoutInflater;
	private List<BmOrders> lsordes;
	/**
	 * One Intent shared by every row's click listener; each click overwrites its target class and
	 * its extras before starting, so no extra from an earlier click survives under the same key.
	 */
	private Intent intent;	

	public BmOrdersListAdapter(Context context,List<BmOrders> lsordes){
		this.context=context;
		this.lsordes=lsordes;
		this.layoutInflater=LayoutInflater.from(context);
		this.intent=new Intent();
	}
	@Override
	public int getCount() {
		return this.lsordes.size();
	}

	@Override
	public Object getItem(int position) {
		return this.lsordes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot and not the order when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null){
			vh=new ViewHolder();			
			convertView=this.layoutInflater.inflate(R.layout.orders_view_item_layout,null);
			vh.tvnum=(TextView)convertView.findViewById(R.id.ordes_view_num);
			vh.tvstatus1=(TextView)convertView.findViewById(R.id.ordes_view_status);
			vh.tvstatus2=(TextView)convertView.findViewById(R.id.ordes_view_status2);
			vh.tvctent=(TextView)convertView.findViewById(R.id.ordes_view_ctent);
			vh.tvdate=(TextView)convertView.findViewById(R.id.ordes_view_date);
			vh.lin=(LinearLayout)convertView.findViewById(R.id.order_lin_lin);
			// Read straight after inflation, before any bind recolors the views, so these hold the
			// layout's own text colors.
			vh.status1Colors=vh.tvstatus1.getTextColors();
			vh.status2Colors=vh.tvstatus2.getTextColors();
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder)convertView.getTag();
		}
		final BmOrders bmc=this.lsordes.get(position);
		vh.tvnum.setText(bmc.getSerialNo());
		vh.tvctent.setText(bmc.getCenterName());
		// Reset before the switch because only status 0 paints red; without it, a recycled row
		// that last showed status 0 would keep red text for a status 1 or 2 order.
		vh.tvstatus1.setTextColor(vh.status1Colors);
		vh.tvstatus2.setTextColor(vh.status2Colors);
		// A status other than 0, 1 or 2 matches no case and leaves both status texts unchanged.
		switch (bmc.getStatus()) {
		case 0:
			vh.tvstatus1.setText(this.context.getString(R.string.string_hava_pay));
			vh.tvstatus1.setTextColor(Color.RED);
			vh.tvstatus2.setTextColor(Color.RED);
			vh.tvstatus2.setText(R.string.string_wait_pick_up_good);
			break;
		case 1:
			vh.tvstatus1.setText(this.context.getString(R.string.string_have_send_goods));
			vh.tvstatus2.setText(R.string.string_sell_success);
			break;
		case 2:
			vh.tvstatus1.setText(R.string.string_hava_return_goods);
			vh.tvstatus2.setText(R.string.string_return_goods_success);
			break;
		}
		vh.tvdate.setText(bmc.getOrderTime());
		
		// Replaced on every bind so the click captures the order now shown in this row, not the
		// one it held before recycling.
		vh.lin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.setClass(context, BmOrderShowActivity.class);
				intent.putExtra("OrderNo", bmc.getSerialNo());
				intent.putExtra("Status", bmc.getStatus());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	public class ViewHolder{
		
		public TextView tvnum;
		public TextView tvstatus1;
		public TextView tvstatus2;
		public TextView tvctent;
		public TextView tvdate;
		private LinearLayout lin;
		private ColorStateList status1Colors;
		private ColorStateList status2Colors;
	}
	
}
