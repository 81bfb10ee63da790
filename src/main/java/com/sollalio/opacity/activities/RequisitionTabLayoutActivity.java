/*
 * Shows the requisition screen: a pager of one or two fragment tabs under a toolbar whose title
 * names the month and year in view. The tab count comes from the stored role id. The launch
 * intent's "monthDate" and "from" extras choose the title, the starting tab and the month and year
 * passed to the fragments. The fragments register themselves through the static setters, and the
 * activity then calls their onKeyValue with month and year strings, both at start-up and whenever
 * the month picker returns a choice. selectedMonth and selectedYear keep the picker's last choice
 * so the next opening starts on it.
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
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.TabPagerAdapter;
import com.sollalio.opacity.fragments.RequisitionApprovalFragment;
import com.sollalio.opacity.fragments.RequisitionHistoryFragment;
import com.sollalio.opacity.monthpicker.MonthPickerBuilder;
import com.sollalio.opacity.monthpicker.OnMonthChangedListener;
import com.sollalio.opacity.monthpicker.OnMonthSelectedListener;
import com.sollalio.opacity.monthpicker.OnYearChangedListener;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;

import java.util.Calendar;

public class RequisitionTabLayoutActivity extends AppCompatActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView titleText;
    private ImageView calendarButton;
    private PreferenceStore preferences;
    // 20 and 21 mark that no month or year has been picked yet
    private int selectedMonth = 20, selectedYear = 21;
    /**
     * Static, so it is shared by every instance of this activity. It stays null until the fragment
     * calls its setter, and each call site checks for null first.
     */
    private static RequisitionHistoryFragment historyListener;
    private static RequisitionApprovalFragment approvalListener;
    /**
     * Decides the starting tab in setupTabs; the launch intent's "from" extra replaces it when
     * that extra is present.
     */
    private String sourceScreen = "adapter";
    private Intent launchIntent = null;
    /**
     * Stays an empty string unless a launch date is parsed, and is passed to the fragment
     * listeners as it is.
     */
    private String year = "";
    private String month = "";

    /**
     * Holds only the most recent fragment passed in; a later call replaces it.
     */
    public static void setApprovalListener(RequisitionApprovalFragment listener) {
        approvalListener = listener;
    }

    public static void setHistoryListener(RequisitionHistoryFragment listener) {
        historyListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_layout);
        // Preferences and the launch intent are read before setupTabs, which needs the role id and
        // the extras. initViews must also run first because setupTabs uses the tab layout, pager
        // and title view that it looks up.
        preferences = PreferenceStore.getInstance(this);
        launchIntent = getIntent();
        initViews();
        setupTabs();
    }

    private void initViews() {
        TextView emptyView = findViewById(R.id.empty_list);
        calendarButton = findViewById(R.id.reload_map);
        calendarButton.setImageDrawable(VectorDrawableCompat.create(
                getResources(), R.drawable.ic_calendar_white_new, null));
        calendarButton.setVisibility(View.VISIBLE);
        calendarButton.setOnClickListener(this);
        ImageView homeButton = findViewById(R.id.home);
        homeButton.setImageDrawable(VectorDrawableCompat.create(
                getResources(), R.drawable.ic_team_menu_white, null));
        homeButton.setVisibility(View.GONE);
        findViewById(R.id.img_back).setOnClickListener(this);
        titleText = findViewById(R.id.toolbar_text_tv);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabLayout);

        // The current date string is cut by position: characters 0–3 become the year and 4–5 the
        // two-digit month, which AppUtils turns into a short name for the title.
        String currentDate = DateUtils.getCurrentDate();
        String currentYear = currentDate.substring(0, 4);
        String currentMonth = currentDate.substring(4, 6);
        titleText.setText("Requisition: " + AppUtils.monthNumberToShortName(currentMonth) + ", " + currentYear);
        FloatingActionButton createButton = findViewById(R.id.create_btn);
        createButton.show();

        // Opens the create screen with no extras.
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RequisitionTabLayoutActivity.this,
                        CreateRequisitionActivity.class));
            }
        });
    }

    private void setupTabs() {
        // A role id equal to "2" gets both the history and approval tabs, and any other value gets
        // only the history tab. This count also sizes the pager adapter below, so tabs and pages
        // stay in step.
        if (preferences.getRoleId("").equals("2")) {
            tabLayout.addTab(tabLayout.newTab()
                    .setText(getResources().getString(R.string.requisition_history)));
            tabLayout.addTab(tabLayout.newTab()
                    .setText(getResources().getString(R.string.requisition_approval)));
        } else {
            tabLayout.addTab(tabLayout.newTab()
                    .setText(getResources().getString(R.string.requisition_history)));
        }

        Typeface typeface = Typeface.createFromAsset(getAssets(), "roboto.medium.ttf");
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Each tab gets an inflated TextView as its custom view so that the Roboto medium typeface
        // from assets applies to the tab label.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tabTextView = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.custom_text_view_for_tablayout, null);
            tabTextView.setTypeface(typeface);
            tabLayout.getTabAt(i).setCustomView(tabTextView);
        }

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(
                getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        // Swiping the pager selects the matching tab, and the listener below moves the pager when
        // a tab is tapped, so the two stay in sync in either direction.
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

        // The first child of TabLayout is the strip that holds the tab views. Giving it a 2×2
        // white divider with 20 pixels of padding draws a thin line between tabs.
        LinearLayout parentLayout = (LinearLayout) tabLayout.getChildAt(0);
        parentLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable dividerDrawable = new GradientDrawable();
        dividerDrawable.setColor(Color.WHITE);
        dividerDrawable.setSize(2, 2);
        parentLayout.setDividerPadding(20);
        parentLayout.setDividerDrawable(dividerDrawable);

        if (launchIntent != null) {
            String launchDate = launchIntent.getStringExtra("monthDate");
            // A null extra also enters this branch, since equalsIgnoreCase(null) is false. Only
            // the value "dashboard", in any case, skips reading "from" and shows the current
            // month, which leaves sourceScreen at "adapter".
            if (!"dashboard".equalsIgnoreCase(launchDate)) {
                String from = launchIntent.getStringExtra("from");
                if (from != null) sourceScreen = from;
                if (launchDate != null && !launchDate.equals("")) {
                    // The launch date is read as a two-digit month, one separator and the year:
                    // "05-2024" gives month "05", year "2024", selectedMonth 4 and selectedYear
                    // 2024. The minus one makes the month zero-based, like the Calendar values
                    // used for the picker. If the first two characters are not digits,
                    // Integer.valueOf throws.
                    year = launchDate.substring(3, launchDate.length());
                    month = launchDate.substring(0, 2);
                    selectedMonth = Integer.valueOf(month) - 1;
                    selectedYear = Integer.valueOf(year);
                    titleText.setText("Requisition : " + AppUtils.monthNumberToShortName(month) + ", " + year);
                }
            } else {
                String dateString = DateUtils.getCurrentDate();
                String yearStr = dateString.substring(0, 4);
                String monthStr = dateString.substring(4, 6);
                titleText.setText("Requisition : " + AppUtils.monthNumberToShortName(monthStr) + ", " + yearStr);
            }
        } else {
            String dateString = DateUtils.getCurrentDate();
            String yearStr = dateString.substring(0, 4);
            String monthStr = dateString.substring(4, 6);
            titleText.setText("Requisition : " + AppUtils.monthNumberToShortName(monthStr) + ", " + yearStr);
        }

        // "adapter" or any unknown source opens tab 0. The history and approval sources first hand
        // the parsed month and year to the registered fragment, then open tab 0 or tab 1. When no
        // date was parsed, the strings passed are empty.
        if (sourceScreen.equalsIgnoreCase("adapter")) {
            viewPager.setCurrentItem(0);
        } else if (sourceScreen.equalsIgnoreCase("Requisition_History")) {
            if (historyListener != null)
                historyListener.onKeyValue(String.valueOf(month), String.valueOf(year));
            viewPager.setCurrentItem(0);
        } else if (sourceScreen.equalsIgnoreCase("Requisition_Approval")) {
            if (approvalListener != null)
                approvalListener.onKeyValue(String.valueOf(month), String.valueOf(year));
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Back closes the activity, and the calendar icon opens the month picker. The home case clears
     * the task above the team list before finishing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.reload_map:
                showMonthPicker();
                break;
            case R.id.parent_layout:
                AppUtils.hideKeyboardFromActivity(this);
                break;
            case R.id.home:
                Intent intent = new Intent(this, TeamMemberListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    private void showMonthPicker() {
        // The picker opens on the last chosen month and year, or on today's when the sentinel
        // values from the field declaration are still set. Years run from 2008 to 2030 and months
        // from 0 to 11.
        Calendar calendar = Calendar.getInstance();
        MonthPickerBuilder monthPickerBuilder = new MonthPickerBuilder(
                this, new OnMonthSelectedListener() {
            @Override
            public void onMonthSelected(int selectedMonth, int selectedYear) {
                String monthName = AppUtils.shortMonthName(selectedMonth);
                RequisitionTabLayoutActivity.this.selectedMonth = selectedMonth;
                RequisitionTabLayoutActivity.this.selectedYear = selectedYear;
                // The month name and year are joined and then cut apart again: "Mar" and 2024 give
                // "Mar 2024", so characters 0–2 become the month looked up by shortMonthToNumber
                // and 4–7 become the year "2024". This relies on a three-letter name after
                // trimming and a four-digit year.
                String dateString = monthName.trim() + " " + String.valueOf(selectedYear).trim();
                titleText.setText("Requisition : " + monthName + ", " + selectedYear);
                String monthStr = AppUtils.shortMonthToNumber(dateString.substring(0, 3));
                String yearStr = dateString.substring(4, 8);
                // Both registered fragments receive the new month and year, whichever tab is
                // showing.
                if (historyListener != null)
                    historyListener.onKeyValue(monthStr, yearStr);
                if (approvalListener != null)
                    approvalListener.onKeyValue(monthStr, yearStr);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        monthPickerBuilder.setActivatedMonth(selectedMonth == 20 ? calendar.get(Calendar.MONTH) : selectedMonth)
                .setMinYear(2008).setActivatedYear(selectedYear == 21 ? calendar.get(Calendar.YEAR) : selectedYear)
                .setMaxYear(2030).setMinMonth(0).setTitle(getResources().getString(R.string.select_month))
                .setMonthRange(0, 11).setOnMonthChangedListener(new OnMonthChangedListener() {
            // These change listeners do nothing; only the final selection is acted on.
            @Override
            public void onMonthChanged(int selectedMonth) {
            }
        }).setOnYearChangedListener(new OnYearChangedListener() {
            @Override
            public void onYearChanged(int selectedYear) {
            }
        }).build().show();
    }

    @Override
    public void onBackPressed() {
        // Back moves one page to the left without animation, and it finishes the activity only
        // from the first page.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
        } else {
            finish();
        }
    }
}
