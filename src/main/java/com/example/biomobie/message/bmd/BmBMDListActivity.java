/*
 * Shows a paged, pull-to-refresh list of the BMD team PKs currently running for the logged-in
 * user. onCreate requests page 1. The response callback appends the parsed items to lsbmd; for
 * page 1 it posts message 0, and the handler then creates the adapter and attaches the empty-state
 * view. Later pages only notify the existing adapter. Pulling down resets to page 1 and clears the
 * list, and pulling up requests the next page.
 */
package com.example.biomobie.message.bmd;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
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
import com.example.biomobie.adapter.BmBmdActivityListAdapter;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.po.BmdActivityList;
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

/**
 * bmd列表
 */
public class BmBMDListActivity extends BasActivity {

    private PullToRefreshListView listView;
    private TextView tvleft;
    private LinearLayout linnono;
    private BmBmdActivityListAdapter mAdapter;
    private List<BmdActivityList>lsbmd=new ArrayList<>();
    private SharedPreferences sharedPreferences;
    private AsyncHttpClient asyncHttpClient;
    private Handler handler;
    /**
     * The current page, shared between the refresh listener and the response callback, which reads
     * it to choose between rebuilding the adapter and notifying it.
     */
    private Integer pageNum=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        setContentView(R.layout.bmd_list_layout);
        asyncHttpClient=new AsyncHttpClient();

        listView=(PullToRefreshListView)findViewById(R.id.bmd_rlistview);
        tvleft=(TextView)findViewById(R.id.back);
        linnono=(LinearLayout)findViewById(R.id.lin_nono);
        GetBMDTeamPKingMainModelList(1);//获取正在进行的BMD PK列表

        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==0){
                    // A new adapter is created for each first page, so a pull-down refresh rebinds
                    // the list instead of reusing the old adapter.
                    mAdapter=new BmBmdActivityListAdapter(BmBMDListActivity.this,lsbmd);
                    listView.setAdapter(mAdapter);
                    listView.setEmptyView(linnono);//关联 没数据布局
                }
            }
        };

        // BOTH enables pull-down refresh and pull-up loading; the custom labels below apply only
        // to the end (pull-up) loading layout.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy(false,true).setPullLabel(getString(R.string.pull_to_load));
        listView.getLoadingLayoutProxy(false,true).setRefreshingLabel(getString(R.string.data_loading));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                // 显示时间
                String label = DateUtils.formatDateTime(BmBMDListActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                listViewPullToRefreshBase.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // Resetting and clearing before the request keeps old rows from mixing with the
                // fresh first page; the notify makes the visible list empty at once.
                pageNum=1;
                lsbmd.clear();
                if(mAdapter!=null) mAdapter.notifyDataSetChanged();
                GetBMDTeamPKingMainModelList(pageNum);//刷新数据
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // For example, after page 1 a pull-up sends PageIndex 2 and its items are appended
                // after page 1's.
                pageNum++;
                GetBMDTeamPKingMainModelList(pageNum);//加载更多
            }
        });
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts the user ID and page index and parses the reply as a JSON array of PK summaries. A
     * reply with no items adds nothing, so the list stays as it is.
     */
    public void GetBMDTeamPKingMainModelList(int page){//获取正在进行的BMD PK列表
        String url=BasUrl.BASURL + "api/TeamPK/GetBMDTeamPKingMainModelList";
        RequestParams params=new RequestParams();
        params.put("UserId",sharedPreferences.getString("phoneNameID",""));
        params.put("PageIndex",page);
        asyncHttpClient.post(url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                if(statusCode==200){
                    // The refresh indicator is also stopped in onFinish, so it ends even when the
                    // request fails.
                    listView.onRefreshComplete();
                    try{
                        for(int i=0;i<response.length();i++){
                            JSONObject job=response.getJSONObject(i);
                            BmdActivityList bmd=new BmdActivityList();
                            bmd.setTeamPKID(job.getString("TeamPKID"));
                            bmd.setPKImg(job.getString("PKImg"));
                            bmd.setTeamPKName(job.getString("TeamPKName"));
                            bmd.setRestTotalSeconds(job.getInt("RestTotalSeconds"));
                            bmd.setActualTeamCount(job.getInt("ActualTeamCount"));
                            bmd.setBudgetTeamCount(job.getInt("BudgetTeamCount"));
                            bmd.setStatus(job.getInt("Status"));
                            lsbmd.add(bmd);
                        }
                        // Page 1 goes through the handler to build the adapter; later pages only
                        // notify an existing one.
                        if(pageNum==1) handler.sendEmptyMessage(0);
                        else if(mAdapter!=null) mAdapter.notifyDataSetChanged();
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success or failure, so the pull indicator never stays
                // spinning.
                listView.onRefreshComplete();
            }
        });
    }
}
