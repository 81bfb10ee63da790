/*
 * Shows a year's casual and earned leave as two pie charts, each with a three-row list below it,
 * using data fetched from the employee dashboard endpoint. onCreateView binds the views and takes
 * the year from DateUtils.currentYearMonth. It then schedules loadBalances three seconds later;
 * onResume and onPeriodPicked also call loadBalances. loadBalances posts the employee id, month
 * and year, copies six string values out of the JSON into fields, and then calls drawCharts, which
 * builds both charts and both lists from those fields. Tapping the history label opens or closes a
 * LeaveHistorySheet held in a static field, which dismissLoading and onDestroy also close.
 */
package com.sollalio.opacity.fragments;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.icu.text.DecimalFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.google.gson.JsonObject;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.ExpenseChartAdapter;
import com.sollalio.opacity.activities.LeaveTabLLayoutActivity;
import com.sollalio.opacity.listeners.ErrorCallback;
import com.sollalio.opacity.model.PieChartDataModel;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.LeaveHistorySheet;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ErrorCallback so that onCreate can register this instance with
 * LeaveTabLLayoutActivity.setCallback, which is how onPeriodPicked and onCancel reach it.
 */
public class LeaveBalanceFragment extends androidx.fragment.app.Fragment implements View.OnClickListener, ErrorCallback {

