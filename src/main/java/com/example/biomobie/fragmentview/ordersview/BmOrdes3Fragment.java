/*
 * Shows only the orders whose Status is 2, by passing that status to the shared order list
 * fragment.
 */
package com.example.biomobie.fragmentview.ordersview;

import android.content.Context;

/**
 * 我的订单——已退货（Status 2）列表
 */
public class BmOrdes3Fragment extends BmOrdes1Fragment {

    public BmOrdes3Fragment() {
        super(null, 2);
    }

    public BmOrdes3Fragment(Context context) {
        super(context, 2);
    }
}
