/*
 * Hosts the leave screens in a ViewPager kept in step with a TabLayout. The toolbar title and a
 * create button change with the page. setupTabs builds one Summary tab for most users, or Summary
 * plus Leave Approval when the session role id is "2", and passes the tab count and role id to
 * LeavePagerAdapter. A calendar icon opens a year-only picker whose choice goes to a static
 * ErrorCallback registered through setCallback. onValue, the ValueCallback method, moves the pager
 * to a page index given as text.
 */
package com.sollalio.opacity.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.LeaveHistoryAdapter;
import com.sollalio.opacity.adapters.LeavePagerAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.listeners.ErrorCallback;
import com.sollalio.opacity.listeners.ValueCallback;
import com.sollalio.opacity.monthpicker.MonthPickerBuilder;
import com.sollalio.opacity.monthpicker.OnMonthSelectedListener;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;

import java.util.Calendar;

public class LeaveTabLLayoutActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback{

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout createBtnLayout;
    private ImageView calendarButton;
    private TextView toolbarText;
    /**
     * selectedYear holds 21 until the user picks a year. showYearPicker treats 21 as none picked
     * and activates the current calendar year instead.
     */
    private int defaultTabLimit = 20, selectedYear = 21;
    private String pickedMonthYear = "";
    private static String defaultType = "";
    private PreferenceStore session;
    private Tracker tracker;
    private String leaveType = "";
    private String leaveCode = "";
    /**
     * The callback is static, so it is shared by every instance and stays set until replaced.
     * showYearPicker skips it when it is null.
     */
    public static void setCallback( ErrorCallback res ) {
        callback = res;
    }
    private static ErrorCallback callback;

