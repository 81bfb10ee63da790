/*
 * Lists pending team time sheets passed in through the fragment's arguments, without any network
 * request. onCreate reads the parcelable list stored under the key teamtimeSheet; onCreateView
 * binds the list and empty-text views and either attaches a PendingTimeSheetAdapter or shows the
 * no-record message. onResume reports the screen view to Google Analytics and Firebase.
 */
package com.sollalio.opacity.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.PendingTimeSheetAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.model.PendingTimeSheetData;

import java.util.ArrayList;

/**
 * Pending team time sheets shown on the dashboard
 */

public class TeamTimeSheetFragment extends androidx.fragment.app.Fragment {

    /**
     * Assigned in onCreate(Bundle); onCreateView(LayoutInflater) relies on that having run first for getApplication
     * and the adapter context.
     */
    private androidx.fragment.app.FragmentActivity activity;
    private RecyclerView  recyclerView ;
    private TextView emptyText;
    private com.google.android.gms.analytics.Tracker analytics;
    /**
     * Filled only from the arguments; populateList calls isEmpty on it, so the arguments must
     * carry this list before the view is built.
     */
    private ArrayList<PendingTimeSheetData> pendingTimeSheets;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_fragment_layout, container, false);
        OTSApplication ots = (OTSApplication) activity.getApplication();
        // Set here instead of onCreate; onResume uses it and follows onCreateView in the
        // lifecycle, so it is ready by then.
        analytics = ots.getTracker();
        bindViews(rootView);
        populateList();
        return rootView;
    }

    /**
     * Shows the list exactly as passed in, with a new adapter each time the view is created; an
     * empty list hides the RecyclerView and shows the no_record_found text.
     */
    private void populateList() {
        if(!pendingTimeSheets.isEmpty()){
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setHasFixedSize(true);
            PendingTimeSheetAdapter adapter = new PendingTimeSheetAdapter(activity, pendingTimeSheets);
            recyclerView.setAdapter(adapter);
        }else{
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(activity.getResources().getString(R.string.no_record_found));
        }
    }

    private void bindViews(View v) {
        recyclerView = v.findViewById(R.id.id_home_recyclerView);
        emptyText = v.findViewById(R.id.empty_list);
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        Bundle bundle = this.getArguments();
        if(bundle !=null){
            pendingTimeSheets = bundle.getParcelableArrayList("teamtimeSheet");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen sends another screen-view hit to
        // both services.
        analytics.setScreenName("Dashboard Screen");
        analytics.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics fireBaseAnalytics = FirebaseAnalytics.getInstance(activity);
        fireBaseAnalytics.setAnalyticsCollectionEnabled(true);
        fireBaseAnalytics.setMinimumSessionDuration(2000L);
        fireBaseAnalytics.setCurrentScreen(activity, "CurrentScreen: " + this.getClass().getSimpleName(), null);
    }

}
