/*
 * Drives the settings, logout, alarm-clock and about screens under Robolectric and checks both the
 * screens and what they persist: backend records through Db and UserAccount, local tables through
 * the DAOs, shared preferences and the alarms set with AlarmManager. Screens that another screen
 * starts are taken from Host.nextStarted() and rebuilt from that same intent by open(), so each
 * step must consume the start it expects before the next step looks. Pop-up content is read
 * through popup(), which returns the latest PopupWindow, so a pop-up is used right after the click
 * that opened it. Clocks are added through the real add screen by addClock(), which spins the time
 * wheels, picks the bell and label, and saves.
 */
package com.example.biomobie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.byl.datepicker.wheelview.WheelView;
import com.example.biomobie.dao.BmChatMsgDAO;
import com.example.biomobie.dao.BmClockDAO;
import com.example.biomobie.dao.BmMyInfoDAO;
import com.example.biomobie.me.BmAboutActivity;
import com.example.biomobie.me.BmAboutFanKuiActivity;
import com.example.biomobie.me.BmSettingActivity;
import com.example.biomobie.me.clock.BmAddClockActivity;
import com.example.biomobie.me.clock.BmAddClockLabelActivity;
import com.example.biomobie.me.clock.BmClockActivity;
import com.example.biomobie.me.clock.BmUpdateClockActivity;
import com.example.biomobie.me.clock.ClockAlarmActivity;
import com.example.biomobie.po.BmClock;
import com.example.biomobie.po.BmMassage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Date;
import java.util.List;

import backend.Db;
import backend.UserAccount;

