/*
 * Shows the signed-in user's task history for one month in a tab pager: one tab for their assigned
 * tasks, plus a second tab for subordinates' tasks when the stored role id is "2". onCreate must
 * store the session and launch intent before initViews and setupTabs run, since both read them.
 * The month comes from the launch intent or from a month picker, and each choice is pushed into
 * the tab fragments by calling onKeyValue on the static fragment references. selectedMonth and
 * selectedYear carry the current choice into the next opening of the picker.
 */
package com.sollalio.opacity.activities;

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
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sollalio.opacity.R;
import com.sollalio.opacity.fragments.SubordinateTasksFragment;
import com.sollalio.opacity.fragments.TaskAssignedFragment;
import com.sollalio.opacity.listeners.ValueCallback;
import com.sollalio.opacity.monthpicker.MonthPickerBuilder;
import com.sollalio.opacity.monthpicker.OnMonthChangedListener;
import com.sollalio.opacity.monthpicker.OnMonthSelectedListener;
import com.sollalio.opacity.monthpicker.OnYearChangedListener;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.tooltips.TutorialBuilder;
import com.sollalio.opacity.tooltips.TutorialTarget;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;

import java.util.Calendar;

/**
 * Task history tab layout activity. This class contains up to 2 tabs, 1 shows the list of assigned task and another tab
 * shows list of subordinate's assigned task.
 */
public class TaskAssignedTabLayoutActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {
    private ImageView calendarIcon;
    private ImageView homeIcon;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private PreferenceStore session;
    private TextView toolbarText;
    /**
     * Zero-based month and full year of the current choice. The starting values 20 and 21 act as
     * markers for no choice made yet: showMonthPicker tests for them and falls back to today's
     * month and year.
     */
    private int selectedMonth = 20, selectedYear = 21;
    /**
     * Read nowhere in the shown code.
     */
    private String pendingText = "";
    /**
     * Replaced in setupTabs by the "from" extra, which may be null. A value of "subordinate" opens
     * the second page.
     */
    private String fromScreen = "adapter";
    private Intent launchIntent = null;
    /**
     * Month and year text taken from the "monthDate" extra. They stay empty when the extra is
     * missing and are still passed to the fragment in setupTabs.
     */
    private String selectedYearText = "", selectedMonthText = "";
    /**
     * Static, so they are shared by every instance of this activity. Each is null until its setter
     * runs, and every call site checks for null before use.
     */
    private static TaskAssignedFragment assignedListener;
    private static SubordinateTasksFragment subordinateListener;

    /**
     * Set task assigned listener.
     *
     * @param listener - task assigned listener.
     */
    public static void setAssignedListener(TaskAssignedFragment listener) {
        assignedListener = listener;
    }

    /**
     * Set subordinate listener
     *
     * @param listener - subordinate listener
     */
    public static void setSubordinateListener(SubordinateTasksFragment listener) {
        subordinateListener = listener;
    }

