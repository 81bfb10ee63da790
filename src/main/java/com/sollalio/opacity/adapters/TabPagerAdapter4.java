package com.sollalio.opacity.adapters;

import com.sollalio.opacity.fragments.CheckInOutFragment;
import com.sollalio.opacity.fragments.HomeFragment;

public class TabPagerAdapter4 extends androidx.f.a.o {

    private int pageCount;

    public TabPagerAdapter4(androidx.f.a.i fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    // -2 is the pager's "position none", so pages are recreated on every data change
    @Override
    public int a(Object object) {
        return -2;
    }

    @Override
    public androidx.f.a.d a(int position) {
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
    public int b() {
        return pageCount;
    }
}
