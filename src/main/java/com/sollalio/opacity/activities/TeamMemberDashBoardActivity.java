/*
 * Displays one team member's profile from intent extras and links to their history, expenses,
 * timesheets, team and goals. initViews finds the views and registers this activity as click
 * handler for every card. loadEmployeeDetails then fills the header, chooses a placeholder by
 * gender and shows card rows by role. onClick starts the target screen and passes the member's
 * empId. onResume records a screen view with two analytics libraries, and both the back button and
 * onDestroy clear the app cache.
 */
package com.sollalio.opacity.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.customview.CircleImageView;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.squareup.picasso.Picasso;

/**
 * This screen shows the employee details along with links to their timesheet, expenses and goal information.
 * Manager can navigate to the respective sceens to get the information.
 */
public class TeamMemberDashBoardActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Header text views, filled in loadEmployeeDetails only when the matching extra is non-empty.
     */
    private TextView designationText, contactText, empCodeText, nameText, emailText;
    private CircleImageView profilePic;
    /**
     * Set from the intent in loadEmployeeDetails and forwarded to every screen opened from here.
     */
    private String empId;
    private String empName;
    private String empRole;

    /**
     * Application-wide analytics tracker, taken in onCreate and used in onResume.
     */
    private Tracker tracker;
    private LinearLayout descriptionLayout, emailLayout, contactLayout;
    /**
     * Rows of cards. Which rows are visible depends on empRole.
     */
    private LinearLayout tertiaryCardLayout;
    private LinearLayout primaryCardLayout;
    private LinearLayout secondaryCardLayout;

    private void initViews() {
        ((TextView) findViewById(R.id.toolbar_text_tv)).setText("Team Dashboard");
        findViewById(R.id.img_back).setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.name_text_tv);
        empCodeText = (TextView) findViewById(R.id.emp_code_text_tv);
        profilePic = (CircleImageView) findViewById(R.id.profile_image);
        designationText = (TextView) findViewById(R.id.emp_designation_tv);
        descriptionLayout = (LinearLayout) findViewById(R.id.description_layout);
        emailLayout = (LinearLayout) findViewById(R.id.email_layout);
        contactLayout = (LinearLayout) findViewById(R.id.contact_layout);
        contactText = (TextView) findViewById(R.id.emp_contact_tv);
        emailText = (TextView) findViewById(R.id.emp_email_tv);
        emailLayout = (LinearLayout) findViewById(R.id.email_layout);
        // From API 28 onward the background comes from ResourcesCompat with a different drawable.
        // Older versions use the deprecated Resources.getDrawable.
        findViewById(R.id.curve_view).setBackground(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? ResourcesCompat.getDrawable(getResources(), R.drawable.curve_bg_test, null) : getResources().getDrawable(R.drawable.curve_bg));

        CardView historyCard, expenseCard, timeSheetCard, teamCard, timeSheetCard1, goalCard, goalCard4;

        historyCard = (CardView) findViewById(R.id.history_card_view_layout);
        expenseCard = (CardView) findViewById(R.id.expense_card_view_layout);
        timeSheetCard = (CardView) findViewById(R.id.time_sheet_card_view_layout);
        timeSheetCard1 = (CardView) findViewById(R.id.time_sheet_card_view_layout_1);
        teamCard = (CardView) findViewById(R.id.team_card_view_layout);
        goalCard = (CardView) findViewById(R.id.goal_layout);
        goalCard4 = (CardView) findViewById(R.id.goal_layout4);
        tertiaryCardLayout = (LinearLayout) findViewById(R.id.layout2);
        primaryCardLayout = (LinearLayout) findViewById(R.id.layout3);
        secondaryCardLayout = (LinearLayout) findViewById(R.id.layout4);

        // Every card shares onClick, which tells them apart by view id.
        historyCard.setOnClickListener(this);
        expenseCard.setOnClickListener(this);
        timeSheetCard.setOnClickListener(this);
        timeSheetCard1.setOnClickListener(this);
        teamCard.setOnClickListener(this);
        goalCard.setOnClickListener(this);
        goalCard4.setOnClickListener(this);
    }

    /**
     * Load all emplooyee details from intent.
     */
    @SuppressLint("SetTextI18n")
    private void loadEmployeeDetails() {
        LinearLayout hiddenLayout;
        Intent intent = getIntent();

        if (intent != null) {
            // getExtras() must be non-null here, or this throws NullPointerException.
            empId = intent.getExtras().getString("empId");
            empName = intent.getStringExtra("empName");
            empRole = intent.getStringExtra("empRole");
            String gender = intent.getStringExtra("empGender");

            profilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads empId when clicked, so it opens the profile screen for the member
                    // loaded here.
                    Intent intent = new Intent(TeamMemberDashBoardActivity.this, ProfileDetailActivity.class);
                    intent.putExtra("emp_id", empId);
                    intent.putExtra("type", "other");
                    startActivity(intent);
                }
            });

            // show and hide the layouts according to roles.
            if (empRole.equalsIgnoreCase("2")) {
                primaryCardLayout.setVisibility(View.VISIBLE);
                secondaryCardLayout.setVisibility(View.VISIBLE);
                hiddenLayout = tertiaryCardLayout;
            } else {
                primaryCardLayout.setVisibility(View.GONE);
                tertiaryCardLayout.setVisibility(View.VISIBLE);
                hiddenLayout = secondaryCardLayout;
            }
            hiddenLayout.setVisibility(View.GONE);

            int defaultProfileImageId;
            // Male placeholder is the default. Only gender "2" switches to the female placeholder,
            // so "1" and unknown values behave the same.
            defaultProfileImageId = R.drawable.male_placeholder;
            // load employee pic according to the gender.
            if (gender.equals("2")) {
                defaultProfileImageId = R.drawable.female_placeholder;
                if (intent.getExtras().getString("empPic") != null && intent.getExtras().getString("empPic").length() > 0) {
                    try {
                        // Picasso loads the image from the base URL plus the trimmed picture name,
                        // showing the placeholder until it loads. If building the request throws,
                        // the catch sets the placeholder resource directly.
                        Picasso.get().load(DateUtils.IMAGE_BASE_URL + intent.getExtras().getString("empPic").trim()).placeholder(getResources().getDrawable(R.drawable.female_placeholder)).into(profilePic);
                    } catch (Exception e) {
                        profilePic.setImageResource(defaultProfileImageId);
                    }
                } else {
                    profilePic.setImageResource(defaultProfileImageId);
                }
            } else if (gender.equals("1")) {
                if (intent.getExtras().getString("empPic") != null && intent.getExtras().getString("empPic").length() > 0) {
                    try {
                        Picasso.get().load(DateUtils.IMAGE_BASE_URL + intent.getExtras().getString("empPic").trim()).placeholder(getResources().getDrawable(R.drawable.male_placeholder)).into(profilePic);
                    } catch (Exception e) {
                        profilePic.setImageResource(defaultProfileImageId);
                    }
                } else {
                    profilePic.setImageResource(defaultProfileImageId);
                }
            } else {
                if (intent.getExtras().getString("empPic") != null && intent.getExtras().getString("empPic").length() > 0) {
                    try {
                        Picasso.get().load(DateUtils.IMAGE_BASE_URL + intent.getExtras().getString("empPic").trim()).placeholder(getResources().getDrawable(R.drawable.male_placeholder)).into(profilePic);
                    } catch (Exception e) {
                        profilePic.setImageResource(defaultProfileImageId);
                    }
                } else {
                    profilePic.setImageResource(defaultProfileImageId);
                }
            }

            if (intent.getStringExtra("empName") != null && intent.getStringExtra("empName").length() > 0) {
                // Each run of exactly two whitespace characters becomes one space, so four spaces
                // shrink to two and three spaces to two.
                nameText.setText(intent.getStringExtra("empName").replaceAll("\\s{2}", " "));
            } else {
                nameText.setText("");
            }

            if (intent.getStringExtra("empDes") != null && intent.getStringExtra("empDes").length() > 0) {
                descriptionLayout.setVisibility(View.VISIBLE);
                designationText.setText(intent.getStringExtra("empDes"));
            } else {
                descriptionLayout.setVisibility(View.GONE);
            }
            // No else branch, so a missing code leaves the view's existing text.
            if (intent.getStringExtra("empCode") != null && intent.getStringExtra("empCode").length() > 0) {
                empCodeText.setText("Emp Code: " + intent.getStringExtra("empCode"));
            }

            if (intent.getStringExtra("empContact") != null && intent.getStringExtra("empContact").length() > 0) {
                contactLayout.setVisibility(View.VISIBLE);
                contactText.setText(intent.getStringExtra("empContact"));
            } else {
                contactLayout.setVisibility(View.GONE);
            }

            if (intent.getStringExtra("empEmail") != null && intent.getStringExtra("empEmail").length() > 0) {
                emailLayout.setVisibility(View.VISIBLE);
                emailText.setText(intent.getStringExtra("empEmail"));
            } else {
                emailLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.history_card_view_layout:
                intent = new Intent(this, InOutHistoryTabLayoutActivity.class);
                intent.putExtra("empId", empId);
                // type "manager" together with empId shows this member's records, and "from" marks
                // the dashboard as the caller.
                intent.putExtra("type", "manager");
                intent.putExtra("from", "dashboard");
                startActivity(intent);
                break;

            case R.id.expense_card_view_layout:
                intent = new Intent(this, ExpenseYearActivity.class);
                intent.putExtra("empId", empId);
                intent.putExtra("type", "manager");
                // Only the expense screen also receives the member's name and role.
                intent.putExtra("empName", empName);
                intent.putExtra("empRole", empRole);
                startActivity(intent);
                break;

            // The two timesheet cards open the same screen and differ only in the "type" extra:
            // "manager" or "teamDashBoard".
            case R.id.time_sheet_card_view_layout:
                intent = new Intent(this, TimeSheetYearActivity.class);
                intent.putExtra("empId", empId);
                intent.putExtra("type", "manager");
                startActivity(intent);
                break;

            case R.id.time_sheet_card_view_layout_1:
                intent = new Intent(this, TimeSheetYearActivity.class);
                intent.putExtra("empId", empId);
                intent.putExtra("type", "teamDashBoard");
                startActivity(intent);
                break;

            case R.id.team_card_view_layout:
                intent = new Intent(this, TeamMemberListActivity.class);
                intent.putExtra("empId", empId);
                intent.putExtra("type", "teamDashBoard");
                startActivity(intent);
                break;

            // Both goal cards start the same screen with the same extras, so either card's row can
            // link to goals.
            case R.id.goal_layout:
                intent = new Intent(this, GoalsTabBarActivity.class);
                intent.putExtra("empId", empId);
                intent.putExtra("screenName", "");
                startActivity(intent);
                break;

            case R.id.goal_layout4:
                intent = new Intent(this, GoalsTabBarActivity.class);
                intent.putExtra("empId", empId);
                intent.putExtra("screenName", "");
                startActivity(intent);
                break;

            case R.id.img_back:
                // The cache is cleared before leaving, and again in onDestroy.
                AppUtils.clearAppCache(this);
                onBackPressed();
                AppUtils.hideKeyboardFromActivity(this);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_member_dashboard_layout);

        // Taken before onResume, which relies on it being set.
        tracker = ((OTSApplication) getApplication()).getTracker();

        initViews();
        loadEmployeeDetails();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a screen-view hit on every resume, including returns from the screens opened here.
        tracker.setScreenName("Team Member Dashboard Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Enables collection, sets a 2000 ms minimum session duration and reports the screen under
        // the class's simple name.
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(2000L);
        mFirebaseAnalytics.setCurrentScreen(this, "CurrentScreen: " + getClass().getSimpleName(), null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.clearAppCache(this);
    }
}
