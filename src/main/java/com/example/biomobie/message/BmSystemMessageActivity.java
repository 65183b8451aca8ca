/*
 * Lists system messages in a pull-to-refresh list, loading pages from the server with
 * AsyncHttpClient, and opens BmSystemShowActivity for a tapped message. onResume and pull-down
 * both reset to page 1 and clear lsmesage before fetching, while pull-up asks for the next page.
 * Parsed messages are appended to lsmesage, which the adapter wraps. The first page, or any page
 * arriving while no adapter exists, goes through handler message 0, which builds the adapter and
 * dismisses the loading dialog shown in onCreate. Later pages just notify the adapter.
 */
package com.example.biomobie.message;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.biomobie.R;
import com.example.biomobie.adapter.BmMySystemMesageAdapter;
import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.po.BmSystemMessage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmSystemMessageActivity extends BasActivity {
    private AsyncHttpClient asyncHttpClient;
    private PullToRefreshListView listView;
    private TextView tvleft;
    private Handler handler;
    private BmMySystemMesageAdapter mAdapter;
    private LinearLayout linnono;
    private List<BmSystemMessage> lsmesage = new ArrayList<BmSystemMessage>();
    /**
     * Current page number, sent to the server as PageSize. Pull-up increments it before
     * requesting, so after page 1 the next pull-up asks for page 2.
     */
    private Integer pageNum = 1;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        setContentView(R.layout.systemmessages_layout);
        LoadDialog.show(this);
        asyncHttpClient = new AsyncHttpClient();
        linnono = (LinearLayout) findViewById(R.id.lin_nono);
        listView = (PullToRefreshListView) findViewById(R.id.system_rlistview);
        tvleft = (TextView) findViewById(R.id.back);
        // Message 0 is the only code handled. It wraps lsmesage in a new adapter, sets the empty
        // view and dismisses the load dialog.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    mAdapter = new BmMySystemMesageAdapter(BmSystemMessageActivity.this, lsmesage);
                    listView.setAdapter(mAdapter);
                    listView.setEmptyView(linnono);
                    LoadDialog.dismiss(BmSystemMessageActivity.this);
                }

            }
        };

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The (false, true) proxy changes only the labels of the bottom, pull-up loading layout.
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.data_loading));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        // 上拉加载/下拉刷新监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(BmSystemMessageActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Starts again from page 1 and empties the shared list, so the refreshed data
                // replaces the old rows. The null check covers a pull-down before any page has
                // built the adapter.
                pageNum = 1;
                lsmesage.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                GetSystemMessage(pageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum++;
                GetSystemMessage(pageNum);
            }
        });

        // 条目点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header row as position 0, so position 1 is
                // the first message. The message travels as a serializable extra under the key
                // Smessage, which BmSystemShowActivity reads.
                BmSystemMessage message = lsmesage.get(position - 1);
                Intent intent = new Intent();
                intent.putExtra("Smessage", message);
                intent.setClass(BmSystemMessageActivity.this, BmSystemShowActivity.class);
                startActivity(intent);
            }
        });


        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        // Runs after onCreate and again each time the screen returns, for example from the detail
        // view. The list is therefore reloaded from page 1 every time, and this is also the first
        // load.
        super.onResume();
        pageNum = 1;
        lsmesage.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        GetSystemMessage(pageNum);
    }

    /**
     * 查询系统消息
     */
    public void GetSystemMessage(Integer page) {
        // Posts UserId and the page number. loopj delivers the callbacks on the main thread, so
        // the list and the adapter are updated directly inside them.
        String url = BasUrl.BASURL + "api/SystemMessage/GetSystemMessageList";
        RequestParams params = new RequestParams();
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        params.put("PageSize", page);
        asyncHttpClient.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("GetSystemMessage","onSuccess: " + response);
                // Only a 200 response holding a JSON array is handled. Each item becomes a
                // BmSystemMessage appended to lsmesage.
                if (statusCode == 200) {
                    try {
                        listView.onRefreshComplete();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject job = response.getJSONObject(i);
                            BmSystemMessage bmSystemMessage = new BmSystemMessage();
                            bmSystemMessage.setID(job.getString("ID"));
                            bmSystemMessage.setTypeName(job.getString("TypeName"));
                            bmSystemMessage.setContent(job.getString("Content"));
                            bmSystemMessage.setSource(job.getString("Source"));
                            bmSystemMessage.setSystemmessagestatus(job.getInt("systemmessagestatus"));
                            // VCRTTIME is parsed with only the yyyy-MM-dd pattern, so any trailing
                            // time text is ignored and the Date holds the start of that day.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = simpleDateFormat.parse(job.getString("VCRTTIME"));
                            bmSystemMessage.setVCRTTIME(date);
                            bmSystemMessage.setVGUID(job.getString("VGUID"));
                            bmSystemMessage.setTitle(job.getString("Title"));
                            bmSystemMessage.setUserID(job.getString("UserID"));
                            lsmesage.add(bmSystemMessage);
                        }
                        // Same choice as in showLoadedMessages: build the adapter through the
                        // handler for page 1 or when none exists, otherwise just notify it.
                        if (pageNum == 1 || mAdapter == null) {
                            handler.sendEmptyMessage(0);
                        } else {
                            //刷新Adapter
                            mAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Items parsed before the failing one stay in lsmesage and are still
                        // displayed.
                        showLoadedMessages();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        showLoadedMessages();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listView.onRefreshComplete();
                LoadDialog.dismiss(BmSystemMessageActivity.this);
                Toast.makeText(BmSystemMessageActivity.this, R.string.string_network_connection_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listView.onRefreshComplete();
                LoadDialog.dismiss(BmSystemMessageActivity.this);
                Toast.makeText(BmSystemMessageActivity.this, R.string.string_network_connection_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listView.onRefreshComplete();
                LoadDialog.dismiss(BmSystemMessageActivity.this);
                Toast.makeText(BmSystemMessageActivity.this, R.string.string_network_connection_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Display step used by the catch blocks, so that a partly parsed page still reaches the screen
     * and the loading dialog is dismissed on page 1.
     */
    private void showLoadedMessages() {
        if (pageNum == 1 || mAdapter == null) {
            handler.sendEmptyMessage(0);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

}
