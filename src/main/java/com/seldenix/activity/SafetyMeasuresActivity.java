/*
 * Shows a screen titled "Safety Measures" with a back button and an action-bar elevation of 1,
 * placing in food_container a PromoFragment2 that gets this activity's intent extras, unchanged,
 * as its arguments.
 */
package com.seldenix.activity;

import android.os.Bundle;

import com.seldenix.R;
import com.seldenix.fragment.PromoFragment2;

/**
 * The store's safety measures: hosts PromoFragment2 with the safety_model_list extra.
 */
public class SafetyMeasuresActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("Safety Measures");
        setHomeButtonEnabled(true);
        setActionBarElevation(1);
        PromoFragment2 fragment = new PromoFragment2();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.food_container, fragment).commit();
    }
}
