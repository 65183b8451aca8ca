/*
 * Backs a ranked list of community members, showing each member's head image, nickname, total
 * points and place. Each row also has a remind button and a tap target that opens the member's
 * detail screen. Head images load through a Volley ImageLoader that uses the application-wide
 * request queue. RemindHim posts a reminder from the member id kept in the phoneNameID preferences
 * to the chosen member, and shows the server's answer in a dialog or a toast. List order is taken
 * as the ranking, so position alone decides the place shown.
 */
package com.example.biomobie.adapter;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.me.community.BmCommunityShowActivity;
import com.example.biomobie.myutils.dialog.CommonDialogNo;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmCommunityPerson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BmCommunityCYAdapter extends BaseAdapter {
    private List<BmCommunityPerson> listeamcy; //集合
    private LayoutInflater layoutInflater;
    private Context context;
    private RequestQueue queue;
    private ImageLoader imageLoader;
    private SharedPreferences sharedPreferences;
    /**
     * One Intent is shared by every row's click handler; each tap overwrites its extra and target
     * class before starting the activity.
     */
    private Intent intent;

    public BmCommunityCYAdapter(Context context, List<BmCommunityPerson> list) {
        this.context = context;
        listeamcy = list;
        this.layoutInflater = LayoutInflater.from(context);
        // Head images and reminders both go through the application-wide queue.
        this.queue = BmMyApplication.getQueues();
        // The ImageLoader looks up images in the BitmapCache passed here before it requests them
        // over the network.
        imageLoader = new ImageLoader(queue, new BitmapCache());
        sharedPreferences = context.getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        intent =new Intent();
    }

    @Override
    public int getCount() {
        return listeamcy.size();
    }

    @Override
    public Object getItem(int position) {
        return listeamcy.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.community_item_cy_layout, null);
            viewHolder.tvteamname = (TextView) convertView.findViewById(R.id.te_it_cy_tname);
            viewHolder.tvjifei = (TextView) convertView.findViewById(R.id.te_it_cy_jifei);
            viewHolder.imgpm = (TextView) convertView.findViewById(R.id.te_it_cy_impaiming);
            viewHolder.tvpm = (TextView) convertView.findViewById(R.id.te_it_cy_tvpm);
            viewHolder.imgremind = (Button) convertView.findViewById(R.id.te_it_cy_imgremind);
            viewHolder.thead = (BmImageView) convertView.findViewById(R.id.te_it_cy_head);
            viewHolder.layout =(RelativeLayout)convertView.findViewById(R.id.ada_Relayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final BmCommunityPerson tmcy = listeamcy.get(position);

        // The URL is set on every bind, so a recycled row switches to the current member's image.
        // The head drawable is given as the image to show when loading fails.
        viewHolder.thead.setImageUrl(tmcy.getHeadPortrait(), imageLoader);
        viewHolder.thead.setErrorImageResId(R.drawable.head);
        // Positions 0 to 2 show a medal background in imgpm and hide the number. From position 3
        // on, the number is shown as position plus one with a dot, so position 3 shows "4.". Both
        // views have their visibility set on each bind, so recycled rows switch cleanly between
        // the two styles.
        if (position == 0) {
            viewHolder.tvpm.setVisibility(View.GONE);
            viewHolder.imgpm.setVisibility(View.VISIBLE);
            viewHolder.imgpm.setBackgroundResource(R.drawable.jp);

        } else if (position == 1) {

            viewHolder.tvpm.setVisibility(View.GONE);
            viewHolder.imgpm.setVisibility(View.VISIBLE);
            viewHolder.imgpm.setBackgroundResource(R.drawable.yp);
        } else if (position == 2) {
            viewHolder.tvpm.setVisibility(View.GONE);
            viewHolder.imgpm.setVisibility(View.VISIBLE);
            viewHolder.imgpm.setBackgroundResource(R.drawable.tp);
        } else {
            viewHolder.imgpm.setVisibility(View.GONE);
            viewHolder.tvpm.setVisibility(View.VISIBLE);
            viewHolder.tvpm.setText((position + 1) + ".");
        }
        viewHolder.tvjifei.setText(tmcy.getTotalIntegral().toString());
        viewHolder.tvteamname.setText(tmcy.getNickName());
        // The remind button is hidden on the row whose member id equals the stored phoneNameID
        // value, so only other members' rows offer a reminder.
        if (sharedPreferences.getString("phoneNameID",  "").equals(tmcy.getCommunity_PersonnelID())) {
            viewHolder.imgremind.setVisibility(View.GONE);
        } else {
            viewHolder.imgremind.setVisibility(View.VISIBLE);
        }
        viewHolder.imgremind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 RemindHim(tmcy.getCommunity_PersonnelID());
            }
        });
        viewHolder.layout .setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The whole person object is put in as an extra, so BmCommunityPerson has to be
                // Serializable or Parcelable for putExtra to take it.
                intent.putExtra("BmCommunityPerson",tmcy);
                intent.setClass(context, BmCommunityShowActivity.class);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Posts MembersID, the stored user id, and MembersToID to the AddRemindHim endpoint as a JSON
     * body. A JSONException while building the body is only printed, and the request still goes
     * out with whatever fields were already put.
     */
    public void RemindHim(String toid) {

        String url = BasUrl.BASURL + "api/RemindHim/AddRemindHim";
        JSONObject object = new JSONObject();
        try {
            object.put("MembersID", sharedPreferences.getString("phoneNameID", ""));
            object.put("MembersToID", toid);
            System.out.println("beidainji--" + sharedPreferences.getString("phoneNameID", "") + toid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // On success, a non-empty ResponseMessage appears in a dialog that
                    // setCancelable(false) keeps open when back is pressed; otherwise a fixed
                    // success toast appears. On failure, the server's message is toasted. A
                    // missing IsSuccess or ResponseMessage key throws JSONException, which is only
                    // printed.
                    if (response.getBoolean("IsSuccess")) {
                        {
                            if (response.getString("ResponseMessage") != null && !response.getString("ResponseMessage").isEmpty())
                            {
                                CommonDialogNo cg = new CommonDialogNo(context);
                                cg.setCancelable(false);
                                cg.setValue(response.getString("ResponseMessage"));
                                cg.setTitle(context.getString(R.string.string_remind_success_get));
                                cg.show();

                            }
                            else
                            {
                                Toast.makeText(context, R.string.string_remind_success, Toast.LENGTH_SHORT).show();
                            }
                            System.out.println(context.getString(R.string.string_remind_him_back) + response.getString("ResponseMessage"));

                        }
                    } else {
                        Toast.makeText(context, response.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Queued on the application-wide queue.
        BmMyApplication.getQueues().add(request);
    }

    /**
     * Row views found once at inflate time; imgpm and tvpm take turns showing the place.
     */
    public class ViewHolder {
        public TextView tvteamname, tvjifei, imgpm, tvpm;
        public Button imgremind;
        public BmImageView thead;
        public RelativeLayout layout;
    }
}
