/*
 * Shows one employee's leave history for one year in a full-height bottom sheet, with an optional
 * start-to-end date filter. Building the sheet resets the filter, reads the year from
 * PreferenceStore and requests the records through ApiInterface. The records are then listed with
 * LeaveHistoryAdapter, or a "No records found" message is shown. The two nested picker fragments
 * are static, so the sheet shares its date strings, year and date views with them through static
 * fields. A start date must be picked first; picking an end date then sends a new request through
 * the most recently created sheet.
 */
package com.sollalio.opacity.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.LeaveHistoryAdapter;
import com.sollalio.opacity.fragments.LeaveBalanceFragment;
import com.sollalio.opacity.model.LeaveHistoryPojo;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The context passed in must be an AppCompatActivity, because the request, both picker dialogs and
 * the height calculation in create all cast it.
 */
public class LeaveHistorySheet extends BottomSheetDialog implements View.OnClickListener {
    private BottomSheetBehavior behavior;
    private Context context;
    private TextView leaveHistoryLabel;
    private ImageView arrowImage;
    private RecyclerView leaveList;
    private ArrayList<LeaveHistoryPojo.LeaveHistoryData> leaveData;
    private TextView emptyListText;
    /**
     * Decides whether a click on the label hides the sheet (true) or expands it (false); only
     * create and that click handler change it.
     */
    private boolean expanded = false;
    private PreferenceStore preferences;
    /**
     * Day and zero-based month the start picker opens on; startMonth keeps Java's default of 0, so
     * the first opening lands on day 1 of the first month of year.
     */
    private static int startDay = 1;
    private static int startMonth;
    /**
     * Last end day and zero-based end month, written by the end picker.
     */
    private static int endDay = 100;
    private static int endMonth = 100;
    /**
     * Static so the static picker fragments can reach them; each new sheet's create overwrites
     * them with its own views.
     */
    private static TextView startDateText;
    private static TextView startWeekDayText;
    private static TextView endDateText;
    private static TextView endWeekDayText;
    private static View startIndicator, endIndicator;
    /**
     * Year as text from PreferenceStore; it is sent as the year parameter, and the start picker
     * runs Integer.parseInt on it, so it must hold only digits there.
     */
    private static String year;
    /** The sheet last created, whose list the end picker refreshes. */
    private static LeaveHistorySheet current;

    public LeaveHistorySheet(Context context) {
        super(context);
        this.context = context;
        preferences = PreferenceStore.getInstance(context);
        // Everything runs inside the constructor, including the first request, so a sheet starts
        // loading as soon as it is built.
        create();
    }

    /**
     * Range bounds sent as from_date and to_date, each a padded day, a month abbreviation and the
     * year joined by hyphens; create resets both to empty.
     */
    private static String fromDate = "";
    private static String toDate = "";

    /**
     * Chosen start date as year-MM-dd, or empty when none is chosen; the end picker parses it, and
     * clicks on the end layout are refused while it is empty.
     */
    private static String selectedStartDate = "";

