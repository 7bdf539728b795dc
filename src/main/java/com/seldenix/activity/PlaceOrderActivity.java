/*
 * Hosts PlaceOrderFragment in R.id.food_container with every launch extra as its arguments.
 */
package com.seldenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.seldenix.R;
import com.seldenix.fragment.PlaceOrderFragment;

/**
 * Order from an uploaded shopping list: hosts PlaceOrderFragment with the upload_model extra and
 * hands it the address selector's result.
 */
public class PlaceOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("Place Order");
        setHomeButtonEnabled(true);
        setActionBarElevation(1);
        PlaceOrderFragment fragment = new PlaceOrderFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.food_container, fragment).commit();
    }

    /**
     * Every result, whatever its request code, is handed to the fragment in the container, so one
     * started by the activity itself still reaches it; with no fragment there it is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.food_container);
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
    }
}
