package com.sollalio.opacity.monthpicker;

/**
 * Called each time a month is tapped in the open picker, before OK. selectedMonth is zero-based.
 */
public interface OnMonthChangedListener {

    void onMonthChanged(int selectedMonth);
}
