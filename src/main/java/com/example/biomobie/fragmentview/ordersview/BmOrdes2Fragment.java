/*
 * Shows only the orders whose Status is 1, by passing that status to the shared order list
 * fragment.
 */
package com.example.biomobie.fragmentview.ordersview;

import android.content.Context;

/**
 * 我的订单——已完成（Status 1）列表
 */
public class BmOrdes2Fragment extends BmOrdes1Fragment {

    public BmOrdes2Fragment() {
        super(null, 1);
    }

    public BmOrdes2Fragment(Context context) {
        super(context, 1);
    }
}
