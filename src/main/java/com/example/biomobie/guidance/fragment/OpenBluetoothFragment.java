/*
 * Waits for Bluetooth to be on before advancing the guide. A receiver for adapter state changes is
 * registered when the layout id is requested and removed either in go2Page or in onDestroy. On
 * each resume, IsOpen checks BLE support and the adapter. An enabled adapter advances at once;
 * otherwise the system enable request opens and the receiver advances on STATE_ON.
 * isReceiverRegistered gates both unregister paths and go2Page, so advancing happens only while
 * the receiver is still registered.
 */
package com.example.biomobie.guidance.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.biomobie.R;

public class OpenBluetoothFragment extends GuidanceBaseFragment {


    private static final String TAG = "MainActivityTAG";
    /**
     * Handles only ACTION_STATE_CHANGED. STATE_OFF and other states change nothing.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)){
                return;
            }
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing EXTRA_STATE defaults to 0, which matches none of the cases below.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        // 蓝牙已开启
                        case BluetoothAdapter.STATE_ON:
                            isBluetoothOpen = true;
                            go2Page(isBluetoothOpen);
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.e(TAG, "OpenBluetoothFragmentonReceive: STATE_TURNING_ON");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.e(TAG, "OpenBluetoothFragmentonReceive: STATE_TURNING_OFF");
                            // Clears the flag while Bluetooth turns off; this never triggers
                            // navigation.
                            isBluetoothOpen = false;
                            break;
                    }
                    break;
            }
        }
    };
    private boolean isBluetoothOpen;
    private boolean isReceiverRegistered;
    private BluetoothAdapter bluetoothAdapter;

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against unregistering twice, since go2Page may already have unregistered after
        // Bluetooth turned on. unregisterReceiver throws IllegalArgumentException for a receiver
        // that is not registered.
        if (isReceiverRegistered) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            isReceiverRegistered = false;
        }
    }

    /**
     * Advances only when Bluetooth is on and the receiver is still registered. Clearing the flag
     * first makes later calls from onResume or a repeated broadcast do nothing.
     */
    private void go2Page(boolean isBluetoothOpen) {
        if (isBluetoothOpen && isReceiverRegistered) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
            isReceiverRegistered = false;
            mListener.onFragmentNextStep();
        }
    }

    @Override
    protected int getLayoutView() {
        // Registration happens whenever the base fragment asks for the layout id, and
        // isReceiverRegistered records it for the unregister paths.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        isReceiverRegistered = true;
        return R.layout.fragment_open_bluetooth;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        IsOpen();
    }

    public void IsOpen() {
        // Missing BLE only shows a toast, and execution continues to the adapter check.
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(mContext, R.string.string_phone_no_support, Toast.LENGTH_SHORT).show();
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter is looked up once and cached in the field for later resumes.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                Toast.makeText(mContext, R.string.string_equipment_not_support, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (bluetoothAdapter.isEnabled()) {
            go2Page(true);
        } else {
            // The result of the enable request is not read here. Acceptance is seen through the
            // receiver; if it is declined, the check reruns on the next onResume.
            Intent intent = new Intent();
            intent.setAction(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(intent);
        }
    }
}
