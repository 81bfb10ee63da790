/*
 * Shows one employee's profile, fetched by employee id from the profile endpoint, and lets the
 * signed-in user replace their own photo. onCreate reads the id and a type extra from the
 * launching intent, binds the views, then picks the self or the other loader. Both loaders post
 * the same request and fill the same text views from the first returned record, but only the self
 * path writes values back into the PreferenceStore session. Clicks open a full-screen photo
 * viewer, a mail or dial intent, or the image cropper. The cropper's result returns through
 * onActivityResult into a multipart upload which, on success, notifies the two static listeners
 * with the stored file name.
 */
package com.sollalio.opacity.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.customview.TouchImageView;
import com.sollalio.opacity.listeners.MessageListener;
import com.sollalio.opacity.model.EmpProfileResponsePojo;
import com.sollalio.opacity.model.ExpenseApprovalResponsePoJo;
import com.sollalio.opacity.model.ProfileData;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.NetworkUtils;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click handler for the back arrow, photo, edit badge, phone and email views;
 * onClick dispatches on the view id.
 */
public class ProfileDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView profileImage;
    private TextView empCodeView;
    private TextView empNameView;
    private TextView emailView;
    private TextView phoneView;
    private TextView designationView;
    private TextView departmentView;
    private TextView genderView;
    private TextView managerView;
    private RelativeLayout progressLayout;
    /**
     * Employee id from the launching intent's "emp_id" extra, sent as the lookup key of both
     * profile requests; the photo upload does not use it and reads the id from the session
     * instead.
     */
    private String empId;
    /**
     * The launch "type" extra; exactly "self" selects the editable own-profile path, and any other
     * value selects the read-only path.
     */
    private String profileType;
    private RelativeLayout editPhotoLayout;
    /**
     * Replaced on every showPhotoPopup call; the dismiss handlers there read these fields rather
     * than locals.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private Tracker tracker;
    private PreferenceStore session;
    /**
     * Local file path of the last cropped image, set in onActivityResult and read by
     * uploadProfilePic, which also shows that file after a successful upload.
     */
    private String imagePath = "";
    /**
     * Contact number with doubled whitespace collapsed; it stays empty when the profile has none,
     * which makes the phone click show a snackbar instead of dialing.
     */
    private String phoneNumber = "";
    /**
     * Static, so these are set from elsewhere through the setters at the bottom, independent of
     * any one instance; each receives the uploaded file name.
     */
    private static MessageListener imageListener;
    private static MessageListener avatarListener;
    /**
     * Parsed profile records; only index 0 is ever read, and the list is cleared at the start of
     * each response.
     */
    private ArrayList<ProfileData> profileDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_layout);
        // The tracker is used in onResume, so it has to be set here before the activity resumes.
        tracker = ((OTSApplication) getApplication()).getTracker();
        session = PreferenceStore.getInstance(this);
        Intent intent = getIntent();
        if (intent != null) {
            empId = intent.getStringExtra("emp_id");
            profileType = intent.getStringExtra("type");
        }
        // Views and the list must exist before a load is queued, because the asynchronous
        // callbacks write into them.
        bindViews();
        // Only the literal "self" shows the edit badge; otherwise the badge is INVISIBLE, so it is
        // hidden but still takes its layout space.
        if (profileType.equals("self")) {
            editPhotoLayout.setVisibility(View.VISIBLE);
            loadSelfProfile();
        } else {
            editPhotoLayout.setVisibility(View.INVISIBLE);
            loadOtherProfile();
        }
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen view each time the activity comes to the foreground, not only when it
        // is created.
        tracker.setScreenName("Profile Detail Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Enables Firebase collection with a 2000 ms minimum session, then labels the screen as
        // "CurrentScreen:" plus the class name, giving "CurrentScreen:ProfileDetailActivity".
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(2000L);
        mFirebaseAnalytics.setCurrentScreen(this, "CurrentScreen:" + getClass().getSimpleName(), null);
    }

    /**
     * Looks up every view once and wires the edit badge and back arrow; the remaining clickable
     * views are wired later in initListeners.
     */
    private void bindViews() {
        this.profileImage = findViewById(R.id.profile_image);
        this.editPhotoLayout = findViewById(R.id.edit_photo);
        this.editPhotoLayout.setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        this.empCodeView = findViewById(R.id.emp_code);
        this.empNameView = findViewById(R.id.emp_name);
        this.emailView = findViewById(R.id.emp_email_id);
        this.phoneView = findViewById(R.id.phone_tv);
        this.designationView = findViewById(R.id.designation);
        this.departmentView = findViewById(R.id.department);
        this.genderView = findViewById(R.id.emp_gender_id);
        this.managerView = findViewById(R.id.reporting_manager);
        // A fresh empty list exists before any response arrives, so the photo click check can
        // safely test isEmpty.
        this.profileDataList = new ArrayList<>();
        this.progressLayout = findViewById(R.id.progress);
        // The spinner stays hidden until a request is actually queued.
        this.progressLayout.setVisibility(View.GONE);
    }

    /**
     * Sets the toolbar title and attaches the click handler to the photo, phone and email views.
     */
    private void initListeners() {
        final TextView toolBarTextView = findViewById(R.id.toolbar_text_tv);
        toolBarTextView.setText(this.getResources().getString(R.string.view_profile));
        this.profileImage.setOnClickListener(this);
        this.phoneView.setOnClickListener(this);
        this.emailView.setOnClickListener(this);
    }

    /**
     * Fetches the signed-in user's profile, fills the views, and caches the code, name, email,
     * contact number, designation and image name in the session.
     */
    private void loadSelfProfile() {
        // Without a connection nothing is requested and the views keep whatever text the layout
        // gives them.
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            this.progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiService = ApiClient.getConnection(this);
            HashMap<String, String> data = new HashMap<>();
            // The request body is a single-entry map keyed "emp_id".
            data.put("emp_id", this.empId);
            Call<EmpProfileResponsePojo> call = apiService.getProfileData("application/json", data);
            call.enqueue(new Callback<EmpProfileResponsePojo>() {
                @Override
                public void onResponse(Call<EmpProfileResponsePojo> call, Response<EmpProfileResponsePojo> response) {
                    // Any exception inside the handler, for example a null status string, falls
                    // through to the catch below, which hides the spinner and shows the server
                    // error dialog.
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // Cleared first so records from an earlier response never sit ahead of the
                        // new ones at index 0.
                        profileDataList.clear();
                        if (response.body() != null) {
                            EmpProfileResponsePojo empProfileResponsePojo = response.body();
                            // Only a status of "success", compared case-insensitively, adds
                            // records; any other status leaves the list empty, so the views stay
                            // untouched and no dialog appears.
                            if (empProfileResponsePojo.getStatus().equalsIgnoreCase("success")) {
                                profileDataList.addAll(empProfileResponsePojo.getData());
                            }

                            if (!profileDataList.isEmpty()) {
                                // Each field follows the same pattern: a non-null, non-empty value
                                // is trimmed and shown, otherwise "N/A" is shown and the session
                                // keeps its earlier value for that field.
                                if (profileDataList.get(0).getEmp_code() != null && profileDataList.get(0).getEmp_code().length() > 0) {
                                    empCodeView.setText("" + profileDataList.get(0).getEmp_code().trim());
                                    // This trimmed code is what onClick compares against the
                                    // displayed code to recognise the user's own profile.
                                    session.setEmpCode(profileDataList.get(0).getEmp_code().trim());
                                } else {
                                    empCodeView.setText("N/A");
                                }

                                if (profileDataList.get(0).getFirst_name() != null && profileDataList.get(0).getFirst_name().length() > 0) {
                                    empNameView.setText(profileDataList.get(0).getFirst_name().trim() + " " + profileDataList.get(0).getLast_name());
                                    // The session copy collapses whitespace with \s{2}, which
                                    // replaces each non-overlapping pair of whitespace characters
                                    // with one space, so "Ann" plus three spaces plus "Lee"
                                    // becomes "Ann" plus two spaces plus "Lee". A null last name
                                    // is stored as an empty string.
                                    session.setEmpName(profileDataList.get(0).getFirst_name().trim().replaceAll("\\s{2}", " ") + " " + (profileDataList.get(0).getLast_name() != null ? profileDataList.get(0).getLast_name().replaceAll("\\s{2}", " ") : ""));
                                } else {
                                    empNameView.setText("N/A");
                                }

                                if (profileDataList.get(0).getEmail() != null && profileDataList.get(0).getEmail().length() > 0) {
                                    emailView.setText("" + profileDataList.get(0).getEmail().trim().replaceAll("\\s{2}", " "));
                                    session.setEmail(profileDataList.get(0).getEmail().trim().replaceAll("\\s{2}", " "));
                                    // A present email is drawn in the link colour to show it can
                                    // be tapped; the "N/A" branch resets the colour to black.
                                    emailView.setTextColor(getResources().getColor(R.color.splash_1));
                                } else {
                                    emailView.setText("N/A");
                                    emailView.setTextColor(getResources().getColor(R.color.black_));
                                }

                                if (profileDataList.get(0).getGender() != null && profileDataList.get(0).getGender().length() > 0) {
                                    genderView.setText("" + profileDataList.get(0).getGender().trim().replaceAll("\\s{2}", " "));
                                } else {
                                    // A missing gender shows "0" rather than "N/A".
                                    genderView.setText("0");
                                }

                                if (profileDataList.get(0).getContact_number() != null && profileDataList.get(0).getContact_number().length() > 0) {
                                    phoneView.setText("" + profileDataList.get(0).getContact_number().trim().replaceAll("\\s{2}", " "));
                                    session.setContactNo(profileDataList.get(0).getContact_number().trim());
                                    // phoneNumber feeds the dial intent in onClick, while the
                                    // session receives the trimmed number without whitespace
                                    // collapsing.
                                    phoneNumber = profileDataList.get(0).getContact_number().trim().replaceAll("\\s{2}", " ");
                                    phoneView.setTextColor(getResources().getColor(R.color.splash_1));
                                } else {
                                    phoneView.setText("N/A");
                                    phoneView.setTextColor(getResources().getColor(R.color.black_));
                                }

                                if (profileDataList.get(0).getDesignation() != null && profileDataList.get(0).getDesignation().length() > 0) {
                                    designationView.setText("" + profileDataList.get(0).getDesignation().trim().replaceAll("\\s{2}", " "));
                                    session.setDesignation(profileDataList.get(0).getDesignation().trim().replaceAll("\\s{2}", " "));
                                } else {
                                    designationView.setText("N/A");
                                }

                                if (profileDataList.get(0).getDepartment() != null && profileDataList.get(0).getDepartment().length() > 0) {
                                    departmentView.setText("" + profileDataList.get(0).getDepartment().trim().replaceAll("\\s{2}", " "));
                                } else {
                                    departmentView.setText("N/A");
                                }

                                if (profileDataList.get(0).getManager() != null && profileDataList.get(0).getManager().length() > 0) {
                                    managerView.setText("" + profileDataList.get(0).getManager().trim().replaceAll("\\s{2}", " "));
                                } else {
                                    managerView.setText("N/A");
                                }

                                // The stored image name is appended to DateUtils.IMAGE_BASE_URL to
                                // build the load URL.
                                if (profileDataList.get(0).getImage() != null && profileDataList.get(0).getImage().length() > 0) {
                                    session.setEmpImage(profileDataList.get(0).getImage().trim().replaceAll("\\s{2}", " "));
                                    // On this path the placeholder follows the gender id already
                                    // held in the session, not the response: "2" uses the female
                                    // placeholder, while "1" and any other value use the male one.
                                    if (session.getGenderId("").equals("1")) {
                                        try {
                                            // Picasso loads asynchronously, so the catch only
                                            // handles exceptions thrown while the request is built
                                            // and queued.
                                            Picasso.get().load(DateUtils.IMAGE_BASE_URL + profileDataList.get(0).getImage()).placeholder(getResources().getDrawable(R.drawable.male_placeholder)).into(profileImage);
                                        } catch (Exception e) {
                                            profileImage.setImageResource(R.drawable.male_placeholder);
                                        }
                                    } else if (session.getGenderId("").equals("2")) {
                                        try {
                                            Picasso.get().load(DateUtils.IMAGE_BASE_URL + profileDataList.get(0).getImage().trim().replaceAll("\\s{2}", " ")).placeholder(getResources().getDrawable(R.drawable.female_placeholder)).into(profileImage);
                                        } catch (Exception e) {
                                            profileImage.setImageResource(R.drawable.female_placeholder);
                                        }
                                    } else {
                                        try {
                                            Picasso.get().load(DateUtils.IMAGE_BASE_URL + profileDataList.get(0).getImage().replaceAll("\\s{2}", " ")).placeholder(getResources().getDrawable(R.drawable.male_placeholder)).into(profileImage);
                                        } catch (Exception e) {
                                            profileImage.setImageResource(R.drawable.male_placeholder);
                                        }
                                    }
                                } else {
                                    // With no image name, only the gender-based placeholder is
                                    // shown, using the same session gender id rule as above.
                                    if (session.getGenderId("").equals("1")) {
                                        profileImage.setImageResource(R.drawable.male_placeholder);
                                    } else if (session.getGenderId("").equals("2")) {
                                        profileImage.setImageResource(R.drawable.female_placeholder);
                                    } else {
                                        profileImage.setImageResource(R.drawable.male_placeholder);
                                    }
                                }
                            }
                        } else {
                            // A null body, which Retrofit returns for a non-2xx HTTP status, gets
                            // the same dialog as a network failure.
                            progressLayout.setVisibility(View.GONE);
                            AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error", ProfileDetailActivity.this);
                        }
                    } catch (Exception e) {
                        progressLayout.setVisibility(View.GONE);
                        e.getMessage();
                        AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error", ProfileDetailActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<EmpProfileResponsePojo> call, Throwable t) {
                    // Called for transport errors such as no connection or a timeout; it hides the
                    // spinner and shows the error dialog.
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error", ProfileDetailActivity.this);
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same request and per-field pattern as loadSelfProfile but is read-only: nothing is
     * written to the session, and the placeholder follows the gender id in the response instead of
     * the session.
     */
    private void loadOtherProfile() {
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            this.progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiService = ApiClient.getConnection(this);
            HashMap<String, String> data = new HashMap<>();
            data.put("emp_id", this.empId);
            Call<EmpProfileResponsePojo> call = apiService.getProfileData("application/json", data);
            call.enqueue(new Callback<EmpProfileResponsePojo>() {
                @Override
                public void onResponse(Call<EmpProfileResponsePojo> call, Response<EmpProfileResponsePojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        profileDataList.clear();
                        if (response.body() != null) {
                            EmpProfileResponsePojo empProfileResponsePojo = response.body();
                            if (empProfileResponsePojo.getStatus().equalsIgnoreCase("success")) {
                                profileDataList.addAll(empProfileResponsePojo.getData());
                            }

                            if (!profileDataList.isEmpty()) {
                                if (profileDataList.get(0).getEmp_code() != null && profileDataList.get(0).getEmp_code().length() > 0) {
                                    empCodeView.setText("" + profileDataList.get(0).getEmp_code().trim().replaceAll("\\s{2}", " "));
                                } else {
                                    empCodeView.setText("N/A");
                                }

                                if (profileDataList.get(0).getFirst_name() != null && profileDataList.get(0).getFirst_name().length() > 0) {
                                    empNameView.setText(profileDataList.get(0).getFirst_name().trim().replaceAll("\\s{2}", " ") + " " + profileDataList.get(0).getLast_name());
                                } else {
                                    empNameView.setText("N/A");
                                }

                                if (profileDataList.get(0).getEmail() != null && profileDataList.get(0).getEmail().length() > 0) {
                                    emailView.setText("" + profileDataList.get(0).getEmail().trim().replaceAll("\\s{2}", " "));
                                    emailView.setTextColor(getResources().getColor(R.color.splash_1));
                                } else {
                                    emailView.setText("N/A");
                                    emailView.setTextColor(getResources().getColor(R.color.black_));
                                }

                                if (profileDataList.get(0).getGender() != null && profileDataList.get(0).getGender().length() > 0) {
                                    genderView.setText("" + profileDataList.get(0).getGender().trim().replaceAll("\\s{2}", " "));
                                } else {
                                    genderView.setText("0");
                                }

                                if (profileDataList.get(0).getContact_number() != null && profileDataList.get(0).getContact_number().length() > 0) {
                                    // The displayed number here is only trimmed, while phoneNumber
                                    // also has doubled whitespace collapsed.
                                    phoneView.setText("" + profileDataList.get(0).getContact_number().trim());
                                    phoneNumber = profileDataList.get(0).getContact_number().trim().replaceAll("\\s{2}", " ");
                                    phoneView.setTextColor(getResources().getColor(R.color.splash_1));
                                } else {
                                    phoneView.setText("N/A");
                                    phoneView.setTextColor(getResources().getColor(R.color.black_));
                                }

                                if (profileDataList.get(0).getDesignation() != null && profileDataList.get(0).getDesignation().length() > 0) {
                                    designationView.setText("" + profileDataList.get(0).getDesignation().trim().replaceAll("\\s{2}", " "));
                                } else {
                                    designationView.setText("N/A");
                                }

                                if (profileDataList.get(0).getDepartment() != null && profileDataList.get(0).getDepartment().length() > 0) {
                                    departmentView.setText("" + profileDataList.get(0).getDepartment().trim().replaceAll("\\s{2}", " "));
                                } else {
                                    departmentView.setText("N/A");
                                }

                                if (profileDataList.get(0).getManager() != null && profileDataList.get(0).getManager().length() > 0) {
                                    managerView.setText("" + profileDataList.get(0).getManager().trim().replaceAll("\\s{2}", " "));
                                } else {
                                    managerView.setText("N/A");
                                }

                                if (profileDataList.get(0).getImage() != null && profileDataList.get(0).getImage().length() > 0) {
                                    // A null gender id in the response throws here and lands in
                                    // the catch below, which shows the male placeholder and the
                                    // error dialog.
                                    if (profileDataList.get(0).getGender_id().equals("1")) {
                                        try {
                                            Picasso.get().load(DateUtils.IMAGE_BASE_URL + profileDataList.get(0).getImage().trim().replaceAll("\\s{2}", " ")).placeholder(getResources().getDrawable(R.drawable.male_placeholder)).into(profileImage);
                                        } catch (Exception e) {
                                            profileImage.setImageResource(R.drawable.male_placeholder);
                                        }
                                    } else if (profileDataList.get(0).getGender_id().equals("2")) {
                                        try {
                                            Picasso.get().load(DateUtils.IMAGE_BASE_URL + profileDataList.get(0).getImage().trim().replaceAll("\\s{2}", " ")).placeholder(getResources().getDrawable(R.drawable.female_placeholder)).into(profileImage);
                                        } catch (Exception e) {
                                            profileImage.setImageResource(R.drawable.female_placeholder);
                                        }
                                    } else {
                                        try {
                                            Picasso.get().load(DateUtils.IMAGE_BASE_URL + profileDataList.get(0).getImage()).placeholder(getResources().getDrawable(R.drawable.male_placeholder)).into(profileImage);
                                        } catch (Exception e) {
                                            profileImage.setImageResource(R.drawable.male_placeholder);
                                        }
                                    }
                                } else {
                                    if (profileDataList.get(0).getGender_id().equals("1")) {
                                        profileImage.setImageResource(R.drawable.male_placeholder);
                                    } else if (profileDataList.get(0).getGender_id().equals("2")) {
                                        profileImage.setImageResource(R.drawable.female_placeholder);
                                    } else {
                                        profileImage.setImageResource(R.drawable.male_placeholder);
                                    }
                                }
                            }
                        } else {
                            // Unlike the self path, a null body or an exception here also resets
                            // the photo to the male placeholder.
                            profileImage.setImageResource(R.drawable.male_placeholder);
                            AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error", ProfileDetailActivity.this);
                            progressLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        progressLayout.setVisibility(View.GONE);
                        profileImage.setImageResource(R.drawable.male_placeholder);
                        AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error", ProfileDetailActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<EmpProfileResponsePojo> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error", ProfileDetailActivity.this);
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Hides the spinner before leaving the screen.
                progressLayout.setVisibility(View.GONE);
                onBackPressed();
                break;
            case R.id.emp_email_id:
                // mailing is only offered on someone else's profile
                if (!session.getEmpCode("").equalsIgnoreCase(empCodeView.getText().toString())) {
                    // The check above compares against the displayed text, so when the code shows
                    // "N/A" the action is still offered unless the session code is also "N/A". An
                    // email reading "N/A" means none is available; otherwise a mailto: view intent
                    // with an empty subject and body is built.
                    if (!emailView.getText().toString().equalsIgnoreCase("N/A")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + emailView.getText().toString().trim()));
                            intent.putExtra(Intent.EXTRA_SUBJECT, "");
                            intent.putExtra(Intent.EXTRA_TEXT, "");

                            // resolveActivity returns null when no installed app handles mailto:,
                            // and then nothing happens and no message is shown.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    } else {
                        Snackbar.make(v, "Email id is not available", Snackbar.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.profile_image:
                // A connection is required here even though the popup only shows the drawable
                // already in the view.
                if (NetworkUtils.isNetworkAvailable(this, true)) {
                    // The viewer opens only when the first loaded record has a non-empty image
                    // name; with no record or no image name, a snackbar is shown instead.
                    if (!profileDataList.isEmpty() && profileDataList.get(0).getImage() != null && !profileDataList.get(0).getImage().equals(""))
                        showPhotoPopup(v, profileImage.getDrawable());
                    else
                        Snackbar.make(v, "Profile pic not available", Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.edit_photo:
                // Starts the cropper with a fixed 1:1 aspect ratio, guidelines on and auto-zoom;
                // its result comes back through onActivityResult.
                CropImage.activity().setAutoZoomEnabled(true).setAspectRatio(1, 1).setGuidelines(CropImageView.Guidelines.ON).start(this);
                break;
            case R.id.phone_tv:
                // dialing is only offered on someone else's profile
                if (!session.getEmpCode("").equalsIgnoreCase(empCodeView.getText().toString())) {
                    // A number shorter than 10 characters counts as missing, so "12345" gets the
                    // snackbar; spaces count toward the length.
                    if (!phoneNumber.equals("") && phoneNumber.length() >= 10) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phoneNumber));
                        startActivity(intent);
                    } else {
                        Snackbar.make(v, "Contact number is missing", Snackbar.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the given drawable in a zoomable TouchImageView inside a popup sized to the whole
     * display; the drawable object currently shown in the profile view is reused rather than
     * loaded again.
     */
    private void showPhotoPopup(final View anchorView, Drawable image) {
        final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(R.layout.photo_popup_view, null);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        final int height = displayMetrics.heightPixels;
        final int width = displayMetrics.widthPixels;
        popupWindow = new PopupWindow(popupView, width, height);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        // Being focusable lets the popup take key input such as the back key while it is open.
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Animation);
        // From KitKat on, the popup is pinned to the top of the window. Below that, it drops under
        // the anchor, shifted by the anchor width minus the popup width so that its right edge
        // lines up with the anchor's right edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAtLocation(anchorView, Gravity.TOP, 0, 0);
        } else {
            popupWindow.showAsDropDown(anchorView, anchorView.getWidth() - popupWindow.getWidth(), 0);
        }
        final TouchImageView imageView = popupView.findViewById(R.id.imageView);
        final RelativeLayout popup = popupView.findViewById(R.id.popup);
        final RelativeLayout cancelLayout = popupView.findViewById(R.id.cancel_layout);
        // Tapping the popup's root layout or the cancel area clears focus and dismisses the popup.
        popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupView.clearFocus();
                popupWindow.dismiss();
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupView.clearFocus();
                popupWindow.dismiss();
            }
        });
        imageView.setImageDrawable(image);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not examined: any RESULT_OK return is read as a cropper result and its
        // file uploaded, while a cancelled or failed return does nothing.
        super.onActivityResult(requestCode, resultCode, data);
        final CropImage.ActivityResult result = CropImage.getActivityResult(data);
        if (resultCode == RESULT_OK) {
            // getPath drops the scheme from the cropper's file URI, leaving the plain path that
            // File needs.
            imagePath = result.getUri().getPath();
            uploadProfilePic();
        }
    }

    /**
     * Sends the cropped file as a multipart "image_path" part together with the session's employee
     * id; the response carries the file name the server stored.
     */
    private void uploadProfilePic() {
        if (NetworkUtils.isNetworkAvailable(ProfileDetailActivity.this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getConnection(this);
            //the cropped image file
            final File file = new File(imagePath);
            //create a request body
            RequestBody fbody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            //create multipart
            MultipartBody.Part body;
            // The part's file name comes from the local file, so a path ending in cropped.jpg
            // sends cropped.jpg.
            body = MultipartBody.Part.createFormData("image_path", file.getName(), fbody);

            // This local empId shadows the field and comes from the session, so the upload targets
            // the signed-in user whichever profile was loaded.
            RequestBody empId = RequestBody.create(MediaType.parse("multipart/form-data"), session.getEmpId(""));

            Call<ExpenseApprovalResponsePoJo> expenseResponseCall = apiInterface.upLoadProfilePic(empId, body);
            expenseResponseCall.enqueue(new Callback<ExpenseApprovalResponsePoJo>() {
                @Override
                public void onResponse(Call<ExpenseApprovalResponsePoJo> call, Response<ExpenseApprovalResponsePoJo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        if (response.body() != null) {
                            ExpenseApprovalResponsePoJo expenseResponsePojo = response.body();
                            if (expenseResponsePojo.getStatus().equalsIgnoreCase("success")) {
                                // A success with a null or empty file name does nothing visible:
                                // no session update, no listener calls and no dialog.
                                if (!(expenseResponsePojo.getData().getFile_name() == null || expenseResponsePojo.getData().getFile_name().equals(""))) {
                                    session.setEmpImage(expenseResponsePojo.getData().getFile_name());
                                    // Each listener is optional, and both receive the same server
                                    // file name.
                                    if (imageListener != null)
                                        imageListener.onMessage(expenseResponsePojo.getData().getFile_name());
                                    if (avatarListener != null)
                                        avatarListener.onMessage(expenseResponsePojo.getData().getFile_name());
                                    // Shows the local cropped file directly instead of loading it
                                    // back from the server.
                                    profileImage.setImageURI(Uri.parse(imagePath));
                                    AppUtils.showAlertDialog(expenseResponsePojo.getMessage(), "Success", ProfileDetailActivity.this);
                                }
                            } else {
                                // A status other than success resets the photo to the placeholder
                                // chosen by the session gender id and shows the server's message.
                                if (session.getGenderId("").equals("1")) {
                                    profileImage.setImageResource(R.drawable.male_placeholder);
                                } else if (session.getGenderId("").equals("2")) {
                                    profileImage.setImageResource(R.drawable.female_placeholder);
                                } else {
                                    profileImage.setImageResource(R.drawable.male_placeholder);
                                }
                                AppUtils.showAlertDialog(expenseResponsePojo.getMessage(), "Error", ProfileDetailActivity.this);
                            }
                        } else {
                            // A null body, such as from a non-2xx status, reports the upload as
                            // failed but leaves the current photo in place.
                            AppUtils.showAlertDialog(getResources().getString(R.string.file_not_uploaded), "Error", ProfileDetailActivity.this);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        if (session.getGenderId("").equals("1")) {
                            profileImage.setImageResource(R.drawable.male_placeholder);
                        } else if (session.getGenderId("").equals("2")) {
                            profileImage.setImageResource(R.drawable.female_placeholder);
                        } else {
                            profileImage.setImageResource(R.drawable.male_placeholder);
                        }
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.showAlertDialog(getResources().getString(R.string.file_not_uploaded), "Error", ProfileDetailActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<ExpenseApprovalResponsePoJo> call, Throwable t) {
                    // A transport failure hides the spinner, reports the upload as failed and
                    // resets the photo to the gender placeholder.
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showAlertDialog(getResources().getString(R.string.file_not_uploaded), "Error", ProfileDetailActivity.this);
                    if (session.getGenderId("").equals("1")) {
                        profileImage.setImageResource(R.drawable.male_placeholder);
                    } else if (session.getGenderId("").equals("2")) {
                        profileImage.setImageResource(R.drawable.female_placeholder);
                    } else {
                        profileImage.setImageResource(R.drawable.male_placeholder);
                    }
                }
            });
        } else
            progressLayout.setVisibility(View.GONE);
    }

    /**
     * Replaces the single static listener rather than adding one; passing null turns the
     * notification off.
     */
    public static void setImageListener(MessageListener listener) {
        imageListener = listener;
    }

    /**
     * Replaces the single static avatar listener in the same way; null turns it off.
     */
    public static void setAvatarListener(MessageListener listener) {
        avatarListener = listener;
    }
}
