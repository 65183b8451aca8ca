/*
 * Collects free-text feedback and posts it with the stored user id to the AddFeedBack endpoint
 * through the shared Volley queue. A reply with IsSuccess true shows a thank-you toast and closes
 * the screen one second later, and a network error shows a failure toast.
 */
package com.example.biomobie.me;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.NoDoubleClick;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BmAboutFanKuiActivity extends BasActivity{

    private EditText texview;
    private Button btok;
    private TextView tvback;
    private SharedPreferences sharedPreferences;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);//存数据
        setContentView(R.layout.setting_about_yijianfankui);
        texview = (EditText) findViewById(R.id.setting_about_yijiantext);
        // These two calls let the field wrap long text over several lines instead of scrolling
        // sideways.
        texview.setSingleLine(false);
        texview.setHorizontallyScrolling(false);
        btok = (Button) findViewById(R.id.setting_about_btok);
        tvback = (TextView) findViewById(R.id.back);
        handler = new Handler();
        btok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = texview.getText().toString();
                // A click that NoDoubleClick reports as a fast repeat is dropped before any
                // request, so one tap sends one feedback.
                if(NoDoubleClick.isFastDoubleClick()){
                    return;
                }
                // Text of only spaces, such as "   ", trims to empty and gets the "cannot be
                // empty" toast instead of a request.
                if(msg!=null&&!msg.trim().equals("")){
                    Feedback(msg);
                }else {
                    Toast.makeText(BmAboutFanKuiActivity.this,R.string.string_option_no_null,Toast.LENGTH_SHORT).show();
                }

            }
        });
     tvback.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
           finish();
         }
     });
    }
    public void Feedback(String st){
     String url = BasUrl.BASURL + "api/Feedback/AddFeedBack";
       HashMap<String,String> hm = new HashMap<String, String>();
       hm.put("UserId",sharedPreferences.getString("phoneNameID",""));
       hm.put("Content",st);
       // Produces a body like {"UserId": "...", "Content": "..."} from the map.
       JSONObject jObject = new JSONObject(hm);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
                jObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    boolean flag = jsonObject.getBoolean("IsSuccess");
                    // When IsSuccess is false nothing is shown and the screen stays open with the
                    // text intact.
                    if(flag){
                        System.out.println("fankui>>"+jsonObject.getString("ResponseMessage").toString());
                        Toast.makeText(BmAboutFanKuiActivity.this, R.string.string_thanks_advice,Toast.LENGTH_SHORT).show();
                        // finish is delayed 1000 ms, so the toast appears while the form is still
                        // on screen.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                Toast.makeText(BmAboutFanKuiActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
            }
        });
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }
}
