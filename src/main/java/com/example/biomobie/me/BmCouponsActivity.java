/*
 * Loads the user's coupon list from the server once and shows it in three fragments, chosen by a
 * radio group. GetMyCouponList posts the stored user id and turns each JSON element into a Coupon
 * in lscp. It then sends message 1, and the handler creates all three fragments on that same list,
 * shows the first and only then starts listening to the radio group. switchContent hides the
 * visible fragment and adds or shows the chosen one, so each fragment is created and added only
 * once.
 */
package com.example.biomobie.me;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.biomobie.R;
import com.example.biomobie.fragmentview.counpon.BmCounponNoUseFragment;
import com.example.biomobie.fragmentview.counpon.BmCounponOutFragment;
import com.example.biomobie.fragmentview.counpon.BmCounponUseOkFragment;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.po.Coupon;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmCouponsActivity extends BasActivity {
    private TextView tvleft;
    private RadioGroup radioGroup;
    private BmCounponNoUseFragment noUseFragment;
    private BmCounponOutFragment outFragment;
    private BmCounponUseOkFragment useOkFragment;
    /**
     * The fragment currently visible; switchContent hides it before showing another.
     */
    private Fragment mContent;
    private SharedPreferences sharedPreferences;
    /**
     * One list shared by reference with all three fragments, filled only by the response callback.
     */
    private List<Coupon> lscp = new ArrayList<Coupon>();
    private AsyncHttpClient asyncHttpClient;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("phoneNameID",
                Context.MODE_PRIVATE);
        setContentView(R.layout.mycoupons_layout);
        asyncHttpClient = new AsyncHttpClient();
        Inite();
        // The request starts before handler is assigned below; this relies on the async client
        // delivering its callback later on the main thread, after onCreate has returned.
        GetMyCouponList();
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 comes only from a successful 200 response, so on a failed request no
                // fragment is ever shown.
                if (msg.what == 1) {

                    noUseFragment = new BmCounponNoUseFragment(
                            BmCouponsActivity.this, lscp);
                    outFragment = new BmCounponOutFragment(
                            BmCouponsActivity.this, lscp);
                    useOkFragment = new BmCounponUseOkFragment(
                            BmCouponsActivity.this, lscp);
                    // 初始化完成后，立即展示一个界面
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.coupon_lin, noUseFragment).commit();
                    // Recording the first fragment lets the first switchContent call hide it.
                    mContent = noUseFragment;
                    // Registered only after the data arrives, so tab taps before that have no
                    // effect.
                    radioGroup
                            .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(RadioGroup group,
                                                             int checkedId) {
                                    switch (checkedId) {
                                        case R.id.coupons_r1:
                                            switchContent(noUseFragment);
                                            break;
                                        case R.id.coupons_r2:
                                            switchContent(outFragment);
                                            break;
                                        case R.id.coupons_r3:
                                            switchContent(useOkFragment);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every activity started from this screen uses R.anim.in for both the incoming and
        // outgoing transition.
        overridePendingTransition(R.anim.in, R.anim.in);
    }

    public void Inite() {
        tvleft = (TextView) findViewById(R.id.back);
        radioGroup = (RadioGroup) findViewById(R.id.coupons_radiogroup);
    }

    // 获取服务器的优惠券列表
    public void GetMyCouponList() {
        String url = BasUrl.BASURL + "api/Coupon/GetMyCouponList";
        RequestParams params = new RequestParams();
        // The user id comes from the "phoneNameID" key and is sent empty if it is missing.
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        asyncHttpClient.post(this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                // onSuccess with any other status does nothing, so the screen stays without
                // fragments.
                if (statusCode == 200) {
                    boolean parseFailed = false;
                    // A malformed element is skipped and the loop goes on. A coupon is added only
                    // after all its fields have parsed, so no half-filled Coupon reaches the list.
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            Coupon cp = new Coupon();
                            JSONObject job = response.getJSONObject(i);
                            cp.setID(job.getString("ID"));
                            cp.setCouponsNO(job.getString("CouponsNO"));
                            cp.setCouponsFacevalue(job
                                    .getString("CouponsFacevalue"));
                            cp.setCouponsDescribe(job
                                    .getString("CouponsDescribe"));
                            cp.setStartTime(job.getString("StartTime"));
                            cp.setEndTime(job.getString("EndTime"));
                            cp.setType(job.getString("Type"));
                            cp.setStatus(job.getInt("Status"));
                            lscp.add(cp);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            parseFailed = true;
                        }
                    }
                    // One toast covers any number of bad elements.
                    if (parseFailed) {
                        Toast.makeText(BmCouponsActivity.this, R.string.string_loading_failed,
                                Toast.LENGTH_SHORT).show();
                    }
                    // Sent even when elements failed or the array was empty, so the fragments are
                    // built from whatever coupons parsed.
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    // Fragment的切换
    public void switchContent(Fragment to) {
        // Choosing the already-visible fragment is a no-op.
        if (mContent != to) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            // The first visit adds the fragment, and later visits only show it again, so each
            // fragment keeps its views and state between switches.
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(mContent).add(R.id.coupon_lin, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            mContent = to;
        }
    }
}
