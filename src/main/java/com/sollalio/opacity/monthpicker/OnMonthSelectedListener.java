package com.sollalio.opacity.monthpicker;

/**
 * Called when the month picker's OK button is pressed. selectedMonth is zero-based (0 = January,
 * as Calendar.MONTH); selectedYear is the full year, e.g. 2024.
 */
public interface OnMonthSelectedListener {

    void onMonthSelected(int selectedMonth, int selectedYear);
}
