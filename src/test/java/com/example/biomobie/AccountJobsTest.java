/*
 * Robolectric tests of the member account screens, run against the test backend started before
 * each test. Each test logs in with its own phone number and reaches a screen either by clicking
 * through as a user would or by building the activity directly. Loads are asynchronous, so shown
 * text is polled until it matches or ten seconds pass. Helpers find the fragment a tabbed screen
 * is showing, read data rows out of list adapters past header and footer views, and press radio
 * tabs by their label.
 */
package com.example.biomobie;

import static com.example.biomobie.Host.open;
import static com.example.biomobie.Host.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.biomobie.fragmentview.BmMeFragment;
import com.example.biomobie.me.BmCouponsActivity;
import com.example.biomobie.me.BmCouponsShowCodeActivity;
import com.example.biomobie.me.BmIntegralExchangeActivity;
import com.example.biomobie.me.BmIntegralshowActivity;
import com.example.biomobie.me.BmMyIntegralActivity;
import com.example.biomobie.me.BmStoredValueAccountActivity;
import com.example.biomobie.me.orders.BmOrderActivity;
import com.example.biomobie.me.orders.BmOrderShowActivity;
import com.example.biomobie.myinfo.BmMyAccountActivity;
import com.example.biomobie.myutils.thecustom.BasUrl;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.UserAccount;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The account hub, stored value, coupons with their QR, orders and their detail, points. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() throws Exception {
        // Host.start is called before every test; any further data a test needs, it logs in or
        // posts itself.
        Host.start();
    }

    @Test
    public void theAccountHubOpensStoredValueCouponsAndOrders() throws Exception {
        // The hub is opened from the me tab's entry rather than built directly, so the tab's click
        // is covered too. Each of the three entries is checked only for starting the matching
        // activity.
        Host.login("13800120001");
        meTab().findViewById(R.id.me_myaccount).performClick();
        Activity hub = open(BmMyAccountActivity.class);

        hub.findViewById(R.id.me_mystorevalueaccount).performClick();
        started(BmStoredValueAccountActivity.class);
        hub.findViewById(R.id.me_mycoupons).performClick();
        started(BmCouponsActivity.class);
        hub.findViewById(R.id.me_myorder).performClick();
        started(BmOrderActivity.class);
        // The back arrow must finish the hub itself, not just start another screen.
        hub.findViewById(R.id.codeleft).performClick();
        assertTrue(hub.isFinishing());
    }

    @Test
    public void theStoredValueBalancesAreShown() throws Exception {
        Host.login("13800120002"); // the operator keeps an account for this phone (seed "storedValueAccounts")
        // The activity is built directly. The first balance is polled while the load runs; the
        // second is then read without waiting, so it must be filled by the same answer.
        Activity account = Robolectric.buildActivity(BmStoredValueAccountActivity.class).setup().get();
        assertTrue(Host.waitFor(() -> text(account, R.id.rmb_value1).equals("¥1280.50"), 10000));
        assertEquals("¥36.00", text(account, R.id.rmb_value2));
    }

    @Test
    public void myCouponsAreListedByStatusEachWithItsQrCode() throws Exception {
        String uid = Host.login("13800120003");
        // replaceAll strips every non-digit from the user id. For example, an id u-0003 gives the
        // expected code NEW0003.
        String code = "NEW" + uid.replaceAll("\\D", "");
        FragmentActivity coupons = Robolectric.buildActivity(BmCouponsActivity.class).setup().get();
        // The unused tab shows first and must list exactly this one coupon.
        assertTrue(Host.waitFor(() -> rows(shownList(coupons, R.id.coupons_listview), R.id.coupons_ID).equals(List.of(code)), 10000));
        View row = row(shownList(coupons, R.id.coupons_listview), 0);
        assertEquals("50", text(row, R.id.coupons_value));
        assertEquals("2024-01-01 2030-12-31", text(row, R.id.coupons_startdate) + " " + text(row, R.id.coupons_enddate));
        // The QR is read back from the row's ImageView, so the adapter must set a BitmapDrawable
        // on it.
        Bitmap qr = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.Img_code)).getDrawable()).getBitmap();
        int corner = 0;
        // The loop walks the diagonal from the top-left corner and stops at the first pixel that
        // is not 0, for at most 300 steps. If every pixel is 0, corner stays 0 and the black check
        // fails.
        for (int i = 0; i < 300 && corner == 0; i++) corner = qr.getPixel(i, i); // the finder pattern's corner
        assertEquals(0xFF000000, corner); // in the code colour

        // Tapping the small code opens the enlarged view, which must show the same code as text.
        row.findViewById(R.id.Img_code).performClick();
        Activity big = open(BmCouponsShowCodeActivity.class);
        assertEquals(code, text(big, R.id.show_code_text));

        // Switching tabs swaps the shown fragment, so shownList looks the list up again on every
        // poll instead of keeping the old view.
        click(coupons, "已过期");
        assertTrue(Host.waitFor(() -> rows(shownList(coupons, R.id.coupons_listview), R.id.coupons_ms).equals(List.of("春季活动券")), 10000));
        click(coupons, "已使用");
        assertTrue(Host.waitFor(() -> shownList(coupons, R.id.coupons_listview).getCount() == 0, 10000));
        // An empty tab shows its lin_nono placeholder, with a message that names that tab's
        // status.
        View empty = shown(coupons).findViewById(R.id.lin_nono);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无已使用的优惠券", text(empty, R.id.nonotext));
    }

    @Test
    public void myOrdersAreListedByStatusAndAnOrderShowsItsDetail() throws Exception {
        Host.login("13800120004");
        FragmentActivity orders = Robolectric.buildActivity(BmOrderActivity.class).setup().get();
        // orderList unwraps the pull-to-refresh wrapper to its inner ListView, which holds the
        // order rows.
        assertTrue(Host.waitFor(() -> rows(orderList(orders), R.id.ordes_view_num).equals(List.of("SO20240105001")), 10000));
        View row = row(orderList(orders), 0);
        // The centre name and the status label are joined so that one comparison checks both.
        assertEquals("深圳福田健康中心|待收货", text(row, R.id.ordes_view_ctent) + "|" + text(row, R.id.ordes_view_status2));

        row.findViewById(R.id.order_lin_lin).performClick();
        Activity detail = open(BmOrderShowActivity.class);
        // The totals arrive asynchronously. The amount paid must be the total of 598 less the 50
        // discount, which is 548.
        assertTrue(Host.waitFor(() -> text(detail, R.id.order_TotalPay).equals("¥548.00"), 10000));
        // The name field holds the name, five spaces and the phone number in one text view.
        assertEquals("用户0004     13800120004|¥598.00|-¥50.00|2024-01-05 10:20:00|到店提货",
                String.join("|", text(detail, R.id.order_name), text(detail, R.id.order_Total),
                        text(detail, R.id.order_TotalDsc), text(detail, R.id.order_date), text(detail, R.id.order_Remark)));
        assertEquals(List.of("R7理疗仪耗材包"), rows((ListView) detail.findViewById(R.id.order_listview), R.id.order_item_pluname));

        // Each remaining tab must end with an adapter set, the placeholder visible and no data
        // rows. Waiting for the adapter first stops an unloaded tab from passing.
        for (String tab : new String[]{"已完成", "已退货"}) {
            click(orders, tab);
            assertTrue(Host.waitFor(() -> orderList(orders).getAdapter() != null
                    && shown(orders).findViewById(R.id.lin_nono).getVisibility() == View.VISIBLE, 10000));
            assertEquals(0, rows(orderList(orders), R.id.ordes_view_num).size());
        }
        // turned: Android makes the screen and its tabs again, on the tab it showed
        ActivityController<BmOrderActivity> turned = Robolectric.buildActivity(BmOrderActivity.class).setup();
        // Selecting the tab and pausing before recreate lets the switch settle. The rebuilt
        // instance must come back on the same tab with its empty state, so turned.get() is asked
        // again on each poll.
        click(turned.get(), "已完成");
        Host.waitFor(() -> false, 300);
        turned.recreate();
        assertTrue(Host.waitFor(() -> orderList(turned.get()) != null && orderList(turned.get()).getAdapter() != null
                && shown(turned.get()).findViewById(R.id.lin_nono).getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void anotherMembersOrderIsNotShown() throws Exception {
        Host.login("13800120008");
        Intent intent = new Intent().putExtra("OrderNo", "SO20231120002").putExtra("Status", 1); // 13900000001's
        // Another member's order number is passed in through the extras. The screen must end with
        // an empty serial number and no item rows.
        Activity detail = Robolectric.buildActivity(BmOrderShowActivity.class, intent).setup().get();
        // Waiting for the adapter marks the load as finished, so the empty result is checked after
        // the server's answer rather than before it.
        assertTrue(Host.waitFor(() -> ((ListView) detail.findViewById(R.id.order_listview)).getAdapter() != null, 10000));
        assertEquals("|0", text(detail, R.id.order_SerialNo) + "|" + ((ListView) detail.findViewById(R.id.order_listview)).getCount());
    }

    @Test
    public void myPointsHistoryRulesAndExchangeAreShown() throws Exception {
        String uid = Host.login("13800120005");
        checkIn(uid); // a check-in of the day earns points
        View me = meTab();
        // The me tab is opened after the check-in, so its points figure must show the new total of
        // 5.
        assertTrue(Host.waitFor(() -> text(me, R.id.me_TVintegral).equals("5"), 10000));
        me.findViewById(R.id.me_myintegral).performClick();
        Activity points = open(BmMyIntegralActivity.class);
        assertEquals("5", text(points, R.id.myjifei_tvnum));
        ListView history = points.findViewById(R.id.myjifei_listView);
        // The history holds exactly one entry, the check-in, shown with a plus sign and its label.
        assertTrue(Host.waitFor(() -> history.getAdapter() != null && history.getCount() == 1, 10000));
        assertEquals("+5 签到", text(row(history, 0), R.id.myjifeiitem_zhengfunum) + " " + text(row(history, 0), R.id.myjifeiitem_com));

        points.findViewById(R.id.myjifei_tvshow).performClick();
        Activity rules = open(BmIntegralshowActivity.class);
        assertTrue(Host.waitFor(() -> text(rules, R.id.jf_show_content).contains("每日签到可获得积分"), 10000));

        points.findViewById(R.id.exchange).performClick();
        Activity exchange = open(BmIntegralExchangeActivity.class);
        WebView page = exchange.findViewById(R.id.WebView);
        // The exchange page is fed HTML through loadDataWithBaseURL. The shadow records the last
        // such call, which is polled until it is set.
        assertTrue(Host.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 10000));
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The page must carry both the points and the member number from the backend's user
        // record. html is the assertion message, so a failure prints the page.
        assertTrue(html, html.contains("您当前的积分：5") && html.contains(UserAccount.user(uid).get("MemberNOID").getAsString()));
    }

    // ---- helpers ----

    /** Opens MainActivity on its "me" tab, as the tab bar does; the tab's view. */
    private static View meTab() throws Exception {
        // A fresh MainActivity is built on each call. The tab click adds its fragment
        // asynchronously, so the fragment list is polled until a BmMeFragment with a view appears.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbwode).performClick();
        // A one-slot array is used because the lambda can only capture effectively final locals;
        // the loop fills the slot.
        View[] tab = new View[1];
        assertTrue(Host.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof BmMeFragment && f.getView() != null) tab[0] = f.getView();
            }
            return tab[0] != null;
        }, 10000));
        return tab[0];
    }

    /** The view of the tab fragment now shown in a tabbed screen. */
    private static View shown(FragmentActivity screen) {
        // Returns the first fragment that is added, not hidden and has a view, in getFragments
        // order. It returns null while none is ready, which the list helpers pass on as null or an
        // empty result.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null) return f.getView();
        }
        return null;
    }

    /**
     * The null check lets poll conditions call this before any tab is shown.
     */
    private static ListView shownList(FragmentActivity screen, int id) {
        View tab = shown(screen);
        return tab == null ? null : tab.findViewById(id);
    }

    private static ListView orderList(FragmentActivity orders) {
        View tab = shown(orders);
        return tab == null ? null : ((PullToRefreshListView) tab.findViewById(R.id.orders_listView)).getRefreshableView();
    }

    /** Checks the radio button labelled so, as a tap does. */
    private static void click(Activity screen, String label) {
        // Both the coupons and the orders screens use this radio group id for their tabs. Every
        // child is cast to TextView, and each one whose text matches exactly is clicked.
        android.widget.RadioGroup group = screen.findViewById(R.id.coupons_radiogroup);
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView b = (TextView) group.getChildAt(i);
            if (b.getText().toString().equals(label)) b.performClick();
        }
    }

    /**
     * Adapter positions include header views, so the index is shifted past them. Passing null to
     * getView inflates a new row on every call.
     */
    private static View row(ListView list, int position) {
        ListAdapter a = list.getAdapter();
        int header = list.getHeaderViewsCount();
        return a.getView(position + header, null, list);
    }

    /** One text of each data row of a list (header and footer rows skipped). */
    private static List<String> rows(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // A missing list or adapter gives an empty result instead of failing, so a poll can keep
        // retrying.
        if (list == null || list.getAdapter() == null) return out;
        // The loop stops that many footers short of the end. With a count of 5, one header and one
        // footer, it reads positions 1 to 3; rows without the id are skipped.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            TextView t = list.getAdapter().getView(i, null, list).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void checkIn(String uid) throws Exception {
        // Posts the check-in straight to the backend as a JSON body built by string concatenation.
        Request post = new Request.Builder().url(BasUrl.BASURL + "api/MemberSignin/CheckIn")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"UserId\":\"" + uid + "\"}")).build();
        // execute runs synchronously, so the server has answered before the method returns. The
        // response is closed without being read.
        new OkHttpClient().newCall(post).execute().close();
    }
}
