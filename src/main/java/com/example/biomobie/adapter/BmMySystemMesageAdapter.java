/*
 * Shows the user's system messages as swipeable rows and deletes a message when its row action is
 * tapped. generateView inflates each row and fillValues fills it with the title, type name and
 * creation day; a status of 1 greys the title. A tap on the row's ll container removes the message
 * from the list passed to the constructor and refreshes the list. It then posts a delete for that
 * message id to the server through the application's Volley queue. The user id sent with the
 * request is read from the "phoneNameID" preferences.
 */
package com.example.biomobie.adapter;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.zlistview.adapter.BaseSwipeAdapter;
import com.example.biomobie.myutils.zlistview.enums.DragEdge;
import com.example.biomobie.myutils.zlistview.enums.ShowMode;
import com.example.biomobie.myutils.zlistview.view.ZSwipeItem;
import com.example.biomobie.po.BmSystemMessage;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BmMySystemMesageAdapter extends BaseSwipeAdapter {

    public Activity context;
    /**
     * The caller's list is stored by reference, so the removal in the click handler also changes
     * the caller's list.
     */
    public List<BmSystemMessage> lsmesage;
    public LayoutInflater layoutInflater;

    /**
     * The "phoneNameID" key in the "phoneNameID" preferences file holds the current user id, which
     * is sent as UserId.
     */
    public SharedPreferences sharedPreferences;

    public BmMySystemMesageAdapter(Activity context, List<BmSystemMessage> lsmesage) {
        this.context = context;
        this.lsmesage = lsmesage;
        sharedPreferences = context.getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lsmesage.size();
    }

    @Override
    public Object getItem(int position) {
        return lsmesage.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids of later rows shift down by one after each
        // removal.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // This must be the same id that fillValues looks up for the ZSwipeItem.
        return R.id.swipe_item;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // The row is inflated against parent without being attached to it, so the list can attach
        // it itself.
        View convertView = layoutInflater.inflate(R.layout.item_systemmessage_layout, parent, false);
        return convertView;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        final ZSwipeItem swipeItem = convertView.findViewById(R.id.swipe_item);
        LinearLayout ll = convertView.findViewById(R.id.ll);
        swipeItem.setShowMode(ShowMode.PullOut);
        swipeItem.setDragEdge(DragEdge.Right);

        TextView tvtiele = convertView.findViewById(R.id.item_systemtitle);
        TextView tvtype = convertView.findViewById(R.id.item_systemtype);
        TextView tvdate = convertView.findViewById(R.id.item_systemdate);

        final BmSystemMessage bmsm = lsmesage.get(position);

        // Both colours are set because a row view may be filled again for another message; status
        // 1 gets huise and any other value gets black.
        if(bmsm.getSystemmessagestatus() == 1) {
            tvtiele.setTextColor(context.getResources().getColor(R.color.huise));
        }else {
            tvtiele.setTextColor(Color.BLACK);
        }
        tvtiele.setText(bmsm.getTitle());
        tvtype.setText(bmsm.getTypeName());

        // Only the year-month-day part of the creation time is shown; the time of day is dropped.
        SimpleDateFormat saddBirth = new SimpleDateFormat("yyyy-MM-dd");
        String mdate = saddBirth.format(bmsm.getVCRTTIME());
        tvdate.setText(mdate);

        // The row is removed at once; the server result only shows a toast and does not put the
        // message back.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bmsm was taken before the removal, so its ID is still available for the server
                // request on the next line.
                lsmesage.remove(position);
                //删除服务器上的记录
                DellSystemMesg(bmsm.getID());
                // Refreshes the list so getCount matches the shortened list before the swipe item
                // is closed.
                notifyDataSetChanged();
                swipeItem.close();
            }
        });
    }

    /**
     * Posts JSON {UserId, SystemMessageId} to DeleteSingle; UserId is an empty string when no user
     * id is stored.
     */
    public void DellSystemMesg(String SystemMessageId) {
        String url = BasUrl.BASURL + "api/SystemMessage/DeleteSingle";
        HashMap<String, String> hm = new HashMap<String,String>();

        hm.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        hm.put("SystemMessageId", SystemMessageId);

        JSONObject job = new JSONObject(hm);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, job,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        try {
                            // A toast appears only when IsSuccess is true; false shows nothing,
                            // and a missing key ends in the printed JSONException.
                            if(jsonObject.getBoolean("IsSuccess")) {
                                Toast.makeText(context, context.getString(R.string.string_delete_successed), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Runs for network failures and error HTTP statuses, which Volley delivers
                        // here instead of to onResponse.
                        Toast.makeText(context, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
                    }
                });

        // The request goes to the application-wide queue, and Volley delivers both callbacks on
        // the main thread, so the toasts are safe to show there.
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }
}
