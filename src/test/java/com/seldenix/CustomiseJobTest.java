/*
 * Adds customised items from each entry point (the menu list, a menu section, the home favourites
 * card and the cart's suggestions) and checks both the local cart lines and the server-priced
 * cart. Each test opens the item's topping sheet or combo wizard, picks options with near, which
 * finds a control by the row text a user reads, then commits. lines() renders CartDao's stored
 * lines with their parent ids, and assertCart switches to the cart tab and matches the priced row,
 * item total and total. Sheets are read after executePendingTransactions and a 400 ms idle, so
 * their dialog window exists.
 */
package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.MenuSectionActivity;
import com.seldenix.activity.MenuSectionVariantsActivity;
import com.seldenix.cart.CartItem;
import com.seldenix.database.CartDao;
import com.seldenix.fragment.ToppingBottomSheet;
import com.seldenix.fragment.WizardFragment;
import com.seldenix.fragment.WizardFragment2;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.UserProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 10: add to the cart with customisation (variant sheet, toppings, combo wizards). */
@Config(qualifiers = "h2000dp")
public class CustomiseJobTest extends AppTest {

    @Test
    public void aVariantAddedOnTheMenuOffersItsAddOns() throws Exception {
        HomeActivity home = HomeFeedJobTest.openHomeLoaded(signIn("9000100041", "Asha"), "5505");
        RecyclerView menu = MenuJobTest.openMenuAt(home, "Coffee");
        // Menu rows arrive with the server's answer; the trailing space is part of the row text,
        // which near matches exactly.
        waitUntil(() -> near(menu, R.id.menu_add_txt, "Cappuccino (Small) ") != null);
        near(menu, R.id.menu_add_txt, "Cappuccino (Small) ").performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Takes the second fragment in the home's manager and asserts it is the topping sheet.
        DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().getFragments().get(1);
        assertTrue(sheet instanceof ToppingBottomSheet);
        View shown = sheet.getDialog().getWindow().getDecorView();
        System.out.println("Sheet: " + texts(shown));
        near(shown, R.id.menu_add_txt, "Extra Shot").performClick();
        shown.findViewById(R.id.add_sheet_items).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The variant 30011 is stored as a line, and the Extra Shot add-on 4001 as its own line
        // with 30011 as parent; lines() adds " in" only when the parent is not "0".
        assertEquals("30011 x1, 4001 x1 in 30011", lines());
        // The row lists the item, the chosen size, its two prices, the quantity and the add-on;
        // the item total of ₹169.00 is above the size's ₹129 price.
        assertCart(home, "Cappuccino | Cappuccino (Small) | ₹139 | ₹129 | 1 | Extra Shot", "₹169.00", "₹207.45");
    }

    @Test
    public void aVariantWithTwoToppingsFromTheMenuSection() throws Exception {
        HomeActivity home = openHome(signIn("9000100043", "Asha"), "5506");
        // add asserts that the item's Add opened a ToppingBottomSheet and returns that sheet's
        // window.
        View sheet = add(openSection(home, "Pizzas"), "Farmhouse", ToppingBottomSheet.class);
        String shown = texts(sheet);
        System.out.println("Sheet: " + shown);
        // The sheet first shows the Medium size at ₹399 with an "Extra toppings" group priced per
        // topping.
        assertTrue(shown, shown.contains("Farmhouse (Medium) | ₹399") && shown.contains("Extra toppings") && shown.contains("Jalapeno | ₹30"));
        // A variant row takes its index as id; choosing one lays out its toppings again.
        near(sheet, 1, "Farmhouse (Medium)").performClick();
        // Lets the re-laid-out toppings appear before they are looked up by text.
        shadowOf(Looper.getMainLooper()).idle();
        near(sheet, R.id.menu_add_txt, "Extra Cheese").performClick();
        near(sheet, R.id.menu_add_txt, "Jalapeno").performClick();
        sheet.findViewById(R.id.add_sheet_items).performClick();
        // Unlike the coffee add-on, the two toppings add no lines of their own: only 10022 is
        // stored.
        assertEquals("10022 x1", lines());
        assertCart(home, "Farmhouse | Farmhouse (Medium) | ₹429 | ₹399 | 1 | Extra Cheese | Jalapeno", "₹479.00", "₹542.95");
    }