    private void initViews() {

        TextView emptyListTextView = (TextView) findViewById(R.id.empty_list);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        calendarButton = (ImageView) findViewById(R.id.reload_map);
        calendarButton.setImageDrawable( VectorDrawableCompat.create( getResources(), R.drawable.ic_calendar_white_new, null ) );
        calendarButton.setVisibility(View.VISIBLE);
        calendarButton.setOnClickListener(this);

        createBtnLayout = (LinearLayout) findViewById(R.id.create_btn_layout);
        // This listener is replaced a few lines below by one that opens LeaveApplyActivity.
        createBtnLayout.setOnClickListener(this);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        ImageView backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        toolbarText = (TextView) findViewById(R.id.toolbar_text_tv);
        toolbarText.setText("Leave Summary");

        createBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LeaveTabLLayoutActivity.this, LeaveApplyActivity.class);
                startActivity(intent);
            }
        });
        // setupTabs reads session, so onCreate must set session before initViews runs.
        setupTabs();
    }

    /**
     * CREATES THE TABS BASED ON THE USER ROLE
     */
    private void setupTabs(){
        createBtnLayout.setVisibility(View.VISIBLE);
        // Role "2" gets two tabs and any other role gets one. The adapter receives the same tab
        // count and role id.
        if(session.getRoleId("").equals("2")){
            tabLayout.addTab(tabLayout.newTab().setText("Summary"));
            tabLayout.addTab(tabLayout.newTab().setText("Leave Approval"));
        }
        else{
            tabLayout.addTab(tabLayout.newTab().setText("Summary"));
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Replaces every tab's view with an inflated custom TextView layout.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_text_view_for_tablayout, null);
            tabLayout.getTabAt(i).setCustomView(tv);
        }

        final LeavePagerAdapter pagerAdapter = new LeavePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(),
                session.getRoleId(""));
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter.notifyDataSetChanged();
        createBtnLayout.setVisibility(View.VISIBLE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    // Page 0 reinstalls the LeaveApplyActivity handler, because page 3 swaps it
                    // for LeaveEncashmentActivity. Without this, returning from page 3 would still
                    // open encashment.
                    case 0:
                        toolbarText.setText("Leave Summary");
                        createBtnLayout.setVisibility(View.VISIBLE);
                        calendarButton.setVisibility(View.VISIBLE);
                        createBtnLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(LeaveTabLLayoutActivity.this, LeaveApplyActivity.class);
                                startActivity(intent);
                            }
                        });
                        break;
                    case 1:
                        // The title reads Leave Cancellation only when leaveCode is "19".
                        // leaveCode starts empty, which gives Leave Approval.
                        if (!leaveCode.equalsIgnoreCase("19"))
                            toolbarText.setText("Leave Approval");
                        else
                            toolbarText.setText("Leave Cancellation");
                        createBtnLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        toolbarText.setText("Leave Cancellation");
                        createBtnLayout.setVisibility(View.GONE);
                        break;
                    case 3:
                        toolbarText.setText("Encashment Approval");
                        createBtnLayout.setVisibility(View.VISIBLE);
                        createBtnLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(LeaveTabLLayoutActivity.this, LeaveEncashmentActivity.class);
                                startActivity(intent);
                            }
                        });
                        break;
                    case 4:
                        toolbarText.setText("Leave Delegation Approval");
                        createBtnLayout.setVisibility(View.GONE);
                        break;

                }
                // The keyboard is hidden on every page change, and again on each scroll-state
                // change below.
                AppUtils.hideKeyboardFromActivity(LeaveTabLLayoutActivity.this);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                AppUtils.hideKeyboardFromActivity(LeaveTabLLayoutActivity.this);
            }
        });
        // This second listener moves the tab indicator when the user swipes. onTabSelected below
        // does the reverse, moving the pager when a tab is tapped.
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
    }

    private void showYearPicker(){
        Calendar calendar = Calendar.getInstance();
        // Opens on the current calendar year, shows years only, and is limited to the fixed year
        // range set below.
        new MonthPickerBuilder(this, new OnMonthSelectedListener() {
            @Override
            public void onMonthSelected(int selectedMonth, int selectedYear) {
                String name = AppUtils.shortMonthName(selectedMonth);
                // Stored so the next opening of the picker starts on this year.
                LeaveTabLLayoutActivity.this.selectedYear = selectedYear;
                String year = String.valueOf(selectedYear).trim();
                String month = name.trim();
                // keeps only the year part of "<month> <year>"
                String dateyear = month + " " + year;
                // Only the year is kept. With a three-letter month name, "<month> <year>" has the
                // four year digits at indices 4 to 7, which substring(4, 8) returns.
                dateyear = dateyear.substring(4, 8);
                pickedMonthYear = dateyear;
                if( callback != null )
                    callback.onPeriodPicked( pickedMonthYear );
            }
        }, calendar.get(Calendar.YEAR), 0).showYearOnly()
                .setYearRange(2018, 2030)
                .setActivatedYear(selectedYear == 21 ? calendar.get(Calendar.YEAR) : selectedYear)
                .setTitle(getResources().getString(R.string.select_year)).build().show();
    }

    @Override
    public void onValue(String text) {
        // text must be a decimal page index, or Integer.parseInt throws NumberFormatException.
        // ViewPager clamps an index past the last page.
        viewPager.setCurrentItem(Integer.parseInt(text));
    }

    @Override
    public void onKeyValue(String key, String text) {

    }

    @Override
    public void onBackPressed() {
        // Back moves one page left without animation and closes the activity only from page 0. The
        // toolbar back icon instead always finishes at once.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
        } else {
            finish();
        }
    }
    /**
     * ON CLICK EVENT OF ALL VIEWS
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.parent_layout:
                AppUtils.hideKeyboardFromActivity(LeaveTabLLayoutActivity.this);
                break;
            case R.id.reload_map:
                showYearPicker();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_tablayout);
        OTSApplication application = (OTSApplication) getApplication();
        tracker = application.getTracker();
        // Hands this activity to LeaveHistoryAdapter's static setHelper before the pages are
        // created.
        LeaveHistoryAdapter.setHelper( LeaveTabLLayoutActivity.this );

        session = PreferenceStore.getInstance(this);
        Intent intent = getIntent();
        if (intent != null){
            // A missing extra sets leaveType to null.
            leaveType = intent.getStringExtra("type");
        }

        initViews();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reports the screen to the analytics Tracker and to Firebase, with a
        // two-second minimum session duration.
        tracker.setScreenName("LEAVE");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(2000L);
        mFirebaseAnalytics.setCurrentScreen(this, "CurrentScreen: " + getClass().getSimpleName(), null);
    }
}
