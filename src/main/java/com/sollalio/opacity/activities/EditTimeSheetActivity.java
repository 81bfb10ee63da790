/*
 * Lets a user edit one existing timesheet entry. onCreate reads the entry from Intent extras and
 * starts loadCustomers; when that response arrives, restoreFormState fills the form and locks or
 * unlocks fields according to the android_entry extra. Choosing a customer triggers loadProjects.
 * Choosing one of four off-time work types goes through applyWorkType, which forces a fixed
 * customer, project, zero times and description. The from and to pickers keep a text view, an
 * "HH:mm" string and separate hour and minute strings in step, and they check that from is earlier
 * than to. Submit checks required fields in order, sends the entry through submitTimeSheet, and on
 * success reports back through the static resultListener before closing.
 */
package com.sollalio.opacity.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.gson.JsonObject;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.SpinnerAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.customview.CustomButton;
import com.sollalio.opacity.customview.CustomTextView;
import com.sollalio.opacity.listeners.PairListener;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.NetworkUtils;
import com.sollalio.opacity.model.ProjectTypeResponsePojo;
import com.sollalio.opacity.model.StatusResponsePojo;
import com.sollalio.opacity.model.WorkTypeCustomerResponsePojo;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each selection lives in two places: the visible text of its AutoCompleteTextView and the name/id
 * string fields. The submit checks read both, so any code that sets or clears one of them must
 * also set or clear the other.
 */
