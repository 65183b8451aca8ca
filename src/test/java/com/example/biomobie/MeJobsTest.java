package com.example.biomobie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Db;

/** Jobs 61-63 and inviting friends: the Me page and check-in, the profile, the phone number, the invitation. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /** Logs in, opens Main and its Me tab as the app shows it. */
    private static Activity meTab(String phone) throws Exception {
        Host.login(phone);
        Host.nextStarted();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbwode).performClick();
        Host.waitFor(() -> false, 300);
        return main;
    }

    @Test
    public void theMePageShowsThePointsAndTheDailyCheckInAddsToThem() throws Exception {
        Activity main = meTab("13800110001");
        String uid = main.getSharedPreferences("phoneNameID", 0).getString("phoneNameID", "");
        TextView points = main.findViewById(R.id.me_TVintegral);
        Button checkIn = main.findViewById(R.id.me_BTintegral);
        assertTrue(Host.waitFor(() -> "0".equals(points.getText().toString()), 5000));
        assertEquals("13800110001", ((TextView) main.findViewById(R.id.me_phonenum)).getText().toString());

        checkIn.performClick();
        assertTrue(Host.waitFor(() -> "5".equals(points.getText().toString()), 5000));
        assertFalse(checkIn.isEnabled());
        assertEquals(1, Db.where("checkins", o -> Db.s(o, "UserId").equals(uid)).size());
        assertEquals(5, Db.where("integral", o -> Db.s(o, "UserId").equals(uid)).get(0).get("Integral").getAsInt());
    }
}
