/*
 * Shows the user's notification messages in a pull-to-refresh list, fetched page by page from the
 * server and cleared on request. A pull-down resets to page 1 and empties the list, and a pull-up
 * asks for the next page. Each fetch runs on a worker thread with OkHttp, parses the JSON array
 * into NotificationModel objects and hands them to mhandler, which appends them to modelList on
 * the main thread. The adapter is built over modelList itself, so later pages only need a
 * data-set-changed call. The "clear all" button asks for confirmation in a dialog, posts a clear
 * request and, if it succeeds, starts a new refresh.
 */
package com.example.biomobie.message;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.biomobie.R;
import com.example.biomobie.adapter.BmMyNotificationMesageAdapter;
import com.example.biomobie.myutils.parse.JsonUtils;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.po.NotificationModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmNotificationShowActivity extends BasActivity {
    private PullToRefreshListView mlistview;
    private LinearLayout linnono;
    /**
     * Page index of the last requested page, starting at 1. Pull-down sets it to 1, and pull-up
     * increments it before the request, so after pages 1 and 2 a pull-up sends PageIndex 3.
     */
    private int mpage=1;
    private SharedPreferences sp;
    private BmMyNotificationMesageAdapter madapter;
    /**
     * Backing list shared with the adapter. Rows of every loaded page are appended here, and the
     * list is cleared only on pull-down.
     */
    private List<NotificationModel> modelList=new ArrayList<>();
    /**
     * Created as a field on the main thread, so handleMessage runs there and may touch views. Code
     * 18 carries a page list, code 20 reports a failed fetch, and code 19 restarts the refresh
     * after a successful clear.
     */
    private Handler mhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 18:
                    mlistview.onRefreshComplete();
                    // msg.obj is the newList built in getNotificationMessage. Appending it to the
                    // shared list is what lets the adapter show it.
                    modelList.addAll((List<NotificationModel>) msg.obj);
                    // A new adapter is built for the first page, or when none exists yet, and for
                    // later pages the existing adapter is only notified. The empty view linnono
                    // appears when the list ends up empty.
                    if(mpage==1 || madapter==null){
                        madapter=new BmMyNotificationMesageAdapter(BmNotificationShowActivity.this,modelList);
                        mlistview.setAdapter(madapter);
                        mlistview.setEmptyView(linnono);
                    }else{
                        //刷新Adapter
                        madapter.notifyDataSetChanged();
                    }
                    break;
                case 20:
                    mlistview.onRefreshComplete();
                    Toast.makeText(BmNotificationShowActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
                    break;
                case 19:
                    // Puts the list back into its refreshing state, which the pull-to-refresh
                    // library follows with the refresh callback, so page 1 is reloaded after a
                    // clear.
                    mlistview.setRefreshing();
                    break;
            }
        }
    };
    private TextView tvright;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_show);
        // This preferences file supplies the user id, under the key phoneNameID, for every request
        // in this screen.
        sp=getSharedPreferences("phoneNameID",MODE_PRIVATE);
        initView();
        // BOTH enables pull-down refresh and pull-up loading. The proxy calls with (false, true)
        // relabel only the bottom, pull-up loading layout.
        mlistview.setMode(PullToRefreshBase.Mode.BOTH);
        mlistview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        mlistview.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.data_loading));
        mlistview.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        mlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mlistview.setMode(PullToRefreshBase.Mode.BOTH);
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(BmNotificationShowActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Resets to the first page and clears the old rows before fetching, so the
                // refreshed page replaces the list instead of extending it.
                mpage=1;
                if(!modelList.isEmpty()){
                    modelList.clear();
                    madapter.notifyDataSetChanged();
                }
                getNotificationMessage(mpage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mpage++;
                getNotificationMessage(mpage);
            }
        });

        // After a 200 ms delay the list is put into its refreshing state programmatically, which
        // fires the pull-down listener and loads page 1 when the screen first opens.
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mlistview.setRefreshing(true);
            }
        },200);
    }

    public void initView(){
        TextView tvleft= (TextView) findViewById(R.id.base_topbar_left);
        TextView tvtitle= (TextView) findViewById(R.id.base_topbar_title);
        linnono= (LinearLayout) findViewById(R.id.lin_nono);
        mlistview= (PullToRefreshListView) findViewById(R.id.notifi_listview);
        tvtitle.setText(getString(R.string.string_system_message));
        tvright = (TextView) findViewById(R.id.base_topbar_right);
        tvright.setText(R.string.string_clear_all);
        tvright.setTextColor(Color.rgb(236,136,0));
        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearSystemMessageDialog();
            }
        });
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    /**
     * Runs on a new thread because execute() blocks until the response arrives, and pageIndex is
     * sent as PageIndex. The result or the failure reaches the UI only through mhandler, since
     * views must not be touched from this thread.
     */
    public void getNotificationMessage(final int pageIndex){
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                RequestBody requestbody=new FormBody.Builder()
                        .add("UserId",sp.getString("phoneNameID",""))
                        .add("PageIndex",pageIndex+"")
                        .build();
                Request request=new Request
                        .Builder()
                        .url(BasUrl.BASURL + "api/MessageNotification/GetMessageNotificationList")
                        .post(requestbody)
                        .build();
                Response response= null;
                try {
                    response = client.newCall(request).execute();
                    // The body is expected to be a bare JSON array of notifications. Any other
                    // shape throws JSONException, which is reported as failure code 20.
                    String mresponse=response.body().string();
                    JSONArray jsonArray=new JSONArray(mresponse);
                    DateFormat format=new SimpleDateFormat("yyyy-MM-dd");
                    List<NotificationModel> newList=new ArrayList<>();
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject object=jsonArray.getJSONObject(i);
                        NotificationModel nmodel=new NotificationModel();
                        nmodel.setMemberID(object.getString("MemberID"));
                        nmodel.setMessageContent(object.getString("MessageContent"));
                        nmodel.setMessageStatus(object.getInt("MessageStatus"));
                        nmodel.setVGUID(object.getString("VGUID"));
                        // VCRTTIME arrives as a date, a 'T' and a time, and the 'T' becomes a
                        // space. parse reads only the leading yyyy-MM-dd fields and ignores the
                        // rest, and format writes back just the date.
                        String VCRTTIME = object.getString("VCRTTIME").replace("T"," ");
                        nmodel.setVCRTTIME(format.format(format.parse(VCRTTIME)));
                        newList.add(nmodel);
                    }
                    // The whole page is handed over in one message, so a parse error in any single
                    // item drops the entire page and sends code 20 instead.
                    mhandler.sendMessage(mhandler.obtainMessage(18,newList));
                } catch (IOException e) {
                    e.printStackTrace();
                    mhandler.sendEmptyMessage(20);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mhandler.sendEmptyMessage(20);
                } catch (ParseException e) {
                    e.printStackTrace();
                    mhandler.sendEmptyMessage(20);
                }


            }
        }).start();
    }

    /**
     * Posts the clear-all request asynchronously. OkHttp runs the callback on its own thread, so
     * success is passed to mhandler as code 19 instead of updating the list here.
     */
    private void clearAllSystemMessage(){
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("UserId", sp.getString("phoneNameID", ""))
                .build();
        Request request = new Request
                .Builder()
                .url(BasUrl.BASURL + "api/MessageNotification/ClearMessageNotification")
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("clearAllSystemMessage","onResponse: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string().toString();
                Log.e("clearAllSystemMessage","onResponse: " + result);
                try {
                    // The response is read as a flat JSON object. The refresh is triggered only
                    // when IsSuccess is the string "true", and any parsing problem is logged and
                    // otherwise ignored.
                    Map<String,String> map = JsonUtils.getMapStr(result);
                    String  data = map.get("ResponseMessage");
                    String   status = map.get("IsSuccess");
                    Log.e("clearAllSystemMessage","isSuccess: " + status);
                    Log.e("clearAllSystemMessage","responseMessage: " + data);
                    if(status.equals("true")){
                        Message message = mhandler.obtainMessage();
                        message.what = 19;
                        mhandler.sendMessage(message);

                    }

                }catch (Exception e){
                    Log.e("clearAllSystemMessage", "error: " );
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 清空系统消息
     */
    private void showClearSystemMessageDialog() {
        // Builds a confirmation dialog from a custom layout. OK starts the clear request and
        // closes the dialog, while the other button only closes it.
        final Dialog dialogs = new Dialog(this, R.style.Theme_dialog);

        LayoutInflater mInflater = LayoutInflater.from(this);
        View view = mInflater.inflate(R.layout.dialog_clear_message, null);
        dialogs.setContentView(view);

        TextView tvmesage = (TextView) view.findViewById(R.id.tvmesage);
        Button ok = (Button) view.findViewById(R.id.ok);
        Button no = (Button) view.findViewById(R.id.no);


        tvmesage.setText(getResources().getString(R.string.clear_system_message));

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearAllSystemMessage(); //清空
                dialogs.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });

        dialogs.show();
    }

}
