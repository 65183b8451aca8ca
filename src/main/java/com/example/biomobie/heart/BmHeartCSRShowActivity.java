/*
 * Shows the microcirculation (CSR) records for the date range chosen on the previous screen.
 * onCreate reads the FromDate and EndDate extras and posts them together with the stored user id.
 * A successful JSON array is parsed into beans, stored in lstm, and handed to the UI through the
 * handler's message 18, which attaches a BmCSRAdapter. Each row shows the record's image, text,
 * rank and position name, and opens the image full size on tap. Each row also nests a ListView of
 * sub-items backed by CSRItemAdapter.
 */
package com.example.biomobie.heart;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.example.biomobie.R;
import com.example.biomobie.chat.BmChatBigImgActivity;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.ParentListView;
import com.example.biomobie.po.LinmicrociirculationNewBean;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * 微循环详细信息展示
 */

public class BmHeartCSRShowActivity extends BasActivity {
	private static final String TAG = "BmHeartTAG";

	// 页面布局
	private ParentListView listView;
	private AsyncHttpClient asyncHttpClient;
	private Handler handler;
	private SharedPreferences sharedPreferences;

	private TextView tvleft;
	/**
	 * Starts empty and is replaced, not appended to, by the parsed response list.
	 */
	private List<LinmicrociirculationNewBean> lstm = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same preference file as the date picker; it supplies the user id for the query.
		sharedPreferences = this.getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
		setContentView(R.layout.heath_csr_show_layout);
		inint();
		//微循环的列表显示开始时间和结束时间
		Intent intent =getIntent() ;
		// The keys match the extras set by the date picker. A missing extra yields null.
		String FromDate = intent.getStringExtra("FromDate") ;
		String EndDate = intent.getStringExtra("EndDate") ;
		//微循环数据显示
		GetCSRImg(FromDate,EndDate);
		tvleft.setOnClickListener(new  View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		}) ;

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 18 is the code GetCSRImg sends after storing a parsed list in lstm.
				if (msg.what == 18) {
					// A new adapter over the current lstm is built each time, because lstm is
					// replaced rather than changed in place.
					BmCSRAdapter adapter = new BmCSRAdapter(BmHeartCSRShowActivity.this, lstm);
					listView.setAdapter(adapter);
				}
			};
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void  inint() {
		asyncHttpClient = new AsyncHttpClient();
		tvleft = (TextView) findViewById(R.id.tvleft) ;
		listView = (ParentListView) findViewById(R.id.microcirculationshow_listview);
	}

	//List加载数据
	public void GetCSRImg (String FromTime,String ToTime) {
		String url  = BasUrl.BASURL + "api/HealthData/GetCSRList_New";
		RequestParams params = new RequestParams();
		params.put("UserId",sharedPreferences.getString("phoneNameID","")) ;
		// The dates are sent exactly as the picker formatted them.
		params.put("FromTime",FromTime) ;
		params.put("ToTime",ToTime) ;
		// Only the JSONArray success path is handled. Errors, or other response shapes, leave the
		// list without an adapter.
		asyncHttpClient.post(this,url,params,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				if (statusCode == 200) {
					// fastjson maps each array element to one LinmicrociirculationNewBean.
					lstm = JSON.parseArray(response.toString(),LinmicrociirculationNewBean.class);
					handler.sendEmptyMessage(18) ;
				}
			}

		}) ;
	}


	//listview适配器
	class BmCSRAdapter extends BaseAdapter  {
		/**
		 * The list passed in at construction, which is the activity's lstm at that moment.
		 */
		private List<LinmicrociirculationNewBean> lstm;
		private LayoutInflater layoutInflater;
		private Activity context;
		/**
		 * Overwritten on every getView call, since each row gets its own sub-item adapter.
		 */
		private BmHeartCSRShowActivity.CSRItemAdapter adapter;
		private RequestQueue queue;
		private ImageLoader imageLoader;

		public BmCSRAdapter(Activity context, List<LinmicrociirculationNewBean> lstm) {
			this.context = context;
			this.lstm = lstm;
			this.layoutInflater = LayoutInflater.from(context);
			// Uses the application's shared request queue, with BitmapCache as the image loader's
			// cache.
			queue = BmMyApplication.getQueues();
			imageLoader = new ImageLoader(queue, new BitmapCache());
		}

		@Override
		public int getCount() {
			return lstm.size();
		}

		@Override
		public Object getItem(int i) {
			return lstm.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			BmHeartCSRShowActivity.BmCSRAdapter.ViewHolder vh;
			// Rows are inflated once and then recycled; the holder kept in the tag avoids looking
			// the views up again.
			if (view == null) {
				vh = new BmHeartCSRShowActivity.BmCSRAdapter.ViewHolder();
				view = layoutInflater.inflate(R.layout.csrshowitem, null);
				vh.tvtime = (TextView) view.findViewById(R.id.exshow_date1);
				vh.csrtext = (TextView) view.findViewById(R.id.csrtext);
				vh.img = (NetworkImageView) view.findViewById(R.id.exshow_img1);
				vh.itemlistview = (ListView)view.findViewById(R.id.csritem_listview);
				vh.externalrank = (TextView) view.findViewById(R.id.externalrank) ;
				vh.positionname = (TextView) view.findViewById(R.id.positionname) ;
				view.setTag(vh);
			} else {
				vh = (BmHeartCSRShowActivity.BmCSRAdapter.ViewHolder) view.getTag();
			}
			// Declared final so that the click listener below can read this row's image URL.
			final LinmicrociirculationNewBean.CSRImgModelBean linm = lstm.get(i).getCSRImgModel();
			vh.tvtime.setText(linm.getTakeTime());
			vh.csrtext.setText(linm.getCSRText());
			// The rank is shown after a fixed CLASS prefix; for example, rank 2 shows as CLASS 2.
			vh.externalrank.setText("CLASS "+String.valueOf(linm.getRank() ));
			vh.positionname.setText(linm.getPositionName());
			// Loads the image through the shared loader. Setting the URL again on a recycled row
			// replaces the old image.
			vh.img.setImageUrl(linm.getCSRImgUrl(),imageLoader);
			vh.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent() ;
					intent.putExtra("ImgURL",linm.getCSRImgUrl()) ;
					intent.setClass(context, BmChatBigImgActivity.class);
					context.startActivity(intent);
					context.overridePendingTransition(R.anim.empty,R.anim.empty) ;

				}
			});
			//"CSRSubModelList"
			final List<LinmicrociirculationNewBean.CSRSubModelListBean> list = lstm.get(i).getCSRSubModelList();
			// A new sub-adapter is set on every bind, so a recycled row shows its new record's
			// sub-items.
			adapter = new BmHeartCSRShowActivity.CSRItemAdapter(context,list);
			vh.itemlistview.setAdapter(adapter);
			final BmHeartCSRShowActivity.BmCSRAdapter.ViewHolder finalVh = vh;
			// Lets the nested list scroll inside the outer list. While a finger is down on a row
			// with more than 4 sub-items, the parent is told not to intercept. A row with 5
			// sub-items therefore scrolls itself, while a row with 4 lets the outer list scroll.
			// Lifting the finger restores interception.
			vh.itemlistview.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if(motionEvent.getAction() == MotionEvent.ACTION_UP){
						//当手指离开的时候就不让ListView切断点击事件
						finalVh.itemlistview.getParent().requestDisallowInterceptTouchEvent(false);
					}else{
						if (list!=null) {
							if (list.size()>4) {
								//主要是将事件交给childView处理
								finalVh.itemlistview.getParent().requestDisallowInterceptTouchEvent(true);
							}
						}

					}

					// Returning false leaves the event to the nested list's own handling.
					return false;
				}
			});

			return view;
		}

		public class ViewHolder {
			public TextView tvtime ;
			public NetworkImageView img ;
			public TextView csrtext ;
			public ListView itemlistview ;
			public TextView externalrank ;
			public TextView positionname ;
		}
	}
	//类别AdapterCSRItemAdapter
	class CSRItemAdapter extends BaseAdapter  {

		private List<LinmicrociirculationNewBean.CSRSubModelListBean> lsmod ;

		private LayoutInflater layoutInflater;

		public CSRItemAdapter(Activity context, List<LinmicrociirculationNewBean.CSRSubModelListBean> lsmod) {

			this.lsmod = lsmod;
			this.layoutInflater = LayoutInflater.from(context);

		}

		//返回为8个，注意啊
		public CSRItemAdapter(Activity context) {
			// Builds a list of 8 entries, each given the same type-name resource, in place of
			// server data.
			this.layoutInflater = LayoutInflater.from(context);
			lsmod  = new ArrayList<>() ;
			for (int i = 0;i<8;i++ ) {
				LinmicrociirculationNewBean.CSRSubModelListBean csrList = new LinmicrociirculationNewBean.CSRSubModelListBean() ;
				csrList.setTypeName(getString(R.string.string_atherosclerosis_risk_in_communities));
				lsmod.add(csrList) ;
			}
		}

		@Override
		public int getCount() {
			return lsmod.size();
		}

		@Override
		public Object getItem(int i) {
			return lsmod.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			BmHeartCSRShowActivity.CSRItemAdapter.ViewHolder vh;
			if (view == null) {
				vh = new BmHeartCSRShowActivity.CSRItemAdapter.ViewHolder();
				view = layoutInflater.inflate(R.layout.csritem_item_layout, null);

				vh.tvTypeName = (TextView) view.findViewById(R.id.itemcsr_category);
				view.setTag(vh);
			} else {
				vh = (BmHeartCSRShowActivity.CSRItemAdapter.ViewHolder) view.getTag();
			}

			// A type name that is null, or is the literal text null, is shown as the string_no
			// resource instead.
			LinmicrociirculationNewBean.CSRSubModelListBean csr = lsmod.get(i);
			if ( csr.getTypeName()!= null && !csr.getTypeName().equals("null")) {
				vh.tvTypeName.setText(csr.getTypeName());
			} else {
				vh.tvTypeName.setText(R.string.string_no);
			}


			return view;
		}

		public class ViewHolder {
			public TextView tvProjectName;
			public TextView tvTypeName;
			public TextView tvRank;
		}
	}
}
