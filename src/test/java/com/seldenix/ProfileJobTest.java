/*
 * Exercises the profile drawer and its edit screen under Robolectric, using AddressJobTest's
 * helpers to sign in at a store and open UpdateProfileActivity from the drawer. Fields are set and
 * dates picked through the real dialog, then saved; checks read the profile back from the server
 * through profile(), so they cover what was stored rather than only the screen. The first test
 * also saves a name-only change, recreates the screen with an open date picker and logs out. The
 * second saves an empty name and checks the old one remains.
 */
package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.OnBoardActivity;
import com.seldenix.activity.UpdateProfileActivity;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.UserProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 17: the profile in the home drawer, editing it, and logging out. */
public class ProfileJobTest extends AppTest {

    @Test
    public void viewEditAndLogOut() throws Exception {
        HomeActivity home = AddressJobTest.atStore("9000300101", "Profile Tester", "5504");
        UpdateProfileActivity edit = AddressJobTest.openFromProfile(home, R.id.info_ll, UpdateProfileActivity.class);
        // Joins the drawer's name, phone and business texts so one assertion message shows all
        // three when it fails.
        String drawer = text(home, R.id.name_txt) + " | " + text(home, R.id.phn_txt) + " | " + text(home, R.id.business_name_txt);
        System.out.println("Screen: profile drawer | " + drawer);
        assertTrue(drawer, drawer.contains("Profile Tester") && drawer.contains("+91-9000300101") && drawer.contains("Seldenix Pizza Koregaon Park"));

        ((EditText) edit.findViewById(R.id.edit_txt_name)).setText("Priya Sharma");
        ((EditText) edit.findViewById(R.id.edit_txt_email)).setText("priya@example.in");
        edit.findViewById(R.id.female_rd).performClick();
        // DatePickerDialog months count from zero, so month 4 with day 17 is written to the field
        // as "17-5-1990".
        pickDate(edit, R.id.edit_txt_dob, 1990, 4, 17);
        pickDate(edit, R.id.edit_txt_anni, 2015, 11, 2);
        assertEquals("17-5-1990", ((EditText) edit.findViewById(R.id.edit_txt_dob)).getText().toString());
        edit.findViewById(R.id.btn_save).performClick();
        AppPreferences s = AddressJobTest.signedIn();
        // Each poll fetches the profile afresh from the server until the saved name shows up
        // there.
        waitUntil(() -> profile(s).getName().equals("Priya Sharma"));
        UserProfile p = profile(s);
        assertEquals("priya@example.in", p.getEmail());
        assertEquals("female", p.getGender());
        assertTrue(p.getDob(), p.getDob().contains("1990"));
        assertTrue(p.getAnniversary(), p.getAnniversary().contains("2015"));

        // Saving again with only the name changed keeps the stored dates.
        UpdateProfileActivity again = AddressJobTest.openFromProfile(home, R.id.info_ll, UpdateProfileActivity.class);
        ((EditText) again.findViewById(R.id.edit_txt_name)).setText("Priya S");
        again.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> profile(s).getName().equals("Priya S"));
        // The dates were not touched in this edit, so they must still hold the years saved
        // earlier.
        assertTrue(profile(s).getDob().contains("1990") && profile(s).getAnniversary().contains("2015"));

        // A date picker that the system recreates (a rotation) has lost its listener, so it closes.
        ActivityController<UpdateProfileActivity> turned = Robolectric.buildActivity(UpdateProfileActivity.class, again.getIntent()).setup();
        turned.get().findViewById(R.id.edit_txt_dob).performClick();
        // Idling the main looper lets the date picker be added before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation no fragment carries the "Date Picker" tag, showing the picker was
        // closed rather than restored.
        assertNull(turned.get().getFragmentManager().findFragmentByTag("Date Picker"));

        home.findViewById(R.id.logout_txt).performClick();
        follow(home, OnBoardActivity.class);
        // A fresh AppPreferences reads the stored state, so this confirms logout cleared the
        // session and not just the screen.
        assertFalse(new AppPreferences(app()).isLoggedIn());
    }

    @Test
    public void anEmptyNameIsRefusedByTheServer() throws Exception {
        HomeActivity home = AddressJobTest.atStore("9000300102", "Name Tester", "5504");
        UpdateProfileActivity edit = AddressJobTest.openFromProfile(home, R.id.info_ll, UpdateProfileActivity.class);
        ((EditText) edit.findViewById(R.id.edit_txt_name)).setText("");
        edit.findViewById(R.id.btn_save).performClick();
        AppPreferences s = AddressJobTest.signedIn();
        // The server's refusal comes back; the name it holds stays.
        long end = System.currentTimeMillis() + 1000;
        // The refusal gives the screen nothing to wait on, so the test lets one second pass before
        // reading the server.
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals("Name Tester", profile(s).getName());
    }

    private static void pickDate(UpdateProfileActivity edit, int field, int year, int month, int day) throws Exception {
        edit.findViewById(field).performClick();
        // Waits until the latest dialog is a showing date picker, so it is not mistaken for an
        // earlier one.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        // Pressing the positive button delivers the set date to the screen, which writes it into
        // the field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !dialog.isShowing());
    }

    private static String text(HomeActivity home, int id) {
        return ((android.widget.TextView) home.findViewById(id)).getText().toString();
    }

    private static UserProfile profile(AppPreferences s) throws Exception {
        // Fetches the profile synchronously and takes the first contact in the response body as
        // the user's profile.
        return com.seldenix.helper.ContactExtractor.extractFirstContact(RetrofitClient.createApi().getUserProfileApi("5503",
                s.getContact().getContactId(), s.getContact().getContactMappingId(), s.getContact().getToken()).execute().body());
    }
}
