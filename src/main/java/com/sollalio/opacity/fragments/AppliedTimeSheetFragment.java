/*
 * Shows the signed-in employee's own time-sheet entries for one month and lets them send that
 * month for approval. onCreate picks the month and year, taking a period saved in PreferenceStore
 * or else the current date, and registers this fragment with four other classes so their callbacks
 * can change the month or trigger a reload. onCreateView binds the views and calls
 * loadTimeSheetDetail, which posts emp_id, month and year and then rebuilds the list, status
 * badge, day count and the submitEnabled flag from the response. The submit button opens a
 * confirmation dialog whose OK calls sendForApproval, and OK on a Success dialog reloads the same
 * period.
 */
package com.sollalio.opacity.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.TimeSheetDetailAdapter;
import com.sollalio.opacity.activities.TimeSheetExpandableActivity;
import com.sollalio.opacity.activities.TimeSheetTabBarActivity;
import com.sollalio.opacity.adapters.TimeSheetExpandableAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.customview.CustomButton;
import com.sollalio.opacity.customview.CustomTextView;
import com.sollalio.opacity.listeners.ErrorCallback;
import com.sollalio.opacity.listeners.PairListener;
import com.sollalio.opacity.model.ExpenseApprovalResponsePoJo;
import com.sollalio.opacity.model.TimeSheetDetailData;
import com.sollalio.opacity.model.TimeSheetDetailResponsePojo;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Self Applied TimeSheet
 */

public class AppliedTimeSheetFragment extends androidx.fragment.app.Fragment implements View.OnClickListener, ErrorCallback, PairListener {

