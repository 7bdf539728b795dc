/*
 * Shows an AddAddressFragment2 in the address_frame container under a fixed "Add New Address"
 * title, passing the launching intent's extras to it as arguments. showFragment replaces the
 * frame's content with slide animations and records each change on the back stack. A back-stack
 * listener keeps currentFragment set to the fragment in the frame, and onActivityResult hands
 * results on to it. Back pops while more than one entry exists and finishes the activity
 * otherwise.
 */
package com.seldenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.seldenix.R;
import com.seldenix.fragment.AddAddressFragment2;
import com.seldenix.helper.AppPreferences;
import com.seldenix.helper.DebugLog;

public class AddAddressActivityV2 extends BaseActivity {

    private static final String TAG = AddAddressActivityV2.class.getSimpleName();
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Fragment currentFragment;
    private AppPreferences appPrefs;
    private String target = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // A missing "target" key yields null, which is replaced by "" so the field always
            // holds a string.
            target = bundle.getString("target");
            if(target == null) target = "";
        }
        // The title set here does not depend on target.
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
                }
            }
        });
        // The full extras bundle, including "target", reaches the fragment as its arguments.
        showFragment(new AddAddressFragment2(), bundle);
    }

    private void configureActionBar() {
        setActionBarTitle("Add New Address");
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
        // The entry name is the shown fragment's own class name.
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // With only the form left on the stack, back closes the activity rather than emptying the
        // frame.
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
}
