/*
 * Lets the user accept a team match challenge by picking exactly the required number of their own
 * team members and posting that choice. onCreate starts two requests. GetMyTeamDetail fills lsm
 * and sends message 17, which builds the list adapter. GetTeamPKBasicModel fills tps and sends
 * message 34, which shows the required headcount and days. Both routes reach the UI through
 * handler, which is assigned later in onCreate, so this relies on the responses arriving after
 * onCreate returns. Ticked rows are tracked twice, by position in the adapter's checkpos and by
 * member ID in lstmer, and the submit button checks lstmer against pnum before calling
 * AcceptTeamPk.
 */
package com.example.biomobie.message.pk;

import com.example.biomobie.myutils.thecustom.BasUrl;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.NoDoubleClick;
import com.example.biomobie.po.TeamMembers;
import com.example.biomobie.po.TeamPKReciveShow;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmPKReciveActivity  extends BasActivity{

    /**
     * Holds the "phoneNameID" entry, which every request sends as the user ID, or an empty string
     * if it is absent.
     */
    private SharedPreferences sp;
    private AsyncHttpClient asyncHttpClient;
    private Handler handler;
    /**
     * Members shown in the list, holding only those whose ISWhiteUser is "0"; list index equals
     * adapter position and checkpos key.
     */
    List<TeamMembers> lsm=new ArrayList<TeamMembers>();

    private BmAddTeamPKAdapter adapter;
    private TextView tvtitle,tvright,tvleft;

    private TextView tvpeonum,tvday,tvcy,tvAllcheck;
    private ListView listView;
    /**
     * Required number of participants; it stays 0 until message 34 arrives, and submit refuses
     * while it is 0.
     */
    private Integer pnum=0;
    /**
     * TeamPersonnelID values of the currently ticked members, in tick order; its size drives the
     * "已选n/pnum" counter and the submit check.
     */
    private List<String> lstmer=new ArrayList<String>();
    private String TeamPKId;
    private TeamPKReciveShow tps;
    /**
     * True when the next tap on tvAllcheck should select everyone, false when it should clear;
     * flipped on each tap.
     */
    private boolean flag=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pk_start_layout);
        sp=getSharedPreferences("phoneNameID",MODE_PRIVATE);

        // Views must be bound before the title is set and before any callback or listener touches
        // them.
        Inite();
        tvtitle.setText("接受比赛");
        asyncHttpClient=new AsyncHttpClient();
        GetMyTeamDetail();

        // Read after the team request starts but before GetTeamPKBasicModel, which needs this ID,
        // and before AcceptTeamPk, which reuses it.
        TeamPKId=getIntent().getStringExtra("TeamPKId");

        GetTeamPKBasicModel(TeamPKId);


        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 17 means lsm is filled; a fresh adapter is created, so tvAllcheck stays
                // inert until this point.
                if(msg.what==17){
                    adapter=new BmAddTeamPKAdapter();
                    listView.setAdapter(adapter);
                }

                if(msg.what==34){
                    // Throws NumberFormatException if the server's TeamPKPeopleNumber is not an
                    // integer string; for "3" the counter reads "已选0/3".
                    pnum=Integer.parseInt(tps.getTeamPKPeopleNumber());
                    tvpeonum.setText(pnum.toString());
                    tvday.setText(tps.getTeamPKDays());

                    tvcy.setText("已选0/"+String.valueOf(pnum));
                }
            }
        };


        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NoDoubleClick.isFastDoubleClick()) {
                    return;
                }

                // Each ticked ID becomes its own map {"PersonId": id}, the shape sent as
                // LaunchPKPersonIdModelList.
                List<HashMap> lsid=new ArrayList<HashMap>();
                for(String tm:lstmer){
                    HashMap<String,String> hashMap=new HashMap<String, String>();
                    hashMap.put("PersonId",tm);
                    lsid.add(hashMap);
                }

                System.out.println("选中 ID："+lsid.toString());

                // Rejects while match info is missing (pnum 0) or the count differs; e.g. pnum 3
                // with 2 ticked, or 5 after select-all, both show this toast.
                if(pnum==0||lstmer.size()!=pnum){
                    Toast.makeText(BmPKReciveActivity.this, "所选人员不等于参与人员", Toast.LENGTH_SHORT).show();
                }else if(lstmer.size()<pnum){
                    Toast.makeText(BmPKReciveActivity.this, "人员未满", Toast.LENGTH_SHORT).show();
                }else{
                    AcceptTeamPk(TeamPKId,lsid);
                }
            }
        });

        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        tvAllcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select-all does nothing before message 17 has built the adapter.
                if(adapter==null){
                    return;
                }
                // Selects every listed member regardless of pnum, rebuilding lstmer from scratch
                // so IDs are not doubled; with 5 members and pnum 3 the counter shows 已选5/3.
                if(flag){
                    lstmer.clear();
                    for (int i = 0; i < lsm.size(); i++) {
                        adapter.getIsSelected().put(i, true);
                        lstmer.add(lsm.get(i).getTeamPersonnelID());
                    }
                    tvcy.setText("已选"+lstmer.size()+"/"+pnum);
                    tvAllcheck.setText("取消");
                    tvAllcheck.setTextColor(Color.parseColor("#fa8f00"));

                    // The redraw restores checkbox states from checkpos with listeners detached,
                    // so lstmer is not changed a second time by the redraw.
                    adapter.notifyDataSetChanged();
                    flag=false;
                }else{
                    lstmer.clear();
                    for (int i = 0; i < lsm.size(); i++) {
                        // Stores false rather than removing the key; getView treats both the same,
                        // as unchecked.
                        adapter.getIsSelected().put(i, false);
                    }
                    tvcy.setText("已选"+lstmer.size()+"/"+pnum);
                    tvAllcheck.setText("全选");
                    tvAllcheck.setTextColor(Color.parseColor("#0a3967"));

                    adapter.notifyDataSetChanged();
                    flag=true;
                }
            }
        });

    }



    /**
     * Binds the header, counter and list views; must run before any code that uses these fields.
     */
    public void Inite(){
        tvpeonum=findViewById(R.id.pk_start_peonum);
        tvday=findViewById(R.id.pk_start_zhouqi);
        tvcy=findViewById(R.id.pk_start_cy);
        listView=findViewById(R.id.pk_start_listview);
        tvleft = (TextView) findViewById(R.id.tvleft);
        tvright = (TextView) findViewById(R.id.tvright);
        tvtitle = (TextView) findViewById(R.id.mteam_centtitle);
        tvAllcheck=(TextView) findViewById(R.id.allcheck);
    }


    public void GetMyTeamDetail() {
        // GET with the user ID in the query string; the response's TeamPerson holds the member
        // array.
        String url = BasUrl.BASURL + "api/Team/GetMyTeamDetailByUserId?userId="+sp.getString("phoneNameID","");

        asyncHttpClient.get(BmPKReciveActivity.this, url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    try {
                        String tps=response.getString("TeamPerson");
                        // getString yields the array's JSON text whether it arrives as a nested
                        // array or as a string, and it is parsed again here.
                        JSONArray jsonArray=new JSONArray(tps);

                        // A missing field throws JSONException, which abandons the remaining
                        // members and skips message 17, so no list appears.
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jtps=jsonArray.getJSONObject(i);

                            TeamMembers tm=new TeamMembers();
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

                            // Members with ISWhiteUser other than "0" are left out of lsm and
                            // therefore out of every position and selection.
                            if(jtps.getString("ISWhiteUser").equals("0")){//0-否
                                lsm.add(tm);
                            }

                        }

                        handler.sendEmptyMessage(17);

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

            }
        });
    }



    //-------------------------------------------------------------------------------------------适配器
    public class BmAddTeamPKAdapter extends BaseAdapter{
        private RequestQueue queue;
        private com.android.volley.toolbox.ImageLoader imageLoader;
        private LayoutInflater layoutInflater;

        /**
         * Uses the application-wide Volley queue, with a BitmapCache-backed ImageLoader for the
         * head images.
         */
        public BmAddTeamPKAdapter(){
            queue = BmMyApplication.getQueues();
            imageLoader = new com.android.volley.toolbox.ImageLoader(queue, new BitmapCache());
            layoutInflater = LayoutInflater.from(BmPKReciveActivity.this);
        }

        @Override
        public int getCount() {
            return lsm.size();
        }

        @Override
        public Object getItem(int position) {
            return lsm.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as IDs, since lsm is only appended to before the adapter is
            // created.
            return position;
        }

        /**
         * Exposed so the select-all handler can set row states directly and then call
         * notifyDataSetChanged.
         */
        public HashMap<Integer, Boolean> getIsSelected() {
            return checkpos;
        }

        /**
         * Keyed by lsm position; a missing key or a false value both render as unchecked.
         */
        private HashMap<Integer, Boolean> checkpos = new HashMap<Integer, Boolean>();

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_addchatfamily_layout, null);
                vh.head = (BmImageView) convertView.findViewById(R.id.familyitem_head);
                vh.fnickname = (TextView) convertView.findViewById(R.id.familyitem_nickname);
                vh.fjifei = (TextView) convertView.findViewById(R.id.familyitem_jifei);
                vh.fbt=(Button)convertView.findViewById(R.id.familyitem_bt);
                vh.btchoose=(CheckBox)convertView.findViewById(R.id.item_fchoose);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // The position is stored as a string tag so the listener reads the row this view
            // currently shows, not the row it was first created for.
            vh.btchoose.setTag(""+position);
            // Detaching first stops setChecked on a recycled view from firing the previous row's
            // listener and changing lstmer or checkpos.
            vh.btchoose.setOnCheckedChangeListener(null);
            if (checkpos != null && checkpos.containsKey(position)) {
                vh.btchoose.setChecked(checkpos.get(position));
            } else
                vh.btchoose.setChecked(false);

            // A null field, such as a missing TotalIntegral, throws inside here and is only
            // printed, leaving the rest of the row as it was.
            try {
                TeamMembers bmMyFamily=lsm.get(position);
                vh.head.setImageUrl(bmMyFamily.getHeadPortrait(), imageLoader);
                vh.fnickname.setText(bmMyFamily.getNickName());

                vh.fjifei.setText(bmMyFamily.getTotalIntegral().toString());
                vh.fbt.setText(bmMyFamily.getPosition());

            } catch (Exception e) {
                e.printStackTrace();
            }

            vh.btchoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Parses the tag back to the position, e.g. "2" gives lsm index 2.
                    int Id = Integer.parseInt(compoundButton.getTag().toString());

                    if (b) {
                        checkpos.put(Id, b);
                        lstmer.add((lsm.get(Id)).getTeamPersonnelID());
                        tvcy.setText("已选"+lstmer.size()+"/"+pnum);

                    } else {
                        checkpos.remove(Id);//要取消那个position就写哪个position，不写死
                        // The argument is a String, so this removes the first matching ID from
                        // lstmer rather than an index.
                        lstmer.remove((lsm.get(Id)).getTeamPersonnelID());
                        tvcy.setText("已选"+lstmer.size()+"/"+pnum);
                    }
                }
            });

            return convertView;
        }

        public class ViewHolder {
            BmImageView head;
            TextView fnickname,fjifei;
            Button fbt;
            CheckBox btchoose;
        }
    }
    //-------------------------------------------------------------------------------------------适配器


    //-------------------------------------------------------------------------------------------接受比赛
    public void AcceptTeamPk(String teampkid,List<HashMap> lsmap){
        // Form POST with the user ID, the match ID and the list of PersonId maps.
        String url=BasUrl.BASURL + "api/TeamPK/AcceptTeamPk";

        RequestParams params=new RequestParams();
        params.put("UserId",sp.getString("phoneNameID",""));
        params.put("TeamPKId",teampkid);//比赛ID

        params.put("LaunchPKPersonIdModelList",lsmap);

        asyncHttpClient.post(BmPKReciveActivity.this, url, params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if(statusCode==200){
                    try {
                        // On success the server message is shown and the screen closes; otherwise
                        // the message is shown and the user stays to change the selection.
                        if(response.getBoolean("IsSuccess")){
                            Toast.makeText(BmPKReciveActivity.this, response.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            Toast.makeText(BmPKReciveActivity.this, response.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    //-------------------------------------------------------------------------------------------接受比赛



    //-------------------------------------------------------------------------------------------获取比赛
    public void GetTeamPKBasicModel(String teampkid){
        // JSON POST sent through the shared Volley queue, asking for the match's day count and
        // required headcount.
        String url=BasUrl.BASURL + "api/TeamPK/GetTeamPKBasicModel";

        JSONObject obj=new JSONObject();
        // A JSONException here is only printed, so the request is still sent with whatever fields
        // were already set.
        try {
            obj.put("UserId",sp.getString("phoneNameID",""));
            obj.put("TeamPKId",teampkid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, url, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    // tps is replaced before parsing; if a field is missing the method returns
                    // before message 34, so pnum stays 0 and submit keeps refusing.
                    tps=new TeamPKReciveShow();

                    tps.setTeamPKID(jsonObject.getString("TeamPKID"));
                    tps.setTeamPKDays(jsonObject.getString("TeamPKDays"));
                    tps.setTeamPKPeopleNumber(jsonObject.getString("TeamPKPeopleNumber"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                handler.sendEmptyMessage(34);
            }
        }, new Response.ErrorListener() {
            // Errors are ignored, so a failed request leaves pnum at 0 and the headcount and days
            // fields unset.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        BmMyApplication.getQueues().add(jsonObjectRequest);
    }
    //-------------------------------------------------------------------------------------------获取比赛
}
