/*
 * Lists the team matches still in progress, loaded page by page, with a countdown that ticks every
 * second. GetHaveInHand posts the user id and page index and appends the parsed items to lispk. On
 * the first page it installs a new adapter through handler message 291; on later pages it notifies
 * the existing one. The runnable r sends message 18 each second, and the handler lowers every
 * item's TotalSeconds through Gettime before redrawing. onResume and pull-down restart at page 1
 * with an empty list, pull-up asks for the next page, and onDestroy stops the timer.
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
import com.example.biomobie.adapter.BmTeamOnGoingAdapter;
import com.example.biomobie.po.TeamPkOnGoing;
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

public class BmTeamSportsGoing extends Fragment{
    private PullToRefreshListView listView;
    private BmTeamOnGoingAdapter adapter;
    /**
     * This is the page last requested: pull-up increments it before the request, and onResume or
     * pull-down set it back to 1.
     */
    private Integer pageNum = 1;
    /**
     * The adapter, the countdown tick and every response share this list; items are appended in
     * arrival order and cleared only on a reload.
     */
    private List<TeamPkOnGoing> lispk = new ArrayList<TeamPkOnGoing>();
    private AsyncHttpClient asyncHttpClient;
    private SharedPreferences sp;
    /**
     * It stays true until the first successful response starts the timer and is then set false, so
     * r is posted at most once; onDestroy also sets it false.
     */
    private boolean ispost = true;
    private Handler handler;
    private Runnable r;
    private LinearLayout linnono;
    private TextView tvnono;

    private Context context;

    public BmTeamSportsGoing() {
    }

    public BmTeamSportsGoing(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view_pk_listview_layout, container,false);
        listView = (PullToRefreshListView) view.findViewById(R.id.booking_listView);
        linnono = (LinearLayout) view.findViewById(R.id.lin_nono);
        tvnono = (TextView) view.findViewById(R.id.nonotext);//显示No 下面的文字
        tvnono.setText(R.string.string_no_underway_game);
        sp = getActivity().getSharedPreferences("phoneNameID", getActivity().MODE_PRIVATE);
        asyncHttpClient = new AsyncHttpClient();
        // The handler is created on the main thread in onCreateView, so both messages are handled
        // on the UI thread and may touch the list view.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    // 291 arrives after page 1 loads: a fresh adapter over lispk is bound, with
                    // linnono shown when the list is empty.
                    if (msg.what == 291) {
                        adapter = new BmTeamOnGoingAdapter(context != null ? context : getActivity(), lispk);
                        listView.setAdapter(adapter);
                        listView.setEmptyView(linnono); //没有数据时显示

                    }
                    // 18 is the one-second tick: every item's remaining seconds drop by one, so 3
                    // becomes 2, and the list is redrawn.
                    if (msg.what == 18) {
                        for (int i = 0; i < lispk.size(); i++) {
                            TeamPkOnGoing pk = lispk.get(i);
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
        // BOTH allows pull-down to reload and pull-up to load more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The (false, true) proxy sets the labels for the pull-up end only.
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));// 刚下拉时，显示的提示
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.data_loading));// 刷新时
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));// 下来达到一定距离时，显示的提示
        //正在进行的
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // This reloads from the first page: the list is emptied and shown empty before the
                // request, so old items never mix with new ones.
                pageNum = 1;
                lispk.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                GetHaveInHand(pageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                try {
                    Integer jpagenum = pageNum;
                    // This asks for the next page, so after page 1 the request sends PageIndex 2,
                    // and its items are appended below.
                    pageNum++;
                    GetHaveInHand(pageNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Reposts itself every 1000 ms. It is started once from GetHaveInHand and removed in
        // onDestroy.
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
     * Lowers a positive value by one; 0 stays 0, and the tick goes on for the other items.
     */
    public Integer Gettime(Integer time){
        if (time != 0)
            time = time - 1;
        return time;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the first page, and paging starts again from it.
        pageNum = 1;
        lispk.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        GetHaveInHand(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing r stops the countdown from posting to the handler once the fragment is
        // destroyed.
        handler.removeCallbacks(r);
        ispost = false;
    }

    //获取正在进行的
    public void GetHaveInHand(Integer page){
        String url = BasUrl.BASURL + "api/TeamPK/GetHaveInHand";
        RequestParams rp = new RequestParams();
        // UserId is read from the phoneNameID preferences; an empty string is sent when none is
        // stored.
        rp.put("UserId", sp.getString("phoneNameID",""));
        rp.put("PageIndex", page);
        asyncHttpClient.post(getActivity(), url, rp, new JsonHttpResponseHandler(){
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success and failure alike, so the pull indicator stops even
                // when onSuccess is not called with a JSON array.
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200){
                    listView.onRefreshComplete();
                    try {
                        for (int i =0; i < response.length(); i ++){
                            JSONObject obj = response.getJSONObject(i);
                            TeamPkOnGoing tp = new TeamPkOnGoing();
                            tp.setTeamPKId(obj.getString("TeamPKId"));
                            tp.setJoinTeamIcon(obj.getString("JoinTeamIcon"));
                            tp.setJoinTeamId(obj.getString("JoinTeamId"));
                            tp.setJoinTeamName(obj.getString("JoinTeamName"));
                            tp.setLaunchTeamIcon(obj.getString("LaunchTeamIcon"));
                            tp.setLaunchTeamId(obj.getString("LaunchTeamId"));
                            tp.setLaunchTeamName(obj.getString("LaunchTeamName"));
                            tp.setTotalSeconds(obj.getInt("TotalSeconds"));
                            // The server separates date and time with T; replacing it lets the
                            // space-separated pattern below parse the value, so
                            // yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm:ss.
                            String lunctime = obj.getString("TeamPKLaunchTime").replaceAll("T", " ");
                            SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = sp.parse(lunctime);
                            tp.setTeamPKLaunchTime(date);
                            lispk.add(tp);
                        }
                        // r is posted before message 291, so r runs first and queues its tick
                        // behind 291; the adapter therefore exists when message 18 calls
                        // notifyDataSetChanged.
                        if (ispost){
                            handler.post(r);
                        }
                        // Only the first page builds an adapter; later pages were appended to the
                        // same lispk, so a notify is enough.
                        if (pageNum == 1){
                            handler.sendEmptyMessage(291);
                        } else if (adapter != null){
                            adapter.notifyDataSetChanged();
                        }

                        ispost = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
