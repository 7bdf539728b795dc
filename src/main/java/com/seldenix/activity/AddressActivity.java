/*
 * Shows a list of saved delivery addresses (AddressListFragment) in the address_frame container,
 * passing the launching intent's extras to it as arguments. The "is_selectable" extra picks the
 * title, "Select Address" or "Saved Address", and a back-stack listener resets the title whenever
 * the list or an add-address fragment comes to the front. showFragment replaces the frame's
 * content and records each change on the back stack, allowing commits after state is saved. Back
 * pops while more than one entry exists and closes the activity otherwise, also closing it if the
 * fragment manager is missing or popping throws.
 */
package com.seldenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.seldenix.R;
import com.seldenix.fragment.AddAddressFragment;
import com.seldenix.fragment.AddAddressFragment2;
import com.seldenix.fragment.AddressListFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.DebugLog;
import com.seldenix.model.DeliveryAddress;

public class AddressActivity extends BaseActivity {

    private static final String TAG = AddressActivity.class.getSimpleName();
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Fragment currentFragment;
    private AppPreferences appPrefs;
    /**
     * Stays true only when the intent has no extras at all.
     */
    private boolean isSelectable = true;
    private DeliveryAddress selectedAddress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // With extras present but no "is_selectable" key, getBoolean returns false, so the
            // title becomes "Saved Address"; with no extras the default true gives "Select
            // Address".
            isSelectable = bundle.getBoolean("is_selectable");
            // Null when the extras carry no "address_model" entry.
            selectedAddress = (DeliveryAddress) bundle.getSerializable("address_model");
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
                    if(currentFragment instanceof AddressListFragment) {
                        if(isSelectable) {
                            setActionBarTitle("Select Address");
                        } else {
                            setActionBarTitle("Saved Address");
                        }
                    } else if(currentFragment instanceof AddAddressFragment || currentFragment instanceof AddAddressFragment2) {
                        // Both add-address fragment types share one title.
                        setActionBarTitle("Add new address");
                    }
                }
            }
        });
        showFragment(new AddressListFragment(), bundle);
    }

    private void configureActionBar() {
        if(isSelectable) {
            setActionBarTitle("Select Address");
        } else {
            setActionBarTitle("Saved Address");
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
        // All entries carry the list fragment's name whatever fragment is shown; pops here go by
        // position.
        transaction.addToBackStack(AddressListFragment.class.getSimpleName());
        // Unlike commit, this does not throw if the activity's state is already saved, but the
        // change can then be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // fragmentManager is null only if back arrives before onCreate has set it; any exception
        // from the stack falls back to finish so back always leaves the screen.
        if(fragmentManager != null) {
            try {
                if (fragmentManager.getBackStackEntryCount() > 1)
                    fragmentManager.popBackStack();
                else
                    finish();
            } catch(Exception ex) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null)
            currentFragment.onActivityResult(requestCode, resultCode, data);
    }
}
