/*
 * Lets the user rename a family group. The current name and group ID arrive as intent extras, the
 * name is pre-filled for editing, and the right-hand button posts the new name to the server. A
 * blank name is refused locally. On a server reply the activity shows the returned message and
 * closes only when the reply reports success. The left button closes without saving, and the
 * cancel icon clears the field.
 */
package com.example.biomobie.chat;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
 * 修改家人组名字
 */
public class BmUpdateFamilyGroupNameActivity extends BasActivity {
    private EditText newNickname;
    private ImageView cancel;
    private TextView left, right, title;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        setContentView(R.layout.updatenick_layout);
        newNickname = (EditText) findViewById(R.id.up_nick_nickname);
        cancel = (ImageView) findViewById(R.id.up_nick_cancel);
        left = (TextView) findViewById(R.id.left);
        right = (TextView) findViewById(R.id.right);
        title = (TextView) findViewById(R.id.uptitle);
        title.setText(" ");
        Intent in = getIntent();
        // The group ID cannot be edited here; it only travels into the request body.
        FamilyTeamName = in.getStringExtra("FamilyTeamName");
        FamilyTeamID = in.getStringExtra("FamilyTeamID");
        newNickname.setText(FamilyTeamName);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String etname = newNickname.getText().toString();
                // Whitespace-only input is rejected too, but a valid name is sent as typed, with
                // any leading and trailing spaces kept.
                if (etname == null || etname.trim().equals("")) {
                    Toast.makeText(BmUpdateFamilyGroupNameActivity.this, R.string.string_name_not_null, Toast.LENGTH_SHORT).show();
                    return;
                }
                EditFamilyTeamName(etname, FamilyTeamID);
            }
        });
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newNickname.setText(null);
            }
        });
    }

    private String FamilyTeamName;
    private String FamilyTeamID;

    /**
     * The body is JSON holding the user ID from preferences, the group ID and the new name, under
     * the keys exactly as spelled here. If building it throws, the request is still sent with
     * whatever keys were already put.
     */
    public void EditFamilyTeamName(String Fname, String FamilyTeamID) {
        String url = BasUrl.BASURL + "api/FamliyTeam/EditFamilyTeamName";
        JSONObject object = new JSONObject();
        try {
            object.put("UserId", sharedPreferences.getString("phoneNameID", ""));
            object.put("FamliyTeamId", FamilyTeamID);
            object.put("FaliyTeamName", Fname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // IsSuccess decides whether the screen closes. Either way the user sees the
                    // server's ResponseMessage; on failure it is also printed and the screen stays
                    // open for another try.
                    if (jsonObject.getBoolean("IsSuccess")) {
                        Toast.makeText(BmUpdateFamilyGroupNameActivity.this, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(BmUpdateFamilyGroupNameActivity.this, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                        System.out.println("修改家人组名称返回消息！！！" + jsonObject.getString("ResponseMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP errors show a generic failure message and keep the screen open.
                Toast.makeText(BmUpdateFamilyGroupNameActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
            }
        });
        // Sent through the app-wide Volley queue. Volley delivers both callbacks on the main
        // thread, which the Toasts and finish() need.
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }

}
