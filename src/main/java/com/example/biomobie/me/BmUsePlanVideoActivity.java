/*
 * Loads the address passed in the intent's URL extra into the screen's WebView.
 */
package com.example.biomobie.me;

import android.os.Bundle;
import android.webkit.WebView;

import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;

public class BmUsePlanVideoActivity extends BasActivity {

    private WebView webView;
    private String Url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.useplan_video_layout);

        webView = (WebView) findViewById(R.id.useplan_webview);
        // The caller must put the address under the key URL.
        Url=getIntent().getStringExtra("URL");
        webView.loadUrl(Url);
    }
}
