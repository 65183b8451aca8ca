/*
 * Robolectric tests that drive the app's screens against a simulated R7 device (R7Device) and the
 * server-side records in the backend package, covering first-login pairing, binding, switching and
 * unbinding, use records, treatment and battery, and feed repair. Each test logs in or walks the
 * first-login guide, seeds a bound device with bound() where needed, builds activities, clicks
 * views and then polls with Host.waitFor until a dialog, toast, view text or server record shows
 * the expected result. The helpers share the "phoneNameID" preferences and the BmBluetooth
 * singleton, which setUp clears before every test. Seeding must happen before MainActivity or
 * BmMyEquipmentActivity is built, since those screens read the slot keys when they are set up.
 */
package com.example.biomobie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.example.biomobie.bluetooth.BmBluetooth;
import com.example.biomobie.guidance.activity.FirstLoginActivity;
import com.example.biomobie.dao.AcographyDao;
import com.example.biomobie.dao.BmMyInfoDAO;
import com.example.biomobie.me.BmMyEquipmentActivity;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.HomeViewNewEquipment;
import com.example.biomobie.po.AcographyBean;
import com.example.biomobie.utils.EquipmentUtil;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import backend.Db;
import backend.LifeNucleardayData;
import backend.TreatmentLog;
import backend.UserAccount;
import r7.R7Device;

