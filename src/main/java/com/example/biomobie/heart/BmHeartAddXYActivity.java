/*
 * Lets the user record one blood-pressure reading made of two whole numbers, each picked from its
 * own wheel, and posts it to the server with the user id, a fixed source code and the time the
 * screen was opened. Both numbers and the metadata collect in the xy object. The save button calls
 * AddXY only once both wheels have been used. The server's success flag decides whether the
 * reading is also saved through the local DAO and the screen closed, and the DAO is closed in
 * onDestroy.
 */
package com.example.biomobie.heart;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.dao.BmXYDAO;
import com.example.biomobie.dao.IBmXYAO;
import com.example.biomobie.myutils.pickview.Util;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmBloodPressure;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BmHeartAddXYActivity extends BasActivity {

    /**
     * tvghy and tvdhy show the two chosen numbers, and tvtime shows the fixed timestamp.
     */
    private TextView tvleft,tvright,tvtime,tvghy,tvdhy;
    /**
     * The rows that open the gxy and dxy wheels when tapped.
     */
    private RelativeLayout gxy,dxy;
    //滑动选择器数据
    private ArrayList<Integer> gList = new ArrayList<>();
    /**
     * Wheel values for dxy; gList holds the values for gxy.
     */
    private ArrayList<Integer> dList = new ArrayList<>();

    private SharedPreferences sharedPreferences;
    /**
     * Record filled across onCreate and the two wheel callbacks; both values stay null until they
     * are picked.
     */
    private BmBloodPressure xy = new BmBloodPressure();
    private IBmXYAO bmXYAO;
    /**
     * Sent unchanged as the Source field and also stored on the record.
     */
    private String Source = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        setContentView(R.layout.health_addxy_layout);
        bmXYAO = new BmXYDAO(this);

        tvleft = (TextView) this.findViewById(R.id.tvleft);
        tvright = (TextView) this.findViewById(R.id.tvright);
        tvtime = (TextView) this.findViewById(R.id.h_HYTime_tv);
        tvghy = (TextView) this.findViewById(R.id.h_GHY_tv);
        tvdhy = (TextView) this.findViewById(R.id.h_DHY_tv);
        gxy = (RelativeLayout) this.findViewById(R.id.h_GHY);
        dxy = (RelativeLayout)this.findViewById(R.id.h_DHY);

        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Date now = new Date();
        // 格式化时间
        SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = d.format(now);

        // The user id comes from the phoneNameID preferences and is empty when it was never
        // stored.
        xy.setUserID(sharedPreferences.getString("phoneNameID",""));
        // The timestamp is fixed when the screen opens; submitting later does not refresh it.
        xy.setAdTime(date);
        xy.setHealthDataSource(Source);

        tvtime.setText(date);

        // gList spans 50 to 250 inclusive, 201 entries, so position p is 50 + p; dList spans 30 to
        // 220, 191 entries, so position p is 30 + p. Position 70 therefore means 120 on the gxy
        // wheel but 100 on the dxy wheel.
        for (int i = 50; i <= 250; i++) {
            gList.add(i);
        }
        for (int i = 30; i <= 220; i++) {
            dList.add(i);
        }

        gxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.alertBottomWheelOption(BmHeartAddXYActivity.this, gList, new Util.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        // Each callback indexes its own list; reading the other list would shift
                        // the value by 20, the difference between the two starting numbers.
                        tvghy.setText(gList.get(postion) + "");
                        xy.setGxyValue(gList.get(postion));
                    }
                }, 0);
            }
        });

        dxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.alertBottomWheelOption(BmHeartAddXYActivity.this, dList, new Util.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        tvdhy.setText(dList.get(postion) + "");
                        xy.setDxyValue(dList.get(postion));
                    }
                }, 1);
            }
        });

        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both values have to be chosen; if either is still null the tap is ignored.
                if(xy.getGxyValue() != null && xy.getDxyValue() != null){
                    AddXY();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bmXYAO.close();
    }

    public void AddXY(){
        String url = BasUrl.BASURL + "api/HealthData/AddHealthDataBloodPressure";
        JSONObject js = new JSONObject();
        try {
            js.put("UserId",sharedPreferences.getString("phoneNameID",""));
            js.put("Source",Source);
            // The dxy value goes out as MinValue and the gxy value as MaxValue.
            js.put("MinValue",xy.getDxyValue());
            js.put("MaxValue",xy.getGxyValue());
            js.put("Time",xy.getAdTime());
        } catch (JSONException e1) {
            // A JSON error here is only logged, and the request is sent anyway.
            e1.printStackTrace();
        }

        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, url, js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    Boolean issuccess = jsonObject.getBoolean("IsSuccess");
                    // The local save and finish happen only when IsSuccess is true; otherwise the
                    // server's message is shown and the entered values remain for another attempt.
                    if(issuccess){
                        bmXYAO.save(xy);
                        Toast.makeText(BmHeartAddXYActivity.this,jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Toast.makeText(BmHeartAddXYActivity.this,jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport failures show a generic failure message rather than anything from the
                // server.
                Toast.makeText(BmHeartAddXYActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
            }
        });
        // Queued on the app-wide Volley queue; the callbacks run later on the main thread.
        BmMyApplication.getQueues().add(jr);
    }
}