    /**
     * Assigned from getActivity() in onCreate and used for dialogs, resources, the network client
     * and the delayed task, so it is null before onCreate runs.
     */
    private androidx.fragment.app.FragmentActivity activity;
    private TextView leaveYearView, leaveHistoryView;
    private boolean loaded = false;
    private PreferenceStore prefs;
    /**
     * selectedYear is empty until onCreateView sets it, and it is the year that onResume reloads.
     */
    private String selectedYear = "", selectedMonth = "";
    /**
     * Passed to every ExpenseChartAdapter this fragment creates.
     */
    private int maxItems = 20;
    /**
     * Created empty in bindViews, cleared in onResponse before each parse, and filled by
     * setupCasualList and setupEarnedList.
     */
    private ArrayList<PieChartDataModel> casualItems, earnedItems;
    private PieChart causalPieChart,earnedPieChart ;
    private RecyclerView casualList,earnedList;
    /**
     * Both are static so the static dismissLoading can reach them, which means every instance of
     * this fragment shares one sheet and one flag.
     */
    private static LeaveHistorySheet loadingDialog;
    private static boolean dialogShowing;
    /**
     * These hold the raw server strings, and the charts parse them with Float.parseFloat. They
     * start as "0.0", the value a missing key also gives, so a response without one of the
     * arrays still draws.
     */
    private String clBalance="0.0",elBalance="0.0",clApproved="0.0",clInProgress="0.0",elApproved="0.0",elInProgress="0.0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.leave_balance_layout, container, false);
        bindViews(view);
        // The first four characters are taken as the year and the next two as the month, so a
        // string shorter than six characters throws StringIndexOutOfBoundsException.
        String date = DateUtils.currentYearMonth();
        selectedYear = date.substring(0, 4);
        selectedMonth = date.substring(4, 6);
        // The no-argument Handler posts to the current thread's looper. After the three-second
        // delay the load is skipped if the activity is finishing. BadTokenException is caught
        // because loadBalances shows a ProgressDialog, and that can fail once the window is gone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    try {
                       loadBalances(selectedYear);
                    } catch (WindowManager.BadTokenException e) {
                        Log.e("WindowManagerBad ", e.toString());
                    }
                }
            }
        }, 3000);
        // Runs before the delayed load fires, so both labels and the stored custom date already
        // show the current year when the view is returned.
        updateLabels();
        return view;
    }

    /**
     * Does nothing while no sheet has been created, and otherwise it also resets the toggle flag
     * that the history label's click handler reads.
     */
    public static void dismissLoading() {
        if (loadingDialog != null) {
            dialogShowing = false;
            loadingDialog.dismiss();
        }
    }

    /**
     * Both charts and both lists read the same six balance fields, so every one of them must
     * already hold a parseable number, or Float.parseFloat throws NumberFormatException.
     */
    private void drawCharts() {
        setupCausalChart();
        setupEarnedChart();
        setupCasualList();
        setupEarnedList();
    }

    /**
     * The three x labels are all "100" and slice text is turned off below. The colours present,
     * splash_1 and orange line up by index with approved, balance and in-progress.
     */
    private void setupEarnedChart() {
        earnedPieChart.setVisibility(View.VISIBLE);
        ArrayList<String> xEntries = new ArrayList<>();
        ArrayList<Entry> yEntries = new ArrayList<>();
        ArrayList<Integer> color = new ArrayList<>();

        if (!xEntries.isEmpty())
            xEntries.clear();
        if (!yEntries.isEmpty())
            yEntries.clear();
        if (!color.isEmpty())
            color.clear();
        xEntries.add("100");
        color.add(activity.getResources().getColor(R.color.present));
        xEntries.add("100");
        color.add(activity.getResources().getColor(R.color.splash_1));
        xEntries.add("100");
        color.add(activity.getResources().getColor(R.color.orange));

        // zero values get a small slice so the chart still shows them
        int x = 0;
        // A value of "0.0" parses to 0 and is therefore replaced. With elApproved "0", elBalance
        // "12" and elInProgress "0", the entries are 0.5, 12 and 0.5, so the approved slice is
        // 0.5/13 of the circle, about 3.8%.
        if (Float.parseFloat(elApproved) == 0) {
            yEntries.add(new Entry(Float.parseFloat("0.5"), x));
        } else {
            yEntries.add(new Entry(Float.parseFloat(elApproved), x));
        }


        if (Float.parseFloat(elBalance) == 0) {
            yEntries.add(new Entry(Float.parseFloat("0.5"), x+1));
        } else {
            yEntries.add(new Entry(Float.parseFloat(elBalance), x+1));
        }

        if (Float.parseFloat(elInProgress) == 0) {
            yEntries.add(new Entry(Float.parseFloat("0.5"), x+2));
        } else {
            yEntries.add(new Entry(Float.parseFloat(elInProgress), x+2));
        }

        PieDataSet dataSet = new PieDataSet(yEntries, "");
        PieData data = new PieData(xEntries, dataSet);
        // The formatter uses android.icu DecimalFormat and is installed only on API level O and
        // above. setDrawValues(false) below keeps the values off the slices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DecimalFormat decimalFormat = new DecimalFormat("###,###,###");
            dataSet.setValueFormatter(new AmountFormatter(decimalFormat));
        }
        Legend legend = earnedPieChart.getLegend();
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(5f);
        legend.setYOffset(0f);
        earnedPieChart.setData(data);
        earnedPieChart.setDescription(null);
        dataSet.setSliceSpace(2f);
        dataSet.setDrawValues(false);
        earnedPieChart.getLegend().setEnabled(false);
        earnedPieChart.setDrawSliceText(false);
        earnedPieChart.setHoleRadius(25f);
        earnedPieChart.setTransparentCircleRadius(35f);
        earnedPieChart.setRotationEnabled(false);
        // The animation flag is shared with setupCausalChart, which runs first in drawCharts and
        // sets it to "viewed", so when both charts are drawn together this check already finds
        // "viewed".
        if (!prefs.getIsAnimatePie("").equals("viewed")) {
            earnedPieChart.animateXY(2000, 2000);
            prefs.setIsAnimatePie("viewed");
        }
        earnedPieChart.invalidate();
        dataSet.setColors(color);
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);

    }

    /**
     * Works the same way as setupEarnedChart, but takes its three slices from clApproved,
     * clBalance and clInProgress.
     */
    private void setupCausalChart() {
        causalPieChart.setVisibility(View.VISIBLE);
        ArrayList<String> xEntries = new ArrayList<>();
        ArrayList<Entry> yEntries = new ArrayList<>();
        ArrayList<Integer> color = new ArrayList<>();

        if (!xEntries.isEmpty())
            xEntries.clear();
        if (!yEntries.isEmpty())
            yEntries.clear();
        if (!color.isEmpty())
            color.clear();
        xEntries.add("100");
        color.add(activity.getResources().getColor(R.color.present));
        xEntries.add("100");
        color.add(activity.getResources().getColor(R.color.splash_1));
        xEntries.add("100");
        color.add(activity.getResources().getColor(R.color.orange));

        int x = 0;
        // The slice order of approved, balance and in-progress matches the colour order added
        // above. A zero value gets the same 0.5 sliver here as in the earned chart.
        if (Float.parseFloat(clApproved) == 0) {
            yEntries.add(new Entry(Float.parseFloat("0.5"), x));
        } else {
            yEntries.add(new Entry(Float.parseFloat(clApproved), x));
        }


        if (Float.parseFloat(clBalance) == 0) {
            yEntries.add(new Entry(Float.parseFloat("0.5"), x+1));
        } else {
            yEntries.add(new Entry(Float.parseFloat(clBalance), x+1));
        }

        if (Float.parseFloat(clInProgress) == 0) {
            yEntries.add(new Entry(Float.parseFloat("0.5"), x+2));
        } else {
            yEntries.add(new Entry(Float.parseFloat(clInProgress), x+2));
        }

        PieDataSet dataSet = new PieDataSet(yEntries, "");
        PieData data = new PieData(xEntries, dataSet);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DecimalFormat decimalFormat = new DecimalFormat("###,###,###");
            dataSet.setValueFormatter(new AmountFormatter(decimalFormat));
        }
        Legend legend = causalPieChart.getLegend();
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(5f);
        legend.setYOffset(0f);
        causalPieChart.setData(data);
        causalPieChart.setDescription(null);
        dataSet.setSliceSpace(2f);
        dataSet.setDrawValues(false);
        causalPieChart.getLegend().setEnabled(false);
        causalPieChart.setDrawSliceText(false);
        causalPieChart.setHoleRadius(25f);
        causalPieChart.setTransparentCircleRadius(35f);
        causalPieChart.setRotationEnabled(false);
        if (!prefs.getIsAnimatePie("").equals("viewed")) {
            causalPieChart.animateXY(2000, 2000);
            prefs.setIsAnimatePie("viewed");
        }
        causalPieChart.invalidate();
        dataSet.setColors(color);
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);

    }

    /**
     * Formats each value with the grouping pattern ###,###,###, which has no fraction digits, so
     * 1234 becomes "1,234".
     */
    private class AmountFormatter extends PercentFormatter {

        private DecimalFormat formatter;

        private AmountFormatter(DecimalFormat formatter) {
            this.formatter = formatter;
        }

        @Override
        public String getFormattedValue(float value) {
            return "" + formatter.format(value);
        }
    }

    /**
     * Appends three rows built from the current casual strings. onResponse clears casualItems
     * before parsing, and that clear is what keeps the list at three rows after a reload.
     */
    private void setupCasualList(){

        // The list gets the raw strings, so a zero balance shows as its real value here even
        // though the chart draws it as a 0.5 sliver.
        casualItems.add(new PieChartDataModel("Approved",  clApproved));
        casualItems.add(new PieChartDataModel("Balance",  clBalance));
        casualItems.add(new PieChartDataModel("In-Progress",  clInProgress));
        // Each call installs a new layout manager and adapter, replacing the previous ones.
        casualList.setLayoutManager(new LinearLayoutManager(activity));
        casualList.setHasFixedSize(true);
        casualList.setNestedScrollingEnabled(false);
        if (casualItems != null && !casualItems.isEmpty()) {
            ExpenseChartAdapter chartAdapter = new ExpenseChartAdapter(activity, casualItems,
                    "piechart1", maxItems, new ExpenseChartAdapter.SelectionListener() {});
            casualList.setAdapter(chartAdapter);
        } else {
            casualItems.add(new PieChartDataModel("Approved", "0.0"));
            casualItems.add(new PieChartDataModel("Balance", "0.0"));
            casualItems.add(new PieChartDataModel("In-Progress", "0.0"));
            ExpenseChartAdapter chartAdapter = new ExpenseChartAdapter(activity, casualItems,
                    "piechart1", maxItems, new ExpenseChartAdapter.SelectionListener() {});
            casualList.setAdapter(chartAdapter);
            casualList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Works the same way as setupCasualList for the earned values, and passes the same "piechart1"
     * tag to its adapter.
     */
    private void setupEarnedList(){
        earnedItems.add(new PieChartDataModel("Approved", elApproved));
        earnedItems.add(new PieChartDataModel("Balance",  elBalance));
        earnedItems.add(new PieChartDataModel("In-Progress", elInProgress));
        earnedList.setLayoutManager(new LinearLayoutManager(activity));
        earnedList.setHasFixedSize(true);
        earnedList.setNestedScrollingEnabled(false);
        if (earnedItems != null && !earnedItems.isEmpty()) {
            ExpenseChartAdapter chartAdapter = new ExpenseChartAdapter(activity, earnedItems,
                    "piechart1", maxItems, new ExpenseChartAdapter.SelectionListener() {});
            earnedList.setAdapter(chartAdapter);
        } else {
            earnedItems.add(new PieChartDataModel("Approved", "0.0"));
            earnedItems.add(new PieChartDataModel("Balance", "0.0"));
            earnedItems.add(new PieChartDataModel("In-Progress", "0.0"));
            ExpenseChartAdapter chartAdapter = new ExpenseChartAdapter(activity, earnedItems,
                    "piechart1", maxItems, new ExpenseChartAdapter.SelectionListener() {});
            earnedList.setAdapter(chartAdapter);
            earnedList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes selectedYear into both headers and into PreferenceStore.setCustomDate, which
     * onPeriodPicked also does for a picked year.
     */
    private void updateLabels() {
        leaveYearView.setText("Leaves : " + selectedYear);
        leaveHistoryView.setText("Leave History : " + selectedYear);
        prefs.setCustomDate(selectedYear);
    }

    /**
     * Must run before any load completes, because onResponse clears casualItems and earnedItems,
     * and those lists are only created here.
     */
    private void bindViews(View view) {
        leaveYearView = (TextView) view.findViewById(R.id.leave_year_tv);
        causalPieChart=(PieChart) view.findViewById(R.id.causal_pie_chart);
        earnedPieChart=(PieChart) view.findViewById(R.id.earned_pie_chart);
        casualList=(RecyclerView) view.findViewById(R.id.casual_list);
        earnedList=(RecyclerView) view.findViewById(R.id.earned_list);
        leaveHistoryView = (TextView) view.findViewById(R.id.leave_history);
        // bindViews runs before onCreateView sets selectedYear, so this first shows an empty year
        // until updateLabels overwrites it.
        leaveHistoryView.setText("Leave History : " + selectedYear);
        leaveHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // In this class the flag changes only here and in dismissLoading. If the sheet
                    // closes some other way the flag stays true, so the next tap takes the dismiss
                    // branch and only the tap after that opens a new sheet.
                    if (!dialogShowing) {

                        loadingDialog = new LeaveHistorySheet(activity);
                        loadingDialog.show();
                        dialogShowing = true;
                    } else {
                        dialogShowing = false;
                        loadingDialog.dismiss();
                    }
                } catch (WindowManager.BadTokenException e) {
                    Log.e("error", e.getMessage() + "");
                } catch (Exception e) {
                    Log.e("error", e.getMessage() + "");
                }
            }
        });
        casualItems = new ArrayList<>();
        earnedItems = new ArrayList<>();

    }
    /**
     * Nothing is requested when NetworkUtils.isNetworkAvailable returns false. The dialog is built either
     * way but shown only when connected. The year must parse as an integer, or Integer.valueOf
     * throws NumberFormatException.
     */
    private void loadBalances(String year) {
        final ProgressDialog dialog=new ProgressDialog(activity);
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
            dialog.setMessage("Please wait.....");
            dialog.show();
            // emp_id comes from PreferenceStore and is parsed with Integer.valueOf, so a
            // non-numeric stored id throws NumberFormatException before any request is made. The
            // month is always sent as 0.
            ApiInterface connectionTashi = ApiClient.getConnectionTashi(activity);
            HashMap<String, Integer> jsonParams = new HashMap<String, Integer>();
            jsonParams.put("emp_id", Integer.valueOf(prefs.getEmpId("")));
            jsonParams.put("month", Integer.parseInt("0"));
            jsonParams.put("year", Integer.valueOf(year));

            Call<JsonObject> callback = connectionTashi.getEmployeeDashboard("application/json", jsonParams);
            // Retrofit runs this call asynchronously and delivers its callbacks on the Android
            // main thread, which is why they can touch views and dialogs directly.
            callback.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        // Dismissing first closes the progress dialog on every path through
                        // onResponse; the outer catch dismisses it again.
                        dialog.dismiss();
                        if (response.body() != null) {
                            // Both lists are cleared before parsing because setupCasualList and
                            // setupEarnedList append three rows on each call. Without this, every
                            // reload from onResume() or onPeriodPicked would stack another three rows.
                            casualItems.clear();
                            earnedItems.clear();
                            // The Gson body is turned back into text and parsed with org.json. A
                            // missing "status" makes get throw JSONException, which reaches the
                            // outer catch and shows the alert.
                            JSONObject object = new JSONObject(response.body().toString());
                            String status=object.get("status").toString();
                            if(status.equals("success"))
                            {
                                try {
                                    // All three arrays are fetched before any field is assigned,
                                    // so if any one is missing the whole block is skipped and
                                    // every field keeps its previous value. drawCharts then still
                                    // runs with those values.
                                    JSONArray jsonArray= object.getJSONObject("data").getJSONArray("balance");
                                    JSONArray clLeaveApply= object.getJSONObject("data").getJSONArray("cl_leave_apply");
                                    JSONArray elLeaveApply= object.getJSONObject("data").getJSONArray("el_leave_apply");
                                    if(jsonArray!=null)
                                    {
                                        // Only the first element of each array is read, and an
                                        // empty array makes getJSONObject(0) throw into the inner
                                        // catch. getString returns numbers as text, so 12 becomes
                                        // "12" and 1.5 becomes "1.5".
                                        if (jsonArray.getJSONObject(0).has("CL_BALANCE")) {
                                            clBalance=jsonArray.getJSONObject(0).getString("CL_BALANCE");

                                        } else {
                                            clBalance="0.0";
                                        }
                                        if (jsonArray.getJSONObject(0).has("EL_BALANCE")) {
                                            elBalance=jsonArray.getJSONObject(0).getString("EL_BALANCE");
                                        }else {
                                            elBalance="0.0";
                                        }
                                    }
                                    if(clLeaveApply!=null)
                                    {
                                        if(clLeaveApply.getJSONObject(0).has("CL_APPROVED_LEAVE"))
                                        {
                                            clApproved=clLeaveApply.getJSONObject(0).getString("CL_APPROVED_LEAVE");

                                        } else {
                                            clApproved="0.0";
                                        }
                                        if(clLeaveApply.getJSONObject(0).has("CL_IN_PROGRESS_LEAVE"))
                                        {
                                            clInProgress=clLeaveApply.getJSONObject(0).getString("CL_IN_PROGRESS_LEAVE");
                                        } else {
                                            clInProgress="0.0";
                                        }
                                    }
                                    if(elLeaveApply!=null)
                                    {
                                        if(elLeaveApply.getJSONObject(0).has("EL_APPROVED_LEAVE"))
                                        {
                                            elApproved=elLeaveApply.getJSONObject(0).getString("EL_APPROVED_LEAVE");
                                        } else {
                                            elApproved="0.0";
                                        }
                                        if(elLeaveApply.getJSONObject(0).has("EL_IN_PROGRESS_LEAVE"))
                                        {
                                            elInProgress=elLeaveApply.getJSONObject(0).getString("EL_IN_PROGRESS_LEAVE");
                                        } else {
                                            elInProgress="0.0";
                                        }
                                    }
                                } catch (JSONException e) {
                                    Log.e("",""+e.getMessage());
                                }
                                // Charts are drawn only when status is "success"; any other status
                                // dismisses the dialog and shows nothing. A non-numeric value
                                // makes drawCharts throw into the outer catch.
                                drawCharts();
                            }


                        } else {
                            // Retrofit leaves body() null for non-2xx responses, so those
                            // responses land here and show the server-not-responding alert.
                            AppUtils.showAlertDialog(activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                        }
                    } catch (Exception e) {
                        Log.e("error", e.getMessage() + "");
                        dialog.dismiss();
                        AppUtils.showAlertDialog(activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Reached on network or conversion failures, when no response at all was
                    // produced.
                    dialog.dismiss();
                    AppUtils.showAlertDialog(activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onCancel() {

    }

    /**
     * The received string is the picked year: it relabels both headers, is passed to
     * setCustomDate for the history sheet, and becomes the year the balances are loaded for.
     */
    @Override
    public void onPeriodPicked(String year) {
        leaveYearView.setText("Leaves : " + year);
        leaveHistoryView.setText("Leave History : " + year);
        prefs.setCustomDate(year);
        selectedYear = year;
        // Setting selectedYear before the call means later onResume reloads also use the picked
        // year.
        loadBalances(selectedYear);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefs and activity must be set here, because onCreateView later uses prefs in
        // updateLabels and activity in the delayed load.
        prefs = PreferenceStore.getInstance(getActivity());
        LeaveTabLLayoutActivity.setCallback(this);
        activity = getActivity();
        setHasOptionsMenu(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment. On first display this load and the three-second
        // delayed load from onCreateView both run.
        loadBalances(selectedYear);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dismissLoading resets the flag only when a sheet exists. The static reference is then
        // cleared, so the next instance begins with no sheet.
        dismissLoading();
        loadingDialog = null;
    }
}
