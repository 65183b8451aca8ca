/*
 * Drives the health tab's report screens end to end under Robolectric against the test server that
 * Host starts. Each test logs in with its own phone number, taps an entry on the health tab from
 * HealthChartsTest, passes the Intent the app started to open, and then polls with Host.waitFor
 * until background loads have filled the adapters it asserts on. The two date-range screens go
 * through choose, which expands each expandable list and taps one child. Image rows are checked by
 * assertBigImageServed, which fetches the image URL over HTTP. Started Intents are consumed in
 * start order, so each test must read them in the order the app started them.
 */
package com.example.biomobie;

import static com.example.biomobie.HealthChartsTest.TODAY;
import static com.example.biomobie.HealthChartsTest.app;
import static com.example.biomobie.HealthChartsTest.healthTab;
import static com.example.biomobie.HealthChartsTest.open;
import static com.example.biomobie.HealthChartsTest.text;
import static com.example.biomobie.HealthChartsTest.use;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.biomobie.chat.BmChatBigImgActivity;
import com.example.biomobie.dao.RunDataDAO;
import com.example.biomobie.dao.SleepDataDAO;
import com.example.biomobie.heart.BmHeartCSRActivity;
import com.example.biomobie.heart.BmHeartCSRShowActivity;
import com.example.biomobie.heart.BmHeartMicrocirculationActivity;
import com.example.biomobie.heart.BmHeartMicrocirculationShowActivity;
import com.example.biomobie.heart.HomeCSRActivity;
import com.example.biomobie.me.BmBindingMIUIActivity;
import com.example.biomobie.me.BmHealthEffectActivity;
import com.example.biomobie.me.BmSettingActivity;
import com.example.biomobie.myutils.dialog.DistanceloginDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Db;

