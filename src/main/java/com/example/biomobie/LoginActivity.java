/*
 * Runs the SMS-code login screen, or skips straight to MainActivity when a user ID is already
 * stored under "phoneNameID". Requesting a code takes two chained background calls: geteCretkey
 * fetches key material from the server config, then GetPhonecode DES-encrypts the phone number
 * with it and asks for the SMS. A successful send starts a 120-second countdown on the button.
 * Logging in posts the number, code, push registration ID and area code through Volley, stages the
 * returned values in the shared preferences editor, then getMyinfo fetches the account detail and
 * saves it through both DAOs. Only when both saves succeed is the editor committed and
 * MainActivity opened.
 */
package com.example.biomobie;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.dao.BmMyInfoDAO;
import com.example.biomobie.dao.BmToalINtegralDAO;
import com.example.biomobie.dao.IBmMyInfoDAO;
import com.example.biomobie.dao.IBmTotalIntegralDAO;
import com.example.biomobie.guidance.activity.AreaCodeActivity;
import com.example.biomobie.me.BmInstructionsActivity;
import com.example.biomobie.me.BmInstructionsNewActivity;
import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.myutils.thecustom.BmChTitleBAR;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.NoDoubleClick;
import com.example.biomobie.myutils.thecustom.TimeCountUtil;
import com.example.biomobie.po.BmMyInfo;
import com.example.biomobie.po.TotalIntegral;
import com.example.biomobie.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.security.Key;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends InstrumentedActivity {
    /**
     * The area code field always holds text with a leading character (the "+" added during
     * prefill); both button handlers strip that first character before sending it.
     */
    private EditText phone, code, log_area_code;
    private TextView tvbottom, backBtn;
    private Button getcode, logok;
    /**
     * Editor for the "phoneNameID" preferences file. LogtoNext and getMyinfo stage values on it,
     * but nothing is written until the commit in getMyinfo's success path, so a login that fails
     * partway persists none of them.
     */
    private SharedPreferences.Editor editor;
    private IBmMyInfoDAO bmdao;
    private IBmTotalIntegralDAO tdao;
    private SharedPreferences sharedPreferences;
    /**
     * Reused by getMyinfo to start MainActivity; the already-logged-in branch of onCreate declares
     * its own local intent instead.
     */
    private Intent in = new Intent();
    private boolean isFirstLogin;
    private String phoneNum;
    private BmMyInfo bmMyInfo = new BmMyInfo();
    private TotalIntegral tal = new TotalIntegral();
    private LoadDialog pd;
    /**
     * Phone number the most recent code request was made for. The login handler compares the field
     * against it so that a code cannot be used for a different number. It starts empty and is set
     * before the network calls, even if they later fail.
     */
    private String tempPhone = "";
    private static final String TAG = "LoginActivityTAG";
    /**
     * Runs on the main thread. Message 7 is sent by getMyinfo right after MainActivity is started,
     * and it dismisses the loading dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 7:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * Read in onCreate and read again when the login button is tapped, so the request carries the
     * value current at that moment.
     */
    private String JpushId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        BmChTitleBAR.NOBAR(getWindow());
        backBtn = (TextView) findViewById(R.id.backBtn);
        // Defaults to true when the flag has never been stored.
        isFirstLogin = (Boolean) SharedPreferencesUtils.getParam(this,
                "isFirstLogin", true);
        bmdao = new BmMyInfoDAO(this);
        tdao = new BmToalINtegralDAO(this);
        phone = (EditText) findViewById(R.id.log_phone);
        log_area_code = (EditText) findViewById(R.id.log_area_code);
        code = (EditText) findViewById(R.id.log_code);
        getcode = (Button) findViewById(R.id.log_getcode);
        logok = (Button) findViewById(R.id.log_ok);
        tvbottom = (TextView) findViewById(R.id.text_bottom);
        phone.requestFocus();
        JpushId = JPushInterface.getRegistrationID(getApplicationContext());
        sharedPreferences = getSharedPreferences("phoneNameID", MODE_PRIVATE);
        // Empty when no login has been committed; this value selects the branch below.
        String phoneID = sharedPreferences.getString("phoneNameID", "");
        pd = new LoadDialog(LoginActivity.this, true,
                getString(R.string.string_loading));
        // This HTML text is replaced by the spannable text set further down, but the click
        // listener attached here stays on the view.
        String bottomString = getString(R.string.string_click_ageree) + "<font color='#fa8f00'>" + getString(R.string.string_biomobie_use_protocol) + "</font>";
        tvbottom.setText(Html.fromHtml(bottomString));
        tvbottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,
                        BmInstructionsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
            }
        });
        // The agreement sentence is built from four pieces so that the span offsets can be
        // computed from their lengths.
        String str1_1 = "已阅读并同意";
        String str1_2 = getString(R.string.string_biomobie_use_protocol);
        String str3 = "和";
        String str4 = "隐私协议";
        String stringBuffer = str1_1 + str1_2 + str3 + str4;
        SpannableStringBuilder spannableString = new SpannableStringBuilder(
                stringBuffer);
        // 设置部分文字点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this,
                        BmInstructionsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
            }

        };
        // The first span covers exactly the protocol title. The first piece is 6 characters, so if
        // the protocol string were 8 characters long the span would be [6, 14). The
        // single-character joiner then pushes the second span to [15, 19) for the 4-character
        // final piece.
        spannableString.setSpan(clickableSpan, str1_1.length(),
                str1_1.length() + str1_2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置部分文字点击事件
        ClickableSpan clickableSpan2 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {

                Intent intent = new Intent(LoginActivity.this,
                        BmInstructionsNewActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
            }
        };
        // The second span covers only the final piece and opens a different instructions screen
        // from the first span.
        spannableString.setSpan(clickableSpan2, str1_1.length()
                        + str1_2.length() + str3.length(), stringBuffer.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same orange is used in the HTML font tag above, so both renderings match.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                Color.parseColor("#fa8f00"));
        spannableString.setSpan(colorSpan, str1_1.length(),
                str1_1.length() + str1_2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(
                Color.parseColor("#fa8f00"));
        spannableString.setSpan(colorSpan2, str1_1.length() + str1_2.length()
                + str3.length(), stringBuffer.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvbottom.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans would never receive taps.
        tvbottom.setMovementMethod(LinkMovementMethod.getInstance());
        editor = sharedPreferences.edit();

        if (phoneID == null || phoneID.trim().equals("")) {
            log_area_code.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LoginActivity.this, AreaCodeActivity.class);
                    // Request code 8 is the code that onActivityResult checks before taking the
                    // picked value.
                    startActivityForResult(intent, 8);
                }
            });
            // Every edit disables the login button in beforeTextChanged and then re-enables it in
            // onTextChanged. Any change therefore leaves the button enabled, including deleting
            // the whole number.
            phone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    logok.setBackgroundResource(R.drawable.btfive_bmd_joinno);
                    logok.setEnabled(false);
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    logok.setBackgroundResource(R.drawable.btfive);
                    logok.setEnabled(true);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            getcode.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps that come too soon after the previous one, so rapid taps cannot
                    // start several key-and-code request chains.
                    if (NoDoubleClick.isFastDoubleClick()) { // 点击过快
                        return;
                    }
                    String etphone = phone.getText().toString();
                    String area_code = log_area_code.getText().toString();
                    // Drops the leading character, so "+86" is sent as "86".
                    area_code = area_code.substring(1, area_code.length());
                    if (TextUtils.isEmpty(etphone)) {
                        Toast.makeText(LoginActivity.this,
                                R.string.string_input_phonenum_error,
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Recorded before any request is made, so the login check compares against
                        // the number the user asked a code for.
                        tempPhone = etphone;
                        // Starts the chain: fetch key, encrypt, send the code request. Both steps
                        // run on OkHttp background threads.
                        geteCretkey(area_code, etphone);

                    }

                }
            });
            logok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NoDoubleClick.isFastDoubleClick()) { // 点击过快
                        return;
                    }
                    String area_code = log_area_code.getText().toString();
                    area_code = area_code.substring(1, area_code.length());
                    String etphone = phone.getText().toString();
                    String etcode = code.getText().toString();
                    // The code is checked before the number match, so an empty code always gets
                    // the code prompt first.
                    if (TextUtils.isEmpty(etcode)) {
                        Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!tempPhone.equals(etphone)) {
                        Toast.makeText(LoginActivity.this, "请保持登录手机号码和获取验证码的手机号码一致", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    // Always true at this point, because an empty code has already returned above.
                    if (!TextUtils.isEmpty(etcode)) {
                        JpushId = JPushInterface.getRegistrationID(getApplicationContext());
                        Log.e(TAG, "JpushId: " + JpushId);
                        map.put("PhoneNo", etphone);
                        map.put("VerificationCode", etcode);
                        map.put("PhoneModels", "Android");
                        map.put("RegistrationId", JpushId);
                        map.put("area_code", area_code);
                        LogtoNext(map);
                    }
                }
            });
        } else {
            // Already logged in: opens the main screen and returns, so none of the setup below
            // runs.
            Intent in = new Intent();
            in.setClass(this, MainActivity.class);
            startActivity(in);
            finish();
            return;
        }
        // Any touch on the window background hides the keyboard. Returning false leaves the event
        // unconsumed, so other touch handling still runs.
        getWindow().getDecorView().setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
        // The launching intent can prefill the number and area code. Without an area code the
        // field falls back to "+86", and the cursor is placed after any prefilled number.
        String area_code = getIntent().getStringExtra("area_code");
        phoneNum = getIntent().getStringExtra("phone");
        phone.setText(!TextUtils.isEmpty(phoneNum) ? phoneNum :"");
        phone.setSelection(!TextUtils.isEmpty(phoneNum) ? phoneNum.length() : 0);
        log_area_code.setText(TextUtils.isEmpty(area_code) ? "+86" : "+" + area_code);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //获取验证码
    public void GetPhonecode(final String area_code, final String phoneNo, final String key) {
        // Called from geteCretkey's OkHttp callback, so it runs off the main thread; every toast
        // and the countdown are posted through runOnUiThread.
        String url = BasUrl.BASURL + "api/UserAccount/SendVerificationCodeForLoginV_2_0_New";
        // encode returns null on any cipher failure, for example when the key has fewer than 8
        // bytes, which DESKeySpec rejects. In that case the user sees the request-failed toast and
        // no request is sent.
        String result = encode(key, phoneNo);
        if (result == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LoginActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        Log.e(TAG, "url:url " + url);
        Log.e(TAG, "GetPhonecode:result " + result);
        OkHttpClient okHttpClient = new OkHttpClient();
        // The phone number goes out as Base64 DES ciphertext, while the area code is sent as plain
        // text.
        RequestBody requestBody = new FormBody.Builder()
                .add("area_code", area_code)
                .add("PhoneNo", result)
                .build();
        final Request request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread. A missing or non-boolean IsSuccess
                // throws JSONException, which only prints a stack trace, and the user sees
                // nothing.
                String result = response.body().string();
                Log.e(TAG, "onResokHttpClientponse: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                    if (isSuccess) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // 120000 ms in total with a 1000 ms tick gives 120 ticks, and the
                                // code button is passed in so the countdown is bound to it.
                                TimeCountUtil timeCountUtil = new TimeCountUtil(LoginActivity.this, 120000, 1000, getcode);
                                timeCountUtil.start();
                            }
                        });
                    } else {
                        // On failure the server's ResponseMessage is shown to the user as is.
                        final String tips = jsonObject.getString("ResponseMessage");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LoginActivity.this, tips, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取秘钥Key
    public void geteCretkey(final String area_code, final String etphone) {
        // First link of the code-request chain: a plain GET whose JSON reply carries the key
        // material.
        String url = BasUrl.BASURL + "api/UserAccount/GetSysConfig";
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    String encryptkey = jsonObject.getString("encryptkey");
                    int startindex = jsonObject.getInt("startindex");
                    int encryplength = jsonObject.getInt("encryplength");
                    // The key is the slice [startindex, startindex + encryplength) of encryptkey,
                    // so the range must lie inside that string. For example, startindex 3 and
                    // encryplength 8 take characters 3 to 10, which are the 8 bytes DESKeySpec
                    // reads. An empty encryptkey skips the slicing.
                    String key = TextUtils.isEmpty(encryptkey) ? "" : encryptkey.substring(startindex, startindex + encryplength);
                    // Continues on the same background thread, reusing the area code and number
                    // captured at tap time.
                    GetPhonecode(area_code, etphone, key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //验证码登录的接口
    public void LogtoNext(final HashMap<String, String> map) {
        // Shown before the request. It is dismissed here on a failed response or a network error,
        // and otherwise later by getMyinfo's handler message or by onStop.
        pd.show();

        String url = BasUrl.BASURL + "api/UserAccount/UserLoginV_2_0";
        // The map keys become the JSON body fields exactly as named.
        JSONObject object = new JSONObject(map);
        JsonObjectRequest request = new JsonObjectRequest(
                com.android.volley.Request.Method.POST, url, object,
                new com.android.volley.Response.Listener<JSONObject>() {
                    // Volley delivers this listener on the main thread, so the toasts and dialog
                    // calls here need no runOnUiThread.
                    @Override
                    public void onResponse(final JSONObject jsonObject) {
                        try {
                            boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                            if (isSuccess) {
                                // On success ResponseMessage carries the user ID, which is stored
                                // and passed to getMyinfo. On failure it carries the message to
                                // show.
                                final String phoneNameID = jsonObject.getString("ResponseMessage");
                                // Replacing "T" turns "yyyy-MM-ddTHH:mm:ss" into the parse
                                // pattern. parse ignores anything after the seconds, so formatting
                                // again drops any fraction or zone suffix. If parsing fails, tdate
                                // stays null and null is staged.
                                String sdate = jsonObject.getString("DateTime").replace("T", " ");
                                String tdate = null;
                                try {
                                    Date ndate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sdate);
                                    tdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ndate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // Staged only; nothing is written until getMyinfo commits.
                                editor.putString("phoneNameID", phoneNameID);//放入shareperference
                                editor.putString("Millisecond", jsonObject.getString("MilliSecond"));
                                editor.putString("StartDateTime", tdate);
                                editor.putString("phone", map.get("PhoneNo"));
                                editor.putString("area_code", map.get("area_code"));
                                getMyinfo(phoneNameID);
                            } else {
                                pd.dismiss();
                                Toast.makeText(LoginActivity.this, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(LoginActivity.this,
                        R.string.string_newword_request_failed,
                        Toast.LENGTH_SHORT).show();
                pd.dismiss();
            }
        });
        // Uses the application-wide Volley queue rather than a per-call one.
        BmMyApplication.getQueues().add(request);
    }

    /**
     * Second login stage. It loads the account detail for the user ID from LogtoNext, saves the
     * profile and point total locally, and on success commits the staged preferences and moves to
     * MainActivity.
     */
    public void getMyinfo(String userId) {

        // The user ID is appended to the query string unencoded.
        String url = BasUrl.BASURL + "api/UserAccount/GetUserAccountDetail?userId=" + userId
                ;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //网络连接失败处理
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, R.string.string_network_connection_failed, Toast.LENGTH_SHORT).show();
                        pd.dismiss();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp thread, then parsing and DAO saves run on the
                // main thread.
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bmMyInfo = new BmMyInfo();
                        bmMyInfo = new BmMyInfo();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // MemberBasickInfo is read as a string and parsed a second time as its
                            // own JSON object.
                            String memberBasickInfo = jsonObject.getString("MemberBasickInfo");
                            JSONObject jdo = new JSONObject(memberBasickInfo);
                            String ID = jdo.getString("ID");
                            String HeadPortrait = jdo.getString("HeadPortrait");
                            String NickName = jdo.getString("NickName");
                            String PhoneNO = jdo.getString("PhoneNO");
                            String Name = jdo.getString("Name");
                            String Birthday = jdo.getString("Birthday");
                            String Gender = jdo.getString("Gender");
                            String HomeAddress = jdo.getString("HomeAddress");
                            String country = jdo.getString("Countries");
                            String sheng = jdo.getString("Province");
                            String city = jdo.getString("City");
                            bmMyInfo.setUseid(ID);
                            bmMyInfo.setHeadPortrait(HeadPortrait);
                            bmMyInfo.setNickName(NickName);
                            bmMyInfo.setPhoneNO(PhoneNO);
                            bmMyInfo.setName(Name);
                            // MemberNOID and MemberType are read straight into the setters; a
                            // missing key throws JSONException and stops the whole save.
                            bmMyInfo.setMemberNOID(jdo.getString("MemberNOID"));
                            bmMyInfo.setMemberType(jdo.getString("MemberType"));
                            bmMyInfo.setCountries(country);
                            bmMyInfo.setProvince(sheng);
                            bmMyInfo.setCity(city);
                            Date date;
                            // A JSON null comes back from getString as the text "null", so that
                            // case falls back to the current date instead of being parsed.
                            if (Birthday != null && !Birthday.equals("null")) {
                                SimpleDateFormat format = new SimpleDateFormat();
                                format.applyPattern("yyyy-MM-dd");
                                // Only the date part is parsed; any time that follows is ignored.
                                // An unparseable birthday goes to the ParseException catch, and
                                // nothing is saved.
                                date = format.parse(Birthday);
                            } else {
                                date = new Date();
                            }
                            bmMyInfo.setBirthday(date);
                            bmMyInfo.setGender(Gender);
                            bmMyInfo.setHomeAddress(HomeAddress);
                            // Staged alongside the login values, so it is written only if the
                            // commit below runs.
                            editor.putString("NewmessageSet", jdo.getString("NewmessageSet"));
                            boolean savebm = bmdao.save(bmMyInfo);
                            String TotalIntegral1 = jsonObject.getString("TotalIntegral");
                            // TotalIntegral must be a whole number within int range for the point
                            // record to be built.
                            Integer Integral = Integer.parseInt(TotalIntegral1);
                            tal.setUserId(ID);
                            tal.setIntergral(Integral);
                            boolean savetdao = tdao.save(tal);
                            //是否签到过
                            boolean WhetherAlreadyCheckIn = jsonObject.getBoolean("WhetherAlreadyCheckIn");
                            editor.putBoolean("WhetherAlreadyCheckIn", WhetherAlreadyCheckIn);//放入shareperference
                            // Only when both DAO saves report success are the preferences
                            // committed and MainActivity opened. Otherwise nothing is committed
                            // and the loading dialog stays up until onStop.
                            if (savebm && savetdao) {
                                in.setClass(LoginActivity.this, MainActivity.class);
                                // commit writes synchronously, so the stored user ID exists before
                                // MainActivity starts. It also makes the onCreate shortcut apply
                                // on the next launch.
                                editor.commit();
                                JPushInterface.resumePush(getApplicationContext());
                                SharedPreferencesUtils.setParams(LoginActivity.this,
                                        "isGuide", true);
                                startActivity(in);
                                // The dialog is dismissed through the handler rather than
                                // directly, after startActivity.
                                mHandler.sendEmptyMessage(7);
                                finish();
                                Log.w(TAG, "time: " + System.currentTimeMillis());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        } finally {
                            Log.w(TAG, "pd:  " + System.currentTimeMillis());
                        }
                    }
                });
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        // Runs whenever the screen stops, including when MainActivity covers it after login. It
        // dismisses the dialog and closes the point DAO.
        pd.dismiss();
        tdao.Close();
        super.onStop();
        Log.w(TAG, "onStop: " + System.currentTimeMillis());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the area code picker, request code 8, are accepted.
        if (resultCode == RESULT_OK && requestCode == 8) {
            String country = data.getStringExtra("country");
            if (!TextUtils.isEmpty(country)) {
                // The picked value replaces the field text as is, and the login handlers drop its
                // first character.
                log_area_code.setText(country);
            }
        }
    }

    /**
     * A fixed 8-byte IV, which is the size CBC mode requires for DES. The same key and phone
     * number therefore always give the same ciphertext.
     */
    private static final byte[] IVPARAMETERSPEC = new byte[] {0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";
    private static final String ALGORITHM = "DES";

    /**
     * Converts the text with the platform default charset before encrypting.
     */
    public static String encode(String key, String data) {
        return encode(key, data.getBytes());
    }

    public static String encode(String key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec iv = new IvParameterSpec(IVPARAMETERSPEC);
            Log.e(TAG, "encode: " + Arrays.toString(IVPARAMETERSPEC));
            // The key comes from getRawKey, so any key problem surfaces here as an exception.
            cipher.init(Cipher.ENCRYPT_MODE, getRawKey(key), iv);
            // Base64.DEFAULT output ends with a line break, and that break is sent along in the
            // form field.
            return Base64.encodeToString(cipher.doFinal(data), Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    }

    private static Key getRawKey(String key) throws Exception {
        // DESKeySpec uses the first 8 bytes of the key's default-charset encoding and throws when
        // fewer than 8 are present.
        DESKeySpec dks = new DESKeySpec(key.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        return keyFactory.generateSecret(dks);
    }

}
