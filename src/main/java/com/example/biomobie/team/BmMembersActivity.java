/*
 * Shows one team member's profile and lets the viewer chat with them, open their family health
 * page, make or unmake them vice captain, and remove them from the team. onCreate reads the ids
 * from the launching Intent, binds the views, starts GetMembersinfo and wires the listeners.
 * GetMembersinfo parses the reply into members, listHob, listfocus and ISWhiteUser and then posts
 * message 291, after which the handler fills the views and chooses which actions are visible. The
 * vice-captain toggle sends a set or cancel request and flips itself back when that request does
 * not succeed, with updatingToggle keeping changes made in code from sending requests. Removal
 * goes through a confirm dialog and a Volley request that closes the screen on success.
 */
package com.example.biomobie.team;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.chat.BmCommunityChatActivity;
import com.example.biomobie.me.BmFamilyHealthActivity;
import com.example.biomobie.myutils.dialog.MyAlertDialog;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmMembers;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmMembersActivity extends BasActivity {
    private TextView tvback;
    private TextView name;
    private TextView membersID;
    private TextView mjf;
    private TextView mpm;
    private TextView marea;
    private TextView tvhob;
    private TextView tvfocu;
    private TextView tvliaocheng;
    private LinearLayout linheath;//家庭

    private ImageView ivchat;//聊天
    private LinearLayout lremove;
    private LinearLayout lsetting;//设置副队长
    private ToggleButton setViceCaptain;

    private BmImageView mhead;
    /**
     * Hobby and focus names filled by GetMembersinfo and joined into text by the handler; entries
     * are only ever appended.
     */
    private List<String> listHob = new ArrayList<String>();
    private List<String> listfocus = new ArrayList<String>();
    /**
     * Id of the member being shown; it is sent as TeamPersonId or PersonId and compared with the
     * viewer's own id.
     */
    private String PersonnelID;
    /**
     * Team id used only by the remove request.
     */
    private String TeamID;
    /**
     * Team id sent by the detail request and by both vice-captain requests.
     */
    private String Team_ID;
    /**
     * The viewer's own role as a string; "0", "1" and "2" decide which management actions show,
     * and any other value leaves the layout's defaults.
     */
    private String UserPosition;
    /**
     * Filled in place by GetMembersinfo and read later by the handler and by the click listeners
     * that the handler installs.
     */
    private BmMembers members = new BmMembers();

    private SharedPreferences sharedPreferences;
    private AsyncHttpClient asyncHttpClient;
    private RelativeLayout relativeLayout;

    /**
     * Set from the member detail reply; the value "1" hides the remove action whatever the
     * viewer's role.
     */
    private String ISWhiteUser="";

    private Handler handler;

    /**
     * True while code sets the toggle itself, so the change listener skips the server call; it is
     * set just before each setChecked made in code and cleared just after.
     */
    private boolean updatingToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取公共参数
        sharedPreferences = getSharedPreferences("phoneNameID", MODE_PRIVATE);
        //设置视图
        setContentView(R.layout.team_cy_duizhang_layout);
        //获取当前Activity的intent
        Intent intent = getIntent();
        //获取传入的intent对象的参数
        PersonnelID = intent.getStringExtra("PersonnelID");
        TeamID = intent.getStringExtra("TeamID");
        Team_ID = intent.getStringExtra("Team_ID");
        UserPosition = intent.getStringExtra("UserPosition");
        System.out.println("cyyyy" + PersonnelID + "+  " + TeamID + "   " + Team_ID+UserPosition);

        //初始化视图组件
        Ininte();
        //拿到成员的资料
        asyncHttpClient = new AsyncHttpClient();
        // The request starts before handler is assigned below. This works because the response
        // callback is posted to this thread's message queue and can run only after onCreate
        // returns.
        GetMembersinfo();

        //处理请求到的数据并显示
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 291 is the only code this activity sends, and GetMembersinfo sends it only after
                // every field has parsed, so a bad reply leaves the views as the layout defined
                // them.
                if (msg.what == 291)
                {
                    //用任务显示新的背景
                    new DownloadImageTask().execute(members.getHeadPortrait());

                    //显示相关数据
                    mhead.setImageUrl(members.getHeadPortrait(),new ImageLoader(BmMyApplication.getQueues(),new BitmapCache()));
                    mhead.setErrorImageResId(R.drawable.head);

                    name.setText(members.getNickName());
                    membersID.setText(members.getID());
                    mjf.setText(members.getTotalIntegral().toString());
                    mpm.setText(members.getRank());

                    //是家庭成员时显示家庭健康入口
                    if (members.getIsMyFamilyPerson() == 1) {
                        linheath.setVisibility(View.VISIBLE);
                    }

                    //判断是不是自己;隐藏组件
                    if (sharedPreferences.getString("phoneNameID", "")
                            .equals(PersonnelID)) {
                        lremove.setVisibility(View.GONE);
                        lsetting.setVisibility(View.GONE);
                        ivchat.setVisibility(View.GONE);
                    } else {
                        //不是自己；判断自己本身是不是队长/副队长;判断是不是普通的成员
                        switch (UserPosition) {
                            case "0":
                                //是队长
                                lremove.setVisibility(View.VISIBLE);
                                lsetting.setVisibility(View.VISIBLE);
                                break;
                            case "1":
                                //是副队长
                                lremove.setVisibility(View.VISIBLE);
                                lsetting.setVisibility(View.GONE);
                                break;

                            case "2":
                                //普通成员
                                lremove.setVisibility(View.GONE);
                                lsetting.setVisibility(View.GONE);
                                break;

                            default:
                                break;
                        }
                    }
                    // This check runs after the role switch so that it overrides it: with
                    // ISWhiteUser "1", even a captain gets no remove option.
                    if (ISWhiteUser.equals("1"))
                    {
                        lremove.setVisibility(View.GONE);
                    }
                    //疗程次数：今日/总计
                    tvliaocheng.setText(members.getTodayUseTimes() + "/" + members.getTotalUseTimes());

                    String country = members.getCountriesName();
                    String Province = members.getProvinceName();
                    String city = members.getCityName();
                    // org.json's getString turns a JSON null into the text "null", so each such
                    // part becomes a blank. For example, "China", "null" and "Shanghai" display as
                    // "China" followed by three spaces and then "Shanghai".
                    if (country.equals("null")) {
                        country = " ";
                    }
                    if (Province.equals("null")) {
                        Province = " ";
                    }
                    if (city.equals("null")) {
                        city = " ";
                    }

                    marea.setText(country + " " + Province + " "
                            + city);

                    String hmsg = "";
                    // Each name is followed by a tab, so ["Run","Swim"] shows as "Run\tSwim\t"
                    // with a trailing tab; an empty list gives empty text.
                    for (int i = 0; i < listHob.size(); i++) {
                        hmsg += listHob.get(i) + "\t";
                    }
                    tvhob.setText(hmsg);
                    String fmsg = "";
                    for (int i = 0; i < listfocus.size(); i++) {
                        fmsg += listfocus.get(i) + "\t";
                    }
                    tvfocu.setText(fmsg);

                    // Position 1 checks the toggle and position 2 unchecks it; any other value
                    // leaves it unchanged. The flag keeps these calls from sending a set or cancel
                    // request.
                    updatingToggle = true;
                    if (members.getTeamPersonPostion() == 1) {
                        //是副队长
                        setViceCaptain.setChecked(true);
                    } else if (members.getTeamPersonPostion() == 2) {
                        setViceCaptain.setChecked(false);
                    }
                    updatingToggle = false;

                    //聊天
                    ivchat.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent in = new Intent();
                            in.setClass(BmMembersActivity.this,
                                    BmCommunityChatActivity.class);
                            in.putExtra("PNikname", members.getNickName());
                            in.putExtra("PId", members.getID());
                            startActivity(in);
                        }
                    });

                    //家庭信息观看
                    linheath.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent();
                            in.setClass(BmMembersActivity.this, BmFamilyHealthActivity.class);
                            in.putExtra("ID", members.getID());
                            startActivity(in);
                        }
                    });
                }
            }
        };

        //返回事件
        tvback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置副对长
        setViceCaptain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Ignores changes made by the handler or by revertViceCaptain, so only a user tap
                // reaches the server.
                if (updatingToggle) return;
                if (isChecked) {
                    SetPersonViceCaptainForTeam();
                } else {
                    CancelPersonViceCaptainForTeam();
                }
            }
        });
        //踢人
        lremove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The dialog is shown before its title, message and buttons are set. OK sends the
                // removal with TeamID and PersonnelID and closes the dialog without waiting for
                // the reply.
                final MyAlertDialog dialog = new MyAlertDialog(BmMembersActivity.this, R.style.Theme_dialog);
                dialog.show();
                dialog.setTitle(getString(R.string.string_move_out_team));
                dialog.setMessage(getString(R.string.string_is_move_out_member));
                dialog.setOKClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DeleteTeamPerson(TeamID, PersonnelID);
                        dialog.dismiss();
                    }
                });
                dialog.setNoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Binds every view field to the layout. It must run after setContentView and before any
     * listener is attached, because findViewById returns null until the layout is set.
     */
    public void Ininte() {
        tvback = (TextView) findViewById(R.id.tvback);
        name = (TextView) findViewById(R.id.cy_name);
        membersID = (TextView) findViewById(R.id.cy_ID);
        mjf = (TextView) findViewById(R.id.cy_tvjf);
        mpm = (TextView) findViewById(R.id.cy_tvpm);
        marea = (TextView) findViewById(R.id.cy_tvarea);
        tvhob = (TextView) findViewById(R.id.cy_tvhob);
        tvfocu = (TextView) findViewById(R.id.cy_tvfocus);
        tvliaocheng = (TextView) findViewById(R.id.cy_tvliaocehng);
        mhead = (BmImageView) findViewById(R.id.cy_head);
        ivchat = (ImageView) findViewById(R.id.cy_ImgChat);
        lremove = (LinearLayout) findViewById(R.id.cy_remove);
        lsetting = (LinearLayout) findViewById(R.id.cy_linsetting);
        linheath = (LinearLayout) findViewById(R.id.lin_heath);
        setViceCaptain = (ToggleButton) findViewById(R.id.cy_setTogButton);
        relativeLayout = (RelativeLayout) findViewById(R.id.cy_backgroud);
    }

    /**
     * Runs on DownloadImageTask's worker thread because it opens a blocking network stream. It
     * returns null if the URL cannot be read or the bytes do not decode, and the stream is closed
     * in finally whatever the decode does.
     */
    private Drawable loadImageFromNetwork(String imageUrl) {
        Drawable drawable = null;
        try {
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

    /**
     * Posts the viewer's id, Team_ID and PersonnelID to the detail endpoint. On status 200 it
     * fills members, listHob, listfocus and ISWhiteUser and then posts 291 to handler.
     */
    public void GetMembersinfo() {
        String url = BasUrl.BASURL + "api/Team/GetTeamPersonDetail";
        RequestParams params = new RequestParams();
        params.put("TeamId", Team_ID);
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        params.put("TeamPersonId", PersonnelID);
        Log.i("团队成员参数", params.toString());
        asyncHttpClient.post(this, url, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // Only exactly 200 is handled; any other success code is ignored and
                        // nothing is shown.
                        if (statusCode == 200) {
                            try {
                                Log.i("团队成员详细", response.toString());
                                // getString returns a nested object's JSON text, so re-parsing it
                                // works whether the server sends the model as an object or as a
                                // JSON-encoded string; the same holds for both lists.
                                String meshow = response
                                        .getString("TeamPersonBasicModel");
                                JSONObject job = new JSONObject(meshow);
                                members.setID(job.getString("ID"));
                                members.setHeadPortrait(job
                                        .getString("HeadPortrait"));
                                members.setNickName(job.getString("NickName"));
                                members.setCountriesName(job
                                        .getString("CountriesName"));
                                members.setProvinceName(job
                                        .getString("ProvinceName"));
                                members.setCityName(job.getString("CityName"));
                                members.setTodayUseTimes(job
                                        .getInt("TodayUseTimes"));
                                members.setTotalUseTimes(job
                                        .getInt("TotalUseTimes"));
                                members.setIsMyFamilyPerson(job
                                        .getInt("IsMyFamilyPerson"));
                                ISWhiteUser=job.getString("ISWhiteUser");

                                String shob = response
                                        .getString("TeamPersonHobbiesModelList");
                                JSONArray hob = new JSONArray(shob);
                                String sfou = response
                                        .getString("TeamPersonFocusModelList");
                                JSONArray fob = new JSONArray(sfou);
                                JSONObject object;
                                // Names are appended in reply order. A missing name field throws
                                // JSONException, which skips the remaining fields and the 291
                                // message.
                                for (int i = 0; i < hob.length(); i++) {
                                    object = hob.getJSONObject(i);
                                    listHob.add(object.getString("HobbiesName"));
                                }
                                for (int i = 0; i < fob.length(); i++) {
                                    object = fob.getJSONObject(i);
                                    listfocus.add(object.getString("FocusName"));
                                }
                                // Rank, position and total integral come from the top level of the
                                // reply, not from the basic model.
                                members.setRank(response.getString("Rank"));
                                members.setTeamPersonPostion(response
                                        .getInt("TeamPersonPostion"));
                                members.setTotalIntegral(response
                                        .getInt("TotalIntegral"));

                                //发送可以显示信息了

                                handler.sendEmptyMessage(291);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(BmMembersActivity.this, R.string.string_loading_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    // 团队设置一个成员为副队长
    public void SetPersonViceCaptainForTeam() {
        // Called when the user checks the toggle. If the call fails or the reply has IsSuccess
        // false, the toggle goes back to unchecked; a reply with no IsSuccess counts as success
        // because optBoolean defaults to true.
        String url = BasUrl.BASURL + "api/Team/SetPersonViceCaptainForTeam";
        RequestParams params = new RequestParams();
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        params.put("TeamId", Team_ID);
        params.put("PersonId", PersonnelID);
        asyncHttpClient.post(this, url, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (!response.optBoolean("IsSuccess", true)) {
                            revertViceCaptain(false);
                        }
                    }

                    // Both onFailure overloads are overridden because the handler reports a
                    // failure with either a JSON body or a text body, and each case must undo the
                    // toggle.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        revertViceCaptain(false);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        revertViceCaptain(false);
                    }
                });
    }

    // 团队取消一个成员为副队长
    public void CancelPersonViceCaptainForTeam() {
        // Mirror of SetPersonViceCaptainForTeam for unchecking: on failure, or when IsSuccess is
        // false, the toggle goes back to checked.
        String url = BasUrl.BASURL + "api/Team/CancelPersonViceCaptainForTeam";
        RequestParams params = new RequestParams();
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        params.put("TeamId", Team_ID);
        params.put("PersonId", PersonnelID);
        asyncHttpClient.post(this, url, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (!response.optBoolean("IsSuccess", true)) {
                            revertViceCaptain(true);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        revertViceCaptain(true);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        revertViceCaptain(true);
                    }
                });
    }

    /**
     * Restores the toggle without letting the change listener send another request. Without the
     * flag, undoing a set would send a cancel, and undoing that would send a set.
     */
    private void revertViceCaptain(boolean checked) {
        updatingToggle = true;
        setViceCaptain.setChecked(checked);
        updatingToggle = false;
    }

    /**
     * Sends TeamID, not Team_ID, together with the member id under the key UserID as a JSON body
     * through the shared Volley queue. The reply's ResponseMessage is toasted whether or not
     * removal succeeded, and the screen closes only when IsSuccess is true. A reply without
     * IsSuccess throws before the toast, so nothing is shown.
     */
    public void DeleteTeamPerson(String teamID, String personnelID) {

        String url = BasUrl.BASURL + "api/Team/DeleteTeamPerson";
        JSONObject object = new JSONObject();
        try {
            object.put("TeamId", teamID);
            object.put("UserID", personnelID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            boolean flag = jsonObject.getBoolean("IsSuccess");
                            Toast.makeText(BmMembersActivity.this, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                            if (flag) {
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(BmMembersActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
            }
        });
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }

    /**
     * Loads the image in doInBackground off the main thread and applies it in onPostExecute, which
     * runs on the main thread where views may be changed.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {

        protected Drawable doInBackground(String... urls) {
            return loadImageFromNetwork(urls[0]);
        }
        protected void onPostExecute(Drawable result) {
            // A null result is applied too, which clears any background; the alpha call is guarded
            // because getBackground() then returns null. An alpha of 150 out of 255 leaves the
            // background about 59% opaque.
            relativeLayout.setBackgroundDrawable(result);

            //设置背景为半透明
            if (result != null) {
                relativeLayout.getBackground().setAlpha(150);
            }

        }
    }
}
