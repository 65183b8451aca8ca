/*
 * Shows the user's bookings whose status is 1 and lets the user edit, re-book or cancel each one.
 * Every onResume clears the shared lists, fetches all of the user's bookings and builds a new
 * Handler; the response fills list and sends an empty message 0, and the Handler splits list by
 * status into three lists. Only the status-1 list is bound to the inner BmBookingAdapter.
 * Cancelling removes the row at once and posts the cancel request; if the server reports failure
 * or the request fails, cancelFailed clears everything and fetches again, which brings the row
 * back. The same status-1 list object is shared by the fragment and its adapter, so clearing it in
 * the fragment also empties the adapter.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.booking.BmAddBookingActivity;
import com.example.biomobie.booking.BmUpdateBookingActivity;
import com.example.biomobie.myutils.dialog.MyAlertDialog;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmBooking;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已预约
 */

public class BmBookingOkFragment extends Fragment {
    private PullToRefreshListView booklistview;
    /**
     * Created in the Handler on each response, so it is null until the first list arrives.
     */
    private BmBookingAdapter bookingAdapter;
    /**
     * Filled by the response listener and read directly by the Handler, not passed in the message.
     */
    private List<BmBooking> list=new ArrayList<BmBooking>();
    /**
     * Holds the bookings with status 1; this same object is the adapter's lsbobok, so removing or
     * clearing entries here changes the rows shown.
     */
    private List<BmBooking> lsyiyuyue=new ArrayList<BmBooking>();
    private List<BmBooking> lsyiquxiao=new ArrayList<BmBooking>();
    private List<BmBooking> lsdaojain=new ArrayList<BmBooking>();
    private SharedPreferences sharedPreferences;
    private Button btyuyue;
    private Handler handler;
    private TextView tvnono;
    private LinearLayout linnono;
    private Context context;

    public BmBookingOkFragment() {
    }

