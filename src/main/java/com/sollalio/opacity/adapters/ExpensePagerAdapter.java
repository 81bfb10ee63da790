/*
 * Supplies a ViewPager with expense pages built fresh on each request: position 0 gets a new
 * ExpenseSummaryFragment and position 1 a new CreateExpenseFragment.
 */
package com.sollalio.opacity.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollalio.opacity.fragments.CreateExpenseFragment;
import com.sollalio.opacity.fragments.ExpenseSummaryFragment;

public class ExpensePagerAdapter extends FragmentStatePagerAdapter {

    private int pageCount;

    public ExpensePagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page fragment on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ExpenseSummaryFragment();
            case 1:
                return new CreateExpenseFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // The page count is whatever the caller passed in; only positions 0 and 1 yield a
        // fragment.
        return pageCount;
    }
}
