/*
 * Shows an employee's goal history for one year and quarter as an expandable list, with one group
 * per history entry and that entry's goal details as its children. When the view is created,
 * bindViews works out the current year and quarter and calls loadGoalHistory. That method posts
 * emp_id, quarter and year as JSON through Retrofit, and on the asynchronous response rebuilds
 * goalHistoryList and goalDetailList, sets a fresh adapter and opens the first group. onKeyValue
 * reloads for another year and quarter, and the expand listener shares expandedGroupIndex with the
 * loader so that expanding a group collapses the one opened before it.
 */
package com.sollalio.opacity.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.sollalio.opacity.R;
import com.sollalio.opacity.activities.GoalsTabBarActivity;
import com.sollalio.opacity.adapters.ExpandableGoalAdapter;
import com.sollalio.opacity.listeners.ValueCallback;
import com.sollalio.opacity.model.GoalDetail;
import com.sollalio.opacity.model.GoalHistory;
import com.sollalio.opacity.model.GoalResponsePojo;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ValueCallback so that callers can request another quarter and year through
 * onKeyValue; onValue does nothing.
 */
public class GoalsFragment extends Fragment implements ValueCallback {
    /**
     * Position of the group currently open, or -1 before any group has been opened; the expand
     * listener updates it and each successful load resets it to 0.
     */
    int expandedGroupIndex = -1;
    private ExpandableListView expandableListView;
    private TextView emptyView;
    private FloatingActionButton createButton;
    private RelativeLayout progressLayout;
    private ArrayList<GoalHistory> goalHistoryList;
    private ArrayList<GoalDetail> goalDetailList;
    private ExpandableGoalAdapter goalAdapter;
    private String searchText = "", filterText = "", sortText = "", statusText = "", titleText = "", dateText = "", currentYear = "", currentMonth = "";
    private FragmentActivity context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared layout carries a search bar and a create button that bindViews hides, so this
        // screen only displays data.
        View rootView = inflater.inflate(R.layout.task_assigned_layout, container, false);

