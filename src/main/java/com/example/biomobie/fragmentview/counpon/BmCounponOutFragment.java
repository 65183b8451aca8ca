/*
 * Lists the coupons whose status is 2, taken from a list passed in at construction, in a ListView
 * with a "no data" message. onCreateView refills lscout from that list each time the view is built
 * and hands it to a BmCouponsAdapter. It then registers linnono as the empty view, and the
 * ListView shows or hides linnono depending on whether lscout has entries.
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

public class BmCounponOutFragment extends Fragment {
    private Context context;
    private ListView listView;
    private BmCouponsAdapter adapter;
    private List<Coupon> lscout=new ArrayList<>();
    private List<Coupon> lsc;

    private LinearLayout linnono;
    private TextView tvnono;

    public BmCounponOutFragment(Context context, List<Coupon> lsc) {
        this.context=context;
        this.lsc=lsc;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.coupon_listview,container,false);
        listView=view.findViewById(R.id.coupons_listview);
        linnono=view.findViewById(R.id.lin_nono);
        tvnono=view.findViewById(R.id.nonotext);
        tvnono.setText(R.string.string_no_out_data_coupon);
        // Clearing first stops a second view creation from adding the same coupons to the field
        // list a second time.
        lscout.clear();
        for (int i=0;i<lsc.size();i++){
            Coupon cp=lsc.get(i);
            if (cp.getStatus()==2){
                lscout.add(cp);
            }
        }
        // setEmptyView below recomputes this visibility and makes linnono visible again when
        // lscout is empty, so GONE only holds while there are status-2 coupons.
        linnono.setVisibility(View.GONE);
        adapter=new BmCouponsAdapter(getActivity(),lscout);
        listView.setAdapter(adapter);
        listView.setEmptyView(linnono);
        return view;
    }
}
