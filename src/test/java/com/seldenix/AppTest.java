package com.seldenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.SplashActivity;
import com.seldenix.backend.ShopRunner;
import com.seldenix.backend.ShopServer;
import com.seldenix.base.AppConstants;
import com.seldenix.database.CartDao;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.ContactExtractor;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.helper.retrofit.UenApiInterface;
import com.seldenix.model.LocationModel;
import com.seldenix.model.UserProfile;
import com.seldenix.response.DeliveryAddressResponse;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Runs the app under Robolectric against the backend replacement of stubs/backend, started once
 * on a free loopback port by ShopRunner.
 */
@RunWith(ShopRunner.class)
public abstract class AppTest {

    protected static final ShopServer SERVER = ShopRunner.SERVER;

    /** The manifest's Picasso provider, which hands Picasso its context as on a device. */
    @Before
    public void startProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.seldenix.com.squareup.picasso");
    }

    /**
     * A text toast as the app's target SDK (28) gets it on a device: with its default view, which
     * AppUtil.showToast styles before showing it (Robolectric's own toast has none).
     */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            LinearLayout view = new LinearLayout(context);
            TextView message = new TextView(context);
            message.setId(android.R.id.message);
            message.setText(text);
            view.addView(message);
            toast.setView(view);
            return toast;
        }
    }

    /** Runs the main looper until the condition holds (network answers come back on it). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Starts the activity that the app itself started from the given one. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next);
        return controller.setup().get();
    }

    /** The visible texts of a view tree, in order, for asserting what a screen shows. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Signs a user up and in through the app's own API calls and saves the session as OtpFragment
     * does, for jobs that start behind the login. Each test gets its own number.
     */
    protected static AppPreferences signIn(String phone, String name) throws Exception {
        UenApiInterface api = RetrofitClient.createApi();
        api.getSignUpApi(phone, "5503", "", "", "", name).execute();
        DeliveryAddressResponse resp = api.getValidateOtpApi(phone, "5503", ShopServer.lastOtp(phone)).execute().body();
        AppPreferences session = new AppPreferences(app());
        session.saveContact(ContactExtractor.extractContact(resp));
        session.saveAddress(resp.getLastDeliveryAddress());
        session.setPhone(phone);
        session.setFirstTime(false);
        session.setLoggedIn(true);
        return session;
    }

    /** Chooses the store as the store list does: the device's default store, saved for the session. */
    protected static UenApiInterface chooseStore(AppPreferences session, String storeId) throws Exception {
        UenApiInterface api = RetrofitClient.createApi();
        for (LocationModel store : api.getAllStoresApi("5503").execute().body().getStores()) {
            if (store.getId().equals(storeId)) {
                CartDao.resetOtherItems(store);
                store.setIsDefault("1");
                store.save();
                session.saveBusiness(store);
                CartDao.touchItem(store);
            }
        }
        return api;
    }

    /**
     * Chooses the store, then starts from the launcher: splash, then home, whose window gets the
     * focus that a device gives the screen on top.
     */
    protected static HomeActivity openHome(AppPreferences session, String storeId) throws Exception {
        chooseStore(session, storeId);
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null || !HomeActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected HomeActivity to start, got " + next);
        }
        return Robolectric.buildActivity(HomeActivity.class, next).setup().windowFocusChanged(true).get();
    }

    /** The view of the given id in the home card that shows the text, scrolled to as a user does. */
    protected static View inFeed(HomeActivity home, String cardText, int id) throws Exception {
        RecyclerView list = home.findViewById(R.id.home_recycler_v2);
        View[] found = new View[1];
        waitUntil(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null && texts(holder.itemView).contains(cardText)) {
                    found[0] = holder.itemView.findViewById(id);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The window of the sheet or dialog fragment that the activity opened last. */
    protected static View shownSheet(FragmentActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        return ((DialogFragment) shown.get(shown.size() - 1)).getDialog().getWindow().getDecorView();
    }

    /** The view with the given id nearest to the given text, as a user sees it. */
    protected static View near(View view, int id, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            for (View p = view; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.findViewById(id) != null) {
                    return p.findViewById(id);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = near(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Chooses the store and places a delivery order as the cart and the payment page do: an
     * address, the cart priced on the server and the address checked, then the payment page.
     */
    protected static String placeOrder(AppPreferences s, String storeId) throws Exception {
        UenApiInterface api = chooseStore(s, storeId);
        UserProfile c = s.getContact();
        api.getAddAddressApi(c.getContactId(), storeId, c.getContactMappingId(), "Flat 7", "Near the gate", "Koregaon Park", "Pune",
                "", "411001", c.getPhone(), "o@t.in", "Home", "18.5362", "73.8940", "", c.getToken()).execute();
        String addressId = api.getAddressApi(storeId, c.getContactMappingId(), c.getToken()).execute().body().getRows().get(0).getDeliveryAddressId();
        String orderId = api.getCartApi(storeId, c.getToken(), c.getContactMappingId(), "add", "",
                "[{\"itemId\":\"1101\",\"qty\":\"5\",\"parentItemId\":\"\",\"subItems\":[]}]", "", "1", "1")
                .execute().body().getRows().getOrderDetails().get(0).getOrderId();
        if (api.getVerifyAddressApi(orderId, addressId, c.getPhone(), storeId, c.getToken()).execute().body().getStatus() != 1) {
            throw new AssertionError("address refused");
        }
        String page = new OkHttpClient().newCall(new Request.Builder().url(AppConstants.baseUrl + "pay/initiate/native?userId=" + c.getContactMappingId()
                + "&businessId=" + storeId + "&token=" + c.getToken() + "&mode=native&contactMappingId=" + c.getContactMappingId()
                + "&orderId=" + orderId + "&deliveryAddressId=" + addressId + "&comments=&orderType=1").build()).execute().body().string();
        if (!page.contains("pay/success?orderId=" + orderId)) {
            throw new AssertionError(page);
        }
        return orderId;
    }

    protected static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
