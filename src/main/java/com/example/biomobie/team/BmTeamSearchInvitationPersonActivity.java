/*
 * Shows a paged list of people who can be invited into a team, using search filters passed in by
 * the launching screen. Each call to SearchInvitationPerso posts the filters plus the current page
 * number to the server. The JSON array in the reply is turned into items that are added to
 * persolist, the list the adapter reads. A pull-down fetches page 1 again and replaces the rows,
 * while a pull-up asks for the next page and appends. Redraws and closing the loading dialog go
 * through handler, or happen directly when a page is empty or the request fails.
 */
package com.example.biomobie.team;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.biomobie.R;
import com.example.biomobie.adapter.SearchInvitationPersoAdapter;
import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.po.BmSearchInvitationPerso;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索可邀请加入团队的人
 *
 */
public class BmTeamSearchInvitationPersonActivity extends BasActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private TextView tvback;

    private PullToRefreshListView listView;
    private SearchInvitationPersoAdapter adapter;

    private AsyncHttpClient asyncHttpClient;

    private Handler handler;

    /**
     * The team the listed people would be invited into; it is given to the adapter, not sent with
     * the search.
     */
    private String TeamID;//要邀请加入的团队
    private String NickNameOrPhoneNo = "";//用户昵称或手机号
    private String Sex = "";//用户性别
    private String CountriesCode = "";//国家
    private String ProvinceCode = "";//省
    private String CityCode = "";//城市
    private String HobbiesCode = "";//爱好
    private String FocusCode = "";//关注
    /**
     * Shared with the adapter and only changed in place (cleared, appended), never reassigned, so
     * the adapter always reads the current rows.
     */
    private List<BmSearchInvitationPerso> persolist = new ArrayList<BmSearchInvitationPerso>();//存放数据

    /**
     * One-based page number sent as PageIndex; pull-down resets it to 1, pull-up raises it, and an
     * empty later page steps it back.
     */
    private int pageIndex = 1;

    private SharedPreferences sharedPreferences;
    private LoadDialog load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitation_layout);
        load = new LoadDialog(BmTeamSearchInvitationPersonActivity.this, true, getString(R.string.data_loading));
        listView = findViewById(R.id.search_listview);
        tvback = findViewById(R.id.back);

        asyncHttpClient = new AsyncHttpClient();
        // The UserId for every search is read from this store under key phoneNameID, with an empty
        // string when it is not set.
        sharedPreferences = getSharedPreferences("phoneNameID", Activity.MODE_PRIVATE);


        Intent intent = getIntent();
        // Each extra overwrites its field's empty-string default; getStringExtra gives null for an
        // extra the caller did not put.
        TeamID = intent.getStringExtra("TeamID");
        NickNameOrPhoneNo = intent.getStringExtra("NickNameOrPhoneNo");
        Sex = intent.getStringExtra("Sex");
        CountriesCode = intent.getStringExtra("CountriesCode");
        ProvinceCode = intent.getStringExtra("ProvinceCode");
        CityCode = intent.getStringExtra("CityCode");
        HobbiesCode = intent.getStringExtra("HobbiesCode");
        FocusCode = intent.getStringExtra("FocusCode");


        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Dismissed by the handler once rows arrive, or directly in the empty-result and failure
        // branches.
        load.show();
        adapter = new SearchInvitationPersoAdapter(this, persolist, TeamID);
        listView.getRefreshableView().setAdapter(adapter);
        //listView 加载
        ILoadingLayout startLabes = listView.getLoadingLayoutProxy(true, false);
        startLabes.setPullLabel(getString(R.string.pull_to_load));
        startLabes.setRefreshingLabel(getString(R.string.data_loading));
        startLabes.setReleaseLabel(getString(R.string.release_to_load));

        ILoadingLayout endLabes = listView.getLoadingLayoutProxy(false, true);
        endLabes.setPullLabel(getString(R.string.string_pull_to_load));
        endLabes.setRefreshingLabel(getString(R.string.data_loading));
        endLabes.setReleaseLabel(getString(R.string.release_to_load));

        // Only pull-down is allowed until the first successful reply switches the mode to BOTH, so
        // pull-up paging cannot start before page 1 has loaded.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);
        // handler is assigned below before any reply is handled, because the loopj client delivers
        // its callbacks later on this main thread's looper.
        SearchInvitationPerso();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 291 is sent only after new rows have been added to persolist.
                if (msg.what == 291) {
                    BmTeamSearchInvitationPersonActivity.this.adapter.notifyDataSetChanged();
                    load.dismiss();
                }
            }
        };
    }

    //下拉加载事件
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        //这里是下拉刷新的事件
        pageIndex = 1;
        SearchInvitationPerso();
    }

    //上拉加载事件
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        // No upper page limit is checked here; an empty reply in the response handler undoes this
        // step.
        pageIndex++;
        SearchInvitationPerso();
    }

    /**
     * 加载出可被邀请加入团队的人员数据
     */
    public void SearchInvitationPerso() {
        //搜索可邀请加入团队的人
        String url = BasUrl.BASURL + "api/Team/SearchInvitationPerson_Page";
        RequestParams params = new RequestParams();
        params.put("NickNameOrPhoneNo", NickNameOrPhoneNo);
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        params.put("Sex", Sex);
        params.put("CountriesCode", CountriesCode);
        params.put("ProvinceCode", ProvinceCode);
        params.put("CityCode", CityCode);
        params.put("HobbiesCode", HobbiesCode);
        params.put("FocusCode", FocusCode);
        // Every filter comes from the launching intent, so only PageIndex differs between calls.
        params.put("PageIndex", pageIndex);
        asyncHttpClient.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.e("invitation_btscan", "onSuccess: " + response);
                    Gson gson = new Gson();
                    // Gson maps the array onto BmSearchInvitationPerso items, and the anonymous
                    // TypeToken keeps the generic element type.
                    List<BmSearchInvitationPerso> tempList = gson.fromJson(response.toString(), new TypeToken<List<BmSearchInvitationPerso>>() {
                    }.getType());

                    // 加载完毕，停止刷新
                    listView.onRefreshComplete();
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    // 如果是第一页，清空之前的数据
                    if (BmTeamSearchInvitationPersonActivity.this.pageIndex == 1) {
                        persolist.clear();
                        adapter.notifyDataSetChanged();
                    }

                    if (tempList != null && !tempList.isEmpty()) {
                        persolist.addAll(tempList);
                        handler.sendEmptyMessage(291);
                    } else {
                        // Example: rows are shown and a pull-up moves pageIndex from 3 to 4; an
                        // empty array sets it back to 3, so the next pull-up asks for page 4
                        // again. A null result, or an empty first page (the list was just
                        // cleared), shows the no-member toast instead.
                        if (tempList != null && tempList.isEmpty() && !persolist.isEmpty()) {
                            pageIndex--;
                        } else {
                            Toast.makeText(BmTeamSearchInvitationPersonActivity.this, R.string.string_no_this_member, Toast.LENGTH_SHORT).show();
                        }
                        load.dismiss();
                    }

                    Log.e("invitation_btscan", "size: " + tempList.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                //数据请求失败时调用的方法

                Log.e("invitation_btscan", "onFailure:2 ");
                // Stops the pull indicator and the loader; the rows and pageIndex are not changed
                // here.
                listView.onRefreshComplete();
                load.dismiss();
            }
        });
    }
}
