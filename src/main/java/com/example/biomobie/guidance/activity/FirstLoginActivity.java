/*
 * Runs a first-login guidance flow in a single frame of fragments. The user starts at a login
 * check, steps through device preparation screens, and finishes on a success or failure screen.
 * mCurrentFragment holds the current step, and every navigation callback and the back key branch
 * on its runtime type. Entering the matching step does three things: connects the device, starts a
 * repeating 30-second timeout, and starts a chain of HTTP calls that look up the user, log in and
 * cache profile data. The device's serial number arrives as a local broadcast and is compared with
 * the member list from the login check to pick the success or failure screen. The login check must
 * supply the phone number, area code and member list before the matching step is reached.
 */
package com.example.biomobie.guidance.activity;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.example.biomobie.LoginActivity;
import com.example.biomobie.MainActivity;
import com.example.biomobie.R;
import com.example.biomobie.bluetooth.BmBluetooth;
import com.example.biomobie.dao.BmMyInfoDAO;
import com.example.biomobie.dao.BmToalINtegralDAO;
import com.example.biomobie.dao.IBmMyInfoDAO;
import com.example.biomobie.dao.IBmTotalIntegralDAO;
import com.example.biomobie.guidance.bean.CheckLoginBean;
import com.example.biomobie.guidance.fragment.CheckLoginFragment;
import com.example.biomobie.guidance.fragment.CureOneTimeFragment;
import com.example.biomobie.guidance.fragment.FirstLoginFragment;
import com.example.biomobie.guidance.fragment.GetoutR7EquipmentFragment;
import com.example.biomobie.guidance.fragment.GuidanceBaseFragment;
import com.example.biomobie.guidance.fragment.LoginFailFragment;
import com.example.biomobie.guidance.fragment.LoginSuccessFragment;
import com.example.biomobie.guidance.fragment.MatchingFragment;
import com.example.biomobie.guidance.fragment.OpenBluetoothFragment;
import com.example.biomobie.guidance.fragment.SelectEquipmentFragment;
import com.example.biomobie.guidance.fragment.UseMethodFragment;
import com.example.biomobie.guidance.fragment.UseOneTimeFragment;
import com.example.biomobie.guidance.fragment.UseSchemeFragment;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.po.BmMyInfo;
import com.example.biomobie.po.TotalIntegral;
import com.example.biomobie.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both implemented interfaces are callback targets: the guidance fragments report next, error, end
 * and call-service events here, and CheckLoginFragment reports its result through loginSuccess.
 */
public class FirstLoginActivity extends BasActivity implements GuidanceBaseFragment.OnFragmentInteractionListener, CheckLoginFragment.LoginResult {

    private FragmentManager mFragmentManager;
    /**
     * Only one transaction is live at a time; it is rebuilt for each transition, because a
     * committed transaction cannot be reused.
     */
    private FragmentTransaction mFragmentTransaction;
    /**
     * Navigation state: initView, replaceFragment and onFragmentGameOver are the only places that
     * assign it.
     */
    private Fragment mCurrentFragment;
    /**
     * All step fragments are created once in initView and reused, so returning to a step shows the
     * same instance.
     */
    private Fragment mFirstLoginFragment;
    private CheckLoginFragment mCheckLoginFragment;
    private Fragment mOpenBlueToothFragment;
    private Fragment mGetOutR7EquipmentFragment;
    private Fragment mMatchingFragment;
    private Fragment mLoginFailFragment;
    private Fragment mLoginSuccessFragment;
    private Fragment mUseMethodFragment;
    private Fragment mUseTimeFragment;
    private Fragment mUseOneTimeFragment;
    private Fragment mCureOneTimeFragmeng;
    private Fragment mSelectEquipmentFragment;
    /**
     * A single dialog instance is shared by the timeout handler and dismissed by bindResult once
     * the device answers.
     */
    private AlertDialog mAlertDialog;
    /**
     * Created on the main thread, so cutRunnable runs on the UI thread and can show dialogs.
     */
    private Handler mHandler = new Handler();

    private IBmMyInfoDAO bmdao;
    private TotalIntegral tal = new TotalIntegral();
    private IBmTotalIntegralDAO tdao;

