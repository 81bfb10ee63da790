/*
 * Lists one employee's expenses month by month for a single year. `onCreate` reads the employee
 * id, name, role and view type from the intent and takes the start year from the current date.
 * `onResume` then fetches data, so the list reloads each time the screen comes back into view.
 * `loadExpenseData` posts the employee id and year through Retrofit, refills the shared
 * `yearlyData` list and builds a new ExpenseYearAdapter over it; every failure path shows the same
 * "no record" state. The year picker and pull-to-refresh call the same loader, and the apply
 * button, shown only for type "self", opens ExpenseTabBarActivity on its apply tab.
 */
package com.sollalio.opacity.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.ExpenseYearAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.customview.CustomButton;
import com.sollalio.opacity.model.ExpenseYearlyData;
import com.sollalio.opacity.model.ExpenseYearlyResponsePojo;
import com.sollalio.opacity.monthpicker.MonthPickerBuilder;
import com.sollalio.opacity.monthpicker.OnMonthSelectedListener;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.tooltips.TutorialBuilder;
import com.sollalio.opacity.tooltips.TutorialTarget;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExpenseYearActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created once in `initViews` and reused: each response clears it and adds the new months to
     * it, and each adapter is built over this same list.
     */
    private ArrayList<ExpenseYearlyData> yearlyData;
    private RecyclerView recyclerView;
    private RelativeLayout progressLayout;
    private ExpenseYearAdapter adapter;
    /**
     * Despite its name, it holds only a four-character year, which is sent as the request's year
     * and shown in the toolbar.
     */
    private String monthYear = "";
    private ImageView calenderIcon;
    // 21 means "no year chosen yet"; the picker then opens on the current year
    private int selectedYear = 21;
    private CustomButton applyButton;
    private TextView emptyListText;
    /**
     * Come from the intent extras; `type` equal to "self" is what shows the apply button and
     * allows it to open the expense form.
     */
    private String type, employeeName, employeeId, employeeRole;
    private LayoutAnimationController layoutAnimation = null;
    private TextView toolbarText;
    private PreferenceStore preferences;
    private SwipeRefreshLayout swipeRefresh;
    private Tracker tracker;

    /**
     * Reads `monthYear` for the toolbar title, so it must be set before this runs, as `onCreate`
     * does.
     */
    private void initViews() {

        progressLayout = findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.id_home_recyclerView);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        findViewById(R.id.img_back).setOnClickListener(this);

        emptyListText = (TextView) findViewById(R.id.empty_list);

        LinearLayout labelLayout = findViewById(R.id.label_layout);
        labelLayout.setVisibility(View.INVISIBLE);

        toolbarText = (TextView) findViewById(R.id.toolbar_text_tv);
        toolbarText.setText("Expense List : " + monthYear);

        TextView dateTvLabel = findViewById(R.id.dateTvLabel);
        dateTvLabel.setText("Month");

        TextView dayNameLabel = findViewById(R.id.dayNameLabel);
        dayNameLabel.setText("Amount");

        TextView holidayLabel = findViewById(R.id.holidayLabel);
        holidayLabel.setText("Status");

        applyButton = findViewById(R.id.apply_btn);
        applyButton.setVisibility(View.GONE);
        applyButton.setOnClickListener(this);

        calenderIcon = findViewById(R.id.reload_map);
        calenderIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_calendar_white_new, null));
        calenderIcon.setVisibility(View.VISIBLE);

        ImageView homeIcon = (ImageView) findViewById(R.id.home);
        homeIcon.setVisibility(View.GONE);

        calenderIcon.setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);

        yearlyData = new ArrayList<>();

        // Turns the swipe spinner off right after starting the request; `progressLayout` shows
        // progress while the call runs.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadExpenseData(monthYear);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Without a network connection no request is made, and the list keeps whatever it showed
     * before. With one, the apply button stays disabled from the start of the request until any
     * outcome re-enables it.
     */
    private void loadExpenseData(String year) {

        if (NetworkUtils.isNetworkAvailable(this, true)) {

            progressLayout.setVisibility(View.VISIBLE);
            applyButton.setEnabled(false);

            ApiInterface appRestClient = ApiClient.getConnection(this);

            HashMap<String, String> jsonObject = new HashMap<>();
            jsonObject.put("emp_id", employeeId);
            jsonObject.put("year", year);

            // Sends the map as the request body with a JSON content type, using the key names
            // "emp_id" and "year".
            Call<ExpenseYearlyResponsePojo> loginCall = appRestClient.getExpenseYearly("application/json", jsonObject);
            loginCall.enqueue(new Callback<ExpenseYearlyResponsePojo>() {
                // Network or conversion failure: hides the list, labels and apply button, shows
                // "no record found", and opens a server error dialog.
                @Override
                public void onFailure(Call<ExpenseYearlyResponsePojo> call, Throwable t) {
                    LinearLayout labelLayout = findViewById(R.id.label_layout);
                    labelLayout.setVisibility(View.GONE);
                    applyButton.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    applyButton.setEnabled(true);

                    recyclerView.setVisibility(View.GONE);
                    emptyListText.setVisibility(View.VISIBLE);
                    emptyListText.setText(getResources().getString(R.string.no_record_found));

                    AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error", ExpenseYearActivity.this);
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(Call<ExpenseYearlyResponsePojo> call, Response<ExpenseYearlyResponsePojo> response) {

                    // Any exception while reading the response, such as a missing status or month
                    // list, falls through to the catch block and shows the empty state.
                    try {
                        progressLayout.setVisibility(View.GONE);
                        applyButton.setEnabled(true);
                        // Clears the shared list and notifies the old adapter first, so rows from
                        // an earlier year are not shown while the new data is handled.
                        yearlyData.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        if (response.body() != null) {
                            swipeRefresh.setRefreshing(false);

                            ExpenseYearlyResponsePojo responsePojo = response.body();

                            // Only a status of "Success", compared ignoring case, can fill the
                            // list; any other status, a null data object, or a null body shows the
                            // same empty state.
                            if (responsePojo.getStatus().equalsIgnoreCase("Success")) {

                                if (responsePojo.getData() != null) {
                                    if (!responsePojo.getData().getMonth_status().isEmpty()) {
                                        yearlyData.addAll(responsePojo.getData().getMonth_status());
                                    }

                                    if (yearlyData != null && !yearlyData.isEmpty()) {
                                        LinearLayout labelLayout = findViewById(R.id.label_layout);
                                        labelLayout.setVisibility(View.VISIBLE);

                                        // Only the user's own list ("self") offers the apply
                                        // button; other types just view.
                                        if (type.equals("self")) {
                                            applyButton.setVisibility(View.VISIBLE);
                                        } else {
                                            applyButton.setVisibility(View.GONE);
                                        }

                                        recyclerView.setVisibility(View.VISIBLE);
                                        emptyListText.setVisibility(View.GONE);

                                        // The layout manager and a new adapter are set on each
                                        // successful load instead of reusing the current adapter.
                                        recyclerView.setLayoutManager(new LinearLayoutManager(ExpenseYearActivity.this));
                                        recyclerView.setHasFixedSize(true);

                                        adapter = new ExpenseYearAdapter(ExpenseYearActivity.this, yearlyData, type, employeeId, employeeName, employeeRole);
                                        // the list animation is shown only once
                                        if (!preferences.getExpenseAnim("").equalsIgnoreCase("1")) {
                                            layoutAnimation = AnimationUtils.loadLayoutAnimation(ExpenseYearActivity.this, R.anim.layout_animation_fall_down);
                                            recyclerView.setLayoutAnimation(layoutAnimation);
                                            recyclerView.scheduleLayoutAnimation();
                                            adapter.notifyDataSetChanged();
                                            preferences.setExpenseAnim("1");
                                        }
                                        // Attaching the adapter after the optional one-time
                                        // animation is set lets that animation run on the first
                                        // layout of the new rows.
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        // A successful response with no months gives the same
                                        // hidden list and "no record found" text as an error.
                                        LinearLayout labelLayout = findViewById(R.id.label_layout);
                                        labelLayout.setVisibility(View.GONE);
                                        applyButton.setVisibility(View.GONE);

                                        recyclerView.setVisibility(View.GONE);
                                        emptyListText.setVisibility(View.VISIBLE);
                                        emptyListText.setText(getResources().getString(R.string.no_record_found));
                                    }
                                } else {
                                    LinearLayout labelLayout = findViewById(R.id.label_layout);
                                    labelLayout.setVisibility(View.GONE);
                                    applyButton.setVisibility(View.GONE);

                                    recyclerView.setVisibility(View.GONE);
                                    emptyListText.setVisibility(View.VISIBLE);
                                    emptyListText.setText(getResources().getString(R.string.no_record_found));
                                }
                            } else {
                                LinearLayout labelLayout = findViewById(R.id.label_layout);
                                labelLayout.setVisibility(View.GONE);
                                applyButton.setVisibility(View.GONE);

                                recyclerView.setVisibility(View.GONE);
                                emptyListText.setVisibility(View.VISIBLE);
                                emptyListText.setText(getResources().getString(R.string.no_record_found));
                            }
                        } else {
                            LinearLayout labelLayout = findViewById(R.id.label_layout);
                            labelLayout.setVisibility(View.GONE);
                            applyButton.setVisibility(View.GONE);

                            recyclerView.setVisibility(View.GONE);
                            emptyListText.setVisibility(View.VISIBLE);
                            emptyListText.setText(getResources().getString(R.string.no_record_found));
                        }
                    } catch (Exception e) {
                        // Also restores the progress view and button state, because the exception
                        // may have been thrown before the lines at the top of the try block ran.
                        Log.e("ExpenseYearActivity", "Failed to read expense response", e);
                        LinearLayout labelLayout = findViewById(R.id.label_layout);
                        labelLayout.setVisibility(View.GONE);
                        applyButton.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        applyButton.setEnabled(true);

                        recyclerView.setVisibility(View.GONE);
                        emptyListText.setVisibility(View.VISIBLE);
                        emptyListText.setText(getResources().getString(R.string.no_record_found));
                    }
                }
            });

        } else {
            // Offline: hides the progress view and re-enables the button.
            progressLayout.setVisibility(View.GONE);
            applyButton.setEnabled(true);
        }
    }

    /**
     * Hides the keyboard on any touch on the list; returning false leaves the event to the
     * RecyclerView, so scrolling still works.
     */
    private void setupTouchListener() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboardFromActivity(ExpenseYearActivity.this);
                return false;
            }
        });
    }

    /**
     * Opens the picker in year-only mode between 2008 and 2030; the month passed to the callback
     * is used only to build the label.
     */
    private void showYearPicker() {

        Calendar calendar = Calendar.getInstance();

        MonthPickerBuilder monthPickerBuilder = new MonthPickerBuilder(this, new OnMonthSelectedListener() {
            @Override
            public void onMonthSelected(int pickedMonth, int pickedYear) {

                String month = AppUtils.shortMonthName(pickedMonth);
                selectedYear = pickedYear;

                // "Mon YYYY" -> "YYYY"
                String monthYearLabel = month.trim() + " " + String.valueOf(pickedYear).trim();
                // The cut at fixed offsets 4 to 8 works only when the trimmed month name is three
                // characters long; for "Jan 2024" it gives "2024".
                String sub = monthYearLabel.substring(4, 8);

                monthYear = sub;
                toolbarText.setText("Expense List : " + monthYear);

                loadExpenseData(monthYear);

            }
        }, calendar.get(Calendar.YEAR), 0).showYearOnly().setYearRange(2008, 2030);

        // Opens on the last year chosen through the picker, or on the current year before any
        // choice.
        monthPickerBuilder.setActivatedYear(selectedYear == 21 ? calendar.get(Calendar.YEAR) : selectedYear).setTitle(getResources().getString(R.string.select_year)).build().show();
    }

    /**
     * The flag is stored before the tutorial starts, so the calendar hint appears only once, even
     * if the user leaves it before it finishes.
     */
    private void showCalendarTooltip() {
        if (!preferences.getGuideViewCalendarYearStatus("").equals("1")) {
            preferences.setGuideViewCalendarYearStatus("1");
            new TutorialBuilder(this).addTargets(TutorialTarget.forView(findViewById(R.id.reload_map), "Calendar", "Selecting calendar icon will help you see expense status based on the selected year.")).setShowcaseListener(new TutorialBuilder.ShowcaseListener() {
                @Override
                public void onSequenceFinish() {

                }

                @Override
                public void onSequenceStep(TutorialTarget target, boolean fromUser) {
                }
            }).start();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Hides the progress view before going back so it is not left showing over the
                // screen during the transition.
                progressLayout.setVisibility(View.GONE);
                onBackPressed();
                AppUtils.hideKeyboardFromActivity(ExpenseYearActivity.this);
                break;

            // An empty `monthDate` makes ExpenseTabBarActivity skip its month parsing, and the
            // non-empty "fab" extra makes it open its apply tab.
            case R.id.apply_btn:
                if (type.equals("self")) {
                    Intent i = new Intent(this, ExpenseTabBarActivity.class);
                    i.putExtra("monthDate", "");
                    i.putExtra("fab", "fab");
                    startActivity(i);
                }
                break;

            case R.id.reload_map:
                showYearPicker();
                break;

        }
    }

    /**
     * The intent extras and `monthYear` must be read before `initViews`, which puts the year in
     * the toolbar. The first load happens in `onResume`, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_year_layout);

        OTSApplication application = (OTSApplication) getApplication();
        preferences = PreferenceStore.getInstance(this);
        tracker = application.getTracker();

        Intent i = getIntent();
        if (i != null) {

            employeeId = i.getStringExtra("empId");
            type = i.getStringExtra("type");

            employeeName = i.getStringExtra("empName");
            employeeRole = i.getStringExtra("empRole");
        }

        // Takes the first four characters of the current date string as the starting year.
        monthYear = DateUtils.getCurrentDate().substring(0, 4);

        initViews();
        setupTouchListener();
        showCalendarTooltip();
    }

    /**
     * Reloads on every resume, so changes made in ExpenseTabBarActivity appear on return. Each
     * resume also sends a screen view to both analytics services.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadExpenseData(monthYear);

        tracker.setScreenName("Expense Month Wise");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(2000);
        firebaseAnalytics.setCurrentScreen(this, "CurrentScreen: " + getClass().getSimpleName(), null /* class override */);
    }
}
