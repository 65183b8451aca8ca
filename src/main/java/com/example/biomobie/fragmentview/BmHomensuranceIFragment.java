/*
 * Drives the home panel that shows today's R7 sessions against the planned total, insurance
 * coverage and day counts, and an unread health-tip badge. Each onResume sets the bound-device
 * state and then starts several requests that finish asynchronously and in any order. When the
 * count request fails, the panel counts today's rows in the local SQLite table instead. Pending
 * local records are posted to the server in one batch; on success they are marked and the counts
 * fetched again. Count changes reach the views through a main-thread Handler message 0x1234, and
 * two app broadcast actions trigger fresh counts or a fresh badge.
 */
package com.example.biomobie.fragmentview;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.MainActivity;
import com.example.biomobie.R;
import com.example.biomobie.RepairR7Activity;
import com.example.biomobie.bluetooth.CheckEquipmentActivity;
import com.example.biomobie.dao.AcographyDao;
import com.example.biomobie.heart.HomeCSRActivity;
import com.example.biomobie.insurance.activity.InsuranceListActivity;
import com.example.biomobie.message.BmHeathMessageActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.HomeViewInsurance;
import com.example.biomobie.myutils.utils.SPUtils;
import com.example.biomobie.myutils.utils.TimeUtil;
import com.example.biomobie.po.AcographyBean;
import com.example.biomobie.po.AcographyBeanUpdate;
import com.example.biomobie.utils.EquipmentUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：R7使用次数与保险信息
 */
public class BmHomensuranceIFragment extends Fragment {

    /**
     * Used for receiver registration, the insurance screen launch and two DAO calls. The
     * one-argument constructor sets it; otherwise initEvents fills it from the activity. The same
     * object unregisters the receiver in onDestroy.
     */
    private Context mContext;
    private SharedPreferences sharedPreferences;
    /**
     * Shared client for the count request only; the other requests build their own clients.
     */
    private AsyncHttpClient asyncClient;

    /**
     * Slide-in banner comparing sessions done with sessions needed. GetMainDataLifeBoxUse shows
     * it, and the close icon, a 5 s timer, onStop or BlueToothConnect hide it.
     */
    private LinearLayout home_no_conncent_layout;//断开连接提示
    private TextView home_no_conncent_text;//断开连接提示
    private ImageView home_no_conncent_delete;

    private ImageView home_solve_feed;

    private TextView Effectofshare;
    private TextView tv_Effectofshare;
    private TextView Healthranking;

    private TextView currentDay, originalDay;


    private AlertDialog r7Loading;

    // 时间转换:年月日时分秒
    private SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Built in initView on the main thread, so its messages are handled there and network
     * callbacks can use it to touch views.
     */
    private Handler handler;
    /**
     * Filled by the server response or by the SQLite fallback, and copied into the widget when
     * message 0x1234 is handled and into the banner text.
     */
    private Integer TodayUseTimes;
    private Integer TotalTimes;
    /**
     * BlueToothConnectDismiss arms this flag. The next successful count response with sessions
     * still remaining shows the banner once and clears the flag. BlueToothConnect clears it
     * without showing anything.
     */
    private boolean isNoConnectVisible = false; //默认隐藏
    private HomeViewInsurance R7Count;
    private HomeViewInsurance InsuanceCount;
    /**
     * Read once in initEvents and used only in the insurance URL. The other requests read the
     * preference again each time and default to an empty string.
     */
    public String userId;
    /**
     * Last unread health-tip count; keeps its previous value if a response lacks the field.
     */
    public Integer HealthytipsCount = 0;

    /**
     * The no-argument form leaves the context null until initEvents fills it from the activity.
     */
    public BmHomensuranceIFragment(Context context) {
        this.mContext = context;
    }

    public BmHomensuranceIFragment() {
    }


