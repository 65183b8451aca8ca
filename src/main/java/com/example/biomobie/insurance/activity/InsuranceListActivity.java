/*
 * Fetches the signed-in user's insurance projects from the server and shows them in a
 * pull-to-refresh list. onCreate builds the views and adapter in init, shows a loading dialog,
 * then calls getData; pulling down or up calls getData again. getData runs an OkHttp request off
 * the main thread and uses runOnUiThread to stop the refresh spinner, close the dialog and replace
 * the contents of datas, a list the adapter shares by reference. Tapping a row opens
 * InsuranceActivity with that row's project id, R7 serial number and bill number.
 */
package com.example.biomobie.insurance.activity;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.biomobie.R;
import com.example.biomobie.insurance.adapter.InsuranceListAdapter;
import com.example.biomobie.insurance.bean.InsuranceBean;
import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.utils.SharedPreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class InsuranceListActivity extends BasActivity {
    private TextView mBack;
    private InsuranceListAdapter mInsuranceListAdapter;
    /**
     * This is the same list instance the adapter reads, and getData refills it in place, so it
     * must not be reassigned after init.
     */
    private List<InsuranceBean> datas;
    private PullToRefreshListView lv;
    private LoadDialog pd;
    private LinearLayout lin_nono;
    private TextView noDate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_list);
        init();
        // Both the failure path and the response path in getData dismiss this dialog.
        pd = new LoadDialog(this, true, "加载中...");
        pd.show();
        getData();
    }

    private void init() {
        mBack = (TextView) findViewById(R.id.back);
        lin_nono =(LinearLayout) findViewById(R.id.lin_nono);
        noDate = (TextView) findViewById(R.id.nonotext);
        lv = (PullToRefreshListView) findViewById(R.id.insurance_listview);
        // These labels go only to the end (pull-up) loading layout; the start layout keeps the
        // library's default text.
        lv.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        lv.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.data_loading));
        lv.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull-down header shows when the list was last refreshed, as an abbreviated
                // date and time in the device locale.
                String label = DateUtils.formatDateTime(InsuranceListActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up sends the same request as pull-down, so the whole list is replaced
                // rather than a page being appended.
                getData();
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        datas = new ArrayList<>();
        mInsuranceListAdapter = new InsuranceListAdapter(datas, this);
        lv.setAdapter(mInsuranceListAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(InsuranceListActivity.this,InsuranceActivity.class);
                // The click position is one greater than the index in datas, so a tap reported as
                // position 1 opens datas.get(0).
                intent.putExtra("project_num",datas.get(position - 1).getProjectId());
                intent.putExtra("R7",datas.get(position - 1).getR7SerialNumber());
                intent.putExtra("BillNo",datas.get(position - 1).getBillNo());
                startActivity(intent);
            }
        });
    }

    private void getData() {
        // The stored user id is appended to the query unchanged; an unset preference falls back to
        // the default given here.
        String phoneNameID = (String) SharedPreferencesUtils.getParam(this, "phoneNameID", "");
        String url = BasUrl.BASURL + "api/Insurance/GetProjectList_New?userId="+phoneNameID;
        //创建okHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //创建一个Request
        final Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs these callbacks on a worker thread, so every view change is posted
                // to the main thread.
                InsuranceListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lv.onRefreshComplete();
                        // The empty view appears only while the adapter has no rows, so on failure
                        // any rows loaded earlier stay visible and only the message text changes.
                        lv.setEmptyView(lin_nono);
                        noDate.setText("出错啦...");
                        pd.dismiss();
                    }
                });

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the worker thread, before switching threads, because
                // OkHttp lets string() consume a body only once.
                final String result = response.body().string();
                Log.e("getData", "onResponse: "+result);
                InsuranceListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            lv.onRefreshComplete();
                            lv.setEmptyView(lin_nono);
                            noDate.setText("暂无数据!");
                            pd.dismiss();
                            // Clearing happens before parsing, so if parseArray throws, the catch
                            // still notifies and the list shows empty with the "暂无数据!" view.
                            datas.clear();
                            datas.addAll(JSON.parseArray(result, InsuranceBean.class));
                            mInsuranceListAdapter.notifyDataSetChanged();
                        }catch (Exception e){
                            mInsuranceListAdapter.notifyDataSetChanged();
                        }

                    }
                });
            }
        });
    }
}
