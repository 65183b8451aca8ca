/*
 * Robolectric tests that drive the app's health screens and check what they show for data seeded
 * in three ways: straight into the local DAOs, as use records inserted with Db, or as JSON posted
 * over HTTP to the backend. Each test logs in with its own phone number through Host, so its
 * records stay apart from the other tests' records. Tapping a row only records the started intent,
 * so the test fetches it from Host.nextStarted and builds that activity with open. Assertions read
 * list rows, chart points, toasts and stored rows, using Host.waitFor to poll work that finishes
 * asynchronously.
 */
package com.example.biomobie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.biomobie.dao.BmXLDAO;
import com.example.biomobie.dao.BmXYDAO;
import com.example.biomobie.dao.RunDataDAO;
import com.example.biomobie.dao.SleepDataDAO;
import com.example.biomobie.heart.BmHeartAddXLActivity;
import com.example.biomobie.heart.BmHeartAddXYActivity;
import com.example.biomobie.heart.BmHeartRateAndBloodPressureAndStepListActivity;
import com.example.biomobie.heart.BmHeartRunActivity;
import com.example.biomobie.heart.BmHeartSleepActivity;
import com.example.biomobie.heart.BmHeartTrendchartActivity;
import com.example.biomobie.heart.BmHeartXLActivity;
import com.example.biomobie.heart.BmHeartXYActivity;
import com.example.biomobie.po.BmBloodPressure;
import com.example.biomobie.po.BmHeartRate;
import com.example.biomobie.po.BmRunDataClass;
import com.example.biomobie.po.BmSleepDataClass;
import com.example.biomobie.po.Lifebox;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import backend.Db;

/** The day's health summary, the blood pressure, heart rate, step and sleep charts, the month lists, the trend. */
@RunWith(RobolectricTestRunner.class)
public class HealthChartsTest {