    /**
     * Inflates the layout without a parent and wires views, the handler and listeners. Data loads
     * later in onResume, so it refreshes each time the screen returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_insurance, null);

        initView(view);

        return view;
    }

    private void initView(View v) {
        R7Count = v.findViewById(R.id.home_usecount);
        InsuanceCount = v.findViewById(R.id.home_insurance);
        home_solve_feed = v.findViewById(R.id.home_solve_feed);
        Effectofshare = v.findViewById(R.id.Effectofshare);
        tv_Effectofshare = v.findViewById(R.id.tv_Effectofshare);
        Healthranking = v.findViewById(R.id.Healthranking);
        currentDay = v.findViewById(R.id.currentDay);
        originalDay = v.findViewById(R.id.originalDay);

        home_no_conncent_layout = v.findViewById(R.id.home_no_conncent_layout);
        home_no_conncent_text = v.findViewById(R.id.home_no_conncent_text);
        home_no_conncent_delete = v.findViewById(R.id.home_no_conncent_delete);
        // 刷新R7使用次数及绑定状态
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Both the server path and the SQLite fallback send 0x1234. Handling it copies the
                // two counts into the widget and repeats the binding check, so a bound device
                // leaves the widget disabled.
                if (msg.what == 0x1234) {
                    R7Count.setCurrentNum(String.valueOf(TodayUseTimes));
                    R7Count.setOriginalNum(String.valueOf(TotalTimes));
                    if (isBinding()) {
                        R7Count.setEnabled(false);
                        R7Count.setBind(true);
                    } else {
                        R7Count.setEnabled(true);
                        R7Count.setBind(false);
                    }
                }
            }
        };

        initEvents();
    }

    private void initEvents() {
        // Needed for the no-argument constructor, and it must run before registerReceiver, which
        // needs a context.
        if (mContext == null) mContext = getActivity();
        // Registered as not exported, so broadcasts from other apps don't reach it. onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(mContext, Receiver, makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);

        // The preferences file and key share the name phoneNameID; an absent value gives an empty
        // user id.
        sharedPreferences = getActivity().getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        asyncClient = new AsyncHttpClient();
        userId = sharedPreferences.getString("phoneNameID", "");

        home_solve_feed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a confirmation dialog first; the repair screen starts only from its
                // positive button.
                showR7Loading();

            }
        });
        Effectofshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BmHeathMessageActivity.class);
                startActivity(intent);
            }
        });
        Healthranking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HomeCSRActivity.class));
            }
        });
        home_no_conncent_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (home_no_conncent_layout.getVisibility() == View.VISIBLE) {
                    home_no_conncent_layout.setVisibility(View.GONE);
                }
            }
        });

        R7Count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without coarse location, a tap only requests it with code 10, so the user must
                // tap again after granting. With it, the equipment kind is recorded before
                // CheckEquipmentActivity opens.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // 请求权限
                    ActivityCompat.requestPermissions(getActivity(), new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
                } else {
                    EquipmentUtil.setNowUseEquipmentNo(getActivity(), "equipmentkindone");
                    Intent intent = new Intent(getActivity(), CheckEquipmentActivity.class);
                    startActivity(intent);
                }
            }
        });

        InsuanceCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, InsuranceListActivity.class));
            }
        });
    }


    /**
     * Refreshes every section each time the screen returns, not only on first creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        initDatas();
    }

    private void initDatas() {
        // Sets the binding state from stored equipment right away, so the widget is correct before
        // any response arrives.
        if (isBinding()) {
            R7Count.setEnabled(false);
            R7Count.setBind(true);
        } else {
            R7Count.setEnabled(true);
            R7Count.setBind(false);
        }
        // Each of these calls finishes asynchronously and in any order. The plan number that
        // GetUserPlan saves matters only to a later fallback count.
        getR7UseList();
        readHealthListFromSQlite();
        GetUserPlan();
        GetMainDataLifeBoxUse();
        GetMessage();

        ((MainActivity) getActivity()).getIsVisible();
        getInsuranceData();
    }

    private void showR7Loading() {
        String content = "1.确保手机蓝牙功能已开启<br/><br/>" +
                "2.确保R7设备电源已打开,并在修复过程中一直保持开启状态<br/><br/>" +
                "3.确保已打开电源的R7设备放置在手机附近<br/><br/>" +
                "以上步骤完成后请点击以下按钮开始修复";
        // The dialog is not cancelable, so back presses and outside taps don't close it. Each
        // button dismisses it through the r7Loading field.
        r7Loading = new AlertDialog.Builder(getActivity()).setTitle("R7修复前请确认:")
                .setMessage(Html.fromHtml(content))
                .setCancelable(false).setPositiveButton("开始修复", new DialogInterface.OnClickListener() {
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
     * Only these two app-specific actions are delivered to Receiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.biomobie.GET_DATA");
        intentFilter.addAction("com.example.biomobie.GET_MESSAGE");
        return intentFilter;
    }

    private final BroadcastReceiver Receiver = new BroadcastReceiver() {

        // GET_DATA fetches the session counts again, and GET_MESSAGE fetches the health-tip badge
        // again.
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("com.example.biomobie.GET_DATA")) {
                // 更新页面数据
                GetMainDataLifeBoxUse();
            } else if (action.equals("com.example.biomobie.GET_MESSAGE")) {
                GetMessage();
            }
        }

    };

    /**
     * 获取当天使用次数 接口：GetMainDataLifeBoxUse_New
     */
    public void GetMainDataLifeBoxUse() {
        // Posts the user id and the device's current local time, formatted by dataFormat as
        // year-month-day and 24-hour time.
        String url = BasUrl.BASURL + "api/Main/GetMainDataLifeBoxUse_New";
        String currentTime = dataFormat.format(new Date());

        RequestParams params = new RequestParams();
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        params.put("AppLocalCurrentTime", currentTime);

        asyncClient.post(getActivity(), url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Counts change only on HTTP 200. Any other success status still sends 0x1234
                    // below, which redraws the previous values.
                    if (statusCode == 200) {

                        TodayUseTimes = response.getInt("TodayUseTimes");
                        TotalTimes = response.getInt("TotalTimes");

                        // Banner rule: with TotalTimes 6 and TodayUseTimes 2, 6 - 2 = 4 > 0, so
                        // the banner shows if the flag is armed and the fragment attached. With 6
                        // and 6 the difference is 0 and nothing shows.
                        if (TotalTimes != null && TodayUseTimes != null
                                && (TotalTimes - TodayUseTimes) > 0
                                && isNoConnectVisible && getActivity() != null) {
                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in);
                            home_no_conncent_layout.setAnimation(animation);
                            home_no_conncent_layout.setVisibility(View.VISIBLE);
                            // Cleared right away, so later responses don't show the banner again
                            // until BlueToothConnectDismiss re-arms it.
                            isNoConnectVisible = false;
                            // The disconnect time is stored under bluetooth_disconnect_time and
                            // also handed to MainActivity. The cast requires the host to be a
                            // MainActivity, or it throws.
                            SPUtils.put(getActivity(), "bluetooth_disconnect_time", System.currentTimeMillis());
                            ((MainActivity) getActivity()).setBlueToothDisConnectTime(System.currentTimeMillis());
                            home_no_conncent_text.setText(
                                    "当前系统检测已做" + String.valueOf(TodayUseTimes) + "次,共需" +String.valueOf(TotalTimes) + "次" + "请:\r\n" +
                                            "1.请按计划继续使用R7\r\n" +
                                            "或\r\n" +
                                            "2.请打开R7与APP同步上传已做次数");
                            // Hides the banner after 5000 ms, but only if it is still visible and
                            // the fragment still attached. If the user closed it earlier there is
                            // nothing to do.
                            new Handler().postDelayed(new Runnable() {
                                             @Override
                                             public void run() {

                                                 if (home_no_conncent_layout.getVisibility() == View.VISIBLE && getActivity() != null) {
                                                     Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.out_from_top);
                                                     home_no_conncent_layout.setAnimation(animation);
                                                     home_no_conncent_layout.setVisibility(View.GONE);
                                                 }
                                             }
                                         },
                                    5 * 1000);
                        }
                    }
                    // Sits inside the try, so a missing TodayUseTimes or TotalTimes field throws
                    // before this line and no redraw happens.
                    handler.sendEmptyMessage(0x1234);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Any failure, including network errors, falls back to counting local rows.
                queryHealthyListFromSQlite();
            }
        });
    }

    /**
     * 如果APP接口出错，就去手机自带的SQlite 查找当天使用的次数
     */
    private void queryHealthyListFromSQlite() {
        // TimeUtil supplies today's start and end bounds; only this user's rows inside them are
        // counted.
        String starttime = TimeUtil.getDayStartTime();
        String endtime = TimeUtil.getDayEndtTime();
        Log.e("queryHealthyListFrom", "starttime: -----" + starttime);
        Log.e("queryHealthyListFrom", "endtime: =====" + endtime);
        AcographyDao acographyDao = new AcographyDao(getActivity());
        List<AcographyBean> list = acographyDao.findTimes(sharedPreferences.getString("phoneNameID", ""), starttime, endtime);
        // Any non-null list updates both counts, including an empty one, which gives TodayUseTimes
        // 0.
        if (list != null && list.size() >= 0) {
            // The total comes from the value GetUserPlan stored, or 6 if none was ever stored. A
            // stored 0 also becomes 6, so 4 rows today then shows 4 of 6.
            TotalTimes = (Integer) SPUtils.get(getActivity(), "recommended_number_of_uses", 6);
            if (TotalTimes == 0) {
                TotalTimes = 6;
            }
            TodayUseTimes = list.size();
        }

        // Sent even when the list is null; in that case the previous values are redrawn.
        handler.sendEmptyMessage(0x1234);
    }

    /**
     * 获取消息
     */
    public void GetMessage() {
        String usid = sharedPreferences.getString("phoneNameID", "");
        String url = BasUrl.BASURL + "api/Message/GetTotalMessageCount?userId=" + usid;

        // Volley delivers responses on the main thread, so the badge view is set directly in the
        // listener.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            HealthytipsCount = jsonObject.getInt("HealthytipsCount");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 0 hides the badge, 1 to 98 shows the number, and 99 or more shows 99.
                        // For example, 150 shows 99.
                        if (HealthytipsCount == 0) {
                            tv_Effectofshare.setVisibility(View.GONE);
                        } else {
                            tv_Effectofshare.setVisibility(View.VISIBLE);
                            if (HealthytipsCount >= 99) {
                                tv_Effectofshare.setText("99");
                            } else {
                                tv_Effectofshare.setText("" + HealthytipsCount);
                            }
                        }
                    }
                },

                new Response.ErrorListener() {
                    // Errors are ignored, and the badge stays as it was.
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                    }
                });
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }


    /**
     * 从服务器 接口GetTodayAndYesterdayLifeBoxUseData 获取R7使用记录
     */
    private void getR7UseList() {
        // Builds a fresh client for this call instead of using asyncClient.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = BasUrl.BASURL + "api/Main/GetTodayAndYesterdayLifeBoxUseData";

        RequestParams params = new RequestParams();
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        Log.e("getR7UseList", "phoneNameID: " + sharedPreferences.getString("phoneNameID", ""));
        client.post(getActivity(), url, params, new JsonHttpResponseHandler() {

            // Only the JSON-array form of onSuccess is handled. An empty array saves nothing.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("getR7UseList", "response: " + response.toString());
                Gson gson = new Gson();
                List<AcographyBeanUpdate> lists = gson.fromJson(response.toString(), new TypeToken<List<AcographyBeanUpdate>>() {
                }.getType());
                if (lists != null && lists.size() > 0) {
                    saveHealthList(lists);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A failure only logs; the local table is not touched.
                Log.e("getR7UseList", "onFailure: " + errorResponse);
            }
        });
    }


    /**
     * 从手机SQlite 读取未上传的R7使用记录并提交
     */
    private void readHealthListFromSQlite() {
        // Reads the pending rows synchronously on the calling thread, then uploads asynchronously
        // only when at least one row is pending.
        AcographyDao acographyDao = new AcographyDao(mContext);

        List<AcographyBean> lists = acographyDao.findNoUpdate(sharedPreferences.getString("phoneNameID", ""));
        if (lists != null && lists.size() > 0) {
            TOServiceFromSQlite(lists);
        }
    }

    /**
     * Stores UsePlanNumber under recommended_number_of_uses, which the SQLite fallback reads as
     * the total. UsePlanModel is read as a string and parsed again as an object. Any parse error
     * leaves the previously stored value in place.
     */
    public void GetUserPlan() {               //获取用户使用计划
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        String url = BasUrl.BASURL + "api/UserAccount/GetUserPlan";
        RequestParams params = new RequestParams();
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));

        asyncHttpClient.post(getActivity(), url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.e("UserAccount", "onSuccess: " + response.toString());
                    String UsePlanModel = response.getString("UsePlanModel");
                    JSONObject jsonObject = new JSONObject(UsePlanModel);
                    int usePlanNumber = jsonObject.getInt("UsePlanNumber");
                    SPUtils.put(getActivity(), "recommended_number_of_uses", usePlanNumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 保存R7使用记录到手机自带数据库
     *
     * @param list
     */
    private void saveHealthList(List<AcographyBeanUpdate> list) {
        // Each server record becomes a new local row flagged IsUpdate "1", carrying its treatment
        // time and serial number. The UserID field receives the record's ID value.
        AcographyDao acographyDao = new AcographyDao(getActivity());
        for (int i = 0; i < list.size(); i++) {
            AcographyBeanUpdate acographyBean = list.get(i);
            com.example.biomobie.po.AcographyBean tbean = new com.example.biomobie.po.AcographyBean();
            tbean.setIsUpdate("1");
            tbean.setLog_data(acographyBean.getPeriodTreatmentTime());
            tbean.setSerial_Number(acographyBean.getSerialNumber());
            tbean.setUserID(acographyBean.getID());

            acographyDao.save(tbean);
        }
    }

    /**
     * 提交未上传的R7使用记录到服务器接口 AddLifeNucleardayData
     * methord:post
     *
     * @param list
     */
    public void TOServiceFromSQlite(List<AcographyBean> list) {
        // Builds one batch body, {"AddLifenuclearDayDataModelList": [...]}, with one map per
        // pending row. Each map carries the user id, serial number and treatment time, plus the
        // send time in both Date and LockingTime.
        String url = BasUrl.BASURL + "api/LifeNucleardayData/AddLifeNucleardayData";
        List<HashMap> lsmp = new ArrayList<>();
        java.util.Date date = new Date();
        String thisdate;

        HashMap<String, List> hmlist = new HashMap<String, List>();

        // Formatted once, so every row in a batch shares one timestamp.
        thisdate = dataFormat.format(date);

        for (int i = 0; i < list.size(); i++) {
            AcographyBean acographyBean = list.get(i);
            HashMap<String, Object> hm = new HashMap<String, Object>();
            hm.put("UserId", sharedPreferences.getString("phoneNameID", ""));
            hm.put("Date", thisdate);
            hm.put("SerialNumber", acographyBean.getSerial_Number());
            hm.put("PeriodTreatmentTime", acographyBean.getLog_data());
            hm.put("LockingTime", thisdate);
            lsmp.add(hm);
        }
        hmlist.put("AddLifenuclearDayDataModelList", lsmp);
        Log.e("TOServiceFromSQlite", "TOServiceFromSQlite: " + lsmp.toString());
        // Android's map constructor wraps the nested list and maps into a JSON array of objects.
        JSONObject sjob = new JSONObject(hmlist);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, sjob,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            Log.e("BmBluetoothTAG", "onResponse: " + jsonObject.toString());
                            // Only an explicit IsSuccess of true shows the toast, marks rows
                            // through updateState and fetches the counts again. A false value
                            // leaves everything as it was, and a missing field throws and is
                            // caught; either way the rows stay pending for the next onResume.
                            if (jsonObject.getBoolean("IsSuccess")) {
                                Toast.makeText(mContext, R.string.string_r7_synchronization_success, Toast.LENGTH_SHORT).show();
                                updateState();
                                Log.i("BmBluetoothTAG", "R7数据同步成功.");
                                GetMainDataLifeBoxUse();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP errors only log, and the rows stay pending.
                Log.i("BmBluetoothTAG", "R7数据同步失败.");
            }
        });
        Log.e("BmBluetoothTAG", "TOService: 加入请求队列");
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }


    /**
     * 更新状态
     */
    private void updateState() {
        // Passes only the user id to the DAO update.
        AcographyDao acographyDao = new AcographyDao(mContext);
        acographyDao.update(sharedPreferences.getString("phoneNameID", ""));
    }

    @Override
    public void onStop() {
        // Hidden before stopping so the banner isn't still up when the screen returns;
        // isNoConnectVisible is left unchanged.
        home_no_conncent_layout.setVisibility(View.GONE); //推出时需要
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same mContext that registered the receiver in initEvents.
        mContext.unregisterReceiver(Receiver);
    }

    public void BlueToothConnectDismiss() {
        // Arms the banner. Nothing shows until the next successful count response with sessions
        // still remaining.
        isNoConnectVisible = true;
    }

    public void BlueToothConnect() {
        // Disarms the banner and hides it immediately, so the view must already exist.
        isNoConnectVisible = false;
        home_no_conncent_layout.setVisibility(View.GONE);
    }


    /**
     * OkHttp runs this callback on a background thread, so view updates go through runOnUiThread
     * and are skipped once the fragment is detached. All four fields are read as strings, and a
     * missing one throws, so nothing updates. Network failures are ignored.
     */
    private void getInsuranceData() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(BasUrl.BASURL + "api/Insurance/GetInsuranceTotalInfoForHome?userId=" + userId)
                .get()
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String reuslt = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(reuslt);
                    String ActualCoverage = jsonObject.getString("ActualCoverage");
                    String AvailableCoverage = jsonObject.getString("AvailableCoverage");
                    String ActualDays = jsonObject.getString("ActualDays");
                    String ShouldDays = jsonObject.getString("ShouldDays");

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each day count shows as an enlarged number followed by the day
                                // unit; for example, ActualDays 12 shows a large 12 and then the
                                // unit.
                                String text = "<font ><big><big>" + ActualDays + "</big></big>天</font>";
                                String ShouldDaysText = "<font ><big><big>" + ShouldDays + "</big></big>天</font>";
                                currentDay.setText(Html.fromHtml(text));
                                originalDay.setText(Html.fromHtml(ShouldDaysText));
                                InsuanceCount.setCurrentNum(ActualCoverage);
                                InsuanceCount.setOriginalNum(AvailableCoverage);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the bound state from EquipmentUtil using the current activity.
     */
    private boolean isBinding() {
        if (EquipmentUtil.isBind(getActivity())) {
            return true;
        } else {
            return false;
        }
    }

}