    /**
     * Host activity captured in onCreate; every resource lookup, dialog, preference read and API
     * connection below goes through it, so none of them can run before onCreate.
     */
    private Activity activity;
    private Button submitButton ;
    private  RecyclerView  recyclerView ;
    private TextView statusText,totalDaysText;
    private RelativeLayout progressLayout;
    /**
     * Set true only when the latest load returned status id 1, 4 or 5 with at least one entry;
     * setupSubmitButton, onCancel and the load callback set the button's visibility from it, and
     * onClick ignores taps while it is false.
     */
    private boolean submitEnabled = false;
    private TextView emptyListText;
    /**
     * Replaced by a new TimeSheetDetailAdapter on every successful load and null until the first
     * one, which is why the null-body branch checks it before notifying.
     */
    private TimeSheetDetailAdapter adapter;
    /**
     * Shows the period as a three-letter month abbreviation, a space and the year; bindViews,
     * onPeriodPicked and updateMonthAndLoad set it.
     */
    private EditText monthPicker;
    /**
     * Period text from PreferenceStore: characters 0 to 3 are the month abbreviation and
     * everything from index 4 on is the year, so the character at index 3 is skipped as a
     * separator.
     */
    private String savedPeriod;
    private CardView detailCard;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The list handed to the adapter; each load clears it before refilling, so entries from an
     * earlier month never mix with the new ones.
     */
    private ArrayList<TimeSheetDetailData> timeSheetEntries;
    /**
     * Empty until onCreate(Bundle) fills both fields. bindViews parses selectedMonth with
     * Integer.valueOf, so it must already hold a month number by then.
     */
    private String selectedMonth = "";
    private String selectedYear = "";
    private PreferenceStore userPrefs;
    private com.google.android.gms.analytics.Tracker tracker;
    private LinearLayout statusLayout;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.applied_timesheet_frag_layout, container, false);
        bindViews(rootView);
        // Runs after bindViews has hidden the button, so if the view is rebuilt while
        // submitEnabled is still true from an earlier load the button reappears; this is also the
        // one place the button gets this fragment as its click listener.
        setupSubmitButton();
        // Fetch the list of entries on every open of screen...
        loadTimeSheetDetail(selectedMonth, selectedYear);
        return rootView;
    }

    /**
     * Runs before onCreateView in the fragment lifecycle, which is why selectedMonth and
     * selectedYear are already set when bindViews formats them.
     */
    @Override
    public void onCreate( Bundle savedInstance) {
        super.onCreate(savedInstance);
        activity = getActivity();
        assert activity != null;
        // These static setters hand this instance to other classes, so their onPair, onComplete,
        // onCancel and onPeriodPicked calls land here.
        TimeSheetTabBarActivity.setPageZeroListener(this);
        CreateTimeSheetFragment.setResultListener(this);
        TimeSheetExpandableAdapter.setSelfRefreshListener(this);
        TimeSheetExpandableActivity.setListener(this);
        userPrefs = PreferenceStore.getInstance(activity);
        OTSApplication ots = (OTSApplication) activity.getApplication();
        tracker = ots.getTracker();
        // Restore the last saved month,year on re-open...
        if (userPrefs.getDateMonth("")!=null && !userPrefs.getDateMonth("").equals("")) {
            savedPeriod = userPrefs.getDateMonth("");
            if(savedPeriod!=null && !savedPeriod.equals("")) {
                // The year is everything after the separator; the month abbreviation is turned
                // into a number string, which bindViews later parses with Integer.valueOf.
                selectedYear = savedPeriod.substring(4, savedPeriod.length());
                selectedMonth = AppUtils.shortMonthToNumber(savedPeriod.substring(0, 3));
                userPrefs.setDateMonth("");
            }
        } else {
            // Otherwise default to the current month...
            String currentDate = DateUtils.getCurrentDate();
            // Requires DateUtils.getCurrentDate to start with a four-digit year followed by a
            // two-digit month; the month keeps any leading zero as text, which Integer.valueOf
            // accepts later.
            selectedYear = currentDate.substring(0, 4);
            selectedMonth = currentDate.substring(4, 6);
        }
    }

    /**
     * Keeps the soft keyboard hidden for the host window, since monthPicker is an EditText, and
     * matches the button to submitEnabled.
     */
    private void setupSubmitButton() {
        // show the submit button only when the time sheet can be submitted
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if(!submitEnabled){
            submitButton.setVisibility(View.GONE);
        }else{
            submitButton.setVisibility(View.VISIBLE);
        }
        submitButton.setOnClickListener(this);
    }

    /**
     * Listener callback with no period change: hides the keyboard and sets the submit button's
     * visibility from submitEnabled again, as setupSubmitButton does, without reloading.
     */
    @Override
    public void onCancel(){
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if(!submitEnabled){
            submitButton.setVisibility(View.GONE);
        }else{
            submitButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects the stored-period layout, a three-letter month abbreviation, one separator
     * character, then the year; the displayed text puts a space in place of the separator. The
     * button stays hidden until the reload's response decides whether the new month can be
     * submitted.
     */
    @Override
    public void onPeriodPicked( final String period){
        monthPicker.setText(period.substring(0, 3) + " " + period.substring(4, period.length()));
        selectedYear = period.substring(4, period.length());
        selectedMonth = AppUtils.shortMonthToNumber(period.substring(0, 3));
        submitButton.setVisibility(View.GONE);
        //load the detail of new month and year...
        loadTimeSheetDetail(selectedMonth,selectedYear);
    }

    /**
     * Listener callback with a numeric month string and a year; updateMonthAndLoad parses the
     * month, so a non-numeric value throws NumberFormatException.
     */
    @Override
    public void onPair( final String month, final String year){
        updateMonthAndLoad(month, year);
    }


    /**
     * Posts emp_id, month and year as JSON numbers plus emp_name to the approval endpoint; the
     * result only appears in a dialog, and the list is reloaded once the user taps OK on a Success
     * dialog.
     */
    private void sendForApproval() {
        if(NetworkUtils.isNetworkAvailable(activity,true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getConnection(activity);
            com.google.gson.JsonObject params  = new com.google.gson.JsonObject();
            // Integer.valueOf runs while the body is built, so an employee id, month or year that
            // is not a number throws NumberFormatException here, before any call is enqueued.
            params.addProperty("emp_id" ,Integer.valueOf(userPrefs.getEmpId("")));
            params.addProperty("month" ,Integer.valueOf(selectedMonth));
            params.addProperty("year" ,Integer.valueOf(selectedYear));
            params.addProperty("emp_name" ,userPrefs.getEmpName(""));
            Call<ExpenseApprovalResponsePoJo> call = apiInterface.sendTimeSheetForApproval("application/json",params);
            call.enqueue(new Callback<ExpenseApprovalResponsePoJo>() {
                             @Override
                             public void onResponse(Call<ExpenseApprovalResponsePoJo> call, Response<ExpenseApprovalResponsePoJo> response) {
                                 try {
                                     progressLayout.setVisibility(View.GONE);
                                     if (response.body() != null) {
                                         ExpenseApprovalResponsePoJo data = response.body();
                                         if (data.getStatus().equalsIgnoreCase("success")) {
                                             // A success without a message returns with no dialog,
                                             // so no Success OK tap follows and the list is not
                                             // reloaded.
                                             if (data.getMessage() == null) {
                                                 return;
                                             }
                                             showMessageDialog("Success",data.getMessage());
                                         }else{
                                             showMessageDialog("Error",data.getMessage());
                                         }
                                     }
                                 } catch (Exception e) {
                                     e.getMessage();
                                     // Reached if, for example, getStatus() returns null; the
                                     // status label becomes N/A and the list is hidden, with no
                                     // dialog.
                                     progressLayout.setVisibility(View.GONE);
                                     statusText.setText("N/A");
                                     recyclerView.setVisibility(View.GONE);
                                 }
                             }

                             @Override
                             public void onFailure(Call<ExpenseApprovalResponsePoJo> call, Throwable throwable) {
                                 progressLayout.setVisibility(View.GONE);
                                 statusText.setText("N/A");
                                 recyclerView.setVisibility(View.GONE);
                                 showMessageDialog("Error",activity.getResources().getString(R.string.server_is_not_responding));
                             }

            });
        } else progressLayout.setVisibility(View.GONE);
    }

    /**
     * Looks up every view the other methods use and sets the starting state: progress hidden,
     * detail card invisible, submit button hidden and a new empty entries list.
     */
    private void bindViews(View v) {
        recyclerView = v.findViewById(R.id.id_home_recyclerView);
        swipeRefresh = v.findViewById(R.id.swipe_refresh);
        emptyListText = v.findViewById(R.id.empty_list);

        // Labels------
        LinearLayout labels = v.findViewById(R.id.label_layout);
        labels.setVisibility(View.VISIBLE);
        monthPicker = v.findViewById(R.id.month_picker);
        // selectedMonth must be a numeric string here; if shortMonthToNumber gave anything else in
        // onCreate, Integer.valueOf throws NumberFormatException.
        monthPicker.setText(AppUtils.monthAbbreviation(Integer.valueOf(selectedMonth)) + " " + selectedYear);
        statusText = v.findViewById(R.id.status_tv);
        totalDaysText = v.findViewById(R.id.totaldays_tv);
        statusLayout = v.findViewById(R.id.status_layout);

        progressLayout =  v.findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);

        //time sheet entries...........
        detailCard = v.findViewById(R.id.card_view_inner);
        // INVISIBLE rather than GONE keeps the card's space in the layout until a load result
        // shows it.
        detailCard.setVisibility(View.INVISIBLE);
        timeSheetEntries = new ArrayList<>();

        submitButton = v.findViewById(R.id.submit_approval_btn);
        submitButton.setVisibility(View.GONE);
        // Pull-to-refresh reloads the current period; the pull spinner stops at once because
        // progressLayout shows the request's progress instead.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTimeSheetDetail(selectedMonth, selectedYear);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Colours the status badge from the server's status id, with ids 4 and 5 sharing one
     * background. Any other id shows the card and replaces the status text with NO ENTRY. A null
     * id throws NullPointerException from the string switch, which the load callback's catch turns
     * into the no-entry state.
     */
    private void applyStatusStyle(String statusId){
        switch(statusId){
            case "1":
                statusText.setTextColor(activity.getResources().getColor(R.color.c_white));
                statusLayout.setBackground(activity.getResources().getDrawable(R.drawable.open_status_backgd));
                break;
            case "2":
                statusText.setTextColor(activity.getResources().getColor(R.color.c_white));
                statusLayout.setBackground(activity.getResources().getDrawable(R.drawable.submitted_status_backgd));
                break;
            case "3":
                statusText.setTextColor(activity.getResources().getColor(R.color.c_white));
                statusLayout.setBackground(activity.getResources().getDrawable(R.drawable.approved_status_backgd));
                break;
            case "4":
            case "5":
                statusText.setTextColor(activity.getResources().getColor(R.color.c_white));
                statusLayout.setBackground(activity.getResources().getDrawable(R.drawable.rejected_status_backgd));
                break;
            case "6":
                    statusText.setTextColor(activity.getResources().getColor(R.color.c_white));
                    statusLayout.setBackground(activity.getResources().getDrawable(R.drawable.final_status_backgd));
                break;

            default:
                detailCard.setVisibility(View.VISIBLE);
                statusText.setTextColor(activity.getResources().getColor(R.color.c_white));
                statusText.setText("NO ENTRY");
                statusLayout.setBackground(activity.getResources().getDrawable(R.drawable.noentry_status_backgd));
                break;

        }
    }

    /**
     * Used by onPair; unlike onPeriodPicked it takes the month as a number string and turns it
     * into an abbreviation for display.
     */
    @SuppressLint("SetTextI18n")
    private void updateMonthAndLoad(String month,String year){
        String monthName = AppUtils.monthAbbreviation(Integer.parseInt(month));
        // An empty or null abbreviation leaves the label unchanged, but the period is still
        // switched and loaded.
        if (monthName != null && !monthName.equals("")) monthPicker.setText(monthName + " " + year);
        selectedMonth = month;
        selectedYear = year;
        loadTimeSheetDetail(month,year);
    }

    /**
     * Fetches one month's entries for the stored employee and rebuilds the screen from the answer.
     * A success with data and entries styles the badge and enables submit for status ids 1, 4 or
     * 5; success with null data, a non-success status, an exception, a failure or no network each
     * show the no-entry badge with the button hidden and submitEnabled false.
     */
    private void loadTimeSheetDetail(String month,String year) {

        if(NetworkUtils.isNetworkAvailable(activity,true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface api = ApiClient.getConnection(activity);
            // Unlike sendForApproval, the values go as strings in a map; month and year are passed
            // on without parsing.
            HashMap<String, String> map = new HashMap<>();
            map.put("emp_id", userPrefs.getEmpId(""));
            map.put("month", month);
            map.put("year", year);

            Call<TimeSheetDetailResponsePojo> call = api.getPendingMonthDetail("application/json",map );
            call.enqueue(new Callback<TimeSheetDetailResponsePojo>() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onResponse(Call<TimeSheetDetailResponsePojo> call, Response<TimeSheetDetailResponsePojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // Cleared before the body is checked, so a null body or a thrown exception
                        // also leaves the list empty.
                        timeSheetEntries.clear();
                        if (response.body() != null) {
                            TimeSheetDetailResponsePojo resource = response.body();
                            if (resource.getStatus().equalsIgnoreCase("success")) {
                                if(resource.getData()!=null){
                                    // A null getTimesheet() throws here and lands in the catch,
                                    // which shows the no-entry state.
                                    if(!resource.getData().getTimesheet().isEmpty()){

                                        timeSheetEntries.addAll(resource.getData().getTimesheet());
                                    }
                                    // Example: two entries with status id 4 give a visible card,
                                    // the first entry's status text, a day count of 2, the
                                    // rejected-style badge and a visible submit button.
                                    if(timeSheetEntries!=null && !timeSheetEntries.isEmpty()){
                                      detailCard.setVisibility(View.VISIBLE);
                                        statusText.setText(timeSheetEntries.get(0).getTimesheet_status());
                                        TextView totalDays  = rootView.findViewById(R.id.totaldays_tv);
                                        totalDays.setText(""+timeSheetEntries.size());
                                        //set the style based on the status...
                                        applyStatusStyle(resource.getStatus_id());
                                        // Only status ids 1, 4 and 5 allow submitting; any other
                                        // id, unknown ones included, hides the button.
                                        if(resource.getStatus_id().equalsIgnoreCase("1")|| resource.getStatus_id().equalsIgnoreCase("4")
                                                ||resource.getStatus_id().equalsIgnoreCase("5")) {
                                            submitEnabled = true;
                                            submitButton.setVisibility(View.VISIBLE);
                                        }else {
                                            //done after submitting/approving timeSheet....
                                            submitEnabled = false;
                                            submitButton.setVisibility(View.GONE);
                                        }
                                    }else{
                                        submitEnabled = false;
                                        submitButton.setVisibility(View.GONE);
                                    }
                                    // Sets the button from the flag once more, so its visibility
                                    // matches submitEnabled whichever branch above ran.
                                    if(!submitEnabled) {
                                        submitButton.setVisibility(View.GONE);
                                    } else {
                                        submitButton.setVisibility(View.VISIBLE);
                                    }
                                    recyclerView.setVisibility(View.VISIBLE);
                                    emptyListText.setVisibility(View.GONE);
                                    // A new layout manager and adapter are attached on each load
                                    // instead of notifying an existing adapter.
                                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                    recyclerView.setHasFixedSize(true);
                                    adapter = new TimeSheetDetailAdapter(activity, timeSheetEntries,userPrefs.getEmpId(""),resource.getStatus_id(),"self");
                                    recyclerView.setAdapter(adapter);
                                }else{

                                    // Success with null data: the card keeps its earlier
                                    // visibility, unlike the non-success branch below, which makes
                                    // it visible.
                                    statusText.setText("NO ENTRY");
                                    statusLayout.setBackground(activity.getResources().getDrawable(R.drawable.noentry_status_backgd));
                                    totalDaysText.setText("0");
                                    submitButton.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);
                                    emptyListText.setVisibility(View.VISIBLE);
                                    emptyListText.setText(activity.getResources().getString(R.string.no_record_found));
                                    submitEnabled = false;
                                    submitButton.setVisibility(View.GONE);
                                }
                            }else{
                                detailCard.setVisibility(View.VISIBLE);
                                statusText.setText("NO ENTRY");
                                statusLayout.setBackground(activity.getResources().getDrawable(R.drawable.noentry_status_backgd));
                                totalDaysText.setText("0");
                                submitButton.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                emptyListText.setVisibility(View.VISIBLE);
                                emptyListText.setText(activity.getResources().getString(R.string.no_record_found));
                                submitEnabled = false;
                            }
                        } else {
                            // A null body hides the spinner and refreshes the emptied list; the
                            // previous labels stay.
                            progressLayout.setVisibility(View.GONE);
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        //data for selected month not found.
                        detailCard.setVisibility(View.VISIBLE);
                        statusText.setText("NO ENTRY");
                        statusLayout.setBackground(activity.getResources().getDrawable(R.drawable.noentry_status_backgd));
                        progressLayout.setVisibility(View.GONE);
                        totalDaysText.setText("0");
                        recyclerView.setVisibility(View.GONE);
                        emptyListText.setVisibility(View.VISIBLE);
                        emptyListText.setText(activity.getResources().getString(R.string.no_record_found));
                        submitEnabled = false;
                        submitButton.setVisibility(View.GONE);
                    }
                }

                // Reports the failure through AppUtils.showAlertDialog, whereas sendForApproval
                // uses this fragment's own showMessageDialog.
                @Override
                public void onFailure(Call<TimeSheetDetailResponsePojo> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    statusText.setText(activity.getResources().getString(R.string.no_entry));
                    statusLayout.setBackground(activity.getResources().getDrawable(R.drawable.noentry_status_backgd));
                    totalDaysText.setText("0");
                    recyclerView.setVisibility(View.GONE);
                    emptyListText.setVisibility(View.VISIBLE);
                    emptyListText.setText(activity.getResources().getString(R.string.no_record_found));
                    submitEnabled = false;
                    submitButton.setVisibility(View.GONE);
                    AppUtils.showAlertDialog("" + activity.getResources().getString(R.string.server_is_not_responding), "Error",activity);
                }
            });
        }else{
            // Offline: nothing is requested and the no-entry state is shown at once, as on a
            // request failure but without the error dialog.
            progressLayout.setVisibility(View.GONE);
            statusText.setText(activity.getResources().getString(R.string.no_entry));
            statusLayout.setBackground(activity.getResources().getDrawable(R.drawable.noentry_status_backgd));
            totalDaysText.setText("0");
            recyclerView.setVisibility(View.GONE);
            emptyListText.setVisibility(View.VISIBLE);
            emptyListText.setText(activity.getResources().getString(R.string.no_record_found));
            submitEnabled = false;
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * One-button message dialog on alert_popup_dialog, full width and horizontally centred;
     * touches outside it do not close it, and the cancel button and divider are hidden.
     */
    private void showMessageDialog(final String title, String message) {

        final Dialog dialogBox = new Dialog(activity);
        dialogBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBox.setContentView(R.layout.alert_popup_dialog);
        dialogBox.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogBox.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent_)));
        dialogBox.setCanceledOnTouchOutside(false);
        dialogBox.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;
        final CustomTextView titleStr = dialogBox.findViewById(R.id.pop_up_title);
        final CustomTextView mesg = dialogBox.findViewById(R.id.message_tv);
        mesg.setMovementMethod(new ScrollingMovementMethod());
        final CustomButton btnSave =  dialogBox.findViewById(R.id.ok_btn);
        final CustomButton btnCancel =  dialogBox.findViewById(R.id.cancel_btn);
        titleStr.setText(title);
        mesg.setText(message);
        btnCancel.setVisibility(View.GONE);
        dialogBox.findViewById(R.id.view_line).setVisibility(View.GONE);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK on a Success dialog reloads the period and clears submitEnabled; the reload's
                // response sets the flag again when it arrives, so the false value only covers the
                // wait.
                if (title.equalsIgnoreCase("Success")){
                    dialogBox.dismiss();
                    loadTimeSheetDetail(selectedMonth, selectedYear);
                    submitEnabled = false;
                }else dialogBox.dismiss();
            }
        });
        dialogBox.show();
    }

    /**
     * Two-button dialog on the same layout: OK starts sendForApproval, Cancel only closes. Cancel
     * is hidden only for the exact title Success; onClick passes Confirmation, so both buttons
     * show there.
     */
    public void showConfirmDialog(String title, String message) {

        final Dialog dialogBox = new Dialog(activity);
        dialogBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBox.setContentView(R.layout.alert_popup_dialog);
        dialogBox.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogBox.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent_)));
        dialogBox.setCanceledOnTouchOutside(false);
        dialogBox.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;
        final CustomTextView titleStr = dialogBox.findViewById(R.id.pop_up_title);
        final CustomTextView mesg = dialogBox.findViewById(R.id.message_tv);
        mesg.setMovementMethod(new ScrollingMovementMethod());
        final CustomButton btnSave = dialogBox.findViewById(R.id.ok_btn);
        final CustomButton btnCancel = dialogBox.findViewById(R.id.cancel_btn);
        dialogBox.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
        titleStr.setText(title);
        mesg.setText(message);
        if (title.equals("Success")){
            btnCancel.setVisibility(View.GONE);
        }
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts before the dialog closes; its outcome appears later in a
                // separate showMessageDialog.
                sendForApproval();
                dialogBox.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBox.dismiss();
            }
        });
        dialogBox.show();
    }

    /**
     * Listener callback that reloads the current period without changing it.
     */
    @Override
    public void onComplete(){
         loadTimeSheetDetail(selectedMonth, selectedYear);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Only the submit button is handled; the submitEnabled check stops a tap from opening the
     * confirmation once the flag has been cleared.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())  {
            case R.id.submit_approval_btn: {
                if(submitEnabled)  showConfirmDialog("Confirmation", "Period for the new entries will be locked for this month once you submit the Time Sheet.Do you want to continue?");
                break;
            }
            default: break;
        }
    }

    /**
     * Reports a screen view to Google Analytics through the tracker set in onCreate and to
     * Firebase Analytics, enabling collection and setting a 2000 ms minimum session on every
     * resume.
     */
    @Override
    public void onResume(){
        super.onResume();
        Log.i("googleAnalytics", "Screen name: " + "ExpenseSummaryFragment");
        tracker.setScreenName("Expense Summary Screen");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(2000L);
        mFirebaseAnalytics.setCurrentScreen(activity,"CurrentScreen: " + this.getClass().getSimpleName(),null );
    }

}
