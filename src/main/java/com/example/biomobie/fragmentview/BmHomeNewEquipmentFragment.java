/*
 * A home-screen fragment that shows today's and total device usage counts, the battery level and a
 * control to start a treatment, and keeps local treatment records in step with a server. Each
 * resume pulls today's and yesterday's records into the local database, uploads records not yet
 * marked as synced, stores the plan's recommended use count and then fetches the usage counts. If
 * that fetch fails, the counts come from today's local rows and the stored plan count instead.
 * Three app-private broadcast receivers feed in data refreshes, battery levels and start-status
 * codes. TodayUseTimes and TotalTimes are written by these paths and shown only when the handler
 * gets message 0x1234, while BasActivity.showText is written by the status receiver and read by
 * the start countdown.
 */
package com.example.biomobie.fragmentview;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.MainActivity;
import com.example.biomobie.R;
import com.example.biomobie.bluetooth.CheckEquipmentActivity;
import com.example.biomobie.dao.AcographyDao;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.HomeViewNewEquipment;
import com.example.biomobie.myutils.thecustom.HomeViewNewEquipmentNum;
import com.example.biomobie.myutils.utils.SPUtils;
import com.example.biomobie.myutils.utils.TimeUtil;
import com.example.biomobie.po.AcographyBean;
import com.example.biomobie.po.AcographyBeanUpdate;
import com.example.biomobie.utils.EquipmentUtil;
import com.example.biomobie.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新设备Fragment
 */

public class BmHomeNewEquipmentFragment extends Fragment {

    /**
     * Set by the one-argument constructor, or filled with the host activity in initEvents when
     * null; used to register and unregister the receivers, build DAOs and show toasts.
     */
    private Context mContext;
    private HomeViewNewEquipmentNum R7Count;
    private HomeViewNewEquipment openR7;
    private SharedPreferences sharedPreferences;
    private AsyncHttpClient asyncClient;
    /**
     * Read once from the phoneNameID preference in initEvents; the request methods read that
     * preference again instead of this field.
     */
    public String userId;//存放手机唯一标识
    /**
     * One formatter shared by the request methods for AppLocalCurrentTime, Date and LockingTime.
     */
    private SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private RelativeLayout showBatteryLayout;//显示电池信息
    private ImageView showBatteryImg;
    private TextView showBatteryText;

    /**
     * Notice with the usage reminder, shown by GetMainDataLifeBoxUse and hidden by the close icon,
     * by a 5000 ms timer, by onStop or by BlueToothConnect.
     */
    private LinearLayout home_no_conncent_layout;

    /**
     * Created in initView; handles only message 0x1234, which copies the two counts into R7Count
     * and sets its bound state.
     */
    private Handler handler;
    /**
     * Both stay null until a server response or the local fallback assigns them.
     */
    private Integer TodayUseTimes;
    private Integer TotalTimes;
    private TextView home_no_conncent_text;
    private ImageView home_no_conncent_delete;

    /**
     * Passed to MainActivity.countDownTime by the openR7 click handler; tick checks whether start
     * feedback has arrived and finish resets the start state.
     */
    public interface CounterTime {
        void tick(long time);

        void finish();
    }

    /**
     * Public no-argument constructor needed for framework re-creation; in that case mContext stays
     * null until initEvents falls back to getActivity.
     */
    public BmHomeNewEquipmentFragment() {
    }

    public BmHomeNewEquipmentFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView also wires events and registers the receivers, so every view field is set
        // before any receiver or listener can touch it.
        View view = inflater.inflate(R.layout.fragment_home_newequipment, null);
        initView(view);
        return view;
    }

    private void initView(View v) {
        showBatteryLayout = v.findViewById(R.id.showBatteryLayout);

        showBatteryImg = v.findViewById(R.id.batteryImg);
        showBatteryText = v.findViewById(R.id.batteryText);
        R7Count = v.findViewById(R.id.home_usecount);
        openR7 = v.findViewById(R.id.home_insurance);
        home_no_conncent_layout = v.findViewById(R.id.home_no_conncent_layout);
        home_no_conncent_text = v.findViewById(R.id.home_no_conncent_text);
        home_no_conncent_delete = v.findViewById(R.id.home_no_conncent_delete);

        // Built without an explicit looper, so it runs on the thread that created the view, the
        // main thread, which lets network callbacks update R7Count by posting message 0x1234.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0x1234) {
                    R7Count.setCurrentNum(String.valueOf(TodayUseTimes));
                    R7Count.setOriginalNum(String.valueOf(TotalTimes));
                    //绑定或未绑定
                    boolean bind = isBinding();
                    if (bind) {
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

    //初始化事件
    private void initEvents() {

        // With the no-argument constructor mContext is still null here, so the host activity is
        // used for registration and for the later unregistration in onDestroy.
        if (mContext == null) {
            mContext = getActivity();
        }
        // Registered as not exported, so only broadcasts from this app reach these receivers; each
        // pairs with an unregisterReceiver call in onDestroy on the same context.
        ContextCompat.registerReceiver(mContext, Receiver, makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);//注册数据更新广播
        ContextCompat.registerReceiver(mContext, BatteryReceiver, makeBatteryDataIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);//监听电池电量广播;
        ContextCompat.registerReceiver(mContext, mOpenR7StatusReceiver, makeOpenR7StatusIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);//监听R7反馈的状态

        // Every request in this class sends the value stored under phoneNameID in this preferences
        // file as UserId.
        sharedPreferences = getActivity().getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        //网络请求类的实例化
        asyncClient = new AsyncHttpClient();
        //SharedPreferences中读取出存储的手机标示
        userId = sharedPreferences.getString("phoneNameID", "");

        // The close icon only hides the notice; isNoConnectVisible is left as it is.
        home_no_conncent_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (home_no_conncent_layout.getVisibility() == View.VISIBLE) {
                    home_no_conncent_layout.setVisibility(View.GONE);
                }
            }
        });

        //使用次数点击监听
        R7Count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without coarse location only the permission request with code 10 is made, so
                // after granting the user has to tap again to reach the device check.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 10);//请求定位权限
                } else {
                    // Records "equipmentkindone" as the current equipment before
                    // CheckEquipmentActivity opens, so that screen knows which kind to look for.
                    EquipmentUtil.setNowUseEquipmentNo(getActivity(), "equipmentkindone");//新设备
                    Intent intent = new Intent(getActivity(), CheckEquipmentActivity.class);
                    startActivity(intent);
                }
            }
        });

        //R7使用
        openR7.setOnClickListener(new View.OnClickListener() {
            // Acts only when bound and the state is CLOSE; a tap while OPEN does nothing.
            @Override
            public void onClick(View v) {

                //已绑定才可进行控制
                if (isBinding()){
                    if (openR7.getCureState() == HomeViewNewEquipment.CureState.CLOSE) {
                        ToastUtils.showShort(getActivity(), "正在打开R7设备！");
                        // The state is set to OPEN before any device feedback; the countdown or
                        // the status receiver sets it back to CLOSE if the start fails.
                        openR7.setCureState(HomeViewNewEquipment.CureState.OPEN);
                        Intent intent = new Intent();
                        intent.setAction("com.example.biomobie.openr7");
                        getActivity().sendBroadcast(intent);//发送控制信息
                        //打开R7之后启动倒计时，监听治疗是开始了还是出错了
                        ((MainActivity) getActivity()).countDownTime(new CounterTime() {
                            @Override
                            public void tick(long time) {
                                if (time < 450 && TextUtils.isEmpty(BasActivity.showText)) {
                                    ((MainActivity) getActivity()).cancleCounterTime();
                                    ToastUtils.showShort(getActivity(), "开启治疗失败,请检查设备");
                                    ((MainActivity) getActivity()).isCounter = false;
                                    openR7.setCureState(HomeViewNewEquipment.CureState.CLOSE);
                                }
                            }

                            // Runs when the countdown ends normally, returning the control to
                            // CLOSE and clearing isCounter so a later resume does not restore
                            // OPEN.
                            @Override
                            public void finish() {
                                //计时结束后进行更改
                                openR7.setCureState(HomeViewNewEquipment.CureState.CLOSE);
                                ((MainActivity) getActivity()).isCounter = false;
                            }
                        });
                    }
                } else {
                    // Unbound users get only a toast; no broadcast or countdown starts.
                    ToastUtils.showShort(getActivity(), "设备还没有绑定：请先去绑定！");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so counts, uploads and plan data are refreshed each time the page
        // comes back.
        initDatas();
    }

    private void initDatas() {

        //每次都需要手动设置是否需要
        R7Count.setEnabled(false);
        R7Count.setBind(true);

        //判断是否一直在治疗
        if (((MainActivity) getActivity()).isCounter) {
            openR7.setCureState(HomeViewNewEquipment.CureState.OPEN);
        }

        //同步云端数据
        getR7UseList();

        //同步本地数据库
        readHealthListFromSQlite();

        //获取使用计划
        GetUserPlan();

        // The four sync calls are asynchronous, so their responses can arrive in any order; the
        // plan count stored by GetUserPlan matters only to the local fallback.
        GetMainDataLifeBoxUse();

        ((MainActivity) getActivity()).getIsVisible();

    }

    private BroadcastReceiver Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only GET_DATA, so action is set; on that action the counts are
            // fetched from the server again.
            final String action = intent.getAction();
            Log.e("BmBluetoothTAG", "onReceive: 新设备页面收到治疗成功信息");
            Log.e("BmBluetoothTAG", "onReceive: action");
            if (action.equals("com.example.biomobie.GET_DATA")) {
                GetMainDataLifeBoxUse();//同步云端数据
            }
        }
    };


    /**
     * 电池信息获取
     */
    private BroadcastReceiver BatteryReceiver = new BroadcastReceiver() {
        // The battery value arrives as an int extra; -1 when the extra is missing, which falls
        // through to the lowest branch and shows "-1%".
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.biomobie.GET_BATTERY".equals(action)) {
                final int battery = intent.getIntExtra("battery", -1);
                // Views are updated through runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showBatteryLayout.setVisibility(View.VISIBLE);
                        // 255 means charging; otherwise the thresholds pick an icon, e.g. 65 fails
                        // the 90 and 70 checks and passes the 50 check, giving "65%" with
                        // battery5, while 29 gives battery1.
                        if (battery == 255) {
                            showBatteryText.setText("充电中");
                            showBatteryImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.battery_charged));//充电
                        } else if (battery >= 90) {
                            showBatteryText.setText(battery + "%");
                            showBatteryImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.battery10));  //十格电
                        } else if (battery >= 70) {
                            showBatteryText.setText(battery + "%");
                            showBatteryImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.battery7));  //7格电
                        } else if (battery >= 50) {
                            showBatteryText.setText(battery + "%");
                            showBatteryImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.battery5));  //5格电
                        } else if (battery >= 30) {
                            showBatteryText.setText(battery + "%");
                            showBatteryImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.battery3));  //3格电
                        } else {
                            showBatteryText.setText(battery + "%");
                            showBatteryImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.battery1));  //1格电
                        }
                    }
                });
            }
        }
    };

    /**
     * Each filter method holds exactly one action and uses no instance state, so the three are
     * static.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.biomobie.GET_DATA");
        return intentFilter;
    }

    /**
     * 电量传输
     */
    private static IntentFilter makeBatteryDataIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.biomobie.GET_BATTERY");
        return intentFilter;
    }

    /**
     * R7状态反馈
     */
    private static IntentFilter makeOpenR7StatusIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.biomobie.openR7STATUS");
        return intentFilter;
    }

    /**
     * 主页显示云端服务器数据
     */
    public void GetMainDataLifeBoxUse() {
        // Posts UserId and the current local time; a successful reply sets TodayUseTimes and
        // TotalTimes and posts message 0x1234 to refresh R7Count.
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
                    // getInt throws JSONException when a key is missing, which skips the handler
                    // message, so R7Count keeps its earlier values.
                    if (statusCode == 200) {
                        Log.e("GetMainDataLifeBoxUse", "新设备onSuccess: " + response );
                        TodayUseTimes = response.getInt("TodayUseTimes");//已使用次数
                        TotalTimes = response.getInt("TotalTimes");//总次数

                        // Uses remain when the total exceeds today's count: 2 of 6 gives 4, which
                        // qualifies, while 6 of 6 gives 0 and shows nothing.
                        if (TotalTimes != null && TodayUseTimes != null && (TotalTimes - TodayUseTimes >0)) {

                            // Shown only while armed by BlueToothConnectDismiss; clearing the flag
                            // here limits the notice to one showing per disconnect, and that
                            // moment is stored both in SPUtils under bluetooth_disconnect_time and
                            // in MainActivity.
                            if (isNoConnectVisible && getActivity() != null) {
                                Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in);
                                home_no_conncent_layout.setAnimation(loadAnimation);
                                home_no_conncent_layout.setVisibility(View.VISIBLE);
                                isNoConnectVisible = false;
                                SPUtils.put(getActivity(), "bluetooth_disconnect_time", System.currentTimeMillis());
                                ((MainActivity) getActivity()).setBlueToothDisConnectTime(System.currentTimeMillis());
                                home_no_conncent_text.setText("当前系统检测已做" + String.valueOf(TodayUseTimes) + "次," + "共需" + String.valueOf(TotalTimes) + "次请:\r\n1.请按计划继续使用R7\r\n或\r\n2.请打开R7与APP同步上传已做次数");
                                // Hides the notice after 5000 ms, but only if it is still visible
                                // and the fragment still has an activity.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (home_no_conncent_layout.getVisibility() == View.VISIBLE && getActivity() != null) {
                                            Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.out_from_top);
                                            home_no_conncent_layout.setAnimation(loadAnimation);
                                            home_no_conncent_layout.setVisibility(View.GONE);
                                        }
                                    }
                                }, 5000);

                            }
                        }
                    }
                    // Reached for any parsed reply, including non-200 codes, so R7Count is redrawn
                    // with whatever the counts hold.
                    handler.sendEmptyMessage(0x1234);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e("GetMainDataLifeBoxUse", "onFailure: ");
                // A failed request falls back to counting today's local records.
                queryHealthyListFromSQlite();
            }
        });
    }


    /**
     * 读取本地数据库的信息
     */
    private void queryHealthyListFromSQlite() {

        String starttime, endtime;
        // Today's bounds from TimeUtil limit the query to the current day for this user.
        starttime = TimeUtil.getDayStartTime();
        endtime = TimeUtil.getDayEndtTime();

        AcographyDao acographyDao = new AcographyDao(getActivity());
        List<AcographyBean> list = acographyDao.findTimes(sharedPreferences.getString("phoneNameID", ""), starttime, endtime);

        if (list != null && list.size() >= 0) {
            //利用SPUtils获取保存的值并赋值给TotalTimes
            TotalTimes = (Integer) SPUtils.get(getActivity(), "recommended_number_of_uses", 6);
            if (TotalTimes == 0) {
                TotalTimes = 6;
            }
            TodayUseTimes = list.size();
        }

        // Posted even when the query returns null, in which case the counts keep their earlier
        // values.
        handler.sendEmptyMessage(0x1234);
    }


    /**
     * 加载今天和昨天的数据
     */
    private void getR7UseList() {
        // A fresh client per call; the JSON array reply is turned into AcographyBeanUpdate objects
        // by Gson, and a non-empty list is written to the local database.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = BasUrl.BASURL + "api/Main/GetTodayAndYesterdayLifeBoxUseData";
        RequestParams params = new RequestParams();
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));

        client.post(getActivity(), url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                List<AcographyBeanUpdate> lists = gson.fromJson(response.toString(), new TypeToken<List<AcographyBeanUpdate>>() {
                }.getType());
                if (lists != null && lists.size() > 0) {
                    saveHealthList(lists);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failures are ignored; the local database is left unchanged.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

        });
    }

    /**
     * 从SQlite数据库中读取治疗数据
     */
    private void readHealthListFromSQlite() {
        AcographyDao acographyDao = new AcographyDao(mContext);
        // Only records the DAO reports as not yet uploaded for this user are sent, and nothing is
        // sent when the list is empty.
        List<AcographyBean> list = acographyDao.findNoUpdate(sharedPreferences.getString("phoneNameID", ""));
        if (list != null && list.size() > 0) {
            /**
             * 同步到服务器
             */
            TOServiceFromSQlite(list);
        }
    }

    /**
     * 获取用户使用计划并保存
     */
    public void GetUserPlan() {
        // UsePlanModel arrives as a string holding JSON, so it is parsed a second time before
        // UsePlanNumber is read and stored for queryHealthyListFromSQlite.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        String url = BasUrl.BASURL + "api/UserAccount/GetUserPlan";
        RequestParams params = new RequestParams();
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        asyncHttpClient.post(getActivity(), url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    String UsePlanModel = response.getString("UsePlanModel");
                    JSONObject jb = new JSONObject(UsePlanModel);
                    int UsePlanNumber = jb.getInt("UsePlanNumber");
                    // A failed request or a missing key leaves the earlier stored plan count in
                    // place.
                    SPUtils.put(getActivity(), "recommended_number_of_uses", UsePlanNumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 保存网络获取的最新健康数据
     */
    private void saveHealthList(List<AcographyBeanUpdate> list) {
        // Each server record is stored with IsUpdate set to "1" because it came from the server;
        // PeriodTreatmentTime goes to Log_data, SerialNumber to Serial_Number, and the record's ID
        // to UserID.
        AcographyDao dao = new AcographyDao(getActivity());
        for (int i = 0; i < list.size(); i++) {
            AcographyBeanUpdate acographyInfo = list.get(i);
            AcographyBean bean = new AcographyBean();
            bean.setIsUpdate("1");
            bean.setLog_data(acographyInfo.getPeriodTreatmentTime());
            bean.setSerial_Number(acographyInfo.getSerialNumber());
            bean.setUserID(acographyInfo.getID());
            dao.save(bean);
        }
    }

    /**
     * 将离线数据同步到服务器
     */
    public void TOServiceFromSQlite(List<AcographyBean> list) {

        // Builds one JSON body whose AddLifenuclearDayDataModelList holds one entry per local
        // record, each with UserId, SerialNumber, the record's log time and the same Date and
        // LockingTime taken once from the current time.
        String url = BasUrl.BASURL + "api/LifeNucleardayData/AddLifeNucleardayData";
        List<HashMap> lsmp = new ArrayList<>();
        Date date = new Date();
        HashMap<String, List> hmlist = new HashMap<>();
        String thisdate = dataFormat.format(date);

        for (int i = 0; i < list.size(); i++) {
            AcographyBean bean = list.get(i);
            HashMap<String, Object> hm = new HashMap<>();
            hm.put("UserId", sharedPreferences.getString("phoneNameID", ""));
            hm.put("Date", thisdate);
            hm.put("SerialNumber", bean.getSerial_Number());
            hm.put("PeriodTreatmentTime", bean.getLog_data());
            hm.put("LockingTime", thisdate);
            lsmp.add(hm);
        }
        hmlist.put("AddLifenuclearDayDataModelList", lsmp);
        JSONObject sjob = new JSONObject(hmlist);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, sjob,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            Log.e("BmBluetoothTAG", "onResponse: " + jsonObject.toString());
                            // Only an IsSuccess of true marks records synced and fetches the
                            // counts again; false leaves them unmarked, and a missing key throws
                            // JSONException, which is caught.
                            if (jsonObject.getBoolean("IsSuccess")) {
                                Toast.makeText(mContext, R.string.string_r7_synchronization_success, Toast.LENGTH_SHORT).show();
                                updateState();
                                Log.i("BmBluetoothTAG", "R7数据同步成功.");
                                //成功后再拉一次后台并更新UI
                                GetMainDataLifeBoxUse();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //数据上传失败
                        Log.i("BmBluetoothTAG", "R7数据同步失败.");

                    }
                });
        Log.e("BmBluetoothTAG", "TOService: 加入请求队列");
        // The request goes on the application's shared Volley queue rather than this fragment's
        // AsyncHttpClient.
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }

    /**
     * 在SQlite数据库中更改表EMD标记为已经同步到服务器
     */
    private void updateState() {
        AcographyDao acographyDao = new AcographyDao(mContext);
        // Only the user id is passed, so the update is not limited to the records in the list just
        // uploaded.
        acographyDao.update(sharedPreferences.getString("phoneNameID", ""));
    }

    @Override
    public void onStop() {
        // Hidden before stopping so the notice does not reappear when the page returns; the 5000
        // ms timer then finds it gone and does nothing.
        home_no_conncent_layout.setVisibility(View.GONE);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the three receivers from initEvents through the same mContext they were
        // registered on.
        mContext.unregisterReceiver(Receiver);
        mContext.unregisterReceiver(BatteryReceiver);
        mContext.unregisterReceiver(mOpenR7StatusReceiver);
    }

    /**
     * Armed by BlueToothConnectDismiss and cleared by BlueToothConnect or once the notice has been
     * shown.
     */
    private boolean isNoConnectVisible = false;

    /**
     * Only arms the flag; the notice appears on the next successful count fetch that finds uses
     * remaining.
     */
    public void BlueToothConnectDismiss() {
        isNoConnectVisible = true;
    }

    /**
     * Disarms the flag and hides the notice at once, so it needs the view to have been created.
     */
    public void BlueToothConnect() {
        isNoConnectVisible = false;
        home_no_conncent_layout.setVisibility(View.GONE);
    }

    private boolean isBinding() {
        // Binding state comes only from EquipmentUtil.isBind; the branches return the same
        // boolean.
        boolean bind = EquipmentUtil.isBind(getActivity());
        if (bind) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps start-status codes to texts in BasActivity.showText, which the countdown in the openR7
     * handler also reads.
     */
    private BroadcastReceiver mOpenR7StatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.biomobie.openR7STATUS".equals(action)) {
                int status = intent.getIntExtra("status", -1);
                // An unlisted status, including the -1 default, leaves showText as it was, and
                // that earlier text is what the toast below shows.
                switch (status) {
                    case 1:
                        BasActivity.showText = "开始治疗";
                        // Status 1 is the only success path; it confirms OPEN, and its non-empty
                        // text also stops the countdown's failure branch.
                        openR7.setCureState(HomeViewNewEquipment.CureState.OPEN);
                        break;
                    case 2:
                        BasActivity.showText = "低电压停用";
                        break;
                    case 3:
                        BasActivity.showText = "磁头故障";
                        break;
                    case 4:
                        BasActivity.showText = "锁定";
                        break;
                    case 5:
                        BasActivity.showText = "超出每日治疗次数";
                        break;
                    case 6:
                        BasActivity.showText = "没到治疗开始有效期";
                        break;
                    case 7:
                        BasActivity.showText = "过了治疗结束有效期";
                        break;
                    case 8:
                        BasActivity.showText = "充电时不可治疗";
                        break;
                }

                // Any other status, e.g. 5, shows its text in a toast and returns the control to
                // CLOSE.
                if (status != 1) {
                    ToastUtils.showShort(mContext, BasActivity.showText);
                    openR7.setCureState(HomeViewNewEquipment.CureState.CLOSE);
                }

            }
        }
    };

}