    @Test
    public void partyPackWizardThroughItsStepsToTheCart() throws Exception {
        HomeActivity home = openHome(signIn("9000100044", "Ravi"), "5506");
        // Party Pack opens a WizardFragment, whose first step allows exactly two options.
        View wizard = add(openSection(home, "Combos"), "Party Pack", WizardFragment.class);
        System.out.println("Wizard: " + texts(wizard));
        assertTrue(texts(wizard).startsWith("Party Pack | Step 1 / 2 | Pick two pizzas | You can choose only 2 option(s)"));
        near(wizard, R.id.add_sheet_items, "Next").performClick();
        // Next with nothing chosen only raises this toast, and the wizard stays on step 1.
        assertEquals("Please choose your options to continue", ShadowToast.getTextOfLatestToast());
        // The same options list is rebound for step 2, which is why the side is picked from it
        // below.
        View options = wizard.findViewById(R.id.intrim_recycler);
        near(options, R.id.menu_add_txt, "Farmhouse (Regular)").performClick();
        near(options, R.id.menu_add_txt, "Chicken Tikka (Regular)").performClick();
        near(wizard, R.id.add_sheet_items, "Next").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(wizard), texts(wizard).startsWith("Party Pack | Step 2 / 2 | Pick a side"));
        near(options, R.id.menu_add_txt, "Chicken Wings").performClick();
        near(wizard, R.id.add_sheet_items, "Finish").performClick();
        assertEquals("1302 x1, 2102 x1 in 1302, 2103 x1 in 1302, 2302 x1 in 1302", lines());
        assertCart(home, "Party Pack | Two regular pizzas and a side | ₹627 | ₹549 | 1", "₹619.00", "₹649.95");
    }

    @Test
    public void pizzaAndDrinkComboWizardThroughItsStepsToTheCart() throws Exception {
        HomeActivity home = openHome(signIn("9000100045", "Ravi"), "5506");
        // This combo opens WizardFragment2 instead, whose last button reads "Add to cart" rather
        // than "Finish".
        View wizard = add(openSection(home, "Combos"), "Pizza and Drink Combo", WizardFragment2.class);
        System.out.println("Wizard: " + texts(wizard));
        assertTrue(texts(wizard).startsWith("Pizza and Drink Combo | Step 1 / 2 | Pick your pizza"));
        near(wizard, R.id.add_sheet_items, "Next").performClick();
        assertEquals("Please choose your options to continue", ShadowToast.getTextOfLatestToast());
        View options = wizard.findViewById(R.id.intrim_recycler);
        near(options, R.id.menu_add_txt, "Chicken Tikka (Regular)").performClick();
        near(options, R.id.menu_add_txt, "Paneer").performClick();
        near(wizard, R.id.add_sheet_items, "Next").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(wizard), texts(wizard).startsWith("Pizza and Drink Combo | Step 2 / 2 | Pick your drink"));
        near(options, R.id.menu_add_txt, "Lime Soda").performClick();
        near(wizard, R.id.add_sheet_items, "Add to cart").performClick();
        // Three children again: the pizza, the Paneer choice and the drink, each under 1301.
        assertEquals("1301 x1, 2103 x1 in 1301, 2004 x1 in 1301, 2202 x1 in 1301", lines());
        assertCart(home, "Pizza and Drink Combo | A regular pizza with a drink | ₹318 | ₹279 | 1", "₹379.00", "₹437.95");
    }

    @Test
    public void aSizeWithTwoAddOnsFromTheFavouritesCard() throws Exception {
        // Item 3001 is marked as a favourite so the favourites card offers Cappuccino.
        HomeActivity home = homeWithFavourite("9000100046", "Asha", "5505", "3001");
        largeWithTwoAddOns(home, near(inFeed(home, "Your favourites", R.id.fav_recycler), R.id.menu_add_txt, "Cappuccino"));
        assertCart(home, "Cappuccino | Cappuccino (Large) | ₹179 | ₹169 | 1 | Extra Shot | Hazelnut Syrup", "₹239.00", "₹280.95");
    }

    @Test
    public void aSizeWithTwoAddOnsFromTheCartsSuggestions() throws Exception {
        // The cart already holds Walnut Brownie; the Cappuccino Add used is the one in the cart's
        // suggestion list.
        HomeActivity home = CartJobTest.openCart("9000100047", "5505", new String[]{"3201", "1"});
        largeWithTwoAddOns(home, near(CartJobTest.cartOf(home).getView().findViewById(R.id.popular_recycler), R.id.menu_add_txt, "Cappuccino"));
        // Both lines must appear in order, the existing one first, and the totals cover both.
        assertCart(home, "Walnut Brownie | Served warm | ₹109 | ₹99 | 1 | Cappuccino | Cappuccino (Large) | ₹179 | ₹169 | 1 | Extra Shot | Hazelnut Syrup",
                "₹338.00", "₹384.90");
    }

    @Test
    public void aComboOnTheFavouritesCardKeepsItsLineWhenAnotherIsCancelled() throws Exception {
        HomeActivity home = homeWithFavourite("9000100048", "Ravi", "5506", "1302");
        View card = inFeed(home, "Your favourites", R.id.fav_recycler);
        // The first Party Pack is added through the wizard from the favourites card, with the same
        // choices as the wizard test.
        near(card, R.id.menu_add_txt, "Party Pack").performClick();
        View wizard = shownSheet(home);
        View options = wizard.findViewById(R.id.intrim_recycler);
        near(options, R.id.menu_add_txt, "Farmhouse (Regular)").performClick();
        near(options, R.id.menu_add_txt, "Chicken Tikka (Regular)").performClick();
        near(wizard, R.id.add_sheet_items, "Next").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        near(options, R.id.menu_add_txt, "Chicken Wings").performClick();
        near(wizard, R.id.add_sheet_items, "Finish").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Plus on a combo opens a fresh wizard instead of raising the quantity; cancelling it must
        // leave the first 1302 line in the cart.
        near(card, R.id.quantity_plus, "Party Pack").performClick();
        shownSheet(home).findViewById(R.id.cancel_txt).performClick();
        assertTrue(HomeActivity.cart.getItems().stream().anyMatch(line -> "1302".equals(line.getItemId())));
    }

    @Test
    public void sheetsThatTheSystemRecreatesClose() throws Exception {
        HomeActivity home = openHome(signIn("9000100049", "Ravi"), "5506");
        for (String[] sectionAndItem : new String[][]{{"Pizzas", "Farmhouse"}, {"Combos", "Party Pack"}}) {
            MenuSectionVariantsActivity shown = openSection(home, sectionAndItem[0]);
            String item = sectionAndItem[1];
            // A second controller over the same intent, so recreate acts on an activity the test
            // holds a controller for.
            ActivityController<MenuSectionVariantsActivity> turned = Robolectric.buildActivity(MenuSectionVariantsActivity.class, shown.getIntent()).setup();
            waitUntil(() -> near(turned.get().findViewById(R.id.search_recycler), R.id.menu_add_txt, item) != null);
            near(turned.get().findViewById(R.id.search_recycler), R.id.menu_add_txt, item).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The Add leaves exactly one fragment, the opened sheet or wizard.
            assertEquals(1, turned.get().getSupportFragmentManager().getFragments().size());
            // After recreation the restored sheet must close, leaving no fragments; the item name
            // tells which case failed.
            turned.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(item, 0, turned.get().getSupportFragmentManager().getFragments().size());
        }
    }

    /** Home at the store once the user has marked the item as a favourite. */
    private static HomeActivity homeWithFavourite(String phone, String name, String storeId, String itemId) throws Exception {
        AppPreferences session = signIn(phone, name);
        UserProfile me = session.getContact();
        // Marked through the API before home loads, so the favourites card includes the item.
        RetrofitClient.createApi().addRemoveFavItem("mark", me.getContactMappingId(), storeId, me.getToken(), itemId).execute();
        return HomeFeedJobTest.openHomeLoaded(session, storeId);
    }

    /** The Add of a Cappuccino with sizes, then Large with Extra Shot and Hazelnut Syrup on its sheet. */
    private static void largeWithTwoAddOns(HomeActivity home, View add) {
        add.performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ToppingBottomSheet sheet = null;
        for (android.support.v4.app.Fragment shown : home.getSupportFragmentManager().getFragments()) {
            // Keeps the last ToppingBottomSheet in the list, whatever other fragments precede it.
            sheet = shown instanceof ToppingBottomSheet ? (ToppingBottomSheet) shown : sheet;
        }
        View shown = sheet.getDialog().getWindow().getDecorView();
        // Id 1 is the Large row's index among the sizes, as in the section test; choosing it lays
        // out the add-ons again.
        near(shown, 1, "Cappuccino (Large)").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        near(shown, R.id.menu_add_txt, "Extra Shot").performClick();
        near(shown, R.id.menu_add_txt, "Hazelnut Syrup").performClick();
        shown.findViewById(R.id.add_sheet_items).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home, the Pizzas card's "View all", then a section of the menu sections screen. */
    private static MenuSectionVariantsActivity openSection(HomeActivity home, String section) throws Exception {
        // The sections screen is reached through the Pizzas card's "View all", even when the
        // section wanted is Combos.
        inFeed(home, "Pizzas", R.id.view_all_ll).performClick();
        MenuSectionActivity sections = follow(home, MenuSectionActivity.class);
        waitUntil(() -> near(sections.getWindow().getDecorView(), R.id.section_card, section) != null);
        near(sections.getWindow().getDecorView(), R.id.section_card, section).performClick();
        MenuSectionVariantsActivity items = follow(sections, MenuSectionVariantsActivity.class);
        // The title shows the section at once; its items come with the server's answer.
        waitUntil(() -> ((RecyclerView) items.findViewById(R.id.search_recycler)).getChildCount() > 0);
        return items;
    }

    /** The item's Add, then the window of the sheet it opens. */
    private static View add(MenuSectionVariantsActivity items, String item, Class<? extends DialogFragment> sheet) {
        near(items.findViewById(R.id.search_recycler), R.id.menu_add_txt, item).performClick();
        items.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // In the section activity the sheet is the only fragment, so it is at index 0.
        DialogFragment shown = (DialogFragment) items.getSupportFragmentManager().getFragments().get(0);
        assertEquals(sheet, shown.getClass());
        return shown.getDialog().getWindow().getDecorView();
    }

    /** The local cart lines, as the cart sends them: item, quantity and the line they belong to. */
    private static String lines() {
        StringBuilder out = new StringBuilder();
        // Lines come in CartDao's order, and the expected strings depend on that order.
        for (CartItem line : CartDao.getAllCartItems()) {
            out.append(out.length() > 0 ? ", " : "").append(line.getItemId()).append(" x").append(line.getQty())
                    .append("0".equals(line.getParentItemId()) ? "" : " in " + line.getParentItemId());
        }
        return out.toString();
    }

    /** The cart tab, priced by the server: the line shown, the item total and the total. */
    private static void assertCart(HomeActivity home, String line, String itemTotal, String total) throws Exception {
        home.selectCartTab();
        waitUntil(() -> CartJobTest.cartOf(home) != null && CartJobTest.cartOf(home).getView() != null && !CartJobTest.cartOf(home).isLoading());
        String shown = texts(CartJobTest.cartOf(home).getView());
        System.out.println("Cart: " + shown);
        // Bounded by "Items" and "You may also like", the expected text must be the whole item
        // list, not just part of it.
        assertTrue(shown, shown.contains("Items | " + line + " | You may also like"));
        assertTrue(shown, shown.contains("Item total | " + itemTotal) && shown.contains("Total | " + total));
    }
}
