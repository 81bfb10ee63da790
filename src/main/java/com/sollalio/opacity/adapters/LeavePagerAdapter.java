/*
 * Supplies the leave screen's pager with one fragment per page. Positions 0 to 3 give the balance,
 * approval, cancellation and encashment fragments. The page count comes from the caller.
 * FragmentStatePagerAdapter saves and destroys pages that leave range and calls getItem again to
 * rebuild them.
 */
package com.sollalio.opacity.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollalio.opacity.fragments.LeaveApprovalFragment;
import com.sollalio.opacity.fragments.LeaveBalanceFragment;
import com.sollalio.opacity.fragments.LeaveCancellationFragment;
import com.sollalio.opacity.fragments.LeaveEncashmentFragment;

public class LeavePagerAdapter extends FragmentStatePagerAdapter {

    private int pageCount;
    private String title;

    public LeavePagerAdapter(FragmentManager fm, int pageCount, String title) {
        super(fm);
        this.pageCount = pageCount;
        this.title = title;
    }

    // Pages are recreated whenever the data set changes
    @Override
    public int getItemPosition(Object object) {
        // Because pages are dropped and rebuilt, getItem must return a new fragment on each call,
        // and every case does.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new LeaveBalanceFragment();
            case 1:
                return new LeaveApprovalFragment();
            case 2:
                return new LeaveCancellationFragment();
            case 3:
                return new LeaveEncashmentFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
