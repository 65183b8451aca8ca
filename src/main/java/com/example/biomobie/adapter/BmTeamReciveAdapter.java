/*
 * Lists received team PK challenges, one recycled row per TeamPK, with the team icon, team name,
 * launch date as yyyy-MM-dd, and the total seconds split into day, hour, minute and second fields.
 * Every bind also sends a Volley POST asking the server whether the user may launch a PK; the
 * reply later shows or hides that row's recive button. Tapping the button opens BmPKReciveActivity
 * with the match's id. The user id comes from the SharedPreferences file "phoneNameID", under a
 * key of the same name.
 */
package com.example.biomobie.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.example.biomobie.R;
import com.example.biomobie.message.pk.BmPKReciveActivity;
import com.example.biomobie.myutils.thecustom.BasUrl;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.TeamPK;
import com.loopj.android.http.AsyncHttpClient;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BmTeamReciveAdapter extends BaseAdapter {

	private List<TeamPK> listpk;
	private Context context;
	private AsyncHttpClient asyncHttpClient;
	private LayoutInflater layoutInflater;
	private RequestQueue queue;
	private ImageLoader imageLoader;
	private SharedPreferences sharedPreferences;

	public BmTeamReciveAdapter(Context context, List<TeamPK> listpk) {
		this.context = context;
		this.listpk = listpk;
		// Each adapter instance builds its own HTTP client and image loader; the loader uses the application-wide queue.
		this.asyncHttpClient = new AsyncHttpClient();
		this.layoutInflater = LayoutInflater.from(context);
		this.queue = BmMyApplication.getQueues();
		this.imageLoader = new ImageLoader(queue, new BitmapCache());
		this.sharedPreferences=context.getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {

		return listpk.size();
	}

	@Override
	public Object getItem(int i) {

		return listpk.get(i);
	}

	@Override
	public long getItemId(int i) {

		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {

		final ViewHolder vh;

		if (view == null) {
			vh = new ViewHolder();
			view = this.layoutInflater.inflate(R.layout.item_pk_teamsports_layout, null);
			vh.Tname = (TextView) view.findViewById(R.id.pk_teamname);
			vh.tday = (TextView) view.findViewById(R.id.pk_day);
			vh.tMM = (TextView) view.findViewById(R.id.pk_MM);
			vh.tHH = (TextView) view.findViewById(R.id.pk_HH);
			vh.tSS = (TextView) view.findViewById(R.id.pk_SS);
			vh.tvdate = (TextView) view.findViewById(R.id.pk_date);
			vh.ivheard = (BmImageView) view.findViewById(R.id.pk_head);
			vh.btrecive = (TextView) view.findViewById(R.id.pk_recive);

			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		try {
			// When no id is stored, the empty default is still sent to the server.
			String usid=sharedPreferences.getString("phoneNameID", "");
			// Fires a network request on every bind, including each time the row is recycled while
			// scrolling. The reply arrives after this method returns and sets whatever row the
			// button then belongs to; since the request depends only on the user id, every row
			// gets the same answer.
			this.IsHaveLaunchPKPermisition(usid, vh.btrecive);
			final TeamPK pk=this.listpk.get(i);
			String simg=pk.getTeamIcon();
			vh.ivheard.setImageUrl(simg, this.imageLoader);
			vh.Tname.setText(pk.getTeamName());
			SimpleDateFormat dfm = new SimpleDateFormat("yyyy-MM-dd");
			String date = dfm.format(pk.getTeamPKLaunchTime());
			vh.tvdate.setText(date);

			// Same split as a countdown: 90061 s gives 1 day, 1 h, 1 min and 1 s (86400 + 3600 +
			// 60 + 1); a null total throws on unboxing and lands in the catch.
			Integer sumdate = pk.getTotalSeconds();
			Integer pday = sumdate / 86400;
			Integer pHH = (sumdate - pday * 86400) / 3600;
			Integer pMM = (sumdate - pday * 86400 - pHH * 3600) / 60;
			Integer Pss = sumdate - pday * 86400 - pHH * 3600 - pMM * 60;
			vh.tday.setText(pday.toString());
			vh.tHH.setText(pHH.toString());
			vh.tMM.setText(pMM.toString());
			vh.tSS.setText(Pss.toString());

			// The listener captures this bind's pk, so it is replaced whenever the row is reused.
			vh.btrecive.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, BmPKReciveActivity.class);
					intent.putExtra("TeamPKId", pk.getTeamPKId());
					context.startActivity(intent);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	// Shows the row's recive button only when the server grants the user the PK permission.
	public void IsHaveLaunchPKPermisition(String usid, final TextView btn) {
		// The endpoint path is appended to the shared base URL.
		String url = BasUrl.BASURL + "api/TeamPK/IsHaveLaunchPKPermisition";
		JSONObject obj = new JSONObject();
		try {
			obj.put("UserId",usid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, obj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							// getBoolean throws when IsSuccess is missing or not a boolean; the
							// exception is printed and the button keeps its current visibility.
							if (jsonObject.getBoolean("IsSuccess")){
								btn.setVisibility(View.VISIBLE);
							}else {
								btn.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// On a network or server error the button keeps whatever visibility it already
					// had, from the layout or from an earlier reply.
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				});
		// Goes on the same application-wide queue the image loader uses.
		BmMyApplication.getQueues().add(jsonObjectRequest);
	}

	// 被listview加入对象时初始化视图，再次使用时仅修改内容，节省内存
	public class ViewHolder {

		public TextView tvdate;

		public NetworkImageView img;

		public BmImageView ivheard;

		public TextView btrecive;

		public TextView Tname;

		public TextView tday;

		public TextView tHH, tMM, tSS;

	}
}
