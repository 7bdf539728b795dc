/*
 * Shows an address form (AddAddressFragment2) in the address_frame container, titled "Update
 * Address" when the launching intent carries target "edit_address" and "Add New Address"
 * otherwise. The same extras bundle becomes the fragment's arguments. showFragment replaces the
 * frame's content and pushes each change onto the back stack, while a back-stack listener updates
 * currentFragment and the title for the fragment now on screen. Activity and permission results
 * are both forwarded to currentFragment, and back pops while more than one entry exists and closes
 * the activity otherwise.
 */
package com.seldenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.seldenix.R;
import com.seldenix.fragment.AddAddressFragment2;
import com.seldenix.fragment.AddressListFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.DebugLog;

public class AddAddressActivity extends BaseActivity {

    private static final String TAG = AddressActivity.class.getSimpleName();
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Fragment currentFragment;
    private AppPreferences appPrefs;
    /**
     * Starts as an empty string so the equals checks below work when no extras are passed.
     */
    private String target = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // getString returns null for a missing key, which the next line turns into "" so
            // target is never null.
            target = bundle.getString("target");
            if(target == null) target = "";
        }
        configureActionBar();
        appPrefs = new AppPreferences(this);
        fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                DebugLog.Logger.logError(TAG, "BackStackChanged");
                currentFragment = fragmentManager.findFragmentById(R.id.address_frame);
                if (currentFragment != null) {
                    DebugLog.Logger.logError(TAG, "current_fragment - " + currentFragment);
                    // After any back stack change the form shows "Add New Address", or
                    // "Update Address" when target was "edit_address".
                    if(currentFragment instanceof AddAddressFragment2) {
                        setActionBarTitle(target.equals("edit_address") ? "Update Address" : "Add New Address");
                    } else if(currentFragment instanceof AddressListFragment) {
                        // Any AddressListFragment later shown through showFragment gets this title
                        // when it is on top.
                        setActionBarTitle("Saved Addresses");
                    }
                }
            }
        });
        showFragment(new AddAddressFragment2(), bundle);
    }

    private void configureActionBar() {
        // target "edit_address" gives "Update Address"; any other value, "" included, gives "Add
        // New Address".
        if(target.equals("edit_address")) {
            setActionBarTitle("Update Address");
        } else {
            setActionBarTitle("Add New Address");
        }

        setHomeButtonEnabled(true);
        setActionBarElevation(1);
    }

    public void showFragment(Fragment fragment, Bundle bundle) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.address_frame, fragment);
        // Entries are named after the actual fragment class, so each entry records what it shows.
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Count 1 means only the initial form is showing, so back closes the activity.
        if (fragmentManager.getBackStackEntryCount() > 1)
            fragmentManager.popBackStack();
        else
            finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null)
            currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Logged before super so every permission result is recorded, even one with no fragment to
        // receive it.
        DebugLog.Logger.logError(TAG, "onRequestPermissionsResult requestCode - " + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach the fragment only once a back-stack change has set
        // currentFragment.
        if (currentFragment != null)
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
