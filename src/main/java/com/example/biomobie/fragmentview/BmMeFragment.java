/*
 * Builds the personal account screen: it inflates the layout, wires each row to open its screen,
 * and refreshes the profile and points whenever the fragment resumes. The user id and a cached
 * check-in flag live in the SharedPreferences file "phoneNameID". onResume, MemberSignin and
 * GetISQiandao all read and write that same flag, so the sign-in button keeps its state between
 * visits. Server calls go through two clients: the Volley queue from BmMyApplication for the JSON
 * POST bodies, and an AsyncHttpClient for GET and form posts. Scan results come back through
 * onActivityResult and are routed by the first character of the scanned text.
 */
package com.example.biomobie.fragmentview;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.RepairR7Activity;
import com.example.biomobie.bluetooth.CheckEquipmentActivity;
import com.example.biomobie.dao.BmMyInfoDAO;
import com.example.biomobie.dao.BmToalINtegralDAO;
import com.example.biomobie.dao.IBmMyInfoDAO;
import com.example.biomobie.dao.IBmTotalIntegralDAO;
import com.example.biomobie.insurance.activity.InsuranceListActivity;
import com.example.biomobie.me.BmEmplyActivity;
import com.example.biomobie.me.BmEquipmentRepairsActivity;
import com.example.biomobie.me.BmHealthEffectActivity;
import com.example.biomobie.me.BmInviteFriendsActivity;
import com.example.biomobie.me.BmMyEquipmentActivity;
import com.example.biomobie.me.BmMyIntegralActivity;
import com.example.biomobie.me.BmScanAddActivity;
import com.example.biomobie.me.BmSettingActivity;
import com.example.biomobie.me.BmUsePlanActivity;
import com.example.biomobie.me.community.BmCommunityNojoinActivity;
import com.example.biomobie.me.community.BmCommunityjoinActivity;
import com.example.biomobie.message.BmHeathMessageActivity;
import com.example.biomobie.message.BmMessageActivity;
import com.example.biomobie.myinfo.BmMyAccountActivity;
import com.example.biomobie.myinfo.BmMyInfoActivity;
import com.example.biomobie.myinfo.BmUpdateCodeActivity;
import com.example.biomobie.myutils.dialog.CommonDialogNo;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmMyFamily;
import com.example.biomobie.po.BmMyInfo;
import com.example.biomobie.po.TotalIntegral;
import com.example.biomobie.team.teamscan.BmTeamScanResultActivity;
import com.example.biomobie.utils.EquipmentUtil;
import com.example.biomobie.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosting the account page; all network replies update views or start activities directly
 * from their callbacks.
 */
public class BmMeFragment extends Fragment {

    /**
     * Last known check-in state; onResume passes it as the default when the preference key is
     * absent, so on a first visit it starts as false.
     */
    private boolean WhetherAlreadyCheckIn;
    private LinearLayout mycommunity, me_qrcode;
    private IBmTotalIntegralDAO tdao;
    private IBmMyInfoDAO bmMyInfoDAO;
    private BmMyInfo bm;
    private AsyncHttpClient asyncHttpClient;
    /**
     * Set only by the one-argument constructor; JoinCommunity passes it to the HTTP client, and it
     * stays null when the fragment comes from the no-argument constructor.
     */
    private Context context;
    private TextView btScan;
    private TextView integral, phonenum, nickname, btright;
    private BmImageView head;
    private LinearLayout showme, myfamily, myfacility, myuseplan, myintegral,  mycoupons, inviteFriends;
    private LinearLayout ordes, mystoredvalueaccount, power_shortage, equipment_repairs, me_helpinfo, me_insurance;
    private Button btqiandao;
    private LinearLayout me_myaccount, me_my_health;
    private ImageView imgmessage;
    /**
     * Text returned by the QR scanner; its first character selects what onActivityResult does with
     * it.
     */
    private String Sucode;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    private AlertDialog r7Loading;

    /**
     * Holds the current user id under key "phoneNameID" and the cached "WhetherAlreadyCheckIn"
     * flag; editor writes back to the same file.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private LinearLayout myeffect, seting;

    private List<BmMyFamily> lsbfamily = new ArrayList<BmMyFamily>();


    /**
     * 加载显示进度对话框
     */
    private ProgressDialog mLoadDialog;

