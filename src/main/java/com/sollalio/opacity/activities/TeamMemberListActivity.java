/*
 * Loads the team members of one manager from the server and shows them in a RecyclerView, or a "no
 * record found" message when there are none or the request fails. onCreate reads the manager id
 * and a display type from the launching Intent. It then binds the views and starts an asynchronous
 * Retrofit request, and the callback refills the shared teamMembers list and builds the adapter
 * over it. The progress overlay is shown only while a request is pending and is hidden on every
 * callback path. onResume reports the screen to Google Analytics and Firebase Analytics.
 */
package com.sollalio.opacity.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.TeamProfileAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.NetworkUtils;
import com.sollalio.opacity.model.ManagerTeamData;
import com.sollalio.opacity.model.ManagerTeamPojoResponse;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeamMemberListActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;

    private RelativeLayout progressLayout;

    private TeamProfileAdapter adapter;

    /**
     * Backing list handed to TeamProfileAdapter; it is cleared and refilled on every response, so
     * it holds only the latest server result.
     */
    private List<ManagerTeamData> teamMembers;

    private TextView emptyListView;

    /**
     * Manager id from the "empId" extra, sent as manager_id; it is null when the extra is absent.
     */
    private String empId;
    /**
     * Value of the "type" extra, passed unchanged to the adapter.
     */
    private String type;

    /**
     * Set in onCreate from the application object; onResume relies on it already being set.
     */
    private Tracker tracker;

    /**
     * Must run before loadTeamList and setTouchListener, which use recyclerView, progressLayout,
     * emptyListView and teamMembers.
     */
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.id_home_recyclerView);
        findViewById(R.id.img_back).setOnClickListener(this);
        emptyListView = (TextView) findViewById(R.id.empty_list);
        ((TextView)findViewById(R.id.toolbar_text_tv)).setText(getResources().getString(R.string.team_member));
        progressLayout = (RelativeLayout) findViewById(R.id.progress);
        // Hidden at start; loadTeamList makes it visible only once a request is actually sent.
        progressLayout.setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.home)).setVisibility(View.GONE);
        findViewById(R.id.img_back).setOnClickListener(this);

        teamMembers = new ArrayList<>();

    }

    /**
     * Hides the soft keyboard on any touch of the list. Returning false leaves the event
     * unconsumed, so scrolling and item clicks still work.
     */
    private void setTouchListener() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboardFromActivity(TeamMemberListActivity.this);
                return false;
            }
        });
    }
    /**
     * Sends the request only when NetworkUtils reports a connection; otherwise it goes straight to
     * the empty state without calling the server.
     */
    private void loadTeamList() {
        if (NetworkUtils.isNetworkAvailable(TeamMemberListActivity.this,true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiService =
                    ApiClient.getConnection(TeamMemberListActivity.this);
            HashMap<String, String> params = new HashMap<>();
            params.put("manager_id", empId);
            // The first argument is the content-type header value that ApiInterface expects.
            Call<ManagerTeamPojoResponse> call = apiService.getTeamList("application/json", params);
            // enqueue runs the call off the main thread, and Retrofit on Android delivers
            // onResponse and onFailure back on the main thread, so the callbacks can touch views.
            call.enqueue(new Callback<ManagerTeamPojoResponse>() {
                @Override
                public void onResponse(Call<ManagerTeamPojoResponse> call, Response<ManagerTeamPojoResponse> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // If the body is null or the status is not "success", nothing after this
                        // clear changes the views, so the screen keeps whatever it showed before.
                        teamMembers.clear();
                        if (response.body() != null) {
                            ManagerTeamPojoResponse managerTeamPojoResponse = response.body();


                            // A null status throws a NullPointerException here; the catch below
                            // turns it into the empty state.
                            if (managerTeamPojoResponse.getStatus().equalsIgnoreCase("success")) {


                                if (managerTeamPojoResponse.getData()
                                        != null) {
                                    if(!managerTeamPojoResponse.getData()
                                            .getEmployee_List()
                                            .isEmpty())
                                    {
                                        teamMembers.clear();
                                        teamMembers.addAll(managerTeamPojoResponse.getData().getEmployee_List());

                                        if (!teamMembers.isEmpty()) {
                                            recyclerView.setVisibility(View.VISIBLE);
                                            emptyListView.setVisibility(View.GONE);
                                            // The layout manager and adapter are recreated on each
                                            // successful load rather than reused.
                                            recyclerView.setLayoutManager(new LinearLayoutManager(TeamMemberListActivity.this));
                                            recyclerView.setHasFixedSize(true);
                                            adapter = new TeamProfileAdapter(TeamMemberListActivity.this,teamMembers,type);
                                            // The fall-down layout animation is scheduled before
                                            // setAdapter, so the first layout of the new items
                                            // plays it.
                                            LayoutAnimationController animationController  = AnimationUtils.loadLayoutAnimation(TeamMemberListActivity.this, R.anim.layout_animation_fall_down);
                                            recyclerView.setLayoutAnimation(animationController);
                                            adapter.notifyDataSetChanged();
                                            recyclerView.scheduleLayoutAnimation();
                                            recyclerView.setAdapter(adapter);
                                        }
                                        else {

                                            recyclerView.setVisibility(View.GONE);
                                            emptyListView.setVisibility(View.VISIBLE);
                                            emptyListView.setText(getResources().getString(R.string.no_record_found));

                                        }
                                    }
                                    else
                                    {

                                        recyclerView.setVisibility(View.GONE);
                                        emptyListView.setVisibility(View.VISIBLE);
                                        emptyListView.setText(getResources().getString(R.string.no_record_found));

                                    }
                                }
                                else
                                {
                                    // Unlike the other empty branches, this one sets the text
                                    // without changing the visibility of emptyListView.
                                    progressLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);
                                    emptyListView.setText(getResources().getString(R.string.no_record_found));
                                }
                            }

                        }
                    } catch (Exception e) {
                        // The message is read and discarded; any exception while handling the body
                        // ends in the same empty state as a failed call.
                        e.getMessage();
                        progressLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        emptyListView.setText(getResources().getString(R.string.no_record_found));
                    }

                }


                @Override
                public void onFailure(Call<ManagerTeamPojoResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    emptyListView.setText(getResources().getString(R.string.no_record_found));
                    // Besides showing the empty state, a transport failure also shows an alert
                    // dialog titled "Error".
                    AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding),"Error",TeamMemberListActivity.this);
                }
            });
        }
        else {
            progressLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyListView.setText(getResources().getString(R.string.no_record_found));
        }
    }




    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            progressLayout.setVisibility(View.GONE);
            onBackPressed();
            AppUtils.hideKeyboardFromActivity(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_member_layout);
		// The cast requires the app's Application class to be OTSApplication; otherwise onCreate
		// throws ClassCastException.
		tracker = ((OTSApplication) TeamMemberListActivity.this.getApplication()).getTracker();
        Intent intent = getIntent();
        if (intent != null) {
            empId = intent.getStringExtra("empId");
            type = intent.getStringExtra("type");
        }
        // Extras are read first so that loadTeamList sends the right manager_id, and initViews
        // runs before the two calls that use its views.
        initViews();
        loadTeamList();
        setTouchListener();
    }
	@Override
    protected void onResume() {
        super.onResume();
        String screenName = "Team List Screen";
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());


        // Firebase collection is re-enabled on every resume, and the screen is named
        // "CurrentScreen: " plus the class's simple name, here "CurrentScreen:
        // TeamMemberListActivity".
        final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(TeamMemberListActivity.this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(2000L);
        mFirebaseAnalytics.setCurrentScreen(TeamMemberListActivity.this, "CurrentScreen: " + this.getClass().getSimpleName(), null);

    }

}
