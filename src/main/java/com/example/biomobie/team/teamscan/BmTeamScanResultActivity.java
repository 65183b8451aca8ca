/*
 * Lists teams that match search criteria passed in by the launching intent, fetched page by page
 * from the team search endpoint and shown in a pull-to-refresh list. A pull-down resets to page 1
 * and clears the shared list, and a pull-up advances the page counter; both call SearchTeam, which
 * appends results to tjlist. A page-1 success posts a message that builds a new adapter over that
 * same list, while later pages only notify the existing adapter. Failed requests end the refresh
 * and roll the counter back, and a successful join from a row resets and reloads page 1.
 */
package com.example.biomobie.team.teamscan;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmTJTeam;
import com.example.biomobie.team.BmTeamShowActivity;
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

public class BmTeamScanResultActivity extends BasActivity {

    private TextView tvback;
    private PullToRefreshListView listView;
    /**
     * Single list of parsed teams, shared with every adapter built from it; pages are appended in
     * arrival order, and only a pull-down or a successful join clears it.
     */
    private List<BmTJTeam> tjlist = new ArrayList<BmTJTeam>();
    /**
     * Stays null until the first page-1 response arrives, and is replaced by a new instance on
     * each page-1 success.
     */
    private BmTeamListAdapter adapter;

    private SharedPreferences sharedPreferences;
    private AsyncHttpClient asyncHttpClient;
    private Handler handler;

    /**
     * Search criteria copied from the intent in onCreate and sent unchanged with every page
     * request.
     */
    private String TeamNameOrSlogan;
    private String CountriesCode = "";
    private String ProvinceCode = "";
    private String CityCode = "";
    private String HobbiesCode = "";
    private String FocusCode = "";
    /**
     * One-based index of the most recently requested page; it moves forward before a pull-up
     * request and searchFailed moves it back when that request fails.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_scanresult_list_layout);
        // The user id is stored under the key phoneNameID in this preferences file; requests send
        // an empty string when it is missing.
        sharedPreferences = getSharedPreferences("phoneNameID", MODE_PRIVATE);
        asyncHttpClient = new AsyncHttpClient();
        Inite();

        final Intent in = this.getIntent();
        TeamNameOrSlogan = in.getStringExtra("TeamNameOrSlogan");
        // getStringExtra returns null for an absent extra, so these assignments can replace the
        // empty-string defaults with null.
        CountriesCode=in.getStringExtra("CountriesCode");
        ProvinceCode=in.getStringExtra("ProvinceCode");
        CityCode=in.getStringExtra("CityCode");
        HobbiesCode=in.getStringExtra("HobbiesCode");
        FocusCode=in.getStringExtra("FocusCode");

        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

// 设置PullToRefresh 模式 : DISABLED  禁用,  PULL_FROM_START 从开始位置拉  PULL_FROM_END 从结尾位置拉   BOTH 两个位置都可以拉
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Only the end-side loading layout gets these labels, so they apply to the pull-up that
        // fetches more pages.
        listView
                .getLoadingLayoutProxy(false, true)
                .setPullLabel(getString(R.string.pull_to_load));
        listView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel(getString(R.string.data_loading));
        listView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel(getString(R.string.release_to_load));
// 设置监听事件  OnRefreshListener 下拉    OnRefreshListener2  上拉+下拉
        listView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Restores both pull directions before the paging state is reset.
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                        // 显示刷新日期
                        String label = DateUtils.formatDateTime(BmTeamScanResultActivity.this, System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                          // Page 1 starts over: the list is emptied and the adapter notified now,
                          // so stale rows vanish before the response arrives and builds a fresh
                          // adapter through the handler.
                          pageNum=1;
                          tjlist.clear();
                          if (adapter != null) {
                              adapter.notifyDataSetChanged();
                          }
                         SearchTeam(pageNum);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        //新加载更多数据
                       try{
                           // The counter moves before the request so searchFailed can compare it
                           // with the page that was sent; if no adapter exists yet,
                           // notifyDataSetChanged throws and the catch prints it after the search
                           // is already sent.
                           pageNum = pageNum + 1;
                           SearchTeam(pageNum);
                           adapter.notifyDataSetChanged();
                       }catch (Exception e){
                           e.printStackTrace();
                       }

                    }
                });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Positions are taken to count one row ahead of the first team, so a tap at
                // position 1 opens tjlist entry 0.
                BmTJTeam team = tjlist.get(position - 1);
                // The whole team object goes to the detail screen as an extra, so BmTJTeam must be
                // Serializable or Parcelable for putExtra to accept it.
                intent.putExtra("team",team);
                intent.setClass(BmTeamScanResultActivity.this, BmTeamShowActivity.class);
                startActivity(intent);
            }
        });

        // Created on the main thread in onCreate, so handleMessage runs there and may touch the
        // list view.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // SearchTeam sends this code only after a page-1 response has been appended; each
                // time, a new adapter is bound to the shared tjlist.
                if (msg.what == 0x12) {
                    List<BmTJTeam> list = tjlist;
                    adapter = new BmTeamListAdapter(BmTeamScanResultActivity.this, list);
                    listView.setAdapter(adapter);
                }
            }
        };

        // 延迟触发首次刷新
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Enters the refreshing state 200 ms after creation; nothing else in onCreate
                // calls SearchTeam, so the first page relies on this refresh reaching
                // onPullDownToRefresh.
                listView.setRefreshing(true);
            }
        }, 200);
    }

    /**
     * Looks up the two views onCreate uses, so it must run before onCreate sets listeners on them.
     */
    public void Inite() {
        tvback = (TextView) findViewById(R.id.tvleft);
        listView = (PullToRefreshListView) findViewById(R.id.team_listview);


    }

