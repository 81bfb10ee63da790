/*
 * Shows the signed-in employee's leave cancellation history as a searchable, pull-to-refresh list.
 * onCreate keeps the host activity and session, and onCreateView binds the views, draws the
 * still-empty list, wires pull-to-refresh and schedules the first fetch two seconds later. Each
 * fetch sends the employee id, refills the shared leaveHistoryList and calls setupList, which
 * rebuilds the adapter and search watcher. Text typed in the search box filters that list by leave
 * type or either date and hands the matches to the adapter.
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
import com.sollalio.opacity.adapters.LeaveCancellationAdapter;
import com.sollalio.opacity.model.LeaveCancellationPojo;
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

public class LeaveCancellationFragment extends Fragment implements View.OnClickListener {

    private RecyclerView leaveList;
    private TextView emptyView;
    private FragmentActivity activity;
    private EditText searchEditText;
    /**
     * Backing rows for the screen, created empty in bindViews and refilled on each successful
     * fetch; setupList builds the adapter from it and filterList searches it, so it must exist
     * before either runs.
     */
    private ArrayList<LeaveCancellationPojo.LeaveCancelHistory> leaveHistoryList;
    private ImageView clearButton;
    private LeaveCancellationAdapter leaveAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private SessionManager sessionManager;
    /**
     * Kept so setupList can detach the previous watcher; each fetch calls setupList again, and
     * without the removal every refresh would add one more watcher and filter once more per
     * keystroke.
     */
    private TextWatcher searchWatcher;

    private void setupSwipeRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner stops straight after the fetch starts, so the progress
                // dialog is what shows the request is running.
                fetchLeaveCancelations();
                swipeRefresh.setRefreshing(false);
            }
        });

    }

    /**
     * Rebuilds the list from leaveHistoryList: with rows it sets a new layout manager and a new
     * adapter, and with none it shows the no_record_found text. It runs once from onCreateView
     * while the list is empty and again after each fetch that reaches it.
     */
    private void setupList() {
        if (leaveHistoryList != null && !leaveHistoryList.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            leaveList.setVisibility(View.VISIBLE);
            leaveList.setLayoutManager(new LinearLayoutManager(activity));
            leaveList.setHasFixedSize(true);
            leaveAdapter = new LeaveCancellationAdapter(activity, leaveHistoryList);
            leaveList.setAdapter(leaveAdapter);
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
                // Runs after every edit, including the setText("") from the clear button, so
                // clearing the box also restores the full list.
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
        // This replaces the listener bindViews gave the clear button, so from the first setupList
        // call on, a tap empties the search box.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });
    }

    private void fetchLeaveCancelations() {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        // When the network check fails no request is made and the dialog, never shown, is only
        // dismissed.
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
            progressDialog.setMessage("Please wait.....");
            progressDialog.show();
            // The call is built 200 ms after the dialog appears; the request body holds the single
            // key emp_id taken from the session.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ApiInterface apiService = ApiClient.getConnectionTashi(activity);
                    HashMap<String, String> jsonParams = new HashMap<>();
                    jsonParams.put("emp_id", sessionManager.getEmpId());
                    Call<LeaveCancellationPojo> call = apiService.getLeaveCancelation("application/json", jsonParams);
                    call.enqueue(new Callback<LeaveCancellationPojo>() {
                        @Override
                        @SuppressLint("SetTextI18n")
                        public void onResponse(Call<LeaveCancellationPojo> call, Response<LeaveCancellationPojo> response) {
                            progressDialog.dismiss();
                            try {
                                // The rows are emptied before the body is checked, so only a
                                // success response puts rows back into them.
                                leaveHistoryList.clear();
                                LeaveCancellationPojo listLeaveRequestResponse = response.body();
                                // Retrofit returns a null body for non-2xx responses, and that
                                // case shows the empty view and the server error.
                                if (listLeaveRequestResponse != null) {
                                    // Only the exact status string success loads rows; any other
                                    // status shows the server alert, and a null status throws
                                    // inside the try and reaches the catch below with the same
                                    // alert.
                                    if (listLeaveRequestResponse.getStatus().equals("success")) {
                                        leaveHistoryList.addAll(listLeaveRequestResponse.getData().getLeaveCancelHistory());
                                        setupList();
                                    } else {
                                        AppUtils.showAlertDialog(activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                                    }
                                } else {
                                    setupList();
                                    AppUtils.showAlertDialog(activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                                }
                            } catch (Exception e) {
                                AppUtils.showAlertDialog(activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                            }
                        }

                        @Override
                        public void onFailure(Call<LeaveCancellationPojo> call, Throwable t) {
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
     * Looks up every view the other methods use and creates the empty row list, so it must run
     * before setupList and before any fetch.
     */
    private void bindViews(View view) {
        leaveList = (RecyclerView) view.findViewById(R.id.leave_list);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_list);
        emptyView = (TextView) view.findViewById(R.id.empty_list);
        searchEditText = (EditText) view.findViewById(R.id.search_edittext);
        searchEditText.setHint("Search by Leave Type or Date wise");
        clearButton = view.findViewById(R.id.delete);
        // The host activity must implement View.OnClickListener, otherwise this cast throws
        // ClassCastException.
        clearButton.setOnClickListener((View.OnClickListener) activity);
        view.findViewById(R.id.img_back).setVisibility(View.GONE);
        leaveHistoryList = new ArrayList<>();
    }

    /**
     * Keeps each row whose leave type, from date or to date contains the query, compared in lower
     * case with surrounding spaces trimmed; for example the query " Sick" becomes sick and matches
     * a type of SICK LEAVE.
     */
    private void filterList(String text) {
        final ArrayList<LeaveCancellationPojo.LeaveCancelHistory> filteredList = new ArrayList<>();
        for (LeaveCancellationPojo.LeaveCancelHistory item : leaveHistoryList) {
            if (item.getLEAVE_TYPE_NAME().toLowerCase().trim().contains(text.toLowerCase().trim()) || item.getLEAVE_FROM_DATE().toLowerCase().trim().contains(text.toLowerCase().trim()) || item.getLEAVE_TO_DATE().toLowerCase().trim().contains(text.toLowerCase().trim())) {
                leaveList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                filteredList.add(item);
            }
        }
        // The adapter exists only after setupList has seen a non-empty list, so typing before the
        // first rows arrive changes nothing.
        if (leaveAdapter == null)
            return;
        // An empty query with no matches restores the full list
        if (filteredList.size() > 0 || text.length() > 0) {
            // A non-empty query with no matches passes an empty list, so the adapter shows no
            // rows; an empty query matches every row anyway.
            leaveAdapter.updateLeaveHistory(filteredList);
        } else {
            leaveAdapter.updateLeaveHistory(leaveHistoryList);
        }
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.leave_cancellation_layout, container, false);
        bindViews(view);
        // The first fetch waits 2000 ms and is skipped if the activity is finishing; a
        // BadTokenException, which showing the dialog on a window that is gone can raise, is only
        // logged.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    try {
                        fetchLeaveCancelations();
                    } catch (WindowManager.BadTokenException e) {
                        Log.e("WindowManagerBad ", e.toString());
                    }
                }
            }
        }, 2000);
        // Runs while leaveHistoryList is still empty, so the empty text shows until the delayed
        // fetch returns, and the search watcher is in place from the start.
        setupList();
        setupSwipeRefresh();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        sessionManager = SessionManager.getInstance(activity);
    }
}
