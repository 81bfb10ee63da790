/*
 * Collects one time-sheet entry (posting date, work type, customer, project, from and to times,
 * and a description) and posts it to the server with Retrofit calls. On creation the fragment
 * binds its views, fetches work types and customers, then attaches listeners. Picking a customer
 * fetches that customer's projects. Picking the work type with id "1" fetches a biometric punch
 * that can pre-fill and lock the From time. Most form state lives in static fields so the static
 * nested date picker and the static clearSelections can read and reset it. Submission checks the
 * fields in a fixed order, and a server reply that is neither success nor error offers a confirmed
 * resubmission.
 */
package com.sollalio.opacity.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.activities.TimeSheetTabBarActivity;
import com.sollalio.opacity.adapters.SpinnerAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.customview.CustomButton;
import com.sollalio.opacity.customview.CustomTextView;
import com.sollalio.opacity.listeners.ErrorCallback;
import com.sollalio.opacity.listeners.PairListener;
import com.sollalio.opacity.listeners.ValueCallback;
import com.sollalio.opacity.model.ProjectTypeResponsePojo;
import com.sollalio.opacity.model.StatusResponsePojo;
import com.sollalio.opacity.model.WorkTypeCustomerResponsePojo;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click handler for its own views and as the ErrorCallback registered with
 * TimeSheetTabBarActivity in onCreate; that callback's onCancel clears the form.
 */
public class CreateTimeSheetFragment extends androidx.fragment.app.Fragment implements View.OnClickListener, ErrorCallback {

    /**
     * Set through setDateListener. After a successful submission its onValue receives "0" and its
     * onKeyValue receives the stored month and year; it is skipped while null.
     */
    private static ValueCallback dateListener;
    /**
     * Set through setResultListener. It receives month and year through onPair after a Success
     * dialog, or onComplete when a result dialog with any other title is acknowledged.
     */
    private static PairListener resultListener;
    @SuppressLint("StaticFieldLeak")
    private static TextView dateView, fromTimeView, toTimeView, biometricTimeView;
    private static AutoCompleteTextView customerSpinner, projectSpinner, workTypeSpinner;
    private static EditText descriptionField;
    /**
     * Selection state read at submit time, where an empty string means nothing chosen. fromTime
     * and toTime are compared as HH:mm by the validators. fromHour, fromMinute, toHour and
     * toMinute seed the pickers when they reopen. month and year are handed to the listeners after
     * success.
     */
    private static String toTime = "", fromTime = "", fromHour = "", fromMinute = "", toHour = "", toMinute = "",
            formattedDate = "", projectName = "",
            workTypeName = "", workTypeId = "", customerName = "", customerId = "", projectId = "", month, year;
    /**
     * "00" means no biometric punch filled From. Any other value is the HH:mm taken from the
     * punch, and while it is set the error paths leave the From time in place.
     */
    private static String punchTime = "00";
    private androidx.fragment.app.FragmentActivity hostActivity;
    /**
     * The three posting codes are cut from AppUtils.currentDateDmy in onCreate. They are
     * concatenated for the initial date text and for the PostingDate request parameter. inTime
     * keeps the raw InTime string of the last punch reply.
     */
    private String inTime = "", postingYearCode = "", postingMonthCode = "", postingDayCode = "";
    /**
     * Parallel lists: the name at index i belongs with the id at index i. A selection becomes an
     * id by finding the name's index and reading the same index of the id list.
     */
    private ArrayList<String> projectNames, projectIds, workTypeNames, workTypeIds, customerNames, customerIds;
    private SpinnerAdapter projectAdapter, customerAdapter, workTypeAdapter;
    private FloatingActionButton resetButton;
    private Button submitButton;
    private PreferenceStore sessionManager;
    private RelativeLayout progressLayout;
    private LinearLayout parentLayout;
    private com.google.android.gms.analytics.Tracker analyticsTracker;


    /**
     * Opens a TimePickerDialog for the From time. On set, the time is rebuilt as a 12-hour string
     * and passed through AppUtils.convertTo24Hour. The result is stored in fromTime, fromHour and
     * fromMinute and shown as hour:minute.
     */
    private void showFromTimePicker(final TextView timeView) {
        final Calendar calendar = Calendar.getInstance();
        int hour, minute;
        // Reopening starts the dialog at the previously chosen From time; only when both parts are
        // empty does it start at the current clock time.
        if (fromHour.equals("") && fromMinute.equals("")) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        } else {
            hour = Integer.parseInt(fromHour);
            minute = Integer.parseInt(fromMinute);
        }
        TimePickerDialog timePickerDialog = new TimePickerDialog(hostActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                Log.e("hourLog", "" + hourOfDay);
                String am_pm = "", am_pmText = "";
                // On API 23 (M) the markers are A.M. and P.M., elsewhere AM and PM, so the string
                // given to convertTo24Hour carries the spelling picked for that device.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                    am_pm = "A.M.";
                    am_pmText = "P.M.";
                } else {
                    am_pm = "AM";
                    am_pmText = "PM";
                }
                // Maps the dialog's 0–23 hour onto a 12-hour clock: 0 becomes 12 with the AM
                // marker, 12 keeps its value with PM, 13–23 lose 12 and get PM, and 1–11 keep AM.
                // Picking 14:05 takes the third branch, leaving hour 2 with PM.
                if (hourOfDay == 0) {
                    hourOfDay += 12;
                    am_pm = am_pm;
                } else if (hourOfDay == 12) {
                    am_pm = am_pmText;
                } else if (hourOfDay > 12) {
                    hourOfDay -= 12;
                    am_pm = am_pmText;
                } else {
                    am_pm = am_pm;
                }
                // The built string has the shape hh:mm:00 followed by the marker. The converted
                // result is split on colons, and its first two parts become the hour and minute
                // fields.
                String parseTime = AppUtils.padTwoDigits(hourOfDay) + ":" + AppUtils.padTwoDigits(minute) + ":00 " + am_pm;
                fromTime = AppUtils.convertTo24Hour(parseTime);
                fromHour = fromTime.split(":")[0];
                fromMinute = fromTime.split(":")[1];

