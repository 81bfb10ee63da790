/*
 * Shows one employee's expenses for a chosen month to a manager and lets the manager approve or
 * reject them with a remark. onCreate reads the employee and month from the Intent and binds the
 * views. initMonth then picks the month and calls loadExpenseHistory, whose Retrofit callback
 * fills a pie chart of per-type totals, a per-type list, an entry list, the status badge and the
 * total. The month lives in shared fields: month and year hold the one-based value sent to the
 * server, while pickerMonth and pickerYear hold the zero-based picker position and keep the
 * sentinels 20 and 21 until a month is known. Approve and reject go through showRemarkDialog into
 * submitApproval or submitRejection, and OK on a Success dialog reloads the same month, as does
 * onResume.
 */
package com.sollalio.opacity.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.icu.text.DecimalFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.google.gson.JsonObject;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.ExpenseHistoryAdapter;
import com.sollalio.opacity.adapters.ExpenseTypeAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.customview.CustomButton;
import com.sollalio.opacity.customview.CustomTextView;
import com.sollalio.opacity.model.ExpenseApprovalResponsePoJo;
import com.sollalio.opacity.model.ExpenseHistoryData;
import com.sollalio.opacity.model.ExpenseHistoryResponsePojo;
import com.sollalio.opacity.model.ExpenseTypeCountData;
import com.sollalio.opacity.monthpicker.MonthPickerBuilder;
import com.sollalio.opacity.monthpicker.OnMonthChangedListener;
import com.sollalio.opacity.monthpicker.OnMonthSelectedListener;
import com.sollalio.opacity.monthpicker.OnYearChangedListener;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.tooltips.TutorialBuilder;
import com.sollalio.opacity.tooltips.TutorialTarget;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, so one onClick switch on view ids handles the toolbar
 * icons and the approve and reject buttons.
 */
public class TeamExpenseSummary extends Activity implements View.OnClickListener {

    private RelativeLayout progress;
    private PieChart pieChart;
    private Button acceptBtn, rejectBtn;
    private TextView statusTv, toolbarText;
    private LinearLayout statusLayout, submitBtnLayout;
    private TextView expenseTv, emptyListTv;
    /**
     * month and year come from the Intent or the picker and are the one-based values sent to the
     * server. submitApproval and submitRejection fall back to selectedMonth and selectedYear when
     * month or year is empty. screen decides whether the calendar icon is visible and where the
     * home icon leads.
     */
    private String empName, empId, monthDate, month, year, empRole, screen, selectedMonth = "", selectedYear = "";
    /**
     * Both lists are reused across loads: each history response clears them before refilling, and
     * the adapters are given these same instances.
     */
    private ArrayList<ExpenseTypeCountData> expenseTypes;
    private ArrayList<ExpenseHistoryData> expenseHistory;
    private RecyclerView layoutList, timeSheetList;
    private CardView cardView;
    /**
     * True only while the loaded month has entries and status id "2", the one case in which the
     * approve and reject row is shown.
     */
    private boolean submitted = false;
    private PreferenceStore prefs;
    private Typeface typeface;
    private EditText monthPicker;
    /**
     * Zero-based month and full year of the picker position. 20 and 21 are sentinels for "no month
     * chosen yet": showMonthPicker then opens on today's month, and onResume calls initMonth
     * instead of reloading. Example: after picking the third month of 2021 they hold 2 and 2021.
     */
    private int pickerMonth = 20, pickerYear = 21;
    /**
     * Taken from OTSApplication in onCreate and used in onResume to send a screen-view hit.
     */
    private Tracker tracker;

