/*
 * Shows the app's version name and links to the feedback and instructions screens. It fetches an
 * operation-manual URL and opens it, and runs an update check. The update check runs OkHttp on a
 * worker thread, packs the server's answer into a Message Bundle and hands it to the main-thread
 * handler, which shows either an "up to date" note or a forced-upgrade dialog. Confirming the
 * upgrade calls the binder from DownLoadService. onCreate starts and binds that service, and
 * onDestroy unbinds it. Write-storage permission is requested with code 10, and a toast is shown
 * if it is refused.
 */
package com.example.biomobie.me;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.me.updateapp.DownLoadService;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BmAboutActivity extends BasActivity{
    private TextView tvback;
    private TextView banben;
    private LinearLayout jiancha;
    private LinearLayout fankui;
    private LinearLayout usehands;
    private ImageView img_instructions;
    private SharedPreferences sharedPreferences;
    private DownLoadService.DownLoadBinder downLoadBinder;

    /**
     * Built as a field initializer while the activity is constructed on the main thread, so it
     * uses the main looper; it only receives the message posted by getAppVersion, whose Bundle
     * carries the keys isUpdateApp and DowonLoad.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Showing an AlertDialog needs a live window, so a result that arrives after the user
            // left the screen is dropped.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            AlertDialog.Builder alert = new AlertDialog.Builder(BmAboutActivity.this);
            Bundle bundle = msg.getData();
            boolean isUpdateApp = bundle.getBoolean("isUpdateApp");
            // The key must match the one written in getAppVersion exactly, spelling included; a
            // mismatch gives null here and the download would get no address.
            final String DownLoad = bundle.getString("DowonLoad");
            // An update is required: the dialog cannot be dismissed by back or outside taps, so
            // the user must pick confirm or cancel.
            if (isUpdateApp) {
                alert.create();
                alert.setTitle(getString(R.string.string_version_upgrade));
                alert.setIcon(R.mipmap.biomobie);
                alert.setMessage(getString(R.string.string_checked_new_version));
                alert.setCancelable(false);
                alert.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // downLoadBinder stays null until onServiceConnected runs, so a tap before
                        // the bind completes does nothing.
                        if (downLoadBinder != null){
                            downLoadBinder.startDownLoad(DownLoad);// 下载app
                        }
                    }
                });
                alert.setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining the upgrade terminates the whole process rather than just
                        // closing the dialog.
                        System.exit(0);
                    }
                });
                alert.show();
            } else {
                alert.create();
                alert.setCancelable(true);
                alert.setMessage(getString(R.string.string_latest_version_is_now_available));
                alert.show();
            }
        }
    };

    /**
     * Keeps the binder from the bind made in onCreate; onServiceDisconnected does nothing, so
     * downLoadBinder keeps its last value.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            downLoadBinder = (DownLoadService.DownLoadBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same preference key, phoneNameID, is read later as the UserId sent to the server.
        sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);//存数据
        setContentView(R.layout.setting_abouit_layout);
        jiancha = (LinearLayout) findViewById(R.id.about_jianchagengxin);
        fankui = (LinearLayout) findViewById(R.id.about_yijianfankui);
        usehands = (LinearLayout) findViewById(R.id.about_usehands);
        tvback = (TextView) findViewById(R.id.back);
        banben = (TextView) findViewById(R.id.banben);
        img_instructions = (ImageView) findViewById(R.id.img_instructions);
        //版本名称
        banben.setText("V"+getVersionName());
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             finish();
            }
        });
        fankui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent = new Intent(BmAboutActivity.this,BmAboutFanKuiActivity.class);
               startActivity(intent);
            }
        });
        img_instructions.setOnClickListener(view -> {
            Intent intent = new Intent(BmAboutActivity.this,BmInstructionsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_in,R.anim.zoom_out);
        });
        //启动并绑定下载服务
        Intent intent = new Intent(this,DownLoadService.class);
        // Starting the service before binding keeps it alive on its own, so a download can outlive
        // the unbind in onDestroy.
        startService(intent);
        bindService(intent, connection, BIND_AUTO_CREATE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            // Request code 10 is the value onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},10);
        }
        jiancha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the installed versionName so the server can decide whether an update is
                // needed.
                getAppVersion(getVersionName());
            }
        });
        usehands.setOnClickListener(v -> {
            GetOperationManualUrl();
        });
    }
    //获取版本号
    public String getVersionName(){
        return getPackageInfo(this).versionName;
    }
    //获取版本码
    public double getVersionCode(){
        // The integer versionCode is widened to double.
        return getPackageInfo(this).versionCode;
    }
    //获取版本信息
    private PackageInfo getPackageInfo(Context context) {//获取包信息
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);//得到app的配置文件信息
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 获取用户手册
     */
    public void GetOperationManualUrl(){
        // Posts {"UserId": stored id} as JSON and reads OperationManualUrl from the reply.
        String url = BasUrl.BASURL + "api/UserAccount/GetOperationManualUrl";

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("UserId",sharedPreferences.getString("phoneNameID",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /**
         * Volley中自带的JsonObjectRequest可以在构造函数中传入一个JSONObject对象，这样就表示我们想要发送
         * 的是一条JSON格式的数据，服务器端也会自动将返回的数据转换成JSONObject对象的了。
         * */
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String OperationManualUrl = jsonObject.getString("OperationManualUrl");
                    Log.i("用户手册URl ", OperationManualUrl);
                    // An empty URL opens nothing; a reply without the field throws JSONException,
                    // which is caught and only logged.
                    if (OperationManualUrl != null && !OperationManualUrl.equals("")){
                          Uri uri = Uri.parse(OperationManualUrl);
                          // ACTION_VIEW lets whatever app handles the URI, usually a browser,
                          // display the manual.
                          Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                          startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, so the user sees no response to the tap.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // Uses the application-wide Volley queue; Volley delivers the listener callbacks on the
        // main thread, so startActivity can be called there directly.
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }
    /**
     * 用户禁止请求权限 需要给toast提示
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10){
            // An empty grantResults array, as when the request is interrupted, is ignored.
            if (grantResults.length > 0){
                // 用户禁止请求权限后的提示
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(BmAboutActivity.this,R.string.string_no_permission_no_updata,Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the bindService in onCreate; the service itself keeps running because it was
        // also started.
        unbindService(connection);
    }
    //在线更新
    public void getAppVersion(final String version){
        // OkHttp's execute blocks, so the call runs on its own thread and only the parsed result
        // crosses to the UI through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                // Form fields: UserId from preferences, a fixed PhoneModel of "1", and the version
                // name passed in.
                RequestBody requestbody = new FormBody.Builder()
                        .add("UserId",sharedPreferences.getString("phoneNameID",""))
                        .add("PhoneModel","1")
                        .add("VersionNumber",version)
                        .build();
                Request request = new Request.Builder()
                        .url(BasUrl.BASURL + "api/SystemConfig/VersionDetection")
                        .post(requestbody)
                        .build();
                okhttp3.Response response = null;
                String mresponse = null;
                try {
                    try {
                        response = client.newCall(request).execute();
                        // The body can be read only once; after an IOException mresponse stays
                        // null, nothing is posted, and no dialog appears.
                        mresponse = response.body().string();
                        response.body().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Parsing and missing keys throw JSONException, which the outer catch logs
                    // without notifying the UI.
                    if (!TextUtils.isEmpty(mresponse)){
                        JSONObject jsonObject = new JSONObject(mresponse);
                        boolean isUpdateApp = jsonObject.getBoolean("IsNeedUpdateVersion");// 是否需要更新
                        String DowonLoad = jsonObject.getString("AppDownLoadAddress");
                        // obtainMessage takes a pooled Message already targeted at this handler.
                        Message message = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("DowonLoad",DowonLoad);
                        bundle.putBoolean("isUpdateApp",isUpdateApp);
                        message.setData(bundle);
                        handler.sendMessage(message);
                        Log.d("getAppVersion  ",""+isUpdateApp );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }
}
