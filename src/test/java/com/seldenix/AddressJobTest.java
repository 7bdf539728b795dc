/*
 * Robolectric tests that drive the address screens as a user would. Each test signs in with its
 * own phone number through atStore, opens screens by clicking views, and picks up the started
 * activity with follow. It waits on asynchronous loads with waitUntil, then checks both the screen
 * and the server's stored addresses through a direct RetrofitClient call. The sign-in, app,
 * openHome, follow, waitUntil and texts helpers come from AppTest.
 */
package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldenix.activity.AddAddressActivity;
import com.seldenix.activity.AddressActivity;
import com.seldenix.activity.HomeActivity;
import com.seldenix.base.AppConstants;
import com.seldenix.fragment.AddAddressFragment2;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.NavigationHelper;
import com.seldenix.helper.retrofit.RetrofitClient;
import com.seldenix.model.DeliveryAddress;
import com.google.android.gms.location.places.ui.PlacePicker;

import org.junit.Test;

import java.time.Duration;

/** Job 16: the saved addresses, adding one on the map form, editing one, selecting one for delivery. */
public class AddressJobTest extends AppTest {

    @Test
    public void addAnAddressFromTheProfileThenSelectItForDelivery() throws Exception {
        // Each test uses a fresh phone number, so the "No Addresses Found!" wait below holds.
        HomeActivity home = atStore("9000300001", "Address Tester", "5504");
        AddressActivity saved = openFromProfile(home, R.id.address_ll, AddressActivity.class);
        // Waits for the empty list to finish loading before tapping add.
        waitUntil(() -> texts(saved.findViewById(R.id.address_frame)).contains("No Addresses Found!"));
        saved.findViewById(R.id.add_me_txt).performClick();
        AddAddressFragment2 form = form(saved);
        // The device's last fix is the current location; the map and the lookup follow it.
        waitUntil(() -> text(form, R.id.loc_address).equals("Getting location..."));
        fill(form, "B-12 Lane 5", "Near the park", "Koregaon Park", "a@b.in");
        form.getView().findViewById(R.id.home).performClick();
        form.getView().findViewById(R.id.save_address_txt).performClick();
        // Back on the list, reloaded from the server.
        waitUntil(() -> texts(saved.findViewById(R.id.address_frame)).contains("B-12 Lane 5"));
        System.out.println("Screen: saved addresses | " + texts(saved.findViewById(R.id.address_frame)));

        // Reopens the address list through the selector entry point. Choosing a row ends it with a
        // result, which is read from the shadow.
        NavigationHelper.openAddressSelector(home, true);
        AddressActivity select = follow(home, AddressActivity.class);
        waitUntil(() -> addressRows(select) == 1);
        View row = ((RecyclerView) select.findViewById(R.id.address_recycler)).getChildAt(0);
        row.findViewById(R.id.select_button).performClick();
        // The selector reports AppConstants.requestCode as its result code, not RESULT_OK.
        assertEquals(AppConstants.requestCode, shadowOf(select).getResultCode());
        DeliveryAddress chosen = (DeliveryAddress) shadowOf(select).getResultIntent().getSerializableExtra(AppConstants.addressModelKey);
        assertEquals("B-12 Lane 5", chosen.getAddressLine1());
        assertEquals("Home", chosen.getName());
        // Only the first seven characters are compared, so extra digits do not matter. They show
        // the saved latitude came from the 18.5362 fix simulated in atStore.
        assertEquals("18.5362", chosen.getLatitude().substring(0, 7));
    }

