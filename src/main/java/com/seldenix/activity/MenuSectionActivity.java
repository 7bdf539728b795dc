package com.seldenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.seldenix.R;
import com.seldenix.fragment.ApiMenuFragment;

/**
 * All menu sections: hosts ApiMenuFragment with the menu_section_list and isApiDriven extras. A
 * picked section comes back with RESULT_OK; the cart result 122 of a section's screen is handed to
 * the fragment, which passes it on.
 */
public class MenuSectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("Menu");
        setHomeButtonEnabled(true);
        setActionBarElevation(1);
        ApiMenuFragment fragment = new ApiMenuFragment();
        fragment.setArguments(getIntent().getExtras());
        // The extras are passed unchanged as the fragment's arguments.
        getSupportFragmentManager().beginTransaction().replace(R.id.food_container, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that reach this activity go on to the fragment in food_container, so the cart
        // result 122 reaches ApiMenuFragment.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.food_container);
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
    }
}