    //搜索战队
    public void SearchTeam(Integer pagenum) {
        // Posts one page of the search as form parameters and appends the parsed results to
        // tjlist; the callbacks capture pagenum, so each response is judged by the page it asked
        // for, even if pageNum has moved since.
        String url = BasUrl.BASURL + "api/Team/SearchTeam";
        RequestParams params = new RequestParams();
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        // PageIndex is one-based: a pull-down always sends 1, and each pull-up sends the next
        // number.
        params.put("PageIndex", pagenum);
        params.put("TeamNameOrSlogan", TeamNameOrSlogan);
        params.put("CountriesCode", CountriesCode);
        params.put("ProvinceCode", ProvinceCode);
        params.put("CityCode", CityCode);
        params.put("HobbiesCode", HobbiesCode);
        params.put("FocusCode", FocusCode);

        asyncHttpClient.post(this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                // Only a 200 response ends the refresh here; an array that arrives with another
                // success code leaves the refresh indicator running.
                if (statusCode == 200) {
                    listView.onRefreshComplete();
                    try {
                        // Each array element becomes one team; getString and getInt throw on a
                        // missing key, which stops the loop and skips the adapter update below,
                        // while teams parsed so far stay in tjlist.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject job = response.getJSONObject(i);
                            BmTJTeam Tteam = new BmTJTeam();
                            Tteam.setTeam_ID(job.getString("Team_ID"));
                            Tteam.setTeamIcon(job.getString("TeamIcon"));
                            Tteam.setTeamName(job.getString("TeamName"));
                            Tteam.setNickName(job.getString("NickName"));
                            Tteam.setNum(job.getString("Num"));//成员数
                            Tteam.setRank(job.getString("Rank"));//排名
                            Tteam.setIntegral(job.getInt("Integral"));//积分
                            Tteam.setAddTeamStatus(job.getInt("AddTeamStatus"));
                            tjlist.add(Tteam);
                        }
                        // Page 1 hands off to the handler, which creates and sets the adapter;
                        // later pages reuse the current adapter, and if none exists yet the
                        // appended teams stay unshown until the next page-1 load.
                        if (pagenum == 1) {
                            handler.sendEmptyMessage(0x12);
                        } else if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // An object instead of an array is not taken as results and is handled the same
                // way as a failure.
                searchFailed(pagenum);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                searchFailed(pagenum);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                searchFailed(pagenum);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                searchFailed(pagenum);
            }
        });
    }

    /**
     * Rolls the counter back only when the failed request is for a later page and is still the
     * latest one: with pageNum 3, a failed page 3 drops it to 2, so the next pull-up retries 3; if
     * a pull-down has already set pageNum to 1, nothing changes.
     */
    private void searchFailed(int pagenum) {
        listView.onRefreshComplete();
        if (pagenum > 1 && pageNum == pagenum) {
            pageNum = pagenum - 1;
        }
    }

    //队伍积分排名列表
    public class BmTeamListAdapter extends BaseAdapter {

        private Context context;
        /**
         * The same list object as the activity's tjlist, passed in by the handler, so appended
         * pages appear after notifyDataSetChanged without rebuilding the adapter.
         */
        private List<BmTJTeam> tjlist;

        private ImageLoader imageLoader;
        private LayoutInflater layoutInflater;
        private RequestQueue queue;
        private SharedPreferences sharedPreferences;


        public BmTeamListAdapter(Context context, List<BmTJTeam> tjlist) {
            this.context = context;
            this.tjlist = tjlist;

            layoutInflater = LayoutInflater.from(context);
            queue = BmMyApplication.getQueues();
            // Each adapter gets its own ImageLoader with a new BitmapCache instance over the
            // app-wide Volley queue, so rebuilding the adapter on page 1 also replaces the cache
            // object.
            imageLoader = new ImageLoader(queue, new BitmapCache());
            sharedPreferences = context.getSharedPreferences("phoneNameID", MODE_PRIVATE);
        }

        @Override
        public int getCount() {
            return tjlist.size();
        }

        @Override
        public Object getItem(int i) {

            return tjlist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses recycled rows through the ViewHolder stored in the view tag; the rank marker
            // and join button are set on every call, so a recycled row never keeps the previous
            // team's state.
            ViewHolder vh;
            final View finalView;
            if (view == null) {
                vh = new ViewHolder();
                view = layoutInflater.inflate(R.layout.team_item_layout, null);
                vh.Tname = (TextView) view.findViewById(R.id.team_item_tvzhandui);
                vh.Tnickname = (TextView) view.findViewById(R.id.team_item_tvduizhang);
                vh.Tnum = (TextView) view.findViewById(R.id.team_item_tvchengyuan);
                vh.Tjifei = (TextView) view.findViewById(R.id.team_item_tvjifen);
                vh.TPm = (TextView) view.findViewById(R.id.item_team_ranking);
                vh.imgPm = (TextView) view.findViewById(R.id.item_team_img_ranking);
                vh.ivheard = (BmImageView) view.findViewById(R.id.team_item_head);
                vh.btjoin = (Button) view.findViewById(R.id.team_item_btjoin);


                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            final BmTJTeam TJTeam = tjlist.get(i);

            String simg = TJTeam.getTeamIcon();
            vh.ivheard.setImageUrl(simg, imageLoader);

            // Ranks 1 to 3 hide the number text and give imgPm a distinct drawable for each; any
            // other rank is shown as text with a trailing dot, so "7" becomes "7.".
            if (TJTeam.getRank().equals("1")) {
                vh.imgPm.setVisibility(View.VISIBLE);
                vh.TPm.setVisibility(View.GONE);
                vh.imgPm.setBackgroundResource(R.drawable.jp);
            } else if (TJTeam.getRank().equals("2")) {
                vh.imgPm.setVisibility(View.VISIBLE);
                vh.TPm.setVisibility(View.GONE);
                vh.imgPm.setBackgroundResource(R.drawable.yp);
            } else if (TJTeam.getRank().equals("3")) {
                vh.imgPm.setVisibility(View.VISIBLE);
                vh.TPm.setVisibility(View.GONE);
                vh.imgPm.setBackgroundResource(R.drawable.tp);
            } else {
                vh.imgPm.setVisibility(View.GONE);
                vh.TPm.setVisibility(View.VISIBLE);
                vh.TPm.setText(TJTeam.getRank() + ".");
            }

            vh.Tname.setText(TJTeam.getTeamName());
            vh.Tnickname.setText(TJTeam.getNickName());
            vh.Tnum.setText(TJTeam.getNum());
            // The score is parsed with getInt, and its text is the integer followed by 分.
            vh.Tjifei.setText(TJTeam.getIntegral().toString() + "分");
            Integer stdus = TJTeam.getAddTeamStatus();

            // Status 0 hides the join button; any other value shows and enables it.
            if (stdus == 0) {
                vh.btjoin.setVisibility(View.GONE);
            } else {
                vh.btjoin.setVisibility(View.VISIBLE);
                vh.btjoin.setEnabled(true);
                vh.btjoin.setBackgroundResource(R.drawable.btteam_join);
            }
            // The final copy lets the click listener redraw this row; the listener is replaced on
            // each bind, so it always targets the team the row now shows.
            finalView = view;
            vh.btjoin.setOnClickListener(new View.OnClickListener() {//为加入按钮设置监听
                @Override
                public void onClick(View v) {
                    PersonApplyJoinTeam(TJTeam.getTeam_ID());
                    finalView.postInvalidate(); //重绘条目
                }
            });

            return view;
        }

        public class ViewHolder {
            public TextView Tname;
            public TextView Tnickname;
            public TextView Tnum;
            public TextView Tjifei;
            public TextView TPm;
            public TextView imgPm;
            public NetworkImageView img;
            public BmImageView ivheard;
            public Button btjoin;
        }

        //加入队伍
        public void PersonApplyJoinTeam(final String teamid) {
            // Sends the user id and team id as a JSON body through the shared Volley queue; the
            // server's ResponseMessage is toasted whether IsSuccess is true or false.
            String url = BasUrl.BASURL + "api/Team/PersonApplyJoinTeam";
            JSONObject object = new JSONObject();
            try {
                object.put("UserId", sharedPreferences.getString("phoneNameID", ""));
                object.put("TeamId", teamid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        // getBoolean throws when IsSuccess is absent, which skips both toasts.
                        if (jsonObject.getBoolean("IsSuccess")) {

                            // Here tjlist is the adapter's field, the same object as the
                            // activity's list, so clearing it empties the activity's results
                            // before SearchTeam(1) reloads them and builds a new adapter.
                            pageNum = 1;
                            tjlist.clear();
                            SearchTeam(1);
                            Toast.makeText(context, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();

                        } else {

                            Toast.makeText(context, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network or HTTP error shows only the generic failure string, and the list
                    // stays as it was.
                    Toast.makeText(context, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
                }
            });
            BmMyApplication.getQueues().add(jsonObjectRequest);
        }
    }

}
