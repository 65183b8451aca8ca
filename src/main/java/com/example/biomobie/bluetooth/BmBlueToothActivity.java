/*
 * Runs the Bluetooth pairing screen. On creation it styles the wave view and checks whether a
 * current-use device is already recorded. If one is, the success dialog shows at once. If not, it
 * registers mGattUpdateReceiver, checks BLE support and the adapter, and schedules cutRunnable to
 * warn after 30 seconds. A SEND_DIALOG broadcast cancels that timer, sets IsBindingBlueTooth and
 * shows the same success dialog, whose button broadcasts GET_BLUETOOTHDATA and opens the equipment
 * list. The shared handler carries both the 30-second timer and the one-second dialog dismissals,
 * and onDestroy unregisters the receiver and removes the timer.
 */
package com.example.biomobie.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.example.biomobie.R;
import com.example.biomobie.me.BmMyEquipmentActivity;
import com.example.biomobie.myutils.dialog.MyBlueDialog;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.WaterWaveView;
import com.example.biomobie.utils.EquipmentUtil;

/**
 * 主要处理蓝牙连接的流程
 */
public class BmBlueToothActivity extends BasActivity {

    public static final String TAG = "BmBluetoothTAG";
    private Button btscan;
    private Button btclose;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Builder reused by cutRunnable for the failure dialog; alertDialog(String) builds its own
     * local builder instead.
     */
    private AlertDialog.Builder alertDialog;
    private Handler handler;
    /**
     * Set only by the SEND_DIALOG broadcast; cutRunnable checks it so a timer that fires after
     * success shows no failure dialog.
     */
    private boolean IsBindingBlueTooth=false;
    private BmBluetooth bmBluetooth;
    private SharedPreferences sharedPreferences;
    private FrameLayout layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_layout);//设置蓝牙连接的布局
        alertDialog = new AlertDialog.Builder(this);
        sharedPreferences=getSharedPreferences("phoneNameID", MODE_PRIVATE);
        //获取红色扫描按钮组件
        btscan = (Button) findViewById(R.id.bluetooth_scan);
        //获取黑色关闭按钮组件
        btclose = (Button) findViewById(R.id.bluetooth_stop);

        // 获取帧布局组件(控制水波纹)
        layout = (FrameLayout) findViewById(R.id.layout);
        // 控制水波纹 颜色
        WaterWaveView waterWaveView = (WaterWaveView) findViewById(R.id.imageButton2);
        waterWaveView.setWaveColor(Color.WHITE);   //设置水波纹颜色

        // Created before isBindingBluetooth runs, because that method posts delayed dismissals and
        // the 30-second timer to it.
        handler = new Handler();
        //获取初始化连接相关信息

        bmBluetooth = BmBluetooth.getInstance();
        //初始化先考虑是否第一次连接
        isBindingBluetooth();


        // 关闭按钮 绑定事件
        btclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未绑定蓝牙设备提示
                final MyBlueDialog dialog = new MyBlueDialog(BmBlueToothActivity.this, getString(R.string.string_r7_no_bind), R.style.Theme_dialog);
                // 断开蓝牙连接
                bmBluetooth.disconnect();
                // 当前使用的设备没有地址时提示
                String address = EquipmentUtil.getNowUseEquipmentInfo(BmBlueToothActivity.this).getAddress();
                // With no stored address the "not bound" dialog shows; in every case the screen
                // closes one second later.
                if (TextUtils.isEmpty(address)) {
                    // dialog 显示
                    dialog.show();
                }
                // 延迟1秒 dialog 关闭 & 页面关闭
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        finish();
                    }
                }, 1000);
            }
        });


    }

    /**
     * 判断是否已绑定蓝牙设备
     */
    public void isBindingBluetooth(){

// ----------简单处理水波纹展示的布局的问题 ----------
        if (EquipmentUtil.isUseNewEquipment(this)) {
            // A new-type device only swaps the background; an old-type one shows the "please open
            // R7" prompt, dismissed after one second.
            layout.setBackgroundResource(R.drawable.bluetoothbackground_new);
        } else {
            final MyBlueDialog dialog = new MyBlueDialog(this, getString(R.string.string_please_open_r7), R.style.Theme_dialog);
            dialog.show();
            // 延迟一秒 dialog 关闭
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 1000);
        }
