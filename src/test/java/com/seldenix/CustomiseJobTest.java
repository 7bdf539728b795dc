package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.MenuItemDetailActivity;
import com.seldenix.database.CartDao;
import com.seldenix.fragment.ToppingBottomSheet;
import com.seldenix.fragment.WizardFragment2;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.shadows.ShadowToast;

/** Job 10: add to the cart with customisation (variant sheet, toppings, combo wizards). */
public class CustomiseJobTest extends AppTest {

    @Test
    public void variantSheetAddsTheChosenVariantAndTheCartBarShowsIt() throws Exception {
        HomeActivity home = HomeFeedJobTest.openHomeLoaded(signIn("9000100041", "Asha"), "5505");
        MenuItemDetailActivity detail = ItemDetailJobTest.openDetail(home, ItemDetailJobTest.sectionItem("5505", "201", "3001"), "Coffee");
        detail.findViewById(R.id.menu_add_txt).performClick();
        detail.getSupportFragmentManager().executePendingTransactions();
        waitUntil(() -> true);
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("tag");
        assertTrue(sheet instanceof ToppingBottomSheet);
        // A few frames lay the sheet out; the first variant comes pre-selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        System.out.println("Sheet: " + texts(sheet.getDialog().getWindow().getDecorView()));
        sheet.getDialog().findViewById(R.id.add_sheet_items).performClick();
        waitUntil(() -> true);
        assertEquals("1", CartDao.getCartItemById("30011").getQty());
        String bar = texts(detail.findViewById(R.id.cart_ll));
        System.out.println("Cart bar | " + bar);
        assertTrue(bar.contains("1 Item") && bar.contains("129"));
    }

    @Test
    public void comboWizardAsksForAChoiceFirst() throws Exception {
        HomeActivity home = HomeFeedJobTest.openHomeLoaded(signIn("9000100042", "Ravi"), "5504");
        MenuItemDetailActivity detail = ItemDetailJobTest.openDetail(home, ItemDetailJobTest.sectionItem("5504", "104", "1301"), "Combos");
        detail.findViewById(R.id.menu_add_txt).performClick();
        detail.getSupportFragmentManager().executePendingTransactions();
        waitUntil(() -> true);
        DialogFragment wizard = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("wiz_tag");
        assertTrue(wizard instanceof WizardFragment2);
        System.out.println("Wizard: " + texts(wizard.getDialog().getWindow().getDecorView()));
        wizard.getDialog().findViewById(R.id.add_sheet_items).performClick();
        assertEquals("Please choose your options to continue", ShadowToast.getTextOfLatestToast());
    }
}
