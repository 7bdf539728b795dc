/*
 * Drives the cart tab end to end under Robolectric. openCart signs a user in, saves a store with a
 * 199 minimum order value, writes local cart lines through CartDao, then launches from the splash
 * to home and selects the cart tab, waiting until the CartFragment has finished loading. Each test
 * then reads the screen through texts and acts through click, which waits on isLoading after every
 * tap, so each assertion sees the cart as reloaded from the server's answer. Every test signs up
 * its own phone number.
 */
package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.OnBoardActivity;
import com.seldenix.activity.SplashActivity;
import com.seldenix.cart.CartItem;
import com.seldenix.database.CartDao;
import com.seldenix.fragment.CartFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.model.LocationModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 11: the cart tab priced by the server from the local lines. */
@Config(qualifiers = "h2000dp")
public class CartJobTest extends AppTest {

    @Test
    public void cartTabShowsTheServerPricedLinesAndChangesThem() throws Exception {
        // One local line, item 1101 with quantity 2, at store 5504; the names and prices on screen
        // come back from the backend's pricing of that line.
        HomeActivity home = openCart("9000210001", "5504", new String[]{"1101", "2"});
        CartFragment cart = cartOf(home);
        String shown = texts(cart.getView());
        System.out.println("Screen: cart | " + shown);
        assertTrue(shown, shown.contains("Garlic Bread") && shown.contains("₹129"));
        // Besides the priced lines, the cart lists suggestions, and Margherita must be among them.
        assertTrue("suggested items", shown.contains("Margherita"));
        assertEquals("2", qtyOf(cart));

        // click waits for the reload after each tap, so the quantity read next is the reloaded
        // one: 2 plus one gives 3, and minus one gives 2 again.
        click(cart, R.id.plus_button);
        assertEquals("3", qtyOf(cart));
        click(cart, R.id.minus_button);
        assertEquals("2", qtyOf(cart));

        ((EditText) cart.getView().findViewById(R.id.si_edt)).setText("Ring the bell");
        assertEquals("Ring the bell", cart.getComments());

        // Choosing pickup switches the order type to "2" and changes the checkout label; the
        // checkout area is printed only for inspection.
        click(cart, R.id.pickup_ll);
        assertEquals("2", cart.getOrderType());
        assertEquals("Checkout for ", ((TextView) cart.getView().findViewById(R.id.cart_item_count_txt)).getText().toString());
        System.out.println("Pickup: " + texts(cart.getView().findViewById(R.id.checkout_ll)));

        // From 2, two minus taps take the only line down to 0, and the cart then shows its
        // empty-cart layout.
        click(cart, R.id.minus_button);
        click(cart, R.id.minus_button);
        assertEquals(View.VISIBLE, cart.getView().findViewById(R.id.empty_cart_ll).getVisibility());
    }

    @Test
    public void checkoutRefusesASmallOrderAndUnavailableItems() throws Exception {
        // One unit of 1201 stays under the 199 minimum, so the label states the minimum and
        // checkout only raises a toast.
        HomeActivity home = openCart("9000210002", "5504", new String[]{"1201", "1"});
        CartFragment cart = cartOf(home);
        TextView label = cart.getView().findViewById(R.id.cart_item_count_txt);
        assertEquals("Minimum value to place order is \u20b9199", label.getText().toString());
        cart.getView().findViewById(R.id.checkout_ll).performClick();
        assertEquals("Please add more item(s) to cart to proceed.", ShadowToast.getTextOfLatestToast());

        // A second user at store 5505 with two lines, one of them Baked Cheesecake, which the
        // backend answers as unavailable, so checkout is refused with a toast.
        home = openCart("9000210003", "5505", new String[]{"3201", "2"}, new String[]{"3202", "1"});
        CartFragment unavailable = cartOf(home);
        assertTrue(texts(unavailable.getView()), texts(unavailable.getView()).contains("Baked Cheesecake"));
        unavailable.getView().findViewById(R.id.checkout_ll).performClick();
        assertEquals("Few item(s) in the cart are not available. Please delete the item to proceed further.", ShadowToast.getTextOfLatestToast());
        View delete = null;
        // getTouchables flattens the list's touchable views; the loop keeps the last one whose id
        // is the delete control, and delete stays null if none matches.
        for (View row : unavailable.getView().findViewById(R.id.cart_menu_ll).getTouchables()) {
            delete = row.getId() == R.id.delete_item_txt ? row : delete;
        }
        delete.performClick();
        // Deleting reloads the cart, so the text check has to wait until loading ends.
        waitUntil(() -> !unavailable.isLoading());
        assertTrue(!texts(unavailable.getView()).contains("Baked Cheesecake"));
        // Earlier toasts are cleared, so the null that follows proves this checkout click raised
        // none.
        ShadowToast.reset();
        unavailable.getView().findViewById(R.id.checkout_ll).performClick();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // home was reassigned above and so can't be captured by the lambda; this effectively final
        // copy can.
        HomeActivity after = home;
        // With every line available and the minimum met, checkout opens the sheet added under the
        // tag "slotSheet".
        waitUntil(() -> after.getSupportFragmentManager().findFragmentByTag("slotSheet") != null);
    }

