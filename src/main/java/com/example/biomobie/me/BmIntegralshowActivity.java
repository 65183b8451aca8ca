/*
 * Shows the health-point description screen. onCreate binds the title, body and back views, then
 * calls Feedback, which sends a GET on the shared Volley queue. The Title and Content strings from
 * the reply fill the two text views on the main thread. A network failure logs the error and shows
 * a toast. A reply missing either key leaves the views as laid out. The back view just finishes
 * the activity.
 */
package com.example.biomobie.me;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;

import org.json.JSONException;
import org.json.JSONObject;

// 健康积分说明
public class BmIntegralshowActivity extends BasActivity {

    private TextView tvback;
    private TextView tvtitle;
    private TextView tvcontent;
    private String Title;
    private String Content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_jf_show_layout);
        tvback = (TextView)findViewById(R.id.back);
        tvtitle = (TextView)findViewById(R.id.jf_show_title);
        tvcontent = (TextView)findViewById(R.id.jf_show_content);
        // The views are bound before the request is queued, and the reply is handled on the main
        // thread, so the listener can set them directly.
        Feedback();

        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    public void Feedback(){
        String url = BasUrl.BASURL + "api/IntegralDescription/GetIntegralDescription";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // If either key is absent, the JSONException skips both setText calls.
                            Title = response.getString("Title");
                            Content = response.getString("Content");
                            tvtitle.setText(Title);
                            tvcontent.setText(Content);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The stack trace is logged as well as the user-facing toast, so the
                        // failure cause stays visible in logs.
                        error.printStackTrace();
                        Toast.makeText(BmIntegralshowActivity.this, R.string.string_network_connection_failed, Toast.LENGTH_SHORT).show();
                    }
                });
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }
}
