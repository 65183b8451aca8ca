/*
 * Lists searched users in item_invitation_layout rows, each with a nickname, points, a head image
 * and an add button. getView first restores the button to its inflated background, enabled and
 * visible, then applies the user's flags. Whitelisted users get a doctor or counselor tag, while
 * other users lose the button when their status is 0 or they already belong to a team. Pressing
 * add calls TeamManagerInvitationPersonToJoin with the row's user id and the adapter's TeamID,
 * which posts JSON through the application-wide Volley queue. On a successful reply the method
 * shows the server message, switches the pressed button to the btteam_join_no background and
 * disables it.
 */
package com.example.biomobie.adapter;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmSearchInvitationPerso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchInvitationPersoAdapter extends BaseAdapter {


    Context context;
    List<BmSearchInvitationPerso> list;
    LayoutInflater layoutInflater;
    RequestQueue queue;
    ImageLoader imageLoader;
    /**
     * Target team of every invitation sent from this adapter, posted as TeamId.
     */
    String TeamID;

    public SearchInvitationPersoAdapter(Context context,List<BmSearchInvitationPerso> persolist,String TeamID) {


        this.context = context;
        this.list = persolist;
        this.TeamID = TeamID;
        layoutInflater = LayoutInflater.from(context);
        queue = BmMyApplication.getQueues();
        imageLoader = new ImageLoader(queue, new BitmapCache());
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the widget asks this adapter for no items.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_invitation_layout, null);
            vh.sechname = (TextView) view.findViewById(R.id.search_nick);
            vh.sechTotalIntegral = (TextView) view.findViewById(R.id.search_jf);
            vh.sechcode = (TextView) view.findViewById(R.id.search_code);
            vh.tvtype = (TextView) view.findViewById(R.id.members);
            vh.sechhead = (BmImageView) view.findViewById(R.id.search_head);

            vh.btadd = (Button) view.findViewById(R.id.search_add);
            // Captured once at inflation, so the original background can be restored when the row
            // is reused.
            vh.btaddBackground = vh.btadd.getBackground();


            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // A reused row may still hold the previous user's disabled button with the btteam_join_no
        // background, or a hidden button, so all three properties are reset before this user's
        // flags apply.
        vh.btadd.setBackground(vh.btaddBackground);
        vh.btadd.setEnabled(true);
        vh.btadd.setVisibility(View.VISIBLE);

        final BmSearchInvitationPerso bmS = list.get(i);

       // 1 白名单用户 0 不是白名单用户  WhiteUserType  0 医生
        if(bmS.getISWhiteUser().equals("1")){  //是的情况下
            vh.tvtype.setVisibility(View.VISIBLE);
            if(bmS.getWhiteUserType().equals("0")){
                vh.tvtype.setText(context.getString(R.string.string_doctor));
                Drawable draw_timeout = context.getResources().getDrawable(R.drawable.members);
                vh.tvtype.setBackground(draw_timeout);
            }else{
                vh.tvtype.setText(context.getString(R.string.string_counselor));
                Drawable draw_timeout = context.getResources().getDrawable(R.drawable.message);
                vh.tvtype.setBackground(draw_timeout);
            }
        }else{
            vh.tvtype.setVisibility(View.GONE); //不是的情况下
            Integer staus = bmS.getStatus();
            Integer isjoin =  bmS.getIsJoinAnyTeam();
            // Both values are unboxed here: status 1 with 0 teams keeps the button, while status
            // 0, or status 1 with 2 teams, hides it.
            if(staus == 0 || isjoin > 0){
                vh.btadd.setVisibility(View.GONE);
            }else{
                vh.btadd.setVisibility(View.VISIBLE);
            }
        }


        vh.sechname.setText(bmS.getNickName());
        // Points get the 分 suffix, so 120 shows as 120分.
        vh.sechTotalIntegral.setText(bmS.getTotalIntegral().toString()+"分");

        vh.sechhead.setImageUrl(bmS.getHeadPortrait(), imageLoader);
        vh.sechhead.setErrorImageResId(R.drawable.head);

        // The listener passes this row's button along, so the reply can change exactly the button
        // that was pressed.
        final ViewHolder finalVh = vh;
        vh.btadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TeamManagerInvitationPersonToJoin(bmS.getID(), TeamID, finalVh.btadd);
            }
        });

        return view;
    }


    /**
     * 确认添加用户
     */
    public void TeamManagerInvitationPersonToJoin(String userid, String teamid, final View view) {
        // The body is a JSON object with UserId and TeamId; a JSONException while building it is
        // only printed, and the POST is still sent.
        String url = BasUrl.BASURL + "api/Team/TeamManagerInvitationPersonToJoin";
        JSONObject obj = new JSONObject();
        try {

            System.out.println("soso"+userid+"//"+teamid);

            obj.put("UserId", userid);
            obj.put("TeamId", teamid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // A missing IsSuccess or ResponseMessage throws before the button is touched,
                    // and the exception is only printed.
                    boolean suss = jsonObject.getBoolean("IsSuccess");
                    if (suss) {
                        Toast.makeText(context, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                        System.out.println("团队邀请：："+jsonObject.getString("ResponseMessage"));
                        view.setBackgroundResource(R.drawable.btteam_join_no);
                        // Disabling the button blocks repeat invites from this row until getView
                        // binds the row again, which re-enables it.
                        view.setEnabled(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // A network error leaves the button as it was and tells the user; IsSuccess false
            // leaves it as it was and shows nothing.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(context, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
            }
        });

        // Sent through the application-wide queue. The adapter's queue field only feeds the image
        // loader.
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }

    /**
     * Holds the row views plus the add button's background as inflated, which is used to undo a
     * successful invite's styling when the row is reused.
     */
    public class ViewHolder {
        TextView sechname, sechTotalIntegral, sechcode, tvtype;
        BmImageView sechhead;
        Button btadd;
        Drawable btaddBackground;
    }

}
