/*
 * Lets the user record one heart-rate reading picked from a wheel of whole numbers, and submits it
 * to the server with the user id, a fixed source code and the time the screen was opened. The
 * reading lives in the xl object, which is filled partly in onCreate and partly by the wheel
 * callback. The save button calls AddXY only once a value has been chosen. A copy is stored
 * through the local DAO only after the server reports success, and the DAO is closed in onDestroy.
 */
package com.example.biomobie.heart;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.dao.BmXLDAO;
import com.example.biomobie.dao.IBmXLAO;
import com.example.biomobie.myutils.pickview.Util;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmHeartRate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BmHeartAddXLActivity extends BasActivity {

    private TextView tvleft;
    private TextView tvright;
    private TextView tvtime;
    private TextView tvdvalue;
    //滑动选择器数据
    private ArrayList<Integer> gList = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    /**
     * Record that collects the reading; its value stays null until the wheel is used, and that
     * null gates submission.
     */
    private BmHeartRate xl = new BmHeartRate();
    private IBmXLAO bmXLAO;
    /**
     * Source code stored on every reading made on this screen and sent as the Source field.
     */
    private String Source = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences file phoneNameID holds the user id under a key of the same name; an
        // empty string is used when it is absent.
        sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);

        setContentView(R.layout.health_addxl_layout);
        bmXLAO = new BmXLDAO(this);

        tvleft = (TextView) this.findViewById(R.id.tvleft);
        tvright = (TextView) this.findViewById(R.id.tvright);
        tvtime = (TextView) this.findViewById(R.id.x_HYTime_tv);
        tvdvalue = (TextView) this.findViewById(R.id.x_value_tv);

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

        // The time is taken once when the screen opens, not at submission, so a reading saved
        // later still carries the opening time.
        xl.setVCRTTIME(date);
        xl.setHealthDataSource(Source);
        xl.setUserID(sharedPreferences.getString("phoneNameID",""));
        tvtime.setText(date);

        // Fills the wheel with 191 values, 30 to 220 inclusive, so wheel position p stands for the
        // value 30 + p; for example, position 40 gives 70.
        for (int i = 30; i <= 220; i++) {
            gList.add(i);
        }

        tvdvalue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.alertBottomWheelOption(BmHeartAddXLActivity.this, gList, new Util.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        // The same gList lookup feeds both the label and the record, which keeps
                        // the displayed value and the submitted value equal.
                        tvdvalue.setText(gList.get(postion) + "");
                        xl.setHealthDatavalue1(gList.get(postion));
                    }
                }, 2);
            }
        });

        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping save before choosing a value does nothing, since the value is still
                // null.
                if(xl.getHealthDatavalue1() != null){
                    AddXY();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bmXLAO.close();
    }

    public void AddXY(){
        String url = BasUrl.BASURL + "api/HealthData/AddHealthDataHeartRate";
        // A JSONException while filling the body is only printed; the request is still sent with
        // whatever fields were added.
        JSONObject js = new JSONObject();
        try {
            js.put("UserId",sharedPreferences.getString("phoneNameID",""));
            js.put("Source",xl.getHealthDataSource());
            js.put("Value",xl.getHealthDatavalue1());
            js.put("Time",xl.getVCRTTIME());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, url, js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    Boolean issuccess = jsonObject.getBoolean("IsSuccess");
                    // Only a true IsSuccess stores the reading locally and closes the screen; on
                    // false the server's message is shown and the user stays on the screen to try
                    // again.
                    if(issuccess){
                        bmXLAO.save(xl);
                        Toast.makeText(BmHeartAddXLActivity.this,jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Toast.makeText(BmHeartAddXLActivity.this,jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP failures show a generic failure string instead of a server
                // message.
                Toast.makeText(BmHeartAddXLActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
            }
        });
        // The request runs on the app-wide queue, so the response callbacks arrive later, after
        // AddXY has returned.
        BmMyApplication.getQueues().add(jr);
    }
}
