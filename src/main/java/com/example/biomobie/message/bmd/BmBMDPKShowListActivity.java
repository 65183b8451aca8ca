/*
 * Shows a paged, pull-to-refresh list of personal results for one team PK, fetched by POST with
 * the stored user id, the PK id from the launching intent and a page index. onCreate binds the
 * views, sends the page-1 request and wires two gestures: pull-down resets to page 1, clears the
 * list and refetches, and pull-up requests the next page. Each successful response appends parsed
 * rows to the shared lsmodel list. For page 1 it signals the handler, which creates the adapter
 * and sets the participant count. For later pages it only notifies an existing adapter. The inner
 * adapter renders rows straight from lsmodel, marking ranks 1 to 3 with drawables and coloring the
 * current user's result.
 */
package com.example.biomobie.message.bmd;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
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
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.TeamPKPersonalResultModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

public class BmBMDPKShowListActivity extends BasActivity {
	private PullToRefreshListView listView;
	/**
	 * Backing list read live by the adapter; responses append to it and a pull-down clears it, so
	 * the adapter never holds its own copy.
	 */
	private List<TeamPKPersonalResultModel> lsmodel = new ArrayList<TeamPKPersonalResultModel>();
	/**
	 * Page index of the latest request; pull-up increments it before fetching and pull-down resets
	 * it to 1. The success callback reads this field, not the request argument, to choose between
	 * building the adapter and notifying it.
	 */
	private Integer pageNum = 1;
	/**
	 * Read from the intent extra "TeamPKID" and sent as the TeamPKId parameter.
	 */
	private String TeamPKID;
	/**
	 * Stays null until a page-1 response with at least one row arrives, which is why every notify
	 * call checks it first.
	 */
	private BmAddTeamPKAdapter adapter;
	private AsyncHttpClient asyncHttpClient;
	private Handler handler;
	private TextView tvleft, tvright,tvvaluenum;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.team_pk_list_layout);
		// The "phoneNameID" preferences hold the current user id under the same key; it is sent as
		// UserId and compared with each row to highlight the user's own result.
		sp = this.getSharedPreferences("phoneNameID",
				this.MODE_PRIVATE);
		// Views must be bound here, before the handler and listeners below use listView, tvleft
		// and tvvaluenum.
		Inite();
		asyncHttpClient = new AsyncHttpClient();
		TeamPKID = this.getIntent().getStringExtra("TeamPKID");
		// The first request goes out before the handler field is assigned, so the page-1 success
		// path depends on the response being delivered after onCreate has finished.
		GetBMDTeamPKPersonalResultModelList(1);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 2 is sent only by the success callback when pageNum is 1.
				if (msg.what == 2) {
					// An empty page 1 creates no adapter and leaves the count text unchanged.
					if (!lsmodel.isEmpty()) {
						adapter = new BmAddTeamPKAdapter();
						listView.setAdapter(adapter);
						// The count is lsmodel.size() at the time page 1 loads (20 rows gives 20);
						// later pages do not update it.
						tvvaluenum.setText("共有"+lsmodel.size()+"位团队成员参加比赛");
					}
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
				String label = DateUtils.formatDateTime(BmBMDPKShowListActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 显示最后更新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				try {
					// Clearing and notifying before the request removes the stale rows at once;
					// the page-1 reply then builds a fresh adapter through the handler.
					pageNum = 1;
					lsmodel.clear();
					if (adapter != null)
						adapter.notifyDataSetChanged();
					GetBMDTeamPKPersonalResultModelList(pageNum);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// 上拉
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request and not undone if the request fails, so the next
				// pull-up asks for the page after it.
				pageNum++;
				try {

					GetBMDTeamPKPersonalResultModelList(pageNum);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		tvleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BmBMDPKShowListActivity.this.finish();
			}
		});
	}
	public void Inite() {
		tvvaluenum = (TextView) findViewById(R.id.pk_list_value);
		listView = (PullToRefreshListView) findViewById(R.id.pk_list_ListView);
		tvleft = (TextView) findViewById(R.id.tvleft);
		tvright = (TextView) findViewById(R.id.tvright);
		tvright.setVisibility(View.GONE);
	}
	/**
	 * The argument only sets PageIndex; how the reply is merged depends on the pageNum field.
	 */
	public void GetBMDTeamPKPersonalResultModelList(Integer i) {
		String url = BasUrl.BASURL
				+ "api/TeamPK/GetBMDTeamPKPersonalResultModelList";
		RequestParams params = new RequestParams();
		// Falls back to an empty string when no user id is stored.
		params.put("UserId", sp.getString("phoneNameID", ""));
		params.put("TeamPKId", TeamPKID);
		params.put("PageIndex", i);
		asyncHttpClient.post(this, url, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				if (statusCode == 200) {
					try {
						// Stopping the refresh indicator before parsing keeps it from spinning if
						// a JSONException aborts the loop; rows parsed before the bad element stay
						// in the list.
						listView.onRefreshComplete();
						// Every element must carry all six keys; a missing key makes getString or
						// getInt throw JSONException, which ends the loop.
						for (int i = 0; i < response.length(); i++) {
							TeamPKPersonalResultModel tresult = new TeamPKPersonalResultModel();
							JSONObject job = response.getJSONObject(i);
							tresult.setTeamName(job.getString("TeamName"));
							tresult.setNickName(job.getString("NickName"));
							tresult.setRank(job.getInt("Rank"));
							tresult.setPKResult(job.getInt("PKResult"));
							tresult.setHeadPortrait(job.getString("HeadPortrait"));
							tresult.setTeamPersonnelID(job.getString("TeamPersonnelID"));
							lsmodel.add(tresult);
						}
						// Page 1 goes through the handler to create the adapter; later pages only
						// refresh an adapter that already exists.
						if (pageNum == 1)
							handler.sendEmptyMessage(2);
						else if (adapter != null)
							adapter.notifyDataSetChanged();

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					listView.onRefreshComplete();
				}
			}

			// The three failure overloads cover JSON-object, JSON-array and plain-text error
			// bodies; each stops the indicator and shows the same toast.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				listView.onRefreshComplete();
				Toast.makeText(BmBMDPKShowListActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				listView.onRefreshComplete();
				Toast.makeText(BmBMDPKShowListActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				listView.onRefreshComplete();
				Toast.makeText(BmBMDPKShowListActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Reads lsmodel directly, so its row count follows every append and clear made by the
	 * activity.
	 */
	public class BmAddTeamPKAdapter extends BaseAdapter {
		private HashMap<Integer, Boolean> checkpos = new HashMap<Integer, Boolean>();
		private RequestQueue queue = BmMyApplication.getQueues();
		/**
		 * Images are fetched through the application-wide Volley queue with a BitmapCache; a new
		 * loader is built each time the handler creates an adapter.
		 */
		private ImageLoader imageLoader = new ImageLoader(queue,
				new BitmapCache());

		private LayoutInflater layoutInflater = LayoutInflater
				.from(BmBMDPKShowListActivity.this);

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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final ViewHolder holder;
			// Child views are looked up once per inflated row and cached in the holder; recycled
			// rows reuse the holder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.pk_item_list_layout, null);
				holder.imgPm = (TextView) convertView
						.findViewById(R.id.pk_list_impaiming);
				holder.TPm = (TextView) convertView
						.findViewById(R.id.pk_list_tvpm);
				holder.tnickname = (TextView) convertView.findViewById(R.id.pk_list_NIckname);
				holder.tname = (TextView) convertView.findViewById(R.id.pk_list_tname);
				holder.tvwvalue = (TextView) convertView.findViewById(R.id.pk_list_wcl);
				// Stores the row's original text colors once so that a recycled row can drop the
				// highlight used for the current user.
				holder.defaultColor = holder.tvwvalue.getTextColors();
				holder.imghead = (BmImageView) convertView
						.findViewById(R.id.pk_list_head);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				TeamPKPersonalResultModel tlist = lsmodel.get(position);
				holder.imghead.setImageUrl(tlist.getHeadPortrait(), imageLoader);
				holder.imghead.setErrorImageResId(R.drawable.head);
				// Ranks 1 to 3 show a drawable badge in imgPm and hide TPm; any other rank, such
				// as 7, hides imgPm and shows "7." in TPm. Every branch sets both visibilities
				// because the row may be recycled.
				if (tlist.getRank()==1) {
					holder.imgPm.setVisibility(View.VISIBLE);
					holder.TPm.setVisibility(View.GONE);
					holder.imgPm.setBackgroundResource(R.drawable.jp);
				}else if(tlist.getRank()==2){
					holder.imgPm.setVisibility(View.VISIBLE);
					holder.TPm.setVisibility(View.GONE);
					holder.imgPm.setBackgroundResource(R.drawable.yp);
				}else if(tlist.getRank()==3){
					holder.imgPm.setVisibility(View.VISIBLE);
					holder.TPm.setVisibility(View.GONE);
					holder.imgPm.setBackgroundResource(R.drawable.tp);
				}else {
					holder.imgPm.setVisibility(View.GONE);
					holder.TPm.setVisibility(View.VISIBLE);
					holder.TPm.setText(tlist.getRank()+".");
				}
				// The else branch restores the saved colors, since a recycled view may still carry
				// the blue highlight from another row.
				if(tlist.getTeamPersonnelID().equals(sp.getString("phoneNameID", ""))){
					//我
					holder.tvwvalue.setTextColor(getResources().getColor(R.color.colocBlue));
				} else {
					holder.tvwvalue.setTextColor(holder.defaultColor);
				}
				holder.tname.setText(tlist.getTeamName());
				holder.tnickname.setText(tlist.getNickName());
				// PKResult is an integer shown as a percentage, so 85 is shown as "85%".
				holder.tvwvalue.setText(tlist.getPKResult().toString()+"%");
				
			} catch (Exception e) {
				// Any exception leaves the row partly bound instead of failing getView.
				e.printStackTrace();
			}
			return convertView;
		}

		public class ViewHolder {
			public BmImageView imghead;
			public TextView imgPm, TPm,tname,tvwvalue,tnickname;
			public ColorStateList defaultColor;
	
		}
		

	}
}
