/*
 * Shows a paged, pull-to-refresh list of public welfare activities, fetched by POST with the
 * stored user id and a page index. Each response appends rows to lsbmd, the list handed to
 * BmPublicActivityListAdapter. A response to page 1, or any response while no adapter exists yet,
 * goes through the handler, which creates the adapter and attaches the empty-state layout. Other
 * pages only notify the adapter. Pull-down resets to page 1 and clears the list, pull-up requests
 * the next page, and onFinish stops the refresh indicator after every request.
 */
package com.example.biomobie.message.heathchangeheath;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.adapter.BmPublicActivityListAdapter;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.po.PublicWelfareActivityListModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmHCHListActivity extends BasActivity {
	private PullToRefreshListView listView;
	/**
	 * The same list instance is given to the adapter, so appends and clears here show up in it
	 * after a notify.
	 */
	private List<PublicWelfareActivityListModel> lsbmd = new ArrayList<PublicWelfareActivityListModel>();
	private Integer pageNum = 1;
	private AsyncHttpClient asyncHttpClient;
	private Handler handler;
	private BmPublicActivityListAdapter mAdapter;
	private TextView tvleft,tvcenter,textViewnono;
	private SharedPreferences sharedPreferences;
	private LinearLayout linnono;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Holds the current user id under the "phoneNameID" key, sent as UserId.
		 sharedPreferences = this.getSharedPreferences("phoneNameID",
				 BmHCHListActivity.this.MODE_PRIVATE);
		this.setContentView(R.layout.bmd_list_layout);
		asyncHttpClient = new AsyncHttpClient();
		listView = (PullToRefreshListView) this.findViewById(R.id.bmd_rlistview);
		tvleft = (TextView) findViewById(R.id.back);
		tvcenter = (TextView) findViewById(R.id.tvcenter);
		linnono = (LinearLayout) this.findViewById(R.id.lin_nono);
		textViewnono = (TextView) findViewById(R.id.nonotext);
		// Message shown by the linnono layout when the list has no rows.
		textViewnono.setText(R.string.string_no_public_activity);
		tvcenter.setText(R.string.string_public_activity);
		GetPublicWelfareActivityList(1);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 0 is sent by the success callback for page 1 or whenever no adapter has
				// been built yet.
				if (msg.what == 0) {
					linnono.setVisibility(View.GONE);
					mAdapter = new BmPublicActivityListAdapter(BmHCHListActivity.this, lsbmd);
					listView.setAdapter(mAdapter);
					// Once set as the empty view, linnono's visibility follows the adapter, so an
					// empty page 1 shows the empty-state message.
					listView.setEmptyView(linnono);
				}
			}
		};
		// 设置模式，同时上拉和下拉
		listView.setMode(Mode.BOTH);
		// 上拉时的提示文字
		listView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_load));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.data_loading));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_to_load));
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// 下拉
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				listView.setMode(Mode.BOTH);
				String label = DateUtils.formatDateTime(BmHCHListActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 显示最后更新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// Clearing and notifying blanks the list at once; the page-1 reply then
					// rebuilds the adapter through the handler.
					pageNum = 1;
					lsbmd.clear();
					if (mAdapter != null) mAdapter.notifyDataSetChanged();
					GetPublicWelfareActivityList(pageNum);
			}

			// 上拉
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
					// Incremented before the request and not rolled back on failure.
					pageNum++;
					
						GetPublicWelfareActivityList(pageNum);
					

			}
		});
		tvleft.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				BmHCHListActivity.this.finish();
				
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	//公益活动列表接口
		public void GetPublicWelfareActivityList(int i) {
			String url =BasUrl.BASURL + "api/PublicWelfareActivity/GetPublicWelfareActivityList";
			RequestParams params = new RequestParams();
			// Falls back to an empty string when no user id is stored.
			params.put("UserId", sharedPreferences.getString("phoneNameID", ""));		
			params.put("PageIndex", i);
			asyncHttpClient.post(url, params, new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, Header[] headers,
						JSONArray response) {
					super.onSuccess(statusCode, headers, response);
					if (statusCode == 200) {
						listView.onRefreshComplete();
						try {
							// Each element needs all six keys; a missing one throws JSONException
							// and stops the loop, keeping the rows parsed before it.
							for (int i = 0; i < response.length(); i++) {
								JSONObject job = response.getJSONObject(i);
								PublicWelfareActivityListModel pm = new PublicWelfareActivityListModel();
								pm.setPublicWelfareActivitiesID(job.getString("PublicWelfareActivitiesID"));
								pm.setPicture(job.getString("Picture"));
								pm.setPublicWelfareActivitiesName(job.getString("PublicWelfareActivitiesName"));
								pm.setRestTotalSeconds(job.getInt("RestTotalSeconds"));
								pm.setActualPersonCount(job.getInt("ActualPersonCount"));
								pm.setStatus(job.getInt("Status"));
								lsbmd.add(pm);
							}
							// The null check means that if page 1 produced no adapter, a later
							// page's reply still builds one.
							if (pageNum == 1 || mAdapter == null)
								handler.sendEmptyMessage(0); 
							else
								mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}

				// onFinish runs after success or failure, so the indicator stops even though no
				// failure callback is overridden here.
				public void onFinish() {
					super.onFinish();
					listView.onRefreshComplete();
				}
			});
		}	
	
}
