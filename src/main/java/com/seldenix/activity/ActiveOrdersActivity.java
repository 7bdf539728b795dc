/*
 * Hosts a NotificationFragment in the address_frame container under an "Active Orders" action bar,
 * passing the launching intent's extras to it as arguments. Every fragment goes through
 * showFragment, which replaces the frame's content with slide animations and pushes the change
 * onto the back stack. A back-stack listener records whichever fragment is then in the frame, and
 * onActivityResult forwards results to that fragment. Back pops one entry while more than one
 * exists and otherwise closes the activity.
 */
package com.seldenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.seldenix.R;
import com.seldenix.fragment.NotificationFragment;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.DebugLog;

public class ActiveOrdersActivity extends BaseActivity {

    private static final String TAG = ActiveOrdersActivity.class.getSimpleName();
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Fragment currentFragment;
    private AppPreferences appPrefs;
    private boolean enabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        Bundle bundle = getIntent().getExtras();
        configureActionBar();
        appPrefs = new AppPreferences(this);
        fragmentManager = getSupportFragmentManager();
        // Registered before the first showFragment, so the commit of the initial fragment also
        // triggers it and sets currentFragment once the transaction runs.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                DebugLog.Logger.logError(TAG, "BackStackChanged");
                // The frame is queried again on every change, so after a pop the fragment now on
                // screen becomes the result target.
                currentFragment = fragmentManager.findFragmentById(R.id.address_frame);
                if (currentFragment != null) {
                    DebugLog.Logger.logError(TAG, "current_fragment - " + currentFragment);
                }
            }
        });
        showFragment(new NotificationFragment(), bundle);
    }

    private void configureActionBar() {
        setActionBarTitle("Active Orders");
        setHomeButtonEnabled(true);
        setActionBarElevation(1);
    }

    public void showFragment(Fragment fragment, Bundle bundle) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        transaction = fragmentManager.beginTransaction();
        // The last two animations are the pop pair, so going back slides in the opposite
        // direction.
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.address_frame, fragment);
        // Every entry gets this name whatever fragment is passed; popBackStack() below pops by
        // position, not by name.
        transaction.addToBackStack(NotificationFragment.class.getSimpleName());
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Count 2 pops back to the first fragment; count 1 means only the initial fragment is
        // left, so the activity closes instead of showing an empty frame.
        if (fragmentManager.getBackStackEntryCount() > 1)
            fragmentManager.popBackStack();
        else
            finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Until the first back-stack change has run, currentFragment is null and only super
        // handles the result.
        if (currentFragment != null)
            currentFragment.onActivityResult(requestCode, resultCode, data);
    }
}
