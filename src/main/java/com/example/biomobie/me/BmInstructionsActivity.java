/*
 * Shows the software terms of use, fetched as a title and body from the server with a GET through
 * the shared Volley queue. onCreate starts the request, then finds the views. The response
 * listener fills them on the main thread after onCreate returns. A network error shows a short
 * toast, and a reply missing Title or Content leaves both views unchanged. Both the back view and
 * the hardware back key close the screen with the same zoom transition.
 */
package com.example.biomobie.me;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.os.Bundle;
import android.view.KeyEvent;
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

// 软件服务条款
public class BmInstructionsActivity extends BasActivity {
    private TextView tvback;
    private TextView tvTitle;
    private TextView tvcontent;
    private String Title;
    private String Content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instructions_layout);
        // Called before the views are looked up; this works because Volley delivers the reply
        // later on the main thread, after onCreate has assigned them.
        GetSoftwaretermsofuse();
        tvback = (TextView) findViewById(R.id.back);
        tvTitle = (TextView) findViewById(R.id.tvtitle);

        tvcontent = (TextView) findViewById(R.id.instructions_content);
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
            }
        });
    }

    public void GetSoftwaretermsofuse() {
        String url = BasUrl.BASURL + "api/Softwaretermsofuse/GetSoftwaretermsofuse";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Both keys are read before either view is set, so a missing Content
                            // leaves the title untouched too.
                            Title = response.getString("Title");
                            Content = response.getString("Content");
                            tvTitle.setText(Title);
                            tvcontent.setText(Content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(BmInstructionsActivity.this, R.string.string_network_connection_failed, Toast.LENGTH_SHORT).show();
                    }
                });
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first press of a held key; other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
