// Stands in for the R7 device: the real one can't be had, so this plain peripheral answers the app over
// Robolectric's BluetoothAdapter / BluetoothDevice / BluetoothGatt shadows.
package r7;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.biomobie.bluetooth.BmBluetooth;
import com.example.biomobie.bluetooth.UUIDConstants;
import com.example.biomobie.utils.EquipmentUtil;
import com.example.biomobie.utils.SharedPreferencesUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * An R7 switched on near the phone. It advertises every second as "R7-serial", its scan record carrying the serial
 * number and, while its power key has been held (pairing), the text "connecting" from byte 13 on, as the app's
 * scan looks for. A connection exposes the services and characteristics of UUIDConstants (the new type's ffe5/ffe9
 * and ffe0/ffe4, the old type's 6e400001 with 02 write and 03 notify); each command written gets one notification.
 * <p>
 * Answers are {30, n, flag, payload..., sum of bytes 1..} with the payloads BackDate reads: 6 time set (1 = done),
 * 7 device clock (yy MM dd weekday HH mm ss), 9 expiry (yy M d), 11 courses (16-bit), 15 serial (one digit a byte),
 * 16 stored uses (16-bit), 17 the next stored use, newest first on each link (ss mm HH at 5-7, dd MM yy at 9-11),
 * 18 records cleared, 21 treatment (1 started, 2 low voltage, 4 locked, 8 charging), 22 battery (255 charging),
 * 64 lock set, 65 may treat (1) or not (0).
 * <p>
 * Only the time sync {30, 8, 6, yy, MM, dd, weekday, HH, mm, ss, sum} carries bytes: every other command BmBluetooth
 * writes is an empty value. So the device tells an empty write by the conversation: the answer it gave last fixes
 * the app's next command (serial → expiry → courses, uses → next use, the last use → clear when the app's isDeleteR7
 * is "1", battery → lock state, lock state → 12/13 when it differs from the member's status the app keeps, time →
 * serial until identified), and a new round is the one BmBluetooth's public state is about to send (repair → clock,
 * open → treat, new type → battery, else uses).
 */
public class R7Device {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String serial;
    public final String address;
    public final boolean newType;
    /** Held power key: the device asks to be connected. */
    public volatile boolean pairing;
    /** 0-100, or 255 while charging. */
    public volatile int battery = 80;
    public volatile boolean mayTreat = true;
    public LocalDateTime expiry = LocalDateTime.of(2030, 12, 31, 0, 0);
    public int courses = 300;
    /** Stored uses, oldest first; the app reads them newest first, and they stay until it clears them. */
    public final List<LocalDateTime> uses = new ArrayList<>();
    /** Device clock minus the phone's; a drained battery loses it. */
    private Duration clockOffset = Duration.ZERO;
    private boolean clockSet;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private boolean on = true;
    private Link link;

