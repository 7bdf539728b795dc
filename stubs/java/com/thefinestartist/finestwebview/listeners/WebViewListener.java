// Stand-in for FinestWebView's (com.thefinestartist:finestwebview) WebViewListener: the page
// events of FinestWebViewActivity's WebView. Only the events the app overrides are here.
package com.thefinestartist.finestwebview.listeners;

public abstract class WebViewListener {

    public void onPageStarted(String url) {
    }

    public void onPageFinished(String url) {
    }
}
