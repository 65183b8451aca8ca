/*
 * Lists recommended teams for a user who has no team, and lets them create a team, page through
 * recommendations or apply to join one. onCreate binds the views and requests page 1. Each
 * successful page replaces tjlist, is wrapped in a fresh adapter and resizes the list. A row's
 * join button sends a Volley POST, and that reply's ResponseMessage is handed to IsNoJionTeam.
 * IsNoJionTeam then asks the server whether the user is now in a team, and either opens that
 * team's chat or shows the message. Every request reads the user id from the "phoneNameID"
 * preferences.
 */
package com.example.biomobie.team;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.chat.BmTeamChatActivity;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.ListHeightUtils;
import com.example.biomobie.myutils.thecustom.NoDoubleClick;
import com.example.biomobie.po.BmTJTeam;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmMyNoTeamActivity extends BasActivity {
    private Button btcreat;  //创建战队
    private ImageButton ctoc; //换一批
    private ListView listView;

    private AsyncHttpClient asyncHttpClient;
    private SharedPreferences sharedPreferences;

    /**
     * Current recommendation page, counted from 1. The refresh button raises it by one, and it
     * goes back to 1 when a page after the first comes back empty.
     */
    private int Npage = 1;
    /**
     * The same list instance is handed to every adapter, so clearing it in onSuccess also empties
     * the rows of the adapter still attached until setAdapter replaces it.
     */
    private List<BmTJTeam> tjlist = new ArrayList<>();
    private BmTJTeamAdapter adapter;
    private TextView tvleft;
    /**
     * Result of the latest membership check in IsNoJionTeam.
     */
    private boolean Isjoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mteam_no_layout);
        // The user id is stored under the same key as the file name. If it is missing, every
        // request sends an empty string as the id.
        this.sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        asyncHttpClient = new AsyncHttpClient();
        // Must run before the listeners below are attached, because the view fields are null until
        // Inite assigns them.
        Inite();
        GetRecommendTeam(Npage);
        btcreat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BmMyNoTeamActivity.this, BmCreateTeamActivity.class);
                startActivity(intent);
                // Finishing here means pressing back from the create screen does not return to
                // this list.
                finish();
            }
        });
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ctoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper bound here. For example, if pages 1 to 3 have teams, the tap
                // that requests page 4 gets an empty array, and onSuccess wraps back to page 1.
                Npage += 1;
                GetRecommendTeam(Npage);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Npage = 1;
    }

    /**
     * 初始化
     */
    public void Inite() {
        btcreat = ((Button) findViewById(R.id.noteam_cbtcreate));
        ctoc = ((ImageButton) findViewById(R.id.noteam_btctoc));
        listView = ((ListView) findViewById(R.id.noteam_listview));
        tvleft = ((TextView) findViewById(R.id.noteam_btleft));

    }

    /**
     * 显示推荐战队
     */
    public void GetRecommendTeam(Integer page) {
        System.out.print("推荐团队page=" + page);
        try {

            String url = BasUrl.BASURL + "api/Team/GetRecommendTeam";
            RequestParams params = new RequestParams();
            // PageIndex is sent as a number while UserId is a string from preferences; the server
            // pages the recommendations by PageIndex.
            params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
            params.put("PageIndex", page);
            // Only the JSONArray form of onSuccess is overridden. An object reply or a failed
            // request is not handled here, and the list on screen stays as it was.
            asyncHttpClient.post(this, url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                    super.onSuccess(statusCode, headers, response);
                    // Clearing first makes each page replace the previous one instead of appending
                    // to it.
                    tjlist.clear();
                    Log.e("asyncHttpClient", "onSuccess: " + response.toString());
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject job = response.getJSONObject(i);
                            BmTJTeam Tteam = new BmTJTeam();
                            Tteam.setTeam_ID(job.getString("Team_ID"));
                            Tteam.setTeamIcon(job.getString("TeamIcon"));
                            Tteam.setTeamName(job.getString("TeamName"));
                            Tteam.setNickName(job.getString("NickName"));
                            Tteam.setNum(job.getString("Num"));
                            Tteam.setRank(job.getString("Rank"));
                            // Integral is read as an int and every other field as a string. A
                            // missing key throws JSONException, which skips the rest of the loop
                            // and the adapter rebuild below.
                            Tteam.setIntegral(job.getInt("Integral"));
                            tjlist.add(Tteam);
                        }
                        // A new adapter, with its own ImageLoader, is built for every page.
                        adapter = new BmTJTeamAdapter(BmMyNoTeamActivity.this, tjlist);
                        listView.setAdapter(adapter);
                        // Called after setAdapter so that the height is measured from the rows
                        // just bound.
                        ListHeightUtils.setListViewHeightBasedOnChildren(listView);
                        // past the last page: start over from the first one
                        if (tjlist.size() == 0 && Npage > 1) {
                            Log.e("asyncHttpClient", "tjlist.size(): " + tjlist.size());
                            Npage = 1;
                            GetRecommendTeam(Npage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断是否有战队
     */
    public void IsNoJionTeam(String ResponseMessage) {
        // The user id travels in the query string here, unlike the POST bodies used elsewhere.
        String url = BasUrl.BASURL + "api/Team/GetMyTeamDetailByUserId?userId=" + sharedPreferences.getString("phoneNameID", "");
        asyncHttpClient.get(this, url, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Any status other than 200 is ignored silently.
                if (statusCode == 200) {

                    try {
                        // True means the server now counts the user as a team member, so the user
                        // is taken straight to that team's chat and this screen is closed.
                        Isjoin = response.getBoolean("IsJoinTeam");
                        if (Isjoin) {
                            Intent intent = new Intent();
                            // "Team" is read as a string and parsed again as its own JSON object
                            // to get the id and name.
                            String teams = (response.getString("Team"));
                            JSONObject jteam = new JSONObject(teams);
                            intent.setClass(BmMyNoTeamActivity.this, BmTeamChatActivity.class);
                            intent.putExtra("Team_id", jteam.getString("Team_ID"));
                            intent.putExtra("TeamName", jteam.getString("TeamName"));
                            startActivity(intent);
                            finish();
                        } else {
                            // Shows the message from the join reply that was passed in, so the
                            // user sees the server's answer to the application.
                            Toast.makeText(BmMyNoTeamActivity.this, ResponseMessage, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 适配器
     */
    public class BmTJTeamAdapter extends BaseAdapter {
        private Context context;
        private List<BmTJTeam> tjlist;
        private LayoutInflater layoutInflater;
        //配置图片缓存
        private RequestQueue queue;
        private ImageLoader imageLoader;

        /**
         * Keeps the caller's list reference, so getCount and getView always read the activity's
         * current tjlist.
         */
        public BmTJTeamAdapter(Context context, List<BmTJTeam> tjlist) {
            this.context = context;
            this.tjlist = tjlist;
            this.layoutInflater = LayoutInflater.from(context);
            queue = BmMyApplication.getQueues();
            // The request queue is shared through the application, but each adapter gets its own
            // BitmapCache-backed ImageLoader.
            imageLoader = new ImageLoader(queue, new BitmapCache());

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
            // The position is used as the id, so ids are not stable across pages.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder vh;
            // Row views are reused: the child views are looked up once and stored in the tag, then
            // read back on recycle.
            if (view == null) {
                vh = new ViewHolder();
                view = this.layoutInflater.inflate(R.layout.team_item_layout, null);
                vh.Tname = ((TextView) view.findViewById(R.id.team_item_tvzhandui));
                vh.Tnickname = ((TextView) view.findViewById(R.id.team_item_tvduizhang));
                vh.Tnum = ((TextView) view.findViewById(R.id.team_item_tvchengyuan));
                vh.Tjifei = ((TextView) view.findViewById(R.id.team_item_tvjifen));
                vh.TPm = ((TextView) view.findViewById(R.id.item_team_ranking));
                vh.imgPm = ((TextView) view.findViewById(R.id.item_team_img_ranking));
                vh.ivheard = ((BmImageView) view.findViewById(R.id.team_item_head));
                vh.btjoin = ((Button) view.findViewById(R.id.team_item_btjoin));
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            final BmTJTeam tjTeam = tjlist.get(i);
            String simg = tjTeam.getTeamIcon();
            vh.ivheard.setImageUrl(simg, imageLoader);

            // Both visibilities are reset on every bind, because a recycled row may still show the
            // other state from its previous team.
            vh.imgPm.setVisibility(View.VISIBLE);
            vh.TPm.setVisibility(View.GONE);
            // Ranks "1", "2" and "3" show a drawable badge. Any other rank is shown as text, so
            // "7" becomes "7.". A null rank would throw here.
            if (tjTeam.getRank().equals("1")) {
                vh.imgPm.setBackgroundResource(R.drawable.jp);
            } else if (tjTeam.getRank().equals("2")) {
                vh.imgPm.setBackgroundResource(R.drawable.yp);
            } else if (tjTeam.getRank().equals("3")) {
                vh.imgPm.setBackgroundResource(R.drawable.tp);
            } else {
                vh.imgPm.setVisibility(View.GONE);
                vh.TPm.setVisibility(View.VISIBLE);
                vh.TPm.setText(tjTeam.getRank() + ".");
            }
            vh.Tname.setText(tjTeam.getTeamName());
            vh.Tnickname.setText(tjTeam.getNickName());
            vh.Tnum.setText(tjTeam.getNum());
            // getIntegral returns an object, so toString is called before the suffix is added. For
            // example, 120 is shown as "120分".
            vh.Tjifei.setText(tjTeam.getIntegral().toString() + "分");
            vh.btjoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Drops a tap that comes too soon after the previous one, so one press does
                    // not send two join requests.
                    if (NoDoubleClick.isFastDoubleClick()) {
                        return;
                    }
                    // tjTeam is final and captured at bind time, so the listener joins the team
                    // this row shows now, even after recycling.
                    PersonApplyJoinTeam(tjTeam.getTeam_ID());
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
            public BmImageView ivheard;
            public Button btjoin;
        }

        /**
         * 申请加入战队
         */
        public void PersonApplyJoinTeam(String teamid) {
            // Unlike GetRecommendTeam, this request uses Volley with a JSON body instead of form
            // parameters.
            String url = BasUrl.BASURL + "api/Team/PersonApplyJoinTeam";
            JSONObject object = new JSONObject();
            try {
                object.put("UserId", sharedPreferences.getString("phoneNameID", ""));
                object.put("TeamId", teamid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                // A successful reply only carries a message. The actual membership
                                // is confirmed by a second request, and the message is shown only
                                // if the user is still not in a team.
                                IsNoJionTeam(jsonObject.getString("ResponseMessage"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Network errors and HTTP error statuses both end here with the same generic
                    // toast.
                    Toast.makeText(BmMyNoTeamActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
                }
            });
            // Goes on the application-wide queue, the same one the image loader uses.
            BmMyApplication.getQueues().add(jsonObjectRequest);
        }
    }
}
