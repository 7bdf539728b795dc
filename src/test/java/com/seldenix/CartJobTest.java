package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.SplashActivity;
import com.seldenix.cart.CartItem;
import com.seldenix.database.CartDao;
import com.seldenix.fragment.CartFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.model.LocationModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 11: the cart tab priced by the server from the local lines. */
public class CartJobTest extends AppTest {

    @Test
    public void cartTabShowsTheServerPricedLines() throws Exception {
        HomeActivity home = openCart("9000210001", "5504", new String[]{"1101", "2"});
        CartFragment cart = cartOf(home);
        String shown = texts(cart.getView());
        System.out.println("Screen: cart | " + shown);
        assertTrue(shown, shown.contains("Garlic Bread"));
    }

    /** Signs in, chooses the store as the store list does, adds lines as the menu does, then starts from the launcher. */
    static HomeActivity openCart(String phone, String storeId, String[]... lines) throws Exception {
        try {
            // The app gets Picasso's context from the library's manifest provider, which this
            // build does not merge; the same singleton is set up here.
            com.squareup.picasso.Picasso.setSingletonInstance(new com.squareup.picasso.Picasso.Builder(app()).build());
        } catch (IllegalStateException alreadySet) {
        }
        AppPreferences session = signIn(phone, "Cart Tester");
        LocationModel store = new LocationModel();
        store.setId(storeId);
        store.setName("Store " + storeId);
        store.setOnlineOrdersMinValue("199");
        store.setIsDefault("1");
        CartDao.touchItem(store);
        session.saveBusiness(store);
        for (String[] line : lines) {
            CartDao.addCartItem(session, new CartItem(line[0], line[1], "", storeId, "", "", ""));
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        HomeActivity home = follow(splash, HomeActivity.class);
        home.selectCartTab();
        waitUntil(() -> cartOf(home) != null && cartOf(home).getView() != null && !cartOf(home).isLoading());
        return home;
    }

    static CartFragment cartOf(HomeActivity home) {
        return (CartFragment) home.getSupportFragmentManager().findFragmentById(R.id.food_container);
    }
}