    /**
     * Computed once when the class loads, as the yyyy-MM-dd text the screens and list rows print;
     * daysAgo reads the clock again on every call.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() throws Exception {
        // Runs before every test.
        Host.start();
    }

    @Test
    public void theHealthTabShowsTheChosenDaysValues() throws Exception {
        String uid = Host.login("13800040001");
        Calendar c = Calendar.getInstance();
        // Picks a second day that stays in the current month: yesterday, or tomorrow when today is
        // the 1st (the 1st gives the 2nd, the 15th gives the 14th). dayTile only finds tiles of
        // the current month.
        c.add(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1);
        String other = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        // Every health value for the second day is saved locally; the sleep fields 300 and 90 are
        // expected to show as 6 hours and 30 minutes.
        new BmXYDAO(app()).save(new BmBloodPressure(uid, "2", 128, 82, other + " 08:00:00"));
        new BmXLDAO(app()).save(new BmHeartRate(uid, "2", 72, other + " 08:00:00"));
        new RunDataDAO(app()).save(new BmRunDataClass(uid, "9", other, 8000));
        new SleepDataDAO(app()).save(new BmSleepDataClass(uid, "9", other, 300, 90));
        // One use today and two on the other day, so the count tile reads 1 at first and 2 once
        // the other day is chosen.
        use(uid, TODAY + " 07:00:00");
        use(uid, other + " 07:00:00");
        use(uid, other + " 19:00:00");

        View health = healthTab();
        TextView count = health.findViewById(R.id.heath_countTV);
        // Today has no readings, so the blood pressure and step fields stay at 0.
        assertTrue(Host.waitFor(() -> "1".equals(count.getText().toString()), 5000));
        assertEquals("0", text(health, R.id.heath_GheartTV));
        assertEquals("0", text(health, R.id.heath_bushuTV));

        // Walks the calendar for the other day's tile, then pauses briefly so the tab can reload.
        click(dayTile(health.findViewById(R.id.calendarView), c.get(Calendar.DAY_OF_MONTH)));
        assertTrue(Host.waitFor(() -> "2".equals(count.getText().toString()), 5000));
        assertEquals("128", text(health, R.id.heath_GheartTV));
        assertEquals("82", text(health, R.id.heath_DheartTV));
        assertEquals("72", text(health, R.id.heath_heartTV));
        assertEquals("8000", text(health, R.id.heath_bushuTV));
        assertEquals("6", text(health, R.id.heath_sleepHTV));
        assertEquals("30", text(health, R.id.heath_sleepMTV));
    }

    @Test
    public void aBloodPressureIsEnteredAndShownByDayAndYear() throws Exception {
        String uid = Host.login("13800040002");
        // Tapping the row only records an intent; open builds the chart activity from it.
        healthTab().findViewById(R.id.heath_xueyaRelay).performClick();
        Activity chart = open(Host.nextStarted());
        assertTrue(chart instanceof BmHeartXYActivity);
        chart.findViewById(R.id.xy_right).performClick();
        Activity add = open(Host.nextStarted());
        assertTrue(add instanceof BmHeartAddXYActivity);
        // Systolic 135 and diastolic 85 are chosen by their displayed wheel text.
        pick(add, R.id.h_GHY, "135");
        pick(add, R.id.h_DHY, "85");
        add.findViewById(R.id.tvright).performClick();
        assertTrue(Host.waitFor(add::isFinishing, 5000));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // The backend row keeps the diastolic value in HealthDatavalue1 (85) and the systolic
        // value in HealthDatavalue2 (135).
        JsonObject stored = Db.first("health", r -> Db.s(r, "UserId").equals(uid) && Db.s(r, "Type").equals("bp"));
        assertEquals(85, stored.get("HealthDatavalue1").getAsInt());
        assertEquals(135, stored.get("HealthDatavalue2").getAsInt());
        assertEquals(135, (int) new BmXYDAO(app()).findAll(uid).get(0).getGxyValue());
        // lastYear keeps the month and day and lowers the year by one, so that reading falls
        // outside the day, week and month views.
        String before = daysAgo(1), lastYear = (Integer.parseInt(TODAY.substring(0, 4)) - 1) + TODAY.substring(4);
        new BmXYDAO(app()).save(new BmBloodPressure(uid, "2", 135, 85, before + " 08:00:00")); // read after today's: the last day, with a single reading
        new BmXYDAO(app()).save(new BmBloodPressure(uid, "2", 120, 80, lastYear + " 08:00:00")); // not the day shown

        // A new chart activity is built so it reads the readings saved after the first one.
        chart = Robolectric.buildActivity(BmHeartXYActivity.class).setup().get();
        lecho.lib.hellocharts.view.LineChartView day = chart.findViewById(R.id.chart);
        // Only today's reading appears as a point on the day chart.
        assertEquals(1, day.getLineChartData().getLines().get(0).getValues().size());
        ListView list = chart.findViewById(R.id.xy_listview);
        assertEquals(List.of(TODAY + " 135/85"), rows(list));
        // The week view adds yesterday's row to today's row.
        chart.findViewById(R.id.week).performClick();
        assertEquals(2, rows(list).size());
        chart.findViewById(R.id.month).performClick();
        // Yesterday counts in the month view only when it lies in the current month; on the 1st it
        // falls in the previous month, so only 1 row is left.
        assertEquals(before.startsWith(TODAY.substring(0, 7)) ? 2 : 1, rows(list).size());
        chart.findViewById(R.id.years).performClick();
        // The year view lists twelve monthly rows, and the last one is the current month. Both
        // readings this month are 135/85, so that row reads 135/85.
        assertTrue(Host.waitFor(() -> rows(list).size() == 12, 5000));
        assertEquals(TODAY.substring(0, 7) + " 135/85", rows(list).get(11));
    }

    @Test
    public void aBloodPressureWithoutBothValuesOrRefusedIsNotKept() throws Exception {
        String uid = Host.login("13800040003");
        Activity add = Robolectric.buildActivity(BmHeartAddXYActivity.class).setup().get();
        // Only the systolic value is set, so saving must not close the screen; the waitFor with a
        // condition that never holds is a one-second pause.
        pick(add, R.id.h_GHY, "90");
        add.findViewById(R.id.tvright).performClick();
        Host.waitFor(() -> false, 1000);
        assertFalse(add.isFinishing());

        // A diastolic 95 above systolic 90 is refused with a toast.
        pick(add, R.id.h_DHY, "95");
        add.findViewById(R.id.tvright).performClick();
        assertTrue(Host.waitFor(() -> "舒张压应低于收缩压".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(add.isFinishing());
        // Neither the local DAO nor the backend holds any row for this user after both refusals.
        assertTrue(new BmXYDAO(app()).findAll(uid).isEmpty());
        assertEquals(null, Db.first("health", r -> Db.s(r, "UserId").equals(uid)));
    }

    @Test
    public void aHeartRateIsEnteredAndShownByDayAndYear() throws Exception {
        String uid = Host.login("13800040004");
        healthTab().findViewById(R.id.heath_heartRelay).performClick();
        Activity chart = open(Host.nextStarted());
        assertTrue(chart instanceof BmHeartXLActivity);
        chart.findViewById(R.id.xl_right).performClick();
        Activity add = open(Host.nextStarted());
        assertTrue(add instanceof BmHeartAddXLActivity);
        pick(add, R.id.x_value_tv, "76");
        add.findViewById(R.id.tvright).performClick();
        assertTrue(Host.waitFor(add::isFinishing, 5000));

        JsonObject stored = Db.first("health", r -> Db.s(r, "UserId").equals(uid) && Db.s(r, "Type").equals("heart"));
        assertEquals(76, stored.get("HealthDatavalue1").getAsInt());
        assertEquals(76, (int) new BmXLDAO(app()).findAll(uid).get(0).getHealthDatavalue1());
        String before = daysAgo(1), lastYear = (Integer.parseInt(TODAY.substring(0, 4)) - 1) + TODAY.substring(4);
        new BmXLDAO(app()).save(new BmHeartRate(uid, "2", 70, before + " 08:00:00")); // the last day, one reading
        new BmXLDAO(app()).save(new BmHeartRate(uid, "2", 70, lastYear + " 08:00:00")); // not the day shown

        chart = Robolectric.buildActivity(BmHeartXLActivity.class).setup().get();
        lecho.lib.hellocharts.view.LineChartView day = chart.findViewById(R.id.chart);
        assertEquals(1, day.getLineChartData().getLines().get(0).getValues().size());
        // h_tv1 shows today's month and day, the text after the year.
        assertEquals(TODAY.substring(5), text(chart.getWindow().getDecorView(), R.id.h_tv1));
        ListView list = chart.findViewById(R.id.xl_listview);
        assertEquals(1, rows(list).size());
        // Only the value is checked; the row text is the failure message.
        assertTrue(rows(list).get(0), rows(list).get(0).endsWith(" 76"));
        chart.findViewById(R.id.week).performClick();
        assertEquals(2, rows(list).size());
        chart.findViewById(R.id.month).performClick();
        // As with blood pressure, yesterday counts in the month view only when it is in the
        // current month.
        assertEquals(before.startsWith(TODAY.substring(0, 7)) ? 2 : 1, rows(list).size());
        chart.findViewById(R.id.years).performClick();
        assertTrue(Host.waitFor(() -> rows(list).size() == 12, 5000));
        assertEquals(TODAY.substring(0, 7) + " 76", rows(list).get(11));
    }

    @Test
    public void stepsAreShownByDayWeekAndYearAndInTheMonthList() throws Exception {
        String uid = Host.login("13800040005");
        // Steps are posted to the backend: 6000 today and 4000 two days ago.
        post("api/HealthData/AddHealthDataStepnumber", uid, "Value", 6000, "Time", TODAY);
        post("api/HealthData/AddHealthDataStepnumber", uid, "Value", 4000, "Time", daysAgo(2));
        healthTab().findViewById(R.id.heath_bushuRelay).performClick();
        Activity chart = open(Host.nextStarted());
        assertTrue(chart instanceof BmHeartRunActivity);
        ListView list = chart.findViewById(R.id.run_listview);
        assertTrue(Host.waitFor(() -> rows(list).size() == 1, 5000));
        assertEquals(TODAY + " 6000", rows(list).get(0));
        chart.findViewById(R.id.week).performClick();
        // The week view holds both step days.
        assertTrue(Host.waitFor(() -> rows(list).size() == 2, 5000));
        chart.findViewById(R.id.years).performClick();
        assertTrue(Host.waitFor(() -> rows(list).size() == 12, 5000));
        // When both days fall in the current month the year row expects 5000, the mean of 6000 and
        // 4000. Otherwise only today's 6000 is in that month.
        assertEquals(TODAY.substring(0, 7) + " " + (TODAY.substring(0, 7).equals(daysAgo(2).substring(0, 7)) ? 5000 : 6000),
                rows(list).get(11));
    }

    @Test
    public void sleepIsShownByDayWeekAndYear() throws Exception {
        String uid = Host.login("13800040006");
        // The value is in seconds: 7 × 3600 + 20 × 60 = 26400 is expected as 7小时20分.
        post("api/HealthData/AddHealthDataSleep", uid, "Value", 7 * 3600 + 20 * 60, "Time", TODAY);
        // Forty days back is always in an earlier month, so the month view and the current month's
        // year row hold only today.
        post("api/HealthData/AddHealthDataSleep", uid, "Value", 6 * 3600, "Time", daysAgo(40));
        healthTab().findViewById(R.id.heath_sleepRelay).performClick();
        Activity chart = open(Host.nextStarted());
        assertTrue(chart instanceof BmHeartSleepActivity);
        ListView list = chart.findViewById(R.id.sleep_listview);
        assertTrue(Host.waitFor(() -> rows(list).size() == 1, 5000));
        assertEquals(TODAY + " 7小时20分", rows(list).get(0));
        chart.findViewById(R.id.month).performClick();
        assertTrue(Host.waitFor(() -> rows(list).size() == 1, 5000));
        chart.findViewById(R.id.years).performClick();
        assertTrue(Host.waitFor(() -> rows(list).size() == 12, 5000));
        assertEquals(TODAY.substring(0, 7) + " 7小时20分", rows(list).get(11));
        lecho.lib.hellocharts.view.ColumnChartView bars = chart.findViewById(R.id.chart);
        assertTrue(Host.waitFor(() -> bars.getVisibility() == View.VISIBLE, 5000));
        // The bar is in hours: 7 + 20/60 ≈ 7.33, compared within 0.01.
        assertEquals(7 + 20 / 60f, bars.getColumnChartData().getColumns().get(11).getValues().get(0).getValue(), 0.01);
    }

    @Test
    public void theMonthListsShowEachKindOfRecord() throws Exception {
        String uid = Host.login("13800040007");
        // One record of each kind for today, all posted to the backend.
        post("api/HealthData/AddHealthDataBloodPressure", uid, "MinValue", 80, "MaxValue", 125, "Time", TODAY + " 08:00:00");
        post("api/HealthData/AddHealthDataHeartRate", uid, "Value", 66, "Time", TODAY + " 08:05:00");
        post("api/HealthData/AddHealthDataStepnumber", uid, "Value", 3000, "Time", TODAY);
        post("api/HealthData/AddHealthDataSleep", uid, "Value", 8 * 3600, "Time", TODAY);
        // The list button opens the month list screen with the title extra xy_tag.
        Robolectric.buildActivity(BmHeartXYActivity.class).setup().get().findViewById(R.id.xy_list).performClick();
        Intent first = Host.nextStarted();
        assertEquals("xy_tag", first.getStringExtra("title"));
        // Each title tag with the value its single row must end with. Blood pressure prints as
        // systolic/diastolic, and 8 × 3600 seconds of sleep prints as 8小时0分.
        String[][] expected = {{"xy_tag", "125/80"}, {"xl_tag", "66"}, {"run_tag", "3000"}, {"sleep_tag", "8小时0分"}};
        for (String[] kind : expected) {
            // The same target is reused with a different title extra to open each kind's list.
            Activity screen = open(new Intent(first).putExtra("title", kind[0]));
            ListView list = screen.findViewById(R.id.blood_listview);
            assertTrue(kind[0], Host.waitFor(() -> rows(list).size() == 1, 5000));
            assertTrue(kind[0] + rows(list), rows(list).get(0).startsWith(TODAY) && rows(list).get(0).endsWith(" " + kind[1]));
            // h_tv1 shows the current year and month.
            assertEquals(TODAY.substring(0, 7), text(screen.getWindow().getDecorView(), R.id.h_tv1));
        }

        // Sixty-two days back always falls at least one calendar month earlier, so the row only
        // shows after that month is picked.
        String earlier = daysAgo(62);
        post("api/HealthData/AddHealthDataBloodPressure", uid, "MinValue", 70, "MaxValue", 110, "Time", earlier + " 09:00:00");
        Activity screen = open(first);
        ListView list = screen.findViewById(R.id.blood_listview);
        screen.findViewById(R.id.blood_list_date).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, hence the minus one; day 15 is any day inside that
        // month.
        picker.updateDate(Integer.parseInt(earlier.substring(0, 4)), Integer.parseInt(earlier.substring(5, 7)) - 1, 15);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, the list holds only that month's reading, as 110/70.
        assertTrue(Host.waitFor(() -> rows(list).equals(List.of(earlier + " 110/70")), 5000));
        assertEquals(earlier.substring(0, 4) + "年" + earlier.substring(5, 7) + "月", text(screen.getWindow().getDecorView(), R.id.blood_list_month));
    }

    @Test
    public void theTrendComparesTwelveMonthsOfUsesWithHealthValues() throws Exception {
        String uid = Host.login("13800040008");
        // Two uses today give the use line its value of 2 for the current month.
        use(uid, TODAY + " 07:00:00");
        use(uid, TODAY + " 08:00:00");
        new BmXYDAO(app()).save(new BmBloodPressure(uid, "2", 140, 90, TODAY + " 08:00:00"));
        post("api/HealthData/AddHealthDataSleep", uid, "Value", 6 * 3600, "Time", TODAY);
        healthTab().findViewById(R.id.team_rightmyteam).performClick();
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda store the intent, since it cannot assign a local
        // variable. The intent is polled for because the trend screen may start after asynchronous
        // work.
        assertTrue(Host.waitFor(() -> (next[0] = Host.nextStarted()) != null, 5000));
        Activity trend = open(next[0]);
        assertTrue(trend instanceof BmHeartTrendchartActivity);
        // year_right shows the current year and month.
        assertEquals(TODAY.substring(0, 7), text(trend.getWindow().getDecorView(), R.id.year_right));
        lecho.lib.hellocharts.view.LineChartView chart = trend.findViewById(R.id.chart);
        // The chart is ready once all five lines exist.
        assertTrue(Host.waitFor(() -> chart.getLineChartData().getLines().size() == 5, 5000));
        List<lecho.lib.hellocharts.model.Line> lines = chart.getLineChartData().getLines();
        assertEquals(140f, lines.get(0).getValues().get(11).getY(), 0);
        assertEquals(2f, lines.get(3).getValues().get(11).getY(), 0);
        assertEquals(360f, lines.get(4).getValues().get(11).getY(), 0);
        // The use line has one point for each of the twelve months.
        assertEquals(12, lines.get(3).getValues().size());
    }

    // ---- helpers ----

    static android.app.Application app() {
        // The application context the DAOs are built with.
        return RuntimeEnvironment.getApplication();
    }

    /** MainActivity with the health tab chosen; its page. */
    static View healthTab() throws Exception {
        // The health radio button switches tabs. The 300 ms pause lets the fragment create its
        // view before the fragment list is searched.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbheath).performClick();
        Host.waitFor(() -> false, 300);
        View page = null;
        // Returns null when no BmHealthFragment is attached; callers then fail on the first
        // findViewById.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.example.biomobie.fragmentview.BmHealthFragment) page = f.getView();
        }
        // Drains intents started while MainActivity was built, so the next Host.nextStarted
        // returns only the one a test triggers.
        while (Host.nextStarted() != null) { }
        return page;
    }

    /**
     * The intent needs an explicit component, whose class name is loaded here. The intent is
     * passed to the builder so extras such as title reach the activity.
     */
    static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static String text(View root, int id) {
        // Each id given must belong to a TextView, or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Each row of a list as "date value". */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // A list with no adapter yet gives an empty result, so size checks inside waitFor keep
        // polling until data arrives.
        if (list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated afresh with no view to reuse. Every list checked here must have
            // itemxl_date and itemxl_value in its row layout.
            View row = list.getAdapter().getView(i, null, list);
            out.add(text(row, R.id.itemxl_date) + " " + text(row, R.id.itemxl_value));
        }
        return out;
    }

    /** Opens a row's wheel, turns it to the value and confirms. */
    static void pick(Activity screen, int row, String value) throws Exception {
        screen.findViewById(row).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        NumberPicker picker = wheel.findViewById(R.id.wheel_option_picker);
        // The value must appear in the picker's displayed values; the position of that text is
        // passed to setValue.
        picker.setValue(java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(value));
        wheel.findViewById(R.id.wheel_option_ok).performClick();
    }

    static void click(View v) throws Exception {
        v.performClick();
        // Pauses 300 ms so work posted by the click can run before assertions.
        Host.waitFor(() -> false, 300);
    }

    /** The calendar's tile of a day of the shown month. */
    static View dayTile(View view, int day) throws Exception {
        // Tiles are matched by class simple name and read through reflection. A tile matches only
        // when its day equals the requested day and its month equals the current Calendar.MONTH.
        if (view.getClass().getSimpleName().equals("DayView")) {
            java.lang.reflect.Method m = view.getClass().getMethod("getDate");
            m.setAccessible(true);
            Object date = m.invoke(view);
            Calendar now = Calendar.getInstance();
            int d = (int) date.getClass().getMethod("getDay").invoke(date);
            int mo = (int) date.getClass().getMethod("getMonth").invoke(date);
            return d == day && mo == now.get(Calendar.MONTH) ? view : null;
        }
        // Depth-first over the children. The first match wins, and null comes back when no tile
        // matches, so the caller's click would fail.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = dayTile(((ViewGroup) view).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** An R7 use the device uploaded (the server's use records). */
    static void use(String uid, String time) {
        // One use record on the backend with the same time in all three time fields, under a fixed
        // serial number.
        Db.insert("useRecords", "U", Db.obj("UserId", uid, "SerialNumber", "R7TEST", "PeriodTreatmentTime", time,
                "Date", time, "LockingTime", time));
    }

    static String daysAgo(int n) {
        // Reads the clock on every call and steps back n days; crossing a month or year boundary
        // is handled by Calendar.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -n);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Posts a JSON body {UserId, Source:"1", ...} to the backend, as the app's Mi sync does. */
    static void post(String path, String uid, Object... kv) throws Exception {
        // kv alternates keys and values, for example "Value", 6000, "Time", TODAY.
        JsonObject body = Db.obj(kv);
        // Added after kv, so these overwrite any UserId or Source passed in kv.
        body.addProperty("UserId", uid);
        body.addProperty("Source", "1");
        HttpURLConnection c = (HttpURLConnection) new URL(com.example.biomobie.myutils.thecustom.BasUrl.BASURL + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test. The response stream is then closed to end the
        // exchange.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }
}
