/*
 * Binds team members to list rows showing avatar, rank, whitelist badge, score, position and a
 * nickname followed by today/total use counts. A row whose TeamPersonnelID matches the stored
 * "phoneNameID" user is treated as the current user and gets no actions. Other rows get a like
 * button, plus a remind button while today's count is below the total. Both actions show the
 * single shared loadDialog and post to the server through RemindHim or ThumbUp, whose Volley
 * callbacks dismiss it. After a successful like, ThumbUp writes the new count and liked flag into
 * the TeamMembers object, so later getView calls draw the row the same way.
 */
package com.example.biomobie.adapter;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.myutils.dialog.CommonDialogNo;
import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.NoDoubleClick;
import com.example.biomobie.po.TeamMembers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BmMyTeamMembersAdapter extends BaseAdapter {

    private static final String TAG = "BmMyAdapterTAG";

    private Context context;
    private List<TeamMembers> listeamcy;
    private LayoutInflater layoutInflater;
    /**
     * Application-wide Volley queue, also used by imageLoader to fetch avatars.
     */
    private RequestQueue queue;
    /**
     * One loader with one BitmapCache serves every row of this adapter.
     */
    private ImageLoader imageLoader;

    private SharedPreferences sharedPreferences;
    /**
     * A single dialog instance is shared by all rows and both actions; it is shown on click and
     * dismissed in the response and error callbacks.
     */
    private LoadDialog loadDialog;

    public BmMyTeamMembersAdapter(Context context, List<TeamMembers> listeamcy) {
        this.context = context;
        this.listeamcy = listeamcy;
        this.layoutInflater = LayoutInflater.from(context);
        this.queue = BmMyApplication.getQueues();
        this.imageLoader = new ImageLoader(queue, new BitmapCache());
        sharedPreferences = context.getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        loadDialog = new LoadDialog(context, true, "");
    }

    @Override
    public int getCount() {
        return listeamcy.size();
    }

    @Override
    public Object getItem(int i) {
        return listeamcy.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder vh;
        // A new row is inflated and its views are cached in the tag; recycled rows reuse the
        // holder, so every view below must be set again for each member.
        if(view == null) {
            vh = new ViewHolder();
            // Inflating with a null parent means the root's layout_* attributes are not applied
            // from a parent.
            view = layoutInflater.inflate(R.layout.team_item_cy_layout, null);
            vh.tvteamname = view.findViewById(R.id.te_it_cy_tname);
            vh.tvjifei = view.findViewById(R.id.te_it_cy_jifei);
            vh.imgpm = view.findViewById(R.id.te_it_cy_impaiming);
            vh.tvpm = view.findViewById(R.id.te_it_cy_tvpm);
            vh.imgremind = view.findViewById(R.id.te_it_cy_imgremind);
            vh.up_rb = view.findViewById(R.id.up);    //点赞

            vh.thead = view.findViewById(R.id.te_it_cy_head);
            vh.btzw = view.findViewById(R.id.te_it_cy_btzhiwu);
            vh.members = view.findViewById(R.id.members);
            view.setTag(vh);
        }else {
            vh = (ViewHolder) view.getTag();
        }

        final TeamMembers tmcy = listeamcy.get(i);
        // A null or empty avatar URL is passed to setImageUrl as null rather than skipping the
        // call, so the view is always given this member's value.
        if(tmcy.getHeadPortrait() != null && !tmcy.getHeadPortrait().isEmpty()) {
            vh.thead.setImageUrl(tmcy.getHeadPortrait(), imageLoader);
        }else {
            vh.thead.setImageUrl(null, imageLoader);
        }

        // Ranks "1", "2" and "3" show the jp, yp and tp backgrounds on imgpm; any other rank shows
        // as text, e.g. "7" becomes "7.". getRank must not be null.
        if(tmcy.getRank().equals("1")) {
            vh.imgpm.setVisibility(View.VISIBLE);
            vh.tvpm.setVisibility(View.GONE);
            vh.imgpm.setBackgroundResource(R.drawable.jp);
        }else if(tmcy.getRank().equals("2")) {
            vh.imgpm.setVisibility(View.VISIBLE);
            vh.tvpm.setVisibility(View.GONE);
            vh.imgpm.setBackgroundResource(R.drawable.yp);
        }else if(tmcy.getRank().equals("3")) {
            vh.imgpm.setVisibility(View.VISIBLE);
            vh.tvpm.setVisibility(View.GONE);
            vh.imgpm.setBackgroundResource(R.drawable.tp);
        }else {
            vh.imgpm.setVisibility(View.GONE);
            vh.tvpm.setVisibility(View.VISIBLE);
            vh.tvpm.setText(tmcy.getRank() + ".");
        }

        // Whitelisted members get a badge: type "0" shows doctor, and any other type shows
        // counselor. getISWhiteUser and getWhiteUserType must not be null.
        if(tmcy.getISWhiteUser().equals("1")) {
            vh.members.setVisibility(View.VISIBLE);
            if(tmcy.getWhiteUserType().equals("0")) {
                vh.members.setText(R.string.string_doctor);
                vh.members.setBackground(context.getResources().getDrawable(R.drawable.members));
            }else {
                vh.members.setText(R.string.string_counselor);
                vh.members.setBackground(context.getResources().getDrawable(R.drawable.message));
            }
        }else {
            vh.members.setVisibility(View.GONE);
        }

        // The score is followed by the sleep_minute string; getTotalIntegral must be non-null.
        vh.tvjifei.setText(tmcy.getTotalIntegral().toString() + context.getString(R.string.sleep_minute));
        vh.btzw.setText(tmcy.getPosition());
        // Html.fromHtml renders e.g. nickname, today 2 and total 5 as "<nickname>(2/5)"; any
        // markup in the nickname is interpreted, not shown literally.
        String html = tmcy.getNickName() + "(" + tmcy.getTodayUseTimes() + "/" + tmcy.getTotalUseTimes() + ")";
        vh.tvteamname.setText(Html.fromHtml(html));

        // The current user's own row hides both actions. Other rows always show like, and show
        // remind only while today's count is below the total, e.g. 2/5 shows it and 5/5 hides it.
        if(sharedPreferences.getString("phoneNameID", "").equals(tmcy.getTeamPersonnelID())) {
            vh.imgremind.setVisibility(View.GONE);
            vh.up_rb.setVisibility(View.GONE);
        }else {
            if(tmcy.getTodayUseTimes() >= tmcy.getTotalUseTimes()) {
                vh.imgremind.setVisibility(View.GONE);
                vh.up_rb.setVisibility(View.VISIBLE);
            }else {
                vh.imgremind.setVisibility(View.VISIBLE);
                vh.up_rb.setVisibility(View.VISIBLE);
            }
        }

        // The listener is attached on every bind so it refers to this row's member, not to one
        // from a recycled row.
        vh.imgremind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDialog.show();
                RemindHim(tmcy.getTeamPersonnelID());
            }
        });

        // "1" means already liked, so the button is disabled and checked, and "0" enables it
        // unchecked; any other value leaves the state from the view's previous row.
        if(tmcy.getISPraise().equals("1")) {    //已点赞
            vh.up_rb.setEnabled(false);
            vh.up_rb.setChecked(true);
        }else if(tmcy.getISPraise().equals("0")) {  //未点赞
            vh.up_rb.setEnabled(true);
            vh.up_rb.setChecked(false);
        }

        // PraiseCount must be a numeric string, or parseInt throws NumberFormatException; the
        // parsed value is passed to ThumbUp, which shows count + 1 on success.
        final Integer count = Integer.parseInt(tmcy.getPraiseCount());
        vh.up_rb.setText(count.toString());

        final ViewHolder finalVh = vh;
        vh.up_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicking a RadioButton checks it, so the check is cleared here and only a
                // successful server response in ThumbUp sets it again.
                finalVh.up_rb.setChecked(false);
                loadDialog.show();

                // A fast repeated tap returns here without sending another request.
                if (NoDoubleClick.isFastDoubleClick()) {
                    return;
                }

                ThumbUp(tmcy.getTeamPersonnelID(), finalVh.up_rb, count, tmcy);
            }
        });

        return view;
    }

    /**
     * imgpm is a TextView that shows the top-three medal as its background, while tvpm shows the
     * rank number for other ranks.
     */
    public class ViewHolder {
        public TextView tvteamname; //用户名
        public TextView tvjifei;    //积分
        public TextView imgpm;  //1，2，3
        public TextView tvpm;  //4，5，6
        public Button imgremind;    //提醒按钮

        public BmImageView thead;  //头像
        public TextView btzw;   //职务

        public RadioButton up_rb;   //点赞数

        public TextView members;  //是否白名单
    }

    //提醒他
    public void RemindHim(String toid) {
        // Posts {MembersID: current user, MembersToID: toid}; MembersID is an empty string when no
        // user id is stored.
        String url = BasUrl.BASURL + "api/RemindHim/AddRemindHim";
        JSONObject object = new JSONObject();
        try {
            object.put("MembersID", sharedPreferences.getString("phoneNameID", ""));
            object.put("MembersToID", toid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Dismissed before the body is parsed, so the dialog closes even if
                        // parsing fails.
                        loadDialog.dismiss();
                        Log.w(TAG, "提醒他  onResponse: " + jsonObject );
                        try {
                            // On success, a non-empty ResponseMessage is shown in a non-cancelable
                            // dialog titled remind_success_get, and otherwise a toast appears; on
                            // failure the server's message is toasted. A missing key goes to the
                            // printed JSONException.
                            if(jsonObject.getBoolean("IsSuccess")) {
                                if(jsonObject.getString("ResponseMessage") != null && !jsonObject.getString("ResponseMessage").isEmpty()) {

                                    CommonDialogNo cg = new CommonDialogNo(context);
                                    cg.setCancelable(false);
                                    cg.setValue(jsonObject.getString("ResponseMessage"));
                                    cg.setTitle(context.getString(R.string.string_remind_success_get));
                                    cg.show();
                                }else {
                                    Toast.makeText(context, context.getString(R.string.string_remind_success), Toast.LENGTH_SHORT).show();
                                }

                                System.out.println("提醒他返回：" + jsonObject.getString("ResponseMessage"));

                            }else {
                                Toast.makeText(context, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network and HTTP errors only close the dialog; no message is shown.
                        loadDialog.dismiss();
                    }
                });

        BmMyApplication.getQueues().add(jsonObjectRequest);
    }

    //点赞
    public void ThumbUp(String toid, final RadioButton view, final Integer count, final TeamMembers member) {
        // Posts {MemberIDFrom: current user, MemberIDTo: toid, Source: 0}.
        String url = BasUrl.BASURL + "api/Praise/AddPraise";
        JSONObject object = new JSONObject();
        try {
            object.put("MemberIDFrom", sharedPreferences.getString("phoneNameID", ""));
            object.put("MemberIDTo", toid);
            object.put("Source", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        loadDialog.dismiss();
                        Log.w(TAG, "点赞  onResponse: " + jsonObject );
                        try {
                            if(jsonObject.getBoolean("IsSuccess")) {

                                // A non-empty ResponseMessage gets a non-cancelable dialog titled
                                // like_success_get; an empty one gets a plain success toast.
                                if(jsonObject.getString("ResponseMessage") != null && !jsonObject.getString("ResponseMessage").isEmpty()) {
                                    CommonDialogNo cg = new CommonDialogNo(context);
                                    cg.setCancelable(false);
                                    cg.setValue(jsonObject.getString("ResponseMessage"));
                                    cg.setTitle(context.getString(R.string.string_like_success_get));
                                    cg.show();
                                }else {
                                    Toast.makeText(context, R.string.string_like_success, Toast.LENGTH_SHORT).show();
                                }

                                // Updates both the button and the model, e.g. count 4 shows "5"
                                // and stores PraiseCount "5" with ISPraise "1". Because of the
                                // model update, the next getView draws the row disabled and
                                // checked.
                                view.setText((count + 1) + "");
                                view.setChecked(true);
                                view.setEnabled(false);
                                member.setPraiseCount((count + 1) + "");
                                member.setISPraise("1");

                                System.out.println("点赞返回：" + jsonObject.getString("ResponseMessage"));
                            }else {
                                // Clears the check in case the button was checked again while the
                                // request was pending.
                                view.setChecked(false);
                                Toast.makeText(context, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network and HTTP errors only close the dialog and leave the button
                        // unchecked from the click handler.
                        loadDialog.dismiss();
                    }
                });

        BmMyApplication.getQueues().add(jsonObjectRequest);
    }
}
