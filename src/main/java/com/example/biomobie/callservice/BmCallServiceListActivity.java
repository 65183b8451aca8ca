/*
 * Fetches the customer-service agents for the user id saved in shared preferences and lists them;
 * tapping one opens a chat with that agent. onCreate reads the id, starts the fetch and binds an
 * adapter to mlist, and onRestart fetches again. The request runs on an OkHttp background thread,
 * parseJson decodes the body there, and the list is then replaced on the UI thread. A tap sends a
 * separate notification request without waiting for it, then starts ServiceChatActivity with the
 * agent's id and display name.
 */
package com.example.biomobie.callservice;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 呼叫客服展现业务列表
 */
public class BmCallServiceListActivity extends BasActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "BmCallServiceListTAG";
    private ListView mListView;
    private ServiceListAdapter mListAdapter;
    private List<ServiceListBean> mlist;
    private TextView backLeft;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_service_list);
        backLeft = (TextView) findViewById(R.id.main_btleft);
        mListView = (ListView) findViewById(R.id.team_listview);
        // With no saved id the default is an empty string, so getServiceInfo returns at once and
        // the list stays empty.
        uid = (String) SharedPreferencesUtils.getParam(this, "phoneNameID", "");
        // The fetch starts before mlist and the adapter exist. This works because its result is
        // posted to the UI thread, which runs only after onCreate returns.
        getServiceInfo();
        backLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        mlist = new ArrayList<>();
        mListAdapter = new ServiceListAdapter(mlist, this);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches whenever the screen comes back to the foreground. Because parseJson clears the
        // list first, this does not duplicate entries.
        getServiceInfo();
    }

    /**
     * Fetches only; it does nothing when there is no user id, and a network failure is just logged
     * with the list left as it was.
     */
    private void getServiceInfo() {
        if (TextUtils.isEmpty(uid))
            return;
        String url = BasUrl.BASURL + "api/ChatMessage/GetCustomerService?userid=" + uid;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().get().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's worker thread, so mlist and the adapter must not be touched
                // here.
                String result = response.body().string();
                Log.e(TAG, "onResponse: " + result);
                parseJson(result);
            }
        });
    }

    /**
     * Turns the response body into ServiceListBean objects. An empty body, a body containing the
     * not-found marker text, unparsable JSON or a null result all return early and leave the
     * current list shown.
     */
    private void parseJson(String json) {
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(json) && !json.contains("找不到资源")) {
            final List<ServiceListBean> listBeans;
            try {
                listBeans = gson.fromJson(json, new TypeToken<List<ServiceListBean>>() {
                }.getType());
            } catch (JsonParseException e) {
                Log.e(TAG, "parseJson: ", e);
                return;
            }
            // Gson's fromJson returns null for input such as a literal null, so that case is
            // skipped here.
            if (listBeans == null) {
                return;
            }
            // The adapter's list may only be changed on the UI thread, where notifyDataSetChanged
            // tells the ListView to redraw.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "run: " + listBeans);
                    // Replaces the contents rather than appending, so each fetch shows exactly the
                    // latest server list.
                    if (mlist.size() > 0) {
                        mlist.clear();
                    }
                    mlist.addAll(listBeans);
                    mListAdapter.notifyDataSetChanged();
                }
            });

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ServiceListBean bean = mlist.get(position);
        // Sent without waiting for it; the chat opens whatever that request's outcome.
        notificationService(bean);// 通知客服有用户点击聊天
        Intent intent = new Intent(this, ServiceChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PId", bean.getID());
        // The title uses the 1-based row number: tapping row 0 for nickname "Ann" gives "客服1 Ann".
        intent.putExtra("PNikname", "客服" + (position + 1) + " " + bean.getNickName());
        startActivity(intent);
    }

    private void notificationService(ServiceListBean bean) {
        // The response is only logged and a failure is ignored.
        String url = BasUrl.BASURL + "api/ChatMessage/SAVEconsult?userid=" + uid + "&customerServiceID=" + bean.getID() + "&status=0";
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().get().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e(TAG, "notificationService: " + result);
            }
        });
    }
}
