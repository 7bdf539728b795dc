/*
 * State pager adapter over a list of fragments that addFragment fills. The page count is the list
 * size, and each position returns the fragment stored there. If fragments are added after a
 * ViewPager has read the count, notifyDataSetChanged must be called before the pager sees them.
 */
package com.seldenix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    private List<Fragment> fragments = new ArrayList<Fragment>();

    public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Throws for a position outside the list, so positions must stay below getCount.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void addFragment(Fragment fragment){
        fragments.add(fragment);
    }
}
