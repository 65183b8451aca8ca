/*
 * Shows the user's family members as swipeable rows and sends family actions to the server. The
 * constructor reads the current user's id from the "phoneNameID" preferences and loads that user's
 * own record through BmMyInfoDAO. getView binds each BmMyFamily and wires three per-row actions:
 * the swiped-in cancel button calls RemoveFamily, the remind icon calls RemindHim, and the health
 * icon opens BmFamilyHealthActivity. Both network methods post JSON through the shared Volley
 * queue from BmMyApplication. A successful removal edits the same list the adapter displays,
 * refreshes it and switches to BmMyNoFamilyActivity once no member remains.
 */
package com.example.biomobie.adapter;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.dao.BmMyInfoDAO;
import com.example.biomobie.me.BmFamilyHealthActivity;
import com.example.biomobie.me.BmMyNoFamilyActivity;
import com.example.biomobie.myutils.dialog.CommonDialogNo;
import com.example.biomobie.myutils.fview.SwipeItemLayout;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmMyFamily;
import com.example.biomobie.po.BmMyInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BmMeFamilyAdapter extends BaseAdapter {
    private Activity activity;
    private List<BmMyFamily> lsbfamily;
    /**
     * Shared by all rows; its BitmapCache is created once per adapter, so head images are cached
     * only for this adapter's lifetime.
     */
    private ImageLoader imageLoader;
    private RequestQueue queue;
    private LayoutInflater layoutInflater;
    private SharedPreferences sharedPreferences;
    /**
     * Loaded once in the constructor; its id is sent as the user's own side when a family relation
     * is removed.
     */
    private BmMyInfo bmMyInfo;

    public BmMeFamilyAdapter(Activity activity, List<BmMyFamily> lsbfamily) {
        this.activity = activity;
        this.lsbfamily = lsbfamily;
        layoutInflater = LayoutInflater.from(activity);
        queue = BmMyApplication.getQueues();
        imageLoader = new ImageLoader(queue, new BitmapCache());
        // The preferences file and the key have the same name and hold the current user's id,
        // which RemindHim reads again as the sender. A missing key yields an empty id.
        sharedPreferences = activity.getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        //查询自己的信息
        BmMyInfoDAO bmMyInfoDAO = new BmMyInfoDAO(activity);
        bmMyInfo = bmMyInfoDAO.findById(sharedPreferences.getString("phoneNameID", ""));
    }

    @Override
    public int getCount() {
        return lsbfamily.size();
    }

    @Override
    public Object getItem(int position) {
        return lsbfamily.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // The row is built from two inflated parts: l holds the member details, and r holds
            // the cancel button that swiping reveals.
            View l = layoutInflater.inflate(R.layout.item_family_layout, null);
            View r = layoutInflater.inflate(R.layout.button_cancel, null);
            SwipeItemLayout sil = new SwipeItemLayout(l, r, null, null);
            // The SwipeItemLayout wrapper itself becomes the row view, so it carries the holder
            // tag and recycled rows come back as this wrapper.
            view = sil;
            viewHolder.head = (BmImageView) l.findViewById(R.id.familyitem_head);
            viewHolder.fnickname = (TextView) l.findViewById(R.id.familyitem_nickname);
            viewHolder.fjifei = (TextView) l.findViewById(R.id.familyitem_jifei);
            viewHolder.fbt = (TextView) l.findViewById(R.id.familyitem_bt);
            viewHolder.fremind = (ImageView) l.findViewById(R.id.familyitem_remind);
            viewHolder.health = (ImageView) l.findViewById(R.id.familyitem_health);
            viewHolder.btcancel = (TextView) r.findViewById(R.id.fbutton_fcabcel);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Everything below, listener setup included, runs on each bind. A recycled row must act on
        // the member now at position i, and the listeners capture that member as bmMyFamily.
        final BmMyFamily bmMyFamily = lsbfamily.get(i);
        viewHolder.head.setImageUrl(bmMyFamily.getHeadPortrait(), imageLoader);
        viewHolder.head.setErrorImageResId(R.drawable.head);
        viewHolder.fnickname.setText(bmMyFamily.getName());
        // Shows the total integral followed by the sleep_minute string resource.
        viewHolder.fjifei.setText(bmMyFamily.getTotalIntegral() + activity.getString(R.string.sleep_minute));
        // Both counts are objects, so toString fails if either is null. With 3 of 5 uses the text
        // reads "3/5" and the remind icon stays visible; at 5/5 or above it is hidden.
        viewHolder.fbt.setText(bmMyFamily.getUseTimes().toString() + "/" + bmMyFamily.getMaxUseNumOfTimes().toString());
        //如果使用次数大于等于最大次数隐藏提醒
        if (bmMyFamily.getUseTimes() >= bmMyFamily.getMaxUseNumOfTimes()) {
            viewHolder.fremind.setVisibility(View.GONE);
        } else {
            viewHolder.fremind.setVisibility(View.VISIBLE);
        }

        //解除家庭关系
        viewHolder.btcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoveFamily(bmMyInfo.getUseid(), bmMyFamily.getUserId());
            }
        });

        //提醒別人
        viewHolder.fremind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemindHim(bmMyFamily.getUserId());
            }
        });

        viewHolder.health.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入家人健康页面
                Intent intent = new Intent();
                // The member's user id travels to the health screen under the "ID" extra.
                intent.putExtra("ID", bmMyFamily.getUserId());
                intent.setClass(activity, BmFamilyHealthActivity.class);
                activity.startActivity(intent);
            }
        });

        return view;
    }

    //删除家庭成员
    public void RemoveFamily(final String useid, final String phoneID) {
        // Removes the relation between useid (the current user) and phoneID (the member's user
        // id). The request is built on a new thread and handed to the shared queue, and its
        // outcome arrives through the Volley listeners below.
        final String url = BasUrl.BASURL + "api/Family/RelieveFamilyRelation";
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> hm = new HashMap<>();
                hm.put("UserId", useid);
                hm.put("FamilyPersonID", phoneID);
                JSONObject object = new JSONObject(hm);

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                try {
                                    // getBoolean throws JSONException when IsSuccess is missing,
                                    // and the exception is only logged. A false flag changes
                                    // nothing and shows nothing.
                                    boolean flag = jsonObject.getBoolean("IsSuccess");
                                    if (flag) {
                                        // Only the first entry whose user id equals phoneID is
                                        // removed. With no match the list stays the same but is
                                        // still refreshed.
                                        for (int k = 0; k < lsbfamily.size(); k++) {
                                            if (phoneID.equals(lsbfamily.get(k).getUserId())) {
                                                lsbfamily.remove(k);
                                                break;
                                            }
                                        }
                                        notifyDataSetChanged();
                                        //如果listview中已没有家庭成员，跳转到没有家庭成员页面
                                        Toast.makeText(activity, R.string.string_delete_successed, Toast.LENGTH_SHORT).show();
                                        // Once the last member is gone, this screen is replaced by
                                        // BmMyNoFamilyActivity and the current activity finishes.
                                        if (lsbfamily.isEmpty()) {
                                            Intent intent = new Intent();
                                            intent.setClass(activity, BmMyNoFamilyActivity.class);
                                            activity.startActivity(intent);
                                            activity.finish();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network or server error the list is left as it was and only a toast
                        // appears.
                        Toast.makeText(activity, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
                    }
                });
                BmMyApplication.getQueues().add(jsonObjectRequest);
            }
        }).start();
    }

    //提醒别人进行检测
    public void RemindHim(String toid) {
        // Asks the server to remind member toid; the sender id comes from the same preferences key
        // the constructor uses.
        final String url = BasUrl.BASURL + "api/RemindHim/AddRemindHim";
        JSONObject object = new JSONObject();
        try {
            object.put("MembersID", sharedPreferences.getString("phoneNameID", ""));
            object.put("MembersToID", toid);
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent with whatever fields were
            // added.
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            boolean flag = jsonObject.getBoolean("IsSuccess");
                            if (flag) {
                                // A non-empty server message is shown in a non-cancelable dialog,
                                // while an empty one gets the default success toast. A missing
                                // ResponseMessage makes getString throw, which is caught and only
                                // logged, so nothing is shown.
                                if (jsonObject.getString("ResponseMessage") != null && !jsonObject.getString("ResponseMessage").isEmpty()) {
                                    CommonDialogNo cg = new CommonDialogNo(activity);
                                    cg.setCancelable(false);
                                    cg.setValue(jsonObject.getString("ResponseMessage"));
                                    cg.setTitle(activity.getString(R.string.string_remind_success_get));
                                    cg.show();
                                } else {
                                    Toast.makeText(activity, activity.getString(R.string.string_remind_success), Toast.LENGTH_SHORT).show();
                                }


                            } else {
                                // When the flag is false, the server's message becomes the toast
                                // text.
                                Toast.makeText(activity, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(activity, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
            }
        });
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }

    /**
     * Holds views from both halves of the swipe row: btcancel comes from the right-hand part r,
     * and the rest come from l.
     */
    public class ViewHolder {
        public BmImageView head;
        public TextView fnickname;
        public TextView fjifei;
        public TextView fbt;
        public ImageView fremind;
        public ImageView health;
        public TextView btcancel;
    }
}
