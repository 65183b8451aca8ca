/*
 * Runs the team features end to end under Robolectric: screens are built and tapped, while setup
 * data such as users, teams and memberships is made directly on the backend with post() and
 * checked in its tables through Db, Team and the other backend classes. The current user is
 * switched by rewriting the phoneNameID preference (as) or by logging in again (login), and it
 * decides what each screen offers, e.g. captain actions or leaving a team. Started screens are
 * taken from Host.nextStarted() by waitNext(), and drain() empties that queue before a tap whose
 * start is checked. Drop-down choices go through pick() on the latest pop-up's list.
 */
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

import android.graphics.Bitmap;
import android.net.Uri;
import com.example.biomobie.me.BmCouponsShowCodeActivity;
import com.example.biomobie.myutils.dialog.CommonDialogNo;
import com.example.biomobie.po.BmMyCountry;
import com.example.biomobie.po.BmMySheng;
import com.example.biomobie.po.BmMycity;
import com.example.biomobie.po.TeamMembers;
import com.example.biomobie.team.BmCreateTeamActivity;
import com.example.biomobie.team.BmMembersActivity;
import com.example.biomobie.team.BmMyNoTeamActivity;
import com.example.biomobie.team.BmSettingMyTeamActivity;
import com.example.biomobie.team.BmTeamInvitationActivity;
import com.example.biomobie.team.BmTeamSearchInvitationPersonActivity;
import com.example.biomobie.team.teamscan.BmTeamScanActivity;
import com.example.biomobie.team.teamscan.BmTeamScanAddressActivity;
import com.example.biomobie.team.teamscan.BmTeamScanResultActivity;
import com.example.biomobie.chat.BmChatBigImgActivity;
import com.example.biomobie.chat.BmRemindElseActivity;
import com.example.biomobie.chat.BmTeamChatActivity;
import com.example.biomobie.dao.BmChatMsgDAO;
import com.example.biomobie.po.BmMassage;
import org.robolectric.android.controller.ActivityController;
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

