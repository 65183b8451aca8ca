/*
 * Checks that an insured member sees, for one insurance project, which days met the project's
 * daily R7 use standard. The test uploads use records for today, two days ago and three days ago
 * to the backend. It then walks from the Me tab of Main to the insurance list and on to one
 * project, building each screen from the intent the previous screen started. It checks the project
 * status labels, today's banner, the last-week rows and two month views. In the month views, one
 * lists every day and one lists only the days that missed the standard. `rows` reduces each list
 * to plain "UseTime ISAchieve NumberOfUse" strings so the assertions can compare whole days.
 */
package com.example.biomobie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.biomobie.insurance.activity.InsuranceActivity;
import com.example.biomobie.insurance.activity.InsuranceListActivity;
import com.example.biomobie.insurance.bean.InsuranceBean;
import com.example.biomobie.insurance.bean.R7DataModelListBean;
import com.example.biomobie.myutils.thecustom.BasUrl;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** My insurance projects, and whether my R7 use met the daily standard. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceJobsTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void myProjectsShowWhichDaysMetTheDailyStandard() throws Exception {
        // `uid` is the user id from the login; each record uploaded below is stamped with it.
        String uid = Host.login("13900000002"); // the seeded insurance member, insured R7 R7A0000002, 2 uses a day
        // The three days are chosen to land on both sides of the 2-a-day standard: `reached` gets
        // two uses, `missed` gets one, and today gets two, so today's banner reads as met.
        String today = day(0), reached = day(-2), missed = day(-3);
        upload(uid, today + " 07:01:00", today + " 07:31:00", reached + " 07:02:00", reached + " 20:02:00", missed + " 07:03:00");

        // Main is built after the login, so it starts as the logged-in member; clicking `rbwode`
        // switches it to the tab holding `me_insurance`.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbwode).performClick();
        assertTrue(Host.waitFor(() -> main.findViewById(R.id.me_insurance) != null, 10000));
        main.findViewById(R.id.me_insurance).performClick();
        // `Host.nextStarted()` hands back the intent the click started, and the next screen is
        // built from that intent so it gets the same extras as on a device.
        Intent next = Host.nextStarted();
        assertEquals(InsuranceListActivity.class.getName(), next.getComponent().getClassName());
        Activity projects = Robolectric.buildActivity(InsuranceListActivity.class, next).setup().get();
        // The pull-to-refresh widget wraps the real `ListView`, and its header and footer views
        // are counted in the adapter, so they are subtracted here.
        ListView list = ((PullToRefreshListView) projects.findViewById(R.id.insurance_listview)).getRefreshableView();
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2, 10000));
        // Adapter positions start after the header views, so `first` is the position of the first
        // project, not 0.
        int first = list.getHeaderViewsCount();
        assertEquals("R7健康保障计划", ((InsuranceBean) list.getAdapter().getItem(first)).getProjectName());
        // `getView` with a null convert view binds a fresh row, which lets the status label be
        // read without the row being on screen.
        assertEquals("有效", ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.insurance_status)).getText());
        assertEquals("结束", ((TextView) list.getAdapter().getView(first + 1, null, list).findViewById(R.id.insurance_status)).getText());

        // The click passes an adapter position, which already includes the header offset.
        list.performItemClick(null, first, first);
        next = Host.nextStarted();
        Activity project = Robolectric.buildActivity(InsuranceActivity.class, next).setup().get();
        assertTrue(Host.waitFor(() -> "今日治疗已达标!".equals(text(project, R.id.today_use)), 10000));
        assertEquals("R7A0000002", text(project, R.id.r7_seri));
        ListView days = ((PullToRefreshListView) project.findViewById(R.id.lv)).getRefreshableView();
        assertTrue(Host.waitFor(() -> rows(days).size() == 7, 10000)); // the last week
        // In the expected rows the middle number is the met flag and the last one is the use
        // count, so `reached + " 1 2"` means two uses and met, and `missed + " 0 1"` means one use
        // and not met.
        assertTrue(rows(days).containsAll(List.of(reached + " 1 2", missed + " 0 1")));

        // This takes the "yyyy-MM" prefix of the missed day, so the month view opened is the one
        // holding that day even when it falls in the month before today.
        String month = missed.substring(0, 7);
        project.findViewById(R.id.select_year_layout).performClick();
        openMonth(days, month);
        // Requiring more than three rows separates the whole-month list from the week view, which
        // held only 7 rows and was loaded before.
        assertTrue(Host.waitFor(() -> rows(days).contains(missed + " 0 1") && rows(days).size() > 3, 10000)); // every day
        project.findViewById(R.id.select_unfinish_layout).performClick();
        openMonth(days, month);
        assertTrue(Host.waitFor(() -> rows(days).contains(missed + " 0 1"), 10000)); // the missed days only
        // A met row has " 1 " between its date and count, as in "d 1 2". An unmet row such as "d 0
        // 1" ends in " 1" with no space after it, so it does not match this check.
        assertTrue(rows(days).stream().noneMatch(r -> r.contains(" 1 ")));
    }

    /** Waits for the month's row in a list of months and opens it. */
    private static void openMonth(ListView list, String month) throws Exception {
        // The month list loads asynchronously, so the test waits for the row before it searches
        // for the row's index.
        assertTrue(Host.waitFor(() -> rows(list).stream().anyMatch(r -> r.startsWith(month + " ")), 10000));
        int row = 0;
        while (!rows(list).get(row).startsWith(month + " ")) row++;
        // `row` counts only `R7DataModelListBean` items, so the header count is added back to turn
        // it into an adapter position.
        list.performItemClick(null, row + list.getHeaderViewsCount(), row);
    }

    /** The list's rows as "UseTime ISAchieve NumberOfUse". */
    private static List<String> rows(ListView list) {
        // Only items of type `R7DataModelListBean` become rows; headers and other items are
        // skipped.
        List<String> rows = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // A list with no adapter yet yields an empty result, which lets callers poll before the
        // first load.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof R7DataModelListBean) {
                R7DataModelListBean b = (R7DataModelListBean) a.getItem(i);
                rows.add(b.getUseTime() + " " + b.isISAchieve() + " " + b.getNumberOfUse());
            }
        }
        return rows;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        // `Calendar.add` carries across month and year ends, so an offset of -3 near the first of
        // a month gives a day in the previous month.
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** R7 use records uploaded the way the app does (LifeNucleardayData/AddLifeNucleardayData, Volley JSON). */
    private static void upload(String uid, String... times) throws Exception {
        // `now` fills both `Date` and `LockingTime` on every record, so only `PeriodTreatmentTime`
        // differs between the uploaded uses.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        StringBuilder items = new StringBuilder();
        for (String t : times) {
            // The comma goes in only once `items` already holds a record, so two times give
            // "{…},{…}" with no leading or trailing comma.
            items.append(items.length() == 0 ? "" : ",").append("{\"UserId\":\"").append(uid).append("\",\"Date\":\"")
                    .append(now).append("\",\"SerialNumber\":\"R7A0000002\",\"PeriodTreatmentTime\":\"").append(t)
                    .append("\",\"LockingTime\":\"").append(now).append("\"}");
        }
        // The request goes to the backend base URL the app itself uses, with every record in one
        // `AddLifenuclearDayDataModelList` array.
        Request request = new Request.Builder().url(BasUrl.BASURL + "api/LifeNucleardayData/AddLifeNucleardayData")
                .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                        "{\"AddLifenuclearDayDataModelList\":[" + items + "]}")).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            // The backend's success answer is taken to contain "true"; the try-with-resources
            // closes the response after its body is read.
            assertTrue(response.body().string().contains("true"));
        }
    }
}
