/*
 * Hosts a two-tab attendance history (biometric and the app's own check in/out) in a ViewPager and
 * lets the user pick a month and year for it. onCreate copies the employee id and type from the
 * intent into PreferenceStore, then builds the views and tabs and sets the toolbar to the current
 * month. Other code registers static callbacks; a month pick forwards the month number and year to
 * the biometric and check-in callbacks, and tab setup sends "Biometric" to the check-out callback.
 * Managers get a team icon that opens TeamMemberListActivity, and one-time tooltips point at the
 * icons.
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

import com.google.android.material.tabs.TabLayout;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.InOutHistoryPagerAdapter;
import com.sollalio.opacity.fragments.CheckInOutFragment;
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

public class InOutHistoryTabLayoutActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView toolbarText;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    // 20 and 21 mean nothing has been picked yet; the picker then starts at the current month and year
    private int selectedMonth = 20;
    private int selectedYear = 21;
    private String source = "", title = "";

    /**
     * Static, so they are shared by every instance of this screen and stay set until replaced
     * through the setters; each one is null-checked before use.
     */
    private static ValueCallback checkInListener, checkOutListener, biometricListener;
    private static CheckInOutFragment notificationListener;
    private PreferenceStore prefs;
    private ImageView homeIcon, calendarIcon;

    public static void setCheckInListener(ValueCallback listener) {
        checkInListener = listener;
    }

    public static void setBiometricListener(ValueCallback listener) {
        biometricListener = listener;
    }

    public static void setCheckOutListener(ValueCallback listener) {
        checkOutListener = listener;
    }

    public static void setNotificationListener(CheckInOutFragment listener) {
        notificationListener = listener;
    }

    /**
     * Reads prefs, so onCreate must set prefs and store the employee type first. A "manager" type
     * (case-insensitive) shows the team icon and its two-step tip. Any other type makes the icon
     * INVISIBLE, keeping its space, and shows only the calendar tip.
     */
    private void initViews() {
        TextView emptyText = findViewById(R.id.empty_list);
        calendarIcon = findViewById(R.id.reload_map);
        calendarIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_calendar_white_new, null));
        calendarIcon.setVisibility(View.VISIBLE);
        calendarIcon.setOnClickListener(this);
        homeIcon = findViewById(R.id.home);
        homeIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_team_menu_white, null));
        homeIcon.setOnClickListener(this);
        if (prefs.getHistoryEmpType("").equalsIgnoreCase("manager")) {
            homeIcon.setVisibility(View.VISIBLE);
            showTeamTip();
        } else {
            showCalendarTip();
            homeIcon.setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.img_back).setOnClickListener(this);
        toolbarText = findViewById(R.id.toolbar_text_tv);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabLayout);
    }

    /**
     * Needs viewPager, tabLayout and source set beforehand. It adds exactly two tabs, and the
     * pager adapter is built with that tab count, so there are two pages.
     */
    private void setupTabs() {
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.biometric)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.opacity_)));
        Typeface tf = Typeface.createFromAsset(getAssets(), "roboto.medium.ttf");

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        View v;

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Each tab gets an inflated custom view cast to TextView, so that layout's root must
            // be a TextView or the cast throws.
            v = LayoutInflater.from(this).inflate(R.layout.custom_text_view_for_tablayout, null);
            ((TextView) v).setTypeface(tf);
            tabLayout.getTabAt(i).setCustomView(v);
        }
        InOutHistoryPagerAdapter tabPagerAdapter = new InOutHistoryPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(tabPagerAdapter);
        tabPagerAdapter.notifyDataSetChanged();
        // Swiping the pager moves the tab indicator through this listener, and tab taps move the
        // pager through the listener below.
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
        // The TabLayout's first child is the row of tab views; a 2x2 white drawable there draws a
        // thin divider between the tabs, padded 20px at both ends.
        LinearLayout ll = (LinearLayout) tabLayout.getChildAt(0);
        ll.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setSize(2, 2);
        ll.setDividerPadding(20);
        ll.setDividerDrawable(drawable);
        // Coming from "checkInOut" or "notification_opacity" (case-insensitive) opens the second
        // tab; any other source, including the empty default, opens the first.
        if (source.equalsIgnoreCase("checkInOut") || source.equalsIgnoreCase("notification_opacity"))
            viewPager.setCurrentItem(1);
        else
            viewPager.setCurrentItem(0);

        // Sends "Biometric" to the check-out callback registered at this moment, if there is one.
        if (checkOutListener != null) {
            checkOutListener.onValue("Biometric");
        }
    }

    /**
     * Month-and-year picker limited to 2008–2030 and all twelve months, starting on the last
     * picked month and year or on the current ones.
     */
    private void showMonthPicker() {
        Calendar now = Calendar.getInstance();
        MonthPickerBuilder dialog = new MonthPickerBuilder(this, new OnMonthSelectedListener() {
            @Override
            public void onMonthSelected(int selectedMonth, int selectedYear) {
                String month = AppUtils.shortMonthName(selectedMonth);
                InOutHistoryTabLayoutActivity.this.selectedMonth = selectedMonth;
                InOutHistoryTabLayoutActivity.this.selectedYear = selectedYear;
                String date = month.trim() + " " + String.valueOf(selectedYear).trim();
                toolbarText.setText("Attendance History : " + month + ", " + selectedYear);
                // For a three-letter name such as "Mar", date is "Mar 2024": characters 0 to 3
                // give "Mar", which becomes a month number, and 4 to 8 give "2024".
                String monthNoo = date.substring(0, 3);
                String monthNumber = AppUtils.shortMonthToNumber(monthNoo);
                String year = date.substring(4, 8);
                // Both callbacks get the same month number and year; the toolbar is updated even
                // when neither is registered.
                if (biometricListener != null) {
                    biometricListener.onKeyValue(monthNumber, year);
                }
                if (checkInListener != null) {
                    checkInListener.onKeyValue(monthNumber, year);
                }
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH));
        dialog.setActivatedMonth(selectedMonth == 20 ? now.get(Calendar.MONTH) : selectedMonth).setMinYear(2008)
                .setActivatedYear(selectedYear == 21 ? now.get(Calendar.YEAR) : selectedYear)
                .setMaxYear(2030).setPickerStyle(0).setTitle(getResources().getString(R.string.select_month)).setMonthRange(Calendar.JANUARY, Calendar.DECEMBER)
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
                .build().show();
    }

    private void showCalendarTip() {
        // Uses its own stored flag, set before the tip starts, so the calendar tip shows at most
        // once for non-manager views.
        if (!prefs.getGuideViewCalendarYearMonthStatus("").equals("1")) {
            prefs.setGuideViewCalendarYearMonthStatus("1");
            TutorialTarget tipNotification = TutorialTarget.forView(findViewById(R.id.reload_map), "Calendar View", "Selecting calendar icon will help you see the Check In/Out History based on year and month selection.");
            new TutorialBuilder(this)
                    .addTargets(tipNotification)
                    .setShowcaseListener(new TutorialBuilder.ShowcaseListener() {
                        @Override
                        public void onSequenceFinish() {
                        }

                        @Override
                        public void onSequenceStep(TutorialTarget target, boolean overlayTapped) {
                        }
                    })
                    .start();
        }
    }


    private void showTeamTip() {
        // Separate flag from the calendar tip; one sequence highlights the team icon first and
        // then the calendar icon, and the flag is set before it starts.
        if (!prefs.getTeamGuideViewCalendarYearMonthStatus("").equals("1")) {
            prefs.setTeamGuideViewCalendarYearMonthStatus("1");
            TutorialTarget tipNotification = TutorialTarget.forView(findViewById(R.id.home), "Team View", "Selecting icon will bring you back to see your team members.");
            TutorialTarget tipOpacity = TutorialTarget.forView(findViewById(R.id.reload_map), "Calendar View", "Selecting calendar icon will help you see the Check In/Out History based on year and month selection.");
            new TutorialBuilder(this)
                    .addTargets(tipNotification, tipOpacity)
                    .setShowcaseListener(new TutorialBuilder.ShowcaseListener() {
                        @Override
                        public void onSequenceFinish() {
                        }

                        @Override
                        public void onSequenceStep(TutorialTarget target, boolean overlayTapped) {
                        }
                    })
                    .start();
        }
    }

    /**
     * Back steps the pager one page left with no animation, e.g. page 1 to 0, and closes the
     * screen only from page 0.
     */
    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The toolbar back arrow finishes at once, unlike the system back key, which first returns
        // to the first tab.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.parent_layout:
                AppUtils.hideKeyboardFromActivity(this);
                break;
            case R.id.reload_map:
                showMonthPicker();
                break;
            case R.id.home:
                Intent intent = new Intent(this, TeamMemberListActivity.class);
                // CLEAR_TOP brings an existing TeamMemberListActivity in the task to the front and
                // removes the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // opening the team list also closes this screen
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_layout);

        prefs = PreferenceStore.getInstance(this);
        Intent intent = getIntent();
        // Extras are saved to PreferenceStore before initViews, which reads the type back to
        // choose the manager or plain view. A missing "from" becomes "" so the comparisons in
        // setupTabs never see null.
        if (intent != null) {
            String id = intent.getStringExtra("empId");
            String type = intent.getStringExtra("type");
            prefs.setHistoryEmpId(id);
            prefs.setHistoryEmpType(type);
            source = intent.getStringExtra("from") != null ? intent.getStringExtra("from") : "";
        }
        initViews();
        setupTabs();
        findViewById(R.id.img_back).setOnClickListener(this);
        // The first four characters of the current date are the year and the next two a month
        // number, which is turned into a short month name for the toolbar.
        String date = DateUtils.getCurrentDate();
        String year = date.substring(0, 4);
        String month = date.substring(4, 6);
        toolbarText = findViewById(R.id.toolbar_text_tv);
        toolbarText.setText("Attendance History : " + AppUtils.monthNumberToShortName(month) + ", " + year);
    }
}
