/*
 * Runs the screen where an employee records a check-in or a check-out, together with the device
 * location, the server time and the chosen work type, customer, project and description. onCreate
 * asks the server for its date and time and for any open check-in. That response calls setupViews,
 * which picks check-out mode when a check-in is open (fields filled and locked) or check-in mode
 * (dropdowns loaded from the server, with projects fetched per customer). Fused location updates
 * write latitude, longitude and a geocoded address into shared fields, and the button handler
 * validates the form and posts it through performCheckIn or performCheckOut. A 60-second
 * inactivity countdown returns to the dashboard, and onStop finishes the screen.
 */
package com.sollalio.opacity.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.SpinnerAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.fragments.DashboardFragment;
import com.sollalio.opacity.listeners.Notifier;
import com.sollalio.opacity.model.CheckInResponsePojo;
import com.sollalio.opacity.model.PastCheckInData;
import com.sollalio.opacity.model.PastCheckInResponsePojo;
import com.sollalio.opacity.model.ProjectTypeResponsePojo;
import com.sollalio.opacity.model.WorkTypeCustomerResponsePojo;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.tooltips.TutorialBuilder;
import com.sollalio.opacity.tooltips.TutorialTarget;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.HttpJsonFetcher;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All screen state lives in instance fields that the Retrofit, location and timer callbacks read
 * and write. Retrofit on Android delivers its callbacks on the main thread, location updates use
 * the main looper, and timer ticks are posted through the handler, so these fields are touched
 * from the main thread. The check button's text also acts as the mode flag that onClick reads.
 */
@SuppressWarnings("deprecation")
public class CheckInCheckOutNewActivity extends AppCompatActivity implements OnClickListener {
    /**
     * Constant for request code
     */
    private static final int REQUEST_ENABLE_GPS = 1;
    /**
     * Request code matched in onRequestPermissionsResult. REQUEST_ENABLE_GPS is matched in
     * onActivityResult after the location-settings resolution dialog. The Wi-Fi scan request uses
     * the literal code 99 in both places.
     */
    private static final int REQUEST_ACCESS_LOCATION = 34;
    /* Progress Bar */
    private RelativeLayout progress;
    /**
     * Shown while fetchDropdownData runs. The progress field above is used for the server-time,
     * project and check-in/check-out requests, and both start visible in onCreate.
     */
    private RelativeLayout dropDownProgress;

    /* Edit Text */
    private EditText descriptionField;
    /**
     * These three fields act as dropdowns. Work type always gets InputType.TYPE_NULL; customer and
     * project get it only in check-out mode, where all three are also disabled.
     */
    private AutoCompleteTextView customerSpinner;
    private AutoCompleteTextView workTypeSpinner;
    private AutoCompleteTextView projectSpinner;

    /* List Data Save */
    private ArrayList<String> workTypeTexts;
    /**
     * Each text list runs parallel to its value list: index i of the texts is the label for index
     * i of the values. An item click looks the clicked label up case-insensitively and reads the
     * value at the same index. For example, texts ["Alpha","Beta"] with values ["10","20"] turn a
     * click on "beta" into id "20".
     */
    private ArrayList<String> workTypeValues;
    private ArrayList<String> customerTexts;
    private ArrayList<String> customerValues;
    private ArrayList<String> projectTexts;
    private ArrayList<String> projectValues;

    /* Adapter */
    private SpinnerAdapter workTypeAdapter;
    /**
     * Each adapter is rebuilt around its text list whenever that list is reloaded successfully.
     * The touch listeners use its filter to show the whole list again.
     */
    private SpinnerAdapter projectAdapter;
    private SpinnerAdapter customerAdapter;

    /* Button */
    private Button checkButton;

    /* Text Views */
    private TextView dateText, timeText;
    private TextView locationText;

    /* Linear layout */
    private LinearLayout mapLayout;
    private LinearLayout locationLayout;

    /* Image View */
    private ImageView mapIcon;

    /* Shared Preference Store */
    private PreferenceStore session;

    /* Handler */
    private Handler handler = new Handler();