public class EditTimeSheetActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static so a caller can register it through setResultListener before this activity starts. It
     * is invoked with monthYear and employeeId from onBackPressed and from the OK button of a
     * "Success" dialog, and it stays set for every later instance until it is replaced.
     */
    private static PairListener resultListener = null;
    private SpinnerAdapter projectAdapter, workTypeAdapter, customerAdapter;
    private EditText descriptionEdit;
    private LinearLayout parentLayout, dateLayout;
    /**
     * Static so the static DatePickerFragment can write the chosen date into it without a
     * reference to the activity. It holds the view of whichever instance ran bindViews most
     * recently.
     */
    @SuppressLint("StaticFieldLeak")
    private static TextView dateView;
    private FloatingActionButton resetButton;
    /**
     * Selected project name and id; an empty string means nothing is chosen, and the submit checks
     * test for exactly that.
     */
    private String projectName = "", projectId = "";
    /**
     * Selected work type and customer, as names and ids; submitTimeSheet sends the ids and
     * compares workType against the four off-time names.
     */
    private String workType = "", workTypeId = "", customerName = "", customerId = "";
    private TextView fromTimeView, toTimeView;
    /**
     * fromTime and toTime hold 24-hour "HH:mm" text that the validators parse; inOutTime is the
     * raw extra from which restoreFormState cuts both times.
     */
    private String toTime = "", fromTime = "", inOutTime = "";
    /**
     * Values received as extras; only restoreFormState copies them into the live selection fields.
     */
    private String initialWorkType = "", initialWorkTypeId = "", initialProjectName = "", initialProjectId = "", initialCustomerName = "", initialCustomerId = "";
    private String description = "";
    private String selectedDate = "";
    private String timesheetId = "";
    /**
     * Hour and minute of the chosen times, kept only to preset the pickers; when either one of a
     * pair is empty, the picker opens at the current time instead.
     */
    private String fromHour = "", fromMinute = "", toHour = "", toMinute = "";
    private Button submitButton;
    /**
     * Selects the restore mode: "True" gives a read-only form except the description, "False"
     * gives an editable form, and any other value restores nothing.
     */
    private String androidEntry = "";
    private RelativeLayout progressLayout;
    /**
     * Names shown in the three dropdowns; index i of each names list matches index i of its ids
     * list, and every item-click handler relies on that alignment.
     */
    private ArrayList<String> projectNames, workTypeNames, customerNames;
    /**
     * Ids parallel to the names lists above; they are only ever filled together with the names so
     * both lists stay the same length.
     */
    private ArrayList<String> projectIds, workTypeIds, customerIds;
    private AutoCompleteTextView customerSpinner, workTypeSpinner, projectSpinner;
    private String employeeId = "";
    private Tracker analyticsTracker;
    private String unusedText = "";
    private String monthYear = "";
    /**
     * Pieces of the current date, taken once in onCreate and concatenated for the PostingDate
     * parameter of loadCustomers.
     */
    private String currentYear = "", currentMonth = "", currentDay = "";


    /**
     * bindViews must run before setListeners because the listeners attach to the views it finds.
     * The extras are read before loadCustomers because that request sends employeeId, and the form
     * is filled only when its response arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_time_sheet_layout);
        resetButton = findViewById(R.id.reset_btn);
        submitButton = findViewById(R.id.submit_btn);

        // Installs a VM policy built from an empty builder, which enables no checks and replaces
        // whatever VM policy was active before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        /*************Tracker for Google Analytics*****************/
        analyticsTracker = ((OTSApplication) getApplication()).getTracker();
        // Each piece is cut from AppUtils.currentDateDmy() at fixed character positions; the month
        // part is the number at positions 3 and 4, turned into a name by
        // AppUtils.monthAbbreviation.
        currentYear = AppUtils.currentDateDmy().substring(0, 3);
        currentMonth = AppUtils.monthAbbreviation(Integer.parseInt(AppUtils.currentDateDmy().substring(3, 5)));
        currentDay = AppUtils.currentDateDmy().substring(5, AppUtils.currentDateDmy().length());
        bindViews();
        setListeners();
        Intent intent = getIntent();
        // All extras are read as strings. loadCustomers is started only here, so this is the only
        // place the form gets filled.
        if (intent != null) {
            selectedDate = intent.getStringExtra("date");
            inOutTime = intent.getStringExtra("inOutTime");
            initialWorkType = intent.getStringExtra("workType");
            initialWorkTypeId = intent.getStringExtra("workTypeId");
            timesheetId = intent.getStringExtra("timesheetId");
            initialProjectName = intent.getStringExtra("projectType");
            initialProjectId = intent.getStringExtra("projectTypeId");
            initialCustomerName = intent.getStringExtra("customerType");
            initialCustomerId = intent.getStringExtra("customerTypeId");
            description = intent.getStringExtra("description");
            monthYear = intent.getStringExtra("monthYear");
            employeeId = intent.getStringExtra("empId");
            androidEntry = intent.getStringExtra("android_entry");
            // Asynchronous; restoreFormState runs from its response callback, not here.
            loadCustomers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A Google Analytics screen view and a Firebase screen event are sent on each resume, not
        // only on first launch.
        analyticsTracker.setScreenName("Edit Time Sheet Screen");
        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Sets the Firebase minimum session duration to 2000 ms.
        firebaseAnalytics.setMinimumSessionDuration(2000L);
        firebaseAnalytics.setCurrentScreen(EditTimeSheetActivity.this, "CurrentScreen: "
                + getClass().getSimpleName(), null);

    }

    /**
     * Finds and styles every view, creates the six empty lists and wires the click listeners. All
     * three dropdowns start disabled and only become usable once restoreFormState or an item-click
     * handler enables them.
     */
    private void bindViews() {
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_back, null));
        img_back.setOnClickListener(this);
        TextView toolbar_tv = findViewById(R.id.toolbar_text_tv);
        toolbar_tv.setText(getResources().getString(R.string.edit_time_sheet));

        parentLayout = findViewById(R.id.parent_layout);
        parentLayout.setOnClickListener(this);

        dateView = findViewById(R.id.date_et);
        dateLayout = findViewById(R.id.date_layout);
        // The date row gets the gray background, which elsewhere in this activity marks a field
        // that cannot be edited.
        dateLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
        // The date stays disabled here and is never re-enabled by any method in this activity.
        dateView.setEnabled(false);

        progressLayout = findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);

        descriptionEdit = findViewById(R.id.description_et);
        customerSpinner = findViewById(R.id.customer_spinner);
        projectSpinner = findViewById(R.id.project_spinner);
        workTypeSpinner = findViewById(R.id.worktype_spinner);
        fromTimeView = findViewById(R.id.from_tv);
        toTimeView = findViewById(R.id.to_tv);
        fromTimeView.setOnClickListener(this);
        toTimeView.setOnClickListener(this);

        // With no input type, the work type field accepts no typing, so a value can only come from
        // its dropdown or from code.
        workTypeSpinner.setInputType(InputType.TYPE_NULL);

        projectNames = new ArrayList<>();
        projectIds = new ArrayList<>();

        workTypeNames = new ArrayList<>();
        workTypeIds = new ArrayList<>();

        customerNames = new ArrayList<>();
        customerIds = new ArrayList<>();

        // The font is loaded once from the assets folder and shared by all three dropdown fields.
        Typeface regularFont = Typeface.createFromAsset(getAssets(), "roboto.regular.ttf");
        projectSpinner.setTypeface(regularFont);
        projectSpinner.setHint("Select Project");
        projectSpinner.setHintTextColor(getResources().getColor(R.color.black_));
        projectSpinner.setDropDownBackgroundResource((R.color.black_));

        workTypeSpinner.setTypeface(regularFont);
        workTypeSpinner.setHint("Select Work");
        workTypeSpinner.setHintTextColor(getResources().getColor(R.color.black_));
        workTypeSpinner.setDropDownBackgroundResource((R.color.black_));

        customerSpinner.setTypeface(regularFont);
        customerSpinner.setHint("Select Customer");
        customerSpinner.setHintTextColor(getResources().getColor(R.color.black_));
        customerSpinner.setDropDownBackgroundResource((R.color.black_));


        // These fields do not rely on typing to open their lists; the touch listeners in
        // setListeners open each dropdown explicitly after a delay.
        projectSpinner.setThreshold(0);
        workTypeSpinner.setThreshold(0);
        customerSpinner.setThreshold(0);

        // Disabled until customer data arrives; restoreFormState or the work type handler decides
        // which ones to enable.
        projectSpinner.setEnabled(false);
        workTypeSpinner.setEnabled(false);
        customerSpinner.setEnabled(false);

        dateView.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

    }

    /**
     * Dispatches every click in the screen by view id; unknown ids fall to default and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.parent_layout:
                AppUtils.hideKeyboard(EditTimeSheetActivity.this, parentLayout);
                break;
            case R.id.img_back:
                // onBackPressed notifies the listener and finishes, and the keyboard is hidden
                // afterwards.
                onBackPressed();
                AppUtils.hideKeyboardFromActivity(EditTimeSheetActivity.this);
                break;
            case R.id.to_tv:
                pickToTime();
                break;
            case R.id.from_tv:
                pickFromTime(fromTimeView);
                break;
            case R.id.reset_btn:
                resetForm();
                break;
            // Fields are checked in on-screen order. The first failure shows its alert, focuses
            // the offending view and returns, so submitTimeSheet runs only when every check
            // passes.
            case R.id.submit_btn:
                AppUtils.hideKeyboardFromActivity(EditTimeSheetActivity.this);

                // A selection counts only if both the stored field and the visible text are
                // non-empty. For example, clearing the customer text while customerName still
                // holds a name still blocks submission.
                if (workType.equals("")) {
                    AppUtils.showAlertDialog(getResources().getString(R.string.select_work_type), "Error", EditTimeSheetActivity.this);
                    workTypeSpinner.requestFocus();
                    return;
                } else if (workTypeSpinner.getText().toString().equals("")) {
                    AppUtils.showAlertDialog(getResources().getString(R.string.select_work_type), "Error", EditTimeSheetActivity.this);
                    workTypeSpinner.requestFocus();
                    return;
                } else if (customerName.equals("")) {
                    AppUtils.showAlertDialog(getResources().getString(R.string.please_select_customer), "Error", EditTimeSheetActivity.this);
                    customerSpinner.requestFocus();

                    return;
                } else if (customerSpinner.getText().toString().equals("")) {
                    AppUtils.showAlertDialog(getResources().getString(R.string.please_select_customer), "Error", EditTimeSheetActivity.this);
                    customerSpinner.requestFocus();
                    return;
                } else if (projectName.equals("")) {
                    AppUtils.showAlertDialog(getResources().getString(R.string.please_select_project), "Error", EditTimeSheetActivity.this);
                    projectSpinner.requestFocus();
                    return;
                } else if (projectSpinner.getText().toString().equals("")) {
                    AppUtils.showAlertDialog(getResources().getString(R.string.please_select_project), "Error", EditTimeSheetActivity.this);
                    projectSpinner.requestFocus();
                    return;
                } else if (fromTimeView.getText().toString().equals("")) {
                    fromTimeView.requestFocus();
                    AppUtils.showAlertDialog(getResources().getString(R.string.please_enter_from_date), "Error", EditTimeSheetActivity.this);
                    return;
                } else if (toTimeView.getText().toString().equals("")) {
                    toTimeView.requestFocus();
                    AppUtils.showAlertDialog(getResources().getString(R.string.please_enter_to_date), "Error", EditTimeSheetActivity.this);
                    return;
                } else if (descriptionEdit.getText().toString().equals("")) {
                    descriptionEdit.requestFocus();
                    AppUtils.showAlertDialog(getResources().getString(R.string.please_enter_desc), "Error", EditTimeSheetActivity.this);
                    return;
                }
                submitTimeSheet();
                break;
            // Opens the date picker; its result only changes the shown text, because
            // submitTimeSheet sends selectedDate.
            case R.id.date_et:
                AppUtils.hideKeyboardFromActivity(EditTimeSheetActivity.this);
                showDatePicker();
                break;
            default:
                break;
        }
    }

    /**
     * Reset Form
     **/
    private void resetForm() {
        // Clears every selection field, both times and the description, and restores white
        // backgrounds. It does not change which dropdowns are enabled, empty the loaded lists, or
        // clear the shown date.
        AppUtils.hideKeyboardFromActivity(EditTimeSheetActivity.this);
        descriptionEdit.setText("");
        workTypeSpinner.setText("");
        customerSpinner.setText("");
        projectSpinner.setText("");

        customerName = "";
        customerId = "";
        projectName = "";
        projectId = "";
        workType = "";
        workTypeId = "";
        fromTimeView.setText("");
        toTimeView.setText("");

        fromHour = "";
        fromMinute = "";
        toHour = "";
        toMinute = "";

        fromTime = "";
        toTime = "";
        // The date keeps its disabled state and gray look after a reset.
        dateView.setEnabled(false);
        dateLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
        dateView.setTextColor(getResources().getColor((R.color.black_)));
        customerSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));
        projectSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));
        fromTimeView.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));
        toTimeView.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));
        descriptionEdit.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));
    }

    /**
     * Shows a one-button message dialog. Only a "Success" title (any case) makes OK notify
     * resultListener and close the activity; any other title just dismisses.
     */
    public void showMessageDialog(String message, final String title) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_popup_dialog);
        // Full width and wrap height, with a transparent window background so only the layout's
        // own drawable is visible.
        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_)));
        // Touching outside does not dismiss it; the OK button is the only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;
        CustomTextView tv_title = dialog.findViewById(R.id.pop_up_title);
        CustomTextView tv_message = dialog.findViewById(R.id.message_tv);
        tv_title.setText(title);
        tv_message.setText(message);
        CustomButton ok_btn = dialog.findViewById(R.id.ok_btn);
        CustomButton cancel_btn = dialog.findViewById(R.id.cancel_btn);
        View view_line = dialog.findViewById(R.id.view_line);
        // The divider and the cancel button are hidden, leaving OK as the single action.
        view_line.setVisibility(View.GONE);
        cancel_btn.setVisibility(View.GONE);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the listener is notified before finish so the caller can reload with
                // the same monthYear and employeeId.
                if (title.equalsIgnoreCase("Success")) {
                    if (resultListener != null) {
                        resultListener.onPair(monthYear, employeeId);
                    }
                    dialog.dismiss();
                    finish();
                } else {
                    dialog.dismiss();
                }

            }
        });
        // Wired even though the button is hidden above; it only dismisses.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a time validation error; dismissing it clears both selected times.
     **/
    private void showTimeErrorDialog(String message, String type, Context context) {
        // Unlike showMessageDialog, this dialog uses the given context for its resources and lets
        // long messages scroll.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_popup_dialog);
        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent_)));
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;
        CustomTextView tv_title = dialog.findViewById(R.id.pop_up_title);
        CustomTextView tv_message = dialog.findViewById(R.id.message_tv);
        tv_message.setMovementMethod(new ScrollingMovementMethod());
        CustomButton ok_btn = dialog.findViewById(R.id.ok_btn);
        CustomButton cancel_btn = dialog.findViewById(R.id.cancel_btn);
        View view_line = dialog.findViewById(R.id.view_line);
        view_line.setVisibility(View.GONE);
        cancel_btn.setVisibility(View.GONE);
        // Title and message are set only for type "Error"; any other type leaves the layout's
        // default texts.
        if (type.equals("Error")) {
            tv_title.setText(context.getResources().getString(R.string.error));
            tv_message.setText(message);
        }
        // OK clears both times, although the validator that showed this dialog has already cleared
        // one of them. The user therefore has to pick both times again after any ordering error.
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                fromTimeView.setText("");
                fromTime = "";
                fromHour = "";
                fromMinute = "";
                toTimeView.setText("");
                toTime = "";
                toHour = "";
                toMinute = "";
            }
        });
        dialog.show();
    }

    /**
     * Opens a 12-hour time picker, stores the chosen to-time as "HH:mm" text plus hour and minute
     * parts, and then checks it against fromTime.
     */
    private void pickToTime() {
        final Calendar c = Calendar.getInstance();
        int hour;
        int minute;
        // Reopening the picker starts at the last chosen to-time; if either part is empty it
        // starts at the current time.
        if (!toHour.equals("") && !toMinute.equals("")) {
            hour = Integer.parseInt(toHour);
            minute = Integer.parseInt(toMinute);
        } else {
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        }
        // The final false asks for the 12-hour (AM/PM) picker layout.
        TimePickerDialog timePickerDialog = new TimePickerDialog(EditTimeSheetActivity.this,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // On API 23 the AM/PM marker is written as "A.M."/"P.M." and on every
                        // other level as "AM"/"PM"; apart from the marker, both branches are
                        // identical.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                            String amPm;
                            // Turns the picker's 0-23 hour into a 12-hour clock: 0 becomes 12
                            // A.M., 12 stays 12 P.M., 14 becomes 2 P.M. and 9 stays 9 A.M.
                            if (hour == 0) {
                                hour += 12;
                                amPm = "A.M.";
                            } else if (hour == 12) {
                                amPm = "P.M.";
                            } else if (hour > 12) {
                                hour -= 12;
                                amPm = "P.M.";
                            } else {
                                amPm = "A.M.";
                            }
                            // For hour 14 and minute 5 the string passed to convertTo24Hour is
                            // built from "2", "5" through padTwoDigits plus ":00 P.M.". The result
                            // is split on colons, and only its first two pieces are kept as hour
                            // and minute.
                            toTime = AppUtils.convertTo24Hour(AppUtils.padTwoDigits(hour) + ":" + AppUtils.padTwoDigits(minute) + ":00 " + amPm);
                            String[] mTime = toTime.split(":");
                            toHour = mTime[0];
                            toMinute = mTime[1];
                            toTimeView.setText(toHour + ":" + toMinute);
                        } else {
                            String amPm;
                            if (hour == 0) {
                                hour += 12;
                                amPm = "AM";
                            } else if (hour == 12) {
                                amPm = "PM";
                            } else if (hour > 12) {
                                hour -= 12;
                                amPm = "PM";
                            } else {
                                amPm = "AM";
                            }
                            toTime = AppUtils.convertTo24Hour(AppUtils.padTwoDigits(hour) + ":" + AppUtils.padTwoDigits(minute) + ":00 " + amPm);
                            String[] mTime = toTime.split(":");
                            toHour = mTime[0];
                            toMinute = mTime[1];
                            toTimeView.setText(toHour + ":" + toMinute);
                        }

                        // Runs even when no from-time is chosen. Parsing an empty string then
                        // fails inside validateToTime and is only printed, and any other exception
                        // is swallowed here.
                        try {
                            validateToTime(fromTime, toTime);
                        } catch (Exception ignored) {
                        }
                    }
                }, hour, minute, false);
        timePickerDialog.show();
    }

    /**
     * The parameter has the same name as the field and onClick passes that very field, so both
     * refer to the same view.
     */
    private void pickFromTime(final TextView fromTimeView) {
        final Calendar c = Calendar.getInstance();
        int hour;
        int minute;
        if (!fromHour.equals("") && !fromMinute.equals("")) {
            hour = Integer.parseInt(fromHour);
            minute = Integer.parseInt(fromMinute);
        } else {
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        }
        TimePickerDialog timePickerDialog = new TimePickerDialog(EditTimeSheetActivity.this,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // Same 12-hour conversion as pickToTime, including the API 23 marker
                        // spelling; for example hour 0 and minute 30 become 12:30 A.M. before
                        // conversion.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                            String amPm;
                            if (hour == 0) {
                                hour += 12;
                                amPm = "A.M.";
                            } else if (hour == 12) {
                                amPm = "P.M.";
                            } else if (hour > 12) {
                                hour -= 12;
                                amPm = "P.M.";
                            } else {
                                amPm = "A.M.";
                            }
                            // The converted from-time is split on colons; hour and minute are kept
                            // to preset the next picker, and the view shows only "HH:mm".
                            fromTime = AppUtils.convertTo24Hour(AppUtils.padTwoDigits(hour) + ":" + AppUtils.padTwoDigits(minute) + ":00 " + amPm);
                            String[] mTime = fromTime.split(":");
                            fromHour = mTime[0];
                            fromMinute = mTime[1];
                            fromTimeView.setText(fromHour + ":" + fromMinute);
                        } else {
                            String amPm;
                            if (hour == 0) {
                                hour += 12;
                                amPm = "AM";
                            } else if (hour == 12) {
                                amPm = "PM";
                            } else if (hour > 12) {
                                hour -= 12;
                                amPm = "PM";
                            } else {
                                amPm = "AM";
                            }
                            fromTime = AppUtils.convertTo24Hour(AppUtils.padTwoDigits(hour) + ":" + AppUtils.padTwoDigits(minute) + ":00 " + amPm);
                            String[] mTime = fromTime.split(":");
                            fromHour = mTime[0];
                            fromMinute = mTime[1];
                            fromTimeView.setText(fromHour + ":" + fromMinute);
                        }
                        // Without a to-time there is nothing to compare against, so no check runs
                        // and the from-time is kept.
                        if ((toTime == null) || toTime.equals("")) {
                            return;
                        }
                        try {
                            // The arguments are deliberately swapped: validateFromTime receives
                            // the to-time first and the from-time second.
                            validateFromTime(toTime, fromTime);
                        } catch (Exception ignored) {
                        }
                    }
                }, hour, minute, false);
        timePickerDialog.show();
    }

    /**
     * Parses both times with the "HH:mm" pattern and rejects the to-time unless the from-time is
     * strictly earlier. For example, from 10:00 to 09:30 is rejected, and so is from 10:00 to
     * 10:00 because equal is not before.
     */
    private void validateToTime(String startDate, String endDate) throws Exception {
        String pattern = "HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            Date fromDate = sdf.parse(startDate);
            Date toDate = sdf.parse(endDate);
            // On rejection the error dialog is shown and only the to-time fields are cleared here;
            // the dialog's OK later clears the from-time as well.
            if (!fromDate.before(toDate)) {
                showTimeErrorDialog(getResources().getString(R.string.to_time_not_less_from), "Error", EditTimeSheetActivity.this);
                toTimeView.setText("");
                toTime = "";
                toHour = "";
                toMinute = "";
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called as validateFromTime(toTime, fromTime), so fromDate holds the to-time and toDate holds
     * the from-time.
     */
    private void validateFromTime(String startDate, String endDate) throws Exception {
        String pattern = "HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            Date fromDate = sdf.parse(startDate);
            Date toDate = sdf.parse(endDate);

            // Fails when the from-time is not strictly before the to-time. For example, with to
            // 17:00 a from-time of 17:30 or 17:00 is rejected and the from fields are cleared.
            if (!toDate.before(fromDate)) {
                showTimeErrorDialog(getResources().getString(R.string.to_time_not_less_from), "Error", EditTimeSheetActivity.this);
                fromTimeView.setText("");
                fromTime = "";
                fromHour = "";
                fromMinute = "";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get Customer List
     **/
    private void loadCustomers() {
        // Without a network nothing is requested: the spinners stay disabled and restoreFormState
        // never runs, so the form stays empty.
        if (NetworkUtils.isNetworkAvailable(EditTimeSheetActivity.this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiService = ApiClient.getConnection(EditTimeSheetActivity.this);
            HashMap<String, String> prams = new HashMap<>();
            // The date parameter is the three current-date pieces from onCreate joined with no
            // separator.
            prams.put("PostingDate", currentYear + currentMonth + currentDay);
            prams.put("emp_id", employeeId);
            prams.put("comeFrom", "TimeSheet");
            Call<WorkTypeCustomerResponsePojo> call = apiService.getCustomerList("application/json", prams);
            // The call runs asynchronously and its callbacks come back on the main thread, where
            // views can be touched directly.
            call.enqueue(new Callback<WorkTypeCustomerResponsePojo>() {
                @Override
                public void onResponse(Call<WorkTypeCustomerResponsePojo> call, Response<WorkTypeCustomerResponsePojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        if (response.body() != null) {
                            // The lists are emptied before refilling so a repeated load never
                            // duplicates entries; this happens for every non-null body, even one
                            // whose status is not success.
                            workTypeNames.clear();
                            workTypeIds.clear();
                            customerNames.clear();
                            customerIds.clear();
                            WorkTypeCustomerResponsePojo customerResponsePojo = response.body();
                            if (customerResponsePojo.getStatus().equalsIgnoreCase("success")) {
                                for (int i = 0; i < customerResponsePojo.getData().getWork_type().size(); i++) {
                                    // Work types named "Lunch" (in any case) are skipped. A name
                                    // and its id are appended together, which keeps the two lists
                                    // index-aligned.
                                    if (!customerResponsePojo.getData().getWork_type().get(i).getText().equalsIgnoreCase("Lunch")) {
                                        workTypeNames.add(customerResponsePojo.getData().getWork_type().get(i).getText());
                                        workTypeIds.add(customerResponsePojo.getData().getWork_type().get(i).getValue());
                                    }
                                }
                                for (int i = 0; i < customerResponsePojo.getData().getCustomer().size(); i++) {
                                    customerNames.add(customerResponsePojo.getData().getCustomer().get(i).getText());
                                    customerIds.add(customerResponsePojo.getData().getCustomer().get(i).getValue());
                                }

                                // New adapters wrap the same list objects the item-click handlers
                                // search by name.
                                workTypeAdapter = new SpinnerAdapter(EditTimeSheetActivity.this, workTypeNames);
                                workTypeSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd);
                                workTypeSpinner.setAdapter(workTypeAdapter);

                                customerAdapter = new SpinnerAdapter(EditTimeSheetActivity.this, customerNames);
                                customerSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd);
                                customerSpinner.setAdapter(customerAdapter);
                                // An empty customer list only raises an alert; the form is still
                                // restored below.
                                if (customerNames.isEmpty() || customerIds.isEmpty()) {
                                    AppUtils.showAlertDialog(getResources().getString(R.string.customer_tag), "Error",
                                            EditTimeSheetActivity.this);
                                }
                            }
                            // Runs for every non-null body, whatever its status, so the saved
                            // entry is shown even when the lists could not be filled.
                            restoreFormState();
                        } else {
                            // With no body the two spinners are disabled and the form is never
                            // restored.
                            progressLayout.setVisibility(View.GONE);
                            workTypeSpinner.setEnabled(false);
                            customerSpinner.setEnabled(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<WorkTypeCustomerResponsePojo> call, Throwable t) {
                    // A failed call leaves the spinners disabled and the form unrestored.
                    workTypeSpinner.setEnabled(false);
                    customerSpinner.setEnabled(false);
                    progressLayout.setVisibility(View.GONE);

                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Get Projects List
     **/
    private void loadProjects(String customerId) {
        // Loads the projects of one customer into projectNames and projectIds and enables the
        // project spinner only on a success status. Without a network the request is skipped and
        // the spinner keeps its previous state.
        if (NetworkUtils.isNetworkAvailable(EditTimeSheetActivity.this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiService = ApiClient.getConnection(EditTimeSheetActivity.this);
            HashMap<String, String> prams = new HashMap<>();
            prams.put("customer_id", customerId);
            Call<ProjectTypeResponsePojo> call = apiService.getProject("application/json", prams);
            call.enqueue(new Callback<ProjectTypeResponsePojo>() {
                @Override
                public void onResponse(Call<ProjectTypeResponsePojo> call, Response<ProjectTypeResponsePojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // Cleared before checking the body, so a null body leaves no projects
                        // listed and the project touch listener will not open a dropdown.
                        projectNames.clear();
                        projectIds.clear();
                        if (response.body() != null) {
                            ProjectTypeResponsePojo projectTypeResponsePojo = response.body();
                            if (projectTypeResponsePojo.getStatus().equalsIgnoreCase("success")) {
                                // Names and ids are appended in the same loop so position i in
                                // projectNames always matches position i in projectIds.
                                for (int i = 0; i < projectTypeResponsePojo.getData().size(); i++) {
                                    projectNames.add(projectTypeResponsePojo.getData().get(i).getText());
                                    projectIds.add(projectTypeResponsePojo.getData().get(i).getValue());
                                }
                                projectAdapter = new SpinnerAdapter(EditTimeSheetActivity.this, projectNames);
                                projectSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd);
                                projectSpinner.setAdapter(projectAdapter);
                                // Enabled only after a success status; any other status leaves the
                                // spinner as the customer handler set it.
                                projectSpinner.setEnabled(true);

                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reading the body disables the project spinner.
                        e.printStackTrace();
                        projectSpinner.setEnabled(false);
                        progressLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ProjectTypeResponsePojo> call, Throwable t) {
                    // A failed call disables the project spinner so no stale project can be
                    // chosen.
                    progressLayout.setVisibility(View.GONE);
                    projectSpinner.setEnabled(false);

                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the static picker fragment; its result goes straight into the static dateView field.
     */
    public void showDatePicker() {
        androidx.fragment.app.DialogFragment newFragment = new EditTimeSheetActivity.DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Static and tied to no activity instance, which is why its result is written through the
     * static dateView field rather than an activity method.
     */
    public static class DatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
            // The latest selectable date is now plus one second, which keeps today selectable.
            dpd.getDatePicker().setMaxDate(c.getTimeInMillis() + 1000);

            c.add(Calendar.MONTH, 0);
            // The earliest date is found by moving back daysInMonth(...) + day - 1 days. For
            // example, if AppUtils.daysInMonth returns 30 and today is day 10, the calendar moves
            // back 39 days.
            c.add(Calendar.DATE, -(AppUtils.daysInMonth(c.get(Calendar.MONTH), year) + day - 1));
            // One second is subtracted so the boundary day itself stays selectable.
            dpd.getDatePicker().setMinDate(c.getTimeInMillis() - 1000);

            return dpd;

        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String date = day + "";
            // The picker's month is zero-based, hence the +1 before abbreviation. For example, day
            // 7 with month 2 becomes padTwoDigits("7") + "-" + monthAbbreviation(3) + "-" + year.
            dateView.setText(DateUtils.padTwoDigits(date) + "-" + AppUtils.monthAbbreviation(month + 1) + "-" + year);
        }

    }

    /**
     * Fills the form from the extras and decides which fields are editable. It is posted to the
     * current thread's looper, so it runs after the response callback that called it has returned
     * and the adapters are attached.
     */
    private void restoreFormState() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // "True" shows the entry with every field locked except the description.
                if (androidEntry.equalsIgnoreCase("True")) {
                    // selectedDate is read by position: characters 0-3 are the year, 5-6 the month
                    // number and 8-9 the day; the display order is day-abbreviation-year.
                    String year = selectedDate.substring(0, 4);
                    String month = AppUtils.monthAbbreviation(Integer.parseInt(selectedDate.substring(5, 7)));
                    String day = selectedDate.substring(8, 10);
                    dateView.setText(day + "-" + month + "-" + year);
                    workTypeSpinner.setEnabled(false);
                    customerSpinner.setEnabled(false);
                    projectSpinner.setEnabled(false);
                    descriptionEdit.setEnabled(true);
                    fromTimeView.setEnabled(false);
                    toTimeView.setEnabled(false);

                    // The description is editable in this mode, but applyWorkType below may
                    // replace its text for off-time types.
                    descriptionEdit.setText(description);
                    dateLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));

                    workTypeSpinner.setText(initialWorkType);
                    workType = initialWorkType;
                    workTypeId = initialWorkTypeId;
                    projectSpinner.setText(initialProjectName);
                    projectName = initialProjectName;
                    projectId = initialProjectId;
                    // Setting text on an AutoCompleteTextView can open its list, so the project
                    // dropdown is closed again right away.
                    projectSpinner.dismissDropDown();
                    customerSpinner.setText(initialCustomerName);
                    customerName = initialCustomerName;
                    customerId = initialCustomerId;
                    // The first five characters of inOutTime are the from-time and everything from
                    // index 9 on is the to-time, so characters 5-8 act as a separator. For
                    // example, "09:30 to 18:00" yields 09:30 and 18:00.
                    fromTimeView.setText(inOutTime.substring(0, 5));
                    toTimeView.setText(inOutTime.substring(9, inOutTime.length()));
                    fromTime = inOutTime.substring(0, 5);
                    // The hour and minute parts are filled as well, so a later picker would open
                    // at the stored times.
                    String[] mTime = fromTime.split(":");
                    fromHour = mTime[0];
                    fromMinute = mTime[1];

                    toTime = inOutTime.substring(9, inOutTime.length());
                    String[] toTimeParts = toTime.split(":");
                    toHour = toTimeParts[0];
                    toMinute = toTimeParts[1];

                    // Off-time types are reapplied, which overwrites customer, project and both
                    // times with applyWorkType's fixed values.
                    if (initialWorkType.equalsIgnoreCase("Holiday") || initialWorkType.equalsIgnoreCase("Leave")
                            || initialWorkType.equalsIgnoreCase("Weekend") || initialWorkType.equalsIgnoreCase("Comp-Off")) {
                        applyWorkType(initialWorkType);
                    }
                    // Gray backgrounds mark the locked fields. The description is set white after
                    // applyWorkType has run, so it ends white even where applyWorkType disabled
                    // it.
                    workTypeSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                    customerSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                    projectSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                    fromTimeView.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                    toTimeView.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                    descriptionEdit.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));

                } else if (androidEntry.equalsIgnoreCase("False")) {
                    String year = selectedDate.substring(0, 4);
                    String month = AppUtils.monthAbbreviation(Integer.parseInt(selectedDate.substring(5, 7)));
                    String day = selectedDate.substring(8, 10);
                    dateView.setText(day + "-" + month + "-" + year);
                    workTypeSpinner.requestFocus();
                    workTypeSpinner.setEnabled(true);
                    customerSpinner.setEnabled(true);
                    projectSpinner.setEnabled(true);
                    descriptionEdit.setEnabled(true);
                    fromTimeView.setEnabled(true);
                    toTimeView.setEnabled(true);

                    workTypeSpinner.setText(initialWorkType);
                    workType = initialWorkType;
                    workTypeId = initialWorkTypeId;
                    projectSpinner.setText(initialProjectName);
                    projectName = initialProjectName;
                    projectId = initialProjectId;
                    projectSpinner.dismissDropDown();
                    customerSpinner.setText(initialCustomerName);
                    customerName = initialCustomerName;
                    customerId = initialCustomerId;
                    fromTimeView.setText(inOutTime.substring(0, 5));
                    toTimeView.setText(inOutTime.substring(9, inOutTime.length()));
                    fromTime = inOutTime.substring(0, 5);
                    String[] mTime = fromTime.split(":");
                    fromHour = mTime[0];
                    fromMinute = mTime[1];

                    toTime = inOutTime.substring(9, inOutTime.length());
                    String[] toTimeParts = toTime.split(":");
                    toHour = toTimeParts[0];
                    toMinute = toTimeParts[1];

                    // Off-time types get fixed values through applyWorkType, which also sets the
                    // description; other types get the saved description and white,
                    // editable-looking fields.
                    if (initialWorkType.equalsIgnoreCase("Holiday") || initialWorkType.equalsIgnoreCase("Leave")
                            || initialWorkType.equalsIgnoreCase("Weekend") || initialWorkType.equalsIgnoreCase("Comp-Off")) {
                        applyWorkType(initialWorkType);
                    } else {
                        descriptionEdit.setText(description);

                        customerSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));
                        projectSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));
                        fromTimeView.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));
                        toTimeView.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));
                        descriptionEdit.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));
                    }
                }
            }
        });

    }

    /**
     * Locks the form for an off-time work type. Holiday, Leave, Weekend and Comp-Off each set
     * their own fixed workTypeId, and any other text leaves workTypeId unchanged but still locks
     * the fields.
     */
    private void applyWorkType(String text) {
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
        AppUtils.hideKeyboardFromActivity(EditTimeSheetActivity.this);
        // Customer and project are forced to fixed names and ids and grayed out, so both submit
        // checks for them pass.
        customerSpinner.setEnabled(false);
        customerSpinner.setText("Example Company");
        customerName = "Example Company";
        customerId = "113";
        customerSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));

        projectSpinner.setEnabled(false);
        projectSpinner.setText("Offtime");
        projectName = "Offtime";
        projectId = "54";
        projectSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));

        // Both times become "00:00"; the hour and minute fields are left as they were, and
        // submitTimeSheet sends "00:00" for these types anyway.
        fromTimeView.setEnabled(false);
        fromTimeView.setText("00:00");
        fromTimeView.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
        fromTime = "00:00";
        toTimeView.setEnabled(false);
        toTimeView.setText("00:00");
        toTimeView.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
        toTime = "00:00";

        // Only Comp-Off keeps the saved description editable; the other three types use their own
        // name as a locked description.
        if (text.equalsIgnoreCase("Comp-Off")) {
            descriptionEdit.setText(description);
            descriptionEdit.setEnabled(true);
            descriptionEdit.setBackground(getResources().getDrawable((R.drawable.rounded_corner_white_backgd)));
        } else {
            descriptionEdit.setText(text);
            descriptionEdit.setEnabled(false);
            descriptionEdit.setBackground(getResources().getDrawable((R.drawable.rounded_corner_white_gray_spinner)));
        }

    }

    /**
     * Registers the selection and touch handlers for the three dropdowns and the description
     * field. Chosen names are mapped back to ids through the parallel lists.
     */
    private void setListeners() {
        // Handles a work type choice: an off-time type locks the form, while any other type clears
        // everything below it and reopens the fields for input.
        workTypeSpinner.setOnItemClickListener((parent, view, position, rowId) -> {
            int loc = 0;
            workType = (String) parent.getItemAtPosition(position);
            AppUtils.hideKeyboardFromActivity(EditTimeSheetActivity.this);
            if (workType.equals("Holiday") || workType.equals("Leave") ||
                    workType.equals("Weekend") || workType.equalsIgnoreCase("Comp-Off")) {
                applyWorkType(workType);
            } else {
                // For an ordinary work type, customer, project, times and description are all
                // cleared. The project list is emptied and the project spinner disabled until a
                // customer is chosen and its projects load.
                projectNames.clear();
                customerSpinner.requestFocus();
                customerSpinner.setEnabled(true);
                projectSpinner.setEnabled(false);
                descriptionEdit.setEnabled(true);
                fromTimeView.setEnabled(true);
                toTimeView.setEnabled(true);

                customerSpinner.setText("");
                projectSpinner.setText("");
                descriptionEdit.setText("");

                customerName = "";
                customerId = "";
                projectName = "";
                projectId = "";
                descriptionEdit.setText("");
                fromTimeView.setText("");
                toTimeView.setText("");

                fromHour = "";
                fromMinute = "";
                toHour = "";
                toMinute = "";
                fromTime = "";
                toTime = "";
                customerSpinner.setHint("Select Customer");
                customerSpinner.setHintTextColor(getResources().getColor(R.color.black_));
                customerSpinner.setTextColor(getResources().getColor(R.color.black_));
                projectSpinner.setHint("Select Project");
                projectSpinner.setHintTextColor(getResources().getColor(R.color.black_));
                projectSpinner.setTextColor(getResources().getColor(R.color.black_));
                descriptionEdit.setHint("Description");
                workTypeSpinner.setHint("Select Work");
                workTypeSpinner.setHintTextColor(getResources().getColor(R.color.black_));
                customerSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));
                projectSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));
                fromTimeView.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));
                fromTimeView.setTextColor(getResources().getColor(R.color.black_));
                toTimeView.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));
                toTimeView.setTextColor(getResources().getColor(R.color.black_));
                descriptionEdit.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));
                descriptionEdit.setTextColor(getResources().getColor(R.color.black_));
            }
            // The id is looked up by case-insensitive name match, defaulting to index 0 when
            // nothing matches. Because this runs after applyWorkType, an off-time type ends with
            // the id from the loaded list rather than its fixed id whenever the list is non-empty.
            for (int i = 0; i < workTypeNames.size(); i++) {
                if (workTypeNames.get(i).equalsIgnoreCase(workType)) {
                    loc = i;
                    break;
                }
            }
            if (workTypeNames.size() > 0) {
                workTypeId = String.valueOf(workTypeIds.get(loc));
            }
        });
        // After 400 ms the full work type list is shown. Filtering with null drops any text filter
        // so every entry appears even when a value is already shown; returning false lets normal
        // touch handling continue.
        workTypeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (workTypeNames.size() > 0) {
                            if (!workTypeSpinner.getText().toString().equals("")) {
                                workTypeAdapter.getFilter().filter(null);
                            }
                            workTypeSpinner.showDropDown();
                        }
                    }
                }, 400);
                AppUtils.hideKeyboardFromActivity(EditTimeSheetActivity.this);
                return false;
            }
        });
        // Maps the chosen customer name to its id through the parallel lists, defaulting to index
        // 0, and then loads that customer's projects.
        customerSpinner.setOnItemClickListener((parent, view, position, id) -> {
            int loc = 0;
            customerName = (String) parent.getItemAtPosition(position);
            // The project list is emptied at once so the project dropdown shows nothing until
            // loadProjects refills it.
            projectNames.clear();
            projectSpinner.setEnabled(true);
            projectSpinner.requestFocus();
            AppUtils.hideKeyboardFromActivity(EditTimeSheetActivity.this);
            for (int i = 0; i < customerNames.size(); i++) {
                if (customerNames.get(i).equalsIgnoreCase(customerName)) {
                    loc = i;
                    break;
                }
            }
            customerId = String.valueOf(customerIds.get(loc));
            // For the id "00" the handler stops here: any previous project stays selected and no
            // projects are requested.
            if ("00".equals(customerId)) {
                return;
            }
            // The old project is cleared before the new list arrives, so a project from another
            // customer cannot be submitted.
            projectSpinner.setText("");
            projectName = "";
            projectId = "";
            loadProjects(customerId);
        });
        customerSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                new Handler().postDelayed(new Runnable() {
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
                AppUtils.hideKeyboardFromActivity(EditTimeSheetActivity.this);
                return false;
            }
        });
        // Maps the chosen project name to its id, defaulting to index 0; with an empty list
        // projectId is left as it was.
        projectSpinner.setOnItemClickListener((parent, view, position, rowId) -> {
            int loc = 0;
            projectName = (String) parent.getItemAtPosition(position);
            descriptionEdit.requestFocus();
            AppUtils.hideKeyboardFromActivity(EditTimeSheetActivity.this);
            for (int i = 0; i < projectNames.size(); i++) {
                if (projectNames.get(i).equalsIgnoreCase(projectName)) {
                    loc = i;
                    break;
                }
            }
            if (projectNames.size() > 0) {
                projectId = String.valueOf(projectIds.get(loc));
            }
        });
        // Same delayed full-list display as the other two dropdowns, using the project adapter.
        projectSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                new Handler().postDelayed(new Runnable() {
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
                AppUtils.hideKeyboardFromActivity(EditTimeSheetActivity.this);
                return false;
            }
        });
        // While a finger is on the description, the parent is told not to intercept touches, so
        // scrolling inside the text box does not scroll the page. Control is released on
        // ACTION_UP.
        descriptionEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.description_et) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Sends the edited entry as a JSON body through updateTimeSheet. A success status shows the
     * "Success" dialog, which closes the activity; any other status or failure shows an error and
     * keeps the form.
     */
    private void submitTimeSheet() {
        if (NetworkUtils.isNetworkAvailable(EditTimeSheetActivity.this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiService = ApiClient.getConnection(EditTimeSheetActivity.this);
            JsonObject params = new JsonObject();
            params.addProperty("emp_id", employeeId);
            // posting_date is the selectedDate extra as received; the text shown in dateView is
            // not read.
            params.addProperty("posting_date", selectedDate);
            params.addProperty("worktype_id", workTypeId);
            params.addProperty("customer_id", customerId);
            params.addProperty("project_id", projectId);
            params.addProperty("timesheet_id", timesheetId);
            // These four names are compared case-sensitively; for them both times are sent as
            // plain "00:00" with no date prefix.
            if (workType.equals("Holiday") || workType.equals("Leave") ||
                    workType.equals("Weekend") || workType.equals("Comp-Off")) {
                params.addProperty("time_from", "00:00");
                params.addProperty("time_to", "00:00");
            } else {
                // Other types send the date, a space and the time with AppUtils.stripAmPm applied
                // and then trimmed, for example selectedDate + " " + "09:30".
                params.addProperty("time_from", selectedDate + " " + AppUtils.stripAmPm(fromTime).trim());
                params.addProperty("time_to", selectedDate + " " + AppUtils.stripAmPm(toTime).trim());
            }
            params.addProperty("description", descriptionEdit.getText().toString());
            Call<StatusResponsePojo> call = apiService.updateTimeSheet("application/json", params);
            Log.e("EDIT_REQ", params.toString());
            call.enqueue(new Callback<StatusResponsePojo>() {
                @Override
                public void onResponse(Call<StatusResponsePojo> call, Response<StatusResponsePojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // A null body only hides the progress view; no message is shown and the
                        // form stays as it is.
                        if (response.body() != null) {
                            StatusResponsePojo statusResponsePojo = response.body();
                            if (statusResponsePojo.getStatus().equalsIgnoreCase("success")) {
                                showMessageDialog("" + statusResponsePojo.getMessage(), "Success");
                            } else {
                                // Error text comes from the server message; the "" prefix turns a
                                // null message into the text "null" instead of failing.
                                AppUtils.showAlertDialog("" + statusResponsePojo.getMessage(), "Error", EditTimeSheetActivity.this);
                            }
                            AppUtils.hideKeyboardFromActivity(EditTimeSheetActivity.this);
                        }
                    } catch (Exception e) {
                        // An exception while reading the body is reported with the same alert as a
                        // failed call.
                        e.printStackTrace();
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", EditTimeSheetActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<StatusResponsePojo> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", EditTimeSheetActivity.this);
                }
            });
        } else {
            // Without a network nothing is sent and the form is left as it is.
            progressLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Stores the callback in a static field, so it applies to every later instance of this
     * activity until it is replaced.
     */
    public static void setResultListener(PairListener changePager) {
        resultListener = changePager;
    }

    @Override
    public void onBackPressed() {
        // Notifies the caller with the current monthYear and employeeId before closing; finish is
        // called directly instead of the superclass back handling.
        if (resultListener != null) {
            resultListener.onPair(monthYear, employeeId);
        }
        finish();
    }
}
