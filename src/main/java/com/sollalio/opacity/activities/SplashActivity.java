/*
 * Shows a fullscreen splash, then after 800 ms opens the intro, login or dashboard screen
 * according to two stored flags. The launch intent's title, screen, month and year extras are kept
 * and forwarded only to the dashboard. Alongside this, it creates the notification channel on
 * Android 8 and later and stores the Firebase messaging token once that request completes.
 */
package com.sollalio.opacity.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.sollalio.opacity.R;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.session.PreferenceStore;

public class SplashActivity extends AppCompatActivity {
    private String titleData = "";
    private String screenName = "";
    private String month = "";
    private String year = "";
    private PreferenceStore prefs;
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature and the fullscreen flag are set before setContentView, because window
        // features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_layout);
        OTSApplication app = (OTSApplication) getApplication();
        tracker = app.getTracker();
        prefs = PreferenceStore.getInstance(this);
        // Notification channels exist only from Android 8 (API 26). Creating one with an existing
        // id does not add a duplicate, so this can run on every launch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            NotificationChannel notificationChannel = new NotificationChannel(
                    "opacity", "opacity", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        showAppName();
        Bundle extras = getIntent().getExtras();
        // With no extras, the four fields stay empty strings. With extras, any missing key makes
        // getString return null for that field.
        if (extras != null) {
            Log.e("NotifyDataT", extras.keySet().toString());
            titleData = extras.getString("titleData");
            screenName = extras.getString("screenName");
            month = extras.getString("month");
            year = extras.getString("year");
            Log.e("Notify", titleData + "--" + screenName + "--" + month + "--" + year);
        }
        // Navigation is only scheduled here, so the token request starts before the delayed switch
        // happens.
        navigateToNext();
        fetchFcmToken();
    }

    private void fetchFcmToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // A failed request is ignored and no token is stored.
                if (!task.isSuccessful()) {
                    return;
                }
                String token = task.getResult().getToken();
                // Only a non-null, non-empty result leads to a save.
                if (token != null && !token.equalsIgnoreCase("")) {
                    Log.e("FCMTokenNEW", "Token received");
                    prefs.setFcmToken(FirebaseInstanceId.getInstance().getToken());
                } else {
                    Log.e("FCMToken", "Empty token received");
                }
            }
        });
    }

    private void showAppName() {
        TextView appNameText = findViewById(R.id.app_name_tv);
        String appName = getResources().getString(R.string.opacity);
        appNameText.setText(appName);
    }

    private void navigateToNext() {
        // The no-argument Handler posts to the looper of the thread that creates it, here the main
        // thread. After 800 ms, a stored login status of "1" opens the dashboard with the saved
        // extras. Otherwise, an intro status of "1" opens login, and any other value opens the
        // intro.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                if (!prefs.getLoginStatus("").equals("1")) {
                    if (!prefs.getAppIntroStatus("").equals("1")) {
                        intent = new Intent(SplashActivity.this, AppIntroActivity.class);
                    } else {
                        intent = new Intent(SplashActivity.this, LoginActivity.class);
                    }
                } else {
                    intent = new Intent(SplashActivity.this, HomeDashboardActivity.class);
                    // titleData travels under the key "title", while the other extras keep their
                    // own names.
                    intent.putExtra("title", titleData);
                    intent.putExtra("screenName", screenName);
                    intent.putExtra("month", month);
                    intent.putExtra("year", year);
                }
                startActivity(intent);
                // Finishing removes the splash from the back stack, so pressing back on the next
                // screen does not return here.
                finish();
            }
        }, 800L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.setScreenName("Spalsh Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        analytics.setAnalyticsCollectionEnabled(true);
        analytics.setMinimumSessionDuration(2000L);
        analytics.setCurrentScreen(
                this, "CurrentScreen: " + getClass().getSimpleName(), null);
    }
}
