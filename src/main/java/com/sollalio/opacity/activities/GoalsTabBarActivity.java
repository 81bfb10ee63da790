/*
 * Hosts a three-tab pager of goal and competency fragments together with a quarter and year filter
 * for them. The calendar icon opens a dialog whose spinners write a quarter code ("Q1" to "Q4")
 * and a year into fields and into the toolbar title. Apply pushes these values to each registered
 * fragment through onKeyValue, while cancelling restores the values captured when the dialog
 * opened. The quarters follow an April-start year: Q1 is Apr-Jun and Q4 is Jan-Mar. Static slots
 * hold the fragments to notify, and PersonalCompetencyFragment is handed this activity; onDestroy
 * clears all of them.
 */
package com.sollalio.opacity.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.SpinnerAdapter;
import com.sollalio.opacity.adapters.TitledFragmentPagerAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.fragments.GoalCompetencyFragment;
import com.sollalio.opacity.fragments.GoalsFragment;
import com.sollalio.opacity.fragments.PersonalCompetencyFragment;
import com.sollalio.opacity.fragments.TeamExpenseFragment;
import com.sollalio.opacity.fragments.TeamTimeSheetFragment;
import com.sollalio.opacity.listeners.ValueCallback;
import com.sollalio.opacity.model.PendingExpenseData;
import com.sollalio.opacity.model.PendingTimeSheetData;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class GoalsTabBarActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<PendingTimeSheetData> timeSheetList;
    private List<PendingExpenseData> expenseList;
    private TextView emptyListView;
    private String screenName = "";
    private String fromScreen = "";
    private TextView selfRatingView;
    private TextView managerRatingView;
    /**
     * Holds the DateUtils.getCurrentDate result and is refreshed each time the dialog opens. Its
     * first four characters are read as the year and the next two as the month.
     */
    private String selectedPeriod = "";
    /**
     * Quarter code "Q1" to "Q4". It stays empty until the filter dialog first opens, and the
     * dialog treats empty as "default to the current quarter".
     */
    private String selectedQuarter = "";
    /**
     * The year picked in the year spinner. notifyFragments does nothing while it is still empty.
     */
    private String selectedYear = "";
    private String filterLabel = "";
    /**
     * Spinner position of the chosen year, kept so a reopened dialog shows the last choice.
     */
    private int selectedYearIndex = 0;
    private boolean isFilterApplied = false;
    /**
     * Spinner position of the chosen quarter, restored the same way as the year position.
     */
    private int selectedQuarterIndex = 0;
    private ImageView reloadIcon;
    /**
     * These three static slots receive filter changes in notifyFragments. onDestroy sets them back
     * to null.
     */
    private static PersonalCompetencyFragment personalFragment;
    private static GoalCompetencyFragment organizationalFragment;
    private static GoalsFragment goalHistoryFragment;
    private RelativeLayout progressLayout;
    private Tracker analyticsTracker;
    private String empId;

    /**
     * Initiate all view from xml file
     */
    private void initViews() {
        timeSheetList = new ArrayList<>();
        expenseList = new ArrayList<>();
        reloadIcon = findViewById(R.id.reload_map);
        Drawable image = VectorDrawableCompat.create(getResources(), R.drawable.ic_calendar_white_new, null);
        reloadIcon.setImageDrawable(image);
        reloadIcon.setVisibility(View.VISIBLE);
        reloadIcon.setOnClickListener(this);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewpager);
        emptyListView = findViewById(R.id.empty_list);
        selfRatingView = findViewById(R.id.self_rating_tv);
        managerRatingView = findViewById(R.id.manager_rating_tv);
        progressLayout = findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Setup view pager for competency and goal history tabs
     */
    private void setupViewPager(ViewPager viewPager) {
        // Only the three competency and history fragments are added, in this order, so tab 0 is
        // Personal, tab 1 Organizational and tab 2 Goal History.
        TitledFragmentPagerAdapter adapter = new TitledFragmentPagerAdapter(getSupportFragmentManager());

        TeamTimeSheetFragment teamTimeSheetFragment = new TeamTimeSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("teamtimeSheet", (ArrayList<? extends Parcelable>) timeSheetList);
        teamTimeSheetFragment.setArguments(bundle);

        TeamExpenseFragment teamExpenseFragment = new TeamExpenseFragment();
        Bundle bundle_ = new Bundle();
        bundle_.putParcelableArrayList("teamExpesne", (ArrayList<? extends Parcelable>) expenseList);
        teamExpenseFragment.setArguments(bundle_);

        adapter.addFragment(new PersonalCompetencyFragment(), "Personal Competency");
        adapter.addFragment(new GoalCompetencyFragment(), "Organizational Competency");
        adapter.addFragment(new GoalsFragment(), "Goal History");
        viewPager.setAdapter(adapter);
    }

    /**
     * Stores the instance that notifyFragments updates. There is one static slot per tab, so the
     * latest call replaces any earlier one.
     */
    public static void setGoalHistoryFragment(GoalsFragment teamApprovalFragment) {
        GoalsTabBarActivity.goalHistoryFragment = teamApprovalFragment;
    }

    public static void setOrganizationalFragment(GoalCompetencyFragment teamApprovalFragment) {
        GoalsTabBarActivity.organizationalFragment = teamApprovalFragment;
    }

    public static void setPersonalFragment(PersonalCompetencyFragment teamApprovalFragment) {
        GoalsTabBarActivity.personalFragment = teamApprovalFragment;
    }

    /**
     * Setup tab layout and its properties
     */
    private void setupTabLayout() {
        // The TabLayout is linked before the pager has an adapter. It rebuilds its tabs when
        // setupViewPager sets the adapter, so the loop below finds three tabs.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        setupViewPager(viewPager);
        Typeface font = Typeface.createFromAsset(getAssets(), "roboto.medium.ttf");
        // Replaces each tab's view with an inflated view set to the bundled Roboto Medium font.
        // The cast assumes the layout's root is a TextView.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View customView = LayoutInflater.from(this).inflate(R.layout.custom_text_view_for_tablayout, null);
            ((TextView) customView).setTypeface(font);
            tabLayout.getTabAt(i).setCustomView(customView);
        }

        // A limit equal to the tab count (three) keeps every page loaded when switching tabs.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Child 0 of a TabLayout is its internal strip of tab views. A 2 by 2 white drawable with
        // 20 px padding draws the dividers between tabs.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setSize(2, 2);
        linearLayout.setDividerPadding(20);
        linearLayout.setDividerDrawable(drawable);
    }

    /**
     * Callers pass a quarter label that already ends in a space. For example, "Goals Q2(Jul-Sep) "
     * plus a four-digit year reads as the label, a space, then the year.
     */
    private void setToolbarTitle(String quarter, String selectedYear) {
        TextView toolbarTitle = findViewById(R.id.toolbar_text_tv);
        toolbarTitle.setText(quarter + selectedYear);

    }

    private void showFilterDialog() {
        // Snapshot of the filter state and title. The cancel listener restores it so that choices
        // made in a cancelled dialog are dropped.
        final String previousQuarter = selectedQuarter;
        final String previousYear = this.selectedYear;
        final int previousYearIndex = selectedYearIndex;
        final int previousQuarterIndex = selectedQuarterIndex;
        final String previousTitle = ((TextView) findViewById(R.id.toolbar_text_tv)).getText().toString();
        selectedPeriod = DateUtils.getCurrentDate();
        // Substrings 0-4 and 4-6 assume the date string starts with a four-digit year followed by
        // a two-digit month. For a month of "07", parseInt gives 7.
        String selectedYear = selectedPeriod.substring(0, 4);
        String selectedMonth = selectedPeriod.substring(4, 6);
        int x = Integer.parseInt(selectedMonth);
        String selectedMonth_ = AppUtils.monthAbbreviation(x);
        List<String> yearList = new ArrayList<>();
        List<String> quarterList = new ArrayList<>();
        yearList.clear();
        quarterList.clear();
        yearList.add(selectedYear);
        // The year list offers only the current year and the one before it, in that order.
        yearList.add(String.valueOf(Integer.valueOf(selectedYear) - 1));
        // These labels must equal the strings compared in the quarter listener below, ignoring
        // case. Their order fixes the indexes 0-3 used by setSelection.
        quarterList.add("Goals Q1(Apr-Jun)");
        quarterList.add("Goals Q2(Jul-Sep)");
        quarterList.add("Goals Q3(Oct-Dec)");
        quarterList.add("Goals Q4(Jan-Mar)");

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.filter_pop);

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Outside taps cancel the dialog, which also runs the restore listener below.
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_)));
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams wlmp = window.getAttributes();
        wlmp.gravity = Gravity.CENTER_HORIZONTAL;
        window.setAttributes(wlmp);
        TextView popupTitle = dialog.findViewById(R.id.pop_up_title);
        popupTitle.setText(getResources().getString(R.string.Goal_filter));
        final Spinner yearSpinner = (Spinner) dialog.findViewById(R.id.year_list_spinner);
        final Spinner quarterSpinner = (Spinner) dialog.findViewById(R.id.quareter_list_spinner);
        yearSpinner.setAdapter(new SpinnerAdapter(this, yearList));
        quarterSpinner.setAdapter(new SpinnerAdapter(this, quarterList));

        // Preselects the current quarter and titles the toolbar with it. A month in Jul-Sep falls
        // into the second branch, giving index 1 and the "Goals Q2(Jul-Sep) " title.
        if (selectedMonth_.equalsIgnoreCase("Apr") || selectedMonth_.equalsIgnoreCase("May") || selectedMonth_.equalsIgnoreCase("Jun")) {
            setToolbarTitle("Goals Q1(Apr-Jun) ", selectedYear);
            quarterSpinner.setSelection(0);
        } else if (selectedMonth_.equalsIgnoreCase("Jul") || selectedMonth_.equalsIgnoreCase("Aug") || selectedMonth_.equalsIgnoreCase("Sep")) {
            setToolbarTitle("Goals Q2(Jul-Sep) ", selectedYear);
            quarterSpinner.setSelection(1);
        } else if (selectedMonth_.equalsIgnoreCase("Oct") || selectedMonth_.equalsIgnoreCase("Nov") || selectedMonth_.equalsIgnoreCase("Dec")) {
            setToolbarTitle("Goals Q3(Oct-Dec) ", selectedYear);
            quarterSpinner.setSelection(2);
        } else if (selectedMonth_.equalsIgnoreCase("Jan") || selectedMonth_.equalsIgnoreCase("Feb") || selectedMonth_.equalsIgnoreCase("Mar")) {
            setToolbarTitle("Goals Q4(Jan-Mar) ", selectedYear);
            quarterSpinner.setSelection(3);
        }

        ImageView cancelIcon = (ImageView) dialog.findViewById(R.id.cancel_icon);
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses cancel rather than dismiss so the OnCancelListener restores the previous
                // filter.
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                selectedQuarter = previousQuarter;
                GoalsTabBarActivity.this.selectedYear = previousYear;
                selectedYearIndex = previousYearIndex;
                selectedQuarterIndex = previousQuarterIndex;
                ((TextView) findViewById(R.id.toolbar_text_tv)).setText(previousTitle);
            }
        });

        final Spinner yearSpinner_ = yearSpinner;
        // On the first open no quarter is stored, so the current quarter's code is saved. Later
        // opens restore the saved spinner positions and title instead. The year field is set only
        // by the year spinner listener.
        if (selectedQuarter.equalsIgnoreCase("")) {
            if (selectedMonth_.equalsIgnoreCase("Apr") || selectedMonth_.equalsIgnoreCase("May") || selectedMonth_.equalsIgnoreCase("Jun")) {
                setToolbarTitle("Goals Q1(Apr-Jun) ", selectedYear);
                selectedQuarter = "Q1";
            } else if (selectedMonth_.equalsIgnoreCase("Jul") || selectedMonth_.equalsIgnoreCase("Aug") || selectedMonth_.equalsIgnoreCase("Sep")) {
                setToolbarTitle("Goals Q2(Jul-Sep) ", selectedYear);
                selectedQuarter = "Q2";
            } else if (selectedMonth_.equalsIgnoreCase("Oct") || selectedMonth_.equalsIgnoreCase("Nov") || selectedMonth_.equalsIgnoreCase("Dec")) {
                setToolbarTitle("Goals Q3(Oct-Dec) ", selectedYear);
                selectedQuarter = "Q3";
            } else if (selectedMonth_.equalsIgnoreCase("Jan") || selectedMonth_.equalsIgnoreCase("Feb") || selectedMonth_.equalsIgnoreCase("Mar")) {
                setToolbarTitle("Goals Q4(Jan-Mar) ", selectedYear);
                selectedQuarter = "Q4";
            }
        } else {
            // Restores both spinner positions and retitles the toolbar from the stored quarter and
            // year.
            yearSpinner.setSelection(selectedYearIndex);
            quarterSpinner.setSelection(selectedQuarterIndex);
            if (selectedQuarter.equalsIgnoreCase("Q1")) {
                setToolbarTitle("Goals Q1(Apr-Jun) ", this.selectedYear);
                quarterSpinner.setSelection(selectedQuarterIndex);
            } else if (selectedQuarter.equalsIgnoreCase("Q2")) {
                setToolbarTitle("Goals Q2(Jul-Sep) ", this.selectedYear);
                quarterSpinner.setSelection(selectedQuarterIndex);
            } else if (selectedQuarter.equalsIgnoreCase("Q3")) {
                setToolbarTitle("Goals Q3(Oct-Dec) ", this.selectedYear);
                quarterSpinner.setSelection(selectedQuarterIndex);
            } else if (selectedQuarter.equalsIgnoreCase("Q4")) {
                setToolbarTitle("Goals Q4(Jan-Mar) ", this.selectedYear);
                quarterSpinner.setSelection(selectedQuarterIndex);
            }
        }

        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Writes straight into the activity fields while the dialog is open. A later
                // cancel undoes this from the snapshot, and Apply keeps it.
                GoalsTabBarActivity.this.selectedYear = yearSpinner_.getSelectedItem().toString();
                selectedYearIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        final Spinner quarterSpinner_ = quarterSpinner;
        quarterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Maps the chosen label back to its code and retitles the toolbar at once. An
                // unrecognised label returns early and leaves the stored index unchanged.
                if (quarterSpinner_.getSelectedItem().toString().equalsIgnoreCase("Goals Q1(Apr-Jun)")) {
                    selectedQuarter = "Q1";
                    setToolbarTitle("Goals Q1(Apr-Jun) ", GoalsTabBarActivity.this.selectedYear);
                } else if (quarterSpinner_.getSelectedItem().toString().equalsIgnoreCase("Goals Q2(Jul-Sep)")) {
                    selectedQuarter = "Q2";
                    setToolbarTitle("Goals Q2(Jul-Sep) ", GoalsTabBarActivity.this.selectedYear);
                } else if (quarterSpinner_.getSelectedItem().toString().equalsIgnoreCase("Goals Q3(Oct-Dec)")) {
                    selectedQuarter = "Q3";
                    setToolbarTitle("Goals Q3(Oct-Dec) ", GoalsTabBarActivity.this.selectedYear);
                } else if (quarterSpinner_.getSelectedItem().toString().equalsIgnoreCase("Goals Q4(Jan-Mar)")) {
                    selectedQuarter = "Q4";
                    setToolbarTitle("Goals Q4(Jan-Mar) ", GoalsTabBarActivity.this.selectedYear);
                } else {
                    return;
                }
                selectedQuarterIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        final Dialog finalDialog = dialog;
        Button applyFilterBtn = (Button) dialog.findViewById(R.id.submit_btn);
        applyFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Retitles from the stored fields, then closes with dismiss, which skips the
                // cancel listener so the choice is kept. It then pushes the quarter code and year
                // to the fragments.
                if (selectedQuarter.equalsIgnoreCase("Q1")) {
                    setToolbarTitle("Goals Q1(Apr-Jun) ", GoalsTabBarActivity.this.selectedYear);
                } else if (selectedQuarter.equalsIgnoreCase("Q2")) {
                    setToolbarTitle("Goals Q2(Jul-Sep) ", GoalsTabBarActivity.this.selectedYear);
                } else if (selectedQuarter.equalsIgnoreCase("Q3")) {
                    setToolbarTitle("Goals Q3(Oct-Dec) ", GoalsTabBarActivity.this.selectedYear);
                } else if (selectedQuarter.equalsIgnoreCase("Q4")) {
                    setToolbarTitle("Goals Q4(Jan-Mar) ", GoalsTabBarActivity.this.selectedYear);
                }
                finalDialog.dismiss();
                Log.e("POP", selectedQuarter + GoalsTabBarActivity.this.selectedYear);
                notifyFragments(selectedQuarter, GoalsTabBarActivity.this.selectedYear);


            }
        });
        dialog.show();
    }

    private void notifyFragments(String quarter, String year) {
        // Skips the update while either value is empty, for example before any year was selected.
        // Otherwise each non-null fragment slot gets onKeyValue(quarter, year), such as ("Q3",
        // year).
        if (!quarter.equalsIgnoreCase("") && !year.equalsIgnoreCase("")) {
            if (personalFragment != null) {
                personalFragment.onKeyValue(quarter, year);
            }
            if (organizationalFragment != null) {
                organizationalFragment.onKeyValue(quarter, year);
            }
            if (goalHistoryFragment != null) {
                goalHistoryFragment.onKeyValue(quarter, year);
            }
        }

    }

    @Override
    public void onValue(String value) {

    }

    @Override
    public void onKeyValue(String key, String value) {
        selfRatingView.setText(key);
        managerRatingView.setText(value);
    }

    @Override
    public void onBackPressed() {
        // Back steps one tab left without animation and only finishes from the first tab. From
        // Goal History it goes to Organizational, then Personal, then exits.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // img_back gets this listener in onCreate and reload_map in initViews; reload_map opens
        // the filter dialog.
        int id = view.getId();
        switch (id) {
            case R.id.img_back:
                progressLayout.setVisibility(View.GONE);
                finish();
                break;

            case R.id.reload_map:
                showFilterDialog();
                break;
            case R.id.parent_layout:
                AppUtils.hideKeyboardFromActivity(GoalsTabBarActivity.this);
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gloal_layout);
        analyticsTracker = ((OTSApplication) getApplication()).getTracker();
        // Hands this activity to PersonalCompetencyFragment before the tabs are built; onDestroy
        // passes null again.
        PersonalCompetencyFragment.setTabBarActivity(this);
        PreferenceStore prefStore = PreferenceStore.getInstance(this);
        Intent intent = getIntent();
        // A missing extra leaves the field null. empId is saved as the history employee, which
        // the tab fragments send, before they are created; the signed-in employee stays as it is.
        if (intent != null) {
            empId = intent.getStringExtra("empId");
            prefStore.setHistoryEmpId(empId);
            screenName = intent.getStringExtra("screenName");
            fromScreen = intent.getStringExtra("from");
        }
        // Sets the first toolbar title to the current quarter and year using the same
        // month-to-quarter table as the dialog. The filter fields stay empty until the dialog
        // opens.
        String selectedPeriod = DateUtils.getCurrentDate();
        String selectedYear = selectedPeriod.substring(0, 4);
        String selectedMonth = selectedPeriod.substring(4, 6);
        int x = Integer.parseInt(selectedMonth);
        String selectedMonth_ = AppUtils.monthAbbreviation(x);

        if (selectedMonth_.equalsIgnoreCase("Apr") || selectedMonth_.equalsIgnoreCase("May") || selectedMonth_.equalsIgnoreCase("Jun")) {
            TextView toolbarTitle = findViewById(R.id.toolbar_text_tv);
            toolbarTitle.setText("Goals Q1(Apr-Jun) " + selectedYear);
        } else if (selectedMonth_.equalsIgnoreCase("Jul") || selectedMonth_.equalsIgnoreCase("Aug") || selectedMonth_.equalsIgnoreCase("Sep")) {
            TextView toolbarTitle = findViewById(R.id.toolbar_text_tv);
            toolbarTitle.setText("Goals Q2(Jul-Sep) " + selectedYear);
        } else if (selectedMonth_.equalsIgnoreCase("Oct") || selectedMonth_.equalsIgnoreCase("Nov") || selectedMonth_.equalsIgnoreCase("Dec")) {
            TextView toolbarTitle = findViewById(R.id.toolbar_text_tv);
            toolbarTitle.setText("Goals Q3(Oct-Dec) " + selectedYear);
        } else if (selectedMonth_.equalsIgnoreCase("Jan") || selectedMonth_.equalsIgnoreCase("Feb") || selectedMonth_.equalsIgnoreCase("Mar")) {
            TextView toolbarTitle = findViewById(R.id.toolbar_text_tv);
            toolbarTitle.setText("Goals Q4(Jan-Mar) " + selectedYear);
        }

        // initViews must run before setupTabLayout, because it fills the tabLayout and viewPager
        // fields that setupTabLayout uses.
        initViews();
        setupTabLayout();
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume sends a screen view to Google Analytics and enables Firebase collection
        // under this class's simple name.
        analyticsTracker.setScreenName("Approval Screen");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(2000L);
        mFirebaseAnalytics.setCurrentScreen(this, "CurrentScreen: " + getClass().getSimpleName(), null);

    }

    @Override
    protected void onDestroy() {
        // Clearing the static slots and the fragment's activity reference stops them from keeping
        // this destroyed activity's objects reachable.
        personalFragment = null;
        organizationalFragment = null;
        goalHistoryFragment = null;
        PersonalCompetencyFragment.setTabBarActivity(null);
        super.onDestroy();
    }
}
