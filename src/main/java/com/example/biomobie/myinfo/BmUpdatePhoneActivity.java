/*
 * Lets the signed-in user move their account to a new phone number in two steps: request a
 * verification code for the number, then submit that code to change it. onCreate loads the local
 * user record by the id kept in the "phoneNameID" preferences, and both requests send that
 * record's user id. The area code comes from AreaCodeActivity through onActivityResult.
 * Sendgetcode stores the number it sent a code to in tempPhone, and the save handler refuses any
 * other number, so a code must be requested first. After a successful change the record is updated
 * locally and the screen closes.
 */
package com.example.biomobie.myinfo;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.dao.BmMyInfoDAO;
import com.example.biomobie.dao.IBmMyInfoDAO;
import com.example.biomobie.guidance.activity.AreaCodeActivity;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.NoDoubleClick;
import com.example.biomobie.myutils.thecustom.TimeCountUtil;
import com.example.biomobie.po.BmMyInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BmUpdatePhoneActivity extends BasActivity {
    private EditText newphone;
    private TextView left;
    private Button sendrecode;
    private Button btsave;
    private SharedPreferences sharedPreferences;
    private IBmMyInfoDAO bmMyInfoDAO;
    /**
     * Local user record loaded once in onCreate; it supplies the user id for both requests and is
     * updated with the new number after a successful save.
     */
    private BmMyInfo bm;
    private EditText code;
    /**
     * Number the last code request was sent for; it stays null until Sendgetcode runs, so saving
     * before any code request always fails the match check.
     */
    private String tempPhone;
    private TextView area_code;

    /**
     * Request code that onActivityResult checks to know the result came from AreaCodeActivity.
     */
    private static final int REQUEST_AREA_CODE = 9;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super
                .onCreate(savedInstanceState);
        setContentView(R.layout.bindingphone_layout);
        left = (TextView) findViewById(R.id.btleft);
        sendrecode = (Button) findViewById(R.id.binding_getrcode);
        btsave = (Button) findViewById(R.id.binding_ok);
        newphone = (EditText) findViewById(R.id.binding_phone);
        area_code = (TextView) findViewById(R.id.area_code);
        code = (EditText) findViewById(R.id.binding_rcode);
        sharedPreferences = getSharedPreferences("phoneNameID",
                MODE_PRIVATE);
        bmMyInfoDAO = new BmMyInfoDAO(BmUpdatePhoneActivity.this);
        // The id is read from the same preferences file and key, with an empty string as the
        // default when it is absent.
        bm = bmMyInfoDAO.findById(sharedPreferences.getString(
                "phoneNameID", ""));
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendrecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when NoDoubleClick reports a fast repeat, so one tap sends one
                // code request.
                if (NoDoubleClick.isFastDoubleClick()) {
                    return;
                }
                String usid = bm.getUseid();
                String newphonenum = newphone.getText().toString();
                String areCode = area_code.getText().toString();
                // Drops the first character of the area code label before sending, so "+44" would
                // become "44".
                areCode = areCode.substring(1,areCode.length());
                Log.e("areCode", "onClick: "+areCode );
                // An empty number only shows a toast, and no request is made.
                if (TextUtils.isEmpty(newphonenum)){
                    Toast.makeText(BmUpdatePhoneActivity.this, R.string.string_input_phonenum_error,Toast.LENGTH_LONG).show();
                } else {
                    Sendgetcode(areCode,usid, newphonenum);
                }
            }
        });
        btsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (NoDoubleClick.isFastDoubleClick()) {
                    return;
                }
                String usid = bm.getUseid();
                String newphonenum = newphone.getText().toString();
                String backcode = code.getText().toString();
                String areaCode = area_code.getText().toString();
                String areaCode1 = areaCode.substring(1,areaCode.length());

                // The number typed now must equal the one the code was sent to; changing the field
                // after requesting a code blocks the save.
                if (!newphonenum.equals(tempPhone)){
                    Toast.makeText(BmUpdatePhoneActivity.this, "请保持手机号码的一致性", Toast.LENGTH_SHORT).show();
                    return;
                }

                savePhone(areaCode1,usid,newphonenum,backcode,v);

            }
        });
        area_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BmUpdatePhoneActivity.this,AreaCodeActivity.class);
                // The chosen code arrives later in onActivityResult under this request code.
                startActivityForResult(intent,REQUEST_AREA_CODE);
            }
        });
    }



    //**************************销毁********************************************
    protected void onDestroy() {
        super.onDestroy();
        // Closes the local user store opened in onCreate.
        bmMyInfoDAO.close();
    }
    //*****************************发包换绑定手机*******************************************
    public void Sendgetcode(String area_code,String userId,final String phoneNo){
        // Recorded before the request is sent, so the save check passes even if this code request
        // later fails.
        tempPhone = phoneNo;
        String url = BasUrl.BASURL + "api/UserAccount/SendVerificationCodeForChangeUserPhoneNoV_2_0";
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("UserId", userId);
        hm.put("PhoneNo", phoneNo);
        hm.put("areaCode", area_code);
        JSONObject object = new JSONObject(hm);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    boolean flag = jsonObject.getBoolean("IsSuccess");
                    if (flag) {
                        // Starts a TimeCountUtil on the send button with a 120000 ms span and 1000
                        // ms step, but only when the server reports IsSuccess.
                        new TimeCountUtil(BmUpdatePhoneActivity.this, 120000, 1000, sendrecode).start();
                        System.out.println("back发送验证码》》》" + jsonObject.getString("ResponseMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Only network or HTTP failures reach here; an IsSuccess of false in the
                        // response shows nothing.
                        Toast.makeText(BmUpdatePhoneActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // Queued on the shared Volley queue; the listeners run later on the main thread.
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }
    public void savePhone(String area_code,String userId,final String phoneNo,String verificationCode, View view) {
        String url = BasUrl.BASURL + "api/UserAccount/ChangeUserPhoneNoV_2_0";
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("UserId", userId);
        hm.put("PhoneNo", phoneNo);
        hm.put("VerificationCode", verificationCode);
        hm.put("area_code", area_code);
        JSONObject object = new JSONObject(hm);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            boolean flag = jsonObject.getBoolean("IsSuccess");
                            if (flag) {
                                System.out.println("back保存新手机》》》" + jsonObject.getString("ResponseMessage"));
                                // The local record changes only after the server confirms, so a
                                // failed change leaves the stored number as it was.
                                bm.setPhoneNO(phoneNo);
                                bmMyInfoDAO.Update(bm);
                                Toast.makeText(BmUpdatePhoneActivity.this, R.string.string_change_success, Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                // A false IsSuccess and a network error both give the same failure
                                // toast; a malformed response is only logged.
                                Toast.makeText(BmUpdatePhoneActivity.this, R.string.string_change_failed, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(BmUpdatePhoneActivity.this, R.string.string_change_failed, Toast.LENGTH_SHORT).show();
                    }
                }
        );
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and results for other request codes, so the label keeps its
        // current value.
        if (requestCode == REQUEST_AREA_CODE && resultCode == RESULT_OK){
            String area_coce = data.getStringExtra("country");
            area_code.setText(""+area_coce);
        }
    }

}
