/*
 * Shows an employee's personal competencies and self and manager remarks for one quarter, taken
 * from the goal-history endpoint. onCreate stores the host activity and registers the fragment
 * with GoalsTabBarActivity. onCreateView binds the views and then requests the current quarter.
 * bindViews must run before any fetch, because the response callbacks write to the views and the
 * competency list. Later requests arrive through onKeyValue with a quarter and year chosen
 * elsewhere, and each response passes self and manager ratings back to the static tab-bar activity
 * when one has been set.
 */
package com.sollalio.opacity.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.GoalCompetencyAdapter;
import com.sollalio.opacity.activities.GoalsTabBarActivity;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.customview.CustomTextView;
import com.sollalio.opacity.listeners.ValueCallback;
import com.sollalio.opacity.model.GoalResponsePojo;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalCompetencyFragment extends androidx.fragment.app.Fragment implements ValueCallback {
    private PreferenceStore session;
    private com.google.android.gms.analytics.Tracker analyticsTracker;
    private androidx.fragment.app.FragmentActivity activity;
    /**
     * Static, so it is shared by every instance of this fragment and stays set across instances.
     * It is null until setTabBarActivity is called, and while it is null rating updates are
     * skipped.
     */
    private static GoalsTabBarActivity tabBarActivity;
    private RecyclerView recyclerView;
    private RelativeLayout progressLayout;
    private TextView emptyView;
    /**
     * Created in bindViews and refilled in place by every response before being handed to a new
     * GoalCompetencyAdapter, so it is null until the view has been bound.
     */
    private ArrayList<GoalResponsePojo.PersonalCompetency> competencies;
    private String quarterText = "", yearText = "", monthText = "", pendingText = "";
    private LinearLayout selfDescLayout,managerDescLayout;
    private CustomTextView selfRemarkView,managerRemarkView;

    public static void setTabBarActivity(GoalsTabBarActivity activity) {
        tabBarActivity = activity;
    }
    // Quarters follow a year that starts in April.
    private void loadCurrentQuarter() {
        final String year;
        // The first four characters of the date string are read as the year and the next two as
        // the month number. Integer.parseInt turns a month part such as "05" into 5 before it is
        // mapped to the abbreviation tested below.
        String date = DateUtils.getCurrentDate();
        year = date.substring(0, 4);
        String month = AppUtils.monthAbbreviation(Integer.parseInt(date.substring(4, 6)));
        if(month.equalsIgnoreCase("Apr") || month.equalsIgnoreCase("May") || month.equalsIgnoreCase("Jun")){
            fetchGoalHistory(year,"Q1");
        }else if(month.equalsIgnoreCase("Jul") || month.equalsIgnoreCase("Aug") || month.equalsIgnoreCase("Sep")){
            fetchGoalHistory(year,"Q2");
        }else if(month.equalsIgnoreCase("Oct") || month.equalsIgnoreCase("Nov") || month.equalsIgnoreCase("Dec")){
            fetchGoalHistory(year,"Q3");
        }else if(month.equalsIgnoreCase("Jan") || month.equalsIgnoreCase("Feb") || month.equalsIgnoreCase("Mar")){
            fetchGoalHistory(year,"Q4");
        }else{
            fetchGoalHistory(year,"");
        }
    }
    /**
     * Finds every view the fetch callbacks write to and creates the competency list, so it has to
     * run before loadCurrentQuarter. The remark blocks start hidden and appear only once a
     * successful response carries data.
     */
    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.id_home_recyclerView);
        emptyView = view.findViewById(R.id.empty_list);
        progressLayout = view.findViewById(R.id.progress);
        selfRemarkView = view.findViewById(R.id.self_remark_et);
        managerRemarkView = view.findViewById(R.id.manager_et);
        selfDescLayout=view.findViewById(R.id.self_desc);
        managerDescLayout = view.findViewById(R.id.manager_desc);
        selfDescLayout.setVisibility(View.GONE);
        managerDescLayout.setVisibility(View.GONE);

        competencies = new ArrayList<>();
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Posts emp_id, quarter and year as a JSON body and renders the answer in the enqueued
     * callback. With no network it makes no request and only shows the empty view, whose text is
     * left as it was.
     */
    private void fetchGoalHistory(String year,String quarter) {
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiinterface = ApiClient.getConnection(activity);
            com.google.gson.JsonObject jsonObjectParent = new com.google.gson.JsonObject();
            // The employee id is read through getHistoryEmpId on every call, not from the session
            // field.
            jsonObjectParent.addProperty("emp_id", PreferenceStore.getInstance(activity).getHistoryEmpId(""));
            jsonObjectParent.addProperty("quarter", quarter);
            jsonObjectParent.addProperty("year", year);

            Call<GoalResponsePojo> call = apiinterface.getGoalHistory("application/json", jsonObjectParent);
            Log.e("jsonObjectParent", jsonObjectParent.toString());
            call.enqueue(new Callback<GoalResponsePojo>() {
                @Override
                public void onResponse(Call<GoalResponsePojo> call, Response<GoalResponsePojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // Cleared on every response. With a null body nothing else below runs
                        // apart from hiding the progress layout.
                        competencies.clear();
                        if (response.body() != null) {
                            Log.e("responseBody",response.body().toString());
                            GoalResponsePojo responsePojo = response.body();
                            // A null status throws here, and the catch block below then shows the
                            // same empty state and dialog as a failed call.
                            if (responsePojo.getStatus().equalsIgnoreCase("success")) {
                                if (responsePojo.getData() != null) {
                                    // Both remark blocks are shown as soon as data is present and
                                    // are hidden again below if no competencies arrive.
                                    selfDescLayout.setVisibility(View.VISIBLE);
                                    managerDescLayout.setVisibility(View.VISIBLE);
                                    if(responsePojo.getData().getRating()!= null) {
                                        // Ratings are sent with the self rating as key and the
                                        // manager rating as value. Nothing is sent when the
                                        // tab-bar activity was never set or the data has no
                                        // rating.
                                        if (tabBarActivity != null) {
                                            tabBarActivity.onKeyValue(responsePojo.getData().getRating().getSelf_rating(), responsePojo.getData().getRating().getManager_rating());
                                        }
                                    }
                                    // Remarks are set only when a competency list is also present.
                                    // Otherwise the remark views keep their earlier text, and the
                                    // empty branch below hides them anyway.
                                    if (responsePojo.getData().getPersonal_competency() != null && responsePojo.getData().getPersonal_remark() != null) {
                                        managerRemarkView.setText(responsePojo.getData().getPersonal_remark().getManager_remark());
                                        selfRemarkView.setText(responsePojo.getData().getPersonal_remark().getSelf_remark());
                                    }
                                    if (responsePojo.getData().getPersonal_competency() != null && !responsePojo.getData().getPersonal_competency().isEmpty()) {
                                        competencies.addAll(responsePojo.getData().getPersonal_competency());
                                    }
                                    if (competencies != null && !competencies.isEmpty()) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                        // A new layout manager and adapter are built from the
                                        // shared list on every non-empty response.
                                        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                        GoalCompetencyAdapter adapter = new GoalCompetencyAdapter(activity, competencies, null);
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
                                // A non-success status resets the screen to the empty state and
                                // also raises the server error dialog.
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setText(activity.getResources().getString(R.string.check_in_check_out_history_not_avail));
                                selfDescLayout.setVisibility(View.GONE);
                                managerDescLayout.setVisibility(View.GONE);
                                AppUtils.showAlertDialog(activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while handling the body, including a null status, resets
                        // every view to the empty state so that a half-applied response is not
                        // left on screen.
                        e.printStackTrace();
                        progressLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        selfDescLayout.setVisibility(View.GONE);
                        managerDescLayout.setVisibility(View.GONE);
                        emptyView.setText(activity.getResources().getString(R.string.check_in_check_out_history_not_avail));
                        AppUtils.showAlertDialog(activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                    }
                }

                @Override
                public void onFailure(Call<GoalResponsePojo> call, Throwable t) {
                    // Network or conversion failures get the same empty state and dialog as the
                    // exception path.
                    progressLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    selfDescLayout.setVisibility(View.GONE);
                    managerDescLayout.setVisibility(View.GONE);
                    emptyView.setText(activity.getResources().getString(R.string.check_in_check_out_history_not_avail));
                    AppUtils.showAlertDialog(activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                }
            });
        } else {
            // Without a connection the remark blocks and progress layout are hidden and the empty
            // view is shown without any text being set.
            selfDescLayout.setVisibility(View.GONE);
            managerDescLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.person_competency_layout, container, false);
        // Relies on onCreate having stored the activity. The tracker taken here is the one
        // onResume uses, and the lifecycle calls onResume after this method.
        analyticsTracker = ((OTSApplication) activity.getApplication()).getTracker();
        bindViews(view);
        loadCurrentQuarter();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here and reused by every later call, including the network callbacks.
        activity = getActivity();
        // Registers this instance with GoalsTabBarActivity through a static setter, before any
        // view exists.
        GoalsTabBarActivity.setPersonalFragment(this);
        session = PreferenceStore.getInstance(activity);
        setHasOptionsMenu(true);
    }

    @Override
    public void onValue(String value) {
    }

    @Override
    public void onKeyValue(String key, String value) {
        // The key is passed as the quarter and the value as the year, because fetchGoalHistory
        // takes the year first. Unlike the requisition fragments, this one does not store the
        // selection.
        fetchGoalHistory(value, key);
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, reports a screen view to the Google Analytics tracker and to Firebase
        // Analytics, with a minimum session duration of 2000 milliseconds.
        analyticsTracker.setScreenName("Dashboard Screen");
        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(2000L);
        firebaseAnalytics.setCurrentScreen(activity, "CurrentScreen: " + getClass().getSimpleName(), null);
    }
}
