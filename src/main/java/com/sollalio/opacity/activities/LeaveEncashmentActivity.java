/*
 * Shows an employee's earned-leave encashment figures fetched from the server and lets them submit
 * one encashment request. onCreate wires the views, starts the asynchronous load and binds once
 * with the initial empty values. When the load response arrives, it stores the server strings in
 * fields and calls bindData again, which fills the TextViews and decides whether submit is
 * enabled. submitEncashment then reads those same TextViews back into the request body, so what
 * the user sees is what is posted. Throughout, a disabled submit button gets the light-blue
 * background and an enabled one the darker blue background.
 */
package com.sollalio.opacity.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.gson.JsonObject;
import com.sollalio.opacity.R;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.NetworkUtils;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class LeaveEncashmentActivity extends AppCompatActivity implements View.OnClickListener {

    private PreferenceStore session;
    private RelativeLayout parentLayout;
    private TextView totalLeaveTv, encashedAmountTv,encashmentLeaveTv, leaveEligibleTv, eligibleTv;
    private Button submitButton;
    /**
     * Raw server strings, kept as text and parsed as numbers only in bindData. They start empty,
     * and isAvailFlag starts at "0". A value of "1" in isAvailFlag locks submission.
     */
    private String pendingText = "", totalElBalance = "", eligibleMinBalance = "", encashmentLimit = "", basicPay = "", isAvailFlag = "0";

    /**
     * API CALL TO get all the data from server to display
     */
    private void loadEncashmentData() {
        // When no network is reported nothing is requested, and the fields keep their initial
        // empty values.
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            final ApiInterface apiInterface = ApiClient.getConnectionTashi(this);
            HashMap<String, String> postParams = new HashMap<>();
            // The employee id from the stored session is the only request parameter.
            postParams.put("emp_id", session.getEmpId(""));
            Call<JsonObject> call = apiInterface.getEncashmentData("application/json",  postParams);
            call.enqueue(new retrofit2.Callback<JsonObject>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        if (response.body() != null) {
                            JSONObject responseObject = new JSONObject(response.body().toString());
                            String status = responseObject.getString("status");
                            // This status match ignores case. Any other status is dropped
                            // silently, with no dialog and no rebind.
                            if (status.equalsIgnoreCase("success")) {
                                JSONObject jsonObject = responseObject.getJSONObject("data");
                                if (jsonObject != null) {
                                    // Each key is copied only if present, so a partial response
                                    // updates just those fields and keeps the earlier values of
                                    // the rest.
                                    if (jsonObject.has("TOTAL_EL_BAL")) {
                                        totalElBalance = jsonObject.getString("TOTAL_EL_BAL");

                                    }
                                    if (jsonObject.has("ELIGIBLE_FOR_ENCASHMENT_MIN_BALANCE")) {
                                        eligibleMinBalance = jsonObject.getString("ELIGIBLE_FOR_ENCASHMENT_MIN_BALANCE");
                                    }
                                    if (jsonObject.has("ELIGIBLE_FOR_ENCASHMENT_ENCASHMENT_LIMIT"))
                                        encashmentLimit = jsonObject.getString("ELIGIBLE_FOR_ENCASHMENT_ENCASHMENT_LIMIT");
                                    if (jsonObject.has("BASIC_PAY"))
                                        basicPay = jsonObject.getString("BASIC_PAY");
                                    if (jsonObject.has("IsAvail"))
                                        isAvailFlag = jsonObject.getString("IsAvail");
                                    // Retrofit's enqueue delivers callbacks on the Android main
                                    // thread, so bindData can touch views here.
                                    bindData();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any parse error lands here and shows the generic server dialog, for
                        // example a missing "status" key or a "data" value that is not an object.
                        AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error", LeaveEncashmentActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A transport failure shows the same generic dialog, and submit stays disabled
                    // as initViews left it.
                    AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error", LeaveEncashmentActivity.this);
                }
            });
        }

    }

    /**
     * The home icon is set up but hidden. Submit starts disabled so it cannot be pressed before
     * bindData has checked the balances.
     */
    private void initViews() {
        ImageView backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_back, null));
        backButton.setOnClickListener(this);
        TextView toolbarTextView = (TextView) findViewById(R.id.toolbar_text_tv);
        toolbarTextView.setText("Create Leave Encashment");

        ImageView homeButton = (ImageView) findViewById(R.id.home);
        homeButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_team_menu_white, null));
        homeButton.setVisibility(View.GONE);
        homeButton.setOnClickListener(this);
        parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        totalLeaveTv = (TextView) findViewById(R.id.total_leave_tv);
        leaveEligibleTv = (TextView) findViewById(R.id.leave_eligible_tv);
        encashmentLeaveTv = (TextView) findViewById(R.id.encashment_leave);
        eligibleTv = (TextView) findViewById(R.id.eligible_tv);
        encashedAmountTv = (TextView) findViewById(R.id.encashed_amt);
        submitButton = (Button) findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);
        submitButton.setBackground(getResources().getDrawable(R.drawable.rounded_corner_light_blue_backgd));
        submitButton.setEnabled(false);
    }

    /**
     * DISPLAYING DATA AFTER GETTING RESPONSE FROM SERVER
     */
    private void bindData() {
        // The fields, not the views, are the source here, so calling this twice simply rewrites
        // the same text.
        totalLeaveTv.setText(totalElBalance);
        leaveEligibleTv.setText(eligibleMinBalance);
        encashmentLeaveTv.setText(encashmentLimit);
        encashedAmountTv.setText(basicPay);
        eligibleTv.setVisibility(View.GONE);


        // A flag of "1" shows eligibleTv and forces submit off. The balance branch below repeats
        // this, so the flag wins whatever the balances are.
        if (isAvailFlag.equalsIgnoreCase("1")) {
            eligibleTv.setVisibility(View.VISIBLE);
            submitButton.setBackground(getResources().getDrawable(R.drawable.rounded_corner_light_blue_backgd));
            submitButton.setEnabled(false);
        } else {
            eligibleTv.setVisibility(View.GONE);
        }

        // This is skipped while the total is empty, as on the first call from onCreate before any
        // response. The button then stays as initViews set it.
        if (!totalLeaveTv.getText().toString().equalsIgnoreCase("") && totalLeaveTv.getText().toString().length() > 0) {

            // Example: a total of "12" and a minimum of "10" gives 12 ≥ 10, so with flag "0"
            // submit is enabled. A total of "8" keeps it disabled, and equal values count as
            // enough.
            if (Double.parseDouble(totalLeaveTv.getText().toString()) < Double.parseDouble(leaveEligibleTv.getText().toString())) {
                submitButton.setBackground(getResources().getDrawable(R.drawable.rounded_corner_light_blue_backgd));
                submitButton.setEnabled(false);
            } else {

                if (!isAvailFlag.equalsIgnoreCase("1")) {
                    submitButton.setEnabled(true);
                    submitButton.setBackground(getResources().getDrawable(R.drawable.rounded_corner_blue_backgd));
                } else {
                    eligibleTv.setVisibility(View.VISIBLE);
                    submitButton.setBackground(getResources().getDrawable(R.drawable.rounded_corner_light_blue_backgd));
                    submitButton.setEnabled(false);
                }
            }

        }
    }

    private void submitEncashment() {
        String leaveYear;
        // Takes the date text from index 6 onward as the encashment year. For a two-digit day, a
        // two-digit month and one-character separators, that is the four-digit year.
        leaveYear = AppUtils.currentDateDmy().substring(6);
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            // Disabled before the request goes out, so a second tap cannot post the same request
            // while the first is pending.
            submitButton.setBackground(getResources().getDrawable(R.drawable.rounded_corner_light_blue_backgd));
            submitButton.setEnabled(false);
            // Submission uses ApiClient.getConnection, while the load used getConnectionTashi.
            final ApiInterface apiInterface = ApiClient.getConnection(LeaveEncashmentActivity.this);
            // ID "0" is sent with every request. The leave counts and amount are read back from
            // the TextViews that bindData filled.
            final JsonObject params = new JsonObject();
            params.addProperty("ID", "0");
            params.addProperty("TOTAL_LEAVES_FOR_ENCASHMENT", totalLeaveTv.getText().toString());
            params.addProperty("LEAVE_ELIGIBLE_FOR_ENCASHMENT", leaveEligibleTv.getText().toString());
            params.addProperty("LEAVE_APPLY_FOR_ENCASHMENT", encashmentLeaveTv.getText().toString());
            params.addProperty("LEAVE_ENCASHMENT_YEAR", leaveYear);
            params.addProperty("LEAVE_ENCASHED_AMOUNT", encashedAmountTv.getText().toString());
            params.addProperty("emp_id", session.getEmpId(""));
            Call<JsonObject> call = apiInterface.applyLeaveEncashment("application/json", params);
            call.enqueue(new retrofit2.Callback<JsonObject>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        // A null body throws here. The catch shows the server dialog and
                        // re-enables submit.
                        JSONObject responseObject = new JSONObject(response.body().toString());
                        // Exact, case-sensitive match. A missing "status" or "message" key throws
                        // into the catch.
                        if (responseObject.getString("status").toString().equals("success")) {
                            // On success the dialog shows the server's message and submit stays
                            // disabled, so the request cannot be repeated from this screen.
                            if (responseObject.getString("message") != null) {
                                AppUtils.showAlertDialog(responseObject.get("message").toString().trim(), "Success", LeaveEncashmentActivity.this);
                                submitButton.setBackground(getResources().getDrawable(R.drawable.rounded_corner_light_blue_backgd));
                                submitButton.setEnabled(false);
                            } else {
                                AppUtils.showAlertDialog(responseObject.getString("message").toString().trim(), "Error", LeaveEncashmentActivity.this);
                                submitButton.setBackground(getResources().getDrawable(R.drawable.rounded_corner_light_blue_backgd));
                                submitButton.setEnabled(false);
                            }
                        } else {
                            // A non-success status shows the server's message as an error. Submit
                            // stays disabled here too, unlike the exception path below.
                            AppUtils.showAlertDialog(responseObject.getString("message").toString().trim(), "Error", LeaveEncashmentActivity.this);
                            submitButton.setBackground(getResources().getDrawable(R.drawable.rounded_corner_light_blue_backgd));
                            submitButton.setEnabled(false);
                        }
                    } catch (Exception e) {
                        // Only parse or read failures and transport failures re-enable submit,
                        // letting the user retry.
                        AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error", LeaveEncashmentActivity.this);
                        submitButton.setEnabled(true);
                        submitButton.setBackground(getResources().getDrawable(R.drawable.rounded_corner_blue_backgd));
                    }
                }

                // A transport failure shows the server dialog and re-enables submit, so the user
                // can press it again.
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error", LeaveEncashmentActivity.this);
                    submitButton.setEnabled(true);
                    submitButton.setBackground(getResources().getDrawable(R.drawable.rounded_corner_blue_backgd));
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon, the hidden home icon and submit register this listener in initViews. Home
        // has no case and falls to default.
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.submit_btn:
                submitEncashment();
                break;
            case R.id.pager_layout:
                AppUtils.hideKeyboard(LeaveEncashmentActivity.this, parentLayout);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_encashment_layout);
        // Must be set before loading and submitting, since both read the employee id from it.
        session = PreferenceStore.getInstance(this);
        initViews();
        loadEncashmentData();
        // This bind runs at once on the initial empty fields, because the asynchronous load has
        // not answered yet. The real figures come from the bindData call in its callback.
        bindData();
    }
}
