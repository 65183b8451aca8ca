/*
 * Lists the team matches waiting for this user to join, loaded page by page, with each item's
 * remaining seconds counted down once a second. GetWaitToJoinList posts the user id and page index
 * and appends the parsed TeamPK items to lispk. On the first page it sends handler message 4660 to
 * bind a new adapter; later pages only notify it. The runnable r, posted after the first
 * successful load, sends message 18 each second so the handler can lower every TotalSeconds
 * through Gettime. Resume and pull-down reload from page 1, pull-up fetches the next page, and
 * onDestroy removes r.
 */
package com.example.biomobie.fragmentview.teamsports;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.biomobie.R;
import com.example.biomobie.adapter.BmTeamReciveAdapter;
import com.example.biomobie.po.TeamPK;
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

public class BmTeamSportsReceive extends Fragment {
    private PullToRefreshListView listView;
    private BmTeamReciveAdapter adapter;
    private Integer pageNum = 1;
    /**
     * This list holds every loaded item across pages, and the adapter, the tick and the responses
     * all share it.
     */
    private List<TeamPK> lispk = new ArrayList<TeamPK>();
    private AsyncHttpClient asyncHttpClient;
    private SharedPreferences sp;
    /**
     * It starts true and turns false after the first successful load, so r is posted only once;
     * onDestroy also clears it.
     */
    private boolean ispost = true;
    private Handler handler;
    private Runnable r;
    private LinearLayout linnono;
    private TextView tvnono;

    private Context context;
    public BmTeamSportsReceive() {
    }

    public BmTeamSportsReceive(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view_pk_listview_layout, container, false);
        // When the fragment is built with the no-argument constructor, this falls back to the
        // activity so the adapter below has a context.
        if (context == null) context = getActivity();
        listView = (PullToRefreshListView) view.findViewById(R.id.booking_listView);
        linnono = (LinearLayout) view.findViewById(R.id.lin_nono);
        tvnono = (TextView) view.findViewById(R.id.nonotext);
        tvnono.setText(R.string.string_no_need_accept_game);
        sp = getActivity().getSharedPreferences("phoneNameID", getActivity().MODE_PRIVATE);
        asyncHttpClient = new AsyncHttpClient();
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));// 刚下拉时，显示的提示
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.data_loading));// 刷新时
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));// 下来达到一定距离时，显示的提示
        // The handler is built on the main thread here, so both messages run on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    // 4660 binds a new adapter over lispk after the first page arrives, with
                    // linnono as the empty view.
                    if (msg.what == 4660) {
                        adapter = new BmTeamReciveAdapter(context, lispk);
                        listView.setAdapter(adapter);
                        listView.setEmptyView(linnono); //没有数据时显示

                    }
                    // 18 is the one-second tick: every item loses one second, so 60 becomes 59,
                    // and the list redraws.
                    if (msg.what == 18) {
                        for (int i = 0; i < lispk.size(); i++) {
                            TeamPK pk = lispk.get(i);
                            Integer instime = Gettime(pk.getTotalSeconds());
                            pk.setTotalSeconds(instime);

                        }

                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        };

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //开始刷新
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                try {
                    // This reloads from page 1 with an emptied list, so a refresh never keeps
                    // stale items.
                    pageNum = 1;
                    lispk.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    GetWaitToJoinList(pageNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                try {
                    Integer jpagenum = pageNum;
                    pageNum++;
                    // This asks for the next page, so 3 follows 2; the new items are appended to
                    // lispk.
                    GetWaitToJoinList(pageNum);
                    // This notify runs at once with the current list; the request is asynchronous,
                    // so the new items appear only when the response notifies.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        r = new Runnable() {
            @Override
            public void run() {

                handler.sendEmptyMessage(18);
                handler.postDelayed(r, 1000);       //每隔1秒刷新一次倒计时
            }
        };
        return view;
    }

    /**
     * Lowers a positive count by one and leaves 0 at 0, so 1 gives 0 and 0 gives 0; finished items
     * stay at zero while the others keep ticking.
     */
    public Integer Gettime(Integer time) {
        if (time != 0)
            time = time - 1;

        return time;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing r stops the countdown loop from posting again once the fragment is destroyed.
        handler.removeCallbacks(r);
        ispost = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the first page, and paging starts again from it.
        pageNum = 1;
        lispk.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        GetWaitToJoinList(1);
    }

    //获取待加入的PK
    public void GetWaitToJoinList(Integer page) {
        String url = BasUrl.BASURL + "api/TeamPK/GetWaitToJoinList";
        RequestParams rp = new RequestParams();
        // UserId is read from the phoneNameID preferences; an empty string is sent when it is
        // missing.
        rp.put("UserId", sp.getString("phoneNameID", ""));
        rp.put("PageIndex", page);
        asyncHttpClient.post(getActivity(), url, rp, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    listView.onRefreshComplete();
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = response.getJSONObject(i);
                            TeamPK tp = new TeamPK();
                            tp.setTeamId(obj.getString("TeamId"));
                            tp.setTeamIcon(obj.getString("TeamIcon"));
                            tp.setTeamName(obj.getString("TeamName"));
                            tp.setTeamPKId(obj.getString("TeamPKId"));
                            // Turning the T separator into a space lets the pattern below match,
                            // so yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm:ss; a value that
                            // still does not match throws ParseException.
                            String lunctime = obj.getString("TeamPKLaunchTime").replaceAll("T", " ");
                            SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = sp.parse(lunctime);
                            tp.setTeamPKLaunchTime(date);
                            tp.setTotalSeconds(obj.getInt("TotalSeconds"));
                            lispk.add(tp);
                        }
                        // r is posted before message 4660, so its first tick lands after 4660 and
                        // finds the adapter in place.
                        if (ispost) {
                            handler.post(r);
                        }

                        if (pageNum == 1) {
                            handler.sendEmptyMessage(4660);  //加载第一页时设置适配器
                        } else if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        ispost = false;
                    } catch (JSONException e) {
                        // A bad field or date ends the loop early. Items parsed before it stay,
                        // but the timer and adapter steps for this page do not run.
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success or failure, so the pull indicator stops even when no
                // array arrives.
                listView.onRefreshComplete();
            }
        });
    }
}
