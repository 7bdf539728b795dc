/*
 * Checks the home feed of a chosen store. openHomeLoaded opens home and waits until the static
 * HomeActivity.recentItems list is filled by the feed. feedTexts scrolls the home list card by
 * card to collect what each one shows, and other job tests use both helpers. The tests cover the
 * cards shown, the veg-only switch, the update dialog for a newer release set on the server, and a
 * refused token sending the user to onboarding.
 */
package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.seldenix.activity.HomeActivity;
import com.seldenix.backend.ShopServer;
import com.seldenix.activity.OnBoardActivity;
import com.seldenix.activity.StoreSelectorActivity;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.MenuItem2;
import com.seldenix.model.UserProfile;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: the home feed of the chosen store. */
public class HomeFeedJobTest extends AppTest {

    /** Home once both feeds have come back (the static feed fills the store's items). */
    static HomeActivity openHomeLoaded(AppPreferences session, String storeId) throws Exception {
        // The list is static and outlives each test, so it is emptied first; otherwise items from
        // an earlier test would end the wait at once.
        HomeActivity.recentItems.clear();
        HomeActivity home = openHome(session, storeId);
        waitUntil(() -> !HomeActivity.recentItems.isEmpty());
        return home;
    }

    /** The texts of every card of the home list, scrolled through as a user does. */
    static String feedTexts(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.home_recycler_v2);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling and idling lets the RecyclerView bind the card at i; a position with no
            // holder is skipped rather than failing.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                out.append(texts(holder.itemView));
            }
        }
        return out.toString();
    }

    @Test
    public void homeShowsBannersSectionsPopularFavouritesAndTheProfileCard() throws Exception {
        AppPreferences session = signIn("9000100001", "Asha");
        UserProfile me = session.getContact();
        // Item 1101 is marked a favourite on the server before home opens, so the favourites card
        // has something to show.
        RetrofitClient.createApi().addRemoveFavItem("mark", me.getContactMappingId(), "5504", me.getToken(), "1101").execute();
        HomeActivity home = openHomeLoaded(session, "5504");
        String feed = feedTexts(home);
        System.out.println("Screen: HomeActivity | " + texts(home.getWindow().getDecorView()) + "\nFeed: " + feed);
        assertTrue(texts(home.getWindow().getDecorView()).contains("Seldenix Pizza Koregaon Park"));
        for (String shown : new String[]{"Weekend feast", "Pizzas", "Sides", "Popular", "Margherita",
                "Your favourites", "Garlic Bread", "Complete your profile", "Safety measures"}) {
            assertTrue(shown + " in " + feed, feed.contains(shown));
        }
        // No dialog of any kind, such as an update prompt, may open on a plain load.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void vegOnlyLoadsTheVegFeedAndChangeStoreOpensTheSelector() throws Exception {
        HomeActivity home = openHomeLoaded(signIn("9000100002", "Ravi"), "5504");
        home.openDrawer();
        // Emptied again so the wait ends only when the feed reloaded by the switch arrives; every
        // item in it must be other than non-veg.
        HomeActivity.recentItems.clear();
        home.findViewById(R.id.drawer_veg_switch).performClick();
        waitUntil(() -> !HomeActivity.recentItems.isEmpty());
        for (MenuItem2 item : HomeActivity.recentItems) {
            assertFalse(item.getItemName(), "non-veg".equals(item.getVegNonvegBoth()));
        }
        home.findViewById(R.id.change_store_txt).performClick();
        assertEquals(StoreSelectorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewerAppReleaseShowsTheUpdateDialog() throws Exception {
        // Raises the release the server reports; the finally block restores 1.0.1 with 5, so later
        // tests on the shared server see no update.
        ShopServer.setAppVersion("2.0.0", 9);
        try {
            HomeActivity home = openHomeLoaded(signIn("9000100003", "Meera"), "5505");
            // The first answer may come before the window has focus; back on the home tab, the
            // feed is loaded again with the screen in front.
            TabLayout tabs = home.findViewById(R.id.home_tabs);
            tabs.getTabAt(1).select();
            tabs.getTabAt(0).select();
            waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            System.out.println("Dialog: " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        } finally {
            ShopServer.setAppVersion("1.0.1", 5);
        }
    }

    @Test
    public void anInvalidTokenEndsTheSessionAndOpensOnboarding() throws Exception {
        AppPreferences session = signIn("9000100004", "Kiran");
        UserProfile me = session.getContact();
        // With the token replaced, the app's calls are refused. The wait ends once the app logs
        // the session out, and follow then requires that OnBoardActivity was started.
        me.setToken("expired");
        session.saveContact(me);
        HomeActivity home = openHome(session, "5504");
        waitUntil(() -> !session.isLoggedIn());
        follow(home, OnBoardActivity.class);
    }
}
