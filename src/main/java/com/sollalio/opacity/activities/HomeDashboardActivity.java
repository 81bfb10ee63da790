/*
 * Runs the app's home screen: a navigation drawer whose items depend on the stored role, a profile
 * header, a notification badge and a dashboard fragment, plus background version, token and
 * notification checks. onCreate fixes the order of setup. The PreferenceStore session comes first
 * because initViews reads the tutorial flag from it. initViews must run before
 * setupNavigationDrawer because it creates the navigationItems list and finds the recycler that
 * the drawer fills. Static hooks in ProfileDetailActivity and DashboardFragment link those classes
 * to this activity, which pushes profile images to the header and total hours to the fragment,
 * while Retrofit callbacks update views as server replies arrive.
 */
package com.sollalio.opacity.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.JsonObject;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.NavigationDrawerAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.fragments.DashboardFragment;
import com.sollalio.opacity.listeners.MessageListener;
import com.sollalio.opacity.listeners.Notifier;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.tooltips.TutorialBuilder;
import com.sollalio.opacity.tooltips.TutorialTarget;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.NetworkUtils;
import com.sollalio.opacity.customview.CustomButton;
import com.sollalio.opacity.customview.CustomTextView;
import com.sollalio.opacity.model.NavigationDrawerListItems;
import com.sollalio.opacity.model.StatusResponsePojo;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The three interfaces are its entry points from outside: onClick for the toolbar and drawer
 * header views, onMessage for a new profile image path, and send for a request to refresh the
 * notification badge.
 */
public class HomeDashboardActivity extends AppCompatActivity implements View.OnClickListener, MessageListener, Notifier {

    private DrawerLayout drawerLayout;
    private ArrayList<NavigationDrawerListItems> navigationItems;
    private RecyclerView navigationRecycler;
    private TextView toolbarTitle;
    private TextView userNameText, designationText, empCodeText, emailText, versionHistoryText;
    private ImageView profileImage, iconImage;
    private PreferenceStore session;
    /**
     * Time in milliseconds of the back press that last showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    private long lastBackPressTime;
    private Tracker tracker;
    /**
     * Rating sent with feedback when the user never moves the rating bar; showFeedbackDialog
     * resets it to "4.0" each time the dialog opens.
     */
    private String defaultRating="4.0";
    /**
     * Rating bar value as text, such as "3.5" for three and a half stars; empty means the bar was
     * left at its initial value, and sendFeedback then falls back to defaultRating.
     */
    private String selectedRating="";
    /**
     * Filled from the launching intent in onCreate; a non-null screenName is what sends the
     * activity through openFromNotification to another screen.
     */
    private String screenName="",title="";
    /**
     * Joined with year as "month-year" for the monthDate extra; an absent extra is null, and Java
     * string concatenation writes that as the text "null".
     */
    private String month="";
    private String year="";

    /**
     * countLayout is the notification badge, hidden until loadNotificationCount reports a non-zero
     * unread count.
     */
    private RelativeLayout countLayout,progressLayout;
    private TextView countText;

    /**
     * Receives an image path, which is trimmed and appended to DateUtils.IMAGE_BASE_URL. The load is
     * moved to the main thread because Picasso's into() must be called there. Gender "2" uses the
     * female placeholder; "1" and any other value use the male one.
     */
    @Override
    public void onMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The gender id is read on every call, so a value stored after onCreate still
                // picks the matching placeholder.
                if(session.getGenderId("").equals("1")){
                    Picasso.get().load(DateUtils.IMAGE_BASE_URL+message.trim()).resize(250, 250).placeholder(getResources().getDrawable(R.drawable.male_placeholder)).into(profileImage);
                }
                else if(session.getGenderId("").equals("2")){
                    Picasso.get().load(DateUtils.IMAGE_BASE_URL+message.trim()).resize(250, 250).placeholder(getResources().getDrawable(R.drawable.female_placeholder)).into(profileImage);
                }
                else {
                    Picasso.get().load(DateUtils.IMAGE_BASE_URL+message.trim()).resize(250, 250).placeholder(getResources().getDrawable(R.drawable.male_placeholder)).into(profileImage);
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_layout);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Registers this activity as ProfileDetailActivity's static image listener, so a profile
        // picture changed there reaches onMessage and refreshes the drawer header.
        ProfileDetailActivity.setImageListener(HomeDashboardActivity.this);
        // Gives DashboardFragment a static reference to this activity; the fragment instance
        // itself is created later in showFragment.
        DashboardFragment.setHomeActivity(HomeDashboardActivity.this);
        tracker = ((OTSApplication)getApplication()).getTracker();
        // The session must be set before initViews, which reads the home-tutorial flag, and before
        // setupNavigationDrawer, which reads the role, gender and employee details.
        session = PreferenceStore.getInstance(this);
        session.setLoginStatus("1");
        // initViews creates navigationItems and looks up navigationRecycler and toolbarTitle;
        // setupNavigationDrawer and showFragment dereference them, so swapping these calls would
        // throw a NullPointerException.
        initViews();
        setupNavigationDrawer();
        showFragment(getResources().getString(R.string.dashboard));
        // Runs the store-page check on a background thread; its result reaches the UI in
        // onPostExecute.
        new VersionCheckTask().execute();

