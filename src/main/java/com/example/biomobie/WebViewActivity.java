/*
 * Shows a web login page in a WebView and hands the URL that carries the token back to the calling
 * activity as its result. A loading dialog is shown on entry and closed after a fixed time.
 */
package com.example.biomobie;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.myutils.thecustom.BasActivity;

public class WebViewActivity extends BasActivity {


    private WebView webView;
    private Handler handler;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        webView = findViewById(R.id.ww_webview);
        LoadDialog.show(this,getString(R.string.loading));
        UserAuthorization();
        handler = new Handler();
        // Dismissal is purely time-based: the dialog closes after 2000 ms whether or not the page
        // has finished loading.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadDialog.dismiss(WebViewActivity.this);
            }
        },2000);
    }



    /**
     * Enables JavaScript and opens the login page from the base URL. Every later navigation loads
     * in this same WebView, and a URL containing "appToken" is sent back as the "URL" extra with
     * RESULT_OK before the activity finishes.
     */
    public void UserAuthorization() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(BasUrl.MIURL + "xiaomiLogin.json?appId=YOUR_APP_ID&appName=com.example.biomobie&apiVersion=1.0&appPlatform=android_phone&callbackURL=http://www.huami.com");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true in both branches means the WebView never handles navigation on
                // its own; a null URL is simply dropped.
                if(url!=null){
                    webView.loadUrl(url);
                    if (url.contains("appToken")){
                        Intent intent = new Intent();
                        intent.putExtra("URL",url);
                        WebViewActivity.this.setResult(RESULT_OK,intent);
                        finish();
                    }
                    return true;
                }
                return true;
            }
        });
    }



}
