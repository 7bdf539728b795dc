/*
 * Drives the legacy cart under Robolectric through three tests that each begin with
 * openMenuWithItem. That helper signs in with a phone number of its own, saves a default store and
 * a server-side address, starts MainActivity and adds one plain item so the cart bar shows. The
 * first test opens the cart through openCart, raises a quantity and picks an address with
 * chooseAddress. It then checks out, reads the payment page's redirect target and replays it into
 * the web view client to land back on the menu. The others cover a one-time server failure with
 * menu quantity steps and emptying the cart, and adding a sized variant from its sheet.
 */
package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.seldenix.activity.AddressActivity;
import com.seldenix.activity.CartActivity;
import com.seldenix.activity.MainActivity;
import com.seldenix.backend.ShopServer;
import com.seldenix.database.CartDao;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.LocationModel;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

/** Job 26: the legacy server-side cart, from the legacy menu to payment and back. */
@Config(qualifiers = "h1600dp") // the whole cart on one screen
public class LegacyCartJobTest extends AppTest {

    @Test
    public void openOrderIsChangedAddressedPaidAndBackToTheMenu() throws Exception {
        CartActivity cart = openCart("9000500301");
        View root = cart.getWindow().getDecorView();
        System.out.println("Screen: CartActivity | " + texts(root));
        // Starting from the single item openMenuWithItem added, one plus makes the cart report "2
        // item(s)", which the wait below polls for.
        near(root, R.id.plus_button, "Garlic Bread").performClick();
        waitUntil(() -> texts(root).contains("2 item(s)"));
        System.out.println("Screen: CartActivity | " + texts(root));

        // The first checkout in the order has no address yet, so chooseAddress expects it to open
        // the address list rather than payment.
        chooseAddress(cart, "Lane 7, Koregaon Park");
        System.out.println("Screen: CartActivity | " + texts(root));
        assertTrue(texts(root), texts(root).contains("Garlic Bread") && texts(root).contains("Lane 7, Koregaon Park"));

        // With an address now set, the same button starts the payment activity, and the wait polls
        // until Robolectric has recorded that start.
        cart.findViewById(R.id.checkout_ll).performClick();
        waitUntil(() -> shadowOf(cart).peekNextStartedActivity() != null);
        FinestWebViewActivity pay = follow(cart, FinestWebViewActivity.class);
        WebView web = findWebView(pay.getWindow().getDecorView());
        String page = shadowOf(web).getLastLoadedUrl();
        // A Scanner with the "\A" delimiter returns the whole stream as one token, so html holds
        // the complete payment page.
        String html = new Scanner(new URL(page).openStream(), "UTF-8").useDelimiter("\\A").next();
        // Takes the text after the first "url=" up to the next double quote, which is the address
        // the page redirects to once payment succeeds.
        String success = html.substring(html.indexOf("url=") + 4, html.indexOf("\"", html.indexOf("url=")));
        System.out.println("Payment page redirects to " + success);
        // Telling the client the redirect target has finished loading is what moves the app on,
        // and the next line expects MainActivity to be started from it.
        shadowOf(web).getWebViewClient().onPageFinished(web, success);
        MainActivity main = follow(pay, MainActivity.class);
        assertEquals("https://www.ordering.example/pay/success", success);
        // The paid order is no longer open: the menu offers the item afresh, with no cart bar.
        View menu = main.getWindow().getDecorView();
        // Polling until the Add control for the item is visible again shows the menu no longer
        // counts it as ordered.
        waitUntil(() -> near(menu, R.id.menu_add_txt, "Garlic Bread") != null && near(menu, R.id.menu_add_txt, "Garlic Bread").isShown());
        assertTrue(!main.findViewById(R.id.main_cart_bar_txt).isShown());
        System.out.println("Screen: MainActivity | " + texts(main.getWindow().getDecorView()));
    }

    @Test
    public void aServerFailureIsToldAndRemovingTheLastLineEmptiesTheCart() throws Exception {
        MainActivity main = openMenuWithItem("9000500302");
        // Makes the next getOrderInfo call fail, so opening the cart must surface the generic
        // error toast checked below.
        ShopServer.failOnce("getOrderInfo");
        main.findViewById(R.id.main_cart_bar_txt).performClick();
        follow(main, CartActivity.class);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        assertEquals(app().getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());

        // "+" and "-" on the menu count from the order's quantity.
        View menu = main.getWindow().getDecorView();
        // The menu's plus and minus move the quantity 1 to 2 and back to 1, counted from the order
        // rather than from zero.
        near(menu, R.id.quantity_plus, "Garlic Bread").performClick();
        waitUntil(() -> menuQty(menu, "Garlic Bread").equals("2"));
        near(menu, R.id.quantity_minus, "Garlic Bread").performClick();
        waitUntil(() -> menuQty(menu, "Garlic Bread").equals("1"));

        main.findViewById(R.id.main_cart_bar_txt).performClick();
        CartActivity cart = follow(main, CartActivity.class);
        View root = cart.getWindow().getDecorView();
        waitUntil(() -> texts(root).contains("Garlic Bread"));
        // Minus on a quantity of 1 removes the only line, so the empty-cart text appears and the
        // static cartItemMap is left with no entries.
        near(root, R.id.minus_button, "Garlic Bread").performClick();
        waitUntil(() -> texts(root).contains("No items found in cart"));
        System.out.println("Screen: CartActivity | " + texts(root));
        assertTrue(MainActivity.cartItemMap.isEmpty());
    }

