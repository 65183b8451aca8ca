/*
 * Lists notification messages in swipeable rows built on BaseSwipeAdapter, which gets each row
 * layout through generateView and binds it through fillValues. Each row's ZSwipeItem is set to
 * pull out from the right edge. Tapping the row's inner layout deletes the message: it is removed
 * from the local list and the list is refreshed, while DellNotificationMesg tells the server. The
 * current user's id comes from the "phoneNameID" preferences and is sent with each delete request.
 */
package com.example.biomobie.adapter;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.example.biomobie.po.NotificationModel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BmMyNotificationMesageAdapter extends BaseSwipeAdapter {

    public List<NotificationModel> Nmodels;
    public Activity context;
    public LayoutInflater layoutInflater;
    public SharedPreferences sharedPreferences;

    public BmMyNotificationMesageAdapter(Activity context, List<NotificationModel> Nmodels) {
        this.context = context;
        this.Nmodels = Nmodels;
        sharedPreferences = context.getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return Nmodels.size();
    }

    @Override
    public Object getItem(int position) {
        return Nmodels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getSwipeLayoutResourceId(int i) {
        // The same swipe view id is returned for every position, and fillValues looks up the
        // ZSwipeItem by this id too.
        return R.id.swipe_item;
    }

    @Override
    public View generateView(int position, ViewGroup viewGroup) {
        // Inflated against the parent so it gets layout parameters, but not attached to it,
        // because the view is returned for the list to add itself.
        View view = layoutInflater.inflate(R.layout.item_notificationmessage_layout, viewGroup, false);
        return view;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // Runs on each bind, so the swipe mode, drag edge, texts and click listener are all reset
        // for the message now at this position.
        final ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe_item);
        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.ll);
        swipeItem.setShowMode(ShowMode.PullOut);
        swipeItem.setDragEdge(DragEdge.Right);
        TextView tvtitle = (TextView) convertView.findViewById(R.id.item_content);
        TextView tvdate = (TextView) convertView.findViewById(R.id.item_date);
        final NotificationModel nmodel = Nmodels.get(position);
        tvtitle.setText(nmodel.getMessageContent());
        tvdate.setText(nmodel.getVCRTTIME());

        //item事件的监听
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local entry is removed before the server answers and is not put back if the
                // request fails; a failure only shows a toast.
                Nmodels.remove(position);
                DellNotificationMesg(nmodel.getVGUID());
                notifyDataSetChanged();
                // Closes the swipe so the row does not stay pulled out after its content changes.
                swipeItem.close();
            }
        });
    }

    //删除对应的消息
    public void DellNotificationMesg(String NMessageId) {
        // Sends the current user id and the message VGUID. A true IsSuccess shows a toast, a false
        // one shows nothing, and a missing flag is only logged.
        final String url = BasUrl.BASURL + "api/MessageNotification/DeleteMessageNotification";
        HashMap<String, String> hm = new HashMap<>();
        hm.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        hm.put("MessageNotificationVGUID", NMessageId);
        JSONObject job = new JSONObject(hm);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, job,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getBoolean("IsSuccess")) {
                                Toast.makeText(context, context.getString(R.string.string_delete_successed), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(context, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
            }
        });
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }
}
