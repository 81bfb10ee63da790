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

/**
 * Lists pending team expenses passed in the arguments, or shows a no-records message when the list
 * is empty.
 */
public class TeamExpenseFragment extends androidx.f.a.d {

    private RecyclerView expenseRecyclerView;
    private List<PendingExpenseData> expenseList;
    private TextView emptyListView;
    private androidx.f.a.e hostActivity;
    private com.google.android.gms.analytics.h analyticsTracker;

    private void showExpenses() {
        // expenseList must be non-null here. It is set only when arguments exist and contain the
        // list.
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
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_fragment_layout, container, false);
        // hostActivity comes from a(Bundle), which must have run already.
        analyticsTracker = ((OTSApplication) hostActivity.getApplication()).getTracker();
        bindViews(view);
        showExpenses();
        return view;
    }


    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        hostActivity = k();
        Bundle bundle = g();
        if (bundle != null) {
            // The key must match the sender's spelling exactly, "teamExpesne", or the list stays
            // null.
            expenseList = bundle.getParcelableArrayList("teamExpesne");
        }
    }

    @Override
    public void v() {
        super.v();
        // Reports the same "Dashboard Screen" name as DashboardFragment.
        analyticsTracker.a("Dashboard Screen");
        analyticsTracker.a(new com.google.android.gms.analytics.e.d().a());
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(hostActivity);
        mFirebaseAnalytics.a(true);
        mFirebaseAnalytics.a(2000L);
        mFirebaseAnalytics.setCurrentScreen(hostActivity, "CurrentScreen: " + this.getClass()
                .getSimpleName(), null);
    }

}
