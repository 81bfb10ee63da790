/*
 * Shows one year's holidays in a list fetched from the server, starting with the current year and
 * reloading whenever the user picks another year. onCreate sets up the views, requests the current
 * year, adds a touch listener and shows a one-time tooltip on the calendar icon. loadHolidays
 * posts the year and, in its async callback, clears the holidays list, refills it only on a
 * "Success" status, then calls updateEmptyState. updateEmptyState switches between the list with
 * its label row and a no-record text. The list given to the adapter is refilled in place, followed
 * by notifyDataSetChanged.
 */
package com.sollalio.opacity.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.HolidayAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.monthpicker.MonthPickerBuilder;
import com.sollalio.opacity.monthpicker.OnMonthSelectedListener;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.tooltips.TutorialBuilder;
import com.sollalio.opacity.tooltips.TutorialTarget;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.NetworkUtils;
import com.sollalio.opacity.model.HolidayList;
import com.sollalio.opacity.model.HolidayListResponsePojo;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HolidayListActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView emptyText, toolbarText;
    private RelativeLayout progressLayout;
    /**
     * Backing list given to the adapter in initViews; each response clears and refills it instead
     * of replacing it.
     */
    private ArrayList<HolidayList> holidays;
    private HolidayAdapter adapter;
    /**
     * Four-character year shown in the toolbar and sent as holiday_year; set in onCreate and again
     * by the year picker.
     */
    private String year;
    private PreferenceStore prefs;
    private Tracker analyticsTracker;
    // 21 means no year has been picked yet; the picker then starts at the current year
    private int selectedYear = 21;

    /**
     * Must run after setContentView and after year is set, because the toolbar text reads year. It
     * also creates holidays and the adapter that loadHolidays and updateEmptyState use later. The
     * label row starts invisible and the spinner hidden until a load begins.
     */
    private void initViews() {
        findViewById(R.id.img_back).setOnClickListener(this);
        emptyText = findViewById(R.id.empty_list);
        LinearLayout layout = findViewById(R.id.label_layout);
        layout.setVisibility(View.INVISIBLE);
        toolbarText = findViewById(R.id.toolbar_text_tv);
        toolbarText.setText("Holiday List : " + year);
        progressLayout = findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);
        ImageView calendarIcon = findViewById(R.id.reload_map);
        calendarIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_calendar_white_new, null));
        calendarIcon.setVisibility(View.VISIBLE);
        ImageView homeIcon = findViewById(R.id.home);
        homeIcon.setVisibility(View.GONE);
        calendarIcon.setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        holidays = new ArrayList<>();
        recyclerView = findViewById(R.id.id_home_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        adapter = new HolidayAdapter(this, holidays);
        recyclerView.setAdapter(adapter);
    }

    private void loadHolidays(String year) {
        // With no network no request is made, and visibility is set from whatever the list already
        // holds.
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiService = ApiClient.getConnection(this);
            HashMap<String, String> param = new HashMap<>();
            param.put("holiday_year", year);
            // The body is a one-entry map such as {holiday_year=2024}, sent with a JSON
            // content-type argument.
            Call<HolidayListResponsePojo> call = apiService.getHolidayList("application/json", param);
            call.enqueue(new Callback<HolidayListResponsePojo>() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onResponse(Call<HolidayListResponsePojo> call, Response<HolidayListResponsePojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // Cleared before the body is checked, so a bad status, missing data or
                        // empty list leaves the screen empty rather than showing the previous
                        // year's holidays.
                        holidays.clear();
                        if (response.body() != null) {
                            HolidayListResponsePojo pojo = response.body();
                            if (pojo.getStatus().equalsIgnoreCase("Success")) {
                                if (pojo.getData() != null) {
                                    // Only a non-null, non-empty holiday_list is copied in. Either
                                    // way the early return skips the fallback below, after
                                    // visibility is updated and the adapter is notified.
                                    if (pojo.getData().getHoliday_list() != null && !pojo.getData().getHoliday_list().isEmpty())
                                        holidays.addAll(pojo.getData().getHoliday_list());
                                    updateEmptyState();
                                    adapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                        // Reached when the body is null, the status is not "Success"
                        // (case-insensitive) or data is null; the list is already cleared, so this
                        // shows the no-record text.
                        updateEmptyState();
                    } catch (Exception e) {
                        e.getMessage();
                        progressLayout.setVisibility(View.GONE);
                        updateEmptyState();
                    }
                }

                @Override
                public void onFailure(Call<HolidayListResponsePojo> call, Throwable t) {
                    // The list is not cleared on failure, so visibility follows its current
                    // contents, and a server-not-responding alert is shown.
                    progressLayout.setVisibility(View.GONE);
                    updateEmptyState();
                    AppUtils.showAlertDialog(HolidayListActivity.this.getResources().getString(R.string.server_is_not_responding), "Error",
                            HolidayListActivity.this);
                }
            });

        } else {
            progressLayout.setVisibility(View.GONE);
            updateEmptyState();
        }
    }

    /**
     * Hides the soft keyboard whenever the list is touched; returning false lets the RecyclerView
     * still handle scrolls and taps.
     */
    private void setupTouchListener() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboardFromActivity(HolidayListActivity.this);
                return false;
            }
        });
    }

    /**
     * With no holidays the label row is INVISIBLE and keeps its space, the list is GONE and the
     * no-record text shows. Otherwise the label row and list show and the text is removed.
     */
    private void updateEmptyState() {

        if (holidays == null || holidays.isEmpty()) {
            LinearLayout layout = findViewById(R.id.label_layout);
            layout.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getResources().getString(R.string.no_record_found));
        } else {
            LinearLayout layout = findViewById(R.id.label_layout);
            layout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    private void showCalendarTip() {
        // A stored "1" marks the tip as seen. It is written before the tip starts, so the tip
        // appears at most once even if the user leaves mid-sequence.
        if (!prefs.getGuideViewCalendarYearStatus("").equals("1")) {
            prefs.setGuideViewCalendarYearStatus("1");
            TutorialTarget tipNotification = TutorialTarget.forView(findViewById(R.id.reload_map), "Calendar", "Selecting calendar icon will help you see the holiday list based on the year selected.");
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

    /**
     * Opens a year-only picker limited to 2008–2030 with January as the fixed month; it starts on
     * the last picked year, or the current year if none was picked.
     */
    private void showYearPicker() {
        Calendar now = Calendar.getInstance();
        MonthPickerBuilder monthPicker = new MonthPickerBuilder(this, new OnMonthSelectedListener() {
            @Override
            public void onMonthSelected(int selectedMonth, int selectedYear) {
                String month = AppUtils.shortMonthName(selectedMonth);
                HolidayListActivity.this.selectedYear = selectedYear;
                String date = month.trim() + " " + String.valueOf(selectedYear).trim();
                // With a three-letter month name such as "Jan", date is "Jan 2024", and characters
                // 4 to 8 give the year "2024".
                year = date.substring(4, 8);
                toolbarText.setText("Holiday List : " + year);
                // A pick refetches at once; the toolbar already shows the new year before the
                // response arrives.
                loadHolidays(year);
            }
        }, now.get(Calendar.YEAR), Calendar.JANUARY).showYearOnly().setYearRange(2008, 2030);
        monthPicker.setActivatedYear(selectedYear == 21 ? now.get(Calendar.YEAR) : selectedYear).setTitle(getResources().getString(R.string.select_year)).build().show();
    }

    @Override
    public void onClick(View v) {
        // Back hides the spinner, goes back and hides the keyboard, and the calendar icon opens
        // the year picker; any other id is ignored.
        switch (v.getId()) {
            case R.id.img_back:
                progressLayout.setVisibility(View.GONE);
                onBackPressed();
                AppUtils.hideKeyboardFromActivity(this);
                break;
            case R.id.reload_map:
                showYearPicker();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holidays_layout_new);
        // The cast requires the running Application to be an OTSApplication, otherwise it throws
        // ClassCastException.
        analyticsTracker = ((OTSApplication) getApplication()).getTracker();
        prefs = PreferenceStore.getInstance(this);
        // The first four characters of the current date string are used as the starting year.
        year = DateUtils.getCurrentDate().substring(0, 4);
        // initViews must come before loadHolidays and setupTouchListener, since they use
        // progressLayout, recyclerView and the adapter created there.
        initViews();
        loadHolidays(year);
        setupTouchListener();
        showCalendarTip();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen view is sent on every resume, so returning to this screen counts again.
        analyticsTracker.setScreenName("Holiday List Screen");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());

        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(this);
        // Collection is switched on and a 2000 ms minimum session set on every resume; the screen
        // name is the simple class name prefixed with "CurrentScreen: ".
        instance.setAnalyticsCollectionEnabled(true);
        instance.setMinimumSessionDuration(2000L);

        instance.setCurrentScreen(this, "CurrentScreen: " + this.getClass().getSimpleName(), null/* class override */);

    }
}
