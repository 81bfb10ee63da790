/*
 * Shows one month's expense summary for the employee whose id is stored in PreferenceStore, and
 * lets that month be sent for approval. Month and year are numeric strings set in onCreate from a
 * stored picker value or the current date, then changed by onPeriodPicked and onPair; each change
 * calls loadExpenseHistory, whose callback fills the history list, the per-type list, the pie
 * chart, the status badge and the total. That callback also sets submitEnabled, which gates the
 * path from the submit button through the confirm dialog to submitApproval. onCreate must run
 * before onCreateView, and bindViews before any load, because the callbacks write straight to the
 * bound views.
 */
package com.sollalio.opacity.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.icu.text.DecimalFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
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

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.activities.ExpenseTabBarActivity;
import com.sollalio.opacity.adapters.ExpenseHistoryAdapter;
import com.sollalio.opacity.adapters.ExpenseTypeAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.customview.CustomButton;
import com.sollalio.opacity.customview.CustomTextView;
import com.sollalio.opacity.listeners.ErrorCallback;
import com.sollalio.opacity.listeners.PairListener;
import com.sollalio.opacity.model.ExpenseApprovalResponsePoJo;
import com.sollalio.opacity.model.ExpenseHistoryData;
import com.sollalio.opacity.model.ExpenseHistoryResponsePojo;
import com.sollalio.opacity.model.ExpenseTypeCountData;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Besides handling clicks on the submit button, the fragment receives onPeriodPicked, onPair,
 * onCancel and onComplete from outside callers, and onCreate passes this instance to three static
 * listener setters so those callers can reach it.
 */
public class ExpenseSummaryFragment extends androidx.fragment.app.Fragment implements View.OnClickListener, ErrorCallback, PairListener {

    private TextView statusText;
    /**
     * Taken from the application object in onCreate and used only in onResume to send a
     * screen-view hit.
     */
    private com.google.android.gms.analytics.Tracker tracker;
    /**
     * Both hold digits as strings, because loadExpenseHistory and submitApproval turn them into
     * JSON integers with Integer.valueOf. A month of "07" becomes 7, and an empty or non-numeric
     * value throws NumberFormatException.
     */
    private String month = "", year = "";
    /**
     * Cleared and refilled on every history response. The adapters get these same list objects, so
     * a later clear() empties what an existing adapter shows as well.
     */
    private ArrayList<ExpenseHistoryData> expenseHistory;
    private ArrayList<ExpenseTypeCountData> expenseTypes;
    private RecyclerView historyList, typeList;
    private Typeface boldTypeface;
    private Button submitButton;
    /**
     * True only after a response that had history rows and a status id of "1", "4" or "5". Every
     * failure, empty or no-data path sets it back to false.
     */
    private boolean submitEnabled = false;
    private EditText monthPicker;
    private TextView expenseTotalText, emptyText;
    /**
     * Supplies the employee id and name, the pie-animation flag and the month handed over from the
     * picker.
     */
    private PreferenceStore prefs;
    private Activity activity;
    private PieChart pieChart;
    private RelativeLayout progressLayout;
    private LinearLayout statusLayout;
    private CardView summaryCard;

    /* Add pie chart item color */
    @SuppressLint("SetTextI18n")
    private void addStatusColor(String pieKeyStatus, ArrayList<Integer> colors, String amount) {

        // -1 means no case below matched, and the check after the switch uses that value.
        int colorID = -1;

        // A string switch throws NullPointerException on a null id. Here that reaches the catch
        // block in loadExpenseHistory's callback, which shows the NO ENTRY state.
        switch (pieKeyStatus) {
            case "1":
                colorID = R.color.leave1;
                break;
            case "14":
                colorID = R.color.leave2;
                break;
            case "2":
                colorID = R.color.leave3;
                break;
            case "3":
                colorID = R.color.leave4;
                break;
            case "4":
                colorID = R.color.leave5;
                break;
            case "15":
                colorID = R.color.leave6;
                break;
            case "12":
                colorID = R.color.leave7;
                break;
            case "5":
                colorID = R.color.leave8;
                break;
            case "6":
                colorID = R.color.leave9;
                break;
            case "7":
                colorID = R.color.leave10;
                break;
            case "8":
                colorID = R.color.leave11;
                break;
            case "13":
                colorID = R.color.leave12;
                break;
        }

        // An id not listed above adds a gray color, so the color list always holds one item per
        // pie entry.
        if (colorID != -1) {
            colors.add(activity.getResources().getColor(colorID));
        } else {
            colors.add(Color.GRAY);
        }
    }

