/*
 * Shows one family member's profile, loaded from the server by the member id passed in the
 * launching intent. onCreate binds the views and creates the main-thread handler. It then calls
 * GetFamilyPersonDetail, which posts the id from a worker thread with a blocking HTTP client. The
 * response handler fills the shared family object and the hobby and focus lists, then sends
 * message 0. The handler copies those values into the views, starts DownloadImageTask to lay the
 * portrait behind the page half-faded, and enables the chat button. The handler must exist before
 * the request starts, because the worker thread uses it.
 */
package com.example.biomobie.me;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.example.biomobie.R;
import com.example.biomobie.chat.BmCommunityChatActivity;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.po.BmMyFamily;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家人信息界面
 *
 */
public class BmMyFamilyShowActivity extends BasActivity {
    private TextView tvback;//返回按钮
    private TextView name;//昵称
    private TextView membersID;//ID
    private TextView mjf;//积分
    private TextView marea;//区域
    private BmImageView mhead;//头像
    private TextView tvhob;//爱好
    private TextView tvfocu;//关注
    private ImageView ivchat;//聊天按钮
    private RelativeLayout relativeLayout;
    /**
     * Blocking client, so GetFamilyPersonDetail runs it on its own thread rather than the main
     * one.
     */
    private SyncHttpClient syncHttpClient;
    /**
     * Member id read from the "USERID" intent extra and sent to the server as FamilyPersonId.
     */
    private String USID;
    private Handler handler;
    /**
     * Filled by the response handler and read by the main-thread handler only after message 0
     * arrives; the focus list below works the same way.
     */
    private List<String> listHob = new ArrayList<String>();
    private List<String> listfocus = new ArrayList<String>();
    /**
     * Written by the response handler and read by the main-thread handler; message 0 is sent only
     * after every setter has run, so the views never see a half-filled object.
     */
    private BmMyFamily family = new BmMyFamily();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_show_layout);
        USID = this.getIntent().getStringExtra("USERID");
        Ininte();
        syncHttpClient = new SyncHttpClient();
        // Created before GetFamilyPersonDetail is called, because the worker thread sends its
        // message through this field.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    //更换背景
                    new DownloadImageTask().execute(family.getHeadPortrait());
                    // The same portrait URL is loaded twice: DownloadImageTask sets it as the page
                    // background, and Volley's image loader puts it into the head view.
                    mhead.setImageUrl(family.getHeadPortrait(), new ImageLoader(BmMyApplication.getQueues(), new BitmapCache()));
                    //【设置名称】
                    name.setText(family.getName());
                    membersID.setText(family.getUserId());
                    mjf.setText(family.getTotalIntegral().toString());
                    String country = family.getCountriesName();
                    String Province = family.getProvinceName();
                    String city = family.getCityName();
                    // On Android, org.json's getString turns a JSON null into the text "null", so
                    // each such area part is shown as a blank. For example, country "A" with
                    // province and city both null gives "A" followed by spaces.
                    if (country.equals("null")) {
                        country = " ";
                    }
                    if (Province.equals("null")) {
                        Province = " ";
                    }
                    if (city.equals("null")) {
                        city = " ";
                    }
                    marea.setText(country + " " + Province + " " + city);
                    String hmsg = "";
                    // Each hobby gets a tab after it, including the last one; an empty list leaves
                    // the text empty. The focus list below is joined the same way.
                    for (int i = 0; i < listHob.size(); i++) {
                        hmsg = hmsg + listHob.get(i) + "\t";
                    }
                    tvhob.setText(hmsg);
                    String fmsg = "";
                    for (int i = 0; i < listfocus.size(); i++) {
                        fmsg = fmsg + listfocus.get(i) + "\t";
                    }
                    tvfocu.setText(fmsg);
                    // The click listener is attached only once the data has arrived, so clicks
                    // before then do nothing. It passes the member's Name field under the key
                    // PNikname, along with the user id.
                    ivchat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent();
                            in.setClass(BmMyFamilyShowActivity.this, BmCommunityChatActivity.class);
                            in.putExtra("PNikname", family.getName());
                            in.putExtra("PId", family.getUserId());
                            startActivity(in);
                        }
                    });
                }
            }
        };
        //调用异步任务
        GetFamilyPersonDetail();

        // The back button just closes this screen.
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    //初始化控件
    public void Ininte() {
        // Must run after setContentView, or findViewById finds no views; relativeLayout is the
        // view whose background DownloadImageTask replaces.
        tvback = (TextView) findViewById(R.id.tvback);
        name = (TextView) findViewById(R.id.cy_name);
        membersID = (TextView) findViewById(R.id.cy_ID);
        mjf = (TextView) findViewById(R.id.cy_tvjf);
        marea = (TextView) findViewById(R.id.cy_tvarea);
        tvhob = (TextView) findViewById(R.id.cy_tvhob);
        tvfocu = (TextView) findViewById(R.id.cy_tvfocus);
        mhead = (BmImageView) findViewById(R.id.cy_head);
        ivchat = (ImageView) findViewById(R.id.cy_ImgChat);
        relativeLayout = (RelativeLayout) findViewById(R.id.cy_backgroud);
    }

    //求背景
    private Drawable loadImageFromNetwork(String imageUrl) {
        // Called from DownloadImageTask's background thread. It returns null if the stream cannot
        // be opened or read (IOException) or if Drawable.createFromStream cannot decode the data.
        Drawable drawable = null;
        try {
            // The finally block closes the stream even when decoding throws.
            InputStream is = new URL(imageUrl).openStream();
            try {
                drawable = Drawable.createFromStream(is, null);
            } finally {
                is.close();
            }

        } catch (IOException e) {
            // String.valueOf keeps the log call working when the exception has no message.
            Log.d("Members", String.valueOf(e.getMessage()));
        }

        if (drawable == null) {
            Log.d("Members", "null drawable");
        } else {
            Log.d("Members", "not null drawable");
        }

        return drawable;
    }

    //======================================调用接口==================================================================
    public void GetFamilyPersonDetail() {
        // The blocking client is run on a new thread so the network wait does not hold up the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Endpoint path appended to the shared base URL.
                String url = BasUrl.BASURL + "api/Family/GetFamilyPersonDetail";
                RequestParams params = new RequestParams();
                params.put("FamilyPersonId", USID);
                syncHttpClient.post(BmMyFamilyShowActivity.this, url, params, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        try {
                            // The basic model and both lists are read as JSON text with getString
                            // and parsed again, which works because getString returns the nested
                            // value's JSON text.
                            String meshow = response.getString("FamilyPersonBasicModel");
                            JSONObject job = new JSONObject(meshow);

                            String shob = response.getString("FamilyPersonHobbiesModelList");
                            JSONArray hob = new JSONArray(shob);


                            String sfou = response.getString("FamilyPersonFocusModelList");
                            JSONArray fob = new JSONArray(sfou);
                            //【循环兴趣】
                            for (int i = 0; i < hob.length(); i++) {
                                JSONObject object = hob.getJSONObject(i);
                                listHob.add(object.getString("HobbiesName"));
                            }
                            //【循环关注】
                            for (int i = 0; i < fob.length(); i++) {
                                JSONObject object = fob.getJSONObject(i);
                                listfocus.add(object.getString("FocusName"));

                            }

                            System.out.println("cyyyy" + shob + "+" + sfou);


                            // Every key is required; if any one is missing, getString or getInt
                            // throws and the catch below stops the update.
                            family.setUserId(job.getString("ID"));
                            family.setHeadPortrait(job.getString("HeadPortrait"));
                            family.setNickName(job.getString("NickName"));
                            family.setName(job.getString("Name"));
                            family.setCountriesName(job.getString("CountriesName"));
                            family.setProvinceName(job.getString("ProvinceName"));
                            family.setCityName(job.getString("CityName"));
                            // The point total is read from the top-level response, not from the
                            // basic model.
                            family.setTotalIntegral(response.getInt("TotalIntegral"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Returning here skips the message, so on malformed data the screen
                            // keeps its empty layout.
                            return;
                        }
                        // Hands control to the main-thread handler, which alone may touch the
                        // views.
                        handler.sendEmptyMessage(0);
                    }
                });

            }
        }).start();
    }
    //=======================================================================================

    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {

        /**
         * urls[0] is the portrait URL passed by the handler.
         */
        protected Drawable doInBackground(String... urls) {
            return loadImageFromNetwork(urls[0]);
        }

        /**
         * Runs on the main thread. A null result clears the background, and the alpha of 150 out
         * of 255 (about 59 percent opaque) is applied only when an image loaded, because otherwise
         * getBackground would return null.
         */
        protected void onPostExecute(Drawable result) {
            relativeLayout.setBackgroundDrawable(result);
            if (result != null) {
                relativeLayout.getBackground().setAlpha(150);
            }
        }
    }
}