    private BmBluetooth mBlueToothUtils;


    /**
     * Receives the serial number the Bluetooth layer broadcasts once the device is matched; this
     * starts the decision between bind success and failure.
     */
    private BroadcastReceiver mR7BindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "mR7BindReceiver: " + intent.getAction());
            switch (intent.getAction()) {
                case "com.example.biomobie.SEND_DIALOG":
                    // Only the first broadcast per matching attempt is handled; the flag is
                    // cleared when the user leaves LoginFailFragment, either to retry or to
                    // restart.
                    if (isFirstBindSuccess) return;
                    isFirstBindSuccess = true;
                    mBlueToothUtils.resetMatchingState();
                    String serialNumber = intent.getStringExtra("BM_SerialNumber");
                    bindResult(serialNumber);
                    break;
            }
        }
    };
    /**
     * The first serial number seen in this session. If the same serial arrives again,
     * showBindDialog asks the user to continue or log in again, and it clears this field.
     */
    private String firstSerialNumber;
    private boolean isFirstBindSuccess;
    /**
     * Bound devices of the checked phone number; null means the check failed, and empty leads to
     * bindFail.
     */
    private List<CheckLoginBean.LifenucleususerListBean> membersList;
    private String RegistrationId;
    /**
     * phoneNum and area_code are set on a successful check and later sent in getUserId_2 and
     * passed to LoginActivity.
     */
    private String phoneNum;
    private String area_code;
    private static final String TAG = "BmBluetoothTAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_login);
        initView();
        mResigerReceiver();
        // The push registration id is read once here and sent with the LoginByUserId request.
        RegistrationId = JPushInterface.getRegistrationID(getApplicationContext());

    }


    @Override
    protected void onStop() {

        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // All cleanup steps share one try, so an exception in an earlier step skips the later
        // ones.
        try {
            unregisterReceiver(mR7BindReceiver);
            // Cancels the repeating timeout so no dialog is shown after the activity is gone.
            mHandler.removeCallbacks(cutRunnable);
            bmdao.close();
            tdao.Close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initView() {
        mAlertDialog = new AlertDialog.Builder(this).create();
        bmdao = new BmMyInfoDAO(this);
        tdao = new BmToalINtegralDAO(this);
        mFirstLoginFragment = new FirstLoginFragment();
        mOpenBlueToothFragment = new OpenBluetoothFragment();
        mGetOutR7EquipmentFragment = new GetoutR7EquipmentFragment();
        mCheckLoginFragment = new CheckLoginFragment();
        mMatchingFragment = new MatchingFragment();
        mLoginFailFragment = new LoginFailFragment();
        mLoginSuccessFragment = new LoginSuccessFragment();
        mUseMethodFragment = new UseMethodFragment();
        mUseTimeFragment = new UseSchemeFragment();
        mUseOneTimeFragment = new UseOneTimeFragment();
        mCureOneTimeFragmeng = new CureOneTimeFragment();
        mSelectEquipmentFragment = new SelectEquipmentFragment();
        // Without this listener the login check result would never reach loginSuccess and the flow
        // could not start.
        mCheckLoginFragment.setLoginResultListener(this);

        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // The initial check-login screen is the only transaction placed on the back stack;
        // replaceFragment never adds one.
        mCurrentFragment = mCheckLoginFragment;
        mFragmentTransaction.replace(R.id.first_login_frame, mCheckLoginFragment);
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.commit();
        mBlueToothUtils = BmBluetooth.getInstance();
        // Permissions are requested at startup, before the matching step needs location access for
        // Bluetooth scanning.
        checkPermission();
    }

    /**
     * Decides the matching result from the broadcast serial. Example: membersList serials [A, B]
     * and serial B gives no match at i=0, then a match at i=1 and bindSuccess. Serial C reaches
     * the last index without a match and gives bindFail. A repeat of the first serial goes
     * straight to showBindDialog.
     */
    private void bindResult(String serialNumber) {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }

        Log.e(TAG, "membersList: " + membersList);
        // The device has answered, so the 30-second timeout is cancelled before any branch
        // returns.
        mHandler.removeCallbacks(cutRunnable);
        if (firstSerialNumber != null && firstSerialNumber.equals(serialNumber)) {
            showBindDialog();
            return;
        } else if (TextUtils.isEmpty(firstSerialNumber)) {
            firstSerialNumber = serialNumber;
        }
        // An empty or null list cannot contain the serial, so it fails without looping.
        if (membersList == null || membersList.size() == 0) {
            bindFail();
            return;
        }
        for (int i = 0; i < membersList.size(); i++) {
            CheckLoginBean.LifenucleususerListBean bean = membersList.get(i);
            Log.e(TAG, "getSerialNumber: " + bean.getSerialNumber());
            if (serialNumber.equals(bean.getSerialNumber())) {
                bindSuccess();
                return;
            } else if (i == membersList.size() - 1) {
                bindFail();
            }
        }
    }

    /**
     * Acts only while the matching screen is shown, so a late broadcast cannot move the user off
     * another step.
     */
    private void bindSuccess() {
        if (mCurrentFragment instanceof MatchingFragment) {
            replaceFragment(mLoginSuccessFragment);
        }
    }

    /**
     * Clears the stored device keys and the server-side binding before showing the failure screen,
     * so a retry starts unbound.
     */
    private void bindFail() {
        if (mCurrentFragment instanceof MatchingFragment) {
            unbindR7();
            replaceFragment(mLoginFailFragment);
        }
    }

    /**
     * Forward order: check login, first login, select equipment, open Bluetooth, take out device,
     * matching, then success, which opens MainActivity. LoginFailFragment goes back to matching to
     * retry.
     */
    @Override
    public void onFragmentNextStep() {
        if (mCurrentFragment instanceof CheckLoginFragment) {
            replaceFragment(mFirstLoginFragment);
        } else if (mCurrentFragment instanceof FirstLoginFragment) {
            replaceFragment(mSelectEquipmentFragment);
        } else if (mCurrentFragment instanceof SelectEquipmentFragment) {
            replaceFragment(mOpenBlueToothFragment);
        } else if (mCurrentFragment instanceof OpenBluetoothFragment) {
            replaceFragment(mGetOutR7EquipmentFragment);
        } else if (mCurrentFragment instanceof GetoutR7EquipmentFragment) {
            replaceFragment(mMatchingFragment);
        } else if (mCurrentFragment instanceof MatchingFragment) {
            replaceFragment(mLoginSuccessFragment);
        } else if (mCurrentFragment instanceof LoginSuccessFragment) {
            // The activity finishes so the back key cannot return to the guidance flow.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (mCurrentFragment instanceof LoginFailFragment) {
            // Reset before re-entering matching so the next serial broadcast is processed.
            isFirstBindSuccess = false;
            replaceFragment(mMatchingFragment);
        }
    }

    /**
     * Entering MatchingFragment restarts the device connection, the timeout and the HTTP chain on
     * every visit, including retries from the failure screen.
     */
    private void replaceFragment(Fragment currentFragment) {
        if (currentFragment instanceof MatchingFragment) {
            connectBluetooth();
        }
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mCurrentFragment = currentFragment;
        mFragmentTransaction.replace(R.id.first_login_frame, mCurrentFragment);
        // commitAllowingStateLoss lets this run from broadcast and dialog callbacks even after the
        // state has been saved, at the cost that the change may be lost if the activity is
        // recreated.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onFragmentNextError(String area_code, String phone) {
        if (mCurrentFragment instanceof CheckLoginFragment) {
            startActivity(new Intent(this, LoginActivity.class).putExtra("phone", phone).putExtra("area_code", area_code));
        } else if (mCurrentFragment instanceof GetoutR7EquipmentFragment) {
            replaceFragment(mLoginFailFragment);
        }
    }

    @Override
    public void onFragmentGameOver() {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        if (mCurrentFragment instanceof FirstLoginFragment) {
            startActivity(new Intent(this,LoginActivity.class));
        }
        if (mCurrentFragment instanceof LoginFailFragment) {
            isFirstBindSuccess = false;
            replaceFragment(mCheckLoginFragment);
        }
        if (mCurrentFragment instanceof UseSchemeFragment) {
            // Leaves the scheme screen by popping the back stack and sets the current step
            // directly to the use-method screen, without going through replaceFragment.
            mFragmentManager.popBackStack();
            mCurrentFragment = mUseMethodFragment;
        }
    }

    @Override
    public void callService() {
        showPhoneDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 重写的方法
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (mCurrentFragment instanceof FirstLoginFragment) {
                replaceFragment(mCheckLoginFragment);
            } else if (mCurrentFragment instanceof OpenBluetoothFragment) {
                replaceFragment(mSelectEquipmentFragment);
            } else if (mCurrentFragment instanceof CheckLoginFragment) {
                finish();
            } else if (mCurrentFragment instanceof GetoutR7EquipmentFragment) {
                replaceFragment(mSelectEquipmentFragment);
            } else if (mCurrentFragment instanceof SelectEquipmentFragment) {
                replaceFragment(mFirstLoginFragment);
            } else if (mCurrentFragment instanceof MatchingFragment || mCurrentFragment instanceof LoginFailFragment ||
                    mCurrentFragment instanceof LoginSuccessFragment || mCurrentFragment instanceof UseMethodFragment) {
            } else if (mCurrentFragment instanceof UseSchemeFragment) {
                replaceFragment(mUseMethodFragment);
            } else if (mCurrentFragment instanceof UseOneTimeFragment) {
                replaceFragment(mUseTimeFragment);
            } else if (mCurrentFragment instanceof CureOneTimeFragment) {
                replaceFragment(mUseOneTimeFragment);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void mResigerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.biomobie.SEND_DIALOG");
        // Registered as not exported, so only broadcasts from inside the app reach
        // mR7BindReceiver.
        ContextCompat.registerReceiver(this, mR7BindReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void connectBluetooth() {
        BmBluetooth.getInstance().connectBluetooth();
        // The first timeout fires after 30000 ms if no serial broadcast has arrived. It is
        // cancelled in bindResult, in the dialog's code-login button and in onDestroy.
        mHandler.postDelayed(cutRunnable, 30000);
        // Relies on area_code and phoneNum having been set by loginSuccess earlier in the flow.
        getUserId_2();
    }

    /**
     * 验证登录
     */
    @Override
    public void loginSuccess(List<CheckLoginBean.LifenucleususerListBean> beanList, String area_code, String phone) {
        membersList = beanList;
        if (beanList != null) {
            onFragmentNextStep();
            // Navigation runs before these fields are set, but they are first read only when
            // matching starts, several steps later.
            this.area_code = area_code;
            phoneNum = phone;
        } else {
            onFragmentNextError(area_code, phone);
        }
        Log.e(TAG, "loginSuccess: " + phone);
    }


    /**
     * Repeats every 30 seconds until removed. With no broadcast, the dialog is shown at 30 s, 60
     * s, 90 s and so on, while the device keeps trying to connect.
     */
    Runnable cutRunnable = new Runnable() {
        @Override
        public void run() {
            //如果是30s之后还没有获得该广播，那么连接失败
            showDialog();
            mHandler.postDelayed(cutRunnable, 30 * 1000);
        }
    };

    /**
     * 弹出AlertDialog
     */
    private void showDialog() {

        // The same dialog is reconfigured on each timeout; setButton replaces the previous
        // listeners rather than adding more.
        mAlertDialog.setIcon(R.mipmap.biomobie);
        mAlertDialog.setTitle("系统登录失败");
        mAlertDialog.setMessage("请先关闭R7设备，然后重新打开R7,停留在当前页面，系统将再次为您尝试登录。");
        mAlertDialog.setCancelable(false);
        mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.i_see), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //停留在当前页面，系统将再次为您尝试登录。
                dialog.dismiss();
            }
        });
        mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "验证码登录", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Stops the timeout, forgets the stored user id, drops the Bluetooth link and
                // opens LoginActivity with the phone number; this activity stays in the task.
                mHandler.removeCallbacks(cutRunnable);
                removeLogin();
                mBlueToothUtils.disconnect();
                Intent intent = new Intent();
                intent.putExtra("phone", phoneNum);
                intent.putExtra("area_code", area_code);
                intent.setClass(FirstLoginActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        mAlertDialog.show();
    }

    /**
     * 获取UserId
     */
    private void getUserId_2() {
        OkHttpClient okHttpClient = new OkHttpClient();
        String url = BasUrl.BASURL + "api/UserAccount/UserLoginforPhoneNo";
        RequestBody requestBody = new FormBody.Builder()
                .add("area_code", area_code)
                .add("PhoneNo", phoneNum)
                .build();
        Request request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp callbacks run on a background thread, so this chain touches only
                // preferences and DAOs, never views. A network failure ends the chain with no
                // further call.
                String result = response.body().string();
                Log.e(TAG, "onResponse: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                    String uid = jsonObject.getString("ResponseMessage");
                    if (isSuccess) {
                        SharedPreferencesUtils.setParams(FirstLoginActivity.this, "phoneNameID", uid);
                        login(uid);
                        getCustomPhone(uid);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 用UserId登录
     *
     * @param uid 用户ID
     */
    private void login(String uid) {

        OkHttpClient okHttpClient = new OkHttpClient();
        String url = BasUrl.BASURL + "api/UserAccount/LoginByUserId";
        RequestBody requestBody = new FormBody.Builder()
                .add("UserId", uid)
                .add("PhoneModels", "Android")
                .add("RegistrationId", RegistrationId)
                .build();
        Request request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e(TAG, "RegistrationId: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                    if (isSuccess) {
                        getMyInfo();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 获取我的页面的所有参数
     */
    private void getMyInfo() {
        String phoneNameID = (String) SharedPreferencesUtils.getParam(this, "phoneNameID", "");

        String url = BasUrl.BASURL + "api/UserAccount/GetUserAccountDetail?userId=" + phoneNameID;

        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();


        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e(TAG, "getMyInfo: " + result);
                try {
                    BmMyInfo bmMyInfo = new BmMyInfo();
                    JSONObject jsonObject = new JSONObject(result);
                    String memberBasickInfo = jsonObject.getString("MemberBasickInfo");
                    // MemberBasickInfo is read as a string and parsed again, so the member fields
                    // come from a nested JSON object.
                    JSONObject jdo = new JSONObject(memberBasickInfo);
                    //用户信息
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
                    bmMyInfo.setMemberNOID(jdo.getString("MemberNOID"));
                    bmMyInfo.setMemberType(jdo.getString("MemberType"));
                    bmMyInfo.setCountries(country);
                    bmMyInfo.setProvince(sheng);
                    bmMyInfo.setCity(city);
                    Date date;
                    // org.json's getString returns the text "null" for a JSON null, hence the
                    // literal comparison. A missing birthday falls back to the current date. The
                    // "yyyy-MM-dd" format parses from the start of the text, so
                    // "1990-05-01T00:00:00" gives 1 May 1990.
                    if (Birthday != null && !Birthday.equals("null")) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        date = format.parse(Birthday);
                    } else {
                        date = new Date();
                    }
                    bmMyInfo.setBirthday(date);
                    bmMyInfo.setGender(Gender);
                    bmMyInfo.setHomeAddress(HomeAddress);
                    SharedPreferencesUtils.setParams(FirstLoginActivity.this, "NewmessageSet",
                            jdo.getString("NewmessageSet"));
                    bmdao.save(bmMyInfo);
                    // TotalIntegral arrives as a string and is converted to an integer before it
                    // is stored with the user id.
                    String TotalIntegral = jsonObject.getString("TotalIntegral");
                    Integer Integral = Integer.parseInt(TotalIntegral);
                    tal.setUserId(ID);
                    tal.setIntergral(Integral);
                    tdao.save(tal);
                    boolean WhetherAlreadyCheckIn = jsonObject.getBoolean("WhetherAlreadyCheckIn");
                    SharedPreferencesUtils.setParams(FirstLoginActivity.this, "WhetherAlreadyCheckIn",
                            WhetherAlreadyCheckIn);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 清除保存的用户ID
     */
    private void removeLogin() {
        SharedPreferencesUtils.remove(this, "phoneNameID");
    }

    /**
     * The four device keys are always cleared locally. The server unbind request is sent only when
     * a user id is stored, and its reply is only logged.
     */
    private void unbindR7() {
        SharedPreferencesUtils.remove(this, "BlueToothAddress");
        SharedPreferencesUtils.remove(this, "BM_SerialNumber");
        SharedPreferencesUtils.remove(this, "BM_NumberOfCourse");
        SharedPreferencesUtils.remove(this, "BM_ExpirationTime");

        String url = BasUrl.BASURL + "api/UserAccount/UnBindUserLifeBox";
        String phoneNameID = (String) SharedPreferencesUtils.getParam(this, "phoneNameID", "");
        if (TextUtils.isEmpty(phoneNameID)) {
            return;
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("UserId", phoneNameID)
                .build();
        Request request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e(TAG, "unbindR7: " + result);
            }
        });
    }

    /**
     * Clearing firstSerialNumber makes the next broadcast count as a new first serial. The message
     * shows the first member's serial, or nothing if the list is empty.
     */
    private void showBindDialog() {
        firstSerialNumber = "";
        String seri = "";
        if (membersList != null && membersList.size() > 0) {
            seri = membersList.get(0).getSerialNumber();
        }
        String msg = "您当前登录的手机号与对应的R7设备序列号不符。<br/>1.继续登录，但可能无法享受购买时的增值服务。<br/>2.重新登录，使用对应的R7设备(" + seri + ")";
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("提示");
        // Html.fromHtml turns the <br/> tags in the message into line breaks.
        dialog.setMessage(Html.fromHtml(msg));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "重新登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // "Log in again" goes to the failure screen, whose next step retries matching.
                // "Continue" goes straight to the success screen; neither checks the current step.
                replaceFragment(mLoginFailFragment);
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "继续登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                replaceFragment(mLoginSuccessFragment);
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void checkPermission() {
        // Up to API 28, three permissions are requested. Later versions also request
        // ACCESS_BACKGROUND_LOCATION, which exists from API 29. Any missing permission triggers a
        // request for the whole set.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk <= Build.VERSION_CODES.P) {
            int check1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int check2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            int check3 = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            if (check1 != PackageManager.PERMISSION_GRANTED || check2 != PackageManager.PERMISSION_GRANTED || check3 != PackageManager.PERMISSION_GRANTED) {
                String[] strings = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE};
                // Request code 16 is shared with gotoPhone's CALL_PHONE request.
                ActivityCompat.requestPermissions(this, strings, 16);

            }
        } else {
            //是10之后的版本
            int check1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int check2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            int check3 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            int check4 = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            if (check1 != PackageManager.PERMISSION_GRANTED || check2 != PackageManager.PERMISSION_GRANTED || check3 != PackageManager.PERMISSION_GRANTED || check4 != PackageManager.PERMISSION_GRANTED) {
                String[] strings = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.CALL_PHONE};
                ActivityCompat.requestPermissions(this, strings, 16);

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 16) {
            if (grantResults.length > 0) {
                int granted = grantResults[0];
            }
        }
    }


    /**
     * 获取当前用户的客服电话
     * @param userid
     */
    private void getCustomPhone(String userid){
        String url = BasUrl.BASURL + "api/Booking/GetCustomerPhoneNo";
        OkHttpClient okHttpClient =new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("UserId",userid)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String customPhone = jsonObject.getString("CustomerPhoneNo");
                    SharedPreferencesUtils.setParams(FirstLoginActivity.this,"customer_phone",customPhone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private AlertDialog mPhoneDialog;

    /**
     * 弹出客服的电话号码
     */
    private void showPhoneDialog() {
        // The default is used until getCustomPhone has stored a number for the logged-in user.
        String phone = (String) SharedPreferencesUtils.getParam(this,"customer_phone","400-000-0000");
        mPhoneDialog = new AlertDialog.Builder(FirstLoginActivity.this)
                .setIcon(R.mipmap.biomobie)
                .setTitle("客服电话")
                .setMessage(phone)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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

    /**
     * ACTION_CALL dials directly and needs CALL_PHONE. Without it, only the permission is
     * requested and nothing is dialled, so the user must tap call again after granting.
     */
    private void gotoPhone(String phone) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},16);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

}
