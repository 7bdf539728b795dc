/*
 * Shows the profile by placing a ProfileFragment, with no arguments, in R.id.food_container under
 * a "My Profile" bar with an up button.
 */
package com.seldenix.activity;

import android.os.Bundle;

import com.seldenix.R;
import com.seldenix.fragment.ProfileFragment;

/**
 * My profile: hosts ProfileFragment.
 */
public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("My Profile");
        setHomeButtonEnabled(true);
        setActionBarElevation(1);
        getSupportFragmentManager().beginTransaction().replace(R.id.food_container, new ProfileFragment()).commit();
    }
}
