/*
 * Checks what MainActivity and its home fragments do for a logged-in user against the test server:
 * which fragment fills tab 0 for an old device, a new device or an insurance member, and how
 * today's uses are synced and counted. It also covers the re-bind prompt with its logged answers,
 * and the update check and download. State is seeded in three ways: local AcographyDao rows, the
 * "phoneNameID" preferences written by bindDevice, and server rows posted by upload. After
 * seeding, MainActivity is built and Host.waitFor polls the looper. Results are read from views,
 * private fields via reflection, backend Db tables, posted notifications and started Intents.
 */
package com.example.biomobie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.biomobie.bluetooth.BmBlueToothActivity;
import com.example.biomobie.dao.AcographyDao;
import com.example.biomobie.fragmentview.BmHomeFragment;
import com.example.biomobie.fragmentview.BmHomeNewEquipmentFragment;
import com.example.biomobie.fragmentview.BmHomensuranceIFragment;
import com.example.biomobie.fragmentview.SolveFeedFragment;
import com.example.biomobie.me.BmAboutActivity;
import com.example.biomobie.myutils.thecustom.BasUrl;
import com.example.biomobie.myutils.thecustom.HomeView;
import com.example.biomobie.myutils.thecustom.HomeViewInsurance;
import com.example.biomobie.po.AcographyBean;
import com.example.biomobie.utils.EquipmentUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import backend.Db;
import backend.LifeNucleardayData;
import backend.UserAccount;