    private R7Device(String serial, boolean newType) {
        this.serial = serial;
        this.newType = newType;
        this.address = addressOf(serial);
        Context app = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true); // the phone's Bluetooth, as the user is told to switch it on
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName("R7-" + serial);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
        main.post(this::advertise);
    }

    /** The Bluetooth address of the R7 with this serial number. */
    public static String addressOf(String serial) {
        return String.format("52:37:%s:%s:%s:%s", serial.substring(0, 2), serial.substring(2, 4),
                serial.substring(4, 6), serial.substring(6, 8));
    }

    /** An R7 with an 8-digit serial number, switched on near the phone. */
    public static R7Device switchOn(String serial, boolean newType) {
        return new R7Device(serial, newType);
    }

    public synchronized void switchOff() {
        on = false;
        if (link != null) link.drop();
    }

    /** The battery ran flat: the clock starts again from the factory time. */
    public synchronized void powerDrained() {
        clockOffset = Duration.between(LocalDateTime.now(), LocalDateTime.of(2020, 1, 1, 0, 0));
        clockSet = false;
    }

    public synchronized LocalDateTime clock() {
        return LocalDateTime.now().plus(clockOffset);
    }

    /** True once the app has set the clock. */
    public synchronized boolean clockSet() {
        return clockSet;
    }

    private void advertise() {
        if (!on) return;
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            scan.onLeScan(device, -60, scanRecord());
        }
        main.postDelayed(this::advertise, 1000);
    }

    private byte[] scanRecord() {
        String ask = pairing ? "connecting" : "";
        byte[] r = new byte[13 + ask.length()];
        r[0] = 2; r[1] = 0x01; r[2] = 0x06;                   // flags
        r[3] = (byte) (9 + ask.length()); r[4] = (byte) 0xFF;  // manufacturer data: serial, then the request
        for (int i = 0; i < 8; i++) r[5 + i] = (byte) Character.digit(serial.charAt(i), 16);
        for (int i = 0; i < ask.length(); i++) r[13 + i] = (byte) ask.charAt(i);
        return r;
    }

    private synchronized void connected(BluetoothGatt gatt) {
        if (!on) return;
        link = new Link(gatt);
        main.postDelayed(() -> {
            if (!shadowOf(gatt).isClosed()) gatt.connect(); // the link comes up
        }, 100);
    }

    // ---- the protocol ----

    private int last;           // the flag of the last answer on this link, 0 for none
    private boolean identified; // the serial was given on this link
    private int read;           // the stored uses read on this link

    private synchronized byte[] answer(byte[] written) {
        int command = command(written);
        switch (command) {
            case 1: {
                LocalDateTime set = LocalDateTime.of(2000 + written[3], written[4], written[5], written[7], written[8], written[9]);
                clockOffset = Duration.between(LocalDateTime.now(), set);
                clockSet = true;
                return packet(6, 1);
            }
            case 0: {
                LocalDateTime t = clock();
                return packet(7, t.getYear() - 2000, t.getMonthValue(), t.getDayOfMonth(), t.getDayOfWeek().getValue(),
                        t.getHour(), t.getMinute(), t.getSecond());
            }
            case 2:
                return packet(16, uses.size() & 0xFF, uses.size() >> 8);
            case 3: {
                identified = true;
                int[] digits = new int[8];
                for (int i = 0; i < 8; i++) digits[i] = Character.digit(serial.charAt(i), 16);
                return packet(15, digits);
            }
            case 4: {
                LocalDateTime t = uses.get(uses.size() - 1 - read++);
                return packet(17, 0, 0, t.getSecond(), t.getMinute(), t.getHour(), 0, t.getDayOfMonth(),
                        t.getMonthValue(), t.getYear() - 2000, 0);
            }
            case 6:
                return packet(9, expiry.getYear() - 2000, expiry.getMonthValue(), expiry.getDayOfMonth());
            case 7:
                return packet(11, courses & 0xFF, courses >> 8);
            case 8:
                uses.clear();
                return packet(18, 1);
            case 9: {
                int status = battery == 255 ? 8 : battery < 10 ? 2 : !mayTreat ? 4 : 1;
                if (status == 1) uses.add(clock().withNano(0));
                return packet(21, status);
            }
            case 10:
                return packet(22, battery);
            case 11:
                return packet(65, mayTreat ? 1 : 0);
            default: // 12 and 13 set the device to the member's status (12: no treatment, 13: treatment)
                mayTreat = command == 13;
                return packet(64, 1);
        }
    }

    /** Which command a write is (BmBluetooth.sendData's numbers). */
    private int command(byte[] written) {
        if (written.length > 2 && written[2] == 6) return 1;
        BmBluetooth app = BmBluetooth.getInstance();
        switch (last) {
            case 15: if (!app.SYNCHRONIZATIONALl) return 6; break; // a repair ends at the serial
            case 9: return 7;
            case 22: return 11;
            case 6: return identified ? 2 : 3;
            case 65: {
                boolean member = EquipmentUtil.getNowUseEquipmentStatus(RuntimeEnvironment.getApplication());
                return mayTreat && !member ? 12 : !mayTreat && member ? 13 : 2;
            }
            case 16: case 17:
                if (read < uses.size()) return 4;
                // after the last use, the app clears the device when the member's setting asks for it
                Object clears = SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), "isDeleteR7", "");
                if (last == 17 && "1".equals(clears)) return 8;
        }
        return app.SYNCHRONIZATIONALl ? 0 : app.isOpenR7 ? 9 : app.isNewEquipment ? 10 : 2;
    }

    private static byte[] packet(int flag, int... payload) {
        byte[] p = new byte[payload.length + 4];
        p[0] = 30;
        p[1] = (byte) (payload.length + 1);
        p[2] = (byte) flag;
        int sum = p[1] + flag;
        for (int i = 0; i < payload.length; i++) {
            p[3 + i] = (byte) payload[i];
            sum += payload[i];
        }
        p[p.length - 1] = (byte) sum;
        return p;
    }

    /** One connection: the device's side of the GATT link, between the phone's stack and the app's callback. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic notify;
        boolean up;

        Link(BluetoothGatt gatt) {
            this.gatt = gatt;
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            app = shadow.getGattCallback();
            int write = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
            BluetoothGattCharacteristic w = new BluetoothGattCharacteristic(
                    newType ? UUIDConstants.WRITE_UUID_NEW : UUIDConstants.WIRITE_UUID, write, BluetoothGattCharacteristic.PERMISSION_WRITE);
            notify = new BluetoothGattCharacteristic(newType ? UUIDConstants.NOTIFY_UUID_NEW : UUIDConstants.NOTIFY_UUID,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            int primary = BluetoothGattService.SERVICE_TYPE_PRIMARY;
            if (newType) {
                BluetoothGattService ws = new BluetoothGattService(UUIDConstants.WRITE_SERVICE_UUID_NEW, primary);
                BluetoothGattService ns = new BluetoothGattService(UUIDConstants.NOTIFY_SERVICE_UUID_NEW, primary);
                ws.addCharacteristic(w);
                ns.addCharacteristic(notify);
                shadow.addDiscoverableService(ws);
                shadow.addDiscoverableService(ns);
            } else {
                BluetoothGattService s = new BluetoothGattService(UUIDConstants.SERVICE_UUID, primary);
                s.addCharacteristic(w);
                s.addCharacteristic(notify);
                shadow.addDiscoverableService(s);
            }
            shadow.allowCharacteristicNotification(notify);
            shadow.setGattCallback(this);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            synchronized (R7Device.this) {
                boolean nowUp = state == BluetoothProfile.STATE_CONNECTED;
                if (nowUp == up) return; // a link already up (or down) is not reported again
                up = nowUp;
                if (nowUp) {
                    last = 0;
                    identified = false;
                    read = 0;
                }
            }
            app.onConnectionStateChange(g, status, state);
        }

        void drop() {
            main.post(gatt::disconnect);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicWrite(g, c, status);
            byte[] answer;
            synchronized (R7Device.this) {
                if (!up || link != this) return;
                answer = answer(c.getValue() == null ? new byte[0] : c.getValue());
                last = answer[2];
            }
            main.postDelayed(() -> {
                if (!up) return;
                notify.setValue(answer);
                app.onCharacteristicChanged(g, notify);
            }, 50);
        }
    }
}
