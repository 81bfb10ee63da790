/*
 * Stand-in for MPAndroidChart's PercentFormatter (com.github.mikephil.charting.utils), which is
 * not served here: writes a value with one decimal and a percent sign. The app subclasses it and
 * overrides getFormattedValue(float).
 */
package com.github.mikephil.charting.utils;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class PercentFormatter extends ValueFormatter {

    private final DecimalFormat format;

    public PercentFormatter() {
        format = new DecimalFormat("###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
