// Stand-in for FinestWebView (com.thefinestartist:finestwebview): FinestWebView.Builder collects
// the options the app sets and opens FinestWebViewActivity on a URL. Only the builder calls the
// app makes are here.
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.thefinestartist.finestwebview.listeners.WebViewListener;

public class FinestWebView {

    public static class Builder {

        private final Activity activity;
        // Only the options that were set travel to the activity; the rest keep its defaults.
        private final Bundle options = new Bundle();
        private WebViewListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setWebViewListener(WebViewListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder showIconClose(boolean showIconClose) {
            options.putBoolean(FinestWebViewActivity.SHOW_ICON_CLOSE, showIconClose);
            return this;
        }

        public Builder disableIconClose(boolean disableIconClose) {
            options.putBoolean(FinestWebViewActivity.DISABLE_ICON_CLOSE, disableIconClose);
            return this;
        }

        public Builder showIconBack(boolean showIconBack) {
            options.putBoolean(FinestWebViewActivity.SHOW_ICON_BACK, showIconBack);
            return this;
        }

        public Builder showIconForward(boolean showIconForward) {
            options.putBoolean(FinestWebViewActivity.SHOW_ICON_FORWARD, showIconForward);
            return this;
        }

        public Builder showIconMenu(boolean showIconMenu) {
            options.putBoolean(FinestWebViewActivity.SHOW_ICON_MENU, showIconMenu);
            return this;
        }

        public Builder showSwipeRefreshLayout(boolean showSwipeRefreshLayout) {
            options.putBoolean(FinestWebViewActivity.SHOW_SWIPE_REFRESH_LAYOUT, showSwipeRefreshLayout);
            return this;
        }

        public Builder gradientDivider(boolean gradientDivider) {
            options.putBoolean(FinestWebViewActivity.GRADIENT_DIVIDER, gradientDivider);
            return this;
        }

        public Builder dividerHeight(int height) {
            options.putInt(FinestWebViewActivity.DIVIDER_HEIGHT, height);
            return this;
        }

        public Builder showProgressBar(boolean showProgressBar) {
            options.putBoolean(FinestWebViewActivity.SHOW_PROGRESS_BAR, showProgressBar);
            return this;
        }

        public Builder titleDefault(String title) {
            options.putString(FinestWebViewActivity.TITLE_DEFAULT, title);
            return this;
        }

        public Builder showUrl(boolean showUrl) {
            options.putBoolean(FinestWebViewActivity.SHOW_URL, showUrl);
            return this;
        }

        public Builder showMenuShareVia(boolean showMenuShareVia) {
            options.putBoolean(FinestWebViewActivity.SHOW_MENU_SHARE_VIA, showMenuShareVia);
            return this;
        }

        public Builder backPressToClose(boolean backPressToClose) {
            options.putBoolean(FinestWebViewActivity.BACK_PRESS_TO_CLOSE, backPressToClose);
            return this;
        }

        public Builder webViewSupportZoom(boolean webViewSupportZoom) {
            options.putBoolean(FinestWebViewActivity.WEB_VIEW_SUPPORT_ZOOM, webViewSupportZoom);
            return this;
        }

        public Builder webViewJavaScriptEnabled(boolean webViewJavaScriptEnabled) {
            options.putBoolean(FinestWebViewActivity.WEB_VIEW_JAVA_SCRIPT_ENABLED, webViewJavaScriptEnabled);
            return this;
        }

        public Builder webViewDomStorageEnabled(boolean webViewDomStorageEnabled) {
            options.putBoolean(FinestWebViewActivity.WEB_VIEW_DOM_STORAGE_ENABLED, webViewDomStorageEnabled);
            return this;
        }

        /**
         * Opens FinestWebViewActivity on the URL. The listener set on this builder hears the page
         * events of that activity's WebView.
         */
        public void show(String url) {
            Intent intent = new Intent(activity, FinestWebViewActivity.class);
            intent.putExtras(options);
            intent.putExtra(FinestWebViewActivity.URL, url);
            if (listener != null) {
                // The library passes listeners through its own broadcast manager. This stub
                // instead puts an int key from FinestWebViewActivity.register into the intent, and
                // the activity looks the listener up by that key.
                intent.putExtra(FinestWebViewActivity.LISTENER_KEY, FinestWebViewActivity.register(listener));
            }
            // The library's show also plays the builder's open animations through
            // overridePendingTransition. This stub starts the activity with the system's default
            // transition.
            activity.startActivity(intent);
        }
    }
}