    public BmBookingOkFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_layout, container, false);
        linnono = (LinearLayout) view.findViewById(R.id.lin_nono);
        tvnono=(TextView)view.findViewById(R.id.nonotext);
        tvnono.setText(R.string.string_no_order_message);
        btyuyue=(Button)view.findViewById(R.id.btyuyue);
        // The preference file and key share a name; the stored value is sent as the user id in
        // both the list request and the cancel request.
        sharedPreferences=getActivity().getSharedPreferences("phoneNameID",Context.MODE_PRIVATE);
        booklistview=(PullToRefreshListView)view.findViewById(R.id.booking_listView);

        booklistview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));// 刚下拉时，显示的提示
        booklistview.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.data_loading));// 刷新时
        booklistview.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));// 下来达到一定距离时，显示的提示
        booklistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(),System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE |DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The response appends to these lists, so they are cleared first to avoid
                // duplicate rows.
                list.clear();
                lsyiyuyue.clear();
                lsyiquxiao.clear();
                lsdaojain.clear();
                if (bookingAdapter != null) bookingAdapter.notifyDataSetChanged();
                GetBooking();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        // Opens the add-booking screen with no booking passed.
        btyuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), BmAddBookingActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows changes made on the update or add screens after the user
        // returns.
        list.clear();
        lsyiyuyue.clear();
        lsyiquxiao.clear();
        lsdaojain.clear();
        if (bookingAdapter != null) bookingAdapter.notifyDataSetChanged();
        // The Handler is created after the request is added to the queue; the response listener
        // sends to it, so it has to be assigned before that listener runs.
        GetBooking();
        // 重写一个Handler类
        handler = new Handler() {
            // Runs on the thread that created the Handler in onResume, which is where the views
            // are touched.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message 0 is sent, from the list response once parsing has finished.
                if (msg.what==0){
                    // Example: bookings with statuses 1, 1 and 2 put two entries in the status-1
                    // list and one in the status-2 list, so two rows are shown.
                    for (int i=0;i<list.size();i++){
                        BmBooking bmb=list.get(i);
                        if (bmb.getBookingStatus()==1){
                            lsyiyuyue.add(bmb);
                        }
                        if (bmb.getBookingStatus()==2){
                            lsyiquxiao.add(bmb);
                        }
                        if (bmb.getBookingStatus()==3){
                            lsdaojain.add(bmb);
                        }
                    }
                    try {
                        // A new adapter is built on every response, wrapping the status-1 list
                        // object itself.
                        bookingAdapter=new BmBookingAdapter(getActivity(),lsyiyuyue);
                        booklistview.setAdapter(bookingAdapter);
                        booklistview.setEmptyView(linnono);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Adds the list request to the shared queue; callers must clear the four lists first, because
     * the response only appends.
     */
    public void GetBooking(){
        String url=BasUrl.BASURL + "api/Booking/GetMyBookingRecordList?userId="
                +sharedPreferences.getString("phoneNameID","");
        final JsonArrayRequest jsonArrayRequest=new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    Log.e("BmAddBookingTAG", "onResponse: "+response.toString() );
                    // The spinner stops before parsing, so it stops even when an entry fails to
                    // parse.
                    booklistview.onRefreshComplete();
                    for (int i=0;i<response.length();i++){
                        JSONObject job=response.getJSONObject(i);
                        BmBooking bboking=new BmBooking();
                        bboking.setID(job.getString("ID"));
                        bboking.setBookingID(job.getString("BookingID"));
                        bboking.setBookingName(job.getString("BookingName"));
                        bboking.setMobilephoneNumber(job.getString("MobilephoneNumber"));
                        bboking.setBookingsex(job.getString("Bookingsex"));
                        bboking.setBookingCenter(job.getString("BookingCenter"));
                        bboking.setCenterTypeName(job.getString("CenterTypeName"));
                        SimpleDateFormat sformat=new SimpleDateFormat("yyyy-MM-dd");
                        String s=job.getString("BookingDate");
                        Date date=sformat.parse(s);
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
                        // A missing key or an unparseable date throws and skips the message below,
                        // so the rows are not rebuilt for this response.
                        list.add(bboking);
                    }
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner stops on failure too; the toast is shown only while the fragment is
                // attached to an activity.
                booklistview.onRefreshComplete();
                if (isAdded()) {
                    Toast.makeText(getActivity(), R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        //把JsonArrayRequest加入队列
        BmMyApplication.getQueues().add(jsonArrayRequest);
    }
    /**
     * Expects the map to hold UserId and BookingId; the row has already been removed from the list
     * when this is called.
     */
    public void DelBooking(HashMap<String,String> hm){
        String url=BasUrl.BASURL + "api/Booking/CancelBooking";
        // The map becomes the JSON body of the POST.
        JSONObject obj=new JSONObject(hm);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST,url,obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Both branches below need an attached activity for toasts and strings, so nothing
                // is done after detaching.
                if (!isAdded()) {
                    return;
                }
                try {
                    // On success there is no reload; the row the adapter removed stays gone.
                    if (response.getBoolean("IsSuccess")){
                        Toast.makeText(getActivity(), R.string.string_cancle_success, Toast.LENGTH_SHORT).show();
                    } else {
                        // A reply that reports failure is handled like a network error, except
                        // that the server's message is shown.
                        cancelFailed(response.getString("ResponseMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure uses the generic request-failed text and also reloads the
                // list.
                if (isAdded()) {
                    cancelFailed(getString(R.string.string_newword_request_failed));
                }
            }
        });
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }

    /** A cancel that did not go through: says so, and loads the list again, which brings its row back. */
    private void cancelFailed(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        // Clearing before GetBooking keeps its appended results from duplicating rows.
        list.clear();
        lsyiyuyue.clear();
        lsyiquxiao.clear();
        lsdaojain.clear();
        // No null check: this runs only after a cancel, and cancel buttons exist only once the
        // Handler has created the adapter.
        bookingAdapter.notifyDataSetChanged();
        // The fresh response rebuilds the status-1 list from the server, so a booking whose cancel
        // failed is shown again.
        GetBooking();
    }

    /**
     * Binds one booking row per entry of lsbobok, with edit, book-again and cancel buttons.
     */
    class BmBookingAdapter extends BaseAdapter {

        public Context context;
        public List<BmBooking> lsbobok;
        public LayoutInflater layoutInflater;
        public BmBookingAdapter(Context context, List<BmBooking> lsbobok) {
            this.context = context;
            this.lsbobok = lsbobok;
            layoutInflater=LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return lsbobok.size();
        }
        @Override
        public Object getItem(int position) {
            return lsbobok.get(position);
        }
        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder vh=null;
            // A recycled row reuses the ViewHolder stored in its tag instead of looking up the
            // views again.
            if (view==null){
                vh = new ViewHolder();
                view=layoutInflater.inflate(R.layout.item_booking_layout,null);
                vh.tvdanhao=(TextView)view.findViewById(R.id.item_booking_dingdanhao);
                vh.yuyuename=(TextView)view.findViewById(R.id.item_booking_name);
                vh.yaddress=(TextView)view.findViewById(R.id.item_booking_yuyueaddress);
                vh.ytime=(TextView)view.findViewById(R.id.item_booking_yuyuetime);
                vh.ytimeduan=(TextView)view.findViewById(R.id.item_booking_yuyuetimedaun);
                vh.btupdate=(Button)view.findViewById(R.id.item_booking_btupdate);
                vh.btcancel=(Button)view.findViewById(R.id.item_booking_btcancel);
                vh.btagain=(Button)view.findViewById(R.id.item_booking_btagain);
                view.setTag(vh);
            }else {
                vh = (ViewHolder) view.getTag();
            }
            final BmBooking booking=lsbobok.get(i);
            // Text is set only for a non-null booking; the click listeners below are attached
            // either way.
            if (booking!=null){
                vh.tvdanhao.setText(booking.getBookingID());
                vh.yuyuename.setText(booking.getBookingName());
                vh.yaddress.setText(booking.getCenterTypeName());
                vh.ytimeduan.setText(booking.getBookingperiodtimes());
                // Formats the date with the same year-month-day pattern used when the response was
                // parsed.
                SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
                String date=format.format(booking.getBookingDate());
                vh.ytime.setText(date);
            }
            // Listeners are attached again on every bind, so a recycled row acts on the booking
            // now at its position, not the one it showed before.
            vh.btupdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(), BmUpdateBookingActivity.class);
                    // The update and add screens both receive the booking under the key booking.
                    intent.putExtra("booking", booking);
                    startActivity(intent);
                }
            });
            vh.btagain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(),BmAddBookingActivity.class);
                    intent.putExtra("booking", booking);
                    startActivity(intent);
                }
            });
            // Cancelling asks for confirmation in a dialog before anything is sent.
            vh.btcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MyAlertDialog dialog = new MyAlertDialog(getActivity(),R.style.Theme_dialog);
                    dialog.show();

                    dialog.setMessage(getString(R.string.sure_cancle_order));
                    dialog.setOKClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String,String> hm=new HashMap<String, String>();
                            hm.put("UserId",sharedPreferences.getString("phoneNameID",""));
                            hm.put("BookingId",booking.getBookingID());
                            // The request is only queued here; its result arrives later through
                            // DelBooking's listeners.
                            DelBooking(hm);
                            dialog.dismiss();
                            // Removes the row at once, before the server answers. The index was
                            // captured when the row was bound, so the size check keeps it in
                            // range. Example: with three rows, cancelling row 2 passes 3 > 2 and
                            // leaves two rows.
                            if (lsbobok.size()>i){
                                lsbobok.remove(i);
                            }
                            notifyDataSetChanged();
                        }
                    });
                    dialog.setNoClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
            return view;
        }
        /**
         * Holds one row's looked-up views and is stored as the row view's tag for reuse.
         */
        public class  ViewHolder{
            public TextView tvdanhao;
            public TextView yuyuename ;
            public TextView yaddress ;
            public TextView ytime ;
            public TextView ytimeduan ;
            public Button btupdate;
            public Button btcancel;
            public Button btagain;
        }

    }


}
