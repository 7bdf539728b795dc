/*
 * Builds SplashActivity as the launcher or a link would, then follows where it leads. After a
 * 3-second idle, a new user reaches onboarding. A signed-in user goes to the store selector, or
 * straight to home with the store set in the session once a default store is saved. Store-locator
 * links pass through the store selector, which either starts home with the path's locality and
 * business or shows that locality's stores. launch installs the image loader and then builds the
 * right intent for either case.
 */
package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.OnBoardActivity;
import com.seldenix.activity.SplashActivity;
import com.seldenix.activity.StoreSelectorActivity;
import com.seldenix.fragment.StoreSelectionFragment;
import com.seldenix.model.LocationModel;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: the launcher activity routes a first run, a logged-in user and a deep link. */
public class StartTest extends AppTest {

    @Test
    public void firstRunShowsTheSplashThenTheOnboardingScreen() throws Exception {
        // The manifest's launcher entry must be SplashActivity; the activity is then built from
        // that same intent.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        System.out.println("Screen: SplashActivity | " + texts(splash.getWindow().getDecorView()));
        // Three seconds of looper time are idled so that any delayed start of the next screen runs
        // before the test follows it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        OnBoardActivity onBoard = follow(splash, OnBoardActivity.class);
        System.out.println("Screen: OnBoardActivity | " + texts(onBoard.getWindow().getDecorView()));
        assertTrue(texts(onBoard.getWindow().getDecorView()).contains("Continue"));
    }

    @Test
    public void loggedInUserGoesToTheStoreSelectorThenWithADefaultStoreHome() throws Exception {
        signIn("9000010001", "Asha Rao");
        SplashActivity splash = launch(null);
        StoreSelectorActivity selector = follow(splash, StoreSelectorActivity.class);
        assertTrue(splash.isFinishing());
        waitUntil(() -> texts(selector.getWindow().getDecorView()).contains("Outlets"));
        System.out.println("Screen: StoreSelectorActivity | " + texts(selector.getWindow().getDecorView()));

        // Saving a LocationModel with isDefault "1" makes the next launch skip the selector:
        // splash starts home directly, and the session's business becomes 5505.
        LocationModel store = new LocationModel();
        store.setId("5505");
        store.setName("Seldenix Cafe Baner");
        store.setIsDefault("1");
        store.save();
        SplashActivity again = launch(null);
        Intent home = shadowOf(again).getNextStartedActivity();
        System.out.println("Splash with default store -> " + home.getComponent().getShortClassName());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("5505", new com.seldenix.helper.AppPreferences(app()).getBusiness().getId());
    }

    @Test
    public void storeLocatorDeepLinksOpenTheStoreOrTheLocalityStores() throws Exception {
        signIn("9000010002", "Ravi Kumar");
        // store-locator/<locality>/<business>: the store selector hands the link on to home.
        SplashActivity splash = launch("https://www.backend.example/store-locator/baner/seldenix-cafe");
        StoreSelectorActivity selector = follow(splash, StoreSelectorActivity.class);
        // The selector starts home at once, with the link's two path segments passed as the extras
        // locality and business_uri.
        Intent home = shadowOf(selector).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("seldenix-cafe", home.getStringExtra("business_uri"));
        assertEquals("baner", home.getStringExtra("locality"));

        // store-locator/<locality>: the stores list of that locality.
        SplashActivity splash2 = launch("https://www.backend.example/store-locator/baner");
        StoreSelectorActivity selector2 = follow(splash2, StoreSelectorActivity.class);
        // For a locality-only link, address_frame must hold StoreSelectionFragment. The wait also
        // requires a store name, so the list has loaded before it is read.
        waitUntil(() -> selector2.getSupportFragmentManager().findFragmentById(R.id.address_frame)
                instanceof StoreSelectionFragment
                && texts(selector2.getWindow().getDecorView()).contains("Seldenix Cafe Baner"));
        System.out.println("Deep link store-locator/baner | " + texts(selector2.getWindow().getDecorView()));
        String listed = texts(selector2.getWindow().getDecorView());
        // Stores of other places must be absent, which shows the list is limited to the locality;
        // the full text is the failure message.
        assertTrue(listed, !listed.contains("Seldenix Pizza") && !listed.contains("Koramangala"));
    }

    private SplashActivity launch(String link) {
        // The image loader singleton is installed before every launch; images() ignores the case
        // where it is already set.
        StoreJobTest.images();
        // With no link, the launcher's intent is used; with one, an ACTION_VIEW intent carrying
        // the parsed link is aimed explicitly at SplashActivity.
        Intent intent = link == null
                ? app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app(), SplashActivity.class);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }
}
