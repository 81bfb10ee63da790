/*
 * Shows one employee's timesheet for a chosen month and lets the viewer approve or reject it with
 * a remark. onCreate reads the employee id, month, year and screen type from the launching intent,
 * builds the views and requests the month's rows; onResume requests them again. Each detail
 * response refills the shared timesheetList, which a TimeSheetDetailAdapter renders, and sets the
 * status badge, the day count and whether the approve controls appear. The month changes through
 * the calendar picker or the onPair callback, and both paths go through applyMonthSelection, which
 * updates the month and year fields and reloads. Approve and reject open a remark dialog that
 * posts a JSON request; a success answer shows a dialog whose OK button leaves the screen.
 */
package com.sollalio.opacity.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.TimeSheetDetailAdapter;
import com.sollalio.opacity.adapters.TimeSheetExpandableAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.NetworkUtils;
import com.sollalio.opacity.customview.CustomButton;
import com.sollalio.opacity.customview.CustomTextView;
import com.sollalio.opacity.listeners.PairListener;
import com.sollalio.opacity.model.TimeSheetApprovalResponsePoJo;
import com.sollalio.opacity.model.TimeSheetDetailData;
import com.sollalio.opacity.model.TimeSheetDetailResponsePojo;
import com.sollalio.opacity.monthpicker.MonthPickerBuilder;
import com.sollalio.opacity.monthpicker.OnMonthChangedListener;
import com.sollalio.opacity.monthpicker.OnMonthSelectedListener;
import com.sollalio.opacity.monthpicker.OnYearChangedListener;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.tooltips.TutorialBuilder;
import com.sollalio.opacity.tooltips.TutorialTarget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the toolbar and action buttons, and as the PairListener that
 * onCreate registers on TimeSheetExpandableAdapter, so that adapter's month and refresh callbacks
 * arrive here.
 */
