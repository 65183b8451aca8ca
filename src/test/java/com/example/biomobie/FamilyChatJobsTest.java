/*
 * Exercises the family, family-group, one-to-one chat, message-polling and community screens under
 * Robolectric. Real clicks are mixed with direct HTTP calls that set up relations, groups, joins
 * and messages. Each test logs users in through login, which clears the stored user and waits past
 * the screen's click guard, so the last login decides who is signed in. Screens reached by an
 * intent are built from the Intent that started returns, and results from the capture screen and
 * pickers are passed back with receiveResult. Assertions read views, toasts, the local chat DAO
 * and records queried through Db and the backend classes.
 */
package com.example.biomobie;

import static com.example.biomobie.Host.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.biomobie.chat.BmCommunityChatActivity;
import com.example.biomobie.chat.BmFamilyGroupChatActivity;
import com.example.biomobie.chat.BmFamilyGroupShowActivity;
import com.example.biomobie.chat.BmRemindElseActivity;
import com.example.biomobie.chat.BmUpdateFamilyGroupNameActivity;
import com.example.biomobie.dao.BmChatMsgDAO;
import com.example.biomobie.me.BmAddFamilyActivity;
import com.example.biomobie.me.BmCouponsShowCodeActivity;
import com.example.biomobie.me.BmEmplyActivity;
import com.example.biomobie.me.BmFamilyHealthActivity;
import com.example.biomobie.me.BmMyFamilyActivity;
import com.example.biomobie.me.BmMyFamilyChooseActivity;
import com.example.biomobie.me.BmMyFamilyShowActivity;
import com.example.biomobie.me.BmMyNoFamilyActivity;
import com.example.biomobie.me.BmScanAddActivity;
import com.example.biomobie.me.community.BmCommunityNojoinActivity;
import com.example.biomobie.me.community.BmCommunityShowActivity;
import com.example.biomobie.me.community.BmCommunityjoinActivity;
import com.example.biomobie.message.BmMessageActivity;
import com.example.biomobie.message.BmMyFamilyChooseElseActivity;
import com.example.biomobie.po.BmMassage;
import com.luck.picture.lib.PictureSelectorActivity;
import com.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.Community;
import backend.Db;
import backend.Family;
import backend.FamliyTeam;
import backend.RemindHim;

