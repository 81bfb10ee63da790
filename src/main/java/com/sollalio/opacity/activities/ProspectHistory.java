/*
 * Shows one month's assigned prospects, fetched from the server, as an expandable list with one
 * group per prospect and its detail rows as children. onCreate defaults the month and year fields
 * to the current month, then initViews wires the toolbar, search box and floating button.
 * configureListView may replace that month from a "monthDate" extra, and loadProspects then posts
 * the request with it. A month chosen in the picker goes through onKeyValue into the same month
 * and year fields and triggers another load. monthIndex and yearIndex only preset the picker,
 * while month and year are what the request sends.
 */
package com.sollalio.opacity.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.ProspectExpandableAdapter;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.NetworkUtils;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.listeners.ValueCallback;
import com.sollalio.opacity.tooltips.TutorialBuilder;
import com.sollalio.opacity.tooltips.TutorialTarget;
import com.sollalio.opacity.monthpicker.MonthPickerBuilder;
import com.sollalio.opacity.monthpicker.OnMonthChangedListener;
import com.sollalio.opacity.monthpicker.OnMonthSelectedListener;
import com.sollalio.opacity.monthpicker.OnYearChangedListener;
import com.sollalio.opacity.model.ProspectDetail;
import com.sollalio.opacity.model.ProspectResponseData;
import com.sollalio.opacity.model.ProspectResponsePojo;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProspectHistory extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    /**
     * Position of the single open group, or -1 while none has been opened; the expand listener
     * reads it to collapse the previous group.
     */
    private int expandedGroup = -1;
    private FloatingActionButton createButton;
    private EditText searchEditText;
    private ExpandableListView expandableListView;
    /**
     * Rebuilt from scratch on each successful response, and handed to a new adapter each time.
     */
    private ArrayList<ProspectResponseData> prospectGroups;
    /**
     * Scratch buffer reused for every group while a response is copied; it is emptied after each
     * group so groups never share rows.
     */
    private ArrayList<ProspectDetail> detailList;
    private ProspectExpandableAdapter adapter;
    private RelativeLayout progressLayout;
    private TextView emptyListView, titleView;
    private LinearLayout searchFilterLayout;
    /**
     * Two-digit month and four-digit year sent as the "month" and "year" request parameters.
     */
    private String year = "", month = "";
    // 20 and 21 mark that no month / year has been chosen yet
    private int monthIndex = 20, yearIndex = 21;
    /**
     * Replaced by the "from" extra whenever the activity has a launch intent, so it can become
     * null if that extra is absent.
     */
    private String source = "adapter";
    /**
     * Holds getIntent() from onCreate; stays null only until onCreate runs.
     */
    private Intent intent = null;
    private PreferenceStore prefs;
    private String selectedYear = "", selectedMonth = "";
    private ImageView calendarButton;

    private void initViews() {

        // The toolbar's reload_map icon is reused as the month-picker button; onClick routes its
        // id to showMonthPicker.
        calendarButton = (ImageView) findViewById(R.id.reload_map);
        calendarButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_calendar_white_new, null));
        calendarButton.setVisibility(View.VISIBLE);
        calendarButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.toolbar_text_tv);
        // current date string starts with yyyyMM
        String currentString = DateUtils.currentYearMonth();
        String year = currentString.substring(0, 4);
        // Characters 4–5 are the two-digit month, despite the variable name week; e.g. a "07" here
        // shows the short name for month 07 in the title.
        String week = currentString.substring(4, 6);
        findViewById(R.id.img_back).setOnClickListener(this);
        titleView.setText("Assigned Prospect : " + AppUtils.monthNumberToShortName(week) + ", " + year);
        createButton = (FloatingActionButton)findViewById(R.id.create_btn);
        createButton.setOnClickListener(this);

        ImageView teamView = (ImageView) findViewById(R.id.home);
        teamView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_team_menu_white, null));
        teamView.setOnClickListener(this);

        searchFilterLayout = (LinearLayout) findViewById(R.id.search_filter_layout);
        // The search and filter row starts hidden.
        searchFilterLayout.setVisibility(View.GONE);

        expandableListView = (ExpandableListView) findViewById(R.id.expandable_list_view);
        emptyListView = (TextView) findViewById(R.id.empty_list);
        progressLayout = (RelativeLayout) findViewById(R.id.progress);
        // Hidden until loadProspects starts a request.
        progressLayout.setVisibility(View.GONE);
        prospectGroups = new ArrayList<>();
        detailList = new ArrayList<>();

        final ImageView deleteButton = (ImageView)findViewById(R.id.delete);
        searchEditText = (EditText)findViewById(R.id.search_edittext);
        deleteButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows the clear button only while the box holds text, and uses INVISIBLE so the
                // row's layout does not shift.
                deleteButton.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Forwards the final text to onSearchTextChanged after every edit, including the
                // clear triggered by the delete button.
                onSearchTextChanged(s.toString());

            }
        });
        expandableListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list closes the soft keyboard; returning false lets the list
                // still scroll and handle clicks.
                AppUtils.hideKeyboardFromActivity(ProspectHistory.this);
                return false;
            }
        });

        // This listener replaces the activity listener set on the same button above, so a tap
        // empties the search box; the TextWatcher then hides the button again.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });

    }

    private void configureListView() {

        // intent is set from getIntent() in onCreate before this runs, so a null check only
        // matters if the call order changes.
        if (intent != null) {
            String dateFromSales = intent.getStringExtra("monthDate");
            source = intent.getStringExtra("from");
            // An absent or empty "monthDate" keeps the month and year set in onCreate.
            if (dateFromSales == null || dateFromSales.equals(""))
            {}else
            {
                // The extra is read by position: characters 0–1 are the month, character 2 is
                // skipped and the rest is the year. A month part of "07" gives monthIndex 6,
                // matching the zero-based month the picker takes.
                selectedYear = dateFromSales.substring(3, dateFromSales.length());
                selectedMonth = dateFromSales.substring(0,2);
                // These indices preset the picker, and the same month and year are also sent with
                // the request.
                monthIndex = Integer.valueOf(selectedMonth)-1;
                // The year is stored as the full number, e.g. four digits, which setActivatedYear
                // receives directly.
                yearIndex = Integer.valueOf(selectedYear);
                month = selectedMonth;
                year = selectedYear;
                titleView.setText("Assigned Prospect : " + AppUtils.monthNumberToShortName(selectedMonth) + ", " + selectedYear);
            }
        } else {

            String currentString = DateUtils.currentYearMonth();
            String year = currentString.substring(0, 4);
            String week = currentString.substring(4, 6);
            titleView.setText("Assigned Prospect : " + AppUtils.monthNumberToShortName(week) + ", " + year);

        }
        // Removing both indicators leaves the adapter's own views to show group state.
        expandableListView.setGroupIndicator(null);
        expandableListView.setChildIndicator(null);
        expandableListView.setDivider(getResources().getDrawable(R.color.light_gray));
        expandableListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Returning false for every position lets ExpandableListView do its normal expand and
        // collapse on a group tap.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                switch (groupPosition) {

                    default:
                        return false;
                }
            }
        });
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open: opening another group collapses the one recorded
                // in expandedGroup first. Re-expanding the same group skips the collapse.
                if (groupPosition != expandedGroup) {
                    expandableListView.collapseGroup(expandedGroup);
                }
                expandedGroup = groupPosition;
            }
        });
    }

    private void onSearchTextChanged(String query) {

    }

    private void loadProspects() {

        // Without a network connection no request is sent; the progress view is only hidden and
        // the current list stays as it is.
        if (NetworkUtils.isNetworkAvailable(ProspectHistory.this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface api = ApiClient.getConnection(ProspectHistory.this);
            HashMap<String, String> param = new HashMap<>();
            // Employee and role ids come from the saved preferences, with "" as the fallback, and
            // are sent with the selected month and year.
            param.put("emp_id", PreferenceStore.getInstance(ProspectHistory.this).getEmpId(""));
            param.put("role_id", PreferenceStore.getInstance(ProspectHistory.this).getRoleId(""));
            param.put("month", month);
            param.put("year", year);
            Call<ProspectResponsePojo> loadCRMHistory = api.getCRMHistory("application/json", param);

            // Retrofit on Android runs these callbacks on the main thread, so they may touch views
            // directly.
            loadCRMHistory.enqueue(new Callback<ProspectResponsePojo>() {
                @Override
                public void onResponse(Call<ProspectResponsePojo> call, Response<ProspectResponsePojo> res) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // Both lists are emptied before the body is checked, so each response
                        // starts from empty lists.
                        prospectGroups.clear();
                        detailList.clear();
                        if (res.body() != null) {
                            ProspectResponsePojo heirarchyPojo = res.body();

                            // A status other than "success", compared without case, leaves the
                            // views unchanged apart from hiding the progress view.
                            if (heirarchyPojo.getStatus().equalsIgnoreCase("success")) {
                                if (heirarchyPojo.getData() != null && !heirarchyPojo.getData().isEmpty()) {
                                    // Each server group becomes a new ProspectResponseData whose
                                    // detail rows are copied field by field into new
                                    // ProspectDetail objects. A group whose DETAIL list is null
                                    // throws here, and the catch block then shows the empty state.
                                    for (int i = 0; i < heirarchyPojo.getData().size(); i++) {
                                        List<ProspectDetail> details = new ArrayList<ProspectDetail>();
                                        ProspectResponseData salesItem = new ProspectResponseData();
                                        for (int j = 0; j < heirarchyPojo.getData().get(i).getDETAIL().size(); j++) {
                                            ProspectDetail detail = new ProspectDetail();
                                            detail.setAPPLY_SALES_TASK_ID(heirarchyPojo.getData().get(i).getDETAIL().get(j).getAPPLY_SALES_TASK_ID());
                                            detail.setCREATEDBY_STATUS(heirarchyPojo.getData().get(i).getDETAIL().get(j).getCREATEDBY_STATUS());
                                            detail.setASSIGNED_FROM_NAME(heirarchyPojo.getData().get(i).getDETAIL().get(j).getASSIGNED_FROM_NAME());
                                            detail.setASSIGNED_TO_NAME(heirarchyPojo.getData().get(i).getDETAIL().get(j).getASSIGNED_TO_NAME());
                                            detail.setPROSPECT_STATUS(heirarchyPojo.getData().get(i).getDETAIL().get(j).getPROSPECT_STATUS());
                                            detail.setASSIGNED_TO(heirarchyPojo.getData().get(i).getDETAIL().get(j).getASSIGNED_TO());
                                            detail.setROLE(heirarchyPojo.getData().get(i).getDETAIL().get(j).getROLE());
                                            detail.setSALES_TASK_ID(heirarchyPojo.getData().get(i).getDETAIL().get(j).getSALES_TASK_ID());
                                            detail.setPROSPECT_NAME(heirarchyPojo.getData().get(i).getDETAIL().get(j).getPROSPECT_NAME());
                                            detail.setCONTACT_NO(heirarchyPojo.getData().get(i).getDETAIL().get(j).getCONTACT_NO());
                                            detail.setCONTACT_NAME(heirarchyPojo.getData().get(i).getDETAIL().get(j).getCONTACT_NAME());
                                            detail.setEMAIL(heirarchyPojo.getData().get(i).getDETAIL().get(j).getEMAIL());
                                            detail.setFULL_NAME(heirarchyPojo.getData().get(i).getDETAIL().get(j).getFULL_NAME());
                                            detail.setASSIGNED_FROM(heirarchyPojo.getData().get(i).getDETAIL().get(j).getASSIGNED_FROM());
                                            detail.setASSIGNED_DATE(heirarchyPojo.getData().get(i).getDETAIL().get(j).getASSIGNED_DATE());
                                            detail.setCLOSURE_DATE(heirarchyPojo.getData().get(i).getDETAIL().get(j).getCLOSURE_DATE());
                                            detail.setTYPE(heirarchyPojo.getData().get(i).getDETAIL().get(j).getTYPE());
                                            detail.setLOB(heirarchyPojo.getData().get(i).getDETAIL().get(j).getLOB());
                                            detail.setTASK_TYPE(heirarchyPojo.getData().get(i).getDETAIL().get(j).getTASK_TYPE());
                                            detail.setVALUE_INR(heirarchyPojo.getData().get(i).getDETAIL().get(j).getVALUE_INR());
                                            detailList.add(detail);
                                        }
                                        // Copies the buffered rows into this group's own list
                                        // before the shared buffer is cleared; attaching
                                        // detailList itself would let the next group's clear and
                                        // refill change this group's rows.
                                        details.addAll(detailList);
                                        detailList.clear();
                                        salesItem.setDETAIL((ArrayList<ProspectDetail>) details);
                                        salesItem.setPROSPECT_NAME(heirarchyPojo.getData().get(i).getPROSPECT_NAME());
                                        salesItem.setASSIGNED_DATE(heirarchyPojo.getData().get(i).getASSIGNED_DATE());
                                        salesItem.setASSIGNED_FROM_NAME(heirarchyPojo.getData().get(i).getASSIGNED_FROM_NAME());
                                        salesItem.setTYPE(heirarchyPojo.getData().get(i).getTYPE());
                                        salesItem.setCREATEDBY_STATUS(heirarchyPojo.getData().get(i).getCREATEDBY_STATUS());
                                        prospectGroups.add(salesItem);
                                    }

                                    // prospectGroups is never null here; the isEmpty check only
                                    // matters if the loop produced no groups.
                                    if (prospectGroups != null && !prospectGroups.isEmpty()) {
                                        emptyListView.setVisibility(View.GONE);
                                        expandableListView.setVisibility(View.VISIBLE);
                                        // A new adapter is built on every response with the
                                        // current groups, the progress view and the "MyTask"
                                        // label.
                                        adapter = new ProspectExpandableAdapter(ProspectHistory.this, prospectGroups, progressLayout, "MyTask",expandableListView);
                                        expandableListView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        // Opens the first group by default and records it, so the
                                        // next group the user expands collapses it.
                                        if (adapter.getGroupCount() >= 0) {
                                            expandableListView.expandGroup(0);
                                            expandedGroup = 0;
                                        }
                                    } else {
                                        emptyListView.setVisibility(View.VISIBLE);
                                        expandableListView.setVisibility(View.GONE);
                                        emptyListView.setText(getResources().getString(R.string.no_record_found));
                                    }
                                } else {
                                    // A success status with null or empty data shows the no-record
                                    // message instead of the list.
                                    emptyListView.setVisibility(View.VISIBLE);
                                    expandableListView.setVisibility(View.GONE);
                                    emptyListView.setText(getResources().getString(R.string.no_record_found));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or building the list ends in the same
                        // empty-state view as an empty response.
                        String msg = e.getMessage();
                        progressLayout.setVisibility(View.GONE);
                        emptyListView.setVisibility(View.VISIBLE);
                        expandableListView.setVisibility(View.GONE);
                        emptyListView.setText(getResources().getString(R.string.no_record_found));
                    }
                }

                @Override
                public void onFailure(Call<ProspectResponsePojo> call, Throwable t) {
                    // Transport failures show the empty state and also raise an error dialog,
                    // which a failed parse in onResponse does not.
                    progressLayout.setVisibility(View.GONE);
                    emptyListView.setVisibility(View.VISIBLE);
                    expandableListView.setVisibility(View.GONE);
                    emptyListView.setText(getResources().getString(R.string.no_record_found));
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", ProspectHistory.this);
                }
            });

        } else {
            progressLayout.setVisibility(View.GONE);
        }

    }

    private void showMonthPicker() {
        // The picker is built with today's year and month, but the month and year it opens on come
        // from monthIndex and yearIndex below when they have been set.
        Calendar calendar = Calendar.getInstance();
        MonthPickerBuilder builder = new MonthPickerBuilder(ProspectHistory.this, new OnMonthSelectedListener() {
            @Override
            public void onMonthSelected(int month, int year) {
                String monthEnhanceName = AppUtils.shortMonthName(month);
                monthIndex = month;
                yearIndex = year;
                // Joins the short month name and year with one space, e.g. a three-letter name, a
                // space, then the four digits.
                String selectedDate = monthEnhanceName.trim() + " " + String.valueOf(year).trim();
                titleView.setText("Assigned Prospect : " + monthEnhanceName + ", " + year);
                // The first three characters give the month name, which is converted back to its
                // number for the request.
                String mont = AppUtils.shortMonthToNumber(selectedDate.substring(0,3));

                // Characters 4–7 are the year only when the trimmed name is exactly three
                // characters long; a longer name would shift this slice.
                String yearText = selectedDate.substring(4,8);
                onKeyValue(mont, yearText);

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));

        // Uses the sentinel values from the field declaration to fall back to the current month
        // and year the first time the picker opens.
        int selectedMonht = monthIndex == 20 ? calendar.get(Calendar.MONTH) : monthIndex;
        builder.setActivatedMonth(selectedMonht)
                .setMinYear(2008)
                .setActivatedYear(yearIndex == 21 ? calendar.get(Calendar.YEAR) : yearIndex)
                .setMaxYear(2030)
                .setPickerStyle(0)
                .setTitle(getResources().getString(R.string.select_month))
                .setMonthRange(Calendar.JANUARY, Calendar.DECEMBER)
                .setOnMonthChangedListener(new OnMonthChangedListener() {
                    // Scrolling inside the picker does nothing; only the final selection in
                    // onMonthSelected reloads data.
                    @Override
                    public void onMonthChanged(int selectedMonth) {

                    }
                })
                .setOnYearChangedListener(new OnYearChangedListener() {
                    @Override
                    public void onYearChanged(int selectedYear) {

                    }
                })
                .build().show();
    }

    private void showCreateProspectTutorial() {
        // The stored flag "1" marks the create-button tutorial as already shown, so it runs once
        // per stored preference.
        String guideView = prefs.getGuideViewCreateSale("");
        if (!guideView.equals("1")) {
            // The flag is saved before the showcase starts, so closing the activity mid-tutorial
            // still counts as shown.
            prefs.setGuideViewCreateSale("1");
            new TutorialBuilder(ProspectHistory.this).addTargets(TutorialTarget.forView(findViewById(R.id.create_btn),"Create Prospect","Here you can create prospect.")).setShowcaseListener(new TutorialBuilder.ShowcaseListener() {
                @Override
                public void onSequenceFinish() {

                }

                @Override
                public void onSequenceStep(TutorialTarget target, boolean wasTriggeredByUser) {

                }
            }).start();
        }
    }

    @Override
    public void onValue(String vaue) {

    }

    @Override
    public void onKeyValue(String milestoneKey, String onCallClick) {
        month = milestoneKey;
        year = onCallClick;
        loadProspects();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.img_back:
                // Hides the progress view before leaving so it is not left showing if a request is
                // still running.
                progressLayout.setVisibility(View.GONE);
                onBackPressed();
                AppUtils.hideKeyboardFromActivity(ProspectHistory.this);
                break;

            case R.id.create_btn:
                createButton.show();
                // This local Intent hides the intent field, which keeps the launch intent read by
                // configureListView.
                Intent intent = new Intent(ProspectHistory.this, AssignProspectActivity.class);
                // Opens AssignProspectActivity in create mode; "blank" is passed for the sales id
                // and creator, which this create path does not have.
                intent.putExtra("from", "create");
                intent.putExtra("salesId","blank");
                intent.putExtra("created_by","blank");
                startActivity(intent);

                break;

            case R.id.reload_map:
                // The reload_map icon opens the month picker instead of reloading directly; a
                // reload follows only when a month is chosen.
                showMonthPicker();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews, since every findViewById there depends on it.
        setContentView(R.layout.sale_history_layout);
        prefs = PreferenceStore.getInstance(ProspectHistory.this);
        intent = getIntent();
        // The first load defaults to the current month and year, taken from the yyyyMM prefix.
        String currentString = DateUtils.currentYearMonth();
        year = currentString.substring(0, 4);
        month = currentString.substring(4, 6);
        initViews();
        // Must run after initViews, because it writes to titleView and configures
        // expandableListView, and before loadProspects, because it may change month and year.
        configureListView();
        loadProspects();
        showCreateProspectTutorial();
    }

    @Override
    public void onResume() {
        // Android calls onResume after onCreate, so a first start loads twice. Returning from
        // AssignProspectActivity also refetches the chosen month.
        loadProspects();
        super.onResume();
    }
}