    /*
     * Init the view
     * */
    private void initViews() {

        // Needs screen to be set already, because it decides the calendar icon's visibility, which
        // is why onCreate calls this only after reading the Intent. The holder variable is reused
        // for three toolbar icons in turn.
        ImageView holder = (ImageView) findViewById(R.id.reload_map);
        holder.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_calendar_white_new, null));

        // hide the date picker when opened from the approval screen

        if (screen.equals("approval")) {
            holder.setVisibility(View.GONE);
        } else {
            holder.setVisibility(View.VISIBLE);
        }

        holder.setOnClickListener(this);

        holder = (ImageView) findViewById(R.id.img_back);
        holder.setImageResource(R.drawable.ic_back);
        holder.setOnClickListener(this);

        progress = (RelativeLayout) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        toolbarText = (TextView) findViewById(R.id.toolbar_text_tv);

        holder = (ImageView) findViewById(R.id.home);
        holder.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_team_menu_white, null));
        holder.setVisibility(View.VISIBLE);
        holder.setOnClickListener(this);

        monthPicker = (EditText) findViewById(R.id.month_picker);
        statusTv = (TextView) findViewById(R.id.status_tv);
        timeSheetList = (RecyclerView) findViewById(R.id.time_sheet_list);
        emptyListTv = (TextView) findViewById(R.id.empty_list);
        submitBtnLayout = (LinearLayout) findViewById(R.id.submit_btn_layout);
        acceptBtn = (Button) findViewById(R.id.accept_btn);
        rejectBtn = (Button) findViewById(R.id.reject_btn);
        acceptBtn.setOnClickListener(this);
        rejectBtn.setOnClickListener(this);


        pieChart = (PieChart) findViewById(R.id.pie_chart);
        statusLayout = (LinearLayout) findViewById(R.id.status_layout);
        expenseTv = (TextView) findViewById(R.id.expense_tv);
        layoutList = (RecyclerView) findViewById(R.id.layout_list);
        cardView = (CardView) findViewById(R.id.card_view_inner);
        // The status card stays invisible until a load result, a failure or the no-network path
        // makes it visible.
        cardView.setVisibility(View.INVISIBLE);
        // The lists are created here, before initMonth starts the first load, whose callback
        // clears and fills them.
        expenseHistory = new ArrayList<>();
        expenseTypes = new ArrayList<>();
    }

    /*
     *        End of initViews()
     * */


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_expense_summary_layout);

        //analytics initialization
        OTSApplication application = (OTSApplication) getApplication();
        tracker = application.getTracker();

        prefs = PreferenceStore.getInstance(this);
        // Used as the typeface for the values of the pie chart's data.
        typeface = Typeface.createFromAsset(getAssets(), "roboto.medium.ttf");

        Intent intent = getIntent();

        if (intent != null) {
            empName = intent.getStringExtra("empName");
            empId = intent.getStringExtra("empId");
            empRole = intent.getStringExtra("empRole");
            monthDate = intent.getStringExtra("monthDate");
            month = intent.getStringExtra("month");
            year = intent.getStringExtra("year");
            screen = intent.getStringExtra("screen");

            // monthDate is read as a three-letter month name, a space and a four-digit year, the
            // same form that showMonthPicker writes. substring(4) gives the year and substring(0,
            // 3) the month name. The month number is made zero-based for pickerMonth, so a
            // one-based 3 gives 2.
            if (monthDate != null && !monthDate.equals("")) {
                selectedYear = monthDate.substring(4, monthDate.length());
                selectedMonth = AppUtils.shortMonthToNumber(monthDate.substring(0, 3));
                pickerMonth = (Integer.valueOf(selectedMonth) - 1);
                pickerYear = Integer.valueOf(selectedYear);

                // month and year are overwritten so that initMonth, the submit calls and the
                // Success reload use the month from monthDate rather than the separate extras.
                month = selectedMonth;
                year = selectedYear;
            }

        }


        // Order matters: initViews needs screen, setupActionButtons needs the bound buttons, and
        // initMonth needs both the views and the month fields.
        initViews();
        setupActionButtons();
        initMonth();

        // show initial tool tips overlay for this screen, on first time usage
        showTutorial();

    }

    /**
     * Shows the month label, sets the toolbar title and starts the first load. The first four
     * characters of getCurrentDate are read as the year and the next two as the month, so today's
     * month is the default. If month or year holds a value, that month is used instead. month and
     * year must be non-null here, because equals is called on them.
     */
    @SuppressLint("SetTextI18n")
    private void initMonth() {
        String date = DateUtils.getCurrentDate();
        selectedYear = date.substring(0, 4);
        selectedMonth = date.substring(4, 6);

        // The label built from today's month is shown only when no monthDate came with the Intent.
        String monthWord = AppUtils.monthAbbreviation(Integer.parseInt(selectedMonth));
        if (monthDate != null && !monthDate.equals("")) {
            monthPicker.setText(monthDate);
        } else {
            monthPicker.setText(monthWord + " " + selectedYear);
        }
        toolbarText.setText("Expenses : " + empName);

        // month1 and year1 keep the one-based values that go to the server, while the branch below
        // turns selectedMonth zero-based.
        String month1 = selectedMonth;
        String year1 = selectedYear;

        if (!month.equals("") || !year.equals("")) {
            // Example: month "3" and year "2021" give selectedMonth "2", pickerMonth 2 and
            // pickerYear 2021, and the load is sent for month 3 of 2021.
            selectedMonth = String.valueOf(Integer.valueOf(month) - 1);
            selectedYear = year;
            pickerMonth = (Integer.valueOf(selectedMonth));
            pickerYear = (Integer.valueOf(selectedYear));
            month1 = month;
            year1 = year;
        }

        loadExpenseHistory(month1, year1);
    }


    /*
     * submits approval of the expense with the given remark
     * */
    private void submitApproval(final EditText remark) {
        // Sends the manager's approval for this employee and month. empId is parsed as an integer,
        // so a non-numeric id throws before any request is made. The month is taken from month if
        // it is set, otherwise from selectedMonth. The remark text is read here, before
        // showRemarkDialog dismisses its dialog. With no network, only the progress view is
        // hidden.
        if (NetworkUtils.isNetworkAvailable(TeamExpenseSummary.this, true)) {
            progress.setVisibility(View.VISIBLE);

            ApiInterface auth = ApiClient.getConnection(this);

            JsonObject jsonParams = new JsonObject();
            jsonParams.addProperty("emp_id", Integer.valueOf(empId));
            jsonParams.addProperty("month", Integer.valueOf(month != null && !month.equals("") ? month : selectedMonth));
            jsonParams.addProperty("year", Integer.valueOf(year != null && !year.equals("") ? year : selectedYear));
            // manager_id is the employee id stored in PreferenceStore, with "" as its default.
            jsonParams.addProperty("manager_id", prefs.getEmpId(""));
            jsonParams.addProperty("approve_remark", remark.getText().toString());

            Call<ExpenseApprovalResponsePoJo> call = auth.expenseApprove("application/json", jsonParams);
            call.enqueue(new Callback<ExpenseApprovalResponsePoJo>() {

                @Override
                public void onResponse(Call<ExpenseApprovalResponsePoJo> call, Response<ExpenseApprovalResponsePoJo> response) {
                    try {
                        progress.setVisibility(View.GONE);

                        // A null body only hides the progress view; no dialog appears and nothing
                        // is reloaded.
                        if (response.body() != null) {
                            ExpenseApprovalResponsePoJo approvalResponsePoJo = response.body();

                            // On success a dialog appears only when the message is non-empty, and
                            // only that Success dialog's OK button reloads the month, so an empty
                            // success message leaves the screen unchanged. A null status throws
                            // here, and the catch below then shows the server error.
                            if (approvalResponsePoJo.getStatus().equalsIgnoreCase("success")) {
                                if (approvalResponsePoJo.getMessage() != null && !approvalResponsePoJo.getMessage().equals(""))
                                    showAlertDialog("" + approvalResponsePoJo.getMessage(), "Success");
                            } else {
                                showAlertDialog("" + approvalResponsePoJo.getMessage(), "Error");
                            }
                        }
                    } catch (Exception ex) {
                        String message = ex.getMessage();
                        progress.setVisibility(View.GONE);
                        showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error");
                    }
                }

                @Override
                public void onFailure(Call<ExpenseApprovalResponsePoJo> call, Throwable t) {
                    // A network or conversion failure shows the server-not-responding text in an
                    // Error dialog, whose OK button only closes it.
                    progress.setVisibility(View.GONE);
                    showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error");
                }
            });

        } else {
            progress.setVisibility(View.GONE);
        }
    }
    /*
     * loads the expense history for the given employee id for current month by default
     * */


    private void loadExpenseHistory(final String cMonth, String cYear) {
        // Fetches the entries and per-type totals for one month and redraws the screen from the
        // result. cMonth is one-based and cYear a full year, and both are parsed to integers, so a
        // non-numeric value throws before the request is made. Every outcome other than a success
        // with at least one entry ends in the same NO ENTRY state: total 0, chart and lists
        // hidden, empty message shown and submitted false. This covers a failed status, null data,
        // no entries, an exception, a network failure and no network.
        if (NetworkUtils.isNetworkAvailable(TeamExpenseSummary.this, true)) {
            // Charts and lists stay hidden while the request runs. If the response has no body,
            // nothing below shows them again; only the progress view is hidden.
            progress.setVisibility(View.VISIBLE);
            pieChart.setVisibility(View.INVISIBLE);
            timeSheetList.setVisibility(View.GONE);
            layoutList.setVisibility(View.GONE);

            ApiInterface auth = ApiClient.getConnection(this);

            JsonObject jsonParams = new JsonObject();
            // emp_id is sent here as the string from the Intent, while the submit calls send it as
            // a number.
            jsonParams.addProperty("emp_id", empId);
            jsonParams.addProperty("month", Integer.valueOf(cMonth));
            jsonParams.addProperty("year", Integer.valueOf(cYear));


            Call<ExpenseHistoryResponsePojo> call = auth.getExpenseHistory("application/json", jsonParams);
            call.enqueue(new Callback<ExpenseHistoryResponsePojo>() {

                @Override
                public void onResponse(Call<ExpenseHistoryResponsePojo> call, Response<ExpenseHistoryResponsePojo> response) {
                    try {
                        progress.setVisibility(View.GONE);
                        // Clearing first means data from the previously shown month is gone even
                        // when the new response carries nothing.
                        expenseHistory.clear();
                        expenseTypes.clear();

                        if (response.body() != null) {
                            ExpenseHistoryResponsePojo expenseHistoryResponsePojo = response.body();

                            if (expenseHistoryResponsePojo.getStatus().equalsIgnoreCase("success")) {

                                if (expenseHistoryResponsePojo.getData() != null) {

                                    // Entries and types are handled separately. The entry list
                                    // gets its adapter further down, only once entries are known
                                    // to exist.
                                    if (!expenseHistoryResponsePojo.getData().getExpense_history().isEmpty()) {

                                        expenseHistory.clear();
                                        expenseHistory.addAll(expenseHistoryResponsePojo.getData().getExpense_history());
                                        timeSheetList.setVisibility(View.VISIBLE);
                                        timeSheetList.setLayoutManager(new LinearLayoutManager(TeamExpenseSummary.this));
                                        timeSheetList.setHasFixedSize(true);
                                        timeSheetList.setNestedScrollingEnabled(false);
                                    }

                                    // setupPieChart reads expenseTypes, so it has to run after the
                                    // list is refilled. A non-numeric total_amount makes it throw,
                                    // which lands in the catch below.
                                    if (!expenseHistoryResponsePojo.getData().getExpense_types().isEmpty()) {
                                        expenseTypes.clear();
                                        expenseTypes.addAll(expenseHistoryResponsePojo.getData().getExpense_types());
                                        setupPieChart();
                                        layoutList.setVisibility(View.VISIBLE);
                                        layoutList.setLayoutManager(new LinearLayoutManager(TeamExpenseSummary.this));
                                        layoutList.setHasFixedSize(true);
                                        ExpenseTypeAdapter expenseTypeAdapter = new ExpenseTypeAdapter(TeamExpenseSummary.this, expenseTypes);
                                        layoutList.setAdapter(expenseTypeAdapter);

                                    }

                                    // Whether entries exist, not whether types exist, decides
                                    // between the full view and NO ENTRY, so types that arrive
                                    // without entries are charted but then hidden.
                                    if (expenseHistory != null && !expenseHistory.isEmpty()) {

                                        cardView.setVisibility(View.VISIBLE);
                                        // The server's status text is set first, and
                                        // updateStatusStyle may replace it with NO ENTRY for an
                                        // unknown status id.
                                        statusTv.setText(expenseHistoryResponsePojo.getExpense_status());
                                        updateStatusStyle(expenseHistoryResponsePojo.getStatus_id());

                                        // Status id "2" is the only one that shows the approve and
                                        // reject row and sets submitted.
                                        if (expenseHistoryResponsePojo.getStatus_id().equalsIgnoreCase("2")) {
                                            submitBtnLayout.setVisibility(View.VISIBLE);
                                            submitted = true;
                                        } else {
                                            submitted = false;
                                            submitBtnLayout.setVisibility(View.GONE);
                                        }
                                        expenseTv.setText(expenseHistoryResponsePojo.getExpense_total());

                                        timeSheetList.setVisibility(View.VISIBLE);
                                        layoutList.setVisibility(View.VISIBLE);
                                        emptyListTv.setVisibility(View.GONE);
                                        pieChart.setVisibility(View.VISIBLE);

                                        // The adapter is given the "manager" mode, the employee's
                                        // role and id, and the shared progress view.
                                        ExpenseHistoryAdapter expenseHistoryAdapter = new ExpenseHistoryAdapter(TeamExpenseSummary.this, expenseHistory, expenseHistoryResponsePojo.getStatus_id(), "manager", empRole, empId, progress);
                                        timeSheetList.setAdapter(expenseHistoryAdapter);
                                    } else {
                                        // A successful response with no entries is shown the same
                                        // way as a failure.
                                        cardView.setVisibility(View.VISIBLE);
                                        statusTv.setText("NO ENTRY");
                                        statusLayout.setBackground(getResources().getDrawable(R.drawable.noentry_status_backgd));
                                        expenseTv.setText("0");
                                        submitBtnLayout.setVisibility(View.GONE);
                                        timeSheetList.setVisibility(View.INVISIBLE);
                                        layoutList.setVisibility(View.INVISIBLE);
                                        emptyListTv.setVisibility(View.VISIBLE);
                                        pieChart.setVisibility(View.INVISIBLE);
                                        submitted = false;
                                        emptyListTv.setText(getResources().getString(R.string.no_record_found));
                                    }
                                } else {
                                    cardView.setVisibility(View.VISIBLE);
                                    statusTv.setText("NO ENTRY");
                                    statusLayout.setBackground(getResources().getDrawable(R.drawable.noentry_status_backgd));
                                    expenseTv.setText("0");
                                    submitBtnLayout.setVisibility(View.GONE);
                                    timeSheetList.setVisibility(View.INVISIBLE);
                                    layoutList.setVisibility(View.INVISIBLE);
                                    emptyListTv.setVisibility(View.VISIBLE);
                                    pieChart.setVisibility(View.INVISIBLE);
                                    submitted = false;

                                    emptyListTv.setText(getResources().getString(R.string.no_record_found));
                                }
                            } else {
                                cardView.setVisibility(View.VISIBLE);
                                statusTv.setText("NO ENTRY");
                                statusLayout.setBackground(getResources().getDrawable(R.drawable.noentry_status_backgd));
                                expenseTv.setText("0");
                                submitBtnLayout.setVisibility(View.GONE);
                                timeSheetList.setVisibility(View.INVISIBLE);
                                layoutList.setVisibility(View.INVISIBLE);
                                emptyListTv.setVisibility(View.VISIBLE);
                                pieChart.setVisibility(View.INVISIBLE);
                                submitted = false;
                                emptyListTv.setText(getResources().getString(R.string.no_record_found));
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception thrown while reading the body ends here, such as a null
                        // status, a null status id or an unparsable amount.
                        String message = ex.getMessage();
                        progress.setVisibility(View.GONE);
                        cardView.setVisibility(View.VISIBLE);
                        statusTv.setText("NO ENTRY");
                        statusLayout.setBackground(getResources().getDrawable(R.drawable.noentry_status_backgd));
                        expenseTv.setText("0");
                        submitBtnLayout.setVisibility(View.GONE);
                        timeSheetList.setVisibility(View.INVISIBLE);
                        layoutList.setVisibility(View.INVISIBLE);
                        emptyListTv.setVisibility(View.VISIBLE);
                        pieChart.setVisibility(View.INVISIBLE);
                        submitted = false;
                        emptyListTv.setText(getResources().getString(R.string.no_record_found));
                    }
                }

                @Override
                public void onFailure(Call<ExpenseHistoryResponsePojo> call, Throwable t) {
                    // A failed call shows the NO ENTRY state and also opens an error dialog
                    // through AppUtils.
                    progress.setVisibility(View.GONE);
                    submitted = false;
                    cardView.setVisibility(View.VISIBLE);
                    statusTv.setText("NO ENTRY");
                    statusLayout.setBackground(getResources().getDrawable(R.drawable.noentry_status_backgd));
                    expenseTv.setText("0");
                    submitBtnLayout.setVisibility(View.GONE);
                    timeSheetList.setVisibility(View.INVISIBLE);
                    layoutList.setVisibility(View.INVISIBLE);
                    emptyListTv.setVisibility(View.VISIBLE);
                    pieChart.setVisibility(View.INVISIBLE);
                    emptyListTv.setText(getResources().getString(R.string.no_record_found));
                    AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error", TeamExpenseSummary.this);
                }
            });
        } else {
            // Without a network no request is made, and the screen goes straight to the NO ENTRY
            // state.
            progress.setVisibility(View.GONE);
            statusTv.setText("NO ENTRY");
            cardView.setVisibility(View.VISIBLE);
            statusLayout.setBackground(getResources().getDrawable(R.drawable.noentry_status_backgd));
            expenseTv.setText("0");
            timeSheetList.setVisibility(View.INVISIBLE);
            layoutList.setVisibility(View.INVISIBLE);
            emptyListTv.setVisibility(View.VISIBLE);
            pieChart.setVisibility(View.INVISIBLE);
            submitted = false;
            submitBtnLayout.setVisibility(View.GONE);
            emptyListTv.setText(getResources().getString(R.string.no_record_found));
        }
    }

    /*
     * adding category color for the graph
     * */
    private void addCategoryColor(String expense_id, ArrayList<Integer> colors, String iCount) {

        // setting the separate color for all the unique values

        switch (expense_id) {
            // Appends one color for expense_id to colors, so every matched id adds exactly one
            // color, in the order in which setupPieChart walks expenseTypes. An id with no case,
            // such as "9", adds nothing, and the list then holds fewer colors than there are
            // slices.
            case "1":
                colors.add(getResources().getColor(R.color.leave1));
                break;

            case "2":
                colors.add(getResources().getColor(R.color.leave3));
                break;

            case "3":
                colors.add(getResources().getColor(R.color.leave4));
                break;

            case "4":
                colors.add(getResources().getColor(R.color.leave5));
                break;

            case "5":
                colors.add(getResources().getColor(R.color.leave8));
                break;

            case "6":
                colors.add(getResources().getColor(R.color.leave9));
                break;

            case "7":
                colors.add(getResources().getColor(R.color.leave10));
                break;

            case "8":
                colors.add(getResources().getColor(R.color.leave11));
                break;

            case "12":
                colors.add(getResources().getColor(R.color.leave7));
                break;

            case "13":
                colors.add(getResources().getColor(R.color.leave12));
                break;

            case "14":
                colors.add(getResources().getColor(R.color.leave2));
                break;

            case "15":
                colors.add(getResources().getColor(R.color.leave6));
                break;
        }

    }

    /*
     * updating the status style
     * */

    private void updateStatusStyle(String status_id) {

        // Colors the status badge by status id, with white text for every id. Ids "4" and "5"
        // share the rejected background, and "6" and "7" share the final one. Any other id goes to
        // default, which also replaces the status text with NO ENTRY and shows the card. A null id
        // throws in the String switch, and loadExpenseHistory's catch turns that into the NO ENTRY
        // state.
        switch (status_id) {

            case "1":// open
                statusTv.setTextColor(getResources().getColor(R.color.c_white));
                statusLayout.setBackground(getResources().getDrawable(R.drawable.open_status_backgd));
                break;

            case "2":
                // Submitted
                statusTv.setTextColor(getResources().getColor(R.color.c_white));
                statusLayout.setBackground(getResources().getDrawable(R.drawable.submitted_status_backgd));

                break;

            case "3":// Approved
                statusTv.setTextColor(getResources().getColor(R.color.c_white));
                statusLayout.setBackground(getResources().getDrawable(R.drawable.approved_status_backgd));

                break;

            case "4":// Rejected
                statusTv.setTextColor(getResources().getColor(R.color.c_white));
                statusLayout.setBackground(getResources().getDrawable(R.drawable.rejected_status_backgd));

                break;
            case "5":
                statusTv.setTextColor(getResources().getColor(R.color.c_white));
                statusLayout.setBackground(getResources().getDrawable(R.drawable.rejected_status_backgd));

                break;

            case "6":
                statusTv.setTextColor(getResources().getColor(R.color.c_white));
                statusLayout.setBackground(getResources().getDrawable(R.drawable.final_status_backgd));

                break;

            case "7":
                statusTv.setTextColor(getResources().getColor(R.color.c_white));
                statusLayout.setBackground(getResources().getDrawable(R.drawable.final_status_backgd));

                break;

            default:// No Entry
                cardView.setVisibility(View.VISIBLE);
                statusTv.setTextColor(getResources().getColor(R.color.c_white));
                statusTv.setText("NO ENTRY");
                statusLayout.setBackground(getResources().getDrawable(R.drawable.noentry_status_backgd));
                break;
        }

    }

    /*
     * shows alert dialog
     * */

    private void showAlertDialog(String message, final String title) {
        // Shows a one-button message dialog. The title doubles as a flag: only "Success" makes OK
        // reload the current month, which is how a finished approval or rejection refreshes the
        // badge and the button row. Touches outside the dialog do not close it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_popup_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_)));
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;


        CustomTextView tvTitle = (CustomTextView) dialog.findViewById(R.id.pop_up_title);
        CustomTextView tvMessage = (CustomTextView) dialog.findViewById(R.id.message_tv);
        // Long messages scroll inside the text view instead of stretching the dialog.
        tvMessage.setMovementMethod(new ScrollingMovementMethod());
        CustomButton btnSubmit = (CustomButton) dialog.findViewById(R.id.ok_btn);
        CustomButton btnCancel = (CustomButton) dialog.findViewById(R.id.cancel_btn);
        View line = dialog.findViewById(R.id.view_line);

        // The divider and the cancel button are hidden, which leaves OK as the only button.
        line.setVisibility(View.GONE);
        tvTitle.setText(title);
        tvMessage.setText(message);
        btnCancel.setVisibility(View.GONE);

        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (title.equalsIgnoreCase("Success")) {
                    dialog.dismiss();
                    // An empty month means the screen still shows the default month from
                    // initMonth, so the reload uses selectedMonth and selectedYear instead.
                    if (month != null && !month.equals("")) {
                        loadExpenseHistory(month, year);
                    } else {
                        loadExpenseHistory(selectedMonth, selectedYear);
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    /*
     * setting up the actions of accept reject button
     * */
    private void setupActionButtons() {

        // When onCreate calls this, no load has run yet and submitted is still false, so the
        // button row starts hidden. Later the load callback shows or hides the row. The listeners
        // set here replace the same ones already set in initViews.
        if (!submitted) {
            submitBtnLayout.setVisibility(View.GONE);
        } else {
            acceptBtn.setVisibility(View.VISIBLE);
            rejectBtn.setVisibility(View.VISIBLE);
        }

        acceptBtn.setOnClickListener(this);
        rejectBtn.setOnClickListener(this);

    }

    /*
     *  displaying the pie chart value & details
     * */

    private void setupPieChart() {
        // Builds one slice per expense type, in list order, with the expense id as its label and
        // total_amount as its value. Entry(value, i) pairs slice i with label i and with the i-th
        // color. Example: ids "1" and "3" with totals "1200" and "300" give slices of 1200 and
        // 300, colored leave1 and leave4.
        pieChart.setVisibility(View.VISIBLE);

        ArrayList<String> xLabel = new ArrayList<>();
        ArrayList<Entry> yvalue = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        for (int i = 0; i <= expenseTypes.size() - 1; i++) {
            xLabel.add((expenseTypes.get(i)).getExpense_id());
            addCategoryColor(expenseTypes.get(i).getExpense_id(), colors, String.valueOf(expenseTypes.get(i).getTotal_amount()));
            float value = Float.parseFloat(expenseTypes.get(i).getTotal_amount());
            yvalue.add(new Entry(value, i));
        }

        PieDataSet dataSet = new PieDataSet(yvalue, "");
        PieData data = new PieData(xLabel, dataSet);

        // The android.icu DecimalFormat formatter is attached only from Android O onward. On older
        // versions the data set keeps its default formatter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DecimalFormat df = new DecimalFormat("###,###,###");
            dataSet.setValueFormatter(new DecimalValueFormatter(df));
        }

        Legend legend = pieChart.getLegend();
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);

        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(5f);
        legend.setYOffset(0f);

        pieChart.setData(data);

        pieChart.setDescription(null);

        // Slices are separated by a 2-unit gap. Values, slice labels and the legend are not drawn,
        // so the chart shows colors only, matched against the list beside it.
        dataSet.setSliceSpace(2);
        dataSet.setDrawValues(false);

        pieChart.getLegend().setEnabled(false);

        pieChart.setDrawSliceText(false);

        // Both radii are percentages of the chart radius: the hole covers 25% and the translucent
        // ring reaches 35%.
        pieChart.setHoleRadius(25f);
        pieChart.setTransparentCircleRadius(35f);

        pieChart.setRotationEnabled(false); // disable pie chart rotation

        // The stored flag limits the 2000 ms X and Y animation to the first chart ever drawn with
        // this preference store. Later loads draw without animation.
        if (!prefs.getIsAnimatePie("").equals("viewed")) {
            // pie chart animation
            pieChart.animateXY(2000, 2000);
            prefs.setIsAnimatePie("viewed"); // mark pie chart animation as viewed
        }
        pieChart.invalidate();
        dataSet.setColors(colors);
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(typeface);

    }


    /*
     * shows the month picker
     * */
    private void showMonthPicker() {
        // Opens the month picker on the last picked month, or on today's month while pickerMonth
        // and pickerYear still hold their sentinels. Months are zero-based here, as Calendar.MONTH
        // is, and the chosen month becomes a one-based string before the load. Years are limited
        // to 2008 through 2030, so the year is always four digits, which the substring(4, 8) below
        // relies on.
        Calendar cal = Calendar.getInstance();
        new MonthPickerBuilder(this, new OnMonthSelectedListener() {
            @Override
            public void onMonthSelected(int pickedMonth, int pickedYear) {
                String monthTemp = AppUtils.shortMonthName(pickedMonth);
                // Logs the values from before this pick, since they are updated only below.
                Log.d("date", "selectedMonth : " + selectedMonth + " selectedYear : " + selectedYear);

                pickerMonth = pickedMonth;
                pickerYear = pickedYear;


                // The label is a three-letter month name, a space and the year. It is then parsed
                // back: the first three characters give the month number and characters 4 to 7
                // give the year.
                String dateStr = monthTemp.trim() + " " + String.valueOf(pickedYear).trim();
                monthPicker.setText(dateStr);
                String selectedMonthStr = AppUtils.shortMonthToNumber(dateStr.substring(0, 3));
                String selectedYearStr = dateStr.substring(4, 8);

                // Both pairs of fields are set so that the submit calls and the Success reload use
                // the picked month.
                selectedMonth = selectedMonthStr;
                selectedYear = selectedYearStr;
                month = selectedMonthStr;
                year = selectedYearStr;

                loadExpenseHistory(selectedMonthStr, selectedYearStr);

            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH))
                .setActivatedMonth(pickerMonth == 20 ? cal.get(Calendar.MONTH) : pickerMonth)
                .setMinYear(2008)
                .setActivatedYear(pickerYear == 21 ? cal.get(Calendar.YEAR) : pickerYear)
                .setMaxYear(2030)
                .setMinMonth(0)
                .setTitle(getResources().getString(R.string.select_month))
                .setMonthRange(0, 11)
                .setOnMonthChangedListener(new OnMonthChangedListener() {
                    @Override
                    public void onMonthChanged(int selectedMonth) {

                    }
                })
                .setOnYearChangedListener(new OnYearChangedListener() {
                    @Override
                    public void onYearChanged(int selectedYear) {

                    }
                }).build().show();


    }

    /*
     * shows the app tutorial overlay for user
     * */

    private void showTutorial() {
        // Shows the home-icon overlay only once. The flag is stored as "1" before the overlay
        // starts, so the overlay does not come back even if this one is left before it finishes.
        if (!prefs.getTeamGuideViewCalendarYearMonthStatus("").equals("1")) {
            prefs.setTeamGuideViewCalendarYearMonthStatus("1");
            new TutorialBuilder(this).addTargets(
                    TutorialTarget.forView(findViewById(R.id.home), "Team View", "Selecting icon will bring you back to see your team members.")
            ).setShowcaseListener(new TutorialBuilder.ShowcaseListener() {
                @Override
                public void onSequenceStep(TutorialTarget showCase, boolean finishedAll) {

                }

                @Override
                public void onSequenceFinish() {

                }
            }).start();
        }


    }


    /*
     *        click events
     * */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // A tap on parent_layout only hides the soft keyboard.
            case R.id.parent_layout:
                AppUtils.hideKeyboardFromActivity(this);
                break;
            case R.id.reject_btn:
                // rejection of the submitted expense

                showRemarkDialog("reject");
                break;

            case R.id.accept_btn:
                // approval of the submitted expense

                showRemarkDialog("approve");
                break;

            case R.id.reload_map:
                showMonthPicker();
                break;

            case R.id.img_back:
                onBackPressed();
                break;

            // screen decides the target: "team" goes back to the team member list, and any other
            // value goes to the approvals tabs. FLAG_ACTIVITY_CLEAR_TOP reuses an instance of the
            // target already in the task and closes the activities above it, and finish also
            // closes this screen.
            case R.id.home:
                Intent intent = null;
                if (!screen.equals("team")) {
                    intent = new Intent(TeamExpenseSummary.this, ApprovalsTabBarActivity.class);

                } else {
                    intent = new Intent(TeamExpenseSummary.this, TeamMemberListActivity.class);

                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

        }
    }

    /*
     * remark dialog to show
     * */
    public void showRemarkDialog(final String type) {
        // type is "reject" for a rejection, and any other value counts as an approval. The cancel
        // icon or a touch outside closes the dialog without sending anything. Submit needs a
        // non-empty remark; a remark made only of spaces is not empty and is sent.
        final Dialog dialog = new Dialog(TeamExpenseSummary.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.remark_layout);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_)));
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;


        final CustomTextView title = (CustomTextView) dialog.findViewById(R.id.title_tv);
        final EditText remark = (EditText) dialog.findViewById(R.id.remark_et);
        CustomButton btnSubmit = (CustomButton) dialog.findViewById(R.id.submit_btn);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancelImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_cancel_icon_blue, null));

        if (type.equals("reject")) {
            title.setText(getResources().getString(R.string.reject_remark));
            remark.setHint(getResources().getString(R.string.give_reject_remark));
        } else {
            title.setText(getResources().getString(R.string.approve_remark));
            remark.setHint(getResources().getString(R.string.give_approve_remark));
        }

        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit method reads the remark text synchronously while it builds its JSON,
                // so the text is already captured when the dialog is dismissed right after.
                if (!remark.getText().toString().equals("")) {
                    // submit remark to api to reject or approve

                    if (type.equals("reject")) {
                        submitRejection(remark);

                    } else {
                        submitApproval(remark);

                    }
                    AppUtils.hideKeyboardFromActivity(TeamExpenseSummary.this);
                    dialog.dismiss();
                } else {

                    if (type.equals("reject")) {
                        Toast.makeText(TeamExpenseSummary.this, getResources().getString(R.string.please_provide_remark_rejection_expense), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TeamExpenseSummary.this, getResources().getString(R.string.please_provide_remark_expense_approval), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        cancelImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /*
     * submits rejection of the expense by the manager
     * */


    private void submitRejection(final EditText remark) {
        // Mirrors submitApproval but calls the reject endpoint and sends the text as
        // reject_remark. The employee id, month and year are chosen and parsed the same way, and
        // the same dialogs follow.
        if (NetworkUtils.isNetworkAvailable(TeamExpenseSummary.this, true)) {
            progress.setVisibility(View.VISIBLE);

            ApiInterface auth = ApiClient.getConnection(this);

            JsonObject jsonParams = new JsonObject();
            jsonParams.addProperty("emp_id", Integer.valueOf(empId));
            jsonParams.addProperty("manager_id", prefs.getEmpId(""));
            jsonParams.addProperty("reject_remark", remark.getText().toString());
            jsonParams.addProperty("month", Integer.valueOf(month != null && !month.equals("") ? month : selectedMonth));
            jsonParams.addProperty("year", Integer.valueOf(year != null && !year.equals("") ? year : selectedYear));

            Call<ExpenseApprovalResponsePoJo> call = auth.expenseReject("application/json", jsonParams);
            call.enqueue(new Callback<ExpenseApprovalResponsePoJo>() {

                @Override
                public void onResponse(Call<ExpenseApprovalResponsePoJo> call, Response<ExpenseApprovalResponsePoJo> response) {
                    try {
                        progress.setVisibility(View.GONE);

                        // As in submitApproval, a null body ends without a dialog, and only a
                        // non-empty success message brings up the Success dialog that reloads the
                        // month.
                        if (response.body() != null) {
                            ExpenseApprovalResponsePoJo approvalResponsePoJo = response.body();

                            if (approvalResponsePoJo.getStatus().equalsIgnoreCase("success")) {
                                if (approvalResponsePoJo.getMessage() != null && !approvalResponsePoJo.getMessage().equals(""))
                                    showAlertDialog("" + approvalResponsePoJo.getMessage(), "Success");
                            } else {
                                showAlertDialog("" + approvalResponsePoJo.getMessage(), "Error");
                            }
                        }
                    } catch (Exception ex) {
                        String message = ex.getMessage();
                        progress.setVisibility(View.GONE);
                        showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error");
                    }
                }

                @Override
                public void onFailure(Call<ExpenseApprovalResponsePoJo> call, Throwable t) {
                    progress.setVisibility(View.GONE);
                    showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error");
                }
            });

        } else {
            progress.setVisibility(View.GONE);
        }
    }

    /*
     *  Decimal value formatter for value inside the pie chart, displays the thousand separator
     * */

    public class DecimalValueFormatter extends PercentFormatter {
        /**
         * Formats pie values with the given pattern and no percent sign, because it overrides
         * PercentFormatter's output. It is an inner class, so each instance is tied to an instance
         * of this activity.
         */
        private DecimalFormat formatter;

        DecimalValueFormatter(DecimalFormat f) {
            formatter = f;

        }

        /**
         * With the "###,###,###" pattern from setupPieChart, 1234567.0 shows as "1,234,567" and
         * 1500.4 shows as "1,500", since the pattern keeps no fraction digits.
         */
        @Override
        public String getFormattedValue(float value) {
            return "" + formatter.format(value);
        }

    }

    /**
     * On each resume, reports the screen to Analytics and Firebase and then reloads. While the
     * sentinels remain, initMonth works out the month again. Otherwise pickerMonth is turned back
     * to one-based, so pickerMonth 2 and pickerYear 2021 reload month "3" of 2021. On a first
     * start onCreate has already loaded once, so two history requests are sent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tracker.setScreenName("Team Expense Summary Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // record current screen on firebase
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Firebase counts a session only after 2000 ms of activity.
        mFirebaseAnalytics.setMinimumSessionDuration(2000L);

        mFirebaseAnalytics.setCurrentScreen(this, "CurrentScreen: " + this.getClass().getSimpleName(), null /* class override */);


        if (pickerMonth == 20 && pickerYear == 21) {
            initMonth();
        } else {
            loadExpenseHistory(String.valueOf(pickerMonth + 1), String.valueOf(pickerYear));
        }
    }

}
