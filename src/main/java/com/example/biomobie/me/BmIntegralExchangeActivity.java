/*
 * Shows the health-point exchange page as server-supplied HTML in a web view. onCreate reads the
 * stored user id, reuses a layout whose text body it hides, and sets a fixed title.
 * GetIntegralExchangeImg posts the id as a JSON body through the shared Volley queue and loads the
 * returned IntegralExchangeImg markup into the web view. The back view closes the screen.
 */
package com.example.biomobie.me;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class BmIntegralExchangeActivity extends BasActivity {
    private TextView tvback;
    private TextView tvtitle;
    private TextView tvcontent;
    private WebView WebView ;
    private String IntegralExchangeImg;
    private SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user id is read from the phoneNameID preferences file under the key of the same
        // name.
        sharedPreferences = getSharedPreferences("phoneNameID",
                MODE_PRIVATE);
        setContentView(R.layout.my_jf_show_layout);
        tvcontent = (TextView)findViewById(R.id.jf_show_content);
        // The page content is shown by the web view, so the layout's text body is hidden.
        tvcontent.setVisibility(View.GONE);
        tvback = (TextView)findViewById(R.id.back);
        tvtitle= (TextView)findViewById(R.id.jf_show_title);
        tvtitle.setText(R.string.string_healthy_point_convert);
        WebView = (WebView) findViewById(R.id.WebView);

        GetIntegralExchangeImg();
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void GetIntegralExchangeImg() {
        String url = BasUrl.BASURL + "api/UserAccount/GetIntegralExchangeImg";
        JSONObject json = new JSONObject();
        try {
            // If no id is stored, the empty-string default is sent as UserId.
            json.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            IntegralExchangeImg = response.getString("IntegralExchangeImg");
                            // The reply is treated as an HTML document in UTF-8; with no base URL,
                            // relative links in it have nothing to resolve against.
                            WebView.loadDataWithBaseURL(null, IntegralExchangeImg, "text/html", "utf-8", null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }
}
