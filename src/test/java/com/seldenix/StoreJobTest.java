/*
 * Tests store choice in StoreSelectorActivity, reached by launching the splash for a signed-in
 * user. Tapping a listed outlet saves it in the session, empties a cart that holds another store's
 * item, and opens home; reopening the selector then lists the store among the favorites. Other
 * tests set a last known GPS fix to list nearby stores with distances, refuse location permission
 * through Dexter's activity, pick a city in LocationFragment, and count the store tabs. images()
 * replaces Picasso's singleton with one whose loads all fail locally.
 */
package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;

import com.karumi.dexter.DexterActivity;
import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.SplashActivity;
import com.seldenix.activity.StoreSelectorActivity;
import com.seldenix.activity.StoreViewPagerActivity;
import com.seldenix.cart.CartItem;
import com.seldenix.database.CartDao;
import com.seldenix.fragment.LocationFragment;
import com.seldenix.fragment.StoreSelectionFragment;
import com.seldenix.helper.AppPreferences;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Job 5: choose a store in StoreSelectorActivity (all, recent, nearest, by city) and the tabs. */
public class StoreJobTest extends AppTest {

    /**
     * Runs before each test, so every screen built in this class uses the test image loader.
     */
    @Before
    public void setUp() {
        images();
    }

    static void images() {
        // Picasso takes its context from its manifest provider; its downloader here fetches
        // nothing, so no image request leaves the machine.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Picasso throws IllegalStateException when a singleton is already set. A repeat call in
        // the same process therefore lands in the empty catch, and the first instance stays in
        // place.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(app()).downloader(new Downloader() {
                @Override
                public okhttp3.Response load(okhttp3.Request request) throws IOException {
                    // Every request fails at once with an IOException instead of reaching any
                    // network.
                    throw new IOException("no images in tests");
                }

                @Override
                public void shutdown() {
                }
            }).build());
        } catch (IllegalStateException alreadySet) {
        }
    }

    @Test
    public void pickingAStoreSavesItClearsAnotherStoresCartAndOpensHomeThenItIsARecentStore() throws Exception {
        AppPreferences session = signIn("9000050001", "Meera Nair");
        // An item is put in the cart under a different store id, 5506, so choosing store 5504
        // below must leave the cart empty.
        CartDao.addCartItem(session, new CartItem("1001", "1", "", "5506", "199", "199", "10"));
        StoreSelectorActivity selector = selector();
        waitUntil(() -> texts(selector.getWindow().getDecorView()).contains("Outlets"));
        System.out.println("Store selector | " + texts(selector.getWindow().getDecorView()));
        // tap finds the outlet by its visible text; the session check below shows this outlet is
        // store 5504.
        LoginJobTest.tap(selector.getWindow().getDecorView(), "Seldenix Pizza Koregaon Park");
        follow(selector, HomeActivity.class);
        assertTrue(selector.isFinishing());
        assertEquals("5504", session.getBusiness().getId());
        assertEquals(0, CartDao.getAllCartItems().size());

        // Change store from home: the store is now among the recent stores.
        Intent change = new Intent(app(), StoreSelectorActivity.class).putExtra("showBackButton", true);
        // This time the selector is built directly with showBackButton set, not through the
        // splash. After the first pick, its list has a My Favorites section holding that store,
        // tapped here by its locality text.
        StoreSelectorActivity again = Robolectric.buildActivity(StoreSelectorActivity.class, change).setup().get();
        waitUntil(() -> texts(again.getWindow().getDecorView()).contains("My Favorites"));
        LoginJobTest.tap(again.getWindow().getDecorView(), "Koregaon Park, Pune");
        follow(again, HomeActivity.class);
        assertEquals("5504", session.getBusiness().getId());
    }

    @Test
    public void theDeviceLocationListsTheNearestStores() throws Exception {
        AppPreferences session = signIn("9000050002", "Dev Patel");
        // Both location permissions are granted, and a GPS fix is set as the last known location
        // with the provider enabled, so the selector can read a location without any prompt.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.5600);
        here.setLongitude(73.7880);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        StoreSelectorActivity selector = selector();
        waitUntil(() -> texts(selector.getWindow().getDecorView()).contains("Outlets"));
        LoginJobTest.tap(selector.getWindow().getDecorView(), "Select your location");
        waitUntil(() -> shown(selector) instanceof StoreSelectionFragment
                && texts(selector.getWindow().getDecorView()).contains("Seldenix Cafe Baner"));
        String list = texts(selector.getWindow().getDecorView());
        System.out.println("Nearest stores | " + list);
        // The nearest store shows its distance as 0.1 km, and stores in far-off localities must be
        // left out of the list.
        assertTrue(list.contains("0.1 km"));
        assertTrue(!list.contains("Indiranagar"));
        LoginJobTest.tap(selector.getWindow().getDecorView(), "Seldenix Cafe Baner");
        follow(selector, HomeActivity.class);
        assertEquals("5505", session.getBusiness().getId());
    }

    @Test
    public void aRefusedLocationPermissionShowsTheAppsMessage() throws Exception {
        signIn("9000050003", "Ira Das");
        // With both permissions denied, tapping the location row starts Dexter's own activity,
        // which must ask for both permissions.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        StoreSelectorActivity selector = selector();
        waitUntil(() -> texts(selector.getWindow().getDecorView()).contains("Select your location"));
        LoginJobTest.tap(selector.getWindow().getDecorView(), "Select your location");
        DexterActivity dexter = follow(selector, DexterActivity.class);
        assertTrue(shadowOf(dexter).getLastRequestedPermission().requestedPermissions.length == 2);
        // The permission result is delivered by calling onRequestPermissionsResult directly,
        // refusing both permissions; the app then shows its own toast, which the wait checks word
        // for word.
        dexter.onRequestPermissionsResult(42,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitUntil(() -> "Location is required to fetch the nearest stores".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theStoresOfACityFromTheLocalities() throws Exception {
        signIn("9000050004", "Kabir Shah");
        StoreSelectorActivity selector = selector();
        // LocationFragment has no caller in the app; it is hosted where its title logic expects it.
        selector.showFragment(new LocationFragment(), null);
        // The city list loads into LocationFragment. Tapping Pune swaps in StoreSelectionFragment
        // with stores of that city only, so Indiranagar must be absent.
        waitUntil(() -> shown(selector) instanceof LocationFragment
                && texts(selector.getWindow().getDecorView()).contains("Bengaluru"));
        System.out.println("Cities | " + texts(selector.getWindow().getDecorView()));
        LoginJobTest.tap(selector.getWindow().getDecorView(), "Pune");
        waitUntil(() -> shown(selector) instanceof StoreSelectionFragment
                && texts(selector.getWindow().getDecorView()).contains("Seldenix Cafe Baner"));
        String list = texts(selector.getWindow().getDecorView());
        System.out.println("Stores of Pune | " + list);
        assertTrue(list.contains("Seldenix Pizza Koregaon Park"));
        assertTrue(!list.contains("Indiranagar"));
    }

    @Test
    public void theStoreTabsEachListTheStores() throws Exception {
        signIn("9000050005", "Nina Roy");
        StoreViewPagerActivity tabs = Robolectric.buildActivity(StoreViewPagerActivity.class).setup().get();
        // The tab layout must hold four tabs, and the wait confirms that a store name appears once
        // the pager's list has loaded.
        assertEquals(4, ((TabLayout) tabs.findViewById(R.id.store_sliding_tabs)).getTabCount());
        waitUntil(() -> texts(tabs.getWindow().getDecorView()).contains("Seldenix Pizza Koregaon Park"));
    }

    /**
     * Launches the splash from the launcher intent; for a signed-in user it starts the selector,
     * which follow returns.
     */
    private static StoreSelectorActivity selector() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        return follow(splash, StoreSelectorActivity.class);
    }

    /**
     * address_frame holds whichever selector fragment is current, so this returns the fragment
     * being shown, or null if the frame is empty.
     */
    private static android.support.v4.app.Fragment shown(StoreSelectorActivity selector) {
        return selector.getSupportFragmentManager().findFragmentById(R.id.address_frame);
    }
}