/** My family, adding members by phone or QR, family groups and their chat, one-to-one chat, polling, communities. */
@RunWith(RobolectricTestRunner.class)
public class FamilyChatJobsTest {
    /**
     * Set in setUp after Host.start, so each test uses the application of its own run.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void myFamilyOpensTheNoFamilyScreenUntilARelationIsAgreed() throws Exception {
        // b is logged in and named first and a logs in last, so a is the signed-in user for every
        // screen that follows.
        String b = member("13800080011", "李明");
        String a = login("13800080012");
        Activity main = meTab();
        main.findViewById(R.id.me_myfamily).performClick();
        // me_myfamily starts BmEmplyActivity. Building it from that intent passes on to the
        // no-family screen, because a has no agreed relation yet.
        Robolectric.buildActivity(BmEmplyActivity.class, started(BmEmplyActivity.class)).setup();
        started(BmMyNoFamilyActivity.class);

        // Once the relation is invited and agreed, the same router path lands on the family list
        // instead.
        family(a, b);
        ListView list = openFamily().findViewById(R.id.my_flistview);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李明", text(row, R.id.familyitem_nickname));
        assertEquals("0/6", text(row, R.id.familyitem_bt));
    }

    @Test
    public void aMemberFoundByPhoneIsInvited() throws Exception {
        String b = member("13800080021", "王芳");
        String a = login("13800080022");
        Activity none = Robolectric.buildActivity(BmMyNoFamilyActivity.class).setup().get();
        none.findViewById(R.id.nofamily_btadd).performClick();
        // The add screen is built from the intent that the no-family screen's add button started.
        Activity add = Robolectric.buildActivity(BmAddFamilyActivity.class, started(BmAddFamilyActivity.class)).setup().get();

        ((EditText) add.findViewById(R.id.familyAdd_edittext)).setText("13800080021");
        add.findViewById(R.id.familyAdd_ok).performClick();
        // The lookup by phone is asynchronous, and the found user's nickname appears in the result
        // row.
        assertTrue(Host.waitFor(() -> "王芳".equals(text(add, R.id.itemscan_nick)), 10000));
        add.findViewById(R.id.itemscan_add).performClick();
        assertTrue(Host.waitFor(() -> app.getString(R.string.string_send_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Only the invite exists here. No agree call is made in this test, unlike in family.
        assertNotNull(Db.first("familyInvites", o -> Db.s(o, "FamilyFromID").equals(a)
                && Db.s(o, "FamilyTOID").equals(b) && Db.s(o, "Status").equals("0")));
    }

    @Test
    public void theAddScreenRefusesAWrongPhoneMyselfAStrangerAndFamily() throws Exception {
        String b = member("13800080023", "钱亮");
        String a = login("13800080024");
        family(a, b);
        Activity add = Robolectric.buildActivity(BmAddFamilyActivity.class).setup().get();
        EditText phone = add.findViewById(R.id.familyAdd_edittext);

        // A seven-digit number is rejected on the screen itself, so its toast is checked without
        // waiting.
        phone.setText("1380008");
        add.findViewById(R.id.familyAdd_ok).performClick();
        assertEquals(app.getString(R.string.string_input_phonenum_error), ShadowToast.getTextOfLatestToast());
        // Both a's own phone and an unregistered phone need a server reply, so each case waits.
        // The phone is passed as the assertion message to tell the cases apart.
        String[][] cases = {{"13800080024", app.getString(R.string.string_no_add_yourself_family)},
                {"13800089999", app.getString(R.string.string_user_not_exits)}};
        for (String[] c : cases) {
            phone.setText(c[0]);
            add.findViewById(R.id.familyAdd_ok).performClick();
            assertTrue(c[0], Host.waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()), 10000));
        }
        // For a phone already in a's family, the result line shows the is-family text and the add
        // button is hidden.
        phone.setText("13800080023");
        add.findViewById(R.id.familyAdd_ok).performClick();
        assertTrue(Host.waitFor(() -> app.getString(R.string.string_is_family).equals(text(add, R.id.scancode)), 10000));
        assertEquals(View.GONE, add.findViewById(R.id.itemscan_add).getVisibility());
    }

    @Test
    public void scanningFromMeRefusesADisabledCommunityAndInvitesAScannedPerson() throws Exception {
        String b = member("13800080031", "赵强");
        String a = login("13800080032");
        Activity main = meTab();
        main.findViewById(R.id.me_scan).performClick();
        // The camera grant is made before the code 11 callback, so the callback can start the
        // capture screen that capture picks up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(11, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The code C0003 is answered with the disabled-community toast.
        capture(main, "C0003");
        assertTrue(Host.waitFor(() -> "该社区已停用".equals(ShadowToast.getTextOfLatestToast()), 10000));
        scan(main, R.id.me_scan, "B99999999"); // nobody's
        // A code matching no user still opens BmScanAddActivity, which then shows the
        // disabled-user text.
        Activity nobody = Robolectric.buildActivity(BmScanAddActivity.class, started(BmScanAddActivity.class)).setup().get();
        assertTrue(Host.waitFor(() -> app.getString(R.string.user_was_disabled).equals(text(nobody, R.id.fscancode)), 10000));
        // Scanning b's id shows b's nickname. Its add button sends the same kind of invite as the
        // phone path.
        scan(main, R.id.me_scan, b);
        Activity found = Robolectric.buildActivity(BmScanAddActivity.class, started(BmScanAddActivity.class)).setup().get();
        assertTrue(Host.waitFor(() -> "赵强".equals(text(found, R.id.fscan_nick)), 10000));
        found.findViewById(R.id.fscan_add).performClick();
        assertTrue(Host.waitFor(() -> app.getString(R.string.string_send_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNotNull(Db.first("familyInvites", o -> Db.s(o, "FamilyFromID").equals(a) && Db.s(o, "FamilyTOID").equals(b)));
    }

    @Test
    public void myFamilyRemindsAMemberShowsProfileAndHealthAndRemovesTheRelation() throws Exception {
        String b = member("13800080041", "孙丽");
        String a = login("13800080042");
        family(a, b);
        // A heart rate and a LifeNucleardayData record dated today are posted for b, so the health
        // screen can show 72 and a count of 1.
        post("HealthData/AddHealthDataHeartRate", "{\"UserId\":\"" + b + "\",\"Value\":72}");
        post("LifeNucleardayData/AddLifeNucleardayData", "{\"AddLifenuclearDayDataModelList\":[{\"UserId\":\"" + b
                + "\",\"SerialNumber\":\"R7J8\",\"PeriodTreatmentTime\":\"" + Db.today() + " 00:00:01\"}]}");
        Activity family = openFamily();
        ListView list = family.findViewById(R.id.my_flistview);
        // The row is built by the adapter outside the ListView. Clicks on its children still reach
        // the adapter's handlers, and the same row view is used for every action below.
        View row = list.getAdapter().getView(0, null, list);

        row.findViewById(R.id.familyitem_remind).performClick();
        // The first reminder is recorded for today, and a second one on the same day is refused
        // with a toast.
        assertTrue(Host.waitFor(() -> RemindHim.reminded(a, b, Db.today()), 10000));
        row.findViewById(R.id.familyitem_remind).performClick();
        assertTrue(Host.waitFor(() -> "今天已经提醒过TA了".equals(ShadowToast.getTextOfLatestToast()), 10000));

        list.performItemClick(row, 0, 0);
        Activity show = Robolectric.buildActivity(BmMyFamilyShowActivity.class, started(BmMyFamilyShowActivity.class)).setup().get();
        assertTrue(Host.waitFor(() -> "孙丽".equals(text(show, R.id.cy_name)), 10000));
        assertEquals(b, text(show, R.id.cy_ID));
        row.findViewById(R.id.familyitem_health).performClick();
        Activity health = Robolectric.buildActivity(BmFamilyHealthActivity.class, started(BmFamilyHealthActivity.class)).setup().get();
        assertTrue(Host.waitFor(() -> "72".equals(text(health, R.id.heath_heartTV)), 10000));
        assertEquals("1", text(health, R.id.heath_countTV));

        // fbutton_fcabcel removes the relation on both sides. Afterwards the app starts the
        // no-family screen, and neither user has members left.
        row.findViewById(R.id.fbutton_fcabcel).performClick();
        assertTrue(Host.waitFor(() -> app.getString(R.string.string_delete_successed).equals(ShadowToast.getTextOfLatestToast()), 10000));
        started(BmMyNoFamilyActivity.class);
        assertTrue(Family.members(a).isEmpty() && Family.members(b).isEmpty());
    }

    @Test
    public void aFamilyGroupIsCreatedAndChattedInWithAMention() throws Exception {
        String b = member("13800080051", "周杰");
        String a = login("13800080052");
        family(a, b);
        // tvright on the family list starts the chooser. Checking row 0 and confirming creates a
        // group whose members are a then b.
        openFamily().findViewById(R.id.tvright).performClick();
        Activity choose = Robolectric.buildActivity(BmMyFamilyChooseActivity.class, started(BmMyFamilyChooseActivity.class)).setup().get();
        ListView people = choose.findViewById(R.id.my_flistview);
        ((CheckBox) people.getAdapter().getView(0, null, people).findViewById(R.id.item_fchoose)).setChecked(true);
        choose.findViewById(R.id.tvright).performClick();
        Intent chatIntent = started(BmFamilyGroupChatActivity.class);
        // The new group's id arrives in the FamilyGroupID extra of the chat intent.
        String group = chatIntent.getStringExtra("FamilyGroupID");
        assertEquals(List.of(a, b), FamliyTeam.memberIds(group));

        Activity chat = Robolectric.buildActivity(BmFamilyGroupChatActivity.class, chatIntent).setup().get();
        String name = Db.s(Db.table("familyTeams").get(group), "FamilyTeamName");
        // The generated name ends with the chosen member's name followed by an ellipsis. The test
        // reads the whole name from the record rather than predicting its start.
        assertTrue(name.endsWith("、周杰..."));
        assertTrue(Host.waitFor(() -> name.equals(text(chat, R.id.chat_maintitle)), 10000));
        send(chat, "今晚一起吃饭");
        EditText message = chat.findViewById(R.id.chat_etmsg);
        // Typing @ alone starts the remind picker. Its result is passed back with receiveResult,
        // and the box then holds @ followed by the picked name.
        message.setText("@");
        Intent pick = started(BmRemindElseActivity.class);
        Activity remind = Robolectric.buildActivity(BmRemindElseActivity.class, pick).setup().get();
        ListView members = remind.findViewById(R.id.remind_listview);
        // One row is expected out of the group's two members.
        assertTrue(Host.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1, 10000));
        members.getAdapter().getView(0, null, members).findViewById(R.id.linfamilymessage).performClick();
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(remind).getResultIntent());
        assertEquals("@周杰", message.getText().toString());
        // null keeps the mention already in the box, so the second message carries it.
        send(chat, null);

        // The mention is recorded for b. The group then has two messages on the server and two in
        // the local store.
        assertTrue(Host.waitFor(() -> Db.first("chatMentions", o -> Db.s(o, "GroupID").equals(group)
                && Db.s(o, "ReceiverID").equals(b)) != null, 10000));
        assertTrue(Host.waitFor(() -> Db.where("chatMessages", o -> Db.s(o, "ReceiverID").equals(group)
                && Db.s(o, "ReceiverType").equals("2")).size() == 2, 10000));
        assertEquals(2, new BmChatMsgDAO(app).findByTypeAndgroupid("2", group).size());

        chat.finish(); // the maker comes back to the group through the message centre
        ViewGroup chats = Robolectric.buildActivity(BmMessageActivity.class).setup().get().findViewById(R.id.msg_chats);
        // The message centre shows the group as a single chat row titled with its name, and
        // clicking that row reopens the same group.
        assertTrue(Host.waitFor(() -> chats.getChildCount() == 1 && name.equals(text(chats.getChildAt(0), R.id.msg_chat_name)), 10000));
        chats.getChildAt(0).performClick();
        assertEquals(group, started(BmFamilyGroupChatActivity.class).getStringExtra("FamilyGroupID"));
    }

    @Test
    public void aFamilyGroupIsRenamedGetsAMemberAndIsLeft() throws Exception {
        String b = member("13800080061", "郑华");
        String c = member("13800080062", "冯娟");
        String a = login("13800080063");
        family(a, b);
        family(a, c);
        // The group is created over HTTP. Its id is the text between the opening quote of the
        // ResponseMessage value and the next quote.
        String group = post("FamliyTeam/AddFamilyTeam", "{\"UserId\":\"" + a + "\",\"FamilyTeamName\":\"我们家\","
                + "\"AddFamliyTeamPersonModelList\":[{\"FamliyTeamPersonId\":\"" + b + "\"}]}").split("\"ResponseMessage\":\"")[1].split("\"")[0];
        Activity chat = Robolectric.buildActivity(BmFamilyGroupChatActivity.class,
                new Intent(app, BmFamilyGroupChatActivity.class).putExtra("FamilyGroupID", group)).setup().get();
        // A message is sent first so the local store holds rows for this group before the leave
        // check at the end.
        send(chat, "大家好");
        chat.findViewById(R.id.chat_mainright).performClick();
        Intent showIntent = started(BmFamilyGroupShowActivity.class);
        Activity show = Robolectric.buildActivity(BmFamilyGroupShowActivity.class, showIntent).setup().get();
        // Two people, a and b, are in the group before c is added.
        assertTrue(Host.waitFor(() -> "我们家".equals(text(show, R.id.fg_name)) && "2人".equals(text(show, R.id.fg_count)), 10000));

        show.findViewById(R.id.uplinname).performClick();
        Activity rename = Robolectric.buildActivity(BmUpdateFamilyGroupNameActivity.class, started(BmUpdateFamilyGroupNameActivity.class)).setup().get();
        EditText name = rename.findViewById(R.id.up_nick_nickname);
        assertEquals("我们家", name.getText().toString());
        // A name made only of a space is refused locally with the name-not-null toast.
        name.setText(" ");
        rename.findViewById(R.id.right).performClick();
        assertEquals(app.getString(R.string.string_name_not_null), ShadowToast.getTextOfLatestToast());
        name.setText("幸福一家");
        rename.findViewById(R.id.right).performClick();
        assertTrue(Host.waitFor(rename::isFinishing, 10000));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        AdapterView<?> grid = show.findViewById(R.id.fg_view);
        // Position 2 comes after the two members' cells. Clicking its head opens the chooser for
        // more family.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.item_head).performClick();
        Activity more = Robolectric.buildActivity(BmMyFamilyChooseElseActivity.class, started(BmMyFamilyChooseElseActivity.class)).setup().get();
        ListView others = more.findViewById(R.id.else_listview);
        // Only c is offered: c is a's family but not yet in the group.
        assertTrue(Host.waitFor(() -> others.getAdapter().getCount() == 1, 10000));
        assertEquals("冯娟", text(others.getAdapter().getView(0, null, others), R.id.familyitem_nickname));
        ((CheckBox) others.getAdapter().getView(0, null, others).findViewById(R.id.item_fchoose)).setChecked(true);
        more.findViewById(R.id.tvright).performClick();
        assertTrue(Host.waitFor(more::isFinishing, 10000));
        assertEquals(List.of(a, b, c), FamliyTeam.memberIds(group));

        // Leaving removes a only. The group keeps b and c and the new name, and a's local messages
        // for it are cleared.
        show.findViewById(R.id.fg_btout).performClick();
        assertTrue(Host.waitFor(show::isFinishing, 10000));
        assertEquals("已退出家人组", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(b, c), FamliyTeam.memberIds(group));
        assertEquals("幸福一家", Db.s(Db.table("familyTeams").get(group), "FamilyTeamName"));
        assertTrue(new BmChatMsgDAO(app).findByTypeAndgroupid("2", group).isEmpty());
        // Passing the show screen's result back to the chat makes the chat finish.
        shadowOf(chat).receiveResult(showIntent, Activity.RESULT_OK, shadowOf(show).getResultIntent());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aFamilyMemberIsSentTextAndAPhotoOneToOne() throws Exception {
        String b = member("13800080071", "陈晨");
        String a = login("13800080072");
        family(a, b);
        // The profile screen is opened directly with the USERID extra set to b.
        Activity show = Robolectric.buildActivity(BmMyFamilyShowActivity.class,
                new Intent(app, BmMyFamilyShowActivity.class).putExtra("USERID", b)).setup().get();
        assertTrue(Host.waitFor(() -> "陈晨".equals(text(show, R.id.cy_name)), 10000));
        show.findViewById(R.id.cy_ImgChat).performClick();
        Activity chat = Robolectric.buildActivity(BmCommunityChatActivity.class, started(BmCommunityChatActivity.class)).setup().get();
        assertEquals("陈晨", text(chat, R.id.chat_maintitle));
        send(chat, "明天见");

        // A 40x30 JPEG is written into the app's pictures directory so the picker has an image to
        // list.
        File dir = chat.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, "j8.jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        chat.findViewById(R.id.chat_addphotoalbum).performClick();
        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, started(PictureSelectorActivity.class)).setup().get();
        // The picker's views are reached by child index under the content root. The list is child
        // 2, and its first item is checked. Clicking child 3 sends the choice.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(2)).setItemChecked(0, true);
        root.getChildAt(3).performClick();

        // The text and the photo each produce one server message of ReceiverType 1 from a to b.
        assertTrue(Host.waitFor(() -> Db.where("chatMessages", o -> Db.s(o, "SenderID").equals(a) && Db.s(o, "ReceiverID").equals(b)
                && Db.s(o, "ReceiverType").equals("1")).size() == 2, 10000));
        // The photo is sent as an http URL ending in .jpg, followed by two numeric parts separated
        // by question marks.
        assertNotNull(Db.first("chatMessages", o -> Db.s(o, "SenderID").equals(a) && Db.s(o, "Content").matches("http://.*\\.jpg\\?\\d+\\?\\d+")));
        // Local rows come back in send order: the text first, then the photo URL.
        List<BmMassage> local = new BmChatMsgDAO(app).findByTypeAndID("1", b, a);
        assertEquals("明天见", local.get(0).getContent());
        assertTrue(local.get(1).getContent().contains(".jpg?"));
    }

    @Test
    public void mainPollsMessagesAfterTheLoginCursorStoresThemAndCountsThemUnread() throws Exception {
        String b = member("13800080081", "林涛");
        String a = login("13800080082");
        // Login leaves a Millisecond value in the phoneNameID preferences. A message added after
        // it should be picked up by the poll.
        assertFalse(app.getSharedPreferences("phoneNameID", 0).getString("Millisecond", "").isEmpty());
        // The message goes from b to a as a form body, after a's login.
        form("ChatMessage/AddMessage", "FromUserId=" + b + "&SendUserID=" + a + "&SendType=1&Message=hi");

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BmChatMsgDAO dao = new BmChatMsgDAO(app);
        assertTrue(Host.waitFor(() -> dao.findAll().size() == 1, 10000));
        BmMassage got = dao.findAll().get(0);
        assertEquals(b, got.getSenderID());
        assertEquals("hi", got.getContent());
        // Status 0 with TOTALMESSAGE at 1 is how the test checks that the message was stored as
        // unread.
        assertEquals(0, (int) got.getStatus());
        assertEquals(1, (int) MainActivity.TOTALMESSAGE);
        // The regex keeps only the digits of TotalCount. For example, a count of 3 means the badge
        // should read 4, one more for the polled chat message.
        int others = Integer.parseInt(get("Message/GetTotalMessageCount?userId=" + a).replaceAll(".*\"TotalCount\":(\\d+).*", "$1"));
        TextView badge = main.findViewById(R.id.tv_message);
        assertTrue(Host.waitFor(() -> String.valueOf(others + 1).equals(badge.getText().toString()), 10000));
    }

    @Test
    public void aMemberLoggedOutWhileTheFamilyGroupTalkedReadsItFromTheMessageCentre() throws Exception {
        String b = member("13800080101", "吴敏");
        String a = login("13800080102");
        family(a, b);
        String group = post("FamliyTeam/AddFamilyTeam", "{\"UserId\":\"" + a + "\",\"FamilyTeamName\":\"吴家\","
                + "\"AddFamliyTeamPersonModelList\":[{\"FamliyTeamPersonId\":\"" + b + "\"}]}").split("\"ResponseMessage\":\"")[1].split("\"")[0];
        // Both group messages are posted while b is logged out, before b's second login.
        for (String text : new String[]{"晚饭好了", "快回家"}) {
            post("ChatMessage/AddMessage", "{\"FromUserId\":\"" + a + "\",\"SendUserID\":\"" + group + "\",\"SendType\":\"2\",\"Message\":\"" + text + "\"}");
        }

        // b logs in last, and the poll then brings both group messages into the local store.
        login("13800080101");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Host.waitFor(() -> new BmChatMsgDAO(app).findAll().size() == 2, 10000));
        main.findViewById(R.id.imgmessage).performClick();
        ViewGroup chats = Host.open(BmMessageActivity.class).findViewById(R.id.msg_chats);
        assertTrue(Host.waitFor(() -> chats.getChildCount() == 1 && "吴家".equals(text(chats.getChildAt(0), R.id.msg_chat_name)), 10000));
        assertEquals("快回家", text(chats.getChildAt(0), R.id.msg_chat_last));
        // The count shows both unread messages, and the last line shows the later one.
        assertEquals("2", text(chats.getChildAt(0), R.id.msg_chat_count));
        chats.getChildAt(0).performClick();
        Intent open = started(BmFamilyGroupChatActivity.class);
        assertEquals(group, open.getStringExtra("FamilyGroupID"));
        ListView shown = Robolectric.buildActivity(BmFamilyGroupChatActivity.class, open).setup().get().findViewById(R.id.chat_listview);
        assertTrue(Host.waitFor(() -> shown.getAdapter().getCount() == 2, 10000));
    }

    @Test
    public void aCommunityIsJoinedByQrRankedRemindedShownAndLeft() throws Exception {
        String b = member("13800080091", "黄磊");
        // b joins C0001 over HTTP first, so the ranking has a row for b.
        form("Community/JoinCommunity", "Community_ID=C0001&Community_PersonnelID=" + b);
        String a = login("13800080092");
        // The camera is granted up front, so no permission callback is needed before the scan.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        meTab().findViewById(R.id.me_mycommunity).performClick();
        Activity nojoin = Robolectric.buildActivity(BmCommunityNojoinActivity.class, started(BmCommunityNojoinActivity.class)).setup().get();
        scan(nojoin, R.id.nojoin_scan, "C0001");
        Activity joined = Robolectric.buildActivity(BmCommunityjoinActivity.class, started(BmCommunityjoinActivity.class)).setup().get();
        assertTrue(Host.waitFor(() -> "阳光社区".equals(text(joined, R.id.community_name)), 10000));
        assertEquals("C0001", Community.communityOf(a));
        // The joined screen draws the community's code as an image. Clicking it passes C0001 in
        // the Code extra.
        assertNotNull(((ImageView) joined.findViewById(R.id.community_code)).getDrawable());
        joined.findViewById(R.id.community_code).performClick();
        assertEquals("C0001", started(BmCouponsShowCodeActivity.class).getStringExtra("Code"));

        ListView ranking = joined.findViewById(R.id.community_listview);
        View row = null;
        for (int i = 0; i < ranking.getAdapter().getCount(); i++) {
            View r = ranking.getAdapter().getView(i, null, ranking);
            // b's row is found by the label with the last four digits of b's phone, not by the
            // name that member set. The profile opened from it confirms that it is b.
            if (text(r, R.id.te_it_cy_tname).equals("用户0091")) row = r;
        }
        assertNotNull(row);
        row.findViewById(R.id.te_it_cy_imgremind).performClick();
        assertTrue(Host.waitFor(() -> RemindHim.reminded(a, b, Db.today()), 10000));
        row.findViewById(R.id.ada_Relayout).performClick();
        Activity member = Robolectric.buildActivity(BmCommunityShowActivity.class, started(BmCommunityShowActivity.class)).setup().get();
        assertEquals(b, text(member, R.id.cy_ID));

        // Leaving is confirmed through the dialog's ok view, after which a belongs to no
        // community.
        joined.findViewById(R.id.community_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(Host.waitFor(joined::isFinishing, 10000));
        assertEquals("已退出社区", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Community.communityOf(a));
    }

    // ---- helpers ----

    /** Logs a member in through the real login screen and names them over HTTP, as the name screen does. */
    private static String member(String phone, String name) throws Exception {
        // The name is URL-encoded because it travels in a form body.
        String id = login(phone);
        form("UserAccount/ChangeUserName", "UserId=" + id + "&NewUserName=" + java.net.URLEncoder.encode(name, "UTF-8"));
        return id;
    }

