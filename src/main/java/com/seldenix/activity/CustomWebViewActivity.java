/*
 * Opens a web page in an embedded WebView with JavaScript and DOM storage enabled, using the url
 * and title passed in the intent. The title goes on the action bar and the page loads in
 * setupWebView. A shared WebViewClient shows a progress bar while a page loads and hides it when
 * loading ends or fails.
 */
package com.seldenix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.seldenix.R;
import com.seldenix.helper.AppPreferences;

public class CustomWebViewActivity extends BaseActivity {
    private String placeholder = "";
    private String url = "";
    private String title = "";
    private AppPreferences session;
    private WebView webView;
    private ProgressBar progressBar;
    private void setupActionBar() {
        setActionBarTitle(title);
        setHomeButtonEnabled(true);
        setActionBarElevation(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        session = new AppPreferences(this);
        readIntent();
        setupActionBar();
        setupWebView();

    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
        }
    }

    private void setupWebView() {
        webView = (WebView) findViewById(R.id.wholesale_webView);
        progressBar = (ProgressBar) findViewById(R.id.webview_load_indicator);
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        // An empty or missing url leaves the view blank.
        if (!TextUtils.isEmpty(url))
            webView.loadUrl(url);
    }

    /**
     * Built when the activity is constructed, so it already exists when setupWebView attaches it.
     * Its callbacks use progressBar, which setupWebView assigns before any load starts.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView follow links itself instead of handing them to
            // another app.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the indicator on a load error too.
            progressBar.setVisibility(View.GONE);
        }
    };
}
