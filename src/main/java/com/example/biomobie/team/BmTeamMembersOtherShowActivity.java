/*
 * Shows the members of one team, given by the "Team_ID" extra, as a list. onCreate shows a loading
 * dialog and posts the team ID with the stored user ID to the team-detail endpoint. The response's
 * TeamPerson value is parsed into TeamMembers objects that feed BmMyTembersOthersAdapter. Each
 * outcome of the request dismisses the loading dialog: success, a non-200 status, a parse error
 * and every overridden failure overload.
 */
package com.example.biomobie.team;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.adapter.BmMyTembersOthersAdapter;
import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.ListHeightUtils;
import com.example.biomobie.po.TeamMembers;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmTeamMembersOtherShowActivity extends BasActivity {

    private AsyncHttpClient asyncHttpClient;
    private SharedPreferences sharedPreferences;

    private TextView tvleft;
    private String TeamID;
    private ListView listView;

    private BmMyTembersOthersAdapter Adapter;

    private List<TeamMembers> listcy = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teammembersshow_layout);
        // The user ID is read from the "phoneNameID" key of the "phoneNameID" preferences file and
        // is "" when absent.
        sharedPreferences = getSharedPreferences("phoneNameID", MODE_PRIVATE);
        asyncHttpClient = new AsyncHttpClient();
        tvleft = findViewById(R.id.tvleft);
        listView = findViewById(R.id.teammembersshow_listview);
        // Read from the "Team_ID" extra; null if the caller did not set it.
        TeamID = getIntent().getStringExtra("Team_ID");
        // Shown before the request so it covers the whole load; getmyinfo's callbacks are what
        // dismiss it.
        LoadDialog.show(this);
        getmyinfo(TeamID);
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //获取队员信息
    public void getmyinfo(String TeamID) {
        String url = BasUrl.BASURL + "api/Team/GetTeamDetailByTeamId";
        RequestParams params = new RequestParams();
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        params.put("TeamId", TeamID);
        asyncHttpClient.post(this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (statusCode == 200) {
                    try {
                        // TeamPerson is read as a string and parsed again into a JSONArray, so it
                        // works whether the server sends an array or an array encoded as text.
                        String TeamPerson = response.getString("TeamPerson");

                        JSONArray jsonArray = new JSONArray(TeamPerson);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jtps = jsonArray.getJSONObject(i);
                            TeamMembers tm = new TeamMembers();
                            tm.setTeamVGUID(jtps.getString("TeamVGUID"));
                            tm.setTeamPersonnelID(jtps.getString("TeamPersonnelID"));
                            // TeamPosition, TeamPersonnelStatus and TotalIntegral are read as
                            // strings and go through Integer.parseInt, so "3" works but "" or
                            // "3.0" throws NumberFormatException; TodayUseTimes and TotalUseTimes
                            // use getInt instead.
                            tm.setTeamPosition(Integer.parseInt(jtps.getString("TeamPosition")));
                            tm.setTeamPersonnelStatus(Integer.parseInt(jtps.getString("TeamPersonnelStatus")));
                            tm.setName(jtps.getString("Name"));
                            tm.setNickName(jtps.getString("NickName"));
                            tm.setHeadPortrait(jtps.getString("HeadPortrait"));
                            tm.setGender(jtps.getString("Gender"));
                            tm.setPhoneNO(jtps.getString("PhoneNO"));
                            tm.setPosition(jtps.getString("Position"));
                            tm.setTotalIntegral(Integer.parseInt(jtps.getString("TotalIntegral")));
                            tm.setRank(jtps.getString("Rank"));
                            tm.setPraiseCount(jtps.getString("PraiseCount"));
                            tm.setISPraise(jtps.getString("ISPraise"));
                            tm.setTodayUseTimes(jtps.getInt("TodayUseTimes"));
                            tm.setTotalUseTimes(jtps.getInt("TotalUseTimes"));
                            tm.setISWhiteUser(jtps.getString("ISWhiteUser"));
                            tm.setWhiteUserType(jtps.getString("WhiteUserType"));
                            // Entries are appended; if any element fails, the loop stops and the
                            // adapter is never set, so nothing is shown, though the earlier
                            // entries stay in listcy.
                            listcy.add(tm);
                        }
                        Adapter = new BmMyTembersOthersAdapter(BmTeamMembersOtherShowActivity.this, listcy);
                        listView.setAdapter(Adapter);
                        // Sizes the list view from its item heights, so it must follow setAdapter.
                        ListHeightUtils.setListViewHeightBasedOnChildren(listView);
                        LoadDialog.dismiss(BmTeamMembersOtherShowActivity.this);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        LoadDialog.dismiss(BmTeamMembersOtherShowActivity.this);
                    }

                } else {
                    LoadDialog.dismiss(BmTeamMembersOtherShowActivity.this);
                }
            }

            // Each failure overload only closes the dialog; no message is shown and the list stays
            // empty.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LoadDialog.dismiss(BmTeamMembersOtherShowActivity.this);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LoadDialog.dismiss(BmTeamMembersOtherShowActivity.this);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LoadDialog.dismiss(BmTeamMembersOtherShowActivity.this);
            }
        });

    }
}
