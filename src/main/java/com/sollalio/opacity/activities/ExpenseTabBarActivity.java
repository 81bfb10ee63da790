/*
 * Hosts a two-tab expense screen (summary and apply) inside a ViewPager. On creation it blanks
 * every stored expense-form value in PreferenceStore, reads an optional month, source screen and
 * FAB flag from the intent, builds the tabs, and opens the apply tab when the FAB flag is present.
 * Other screens reach it in two ways: static ErrorCallback listeners are told about page changes
 * and month picks, and this activity registers itself as the ValueCallback of
 * ExpenseHistoryAdapter and CreateExpenseFragment so they can switch pages or set the picker's
 * month and year. `preferences` must be set before `initViews`, and `initViews` must run before
 * `setupTabs`, because both rely on fields set earlier.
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
import com.sollalio.opacity.adapters.ExpenseHistoryAdapter;
import com.sollalio.opacity.adapters.ExpensePagerAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.fragments.CreateExpenseFragment;
import com.sollalio.opacity.listeners.ErrorCallback;
import com.sollalio.opacity.listeners.ValueCallback;
import com.sollalio.opacity.monthpicker.MonthPickerBuilder;
import com.sollalio.opacity.monthpicker.OnMonthChangedListener;
import com.sollalio.opacity.monthpicker.OnMonthSelectedListener;
import com.sollalio.opacity.monthpicker.OnYearChangedListener;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;

import java.util.Calendar;

public class ExpenseTabBarActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    /**
     * Calendar button in the toolbar; it is visible on tab 0 and hidden on tab 1, where the month
     * picker does not apply.
     */
    private ImageView calendarIcon;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    // 20 and 21 mean "nothing chosen yet"; the picker then opens on the current month and year
    private int selectedMonthIndex = 20;
    private int selectedYear = 21;
    private String selectedMonth;
    private PreferenceStore preferences;
    private Tracker tracker;
    private String sourceScreen = "adapter";

    /**
     * Listeners are held statically, so whichever object last registered receives the calls;
     * `onCancel` fires when its tab is selected, and the tab-zero listener also gets
     * `onPeriodPicked` with the chosen month label.
     */
    private static ErrorCallback tabZeroListener = null;
    private static ErrorCallback tabOneListener = null;

    public static void setTabZeroListener(ErrorCallback listener) {
        tabZeroListener = listener;
    }

    public static void setTabOneListener(ErrorCallback listener) {
        tabOneListener = listener;
    }

    /**
     * A non-empty value makes `onCreate` jump to the apply tab and store "yes" for ComeFromFab.
     */
    private String fabSource;

    private void initViews() {
        TextView emptyListText = (TextView) findViewById(R.id.empty_list);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewpager);

        calendarIcon = findViewById(R.id.reload_map);
        calendarIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_calendar_white_new, null));
        calendarIcon.setVisibility(View.VISIBLE);

        calendarIcon.setOnClickListener(this);

        // Resets each expense-form value held in preferences to empty before the tabs and their
        // fragments are created.
        preferences.setExpenseId("");

        preferences.setDateTv("");
        preferences.setProjectType("");
        preferences.setProjectTypeId("");

        preferences.setExpenseType("");
        preferences.setExpenseTypeId("");

        preferences.setTravelMode("");
        preferences.setTravelModeId("");
        preferences.setLocationFrom("");
        preferences.setLocationTo("");
        preferences.setDistance("");

        preferences.setDescrEt("");
        preferences.setAmount("");
        preferences.setFileName("");

        preferences.setEditFragment("");

        Intent i = getIntent();
        if (i != null) {
            String monthDate = i.getStringExtra("monthDate");
            fabSource = i.getStringExtra("fab");
            sourceScreen = i.getStringExtra("from");

            // Expects the "<short month> <year>" layout built in `showMonthPicker`: the first
            // three characters are the month, and everything from index 4 on is the year. For "Mar
            // 2021", if `shortMonthToNumber` gives "3", the index is 2 (zero-based, like
            // Calendar.MONTH) and the year is 2021; text that is not numeric throws
            // NumberFormatException.
            if (monthDate != null && !monthDate.equals("")) {
                String year = monthDate.substring(4, monthDate.length());
                String indexMOnth = AppUtils.shortMonthToNumber(monthDate.substring(0, 3));

                preferences.setDateMonth(monthDate);

                selectedMonthIndex = Integer.valueOf(indexMOnth) - 1;
                selectedYear = Integer.valueOf(year);
            }
        }
    }

    /**
     * Adds exactly two tabs, so the pager adapter is created with a page count of 2, and tab
     * positions 0 and 1 map to the pages handled below.
     */
    private void setupTabs() {
        calendarIcon.setVisibility(View.VISIBLE);

        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.summary)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.apply)));

        // Loads the font asset once and applies it to a custom TextView for each tab.
        Typeface tf = Typeface.createFromAsset(getAssets(), "roboto.medium.ttf");
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            @SuppressLint("InflateParams") TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_text_view_for_tablayout, null);

            tv.setTypeface(tf);
            tabLayout.getTabAt(i).setCustomView(tv);
        }

        final ExpensePagerAdapter adapter = new ExpensePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        // Runs on every page change: it notifies the matching static listener, shows or hides the
        // calendar button, and hides the soft keyboard.
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    calendarIcon.setVisibility(View.VISIBLE);
                    if (tabZeroListener != null) {
                        tabZeroListener.onCancel();
                    }
                }

                if (position == 1) {
                    if (tabOneListener != null) {
                        tabOneListener.onCancel();
                    }

                    calendarIcon.setVisibility(View.INVISIBLE);
                    AppUtils.hideKeyboardFromActivity(ExpenseTabBarActivity.this);
                }

                AppUtils.hideKeyboardFromActivity(ExpenseTabBarActivity.this);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                AppUtils.hideKeyboardFromActivity(ExpenseTabBarActivity.this);
            }
        };
        viewPager.addOnPageChangeListener(onPageChangeListener);

        // Keeps the tab indicator in step with swipes, while the tab-selected listener below does
        // the reverse and moves the pager when a tab is tapped.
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

        // The TabLayout's first child is the strip that holds the tab views; it gets a 2-pixel
        // white divider drawn between tabs, inset by 20 pixels.
        @SuppressLint("RestrictedApi") LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setSize(2, 2);
        linearLayout.setDividerPadding(20);
        linearLayout.setDividerDrawable(drawable);
    }

    /**
     * The picker allows years 2017 to 2030 and all twelve months, and it opens on the last chosen
     * month and year or on today's.
     */
    private void showMonthPicker() {

        Calendar calendar = Calendar.getInstance();

        MonthPickerBuilder monthPickerBuilder = new MonthPickerBuilder(this, new OnMonthSelectedListener() {
            @Override
            public void onMonthSelected(int selectedMonth1, int selectedYear1) {

                String month = AppUtils.shortMonthName(selectedMonth1);
                selectedMonthIndex = selectedMonth1;
                selectedYear = selectedYear1;

                // Builds the "<short month> <year>" label, the same layout `initViews` parses, and
                // passes it to the tab-zero listener.
                selectedMonth = month.trim() + " " + String.valueOf(selectedYear1).trim();
                if (tabZeroListener != null) {
                    tabZeroListener.onPeriodPicked(selectedMonth);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));

        int month = selectedMonthIndex == 20 ? calendar.get(Calendar.MONTH) : selectedMonthIndex;
        monthPickerBuilder.setActivatedMonth(month).setMinYear(2017).setActivatedYear(selectedYear == 21 ? calendar.get(Calendar.YEAR) : selectedYear).setMaxYear(2030).setPickerStyle(0).setTitle(getResources().getString(R.string.select_month)).setMonthRange(0, 11).setOnMonthChangedListener(new OnMonthChangedListener() {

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
     * Any value other than "0", compared ignoring case, selects the apply tab; "0" goes back to
     * the summary tab.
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
     * `value` is a one-based month and `key` is a year; for example ("4", "2022") stores index 3
     * and year 2022, so the next picker opens on that month.
     */
    @Override
    public void onKeyValue(String value, String key) {
        selectedMonthIndex = Integer.valueOf(value) - 1;
        selectedYear = Integer.valueOf(key);
    }

    /**
     * When opened from a notification, back starts ExpenseYearActivity for the current user's own
     * employee id and then finishes. Otherwise it first steps from the apply tab to the summary
     * tab without animation, and it only finishes on tab 0.
     */
    @Override
    public void onBackPressed() {

        if (sourceScreen != null && sourceScreen.equalsIgnoreCase("notification")) {
            Intent intent = new Intent(this, ExpenseYearActivity.class);
            intent.putExtra("empId", preferences.getEmpId(""));
            intent.putExtra("type", "self");
            startActivity(intent);
        } else {
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
                return;
            }
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reload_map:
                showMonthPicker();
                break;

            case R.id.img_back:
                finish();
                break;

            case R.id.parent_layout:
                AppUtils.hideKeyboardFromActivity(ExpenseTabBarActivity.this);
                break;
        }
    }

    /**
     * Registers this activity with the adapter and fragment before the views exist, so their
     * callbacks can reach it once the pages load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_layout);

        OTSApplication application = (OTSApplication) getApplication();
        tracker = application.getTracker();

        ExpenseHistoryAdapter.setExpenseListener(this);
        CreateExpenseFragment.setExpenseCallback(this);

        preferences = PreferenceStore.getInstance(this);

        initViews();

        findViewById(R.id.img_back).setOnClickListener(this);
        TextView toolbarText = findViewById(R.id.toolbar_text_tv);
        toolbarText.setText(getResources().getString(R.string.expenses));

        setupTabs();

        // `fabSource` is known only after `initViews`, and the pager exists only after
        // `setupTabs`, so this check has to come last.
        if (fabSource != null && !fabSource.equals("")) {
            viewPager.setCurrentItem(1);
            preferences.setComeFromFab("yes");
        } else {
            preferences.setComeFromFab("no");
        }
    }

    /**
     * Reports a screen view to both analytics services each time the screen comes to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tracker.setScreenName("Expense Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(2000);
        firebaseAnalytics.setCurrentScreen(this, "CurrentScreen: " + getClass().getSimpleName(), null /* class override */);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
