package com.example.biomobie.message;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心:全球健康、疗效分享、系统消息、审核消息、健康好友、活动中心
 */
public class BmMessageActivity extends BasActivity implements View.OnClickListener {

    private TextView tvleft, tvsystemcount, tvheathcount;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        setContentView(R.layout.message_center_layout);
        tvleft = (TextView) findViewById(R.id.back);
        tvsystemcount = (TextView) findViewById(R.id.msg_system_count);
        tvheathcount = (TextView) findViewById(R.id.msg_heath_count);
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
        GetMessageCount();
    }

    @Override
    public void onClick(View v) {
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
        String url = BasUrl.BASURL + "api/Message/GetTotalMessageCount?userId=" + sharedPreferences.getString("phoneNameID", "");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    showCount(tvsystemcount, jsonObject.getInt("SystemMessageCount"));
                    showCount(tvheathcount, jsonObject.getInt("HealthytipsCount"));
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

    private void showCount(TextView tv, int count) {
        if (count == 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(count >= 99 ? "99" : "" + count);
        }
    }
}
