/*
 * A message centre. onCreate binds the fixed category entries to this activity's onClick, which
 * opens the matching screen. Every onResume refreshes two unread counters from the server and
 * rebuilds the chat list from the local message store. ShowChats groups stored messages into
 * conversations, counts the unread ones and inflates one row per conversation. Rows for family
 * groups and teams then fill in their names asynchronously through GetChatName. All requests go
 * through the shared Volley queue, and their error callbacks do nothing.
 */
package com.example.biomobie.message;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.chat.BmCommunityChatActivity;
import com.example.biomobie.chat.BmFamilyGroupChatActivity;
import com.example.biomobie.chat.BmTeamChatActivity;
import com.example.biomobie.dao.BmChatMsgDAO;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmMassage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 消息中心:全球健康、疗效分享、系统消息、审核消息、健康好友、活动中心,以及聊天会话(家人组、团队、个人)
 */
public class BmMessageActivity extends BasActivity implements View.OnClickListener {

    private TextView tvleft, tvsystemcount, tvheathcount;
    private SharedPreferences sharedPreferences;
    private LinearLayout linchats;
    /**
     * The DAO is created once and read again on every resume.
     */
    private BmChatMsgDAO chatMsgDAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        setContentView(R.layout.message_center_layout);
        tvleft = (TextView) findViewById(R.id.back);
        tvsystemcount = (TextView) findViewById(R.id.msg_system_count);
        tvheathcount = (TextView) findViewById(R.id.msg_heath_count);
        linchats = (LinearLayout) findViewById(R.id.msg_chats);
        chatMsgDAO = new BmChatMsgDAO(this);
        tvleft.setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.msg_system)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.msg_heath)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.msg_notification)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.msg_check)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.msg_hfriend)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.msg_activity)).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running this in onResume means counts and conversations read on other screens are up to
        // date when the user returns.
        GetMessageCount();
        ShowChats();
    }

    @Override
    public void onClick(View v) {
        // Only the back view and the six category layouts are registered with this listener, so
        // every path through the switch sets a target class, except back, which returns before
        // startActivity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                return;
            case R.id.msg_system:
                intent.setClass(this, BmSystemMessageActivity.class);
                break;
            case R.id.msg_heath:
                intent.setClass(this, BmHeathMessageActivity.class);
                break;
            case R.id.msg_notification:
                intent.setClass(this, BmNotificationShowActivity.class);
                break;
            case R.id.msg_check:
                intent.setClass(this, BmCheckMessageActivity.class);
                break;
            case R.id.msg_hfriend:
                intent.setClass(this, BmHFriendActivity.class);
                break;
            case R.id.msg_activity:
                intent.setClass(this, BmActivityCenterActivity.class);
                break;
        }
        startActivity(intent);
    }

    //未读消息数
    public void GetMessageCount() {
        // The user id is appended to the query string as it is.
        String url = BasUrl.BASURL + "api/Message/GetTotalMessageCount?userId=" + sharedPreferences.getString("phoneNameID", "");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // If SystemMessageCount is missing, the exception also skips the health count.
                    showCount(tvsystemcount, jsonObject.getInt("SystemMessageCount"));
                    showCount(tvheathcount, jsonObject.getInt("HealthytipsCount"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // On a network error, both counters keep whatever they showed before.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }

    //聊天会话:每个家人组、团队、个人一行(名称、最后一条消息、未读数),最新的在上
    public void ShowChats() {
        // The current user's id decides which side of a personal chat is the other person.
        String meid = sharedPreferences.getString("phoneNameID", "");
        // Insertion order drives the list order: removing and then re-putting a key moves it to
        // the end. As a result, the conversation whose last message comes latest in findAll's
        // order ends up last.
        LinkedHashMap<String, BmMassage> lastmsg = new LinkedHashMap<>();
        HashMap<String, Integer> noread = new HashMap<>();
        HashMap<String, String> names = new HashMap<>();
        for (BmMassage msg : chatMsgDAO.findAll()) {
            // Because && binds tighter than ||, this skips null messages and any receiver type
            // other than "1", "2" or "3".
            if (msg == null || !"1".equals(msg.getReceiverType()) && !"2".equals(msg.getReceiverType()) && !"3".equals(msg.getReceiverType())) {
                continue;
            }
            boolean person = msg.getReceiverType().equals("1");
            // The key is "type,id", and both directions of a personal chat share one key. For
            // example, with the current user A, a message B→A gives "1,B" and A→B also gives
            // "1,B". Group and team messages are keyed by their receiver id.
            String key = msg.getReceiverType() + "," + (person && !msg.getSenderID().equals(meid) ? msg.getSenderID() : msg.getReceiverID());
            lastmsg.remove(key);
            lastmsg.put(key, msg);
            // Messages with status 0 count as unread; for example, three messages of which two
            // have status 0 give 2.
            noread.put(key, (noread.containsKey(key) ? noread.get(key) : 0) + (msg.getStatus() == 0 ? 1 : 0));
            // A nickname is known only from the other person's messages; if every message was sent
            // by the current user, the row falls back to showing the id.
            if (person && !msg.getSenderID().equals(meid)) {
                names.put(key, msg.getSenderNickName());
            }
        }
        // The container is cleared first, because this runs on every resume and would otherwise
        // pile up duplicate rows.
        linchats.removeAllViews();
        for (final String key : lastmsg.keySet()) {
            // Splitting on fixed positions works because the type is always a single character,
            // which the filter above ensures.
            final String type = key.substring(0, 1), id = key.substring(2);
            String content = lastmsg.get(key).getContent();
            View row = LayoutInflater.from(this).inflate(R.layout.item_message_chat, linchats, false);
            final TextView tvname = (TextView) row.findViewById(R.id.msg_chat_name);
            // Personal rows show the nickname or else the id; group and team rows start empty
            // until GetChatName sets the name.
            tvname.setText(names.containsKey(key) ? names.get(key) : type.equals("1") ? id : "");
            ((TextView) row.findViewById(R.id.msg_chat_last)).setText(content.contains("http://") && content.contains(".jpg") ? getString(R.string.string_chat_picture) : content);
            // Every key in lastmsg also has an entry in noread, so the unboxed count is always
            // present.
            showCount((TextView) row.findViewById(R.id.msg_chat_count), noread.get(key));
            if (!type.equals("1")) {
                // One name request is sent for each group or team row on every resume.
                GetChatName(type, id, tvname);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    if (type.equals("2")) {
                        intent.setClass(BmMessageActivity.this, BmFamilyGroupChatActivity.class);
                        intent.putExtra("FamilyGroupID", id);
                    } else if (type.equals("3")) {
                        intent.setClass(BmMessageActivity.this, BmTeamChatActivity.class);
                        intent.putExtra("Team_id", id);
                        // The name is read at click time, so it is the fetched team name if
                        // GetChatName has finished, and empty otherwise.
                        intent.putExtra("TeamName", tvname.getText().toString());
                    } else {
                        intent.setClass(BmMessageActivity.this, BmCommunityChatActivity.class);
                        intent.putExtra("PId", id);
                        intent.putExtra("PNikname", tvname.getText().toString());
                    }
                    startActivity(intent);
                }
            });
            // Inserting each row at index 0 reverses the iteration order, so the conversation
            // iterated last appears at the top.
            linchats.addView(row, 0);
        }
    }

    //家人组(2)或团队(3)的名称
    public void GetChatName(final String type, String id, final TextView tv) {
        // Teams (type 3) use this GET URL; for family groups (type 2) it is replaced below by a
        // POST with a JSON body.
        String url = BasUrl.BASURL + "api/Team/GetSearchTeamDetailByTeamId?teamId=" + id;
        JSONObject object = null;
        if (type.equals("2")) {
            url = BasUrl.BASURL + "api/FamliyTeam/GetFamliyTeamDetail";
            object = new JSONObject();
            try {
                object.put("UserId", sharedPreferences.getString("phoneNameID", ""));
                object.put("FamliyTeamId", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The HTTP method follows from whether a body was built: no body means GET, a body means
        // POST.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(object == null ? Request.Method.GET : Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // The wrapper object and the name field differ by type:
                    // FamliyTeamDetail/FamilyTeamName for type 2, and Team/TeamName for type 3.
                    JSONObject job = jsonObject.getJSONObject(type.equals("2") ? "FamliyTeamDetail" : "Team");
                    tv.setText(job.getString(type.equals("2") ? "FamilyTeamName" : "TeamName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }

    /**
     * A count of 0 hides the badge. Values of 99 and above show "99", so 150 shows "99" and 5
     * shows "5".
     */
    private void showCount(TextView tv, int count) {
        if (count == 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(count >= 99 ? "99" : "" + count);
        }
    }
}