/** Browse, search, create, run, set up and manage teams, invite people, the team chat. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void aRecommendedTeamIsViewedAndJoinedFromTheTeamTab() throws Exception {
        String captain = login("13800060101");
        String teamId = createTeam(captain, "晨跑三一队", 0);
        // The captain's team is made on the backend first; this second login makes the joining
        // user current for the screens below.
        String me = login("13800060102");

        Activity main = teamTab();
        PullToRefreshListView list = main.findViewById(R.id.team_listview);
        // The position from waitForRow counts the header, matching what performItemClick on the
        // inner ListView takes.
        int row = waitForRow(list, "晨跑三一队");
        Host.waitFor(() -> false, 600);
        // The pause clears the click guard and drain() drops the starts so far, so the next start
        // read is the one this tap causes.
        drain();
        list.getRefreshableView().performItemClick(null, row, row);
        Intent show = Host.nextStarted();
        assertEquals(BmTeamShowActivity.class.getName(), show.getComponent().getClassName());

        Activity team = Robolectric.buildActivity(BmTeamShowActivity.class, show).setup().get();
        // The region text fills in once the team details load; waiting for it makes the ID check
        // read loaded data.
        assertTrue(Host.waitFor(() -> text(team, R.id.team_show_tvarea).contains("中国"), 10000));
        assertEquals(teamId, text(team, R.id.team_show_ID));
        team.findViewById(R.id.lin_lookothers).performClick();
        Activity others = Robolectric.buildActivity(BmTeamMembersOtherShowActivity.class, Host.nextStarted()).setup().get();
        ListView members = others.findViewById(R.id.teammembersshow_listview);
        // Before joining, the captain is the only member listed.
        assertTrue(Host.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1, 10000));
        assertEquals(captain, ((TeamMembers) members.getAdapter().getItem(0)).getTeamPersonnelID());

        Host.waitFor(() -> false, 600);
        team.findViewById(R.id.lin_add).performClick();
        // The team was made with Confirm 0, so joining gives a toast and the membership at once.
        assertTrue(Host.waitFor(() -> "已加入团队".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(Team.memberIdsByTeam(teamId).contains(me));

        // "my team" now opens my team, once
        Host.waitFor(() -> false, 600);
        drain();
        main.findViewById(R.id.team_rightmyteam).performClick();
        Intent mine = waitNext();
        assertEquals(BmMyTeamActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals(teamId, mine.getStringExtra("TeamID"));
        assertNull(Host.nextStarted());
    }

    @Test
    public void aTeamThatVetsMembersTakesOneApplicationAndRefusesASecond() throws Exception {
        String teamId = createTeam(login("13800060111"), "审核三一队", 1);
        String me = login("13800060112");
        // The card is built by hand and passed as the "team" extra, opening the team page without
        // the list, with AddTeamStatus set to 1.
        BmTJTeam card = new BmTJTeam();
        card.setTeam_ID(teamId);
        card.setTeamName("审核三一队");
        card.setTeamIcon("");
        card.setIntegral(0);
        card.setAddTeamStatus(1);
        Activity team = Robolectric.buildActivity(BmTeamShowActivity.class,
                new Intent().putExtra("team", card)).setup().get();
        Host.waitFor(() -> false, 600);
        team.findViewById(R.id.lin_add).performClick();
        // With Confirm 1 the first tap files an application; the second is refused with another
        // toast and the user is still not a member.
        assertTrue(Host.waitFor(() -> "申请已提交，请等待队长审核".equals(ShadowToast.getTextOfLatestToast()), 10000));
        Host.waitFor(() -> false, 600);
        team.findViewById(R.id.lin_add).performClick();
        assertTrue(Host.waitFor(() -> "您已申请，请等待审核".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(Team.memberIdsByTeam(teamId).contains(me));
    }

    @Test
    public void teamsAreFoundByNameRegionHobbyAndFocusOrByTheirQrCode() throws Exception {
        String teamId = createTeam(login("13800060201"), "深圳健走三二队", 0);
        login("13800060202");
        Activity main = teamTab();
        main.findViewById(R.id.main_btleft).performClick();
        Activity scan = Robolectric.buildActivity(BmTeamScanActivity.class, waitNext()).setup().get();
        type(scan, R.id.invitation_et, "健走");

        scan.findViewById(R.id.invitation_linCountry).performClick();
        // This intent is passed to receiveResult below, which matches the result to this request.
        Intent where = waitNext();
        Activity address = Robolectric.buildActivity(BmTeamScanAddressActivity.class, where).setup().get();
        ListView places = address.findViewById(R.id.address_ListView);
        // Each tap loads the next level of places, country, province, then city; after the city
        // the address screen finishes.
        for (String place : new String[]{"中国", "广东", "深圳"}) {
            int[] at = {-1};
            // The array carries the position out of the lambda; the message names a place that
            // never appeared.
            assertTrue(place, Host.waitFor(() -> (at[0] = placeAt(places, place)) >= 0, 10000));
            places.performItemClick(null, at[0], at[0]);
        }
        assertTrue(address.isFinishing());
        // Robolectric does not deliver results between separately built activities, so the address
        // result is handed to the scan screen here.
        shadowOf(scan).receiveResult(where, Activity.RESULT_OK, shadowOf(address).getResultIntent());
        assertEquals("中国 广东 深圳", text(scan, R.id.invitation_tvcountry));

        // The focus and hobby buttons may get their listeners later, so the test waits for both
        // before tapping.
        assertTrue(Host.waitFor(() -> scan.findViewById(R.id.invitation_bthob).hasOnClickListeners()
                && scan.findViewById(R.id.invitation_btfcous).hasOnClickListeners(), 10000));
        scan.findViewById(R.id.invitation_btfcous).performClick();
        // Row 1 of the focus list and row 2 of the hobby list give the codes "1" and "2" checked
        // below, the same as createTeam gives its teams.
        pick(1);
        scan.findViewById(R.id.invitation_bthob).performClick();
        pick(2);
        scan.findViewById(R.id.invitation_btscan).performClick();
        Intent search = waitNext();
        // Shenzhen is sent as CityCode "111", the City value createTeam stores, so this team is
        // among the results.
        assertEquals("111", search.getStringExtra("CityCode"));
        assertEquals("1", search.getStringExtra("FocusCode"));
        assertEquals("2", search.getStringExtra("HobbiesCode"));
        Activity found = Robolectric.buildActivity(BmTeamScanResultActivity.class, search).setup().get();
        PullToRefreshListView list = found.findViewById(R.id.team_listview);
        int row = waitForRow(list, "深圳健走三二队");
        list.getRefreshableView().performItemClick(null, row, row);
        // Tapping a result starts the team page with the team card as a serializable extra.
        assertEquals(teamId, ((BmTJTeam) waitNext().getSerializableExtra("team")).getTeam_ID());

        // the team's QR code (the scanner hands back its text) searches by the team's id
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // With the camera permission granted, the scan button starts the scanner for a result.
        scan.findViewById(R.id.tvscan).performClick();
        Intent camera = waitNext();
        // The scanner's answer is the text under "result"; here the team id, which the screen then
        // searches as TeamNameOrSlogan.
        shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("result", teamId));
        Intent byCode = waitNext();
        assertEquals(teamId, byCode.getStringExtra("TeamNameOrSlogan"));
        Activity scanned = Robolectric.buildActivity(BmTeamScanResultActivity.class, byCode).setup().get();
        waitForRow(scanned.findViewById(R.id.team_listview), "深圳健走三二队");
    }

    @Test
    public void aUserWithNoTeamSeesRecommendedTeamsAndCreatesOneWithItsLogo() throws Exception {
        // Another user's team is made so the recommended list is not empty; the user logged in
        // next has no team.
        createTeam(login("13800060301"), "推荐三三队", 0);
        String me = login("13800060302");
        Activity main = teamTab();
        Host.waitFor(() -> false, 600);
        drain();
        main.findViewById(R.id.team_rightmyteam).performClick();
        Intent none = waitNext();
        assertEquals(BmMyNoTeamActivity.class.getName(), none.getComponent().getClassName());
        Activity noTeam = Robolectric.buildActivity(BmMyNoTeamActivity.class, none).setup().get();
        ListView recommended = noTeam.findViewById(R.id.noteam_listview);
        assertTrue(Host.waitFor(() -> recommended.getAdapter() != null && recommended.getAdapter().getCount() > 0, 10000));

        noTeam.findViewById(R.id.noteam_cbtcreate).performClick();
        Activity create = Robolectric.buildActivity(BmCreateTeamActivity.class, waitNext()).setup().get();
        // Saving with nothing chosen stops at the first check, the country.
        Host.waitFor(() -> false, 1000);
        create.findViewById(R.id.team_add_tvright).performClick();
        assertEquals("国家不能为空", ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.tadd_btCountry).performClick();
        // Row 0 is taken each time: the country, then in the address pop-up the province and, once
        // the same list has switched to the city adapter, the city.
        pick(0);
        Host.waitFor(() -> false, 1000);
        create.findViewById(R.id.tadd_btaddress).performClick();
        pick(0);
        ListView drop = popup().getContentView().findViewById(R.id.list_item);
        // Waiting for TpopCityAdapter makes the next pick hit the city list rather than the
        // province list.
        assertTrue(Host.waitFor(() -> drop.getAdapter() instanceof com.example.biomobie.adapter.TpopCityAdapter, 10000));
        pick(0);
        assertEquals("广东 深圳", text(create, R.id.team_add_tvaddress));
        create.findViewById(R.id.tadd_btfous).performClick();
        pick(1);
        create.findViewById(R.id.tadd_bthobbys).performClick();
        pick(2);
        // Buttons r2 and yz2 give the values stored below as TeamMaxPeopleNumber "2" and Confirm
        // "1".
        create.findViewById(R.id.team_add_r2).performClick();
        create.findViewById(R.id.team_add_yz2).performClick();

        // the logo: a gallery pick, cropped
        create.findViewById(R.id.team_add_imghead).performClick();
        popup().getContentView().findViewById(R.id.up_head_xaingce).performClick();
        // The gallery choice starts a pick for a result; answering it with a content URI makes the
        // screen start the crop intent.
        Intent gallery = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtras(new android.os.Bundle())); // no bitmap: nothing changes
        // A 120 × 120 bitmap under "data" is the crop result that becomes the logo, uploaded on
        // save and found below in backend.Files.
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));

        type(create, R.id.team_add_tvteamname, "新建 三三队");
        Host.waitFor(() -> false, 600);
        create.findViewById(R.id.team_add_tvright).performClick();
        // A name with a space is refused before anything is sent.
        assertEquals("团队名称不能包含空格", ShadowToast.getTextOfLatestToast());
        type(create, R.id.team_add_tvteamname, "新建三三队");
        type(create, R.id.team_add_etslogan, "一起走");
        Host.waitFor(() -> false, 600);
        create.findViewById(R.id.team_add_tvright).performClick();
        Intent mine = waitNext();
        assertEquals(BmMyTeamActivity.class.getName(), mine.getComponent().getClassName());

        JsonObject t = Db.first("teams", o -> Db.s(o, "TeamName").equals("新建三三队"));
        // The fields are joined with | so one assertion shows them all: slogan, province 11, city
        // 111, size 2, confirm 1 and the focus and hobby arrays [1] and [2].
        assertEquals("一起走|11|111|2|1|[1]|[2]", Db.s(t, "TeamSlogan") + "|" + Db.s(t, "Province") + "|" + Db.s(t, "City") + "|"
                + Db.s(t, "TeamMaxPeopleNumber") + "|" + Db.s(t, "Confirm") + "|" + t.get("Focus") + "|" + t.get("Hobbies"));
        String icon = Db.s(t, "TeamIcon");
        // The logo file is looked up by the last path segment of the stored TeamIcon address.
        assertNotNull(backend.Files.get(icon.substring(icon.lastIndexOf('/') + 1)));
        // The creator is the team's only member.
        assertEquals(java.util.List.of(me), Team.memberIdsByTeam(Db.s(t, "ID")));

        Activity team = Robolectric.buildActivity(BmMyTeamActivity.class, mine).setup().get();
        assertTrue(Host.waitFor(() -> text(team, R.id.mteam_tvtname).equals("新建三三队"), 10000));
        team.findViewById(R.id.mteam_btjion).performClick();
        // The join button on my team's page starts the invitation screen with the team's id.
        assertEquals(Db.s(t, "ID"), waitNext().getStringExtra("TeamID"));
    }

    @Test
    public void theCaptainPraisesAndRemindsAMemberSharesAndShowsTheQrAndTheTeamIsLeftAndDissolved() throws Exception {
        String member = login("13800060402"), idle = login("13800060403");
        // Both members log in before the captain, so the captain is the current user when the
        // screens open.
        String captain = login("13800060401");
        String teamId = createTeam(captain, "运营三四队", 0);
        join(member, teamId);
        join(idle, teamId);
        TeamPKJobsTest.uses(member, Db.today(), 6); // today's plan done: praised; the idle one is reminded
        Activity main = teamTab();
        Host.waitFor(() -> false, 600);
        drain();
        main.findViewById(R.id.team_rightmyteam).performClick();
        Activity team = Robolectric.buildActivity(BmMyTeamActivity.class, waitNext()).setup().get();
        ListView members = team.findViewById(R.id.meteam_listview);
        // Three rows: the captain and the two joined members.
        assertTrue(Host.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 3, 10000));
        // The row is made with getView rather than taken from a laid-out list.
        View row = members.getAdapter().getView(memberRow(members, member), null, members);

        Host.waitFor(() -> false, 600);
        // The member who used the device today shows the praise button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.up).getVisibility());
        row.findViewById(R.id.up).performClick();
        assertTrue(Host.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // One praise is recorded for the member today.
        assertEquals(1, backend.Praise.count(member, Db.today()));
        View again = members.getAdapter().getView(memberRow(members, member), null, members); // the row scrolled back
        assertEquals("1", ((TextView) again.findViewById(R.id.up)).getText().toString());
        // After praising, the count shows 1 and the button is disabled.
        assertFalse(again.findViewById(R.id.up).isEnabled());
        row = members.getAdapter().getView(memberRow(members, idle), null, members);
        row.findViewById(R.id.te_it_cy_imgremind).performClick();
        // The first reminder opens a CommonDialogNo and records the reminder for today; a second
        // one the same day gets a toast instead.
        assertTrue(Host.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof CommonDialogNo, 10000));
        assertTrue(backend.RemindHim.reminded(captain, idle, Db.today()));
        row.findViewById(R.id.te_it_cy_imgremind).performClick();
        assertTrue(Host.waitFor(() -> "今天已经提醒过TA了".equals(ShadowToast.getTextOfLatestToast()), 10000));

        team.findViewById(R.id.my_team_code_lin).performClick();
        Intent qr = waitNext();
        assertEquals(BmCouponsShowCodeActivity.class.getName(), qr.getComponent().getClassName());
        // The team's QR screen gets the team id as its Code extra.
        assertEquals(teamId, qr.getStringExtra("Code"));

        team.findViewById(R.id.shar_team).performClick();
        PopupWindow share = popup();
        Host.waitFor(() -> false, 500);
        // Tapping share_weixin closes the share pop-up; the test checks only that it is no longer
        // showing.
        share.getContentView().findViewById(R.id.share_weixin).performClick();
        Host.waitFor(() -> false, 500);
        assertFalse(share.isShowing());

        as(member);
        Activity mine = Robolectric.buildActivity(BmMyTeamActivity.class,
                new Intent().putExtra("TeamID", teamId)).setup().get();
        // For the member, the leave control mteam_tvOut becomes visible after loading.
        assertTrue(Host.waitFor(() -> mine.findViewById(R.id.mteam_tvOut).getVisibility() == View.VISIBLE, 10000));
        mine.findViewById(R.id.mteam_tvOut).performClick();
        // The confirm dialog's ok button is tapped on the latest dialog.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(Host.waitFor(() -> "已退出团队".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(mine.isFinishing());
        // The remaining members keep their order, captain first.
        assertEquals(java.util.List.of(captain, idle), Team.memberIdsByTeam(teamId));

        as(captain);
        // The captain's page, still open, dissolves the team, removing its row from the teams
        // table.
        team.findViewById(R.id.disteam).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(Host.waitFor(() -> "团队已解散".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(Db.table("teams").get(teamId));
    }

    @Test
    public void theCaptainEditsTheTeamSettingsButNotIntoAnotherTeamsName() throws Exception {
        // Another captain's team holds the name the rename below tries to take.
        createTeam(login("13800060502"), "别人三五队", 0);
        String captain = login("13800060501");
        String teamId = createTeam(captain, "设置三五队", 0);
        Activity team = myTeam(teamId);
        team.findViewById(R.id.mteam_btright).performClick();
        Activity settings = Robolectric.buildActivity(BmSettingMyTeamActivity.class, waitNext()).setup().get();
        Host.waitFor(() -> false, 1000);

        type(settings, R.id.team_add_tvteamname, "");
        settings.findViewById(R.id.team_add_tvright).performClick();
        assertEquals("团队名称不能为空", ShadowToast.getTextOfLatestToast());
        type(settings, R.id.team_add_tvteamname, "别人三五队");
        settings.findViewById(R.id.team_add_tvright).performClick();
        // The taken name gives no awaited toast; after 1500 ms the screen is still open and the
        // stored name unchanged.
        Host.waitFor(() -> false, 1500);
        assertFalse(settings.isFinishing());
        assertEquals("设置三五队", Db.s(Db.table("teams").get(teamId), "TeamName"));

        // a photo: the camera app is handed a file it may write
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        settings.findViewById(R.id.team_add_imghead).performClick();
        popup().getContentView().findViewById(R.id.up_head_paizhao).performClick();
        Intent camera = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The camera is given a content URI under EXTRA_OUTPUT, with write permission granted on
        // the intent.
        assertEquals("content", ((Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getScheme());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // The camera answers with no data, since the photo goes to that URI; the screen then
        // starts the crop.
        shadowOf(settings).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtras(new android.os.Bundle())); // a crop app that hands back no bitmap: the logo stays

        type(settings, R.id.team_add_tvteamname, "改名三五队");
        type(settings, R.id.team_add_etslogan, "新口号");
        settings.findViewById(R.id.team_add_r3).performClick();
        settings.findViewById(R.id.team_add_yz2).performClick();
        settings.findViewById(R.id.tadd_btCountry).performClick();
        pick(1); // 新加坡, without provinces: the team's old province and city go
        settings.findViewById(R.id.team_add_tvright).performClick();
        // Saving finishes the screen; the stored fields joined with | read name, slogan, size 3,
        // confirm 1, country 2 and empty province and city.
        assertTrue(Host.waitFor(settings::isFinishing, 10000));
        JsonObject t = Db.table("teams").get(teamId);
        assertEquals("改名三五队|新口号|3|1|2||", Db.s(t, "TeamName") + "|" + Db.s(t, "TeamSlogan") + "|"
                + Db.s(t, "TeamMaxPeopleNumber") + "|" + Db.s(t, "Confirm") + "|" + Db.s(t, "Countries") + "|"
                + Db.s(t, "Province") + "|" + Db.s(t, "City"));
    }

    @Test
    public void theCaptainMakesAMemberViceCaptainThenRemovesHim() throws Exception {
        String member = login("13800060602");
        String captain = login("13800060601");
        String teamId = createTeam(captain, "成员三六队", 0);
        join(member, teamId);
        Activity team = myTeam(teamId);
        ListView members = team.findViewById(R.id.meteam_listview);
        // Two rows: the captain and the joined member.
        assertTrue(Host.waitFor(() -> members.getAdapter().getCount() == 2, 10000));
        int row = memberRow(members, member);
        members.performItemClick(null, row, row);
        Activity one = Robolectric.buildActivity(BmMembersActivity.class, waitNext()).setup().get();
        // The member's page shows 用户 plus the last four digits of his phone number, 0602.
        assertTrue(Host.waitFor(() -> text(one, R.id.cy_name).equals("用户0602"), 10000));
        // The captain sees the remove control on a member's page.
        assertEquals(View.VISIBLE, one.findViewById(R.id.cy_remove).getVisibility());

        one.findViewById(R.id.cy_setTogButton).performClick();
        // The toggle sets the member's TeamPosition to 1; toggling back below returns it to 2.
        assertTrue(Host.waitFor(() -> position(teamId, member) == 1, 10000));
        // The unread count is kept to show that opening his page again sends no further notice.
        int told = backend.MessageNotification.unread(member);
        // A second page built from the first page's intent must show the toggle on, from the
        // stored position.
        Activity again = Robolectric.buildActivity(BmMembersActivity.class, one.getIntent()).setup().get();
        assertTrue(Host.waitFor(() -> ((android.widget.ToggleButton) again.findViewById(R.id.cy_setTogButton)).isChecked(), 10000));
        Host.waitFor(() -> false, 500);
        assertEquals(told, backend.MessageNotification.unread(member)); // showing his page doesn't make him vice captain again
        // The first page is used again to switch the role back.
        one.findViewById(R.id.cy_setTogButton).performClick();
        assertTrue(Host.waitFor(() -> position(teamId, member) == 2, 10000));

        one.findViewById(R.id.cy_remove).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(Host.waitFor(() -> "已移出团队".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(one.isFinishing());
        // After removal only the captain is left.
        assertEquals(java.util.List.of(captain), Team.memberIdsByTeam(teamId));
    }

    @Test
    public void theCaptainInvitesAPersonFoundByPhone() throws Exception {
        String invitee = login("13800060702");
        String captain = login("13800060701");
        String teamId = createTeam(captain, "邀请三七队", 0);
        Activity team = myTeam(teamId);
        team.findViewById(R.id.mteam_btjion).performClick();
        Activity invite = Robolectric.buildActivity(BmTeamInvitationActivity.class, waitNext()).setup().get();

        type(invite, R.id.invitation_et, "13800069999");
        invite.findViewById(R.id.invitation_btscan).performClick();
        Robolectric.buildActivity(BmTeamSearchInvitationPersonActivity.class, waitNext()).setup();
        // A number with no account gives a not-found toast on the search screen.
        assertTrue(Host.waitFor(() -> "没有找到该成员".equals(ShadowToast.getTextOfLatestToast()), 10000));

        type(invite, R.id.invitation_et, "13800060702");
        invite.findViewById(R.id.invitation_btscan).performClick();
        Activity found = Robolectric.buildActivity(BmTeamSearchInvitationPersonActivity.class, waitNext()).setup().get();
        ListView list = ((PullToRefreshListView) found.findViewById(R.id.search_listview)).getRefreshableView();
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter; the people are
        // read from the wrapped adapter.
        android.widget.ListAdapter people = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertTrue(Host.waitFor(() -> people.getCount() == 1, 10000));
        // The row's add button sends the invitation.
        people.getView(0, null, list).findViewById(R.id.search_add).performClick();
        assertTrue(Host.waitFor(() -> "邀请已发送".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The invitation is stored in teamRequests for this team and user, with Type 1 and Status
        // 0.
        assertNotNull(Db.first("teamRequests", o -> Db.s(o, "TeamID").equals(teamId) && Db.s(o, "UserID").equals(invitee)
                && o.get("Type").getAsInt() == 1 && o.get("Status").getAsInt() == 0));
    }

    @Test
    public void aMemberChatsWithTextMentionAndImageComplainsAndTheCaptainReceivesIt() throws Exception {
        String captain = login("13800060801");
        // The member logs in last, so the chat below is the member's.
        String member = login("13800060802");
        String teamId = createTeam(captain, "聊天三八队", 0);
        join(member, teamId);
        Activity main = teamTab();
        PullToRefreshListView teams = main.findViewById(R.id.team_listview);
        int mine = waitForRow(teams, "聊天三八队");
        Host.waitFor(() -> false, 600);
        drain();
        // For a member, tapping his own team in the list opens the team chat.
        teams.getRefreshableView().performItemClick(null, mine, mine);
        Intent open = waitNext();
        assertEquals(BmTeamChatActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<BmTeamChatActivity> controller = Robolectric.buildActivity(BmTeamChatActivity.class, open).setup();
        Activity chat = controller.get();
        assertEquals("聊天三八队", text(chat, R.id.chat_maintitle));
        // The pk view is hidden for the member; for the captain at the end it becomes visible.
        assertTrue(Host.waitFor(() -> chat.findViewById(R.id.pk).getVisibility() == View.GONE, 10000));
        // Tapping chat_btsmile with an empty input adds no message; later the same button sends
        // the typed text.
        chat.findViewById(R.id.chat_btsmile).performClick();
        ListView messages = chat.findViewById(R.id.chat_listview);
        assertEquals(0, messages.getAdapter().getCount());

        EditText input = chat.findViewById(R.id.chat_etmsg);
        // Typing @ starts the picker of people to mention; in this two-member team it lists one
        // person, the captain.
        input.setText("@");
        Intent at = waitNext();
        Activity remind = Robolectric.buildActivity(BmRemindElseActivity.class, at).setup().get();
        ListView people = remind.findViewById(R.id.remind_listview);
        assertTrue(Host.waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 1, 10000));
        people.getAdapter().getView(0, null, people).findViewById(R.id.linfamilymessage).performClick();
        // The picker's result is handed back by hand and puts the captain's name after @ in the
        // input.
        shadowOf(chat).receiveResult(at, Activity.RESULT_OK, shadowOf(remind).getResultIntent());
        assertEquals("@用户0801", input.getText().toString());
        input.append(" 加油");
        chat.findViewById(R.id.chat_btsmile).performClick();
        // The message is stored with the team as receiver, plus a mention row for the captain.
        assertTrue(Host.waitFor(() -> Db.first("chatMessages", o -> Db.s(o, "ReceiverID").equals(teamId)
                && Db.s(o, "Content").equals("@用户0801 加油")) != null, 10000));
        assertTrue(Host.waitFor(() -> Db.first("chatMentions", o -> Db.s(o, "GroupID").equals(teamId)
                && Db.s(o, "ReceiverID").equals(captain)) != null, 10000));

        // an image from the gallery, shown big when tapped
        java.io.File pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        // A 40 × 30 PNG in the public pictures folder gives the picker an image to show.
        pictures.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(pictures, "team38.png"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.chat_addphotoalbum).performClick();
        Activity picker = Robolectric.buildActivity(com.luck.picture.lib.PictureSelectorActivity.class, waitNext()).setup().get();
        // The picker's layout is reached by child index: child 2 is the list whose item 0 is
        // picked, and child 3 is then clicked, which sends the image.
        android.view.ViewGroup screen = (android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) screen.getChildAt(2)).performItemClick(null, 0, 0);
        screen.getChildAt(3).performClick();
        // Two messages now: the text and the image.
        assertTrue(Host.waitFor(() -> messages.getAdapter().getCount() == 2, 10000));
        // The image message's content is its address; it must reach the backend and be passed to
        // the big-image screen as ImgURL.
        String image = ((BmMassage) messages.getAdapter().getItem(1)).getContent();
        assertTrue(Host.waitFor(() -> Db.first("chatMessages", o -> Db.s(o, "Content").equals(image)) != null, 10000));
        messages.getAdapter().getView(1, null, messages).findViewById(R.id.chat_sendmsg_img).performClick();
        Intent big = waitNext();
        assertEquals(BmChatBigImgActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(image, big.getStringExtra("ImgURL"));

        // a complaint needs words
        Host.waitFor(() -> false, 600);
        // A complaint with no text gives a toast; one with text is stored in repairs with an
        // Address that includes the team id.
        chat.findViewById(R.id.chat_complain).performClick();
        android.app.AlertDialog complaint = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        complaint.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> "请输入描述".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Host.waitFor(() -> false, 600);
        chat.findViewById(R.id.chat_complain).performClick();
        complaint = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(complaint).getView()).setText("群里有广告");
        complaint.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("已提交"), 10000));
        assertTrue(Db.s(Db.first("repairs", o -> Db.s(o, "Remark").equals("群里有广告")), "Address").contains(teamId));
        // The member's chat is taken down before switching users.
        controller.pause().stop().destroy();

        // the captain's app polls the messages, and his chat shows them with the mention
        as(captain);
        BmChatMsgDAO dao = new BmChatMsgDAO(RuntimeEnvironment.getApplication());
        // As the captain, the local chat table must hold the member's two messages with status 0
        // for this team under type "3"; the 15 s wait is longer than elsewhere.
        assertTrue(Host.waitFor(() -> dao.findByTypeAndgroupid("3", teamId).stream()
                .filter(m -> m.getSenderID().equals(member) && m.getStatus() == 0).count() == 2, 15000));
        Activity his = Robolectric.buildActivity(BmTeamChatActivity.class, open).setup().get();
        ListView received = his.findViewById(R.id.chat_listview);
        // The captain's chat shows at least four rows.
        assertTrue(Host.waitFor(() -> received.getAdapter().getCount() >= 4, 10000));
        // The mention appears in a pop-up whose text begins with the sender's name and @.
        assertTrue(String.valueOf(((TextView) popup().getContentView().findViewById(R.id.arobase_text)).getText()).startsWith("用户0802@"));
        assertTrue(Host.waitFor(() -> his.findViewById(R.id.pk).getVisibility() == View.VISIBLE, 10000));
    }

    // ---- helpers ----

    /** Logs out and in as another user (the click guard needs a pause after the last login's click). */
    static String login(String phone) throws Exception {
        // Clearing the stored user first means Host.login starts from the logged-out state.
        as("");
        Host.waitFor(() -> false, 600);
        return Host.login(phone);
    }


    static Intent waitNext() throws Exception {
        Intent[] next = new Intent[1];
        // Polls for up to 10 s and fails with "nothing started" if no start comes.
        assertTrue("nothing started", Host.waitFor(() -> (next[0] = Host.nextStarted()) != null, 10000));
        return next[0];
    }

    /** My team's screen opened on a team, its members listed. */
    static Activity myTeam(String teamId) throws Exception {
        // Opens the page directly with the TeamID extra and waits until at least one member row
        // has loaded.
        Activity a = Robolectric.buildActivity(BmMyTeamActivity.class, new Intent().putExtra("TeamID", teamId)).setup().get();
        ListView l = a.findViewById(R.id.meteam_listview);
        assertTrue(Host.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0, 10000));
        return a;
    }

    static int memberRow(ListView members, String userId) {
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            // Rows are matched on TeamPersonnelID; an absent user fails the test instead of
            // returning -1.
            if (((TeamMembers) members.getAdapter().getItem(i)).getTeamPersonnelID().equals(userId)) return i;
        }
        throw new AssertionError("no member " + userId);
    }

    static int placeAt(ListView places, String name) {
        Adapter a = places.getAdapter();
        // A null adapter ends the loop at once, giving -1 so the caller keeps waiting.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            // The list holds countries, provinces or cities depending on the level, so each type's
            // area name is read; other items give null and never match.
            String n = o instanceof BmMyCountry ? ((BmMyCountry) o).getAreaName() : o instanceof BmMySheng
                    ? ((BmMySheng) o).getAreaName() : o instanceof BmMycity ? ((BmMycity) o).getAreaName() : null;
            if (name.equals(n)) return i;
        }
        return -1;
    }

    static int position(String teamId, String userId) {
        JsonObject m = Db.first("teamMembers", o -> Db.s(o, "TeamID").equals(teamId) && Db.s(o, "UserId").equals(userId));
        // -1 means the user has no row in that team.
        return m == null ? -1 : m.get("TeamPosition").getAsInt();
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
        // The lambda stores each probe in the array, so the position from the last probe is what
        // gets checked and returned.
        Host.waitFor(() -> (row[0] = rowOf(list.getRefreshableView().getAdapter(), name)) >= 0, 10000);
        assertTrue("no row " + name, row[0] >= 0);
        return row[0];
    }

    static int rowOf(Adapter adapter, String name) {
        if (adapter == null) return -1;
        // Rows without a BmTJTeam, such as the header, are skipped but still counted in the index.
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
        // Each call consumes one started intent; the loop ends when none is left.
        while (Host.nextStarted() != null) {
            // skip
        }
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks a row of the drop-down list the screen just showed. */
    static void pick(int position) {
        // Drop-downs here show their rows in a list with id list_item inside the latest pop-up.
        ListView l = popup().getContentView().findViewById(R.id.list_item);
        l.performItemClick(null, position, position);
    }

    /** Switches the logged-in user (both logged in before). */
    static void as(String userId) {
        // Only the stored phoneNameID changes; nothing is sent to the backend.
        RuntimeEnvironment.getApplication().getSharedPreferences("phoneNameID", 0).edit().putString("phoneNameID", userId).commit();
    }

    /** Posts a form to the backend stand-in, as the app's clients do. */
    static String post(String action, String form) throws Exception {
        // The address is the BASURL system property, then api/ and the action, e.g.
        // api/Team/CreateTeam.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("BASURL") + "api/" + action).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Writing a body with doOutput set makes HttpURLConnection send a POST.
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response completes the request; for an error status HttpURLConnection throws
        // here, failing the caller.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A team in Shenzhen (size 20, focus 1, hobby 2, a logo) made by its captain through the backend; returns its Team_ID. */
    static String createTeam(String captain, String name, int confirm) throws Exception {
        // Fields are sent as AddTeamBasicModel[...] form keys, with one focus and one hobby entry
        // in their own model lists; the name and logo are URL-encoded.
        String m = "AddTeamBasicModel";
        post("Team/CreateTeam", m + "[UserId]=" + captain + "&" + m + "[TeamName]=" + URLEncoder.encode(name, "UTF-8")
                + "&" + m + "[Countries]=1&" + m + "[Province]=11&" + m + "[City]=111&" + m + "[TeamMaxPeopleNumber]=1&"
                + m + "[Confirm]=" + confirm + "&" + m + "[TeamIcon]=" + URLEncoder.encode(Host.PNG, "UTF-8") + "&TeamFocusModelList[0][FocusId]=1&TeamHobbiesModelList[0][HobbiesId]=2");
        // The team is found again by name with Db.first, so each test gives its teams distinct
        // names.
        JsonObject t = Db.first("teams", o -> Db.s(o, "TeamName").equals(name));
        assertNotNull(t);
        return Db.s(t, "ID");
    }

    static void join(String userId, String teamId) throws Exception {
        // Joining counts as done only if the answer contains "true".
        assertTrue(post("Team/PersonApplyJoinTeam", "UserId=" + userId + "&TeamId=" + teamId).contains("true"));
    }
}
