/*
 * Lists the employee's own requisition history for one month and year, fetched from the
 * requisition-history endpoint. onCreate stores the activity and registers the fragment as the
 * history listener of RequisitionTabLayoutActivity. onCreateView binds the views, loads the
 * current month and wires pull-to-refresh. The month and year fields hold the last period
 * requested, from the date or from onKeyValue, and a swipe refresh reuses them.
 */
package com.sollalio.opacity.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.RequisitionHistoryAdapter;
import com.sollalio.opacity.activities.RequisitionTabLayoutActivity;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.listeners.ValueCallback;
import com.sollalio.opacity.model.RequisitionHistoryPojo;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequisitionHistoryFragment extends androidx.fragment.app.Fragment implements ValueCallback {
    private PreferenceStore session;
    private com.google.android.gms.analytics.Tracker analyticsTracker;
    private androidx.fragment.app.FragmentActivity activity;
    private RecyclerView recyclerView;
    private RelativeLayout progressLayout;
    private TextView emptyView;
    /**
     * Created in bindViews. Every response empties and refills it before a new
     * RequisitionHistoryAdapter is built over it.
     */
    private List<RequisitionHistoryPojo.RequisitionHistorData> requisitions;
    private SwipeRefreshLayout swipeLayout;
    /**
     * The period last requested. loadCurrentPeriod and onKeyValue set it, and the refresh listener
     * reads it.
     */
    private String year = "", month = "";

    private void loadCurrentPeriod() {
        // The year is the first four characters of the date string and the month the next two. A
        // month part "11" is kept as text until the request turns it into 11.
        String date = DateUtils.getCurrentDate();
        year = date.substring(0, 4);
        month = date.substring(4, 6);
        fetchRequisitionHistory(month, year);
    }

    /**
     * Must be called before loadCurrentPeriod and before the refresh listener is attached, since
     * both need swipeLayout, the list and the views.
     */
    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.id_home_recyclerView);
        emptyView = view.findViewById(R.id.empty_list);
        progressLayout = view.findViewById(R.id.progress);
        requisitions = new ArrayList<>();
        swipeLayout = view.findViewById(R.id.homeSwipeLayout);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Builds an integer map of emp_id, month and year and enqueues it. Without a network it skips
     * the request and shows the empty view without setting its text.
     */
    private void fetchRequisitionHistory(String searchMonth, String searchYear) {
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiinterface = ApiClient.getConnection(activity);
            HashMap<String, Integer> jsonObjectParent = new HashMap<>();
            // Integer.valueOf turns "03" into 3 and throws NumberFormatException for a non-numeric
            // value. That exception is thrown here, synchronously, and not inside the callback's
            // try block.
            jsonObjectParent.put("emp_id", Integer.valueOf(session.getEmpId("")));
            jsonObjectParent.put("month", Integer.valueOf(searchMonth));
            jsonObjectParent.put("year", Integer.valueOf(searchYear));

            Call<RequisitionHistoryPojo> call = apiinterface.getRequisitionHistory("application/json", jsonObjectParent);
            call.enqueue(new Callback<RequisitionHistoryPojo>() {
                @Override
                public void onResponse(Call<RequisitionHistoryPojo> call, Response<RequisitionHistoryPojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        requisitions.clear();
                        // Clears the swipe spinner for every response that gets this far, in
                        // addition to the immediate stop in the refresh listener.
                        swipeLayout.setRefreshing(false);
                        if (response.body() != null) {
                            RequisitionHistoryPojo responsePojo = response.body();
                            // A null status raises an exception that the catch block turns into
                            // the empty state and error dialog.
                            if (responsePojo.getStatus().equalsIgnoreCase("success")) {
                                // Null or empty data leaves the cleared list empty, which leads to
                                // the empty view branch.
                                if (responsePojo.getData() != null && !responsePojo.getData().isEmpty())
                                    requisitions.addAll(responsePojo.getData());
                                if (requisitions != null && !requisitions.isEmpty()) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                    recyclerView.setHasFixedSize(true);
                                    recyclerView.setNestedScrollingEnabled(true);
                                    // Unlike the approval list, this adapter is given only the
                                    // activity and the list.
                                    RequisitionHistoryAdapter adapter = new RequisitionHistoryAdapter(activity, requisitions);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                    emptyView.setText(activity.getResources().getString(R.string.check_in_check_out_history_not_avail));
                                }
                            } else {
                                // A non-success status switches to the empty view without any
                                // dialog.
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setText(activity.getResources().getString(R.string.check_in_check_out_history_not_avail));
                            }
                        } else {
                            // A null body shows the empty view and also the server error dialog.
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText(activity.getResources().getString(R.string.check_in_check_out_history_not_avail));
                            AppUtils.showAlertDialog(activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                        }
                    } catch (Exception e) {
                        // Any exception in the handling above leaves the list hidden, the empty
                        // view visible and the error dialog shown.
                        e.printStackTrace();
                        progressLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(activity.getResources().getString(R.string.check_in_check_out_history_not_avail));
                        AppUtils.showAlertDialog(activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                    }
                }

                @Override
                public void onFailure(Call<RequisitionHistoryPojo> call, Throwable t) {
                    // Transport or conversion failures show the same empty state and dialog as the
                    // exception path.
                    progressLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(activity.getResources().getString(R.string.check_in_check_out_history_not_avail));
                    AppUtils.showAlertDialog(activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                }
            });
        } else {
            // Offline: no call is made, and the empty view keeps its previous text.
            progressLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_fragment_layout, container, false);
        // Uses the activity stored by onCreate. The tracker taken here is the one onResume reads.
        analyticsTracker = ((OTSApplication) activity.getApplication()).getTracker();
        bindViews(view);

        loadCurrentPeriod();
        // Pulling repeats the stored month and year. The spinner is stopped straight away, and
        // onResponse stops it again.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchRequisitionHistory(month, year);
                swipeLayout.setRefreshing(false);
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Registers this instance as the history listener of RequisitionTabLayoutActivity through
        // a static setter.
        RequisitionTabLayoutActivity.setHistoryListener(this);
        session = PreferenceStore.getInstance(activity);
    }

    @Override
    public void onValue(String value) {
    }

    @Override
    public void onKeyValue(String key, String value) {
        // The selection is stored before fetching so that swipe refresh repeats it. The key is the
        // month and the value is the year.
        month = key;
        year = value;
        fetchRequisitionHistory(key, value);
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sends a screen view to the Google Analytics tracker and sets the current
        // screen in Firebase Analytics, with a minimum session duration of 2000 milliseconds.
        analyticsTracker.setScreenName("Dashboard Screen");
        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(2000L);
        firebaseAnalytics.setCurrentScreen(activity, "CurrentScreen: " + getClass().getSimpleName(), null);
    }
}
