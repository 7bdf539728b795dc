/*
 * Opens the cart for store 5505 with the given item and checks that the action text asks for a
 * slot while none is chosen. Checkout and the change-slot link both open the slot sheet under the
 * tag slotSheet. Cancel closes the sheet; Select saves a slot, which the card then shows as a
 * range. After that, the action text moves on to asking for an address.
 */
package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.seldenix.activity.HomeActivity;
import com.seldenix.fragment.CartFragment;
import com.seldenix.fragment.SlotSelectorSheetFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Job 12: the delivery slot chosen from the cart's slot card. */
@Config(qualifiers = "h2000dp")
public class SlotJobTest extends AppTest {

    /**
     * The class-level h2000dp qualifier gives every test here a screen 2000dp tall.
     */
    @Test
    public void slotChosenFromTheSlotCardIsSavedAndShown() throws Exception {
        HomeActivity home = CartJobTest.openCart("9000220001", "5505", new String[]{"3201", "2"});
        CartFragment cart = CartJobTest.cartOf(home);
        TextView slot = cart.getView().findViewById(R.id.slot_txt);
        System.out.println("Slot card: " + slot.getText());
        assertEquals("Select Delivery Slot", ((TextView) cart.getView().findViewById(R.id.cart_item_count_txt)).getText().toString());

        // Checkout without a slot opens the same sheet; closed again with Cancel.
        cart.getView().findViewById(R.id.checkout_ll).performClick();
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("slotSheet") != null);
        SlotSelectorSheetFragment fromCheckout = (SlotSelectorSheetFragment) home.getSupportFragmentManager().findFragmentByTag("slotSheet");
        // The sheet can be found by tag before its view exists, so the test waits again for
        // getView before tapping inside it.
        waitUntil(() -> fromCheckout.getView() != null);
        fromCheckout.getView().findViewById(R.id.cancel_txt).performClick();
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("slotSheet") == null);

        cart.getView().findViewById(R.id.change_slot_txt).performClick();
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("slotSheet") != null);
        SlotSelectorSheetFragment sheet = (SlotSelectorSheetFragment) home.getSupportFragmentManager().findFragmentByTag("slotSheet");
        waitUntil(() -> sheet.getView() != null);
        sheet.getView().findViewById(R.id.select_txt).performClick();
        // Both the sheet's removal and the end of the cart's loading are awaited, because the slot
        // text is read only after the cart has refreshed.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("slotSheet") == null && !cart.isLoading());
        TextView chosen = cart.getView().findViewById(R.id.slot_txt);
        System.out.println("Slot card after: " + chosen.getText());
        // A chosen slot appears as a range with " - " between its ends; the full text is the
        // failure message.
        assertTrue(chosen.getText().toString(), chosen.getText().toString().contains(" - "));
        assertEquals("Select Delivery Address", ((TextView) cart.getView().findViewById(R.id.cart_item_count_txt)).getText().toString());
    }
}