    @Test
    public void anItemWithSizesIsAddedFromItsSizeSheet() throws Exception {
        MainActivity main = openMenuWithItem("9000500303");
        // Tapping Add on an item with sizes opens a sheet of its variants instead of adding it
        // straight away.
        near(main.getWindow().getDecorView(), R.id.menu_add_txt, "Margherita").performClick();
        View sheet = shownSheet(main);
        near(sheet, R.id.menu_add_txt, "MARGHERITA (MEDIUM)").performClick();
        // The cart already holds the plain item, so adding the medium variant brings the total to
        // "2 item(s)", and the sheet's quantity field for that variant then reads 1.
        waitUntil(() -> texts(main.getWindow().getDecorView()).contains("2 item(s)"));
        assertEquals("1", ((TextView) near(sheet, R.id.quantity_value_edt, "MARGHERITA (MEDIUM)")).getText().toString());
    }

    /** The quantity that the menu shows for the item, or "" while it offers Add. */
    private static String menuQty(View menu, String item) {
        TextView qty = (TextView) near(menu, R.id.quantity_value_edt, item);
        // A hidden quantity field means the row shows Add, which is reported as "".
        return qty.isShown() ? qty.getText().toString() : "";
    }

    /** Checkout without an address opens the address list; the chosen one comes back to the cart. */
    private static void chooseAddress(CartActivity cart, String line1) throws Exception {
        cart.findViewById(R.id.checkout_ll).performClick();
        // The click records the address list start for a result; Robolectric does not launch it,
        // so it is built by hand from that intent.
        ShadowActivity.IntentForResult toAddresses = shadowOf(cart).getNextStartedActivityForResult();
        AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class, toAddresses.intent).setup().get();
        waitUntil(() -> texts(addresses.getWindow().getDecorView()).contains(line1));
        near(addresses.getWindow().getDecorView(), R.id.select_button, line1).performClick();
        // Feeds the address activity's result code and intent back to the cart as its activity
        // result.
        shadowOf(cart).receiveResult(toAddresses.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        // "Checkout for" appears once the cart has taken the returned address.
        waitUntil(() -> texts(cart.getWindow().getDecorView()).contains("Checkout for"));
    }

    /** The legacy menu with its cart bar opened on the open order. */
    static CartActivity openCart(String phone) throws Exception {
        MainActivity main = openMenuWithItem(phone);
        main.findViewById(R.id.main_cart_bar_txt).performClick();
        CartActivity cart = follow(main, CartActivity.class);
        // Waiting for the item text makes sure the order has loaded before the caller acts on the
        // cart.
        waitUntil(() -> texts(cart.getWindow().getDecorView()).contains("Garlic Bread"));
        return cart;
    }

    /** The legacy menu, with one plain item added as the menu does. */
    static MainActivity openMenuWithItem(String phone) throws Exception {
        // Registering Picasso's provider lets Picasso obtain a context when the menu loads images.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        AppPreferences session = signIn(phone, "Legacy Tester");
        LocationModel store = new LocationModel();
        store.setId("5504");
        store.setName("Store 5504");
        // Marking the store as default and saving it in the session makes it the business the menu
        // loads.
        store.setIsDefault("1");
        CartDao.touchItem(store);
        session.saveBusiness(store);
        // Saves on the server the address whose first line chooseAddress later selects; the call
        // runs synchronously through execute.
        RetrofitClient.createApi().getAddAddressApi(session.getContact().getContactId(), "5504", session.getContact().getContactMappingId(),
                "Lane 7, Koregaon Park", "Near the park", "Koregaon Park", "Pune", "Maharashtra", "411001", phone, "",
                "Legacy Tester", "18.5380", "73.8930", "0", session.getContact().getToken()).execute();
        // Nothing in the app opens the legacy menu but the payment's return; it is started as that does.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
        waitUntil(() -> texts(main.getWindow().getDecorView()).contains("Garlic Bread"));
        // Adds the plain item from the menu; the cart bar appearing confirms the order now holds
        // it.
        near(main.getWindow().getDecorView(), R.id.menu_add_txt, "Garlic Bread").performClick();
        waitUntil(() -> main.findViewById(R.id.main_cart_bar_txt).isShown());
        return main;
    }

    /**
     * Searches depth first and returns the first WebView met in child order, or null when the tree
     * holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
