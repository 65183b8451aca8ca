/*
 * Hosts the main tab screen: a ViewPager of fragments driven by a RadioGroup, whose page set
 * judgeEquimentNewOrOld rebuilds when the user's home page type changes between insurance,
 * new-equipment and standard layouts. A Runnable on the shared handler polls the chat-message
 * endpoint every 5 seconds, stores incoming messages and recounts unread ones into TOTALMESSAGE.
 * The same handler receives the update-check result posted from a background thread and shows the
 * upgrade dialog, whose download runs through the bound DownLoadService binder. onResume asks for
 * Bluetooth, reconnects a stored device and fetches the home dialog config that decides whether
 * the visible home fragment shows its connected or disconnected state. onCreate registers two
 * Bluetooth receivers, starts the poll and binds the service, and onDestroy undoes each of these.
 */
package com.example.biomobie;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.example.biomobie.adapter.HomeFragmentPagerAdapter;
import com.example.biomobie.bluetooth.BmBlueToothActivity;
import com.example.biomobie.bluetooth.BmBluetooth;
import com.example.biomobie.dao.BmChatMsgDAO;
import com.example.biomobie.dao.IBmChatMsgDAO;
import com.example.biomobie.fragmentview.BmBookingMainFragment;
import com.example.biomobie.fragmentview.BmHealthFragment;
import com.example.biomobie.fragmentview.BmHomeFragment;
import com.example.biomobie.fragmentview.BmHomeNewEquipmentFragment;
import com.example.biomobie.fragmentview.BmHomensuranceIFragment;
import com.example.biomobie.fragmentview.BmMeFragment;
import com.example.biomobie.fragmentview.BmTeamFragment;
import com.example.biomobie.fragmentview.SolveFeedFragment;
import com.example.biomobie.me.updateapp.DownLoadService;
import com.example.biomobie.myutils.thecustom.ActivityCollector;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.utils.SPUtils;
import com.example.biomobie.po.BmMassage;
import com.example.biomobie.po.HomepagePopoverConfiguration;
import com.example.biomobie.utils.EquipmentUtil;
import com.example.biomobie.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zxing.activity.CaptureActivity;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BasActivity {
    /**
     * Request code for the location settings screen opened by openGPSSettings; onActivityResult
     * matches it to re-run isLocationOpen.
     */
    private final static int GPS_REQUEST_CODE = 0x99;
    private static final String TAG = "MainActivityTAG";
    //定义FramentManager对象管理器
    private FragmentManager fragmentManager;

    //定义Fragment事务 用来管理Fragment的添加删除替换
    private FragmentTransaction fragmentTransaction;

    //创建8个Fragment 用来切换
    private BmHomeFragment homeFragment;
    /**
     * Every fragment field is first built in onCreate and then replaced with a new instance each
     * time judgeEquimentNewOrOld rebuilds the pager, so these fields always point at the instances
     * currently in fragmentList.
     */
    private BmHomensuranceIFragment homeInsuranceFragment;
    private BmHomeNewEquipmentFragment bmHomeNewEquipmentFragment;
    private SolveFeedFragment bmSolveFeedFragment;
    private BmTeamFragment teamFragment;

    private BmHealthFragment healthFragment;

    private BmBookingMainFragment bmBookingMainFragment;

    private BmMeFragment bmMeFragment;

    /**
     * Count of stored chat messages whose status is 0, recomputed after each successful poll in
     * GetMessages; being static, it can be read as MainActivity.TOTALMESSAGE without a reference
     * to this activity.
     */
    public static Integer TOTALMESSAGE = 0;

    //当前主页类型
    private int orinalHomePageIndex = 0;

    /**
     * Home page type codes: 1 is the new-equipment layout with the solve-feed tab, 2 the standard
     * home, 3 the insurance home. nowHomePageIndex is the type just computed and
     * orinalHomePageIndex the one installed; orinalHomePageIndex starts at 0, matching no type, so
     * the first judgeEquimentNewOrOld call always builds the pager.
     */
    private int nowHomePageIndex = 0;

    //Fragment的ViewPager适配器
    private List<Fragment> fragmentList;
    private ViewPager mViewPager;

    /**
     * Preferences file "phoneNameID" holds the user id under the key phoneNameID and the message
     * poll cursor under StartDateTime and Millisecond.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private AsyncHttpClient asyncHttpClient;
    private RadioGroup radioGroup;
    private RadioButton rb_solve_feed;
    private DateFormat simpleDateFormat;//时间格式
    /**
     * ndate and Millisecond are the poll cursor sent to GetMessages; each received message
     * advances them and they are written back to preferences, so a later launch resumes from the
     * last message seen.
     */
    private String ndate;
    private String Millisecond;
    //聊天数据库
    private IBmChatMsgDAO chatMsgDAO;

    private BmBluetooth bmBluetooth;

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Address of the equipment now in use, read on every onResume; an empty value skips the
     * Bluetooth connect and makes resetBuleToothState do nothing.
     */
    private String okbindbluetooth;

    /**
     * Time of the back press that showed the exit toast; a second press within 2000 ms of it
     * closes every activity through ActivityCollector.
     */
    private long mLastPressDownTime = 0;//退出程序

    /**
     * Download address from the latest update-check message, kept in a field because the
     * storage-permission callback (request code 13) needs it after the dialog has closed.
     */
    private String DownLoad = null;

    /**
     * Set when the enable-Bluetooth prompt is launched or the adapter is turning on, cleared when
     * the prompt returns without RESULT_OK or the adapter is turning off; while set, IsOpen does
     * not launch the prompt again.
     */
    private boolean isBluetoothOpen = false;

    /**
     * True from countDownTime until cancleCounterTime; static, so it is shared by every instance.
     */
    public static boolean isCounter;

    /**
     * Hands the fragment's callback to the inherited CountDown before raising isCounter.
     */
    public void countDownTime(BmHomeNewEquipmentFragment.CounterTime counterTime){
        this.CountDown(counterTime);
        isCounter = true;
    }

    /**
     * Lowers isCounter first and then calls the inherited CancleCountTime, the reverse of the
     * order in countDownTime.
     */
    public void cancleCounterTime(){
        isCounter = false;
        this.CancleCountTime();
    }

    private long blueToothDisConnectTime;

    /**
     * resetBuleToothState overwrites this field from SPUtils on each call, so a value set here
     * lasts only until the next dialog-config response.
     */
    public void setBlueToothDisConnectTime(long blueToothDisConnectTime) {
        this.blueToothDisConnectTime = blueToothDisConnectTime;
    }

    /**
     * 升级app下载服务的bindService
     */
    private DownLoadService.DownLoadBinder downLoadBinder;
    /**
     * Stores the download binder once bindService connects; until then downLoadBinder is null and
     * both download starts, in the dialog and in the permission callback, do nothing.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            downLoadBinder = (DownLoadService.DownLoadBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };
    //app升级
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only getAppVersion sends messages to this handler; runnable posts are run directly
            // and never reach handleMessage. A message without the bundle keys reads isUpdateApp
            // as false and shows nothing.
            Bundle bundle = msg.getData();
            final boolean isUpdateApp = bundle.getBoolean("isUpdateApp");
            DownLoad = bundle.getString("DownLoad");
            if (isUpdateApp) {
                AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                alert.create();
                alert.setTitle(getString(R.string.string_version_upgrade));
                alert.setIcon(R.mipmap.biomobie);
                alert.setMessage(getString(R.string.string_checked_new_version));
                // Non-cancelable, so the dialog closes only through its buttons: the positive one
                // downloads, the negative one ends the process with System.exit.
                alert.setCancelable(false);
                alert.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Without storage permission the download is deferred: the request uses
                        // code 13, and onRequestPermissionsResult starts the download when it is
                        // granted.
                        if (ContextCompat.checkSelfPermission(MainActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 13);
                        } else {
                            if (downLoadBinder != null) {
                                downLoadBinder.startDownLoad(DownLoad);
                            }
                        }
                    }
                });
                alert.setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        System.exit(0);
                    }
                });
                alert.show();
            }

        }
    };

    /**
     * 开启消息不断刷新数据
     **/

    public static final String GET_MESSAGE = "com.example.biomobie.GET_MESSAGE";
    /**
     * Polls messages by re-posting itself 5000 ms after each run; onCreate removes any pending
     * copy before the first post so one loop runs, and onDestroy removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // GetMessages advances the cursor only when its response arrives, so a run firing
            // before the previous reply sends the same cursor again.
            GetMessages(ndate, Millisecond);
            handler.postDelayed(runnable, 5000);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //检测位置服务开启状态
        isLocationOpen();
        sharedPreferences = this.getSharedPreferences("phoneNameID", MODE_PRIVATE);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        editor = sharedPreferences.edit();
        asyncHttpClient = new AsyncHttpClient();
        ndate = sharedPreferences.getString("StartDateTime", "");
        Millisecond = sharedPreferences.getString("Millisecond", "");
        radioGroup = findViewById(R.id.tab_menu);
        rb_solve_feed = findViewById(R.id.rb_solve_feed);
        chatMsgDAO = new BmChatMsgDAO(this);
        bmBluetooth = BmBluetooth.getInstance();
        // Not exported, so this receiver gets only the app's own GET_BLUETOOTHDATA broadcasts,
        // which trigger a reconnect.
        ContextCompat.registerReceiver(this, BlueReceiver, makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        mViewPager = findViewById(R.id.viewpager);
        // These instances are replaced at once: judgeEquimentNewOrOld below sees
        // orinalHomePageIndex 0, which differs from any computed type 1 to 3, and builds new
        // fragments.
        homeFragment = new BmHomeFragment(this);
        homeInsuranceFragment = new BmHomensuranceIFragment(this);
        bmHomeNewEquipmentFragment = new BmHomeNewEquipmentFragment(this);
        bmSolveFeedFragment = new SolveFeedFragment();
        teamFragment = new BmTeamFragment(this);
        healthFragment = new BmHealthFragment(this);
        bmBookingMainFragment = new BmBookingMainFragment(this);
        bmMeFragment = new BmMeFragment(this);
        // Must exist before judgeEquimentNewOrOld, which clears and refills it.
        fragmentList = new ArrayList<Fragment>();
        // Matches the server's VCRTTIME once GetMessages replaces its 'T' with a space, e.g.
        // "2020-01-02T03:04:05" parses as "2020-01-02 03:04:05".
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Listens for system adapter on/off changes so the enable prompt can be shown again when
        // Bluetooth is turned off.
        registerReceiver(mBluetoothStateReceiver, makeFilter());
        judgeEquimentNewOrOld();

        handler.removeCallbacks(runnable);
        handler.post(runnable);
        //开启后台服务下载app更新
        Intent intent = new Intent(this, DownLoadService.class);
        // Started as well as bound, so the service stays started after onDestroy unbinds; the
        // binding supplies downLoadBinder.
        startService(intent);
        bindService(intent, connection, BIND_AUTO_CREATE);
        // Runs the version check on a background thread; its result comes back through handler.
        getAppVersion(getVersionName());
    }

    /**
     * Tab mapping for the five-page layouts (standard and insurance); any other position leaves
     * the selection unchanged.
     */
    private void setRadioButtonChecked(int position) {
        switch (position) {
            case 0:
                radioGroup.check(R.id.rbshouye);
                break;
            case 1:
                radioGroup.check(R.id.rbtuandui);
                break;
            case 2:
                radioGroup.check(R.id.rbheath);
                break;
            case 3:
                radioGroup.check(R.id.rbyuyue);
                break;
            case 4:
                radioGroup.check(R.id.rbwode);
                break;
        }
    }

    /**
     * Tab mapping for the six-page new-equipment layout, where solve-feed takes position 1 and
     * each later tab moves up by one, e.g. rbwode is 5 here and 4 in setRadioButtonChecked.
     */
    private void setRadioButtonCheckedNew(int position) {
        switch (position) {
            case 0:
                radioGroup.check(R.id.rbshouye);
                break;
            case 1:
                radioGroup.check(R.id.rb_solve_feed);
                break;
            case 2:
                radioGroup.check(R.id.rbtuandui);
                break;
            case 3:
                radioGroup.check(R.id.rbheath);
                break;
            case 4:
                radioGroup.check(R.id.rbyuyue);
                break;
            case 5:
                radioGroup.check(R.id.rbwode);
                break;
        }
    }

    @Override
    protected void onResume() {
        //判断蓝牙是否开启
        IsOpen();
        // An empty address means no equipment is selected, so no connection is attempted.
        okbindbluetooth = EquipmentUtil.getNowUseEquipmentInfo(this).getAddress();
        if (!TextUtils.isEmpty(okbindbluetooth)) {
            BmBluetooth.getInstance().connectBluetooth();
        }
        // Asynchronous; its response is applied on the UI thread later, after the pager may
        // already have been rebuilt below.
        getIsVisible();
        // Runs before judgeEquimentNewOrOld, so any now-use equipment number it stores is in place
        // when the page layout is decided.
        initEquipmentUse();
        judgeEquimentNewOrOld();
        Log.e(TAG, "onResume: MainActivity");
        super.onResume();

    }

    /**
     * 判断当前是否使用设备
     */
    private void initEquipmentUse() {
        // Picks the equipment in use from two slots: neither used clears the selection to "", both
        // used keeps the existing selection, exactly one used selects it. Example: slot one
        // non-empty and slot two null selects "equipmentkindone".
        EquipmentUtil.EquipmentInfoBean one = EquipmentUtil.getEquipmentInfo(this, "equipmentkindone");
        EquipmentUtil.EquipmentInfoBean two = EquipmentUtil.getEquipmentInfo(this, "equipmentkindtwo");
        if ((one == null || one.isEmpty()) && (two == null || two.isEmpty())) {
            //均未使用过
            EquipmentUtil.setNowUseEquipmentNo(this, "");
        } else if ((one != null && !one.isEmpty()) && ((two != null && !two.isEmpty()))) {
            //均可能在使用
        } else if (one != null && (!one.isEmpty())) {
            EquipmentUtil.setNowUseEquipmentNo(this, "equipmentkindone");
        } else if ((two != null && !two.isEmpty())) {
            EquipmentUtil.setNowUseEquipmentNo(this, "equipmentkindtwo");
        }

    }


    /**
     * Insurance users always get type 3 whatever their equipment; others get 1 or 2 by
     * EquipmentUtil.isUseNewEquipment. When the type equals the installed one it returns early, so
     * repeated onResume calls keep the current pager and fragments.
     */
    private void judgeEquimentNewOrOld() {
        if (!isInsuranceUser()) {
            if (EquipmentUtil.isUseNewEquipment(this)) {
                nowHomePageIndex = 1;
            } else {
                nowHomePageIndex = 2;
            }
        } else {
            nowHomePageIndex = 3;
        }

        if (orinalHomePageIndex == nowHomePageIndex) {
            return;
        }
        Log.e(TAG, "judgeEquimentNewOrOld: 更换主页 ");
        // The list is emptied and every fragment recreated so the new adapter gets fresh
        // instances.
        fragmentList.clear();
        homeFragment = new BmHomeFragment(this);
        homeInsuranceFragment = new BmHomensuranceIFragment(this);
        bmHomeNewEquipmentFragment = new BmHomeNewEquipmentFragment(this);
        bmSolveFeedFragment = new SolveFeedFragment();
        teamFragment = new BmTeamFragment(this);
        healthFragment = new BmHealthFragment(this);
        bmBookingMainFragment = new BmBookingMainFragment(this);
        bmMeFragment = new BmMeFragment(this);

        // Hidden by default and shown only in the new-equipment branch, so its tab exists only
        // when the pager has six pages.
        rb_solve_feed.setVisibility(View.GONE);
        if (!isInsuranceUser()) {
            Log.e(TAG, "isUseNewEquipment: " + EquipmentUtil.isUseNewEquipment(this));
            // New equipment builds [new-equipment home, solve feed, team, health, booking, me],
            // six pages; the other branches put one home page before the same four, five pages.
            if (EquipmentUtil.isUseNewEquipment(this)) {
                fragmentList.add(bmHomeNewEquipmentFragment);
                fragmentList.add(bmSolveFeedFragment);
                rb_solve_feed.setVisibility(View.VISIBLE);
                Log.e(TAG, "NewEquipment:fragmentList 111111111");
                orinalHomePageIndex = 1;
            } else {
                fragmentList.add(homeFragment);
                Log.e(TAG, "homeFragment:fragmentList 2222222");
                orinalHomePageIndex = 2;
            }
        } else {
            fragmentList.add(homeInsuranceFragment);
            orinalHomePageIndex = 3;
            setRadioButtonChecked(0);
            Log.e(TAG, "judgeEquimentNewOrOld:homeInsuranceFragment 333333");
        }
        fragmentList.add(teamFragment);
        fragmentList.add(healthFragment);
        fragmentList.add(bmBookingMainFragment);
        fragmentList.add(bmMeFragment);
        Log.e(TAG, "judgeEquimentNewOrOld:fragmentList " + fragmentList.size());
        HomeFragmentPagerAdapter adapter = new HomeFragmentPagerAdapter(fragmentManager, fragmentList);
        adapter.clear(mViewPager);
        mViewPager.setAdapter(adapter);
        // Keeps two pages on each side of the current one attached.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Re-evaluates the user's state at each page change to pick the five-page or
                // six-page tab mapping.
                if (isInsuranceUser() || !EquipmentUtil.isUseNewEquipment(MainActivity.this)) {
                    setRadioButtonChecked(i);
                } else {
                    setRadioButtonCheckedNew(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        if (!isInsuranceUser() && EquipmentUtil.isUseNewEquipment(this)) {
            // setOnCheckedChangeListener replaces the previous listener, so only the mapping for
            // the current layout is active. Example: rbtuandui selects page 2 here but page 1 in
            // the five-page mapping; an unknown id leaves currentItem at 0.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    int currentItem = 0;
                    switch (i) {
                        case R.id.rbshouye:
                            currentItem = 0;
                            break;
                        case R.id.rb_solve_feed:
                            currentItem = 1;
                            break;
                        case R.id.rbtuandui:
                            currentItem = 2;
                            break;
                        case R.id.rbheath:
                            currentItem = 3;
                            break;
                        case R.id.rbyuyue:
                            currentItem = 4;
                            break;
                        case R.id.rbwode:
                            currentItem = 5;
                            break;
                    }
                    // false jumps to the page without a scroll animation.
                    mViewPager.setCurrentItem(currentItem, false);
                }
            });
        } else {
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    int currentItem = 0;
                    switch (i) {
                        case R.id.rbshouye:
                            currentItem = 0;
                            break;
                        case R.id.rbtuandui:
                            currentItem = 1;
                            break;
                        case R.id.rbheath:
                            currentItem = 2;
                            break;
                        case R.id.rbyuyue:
                            currentItem = 3;
                            break;
                        case R.id.rbwode:
                            currentItem = 4;
                            break;
                    }
                    mViewPager.setCurrentItem(currentItem, false);
                }
            });
        }
        // Selects the first tab with the mapping that matches the layout just built.
        if (orinalHomePageIndex == 1) {
            setRadioButtonCheckedNew(0);
        } else {
            setRadioButtonChecked(0);
        }
    }

    /**
     * 获取首页对话框显示信息
     */
    public void getIsVisible() {
        // Posts the user id to GetMainDialogConfig with OkHttp enqueue; the callbacks run on an
        // OkHttp background thread, which is why fragment work is moved to the UI thread. A
        // failure only logs.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("UserId", sharedPreferences.getString("phoneNameID", ""))//添加参数
                .build();
        Request request = new Request.Builder()
                .url(BasUrl.BASURL + "api/Main/GetMainDialogConfig")
                .post(formBody)//发送post请求，内容为上面的formBody
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

                Log.d(TAG, "onFailure: ");
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // 获得返回数据

                if (response.isSuccessful()) {

                    String Response = response.body().string();

                    Log.d(TAG, "onResponse: " + Response);
                    //利用Gson框架将json字符串转换成javaBean
                    Gson gson = new Gson();
                    // The parsed config gives a show flag and TimeInterval, which
                    // resetBuleToothState multiplies by 1000 and so treats as seconds.
                    HomepagePopoverConfiguration homepagePopoverConfiguration = gson.fromJson(Response, HomepagePopoverConfiguration.class);
                    boolean isShowDialog = homepagePopoverConfiguration.isIsShowDialog();
                    int time = homepagePopoverConfiguration.getTimeInterval();
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resetBuleToothState(isShowDialog, time);
                            }
                        });
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An unsuccessful response is closed and no dialog state changes.
                    response.close();
                }

            }


        });

    }


    /**
     * Acts only when the standard or insurance home fragment is visible and an equipment address
     * is stored. The disconnect time from SPUtils defaults to now, so with nothing stored the
     * difference is 0 and the second clause applies. Example: interval 30, show flag true,
     * disconnected 45 s ago gives 45000 >= 30000, so BlueToothConnectDismiss runs; at 10 s nothing
     * happens. intervalTime * 1000 is int arithmetic, so intervals above 2147483 seconds wrap.
     */
    private void resetBuleToothState(boolean isShowDialog, int intervalTime) {

        if (homeFragment.isVisible() && !TextUtils.isEmpty(okbindbluetooth)) {
            long nowTime = System.currentTimeMillis();
            // The cast needs the stored value to be a Long, otherwise it throws
            // ClassCastException.
            blueToothDisConnectTime = (long) SPUtils.get(this, "bluetooth_disconnect_time", nowTime);
            // A live connection wins over the dialog config and calls BlueToothConnect.
            if (bmBluetooth.blueToothIsConnect()) {
                homeFragment.BlueToothConnect();
            } else if ((nowTime - blueToothDisConnectTime >= (intervalTime * 1000) && isShowDialog) || ((nowTime - blueToothDisConnectTime == 0) && isShowDialog)) {
                homeFragment.BlueToothConnectDismiss();
            }
        } else if (homeInsuranceFragment.isVisible() && !TextUtils.isEmpty(okbindbluetooth)) {
            long nowTime = System.currentTimeMillis();
            blueToothDisConnectTime = (long) SPUtils.get(this, "bluetooth_disconnect_time", nowTime);
            if (bmBluetooth.blueToothIsConnect()) {
                homeInsuranceFragment.BlueToothConnect();
            } else if ((nowTime - blueToothDisConnectTime >= (intervalTime * 1000) && isShowDialog) || ((nowTime - blueToothDisConnectTime == 0) && isShowDialog)) {
                homeInsuranceFragment.BlueToothConnectDismiss();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the poll loop and releases what onCreate acquired; the started DownLoadService
        // keeps running after the unbind.
        handler.removeCallbacks(runnable);
        unbindService(connection);
        Log.e("MainActivity", "Destroy被调用");
        unregisterReceiver(this.BlueReceiver);
        unregisterReceiver(mBluetoothStateReceiver);
        if (bmBluetooth != null) bmBluetooth.Destroy();
    }


    /**
     * Registered only for GET_BLUETOOTHDATA, so every broadcast it gets leads to a reconnect.
     */
    private final BroadcastReceiver BlueReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.example.biomobie.GET_BLUETOOTHDATA")) {
                BmBluetooth.getInstance().connectBluetooth();
                return;
            }
        }
    };
    //意图过滤器
    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.biomobie.GET_BLUETOOTHDATA");
        return intentFilter;
    }

    /**
     * 定时获取消息
     */

    public void GetMessages(String date, String Mill) {
        // Sends the user id and the cursor; only a JSON-array response is handled. Each element
        // becomes an unread BmMassage, and the cursor moves to that element's VCRTTIME and
        // Millisecond and is committed at once, so a JSONException from a missing key keeps the
        // progress already made but skips the remaining elements and the unread count.
        String url = BasUrl.BASURL + "api/ChatMessage/GetMessages";
        RequestParams params = new RequestParams();
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        params.put("StartDateTime", date);
        params.put("Millisecond", Mill);
        asyncHttpClient.post(this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                try {

                    for (int x = 0; x < response.length(); x++) {
                        JSONObject job = response.getJSONObject(x);
                        BmMassage bms = new BmMassage();
                        bms.setSenderID(job.getString("SenderID"));                                              //设置发送人
                        bms.setSenderNickName(job.getString("SenderNickName"));
                        bms.setSenderName(job.getString("SenderName"));
                        bms.setSenderHeadImg(job.getString("SenderHeadImg"));
                        bms.setReceiverID(job.getString("ReceiverID"));                                       //设置接受人
                        bms.setReceiverType(job.getString("ReceiverType"));
                        bms.setContent(job.getString("Content"));
                        bms.setStatus(0);
                        // Kept as the raw server string, like ndate below, which keeps its 'T' so
                        // the next request sends the value in the server's own format.
                        Millisecond = job.getString("Millisecond");
                        Date SVCRTTIME = null;
                        String sdate = job.getString("VCRTTIME");
                        String resdate = sdate.replace("T", " ");
                        // A date that fails to parse leaves VCRTTIME null but the message is still
                        // saved.
                        try {
                            SVCRTTIME = simpleDateFormat.parse(resdate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        ndate = sdate;
                        editor.putString("StartDateTime", ndate);
                        editor.putString("Millisecond", Millisecond);
                        editor.commit();
                        bms.setVCRTTIME(SVCRTTIME);
                        if (job.getString("SenderID") != null) {
                            // Messages whose sender is this user are neither saved nor broadcast;
                            // each other message is saved and announced with a GET_MESSAGE
                            // broadcast of its own.
                            if (!job.getString("SenderID").equals(sharedPreferences.getString("phoneNameID", ""))) {
                                chatMsgDAO.save(bms);
                                Intent intent = new Intent(GET_MESSAGE);
                                //无序广播发送
                                sendBroadcast(intent);
                            }
                        }
                    }
                    // Counts over every stored message, not just this batch, so messages marked
                    // read elsewhere drop out. Example: three stored with two at status 0 gives
                    // TOTALMESSAGE 2.
                    List<BmMassage> lmsgcount = chatMsgDAO.findAll();
                    List<BmMassage> LsTeamnoRead = new ArrayList<BmMassage>();
                    for (int i = 0; i < lmsgcount.size(); i++) {
                        BmMassage Message = lmsgcount.get(i);
                        if (Message.getStatus() == 0) {
                            LsTeamnoRead.add(Message);
                        }
                    }
                    TOTALMESSAGE = LsTeamnoRead.size();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });

    }
    /**
     * 检测GPS是否开启
     */

    private void isLocationOpen() {
        //6.0以下不需要
        if (Build.VERSION.SDK_INT < 23) {
            // Below API 23 nothing is checked; on newer versions the GPS state is only logged,
            // with no prompt.
            return;
        }

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //GPS定位的开关状态
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Log.d("isLocationOpen", "isLocationOpen: " + gps);
    }

    //跳转到Location（位置服务）界面
    private void openGPSSettings() {
        // Non-cancelable dialog: Cancel finishes this activity, Settings opens location settings
        // with GPS_REQUEST_CODE so the result re-runs isLocationOpen.
        new AlertDialog.Builder(this)
                .setTitle(R.string.notifyTitle)
                .setMessage(R.string.gpsNotifyMsg)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                .setPositiveButton(R.string.setting,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, GPS_REQUEST_CODE);
                            }
                        }).setCancelable(false).show();


    }


    //监测蓝牙是否开启
    public void IsOpen() {
        // 设备不支持低功耗蓝牙时提示
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Only warns; the method continues and still looks up the adapter.
            Toast.makeText(this, R.string.string_phone_no_support, Toast.LENGTH_SHORT).show();
        }

        // 初始化本地蓝牙适配器
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter is looked up once and cached in the field for later calls.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = bluetoothManager.getAdapter();

            // 设备不支持蓝牙
            if (bluetoothAdapter == null) {
                Toast.makeText(this, R.string.string_equipment_not_support, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Log.e(TAG, "bluetoothAdapter.isEnabled: " + bluetoothAdapter.isEnabled());
        Log.e(TAG, "bluetoothAdapter.isBluetoothOpen: " + isBluetoothOpen);

        // Prompts only when the adapter is off and no prompt is pending. The result comes back
        // under request code 1, which also receives results from BmBlueToothActivity and the phone
        // call, each of which clears isBluetoothOpen unless it returns RESULT_OK.
        if (!(bluetoothAdapter.isEnabled()) && !isBluetoothOpen) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
            isBluetoothOpen = true;
        }

    }
    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A first press, or any press more than 2000 ms after the last toast, shows the toast and
        // records the time; a press within 2000 ms closes all activities. Example: presses at 0
        // and 1500 ms exit, presses at 0 and 2500 ms show the toast twice. Returning true stops
        // the default back handling; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - mLastPressDownTime) > 2000) {
                System.out.println(1);
                Toast.makeText(this, R.string.string_click_again_out, Toast.LENGTH_SHORT).show();
                mLastPressDownTime = System.currentTimeMillis();
            } else {
                ActivityCollector.FinishAll();
            }
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    //权限的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes: 10 location opens BmBlueToothActivity, 11 camera opens CaptureActivity
        // with result code 4, 12 phone fetches the customer number, 13 storage starts the
        // download. An empty grantResults, as when the request is interrupted, counts as a denial.
        switch (requestCode) {
            case 10:
                //判断用户是同意还是拒绝
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, BmBlueToothActivity.class);
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.in, R.anim.out);
                } else {
                    Toast.makeText(this, R.string.string_repulse_location_permission, Toast.LENGTH_SHORT).show();
                }
                break;
            case 11:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent openCameraIntent = new Intent(this, CaptureActivity.class);
                    startActivityForResult(openCameraIntent, 4);
                } else {
                    Toast.makeText(this, R.string.string_repulse_camera_permission, Toast.LENGTH_SHORT).show();
                }
                break;
            case 12:
                //判断用户是同意还是拒绝
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GetCustomerPhoneNo();
                } else {
                    Toast.makeText(this, R.string.string_repulse_phone_permission, Toast.LENGTH_SHORT).show();
                }
                break;
            case 13:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (downLoadBinder != null) {
                        downLoadBinder.startDownLoad(DownLoad);
                    }
                } else {
                    Toast.makeText(this, R.string.string_repulse_sd_permission, Toast.LENGTH_SHORT).show();

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 tracks the enable-Bluetooth prompt, the GPS code re-checks location, and code 4
        // forwards the CaptureActivity result to the current bmMeFragment instance.
        switch (requestCode) {
            case 1:
                if (resultCode != RESULT_OK) {
                    isBluetoothOpen = false;
                }
                break;
            case GPS_REQUEST_CODE:
                //重新检测GPS是否开启
                isLocationOpen();

                break;
            case 4:
                bmMeFragment.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * 获取客服电话号码
     */
    public void GetCustomerPhoneNo() {
        String url = BasUrl.BASURL + "api/Booking/GetCustomerPhoneNo";
        RequestParams params = new RequestParams();
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        asyncHttpClient.post(this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Only a 200 status shows the dialog; a missing CustomerPhoneNo key throws
                // JSONException and nothing is shown.
                if (statusCode == 200) {
                    try {
                        final String CustomerPhoneNo = response.getString("CustomerPhoneNo");
                        AlertDialog.Builder ab = new AlertDialog.Builder(MainActivity.this);
                        ab.create();
                        ab.setTitle(getString(R.string.string_service_tel));
                        ab.setIcon(R.mipmap.biomobie);
                        ab.setMessage(CustomerPhoneNo);
                        ab.setPositiveButton(getString(R.string.string_call_phone), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CustomerPhoneNo));
                                if (ActivityCompat.checkSelfPermission(MainActivity.this, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                startActivityForResult(intent, 1);
                                dialog.cancel();
                            }
                        });
                        ab.setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        ab.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public String getVersionName() {
        // Sent to the version check in onCreate.
        return getPackageInfo(this).versionName;
    }

    public double getVersionCode() {
        // The integer versionCode is widened to double.
        return getPackageInfo(this).versionCode;
    }

    /**
     * Looks up this app's own package; returns null when the lookup throws.
     */
    private PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * app更新检测
     */


    public void getAppVersion(final String version) {


        // Uses a blocking OkHttp execute, so it runs on a new thread. PhoneModel is sent as "1"
        // with the user id and version name; an IO failure leaves mresponse null and nothing
        // follows.
        new Thread(new Runnable() {

            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                RequestBody requestbody = new FormBody.Builder()
                        .add("UserId", sharedPreferences.getString("phoneNameID", ""))
                        .add("PhoneModel", "1")
                        .add("VersionNumber", version)
                        .build();
                Request request = new Request.Builder().url(BasUrl.BASURL + "api/SystemConfig/VersionDetection")
                        .post(requestbody)
                        .build();
                String mresponse = null;
                try {
                    Response response = client.newCall(request).execute();
                    mresponse = response.body().string();
                    response.body().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(mresponse)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(mresponse);
                        boolean isUpdateApp = jsonObject.getBoolean("IsNeedUpdateVersion");
                        String DowonLoad = jsonObject.getString("AppDownLoadAddress");
                        // The handler was created on the main thread, so this message is handled
                        // there and the dialog is built on the UI thread. A missing
                        // IsNeedUpdateVersion or AppDownLoadAddress key throws before this line,
                        // so no message is sent.
                        Message message = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("DownLoad", DowonLoad);
                        bundle.putBoolean("isUpdateApp", isUpdateApp);
                        message.setData(bundle);
                        handler.sendMessage(message);
                        Log.d("getAppVersion -->", isUpdateApp + "\t" + DowonLoad);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }

    /**
     * Only the turning-on and turning-off states are handled; other states, and a missing extra
     * read as 0, change nothing.
     */
    private BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {

                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.e(TAG, "onReceive: STATE_TURNING_ON");
                            isBluetoothOpen = true;
                            break;

                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.e(TAG, "onReceive: STATE_TURNING_OFF");
                            isBluetoothOpen = false;
                            // With isBluetoothOpen just cleared and the adapter not yet enabled,
                            // IsOpen launches the enable prompt again.
                            IsOpen();
                            break;
                    }
            }
        }
    };


    private IntentFilter makeFilter() {
        // Filters only the system adapter state action.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }

    /**
     * True only when member_info parses as a JSON array with at least one element. Example: "[]"
     * gives false, "[{}]" gives true, and "" or a non-array throws JSONException and gives false.
     * Preferences are re-read on each call.
     */
    private boolean isInsuranceUser() {
        boolean result = false;
        String member_info = (String) SharedPreferencesUtils.getParam(this, "member_info", "");
        Log.i(TAG, "isInsuranceUser: " + member_info);
        try {
            JSONArray jsonArray = new JSONArray(member_info);
            if (jsonArray.length() > 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "isInsuranceUser: " + result);
        return result;
    }
}
