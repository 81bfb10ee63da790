/*
 * Shows a fixed leave-history list as an expandable list, read from the bundled leavemenus.json
 * asset, with one group per record and its child entries. onCreate reads the leaveName extra and
 * builds the views. It then parses the asset into parentItems and hands them to
 * LeaveExpandableListAdapter with group 0 expanded. Finally setupListView either shows the list,
 * with a listener that keeps a single group open, or shows the no-record text. The activity also
 * registers itself with EditTimeSheetActivity as a PairListener, whose two callbacks do nothing
 * here.
 */
package com.sollalio.opacity.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.LeaveExpandableListAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.listeners.PairListener;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.model.ExpandableLeaveParentItems;
import com.sollalio.opacity.model.ManagerTeamData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveExpandableActivity extends AppCompatActivity implements View.OnClickListener, PairListener {

    private ExpandableListView listView;
    /**
     * Filled only by loadLeaveData. setupListView treats null or empty as no records.
     */
    private ArrayList<ExpandableLeaveParentItems> parentItems;
    private ArrayList<ExpandableLeaveParentItems> parentItemsCopy;
    private ArrayList<ExpandableLeaveParentItems.ExpandableLeaveChildItems> childItems;
    private LeaveExpandableListAdapter adapter;
    private TextView emptyListText;
    private List<ManagerTeamData> managerTeams;
    private Tracker tracker;
    private String searchText = "", sortOrder = "", filterText = "", statusText = "", dateText = "", unusedText = "";
    private String leaveName;
    private TextView leaveNameTv;

    @Override
    public void onPair(String key, String value) {}

    @Override
    public void onComplete() {}

    /**
     * Index of the group most recently expanded. It starts at -1 and becomes 0 once loadLeaveData
     * expands the first group.
     */
    int lastExpandedGroup = -1;
    /**
     * While true, the expand listener does not additionally collapse group 0. Nothing in this
     * class changes it.
     */
    private boolean keepFirstOpen = true;

    /**
     * ALLOCATING MEMORY ALL THE VIEWS
     */
    private void initViews() {
        listView = (ExpandableListView) findViewById(R.id.expandable_list_view);
        ImageView backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        emptyListText = (TextView) findViewById(R.id.empty_list);
        TextView titleTextView = (TextView) findViewById(R.id.toolbar_text_tv);
        titleTextView.setText("View Apply Leave Details");
        leaveNameTv = (TextView) findViewById(R.id.leave_name_tv);
        // onCreate reads leaveName from the intent before calling this. A missing extra leaves the
        // label blank.
        leaveNameTv.setText(leaveName);
        ImageView homeButton = (ImageView) findViewById(R.id.home);
        homeButton.setVisibility(View.GONE);
        managerTeams = new ArrayList<>();
        parentItemsCopy = new ArrayList<>();
        childItems = new ArrayList<>();
    }


    private void loadLeaveData() {
        String myStringCas = readLeaveMenuJson();
        JSONArray myJson;

        try {


            // Expected shape: an object whose "data" array holds objects with "timeInOut",
            // "worktype" and a "menu" array. Each menu entry has status, dateFrom, dateTo,
            // appliedDate, approveDate, approvalBy and attachment. Every key is read with a
            // throwing getter, so one missing key ends the whole parse.
            JSONObject obj = new JSONObject(myStringCas);
            myJson = obj.getJSONArray("data");
            // Created only after "data" is found. If that lookup fails, parentItems stays null.
            parentItems = new ArrayList<>();
            for (int counter = 0; counter < myJson.length(); counter++) {
                ExpandableLeaveParentItems item = new ExpandableLeaveParentItems();
                JSONObject jsonObject = myJson.getJSONObject(counter);
                JSONArray jsonArray = jsonObject.getJSONArray("menu");

                ArrayList<ExpandableLeaveParentItems.ExpandableLeaveChildItems> arrayList = new ArrayList<>();
                for (int count = 0; count < jsonArray.length(); count++) {
                    JSONObject jo_inside = jsonArray.getJSONObject(count);

                    ExpandableLeaveParentItems.ExpandableLeaveChildItems childItems = new
                            ExpandableLeaveParentItems.ExpandableLeaveChildItems();
                    childItems.setStatus(jo_inside.getString("status"));
                    childItems.setDateFrom(jo_inside.getString("dateFrom"));
                    childItems.setDateTo(jo_inside.getString("dateTo"));
                    childItems.setAppliedDate(jo_inside.getString("appliedDate"));
                    childItems.setApproveDate(jo_inside.getString("approveDate"));
                    childItems.setApprovalBy(jo_inside.getString("approvalBy"));
                    childItems.setAttachment(jo_inside.getString("attachment"));
                    arrayList.add(childItems);
                }
                item.setMenu(arrayList);
                item.setTimeInOut(jsonObject.getString("timeInOut"));
                item.setWorktype(jsonObject.getString("worktype"));
                parentItems.add(item);
            }

        } catch (JSONException e) {
            // On a parse error, parentItems keeps the groups added before the failure, and the
            // error is only logged.
            e.printStackTrace();
        }

        adapter = new LeaveExpandableListAdapter(LeaveExpandableActivity.this, parentItems);

        listView.setAdapter(adapter);
        // Opens the first group and records it, so the expand listener treats group 0 as the one
        // currently open.
        listView.expandGroup(0);
        lastExpandedGroup = 0;

    }

    /**
     * SHOWS THE LIST OR THE EMPTY TEXT AND SETS UP THE GROUP LISTENERS
     */
    private void setupListView() {
        if (parentItems != null && !parentItems.isEmpty()) {
            emptyListText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setGroupIndicator(null);
            listView.setChildIndicator(null);
            listView.setChildDivider(getResources().getDrawable(R.color.black_));
            listView.setDivider(getResources().getDrawable(R.color.black_));
            listView.setDividerHeight(1);
            listView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
            // Listview Group click listener
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {

                    switch (groupPosition) {
                        default:
                            break;
                    }
                    // Returning false keeps the default expand and collapse behaviour on tap.
                    return false;
                }
            });

            // Listview Group expanded listener: keeps only one group open
            listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {
                    // Example: group 0 is open and the user opens group 2, so group 0 collapses
                    // and 2 becomes last. Reopening 2 after collapsing it by hand matches last and
                    // collapses nothing.
                    if (groupPosition != lastExpandedGroup) {
                        listView.collapseGroup(lastExpandedGroup);

                        if (!keepFirstOpen) {
                            listView.collapseGroup(0);
                        }
                    }
                    lastExpandedGroup = groupPosition;
                }
            });


        } else {
            emptyListText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyListText.setText(getResources().getString(R.string.no_record_found));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                AppUtils.hideKeyboardFromActivity(LeaveExpandableActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the whole asset as UTF-8 text, or null if it cannot be opened or read. The buffer is
     * sized by available(), and a single read call is made into it.
     */
    public String readLeaveMenuJson() {
        String json = null;
        try {

            InputStream is = getAssets().open("leavemenus.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_detail_layout);
        OTSApplication application = (OTSApplication) getApplication();
        tracker = application.getTracker();
        // Callbacks through this registration reach onPair and onComplete, which are empty.
        EditTimeSheetActivity.setResultListener(this);
        Intent intent = getIntent();
        if (intent != null){
            leaveName = intent.getStringExtra("leaveName");
        }
        initViews();
        // Must run before setupListView, which checks parentItems to choose between the list and
        // the empty text.
        loadLeaveData();
        setupListView();

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reports the screen to the analytics Tracker and to Firebase, with a
        // two-second minimum session duration.
        tracker.setScreenName("Team Sheet Expandable Screen");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(2000L);
        mFirebaseAnalytics.setCurrentScreen(this, "CurrentScreen: " + getClass().getSimpleName(), null);
    }
}
