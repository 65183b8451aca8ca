/*
 * Drives the customer-service paths under Robolectric, after Host.start has run before each test.
 * One test goes from the home tab to the agent list, opens a consultation with the first agent,
 * sends a question, waits for the agent's reply to arrive through the message poll, and ends the
 * chat. The other test walks the CALL_PHONE permission flow from the booking tab through to the
 * dial intent, then opens the common-questions list. Most steps wait with Host.waitFor because the
 * screens fill in asynchronously. The helpers read tab fragment views, chat rows and the
 * consultation record.
 */
package com.example.biomobie;

import static com.example.biomobie.Host.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.biomobie.callservice.BmCallServiceListActivity;
import com.example.biomobie.callservice.ServiceChatActivity;
import com.example.biomobie.dao.BmChatMsgDAO;
import com.example.biomobie.fragmentview.BmBookingMainFragment;
import com.example.biomobie.fragmentview.BmHomeFragment;
import com.example.biomobie.po.BmMassage;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Db;

/** Chatting with a service agent, phoning the hotline, the common questions. */
@RunWith(RobolectricTestRunner.class)
public class CallServiceJobsTest {

    /**
     * Host.start runs before each test, ahead of the Host.login that each test calls first.
     */
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void aQuestionToAnAgentIsSentAndAnsweredAndTheChatEnded() throws Exception {
        // The returned uid is the key that consult and the local chat lookup match against later.
        String uid = Host.login("13800120006");
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tab polls the fragment manager, because the home fragment's view may not exist yet when
        // setup returns.
        View home = tab(main, BmHomeFragment.class);
        home.findViewById(R.id.home_share).performClick();
        home.findViewById(R.id.call_serviceBtn).performClick();
        // open is Host.open, imported statically, and gives back the activity that the last click
        // started.
        Activity agents = open(BmCallServiceListActivity.class);
        ListView list = agents.findViewById(R.id.team_listview);
        // The agent list loads asynchronously and three rows are expected. Row 0 leads to the
        // agent whose id BCS000000001 is matched by consult and by the local lookup below.
        assertTrue(Host.waitFor(() -> list.getCount() == 3, 10000));
        // The list row has two spaces between the label and the name, while the chat title checked
        // below has only one.
        assertEquals("客服1  小美", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.consult_name)).getText().toString());

        // Clicking row 0 opens a consultation. The wait first checks that a record exists and then
        // that its Open flag is true, before the chat screen is taken.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(Host.waitFor(() -> consult(uid) != null && consult(uid).get("Open").getAsBoolean(), 10000));
        Activity chat = open(ServiceChatActivity.class);
        assertEquals("客服1 小美", ((TextView) chat.findViewById(R.id.chat_maintitle)).getText().toString());
        chat.findViewById(R.id.chat_btsmile).performClick(); // nothing typed: nothing sent
        assertEquals(List.of(), contents(chat));

        ((EditText) chat.findViewById(R.id.chat_etmsg)).setText("R7怎么充电？");
        chat.findViewById(R.id.chat_btsmile).performClick();
        assertEquals(List.of("R7怎么充电？"), contents(chat));
        assertTrue(Host.waitFor(() -> contents(chat).size() == 2, 15000)); // the answer comes through the message poll
        // The reply quotes the question and addresses the user by the last four digits of the
        // login phone, 0006.
        assertEquals("您好用户0006，我是客服小美。您咨询的“R7怎么充电？”已收到，正在为您查询，请稍候。", contents(chat).get(1));
        // Type "5" with the agent id and uid should find both the question and the reply in the
        // local chat store, giving 2.
        assertEquals(2, new BmChatMsgDAO(RuntimeEnvironment.getApplication()).findByTypeAndID("5", "BCS000000001", uid).size());

        // chat_mainleft asks for confirmation. Its positive button ends the consultation, so the
        // test waits for Open to turn false and then for the chat activity to finish.
        chat.findViewById(R.id.chat_mainleft).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> !consult(uid).get("Open").getAsBoolean(), 10000));
        assertTrue(Host.waitFor(chat::isFinishing, 5000));
    }

    @Test
    public void theHotlineIsDialledOnceCallingIsAllowedAndTheCommonQuestionsAreShown() throws Exception {
        // Only the session matters here, so the returned id is not kept.
        Host.login("13800120007");
        // The controller is kept so that the activity can be paused, stopped and destroyed at the
        // end.
        org.robolectric.android.controller.ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentActivity main = app.get();
        // The home view is captured before switching to the booking tab, and it is used again
        // later for the questions button.
        View home = tab(main, BmHomeFragment.class);
        main.findViewById(R.id.rbyuyue).performClick();
        View booking = tab(main, BmBookingMainFragment.class);
        // main_btleft on the booking fragment requests CALL_PHONE with request code 12. The
        // permission results below answer that code by hand.
        booking.findViewById(R.id.main_btleft).performClick();
        assertEquals(12, shadowOf(main).getLastRequestedPermission().requestCode);
        String[] call = {Manifest.permission.CALL_PHONE};
        // A denied result produces only the refusal toast.
        main.onRequestPermissionsResult(12, call, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.string_repulse_phone_permission), ShadowToast.getTextOfLatestToast());

        // The grant is made in the shadow application before the GRANTED callback. It therefore
        // also holds for the last click of the test, which finds calling already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(12, call, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, the hotline number is shown in an AppCompat AlertDialog, and its
        // positive button places the call.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog hotline = ShadowDialog.getLatestDialog();
        assertEquals("400-800-1234", ((TextView) hotline.findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) hotline).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The one-slot array lets the lambda keep the intent. Each poll drains every started
        // activity and keeps any ACTION_CALL, skipping other starts in the queue.
        Intent[] dial = new Intent[1];
        assertTrue(Host.waitFor(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_CALL.equals(i.getAction())) dial[0] = i;
            }
            return dial[0] != null;
        }, 2000));
        // The dial intent's data is the tel: URI of the same number the dialog showed.
        assertEquals("tel:400-800-1234", dial[0].getDataString());

        home.findViewById(R.id.home_share).performClick();
        home.findViewById(R.id.call_questionBtn).performClick();
        // Seven common questions are expected, and the first title carries the number 1.
        ListView questions = open(NormalQuestionActivity.class).findViewById(R.id.question_listview);
        assertEquals(7, questions.getCount());
        assertEquals("1.R7每天使用几次？", ((TextView) questions.getAdapter().getView(0, null, questions)
                .findViewById(R.id.question_title)).getText().toString());

        booking.findViewById(R.id.main_btleft).performClick(); // calling allowed: the number is asked for
        app.pause().stop().destroy(); // and the app is left before it comes
        // The condition never holds, so Host.settle is given its whole 2000 ms limit. This leaves
        // time for what the last click started to run after the activity is gone.
        Host.settle(() -> false, 2000);
    }

    // ---- helpers ----

    /** The view of MainActivity's tab fragment of the given class, once it is created. */
    private static View tab(FragmentActivity main, Class<? extends Fragment> kind) throws Exception {
        // Every poll scans all fragments and keeps the view of one of the given class. An instance
        // whose view is still null is skipped, so the wait continues until that view exists.
        View[] tab = new View[1];
        assertTrue(Host.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (kind.isInstance(f) && f.getView() != null) tab[0] = f.getView();
            }
            return tab[0] != null;
        }, 10000));
        // Non-null here, because the assertion above has passed.
        return tab[0];
    }

    /** The texts of the chat's messages, in order. */
    private static List<String> contents(Activity chat) {
        // Items are read from the adapter rather than from row views, each cast to BmMassage. An
        // empty chat gives an empty list, which is what the check after the blank send expects.
        ListView list = chat.findViewById(R.id.chat_listview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) out.add(((BmMassage) list.getAdapter().getItem(i)).getContent());
        return out;
    }

    /** The server's record of my consultation with the first agent. */
    private static JsonObject consult(String uid) {
        // Matches this user and agent BCS000000001 only. The first test checks for null before
        // reading Open, because the record may not exist until the agent row is clicked.
        return Db.first("consults", o -> Db.s(o, "UserId").equals(uid) && Db.s(o, "AgentId").equals("BCS000000001"));
    }
}
