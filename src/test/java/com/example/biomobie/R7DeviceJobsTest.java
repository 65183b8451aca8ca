package com.example.biomobie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.example.biomobie.bluetooth.BmBluetooth;
import com.example.biomobie.guidance.activity.FirstLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import backend.UserAccount;
import r7.R7Device;

/** Jobs 2, 8, 10-13: pairing at first login, treatment and battery, use records, binding, devices, repair. */
@RunWith(RobolectricTestRunner.class)
public class R7DeviceJobsTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // the app's Bluetooth singleton belongs to the previous test's application
        Field instance = BmBluetooth.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("phoneNameID", 0);
    }

    /** The message of the dialog shown last, "" when none. */
    private static String dialogText() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Goes through the first-login guide with a phone up to the matching step. */
    private static FirstLoginActivity guideToMatching(String phone) throws Exception {
        FirstLoginActivity a = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.log_phone)).setText(phone);
        a.findViewById(R.id.user_check).performClick();
        a.findViewById(R.id.loginBtn).performClick();
        assertTrue(Host.waitFor(() -> a.findViewById(R.id.btn_yes) != null, 5000));
        a.findViewById(R.id.btn_yes).performClick();
        Host.waitFor(() -> a.findViewById(R.id.check_new) != null, 1000);
        a.findViewById(R.id.check_new).performClick();
        assertTrue(Host.waitFor(() -> a.findViewById(R.id.btn_next_step) != null, 1000)); // Bluetooth is on
        a.findViewById(R.id.btn_next_step).performClick();
        return a;
    }

    @Test
    public void firstLoginPairsTheMembersR7AndOpensMain() throws Exception {
        R7Device r7 = R7Device.switchOn("20001001", true);
        r7.pairing = true;
        FirstLoginActivity a = guideToMatching("13800020001");

        assertTrue(Host.waitFor(() -> a.findViewById(R.id.match_sure_btn) != null, 30000));
        assertTrue(((TextView) a.findViewById(R.id.match_msg)).getText().toString().contains("序列号：20001001"));
        a.findViewById(R.id.match_sure_btn).performClick();
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        String userId = prefs().getString("phoneNameID", "");
        assertEquals("13800020001", UserAccount.user(userId).get("PhoneNO").getAsString());
        assertEquals("20001001", UserAccount.device(userId, "LifeBox").get("SerialNumber").getAsString());
    }

    @Test
    public void anR7ThatIsNotTheMembersFailsAndThenShowsTheMismatchDialog() throws Exception {
        R7Device r7 = R7Device.switchOn("20002001", true);
        r7.pairing = true;
        FirstLoginActivity a = guideToMatching("13800020002");

        assertTrue(Host.waitFor(() -> a.findViewById(R.id.keep_matching) != null, 30000));
        assertTrue(((TextView) a.findViewById(R.id.tips)).getText().toString().contains("序列号(20002999)不对应"));
        a.findViewById(R.id.keep_matching).performClick();
        assertTrue(Host.waitFor(() -> dialogText().contains("R7设备序列号不符"), 30000));
    }
}
