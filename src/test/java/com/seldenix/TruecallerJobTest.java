package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.seldenix.activity.OnBoardActivity;
import com.seldenix.activity.StoreSelectorActivity;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TrueSDK;

import org.junit.After;
import org.junit.Test;

/** Job 4: log in with Truecaller through the stand-in, or fall back to the phone number. */
public class TruecallerJobTest extends AppTest {

    @After
    public void noProfile() {
        TrueSDK.setProfileForTest(null);
    }

    @Test
    public void aSharedProfileIsVerifiedByTheServerAndOpensTheStoreSelector() throws Exception {
        RetrofitClient.createApi().getSignUpApi("9000040001", "5503", "", "", "", "Tara Singh").execute();
        TrueProfile profile = new TrueProfile();
        profile.firstName = "Tara";
        profile.phoneNumber = "+919000040001";
        profile.payload = "payload-40001";
        profile.signature = "signature-40001";
        TrueSDK.setProfileForTest(profile);

        OnBoardActivity onBoard = LoginJobTest.onBoard();
        View trueCaller = onBoard.findViewById(R.id.truecaller_login_ll);
        assertEquals(View.VISIBLE, trueCaller.getVisibility());
        trueCaller.performClick();
        waitUntil(() -> shadowOf(onBoard).peekNextStartedActivity() != null);
        follow(onBoard, StoreSelectorActivity.class);
        AppPreferences session = new AppPreferences(app());
        assertTrue(session.isLoggedIn());
        assertTrue(session.getPhone().endsWith("9000040001"));
        assertEquals("Tara Singh", session.getContact().getName());
    }

    @Test
    public void withoutAProfileOnlyThePhoneNumberLoginIsOffered() throws Exception {
        OnBoardActivity onBoard = LoginJobTest.onBoard();
        assertEquals(View.GONE, onBoard.findViewById(R.id.truecaller_login_ll).getVisibility());
        assertEquals(View.GONE, onBoard.findViewById(R.id.or_txt).getVisibility());
        LoginJobTest.requestOtp(onBoard, "9000040002");
    }
}
