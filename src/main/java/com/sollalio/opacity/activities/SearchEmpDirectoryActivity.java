/*
 * Fetches the employee list from the server once, shows it in a RecyclerView with its total count,
 * and narrows it by name as the user types. The network callback fills the employees list, and
 * filterEmployees reads it. The adapter exists only after a successful, non-empty response, so
 * typing before then changes nothing on screen. The failure paths (offline, error status, missing
 * body, exception or network failure) hide the list and set the "no record found" text. Each
 * resume reports a screen view to Google Analytics and Firebase.
 */
package com.sollalio.opacity.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.ManagerTeamAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.model.ManagerTeamData;
import com.sollalio.opacity.model.ManagerTeamPojoResponse;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchEmpDirectoryActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Created in the response callback and null until a non-empty list arrives; filterEmployees
     * checks it for null.
     */
    private ManagerTeamAdapter employeeAdapter;
    private ArrayList<String> employeeNames;
    /**
     * Master copy of the last loaded employees. filterEmployees builds new lists from it and never
     * changes it.
     */
    private List<ManagerTeamData> employees;
    private TextView emptyText;
    private RelativeLayout progressLayout;
    private EditText searchInput;
    private ImageView clearButton;
    private Tracker tracker;
    private LinearLayout statusLayout;
    private ArrayList<String> employeeIds;
    private TextView totalEmpText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        // The tracker is fetched before the views are set up. initViews must run before
        // loadEmployees and setListeners, which use the views and lists it creates.
        OTSApplication app = (OTSApplication) getApplication();
        tracker = app.getTracker();
        initViews();
        loadEmployees();
        setListeners();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.id_home_recyclerView);
        emptyText = findViewById(R.id.empty_list);
        searchInput = findViewById(R.id.search_edittext);
        clearButton = findViewById(R.id.delete);
        statusLayout = findViewById(R.id.status_layout);
        totalEmpText = findViewById(R.id.total_emp);
        // The count bar stays hidden until a response with a body arrives.
        statusLayout.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);
        ImageView backButton = findViewById(R.id.img_back);
        backButton.setImageResource(R.drawable.ic_back);
        backButton.setOnClickListener(this);
        employeeNames = new ArrayList<>();
        employees = new ArrayList<>();
        employeeIds = new ArrayList<>();
        progressLayout = findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Keeps the employees whose lower-cased, trimmed name contains the lower-cased, trimmed query.
     * With "Anita Rao" and "Ravi" loaded, "RA" keeps both and "vi" keeps only "Ravi". An empty
     * query matches every name, because every string contains the empty string.
     */
    private void filterEmployees(String query) {
        List<ManagerTeamData> filteredList = new ArrayList<>();
        for (ManagerTeamData employee : employees) {
            if (employee.getEMP_NAME().toLowerCase().trim()
                    .contains(query.toLowerCase().trim())) {
                // The list is shown again on any match. When nothing matches, these views are left
                // as they are and the adapter gets an empty list.
                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                filteredList.add(employee);
            }
        }

        if (employeeAdapter != null) {
            // Any non-empty query shows the filtered list, even when it is empty. The full list is
            // used only when both the query and the matches are empty, which happens when nothing
            // has loaded.
            if (filteredList.size() > 0 || query.length() > 0) {
                employeeAdapter.setTeamList(filteredList);
            } else {
                employeeAdapter.setTeamList(employees);
            }
        }
    }

    private void setListeners() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the clear icon's space, so the search field
                // does not shift as text appears.
                if (s.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the one made by the clear button, so clearing
                // the field restores the full list.
                filterEmployees(s.toString());
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the list still scrolls while the
                // keyboard is hidden.
                AppUtils.hideKeyboardFromActivity(SearchEmpDirectoryActivity.this);
                return false;
            }
        });

        // A view keeps a single click listener, so this replaces the activity listener set in
        // initViews; taps on the clear icon never reach onClick.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });
    }

    private void loadEmployees() {
        // Without a network, no request is made and the empty state is shown at once.
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            Call<ManagerTeamPojoResponse> call = ApiClient.getConnection(this)
                    .getEmployeeList("application/json");
            // Retrofit runs the call in the background and delivers onResponse or onFailure on the
            // main thread, so the views can be changed directly in them.
            call.enqueue(new Callback<ManagerTeamPojoResponse>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(
                        final Call<ManagerTeamPojoResponse> call,
                        final Response<ManagerTeamPojoResponse> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // The old list is cleared before the body is checked, so any unsuccessful
                        // response leaves employees empty.
                        employees.clear();
                        if (response.body() != null) {
                            // The count bar is shown for any body and is hidden again below if the
                            // status is not "success", compared case-insensitively.
                            statusLayout.setVisibility(View.VISIBLE);
                            ManagerTeamPojoResponse responseData = response.body();
                            if (responseData.getStatus()
                                    .equalsIgnoreCase("success")) {
                                if (responseData.getData() != null) {
                                    // A non-empty employee list replaces the stored one and fills
                                    // the screen; an empty one shows the no-record text.
                                    if (!responseData.getData()
                                            .getEmployee_List().isEmpty()) {
                                        employees.clear();
                                        employees.addAll(responseData
                                                .getData().getEmployee_List());
                                        if (!employees.isEmpty()) {
                                            // The count shown is the size of the list just
                                            // received.
                                            totalEmpText.setText(responseData
                                                    .getData()
                                                    .getEmployee_List().size()
                                                    + "");
                                            recyclerView
                                                    .setVisibility(View.VISIBLE);
                                            emptyText.setVisibility(View.GONE);
                                            // A layout manager and a new adapter are installed on
                                            // each successful load. The adapter is given the same
                                            // employees list that filtering reads.
                                            recyclerView
                                                    .setLayoutManager(new LinearLayoutManager(
                                                            SearchEmpDirectoryActivity.this));
                                            recyclerView.setHasFixedSize(true);
                                            employeeAdapter = new ManagerTeamAdapter(
                                                    SearchEmpDirectoryActivity.this,
                                                    employees);
                                            recyclerView
                                                    .setAdapter(employeeAdapter);
                                        } else {
                                            recyclerView
                                                    .setVisibility(View.GONE);
                                            emptyText.setVisibility(View.VISIBLE);
                                            emptyText
                                                    .setText(getResources()
                                                            .getString(
                                                                    R.string.no_record_found));
                                        }
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        emptyText.setVisibility(View.VISIBLE);
                                        emptyText
                                                .setText(getResources()
                                                        .getString(
                                                                R.string.no_record_found));
                                    }
                                } else {
                                    // A success status with no data hides the progress overlay and
                                    // the list and sets the no-record text.
                                    progressLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);
                                    emptyText
                                            .setText(getResources()
                                                    .getString(
                                                            R.string.no_record_found));
                                }
                            } else {
                                statusLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(getResources().getString(
                                        R.string.no_record_found));
                            }
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(getResources().getString(
                                    R.string.no_record_found));
                        }
                    } catch (final Exception ex) {
                        Log.e("SearchEmpDirectory", "Failed to process employee list", ex);
                        progressLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        emptyText.setText(getResources().getString(
                                R.string.no_record_found));
                    }
                }

                // Called when the request itself fails, for example with no connection or an
                // unreadable response. Besides the empty state, it shows an alert titled "Error".
                @Override
                public void onFailure(final Call<ManagerTeamPojoResponse> call,
                                      final Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    emptyText.setText(getResources().getString(
                            R.string.no_record_found));
                    AppUtils.showAlertDialog(
                            getResources().getString(
                                    R.string.server_is_not_responding),
                            "Error", SearchEmpDirectoryActivity.this);
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyText.setText(getResources().getString(R.string.no_record_found));
        }
    }

    @Override
    public void onClick(final View v) {
        // Only the back icon reaches this listener. It hides the progress overlay, goes back, then
        // hides the keyboard.
        switch (v.getId()) {
            case R.id.img_back:
                progressLayout.setVisibility(View.GONE);
                onBackPressed();
                AppUtils.hideKeyboardFromActivity(this);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not only the first, so returning to this screen records another
        // screen view in both analytics services.
        super.onResume();
        tracker.setScreenName("Search Emp Directory Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        analytics.setAnalyticsCollectionEnabled(true);
        analytics.setMinimumSessionDuration(2000L);
        analytics.setCurrentScreen(
                this, "CurrentScreen: " + getClass().getSimpleName(), null);
    }
}
