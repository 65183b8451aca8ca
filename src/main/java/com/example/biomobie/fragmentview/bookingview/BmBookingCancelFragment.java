/*
 * Shows the signed-in user's booking records whose status is 2, with an empty view whose button
 * opens the add-booking screen. GetBooking queues a Volley request for the user id stored in
 * shared preferences and parses each JSON object into a BmBooking appended to list. It then posts
 * that list to a Handler, which sorts the records into three lists by status and binds only the
 * status-2 list to the adapter. The four lists are fields shared across fetches, so every path
 * that fetches clears them first.
 */
package com.example.biomobie.fragmentview.bookingview;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.example.biomobie.R;
import com.example.biomobie.adapter.BmBookingDCAdapter;
import com.example.biomobie.booking.BmAddBookingActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmBooking;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmBookingCancelFragment extends Fragment {
    private LinearLayout linnono;
    private PullToRefreshListView booklistview;
    private SharedPreferences sharedPreferences;
    private Handler handler;
    /**
     * Holds the list last delivered to the handler, which is the same instance as list.
     */
    private List<BmBooking> lsbook;
    private BmBookingDCAdapter DcAdapter;
    /**
     * Receives the parsed records of a fetch; it is appended to and never cleared by the fetch
     * itself.
     */
    private List<BmBooking> list = new ArrayList<>();
    /**
     * Status buckets filled by the handler; only lsyiquxiao is ever shown.
     */
    private List<BmBooking> lsyiyuyue = new ArrayList<>();
    private List<BmBooking> lsyiquxiao = new ArrayList<>();
    private List<BmBooking> lsdaojain = new ArrayList<>();
    private TextView tvnono;
    private Button btyuyue;
    private Context context;

    public BmBookingCancelFragment() {
    }

    public BmBookingCancelFragment(Context context) {
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.listview_layout,container,false);
        linnono = (LinearLayout) view.findViewById(R.id.lin_nono);
        tvnono = (TextView) view.findViewById(R.id.nonotext);
        tvnono.setText(R.string.string_no_cancle_message);
        btyuyue = (Button) view.findViewById(R.id.btyuyue);
        // Must be assigned before GetBooking runs, because the background thread reads the user id
        // from this preferences file under the same key.
        sharedPreferences = getActivity().getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        booklistview = (PullToRefreshListView) view.findViewById(R.id.booking_listView);
        // Fields outlive the view when the fragment's view is recreated, so the lists are emptied
        // here or records from the previous fetch would be shown twice.
        list.clear();
        lsyiyuyue.clear();
        lsyiquxiao.clear();
        lsdaojain.clear();
        // The handler is assigned further down, after this call. That order holds because Volley
        // delivers the response on the main thread, which is busy until onCreateView returns.
        GetBooking();
        booklistview = (PullToRefreshListView) view.findViewById(R.id.booking_listView);
        // Passing false, true sets these labels on the pull-up (end) loading layout only.
        booklistview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        booklistview.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.data_loading));
        booklistview.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        booklistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Shows the refresh time as an abbreviated date and time in the pull-down header.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel下拉刷新
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Clearing lsyiquxiao empties the adapter's backing list, and the notify removes
                // the stale rows while the new fetch runs.
                list.clear();
                lsyiyuyue.clear();
                lsyiquxiao.clear();
                lsdaojain.clear();
                if (DcAdapter != null) DcAdapter.notifyDataSetChanged();
                GetBooking();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The handler only expects this message, so msg.obj is always the list filled by
                // the response callback.
                lsbook = (List<BmBooking>) msg.obj;
                // Each record lands in at most one bucket, and statuses other than 1, 2 or 3 are
                // dropped; for statuses 1, 2, 2, 4 the shown list gets two rows.
                for (int i = 0; i < lsbook.size(); i++) {
                    BmBooking bmb = lsbook.get(i);
                    if (bmb.getBookingStatus() == 1) {
                        lsyiyuyue.add(bmb);
                    }
                    if (bmb.getBookingStatus() == 2) {
                        lsyiquxiao.add(bmb);
                    }
                    if (bmb.getBookingStatus() == 3) {
                        lsdaojain.add(bmb);
                    }
                }
                try {
                    // A new adapter is built on each delivery; when lsyiquxiao is empty the list
                    // view shows linnono instead. Any exception here is printed and not rethrown.
                    DcAdapter = new BmBookingDCAdapter(getActivity(), lsyiquxiao);
                    booklistview.setAdapter(DcAdapter);
                    booklistview.setEmptyView(linnono);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        btyuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the add-booking screen.
                Intent intent = new Intent(getActivity(), BmAddBookingActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }


    /**
     * The thread only builds the request and queues it; the network call and the callbacks are run
     * by Volley. Results are appended to list, so callers must clear the lists beforehand.
     */
    public void GetBooking() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no stored id the query ends in userId=; with id abc it ends in userId=abc.
                // The value is appended without URL encoding.
                String url = BasUrl.BASURL + "api/Booking/GetMyBookingRecordList?" +
                        "userId=" + sharedPreferences.getString("phoneNameID", "");
                JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray jsonArray) {
                                try {
                                    // Stops the refresh indicator before parsing, so it stops even
                                    // when parsing throws.
                                    booklistview.onRefreshComplete();
                                    // getString and getInt throw JSONException for a missing key.
                                    // That aborts the loop, leaves the records parsed so far in
                                    // list and sends no message to the handler.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject job = jsonArray.getJSONObject(i);
                                        BmBooking bboking = new BmBooking();
                                        bboking.setID(job.getString("ID"));
                                        bboking.setBookingID(job.getString("BookingID"));
                                        bboking.setBookingName(job.getString("BookingName"));
                                        bboking.setMobilephoneNumber(job.getString("MobilephoneNumber"));
                                        bboking.setBookingsex(job.getString("Bookingsex"));
                                        bboking.setBookingCenter(job.getString("BookingCenter"));
                                        bboking.setCenterTypeName(job.getString("CenterTypeName"));
                                        // Only the leading yyyy-MM-dd part is parsed, so trailing
                                        // text such as a time part is ignored. A prefix that does
                                        // not match throws ParseException, with the same effect as
                                        // a JSON error.
                                        SimpleDateFormat sformat = new SimpleDateFormat("yyyy-MM-dd");
                                        String s = job.getString("BookingDate");
                                        Date date = sformat.parse(s);
                                        bboking.setBookingDate(date);
                                        bboking.setBookingPeriodTime(job.getString("BookingPeriodTime"));
                                        bboking.setBookingperiodtimes(job.getString("bookingperiodtimes"));
                                        bboking.setAge(job.getInt("Age"));
                                        bboking.setBookingSource(job.getInt("BookingSource"));
                                        bboking.setBookingSourceName(job.getString("BookingSourceName"));
                                        bboking.setBookingStatus(job.getInt("BookingStatus"));
                                        bboking.setBookingStatusName(job.getString("BookingStatusName"));
                                        bboking.setBookingRemark(job.getString("BookingRemark"));
                                        bboking.setHealthConsultant(job.getString("HealthConsultant"));
                                        bboking.setHealthConsultantPhoneNo(job.getString("HealthConsultantPhoneNo"));
                                        list.add(bboking);
                                    }
                                    // Sends the shared list itself, not a copy, so the handler and
                                    // the next fetch work on one instance.
                                    Message message = handler.obtainMessage();
                                    message.obj = list;
                                    handler.sendMessage(message);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On failure only the indicator is stopped and the lists stay as they
                        // were. The toast is skipped when the fragment is detached, since
                        // getActivity would then be null.
                        booklistview.onRefreshComplete();
                        if (isAdded()) {
                            Toast.makeText(getActivity(), R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The request is added to the application-wide queue, which sends it and calls the
                // listeners above.
                BmMyApplication.getQueues().add(jsonArrayRequest);
            }
        }).start();
    }


}
