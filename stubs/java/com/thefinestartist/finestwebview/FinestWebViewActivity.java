// Stand-in for FinestWebView's (com.thefinestartist:finestwebview) FinestWebViewActivity: an
// activity with a real android.webkit.WebView that loads the URL given by FinestWebView.Builder,
// lays out the options the builder set, and reports page starts and finishes to the builder's
// WebViewListener.
package com.thefinestartist.finestwebview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.thefinestartist.finestwebview.listeners.WebViewListener;

public class FinestWebViewActivity extends AppCompatActivity {

    static final String URL = "url";
    static final String LISTENER_KEY = "listenerKey";
    static final String SHOW_ICON_CLOSE = "showIconClose";
    static final String DISABLE_ICON_CLOSE = "disableIconClose";
    static final String SHOW_ICON_BACK = "showIconBack";
    static final String SHOW_ICON_FORWARD = "showIconForward";
    static final String SHOW_ICON_MENU = "showIconMenu";
    static final String SHOW_SWIPE_REFRESH_LAYOUT = "showSwipeRefreshLayout";
    static final String GRADIENT_DIVIDER = "gradientDivider";
    static final String DIVIDER_HEIGHT = "dividerHeight";
    static final String SHOW_PROGRESS_BAR = "showProgressBar";
    static final String TITLE_DEFAULT = "titleDefault";
    static final String SHOW_URL = "showUrl";
    static final String SHOW_MENU_SHARE_VIA = "showMenuShareVia";
    static final String BACK_PRESS_TO_CLOSE = "backPressToClose";
    static final String WEB_VIEW_SUPPORT_ZOOM = "webViewSupportZoom";
    static final String WEB_VIEW_JAVA_SCRIPT_ENABLED = "webViewJavaScriptEnabled";
    static final String WEB_VIEW_DOM_STORAGE_ENABLED = "webViewDomStorageEnabled";

    private static final int MENU_BACK = 1;
    private static final int MENU_FORWARD = 2;
    private static final int MENU_SHARE_VIA = 3;

    // Listeners of open web views, by the key the builder put in the intent.
    private static final SparseArray<WebViewListener> LISTENERS = new SparseArray<>();
    private static int nextKey;

    static synchronized int register(WebViewListener listener) {
        int key = ++nextKey;
        LISTENERS.put(key, listener);
        return key;
    }

    private Bundle options;
    private int listenerKey;
    private WebViewListener listener;
    private WebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        listenerKey = options.getInt(LISTENER_KEY, 0);
        listener = LISTENERS.get(listenerKey);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        View divider = new View(this);
        int dividerHeight = options.containsKey(DIVIDER_HEIGHT) ? options.getInt(DIVIDER_HEIGHT) : dp(1);
        if (options.getBoolean(GRADIENT_DIVIDER, true)) {
            divider.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0x33000000, 0x00000000}));
        } else {
            divider.setBackgroundColor(0x1F000000);
        }
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight));

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(3)));

        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        if (options.containsKey(WEB_VIEW_SUPPORT_ZOOM)) {
            settings.setSupportZoom(options.getBoolean(WEB_VIEW_SUPPORT_ZOOM));
        }
        if (options.containsKey(WEB_VIEW_JAVA_SCRIPT_ENABLED)) {
            settings.setJavaScriptEnabled(options.getBoolean(WEB_VIEW_JAVA_SCRIPT_ENABLED));
        }
        if (options.containsKey(WEB_VIEW_DOM_STORAGE_ENABLED)) {
            settings.setDomStorageEnabled(options.getBoolean(WEB_VIEW_DOM_STORAGE_ENABLED));
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showUrl(url);
                if (listener != null) {
                    listener.onPageStarted(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                supportInvalidateOptionsMenu();
                if (listener != null) {
                    listener.onPageFinished(url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (options.getBoolean(SHOW_PROGRESS_BAR, true)) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title is shown only when the builder gave no title.
                if (options.getString(TITLE_DEFAULT) == null && getSupportActionBar() != null) {
                    // In the library, the page's HTML title replaces the default title unless
                    // updateTitleFromHtml(false) is set. Here a titleDefault always wins over the
                    // page title.
                    getSupportActionBar().setTitle(title);
                }
            }
        });

        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        if (options.getBoolean(SHOW_SWIPE_REFRESH_LAYOUT, true)) {
            swipeRefreshLayout = new SwipeRefreshLayout(this);
            swipeRefreshLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    webView.reload();
                }
            });
            root.addView(swipeRefreshLayout, webParams);
        } else {
            root.addView(webView, webParams);
        }
        setContentView(root);

        // The library lays out its own toolbar with title and URL lines. This stub writes both
        // into the theme's support action bar, so neither shows when the theme has no action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            String title = options.getString(TITLE_DEFAULT);
            actionBar.setTitle(title != null ? title : "");
            boolean showClose = options.getBoolean(SHOW_ICON_CLOSE, true);
            actionBar.setDisplayHomeAsUpEnabled(showClose);
            actionBar.setHomeButtonEnabled(showClose && !options.getBoolean(DISABLE_ICON_CLOSE, false));
            actionBar.setHomeAsUpIndicator(android.R.drawable.ic_menu_close_clear_cancel);
        }

        String url = options.getString(URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private void showUrl(String url) {
        if (options.getBoolean(SHOW_URL, true) && getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(url);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (options.getBoolean(SHOW_ICON_BACK, true)) {
            menu.add(Menu.NONE, MENU_BACK, Menu.NONE, "Back").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        if (options.getBoolean(SHOW_ICON_FORWARD, true)) {
            menu.add(Menu.NONE, MENU_FORWARD, Menu.NONE, "Forward").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        // The library shows back and forward as toolbar icons, and its menu icon opens its own
        // dropdown with refresh, find, share via, copy link and open with. This stub puts back and
        // forward in the options menu and offers only Share via, as an overflow item.
        if (options.getBoolean(SHOW_ICON_MENU, true) && options.getBoolean(SHOW_MENU_SHARE_VIA, true)) {
            menu.add(Menu.NONE, MENU_SHARE_VIA, Menu.NONE, "Share via").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem back = menu.findItem(MENU_BACK);
        if (back != null) {
            back.setEnabled(webView.canGoBack());
        }
        MenuItem forward = menu.findItem(MENU_FORWARD);
        if (forward != null) {
            forward.setEnabled(webView.canGoForward());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!options.getBoolean(DISABLE_ICON_CLOSE, false)) {
                    finish();
                }
                return true;
            case MENU_BACK:
                webView.goBack();
                return true;
            case MENU_FORWARD:
                webView.goForward();
                return true;
            case MENU_SHARE_VIA:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
                startActivity(Intent.createChooser(share, "Share via"));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back steps through the page history unless backPressToClose was set; with no history left
     * it closes the web view.
     */
    @Override
    public void onBackPressed() {
        if (!options.getBoolean(BACK_PRESS_TO_CLOSE, false) && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            synchronized (FinestWebViewActivity.class) {
                LISTENERS.remove(listenerKey);
            }
            webView.destroy();
        }
        super.onDestroy();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
