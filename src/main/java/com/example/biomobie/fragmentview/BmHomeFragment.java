/*
 * Drives the home screen, which shows today's treatment count against a daily target, two graded
 * readings from 0 to 5 drawn as percentage images, unread-message badges and a scrolling headline,
 * and leads to device checks, messages, insurance and customer service. Each onResume starts
 * several separate network requests through AsyncHttpClient, Volley and OkHttp. Their callbacks
 * write shared fields such as TodayUseTimes, TotalTimes, BloodViscosity and
 * VascularCongestionDegree, then post message 0x1234 to the Handler made in onCreateView, which
 * redraws the progress view and the grade images. When the main-data request fails, the same
 * fields are filled from local AcographyDao records and from SPUtils values saved by earlier
 * successful calls. Local records that have not been sent are uploaded in one batch, marked as
 * sent on success, and the main data is then fetched again.
 */
package com.example.biomobie.fragmentview;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.MainActivity;
import com.example.biomobie.NormalQuestionActivity;
import com.example.biomobie.R;
import com.example.biomobie.RepairR7Activity;
import com.example.biomobie.bluetooth.BmBlueToothActivity;
import com.example.biomobie.bluetooth.CheckEquipmentActivity;
import com.example.biomobie.callservice.BmCallServiceListActivity;
import com.example.biomobie.dao.AcographyDao;
import com.example.biomobie.guidance.bean.CheckLoginBean;
import com.example.biomobie.heart.HomeCSRActivity;
import com.example.biomobie.insurance.activity.InsuranceListActivity;
import com.example.biomobie.message.BmHeathMessageActivity;
import com.example.biomobie.message.BmMessageActivity;
import com.example.biomobie.message.BmSystemMessageActivity;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.HomeView;
import com.example.biomobie.myutils.thecustom.NoDoubleClick;
import com.example.biomobie.myutils.utils.SPUtils;
import com.example.biomobie.myutils.utils.TimeUtil;
import com.example.biomobie.po.AcographyBean;
import com.example.biomobie.po.AcographyBeanUpdate;
import com.example.biomobie.utils.EquipmentUtil;
import com.example.biomobie.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the view references, the figures fetched from the server and the flags that the network
 * callbacks and the Handler share. Every callback expects onCreateView to have run already,
 * because sharedPreferences, asyncClient and handler are only assigned there.
 */
public class BmHomeFragment extends Fragment {
    public final static String TAG = "BmHomeFragmentTAG";

    private Context context;
    private HomeView hview;
    private ImageView imgmessage,home_share, insurance,home_solve_feed;
    private TextView tv_duse_no, home_bt1,home_bt2;
    private BmImageView img_duse, img_nc;
    private TextView tvmessage,tvEffectofsharecount,tvGlobalhealthcount,Effectofshare,
            Healthranking,Globalhealth;

    private TextView home_no_conncent_text;
    private ImageView home_no_conncent_delete;
    private LinearLayout home_no_conncent_layout;
    private TextView tv_nc_no,tv_duse_right,tv_nc_right;
    /**
     * Unread counts set by GetMessage. If a key is missing from the reply, the JSONException stops
     * the assignments at that key, so that count and the ones after it keep their previous values
     * when the badges are redrawn.
     */
    public Integer TotalCount =0;
    public Integer HealthytipsCount =0;
    public Integer SystemMessageCount =0;

    /**
     * Set by BlueToothConnectDismiss, and cleared by BlueToothConnect or once
     * GetMainDataLifeBoxUse has shown the reminder banner, so each disconnect notice shows the
     * banner at most once.
     */
    private boolean isNoConnectVisible = false;

    private Handler handler;
    /**
     * These four figures are shared by GetMainDataLifeBoxUse, queryHealthyListFromSQlite and the
     * Handler. They start as null and the Handler unboxes them, so message 0x1234 has to be sent
     * only after one of those methods has assigned them.
     */
    private Integer TotalTimes;
    private Integer TodayUseTimes;
    private Integer VascularCongestionDegree;
    private Integer BloodViscosity;

    private TextView tvhomelin;
    /**
     * Collects the headline text. GetHealthyHeadline sets it to empty before each request, and the
     * reply appends each non-null Content entry to it.
     */
    private String Content;

    // 客服中心显示隐藏控件
    private LinearLayout call_service;
    private Button call_phoneBtn;
    private Button call_serviceBtn;
    private Button call_questionBtn;
    private ImageView call_service_delete;

    // 电话
    private String mPhone;
    private AlertDialog mPhoneDialog;

    /**
     * Formats the device's current time in the default time zone, as year-month-day and 24-hour
     * hour:minute:second, for the AppLocalCurrentTime parameter of the main-data request.
     */
    private SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // dialog
    private AlertDialog r7Loading;

    AlertDialog showIsInsuranceDialog;

    /**
     * True from the end of onCreateView until onDestroyView. setUserVisibleHint checks it so that
     * the insurance prompt query only runs once sharedPreferences exists.
     */
    private boolean isLoadingFinish = false;

    /**
     * The framework uses this constructor when it recreates the fragment. In that case context
     * stays null until onCreateView fills it from getActivity().
     */
    public BmHomeFragment() {}

    /**
     * Keeps the given context. It is later used to register and unregister the receiver, to start
     * the insurance list and to show the upload toast. onCreateView only replaces it when it is
     * null.
     */
    public BmHomeFragment(Context context) {
        this.context = context;
    }

