/*
 * Shows one day's timesheet for an employee: a header with date, in/out times, status and total
 * time, and an expandable list with one group per timesheet entry and its task rows. onCreate
 * reads the header values and ids from Intent extras, binds the views, paints the header, and
 * starts a Retrofit request whose callback rebuilds the group list and overwrites the header times
 * from the server. The same load can be triggered again through onPair or reloadTimeSheet.
 * selectedGroup is shared by the loader and the expand listener so that only one group stays open.
 * On back, a static PairListener set by another screen is told via onComplete.
 */
package com.sollalio.opacity.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.TimeSheetExpandableAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.NetworkUtils;
import com.sollalio.opacity.listeners.PairListener;
import com.sollalio.opacity.model.TimeSheetDetailResponseData;
import com.sollalio.opacity.model.TimeSheetDetailsResposePoJo;
import com.sollalio.opacity.model.TimeSheetSubDetailData;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeSheetExpandableActivity extends AppCompatActivity implements View.OnClickListener, PairListener {

    /**
     * Index of the currently expanded group, -1 before any data arrives; written by loadTimeSheet
     * and the group-expand listener.
     */
    int selectedGroup = -1;
    private ExpandableListView expandableListView;
    private TimeSheetExpandableAdapter adapter;
    /**
     * One element per server timesheet entry, each holding its own copied task rows; this is the
     * list the adapter shows.
     */
    private ArrayList<TimeSheetDetailResponseData> dayDetails;
    /**
     * Flattened copy of every task row across all groups, rebuilt on each response. For example,
     * two groups of 3 and 1 rows give 4 entries here.
     */
    private ArrayList<TimeSheetSubDetailData> subDetails;
    private String monthYear;
    private String empId;
    private TextView timeInView, timeOutView, statusView, totalTimeView, dateView;
    private RelativeLayout progressLayout;
    /**
     * These defaults apply only when there is no launching Intent; otherwise each field is
     * replaced by its extra, which is null when that extra is absent.
     */
    private String showDate = "";
    private String inTime = "";
    private String outTime = "";
    private String totalTime = "";
    private String status = "";
    private String statusId = "";
    private String viewType;
    private TextView emptyListView;
    private Tracker tracker;
    /**
     * Static, so one listener is shared by all instances of this screen; set through setListener
     * and notified in onBackPressed.
     */
    private static PairListener listener;

    public static void setListener(PairListener listener) {
        TimeSheetExpandableActivity.listener = listener;
    }

    /**
     * Sets the toolbar title to showDate, so onCreate must read the extras before calling this.
     */
    private void initViews() {
        expandableListView = (ExpandableListView) findViewById(R.id.expandable_list_view);
        findViewById(R.id.img_back).setOnClickListener(this);
        emptyListView = (TextView) findViewById(R.id.empty_list);
        ((TextView) findViewById(R.id.toolbar_text_tv)).setText(showDate);
        ((ImageView) findViewById(R.id.home)).setVisibility(View.GONE);
        progressLayout = (RelativeLayout) findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);
        dateView = (TextView) findViewById(R.id.date_tv);
        timeInView = (TextView) findViewById(R.id.time_in);
        timeOutView = (TextView) findViewById(R.id.time_out);
        statusView = (TextView) findViewById(R.id.status_tv);
        totalTimeView = (TextView) findViewById(R.id.total_time);
        dayDetails = new ArrayList<>();
        subDetails = new ArrayList<>();


    }

    /**
     * The date is sent as timesheet_date and the empId parameter as emp_id. Inside the callback,
     * empId means this parameter, not the field it shadows, so the adapter receives the same id
     * that was requested.
     */
    private void loadTimeSheet(final String date, String empId) {
        if (NetworkUtils.isNetworkAvailable(TimeSheetExpandableActivity.this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiService =
                    ApiClient.getConnection(TimeSheetExpandableActivity.this);
            HashMap<String, String> params = new HashMap<>();
            params.put("emp_id", empId);
            params.put("timesheet_date", date);
            Call<TimeSheetDetailsResposePoJo> call = apiService.getTimeSheetDetail("application/json", params);
            call.enqueue(new Callback<TimeSheetDetailsResposePoJo>() {
                @Override
                public void onResponse(Call<TimeSheetDetailsResposePoJo> call, Response<TimeSheetDetailsResposePoJo> response) {
                    try {
                        // Both lists are cleared before parsing, so a response without data leaves
                        // no stale rows.
                        progressLayout.setVisibility(View.GONE);
                        dayDetails.clear();
                        subDetails.clear();
                        if (response.body() != null) {
                            TimeSheetDetailsResposePoJo timeSheetDetailsResposePoJo = response.body();
                            // This local status shadows the field, which is why the adapter and
                            // header below use TimeSheetExpandableActivity.this.status, the status
                            // from the extras, and not the response status.
                            String status = timeSheetDetailsResposePoJo.getStatus();


                            if (status.equalsIgnoreCase("success")) {


                                if (timeSheetDetailsResposePoJo.getData() != null && !timeSheetDetailsResposePoJo.getData().isEmpty()) {

                                    // Each server group is copied into a new
                                    // TimeSheetDetailResponseData carrying timesheet id, time
                                    // in/out, work type and a fresh list of copied rows. A null
                                    // menu throws and is handled by the catch.
                                    for (int j = 0; j < timeSheetDetailsResposePoJo.getData().size(); j++) {

                                        List<TimeSheetSubDetailData> subDetailsTemp = new ArrayList<>();
                                        TimeSheetDetailResponseData detailResponseData = new TimeSheetDetailResponseData();
                                        for (int i = 0; i < timeSheetDetailsResposePoJo.getData().get(j).getMenu().size(); i++) {
                                            TimeSheetSubDetailData subDetailData = new TimeSheetSubDetailData();

                                            subDetailData.setDescription(timeSheetDetailsResposePoJo.getData().get(j).getMenu().get(i).getDescription());
                                            subDetailData.setCustomer_name(timeSheetDetailsResposePoJo.getData().get(j).getMenu().get(i).getCustomer_name());
                                            subDetailData.setCustomer_id(timeSheetDetailsResposePoJo.getData().get(j).getMenu().get(i).getCustomer_id());
                                            subDetailData.setProject_name(timeSheetDetailsResposePoJo.getData().get(j).getMenu().get(i).getProject_name());
                                            subDetailData.setProject_id(timeSheetDetailsResposePoJo.getData().get(j).getMenu().get(i).getProject_id());
                                            subDetailData.setAndroid_entry(timeSheetDetailsResposePoJo.getData().get(j).getMenu().get(i).getAndroid_entry());
                                            subDetailData.setWeb_entry(timeSheetDetailsResposePoJo.getData().get(j).getMenu().get(i).getWeb_entry());


                                            subDetails.add(subDetailData);
                                            subDetailsTemp.add(subDetailData);

                                        }

                                        // The cast succeeds because subDetailsTemp was created as
                                        // an ArrayList.
                                        detailResponseData.setMenu((ArrayList<TimeSheetSubDetailData>) subDetailsTemp);
                                        detailResponseData.setTimesheet_id(timeSheetDetailsResposePoJo.getData().get(j).getTimesheet_id());
                                        detailResponseData.setTimeInOut(timeSheetDetailsResposePoJo.getData().get(j).getTimeInOut());
                                        detailResponseData.setWorktype_name(timeSheetDetailsResposePoJo.getData().get(j).getWorktype_name());
                                        detailResponseData.setWorktype_id(timeSheetDetailsResposePoJo.getData().get(j).getWorktype_id());
                                        dayDetails.add(detailResponseData);

                                    }

                                    if (dayDetails != null && !dayDetails.isEmpty()) {

                                        emptyListView.setVisibility(View.GONE);
                                        expandableListView.setVisibility(View.VISIBLE);
                                        // The adapter also receives progressLayout, so it can show
                                        // the progress overlay for its own work.
                                        adapter = new TimeSheetExpandableAdapter(TimeSheetExpandableActivity.this, dayDetails, date,statusId, monthYear, empId, viewType, TimeSheetExpandableActivity.this.status, progressLayout);
                                        expandableListView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        // Opens the first group and records it in selectedGroup,
                                        // so the expand listener knows which group to collapse
                                        // when the user opens another.
                                        if (adapter.getGroupCount() >= 0) {
                                            expandableListView.expandGroup(0);
                                            selectedGroup = 0;
                                        }
                                    } else {
                                        emptyListView.setVisibility(View.VISIBLE);
                                        expandableListView.setVisibility(View.GONE);
                                        emptyListView.setText(getResources().getString(R.string.no_record_found));
                                    }
                                } else {
                                    emptyListView.setVisibility(View.VISIBLE);
                                    expandableListView.setVisibility(View.GONE);
                                    emptyListView.setText(getResources().getString(R.string.no_record_found));
                                }


                                // The header times come from the first time_sheet record only. If
                                // that list is empty, the empty message replaces the group list
                                // even when groups were just loaded above.
                                if (timeSheetDetailsResposePoJo.getTime_sheet() != null && !timeSheetDetailsResposePoJo.getTime_sheet().isEmpty()) {
                                    dateView.setText(showDate);
                                    timeInView.setText(timeSheetDetailsResposePoJo.getTime_sheet().get(0).getIntime());
                                    timeOutView.setText(timeSheetDetailsResposePoJo.getTime_sheet().get(0).getOutTime());
                                    statusView.setText(TimeSheetExpandableActivity.this.status);
                                    totalTimeView.setText(timeSheetDetailsResposePoJo.getTime_sheet().get(0).getTotal_Time());
                                } else {
                                    emptyListView.setVisibility(View.VISIBLE);
                                    expandableListView.setVisibility(View.GONE);
                                    emptyListView.setText(getResources().getString(R.string.no_record_found));
                                }


                            }

                        }
                    } catch (Exception e) {
                        // Any exception while parsing, such as a null status, falls back to the
                        // empty state.
                        e.getMessage();
                        progressLayout.setVisibility(View.GONE);
                        emptyListView.setVisibility(View.VISIBLE);
                        expandableListView.setVisibility(View.GONE);
                        emptyListView.setText(getResources().getString(R.string.no_record_found));
                    }

                }


                @Override
                public void onFailure(Call<TimeSheetDetailsResposePoJo> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    emptyListView.setVisibility(View.VISIBLE);
                    expandableListView.setVisibility(View.GONE);
                    emptyListView.setText(getResources().getString(R.string.no_record_found));
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", TimeSheetExpandableActivity.this);

                }
            });
        } else {
            // When offline, only the progress overlay is hidden; the list and header keep their
            // current content.
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header from the extras and tints the status badge when its background is a
     * GradientDrawable. Matching ignores case, e.g. "full day" gives light_green, and any status
     * not listed keeps the layout's own colour.
     */
    private void showHeader() {
        dateView.setText(showDate);
        timeInView.setText(inTime);
        timeOutView.setText(outTime);
        statusView.setText(status);
        totalTimeView.setText(totalTime);
        Drawable background = statusView.getBackground();
        if (background instanceof GradientDrawable) {
            GradientDrawable item = (GradientDrawable) background;
            if (status.equalsIgnoreCase("Weekend")) {
                item.setColor(ContextCompat.getColor(this, R.color.leave2));
            } else if (status.equalsIgnoreCase("Full Day")) {
                item.setColor(ContextCompat.getColor(this, R.color.light_green));
            } else if (status.equalsIgnoreCase("Leave")) {
                item.setColor(ContextCompat.getColor(this, R.color.leave1));
            } else if (status.equalsIgnoreCase("Half Day")) {
                item.setColor(ContextCompat.getColor(this, R.color.orange_color));
            } else if (status.equalsIgnoreCase("Holiday")) {
                item.setColor(ContextCompat.getColor(this, R.color.holiday_color));
            } else if (status.equalsIgnoreCase("Partially")) {
                item.setColor(ContextCompat.getColor(this, R.color.leave9));
            }
        }

    }

    private void setupExpandableList() {
        // Removes the default arrows and uses one-pixel dividers drawn from a colour resource.
        expandableListView.setGroupIndicator(null);
        expandableListView.setChildIndicator(null);
        expandableListView.setChildDivider(getResources().getDrawable(R.color.black_));
        expandableListView.setDivider(getResources().getDrawable(R.color.black_));
        expandableListView.setDividerHeight(1);
        expandableListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);


        // Returning false lets the list do its normal expand or collapse on every group click.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View itemView, int itemPosition, long itemId) {
                switch (itemPosition) {
                    default:
                        return false;
                }
            }
        });

        // Keep only one group expanded at a time
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // For example, with group 0 open and the user opening group 2, group 0 is
                // collapsed and selectedGroup becomes 2, so at most one group is open.
                if (groupPosition != selectedGroup) {
                    expandableListView.collapseGroup(selectedGroup);

                }
                selectedGroup = groupPosition;
            }


        });
    }

    public void close() {
        finish();
    }

    /**
     * Reloads the day for the given date; the statusID argument becomes loadTimeSheet's second
     * parameter, which is sent as emp_id.
     */
    @Override
    public void onPair(String date, String statusID) {

        loadTimeSheet(date, statusID);
    }

    /**
     * Same reload as onPair, for callers that hold a direct reference to this activity.
     */
    public void reloadTimeSheet(String date, String statusID)
    {

        loadTimeSheet(date, statusID);
    }

    /**
     * Intentionally empty; this screen has nothing to do when a pairing completes.
     */
    @Override
    public void onComplete() {

    }

    /**
     * super finishes the activity first, then the static listener, if any, is told so that the
     * screen that opened this one can react.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            progressLayout.setVisibility(View.GONE);
            onBackPressed();
            AppUtils.hideKeyboardFromActivity(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timesheet_detail_layout);
        tracker = ((OTSApplication) TimeSheetExpandableActivity.this.getApplication()).getTracker();
        // Registers this instance with EditTimeSheetActivity's static result listener, making it
        // the PairListener that receives onPair and onComplete from there.
        EditTimeSheetActivity.setResultListener(TimeSheetExpandableActivity.this);
        Intent intent = getIntent();
        if (intent != null) {
            monthYear = intent.getStringExtra("monthYear");
            showDate = intent.getStringExtra("showDate");
            inTime = intent.getStringExtra("inTime");
            outTime = intent.getStringExtra("outTime");
            totalTime = intent.getStringExtra("totalTime");
            status = intent.getStringExtra("status");
            empId = intent.getStringExtra("emp_id");
            statusId = intent.getStringExtra("statusID");
            viewType = intent.getStringExtra("viewType");
        }
        // Extras must be read before initViews, which sets the toolbar title, and initViews must
        // run before showHeader and loadTimeSheet, which use its views.
        initViews();
        showHeader();
        // monthYear is passed as the date argument, so it is what goes out as timesheet_date.
        loadTimeSheet(monthYear, empId);
        // Although this runs after the request is enqueued, the Retrofit callback is posted to the
        // main thread and so runs only after onCreate returns, by which time these listeners are
        // in place.
        setupExpandableList();
    }
	@Override
    protected void onResume() {
        super.onResume();
        // Screen name reported to the Google Analytics tracker on each resume.
        String screenName = "Team Sheet Expandable Screen";
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());


        // Like the team list screen, Firebase collection is re-enabled on every resume and the
        // current screen is reported using the class's simple name.
        final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(TimeSheetExpandableActivity.this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(2000L);
        mFirebaseAnalytics.setCurrentScreen(TimeSheetExpandableActivity.this, "CurrentScreen: " + this.getClass().getSimpleName(), null);


}
}
