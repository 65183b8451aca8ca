/*
 * Shows one community member's profile, built from a BmCommunityPerson passed in the starting
 * intent. onCreate fills the name, ID, points, area and usage counts straight from that object,
 * then starts a Volley request for hobbies and focus areas, which fill their labels when the reply
 * arrives. The head portrait URL is loaded twice: an AsyncTask downloads it as a faded background
 * drawable, and BmImageView loads it as the avatar through a Volley ImageLoader. The health entry
 * and the chat icon are shown or hidden depending on whether the member is family and whether the
 * member is the current user.
 */
package com.example.biomobie.me.community;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.chat.BmCommunityChatActivity;
import com.example.biomobie.me.BmFamilyHealthActivity;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmCommunityPerson;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read-only profile screen: the hobbies and focus labels arrive asynchronously, while everything
 * else is set in onCreate.
 */
public class BmCommunityShowActivity extends BasActivity {

    private TextView tvback;//返回键
    private LinearLayout linheath;
    private ImageView ivchat;
    private TextView name;
    private TextView membersID;
    private TextView mjf;
    private TextView marea;
    private TextView tvhob;
    private TextView tvfocu;
    private TextView tvliaocheng;
    /**
     * Avatar view, filled by URL through a Volley ImageLoader and not by the background download
     * task.
     */
    private BmImageView mhead;
    /**
     * Header container whose background becomes the downloaded portrait at reduced opacity.
     */
    private RelativeLayout relativeLayout;
    private SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("phoneNameID", MODE_PRIVATE);
        setContentView(R.layout.community_show_layout);
        // Ininte must run after setContentView and before any field is used, since it binds every
        // view this screen touches.
        Ininte();
        // The caller must put a serializable BmCommunityPerson under the "BmCommunityPerson"
        // extra; every line below reads from it.
        final BmCommunityPerson person = (BmCommunityPerson) getIntent().getSerializableExtra("BmCommunityPerson");
        name.setText(person.getNickName());
        membersID.setText(person.getCommunity_PersonnelID());
        mjf.setText(person.getTotalIntegral().toString());
        String country = person.getCountriesName();
        String Province = person.getProvinceName();
        String City = person.getCityName();