        // Posted to the main looper, so the request starts after the current lifecycle work;
        // onResume also calls loadNotificationCount, so a fresh launch issues the request twice.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadNotificationCount();
            }
        });
        // With no stored token, fetchFcmToken asks Firebase for one and sends it when it arrives;
        // otherwise the stored token is sent to the server right away on every creation.
        if(session.getFcmToken("").equalsIgnoreCase("") || session.getFcmToken("").equals(null)){
            fetchFcmToken();
        }else{
            sendDeviceToken();
        }

        Intent intent = getIntent();
        if(intent!=null){
            title = intent.getStringExtra("title");
            screenName = intent.getStringExtra("screenName");
            month = intent.getStringExtra("month");
            year = intent.getStringExtra("year");

            // A launch without a screenName extra, such as a normal start from the launcher or
            // login, stays on the dashboard.
            if(screenName!=null){
                openFromNotification();
            }
        }

    }

    /**
     * Picks the target screen from screenName, compared without regard to case, and passes extras
     * that tell the target where it was opened from. Only the "Reminder" route finishes this
     * activity. Every other route leaves the dashboard beneath the new screen, so Back returns to
     * it. An unknown name just replaces the dashboard fragment again.
     */
    private void openFromNotification() {

        // finish removes the dashboard from the back stack, so leaving the check-in screen does
        // not return here.
        if(screenName.equalsIgnoreCase("Reminder")){
            Intent intent = new Intent(HomeDashboardActivity.this, CheckInCheckOutNewActivity.class);
            intent.putExtra("comeFrom",screenName);
            startActivity(intent);
            finish();
        }
        else if(screenName.equalsIgnoreCase("Approvals_TimeSheet")){
            // Request  For Approval

            Intent intent = new Intent(HomeDashboardActivity.this, ApprovalsTabBarActivity.class);
            // Both approval routes send identical extras apart from screenName, which is passed
            // through unchanged so ApprovalsTabBarActivity receives either "Approvals_TimeSheet"
            // or "Approvals_Expense".
            intent.putExtra("empId", session.getEmpId(""));
            intent.putExtra("screenName",screenName);
            intent.putExtra("from", "notification");
            startActivity(intent);

        }
        else if(screenName.equalsIgnoreCase("TimeSheet_Summary")){

            Intent intent = new Intent(HomeDashboardActivity.this, TimeSheetTabBarActivity.class);
            // The timesheet and expense summary routes build monthDate as the month, a hyphen,
            // then the year, and always leave fab empty.
            intent.putExtra("monthDate", month  + "-" + year);
            intent.putExtra("fab","");
                 intent.putExtra("from","notification");
            startActivity(intent);
        }
        else if(screenName.equalsIgnoreCase("Approvals_Expense")){
            // Request  For Approval

            Intent intent = new Intent(HomeDashboardActivity.this, ApprovalsTabBarActivity.class);
            intent.putExtra("empId", session.getEmpId(""));
            intent.putExtra("screenName",screenName);
            intent.putExtra("from", "notification");
            startActivity(intent);
        }
        else if(screenName.equalsIgnoreCase("Expense_Summary")){

            Intent intent = new Intent(HomeDashboardActivity.this, ExpenseTabBarActivity.class);
            intent.putExtra("monthDate", month  + "-" + year);
            intent.putExtra("fab","");
            intent.putExtra("from","notification");
            startActivity(intent);
        }
        else if(screenName.equalsIgnoreCase("Opacity_History")){
            // Opacity history
            Intent intent = new Intent(HomeDashboardActivity.this, InOutHistoryTabLayoutActivity.class);
            // Opacity_History and Biometric_History open the same history screen with the same
            // empId and type and differ only in the from extra.
            intent.putExtra("empId", session.getEmpId(""));
            intent.putExtra("type","employee");
            intent.putExtra("from","notification_opacity");
            startActivity(intent);
        }
        else if(screenName.equalsIgnoreCase("subordinate")){
            // Task List
            Intent intent = new Intent(HomeDashboardActivity.this, TaskAssignedTabLayoutActivity.class);
            // The subordinate and self task routes differ only in from; the two sale routes below
            // follow the same pair but open ProspectHistory.
            intent.putExtra("monthDate", month  + "-" + year);
            intent.putExtra("fab","");
            intent.putExtra("from","subordinate");
            startActivity(intent);

        }
        else if(screenName.equalsIgnoreCase("self")){
            Intent intent = new Intent(HomeDashboardActivity.this, TaskAssignedTabLayoutActivity.class);
            intent.putExtra("monthDate", month  + "-" + year);
            intent.putExtra("fab","");
            intent.putExtra("from","self");
            startActivity(intent);
        }
        else if(screenName.equalsIgnoreCase("Requisition_History")){

            Intent intent = new Intent(HomeDashboardActivity.this, RequisitionTabLayoutActivity.class);
            // Both requisition routes always use type "employee" and pass the screen name itself
            // as from.
            intent.putExtra("monthDate", month + "-"+year);
            intent.putExtra("type", "employee");
            intent.putExtra("from", "Requisition_History");
            startActivity(intent);

        }else if(screenName.equalsIgnoreCase("Requisition_Approval")){
            // Request  For Approval

            Intent intent = new Intent(HomeDashboardActivity.this, RequisitionTabLayoutActivity.class);
            intent.putExtra("monthDate", month + "-"+year);
            intent.putExtra("type", "employee");
            intent.putExtra("from", "Requisition_Approval");
            startActivity(intent);

        }
        else if(screenName.equalsIgnoreCase("Biometric_History")){
            // Biometric history

            Intent intent = new Intent(HomeDashboardActivity.this, InOutHistoryTabLayoutActivity.class);
            intent.putExtra("empId", session.getEmpId(""));
            intent.putExtra("type", "employee");
            intent.putExtra("from", "notification_biometric");
            startActivity(intent);
        }
        else if(screenName.equalsIgnoreCase("subordinate_sale")){
            Intent intent = new Intent(HomeDashboardActivity.this, ProspectHistory.class);
            intent.putExtra("monthDate", month  + "-" + year);
            intent.putExtra("fab","");
            intent.putExtra("from","subordinate");
            startActivity(intent);
        }
        else if(screenName.equalsIgnoreCase("self_sale")){
            Intent intent = new Intent(HomeDashboardActivity.this, ProspectHistory.class);
            intent.putExtra("monthDate", month  + "-" + year);
            intent.putExtra("fab","");
            intent.putExtra("from","self");
            startActivity(intent);
        }
        else {
            // Biometric_Dashboard and any other screen name show the dashboard
            showFragment(getResources().getString(R.string.dashboard));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a Google Analytics screen view on every resume, not just on creation.
        tracker.setScreenName("Home Dashboard Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // The collection flag and the 2000 ms minimum session duration are applied again on each
        // resume.
        mFirebaseAnalytics.setMinimumSessionDuration(2000L);

        // The screen name comes from the class's simple name, giving "CurrentScreen:
        // HomeDashboardActivity".
        mFirebaseAnalytics.setCurrentScreen(this, "CurrentScreen: " + this.getClass().getSimpleName(), null);
        mFirebaseAnalytics.setUserProperty("Employee_Name", session.getEmpName(""));
        // Refreshes the badge each time the user comes back, so notifications read on other
        // screens are reflected here.
        loadNotificationCount();
    }

    /**
     * Always builds a fresh DashboardFragment and replaces whatever occupies content_frame; the
     * title argument only sets the toolbar text.
     */
    private void showFragment(String title) {

        DashboardFragment fragment = new DashboardFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        // commit is asynchronous, so the fragment is attached on a later main-thread pass, not
        // before this method returns.
        transaction.commit();
        toolbarTitle.setText(title);
    }

    /**
     * Asks Firebase for the instance ID asynchronously. On failure nothing is stored or sent, and
     * because the stored token stays empty the next onCreate tries again.
     */
    private void fetchFcmToken(){

        // The completion listener is called on the main thread once Firebase answers, whether or
        // not the task succeeded.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {

                if (!task.isSuccessful()) {
                    return;
                }else{
                    final String FCMToken = task.getResult().getToken();
                    // A null or empty token from the result falls back to the synchronous
                    // getToken(), whose value is stored as it is.
                    if(FCMToken != null && !FCMToken.equalsIgnoreCase("")){
                        Log.e("FCMToken",FCMToken);
                        session.setFcmToken(FCMToken);
                    }else{
                        Log.e("FCMTokenNEW","" + FirebaseInstanceId.getInstance().getToken());
                        session.setFcmToken(FirebaseInstanceId.getInstance().getToken());
                    }
                    // sendDeviceToken reads the token back from preferences, so it must be called
                    // after setFcmToken.
                    sendDeviceToken();
                }
            }
        });
    }

    /**
     * Send the device push token to the server.
     */
    private void sendDeviceToken() {

        // Offline, the token is not sent now; because the stored token is kept, onCreate sends it
        // again on the next launch.
        if (!NetworkUtils.isNetworkAvailable(this, true))
            return;

        JsonObject jsonParams = new JsonObject();
        // Reads the token from preferences rather than taking it as a parameter, so callers must
        // store it first.
        jsonParams.addProperty("device_token", PreferenceStore.getInstance(this).getFcmToken(""));
        jsonParams.addProperty("device_type", "android");
        jsonParams.addProperty("emp_id", PreferenceStore.getInstance(this).getEmpId(""));

        ApiInterface apiInterface = ApiClient.getConnection(this);
        Call<JsonObject> call = apiInterface.FCMToken(jsonParams);
        // Retrofit delivers the callback on the main thread once the server answers.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {

                    // The Gson body is turned into text and parsed again with org.json. A null
                    // body, as on a non-2xx reply, throws here and is swallowed by the catch, as
                    // is a reply without "status". The result is not shown to the user either way.
                    JSONObject dataObj = new JSONObject(response.body().toString());
                    String status = dataObj.getString("status").toString();

                    if (status.equalsIgnoreCase("success")) {


                    }

                } catch (Exception e) {
                    e.getMessage();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures are only logged.
                Log.e("DATE", t.getMessage());
            }
        });

    }

    /**
     * Reads the published version from the store listing page and offers an update when it differs.
     */
    @SuppressLint("StaticFieldLeak")
    public class VersionCheckTask extends AsyncTask<String, String, String> {

        /**
         * Holds the text found on the store page; stays null when the page cannot be read or has
         * no matching element, which suppresses the update dialog.
         */
        private String latestVersion;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // The listing URL is a string resource followed by the package name; the fetch
                // gives up after 30000 ms.
                Document document = Jsoup.connect(getString(R.string.store_listing_url) + getPackageName())
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();

                if (document != null) {
                    // Every element whose own text contains "Current Version" is visited, and each
                    // of its siblings overwrites latestVersion in turn, so the last sibling of the
                    // last match wins: siblings reading "Updated" and "2.1" leave "2.1".
                    for (Element ele : document.getElementsContainingOwnText("Current Version")) {
                        if (ele.siblingElements() != null) {

                            for (Element ele1 : ele.siblingElements()) {
                                latestVersion = ele1.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // An IOException, including a timeout, leaves latestVersion as it was, normally
                // null, so no dialog follows.
                e.printStackTrace();
            }

            return latestVersion;
        }

        @Override
        protected void onPostExecute(final String webVersion) {
            super.onPostExecute(webVersion);

            // onPostExecute already runs on the main thread, so runOnUiThread executes this block
            // immediately.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips the dialog when the activity is closing, since a dialog needs a live
                    // window.
                    if (!isFinishing()) {
                        String currentVersion = "";
                        try {
                            currentVersion = AppUtils.getAppVersionName(HomeDashboardActivity.this);
                            Log.e("App_Version","" + webVersion);
                            // The comparison is exact text after trimming only the web version, so
                            // any difference prompts an update: installed "1.2" against a listed
                            // "1.2.0" shows the dialog, and so does a listed version older than
                            // the installed one.
                            if (webVersion != null && !webVersion.equals("") && !currentVersion.equals(webVersion.trim())) {
                                showUpdateDialog(currentVersion,webVersion);
                            }

                        } catch (WindowManager.BadTokenException e) {
                            e.getMessage();
                        }
                        catch (Exception e) {
                            e.getMessage();
                        }

                    }
                }
            });
        }
    }

    /**
     * Builds the drawer list from the stored role. Role "2" gets eight items, adding My Team and
     * Approvals, and every other role gets six. The click handler maps positions back to actions,
     * so any change to the order or count of items here must be mirrored in both switch statements
     * below.
     */
    private void setupNavigationDrawer() {

        String roleId = session.getRoleId("");
        if (roleId.equals("2")) {

            navigationItems.add(new NavigationDrawerListItems(getResources().getString(R.string.check_out_check_in_history)));
            navigationItems.add(new NavigationDrawerListItems(getResources().getString(R.string.my_expenses)));
            navigationItems.add(new NavigationDrawerListItems(getResources().getString(R.string.my_time_sheet)));
            navigationItems.add(new NavigationDrawerListItems(getResources().getString(R.string.my_team)));
            navigationItems.add(new NavigationDrawerListItems(getResources().getString(R.string.approvals)));
            navigationItems.add(new NavigationDrawerListItems(getResources().getString(R.string.feedback)));
            navigationItems.add(new NavigationDrawerListItems(getResources().getString(R.string.change_password)));
            navigationItems.add(new NavigationDrawerListItems(getResources().getString(R.string.logout)));

        } else {

            navigationItems.add(new NavigationDrawerListItems(getResources().getString(R.string.check_out_check_in_history)));
            navigationItems.add(new NavigationDrawerListItems(getResources().getString(R.string.my_expenses)));
            navigationItems.add(new NavigationDrawerListItems(getResources().getString(R.string.my_time_sheet)));
            navigationItems.add(new NavigationDrawerListItems(getResources().getString(R.string.feedback)));
            navigationItems.add(new NavigationDrawerListItems(getResources().getString(R.string.change_password)));
            navigationItems.add(new NavigationDrawerListItems(getResources().getString(R.string.logout)));
        }

        // A vertical LinearLayoutManager lists the items top to bottom in the order they were
        // added.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        navigationRecycler.setLayoutManager(layoutManager);
        NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(this, navigationItems,new NavigationDrawerAdapter.OnItemClickListener(){

            @Override
            public void onItemClick(int position, String title) {

                // The role is read again at click time and must pick the same branch as the list
                // above, or positions would point at the wrong actions.
                String roleId = session.getRoleId("");
                if (roleId.equals("2")) {

                    // Positions for role "2": 0 history, 1 expenses, 2 time sheet, 3 team, 4
                    // approvals, 5 feedback, 6 change password, 7 logout.
                    switch (position){

                        case 0:
                            // Check in/Out history
                            drawerLayout.closeDrawer(Gravity.START);
                            // Screen items start their activity 200 ms after the drawer is asked
                            // to close, while the analytics event below is sent at once; the
                            // history item is the only one that checks the network before
                            // starting.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (NetworkUtils.isNetworkAvailable(HomeDashboardActivity.this, true)) {
                                        Intent intent = new Intent(HomeDashboardActivity.this, InOutHistoryTabLayoutActivity.class);
                                        intent.putExtra("empId", session.getEmpId(""));
                                        intent.putExtra("type", "employee");
                                        intent.putExtra("from", "dashboard");
                                        startActivity(intent);
                                    }
                                }
                            }, 200);

                            tracker.send(new HitBuilders.EventBuilder().setCategory("Clicked on Navigation Drawer Check in/Out history").setAction("Home Dashboard Screen").build());
                            break;

                        case 1:
                            drawerLayout.closeDrawer(Gravity.START);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Expense
                                    Intent intent = new Intent(HomeDashboardActivity.this,ExpenseYearActivity.class);
                                    intent.putExtra("empId", session.getEmpId(""));
                                    intent.putExtra("type", "self");
                                    intent.putExtra("empName","");
                                    intent.putExtra("empRole","");
                                    startActivity(intent);
                                }
                            }, 200);

                            tracker.send(new HitBuilders.EventBuilder().setCategory("Clicked on Expense").setAction("Home Dashboard Screen").build());

                            break;

                        case 2:
                            // Time Sheet
                            drawerLayout.closeDrawer(Gravity.START);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    Intent intent = new Intent(HomeDashboardActivity.this,TimeSheetYearActivity.class);
                                    intent.putExtra("empId", session.getEmpId(""));
                                    intent.putExtra("type", "self");
                                    startActivity(intent);
                                }
                            }, 200);

                            tracker.send(new HitBuilders.EventBuilder().setCategory("Clicked on Navigation Drawer TimeSheet").setAction("Home Dashboard Screen").build());

                            break;

                        case 3:
                            // Team List
                            drawerLayout.closeDrawer(Gravity.START);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(HomeDashboardActivity.this, TeamMemberListActivity.class);
                                    intent.putExtra("empId", session.getEmpId(""));
                                    intent.putExtra("type", "managerDashBoard");
                                    startActivity(intent);

                                }
                            }, 200);

                            tracker.send(new HitBuilders.EventBuilder().setCategory("Clicked on Navigation Drawer Team list").setAction("Home Dashboard Screen").build());

                            break;

                        case 4:
                            // Request For Approval
                            drawerLayout.closeDrawer(Gravity.START);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(HomeDashboardActivity.this, ApprovalsTabBarActivity.class);
                                    intent.putExtra("empId", session.getEmpId(""));
                                    intent.putExtra("screenName", "");
                                    startActivity(intent);
                                }
                            }, 200);

                            tracker.send(new HitBuilders.EventBuilder().setCategory("Clicked on Navigation Drawer Approvals").setAction("Home Dashboard Screen").build());

                            break;

                        case 5:
                            // Feedback
                            drawerLayout.closeDrawer(Gravity.START);
                            // Feedback and logout open their dialogs at once, with no delay and no
                            // analytics event.
                            showFeedbackDialog();
                            break;

                        case 6:
                            // Change Password
                            drawerLayout.closeDrawer(Gravity.START);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(HomeDashboardActivity.this, ChangePasswordActivity.class));
                                }
                            }, 200);

                            tracker.send(new HitBuilders.EventBuilder().setCategory("Clicked on Navigation Drawer Change Password").setAction("Home Dashboard Screen").build());
                            break;

                        case 7:
                            // Logout
                            drawerLayout.closeDrawer(Gravity.START);
                            showLogoutDialog();
                            break;
                    }

                }
                else{
                    // Positions for every other role: 0 history, 1 expenses, 2 time sheet, 3
                    // feedback, 4 change password, 5 logout.
                    switch (position){

                        case 0:
                            // Check in/Out history
                            drawerLayout.closeDrawer(Gravity.START);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (NetworkUtils.isNetworkAvailable(HomeDashboardActivity.this, true)) {
                                        Intent intent = new Intent(HomeDashboardActivity.this, InOutHistoryTabLayoutActivity.class);
                                        intent.putExtra("empId", session.getEmpId(""));
                                        intent.putExtra("type", "employee");
                                        intent.putExtra("from", "dashboard");
                                        startActivity(intent);
                                    }
                                }
                            }, 200);
                            tracker.send(new HitBuilders.EventBuilder().setCategory("Clicked on Navigation Drawer Check in/Out history").setAction("Home Dashboard Screen").build());
                            break;

                        case 1:
                            drawerLayout.closeDrawer(Gravity.START);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Expense
                                    Intent intent = new Intent(HomeDashboardActivity.this,ExpenseYearActivity.class);
                                    intent.putExtra("empId", session.getEmpId(""));
                                    intent.putExtra("type", "self");
                                    intent.putExtra("empName","");
                                    intent.putExtra("empRole","");
                                    startActivity(intent);
                                }
                            }, 200);
                            tracker.send(new HitBuilders.EventBuilder().setCategory("Clicked on Expense").setAction("Home Dashboard Screen").build());
                            break;

                        case 2:
                            // Time Sheet
                            drawerLayout.closeDrawer(Gravity.START);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                  Intent intent = new Intent(HomeDashboardActivity.this,TimeSheetYearActivity.class);
                                    intent.putExtra("empId", session.getEmpId(""));
                                    intent.putExtra("type", "self");
                                    startActivity(intent);
                                }
                            }, 200);

                            tracker.send(new HitBuilders.EventBuilder().setCategory("Clicked on Navigation Drawer TimeSheet").setAction("Home Dashboard Screen").build());
                            break;

                        case 3:
                            // Feedback
                            drawerLayout.closeDrawer(Gravity.START);
                            showFeedbackDialog();
                            break;

                        case 4:
                            // Change Password
                            drawerLayout.closeDrawer(Gravity.START);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(HomeDashboardActivity.this, ChangePasswordActivity.class));
                                }
                            }, 200);

                            tracker.send(new HitBuilders.EventBuilder().setCategory("Clicked on Navigation Drawer Change Password").setAction("Home Dashboard Screen").build());

                            break;

                        case 5:
                            // Logout
                            drawerLayout.closeDrawer(Gravity.START);
                            showLogoutDialog();
                            break;
                    }
                }
            }
        });

        navigationRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // set employee details
        new Handler().post(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {

                // Header text is set in a posted task after onCreate returns. Empty values fall
                // back: the name shows "Demo Team", the designation shows "Consultant", an empty
                // employee code hides its view, and an empty email clears the text and makes the
                // icon INVISIBLE so its space is kept.
                if (session.getEmpName("") != null && session.getEmpName("").length() > 0)
                    userNameText.setText(session.getEmpName("").trim());
                else
                    userNameText.setText("Demo Team");

                if (session.getEmpCode("") != null && session.getEmpCode("").length() > 0)
                    empCodeText.setText(session.getEmpCode("").trim());
                else
                    empCodeText.setVisibility(View.GONE);

                if (session.getEmail("") != null && session.getEmail("").length() > 0){
                    iconImage.setVisibility(View.VISIBLE);
                    emailText.setText(session.getEmail("").trim());
                }

                else{
                    emailText.setText("");
                    iconImage.setVisibility(View.INVISIBLE);
                }

                if (session.getDesignation("") != null && session.getDesignation("").length() > 0)
                    designationText.setText(session.getDesignation("").trim());
                else
                    designationText.setText("Consultant");

                // Gender "1" loads the image at its own size, while "2" and any other value resize
                // it to 250 by 250 pixels; an empty image path sets the matching placeholder
                // directly without a load.
                if(session.getGenderId("").equals("1")){
                    if (session.getEmpImage("") != null && session.getEmpImage("").length() > 0){  // Male Image
                        // The catch only covers errors raised while building the request; into()
                        // loads asynchronously, so a failed download never reaches it.
                        try {
                            Picasso.get().load(DateUtils.IMAGE_BASE_URL+session.getEmpImage("").trim()).placeholder(getResources().getDrawable(R.drawable.male_placeholder)).into(profileImage);
                        }catch (Exception e){
                            profileImage.setImageResource(R.drawable.male_placeholder);
                        }

                    } else {
                        profileImage.setImageResource(R.drawable.male_placeholder);
                    }
                }
                else if(session.getGenderId("").equals("2")){
                    if (session.getEmpImage("") != null && session.getEmpImage("").length() > 0){ // Female Image

                        try {
                            Picasso.get().load(DateUtils.IMAGE_BASE_URL+session.getEmpImage("").trim()).resize(250, 250).placeholder(getResources().getDrawable(R.drawable.female_placeholder)).into(profileImage);
                        }catch (Exception e){
                            profileImage.setImageResource(R.drawable.female_placeholder);
                        }

                    } else {
                        profileImage.setImageResource(R.drawable.female_placeholder);
                    }
                }
                else{
                    if (session.getEmpImage("") != null && session.getEmpImage("").length() > 0){
                        try {
                            Picasso.get().load(DateUtils.IMAGE_BASE_URL+session.getEmpImage("").trim()).resize(250, 250).placeholder(getResources().getDrawable(R.drawable.male_placeholder)).into(profileImage);
                        }catch (Exception e){
                            profileImage.setImageResource(R.drawable.male_placeholder);
                        }

                    } else {
                        profileImage.setImageResource(R.drawable.male_placeholder);
                    }
                }
            }
        });
    }

    /**
     * Finds the header, toolbar and drawer views and sets this activity as their click listener.
     * It must run after session is set and before setupNavigationDrawer, which fills the
     * navigationItems list created here.
     */
    private void initViews() {

        navigationRecycler = (RecyclerView) findViewById(R.id.list_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_tv);
        userNameText = (TextView) findViewById(R.id.login_user);
        designationText = (TextView) findViewById(R.id.designation);
        profileImage = (ImageView) findViewById(R.id.profile_image);
        empCodeText = (TextView) findViewById(R.id.login_user_emp_code);
        emailText = (TextView) findViewById(R.id.email);
        iconImage = (ImageView) findViewById(R.id.icon);
        versionHistoryText = (TextView) findViewById(R.id.version_history);
        versionHistoryText.setOnClickListener(this);
        progressLayout = (RelativeLayout) findViewById(R.id.progress);
        // The progress overlay and the badge start hidden; loadNotificationCount shows the badge
        // when there are unread items.
        progressLayout.setVisibility(View.GONE);

        countLayout = (RelativeLayout)findViewById(R.id.count_layout);
        countLayout.setVisibility(View.GONE);
        countText = (TextView)findViewById(R.id.count_tv);
        navigationItems = new ArrayList<>();
        findViewById(R.id.hamburger_layout).setOnClickListener(this);
        findViewById(R.id.search_layout).setOnClickListener(this);
        findViewById(R.id.notification_layout).setOnClickListener(this);
        findViewById(R.id.goal_layout).setOnClickListener(this);
        findViewById(R.id.cancel_image).setOnClickListener(this);
        findViewById(R.id.image_layout).setOnClickListener(this);
        findViewById(R.id.detail_layout).setOnClickListener(this);

        // The home tutorial is shown only once
        if (!session.getGuideViewHomeStatus("").equals("1")) {

            // The flag is written before the tutorial starts, so a tutorial left halfway is not
            // shown again on the next launch.
            session.setGuideViewHomeStatus("1");

            // Targets are shown in the order given: menu, search, goals, notifications. The
            // listener callbacks are empty, so finishing or tapping a step triggers nothing else.
            new TutorialBuilder(HomeDashboardActivity.this)
                    .addTargets(
                            TutorialTarget.forView(findViewById(R.id.hamburger_menu_id), "Hamburger", "Click the icon and view the side menu item list."),
                            TutorialTarget.forView(findViewById(R.id.search_icon_id), "Search Profiles", "Employee directory can be searched by selecting the search icon."),
                            TutorialTarget.forView(findViewById(R.id.goal_icon_id), "My Goals", "Click the icon and view your goals."),
                            TutorialTarget.forView(findViewById(R.id.notification_id), "Notification", "Here notifications related to CheckIn/Out, Time Sheet, Expense, Leave, Assignments and Requisition will be displayed."))
                    .setShowcaseListener(new TutorialBuilder.ShowcaseListener() {
                        @Override
                        public void onSequenceFinish() {

                        }

                        @Override
                        public void onSequenceStep(TutorialTarget tutorialTarget, boolean tappedOnTutorialTarget) {


                        }
                    }).start();
        }
    }

    @Override
    public void onClick(View view) {
        // The notification and goal items start their screens at once. Version history, search and
        // the two profile views wait 200 ms after asking the drawer to close. image_layout and
        // detail_layout open the same self profile.
        switch (view.getId()) {

            case R.id.notification_layout:

                // Notification
                drawerLayout.closeDrawer(Gravity.START);
                Intent intentNotification = new Intent(HomeDashboardActivity.this, AllNotificationActivity.class);
                startActivity(intentNotification);
                break;

            case R.id.hamburger_layout:

                drawerLayout.openDrawer(Gravity.START);
                break;

            case R.id.version_history:
                drawerLayout.closeDrawer(Gravity.START);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(HomeDashboardActivity.this, VersionHistoryExpandableActivity.class));
                    }
                }, 200);
                break;

            case R.id.search_layout:

                drawerLayout.closeDrawer(Gravity.START);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        startActivity(new Intent(HomeDashboardActivity.this, SearchEmpDirectoryActivity.class));
                    }
                }, 200);

                break;

            case R.id.cancel_image:
                drawerLayout.closeDrawer(Gravity.START);
                break;

            case R.id.image_layout:

                drawerLayout.closeDrawer(Gravity.START);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(HomeDashboardActivity.this, ProfileDetailActivity.class);
                        intent.putExtra("emp_id", session.getEmpId(""));
                        intent.putExtra("type", "self");
                        startActivity(intent);
                    }
                }, 200);

                break;

            case R.id.detail_layout:

                drawerLayout.closeDrawer(Gravity.START);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent(HomeDashboardActivity.this, ProfileDetailActivity.class);
                        intent.putExtra("emp_id", session.getEmpId(""));
                        intent.putExtra("type", "self");
                        startActivity(intent);
                    }
                }, 200);

                break;

            case R.id.goal_layout:

                drawerLayout.closeDrawer(Gravity.START);
                Intent intent = new Intent(HomeDashboardActivity.this, GoalsTabBarActivity.class);
                intent.putExtra("empId", session.getEmpId(""));
                intent.putExtra("screenName", "");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The drawer is closed on every press, so a press with the drawer open also counts toward
        // exiting.
        drawerLayout.closeDrawer(Gravity.START);
        // Exits only if the previous toast came within 2000 ms: a press at time t shows the toast,
        // one at t+1500 finishes, and one at t+2500 shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(this, getResources().getString(R.string.back_press_again), Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }

    /**
     * Logout confirmation. Touching outside does not close it, but the back key still cancels it
     * because the dialog stays cancelable.
     */
    public void showLogoutDialog() {

        final Dialog dialog = new Dialog(HomeDashboardActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_popup_dialog);
        // Full width, wrapped height and a transparent window background so the layout's own shape
        // shows, centred horizontally.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_)));
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;

        CustomTextView titleText = (CustomTextView) dialog.findViewById(R.id.pop_up_title);
        CustomTextView messageText = (CustomTextView) dialog.findViewById(R.id.message_tv);
        CustomButton okButton = (CustomButton) dialog.findViewById(R.id.ok_btn);
        CustomButton cancelButton = (CustomButton) dialog.findViewById(R.id.cancel_btn);
        View viewLine = dialog.findViewById(R.id.view_line);
        viewLine.setVisibility(View.VISIBLE);

        titleText.setText(getResources().getString(R.string.logout));
        // ScrollingMovementMethod lets a long message scroll inside the text view instead of
        // growing the dialog.
        messageText.setMovementMethod(new ScrollingMovementMethod());
        messageText.setText(getResources().getString(R.string.are_you_want_to_exit));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Intro and tutorial flags survive the session reset
                boolean isIntroDisplayed = session.getAppIntroStatus("").equals("1");
                boolean isDisplayHomeTutorial = session.getGuideViewHomeStatus("").equals("1");
                boolean isDisplayCalendarYear = session.getGuideViewCalendarYearStatus("").equals("1");
                boolean isDisplayCalendarMonthYear = session.getGuideViewCalendarYearMonthStatus("").equals("1");
                boolean isDisplayTeamCalendarMonthYear = session.getTeamGuideViewCalendarYearMonthStatus("").equals("1");
                boolean isDisplayProfileView = session.getGuideProfileStatus("").equals("1");
                boolean isDisplayOpacityBioMap = session.getHistoryBioMap("").equals("1");
                boolean isDisplayOpacityMap = session.getHistoryOpaMap("").equals("1");
                boolean isDisplayCheckInOut = session.getCheckInOut("").equals("1");
                boolean isDisplayCreateSale = session.getGuideViewCreateSale("").equals("1");

                // clearAll wipes every stored preference, so the intro and tutorial flags read
                // above are written back afterward; without this each tutorial would replay after
                // the next login.
                session.clearAll();

                Intent intent = new Intent(HomeDashboardActivity.this, LoginActivity.class);
                // Clearing the task makes the login screen the only activity, so Back cannot reach
                // the logged-out dashboard.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if(isIntroDisplayed){
                    session.setAppIntroStatus("1");
                }if(isDisplayHomeTutorial){
                    session.setGuideViewHomeStatus("1");
                }
                if(isDisplayCalendarYear){
                    session.setGuideViewCalendarYearStatus("1");
                }
                if(isDisplayCalendarMonthYear){
                    session.setGuideViewCalendarYearMonthStatus("1");
                }
                if(isDisplayTeamCalendarMonthYear){
                    session.setTeamGuideViewCalendarYearMonthStatus("1");
                }
                if(isDisplayProfileView){
                    session.setGuideProfileStatus("1");
                }
                if(isDisplayOpacityBioMap){
                    session.setHistoryBioMap("1");
                }
                if(isDisplayOpacityMap){
                    session.setHistoryOpaMap("1");
                }
                if(isDisplayCheckInOut){
                    session.setCheckInOut("1");
                }
                if(isDisplayCreateSale){
                    session.setGuideViewCreateSale("1");
                }

                startActivity(intent);
                finish();
                // Dismissing closes the dialog's window together with the finishing activity.
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Update prompt for the version read from the store page. It has no cancel control, ignores
     * outside touches and swallows the back key, so Update Now is the only way out.
     */
    public void showUpdateDialog(String currentVersion, String messageVersion) {

        final Dialog dialog = new Dialog(HomeDashboardActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_update_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_)));
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;

        CustomTextView messageText = (CustomTextView) dialog.findViewById(R.id.message_tv);
        messageText.setMovementMethod(new ScrollingMovementMethod());

        CustomButton okButton = (CustomButton) dialog.findViewById(R.id.ok_btn);

        // The untrimmed web version is shown, so any whitespace around it on the page appears in
        // the message.
        String message = "An update for OPACITY " + messageVersion + " is available.";
        messageText.setText(message);

        okButton.setText("Update Now");

        // The back key cannot dismiss the update dialog
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key; every other key is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return true;
                return false;
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is cleared and the login screen started before the store page opens,
                // so the user lands on the login screen after updating.
                clearSessionAndRestart();
                final String appPackageName = getPackageName();
                // Opens the same listing URL that the version check fetched.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.store_listing_url) + appPackageName));
                startActivity(intent);
            }
        });

        try {
            // A BadTokenException here means the activity's window is gone, and the prompt is
            // skipped without notice.
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            // Do nothing
        }
    }

    public void showFeedbackDialog() {

        final Dialog dialog = new Dialog(HomeDashboardActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.feedback_layout);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_)));
        // Touching outside closes the feedback dialog and discards whatever was typed.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;

        CustomTextView titleText = (CustomTextView) dialog.findViewById(R.id.title_tv);
        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
        final EditText feedbackEdit = (EditText) dialog.findViewById(R.id.feedback_et);
        CustomButton submitButton = (CustomButton) dialog.findViewById(R.id.submit_btn);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        // The cancel icon is loaded through VectorDrawableCompat so the vector drawable renders on
        // API levels without native vector support.
        cancelImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_cancel_icon, null));

        titleText.setText(getResources().getString(R.string.feedback));
        // Each open resets the bar to 4 stars and clears selectedRating; the listener is attached
        // after setRating, so this initial value never fills selectedRating.
        ratingBar.setRating(4f);
        defaultRating ="4.0";
        selectedRating = "";

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // Fires for user drags and programmatic changes alike, since fromUser is not
                // checked.
                selectedRating = String.valueOf(rating);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty field is refused; text made of spaces passes and is
                // sent.
                if (!feedbackEdit.getText().toString().equals("")) {

                    // The dialog is dismissed right after the request is queued; the server's
                    // answer arrives later as a separate alert.
                    sendFeedback(defaultRating, feedbackEdit);
                    AppUtils.hideKeyboardFromActivity(HomeDashboardActivity.this);
                    dialog.dismiss();

                } else {
                    Toast.makeText(HomeDashboardActivity.this, getResources().getString(R.string.please_provide_feedback), Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The rating parameter shadows the field of the same name, and the caller passes that field,
     * so both hold the same value here.
     */
    private void sendFeedback(String defaultRating, EditText feedbackText) {

        if (!NetworkUtils.isNetworkAvailable(this, true))
            return;

        final ApiInterface apiInterface = ApiClient.getConnection(this);

        JsonObject jsonParams = new JsonObject();
        // emp_id is converted with Integer.valueOf, so a non-numeric stored id throws
        // NumberFormatException before any request is made.
        jsonParams.addProperty("emp_id", Integer.valueOf(session.getEmpId("")));
        // A moved bar wins: choosing 2.5 stars sends "2.5", while an untouched bar sends the
        // default "4.0".
        jsonParams.addProperty("rating", !selectedRating.equals("") ? selectedRating : defaultRating);
        jsonParams.addProperty("feedback_details", feedbackText.getText().toString());
        Call<StatusResponsePojo> call = apiInterface.feedback("application/json", jsonParams);
        call.enqueue(new retrofit2.Callback<StatusResponsePojo>() {
            @Override
            public void onResponse(Call<StatusResponsePojo> call, Response<StatusResponsePojo> response) {

                try {

                    // A null body, as on a non-2xx reply, shows no alert at all.
                    if (response.body() != null) {

                        StatusResponsePojo responseModel = response.body();
                        // Both outcomes show the server's message; only the dialog title differs.
                        if (responseModel.getStatus().equalsIgnoreCase("success")) {
                            AppUtils.showAlertDialog(responseModel.getMessage() + "", "Success", HomeDashboardActivity.this);
                        } else {
                            AppUtils.showAlertDialog(responseModel.getMessage() + "", "Error", HomeDashboardActivity.this);
                        }
                        AppUtils.hideKeyboardFromActivity(HomeDashboardActivity.this);
                    }

                } catch (Exception e) {
                    e.getMessage();
                }
            }

            @Override
            public void onFailure(Call<StatusResponsePojo> call, Throwable t) {
                // Transport failures always show the generic server-not-responding alert.
                AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", HomeDashboardActivity.this);
            }
        });
    }

    /**
     * Loads the unread notification count and the total hours for the dashboard.
     */
    private void loadNotificationCount() {

        // Offline, the badge keeps whatever state it already had.
        if(!NetworkUtils.isNetworkAvailable(this, true))
            return;

        JsonObject params = new JsonObject();
        params.addProperty("EMP_ID",session.getEmpId(""));
        params.addProperty("ID",0);
        params.addProperty("IS_READ","0");
        params.addProperty("CLEAR","0");

        ApiInterface apiInterface = ApiClient.getConnection(this);
        // The request is queued asynchronously; the badge changes only in the callback, which may
        // run after the user has left this screen.
        Call<JsonObject> call = apiInterface.notificationReadStatus(params);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {

                    // The reply must carry "status"; on success, "Data" is the unread count and
                    // "Total_Hours" is the value passed on to DashboardFragment.
                    JSONObject dataObj = new JSONObject(response.body().toString());
                    String status = dataObj.getString("status").toString();
                    if(status.equalsIgnoreCase("success")){
                        Log.e("Count_data",""+dataObj.getInt("Data"));
                        // Zero hides the badge; any other value shows it and shakes the
                        // notification icon, so Data 3 shows "3" on a visible badge.
                        if(dataObj.getInt("Data") == 0){
                            countLayout.setVisibility(View.GONE);
                            countText.setText("");
                            // Total hours reach the fragment through its static setter, so the
                            // fragment gets them only when the reply succeeds.
                            DashboardFragment.setTotalTime(""+dataObj.getString("Total_Hours"));
                        }else{
                            // The shake runs each time a non-zero count arrives, including on
                            // every resume.
                            findViewById(R.id.notification_layout).startAnimation(OTSApplication.shakeAnimation);
                            countLayout.setVisibility(View.VISIBLE);
                            countText.setText(""+dataObj.getInt("Data"));
                            DashboardFragment.setTotalTime(""+dataObj.getString("Total_Hours"));
                        }
                    }else{
                        // A non-success reply shows the server message as a toast and hides the
                        // badge.
                        Toast.makeText(HomeDashboardActivity.this,dataObj.getString("message"),Toast.LENGTH_SHORT).show();
                        countLayout.setVisibility(View.GONE);
                        countText.setText("");
                    }

                } catch (Exception e) {
                    // Any parse error lands here, including a null body or an absent key; an
                    // absent Total_Hours in the non-zero branch hides the badge it had just shown.
                    countLayout.setVisibility(View.GONE);
                    countText.setText("");
                    e.getMessage();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // Transport failures hide the badge rather than leave a stale count.
                countLayout.setVisibility(View.GONE);
                countText.setText("");
                Log.e("DATE", t.getMessage());
            }
        });
    }

    @Override
    public void send(String message) {
        // The message text is ignored; each call queries the server for the count again.
        loadNotificationCount();
    }

    /**
     * Same reset as the logout button, used by the update prompt: it keeps the intro and tutorial
     * flags across clearAll, makes the login screen the only activity and finishes this one.
     */
    private void clearSessionAndRestart() {

        // Intro and tutorial flags survive the session reset
        boolean isIntroDisplayed = session.getAppIntroStatus("").equals("1");
        boolean isDisplayHomeTutorial = session.getGuideViewHomeStatus("").equals("1");
        boolean isDisplayCalendarYear = session.getGuideViewCalendarYearStatus("").equals("1");
        boolean isDisplayCalendarMonthYear = session.getGuideViewCalendarYearMonthStatus("").equals("1");
        boolean isDisplayTeamCalendarMonthYear = session.getTeamGuideViewCalendarYearMonthStatus("").equals("1");
        boolean isDisplayProfileView = session.getGuideProfileStatus("").equals("1");
        boolean isDisplayOpacityBioMap = session.getHistoryBioMap("").equals("1");
        boolean isDisplayOpacityMap = session.getHistoryOpaMap("").equals("1");
        boolean isDisplayCheckInOut = session.getCheckInOut("").equals("1");
        boolean isDisplayCreateSale = session.getGuideViewCreateSale("").equals("1");

        // The flags are read before this call because clearAll erases them along with the session
        // data.
        session.clearAll();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if(isIntroDisplayed){
            session.setAppIntroStatus("1");
        }if(isDisplayHomeTutorial){
            session.setGuideViewHomeStatus("1");
        }
        if(isDisplayCalendarYear){
            session.setGuideViewCalendarYearStatus("1");
        }
        if(isDisplayCalendarMonthYear){
            session.setGuideViewCalendarYearMonthStatus("1");
        }
        if(isDisplayTeamCalendarMonthYear){
            session.setTeamGuideViewCalendarYearMonthStatus("1");
        }
        if(isDisplayProfileView){
            session.setGuideProfileStatus("1");
        }
        if(isDisplayOpacityBioMap){
            session.setHistoryBioMap("1");
        }
        if(isDisplayOpacityMap){
            session.setHistoryOpaMap("1");
        }
        if(isDisplayCheckInOut){
            session.setCheckInOut("1");
        }
        if(isDisplayCreateSale){
            session.setGuideViewCreateSale("1");
        }

        startActivity(intent);
        finish();
    }
}
