package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.MenuItemDetailActivity;
import com.seldenix.database.CartDao;
import com.seldenix.fragment.CartFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.UserProfile;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** Job 9: item detail, add and remove, favourite, go to the cart. */
public class ItemDetailJobTest extends AppTest {

    /** The item's row tapped on the menu screen that a section of the home feed opens. */
    static MenuItemDetailActivity openDetail(HomeActivity home, String section, String item) throws Exception {
        RecyclerView menu = MenuJobTest.openMenuAt(home, section);
        waitUntil(() -> near(menu, R.id.det_ll, item) != null);
        // The header image zooms in and out for as long as the screen shows; with frames only
        // when the clock moves, the looper can come to rest between them.
        ShadowChoreographer.setPaused(true);
        near(menu, R.id.det_ll, item).performClick();
        return follow(home, MenuItemDetailActivity.class);
    }

    static String favourites(AppPreferences session, String businessId) throws Exception {
        UserProfile me = session.getContact();
        // The whole feed is turned to JSON, so the name is found wherever it appears in the
        // server's answer, not only on screen.
        return new com.google.gson.Gson().toJson(RetrofitClient.createApi().getDisplayFeed("5503", businessId, me.getToken()).execute().body().getFeed());
    }

    @Test
    public void detailAddRemoveFavouriteAndGoToTheCart() throws Exception {
        AppPreferences session = signIn("9000100031", "Asha");
        HomeActivity home = HomeFeedJobTest.openHomeLoaded(session, "5505");
        MenuItemDetailActivity detail = openDetail(home, "Desserts", "Walnut Brownie ");
        String shown = texts(detail.getWindow().getDecorView());
        System.out.println("Screen: MenuItemDetailActivity | " + shown);
        assertEquals("₹109", ((TextView) detail.findViewById(R.id.price_txt)).getText().toString());
        detail.findViewById(R.id.menu_add_txt).performClick();
        // A condition that is always true only gives queued work a turn before the stored quantity
        // is read.
        waitUntil(() -> true);
        // Quantities are stored as strings: "1" after add, "2" after plus, "1" again after minus.
        assertEquals("1", CartDao.getCartItemById("3201").getQty());
        detail.findViewById(R.id.quantity_plus).performClick();
        waitUntil(() -> true);
        assertEquals("2", CartDao.getCartItemById("3201").getQty());
        System.out.println("Cart bar | " + texts(detail.findViewById(R.id.cart_ll)));
        detail.findViewById(R.id.quantity_minus).performClick();
        waitUntil(() -> true);
        assertEquals("1", CartDao.getCartItemById("3201").getQty());

        detail.findViewById(R.id.like_img).performClick();
        // The like button toggles; the server feed is polled until the item appears, then until it
        // is gone again.
        waitUntil(() -> favourites(session, "5505").contains("Walnut Brownie"));
        detail.findViewById(R.id.like_img).performClick();
        waitUntil(() -> !favourites(session, "5505").contains("Walnut Brownie"));

        // Back on the menu, the home screen's cart bar counts what the detail screen added.
        assertEquals("1 item(s) in cart  -  View Cart", ((TextView) home.findViewById(R.id.home_cart_bar_txt)).getText().toString());
        detail.findViewById(R.id.go_cart).performClick();
        // Result code 122 with "cart" set to true tells home to switch to the cart tab; the result
        // is handed to home by the test.
        assertEquals(122, shadowOf(detail).getResultCode());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("cart", false));
        shadowOf(home).receiveResult(detail.getIntent(), 122, shadowOf(detail).getResultIntent());
        // Frames come only as the clock moves (see openDetail); the next one lets the tab change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.food_container) instanceof CartFragment);
    }

    @Test
    public void anItemNotAvailableYetSaysWhenItWillBe() throws Exception {
        HomeActivity home = HomeFeedJobTest.openHomeLoaded(signIn("9000100032", "Ravi"), "5505");
        MenuItemDetailActivity later = openDetail(home, "Desserts", "Baked Cheesecake ");
        System.out.println("Screen: MenuItemDetailActivity (Baked Cheesecake) | " + texts(later.getWindow().getDecorView()));
        // An item not yet available hides its add row and shows the time it will be available
        // instead.
        assertEquals("Next available at 04:00 PM", ((TextView) later.findViewById(R.id.not_avail_txt)).getText().toString());
        assertEquals(View.GONE, later.findViewById(R.id.add_ll).getVisibility());
    }
}
