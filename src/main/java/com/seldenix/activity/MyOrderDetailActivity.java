/*
 * Shows a placed order by giving all launch extras, orderId and isReadOnly among them, as
 * arguments to a CartFragment in R.id.food_container, which does the loading.
 */
package com.seldenix.activity;

import android.os.Bundle;

import com.seldenix.R;
import com.seldenix.fragment.CartFragment;

/**
 * A past order: hosts CartFragment read-only with the orderId and isReadOnly extras.
 */
public class MyOrderDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("Order Details");
        setHomeButtonEnabled(true);
        setActionBarElevation(1);
        CartFragment fragment = new CartFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.food_container, fragment).commit();
    }
}