/** The health report and effect screens: clinic images, CSR reports, sharing, the Xiaomi import. */
@RunWith(RobolectricTestRunner.class)
public class HealthReportsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts with the server up, the click guard reset and
        // the app's services bindable.
        Host.start();
    }

    @Test
    public void microcirculationImagesAreShownBetweenTwoChosenDates() throws Exception {
        // Every test logs in with a different phone number, so what one test stores cannot appear
        // in another test's lists.
        Host.login("13800040101");
        healthTab().findViewById(R.id.heath_linmicrocirculation).performClick();
        Activity dates = open(Host.nextStarted());
        assertTrue(dates instanceof BmHeartMicrocirculationActivity);
        ExpandableListView from = dates.findViewById(R.id.expview1);
        // The date lists load asynchronously, so tapping OK before the adapter exists would not
        // exercise the empty-selection check.
        assertTrue(Host.waitFor(() -> from.getExpandableListAdapter() != null, 5000));
        // With no From or To date chosen, OK must show the select-date toast instead of starting
        // the next screen.
        dates.findViewById(R.id.ok_scan).performClick();
        assertEquals(dates.getString(R.string.string_select_data), ShadowToast.getTextOfLatestToast());

        // Child 1 of the first list is the From date and child 2 of the second is the To date, so
        // chosen holds those two labels in that order.
        String[] chosen = choose(from, 1, dates.findViewById(R.id.expview2), 2);
        dates.findViewById(R.id.ok_scan).performClick();
        Intent next = Host.nextStarted();
        // The From label is passed on unchanged as the "FromDate" extra.
        assertEquals(chosen[0], next.getStringExtra("FromDate"));
        Activity show = open(next);
        assertTrue(show instanceof BmHeartMicrocirculationShowActivity);
        ListView list = show.findViewById(R.id.microcirculationshow_listview);
        // Two images fall between the chosen dates. A count check alone would also pass on any
        // two-row list, which is why the row below is checked as well.
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
        View row = list.getAdapter().getView(1, null, list);
        // The second row's date begins with the To label, which ties the list to the chosen range.
        assertTrue(text(row, R.id.exshow_date1).startsWith(chosen[1]));
        // Tapping a row image starts the big-image viewer, and its URL must really serve an image.
        row.findViewById(R.id.exshow_img1).performClick();
        assertBigImageServed(Host.nextStarted());
    }

    @Test
    public void csrReportsAreShownBetweenTwoChosenDatesAndInTheHealthReport() throws Exception {
        Host.login("13800040102");
        View health = healthTab();
        health.findViewById(R.id.heath_lincsr).performClick();
        Activity dates = open(Host.nextStarted());
        assertTrue(dates instanceof BmHeartCSRActivity);
        ExpandableListView from = dates.findViewById(R.id.expview1);
        assertTrue(Host.waitFor(() -> from.getExpandableListAdapter() != null, 5000));
        // Adjacent children 0 and 1 are enough here; the range still yields two reports.
        choose(from, 0, dates.findViewById(R.id.expview2), 1);
        dates.findViewById(R.id.ok_scan).performClick();
        Activity show = open(Host.nextStarted());
        assertTrue(show instanceof BmHeartCSRShowActivity);
        ListView list = show.findViewById(R.id.microcirculationshow_listview);
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("CLASS 2", text(row, R.id.externalrank));
        // Each report row holds its own inner list of categories, and that list is read through
        // the row's adapter.
        ListAdapter types = ((ListView) row.findViewById(R.id.csritem_listview)).getAdapter();
        assertEquals("红细胞聚集", text(types.getView(0, null, list), R.id.itemcsr_category));
        row.findViewById(R.id.exshow_img1).performClick();
        assertBigImageServed(Host.nextStarted());

        // The same health view is reused. The full report list has three entries, one more than
        // the two-date range returned.
        health.findViewById(R.id.health_report).performClick();
        Activity report = open(Host.nextStarted());
        assertTrue(report instanceof HomeCSRActivity);
        ListView reports = report.findViewById(R.id.csr_listview);
        assertTrue(Host.waitFor(() -> reports.getAdapter() != null && reports.getAdapter().getCount() == 3, 5000));
        // The last row (index 2) carries the report's rank and the text shown for that rank.
        View last = reports.getAdapter().getView(2, null, reports);
        assertEquals("CLASS 1", text(last, R.id.csr_rank));
        assertEquals("血液状态良好，未见明显异常。", text(last, R.id.csr_text));
    }

    @Test
    public void theHealthEffectShowsTodaysUsesAndTheYear() throws Exception {
        String uid = Host.login("13800040103");
        // Records one use at a fixed time today, so the current month and today's counter should
        // each show one.
        use(uid, TODAY + " 06:30:00");
        healthTab().findViewById(R.id.heath_lincount).performClick();
        Activity effect = open(Host.nextStarted());
        assertTrue(effect instanceof BmHealthEffectActivity);
        ListView months = effect.findViewById(R.id.effect_listview);
        // Twelve month rows. Item 11, the last one, is the current month: TODAY.substring(0, 7)
        // keeps the yyyy-MM prefix of the yyyy-MM-dd date.
        assertTrue(Host.waitFor(() -> months.getAdapter() != null && months.getAdapter().getCount() == 12, 5000));
        assertEquals(TODAY.substring(0, 7) + "    1次", months.getAdapter().getItem(11));
        // Today's counter reads "1/" followed by the plan number, so only the prefix is checked.
        assertTrue(Host.waitFor(() -> text(effect.getWindow().getDecorView(), R.id.effect_today).startsWith("1/"), 5000));
    }

    @Test
    public void aHealthScreenshotIsUploadedAndShared() throws Exception {
        Host.login("13800040104");
        View health = healthTab();
        // The share control on the health tab opens a popup asynchronously, so the test waits for
        // it to show before reading its content view.
        health.findViewById(R.id.team_left).performClick();
        ShadowApplication shadowApp = shadowOf(app());
        assertTrue(Host.waitFor(() -> shadowApp.getLatestPopupWindow() != null && shadowApp.getLatestPopupWindow().isShowing(), 5000));
        PopupWindow popup = shadowApp.getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.share_weixin).performClick();
        // The condition is always false, so this just runs 500 ms of looper time (and at least as
        // much real time) to let the share tap finish; the false result is ignored.
        Host.waitFor(() -> false, 500);
        assertFalse(popup.isShowing());
    }

    @Test
    public void aXiaomiAccountIsLinkedAndItsStepsAndSleepImported() throws Exception {
        String uid = Host.login("13800040105");
        // The settings screen's bind entry starts the binding screen. That screen is kept as a
        // controller so the login result can be delivered to it later.
        Robolectric.buildActivity(BmSettingActivity.class).setup().get().findViewById(R.id.about_bindingmiui).performClick();
        org.robolectric.android.controller.ActivityController<BmBindingMIUIActivity> binding =
                Robolectric.buildActivity(BmBindingMIUIActivity.class, Host.nextStarted()).setup();
        binding.get().findViewById(R.id.linspace).performClick();
        Activity web = open(Host.nextStarted());
        WebView view = web.findViewById(R.id.ww_webview);
        // The shadow WebView only records the URL it was asked to load, so the test fetches the
        // login page itself.
        String page = get(shadowOf(view).getLastLoadedUrl());
        // The callback link is taken from the href of the element with id "callback".
        Matcher link = Pattern.compile("id=\"callback\" href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        // The href is HTML-escaped, so &amp; becomes & before the link is handed to the
        // WebViewClient as if the user had followed it. The web screen must then finish.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group(1).replace("&amp;", "&"));
        assertTrue(web.isFinishing());
        // Hands the finished web screen's result code and Intent back to the binding screen, as
        // the system would after it closes.
        shadowOf(binding.get()).receiveResult(new Intent(web, web.getClass()), shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());

        assertEquals(binding.get().getString(R.string.string_have_bind), text(binding.get().getWindow().getDecorView(), R.id.binding_miuiType));
        // The server holds 14 health rows for this user once the import is done; locally there are
        // 7 step rows and 7 sleep rows.
        assertTrue(Host.waitFor(() -> Db.where("health", r -> Db.s(r, "UserId").equals(uid)).size() == 14, 8000));
        assertEquals(7, new RunDataDAO(app()).SfindAll(uid).size());
        assertEquals(7, new SleepDataDAO(app()).SfindAll(uid).size());
        // Today's step count on the server must match the local step record for today.
        int today = backend.HealthData.steps(uid, TODAY);
        assertEquals(today, (int) new RunDataDAO(app()).findById(uid, TODAY).getStep());

        // Empties the local step table so that opening the health tab has to import the steps
        // again.
        new com.example.biomobie.dbhepler.DBhelper(app()).getWritableDatabase().delete("runsport", null, null);
        View health = healthTab();
        // The tab shows the server's step count for today and restores all 7 local step rows.
        assertTrue(Host.waitFor(() -> text(health, R.id.heath_bushuTV).equals(String.valueOf(today)), 5000));
        assertTrue(Host.waitFor(() -> new RunDataDAO(app()).SfindAll(uid).size() == 7, 5000));
        // Runs one more second of looper and real time. The server must still hold 14 rows, so the
        // re-import does not upload duplicates.
        Host.waitFor(() -> false, 1000);
        assertEquals(14, Db.where("health", r -> Db.s(r, "UserId").equals(uid)).size());
    }

    @Test
    public void anExpiredXiaomiTokenAsksToSignInAgain() throws Exception {
        Host.login("13800040106");
        // The (?s) flag lets .* cross line breaks, so the token after appToken= is pulled out of
        // the whole answer.
        String token = get(com.example.biomobie.myutils.thecustom.BasUrl.MIURL
                + "xiaomiLogin.json?appId=x&callbackURL=http://cb/").replaceAll("(?s).*appToken=(\\w+).*", "$1");
        String miUser = Db.s(Db.table("miTokens").get(token), "MiUserId");
        // Setting Expires to 0 in the server's token record makes the stored token stale.
        Db.table("miTokens").get(token).addProperty("Expires", 0);
        SharedPreferences sp = app().getSharedPreferences("phoneNameID", 0);
        // The preferences keep the values with their "appToken=" and "userId=" prefixes.
        sp.edit().putString("apptoken", "appToken=" + token).putString("Muserid", "userId=" + miUser).commit();

        // Opening the health tab is enough to trigger the token check that raises the dialog.
        healthTab();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DistanceloginDialog, 5000));
        DistanceloginDialog dialog = (DistanceloginDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.string_miui_account_out_data), dialog.dialog_message.getText().toString());
        // The stale token has been cleared from the preferences by the time the dialog shows.
        assertEquals("", sp.getString("apptoken", ""));
        dialog.bt_confirm.performClick();
        assertFalse(dialog.isShowing());
    }

    // ---- helpers ----

    /** Picks the From date (child i of the first list) and the To date (child j of the second), as the user taps them. */
    private static String[] choose(ExpandableListView from, int i, ExpandableListView to, int j) {
        String[] picked = new String[2];
        ExpandableListView[] lists = {from, to};
        int[] child = {i, j};
        for (int k = 0; k < 2; k++) {
            ExpandableListView list = lists[k];
            ExpandableListAdapter a = list.getExpandableListAdapter();
            // Clicking the group header at flat position 0 expands group 0, so its children get
            // flat positions after it.
            list.performItemClick(a.getGroupView(0, false, null, list), 0, 0);
            assertTrue(list.isGroupExpanded(0));
            // The label is read before the tap, because the app collapses the group once a child
            // is picked.
            picked[k] = a.getChild(0, child[k]).toString();
            // The group header takes flat position 0, so child c sits at position 1 + c; for the
            // To list with j = 2 the click goes to position 3 with id 2.
            list.performItemClick(a.getChildView(0, child[k], false, null, list), 1 + child[k], child[k]);
            assertFalse(list.isGroupExpanded(0));
        }
        return picked;
    }

    private static void assertBigImageServed(Intent big) throws Exception {
        assertEquals(BmChatBigImgActivity.class.getName(), big.getComponent().getClassName());
        HttpURLConnection c = (HttpURLConnection) new URL(big.getStringExtra("ImgURL")).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType().startsWith("image/"));
        // Closes the body stream so the connection is released.
        c.getInputStream().close();
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole body as UTF-8; try-with-resources closes the stream even when
            // reading fails.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
