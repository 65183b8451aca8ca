/*
 * Shows a paged, pull-to-refresh list of each member's result in a team PK match, loaded by POST
 * from the server. onCreate reads the match ID and both team names from the intent and requests
 * page 1. Each successful response appends parsed rows to the shared lsmodel list. For page 1 the
 * handler then builds a fresh adapter and sets the participant count; later pages only refresh the
 * existing adapter. A pull-down resets to page 1, a pull-up asks for the next page, and any
 * failure steps pageNum back. The share button looks up the current user's rank in the loaded
 * rows.
 */
package com.example.biomobie.message.pk;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.ShareAll;
import com.example.biomobie.po.TeamPKPersonalResultModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmPKShowListActivity extends BasActivity {
	private SharedPreferences sp;
	private TextView tvvaluenum;// 参加比赛人数
	private PullToRefreshListView listView;
	private BmAddTeamPKAdapter adapter;
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Shared by the network callback (appends), the adapter (reads) and the share button
	 * (searches); a pull-down empties it before page 1 is requested again.
	 */
	private List<TeamPKPersonalResultModel> lsmodel = new ArrayList<TeamPKPersonalResultModel>();
	private Handler handler;
	/**
	 * One-based page counter. A pull-up raises it before the request and a failure lowers it
	 * again, so a failed page 3 leaves it at 2 and the next pull-up retries page 3.
	 */
	private Integer pageNum = 1;
	private String TeamPKID;
	private TextView tvleft;// 返回
	private TextView tvright;// 分享
	private String MyTeamname;// 当前队的名称
	private String ElseTeamname;// 对方队的名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.team_pk_list_layout);
		// The stored "phoneNameID" value is the user ID. It is sent as UserId and compared with
		// each row's TeamPersonnelID for highlighting and sharing.
		sp = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
		// Binds the views; it must run before listView or the text views are used below.
		Inite();
		asyncHttpClient = new AsyncHttpClient();
		Intent intent = getIntent();
		TeamPKID = intent.getStringExtra("TeamPKID");
		MyTeamname = intent.getStringExtra("MyTeam");
		ElseTeamname = intent.getStringExtra("ElseTeam");
		GetTeamPKPersonResultModel(pageNum);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 2 with an empty list changes nothing, so the previous adapter and count
				// text stay as they were.
				if (msg.what == 2) {
					if (!lsmodel.isEmpty()) {
						listView.onRefreshComplete();
						adapter = new BmAddTeamPKAdapter();
						listView.setAdapter(adapter);
						// Set only after page 1, so the count is the number of rows in the first
						// page, e.g. 10 rows gives "共有10位团队成员参加比赛".
						tvvaluenum.setText("共有" + lsmodel.size() + "位团队成员参加比赛");
					}
				}
			}
		};
		// BOTH enables pull-down (refresh) and pull-up (load more).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The (false, true) proxy selects only the end (pull-up) loading layout, so these labels
		// apply to loading more.
		listView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_load));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.data_loading));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_to_load));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉的操作
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				String label = DateUtils.formatDateTime(
						BmPKShowListActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Stamps the header with the time of this refresh.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pageNum = 1;
				// Clearing first makes the new page 1 replace the old rows instead of being
				// appended to them. Notifying keeps the adapter's count in step with the emptied
				// list.
				lsmodel.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				GetTeamPKPersonResultModel(pageNum);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 加载更多
				pageNum++;
				GetTeamPKPersonResultModel(pageNum);
			}
		});
		tvleft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BmPKShowListActivity.this.finish();
			}
		});
		tvright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays 0 when no loaded row belongs to the user; if several match, the last one's
				// rank wins.
				Integer Rank = 0;
				for (int i = 0; i < lsmodel.size(); i++) {
					TeamPKPersonalResultModel tresult = lsmodel.get(i);
					if (tresult.getTeamPersonnelID().equals(
							sp.getString("phoneNameID", ""))) {
						Rank = tresult.getRank();
					}
				}
				// The user's team name, the opposing team name and the rank as text are handed to
				// ShareAll together with fixed labels.
				new ShareAll(BmPKShowListActivity.this,
						tvright, "个人排名", "4", MyTeamname, null, null,
						ElseTeamname, Rank.toString(), null, null);
			}
		});
	}

	public void Inite() {
		tvvaluenum = (TextView) findViewById(R.id.pk_list_value);
		listView = (PullToRefreshListView) findViewById(R.id.pk_list_ListView);
		tvleft = (TextView) findViewById(R.id.tvleft);
		tvright = (TextView) findViewById(R.id.tvright);
	}

	/**
	 * Posts UserId, TeamPKId and the given page as PageIndex. Results arrive asynchronously in the
	 * handler below, on the UI thread.
	 */
	public void GetTeamPKPersonResultModel(Integer page) {
		String url = BasUrl.BASURL + "api/TeamPK/GetTeamPKPersonResultModel";
		RequestParams params = new RequestParams();
		params.put("UserId", sp.getString("phoneNameID", ""));
		params.put("TeamPKId", TeamPKID);
		params.put("PageIndex", page);
		asyncHttpClient.post(this, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				if (statusCode == 200) {
					try {
						// The refresh indicator is stopped before parsing, so it ends even if
						// parsing fails.
						listView.onRefreshComplete();
						// Each element needs all six keys. A missing key throws JSONException,
						// which stops the loop and keeps rows already added, but then neither the
						// message nor the notify runs.
						for (int i = 0; i < response.length(); i++) {
							TeamPKPersonalResultModel tresult = new TeamPKPersonalResultModel();
							JSONObject job = response.getJSONObject(i);
							tresult.setTeamName(job.getString("TeamName"));
							tresult.setNickName(job.getString("NickName"));
							tresult.setRank(job.getInt("Rank"));
							tresult.setPKResult(job.getInt("PKResult"));
							tresult.setHeadPortrait(job
									.getString("HeadPortrait"));
							tresult.setTeamPersonnelID(job
									.getString("TeamPersonnelID"));
							lsmodel.add(tresult);
						}
						// Only page 1 posts message 2, which rebuilds the adapter and the member
						// count; later pages append to lsmodel and notify the existing adapter. The
						// check reads the shared pageNum when the response arrives, not the page
						// that was requested.
						if (pageNum == 1) {
							handler.sendEmptyMessage(2);
						} else if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Any status other than 200 is handled like a network failure.
					onRequestFailed();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// The three onFailure overloads cover error bodies parsed as a JSON object, a JSON
				// array or a raw string; each ends in onRequestFailed.
				super.onFailure(statusCode, headers, throwable, errorResponse);
				onRequestFailed();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				onRequestFailed();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				onRequestFailed();
			}
		});
	}

	/**
	 * Stops the refresh indicator and undoes the pull-up's increment so the same page can be
	 * retried. Page 1 is never lowered below 1.
	 */
	private void onRequestFailed() {
		listView.onRefreshComplete();
		if (pageNum > 1) {
			pageNum--;
		}
	}

	/**
	 * The adapter reads lsmodel directly. Each message 2 builds a new adapter with its own bitmap
	 * cache; the Volley queue is the app-wide one.
	 */
	public class BmAddTeamPKAdapter extends BaseAdapter {
		private HashMap<Integer, Boolean> checkpos = new HashMap<Integer, Boolean>();
		private RequestQueue queue = BmMyApplication.getQueues();
		/**
		 * Header images load through the shared Volley queue, with this adapter's BitmapCache
		 * holding decoded bitmaps.
		 */
		private ImageLoader imageLoader = new ImageLoader(queue, new BitmapCache());
		private LayoutInflater layoutInflater = LayoutInflater.from(BmPKShowListActivity.this);

		@Override
		public int getCount() {
			return lsmodel.size();
		}

		@Override
		public Object getItem(int position) {
			return lsmodel.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row IDs are just positions; no stable ID comes from the data.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and caches child views only for new rows; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.pk_item_list_layout, null);
				holder.imgPm = (TextView) convertView.findViewById(R.id.pk_list_impaiming);
				holder.TPm = (TextView) convertView.findViewById(R.id.pk_list_tvpm);
				holder.tnickname = (TextView) convertView.findViewById(R.id.pk_list_NIckname);
				holder.tname = (TextView) convertView.findViewById(R.id.pk_list_tname);
				holder.tvwvalue = (TextView) convertView.findViewById(R.id.pk_list_wcl);
				holder.imghead = (BmImageView) convertView.findViewById(R.id.pk_list_head);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				TeamPKPersonalResultModel tlist = lsmodel.get(position);
				holder.imghead.setImageUrl(tlist.getHeadPortrait(), imageLoader);
				// Falls back to the default head drawable when the portrait URL fails to load.
				holder.imghead.setErrorImageResId(R.drawable.head);
				// 前3排名的特殊处理
				if(tlist.getRank().intValue()== 1){
					holder.imgPm.setVisibility(View.VISIBLE);
					holder.TPm.setVisibility(View.GONE);
					holder.imgPm.setBackgroundResource(R.drawable.jp);
				}else if(tlist.getRank().intValue() == 2){
					holder.imgPm.setVisibility(View.VISIBLE);
					holder.TPm.setVisibility(View.GONE);
					holder.imgPm.setBackgroundResource(R.drawable.yp);
				}else if(tlist.getRank().intValue()== 3){
					holder.imgPm.setVisibility(View.VISIBLE);
					holder.TPm.setVisibility(View.GONE);
					holder.imgPm.setBackgroundResource(R.drawable.tp);
				}else{
					holder.imgPm.setVisibility(View.GONE);
					holder.TPm.setVisibility(View.VISIBLE);
					holder.TPm.setText(tlist.getRank()+".");
				}
				holder.tname.setText(tlist.getTeamName());
				holder.tnickname.setText(tlist.getNickName());
				// The result text is blue for the row whose TeamPersonnelID matches the stored
				// user ID, and the layout's dark colour on every other (reused) row.
				if (tlist.getTeamPersonnelID().equals(
						sp.getString("phoneNameID", ""))) {
					holder.tvwvalue.setTextColor(getResources().getColor(
							R.color.colocBlue));
				} else {
					holder.tvwvalue.setTextColor(getResources().getColor(R.color.dark));
				}
				// PKResult is shown as a percentage, e.g. 85 becomes "85%".
				holder.tvwvalue
						.setText(tlist.getPKResult().toString() + "%");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Holds one row's child views so getView avoids repeated findViewById calls; it is
		 * attached to the row view as its tag.
		 */
		public class ViewHolder {
			// 排名
			public TextView imgPm;
			public TextView TPm;
			public TextView tnickname;
			public TextView tname;
			public TextView tvwvalue;
			// 头像
			public BmImageView imghead;
		}
	}
}
