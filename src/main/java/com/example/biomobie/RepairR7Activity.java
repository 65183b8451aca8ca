/*
 * Runs a repair operation through the BmBluetooth instance and shows its progress and results. On
 * creation it registers two receivers. It starts the repair only when a network is available, and
 * otherwise shows the server-failure state at once. Result broadcasts flow into processResult,
 * which appends reported serial numbers to the list behind the ListView and moves the screen from
 * in-progress to finished or failed. The isRepairing flag decides whether back and the exit
 * buttons leave directly or ask first. On resume the screen asks the user to turn Bluetooth on,
 * unless they already refused.
 */
package com.example.biomobie;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.example.biomobie.bluetooth.BmBluetooth;
import com.example.biomobie.myutils.thecustom.BasActivity;

import java.util.ArrayList;
import java.util.List;

public class RepairR7Activity extends BasActivity implements View.OnClickListener {
    private static final String TAG = "BmBluetoothTAG";
    private Button mBtn_again;
    private Button mBtn_finish;
    private ListView r7ListView;
    private BmBluetooth mBmBluetooth;
    /**
     * Set to true whenever solveFeed is called. It is cleared when result 0, 2 or 3 arrives or
     * when the user confirms leaving. While it is true, every way out asks for confirmation.
     */
    private boolean isRepairing;
    private AlertDialog mAlertDialog;
    private TextView title;
    private TextView repairTips;
    private Button cancle_btn;
    private ProgressBar mProgressBar;
    private LinearLayout btn_layout;
    private LinearLayout cancle_layout;
    /**
     * Backed directly by r7List, so changes to that list show only after notifyDataSetChanged.
     */
    private ArrayAdapter mArrayAdapter;
    private List<String> r7List;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set when the user refuses the enable-Bluetooth request, so that onResume stops launching it
     * again.
     */
    private boolean bluetoothDeclined;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_r7);
        initView();
        // initView registers the receivers before initData creates the adapter. This is harmless
        // because receivers are called on the main thread, so no broadcast reaches processResult
        // until onCreate has returned.
        initData();
    }

    private void initView() {
        mBtn_again = (Button) findViewById(R.id.repair_again);
        mBtn_finish = (Button) findViewById(R.id.repair_finish);
        r7ListView = (ListView) findViewById(R.id.lv_r7list);
        title = (TextView) findViewById(R.id.tv_title);
        repairTips = (TextView) findViewById(R.id.repair_tips);
        mProgressBar = findViewById(R.id.title_progress_bar);
       btn_layout = findViewById(R.id.btn_layout);
       cancle_layout = findViewById(R.id.cancle_layout);
       cancle_btn = findViewById(R.id.cancle_btn);
        mBtn_again.setOnClickListener(this);
        mBtn_finish.setOnClickListener(this);
       cancle_btn.setOnClickListener(this);
        mBmBluetooth = BmBluetooth.getInstance();
        // One filter carries both actions and is given to both receivers, so each also gets the
        // other's broadcasts. mR7Receiver therefore sees Bluetooth state changes, and
        // mBluetoothListener sees the sync action, which matches none of its cases.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.biomobie.SYNCHRONIZATION_TIME");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Not exported, so other apps cannot send to these receivers, while system broadcasts such
        // as the Bluetooth state change still arrive.
        ContextCompat.registerReceiver(this, mR7Receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mBluetoothListener, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // The repair needs the server, so without a network it is never started and the screen
        // goes straight to the failed state with the buttons shown.
        if (isNetworkConnected(RepairR7Activity.this)){
            BmBluetooth.getInstance().solveFeed();
            isRepairing = true;
        }else {
           title.setText("修复失败");
           repairTips.setText("抱歉，服务器连接失败，无法解决故障!");
           cancle_layout.setVisibility(View.GONE);
           mProgressBar.setVisibility(View.GONE);
            btn_layout.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Returns false for a null context or when there is no active network; otherwise it reports
     * whether the active network is available.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!bluetoothDeclined) {
            IsOpen();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the enable-Bluetooth prompt launched by IsOpen. Its result arrives
        // before onResume, so a refusal is recorded in time to keep onResume from prompting again
        // in a loop.
        if (requestCode == 1) {
            bluetoothDeclined = resultCode != RESULT_OK;
        }
    }

    @Override
    protected void onDestroy() {
        // Both receivers were registered in initView and are released here so they do not outlive
        // the activity.
        unregisterReceiver(mR7Receiver);
        unregisterReceiver(mBluetoothListener);
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        super.onDestroy();
    }

    private void initData() {
        r7List = new ArrayList<>();
        // Each row inflates item_dialog_solve_feed and puts the serial into its text1 view.
        mArrayAdapter = new ArrayAdapter<String>(this, R.layout.item_dialog_solve_feed, R.id.text1, r7List);
        r7ListView.setAdapter(mArrayAdapter);
    }

    /**
     * Serials from every broadcast collect in r7List until repair_again clears it, and the result
     * code then sets the screen state. Codes other than 0, 2 and 3 only add serials and leave the
     * progress bar running. For example, serials A and B with code 2 keep the list header and the
     * current title, hide the progress bar and show the buttons. Code 2 with an empty list shows
     * the offline failure text instead.
     */
    private void processResult(List<String> results, int result) {
        if (results != null && results.size() > 0) {
            r7List.addAll(results);
            repairTips.setText("本次已修复的R7设备序列号：");
        }
        if (result == 0) {
            mProgressBar.setVisibility(View.GONE);
            title.setText("修复完成");
            isRepairing = false;
            // A finished run that never reported any serial shows the nothing-found message
            // instead of the list header.
            if (r7List.size() == 0) {
                repairTips.setText("没有发现馈电设备");
            }
            cancle_layout.setVisibility(View.GONE);
            btn_layout.setVisibility(View.VISIBLE);
        }
        if (result == 2){  //设备离线
            if (r7List.size() == 0) {
                title.setText("修复失败");
                repairTips.setText("请检查R7是否在手机附近，并保持打开状态");
            }
            cancle_layout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            btn_layout.setVisibility(View.VISIBLE);
            isRepairing = false;
        }
        // A server failure replaces the title and text even when serials are already listed.
        if (result == 3){  //服务器异常
            title.setText("修复失败");
            repairTips.setText("抱歉，服务器连接失败，无法解决故障!");
            cancle_layout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            btn_layout.setVisibility(View.VISIBLE);
            isRepairing = false;
        }
        // Runs on every call, including calls with no final code, so newly added serials appear at
        // once.
        mArrayAdapter.notifyDataSetChanged();
    }

    // 处理解决馈电接收广播
    private BroadcastReceiver mR7Receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing code defaults to 1, which processResult treats as not final. Bluetooth
            // state broadcasts that reach this receiver take this path with a null list and change
            // nothing except a list refresh.
            int result = intent.getIntExtra("solve_feed_serializable", 1);
            // Exceptions from reading extras or updating views are printed and not passed on.
            try {
                ArrayList<String> serializableNums = intent.getStringArrayListExtra("solve_feed_serializable");
                processResult(serializableNums, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back press while repairing is intercepted. Returning true consumes it, so the
        // activity stays open until the user picks a dialog option.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isRepairing) {
                showBackDialog();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showBackDialog() {
        // Each call builds a new dialog and stores it in mAlertDialog, so onDestroy can dismiss
        // whichever one is showing.
        mAlertDialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("当前正在解决馈电中，现在退出可能导致解决馈电失败。确定要退出吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAlertDialog.dismiss();
                        isRepairing = false;
                        // BmBluetooth comes from getInstance rather than belonging to this
                        // activity, so its solve state is reset before the screen closes.
                        BmBluetooth.getInstance().resetSolveState();
                        RepairR7Activity.this.finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAlertDialog.dismiss();
                    }
                }).create();
        mAlertDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cancel and finish buttons behave the same way: they leave at once when idle and
            // ask first while a repair is running.
            case R.id.cancle_btn:
                if (isRepairing) {
                    showBackDialog();
                } else {
                    RepairR7Activity.this.finish();
                }
                break;
            // Restarts the repair, clears earlier serials and puts the screen back into the
            // in-progress state. INVISIBLE hides the button row but keeps its space in the layout.
            case R.id.repair_again:  //再次修复
                BmBluetooth.getInstance().solveFeed();
                isRepairing = true;
                mProgressBar.setVisibility(View.VISIBLE);
                repairTips.setText("本次已修复的R7设备序列号：");
                title.setText("修复中");
                r7List.clear();
                mArrayAdapter.notifyDataSetChanged();
                btn_layout.setVisibility(View.INVISIBLE);
                break;
            case R.id.repair_finish:
                if (isRepairing) {
                    showBackDialog();
                } else {
                    RepairR7Activity.this.finish();
                }
                break;
        }
    }

    // 蓝牙开关监听
    private BroadcastReceiver mBluetoothListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only STATE_TURNING_OFF does anything. It calls IsOpen, which requests enabling again
            // if the adapter no longer reports itself enabled.
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_ON:// 正在打开
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:// 正在关闭
                            IsOpen();
                            break;
                        case BluetoothAdapter.STATE_ON:// 已经打开
                            break;
                        case BluetoothAdapter.STATE_OFF:// 已经关闭
                            break;
                    }
                    break;
            }
        }
    };

    public void IsOpen() {//蓝牙开关状态检查
        // 检查设备是否支持蓝牙设置
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.string_phone_no_support, Toast.LENGTH_SHORT).show();
        }

        // 初始化蓝牙适配器
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // 检查设备上是否支持蓝牙
        if (bluetoothAdapter == null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                Toast.makeText(this, R.string.string_equipment_not_support, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Log.e(TAG, "bluetoothAdapter.isEnabled: " + bluetoothAdapter.isEnabled());
        // The system enable dialog is started with request code 1, and onActivityResult records
        // the user's answer.
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }
    }
}