/** Pairing at first login, treatment and battery, use records, binding, devices, repair. */
@RunWith(RobolectricTestRunner.class)
public class R7DeviceJobsTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        // the app's Bluetooth singleton belongs to the previous test's application
        Field instance = BmBluetooth.class.getDeclaredField("instance");
        // getDeclaredField also finds non-public fields, but reading or writing one through
        // reflection needs this access flag.
        instance.setAccessible(true);
        // The null receiver is accepted because the field is static.
        instance.set(null, null);
    }

    /**
     * Every slot key written by bound() and the logged-in user id under the key "phoneNameID" live
     * in this file; mode 0 is Context.MODE_PRIVATE.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("phoneNameID", 0);
    }

    /** The next screen the app starts, waited for. */
    private static Intent started() throws Exception {
        // A one-element array lets the lambda store what it polled, because a lambda cannot assign
        // a captured local. If nothing starts within 2000 ms, the last poll's null is returned and
        // open() then fails on getComponent().
        Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = Host.nextStarted()) != null, 2000);
        return next[0];
    }

    private static Activity open(Intent intent) throws Exception {
        // asSubclass throws ClassCastException when the intent names a class that is not an
        // Activity, so a wrong screen fails loudly here.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the screen through create, start and resume with this intent, so extras
        // the app put in the intent reach it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A device the member bound before: the app's slot ("equipmentkindone" or "...two"), in use, and the server's record. */
    private static void bound(String userId, String slot, String serial, boolean newType) {
        // Slot "equipmentkindone" uses unsuffixed keys and the server list "LifeBox"; any other
        // slot gets suffix "1" and "LifeBoxNew". For example, "equipmentkindtwo" writes
        // "BlueToothAddress1" and "BM_SerialNumber1".
        String k = slot.equals("equipmentkindone") ? "" : "1";
        // Each call also sets "nowuseequipment" to its own slot, so the device passed last is the
        // one in use. commit() writes synchronously, so a screen built right after reads these
        // values.
        prefs().edit().putString("BlueToothAddress" + k, R7Device.addressOf(serial)).putString("BM_SerialNumber" + k, serial)
                .putString("BM_ExpirationTime" + k, "2030-12-31").putInt("BM_NumberOfCourse" + k, 300)
                .putString(slot, newType ? "newequipment" : "oldequipment").putString("nowuseequipment", slot).commit();
        UserAccount.user(userId).add(k.isEmpty() ? "LifeBox" : "LifeBoxNew", Db.obj("SerialNumber", serial));
    }

    /** The message of the dialog shown last, "" when none. */
    private static String dialogText() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // An empty string is returned when no dialog exists, when the latest one is dismissed, or
        // when it has no standard message view.
        TextView message = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Goes through the first-login guide with a phone up to the matching step. */
    private static FirstLoginActivity guideToMatching(String phone) throws Exception {
        // The steps are entering the phone, ticking the terms, pressing next, confirming, choosing
        // a new device, and then starting the match.
        FirstLoginActivity a = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.log_phone)).setText(phone);
        a.findViewById(R.id.user_check).performClick();
        assertTrue(a.findViewById(R.id.loginBtn).isEnabled()); // the terms box starts unticked; one tick enables 下一步
        a.findViewById(R.id.loginBtn).performClick();
        assertTrue(Host.waitFor(() -> a.findViewById(R.id.btn_yes) != null, 5000));
        a.findViewById(R.id.btn_yes).performClick();
        Host.waitFor(() -> a.findViewById(R.id.check_new) != null, 1000);
        a.findViewById(R.id.check_new).performClick();
        // If Bluetooth were off, this button would not appear and the wait would fail.
        assertTrue(Host.waitFor(() -> a.findViewById(R.id.btn_next_step) != null, 1000)); // Bluetooth is on
        a.findViewById(R.id.btn_next_step).performClick();
        return a;
    }

    @Test
    public void firstLoginPairsTheMembersR7AndOpensMain() throws Exception {
        R7Device r7 = R7Device.switchOn("20001001", true);
        // The device answers a connect request only after pairing is set; it is set before the
        // guide starts matching so the first attempt can succeed.
        r7.pairing = true;
        FirstLoginActivity a = guideToMatching("13800020001");

        // Thirty seconds allows the scan and pairing to finish.
        assertTrue(Host.waitFor(() -> a.findViewById(R.id.match_sure_btn) != null, 30000));
        assertTrue(((TextView) a.findViewById(R.id.match_msg)).getText().toString().contains("序列号：20001001"));
        a.findViewById(R.id.match_sure_btn).performClick();
        // Confirming the match goes to the main screen, and the member is then kept on the server
        // and in the local database.
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        String userId = prefs().getString("phoneNameID", "");
        assertEquals("13800020001", UserAccount.user(userId).get("PhoneNO").getAsString());
        assertEquals("20001001", UserAccount.device(userId, "LifeBox").get("SerialNumber").getAsString());
        assertEquals("13800020001", new BmMyInfoDAO(a).findById(userId).getPhoneNO());
    }

    @Test
    public void anR7ThatIsNotTheMembersFailsAndThenShowsTheMismatchDialog() throws Exception {
        R7Device r7 = R7Device.switchOn("20002001", true);
        r7.pairing = true;
        FirstLoginActivity a = guideToMatching("13800020002");

        assertTrue(Host.waitFor(() -> a.findViewById(R.id.keep_matching) != null, 30000));
        // The tips name a serial other than the one switched on, which fails the match;
        // keep_matching is pressed to reach the mismatch dialog.
        assertTrue(((TextView) a.findViewById(R.id.tips)).getText().toString().contains("序列号(20002999)不对应"));
        a.findViewById(R.id.keep_matching).performClick();
        assertTrue(Host.waitFor(() -> dialogText().contains("R7设备序列号不符"), 30000));
    }

    @Test
    public void bindingAnR7FromMeFindsItOnceItAsksToConnect() throws Exception {
        String userId = Host.login("13800020011");
        // The screen that login starts is taken off the queue so that started() later sees only
        // screens launched from Me.
        Host.nextStarted();
        R7Device r7 = R7Device.switchOn("20011001", true);
        // The permission is granted before scanning so the screen does not stop to ask for
        // location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // no device used yet
        main.findViewById(R.id.rbwode).performClick();
        // A condition that is never true makes waitFor a plain 600 ms pause, letting the tab
        // switch settle before the right-hand button is pressed.
        Host.waitFor(() -> false, 600);
        main.findViewById(R.id.main_btright).performClick();
        open(started()).findViewById(R.id.check_new).performClick();
        // Two screens start in turn: the device kind chooser and then the Bluetooth screen, which
        // must not close itself.
        assertFalse(open(started()).isFinishing()); // BmBlueToothActivity, on a phone with BLE

        // an R7 that only shows itself is not taken: after 30 s the app says matching failed
        assertTrue(Host.waitFor(() -> dialogText().startsWith("未能连接到R7"), 35000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the failure dialog is closed, the device starts accepting connections, and the
        // next match is expected to succeed.
        r7.pairing = true;
        assertTrue(Host.waitFor(() -> dialogText().equals("R7匹配成功"), 30000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Closing the success dialog opens the device screen, which shows the new serial while the
        // server records it under "LifeBox".
        Activity mine = open(started());
        assertEquals("20011001", ((TextView) mine.findViewById(R.id.facility_numid)).getText().toString());
        assertEquals("20011001", UserAccount.device(userId, "LifeBox").get("SerialNumber").getAsString());
    }

    @Test
    public void myDevicesSwitchAndUnbind() throws Exception {
        String userId = Host.login("13800020012");
        // Slot two is seeded first so that slot one, seeded last, is in use when the screen opens.
        bound(userId, "equipmentkindtwo", "20012002", true);
        bound(userId, "equipmentkindone", "20012001", false);
        Activity mine = Robolectric.buildActivity(BmMyEquipmentActivity.class).setup().get();
        assertEquals("20012001", ((TextView) mine.findViewById(R.id.facility_numid)).getText().toString());
        assertEquals("20012002", ((TextView) mine.findViewById(R.id.text_seri_right)).getText().toString());
        assertEquals("取消绑定", ((TextView) mine.findViewById(R.id.equipment_btn_bind_two)).getText().toString());

        // Choosing slot two makes it current and shows the switch that only the new type has.
        mine.findViewById(R.id.equipment_checked_two).performClick();
        assertEquals("equipmentkindtwo", EquipmentUtil.getNowUseEquipmentNo(mine));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.eq_status_lay2).getVisibility()); // the new type's switch

        Host.waitFor(() -> false, 600);
        // Unbinding slot two is confirmed through the dialog's ok view; once the server drops
        // "LifeBoxNew", the row clears and use falls back to slot one.
        mine.findViewById(R.id.equipment_btn_bind_two).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(Host.waitFor(() -> UserAccount.device(userId, "LifeBoxNew") == null, 5000));
        Host.waitFor(() -> false, 600);
        assertEquals("", ((TextView) mine.findViewById(R.id.text_seri_right)).getText().toString());
        assertEquals("equipmentkindone", EquipmentUtil.getNowUseEquipmentNo(mine));

        // With both slots unbound, the button reads 绑定设备 again and choosing slot one only shows a
        // toast.
        mine.findViewById(R.id.equipment_btn_bind_one).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(Host.waitFor(() -> UserAccount.device(userId, "LifeBox") == null, 5000));
        Host.waitFor(() -> false, 600);
        assertEquals("绑定设备", ((TextView) mine.findViewById(R.id.equipment_btn_bind_one)).getText().toString());
        mine.findViewById(R.id.equipment_checked_one).performClick();
        assertEquals("请先绑定设备", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingMyDevicesKeepsTheConnectedR7() throws Exception {
        String userId = Host.login("13800020014");
        R7Device r7 = R7Device.switchOn("20014001", true);
        bound(userId, "equipmentkindone", r7.serial, true);
        // The main screen connects to the bound R7; the device screen is then opened and checked
        // at once, with no waiting, so that it must not drop the link.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Host.waitFor(() -> BmBluetooth.getInstance().blueToothIsConnect(), 30000));
        Robolectric.buildActivity(BmMyEquipmentActivity.class).setup();
        assertTrue(BmBluetooth.getInstance().blueToothIsConnect());
    }

    @Test
    public void theBluetoothServiceStoppedInTheBackgroundDoesNotStartItselfAgain() {
        // The service is created and destroyed, and no start request for any service is queued
        // afterwards.
        Robolectric.buildService(com.example.biomobie.bluetooth.BluetoothService.class).create().destroy();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void theR7sUsesAreReadStoredAndSynced() throws Exception {
        String userId = Host.login("13800020010");
        String today = LocalDate.now().toString();
        // Two uses today, at 08:05:09 and 20:30:00, wait on the device to be read.
        R7Device r7 = R7Device.switchOn("20010001", false);
        r7.uses.add(LocalDateTime.parse(today + "T08:05:09"));
        r7.uses.add(LocalDateTime.parse(today + "T20:30:00"));
        bound(userId, "equipmentkindone", r7.serial, false);
        UserAccount.user(userId).addProperty("R7ISOpenDelete", "1"); // the R7 is cleared once its uses are kept
        Robolectric.buildActivity(MainActivity.class).setup();

        // Sixty seconds covers connecting, reading both uses and uploading them.
        assertTrue(Host.waitFor(() -> "R7数据同步成功".equals(ShadowToast.getTextOfLatestToast()), 60000));
        assertEquals(2, LifeNucleardayData.count(userId, today));
        assertTrue(Host.waitFor(r7.uses::isEmpty, 30000));
        assertTrue(r7.clockSet()); // the server's time reached the R7
        List<AcographyBean> stored = new AcographyDao(RuntimeEnvironment.getApplication())
                .findTimes(userId, today + " 00:00:00", today + " 23:59:59");
        // Both uses are stored locally, and the first one has IsUpdate "1" once it has been sent.
        assertEquals(2, stored.size());
        assertEquals("1", stored.get(0).getIsUpdate());
        assertTrue(Host.waitFor(() -> TreatmentLog.text(userId, today).contains(today + " 08:05:09"), 5000));
    }

    @Test
    public void aTreatmentStartedOnTheHomeRunsOnTheR7OnceItIsNotCharging() throws Exception {
        String userId = Host.login("13800020008");
        R7Device r7 = R7Device.switchOn("20008001", true);
        // The test expects a battery value of 255 to show as 充电中, during which treatment is
        // refused.
        r7.battery = 255;
        bound(userId, "equipmentkindone", r7.serial, true);
        BasActivity.showText = "";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView battery = main.findViewById(R.id.batteryText);
        HomeViewNewEquipment cure = main.findViewById(R.id.home_insurance);

        assertTrue(Host.waitFor(() -> "充电中".equals(battery.getText().toString()), 60000));
        // A tap first shows the opening toast, and the charging refusal follows once the device
        // answers; the cure view stays CLOSE.
        cure.performClick();
        assertEquals("正在打开R7设备！", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.waitFor(() -> "充电时不可治疗".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertEquals(HomeViewNewEquipment.CureState.CLOSE, cure.getCureState());

        // At 76 the label reads "76%", and a second tap opens treatment and leads to one synced
        // record for today.
        r7.battery = 76;
        assertTrue(Host.waitFor(() -> "76%".equals(battery.getText().toString()), 30000));
        cure.performClick();
        assertTrue(Host.waitFor(() -> "开始治疗".equals(BasActivity.showText), 30000));
        assertEquals(HomeViewNewEquipment.CureState.OPEN, cure.getCureState());
        String today = LocalDate.now().toString();
        assertTrue(Host.waitFor(() -> LifeNucleardayData.count(userId, today) == 1, 30000)); // the treatment, synced
    }

    @Test
    public void theSolveFeedTabRepairsADrainedR7() throws Exception {
        String userId = Host.login("13800020013");
        R7Device r7 = R7Device.switchOn("20013001", true);
        bound(userId, "equipmentkindone", r7.serial, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting until the clock is set shows the link is up before the device is drained.
        assertTrue(Host.waitFor(r7::clockSet, 30000));
        r7.powerDrained();
        main.findViewById(R.id.rb_solve_feed).performClick();
        // The pause lets the feed tab show its confirm button before it is clicked.
        Host.waitFor(() -> false, 300);
        main.findViewById(R.id.bt_sure_solve_feed).performClick();
        Activity repair = open(started());

        TextView title = repair.findViewById(R.id.tv_title);
        // Forty seconds allows the repair to run; it ends with the clock set again and the serial
        // listed as the first item.
        assertTrue(Host.waitFor(() -> "修复完成".equals(title.getText().toString()), 40000));
        assertTrue(r7.clockSet());
        assertEquals("本次已修复的R7设备序列号：", ((TextView) repair.findViewById(R.id.repair_tips)).getText().toString());
        assertEquals("20013001的设备已解决馈电", ((android.widget.ListView) repair.findViewById(R.id.lv_r7list)).getAdapter().getItem(0));
    }
}
