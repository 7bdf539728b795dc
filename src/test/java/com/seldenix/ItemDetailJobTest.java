package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.MenuItemDetailActivity;
import com.seldenix.database.CartDao;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.MenuItem2;
import com.seldenix.model.UserProfile;
import com.seldenix.model.home.Section;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

/** Job 9: item detail, add and remove, favourite, go to the cart. */
public class ItemDetailJobTest extends AppTest {

    /** The item as the section screen receives it from the section feed. */
    static MenuItem2 sectionItem(String businessId, String sectionId, String itemId) throws Exception {
        for (Section section : RetrofitClient.createApi().getSectionVariantFeedsApi(businessId, sectionId).execute().body().getRows().getMenu()) {
            for (MenuItem2 item : section.getItems()) {
                if (item.getId().equals(itemId)) {
                    return item;
                }
            }
        }
        throw new AssertionError("no item " + itemId);
    }

    static MenuItemDetailActivity openDetail(HomeActivity home, MenuItem2 item, String section) {
        // The header image zooms in and out for as long as the screen shows; with frames only
        // when the clock moves, the looper can come to rest between them.
        ShadowChoreographer.setPaused(true);
        NavigationHelper.openMenuItemDetail(home, item, section, "section");
        return follow(home, MenuItemDetailActivity.class);
    }

    static String favourites(AppPreferences session, String businessId) throws Exception {
        UserProfile me = session.getContact();
        return new com.google.gson.Gson().toJson(RetrofitClient.createApi().getDisplayFeed("5503", businessId, me.getToken()).execute().body().getFeed());
    }

    @Test
    public void detailAddRemoveFavouriteAndGoToTheCart() throws Exception {
        AppPreferences session = signIn("9000100031", "Asha");
        HomeActivity home = HomeFeedJobTest.openHomeLoaded(session, "5505");
        MenuItemDetailActivity detail = openDetail(home, sectionItem("5505", "203", "3201"), "Desserts");
        String shown = texts(detail.getWindow().getDecorView());
        System.out.println("Screen: MenuItemDetailActivity | " + shown);
        assertEquals("₹109", ((TextView) detail.findViewById(R.id.price_txt)).getText().toString());
        detail.findViewById(R.id.menu_add_txt).performClick();
        waitUntil(() -> true);
        assertEquals("1", CartDao.getCartItemById("3201").getQty());
        detail.findViewById(R.id.quantity_plus).performClick();
        waitUntil(() -> true);
        assertEquals("2", CartDao.getCartItemById("3201").getQty());
        System.out.println("Cart bar | " + texts(detail.findViewById(R.id.cart_ll)));
        detail.findViewById(R.id.quantity_minus).performClick();
        waitUntil(() -> true);
        assertEquals("1", CartDao.getCartItemById("3201").getQty());

        detail.findViewById(R.id.like_img).performClick();
        waitUntil(() -> favourites(session, "5505").contains("Walnut Brownie"));
        detail.findViewById(R.id.like_img).performClick();
        waitUntil(() -> !favourites(session, "5505").contains("Walnut Brownie"));

        detail.findViewById(R.id.go_cart).performClick();
        assertEquals(122, shadowOf(detail).getResultCode());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("cart", false));
    }

    @Test
    public void priceStartingFromAndAvailability() throws Exception {
        AppPreferences session = signIn("9000100032", "Ravi");
        HomeActivity home = HomeFeedJobTest.openHomeLoaded(session, "5504");
        MenuItemDetailActivity later = openDetail(home, sectionItem("5505", "203", "3202"), "Desserts");
        System.out.println("Screen: MenuItemDetailActivity (Baked Cheesecake) | " + texts(later.getWindow().getDecorView()));
        assertEquals("Next available at 04:00 PM", ((TextView) later.findViewById(R.id.not_avail_txt)).getText().toString());
        assertEquals(View.GONE, later.findViewById(R.id.add_ll).getVisibility());
        MenuItemDetailActivity variants = openDetail(home, sectionItem("5505", "201", "3001"), "Coffee");
        assertEquals("₹129", ((TextView) variants.findViewById(R.id.price_txt)).getText().toString());
        MenuItemDetailActivity combo = openDetail(home, sectionItem("5504", "104", "1301"), "Combos");
        System.out.println("Screen: MenuItemDetailActivity (combo) | " + texts(combo.getWindow().getDecorView()));
        assertTrue(((TextView) combo.findViewById(R.id.price_txt)).getText().toString().startsWith("Starting from ₹"));
    }
}
