/*
 * Lets the user pick a country or area dialing code. On create it downloads the full list. A
 * background callback splits it into hot entries, all under one group label, and normal entries
 * grouped by the first letter of their code. On the UI thread it then builds a parallel list of
 * section titles that drives the sticky SectionDecoration headers. A search replaces the list with
 * flat results and removes the headers. Tapping any row returns "+" plus the area code as the
 * "country" extra with RESULT_OK and closes the screen.
 */
package com.example.biomobie.guidance.activity;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.biomobie.R;
import com.example.biomobie.guidance.adapter.MyAreaCodeAdapter;
import com.example.biomobie.guidance.bean.AreaCodeBean;
import com.example.biomobie.guidance.bean.StickTitleBean;
import com.example.biomobie.guidance.customview.GloriousRecyclerView;
import com.example.biomobie.guidance.decoration.SectionDecoration;
import com.example.biomobie.myutils.thecustom.BasActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AreaCodeActivity extends BasActivity {

    private TextView back;
    private EditText search;
    private GloriousRecyclerView mRecyclerView;
    private SectionDecoration mSectionDecoration;
    private MyAreaCodeAdapter adapter;
    /**
     * Holds one StickTitleBean per row of the full list, in the same order as the adapter, so a
     * position maps directly to its group label. setPullAction rebuilds it.
     */
    private List<StickTitleBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_code);
        initView();
        initData();
    }

    private void initView() {
        mRecyclerView = (GloriousRecyclerView) findViewById(R.id.recycler_view);
        back = (TextView) findViewById(R.id.back);
        search = (EditText) findViewById(R.id.area_code_search);
        // A span count of 1 lays the items out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.requestFocus();//请求焦点

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action starts a query. Returning false leaves the action
                // unconsumed, so the system's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchAreaCode();
                }
                return false;
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initData() {
        getDataFromNet();
    }


    private void getDataFromNet() {
        String url = BasUrl.BASURL + "api/UserAccount/GetCountry_area_code";
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        // OkHttp calls these callbacks on a background thread, which is why the toast and all view
        // changes are posted with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AreaCodeActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body. Parsing runs on this background thread, and only
                // the view work is posted to the UI thread.
                String json = response.body().string();
                processData(json);
            }
        });
    }

    private void processData(String json) {
        /**
         * 进行json数据的解析
         */
        if (json.contains("找不到与请求")){
            return;
        }
        // The response is an object whose two string fields each hold a JSON array, and each array
        // is parsed on its own. A null list from either one is skipped below.
        JSONObject jsonObject = JSON.parseObject(json);
        String HotCountry_area_code = jsonObject.getString("HotCountry_area_code");//热门国家和地区的数据
        String Country_area_code = jsonObject.getString("Country_area_code");//普通国家的信息

        List<AreaCodeBean> HotCountry_area_codeList = JSON.parseArray(HotCountry_area_code,AreaCodeBean.class);//热门国家和地区的信息解析
        if (HotCountry_area_codeList !=null && HotCountry_area_codeList.size() >0){
            for (int i=0;i<HotCountry_area_codeList.size();i++){
                // Every hot entry's code is overwritten with the same label, so all of them fall
                // in one group. The dialing number is kept separately in area_code.
                HotCountry_area_codeList.get(i).setCode("热门国家和地区");
            }
        }
        List<AreaCodeBean> Country_area_codeList = JSON.parseArray(Country_area_code,AreaCodeBean.class);//普通国家的信息的解析
        if (Country_area_codeList != null && Country_area_codeList.size()>0){
            for (int i=0;i<Country_area_codeList.size();i++){
                AreaCodeBean bean = Country_area_codeList.get(i);
                // Only the first character of each normal entry's code is kept. For example, every
                // code starting with "B" becomes "B", so consecutive entries with that letter
                // share one group.
                String code = bean.getCode().charAt(0)+"";
                bean.setCode(code);
            }
        }
        // Hot entries come first, so their group leads the list. The same combined list feeds both
        // dataList and the adapter, which keeps their positions aligned.
        final List<AreaCodeBean> comingslist=new ArrayList<AreaCodeBean>();
        if (HotCountry_area_codeList != null) {
            comingslist.addAll(HotCountry_area_codeList);
        }
        if (Country_area_codeList != null) {
            comingslist.addAll(Country_area_codeList);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPullAction(comingslist);//设置吸顶等参数
                // Both callbacks give the row's group label for a position, or "-1" when the label
                // is null.
                mSectionDecoration = new SectionDecoration(dataList, AreaCodeActivity.this, new SectionDecoration.DecorationCallback() {
                    @Override
                    public String getGroupId(int position) {
                        if (dataList.get(position).getName() != null) {
                            return dataList.get(position).getName();
                        }
                        return "-1";
                    }

                    @Override
                    public String getGroupFirstLine(int position) {
                        if (dataList.get(position).getName() != null) {
                            return dataList.get(position).getName();
                        }
                        return "-1";
                    }
                });
                mRecyclerView.addItemDecoration(mSectionDecoration);
                adapter = new MyAreaCodeAdapter(AreaCodeActivity.this, comingslist);
                mRecyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new MyAreaCodeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClickListener(int positon, AreaCodeBean areaCodeBean) {
                        // The result is "+" joined with the area code. An area code of 86, for
                        // example, is returned as "+86".
                        setResult(RESULT_OK,new Intent().putExtra("country","+"+areaCodeBean.getArea_code()));
                        finish();
                    }
                });
            }
        });
    }

    private void setPullAction(List<AreaCodeBean> comingslist) {
        dataList = new ArrayList<>();
        for (int i = 0; i < comingslist.size(); i++) {
            //设置名称tab 属性的地方
            StickTitleBean nameBean = new StickTitleBean();
            String name0 = comingslist.get(i).getCode();
            nameBean.setName(name0);
            dataList.add(nameBean);
        }
    }

    private void searchAreaCode() {
        String param = search.getText().toString();
        // An empty query sends no request and leaves the current list as it is.
        if (TextUtils.isEmpty(param)){
            return;
        }
        // The builder encodes the typed text as the selectdata query parameter.
        HttpUrl url = HttpUrl.parse(BasUrl.BASURL + "api/UserAccount/GetCountry_area_code_select")
                .newBuilder()
                .addQueryParameter("selectdata", param)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().get().url(url).build();
        Call call  = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                parseSearchData(result);
            }
        });
    }

    private void parseSearchData(String result) {
        // The same not-found text check as the full load: the current list is kept.
        if (result.contains("找不到与请求")){
            return;
        }
        // Search results are a bare JSON array, and no group labels are assigned to them.
        final List<AreaCodeBean> list = JSON.parseArray(result,AreaCodeBean.class);
        if (list == null){
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The headers are removed because dataList was built for the full list and its
                // positions no longer match the search results.
                mRecyclerView.removeItemDecoration(mSectionDecoration);//移除吸顶分组标题
                adapter = new MyAreaCodeAdapter(AreaCodeActivity.this, list);
                mRecyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new MyAreaCodeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClickListener(int positon, AreaCodeBean areaCodeBean) {
                        setResult(RESULT_OK,new Intent().putExtra("country","+"+areaCodeBean.getArea_code()));
                        finish();
                    }
                });
            }
        });
    }

}
