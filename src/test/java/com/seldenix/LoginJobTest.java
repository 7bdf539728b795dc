/*
 * Drives the phone-and-OTP login from the launcher through the splash and onboarding screens,
 * reading each sent code back from ShopServer instead of from a device. The tests cover a
 * successful login, refused input, the resend countdown with the voice OTP, and an SMS auto-fill
 * for a number with no name that leads to the profile sheet. The static helpers onBoard,
 * requestOtp, current and type set up and move through the login fragments, and tap with find
 * locates a view by its visible text. All of them are package-visible, so other tests in the
 * package can call them.
 */
package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.seldenix.activity.OnBoardActivity;
import com.seldenix.activity.SplashActivity;
import com.seldenix.activity.StoreSelectorActivity;
import com.seldenix.backend.ShopServer;
import com.seldenix.base.AppController;
import com.seldenix.fragment.CompleteProfileFragment;
import com.seldenix.fragment.OtpFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.retrofit.RetrofitClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 2: log in with a phone number and OTP, from the launcher. */
public class LoginJobTest extends AppTest {

    /**
     * Runs before each test. The resend test waits for this counter to reach 2, which only holds
     * if it starts from zero here.
     */
    @Before
    public void freshCounter() {
        // The app keeps its resend counter in a static field, which outlives one test here.
        AppController.activeActivityCount = 0;
    }

    @Test
    public void phoneAndOtpLogInAndOpenTheStoreSelector() throws Exception {
        String phone = "9000020001";
        // Registers the number with a name on the server first, so verifying the OTP goes straight
        // to the store selector. The SMS test's number is never registered, and it gets the name
        // sheet instead.
        RetrofitClient.createApi().getSignUpApi(phone, "5503", "", "", "", "Neha Joshi").execute();
        OnBoardActivity onBoard = onBoard();
        OtpFragment otp = requestOtp(onBoard, phone);
        type(onBoard, R.id.otp_edt, ShopServer.lastOtp(phone));
        onBoard.findViewById(R.id.otp_verify_txt).performClick();
        // Verification answers asynchronously. peekNextStartedActivity only looks at the next
        // started activity without taking it, so follow below still finds it.
        waitUntil(() -> shadowOf(onBoard).peekNextStartedActivity() != null);
        follow(onBoard, StoreSelectorActivity.class);
        AppPreferences session = new AppPreferences(app());
        assertTrue(session.isLoggedIn());
        assertEquals(phone, session.getPhone());
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyNumberEmptyOtpAndWrongOtpAreRefused() throws Exception {
        OnBoardActivity onBoard = onBoard();
        // With the number field still empty, the login tap must toast and stay on LoginFragment.
        onBoard.findViewById(R.id.login_txt).performClick();
        assertEquals("Enter mobile number", ShadowToast.getTextOfLatestToast());

        String phone = "9000020002";
        requestOtp(onBoard, phone);
        onBoard.findViewById(R.id.otp_verify_txt).performClick();
        assertEquals("Please enter otp .. ", ShadowToast.getTextOfLatestToast());

        String right = ShopServer.lastOtp(phone);
        // Picks a code sure to differ from the real one: 000000, or 111111 when the real code
        // happens to be 000000.
        type(onBoard, R.id.otp_edt, right.equals("000000") ? "111111" : "000000");
        onBoard.findViewById(R.id.otp_verify_txt).performClick();
        waitUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new AppPreferences(app()).isLoggedIn());
    }