    /**
     * Builds the filter for the two app-internal actions that Receiver handles. GET_DATA refreshes
     * the main usage figures and GET_MESSAGE refreshes the unread counts.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.biomobie.GET_DATA");
        intentFilter.addAction("com.example.biomobie.GET_MESSAGE");
        return intentFilter;
    }

    /**
     * Binds every view, registers the receiver, creates the Handler and the customer-service phone
     * dialog, and wires the click listeners. It then marks loading as finished and asks the server
     * whether to show the insurance prompt. sharedPreferences and asyncClient must be assigned
     * before getIsUseInsuranceR7 here and before the requests in onResume run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_layout, container, false);
        call_service = view.findViewById(R.id.call_service);
        call_phoneBtn = view.findViewById(R.id.call_phone_button);
        call_serviceBtn = view.findViewById(R.id.call_serviceBtn);
        call_questionBtn = view.findViewById(R.id.call_questionBtn);
        call_service_delete = view.findViewById(R.id.call_service_delete);



        home_bt1 = view.findViewById(R.id.home_duse);
        home_bt2 = view.findViewById(R.id.home_ninanchou);
        imgmessage = view.findViewById(R.id.imgmessage);
        tvmessage = view.findViewById(R.id.tv_message);
        home_share = view.findViewById(R.id.home_share);
        insurance = view.findViewById(R.id.insurance);
        home_solve_feed = view.findViewById(R.id.home_solve_feed);
        Healthranking = view.findViewById(R.id.Healthranking);
        Effectofshare = view.findViewById(R.id.Effectofshare);
        Globalhealth = view.findViewById(R.id.Globalhealth);

        hview = view.findViewById(R.id.home_usecount);
        tvhomelin = view.findViewById(R.id.home_headlines_tv);
        // A TextView runs marquee scrolling only while it is selected, so the headline is selected
        // right away.
        tvhomelin.setSelected(true);

        tvEffectofsharecount = view.findViewById(R.id.tv_Effectofshare);
        tvGlobalhealthcount = view.findViewById(R.id.tv_Globalhealth);
        tv_duse_no = view.findViewById(R.id.dusetvno);
        tv_nc_no = view.findViewById(R.id.nc_tvno);
        tv_duse_right = view.findViewById(R.id.duse_right_tv);
        tv_nc_right = view.findViewById(R.id.nc_right_tv);
        img_duse = view.findViewById(R.id.duse_right_img);
        img_nc = view.findViewById(R.id.nc_right_img);
        home_no_conncent_text = view.findViewById(R.id.home_no_conncent_text);
        home_no_conncent_layout = view.findViewById(R.id.home_no_conncent_layout);
        home_no_conncent_delete = view.findViewById(R.id.home_no_conncent_delete);

        // Lets the user close the reminder banner by hand. Otherwise the banner hides itself five
        // seconds after GetMainDataLifeBoxUse shows it, or when onStop runs.
        home_no_conncent_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (home_no_conncent_layout.getVisibility() == View.VISIBLE){
                    home_no_conncent_layout.setVisibility(View.GONE);
                }
            }
        });
        // The user ID stored under the key phoneNameID is sent as UserId or userId with every
        // request in this class. If no ID is stored, an empty string is sent.
        sharedPreferences = this.getActivity().getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        asyncClient = new AsyncHttpClient();
        // Falls back to the host activity when the no-argument constructor was used, so the
        // receiver below has a context to register with.
        if (context == null){
            context = getActivity();
        }
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from this app. The matching
        // unregisterReceiver call is in onDestroy, so the registration lasts for the life of the
        // fragment rather than the life of its view.
        ContextCompat.registerReceiver(context, Receiver, makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);

        imgmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),BmMessageActivity.class);
                startActivity(intent);
            }
        });
        // The check screen opens only when coarse location is granted. The permission request goes
        // through ActivityCompat on the activity, so its result with code 10 goes to the activity
        // and not to this fragment's onRequestPermissionsResult. After granting, the user has to
        // tap again.
        hview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至理疗测试界面
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
                }else{
                    // Stores equipmentkindone as the current equipment kind through EquipmentUtil
                    // before CheckEquipmentActivity starts.
                    EquipmentUtil.setNowUseEquipmentNo(getActivity(), "equipmentkindone");
                    Intent intent = new Intent(getActivity(), CheckEquipmentActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Starts the insurance list with the stored context, so a context passed to the
        // constructor is used instead of the activity.
        insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, InsuranceListActivity.class));
            }
        });

        // A Handler built without a Looper argument binds to the thread that creates it, here the
        // main thread running onCreateView. Posting 0x1234 therefore makes the view updates below
        // run on the main thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //设定Fragment控件的更新
                if (msg.what == 0x1234){
                    // Example: 2 uses today against a target of 6 gives the hint 2/6 and passes 2
                    // and 6 to setNum and setMaxnum.
                    String tx1 = TodayUseTimes.toString() + "/" + TotalTimes.toString();
                    hview.setmTxtHint1(tx1);
                    hview.setNum(TodayUseTimes);
                    hview.setMaxnum(TotalTimes);
                    hview.invalidate();
                    // change is the number of uses left today, for example 4 for 2/6. The progress
                    // view stays clickable only while EquipmentUtil has no current device; once a
                    // device is recorded, the click to the check screen is turned off.
                    Integer change = TotalTimes - TodayUseTimes;

                    // The 0/0 case means there is no plan, and it is tested first: change would
                    // also be 0 there, and the later branch would show the completed hint instead.
                    if (TodayUseTimes == 0 && TotalTimes == 0){
                        hview.setmTxtHint2(getString(R.string.string_no_course));
                    }else if (change > 0) {
                        EquipmentUtil.EquipmentInfoBean bean = EquipmentUtil.getNowUseEquipmentInfo(getActivity());
                        if (bean == null || bean.isEmpty()){
                            hview.setmTxtHint2(getString(R.string.string_awaken_r7));
                            hview.setEnabled(true);
                        }else{
                            hview.setmTxtHint2(getString(R.string.string_come_on));
                            hview.setEnabled(false);
                        }
                    } else if (change == 0 || change < 0) {
                        EquipmentUtil.EquipmentInfoBean bean = EquipmentUtil.getNowUseEquipmentInfo(getActivity());
                        hview.setmTxtHint2(getString(R.string.string_good));
                        if (bean == null || bean.isEmpty()){
                            hview.setEnabled(true);
                        }else{
                            hview.setEnabled(false);
                        }
                    }
                    // BloodViscosity grades 0 to 5 map to 0%, 0%, 20%, 40%, 60% and 80% on
                    // home_bt2. Grade 0 hides img_nc, shows tv_nc_no and sets the label colour to
                    // 0, which is fully transparent. Grade 1 shows the base image with 0%. Any
                    // value outside 0 to 5 matches no case and leaves the views as they were.
                    switch (BloodViscosity) {
                        case 0:
                            img_nc.setVisibility(View.GONE);
                            tv_nc_no.setVisibility(View.VISIBLE);
                            tv_nc_right.setTextColor(0);
                            home_bt2.setText("0%");
                            break;
                        case 1:
                            img_nc.setVisibility(View.VISIBLE);
                            tv_nc_no.setVisibility(View.GONE);
                            tv_nc_right.setTextColor(0xFFFFFFFF);
                            img_nc.setImageResource(R.drawable.duse_bz);
                            home_bt2.setText("0%");
                            break;
                        case 2:
                            img_nc.setVisibility(View.VISIBLE);
                            tv_nc_no.setVisibility(View.GONE);
                            tv_nc_right.setTextColor(0xFFFFFFFF);
                            img_nc.setImageResource(R.drawable.duse20);
                            home_bt2.setText("20%");
                            break;
                        case 3:
                            img_nc.setVisibility(View.VISIBLE);
                            tv_nc_no.setVisibility(View.GONE);
                            tv_nc_right.setTextColor(0xFFFFFFFF);
                            img_nc.setImageResource(R.drawable.duse40);
                            home_bt2.setText("40%");
                            break;
                        case 4:
                            img_nc.setVisibility(View.VISIBLE);
                            tv_nc_no.setVisibility(View.GONE);
                            tv_nc_right.setTextColor(0xFFFFFFFF);
                            img_nc.setImageResource(R.drawable.duse60);
                            home_bt2.setText("60%");
                            break;
                        case 5:
                            img_nc.setVisibility(View.VISIBLE);
                            tv_nc_no.setVisibility(View.GONE);
                            tv_nc_right.setTextColor(0xFFFFFFFF);
                            img_nc.setImageResource(R.drawable.duse80);
                            home_bt2.setText("80%");
                            break;
                    }
                    // The same 0 to 5 mapping for VascularCongestionDegree, applied to img_duse,
                    // tv_duse_no, tv_duse_right and home_bt1. For example, grade 3 shows the nc40
                    // image and 40%.
                    switch (VascularCongestionDegree){
                        case 0:
                            img_duse.setVisibility(View.GONE);
                            tv_duse_no.setVisibility(View.VISIBLE);
                            tv_duse_right.setTextColor(0);
                            home_bt1.setText("0%");
                            break;
                        case 1:
                            img_duse.setVisibility(View.VISIBLE);
                            tv_duse_no.setVisibility(View.GONE);
                            tv_duse_right.setTextColor(0xFFFFFFFF);
                            home_bt1.setText("0%");
                            img_duse.setImageResource(R.drawable.nc_bz);
                            break;
                        case 2:
                            img_duse.setVisibility(View.VISIBLE);
                            tv_duse_no.setVisibility(View.GONE);
                            tv_duse_right.setTextColor(0xFFFFFFFF);
                            img_duse.setImageResource(R.drawable.nc20);
                            home_bt1.setText("20%");
                            break;
                        case 3:
                            img_duse.setVisibility(View.VISIBLE);
                            tv_duse_no.setVisibility(View.GONE);
                            tv_duse_right.setTextColor(0xFFFFFFFF);
                            img_duse.setImageResource(R.drawable.nc40);
                            home_bt1.setText("40%");
                            break;
                        case 4:
                            img_duse.setVisibility(View.VISIBLE);
                            tv_duse_no.setVisibility(View.GONE);
                            tv_duse_right.setTextColor(0xFFFFFFFF);
                            img_duse.setImageResource(R.drawable.nc60);
                            home_bt1.setText("60%");
                            break;
                        case 5:
                            img_duse.setVisibility(View.VISIBLE);
                            tv_duse_no.setVisibility(View.GONE);
                            tv_duse_right.setTextColor(0xFFFFFFFF);
                            img_duse.setImageResource(R.drawable.nc80);
                            home_bt1.setText("80%");
                            break;
                    }


                }
                if (msg.what == 0x0120){
                    if (IsWhitePerson){
                        if (isjoin){
                        }
                    }
                }
            }


        };
        // Reads the customer-service number from SharedPreferencesUtils, with a default built into
        // the code. The dialog is built once per view and reused by call_phoneBtn. Its positive
        // button goes through gotoPhone, which may first have to ask for CALL_PHONE.
        mPhone = (String) SharedPreferencesUtils.getParam(getActivity(),"customer_phone","400-000-0000");
        mPhoneDialog = new AlertDialog.Builder(getActivity()).setIcon(R.mipmap.biomobie).setTitle("客服电话").setMessage(mPhone).setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoPhone(mPhone);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPhoneDialog.dismiss();
            }
        }).create();


        home_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that NoDoubleClick.isFastDoubleClick flags as too quick, so the
                // panel is not reopened by a double tap.
                if (NoDoubleClick.isFastDoubleClick()){
                    return;
                }
                // 显示客服中心信息
                call_service.setVisibility(View.VISIBLE);
            }
        });



        home_solve_feed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showR7Loading();
            }
        });
        // Each of these three entries opens its own screen. The unread badges next to them are
        // only updated by GetMessage, not by these taps.
        Healthranking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),HomeCSRActivity.class));

            }
        });
        Effectofshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),BmHeathMessageActivity.class);
                startActivity(intent);
            }
        });

        Globalhealth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),BmSystemMessageActivity.class);
                startActivity(intent);

            }
        });

        // Each customer-service panel button hides call_service before acting, so the panel does
        // not stay open behind the dialog or the new screen.
        call_phoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call_service.setVisibility(View.GONE);
                mPhoneDialog.show();
            }
        });
        call_service_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call_service.setVisibility(View.GONE);
            }
        });
        call_serviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏客服中心
                call_service.setVisibility(View.GONE);
                startActivity(new Intent(getActivity(), BmCallServiceListActivity.class));
            }
        });
        call_questionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏客服中心
                call_service.setVisibility(View.GONE);
                // 跳转常见问题
                startActivity(new Intent(getActivity(), NormalQuestionActivity.class));
            }
        });

        // Set only after every view and listener exists, so setUserVisibleHint calls that arrive
        // earlier do not start the insurance query.
        isLoadingFinish = true;
        getIsUseInsuranceR7();
        return view;
    }//返回视图

    /**
     * Each resume starts these requests in order, but they finish separately. getR7UseList saves
     * recent server records locally, readHealthListFromSQlite uploads unsent rows, GetUserPlan
     * saves the daily target, GetMainDataLifeBoxUse sets the figures the Handler draws, and the
     * message, headline and team calls update their own state. The host must be a MainActivity,
     * because getActivity() is cast to it.
     */
    @Override
    public void onResume() {
        super.onResume();
        getR7UseList();
        readHealthListFromSQlite();
        GetUserPlan();
        GetMessage();
        GetHealthyHeadline();
        GetMainDataLifeBoxUse();
        GetIsWhitePerson();
        isInsuranceUser();
        ((MainActivity) getActivity()).getIsVisible();
    }

