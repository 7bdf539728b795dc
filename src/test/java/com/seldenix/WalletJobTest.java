package com.seldenix;

import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;

import com.seldenix.activity.HomeActivity;
import com.seldenix.fragment.CartFragment;
import com.seldenix.fragment.WalletFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Job 14: wallet points applied and removed in the cart; the wallet tab. */
@Config(qualifiers = "h2000dp")
public class WalletJobTest extends AppTest {

    @Test
    public void walletPointsAreAppliedAndRemovedAndTheWalletTabShowsThem() throws Exception {
        HomeActivity home = CartJobTest.openCart("9000240001", "5504", new String[]{"1101", "2"});
        CartFragment cart = CartJobTest.cartOf(home);
        walletCard(cart).performClick();
        waitUntil(() -> texts(cart.getView()).contains("Wallet | - \u20b951.00"));
        System.out.println("Cart with wallet: " + texts(cart.getView()));
        walletCard(cart).performClick();
        waitUntil(() -> !texts(cart.getView()).contains("Wallet | - \u20b9"));

        ((TabLayout) home.findViewById(R.id.home_tabs)).getTabAt(2).select();
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.food_container) instanceof WalletFragment
                && texts(home.findViewById(R.id.food_container)).contains("Welcome points"));
        String shown = texts(home.findViewById(R.id.food_container));
        System.out.println("Screen: wallet tab | " + shown);
        assertTrue(shown, shown.contains("150"));
    }

    /** The wallet card's row (the bill card below has a row of the same id). */
    private static android.view.View walletCard(CartFragment cart) {
        android.view.View v = cart.getView().findViewById(R.id.wallet_chk);
        while (v.getId() != R.id.wallet_ll) {
            v = (android.view.View) v.getParent();
        }
        return v;
    }
}