        // The literal text "null" stands for a missing value here and is replaced with a space so
        // it is never displayed.
        if (country.equals("null")) {
            country=" ";
        }
        if (Province.equals("null")) {
            Province=" ";
        }
        if (City.equals("null")) {
            City=" ";
        }
        // For example, country "China" with province and city both "null" gives "China" followed
        // by four spaces, because the two separators stay in place.
        marea.setText(country+" "+Province+" "+City);
        // Hobbies and focus areas are not part of the passed object, so they are fetched from the
        // server by member ID and community ID.
        GetCommunityPersonnelDetail(person.getCommunity_PersonnelID(),person.getCommunity_ID());
        // Runs loadImageFromNetwork off the main thread and applies the result as the header
        // background.
        new DownloadImageTask().execute(person.getHeadPortrait());
        mhead.setImageUrl(person.getHeadPortrait(),new ImageLoader(BmMyApplication.getQueues(), new BitmapCache()));
        tvliaocheng.setText(person.getTodayUseTimes()+"/"+person.getTotalUseTimes());
        // The health entry is hidden when getIsMyFamilyPerson is 0 and shown for any other value.
        if (person.getIsMyFamilyPerson()==0){
            linheath.setVisibility(View.GONE);
        }else {
            linheath.setVisibility(View.VISIBLE);
        }
        // Hides the chat icon when the member's ID matches the stored user ID, so a user cannot
        // open a chat with themselves.
        if (person.getCommunity_PersonnelID().equals(sharedPreferences.getString("phoneNameID",""))){
            ivchat.setVisibility(View.GONE);
        }else{
            ivchat.setVisibility(View.VISIBLE);
        }
        linheath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in= new Intent();
                in.setClass(BmCommunityShowActivity.this,BmFamilyHealthActivity.class);
                in.putExtra("ID",person.getCommunity_PersonnelID());
                startActivity(in);
            }
        });
        ivchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in= new Intent();
                in.setClass(BmCommunityShowActivity.this,BmCommunityChatActivity.class);
                in.putExtra("PId",person.getCommunity_PersonnelID());
                in.putExtra("PNikname",person.getNickName());
                startActivity(in);
            }
        });
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
    public void Ininte(){

        tvback = (TextView) findViewById(R.id.tvback);
        name = (TextView)findViewById(R.id.cy_name);
        membersID = (TextView)findViewById(R.id.cy_ID);
        mjf = (TextView)findViewById(R.id.cy_tvjf);
        marea = (TextView)findViewById(R.id.cy_tvarea);
        tvhob = (TextView)findViewById(R.id.cy_tvhob);
        tvfocu = (TextView)findViewById(R.id.cy_tvfocus);
        tvliaocheng = (TextView)findViewById(R.id.cy_tvliaocehng);
        mhead = (BmImageView)findViewById(R.id.cy_head);
        ivchat = (ImageView)findViewById(R.id.cy_ImgChat);
        linheath = (LinearLayout)findViewById(R.id.lin_heath);
        relativeLayout = (RelativeLayout)findViewById(R.id.cy_backgroud);
    }
    /**
     * 网络获取图片
     */
    private Drawable loadImageFromNetwork(String imageUrl) {
        // Blocking download used only from doInBackground; it returns null if the stream cannot be
        // opened or cannot be decoded, and logs which case occurred.
        Drawable drawable = null;
        try {
            InputStream is = new URL(imageUrl).openStream();
            try {
                drawable = Drawable.createFromStream(is, null);
            } finally {
                // The inner finally closes the stream even when decoding throws; close failures
                // fall through to the same IOException log.
                is.close();
            }
        } catch (IOException e) {
            Log.d("Members", String.valueOf(e.getMessage()));
        }
        if (drawable == null) {
            Log.d("Members", "null drawable");
        } else {
            Log.d("Members", "not null drawable");
        }

        return drawable;
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {

        @Override
        protected Drawable doInBackground(String... strings) {
            return loadImageFromNetwork(strings[0]);
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            // Runs on the main thread; a null drawable clears the background, so the alpha is set
            // only when an image was loaded.
            relativeLayout.setBackgroundDrawable(drawable);
            if (drawable != null)
                relativeLayout.getBackground().setAlpha(150);
        }
    }
    //社区用户详情
    public void GetCommunityPersonnelDetail(String CommunityPersonnelId,String CommunityId) {
        String url = BasUrl.BASURL + "api/Community/GetCommunityPersonnelDetail";

        // The request body is JSON sent through Volley, unlike the form-encoded requests used on
        // the join screen.
        JSONObject object = new JSONObject();
        try {
            object.put("UserId", sharedPreferences.getString("phoneNameID", ""));
            object.put("CommunityPersonnelId",CommunityPersonnelId);
            object.put("CommunityId",CommunityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url,object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Reading the field with getString and parsing it again accepts the list
                    // either as a nested array or as a string holding JSON.
                    String CommunityPersonHobbiesModel = jsonObject.getString("CommunityPersonHobbiesModel");
                    JSONArray jcommperson = new JSONArray(CommunityPersonHobbiesModel);
                    String Hobbies = "";
                    for (int i = 0; i < jcommperson.length(); i++) {
                        JSONObject job = jcommperson.getJSONObject(i);
                        // Each name is prefixed with a tab, so ["Run","Swim"] becomes
                        // "\tRun\tSwim"; an empty list leaves the label blank.
                        Hobbies = Hobbies+"\t"+job.getString("HobbiesName");
                    }
                    tvhob.setText(Hobbies);
                    String s1 = "";
                    String CommunityPersonFocusModel = jsonObject.getString("CommunityPersonFocusModel");
                    JSONArray personfocus = new JSONArray(CommunityPersonFocusModel);
                    for (int i = 0; i < personfocus.length(); i++) {
                        JSONObject jobfocus = personfocus.getJSONObject(i);
                        s1 = s1+"\t"+jobfocus.getString("FocusName");
                    }
                    tvfocu.setText(s1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // The request goes on the application-wide Volley queue, the same one the avatar
        // ImageLoader uses.
        BmMyApplication.getQueues().add(jsonObjectRequest);

    }

}
