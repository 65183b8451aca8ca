/*
 * Shows a paged contribution ranking for one welfare activity in a pull-to-refresh list. Each page
 * is fetched by POST with the user id, the activity id and a 1-based page index, and rows parsed
 * from the JSON array are appended to listpm. The first page triggers a handler message that
 * builds the adapter over listpm. Later pages only notify that adapter, because it holds the same
 * list object. Pulling down resets pageNum to 1 and clears the list; pulling up increments pageNum
 * and fetches the next page.
 */
package com.example.biomobie.fragmentview.publicview;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.po.PublicWelfareActivityContributionRankModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

public class BmPublicPMlistFragment extends Fragment {
    /**
     * Single backing list for every page; the adapter keeps a reference to it, so clearing or
     * appending here changes what the list shows after a notify.
     */
    private List<PublicWelfareActivityContributionRankModel> listpm = new ArrayList<>();
    private AsyncHttpClient asyncHttpClient;
    private Context context;
    private String PublicWelfareActivitiesID;
    private Handler handler;
    private SharedPreferences sharedPreferences;
    private PubliclistViewAdapter adapter;
    /**
     * Page currently requested; the success callback compares this field, not its own argument, to
     * decide between building and refreshing the adapter.
     */
    private Integer pageNum = 1;
    public PullToRefreshListView plistview;

    public BmPublicPMlistFragment() {
    }

