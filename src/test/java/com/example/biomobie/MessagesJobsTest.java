/*
 * Covers the message centre and the screens it opens: health tips, system messages, notifications,
 * team and family approvals, friends' daily steps, the activity centre and the public-welfare
 * activities. Each test first sets up its data by calling backend endpoints the way the app does,
 * through Host's `form`, `json` and `send`. It then logs a member in, opens Main and the centre
 * from a tab, and drives the lists. Row helpers find a row by the text of one of its views, and
 * check results are read from both the screen and `Db` records. `row` scans only the child views a
 * list has laid out, so it returns null once a row is deleted or not yet drawn.
 */
package com.example.biomobie;

import static com.example.biomobie.Host.open;
import static com.example.biomobie.Host.started;
import static com.example.biomobie.Host.form;
import static com.example.biomobie.Host.json;
import static com.example.biomobie.Host.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.biomobie.message.BmActivityCenterActivity;
import com.example.biomobie.message.BmCheckMessageActivity;
import com.example.biomobie.message.BmHFriendActivity;
import com.example.biomobie.message.BmHFriendShowActivity;
import com.example.biomobie.message.BmHeathMessageActivity;
import com.example.biomobie.message.BmHeathShowActivity;
import com.example.biomobie.message.BmMessageActivity;
import com.example.biomobie.message.BmNotificationShowActivity;
import com.example.biomobie.message.BmSystemMessageActivity;
import com.example.biomobie.message.BmSystemShowActivity;
import com.example.biomobie.message.bmd.BmBMDListActivity;
import com.example.biomobie.message.heathchangeheath.BmHCHListActivity;
import com.example.biomobie.message.heathchangeheath.BmHCHListShowActivity;
import com.example.biomobie.message.heathchangeheath.BmHCHShowListActivity;
import com.example.biomobie.message.pk.BmPKTeamSportActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import backend.Db;

