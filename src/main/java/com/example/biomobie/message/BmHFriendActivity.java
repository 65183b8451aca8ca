/*
 * Shows a paged list of daily step rankings for the signed-in user, loaded from the server into a
 * pull-to-refresh list. Pulling down resets pageNum to 1, empties lishf and requests the first
 * page; pulling up increments pageNum and requests the next one. GetRunningRankList appends each
 * returned record to lishf, and on the first page the handler attaches HFAdapter and the empty
 * view, while later pages only notify the adapter. Tapping a row opens BmHFriendShowActivity with
 * that row's date.
 */
package com.example.biomobie.message;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.po.HFriendRunning;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmHFriendActivity extends BasActivity {
	private PullToRefreshListView listView;
	private AsyncHttpClient asyncHttpClient;
	private LinearLayout linnono;
	private TextView tvleft;
	private SharedPreferences sharedPreferences;
	private HFAdapter adapter;
	private Handler handler;
	/**
	 * Page index shared by both refresh directions and the response callback, which compares it
	 * with 1 to decide whether the adapter still needs attaching.
	 */
	private Integer pageNum=1;
	/**
	 * Backing list for HFAdapter; only the pull-down handler clears it, so pages accumulate across
	 * pull-ups.
	 */
	private List<HFriendRunning> lishf=new ArrayList<HFriendRunning>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 sharedPreferences=getSharedPreferences("phoneNameID",MODE_PRIVATE);
		 setContentView(R.layout.hfriend_layout);
		 asyncHttpClient=new AsyncHttpClient();
		 adapter=new HFAdapter();
		 tvleft=(TextView) findViewById(R.id.hf_btleft);
		 listView=(PullToRefreshListView) findViewById(R.id.hf_listview);
		 linnono=(LinearLayout) findViewById(R.id.lin_nono);
		 tvleft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 listView.setMode(PullToRefreshBase.Mode.BOTH);

		 // The (false, true) proxy targets only the bottom loading layout, so these labels apply
		 // to pull-up paging while the top keeps the library's defaults.
		 listView.getLoadingLayoutProxy(false,true).setPullLabel(getString(R.string.pull_to_load));
		 listView.getLoadingLayoutProxy(false,true).setRefreshingLabel(getString(R.string.data_loading));
		 listView.getLoadingLayoutProxy(false,true).setReleaseLabel(getString(R.string.release_to_load));
		 listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			String label=DateUtils.formatDateTime(BmHFriendActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Clearing and notifying before the request removes stale rows at once; the response
			// then refills the list from page 1.
			pageNum=1;
		    lishf.clear();
			adapter.notifyDataSetChanged();
			GetRunningRankList(pageNum);
						
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			pageNum ++;
			GetRunningRankList(pageNum);
			
			}
		});
		 // Message 291 is the first-page signal from GetRunningRankList; the adapter and empty
		 // view are set only then, so no empty view appears before data has arrived.
		 handler=new Handler(){
			  
			  public void handleMessage(Message msg) {
				  super.handleMessage(msg);
				  if (msg.what==291) {
					  listView.setAdapter(adapter);
					  listView.setEmptyView(linnono);
				  }
			  };
		  };
		  // After a 200 ms delay the list is put into its refreshing state, which in this library
		  // fires the refresh listener and so starts the initial page-1 load.
		  handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				listView.setRefreshing(true);
			}
		}, 200);	
	}
//	API：api/RunningRank/GetRunningRankList
//	方式：Post
//	返回字段：Date:日期
//	MemberID：会员ID
//	VCRTTIME：创建时间
//	Ranking：排名号
//	Step：步数

