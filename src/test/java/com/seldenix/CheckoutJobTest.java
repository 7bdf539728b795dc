/*
 * Drives checkout from a filled cart into the payment web view against the shared ShopServer. Each
 * test opens the cart through CartJobTest, presses checkout and follows the app into
 * FinestWebViewActivity, then checks the pay URL built from the order. The web view loads nothing
 * under Robolectric, so the pickup test fetches the page itself and passes page-load callbacks to
 * the app's WebViewClient. The delivery test answers the address picker through addAddress and
 * pick, and each pick must come before the checkout click it is meant for.
 */
package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.seldenix.activity.HomeActivity;
import com.seldenix.base.AppConstants;
import com.seldenix.base.AppController;
import com.seldenix.fragment.CartFragment;
import com.seldenix.fragment.HomeFragment2;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.helper.retrofit.UenApiInterface;
import com.seldenix.model.DeliveryAddress;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 15: check out, pay in the web view, and come back to the previous tab. */
@Config(qualifiers = "h2000dp")
public class CheckoutJobTest extends AppTest {

    /**
     * Store 5507 with item 3101 at quantity 2; choosing pickup is what makes the pay URL carry
     * orderType=2.
     */
    @Test
    public void pickupOrderIsPaidInTheWebViewAndTheAppReturns() throws Exception {
        // A store with delivery slots: a pickup order needs none.
        HomeActivity home = CartJobTest.openCart("9000250001", "5507", new String[]{"3101", "2"});
        CartFragment cart = CartJobTest.cartOf(home);
        CartJobTest.click(cart, R.id.pickup_ll);
        // Read before checkout so the success link can be compared against this same order id.
        String orderId = cart.getOrderId();
        cart.getView().findViewById(R.id.checkout_ll).performClick();

        FinestWebViewActivity web = follow(home, FinestWebViewActivity.class);
        String payUrl = web.getIntent().getStringExtra("url");
        // The regex masks the token value up to the next ampersand, so no session token is
        // printed.
        System.out.println("Pay page: " + payUrl.replaceAll("token=[^&]*", "token=***"));
        assertTrue(payUrl, payUrl.startsWith(com.seldenix.base.AppConstants.baseUrl + "pay/initiate/native?") && payUrl.contains("&orderType=2"));

        // The web view does not fetch under Robolectric: the test fetches the page as the browser
        // would and hands the web view's client the page loads.
        String page = fetch(payUrl);
        // The first href on the pay page is taken as the link the browser would follow after
        // paying.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        String successUrl = link.group(1);
        System.out.println("Page sends to: " + successUrl);
        WebView webView = find(web.getWindow().getDecorView(), WebView.class);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // These calls check what the app's client does with page loads: isInForeground is false
        // while the pay page is loaded and true again once the success URL loads.
        client.onPageStarted(webView, payUrl, null);
        client.onPageFinished(webView, payUrl);
        assertTrue(!AppController.isInForeground);
        client.onPageStarted(webView, successUrl, null);
        client.onPageFinished(webView, successUrl);
        assertTrue(AppController.isInForeground);
        assertEquals("https://www.orderpay.example/pay/success?orderId=" + orderId, successUrl);

        // Leaving the web view and pausing, then resuming, home is how the app returns; the wait
        // ends when HomeFragment2 is back, and the saved open order id must be empty.
        web.onBackPressed();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.food_container) instanceof HomeFragment2);
        assertEquals("", new AppPreferences(home).getOpenOrderId());
    }

    /**
     * Store 5504 delivers, so checkout with no address chosen opens AddressActivity instead of
     * paying.
     */
    @Test
    public void addressCheckRefusesAnAddressOutOfReachThenPays() throws Exception {
        HomeActivity home = CartJobTest.openCart("9000250002", "5504", new String[]{"1101", "2"});
        CartFragment cart = CartJobTest.cartOf(home);
        cart.getView().findViewById(R.id.checkout_ll).performClick();
        android.content.Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(com.seldenix.activity.AddressActivity.class.getName(), picker.getComponent().getClassName());

        // The first coordinates lie far from the second, which are near the store; only the near
        // address should pass the server's address check.
        DeliveryAddress far = addAddress("12 MG Road", "12.9750", "77.6060");
        DeliveryAddress near = addAddress("7 Lane 5, Koregaon Park", "18.5380", "73.8930");
        pick(home, picker, far);
        cart.getView().findViewById(R.id.checkout_ll).performClick();
        // pick resets the toasts, so this waits for the refusal from this checkout and not an
        // older one.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sorry, Seldenix Pizza Koregaon Park does not deliver to this address", ShadowToast.getTextOfLatestToast());

        pick(home, picker, near);
        cart.getView().findViewById(R.id.checkout_ll).performClick();
        // Once loading stops, the pay page has been started, and its URL must name the near
        // address and delivery's orderType=1.
        waitUntil(() -> !cart.isLoading());
        FinestWebViewActivity web = follow(home, FinestWebViewActivity.class);
        String payUrl = web.getIntent().getStringExtra("url");
        assertTrue(payUrl, payUrl.contains("&deliveryAddressId=" + near.getDeliveryAddressId() + "&") && payUrl.contains("&orderType=1"));
    }

    /** Adds an address through the app's API, as the address form does, and reads it back from the list. */
    private static DeliveryAddress addAddress(String line1, String lat, String lon) throws Exception {
        // Unneeded fields go empty. The address is found again by its first line, so duplicates
        // give the first one in the server's list, and no match fails the test.
        AppPreferences session = new AppPreferences(app());
        UenApiInterface api = RetrofitClient.createApi();
        api.getAddAddressApi(session.getContact().getContactId(), session.getBusiness().getId(), session.getContact().getContactMappingId(),
                line1, "", "", "", "", "", "", "", "Home", lat, lon, "0", session.getContact().getToken()).execute();
        List<DeliveryAddress> rows = api.getAddressApi(session.getBusiness().getId(), session.getContact().getContactMappingId(),
                session.getContact().getToken()).execute().body().getRows();
        for (DeliveryAddress a : rows) {
            if (line1.equals(a.getAddressLine1())) {
                return a;
            }
        }
        throw new AssertionError("address not saved: " + line1);
    }

    /** Returns the address as the address list does, and confirms the delivery disclaimer. */
    private static void pick(HomeActivity home, android.content.Intent picker, DeliveryAddress address) throws Exception {
        android.content.Intent result = new android.content.Intent();
        result.putExtra(AppConstants.addressModelKey, address);
        // The screen is in front with its window focused, as on a device (the dialog needs it).
        Object root = View.class.getMethod("getViewRootImpl").invoke(home.getWindow().getDecorView());
        ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Sent with the picker's own intent and AppConstants.requestCode so it reaches the same
        // result branch as a real pick.
        shadowOf(home).receiveResult(picker, AppConstants.requestCode, result);
        // The result opens a MaterialDialog disclaimer, which must be showing before its positive
        // button is pressed.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowToast.reset();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /**
     * Depth-first search with each parent checked before its children; returns the first match in
     * tree order, or null.
     */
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
