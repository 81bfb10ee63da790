/*
 * Shows a fixed list of ten tracker entries in a RecyclerView through GoalAdapter, under a toolbar
 * whose back arrow leaves the screen. onCreate inflates the layout, takes the analytics tracker
 * and preference store, and keeps the first four characters of DateUtils.getCurrentDate(). It then
 * calls initViews, which builds the list and adapter, and setupTouchListener, which needs the
 * recyclerView that initViews assigns. Each onResume reports a screen view to Google Analytics and
 * Firebase.
 */
package com.sollalio.opacity.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.GoalAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.model.TrackerModelData;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;

import java.util.ArrayList;

public class ActivityTrackerActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView emptyListView;
    private RecyclerView recyclerView;
    private ArrayList<TrackerModelData> trackerList;
    private GoalAdapter adapter;
    private Tracker analyticsTracker;
    private String currentYear;
    private TextView toolbarTitle;
    private PreferenceStore prefManager;
    private RelativeLayout progressLayout;
    private int defaultDays = 21;

    /**
     * Wires the toolbar and hides the label layout, progress overlay and home icon. It builds the
     * list from literals and attaches the adapter, so it must run after setContentView and before
     * setupTouchListener.
     */
    private void initViews() {
        findViewById(R.id.img_back).setOnClickListener(this);
        emptyListView = findViewById(R.id.empty_list);

        LinearLayout labelLayout = findViewById(R.id.label_layout);
        labelLayout.setVisibility(View.GONE);
        toolbarTitle = findViewById(R.id.toolbar_text_tv);
        toolbarTitle.setText("Activity Tracker");
        progressLayout = findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);
        ImageView toolbarIcon = findViewById(R.id.reload_map);
        // The calendar icon is loaded as a vector drawable but made INVISIBLE, which keeps its
        // space in the toolbar, unlike GONE. onClick has no case for its id, so a click on it does
        // nothing.
        toolbarIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_calendar_white_new, null));
        toolbarIcon.setVisibility(View.INVISIBLE);
        ImageView homeIcon = findViewById(R.id.home);
        homeIcon.setVisibility(View.GONE);
        toolbarIcon.setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        // The list is rebuilt on every onCreate, so its contents come only from the literals
        // below, in this order, with five string arguments per entry.
        trackerList = new ArrayList<>();

        trackerList.add(new TrackerModelData("Punctuality", "9", "9", "I am very punctual to maintain attendance,submit time sheet timely,wear formal dress and follow all the rules of company.", "Good"));
        trackerList.add(new TrackerModelData("Communication", "8", "8", "I am working on communication skill and improve myself to handle client calls.", "Good"));
        trackerList.add(new TrackerModelData("Responsibility", "8", "8", "I am responsible person and very aggressive to handle multiple assigned projects.", "Good"));
        trackerList.add(new TrackerModelData("Subject Knowledge", "8", "8", "I am very interested to improve my coding skill in java and also learning React Native for cross plate form application.", "Good"));
        trackerList.add(new TrackerModelData("Learning Curve", "9", "8", "Very fond of learning new things in technologies.", "Good"));
        trackerList.add(new TrackerModelData("Self Initiation", "9", "8", "Yes, i take self initiation to start and end any task whether it is related to office or self. ", "Good"));
        trackerList.add(new TrackerModelData("Project Goal 01", "8", "8", "Developed Face Recognition and Finger Scanner Android App.", "Good"));
        trackerList.add(new TrackerModelData("Project Goal 02", "8", "6", "Developed Northwind Sales Android App.", "Good"));
        trackerList.add(new TrackerModelData("Project Goal 03", "8", "7", "Started working on Designing part of Contoso OTS Android App.", "Good"));
        trackerList.add(new TrackerModelData("Project Goal 02", "6", "5", "Started working on Designing part of Contoso NAVONE Android App.", "Good"));
        recyclerView = findViewById(R.id.id_home_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Fixed size tells RecyclerView that adapter changes do not change its own bounds, so it
        // can skip re-measuring itself.
        recyclerView.setHasFixedSize(true);
        adapter = new GoalAdapter(this, trackerList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Hides the soft keyboard on any touch on the list. Returning false leaves the event
     * unconsumed, so scrolling and item clicks still work.
     */
    private void setupTouchListener() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboardFromActivity(ActivityTrackerActivity.this);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; any other id falls through the switch without effect.
        switch (v.getId()) {
            case R.id.img_back:
                progressLayout.setVisibility(View.GONE);
                onBackPressed();
                // The keyboard is hidden after onBackPressed; the activity is finishing but still
                // has its window at this point.
                AppUtils.hideKeyboardFromActivity(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holidays_layout_new);
        analyticsTracker = ((OTSApplication) getApplication()).getTracker();
        prefManager = PreferenceStore.getInstance(this);
        // substring(0, 4) throws StringIndexOutOfBoundsException if the date string is shorter
        // than four characters. That would stop onCreate before the views are set up.
        currentYear = DateUtils.getCurrentDate().substring(0, 4);
        initViews();
        setupTouchListener();
    }

    /**
     * Runs on every return to the foreground, so each resume sends one screen-view hit. Firebase
     * collection is switched on with a 2000 ms minimum session, and the screen is named
     * "CurrentScreen: ActivityTrackerActivity".
     */
    @Override
    protected void onResume() {
        super.onResume();
        analyticsTracker.setScreenName("Holiday List Screen");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics fAnalytics = FirebaseAnalytics.getInstance(this);
        fAnalytics.setAnalyticsCollectionEnabled(true);
        fAnalytics.setMinimumSessionDuration(2000L);
        fAnalytics.setCurrentScreen(this, "CurrentScreen: " + getClass().getSimpleName(), null /* class override */);
    }
}
