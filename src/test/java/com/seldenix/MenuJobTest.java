/*
 * Walks the menu from three entry points. The feed's view-all link opens the section grid, with
 * its search box and a section's items. The legacy MainActivity has tabs that add items to its
 * cart bar. A feed section card swaps home's container to a menu fragment. openMenuAt is the
 * shared step that taps a section on the feed and returns the loaded menu list.
 */
package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.MainActivity;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.activity.MenuSectionActivity;
import com.seldenix.activity.MenuSectionVariantsActivity;
import com.seldenix.database.CartDao;
import com.seldenix.fragment.HomeFragment;
import com.seldenix.fragment.HomeFragment2;

import org.junit.Test;

/** Job 7: menu sections, a section's items with variants, and the legacy section list. */
public class MenuJobTest extends AppTest {

    @Test
    public void viewAllSectionsFilterAndOpenASectionWithItsVariants() throws Exception {
        HomeActivity home = HomeFeedJobTest.openHomeLoaded(signIn("9000100011", "Asha"), "5504");
        inFeed(home, "Pizzas", R.id.view_all_ll).performClick();
        MenuSectionActivity sections = follow(home, MenuSectionActivity.class);
        RecyclerView grid = sections.findViewById(R.id.notification_recycler);
        // All four sections load first, so the search below is seen to narrow a full list.
        waitUntil(() -> grid.getAdapter().getItemCount() == 4);
        ((EditText) sections.findViewById(R.id.menu_section_search_edt)).setText("piz");
        // Filtering follows the typed text; a single row left means only Pizzas matched "piz".
        waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        String shown = texts(sections.getWindow().getDecorView());
        System.out.println("Screen: MenuSectionActivity (\"piz\") | " + shown);
        assertTrue(shown.contains("Pizzas"));
        assertFalse(shown.contains("Sides"));
        // Position 0 is the only row left after filtering.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.section_card).performClick();
        MenuSectionVariantsActivity items = follow(sections, MenuSectionVariantsActivity.class);
        waitUntil(() -> texts(items.getWindow().getDecorView()).contains("Farmhouse"));
        shown = texts(items.getWindow().getDecorView());
        System.out.println("Screen: MenuSectionVariantsActivity | " + shown);
        assertTrue(shown.contains("Pizzas") && shown.contains("Margherita") && shown.contains("Customisable"));
        // search_recycler lists the section's items; three is the count expected for Pizzas.
        assertEquals(3, ((RecyclerView) items.findViewById(R.id.search_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void legacySectionListAddsToTheServerOrder() throws Exception {
        HomeActivity home = HomeFeedJobTest.openHomeLoaded(signIn("9000100012", "Ravi"), "5504");
        NavigationHelper.openMainActivity(home, true);
        MainActivity menu = follow(home, MainActivity.class);
        TabLayout tabs = menu.findViewById(R.id.main_tabs);
        // Waits for all four tabs, then selects index 1, whose page is expected to list Garlic
        // Bread.
        waitUntil(() -> tabs.getTabCount() == 4);
        tabs.getTabAt(1).select();
        waitUntil(() -> texts(menu.getWindow().getDecorView()).contains("Garlic Bread"));
        System.out.println("Screen: MainActivity (Sides) | " + texts(menu.getWindow().getDecorView()));
        RecyclerView list = null;
        // Several page fragments can exist at once. The one that is resumed and shows Garlic Bread
        // is taken as the Sides list.
        for (Fragment page : menu.getSupportFragmentManager().getFragments()) {
            if (page.isResumed() && page.getView() != null && texts(page.getView()).contains("Garlic Bread")) {
                list = page.getView().findViewById(R.id.token_recycler);
            }
        }
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu_add_txt).performClick();
        TextView bar = menu.findViewById(R.id.main_cart_bar_txt);
        waitUntil(() -> bar.getVisibility() == View.VISIBLE);
        System.out.println("Cart bar: " + bar.getText());
        // The bar text has two spaces on each side of the dash; one add gives a count of 1.
        assertEquals("1 item(s) in cart  -  View Cart", bar.getText().toString());
    }

    /** A section tapped on the home feed's menu card; the menu screen it opens, once loaded. */
    static RecyclerView openMenuAt(HomeActivity home, String section) throws Exception {
        // Taps the card for the named section inside the feed's menu list.
        near(inFeed(home, section, R.id.recycler_list_v2), R.id.section_card, section).performClick();
        // Waits until HomeFragment has replaced the feed and its root view, which is the
        // RecyclerView itself, has an adapter. This explains the casts of getView().
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.food_container) instanceof HomeFragment
                && ((RecyclerView) home.getSupportFragmentManager().findFragmentById(R.id.food_container).getView()).getAdapter() != null);
        return (RecyclerView) home.getSupportFragmentManager().findFragmentById(R.id.food_container).getView();
    }

    @Test
    public void aSectionOnTheFeedOpensTheMenuThereWhereItemsAreAdded() throws Exception {
        HomeActivity home = HomeFeedJobTest.openHomeLoaded(signIn("9000100013", "Nila"), "5505");
        RecyclerView menu = openMenuAt(home, "Desserts");
        waitUntil(() -> near(menu, R.id.menu_add_txt, "Walnut Brownie ") != null);
        System.out.println("Screen: HomeActivity menu | " + texts(menu));
        assertTrue(texts(menu).startsWith("Desserts"));
        near(menu, R.id.menu_add_txt, "Walnut Brownie ").performClick();
        // Adding is asynchronous; a stored cart row for item 3201 shows it is done.
        waitUntil(() -> CartDao.getCartItemById("3201") != null);
        near(menu, R.id.quantity_plus, "Walnut Brownie ").performClick();
        // One add plus one tap on plus gives a stored quantity of 2, and the home cart bar reports
        // the same count.
        assertEquals("2", CartDao.getCartItemById("3201").getQty());
        assertEquals("2 item(s) in cart  -  View Cart", ((TextView) home.findViewById(R.id.home_cart_bar_txt)).getText().toString());
        // Back from the menu must restore the feed fragment HomeFragment2 in the container.
        home.onBackPressed();
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.food_container) instanceof HomeFragment2);
    }
}
