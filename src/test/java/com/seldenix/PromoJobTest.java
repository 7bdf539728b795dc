/*
 * Exercises promo codes from the cart. PromoActivity's list is checked for its empty-field refusal
 * and its copy button. A listed or typed code is applied and then removed. The drawer's offers
 * screen reuses PromoActivity with its entry and apply controls hidden. The h2000dp qualifier
 * gives every test here a screen 2000dp tall.
 */
package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.PromoActivity;
import com.seldenix.fragment.CartFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 13: promo codes listed, picked and applied in the cart, then removed. */
@Config(qualifiers = "h2000dp")
public class PromoJobTest extends AppTest {

    @Test
    public void promoPickedFromTheListIsAppliedAndRemoved() throws Exception {
        HomeActivity home = CartJobTest.openCart("9000230001", "5504", new String[]{"1101", "2"});
        CartFragment cart = CartJobTest.cartOf(home);
        cart.getView().findViewById(R.id.promo_code_ll).performClick();
        PromoActivity promo = follow(home, PromoActivity.class);
        waitUntil(() -> texts(promo.getWindow().getDecorView()).contains("WELCOME50"));
        System.out.println("Screen: PromoActivity | " + texts(promo.getWindow().getDecorView()));

        // Applying with the code field empty is refused with a toast, and the screen stays open.
        promo.findViewById(R.id.apply_promo_txt).performClick();
        assertEquals("Promo field is empty", ShadowToast.getTextOfLatestToast());

        // Copying puts the listed code on the system clipboard as the first clip item.
        promo.findViewById(R.id.copy_promo).performClick();
        assertEquals("Promo code WELCOME50 copied!", ShadowToast.getTextOfLatestToast());
        assertEquals("WELCOME50", ((android.content.ClipboardManager) promo.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        // Picking a listed code finishes PromoActivity with result code 200.
        promo.findViewById(R.id.apply_promo).performClick();
        assertTrue(promo.isFinishing());
        assertEquals(200, shadowOf(promo).getResultCode());
        // Robolectric does not deliver activity results on its own, so the test passes the result
        // intent back to home by hand.
        shadowOf(home).receiveResult(promo.getIntent(), 200, shadowOf(promo).getResultIntent());
        waitUntil(() -> !cart.isLoading());
        waitUntil(() -> !cart.isLoading() && texts(cart.getView()).contains("WELCOME50 |  Applied!"));
        String shown = texts(cart.getView());
        System.out.println("Cart with promo: " + shown);
        // WELCOME50 is expected to take 100.00 off this cart.
        assertTrue(shown, shown.contains("- \u20b9100.00"));

        cart.getView().findViewById(R.id.promo_remove_txt).performClick();
        waitUntil(() -> !cart.isLoading() && texts(cart.getView()).contains("Apply Promo Code"));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        // Removing the code reloads the cart back to "Apply Promo Code" and toasts the removed
        // code's name.
        assertEquals("Promo code WELCOME50 removed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typedCodeIsCheckedByTheServerAndAppliedOnReturn() throws Exception {
        HomeActivity home = CartJobTest.openCart("9000230002", "5504", new String[]{"1101", "2"});
        CartFragment cart = CartJobTest.cartOf(home);
        cart.getView().findViewById(R.id.promo_code_ll).performClick();
        PromoActivity promo = follow(home, PromoActivity.class);
        waitUntil(() -> texts(promo.getWindow().getDecorView()).contains("WELCOME50"));

        ((android.widget.EditText) promo.findViewById(R.id.promo_edt)).setText("FLAT75");
        promo.findViewById(R.id.apply_promo_txt).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server checks a typed code against the cart total. FLAT75 needs 241.00 more than
        // this cart holds, so it is refused and the screen stays open.
        assertEquals("Add items worth Rs 241.00 more to use FLAT75", ShadowToast.getTextOfLatestToast());
        assertTrue(!promo.isFinishing());

        ((android.widget.EditText) promo.findViewById(R.id.promo_edt)).setText("WELCOME50");
        promo.findViewById(R.id.apply_promo_txt).performClick();
        waitUntil(promo::isFinishing);
        // For a typed code, the test drives home through pause and resume by hand instead of
        // passing back a result. The cart is then expected to show the code applied.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        waitUntil(() -> !cart.isLoading() && texts(cart.getView()).contains("WELCOME50 |  Applied!"));
    }

    @Test
    public void theDrawersOffersListTheServersCodesReadOnly() throws Exception {
        HomeActivity home = openHome(signIn("9000230003", "Gita"), "5504");
        PromoActivity offers = AddressJobTest.openFromProfile(home, R.id.drawer_offers_txt, PromoActivity.class);
        waitUntil(() -> texts(offers.getWindow().getDecorView()).contains("WELCOME50"));
        // Opened from the drawer, the list is read-only: both the code entry row and the apply
        // control are GONE.
        assertEquals(View.GONE, offers.findViewById(R.id.enter_promo_ll).getVisibility());
        assertEquals(View.GONE, offers.findViewById(R.id.apply_promo).getVisibility());
    }
}
