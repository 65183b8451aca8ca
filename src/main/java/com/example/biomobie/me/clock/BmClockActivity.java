/*
 * Lists stored clocks and routes to the add and edit screens. Each onResume closes any previous
 * DAO, opens a fresh one, reloads all clocks and rebuilds the adapter. Clocks added or edited in
 * BmAddClockActivity or BmUpdateClockActivity therefore appear on return. Tapping a row passes
 * that clock to BmUpdateClockActivity in the "BmClock" extra.
 */
package com.example.biomobie.me.clock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.adapter.BmClockAdapter;
import com.example.biomobie.dao.BmClockDAO;
import com.example.biomobie.dao.IBmClockDAO;
import com.example.biomobie.myutils.fview.SwipeListView;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.ListHeightUtils;
import com.example.biomobie.po.BmClock;

import java.util.List;

/** 
 * 闹钟列表
 */
public class BmClockActivity extends BasActivity {
    private TextView tvleft, tvadd;
    private SwipeListView listView;
    private List<BmClock> lsclock;
    private IBmClockDAO clockDAO;
    private BmClockAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_clock_layout);
        tvleft = (TextView) findViewById(R.id.clock_add_tvleft);
        tvadd = (TextView) findViewById(R.id.clock_add_tvright);
        listView = (SwipeListView) findViewById(R.id.clock_listview);

        tvleft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvadd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
                intent.setClass(BmClockActivity.this ,  BmAddClockActivity.class);
                BmClockActivity.this.startActivity(intent);
			}
		});
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	 // clockDAO is created in onResume, not onCreate.
    	 clockDAO.close();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	// The old DAO is closed before it is replaced, and the adapter built below gets the new
    	// one, so the previous adapter is dropped along with the closed DAO.
    	if (clockDAO != null) {
    		clockDAO.close();
    	}
    	clockDAO = new BmClockDAO(this);
    	lsclock=clockDAO.findAll();
    	adapter= new BmClockAdapter(BmClockActivity.this,lsclock,clockDAO);
        listView.setAdapter(adapter);
        // Sizes the list to its full content height, recomputed after every reload.
        ListHeightUtils.setListViewHeightBasedOnChildren(listView);
        listView.setOnItemClickListener(new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
		    // The position indexes lsclock, the same list this adapter was built from in this
		    // onResume.
		    BmClock bmClock = lsclock.get(position);
		    //创建意图
            Intent intent = new Intent();
            intent.putExtra("BmClock", bmClock);
            intent.setClass(BmClockActivity.this, BmUpdateClockActivity.class);
            //活动跳转
            startActivity(intent);
			}
		});
    	
    }

}
