/*
 * Drives the Me tab and the screens it opens: daily check-in points, profile editing, changing the
 * phone number, the use plan, device repair requests and inviting friends. Each test logs in its
 * own phone number, so the members' records stay apart in the shared backend store. The tests
 * build each screen from the intent the previous one started, then click and type as a user would.
 * They check the result in three places: the screen's text or toast, the backend records read
 * through `Db` and `UserAccount`, and sometimes the local copy in `BmMyInfoDAO`. The static
 * helpers search view trees, fill forms, and put a photo on the device and pick it, and
 * `withText`, `find` and `pickPicture` are package-visible.
 */
package com.example.biomobie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.biomobie.dao.BmMyInfoDAO;
import com.example.biomobie.me.BmEquipmentRepairGuide;
import com.example.biomobie.me.BmEquipmentRepairsActivity;
import com.example.biomobie.me.BmInviteFriendsActivity;
import com.example.biomobie.me.BmUsePlanActivity;
import com.example.biomobie.me.ShowPhotoEquRepairs;
import com.example.biomobie.myinfo.BmMyInfoActivity;
import com.example.biomobie.myinfo.BmUpdateCodeActivity;
import com.example.biomobie.myinfo.BmUpdateHobbyActivity;
import com.example.biomobie.myinfo.BmUpdateNameActivity;
import com.example.biomobie.myinfo.BmUpdateNickNameActivity;
import com.example.biomobie.myinfo.BmUpdatePhoneActivity;
import com.example.biomobie.team.teamscan.BmTeamScanAddressActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import backend.Db;
import backend.Sms;
import backend.UserAccount;