    /**
     * Called by pagers that use the visibility hint. When the fragment becomes visible while its
     * view exists, the insurance prompt query runs again. Calls made before onCreateView finishes
     * or after onDestroyView are ignored through isLoadingFinish.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e(TAG, "setUserVisibleHint: " + isVisibleToUser);
        Log.e(TAG, "isLoadingFinish: " + isLoadingFinish);
        if (isLoadingFinish){
            if (isVisibleToUser){
                getIsUseInsuranceR7();
            }
        }
    }

    /**
     * Hides the reminder banner when the screen stops. isNoConnectVisible is left unchanged, so a
     * pending disconnect notice can still show the banner on the next data refresh.
     */
    @Override
    public void onStop() {
        home_no_conncent_layout.setVisibility(View.GONE);
        super.onStop();
    }

    /**
     * Clears the flag so that visibility changes while no view exists do not start the insurance
     * query.
     */
    @Override
    public void onDestroyView() {
        isLoadingFinish = false;
        super.onDestroyView();
    }

    /**
     * Unregisters with the same context field that onCreateView used to register the receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(Receiver);
    }

    /**
     * Offline fallback for GetMainDataLifeBoxUse. It counts the user's local records between
     * TimeUtil's day start and day end and takes the target saved by GetUserPlan. It reads both
     * grades as last saved by a successful main-data call, then posts 0x1234. Example: four local
     * records with a saved target of 5 give 4/5. A saved target of 0, or no saved target, gives 6.
     */
    private void queryHealthyListFromSQlite(){
        String starttime = TimeUtil.getDayStartTime();
        String endtime = TimeUtil.getDayEndtTime();

        Log.e("queryHealthyListFrom", "starttime: -----" + starttime);
        Log.e("queryHealthyListFrom", "endtime: =====" + endtime);

        AcographyDao acographyDao = new AcographyDao(getActivity());
        List<AcographyBean> list = null;
        list = acographyDao.findTimes(sharedPreferences.getString("phoneNameID", ""),
                starttime, endtime);
        // If findTimes returns null, TotalTimes and TodayUseTimes keep whatever values they had
        // before.
        if (list != null){
            if (list.size() >= 0){
                int recommendedUses = (int) SPUtils.get(getActivity(), "recommended_number_of_uses", 6);
                TotalTimes = recommendedUses;
                if (TotalTimes == 0){
                    TotalTimes = 6;
                }
                TodayUseTimes = list.size();

            }
        }

        // Both grades default to 0, which the Handler shows as 0% with the grade image hidden.
        VascularCongestionDegree = (int) SPUtils.get(getActivity(), "vascular_congestion_degree", 0);
        BloodViscosity = (int) SPUtils.get(getActivity(), "blood_viscosity", 0);

        handler.sendEmptyMessage(0x1234);

    }

