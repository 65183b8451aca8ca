/*
 * Shows an insurance-coverage screen for one R7 device. On creation it reads the user id from
 * shared preferences and the serial, bill and project numbers from the launching intent, then
 * posts two OkHttp form requests: one for the header figures and one for a week's coverage list.
 * Four tab layouts switch the list between the week, month, year and not-reached endpoints, and
 * tapping a row in the year or not-reached list drills down into one month through the
 * two-argument getR7Info. Network callbacks run off the main thread and pass their results back
 * through runOnUiThread. nowUrl, requestSeq and ListBeans are the shared state that ties requests,
 * tabs, pull-down refresh and row clicks together.
 */
package com.example.biomobie.insurance.activity;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.biomobie.R;
import com.example.biomobie.insurance.adapter.CoverageListAdapter;
import com.example.biomobie.insurance.bean.CoverageListBean;
import com.example.biomobie.insurance.bean.HeaderInfoBean;
import com.example.biomobie.insurance.bean.R7DataModelListBean;
import com.example.biomobie.insurance.custom.InsuranceView;
import com.example.biomobie.insurance.custom.SportsView;
import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.utils.SharedPreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class InsuranceActivity extends BasActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView back;
    private String BillNo;
    private String project_num;
    private String r7_seri;
    private TextView r7_seriTextview;
    private TextView standard_rate;
    private SportsView sportView;
    private InsuranceView mInsuranceView;
    private OkHttpClient mOkHttpClient;
    private String phoneNameID;
    /**
     * Endpoint fields are compared by reference (==) throughout. That works only because nowUrl is
     * always assigned one of these same fields; an equal string built elsewhere would match none
     * of the branches.
     */
    private static final String WEEK_URL = BasUrl.BASURL + "api/Insurance/GetNearlyOneWeekData";
    private static final String MONTH_URL = BasUrl.BASURL + "api/Insurance/GetNearlyOneMonthData";
    private static final String YEAR_URL = BasUrl.BASURL + "api/Insurance/GetNearlyOneYearData";
    private static final String UNFINISH_URL = BasUrl.BASURL + "api/Insurance/GetNotReachTheStandard";

    /**
     * The two drill-down endpoints take a YearMonth form field instead of PageNum, and only
     * onItemClick and pull-down refresh request them.
     */
    private static final String UNFINISH_URL_FOR_MONTH = BasUrl.BASURL + "api/Insurance/GetNotReachTheStandardForMonth";
    private static final String YEAR_URL_FOR_MONTH = BasUrl.BASURL + "api/Insurance/GetNearlyOneYearDataForMonth";
    private PullToRefreshListView lv;
    private LoadDialog pd;


    private TextView get_coverage;
    private TextView rate_reaching;
    private TextView total_coverage;
    private LinearLayout select_group;
    private LinearLayout select_week_layout;
    private LinearLayout select_month_layout;
    private LinearLayout select_year_layout;
    private LinearLayout select_unfinish_layout;
    private TextView today_use;
    private TextView service_cycle;
    private LinearLayout total_coverage_layout;
    private CoverageListAdapter mCoverageListAdapter;
    private LinearLayout lin_nono;
    private TextView nonotext;
    /**
     * Endpoint of the most recent list request. Callbacks, processResultText, pull-down refresh
     * and onItemClick read it to choose labels, adapter flags and whether a row click drills down.
     */
    private String nowUrl;
    /**
     * Sent as PageNum by the one-argument getR7Info; nothing in this class changes it, so every
     * request asks for page 1.
     */
    private int pageNum = 1;
    /**
     * Every list request increments this, and each callback compares its captured value with it
     * and returns early if a newer request has started. Example: tapping week (seq 2) then month
     * (seq 3) means a late week reply sees 2 != 3 and leaves the list alone.
     */
    private int requestSeq;
    /**
     * Rows shown by the list. It is the list handed to CoverageListAdapter in init, and it is only
     * cleared and refilled in place, never reassigned.
     */
    private List<R7DataModelListBean> ListBeans = new ArrayList<>();
    /**
     * useTime of the row last tapped in onItemClick, kept so that a pull-down refresh on a
     * drill-down endpoint can resend the same YearMonth.
     */
    private String mUserTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        init();
    }

    private void init() {

        // Progress dialog shown only by getHeaderInfo and dismissed in both of its callbacks; list
        // requests do not use it.
        pd = new LoadDialog(this, true, "加载中...");
        // Empty string when no user id has been saved.
        phoneNameID = (String) SharedPreferencesUtils.getParam(this, "phoneNameID", "");
        r7_seri = getIntent().getStringExtra("R7");
        BillNo = getIntent().getStringExtra("BillNo");

        project_num = getIntent().getStringExtra("project_num");

        Log.e("getHeaderInfo", "init: "+r7_seri );
        Log.e("getHeaderInfo", "init: "+BillNo );
        Log.e("getHeaderInfo", "init: "+project_num );
        Log.e("getHeaderInfo", "init: "+phoneNameID );

        mOkHttpClient = new OkHttpClient();
        // initView must run before the requests and the adapter setup, because it looks up lv and
        // the views that the callbacks write to.
        initView();
        getHeaderInfo();
        // Starts with the week list. The adapter is attached after this call but before its reply
        // is handled, because runOnUiThread called from a background thread queues the callback
        // until init and onCreate have returned.
        getR7Info(WEEK_URL);
        mCoverageListAdapter = new CoverageListAdapter(ListBeans, this);
        lv.setAdapter(mCoverageListAdapter);
        lv.setOnItemClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initView() {
        back = (TextView) findViewById(R.id.back);
        r7_seriTextview = (TextView) findViewById(R.id.r7_seri);
        service_cycle = (TextView) findViewById(R.id.service_cycle);
        standard_rate = (TextView) findViewById(R.id.standard_rate);
        select_group = (LinearLayout) findViewById(R.id.select_group);
        select_week_layout = (LinearLayout) findViewById(R.id.select_week_layout);
        select_month_layout = (LinearLayout) findViewById(R.id.select_month_layout);
        select_year_layout = (LinearLayout) findViewById(R.id.select_year_layout);
        select_unfinish_layout = (LinearLayout) findViewById(R.id.select_unfinish_layout);
        today_use = (TextView) findViewById(R.id.today_use);
        total_coverage_layout = (LinearLayout) findViewById(R.id.total_coverage_layout);
        total_coverage = (TextView) findViewById(R.id.total_coverage);
        lin_nono = (LinearLayout) findViewById(R.id.lin_nono);
        nonotext = (TextView) findViewById(R.id.nonotext);
        get_coverage = (TextView) findViewById(R.id.get_coverage);
        rate_reaching = (TextView) findViewById(R.id.rate_reaching);
        lv = (PullToRefreshListView) findViewById(R.id.lv);
        // The (false, true) proxy styles the bottom loading layout and (true, false) the top one;
        // only the pull label is set on the top one here.
        lv.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        lv.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.data_loading));
        lv.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        lv.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pull_to_load));
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the refresh time as the last-updated label, then repeats the current
                // request. Drill-down endpoints must resend the saved month; the rest resend with
                // PageNum.
                String label = DateUtils.formatDateTime(InsuranceActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (nowUrl == UNFINISH_URL_FOR_MONTH || nowUrl == YEAR_URL_FOR_MONTH) {
                    getR7Info(nowUrl, mUserTime);
                } else {
                    getR7Info(nowUrl);

                }

            }

            // Pulling up sends no request.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        sportView = (SportsView) findViewById(R.id.sportView);
        mInsuranceView = (InsuranceView) findViewById(R.id.insurance_view);

        select_week_layout.setOnClickListener(this);
        select_month_layout.setOnClickListener(this);
        select_year_layout.setOnClickListener(this);
        select_unfinish_layout.setOnClickListener(this);
        back.setOnClickListener(this);

    }


    /**
     * Highlights one tab. The chosen layout gets a background by position (week left, month and
     * year center, not-reached right), processUnSelect clears the others, and its label turns
     * white. A layout that is none of the four changes nothing.
     */
    private void processSelect(LinearLayout linearLayout) {


        if (linearLayout == select_year_layout) {
            linearLayout.setBackgroundResource(R.drawable.insurance_select_bg_center);
            processUnSelect(linearLayout);
            processSelcetText(linearLayout);

        } else if (linearLayout == select_month_layout) {
            linearLayout.setBackgroundResource(R.drawable.insurance_select_bg_center);
            processUnSelect(linearLayout);
            processSelcetText(linearLayout);

        } else if (linearLayout == select_week_layout) {
            linearLayout.setBackgroundResource(R.drawable.insurance_select_bg_left);
            processUnSelect(linearLayout);
            processSelcetText(linearLayout);

        } else if (linearLayout == select_unfinish_layout) {
            linearLayout.setBackgroundResource(R.drawable.insurance_select_bg_right);
            processUnSelect(linearLayout);
            processSelcetText(linearLayout);

        }
    }

    private void processUnSelect(LinearLayout linearLayout) {

        // Assumes every child of select_group is a LinearLayout whose first child is a TextView;
        // any other child makes these casts throw ClassCastException.
        int count = select_group.getChildCount();
        for (int i = 0; i < count; i++) {

            LinearLayout linearLayout1 = (LinearLayout) select_group.getChildAt(i);
            if (linearLayout != linearLayout1) {
                // Unselected tabs lose their background and get the blue label colour.
                linearLayout1.setBackground(null);
                TextView view = (TextView) linearLayout1.getChildAt(0);
                view.setTextColor(getResources().getColor(R.color.colocBlue));

            }
        }
    }

    private void processSelcetText(LinearLayout linearLayout) {
        TextView textView = (TextView) linearLayout.getChildAt(0);
        textView.setTextColor(Color.WHITE);
    }

    /**
     * Period word used in the result labels. As a field, it keeps its previous value when
     * processResultText gets a url that none of its branches match.
     */
    String text;

    /**
     * Writes the summary labels for the list just loaded, taking the period word from the
     * endpoint. Example: a failed week request calls it with (WEEK_URL, 0, "0"), giving
     * 本周累计增加保额积分：0.0万元 and 周达标率0, since a float 0 prints as 0.0.
     */
    private void processResultText(String url, float total_coverage2, String standard_rate2) {
        // All three views are made visible first, so switching away from the not-reached tab
        // brings them back.
        total_coverage_layout.setVisibility(View.VISIBLE);
        get_coverage.setVisibility(View.VISIBLE);
        rate_reaching.setVisibility(View.VISIBLE);
        if (url == WEEK_URL) {
            text = "周";
        } else if (url == MONTH_URL || url == UNFINISH_URL_FOR_MONTH || url == YEAR_URL_FOR_MONTH) {
            text = "月";
        } else if (url == YEAR_URL) {
            text = "年";
        } else if (url == UNFINISH_URL) {
            text = "";
        }

        String total = "本" + text + "累计增加保额积分：" + total_coverage2 + "万元";
        String rate = text + "达标率" + standard_rate2;

        total_coverage.setText(total);
        rate_reaching.setText("" + rate);


        // The not-reached list hides the totals and rate entirely, undoing the visibility set
        // above.
        if (url == UNFINISH_URL) {
            rate_reaching.setVisibility(View.GONE);
            total_coverage_layout.setVisibility(View.GONE);
            get_coverage.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the header figures once per creation; the dialog stays up until either callback
     * dismisses it on the UI thread.
     */
    private void getHeaderInfo() {

        pd.show();
        String url = BasUrl.BASURL + "api/Insurance/GetBasicData";
        // "" + BillNo turns a missing BillNo extra into the text null instead of passing a null
        // value to the builder.
        RequestBody formBody = new FormBody.Builder()
                .add("UserId", phoneNameID)
                .add("ProjectId", project_num)
                .add("R7SerialNumber", r7_seri)
                .add("BillNo", "" + BillNo)
                .build();
        final Request request = new Request.Builder().url(url).post(formBody).build();
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("getHeaderInfo", "onFailure: ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        Toast.makeText(InsuranceActivity.this, "出错啦...", Toast.LENGTH_SHORT).show();

                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed here on OkHttp's background thread; only the view
                // updates go through runOnUiThread.
                String string = response.body().string();
                Log.d("getHeaderInfo", "onResponse: " + string.toString());
                final HeaderInfoBean bean = parseBody(response, string, HeaderInfoBean.class);
                InsuranceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        // null covers both a non-2xx status and JSON that fastjson could not
                        // parse.
                        if (bean == null) {
                            Toast.makeText(InsuranceActivity.this, "出错啦...", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        r7_seriTextview.setText("" + bean.getR7SerialNumber());
                        service_cycle.setText(bean.getServerStartDate() + " 至 " + bean.getServerEndDate());
                        // Progress is the current accumulated amount divided by the maximum; the
                        // money label gets the raw current amount.
                        sportView.setProgress(bean.getCurrentAccumulativeTotalAmountInsured() / bean.getMaxAmountInsured());
                        sportView.setMoney(bean.getCurrentAccumulativeTotalAmountInsured() + "");
                        sportView.invalidate();
                        // today_use changes only once today's uses reach the maximum; below that
                        // it keeps whatever text it already has.
                        if (bean.getTodayUseTimes() >= bean.getMaxUseTimes()) {
                            today_use.setText("今日治疗已达标!");

                        }
                        mInsuranceView.setNum(bean.getTodayUseTimes(), bean.getMaxUseTimes());
                        mInsuranceView.setMoney(bean.getIncreaseInsuranceToday() + "");
                        mInsuranceView.invalidate();

                    }
                });

            }
        });

    }

    /**
     * Loads the list for a tab endpoint. It records url in nowUrl and takes a new sequence number
     * before sending, so any reply to an earlier request is ignored.
     */
    private void getR7Info(String url) {
        nowUrl = url;
        final int seq = ++requestSeq;

        RequestBody formBody = new FormBody.Builder()
                .add("UserId", phoneNameID)
                .add("ProjectId", project_num)
                .add("R7SerialNumber", r7_seri)
                .add("PageNum", String.valueOf(pageNum))
                .add("BillNo", "" + BillNo)
                .build();
        final Request request = new Request.Builder().url(nowUrl).post(formBody).build();
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != requestSeq) {
                            return;
                        }
                        // Stops the pull-to-refresh indicator. ListBeans is left unchanged on
                        // failure, so earlier rows stay on screen, and the empty view with the
                        // error text appears only when there are none.
                        lv.onRefreshComplete();
                        lv.setEmptyView(lin_nono);
                        nonotext.setText("出错啦...");
                        processResultText(nowUrl, 0, "0");

                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.d("getHeaderInfo", "getR7Info: " + string.toString());
                final CoverageListBean bean = parseBody(response, string, CoverageListBean.class);
                InsuranceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != requestSeq) {
                            return;
                        }
                        lv.onRefreshComplete();
                        lv.setEmptyView(lin_nono);
                        if (bean == null || bean.getR7DataModelList() == null) {
                            nonotext.setText("出错啦...");
                            processResultText(nowUrl, 0, "0");
                            return;
                        }
                        // Reset to the no-data message so that an earlier error text does not
                        // appear over an empty successful result.
                        nonotext.setText("暂无数据!");

                        // The rows are replaced in place. The adapter flags are then set before
                        // notifyDataSetChanged: unfinish for the not-reached endpoint, year for
                        // the year endpoint, and both off otherwise.
                        ListBeans.clear();
                        ListBeans.addAll(bean.getR7DataModelList());

                        processResultText(nowUrl, bean.getTotalAmountInsured(), bean.getStandardRate());
                        if (nowUrl == UNFINISH_URL) {
                            mCoverageListAdapter.setUnFinish(true);
                        } else {
                            mCoverageListAdapter.setUnFinish(false);
                        }
                        if (nowUrl == YEAR_URL) {
                            mCoverageListAdapter.setYear(true);
                        } else {
                            mCoverageListAdapter.setYear(false);
                        }
                        mCoverageListAdapter.notifyDataSetChanged();

                    }
                });

            }
        });
    }


    /**
     * Drill-down variant. It sends the chosen month as YearMonth with no PageNum and shares the
     * same sequence counter, so a tab tap made while it is pending cancels its effect.
     */
    private void getR7Info(String url, String date) {

        nowUrl = url;
        final int seq = ++requestSeq;

        RequestBody formBody = new FormBody.Builder()
                .add("UserId", phoneNameID)
                .add("ProjectId", project_num)
                .add("R7SerialNumber", r7_seri)
                .add("BillNo", "" + BillNo)
                .add("YearMonth", date)
                .build();
        final Request request = new Request.Builder().url(nowUrl).post(formBody).build();
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != requestSeq) {
                            return;
                        }
                        lv.onRefreshComplete();
                        lv.setEmptyView(lin_nono);
                        nonotext.setText("出错啦...");
                        processResultText(nowUrl, 0, "0");

                        // Unlike the tab variant, failure here also clears both adapter flags.
                        mCoverageListAdapter.setYear(false);
                        mCoverageListAdapter.setUnFinish(false);

                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.d("getHeaderInfo", "dfdfd: " + string.toString());
                final CoverageListBean bean = parseBody(response, string, CoverageListBean.class);
                InsuranceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != requestSeq) {
                            return;
                        }
                        lv.onRefreshComplete();
                        lv.setEmptyView(lin_nono);
                        if (bean == null || bean.getR7DataModelList() == null) {
                            nonotext.setText("出错啦...");
                            processResultText(nowUrl, 0, "0");
                            mCoverageListAdapter.setYear(false);
                            mCoverageListAdapter.setUnFinish(false);
                            return;
                        }
                        nonotext.setText("暂无数据!");
                        ListBeans.clear();
                        // Pins the list to pull-from-start so a drill-down month offers only the
                        // top pull-down refresh; the one-argument getR7Info does not reset this
                        // mode.
                        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        ListBeans.addAll(bean.getR7DataModelList());
                        processResultText(nowUrl, bean.getTotalAmountInsured(), bean.getStandardRate());
                        mCoverageListAdapter.notifyDataSetChanged();
                        // Both flags are cleared on success too, so month rows are drawn with
                        // neither year nor unfinish set.
                        mCoverageListAdapter.setYear(false);
                        mCoverageListAdapter.setUnFinish(false);

                    }
                });

            }
        });
    }

    /**
     * Returns null for any non-2xx status or when fastjson throws while parsing, so callers test a
     * single null for both failures. The body string is passed in because it has already been
     * read.
     */
    private static <T> T parseBody(Response response, String string, Class<T> clazz) {
        if (!response.isSuccessful()) {
            return null;
        }
        try {
            return JSON.parseObject(string, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Each tab first restyles the selector and then requests its endpoint; back closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.select_week_layout:
                processSelect(select_week_layout);
                //周
                getR7Info(WEEK_URL);
                break;
            case R.id.select_month_layout:
                processSelect(select_month_layout);
                //月
                getR7Info(MONTH_URL);
                break;
            case R.id.select_year_layout:
                processSelect(select_year_layout);
                //年
                getR7Info(YEAR_URL);
                break;
            case R.id.select_unfinish_layout:
                processSelect(select_unfinish_layout);
                //未达标
                getR7Info(UNFINISH_URL);
                break;
            default:
                break;
        }
    }

    /**
     * 监听item的点击事件，展开未达标或年份数据对应的月份
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position counts the header row that PullToRefreshListView adds above the data, so the
        // data index is one less.
        String useTime = ListBeans.get(position - 1).getUseTime();
        // Only rows of the not-reached and year lists drill down; clicks in the week or month list
        // do nothing. Both branches move the highlight to the month tab and save the row's useTime
        // for later pull-down refreshes.
        if (nowUrl == UNFINISH_URL) {
            processSelect(select_month_layout);
            getR7Info(UNFINISH_URL_FOR_MONTH, useTime);
            mUserTime = useTime;
        } else if (nowUrl == YEAR_URL) {
            getR7Info(YEAR_URL_FOR_MONTH, useTime);
            processSelect(select_month_layout);
            mUserTime = useTime;
        }

    }
}
