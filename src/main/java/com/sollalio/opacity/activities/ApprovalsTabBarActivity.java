/*
 * Shows a manager's pending approvals in two swipeable tabs: time sheets on page 0 and expenses on
 * page 1, each tab header carrying a count badge. onCreate reads the manager id and the preferred
 * screen from the intent, finds the views, starts fetchPendingApprovals and ties the tab strip to
 * the pager, and onResume fetches again. The asynchronous response refills the two shared lists
 * and counts, builds a fresh adapter whose fragments receive the lists as arguments, picks the
 * starting page and only then draws the custom tab headers from the counts. A failure, a
 * non-success status or missing data hides the tabs and shows the no-request message instead.
 */
package com.sollalio.opacity.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.TitledFragmentPagerAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.fragments.TeamExpenseFragment;
import com.sollalio.opacity.fragments.TeamTimeSheetFragment;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.NetworkUtils;
import com.sollalio.opacity.model.PendingApprovalResponsePojo;
import com.sollalio.opacity.model.PendingExpenseData;
import com.sollalio.opacity.model.PendingTimeSheetData;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApprovalsTabBarActivity extends AppCompatActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Index order must match the pages added in setupViewPager and the count array in
     * createTabView: 0 is time sheets and 1 is expenses. These strings are what the custom headers
     * show, not the titles given to the adapter.
     */
    private String[] tabTitles = {"Time Sheet", "Expenses"};
    private TextView emptyListText;
    private Tracker analyticsTracker;
    private RelativeLayout progressLayout;
    /**
     * Created once in initViews, then cleared and refilled on every response before being handed
     * to new fragments.
     */
    private List<PendingTimeSheetData> timeSheetList;
    private List<PendingExpenseData> expenseList;
    private String managerId;
    /**
     * Badge counts, set from the response list sizes before setupTabs reads them; a value of 0
     * hides the badge.
     */
    private int timeSheetCount = 0;
    private int expenseCount = 0;
    /**
     * Intent extra choosing the starting page; null or blank falls back to the time sheet page.
     */
    private String screenName = "";
    private String fromScreen = "";

    /**
     * Builds the header for one tab, with the title from tabTitles and a badge from the matching
     * count. With timeSheetCount 3 and expenseCount 0, position 0 shows "Time Sheet" with badge
     * "3", and position 1 shows "Expenses" with the badge GONE, so it takes no space. tabPosition
     * must be 0 or 1, or the array lookups throw.
     */
    @SuppressLint("SetTextI18n")
    private View createTabView(final int tabPosition) {
        View tabView = getLayoutInflater().inflate(R.layout.custom_tab, null);
        TextView tabTextView = (TextView) tabView.findViewById(R.id.tv_title);
        TextView tab_cont_tv = (TextView) tabView.findViewById(R.id.tv_count);
        tabTextView.setText(tabTitles[tabPosition]);
        int[] countalist = {timeSheetCount, expenseCount};

        if (countalist[tabPosition] > 0) {
            tab_cont_tv.setVisibility(View.VISIBLE);
            tab_cont_tv.setText("" + countalist[tabPosition]);
        } else {
            tab_cont_tv.setVisibility(View.GONE);
        }

        return tabView;
    }

    /**
     * Creates the empty lists and hides the progress overlay until a request starts. It must run
     * before fetchPendingApprovals, whose callback clears these lists.
     */
    private void initViews() {
        timeSheetList = new ArrayList<>();
        expenseList = new ArrayList<>();
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        emptyListText = (TextView) findViewById(R.id.empty_list);
        progressLayout = (RelativeLayout) findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Called on every successful response, so each refresh replaces both fragments with new ones
     * carrying the current lists. The casts rely on the lists being ArrayList instances, which
     * initViews guarantees.
     */
    private void setupViewPager(ViewPager viewPager) {
        TitledFragmentPagerAdapter timeSheetAdapter = new TitledFragmentPagerAdapter(getSupportFragmentManager());

        TeamTimeSheetFragment myTeamTimeSheetFragment = new TeamTimeSheetFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("teamtimeSheet", (ArrayList<? extends Parcelable>) timeSheetList);
        myTeamTimeSheetFragment.setArguments(args);

        TeamExpenseFragment myTeamExpenseFragment = new TeamExpenseFragment();
        Bundle args2 = new Bundle();
        args2.putParcelableArrayList("teamExpesne", (ArrayList<? extends Parcelable>) expenseList);
        myTeamExpenseFragment.setArguments(args2);

        timeSheetAdapter.addFragment(myTeamTimeSheetFragment, "Time Sheet");
        timeSheetAdapter.addFragment(myTeamExpenseFragment, "Expense");

        viewPager.setAdapter(timeSheetAdapter);
    }

    /**
     * Links the tab strip to the pager once, from onCreate, while the adapter arrives later in the
     * response callback. The page listener jumps straight to the selected page without animation.
     */
    private void setupTabLayout() {
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                viewPager.setCurrentItem(i, false);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The first child of the TabLayout is the strip holding the tab views. Giving it a 2x2
        // white divider with 20px padding draws a thin separator between the two tabs.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setSize(2, 2);
        linearLayout.setDividerPadding(20);
        linearLayout.setDividerDrawable(drawable);
    }

    /**
     * Must run after setupViewPager has set the adapter, since getTabAt returns a tab only once
     * the pages have become tabs. Before that it yields null and setCustomView throws, which the
     * caller's catch absorbs.
     */
    private void setupTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.getTabAt(i).setCustomView(createTabView(i));
        }
    }

    /**
     * Loads pending time sheets and expenses for managerId, sent as the manager_id header. Without
     * a network no request is made and the empty message appears at once.
     */
    private void fetchPendingApprovals() {
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            // Show progress...
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getConnection(this);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("manager_id", managerId);

            apiInterface.getPendingList("application/json", headers).enqueue(new Callback<PendingApprovalResponsePojo>() {
                @Override
                public void onResponse(Call<PendingApprovalResponsePojo> call, Response<PendingApprovalResponsePojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // Cleared before the body is inspected, so a failed or empty reply leaves
                        // no items from an earlier fetch.
                        timeSheetList.clear();
                        expenseList.clear();

                        if (response.body() != null) {
                            PendingApprovalResponsePojo pendingApprovalResponsePojo = response.body();

                            if (pendingApprovalResponsePojo != null) {
                                // A null status throws here, and the outer catch turns that into
                                // the empty-message state.
                                if (pendingApprovalResponsePojo.getStatus().equalsIgnoreCase("success")) {

                                    if (pendingApprovalResponsePojo.getData() != null) {
                                        viewPager.setVisibility(View.VISIBLE);
                                        tabLayout.setVisibility(View.VISIBLE);
                                        emptyListText.setVisibility(View.GONE);

                                        // A null or empty list sets the count to 0, which later
                                        // hides that tab's badge. Otherwise the count equals the
                                        // list size; for example, 4 pending sheets gives badge 4.
                                        if (pendingApprovalResponsePojo.getData().getTimesheet() != null && !pendingApprovalResponsePojo.getData().getTimesheet().isEmpty()) {
                                            timeSheetCount = pendingApprovalResponsePojo.getData().getTimesheet().size();
                                            timeSheetList.addAll(pendingApprovalResponsePojo.getData().getTimesheet());
                                        } else {
                                            timeSheetCount = 0;
                                        }

                                        if (pendingApprovalResponsePojo.getData().getExpense() != null && !pendingApprovalResponsePojo.getData().getExpense().isEmpty()) {
                                            expenseCount = pendingApprovalResponsePojo.getData().getExpense().size();
                                            expenseList.addAll(pendingApprovalResponsePojo.getData().getExpense());
                                        } else {
                                            expenseCount = 0;
                                        }

                                        try {
                                            // Order matters: the adapter comes first, then the
                                            // starting page, then the custom headers, because
                                            // setupTabs needs the tabs created from the adapter.
                                            setupViewPager(viewPager);
                                            // Null, blank or "Approvals_TimeSheet" in any letter
                                            // case opens page 0; any other value, such as
                                            // "Expenses", opens page 1.
                                            if (screenName == null || screenName.equalsIgnoreCase("") || screenName.equalsIgnoreCase("Approvals_TimeSheet")) {
                                                viewPager.setCurrentItem(0);
                                            } else {
                                                viewPager.setCurrentItem(1);
                                            }
                                            setupTabs();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Hide tablayout and viewpager and display empty list text...
                                        viewPager.setVisibility(View.GONE);
                                        tabLayout.setVisibility(View.GONE);
                                        emptyListText.setVisibility(View.VISIBLE);
                                        emptyListText.setText(getResources().getString(R.string.no_request_for_approval));
                                    }
                                } else {
                                    // A status other than success ends in the same empty state as
                                    // missing data.
                                    tabLayout.setVisibility(View.GONE);
                                    viewPager.setVisibility(View.GONE);
                                    emptyListText.setVisibility(View.VISIBLE);
                                    emptyListText.setText(getResources().getString(R.string.no_request_for_approval));
                                }
                            } else {
                                tabLayout.setVisibility(View.GONE);
                                viewPager.setVisibility(View.GONE);
                                emptyListText.setVisibility(View.VISIBLE);
                                emptyListText.setText(getResources().getString(R.string.no_request_for_approval));
                            }
                        } else {
                            tabLayout.setVisibility(View.GONE);
                            viewPager.setVisibility(View.GONE);
                            emptyListText.setVisibility(View.VISIBLE);
                            emptyListText.setText(getResources().getString(R.string.no_request_for_approval));
                        }

                    } catch (Exception e) {
                        // Any exception while reading the body or building pages ends here,
                        // leaving the progress overlay hidden and the empty message shown.
                        e.getMessage();
                        progressLayout.setVisibility(View.GONE);
                        tabLayout.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                        emptyListText.setVisibility(View.VISIBLE);
                        emptyListText.setText(getResources().getString(R.string.no_request_for_approval));
                    }
                }

                @Override
                public void onFailure(Call<PendingApprovalResponsePojo> call, Throwable t) {
                    // A network or conversion failure produces the same empty state.
                    progressLayout.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    emptyListText.setVisibility(View.VISIBLE);
                    emptyListText.setText(getResources().getString(R.string.no_request_for_approval));
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            emptyListText.setVisibility(View.VISIBLE);
            emptyListText.setText(getResources().getString(R.string.no_request_for_approval));
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps one page toward the time sheet tab without animation; only on page 0 does it
        // close the activity.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // onCreate wires img_back to this listener; the parent_layout case hides the soft
        // keyboard.
        switch (v.getId()) {
            case R.id.img_back:
                progressLayout.setVisibility(View.GONE);
                finish();
                break;

            case R.id.parent_layout:
                AppUtils.hideKeyboardFromActivity(this);
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approval_tablayout);
        analyticsTracker = ((OTSApplication) getApplication()).getTracker();
        // The empId extra becomes managerId for the request header, screenName picks the starting
        // page, and from is stored in fromScreen.
        Intent mintent = getIntent();
        if (mintent != null) {
            managerId = mintent.getStringExtra("empId");
            this.screenName = mintent.getStringExtra("screenName");
            this.fromScreen = mintent.getStringExtra("from");
        }
        initViews();
        // The fetch starts before setupTabLayout runs, which works because Retrofit delivers
        // enqueue callbacks on the main thread after onCreate has returned.
        fetchPendingApprovals();
        findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.toolbar_text_tv)).setText("Approvals");

        setupTabLayout();

    }


    @Override
    protected void onResume() {
        super.onResume();
        analyticsTracker.setScreenName("Approval Screen");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(2000L);
        firebaseAnalytics.setCurrentScreen(this, "CurrentScreen: " + this.getClass().getSimpleName(), null);
        // Runs on every return to the foreground, including the first resume after onCreate, so a
        // fresh start issues two fetches.
        fetchPendingApprovals();
    }
}
