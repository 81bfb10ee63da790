/*
 * Lists pending team expenses that arrive as a parcelable list in the fragment's arguments.
 * onCreate reads the arguments and the host activity. onCreateView then binds the views and shows
 * either the list or a no-records message, and onResume reports the screen to Google Analytics and
 * Firebase.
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
import com.sollalio.opacity.adapters.PendingExpenseAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.model.PendingExpenseData;

import java.util.List;

public class TeamExpenseFragment extends androidx.fragment.app.Fragment {

    private RecyclerView expenseRecyclerView;
    private List<PendingExpenseData> expenseList;
    private TextView emptyListView;
    private androidx.fragment.app.FragmentActivity hostActivity;
    private com.google.android.gms.analytics.Tracker analyticsTracker;

    /**
     * A non-empty list is shown in a vertical RecyclerView through PendingExpenseAdapter. An empty
     * list hides the RecyclerView and shows the no_record_found string instead.
     */
    private void showExpenses() {
        if (!expenseList.isEmpty()) {
            expenseRecyclerView.setVisibility(View.VISIBLE);
            emptyListView.setVisibility(View.GONE);
            LinearLayoutManager manager = new LinearLayoutManager(hostActivity);
            expenseRecyclerView.setLayoutManager(manager);
            expenseRecyclerView.setHasFixedSize(true);
            PendingExpenseAdapter adapter = new PendingExpenseAdapter(hostActivity, expenseList);
            expenseRecyclerView.setAdapter(adapter);
        } else {
            expenseRecyclerView.setVisibility(View.GONE);
            emptyListView.setVisibility(View.VISIBLE);
            emptyListView.setText(hostActivity.getResources().getString(R.string.no_record_found));
        }
    }

    private void bindViews(View view) {
        expenseRecyclerView = (RecyclerView) view.findViewById(R.id.id_home_recyclerView);
        emptyListView = (TextView) view.findViewById(R.id.empty_list);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_fragment_layout, container, false);
        // hostActivity comes from onCreate(Bundle), which must have run already.
        analyticsTracker = ((OTSApplication) hostActivity.getApplication()).getTracker();
        bindViews(view);
        showExpenses();
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key string must match the one used by whoever builds the arguments. Without
            // arguments, expenseList stays unset.
            expenseList = bundle.getParcelableArrayList("teamExpesne");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        analyticsTracker.setScreenName("Dashboard Screen");
        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(hostActivity);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(2000L);
        mFirebaseAnalytics.setCurrentScreen(hostActivity, "CurrentScreen: " + this.getClass()
                .getSimpleName(), null);
    }

}
