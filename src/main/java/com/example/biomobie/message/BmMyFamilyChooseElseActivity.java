/*
 * Lets the user pick family members who are not yet in a family group and add them to it. The
 * intent supplies the current members ("listper") and the group id. The family list is fetched
 * with OkHttp on a background thread, filtered against the current members, and handed to the
 * main-thread handler, which fills the adapter's list. The finish button collects the adapter's
 * selected users and POSTs them with Volley, and the screen closes only when the server reports
 * IsSuccess.
 */
package com.example.biomobie.message;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.adapter.BmAddChatFamilyAdapter;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.NoDoubleClick;
import com.example.biomobie.po.BmMyFamily;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*家人组添加成员：从我的家人中选择还不在组里的人*/
public class BmMyFamilyChooseElseActivity extends BasActivity {
    private TextView tvleft, tvright;
    private ListView listView;
    private SharedPreferences sharedPreferences;
    /**
     * This list must be non-null, because the background thread loops over it.
     */
    private List<BmMyFamily> listper;//家人组已有成员
    /**
     * The adapter shares this list, and it is changed only inside the handler on the main thread,
     * followed by notifyDataSetChanged.
     */
    private List<BmMyFamily> lsbfamily = new ArrayList<>();//可添加的家人
    private String famliyTeamId;
    private BmAddChatFamilyAdapter bmAddFamilyAdapter;
    /**
     * A Handler built without a Looper binds to the thread that creates the activity, which is the
     * main thread, so the toast and the adapter update run there. what 0 carries the filtered
     * list, and what 1 signals a failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Rows are appended; GetMyfamilyList is called only once from onCreate, so they
                // are not duplicated.
                lsbfamily.addAll((List<BmMyFamily>) msg.obj);
                bmAddFamilyAdapter.notifyDataSetChanged();
            } else if (msg.what == 1) {
                Toast.makeText(BmMyFamilyChooseElseActivity.this, R.string.string_loading_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfamilychooseelse_layout);
        sharedPreferences = getSharedPreferences("phoneNameID", MODE_PRIVATE);
        tvleft = (TextView) findViewById(R.id.back);
        tvright = (TextView) findViewById(R.id.tvright);
        listView = (ListView) findViewById(R.id.else_listview);
        listper = (List<BmMyFamily>) getIntent().getSerializableExtra("listper");
        famliyTeamId = getIntent().getStringExtra("FamliyTeamId");
        bmAddFamilyAdapter = new BmAddChatFamilyAdapter(this, lsbfamily);
        listView.setAdapter(bmAddFamilyAdapter);
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 完成：把选中的家人加入家人组
        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that NoDoubleClick reports as too quick are dropped, so two quick taps do
                // not send the same add request twice.
                if (NoDoubleClick.isFastDoubleClick()) {
                    return;
                }
                // Each selected family member becomes a map of the form {"FamliyTeamPersonId":
                // userId}.
                List<HashMap> lsid = new ArrayList<>();
                for (BmMyFamily bmMyFamily : bmAddFamilyAdapter.getListusid()) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("FamliyTeamPersonId", bmMyFamily.getUserId());
                    lsid.add(hashMap);
                }
                // With nothing selected, no request is sent and the screen stays open.
                if (!lsid.isEmpty()) {
                    AddFamliyTeamPerson(lsid);
                }
            }
        });
        GetMyfamilyList();
    }

    // 获取我的家人，去掉已在组里的
    public void GetMyfamilyList() {
        final String url = BasUrl.BASURL + "api/Family/GetMyFamilyPersonList?userId="
                + sharedPreferences.getString("phoneNameID", "");
        // OkHttp's execute() blocks, so the call runs on a separate thread rather than on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
                try {
                    okhttp3.Response response = client.newCall(request).execute();
                    // The body can be read only once, so it is copied to a string and then closed.
                    String mresponse = response.body().string();
                    response.body().close();
                    // An empty body sends neither message, so the list stays empty and no error
                    // toast appears.
                    if (!TextUtils.isEmpty(mresponse)) {
                        List<String> ingroup = new ArrayList<>();
                        for (BmMyFamily bm : listper) {
                            ingroup.add(bm.getUserId());
                        }
                        JSONArray jsonArray = new JSONArray(mresponse);
                        List<BmMyFamily> ls = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject job = jsonArray.getJSONObject(i);
                            // Current members are skipped; for example, with A and B in the group
                            // and a response of A, B and C, only C is listed.
                            if (ingroup.contains(job.getString("UserId"))) {
                                continue;
                            }
                            BmMyFamily bmfamily = new BmMyFamily();
                            bmfamily.setUserId(job.getString("UserId"));
                            bmfamily.setName(job.getString("Name"));
                            bmfamily.setNickName(job.getString("NickName"));
                            bmfamily.setGender(job.getString("Gender"));
                            bmfamily.setHeadPortrait(job.getString("HeadPortrait"));
                            bmfamily.setPhoneNO(job.getString("PhoneNO"));
                            // A missing or non-numeric field throws here, which drops the whole
                            // list and sends the failure message instead.
                            bmfamily.setTotalIntegral(job.getInt("TotalIntegral"));
                            bmfamily.setUseTimes(job.getInt("UseTimes"));
                            bmfamily.setMaxUseNumOfTimes(job.getInt("MaxUseNumOfTimes"));
                            ls.add(bmfamily);
                        }
                        // The finished list is handed to the handler, and this thread does not
                        // touch it afterwards.
                        handler.obtainMessage(0, ls).sendToTarget();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Network errors (IOException) and parse errors (JSONException) both end in
                    // the same failure toast.
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    // 添加家人组成员
    public void AddFamliyTeamPerson(List<HashMap> lsid) {
        String url = BasUrl.BASURL + "api/FamliyTeam/AddFamliyTeamPerson";
        HashMap hm = new HashMap<>();
        hm.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        hm.put("FamliyTeamId", famliyTeamId);
        hm.put("AddFamliyTeamPersonModelList", lsid);
        // The JSONObject(Map) constructor turns the nested list of maps into a JSON array of
        // objects for AddFamliyTeamPersonModelList.
        JSONObject object = new JSONObject(hm);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // The server's ResponseMessage is shown in every case, but the screen closes
                    // only when IsSuccess is true, so a failed add leaves the selection in place
                    // for another try.
                    Toast.makeText(BmMyFamilyChooseElseActivity.this, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                    if (jsonObject.getBoolean("IsSuccess")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error, only a toast is shown and the screen stays open.
                Toast.makeText(BmMyFamilyChooseElseActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
            }
        });
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }
}
