/*
 * Shows one employee's pending months as either a timesheet list or an expense list, chosen by the
 * "screen" intent extra. onCreate reads the employee and screen extras, sets the title and header
 * label from the screen value, then starts the first load. Each load posts the employee id to the
 * pending-month endpoint and fills two shared lists, one per kind, from the reply. Only the list
 * for the current screen goes to a new PendingMonthAdapter. Any failure ends in the same "no
 * record" state.
 */
package com.sollalio.opacity.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.PendingMonthAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.utils.NetworkUtils;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.model.PendingExpenseMonthData;
import com.sollalio.opacity.model.PendingTimeSheetExpenseResponsePojo;
import com.sollalio.opacity.model.PendingTimeSheetMonthData;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, and the only id it handles is the back image.
 */
public class PendingMonthListActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Holds the timesheet months from the latest reply. It is created in initViews and cleared at
     * the start of each response, so a reload replaces the contents rather than adding to them.
     */
    private ArrayList<PendingTimeSheetMonthData> pendingTimesheetMonths;
    /**
     * Holds the expense months, kept the same way as the timesheet list; both are filled on every
     * reply even though only one is shown.
     */
    private ArrayList<PendingExpenseMonthData> pendingExpenseMonths;
    private PendingMonthAdapter adapter;
    private Tracker analyticsTracker;
    private TextView emptyListView;
    /**
     * The empty defaults are replaced by the intent extras in onCreate. initViews and the
     * callbacks call equals on screen, so the activity expects the "screen" extra to be present.
     */
    private String employeeId = "", employeeName = "", employeeRole = "", screen = "";
    /**
     * Header row holding the pay_days label; it is visible only when a successful reply carries
     * data.
     */
    private LinearLayout monthDayLayout;
    private RelativeLayout progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pending_month_layout);
        // Obtain the shared Tracker instance.
        OTSApplication application = (OTSApplication) getApplication();
        analyticsTracker = application.getTracker();

        // The extras must be read before initViews, because the toolbar title and header label are
        // picked from screen there.
        Intent intent = getIntent();
        if (null != intent) {
            employeeId = intent.getStringExtra("empId");
            employeeName = intent.getStringExtra("empName");
            employeeRole = intent.getStringExtra("empRole");
            screen = intent.getStringExtra("screen");
        }
        // initViews creates the views and both lists, so it has to run before loadPendingMonths,
        // which uses them.
        initViews();

        loadPendingMonths();
        setupTouchListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analyticsTracker.setScreenName("Pending Month List Screen");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics mFirebaseAnalytics;
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(2000L);
        mFirebaseAnalytics.setCurrentScreen(this, "CurrentScreen: " + this.getClass().getSimpleName(), null);

        // Runs every time the activity comes to the front, including right after onCreate, so the
        // list is fetched again whenever the user returns here.
        loadPendingMonths();
    }


    /**
     * Fetches the pending months and redraws the list. Without a network it only hides the spinner
     * and sends no request, so the list keeps whatever it showed before.
     */
    private void loadPendingMonths() {
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface mApiInterface = ApiClient.getConnection(this);
            HashMap<String, String> params = new HashMap<>();
            // The endpoint's only parameter is the employee id; the screen value is not sent, so
            // the reply carries both kinds.
            params.put("emp_id", employeeId);
            Call<PendingTimeSheetExpenseResponsePojo> call = mApiInterface.getPendingMonth("application/json", params);
            call.enqueue(new Callback<PendingTimeSheetExpenseResponsePojo>() {
                @Override
                public void onResponse(Call<PendingTimeSheetExpenseResponsePojo> call,
                                       Response<PendingTimeSheetExpenseResponsePojo> response) {
                    // Any exception while filling the views ends in the same empty state as a
                    // failed call, but without the alert. A malformed response body is one such
                    // case.
                    try {
                    progressLayout.setVisibility(View.GONE);
                    // Clearing both lists first keeps repeated loads from onCreate and onResume
                    // from duplicating rows.
                    pendingExpenseMonths.clear();
                    pendingTimesheetMonths.clear();
                    if (response.body() != null) {
                        PendingTimeSheetExpenseResponsePojo pojo = response.body();
                        // The status is compared without case, so "Success" also counts. On
                        // another status or a null body, only the spinner is hidden and the other
                        // views stay as they were.
                        if ("success".equalsIgnoreCase(pojo.getStatus())) {
                            if (pojo.getData() != null) {
                                monthDayLayout.setVisibility(View.VISIBLE);
                                // Each kind is copied only when present and non-empty, so a null
                                // list in the reply leaves that side empty instead of failing.
                                if (pojo.getData().getTimesheet() != null && !pojo.getData().getTimesheet().isEmpty()) {
                                    pendingTimesheetMonths.addAll(pojo.getData().getTimesheet());
                                }
                                if (pojo.getData().getExpense() != null && !pojo.getData().getExpense().isEmpty()) {
                                    pendingExpenseMonths.addAll(pojo.getData().getExpense());
                                }
                                // Any screen value other than "timesheet" takes the expense
                                // branch. For example, with screen "timesheet", 3 timesheet months
                                // and 5 expense months, the recycler shows 3 rows and the 5
                                // expense months stay unused.
                                if (!screen.equals("timesheet")) {

                                    if (!pendingExpenseMonths.isEmpty()) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        emptyListView.setVisibility(View.GONE);
                                        // A new layout manager and adapter are set on every load
                                        // rather than the old adapter being updated.
                                        recyclerView.setLayoutManager(new LinearLayoutManager(PendingMonthListActivity.this));
                                        recyclerView.setHasFixedSize(true);
                                        // Only the expense adapter is given the employee's role
                                        // and name, followed by the kind string "expense".
                                        adapter = new PendingMonthAdapter(PendingMonthListActivity.this, pendingExpenseMonths,
                                                employeeRole, employeeName, "expense");
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        emptyListView.setVisibility(View.VISIBLE);
                                        emptyListView.setText(getResources().getString(R.string.no_record_found));
                                    }
                                } else {
                                    if (!pendingTimesheetMonths.isEmpty()) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        emptyListView.setVisibility(View.GONE);
                                        recyclerView.setLayoutManager(new LinearLayoutManager(PendingMonthListActivity.this));
                                        recyclerView.setHasFixedSize(true);
                                        // The timesheet adapter gets just the list and the kind
                                        // string, without role or name.
                                        adapter = new PendingMonthAdapter(PendingMonthListActivity.this, pendingTimesheetMonths,
                                                "timesheet");
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        emptyListView.setVisibility(View.VISIBLE);
                                        emptyListView.setText(getResources().getString(R.string.no_record_found));
                                    }
                                }
                            } else {
                                // A successful status without data hides the header and shows the
                                // "no record" text in both branches.
                                monthDayLayout.setVisibility(View.GONE);

                                if (!screen.equals("timesheet")) {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyListView.setVisibility(View.VISIBLE);
                                    emptyListView.setText(getResources().getString(R.string.no_record_found));
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyListView.setVisibility(View.VISIBLE);
                                    emptyListView.setText(getResources().getString(R.string.no_record_found));
                                }
                            }
                        }
                    }
                    } catch (Exception e) {
                        // The exception is logged but not rethrown. Only the views are reset below.
                        Log.e("PendingMonthListActivity", "Failed to read pending months", e);
                        // Mirrors the no-data state: spinner and header hidden, and the empty text
                        // shown in place of the list.
                        progressLayout.setVisibility(View.GONE);
                        monthDayLayout.setVisibility(View.GONE);

                        if (!screen.equals("timesheet")) {
                            recyclerView.setVisibility(View.GONE);
                            emptyListView.setVisibility(View.VISIBLE);
                            emptyListView.setText(getResources().getString(R.string.no_record_found));
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyListView.setVisibility(View.VISIBLE);
                            emptyListView.setText(getResources().getString(R.string.no_record_found));
                        }
                    }
                }

                @Override
                public void onFailure(Call<PendingTimeSheetExpenseResponsePojo> call, Throwable t) {
                    // A transport failure gives the same empty state as an exception in
                    // onResponse, and then also raises a server alert.
                    progressLayout.setVisibility(View.GONE);
                    monthDayLayout.setVisibility(View.GONE);

                    if (!screen.equals("timesheet")) {
                        recyclerView.setVisibility(View.GONE);
                        emptyListView.setVisibility(View.VISIBLE);
                        emptyListView.setText(getResources().getString(R.string.no_record_found));
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyListView.setVisibility(View.VISIBLE);
                        emptyListView.setText(getResources().getString(R.string.no_record_found));
                    }

                    AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding),
                            "Error", PendingMonthListActivity.this);
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the views, hides the spinner and header until a load finishes, and sets the title and
     * header label by screen. For example, "timesheet" labels the header column as total days, and
     * any other value labels it as total expense.
     */
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.id_home_recyclerView);
        TextView pendingMonth = (TextView) findViewById(R.id.pay_days);
        findViewById(R.id.img_back).setOnClickListener(this);
        emptyListView = (TextView) findViewById(R.id.empty_list);
        monthDayLayout = (LinearLayout) findViewById(R.id.month_day_layout);
        monthDayLayout.setVisibility(View.GONE);
        progressLayout = (RelativeLayout) findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);
        if (screen.equals("timesheet")) {
            ((TextView) findViewById(R.id.toolbar_text_tv)).setText(getResources().getString(R.string.month_wise_time_sheet));
            pendingMonth.setText(getResources().getString(R.string.total_days));
        } else {
            ((TextView) findViewById(R.id.toolbar_text_tv)).setText(getResources().getString(R.string.month_wise_expense_sheet));
            pendingMonth.setText(getResources().getString(R.string.total_expense));
        }
        ((ImageView) findViewById(R.id.home)).setVisibility(View.GONE);
        findViewById(R.id.img_back).setOnClickListener(this);
        // The lists are created here, not at declaration, so they exist before the first response
        // clears them.
        pendingTimesheetMonths = new ArrayList<>();
        pendingExpenseMonths = new ArrayList<>();
    }

    /**
     * Hides the soft keyboard whenever the list is touched.
     */
    private void setupTouchListener() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboardFromActivity(PendingMonthListActivity.this);
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // and its rows still get their clicks.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // The keyboard is hidden after onBackPressed has been called, while the activity
                // can still reach its window.
                onBackPressed();
                AppUtils.hideKeyboardFromActivity(PendingMonthListActivity.this);
                break;
            default:
                break;
        }
    }
}
