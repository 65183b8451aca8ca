/*
 * Binds team members to rows showing avatar, rank, whitelist badge, score, position and a nickname
 * followed by today/total use counts, with no remind or like actions. Rows use the
 * team_item_tembersother_layout layout. Apart from avatar loading through a Volley ImageLoader on
 * the application queue, the adapter sends no requests.
 */
package com.example.biomobie.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.TeamMembers;

import java.util.List;

public class BmMyTembersOthersAdapter extends BaseAdapter {

    private Context context;
    private List<TeamMembers> listeamcy;
    private LayoutInflater layoutInflater;
    private RequestQueue queue;
    /**
     * One loader with one BitmapCache serves every row of this adapter.
     */
    private ImageLoader imageLoader;

    private SharedPreferences sharedPreferences;

    public BmMyTembersOthersAdapter(Context context, List<TeamMembers> listeamcy) {
        this.context = context;
        this.listeamcy = listeamcy;
        this.layoutInflater = LayoutInflater.from(context);
        this.queue = BmMyApplication.getQueues();
        this.imageLoader = new ImageLoader(queue, new BitmapCache());
        sharedPreferences = context.getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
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
        // holder, so every view below is set again for each member.
        if(view == null) {
            vh = new ViewHolder();
            view = layoutInflater.inflate(R.layout.team_item_tembersother_layout, null);
            vh.tvteamname = view.findViewById(R.id.te_it_cy_tname);
            vh.tvjifei = view.findViewById(R.id.te_it_cy_jifei);
            vh.imgpm = view.findViewById(R.id.te_it_cy_impaiming);
            vh.tvpm = view.findViewById(R.id.te_it_cy_tvpm);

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

        // Ranks "1", "2" and "3" show the jp, yp and tp backgrounds on imgpm; any other rank is
        // shown as text, e.g. "7" becomes "7.". getRank must not be null.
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

        // Type "0" gets the doctor badge and any other type gets counselor; getISWhiteUser and
        // getWhiteUserType must not be null.
        if(tmcy.getISWhiteUser().equals("1")) {
            vh.members.setVisibility(View.VISIBLE);
            if(tmcy.getWhiteUserType().equals("0")) {
                vh.members.setText(context.getString(R.string.string_doctor));
                vh.members.setBackground(context.getResources().getDrawable(R.drawable.members));
            }else {
                vh.members.setText(context.getString(R.string.string_counselor));
                vh.members.setBackground(context.getResources().getDrawable(R.drawable.message));
            }
        }else {
            vh.members.setVisibility(View.GONE);
        }

        // The score is followed by the literal "分", e.g. 120 shows "120分"; getTotalIntegral must
        // be non-null.
        vh.tvjifei.setText(tmcy.getTotalIntegral().toString() + "分");
        vh.btzw.setText(tmcy.getPosition());
        // Html.fromHtml renders e.g. nickname, today 2 and total 5 as "<nickname>(2/5)", so any
        // markup in the nickname is interpreted.
        String html = tmcy.getNickName() + "(" + tmcy.getTodayUseTimes() + "/" + tmcy.getTotalUseTimes() + ")";
        vh.tvteamname.setText(Html.fromHtml(html));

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

        public BmImageView thead;  //头像
        public TextView btzw;   //职务

        public TextView members;  //是否白名单
    }
}
