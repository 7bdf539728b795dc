/*
 * State pager adapter that collects fragments through addFragment. It stamps each one with the
 * target string given at construction under the "target" argument key, and gives every page an
 * empty title.
 */
package com.seldenix.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.seldenix.model.LocationModel;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    private static final String TAG = SectionPagerAdapter.class.getSimpleName();

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /**
     * The constructor overwrites this empty default with the caller's value.
     */
    private String target = "";

    public TabPagerAdapter(FragmentManager fm, String target) {
        super(fm);
        this.target = target;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void addFragment(Fragment fragment, LocationModel problem) {

        // The fragment must already carry an arguments Bundle; existing entries are kept, and
        // "target" is added or replaced.
        Bundle bundle = fragment.getArguments();
        bundle.putString("target", target);
        fragment.setArguments(bundle);
        fragments.add(fragment);
        // titles grows in step with fragments so getPageTitle indexes line up; every title is the
        // empty string.
        titles.add("");
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
