/*
 * Keeps one app-wide Bluetooth LE link to the device: it connects, reads the device's usage
 * records, sets its clock and forwards the records to a web API. A handler loop runs every
 * LOOPER_TIME ms and calls ScanConnectDevice. That call binds BluetoothService or, once bound,
 * either scans and connects or sends the next command through sendData. Each notification the
 * service broadcasts is decoded on one worker thread, and most response codes choose the next
 * command, so a session moves forward as a chain of replies. A separate solve-feed mode scans for
 * every nearby matching device and handles them one at a time from the end of a list. Shared flags
 * such as mConnected, SYNCHRONIZATION, SYNCHRONIZATIONALl, isBind and in link the loop, the
 * receivers and the callbacks, and the server time from getSystemDate must reach mHandler before
 * any time-setting command can use it.
 */
package com.example.biomobie.bluetooth;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.dao.AcographyDao;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.AcographyBean;
import com.example.biomobie.utils.EquipmentUtil;
import com.example.biomobie.utils.FileUtils;
import com.example.biomobie.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that BluetoothService calls back through onServicesDiscovered once it is
 * registered as the listener in onServiceConnected. All state lives in this one instance until
 * disconnect or Destroy clears the static reference; the next getInstance call then builds a fresh
 * object and registers its receivers again.
 */
public class BmBluetooth implements BluetoothService.BluetoothConnectListener {
    public static final String TAG = "BmBluetoothTAG";
    /**
     * Broadcast action that sendOpenR7Broadcast sends with the decoded result under the int extra
     * "status".
     */
    public static final String OPEN_R7_STATUS="com.example.biomobie.openR7STATUS";
    /**
     * CONNECTING is set whenever a connect is issued from the scan callback or the solve-feed
     * runnable. It is turned back into UNCONNCTED by the disconnect broadcast, and CONNECTED is
     * set only by the connected broadcast.
     */
    private enum BluetoothState{ UNCONNCTED,CONNECTING,CONNECTED}
    /**
     * Starts with one permit. getFiles takes it before uploading log files and the upload
     * callbacks give it back, so a later batch of uploads waits for an earlier one to be answered.
     */
    Semaphore mSemaphore = new Semaphore(1);
    /**
     * Cached by the service walk in sendData and reused by every later write. The same field holds
     * either the new-type or the old-type characteristic, depending on which service UUID the
     * connected device exposes.
     */
    BluetoothGattCharacteristic writegattCharacteristic;
    BluetoothGattCharacteristic notifygattCharacteristic;
    /**
     * Counts direct connects to the bound address in scanLeDevice. It is static, so it survives a
     * rebuilt instance, and only connectBluetooth sets it back to 0.
     */
    private static int CONNECT_INDEX = 0;
    private static BmBluetooth instance = null;
    private BluetoothService mBluetoothLeService;
    private BluetoothAdapter bluetoothAdapter;
    private Context context;
    /**
     * Decoder for device replies that keeps the last decoded values (time, serial, count, records,
     * expiry, max remedy) between callbacks. Later steps such as BindUserLifeBox and
     * writeDateToSQlite read those values.
     */
    private BackDate bdate;
    /**
     * Day-of-week value from the server, written by mHandler and sent as one byte in the set-time
     * command.
     */
    private int inWeekDay;
    /**
     * True while a server time is waiting to be written to the device; case "6" clears it once the
     * device confirms.
     */
    public boolean SYNCHRONIZATION = false;
    /**
     * Cache of the connected device's GATT services. It is nulled on any failure or solve-feed
     * disconnect so the next sendData asks the service again.
     */
    private List<BluetoothGattService> gattServices;



    /**
     * Solve-feed mode flag. When set, the scan callback collects devices instead of connecting,
     * connect() only scans, and several reply cases branch differently.
     */
    public boolean SYNCHRONIZATIONALl = false;

    /**
     * Set by onServicesDiscovered and cleared by disconnectSolve and resetSolveState.
     * soloveFeedRunnable checks it so it only writes to a device whose services are known.
     */
    public boolean SYNCHRONIZATIONALlDiscoverServices = false;
    public boolean isOpenR7 = false;
    public boolean isNewEquipment = false;
    /**
     * Number of devices found in the last solve-feed scan. A value of 0 at the end tells
     * sendBroadcastForSolveSuccess to report code 2 instead of 0.
     */
    public int isSynchroniziationAllIndex = 0;
    /**
     * Counts solve-feed ticks spent in CONNECTING. After three waits soloveFeedRunnable sends the
     * first command anyway.
     */
    private int countSolve = 0;

    public static final String GET_BATTERY="com.example.biomobie.GET_BATTERY";
    public static final String GET_DATA="com.example.biomobie.GET_DATA";
    public static final String GET_BLUETOOTHDATA="com.example.biomobie.GET_BLUETOOTHDATA";
    public static final String SEND_DIALOG="com.example.biomobie.SEND_DIALOG";
    /**
     * Extra key on the SYNCHRONIZATION_TIME broadcast. It carries either a list of serial messages
     * or an int code: 0 when finished, 2 when nothing was found or time ran out, 3 when the server
     * time request failed.
     */
    public static final String SOLVE_FEED_SERINUMS="solve_feed_serializable";

    //上传数据到服务器的状态
    private static ToServiceEnum uploadingState =ToServiceEnum.NORMAL;

    /**
     * Preferences file "phoneNameID". It holds the user id under the same key, which every server
     * call reads, and BindUserLifeBox also stores bound device details here.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    //定时循环扫描时间
    private static int LOOPER_TIME = 10000;


    //蓝牙连接状态
    public  BluetoothState mConnected = BluetoothState.UNCONNCTED;
    /**
     * Address of the device currently targeted. It is null after an unbind broadcast and "" after
     * connectBluetooth or resetMatchingState; displayGattServices sends nothing while it is empty.
     */
    private String mBlueToothAddress = null;
    /**
     * Set true by either reply path of the bind request and reset on every disconnect. Case "6"
     * uses it to choose between the usage-count command and the next bind step.
     */
    private static boolean isBind = false;


    /* -------------------------------广播接收器 -------------------------------- */
    //解绑R7设备广播接收器
    BroadcastReceiver mUnbindR7 = new BroadcastReceiver() {
        // On an unbind request it stops the polling loop before tearing down. Otherwise a pending
        // tick could reconnect after disconnect() has unregistered the receivers and nulled the
        // singleton.
        @Override
        public void onReceive(Context context, Intent intent) {
            //清空地址并断开连接
            mBlueToothAddress=null;
            mHandler.removeCallbacks(looperRunnable);
            Log.e(TAG, "onReceive:  mBlueToothAddress为空" );
                disconnect();
        }
    };

    //打开R7
    BroadcastReceiver mOpenR7 = new BroadcastReceiver() {
        // Only sets a flag. The next CONNECTED pass of connect() sees it and sends command 9 in
        // place of the normal query.
        @Override
        public void onReceive(Context context, Intent intent) {
            //接收到打开r7的广播，标记后在下次轮询时发送打开r7命令
            isOpenR7 = true;

        }
    };

    //蓝牙状态广播接收
    private boolean isBlueToothOpen = true;
    /**
     * Only the turning-on and turning-off transitions change isBlueToothOpen; every other state
     * keeps the last value. scanLeDevice reads the flag to skip direct connects while the adapter
     * is going down.
     */
    private BroadcastReceiver mBlueToothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                            //蓝牙正在开启
                            isBlueToothOpen = true;
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            isBlueToothOpen = false;
                            break;
                        default:

                            break;
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /* -------------------------------广播接收器结束-------------------------------- */

    //服务初始化
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        // Once bound it registers this object for service-discovery callbacks and calls connect()
        // right away. A bind started from the loop or the scan callback therefore continues
        // without waiting for the next tick. A failed initialize is only logged, and connect()
        // still runs.
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            Log.e(TAG, "onServiceConnected: " );
            mBluetoothLeService = ((BluetoothService.LocalBinder) service)
                    .getService();
            mBluetoothLeService.setOnBluttoothConnectLintener(BmBluetooth.this);
            if (!mBluetoothLeService.initialize()) {
                Log.e(TAG, "");
            }

