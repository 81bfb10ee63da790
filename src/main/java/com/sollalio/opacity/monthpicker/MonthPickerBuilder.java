package com.sollalio.opacity.monthpicker;

import android.content.Context;

/**
 * Sets up a MonthPickerDialog. Months are zero-based (0 = January, as Calendar.MONTH) throughout.
 * The constructor's year and month are the starting pick; setActivatedYear/setActivatedMonth
 * replace them. Years run from minYear to maxYear and months from minMonth to maxMonth, both
 * inclusive; a starting pick outside them is moved to the nearest end.
 */
public class MonthPickerBuilder {

    private final Context context;
    private final OnMonthSelectedListener onMonthSelectedListener;
    private int activatedMonth;
    private int activatedYear;
    private int minYear = 1900;
    private int maxYear = 2100;
    private int minMonth = 0;
    private int maxMonth = 11;
    private String title;
    private int pickerStyle;
    private boolean yearOnly;
    private OnMonthChangedListener onMonthChangedListener;
    private OnYearChangedListener onYearChangedListener;

    public MonthPickerBuilder(Context context, OnMonthSelectedListener onMonthSelectedListener, int year, int month) {
        this.context = context;
        this.onMonthSelectedListener = onMonthSelectedListener;
        this.activatedYear = year;
        this.activatedMonth = month;
    }

    public MonthPickerBuilder setActivatedMonth(int month) {
        this.activatedMonth = month;
        return this;
    }

    public MonthPickerBuilder setActivatedYear(int year) {
        this.activatedYear = year;
        return this;
    }

    public MonthPickerBuilder setMinYear(int minYear) {
        this.minYear = minYear;
        return this;
    }

    public MonthPickerBuilder setMaxYear(int maxYear) {
        this.maxYear = maxYear;
        return this;
    }

    public MonthPickerBuilder setYearRange(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
        return this;
    }

    public MonthPickerBuilder setMinMonth(int minMonth) {
        this.minMonth = minMonth;
        return this;
    }

    public MonthPickerBuilder setMonthRange(int minMonth, int maxMonth) {
        this.minMonth = minMonth;
        this.maxMonth = maxMonth;
        return this;
    }

    public MonthPickerBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Theme resource for the dialog; 0 keeps the context's default alert dialog theme.
     */
    public MonthPickerBuilder setPickerStyle(int pickerStyle) {
        this.pickerStyle = pickerStyle;
        return this;
    }

    /**
     * Hides the month grid: only the year is picked, and the listener gets the starting month.
     */
    public MonthPickerBuilder showYearOnly() {
        this.yearOnly = true;
        return this;
    }

    public MonthPickerBuilder setOnMonthChangedListener(OnMonthChangedListener onMonthChangedListener) {
        this.onMonthChangedListener = onMonthChangedListener;
        return this;
    }

    public MonthPickerBuilder setOnYearChangedListener(OnYearChangedListener onYearChangedListener) {
        this.onYearChangedListener = onYearChangedListener;
        return this;
    }

    public MonthPickerDialog build() {
        int month = Math.max(minMonth, Math.min(maxMonth, activatedMonth));
        int year = Math.max(minYear, Math.min(maxYear, activatedYear));
        return new MonthPickerDialog(context, pickerStyle, title, month, year, minMonth, maxMonth,
                minYear, maxYear, yearOnly, onMonthSelectedListener, onMonthChangedListener,
                onYearChangedListener);
    }
}
