/*
 * Shows a tabbed pager of four StoreSelectionFragment pages, each given an empty argument bundle
 * and no title. The adapter is filled before it is attached, so the pager and the tabs see all
 * pages at once.
 */
package com.seldenix.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.seldenix.R;
import com.seldenix.adapter.TabPagerAdapter;
import com.seldenix.fragment.StoreSelectionFragment;

public class StoreViewPagerActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_view_pager);

        setupViewPager();
    }

    private void setupViewPager() {

        tabLayout = (TabLayout) findViewById(R.id.store_sliding_tabs);
        viewPager = (ViewPager) findViewById(R.id.store_viewpager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), "");

        addTabFragments(adapter);

        viewPager.setAdapter(adapter);
        // Called after setAdapter so that the tab layout builds one tab per adapter page.
        tabLayout.setupWithViewPager(viewPager);

    }

    private void addTabFragments(TabPagerAdapter adapter) {
        if (adapter != null) {
            int count = 4;
            StoreSelectionFragment fragment;
            for (int i = 0; i < count; i++) {
                fragment = new StoreSelectionFragment();
                Bundle bundle = new Bundle();
                // An empty bundle still gives each fragment non-null arguments.
                fragment.setArguments(bundle);
                adapter.addFragment(fragment, null);
            }
        }
    }

}
