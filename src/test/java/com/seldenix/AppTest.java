package com.seldenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.backend.ShopRunner;
import com.seldenix.backend.ShopServer;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.ContactExtractor;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.helper.retrofit.UenApiInterface;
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

import java.util.concurrent.Callable;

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

    protected static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
