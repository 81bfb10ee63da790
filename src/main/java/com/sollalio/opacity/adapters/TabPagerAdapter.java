/*
 * Supplies the requisition tabs to a ViewPager. Page 0 is a new RequisitionHistoryFragment and
 * page 1 is a new RequisitionApprovalFragment, built whenever the pager asks for that page.
 */
package com.sollalio.opacity.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sollalio.opacity.fragments.RequisitionApprovalFragment;
import com.sollalio.opacity.fragments.RequisitionHistoryFragment;

public class TabPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter
{
    /**
     * The caller sets this count, while getItem builds pages only for positions 0 and 1.
     */
    private int pageCount;

    public TabPagerAdapter(FragmentManager fm,int pageCount)
    {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Pages are always recreated when the data set changes
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int i)
    {
        switch (i)
        {
            case 0:
                return new RequisitionHistoryFragment();
            case 1:
                return new RequisitionApprovalFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount()
    {
        return pageCount;
    }
}
