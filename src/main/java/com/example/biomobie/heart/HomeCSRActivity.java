/*
 * Lists the user's CSR reports from the past year. onCreate builds a date window from one year ago
 * to today and passes it to GetCSRList, which posts the user ID and the window to the server. The
 * JSON array in the answer is parsed into beans that replace lstm, and then a new CSRAdapter is
 * set on the list. The adapter reads lstm on every call. Each row shows the fields of the report's
 * image model and the joined names of its sub-models.
 */
package com.example.biomobie.heart;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.po.LinmicrociirculationNewBean;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 健康报告:近一年的CSR检测报告及等级
 */
public class HomeCSRActivity extends BasActivity {

	private TextView tvleft;
	private ListView listView;
	private LinearLayout linnono;
	private SharedPreferences sharedPreferences;
	/**
	 * The field is replaced wholesale by the parsed response rather than refilled, which is why a
	 * new adapter is set after loading; the adapter always reads the field's current value.
	 */
	private List<LinmicrociirculationNewBean> lstm = new ArrayList<>();
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
		setContentView(R.layout.home_csr_layout);
		tvleft = (TextView) findViewById(R.id.tvleft);
		listView = (ListView) findViewById(R.id.csr_listview);
		linnono = (LinearLayout) findViewById(R.id.lin_nono);
		// One image loader serves the whole screen: it shares the app's request queue and looks
		// bitmaps up in BitmapCache before fetching them.
		imageLoader = new ImageLoader(BmMyApplication.getQueues(), new BitmapCache());
		tvleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		// ToTime is taken before the calendar moves back a year; if these steps were swapped, both
		// ends of the window would get the past date. The window runs from the same calendar day a
		// year earlier up to today, both written as yyyy-MM-dd.
		String ToTime = format.format(calendar.getTime());
		calendar.add(Calendar.YEAR, -1);
		GetCSRList(format.format(calendar.getTime()), ToTime);
	}

	public void GetCSRList(String FromTime, String ToTime) {
		String url = BasUrl.BASURL + "api/HealthData/GetCSRList_New";
		RequestParams params = new RequestParams();
		// If the "phoneNameID" preference is unset, an empty UserId is posted.
		params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
		params.put("FromTime", FromTime);
		params.put("ToTime", ToTime);
		new AsyncHttpClient().post(this, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				// fastjson maps each array entry to a bean by field name; getCount then follows
				// the size of this new list.
				lstm = JSON.parseArray(response.toString(), LinmicrociirculationNewBean.class);
				listView.setAdapter(new CSRAdapter());
				listView.setEmptyView(linnono);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// On failure no adapter is set and lstm stays empty, so the empty-state layout
				// shows.
				listView.setEmptyView(linnono);
			}
		});
	}

	class CSRAdapter extends BaseAdapter {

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
			ViewHolder vh;
			if (view == null) {
				vh = new ViewHolder();
				view = LayoutInflater.from(HomeCSRActivity.this).inflate(R.layout.home_csr_item, null);
				vh.tvtime = (TextView) view.findViewById(R.id.csr_date);
				vh.rank = (TextView) view.findViewById(R.id.csr_rank);
				vh.positionname = (TextView) view.findViewById(R.id.csr_position);
				vh.img = (NetworkImageView) view.findViewById(R.id.csr_img);
				vh.csrtext = (TextView) view.findViewById(R.id.csr_text);
				vh.types = (TextView) view.findViewById(R.id.csr_types);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}
			LinmicrociirculationNewBean bean = lstm.get(i);
			// Every entry needs a CSRImgModel, because the row's date, grade, position, image and
			// text all come from it.
			LinmicrociirculationNewBean.CSRImgModelBean linm = bean.getCSRImgModel();
			vh.tvtime.setText(linm.getTakeTime());
			// The grade is shown as "CLASS " followed by the rank, so rank 2 gives "CLASS 2".
			vh.rank.setText("CLASS " + linm.getRank());
			vh.positionname.setText(linm.getPositionName());
			// A recycled row is given the new report's URL, and NetworkImageView replaces whatever
			// image it was loading or showing.
			vh.img.setImageUrl(linm.getCSRImgUrl(), imageLoader);
			vh.csrtext.setText(linm.getCSRText());
			// Sub-model names are joined with "、", so names A and B give "A、B"; a null or empty
			// sub list gives an empty string.
			StringBuilder types = new StringBuilder();
			if (bean.getCSRSubModelList() != null) {
				for (LinmicrociirculationNewBean.CSRSubModelListBean sub : bean.getCSRSubModelList()) {
					if (types.length() > 0) {
						types.append("、");
					}
					types.append(sub.getTypeName());
				}
			}
			// The text is set even when empty, so a reused row does not keep the previous report's
			// names.
			vh.types.setText(types.toString());
			return view;
		}

		class ViewHolder {
			TextView tvtime, rank, positionname, csrtext, types;
			NetworkImageView img;
		}
	}
}
