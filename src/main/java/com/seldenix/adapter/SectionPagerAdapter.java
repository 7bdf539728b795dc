/*
 * Pager adapter that keeps fragments and their tab titles in two lists filled in parallel by
 * addSection, so index i of each list describes the same page. Each added fragment's arguments
 * receive the MenuSection and the target string given to the constructor.
 */
package com.seldenix.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.seldenix.model.MenuSection;

import java.util.ArrayList;
import java.util.List;

public class SectionPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    private static final String TAG = "p";

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /**
     * Target value copied into every section's arguments under "target".
     */
    private String target = "";

    public SectionPagerAdapter(FragmentManager fm,String target) {
        super(fm);
        this.target = target;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Sections must be added in page order. The fragment must already have an arguments Bundle,
     * since getArguments() is written to directly and a null would throw.
     */
    public void addSection(Fragment fragment, MenuSection menuSection) {
        Bundle bundle = fragment.getArguments();
        bundle.putSerializable("menu_section_model",menuSection);
        bundle.putString("target",target);
        fragment.setArguments(bundle);
        fragments.add(fragment);
        // Adding the title right after the fragment keeps titles aligned with fragments, so
        // getPageTitle(i) labels getItem(i).
        titles.add(menuSection.getSectionName());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