/** Settings, log out, alarm clocks and their ringing, about (manual, feedback, version). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T open(Class<T> type) {
        // Takes the next pending start and fails unless it names this class, so a screen that
        // started something else first fails the test here rather than later.
        Intent next = Host.nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Builds the screen from that same intent so its extras reach it, then runs it through
        // setup() to the resumed state.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static View popup() {
        // Reads the last PopupWindow shown anywhere in the app, so it must be the one the
        // preceding click opened.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView();
    }

    /** Drags a wheel up until it shows the item, slowly, as a finger would. */
    private static void spin(WheelView wheel, int item) {
        // Event times advance 1000 ms per step while the finger moves only 5 px, about 5 px per
        // second, so the wheel follows the finger instead of flinging past the item.
        long t = SystemClock.uptimeMillis();
        float y = 500;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Moves continue from y = 500 until getCurrentItem() reports the target, e.g. 30 for
        // minute 30.
        while (wheel.getCurrentItem() != item) {
            t += 1000;
            y -= 5;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        t += 1000;
        // The finger lifts where the item was reached, ending the gesture there.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void theFontSizeMessageSwitchAndChatCacheAreSet() throws Exception {
        String uid = Host.login("13800110064");
        // Login starts the main screen; that start is consumed so later open() calls see only the
        // starts this test causes.
        Host.nextStarted();
        // A stored chat message gives the cache clearing something to delete, checked empty below.
        new BmChatMsgDAO(app()).save(new BmMassage("B1", "n", "n", "", uid, "0", "你好", new Date(), 0));
        Activity settings = Robolectric.buildActivity(BmSettingActivity.class).setup().get();
        ToggleButton messages = settings.findViewById(R.id.setting_tbnewmssage);
        // The switch starts on; one click turns it off, and the test waits for the user's
        // NewmessageSet field on the backend to become "0".
        assertTrue(messages.isChecked());
        messages.performClick();
        assertTrue(Host.waitFor(() -> "0".equals(Db.s(UserAccount.user(uid), "NewmessageSet")), 10000));

        settings.findViewById(R.id.setting_stclean).performClick();
        // The toast is awaited before the chat table is read, so the check sees the finished
        // clearing.
        assertTrue(Host.waitFor(() -> "缓存清除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(new BmChatMsgDAO(app()).findAll().isEmpty());

        settings.findViewById(R.id.setting_sttextsize).performClick();
        // Choosing a size finishes this settings screen and starts a new one, which open() picks
        // up; the later checks read that new instance.
        popup().findViewById(R.id.stitem_big).performClick();
        assertTrue(settings.isFinishing());
        Activity restarted = open(BmSettingActivity.class);
        TextView shown = restarted.findViewById(R.id.setting_textsize);
        assertEquals("大", shown.getText().toString());
        // The pixel size under the big setting is kept to compare with the small one after the
        // second restart.
        float big = shown.getTextSize();
        restarted.findViewById(R.id.setting_sttextsize).performClick();
        popup().findViewById(R.id.stitem_small).performClick();
        shown = open(BmSettingActivity.class).findViewById(R.id.setting_textsize);
        assertEquals("小", shown.getText().toString());
        assertTrue(big > shown.getTextSize()); // the screen's texts follow the chosen size
    }

    @Test
    public void loggingOutForgetsTheUserAndGoesBackToTheStart() throws Exception {
        String uid = Host.login("13800110065");
        Host.nextStarted();
        Activity settings = Robolectric.buildActivity(BmSettingActivity.class).setup().get();
        settings.findViewById(R.id.button).performClick();
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it polled; the start may come only after the
        // backend answers, so it is polled for up to 10 s.
        assertTrue(Host.waitFor(() -> (next[0] = Host.nextStarted()) != null, 10000));
        assertEquals(StartTOActivity.class.getName(), next[0].getComponent().getClassName());
        // Logout is checked in three places: the backend record's Loginstatus is 0, the local
        // profile row is gone and the phoneNameID preference is empty.
        assertEquals(0, UserAccount.user(uid).get("Loginstatus").getAsInt());
        assertNull(new BmMyInfoDAO(app()).findById(uid));
        assertEquals("", settings.getSharedPreferences("phoneNameID", 0).getString("phoneNameID", ""));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aboutOpensTheManualTakesFeedbackAndChecksTheVersion() throws Exception {
        String uid = Host.login("13800110068");
        Host.nextStarted();
        Activity settings = Robolectric.buildActivity(BmSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_stabout).performClick();
        Activity about = open(BmAboutActivity.class);

        about.findViewById(R.id.about_usehands).performClick();
        // The manual opens as an ACTION_VIEW intent whose address lies under files/ of the address
        // in the BASURL system property.
        assertTrue(viewed().startsWith(System.getProperty("BASURL") + "files/"));

        about.findViewById(R.id.about_jianchagengxin).performClick();
        // The version check answers in a dialog that may appear only after the request, so the
        // test waits until it is showing before reading its message.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertEquals("当前已是最新版本",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        about.findViewById(R.id.about_yijianfankui).performClick();
        Activity feedback = open(BmAboutFanKuiActivity.class);
        ((EditText) feedback.findViewById(R.id.setting_about_yijiantext)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.setting_about_btok).performClick();
        // The toast and this user's feedbacks row are checked only once the screen is finishing.
        assertTrue(Host.waitFor(feedback::isFinishing, 10000));
        assertEquals("感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
        assertEquals("希望增加夜间模式", Db.s(Db.first("feedbacks", o -> Db.s(o, "UserId").equals(uid)), "Content"));

        // The dialog from the first check is kept so that, after the screen closes, the test can
        // see that no newer dialog replaced it.
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        about.findViewById(R.id.about_jianchagengxin).performClick();
        about.finish(); // left before the answer comes: no dialog for the closed screen
        // The condition never holds, so the pending check is given 2000 ms to answer.
        Host.settle(() -> false, 2000);
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void emptyOrOverlongFeedbackIsRefused() throws Exception {
        String uid = Host.login("13800110168");
        Activity feedback = Robolectric.buildActivity(BmAboutFanKuiActivity.class).setup().get();
        // The pause lets the tap pass the screen's click guard; the same pause precedes each later
        // tap.
        Host.waitFor(() -> false, 600);
        feedback.findViewById(R.id.setting_about_btok).performClick();
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.setting_about_yijiantext)).setText(new String(new char[501]).replace('\0', '长'));
        Host.waitFor(() -> false, 600);
        feedback.findViewById(R.id.setting_about_btok).performClick();
        // The refusal gives no awaited toast, so after 1500 ms the test checks that the screen
        // stayed open and nothing was stored.
        Host.waitFor(() -> false, 1500);
        assertFalse(feedback.isFinishing());
        assertNull(Db.first("feedbacks", o -> Db.s(o, "UserId").equals(uid)));
    }

    /** The address the app next opened in the browser (ACTION_VIEW). */
    static String viewed() throws InterruptedException {
        Intent[] view = new Intent[1];
        Host.waitFor(() -> {
            // Each poll consumes one started intent and drops any that is not ACTION_VIEW, so a
            // screen started before the browser is lost to later open() calls.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) view[0] = next;
            return view[0] != null;
        }, 10000);
        return view[0].getDataString();
    }

    /** Lays the list out as the screen shows it and taps a row. */
    static View clickRow(ListView list, int position) {
        // Without measure and layout the ListView has no child views and getChildAt would return
        // null; the width is fixed at 720 px and the height allowed up to 1280 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 1280);
        View row = list.getChildAt(position);
        // The position is passed as both position and id, as the list's item listener receives
        // them on a real tap.
        list.performItemClick(row, position, position);
        return row;
    }

    /** Adds a clock from the clock list: time, once or every day, the "follow system" bell, a label, then save. */
    private static BmAddClockActivity addClock(Activity clocks, int hour, int minute, String label, boolean daily) {
        clocks.findViewById(R.id.clock_add_tvright).performClick();
        BmAddClockActivity add = open(BmAddClockActivity.class);
        // The wheel with id mm takes the hour and ss the minute, e.g. 7 and 30 for 7:30.
        spin(add.findViewById(R.id.mm), hour);
        spin(add.findViewById(R.id.ss), minute);
        if (daily) {
            // Only a daily clock opens the repeat pop-up; otherwise the repeat choice stays as the
            // screen sets it.
            add.findViewById(R.id.addcolock_cflin).performClick();
            popup().findViewById(R.id.addclock_pop_day).performClick();
        }
        add.findViewById(R.id.addcolock_lingshenglin).performClick();
        // Row 0 of the bell list is picked; the clock test expects it stored as the bell 跟随系统.
        clickRow(popup().findViewById(R.id.addclock_pop_listview), 0);
        add.findViewById(R.id.addcolock_biaoqianlin).performClick();
        BmAddClockLabelActivity labelScreen = open(BmAddClockLabelActivity.class);
        ((EditText) labelScreen.findViewById(R.id.up_nick_nickname)).setText(label);
        labelScreen.findViewById(R.id.right).performClick();
        // Robolectric does not pass one built activity's result to another, so the label screen's
        // result code and intent are delivered to the add screen by hand before saving.
        shadowOf(add).receiveResult(new Intent(add, BmAddClockLabelActivity.class),
                shadowOf(labelScreen).getResultCode(), shadowOf(labelScreen).getResultIntent());
        // Save finishes the add screen on success; callers check isFinishing() on the returned
        // screen.
        add.findViewById(R.id.clock_add_tvright).performClick();
        return add;
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void clocksAreSetEditedSwitchedAndDeleted() throws Exception {
        Activity settings = Robolectric.buildActivity(BmSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_stclock).performClick();
        // The list is kept as a controller so pause().resume() can be called on it after edits,
        // before its adapter is read.
        ActivityController<BmClockActivity> list = Robolectric.buildActivity(BmClockActivity.class, Host.nextStarted()).setup();
        assertTrue(addClock(list.get(), 7, 30, "吃药", true).isFinishing());

        // 7:30 is stored under the id "730", the hour and minute run together.
        BmClock clock = new BmClockDAO(app()).findById("730");
        assertEquals("吃药", clock.getNote());
        assertEquals("跟随系统", clock.getBell());
        assertEquals(1, alarms().getScheduledAlarms().size());

        list.pause().resume();
        ListView rows = list.get().findViewById(R.id.clock_listview);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("07:30", ((TextView) row.findViewById(R.id.iteam_date)).getText().toString());
        // Tapping the row opens the edit screen, here left through its left button without saving.
        rows.performItemClick(row, 0, 0);
        open(BmUpdateClockActivity.class).findViewById(R.id.clock_add_tvleft).performClick();
        assertEquals(1, alarms().getScheduledAlarms().size()); // backing out of the edit keeps the alarm
        // The row's switch turns the clock off: its stored onoff becomes 0 and its alarm is
        // cancelled.
        row.findViewById(R.id.iteam_choose).performClick();
        assertEquals(0, (int) new BmClockDAO(app()).findById("730").getOnoff());
        assertEquals(0, alarms().getScheduledAlarms().size());

        rows.performItemClick(row, 0, 0);
        open(BmUpdateClockActivity.class).findViewById(R.id.clock_add_tvright).performClick(); // saved as it is
        // Saving the unchanged clock sets its alarm again; as a daily clock it repeats every
        // INTERVAL_DAY and its intent carries Time "07:30".
        ShadowAlarmManager.ScheduledAlarm daily = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        assertEquals("07:30", shadowOf(daily.operation).getSavedIntent().getStringExtra("Time"));

        rows.performItemClick(row, 0, 0);
        BmUpdateClockActivity edit = open(BmUpdateClockActivity.class);
        // Moving the hour to 8 changes HH but not the id, which stays "730", and the alarm is
        // replaced rather than joined by a second.
        spin(edit.findViewById(R.id.mm), 8);
        edit.findViewById(R.id.clock_add_tvright).performClick();
        assertEquals("8", new BmClockDAO(app()).findById("730").getHH());
        assertEquals(1, alarms().getScheduledAlarms().size());

        list.pause().resume();
        row = rows.getAdapter().getView(0, null, rows);
        assertEquals("08:30", ((TextView) row.findViewById(R.id.iteam_date)).getText().toString());
        // Deleting removes both the stored clock and its alarm.
        row.findViewById(R.id.fbutton_fcabcel).performClick();
        assertNull(new BmClockDAO(app()).findById("730"));
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void aSecondClockAtTheSameTimeIsRefused() throws Exception {
        Activity clocks = Robolectric.buildActivity(BmClockActivity.class).setup().get();
        addClock(clocks, 6, 15, "起床", false);
        // The same 6:15 again is refused with a toast and the add screen stays open.
        BmAddClockActivity again = addClock(clocks, 6, 15, "起床", false);
        assertEquals("该时间已添加闹钟", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertTrue(addClock(clocks, 1, 15, "吃药", false).isFinishing());
        // By the pattern seen here ("730" for 7:30), both 1:15 and 11:05 read "115"; the count of
        // 3 requires both clocks to be kept.
        assertTrue(addClock(clocks, 11, 5, "午休", false).isFinishing()); // not the same time as 1:15
        assertEquals(3, new BmClockDAO(app()).findAll().size());
    }

    @Test
    public void theAlarmRingsAndAOneOffClockSwitchesItselfOff() throws Exception {
        Activity clocks = Robolectric.buildActivity(BmClockActivity.class).setup().get();
        addClock(clocks, 5, 45, "晨练", false);
        // the device's default alarm sound
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        Settings.System.putString(app().getContentResolver(), Settings.System.ALARM_ALERT, sound.toString());
        // ShadowMediaPlayer needs MediaInfo for each data source it opens; this gives the sound
        // 60000 ms of length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), sound), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms().getScheduledAlarms();
        // The intent inside the pending intent is what the alarm would deliver, so building
        // ClockAlarmActivity with it acts as the alarm firing.
        Intent fired = shadowOf(set.get(0).operation).getSavedIntent();

        Activity alarm = Robolectric.buildActivity(ClockAlarmActivity.class, fired).setup().get();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("05:45", ((TextView) dialog.findViewById(R.id.dialog_simple_title)).getText().toString());
        assertEquals("晨练", ((TextView) dialog.findViewById(R.id.dialog_simple_message)).getText().toString());
        dialog.findViewById(R.id.dialog_simple_confirm).performClick();
        assertTrue(alarm.isFinishing());
        // Confirming a once clock switches it off: 5:45 is stored under "545" and its onoff
        // becomes 0.
        assertEquals(0, (int) new BmClockDAO(app()).findById("545").getOnoff());
    }
}