    /**
     * When NetworkUtils reports no network, no request is made and the progress dialog is never
     * shown. Retrofit on Android delivers both callbacks on the main thread, so they may update
     * the views directly.
     */
    private void fetchLeaveHistory() {
        ProgressDialog progressDialog = new ProgressDialog((AppCompatActivity) context);
        if (NetworkUtils.isNetworkAvailable(context, true)) {
            progressDialog.setMessage("Please wait.....");
            progressDialog.show();
            ApiInterface apiService = ApiClient.getConnectionTashi(context);
            HashMap<String, String> params = new HashMap<>();
            params.put("emp_id", preferences.getEmpId(""));
            params.put("year", year);
            params.put("from_date", fromDate);
            params.put("to_date", toDate);

            Call<LeaveHistoryPojo> call = apiService.getLeaveHistory("application/json", params);
            call.enqueue(new Callback<LeaveHistoryPojo>() {
                @Override
                public void onResponse(@NonNull Call<LeaveHistoryPojo> call, @NonNull Response<LeaveHistoryPojo> response) {
                    // Any exception thrown while handling the reply ends in the
                    // server-not-responding alert. One example is the NullPointerException that
                    // addAll throws when getData returns null.
                    try {
                        // Dismissed before any branch, so the dialog closes on every outcome of
                        // onResponse.
                        progressDialog.dismiss();
                        if (response.body() != null) {
                            // Cleared before adding, so each later request, such as the one after
                            // an end-date pick, replaces the rows instead of appending to them.
                            leaveData.clear();
                            LeaveHistoryPojo leaveHistoryPojo = response.body();
                            if (leaveHistoryPojo != null) {
                                leaveData.addAll(leaveHistoryPojo.getData());
                                if ((leaveData == null) || (leaveData.isEmpty())) {
                                    leaveList.setVisibility(View.GONE);
                                    emptyListText.setVisibility(View.VISIBLE);
                                    emptyListText.setText("No records found");
                                } else {
                                    leaveList.setVisibility(View.VISIBLE);
                                    emptyListText.setVisibility(View.GONE);
                                    LeaveHistoryAdapter adapter = new LeaveHistoryAdapter(context, leaveData);
                                    leaveList.setAdapter(adapter);

                                }
                            } else {
                                leaveList.setVisibility(View.GONE);
                                emptyListText.setVisibility(View.VISIBLE);
                                emptyListText.setText("No records found");
                            }
                        } else {
                            // Retrofit gives a null body for non-2xx replies, so these end here
                            // and the list keeps its previous rows.
                            AppUtils.showAlertDialog("Something went wrong", "Error", context);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        progressDialog.dismiss();
                        AppUtils.showAlertDialog(context.getResources().getString(R.string.server_is_not_responding), "Error", context);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<LeaveHistoryPojo> call, @NonNull Throwable t) {
                    // Network errors and unreadable replies end here without touching the list.
                    progressDialog.dismiss();
                    AppUtils.showAlertDialog(context.getResources().getString(R.string.server_is_not_responding), "Error", context);
                }
            });
        }
    }

    private void showEndDatePicker() {
        DialogFragment newFragment = new EndDatePickerFragment();
        newFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "datePicker");
    }

    public void showStartDatePicker() {
        DialogFragment newFragment = new StartDatePickerFragment();
        newFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void create() {
        // With a null root the view has no parent until setContentView places it inside the
        // dialog's bottom-sheet container.
        View view = this.getLayoutInflater().inflate(R.layout.bottom_sheet_main, null);
        this.setContentView(view);
        // getParent is non-null only after setContentView, so this has to follow it; that parent
        // is the container that carries the BottomSheetBehavior.
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
        layoutParams.getBehavior();
        final View parent = (View) view.getParent();
        parent.setFitsSystemWindows(true);
        BottomSheetBehavior parentBehavior = BottomSheetBehavior.from(parent);
        view.measure(0, 0);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The peek height and the container height both get the full display height, so even the
        // collapsed sheet covers the screen. On a display 2000 pixels tall, both become 2000.
        int height = displayMetrics.heightPixels;
        parentBehavior.setPeekHeight(height);
        layoutParams.height = height;
        parent.setLayoutParams(layoutParams);

        leaveList = view.findViewById(R.id.time_sheet_list);
        emptyListText = view.findViewById(R.id.empty_list);
        leaveHistoryLabel = view.findViewById(R.id.leave_history);
        TextView viewLeaveHistory = view.findViewById(R.id.view_applied_leave);
        viewLeaveHistory.setText("Leave History : " + preferences.getCustomDate(""));
        // Read before fetchLeaveHistory, because the request sends year.
        year = preferences.getCustomDate("");
        arrowImage = view.findViewById(R.id.up_down_image);
        behavior = BottomSheetBehavior.from((View) view.getParent());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        arrowImage.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(),
                R.drawable.ic_arrow_down_white, null));
        expanded = true;
        // Created before the request goes out, because the reply handler clears and refills it.
        leaveData = new ArrayList<>();
        current = this;
        // These fields are static, so any range left by an earlier sheet is cleared here, and the
        // first request goes out with empty from_date and to_date.
        fromDate = "";
        toDate = "";
        // The reply arrives on the main thread only after create returns, so the layout manager
        // set at the end of this method is already in place.
        fetchLeaveHistory();
        arrowImage.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(),
                R.drawable.ic_arrow_down_white, null));

        /*Date & Calendar Views*/
        LinearLayout startDateLayout = view.findViewById(R.id.start_date_layout);
        startIndicator = view.findViewById(R.id.start_view);
        startWeekDayText = view.findViewById(R.id.start_week_day_tv);
        startDateText = view.findViewById(R.id.start_date_tv);

        LinearLayout endDateLayout = view.findViewById(R.id.end_date_layout);
        endIndicator = view.findViewById(R.id.end_view);
        endWeekDayText = view.findViewById(R.id.end_week_day_tv);
        endDateText = view.findViewById(R.id.end_date_tv);

        startDateLayout.setOnClickListener(this);
        endDateLayout.setOnClickListener(this);

        // Hiding the sheet here also fires STATE_HIDDEN in the callback below, which repeats the
        // same resets.
        viewLeaveHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!expanded) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    arrowImage.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(),
                            R.drawable.ic_arrow_down_white, null));
                    expanded = true;
                } else {
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    arrowImage.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(),
                            R.drawable.ic_arrow_down_white, null));
                    expanded = false;
                    // With the start date cleared, the end layout asks for a start date again
                    // until a new one is picked.
                    selectedStartDate = "";
                    LeaveBalanceFragment.dismissLoading();
                }
            }
        });

        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                switch (i) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        Log.e("Bottom Sheet Behaviour", "STATE_DRAGGING");
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        Log.e("Bottom Sheet Behaviour", "STATE_SETTLING");
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        Log.e("Bottom Sheet Behaviour", "STATE_EXPANDED");
                        arrowImage.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(),
                                R.drawable.ic_arrow_down_white, null));
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        arrowImage.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(),
                                R.drawable.ic_arrow_down_white, null));
                        Log.e("Bottom Sheet Behaviour", "STATE_COLLAPSED");
                        break;
                    // Dragging the sheet away has the same effect as the label's hide branch.
                    case BottomSheetBehavior.STATE_HIDDEN:
                        selectedStartDate = "";
                        LeaveBalanceFragment.dismissLoading();
                        arrowImage.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(),
                                R.drawable.ic_arrow_down_white, null));
                        Log.e("Bottom Sheet Behaviour", "STATE_HIDDEN");
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {
                view.getScaleX();
            }
        });
        // Until a picker replaces them, these labels show the whole year as the range.
        startWeekDayText.setText("Jan-" + preferences.getCustomDate(""));
        startDateText.setText("01-Jan-" + preferences.getCustomDate(""));
        endWeekDayText.setText("Dec-" + preferences.getCustomDate(""));
        endDateText.setText("31-Dec-" + preferences.getCustomDate(""));
        startIndicator.setBackgroundColor(context.getResources().getColor(R.color.background_progress_color));
        endIndicator.setBackgroundColor(context.getResources().getColor(R.color.background_progress_color));
        leaveList.setLayoutManager(new LinearLayoutManager(context));
        leaveList.setHasFixedSize(true);
    }

    /**
     * Only the two date layouts registered in create send their clicks here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_date_layout:
                showStartDatePicker();
                break;
            case R.id.end_date_layout:
                // The end picker splits and parses selectedStartDate, and Integer.parseInt throws
                // NumberFormatException on the empty string. The alert keeps the picker from
                // opening in that state.
                if (selectedStartDate.equals("")) {
                    AppUtils.showAlertDialog("Please choose from date", "Error", context);
                } else {
                    showEndDatePicker();
                }
                break;

        }
    }

    /**
     * Opens on the last chosen day and month within year, and writes the chosen start into the
     * static fields and views shared with the sheet.
     */
    public static class StartDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar.getInstance();

            int fromYear = Integer.parseInt(year);
            // DatePickerDialog takes a zero-based month, which is why startMonth is stored
            // zero-based.
            int fromMonth = startMonth;
            int fromDay = startDay;

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, fromYear, fromMonth, fromDay);
        }

        public void onDateSet(DatePicker view, int fromYear, int fromMonth, int fromDay) {

            // Do something with the date chosen by the user
            String sDay = String.valueOf(DateUtils.padTwoDigits("" + fromDay));
            // DatePicker reports months zero-based; adding one gives the calendar month used in
            // the strings below, so a picker month of 2 becomes 3.
            fromMonth++;

            LeaveHistorySheet.fromDate = sDay + "-" + AppUtils.monthAbbreviation(fromMonth) + "-" + String.valueOf(fromYear);
            // Stored back zero-based so the next opening of this picker lands on the same date.
            startMonth = fromMonth - 1;
            startDay = fromDay;

            String day = String.valueOf(DateUtils.padTwoDigits("" + fromDay));
            String month = String.valueOf(DateUtils.padTwoDigits("" + fromMonth));
            // Day 5 with picker month 2 in year Y gives "Y-03-05"; the end picker splits this on
            // hyphens and subtracts one from 3, which gives back month 2.
            selectedStartDate = fromYear + "-" + month + "-" + day;

            startDateText.setText(DateUtils.padTwoDigits("" + fromDay) + "-" + AppUtils.monthAbbreviation(fromMonth) + "-" + String.valueOf(fromYear));
            new SimpleDateFormat("EEEE").format(new Date(fromYear, fromMonth - 1, fromDay - 1));
            startWeekDayText.setText(AppUtils.monthAbbreviation(fromMonth) + "-" + String.valueOf(fromYear));
            // Marks the start as chosen and sets the end indicator to gray until an end date is
            // picked.
            startIndicator.setBackgroundColor(getActivity().getResources().getColor(R.color.splash_1));
            endIndicator.setBackgroundColor(getActivity().getResources().getColor(R.color.light_gray));

        }

    }

    /**
     * Lets the user pick the range end, with the chosen start as the lower bound, and then reloads
     * the list for the whole range.
     */
    public static class EndDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The chosen start date is the default and the earliest selectable date
            String[] mDate = selectedStartDate.trim().split("-");

            // selectedStartDate must have three numeric parts separated by hyphens, in year,
            // month, day order, as the start picker writes them.
            int mYear = Integer.parseInt(mDate[0]);
            // Subtracting one gives the zero-based month that DatePickerDialog and Calendar
            // expect.
            int mMonth = Integer.parseInt(mDate[1]) - 1;
            int mDay = Integer.parseInt(mDate[2]);

            Calendar c = Calendar.getInstance();

            // padTwoDigits followed by parseInt gives back mMonth unchanged ("02" becomes 2). The
            // calendar therefore lands on the start date at the current time of day.
            c.set(mYear, Integer.parseInt(DateUtils.padTwoDigits(mMonth + "")), mDay);


            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
            datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int fromYear, int fromMonth, int fromDay) {

            // Do something with the date chosen by the user
            String sDay = String.valueOf(DateUtils.padTwoDigits("" + fromDay));
            // The same month shift from zero-based to calendar numbering as in the start picker.
            fromMonth++;

            // Built in the same layout as fromDate, so the request sends both bounds in one
            // format.
            LeaveHistorySheet.toDate = sDay + "-" + AppUtils.monthAbbreviation(fromMonth) + "-" + String.valueOf(fromYear);
            endMonth = fromMonth - 1;
            endDay = fromDay;
            endDateText.setText(DateUtils.padTwoDigits("" + fromDay) + "-" + AppUtils.monthAbbreviation(fromMonth) + "-" + String.valueOf(fromYear));
            new SimpleDateFormat("EEEE").format(new Date(fromYear, fromMonth - 1, fromDay - 1));
            endWeekDayText.setText(AppUtils.monthAbbreviation(fromMonth) + "-" + String.valueOf(fromYear));
            // Marks the end as chosen, in a different color from the start indicator.
            endIndicator.setBackgroundColor(getActivity().getResources().getColor(R.color.light_red));
            // Sends the request with the static fromDate and toDate; the results fill the list of
            // the sheet that is open.
            current.fetchLeaveHistory();

        }

    }
}
