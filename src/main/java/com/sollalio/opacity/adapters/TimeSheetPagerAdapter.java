/*
 * Supplies the fragments for a two-tab timesheet pager: applied timesheets on page 0 and the
 * creation form on page 1, with the page count fixed by the caller.
 */
package com.sollalio.opacity.adapters;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sollalio.opacity.fragments.AppliedTimeSheetFragment;
import com.sollalio.opacity.fragments.CreateTimeSheetFragment;

public class TimeSheetPagerAdapter extends FragmentStatePagerAdapter
{
    private int pageCount;

    public TimeSheetPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    // Always recreate pages when the data set changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        switch(position)
        {
            case 0:
                return new AppliedTimeSheetFragment();
            case 1:
                return new CreateTimeSheetFragment();
        }
        // Any position beyond 1 returns null, so the caller's pageCount should not exceed 2.
        return null;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
