/*
 * Lets the user pick hobbies from the server's full list and save the chosen set. onCreate loads
 * the local user record, reads the hobbies currently in use from the Intent, shows a loading
 * dialog and starts getHobbys. Its Volley response fills lshob and posts message 291 to handler,
 * which builds one CheckBox per hobby, pre-checks the boxes whose names match a used hobby and
 * seeds lismap with them. Checking or unchecking a box later adds or removes that hobby's map in
 * lismap, and the right button sends lismap through saveHobbys.
 */
package com.example.biomobie.myinfo;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.dao.BmMyInfoDAO;
import com.example.biomobie.dao.IBmMyInfoDAO;
import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.NoDoubleClick;
import com.example.biomobie.po.BmMyInfo;
import com.example.biomobie.po.Hobbies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改兴趣
 */
public class BmUpdateHobbyActivity extends BasActivity {

    /**
     * Hobbies the user already has, passed in by the caller under the extra key lsusehob; they are
     * matched to boxes by name, not by code.
     */
    private List<com.example.biomobie.po.Hobbies> lsusehob;
    private SharedPreferences sharedPreferences;
    /**
     * Full hobby list from the server, index-aligned with the CheckBox array, so box i and
     * lshob.get(i) describe the same hobby.
     */
    private List<Hobbies> lshob = new ArrayList<Hobbies>();
    /**
     * Selection to submit: one map per checked hobby, with keys UserId, HobbiesCode (as a string)
     * and HobbiesName.
     */
    private List<HashMap> lismap = new ArrayList<HashMap>();
    private BmMyInfo bm;
    private IBmMyInfoDAO bmMyInfoDAO;
    private TextView left, right;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hob_layout);
        right = (TextView) findViewById(R.id.tvright);
        left = (TextView) findViewById(R.id.tvleft);
        sharedPreferences = getSharedPreferences("phoneNameID", MODE_PRIVATE);
        bmMyInfoDAO = new BmMyInfoDAO(this);
        // The preferences file and the key are both phoneNameID; the stored value selects the
        // local user record whose id is sent with each hobby.
        bm = bmMyInfoDAO.findById(sharedPreferences.getString("phoneNameID", ""));
        LoadDialog.show(this);
        lsusehob = (List<com.example.biomobie.po.Hobbies>) getIntent().getSerializableExtra("lsusehob");
        // The thread only enqueues the request; Volley delivers the response on the main thread
        // after onCreate has returned, and by then handler below is assigned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getHobbys();
            }
        }).start();
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 291 is the message code getHobbys sends once lshob is filled.
                if (msg.what == 291) {
                    LoadDialog.dismiss(BmUpdateHobbyActivity.this);
                    //全部兴趣
                    RelativeLayout relayout = (RelativeLayout) findViewById(R.id.hob_kong);
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int width = dm.widthPixels;
                    int heightPixels = dm.heightPixels;
                    final CheckBox[] Btn = new CheckBox[lshob.size()];
                    Hobbies fcus;
                    int j = -1;
                    for (int i = 0; i < lshob.size(); i++) {
                        Btn[i] = new CheckBox(BmUpdateHobbyActivity.this);
                        Btn[i].setId(i);
                        fcus = lshob.get(i);
                        Btn[i].setButtonDrawable(R.color.no);
                        Btn[i].setGravity(Gravity.CENTER);
                        Btn[i].setText(fcus.getHobbiesName());
                        Btn[i].setBackground(getResources().getDrawable(R.drawable.btgrod));
                        // Boxes are placed three per row using absolute margins. With width 1080,
                        // each box is (1080-50)/3 = 343 wide and 343/4+12 = 97 high; i=4 falls in
                        // column 1 with leftMargin (343+20)*1+12 = 375, and in row j=1 with
                        // topMargin (85+24)*1+12 = 121.
                        RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams((width - 50) / 3, (width - 50) / 3 / 4 + 12);
                        // j starts at -1 and rises at each i that is a multiple of 3, so it is the
                        // row index: 0 for i=0..2 and 1 for i=3..5.
                        if (i % 3 == 0) {
                            j = j + 1;
                        }
                        btParams.leftMargin = ((width - 50) / 3 + 20) * (i % 3) + 12;
                        btParams.rightMargin = 12;
                        btParams.topMargin = ((width - 50) / 3 / 4 + 24) * j + 12;
                        relayout.addView(Btn[i], btParams);
                    }
                    //使用中的兴趣
                    for (Hobbies aub : lsusehob) {
                        String name = aub.getHobbiesName();
                        for (CheckBox cb : Btn) {
                            if (cb.getText().toString().equals(name)) {
                                cb.setChecked(true);
                                cb.setBackgroundResource(R.drawable.btend);
                                cb.setTextColor(Color.WHITE);
                            }
                        }
                    }
                    // The tag carries the index, so the listener can find both the box and its
                    // lshob entry.
                    for (int k = 0; k < Btn.length; k++) {
                        Btn[k].setTag(k);
                        Btn[k].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                int i = (Integer) compoundButton.getTag();
                                String smsg = Btn[i].getText().toString();
                                // A new map is built on each change; HashMap equality compares
                                // entries, so the remove below drops an earlier map holding the
                                // same three values.
                                HashMap<String, String> hmap = new HashMap<String, String>();
                                Hobbies fsb = new Hobbies();
                                fsb.setHobbiesCode(lshob.get(i).getHobbiesCode());
                                fsb.setHobbiesName(smsg);
                                fsb.setUserId(bm.getUseid());
                                hmap.put("UserId", bm.getUseid());
                                hmap.put("HobbiesCode", lshob.get(i).getHobbiesCode() + "");
                                hmap.put("HobbiesName", smsg);
                                if (b) {
                                    Btn[i].setBackgroundResource(R.drawable.btend);
                                    Btn[i].setTextColor(getResources().getColor(R.color.colocWhite));
                                    lismap.add(hmap);
                                    Btn[i].setChecked(true);
                                    System.out.println(smsg);
                                } else {
                                    lismap.remove(hmap);
                                    Btn[i].setBackgroundResource(R.drawable.btgrod);
                                    Btn[i].setTextColor(getResources().getColor(R.color.dark));
                                    Btn[i].setChecked(false);
                                }
                            }
                        });
                    }
                    // Seeds lismap with the boxes pre-checked from lsusehob, so a save without
                    // changes resubmits the current set.
                    for (int k = 0; k < Btn.length; k++) {
                        String smsg = Btn[k].getText().toString();
                        //判断按钮是否被选中
                        if (Btn[k].isChecked()) {
                            Btn[k].setBackgroundResource(R.drawable.btend);
                            Btn[k].setTextColor(getResources().getColor(R.color.colocWhite));
                            HashMap<String, String> hmap = new HashMap<String, String>();
                            hmap.put("UserId", bm.getUseid());
                            hmap.put("HobbiesCode", lshob.get(k).getHobbiesCode() + "");
                            hmap.put("HobbiesName", smsg);
                            lismap.add(hmap);
                        }
                    }

                }
            }
        };
        //保存兴趣
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores the tap when NoDoubleClick reports it as a fast double click.
                if (NoDoubleClick.isFastDoubleClick()){
                    return;
                }
                saveHobbys(lismap);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the DAO opened in onCreate.
        bmMyInfoDAO.close();
    }

    /**
     * 获取所有兴趣
     */
    public void getHobbys() {
        // GETs the full hobby list as a JSON array; each element must carry an int HobbiesCode and
        // a HobbiesName.
        String url = BasUrl.BASURL + "api/UserAccount/GetAllHobbies";
        JsonArrayRequest JsonArrayRequest1 = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                // A fresh list replaces the old one, so a repeated response does not duplicate
                // entries.
                lshob = new ArrayList<Hobbies>();
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject job = jsonArray.getJSONObject(i);
                        Hobbies hob = new Hobbies();
                        hob.setHobbiesCode(job.getInt("HobbiesCode"));
                        hob.setHobbiesName(job.getString("HobbiesName"));
                        lshob.add(hob);
                    }
                    // The message is sent only after every element has parsed; a JSONException
                    // skips it, and no boxes are built.
                    handler.sendEmptyMessage(291);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("获取兴趣返回的信息：》》》》》》》》" + jsonArray.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or server error the dialog closes and a toast is shown; lshob stays
                // as it was.
                LoadDialog.dismiss(BmUpdateHobbyActivity.this);
                Toast.makeText(BmUpdateHobbyActivity.this, R.string.string_loading_failed, Toast.LENGTH_SHORT).show();
            }
        });
        BmMyApplication.getQueues().add(JsonArrayRequest1);
    }

    /**
     * 保存兴趣
     *
     * @param lis
     */
    public void saveHobbys(List<HashMap> lis) {
        // POSTs the selection wrapped under VHobbiesModel, e.g. {"VHobbiesModel":[{"UserId":...,
        // "HobbiesCode":"3", "HobbiesName":...}]}; an empty list sends an empty array.
        String url = BasUrl.BASURL + "api/UserAccount/ChangeUserHobbies";
        HashMap<String, List> shm = new HashMap<String, List>();
        shm.put("VHobbiesModel", lis);
        JSONObject object = new JSONObject(shm);
        System.out.println("提交的兴趣：》》》》》》》》" + object.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // The screen closes only when IsSuccess is true; false, or a request error,
                    // leaves it open with a change-failed toast.
                    boolean flag = jsonObject.getBoolean("IsSuccess");
                    if (flag == true) {
                        Toast.makeText(BmUpdateHobbyActivity.this, R.string.string_save_success, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(BmUpdateHobbyActivity.this, R.string.string_change_failed, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(BmUpdateHobbyActivity.this, R.string.string_change_failed, Toast.LENGTH_SHORT).show();
            }
        });
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }
}
