/*
 * Shows usage instructions with a next-step button, a video button and a customer-service dialog.
 * initView starts an asynchronous POST for the user's plan, identified by the "phoneNameID"
 * preference, and a successful response fills HandToHandTeachVideoUrl. The video button opens that
 * URL with a view intent only after the response has filled it. The service button shows the
 * stored customer phone, and its call button dials it once CALL_PHONE permission is granted.
 */
package com.example.biomobie.guidance.fragment;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.biomobie.R;
import com.example.biomobie.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UseMethodFragment extends GuidanceBaseFragment {

    private Button btnNextStep;
    //Dialog
    private AlertDialog mPhoneDialog;
    /**
     * Stays null until the success callback in GetUserPlan sets it.
     */
    private String HandToHandTeachVideoUrl;
    private Button btVideo;
    private Button btKefu;
    private AsyncHttpClient asyncHttpClient;
    private SharedPreferences sharedPreferences;


    @Override
    protected int getLayoutView() {
        return R.layout.fragment_use_method;
    }

    @Override
    protected void initView(View view) {
        btnNextStep = (Button) view.findViewById(R.id.btn_next_step);
        btVideo = view.findViewById(R.id.video);
        btKefu = view.findViewById(R.id.kefu);

        btVideo.setOnClickListener(this);
        btKefu.setOnClickListener(this);

        // Must be assigned before GetUserPlan runs, because the request reads the user id from it.
        sharedPreferences = getActivity().getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        btnNextStep.setOnClickListener(this);
        // The client must exist before GetUserPlan, which uses it at the end of initView.
        asyncHttpClient = new AsyncHttpClient();
        GetUserPlan();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next_step:
                mListener.onFragmentNextStep();
                break;
            case R.id.kefu:
                showPhoneDialog();
                break;
            case R.id.video:
                // An empty or null URL means the plan response has not filled it, so the tap is
                // ignored.
                if (!TextUtils.isEmpty(HandToHandTeachVideoUrl)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(HandToHandTeachVideoUrl);
                    intent.setData(content_url);
                    startActivity(intent);
                }
                break;
        }
    }

    private void showPhoneDialog() {
        // The number shown and dialed comes from "customer_phone", falling back to the fixed
        // default when it is absent.
        String phone = (String) SharedPreferencesUtils.getParam(getActivity(), "customer_phone", "400-000-0000");
        mPhoneDialog = new AlertDialog.Builder(getActivity())
                .setIcon(R.mipmap.biomobie)
                .setTitle("客服电话")
                .setMessage(phone)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dials the same string that the dialog displays.
                        gotoPhone(phone);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPhoneDialog.dismiss();
                    }
                })
                .create();
        mPhoneDialog.show();
    }

    private void gotoPhone(String phone) {
        // Without CALL_PHONE, this requests the permission with request code 16 and returns, so no
        // call is placed on this tap. A later attempt dials once the permission is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 16);
            return;
        }
        // ACTION_CALL dials directly without the user confirming, which is why the runtime
        // permission check above is required.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    public void GetUserPlan() {
        String url = BasUrl.BASURL + "api/UserAccount/GetUserPlan";

        RequestParams requestParams = new RequestParams();
        // The user id comes from the "phoneNameID" preferences file and key, with a fixed fallback
        // when absent.
        requestParams.put("UserId", sharedPreferences.getString("phoneNameID", "BMS00000000000"));
        asyncHttpClient.post(getActivity(), url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Only the JSON-object form of a success response is handled. Other response
                // shapes leave the URL unset.
                super.onSuccess(statusCode, headers, response);
                try {
                    //你的课程视频链接：
                    HandToHandTeachVideoUrl = response.getString("HandToHandTeachVideoUrl");

                } catch (JSONException e) {
                    // getString throws JSONException when the key is missing, which leaves the URL
                    // null so the video button does nothing.
                    e.printStackTrace();
                }
            }
        });
    }
}