public class TeamTimeSheetSummaryActivity extends AppCompatActivity implements View.OnClickListener, PairListener {
    private PreferenceStore preferences;
    private RecyclerView recyclerView;
    /**
     * Cleared and refilled on each detail response; the adapter receives this same list object, so
     * it always renders the rows of the latest load.
     */
    private ArrayList<TimeSheetDetailData> timesheetList;
    private RelativeLayout progressLayout;
    /**
     * statusTv and totalDaysTv form the summary card: the status text of the first row and the
     * number of rows loaded.
     */
    private TextView toolbarText, emptyListTv, statusTv, totalDaysTv;
    private CardView cardViewInner;
    private RelativeLayout acceptRejectLayout;
    private LinearLayout statusLayout, approveLayout;
    private TimeSheetDetailAdapter adapter;
    /**
     * Intent extras. month and year must be numeric strings, and month is one-based because
     * onCreate subtracts one to get the picker index. applyMonthSelection later overwrites month
     * and year with the picked values.
     */
    private String empId, month, year, empType;
    /**
     * The month and year of the last load; onResume and onComplete reload with these values.
     */
    private String yearText, shortMonth;
    private Tracker tracker;
    // 20 and 21 mark "no month / year chosen yet"; the picker then falls back to the current date
    private int monthIndex = 20;
    private int yearValue = 21;
    /**
     * Not edited by hand; it only shows the month abbreviation and year of the selection.
     */
    private EditText monthPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.month_detail_layout);
        OTSApplication application = (OTSApplication) getApplication();
        preferences = PreferenceStore.getInstance(this);
        tracker = application.getTracker();
        // The listener is set on the class, not on an instance, so the most recent screen to
        // register receives the onPair and onComplete callbacks.
        TimeSheetExpandableAdapter.setRefreshListener(this);
        Intent intent = getIntent();
        // Without an intent the extras stay null and the Integer.valueOf calls in initViews throw
        // NumberFormatException before any view is shown.
        if (intent != null) {
            empId = intent.getStringExtra("empId");
            month = intent.getStringExtra("month");
            year = intent.getStringExtra("year");
            empType = intent.getStringExtra("empType");
        }
        // Must run before loadMonthDetail, because it creates timesheetList and finds
        // progressLayout and the other views that the response callback writes to.
        initViews();
        shortMonth = month;
        yearText = year;
        // Example: month "3" gives monthIndex 2, the zero-based index the month picker expects,
        // while yearValue keeps the year unchanged.
        monthIndex = Integer.valueOf(month).intValue() - 1;
        yearValue = Integer.valueOf(year);
        loadMonthDetail(shortMonth, yearText);
        // The response arrives after onCreate returns, so the NO ENTRY badge set here is what
        // shows until the callback replaces it.
        initDefaults();
        // Shows the one-time tutorial that points at the home icon.
        showIntroTip();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen view to the analytics tracker under a fixed name each time the screen
        // returns to the foreground.
        tracker.setScreenName("Pending Month Details Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        String activityName = "CurrentScreen: " + TeamTimeSheetSummaryActivity.this.getClass().getSimpleName();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Sessions shorter than 2000 milliseconds are not counted, and the current screen is
        // reported by the class's simple name.
        mFirebaseAnalytics.setMinimumSessionDuration(2000L);
        mFirebaseAnalytics.setCurrentScreen(this, activityName, null);
        // Runs on every resume, including the first one right after onCreate, so the rows are
        // fetched again each time the user comes back, for example after leaving an approval
        // dialog.
        loadMonthDetail(shortMonth, yearText);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.id_home_recyclerView);
        findViewById(R.id.img_back).setOnClickListener(this);
        emptyListTv = findViewById(R.id.empty_list);
        approveLayout = findViewById(R.id.approve_layout);
        acceptRejectLayout = findViewById(R.id.accept_reject_layout);
        // Stays hidden until a response with at least one row makes it visible.
        acceptRejectLayout.setVisibility(View.GONE);
        LinearLayout labelLayout = findViewById(R.id.label_layout);
        labelLayout.setVisibility(View.VISIBLE);
        toolbarText = (TextView) findViewById(R.id.toolbar_text_tv);
        // Both the toolbar and the month field show AppUtils' abbreviation for the one-based month
        // number, followed by the raw year string.
        toolbarText.setText("Time Sheet : " + AppUtils.monthAbbreviation(Integer.valueOf(month).intValue()) + " " + year);
        monthPicker = findViewById(R.id.month_picker);
        monthPicker.setText(AppUtils.monthAbbreviation(Integer.valueOf(month).intValue()) + " " + year);
        progressLayout = (RelativeLayout) findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);
        statusTv = findViewById(R.id.status_tv);
        totalDaysTv = findViewById(R.id.totaldays_tv);
        statusLayout = findViewById(R.id.status_layout);
        cardViewInner = findViewById(R.id.card_view_inner);
        // Kept invisible, not gone, so the layout keeps its space until a response or the empty
        // state reveals the card.
        cardViewInner.setVisibility(View.INVISIBLE);
        ImageView homeBtn = findViewById(R.id.home);
        homeBtn.setImageDrawable(VectorDrawableCompat.create(this.getResources(), R.drawable.ic_team_menu_white, null));
        homeBtn.setVisibility(View.VISIBLE);
        homeBtn.setOnClickListener(this);
        // Despite its id, this button opens the month picker; onClick routes reload_map to
        // showMonthPicker.
        ImageView reloadMap = findViewById(R.id.reload_map);
        reloadMap.setImageDrawable(VectorDrawableCompat.create(this.getResources(), R.drawable.ic_calendar_white_new, null));

        reloadMap.setVisibility(View.GONE);
        reloadMap.setOnClickListener(this);

        // The calendar button shows for every empType except "approval". A null empType makes
        // equals throw here.
        if (!empType.equals("approval")) {
            reloadMap.setVisibility(View.VISIBLE);
        } else {
            reloadMap.setVisibility(View.GONE);
        }
        findViewById(R.id.approve_tv).setOnClickListener(this);
        findViewById(R.id.reject_tv).setOnClickListener(this);
        // The back button's listener is set a second time; both calls register the same listener.
        findViewById(R.id.img_back).setOnClickListener(this);

        // Created here rather than at its declaration, so any call to loadMonthDetail before
        // initViews would fail on a null list.
        timesheetList = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_back:
                // Hides the progress overlay before leaving, so no spinner stays if a request is
                // still running.
                progressLayout.setVisibility(View.GONE);
                onBackPressed();
                AppUtils.hideKeyboardFromActivity(this);
                break;
            case R.id.reload_map:
                showMonthPicker();
                break;
            case R.id.approve_tv:
                // Approval and rejection both go through the remark dialog; the type string
                // decides which request is sent on submit.
                showRemarkDialog("approve");
                break;
            case R.id.home:
                // Only empType "team" returns to the team member list; any other value, including
                // "approval", opens the approvals tabs.
                if (!empType.equals("team")) {
                    intent = new Intent(TeamTimeSheetSummaryActivity.this, ApprovalsTabBarActivity.class);
                } else {
                    intent = new Intent(TeamTimeSheetSummaryActivity.this, TeamMemberListActivity.class);
                }
                // CLEAR_TOP together with finish() removes this screen from the back stack, so
                // Back from the target screen does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.reject_tv:
                showRemarkDialog("reject");
                break;
        }
    }

    /**
     * Sends the approval for the month shown, from the intent or the picker. Non-numeric empId,
     * month or year throws NumberFormatException before the request is built.
     */
    private void submitApproval(EditText editText) {
        if (NetworkUtils.isNetworkAvailable(TeamTimeSheetSummaryActivity.this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getConnection(TeamTimeSheetSummaryActivity.this);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("emp_id", Integer.valueOf(empId));
            jsonObject.addProperty("month", Integer.valueOf(month));
            jsonObject.addProperty("year", Integer.valueOf(year));
            // The manager id comes from stored preferences with an empty-string default, so it is
            // sent as a string, not a number like the other ids.
            jsonObject.addProperty("manager_id", preferences.getEmpId(""));
            jsonObject.addProperty("approve_remark", editText.getText().toString());
            // The JSON body is logged at error level before the call is queued.
            Call<TimeSheetApprovalResponsePoJo> timeSheetApprovalResponsePoJoCall = apiInterface.timeSheetApprove("application/json", jsonObject);
            Log.e("REQUEST", jsonObject.toString());
            timeSheetApprovalResponsePoJoCall.enqueue(new Callback<TimeSheetApprovalResponsePoJo>() {
                @Override
                public void onResponse(Call<TimeSheetApprovalResponsePoJo> call, Response<TimeSheetApprovalResponsePoJo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // A null body, for example on an HTTP error status, only hides the
                        // progress overlay and shows no dialog.
                        if (response.body() != null) {
                            TimeSheetApprovalResponsePoJo responsePoJo = response.body();
                            // A success status with a null or empty message shows nothing, so the
                            // screen stays open and the list is not reloaded.
                            if (responsePoJo.getStatus().equalsIgnoreCase("success")) {
                                if (responsePoJo.getMessage() != null && !responsePoJo.getMessage().equals("")) {
                                    showAlertDialog("" + responsePoJo.getMessage(), "Success");
                                }
                            } else {
                                // Any other status shows the server message under "Error"; the ""
                                // + concatenation turns a null message into the text "null".
                                showAlertDialog("" + responsePoJo.getMessage(), "Error");
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        progressLayout.setVisibility(View.GONE);
                        showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error");
                    }
                }

                @Override
                public void onFailure(Call<TimeSheetApprovalResponsePoJo> call, Throwable t) {
                    // Network or parsing failures show the same generic error as an exception in
                    // onResponse, and the Error dialog only dismisses.
                    progressLayout.setVisibility(View.GONE);
                    showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error");
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the rejection with the remark. It follows the same response handling as submitApproval
     * but posts to the reject endpoint with a reject_remark key, and the month and year fall back
     * to the last loaded values.
     */
    private void submitReject(EditText editText) {
        if (NetworkUtils.isNetworkAvailable(TeamTimeSheetSummaryActivity.this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getConnection(TeamTimeSheetSummaryActivity.this);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("emp_id", Integer.valueOf(empId));
            jsonObject.addProperty("manager_id", preferences.getEmpId(""));
            jsonObject.addProperty("reject_remark", editText.getText().toString());
            // Falls back to the month and year chosen in the picker when the intent gave none
            jsonObject.addProperty("month", Integer.valueOf(month != null && !month.equals("") ? month : shortMonth));
            jsonObject.addProperty("year", Integer.valueOf(year != null && !year.equals("") ? year : yearText));
            // Non-numeric empId, month or year throws NumberFormatException before this call is
            // created, and the exception leaves the submit click handler uncaught.
            Call<TimeSheetApprovalResponsePoJo> timeSheetApprovalResponsePoJoCall = apiInterface.timeSheetReject("application/json", jsonObject);
            Log.e("REQUEST", jsonObject.toString());
            timeSheetApprovalResponsePoJoCall.enqueue(new Callback<TimeSheetApprovalResponsePoJo>() {
                @Override
                public void onResponse(Call<TimeSheetApprovalResponsePoJo> call, Response<TimeSheetApprovalResponsePoJo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        if (response.body() != null) {
                            TimeSheetApprovalResponsePoJo responsePoJo = response.body();
                            if (responsePoJo.getStatus().equalsIgnoreCase("success")) {
                                if (responsePoJo.getMessage() != null && !responsePoJo.getMessage().equals("")) {
                                    showAlertDialog("" + responsePoJo.getMessage(), "Success");
                                }
                            } else {
                                showAlertDialog("" + responsePoJo.getMessage(), "Error");
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        progressLayout.setVisibility(View.GONE);
                        showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error");
                    }
                }

                @Override
                public void onFailure(Call<TimeSheetApprovalResponsePoJo> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error");
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Colours the status badge from the response's status id: "1" to "3" and "6" each have their
     * own background, and "4" and "5" share the rejected one. The text stays as the caller set it,
     * except in the default case.
     */
    private void setStatusStyle(String statusId) {
        switch (statusId) {
            case "1":
                statusTv.setTextColor(getResources().getColor(R.color.c_white));
                statusLayout.setBackground(getResources().getDrawable(R.drawable.open_status_backgd));
                break;
            case "2":
                statusTv.setTextColor(getResources().getColor(R.color.c_white));
                statusLayout.setBackground(getResources().getDrawable(R.drawable.submitted_status_backgd));
                break;
            case "3":
                statusTv.setTextColor(getResources().getColor(R.color.c_white));
                statusLayout.setBackground(getResources().getDrawable(R.drawable.approved_status_backgd));
                break;
            case "4":
            case "5":
                statusTv.setTextColor(getResources().getColor(R.color.c_white));
                statusLayout.setBackground(getResources().getDrawable(R.drawable.rejected_status_backgd));
                break;
            case "6":
                statusTv.setTextColor(getResources().getColor(R.color.c_white));
                statusLayout.setBackground(getResources().getDrawable(R.drawable.final_status_backgd));
                break;
            // Any unlisted id, such as "0" or "", reveals the card and writes NO ENTRY. A null id
            // throws NullPointerException from the string switch, and the caller's catch in
            // loadMonthDetail turns that into the empty state.
            default:
                cardViewInner.setVisibility(View.VISIBLE);
                statusTv.setTextColor(getResources().getColor(R.color.c_white));
                statusTv.setText("NO ENTRY");
                statusLayout.setBackground(getResources().getDrawable(R.drawable.noentry_status_backgd));
                break;
        }
    }

    /**
     * The parameters shadow the month and year fields, so the request uses the values passed in,
     * while empId always comes from the field.
     */
    private void loadMonthDetail(String month, String year) {
        if (NetworkUtils.isNetworkAvailable(TeamTimeSheetSummaryActivity.this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getConnection(TeamTimeSheetSummaryActivity.this);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("emp_id", empId);
            hashMap.put("month", month);
            hashMap.put("year", year);
            // The request goes out as query parameters with an explicit JSON content type; the
            // answer is handled on the main thread by the callback below.
            Call<TimeSheetDetailResponsePojo> timeSheetResponsePoJoCall = apiInterface.getPendingMonthDetail("application/json", hashMap);
            timeSheetResponsePoJoCall.enqueue(new Callback<TimeSheetDetailResponsePojo>() {
                @Override
                public void onResponse(Call<TimeSheetDetailResponsePojo> call, Response<TimeSheetDetailResponsePojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // The list is emptied before the body is checked, so a null body leaves it
                        // empty without updating any view or notifying the adapter.
                        timesheetList.clear();
                        if (response.body() != null) {
                            TimeSheetDetailResponsePojo timeSheetResponsePoJo = response.body();
                            if (timeSheetResponsePoJo.getStatus().equalsIgnoreCase("success")) {
                                if (timeSheetResponsePoJo.getData() != null) {
                                    // A null timesheet list inside the data throws here and ends
                                    // in the catch block's empty state.
                                    if (!timeSheetResponsePoJo.getData().getTimesheet().isEmpty()) {
                                        timesheetList.addAll(timeSheetResponsePoJo.getData().getTimesheet());
                                        // The approve and reject controls appear only when the
                                        // response has rows; every empty branch hides them again.
                                        acceptRejectLayout.setVisibility(View.VISIBLE);
                                    }
                                    if (timesheetList != null && !timesheetList.isEmpty()) {
                                        cardViewInner.setVisibility(View.VISIBLE);
                                        // The badge text comes from the first row's status, while
                                        // setStatusStyle picks the colour from the response-level
                                        // status id.
                                        statusTv.setText("" + timesheetList.get(0).getTimesheet_status());
                                        ((TextView) findViewById(R.id.totaldays_tv)).setText("" + timesheetList.size());
                                        setStatusStyle(timeSheetResponsePoJo.getStatus_id());
                                        // Approval is offered only when the first row's status
                                        // equals "Submitted", ignoring case; any other status
                                        // hides the approve controls.
                                        if (timesheetList.get(0).getTimesheet_status().equalsIgnoreCase("Submitted")) {
                                            approveLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            approveLayout.setVisibility(View.GONE);
                                        }

                                        recyclerView.setVisibility(View.VISIBLE);
                                        emptyListTv.setVisibility(View.GONE);
                                        // Each load installs a new layout manager and a new
                                        // adapter over the same list, passing the response's
                                        // status id and the "team" mode.
                                        recyclerView.setLayoutManager(new LinearLayoutManager(TeamTimeSheetSummaryActivity.this));
                                        recyclerView.setHasFixedSize(true);
                                        adapter = new TimeSheetDetailAdapter(TeamTimeSheetSummaryActivity.this, timesheetList,
                                                empId, timeSheetResponsePoJo.getStatus_id(), "team");
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        statusTv.setText(getResources().getString(R.string.no_entry));
                                        statusLayout.setBackground(getResources().getDrawable(R.drawable.noentry_status_backgd));
                                        totalDaysTv.setText("0");
                                        cardViewInner.setVisibility(View.VISIBLE);
                                        acceptRejectLayout.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.GONE);
                                        emptyListTv.setVisibility(View.VISIBLE);
                                        emptyListTv.setText(getResources().getString(R.string.no_record_found));
                                    }
                                } else {
                                    statusTv.setText(getResources().getString(R.string.no_entry));
                                    statusLayout.setBackground(getResources().getDrawable(R.drawable.noentry_status_backgd));
                                    totalDaysTv.setText("0");
                                    cardViewInner.setVisibility(View.VISIBLE);
                                    acceptRejectLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);
                                    emptyListTv.setVisibility(View.VISIBLE);
                                    emptyListTv.setText(getResources().getString(R.string.no_record_found));
                                }
                            } else {
                                statusTv.setText(getResources().getString(R.string.no_entry));
                                statusLayout.setBackground(getResources().getDrawable(R.drawable.noentry_status_backgd));
                                totalDaysTv.setText("0");
                                cardViewInner.setVisibility(View.VISIBLE);
                                acceptRejectLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                emptyListTv.setVisibility(View.VISIBLE);
                                emptyListTv.setText(getResources().getString(R.string.no_record_found));
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        progressLayout.setVisibility(View.GONE);
                        statusTv.setText(getResources().getString(R.string.no_entry));
                        statusLayout.setBackground(getResources().getDrawable(R.drawable.noentry_status_backgd));
                        totalDaysTv.setText("0");
                        cardViewInner.setVisibility(View.VISIBLE);
                        acceptRejectLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        emptyListTv.setVisibility(View.VISIBLE);
                        emptyListTv.setText(getResources().getString(R.string.no_record_found));
                    }
                }

                @Override
                public void onFailure(Call<TimeSheetDetailResponsePojo> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    statusTv.setText(getResources().getString(R.string.no_entry));
                    statusLayout.setBackground(getResources().getDrawable(R.drawable.noentry_status_backgd));
                    totalDaysTv.setText("0");
                    cardViewInner.setVisibility(View.VISIBLE);
                    acceptRejectLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    emptyListTv.setVisibility(View.VISIBLE);
                    emptyListTv.setText(getResources().getString(R.string.no_record_found));
                }
            });
        } else {
            // Without a network nothing is requested, and the views keep whatever the previous
            // load showed.
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the NO ENTRY badge as the starting state and hides the keyboard when the list is
     * touched.
     */
    private void initDefaults() {
        statusTv.setTextColor(getResources().getColor(R.color.c_white));
        statusTv.setText("NO ENTRY");
        statusLayout.setBackground(getResources().getDrawable(R.drawable.noentry_status_backgd));
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboardFromActivity(TeamTimeSheetSummaryActivity.this);
                // Returning false leaves the touch unconsumed, so the RecyclerView still scrolls.
                return false;
            }
        });
    }

    private void showAlertDialog(String message, final String title) {
        // An answer that comes after the user has left the screen has no window to show in.
        if (isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_popup_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_)));
        // Touching outside does not dismiss it; the OK button is the only button, since cancel is
        // hidden below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;
        CustomTextView popUpTitle = dialog.findViewById(R.id.pop_up_title);
        CustomTextView messageTv = dialog.findViewById(R.id.message_tv);
        messageTv.setMovementMethod(new ScrollingMovementMethod());
        CustomButton okButton = dialog.findViewById(R.id.ok_btn);
        CustomButton cancelButton = dialog.findViewById(R.id.cancel_btn);
        View divider = dialog.findViewById(R.id.view_line);
        divider.setVisibility(View.GONE);
        popUpTitle.setText(title);
        messageTv.setText(message);
        cancelButton.setVisibility(View.GONE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Callers pass only "Success" or "Error". After a success, OK also calls
                // onBackPressed, which takes the user back from this screen once an approval or
                // rejection succeeds; an error only closes the dialog.
                if (title.equalsIgnoreCase("Success")) {
                    progressLayout.setVisibility(View.GONE);
                    dialog.dismiss();
                    TeamTimeSheetSummaryActivity.this.onBackPressed();
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void showMonthPicker() {
        // The builder's start values are today's date, and setActivatedMonth and setActivatedYear
        // below override them. Years run from 2008 to 2030 and months from 0 to 11.
        final Calendar c = Calendar.getInstance();
        MonthPickerBuilder monthPickerBuilder = new MonthPickerBuilder(TeamTimeSheetSummaryActivity.this, new OnMonthSelectedListener() {
            @Override
            public void onMonthSelected(int selectedMonth, int selectedYear) {
                // AppUtils turns the zero-based selectedMonth into a short month name, and the
                // number is kept in monthIndex and yearValue so the picker reopens on this choice.
                String monshort = AppUtils.shortMonthName(selectedMonth);
                monthIndex = selectedMonth;
                yearValue = selectedYear;
                String monthYear = monshort.trim() + " " + String.valueOf(selectedYear).trim();
                // The substrings assume a three-letter name: in the joined text, characters 0 to 2
                // are the name, character 3 is the space and characters 4 to 7 are a four-digit
                // year. A longer name would shift the year.
                String shortMonth = monthYear.substring(0, 3);
                // Converts the name back to a month number string; applyMonthSelection parses it
                // as an integer.
                String gpMonth = AppUtils.shortMonthToNumber(shortMonth);
                String year = monthYear.substring(4, 8);
                // The month and year fields follow the pick, so approval and rejection send the
                // month shown.
                applyMonthSelection(gpMonth, year);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH));

        MonthPickerBuilder builder = monthPickerBuilder.setActivatedMonth(monthIndex == 20 ? c.get(Calendar.MONTH) : monthIndex)
                .setMinYear(2008)
                .setActivatedYear(yearValue == 21 ? c.get(Calendar.YEAR) : yearValue)
                .setMaxYear(2030)
                .setPickerStyle(0)
                .setTitle(getResources().getString(R.string.select_month))
                .setMonthRange(0, 11)
                .setOnMonthChangedListener(new OnMonthChangedListener() {
                    // The month and year change listeners do nothing; only the final selection in
                    // onMonthSelected acts.
                    @Override
                    public void onMonthChanged(int selectedMonth) {
                    }
                }).setOnYearChangedListener(new OnYearChangedListener() {
                    @Override
                    public void onYearChanged(int selectedYear) {
                    }
                });

        builder.build().show();
    }

    @SuppressLint("SetTextI18n")
    private void applyMonthSelection(String month, String year) {
        // A non-numeric month throws NumberFormatException here, before any field changes.
        String monthText = AppUtils.monthAbbreviation(Integer.parseInt(month));
        // The labels change only when the abbreviation is non-empty, but the fields and the reload
        // below are updated either way.
        if (monthText != null && !monthText.equals("")) {
            monthPicker.setText(monthText + " " + year);
            toolbarText.setText("Time Sheet : " + monthText + " " + year);
        }
        // The month shown is the one that reloads, approvals and rejections use.
        this.shortMonth = month;
        this.yearText = year;
        // The month and year fields are overwritten as well as the reload fields because
        // submitApproval reads month and year directly.
        this.month = month;
        this.year = year;
        // monthIndex and yearValue are not changed here, so after an onPair call the picker still
        // opens on its previous selection.
        loadMonthDetail(month, year);
    }

    private void showIntroTip() {
        // The preference is "1" once the tip has been shown; it is set before the tutorial starts,
        // so the tip appears at most once even if it is interrupted.
        String status = preferences.getTeamGuideViewCalendarYearMonthStatus("");
        if (!status.equals("1")) {
            preferences.setTeamGuideViewCalendarYearMonthStatus("1");
            // A single-step tutorial that points at the home icon; both listener callbacks do
            // nothing.
            new TutorialBuilder(TeamTimeSheetSummaryActivity.this).addTargets(TutorialTarget.forView(findViewById(R.id.home), "Team View", "Selecting icon will bring you back to see your team members.")).setShowcaseListener(new TutorialBuilder.ShowcaseListener() {
                @Override
                public void onSequenceStep(TutorialTarget tutorialTarget, boolean clicked) {

                }

                @Override
                public void onSequenceFinish() {

                }
            }).start();
        }
    }

    /**
     * Any type other than "reject" is treated as an approval, both for the hint text and for the
     * request sent.
     */
    public void showRemarkDialog(final String type) {
        final Dialog dialog = new Dialog(TeamTimeSheetSummaryActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.remark_layout);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_)));
        // Unlike the alert dialog, this one closes on an outside touch, which discards the typed
        // remark.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;
        CustomTextView titleTV = (CustomTextView) dialog.findViewById(R.id.title_tv);
        final EditText remarkEt = (EditText) dialog.findViewById(R.id.remark_et);
        CustomButton submitBtn = (CustomButton) dialog.findViewById(R.id.submit_btn);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancelImage.setImageDrawable(VectorDrawableCompat.create(TeamTimeSheetSummaryActivity.this.getResources(), R.drawable.ic_cancel_icon_blue, null));
        if (type.equals("reject")) {
            titleTV.setText("Remark");
            remarkEt.setHint(getResources().getString(R.string.give_reject_remark));
        } else {
            titleTV.setText("Remark");
            remarkEt.setHint(getResources().getString(R.string.give_approve_remark));
        }
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty remark is refused; the text is not trimmed, so a remark of only
                // spaces is accepted and sent.
                if (!remarkEt.getText().toString().equals("")) {
                    if (type.equals("reject")) {
                        // The submit methods read the remark while building the JSON, before the
                        // dialog is dismissed. Without a network they send nothing, but the dialog
                        // still closes.
                        submitReject(remarkEt);
                    } else {
                        submitApproval(remarkEt);
                    }
                    AppUtils.hideKeyboardFromActivity(TeamTimeSheetSummaryActivity.this);
                    dialog.dismiss();
                } else if (type.equals("reject")) {
                    Toast.makeText(TeamTimeSheetSummaryActivity.this, getResources().getString(R.string.please_provide_remark_timesheet_rejection), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TeamTimeSheetSummaryActivity.this, getResources().getString(R.string.please_provide_remark_timesheet_approval), Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onPair(String month, String year) {
        applyMonthSelection(month, year);
    }

    @Override
    public void onComplete() {
        loadMonthDetail(shortMonth, yearText);
    }
}
