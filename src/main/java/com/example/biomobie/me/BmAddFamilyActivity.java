/*
 * Searches for another user by mobile number and lets the current user invite them into a family.
 * A valid number sends a SearchPerson request behind a loading dialog. The reply is copied into
 * the shared bmScanInfo, and message 0 is sent to the handler, which decides from that object what
 * to show: a self-search or unknown-user toast, a disabled notice, an "already family" notice, or
 * an invite button. The invite button calls InviteJoin with the found user's id.
 */
package com.example.biomobie.me;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmScanInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BmAddFamilyActivity extends BasActivity{
    private Button btscan;
    private EditText etfind;
    private TextView textView;
    private ImageView cancel;
    private TextView tvback;
    private LinearLayout scancall;
    private Handler handler;
    private BmImageView bmImageView;
    private TextView tname;
    private TextView tphone;
    private TextView tcode;
    private Button btok;
    /**
     * One instance is reused by every search, and each reply overwrites it; if parsing throws
     * partway, the fields set before the error hold new values and the rest keep the previous
     * search's.
     */
    private BmScanInfo bmScanInfo = new BmScanInfo();
    private SharedPreferences sharedPreferences;
    private LoadDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addmyfamily_layout);
        sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);//存数据
        // Must run after setContentView, because it looks views up in the layout, and before the
        // cancel listener below, because it assigns cancel.
        innit();
        tvback = (TextView) findViewById(R.id.back);
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etfind.setText(null);
            }
        });

        btscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String etmsg = etfind.getText().toString();
                // Accepts 11 digits starting with 13, 14, 15, 17 or 18; 13812345678 passes, while
                // 12812345678 or a 10-digit entry shows the error toast.
                if( etmsg !=null && etmsg.matches("^(13|14|15|18|17)\\d{9}$")){
                    ScanCallBack(sharedPreferences.getString("phoneNameID",""),etmsg);
                }else {
                    Toast.makeText(BmAddFamilyActivity.this,R.string.string_input_phonenum_error,Toast.LENGTH_LONG).show();
                }
            }
        });
        // Created in onCreate on the main thread; searches start only from a click, so it exists
        // before any reply arrives.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 0:
                        // Finding your own id hides the result area, since you cannot add
                        // yourself.
                        if  (bmScanInfo.getUserId().equals(sharedPreferences.getString("phoneNameID",""))){
                            Toast.makeText(BmAddFamilyActivity.this, R.string.string_no_add_yourself_family,Toast.LENGTH_LONG).show(); //你不能加自己为亲友
                            textView.setVisibility(View.GONE);
                            scancall.setVisibility(View.GONE);
                        }else if (bmScanInfo.getUserId().equals("null")||TextUtils.isEmpty(bmScanInfo.getUserId())){
                            Toast.makeText(BmAddFamilyActivity.this,R.string.string_user_not_exits,Toast.LENGTH_LONG).show();  //该用户不存在
                            textView.setVisibility(View.GONE);
                            scancall.setVisibility(View.GONE);
                        }
                        else {
                            textView.setVisibility(View.VISIBLE);
                            scancall.setVisibility(View.VISIBLE);
                            //获取头像
                            bmImageView.setImageUrl(bmScanInfo.getHeadPortrait(),new ImageLoader(BmMyApplication.getQueues(),new BitmapCache()));
                            bmImageView.setErrorImageResId(R.drawable.head);
                            //姓名
                            tname.setText(bmScanInfo.getName());
                            //手机号
                            tphone.setText(bmScanInfo.getPhoneNO());
                            /**
                             * 用户不能使用状态
                             */
                            int sop = bmScanInfo.getStatus();
                            // Status 0 marks a disabled user: the invite button is hidden and a
                            // notice is shown; any other value goes on to the family check.
                            if (sop == 0){
                                tcode.setVisibility(View.VISIBLE);
                                btok.setVisibility(View.GONE);
                                tcode.setText(getString(R.string.user_was_disabled)); //该用户已被禁用
                            }else {
                                /**
                                 * 是否是家庭成员
                                 */
                                int op = bmScanInfo.getIsAlreadlyFamailyPerson();
                                // 1 means already in the family and 0 means invitable; any other
                                // value leaves the button and text as the previous search set
                                // them.
                                if (op == 1){
                                    btok.setVisibility(View.GONE);
                                    tcode.setVisibility(View.VISIBLE);
                                    tcode.setText(R.string.string_is_family);
                                }
                                //不是家庭成员的情况下显示邀请按钮
                                else if (op == 0){
                                    tcode.setText(null);
                                    btok.setVisibility(View.VISIBLE);
                                    // The listener reads bmScanInfo when tapped, so it invites
                                    // whichever user the latest search stored.
                                    btok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The second argument is the found user's id, which
                                            // InviteJoin sends as PersonId.
                                            InviteJoin(sharedPreferences.getString("phoneNameID",""), bmScanInfo.getUserId());
                                        }
                                    });
                                }
                            }
                        }
                    break;
                }
            }
        };
    }
    public void innit(){
        btscan = (Button) findViewById(R.id.familyAdd_ok);
        etfind = (EditText) findViewById(R.id.familyAdd_edittext);
        cancel = (ImageView) findViewById(R.id.familyAdd_cancel);
        bmImageView = (BmImageView) findViewById(R.id.itemscan_head);
        tname = (TextView) findViewById(R.id.itemscan_nick);
        textView = (TextView) findViewById(R.id.familyAdd_textview);
        tphone = (TextView) findViewById(R.id.itemscan_phone);
        tcode = (TextView) findViewById(R.id.scancode);
        btok = (Button) findViewById(R.id.itemscan_add);
        scancall = (LinearLayout) findViewById(R.id.scancallback);
    }
    /**
     * 根据电话号码查询用户
     */
    public void ScanCallBack(String useid,String phone){
        // The loading dialog is dismissed on both the success and error paths below.
        showDialog();
        String url = BasUrl.BASURL + "api/Family/SearchPerson";
        HashMap<String,String> hm = new HashMap<String, String>();
        hm.put("UserId",useid);
        hm.put("PhoneNo",phone);
        JSONObject object = new JSONObject(hm);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
                 object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            Log.e("ScanCallBack", "onResponse: "+jsonObject.toString() );
                            bmScanInfo.setUserId(jsonObject.getString("UserId"));
                            bmScanInfo.setName(jsonObject.getString("Name"));
                            bmScanInfo.setNickName(jsonObject.getString("NickName"));
                            bmScanInfo.setGender(jsonObject.getString("Gender"));
                            bmScanInfo.setHeadPortrait(jsonObject.getString("HeadPortrait"));
                            bmScanInfo.setPhoneNO(jsonObject.getString("PhoneNO"));
                            bmScanInfo.setIsAlreadlyFamailyPerson(jsonObject.getInt("IsAlreadlyFamailyPerson"));
                            bmScanInfo.setMaxUseNumOfTimes(jsonObject.getInt("MaxUseNumOfTimes"));
                            bmScanInfo.setUseTimes(jsonObject.getInt("UseTimes"));
                            bmScanInfo.setTotalIntegral(jsonObject.getInt("TotalIntegral"));
                            bmScanInfo.setStatus(jsonObject.getInt("Status"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // After a parse error the dialog is dismissed, and the code still
                            // falls through to the dismiss and message below, so the handler shows
                            // whatever bmScanInfo holds.
                            dismissDialog();
                        }
                        dismissDialog();
                        handler.sendEmptyMessage(0);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request only closes the dialog; the previous result area stays as it
                // was.
                dismissDialog();
            }
        });
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }
    /**
     * 邀请加入family
     */
    public void InviteJoin(String useid,String phone){
        // Posts UserId and PersonId; only IsSuccess true gives feedback, while false or a network
        // error stays silent.
        String url = BasUrl.BASURL + "api/Family/InvitationPersonToFamily";
        HashMap<String,String> hm = new HashMap<String, String>();
        hm.put("UserId",useid);
        hm.put("PersonId",phone);
        JSONObject object = new JSONObject(hm);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
                object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            boolean flag = jsonObject.getBoolean("IsSuccess");
                            if(flag){
                                Toast.makeText(BmAddFamilyActivity.this,R.string.string_send_success,Toast.LENGTH_SHORT).show();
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
    /**
     *
     * 显示Dialog
     */
    private void showDialog(){
        // Each call creates a new dialog and replaces the mDialog reference.
        mDialog = new LoadDialog(this,true,getString(R.string.loading_now));
        mDialog.show();
    }
    /**
     *
     * 销毁Dialog
     */
    private void dismissDialog(){
        // The null check covers a dismiss before any dialog was ever shown.
        if (mDialog != null){
            mDialog.dismiss();
        }
    }
}
