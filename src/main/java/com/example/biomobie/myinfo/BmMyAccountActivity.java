/*
 * Shows the account menu screen and turns its rows into navigation: the orders, coupons and
 * stored-value rows each start one other activity, and the codeleft view closes this screen with
 * finish(). Nothing is loaded or kept; the views are looked up once in onCreate and used only to
 * attach click listeners.
 */
package com.example.biomobie.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.me.BmCouponsActivity;
import com.example.biomobie.me.BmStoredValueAccountActivity;
import com.example.biomobie.me.orders.BmOrderActivity;
import com.example.biomobie.myutils.thecustom.BasActivity;

/**
 * 我的账户界面（储值账户和优惠券）
 *
 */

    public class BmMyAccountActivity extends BasActivity {
    private LinearLayout mycoupons,mystoredvalueaccount;//我的优惠券，储值账户
       private LinearLayout ordes;
    private TextView codeleft;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bm_my_account);
        //获得组件
        ordes=(LinearLayout)findViewById(R.id.me_myorder);
        mycoupons = (LinearLayout)findViewById(R.id.me_mycoupons);
        mystoredvalueaccount = (LinearLayout)findViewById(R.id.me_mystorevalueaccount);
        // All four lookups must run after setContentView, or they return null and the listener
        // calls below throw.
        codeleft =(TextView) findViewById(R.id.codeleft);

       /*跳转到储值账户界面*/
        mystoredvalueaccount.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent intent = new Intent(BmMyAccountActivity.this,BmStoredValueAccountActivity.class);
               startActivity(intent);
           }
       });
       /** *跳转到优惠券界面** */
       mycoupons.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent intent = new Intent(BmMyAccountActivity.this,BmCouponsActivity.class);
               startActivity(intent);
           }
       });
         //跳转到订单管理界面
        ordes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(BmMyAccountActivity.this,BmOrderActivity.class);
                startActivity(intent);
            }
        });
        //点击返回
        codeleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() closes only this screen and sends no result to the caller.
                finish();
            }
        });
    }
}