    /**
     * initialize all views and their click listeners.
     */
    private void initViews() {
        // Looked up but not used later in this method.
        final TextView emptyView = findViewById(R.id.empty_list);
        calendarIcon = findViewById(R.id.reload_map);
        calendarIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_calendar_white_new, null));
        calendarIcon.setVisibility(View.VISIBLE);
        calendarIcon.setOnClickListener(this);
        homeIcon = findViewById(R.id.home);
        homeIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_team_menu_white, null));
        homeIcon.setOnClickListener(this);
        // Reads the session, so session must already be assigned when initViews runs.
        showCalendarTutorial();
        homeIcon.setVisibility(View.INVISIBLE);
        findViewById(R.id.img_back).setOnClickListener(this);
        toolbarText = findViewById(R.id.toolbar_text_tv);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabLayout);
        toolbarText = findViewById(R.id.toolbar_text_tv);
        findViewById(R.id.img_back).setOnClickListener(this);
        String dateTime = DateUtils.getCurrentDate();
        // getCurrentDate puts the four-digit year in characters 0–3 and the two-digit month in
        // characters 4–5. The month text goes through monthNumberToShortName for the title.
        String year = dateTime.substring(0, 4);
        String date = dateTime.substring(4, 6);
        toolbarText.setText("Task History : " + AppUtils.monthNumberToShortName(date) + ", " + year);
    }

    private void setupTabs() {
        // Role "2" gets both tabs and any other role gets only the first. The tab count then sets
        // the pager's page count.
        if (session.getRoleId("").equalsIgnoreCase("2")) {
            tabLayout.addTab(tabLayout.newTab().setText("Assigned Tasks"));
            tabLayout.addTab(tabLayout.newTab().setText("Subordinate Tasks"));
        } else {
            tabLayout.addTab(tabLayout.newTab().setText("Assigned Tasks"));
        }

        // Each tab gets an inflated TextView as its custom view, styled with this asset font.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "roboto.medium.ttf");
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_text_view_for_tablayout, null);
            tv.setTypeface(typeface);
            tabLayout.getTabAt(i).setCustomView(tv);
        }

        // Page count equals the tab count (1 or 2), so getItem is only asked for positions the
        // switch handles.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(tabPagerAdapter);
        tabPagerAdapter.notifyDataSetChanged();
        // Two-way sync: swiping the pager moves the tab indicator, and tapping a tab moves the
        // pager.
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

        // Child 0 of a TabLayout is the LinearLayout that holds the tab views. A white 2×2
        // drawable is drawn as a divider between tabs, inset 20 px at each end.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setSize(2, 2);
        linearLayout.setDividerPadding(20);
        linearLayout.setDividerDrawable(drawable);

        // show data for the month passed in the intent
        if (launchIntent != null) {
            final String dateMonth = launchIntent.getStringExtra("monthDate");
            fromScreen = launchIntent.getStringExtra("from");
            if (dateMonth != null && !dateMonth.equals("")) {
                // Expects a two-digit month, one separator character, then the year. A month part
                // of 07 becomes selectedMonth 6, because the picker uses zero-based months.
                // Non-numeric text makes Integer.valueOf throw NumberFormatException.
                selectedYearText = dateMonth.substring(3, dateMonth.length());
                selectedMonthText = dateMonth.substring(0, 2);
                selectedMonth = Integer.valueOf(selectedMonthText) - 1;
                selectedYear = Integer.valueOf(selectedYearText);
                toolbarText.setText("Task History : " + AppUtils.monthNumberToShortName(selectedMonthText) + ", " + selectedYearText);
            }

        } else {
            String dateTime = DateUtils.getCurrentDate();
            String year = dateTime.substring(0, 4);
            String date = dateTime.substring(4, 6);
            toolbarText.setText("Task History : " + AppUtils.monthNumberToShortName(date) + ", " + year);
        }

        // The null check is needed because getStringExtra returns null when "from" is absent.
        // "subordinate" sends the month to the subordinate fragment and shows page 1. Anything
        // else updates the assigned fragment and shows page 0.
        if (fromScreen != null && fromScreen.equalsIgnoreCase("subordinate")) {
            if (subordinateListener != null) {
                subordinateListener.onKeyValue(String.valueOf(selectedMonthText), String.valueOf(selectedYearText));
            }
            viewPager.setCurrentItem(1);
        } else {
            if (assignedListener != null) {
                assignedListener.onKeyValue(String.valueOf(selectedMonthText), String.valueOf(selectedYearText));
            }
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onValue(String value) {

    }

    /**
     * Listen to the month picker change listener.
     *
     * @param key   - contains selected month
     * @param value - contains selected year
     */
    @Override
    public void onKeyValue(String key, String value) {
        // key is a one-based month string, so "03" gives 2. value is the year. Both must parse as
        // integers.
        selectedMonth = Integer.valueOf(key) - 1;
        selectedYear = Integer.valueOf(value);
    }

    //create adapter for attaching fragments to pager.
    class TabPagerAdapter extends FragmentStatePagerAdapter {
        private int pageCount;

        public TabPagerAdapter(FragmentManager fm, int pageCount1) {
            super(fm);
            pageCount = pageCount1;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new TaskAssignedFragment();
                case 1:
                    return new SubordinateTasksFragment();
                default:
                    // Not reached while the page count is at most 2.
                    return null;
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so it recreates the fragments instead of keeping them.
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Inflate calendar to show month picker.
     */
    private void showMonthPicker() {
        Calendar calendar = Calendar.getInstance();

        MonthPickerBuilder builder = new MonthPickerBuilder(TaskAssignedTabLayoutActivity.this,
                new OnMonthSelectedListener() {
                    @Override
                    public void onMonthSelected(int selectedMonth, int selectedYear) {
                        // selectedMonth is zero-based here, and shortMonthName turns it into the
                        // short label shown in the title.
                        String monthName = AppUtils.shortMonthName(selectedMonth);
                        TaskAssignedTabLayoutActivity.this.selectedMonth = selectedMonth;
                        TaskAssignedTabLayoutActivity.this.selectedYear = selectedYear;
                        // Builds "Mon YYYY", then takes it apart again: characters 0–2 give the
                        // month name, which becomes a month number, and characters 4–7 give the
                        // year. This assumes a three-letter name and a four-digit year.
                        String date = monthName.trim() + " " + String.valueOf(selectedYear).trim();
                        toolbarText.setText("Task History : " + monthName + ", " + selectedYear);
                        String getMonth = date.substring(0, 3);
                        final String monthNumber = AppUtils.shortMonthToNumber(getMonth);
                        String getYear = date.substring(4, 8);

                        // Both fragments get the new month and year, unlike setupTabs, which
                        // updates only the one for the opened page.
                        if (assignedListener != null) {
                            assignedListener.onKeyValue(monthNumber, getYear);
                        }
                        if (subordinateListener != null) {
                            subordinateListener.onKeyValue(monthNumber, getYear);
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));

        // Opens on the last chosen month and year, or on today's when the marker values 20/21 are
        // still set. Years are limited to 2008–2030 and months to the zero-based range 0–11.
        builder.setActivatedMonth(selectedMonth == 20 ? calendar.get(Calendar.MONTH) : selectedMonth)
                .setMinYear(2008)
                .setActivatedYear(selectedYear == 21 ? calendar.get(Calendar.YEAR) : selectedYear)
                .setMaxYear(2030)
                .setMinMonth(0)
                .setTitle(getResources().getString(R.string.select_month))
                .setMonthRange(0, 11)
                .setOnMonthChangedListener(new OnMonthChangedListener() {
                    @Override
                    public void onMonthChanged(int selectedMonth) {

                    }
                })
                .setOnYearChangedListener(new OnYearChangedListener() {
                    @Override
                    public void onYearChanged(int selectedYear) {

                    }
                })
                .build()
                .show();
    }

    /**
     * Show calendar tutorial.
     */
    private void showCalendarTutorial() {
        // The flag is written as "1" before the tutorial starts, so the calendar hint appears only
        // once for each stored preference.
        if (!session.getGuideViewCalendarYearMonthStatus("").equals("1")) {
            session.setGuideViewCalendarYearMonthStatus("1");

            new TutorialBuilder(this)
                    .addTargets(TutorialTarget.forView(findViewById(R.id.reload_map), "Calendar View", "Selecting calendar icon will help you see the assigned task based on year and month selection."))

                    .setShowcaseListener(new TutorialBuilder.ShowcaseListener() {
                        @Override
                        public void onSequenceStep(TutorialTarget tutorialTarget, boolean isDismissedByUser) {

                        }

                        @Override
                        public void onSequenceFinish() {

                        }
                    })
                    .start();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps the pager one page left without animation. It closes the activity only
        // from page 0.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.parent_layout:
                AppUtils.hideKeyboardFromActivity(this);
                break;

            // The calendar icon was given this id in initViews.
            case R.id.reload_map:
                showMonthPicker();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: session and launchIntent are read by initViews and setupTabs.
        setContentView(R.layout.expense_layout);
        session = PreferenceStore.getInstance(this);
        launchIntent = getIntent();
        initViews();
        setupTabs();
    }
}
