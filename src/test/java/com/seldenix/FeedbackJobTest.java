/*
 * Exercises the feedback screen. One test fills the form, reached through the drawer, and follows
 * the thank-you dialog to the store listing. The other submits with a session token the server
 * refuses and checks that the server's message is shown as a toast.
 */
package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.seldenix.activity.FeedbackActivity;
import com.seldenix.activity.HomeActivity;
import com.seldenix.helper.AppPreferences;
import com.seldenix.model.UserProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 22: app feedback, opened from the home screen's drawer.
 */
public class FeedbackJobTest extends AppTest {

    @Test
    public void feedbackWithARatingTopicsAndANoteEndsInTheThankYouDialog() throws Exception {
        // A fresh phone number keeps this session apart from the other tests' sessions.
        HomeActivity home = openHome(signIn("9000400005", "Esha"), "5504");
        FeedbackActivity screen = AddressJobTest.openFromProfile(home, R.id.drawer_feedback_txt, FeedbackActivity.class);
        System.out.println("Screen: FeedbackActivity | " + texts(screen.getWindow().getDecorView()));

        // An empty form is refused with a toast and opens no dialog.
        screen.findViewById(R.id.submit_btn).performClick();
        assertEquals("Please select 1 or more options to submit feedback", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((ViewGroup) screen.findViewById(R.id.smile_rating)).getChildAt(4).performClick();
        ((CheckBox) screen.findViewById(R.id.menu_chk)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.payment_chk)).setChecked(true);
        ((EditText) screen.findViewById(R.id.desc_edt)).setText("More veg pizzas");
        // The fifth face, two topics and a note make a complete form; the thank-you MaterialDialog
        // appears only after the server answers, so the test polls for it.
        screen.findViewById(R.id.submit_btn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog thanks = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Thank you for your feedback", ((TextView) thanks.getCustomView().findViewById(R.id.dia_msg)).getText().toString());
        assertEquals("Later", thanks.getActionButton(DialogAction.NEGATIVE).getText().toString());

        // The positive button opens the app's market listing and clears the form: the note is
        // empty and the menu box is unchecked.
        thanks.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=" + app().getPackageName(), store.getData().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.desc_edt)).getText().toString());
        assertFalse(((CheckBox) screen.findViewById(R.id.menu_chk)).isChecked());
    }

    @Test
    public void anEndedSessionIsToldByTheServersMessage() throws Exception {
        // The token is replaced and saved before the screen is built, so its submit goes out with
        // a token the server rejects.
        AppPreferences session = signIn("9000400006", "Farah");
        chooseStore(session, "5504");
        UserProfile contact = session.getContact();
        contact.setToken("ended");
        session.saveContact(contact);
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.offer_chk)).setChecked(true);
        screen.findViewById(R.id.submit_btn).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast repeats the server's own message for the refused token.
        assertEquals("Invalid Token", ShadowToast.getTextOfLatestToast());
        // Only the progress dialog was shown, and it is gone.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        // The latest dialog is the progress dialog, which must have been dismissed after the
        // failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
