/*
 * Builds every view in the constructor and keeps the pick in selectedMonth and selectedYear, which
 * only changeMonth and changeYear alter. Each of those stores the new value, calls refresh to
 * redraw the year row and the month grid, then tells its change listener. OK reads the two fields
 * as they stand at that moment, so the builder's starting values come back if the user taps
 * nothing. The year and month limits are fixed at construction and serve both to disable controls
 * and to reject steps.
 */
package com.sollalio.opacity.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;

/**
 * Month and year picker, built by MonthPickerBuilder. A year row with previous/next arrows sits
 * above a 4 x 3 grid of month names; months outside the allowed range are greyed and can't be
 * picked, and the arrows stop at the year limits. OK hands the zero-based month and the year to
 * the OnMonthSelectedListener; Cancel closes without a call.
 */
public class MonthPickerDialog extends AlertDialog {

    private final int minMonth;
    private final int maxMonth;
    private final int minYear;
    private final int maxYear;
    private final OnMonthChangedListener onMonthChangedListener;
    private final OnYearChangedListener onYearChangedListener;
    /**
     * Slots are indexed by zero-based month. In year-only mode they all stay null, and refresh
     * relies on that by skipping null entries.
     */
    private final TextView[] monthViews = new TextView[12];
    private final TextView yearView;
    private final TextView previousView;
    private final TextView nextView;
    private final int accentColor;
    /**
     * Starts from values the builder has already clamped into the allowed ranges.
     */
    private int selectedMonth;
    private int selectedYear;

