/*
 * Tells the user that the entered phone number does not match the serial numbers recorded for
 * purchased devices. It then offers to keep matching the current device, re-enter the phone or
 * call service. The serial list comes from a JSON array stored under "member_info", which is
 * parsed with Gson and joined with commas. initView must call getSeriNum first, because that call
 * also loads mPhone, which the first message embeds.
 */
package com.example.biomobie.guidance.fragment;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.biomobie.R;
import com.example.biomobie.bluetooth.BmBluetooth;
import com.example.biomobie.guidance.bean.CheckLoginBean;
import com.example.biomobie.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class LoginFailFragment extends GuidanceBaseFragment {

    private static final String TAG = "BmBluetoothTAG";
    //Dialog
    private AlertDialog mPhoneDialog;
    private Button keep_matching;
    private Button edit_phone_again;
    private TextView change_tvTips;
    private TextView tips;
    private String mPhone;
    private String member_info;
    private String mTipstx;
    private String changeTvText;
    private Button call_service;
    private String mSeriNum;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_login_fail;
    }

    @Override
    protected void initView(View view) {
        // getSeriNum also assigns mPhone as a side effect, so it must run before mTipstx is built.
        // If the order were swapped, the message would contain "null" instead of the phone.
        mSeriNum = getSeriNum();
        // The &quot; entities become quote marks only because this string goes through
        // Html.fromHtml below. changeTvText is set as plain text, so it must not contain entities.
        mTipstx = "您录入的手机号码&quot;" + mPhone + "&quot;与注册购买时R7设备序列号(" + mSeriNum + ")不对应。";
        changeTvText = "2.更换购买保险时配送的R7(序列号为:" + mSeriNum + ")," + "或继续使用当前设备匹配登录(但可能无法享受购买时的增值服务)。";
        tips = view.findViewById(R.id.tips);
        change_tvTips = view.findViewById(R.id.change_tvTips);
        keep_matching = (Button) view.findViewById(R.id.keep_matching);
        edit_phone_again = (Button) view.findViewById(R.id.edit_phone_again);
        change_tvTips.setText(changeTvText);
        tips.setText(Html.fromHtml(mTipstx));
        call_service = view.findViewById(R.id.kefu);
        call_service.setOnClickListener(this);
        keep_matching.setOnClickListener(this);
        edit_phone_again.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keep_matching:
                // Drops the current Bluetooth link before the listener moves the guide on.
                BmBluetooth.getInstance().disconnect();
                mListener.onFragmentNextStep();
                break;
            case R.id.edit_phone_again:
                // Leaves this step through the listener's onFragmentGameOver rather than advancing
                // the guide.
                mListener.onFragmentGameOver();
                break;
            case R.id.kefu:
                mListener.callService();
                break;
        }
    }

    /**
     * Reads "phone" into mPhone and the "member_info" JSON array, then returns each entry's serial
     * number joined by commas. For example, entries with serials "A1" and "B2" give "A1,B2". A
     * missing or empty member_info returns "", and malformed JSON makes Gson throw.
     */
    private String getSeriNum() {
        //获取保存的手机号
        mPhone = (String) SharedPreferencesUtils.getParam(getActivity(), "phone", "");

        member_info = (String) SharedPreferencesUtils.getParam(getActivity(),
                "member_info", "");
        Gson gson = new Gson();
        Type listType = new TypeToken<List<CheckLoginBean.LifenucleususerListBean>>() {
        }.getType();
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(member_info)) {
            List<CheckLoginBean.LifenucleususerListBean> lifenucleususerListBeans = gson.fromJson(member_info, listType);
            for (CheckLoginBean.LifenucleususerListBean lifenucleususerListBean : lifenucleususerListBeans) {
                // The comma is added before every item except the first, so the result has no
                // leading or trailing separator.
                if (sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(lifenucleususerListBean.getSerialNumber());
            }
        }
        return sb.toString();
    }

    /**
     * Empty override, so devices reported to this screen are ignored.
     */
    @Override
    public void onGetBluetoothDevice(String[] equipmentInfo) {

    }
}