    /** Logs in through the real login screen, which offers the code only when no user is signed in
     * and ignores a click within 500 ms of the last. */
    private static String login(String phone) throws Exception {
        // Removing the phoneNameID key signs the stored user out so the login screen offers the
        // code. commit writes it synchronously, before the wait.
        RuntimeEnvironment.getApplication().getSharedPreferences("phoneNameID", 0).edit().remove("phoneNameID").commit();
        // The condition never holds, so this waits the full 600 ms, longer than the 500 ms click
        // guard counted from the previous login.
        Host.waitFor(() -> false, 600);
        return Host.login(phone);
    }

    /** a invites b and b agrees, with the bodies the add and check-message screens send. */
    private static void family(String a, String b) throws Exception {
        // The invite is sent as a, then the agreement as b naming a, in that order.
        post("Family/InvitationPersonToFamily", "{\"UserId\":\"" + a + "\",\"PersonId\":\"" + b + "\"}");
        post("Family/AgreeToFamily", "{\"UserId\":\"" + b + "\",\"PersonId\":\"" + a + "\"}");
    }

    /** My family screen, reached through the router screen. */
    private static Activity openFamily() throws Exception {
        // The router is built with no launch intent, and the intent it starts is used to build the
        // family list.
        Robolectric.buildActivity(BmEmplyActivity.class).setup();
        return Robolectric.buildActivity(BmMyFamilyActivity.class, started(BmMyFamilyActivity.class)).setup().get();
    }

