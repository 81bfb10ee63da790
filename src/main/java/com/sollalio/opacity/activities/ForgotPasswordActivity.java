/*
 * Lets a user request a password reset by email. The back icon, submit button and background share
 * one click handler. The submit button and the keyboard's Go action both run validateAndSubmit,
 * which checks the typed address against a chain of rules. Only when every rule passes does
 * requestPasswordReset post the address asynchronously and show the server's message in a dialog.
 * A progress overlay is visible while the request runs and is hidden on every outcome. onCreate
 * must set the layout and fetch the analytics tracker before initViews and setupEditorAction,
 * since both look up views and the success path sends a tracker event.
 */
package com.sollalio.opacity.activities;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.model.ForgotPasswordModel;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText emailEditText;
    /**
     * Overlay shown while the reset request is in flight; initViews hides it at start and each
     * callback hides it again.
     */
    private RelativeLayout progressLayout;
    /**
     * Taken from the application object in onCreate; used for the screen view in onResume and the
     * success event in the response callback.
     */
    private Tracker analyticsTracker;

    /**
     * Initiate all view from xml file
     */
    private void initViews() {
        ImageView backIcon = findViewById(R.id.back_icon);
        // Loaded through VectorDrawableCompat so the vector back arrow also renders on platform
        // versions without native vector drawable support.
        Drawable backImage = VectorDrawableCompat.create(getResources(), R.drawable.ic_back_black_icon, null);
        backIcon.setImageDrawable(backImage);
        backIcon.setOnClickListener(this);

        progressLayout = findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);

        emailEditText = findViewById(R.id.email_et);
        Button submitButton = findViewById(R.id.send_btn);
        submitButton.setOnClickListener(this);
        // A tap anywhere on the background reaches onClick, which only hides the keyboard for this
        // id.
        RelativeLayout parentLayout = findViewById(R.id.parent_layout);
        parentLayout.setOnClickListener(this);
    }

    /**
     * Setup Editor in email edittext
     */
    private void setupEditorAction() {
        emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the Go action is consumed. Returning false for any other action leaves the
                // EditText's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    AppUtils.hideKeyboardFromActivity(ForgotPasswordActivity.this);
                    validateAndSubmit();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Checked validation and call api for submit data
     */
    private void validateAndSubmit() {
        // The checks run in order and stop at the first failure, each showing an error dialog. An
        // empty field gets its own message, and every other failure shares the generic
        // invalid-email message.
        if (emailEditText.getText().toString().equals("")) {
            AppUtils.showResultDialog(getResources().getString(R.string.empty_email_valid), "Error", ForgotPasswordActivity.this);
        } else if (emailEditText.getText().toString().startsWith("_") || emailEditText.getText().toString().startsWith("-") || emailEditText.getText().toString().contains("--") || emailEditText.getText().toString().contains("__") || DateUtils.hasInvalidCharacters(emailEditText.getText().toString())) {
            AppUtils.showResultDialog(getResources().getString(R.string.email_valid), "Error", ForgotPasswordActivity.this);
        } else if (emailEditText.getText().toString().startsWith("#") || emailEditText.getText().toString().startsWith("$") || emailEditText.getText().toString().startsWith("@")) {
            AppUtils.showResultDialog(getResources().getString(R.string.email_valid), "Error", ForgotPasswordActivity.this);
        } else if (!emailEditText.getText().toString().matches(DateUtils.EMAIL_PATTERN)) {
            AppUtils.showResultDialog(getResources().getString(R.string.email_valid), "Error", ForgotPasswordActivity.this);
        } else {
            AppUtils.hideKeyboardFromActivity(ForgotPasswordActivity.this);
            requestPasswordReset();
        }
    }

    /**
     * Call api for forgot password
     */
    private void requestPasswordReset() {
        // When the network check returns false, no request is sent and the overlay stays hidden.
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getConnection(ForgotPasswordActivity.this);
            // The address goes to the API as the single "email" entry of a map, alongside an
            // application/json content-type argument.
            HashMap<String, String> params = new HashMap<>();
            params.put("email", emailEditText.getText().toString());
            Call<ForgotPasswordModel> call = apiInterface.forgotPassword("application/json", params);
            // Retrofit on Android runs the call in the background and delivers these callbacks on
            // the main thread, so views are touched directly inside them.
            call.enqueue(new Callback<ForgotPasswordModel>() {
                @Override
                public void onResponse(Call<ForgotPasswordModel> call, Response<ForgotPasswordModel> response) {
                    // The overlay is hidden before anything else so it clears on every branch. The
                    // catch turns any exception while reading the body, such as a null status,
                    // into the generic server error dialog.
                    try {
                        progressLayout.setVisibility(View.GONE);

                        if (response.body() != null) {
                            ForgotPasswordModel forgotPasswordModel = response.body();
                            // The status is compared ignoring case, so "SUCCESS" also counts. The
                            // analytics event is sent only on this path, and the server's own
                            // message is shown either way.
                            if (forgotPasswordModel.getStatus().equalsIgnoreCase("success")) {

                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Clicked on Forgot Button")
                                        .setAction("Forgot Password Screen")
                                        .build());
                                AppUtils.showResultDialog(forgotPasswordModel.getMessage(), "Success", ForgotPasswordActivity.this);
                            } else {
                                AppUtils.showResultDialog(forgotPasswordModel.getMessage(), "Error", ForgotPasswordActivity.this);
                            }
                        } else {
                            // Retrofit leaves body() null for non-2xx responses, so HTTP errors
                            // land here as well as empty bodies.
                            AppUtils.showResultDialog(getResources().getString(R.string.server_is_not_responding), "Error", ForgotPasswordActivity.this);
                        }

                    } catch (Exception e) {
                        e.getMessage();
                        AppUtils.showResultDialog(getResources().getString(R.string.server_is_not_responding), "Error", ForgotPasswordActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<ForgotPasswordModel> call, Throwable t) {
                    // Called for network or conversion failures, where no response exists at all.
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showResultDialog(getResources().getString(R.string.server_is_not_responding), "Error", ForgotPasswordActivity.this);
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.send_btn:
                validateAndSubmit();
                break;

            case R.id.back_icon:
                // Hides the overlay and then leaves through the normal back handling.
                progressLayout.setVisibility(View.GONE);
                onBackPressed();
                break;

            case R.id.parent_layout:
                AppUtils.hideKeyboardFromActivity(ForgotPasswordActivity.this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent status bar is requested only on Lollipop and later. The full-screen flag
        // below applies on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.forgot_password_layout);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Must be assigned before onResume and before any reset succeeds, since both send through
        // this tracker.
        analyticsTracker = ((OTSApplication) getApplication()).getTracker();
        initViews();
        setupEditorAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reports a screen view to Google Analytics and enables Firebase collection,
        // naming the screen after this class's simple name with a 2000 ms minimum session.
        analyticsTracker.setScreenName("Forgot Password Screen");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(2000L);
        mFirebaseAnalytics.setCurrentScreen(this, "CurrentScreen: " + getClass().getSimpleName(), null);
    }
}