        // bindViews also starts the first network load, but Retrofit delivers the response on the
        // main thread after this method returns, so setupListView always configures the list
        // before any adapter is set.
        bindViews(rootView);
        setupListView();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        // Registers this instance with GoalsTabBarActivity through a static setter, so the
        // activity side can reach this fragment.
        GoalsTabBarActivity.setGoalHistoryFragment(this);
        // Assumes characters 0-3 of getCurrentDate() are the year and characters 4-5 are the month.
        final String todayDate = DateUtils.getCurrentDate();
        this.currentYear = todayDate.substring(0, 4);
        this.currentMonth = todayDate.substring(4, 6);
        setHasOptionsMenu(true);
    }


    @Override
    public void onValue(String value) {

    }

    @Override
    public void onKeyValue(String key, String value) {

        // The argument order is swapped on purpose: key carries the quarter and value the year,
        // matching loadGoalHistory(year, quarter); for example onKeyValue("Q2", year) reloads the
        // second quarter of that year.
        loadGoalHistory(value, key);
    }


    private void setupListView() {
        expandableListView.setGroupIndicator(null);

        expandableListView.setChildIndicator(null);
        // Resources.getDrawable on a colour resource yields a solid colour drawable, used here for
        // both group and child dividers, which are 1 pixel high.
        expandableListView.setChildDivider(context.getResources().getDrawable(R.color.black_));
        expandableListView.setDivider(context.getResources().getDrawable(R.color.black_));
        expandableListView.setDividerHeight(1);
        expandableListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);


        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                // Returning false for every position leaves each click to the list's default
                // expand or collapse handling, so the expand listener below still fires.
                switch (groupPosition) {
                    default:
                        return false;
                }
            }
        });

        //to collapse other groups when one get expanded
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses the previously open group only when a different group opens;
                // re-expanding the same group skips the collapse.
                if (groupPosition != expandedGroupIndex) {
                    expandableListView.collapseGroup(expandedGroupIndex);
                }
                expandedGroupIndex = groupPosition;
            }
        });
    }

    private void bindViews(View view) {
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandable_list_view);
        emptyView = (TextView) view.findViewById(R.id.empty_list);
        createButton = (FloatingActionButton) view.findViewById(R.id.create_btn);
        createButton.hide();
        progressLayout = (RelativeLayout) view.findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);

        goalHistoryList = new ArrayList<>();
        goalDetailList = new ArrayList<>();

        LinearLayout searchFilterLayout = (LinearLayout) view.findViewById(R.id.search_filter_layout);
        searchFilterLayout.setVisibility(View.GONE);

        // The year and month are read from the same character positions as in onCreate, but into
        // locals that pick the quarter for the first load.
        final String todayDate = DateUtils.getCurrentDate();
        final String todayYear = todayDate.substring(0, 4);
        final String todayMonth = todayDate.substring(4, 6);
        // For example, month characters "07" parse to 7, and if the abbreviation is Jul the chain
        // below picks Q2; the year is not shifted, so January to March request Q4 of the current
        // calendar year.
        final String monthName = AppUtils.monthAbbreviation(Integer.parseInt(todayMonth));

        String quarter = "";

        // quarters are counted from April
        if (monthName.equalsIgnoreCase("Apr") || monthName.equalsIgnoreCase("May") || monthName.equalsIgnoreCase("Jun"))
            quarter = "Q1";
        else if (monthName.equalsIgnoreCase("Jul") || monthName.equalsIgnoreCase("Aug") || monthName.equalsIgnoreCase("Sep"))
            quarter = "Q2";
        else if (monthName.equalsIgnoreCase("Oct") || monthName.equalsIgnoreCase("Nov") || monthName.equalsIgnoreCase("Dec"))
            quarter = "Q3";
        else if (monthName.equalsIgnoreCase("Jan") || monthName.equalsIgnoreCase("Feb") || monthName.equalsIgnoreCase("Mar"))
            quarter = "Q4";

        // If monthAbbreviation returns a name that none of the branches match, quarter stays ""
        // and is sent empty.
        loadGoalHistory(todayYear, quarter);
    }

    private void loadGoalHistory(String year, String quarter) {
        if (NetworkUtils.isNetworkAvailable(context, true)) {

            // The progress overlay is shown only once the network check passes; the response,
            // exception and failure paths each hide it again.
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiService = ApiClient.getConnection(context);
            final JsonObject jsonObjectParent = new JsonObject();
            // The employee id comes from PreferenceStore's history id, read with "" as its default
            // argument.
            jsonObjectParent.addProperty("emp_id", PreferenceStore.getInstance(context).getHistoryEmpId(""));
            jsonObjectParent.addProperty("quarter", quarter);
            jsonObjectParent.addProperty("year", year);

            final Call<GoalResponsePojo> call = apiService.getGoalHistory("application/json", jsonObjectParent);
            Log.e("jsonObjectParent", jsonObjectParent.toString());
            call.enqueue(new Callback<GoalResponsePojo>() {
                @Override
                public void onResponse(Call<GoalResponsePojo> call, Response<GoalResponsePojo> response) {
                    try {

                        progressLayout.setVisibility(View.GONE);
                        // Both lists are cleared before the body is checked, so a null body or a
                        // status other than success leaves them empty while only the progress
                        // overlay changes on screen.
                        goalHistoryList.clear();
                        goalDetailList.clear();

                        if (response.body() != null) {
                            Log.e("responseBody", response.body().toString());
                            GoalResponsePojo goalData = response.body();
                            if (goalData.getStatus().equalsIgnoreCase("success")) {
                                // A null or empty history list shows the no-record text and
                                // returns before any adapter is built.
                                if (goalData.getData().getGoal_history() == null || goalData.getData().getGoal_history().isEmpty()) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    expandableListView.setVisibility(View.GONE);
                                    emptyView.setText(context.getResources().getString(R.string.no_record_found));
                                    return;
                                } else {
                                    // Copies each history entry and each of its details into new
                                    // objects carrying only the listed fields; goalDetailList
                                    // gathers the details of every entry in one flat list, while
                                    // each history keeps only its own details.
                                    for (int i = 0; i < goalData.getData().getGoal_history().size(); i++) {
                                        List<GoalDetail> detailsList = new ArrayList<>();
                                        GoalHistory history = new GoalHistory();

                                        for (int j = 0; j < goalData.getData().getGoal_history().get(i).getGoal_detail().size(); j++) {
                                            GoalDetail detail = new GoalDetail();

                                            detail.setGoal_title(goalData.getData().getGoal_history().get(i).getGoal_detail().get(j).getGoal_title());
                                            detail.setClient_name(goalData.getData().getGoal_history().get(i).getGoal_detail().get(j).getClient_name());
                                            detail.setProject_name(goalData.getData().getGoal_history().get(i).getGoal_detail().get(j).getProject_name());
                                            detail.setDue_date(goalData.getData().getGoal_history().get(i).getGoal_detail().get(j).getDue_date());
                                            detail.setStatus(goalData.getData().getGoal_history().get(i).getGoal_detail().get(j).getStatus());
                                            detail.setCompleted(goalData.getData().getGoal_history().get(i).getGoal_detail().get(j).getCompleted());
                                            detail.setManager_score(goalData.getData().getGoal_history().get(i).getGoal_detail().get(j).getManager_score());
                                            detail.setSelf_description(goalData.getData().getGoal_history().get(i).getGoal_detail().get(j).getSelf_description());
                                            detail.setManager_description(goalData.getData().getGoal_history().get(i).getGoal_detail().get(j).getManager_description());
                                            detailsList.add(detail);

                                        }
                                        goalDetailList.addAll(detailsList);
                                        // The cast holds because detailsList was created as an
                                        // ArrayList a few lines above.
                                        history.setGoal_detail((ArrayList<GoalDetail>) detailsList);
                                        history.setGoal_title(goalData.getData().getGoal_history().get(i).getGoal_title());
                                        history.setManager_rating(goalData.getData().getGoal_history().get(i).getManager_rating());
                                        history.setSelf_rating(goalData.getData().getGoal_history().get(i).getSelf_rating());
                                        history.setStatus(goalData.getData().getGoal_history().get(i).getStatus());
                                        goalHistoryList.add(history);
                                    }
                                    if (goalHistoryList == null || goalHistoryList.isEmpty()) {
                                        emptyView.setVisibility(View.VISIBLE);
                                        expandableListView.setVisibility(View.GONE);
                                        emptyView.setText(context.getResources().getString(R.string.no_record_found));
                                        return;
                                    }
                                    emptyView.setVisibility(View.GONE);
                                    expandableListView.setVisibility(View.VISIBLE);
                                    // A new adapter is built over goalHistoryList on every load
                                    // rather than refreshing the old one.
                                    goalAdapter = new ExpandableGoalAdapter(context, goalHistoryList);
                                    expandableListView.setAdapter(goalAdapter);
                                    goalAdapter.notifyDataSetChanged();

                                    // Opens the first group and records index 0, so the next group
                                    // the user expands makes the listener collapse it.
                                    if (goalAdapter.getGroupCount() >= 0) {
                                        expandableListView.expandGroup(0);
                                        expandedGroupIndex = 0;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reading the response, for example a null status or a
                        // null goal_detail list that the loops dereference, is logged and shown as
                        // the no-record state.
                        Log.e("GoalsFragment", "Failed to process goal history response", e);
                        progressLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        expandableListView.setVisibility(View.GONE);
                        emptyView.setText(context.getResources().getString(R.string.no_record_found));
                    }
                }

                @Override
                public void onFailure(Call<GoalResponsePojo> call, Throwable t) {
                    // A transport failure shows the empty state and also an alert with the
                    // server-not-responding message.
                    progressLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    expandableListView.setVisibility(View.GONE);
                    emptyView.setText(context.getResources().getString(R.string.no_record_found));
                    String errorMsg = context.getResources().getString(R.string.server_is_not_responding);
                    AppUtils.showAlertDialog("" + errorMsg, "Error", context);
                }
            });
        } else
            progressLayout.setVisibility(View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();

    }
}
