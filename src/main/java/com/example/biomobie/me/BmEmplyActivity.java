/*
 * Routing screen that fetches the user's family members and forwards to one of two screens. It
 * then finishes itself. GetMyfamilyList runs the HTTP call and JSON parsing on a new thread and
 * fills lsbfamily. It reports 0 for a parsed response and 1 for an empty body, an I/O error or bad
 * JSON to mHandler. The handler dismisses the loading dialog and opens BmMyFamilyActivity with the
 * list or BmMyNoFamilyActivity when it is empty. On failure it shows a toast and keeps this screen
 * open.
 */
package com.example.biomobie.me;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.biomobie.R;
import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.po.BmMyFamily;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmEmplyActivity extends BasActivity {
    private TextView tvleft;
    /**
     * Filled on the worker thread and read in the handler only after the message is sent, which
     * orders the two.
     */
    private List<BmMyFamily> lsbfamily = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    private LoadDialog loadDialog;
    /**
     * Built while the activity is created on the main thread, so handleMessage runs there and may
     * touch views and start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed for both success and failure.
            loadDialog.dismiss();
            if (msg.what == 0) {
                if (!lsbfamily.isEmpty()) {
                    Intent intent = new Intent(BmEmplyActivity.this, BmMyFamilyActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole list is passed under the key "lsbfamily".
                    bundle.putSerializable("lsbfamily", (Serializable) lsbfamily);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    BmEmplyActivity.this.overridePendingTransition(R.anim.empty, R.anim.empty);
                    finish();
                } else {
                    Intent intent = new Intent(BmEmplyActivity.this, BmMyNoFamilyActivity.class);
                    startActivity(intent);
                    BmEmplyActivity.this.overridePendingTransition(R.anim.empty, R.anim.empty);
                    finish();
                }
            } else {
                // On failure this screen stays open, and only the back button leaves it.
                Toast.makeText(BmEmplyActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bm_emply);
        tvleft = findViewById(R.id.back);
        sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        // Shown before the request starts so the handler always has an open dialog to dismiss.
        loadDialog = new LoadDialog(this, true, getString(R.string.data_loading));
        loadDialog.show();
        GetMyfamilyList();
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // 获取对应用户关联的家人信息
    public void GetMyfamilyList() {
        String usid = sharedPreferences.getString("phoneNameID", "");
        // The user id goes into the query string and is empty when the key is missing.
        final String url = BasUrl.BASURL + "api/Family/GetMyFamilyPersonList?userId=" + usid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                final Request request = new Request.Builder().url(url).build();
                try {
                    // Stays null if execute or reading the body throws IOException, which then
                    // leads to the failure message.
                    String mresponse = null;
                    try {
                        Response response = client.newCall(request).execute();
                        mresponse = response.body().string();
                        response.body().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // An empty body counts as failure, the same as an I/O error.
                    if (!TextUtils.isEmpty(mresponse)) {
                        // 执行的有结果
                        JSONArray jsonArray = new JSONArray(mresponse);
                        Log.d("我的家人列表", jsonArray.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject job = jsonArray.getJSONObject(i);
                            BmMyFamily bmfamily = new BmMyFamily();
                            bmfamily.setUserId(job.getString("UserId"));
                            bmfamily.setName(job.getString("Name"));
                            bmfamily.setNickName(job.getString("NickName"));
                            bmfamily.setGender(job.getString("Gender"));
                            bmfamily.setHeadPortrait(job.getString("HeadPortrait"));
                            bmfamily.setPhoneNO(job.getString("PhoneNO"));
                            bmfamily.setTotalIntegral(job.getInt("TotalIntegral"));
                            bmfamily.setUseTimes(job.getInt("UseTimes"));
                            bmfamily.setMaxUseNumOfTimes(job.getInt("MaxUseNumOfTimes"));
                            lsbfamily.add(bmfamily);
                        }
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }
}
