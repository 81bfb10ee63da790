package com.sollalio.opacity.monthpicker;

/**
 * Called each time the year is stepped in the open picker, before OK.
 */
public interface OnYearChangedListener {

    void onYearChanged(int selectedYear);
}
