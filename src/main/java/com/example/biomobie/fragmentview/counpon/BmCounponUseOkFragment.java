/*
 * Lists the coupons whose status is 1, taken from a list passed in at construction, in a ListView
 * with a "no used coupon" message. onCreateView filters the list into lscuseok and gives that list
 * to a BmCouponsAdapter. It then sets linnono as the empty view, so the message replaces the list
 * only when no coupon matches.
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

public class BmCounponUseOkFragment extends Fragment {
    private Context context;
    private ListView listView;
    private BmCouponsAdapter adapter;
    private List<Coupon> lscuseok = new ArrayList<>();
    private LinearLayout linnono;
    private List<Coupon> lsc;
    private TextView tvnono;

    /**
     * Only the reference is stored, and filtering is deferred to onCreateView, so the list must be
     * filled before this fragment's view is built.
     */
    public BmCounponUseOkFragment(Context context, List<Coupon> lsc) {
        this.context = context;
        this.lsc = lsc;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coupon_listview, container, false);
        listView = view.findViewById(R.id.coupons_listview);
        linnono = view.findViewById(R.id.lin_nono);
        tvnono = view.findViewById(R.id.nonotext);
        tvnono.setText(R.string.string_no_used_coupon);
        // Refills lscuseok, a field created with the fragment, starting empty on each view creation.
        lscuseok.clear();
        for (int i = 0; i < lsc.size(); i++) {
            Coupon cp = lsc.get(i);
            // Each coupon is tested once against status 1, and the original order is kept. For
            // example, statuses 0, 1, 2, 1 leave the second and fourth coupons.
            if (cp.getStatus() == 1) {
                lscuseok.add(cp);
            }
        }
        adapter = new BmCouponsAdapter(getActivity(), lscuseok);
        listView.setAdapter(adapter);
        // With no status-1 coupons, the ListView hides itself and shows linnono with the text set
        // above.
        listView.setEmptyView(linnono);
        return view;
    }
}