    @Test
    public void eachEmptyFieldIsNamedInTurnAndNothingIsSent() throws Exception {
        HomeActivity home = atStore("9000300002", "Form Tester", "5504");
        AddressActivity saved = openFromProfile(home, R.id.address_ll, AddressActivity.class);
        waitUntil(() -> texts(saved.findViewById(R.id.address_frame)).contains("No Addresses Found!"));
        saved.findViewById(R.id.add_me_txt).performClick();
        AddAddressFragment2 form = form(saved);
        View v = form.getView();
        ((EditText) v.findViewById(R.id.mobile_edt)).setText("");
        int[][] fields = {{R.id.mobile_input, R.id.mobile_edt}, {R.id.email_input, R.id.email_edt}, {R.id.house_input, R.id.house_edt},
                {R.id.locality_input, R.id.locality_edt}, {R.id.landmark_input, R.id.landmark_edt}, {R.id.address_type_input, R.id.address_type_edt}};
        String[] messages = {"Please enter contact number", "Please enter your email address", "Please enter house / flat / block no.",
                "Please enter locality", "Please enter landmark", "Please choose address type"};
        // Each round taps save and expects only field i to show its message and every other field
        // no error. It then fills field i with "x"+i, so the next round moves to the next field.
        // Round 0, for example, expects just "Please enter contact number" on mobile_input.
        for (int i = 0; i < fields.length; i++) {
            v.findViewById(R.id.save_address_txt).performClick();
            for (int j = 0; j < fields.length; j++) {
                CharSequence error = ((TextInputLayout) v.findViewById(fields[j][0])).getError();
                assertEquals(j == i ? messages[i] : null, error == null ? null : error.toString());
            }
            ((EditText) v.findViewById(fields[i][1])).setText("x" + i);
        }
        // No save is tapped after the last field is filled, so zero stored rows shows that none of
        // the six failed saves reached the server.
        assertEquals(0, RetrofitClient.createApi().getAddressApi("5504", signedIn().getContact().getContactMappingId(),
                signedIn().getContact().getToken()).execute().body().getRows().size());
    }

    @Test
    public void aPlacePickedOnThePickerIsLookedUpAndSaved() throws Exception {
        HomeActivity home = atStore("9000300003", "Picker Tester", "5504");
        AddressActivity saved = openFromProfile(home, R.id.address_ll, AddressActivity.class);
        waitUntil(() -> texts(saved.findViewById(R.id.address_frame)).contains("No Addresses Found!"));
        saved.findViewById(R.id.add_me_txt).performClick();
        AddAddressFragment2 form = form(saved);
        form.getView().findViewById(R.id.change_loc).performClick();
        // change_loc starts the place picker for a result. The test takes that intent and answers
        // it with latitude and longitude extras, as if a place had been picked.
        Intent pick = shadowOf(saved).getNextStartedActivityForResult().intent;
        assertEquals(PlacePicker.ACTION_PICK_PLACE, pick.getAction());
        Intent picked = new Intent().putExtra(PlacePicker.EXTRA_LATITUDE, 18.5590).putExtra(PlacePicker.EXTRA_LONGITUDE, 73.7868);
        shadowOf(saved).receiveResult(pick, Activity.RESULT_OK, picked);
        // Runs two seconds of main-looper time, so the work started by the picked place finishes
        // before the form is filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        fill(form, "House 9", "By the lake", "Baner", "p@t.in");
        form.getView().findViewById(R.id.work).performClick();
        form.getView().findViewById(R.id.save_address_txt).performClick();
        waitUntil(() -> addressRows(saved) == 1);
        DeliveryAddress a = RetrofitClient.createApi().getAddressApi("5504", signedIn().getContact().getContactMappingId(),
                signedIn().getContact().getToken()).execute().body().getRows().get(0);
        // Expects the text of the double 18.5590, which has no trailing zero.
        assertEquals("18.559", a.getLatitude());
        assertEquals("Work", a.getName());
    }