/** The message centre and its screens (tips, system messages, notifications, approvals, friends), the activity centre and public welfare. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void healthTipsAreCountedUnreadInTheCentreUntilListed() throws Exception {
        Host.login("13800090001");
        ActivityController<BmMessageActivity> centre = centre(0);
        TextView tips = centre.get().findViewById(R.id.msg_heath_count);
        // The centre's badges are filled from the network, so the tip count is polled; the member
        // starts with 3 unread tips and 4 unread system messages.
        assertTrue(Host.waitFor(() -> "3".equals(tips.getText().toString()), 5000));
        assertEquals("4", text(centre.get(), R.id.msg_system_count));

        centre.get().findViewById(R.id.msg_heath).performClick();
        Activity list = open(BmHeathMessageActivity.class);
        ListView rows = rows(list, R.id.system_rlistview);
        assertTrue(Host.waitFor(() -> row(rows, R.id.item_hemstitle, "坚持三个月，血压平稳了") != null, 5000));
        assertEquals(3, count(rows));
        // `click` performs the list's own item click at the row's position, the way a tap on the
        // row would.
        click(rows, row(rows, R.id.item_hemstitle, "坚持三个月，血压平稳了"));
        Activity tip = open(BmHeathShowActivity.class);
        assertEquals("坚持三个月，血压平稳了", text(tip, R.id.tip_title));
        assertTrue(shadowOf((WebView) tip.findViewById(R.id.tip_content)).getLastLoadDataWithBaseURL().data.contains("张阿姨"));

        centre.pause().resume();
        // Listing the tips marks them read, so after the centre resumes the tip badge is hidden
        // while the system count stays at 4.
        assertTrue(Host.waitFor(() -> tips.getVisibility() == View.GONE, 5000));
        assertEquals("4", text(centre.get(), R.id.msg_system_count));

        ActivityController<BmHeathMessageActivity> again = Robolectric.buildActivity(BmHeathMessageActivity.class).setup();
        ListView shown = rows(again.get(), R.id.system_rlistview);
        // A second tips screen still lists the same 3 rows after they are read.
        assertTrue(Host.waitFor(() -> shown.getAdapter() != null && count(shown) == 3, 5000));
        again.pause().resume(); // coming back reloads: the list hears at once that its rows went
        // `getCount` is the count the list last heard of and the adapter's is the live one;
        // equality right after resume shows the emptied adapter told the list at once.
        assertEquals(shown.getAdapter().getCount(), shown.getCount());
    }

    @Test
    public void aSystemMessageIsReadSharedAndSwipedAway() throws Exception {
        String me = Host.login("13800090101");
        // Opened from the Me tab (-1), so the centre stays reachable after the system message list
        // is paused and resumed.
        ActivityController<BmMessageActivity> centre = centre(-1);
        TextView unread = centre.get().findViewById(R.id.msg_system_count);
        assertTrue(Host.waitFor(() -> "4".equals(unread.getText().toString()), 5000));
        centre.get().findViewById(R.id.msg_system).performClick();
        ActivityController<BmSystemMessageActivity> listing = Robolectric.buildActivity(BmSystemMessageActivity.class,
                started(BmSystemMessageActivity.class)).setup();
        ListView rows = rows(listing.get(), R.id.system_rlistview);
        assertTrue(Host.waitFor(() -> row(rows, R.id.item_systemtitle, "欢迎使用") != null, 5000));

        click(rows, row(rows, R.id.item_systemtitle, "欢迎使用"));
        Activity shown = open(BmSystemShowActivity.class);
        WebView page = shown.findViewById(R.id.layout_heath_show);
        assertTrue(Host.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 5000));
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("欢迎使用本应用"));
        shown.findViewById(R.id.right).performClick();
        // The share menu is a `PopupWindow`, found as the application's latest one rather than
        // through the screen's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        Host.waitFor(() -> false, 500);
        popup.getContentView().findViewById(R.id.share_weixin).performClick();
        Host.waitFor(() -> false, 300);
        // Choosing the WeChat target is expected to close the menu.
        assertFalse(popup.isShowing());

        listing.pause().resume();
        // Read messages are drawn in the `huise` colour, and the wait checks that the title turns
        // that colour after the reload.
        int grey = listing.get().getResources().getColor(R.color.huise);
        assertTrue(Host.waitFor(() -> row(rows, R.id.item_systemtitle, "欢迎使用") != null // reloaded after the emptied list shows
                && ((TextView) row(rows, R.id.item_systemtitle, "欢迎使用").findViewById(R.id.item_systemtitle)).getCurrentTextColor() == grey, 5000));
        // Tapping the row's `ll` view deletes the message, so the row disappears from the shown
        // list.
        row(rows, R.id.item_systemtitle, "欢迎使用").findViewById(R.id.ll).performClick();
        assertTrue(Host.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(row(rows, R.id.item_systemtitle, "欢迎使用"));
        // The read and the delete are kept as marks on one `messageMarks` record per member and
        // message, here "SM0001".
        assertNotNull(Db.first("messageMarks", o -> Db.s(o, "UserId").equals(me) && Db.s(o, "MessageId").equals("SM0001")
                && o.has("Read") && o.has("Deleted")));
        centre.pause().resume();
        // Deleting a read message lowers the unread count from 4 to 3 once the centre reloads.
        assertTrue(Host.waitFor(() -> "3".equals(unread.getText().toString()), 5000));
    }

    @Test
    public void notificationsAreListedDeletedOneByOneAndCleared() throws Exception {
        String me = Host.login("13800090201");
        String a = user("13800090202"), b = user("13800090203");
        // Two other members invite this member to their families, which gives two notifications to
        // list.
        json("Family/InvitationPersonToFamily", new JSONObject().put("UserId", a).put("PersonId", me));
        json("Family/InvitationPersonToFamily", new JSONObject().put("UserId", b).put("PersonId", me));
        centre(0).get().findViewById(R.id.msg_notification).performClick();
        Activity notes = open(BmNotificationShowActivity.class);
        ListView rows = rows(notes, R.id.notifi_listview);
        // The notification text includes each inviter's nickname, so the expected strings are
        // built from the backend record.
        String fromA = "家人邀请：" + nick(a) + "邀请您成为家人", fromB = "家人邀请：" + nick(b) + "邀请您成为家人";
        assertTrue(Host.waitFor(() -> row(rows, R.id.item_content, fromA) != null && row(rows, R.id.item_content, fromB) != null, 5000));

        row(rows, R.id.item_content, fromA).findViewById(R.id.ll).performClick();
        assertTrue(Host.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(row(rows, R.id.item_content, fromA));
        // The row delete also removes the backend record, leaving one of the two notifications.
        assertEquals(1, Db.where("notifications", o -> Db.s(o, "MemberID").equals(me)).size());

        notes.findViewById(R.id.base_topbar_right).performClick();
        // Clearing all asks for confirmation in a dialog, and its `ok` view both empties the list
        // and shows the `lin_nono` view.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(Host.waitFor(() -> notes.findViewById(R.id.lin_nono).getVisibility() == View.VISIBLE, 5000));
        assertNull(row(rows, R.id.item_content, fromB));
        assertTrue(Db.where("notifications", o -> Db.s(o, "MemberID").equals(me)).isEmpty());
    }

    @Test
    public void aCaptainApprovesAndRefusesApplicationsAndOneWhoJoinedElsewhereHasExpired() throws Exception {
        String me = Host.login("13800090301");
        String a = user("13800090302"), b = user("13800090303"), c = user("13800090304");
        // Confirm "1" means joining needs approval, so the three applications wait for this
        // member, the captain, to answer them.
        String team = team("审核队0301", "1", me);
        for (String p : new String[]{a, b, c}) json("Team/PersonApplyJoinTeam", new JSONObject().put("UserId", p).put("TeamId", team));
        centre(-1).get().findViewById(R.id.msg_check).performClick();
        Activity check = open(BmCheckMessageActivity.class);
        ListView list = check.findViewById(R.id.check_listview);
        assertTrue(Host.waitFor(() -> row(list, R.id.check_tvname, nick(c)) != null, 5000));
        assertEquals("单人申请", text(row(list, R.id.check_tvname, nick(a)), R.id.check_tvtype));
        // Member c now joins another team whose confirm is "0", after the list already shows c's
        // application, so that application expires.
        team("别队0304", "0", user("13800090305"), c);

        answer(list, nick(a), R.id.check_btok, "已加入团队", "已同意");
        answer(list, nick(b), R.id.check_btno, "已拒绝", "已拒绝");
        // Approving c is refused with "申请不存在或已处理" and the row's label becomes "已失效".
        answer(list, nick(c), R.id.check_btok, "申请不存在或已处理", "已失效");
        assertNotNull(Db.first("teamMembers", o -> Db.s(o, "TeamID").equals(team) && Db.s(o, "UserId").equals(a)));
        // Only a (approved) and the captain may be members; the refused and the expired applicants
        // must not have joined.
        assertNull(Db.first("teamMembers", o -> Db.s(o, "TeamID").equals(team) && !Db.s(o, "UserId").equals(a) && !Db.s(o, "UserId").equals(me)));
    }

    @Test
    public void aTeamAndAFamilyInvitationAreAcceptedAndOthersRefusedOrExpired() throws Exception {
        String me = Host.login("13800090401");
        String t1 = team("邀请队0402", "0", user("13800090402")), t2 = team("邀请队0403", "0", user("13800090403"));
        // Two captains invite this member to their teams, and two other members invite it to their
        // families below.
        for (String t : new String[]{t1, t2}) json("Team/TeamManagerInvitationPersonToJoin", new JSONObject().put("UserId", me).put("TeamId", t));
        String z = user("13800090404"), w = user("13800090405");
        for (String f : new String[]{z, w}) json("Family/InvitationPersonToFamily", new JSONObject().put("UserId", f).put("PersonId", me));
        Activity check = Robolectric.buildActivity(BmCheckMessageActivity.class).setup().get();
        ListView list = check.findViewById(R.id.check_listview);
        assertTrue(Host.waitFor(() -> row(list, R.id.check_tvname, "邀请队0403") != null, 5000));
        assertEquals("团队邀请", text(row(list, R.id.check_tvname, "邀请队0402"), R.id.check_tvtype));

        answer(list, "邀请队0402", R.id.check_btok, "已加入团队", "已同意");
        // Joining the first team marks the other team's invitation as expired without it being
        // answered.
        assertEquals("已失效", text(row(list, R.id.check_tvname, "邀请队0403"), R.id.check_tvresults));
        assertNotNull(Db.first("teamMembers", o -> Db.s(o, "TeamID").equals(t1) && Db.s(o, "UserId").equals(me)));

        // `rc2` switches the list to the family invitations, which load again from the network.
        check.findViewById(R.id.rc2).performClick();
        assertTrue(Host.waitFor(() -> row(list, R.id.check_tvname, nick(w)) != null, 5000));
        assertEquals("亲友验证", text(row(list, R.id.check_tvname, nick(z)), R.id.check_tvtype));
        answer(list, nick(z), R.id.check_btok, "已同意", "已同意");
        answer(list, nick(w), R.id.check_btno, "已拒绝", "已拒绝");
        assertNotNull(Db.first("families", o -> Db.s(o, "UserId").equals(me) && Db.s(o, "FamilyPersonID").equals(z)));
        assertNull(Db.first("families", o -> Db.s(o, "UserId").equals(me) && Db.s(o, "FamilyPersonID").equals(w)));
    }

    @Test
    public void friendsDailyStepsAreRankedAndAFriendIsPraisedOnceADay() throws Exception {
        String me = Host.login("13800090501");
        String f = user("13800090502");
        // An invitation followed by an agreement makes the two members family, which puts the
        // friend in the step ranking.
        json("Family/InvitationPersonToFamily", new JSONObject().put("UserId", me).put("PersonId", f));
        json("Family/AgreeToFamily", new JSONObject().put("UserId", f).put("PersonId", me));
        steps(me, 6000);
        steps(f, 12000);
        centre(0).get().findViewById(R.id.msg_hfriend).performClick();
        Activity days = open(BmHFriendActivity.class);
        ListView dayRows = rows(days, R.id.hf_listview);
        assertTrue(Host.waitFor(() -> row(dayRows, R.id.item_hf_runvalue, "6000") != null, 5000));
        // With 6000 steps against the friend's 12000, this member ranks second on that day's row.
        assertEquals("2", text(row(dayRows, R.id.item_hf_runvalue, "6000"), R.id.item_hf_pm));
        row(dayRows, R.id.item_hf_runvalue, "6000").findViewById(R.id.item_hf_show).performClick();

        // The day's detail screen is built from the started intent, and the same intent is reused
        // later to open it again.
        Intent day = started(BmHFriendShowActivity.class);
        ListView people = rows(Robolectric.buildActivity(BmHFriendShowActivity.class, day).setup().get(), R.id.hf_listview);
        assertTrue(Host.waitFor(() -> row(people, R.id.item_hfrunname, nick(f)) != null, 5000));
        View friend = row(people, R.id.item_hfrunname, nick(f));
        assertEquals("1.", text(friend, R.id.te_it_cy_tvpm));
        assertEquals("2.", text(row(people, R.id.item_hfrunname, nick(me)), R.id.te_it_cy_tvpm));
        // The pause lets the ranking settle before the praise button is pressed.
        Host.waitFor(() -> false, 600);
        friend.findViewById(R.id.up).performClick();
        assertTrue(Host.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("1", text(friend, R.id.up));
        // Binding the row again through the adapter shows the praise count is kept in the row's
        // data and not only on the tapped view.
        View bound = people.getAdapter().getView(people.getPositionForView(friend), null, people); // the row bound again
        assertEquals("1", text(bound, R.id.up));
        // One praise is stored from this member to the friend; a reopened screen shows the button
        // disabled at 1, so praising again the same day is not offered.
        assertEquals(1, Db.where("praises", o -> Db.s(o, "MemberIDFrom").equals(me) && Db.s(o, "MemberIDTo").equals(f)).size());

        ListView again = rows(Robolectric.buildActivity(BmHFriendShowActivity.class, day).setup().get(), R.id.hf_listview);
        assertTrue(Host.waitFor(() -> row(again, R.id.item_hfrunname, nick(f)) != null, 5000));
        View up = row(again, R.id.item_hfrunname, nick(f)).findViewById(R.id.up);
        assertFalse(up.isEnabled());
        assertEquals("1", ((TextView) up).getText().toString());
    }

    @Test
    public void theActivityCentreOpensThePKTheTeamEventsAndThePublicWelfareLists() throws Exception {
        Host.login("13800090601");
        centre(0).get().findViewById(R.id.msg_activity).performClick();
        Activity hub = open(BmActivityCenterActivity.class);
        hub.findViewById(R.id.activity_teampk).performClick();
        // Each tap of the hub must start the named screen, which `started` checks.
        started(BmPKTeamSportActivity.class);
        hub.findViewById(R.id.activity_bmd).performClick();
        started(BmBMDListActivity.class);
        hub.findViewById(R.id.activity_h_h).performClick();
        started(BmHCHListActivity.class);
    }

    @Test
    public void aMemberBrowsesThePublicWelfareActivitiesAndJoinsOne() throws Exception {
        String me = Host.login("13800090701");
        Robolectric.buildActivity(BmActivityCenterActivity.class).setup().get().findViewById(R.id.activity_h_h).performClick();
        ListView list = rows(open(BmHCHListActivity.class), R.id.bmd_rlistview);
        assertTrue(Host.waitFor(() -> row(list, R.id.bmd_name, "万步关爱空巢老人") != null, 5000));
        // Three public-welfare activities are expected in the list.
        assertEquals(3, count(list));
        row(list, R.id.bmd_name, "万步关爱空巢老人").findViewById(R.id.lin).performClick();

        Activity detail = open(BmHCHListShowActivity.class);
        assertTrue(Host.waitFor(() -> "阳光社区:万步关爱空巢老人".equals(text(detail, R.id.bmd_listshow_name)), 5000));
        // The detail screen shows the activity's distance as "500KM", and joining disables its
        // button.
        assertEquals("500KM", text(detail, R.id.bmd_listshow_mk));
        View join = detail.findViewById(R.id.bmd_listshow_btjoin);
        join.performClick();
        assertTrue(Host.waitFor(() -> "参加成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(join.isEnabled());
        assertNotNull(Db.first("welfareParticipants", o -> Db.s(o, "ActivityId").equals("PW001") && Db.s(o, "UserId").equals(me)));
    }

    @Test
    public void anEndedActivityCannotBeJoinedNorOneJoinedTwice() throws Exception {
        String me = Host.login("13800090711");
        // "PW003" has ended, so its screen says so and its join button is disabled.
        Activity ended = welfare("PW003");
        assertTrue(Host.waitFor(() -> "挑战已结束".equals(text(ended, R.id.bmd_listshow_se)), 5000));
        assertFalse(ended.findViewById(R.id.bmd_listshow_btjoin).isEnabled());

        // Both screens load before either joins, so the second still offers the button, and its
        // request is refused with "您已参加该活动".
        Activity first = welfare("PW001"), second = welfare("PW001");
        assertTrue(Host.waitFor(() -> "阳光社区:万步关爱空巢老人".equals(text(second, R.id.bmd_listshow_name)), 5000));
        first.findViewById(R.id.bmd_listshow_btjoin).performClick();
        assertTrue(Host.waitFor(() -> "参加成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        second.findViewById(R.id.bmd_listshow_btjoin).performClick();
        assertTrue(Host.waitFor(() -> "您已参加该活动".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(1, Db.where("welfareParticipants", o -> Db.s(o, "UserId").equals(me)).size());
        // A screen opened after joining shows "已报名" with the button disabled, and only one
        // participation record exists.
        Activity later = welfare("PW001");
        assertTrue(Host.waitFor(() -> "已报名".equals(text(later, R.id.bmd_listshow_btjoin)), 5000));
        assertFalse(later.findViewById(R.id.bmd_listshow_btjoin).isEnabled());
    }

    @Test
    public void anActivityShowsItsProgressAndTheParticipantsContributions() throws Exception {
        String me = Host.login("13800090801");
        String other = user("13800090802");
        // Both members join the activity first, so their steps then count towards it.
        for (String p : new String[]{me, other}) form("PublicWelfareActivity/JoinPublicWelfareActivity", "UserId", p, "PublicWelfareActivitiesID", "PW001");
        steps(me, 10000);
        steps(other, 5000);
        Activity detail = welfare("PW001");
        assertTrue(Host.waitFor(() -> "阳光社区:万步关爱空巢老人".equals(text(detail, R.id.bmd_listshow_name)), 5000));
        detail.findViewById(R.id.btright).performClick();

        Activity progress = open(BmHCHShowListActivity.class);
        assertTrue(Host.waitFor(() -> "阳光社区:万步关爱空巢老人".equals(text(progress, R.id.title)), 5000));
        assertEquals("500km", text(progress, R.id.h_h_mk));
        assertEquals("1826天", text(progress, R.id.h_h_date));
        TextView rest = progress.findViewById(R.id.hch_mk);
        assertTrue(Host.waitFor(() -> rest.getText().toString().endsWith("公里"), 5000));
        // The ranking below implies 0.7 m per step: 10000 steps give 7.0 km and 5000 give 3.5 km,
        // 10.5 km together. That leaves at most 490 of the 500 km shown as still to go.
        assertTrue(Integer.parseInt(rest.getText().toString().replace("公里", "")) <= 490);

        // `pb2` switches to the participants' ranking, whose list view exists only once that tab
        // is shown.
        progress.findViewById(R.id.pb2).performClick();
        Host.waitFor(() -> false, 300);
        ListView ranks = rows(progress, R.id.public_listview_listview);
        assertTrue(Host.waitFor(() -> row(ranks, R.id.item_publiclist_tname, nick(other)) != null, 5000));
        View mine = row(ranks, R.id.item_publiclist_tname, nick(me)), theirs = row(ranks, R.id.item_publiclist_tname, nick(other));
        assertEquals("7.0km", text(mine, R.id.item_publiclist_tmk));
        assertEquals("3.5km", text(theirs, R.id.item_publiclist_tmk));
        // The member with more distance is placed higher, at a smaller position.
        assertTrue(ranks.getPositionForView(mine) < ranks.getPositionForView(theirs));

        // turned, then turned again while the ranking shows: Android makes the screen and its tabs again
        ActivityController<BmHCHShowListActivity> turned = Robolectric.buildActivity(BmHCHShowListActivity.class, progress.getIntent()).setup();
        // Recreating twice, the second time with the ranking tab shown, checks that the rebuilt
        // screen and tabs load their title and ranking again.
        turned.recreate();
        turned.get().findViewById(R.id.pb2).performClick();
        Host.waitFor(() -> false, 300);
        turned.recreate();
        assertTrue(Host.waitFor(() -> "阳光社区:万步关爱空巢老人".equals(text(turned.get(), R.id.title)), 5000));
        assertTrue(Host.waitFor(() -> turned.get().findViewById(R.id.public_listview_listview) != null
                && row(rows(turned.get(), R.id.public_listview_listview), R.id.item_publiclist_tname, nick(other)) != null, 5000));

        // left before its answers come: the closed screen counts nothing down and its tabs show nothing
        ActivityController<BmHCHShowListActivity> left = Robolectric.buildActivity(BmHCHShowListActivity.class, progress.getIntent()).create();
        // The controller is only created, never started or resumed, and the ranking tab is opened
        // before the screen is destroyed.
        left.get().findViewById(R.id.pb2).performClick();
        String shown = text(left.get(), R.id.h_h_counttime);
        left.destroy();
        // After two seconds the countdown text must be what it was when the screen closed, so a
        // destroyed screen is not updated by answers that arrive late.
        Host.settle(() -> false, 2000);
        assertEquals(shown, text(left.get(), R.id.h_h_counttime));
    }

    // ---- screens ----

    /** Logs in already done: opens Main, then the message centre from the home tab (0) or the Me tab (-1). */
    private static ActivityController<BmMessageActivity> centre(int tab) throws Exception {
        // The intent left by the login is dropped first, so `started(BmMessageActivity.class)`
        // below finds the centre's own intent.
        Host.nextStarted();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
        if (tab < 0) main.findViewById(R.id.rbwode).performClick();
        Host.waitFor(() -> false, 300);
        // With a negative tab the last pager page is used, for example index 3 of 4 pages, after
        // `rbwode` has switched to it.
        Fragment page = tabs.getItem(tab < 0 ? tabs.getCount() - 1 : tab);
        page.getView().findViewById(R.id.imgmessage).performClick();
        // The centre is built from the intent the message icon started, so it gets the extras the
        // app passes.
        return Robolectric.buildActivity(BmMessageActivity.class, started(BmMessageActivity.class)).setup();
    }

    /** A public-welfare activity's detail screen, as its list row opens it. */
    private static Activity welfare(String id) {
        // Only the `PublicWelfareActivitiesID` extra is passed, so each call opens a separate
        // detail screen for that activity.
        return Robolectric.buildActivity(BmHCHListShowActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BmHCHListShowActivity.class).putExtra("PublicWelfareActivitiesID", id)).setup().get();
    }

    /** Answers a check row (OK or refuse) and waits for the server's toast and the row's result label. */
    private static void answer(ListView list, String name, int button, String toast, String result) throws Exception {
        // The pause lets the list settle before the answer button is pressed.
        Host.waitFor(() -> false, 600);
        row(list, R.id.check_tvname, name).findViewById(button).performClick();
        // Both the toast and the row's result label must match, and the row is looked up again
        // because the list may redraw after the answer.
        assertTrue(Host.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())
                && result.equals(text(row(list, R.id.check_tvname, name), R.id.check_tvresults)), 5000));
    }

    private static ListView rows(Activity screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** The number of items a list shows (without its header and footer). */
    private static int count(ListView list) {
        // Header and footer views are part of the adapter's count, so they are subtracted to leave
        // the data items.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps a shown row of a list, as the list's item click. */
    private static void click(ListView list, View row) {
        // The position comes from the shown view, and the item id from the same position, as a
        // real tap passes them.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The shown row whose text view holds that text, or null. */
    private static View row(ListView list, int id, String text) {
        // Only the laid-out children are scanned, and the match returns the whole row so the
        // caller can reach its other views.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // ---- the backend, called as the app calls it ----

    /** A member logged in by phone (FirstLoginActivity's body); returns the user id. */
    private static String user(String phone) throws Exception {
        // The phone login answers with the new or existing member's id in `ResponseMessage`.
        return new JSONObject(form("UserAccount/UserLoginforPhoneNo", "area_code", "86", "PhoneNo", phone)).getString("ResponseMessage");
    }

    private static String nick(String userId) {
        return backend.UserAccount.user(userId).get("NickName").getAsString();
    }

    /** A team created by the captain (BmCreateTeamActivity's body; confirm "1": joining needs approval) that the members joined. */
    private static String team(String name, String confirm, String captain, String... members) throws Exception {
        // The form keys follow the app's bracketed `AddTeamBasicModel[...]` layout; the captain's
        // id, the name and `Confirm` are the values that change.
        form("Team/CreateTeam", "AddTeamBasicModel[UserId]", captain, "AddTeamBasicModel[TeamIcon]", Host.PNG,
                "AddTeamBasicModel[TeamName]", name, "AddTeamBasicModel[TeamMaxPeopleNumber]", "1",
                "AddTeamBasicModel[TeamSlogan]", "", "AddTeamBasicModel[Countries]", "1", "AddTeamBasicModel[Confirm]", confirm,
                "TeamFocusModelList[0][FocusId]", "0", "TeamHobbiesModelList[0][HobbiesId]", "0");
        // The new team's id is read back from the captain's team detail, since the create call's
        // answer is not used here.
        String team = new JSONObject(send("Team/GetMyTeamDetailByUserId?userId=" + captain, null, null)).getJSONObject("Team").getString("Team_ID");
        // Each listed member applies to the new team; with confirm "0" that application is what
        // makes them members.
        for (String m : members) json("Team/PersonApplyJoinTeam", new JSONObject().put("UserId", m).put("TeamId", team));
        return team;
    }

    /** Today's steps, uploaded as RunAndSleepData uploads them. */
    private static void steps(String userId, int steps) throws Exception {
        // Steps are stored for `Db.today()` with source "1", so they count as today's steps for
        // the rankings and activities.
        json("HealthData/AddHealthDataStepnumber", new JSONObject().put("UserId", userId).put("Source", "1")
                .put("Value", steps).put("Time", Db.today()));
    }
}
