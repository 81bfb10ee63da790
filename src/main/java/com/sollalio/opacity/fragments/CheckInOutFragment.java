/*
 * Shows one month of check-in and check-out history for an employee in a list, fetched from the
 * server through Retrofit. onCreate caches the activity and preference store and registers this
 * fragment with the tab activity as its check-in and check-out listener. onCreateView binds the
 * views and requests the current month, and later onKeyValue calls reload it for a given month and
 * year. onValue starts a delayed map tutorial once the list has entries. A one-time guide overlay
 * and that tutorial share one stored flag, and tutorialPending carries the first-visit state from
 * one to the other.
 */
package com.sollalio.opacity.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.CheckInHistoryAdapter;
import com.sollalio.opacity.activities.InOutHistoryTabLayoutActivity;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.listeners.ValueCallback;
import com.sollalio.opacity.model.CheckInCheckOutHistoryResponsePojo;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.tooltips.TutorialBuilder;
import com.sollalio.opacity.tooltips.TutorialTarget;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckInOutFragment extends androidx.fragment.app.Fragment implements ValueCallback {

    private androidx.fragment.app.FragmentActivity activity;

    private com.google.android.gms.analytics.Tracker tracker;
    private TextView emptyView;
    private RelativeLayout progressLayout;
    /**
     * Created in setupViews, so it is null until the view exists. It is cleared at the start of
     * every response, refilled and handed to a new adapter.
     */
    private List<CheckInCheckOutHistoryResponsePojo.CheckInCheckOutResponseModel> historyList;
    private RecyclerView recyclerView;
    /**
     * Passed to the adapter together with profilePic. It comes from the first Emp_Data entry, or
     * is set to "1" (with an empty profilePic) when the reply has none.
     */
    private String genderId = "";
    private String profilePic = "";
    private PreferenceStore session;
    private String pendingText = "";
    private String selectedMonth = "";
    /**
     * Set by setupViews when it shows the guide overlay for the first time, so showTutorial still
     * runs once even though the flag is already stored by then. showTutorial clears it when the
     * tutorial starts.
     */
    private boolean tutorialPending = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on activity and session, both assigned in onCreate(Bundle), being set before this runs.
        View view = inflater.inflate(R.layout.home_fragment_layout, container, false);
        // getTracker reads the analytics field set in the application's onCreate, which has run
        // before any fragment is created.
        tracker = ((OTSApplication) activity.getApplication()).getTracker();
        setupViews(view);
        loadCurrentMonth();
        return view;
    }

    private void loadCurrentMonth() {
        // Expects at least six characters: the first four are taken as the year and the next two
        // as the month. A month part of "07" reaches loadHistory as the string "07" and is sent as
        // 7 after Integer.valueOf.
        String yyyyMm = DateUtils.currentYearMonth();
        String year = yyyyMm.substring(0, 4);
        String month = yyyyMm.substring(4, 6);
        loadHistory(month, year);
    }

    private void scheduleTutorial() {
        // The no-argument Handler posts to the looper of the calling thread, so this must run on a
        // thread that has one. The tutorial starts 2000 ms later and looks up its views in the
        // activity at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showTutorial();
            }
        }, 2000);
    }

    private void showTutorial() {
        // Uses the same historyOpaMap flag as the guide overlay in setupViews. When the overlay
        // was shown on this visit, the tutorial is still shown once here.
        if (tutorialPending || !session.getHistoryOpaMap("").equals("1")) {
            tutorialPending = false;
            session.setHistoryOpaMap("1");
            // Targets are looked up on the activity, not on this fragment's view, so check_in and
            // check_out must be in the activity's current hierarchy when the delayed call runs.
            new TutorialBuilder(activity)
                    .addTargets(
                            TutorialTarget.forView(activity.findViewById(R.id.check_in), "Check-In Map View",
                                    "Here you can see your check-In location on Map."),
                            TutorialTarget.forView(activity.findViewById(R.id.check_out), "Check-Out Map View",
                                    "Here you can see your check-Out location on Map.")
                    )
                    .setShowcaseListener(new TutorialBuilder.ShowcaseListener() {

                        @Override
                        public void onSequenceFinish() {

                        }

                        @Override
                        public void onSequenceStep(TutorialTarget target, boolean display) {

                        }
                    })
                    .start();
        }
    }

    private void setupViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.id_home_recyclerView);
        emptyView = (TextView) view.findViewById(R.id.empty_list);
        progressLayout = (RelativeLayout) view.findViewById(R.id.progress);
        historyList = new ArrayList<>();
        // The progress overlay starts hidden; loadHistory shows it only while a request is in
        // flight.
        progressLayout.setVisibility(View.GONE);

        TextView view_tv = (TextView) view.findViewById(R.id.view_tv);
        view_tv.setText("By clicking on Check-In and Check-Out icon you can see your location on map.");
        // The layout is shared with HomeFragment. Here the check-in and check-out columns are
        // visible and the single map icon is hidden, the reverse of HomeFragment.
        View view1 = (View) view.findViewById(R.id.view1);
        view1.setVisibility(View.VISIBLE);
        View view2 = (View) view.findViewById(R.id.view2);
        view2.setVisibility(View.VISIBLE);
        LinearLayout check_layout = (LinearLayout) view.findViewById(R.id.check_layout);
        check_layout.setVisibility(View.VISIBLE);
        RelativeLayout map_icon_layout = (RelativeLayout) view.findViewById(R.id.map_icon_layout);
        map_icon_layout.setVisibility(View.GONE);

        ImageView check_in = (ImageView) view.findViewById(R.id.check_in);
        // The icons are set in code through VectorDrawableCompat, using the activity's resources.
        Drawable drawable1 = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_icon_check_in, null);
        check_in.setImageDrawable(drawable1);
        ImageView check_out = (ImageView) view.findViewById(R.id.check_out);
        Drawable drawable2 = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_icon_check_out, null);
        check_out.setImageDrawable(drawable2);

        final LinearLayout guideLayout = (LinearLayout) view.findViewById(R.id.guide_layout);
        // A tap hides the overlay for the rest of this view's life. It does not return on later
        // visits because the flag is stored before the overlay is made visible.
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayout.setVisibility(View.GONE);
            }
        });
        // the guide overlay is shown only until the flag has been stored once
        if (!session.getHistoryOpaMap("").equals("1")) {
            // Once this is stored, showTutorial no longer sees the flag as unset. tutorialPending
            // is what lets the tutorial still follow on this first visit.
            session.setHistoryOpaMap("1");
            tutorialPending = true;
            guideLayout.setVisibility(View.VISIBLE);
        } else {
            guideLayout.setVisibility(View.GONE);
        }

    }

    /**
     * month, year and the stored employee id must be digit strings for Integer.valueOf. A
     * non-numeric value, such as the empty default id, throws NumberFormatException before any
     * request is sent. The request is asynchronous, so the method returns while the progress
     * overlay is still showing.
     */
    private void loadHistory(String month, String year) {
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getConnection(activity);

            HashMap<String, Integer> map = new HashMap<>();
            map.put("Emp_id", Integer.valueOf(session.getHistoryEmpId("")));
            map.put("month", Integer.valueOf(month));
            map.put("year", Integer.valueOf(year));

            Call<CheckInCheckOutHistoryResponsePojo> call = apiInterface.checkInOutHistory("application/json", map);
            // Retrofit delivers these callbacks on the Android main thread, which is why they can
            // change views directly.
            call.enqueue(new Callback<CheckInCheckOutHistoryResponsePojo>() {
                @Override
                public void onResponse(Call<CheckInCheckOutHistoryResponsePojo> call, Response<CheckInCheckOutHistoryResponsePojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // The list is cleared first, so any outcome below that does not refill it
                        // leaves it empty, and onValue then treats it as having no history.
                        historyList.clear();
                        if (response.body() != null) {
                            CheckInCheckOutHistoryResponsePojo loginResponsePojo = response.body();
                            // A null status throws here and lands in the catch block, which shows
                            // the same error state as a missing body.
                            if (loginResponsePojo.getStatus().equalsIgnoreCase("success")) {
                                if (loginResponsePojo.getEmp_Data() != null && !loginResponsePojo.getEmp_Data().isEmpty()) {
                                    // Only the first Emp_Data entry is used for gender and
                                    // picture.
                                    genderId = loginResponsePojo.getEmp_Data().get(0).getGender_id();
                                    profilePic = loginResponsePojo.getEmp_Data().get(0).getProfile_pic();
                                } else {
                                    genderId = "1";
                                    profilePic = "";
                                }
                                if (loginResponsePojo.getOpacity() != null && !loginResponsePojo.getOpacity().isEmpty()) {
                                    historyList.addAll(loginResponsePojo.getOpacity());
                                }
                                // Each successful load builds a new layout manager and a new
                                // adapter instead of updating the current adapter.
                                if (historyList != null && !historyList.isEmpty()) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                    recyclerView.setHasFixedSize(true);
                                    recyclerView.setNestedScrollingEnabled(true);
                                    CheckInHistoryAdapter mAdapter = new CheckInHistoryAdapter(activity, historyList, genderId, profilePic);
                                    recyclerView.setAdapter(mAdapter);
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                    emptyView.setText(activity.getResources().getString(R.string.check_in_check_out_history_not_avail));
                                }
                            } else {
                                // A non-success status shows the empty message without the server
                                // error dialog.
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setText(activity.getResources().getString(R.string.check_in_check_out_history_not_avail));
                            }
                        } else {
                            // A null body, as Retrofit returns for a non-2xx reply, shows both the
                            // empty message and an error dialog.
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText(activity.getResources().getString(R.string.check_in_check_out_history_not_avail));
                            String message = activity.getResources().getString(R.string.server_is_not_responding);
                            String containerName = "Error";
                            AppUtils.showAlertDialog(message, containerName, activity);
                        }
                    } catch (Exception e) {
                        // Any exception while handling the response ends in the same state as a
                        // null body.
                        e.printStackTrace();
                        progressLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(activity.getResources().getString(R.string.check_in_check_out_history_not_avail));
                        String message = activity.getResources().getString(R.string.server_is_not_responding);
                        String containerName = "Error";
                        AppUtils.showAlertDialog(message, containerName, activity);
                    }
                }

                @Override
                public void onFailure(Call<CheckInCheckOutHistoryResponsePojo> call, Throwable t) {
                    // A failure of the call itself, for example no connection or an unreadable
                    // reply, gives the same result as a null body.
                    progressLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(activity.getResources().getString(R.string.check_in_check_out_history_not_avail));
                    String message = activity.getResources().getString(R.string.server_is_not_responding);
                    String containerName = "Error";
                    AppUtils.showAlertDialog(message, containerName, activity);
                }
            });

        } else {
            // With no network, no request is made. The empty view is shown with whatever text it
            // already holds, because none is set here.
            progressLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is read once and cached; all later view and resource work in this fragment
        // goes through this field.
        activity = getActivity();
        // Registering through the tab activity's static setters lets that activity call onValue
        // and onKeyValue on this instance.
        InOutHistoryTabLayoutActivity.setCheckInListener(this);
        InOutHistoryTabLayoutActivity.setCheckOutListener(this);
        session = PreferenceStore.getInstance(activity);
    }

    @Override
    public void onValue(String value) {
        // The tutorial is scheduled only when the last load produced at least one entry. The null
        // check also covers calls made before setupViews has created the list.
        if (historyList != null && !historyList.isEmpty()) {
            scheduleTutorial();
        }
    }

    @Override
    public void onKeyValue(String key, String value) {
        // The key is used as the month and the value as the year, in that order.
        loadHistory(key, value);
    }

    @Override
    public void onResume() {
        // Reports the screen on every call. tracker is assigned in onCreateView(LayoutInflater, ...), so that
        // must have run first.
        super.onResume();
        // Set screen name.
        tracker.setScreenName("Dashboard Screen");
        // Send a screen view.
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        // Collection is enabled and the screen is reported again on every resume, named after this
        // class.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(2000L);
        firebaseAnalytics.setCurrentScreen(activity,"CurrentScreen: " + getClass().getSimpleName(),null);
    }
}
