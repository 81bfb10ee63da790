/*
 * Shows leave encashment rows fetched for the signed-in employee in a searchable, pull-to-refresh
 * list, reusing the leave cancellation layout. onCreate keeps the host activity and session;
 * onCreateView binds views, draws the still-empty list, wires pull-to-refresh and schedules the
 * first fetch two seconds later. Each successful fetch replaces the shared encashmentList and
 * calls setupList, which rebuilds the adapter and reattaches the search watcher; typed text
 * filters that list by leave type or from date.
 */
package com.sollalio.opacity.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.LeaveEncashmentApprovalAdapter;
import com.sollalio.opacity.model.LeaveEncashMentApprovalPojo;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.SessionManager;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaveEncashmentFragment extends Fragment implements View.OnClickListener {

    private RecyclerView leaveList;
    private TextView emptyView;
    private FragmentActivity activity;
    private EditText searchEditText;
    private ArrayList<LeaveEncashMentApprovalPojo.EncashmentList> encashmentList;
    private ImageView clearButton;
    private LeaveEncashmentApprovalAdapter encashAdapter;
    /**
     * Held so setupList can remove the old watcher before adding a fresh one; without that each
     * fetch would stack another watcher on the search box.
     */
    private TextWatcher searchWatcher;
    private SwipeRefreshLayout swipeRefresh;
    private SessionManager sessionManager;

    private void setupSwipeRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchLeaveEncashments();
                swipeRefresh.setRefreshing(false);
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses the same layout file as the cancellation screen, so the view ids looked up in
        // bindViews come from it.
        View view = inflater.inflate(R.layout.leave_cancellation_layout, container, false);
        bindViews(view);
        // The first fetch runs 2000 ms after the view is created, not at all if the activity is
        // finishing, and a BadTokenException from showing the dialog is only logged.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    try {
                        fetchLeaveEncashments();
                    } catch (WindowManager.BadTokenException e) {
                        Log.e("WindowManagerBad ", e.toString());
                    }
                }
            }
        }, 2000);
        // Draws the empty state at once, since encashmentList is still empty, and installs the
        // search watcher before any data arrives.
        setupList();
        setupSwipeRefresh();
        return view;
    }

    private void fetchLeaveEncashments() {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        // Without a network nothing is requested and the never-shown dialog is just dismissed;
        // otherwise the call is made 200 ms after the dialog appears, with emp_id from the session
        // as its only body entry.
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
            progressDialog.setMessage("Please wait.....");
            progressDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ApiInterface apiService = ApiClient.getConnectionTashi(activity);
                    HashMap<String, String> jsonParams = new HashMap<>();
                    jsonParams.put("emp_id", sessionManager.getEmpId());
                    Call<LeaveEncashMentApprovalPojo> call = apiService.getLeaveEncashMentCancelation("application/json", jsonParams);
                    call.enqueue(new Callback<LeaveEncashMentApprovalPojo>() {
                        @Override
                        @SuppressLint("SetTextI18n")
                        public void onResponse(Call<LeaveEncashMentApprovalPojo> call, Response<LeaveEncashMentApprovalPojo> response) {
                            progressDialog.dismiss();
                            try {
                                LeaveEncashMentApprovalPojo listLeaveRequestResponse = response.body();
                                // A null body, which Retrofit gives for a non-2xx response, only
                                // closes the dialog: no alert is shown, and the list and views
                                // keep what they had.
                                if (listLeaveRequestResponse != null) {
                                    if (listLeaveRequestResponse.getStatus().equals("success")) {
                                        // The rows are copied before encashmentList is cleared, so
                                        // if getData or the list getter throws, or the list is
                                        // null, the catch shows the alert and the previous rows
                                        // stay in place.
                                        ArrayList<LeaveEncashMentApprovalPojo.EncashmentList> rows = new ArrayList<>(listLeaveRequestResponse.getData().getEncashment_List());
                                        encashmentList.clear();
                                        encashmentList.addAll(rows);
                                        setupList();
                                    } else {
                                        AppUtils.showAlertDialog(activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                                    }
                                }
                            } catch (Exception e) {
                                AppUtils.showAlertDialog(activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                            }
                        }

                        @Override
                        public void onFailure(Call<LeaveEncashMentApprovalPojo> call, Throwable t) {
                            progressDialog.dismiss();
                            AppUtils.showAlertDialog(activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                        }
                    });
                }
            }, 200);
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Rebuilds the list from encashmentList: a non-empty list gets a new layout manager and
     * adapter, an empty one the no_record_found text. Called once from onCreateView and after each
     * successful fetch.
     */
    private void setupList() {
        if (encashmentList != null && !encashmentList.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            leaveList.setVisibility(View.VISIBLE);
            leaveList.setLayoutManager(new LinearLayoutManager(activity));
            leaveList.setHasFixedSize(true);
            encashAdapter = new LeaveEncashmentApprovalAdapter(activity, encashmentList);
            leaveList.setAdapter(encashAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(activity.getResources().getString(R.string.no_record_found));
            leaveList.setVisibility(View.GONE);
        }
        if (searchWatcher != null) {
            searchEditText.removeTextChangedListener(searchWatcher);
        }
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs after each edit, including the clearing setText(""), which brings
                // back every row.
                filterList(s.toString());
            }
        };
        searchEditText.addTextChangedListener(searchWatcher);
        leaveList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Replaces the listener bindViews set on the clear button, so after the first setupList a
        // tap empties the search box.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });
    }

    private void bindViews(View view) {
        leaveList = (RecyclerView) view.findViewById(R.id.leave_list);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_list);
        emptyView = (TextView) view.findViewById(R.id.empty_list);
        searchEditText = (EditText) view.findViewById(R.id.search_edittext);
        searchEditText.setHint("Search by employee name or date wise");
        clearButton = view.findViewById(R.id.delete);
        // The host activity must implement View.OnClickListener or this cast throws
        // ClassCastException.
        clearButton.setOnClickListener((View.OnClickListener) activity);
        view.findViewById(R.id.img_back).setVisibility(View.GONE);
        // Created empty here so setupList and filterList can run before the first response.
        encashmentList = new ArrayList<>();
    }

    /**
     * Matches on leave type or from date only, lower-cased and trimmed on both sides; for example
     * the query " Earned " becomes earned and matches a type of EARNED LEAVE.
     */
    private void filterList(String s) {
        ArrayList<LeaveEncashMentApprovalPojo.EncashmentList> filteredList = new ArrayList<>();
        for (LeaveEncashMentApprovalPojo.EncashmentList item : encashmentList) {
            if (item.getLEAVE_TYPE_NAME().toLowerCase().trim().contains(s.toLowerCase().trim()) || item.getLEAVE_FROM_DATE().toLowerCase().trim().contains(s.toLowerCase().trim())) {
                leaveList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                filteredList.add(item);
            }
        }
        // encashAdapter exists only once setupList has seen rows, so filtering before then does
        // nothing.
        if (encashAdapter == null)
            return;
        // An empty query with no matches restores the full list
        if (filteredList.size() > 0 || s.length() > 0) {
            // A query that matches nothing gives the adapter an empty list, so leaveList stays
            // visible with no rows.
            encashAdapter.setItems(filteredList);
        } else {
            encashAdapter.setItems(encashmentList);
        }
    }

        @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        sessionManager = SessionManager.getInstance(activity);
    }
}