    @Test
    public void editAnAddressFromItsCard() throws Exception {
        HomeActivity home = atStore("9000300004", "Edit Tester", "5504");
        AppPreferences s = signedIn();
        // Creates the address straight through the API with the session's ids and token, so the
        // list opens with one row without using the form.
        RetrofitClient.createApi().getAddAddressApi(s.getContact().getContactId(), "5504", s.getContact().getContactMappingId(),
                "Flat 1", "Old landmark", "Kothrud", "Pune", "", "411038", "9000300004", "e@t.in", "Home", "0", "0", "",
                s.getContact().getToken()).execute();
        AddressActivity saved = openFromProfile(home, R.id.address_ll, AddressActivity.class);
        waitUntil(() -> addressRows(saved) == 1);
        ((RecyclerView) saved.findViewById(R.id.address_recycler)).getChildAt(0).findViewById(R.id.edit_address_text).performClick();
        AddAddressActivity edit = follow(saved, AddAddressActivity.class);
        // The edit screen holds the form in address_frame, so it is found by id rather than by
        // tag.
        AddAddressFragment2 form = (AddAddressFragment2) edit.getSupportFragmentManager().findFragmentById(R.id.address_frame);
        assertEquals("Flat 1", ((EditText) form.getView().findViewById(R.id.house_edt)).getText().toString());
        assertEquals("UPDATE ADDRESS", text(form, R.id.save_address_txt));
        ((EditText) form.getView().findViewById(R.id.landmark_edt)).setText("New landmark");
        form.getView().findViewById(R.id.save_address_txt).performClick();
        // Saving an edit finishes the edit screen. The result is read only after that.
        waitUntil(() -> edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("New landmark", RetrofitClient.createApi().getAddressApi("5504", s.getContact().getContactMappingId(),
                s.getContact().getToken()).execute().body().getRows().get(0).getAddressLine2());
        // The edit screen's result reaches the list, which shows the edited address.
        shadowOf(saved).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitUntil(() -> texts(saved.findViewById(R.id.address_recycler)).contains("New landmark"));
    }

    @Test
    public void anExpiredSessionLeavesTheAddressListForOnboarding() throws Exception {
        HomeActivity home = atStore("9000300005", "Token Tester", "5504");
        AppPreferences s = signedIn();
        com.seldenix.model.UserProfile contact = s.getContact();
        // Saves a token the server will not accept, so the list's first request is rejected.
        contact.setToken("expired");
        s.saveContact(contact);
        AddressActivity saved = openFromProfile(home, R.id.address_ll, AddressActivity.class);
        // Waits for any started activity. Peeking leaves it queued, so the next line can still
        // take it.
        waitUntil(() -> shadowOf(saved).peekNextStartedActivity() != null);
        assertEquals(com.seldenix.activity.OnBoardActivity.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
        // The rejected session also signs the app out.
        assertTrue(!new AppPreferences(app()).isLoggedIn());
    }

    /** Signs in with the device location on, chooses the store, then starts from the launcher. */
    static HomeActivity atStore(String phone, String name, String storeId) throws Exception {
        AppPreferences session = signIn(phone, name);
        // The device: location granted and a last GPS fix in Koregaon Park.
        shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5362);
        fix.setLongitude(73.8940);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        return openHome(session, storeId);
    }

    /** Opens the drawer's profile and taps one of its rows. */
    static <T extends Activity> T openFromProfile(HomeActivity home, int row, Class<T> next) throws Exception {
        // The drawer's rows may not exist straight away, so the test waits for the row before
        // clicking it.
        home.openDrawer();
        waitUntil(() -> home.findViewById(row) != null);
        home.findViewById(row).performClick();
        return follow(home, next);
    }

    static AppPreferences signedIn() {
        return new AppPreferences(app());
    }

    private static AddAddressFragment2 form(AddressActivity activity) throws Exception {
        // The form is added under its class's simple name as tag. Both the fragment and its view
        // appear asynchronously, hence two waits.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(AddAddressFragment2.class.getSimpleName()) != null);
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(AddAddressFragment2.class.getSimpleName());
        waitUntil(() -> f.getView() != null);
        return (AddAddressFragment2) f;
    }

    private static void fill(AddAddressFragment2 form, String house, String landmark, String locality, String email) {
        View v = form.getView();
        ((EditText) v.findViewById(R.id.house_edt)).setText(house);
        ((EditText) v.findViewById(R.id.landmark_edt)).setText(landmark);
        ((EditText) v.findViewById(R.id.locality_edt)).setText(locality);
        ((EditText) v.findViewById(R.id.email_edt)).setText(email);
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static int addressRows(AddressActivity a) {
        RecyclerView r = a.findViewById(R.id.address_recycler);
        // Returns -1 before an adapter is set, so a wait for an exact count cannot pass on a list
        // that has not loaded yet.
        return r.getAdapter() == null ? -1 : r.getAdapter().getItemCount();
    }
}
