/*
 * Lets the user choose members of their own team and submit them to join the team PK whose ID
 * arrives in the intent. onCreate reads the required member count and the period in days from the
 * intent and starts the team-member request. When the request has parsed the members, it posts
 * message 0 to the handler, which builds the list adapter. Each checkbox toggle in the adapter
 * updates checkpos (checked row positions) and lstmer (chosen TeamPersonnelIDs) together and
 * refreshes the "selected n/pnum" counter. The right button submits only when exactly pnum members
 * are chosen.
 */
package com.example.biomobie.message.bmd;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.po.TeamMembers;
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

/**
 * 加入圈子PK
 */
public class BmBMDJoinActivity extends BasActivity {

    /**
     * pnum is the exact member count a submission needs and tday the PK length in days; both stay
     * 0 until the intent extras parse.
     */
    private int pnum=0,tday=0;
    private String BmdPKID;
    private TextView tvpeonum,tvday,tvcy,tvleft,tvright;
    private AsyncHttpClient asyncHttpClient;
    private List<TeamMembers>lsm=new ArrayList<TeamMembers>();
    private BmAddTeamPKAdapter mAdapter;
    /**
     * IDs are added and removed only by the row checkbox listener, so the list size is the current
     * number of checked rows.
     */
    private List<String> lstmer=new ArrayList<>();//选择的成员TeamPersonnelID
    private ListView listView;
    private android.os.Handler handler;
    private SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bmd_join_layout);
        sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        Inite();
        asyncHttpClient=new AsyncHttpClient();
        GetMyTeamDetail();//圈子成员列表GetMyTeamDetailByUserId

        // tday is parsed before pnum, so a bad day string skips the pnum parse and both labels; a
        // missing or bad pnum extra leaves pnum at 0, and then any non-empty selection is rejected
        // as too many.
        try{
            Intent intent=getIntent();
            BmdPKID=intent.getStringExtra("BmdPKID");
            String snuimn=intent.getStringExtra("pnum");
            String sday=intent.getStringExtra("tday");
            // A missing day extra means 0 days, not an error.
            if(sday==null)tday=0;
            else tday=Integer.parseInt(sday);
            pnum = Integer.parseInt(snuimn);
            tvday.setText(tday+getString(R.string.string_tian));
            tvpeonum.setText(pnum+getString( R.string.string_people));
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        handler=new android.os.Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 0 is sent only after lsm has been filled; each one builds a fresh
                // adapter, which also clears its checked positions.
                if(msg.what==0){
                    try{
                        mAdapter=new BmAddTeamPKAdapter();
                        listView.setAdapter(mAdapter);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        };
        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Wraps each chosen ID as {"PersonId": id}, the shape sent as
                    // JoinBMDTeamPKPersonModelList.
                    List<HashMap> lsid=new ArrayList<>();
                    for (String tm:lstmer) {
                        HashMap<String,String>hashMap=new HashMap<String,String>();
                        hashMap.put("PersonId",tm);
                        lsid.add(hashMap);
                    }
                    System.out.println("选中 ID："+lsid.toString());
                    // With pnum 3, selecting 2 shows the under-count toast, 4 the full toast, and
                    // exactly 3 submits.
                    if(lstmer.size()==0){
                        Toast.makeText(BmBMDJoinActivity.this, R.string.string_select_people, Toast.LENGTH_SHORT).show();
                    }else if(lstmer.size()<pnum){
                        Toast.makeText(BmBMDJoinActivity.this, R.string.string_personnel_under, Toast.LENGTH_SHORT).show();
                    }else if(lstmer.size()>pnum){
                        Toast.makeText(BmBMDJoinActivity.this, R.string.string_personnel_full, Toast.LENGTH_SHORT).show();

                    }else{
                        JoinBMDTeamPK(BmdPKID,lsid);//加入PK队
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void Inite(){
        tvpeonum=(TextView)findViewById(R.id.pk_start_peonum);
        tvday=(TextView)findViewById(R.id.pk_start_zhouqi);
        tvcy=(TextView)findViewById(R.id.pk_start_cy);
        listView=(ListView)findViewById(R.id.pk_start_listview);
        tvleft=(TextView)findViewById(R.id.tvleft);
        tvright=(TextView)findViewById(R.id.tvright);
    }

    /**
     * Posts the user ID from preferences (empty when none is stored), the PK ID and the member
     * maps. IsSuccess true shows the server message and closes the screen; false shows the message
     * and keeps the selection so the user can retry. Non-200 replies and failed requests produce
     * no feedback.
     */
    public void JoinBMDTeamPK(String BMDTeamPKId, List<HashMap> lsmap){
        String url=BasUrl.BASURL + "api/TeamPK/JoinBMDTeamPK";
        RequestParams params=new RequestParams();
        params.put("UserId",sharedPreferences.getString("phoneNameID",""));
        params.put("BMDTeamPKId",BMDTeamPKId);//PKid teamPkid
        params.put("JoinBMDTeamPKPersonModelList",lsmap);
        asyncHttpClient.post(url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if(statusCode==200){
                    try {
                        if(response.getBoolean("IsSuccess")){
                            Toast.makeText(BmBMDJoinActivity.this, response.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                            finish();
                        }else Toast.makeText(BmBMDJoinActivity.this, response.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Loads the user's team and appends each member to lsm, then signals the handler to show them.
     * A JSONException stops the loop, so the members parsed so far stay in lsm but the list is
     * never shown.
     */
    public void GetMyTeamDetail(){//GetMyTeamDetailByUserId   TeamMembers
        String url=BasUrl.BASURL + "api/Team/GetMyTeamDetailByUserId?userId="+sharedPreferences.getString("phoneNameID","");
        asyncHttpClient.get(this,url, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if(statusCode==200){
                    try {
                        // TeamPerson is read as a string and then parsed again as a JSON array.
                        String tps=response.getString("TeamPerson");
                        JSONArray jsonArray=new JSONArray(tps);
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject jtps=jsonArray.getJSONObject(i);
                            TeamMembers tm=new TeamMembers();
                            tm.setTeamVGUID(jtps.getString("TeamVGUID"));
                            tm.setTeamPersonnelID(jtps.getString("TeamPersonnelID"));
                            // These numeric fields arrive as strings and go through
                            // Integer.parseInt.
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
                            lsm.add(tm);
                        }
                        handler.sendEmptyMessage(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Adapter over lsm that keeps the checked state by row position, so recycled rows show the
     * correct checkbox state.
     */
    public class BmAddTeamPKAdapter extends BaseAdapter {
        private RequestQueue queue;
        private ImageLoader imageLoader;
        private LayoutInflater layoutInflater;
        /**
         * Holds only checked positions; an absent key means unchecked.
         */
        private HashMap<Integer, Boolean> checkpos = new HashMap<>();//是否被选中
        public BmAddTeamPKAdapter(){
            queue = BmMyApplication.getQueues();
            imageLoader = new ImageLoader(queue, new BitmapCache());
            layoutInflater = LayoutInflater.from(BmBMDJoinActivity.this);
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
        public View getView(int i, View viewItem, ViewGroup viewGroup) {
            ViewHolder vh = null;
            // Inflates and caches the child views once per new row; recycled rows reuse the holder
            // stored as the view tag.
            if(viewItem==null){
                vh=new ViewHolder();
                viewItem = layoutInflater.inflate(R.layout.item_addchatfamily_layout, null);
                vh.head = (BmImageView)viewItem.findViewById(R.id.familyitem_head);
                vh.fnickname = (TextView)viewItem.findViewById(R.id.familyitem_nickname);
                vh.fjifei = (TextView)viewItem.findViewById(R.id.familyitem_jifei);
                vh.fbt = (Button)viewItem.findViewById(R.id.familyitem_bt);
                vh.btchoose=(CheckBox)viewItem.findViewById(R.id.item_fchoose);
                viewItem.setTag(vh);
            }else{
                vh=(ViewHolder)viewItem.getTag();
            }
            // 复用的视图先去掉旧监听，避免setChecked触发重复选择
            vh.btchoose.setOnCheckedChangeListener(null);
            // The row position is stored on the checkbox as a string and parsed back in the
            // listener to find the member.
            vh.btchoose.setTag(""+i);
            // Restores the state for this position from checkpos, or unchecked if it is absent, so
            // a recycled row does not keep the previous row's tick.
            if(checkpos!=null&&checkpos.containsKey(i)){
                vh.btchoose.setChecked(checkpos.get(i));
            }else  vh.btchoose.setChecked(false);
            // Binding errors for one member are caught so the row is still returned and the list
            // keeps rendering.
            try{
                TeamMembers tb = lsm.get(i);
                vh.head.setImageUrl(tb.getHeadPortrait(), imageLoader);
                vh.fnickname.setText(tb.getNickName());
                vh.fjifei.setText(tb.getTotalIntegral().toString());
                vh.fbt.setText(tb.getPosition());
            }catch(Exception e){
                e.printStackTrace();
            }
            // The listener is attached only after setChecked, so restoring the state above never
            // adds or removes IDs.
            vh.btchoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // For example, checking row 2 with pnum 3 stores checkpos{2=true}, appends
                    // lsm[2]'s TeamPersonnelID and shows "1/3"; unchecking it reverses both and
                    // shows "0/3".
                    int Id= Integer.parseInt(compoundButton.getTag().toString());
                    if(b){
                        checkpos.put(Id, b);
                        lstmer.add(lsm.get(Id).getTeamPersonnelID());//TeamVGUID  TeamPersonnelID
                        tvcy.setText(getString(R.string.string_selected)+lstmer.size()+"/"+pnum);
                    }else{
                        checkpos.remove(Id);
                        // List.remove(Object) drops the first matching ID string.
                        lstmer.remove(lsm.get(Id).getTeamPersonnelID());
                        tvcy.setText(getString(R.string.string_selected)+lstmer.size()+"/"+pnum);
                    }
                }
            });
            return viewItem;
        }
        /**
         * Cached child views of one row, stored as the row view's tag.
         */
        public class ViewHolder{
            public BmImageView head;
            public TextView fnickname;
            public Button fbt;
            public TextView fjifei;
            CheckBox btchoose;
        }
    }

}