    /**
     * Runs once from onCreateView, before any load. On first creation submitEnabled is still
     * false, so the button starts hidden until a response turns it on.
     */
    private void setupSubmitButton() {
        // Keeps the soft keyboard hidden, so the month picker EditText does not open it when the
        // view appears.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (!submitEnabled) {
            submitButton.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.VISIBLE);
        }
        submitButton.setOnClickListener(this);
    }

    /* Draw you pie chart*/
    private void drawPieChart() {

        // Builds one slice per expense type. The entry's x index is its position i, and colors are
        // added in the same order, so slice i gets color i. For example, totals "1200" and "300"
        // give entries (1200, 0) and (300, 1), which are 80% and 20% of the pie. A total that is
        // not a number makes Float.parseFloat throw, and the calling callback catches that.
        pieChart.setVisibility(View.VISIBLE);
        ArrayList<String> setterLabel = new ArrayList<>();
        ArrayList<Entry> setterEntries = new ArrayList<>();
        ArrayList<Integer> setterColors = new ArrayList<>();

        for (int i = 0; i <= this.expenseTypes.size() - 1; i++) {

            // The PieData constructor used here takes x labels by index, so one label is added for
            // each entry. Slice text is turned off further down, so these labels are not drawn.
            setterLabel.add("100");
            addStatusColor(this.expenseTypes.get(i).getExpense_id(), setterColors, String.valueOf(this.expenseTypes.get(i).getTotal_amount()));
            float progressValue = Float.parseFloat(this.expenseTypes.get(i).getTotal_amount());
            setterEntries.add(new Entry(progressValue, i));
        }

        PieDataSet attendanceStatics = new PieDataSet(setterEntries, "");
        PieData pieCharData = new PieData(setterLabel, attendanceStatics);
        // The custom formatter is set only on API level O and above; older devices keep the data
        // set's default formatter. Values are not drawn either way, because setDrawValues(false)
        // is applied below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            attendanceStatics.setValueFormatter(new PieValueFormatter(new DecimalFormat("###,###,###")));
        }
        // The legend is given a position and spacing here, then switched off a few lines below, so
        // none of these settings show on screen.
        Legend legend = pieChart.getLegend();
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(5f);
        legend.setYOffset(0f);
        this.pieChart.setData(pieCharData);
        this.pieChart.setDescription(null);
        attendanceStatics.setSliceSpace(2f);
        attendanceStatics.setDrawValues(false);

        pieChart.getLegend().setEnabled(false);
        pieChart.setDrawSliceText(false);
        pieChart.setHoleRadius(25f);
        pieChart.setTransparentCircleRadius(35f);
        pieChart.setRotationEnabled(false);
        // Animates only the first time a chart is drawn. Once "viewed" is stored, every later
        // draw, even in a new fragment, appears without animation.
        if (!prefs.getIsAnimatePie("").equals("viewed")) {
            pieChart.animateXY(2000, 2000);
            prefs.setIsAnimatePie("viewed");
        }
        this.pieChart.invalidate();
        attendanceStatics.setColors(setterColors);

        pieCharData.setValueTextSize(11);
        pieCharData.setValueTextColor(Color.WHITE);
        pieCharData.setValueTypeface(boldTypeface);
    }

    /* PieEntry value formatter */
    public class PieValueFormatter extends PercentFormatter {

        private DecimalFormat formatter;

        PieValueFormatter(DecimalFormat formatter) {
            this.formatter = formatter;
        }

        @Override
        public String getFormattedValue(float value) {
            // The empty-string prefix turns the formatted result into a String.
            return "" + formatter.format(value);
        }
    }

    /**
     * Posts emp_id, month, year and emp_name for the month now shown. It reads month and year at
     * call time, so a period picked after the last load is the one sent.
     */
    private void submitApproval() {
        boolean isConnected = NetworkUtils.isNetworkAvailable(activity, true);
        if (isConnected) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiService = ApiClient.getConnection(activity);
            com.google.gson.JsonObject jsonObject = new com.google.gson.JsonObject();
            // The stored employee id must be numeric, because Integer.valueOf runs here before the
            // request is built.
            jsonObject.addProperty("emp_id", Integer.valueOf(prefs.getEmpId("")));
            jsonObject.addProperty("month", Integer.valueOf(month));
            jsonObject.addProperty("year", Integer.valueOf(year));
            jsonObject.addProperty("emp_name", prefs.getEmpName(""));

            apiService.sendForApproval("application/json", jsonObject).enqueue(new Callback<ExpenseApprovalResponsePoJo>() {
                @Override
                public void onResponse(Call<ExpenseApprovalResponsePoJo> call, retrofit2.Response<ExpenseApprovalResponsePoJo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        if (response.body() != null) {
                            ExpenseApprovalResponsePoJo expenseApprovalResponsePoJo = response.body();
                            // When the status is success but the message is null, the method
                            // returns with no alert. Because the success alert's OK button is what
                            // reloads, the screen stays as it was.
                            if (expenseApprovalResponsePoJo.getStatus().equalsIgnoreCase("success")) {
                                if (expenseApprovalResponsePoJo.getMessage() == null) {
                                    return;
                                }

                                showAlert("Success", expenseApprovalResponsePoJo.getMessage());
                            } else {
                                // A non-success status shows the server message under "Error", and
                                // that dialog's OK button only dismisses it.
                                showAlert("Error", expenseApprovalResponsePoJo.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while handling the body replaces the status and total with
                        // "N/A", hides the history list and chart, and shows the no-record text,
                        // with no alert.
                        String exception = e.getMessage();
                        progressLayout.setVisibility(View.GONE);
                        statusText.setText("N/A");
                        expenseTotalText.setText("N/A");
                        historyList.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        pieChart.setVisibility(View.GONE);
                        emptyText.setText(activity.getResources().getString(R.string.no_record_found));
                    }
                }

                @Override
                public void onFailure(Call<ExpenseApprovalResponsePoJo> call, Throwable t) {
                    // Network failure does the same resets as the catch block and also shows the
                    // server-not-responding alert.
                    progressLayout.setVisibility(View.GONE);
                    statusText.setText("N/A");
                    expenseTotalText.setText("N/A");
                    historyList.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    pieChart.setVisibility(View.GONE);
                    emptyText.setText(activity.getResources().getString(R.string.no_record_found));
                    showAlert("Error", activity.getResources().getString(R.string.server_is_not_responding));
                }
            });
        } else {
            // When offline, only the progress overlay is hidden, and submitEnabled and the views
            // keep their state.
            progressLayout.setVisibility(View.GONE);
        }
    }

    /* Bind views */
    private void bindViews(View view) {

        submitButton = (Button) view.findViewById(R.id.submit_approval_btn);
        monthPicker = (EditText) view.findViewById(R.id.month_picker);
        statusText = (TextView) view.findViewById(R.id.status_tv);
        historyList = (RecyclerView) view.findViewById(R.id.time_sheet_list);
        emptyText = (TextView) view.findViewById(R.id.empty_list);
        progressLayout = (RelativeLayout) view.findViewById(R.id.progress);
        // The overlay starts hidden. Each load or submit shows it and hides it again in its
        // callback.
        progressLayout.setVisibility(View.GONE);
        pieChart = (PieChart) view.findViewById(R.id.pie_chart);
        statusLayout = (LinearLayout) view.findViewById(R.id.status_layout);
        expenseTotalText = (TextView) view.findViewById(R.id.expense_tv);
        typeList = (RecyclerView) view.findViewById(R.id.layout_list);
        summaryCard = (CardView) view.findViewById(R.id.card_view_inner);
        summaryCard.setVisibility(View.INVISIBLE);

        expenseHistory = new ArrayList<>();
        expenseTypes = new ArrayList<>();
    }

    /**
     * Sets a white status text color and picks a badge background drawable for each known status
     * id; "4"/"5" share one drawable and "6"/"7"/"8" share another. Any other id also shows the
     * card and replaces the status text with "NO ENTRY", even though the caller has just written
     * the server's status text.
     */
    private void updateStatusBackground(String statusId) {
        switch (statusId) {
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
            case "7":
            case "8":
                statusText.setTextColor(activity.getResources().getColor(R.color.c_white));
                statusLayout.setBackground(activity.getResources().getDrawable(R.drawable.final_status_backgd));
                break;
            default:
                // Only the default branch makes the card visible. The callers that pass known ids
                // have already made it visible themselves.
                summaryCard.setVisibility(View.VISIBLE);
                statusText.setTextColor(activity.getResources().getColor(R.color.c_white));
                statusText.setText("NO ENTRY");
                statusLayout.setBackground(activity.getResources().getDrawable(R.drawable.noentry_status_backgd));
                break;
        }
    }

    /* Show selected month */
    @SuppressLint("SetTextI18n")
    private void showSelectedMonth(String month, String year) {
        // Not guarded: a non-numeric month throws NumberFormatException here, before any request.
        int selectedMonth = Integer.parseInt(month);
        String holderMonth = AppUtils.monthAbbreviation(selectedMonth);
        if (holderMonth != null && !holderMonth.equals("")) {
            monthPicker.setText(holderMonth + " " + year);
        }
        loadExpenseHistory(month, year);
    }

    /* Load expense history for the selected month */
    private void loadExpenseHistory(String month, String year) {
        boolean isConnected = NetworkUtils.isNetworkAvailable(activity, true);
        if (isConnected) {
            progressLayout.setVisibility(View.VISIBLE);
            pieChart.setVisibility(View.INVISIBLE);
            historyList.setVisibility(View.GONE);
            typeList.setVisibility(View.GONE);

            ApiInterface apiService = ApiClient.getConnection(activity);
            com.google.gson.JsonObject jsonObject = new com.google.gson.JsonObject();
            jsonObject.addProperty("emp_id", Integer.valueOf(prefs.getEmpId("")));
            jsonObject.addProperty("month", Integer.valueOf(month));
            jsonObject.addProperty("year", Integer.valueOf(year));

            apiService.getExpenseHistory("application/json", jsonObject).enqueue(new Callback<ExpenseHistoryResponsePojo>() {
                @Override
                public void onResponse(Call<ExpenseHistoryResponsePojo> call, retrofit2.Response<ExpenseHistoryResponsePojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // Cleared before the body is checked. A null body therefore leaves both
                        // lists empty and the views still hidden, with no message.
                        expenseHistory.clear();
                        expenseTypes.clear();
                        if (response.body() != null) {
                            ExpenseHistoryResponsePojo expenseHistoryResponses = response.body();
                            if (expenseHistoryResponses.getStatus().equalsIgnoreCase("success")) {

                                if (expenseHistoryResponses.getData() != null) {
                                    // A null history or types list inside data throws here or
                                    // below, and the catch block then shows the NO ENTRY state.
                                    if (!expenseHistoryResponses.getData().getExpense_history().isEmpty()) {
                                        for (int i = 0; i < expenseHistoryResponses.getData().getExpense_history().size(); i++) {
                                            expenseHistory.add(expenseHistoryResponses.getData().getExpense_history().get(i));
                                        }

                                        historyList.setVisibility(View.VISIBLE);
                                        // A new layout manager is set on each load, because the
                                        // same RecyclerView is reused for every month.
                                        historyList.setLayoutManager(new LinearLayoutManager(activity));
                                        historyList.setHasFixedSize(true);
                                        historyList.setNestedScrollingEnabled(false);
                                    }

                                    if (!expenseHistoryResponses.getData().getExpense_types().isEmpty()) {
                                        expenseTypes.clear();
                                        for (int i = 0; i < expenseHistoryResponses.getData().getExpense_types().size(); i++) {
                                            expenseTypes.add(expenseHistoryResponses.getData().getExpense_types().get(i));
                                        }
                                        // The chart is drawn from expenseTypes, so it must come
                                        // after the loop fills that list.
                                        drawPieChart();
                                        typeList.setVisibility(View.VISIBLE);
                                        typeList.setLayoutManager(new LinearLayoutManager(activity));
                                        typeList.setHasFixedSize(true);
                                        ExpenseTypeAdapter adapter = new ExpenseTypeAdapter(activity, expenseTypes);
                                        typeList.setAdapter(adapter);
                                    }
                                    // With no history rows, submission is disabled and the status
                                    // badge is not touched, but the total, the history list and
                                    // the chart are still shown by the code below.
                                    if (expenseHistory == null || expenseHistory.isEmpty()) {
                                        submitEnabled = false;
                                        submitButton.setVisibility(View.GONE);
                                    } else {
                                        summaryCard.setVisibility(View.VISIBLE);
                                        statusText.setText(expenseHistoryResponses.getExpense_status());
                                        updateStatusBackground(expenseHistoryResponses.getStatus_id());
                                        // Only status ids "1", "4" and "5" allow submission. For
                                        // example, "2" leaves the button hidden and submitEnabled
                                        // false.
                                        if (expenseHistoryResponses.getStatus_id().equalsIgnoreCase("1") || expenseHistoryResponses.getStatus_id().equalsIgnoreCase("4") || expenseHistoryResponses.getStatus_id().equalsIgnoreCase("5")) {
                                            submitEnabled = true;
                                            submitButton.setVisibility(View.VISIBLE);
                                        } else {
                                            submitEnabled = false;
                                            submitButton.setVisibility(View.GONE);
                                        }
                                    }
                                    // Sets the button's visibility again from the flag, which
                                    // matches what the branch above has just set.
                                    if (!submitEnabled) {
                                        submitButton.setVisibility(View.GONE);
                                    } else {
                                        submitButton.setVisibility(View.VISIBLE);
                                    }

                                    // The history list is shown even when it has no rows, and the
                                    // no-record text is hidden whenever data is present.
                                    expenseTotalText.setText(expenseHistoryResponses.getExpense_total());
                                    historyList.setVisibility(View.VISIBLE);
                                    emptyText.setVisibility(View.GONE);
                                    pieChart.setVisibility(View.VISIBLE);
                                    // The adapter gets the response's status id, the employee id
                                    // and the progress overlay along with the shared history list.
                                    ExpenseHistoryAdapter adapter = new ExpenseHistoryAdapter(activity, expenseHistory, expenseHistoryResponses.getStatus_id(), "employee", "", prefs.getEmpId(""),progressLayout);
                                    historyList.setAdapter(adapter);
                                } else {
                                    // Success with null data shows the NO ENTRY state. This is the
                                    // only path that also stores "no" for expense data
                                    // availability.
                                    summaryCard.setVisibility(View.VISIBLE);
                                    statusText.setText("NO ENTRY");
                                    statusLayout.setBackground(activity.getResources().getDrawable(R.drawable.noentry_status_backgd));
                                    expenseTotalText.setText("0");
                                    submitButton.setVisibility(View.GONE);
                                    historyList.setVisibility(View.INVISIBLE);
                                    typeList.setVisibility(View.INVISIBLE);
                                    emptyText.setVisibility(View.VISIBLE);
                                    pieChart.setVisibility(View.INVISIBLE);
                                    emptyText.setText(activity.getResources().getString(R.string.no_record_found));
                                    submitEnabled = false;
                                    prefs.setExpenseDataAvailable("no");
                                }
                            } else {
                                // A non-success status shows the same NO ENTRY state but leaves
                                // the availability preference unchanged.
                                summaryCard.setVisibility(View.VISIBLE);
                                statusText.setText("NO ENTRY");
                                statusLayout.setBackground(activity.getResources().getDrawable(R.drawable.noentry_status_backgd));
                                expenseTotalText.setText("0");
                                historyList.setVisibility(View.INVISIBLE);
                                typeList.setVisibility(View.INVISIBLE);
                                emptyText.setVisibility(View.VISIBLE);
                                pieChart.setVisibility(View.INVISIBLE);
                                submitButton.setVisibility(View.GONE);
                                emptyText.setText(activity.getResources().getString(R.string.no_record_found));
                                submitEnabled = false;
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while applying the response, such as a bad total, a null
                        // field or a null status id, ends in the NO ENTRY state without an alert.
                        String exception = e.getMessage();
                        progressLayout.setVisibility(View.GONE);
                        summaryCard.setVisibility(View.VISIBLE);
                        statusText.setText("NO ENTRY");
                        statusLayout.setBackground(activity.getResources().getDrawable(R.drawable.noentry_status_backgd));
                        expenseTotalText.setText("0");
                        submitButton.setVisibility(View.GONE);
                        historyList.setVisibility(View.INVISIBLE);
                        typeList.setVisibility(View.INVISIBLE);
                        emptyText.setVisibility(View.VISIBLE);
                        pieChart.setVisibility(View.INVISIBLE);
                        submitEnabled = false;
                        emptyText.setText(activity.getResources().getString(R.string.no_record_found));
                    }
                }

                @Override
                public void onFailure(Call<ExpenseHistoryResponsePojo> call, Throwable t) {
                    // Network failure shows the NO ENTRY state and then the server-not-responding
                    // dialog from AppUtils.
                    progressLayout.setVisibility(View.GONE);
                    submitEnabled = false;
                    summaryCard.setVisibility(View.VISIBLE);
                    statusText.setText("NO ENTRY");
                    statusLayout.setBackground(activity.getResources().getDrawable(R.drawable.noentry_status_backgd));
                    expenseTotalText.setText("0");
                    historyList.setVisibility(View.INVISIBLE);
                    typeList.setVisibility(View.INVISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                    pieChart.setVisibility(View.INVISIBLE);
                    submitButton.setVisibility(View.GONE);
                    emptyText.setText(activity.getResources().getString(R.string.no_record_found));
                    AppUtils.showAlertDialog(activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                }
            });
        } else {
            // Without a connection, the NO ENTRY state is shown at once and no request is sent.
            progressLayout.setVisibility(View.GONE);
            summaryCard.setVisibility(View.VISIBLE);
            statusText.setText("NO ENTRY");
            statusLayout.setBackground(activity.getResources().getDrawable(R.drawable.noentry_status_backgd));
            expenseTotalText.setText("0");
            historyList.setVisibility(View.INVISIBLE);
            typeList.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            pieChart.setVisibility(View.INVISIBLE);
            submitEnabled = false;
            submitButton.setVisibility(View.GONE);
            emptyText.setText(activity.getResources().getString(R.string.no_record_found));
        }
    }

    /**
     * Shows a single-button result dialog. For a "Success" title, OK reloads the current month and
     * then clears submitEnabled. The reload is queued and its callback runs later on the main
     * thread, so a new status of "1", "4" or "5" can turn submission back on.
     */
    private void showAlert(String headerTitle, String message) {

        final Dialog resultDialog = new Dialog(activity);
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.setContentView(R.layout.alert_popup_dialog);

        Window window = resultDialog.getWindow();

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent_)));
        // Only the OK button closes the dialog, because touching outside it does nothing.
        resultDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_HORIZONTAL;

        // cancelButton is given the header title text.
        CustomTextView cancelButton = (CustomTextView) resultDialog.findViewById(R.id.pop_up_title);
        CustomTextView dialogTextMessage = (CustomTextView) resultDialog.findViewById(R.id.message_tv);
        dialogTextMessage.setMovementMethod(new ScrollingMovementMethod());

        CustomButton yesButton = (CustomButton) resultDialog.findViewById(R.id.ok_btn);
        CustomButton noButton = (CustomButton) resultDialog.findViewById(R.id.cancel_btn);

        cancelButton.setText(headerTitle);
        dialogTextMessage.setText(message);

        // The divider and the second button are hidden so that only OK remains.
        resultDialog.findViewById(R.id.view_line).setVisibility(View.GONE);
        noButton.setVisibility(View.GONE);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (headerTitle.equalsIgnoreCase("Success")) {
                    resultDialog.dismiss();
                    loadExpenseHistory(month, year);
                    submitEnabled = false;
                } else {
                    resultDialog.dismiss();
                }
            }
        });
        resultDialog.show();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.applied_expense_frag_layout, container, false);
        bindViews(v);
        setupSubmitButton();
        // Uses the month and year fields set in onCreate(Bundle). showSelectedMonth parses the month, so
        // it must be numeric here.
        showSelectedMonth(month, year);
        return v;
    }

    @Override
    public void onCancel() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (!submitEnabled) {
            submitButton.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        assert activity != null;
        // These three static setters receive this fragment, which lets other screens and the
        // history adapter call its listener methods.
        ExpenseTabBarActivity.setTabZeroListener(this);
        CreateExpenseFragment.setScreenListener(this);
        ExpenseHistoryAdapter.setRemoveListener(this);
        prefs = PreferenceStore.getInstance(activity);
        boldTypeface = Typeface.createFromAsset(activity.getAssets(), "roboto.medium.ttf");
        OTSApplication application = (OTSApplication) activity.getApplication();
        tracker = application.getTracker();

        // A stored picker value wins over the current date. It is read once and then cleared, so a
        // later creation falls back to the current date.
        if (prefs.getDateMonth("") != null && !prefs.getDateMonth("").equals("")) {
            String inTime = prefs.getDateMonth("");
            if (inTime != null && !inTime.equals("")) {
                // Expects a three-letter month, a space and then the year. The year is everything
                // from index 4, and the month comes from shortMonthToNumber on the first three
                // characters; that result must parse as an integer for the later Integer.valueOf.
                year = inTime.substring(4, inTime.length());
                month = AppUtils.shortMonthToNumber(inTime.substring(0, 3));
                prefs.setDateMonth("");
            }
        } else {
            String currentDateTimeString = DateUtils.getCurrentDate();
            // Expects the current date string to start with four year digits followed by two month
            // digits, so a month part of "07" is later sent as 7.
            year = currentDateTimeString.substring(0, 4);
            month = currentDateTimeString.substring(4, 6);
        }
    }


    @Override
    public void onPeriodPicked(String filterApplied) {
        monthPicker.setText(filterApplied.substring(0, 3) + " " + filterApplied.substring(4, filterApplied.length()));
        year = filterApplied.substring(4, filterApplied.length());
        month = AppUtils.shortMonthToNumber(filterApplied.substring(0, 3));
        // Only the button is hidden here. submitEnabled keeps its old value until the new response
        // sets it.
        submitButton.setVisibility(View.GONE);
        loadExpenseHistory(month, year);
    }

    /**
     * Stores the given month in the month and year fields, then shows and loads it.
     */
    @Override
    public void onPair(String month, String year) {
        this.month = month;
        this.year = year;
        // The month is already numeric here, so it goes through showSelectedMonth, which also
        // rewrites the picker text from the abbreviation.
        showSelectedMonth(month, year);
    }

    /**
     * Shows a two-button dialog whose OK button starts submitApproval. The month and year sent are
     * read when OK is pressed, not when the dialog opens.
     */
    public void showConfirmDialog(final String headertitle, String message) {
        final Dialog resultDialog = new Dialog(activity);
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.setContentView(R.layout.alert_popup_dialog);

        Window window = resultDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent_)));
        resultDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_HORIZONTAL;

        CustomTextView cancelButton = (CustomTextView) resultDialog.findViewById(R.id.pop_up_title);
        CustomTextView dialogTextMessage = (CustomTextView) resultDialog.findViewById(R.id.message_tv);

        dialogTextMessage.setMovementMethod(new ScrollingMovementMethod());

        CustomButton yesButton = (CustomButton) resultDialog.findViewById(R.id.ok_btn);
        CustomButton noButton = (CustomButton) resultDialog.findViewById(R.id.cancel_btn);

        cancelButton.setText(headertitle);
        dialogTextMessage.setText(message);
        // A "Success" title hides the no button and the divider, but the next statement shows the
        // divider again on every call, so only the no button stays hidden.
        if (headertitle.equals("Success")) {
            resultDialog.findViewById(R.id.view_line).setVisibility(View.GONE);
            noButton.setVisibility(View.GONE);
        }
        resultDialog.findViewById(R.id.view_line).setVisibility(View.VISIBLE);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // submitApproval shows the progress overlay and queues the request before the
                // dialog closes, so the result arrives in its callback later.
                submitApproval();
                resultDialog.dismiss();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                resultDialog.dismiss();
            }
        });
        resultDialog.show();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_approval_btn:
                // The flag is checked again at click time, so a click while submission is disabled
                // opens no dialog.
                if (submitEnabled) {
                    showConfirmDialog("Confirmation", "Period for the new entries will be locked for this month once you submit the Expense.Do you want to continue?");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //Map Hit events for EXPENSE SUMMARY Screen
        tracker.setScreenName("Expense Summary Screen");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        // Turns Firebase collection on and sets a minimum session duration of 2000 ms each time.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(2000L);
        // The screen name is built from the runtime class's simple name, which gives
        // "CurrentScreen: ExpenseSummaryFragment" for this class.
        String pageName = getClass().getSimpleName();
        firebaseAnalytics.setCurrentScreen(activity, "CurrentScreen: " + pageName, null);
    }
}
