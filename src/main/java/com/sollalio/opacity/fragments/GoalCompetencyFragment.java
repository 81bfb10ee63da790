/*
 * Shows the organisational competency ratings and the self and manager remarks for one quarter of
 * one year, as fetched from the server. onCreate runs first: it stores the host activity and
 * registers this instance with GoalsTabBarActivity. onCreateView then binds the views and requests
 * the current quarter through loadCurrentQuarter, and onKeyValue sends the same request for
 * another quarter and year. Each reply replaces the contents of competencyList, which is the list
 * handed to the adapter. The screen then switches between the list with its remark panels and an
 * empty-state text.
 */
package com.sollalio.opacity.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.GoalCompetencyAdapter;
import com.sollalio.opacity.activities.GoalsTabBarActivity;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.customview.CustomTextView;
import com.sollalio.opacity.listeners.ValueCallback;
import com.sollalio.opacity.model.GoalResponsePojo;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoalCompetencyFragment extends Fragment implements
        ValueCallback {
    private RelativeLayout progressLayout;
    private PreferenceStore sessionManager;
    /**
     * Set in onCreate, which runs before onCreateView, so every later step can use it for
     * resources, preferences, dialogs, network checks and the API client.
     */
    private FragmentActivity activity;
    /**
     * Taken from OTSApplication in onCreateView; onResume uses it, which works because onResume
     * comes after the view is created.
     */
    private Tracker analyticsTracker;
    private CustomTextView selfRemarkView,managerRemarkView;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private LinearLayout selfDescLayout,managerDescLayout;
    /**
     * Created empty in bindViews and kept as the same instance for its whole life. Replies clear
     * and refill it rather than replace it, so an adapter already holding it sees each change.
     */
    private ArrayList<GoalResponsePojo.OrganizationalCompetency> competencyList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.person_competency_layout, container, false);
        analyticsTracker = ((OTSApplication) activity.getApplication()).getTracker();
        bindViews(v);
        // The first request starts as soon as the views are bound; the load methods touch the view
        // fields, so they must not run before bindViews.
        loadCurrentQuarter();
        return v;
    }
    private void loadCurrentQuarter() {
        // The string is read by position: characters 0-3 are the year and 4-5 the two-digit month.
        // It must be at least six characters long with digits there, or substring or parseInt
        // throws. For example, a value starting "202502" gives year "2025" and month 2.
        String currentYearMonthDate = DateUtils.currentYearMonth();
        String currentOnlyYearMonth = currentYearMonthDate.substring(0, 4);
        String monthString = currentYearMonthDate.substring(4, 6);
        int month = Integer.parseInt(monthString);
        String monthName = AppUtils.monthAbbreviation(month);
        // Quarters are counted from April
        String quarter = "";
        if (monthName.equalsIgnoreCase("Apr") || monthName.equalsIgnoreCase("May") || monthName.equalsIgnoreCase("Jun")) {
            quarter = "Q1";
        } else if (monthName.equalsIgnoreCase("Jul") || monthName.equalsIgnoreCase("Aug") || monthName.equalsIgnoreCase("Sep")) {
            quarter = "Q2";
        } else if (monthName.equalsIgnoreCase("Oct") || monthName.equalsIgnoreCase("Nov") || monthName.equalsIgnoreCase("Dec")) {
            quarter = "Q3";
        } else if (monthName.equalsIgnoreCase("Jan") || monthName.equalsIgnoreCase("Feb") || monthName.equalsIgnoreCase("Mar")) {
            // January to March count as Q4, but the year sent is still the calendar year read
            // above, so February 2025 is sent as Q4 with year "2025".
            quarter = "Q4";
        }
        loadGoalHistory(currentOnlyYearMonth,quarter);
    }

    /**
     * Both remark panels and the progress view start hidden; the panels are only shown once a
     * reply with a body arrives.
     */
    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.id_home_recyclerView);
        emptyView = view.findViewById(R.id.empty_list);
        progressLayout = view.findViewById(R.id.progress);
        competencyList=new ArrayList<>();
        selfRemarkView=view.findViewById(R.id.self_remark_et);
        managerRemarkView=view.findViewById(R.id.manager_et);
        selfDescLayout=view.findViewById(R.id.self_desc);
        managerDescLayout=view.findViewById(R.id.manager_desc);
        selfDescLayout.setVisibility(View.GONE);
        managerDescLayout.setVisibility(View.GONE);

        progressLayout.setVisibility(View.GONE);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Registers this instance before any view exists, while loadGoalHistory needs the views
        // bound in onCreateView, so onKeyValue only works after that point.
        GoalsTabBarActivity.setOrganizationalFragment(this);
        sessionManager = PreferenceStore.getInstance(activity);
        setHasOptionsMenu(true);
    }

    @Override
    public void onValue(String message) {
    }

    @Override
    public void onKeyValue(String key, String message) {
        // The message is sent as the year and the key as the quarter, the reverse of the parameter
        // order here.
        loadGoalHistory(message,key);
    }

    @Override
    public void onHiddenChanged(boolean flag) {
    }

    /**
     * Posts emp_id, quarter and year as a JSON body. Retrofit on Android delivers enqueue
     * callbacks on the main thread, so the callbacks below change views directly.
     */
    private void loadGoalHistory(String currentOnlyYearMonth, String quarter) {
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            // Connect to the web service
            com.sollalio.opacity.retrofitapi.ApiInterface connection = com.sollalio.opacity.retrofitapi.ApiClient
                    .getConnection(activity);
            com.google.gson.JsonObject params = new com.google.gson.JsonObject();
            // The employee id is read from PreferenceStore on each call, so a change to the stored
            // value applies to the next load.
            params.addProperty("emp_id", PreferenceStore.getInstance(activity).getHistoryEmpId(""));
            params.addProperty("quarter", quarter);
            params.addProperty("year", currentOnlyYearMonth);
            retrofit2.Call<GoalResponsePojo> call = connection
                    .getGoalHistory("application/json",params);

            call.enqueue(new Callback<GoalResponsePojo>() {
                @Override
                public void onResponse(Call<GoalResponsePojo> call, Response<GoalResponsePojo> response) {

                    // Connection to the server was a success!
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // Cleared first so that a reload never shows the previous quarter's rows.
                        // A shown list is told, as it still holds this list.
                        competencyList.clear();
                        if (recyclerView.getAdapter() != null) {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                        // A null body changes nothing else: the progress view is already hidden
                        // and the list already cleared, and the other views keep their state.
                        if (response.body() != null) {
                            // The remark panels are shown before the status is checked; the
                            // failure and empty branches below hide them again.
                            selfDescLayout.setVisibility(View.VISIBLE);
                            managerDescLayout.setVisibility(View.VISIBLE);
                            GoalResponsePojo goalResponsePojo = response.body();
                            // A null status throws here and ends in the catch block, which shows
                            // the same error state as a non-success status.
                            if (goalResponsePojo.getStatus().equalsIgnoreCase("success")) {
                                // A success reply with null data leaves the panels visible and the
                                // list empty, and does not show the empty view.
                                if (goalResponsePojo.getData() != null) {
                                    if(goalResponsePojo.getData().getOrganizational_remark()!=null){
                                        // The remarks are set only when the remark object is
                                        // there.
                                        managerRemarkView.setText(goalResponsePojo.getData().getOrganizational_remark().getManager_remark());
                                        selfRemarkView.setText(goalResponsePojo.getData().getOrganizational_remark().getSelf_remark());
                                    }
                                    // Only a non-empty competency array is copied, so a missing
                                    // array and an empty one both lead to the empty state below.
                                    if(goalResponsePojo.getData().getOrganizational_competency()!=null && !goalResponsePojo.getData().getOrganizational_competency().isEmpty()){
                                        competencyList.addAll(goalResponsePojo.getData().getOrganizational_competency());
                                    }
                                    if (competencyList != null && !competencyList.isEmpty()) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                        // A new layout manager and adapter are set on every reply
                                        // that has rows. The adapter is given competencyList
                                        // itself, so the clear at the start of the next reply acts
                                        // on the list it shows.
                                        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                        GoalCompetencyAdapter adapter = new GoalCompetencyAdapter(activity,null,competencyList);
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                        emptyView.setText(activity.getResources().getString(R.string.check_in_check_out_history_not_avail));
                                        selfDescLayout.setVisibility(View.GONE);
                                        managerDescLayout.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // A non-success status gets both the empty text and an alert,
                                // while the empty-data branch above gets only the text.
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setText(activity.getResources().getString(R.string.check_in_check_out_history_not_avail));
                                selfDescLayout.setVisibility(View.GONE);
                                managerDescLayout.setVisibility(View.GONE);
                                AppUtils.showAlertDialog(activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reading the reply, such as a null status, lands here
                        // and shows the same state and alert as a non-success status.
                        e.printStackTrace();
                        progressLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(activity.getResources().getString(R.string.check_in_check_out_history_not_avail));
                        selfDescLayout.setVisibility(View.GONE);
                        managerDescLayout.setVisibility(View.GONE);
                        AppUtils.showAlertDialog(activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                    }
                }

                @Override
                public void onFailure(Call<GoalResponsePojo> call, Throwable t) {
                    // Called when Retrofit reports the call as failed; the screen falls back to
                    // the same empty state and alert as a non-success status.
                    progressLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(activity.getResources().getString(R.string.check_in_check_out_history_not_avail));
                    selfDescLayout.setVisibility(View.GONE);
                    managerDescLayout.setVisibility(View.GONE);
                    String errorMsg = "";
                    AppUtils.showAlertDialog(activity.getResources().getString(R.string.server_is_not_responding) + ""
                            + errorMsg, "Error", activity);
                }
            });
        } else {
            // Without a network no request is sent; the list and panels are hidden. The empty view
            // is shown with whatever text it last held, because none is set here.
            progressLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            selfDescLayout.setVisibility(View.GONE);
            managerDescLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The screen is reported on every resume to both Google Analytics and Firebase Analytics.
        analyticsTracker.setScreenName("Dashboard Screen");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Firebase takes this duration in milliseconds, so 2000 means two seconds.
        firebaseAnalytics.setMinimumSessionDuration(2000);
        // The Firebase screen name is built from the class's simple name, giving "CurrentScreen:
        // GoalCompetencyFragment".
        firebaseAnalytics.setCurrentScreen(activity, "CurrentScreen: " + getClass().getSimpleName(), null);
    }

}
