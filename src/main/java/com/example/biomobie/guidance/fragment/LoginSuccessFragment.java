/*
 * Confirms a successful device match by showing the serial number, course count and expiration
 * date read from shared preferences. The confirm button depends on the "isGuide" flag. If the flag
 * is set, it opens MainActivity and finishes the host activity. Otherwise it sets the flag and
 * advances the guide, so the first confirmation continues the guide and later ones go straight to
 * the main screen.
 */
package com.example.biomobie.guidance.fragment;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.biomobie.MainActivity;
import com.example.biomobie.R;
import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.utils.SharedPreferencesUtils;

public class LoginSuccessFragment extends GuidanceBaseFragment {
    private String seriNum;
    private int cureTime;
    private String expirationTime;
    private String matchMsg;
    private TextView mMatchMsg;
    private Button mSureButton;
    private boolean isGuide;
    private LoadDialog mLoadDialog;
    private Button call_service;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_login_success;
    }

    @Override
    protected void initView(View view) {
        seriNum = (String) SharedPreferencesUtils.getParam(getActivity(), "BM_SerialNumber", "");
        // The cast assumes "BM_NumberOfCourse" was stored as an int. When the key is absent, 0 is
        // shown.
        cureTime = (int) SharedPreferencesUtils.getParam(getActivity(), "BM_NumberOfCourse", 0);
        expirationTime = (String) SharedPreferencesUtils.getParam(getActivity(), "BM_ExpirationTime", "");
        mMatchMsg = (TextView) view.findViewById(R.id.match_msg);
        mSureButton = (Button) view.findViewById(R.id.match_sure_btn);
        mSureButton.setOnClickListener(this);
        // Built as HTML so that the br tags break lines and &emsp; indents each bullet once passed
        // through Html.fromHtml.
        matchMsg = "当前匹配的R7设备信息：<br/>" +
                "&emsp;● 序列号：" + seriNum + "<br/>" +
                "&emsp;● 疗程次数：" + cureTime + "<br/>" +
                "&emsp;● 到期时间：" + expirationTime;
        mMatchMsg.setText(Html.fromHtml(matchMsg));

        call_service = view.findViewById(R.id.kefu);
        call_service.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.match_sure_btn:
                // The flag is read at click time rather than in initView, so it reflects whatever
                // was stored by then.
                isGuide = (boolean) SharedPreferencesUtils.getParam(getActivity(), "isGuide", false);
                if (isGuide) {
                    // 引导已完成，跳转到MainActivity并结束当前页面
                    mLoadDialog = new LoadDialog(getActivity(), true, "");
                    mLoadDialog.show();
                    Intent intent1 = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent1);
                    // getActivity() returns null once the fragment is detached. The dialog is
                    // dismissed and the activity finished only while it is still attached.
                    if (getActivity() != null) {
                        mLoadDialog.dismiss();
                        getActivity().finish();
                    }
                } else {
                    // The flag is stored before advancing, so a later confirmation on this screen
                    // takes the MainActivity branch.
                    SharedPreferencesUtils.setParams(getActivity(), "isGuide", true);
                    mListener.onFragmentNextStep();
                }
                break;
            case R.id.kefu:
                mListener.callService();
                break;
        }
    }
}
