/*
 * Lists the logged-in employee's leave approval history in a RecyclerView, with a text filter and
 * pull-to-refresh. onCreateView binds the views, shows the empty state at once and schedules
 * loadLeaveApprovals two seconds later. That method posts emp_id through Retrofit behind a
 * ProgressDialog and, on success, refills leaveHistoryList and calls showLeaveList. showLeaveList
 * builds a new adapter and rewires the search field, whose afterTextChanged calls filterLeaves to
 * push a filtered list into the adapter. leaveHistoryList is the shared state: the loader replaces
 * its contents and the filter reads them.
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
import com.sollalio.opacity.adapters.LeaveApprovalAdapter;
import com.sollalio.opacity.model.LeaveApprovalPojo;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener, but its onClick does nothing.
 */
public class LeaveApprovalFragment extends Fragment implements View.OnClickListener {

    private TextView emptyView;
    private ImageView clearButton;
    private RecyclerView leaveRecyclerView;
    private EditText searchEditText;
    private LeaveApprovalAdapter leaveAdapter;
    private TextWatcher searchWatcher;
    private FragmentActivity activity;
    private PreferenceStore sessionManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Result of the last successful load, unfiltered; created once in bindViews and afterwards
     * only cleared and refilled, so the filter always reads the same list object.
     */
    private ArrayList<LeaveApprovalPojo.LeaveApprovalHistory> leaveHistoryList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.leave_cancellation_layout, container, false);

        bindViews(rootView);
        // A no-argument Handler created here binds to the main thread's Looper, so the delayed
        // load runs on the UI thread; the isFinishing check skips it when the activity is closing,
        // and a BadTokenException from showing the dialog is only logged.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    try {
                        loadLeaveApprovals();
                    } catch (WindowManager.BadTokenException e) {
                        Log.e("WindowManagerBad ", e.toString());
                    }
                }
            }
        }, 2000);

        // Runs while the list is still empty, so it first shows the no-record text and attaches
        // the search and touch listeners.
        showLeaveList();
        setupRefreshListener();
        return rootView;
    }

    private void setupRefreshListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLeaveApprovals();
                // The refresh spinner is cleared right after the request is queued; progress is
                // then shown by the ProgressDialog instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void loadLeaveApprovals() {
        // The dialog is created before the network check so the else branch can dismiss it,
        // although that branch never shows it.
        final ProgressDialog progress = new ProgressDialog(activity);
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
            progress.setMessage("Please wait.....");
            progress.show();

            final ApiInterface apiService = ApiClient.getConnectionTashi(activity);
            final HashMap<String, String> jsonObjectParent = new HashMap<>();
            jsonObjectParent.put("emp_id", sessionManager.getEmpId(""));

            final Call<LeaveApprovalPojo> call = apiService.getLeaveApproval("application/json", jsonObjectParent);
            call.enqueue(new Callback<LeaveApprovalPojo>() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onResponse(Call<LeaveApprovalPojo> call, Response<LeaveApprovalPojo> response) {
                    progress.dismiss();
                    try {
                        LeaveApprovalPojo leaveForData = response.body();
                        if (leaveForData != null) {
                            // The status check is case-sensitive here; a null body or any other
                            // status leaves the list and the views unchanged.
                            if (leaveForData.getStatus().equals("success")) {
                                // Cleared before the emptiness check so that a successful reply
                                // with no entries removes old rows, and showLeaveList then shows
                                // the empty state.
                                leaveHistoryList.clear();
                                if (leaveForData.getData().getLeaveapproval_history() != null && !leaveForData.getData().getLeaveapproval_history().isEmpty()) {
                                    leaveHistoryList.addAll(leaveForData.getData().getLeaveapproval_history());
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                    emptyView.setText(activity.getResources().getString(R.string.no_record_found));
                                    leaveRecyclerView.setVisibility(View.GONE);
                                }
                                showLeaveList();
                            }
                        }
                    } catch (Exception exception) {
                        // Any exception while reading the body produces the same alert as a
                        // network failure.
                        String errorMsg = activity.getResources().getString(R.string.server_is_not_responding);
                        AppUtils.showAlertDialog("" + errorMsg, "Error", activity);
                    }
                }

                @Override
                public void onFailure(Call<LeaveApprovalPojo> call, Throwable t) {
                    progress.dismiss();
                    String errorMsg = activity.getResources().getString(R.string.server_is_not_responding);
                    AppUtils.showAlertDialog("" + errorMsg, "Error", activity);
                }
            });
        } else
            progress.dismiss();
    }

    /**
     * Each call with data rebuilds the layout manager and adapter from leaveHistoryList.
     */
    private void showLeaveList() {
        if (leaveHistoryList != null && !leaveHistoryList.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            leaveRecyclerView.setVisibility(View.VISIBLE);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
            leaveRecyclerView.setLayoutManager(mLayoutManager);
            leaveRecyclerView.setHasFixedSize(true);
            leaveAdapter = new LeaveApprovalAdapter(activity, leaveHistoryList);
            leaveRecyclerView.setAdapter(leaveAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(activity.getResources().getString(R.string.no_record_found));
            leaveRecyclerView.setVisibility(View.GONE);
        }

        // Removes the watcher added by the previous call so only one is attached; otherwise each
        // reload would add another filter callback.
        if (searchWatcher != null) {
            searchEditText.removeTextChangedListener(searchWatcher);
        }
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The clear button shows only while there is text; INVISIBLE keeps its space in
                // the layout.
                if (charSequence.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                filterLeaves(editable.toString());
            }
        };
        searchEditText.addTextChangedListener(searchWatcher);
        // Hides the keyboard on any touch of the list, and returns false so the touch still
        // scrolls the list.
        leaveRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboardFromActivity(activity);
                return false;
            }
        });
        // Replaces the listener set in bindViews; clearing the text fires the watcher, and
        // filterLeaves("") passes the full list back to the adapter.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
            }
        });
    }

    private void bindViews(View view) {
        leaveRecyclerView = (RecyclerView) view.findViewById(R.id.leave_list);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_list);
        emptyView = (TextView) view.findViewById(R.id.empty_list);
        searchEditText = (EditText) view.findViewById(R.id.search_edittext);
        searchEditText.setHint("Search by Leave Type or Date wise");
        clearButton = (ImageView) view.findViewById(R.id.delete);
        // activity is assigned in onCreate, which the fragment lifecycle runs before onCreateView,
        // so it is set here; showLeaveList later replaces this listener.
        clearButton.setOnClickListener((View.OnClickListener) activity);
        View backButton = view.findViewById(R.id.img_back);
        backButton.setVisibility(View.GONE);
        leaveHistoryList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity and sessionManager are set here because bindViews and loadLeaveApprovals use
        // them later, from onCreateView.
        activity = getActivity();
        sessionManager = PreferenceStore.getInstance(activity);
        setHasOptionsMenu(true);
    }


    /**
     * Matches case-insensitively on trimmed substrings of the leave type name and the from and to
     * dates; for example "sick" matches a type of "Sick Leave", and "03" matches any date string
     * containing 03.
     */
    private void filterLeaves(String text) {
        ArrayList<LeaveApprovalPojo.LeaveApprovalHistory> temp = new ArrayList<>();
        for (LeaveApprovalPojo.LeaveApprovalHistory leave : leaveHistoryList) {
            if (leave.getLEAVE_TYPE_NAME().toLowerCase().trim().contains(text.toLowerCase().trim()) ||
                    leave.getLEAVE_FROM_DATE().toLowerCase().trim().contains(text.toLowerCase().trim()) ||
                    leave.getLEAVE_TO_DATE().toLowerCase().trim().contains(text.toLowerCase().trim())) {
                leaveRecyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                temp.add(leave);
            }
        }

        // With no match the empty text replaces the list, but the adapter still receives the empty
        // result below when text is not empty.
        if (temp.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(activity.getResources().getString(R.string.no_record_found));
            leaveRecyclerView.setVisibility(View.GONE);
        }

        // Before the first successful load the adapter is null, so filtering only toggles the
        // views.
        if (leaveAdapter == null)
            return;
        //update recyclerview
        leaveAdapter.updateLeaveHistory((temp.size() > 0 || text.length() > 0 ? temp : leaveHistoryList));
    }

    @Override
    public void onClick(View view) {

    }
}
