/*
 * Signs up through the onboarding activity's fragments: the sign-up form, a date picker for the
 * date of birth, then the OTP screen opened with from=signup. The first test also resends the code
 * after its countdown, reads each code from ShopServer, and after verification checks the saved
 * contact and the move to the store selector. The second test registers a number through signIn,
 * clears the session, and checks that signing up with that number again is refused while the form
 * stays on screen.
 */
package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.seldenix.activity.OnBoardActivity;
import com.seldenix.activity.StoreSelectorActivity;
import com.seldenix.backend.ShopServer;
import com.seldenix.base.AppController;
import com.seldenix.fragment.OtpFragment;
import com.seldenix.fragment.SignUpFragment;
import com.seldenix.helper.AppPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 3: sign up with the date picker, then the OTP screen with from=signup. */
public class SignUpJobTest extends AppTest {

    @Test
    public void signUpWithADateOfBirthThenOtpLogsIn() throws Exception {
        // activeActivityCount is a static field, so it keeps whatever value earlier tests in the
        // same process left; it is reset to 0 before this flow starts.
        AppController.activeActivityCount = 0;
        String phone = "9000030001";
        OnBoardActivity onBoard = LoginJobTest.onBoard();
        onBoard.findViewById(R.id.signup_txt).performClick();
        waitUntil(() -> LoginJobTest.current(onBoard) instanceof SignUpFragment && onBoard.findViewById(R.id.dob_edt) != null);

        LoginJobTest.type(onBoard, R.id.mobile_edt, phone);
        LoginJobTest.type(onBoard, R.id.name_edt, "Arjun Mehta");
        LoginJobTest.type(onBoard, R.id.email_edt, "arjun@example.com");
        onBoard.findViewById(R.id.dob_edt).performClick();
        // The date picker goes through the framework fragment manager, not the support one, so its
        // pending transaction is run before ShadowDialog is asked for the latest dialog.
        onBoard.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens at 1980. updateDate takes a zero-based month, so (2000, 0, 5) is 5
        // January 2000, shown as day-month-year with no padding: "5-1-2000".
        assertEquals(1980, picker.getDatePicker().getYear());
        picker.updateDate(2000, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5-1-2000", ((TextView) onBoard.findViewById(R.id.dob_edt)).getText().toString());

        onBoard.findViewById(R.id.signup_txt).performClick();
        waitUntil(() -> LoginJobTest.current(onBoard) instanceof OtpFragment && onBoard.findViewById(R.id.otp_edt) != null);
        assertEquals("signup", LoginJobTest.current(onBoard).getArguments().getString("from"));
        assertEquals("OTP sent to " + phone, ShadowToast.getTextOfLatestToast());

        // Resend after the countdown goes through sign-up again.
        String first = ShopServer.lastOtp(phone);
        // Idling 31 seconds of looper time moves past the resend countdown without real waiting,
        // so the resend control is active when tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        onBoard.findViewById(R.id.otp_resend_txt).performClick();
        // The first code was captured before the resend, so this wait ends only once the server
        // holds a different code for the number.
        waitUntil(() -> !first.equals(ShopServer.lastOtp(phone)));

        LoginJobTest.type(onBoard, R.id.otp_edt, ShopServer.lastOtp(phone));
        onBoard.findViewById(R.id.otp_verify_txt).performClick();
        waitUntil(() -> shadowOf(onBoard).peekNextStartedActivity() != null);
        follow(onBoard, StoreSelectorActivity.class);
        AppPreferences session = new AppPreferences(app());
        assertEquals("Arjun Mehta", session.getContact().getName());
        // The stored date of birth is checked only for being non-empty.
        assertNotEquals("", session.getContact().getDob());
        System.out.println("Signed up: " + session.getContact().getName() + ", dob " + session.getContact().getDob());
    }

    @Test
    public void aRegisteredNumberCannotSignUpAgain() throws Exception {
        // signIn registers the number on the server; clearing the local session logs out while the
        // account stays, so the sign-up form meets a number that is already registered.
        signIn("9000030002", "Old User");
        new AppPreferences(app()).clearSession();
        OnBoardActivity onBoard = LoginJobTest.onBoard();
        onBoard.findViewById(R.id.signup_txt).performClick();
        waitUntil(() -> LoginJobTest.current(onBoard) instanceof SignUpFragment && onBoard.findViewById(R.id.mobile_edt) != null);
        LoginJobTest.type(onBoard, R.id.mobile_edt, "9000030002");
        LoginJobTest.type(onBoard, R.id.name_edt, "Someone Else");
        onBoard.findViewById(R.id.signup_txt).performClick();
        waitUntil(() -> "This mobile number is already registered. Please log in".equals(ShadowToast.getTextOfLatestToast()));
        // Comparing the exact class shows the flow stayed on the sign-up form rather than moving
        // on to OTP.
        assertEquals(SignUpFragment.class, LoginJobTest.current(onBoard).getClass());
    }
}