                timeView.setText(fromHour + ":" + fromMinute);
                // Checks against To only when a To time is already set. validateFromTime receives
                // To first and From second, so it objects when From is not earlier than To.
                // Exceptions are swallowed, so a failed check leaves the new From in place.
                if (toTime != null && !toTime.equals("")) {
                    try {
                        validateFromTime(toTime, fromTime);

                    } catch (Exception e) {

                    }
                }


            }
        }, hour, minute, false);

        timePickerDialog.show();

    }


    /**
     * Static registration: the single stored callback is shared by every instance of the fragment
     * and can be set without holding one.
     */
    public static void setDateListener(ValueCallback vc) {
        dateListener = vc;
    }

    /**
     * Static registration of the listener notified from showResultDialog; one value is shared by
     * all instances.
     */
    public static void setResultListener(PairListener vc) {
        resultListener = vc;
    }

    /**
     * Shows a single-button alert built from alert_popup_dialog. The cancel button and divider are
     * hidden, and tapping outside does not close it.
     */
    private void showErrorDialog(String message, String title, Context context) {
        final android.app.Dialog dialog = new android.app.Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.sollalio.opacity.R.layout.alert_popup_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        android.graphics.drawable.Drawable d = new ColorDrawable(context.getResources().getColor(com.sollalio.opacity.R.color.transparent_));
        dialog.getWindow().setBackgroundDrawable(d);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;
        final CustomTextView titleTv = dialog.findViewById(com.sollalio.opacity.R.id.pop_up_title);
        final CustomTextView message_tv = dialog.findViewById(com.sollalio.opacity.R.id.message_tv);
        message_tv.setMovementMethod(new ScrollingMovementMethod());
        CustomButton okay_btn = dialog.findViewById(com.sollalio.opacity.R.id.ok_btn);
        CustomButton cancel_btn = dialog.findViewById(com.sollalio.opacity.R.id.cancel_btn);
        cancel_btn.setVisibility(View.GONE);
        dialog.findViewById(com.sollalio.opacity.R.id.view_line).setVisibility(View.GONE);
        // Only the title "Error" sets the localized title and the message; with any other title
        // both keep the layout's defaults.
        if (title.equals("Error")) {
            titleTv.setText(context.getResources().getString(com.sollalio.opacity.R.string.error));
            message_tv.setText(message);
        }

        okay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // Acknowledging the error clears the To time every time. It also clears the From
                // time unless a biometric punch set it, so the user must choose again.
                if (punchTime.equalsIgnoreCase("00")) {
                    fromTimeView.setText("");
                    fromTime = "";
                    fromHour = "";
                    fromMinute = "";
                }
                toTimeView.setText("");
                toTime = "";
                toHour = "";
                toMinute = "";
            }
        });
        dialog.show();
    }


    /**
     * Prepares the form once the views exist: shows the default posting date, derives
     * formattedDate, month and year, and attaches item-click and touch listeners to the three
     * dropdowns and the description field. It relies on onCreate having filled the posting codes
     * and on bindViews having created the lists.
     */
    private void setUpListeners() {
        // TYPE_NULL stops the work-type field from accepting typed text, so it can only be filled
        // by choosing from its dropdown.
        workTypeSpinner.setInputType(InputType.TYPE_NULL);
        workTypeSpinner.requestFocus();
        dateView.setText(postingYearCode + postingMonthCode + postingDayCode);

        Log.e("fdd", AppUtils.todayIso()+"");
        // formattedDate is sent as TIMESHEET_DATE in the punch request until the date picker
        // replaces it.
        formattedDate = AppUtils.todayIso().trim();
        month = AppUtils.shortMonthToNumber(postingMonthCode);
        // The year is the text of AppUtils.currentDateDmy from index 6 to the end, and month comes
        // from the month code through shortMonthToNumber. onDateSet overwrites both.
        year = AppUtils.currentDateDmy().substring(6, AppUtils.currentDateDmy().length()) + "";

        workTypeSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setWorkType((String) parent.getItemAtPosition(position));
                // Names are compared case-sensitively. These four exact names send the form
                // through applyWorkTypeRules, which locks it for off-time booking.
                if (workTypeName.equals("Holiday") || workTypeName.equals("Leave") || workTypeName.equals("Weekend") || workTypeName.equals("Comp-Off")) {

                    applyWorkTypeRules(workTypeName);

                } else {

                    // Choosing any other work type unlocks every field and clears customer,
                    // project, description and both times, so values locked by an earlier off-time
                    // choice do not carry over.
                    projectNames.clear();
                    projectSpinner.setEnabled(false);
                    customerSpinner.requestFocus();
                    customerSpinner.requestFocus();
                    customerSpinner.setEnabled(true);
                    projectSpinner.setEnabled(true);
                    descriptionField.setEnabled(true);
                    fromTimeView.setEnabled(true);
                    toTimeView.setEnabled(true);
                    customerSpinner.setText("");
                    projectSpinner.setText("");
                    descriptionField.setText("");
                    customerName = "";
                    customerId = "";
                    projectName = "";
                    projectId = "";
                    descriptionField.setText("");
                    fromTimeView.setText("");
                    toTimeView.setText("");
                    fromHour = "";
                    fromMinute = "";
                    toHour = "";
                    toMinute = "";
                    fromTime = "";
                    toTime = "";
                    customerSpinner.setHint("Select Customer");
                    customerSpinner.setHintTextColor(hostActivity.getResources().getColor(com.sollalio.opacity.R.color.black_));
                    projectSpinner.setHint("Select Project");
                    projectSpinner.setHintTextColor(hostActivity.getResources().getColor(com.sollalio.opacity.R.color.black_));
                    descriptionField.setHint("Description");
                    workTypeSpinner.setHint("Select Work");
                    workTypeSpinner.setHintTextColor(hostActivity.getResources().getColor(com.sollalio.opacity.R.color.black_));
                    customerSpinner.setBackground(hostActivity.getResources().getDrawable(com.sollalio.opacity.R.drawable.rounded_corner_white_backgd));
                    projectSpinner.setBackground(hostActivity.getResources().getDrawable(com.sollalio.opacity.R.drawable.rounded_corner_white_backgd));
                    fromTimeView.setBackground(hostActivity.getResources().getDrawable(com.sollalio.opacity.R.drawable.rounded_corner_white_backgd));
                    toTimeView.setBackground(hostActivity.getResources().getDrawable(com.sollalio.opacity.R.drawable.rounded_corner_white_backgd));
                    descriptionField.setBackground(hostActivity.getResources().getDrawable(com.sollalio.opacity.R.drawable.rounded_corner_white_backgd));


                }
                AppUtils.hideKeyboardFromActivity(hostActivity);
                // Finds the chosen name's position ignoring case; if no name matches, index 0 is
                // used. This runs after applyWorkTypeRules, so with a non-empty list the id at the
                // matched position replaces the id that method set.
                int workTypeIndex = 0;
                for (int i = 0; i < workTypeNames.size(); i++) {
                    if (workTypeNames.get(i).equalsIgnoreCase(workTypeName)) {
                        workTypeIndex = i;
                        break;
                    }
                }

                if (workTypeNames.size() > 0) {

                    workTypeId = workTypeIds.get(workTypeIndex) + "";

                    // Only work type id "1" fetches a biometric punch. Any other type hides the
                    // punch label and resets punchTime to "00", so From is no longer treated as
                    // punch-filled.
                    if (workTypeId.equalsIgnoreCase("1")) {
                        loadBiometricPunch();
                    } else {
                        biometricTimeView.setVisibility(View.GONE);
                        punchTime = "00";

                    }
                }
            }
        });
        workTypeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The dropdown opens 400 ms after the touch, on a Handler posted from this touch
                // event.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (workTypeNames.size() > 0) {
                            if (!workTypeSpinner.getText().toString().equals("")) {
                                // When the field already shows a choice, clearing the filter with
                                // null makes the dropdown list every work type, not only matches
                                // for that text.
                                workTypeAdapter.getFilter().filter(null);
                            }
                            workTypeSpinner.showDropDown();
                        }
                    }
                }, 400);
                AppUtils.hideKeyboardFromActivity(hostActivity);
                // Returning false leaves the touch unconsumed, so the view's own touch handling
                // still runs alongside the delayed dropdown.
                return false;
            }
        });

        // Selecting a customer clears the current project and reloads projects for that customer's
        // id, so a project from another customer cannot stay selected.
        customerSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                customerName = (String) parent.getItemAtPosition(position);
                projectNames.clear();
                projectSpinner.setText("");
                projectSpinner.setEnabled(true);
                projectSpinner.requestFocus();


                AppUtils.hideKeyboardFromActivity(hostActivity);


                // Same lookup as for work types: index 0 when no name matches, then the id at that
                // position.
                int customerIndex = 0;
                for (int i = 0; i < customerNames.size(); i++) {
                    if (customerNames.get(i).equalsIgnoreCase(customerName)) {
                        customerIndex = i;
                        break;
                    }
                }

                customerId = customerIds.get(customerIndex) + "";
                // An empty id stops here, before any project request is made.
                if (customerId.equals("")) {

                    return;
                }
                loadProjects(customerId);
            }
        });
        customerSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (customerNames.size() > 0) {
                            if (!customerSpinner.getText().toString().equals("")) {
                                customerAdapter.getFilter().filter(null);
                            }
                            customerSpinner.showDropDown();
                        }
                    }
                }, 400);
                AppUtils.hideKeyboardFromActivity(hostActivity);
                return false;
            }
        });
        // Stores the project name and, when the list has entries, the id at the matching index;
        // with an empty list projectId keeps its earlier value.
        projectSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                projectName = (String) parent.getItemAtPosition(position);
                descriptionField.requestFocus();

                AppUtils.hideKeyboardFromActivity(hostActivity);

                int projectIndex = 0;
                for (int i = 0; i < projectNames.size(); i++) {
                    if (projectNames.get(i).equalsIgnoreCase(projectName)) {
                        projectIndex = i;
                        break;
                    }
                }
                if (projectNames.size() > 0) {
                    projectId = projectIds.get(projectIndex) + "";
                }
            }
        });
        projectSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (projectNames.size() > 0) {

                            if (!projectSpinner.getText().toString().equals("")) {
                                projectAdapter.getFilter().filter(null);

                            }
                            projectSpinner.showDropDown();
                        }
                    }
                }, 400);
                AppUtils.hideKeyboardFromActivity(hostActivity);
                return false;
            }
        });
        descriptionField.setOnTouchListener(new View.OnTouchListener() {



            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == com.sollalio.opacity.R.id.description_et) {
                    // let the description field scroll inside the scrolling parent
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            // Lifting the finger hands touch interception back to the parent, so
                            // the surrounding layout can scroll again.
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }

        });
    }

    /**
     * Requests the employee's biometric punch for the chosen work type and formattedDate. A
     * success with a non-empty InTime makes its HH:mm the From time and locks the From view. An
     * empty InTime unlocks From. A missing InTime, missing data or a non-success status shows the
     * server-not-responding alert. Without a network only the progress overlay is hidden.
     */
    private void loadBiometricPunch() {
        if (NetworkUtils.isNetworkAvailable(hostActivity, true)) {
            progressLayout.setVisibility(View.VISIBLE);

            ApiInterface apiService = ApiClient.getConnection(hostActivity);
            HashMap<String, String> params = new HashMap<>();
            // The employee id comes from the PreferenceStore session. The date sent is
            // formattedDate, not the display text of dateView.
            params.put("EMP_ID", sessionManager.getEmpId(""));
            params.put("WORKTYPE_ID", workTypeId);
            params.put("TIMESHEET_DATE", formattedDate);
            Call<com.google.gson.JsonObject> call = apiService.getPunchTime("application/json", params);
            call.enqueue(new Callback<com.google.gson.JsonObject>() {
                @Override
                public void onResponse(Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        Log.e("RES", params.toString());
                        // A null body only hides the progress overlay, with no message.
                        if (response.body() != null) {
                            JSONObject responseObject = new JSONObject(response.body().toString());

                            if (responseObject.getString("status").equalsIgnoreCase("Success")) {
                                JSONObject dataObject = responseObject.getJSONObject("data");

                                // getJSONObject throws instead of returning null when "data" is
                                // absent, so that case reaches the catch block rather than the
                                // else branch below.
                                if (dataObject != null) {
                                    if (dataObject.has("InTime")) {

                                        biometricTimeView.setVisibility(View.VISIBLE);
                                        inTime = dataObject.getString("InTime");

                                        if (!inTime.equalsIgnoreCase("")) {
                                            // Characters 11 to 15 are read as HH:mm; for a value
                                            // shaped like yyyy-MM-dd HH:mm:ss that is the hour and
                                            // minute. The same five characters then split into
                                            // hour (0–2) and minute (3–5).
                                            punchTime = inTime.substring(11, 16);

                                            fromTimeView.setText(punchTime);
                                            fromTime = punchTime;
                                            fromHour = punchTime.substring(0, 2);
                                            fromMinute = punchTime.substring(3, 5);
                                            // Greyed and disabled so the punch time cannot be
                                            // edited. punchTime no longer equals "00", so the
                                            // error dialogs keep this From time.
                                            fromTimeView.setBackground(hostActivity.getResources().getDrawable(com.sollalio.opacity.R.drawable.rounded_corner_white_gray_spinner));
                                            fromTimeView.setEnabled(false);

                                        } else {
                                            // An empty punch clears the From text and unlocks it.
                                            // punchTime is reset so later errors clear From again.
                                            biometricTimeView.setVisibility(View.GONE);
                                            punchTime = "00";
                                            fromTimeView.setText("");
                                            fromTimeView.setBackground(hostActivity.getResources().getDrawable(com.sollalio.opacity.R.drawable.rounded_corner_white_backgd));
                                            fromTimeView.setEnabled(true);
                                        }
                                    } else {
                                        biometricTimeView.setVisibility(View.GONE);
                                        AppUtils.showAlertDialog(getResources().getString(com.sollalio.opacity.R.string.server_is_not_responding),
                                                "Error",
                                                hostActivity);
                                    }
                                } else {
                                    biometricTimeView.setVisibility(View.GONE);
                                    AppUtils.showAlertDialog(getResources().getString(com.sollalio.opacity.R.string.server_is_not_responding),
                                            "Error",
                                            hostActivity);

                                }
                            } else {
                                biometricTimeView.setVisibility(View.GONE);
                                AppUtils.showAlertDialog(getResources().getString(com.sollalio.opacity.R.string.server_is_not_responding),
                                        "Error",
                                        hostActivity);

                            }


                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        // Any exception while reading the reply, such as a missing status or data
                        // key, hides the punch label, disables the project field and hides the
                        // overlay.
                        biometricTimeView.setVisibility(View.GONE);
                        projectSpinner.setEnabled(false);
                        progressLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<com.google.gson.JsonObject> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    projectSpinner.setEnabled(false);
                }
            });

        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Fetches the work-type and customer lists for the posting date and employee, refills both
     * pairs of parallel lists and attaches fresh adapters. The two dropdowns stay disabled from
     * bindViews until this succeeds. A failure disables them again and shows an alert.
     */
    private void loadWorkTypesAndCustomers() {
        if (NetworkUtils.isNetworkAvailable(hostActivity, true)) {
            progressLayout.setVisibility(View.VISIBLE);

            ApiInterface apiService = ApiClient.getConnection(hostActivity);
            HashMap<String, String> params = new HashMap<>();
            // PostingDate is the concatenated posting codes from onCreate, not a date chosen later
            // in the picker.
            params.put("PostingDate", postingYearCode + "" + postingMonthCode + "" + postingDayCode);
            params.put("emp_id", sessionManager.getEmpId(""));
            params.put("comeFrom", "TimeSheet");
            Call<WorkTypeCustomerResponsePojo> call = apiService.getCustomerList("application/json", params);
            call.enqueue(new Callback<WorkTypeCustomerResponsePojo>() {
                @Override
                public void onResponse(Call<WorkTypeCustomerResponsePojo> call, Response<WorkTypeCustomerResponsePojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        if (response.body() != null) {

                            // The lists are cleared before the status check, so a non-success
                            // reply leaves them empty while the adapters from any earlier load
                            // remain attached.
                            workTypeNames.clear();
                            workTypeIds.clear();
                            customerNames.clear();
                            customerIds.clear();

                            WorkTypeCustomerResponsePojo workTypeCustomerResponsePojo = response.body();

                            if (workTypeCustomerResponsePojo.getStatus().equalsIgnoreCase("success")) {


                                for (int i = 0; i < workTypeCustomerResponsePojo.getData().getWork_type().size(); i++) {

                                    // Work types named exactly "Lunch" are left out of both lists
                                    // and cannot be chosen here.
                                    if (!workTypeCustomerResponsePojo.getData().getWork_type().get(i).getText().equals("Lunch")) {
                                        workTypeNames.add(workTypeCustomerResponsePojo.getData().getWork_type().get(i).getText());
                                        workTypeIds.add(workTypeCustomerResponsePojo.getData().getWork_type().get(i).getValue());
                                    }
                                }

                                for (int i = 0; i < workTypeCustomerResponsePojo.getData().getCustomer().size(); i++) {
                                    customerNames.add(workTypeCustomerResponsePojo.getData().getCustomer().get(i).getText());
                                    customerIds.add(workTypeCustomerResponsePojo.getData().getCustomer().get(i).getValue());
                                }

                                // New adapters wrap the refilled lists. The touch listeners read
                                // these adapter fields to clear filters, so the fields stay null
                                // until the first successful load.
                                workTypeAdapter = new SpinnerAdapter(hostActivity, workTypeNames);
                                workTypeSpinner.setDropDownBackgroundResource(com.sollalio.opacity.R.drawable.rounded_corner_white_backgd);
                                workTypeSpinner.setAdapter(workTypeAdapter);


                                customerAdapter = new SpinnerAdapter(hostActivity, customerNames);
                                customerSpinner.setDropDownBackgroundResource(com.sollalio.opacity.R.drawable.rounded_corner_white_backgd);
                                customerSpinner.setAdapter(customerAdapter);
                                workTypeSpinner.setEnabled(true);
                                customerSpinner.setEnabled(true);

                                // A successful reply with no customers still enables the fields,
                                // but warns with the customer_tag message.
                                if (customerNames.isEmpty() || customerIds.isEmpty()) {
                                    AppUtils.showAlertDialog(getResources().getString(com.sollalio.opacity.R.string.customer_tag),
                                            "Error",
                                            hostActivity);
                                }
                            }
                        } else {
                            // A null body disables both dropdowns so nothing can be chosen from
                            // missing lists.
                            progressLayout.setVisibility(View.GONE);
                            workTypeSpinner.setEnabled(false);
                            customerSpinner.setEnabled(false);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<WorkTypeCustomerResponsePojo> call, Throwable t) {
                    workTypeSpinner.setEnabled(false);
                    customerSpinner.setEnabled(false);
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showAlertDialog("" + hostActivity.getResources().getString(com.sollalio.opacity.R.string.server_is_not_responding),
                            "Error",
                            hostActivity);
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Posts the entry built from the current fields to createTimeSheet. A "success" status shows
     * the result dialog and clears the form through onCancel. "error" shows the server's message.
     * Any other status asks for confirmation and can resend through resubmitTimeSheet.
     */
    private void submitTimeSheet() {
        if (NetworkUtils.isNetworkAvailable(hostActivity, true)) {
            String empId = PreferenceStore.getInstance(hostActivity).getEmpId("");

            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiService = ApiClient.getConnection(hostActivity);
            com.google.gson.JsonObject params = new com.google.gson.JsonObject();
            params.addProperty("emp_id", empId);
            // posting_date is the visible date text: the concatenated posting codes at first, or
            // the day-month-year form written by onDateSet after a pick.
            params.addProperty("posting_date", dateView.getText().toString());
            params.addProperty("worktype_id", workTypeId);
            params.addProperty("customer_id", customerId);
            params.addProperty("project_id", projectId);

            // The four off-time types send 00:00 for both times instead of date-prefixed times.
            if (workTypeName.equals("Holiday") || workTypeName.equals("Leave") || workTypeName.equals("Weekend") || workTypeName.equals("Comp-Off")) {
                params.addProperty("time_from", "00:00");
                params.addProperty("time_to", "00:00");
            } else {
                // Each time is the posting date text, a space, and the stored time after
                // AppUtils.stripAmPm and trimming.
                params.addProperty("time_from", dateView.getText().toString() + " " + AppUtils.stripAmPm(fromTime).trim());
                params.addProperty("time_to", dateView.getText().toString() + " " + AppUtils.stripAmPm(toTime).trim());
            }



            params.addProperty("description", descriptionField.getText().toString());

            Call<StatusResponsePojo> call = apiService.createTimeSheet("application/json", params);
            call.enqueue(new Callback<StatusResponsePojo>() {
                @Override
                public void onResponse(Call<StatusResponsePojo> call, Response<StatusResponsePojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        if (response.body() != null) {
                            StatusResponsePojo statusResponsePojo = response.body();

                            if (statusResponsePojo.getStatus().equalsIgnoreCase("success")) {
                                showResultDialog("" + statusResponsePojo.getMessage(), "Success");
                                AppUtils.hideKeyboardFromActivity(hostActivity);
                                onCancel();

                            } else if (statusResponsePojo.getStatus().equalsIgnoreCase("error")) {

                                AppUtils.showAlertDialog("" + statusResponsePojo.getMessage(),
                                        "Error",
                                        hostActivity);
                            } else {
                                // Any status other than success or error is treated as needing
                                // confirmation. The "repeated" type makes the dialog's OK button
                                // resend with status "1".
                                showConfirmDialog(statusResponsePojo.getMessage(), "repeated");
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.showAlertDialog("" + hostActivity.getResources().getString(com.sollalio.opacity.R.string.server_is_not_responding),
                                "Error",
                                hostActivity);
                    }
                }

                @Override
                public void onFailure(Call<StatusResponsePojo> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showAlertDialog("" + hostActivity.getResources().getString(com.sollalio.opacity.R.string.server_is_not_responding),
                            "Error",
                            hostActivity);
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same 12-hour round trip as the From picker, but for To. onClick opens it only after a From
     * time exists, and each choice is checked against fromTime.
     */
    private void showToTimePicker() {
        final Calendar calendar = Calendar.getInstance();
        int hour, minute;
        // Reopens at the last To time; with none chosen it starts at the current clock time.
        if (toHour.equals("") && toMinute.equals("")) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        } else {
            hour = Integer.parseInt(toHour);
            minute = Integer.parseInt(toMinute);
        }
        TimePickerDialog timePickerDialog = new TimePickerDialog(hostActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                String am_pm = "", am_pmText = "";
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                    am_pm = "A.M.";
                    am_pmText = "P.M.";
                } else {
                    am_pm = "AM";
                    am_pmText = "PM";
                }
                if (hourOfDay == 0) {
                    hourOfDay += 12;
                    am_pm = am_pm;
                } else if (hourOfDay == 12) {
                    am_pm = am_pmText;
                } else if (hourOfDay > 12) {
                    hourOfDay -= 12;
                    am_pm = am_pmText;
                } else {
                    am_pm = am_pm;
                }
                String parseTime = AppUtils.padTwoDigits(hourOfDay) + ":" + AppUtils.padTwoDigits(minute) + ":00 " + am_pm;
                toTime = AppUtils.convertTo24Hour(parseTime);
                toHour = toTime.split(":")[0];
                toMinute = toTime.split(":")[1];
                toTimeView.setText(toHour + ":" + toMinute);

                // validateToTime objects when From is not earlier than To; for example, From 10:00
                // with To 09:30 or 10:00 fails. Exceptions are swallowed.
                try {
                    validateToTime(fromTime, toTime);

                } catch (Exception e) {

                }


            }
        }, hour, minute, false);
        timePickerDialog.show();
    }


    /**
     * Clears every selection and the description, resets punchTime to "00" and restores the white
     * backgrounds. Unlike clearSelections, it leaves each field's enabled state as it was. It runs
     * from the reset button and, through onCancel, after a successful submission.
     */
    private void resetForm() {
        AppUtils.hideKeyboardFromActivity(hostActivity);
        workTypeSpinner.setText("");
        customerSpinner.setText("");
        projectSpinner.setText("");
        customerName = "";
        customerId = "";
        projectName = "";
        projectId = "";
        workTypeName = "";
        workTypeId = "";
        descriptionField.setText("");
        dateView.setEnabled(true);
        punchTime = "00";
        biometricTimeView.setVisibility(View.GONE);
        fromTimeView.setText("");
        toTimeView.setText("");
        fromHour = "";
        fromMinute = "";
        toHour = "";
        toMinute = "";
        fromTime = "";
        toTime = "";
        workTypeSpinner.requestFocus();
        descriptionField.setCursorVisible(true);
        customerSpinner.setBackground(hostActivity.getResources().getDrawable(com.sollalio.opacity.R.drawable.rounded_corner_white_backgd));
        projectSpinner.setBackground(hostActivity.getResources().getDrawable(com.sollalio.opacity.R.drawable.rounded_corner_white_backgd));
        fromTimeView.setBackground(hostActivity.getResources().getDrawable(com.sollalio.opacity.R.drawable.rounded_corner_white_backgd));
        toTimeView.setBackground(hostActivity.getResources().getDrawable(com.sollalio.opacity.R.drawable.rounded_corner_white_backgd));
        descriptionField.setBackground(hostActivity.getResources().getDrawable(com.sollalio.opacity.R.drawable.rounded_corner_white_backgd));
    }

    /**
     * Resends the same entry to againCreateTimeSheet with an added status of "1". It is reached
     * only from the confirmation dialog, after createTimeSheet returned a status other than
     * success or error.
     */
    private void resubmitTimeSheet() {
        if (NetworkUtils.isNetworkAvailable(hostActivity, true)) {

            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiService = ApiClient.getConnection(hostActivity);

            com.google.gson.JsonObject params = new com.google.gson.JsonObject();
            params.addProperty("emp_id", sessionManager.getEmpId(""));
            params.addProperty("posting_date", dateView.getText().toString());
            params.addProperty("worktype_id", workTypeId);
            params.addProperty("customer_id", customerId);
            params.addProperty("project_id", projectId);
            if (workTypeName.equals("Holiday") || workTypeName.equals("Leave") || workTypeName.equals("Weekend") || workTypeName.equals("Comp-Off")) {
                params.addProperty("time_from", "00:00");
                params.addProperty("time_to", "00:00");
            } else {
                params.addProperty("time_from", dateView.getText().toString() + " " + AppUtils.stripAmPm(fromTime).trim());
                params.addProperty("time_to", dateView.getText().toString() + " " + AppUtils.stripAmPm(toTime).trim());
            }
            params.addProperty("description", descriptionField.getText().toString());
            // This extra field is the only difference from the body built in submitTimeSheet.
            params.addProperty("status", "1");

            Call<StatusResponsePojo> call = apiService.againCreateTimeSheet("application/json", params);
            call.enqueue(new Callback<StatusResponsePojo>() {
                @Override
                public void onResponse(Call<StatusResponsePojo> call, Response<StatusResponsePojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        if (response.body() != null) {
                            StatusResponsePojo statusResponsePojo = response.body();

                            // Here every non-success status shows the server message, and no
                            // further confirmation is offered.
                            if (statusResponsePojo.getStatus().equalsIgnoreCase("success")) {
                                showResultDialog("" + statusResponsePojo.getMessage(), "Success");
                                AppUtils.hideKeyboardFromActivity(hostActivity);
                                onCancel();

                            } else {

                                AppUtils.showAlertDialog("" + statusResponsePojo.getMessage(),
                                        "Error",
                                        hostActivity);
                                AppUtils.hideKeyboardFromActivity(hostActivity);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.showAlertDialog("" + hostActivity.getResources().getString(com.sollalio.opacity.R.string.server_is_not_responding),
                                "Error",
                                hostActivity);
                        AppUtils.hideKeyboardFromActivity(hostActivity);
                    }
                }

                @Override
                public void onFailure(Call<StatusResponsePojo> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showAlertDialog("" + hostActivity.getResources().getString(com.sollalio.opacity.R.string.server_is_not_responding),
                            "Error",
                            hostActivity);
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Static so DatePickerFragment can clear the form after a new date is chosen. It re-enables
     * every field and clears selections and times, but leaves punchTime and the field backgrounds
     * unchanged.
     */
    private static void clearSelections() {
        customerSpinner.setEnabled(true);
        workTypeSpinner.setEnabled(true);
        projectSpinner.setEnabled(true);
        descriptionField.setEnabled(true);
        fromTimeView.setEnabled(true);
        toTimeView.setEnabled(true);
        workTypeSpinner.setText("");
        customerSpinner.setText("");
        projectSpinner.setText("");
        descriptionField.setText("");
        workTypeName = "";
        workTypeId = "";
        customerName = "";
        customerId = "";
        projectName = "";
        projectId = "";
        biometricTimeView.setVisibility(View.GONE);
        descriptionField.setText("");
        fromTimeView.setText("");
        toTimeView.setText("");
        fromHour = "";
        fromMinute = "";
        toHour = "";
        toMinute = "";
        fromTime = "";
        toTime = "";


    }


    /**
     * Stores the name in the static workTypeName and returns it. The work-type item click calls it
     * before the off-time check reads workTypeName.
     */
    static String setWorkType(String text) {
        workTypeName = text;
        return workTypeName;
    }

    /**
     * Looks up every view, hides the progress overlay and the punch label, creates the empty
     * parallel lists and disables the three dropdowns until data arrives. It must run before
     * loadWorkTypesAndCustomers and setUpListeners, which use these views and lists.
     */
    private void bindViews(View view) {


        dateView = view.findViewById(com.sollalio.opacity.R.id.date_et);

        resetButton = view.findViewById(com.sollalio.opacity.R.id.reset_btn);
        submitButton = view.findViewById(com.sollalio.opacity.R.id.submit_btn);
        descriptionField = view.findViewById(com.sollalio.opacity.R.id.description_et);
        parentLayout = view.findViewById(com.sollalio.opacity.R.id.parent_layout);
        progressLayout = view.findViewById(com.sollalio.opacity.R.id.progress);
        progressLayout.setVisibility(View.GONE);


        customerSpinner = view.findViewById(com.sollalio.opacity.R.id.customer_spinner);
        projectSpinner = view.findViewById(com.sollalio.opacity.R.id.project_spinner);
        workTypeSpinner = view.findViewById(com.sollalio.opacity.R.id.worktype_spinner);
        biometricTimeView = view.findViewById(com.sollalio.opacity.R.id.biometric_time);
        biometricTimeView.setVisibility(View.GONE);


        workTypeSpinner.requestFocus();

        fromTimeView = view.findViewById(com.sollalio.opacity.R.id.from_tv);
        toTimeView = view.findViewById(com.sollalio.opacity.R.id.to_tv);
        fromTimeView.setOnClickListener(this);
        toTimeView.setOnClickListener(this);
        projectNames = new ArrayList<>();
        projectIds = new ArrayList<>();

        workTypeNames = new ArrayList<>();
        workTypeIds = new ArrayList<>();

        customerNames = new ArrayList<>();
        customerIds = new ArrayList<>();


        // The typeface is loaded from the app's assets by file name and shared by the three
        // dropdowns.
        Typeface font = Typeface.createFromAsset(hostActivity.getAssets(), "roboto.regular.ttf");
        projectSpinner.setTypeface(font);
        projectSpinner.setHint("Select Project");
        projectSpinner.setHintTextColor(hostActivity.getResources().getColor(com.sollalio.opacity.R.color.black_));
        projectSpinner.setDropDownBackgroundResource(com.sollalio.opacity.R.color.black_);

        workTypeSpinner.setTypeface(font);
        workTypeSpinner.setHint("Select Work");
        workTypeSpinner.setHintTextColor(hostActivity.getResources().getColor(com.sollalio.opacity.R.color.black_));
        workTypeSpinner.setDropDownBackgroundResource(com.sollalio.opacity.R.color.black_);


        customerSpinner.setTypeface(font);
        customerSpinner.setHint("Select Customer");
        customerSpinner.setHintTextColor(hostActivity.getResources().getColor(com.sollalio.opacity.R.color.black_));
        customerSpinner.setDropDownBackgroundResource(com.sollalio.opacity.R.color.black_);

        // Threshold 0 lets a dropdown open with no typed text, which the touch listeners rely on
        // when they call showDropDown.
        projectSpinner.setThreshold(0);
        workTypeSpinner.setThreshold(0);
        customerSpinner.setThreshold(0);

        // loadWorkTypesAndCustomers enables work type and customer on success, and loadProjects
        // enables project.
        projectSpinner.setEnabled(false);
        workTypeSpinner.setEnabled(false);
        customerSpinner.setEnabled(false);

        parentLayout.setOnClickListener(this);
        dateView.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);


    }


    /**
     * Parses both strings as HH:mm and shows an error when minTime is not strictly before maxTime.
     * Callers pass From then To, so equal times count as invalid. Unparseable text is logged and
     * otherwise ignored.
     */
    private void validateToTime(String minTime, String maxTime) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date date1 = null, date2 = null;

            date1 = sdf.parse(minTime);
            date2 = sdf.parse(maxTime);
            if (!date1.before(date2)) {
                showErrorDialog(hostActivity.getResources().getString(com.sollalio.opacity.R.string.to_time_not_less_from), "Error", hostActivity);

                // Clears To only when no punch set the From time; the dialog's OK button clears To
                // either way.
                if (punchTime.equalsIgnoreCase("00")) {
                    toTimeView.setText("");
                    toTime = "";
                    toHour = "";
                    toMinute = "";
                }

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses both as HH:mm. Callers pass To as minTime and From as maxTime, so the error appears
     * when From is not strictly before To; with To at 17:00, a new From of 17:00 or 18:00 fails.
     */
    private void validateFromTime(String minTime, String maxTime) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date date1 = null, date2 = null;

            date1 = sdf.parse(minTime);
            date2 = sdf.parse(maxTime);
            if (!date2.before(date1)) {
                showErrorDialog(getResources().getString(com.sollalio.opacity.R.string.to_time_not_less_from), "Error", hostActivity);

                // Without a punch the new From is cleared at once, and the dialog's OK also clears
                // To.
                if (punchTime.equalsIgnoreCase("00")) {
                    fromTimeView.setText("");
                    fromTime = "";
                    fromHour = "";
                    fromMinute = "";
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // Off-time work types are booked against a fixed customer and project with zero hours.
    private void applyWorkTypeRules(String text) {
        // Sets the id for each of the four off-time names. Any other text leaves workTypeId
        // unchanged but still gets the fixed customer, project and zero times below.
        if (text.equals("Holiday")) {
            workTypeSpinner.setText(text);
            workTypeId = "6";

        } else if (text.equals("Leave")) {
            workTypeSpinner.setText(text);
            workTypeId = "5";


        } else if (text.equals("Weekend")) {
            workTypeSpinner.setText(text);
            workTypeId = "7";


        } else if (text.equals("Comp-Off")) {
            workTypeSpinner.setText(text);
            workTypeId = "10";


        }


        // Customer and project are set to fixed names and ids and locked with the grey background,
        // so off-time entries always use these values.
        customerSpinner.setEnabled(false);
        customerSpinner.setText("Acme Solutions Inc.");
        customerName = "Acme Solutions Inc.";
        customerId = "113";
        customerSpinner.setBackground(hostActivity.getResources().getDrawable(com.sollalio.opacity.R.drawable.rounded_corner_white_gray_spinner));


        projectSpinner.setEnabled(false);
        projectSpinner.setText("Offtime");
        projectName = "Offtime";
        projectId = "54";
        projectSpinner.setBackground(hostActivity.getResources().getDrawable(com.sollalio.opacity.R.drawable.rounded_corner_white_gray_spinner));


        // From and To are shown and stored as 00:00 and locked. The separate hour and minute
        // fields are not changed here.
        fromTimeView.setEnabled(false);
        fromTimeView.setText("00:00");
        fromTimeView.setBackground(hostActivity.getResources().getDrawable(com.sollalio.opacity.R.drawable.rounded_corner_white_gray_spinner));
        fromTime = "00:00";


        toTimeView.setEnabled(false);
        toTimeView.setText("00:00");
        toTimeView.setBackground(hostActivity.getResources().getDrawable(com.sollalio.opacity.R.drawable.rounded_corner_white_gray_spinner));
        toTime = "00:00";
        // Comp-Off leaves the description empty and editable, so the submit check makes the user
        // type one. The other three fill it with the type name and lock it, which satisfies that
        // check.
        if (text.equalsIgnoreCase("Comp-Off")) {
            descriptionField.setText("");
            descriptionField.setEnabled(true);
            descriptionField.setBackground(hostActivity.getResources().getDrawable(com.sollalio.opacity.R.drawable.rounded_corner_white_backgd));

        } else {
            descriptionField.setText(text);
            descriptionField.setEnabled(false);
            descriptionField.setBackground(hostActivity.getResources().getDrawable(com.sollalio.opacity.R.drawable.rounded_corner_white_gray_spinner));
        }
    }



    /**
     * Fetches the projects of one customer, refills projectNames and projectIds, and attaches a
     * new adapter on success. Failures and exceptions disable the project field.
     */
    private void loadProjects(String customerId) {
        if (NetworkUtils.isNetworkAvailable(hostActivity, true)) {
            progressLayout.setVisibility(View.VISIBLE);

            ApiInterface apiService = ApiClient.getConnection(hostActivity);
            HashMap<String, String> params = new HashMap<>();
            params.put("customer_id", customerId);

            Call<ProjectTypeResponsePojo> call = apiService.getProject("application/json", params);
            call.enqueue(new Callback<ProjectTypeResponsePojo>() {
                @Override
                public void onResponse(Call<ProjectTypeResponsePojo> call, Response<ProjectTypeResponsePojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // Cleared on every reply, including a null body or a non-success status.
                        projectNames.clear();
                        projectIds.clear();

                        if (response.body() != null) {
                            ProjectTypeResponsePojo projectTypeResponsePojo = response.body();

                            // Only a success status attaches the adapter and enables the field.
                            if (projectTypeResponsePojo.getStatus().equalsIgnoreCase("success")) {
                                for (int i = 0; i < projectTypeResponsePojo.getData().size(); i++) {
                                    projectNames.add(projectTypeResponsePojo.getData().get(i).getText());
                                    projectIds.add(projectTypeResponsePojo.getData().get(i).getValue());
                                }

                                projectAdapter = new SpinnerAdapter(hostActivity, projectNames);
                                projectSpinner.setDropDownBackgroundResource(com.sollalio.opacity.R.drawable.rounded_corner_white_backgd);
                                projectSpinner.setAdapter(projectAdapter);
                                projectSpinner.setEnabled(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        projectSpinner.setEnabled(false);
                        progressLayout.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFailure(Call<ProjectTypeResponsePojo> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    projectSpinner.setEnabled(false);
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }


    /**
     * bindViews runs first because the loading call and the listener setup read the views and
     * lists it creates. Loading is asynchronous, so the listeners are attached before its reply
     * arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.sollalio.opacity.R.layout.create_timesheet_layout, container, false);
        bindViews(view);
        loadWorkTypesAndCustomers();
        setUpListeners();
        return view;
    }

    /**
     * ErrorCallback hook. submitTimeSheet and resubmitTimeSheet also call it after a success,
     * which clears the form.
     */
    @Override
    public void onCancel() {
        resetForm();
    }

    /**
     * Runs before onCreateView in the fragment lifecycle. hostActivity, the session store, the
     * tracker and the posting codes are therefore ready when the views are bound and the default
     * date is shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        sessionManager = PreferenceStore.getInstance(hostActivity);
        // Installs a VmPolicy built with no detections or penalties, replacing any VM policy set
        // earlier in the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());
        // Registers this fragment with the activity as its page-one listener, which is how
        // onCancel and onPeriodPicked reach it.
        TimeSheetTabBarActivity.setPageOneListener(this);
        OTSApplication application = (OTSApplication) hostActivity.getApplication();
        analyticsTracker = application.getTracker();

        // The three codes are slices of AppUtils.currentDateDmy. The first is characters 0–2. The
        // second is AppUtils.monthAbbreviation applied to the number in characters 3–4. The third
        // is characters 5 to the end.
        postingYearCode = AppUtils.currentDateDmy().substring(0, 3);
        postingMonthCode = AppUtils.monthAbbreviation(Integer.parseInt(AppUtils.currentDateDmy().substring(3, 5)));
        postingDayCode = AppUtils.currentDateDmy().substring(5, AppUtils.currentDateDmy().length());

    }

    /**
     * Left empty; picking a period has no effect on this form.
     */
    @Override
    public void onPeriodPicked(String period) {

    }

    /**
     * Shows a message with the given title and one OK button. With the title "Success", OK
     * notifies both listeners with month and year and stores "no" for comeFromFab. With any other
     * title, OK calls resultListener.onComplete.
     */
    public void showResultDialog(String message, String from) {
        final android.app.Dialog dialog = new android.app.Dialog(hostActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.sollalio.opacity.R.layout.alert_popup_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        android.graphics.drawable.Drawable d = new ColorDrawable(hostActivity.getResources().getColor(com.sollalio.opacity.R.color.transparent_));
        dialog.getWindow().setBackgroundDrawable(d);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;
        final CustomTextView titleTv = dialog.findViewById(com.sollalio.opacity.R.id.pop_up_title);
        final CustomTextView message_tv = dialog.findViewById(com.sollalio.opacity.R.id.message_tv);
        titleTv.setText(from);
        message_tv.setText(message);
        CustomButton okay_btn = dialog.findViewById(com.sollalio.opacity.R.id.ok_btn);
        CustomButton cancel_btn = dialog.findViewById(com.sollalio.opacity.R.id.cancel_btn);
        cancel_btn.setVisibility(View.GONE);
        dialog.findViewById(com.sollalio.opacity.R.id.view_line).setVisibility(View.GONE);

        okay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (from.equalsIgnoreCase("Success")) {
                    dialog.dismiss();
                    // Each listener call is skipped separately when its listener is null.
                    if (dateListener != null)
                        dateListener.onValue("0");

                    if (dateListener != null)
                        dateListener.onKeyValue(month, year);
                    if (resultListener != null)
                        resultListener.onPair(month, year);


                    sessionManager.setComeFromFab("no");
                } else {
                    dialog.dismiss();
                    if (resultListener != null)
                        resultListener.onComplete();
                }

            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }


    /**
     * Opens the date picker and restores the default hints and white backgrounds. The selections
     * themselves are cleared later, in onDateSet through clearSelections.
     */
    public void showDatePicker() {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.show(hostActivity.getSupportFragmentManager(), "datePicker");

        customerSpinner.setHint("Select Customer");
        customerSpinner.setHintTextColor(hostActivity.getResources().getColor(com.sollalio.opacity.R.color.black_));
        projectSpinner.setHint("Select Project");
        projectSpinner.setHintTextColor(hostActivity.getResources().getColor(com.sollalio.opacity.R.color.black_));
        descriptionField.setHint("Description");
        workTypeSpinner.setHint("Select Work");
        workTypeSpinner.setHintTextColor(hostActivity.getResources().getColor(com.sollalio.opacity.R.color.black_));

        customerSpinner.setBackground(hostActivity.getResources().getDrawable(com.sollalio.opacity.R.drawable.rounded_corner_white_backgd));
        projectSpinner.setBackground(hostActivity.getResources().getDrawable(com.sollalio.opacity.R.drawable.rounded_corner_white_backgd));
        fromTimeView.setBackground(hostActivity.getResources().getDrawable(com.sollalio.opacity.R.drawable.rounded_corner_white_backgd));
        toTimeView.setBackground(hostActivity.getResources().getDrawable(com.sollalio.opacity.R.drawable.rounded_corner_white_backgd));
        descriptionField.setBackground(hostActivity.getResources().getDrawable(com.sollalio.opacity.R.drawable.rounded_corner_white_backgd));
    }

    /**
     * Static, so the fragment manager can recreate it without an outer instance; it reaches the
     * form only through the static fields and clearSelections.
     */
    public static class DatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {

            java.util.Calendar calendar = java.util.Calendar.getInstance();

            int year = calendar.get(java.util.Calendar.YEAR);
            int month = calendar.get(java.util.Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // The maximum is now plus one second, so today can be picked but no later day.
            datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis() + 1000);

            // Weeks start on Monday on API 23 and above; older devices keep the picker's default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                datePickerDialog.getDatePicker().setFirstDayOfWeek(Calendar.MONDAY);
            }

            // earliest selectable date lies in the previous month
            calendar.add(Calendar.MONTH, 0);
            // Subtracting day minus 1 days reaches the first of the current month, and the
            // daysInMonth result steps back a further month's length. On the 10th, with
            // daysInMonth returning 30, the calendar moves back 39 days.
            calendar.add(Calendar.DAY_OF_MONTH, -(AppUtils.daysInMonth(calendar.get(Calendar.MONTH), year) + day - 1));
            // One second is taken off so the boundary day itself stays selectable.
            datePickerDialog.getDatePicker().setMinDate((calendar.getTimeInMillis() - 1000));


            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are 0-based, so adding 1 gives 1–12 for the stored month and the
            // formatted date.
            month += 1;

            CreateTimeSheetFragment.month = month + "";
            CreateTimeSheetFragment.year = year + "";
            // The display form is a two-digit day, the month abbreviation and the year joined by
            // hyphens. formattedDate is year-month-day with a two-digit month and day, and it is
            // what the punch request sends.
            dateView.setText(DateUtils.padTwoDigits("" + day) + "-" + AppUtils.monthAbbreviation(month) + "-" + year);
            formattedDate = year + "" + "-" + DateUtils.padTwoDigits(month + "") + "" + "-" + DateUtils.padTwoDigits(day + "");
            Log.e("punchDate", formattedDate + "");


            // A new date invalidates choices made for the old one, so the form is cleared. The
            // work-type and customer lists are not reloaded for the new date.
            CreateTimeSheetFragment.clearSelections();
        }
    }

    /**
     * Two-button confirmation built from the same layout as the other dialogs, with the divider
     * shown. OK with type "repeated" triggers resubmitTimeSheet; the dialog closes on OK and on
     * cancel.
     */
    public void showConfirmDialog(String msg, String type) {
        final android.app.Dialog dialog = new android.app.Dialog(hostActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.sollalio.opacity.R.layout.alert_popup_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        android.graphics.drawable.Drawable d = new ColorDrawable(hostActivity.getResources().getColor(com.sollalio.opacity.R.color.transparent_));
        dialog.getWindow().setBackgroundDrawable(d);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;
        final CustomTextView titleTv = dialog.findViewById(com.sollalio.opacity.R.id.pop_up_title);
        final CustomTextView message_tv = dialog.findViewById(com.sollalio.opacity.R.id.message_tv);
        message_tv.setMovementMethod(new ScrollingMovementMethod());
        titleTv.setText("CONFIRMATION");
        message_tv.setText(msg);
        CustomButton okay_btn = dialog.findViewById(com.sollalio.opacity.R.id.ok_btn);
        CustomButton cancel_btn = dialog.findViewById(com.sollalio.opacity.R.id.cancel_btn);
        dialog.findViewById(com.sollalio.opacity.R.id.view_line).setVisibility(View.VISIBLE);

        okay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equalsIgnoreCase("repeated")) {
                    resubmitTimeSheet();
                } else {
                    dialog.dismiss();
                }
                dialog.dismiss();

            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Routes taps on the date, time, reset, background and submit views. Reset shares the
     * keyboard-hiding branch of the background tap.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.sollalio.opacity.R.id.from_tv:

                showFromTimePicker(fromTimeView);
                break;
            case com.sollalio.opacity.R.id.to_tv:
                // To can only be chosen once From is set, because the To picker validates against
                // fromTime.
                if (!fromTime.equals("") && !fromHour.equals("")) {
                    showToTimePicker();
                } else {
                    AppUtils.showAlertDialog("Choose From Time First",
                            "Error",
                            hostActivity);
                }
                break;
            case com.sollalio.opacity.R.id.date_et:
                AppUtils.hideKeyboardFromActivity(hostActivity);
                showDatePicker();
                break;
            case com.sollalio.opacity.R.id.reset_btn:
                resetForm();
                // falls through to hide the keyboard
            case com.sollalio.opacity.R.id.parent_layout:
                AppUtils.hideKeyboard(hostActivity, parentLayout);
                break;
            case com.sollalio.opacity.R.id.submit_btn:
                AppUtils.hideKeyboardFromActivity(hostActivity);
                // Checks run in order and stop at the first missing value, each showing its
                // message and, in most cases, focusing the field. Work type, customer and project
                // check both the stored name and the visible text, so an empty field blocks
                // submission even when a name is stored.
                if (dateView.getText().toString().equals("")) {
                    dateView.requestFocus();

                    AppUtils.showAlertDialog(hostActivity.getResources().getString(com.sollalio.opacity.R.string.please_enter_date),
                            "Error",
                            hostActivity);
                } else if (workTypeName.equals("")) {
                    AppUtils.showAlertDialog(hostActivity.getResources().getString(com.sollalio.opacity.R.string.select_work_type),
                            "Error",
                            hostActivity);
                    workTypeSpinner.requestFocus();
                } else if (workTypeSpinner.getText().toString().equals("")) {
                    AppUtils.showAlertDialog(hostActivity.getResources().getString(com.sollalio.opacity.R.string.select_work_type),
                            "Error",
                            hostActivity);
                    workTypeSpinner.requestFocus();
                } else if (customerName.equals("")) {
                    AppUtils.showAlertDialog(hostActivity.getResources().getString(com.sollalio.opacity.R.string.please_select_customer),
                            "Error",
                            hostActivity);
                    customerSpinner.requestFocus();
                } else if (customerSpinner.getText().toString().equals("")) {
                    AppUtils.showAlertDialog(hostActivity.getResources().getString(com.sollalio.opacity.R.string.please_select_customer),
                            "Error",
                            hostActivity);
                    customerSpinner.requestFocus();
                } else if (projectName.equals("")) {
                    AppUtils.showAlertDialog(hostActivity.getResources().getString(com.sollalio.opacity.R.string.please_select_project),
                            "Error",
                            hostActivity);
                    projectSpinner.requestFocus();
                } else if (projectSpinner.getText().toString().equals("")) {
                    AppUtils.showAlertDialog(hostActivity.getResources().getString(com.sollalio.opacity.R.string.please_select_project),
                            "Error",
                            hostActivity);
                    projectSpinner.requestFocus();
                } else if (fromTimeView.getText().toString().equals("")) {
                    fromTimeView.requestFocus();

                    AppUtils.showAlertDialog(hostActivity.getResources().getString(com.sollalio.opacity.R.string.please_enter_from_date),
                            "Error",
                            hostActivity);
                } else if (toTimeView.getText().toString().equals("")) {
                    toTimeView.requestFocus();

                    AppUtils.showAlertDialog(hostActivity.getResources().getString(com.sollalio.opacity.R.string.please_enter_to_date),
                            "Error",
                            hostActivity);
                } else if (descriptionField.getText().toString().equals("")) {
                    descriptionField.requestFocus();

                    AppUtils.showAlertDialog(hostActivity.getResources().getString(com.sollalio.opacity.R.string.please_enter_desc),
                            "Error",
                            hostActivity);
                } else {


                    // Reached only when every field has a value; the time order was checked when
                    // the times were picked, not here.
                    submitTimeSheet();

                }
        }


    }

    /**
     * On each resume, reports the screen to the analytics tracker created in onCreate and to
     * Firebase Analytics, with collection enabled and a 2-second minimum session.
     */
    @Override
    public void onResume() {
        super.onResume();
        analyticsTracker.setScreenName("TimeSheet Create Screen");
        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(hostActivity);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(2000L);
        mFirebaseAnalytics.setCurrentScreen(hostActivity, "CurrentScreen: " + this.getClass().getSimpleName(), null);

    }
}
