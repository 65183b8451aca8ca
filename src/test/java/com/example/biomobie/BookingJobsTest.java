/*
 * Robolectric tests of the booking tab and the booking forms, run against the test backend, whose
 * booking records the tests read and edit through Db. Bookings are seeded through the same HTTP
 * endpoint the form posts to. Their stored records are then changed to act out what a centre does,
 * such as checking a booking in. The tab is reached by clicking the main tab bar, and rows are
 * read from the pull-to-refresh list's adapter. Form rows that open a sub-screen are answered by
 * building the started activity, filling it and returning its result to the form. Waits whose
 * condition never holds serve only as pauses.
 */
package com.example.biomobie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.biomobie.booking.BmAddBookingActivity;
import com.example.biomobie.booking.BmBookingYYNameActivity;
import com.example.biomobie.booking.BmUpdateBookingActivity;
import com.example.biomobie.dao.BmMyInfoDAO;
import com.example.biomobie.fragmentview.BmBookingMainFragment;
import com.example.biomobie.myutils.thecustom.BasUrl;
import com.example.biomobie.po.BmMyInfo;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.Db;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** My bookings by status, adding, changing and cancelling a booking. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {
    /**
     * Computed once when the class loads, so a run that crosses midnight still uses the day
     * computed then.
     */
    private static final Calendar TOMORROW = Calendar.getInstance();
    static {
        TOMORROW.add(Calendar.DAY_OF_MONTH, 1);
    }
    /**
     * The same day as text, in the yyyy-MM-dd form that the form shows and the stored records are
     * compared with.
     */
    private static final String DAY = new SimpleDateFormat("yyyy-MM-dd").format(TOMORROW.getTime());

    /**
     * Set by openBookingTab and later used to pause and resume that same MainActivity; it is null
     * until that method runs.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void myBookingsAreListedByStatusAndPullingRefreshes() throws Exception {
        String uid = Host.login("13800050001");
        // Four people are booked in periods 1 to 4. The third is marked checked in and the fourth
        // is cancelled through the API, which leaves two upcoming bookings.
        book(uid, "张一", "13800050101", "1", "1");
        book(uid, "李二", "13800050102", "1", "2");
        record(book(uid, "王三", "13800050103", "1", "3")).addProperty("BookingStatus", 3); // the centre checks them in
        // The cancel request uses the id that book returns for the fourth booking.
        post("api/Booking/CancelBooking", "application/json",
                "{\"UserId\":\"" + uid + "\",\"BookingId\":\"" + book(uid, "赵四", "13800050104", "1", "4") + "\"}");

        View tab = openBookingTab();
        // The default tab lists only the two bookings still at status 1, in either order.
        assertTrue(Host.waitFor(() -> rows(tab).size() == 2 && rows(tab).containsAll(List.of("张一", "李二")), 10000));
        ListView shown = ((PullToRefreshListView) tab.findViewById(R.id.booking_listView)).getRefreshableView();
        main.pause().resume(); // coming back reloads: the list hears at once that its rows went
        // This is read before any wait. A mismatch would mean the adapter changed without the
        // ListView being told.
        assertEquals(shown.getAdapter().getCount(), shown.getCount());
        assertTrue(Host.waitFor(() -> rows(tab).size() == 2, 10000));
        tab.findViewById(R.id.booking_daojian).performClick();
        // The checked-in tab shows only the booking whose stored status was set to 3.
        assertTrue(Host.waitFor(() -> rows(tab).equals(List.of("王三")), 10000));
        pullDownWhileTheServerFails(tab);
        tab.findViewById(R.id.booking_bcancel).performClick();
        assertTrue(Host.waitFor(() -> rows(tab).equals(List.of("赵四")), 10000));
        pullDownWhileTheServerFails(tab);

        tab.findViewById(R.id.booking_suss).performClick();
        assertTrue(Host.waitFor(() -> rows(tab).size() == 2, 10000));
        pullDownWhileTheServerFails(tab);
        // This booking is added behind the screen's back. It can appear only after a pull that
        // succeeds, which shows the pull reloads from the server.
        book(uid, "孙五", "13800050105", "1", "5");
        pullDown(tab.findViewById(R.id.booking_listView));
        assertTrue(Host.waitFor(() -> rows(tab).contains("孙五"), 10000));
    }

    @Test
    public void aBookingForMyselfIsMadeThroughTheFormAndListed() throws Exception {
        String uid = Host.login("13800050002");
        View tab = openBookingTab();
        // The header's add button starts the form. Its intent is captured and the form is built
        // only after the profile edit below, so the prefill reads the changed birthday.
        tab.findViewById(R.id.main_btright).performClick();
        Intent next = Host.nextStarted();
        BmMyInfoDAO profile = new BmMyInfoDAO(tab.getContext());
        BmMyInfo me = profile.findById(uid);
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -30);
        born.add(Calendar.DAY_OF_MONTH, 1); // thirty tomorrow
        // With the birthday one day short of thirty years, the form must show 29. A plain
        // difference of years would give 30.
        me.setBirthday(born.getTime());
        profile.Update(me);
        Activity form = Robolectric.buildActivity(BmAddBookingActivity.class, next).setup().get();
        assertEquals("13800050002", text(form, R.id.tvbyuyue_phone)); // prefilled from my profile
        assertEquals("29", text(form, R.id.tvbyuyue_age));

        chooseDayAndPeriod(form, "14:00-15:00");
        answer(form, R.id.byuyue_centdain, center -> pickCenter(center, "广州天河健康中心"));
        // The name and age entered here replace the prefilled ones, and the saved record must
        // carry the entered values.
        answer(form, R.id.byuyue_name, s -> type(s, R.id.up_nick_nickname, "陈小明", R.id.right));
        answer(form, R.id.byuyue_age, s -> type(s, R.id.up_nick_nickname, "45", R.id.right));
        answer(form, R.id.byuyue_note, s -> type(s, R.id.et_note, "请安排上午", R.id.note_btok));
        Host.waitFor(() -> false, 600);
        form.findViewById(R.id.tvright).performClick();
        assertTrue(Host.waitFor(form::isFinishing, 10000));

        // The saved record is checked field by field in one joined string, including the booking
        // source and status 1.
        JsonObject b = Db.first("bookings", o -> Db.s(o, "UserId").equals(uid));
        assertEquals("陈小明|13800050002|45|广州天河健康中心|" + DAY + "|14:00-15:00|请安排上午|本人预约|1",
                String.join("|", Db.s(b, "BookingName"), Db.s(b, "MobilephoneNumber"), Db.s(b, "Age"),
                        Db.s(b, "CenterTypeName"), Db.s(b, "BookingDate"), Db.s(b, "bookingperiodtimes"),
                        Db.s(b, "BookingRemark"), Db.s(b, "BookingSourceName"), Db.s(b, "BookingStatus")));
        // Resuming reloads the tab, which must then list only the new booking.
        main.pause().resume();
        assertTrue(Host.waitFor(() -> rows(tab).equals(List.of("陈小明")), 10000));
    }

    @Test
    public void aCheckedInBookingIsBookedAgainFromItsTab() throws Exception {
        String uid = Host.login("13800050006");
        // The booking-again button in the checked-in tab must start the form prefilled with the
        // old booking's name, phone and the age 40 that book sends.
        record(book(uid, "冯九", "13800050109", "4", "1")).addProperty("BookingStatus", 3);
        View tab = openBookingTab();
        tab.findViewById(R.id.booking_daojian).performClick();
        assertTrue(Host.waitFor(() -> rows(tab).equals(List.of("冯九")), 10000));
        row(tab, 0).findViewById(R.id.item_booking_btagain).performClick();
        Intent next = Host.nextStarted();
        Activity form = Robolectric.buildActivity(BmAddBookingActivity.class, next).setup().get();
        assertEquals("冯九 13800050109 40", text(form, R.id.tvbyuyue_name) + " " + text(form, R.id.tvbyuyue_phone)
                + " " + text(form, R.id.tvbyuyue_age));

        chooseDayAndPeriod(form, "11:00-12:00");
        answer(form, R.id.byuyue_centdain, center -> pickCenter(center, "上海浦东健康中心"));
        Host.waitFor(() -> false, 600);
        form.findViewById(R.id.tvright).performClick();
        assertTrue(Host.waitFor(form::isFinishing, 10000));
        // The new booking is found as this user's only one at status 1, because the original is
        // now at 3.
        JsonObject again = Db.first("bookings", o -> Db.s(o, "UserId").equals(uid) && Db.s(o, "BookingStatus").equals("1"));
        assertEquals("冯九|13800050109|上海浦东健康中心|11:00-12:00", String.join("|", Db.s(again, "BookingName"),
                Db.s(again, "MobilephoneNumber"), Db.s(again, "CenterTypeName"), Db.s(again, "bookingperiodtimes")));
    }

    @Test
    public void theFormRefusesMissingFieldsAndTheServerASecondBookingOfOnePersonInASlot() throws Exception {
        String uid = Host.login("13800050003");
        // An existing booking for 周六, in period 6 at centre 3. The form below picks the same
        // person, day, slot and centre through the screens, so the server must refuse it as a
        // duplicate.
        book(uid, "周六", "13800050106", "3", "6");
        Activity form = Robolectric.buildActivity(BmAddBookingActivity.class).setup().get();
        Host.waitFor(() -> false, 600);
        // Submitted with nothing chosen; the date is the first field the form checks.
        form.findViewById(R.id.tvright).performClick();
        assertEquals("请选择预约日期", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.byuyue_name).performClick();
        Intent next = Host.nextStarted();
        Activity name = Robolectric.buildActivity(BmBookingYYNameActivity.class, next).setup().get();
        // A name of only spaces counts as empty, and the name screen must stay open.
        type(name, R.id.up_nick_nickname, "  ", R.id.right);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());

        // For someone else: their name and phone are asked, and I am the one who booked them.
        form.findViewById(R.id.tvbyuyue_other).performClick();
        // Switching to booking for someone else empties the patient's phone and moves my number to
        // the counsellor field.
        assertEquals("", text(form, R.id.tvbyuyue_phone));
        assertEquals("13800050003", text(form, R.id.tvbyuyue_counselor_phone));
        chooseDayAndPeriod(form, "16:00-17:00");
        answer(form, R.id.byuyue_centdain, center -> pickCenter(center, "北京朝阳健康中心"));
        answer(form, R.id.byuyue_name, s -> type(s, R.id.up_nick_nickname, "周六", R.id.right));
        answer(form, R.id.byuyue_phone, s -> type(s, R.id.up_nick_nickname, "13800050106", R.id.right));
        Host.waitFor(() -> false, 600);
        form.findViewById(R.id.tvright).performClick();
        // The refusal arrives as a toast. The form stays open and the user still has only the one
        // booking.
        assertTrue(Host.waitFor(() -> "该时间段已有此人的预约".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(form.isFinishing());
        assertEquals(1, Db.where("bookings", o -> Db.s(o, "UserId").equals(uid)).size());
    }

    @Test
    public void aBookingIsChangedThroughItsUpdateScreen() throws Exception {
        String uid = Host.login("13800050004");
        String id = book(uid, "吴七", "13800050107", "1", "1");
        View tab = openBookingTab();
        assertTrue(Host.waitFor(() -> rows(tab).size() == 1, 10000));
        // The update button on the only row starts the update screen, prefilled from booking
        // centre 1.
        row(tab, 0).findViewById(R.id.item_booking_btupdate).performClick();
        Intent next = Host.nextStarted();
        Activity form = Robolectric.buildActivity(BmUpdateBookingActivity.class, next).setup().get();
        assertEquals("深圳福田健康中心", text(form, R.id.tvbyuyue_centdain));

        // The centre list must preselect the current centre at position 0 before another one is
        // picked.
        answer(form, R.id.byuyue_centdain, center -> {
            ListView list = center.findViewById(R.id.center_listview);
            assertTrue(Host.waitFor(() -> list.getCheckedItemPosition() == 0, 10000)); // the current centre
            pickCenter(center, "上海浦东健康中心");
        });
        answer(form, R.id.byuyue_note, s -> type(s, R.id.et_note, "改到浦东", R.id.note_btok));
        form.findViewById(R.id.tvright).performClick();
        assertTrue(Host.waitFor(() -> "修改预约成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The screen finishes as soon as the success toast shows, with no extra wait.
        assertTrue(form.isFinishing());
        JsonObject b = record(id);
        // Only the centre and the note change; the name and status 1 are kept.
        assertEquals("上海浦东健康中心|改到浦东|吴七|1", String.join("|", Db.s(b, "CenterTypeName"),
                Db.s(b, "BookingRemark"), Db.s(b, "BookingName"), Db.s(b, "BookingStatus")));
    }

    @Test
    public void aCancelledBookingMovesToTheCancelledTab() throws Exception {
        String uid = Host.login("13800050005");
        String id = book(uid, "郑八", "13800050108", "2", "2");
        View tab = openBookingTab();
        assertTrue(Host.waitFor(() -> rows(tab).size() == 1, 10000));
        row(tab, 0).findViewById(R.id.item_booking_btcancel).performClick();
        // The cancel button opens a confirmation dialog, taken as the latest dialog the shadow
        // recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要取消此预约吗？", ((TextView) dialog.findViewById(R.id.tvmesage)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();

        assertTrue(Host.waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The stored status must now be 2, which the cancelled tab lists.
        assertEquals("2", Db.s(record(id), "BookingStatus"));
        // Read without waiting: the upcoming list is already empty by the time the success toast
        // shows.
        assertEquals(List.of(), rows(tab));
        tab.findViewById(R.id.booking_bcancel).performClick();
        assertTrue(Host.waitFor(() -> rows(tab).equals(List.of("郑八")), 10000));

        // a cancel the server refuses is told, not shown as done
        String late = book(uid, "钱七", "13800050110", "2", "3");
        tab.findViewById(R.id.booking_suss).performClick();
        assertTrue(Host.waitFor(() -> rows(tab).equals(List.of("钱七")), 10000));
        record(late).addProperty("BookingStatus", 3); // the centre checks it in meanwhile
        row(tab, 0).findViewById(R.id.item_booking_btcancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The server refuses because the record was moved to status 3, and the refusal is shown as
        // a toast.
        assertTrue(Host.waitFor(() -> "已到店的预约不能取消".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    // ---- helpers ----

    /** Opens MainActivity on its booking tab, as the tab bar does; the booking fragment's view. */
    private View openBookingTab() throws Exception {
        // Builds a new MainActivity and keeps its controller in main. A fragment view is accepted
        // only once it contains the booking list.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rbyuyue).performClick();
        View[] tab = new View[1];
        assertTrue(Host.waitFor(() -> {
            for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof BmBookingMainFragment && f.getView() != null
                        && f.getView().findViewById(R.id.booking_listView) != null) tab[0] = f.getView();
            }
            return tab[0] != null;
        }, 10000));
        return tab[0];
    }

    /** The booker names the list shows. */
    private static List<String> rows(View tab) {
        List<String> names = new ArrayList<>();
        // A null adapter gives an empty result. Header rows, which lack the name view, are
        // skipped.
        ListView list = ((PullToRefreshListView) tab.findViewById(R.id.booking_listView)).getRefreshableView();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            TextView name = a.getView(i, null, list).findViewById(R.id.item_booking_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private static View row(View tab, int index) {
        ListView list = ((PullToRefreshListView) tab.findViewById(R.id.booking_listView)).getRefreshableView();
        // The index is shifted past header views to reach data row index.
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    /** A finger pulling the list down from its top and letting go. */
    private static void pullDown(View list) {
        // The touch goes down at y 10, moves in 20-pixel steps from 30 to 990 and lifts at 1000,
        // all at x 100. Event times grow with y.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 1000; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 1000, 0));
    }

    /** A pull-down that the server fails: the failure is said, and the list agrees with its adapter. */
    private static void pullDownWhileTheServerFails(View tab) throws Exception {
        ListView shown = ((PullToRefreshListView) tab.findViewById(R.id.booking_listView)).getRefreshableView();
        // Clearing old toasts stops a stale identical message from passing the wait.
        ShadowToast.reset();
        // This route replaces the list request's handler, so the pull reaches a failing server.
        backend.Server.route("Booking/GetMyBookingRecordList", req -> null); // answered 404
        try {
            pullDown(tab.findViewById(R.id.booking_listView));
            assertTrue(Host.waitFor(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()), 10000));
            // After the failure, the ListView's count must still agree with its adapter.
            assertEquals(shown.getAdapter().getCount(), shown.getCount());
        } finally {
            // finally puts the booking routes back even when an assertion fails, so later steps
            // see a working server.
            backend.Booking.register();
        }
        Host.waitFor(() -> false, 600); // the list springs back
    }

    /** Clicks a row of a form, lets the screen it opens be filled, and hands its result back to the form. */
    private static void answer(Activity form, int row, Screen fill) throws Exception {
        form.findViewById(row).performClick();
        // The started intent's class is loaded by name, so one helper serves any sub-screen.
        Intent next = Host.nextStarted();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        fill.fill(screen);
        // The sub-screen must finish itself. Its result code and intent are then delivered to the
        // form as the reply to the intent that started it.
        assertTrue(screen.isFinishing());
        shadowOf(form).receiveResult(next, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * A functional interface that may throw checked exceptions, which Consumer does not allow.
     */
    private interface Screen {
        void fill(Activity screen) throws Exception;
    }

    private static void type(Activity screen, int field, String text, int ok) throws Exception {
        ((EditText) screen.findViewById(field)).setText(text);
        Host.waitFor(() -> false, 600); // the click guard
        screen.findViewById(ok).performClick();
    }

    private static void pickCenter(Activity center, String name) throws Exception {
        ListView list = center.findViewById(R.id.center_listview);
        // The centre list loads asynchronously, so it is polled until it has items. Then every
        // item whose value equals the name is clicked, with a null view.
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
        }
    }

    /** Tomorrow in the date picker, then the period in the period popup. */
    private static void chooseDayAndPeriod(Activity form, String period) throws Exception {
        form.findViewById(R.id.byuyue_time).performClick();
        // The latest dialog must be the date picker. It is set to tomorrow and confirmed with its
        // positive button.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(TOMORROW.get(Calendar.YEAR), TOMORROW.get(Calendar.MONTH), TOMORROW.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> DAY.equals(text(form, R.id.tvbyuyue_time)), 2000));

        View row = form.findViewById(R.id.byuyue_timedaun);
        // The period row only works once its click listener is attached, so the test waits for
        // that before tapping it.
        assertTrue(Host.waitFor(row::hasOnClickListeners, 10000));
        row.performClick();
        // The period choices sit in the application's latest popup window. Each checkbox whose
        // label matches is ticked before the confirm button is pressed.
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup times = popup.findViewById(R.id.kong_relayout);
        for (int i = 0; i < times.getChildCount(); i++) {
            View v = times.getChildAt(i);
            if (v instanceof CheckBox && ((CheckBox) v).getText().toString().equals(period)) v.performClick();
        }
        popup.findViewById(R.id.kong_ok).performClick();
        // Read at once: confirming the popup must write the period to the form synchronously.
        assertEquals(period, text(form, R.id.tvbyuyue_timedaun));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A booking for tomorrow made over HTTP the way the form sends it; its id. */
    private static String book(String uid, String name, String phone, String center, String period) throws Exception {
        // Names and sex are URL-encoded because they are not ASCII. The other values go in as they
        // are, and the age is always 40.
        String body = "UserId=" + uid + "&UserName=" + URLEncoder.encode(name, "UTF-8") + "&PhoneNo=" + phone
                + "&Sex=" + URLEncoder.encode("男", "UTF-8") + "&BookingCenter=" + center + "&BookingDate=" + DAY
                + "&BookingPeriodTime=" + period + "&Age=40";
        // The reply only has to contain "true" for the booking to count as accepted.
        assertTrue(post("api/Booking/AddBooking", "application/x-www-form-urlencoded", body).contains("true"));
        // The id is found by user, phone and status 1, so each test gives every upcoming booking
        // of a user its own phone.
        return Db.s(Db.first("bookings", o -> Db.s(o, "UserId").equals(uid) && Db.s(o, "MobilephoneNumber").equals(phone)
                && Db.s(o, "BookingStatus").equals("1")), "BookingID");
    }

    private static JsonObject record(String id) {
        // Returns the stored record itself. Tests edit it with addProperty to act out what a
        // centre does, and read it back to check the server's changes.
        return Db.first("bookings", o -> Db.s(o, "BookingID").equals(id));
    }

    private static String post(String path, String type, String body) throws Exception {
        Request request = new Request.Builder().url(BasUrl.BASURL + path)
                .post(RequestBody.create(MediaType.get(type), body)).build();
        // try-with-resources closes the response once its body has been read as a string.
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
