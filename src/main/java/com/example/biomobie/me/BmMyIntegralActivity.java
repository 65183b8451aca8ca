/*
 * Shows the current user's points: the total comes from the local database, and the list of point
 * records comes from the server. Both use the user id stored under "phoneNameID" in the
 * preferences file of the same name. onCreate opens the DAO, reads the total, shows the loading
 * dialog, queues a Volley request and sets the total text. The success callback parses each
 * record, binds the adapter and dismisses the dialog; the error callback dismisses it and shows a
 * toast. The DAO stays open until onDestroy closes it.
 */
package com.example.biomobie.me;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.example.biomobie.R;
import com.example.biomobie.adapter.BmHealthPointAdapter;
import com.example.biomobie.dao.BmToalINtegralDAO;
import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmMyIntegral;
import com.example.biomobie.po.TotalIntegral;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分
 *
 */
public class BmMyIntegralActivity extends BasActivity {

    /**
     * Preferences file "phoneNameID" holding the user id under the key of the same name; an empty
     * string is used when it is absent.
     */
    private SharedPreferences sharedPreferences;
    private BmHealthPointAdapter bmjfAdapter;//积分列表适配器
    private TextView tvback;//返回
    private TextView tvshow;//详情
    private TextView tvJFnum;
    private TextView exchange;
    //创建集合
    private List<BmMyIntegral> lsjf = new ArrayList<>();
    private ListView listView;
    /**
     * Opened in onCreate and closed in onDestroy.
     */
    private BmToalINtegralDAO toalINtegralDAO;
    private TotalIntegral totalIntegral;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        setContentView(R.layout.myjifen_layout);
        tvback = (TextView) findViewById(R.id.back);
        tvshow = (TextView) findViewById(R.id.myjifei_tvshow);
        tvJFnum = (TextView) findViewById(R.id.myjifei_tvnum);
        exchange = (TextView) findViewById(R.id.exchange);
        listView = (ListView) findViewById(R.id.myjifei_listView);
        //积分对象
        toalINtegralDAO = new BmToalINtegralDAO(this);
        //根据用户ID查找总积分数
        totalIntegral = toalINtegralDAO.findById(sharedPreferences.getString("phoneNameID", ""));
        // Shown before the request is queued; each of the two Volley callbacks dismisses it.
        LoadDialog.show(this);
        //求用户的积分详情

        GetUserIntegralRecord();
        // The request is asynchronous, so this total comes from the local DAO and is set before
        // any server records arrive.
        tvJFnum.setText(totalIntegral.getIntergral().toString());

        //======================================================
        tvback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the points detail screen.
        tvshow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BmMyIntegralActivity.this, BmIntegralshowActivity.class);
                startActivity(intent);
            }
        });
        // Opens the points exchange screen.
        exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BmMyIntegralActivity.this, BmIntegralExchangeActivity.class);
                startActivity(intent);
            }
        });


    }

    protected void onDestroy() {
        super.onDestroy();
        // Releases the DAO opened in onCreate.
        toalINtegralDAO.Close();
    }

    //求用户的积分详情（这个是详情）
    public void GetUserIntegralRecord() {

       // GET request with the user id added to the query string as it stands; with no stored id it
       // ends in "userId=".
       String url = BasUrl.BASURL + "api/Integral/GetUserIntegralRecord?userId=" + sharedPreferences.getString("phoneNameID", "");
        JsonArrayRequest JsonArrayRequest1 = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                try {
                    //循环 解析
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject job = jsonArray.getJSONObject(i);
                        BmMyIntegral jf = new BmMyIntegral();
                        jf.setID(job.getString("ID"));
                        jf.setIntegral(job.getInt("Integral"));
                        jf.setIntegralSource(job.getInt("IntegralSource"));
                        jf.setIntegralSourceName(job.getString("IntegralSourceName"));
                        jf.setRemark(job.getString("Remark"));
                        String vcrtime = job.getString("VCRTTIME");
                        String vmdftime = job.getString("VMDFTIME");
                        // The "T" between date and time is replaced by a space to fit the pattern
                        // below; DateFormat.parse(String) ignores any text after the seconds.
                        String s1 = vcrtime.replaceAll("T", " ");
                        vmdftime = vmdftime.replaceAll("T", " ");
                        // A new formatter is made for each record, so nothing is shared between
                        // parses.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date vcrdate = simpleDateFormat.parse(s1);
                        Date vmddate = simpleDateFormat.parse(vmdftime);
                        jf.setVCRTTIME(vcrdate);
                        jf.setVMDFTIME(vmddate);
                        jf.setVCRTUSER(job.getString("VCRTUSER"));
                        jf.setVGUID(job.getString("VGUID"));
                        jf.setVMDFUSER(job.getString("VMDFUSER"));
                        jf.setName(job.getString("Name"));
                        jf.setPhoneNO(job.getString("PhoneNO"));

                        lsjf.add(jf);
                    }
                    //创建适配器对象并绑定数据
                    bmjfAdapter = new BmHealthPointAdapter(BmMyIntegralActivity.this, lsjf);
                    listView.setAdapter(bmjfAdapter);
                    LoadDialog.dismiss(BmMyIntegralActivity.this);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or server error the list stays empty and the failure string is
                // shown.
                LoadDialog.dismiss(BmMyIntegralActivity.this);
                Toast.makeText(BmMyIntegralActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
            }
        });
        // Volley sends the request in the background and delivers both callbacks on the main
        // thread.
        BmMyApplication.getQueues().add(JsonArrayRequest1);
    }
}
