/*
 * Shows the user's treatment plan. onCreate posts the saved user id to the plan service, and the
 * success callback copies the plan count, six morning/noon/evening A/B flags, the doctor's remark
 * and two video links into fields. It then sends message 0x1234, and the handler fills the views
 * and wires the video buttons from those fields. The fields are the only link between the callback
 * and the UI code, so the handler must be assigned before the reply is delivered.
 */
package com.example.biomobie.me;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BounceScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BmUsePlanActivity extends BasActivity {
    private SharedPreferences sharedPreferences;
    private TextView tvback, tvcount;// 返回键 治疗次数
    private RadioButton moinA,moinB, midA, midB,endA, endB;// 整天ab
    private Button btR7,btR7viedio;// 视频链接按钮
    private BounceScrollView scrollView1; //弹簧嵌套scrollView
    private ScrollView scrollView2;//内嵌scrollView
    private TextView doctor_note;//医嘱
    private AsyncHttpClient asyncHttpClient;
    /**
     * Boxed so toString can be called on it; it stays null until a reply has been parsed.
     */
    private Integer UsePlanNumber;
    private boolean MorningA,MorningB,NoonA,NoonB,EveningA,EveningB;
    private String Remark,HandToHandTeachVideoUrl,BMDOfficialVideoUrl;
    private Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        setContentView(R.layout.useplan_layout);
        asyncHttpClient = new AsyncHttpClient();
        // Requests the plan early; the callback touches no views, which are bound below and filled
        // only when the handler receives the reply's message.
        GetUserPlan();


        tvback = (TextView) findViewById(R.id.tvleft);
        tvcount = (TextView) findViewById(R.id.useplan_teview);
        btR7 = (Button) findViewById(R.id.useplan_R7);
        btR7viedio= (Button) findViewById(R.id.useplan_R7viedio);
        moinA = (RadioButton) findViewById(R.id.moing_A);
        moinB=(RadioButton)findViewById(R.id.moing_B); //上午B
        midA = (RadioButton) findViewById(R.id.mind_A);
        midB=(RadioButton)findViewById(R.id.mind_B);   //中午B
        endA = (RadioButton) findViewById(R.id.end_A);
        endB=(RadioButton) findViewById(R.id.end_B);   //晚上B
        doctor_note = (TextView) findViewById(R.id.doctor_note);
        scrollView1 = (BounceScrollView) findViewById(R.id.use_scoview);
        scrollView2 = (ScrollView) findViewById(R.id.scrollView2);


        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // While a finger is down or moving in the inner scroll view, the outer bounce view is told
        // not to intercept, so the inner one scrolls; ACTION_UP hands interception back. Returning
        // false leaves the event to the inner view's own handling.
        scrollView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView1.requestDisallowInterceptTouchEvent(false);
                }else {
                    scrollView1.requestDisallowInterceptTouchEvent(true);
                }

                return false;
            }
        });

        handler=new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only the code sent by GetUserPlan is acted on; the message carries no data
                // because the values already sit in fields.
                if(msg.what==0x1234)
                {
                    // Listeners are attached only once the URLs are known, so until the reply
                    // arrives the two buttons do nothing when tapped.
                    btR7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // A VIEW intent with the link as data lets the system choose an app,
                            // such as a browser, to open the video.
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(HandToHandTeachVideoUrl);
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    });
                    btR7viedio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(BMDOfficialVideoUrl);
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    });
                    // The count gets the 次 suffix, e.g. 3 is shown as 3次.
                    tvcount.setText((UsePlanNumber.toString())+"次");
                    moinA.setChecked(MorningA);
                    moinB.setChecked(MorningB);
                    midA.setChecked(NoonA);
                    midB.setChecked(NoonB);
                    endA.setChecked(EveningA);
                    endB.setChecked(EveningB);
                    // A remark whose trimmed text is exactly null is not shown, and the layout's
                    // text remains.
                    if(!Remark.trim().equals("null")){
                        doctor_note.setText(Remark);
                    }

                }

            }
        };

    }


    public void GetUserPlan() {
        String url = BasUrl.BASURL + "api/UserAccount/GetUserPlan";
        RequestParams params = new RequestParams();
        params.put("UserId", sharedPreferences.getString("phoneNameID",""));
        asyncHttpClient.post(BmUsePlanActivity.this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.e("UserAccount", "onSuccess: " + response.toString());
                    // UsePlanModel holds nested JSON as a string and is parsed a second time; the
                    // two video URLs sit at the top level of the reply instead.
                    String UsePlanModel=response.getString("UsePlanModel");
                    JSONObject jsonObject=new JSONObject(UsePlanModel);
                    UsePlanNumber=jsonObject.getInt("UsePlanNumber");
                    MorningA=jsonObject.getBoolean("MorningA");
                    MorningB=jsonObject.getBoolean("MorningB");
                    NoonA=jsonObject.getBoolean("NoonA");
                    NoonB=jsonObject.getBoolean("NoonB");
                    EveningA=jsonObject.getBoolean("EveningA");
                    EveningB=jsonObject.getBoolean("EveningB");
                    Remark=jsonObject.getString("Remark");
                    HandToHandTeachVideoUrl=response.getString("HandToHandTeachVideoUrl");
                    BMDOfficialVideoUrl=response.getString("BMDOfficialVideoUrl");
                    // Reached only if every key parsed; a missing or mistyped key throws first, so
                    // the views stay unfilled.
                    handler.sendEmptyMessage(0x1234);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
