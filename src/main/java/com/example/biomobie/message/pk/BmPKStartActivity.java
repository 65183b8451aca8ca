/*
 * Sets up a team PK challenge: the user picks a participant count and a period from wheel pickers,
 * ticks exactly that many team members, then posts the challenge. onCreate starts three loads: two
 * Volley requests fill the count and period options (lsp/Mlsp, lsday/Mlsday), and an
 * AsyncHttpClient request fills lsm with members whose ISWhiteUser is "0", after which a Handler
 * message builds the list adapter. The ticked member ids live in lstmer, which the row CheckBoxes,
 * the select-all toggle and the submit button all read and change. A successful launch opens
 * BmPKTeamSportActivity for result, and a RESULT_OK return from it closes this screen too.
 */
package com.example.biomobie.message.pk;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.myutils.pickview.Util;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.NoDoubleClick;
import com.example.biomobie.po.MAXType;
import com.example.biomobie.po.TeamMembers;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmPKStartActivity extends BasActivity {

    /**
     * Server codes looked up from Mlsp/Mlsday for the chosen count and period; null until a choice
     * is made, or when the chosen value has no matching entry.
     */
    private Integer pnumcode, tdaycode;
    private LinearLayout linnum, linzq;
    private TextView tvpeonum, tvday, tvcy, tvleft, tvright, tvAllcheck;
    private ListView listView;
    private BmAddTeamPKAdapter adapter;
    private SharedPreferences sp;
    private AsyncHttpClient asyncHttpClient;
    /**
     * lsp and lsday hold the numeric Values shown in the wheels, and Mlsp and Mlsday hold the same
     * entries with their Codes, appended in the same order.
     */
    ArrayList<Integer> lsp = new ArrayList<Integer>();
    ArrayList<Integer> lsday = new ArrayList<Integer>();
    ArrayList<MAXType> Mlsp = new ArrayList<MAXType>();
    ArrayList<MAXType> Mlsday = new ArrayList<MAXType>();
    /**
     * Members offered for selection; adapter positions and the keys of the adapter's checks map
     * are indexes into this list.
     */
    List<TeamMembers> lsm = new ArrayList<TeamMembers>();
    private Handler handler;
    private String TeamID;
    /**
     * Zero means nothing has been picked yet, which the submit handler rejects.
     */
    private Integer pnum = 0, tday = 0;
    /**
     * TeamPersonnelIDs currently ticked; every add is guarded by a contains check, so an id
     * appears at most once.
     */
    private List<String> lstmer = new ArrayList<String>();
    /**
     * True while the select-all label will select everything on its next tap; each tap flips it.
     */
    private boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pk_start_layout);
        sp = getSharedPreferences("phoneNameID", MODE_PRIVATE);
        Inite();
        asyncHttpClient = new AsyncHttpClient();
        GetTeamPKMaxPeopleNumberModelList();
        GetPKDaysModelList();
        GetMyTeamDetail();
        // TeamID is only read when submitting, so fetching it after the requests start is enough.
        TeamID = getIntent().getStringExtra("TeamID");
        // The member response arrives through an asynchronous callback, so this handler is in
        // place before GetMyTeamDetail sends message 0.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    // The adapter exists only once members are parsed; until then the select-all
                    // tap returns early.
                    adapter = new BmAddTeamPKAdapter();
                    listView.setAdapter(adapter);
                }
            }
        };

        linnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel lists whatever lsp holds at tap time, so it is empty if the option
                // request has not returned or failed.
                Util.alertBottomWheelOption(BmPKStartActivity.this, lsp, new Util.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        tvpeonum.setText(lsp.get(postion) + "人");
                        pnum = lsp.get(postion);
                        // GetCode matches on the text form of the value, e.g. picking 5 looks for
                        // an entry whose Value is "5" and stores its Code.
                        pnumcode = GetCode(Mlsp, pnum.toString());
                        // The counter is refreshed here as well, because the limit part depends on
                        // pnum.
                        tvcy.setText("已选" + lstmer.size() + "/" + String.valueOf(pnum));
                    }
                }, 3);
            }
        });

        linzq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.alertBottomWheelOption(BmPKStartActivity.this, lsday, new Util.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        tvday.setText(lsday.get(postion) + "天");
                        tday = lsday.get(postion);
                        tdaycode = GetCode(Mlsday, tday.toString());
                    }
                }, 3);
            }
        });

        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoDoubleClick.isFastDoubleClick()) {
                    return;
                }
                // Each selected id is wrapped as {"PersonId": id}; this list becomes
                // LaunchPKPersonIdModelList in the request body.
                List<HashMap> lsid = new ArrayList<HashMap>();
                for (String tm : lstmer) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("PersonId", tm);
                    lsid.add(hashMap);
                }

                System.out.println("选中 ID：" + lsid.toString());
                // Checks run in this order and only the first match shows a message, e.g. pnum 3
                // with two members ticked shows the mismatch toast, while pnum 0 with nothing
                // ticked passes this test and stops at the next one.
                if (lstmer.size() != pnum) {
                    Toast.makeText(BmPKStartActivity.this, "所选人员不等于参与人员", Toast.LENGTH_SHORT).show();
                } else if (pnum == 0) {
                    Toast.makeText(BmPKStartActivity.this, "请选择参与人员数量", Toast.LENGTH_SHORT).show();
                } else if (tday == 0) {
                    Toast.makeText(BmPKStartActivity.this, "请选择比赛周期", Toast.LENGTH_SHORT).show();
                } else if (lstmer.size() == 0) {
                    Toast.makeText(BmPKStartActivity.this, "请选择成员", Toast.LENGTH_SHORT).show();
                } else if (lstmer.size() < pnum) {
                    Toast.makeText(BmPKStartActivity.this, "人员未满", Toast.LENGTH_SHORT).show();
                } else if (lstmer.size() > pnum) {
                    Toast.makeText(BmPKStartActivity.this, "人员已满", Toast.LENGTH_SHORT).show();
                } else {
                    // The codes, not the displayed numbers, are sent as PersonNum and PKPeriod.
                    LaunchPK(TeamID, pnumcode, tdaycode, lsid);
                }
            }
        });

        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        tvAllcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter == null) {
                    return;
                }
                // When flag is true, the next tap selects all. The loop updates both the map and
                // lstmer; rebinding applies the map to the visible rows' CheckBoxes.
                if (flag) {
                    // The contains check keeps ids that were already ticked by hand from being
                    // added twice.
                    for (int i = 0; i < lsm.size(); i++) {
                        adapter.getIsSelected().put(i, true);
                        if (!lstmer.contains(lsm.get(i).getTeamPersonnelID())) {
                            lstmer.add(lsm.get(i).getTeamPersonnelID());
                        }
                    }
                    tvcy.setText("已选" + lstmer.size() + "/" + String.valueOf(pnum));
                    tvAllcheck.setText("取消");
                    tvAllcheck.setTextColor(Color.parseColor("#fa8f00"));
                    adapter.notifyDataSetChanged();
                    flag = false;
                } else {
                    for (int i = 0; i < lsm.size(); i++) {
                        adapter.getIsSelected().put(i, false);
                        // remove(Object) drops the member's id if present and leaves ids not in
                        // lsm untouched.
                        lstmer.remove(lsm.get(i).getTeamPersonnelID());
                    }
                    tvcy.setText("已选" + lstmer.size() + "/" + String.valueOf(pnum));
                    tvAllcheck.setText("全选");
                    tvAllcheck.setTextColor(Color.parseColor("#0a3967"));
                    adapter.notifyDataSetChanged();
                    flag = true;
                }
            }
        });

    }

    /**
     * Binds the views that onCreate's listeners use, so it has to run before they are set.
     */
    public void Inite() {
        tvpeonum = findViewById(R.id.pk_start_peonum);
        tvday = findViewById(R.id.pk_start_zhouqi);
        tvcy = findViewById(R.id.pk_start_cy);
        listView = findViewById(R.id.pk_start_listview);
        linnum = findViewById(R.id.pk_start_num_lin);
        linzq = findViewById(R.id.pk_start_zhouqi_lin);
        tvleft = findViewById(R.id.tvleft);
        tvright = findViewById(R.id.tvright);
        tvAllcheck = findViewById(R.id.allcheck);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the startActivityForResult call in LaunchPK; on RESULT_OK this
        // screen passes a "finish" extra to its own caller and closes.
        if (resultCode == RESULT_OK && requestCode == 2) {
            Intent intent = new Intent();
            intent.putExtra("finish","finish");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void GetMyTeamDetail() {
        // Members are fetched by the user id stored under "phoneNameID", or an empty id if none is
        // stored.
        String url = BasUrl.BASURL + "api/Team/GetMyTeamDetailByUserId?userId=" + sp.getString("phoneNameID", "");
        asyncHttpClient.get(this, url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Only status 200 is handled; a JSONException stops the loop before the handler
                // message, so members parsed so far stay in lsm but no adapter is built.
                if (statusCode == 200) {
                    try {
                        // TeamPerson is read as text and parsed again into an array.
                        String tps = response.getString("TeamPerson");
                        JSONArray jsonArray = new JSONArray(tps);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jtps = jsonArray.getJSONObject(i);
                            TeamMembers tm = new TeamMembers();
                            tm.setTeamVGUID(jtps.getString("TeamVGUID"));
                            tm.setTeamPersonnelID(jtps.getString("TeamPersonnelID"));
                            tm.setTeamPosition(Integer.parseInt(jtps.getString("TeamPosition")));
                            tm.setTeamPersonnelStatus(Integer.parseInt(jtps.getString("TeamPersonnelStatus")));
                            tm.setName(jtps.getString("Name"));
                            tm.setNickName(jtps.getString("NickName"));
                            tm.setHeadPortrait(jtps.getString("HeadPortrait"));
                            tm.setGender(jtps.getString("Gender"));
                            tm.setPhoneNO(jtps.getString("PhoneNO"));
                            tm.setPosition(jtps.getString("Position"));
                            tm.setTotalIntegral(Integer.parseInt(jtps.getString("TotalIntegral")));
                            tm.setRank(jtps.getString("Rank"));
                            tm.setPraiseCount(jtps.getString("PraiseCount"));
                            tm.setISPraise(jtps.getString("ISPraise"));
                            tm.setISWhiteUser(jtps.getString("ISWhiteUser"));
                            tm.setWhiteUserType(jtps.getString("WhiteUserType"));
                            // Members whose ISWhiteUser is not "0" are parsed but not added, so
                            // they never appear in the list.
                            if (jtps.getString("ISWhiteUser").equals("0")) {
                                lsm.add(tm);
                            }
                        }
                        // Message 0 makes the handler create and attach the adapter.
                        handler.sendEmptyMessage(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Linear search by Value text; returns the first matching Code, or null for an empty list or
     * when no entry matches.
     */
    public Integer GetCode(List<MAXType> lsMT, String mmt) {
        for (MAXType mt : lsMT) {
            if (mt.getValue().equals(mmt)) {
                return mt.getCode();
            }
        }
        return null;
    }

    /*        获取人员数量多选        */
    public void GetTeamPKMaxPeopleNumberModelList() {
        String url = BasUrl.BASURL + "api/TeamPK/GetTeamPKMaxPeopleNumberModelList";
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject job = jsonArray.getJSONObject(i);
                        MAXType pmp = new MAXType();
                        pmp.setCode(job.getInt("Code"));
                        pmp.setValue(job.getString("Value"));
                        // The value goes into both lists at the same index, so a wheel position in
                        // lsp maps to the same MAXType in Mlsp.
                        lsp.add(Integer.parseInt(job.getString("Value")));
                        Mlsp.add(pmp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }

    /*        获取周期多选        */
    public void GetPKDaysModelList() {
        String url = BasUrl.BASURL + "api/TeamPK/GetPKDaysModelList";
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject job = jsonArray.getJSONObject(i);
                        MAXType pmp = new MAXType();
                        pmp.setCode(job.getInt("Code"));
                        pmp.setValue(job.getString("Value"));
                        // Same pairing as the count list: lsday and Mlsday grow together, one
                        // entry per period option.
                        lsday.add(Integer.parseInt(job.getString("Value")));
                        Mlsday.add(pmp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }

    /*        发起挑战        */
    public void LaunchPK(String teamid, Integer pnum, Integer tday, List<HashMap> lst) {
        String url = BasUrl.BASURL + "api/TeamPK/LaunchPK";
        HashMap hm = new HashMap();
        hm.put("UserId", sp.getString("phoneNameID", ""));
        hm.put("TeamId", teamid);
        hm.put("PersonNum", pnum.toString());
        hm.put("PKPeriod", tday.toString());
        hm.put("LaunchPKPersonIdModelList", lst);
        JSONObject obj = new JSONObject(hm);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Either way the server's ResponseMessage is shown; only on success is the
                    // sport screen opened, with request code 2 and FromPKStart set to "stop".
                    if (jsonObject.getBoolean("IsSuccess")) {
                        Toast.makeText(BmPKStartActivity.this, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setClass(BmPKStartActivity.this, BmPKTeamSportActivity.class);
                        intent.putExtra("FromPKStart","stop");
                        startActivityForResult(intent, 2);
                    } else {
                        Toast.makeText(BmPKStartActivity.this, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Called for network or HTTP failures, which show a fixed request-failed message.
                Toast.makeText(BmPKStartActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
            }
        });
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }


    /**
     * Builds one row per member in lsm with a CheckBox; ticking a row records its position in
     * checks and its id in lstmer and refreshes the counter.
     */
    public class BmAddTeamPKAdapter extends BaseAdapter {
        private RequestQueue queue;
        private ImageLoader imageLoader;
        private LayoutInflater layoutInflater;
        /*        标识checkBox是否勾选        */
        private HashMap<Integer, Boolean> checks = new HashMap<>();

        public BmAddTeamPKAdapter() {
            // Images are loaded through the app-wide Volley queue with a BitmapCache.
            queue = BmMyApplication.getQueues();
            // Images are loaded through the app-wide Volley queue with a BitmapCache.
            imageLoader = new ImageLoader(queue, new BitmapCache());
            layoutInflater = LayoutInflater.from(BmPKStartActivity.this);
        }

        @Override
        public int getCount() {
            return lsm.size();
        }

        @Override
        public Object getItem(int i) {
            return lsm.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View contentView, ViewGroup viewGroup) {
            ViewHolder vh;
            // Recycled rows reuse the subviews cached in their ViewHolder tag instead of inflating
            // again.
            if (contentView == null) {
                vh = new ViewHolder();
                contentView = layoutInflater.inflate(R.layout.item_addchatfamily_layout, null);
                vh.head = (BmImageView) contentView.findViewById(R.id.familyitem_head);
                vh.fnickname = (TextView) contentView.findViewById(R.id.familyitem_nickname);
                vh.fjifei = (TextView) contentView.findViewById(R.id.familyitem_jifei);
                vh.fbt = (Button) contentView.findViewById(R.id.familyitem_bt);
                vh.btchoose = (CheckBox) contentView.findViewById(R.id.item_fchoose);
                contentView.setTag(vh);
            } else {
                vh = (BmPKStartActivity.BmAddTeamPKAdapter.ViewHolder) contentView.getTag();
            }
            // The position is kept as text on the CheckBox so the listener can find the member; it
            // is read back in onCheckedChanged.
            vh.btchoose.setTag("" + i);
            // setChecked runs while the listener from the row's previous binding is still
            // attached, and since the tag already holds position i, that listener acts on member
            // i.
            if (checks != null && checks.containsKey(i)) {
                vh.btchoose.setChecked(checks.get(i));
            } else {
                vh.btchoose.setChecked(false);
            }

            // A failure while filling the fields is logged and the row keeps whatever the recycled
            // view last showed.
            try {
                TeamMembers bmMyFamily = lsm.get(i);
                vh.head.setImageUrl(bmMyFamily.getHeadPortrait(), imageLoader);
                vh.fnickname.setText(bmMyFamily.getNickName());
                vh.fjifei.setText(bmMyFamily.getTotalIntegral().toString());
                vh.fbt.setText(bmMyFamily.getPosition());

            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new listener replaces the old one on every bind, so each row reacts to its current
            // position only.
            vh.btchoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int Id = Integer.parseInt(buttonView.getTag().toString());
                    if (isChecked) {
                        checks.put(Id, isChecked);
                        // An id already chosen (a reused row's listener firing again) is not added twice.
                        if (!lstmer.contains(lsm.get(Id).getTeamPersonnelID())) {
                            lstmer.add(lsm.get(Id).getTeamPersonnelID());
                        }
                        tvcy.setText("已选" + lstmer.size() + "/" + String.valueOf(pnum));
                    } else {
                        checks.remove(Id);
                        lstmer.remove(lsm.get(Id).getTeamPersonnelID());
                        tvcy.setText("已选" + lstmer.size() + "/" + String.valueOf(pnum));
                    }
                }
            });
            return contentView;
        }

        /**
         * Returns the live map, so the select-all handler writes into the same map that getView
         * reads.
         */
        public HashMap<Integer, Boolean> getIsSelected() {
            return checks;
        }

        public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
            this.checks = isSelected;
        }

        /**
         * Caches a row's subviews; the holder is stored as the row view's tag.
         */
        public class ViewHolder {
            public BmImageView head;
            public TextView fnickname, fjifei;
            public Button fbt;
            CheckBox btchoose;
        }
    }
}