    MonthPickerDialog(Context context, int themeResId, String title, int month, int year,
                      int minMonth, int maxMonth, int minYear, int maxYear, boolean yearOnly,
                      final OnMonthSelectedListener onMonthSelectedListener,
                      OnMonthChangedListener onMonthChangedListener,
                      OnYearChangedListener onYearChangedListener) {
        super(context, themeResId);
        this.selectedMonth = month;
        this.selectedYear = year;
        this.minMonth = minMonth;
        this.maxMonth = maxMonth;
        this.minYear = minYear;
        this.maxYear = maxYear;
        this.onMonthChangedListener = onMonthChangedListener;
        this.onYearChangedListener = onYearChangedListener;

        TypedValue value = new TypedValue();
        // The theme's accent colour is used only when the attribute resolves to a plain colour
        // integer. Any other kind of value, or none at all, falls back to a fixed colour.
        accentColor = getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? value.data : Color.rgb(0x3F, 0x51, 0xB5);

        Context ctx = getContext();
        // getContext() is usable here because super has already run. dp converts to pixels for the
        // current screen density.
        int padding = dp(16);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout yearRow = new LinearLayout(ctx);
        yearRow.setOrientation(LinearLayout.HORIZONTAL);
        yearRow.setGravity(Gravity.CENTER_VERTICAL);
        previousView = arrow(ctx, "\u2039");
        nextView = arrow(ctx, "\u203A");
        yearView = new TextView(ctx);
        yearView.setGravity(Gravity.CENTER);
        yearView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        yearView.setTypeface(Typeface.DEFAULT_BOLD);
        yearRow.addView(previousView, new LinearLayout.LayoutParams(dp(48), dp(48)));
        // Width 0 with weight 1 lets the year text fill all the space left between the two 48 dp
        // arrows, which keeps it centred.
        yearRow.addView(yearView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        yearRow.addView(nextView, new LinearLayout.LayoutParams(dp(48), dp(48)));
        root.addView(yearRow);
        previousView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No bound check here, because changeYear drops any year outside minYear..maxYear.
                changeYear(selectedYear - 1);
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeYear(selectedYear + 1);
            }
        });

        if (!yearOnly) {
            // Only indexes 0 to 11 are read, so any extra trailing entry the array may hold is
            // ignored.
            String[] names = DateFormatSymbols.getInstance().getShortMonths();
            for (int row = 0; row < 3; row++) {
                LinearLayout monthRow = new LinearLayout(ctx);
                monthRow.setOrientation(LinearLayout.HORIZONTAL);
                for (int column = 0; column < 4; column++) {
                    // The index runs row by row: row 2, column 1 gives 2 * 4 + 1 = 9, the tenth
                    // month.
                    final int monthIndex = row * 4 + column;
                    TextView monthView = new TextView(ctx);
                    monthView.setText(names[monthIndex]);
                    monthView.setGravity(Gravity.CENTER);
                    monthView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(48), 1);
                    params.setMargins(dp(2), dp(2), dp(2), dp(2));
                    monthRow.addView(monthView, params);
                    // A month outside minMonth..maxMonth gets no click listener, so changeMonth
                    // never sees it. Refresh greys it out through isEnabled.
                    boolean allowed = monthIndex >= minMonth && monthIndex <= maxMonth;
                    monthView.setEnabled(allowed);
                    if (allowed) {
                        monthView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                changeMonth(monthIndex);
                            }
                        });
                    }
                    monthViews[monthIndex] = monthView;
                }
                root.addView(monthRow);
            }
        }

        setView(root);
        if (title != null) {
            setTitle(title);
        }
        setButton(BUTTON_POSITIVE, ctx.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The listener is optional, and the AlertDialog button closes the dialog after
                // this runs either way.
                if (onMonthSelectedListener != null) {
                    onMonthSelectedListener.onMonthSelected(selectedMonth, selectedYear);
                }
            }
        });
        setButton(BUTTON_NEGATIVE, ctx.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        // This must run after every view above exists, so the first frame shows the year, the
        // arrow states and the starting month.
        refresh();
    }

    private TextView arrow(Context ctx, String text) {
        TextView view = new TextView(ctx);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        return view;
    }

    private int dp(float value) {
        // The result is truncated to whole pixels: 16 dp at density 1.5 gives 24 px, and at 2.75
        // gives 44 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    /**
     * No range check is needed, since only allowed months have a click listener that reaches here.
     */
    private void changeMonth(int month) {
        selectedMonth = month;
        refresh();
        if (onMonthChangedListener != null) {
            onMonthChangedListener.onMonthChanged(month);
        }
    }

    private void changeYear(int year) {
        // Out-of-range years are ignored without a callback. With minYear 1900 and 1900 showing,
        // the previous arrow would ask for 1899 and nothing changes.
        if (year < minYear || year > maxYear) {
            return;
        }
        selectedYear = year;
        refresh();
        if (onYearChangedListener != null) {
            onYearChangedListener.onYearChanged(year);
        }
    }

    /**
     * Shows the picked year, enables the arrows while a further year is allowed, and marks the
     * picked month.
     */
    private void refresh() {
        yearView.setText(String.valueOf(selectedYear));
        // An arrow at a year limit is disabled and faded to 30% opacity.
        previousView.setEnabled(selectedYear > minYear);
        previousView.setAlpha(selectedYear > minYear ? 1f : 0.3f);
        nextView.setEnabled(selectedYear < maxYear);
        nextView.setAlpha(selectedYear < maxYear ? 1f : 0.3f);
        for (int i = 0; i < monthViews.length; i++) {
            TextView monthView = monthViews[i];
            // This slot is null in year-only mode, where no grid was built.
            if (monthView == null) {
                continue;
            }
            if (i == selectedMonth) {
                GradientDrawable background = new GradientDrawable();
                background.setColor(accentColor);
                // A 24 dp radius on a 48 dp tall cell rounds the ends fully into a pill.
                background.setCornerRadius(dp(24));
                monthView.setBackground(background);
                monthView.setTextColor(Color.WHITE);
            } else {
                // Clearing the background removes the highlight from a previously picked month.
                monthView.setBackground(null);
                // Enabled months read dark grey, disabled ones light grey.
                monthView.setTextColor(monthView.isEnabled() ? Color.DKGRAY : Color.LTGRAY);
            }
        }
    }
}