    /**
     * Stores the caller's context for later use by JoinCommunity.
     */
    public BmMeFragment(Context context) {
        this.context = context;
    }

    /**
     * Public no-argument constructor, which the framework needs to recreate a fragment; context
     * stays null on this path.
     */
    public BmMeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.me_layout, container, false);


        // Opened here because the click handlers and onResume, which runs after onCreateView, all
        // read the user id from it.
        sharedPreferences = getActivity().getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        btright = (TextView) view.findViewById(R.id.main_btright);
        btScan = (TextView) view.findViewById(R.id.me_scan);
        head = (BmImageView) view.findViewById(R.id.me_head);
        nickname = (TextView) view.findViewById(R.id.me_nickname);
        phonenum = (TextView) view.findViewById(R.id.me_phonenum);
        integral = (TextView) view.findViewById(R.id.me_TVintegral);
        btqiandao = (Button) view.findViewById(R.id.me_BTintegral);

        seting = (LinearLayout) view.findViewById(R.id.me_mysetting);

        showme = (LinearLayout) view.findViewById(R.id.me_showme);
        myfamily = (LinearLayout) view.findViewById(R.id.me_myfamily);
        mycommunity = (LinearLayout) view.findViewById(R.id.me_mycommunity);
        myfacility = (LinearLayout) view.findViewById(R.id.me_myfacility);
        myuseplan = (LinearLayout) view.findViewById(R.id.me_useplan);

        me_insurance = (LinearLayout) view.findViewById(R.id.me_insurance);
        imgmessage = (ImageView) view.findViewById(R.id.imgmessage);
        me_helpinfo = (LinearLayout) view.findViewById(R.id.me_helpinfo);


        myintegral = (LinearLayout) view.findViewById(R.id.me_myintegral);
        myeffect = (LinearLayout) view.findViewById(R.id.me_myliaoxiao);

        me_qrcode = (LinearLayout) view.findViewById(R.id.me_qrcode);

        me_myaccount = view.findViewById(R.id.me_myaccount);

        inviteFriends = (LinearLayout) view.findViewById(R.id.me_myinviteFriends);

        power_shortage = view.findViewById(R.id.power_shortage);

        equipment_repairs = view.findViewById(R.id.equipment_repairs);

        me_my_health = view.findViewById(R.id.me_my_health);


        //DAO
        bmMyInfoDAO = new BmMyInfoDAO(getActivity());
        // The profile DAO opened here is closed in onDestroy; the points DAO and HTTP client are
        // used later by GetISQiandao and the community calls.
        tdao = new BmToalINtegralDAO(getActivity());
        asyncHttpClient = new AsyncHttpClient();

        //绑定设备
        btright.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Coarse location must be granted first; if it is missing, request code 10 is sent
                // and this click ends, so the user taps again once permission is given.
                boolean hasLocationPermission = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
                if (!hasLocationPermission) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                            10);
                    return;
                }else {
                    //已有权限直接走逻辑
                    if (EquipmentUtil.isBind(getActivity())) {
                        ToastUtils.showShort(getActivity(), "R7已经绑定!");
                    } else {
                        EquipmentUtil.setNowUseEquipmentNo(getActivity(), "equipmentkindone");
                        Intent intent = new Intent(getActivity(), CheckEquipmentActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        // 修改用户信息
        showme.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), BmMyInfoActivity.class);
                startActivity(intent);
            }
        });
        // 点击我的积分
        myintegral.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), BmMyIntegralActivity.class);
                startActivity(intent);
            }
        });

        // 我的设备
        myfacility.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), BmMyEquipmentActivity.class);
                startActivity(intent);
            }
        });
        // 我的使用计划
        myuseplan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), BmUsePlanActivity.class);
                startActivity(intent);
            }
        });


        //更新推荐码
        me_qrcode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), BmUpdateCodeActivity.class);
                startActivity(intent);
            }
        });

        //邀请好友
        inviteFriends.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),
                        BmInviteFriendsActivity.class));
            }
        });

        //设置
        seting.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), BmSettingActivity.class);
                // Request code 99 starts settings for a result, but onActivityResult here only
                // acts on code 4, so this result only reaches the superclass.
                startActivityForResult(intent, 99);
            }
        });


        // These three rows are looked up, but no listener is set on them in this method.
        ordes = (LinearLayout) view.findViewById(R.id.me_myorder);
        mycoupons = (LinearLayout) view.findViewById(R.id.me_mycoupons);
        mystoredvalueaccount = (LinearLayout) view.findViewById(R.id.me_mystorevalueaccount);
        me_myaccount.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), BmMyAccountActivity.class);
                startActivity(intent);
            }
        });


        // 消息跳转
        imgmessage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BmMessageActivity.class);
                startActivity(intent);
            }
        });

        // 保险跳转
        me_insurance.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),
                        InsuranceListActivity.class));
            }
        });

        // 我的健康
        me_my_health.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BmHeathMessageActivity.class);
                startActivity(intent);
            }
        });

        // 缺电维修
        power_shortage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The repair screen is not opened directly; the confirmation dialog starts it only
                // from its positive button.
                showR7Loading();
            }
        });


        // 我的维修
        equipment_repairs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BmEquipmentRepairsActivity.class));
            }
        });
        //我的疗效
        myeffect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BmHealthEffectActivity.class);
                startActivity(intent);
            }
        });
        // 我的家庭
        myfamily.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), BmEmplyActivity.class);
                startActivity(intent);
            }
        });

        // 用户帮助手册
        me_helpinfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                GetOperationManualUrl();
            }
        });


        // 每日签到
        btqiandao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MemberSignin();
            }
        });


        mycommunity.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                IsJoinCommunity();
            }
        });

        // 扫一扫
        btScan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern as the bind button: without camera permission, request code 11 is
                // sent and the click returns; with it, the scanner starts under request code 4.
                boolean hasCameraPermission = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED;
                if (!hasCameraPermission) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA},
                            11);
                    return;
                }else {
                    // 直接启动扫描二维码
                    Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                    startActivityForResult(openCameraIntent, 4);
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request 4 (the scanner) is handled; any other code or result
        // is left to the superclass.
        super.onActivityResult(requestCode, resultCode, data);

        // 如果不等于-1说明扫描失败
        if (resultCode == Activity.RESULT_OK && requestCode == 4) {
            Sucode = data.getExtras().getString("result");
            System.out.println("扫描结果---" + Sucode);
            // The first character picks the route, and the full string, prefix included, is passed
            // on: for example "B…" opens the add screen with extra "Sucode", "T…" opens the team
            // result as "TeamNameOrSlogan", and "C…" calls JoinCommunity with the whole text as
            // the community id. Any other prefix does nothing.
            String index0 = Sucode.charAt(0) + "";
            if (index0.equals("B")) {
                Intent intent = new Intent(getActivity(), BmScanAddActivity.class);
                intent.putExtra("Sucode", Sucode);
                startActivity(intent);
            }
            // 团队
            if (index0.equals("T")) {
                Intent intent = new Intent(getActivity(), BmTeamScanResultActivity.class);
                intent.putExtra("TeamNameOrSlogan", Sucode);
                startActivity(intent);
            }

            if (index0.equals("C")) {
                JoinCommunity(Sucode);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the profile DAO that was opened in onCreateView.
        bmMyInfoDAO.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looks up the local profile for the stored user id, with an empty id when none is saved;
        // a missing record leaves bm null.
        bm = bmMyInfoDAO.findById(sharedPreferences.getString("phoneNameID",
                ""));
        // Starts the asynchronous server refresh first; the lines below set the button from the
        // cached flag straight away, and the server reply may disable it later.
        GetISQiandao(sharedPreferences.getString("phoneNameID", ""));
        WhetherAlreadyCheckIn = sharedPreferences.getBoolean("WhetherAlreadyCheckIn", WhetherAlreadyCheckIn);
        // This branch is the only place that re-enables the button, because GetISQiandao and
        // MemberSignin only ever disable it.
        if (WhetherAlreadyCheckIn) {
            btqiandao.setEnabled(false);
            btqiandao.setText(R.string.string_red_bag_haveed);
            btqiandao.setBackgroundResource(R.drawable.btqinadaook);
        } else {
            btqiandao.setEnabled(true);
            btqiandao.setText(getString(R.string.string_daily_red_envelopes));
            btqiandao.setBackgroundResource(R.drawable.btqinadao);
        }


        if (bm != null) {
            // A fresh ImageLoader is made on each resume, but it shares the application-wide
            // request queue.
            head.setImageUrl(bm.getHeadPortrait(), new ImageLoader(BmMyApplication
                    .getQueues(), new BitmapCache()));
            nickname.setText(bm.getNickName());
            phonenum.setText(bm.getPhoneNO());
        }
    }

    /**
     * 每日签到
     */
    public void MemberSignin() {
        // Posts {"UserId": id} as a JSON body. When IsSuccess is true, the button is disabled and
        // the flag is saved whether or not a message came back. A non-empty ResponseMessage is
        // shown in a non-cancelable dialog and the points are reloaded; an empty one gives a toast
        // instead. When IsSuccess is false, the reply is only printed, and network errors are
        // ignored.
        String url = BasUrl.BASURL + "api/MemberSignin/CheckIn";
        JSONObject object = new JSONObject();
        try {
            object.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectrequest = new JsonObjectRequest(Method.POST,
                url, object, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getBoolean("IsSuccess")) {
                        // The message is used as the amount shown in the dialog; an empty message
                        // means the sign-in succeeded but there was nothing to hand out.
                        if (jsonObject.getString("ResponseMessage") != null && !jsonObject.getString("ResponseMessage").isEmpty()) {
                            CommonDialogNo cg = new CommonDialogNo(
                                    getActivity());
                            cg.setCancelable(false);
                            cg.setValue(jsonObject
                                    .getString("ResponseMessage"));
                            cg.setTitle(getString(R.string.string_today_get));
                            cg.show();
                            // Reloads the account so the points total shown on screen reflects
                            // this sign-in.
                            GetISQiandao(sharedPreferences.getString("phoneNameID", ""));
                            btqiandao.setEnabled(false);
                            btqiandao.setText(getString(R.string.string_red_bag_haveed));
                            btqiandao.setBackgroundResource(R.drawable.btqinadaook);
                            // Saving the flag lets the next onResume show the disabled state
                            // before the server answers.
                            editor.putBoolean("WhetherAlreadyCheckIn", true);
                            editor.commit();
                        } else {
                            editor.putBoolean("WhetherAlreadyCheckIn", true);
                            editor.commit();
                            btqiandao.setEnabled(false);
                            btqiandao.setText(getString(R.string.string_red_bag_haveed));
                            btqiandao.setBackgroundResource(R.drawable.btqinadaook);
                            Toast.makeText(getActivity(), R.string.string_red_bag_finished, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        System.out.println("签到返回信息："
                                + jsonObject.getString("ResponseMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // Volley delivers the reply on the main thread, which is why the listener can change views
        // directly.
        BmMyApplication.getQueues().add(jsonObjectrequest);
    }

    /**
     * 获取是否已经签到 积分
     */
    public void GetISQiandao(String UserId) {
        // Fetches the account details with a GET request, passing the user id as the userId query
        // parameter.
        String url = BasUrl.BASURL + "api/UserAccount/GetUserAccountDetail?userId=" + UserId;

        asyncHttpClient.get(getActivity(), url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Only status 200 is processed; any other reply, or a failure, leaves both the
                // cached flag and the views unchanged.
                if (statusCode == 200) {
                    try {
                        boolean WhetherAlreadyCheckIn = response
                                .getBoolean("WhetherAlreadyCheckIn");
                        // The server value overwrites the cached flag in both directions, but only
                        // a true value changes the button here.
                        editor.putBoolean("WhetherAlreadyCheckIn",
                                WhetherAlreadyCheckIn);
                        editor.commit();
                        if (WhetherAlreadyCheckIn) {
                            btqiandao.setEnabled(false);
                            btqiandao.setText(getString(R.string.string_red_bag_haveed));
                            btqiandao.setBackgroundResource(R.drawable.btqinadaook);
                        }


                        // If TotalIntegral is missing, a JSONException is thrown after the flag is
                        // already saved, so the check-in state updates but the points do not.
                        int zjf = response.getInt("TotalIntegral");
                        //获得总积分成功
                        TotalIntegral to = tdao.findById(sharedPreferences.
                                getString("phoneNameID", ""));
                        // When a local points record exists it takes the new total before Update
                        // writes it back; the label shows the server total in any case.
                        if (to != null) {
                            to.setIntergral(zjf);
                        }

                        integral.setText(Integer.toString(zjf));
                        if (tdao != null) {
                            tdao.Update(to);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * 加入社区
     */
    public void JoinCommunity(String Community_ID) {

        // Sends a form post with the community id and the current user id as the member, using the
        // constructor's context for the request.
        String url = BasUrl.BASURL + "api/Community/JoinCommunity";
        RequestParams params = new RequestParams();
        params.put("Community_ID", Community_ID);
        params.put("Community_PersonnelID",
                sharedPreferences.getString("phoneNameID", ""));
        System.out.println("加入社区：：" + params.toString());

        asyncHttpClient.post(context, url, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (statusCode == 200) {
                            try {
                                // On success it calls IsJoinCommunity, which opens the
                                // joined-community screen when that second request returns; in
                                // both cases the server's message is shown as a long toast.
                                if (response.getBoolean("IsSuccess")) {
                                    IsJoinCommunity();
                                    Toast.makeText(getActivity(),
                                            response.getString("ResponseMessage"),
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getActivity(),
                                            response.getString("ResponseMessage"),
                                            Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 是否存在社团
     */

    public void IsJoinCommunity() {
        // Posts the user id. IsSuccess true means the user already belongs to a community and
        // opens the joined screen; false opens the not-joined screen. A non-200 status, a failed
        // request or a missing key opens nothing.
        String url = BasUrl.BASURL + "api/Community/IsJoinCommunity";
        RequestParams params = new RequestParams();
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        asyncHttpClient.post(getActivity(), url, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (statusCode == 200) {
                            Intent intent = new Intent();
                            try {
                                if (response.getBoolean("IsSuccess")) {
                                    intent.setClass(getActivity(),
                                            BmCommunityjoinActivity.class);
                                    startActivity(intent);
                                } else {
                                    intent.setClass(getActivity(),
                                            BmCommunityNojoinActivity.class);
                                    startActivity(intent);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * 获取用户手册URL
     */
    public void GetOperationManualUrl() {
        // Posts the user id and opens the returned OperationManualUrl with ACTION_VIEW, so any app
        // that handles the link (usually a browser) shows it.
        String url = BasUrl.BASURL + "api/UserAccount/GetOperationManualUrl";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String OperationManualUrl = jsonObject.getString("OperationManualUrl");
                    Log.i("用户手册URl ", OperationManualUrl);
                    // An empty URL opens nothing; a reply without the key throws JSONException,
                    // which is caught, so nothing opens in that case either.
                    if (OperationManualUrl != null && !OperationManualUrl.equals("")) {
                        Uri uri = Uri.parse(OperationManualUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }

    /**
     * R7修复前的确认框
     */
    private void showR7Loading() {
        // The steps are joined with HTML line breaks so that Html.fromHtml shows them as separate
        // lines in the dialog message.
        String content = "1.确保手机蓝牙功能已开启<br/><br/>2.确保R7设备电源已打开,并在修复过程中一直保持开启状态<br/><br/>3.确保已打开电源的R7设备放置在手机附近<br/><br/>以上步骤完成后请点击以下按钮开始修复";
        // The dialog cannot be cancelled, so only its two buttons close it; the positive one
        // starts the repair screen and then dismisses the dialog.
        r7Loading = new AlertDialog.Builder(getActivity())
                .setTitle("R7修复前请确认:")
                .setMessage(Html.fromHtml(content))
                .setCancelable(false)
                .setPositiveButton("开始修复", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(getActivity(), RepairR7Activity.class));
                        r7Loading.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        r7Loading.dismiss();
                    }
                })
                .create();
        r7Loading.show();
    }
}
