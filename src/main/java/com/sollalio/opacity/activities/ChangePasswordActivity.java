/*
 * Lets the signed-in user change their password, with an eye icon on each of the three fields that
 * toggles between masked and plain text. Pressing reset checks the fields in a fixed order and
 * stops at the first problem, showing an error dialog and focusing that field. When every check
 * passes, it hides the keyboard and posts the old password, the new password and the stored
 * employee id to the change-password endpoint. The server's status decides between a success
 * dialog and an error dialog, and each reply or failure path hides the progress overlay.
 */
package com.sollalio.opacity.activities;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.gson.JsonObject;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sollalio.opacity.R;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.NetworkUtils;
import com.sollalio.opacity.model.ForgotPasswordModel;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText oldPasswordEt, newPasswordEt, confirmPasswordEt;
    private Tracker analyticsTracker;
    /**
     * Each flag is true while its field is masked, which is the starting state, so the first tap
     * on an eye reveals the text and sets the flag to false.
     */
    private boolean oldPasswordVisible = true, newPasswordVisible = true, confirmPasswordVisible = true;
    private ImageView oldViewIcon, newViewIcon, confirmViewIcon;
    private RelativeLayout progressLayout;

    /**
     * Must run before setEyeIcons, which uses the icon views looked up here. The progress overlay
     * starts hidden and shows only during a request.
     */
    private void initViews() {
        ImageView menuIcon = (ImageView) findViewById(R.id.back_icon);
        menuIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_back_black_icon, null));
        menuIcon.setOnClickListener(this);
        progressLayout = (RelativeLayout) findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);

        oldPasswordEt = (EditText) findViewById(R.id.old_password_et);
        newPasswordEt = (EditText) findViewById(R.id.new_password_et);
        confirmPasswordEt = (EditText) findViewById(R.id.confirm_password_et);
        oldViewIcon = (ImageView) findViewById(R.id.old_view_password);
        newViewIcon = (ImageView) findViewById(R.id.new_view_password);
        confirmViewIcon = (ImageView) findViewById(R.id.confirm_view_password);
        Button resetBtn = (Button) findViewById(R.id.reset_btn);
        resetBtn.setOnClickListener(this);
        findViewById(R.id.parent_layout).setOnClickListener(this);
    }

    private void setEyeIcons() {
        oldViewIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_eye, null));
        newViewIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_eye, null));
        confirmViewIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_eye, null));
        oldViewIcon.setOnClickListener(this);
        newViewIcon.setOnClickListener(this);
        confirmViewIcon.setOnClickListener(this);
    }

    /**
     * Sends the raw field text after onClick has validated it. Emp_id comes from PreferenceStore
     * with an empty-string default. Without a network nothing is sent and the overlay stays
     * hidden.
     */
    private void changePassword() {
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            PreferenceStore preferenceStore = PreferenceStore.getInstance(this);
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getConnection(this);
            JsonObject jsonParams = new JsonObject();
            jsonParams.addProperty("OldPassword", oldPasswordEt.getText().toString());
            jsonParams.addProperty("NewPassword", newPasswordEt.getText().toString());
            jsonParams.addProperty("Emp_id", preferenceStore.getEmpId(""));

            apiInterface.changePassword("application/json", jsonParams).enqueue(new Callback<ForgotPasswordModel>() {
                @Override
                public void onResponse(Call<ForgotPasswordModel> call, Response<ForgotPasswordModel> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // A null body is treated as the server not responding.
                        if (response.body() != null) {
                            ForgotPasswordModel forgotPasswordModel = response.body();

                            // Any status other than "success", compared without case, shows the
                            // server's own message as an error. A null status throws and falls to
                            // the catch below, which shows the generic server message.
                            if (forgotPasswordModel.getStatus().equalsIgnoreCase("success")) {
                                Tracker obj = analyticsTracker;
                                // The analytics event is sent only after the server confirms
                                // success, not when the button is pressed.
                                obj.send(new HitBuilders.EventBuilder().setCategory("Clicked on Change Password").setAction("Change Password Screen").build());
                                AppUtils.showResultDialog(forgotPasswordModel.getMessage(), "Success", ChangePasswordActivity.this);
                            } else {
                                AppUtils.showResultDialog(forgotPasswordModel.getMessage(), "Error", ChangePasswordActivity.this);
                            }
                        } else {
                            AppUtils.showResultDialog(getResources().getString(R.string.server_is_not_responding), "Error", ChangePasswordActivity.this);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.showResultDialog(getResources().getString(R.string.server_is_not_responding), "Error", ChangePasswordActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<ForgotPasswordModel> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showResultDialog(getResources().getString(R.string.server_is_not_responding), "Error", ChangePasswordActivity.this);
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                onBackPressed();
                break;

            case R.id.parent_layout:
                AppUtils.hideKeyboardFromActivity(this);
                break;

            // On a non-empty field, a tap flips between plain text with the cut-eye icon and
            // masked text with the eye icon. On an empty field it always resets to masked with the
            // flag set to true, so the next tap after typing reveals. The old and new password
            // cases below follow the same steps.
            case R.id.confirm_view_password:
                if (confirmPasswordEt.length() > 0) {
                    if (confirmPasswordVisible) {
                        confirmViewIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_eye_cut, null));
                        confirmPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        confirmPasswordVisible = false;
                    } else {
                        confirmViewIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_eye, null));
                        confirmPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        confirmPasswordVisible = true;
                    }
                    // Changing the transformation method can move the cursor, so it is put back at
                    // the end of the text.
                    confirmPasswordEt.setSelection(confirmPasswordEt.length());
                } else {
                    confirmViewIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_eye, null));
                    confirmPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPasswordVisible = true;
                }
                break;

            case R.id.old_view_password:
                if (oldPasswordEt.length() > 0) {
                    if (oldPasswordVisible) {
                        oldViewIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_eye_cut, null));
                        oldPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        oldPasswordVisible = false;
                    } else {
                        oldViewIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_eye, null));
                        oldPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        oldPasswordVisible = true;
                    }
                    oldPasswordEt.setSelection(oldPasswordEt.length());
                } else {
                    oldViewIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_eye, null));
                    oldPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    oldPasswordVisible = true;
                }
                break;

            case R.id.new_view_password:
                if (newPasswordEt.length() > 0) {
                    if (newPasswordVisible) {
                        newViewIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_eye_cut, null));
                        newPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        newPasswordVisible = false;
                    } else {
                        newViewIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_eye, null));
                        newPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        newPasswordVisible = true;
                    }
                    newPasswordEt.setSelection(newPasswordEt.length());
                } else {
                    newViewIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_eye, null));
                    newPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPasswordVisible = true;
                }
                break;

            // Checks run in order and only the first failure is reported: empty old password,
            // empty new password, new password not matching DateUtils.PASSWORD_PATTERN, then an
            // empty confirmation or one that differs from the new password. For example, an empty
            // old field together with a mismatched confirmation reports only the old password
            // error.
            case R.id.reset_btn:
                if (oldPasswordEt.getText().toString().equals("")) {
                    AppUtils.showResultDialog(getResources().getString(R.string.old_password_valid), "Error", this);
                    oldPasswordEt.requestFocus();
                } else if (newPasswordEt.getText().toString().equals("")) {
                    AppUtils.showResultDialog(getResources().getString(R.string.enter_new_password), "Error", this);
                    newPasswordEt.requestFocus();
                } else if (!newPasswordEt.getText().toString().matches(DateUtils.PASSWORD_PATTERN)) {
                    AppUtils.showResultDialog(getResources().getString(R.string.must_contain_8char), "Error", this);
                    newPasswordEt.requestFocus();
                } else if (confirmPasswordEt.getText().toString().equals("") || !newPasswordEt.getText().toString().equals(confirmPasswordEt.getText().toString())) {
                    AppUtils.showResultDialog(getResources().getString(R.string.password_not_mached), "Error", this);
                    confirmPasswordEt.requestFocus();
                } else {
                    AppUtils.hideKeyboardFromActivity(this);
                    changePassword();
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_layout);
        // Requests a full-screen window, which hides the status bar on this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must be set before onResume, which sends a screen view through this tracker.
        analyticsTracker = ((OTSApplication) getApplication()).getTracker();
        initViews();
        setEyeIcons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a screen view on every resume, not only when the screen is created.
        analyticsTracker.setScreenName("Change Password Screen");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
