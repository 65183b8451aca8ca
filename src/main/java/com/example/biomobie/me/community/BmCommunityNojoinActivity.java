/*
 * Lets a user who has not joined a community join one by scanning a code. The scan button asks for
 * camera permission when needed, then opens the capture screen. The scanned text comes back in
 * onActivityResult and is posted as the community ID to the join endpoint. If the server reports
 * success, IsJoinCommunity checks membership and, when it is confirmed, swaps this screen for the
 * joined-community screen.
 */
package com.example.biomobie.me.community;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zxing.activity.CaptureActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen with a back control that closes it and a scan button that starts the join flow.
 */
public class BmCommunityNojoinActivity extends BasActivity {

    private TextView btleft;
    private Button btscan;
    private AsyncHttpClient asyncHttpClient;
    /**
     * Opened from the "phoneNameID" preferences file; its "phoneNameID" key supplies the current
     * user's ID for both requests.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Holds the text from the most recent successful scan, which is then used as the community ID.
     */
    private String Sucode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nojoin_community_layout);
        sharedPreferences = getSharedPreferences("phoneNameID", MODE_PRIVATE);
        asyncHttpClient = new AsyncHttpClient();
        btleft = (TextView) findViewById(R.id.mainleft);
        btscan = (Button) findViewById(R.id.nojoin_scan);
        btleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Camera permissions
                if (ContextCompat.checkSelfPermission(BmCommunityNojoinActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 10 is the case onRequestPermissionsResult matches, so the
                    // scanner opens once the user grants access.
                    ActivityCompat.requestPermissions(BmCommunityNojoinActivity.this, new String[]{android.Manifest.permission.CAMERA}, 10);
                } else {
                    Intent openCameraIntent = new Intent(BmCommunityNojoinActivity.this, CaptureActivity.class);
                    // Request code 0 starts the scanner, but onActivityResult does not check the
                    // request code; any RESULT_OK return is treated as a scan.
                    startActivityForResult(openCameraIntent, 0);
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10:
                // grantResults can be empty if the request is interrupted, so the length check
                // stops that case from being read as a grant and shows the refusal toast instead.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent openCameraIntent = new Intent(BmCommunityNojoinActivity.this, CaptureActivity.class);
                    startActivityForResult(openCameraIntent, 0);
                } else {
                    Toast toast = Toast.makeText(BmCommunityNojoinActivity.this, R.string.string_repulse_camera_permission, Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The capture screen returns the decoded text under the "result" extra.
            Sucode = data.getExtras().getString("result");
            System.out.println("扫描结果---"+Sucode);

            // The scanned text is used directly as Community_ID, with no format check first.
            JoinCommunity(Sucode);


        }

    }
    //加入社区
    public void JoinCommunity(String Community_ID){
        String url = BasUrl.BASURL + "api/Community/JoinCommunity";
        RequestParams params = new RequestParams();
        params.put("Community_ID",Community_ID);
        // Without a stored user ID an empty string is sent, and the server decides what to do with
        // it.
        params.put("Community_PersonnelID",sharedPreferences.getString("phoneNameID",""));
        System.out.println("加入社区：："+params.toString());
        asyncHttpClient.post(BmCommunityNojoinActivity.this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(i, headers, jsonObject);
                // Only HTTP 200 is acted on, and a body with IsSuccess false is only logged, so a
                // failed join leaves the user on this screen with no message.
                if(i ==200){

                    try {
                        if(jsonObject.getBoolean("IsSuccess")){
                            // Membership is confirmed with a second request instead of navigating
                            // right away, so the screen changes only after the server sees the
                            // user as a member.
                            IsJoinCommunity();
                            System.out.println("返回结果"+jsonObject.getString("ResponseMessage"));
                        }else {
                            System.out.println("返回结果"+jsonObject.getString("ResponseMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Posts the current user's ID and opens the joined-community screen when the reply's IsSuccess
     * is true; otherwise nothing visible happens.
     */
    public  void  IsJoinCommunity(){
        String url=BasUrl.BASURL + "api/Community/IsJoinCommunity";
        RequestParams params = new RequestParams();
        params.put("UserId",sharedPreferences.getString("phoneNameID",""));
        asyncHttpClient.post(BmCommunityNojoinActivity.this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(i, headers, jsonObject);
                if(i ==200){

                    Intent intent = new Intent();
                    try {
                        System.out.println("是否加入社区：："+jsonObject.getBoolean("IsSuccess"));
                        if(jsonObject.getBoolean("IsSuccess")){
                            intent.setClass(BmCommunityNojoinActivity.this, BmCommunityjoinActivity.class);
                            startActivity(intent);
                            // Finishing removes this screen from the back stack, so Back from the
                            // joined screen does not return here.
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