    public BmPublicPMlistFragment(Context context, String PublicWelfareActivitiesID) {
        super();
        this.context = context;
        this.PublicWelfareActivitiesID = PublicWelfareActivitiesID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.public_pm_list_view_layout, container, false);
        plistview = view.findViewById(R.id.public_listview_listview);
        asyncHttpClient = new AsyncHttpClient();
        sharedPreferences = getActivity().getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        // Starts on page 1 before the handler exists; the reply comes back asynchronously, after
        // this method has assigned handler.
        GetPublicWelfareActivityContributionRank(1);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    try {
                        // An empty first page creates no adapter, so adapter stays null until a
                        // later first page returns rows.
                        if (!listpm.isEmpty()) {
                            adapter = new PubliclistViewAdapter(listpm);
                            plistview.setAdapter(adapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // BOTH enables pull-down at the top and pull-up at the bottom; the labels below go only to
        // the end (pull-up) loading layout, because the proxy is requested with start false and
        // end true.
        plistview.setMode(PullToRefreshBase.Mode.BOTH);
        plistview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        plistview.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.data_loading));
        plistview.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));

        plistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Mode is set back to BOTH on every refresh, then the list is emptied and the
                // adapter told before the new first page is requested, so stale rows are not
                // drawn.
                plistview.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 1;
                listpm.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                GetPublicWelfareActivityContributionRank(pageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                try {
                    // The next index is requested, e.g. after pages 1 and 2 have loaded, pageNum
                    // becomes 3; the notify here runs before that reply arrives, and the new rows
                    // are shown by the notify in the success callback.
                    pageNum = pageNum + 1;
                    GetPublicWelfareActivityContributionRank(pageNum);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;

    }

    public void GetPublicWelfareActivityContributionRank(Integer pagenum) {
        String url = BasUrl.BASURL + "api/PublicWelfareActivity/GetPublicWelfareActivityContributionRank";
        RequestParams params = new RequestParams(); // 创建用于封装请求数据的“map”的第三方类
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        params.put("PublicWelfareActivitiesID", PublicWelfareActivitiesID);
        params.put("PageIndex", pagenum);
        System.out.println("params：" + params.toString());
        asyncHttpClient.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray jm) {
                super.onSuccess(statusCode, headers, jm);
                if (statusCode == 200 && isAdded()) {
                    // The refresh indicator is ended here and in onFailure, so either outcome
                    // stops the spinner.
                    plistview.onRefreshComplete();
                    System.out.println(getString(R.string.string_contribution_detail_result) + jm.toString());
                    try {
                        for (int i = 0; i < jm.length(); i++) {
                            JSONObject job = jm.getJSONObject(i);
                            // Each element needs all five keys; a missing one throws
                            // JSONException, which stops the loop with earlier rows already added
                            // and sends no message or notify.
                            PublicWelfareActivityContributionRankModel pm = new PublicWelfareActivityContributionRankModel();
                            pm.setResult(job.getInt("Result"));
                            pm.setHeadPortrait(job.getString("HeadPortrait"));
                            pm.setKilometers(job.getDouble("Kilometers"));
                            pm.setNickName(job.getString("NickName"));
                            pm.setRank(job.getString("Rank"));
                            listpm.add(pm);
                        }
                        // Example: on page 1 the handler builds a new adapter over listpm; on page
                        // 2 the new rows are already in listpm, so notifying the existing adapter
                        // is enough.
                        if (pageNum == 1) {
                            handler.sendEmptyMessage(0);
                        } else if (adapter != null) {
                            // later pages are appended to the list the adapter already shows
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Routes JSON error bodies to the String overload so the refresh indicator is
                // ended in one place.
                onFailure(statusCode, headers, (String) null, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                plistview.onRefreshComplete();
            }
        });
    }

    public class PubliclistViewAdapter extends BaseAdapter {
        private RequestQueue queue;
        List<PublicWelfareActivityContributionRankModel> list;
        private LayoutInflater layoutInflater;
        private com.android.volley.toolbox.ImageLoader imageLoader;

        public PubliclistViewAdapter(List<PublicWelfareActivityContributionRankModel> listpm) {
            super();
            // Keeps the caller's list reference rather than a copy, which is what lets later
            // appends and clears show up.
            list = listpm;
            queue = BmMyApplication.getQueues();
            // Image requests go through the application's shared Volley queue with a BitmapCache.
            imageLoader = new ImageLoader(queue, new BitmapCache());
            layoutInflater = LayoutInflater.from(getActivity());
        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row position doubles as the id.
            return i;
        }

        @Override
        public View getView(int i, View contentView, ViewGroup viewGroup) {
            ViewHolder vh = null;
            // A new row view is inflated and its children looked up once, then cached in a
            // ViewHolder tag for reuse when the list recycles the view.
            if (contentView == null) {
                vh = new ViewHolder();
                contentView = layoutInflater.inflate(R.layout.public_list_item_pm_layout, null);
                vh.name = contentView.findViewById(R.id.item_publiclist_tname);
                vh.tvpm = contentView.findViewById(R.id.item_publiclist_tvpm);
                vh.imgpm = contentView.findViewById(R.id.item_publiclist_imgpm);
                vh.tvresult = contentView.findViewById(R.id.item_publiclist_result);
                vh.tvmk = contentView.findViewById(R.id.item_publiclist_tmk);
                vh.tv_text = contentView.findViewById(R.id.tv_text);
                vh.imghead = contentView.findViewById(R.id.item_publiclist_head);
                contentView.setTag(vh);
            } else {
                vh = (ViewHolder) contentView.getTag();
            }
            try {

                PublicWelfareActivityContributionRankModel tlist = list.get(i);
                String Rank = tlist.getRank();
                // Both rank views are reset on each bind because a recycled row may carry the
                // visibility set for its previous rank.
                vh.imgpm.setVisibility(View.VISIBLE);
                vh.tvpm.setVisibility(View.GONE);
                // Ranks 1 to 3 show a medal drawable; any other rank, e.g. "5", hides the image
                // and shows the text 5. A null rank throws and is caught, leaving the row's
                // remaining fields as they were.
                if (Rank.equals("1")) {
                    vh.imgpm.setBackgroundResource(R.drawable.jp);
                } else if (Rank.equals("2")) {
                    vh.imgpm.setBackgroundResource(R.drawable.yp);
                } else if (Rank.equals("3")) {
                    vh.imgpm.setBackgroundResource(R.drawable.tp);
                } else {
                    vh.imgpm.setVisibility(View.GONE);
                    vh.tvpm.setVisibility(View.VISIBLE);
                    vh.tvpm.setText(Rank.toString());
                }
                // A Result of 42 is shown as 42%, and Kilometers 3.5 as 3.5km.
                vh.tvresult.setText(tlist.getResult() + "%");
                vh.tvmk.setText(tlist.getKilometers() + "km");
                vh.imghead.setImageUrl(tlist.getHeadPortrait(), imageLoader);
                vh.name.setText(tlist.getNickName());
                vh.tv_text.setText(R.string.string_contribution_rate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return contentView;
        }

        /**
         * Holds the row's child views; imgpm is a TextView whose background carries the medal.
         */
        public class ViewHolder {
            public TextView tvpm, tvmk, name, imgpm, tvresult, tv_text;
            public BmImageView imghead;
        }
    }
}
