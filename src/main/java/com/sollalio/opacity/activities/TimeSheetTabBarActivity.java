/*
 * Shows a two-tab time sheet screen (summary, then create) on a ViewPager, with a calendar button
 * that opens a month picker. Launch extras can preset the selected month and year and open the
 * create page directly. A picked period goes to the static page-zero listener, and page switches
 * call onCancel on the listener for the newly shown page. The activity registers itself with
 * CreateTimeSheetFragment, which can switch pages through onValue and set the stored month and
 * year through onKeyValue. Back navigation steps back one page, or returns to
 * TimeSheetYearActivity when the screen was opened from a notification.
 */
package com.sollalio.opacity.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.TimeSheetPagerAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.fragments.CreateTimeSheetFragment;
import com.sollalio.opacity.listeners.ErrorCallback;
import com.sollalio.opacity.listeners.ValueCallback;
import com.sollalio.opacity.monthpicker.MonthPickerBuilder;
import com.sollalio.opacity.monthpicker.OnMonthChangedListener;
import com.sollalio.opacity.monthpicker.OnMonthSelectedListener;
import com.sollalio.opacity.monthpicker.OnYearChangedListener;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;

import java.util.Calendar;

public class TimeSheetTabBarActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String fabSource;
    /**
     * initViews overwrites this default whenever an intent exists, possibly with null, so every
     * check on it tests for null first.
     */
    private String fromSource = "adapter";
    private ImageView reloadButton;
    /**
     * These are static, so a registration is shared by all instances of this activity and lasts
     * until it is replaced; every call site checks for null before calling.
     */
    private static ErrorCallback pageZeroListener;
    private static ErrorCallback pageOneListener;
    private PreferenceStore prefs;
    private Tracker analyticsTracker;
    private String selectedMonthLabel;
    /**
     * 20 and 21 mean "not chosen yet": showMonthPicker swaps them for the current month and year.
     * selectedMonth is zero-based (0–11), which is why initViews and onKeyValue subtract 1 from a
     * one-based month number.
     */
    private int selectedMonth = 20;
    private int selectedYear = 21;

    public static void setPageZeroListener(ErrorCallback pageZeroListener) {
        TimeSheetTabBarActivity.pageZeroListener = pageZeroListener;
    }

    public static void setPageOneListener(ErrorCallback pageOneListener) {
        TimeSheetTabBarActivity.pageOneListener = pageOneListener;
    }

    /**
     * Needs prefs to be assigned already, because a valid monthDate extra is written to prefs
     * here; onCreate assigns prefs before calling this.
     */
    private void initViews() {
        TextView emptyListView = findViewById(R.id.empty_list);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewpager);
        reloadButton = findViewById(R.id.reload_map);
        // A failure while loading the icon is caught so the intent parsing below still runs; the
        // visibility and listener steps after the failing call are then skipped.
        try {
            reloadButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_calendar_white_new, null));
            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setOnClickListener(this);
        } catch (Exception e) {
            e.getMessage();
        }
        Intent intent = getIntent();
        if (intent != null) {
            String monthDate = intent.getStringExtra("monthDate");
            fabSource = intent.getStringExtra("fab");
            fromSource = intent.getStringExtra("from");
            // monthDate must look like a three-letter month, a space and a year. For "Mar 2021",
            // substring(0,3) gives "Mar" and substring(4) gives "2021"; if shortMonthToNumber
            // returns "3", selectedMonth becomes 2. An empty string, as TimeSheetYearActivity
            // sends, is skipped.
            if (monthDate != null && !monthDate.equals("")) {
                String yearName = monthDate.substring(4, monthDate.length());
                String monthShortName = monthDate.substring(0, 3);
                String monthId = AppUtils.shortMonthToNumber(monthShortName);
                prefs.setDateMonth(monthDate);
                selectedMonth = Integer.valueOf(monthId).intValue() - 1;
                selectedYear = Integer.valueOf(yearName);
            }
        }
    }

    /**
     * Setup tab layout
     */
    private void setupTabs() {

        reloadButton.setVisibility(View.VISIBLE);

        // Tab order fixes the page indexes: 0 is summary and 1 is create, which onPageSelected,
        // onValue and onBackPressed all rely on.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.summary)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.create)));
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "roboto.medium.ttf");
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_text_view_for_tablayout, null);
            tv.setTypeface(typeFace);
            tabLayout.getTabAt(i).setCustomView(tv);
        }
        // The adapter gets the tab count (2) so it provides one page per tab.
        final TimeSheetPagerAdapter adapter = new TimeSheetPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // With two pages, a limit of 1 keeps both pages alive at the same time.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onPageSelected(int i) {
                // Page 0 shows the calendar button and tells the page-zero listener to cancel.
                // Page 1 hides the button and tells the page-one listener to cancel. The keyboard
                // is hidden in both cases.
                if (i == 0) {
                    reloadButton.setVisibility(View.VISIBLE);
                    if (pageZeroListener != null) {
                        pageZeroListener.onCancel();
                    }
                }

                if (i == 1) {
                    if (pageOneListener != null) {
                        pageOneListener.onCancel();
                    }
                    reloadButton.setVisibility(View.INVISIBLE);
                    AppUtils.hideKeyboardFromActivity(TimeSheetTabBarActivity.this);

                }
                AppUtils.hideKeyboardFromActivity(TimeSheetTabBarActivity.this);
            }

            @Override
            public void onPageScrolled(int i, float offset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                AppUtils.hideKeyboardFromActivity(TimeSheetTabBarActivity.this);

            }
        });

        // Two-way sync: this listener moves the tab indicator when the user swipes, and
        // onTabSelected below moves the pager when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // TabLayout's first child is its strip of tab views. A white 2×2 drawable, drawn with 20px
        // padding, separates the tabs.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setSize(2, 2);
        linearLayout.setDividerPadding(20);
        linearLayout.setDividerDrawable(drawable);
    }

    /**
     * Opens on the stored month and year, limited to 2017–2030 and months 0–11. A selection
     * updates the stored values and sends a label to the page-zero listener. For example, month 2
     * and year 2021 give "Mar 2021" if shortMonthName(2) returns "Mar".
     */
    private void showMonthPicker() {
        Calendar calendar = Calendar.getInstance();
        MonthPickerBuilder builder = new MonthPickerBuilder(this, new OnMonthSelectedListener() {
            @Override
            public void onMonthSelected(int selectedMonthValue, int selectedYearValue) {
                String monthShortName = AppUtils.shortMonthName(selectedMonthValue);
                selectedMonth = selectedMonthValue;
                selectedYear = selectedYearValue;
                selectedMonthLabel = monthShortName.trim() + " " + String.valueOf(selectedYearValue).trim();
                if (pageZeroListener != null) {
                    pageZeroListener.onPeriodPicked(selectedMonthLabel);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        // Falls back to the current calendar month while the "not chosen" value 20 is still in
        // place.
        int monthValue = selectedMonth;
        if (monthValue == 20) {
            monthValue = calendar.get(Calendar.MONTH);
        }
        MonthPickerBuilder yearBuilder = builder.setActivatedMonth(monthValue).setMinYear(2017);
        int yearValue = selectedYear;
        if (yearValue == 21) {
            yearValue = calendar.get(Calendar.YEAR);
        }
        yearBuilder.setActivatedYear(yearValue).setMaxYear(2030).setMinMonth(0).setTitle(getResources().getString(R.string.select_month))
                .setMonthRange(0, 11).setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(int selectedMonth) {

            }
        }).setOnYearChangedListener(new OnYearChangedListener() {
            @Override
            public void onYearChanged(int selectedYear) {

            }
        }).build().show();
    }


    /**
     * Any value other than "0" (compared case-insensitively) opens the create page, and "0" opens
     * the summary page. value must not be null.
     */
    @Override
    public void onValue(String value) {
        if (!value.equalsIgnoreCase("0")) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }


    /**
     * When opened from a notification, this starts TimeSheetYearActivity for the user's own
     * records (type "self", employee id from prefs) and closes. Otherwise page 1 steps back to
     * page 0 without animation, and page 0 closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (fromSource != null && fromSource.equalsIgnoreCase("notification")) {
            Intent intent = new Intent(this, TimeSheetYearActivity.class);
            intent.putExtra("empId", prefs.getEmpId(""));
            intent.putExtra("type", "self");
            startActivity(intent);
            finish();
        } else {
            if (viewPager.getCurrentItem() == 0) {
                finish();
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Unlike onBackPressed, the toolbar back button always finishes, whatever page is
            // showing.
            case R.id.img_back:
                if (fromSource != null && fromSource.equalsIgnoreCase("notification")) {
                    Intent intent = new Intent(this, TimeSheetYearActivity.class);
                    intent.putExtra("empId", prefs.getEmpId(""));
                    intent.putExtra("type", "self");
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.reload_map:
                showMonthPicker();
                break;

            case R.id.parent_layout:
                AppUtils.hideKeyboardFromActivity(TimeSheetTabBarActivity.this);
                break;
        }
    }

    /**
     * Order matters: prefs must exist before initViews, initViews assigns the views that setupTabs
     * uses, and the adapter must be set before setCurrentItem. A non-empty "fab" extra opens the
     * create page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_layout);
        OTSApplication application = (OTSApplication) getApplication();
        analyticsTracker = application.getTracker();
        CreateTimeSheetFragment.setDateListener(this);
        prefs = PreferenceStore.getInstance(this);
        initViews();
        findViewById(R.id.img_back).setOnClickListener(this);
        TextView titleTextView = findViewById(R.id.toolbar_text_tv);
        titleTextView.setText(getResources().getString(R.string.my_time_sheet));
        setupTabs();
        if (fabSource != null && !fabSource.equals("")) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * A screen view is reported to both analytics services on every resume, not only on first
     * creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        analyticsTracker.setScreenName("TimeSheet Screen");
        Tracker tracker = analyticsTracker;
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(2000L);
        mFirebaseAnalytics.setCurrentScreen(this, "CurrentScreen: " + getClass().getSimpleName(), null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * keyValue is a one-based month and monthValue a year, so ("3", "2021") stores month 2 and
     * year 2021 for the next showMonthPicker. Non-numeric strings throw NumberFormatException.
     */
    @Override
    public void onKeyValue(String keyValue, String monthValue) {
        selectedMonth = Integer.valueOf(keyValue).intValue() - 1;
        selectedYear = Integer.valueOf(monthValue);
    }
}
