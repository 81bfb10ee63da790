/*
 * Signs the user in. onCreate sets up a full-screen window, the preference store and the analytics
 * tracker, then wires the views. The sign-in button or the Done key runs validation, which calls
 * signIn only when both fields are filled. signIn posts a JSON body asynchronously behind a
 * progress overlay. Its callback either saves the first employee record, opens the dashboard and
 * finishes this screen, or shows an error dialog. prefs and analyticsTracker are set in onCreate
 * before any listener can fire, since the sign-in path uses both.
 */
package com.sollalio.opacity.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sollalio.opacity.R;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.model.LoginResponseData;
import com.sollalio.opacity.model.LoginResponsePojo;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in screen. The user name and password are posted with the stored device token; on success
 * the employee's details are stored in the session and the dashboard opens. Any other answer shows
 * the server's message.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText userNameEt, passwordEt;
    private RelativeLayout progressLayout;
    /**
     * Session store: read for the device token before the request and written by saveSession after
     * a successful answer.
     */
    private PreferenceStore prefs;
    private Tracker analyticsTracker;

    private void initViews() {
        progressLayout = findViewById(R.id.progress);
        // The overlay starts hidden and is shown only while a request is in flight.
        progressLayout.setVisibility(View.GONE);
        userNameEt = findViewById(R.id.user_name_et);
        passwordEt = findViewById(R.id.password_et);
        Button signInButton = findViewById(R.id.sign_in_btn);
        signInButton.setOnClickListener(this);
        findViewById(R.id.forgot_password_tv).setOnClickListener(this);
        // Tapping the background only hides the keyboard; see onClick.
        findViewById(R.id.parent_layout).setOnClickListener(this);

        // The Done key on the password field signs in like the button.
        passwordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateAndSignIn();
                    return true;
                }
                // Other editor actions return false, so the keyboard's default handling still
                // runs.
                return false;
            }
        });
    }

    /**
     * Both fields must be filled; the first empty one gets the alert and the focus.
     */
    private void validateAndSignIn() {
        AppUtils.hideKeyboardFromActivity(this);
        // The user name is trimmed, so a name of only spaces counts as empty. The password is not
        // trimmed, so "   " passes. signIn sends each field with the same trimming.
        if (userNameEt.getText().toString().trim().equals("")) {
            userNameEt.requestFocus();
            AppUtils.showResultDialog(getResources().getString(R.string.enter_user_name), "Error", this);
        } else if (passwordEt.getText().toString().equals("")) {
            passwordEt.requestFocus();
            AppUtils.showResultDialog(getResources().getString(R.string.enter_password), "Error", this);
        } else {
            signIn();
        }
    }

    private void signIn() {
        // With no network, nothing is sent and the overlay is just kept hidden (the else branch).
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getConnection(this);
            JsonObject jsonParams = new JsonObject();
            jsonParams.addProperty("username", userNameEt.getText().toString().trim());
            jsonParams.addProperty("password", passwordEt.getText().toString());
            // The token SplashActivity stored; empty when none was fetched yet, and the dashboard
            // sends it again once it has one.
            jsonParams.addProperty("device_token", prefs.getFcmToken(""));
            jsonParams.addProperty("device_type", "android");

            // The request runs asynchronously. Every callback path hides the overlay before
            // showing a dialog or leaving, so the overlay cannot stay up after an answer.
            apiInterface.signIn("application/json", jsonParams).enqueue(new Callback<LoginResponsePojo>() {
                @Override
                public void onResponse(Call<LoginResponsePojo> call, Response<LoginResponsePojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        if (response.body() != null) {
                            LoginResponsePojo loginResponse = response.body();
                            // Success needs the status "success" in any letter case and a
                            // non-empty employee list. For example, status "SUCCESS" with an empty
                            // list falls to the else branch and shows the server's message
                            // instead.
                            if ("success".equalsIgnoreCase(loginResponse.getStatus())
                                    && loginResponse.getData() != null
                                    && loginResponse.getData().getEmp_details() != null
                                    && !loginResponse.getData().getEmp_details().isEmpty()) {
                                // Only the first employee entry is stored; any further entries are
                                // ignored.
                                saveSession(loginResponse.getData().getEmp_details().get(0));
                                analyticsTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Clicked on Sign In")
                                        .setAction("Login Screen")
                                        .build());
                                startActivity(new Intent(LoginActivity.this, HomeDashboardActivity.class));
                                // Finishing removes this screen from the back stack, so Back from
                                // the dashboard does not return to the login form.
                                finish();
                            } else {
                                AppUtils.showResultDialog(loginResponse.getMessage(), "Error", LoginActivity.this);
                            }
                        } else {
                            AppUtils.showResultDialog(getResources().getString(R.string.server_is_not_responding), "Error", LoginActivity.this);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        // Any exception while reading the body, such as one thrown by the session
                        // store, is handled like a missing answer: overlay hidden, generic server
                        // error shown.
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.showResultDialog(getResources().getString(R.string.server_is_not_responding), "Error", LoginActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<LoginResponsePojo> call, Throwable t) {
                    // Reached when the request fails before a response arrives or the body cannot
                    // be converted; the user sees the same generic error.
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showResultDialog(getResources().getString(R.string.server_is_not_responding), "Error", LoginActivity.this);
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the signed-in employee under the keys the rest of the app reads. The store skips a
     * null field, and logout has already cleared the earlier employee's values.
     */
    private void saveSession(LoginResponseData employee) {
        // Each value goes to the preference key that other screens read, in the order the response
        // fields are listed.
        prefs.setEmpId(employee.getEmp_id());
        prefs.setEmpName(employee.getEmp_name());
        prefs.setEmpCode(employee.getEmp_code());
        prefs.setEmail(employee.getEmail());
        prefs.setContactNo(employee.getContact());
        prefs.setDesignation(employee.getDesignation());
        prefs.setDepartmentId(employee.getDEPARTMENT_ID());
        prefs.setRoleId(employee.getRole());
        prefs.setEmpType(employee.getEmp_type());
        prefs.setGenderId(employee.getGender_id());
        prefs.setEmpImage(employee.getImage());
        // The login flag is written last, after all the employee values.
        prefs.setLoginStatus("1");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in_btn:
                validateAndSignIn();
                break;

            case R.id.forgot_password_tv:
                AppUtils.hideKeyboardFromActivity(this);
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;

            case R.id.parent_layout:
                AppUtils.hideKeyboardFromActivity(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar is requested only from Lollipop up, while full-screen is
        // applied on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // The store and tracker are fetched before initViews, so both exist before any click or
        // editor action can reach signIn.
        prefs = PreferenceStore.getInstance(this);
        analyticsTracker = ((OTSApplication) getApplication()).getTracker();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen view is sent on every resume, so coming back from the forgot-password screen
        // counts again.
        analyticsTracker.setScreenName("Login Screen");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