            connect();

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // With the reference null, ScanConnectDevice binds again on the next loop tick.
            mBluetoothLeService = null;
        }
    };

    //创建线程执行所有获取操作信息的操作
    private ExecutorService mExecutorService = new ThreadPoolExecutor(1,
            1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Records still to read from the device. Case "16" sets it and case "17" counts it down. While
     * it is above 1, connect() skips its tick so polling does not interrupt a read in progress.
     */
    private Integer in = 0;
    /**
     * Full-second format used to parse and re-format the server time and to build upload
     * timestamps. mDateFormat keeps only the date and hour, for judgeDate.
     */
    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH");
    //主线程

    private String mDate;
    /**
     * First 13 characters of mDate, which is exactly the date plus hour in "yyyy-MM-dd HH:mm:ss".
     * It stays null when mDate is shorter, as with the failure marker "null" (length 4), so
     * judgeDate then treats the device time as matching.
     */
    private String mJudgeTime;
    /**
     * Runs every polling runnable and receives the time result posted by getSystemDate. Because
     * the HTTP callbacks only hand over a Bundle, mDate, mJudgeTime, inWeekDay and SYNCHRONIZATION
     * are written on this handler's thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            Bundle bundle = msg.getData();
            mDate = bundle.getString("Date");
            mJudgeTime = mDate.length() < 13 ? null : mDate.substring(0, 13);
            // The failure path sends "0" here; a success with a non-numeric value would throw at
            // this point.
            inWeekDay = Integer.parseInt(bundle.getString(""));
            // SYNCHRONIZATION becomes true only when a real time arrived, so a failed request
            // never triggers the set-time command.
            SYNCHRONIZATION = !mDate.equals("null");
            boolean isRepair = bundle.getBoolean("isRepair");
            Log.d("getSystemDate", mDate);
            Log.d("getSystemDate", "" + inWeekDay);
            // A failed time request during solve-feed aborts that mode: the UI gets code 3 and
            // resetSolveState clears the lists and both solve-feed timers.
            if (mDate.equals("null")&&isRepair) {
                //服务器请求失败，通知解决馈电失败
                Intent intent = new Intent("com.example.biomobie.SYNCHRONIZATION_TIME");
                intent.putExtra(SOLVE_FEED_SERINUMS,3);
                BmMyApplication.getContext().sendBroadcast(intent);
                resetSolveState();
            }

        }
    };

    /**
     * 扫描到的设备信息
     */
    Set<BluetoothDevice> mBluetoothDeviceSet = new HashSet<>();
    //蓝牙扫描回调
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                // Runs for every advertisement while a scan is active. Any exception, for example
                // from a null equipment lookup, is caught here so one bad record cannot end the
                // scan.
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi,
                                     byte[] scanRecord) {
                    Log.d(TAG, "扫描到设备名称=getName     " + device.getName());
                    try {
                        // In solve-feed mode it only collects matching devices into a set, so a
                        // device that advertises many times during the 12-second window is kept
                        // once (BluetoothDevice equality is by address).
                        if (SYNCHRONIZATIONALl) {



                            if (device != null && device.getName() != null
                                    && (device.getName().contains("BioBoosti") || device.getName().contains(""))) {
                                // Signal threshold in dBm: a reading of -98 is kept, while -100 or
                                // weaker is ignored.
                                if (rssi > -100) {
                                    Log.e(TAG, "" + device.getAddress()  );
                                    mBluetoothDeviceSet.add(device);

                                }

                            }


                        } else {
                            if (device != null && device.getName() != null
                                    && (device.getName().contains("BioBoosti")||device.getName().contains("")))  {
                                Log.e(TAG, "是否使用了新设备" + EquipmentUtil.isUseNewEquipment(context));
                                // Device type must match the equipment kind currently in use. A
                                // new-type device also needs either a "connecting" request in its
                                // advertisement or an already bound current device; an old-type
                                // device is refused while new equipment is in use.
                                if (device.getName().contains("")) {
                                    //如果当前使用是新设备就进行连接
                                    if (!EquipmentUtil.isUseNewEquipment(context)) {
                                        //当前使用的是老设备但是设备是新设备 不连接
                                        return;
                                    }else{
                                        if (!isNewEquipmentNeedConnect(scanRecord)&& !EquipmentUtil.nowUseEquipmentIsBind(context)){
                                            //设备没有请求连接，且当前使用的设备没有绑定，不连接
                                            return;
                                        }
                                    }
                                } else {   //老设备
                                    if (EquipmentUtil.isUseNewEquipment(context)){
                                        //当前使用的是新设备，但是设备为老设备,不连接
                                        return;
                                    }
                                }
                                // The scan stops on the first device that passes the type filter,
                                // before the signal check. A weak match therefore ends this scan,
                                // and the next loop tick starts another.
                                bluetoothAdapter.stopLeScan(mLeScanCallback);
                                Log.e(TAG, "" + rssi);
                                Log.d(TAG, "" + device.getName());
                                Log.d(TAG, "" + device.getAddress());
                                // Skips devices while a link is already up. CONNECTING still
                                // passes, so a second match can replace the address being tried.
                                if (rssi > -100 && mConnected != BluetoothState.CONNECTED) {
                                    //当前扫描到的地址是r7设备的蓝牙地址
                                    mBlueToothAddress = device.getAddress();
                                    EquipmentUtil.EquipmentInfoBean quipmentBean = EquipmentUtil.getNowUseEquipmentInfo(context);
                                    String oldarddress = "";
                                    if (quipmentBean != null) {
                                        oldarddress = quipmentBean.getAddress();
                                    }


                                    // Without a bound service the connect happens later, through
                                    // onServiceConnected, connect() and scanLeDevice, which
                                    // direct-connects to mBlueToothAddress when no bound address
                                    // exists.
                                    if (mBluetoothLeService == null) {
                                        bindService();
                                    } else {
                                        // With a bound address stored, any other device is ignored
                                        // and scanning stays off until the next loop tick restarts
                                        // it.
                                        if (!TextUtils.isEmpty(oldarddress)) {
                                            //有绑定设备时只连接绑定设备
                                            if (mBluetoothLeService != null && mBlueToothAddress.equals(oldarddress)) {
                                                boolean result = mBluetoothLeService.connect(mBlueToothAddress);
                                                mConnected = BluetoothState.CONNECTING;
                                                Log.d(TAG, "" + result);
                                            }

                                        } else {//都是没有绑定的 先连接第一个
                                            if (mBluetoothLeService != null) {
                                                boolean result = mBluetoothLeService.connect(mBlueToothAddress);
                                                Log.d(TAG, "" + result);
                                                mConnected = BluetoothState.CONNECTING;
                                            }
                                        }


                                    }


                                }


                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            };

    /**
     * 判断新设备的广播数据中是否带有连接请求
     *
     * @param scanRecord
     * @return
     */
    private boolean isNewEquipmentNeedConnect(byte[] scanRecord) {
        // Records of 13 bytes or fewer carry no payload: exactly 13 bytes copies an empty tail and
        // also returns false. Each byte from index 13 on becomes one char, so the check matches if
        // the text "connecting" appears anywhere in the tail.
        if (scanRecord.length<13){
            return false;
        }
        byte[] messagebyte = Arrays.copyOfRange(scanRecord, 13, scanRecord.length);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < messagebyte.length; i++) {
            builder.append((char) messagebyte[i]);
        }
        String s = builder.toString();
        Log.e(TAG, "isNewEquipmentNeedConnect: " + s);
        if (!TextUtils.isEmpty(s) && s.contains("connecting")) {
            return true;
        }
        return false;
    }

    /**
     * Lazily creates the singleton under a class lock. After disconnect or Destroy null the field,
     * the next call builds a new instance and init registers its receivers again.
     */
    public static BmBluetooth getInstance() {
        if (instance == null) {
            synchronized (BmBluetooth.class) {
                if (instance == null) {
                    instance = new BmBluetooth();
                }
            }
        }
        return instance;
    }

    /**
     * Construction does all registration, so only getInstance should create the object.
     */
    private BmBluetooth() {
        init();
    }

    //蓝牙广播接收器
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

        // Ignores every action until the service is bound, so broadcasts that arrive before
        // onServiceConnected are dropped.
        @Override
        public void onReceive(Context context, final Intent intent) {
            final String action = intent.getAction();
            if (mBluetoothLeService == null) {
                return;
            }
            // A live link stops scanning and resets the record counter, so a read interrupted on
            // an earlier link does not block connect().
            if ("com.example.biomobie.ACTION_GATT_CONNECTED".equals(action)) {
                mConnected = BluetoothState.CONNECTED;
                scanLeDevice(false);
                Log.d(TAG, "");
                in = 0;

            } else if ("com.example.biomobie.ACTION_GATT_DISCONNECTED"
                    .equals(action)) {
                // Clearing isBind sends the next session through the bind path again. Only a
                // failed CONNECTING attempt triggers an immediate rescan; a drop of an established
                // link waits for the next loop tick. Direct connects from scanLeDevice never set
                // CONNECTING, so they also wait.
                isBind = false;
                in = 0;
                if (mConnected == BluetoothState.CONNECTING) {
                    mConnected = BluetoothState.UNCONNCTED;
                    scanLeDevice(true);
                }
                mConnected = BluetoothState.UNCONNCTED;
                Log.d(TAG, "");
            } else if ("com.example.biomobie.ACTION_DATA_AVAILABLE"
                    .equals(action)) {
                //在子线程中处理蓝牙返回
                mExecutorService.execute(new Runnable() {
                    // The executor has one thread and an unbounded queue, so replies are handled
                    // one at a time in arrival order. The sleeps inside sendData run here, off the
                    // main thread, when a reply triggers the next command.
                    @Override
                    public void run() {
                        try {
                            byte[] rdata = intent
                                    .getByteArrayExtra("com.example.biomobie.EXTRA_DATA");
                            // Byte 2 is turned into signed decimal text, for example 0x11 becomes
                            // "17". Bytes above 127 come out negative and fall to the default
                            // branch.
                            String flag = rdata[2]+"";
                            Log.e(TAG, "flag: " + flag);
                            switch (flag) {
                                // Case "7" compares the device clock with the server hour. If they
                                // match, this device is taken off the end of the solve-feed list
                                // and disconnected, and success is reported once the list is
                                // empty. Otherwise the server time is written with command 1.
                                case "7":
                                    bdate.displayData(rdata);
                                    Log.e(TAG, "backTime:" + bdate.backtime);
                                    Log.e(TAG, "mJudgeTime:" + mJudgeTime);
                                    if (judgeDate(mJudgeTime, bdate.backtime)) {
                                        mBluetoothDeviceArrayList.remove(mBluetoothDeviceArrayList.size() - 1);
                                        disconnectSolve();
                                        if (mBluetoothDeviceArrayList.size() == 0) {
                                            sendBroadcastForSolveSuccess();
                                        }
                                        Log.e(TAG, "不需要解决馈电 ");
                                        return;
                                    }
                                    sendData(1);
                                    break;
                                // Expiry reply: it stores the expiry time, then asks for the
                                // maximum use count, whose reply (case "11") finishes binding.
                                case "9":
                                    bdate.getExpirationTime(rdata);
                                    //发送查询最大使用次数指令
                                    sendData(7);
                                    break;
                                case "64":
                                    sendData(2);
                                    break;
                                // Reconciles the device's lock flag with the server status held
                                // for the current equipment. Command 12 unlocks and 13 locks when
                                // they differ; when they agree, the flow moves on to the usage
                                // count.
                                case "65":
                                    boolean lockStatus = bdate.getR7LockStatus(rdata);
                                    Log.e(TAG, "65:  " + EquipmentUtil.getNowUseEquipmentStatus(context));
                                    Log.e(TAG, "lockStatus:  " + lockStatus);
                                    if (lockStatus && !EquipmentUtil.getNowUseEquipmentStatus(context)) {
                                        //R7锁定，网络未锁定
                                        sendData(12);
                                    } else if (!lockStatus && EquipmentUtil.getNowUseEquipmentStatus(context)) {
                                        //R7未锁定，网络锁定
                                        sendData(13);
                                    } else {
                                        //R7的状态与服务器端一致
                                        sendData(2);
                                    }


                                    break;
                                // In solve-feed mode the serial number is recorded, the device is
                                // removed from the end of the list and progress is broadcast. In
                                // normal mode the serial number is kept in bdate for binding and
                                // command 6 continues the chain.
                                case "15":
                                    //解决馈电模式
                                    if (SYNCHRONIZATIONALl) {
                                        bdate.getSerialNumber(rdata);
                                        Log.e(TAG, "getSerialNumber: " + bdate.backnum);
                                        deviceSerializableNum.add("" + bdate.backnum + "的设备已解决馈电");
                                        mBluetoothDeviceArrayList.remove(mBluetoothDeviceArrayList.size() - 1);
                                        sendBroadcastForSolveSuccess();

                                    } else {
                                        bdate.getSerialNumber(rdata);
                                        sendData(6);
                                    }

                                    break;
                                case "6":

                                    // After the device accepts a time, SYNCHRONIZATION is cleared
                                    // so later service discoveries stop resending it.
                                    bdate.settime(rdata);
                                    if (SYNCHRONIZATION) {
                                        SYNCHRONIZATION = false;
                                    }
                                    if (SYNCHRONIZATIONALl) {
                                        Log.e(TAG, "解决馈电设置时间成功");
                                        sendData(3);
                                    } else {
                                        Log.e(TAG, "isbind: " + isBind);
                                        // Unbound sessions send command 3 to start the bind chain;
                                        // bound ones go straight to the usage count.
                                        if (isBind) {
                                            sendData(2);
                                        } else {
                                            sendData(3);
                                        }
                                    }

                                    break;
                                // A count of 0 ends the chain here. Otherwise the first record is
                                // requested and a 2-second watchdog is armed in case no record
                                // reply arrives.
                                case "16":
                                    bdate.getcount(rdata);
                                    in = bdate.backcount;
                                    if (in == 0) {

                                        //当数值为零 则不发送查询使用记录指令
                                        return;
                                    }
                                    sendData(4);
                                    mHandler.postDelayed(daemonReading, 2000);
                                    break;
                                // Each record reply cancels the watchdog and then requests the
                                // next record or uploads. Example with count 3: first reply in=3,
                                // 2>0, request, in=2; second reply 1>0, request, in=1; third reply
                                // 0>0 fails, so command 5 uploads three records.
                                case "17":
                                    bdate.lastime(rdata);
                                    mHandler.removeCallbacks(daemonReading);

                                    if (in - 1 > 0) {
                                        sendData(4);
                                        mHandler.postDelayed(daemonReading, 2000);
                                        in--;
                                    } else {
                                        Log.e(TAG, "" + String.valueOf(in));
                                        sendData(5);
                                    }
                                    break;

                                // After the device confirms its record store was cleared, the
                                // counter drops to 0 so connect() resumes normal polling.
                                case "18":
                                    bdate.cleanrecord(rdata);
                                    in = 0;

                                    break;
                                // The open request is answered, so the flag is cleared before the
                                // result is broadcast. The next tick then goes back to normal
                                // queries.
                                case "21": {
                                    Log.e(TAG, "");
                                    //---- 清除“打开R7”的标志
                                    isOpenR7 = false;
                                    int status = bdate.getOpenR7Status(rdata);
                                    sendOpenR7Broadcast(status);
                                    sendData(2);
                                    break;
                                }
                                // The maximum-use reply is the last of the bind chain, so binding
                                // is completed with the values gathered in bdate.
                                case "11":
                                    bdate.getMaxRemedy(rdata);
                                    BindUserLifeBox();
                                    break;
                                // The battery level is broadcast, then command 11 continues the
                                // new-equipment chain.
                                case "22":
                                    int battery = bdate.getBattery(rdata);
                                    sendBatteryBroadcast(battery);
                                    sendData(11);
                                    break;
                                default:
                                    Log.e(TAG, "");
                            }
                        } catch (Exception e) {
                            //发生error
                            Log.e(TAG, "Exception: 报错" + e);
                            e.printStackTrace();
                        }

                    }
                });

            }
        }
    };

    /**
     * 过滤广播接收范围
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        // Actions broadcast by BluetoothService; they are registered as not exported in init, so
        // only this app can deliver them.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.biomobie.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.biomobie.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.biomobie.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.biomobie.ACTION_DATA_AVAILABLE");
        Log.e(TAG, "makeGattUpdateIntentFilter: 注册广播");
        return intentFilter;
    }

    /**
     * Registers against the application context so the receivers live as long as the singleton
     * rather than any screen. The adapter state receiver uses plain registration because
     * ACTION_STATE_CHANGED comes from the system.
     */
    private void init() {

        context = BmMyApplication.getContext();
        sharedPreferences = context.getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        ContextCompat.registerReceiver(context, mGattUpdateReceiver, makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        bdate = new BackDate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.biomobie.unbindr7");
        ContextCompat.registerReceiver(context, mUnbindR7, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);


        IntentFilter mIntentfilter = new IntentFilter();
        mIntentfilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(mBlueToothReceiver, mIntentfilter);

        IntentFilter mOpenIntentFilter = new IntentFilter();
        mOpenIntentFilter.addAction("com.example.biomobie.openr7");
        ContextCompat.registerReceiver(context, mOpenR7, mOpenIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    /**
     * 蓝牙启动初始化
     */
    public void connectBluetooth() {
        // Starts a fresh session: it fetches server time, resets the direct-connect counter and
        // address, and restarts the loop. The callbacks are removed first so repeated calls never
        // run two loops.
        getSystemDate(false);
        Log.e(TAG, "connectBluetooth: " );
        isBind = false;
            isNewEquipment =EquipmentUtil.isUseNewEquipment(context);
        CONNECT_INDEX = 0;
        mBlueToothAddress = "";
        mHandler.removeCallbacks(looperRunnable);
        mHandler.post(looperRunnable);
    }

    /**
     * 解决馈电不能断开整个service的服务
     * 只能把我们连接的服务进行断开
     */
    public void disconnectSolve() {
        // Drops only the current link and stops scanning, but keeps the service bound and the
        // receivers registered so solve-feed can move on to the next device. Nulling gattServices
        // forces sendData to re-read the services of whichever device connects next.
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect("");
        }
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        SYNCHRONIZATIONALlDiscoverServices = false;
        countSolve = 0;
        gattServices = null;

        mConnected = BluetoothState.UNCONNCTED;
        mHandler.removeCallbacks(looperRunnable);
        mHandler.removeCallbacks(daemonReading);

        isBind = false;
    }

    /**
     * 断开蓝牙的设备连接和扫描，恢复蓝牙初始状态
     */
    public void disconnect() {

        // Full teardown: it stops the link, scan and timers, then Destroy unregisters and unbinds
        // and the singleton is released. Any later use must go through getInstance again.
        Log.e(TAG, "disconnect:-----------"+mBluetoothLeService );
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect("");
        }
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        mConnected = BluetoothState.UNCONNCTED;
        mHandler.removeCallbacks(looperRunnable);
        mHandler.removeCallbacks(daemonReading);
        Destroy();
        isBind = false;
        isNewEquipment = false;
        this.mBluetoothLeService=null;
        if (instance != null){
            instance=null;
        }

    }

    /**
     * 注销广播接收器并解绑服务
     */
    public void Destroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when Destroy runs a second time, so the whole teardown is
        // wrapped. A failure partway skips the remaining steps, while finally still clears isBind.
        try {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.disconnect("Bmbluetooth destory");
            }
            context.unregisterReceiver(mGattUpdateReceiver);
            context.unregisterReceiver(mUnbindR7);
            context.unregisterReceiver(mBlueToothReceiver);
            context.unbindService(mServiceConnection);

            this.mBluetoothLeService=null;
            if (instance != null){
                instance=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            isBind = false;
        }

    }

    /**
     * 重置
     */
    public void resetMatchingState() {
        // Tears everything down and clears the target address. The extra removeCallbacks covers a
        // loop tick posted after disconnect returned.
        disconnect();
        mBlueToothAddress="";
        mHandler.removeCallbacks(looperRunnable);

    }

    /**
     * Leaves solve-feed mode without touching a normal link that may be up, and cancels both the
     * per-device runnable and the deadline so neither fires into cleared lists.
     */
    public void resetSolveState() {
        countSolve = 0;
        SYNCHRONIZATIONALl = false;
        SYNCHRONIZATIONALlDiscoverServices = false;
        isSynchroniziationAllIndex = 0;
        mBluetoothDeviceArrayList.clear();
        mBluetoothDeviceSet.clear();
        deviceSerializableNum.clear();
        mHandler.removeCallbacks(soloveFeedRunnable);
        mHandler.removeCallbacks(judgeSoloveFeedRunnable);
        if (bluetoothAdapter!=null){
            bluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * 解决馈电接口
     */
    public void solveFeed() {
        // Ignores re-entry while solve-feed is running. The 60-second deadline is armed before
        // scanning and is pushed to 80 seconds once devices are found. Time is fetched with
        // isRepair true, so a failed request aborts the mode.
        if (SYNCHRONIZATIONALl) {
            return;
        }
        isSynchroniziationAllIndex = 0;
        countSolve = 0;
        SYNCHRONIZATIONALlDiscoverServices = false;
        SYNCHRONIZATIONALl = true;
        //在解决馈电时需要停止对一个设备的连接
        disconnectSolve();
        mHandler.removeCallbacks(looperRunnable);
        //60秒后回调事件直接标志解决完成
        mHandler.postDelayed(judgeSoloveFeedRunnable,60000);
        ScanConnectDevice();
        getSystemDate(true);
    }

    /**
     * 服务未绑定时先绑定服务，否则直接连接
     */
    private void ScanConnectDevice() {
        // Either a bind or a connect step. After a bind, onServiceConnected itself calls
        // connect(), so each path reaches connect() once.
        if (mBluetoothLeService == null) {
            Log.e(TAG, "ScanConnectDevice: mBluetoothLeService" + mBluetoothLeService);
            bindService();
        } else {
            Log.e(TAG, "ScanConnectDevice: connect");
            connect();
        }
    }

    /**
     * 服务创建后连接到蓝牙
     */
    private void connect() {
        // In normal mode, when CONNECTED it sends the next query; when not connected it falls
        // through to scanLeDevice. With a time pending it sends command 1, or command 2 if mDate
        // is empty, and also refreshes the delete flag from the server.
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(curDate);
        if (SYNCHRONIZATIONALl) {//正在解决馈电
            scanLeDevice(true);
        } else {

            if (mConnected == BluetoothState.CONNECTED) {
                if (SYNCHRONIZATION) {
                    Log.d(TAG, "" + mDate);
                    if (TextUtils.isEmpty(mDate)) {
                        Log.d(TAG, "");

                        sendData(2);
                    } else {
                        sendData(1);
                        Log.d(TAG, "");
                    }
                    //获取是否删除R7数值
                    getIsDeleteR7();
                } else {
                    Log.d(TAG, "");
                    // A value of in above 1 means a record read is still in progress, so this tick
                    // is skipped. With in at 3 the tick returns; with 1 or 0 it continues.
                    if (in - 1 > 0) {
                        Log.e(TAG, "connect: in-1>0 正在读取数据中" + in);
                        return;
                    } else {
                        Log.e(TAG, "connect: in-1<=0 重复12s" + in);
                    }

                    // Order of priority: an open request from the UI first, then the new-equipment
                    // query, then the usage count.
                    if (isOpenR7) {
                        //发送打开R7指令
                        sendData(9);
                    } else if (isNewEquipment) {
                        sendData(10);
                    } else {
                        sendData(2);
                    }


                }
            } else {
                try {
                    scanLeDevice(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("BluetoothAdapter", "BluetoothAdapter为null，蓝牙没有打开");
                }

            }
        }

    }

    /**
     * 蓝牙的设备连接扫描，开启或者停止，
     *
     * @param enable 开启还是停止
     */
    public void scanLeDevice(final boolean enable) {
        // Sleeps one second on the calling thread, which is the main thread when called from the
        // loop or a receiver. The adapter is fetched again each time so a restarted Bluetooth
        // stack is picked up.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        final BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(
                        Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        // In solve-feed mode a list that is already filled is processed at once. An empty one
        // starts a 12-second scan, after which soloveFeedRunnable takes what was collected.
        if (bluetoothAdapter != null) {
            //如果是解决馈电扫描 并拿到对应的设备数量返回结果
            if (SYNCHRONIZATIONALl) {
                //当发现的设备==0则继续去扫描12秒
                if (mBluetoothDeviceArrayList.size() != 0) {
                    //拿到所有设备的个数后 再去逐一的进行操作 解决馈电
                    mHandler.removeCallbacks(soloveFeedRunnable);
                    mHandler.post(soloveFeedRunnable);
                    return;
                }
                mHandler.postDelayed(soloveFeedRunnable, 12000);
                bluetoothAdapter.startLeScan(mLeScanCallback);
                return;
            }
            // An established link needs no scan; the call only makes sure scanning is off.
            if (mConnected == BluetoothState.CONNECTED) {
                //当前已经连接上不必再进行连接
                Log.d(TAG, "" + mConnected);
                bluetoothAdapter.stopLeScan(mLeScanCallback);
                return;

            }
            if (enable) {
                bluetoothAdapter.stopLeScan(mLeScanCallback);
                String oldarddress = EquipmentUtil.getNowUseEquipmentInfo(context).getAddress();
                //有绑定的蓝牙地址就直接连接，最多直接连接3次，之后改为扫描
                if (!TextUtils.isEmpty(oldarddress) && isBlueToothOpen && CONNECT_INDEX < 3) {
                    CONNECT_INDEX++;
                    mBluetoothLeService.connect(oldarddress);
                    Log.d(TAG, "不在扫描，直接连接  " + oldarddress);
                    Log.e(TAG, "CONNECT_INDEX: " + CONNECT_INDEX);
                    return;
                } else if (!TextUtils.isEmpty(mBlueToothAddress) && TextUtils.isEmpty(oldarddress)) {
                    mBluetoothLeService.connect(mBlueToothAddress);
                    Log.d(TAG, "没有绑定 不在扫描，直接连接   " + mBlueToothAddress);
                } else {
                    Log.d(TAG, "");
                    bluetoothAdapter.startLeScan(mLeScanCallback);
                }
            } else {
                bluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }


    }



    /**
     * 蓝牙发送电量广播
     *
     * @param mBattery
     */
    private void sendBatteryBroadcast(int mBattery) {
        // Reports the decoded battery level to the UI under the int extra "battery".
        Intent batteryIntent = new Intent(GET_BATTERY);
        batteryIntent.putExtra("battery", mBattery);
        BmMyApplication.getContext().sendBroadcast(batteryIntent);
    }

    /**
     * 发送打开R7的结果广播
     */
    private void sendOpenR7Broadcast(int status) {
        Intent batteryIntent = new Intent(OPEN_R7_STATUS);
        batteryIntent.putExtra("status", status);
        BmMyApplication.getContext().sendBroadcast(batteryIntent);
    }

    /**
     * 发送广播，通知解决馈点成功
     */
    private void sendBroadcastForSolveSuccess() {
        // Runs after each solve-feed device: it disconnects that device and sends the serial
        // messages collected so far, then clears them so each message is reported once.
        disconnectSolve();
        mConnected = BluetoothState.UNCONNCTED;
        Intent intent = new Intent("com.example.biomobie.SYNCHRONIZATION_TIME");
        intent.putStringArrayListExtra(SOLVE_FEED_SERINUMS, new ArrayList<String>(deviceSerializableNum));
        BmMyApplication.getContext().sendBroadcast(intent);
        deviceSerializableNum.clear();
        // When the list is empty the whole solve-feed run has ended, so the state is reset and a
        // final code is sent: 2 if the scan found no devices, 0 otherwise.
        if (mBluetoothDeviceArrayList.size() == 0) {
            intent = new Intent("com.example.biomobie.SYNCHRONIZATION_TIME");
            //将置零都写在一起
            mDate = null;
            mJudgeTime = null;
            mHandler.removeCallbacks(soloveFeedRunnable);
            mHandler.removeCallbacks(judgeSoloveFeedRunnable);
            Log.e(TAG, "");
            SYNCHRONIZATIONALl = false;
            mBluetoothDeviceArrayList.clear();
            mBluetoothDeviceSet.clear();


            //如果isSynchroniziationAllIndex为0，则扫描时没有扫描到设备
            if (isSynchroniziationAllIndex == 0) {
                //发送标记值为2，通知没有设备
                intent.putExtra(SOLVE_FEED_SERINUMS, 2);
            } else {
                intent.putExtra(SOLVE_FEED_SERINUMS, 0);
            }
            isSynchroniziationAllIndex = 0;


            BmMyApplication.getContext().sendBroadcast(intent);
            deviceSerializableNum.clear();
            //判断是否绑定了r7设备，如果绑定了则开启正常的定时扫描
            if (!TextUtils.isEmpty(EquipmentUtil.getNowUseEquipmentInfo(context).getAddress())) {
                // Normal polling resumes only when a bound device address exists; otherwise the
                // loop stays stopped until connectBluetooth is called.
                mHandler.post(looperRunnable);
            }
        }
    }

    /**
     * Both binds and starts the service. On Android a started service keeps running after
     * unbindService, until it is stopped.
     */
    public void bindService() {
        Intent gattServiceIntent = new Intent(context,
                BluetoothService.class);
        context.bindService(gattServiceIntent, mServiceConnection,
                Context.BIND_AUTO_CREATE);
        context.startService(gattServiceIntent);
    }


    /**
     * Called by BluetoothService after discovery, on whatever thread the service uses. The flag
     * lets soloveFeedRunnable send to an already connected device without waiting for another
     * discovery.
     */
    @Override
    public void onServicesDiscovered() {
        Log.e(TAG, "onReceive: 收到发现服务接口回调");
        SYNCHRONIZATIONALlDiscoverServices = true;
        displayGattServices();
    }

    /**
     * Nothing is sent without a target address. Solve-feed starts with command 0, while normal
     * mode sends the pending time or the usage count.
     */
    private void displayGattServices() {
        Log.e(TAG, "displayGattServices: 去发现服务");
        if (!TextUtils.isEmpty(mBlueToothAddress)) {
            if (SYNCHRONIZATIONALl) {
                //解决馈电，发送0去获取数据
                sendData(0);
            } else {
                if (SYNCHRONIZATION) {
                    if (TextUtils.isEmpty(mDate)) {
                        sendData(2);
                    } else {
                        sendData(1);
                    }
                } else {
                    sendData(2);
                }
            }
        }

    }

    /**
     * 确定函数指令
     *
     * @param backcode 指令种类
     */

    public void sendData(int backcode) {
        //优化服务发现速度
        if (gattServices == null || gattServices.size() == 0) {
            // Services come from the cache, or from up to six immediate calls when it is empty.
            // The retries have no delay between them, and if all return nothing the link is
            // dropped and marked unconnected.
            gattServices = mBluetoothLeService.getSupportedGattServices();
            int num = 5;
            //防止还没连接好服务还没有返回
            while ((gattServices == null || gattServices.size() == 0) && num > 0) {

                gattServices = mBluetoothLeService.getSupportedGattServices();
                num--;

            }
            //如果重试失败则直接断开连接
            if (gattServices == null || gattServices.isEmpty()) {
                // The loop's next connect() sees UNCONNCTED and scans again.
                mBluetoothLeService.disconnect("没有找到服务");
                mConnected = BluetoothState.UNCONNCTED;
                return;
            }
        }

        // New-type devices expose write and notify on separate services; old-type ones expose both
        // on one service. Notifications are switched on as soon as a notify characteristic is
        // found.
        for (BluetoothGattService gattService : gattServices) {//获得初始化的服务
            UUID serverUUID = gattService.getUuid();//获得服务的UUID

            //新设备的写入特征
            if (serverUUID.compareTo(UUIDConstants.WRITE_SERVICE_UUID_NEW) == 0) {
                writegattCharacteristic = gattService
                        .getCharacteristic(UUIDConstants.WRITE_UUID_NEW);
            }
            //新设备的通知特征
            if (serverUUID.compareTo(UUIDConstants.NOTIFY_SERVICE_UUID_NEW) == 0) {
                notifygattCharacteristic = gattService
                        .getCharacteristic(UUIDConstants.NOTIFY_UUID_NEW);
                if (notifygattCharacteristic != null) {
                    mBluetoothLeService
                            .setCharacteristicNotification(notifygattCharacteristic, true);

                }
            }
            //老设备的通知和写入特征
            if (serverUUID.compareTo(UUIDConstants.SERVICE_UUID) == 0) {
                writegattCharacteristic = gattService
                        .getCharacteristic(UUIDConstants.WIRITE_UUID);
                notifygattCharacteristic = gattService
                        .getCharacteristic(UUIDConstants.NOTIFY_UUID);
                if (notifygattCharacteristic != null) {
                    mBluetoothLeService
                            .setCharacteristicNotification(notifygattCharacteristic, true);
                }
            }
        }

        // Without both characteristics no command can be sent or answered, so the cache is cleared
        // and the link dropped, which lets a reconnect discover services again.
        if (writegattCharacteristic == null || notifygattCharacteristic == null) {
            gattServices = null;
            mBluetoothLeService.disconnect("没有找到服务和特征");

            return;
        }
        //特征不是每次都重新获取，所以这里需要休息一下，再读数据不然读不到；
        try {
            // Every command waits 1.5 seconds before writing; with the one-thread executor, a
            // chain of N replies therefore takes at least 1.5×N seconds.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        switch (backcode) {
            case 0:
                try {
                    byte[] sendData0 = new byte[]{};
                    writegattCharacteristic.setValue(sendData0);
                    mBluetoothLeService.wirteCharacteristic(writegattCharacteristic);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    // Builds the set-time packet from the server time, using the years since 2000
                    // (getYear minus 100) and 1-based months.
                    Date parse = format.parse(mDate);
                    int year = parse.getYear() - 100;
                    int month = parse.getMonth() + 1;
                    int date = parse.getDate();
                    int hour = parse.getHours();
                    int minite = parse.getMinutes();
                    int second = parse.getSeconds();
                    // The checksum is the sum of the time fields plus the weekday plus 14, and the
                    // byte cast keeps its low 8 bits. For example, fields 25, 3, 14, 9, 5, 0 with
                    // weekday 5 give 75; a sum of 300 would be sent as 44.
                    int verifyBit = year + month + date + hour + minite + second + inWeekDay + 14;
                    byte[] sendData1 = new byte[]{(byte) 30, (byte) 8, (byte) 6, (byte) year, (byte) month, (byte) date, (byte) inWeekDay, (byte) hour, (byte) minite, (byte) second, (byte) verifyBit};
                    writegattCharacteristic.setValue(sendData1);
                    mBluetoothLeService.wirteCharacteristic(writegattCharacteristic);
                    //发送设置时间后设置通知指令，不然不会继续有回调进来
                    mBluetoothLeService.setCharacteristicNotification(notifygattCharacteristic, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2://获取使用次数
                Log.e(TAG, "sendData: 获取使用次数");
                try {
                    byte[] sendData2 = new byte[]{};
                    writegattCharacteristic.setValue(sendData2);
                    mBluetoothLeService.wirteCharacteristic(writegattCharacteristic);
                    // Notifications are switched on again only outside a pending time sync,
                    // because command 1 already switches them on after its write.
                    if (!SYNCHRONIZATION) {
                        //发送后设置通知指令，不然不会继续有回调进来
                        mBluetoothLeService.setCharacteristicNotification(notifygattCharacteristic, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                Log.e(TAG, "");
                try {
                    byte[] sendData = new byte[]{};
                    writegattCharacteristic.setValue(sendData);
                    mBluetoothLeService.wirteCharacteristic(writegattCharacteristic);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4://获取上一次使用结果
                try {
                    Log.e(TAG, "sendData: 获取上一次使用记录");
                    byte[] sendData4 = new byte[]{};
                    writegattCharacteristic.setValue(sendData4);

                    mBluetoothLeService.wirteCharacteristic(writegattCharacteristic);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5://同步数据到服务器

                try {
                    // With nothing read this round, only rows left over from earlier rounds are
                    // uploaded. Otherwise uploadingState allows a single local write at a time,
                    // and only from NORMAL or ERROR.
                    if (in == 0) {
                        Log.w(TAG, "sendData: break");
                        readHealthListFromSQlite();
                        break;
                    }
                    Log.w(TAG, "sendData: TOService");
                    Log.w(TAG, "uploadingState: " + uploadingState);
                    if (uploadingState == ToServiceEnum.NORMAL || uploadingState == ToServiceEnum.ERROR) {
                        uploadingState = ToServiceEnum.UPLOADING;
                        Log.w(TAG, "uploadingState:22 " + uploadingState);
                        writeDateToSQlite();
                        Log.w(TAG, "sendData: 去同步TOService");
                        Log.w(TAG, "uploadingState: " + uploadingState);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                byte[] sendData6 = new byte[]{};
                writegattCharacteristic.setValue(sendData6);
                mBluetoothLeService.wirteCharacteristic(writegattCharacteristic);
                break;
            case 7:
                byte[] sendData7 = new byte[]{};
                writegattCharacteristic.setValue(sendData7);
                mBluetoothLeService.wirteCharacteristic(writegattCharacteristic);
                break;
            case 8://生命盒失效；

                try {
                    byte[] sendData8 = new byte[]{};
                    writegattCharacteristic.setValue(sendData8);

                    mBluetoothLeService.wirteCharacteristic(writegattCharacteristic);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 9:

                try {
                    byte[] sendData9 = new byte[]{};
                    writegattCharacteristic.setValue(sendData9);
                    mBluetoothLeService.wirteCharacteristic(writegattCharacteristic);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                try {
                    byte[] sendData10 = new byte[]{};
                    writegattCharacteristic.setValue(sendData10);
                    mBluetoothLeService.wirteCharacteristic(writegattCharacteristic);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 11:
                try {
                    byte[] sendData11 = new byte[]{};
                    writegattCharacteristic.setValue(sendData11);
                    mBluetoothLeService.wirteCharacteristic(writegattCharacteristic);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12://发送此命令，R7立刻解锁（R7网络未锁定调用)
                try {
                    byte[] sendData12 = new byte[]{};
                    writegattCharacteristic.setValue(sendData12);
                    mBluetoothLeService.wirteCharacteristic(writegattCharacteristic);
                } catch (Exception e) {
                }
                break;
            case 13://发送此命令，R7立刻锁定（R7网络锁定调用）
                try {
                    byte[] sendData13 = new byte[]{};
                    writegattCharacteristic.setValue(sendData13);
                    mBluetoothLeService.wirteCharacteristic(writegattCharacteristic);
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * 写到存储数据集合
     */
    private void writeDateToSQlite() {
        // Saves the records read this session to the database, then to a JSON log file. It uploads
        // the log files and any pending rows, and clears the buffers so the next session starts
        // empty.
        AcographyDao acographydao = new AcographyDao(context);
        String uid = sharedPreferences.getString("phoneNameID","");
        Log.e(TAG, "bdate.backcount " + bdate.backcount);
        for (int i = 0; i < bdate.backcount; i++) {
            AcographyBean bean = new AcographyBean();
            bean.setUserID(uid);
            bean.setIsUpdate("0");
            bean.setSerial_Number(EquipmentUtil.getNowUseEquipmentInfo(context).getSerialNum());
            bean.setLog_data(bdate.lsusetime.get(i));
            //保存失败时重试，最多保存3次
            boolean result;
            // Each record gets up to three insert attempts: attempts goes 0, 1, 2, and after the
            // third failure ++attempts reaches 3 and the loop ends.
            int attempts = 0;
            do {
                result = acographydao.insert(bean);
                Log.e(TAG, "insertresult: " + result);
            } while (!result && ++attempts < 3);

        }
        acographydao.close();
        Log.e(TAG, "bdate.lsusetime " + bdate.lsusetime.size());
        Log.e(TAG, "bdate.originalTime " + bdate.originalTime.size());

        //将数据存储到本地
        JSONArray upDateJsonObject = new JSONArray();
        // Relies on lsusetime and originalTime being filled in step, with each originalTime entry
        // a JSON array string. A bad entry is logged and left out of the file without stopping the
        // others.
        for (int i = 0; i < bdate.lsusetime.size(); i++) {
            JSONObject object = new JSONObject();
            JSONArray orginalJsonArray;
            try {
                orginalJsonArray = new JSONArray(bdate.originalTime.get(i));
                object.put("uid", uid);
                object.put("formatDate", bdate.lsusetime.get(i));
                object.put("originalDate", orginalJsonArray);
                //当前使用设备的sn
                object.put("serialNumber", EquipmentUtil.getNowUseEquipmentInfo(context).getSerialNum());
                upDateJsonObject.put(object);
            } catch (JSONException e) {
                Log.e(TAG, "writeDateToSQlite:  日志数据报错" + e);
                e.printStackTrace();
            }
        }

        String content = upDateJsonObject.toString();
        Log.e(TAG, "content: " + content);
        SimpleDateFormat fileFormat = new SimpleDateFormat("");
        String fileName = fileFormat.format(new Date()) + ".txt";

        FileUtils.writeStringToFile(content, FileUtils.getLogPath(context), fileName, false);

        // Goes back to NORMAL before the uploads answer, so the guard only covers this local write
        // step.
        uploadingState = ToServiceEnum.NORMAL;
        getFiles(uid, FileUtils.getLogPath(context));

        //判断是否需要删除R7
        String isDelete = (String) SharedPreferencesUtils.getParam(context, "isDeleteR7", "");
        Log.e("getIsDeleteR7", "writeDateToSQlite: " + isDelete);
        // A server flag of "1", fetched earlier by getIsDeleteR7, makes the device receive command
        // 8 right after its records are saved.
        if (isDelete.equals("1")) {
            sendData(8);
        }

        //写入后将bdate中的数据清空
        bdate.lsusetime.clear();
        bdate.originalTime.clear();
        Log.e(TAG, "bdate.lsusetimeclear " + bdate.lsusetime.size());
        Log.e(TAG, "bdate.originalTime lsusetimeclear" + bdate.originalTime.size());
        // Also covers rows saved now, since they were stored as not yet updated.
        readHealthListFromSQlite();
    }

    /**
     * 查找文件 并上传数据到服务器上
     */
    private void getFiles(String uid, String filepath) {
        // Sends every file in the log directory, including ones left by earlier failed uploads,
        // one upload per file.
        try {
            mSemaphore.acquire();
            File file = new File(filepath);
            if (!file.isDirectory()) {
                return;
            }
            File[] files = file.listFiles();
            for (File childfile : files) {
                //上传日志数据到服务器端
                updateLog(uid, childfile.getName(), childfile.getAbsolutePath());
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传日志文件到服务器
     */
    private void updateLog(String uid, String fileName, String fileAbsolutePath) {
        // Posts one log file as a multipart form with the user id and today's date. The file is
        // deleted only on an explicit IsSuccess of true, so failures keep it for the next round.
        final File file = new File(fileAbsolutePath);
        if (!file.exists()) {
            return;
        }
        String url = BasUrl.BASURL + "api/TreatmentLog/SaveLog";
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("", uid);
        builder.addFormDataPart("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        builder.addFormDataPart("file", fileName,
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build()).build();

        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "上传文件失败: " );
                mSemaphore.release();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp runs this callback on its own thread; when the response has no IsSuccess
                // value the permit is returned and the file is kept.
                String result = response.body().string();
                Log.e(TAG, "上传文件成功: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.isNull(("IsSuccess"))) {
                        mSemaphore.release();
                        return;
                    }
                    Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                    if (isSuccess) {
                        if (file.exists()) {
                            //表示上传日志数据成功删除本地数据
                            file.delete();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mSemaphore.release();
            }

        });

    }

    /**
     * 写入完数据将表内数据更新
     */
    private void updateState() {
        // Runs only after the server accepts a batch; it updates the rows for the current user.
        AcographyDao asd = new AcographyDao(context);
        asd.update(sharedPreferences.getString("phoneNameID",""));
    }

    /**
     * 从本地读取数据 上传到服务器
     */
    private void readHealthListFromSQlite() {
        // Sends nothing when there are no pending rows, so uploadingState keeps its last value.
        AcographyDao asd = new AcographyDao(context);
        List<AcographyBean> lists = asd.findNoUpdate(sharedPreferences.getString("phoneNameID",""));
        if (lists != null && lists.size() > 0) {
            TOServiceFromSQlite(lists);
            Log.e("readHealthList", "lists.size(): " + lists.size());
        }
    }

    /**
     * 从sqlite读出来到TOservice
     *
     * @param list 数据库 读取出来的数据
     */
    public void TOServiceFromSQlite(List<AcographyBean> list) {
        // Posts all pending rows in a single request. Date and LockingTime both carry the current
        // upload time, and PeriodTreatmentTime carries the stored record.
        String Url = BasUrl.BASURL + "api/LifeNucleardayData/AddLifeNucleardayData";
        List<HashMap> lsmp = new ArrayList<HashMap>();
        Date date = new Date();
        HashMap<String, List> hmlist = new HashMap();
        String thisdate = format.format(date);
        for (int i = 0; i < list.size(); i++) {
            AcographyBean bean = list.get(i);
            HashMap<String, Object> hm = new HashMap();
            hm.put("UserId", sharedPreferences.getString("phoneNameID",""));
            hm.put("Date", thisdate);
            hm.put("SerialNumber", bean.getSerial_Number());
            hm.put("PeriodTreatmentTime", bean.getLog_data());
            hm.put("LockingTime", thisdate);
            lsmp.add(hm);
        }
        hmlist.put("AddLifenuclearDayDataModelList", lsmp);
        Log.e(TAG, "AddLifenuclearDayDataModelList: " + lsmp.toString());
        JSONObject sjob = new JSONObject(hmlist);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, Url,
                sjob,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e(TAG, "" + response.toString());
                            Boolean isSuccess = response.getBoolean("IsSuccess");
                            // A reply that parses sets the state to NORMAL even when IsSuccess is
                            // false, so the next round retries only those rows. A missing key or
                            // network error sets ERROR.
                            if (isSuccess) {
                                Toast.makeText(context, R.string.string_r7_synchronization_success, Toast.LENGTH_SHORT).show();
                                //表示数据同步到服务器成功
                                Intent intent = new Intent(GET_DATA);
                                context.sendBroadcast(intent);
                                updateState();
                                Log.i(TAG, "R7数据同步成功.");
                            }
                            uploadingState = ToServiceEnum.NORMAL;
                        } catch (JSONException e) {
                            uploadingState = ToServiceEnum.ERROR;
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "R7数据同步失败.");
                uploadingState = ToServiceEnum.ERROR;
            }
        });
        BmMyApplication.getQueues().add(jsonObjectRequest);

    }

    /**
     * 获取系统时间 并转换成星期
     */

    public void getSystemDate(final boolean isRepair) {
        //当前获取的系统时间置空
        mDate = null;
        // Both time fields are cleared first, so while the request is pending connect() falls back
        // to command 2 instead of sending a stale time.
        mJudgeTime = null;
        Log.e(TAG, "UserId: "+sharedPreferences.getString("phoneNameID",""));
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES);
        OkHttpClient client = builder.build();

        RequestBody requestbody = new FormBody.Builder().add("UserId",sharedPreferences.getString("phoneNameID",""))
                .build();
        Request request = new Request.Builder()
                .url(BasUrl.BASURL + "api/SystemConfig/GetCurrentTime")
                .post(requestbody).build();
        // OkHttp calls back on a background thread, so both outcomes hand their values to mHandler
        // in a Bundle instead of writing the fields here.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: mresponse");
                Message message = mHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("Date", "null");
                bundle.putString("", "0");
                if (isRepair) {
                    //当前获取的时间来源于解决馈电功能
                    bundle.putBoolean("isRepair", true);
                } else {
                    bundle.putBoolean("isRepair", false);
                }
                message.setData(bundle);
                mHandler.sendMessage(message);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String mresponse = response.body().string();
                Log.e(TAG, "onResponse: mresponse");
                try {
                    JSONObject jsobj = new JSONObject(mresponse);
                    // Replaces the ISO "T" separator, then parses and formats again to get exact
                    // "yyyy-MM-dd HH:mm:ss". parse stops after the seconds, so any fraction after
                    // them is dropped.
                    String mdate = jsobj.getString("CurrentTime").replace("T", " ");
                    String sdayOfweek = jsobj.getString("");
                    Log.e(TAG, "mresponse: " + mresponse);
                    Date d = format.parse(mdate);
                    mdate = format.format(d);
                    Message message = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("Date", mdate);
                    bundle.putString("", sdayOfweek);
                    message.setData(bundle);
                    mHandler.sendMessage(message);

                } catch (JSONException e) {
                    Log.e(TAG, "JSONException: ");
                    e.printStackTrace();
                } catch (ParseException e) {
                    Log.e(TAG, "ParseException: ");
                    e.printStackTrace();
                }
            }
        });

    }

    //判断两个时间是否在同一小时内
    private boolean judgeDate(String date1, String date2) {
        // Both strings are parsed only to the hour, so times in the same hour with different
        // minutes compare equal. An unparsable date2 returns false, which sends the server time.
        Log.e(TAG, "judgeDate:date1 " + date1);
        Log.e(TAG, "judgeDate:date2 " + date2);
        //没有服务器时间时视为相同
        if (TextUtils.isEmpty(date1)){
            return true;
        }else{

                Date dt1 = null;
                Date dt2 = null;
                try {
                    dt1 = mDateFormat.parse(date1);
                    dt2 = mDateFormat.parse(date2);
                    int compare = dt1.compareTo(dt2);
                    return compare==0;
                } catch (ParseException e) {
                    e.printStackTrace();
                    return false;
                }

        }
    }

    /**
     * 用来保存所有选择的需要解决馈电的的所有设备
     */
    ArrayList<BluetoothDevice> mBluetoothDeviceArrayList = new ArrayList<>();

    //定时器，在要定时做的后面postDelay定时事件
    Runnable looperRunnable=new Runnable() {
        // Reposts itself after every run, so it keeps polling until some path calls
        // removeCallbacks. LOOPER_TIME is read on each run, so the 12000 set by BindUserLifeBox
        // takes effect on the next repost.
        @Override
        public void run() {
            ScanConnectDevice();
            mHandler.postDelayed(looperRunnable,LOOPER_TIME);
        }
    };

    /**
     * Solve-feed deadline: reports code 2 and resets everything, whatever device is still being
     * handled.
     */
    Runnable judgeSoloveFeedRunnable=new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent("com.example.biomobie.SYNCHRONIZATION_TIME");
            intent.putExtra(SOLVE_FEED_SERINUMS,2);
            BmMyApplication.getContext().sendBroadcast(intent);
            if (bluetoothAdapter != null) {
                bluetoothAdapter.stopLeScan(mLeScanCallback);
            }

            resetSolveState();
            mHandler.removeCallbacks(soloveFeedRunnable);
        }
    };

    /**
     * 记录下解决馈电成功的设备sn
     */
    ArrayList<String> deviceSerializableNum = new ArrayList<>();

    /**
     * 解决馈电时先扫描周围的设备，
     * 扫描时间到了之后，开始逐步处理集合数据
     */
    Runnable soloveFeedRunnable = new Runnable() {
        // Solve-feed step, run every 4 seconds: it moves newly scanned devices onto the list, then
        // works on the last entry. The same device is kept until a reply path removes it from the
        // list.
        @Override
        public void run() {
            bluetoothAdapter.stopLeScan(mLeScanCallback);
            if (mBluetoothDeviceSet.size() != 0 || mBluetoothDeviceArrayList.size() != 0 || isSynchroniziationAllIndex != 0) {
                //取出集合中最后一个设备，等待回调执行
                Iterator<BluetoothDevice> iterator = mBluetoothDeviceSet.iterator();
                while (iterator.hasNext()) {
                    BluetoothDevice next = iterator.next();
                    mBluetoothDeviceArrayList.add(next);
                }

                // New finds push the deadline to 80 seconds and record how many were found; an
                // empty set leaves both as they were.
                if (mBluetoothDeviceSet.size() != 0) {
                    mHandler.removeCallbacks(judgeSoloveFeedRunnable);
                    mHandler.postDelayed(judgeSoloveFeedRunnable, 80000);
                    isSynchroniziationAllIndex = mBluetoothDeviceSet.size();
                }


                mBluetoothDeviceSet.clear();

                if (mBluetoothDeviceArrayList.size() > 0) {
                    BluetoothDevice bd = mBluetoothDeviceArrayList.get(mBluetoothDeviceArrayList.size() - 1);
                    mBlueToothAddress = bd.getAddress();
                    //如果设备已经连接，且发现了服务，则直接发送；未连接则去连接

                    if (mBluetoothLeService != null) {
                        // Connected with known services, it writes at once. Unconnected, it
                        // connects to the last device. Still CONNECTING, it waits.
                        if (mConnected == BluetoothState.CONNECTED && SYNCHRONIZATIONALlDiscoverServices) {
                            sendData(0);
                        } else if (mConnected == BluetoothState.UNCONNCTED) {
                            //如果为未连接状态，则去连接；

                            mBluetoothLeService.connect(mBlueToothAddress);
                            mConnected = BluetoothState.CONNECTING;
                        } else {

                            // Waits three ticks (about 12 seconds) while connecting: countSolve
                            // goes 0→1, 1→2, 2→3, and on the fourth tick command 0 is sent anyway
                            // and the count restarts.
                            if (countSolve < 3) {
                                countSolve++;
                            } else {
                                sendData(0);
                                countSolve = 0;
                            }
                        }

                    } else {
                        bindService();
                    }
                }

            } else {
                // Nothing collected and nothing in progress, so scanning runs another 12 seconds
                // before the next check. Skipping the 4-second repost below keeps two copies from
                // being scheduled.
                bluetoothAdapter.startLeScan(mLeScanCallback);
                mHandler.postDelayed(soloveFeedRunnable, 12000);
                return;
            }
            mHandler.postDelayed(soloveFeedRunnable, 4000);

        }
    };

    /**
     * 读取记录超时后重置读取状态
     */
    Runnable daemonReading = new Runnable() {
        // Fires when a record reply is 2 seconds late. It drops the partial records and resets the
        // counter so connect() can resume polling.
        @Override
        public void run() {
            Log.e(TAG, "");
            in = 0;
            bdate.lsusetime.clear();
            bdate.originalTime.clear();
        }
    };

    /**
     * Stores the server's delete flag for writeDateToSQlite. A failed request leaves the
     * previously stored value unchanged.
     */
    private void getIsDeleteR7() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES);
        OkHttpClient client = builder.build();

        RequestBody requestBody = new FormBody.Builder().add("UserId", sharedPreferences.getString("phoneNameID",""))
                .build();

        Request request = new Request.Builder().url(BasUrl.BASURL + "api/Main/GetR7IsOpenDeleteStatus")
                .post(requestBody).build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Log.e("getIsDeleteR7", "getIsDeleteR7: " + jsonObject.getString("R7ISOpenDelete"));
                    SharedPreferencesUtils.setParams(context, "isDeleteR7", jsonObject.getString("R7ISOpenDelete"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 保存绑定设备的信息并同步到服务器上
     */
    public void BindUserLifeBox() {
        // Slows polling to 12 seconds once binding happens. The details are saved under keys
        // chosen by the equipment kind in use, and kind two also switches to its own endpoint.
        LOOPER_TIME = 12000;
        String Url = BasUrl.BASURL + "api/UserAccount/BindUserLifeBox";
        HashMap hm = new HashMap();
        if (!TextUtils.isEmpty(mBlueToothAddress)) {
            //绑定成功后保存数据
            if ("equipmentkindone".equals(EquipmentUtil.getNowUseEquipmentNo(context)) || TextUtils.isEmpty(EquipmentUtil.getNowUseEquipmentNo(context))) {
                editor.putString("BlueToothAddress", mBlueToothAddress);
                editor.putString("BM_SerialNumber", bdate.backnum);
                editor.putString("BM_ExpirationTime", bdate.ExpirationTime);
                editor.putInt("BM_NumberOfCourse", bdate.MaxRemedy);
                editor.commit();
                Log.e(TAG, "BindUserLifeBox: 绑定设备1");
            }
            if ("equipmentkindtwo".equals(EquipmentUtil.getNowUseEquipmentNo(context))) {
                Url = BasUrl.BASURL + "api/UserAccount/BindUserLifeBoxForNewEquipment";
                editor.putString("BlueToothAddress1", mBlueToothAddress);
                editor.putString("BM_SerialNumber1", bdate.backnum);
                editor.putString("BM_ExpirationTime1", bdate.ExpirationTime);
                editor.putInt("BM_NumberOfCourse1", bdate.MaxRemedy);
                editor.commit();
                Log.e(TAG, "BindUserLifeBox: 绑定设备2");
            }
            // The UI is told about the new serial number before the server replies.
            Intent intent = new Intent(SEND_DIALOG);
            intent.putExtra("BM_SerialNumber", bdate.backnum);
            context.sendBroadcast(intent);
            Log.d(TAG, "服务器同步绑定会员生命盒成功");
            Log.e(TAG, "BM_SerialNumber: " + bdate.backnum);
        }

        // SerialNumber comes from the stored equipment info, not from bdate.backnum.
        hm.put("UserId", sharedPreferences.getString("phoneNameID",""));
        hm.put("SerialNumber", EquipmentUtil.getNowUseEquipmentInfo(context).getSerialNum());
        hm.put("CurativeEffectNumber", bdate.MaxRemedy);
        hm.put("EndDate", bdate.ExpirationTime);
        JSONObject sjob = new JSONObject(hm);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, Url, sjob,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // isBind becomes true on any reply, success or not, so case "6" moves on
                        // to the usage count instead of repeating the bind chain.
                        try {
                            //绑定设备置为true
                            isBind = true;
                            Boolean isSuccess = response.getBoolean("IsSuccess");
                            if (isSuccess) {
                                Log.e(TAG, "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //绑定设备置为true
                isBind = true;
            }
        });

        BmMyApplication.getQueues().add(jsonObjectRequest);

    }

    /**
     * Reports only an established link; CONNECTING counts as not connected.
     */
    public boolean blueToothIsConnect(){

     return   mConnected == BluetoothState.CONNECTED;

    }

}
