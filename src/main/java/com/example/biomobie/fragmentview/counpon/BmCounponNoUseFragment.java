/*
 * Shows the coupons with status 0 in a ListView that displays a "no coupon" message when none
 * match. The coupons come from a list passed in at construction. Each time the view is built,
 * onCreateView filters that list into its own list, wraps it in a BmCouponsAdapter and registers
 * the message layout as the empty view.
 */
package com.example.biomobie.fragmentview.counpon;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.biomobie.R;
import com.example.biomobie.adapter.BmCouponsAdapter;
import com.example.biomobie.po.Coupon;

import java.util.ArrayList;
import java.util.List;

public class BmCounponNoUseFragment extends Fragment {
    private Context context;
    private ListView listView;
    private BmCouponsAdapter adapter;
    private List<Coupon> lscno = new ArrayList<>();
    private LinearLayout linnono;
    private List<Coupon> lsc;
    private TextView tvnono;

    /**
     * The list is kept by reference and read only when the view is created, so later changes to it
     * appear on the next view creation, not in a view already shown.
     */
    public BmCounponNoUseFragment(Context context, List<Coupon> lsc) {
        this.context = context;
        this.lsc = lsc;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coupon_listview, container, false);
        listView = view.findViewById(R.id.coupons_listview);
        linnono = view.findViewById(R.id.lin_nono);
        tvnono = view.findViewById(R.id.nonotext);
        tvnono.setText(R.string.string_no_use_coupon);
        // Filtering runs on each view creation and refills lscno, which is created once per
        // fragment instance.
        lscno.clear();
        for (int i = 0; i < lsc.size(); i++) {
            Coupon cp = lsc.get(i);
            // Status 0 picks this tab's coupons. The other coupon fragments in this package take
            // status 1 and 2 from the same kind of list.
            if (cp.getStatus() == 0) {
                lscno.add(cp);
            }
        }
        adapter = new BmCouponsAdapter(getActivity(), lscno);
        listView.setAdapter(adapter);
        // Whenever the adapter holds no coupons, the ListView hides itself and shows linnono with
        // the text set above.
        listView.setEmptyView(linnono);
        return view;
    }
}
