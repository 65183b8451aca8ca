/*
 * Drives the team PK screens end to end under Robolectric, against the in-process backend that
 * Host and Db expose. Each test registers users by phone and builds teams and challenges through
 * the same endpoints the app calls. It then clicks through the activities and checks toasts, view
 * text and the rows stored in teamPKs and bmdJoins. Screen helpers find shown list rows, work
 * wheel pickers and share; backend helpers post forms or JSON as the app does. Loading is
 * asynchronous, so checks poll with Host.waitFor, and a waitFor whose condition is always false
 * serves as a fixed pause.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.biomobie.chat.BmTeamChatActivity;
import com.example.biomobie.message.BmActivityCenterActivity;
import com.example.biomobie.message.bmd.BmBMDJoinActivity;
import com.example.biomobie.message.bmd.BmBMDListActivity;
import com.example.biomobie.message.bmd.BmBMDListShowActivity;
import com.example.biomobie.message.bmd.BmBMDPKShowListActivity;
import com.example.biomobie.message.pk.BmPKReciveActivity;
import com.example.biomobie.message.pk.BmPKShowInfoActivity;
import com.example.biomobie.message.pk.BmPKShowListActivity;
import com.example.biomobie.message.pk.BmPKStartActivity;
import com.example.biomobie.message.pk.BmPKTeamSportActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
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

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Db;

/** Team PK challenges (launch, accept, follow, results, share) and the open multi-team PKs (BMD). */
@RunWith(RobolectricTestRunner.class)
public class TeamPKJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test. Each test uses its own phone numbers and team names, so lookups
        // such as challengeOf by launch team match only that test's rows.
        Host.start();
    }

    @Test
    public void aCaptainChallengesWithChosenMembersFromTheTeamChat() throws Exception {
        // Host.login makes this user the app's signed-in member, whose screens are driven; user()
        // only registers the others through the backend.
        String me = Host.login("13800071001");
        String m1 = user("13800071002"), m2 = user("13800071003");
        String team = team("挑战队1001", me, m1, m2);

        Intent chat = new Intent(RuntimeEnvironment.getApplication(), BmTeamChatActivity.class)
                .putExtra("Team_id", team).putExtra("TeamName", "挑战队1001");
        // The chat screen reads the team id and name from these extras; the PK button only becomes
        // visible once the screen has loaded, hence the wait before clicking.
        Activity chatScreen = Robolectric.buildActivity(BmTeamChatActivity.class, chat).setup().get();
        View pkButton = chatScreen.findViewById(R.id.pk);
        assertTrue(Host.waitFor(() -> pkButton.getVisibility() == View.VISIBLE, 5000));
        // A fixed 600 ms pause: the condition never holds, so waitFor simply runs out before the
        // click.
        Host.waitFor(() -> false, 600);
        pkButton.performClick();

        Activity start = open(BmPKStartActivity.class);
        ListView members = start.findViewById(R.id.pk_start_listview);
        // Three rows are expected: the captain and the two members.
        assertTrue(Host.waitFor(() -> members.getChildCount() == 3, 5000));
        // Position 0 of each wheel is sent as code 1 of its list, which the assertions below read
        // back as 2 people and 3 days.
        pick(start, R.id.pk_start_num_lin, 0);
        pick(start, R.id.pk_start_zhouqi_lin, 0);
        assertEquals("2人", text(start, R.id.pk_start_peonum));
        row(members, R.id.familyitem_nickname, nick(m1)).findViewById(R.id.item_fchoose).performClick();
        row(members, R.id.familyitem_nickname, nick(m2)).findViewById(R.id.item_fchoose).performClick();
        assertEquals("已选2/2", text(start, R.id.pk_start_cy));
        // A recycled row must not carry its tick over: binding m1's data into the captain's
        // unticked view, as ListView does on scrolling, has to leave the counter at 2 of 2.
        View mine = row(members, R.id.familyitem_nickname, nick(me)); // unticked, reused for m1 as on scrolling
        members.getAdapter().getView(members.getPositionForView(row(members, R.id.familyitem_nickname, nick(m1))), mine, members);
        assertEquals("已选2/2", text(start, R.id.pk_start_cy));
        Host.waitFor(() -> false, 600);
        start.findViewById(R.id.tvright).performClick();

        // started() checks that the confirm click launched the sport screen; the toast then
        // confirms the challenge was sent.
        started(BmPKTeamSportActivity.class);
        assertEquals("挑战已发起，等待其他团队应战", ShadowToast.getTextOfLatestToast());
        JSONObject pk = challengeOf(team);
        assertEquals(2, pk.getInt("People"));
        assertEquals(3, pk.getInt("Days"));
        // LaunchPersons keeps the order in which the members were ticked, m1 then m2.
        assertEquals("[\"" + m1 + "\",\"" + m2 + "\"]", pk.getJSONArray("LaunchPersons").toString());
    }

    @Test
    public void aChallengeNeedsTheChosenCountAndATeamWithoutAnOpenOne() throws Exception {
        String me = Host.login("13800071101");
        String m1 = user("13800071102"), m2 = user("13800071103");
        String team = team("挑战队1101", me, m1, m2);
        Activity start = Robolectric.buildActivity(BmPKStartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BmPKStartActivity.class).putExtra("TeamID", team)).setup().get();
        ListView members = start.findViewById(R.id.pk_start_listview);
        assertTrue(Host.waitFor(() -> members.getChildCount() == 3, 5000));
        pick(start, R.id.pk_start_num_lin, 0);
        pick(start, R.id.pk_start_zhouqi_lin, 0);
        row(members, R.id.familyitem_nickname, nick(m1)).findViewById(R.id.item_fchoose).performClick();
        Host.waitFor(() -> false, 600);
        start.findViewById(R.id.tvright).performClick();
        // The toast is read straight after the click, with no wait, so the count mismatch is
        // caught on the screen before any request is made.
        assertEquals("所选人员不等于参与人员", ShadowToast.getTextOfLatestToast());

        // A challenge launched directly through the backend gives the team an open one, so the
        // screen's second submission must be refused by the server.
        launch(me, team, m1, m2);
        row(members, R.id.familyitem_nickname, nick(m2)).findViewById(R.id.item_fchoose).performClick();
        Host.waitFor(() -> false, 600);
        assertEquals("已选2/2", text(start, R.id.pk_start_cy));
        start.findViewById(R.id.tvright).performClick();
        // This message comes back from the server, so the test polls for it for up to 10 seconds.
        assertTrue(Host.waitFor(() -> "团队已有未结束的挑战".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Still exactly one stored challenge: the refused submission added no row.
        assertEquals(1, Db.where("teamPKs", o -> Db.s(o, "LaunchTeamId").equals(team)).size());
    }

    @Test
    public void aCaptainAcceptsAReceivedChallengeWithChosenMembers() throws Exception {
        String a = user("13800072001"), a1 = user("13800072002");
        String teamA = team("发起队2001", a, a1);
        // Team A's challenge is launched through the backend before this member logs in, so it
        // arrives as a received challenge for team B.
        launch(a, teamA, a, a1);
        String pkId = challengeOf(teamA).getString("ID");
        String me = Host.login("13800072003");
        String b1 = user("13800072004");
        String teamB = team("应战队2003", me, b1);

        Activity sports = fromActivityCentre(R.id.activity_teampk, BmPKTeamSportActivity.class);
        ListView received = list(sports);
        assertTrue(Host.waitFor(() -> row(received, R.id.pk_teamname, "发起队2001") != null, 5000));
        // The accept button sits inside the row of the launching team and only shows once the
        // row's state has loaded.
        View accept = row(received, R.id.pk_teamname, "发起队2001").findViewById(R.id.pk_recive);
        assertTrue(Host.waitFor(() -> accept.getVisibility() == View.VISIBLE, 5000));
        accept.performClick();

        Activity recive = open(BmPKReciveActivity.class);
        ListView members = recive.findViewById(R.id.pk_start_listview);
        // Two members of team B are listed, and the counter starts at 0 of the 2 the challenge
        // asks for.
        assertTrue(Host.waitFor(() -> members.getChildCount() == 2 && "已选0/2".equals(text(recive, R.id.pk_start_cy)), 5000));
        // The period is taken from the challenge, which was launched with code 1, meaning 3 days.
        assertEquals("3", text(recive, R.id.pk_start_zhouqi));
        row(members, R.id.familyitem_nickname, nick(me)).findViewById(R.id.item_fchoose).performClick();
        row(members, R.id.familyitem_nickname, nick(b1)).findViewById(R.id.item_fchoose).performClick();
        recive.findViewById(R.id.tvright).performClick();

        // A successful accept finishes the screen; the stored challenge then holds team B and the
        // ticked members in tick order.
        assertTrue(Host.waitFor(recive::isFinishing, 5000));
        assertEquals("已应战，比赛开始", ShadowToast.getTextOfLatestToast());
        JSONObject pk = new JSONObject(Db.table("teamPKs").get(pkId).toString());
        assertEquals(teamB, pk.getString("JoinTeamId"));
        assertEquals("[\"" + me + "\",\"" + b1 + "\"]", pk.getJSONArray("JoinPersons").toString());
    }

    @Test
    public void anAcceptNeedsTheCountAndAChallengeStillOpen() throws Exception {
        String a = user("13800072101"), a1 = user("13800072102");
        String teamA = team("发起队2101", a, a1);
        launch(a, teamA, a, a1);
        String pkId = challengeOf(teamA).getString("ID");
        String me = Host.login("13800072103");
        String b1 = user("13800072104");
        team("应战队2103", me, b1);
        Activity recive = Robolectric.buildActivity(BmPKReciveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BmPKReciveActivity.class).putExtra("TeamPKId", pkId)).setup().get();
        ListView members = recive.findViewById(R.id.pk_start_listview);
        assertTrue(Host.waitFor(() -> members.getChildCount() == 2 && "已选0/2".equals(text(recive, R.id.pk_start_cy)), 5000));
        row(members, R.id.familyitem_nickname, nick(me)).findViewById(R.id.item_fchoose).performClick();
        Host.waitFor(() -> false, 600);
        recive.findViewById(R.id.tvright).performClick();
        // A single tick against a required two is refused on the screen, as on the launch side.
        assertEquals("所选人员不等于参与人员", ShadowToast.getTextOfLatestToast());

        String c = user("13800072105"), c1 = user("13800072106");
        team("抢先队2105", c, c1);
        // Another team accepts the same challenge first, using the form keys the app sends, so the
        // challenge is no longer open when this screen submits.
        form("TeamPK/AcceptTeamPk", "UserId", c, "TeamPKId", pkId,
                "LaunchPKPersonIdModelList[0][PersonId]", c, "LaunchPKPersonIdModelList[1][PersonId]", c1);
        row(members, R.id.familyitem_nickname, nick(b1)).findViewById(R.id.item_fchoose).performClick();
        Host.waitFor(() -> false, 600);
        recive.findViewById(R.id.tvright).performClick();
        assertTrue(Host.waitFor(() -> "该挑战已失效".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A refused accept leaves the screen open.
        assertFalse(recive.isFinishing());
    }

    @Test
    public void runningAndFinishedChallengesShowScoresRanksAndShare() throws Exception {
        String me = Host.login("13800073001");
        String a1 = user("13800073002");
        String teamA = team("主队3001", me, a1);
        String b = user("13800073003"), b1 = user("13800073004");
        String teamB = team("客队3003", b, b1);
        launch(me, teamA, me, a1);
        String pkId = challengeOf(teamA).getString("ID");
        // Team B accepts at once, so the challenge is running when the screens are opened.
        form("TeamPK/AcceptTeamPk", "UserId", b, "TeamPKId", pkId,
                "LaunchPKPersonIdModelList[0][PersonId]", b, "LaunchPKPersonIdModelList[1][PersonId]", b1);
        String today = Db.today(), yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400_000L));
        // Six uses a day each: today for me, a1 and b, yesterday for me and a1 only, while b1 has
        // none.
        uses(me, today, 6);
        uses(a1, today, 6);
        uses(b, today, 6);
        uses(me, yesterday, 6);
        uses(a1, yesterday, 6);

        Activity sports = fromActivityCentre(R.id.activity_teampk, BmPKTeamSportActivity.class);
        // team_sport_r2 switches to the running tab; list() then returns that tab's list.
        sports.findViewById(R.id.team_sport_r2).performClick();
        ListView going = list(sports);
        assertTrue(Host.waitFor(() -> row(going, R.id.pk_going_tname1, "主队3001") != null, 5000));
        assertEquals("客队3003", text(row(going, R.id.pk_going_tname1, "主队3001"), R.id.pk_going_name2));
        assertEquals("2", text(row(going, R.id.pk_going_tname1, "主队3001"), R.id.pk_day));
        row(going, R.id.pk_going_tname1, "主队3001").findViewById(R.id.pk_lin).performClick();
        Activity info = open(BmPKShowInfoActivity.class);
        // Running scores: team A shows 100% because both of its members have today's uses, and
        // team B shows 50% because b has uses and b1 has none.
        assertTrue(Host.waitFor(() -> "100%".equals(text(info, R.id.pk_lefttv)), 5000));
        assertEquals("50%", text(info, R.id.pk_righttv));
        assertEquals("比赛进行中", text(info, R.id.pk_state));
        assertEquals(1, ((ListView) info.findViewById(R.id.pk_listview)).getAdapter().getCount());

        info.findViewById(R.id.pk_tv_lookover).performClick();
        Activity ranks = open(BmPKShowListActivity.class);
        ListView people = ((PullToRefreshListView) ranks.findViewById(R.id.pk_list_ListView)).getRefreshableView();
        // Four participants are listed, two from each team.
        assertTrue(Host.waitFor(() -> "共有4位团队成员参加比赛".equals(text(ranks, R.id.pk_list_value)), 5000));
        assertTrue(Host.waitFor(() -> row(people, R.id.pk_list_NIckname, nick(b1)) != null, 5000));
        // b1 uploaded no uses, so the rate shows 0%.
        assertEquals("0%", text(row(people, R.id.pk_list_NIckname, nick(b1)), R.id.pk_list_wcl));
        // The signed-in member's rate is highlighted; rebinding b1's data into that view must
        // reset the colour to dark, so that no highlight leaks into recycled rows.
        View mine = row(people, R.id.pk_list_NIckname, nick(me)); // blue, then reused for b1 as on scrolling
        people.getAdapter().getView(people.getPositionForView(row(people, R.id.pk_list_NIckname, nick(b1))), mine, people);
        assertEquals(ranks.getColor(R.color.dark), ((TextView) mine.findViewById(R.id.pk_list_wcl)).getCurrentTextColor());
        share(ranks);

        // All four stored times are epoch milliseconds, so moving each one 3 days back places the
        // whole challenge in the past and it shows as ended.
        for (String key : new String[]{"LaunchAt", "DeadlineAt", "StartAt", "EndAt"}) shiftBack(pkId, key, 3);
        sports.findViewById(R.id.team_sport_r3).performClick();
        ListView ended = list(sports);
        assertTrue(Host.waitFor(() -> row(ended, R.id.pk_going_tname1, "主队3001") != null, 5000));
        // The ended row shows the outcome for the home team against the away team.
        assertEquals("胜-负", text(row(ended, R.id.pk_going_tname1, "主队3001"), R.id.pk_going_type));
        row(ended, R.id.pk_going_tname1, "主队3001").findViewById(R.id.pk_lin).performClick();
        Activity result = open(BmPKShowInfoActivity.class);
        // Final scores after the shift: team A 33%, team B 0%.
        assertTrue(Host.waitFor(() -> "33%".equals(text(result, R.id.pk_lefttv)), 5000));
        assertEquals("0%", text(result, R.id.pk_righttv));
        assertEquals("比赛已结束", text(result, R.id.pk_state));
        share(result);
    }

    @Test
    public void aCaptainJoinsAnOpenMultiTeamPKAndSeesItsRanking() throws Exception {
        String me = Host.login("13800074001");
        String m1 = user("13800074002"), m2 = user("13800074003");
        String team = team("车轮队4001", me, m1, m2);
        // m1 gets six uses today so that the event ranking later shows a rate above zero.
        uses(m1, Db.today(), 6);

        Activity events = fromActivityCentre(R.id.activity_bmd, BmBMDListActivity.class);
        ListView list = ((PullToRefreshListView) events.findViewById(R.id.bmd_rlistview)).getRefreshableView();
        assertTrue(Host.waitFor(() -> row(list, R.id.bmd_name, "春季健康挑战赛") != null, 5000));
        row(list, R.id.bmd_name, "春季健康挑战赛").findViewById(R.id.lin).performClick();
        // The detail screen is built from the intent the list click started and is kept as a
        // controller so that it can be paused and resumed later.
        ActivityController<BmBMDListShowActivity> shown = Robolectric.buildActivity(BmBMDListShowActivity.class,
                started(BmBMDListShowActivity.class)).setup();
        Activity detail = shown.get();
        View join = detail.findViewById(R.id.bmd_listshow_btjoin);
        // The event asks for 3 people per team and takes place online.
        assertTrue(Host.waitFor(() -> "3人".equals(text(detail, R.id.bmd_listshow_onteam_num)), 5000));
        assertEquals("线上", text(detail, R.id.bmd_listshow_address));
        join.performClick();

        Activity joining = open(BmBMDJoinActivity.class);
        // The join screen's period is the detail's day count followed by the day unit.
        assertEquals(text(detail, R.id.bmd_listshow_day) + "天", text(joining, R.id.pk_start_zhouqi));
        ListView members = joining.findViewById(R.id.pk_start_listview);
        assertTrue(Host.waitFor(() -> members.getChildCount() == 3, 5000));
        for (String id : new String[]{me, m1, m2}) {
            row(members, R.id.familyitem_nickname, nick(id)).findViewById(R.id.item_fchoose).performClick();
        }
        joining.findViewById(R.id.tvright).performClick();
        assertTrue(Host.waitFor(joining::isFinishing, 5000));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // The join is stored under event BMD0001 with this team's id.
        assertNotNull(Db.first("bmdJoins", o -> Db.s(o, "EventId").equals("BMD0001") && Db.s(o, "TeamID").equals(team)));
        // 27 days is 648 hours; less the hours already gone today, that leaves between 624 and
        // 648, which the pattern's range of 620 to 649 covers.
        Activity mine = TeamJobsTest.myTeam(team); // 27 days left, less today's hours
        assertTrue(Host.waitFor(() -> text(mine, R.id.mteam_tvteampk).matches("正在参加团队进行比赛\\(剩余:6[2-4]\\d\\.0小时）"), 5000));

        // Pausing and resuming reloads the detail, and once the team has joined the join button is
        // disabled.
        shown.pause().resume();
        assertTrue(Host.waitFor(() -> !join.isEnabled(), 5000));
        detail.findViewById(R.id.bmd_listshow_bt).performClick();
        Activity ranking = open(BmBMDPKShowListActivity.class);
        ListView people = ((PullToRefreshListView) ranking.findViewById(R.id.pk_list_ListView)).getRefreshableView();
        assertTrue(Host.waitFor(() -> row(people, R.id.pk_list_NIckname, nick(m1)) != null, 5000));
        assertEquals("车轮队4001", text(row(people, R.id.pk_list_NIckname, nick(m1)), R.id.pk_list_tname));
        // The rate is read as a number after the percent sign is stripped, and m1's six uses today
        // make it positive.
        assertTrue(Integer.parseInt(text(row(people, R.id.pk_list_NIckname, nick(m1)), R.id.pk_list_wcl).replace("%", "")) > 0);
    }

    @Test
    public void aPasswordEventChecksThePasswordAndAJoinNeedsEveryPlace() throws Exception {
        String me = Host.login("13800074101");
        String m1 = user("13800074102");
        team("车轮队4101", me, m1);
        Activity detail = Robolectric.buildActivity(BmBMDListShowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BmBMDListShowActivity.class).putExtra("TeamPKID", "BMD0002")).setup().get();
        assertTrue(Host.waitFor(() -> "2人".equals(text(detail, R.id.bmd_listshow_onteam_num)), 5000));
        detail.findViewById(R.id.bmd_listshow_btjoin).performClick();
        // The password box is the latest popup window; a wrong entry gives a toast and leaves the
        // box up for another try.
        View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) box.findViewById(R.id.input)).setText("1234");
        box.findViewById(R.id.btok).performClick();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        ((TextView) box.findViewById(R.id.input)).setText("8888");
        // The accepted password opens the join screen.
        box.findViewById(R.id.btok).performClick();

        Activity joining = open(BmBMDJoinActivity.class);
        ListView members = joining.findViewById(R.id.pk_start_listview);
        assertTrue(Host.waitFor(() -> members.getChildCount() == 2, 5000));
        row(members, R.id.familyitem_nickname, nick(me)).findViewById(R.id.item_fchoose).performClick();
        joining.findViewById(R.id.tvright).performClick();
        // Ticking one member when the event needs two is refused on the screen.
        assertEquals("参赛人数不足", ShadowToast.getTextOfLatestToast());

        Activity ended = Robolectric.buildActivity(BmBMDListShowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BmBMDListShowActivity.class).putExtra("TeamPKID", "BMD0003")).setup().get();
        // BMD0003 has already ended: it shows the ended label and its join button is disabled.
        assertTrue(Host.waitFor(() -> "挑战已结束".equals(text(ended, R.id.bmd_listshow_se)), 5000));
        assertFalse(ended.findViewById(R.id.bmd_listshow_btjoin).isEnabled());
    }

    // ---- screens ----

    /** Opens the activity centre and its entry, returning the screen it starts. */
    private static Activity fromActivityCentre(int entry, Class<? extends Activity> screen) throws Exception {
        // A fresh activity centre is built on each call; open() returns the screen that the
        // entry's click started.
        Robolectric.buildActivity(BmActivityCenterActivity.class).setup().get().findViewById(entry).performClick();
        return open(screen);
    }

    /** The list of the tab shown in the PK screen. */
    private static ListView list(Activity sports) throws Exception {
        // After a 200 ms pause the list is looked up inside team_sport_lin, so after a tab click
        // it returns the list now shown there rather than the previous tab's.
        Host.waitFor(() -> false, 200);
        return ((PullToRefreshListView) sports.findViewById(R.id.team_sport_lin).findViewById(R.id.booking_listView)).getRefreshableView();
    }

    /** The shown row whose text view holds that text, or null. */
    private static View row(ListView list, int id, String text) {
        // Only rows currently laid out are searched. Rows off screen or not yet loaded give null,
        // which callers poll on inside waitFor.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        // The view must be a TextView, otherwise the cast throws.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens a wheel picker and confirms the value at that position. */
    private static void pick(Activity screen, int opener, int position) throws Exception {
        // Each attempt opens the wheel. If its values have not arrived yet, it cancels and retries
        // until the 5 seconds run out; once they are there, it sets the position and confirms.
        assertTrue(Host.waitFor(() -> {     // the options come over HTTP: open the wheel once they are there
            screen.findViewById(opener).performClick();
            Dialog wheel = ShadowDialog.getLatestDialog();
            NumberPicker picker = wheel.findViewById(R.id.wheel_option_picker);
            boolean loaded = picker.getDisplayedValues() != null;
            picker.setValue(position);
            wheel.findViewById(loaded ? R.id.wheel_option_ok : R.id.wheel_option_cancel).performClick();
            return loaded;
        }, 5000));
    }

    /** Shares through the screen's share button and WeChat, as the user does. */
    private static void share(Activity screen) throws Exception {
        // The share button is the screen's top-right view. Choosing the share target in the popup
        // must close the popup, with short pauses around the click.
        screen.findViewById(R.id.tvright).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        Host.waitFor(() -> false, 300);
        popup.getContentView().findViewById(R.id.share_weixin).performClick();
        Host.waitFor(() -> false, 300);
        assertFalse(popup.isShowing());
    }

    // ---- the backend, called as the app calls it ----

    /** A member logged in by phone (FirstLoginActivity's body); returns the user id. */
    private static String user(String phone) throws Exception {
        // The phone login also registers a new number, and its ResponseMessage carries the user
        // id.
        return new JSONObject(form("UserAccount/UserLoginforPhoneNo", "area_code", "86", "PhoneNo", phone)).getString("ResponseMessage");
    }

    private static String nick(String userId) {
        // The nickname comes from the backend's user store; tests find list rows by it.
        return backend.UserAccount.user(userId).get("NickName").getAsString();
    }

    /** A team created by the captain (BmCreateTeamActivity's body) that the members joined (PersonApplyJoinTeam). */
    private static String team(String name, String captain, String... members) throws Exception {
        // The create call does not return the team id, so it is read back from the captain's team
        // detail, and then each member joins with one JSON request.
        form("Team/CreateTeam", "AddTeamBasicModel[UserId]", captain, "AddTeamBasicModel[TeamIcon]", Host.PNG,
                "AddTeamBasicModel[TeamName]", name, "AddTeamBasicModel[TeamMaxPeopleNumber]", "1",
                "AddTeamBasicModel[TeamSlogan]", "", "AddTeamBasicModel[Countries]", "1", "AddTeamBasicModel[Confirm]", "0",
                "TeamFocusModelList[0][FocusId]", "0", "TeamHobbiesModelList[0][HobbiesId]", "0");
        String team = new JSONObject(get("Team/GetMyTeamDetailByUserId?userId=" + captain)).getJSONObject("Team").getString("Team_ID");
        for (String m : members) json("Team/PersonApplyJoinTeam", new JSONObject().put("UserId", m).put("TeamId", team));
        return team;
    }

    /** LaunchPK as BmPKStartActivity sends it: code 1 of each list (2 people, 3 days). */
    private static void launch(String captain, String team, String... persons) throws Exception {
        // Each person becomes a {PersonId} entry. PersonNum and PKPeriod are list codes, not
        // counts: "1" means 2 people and 3 days.
        JSONArray ids = new JSONArray();
        for (String p : persons) ids.put(new JSONObject().put("PersonId", p));
        json("TeamPK/LaunchPK", new JSONObject().put("UserId", captain).put("TeamId", team).put("PersonNum", "1")
                .put("PKPeriod", "1").put("LaunchPKPersonIdModelList", ids));
    }

    /** n R7 uses on a day, uploaded as the home screen uploads them. */
    static void uses(String userId, String day, int n) throws Exception {
        // Db.now() has its T replaced by a space to give the upload's date-time form, which is
        // used for Date and LockingTime.
        String now = Db.now().replace("T", " ");
        JSONArray list = new JSONArray();
        for (int i = 0; i < n; i++) {
            // Treatment times fall on the given day at hour i and ten past, so n = 6 gives 00:10
            // through 05:10. The serial is "R7" followed by the user id.
            list.put(new JSONObject().put("UserId", userId).put("Date", now).put("SerialNumber", "R7" + userId)
                    .put("PeriodTreatmentTime", day + " 0" + i + ":10:00").put("LockingTime", now));
        }
        json("LifeNucleardayData/AddLifeNucleardayData", new JSONObject().put("AddLifenuclearDayDataModelList", list));
    }

    private static JSONObject challengeOf(String team) throws Exception {
        // Returns the first stored challenge launched by the team, copied into an org.json object;
        // it fails if the team has none.
        return new JSONObject(Db.first("teamPKs", o -> Db.s(o, "LaunchTeamId").equals(team)).toString());
    }

    /** Moves a stored time of the challenge back by days. */
    private static void shiftBack(String pkId, String key, int days) {
        // The stored gson object is changed in place, so the backend sees the new time at once; 3
        // days is 259,200,000 ms.
        com.google.gson.JsonObject pk = Db.table("teamPKs").get(pkId);
        pk.addProperty(key, pk.get(key).getAsLong() - days * 86400_000L);
    }

    private static String get(String path) throws Exception {
        // A null body and type make send issue a plain GET.
        return send(path, null, null);
    }
}
