/*
 * Pager adapter with a page count fixed at construction: position 0 builds a new HomeFragment and
 * position 1 a new CheckInOutFragment. Because getItemPosition answers POSITION_NONE, every
 * notifyDataSetChanged makes the pager drop its current pages and ask getItem for fresh ones.
 */
package com.sollalio.opacity.adapters;

import com.sollalio.opacity.fragments.CheckInOutFragment;
import com.sollalio.opacity.fragments.HomeFragment;

public class InOutHistoryPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    private int pageCount;

    public InOutHistoryPagerAdapter(androidx.fragment.app.FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    // Pages are recreated on every data change
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new HomeFragment();
            case 1:
                return new CheckInOutFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
