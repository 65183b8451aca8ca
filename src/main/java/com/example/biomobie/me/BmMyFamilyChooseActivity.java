/*
 * Lets the user tick members from the list passed in the intent and creates a family group chat on
 * the server from them. The tick state lives in BmAddChatFamilyAdapter and is read back through
 * getListusid when "done" is pressed. The chosen user ids become a list of single-entry maps, and
 * the group is named after the current user and the first pick. AddGroupChat posts everything with
 * Volley to api/FamliyTeam/AddFamilyTeam. On IsSuccess it opens BmFamilyGroupChatActivity with the
 * id returned in ResponseMessage and closes. Searching filters the list the same way as the family
 * list screen and replaces the adapter each time.
 */
package com.example.biomobie.me;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.adapter.BmAddChatFamilyAdapter;
import com.example.biomobie.chat.BmFamilyGroupChatActivity;
import com.example.biomobie.dao.BmMyInfoDAO;
import com.example.biomobie.dao.IBmMyInfoDAO;
import com.example.biomobie.myutils.fview.SwipeListView;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.NoDoubleClick;
import com.example.biomobie.po.BmMyFamily;
import com.example.biomobie.po.BmMyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BmMyFamilyChooseActivity extends BasActivity {
    //关于Me家庭界面选择好友
    private Button btadd;
    private TextView tvleft, tvright, tvcancel;
    private SwipeListView myListView;
    private RadioButton radioButton;
    private ArrayList<BmMyFamily> lsbfamily;
    private List<BmMyFamily> lsout;
    private EditText etscan;
    private SharedPreferences sharedPreferences;
    // Bm添加选择好友Adapter
    private BmAddChatFamilyAdapter bmAddFamilyAdapter;
    private IBmMyInfoDAO bmMyInfoDAO;
    private BmMyInfo bm;

    private String mKeyWord = "";
    /**
     * Filled from the current adapter each time "done" is pressed.
     */
    private ArrayList<BmMyFamily> listusid;

    /**
     * bm is the signed-in user's record, found by the id stored under "phoneNameID"; its name
     * becomes the start of the group name.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfamilychoose_layout);
        sharedPreferences = getSharedPreferences("phoneNameID", MODE_PRIVATE);
        bmMyInfoDAO=new BmMyInfoDAO(this);
        //查找用户当前账号，根据手机查找不用传值
        bm=bmMyInfoDAO.findById(sharedPreferences.getString("phoneNameID", ""));
        // 获取控件
        radioButton = (RadioButton) findViewById(R.id.eted);
        // 返回
        tvleft = (TextView) findViewById(R.id.back);
        // 完成
        tvright = (TextView) findViewById(R.id.tvright);
        //取消
        tvcancel = (TextView) findViewById(R.id.etsan_cancel);
        //添加邀请好友按钮
        btadd = (Button) findViewById(R.id.main_add);
        //搜索框
        etscan = (EditText) findViewById(R.id.family_sech);
        // ListView
        myListView = (SwipeListView) findViewById(R.id.my_flistview);
        //获取之前傳递過來的数据
        lsbfamily = (ArrayList<BmMyFamily>) getIntent().getSerializableExtra("lsbfamily");
        //初始化Adapter
        bmAddFamilyAdapter = new BmAddChatFamilyAdapter(BmMyFamilyChooseActivity.this, lsbfamily);
        //加载List
        myListView.setAdapter(bmAddFamilyAdapter);

        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //跳转到添加好友界面
        btadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BmMyFamilyChooseActivity.this, BmAddFamilyActivity.class);
                startActivity(intent);
            }
        });
        // 點擊完成，處理點擊事件
        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The double-click guard runs first, so a fast second tap returns before any
                    // request is built or sent.
                    if (NoDoubleClick.isFastDoubleClick()) {
                        return;  // 如果是重复点击，则不执行后续代码
                    }
                    // filterData reassigns bmAddFamilyAdapter, so this reads the selection held by
                    // the adapter made for the latest search text.
                    listusid =bmAddFamilyAdapter.getListusid();
                    List<HashMap> lsid = new ArrayList<>();
                    for (BmMyFamily bmMyFamily : listusid) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        // Each selected member becomes one map under the key spelled as the server
                        // body uses it.
                        hashMap.put("FamliyTeamPersonId", bmMyFamily.getUserId());
                        lsid.add(hashMap);
                    }
                    // With nothing selected, the map list is empty and no request is sent; only
                    // the toast is shown.
                    if (listusid.isEmpty()) {
                        Toast.makeText(BmMyFamilyChooseActivity.this, "请选择好友", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    BmMyFamily bf = listusid.get(0);

                    // For a user named "A" whose first pick is "B", the name is "A、B...", with the
                    // trailing dots added even for a single pick.
                    AddGroupChat(bm.getName()+"、"+bf.getName()+"...",lsid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // EditText 改变背景
        etscan.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // b is ignored, so losing focus also shows the cancel view and the search icon.
                radioButton.setVisibility(View.GONE);
                tvcancel.setVisibility(View.VISIBLE);
                Drawable drawable = getResources().getDrawable(R.drawable.etscan);
                /// 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                etscan.setCompoundDrawables(drawable, null, null, null);
            }
        });
        // 监听EditText的文本
        etscan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filters on every change, including the empty text set on cancel, which matches
                // every member.
                filterData(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mKeyWord = editable.toString().trim();
            }
        });
        // 取消监听EditText
        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clearFocus fires the focus listener; the resets after it undo what that listener
                // shows.
                etscan.clearFocus();
                etscan.setText(null);
                radioButton.setVisibility(View.VISIBLE);
                tvcancel.setVisibility(View.GONE);
                etscan.setCompoundDrawables(null, null, null, null);
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

    }

    /**
     * Builds the body {UserId, FamilyTeamName, AddFamliyTeamPersonModelList}, where JSONObject
     * turns the list of maps into a JSON array of objects. The request is posted on the shared
     * Volley queue, and its listeners run back on the main thread.
     */
    public void AddGroupChat(String groupname,List<HashMap> lsid){
        String url=BasUrl.BASURL + "api/FamliyTeam/AddFamilyTeam";
        HashMap hm=new HashMap<>();
        // 拼接將要拼接的數據
        hm.put("UserId",sharedPreferences.getString("phoneNameID", ""));
        hm.put("FamilyTeamName",groupname);
        hm.put("AddFamliyTeamPersonModelList",lsid);
        JSONObject object=new JSONObject(hm);

        //创建请求
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // A missing "IsSuccess" throws JSONException, which is only printed. A false
                    // value does nothing, so the user stays on this screen with no message.
                    Boolean bl=jsonObject.getBoolean("IsSuccess");
                    if(bl){
                        Intent intent = new Intent();
                        intent.setClass(BmMyFamilyChooseActivity.this, BmFamilyGroupChatActivity.class);
                        intent.putExtra("GroupName", groupname);
                        // The server returns the new group's id in ResponseMessage, and it is
                        // passed on as FamilyGroupID.
                        intent.putExtra("FamilyGroupID",jsonObject.getString("ResponseMessage"));
                        startActivity(intent);
                        // Closing here means Back from the chat skips this selection screen.
                        finish();
                    }
                }catch (JSONException e) {e.printStackTrace();}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any network or HTTP failure shows a generic request-failed toast and keeps the
                // current selection on screen.
                Toast.makeText(BmMyFamilyChooseActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
            }
        });
        //将请求添加到队列中
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }


    // 查找的方法
    private void filterData(CharSequence keyWord) {
        // Same case-sensitive match on name, nickname and phone as the family list screen. There
        // is no mode flag here because the new adapter replaces the field that "done" reads from.
        mKeyWord = keyWord.toString().trim();
        lsout = new ArrayList<>();
        for (int i = 0; i < lsbfamily.size(); i++) {
            BmMyFamily bf = lsbfamily.get(i);
            String name = bf.getName();
            String Nicname = bf.getNickName();
            String phoneno = bf.getPhoneNO();
            if (name.contains(mKeyWord) || Nicname.contains(mKeyWord) || phoneno.contains(mKeyWord)) {
                lsout.add(bf);
            }
        }
        bmAddFamilyAdapter = new BmAddChatFamilyAdapter(this, lsout);
        myListView.setAdapter(bmAddFamilyAdapter);
    }

}