/** The home tab MainActivity chooses, today's R7 use, the insurance home, the re-bind prompt, the update. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * JUnit builds a new instance for each test, so both fields are set again for every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A yyyy-MM-dd date for today, joined to times like " 08:00:00" to form use timestamps.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void theOldDeviceHomeUploadsTodaysUsesAndShowsTheCount() throws Exception {
        String uid = Host.login("13800030001");
        AcographyDao dao = new AcographyDao(app);
        // Two local uses today marked NO_UPDATE, so the home screen has to upload both.
        for (String time : new String[]{" 08:00:00", " 08:30:00"}) {
            AcographyBean use = new AcographyBean();
            use.setUserID(uid);
            use.setSerial_Number("R7C0030001");
            use.setLog_data(today + time);
            use.setIsUpdate(AcographyBean.NO_UPDATE);
            dao.save(use);
        }

        // setup() runs the activity through create, start and resume, which starts the home
        // fragment's sync.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(homeTab(main) instanceof BmHomeFragment);
        HomeView ring = main.findViewById(R.id.home_usecount);
        String expected = "2/" + UserAccount.usePlanNumber(uid);
        // The ring keeps its text in the private field mTxtHint1. If usePlanNumber returned 6, the
        // expected value would be "2/6".
        assertTrue(Host.waitFor(() -> expected.equals(field(ring, "mTxtHint1")), 10000));

        // The server counting 2 uses today proves that both local rows were uploaded.
        assertEquals(2, LifeNucleardayData.count(uid, today));
        TextView system = main.findViewById(R.id.tv_Globalhealth); // the four unread system messages
        assertTrue(Host.waitFor(() -> system.getVisibility() == View.VISIBLE && "4".equals(system.getText().toString()), 5000));
        // After a successful upload, no local row is left waiting to be sent.
        assertTrue(dao.findNoUpdate(uid).isEmpty());
        assertEquals("R7数据同步成功", ShadowToast.getTextOfLatestToast());
        TextView headline = main.findViewById(R.id.home_headlines_tv);
        // The headline begins with the first headline the backend was seeded with.
        assertTrue(headline.getText().toString().startsWith(Db.seed("healthyHeadlines").getAsJsonArray().get(0).getAsString()));
    }

    @Test
    public void aNewDeviceGetsItsOwnHomeAndTheRepairTab() throws Exception {
        Host.login("13800030005");
        // Binding the new equipment kind changes which fragments MainActivity places in its pager.
        bindDevice("R7C0030005", EquipmentUtil.EquipmentType.NEWEQUIPMENT);

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
        assertTrue(tabs.getItem(0) instanceof BmHomeNewEquipmentFragment);
        assertTrue(tabs.getItem(1) instanceof SolveFeedFragment);
        // Six tabs, with the repair tab in slot 1 and its radio button visible.
        assertEquals(6, tabs.getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rb_solve_feed).getVisibility());
    }

    @Test
    public void anInsuranceMemberSeesCoverageAndDaysOnTheirHome() throws Exception {
        String uid = Host.login("13800030002");
        // The uses go straight to the server, because an insurance member's home reads them from
        // there.
        upload(uid, "R7C0030002", today + " 07:00:00", today + " 07:30:00");

        // the next start asks who is an R7 member and routes to MainActivity
        Robolectric.buildActivity(StartTOActivity.class).setup();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("phoneNameID", 0);
        // settle runs posted work without moving the clock until the member info has been saved.
        assertTrue(Host.settle(() -> !prefs.getString("member_info", "").isEmpty(), 5000));
        Intent[] next = new Intent[1];
        // The lambda stores the Intent in an array, because a lambda can only write to a captured
        // array, not to a local variable.
        assertTrue(Host.waitFor(() -> (next[0] = Host.nextStarted()) != null, 5000));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(homeTab(main) instanceof BmHomensuranceIFragment);
        HomeViewInsurance coverage = main.findViewById(R.id.home_insurance);
        // Coverage reads 1 of an original 100.
        assertTrue(Host.waitFor(() -> "1".equals(coverage.getCurrentNum()), 10000));
        assertEquals("100", coverage.getOriginalNum());
        // Inclusive count of days from the fixed start date to today, so the start day itself
        // counts as 1.
        long days = ChronoUnit.DAYS.between(LocalDate.parse("2025-01-01"), LocalDate.now()) + 1;
        assertEquals("1天", ((TextView) main.findViewById(R.id.currentDay)).getText().toString());
        assertEquals(days + "天", ((TextView) main.findViewById(R.id.originalDay)).getText().toString());
        HomeViewInsurance uses = main.findViewById(R.id.home_usecount);
        assertTrue(Host.waitFor(() -> "2".equals(uses.getCurrentNum()), 10000));
    }

    @Test
    public void theRebindPromptIsLoggedAndOnYesClearsTheDeviceAndOpensPairing() throws Exception {
        String uid = Host.login("13800030003");
        // The bound device's serial differs from the one answerPrompt expects in the prompt, which
        // is the case that raises the prompt.
        bindDevice("R7C0039999", "oldequipment");
        // A server use on the bound device, made before MainActivity starts its check.
        upload(uid, "R7C0039999", today + " 09:00:00");

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(homeTab(main) instanceof BmHomeFragment);
        // Passing null as previous lets the first dialog shown count as the prompt.
        Dialog no = answerPrompt(null, AlertDialog.BUTTON_NEGATIVE);
        // Answering no writes exactly one log entry and keeps the bound serial.
        assertTrue(Host.waitFor(() -> logs(uid).size() == 1, 10000));
        assertEquals("否", Db.s(logs(uid).get(0), "Type"));
        assertEquals("R7C0039999", prefs().getString("BM_SerialNumber", ""));
        assertTrue(get("api/Insurance/ShowInsuranceMessage?userId=" + uid).contains("\"IsSuccess\":false"));

        // a later use on the other device asks again when the home tab is shown again
        upload(uid, "R7C0039999", today + " 09:40:00");
        RadioGroup tabs = main.findViewById(R.id.tab_menu);
        tabs.check(R.id.rbtuandui);
        tabs.check(R.id.rbshouye);
        // Passing the earlier dialog makes answerPrompt wait for a newly shown one.
        answerPrompt(no, AlertDialog.BUTTON_POSITIVE);
        Intent[] next = new Intent[1];
        // nextStarted consumes Intents while polling, so any screen started before the pairing
        // screen is skipped.
        assertTrue(Host.waitFor(() -> (next[0] = Host.nextStarted()) != null
                && next[0].getComponent().getClassName().equals(BmBlueToothActivity.class.getName()), 10000));
        // After yes, the second log entry is recorded and both the equipment number and the saved
        // serial are empty.
        assertEquals("是", Db.s(logs(uid).get(1), "Type"));
        assertEquals("", EquipmentUtil.getNowUseEquipmentNo(app));
        assertEquals("", prefs().getString("BM_SerialNumber", ""));
    }

    @Test
    public void anOlderAppDownloadsTheUpdateAndOffersItsInstall() throws Exception {
        Host.login("13800030004");
        // A lower version name than the server's makes the update check offer a download.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // as on a phone, the public Download folder lies in the external storage (FileProvider's external-path)
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());

        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Host.waitFor(() -> "检测到新版本，是否立即更新？".equals(dialogMessage()), 10000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download posts notification id 1 with the download-complete title.
        assertTrue(Host.waitFor(() -> shadowOf(notes).getNotification(1) != null && "新版本下载完成".equals(
                shadowOf(notes).getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString()), 10000));
        Intent install = null;
        // Drains every started Intent and keeps the last ACTION_VIEW one, which is the install
        // request.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) install = i;
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.example.biomobie.apkprovider", install.getData().getAuthority());
        // Exactly one non-empty .apk must have been written to the Download folder.
        File[] apks = downloads.listFiles((d, name) -> name.endsWith(".apk"));
        assertEquals(1, apks.length);
        assertTrue(apks[0].length() > 0);
    }

    @Test
    public void theAboutScreenShowsTheVersionAndThatItIsTheLatest() throws Exception {
        // No login is needed; the about screen shows the version name and asks the server when its
        // button is tapped.
        Activity about = Robolectric.buildActivity(BmAboutActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.banben)).getText().toString());

        about.findViewById(R.id.about_jianchagengxin).performClick();
        assertTrue(Host.waitFor(() -> "当前已是最新版本".equals(dialogMessage()), 10000));
    }

    // ---- helpers ----

    private static Object homeTab(Activity main) {
        // Tab 0 of the pager adapter holds whichever home fragment MainActivity chose.
        return ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter()).getItem(0);
    }

    /** A bound R7 in slot one, as the pairing leaves it. */
    private void bindDevice(String serial, String kind) {
        // Fills slot one with an address, serial, expiry and course count, then marks that slot as
        // the device in use.
        prefs().edit().putString("BlueToothAddress", "00:11:22:33:44:55").putString("BM_SerialNumber", serial)
                .putString("BM_ExpirationTime", "2030-12-31").putInt("BM_NumberOfCourse", 6)
                .putString("nowuseequipment", "equipmentkindone").putString("equipmentkindone", kind).commit();
    }

    /** Uploads use records with the body the home screens send (TOServiceFromSQlite). */
    private static void upload(String uid, String serial, String... times) throws Exception {
        // Date and LockingTime are the moment of the upload, while PeriodTreatmentTime carries
        // each use's own time.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonArray list = new JsonArray();
        for (String time : times) {
            JsonObject use = new JsonObject();
            use.addProperty("UserId", uid);
            use.addProperty("Date", now);
            use.addProperty("SerialNumber", serial);
            use.addProperty("PeriodTreatmentTime", time);
            use.addProperty("LockingTime", now);
            list.add(use);
        }
        JsonObject body = new JsonObject();
        body.add("AddLifenuclearDayDataModelList", list);
        HttpURLConnection c = (HttpURLConnection) new URL(BasUrl.BASURL + "api/LifeNucleardayData/AddLifeNucleardayData").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // The request body is written and closed before the answer is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The upload must report success, or the test stops here.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"IsSuccess\":true"));
    }

    /** Waits for the re-bind prompt (a new dialog after the previous one), checks it names the insured R7, answers. */
    private static Dialog answerPrompt(Dialog previous, int button) throws Exception {
        // Compares dialog identity with the previous one, and requires a shown dialog that has a
        // message view.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != previous && dialogMessage() != null, 10000));
        // The prompt must name the insured device R7C0030003, not the bound serial.
        assertTrue(dialogMessage().contains("R7C0030003"));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(button).performClick();
        return prompt;
    }

    /** The message of the dialog shown last while it shows, else null. */
    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A missing or dismissed dialog yields null, as does one without the standard message
        // view.
        TextView message = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static java.util.List<JsonObject> logs(String uid) {
        return Db.where("insuranceLogs", o -> Db.s(o, "UserId").equals(uid));
    }

    private static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BasUrl.BASURL + path).openConnection();
        // getInputStream throws on an HTTP error status, so a failed request ends the test with
        // that exception.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Object field(Object o, String name) {
        try {
            // getDeclaredField searches only the runtime class itself, not its superclasses. Any
            // reflection failure becomes an AssertionError.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private SharedPreferences prefs() {
        // The same preferences file that the app and login use to store the user id and device
        // state.
        return app.getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
    }
}
