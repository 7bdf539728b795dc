package com.seldenix.activity;

import android.os.Bundle;

import com.seldenix.R;
import com.seldenix.fragment.PromoFragment;

/**
 * Promo codes: hosts PromoFragment with the extras (isReadOnly, order_id, current_mapping_id,
 * promo_list or allow_api) as its arguments. A picked code comes back with result 200.
 */
public class PromoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("Apply Promo Code");
        setHomeButtonEnabled(true);
        setActionBarElevation(1);
        PromoFragment fragment = new PromoFragment();
        // The extras become the fragment's arguments as they are. Result 200 with the picked code
        // is set from the fragment.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.food_container, fragment).commit();
    }
}
