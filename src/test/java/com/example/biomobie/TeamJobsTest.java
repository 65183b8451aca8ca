package com.example.biomobie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.biomobie.po.BmTJTeam;
import com.example.biomobie.team.BmMyTeamActivity;
import com.example.biomobie.team.BmTeamMembersOtherShowActivity;
import com.example.biomobie.team.BmTeamShowActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import backend.Db;
import backend.Team;

/** Jobs 31-37: browse, search, create, run, set up and manage teams, invite people. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @Test
    public void aRecommendedTeamIsViewedAndJoinedFromTheTeamTab() throws Exception {
        String captain = login("13800060101");
        String teamId = createTeam(captain, "晨跑三一队", 0);
        String me = login("13800060102");

        Activity main = teamTab();
        PullToRefreshListView list = main.findViewById(R.id.team_listview);
        int row = waitForRow(list, "晨跑三一队");
        Host.waitFor(() -> false, 600);
        drain();
        list.getRefreshableView().performItemClick(null, row, row);
        Intent show = Host.nextStarted();
        assertEquals(BmTeamShowActivity.class.getName(), show.getComponent().getClassName());

        Activity team = Robolectric.buildActivity(BmTeamShowActivity.class, show).setup().get();
        assertTrue(Host.waitFor(() -> text(team, R.id.team_show_tvarea).contains("中国"), 10000));
        assertEquals(teamId, text(team, R.id.team_show_ID));
        team.findViewById(R.id.lin_lookothers).performClick();
        Activity others = Robolectric.buildActivity(BmTeamMembersOtherShowActivity.class, Host.nextStarted()).setup().get();
        ListView members = others.findViewById(R.id.teammembersshow_listview);
        assertTrue(Host.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1, 10000));
        assertEquals(captain, ((com.example.biomobie.po.TeamMembers) members.getAdapter().getItem(0)).getTeamPersonnelID());

        team.findViewById(R.id.lin_add).performClick();
        assertTrue(Host.waitFor(() -> "已加入团队".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(Team.memberIdsByTeam(teamId).contains(me));

        // "my team" now opens my team, once
        Host.waitFor(() -> false, 1500);
        drain();
        main.findViewById(R.id.team_rightmyteam).performClick();
        Intent[] next = new Intent[1];
        assertTrue(Host.waitFor(() -> (next[0] = Host.nextStarted()) != null, 10000));
        assertEquals(BmMyTeamActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(teamId, next[0].getStringExtra("TeamID"));
        assertNull(Host.nextStarted());
    }

    // ---- helpers ----

    /** Logs out and in as another user (the click guard needs a pause after the last login's click). */
    static String login(String phone) throws Exception {
        as("");
        Host.waitFor(() -> false, 600);
        return Host.login(phone);
    }

    /** MainActivity with the team tab chosen, as the user does. */
    static Activity teamTab() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tab_menu)).check(R.id.rbtuandui);
        Host.waitFor(() -> false, 300);
        return main;
    }

    /** The list position (header included) of the team row with that name. */
    static int waitForRow(PullToRefreshListView list, String name) throws Exception {
        int[] row = {-1};
        Host.waitFor(() -> (row[0] = rowOf(list.getRefreshableView().getAdapter(), name)) >= 0, 10000);
        assertTrue("no row " + name, row[0] >= 0);
        return row[0];
    }

    static int rowOf(Adapter adapter, String name) {
        if (adapter == null) return -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            Object o = adapter.getItem(i);
            if (o instanceof BmTJTeam && name.equals(((BmTJTeam) o).getTeamName())) return i;
        }
        return -1;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Forgets the activities started so far. */
    static void drain() {
        while (Host.nextStarted() != null) {
            // skip
        }
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks a row of the drop-down list the screen just showed. */
    static void pick(int position) {
        ListView l = popup().getContentView().findViewById(R.id.list_item);
        l.performItemClick(null, position, position);
    }

    /** Switches the logged-in user (both logged in before). */
    static void as(String userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("phoneNameID", 0).edit().putString("phoneNameID", userId).commit();
    }

    /** Posts a form to the backend stand-in, as the app's clients do. */
    static String post(String action, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("BASURL") + "api/" + action).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A team in China (size 20) made by its captain through the backend; returns its Team_ID. */
    static String createTeam(String captain, String name, int confirm) throws Exception {
        String m = "AddTeamBasicModel";
        post("Team/CreateTeam", m + "[UserId]=" + captain + "&" + m + "[TeamName]=" + URLEncoder.encode(name, "UTF-8")
                + "&" + m + "[Countries]=1&" + m + "[Province]=11&" + m + "[City]=111&" + m + "[TeamMaxPeopleNumber]=1&"
                + m + "[Confirm]=" + confirm + "&TeamFocusModelList[0][FocusId]=1&TeamHobbiesModelList[0][HobbiesId]=2");
        JsonObject t = Db.first("teams", o -> Db.s(o, "TeamName").equals(name));
        assertNotNull(t);
        return Db.s(t, "ID");
    }

    static void join(String userId, String teamId) throws Exception {
        assertTrue(post("Team/PersonApplyJoinTeam", "UserId=" + userId + "&TeamId=" + teamId).contains("true"));
    }
}
