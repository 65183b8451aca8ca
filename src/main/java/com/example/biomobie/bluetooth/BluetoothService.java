/*
 * Bound Android service that owns one BLE GATT connection to the R7 device. A client binds, calls
 * initialize to get the adapter, and then connect with an address. The GATT callback starts
 * service discovery after connecting, tells the registered listener when discovery succeeds, and
 * broadcasts incoming characteristic bytes inside the app. mRemoteDevice, mBluetoothGatt and
 * mConnected are shared by connect, disconnect, close and the callback. A non-null mRemoteDevice
 * marks a connection as already under way, so each disconnect path clears it. Binding also
 * registers a receiver that disconnects on the UNBIND_R7 broadcast.
 */
package com.example.biomobie.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.example.biomobie.myutils.utils.SPUtils;

import java.util.List;

public class BluetoothService extends Service {
    private static final String TAG = "BmBluetoothTAG";
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    public final static String ACTION_GATT_CONNECTED = "com.example.biomobie.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.example.biomobie.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.biomobie.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.example.biomobie.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "com.example.biomobie.EXTRA_DATA";

    public final static String UNBIND_R7 = "com.example.biomobie.unbindr7";
    public final static String OPEN_R7 = "com.example.biomobie.openr7";

    /**
     * Only one listener is kept, and it cannot be cleared because the setter ignores null.
     */
    private BluetoothConnectListener mBluetoothConnect;
    private BluetoothDevice mRemoteDevice;
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        /**
         * Package-private, so only classes in this package can reach the service through the
         * binder.
         */
        BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    /**
     * Registered in onBind and unregistered in onUnbind, so it is live only while a client is
     * bound.
     */
    BroadcastReceiver mUnbindR7 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "解除绑定R7");
            disconnect("解除绑定");
        }
    };

    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        final byte[] data = characteristic.getValue();
        // EXTRA_DATA is left out when the value is null or empty, so receivers must allow for a
        // missing extra.
        if (data != null && data.length > 0) {
            intent.putExtra(EXTRA_DATA, data);
        }
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UNBIND_R7);
        ContextCompat.registerReceiver(this, mUnbindR7, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Disconnects before unregistering the receiver. Returning the default result means
        // onRebind is not called on a later bind.
        disconnect("");
        unregisterReceiver(mUnbindR7);
        return super.onUnbind(intent);
    }

    /**
     * Must succeed before connect, which refuses to run while mBluetoothAdapter is null. The
     * manager is fetched once, but the adapter is fetched again on each call.
     */
    public boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "无法初始化.BluetoothManager");
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "无法获得 BluetoothAdapter.");
            return false;
        }
        return true;
    }

    private boolean mConnected = false;

    public boolean connect(final String address) {

        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter 没有初始化，或未指明的地址");
            return false;
        }
        Log.w(TAG, "mRemoteDevice " + mRemoteDevice);
        // Any non-null mRemoteDevice counts as an existing attempt and returns true with no new
        // connectGatt, even for a different address. disconnect, close or a disconnect callback
        // must clear it first.
        if (mRemoteDevice != null) {
            Log.w(TAG, "mRemoteDevice不为null,不在重连");
            return true;
        }
        final BluetoothDevice device = getDevice(address);
        Log.e(TAG, "connect: device" + device);
        if (device == null) {
            Log.w(TAG, "设备没有找到。无法连接");
            return false;
        }
        //直接连接到远程设备
        mBluetoothGatt = device.connectGatt(BluetoothService.this, false, mGattCallback);
        Log.e(TAG, "尝试一个新的连接");
        return true;
    }

    private BluetoothDevice getDevice(String address) {
        // Caches the first device looked up, so repeated calls return the same object until
        // mRemoteDevice is cleared.
        synchronized (BluetoothService.this) {
            if (mRemoteDevice == null) {
                mRemoteDevice = mBluetoothAdapter.getRemoteDevice(address);
            }
            return mRemoteDevice;
        }
    }

    public void disconnect(String reason) {
        // Cleared before the early return so a later connect can start over even when no GATT
        // object exists. The reason text is used only in the log.
        mRemoteDevice = null;
        if (mBluetoothAdapter == null || mBluetoothGatt == null) return;
        // gatt.disconnect is called only after a confirmed connection. close then runs right away
        // and drops the GATT object.
        if (mBluetoothGatt != null && mConnected) {
            mBluetoothGatt.disconnect();//将启动GATT的回调onConnectionStateChange()
        }
        Log.d(TAG, "连接已断开 disconnect" + reason);
        close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks to be started again every time the service is destroyed, where the platform lets an app in the
        // background start a service (before Android 8).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent ServiceIntent = new Intent(this, BluetoothService.class);
            startService(ServiceIntent);
        }

    }
    public void close() {
        if (mRemoteDevice != null) {
            mRemoteDevice = null;
        }
        if (mBluetoothGatt == null) {
            return;
        }
        // Releases the GATT client. After this mBluetoothGatt is null, so writes, notification
        // setup and service queries fail until a new connect.
        mBluetoothGatt.close();
        mBluetoothGatt = null;
    }


    /**
     * The caller must set the characteristic value first. The result is whether the platform
     * accepted the write, and the actual outcome is reported in onCharacteristicWrite. Both
     * missing pieces are logged when the write cannot be attempted.
     */
    public boolean wirteCharacteristic(BluetoothGattCharacteristic chara) {

        if (mBluetoothAdapter != null && mBluetoothGatt != null) {
            return mBluetoothGatt.writeCharacteristic(chara);
        }
        if (mBluetoothAdapter == null) {
            Log.w(TAG, "Wirte--BluetoothAdapter 没有初始化");
        }
        if (mBluetoothGatt == null) {
            Log.w(TAG, "mBluetoothGatt 没有初始化");
        }
        return false;
    }

    /**
     * Turns notification routing on or off locally, then writes a value to every non-null
     * descriptor of the characteristic. When enabling, notify is preferred over indicate if both
     * properties are set. If neither is set, the descriptor is written with whatever value it
     * already holds.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
        } else {
            mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
            List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
            if (descriptors != null && descriptors.size() > 0) {
                for (BluetoothGattDescriptor dp : characteristic.getDescriptors()) {
                    if (dp != null) {
                        if (!enabled) {
                            dp.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                        } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                            dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                            dp.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                        }
                        mBluetoothGatt.writeDescriptor(dp);
                    }
                }
            }
        }
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // Returns null before a connection exists, and only holds services after
        // onServicesDiscovered reports success.
        if (mBluetoothGatt == null) return null;
        List<BluetoothGattService> services = mBluetoothGatt.getServices();
        return services;
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Uses the field rather than the gatt argument, and does not check status. The
            // connected broadcast is sent after discovery has been started.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnected = true;
                String intentAction = ACTION_GATT_CONNECTED;
                mBluetoothGatt.discoverServices();
                broadcastUpdate(intentAction);
                Log.i(TAG, "连接成功 去发现服务");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.e(TAG, "断开连接");
                mConnected = false;
                mRemoteDevice = null;
                // Stores the disconnect moment in milliseconds under "bluetooth_disconnect_time",
                // then closes and broadcasts. This clears the state so connect can run again.
                SPUtils.put(BluetoothService.this, "bluetooth_disconnect_time", System.currentTimeMillis());
                close();
                String intentAction = ACTION_GATT_DISCONNECTED;
                broadcastUpdate(intentAction);
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                Log.e(TAG, "正在连接。。。");
            } else {
                Log.e(TAG, "onConnectionStateChange: " + newState);
            }
        }


        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.w(TAG, "onDescriptorWrite = " + status + ", descriptor =" + descriptor.getUuid().toString());
        }

        //发现服务
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The listener is called only on success. That is the point where
            // getSupportedGattServices can be used to find characteristics.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (mBluetoothConnect != null) {
                    mBluetoothConnect.onServicesDiscovered();
                }
                Log.e(TAG, "onServicesDiscovered: 发现服务");
            } else {
                Log.w(TAG, "onServicesDiscovered: 收到: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Failed reads are logged but not broadcast.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
            }
            Log.w(TAG, "--数据读取-----onCharacteristicRead----- " + status);
        }


        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.w(TAG, "--数据改变-----onCharacteristicRead----- " + characteristic.getValue());
            // Notifications and indications from the device reach receivers through the same
            // ACTION_DATA_AVAILABLE broadcast as reads.
            if (characteristic.getValue() != null) {
                Log.w(TAG, "发送");
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Logs the written value read as a string from offset 2, with the status appended.
            // Nothing is broadcast for writes.
            Log.w(TAG, "写入成功-- status=>>>>>>>>: " + characteristic.getStringValue(2) + status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            Log.w(TAG, "写入成功-- status=>>>>>>>>:onDescriptorRead ");
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            Log.w(TAG, "写入成功-- status=>>>>>>>>:onReliableWriteCompleted ");
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            Log.w(TAG, "写入成功-- status=>>>>>>>>:onReadRemoteRssi ");
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            Log.w(TAG, "写入成功-- status=>>>>>>>>:onMtuChanged ");
        }
    };

    public interface BluetoothConnectListener {
        void onServicesDiscovered();
    }


    /**
     * A null listener is ignored and the previous listener stays registered.
     */
    public void setOnBluttoothConnectLintener(BluetoothConnectListener listener) {
        if (listener == null) return;
        this.mBluetoothConnect = listener;
    }
}
