/*
 * Backs a ViewPager with fragments and tab titles that are added in pairs through addFragment. The
 * two lists grow together, so index i of each holds one page's fragment and its title. Pages
 * should be added before the adapter is attached, since nothing here calls notifyDataSetChanged.
 */
package com.sollalio.opacity.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class TitledFragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();


    public TitledFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    /**
     * Adding to both lists in one call keeps getItem and getPageTitle aligned for every position.
     */
    public void addFragment(Fragment fragment, String tabTitle) {
        fragments.add(fragment);
        titles.add(tabTitle);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
