/*
 * Shows the user's health tips in a paged pull-to-refresh list and opens a tapped tip in
 * BmHeathShowActivity. GetHeathMessage posts the user ID and page number and appends the parsed
 * tips to lsmesage. The first page goes through the handler, which closes the loading dialog and
 * builds a new adapter over lsmesage, while later pages only notify the adapter. Every onResume,
 * including the first one after onCreate, clears the list and reloads page 1, so the tips refresh
 * when the user returns from the detail screen.
 */
package com.example.biomobie.message;

import com.example.biomobie.myutils.thecustom.BasUrl;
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
import com.example.biomobie.adapter.BmMyHeathMesageAdapter;
import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.po.BmHeathyMessage;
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

public class BmHeathMessageActivity extends BasActivity {
    private LinearLayout linnono;
    private TextView tvleft;
    private PullToRefreshListView listView;
    private BmMyHeathMesageAdapter mAdapter;
    private SharedPreferences sharedPreferences;

    /**
     * Tips from all pages loaded so far. The adapter holds this same list, so each clear or append
     * is followed by a notify.
     */
    private List<BmHeathyMessage> lsmesage=new ArrayList<>();
    private AsyncHttpClient asyncHttpClient;
    private Handler handler;

    /**
     * Last page requested; it is reset on resume and pull-down and advanced on pull-up.
     */
    private Integer pageNum=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences=getSharedPreferences("phoneNameID", MODE_PRIVATE);
        setContentView(R.layout.heathmessages_layout);
        linnono= (LinearLayout) findViewById(R.id.lin_nono);
        asyncHttpClient=new AsyncHttpClient();
        listView = (PullToRefreshListView) findViewById(R.id.system_rlistview);
        tvleft = (TextView) findViewById(R.id.back);
        // Dismissed when page 1 arrives or when any request fails.
        LoadDialog.show(BmHeathMessageActivity.this);
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 0 is sent only for page 1. Each time, a fresh adapter is built over the refilled
                // list, and the empty view shows linnono when no tips came back.
                if (msg.what==0){
                    LoadDialog.dismiss(BmHeathMessageActivity.this);
                    mAdapter =new BmMyHeathMesageAdapter(BmHeathMessageActivity.this,lsmesage);
                    listView.setAdapter(mAdapter);
                    listView.setEmptyView(linnono);
                }
            }
        };

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.data_loading));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(BmHeathMessageActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageNum=1;
                lsmesage.clear();
                // Clearing and then notifying keeps the adapter from drawing rows of the now empty
                // list until the reply arrives.
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                GetHeathMessage(pageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                pageNum++;
                GetHeathMessage(pageNum);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 of the pull-to-refresh list is its header, so list row i maps to
                // lsmesage index i-1.
                BmHeathyMessage heathyMessage=lsmesage.get(i-1);
                Intent intent=new Intent();
                intent.putExtra("message",heathyMessage);
                intent.setClass(BmHeathMessageActivity.this,BmHeathShowActivity.class);
                startActivity(intent);
            }
        });
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        pageNum=1;
        super.onResume();
        lsmesage.clear();
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        GetHeathMessage(pageNum);
    }

    /**
     * Posts UserId and the page number (as PageSize) and parses each returned tip, turning
     * VCRTTIME into a Date with the yyyy-MM-dd pattern. A JSONException or ParseException ends the
     * loop and keeps the tips parsed before it. In that case neither the handler nor a notify runs
     * for the page.
     */
    public void GetHeathMessage(int page){
        String url=BasUrl.BASURL + "api/Healthytips/GetHealthytipsList";
        RequestParams params=new RequestParams();
        params.put("UserId",sharedPreferences.getString("phoneNameID",""));
        params.put("PageSize",page);
        asyncHttpClient.post(url,params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode==200){
                    listView.onRefreshComplete();
                    Log.e("GetHeathMessage", "onSuccess: "+response );
                    try {
                        for (int i=0;i<response.length();i++){
                            JSONObject job=response.getJSONObject(i);
                            BmHeathyMessage bmHeathyMessage=new BmHeathyMessage();
                            bmHeathyMessage.setID(job.getString("ID"));
                            bmHeathyMessage.setTypeName(job.getString("TypeName"));
                            bmHeathyMessage.setContent(job.getString("Content"));
                            bmHeathyMessage.setPhoto(job.getString("Photo"));
                            bmHeathyMessage.setHealthytipsstatus(job.getInt("healthytipsstatus"));
                            SimpleDateFormat SimpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
                            Date date =null;
                            date=SimpleDateFormat.parse(job.getString("VCRTTIME"));
                            bmHeathyMessage.setVCRTTIME(date);
                            bmHeathyMessage.setTitle(job.getString("Title"));
                            bmHeathyMessage.setUserID(job.getString("UserID"));
                            lsmesage.add(bmHeathyMessage);
                        }
                        if (pageNum==1){
                            handler.sendEmptyMessage(0);
                        } else if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Error bodies that arrive as JSON are routed to the string variant, so both failure
            // paths stop the refresh, close the dialog and show the network toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listView.onRefreshComplete();
                LoadDialog.dismiss(BmHeathMessageActivity.this);
                Toast toast= Toast.makeText(BmHeathMessageActivity.this,R.string.string_network_connection_failed,Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

}
