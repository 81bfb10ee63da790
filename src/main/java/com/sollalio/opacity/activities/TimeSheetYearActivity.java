/*
 * Lists one employee's time sheet status per month for a chosen year, fetched from the server. The
 * employee id and type come from launch extras. The year starts as the current year and can be
 * changed with a year-only picker opened from the calendar button. loadYearlyData runs on every
 * resume, on swipe-to-refresh and after a year is picked; it refills the shared yearlyData list
 * and builds a fresh adapter. For type "self", a button opens TimeSheetTabBarActivity directly on
 * its create page, and a one-time tutorial points at the calendar button.
 */
package com.sollalio.opacity.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.TimeSheetYearlyAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.monthpicker.MonthPickerBuilder;
import com.sollalio.opacity.monthpicker.OnMonthSelectedListener;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.tooltips.TutorialBuilder;
import com.sollalio.opacity.tooltips.TutorialTarget;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.NetworkUtils;
import com.sollalio.opacity.model.TimeSheetYearlyData;
import com.sollalio.opacity.model.TimeSheetYearlyResponsePojo;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class TimeSheetYearActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView emptyListView;
    private PreferenceStore prefs;
    private ArrayList<TimeSheetYearlyData> yearlyData;
    private TimeSheetYearlyAdapter adapter;
    private TextView toolbarTitle;
    private Tracker analyticsTracker;
    private RelativeLayout progressLayout;
    /**
     * currentYear is a four-character year string used both in the toolbar title and as the "year"
     * request value.
     */
    private String currentYear, employeeId, employeeType;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * 21 means no year has been picked yet; showYearPicker replaces it with the current year.
     */
    private int selectedYear = 21;
    private LayoutAnimationController layoutAnimation = null;

    /**
     * Expects currentYear to be set already because the title is built from it. The label row and
     * apply button stay hidden until a successful, non-empty load.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.id_home_recyclerView);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        findViewById(R.id.img_back).setOnClickListener(this);
        emptyListView = findViewById(R.id.empty_list);
        LinearLayout labelLayout = findViewById(R.id.label_layout);
        labelLayout.setVisibility(View.INVISIBLE);
        findViewById(R.id.apply_btn).setVisibility(View.GONE);
        findViewById(R.id.apply_btn).setOnClickListener(this);
        toolbarTitle = findViewById(R.id.toolbar_text_tv);
        toolbarTitle.setText("Time Sheet List : " + currentYear);
        TextView dateLabel = findViewById(R.id.dateTvLabel);
        dateLabel.setText("Month");
        TextView dayLabel = findViewById(R.id.dayNameLabel);
        dayLabel.setText("Total Days");
        TextView typeLabel = findViewById(R.id.holidayLabel);
        typeLabel.setText("Status");
        progressLayout = findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);
        ImageView reloadButton = findViewById(R.id.reload_map);
        reloadButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_calendar_white_new, null));
        reloadButton.setVisibility(View.VISIBLE);
        ImageView homeButton = findViewById(R.id.home);
        homeButton.setVisibility(View.GONE);
        reloadButton.setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        yearlyData = new ArrayList<>();
        // The pull-to-refresh spinner is cleared right after the request starts; progressLayout
        // shows loading from then on.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadYearlyData(currentYear);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * The argument is a year string despite the parameter name, sent as "year" together with
     * "emp_id". The apply button is disabled while a request is pending and re-enabled on every
     * outcome, including no network.
     */
    private void loadYearlyData(String month) {
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.apply_btn).setEnabled(false);
            String mString = "application/json";
            ApiInterface apiInterface = ApiClient.getConnection(this);
            HashMap<String, String> map = new HashMap<>();
            map.put("emp_id", employeeId);
            map.put("year", month);
            Call<TimeSheetYearlyResponsePojo> call = apiInterface.getTimeSheetYearly(mString, map);
            // enqueue runs the request asynchronously, and Retrofit on Android delivers these
            // callbacks on the main thread, so they can touch views directly.
            call.enqueue(new retrofit2.Callback<TimeSheetYearlyResponsePojo>() {
                @Override
                public void onFailure(Call<TimeSheetYearlyResponsePojo> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    findViewById(R.id.apply_btn).setEnabled(true);
                    recyclerView.setVisibility(View.GONE);
                    emptyListView.setVisibility(View.VISIBLE);
                    emptyListView.setText(getResources().getString(R.string.no_record_found));
                    AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error", TimeSheetYearActivity.this);
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(Call<TimeSheetYearlyResponsePojo> call, Response<TimeSheetYearlyResponsePojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        findViewById(R.id.apply_btn).setEnabled(true);
                        // Old rows are cleared first so a failed or empty reply never shows the
                        // previous year's rows. The current adapter holds this same list, so it is
                        // told about the change.
                        yearlyData.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // Retrofit gives a null body for unsuccessful HTTP responses, which leads
                        // to the empty state.
                        if (response.body() == null) {
                            recyclerView.setVisibility(View.GONE);
                            emptyListView.setVisibility(View.VISIBLE);
                            emptyListView.setText(getResources().getString(R.string.no_record_found));
                        }
                        if (response.body() != null) {
                            swipeRefresh.setRefreshing(false);
                            TimeSheetYearlyResponsePojo yearPojo = response.body();
                            // The status must equal "Success", ignoring case. A null status, null
                            // month_status or null employeeType throws, and the catch below then
                            // shows the empty state.
                            if (yearPojo.getStatus().equalsIgnoreCase("Success")) {
                                if (yearPojo.getData() != null) {
                                    if (!yearPojo.getData().getMonth_status().isEmpty()) {
                                        yearlyData.addAll(yearPojo.getData().getMonth_status());
                                    }
                                    if (yearlyData != null && !yearlyData.isEmpty()) {
                                        // Only the employee's own list ("self") gets the create
                                        // button.
                                        if(employeeType.equals("self")) {
                                            findViewById(R.id.apply_btn).setVisibility(View.VISIBLE);
                                            ((Button) findViewById(R.id.apply_btn)).setText("Create Time Sheet");
                                        } else {
                                            findViewById(R.id.apply_btn).setVisibility(View.GONE);
                                        }
                                        LinearLayout labelLayout = findViewById(R.id.label_layout);
                                        labelLayout.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        emptyListView.setVisibility(View.GONE);
                                        // Every successful load builds a new layout manager and
                                        // adapter over the shared list.
                                        LinearLayoutManager manager = new LinearLayoutManager(TimeSheetYearActivity.this);
                                        recyclerView.setLayoutManager(manager);
                                        recyclerView.setHasFixedSize(true);
                                        adapter = new TimeSheetYearlyAdapter(TimeSheetYearActivity.this, yearlyData, employeeType, employeeId);
                                        // The fall-down animation plays only on the first
                                        // successful load ever, because "1" is stored right after;
                                        // later loads skip it.
                                        if (!prefs.getTimeAnim("").equalsIgnoreCase("1")) {
                                            layoutAnimation = AnimationUtils.
                                                    loadLayoutAnimation(TimeSheetYearActivity.this, R.anim.layout_animation_fall_down);
                                            recyclerView.setLayoutAnimation(layoutAnimation);
                                            recyclerView.scheduleLayoutAnimation();
                                            adapter.notifyDataSetChanged();
                                            prefs.setTimeAnim("1");
                                        }
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        emptyListView.setVisibility(View.VISIBLE);
                                        emptyListView.setText(getResources().getString(R.string.no_record_found));
                                    }
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyListView.setVisibility(View.VISIBLE);
                                    emptyListView.setText(getResources().getString(R.string.no_record_found));
                                }
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                emptyListView.setVisibility(View.VISIBLE);
                                emptyListView.setText(getResources().getString(R.string.no_record_found));
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while handling the reply resets the loading UI and shows
                        // the empty message.
                        e.getMessage();
                        progressLayout.setVisibility(View.GONE);
                        findViewById(R.id.apply_btn).setEnabled(true);
                        recyclerView.setVisibility(View.GONE);
                        emptyListView.setVisibility(View.VISIBLE);
                        emptyListView.setText(getResources().getString(R.string.no_record_found));
                    }
                }
            });
        } else {
            // Without a network no request is made, and the empty message is shown straight away.
            progressLayout.setVisibility(View.GONE);
            findViewById(R.id.apply_btn).setEnabled(true);
            recyclerView.setVisibility(View.GONE);
            emptyListView.setVisibility(View.VISIBLE);
            emptyListView.setText(getResources().getString(R.string.no_record_found));

        }
    }

    /**
     * Returning false lets the list still handle the touch for scrolling; the touch only hides the
     * keyboard as a side effect.
     */
    private void setupTouchListener() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboardFromActivity(TimeSheetYearActivity.this);
                return false;
            }
        });
    }

    /**
     * The flag is saved before the tutorial starts, so it never appears again, even if the user
     * dismisses it early.
     */
    private void showTutorial() {
        String status = prefs.getGuideViewCalendarYearStatus("");
        if (!status.equals("1")) {
            ImageView reloadButton = findViewById(R.id.reload_map);
            prefs.setGuideViewCalendarYearStatus("1");
            TutorialBuilder builder = new TutorialBuilder(this);
            TutorialTarget start = TutorialTarget.forView
                    (reloadButton, "Calendar", "TimeSheet status will be seen according to the selected year. First time current year TimeSheet status will be seen.");
            builder.addTargets(start).
                    setShowcaseListener(new TutorialBuilder.ShowcaseListener() {
                        @Override
                        public void onSequenceStep(TutorialTarget target, boolean isFinish) {
                        }

                        @Override
                        public void onSequenceFinish() {

                        }
                    }).start();
        }
    }

    /**
     * Year-only picker from 2008 to 2030. The month is used only to build the label, from which
     * substring(4,8) takes the year. For example, "Jan" + " " + "2020" gives "Jan 2020", and
     * characters 4–7 give "2020"; this works only when the short month name is three letters.
     */
    private void showYearPicker() {
        Calendar calendar = Calendar.getInstance();
        MonthPickerBuilder monthPicker = new MonthPickerBuilder(this, new OnMonthSelectedListener() {
            @Override
            public void onMonthSelected(int selectedMonth, int selectedYear) {
                String monthShortName = AppUtils.shortMonthName(selectedMonth);
                Integer enteredYear = selectedYear;
                TimeSheetYearActivity.this.selectedYear = enteredYear;
                String selectedLabel = monthShortName.trim() + " " + String.valueOf(enteredYear).trim();
                String year = selectedLabel.substring(4, 8);
                currentYear = year;
                toolbarTitle.setText("Time Sheet List : " + currentYear);
                loadYearlyData(currentYear);

            }
        }, calendar.get(Calendar.YEAR), 0).showYearOnly().setYearRange(2008, 2030);
        // Reopens on the last picked year, or on the current year while the value is still 21.
        int yearValue = selectedYear;
        if (yearValue == 21) {
            yearValue = calendar.get(Calendar.YEAR);
        }
        monthPicker.setActivatedYear(yearValue).setTitle(getResources().getString(R.string.select_year)).build().show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This delegates to onBackPressed, which is not overridden here, so it simply leaves
            // the screen.
            case R.id.img_back:
                onBackPressed();
                AppUtils.hideKeyboardFromActivity(TimeSheetYearActivity.this);
                break;
            case R.id.reload_map:
                showYearPicker();
                break;
            case R.id.apply_btn:
                // The empty monthDate skips month parsing in TimeSheetTabBarActivity, and the
                // non-empty "fab" extra makes it open on the create page.
                if(employeeType.equals("self")) {
                    Intent expensePager = new Intent(this, TimeSheetTabBarActivity.class);
                    expensePager.putExtra("monthDate", "");
                    expensePager.putExtra("fab","fab");
                    startActivity(expensePager);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_year_layout);
        OTSApplication application = (OTSApplication) getApplication();
        prefs = PreferenceStore.getInstance(this);
        analyticsTracker = application.getTracker();
        // The first four characters of DateUtils.getCurrentDate() are taken as the year, so that
        // string must start with a four-digit year.
        currentYear = DateUtils.getCurrentDate().substring(0, 4);
        Intent intent = getIntent();
        if (intent != null) {
            employeeId = intent.getStringExtra("empId");
            employeeType = intent.getStringExtra("type");
        }
        // Data is not loaded here; onResume loads it, so the first load happens after initViews.
        initViews();
        setupTouchListener();
        showTutorial();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from
        // TimeSheetTabBarActivity, still for the last picked year.
        loadYearlyData(currentYear);
        analyticsTracker.setScreenName("TimeSheet Month Details Screen");
        Tracker tracker = analyticsTracker;
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(2000L);
        mFirebaseAnalytics.setCurrentScreen(this, "CurrentScreen: " + getClass().getSimpleName(), null);
    }
}
