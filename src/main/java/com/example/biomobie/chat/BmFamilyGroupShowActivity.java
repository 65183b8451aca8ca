/*
 * Shows one family group's details: its name, a member count and a grid of member avatars ending
 * in an add tile. Each resume posts the user id and group id to the server. The response fills the
 * shared fields bfg and listper, then posts message 0 to the handler, which redraws the screen.
 * Leaving the group posts a sign-out request; on success it clears this group's local chat data,
 * returns RESULT_OK with a "finish" extra and closes.
 */
package com.example.biomobie.chat;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.dao.BmChatMsgDAO;
import com.example.biomobie.dao.IBmChatMsgDAO;
import com.example.biomobie.message.BmMyFamilyChooseElseActivity;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.MyGridView;
import com.example.biomobie.po.BmFamilyGroup;
import com.example.biomobie.po.BmMyFamily;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*家人组详情*/
public class BmFamilyGroupShowActivity extends BasActivity{

    private TextView tvleft,fgcount,fgname;
    private SharedPreferences sharedPreferences;
    /**
     * Filled by the detail response and read by the handler; it holds the last loaded group.
     */
    private BmFamilyGroup bfg = new BmFamilyGroup();
    /**
     * The adapter is given this same list object, so clearing or refilling it changes what the
     * grid reads.
     */
    private List<BmMyFamily> listper = new ArrayList<>();//家人组成员
    private Button outfamilygroup;//退出群组
    private Handler handler;
    private MyGridView gv;
    /**
     * groupid comes from the "FamilyGroupID" extra. txgname stays null until the first load
     * reaches the handler, and it is what the rename screen receives.
     */
    private String groupid,txgname;
    private IBmChatMsgDAO msgDAO;
    private RelativeLayout upname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_groupchatshow_layout);
        // The user id is stored under the key "phoneNameID"; both requests send an empty string
        // when it is absent.
        sharedPreferences = getSharedPreferences("phoneNameID",MODE_PRIVATE);
        tvleft = findViewById(R.id.tvleft);
        fgcount = findViewById(R.id.fg_count);
        fgname = findViewById(R.id.fg_name);
        outfamilygroup = findViewById(R.id.fg_btout);
        gv = findViewById(R.id.fg_view);
        upname = findViewById(R.id.uplinname);
        Intent intent = getIntent();
        groupid = intent.getStringExtra("FamilyGroupID");
        msgDAO = new BmChatMsgDAO(this);
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        outfamilygroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignOutFamliyTeam();
            }
        });
        upname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//家人组名称设置
                Intent in = new Intent();
                in.putExtra("FamilyTeamName", txgname);
                in.putExtra("FamilyTeamID", groupid);
                in.setClass(BmFamilyGroupShowActivity.this, BmUpdateFamilyGroupNameActivity.class);
                startActivity(in);
            }
        });
        // Built with no arguments in onCreate, so it is bound to the main looper and can touch
        // views. Only message 0 is acted on.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what ==0){
                    txgname = bfg.getFamilyTeamName();
                    fgname.setText(txgname);//群名称
                    // The count label is the size of the parsed member list, for example 3 members
                    // shows "3人".
                    Integer i = listper.size();
                    fgcount.setText(i.toString()+"人");//群人数
                    //头像
                    List<BmMyFamily> listpers = listper;
                    // A new adapter is set on every successful load, so the grid is rebuilt, not
                    // notified.
                    Gadapter gadapter = new Gadapter(BmFamilyGroupShowActivity.this,listpers);
                    gv.setAdapter(gadapter);
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows changes made in the rename or add-member screens after
        // the user comes back.
        listper.clear();
        GetFamliyTeamDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        msgDAO.close();
    }
    //获取家人组详情
    public void GetFamliyTeamDetail(){
        String url = BasUrl.BASURL + "api/FamliyTeam/GetFamliyTeamDetail";
        JSONObject jsonObject = new JSONObject();
        try {
            // If building the body fails, the exception is only printed and the request is still
            // sent with whatever fields were added.
            jsonObject.put("UserId", sharedPreferences.getString("phoneNameID",""));
            jsonObject.put("FamliyTeamId", groupid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Reading the field with getString and parsing it again works whether the
                    // server sends a nested object or a JSON-encoded string.
                    String ss = jsonObject.getString("FamliyTeamDetail");
                    JSONObject j = new JSONObject(ss);
                    bfg.setFamilyTeamName(j.getString("FamilyTeamName"));
                    bfg.setStatus(j.getString("Status"));
                    bfg.setFamilyTeamID(j.getString("FamilyTeamID"));
                    //组成员
                    String sss = jsonObject.getString("FamliyTeamPersonList");
                    JSONArray js = new JSONArray(sss);
                    // Cleared again here so that two responses arriving close together do not
                    // append members twice.
                    listper.clear();
                    // Any member missing one of these keys throws, which ends the loop with the
                    // list only partly filled and skips the handler message.
                    for(int i=0;i<js.length();i++){
                        JSONObject jj = js.getJSONObject(i);
                        BmMyFamily bm = new BmMyFamily();
                        bm.setHeadPortrait(jj.getString("HeadPortrait"));//头像
                        bm.setName(jj.getString("Name"));//昵称
                        bm.setPhoneNO(jj.getString("PhoneNO"));//电话
                        bm.setUserId(jj.getString("ID"));//id
                        listper.add(bm);
                    }
                    System.out.println("家人组信息："+jsonObject.toString());
                    // Sent only after the whole response has parsed, so the handler never sees a
                    // half-built group.
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(BmFamilyGroupShowActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
            }
        });
        BmMyApplication.getQueues().add(request);
    }
    //退出群组
    public void SignOutFamliyTeam(){
        String url = BasUrl.BASURL + "api/FamliyTeam/SignOutFamliyTeam";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserId", sharedPreferences.getString("phoneNameID",""));
            jsonObject.put("FamliyTeamId", groupid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // The server's ResponseMessage is shown as a toast in both branches.
                    Boolean hasfollowes = jsonObject.getBoolean("IsSuccess");
                    if(hasfollowes){
                        Toast.makeText(BmFamilyGroupShowActivity.this, jsonObject.getString("ResponseMessage"),Toast.LENGTH_SHORT).show();
                        // Local chat data for this group is removed through the DAO before the
                        // screen closes.
                        msgDAO.delALL("2",groupid); //删除数据
                        Intent intent = new Intent();
                        intent.putExtra("finish","finish");
                        // The result has to be set before finish so the calling screen receives
                        // RESULT_OK with the "finish" extra.
                        setResult(RESULT_OK,intent);
                        finish();
                    }else {
                        Toast.makeText(BmFamilyGroupShowActivity.this, jsonObject.getString("ResponseMessage"),Toast.LENGTH_SHORT).show();
                        System.out.println("退出返回消息！！！"+jsonObject.getString("ResponseMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(BmFamilyGroupShowActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
            }
        });
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }
    /**
     * Lays out one cell per member plus a trailing cell that opens the member chooser.
     */
    class Gadapter extends BaseAdapter {
        private Context context;
        private List<BmMyFamily> listper;
        /**
         * Each adapter creates its own ImageLoader on the shared request queue to load avatar
         * URLs.
         */
        private ImageLoader imageLoader = new ImageLoader(BmMyApplication.getQueues(), new BitmapCache());
        public Gadapter(Context context,List<BmMyFamily> listper){
            this.context = context;
            this.listper = listper;
            this.layoutInflater=LayoutInflater.from(context);
        }
        LayoutInflater layoutInflater;
        @Override
        public int getCount() {
            // One extra cell for the add tile, for example 3 members give 4 cells: positions 0 to
            // 2 are members and 3 is the add tile.
            return listper.size()+1;
        }

        @Override
        public Object getItem(int position) {
            return listper.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh = null;
            // Recycled cells keep their ViewHolder in the tag, so findViewById runs only when a
            // cell is first inflated.
            if(view==null){
                vh = new ViewHolder();
                view = layoutInflater.inflate(R.layout.item_gridview_layout,null);
                vh.tvname = (TextView) view.findViewById(R.id.grad_name);
                vh.head = view.findViewById(R.id.item_head);
                view.setTag(vh);
            }else {
                vh = (ViewHolder) view.getTag();
            }
            // The position past the last member, or any position when the list is null, becomes
            // the add tile.
            if(listper==null||i>=listper.size()){//如果加号键，显示+，其它正常显示
                vh.head.setImageResource(R.drawable.add_family);
                // The name is hidden for the add tile; the member branch must make it visible
                // again because cells are reused.
                vh.tvname.setVisibility(View.GONE);
                vh.head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(BmFamilyGroupShowActivity.this, BmMyFamilyChooseElseActivity.class);
                        // The current members and the group id go to the chooser screen, and the
                        // list is cast to Serializable so it fits in the intent extra.
                        intent.putExtra("listper", (Serializable) listper);
                        intent.putExtra("FamliyTeamId", groupid);
                        startActivity(intent);
                    }
                });
            }else {
                BmMyFamily fg = listper.get(i);
                vh.tvname.setText(fg.getName());
                vh.tvname.setVisibility(View.VISIBLE);
                // The listener is cleared because a recycled cell may still hold the add tile's
                // listener.
                vh.head.setOnClickListener(null);
                vh.head.setImageUrl(fg.getHeadPortrait(), imageLoader);
            }
            return  view;
        }
        public class ViewHolder{
            public TextView tvname;
            BmImageView head;
        }
    }



}
