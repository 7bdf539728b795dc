package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.test.platform.app.InstrumentationRegistry;

import com.seldenix.activity.HomeActivity;
import com.seldenix.base.AppController;
import com.seldenix.fragment.CartFragment;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.helper.AppPreferences;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 15: check out, pay in the web view, and come back to the previous tab. */
@Config(qualifiers = "h2000dp")
public class CheckoutJobTest extends AppTest {

    @Test
    public void pickupOrderIsPaidInTheWebViewAndTheAppReturns() throws Exception {
        HomeActivity home = CartJobTest.openCart("9000250001", "5504", new String[]{"1101", "2"});
        CartFragment cart = CartJobTest.cartOf(home);
        CartJobTest.click(cart, R.id.pickup_ll);
        String orderId = cart.getOrderId();
        cart.getView().findViewById(R.id.checkout_ll).performClick();

        FinestWebViewActivity web = follow(home, FinestWebViewActivity.class);
        String payUrl = web.getIntent().getStringExtra("url");
        System.out.println("Pay page: " + payUrl.replaceAll("token=[^&]*", "token=***"));
        assertTrue(payUrl, payUrl.startsWith(com.seldenix.base.AppConstants.baseUrl + "pay/initiate/native?") && payUrl.contains("&orderType=2"));

        // The web view does not fetch under Robolectric: the test fetches the page as the browser
        // would and hands the web view's client the page loads.
        String page = fetch(payUrl);
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        String successUrl = link.group(1);
        System.out.println("Page sends to: " + successUrl);
        WebView webView = find(web.getWindow().getDecorView(), WebView.class);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, payUrl, null);
        client.onPageFinished(webView, payUrl);
        assertTrue(!AppController.isInForeground);
        client.onPageStarted(webView, successUrl, null);
        client.onPageFinished(webView, successUrl);
        assertTrue(AppController.isInForeground);
        assertEquals("https://www.orderpay.example/pay/success?orderId=" + orderId, successUrl);

        web.onBackPressed();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.food_container) instanceof HomeFragment2);
        assertEquals("", new AppPreferences(home).getOpenOrderId());
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