    @Test
    public void resendWaitsForTheCountdownThenTheVoiceOtpIsOffered() throws Exception {
        String phone = "9000020003";
        OnBoardActivity onBoard = onBoard();
        OtpFragment otp = requestOtp(onBoard, phone);
        // The voice OTP and OR wait for the countdown; Truecaller waits for a usable SDK.
        for (int id : new int[]{R.id.voice_otp_btn, R.id.or_txt, R.id.truecaller_login_ll}) {
            // Before the countdown ends, all three controls are hidden.
            assertEquals(View.GONE, otp.getView().findViewById(id).getVisibility());
        }
        String first = ShopServer.lastOtp(phone);
        View resend = onBoard.findViewById(R.id.otp_resend_txt);
        resend.performClick();
        // A resend inside the countdown is ignored, so the server still holds the first code.
        assertEquals(first, ShopServer.lastOtp(phone));

        // Advancing the main looper 31 seconds ends the countdown. This relies on the countdown
        // being 30 seconds or less.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        resend.performClick();
        // The resend request runs asynchronously. The static counter reaching 2 is taken as the
        // sign that it has finished.
        waitUntil(() -> AppController.activeActivityCount == 2);
        assertNotEquals(first, ShopServer.lastOtp(phone));
        assertEquals("OTP sent to " + phone, ShadowToast.getTextOfLatestToast());

        View voice = onBoard.findViewById(R.id.voice_otp_btn);
        // The resend starts a new countdown, and the voice OTP button appears only after that
        // countdown also ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, voice.getVisibility());
        voice.performClick();
        waitUntil(() -> "You will get a call with your OTP shortly".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void smsOtpWithoutANameAsksForTheNameThenOpensTheStoreSelector() throws Exception {
        String phone = "9000020004";
        OnBoardActivity onBoard = onBoard();
        requestOtp(onBoard, phone);
        // Builds the broadcast the SMS Retriever API delivers, with a success status and a message
        // that carries the current code. The app then reads and verifies the code without anything
        // being typed.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your otp code is : " + ShopServer.lastOtp(phone) + " FA+9qCX9VSu");
        // sendBroadcast with a permission reaches only receivers that hold it.
        app().sendBroadcast(sms, "com.google.android.gms.auth.api.phone.permission.SEND");
        // This number has no name on the server, so verification shows the profile sheet tagged
        // shPrd and does not log in yet.
        waitUntil(() -> onBoard.getSupportFragmentManager().findFragmentByTag("shPrd") != null);
        assertFalse(new AppPreferences(app()).isLoggedIn());

        CompleteProfileFragment sheet = (CompleteProfileFragment) onBoard.getSupportFragmentManager().findFragmentByTag("shPrd");
        View sheetView = sheet.getDialog().getWindow().getDecorView();
        // The first submit happens with the name still empty. Only the second, after a name is
        // set, is expected to log in.
        sheetView.findViewById(R.id.submit_btn).performClick();
        ((TextView) sheetView.findViewById(R.id.name_edt)).setText("Kavya Iyer");
        sheetView.findViewById(R.id.submit_btn).performClick();
        waitUntil(() -> new AppPreferences(app()).isLoggedIn());
        // Five seconds of idle main-looper time let any delayed navigation after login run before
        // the next activity is followed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        follow(onBoard, StoreSelectorActivity.class);
        assertTrue(onBoard.isFinishing());
    }

    /** The launcher on a first run: the splash, then the onboarding screen with LoginFragment. */
    static OnBoardActivity onBoard() throws Exception {
        StoreJobTest.images();
        // Uses the package's launcher intent, so SplashActivity starts as it does from the
        // device's launcher.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash moves on from the main looper, so idling it three seconds lets
        // OnBoardActivity start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        OnBoardActivity onBoard = follow(splash, OnBoardActivity.class);
        waitUntil(() -> true);
        // Drops what the app started on the way (the phone-number hint picker), so that the next
        // started activity is the one the job leads to.
        while (shadowOf(onBoard).getNextStartedActivity() != null) {
        }
        return onBoard;
    }

    /** Types the number on LoginFragment and waits for the OTP screen. */
    static OtpFragment requestOtp(OnBoardActivity onBoard, String phone) throws Exception {
        type(onBoard, R.id.login_edt, phone);
        onBoard.findViewById(R.id.login_txt).performClick();
        // Waits for both the OTP fragment and its otp_edt field, so a caller can type the code
        // right after this returns.
        waitUntil(() -> current(onBoard) instanceof OtpFragment && onBoard.findViewById(R.id.otp_edt) != null);
        assertEquals("OTP sent to " + phone, ShadowToast.getTextOfLatestToast());
        return (OtpFragment) current(onBoard);
    }

    static Fragment current(OnBoardActivity onBoard) {
        // food_container holds whichever login fragment is current.
        return onBoard.getSupportFragmentManager().findFragmentById(R.id.food_container);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the nearest clickable view around the first visible text that contains the given text. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            // The failure message lists the visible texts under root, to show what was on screen
            // instead.
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        // Climbs parents until one has a click listener, so a tap on a label reaches the row or
        // button that owns it.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View view, String text) {
        // An INVISIBLE or GONE view prunes its whole subtree, so hidden text is never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches by substring, so "Pay" also matches "Pay now". Children are searched depth-first
        // in order, and the first match wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