    /* String Variables */
    private String address = "";
    /**
     * A position of exactly 0,0 counts as "no fix yet". In that case the map tap does nothing and
     * both check requests stop before anything is sent.
     */
    private double latitude = 0, longitude = 0;
    /**
     * Set only from a successful fetchServerTime response with a non-empty value. It is sent
     * unchanged as Chk_in_date or Chk_out_date, so before that response it is still the empty
     * string.
     */
    private String serverDateTime = "";
    /**
     * Set by the dropdown item clicks, or from the open check-in. onClick requires both these
     * names and the visible field texts to be non-empty.
     */
    private String customerName = "", projectName = "", workTypeName = "";
    /**
     * Ids sent in the check-in and check-out bodies. A customer value of "00" stops the project
     * request in the customer click handler.
     */
    private String projectId = "", customerId = "", workTypeId = "";
    /**
     * Id of the open check-in, taken from the first past entry. performCheckOut sends it as
     * Chk_in_id; a new check-in sends 0 instead.
     */
    private String checkInId = "";
    /**
     * "CheckIn" or "CheckOut", chosen by setupViews. It is read only to pick the "type" extra sent
     * to the map screen.
     */
    private String action = "";
    /**
     * Value of the "comeFrom" intent extra. When it equals "Reminder" (ignoring case), leaving
     * after back or after a check-out first starts the dashboard with cleared-task flags.
     */
    private String comeFrom = "";
    /* Check in / check out listener */
    private static Notifier sharedCallback;
    /* Check in / check out request in progress */
    private boolean checkingIn = false;
    /**
     * Set while a check request is in flight and cleared on every response, failure or early
     * return. onStop and onDestroy read these flags.
     */
    private boolean checkingOut = false;
    /* Past Check In data */
    private ArrayList<PastCheckInData> pastCheckIns;
    /* Checking Location */
    private com.google.android.gms.location.FusedLocationProviderClient fusedClient;
    /**
     * setupLocation builds these location objects in a fixed order; see setupLocation.
     * settingsClient checks the device settings before updates are requested.
     */
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    private com.google.android.gms.location.LocationCallback locationCallback;
    /**
     * Latest batch from the location callback. It stays null until the first result, and every
     * reader uses only its first entry.
     */
    private List<Location> locations;
    private Boolean settingsInadequate;
    /* Analytics Tracker */
    private Tracker analyticsTracker;
    /**
     * Created in onResume when fine location is granted and cancelled in onPause, so the 60-second
     * refresh runs only while the screen is in the foreground.
     */
    private Timer refreshTimer;
    /* For Date */
    private String datePrefix = "";
    /**
     * The three date pieces are set in onCreate and joined into the PostingDate value of the
     * dropdown request.
     */
    private String dateMonth = "";
    private String dateSuffix = "";
    /* MarkerView for Map Icon*/
    private View markerView;
    /**
     * null means no countdown is running. toggleHomeCountdown and cancelHomeCountdown depend on
     * this field being reset to null after every cancel or finish.
     */
    private CountDownTimer homeCountdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_in_out_layout);

        /* Init Analytics */
        analyticsTracker = ((OTSApplication) getApplication()).getTracker();

        /* Init Session*/
        session = PreferenceStore.getInstance(this);

        /* Date generate */
        datePrefix = AppUtils.currentDateDmy().substring(0, 3);
        // The current-date string is split by position. The first three characters become the
        // prefix, characters 3 and 4 are parsed as a month number and replaced by its
        // abbreviation, and the rest becomes the suffix. For a dd-MM-yyyy shaped value the result
        // is "dd-", an abbreviation, then "-yyyy". A value whose characters 3 and 4 are not digits
        // makes parseInt throw here.
        dateMonth = AppUtils.monthAbbreviation(Integer.parseInt(AppUtils.currentDateDmy().substring(3, 5)));
        dateSuffix = AppUtils.currentDateDmy().substring(5, AppUtils.currentDateDmy().length());

        /* Get Bundle */
        Intent intent = getIntent();
        // The extra is read only when an intent is present; otherwise comeFrom keeps its empty
        // default.
        if (intent != null)
            comeFrom = intent.getStringExtra("comeFrom");

        /* Button Check In Check Out */
        checkButton = findViewById(R.id.check_in);

        /* Reload Maps */
        findViewById(R.id.reload_map).setVisibility(View.INVISIBLE);

        /* Spinner */
        customerSpinner = findViewById(R.id.customer_spinner);
        projectSpinner = findViewById(R.id.project_spinner);
        workTypeSpinner = findViewById(R.id.worktype_spinner);

        /* Edit Text */
        descriptionField = findViewById(R.id.description_et);

        /* Text View */
        dateText = findViewById(R.id.date_tv);
        timeText = findViewById(R.id.time_tv);

        /* Linear layout */
        mapLayout = findViewById(R.id.map_layout);
        locationLayout = findViewById(R.id.location_layout);
        // The address row stays hidden until resolveAddress finds at least one address line.
        locationLayout.setVisibility(View.GONE);

        TextView viewHistory = findViewById(R.id.view_history);

        viewHistory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the history screen for the signed-in employee; the session id is read with
                // an empty default.
                Intent intent = new Intent(CheckInCheckOutNewActivity.this, InOutHistoryTabLayoutActivity.class);
                intent.putExtra("empId", session.getEmpId(""));
                intent.putExtra("type", "employee");
                intent.putExtra("from", "checkInOut");
                startActivity(intent);
            }
        });

        /* Map Layout View */
        mapLayout.setVisibility(View.VISIBLE);
        mapLayout.setOnClickListener(this);
        // The map tap stays disabled until resolveAddress shows an address. The click handler also
        // checks for a non-zero position.
        mapLayout.setEnabled(false);

        /* Map Image Icon */
        mapIcon = findViewById(R.id.map_icon);

        /* Location TextView */
        locationText = findViewById(R.id.location_tv);

        /* Drop Down Layout */
        RelativeLayout linearLayout = findViewById(R.id.drop_down_layout);
        linearLayout.setVisibility(View.VISIBLE);

        /* List Init */
        workTypeTexts = new ArrayList<>();
        workTypeValues = new ArrayList<>();
        customerTexts = new ArrayList<>();
        customerValues = new ArrayList<>();
        projectTexts = new ArrayList<>();
        projectValues = new ArrayList<>();

        /* Past Check In */
        pastCheckIns = new ArrayList<>();

        /* Reload Maps OnClick */
        findViewById(R.id.reload_map).setOnClickListener(this);

        /* Tutorial is shown only once; the stored key marks it as seen */
        showTutorial();

        /* Parent On Click */
        findViewById(R.id.parent_layout).setOnClickListener(this);

        /* Button OnClick */
        checkButton.setOnClickListener(this);
        checkButton.setVisibility(View.VISIBLE);
        // The button text stays empty until setupViews picks a mode. If the server-time call never
        // succeeds, no mode is set and the work-type check in onClick keeps rejecting the form.
        checkButton.setText("");

        /* Back Button OnClick*/
        findViewById(R.id.img_back).setOnClickListener(this);

        /* Progress Bar */
        progress = findViewById(R.id.progress);
        dropDownProgress = findViewById(R.id.progress1);
        // Both spinners start visible. The server-time response hides the main one, and the
        // dropdown request or a server-time error hides the other.
        progress.setVisibility(View.VISIBLE);
        dropDownProgress.setVisibility(View.VISIBLE);

        settingsInadequate = false;

        /* Initialize the location fields*/
        fusedClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(this);
        settingsClient = com.google.android.gms.location.LocationServices.getSettingsClient(this);
        // The request runs on the next main-loop turn after onCreate returns. Its response drives
        // setupViews, which in turn queues the dropdown load.
        handler.post(new Runnable() {
            @Override
            public void run() {
                fetchServerTime();
            }
        });

        // Until a customer is chosen, the project field shows a single "Select Project" entry
        // through a plain ArrayAdapter. That entry has no matching value, so picking it leaves
        // projectId unchanged.
        projectTexts.add("Select Project");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_items, projectTexts);
        projectSpinner.setAdapter(dataAdapter);

        /* Location Permission*/
        if (VERSION.SDK_INT >= VERSION_CODES.M && !hasLocationPermission()) {
            if (!hasLocationPermission()) {
                requestLocationPermission();
            }
        } else {
            setupLocation();
        }

        /* Toggle Timer*/
        toggleHomeCountdown();

        /* Inflate Marker View*/
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        markerView = inflater.inflate(R.layout.view_custom_marker, null);
    }

    /* Update UI with values after Refresh**/
    private void setupViews() {
        /* Display Reload Icon*/
        findViewById(R.id.reload_map).setVisibility(View.VISIBLE);

        // The dropdown request is posted, so it runs after the mode-specific setup below has
        // finished. It is queued in check-out mode too.
        handler.post(new Runnable() {
            @Override
            public void run() {
                fetchDropdownData();
            }
        });

        /* Description Field Touch Listener */
        descriptionField.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // While the multi-line description has focus, the parent is asked not to steal
                // touches so the field can scroll its own text; a scroll action hands control
                // back. Returning false lets the EditText still handle each event itself.
                if (descriptionField.hasFocus()) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });

        // The font is loaded from the app assets on each call to setupViews; a missing asset makes
        // createFromAsset throw.
        Typeface myFont = Typeface.createFromAsset(getAssets(), "roboto.regular.ttf");
        workTypeSpinner.setTypeface(myFont);
        customerSpinner.setTypeface(myFont);
        projectSpinner.setTypeface(myFont);
        // TYPE_NULL stops the soft keyboard from editing the work type, so it can only be set by
        // picking from its list.
        workTypeSpinner.setInputType(InputType.TYPE_NULL);
        // A non-empty past list means a check-in is still open. The screen then switches to
        // check-out mode, fills every field from the first entry and locks the dropdowns.
        if (pastCheckIns != null && !pastCheckIns.isEmpty()) {
            action = "CheckOut";
            mapIcon.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_icon_check_out, null));
            ((TextView) findViewById(R.id.toolbar_text_tv)).setText(getResources().getString(R.string.check_out));
            checkButton.setVisibility(View.VISIBLE);
            checkButton.setText("Check Out");
            workTypeSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
            customerSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
            projectSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
            // Only the first open check-in is used; any further entries are ignored.
            workTypeSpinner.setText(pastCheckIns.get(0).getWorktype_name());
            customerSpinner.setText(pastCheckIns.get(0).getCustomer_name());
            projectSpinner.setText(pastCheckIns.get(0).getProject_name());
            workTypeName = pastCheckIns.get(0).getWorktype_name();
            customerName = pastCheckIns.get(0).getCustomer_name();
            projectName = pastCheckIns.get(0).getProject_name();
            workTypeId = pastCheckIns.get(0).getWorktype_id();
            customerId = pastCheckIns.get(0).getCustomer_id();
            projectId = pastCheckIns.get(0).getProject_id();
            descriptionField.setText(pastCheckIns.get(0).getRemark());
            // Kept so performCheckOut can close this exact check-in.
            checkInId = pastCheckIns.get(0).getChk_in_id();
            workTypeSpinner.setInputType(InputType.TYPE_NULL);
            customerSpinner.setInputType(InputType.TYPE_NULL);
            projectSpinner.setInputType(InputType.TYPE_NULL);
            workTypeSpinner.setEnabled(false);
            customerSpinner.setEnabled(false);
            projectSpinner.setEnabled(false);
        } else {
            // No open check-in, so the screen is in check-in mode: hints are set and click and
            // touch listeners are attached to all three dropdowns.
            action = "CheckIn";
            mapIcon.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_icon_check_in, null));
            ((TextView) findViewById(R.id.toolbar_text_tv)).setText(getResources().getString(R.string.check_in));
            checkButton.setVisibility(View.VISIBLE);
            checkButton.setText("Check In");
            workTypeSpinner.setHint("Select Work");
            workTypeSpinner.setHintTextColor(getResources().getColor(R.color.black_));
            customerSpinner.setHint("Select Customer");
            customerSpinner.setHintTextColor(getResources().getColor(R.color.black_));
            projectSpinner.setHint("Select Project");
            projectSpinner.setHintTextColor(getResources().getColor(R.color.black_));
            descriptionField.setHint(getResources().getString(R.string.description));
            workTypeSpinner.setThreshold(0);
            customerSpinner.setThreshold(0);
            projectSpinner.setThreshold(0);
            // Picking a customer clears the project list and the project text, so a project from
            // the previous customer cannot pass onClick's project-text check. It then resolves the
            // customer id and loads that customer's projects.
            customerSpinner.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                    customerName = (String) arg0.getItemAtPosition(position);
                    AppUtils.hideKeyboardFromActivity(CheckInCheckOutNewActivity.this);
                    projectTexts.clear();
                    projectValues.clear();
                    projectSpinner.setText("");
                    projectSpinner.setEnabled(true);
                    projectSpinner.requestFocus();
                    // Index 0 is the fallback when no label matches. A label missing from
                    // customerTexts would therefore silently take the first customer's value.
                    int selectedPosition = 0;
                    for (int i = 0; i < customerTexts.size(); i++) {
                        if (customerTexts.get(i).equalsIgnoreCase(customerName)) {
                            selectedPosition = i;
                            break;
                        }
                    }
                    customerId = String.valueOf(customerValues.get(selectedPosition));
                    // A value of "00" returns before the project request, so the project list
                    // stays empty and the project cannot be completed for that customer.
                    if ("00".equals(customerId)) {
                        return;
                    }

                    loadProjects(customerId);
                }
            });
            customerSpinner.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The list opens 400 ms after the touch, once the touch has been processed.
                    // When the field already holds text, filter(null) is applied first so the full
                    // list shows instead of only the entries matching that text.
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        public void run() {
                            if (customerTexts.size() > 0) {
                                if (!customerSpinner.getText().toString().equals(""))
                                    customerAdapter.getFilter().filter(null);

                                customerSpinner.showDropDown();
                            }
                        }
                    }, 400);
                    AppUtils.hideKeyboardFromActivity(CheckInCheckOutNewActivity.this);
                    // Returning false keeps the field's own touch handling, such as focus, in
                    // place.
                    return false;
                }
            });
            // Project selection follows the same label-to-index lookup as the customer list, with
            // index 0 as the fallback.
            projectSpinner.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                    projectName = (String) arg0.getItemAtPosition(position);
                    AppUtils.hideKeyboardFromActivity(CheckInCheckOutNewActivity.this);
                    int selectedPosition = 0;
                    for (int i = 0; i < projectTexts.size(); i++) {
                        if (projectTexts.get(i).equalsIgnoreCase(projectName)) {
                            selectedPosition = i;
                            break;
                        }
                    }
                    // The guard covers the placeholder list from onCreate, which has a label but
                    // no values. For example, picking "Select Project" sets projectName but leaves
                    // projectId at "".
                    if (projectValues.size() > 0)
                        projectId = String.valueOf(projectValues.get(selectedPosition));

                }
            });
            projectSpinner.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        public void run() {
                            if (projectTexts.size() > 0) {
                                if (!projectSpinner.getText().toString().equals(""))
                                    projectAdapter.getFilter().filter(null);

                                projectSpinner.showDropDown();
                            }
                        }
                    }, 400);
                    AppUtils.hideKeyboardFromActivity(CheckInCheckOutNewActivity.this);
                    return false;
                }
            });
            // Work-type selection sets workTypeName and workTypeId. It then either locks the
            // remaining fields with fixed texts for "Lunch" or resets them for any other type.
            workTypeSpinner.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                    workTypeName = (String) arg0.getItemAtPosition(position);
                    AppUtils.hideKeyboardFromActivity(CheckInCheckOutNewActivity.this);
                    int selectedPosition = 0;
                    for (int i = 0; i < workTypeTexts.size(); i++) {
                        if (workTypeTexts.get(i).equalsIgnoreCase(workTypeName)) {
                            selectedPosition = i;
                            break;
                        }
                    }
                    workTypeId = String.valueOf(workTypeValues.get(selectedPosition));
                    // For "Lunch" (ignoring case), customer, project and description are filled
                    // with fixed texts, disabled and greyed out. customerId and projectId are not
                    // changed here; the request methods choose the ids to send from workTypeId.
                    if (workTypeName.equalsIgnoreCase("Lunch")) {
                        customerSpinner.setEnabled(false);
                        projectSpinner.setEnabled(false);
                        descriptionField.setEnabled(false);
                        customerSpinner.setText("Acme Corporation");
                        customerName = "Acme Corporation";
                        projectSpinner.setText("Other (ACME/Other)");
                        projectName = "Other (ACME/Other)";
                        descriptionField.setText("Lunch");
                        descriptionField.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                        customerSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                        projectSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                    } else {
                        // Any other work type clears the customer, project and description texts
                        // and names and re-enables those fields. The old customerId and projectId
                        // stay set, but onClick still requires new names and texts.
                        customerSpinner.setText("");
                        projectSpinner.setText("");
                        descriptionField.setText("");
                        customerName = "";
                        projectName = "";
                        customerSpinner.setHint("Select Customer");
                        customerSpinner.setHintTextColor(getResources().getColor(R.color.black_));
                        projectSpinner.setHint("Select Project");
                        projectSpinner.setHintTextColor(getResources().getColor(R.color.black_));
                        descriptionField.setHint("Description");
                        customerSpinner.setEnabled(true);
                        projectSpinner.setEnabled(true);
                        descriptionField.setEnabled(true);

                        workTypeSpinner.setHint("Select Work");
                        workTypeSpinner.setHintTextColor(getResources().getColor(R.color.black_));

                        customerSpinner.setHint("Select Customer");
                        customerSpinner.setHintTextColor(getResources().getColor(R.color.black_));

                        projectSpinner.setHint("Select Project");
                        projectSpinner.setHintTextColor(getResources().getColor(R.color.black_));

                        descriptionField.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd_spinner));
                        customerSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd_spinner));
                        projectSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd_spinner));
                    }
                }
            });
            // Opens the work-type list with the same 400 ms delay and full-list filter as the
            // other two dropdowns.
            workTypeSpinner.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        public void run() {
                            if (workTypeTexts.size() > 0) {
                                if (!workTypeSpinner.getText().toString().equals(""))
                                    workTypeAdapter.getFilter().filter(null);
                                workTypeSpinner.showDropDown();
                            }
                        }
                    }, 400);
                    AppUtils.hideKeyboardFromActivity(CheckInCheckOutNewActivity.this);
                    return false;
                }
            });
        }

        String currentLocation = address;
    }

    /* Current Server Date and Time */
    private void fetchServerTime() {
        // Without network only the spinner is hidden. setupViews is reached only through a
        // successful response here, so the mode, the dropdown data and the editing listeners all
        // depend on this call.
        if (NetworkUtils.isNetworkAvailable(CheckInCheckOutNewActivity.this, true)) {
            progress.setVisibility(View.VISIBLE);
            ApiInterface apis = ApiClient.getConnection(this);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("emp_id", session.getEmpId(""));
            // The request body carries only the employee id. The response brings the server date
            // and time and any open check-ins.
            Call<PastCheckInResponsePojo> response = apis.getPastDataWithServerTime("application/json", map);
            response.enqueue(new Callback<PastCheckInResponsePojo>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(Call<PastCheckInResponsePojo> call, Response<PastCheckInResponsePojo> response) {
                    try {
                        progress.setVisibility(View.GONE);
                        if (response.body() != null) {
                            PastCheckInResponsePojo newResponse = response.body();
                            // The past list is cleared before the status check, so a failed status
                            // leaves it empty, and a success without entries results in check-in
                            // mode.
                            pastCheckIns.clear();
                            if (newResponse.getStatus().equalsIgnoreCase("Success")) {
                                // The time fields are updated only when the server sends a
                                // non-empty date-time; otherwise the previous value, initially
                                // empty, is what gets sent later.
                                if (newResponse.getServerDateTime() != null && !newResponse.getServerDateTime().equalsIgnoreCase("")) {
                                    serverDateTime = newResponse.getServerDateTime();
                                    // Set Current Date and Time
                                    dateText.setText("" + newResponse.getServerDate());
                                    timeText.setText("" + newResponse.getServerTime());
                                    Log.e("serverTime", "" + serverDateTime);
                                }

                                // When entries are present, the response list itself replaces the
                                // field, and setupViews reads its first entry.
                                if (newResponse.getData() != null && newResponse.getData().getPast_checkIn() != null && !newResponse.getData().getPast_checkIn().isEmpty()) {
                                    pastCheckIns = newResponse.getData().getPast_checkIn();

                                }
                                // setupViews runs on every success status, whether or not a server
                                // time arrived.
                                setupViews();
                            } else {
                                progress.setVisibility(View.GONE);
                                Log.e("fromServer", "yes");
                                String message = getResources().getString(R.string.server_is_not_responding);
                                // OK on this popup only closes it. The screen stays without a mode
                                // and nothing retries the call.
                                showPopup(message, "dataError", "serverTimeType");
                            }
                        } else {
                            // An HTTP error without a body is told like a failed call.
                            dropDownProgress.setVisibility(View.GONE);
                            showPopup(getResources().getString(R.string.server_is_not_responding), "dataError", "serverTimeType");
                        }
                    } catch (Exception e) {
                        Log.e("fromServerMess", "" + e.getMessage());
                        progress.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<PastCheckInResponsePojo> call, Throwable t) {
                    progress.setVisibility(View.GONE);
                    dropDownProgress.setVisibility(View.GONE);
                    Log.e("fromServerMessFai", "" + t.getMessage());
                    String message = getResources().getString(R.string.server_is_not_responding);
                    showPopup(message, "dataError", "serverTimeType");
                }
            });
        } else
            progress.setVisibility(View.GONE);
    }


    /* DROP DOWN Values*/
    private void fetchDropdownData() {
        // Loads the work-type and customer lists. Projects come later, per customer, from
        // loadProjects.
        if (NetworkUtils.isNetworkAvailable(CheckInCheckOutNewActivity.this, true)) {
            dropDownProgress.setVisibility(View.VISIBLE);
            ApiInterface apis = ApiClient.getConnection(this);
            HashMap<String, String> map = new HashMap<String, String>();
            // PostingDate is the prefix, month abbreviation and suffix built in onCreate, joined
            // with no separator.
            map.put("PostingDate", datePrefix + dateMonth + dateSuffix);
            map.put("emp_id", session.getEmpId(""));
            map.put("comeFrom", "CheckInOut");
            Call<WorkTypeCustomerResponsePojo> response = apis.getCustomerList("application/json", map);
            response.enqueue(new Callback<WorkTypeCustomerResponsePojo>() {
                @Override
                public void onResponse(Call<WorkTypeCustomerResponsePojo> call, Response<WorkTypeCustomerResponsePojo> response) {
                    try {
                        dropDownProgress.setVisibility(View.GONE);
                        if (response.body() != null) {
                            // The lists are cleared only when a body arrived, and refilled only on
                            // a success status. A non-success body leaves them empty with the old
                            // adapters still attached.
                            workTypeTexts.clear();
                            workTypeValues.clear();
                            customerTexts.clear();
                            customerValues.clear();
                            WorkTypeCustomerResponsePojo responsePojo = response.body();
                            // A success response with a missing work_type or customer list throws
                            // inside the loop and ends in the catch below, which shows the error
                            // popup.
                            if (responsePojo.getStatus().equalsIgnoreCase("Success")) {
                                for (int i = 0; i < responsePojo.getData().getWork_type().size(); i++) {
                                    workTypeTexts.add(responsePojo.getData().getWork_type().get(i).getText());
                                    workTypeValues.add(responsePojo.getData().getWork_type().get(i).getValue());
                                }
                                for (int i = 0; i < responsePojo.getData().getCustomer().size(); i++) {
                                    customerTexts.add(responsePojo.getData().getCustomer().get(i).getText());
                                    customerValues.add(responsePojo.getData().getCustomer().get(i).getValue());
                                }

                                // New adapters wrap the refilled lists, and both fields are
                                // enabled even in check-out mode, where setupViews had disabled
                                // them.
                                workTypeAdapter = new SpinnerAdapter(CheckInCheckOutNewActivity.this, workTypeTexts);
                                workTypeSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd_spinner);
                                workTypeSpinner.setAdapter(workTypeAdapter);

                                customerAdapter = new SpinnerAdapter(CheckInCheckOutNewActivity.this, customerTexts);
                                customerSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd_spinner);
                                customerSpinner.setAdapter(customerAdapter);

                                workTypeSpinner.setEnabled(true);
                                customerSpinner.setEnabled(true);

                                // An empty customer list shows an alert but leaves the fields
                                // enabled. The customer check in onClick then blocks the form.
                                if (customerTexts.isEmpty() || customerValues.isEmpty()) {
                                    AppUtils.showAlertDialog(getResources().getString(R.string.customer_tag), "Error", CheckInCheckOutNewActivity.this);
                                }
                            }
                        } else {
                            dropDownProgress.setVisibility(View.GONE);
                            Log.e("fromDrop", "Yes");
                            String message = getResources().getString(R.string.server_is_not_responding);
                            showPopup(message, "error", "dropDownList");
                        }
                    } catch (Exception e) {
                        dropDownProgress.setVisibility(View.GONE);
                        Log.e("fromDropEx", "" + e.getMessage());
                        String message = getResources().getString(R.string.server_is_not_responding);
                        showPopup(message, "error", "dropDownList");
                        e.printStackTrace();
                    }
                }

                // On a transport failure the error popup appears and the dropdown spinner is
                // hidden; the lists keep whatever they held before.
                @Override
                public void onFailure(Call<WorkTypeCustomerResponsePojo> call, Throwable t) {
                    Log.e("fromDropFail", "" + t.getMessage());
                    String message = getResources().getString(R.string.server_is_not_responding);
                    showPopup(message, "error", "dropDownList");
                    dropDownProgress.setVisibility(View.GONE);
                }
            });
        } else
            dropDownProgress.setVisibility(View.GONE);
    }

    /**
     * data is the customer id from the customer click. This call uses the main progress spinner,
     * not the dropdown one.
     */
    private void loadProjects(String data) {
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            progress.setVisibility(View.VISIBLE);
            ApiInterface apis = ApiClient.getConnection(this);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("customer_id", data);
            Call<ProjectTypeResponsePojo> response = apis.getProject("application/json", map);
            response.enqueue(new Callback<ProjectTypeResponsePojo>() {
                @Override
                public void onResponse(Call<ProjectTypeResponsePojo> call, Response<ProjectTypeResponsePojo> response) {
                    try {
                        progress.setVisibility(View.GONE);
                        // The project lists are emptied on every response, including error bodies
                        // and null bodies. A failed or empty reply therefore leaves nothing to
                        // pick, and onClick's project check stops the form.
                        projectTexts.clear();
                        projectValues.clear();
                        if (response.body() != null) {
                            ProjectTypeResponsePojo projectTypeResponsePojo = response.body();
                            if (projectTypeResponsePojo.getStatus().equalsIgnoreCase("Success")) {
                                for (int i = 0; i < projectTypeResponsePojo.getData().size(); i++) {
                                    projectTexts.add(projectTypeResponsePojo.getData().get(i).getText());
                                    projectValues.add(projectTypeResponsePojo.getData().get(i).getValue());
                                }
                                // The project field is enabled only after a successful load.
                                projectAdapter = new SpinnerAdapter(CheckInCheckOutNewActivity.this, projectTexts);
                                projectSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd_spinner);
                                projectSpinner.setAdapter(projectAdapter);
                                projectSpinner.setEnabled(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On an exception or a transport failure the project field is disabled,
                        // and picking the customer again is the way to retry.
                        projectSpinner.setEnabled(false);
                        progress.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ProjectTypeResponsePojo> call, Throwable t) {
                    progress.setVisibility(View.GONE);
                    projectSpinner.setEnabled(false);
                }
            });
        } else
            progress.setVisibility(View.GONE);
    }

    /* Registers the listener notified after check in and check out */
    public static void setCheckInListener(DashboardFragment checklistener) {
        // The listener is held in a static field, so it outlives this activity instance. It
        // receives "Yes" after a successful check-in and "No" after a successful check-out.
        CheckInCheckOutNewActivity.sharedCallback = checklistener;
    }

    /**
     * Cancels the countdown before closing the screen.
     */
    private void exitActivity() {
        if (homeCountdown != null) {
            homeCountdown.cancel();
            homeCountdown = null;
        }
        // From API 16 to 20 the activity is finished; from API 21 the whole task is finished and
        // removed from recents. Below API 16 neither branch runs.
        if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN && VERSION.SDK_INT < VERSION_CODES.LOLLIPOP) {
            finish();
        } else if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        }
    }

    /* Tutorial */
    private void showTutorial() {
        // The flag is stored before the tutorial starts, so a tutorial that is interrupted is not
        // shown again. Both listener callbacks are empty.
        if (!session.getCheckInOut("").equals("1")) {
            session.setCheckInOut("1");
            new TutorialBuilder(this)
                    .addTargets(TutorialTarget.forView(findViewById(R.id.reload_map), "Refresh View", "Here you can refresh your current location if your location address will not be viewing."),
                            TutorialTarget.forView(findViewById(R.id.map_icon), "Map View", "Here you can see your location on Map, only when your location address will be available."))
                    .setShowcaseListener(new TutorialBuilder.ShowcaseListener() {
                        @Override
                        public void onSequenceFinish() {
                        }

                        @Override
                        public void onSequenceStep(TutorialTarget tutorialTarget, boolean flag) {
                        }
                    })
                    .start();
        }
    }

    // Reload Map
    private void reloadMap() {
        // The current update registration is removed before checkLocationSettings registers the
        // same callback again, and then the address is refreshed from the latest batch.
        stopLocationUpdates();
        checkLocationSettings();
    }

    /* OnClick */
    @Override
    public void onClick(View view) {
        // Dispatches clicks from the check button, back icon, root layout, reload icon and map
        // row, all registered with this activity as the listener.
        switch (view.getId()) {
            case R.id.check_in:
                // Validation runs in this fixed order and stops at the first failure, showing an
                // alert and focusing that field. Each field must pass both the stored name check
                // and the visible text check. For example, after switching work types the customer
                // text is "", so the customer alert appears even though customerId is still set.
                if (workTypeName.equals("")) {
                    AppUtils.showAlertDialog(getResources().getString(R.string.select_work_type), "Error", CheckInCheckOutNewActivity.this);
                    workTypeSpinner.requestFocus();
                } else if (workTypeSpinner.getText().toString().equals("")) {
                    AppUtils.showAlertDialog(getResources().getString(R.string.select_work_type), "Error", CheckInCheckOutNewActivity.this);
                    workTypeSpinner.requestFocus();
                } else if (customerName.equals("")) {
                    AppUtils.showAlertDialog(getResources().getString(R.string.please_select_customer), "Error", CheckInCheckOutNewActivity.this);
                    customerSpinner.requestFocus();
                } else if (customerSpinner.getText().toString().equals("")) {
                    AppUtils.showAlertDialog(getResources().getString(R.string.please_select_customer), "Error", CheckInCheckOutNewActivity.this);
                    customerSpinner.requestFocus();
                } else if (projectName.equals("")) {
                    AppUtils.showAlertDialog(getResources().getString(R.string.please_select_project), "Error", CheckInCheckOutNewActivity.this);
                    projectSpinner.requestFocus();
                } else if (projectSpinner.getText().toString().equals("")) {
                    AppUtils.showAlertDialog(getResources().getString(R.string.please_select_project), "Error", CheckInCheckOutNewActivity.this);
                    projectSpinner.requestFocus();
                } else if (descriptionField.getText().toString().equals("")) {
                    AppUtils.showAlertDialog(getResources().getString(R.string.please_enter_desc), "Error", CheckInCheckOutNewActivity.this);
                    descriptionField.requestFocus();
                } else {
                    // The mock check looks at the first location of the latest batch on API 18 and
                    // later, and at the global "mock_location" setting on older versions. With no
                    // batch yet it counts as not mocked, and the request methods then reject the
                    // 0,0 position.
                    boolean isLocationMock = false;
                    if (locations != null) {
                        if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR2)
                            isLocationMock = locations.get(0).isFromMockProvider();
                        else
                            isLocationMock = !Settings.Secure.getString(getContentResolver(), "mock_location").equals("0");
                    }
                    if (isLocationMock) {
                        AppUtils.showAlertDialog("GPS Spoofing found, please stop the service of fake GPS provided App", "Error", CheckInCheckOutNewActivity.this);
                        return;
                    }
                    // The button text, set by setupViews, decides which request runs.
                    if (checkButton.getText().toString().equalsIgnoreCase("Check In"))
                        performCheckIn();
                    else
                        performCheckOut();
                }

                break;

            case R.id.img_back:
                progress.setVisibility(View.GONE);
                // The cache is cleared before leaving. onBackPressed already finishes the screen,
                // and may open the dashboard for the "Reminder" case, before the extra finish
                // call.
                AppUtils.clearAppCache(CheckInCheckOutNewActivity.this);
                onBackPressed();
                finish();
                break;

            case R.id.parent_layout:
                AppUtils.hideKeyboardFromActivity(CheckInCheckOutNewActivity.this);
                break;

            case R.id.reload_map:
                reloadMap();
                break;

            case R.id.map_layout:
                // Opens the map only after a non-zero fix. Coordinates are sent as strings under
                // the keys given, along with the address, the mode as "checkin" or "checkout", and
                // profile data from the session.
                if (latitude != 0 || longitude != 0) {
                    Intent intent = new Intent(CheckInCheckOutNewActivity.this, MapViewActivity.class);
                    intent.putExtra("latitiude", String.valueOf(latitude));
                    intent.putExtra("logitude", String.valueOf(longitude));
                    intent.putExtra("cityName", address);
                    intent.putExtra("type", (action.equalsIgnoreCase("CheckOut") ? "checkout" : "checkin"));
                    intent.putExtra("genderId", session.getGenderId(""));
                    intent.putExtra("profilePic", session.getEmpImage(""));
                    startActivity(intent);
                }
                break;
        }
    }

    // Show some Alert Dialog
    private void showPopup(String message, String type, final String actionType) {
        // Builds a full-width, title-less alert with one OK button. type only picks the title,
        // while actionType decides what OK does.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_popup_dialog);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_)));
        // A tap outside does not close the popup, but the back key still can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;


        TextView popUpTitleTextView = dialog.findViewById(R.id.pop_up_title);
        final TextView popUpMessageTextView = dialog.findViewById(R.id.message_tv);
        popUpMessageTextView.setMovementMethod(new ScrollingMovementMethod());
        Button okButton = dialog.findViewById(R.id.ok_btn);
        Button cancelButton = dialog.findViewById(R.id.cancel_btn);
        dialog.findViewById(R.id.view_line).setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);

        // This is used For Title
        if (type.equals("error") || type.equals("dataError")) {
            // "error" and "dataError" give an "Error" title; any other type, such as "Success",
            // gives "Success".
            popUpTitleTextView.setText("Error");
        } else {
            popUpTitleTextView.setText("Success");
        }
        // This message is for showing Display Message
        popUpMessageTextView.setText(message);

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // "dropDownList" and "serverTimeType" only dismiss. "checkout" ends the screen,
                // first opening the dashboard when it was opened from a reminder. Every caller in
                // this class passes one of these three values.
                if (actionType.equalsIgnoreCase("dropDownList") || actionType.equalsIgnoreCase("serverTimeType")) {
                    dialog.dismiss();
                } else if (actionType.equalsIgnoreCase("checkout")) {
                    if (comeFrom.equalsIgnoreCase("Reminder")) {
                        Intent intent = new Intent(CheckInCheckOutNewActivity.this, HomeDashboardActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    finish();
                    dialog.dismiss();
                }
            }
        });
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            // Activity is no longer running
        }
    }


    /**
     * Web geocoding lookup used when the device Geocoder returns no address lines. It returns and
     * stores the first result's formatted_address; on a non-OK status, a missing field or any
     * exception it returns the address already held.
     */
    private String fetchAddressFromApi(double latitude, double longitude) {
        try {
            // The URL is the geocode_url string resource plus the query, for example
            // "?latlng=1.5,2.25&sensor=true" for latitude 1.5 and longitude 2.25.
            JSONObject jsonAuth = HttpJsonFetcher.getJson(getString(R.string.geocode_url) + "?latlng=" + latitude + "," + longitude + "&sensor=true");
            // Only an "OK" status (ignoring case) is read; an OK reply with an empty results array
            // throws and ends in the catch.
            if (jsonAuth.getString("status").equalsIgnoreCase("OK")) {
                JSONArray addrArray = jsonAuth.getJSONArray("results");
                JSONObject result = addrArray.getJSONObject(0);
                result.getJSONArray("address_components");
                if (result.has("formatted_address")) {
                    // The result goes into the address field that the check requests send, but
                    // locationText and the map row are not updated here.
                    address = result.getString("formatted_address");
                    Log.e("Another_way", "" + address);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The value returned is the address field, whether or not the lookup replaced it.
        return address;
    }

    /**
     * Starts the countdown that returns to the dashboard
     *
     * @param millis int
     */
    private void startHomeCountdown(int millis) {
        // Ticks every second with an empty onTick; only onFinish acts.
        homeCountdown = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Intent intent = new Intent(CheckInCheckOutNewActivity.this, HomeDashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                // The field is reset so the next toggle starts a fresh countdown instead of
                // cancelling one that has already ended.
                homeCountdown = null;
            }
        }.start();
    }

    /**
     * Restart the countdown on user interaction
     */
    @Override
    public void onUserInteraction() {
        // Cancelling first sets the field to null, so the toggle that follows always starts a new
        // 60-second countdown. Every touch or key press therefore restarts the full minute.
        super.onUserInteraction();
        cancelHomeCountdown();
        toggleHomeCountdown();
    }

    /**
     * Start the 60 second countdown back to the dashboard, or cancel it if it is running
     */
    private void toggleHomeCountdown() {
        // With no countdown running this starts one, as in onCreate; with one running it only
        // cancels it.
        if (homeCountdown == null)
            startHomeCountdown(60000);
        else
            cancelHomeCountdown();
    }

    /**
     * Cancel timer
     */
    private void cancelHomeCountdown() {
        if (homeCountdown != null) {
            homeCountdown.cancel();
            homeCountdown = null;
        }
    }

    /**
     * Check Location Permissions
     *
     * @return boolean
     */
    private boolean hasLocationPermission() {
        // Only fine location counts as granted here; the settings success handler also accepts
        // coarse location.
        return androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request Location Permissions
     */
    private void requestLocationPermission() {
        // The answer arrives in onRequestPermissionsResult with code 34.
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ACCESS_LOCATION);
    }

    /**
     * Request Permission Result
     *
     * @param requestCode  int: 34
     * @param permissions  String
     * @param grantResults int[]
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Granted starts location setup. Denied shows a confirm dialog on API 23 and later. An
        // empty result, which is what an interrupted request returns, opens the app's settings
        // page directly.
        switch (requestCode) {
            case REQUEST_ACCESS_LOCATION:
                // Only the first result is checked, since only fine location is requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setupLocation();
                } else if (grantResults.length > 0) {
                    if (VERSION.SDK_INT >= VERSION_CODES.M) {
                        String infomsg = "You need to allow access to all the permissions";
                        DialogInterface.OnClickListener okListener;
                        // shouldShowRequestPermissionRationale decides which of the two OK actions
                        // the dialog gets.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            okListener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (VERSION.SDK_INT >= VERSION_CODES.M) {
                                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                                REQUEST_ACCESS_LOCATION);
                                    }
                                }
                            };
                        } else {
                            // In this branch the permission can only be granted from the app
                            // settings page, which opens as a new task.
                            okListener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (VERSION.SDK_INT >= VERSION_CODES.M) {
                                        Intent intentRecharged = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.fromParts("package", getPackageName(), null));
                                        intentRecharged.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intentRecharged);
                                    }
                                }
                            };
                            infomsg = "You need to allow access to all the permissions.Press OK to give manually permission to the app";
                        }
                        showConfirmDialog(infomsg, okListener);
                    }
                } else {
                    // Reached when grantResults is empty; the app settings page opens without a
                    // dialog.
                    Intent intentRecharged = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null));
                    intentRecharged.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentRecharged);
                }

                break;
        }
    }

    /**
     * Helper Function to show MessageBox
     *
     * @param info       String
     * @param okListener DialogInterface.OnClickListener
     */
    private void showConfirmDialog(String info, DialogInterface.OnClickListener okListener) {
        // The dialog cannot be dismissed without a choice: OK runs the given action and Cancel
        // finishes the screen.
        new androidx.appcompat.app.AlertDialog.Builder(CheckInCheckOutNewActivity.this).setMessage(info)
                .setCancelable(false).setPositiveButton("OK", okListener).setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create().show();
    }

    /* Location Settings */
    private void setupLocation() {
        // The order matters. The callback and request must exist before buildSettingsRequest reads
        // locationRequest, and checkLocationSettings needs both settingsRequest and the callback.
        // The Wi-Fi check may start a system dialog whose result comes back with code 99.
        createLocationCallback();
        createLocationRequest();
        buildSettingsRequest();
        checkWifiScanning();
        checkLocationSettings();
    }

    /* Location Request */
    private void createLocationRequest() {
        // Updates every 60 s, never more often than every 20 s, at high accuracy. This constructor
        // is deprecated, which the class-level suppression covers.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(60000L);
        locationRequest.setFastestInterval(20000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /* Location Call Back*/
    private void createLocationCallback() {
        locationCallback = new com.google.android.gms.location.LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Each batch replaces the previous one, and updateLocation uses its first entry
                // for the position and the address lookup.
                locations = locationResult.getLocations();
                updateLocation();
            }
        };
    }

    /* Location Settings Request*/
    private void buildSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    /* WiFi On Request */
    private void checkWifiScanning() {
        // On API 18 and later, if Wi-Fi scanning is not always available, a system dialog asks to
        // turn it on. Declining finishes the screen in onActivityResult.
        if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR2) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            assert wifiManager != null;
            // The assert does not run on Android by default, so a null manager would throw here
            // instead.
            if (!wifiManager.isScanAlwaysAvailable()) {
                Intent intent = new Intent(WifiManager.ACTION_REQUEST_SCAN_ALWAYS_AVAILABLE);
                startActivityForResult(intent, 99);
            }
        }
    }

    /* Location On */
    private void checkLocationSettings() {
        // On success, updates are registered on the current looper and the address is refreshed
        // from the latest batch. On failure, a resolvable problem opens the system dialog or a
        // toast explains the problem, and the refresh runs anyway.
        settingsClient
                .checkLocationSettings(settingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<com.google.android.gms.location.LocationSettingsResponse>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(com.google.android.gms.location.LocationSettingsResponse locationSettingsResponse) {
                        // With neither fine nor coarse location granted, nothing is registered and
                        // no refresh happens.
                        if (androidx.core.app.ActivityCompat.checkSelfPermission(CheckInCheckOutNewActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && androidx.core.app.ActivityCompat.checkSelfPermission(CheckInCheckOutNewActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // Looper.myLooper() is the main looper here, because the success listener
                        // runs on the main thread.
                        fusedClient.requestLocationUpdates(
                                locationRequest, locationCallback, Looper.myLooper());
                        refreshLocation();
                    }
                })
                .addOnFailureListener(CheckInCheckOutNewActivity.this, new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The cast assumes every failure is an ApiException; any other exception
                        // type throws here.
                        int statusCode = ((com.google.android.gms.common.api.ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // The system dialog's answer returns to onActivityResult under
                                    // REQUEST_ENABLE_GPS.
                                    rae.startResolutionForResult(CheckInCheckOutNewActivity.this, REQUEST_ENABLE_GPS);
                                } catch (IntentSender.SendIntentException sie) {
                                    // Resolution could not be started
                                }
                                break;
                            // This status means the settings cannot be changed from a dialog, so
                            // only a long toast is shown.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Toast.makeText(CheckInCheckOutNewActivity.this, errorMessage, Toast.LENGTH_LONG).show();

                                settingsInadequate = false;
                        }
                        // Runs after either failure case, so a batch that arrived earlier still
                        // updates the address.
                        refreshLocation();
                    }
                });
    }


    /**
     * Refresh Location Services
     */
    private void refreshLocation() {
        // No new fix is requested here; it only reuses the last batch through updateLocation.
        updateLocation();
    }

    /**
     * set location
     */
    private void updateLocation() {
        // Does nothing until the first batch arrives. Otherwise it copies the first location into
        // latitude and longitude, which the map tap and both check requests read.
        if (locations != null) {
            latitude = locations.get(0).getLatitude();
            longitude = locations.get(0).getLongitude();
            Log.e("Lat", String.valueOf(latitude));
            Log.e("log", String.valueOf(longitude));
            Log.e("logTime", String.valueOf(locations.get(0).getTime()));
            // Address resolution is posted to a new main-thread handler, so it runs after the
            // current callback returns. Its return value is not used; only the fields it sets
            // matter.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    resolveAddress(latitude, longitude);
                }
            });
        }
    }

    /**
     * stop updating location services
     */
    private void stopLocationUpdates() {
        // The null checks cover the case where setupLocation never ran, for example while
        // permission is still missing.
        if (fusedClient != null && locationCallback != null)
            fusedClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Activity Result
     *
     * @param requestCode int: 1, 99
     * @param resultCode  int: -1, 0
     * @param data        Intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the location-settings dialog (code 1) and the Wi-Fi scan dialog (code 99).
        // Declining either one finishes the screen.
        switch (requestCode) {
            case REQUEST_ENABLE_GPS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        refreshLocation();
                        break;
                    // Refusing to turn on location shows a short toast and closes the screen,
                    // since check requests need a position.
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(CheckInCheckOutNewActivity.this, "Location Service not Enabled"
                                , Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                }
                break;
            // RESULT_OK only breaks; any other result code shows a toast and finishes.
            case 99:
                if (resultCode == RESULT_OK)
                    break;
                else {
                    Toast.makeText(CheckInCheckOutNewActivity.this, "WiFi Scanning not Enabled", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    /***
     * Resolve Address
     * @param lat double
     * @param lon double
     * @return String
     */
    @SuppressLint("SetTextI18n")
    private String resolveAddress(double lat, double lon) {
        // Returns the joined address lines, but the caller ignores the result; what matters are
        // the address field, locationText and the map row it updates.
        String addr = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // At most one result is requested. An exception here, such as an IOException when the
            // geocoder service is unreachable, is caught below and the address stays unchanged.
            List<Address> list = geocoder.getFromLocation(lat, lon, 1);
            if (list != null) {
                // No result reads as an address with no lines, so the web lookup below runs.
                Address firstAddress = list.isEmpty() ? new Address(Locale.getDefault()) : list.get(0);
                StringBuilder stringBuilder = new StringBuilder();
                // Each line from index 0 to getMaxAddressLineIndex is joined with a trailing
                // newline. A two-line address gives "first\nsecond\n"; an address with no lines
                // reports index -1, the loop never runs, and the result is empty.
                for (int i = 0; i <= firstAddress.getMaxAddressLineIndex(); i++) {
                    stringBuilder.append(firstAddress.getAddressLine(i)).append("\n");
                }
                addr = stringBuilder.toString();
                // A non-empty result is shown and stored, and the map tap is enabled.
                if (addr != null && addr.length() > 0) {
                    Log.e("location", "" + addr.toString());
                    locationLayout.setVisibility(View.VISIBLE);
                    address = addr.toString();
                    locationText.setText(addr.toString());
                    mapLayout.setEnabled(true);
                } else {
                    // With no lines, the row is hidden. An address already held is kept, and only
                    // when none exists does the web lookup run, which fills the address field
                    // without showing it.
                    locationLayout.setVisibility(View.GONE);
                    // Any earlier address, even from a previous position, is kept here instead of
                    // being looked up again.
                    if (address != null && address.length() > 0)
                        return address;
                    else {
                        return fetchAddressFromApi(latitude, longitude);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addr;
    }

    /* Api Request and Response */
    private void performCheckIn() {
        // Without network nothing is sent and the flags and button are reset. Otherwise it builds
        // the JSON body from the shared fields and sends it through apis.checkIn.
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            progress.setVisibility(View.VISIBLE);
            /* Check in request in progress */
            checkingIn = true;
            // The button is disabled before anything else, so repeated taps cannot send a second
            // request. Every exit path below enables it again.
            checkButton.setEnabled(false);
            ApiInterface apis = ApiClient.getConnection(this);
            JsonObject params = new JsonObject();
            // 0 marks a new check-in; performCheckOut sends the open checkInId in this property
            // instead.
            params.addProperty("Chk_in_id", 0);
            params.addProperty("Emp_id", session.getEmpId(""));
            // The position check runs after the spinner, flag and button changes, so this early
            // return undoes all three before leaving.
            if (latitude == 0 && longitude == 0) {
                AppUtils.showResultDialog("Location is not detecting please press right corner reload button.", "Error", CheckInCheckOutNewActivity.this);
                progress.setVisibility(View.GONE);
                checkingIn = false;
                checkButton.setEnabled(true);
                return;
            }
            params.addProperty("Chk_in_lat", String.valueOf(latitude));
            params.addProperty("Chk_in_long", String.valueOf(longitude));
            // The address may still be empty when no lookup has succeeded yet; it is sent as it
            // is.
            params.addProperty("location", address);
            // Sent as received from fetchServerTime, or as "" if no server time arrived.
            params.addProperty("Chk_in_date", serverDateTime);
            // When the work-type id is "8", fixed customer and project ids are sent in place of
            // the selected ones. Otherwise the ids chosen in the dropdowns are used.
            if (workTypeId.equals("8")) {
                params.addProperty("worktype_id", workTypeId);
                params.addProperty("customer_id", "113");
                params.addProperty("project_id", "65");
            } else {
                params.addProperty("worktype_id", workTypeId);
                params.addProperty("customer_id", customerId);
                params.addProperty("project_id", projectId);
            }
            params.addProperty("remark", descriptionField.getText().toString());
            // Retrofit sends the Gson JsonObject as the request body; the body is also logged
            // before the call.
            Call<CheckInResponsePojo> response = apis.checkIn("application/json", params);
            Log.e("CHECK_IN_REQ", "" + params.toString());
            response.enqueue(new Callback<CheckInResponsePojo>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(Call<CheckInResponsePojo> call, Response<CheckInResponsePojo> response) {
                    // The button is re-enabled first, so it is enabled again on every response
                    // path.
                    checkButton.setEnabled(true);
                    try {
                        progress.setVisibility(View.GONE);
                        checkingIn = false;
                        if (response.body() != null) {
                            CheckInResponsePojo responsePojo = response.body();
                            String message;
                            // On success a result dialog is shown, an analytics event is sent and
                            // the listener gets "Yes". The screen stays open, and the button still
                            // reads "Check In".
                            if (responsePojo.getStatus().equalsIgnoreCase("Success")) {
                                message = getResources().getString(R.string.check_in_successfully);
                                AppUtils.showResultDialog(message, "Success", CheckInCheckOutNewActivity.this);
                                /* Check In Tracker */
                                analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                                        .setCategory("Clicked on Check In")
                                        .setAction("Check In Check Out Screen")
                                        .build());

                                /* Notify listener */
                                if (sharedCallback != null)
                                    sharedCallback.send("Yes");
                                return;
                            } else if (responsePojo.getStatus().equalsIgnoreCase("Failed")) {
                                // A "Failed" status shows the server's own message.
                                AppUtils.showResultDialog("" + responsePojo.getMessage(), "Failed", CheckInCheckOutNewActivity.this);
                                return;
                            } else {
                                // Any other status falls through to a generic "try again" error
                                // dialog.
                                message = getResources().getString(R.string.please_try_it_again);
                            }
                            AppUtils.showResultDialog(message, "Error", CheckInCheckOutNewActivity.this);
                        } else {
                            // A response without a body, such as an HTTP error, is reported as the
                            // server not responding.
                            checkingIn = false;
                            AppUtils.showResultDialog(getResources().getString(R.string.server_is_not_responding), "Error", CheckInCheckOutNewActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        checkingIn = false;
                        progress.setVisibility(View.GONE);
                        AppUtils.showResultDialog(getResources().getString(R.string.server_is_not_responding), "Error", CheckInCheckOutNewActivity.this);
                    }

                }

                @Override
                public void onFailure(Call<CheckInResponsePojo> call, Throwable t) {
                    // A transport failure resets the spinner, the flag and the button and reports
                    // the server as not responding.
                    progress.setVisibility(View.GONE);
                    checkingIn = false;
                    checkButton.setEnabled(true);
                    AppUtils.showResultDialog(getResources().getString(R.string.server_is_not_responding), "Error", CheckInCheckOutNewActivity.this);
                }
            });
        } else {
            // Without network the request is skipped and the screen is left ready for another try.
            checkingIn = false;
            checkButton.setEnabled(true);
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors performCheckIn but sends the open checkInId, the check-out position and the date
     * fields, posts through apis.checkOut and, on success, ends the screen through the "checkout"
     * popup.
     */
    private void performCheckOut() {
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            progress.setVisibility(View.VISIBLE);

            checkingOut = true;
            checkButton.setEnabled(false);

            ApiInterface apis = ApiClient.getConnection(this);
            JsonObject params = new JsonObject();
            // checkInId comes from the first open check-in that setupViews loaded.
            params.addProperty("Chk_in_id", checkInId);
            params.addProperty("Emp_id", session.getEmpId(""));

            if (latitude == 0 && longitude == 0) {
                AppUtils.showResultDialog("Location is not detecting please press right corner reload button.", "Error", CheckInCheckOutNewActivity.this);
                progress.setVisibility(View.GONE);
                checkingOut = false;
                checkButton.setEnabled(true);
                return;
            }

            params.addProperty("Chk_out_lat", String.valueOf(latitude));
            params.addProperty("Chk_out_long", String.valueOf(longitude));
            params.addProperty("location", address);
            params.addProperty("Chk_out_date", serverDateTime);
            // Same id choice as in performCheckIn: work-type id "8" sends the fixed customer and
            // project ids.
            if (workTypeId.equals("8")) {
                params.addProperty("worktype_id", workTypeId);
                params.addProperty("customer_id", "113");
                params.addProperty("project_id", "65");
            } else {
                params.addProperty("worktype_id", workTypeId);
                params.addProperty("customer_id", customerId);
                params.addProperty("project_id", projectId);
            }
            params.addProperty("remark", descriptionField.getText().toString());
            Call<CheckInResponsePojo> response = apis.checkOut("application/json", params);
            Log.e("CHECK_OUT_REQ", "" + params.toString());
            response.enqueue(new Callback<CheckInResponsePojo>() {
                @Override
                public void onResponse(Call<CheckInResponsePojo> call, Response<CheckInResponsePojo> response) {
                    checkButton.setEnabled(true);
                    try {
                        progress.setVisibility(View.GONE);
                        checkingOut = false;
                        if (response.body() != null) {
                            CheckInResponsePojo responsePojo = response.body();
                            String message;
                            // On success an analytics event is sent, the listener gets "No", the
                            // session check-in flag is set to "false", and then the popup shows.
                            if (responsePojo.getStatus().equalsIgnoreCase("Success")) {
                                /* Check Out Tracker */
                                analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                                        .setCategory("Clicked on Check Out")
                                        .setAction("Check In Check Out Screen")
                                        .build());

                                /* Notify listener */
                                if (sharedCallback != null)
                                    sharedCallback.send("No");

                                // The session flag is written as the string "false", not a
                                // boolean.
                                session.setCheckIn("false");

                                message = getResources().getString(R.string.chekout_successfully);
                                // The "checkout" actionType makes the popup's OK button finish the
                                // screen, after opening the dashboard when the screen came from a
                                // reminder.
                                showPopup(message, "Success", "checkout");
                                return;
                            } else if (responsePojo.getStatus().equalsIgnoreCase("Failed")) {
                                // A "Failed" status shows the server's message, and the screen
                                // stays in check-out mode for another try.
                                AppUtils.showResultDialog("" + responsePojo.getMessage(), "Failed", CheckInCheckOutNewActivity.this);
                                return;
                            } else {
                                message = "Please try again";
                            }
                            AppUtils.showResultDialog(message, "Error", CheckInCheckOutNewActivity.this);
                        } else {
                            AppUtils.showResultDialog(getResources().getString(R.string.server_is_not_responding), "Error", CheckInCheckOutNewActivity.this);
                        }
                    } catch (Exception e) {
                        // The exception message is read but not used; the user sees the generic
                        // server error.
                        String exMessage = e.getMessage();
                        AppUtils.showResultDialog(getResources().getString(R.string.server_is_not_responding), "Error", CheckInCheckOutNewActivity.this);
                        progress.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<CheckInResponsePojo> call, Throwable t) {
                    // A transport failure restores the button and clears the in-flight flag.
                    checkButton.setEnabled(true);
                    progress.setVisibility(View.GONE);
                    checkingOut = false;
                    AppUtils.showResultDialog(getResources().getString(R.string.server_is_not_responding), "Error", CheckInCheckOutNewActivity.this);
                }
            });
        } else {
            // Without network nothing is sent and the button is restored.
            checkButton.setEnabled(true);
            checkingOut = false;
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * onStart
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * onStop
     */
    @Override
    public void onStop() {
        // Runs whenever the screen leaves the foreground.
        super.onStop();
        if (checkingIn || checkingOut) {
            cancelHomeCountdown();
            toggleHomeCountdown();
        }
        // Location updates and queued handler posts are removed, the countdown is cancelled, and
        // exitActivity finishes the screen. Each stop therefore closes it, and coming back means
        // starting the screen again.
        stopLocationUpdates();
        Log.e("onstop", "onstop");
        // Clears queued work on the current handler, including refresh ticks posted by the timer
        // that have not run yet.
        handler.removeCallbacksAndMessages(null);
        cancelHomeCountdown();
        // A check request still in flight delivers its response to this finishing activity.
        exitActivity();
    }

    /**
     * onDestroy
     */
    @Override
    protected void onDestroy() {
        // Repeats the location, handler and countdown cleanup from onStop, and also clears the app
        // cache through AppUtils.
        super.onDestroy();
        if (checkingIn || checkingOut) {
            cancelHomeCountdown();
            toggleHomeCountdown();
        }
        stopLocationUpdates();
        handler.removeCallbacksAndMessages(null);
        // The cache is cleared on every destroy, whether the screen is left by back, by the
        // countdown or after a check-out.
        AppUtils.clearAppCache(CheckInCheckOutNewActivity.this);
        cancelHomeCountdown();
    }

    /**
     * onPause
     */
    @Override
    protected void onPause() {
        // Stops the 60-second refresh that onResume schedules.
        super.onPause();
        Log.e("onpause", "onpause");
        // The timer is cancelled and purged here; onResume creates a new one, so a cancelled timer
        // is never reused.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
        }
    }

    /**
     * onBack
     */
    @Override
    public void onBackPressed() {
        // When opened from a reminder, the dashboard is started with clear-top and clear-task
        // flags before this screen finishes; otherwise finishing returns to whatever screen is
        // below.
        if (comeFrom.equalsIgnoreCase("Reminder")) {
            Intent intent = new Intent(CheckInCheckOutNewActivity.this, HomeDashboardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // The superclass is not called, so finishing here is the whole back behaviour.
        finish();
    }

    /**
     * onResume screen tracker
     */
    @Override
    protected void onResume() {
        // Reports the screen view and sets up the periodic location refresh.
        super.onResume();

        /* Screen Tracker Name */
        Log.i("googleAnalytics", "screen name: CheckInCheckOutScreen");
        // Sends a screen-view hit under this screen name on every resume.
        analyticsTracker.setScreenName("Check In Check Out Screen");
        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        /* Firebase Tracker */
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Turns on analytics collection and sets a 2000 ms minimum session duration before naming
        // the current screen.
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(2000L);
        mFirebaseAnalytics.setCurrentScreen(CheckInCheckOutNewActivity.this,
                "CurrentScreen: " + this.getClass().getSimpleName(), null);

        /* Handler Init */
        handler = new Handler();

        // The refresh is scheduled only if fine location is already granted at resume time. Before
        // that, location starts through the permission flow instead.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            refreshTimer = new Timer();
            TimerTask refresh = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so its work is posted to the
                    // main-thread handler, where the views and location calls are used.
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                if (hasLocationPermission()) {
                                    checkLocationSettings();
                                } else if (!hasLocationPermission()) {
                                    requestLocationPermission();
                                }
                                refreshLocation();
                            } catch (Exception e) {
                                // Ignored; retried on the next tick
                            }
                        }
                    });
                }
            };
            // The first run starts at once and the task then repeats every 60000 ms. Each run
            // re-checks settings, which registers the location updates again, and refreshes the
            // address from the latest batch.
            refreshTimer.schedule(refresh, 0, 60000);
        }
    }
}
