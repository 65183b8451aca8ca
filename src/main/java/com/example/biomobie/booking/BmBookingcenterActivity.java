/*
 * Lets the user pick a booking center from a server list and returns the chosen center's ID and
 * name to the caller as the activity result. onCreate wires up the list and the back view, then
 * GetCenter fetches the centers through the app's shared Volley queue. The response fills two
 * parallel lists, which the click handler reads by row position. The empty-state layout is
 * attached only after the request ends, whether it succeeds or fails.
 */
package com.example.biomobie.booking;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择预约中心,返回 "CenterSetUpID" 和 "CenterSetUpName"。
 * 传入 "CenterTypeName" 时预先选中该中心(修改预约)。
 */
public class BmBookingcenterActivity extends BasActivity {

    private TextView tvleft;
    private ListView listView;
    private LinearLayout linnono;
    private SharedPreferences sharedPreferences;
    /**
     * lsid and lsname run in parallel: index i of both describes the same center, and the rows
     * follow lsname, so one row position indexes both lists.
     */
    private List<String> lsid = new ArrayList<>();
    private List<String> lsname = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        setContentView(R.layout.booking_center_layout);
        tvleft = findViewById(R.id.tvleft);
        listView = findViewById(R.id.center_listview);
        linnono = findViewById(R.id.lin_nono);
        // Single-choice mode is what lets setItemChecked show the preselected center as a checked
        // radio in the simple_list_item_single_choice rows.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The adapter is built on lsname, so the clicked row position maps straight into
                // both lists.
                intent.putExtra("CenterSetUpID", lsid.get(position));
                intent.putExtra("CenterSetUpName", lsname.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        GetCenter();
    }

    //获取预约中心
    public void GetCenter() {
        // The user ID comes from the "phoneNameID" preference; if it is unset, the query sends an
        // empty userId.
        String url = BasUrl.BASURL + "api/Booking/GetCenterSetUpForDropDownList?userId=" + sharedPreferences.getString("phoneNameID", "");
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                try {
                    // Parsing stops at the first entry that lacks a field, but the entries read
                    // before it are still shown, because the adapter is set after the catch.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        lsid.add(jsonObject.getString("ID"));
                        lsname.add(jsonObject.getString("CenterSetUpName"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listView.setAdapter(new ArrayAdapter<>(BmBookingcenterActivity.this,
                        android.R.layout.simple_list_item_single_choice, lsname));
                listView.setEmptyView(linnono);
                // indexOf returns -1 when no "CenterTypeName" extra was passed or no center has
                // that name, and then nothing is preselected; if two centers share the name, the
                // first one is checked.
                int checked = lsname.indexOf(getIntent().getStringExtra("CenterTypeName"));
                if (checked >= 0) {
                    listView.setItemChecked(checked, true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // After a failed request the lists stay empty, so the empty-state layout is what
                // appears.
                listView.setEmptyView(linnono);
            }
        });
        BmMyApplication.getQueues().add(jsonArrayRequest);
    }
}