/** The Me tab and what it reaches: check-in, profile, phone, plan, repairs, inviting friends. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /** Logs in, opens Main and its Me tab as the app shows it. */
    private static Activity meTab(String phone) throws Exception {
        // The login starts a screen of its own; `nextStarted` takes that intent off the queue so
        // later calls see only the intents these tests cause.
        Host.login(phone);
        Host.nextStarted();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbwode).performClick();
        // A condition that never holds makes this call wait out its 300 ms, which gives the Me tab
        // time to load before the caller reads it.
        Host.waitFor(() -> false, 300);
        return main;
    }

    @Test
    public void theMePageShowsThePointsAndTheDailyCheckInAddsToThem() throws Exception {
        Activity main = meTab("13800110001");
        // The app keeps the logged-in user id under the "phoneNameID" key, and the empty default
        // yields "" when no one is stored.
        String uid = main.getSharedPreferences("phoneNameID", 0).getString("phoneNameID", "");
        TextView points = main.findViewById(R.id.me_TVintegral);
        Button checkIn = main.findViewById(R.id.me_BTintegral);
        // A new member starts at 0 points, so the 5 after check-in below comes from this single
        // check-in alone.
        assertTrue(Host.waitFor(() -> "0".equals(points.getText().toString()), 10000));
        assertEquals("13800110001", ((TextView) main.findViewById(R.id.me_phonenum)).getText().toString());

        checkIn.performClick();
        assertTrue(Host.waitFor(() -> "5".equals(points.getText().toString()), 10000));
        // The button is disabled after one check-in, and exactly one `checkins` record is
        // expected, so a second check-in on the same day is not offered.
        assertFalse(checkIn.isEnabled());
        assertEquals(1, Db.where("checkins", o -> Db.s(o, "UserId").equals(uid)).size());
        assertEquals(5, Db.where("integral", o -> Db.s(o, "UserId").equals(uid)).get(0).get("Integral").getAsInt());
    }

    @Test
    public void theProfileIsEditedFromMyInfo() throws Exception {
        Activity main = meTab("13800110062");
        String uid = main.getSharedPreferences("phoneNameID", 0).getString("phoneNameID", "");
        JsonObject user = UserAccount.user(uid);
        main.findViewById(R.id.me_showme).performClick();
        // The controller is kept so the screen can later be paused and resumed, which makes it
        // reload the edited values.
        ActivityController<BmMyInfoActivity> screen = Robolectric.buildActivity(BmMyInfoActivity.class, Host.nextStarted()).setup();
        BmMyInfoActivity info = screen.get();
        assertEquals("", ((TextView) info.findViewById(R.id.my_name)).getText().toString()); // never set: blank
        // The address shows its three empty parts joined by tabs, the same layout as "中国\t广东\t深圳"
        // after the region is chosen.
        assertEquals("\t\t", ((TextView) info.findViewById(R.id.my_address)).getText().toString());

        typeAndSave(info, R.id.my_linNickname, BmUpdateNickNameActivity.class, "小明");
        typeAndSave(info, R.id.my_linName, BmUpdateNameActivity.class, "王小明");
        // The nickname and name editors return without a result, so the test cycles the screen
        // through pause and resume to make it show the saved values.
        screen.pause().resume();
        assertEquals("小明", ((TextView) info.findViewById(R.id.my_nikname)).getText().toString());
        assertEquals("王小明", Db.s(user, "Name"));

        info.findViewById(R.id.my_linsex).performClick();
        SettingsJobsTest.popup().findViewById(R.id.upsex_nv).performClick();
        // The gender change is sent asynchronously, so the test polls the backend record instead
        // of asserting at once.
        assertTrue(Host.waitFor(() -> "女".equals(Db.s(user, "Gender")), 10000));

        info.findViewById(R.id.my_lindate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // `DatePickerDialog` months count from 0, so month 4 is shown and stored as "05".
        date.updateDate(1980, 4, 20);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> "1980-05-20".equals(((TextView) info.findViewById(R.id.my_birthday)).getText().toString()), 10000));
        assertEquals("1980-05-20", Db.s(user, "Birthday"));

        info.findViewById(R.id.my_linaddress).performClick();
        Activity region = Robolectric.buildActivity(BmTeamScanAddressActivity.class, Host.nextStarted()).setup().get();
        ListView places = region.findViewById(R.id.address_ListView);
        for (String place : new String[]{"中国", "广东", "深圳"}) {
            // Each tap loads the next level into the same list, so the test waits for the next
            // place name before it clicks.
            assertTrue(Host.waitFor(() -> places.getAdapter() != null && rowOf(places, place) >= 0, 10000));
            SettingsJobsTest.clickRow(places, rowOf(places, place));
        }
        // Choosing the last level finishes the region screen, which then holds its result intent
        // for the caller.
        assertTrue(region.isFinishing());
        // Robolectric does not pass a finished screen's result back by itself, so the region's
        // result intent is handed to My info by hand.
        shadowOf(info).receiveResult(new Intent(info, BmTeamScanAddressActivity.class), Activity.RESULT_OK,
                shadowOf(region).getResultIntent());
        // The backend stores the value "111" in `City`, while the local record checked two lines
        // below keeps the place name.
        assertTrue(Host.waitFor(() -> "111".equals(Db.s(user, "City")), 10000));
        assertEquals("中国\t广东\t深圳", ((TextView) info.findViewById(R.id.my_address)).getText().toString());
        assertTrue(Host.waitFor(() -> "深圳".equals(new BmMyInfoDAO(info).findById(uid).getCity()), 10000));

        info.findViewById(R.id.my_linhobby).performClick();
        Activity hobbies = Robolectric.buildActivity(BmUpdateHobbyActivity.class, Host.nextStarted()).setup().get();
        ViewGroup choices = hobbies.findViewById(R.id.hob_kong);
        // The hobby choices arrive from the network, and clicking children 0 and 2 is expected to
        // store "跑步" then "健走" in that order.
        assertTrue(Host.waitFor(() -> choices.getChildCount() == 9, 10000));
        choices.getChildAt(0).performClick();
        choices.getChildAt(2).performClick();
        // This short pause lets the two selections settle before the save button is pressed.
        Host.waitFor(() -> false, 600);
        hobbies.findViewById(R.id.tvright).performClick();
        assertTrue(Host.waitFor(hobbies::isFinishing, 10000));
        assertEquals("[\"跑步\",\"健走\"]", names(user.getAsJsonArray("Hobbies"), "HobbiesName"));

        info.findViewById(R.id.my_linfocus).performClick();
        View focus = SettingsJobsTest.popup();
        ((ViewGroup) focus.findViewById(R.id.kong_relayout)).getChildAt(3).performClick();
        focus.findViewById(R.id.kong_ok).performClick();
        assertTrue(Host.waitFor(() -> ((TextView) info.findViewById(R.id.my_follow)).getText().toString().contains("睡眠"), 10000));
        assertEquals("[\"睡眠\"]", names(user.getAsJsonArray("Focus"), "FocusName"));

        info.findViewById(R.id.my_updatehade).performClick();
        SettingsJobsTest.popup().findViewById(R.id.up_head_xaingce).performClick();
        pickPicture();
        // The uploaded head picture is stored as a URL under the backend base URL's "files/" path,
        // and the next check expects the local record to get the same value.
        assertTrue(Host.waitFor(() -> Db.s(user, "HeadPortrait").startsWith(System.getProperty("BASURL") + "files/"), 10000));
        assertTrue(Host.waitFor(() -> Db.s(user, "HeadPortrait").equals(new BmMyInfoDAO(info).findById(uid).getHeadPortrait()), 10000));
        ImageView head = info.findViewById(R.id.my_head);
        assertTrue(Host.waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap() != null
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 2, 10000)); // the 2 x 2 photo, not the placeholder

        info.findViewById(R.id.my_linrecode).performClick();
        Activity code = SettingsJobsTest.open(BmUpdateCodeActivity.class);
        assertEquals(uid, ((TextView) code.findViewById(R.id.update_code_id)).getText().toString());
        assertNotNull(((ImageView) code.findViewById(R.id.update_code_img)).getDrawable());
    }

    @Test
    public void anEmptyOrOverlongNicknameIsRefused() throws Exception {
        String uid = Host.login("13800110162");
        // The editor is built without an intent; it takes the member from the stored login.
        Activity edit = Robolectric.buildActivity(BmUpdateNickNameActivity.class).setup().get();
        EditText nickname = edit.findViewById(R.id.up_nick_nickname);
        // A single space counts as empty, so the save is refused with the empty-nickname toast.
        nickname.setText(" ");
        Host.waitFor(() -> false, 600);
        edit.findViewById(R.id.right).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        // This nickname is 21 characters long (two runs of ten plus one), and the save is expected
        // to be refused.
        nickname.setText("一二三四五六七八九十一二三四五六七八九十一");
        Host.waitFor(() -> false, 600);
        edit.findViewById(R.id.right).performClick();
        // The 1.5 s wait gives a wrongly accepted save time to finish the screen, so the checks
        // below show it stayed open.
        Host.waitFor(() -> false, 1500);
        assertFalse(edit.isFinishing());
        // "用户0162" is the nickname the new member started with, ending in the last four digits of
        // its phone number, and it is unchanged both on the backend and locally.
        assertEquals("用户0162", Db.s(UserAccount.user(uid), "NickName"));
        assertEquals("用户0162", new BmMyInfoDAO(edit).findById(uid).getNickName());
    }

    @Test
    public void thePhoneNumberIsChangedWithAnSmsCode() throws Exception {
        String uid = Host.login("13800110063");
        // The intent started by the login is dropped, so `SettingsJobsTest.open` finds the phone
        // screen's intent next.
        Host.nextStarted();
        ActivityController<BmMyInfoActivity> screen = Robolectric.buildActivity(BmMyInfoActivity.class).setup();
        screen.get().findViewById(R.id.my_linPhone).performClick();
        Activity change = SettingsJobsTest.open(BmUpdatePhoneActivity.class);
        sendCode(change, "13800110163");
        // `Sms.last` gives the most recent code sent to that area code and number, or null when
        // none was sent, so the code is typed in exactly as received.
        assertTrue(Host.waitFor(() -> Sms.last("86", "13800110163") != null, 10000));
        ((EditText) change.findViewById(R.id.binding_rcode)).setText(Sms.last("86", "13800110163"));
        Host.waitFor(() -> false, 600);
        change.findViewById(R.id.binding_ok).performClick();

        assertTrue(Host.waitFor(change::isFinishing, 10000));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800110163", Db.s(UserAccount.user(uid), "PhoneNO"));
        screen.pause().resume();
        assertEquals("13800110163", ((TextView) screen.get().findViewById(R.id.my_phone)).getText().toString());
    }

    @Test
    public void aPhoneChangeIsRefusedForAnEmptyTakenOrMismatchedNumberOrAWrongCode() throws Exception {
        Host.login("13800110264");
        // The stored id of the first member is removed so the second login starts fresh; the first
        // member exists only to own a number that is taken.
        RuntimeEnvironment.getApplication().getSharedPreferences("phoneNameID", 0).edit().remove("phoneNameID").commit();
        Host.waitFor(() -> false, 600);
        String uid = Host.login("13800110263");
        Activity change = Robolectric.buildActivity(BmUpdatePhoneActivity.class).setup().get();
        sendCode(change, "");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        sendCode(change, "13800110264"); // another member's number: no code is sent
        Host.waitFor(() -> false, 1000);
        // After the wait for the taken number, `Sms.last` still returns null, meaning no code was
        // sent to it.
        assertNull(Sms.last("86", "13800110264"));

        sendCode(change, "13800110363");
        assertTrue(Host.waitFor(() -> Sms.last("86", "13800110363") != null, 10000));
        ((EditText) change.findViewById(R.id.binding_phone)).setText("13800110463");
        Host.waitFor(() -> false, 600);
        change.findViewById(R.id.binding_ok).performClick();
        assertEquals("请保持手机号码的一致性", ShadowToast.getTextOfLatestToast());

        ((EditText) change.findViewById(R.id.binding_phone)).setText("13800110363");
        // The wrong code is built to differ from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        String wrong = Sms.last("86", "13800110363").equals("000000") ? "111111" : "000000";
        ((EditText) change.findViewById(R.id.binding_rcode)).setText(wrong);
        Host.waitFor(() -> false, 600);
        change.findViewById(R.id.binding_ok).performClick();
        assertTrue(Host.waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The failed attempts leave the member's stored number as it was at login.
        assertEquals("13800110263", Db.s(UserAccount.user(uid), "PhoneNO"));
    }

    /**
     * Sets the number, waits 600 ms so the field change takes effect, then taps "get code"; the
     * caller checks the outcome.
     */
    private static void sendCode(Activity change, String phone) throws Exception {
        ((EditText) change.findViewById(R.id.binding_phone)).setText(phone);
        Host.waitFor(() -> false, 600);
        change.findViewById(R.id.binding_getrcode).performClick();
    }

    @Test
    public void friendsAreInvitedWithAShareLink() throws Exception {
        Activity main = meTab("13800110071");
        main.findViewById(R.id.me_myinviteFriends).performClick();
        Activity invite = SettingsJobsTest.open(BmInviteFriendsActivity.class);
        invite.findViewById(R.id.invite_share).performClick();
        Host.waitFor(() -> false, 1000);
        // The share popup opens after a short delay, hence the wait before its WeChat button is
        // pressed.
        SettingsJobsTest.popup().findViewById(R.id.share_weixin).performClick();
        assertTrue(Host.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void theUsePlanIsShownWithItsTeachingVideos() throws Exception {
        Activity main = meTab("13800110069");
        main.findViewById(R.id.me_useplan).performClick();
        Activity plan = SettingsJobsTest.open(BmUsePlanActivity.class);
        TextView count = plan.findViewById(R.id.useplan_teview);
        // The plan screen loads its use count from the network, so the test waits for "6次" before
        // it checks the morning and evening choices.
        assertTrue(Host.waitFor(() -> "6次".equals(count.getText().toString()), 10000));
        assertTrue(((RadioButton) plan.findViewById(R.id.moing_A)).isChecked());
        assertFalse(((RadioButton) plan.findViewById(R.id.mind_B)).isChecked());
        plan.findViewById(R.id.useplan_R7).performClick();
        // Both the R7 guide and its video are expected to open a URL under the backend's "files/"
        // path, read back through `SettingsJobsTest.viewed()`.
        assertTrue(SettingsJobsTest.viewed().startsWith(System.getProperty("BASURL") + "files/"));
        plan.findViewById(R.id.useplan_R7viedio).performClick();
        assertTrue(SettingsJobsTest.viewed().startsWith(System.getProperty("BASURL") + "files/"));
    }

    @Test
    public void aRepairIsRequestedWithPhotos() throws Exception {
        Activity main = meTab("13800110070");
        String uid = main.getSharedPreferences("phoneNameID", 0).getString("phoneNameID", "");
        main.findViewById(R.id.equipment_repairs).performClick();
        Activity repair = SettingsJobsTest.open(BmEquipmentRepairsActivity.class);
        TextView type = repair.findViewById(R.id.repair_type);
        // The first repair type loads as the default; picking row 1 in the popup changes it to the
        // second type.
        assertTrue(Host.waitFor(() -> "设备无法开机".equals(type.getText().toString()), 10000));
        repair.findViewById(R.id.repair_layout).performClick();
        SettingsJobsTest.clickRow(SettingsJobsTest.popup().findViewById(R.id.list_item), 1);
        assertEquals("蓝牙无法连接", type.getText().toString());

        GridView photos = repair.findViewById(R.id.gridview);
        photos.performItemClick(null, 0, 0);
        SettingsJobsTest.popup().findViewById(R.id.up_head_xaingce).performClick();
        pickPicture();
        // After one picked photo the grid holds two cells, and position 0 then opens that photo in
        // the viewer.
        assertTrue(Host.waitFor(() -> photos.getAdapter().getCount() == 2, 10000));
        photos.performItemClick(null, 0, 0);
        assertTrue(SettingsJobsTest.open(ShowPhotoEquRepairs.class).getIntent().getStringExtra(ShowPhotoEquRepairs.URL_TAG).endsWith("photo.png"));
        repair.findViewById(R.id.right).performClick();
        // The right top-bar button opens the repair guide, and the repair form stays open
        // underneath for the submission below.
        SettingsJobsTest.open(BmEquipmentRepairGuide.class);

        fill(repair, "蓝牙连不上", "R7000123", "王小明", "13800110070", "深圳市南山区一号");
        repair.findViewById(R.id.commitBtn).performClick();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000));
        JsonObject stored = Db.first("repairs", o -> Db.s(o, "UserId").equals(uid));
        // The backend stores the chosen second type as the code "3" and keeps the one uploaded
        // photo in `ImgList`.
        assertEquals("3", Db.s(stored, "RepairType"));
        assertEquals("R7000123", Db.s(stored, "R7SerialNumber"));
        assertEquals(1, stored.getAsJsonArray("ImgList").size());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The confirmation dialog quotes the new repair's stored `ID`, which ties the shown number
        // to the saved record.
        assertTrue(message.getText().toString().contains(Db.s(stored, "ID")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(repair::isFinishing, 2000));
    }

    @Test
    public void aRepairWithoutADescriptionOrWithABadPhoneIsNotSent() throws Exception {
        String uid = Host.login("13800110170");
        Activity repair = Robolectric.buildActivity(BmEquipmentRepairsActivity.class).setup().get();
        // The description is checked before the phone, so an empty description is refused first
        // even though the phone is valid.
        fill(repair, "", "R7000123", "王小明", "13800110170", "深圳");
        repair.findViewById(R.id.commitBtn).performClick();
        assertEquals("请输入描述", ShadowToast.getTextOfLatestToast());
        // A three-digit phone fails the number check, and neither submission may reach the
        // backend, as the empty `repairs` lookup confirms.
        fill(repair, "不开机", "R7000123", "王小明", "123", "深圳");
        repair.findViewById(R.id.commitBtn).performClick();
        assertEquals("请输入正确的号码", ShadowToast.getTextOfLatestToast());
        Host.waitFor(() -> false, 500);
        assertNull(Db.first("repairs", o -> Db.s(o, "UserId").equals(uid)));
    }

    private static void fill(Activity repair, String remark, String serial, String name, String phone, String address) {
        // `ids` and `values` are matched by index, so the two arrays must keep the same order and
        // length.
        int[] ids = {R.id.edit_text, R.id.r7_seri, R.id.address_name, R.id.address_number, R.id.address_address};
        String[] values = {remark, serial, name, phone, address};
        for (int i = 0; i < ids.length; i++) ((EditText) repair.findViewById(ids[i])).setText(values[i]);
    }

    /** Opens an edit screen from My info, types the new value and saves it. */
    private static void typeAndSave(Activity info, int row, Class<? extends Activity> editor, String value) throws Exception {
        info.findViewById(row).performClick();
        Activity edit = SettingsJobsTest.open(editor);
        ((EditText) edit.findViewById(R.id.up_nick_nickname)).setText(value);
        // The pause lets the typed text take effect before save is pressed; without it the save
        // could act on the old text.
        Host.waitFor(() -> false, 600);
        edit.findViewById(R.id.right).performClick();
        assertTrue(Host.waitFor(edit::isFinishing, 10000));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each row is bound fresh through `getView`, so rows not laid out on screen are found too;
     * returns -1 when no row holds the text.
     */
    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (withText(row, text) != null) return i;
        }
        return -1;
    }

    /** The first view in the tree showing that text. */
    static View withText(View v, String text) {
        // Searches depth first, the view itself before its children, and the text must match
        // exactly.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static String names(JsonArray items, String key) {
        JsonArray out = new JsonArray();
        // Picks the `key` value out of each object in order, so the string form reads like
        // ["跑步","健走"] and the assertions compare order too.
        for (int i = 0; i < items.size(); i++) out.add(items.get(i).getAsJsonObject().get(key));
        return out.toString();
    }

    /** The first view of that class in the tree. */
    static <T extends View> T find(View v, Class<T> type) {
        // Searches depth first from `v` itself, so a matching root is returned before any of its
        // children.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Puts a photo on the device and chooses it in the picture picker the app opened. */
    static void pickPicture() throws Exception {
        // The photo is written to the app's external pictures folder, where the picture picker is
        // expected to list it as row 0.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "photo.png"))) {
            out.write(Base64.getDecoder().decode(Host.PNG));
        }
        Activity picker = SettingsJobsTest.open(PictureSelectorActivity.class);
        SettingsJobsTest.clickRow(find(picker.getWindow().getDecorView(), ListView.class), 0);
        // The picker's confirm button is found by its "确定" label, and pressing it must finish the
        // picker and return the photo to the app.
        withText(picker.getWindow().getDecorView(), "确定").performClick();
        assertTrue(picker.isFinishing());
    }
}
