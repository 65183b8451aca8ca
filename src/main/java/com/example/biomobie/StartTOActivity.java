/*
 * Splash screen that decides where the user goes next and refreshes stored membership data in the
 * background. onCreate fires an asynchronous POST for the saved phone number and separately
 * schedules routing 1.5 seconds later, so the two can finish in either order. Routing reads flags
 * and the saved phoneNameID from shared preferences, then opens either MainActivity or
 * FirstLoginActivity. The login path first clears the stored login keys. The server reply is
 * parsed on the UI thread and saved as member_info.
 */
package com.example.biomobie;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.example.biomobie.guidance.activity.FirstLoginActivity;
import com.example.biomobie.guidance.bean.CheckLoginBean;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 首页，初始化首页，判断是否第一次打开app
 */

public class StartTOActivity extends BasActivity {
    private boolean isGuide;
    private boolean isUpdate;
    private String phoneNameID;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_layout);
        judgeIsInsuranceUser();
        go2Next();
    }


    private void go2Next() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Defaults: isGuide false, isUpdate true, phoneNameID empty.
                isGuide = (boolean) SharedPreferencesUtils.getParam(StartTOActivity.this, "isGuide", false);
                isUpdate = (boolean) SharedPreferencesUtils.getParam(StartTOActivity.this, "isUpdate", true);
                phoneNameID = (String)SharedPreferencesUtils.getParam(StartTOActivity.this,"phoneNameID","");
                // isUpdate defaults to true, so on a launch where it was never written, a saved
                // phoneNameID alone reaches the main screen, and isUpdate is then stored as false.
                if (isUpdate){
                    if (!TextUtils.isEmpty(phoneNameID)){
                        SharedPreferencesUtils.setParams(StartTOActivity.this,"isUpdate",false);
                        go2main();
                    }else {
                        login();
                    }

                }else {
                    // Once isUpdate is false, both a phoneNameID and isGuide true are needed. For
                    // example, phoneNameID set with isGuide false goes to login, which also wipes
                    // phoneNameID.
                    if (!TextUtils.isEmpty(phoneNameID) && isGuide){
                        go2main();
                    }else {
                        login();
                    }
                }

            }
        }, 1500);
    }

    private void go2main() {
        Intent intent = new Intent(StartTOActivity.this,MainActivity.class);
        startActivity(intent);
        finish();
    }


    private void login() {
        // Removing the saved identity and device keys means the next launch also routes to login
        // until these are stored again.
        SharedPreferencesUtils.remove(this,"phoneNameID");
        SharedPreferencesUtils.remove(this,"BlueToothAddress");
        SharedPreferencesUtils.remove(this,"BM_SerialNumber");
        SharedPreferencesUtils.remove(this,"BM_NumberOfCourse");
        SharedPreferencesUtils.remove(this,"BM_ExpirationTime");

        Intent intent = new Intent(StartTOActivity.this, FirstLoginActivity.class);
        startActivity(intent);
        // Finishing removes the splash, so pressing back from the login screen does not return
        // here.
        finish();
    }

    /**
     * 按保存的手机号查询会员信息
     */
    private void judgeIsInsuranceUser() {
        // Missing values become empty strings, and the request is still sent with them.
        String phone = (String) SharedPreferencesUtils.getParam(this,"phone","");
        String area_code = (String) SharedPreferencesUtils.getParam(this,"area_code","");
        getDataFormService(area_code,phone);
    }

    private void getDataFormService(String area_code,String phoneNum) {
        String url = BasUrl.BASURL + "api/Lifenucleususe/GetLifenucleususer";
        // Builds a new client for each call, with 60-second connect and read timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        RequestBody requestBody = new FormBody.Builder()
                .add("area_code", area_code)
                .add("PhoneNo", phoneNum)
                .build();
        Request request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            // Failures are ignored, so member_info keeps whatever it held before.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's callback thread; only the parsing and preference
                // writes move to the UI thread.
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        paseJson(result);
                    }
                });
            }
        });

    }


    /**
     * Unparseable replies, and empty ones that Gson turns into null, return early and leave
     * member_info unchanged. When isPhoneNo is "1", nothing is stored either. Otherwise, result
     * "0" with at least one user stores the whole user list as JSON, and any other reply clears
     * member_info to an empty string.
     */
    private void paseJson(String result) {
        Gson gson = new Gson();
        CheckLoginBean checkLoginBean;
        try {
            checkLoginBean = gson.fromJson(result, CheckLoginBean.class);       //解析json
        } catch (JsonParseException e) {
            return;
        }
        if (checkLoginBean == null) {
            return;
        }
        if ("1".equals(checkLoginBean.getIsPhoneNo())) {
        } else if ("0".equals(checkLoginBean.getResult())) {
            if (checkLoginBean.getLifenucleususerList() != null && checkLoginBean.getLifenucleususerList().size() > 0) {
                //有该手机号
                CheckLoginBean.LifenucleususerListBean user = checkLoginBean.getLifenucleususerList().get(0);
                SharedPreferencesUtils.setParams(StartTOActivity.this, "member_info", gson.toJson(checkLoginBean.getLifenucleususerList()));
            } else {
                SharedPreferencesUtils.setParams(StartTOActivity.this, "member_info", "");
            }
        } else {
            SharedPreferencesUtils.setParams(StartTOActivity.this, "member_info", "");
        }
    }
}