public void GetRunningRankList(Integer page){
	
	// The page number travels in the PageSize parameter, and the user id comes from the
	// phoneNameID preference, sent as an empty string when it was never stored.
	String url=BasUrl.BASURL + "api/RunningRank/GetRunningRankList";
	RequestParams params =new RequestParams();
	params.put("UserId",sharedPreferences.getString("phoneNameID",""));
	params.put("PageSize",page);
	asyncHttpClient.post(BmHFriendActivity.this, url, params, new JsonHttpResponseHandler(){
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			
			super.onSuccess(statusCode, headers, response);
			  // Records are parsed only for status 200; a malformed record stops the loop, leaving
			  // the records before it already added to lishf.
			  if(statusCode==200){	
				  listView.onRefreshComplete();
					try {
						for (int i = 0; i < response.length(); i++) {
							HFriendRunning hf=new HFriendRunning();
							JSONObject job=response.getJSONObject(i);
							hf.setMemberID(job.getString("MemberID"));
							hf.setVCRTTIME(job.getString("VCRTTIME"));
							hf.setDate(job.getString("Date"));
							hf.setRanking(job.getInt("Ranking"));
							hf.setStep(job.getInt("Step"));
							lishf.add(hf);
						}
						
						// On page 1 the adapter may not be attached yet, so the handler attaches
						// it; on later pages it is already attached and only needs a refresh.
						if (pageNum==1) {
							handler.sendEmptyMessage(291);
						} else {
							adapter.notifyDataSetChanged();
						}
								
					} catch (JSONException e) {
						e.printStackTrace();
					}
			  }
			 
		}

		@Override
		public void onFinish() {
			super.onFinish();
			listView.onRefreshComplete();
		}
	});
	
}
/**
 * Renders lishf rows, recycling views through ViewHolder; it reads the list directly, so each
 * change to lishf must be followed by notifyDataSetChanged.
 */
class HFAdapter extends BaseAdapter{
	LayoutInflater 	layoutInflater=LayoutInflater.from(BmHFriendActivity.this);
	
	@Override
	public int getCount() {
		
		return lishf.size();
	}

	@Override
	public Object getItem(int position) {
		
		return lishf.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh=null;
		if(convertView==null){
			vh=new ViewHolder();
			convertView=layoutInflater.inflate(R.layout.item_hfriend_layout, null);
			vh.tvdate=(TextView) convertView.findViewById(R.id.item_hf_time);
			vh.runvalue=(TextView) convertView.findViewById(R.id.item_hf_runvalue);
			vh.pm=(TextView) convertView.findViewById(R.id.item_hf_pm);
			vh.texttime=(Button) convertView.findViewById(R.id.item_hf_hanzi);
			vh.runz=(TextView) convertView.findViewById(R.id.runz);
			vh.pmz=(TextView) convertView.findViewById(R.id.pmz);
			vh.linshow=(LinearLayout) convertView.findViewById(R.id.item_hf_show);
			convertView.setTag(vh);
		}else {
			vh=(ViewHolder) convertView.getTag();
		}
		HFriendRunning hf=lishf.get(position);
		 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			// Both branches set all five colours because recycled rows keep the previous row's
			// colours; for example Step 10000 uses Hf_color and Step 9999 uses colocBlue.
			if (hf.getStep()>= 10000) {
				vh.runvalue.setTextColor(getResources().getColor(R.color.Hf_color));// 大于等于1万
				vh.pm.setTextColor(getResources().getColor(R.color.Hf_color));
				vh.texttime.setTextColor(getResources().getColor(R.color.Hf_color));
				vh.runz.setTextColor(getResources().getColor(R.color.Hf_color));
				vh.pmz.setTextColor(getResources().getColor(R.color.Hf_color));
			}else {
				vh.runvalue.setTextColor(getResources().getColor(R.color.colocBlue));
				vh.pm.setTextColor(getResources().getColor(R.color.colocBlue));
				vh.texttime.setTextColor(getResources().getColor(R.color.colocBlue));
				vh.runz.setTextColor(getResources().getColor(R.color.colocBlue));
				vh.pmz.setTextColor(getResources().getColor(R.color.colocBlue));
			}
		Date date = null;
		try {
			// parse reads only the leading yyyy-MM-dd part and ignores any trailing text, so
			// formatting it back drops a time portion from the server's date string.
			date = sdf.parse(hf.getDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 String sdate=sdf.format(date);
         final String    sdate1=new SimpleDateFormat("yyyy年MM月dd日").format(date);
		vh.tvdate.setText(sdate);
		vh.runvalue.setText(hf.getStep().toString());
		vh.pm.setText(hf.getRanking().toString());
		vh.texttime.setText(getString(R.string.string_find_more_friends)+sdate1+getString(R.string.string_paiming));
		// The listener is rebound on every call so a recycled row passes its current date, in the
		// yyyy年MM月dd日 form, as the Date extra.
		vh.linshow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    Intent intent =new Intent();
			    intent.putExtra("Date", sdate1);
			    intent.setClass(BmHFriendActivity.this, BmHFriendShowActivity.class);
			    startActivity(intent);
			}
		});
		return convertView;
	}
	public  class ViewHolder{
		public TextView tvdate;
		public TextView runvalue;
		public TextView pm;
		public Button texttime;
		public TextView runz,pmz;
		LinearLayout linshow;
	}
	
}
}