    private static Activity meTab() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // rbwode selects the me tab. The wait allows up to 3 s for me_myfamily to appear, and its
        // result is not checked.
        main.findViewById(R.id.rbwode).performClick();
        Host.waitFor(() -> main.findViewById(R.id.me_myfamily) != null, 3000);
        return main;
    }

    /** Clicks a scan button and types the code into the scanner stand-in, handing its result back. */
    private static void scan(Activity from, int button, String code) throws Exception {
        // Waits past the 500 ms click guard, so the scan click that follows is not ignored.
        Host.waitFor(() -> false, 600);
        from.findViewById(button).performClick();
        capture(from, code);
    }

    private static void capture(Activity from, String code) throws Exception {
        // The request is the intent the scan button started. Building the capture screen from it,
        // typing the code and confirming gives a result intent, which is passed back to from with
        // RESULT_OK.
        Intent request = started(CaptureActivity.class);
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
        ((EditText) capture.findViewById(com.zxing.R.id.capture_result_text)).setText(code);
        capture.findViewById(com.zxing.R.id.capture_confirm).performClick();
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
    }

    /** Types a message (or keeps what is typed, for null) and sends it. */
    private static void send(Activity chat, String text) {
        if (text != null) ((EditText) chat.findViewById(R.id.chat_etmsg)).setText(text);
        chat.findViewById(R.id.chat_btsmile).performClick();
    }


    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String post(String path, String json) throws Exception {
        return call(path, json, "application/json; charset=utf-8");
    }

    private static String form(String path, String body) throws Exception {
        return call(path, body, "application/x-www-form-urlencoded; charset=utf-8");
    }

    private static String get(String path) throws Exception {
        return call(path, null, null);
    }

    private static String call(String path, String body, String type) throws Exception {
        // BASURL must end with a slash, because api/ is appended directly. A body turns on output,
        // which HttpURLConnection sends as a POST; with no body the request is a GET.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("BASURL") + "api/" + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The whole response is read as UTF-8. getInputStream throws on an error status, so a
        // failing call fails the test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
