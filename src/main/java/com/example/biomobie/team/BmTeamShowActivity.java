/*
 * Shows one team's profile, starting from a summary object passed in the intent and adding details
 * fetched from the server. The summary fills the name, captain, id and points at once, and decides
 * whether the join button is shown. The team icon is loaded twice: as a translucent page
 * background by an AsyncTask, and into the head view through Volley. Country, province, city,
 * hobbies and focus come from a blocking request made on its own thread. That thread fills team,
 * listHob and listfocus, then sends message 0 so handler updates the views on the main thread. The
 * join button sends a join request through the app-wide Volley queue, and another button opens the
 * team's members screen.
 */
package com.example.biomobie.team;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.NoDoubleClick;
import com.example.biomobie.po.BmTJTeam;
import com.example.biomobie.po.Team;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmTeamShowActivity extends BasActivity {
    private TextView tvback;
    private TextView teamname;//名称
    private TextView teamID;
    private TextView team_dz;//队长
    private TextView teamjf;//积分
    private TextView marea;//地区
    private TextView tvhob;//爱好
    private TextView tvfocu;//关注
    private BmImageView mhead;//头像
    private LinearLayout lin_lookothers;
    private LinearLayout linearLayoutAdd;
    private RelativeLayout relativeLayout;

    private int addStatus;

    /**
     * Summary passed by the caller under extra team; onCreate reads it straight away, so it must
     * be present.
     */
    private BmTJTeam inteam;
    /**
     * Filled on the worker thread in GetTeamshow and read on the main thread only after message 0,
     * which is sent once both loops end.
     */
    private List<String> listHob = new ArrayList<String>();
    private List<String> listfocus = new ArrayList<String>();
    /**
     * Holds only the country, province and city names taken from the detail reply.
     */
    private Team team = new Team();

    private SharedPreferences sharedPreferences;
    /**
     * Blocking client, so it is only used from the thread started in GetTeamshow.
     */
    private SyncHttpClient syncHttpClient;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("phoneNameID", Activity.MODE_PRIVATE);
        setContentView(R.layout.team_listshow_layout);
        inteam = (BmTJTeam) getIntent().getSerializableExtra("team");//从intent接收对象
        Ininte();
        syncHttpClient = new SyncHttpClient();

        // The icon is fetched twice: by this task as the background drawable, and by ImageLoader
        // for the head view, which gets a new BitmapCache on this call.
        new DownloadImageTask().execute(inteam.getTeamIcon());
        mhead.setImageUrl(inteam.getTeamIcon(), new ImageLoader(BmMyApplication.getQueues(), new BitmapCache()));
        teamname.setText(inteam.getTeamName());
        team_dz.setText(inteam.getNickName());
        teamID.setText(inteam.getTeam_ID());
        teamjf.setText(inteam.getIntegral().toString());
        // A missing status becomes -1, so the join button is hidden only for an explicit 0; for
        // example, null or 1 both show it.
        addStatus = inteam.getAddTeamStatus() == null ? -1 : inteam.getAddTeamStatus();
        if (addStatus == 0){//状态为0时不显示添加图标
            linearLayoutAdd.setVisibility(View.GONE);
        }else {
            linearLayoutAdd.setVisibility(View.VISIBLE);
        }
        // Runs on the main thread; message 0 means team, listHob and listfocus are filled.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    String country = team.getCountriesName();
                    String Province = team.getProvinceName();
                    String city = team.getCityName();
                    // org.json's getString turns a JSON null into the text null, so those parts
                    // are blanked; for example, A, null and null give A followed by two spaces.
                    if (country.equals("null"))
                        country = "";
                    if (Province.equals("null"))
                        Province = "";
                    if (city.equals("null"))
                        city = "";
                    marea.setText(country + " " + Province + " " + city);
                    // Only the first hobby and first focus are shown, and an empty list shows an
                    // empty string.
                    tvhob.setText(listHob.isEmpty() ? "" : listHob.get(0));
                    tvfocu.setText(listfocus.isEmpty() ? "" : listfocus.get(0));
                }
            }
        };
        // Called after handler is assigned, because the worker thread sends its message to it.
        GetTeamshow(inteam.getTeam_ID());
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        linearLayoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that NoDoubleClick reports as too fast are dropped before any request is
                // built.
                if (NoDoubleClick.isFastDoubleClick()) {//防抖处理，防止短时间内重复点击
                    return;
                }
                PersonApplyJoinTeam(inteam.getTeam_ID());
            }
        });
        lin_lookothers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BmTeamShowActivity.this,BmTeamMembersOtherShowActivity.class);
                // The members screen receives only the team id, under key Team_ID.
                intent.putExtra("Team_ID",inteam.getTeam_ID());
                startActivity(intent);
            }
        });
    }

    public void Ininte() {
        tvback = findViewById(R.id.tvback);
        teamname = findViewById(R.id.team_show_name);
        teamID = findViewById(R.id.team_show_ID);
        teamjf = findViewById(R.id.team_show_tvjf);
        team_dz = findViewById(R.id.team_show_tvduizhang);
        marea = findViewById(R.id.team_show_tvarea);
        tvhob = findViewById(R.id.team_show_tvhob);
        tvfocu = findViewById(R.id.team_show_tvfocus);
        mhead = findViewById(R.id.team_show_head);
        relativeLayout = findViewById(R.id.team_show_backgroud);
        linearLayoutAdd = findViewById(R.id.lin_add);
        lin_lookothers=findViewById(R.id.lin_lookothers);
    }

    private Drawable loadImageFromNetwork(String imageUrl) {
        Drawable drawable = null;
        try {
            // The stream is closed in finally whether or not decoding works; an IOException and an
            // image that cannot be decoded both end in null.
            InputStream is = new URL(imageUrl).openStream();
            try {
                drawable = Drawable.createFromStream(is, null);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            Log.d("Members", String.valueOf(e.getMessage()));
        }
        if (drawable == null) {
            Log.d("Members", "null drawable");
        } else {
            Log.d("Members", "not null drawable");
        }

        return drawable;
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
        @Override
        protected Drawable doInBackground(String... urls) {

            // Runs off the main thread; only the first URL given to execute is used.
            return loadImageFromNetwork(urls[0]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            //设置背景图片
            relativeLayout.setBackgroundDrawable(result);
            // A null result has just cleared the background, so getBackground would be null; alpha
            // 150 of 255 leaves the image about 59 percent opaque.
            if (result != null)
                relativeLayout.getBackground().setAlpha(150);// 0~255透明度值
        }
    }

    /**
     * 根据teamid加载
     */
    public void GetTeamshow(String teamid) {
        String url = BasUrl.BASURL + "api/Team/GetSearchTeamDetailByTeamId?teamId=" + teamid;
        //同步网络处理要在多线程内处理
        new Thread(new Runnable() {
            @Override
            public void run() {
                syncHttpClient.get(BmTeamShowActivity.this, url, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        super.onSuccess(statusCode, headers, jsonObject);
                        // A non-200 reply or a JSON error sends no message, so the area, hobby and
                        // focus views are left unchanged.
                        if (statusCode == 200) {
                            try {
                                JSONObject job = jsonObject.getJSONObject("Team");
                                team.setCountriesName(job.getString("CountriesName"));
                                team.setProvinceName(job.getString("ProvinceName"));
                                team.setCityName(job.getString("CityName"));
                                // Both lists are read as text and parsed again as arrays; each
                                // element adds its HobbiesName or FocusName.
                                String shob = jsonObject.getString("TeamHobbiesList");
                                String sfoc = jsonObject.getString("TeamFocusList");
                                JSONArray jhob = new JSONArray(shob);
                                JSONArray jfoc = new JSONArray(sfoc);
                                for (int i = 0; i < jhob.length(); i++) {
                                    JSONObject object = jhob.getJSONObject(i);
                                    listHob.add(object.getString("HobbiesName"));
                                }
                                for (int i = 0; i < jfoc.length(); i++) {
                                    JSONObject object = jfoc.getJSONObject(i);
                                    listfocus.add(object.getString("FocusName"));
                                }
                                handler.sendEmptyMessage(0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 个人加入其他的团队
     *
     * @param teamid 被加入团队的id
     */
    public void PersonApplyJoinTeam(String teamid) {
        String url = BasUrl.BASURL + "api/Team/PersonApplyJoinTeam";
        //创建json对象封装Userid 和团队的id
        JSONObject object = new JSONObject();
        try {
            // The body holds the stored user id (empty string if none) and the team id; if a put
            // fails, the error is only printed and the request is still sent.
            object.put("UserId", sharedPreferences.getString("phoneNameID", ""));
            object.put("TeamId", teamid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Whether IsSuccess is true or false, the user sees the server's
                    // ResponseMessage text.
                    if (response.getBoolean("IsSuccess")) {
                        Toast.makeText(BmTeamShowActivity.this, response.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BmTeamShowActivity.this, response.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors show a fixed request-failed message instead.
                Toast.makeText(BmTeamShowActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
            }
        });
        // Sent through the app-wide Volley queue, which calls both listeners on the main thread,
        // so the toasts can be shown directly.
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }
}
