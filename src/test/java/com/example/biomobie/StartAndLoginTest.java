/*
 * Checks the app's entry path under Robolectric: where the start screen routes, logging in with a
 * phone number and SMS code, the area-code picker and the terms screen. Routing depends on the
 * phoneNameID preferences file, which holds the logged-in user's id and the isGuide flag; with
 * these unset, the start goes to first login. Sent codes are read back from the backend through
 * Sms.last, and stored users through UserAccount and the local BmMyInfoDAO.
 */
package com.example.biomobie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.biomobie.dao.BmMyInfoDAO;
import com.example.biomobie.guidance.activity.AreaCodeActivity;
import com.example.biomobie.guidance.activity.FirstLoginActivity;
import com.example.biomobie.me.BmInstructionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Sms;
import backend.UserAccount;

/** Start routing, log in with phone and SMS code, area codes, terms of use. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private Intent routeFromStart() throws Exception {
        // Each call builds a fresh start screen and returns the first intent it starts within 5 s,
        // or null if none comes.
        Robolectric.buildActivity(StartTOActivity.class).setup();
        Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = Host.nextStarted()) != null, 5000);
        return next[0];
    }

    @Test
    public void aNewUserIsRoutedToFirstLoginAndALoggedInOneToMain() throws Exception {
        assertEquals(FirstLoginActivity.class.getName(), routeFromStart().getComponent().getClassName());

        // With a user id and isGuide saved, the same start goes to the main screen instead.
        prefs().edit().putString("phoneNameID", "B1").putBoolean("isGuide", true).commit();
        assertEquals(MainActivity.class.getName(), routeFromStart().getComponent().getClassName());
    }

    @Test
    public void loggingInWithTheSmsCodeStoresTheUserAndOpensMain() throws Exception {
        String userId = Host.login("13700000001");

        // Host.login returns the user's id, expected to begin with "B" and to hold the phone
        // number on the backend and locally.
        assertTrue(userId.startsWith("B"));
        assertEquals("13700000001", UserAccount.user(userId).get("PhoneNO").getAsString());
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals("13700000001", new BmMyInfoDAO(RuntimeEnvironment.getApplication()).findById(userId).getPhoneNO());
    }

    @Test
    public void aWrongOrMissingCodeIsRefused() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.log_phone)).setText("13700000002");
        login.findViewById(R.id.log_getcode).performClick();
        // The request has reached the backend once Sms.last holds a code for area 86 and this
        // number.
        assertTrue(Host.waitFor(() -> Sms.last("86", "13700000002") != null, 10000));

        // The pause lets the next tap pass the click guard.
        Host.waitFor(() -> false, 600);
        login.findViewById(R.id.log_ok).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // Whichever code was sent, the other of 000000 and 111111 is typed, so the code is sure to
        // be wrong.
        String wrong = Sms.last("86", "13700000002").equals("000000") ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.log_code)).setText(wrong);
        Host.waitFor(() -> false, 600);
        login.findViewById(R.id.log_ok).performClick();
        assertTrue(Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(login.isFinishing());
        // A failed login leaves the screen open and stores no user id.
        assertEquals("", prefs().getString("phoneNameID", ""));
    }

    @Test
    public void theAreaCodeIsSearchedAndChosen() throws Exception {
        Activity screen = Robolectric.buildActivity(AreaCodeActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The country list loads after start; more than 10 entries shows it has loaded.
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 10, 10000));

        EditText search = screen.findViewById(R.id.area_code_search);
        search.setText("日本");
        // The search is triggered through the keyboard's IME search action; one match is expected.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 1, 10000));
        // measure(0, 0) passes UNSPECIFIED specs; with the layout, the RecyclerView binds holders
        // so position 0 has a view to click.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout).performClick();
        assertTrue(screen.isFinishing());
        // Choosing the row finishes the picker with the dial code in the country extra.
        assertEquals("+81", org.robolectric.Shadows.shadowOf(screen).getResultIntent().getStringExtra("country"));
    }

    @Test
    public void theTermsOfUseAreShown() throws Exception {
        Activity terms = Robolectric.buildActivity(BmInstructionsActivity.class).setup().get();
        TextView content = terms.findViewById(R.id.instructions_content);
        assertTrue(Host.waitFor(() -> content.getText().toString().startsWith("欢迎使用本软件"), 10000)); // plain text, as shown
        assertNotNull(((TextView) terms.findViewById(R.id.tvtitle)).getText());
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("phoneNameID", 0);
    }
}