// --------------------------------------------
        // 判断当前使用的设备信息是否为空
        Log.e(TAG, "isBindingBluetooth: " + EquipmentUtil.getNowUseEquipmentInfo(BmBlueToothActivity.this).isEmpty());
        // Non-empty current-use info counts as already bound, so no receiver is registered and no
        // timer is posted in this branch.
        if (!EquipmentUtil.getNowUseEquipmentInfo(BmBlueToothActivity.this).isEmpty()) {//设备列表有使用设备
            //如果以及连接上了就直接更新页面的内容
            btscan.setText(R.string.string_bind_success);
            alertDialog(getString(R.string.string_r7_matching_success));
        } else {//如果设备未绑定
            // 广播监听 是否连接成功
            ContextCompat.registerReceiver(this, mGattUpdateReceiver, makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
            //初始化时页面显示蓝牙还未连接成功字样
            btscan.setText(R.string.string_matching_message);
//调用初始化蓝牙方法
            initBluetooth();
            //获取历史MAC地址
            String MAC = EquipmentUtil.getNowUseEquipmentInfo(this).getAddress();
            if (TextUtils.isEmpty(MAC)){
                //重连七号
                BmBluetooth.getInstance().connectBluetooth();
            }
            // 30000 ms is 30 s; the receiver removes this callback on success, otherwise
            // cutRunnable shows the failure dialog.
            handler.postDelayed(cutRunnable, 30000);//启动handler，如果连续30S都没连上蓝牙就直接弹框提示
        }
    }

    /**
     * Handles various events fired by the Service.
     * ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
     * SEND_DIALOG: the device has been connected.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A disconnect is only logged; the 30-second timer keeps running and decides when to
            // warn.
            if ("com.example.biomobie.ACTION_GATT_DISCONNECTED".equals(action)) {
                //连接失败
                Log.d(TAG, "R7连接失败");
            } else if ("com.example.biomobie.SEND_DIALOG".equals(action)) {
                // Removing the timer and setting the flag together means neither a queued timer
                // nor a re-armed one can show the failure dialog afterwards.
                handler.removeCallbacks(cutRunnable);
                IsBindingBlueTooth = true;
                Log.d(TAG, "R7连接成功");
                alertDialog(getString(R.string.string_r7_matching_success));
            }
        }
    };
/*
        30S内仍未连接成功时的提示
        * */
    private Runnable cutRunnable = new Runnable() {

        @Override
        public void run() {
            // The builder field is reconfigured on every run; setPositiveButton replaces the
            // earlier listener, so repeated runs do not stack handlers.
            alertDialog.setIcon(R.mipmap.biomobie);
            alertDialog.setTitle(getString(R.string.string_r7_matching_failed));
            alertDialog.setMessage(getString(R.string.string_r7_failed_message));
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton(getString(R.string.i_see), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                    // Re-arms the timer, so the warning repeats every 30 seconds until a success
                    // broadcast removes it or the activity is destroyed.
                    handler.postDelayed(cutRunnable, 30000);
                }
            });
            if (!IsBindingBlueTooth) {
                alertDialog.show();
            }
        }
    };


    /*
    为了确定蓝牙适配器的问题，初始化蓝牙适配器
    * */
    public void initBluetooth() {//初始化蓝牙设备
        //获取手机本地的蓝牙设备
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.string_phone_no_support, Toast.LENGTH_SHORT).show();
            finish();
        }

        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        //检测当前是否有蓝牙设备
        if (bluetoothAdapter == null) {
            Toast.makeText(this, R.string.string_equipment_not_support, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        //请求打开蓝牙
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // This throws IllegalArgumentException when the already-bound branch never registered
            // the receiver; the catch then skips the lines below, which is harmless there because
            // no timer was posted.
            unregisterReceiver(mGattUpdateReceiver);
            // 取消 Runnable
            handler.removeCallbacks(cutRunnable);
            alertDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
        匹配成功提示框
        * */

    public void alertDialog(String message) {

        // The local builder shadows the field, so this dialog is independent of the failure
        // dialog; the title is always the success text and only the message varies.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.string_r7_matching_success));
        alertDialog.setIcon(R.drawable.biomobie);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getString(R.string.i_see), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 通知获取蓝牙数据
                Intent mIntent = new Intent("com.example.biomobie.GET_BLUETOOTHDATA");
                // Sent before the equipment screen starts and this activity finishes.
                sendBroadcast(mIntent);
                // 我的设备页面
                startActivity(new Intent(BmBlueToothActivity.this, BmMyEquipmentActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                dialog.cancel();

            }
        });

        alertDialog.show();
    }

    /**
     * Lists only the two actions onReceive handles; it is static because it uses no instance
     * state.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.biomobie.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.biomobie.SEND_DIALOG");
        return intentFilter;
    }

}
