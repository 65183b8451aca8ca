/*
 * Shows the user's orders that have one status, loading them from the server when the view is
 * created and again on each pull-down. Every fetch asks for the full order list and keeps only the
 * entries whose "Status" equals this fragment's status. It refills the same list object the
 * adapter holds, so notifyDataSetChanged is enough to redraw. Subclasses choose a different status
 * through the package-private constructor; the public constructors use status 0.
 */
package com.example.biomobie.fragmentview.ordersview;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.example.biomobie.R;
import com.example.biomobie.adapter.BmOrdersListAdapter;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmOrders;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单——待提货（Status 0）列表，下拉刷新
 */
public class BmOrdes1Fragment extends Fragment {
    private LinearLayout linnono;
    private PullToRefreshListView orderlistview;
    private TextView tvnono;
    private SharedPreferences sharedPreferences;
    /**
     * The adapter keeps this exact list object, so GetOrders clears and refills it in place
     * instead of assigning a new list.
     */
    private List<BmOrders> lsorders = new ArrayList<>();
    private BmOrdersListAdapter adapter;
    private Context context;
    /**
     * GetOrders drops every order whose "Status" differs from this value: 0 here, 1 and 2 in the
     * subclasses.
     */
    private int status;

    public BmOrdes1Fragment() {
        this(null, 0);
    }

    public BmOrdes1Fragment(Context context) {
        this(context, 0);
    }

    /**
     * Package-private, so only classes in this package can pick the status, as the subclasses do.
     */
    BmOrdes1Fragment(Context context, int status) {
        this.context = context;
        this.status = status;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.orders_listview_layout, container, false);
        linnono = (LinearLayout) view.findViewById(R.id.lin_nono);
        tvnono = (TextView) view.findViewById(R.id.nonotext);
        tvnono.setText(R.string.string_no_order_message);
        sharedPreferences = getActivity().getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        orderlistview = (PullToRefreshListView) view.findViewById(R.id.orders_listView);
        adapter = new BmOrdersListAdapter(getActivity(), lsorders);
        orderlistview.setAdapter(adapter);
        orderlistview.setEmptyView(linnono);
        // The flags (false, true) select only the end, pull-up, loading layout, so these labels do
        // not change the pull-down header.
        orderlistview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        orderlistview.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.data_loading));
        orderlistview.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        orderlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Before reloading, the pull-down header is stamped with the time this refresh
                // began, as an abbreviated date and time in the device locale.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                GetOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        // First load, with no pull; later loads come from onPullDownToRefresh through the same
        // method.
        GetOrders();
        return view;
    }

    /**获取我的订单，只留本页状态的订单**/
    public void GetOrders() {
        String url = BasUrl.BASURL + "api/SalesOrder/GetMyOrderList?" +
                "userId=" + sharedPreferences.getString("phoneNameID", "");
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        // The refresh animation is stopped before parsing, so it ends even if
                        // parsing throws.
                        orderlistview.onRefreshComplete();
                        try {
                            // Clearing first makes a repeated pull replace the rows instead of
                            // appending to them. If a later entry fails to parse, only the entries
                            // read before it remain.
                            lsorders.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject job = jsonArray.getJSONObject(i);
                                // With status 1, for example, an entry with Status 0 or 2 is
                                // skipped. An entry with no Status throws and ends the loop.
                                if (job.getInt("Status") != status) {
                                    continue;
                                }
                                BmOrders order = new BmOrders();
                                order.setSerialNo(job.getString("SerialNo"));
                                order.setCenterName(job.getString("CenterName"));
                                order.setOrderTime(job.getString("OrderTime"));
                                order.setStatus(job.getInt("Status"));
                                lsorders.add(order);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs after a parse error too, so whatever was read before the error
                        // is shown.
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a failed request the previous rows stay as they were; only the refresh
                // animation is stopped.
                orderlistview.onRefreshComplete();
            }
        });
        BmMyApplication.getQueues().add(jsonArrayRequest);
    }
}