    @Test
    public void anOrderOverTheFreeDeliveryAmountIsDeliveredFree() throws Exception {
        // Four units of 1101 take the order past the store's free-delivery amount, so the
        // free-delivery banner shows instead of the charges notice.
        HomeActivity home = openCart("9000210005", "5504", new String[]{"1101", "4"});
        String shown = texts(cartOf(home).getView());
        assertTrue(shown, shown.contains("Yay! Free Delivery") && !shown.contains("Delivery Charges Applicable"));
    }

    @Test
    public void anInvalidTokenLogsOut() throws Exception {
        HomeActivity home = openCart("9000210004", "5504", new String[]{"1101", "2"});
        AppPreferences session = new AppPreferences(home);
        com.seldenix.model.UserProfile contact = session.getContact();
        // Only the saved token changes; the next cart load sends it and the app must treat the
        // answer as a logout.
        contact.setToken("expired");
        session.saveContact(contact);
        cartOf(home).loadCart();
        // The wait ends once the session is marked logged out; the activity then started must be
        // onboarding.
        waitUntil(() -> !session.isLoggedIn());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OnBoardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void thePopularCardOnTheFeedAddsASizeAtItsPrice() throws Exception {
        HomeActivity home = HomeFeedJobTest.openHomeLoaded(signIn("9000210006", "Asha"), "5505");
        near(inFeed(home, "Cappuccino (Large)", R.id.recycler_list_v2), R.id.menu_add_txt, "Cappuccino (Large)").performClick();
        waitUntil(() -> CartDao.getCartItemById("30012") != null);
        // The card is looked up again after the add, and the row's stepper then takes plus and
        // minus: 1 to 2 and back to 1.
        View card = inFeed(home, "Cappuccino (Large)", R.id.recycler_list_v2);
        near(card, R.id.quantity_plus, "Cappuccino (Large)").performClick();
        near(card, R.id.quantity_minus, "Cappuccino (Large)").performClick();
        // The line has to survive stepping down to 1; only 0 would remove it.
        assertTrue("stepping down to 1 keeps the line", HomeActivity.cart.getItems().stream()
                .anyMatch(line -> "30012".equals(line.getItemId()) && "1".equals(line.getQty())));
        home.selectCartTab();
        waitUntil(() -> cartOf(home) != null && cartOf(home).getView() != null && !cartOf(home).isLoading());
        String shown = texts(cartOf(home).getView());
        // The row reads name, ₹179, ₹169 and quantity 1, and the item total for the one unit is
        // ₹169.00.
        assertTrue(shown, shown.contains("Cappuccino (Large) | ₹179 | ₹169 | 1") && shown.contains("Item total | ₹169.00"));
    }

    static String qtyOf(CartFragment cart) {
        // findViewById returns the first quantity view in the tree, so this reads the first line
        // only.
        return ((TextView) cart.getView().findViewById(R.id.food_cart_item_quantity)).getText().toString();
    }

    /** Clicks the first view with the id on the cart, then waits for the cart to reload. */
    static void click(CartFragment cart, int id) throws Exception {
        cart.getView().findViewById(id).performClick();
        waitUntil(() -> !cart.isLoading());
    }

    /** Signs in, chooses the store as the store list does, adds lines as the menu does, then starts from the launcher. */
    static HomeActivity openCart(String phone, String storeId, String[]... lines) throws Exception {
        AppPreferences session = signIn(phone, "Cart Tester");
        // The store is built locally rather than fetched, with the 199 minimum that the
        // small-order test asserts, and is made the default and saved as chooseStore does.
        LocationModel store = new LocationModel();
        store.setId(storeId);
        store.setName("Store " + storeId);
        store.setOnlineOrdersMinValue("199");
        store.setIsDefault("1");
        CartDao.touchItem(store);
        session.saveBusiness(store);
        for (String[] line : lines) {
            // Each array holds an item id and a quantity; the line is stored for the given store
            // with its other fields empty.
            CartDao.addCartItem(session, new CartItem(line[0], line[1], "", storeId, "", "", ""));
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup().get();
        // Advances the main looper 3 seconds so the splash gets to start home, which follow then
        // checks and builds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        HomeActivity home = follow(splash, HomeActivity.class);
        home.selectCartTab();
        waitUntil(() -> cartOf(home) != null && cartOf(home).getView() != null && !cartOf(home).isLoading());
        return home;
    }

    static CartFragment cartOf(HomeActivity home) {
        // The tab content lives in food_container; this is null before the cart tab's fragment is
        // attached, which the waits that call it check for.
        return (CartFragment) home.getSupportFragmentManager().findFragmentById(R.id.food_container);
    }
}
