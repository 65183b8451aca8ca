/*
 * Runs the phone-number check step of the guidance flow: the user picks an area code, types a
 * number, ticks the agreement box and taps the button. login posts both values to the server on a
 * background thread. The callback moves back to the UI thread, where paseJson reports an error,
 * caches the returned members and calls the LoginResult listener, or opens LoginActivity.
 * setLoginResultListener must be called before a response arrives, and isClick blocks repeat
 * requests until the current one finishes.
 */
package com.example.biomobie.guidance.fragment;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.biomobie.LoginActivity;
import com.example.biomobie.R;
import com.example.biomobie.guidance.activity.AreaCodeActivity;
import com.example.biomobie.guidance.bean.CheckLoginBean;
import com.example.biomobie.me.BmInstructionsActivity;
import com.example.biomobie.me.BmInstructionsNewActivity;
import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CheckLoginFragment extends GuidanceBaseFragment {
    private static final String TAG = "CheckLoginFragmentTAG";

    private TextView tvbottom;
    private EditText phoneEdText, phoneAreaCode;

    private Button loginBtn;
    private LoadDialog mLoadDialog;
    private CheckBox cbBottom;

    /**
     * True while a request is in flight; login sets it and both network callbacks clear it.
     */
    private boolean isClick;
    /**
     * Set only through setLoginResultListener; paseJson calls it on success without a null check.
     */
    private LoginResult mLoginResult;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_check_login;
    }

    @Override
    protected void initView(View view) {
        /**找控件*/
        cbBottom = (CheckBox) view.findViewById(R.id.user_check);
        tvbottom = (TextView) view.findViewById(R.id.text_bottom);
        phoneEdText = (EditText) view.findViewById(R.id.log_phone);
        phoneAreaCode = (EditText) view.findViewById(R.id.log_area_code);
        loginBtn = (Button) view.findViewById(R.id.loginBtn);


        phoneEdText.requestFocus();

        loginBtn.setOnClickListener(this);
        // Tapping the area-code field opens the picker; onClick routes the tap by view id.
        phoneAreaCode.setOnClickListener(this);


        mLoadDialog = new LoadDialog(getActivity(), false, getString(R.string.string_loading));

        /**拼接已阅读*/
        final String s = "点击-下一步,即表示已阅读和同意<font color='#fa8f00'>" + getString(R.string.string_biomobie_use_protocol) + "</font>";
        // The spanned text is built as prefix + protocol name + "和隐私协议", and the span offsets
        // below come from these pieces' lengths. Changing any piece therefore moves the clickable
        // ranges with it.
        final String prefix = "已阅读并同意";

        final String protocal1 = getString(R.string.string_biomobie_use_protocol);
        final String protocal2 = "和" + "隐私协议";
        final String sst = prefix + protocal1 + protocal2;

        SpannableStringBuilder spannable = new SpannableStringBuilder(sst);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), BmInstructionsActivity.class);
               startActivity(intent);

                getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
            }

        };
        // The first link covers exactly the protocol name: with the 6-character prefix and a
        // protocol name of length n, the range is [6, 6 + n).
        spannable.setSpan(clickableSpan1, prefix.length(), prefix.length() + protocal1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), BmInstructionsNewActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
            }

        };
        // 跳过分隔字“和”
        spannable.setSpan(clickableSpan2, prefix.length() +protocal1.length() + 1, sst.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour spans use the same ranges as the two links, so only the linked text turns
        // orange. The second range, [6 + n + 1, end), covers the 4 characters after "和".
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#fa8f00")), prefix.length(), prefix.length() + protocal1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#fa8f00")), prefix.length() +protocal1.length()+1, sst.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvbottom.setText(spannable);
        // LinkMovementMethod is what lets the ClickableSpans respond to taps; without it the text
        // would only show colour.
        tvbottom.setMovementMethod(LinkMovementMethod.getInstance());

        cbBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button follows the checkbox on every tap, so it is enabled only while the
                // agreement is ticked.
                loginBtn.setEnabled(cbBottom.isChecked());
            }
        });

        // Starts disabled, so no request can be sent until the checkbox is tapped into the checked
        // state.
        loginBtn.setEnabled(false);

    }


    /*******
     * 获取数据
     *******/
    private void login() {
        // Ignores further taps while a request is outstanding.
        if (isClick) {
            return;
        }
        isClick = true;
        final String area_code = phoneAreaCode.getText().toString();
        // Drops the first character of the field, so "+86" becomes "86". An empty field makes
        // substring throw StringIndexOutOfBoundsException.
        String area_code2 = area_code.substring(1, area_code.length());

        Log.e(TAG, "area_code: " + area_code2);

        final String phoneNum = phoneEdText.getText().toString();
        getDataFormService(area_code2, phoneNum);

    }

    /**
     * Shows the loading dialog, then posts area_code and PhoneNo as form fields with 60-second
     * connect and read timeouts. OkHttp delivers the result on a background thread.
     */
    private void getDataFormService(final String area_code, final String phone) {
        mLoadDialog.show();

        String url = BasUrl.BASURL + "api/Lifenucleususe/GetLifenucleususer";

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        RequestBody requestBody = new FormBody.Builder()
                .add("area_code", area_code)
                .add("PhoneNo", phone)
                .build();

        Request request = new Request.Builder()
                .post(requestBody)
                .url(url).build();

        okHttpClient.newCall(request).enqueue(new Callback() {
           /**
            * 网络请求异常
            */
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: " + e.toString());
                mLoadDialog.dismiss();

                // Cleared so the user can retry after a network error.
                isClick = false;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

           /**
            * 网络请求OK
            */
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the background thread; string() can consume it only
                // once.
                final String result = response.body().string();

                Log.e(TAG, "onResponse: " + result);

                mLoadDialog.dismiss();
                isClick = false;
                Activity activity = getActivity();
                // If the fragment has no activity any more, the response is dropped after the flag
                // reset above.
                if (activity == null) {
                    return;
                }
                // paseJson shows toasts, writes preferences and starts activities, so it runs on
                // the UI thread.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        paseJson(result, area_code, phone);
                    }
                });
            }
        });
    }


    /**
     * Decides the outcome from the server JSON. An empty body goes straight to the next step, and
     * unparsable JSON shows a failure toast. IsPhoneNo "1" shows the wrong-number message. Result
     * "0" with members stores the first member's phone, the whole list and the area code, then
     * reports success. Result "0" without members clears member_info and reports success with a
     * null list. Any other Result clears member_info and opens LoginActivity with the phone and
     * area code.
     */
    private void paseJson(String json, String area_code, String phone) {
        if (TextUtils.isEmpty(json)) {
            mListener.onFragmentNextStep();
            return;
        }

        Log.e(TAG, "paseJson: " + json);

        Gson gson = new Gson();
        CheckLoginBean checkLoginBean;
        try {
            checkLoginBean = gson.fromJson(json, CheckLoginBean.class);
        } catch (JsonParseException e) {
            Log.e(TAG, "paseJson: " + e.toString());
            checkLoginBean = null;
        }
        // Covers both a parse exception and a null result from Gson.
        if (checkLoginBean == null) {
            Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
            return;
        }

        if ("1".equals(checkLoginBean.getIsPhoneNo())) {//手机号码输入错误
            Toast.makeText(getActivity(), R.string.string_input_phonenum_error, Toast.LENGTH_SHORT).show();

        } else {
            if ("0".equals(checkLoginBean.getResult())) {//登录成功

                if (checkLoginBean.getLifenucleususerList() != null && checkLoginBean.getLifenucleususerList().size() > 0) {
                    CheckLoginBean.LifenucleususerListBean lifenucleususerListBean  = checkLoginBean.getLifenucleususerList().get(0);
                    SharedPreferencesUtils.setParams(getActivity(), "phone", lifenucleususerListBean.getUserPhone());
                    // member_info holds the whole list as JSON, while phone comes from the first
                    // entry only.
                    SharedPreferencesUtils.setParams(getActivity(), "member_info", gson.toJson(checkLoginBean.getLifenucleususerList()));
                    // FirstLoginFragment reads these phone and area_code keys back when it opens
                    // LoginActivity.
                    SharedPreferencesUtils.setParams(getActivity(), "area_code", area_code);

                    //登录成功,缓存用户内容信息
                    mLoginResult.loginSuccess(checkLoginBean.getLifenucleususerList(), area_code, phone);
                } else {
                    SharedPreferencesUtils.setParams(getActivity(), "member_info", "");
                    mLoginResult.loginSuccess(null, area_code, phone);
                }

            } else {//登录失败
                SharedPreferencesUtils.setParams(getActivity(), "member_info", "");
                startActivity(new Intent(getActivity(), LoginActivity.class)
                        .putExtra("phone",phone)
                        .putExtra("area_code",area_code));
            }
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.log_area_code:
                startActivityForResult(new Intent(getActivity(), AreaCodeActivity.class), 1);
                break;
            case R.id.loginBtn:
                login();
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the picker started in onClick; other codes or a cancelled result
        // leave the field unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String country = data.getStringExtra("country");
            if (!TextUtils.isEmpty(country)) {

                // login later strips the first character of this text, so the value placed here
                // needs a one-character prefix before the digits.
                phoneAreaCode.setText(country);
            }
        }
    }

    public void setLoginResultListener(LoginResult mLoginResult) {
        // Null is rejected so that paseJson can call the listener without a check.
        if (mLoginResult == null) {
            throw new NullPointerException("mLoginResult 不能为null");
        }
        this.mLoginResult = mLoginResult;

    }

    public interface LoginResult {
        void loginSuccess(List<CheckLoginBean.LifenucleususerListBean> userInfo, String areaCode, String phone);
    }
}