    /*
     * 获取今天和昨天的R7使用记录，并保存到本地数据库
     * */
    private void getR7UseList(){
        // Uses its own AsyncHttpClient. Only the JSONArray form of onSuccess is overridden, so the
        // records are saved only when the server replies with a JSON array.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = BasUrl.BASURL + "api/Main/GetTodayAndYesterdayLifeBoxUseData";
        RequestParams params = new RequestParams();
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));

        Log.e("getR7UseList", "phoneNameID: " + sharedPreferences.getString("phoneNameID", ""));
        client.post(getActivity(), url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("getR7UseList", "response: " + response.toString());
                Gson gson = new Gson();
                // Gson turns each array element into an AcographyBeanUpdate. An empty array saves
                // nothing.
                List<AcographyBeanUpdate> lists = gson.fromJson(response.toString(), new TypeToken<List<AcographyBeanUpdate>>(){}.getType());
                if (lists != null && lists.size() > 0){
                    saveHealthList(lists);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e("getR7UseList", "onFailure: " + errorResponse);
            }
        });
    }


    /**
     * Stores each fetched record with isUpdate set to 1, the period treatment time as Log_data and
     * the serial number. The server's ID field goes into UserID. This runs in a network callback,
     * while readHealthListFromSQlite runs at once in onResume, so rows saved here are written
     * after that read.
     */
    private void saveHealthList(List<AcographyBeanUpdate> list){
        AcographyDao dao = new AcographyDao(getActivity());
        for (int i = 0; i < list.size(); i ++){
            AcographyBeanUpdate bean = list.get(i);
            AcographyBean bean1 = new AcographyBean();
            bean1.setIsUpdate("1");
            bean1.setLog_data(bean.getPeriodTreatmentTime());
            bean1.setSerial_Number(bean.getSerialNumber());
            bean1.setUserID(bean.getID());

            dao.save(bean1);
        }
    }


    /**
     * Builds a new dialog on every tap. Because it is not cancelable, back presses and outside
     * taps do not close it; only its two buttons do, and only the positive one opens
     * RepairR7Activity. The message is parsed as HTML so the br tags give the blank lines between
     * the listed steps.
     */
    private void showR7Loading(){
        String content = "1.确保手机蓝牙功能已开启<br/><br/>2.确保R7设备电源已打开,并在修复过程中一直保持开启状态<br/><br/>3.确保已打开电源的R7设备放置在手机附近<br/><br/>以上步骤完成后请点击以下按钮开始修复";
        r7Loading = new AlertDialog.Builder(getActivity()).setTitle("R7修复前请确认:").setMessage(Html.fromHtml(content)).setCancelable(false).setPositiveButton("开始修复", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               startActivity(new Intent(getActivity(), RepairR7Activity.class));
               r7Loading.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                r7Loading.dismiss();
            }
        }).create();
        r7Loading.show();
    }

    /**
     * Saves the daily target from the user's plan for the offline path. UsePlanModel arrives as a
     * JSON string and is parsed a second time to read UsePlanNumber, which is stored as
     * recommended_number_of_uses. Nothing is redrawn here; the value is used only when
     * queryHealthyListFromSQlite next runs. If a field is missing, the error is logged and the
     * previously saved value stays.
     */
    public void GetUserPlan(){
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        String url = BasUrl.BASURL + "api/UserAccount/GetUserPlan";
        RequestParams params = new RequestParams();
        params.put("UserId",sharedPreferences.getString("phoneNameID",""));
        asyncHttpClient.post(getActivity(), url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.e("UserAccount", "onSuccess: " + response.toString());
                    String UsePlanModel = response.getString("UsePlanModel");
                    //获得使用次数
                    int UsePlanNumber = new JSONObject(UsePlanModel).getInt("UsePlanNumber");
                    SPUtils.put(getActivity(), "recommended_number_of_uses", UsePlanNumber);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Fetches today's use count, the target and both grades, sending the phone's local time. It
     * saves the two grades for the offline path and posts 0x1234 to redraw. When the request
     * fails, it falls back to queryHealthyListFromSQlite. It is called from onResume, from the
     * GET_DATA broadcast and after a successful upload in TOServiceFromSQlite.
     */
    public void GetMainDataLifeBoxUse() {
        final String url = BasUrl.BASURL + "api/Main/GetMainDataLifeBoxUse_New";
        String currentTime = dataFormat.format(new Date());
        RequestParams params = new RequestParams();
        Log.e(TAG, "currentTime: " +  currentTime);
        params.put("UserId",sharedPreferences.getString("phoneNameID",""));
        params.put("AppLocalCurrentTime",currentTime);
        asyncClient.post(getActivity(),url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.e(TAG, "GetMainDataLifeBoxUse: " + response.toString());
                    // The fields are updated only while the fragment has an activity, because
                    // SPUtils and the banner code use it as their context. The redraw below is
                    // posted whether or not this check passes.
                    if (statusCode == 200 && getActivity() != null){
                        BloodViscosity = response.getInt("BloodViscosity");
                        TodayUseTimes = response.getInt("TodayUseTimes");
                        TotalTimes = response.getInt("TotalTimes");
                        VascularCongestionDegree = response.getInt("VascularCongestionDegree");
                        SPUtils.put(getActivity(),"vascular_congestion_degree", VascularCongestionDegree);
                        SPUtils.put(getActivity(),"blood_viscosity", BloodViscosity);
                        // 检测是否展示今天剩余信息
                        if (TotalTimes != null && TodayUseTimes != null && (TotalTimes - TodayUseTimes) > 0){
                            if (isNoConnectVisible){
                                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in);
                                home_no_conncent_layout.setAnimation(animation);
                                home_no_conncent_layout.setVisibility(View.VISIBLE);
                                isNoConnectVisible = false;
                                // Records the moment the banner is shown as the Bluetooth
                                // disconnect time, both in SPUtils under bluetooth_disconnect_time
                                // and on MainActivity.
                                SPUtils.put(getActivity(),"bluetooth_disconnect_time", System.currentTimeMillis());
                                ((MainActivity)getActivity()).setBlueToothDisConnectTime(System.currentTimeMillis());
                                home_no_conncent_text.setText("当前系统检测已做" + String.valueOf(TodayUseTimes) + "次,共需" + String.valueOf(TotalTimes) + "次请:\r\n" + "1.请按计划继续使用R7\r\n" + "或\r\n" + "2.请打开R7与APP同步上传已做次数");
                                // After 5000 ms, hides the banner with the out_from_top animation.
                                // This is skipped if the banner was already hidden or the fragment
                                // has lost its activity.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (home_no_conncent_layout.getVisibility() == View.VISIBLE && getActivity() != null){
                                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.out_from_top);
                                            home_no_conncent_layout.setAnimation(animation);
                                            home_no_conncent_layout.setVisibility(View.GONE);
                                        }
                                    }
                                },5000);
                            }



                        }



                    }

                    // Posted after every reply whose fields parse. A JSONException skips this
                    // redraw and does not start the offline fallback.
                    handler.sendEmptyMessage(0x1234);
                } catch (JSONException e) {
                    e.printStackTrace();

                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e(TAG, "GetMainDataLifeBoxUse onFailure:2 ");
                // On a failure that reaches this overload, the figures come from local records, so
                // the home screen still shows counts.
                queryHealthyListFromSQlite();
            }


        });
    }//获取主界面数据


    /**
     * Reads three unread counts through the shared Volley queue and updates three badges. The
     * message-icon badge adds MainActivity.TOTALMESSAGE to the server total. Each badge is hidden
     * at 0 and capped at 99, so 150 shows 99 and 12 shows 12. Request errors are ignored and the
     * badges stay as they were.
     */
    public void GetMessage(){
        String usid = sharedPreferences.getString("phoneNameID","");
        String url = BasUrl.BASURL + "api/Message/GetTotalMessageCount?userId="+usid;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    TotalCount = jsonObject.getInt("TotalCount");
                    HealthytipsCount = jsonObject.getInt("HealthytipsCount");
                    SystemMessageCount = jsonObject.getInt("SystemMessageCount");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Example: a TotalCount of 5 and a MainActivity.TOTALMESSAGE of 3 put 8 on the
                // message icon.
                int TotalMessage = TotalCount + MainActivity.TOTALMESSAGE;
                if (TotalMessage == 0){
                    tvmessage.setVisibility(View.GONE);

                }
                else{
                    tvmessage.setVisibility(View.VISIBLE);
                    if (TotalMessage>=99){
                        tvmessage.setText("99");
                    }
                    else {
                        tvmessage.setText("" + TotalMessage);
                    }
                }


                if (HealthytipsCount == 0){
                    tvEffectofsharecount.setVisibility(View.GONE);
                }
                else {
                    tvEffectofsharecount.setVisibility(View.VISIBLE);
                    if(HealthytipsCount>= 99){
                        tvEffectofsharecount.setText("99");
                    }else {
                        tvEffectofsharecount.setText("" + HealthytipsCount);
                    }
                }

                if (SystemMessageCount == 0){
                    tvGlobalhealthcount.setVisibility(View.GONE);

                }else {
                    tvGlobalhealthcount.setVisibility(View.VISIBLE);
                    if (SystemMessageCount >= 99){
                        tvGlobalhealthcount.setText("99");
                    }else {
                        tvGlobalhealthcount.setText("" + SystemMessageCount);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        BmMyApplication.getQueues().add(jsonObjectRequest);

    }//获取消息数量

    /**
     * Joins every non-null Content value from the returned array into one headline, with no
     * separator, and trims both ends. For example, entries "A " and "B" become "A B". An empty
     * array leaves the headline as an empty string.
     */
    public void GetHealthyHeadline(){
        Content = "";
        String url = BasUrl.BASURL + "api/Main/GetHealthyHeadline";
        RequestParams params = new RequestParams();
        params.put("UserId",sharedPreferences.getString("phoneNameID",""));
        asyncClient.post(getActivity(), url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);

                if (statusCode == 200){
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject job = response.getJSONObject(i);
                            if (!job.isNull("Content")){
                                Content = Content + job.getString("Content");
                            }
                        }

                        if (Content != null){
                            String Contentr = Content;
                            tvhomelin.setText(Contentr.trim());//去空格
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }//获取头条健康信息










    /**
     * State shared by the team checks below. IsWhitePerson comes from GetIsWhitePerson, while
     * isjoin and Team_id come from IsNoJionTeam, which is requested only when IsWhitePerson is
     * false. asyncClient is shared by most AsyncHttpClient requests in this class.
     */
    private SharedPreferences sharedPreferences;
    private boolean IsWhitePerson;
    private String Team_id;
    private boolean isjoin;
    private AsyncHttpClient asyncClient;
    /**
     * Team is returned as a JSON string and parsed again to read Team_ID. Team_id is set only when
     * IsJoinTeam is true; otherwise it keeps its previous value in this fragment.
     */
    public void IsNoJionTeam(){
        String url = BasUrl.BASURL + "api/Team/GetMyTeamDetailByUserId?userId="+sharedPreferences.getString("phoneNameID","");
        asyncClient.get(getActivity(),url,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200){
                    try {
                        isjoin = response.getBoolean("IsJoinTeam");
                        if (isjoin){
                            String teams = response.getString("Team");
                            JSONObject jteam = new JSONObject(teams);
                            Team_id = jteam.getString("Team_ID");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }//判断是否加入团队
    /**
     * Stores the reply's IsSuccess flag in IsWhitePerson. When the flag is false, it goes on to
     * request the team details.
     */
    public void GetIsWhitePerson(){
        String url = BasUrl.BASURL + "api/Team/IsWhitePerson";
        RequestParams params = new RequestParams();
        params.put("UserId",sharedPreferences.getString("phoneNameID",""));
        asyncClient.post(getActivity(), url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200){
                    try {
                        IsWhitePerson = response.getBoolean("IsSuccess");
                        if (!IsWhitePerson){
                            IsNoJionTeam();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }//判断是否是白名单用户

    /**
     * Only sets the banner flag. The banner itself appears on the next successful
     * GetMainDataLifeBoxUse that finds uses left today.
     */
    public void BlueToothConnectDismiss(){
        isNoConnectVisible = true;
        Log.e(TAG, "BlueToothConnectDismiss:" );

    }
    /**
     * Clears a pending banner and hides one already showing. It changes the view directly, so it
     * has to run on the main thread after onCreateView.
     */
    public void BlueToothConnect(){
        isNoConnectVisible = false;
        home_no_conncent_layout.setVisibility(View.GONE);


    }//蓝牙连接


    /*
    * 上传本地数据库中未同步的数据
    * */
    private void readHealthListFromSQlite(){
        // Uses the context field rather than getActivity(). Nothing is sent when findNoUpdate
        // returns null or an empty list.
        AcographyDao acographyDao = new AcographyDao(context);
        List<AcographyBean> lists = acographyDao.findNoUpdate(sharedPreferences.getString("phoneNameID", ""));
        if (lists != null && lists.size() > 0){
            TOServiceFromSQlite(lists);

        }
    }
    /**
     * Handles the two app-internal actions from makeGattUpdateIntentFilter. Each one only starts a
     * network refresh, and the results reach the views through the request callbacks.
     */
    private final BroadcastReceiver Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("com.example.biomobie.GET_DATA")){
                GetMainDataLifeBoxUse();
            }
            if (action.equals("com.example.biomobie.GET_MESSAGE")){
                GetMessage();
            }

        }
    };//广播接收
    /**
     * A second formatter with the same pattern as dataFormat. It supplies the Date and LockingTime
     * values of the upload.
     */
    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Uploads all the given local records in one POST. Each entry carries the user ID, the serial
     * number and the stored treatment time, with the current time as both Date and LockingTime;
     * two rows give a list of two entries. Only a reply with IsSuccess true shows the toast, marks
     * the rows as sent and fetches the main data again. A false flag or a Volley error leaves the
     * rows unsent for the next onResume.
     */
    public void TOServiceFromSQlite(final List<AcographyBean> list){
        final String url = BasUrl.BASURL + "api/LifeNucleardayData/AddLifeNucleardayData";
        List<HashMap> Lsmp = new ArrayList<>();
        HashMap map;
        Date date = new Date();
        String thisdate = "";
        HashMap <String,List> hmlist = new HashMap<>();
        thisdate = format.format(date);
        for (int i = 0;i< list.size();i++){
            AcographyBean bean = list.get(i);
            map = new HashMap();
            map.put("UserId",sharedPreferences.getString("phoneNameID",""));
            map.put("Date",thisdate);
            map.put("SerialNumber",bean.getSerial_Number());
            map.put("PeriodTreatmentTime",bean.getLog_data());
            map.put("LockingTime",thisdate);
            Lsmp.add(map);
        }
        hmlist.put("AddLifenuclearDayDataModelList",Lsmp);
        // The JSONObject map constructor wraps the nested List and HashMaps, so the body becomes a
        // JSON object holding an array of objects under AddLifenuclearDayDataModelList.
        JSONObject sjob = new JSONObject(hmlist);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, sjob, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    Log.e("BmBluetoothTAG", "onResponse: " + jsonObject.toString());
                    if (jsonObject.getBoolean("IsSuccess")){
                        Toast.makeText(context,R.string.string_r7_synchronization_success,Toast.LENGTH_SHORT).show();
                        updateState();
                        Log.i("BmBluetoothTAG","R7数据同步成功.");
                        //在程序内部更新当前次数

                        GetMainDataLifeBoxUse();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("BmBluetoothTAG","R7数据同步失败.");
            }
        });

        Log.e("BmBluetoothTAG", "TOService: 加入请求队列");
        BmMyApplication.getQueues().add(jsonObjectRequest);

    }//上传到数据库
    /**
     * Passes only the user ID to AcographyDao.update. It is called only after the server confirms
     * the upload.
     */
    private void updateState(){
        AcographyDao acographyDao = new AcographyDao(context);
        acographyDao.update(sharedPreferences.getString("phoneNameID", ""));
    }

    /**
     * 拨打电话
     */
    private void gotoPhone(String phone){
        // If CALL_PHONE is not granted, it asks through the fragment's own requestPermissions with
        // code 19, so onRequestPermissionsResult below places the call if the user grants it. That
        // call dials mPhone, not this parameter.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
            requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 19);
        }else{
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(intent);
        }

    }

    /**
     * Only code 19 is handled. Just the first grant entry is checked, which is CALL_PHONE because
     * it was the only permission requested under that code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 19:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhone));
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(), "您拒绝了打电话权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Asks the server whether to show the insurance prompt. OkHttp calls onResponse on a
     * background thread, so the dialog is posted with runOnUiThread and skipped when the fragment
     * has no activity. A body that is not JSON is logged, and a failed request is ignored. This
     * runs at the end of onCreateView and each time the fragment becomes visible.
     */
    private void getIsUseInsuranceR7(){

        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().get().url(BasUrl.BASURL + "api/Insurance/ShowInsuranceMessage?userId=" + sharedPreferences.getString("phoneNameID", "")).build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Log.e(TAG, "参数: " + BasUrl.BASURL + "api/Insurance/ShowInsuranceMessage?userId=" + sharedPreferences.getString("phoneNameID", ""));
                    Log.e(TAG, "onResponse: " + result);
                    final boolean isShow = jsonObject.getBoolean("IsSuccess");
                    final String message = jsonObject.getString("Message");
                    if (isShow){
                        if (getActivity() != null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMessage(message);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Keeps at most one prompt on screen: while the previous dialog is still showing, a new
     * message is dropped. Either button closes the dialog and reports the choice to the server.
     */
    private void showMessage(String message){
        if (showIsInsuranceDialog != null && showIsInsuranceDialog.isShowing()){
            return;
        }
        showIsInsuranceDialog = new AlertDialog.Builder(getActivity())
                .setTitle("提示信息")
                .setMessage("" + message)
                .setIcon(R.mipmap.biomobie)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showIsInsuranceDialog.dismiss();
                        isInstruanceClick("是");
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showIsInsuranceDialog.dismiss();
                        isInstruanceClick("否");
                    }
                }).create();
        showIsInsuranceDialog.show();
        Log.e(TAG, "showMessage: " + message);
    }


    /**
     * Sends the user's choice, 是 or 否, as Type to the log endpoint. Once the server answers,
     * whatever the body says, a 是 choice clears the current device through EquipmentUtil and opens
     * BmBlueToothActivity on the UI thread. A failed request does neither.
     */
    private void isInstruanceClick(final String isYes){
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody body = new FormBody.Builder().add("UserId", "" + sharedPreferences.getString("phoneNameID", "")).add("Type", isYes).build();
        Request request = new Request.Builder().post(body).url(BasUrl.BASURL + "api/Insurance/WriteLog").build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final String result = response.body().string();
                Log.e(TAG, "isInstruanceClick: " + result);
                if (getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "run: " + isYes.equals("是"));
                            if (isYes.equals("是")){
                                // 清除当前使用的设备
                                EquipmentUtil.removeNowUseEquipmentInfo(getActivity());
                                startActivity(new Intent(getActivity(), BmBlueToothActivity.class));
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Returns true only when a bound serial number is stored under BM_SerialNumber and the map
     * from getSeriNum holds that serial with type 1. Example: bound A1 with map {A1 to 1} gives
     * true; {A1 to 0}, an empty bind or an empty map gives false.
     */
    private boolean isInsuranceUser(){
        boolean isInsuranceUser = false;

        // 当前手机保存的合法序列号和状态
        Map<String, String> infos = getSeriNum();
        // 当前绑定的序列号
        String bindSeri = (String) SharedPreferencesUtils.getParam(getActivity(), "BM_SerialNumber", "");

        if (TextUtils.isEmpty(bindSeri)){
            return false;
        }

        if (infos.size() == 0){
            return false;
        }

        Set<String> set = infos.keySet();
        Iterator<String> iterator = set.iterator();

        while (iterator.hasNext()){
            String seri = iterator.next();
            if (bindSeri.equals(seri) && infos.get(seri).equals("1")){
                isInsuranceUser = true;
                break;
            }
        }

        return isInsuranceUser;
    }


    /**
     * Parses the member_info JSON array stored in preferences into a map from serial number to
     * type. When a serial appears more than once, the last entry's type is kept. An empty or
     * missing value gives an empty map.
     */
    private Map<String, String> getSeriNum(){
        Map<String, String> map = new HashMap<>();
        String member_info = (String) SharedPreferencesUtils.getParam(getActivity(), "member_info", "");
        Gson gson = new Gson();
        Log.e(TAG, "getSeriNum: " + member_info);
        Log.e(TAG, "TextUtils: " + TextUtils.isEmpty(member_info));
        if (!TextUtils.isEmpty(member_info)){
            List<CheckLoginBean.LifenucleususerListBean> member_infos = gson.fromJson(member_info,new TypeToken<List<CheckLoginBean.LifenucleususerListBean>>(){}.getType());
            CheckLoginBean.LifenucleususerListBean bean;
            Iterator<CheckLoginBean.LifenucleususerListBean> iterator = member_infos.iterator();
            while (iterator.hasNext()){
                bean = iterator.next();
                map.put(bean.getSerialNumber(), bean.getType());
            }
        }
        return map;
    }

}//主类结束
