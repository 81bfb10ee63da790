/*
 * Runs a leave-request form. Leave types are loaded from the server into a spinner, and the user
 * picks start and end dates with two dialog fragments and a full or half session for each end. A
 * photo or file may be attached, and the collected values are posted as one JSON request.
 * Selection state lives largely in static fields so the static nested date fragments can read and
 * write it; those fragments also fetch a sandwich balance that is subtracted from the day count.
 * onCreate binds views first, the leave-type list is rebuilt when its request returns, and the
 * end-date picker needs a start date already chosen.
 */
package com.sollalio.opacity.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.gson.JsonObject;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.SpinnerAdapter;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.FileUtils;
import com.sollalio.opacity.utils.NetworkUtils;
import com.sollalio.opacity.listeners.ErrorCallback;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.filepicker.FileItem;
import com.sollalio.opacity.filepicker.listeners.FilePickerListener;
import com.sollalio.opacity.filepicker.model.FilePickerConfig;
import com.sollalio.opacity.filepicker.view.FilePickerDialog;
import com.sollalio.opacity.model.StatusResponsePojoTashi;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Clicks from every registered view come to onClick here. onCancel and onPeriodPicked answer
 * ErrorCallback, and only onCancel does anything: it clears the form.
 */
public class LeaveApplyActivity extends AppCompatActivity implements View.OnClickListener, ErrorCallback {
    /**
     * Static so the static nested date fragments can set their text; they hold the views of
     * whichever instance last ran initViews.
     */
    private static TextView startDate, endDate;
    /**
     * The ISO strings are yyyy-MM-dd, built by the pickers and used for day arithmetic and the end
     * picker's minimum. fromDate and toDate hold the same dates as dd-MMM-yyyy, and those are what
     * the server receives. Empty means not yet picked.
     */
    private static String startDateIso ="",fromDate = "",endDateIso ="",toDate = "";
    /**
     * Start and end sessions as shown in the spinners: "Full Day", "First Half" or "Second Half".
     * leaveHalfDay is also set to "" when the start session goes back to Full Day, which the
     * newer-SDK count treats as no half at the end.
     */
    private static String leaveDay = "Full Day", leaveHalfDay = "Full Day";
    private static Spinner startDaysSpinner, endDaysSpinner;
    private static LinearLayout endDateLayout;
    private static double lastDayCount,lastHalfCount;
    /**
     * Id at the same index as the chosen name in leaveTypeIds, with "00" marking the Select
     * placeholder. submitLeave parses it as an int, and both sandwich requests send it.
     */
    private static String leaveTypeId = "";
    private LinearLayout totalDaysLayout;
    /**
     * leaveTypeNames and leaveTypeIds are read by a shared index, as are the three employee lists,
     * so entries must be added to each pair or trio together.
     */
    private List<String> leaveTypeNames, leaveTypeIds, employeeNames, employeeCodes, employeeIds, dayTypeOptions, halfDayOptions;
    private Spinner leaveTypeSpinner;
    /**
     * Static because the day-count runnables in ToDatePickerFragment write it; submitLeave parses
     * its text with Double.parseDouble.
     */
    private static EditText noOfDays;
    private TextView totalDaysLabel, startTimeLabel, endTimeLabel;
    private EditText description;
    private LinearLayout parentLayout;
    private LinearLayout leaveBalanceLayout;
    private TextView leaveBalanceView, leaveNameView;
    private ImageView fromTimeIcon, toTimeIcon;
    private LinearLayout halfLayout;
    private RadioGroup halfDayGroup;
    private RadioButton firstHalfRadio,secondHalfRadio;
    private Button saveButton;
    private LinearLayout startDateLayout;
    private ImageView addFileImage;
    private LayoutInflater inflater;
    private AutoCompleteTextView employeeInput;
    private SpinnerAdapter employeeAdapter;
    private RelativeLayout toSessionLayout, fromSessionLayout;
    private String draft = "";
    /**
     * Employee code from employeeCodes at the matched index; fetchSandwichBalance sends it.
     */
    private static String employeeKey ="";
    private TextView attachmentNameView;
    /**
     * File Uri the camera app writes to; it is kept across a recreated instance through
     * onSaveInstanceState.
     */
    private Uri captureUri = null;
    /**
     * attachmentPath is the local path sent as Attachment, empty when nothing is attached.
     * leaveTypeName is the leave-type spinner's text, "Select" for the placeholder.
     */
    private String attachmentPath = "", leaveTypeName = "";
    private double paidLeaveDays = 0.0, unpaidLeaveDays = 0.0, carryForwardDays = 0.0;
    private String selectedEmployeeName = "";
    private String employeeId = "";
    private String employeeName = "";
    /**
     * Balance text from fetchLeaveBalance, sent as LeaveBalance. Only types "2" and "3" store the
     * server's value; other types store "0".
     */
    private String leaveBalance = "";
    /**
     * Every day-count runnable parses sandwichBalance as a double, so it must hold number text. It
     * starts at "0.0" and afterwards keeps the value from the last successful fetch.
     * sandwichTypeBalance is only stored and logged.
     */
    private static String sandwichBalance = "0.0",sandwichTypeBalance = "";


    /**
     * Last start date picked, with the zero-based month DatePicker gives. Day 0 with month 0 can
     * only be the initial state, since a picked day is at least 1, so the start picker then opens
     * on today. onDestroy does not clear these.
     */
    private static  int selectedDay  = 0;
    private static int selectedMonth = 0;
    private static int selectedYear = 0;
    /**
     * Built in initViews and shown from the upload dialog, or once permission request 112 is
     * granted.
     */
    private FilePickerDialog filePickerDialog;
    private PreferenceStore prefsManager;


    /**
     * Gathers whichever of CAMERA and WRITE_EXTERNAL_STORAGE are not yet granted. With none
     * missing, the camera starts at once; otherwise request 114 is made and
     * onRequestPermissionsResult carries on. The result is always true, and captureImage ignores
     * it.
     */
    private boolean checkPermissions() {
        ArrayList<String> neededPermissions = new ArrayList<>();
        for (String permission : requiredPermissions()) {
            if (isPermissionGranted(this, permission) != PackageManager.PERMISSION_GRANTED) {
                neededPermissions.add(permission);
            }
        }
        if (neededPermissions.size() == 0) {
            proceedToCamera();
        } else {
            askPermissions(neededPermissions.toArray(new String[neededPermissions.size()]));
        }
        return true;
    }

    /**
     * The camera starts only when the device reports one; hasCamera shows a toast otherwise.
     */
    private void proceedToCamera() {
        if (hasCamera()) {
            launchCamera();
        }
    }


    private String[] requiredPermissions() {
        return new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /**
     * Returns false after a short toast when FEATURE_CAMERA is absent.
     */
    private boolean hasCamera() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            Toast.makeText(this, getResources().getString(R.string.camera_not_supported), Toast.LENGTH_SHORT).show();
        }
        return false;
    }



    /**
     * captureUri is set before the camera app starts so onActivityResult, which matches request
     * code 1, can find and recompress the photo.
     */
    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureUri = getOutputUri(1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onCancel() {
        resetForm();
    }

    /**
     * Spinners go back to their first entry, the date texts and ISO strings are emptied and the
     * attachment label and icon restored. fromDate, toDate, attachmentPath and sandwichBalance are
     * left as they are.
     */
    private void resetForm() {
        leaveTypeSpinner.setSelection(0);
        startDaysSpinner.setSelection(0);
        endDaysSpinner.setSelection(0);
        startDate.setText("");
        endDate.setText("");
        startDateIso = "";
        endDateIso = "";
        totalDaysLayout.setVisibility(View.VISIBLE);
        noOfDays.setText("");
        description.setText("");
        description.setHint("Please provide the reason for your leave");
        attachmentNameView.setText("Add Attachment");
        addFileImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_attach, null));
    }

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED; being static, it takes the
     * Context as a parameter.
     */
    public static int isPermissionGranted(Context context, String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission);
    }


    /**
     * Picks the unit from how many whole powers of 1024 fit into size, via a base-1024 logarithm,
     * and prints at most one decimal. For 1536 bytes, log10(1536)/log10(1024) is about 1.06, so
     * the group is 1 and 1536/1024 gives "1.5 KB". For 500 bytes the group is 0, giving "500 B".
     * Zero or negative sizes return "0" with no unit.
     */
    private String formatFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0.#");
        return DECIMAL_FORMAT.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Back and outside touches cannot close this dialog, so the user must answer OK or Cancel and
     * one of the two listeners runs.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener positiveButtonListener, DialogInterface.OnClickListener negativeButtonListener) {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, positiveButtonListener)
                .setNegativeButton(android.R.string.cancel, negativeButtonListener)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Request code 114 is what onRequestPermissionsResult matches to continue to the camera.
     */
    private void askPermissions(String[] permissions) {
        androidx.core.app.ActivityCompat.requestPermissions(this, permissions, 114);
    }


    /**
     * Stores the type text fetched for the current date pair and returns it.
     */
    static String setSandwichTypeBalance(String sandWichTypeBal) {
        sandwichTypeBalance = sandWichTypeBal;
        return sandwichTypeBalance;
    }
    /**
     * Asks the server for the sandwich type of the chosen leave type between fromDate and toDate.
     * It sends the signed-in employee's id and both dates in dd-MMM-yyyy form. Being static, it
     * reaches the UI through the fragment's activity, so it must run while the fragment is
     * attached, as it does from onDateSet. Failures and unexpected responses leave
     * sandwichTypeBalance unchanged.
     */
    private  static void fetchSandwichType(ToDatePickerFragment fragment) {

        // The dialog is created before the network check so the offline branch can dismiss it,
        // though there it was never shown.
        final ProgressDialog progressDialog = new ProgressDialog(fragment.requireActivity());
        if (NetworkUtils.isNetworkAvailable(fragment.requireActivity(), true)) {
            progressDialog.setMessage("Please wait.....");
            progressDialog.show();
            ApiInterface connection = ApiClient.getConnectionTashi(fragment.requireActivity());
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("emp_id", PreferenceStore.getInstance(fragment.requireActivity()).getEmpId(""));
            requestParams.put("leavetype_id", leaveTypeId);
            requestParams.put("todate", toDate);
            requestParams.put("fromdate", fromDate);
            connection.getSandwichType("application/json", requestParams).enqueue(new Callback<StatusResponsePojoTashi>() {
                @Override
                public void onFailure(Call<StatusResponsePojoTashi> call, Throwable t) {
                    progressDialog.dismiss();
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(Call<StatusResponsePojoTashi> call, Response<StatusResponsePojoTashi> response) {
                    // The dialog is dismissed before parsing, and any exception, such as a null
                    // status, is swallowed.
                    progressDialog.dismiss();
                    try {
                        StatusResponsePojoTashi res = response.body();
                        if (res != null) {
                            if (res.getStatus().equals("success")) {
                                setSandwichTypeBalance(res.getData());
                                Log.e("sandWichTypeBal",""+sandwichTypeBalance);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns a .jpg File, not yet created, named output_image_ plus a yyyyMMdd_HHmmss stamp in an
     * OpacityFolder directory under the app's external pictures folder. It returns null when that
     * directory cannot be made or when uploadType is anything but 1.
     */
    private File createImageFile(int uploadType) {
        String tempfilename;
        File directory = new File(getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "OpacityFolder");
        if (!directory.exists() && !directory.mkdirs()) {
            Log.d("Failed", "Oops! Failed create LeaveUploads directory");
            return null;
        }
        tempfilename = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        if (uploadType == 1) {
            return new File(directory.getPath()
                    + File.separator
                    + "output_image_" + tempfilename + ".jpg");
        } else {
            return null;
        }
    }


    /**
     * Fetches the balance for one leave type and shows it. The policy message and the balance are
     * both read only when data has a policy_message key, and a non-empty message is shown as an
     * error alert. Whatever the status, the session spinners are rebuilt afterwards unless parsing
     * threw first. Call failures are dropped silently.
     */
    private void fetchLeaveBalance(String leaveTypeIdFromDpDwn) {
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            ApiInterface connection = ApiClient.getConnectionTashi(this);
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("emp_id", prefsManager.getEmpId(""));
            requestParams.put("leavetype_id", leaveTypeIdFromDpDwn);
            connection.getleaveBalance("application/json", requestParams).enqueue(new Callback<JsonObject>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        // Gson's JsonObject is turned into text and parsed again as org.json. A
                        // null body throws here, the catch swallows it, and the spinners are then
                        // not rebuilt.
                        JSONObject res = new JSONObject(response.body().toString());
                        if (res.get("status").equals("success")) {
                            JSONObject leaveObject = res.getJSONObject("data");
                            if (leaveObject.has("policy_message")) {
                                if (leaveObject.getString("policy_message")!= null
                                        && !leaveObject.getString("policy_message").equalsIgnoreCase("")){
                                    AppUtils.showAlertDialog(leaveObject.getString("policy_message"), "Error", LeaveApplyActivity.this);
                                }
                                if(leaveObject.has("leave_balance")){
                                    // Only types "2" and "3" show the server's balance; any other
                                    // type shows "0". Type "8"'s "1 No's" is therefore replaced
                                    // when a successful response carries a policy_message.
                                    if(leaveTypeIdFromDpDwn.equalsIgnoreCase("2")
                                            || leaveTypeIdFromDpDwn.equalsIgnoreCase("3")) {
                                        leaveBalanceView.setText(leaveObject.getString("leave_balance"));
                                        leaveBalance = leaveObject.getString("leave_balance");
                                    }else {
                                        leaveBalanceView.setText("0");
                                        leaveBalance = "0";
                                    }
                                }else {
                                    leaveBalanceView.setText("0");
                                }

                            }
                        }
                        // New adapters put both session spinners back at their first entry, "Full
                        // Day".
                        setupDayTypeSpinners();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Decodes twice. The first pass reads only the bounds, which allocates no pixels. The second
     * reads the pixels with a power-of-two inSampleSize so the longer side ends at or below
     * MAX_WIDTH. outputBitmap stays null unless that second decode succeeds.
     */
    private Bitmap decodeScaledBitmap(String filePath) {
        Bitmap outputBitmap = null;
        final int MAX_WIDTH = 2000;
        File imageFile = new File(filePath);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream fileInputStream = new FileInputStream(imageFile);
            BitmapFactory.decodeStream(fileInputStream, null, options);
            fileInputStream.close();

            int currentScale = 1;
            // A 4000 by 3000 image gives RATIO 0.5, and log(0.5)/log(0.5) = 1, so the scale is 2
            // and the result 2000 by 1500. A 5000-pixel side gives RATIO 0.4, about 1.32 rounded
            // up to 2, so the scale is 4 and the side 1250 pixels. A side of exactly 2000 stays at
            // scale 1.
            if (options.outHeight > MAX_WIDTH || options.outWidth > MAX_WIDTH) {
                final double RATIO = (double) MAX_WIDTH / (double) Math.max(options.outHeight, options.outWidth);
                currentScale = (int) Math.pow(2, (int) Math.ceil(Math.log(RATIO) / Math.log(0.5)));
            }
            // A fresh Options object clears inJustDecodeBounds so the second pass returns real
            // pixels. The stream is reopened because the first pass consumed it.
            options = new BitmapFactory.Options();
            options.inSampleSize = currentScale;
            fileInputStream = new FileInputStream(imageFile);
            outputBitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
            fileInputStream.close();
        } catch (Exception ex) {
            // on failure, whatever was decoded so far is returned
        }
        return outputBitmap;
    }


    /**
     * Binds every view field, routes their clicks to onClick, seeds the option lists and builds
     * the file picker. It must run before the setup methods and before any response arrives, since
     * those use these fields and add to these lists.
     */
    private void initViews() {
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_back, null));
        imgBack.setOnClickListener(this);
        ((TextView) (findViewById(R.id.toolbar_text_tv))).setText("Create Leave");
        ImageView homeImage = (ImageView) findViewById(R.id.home);
        homeImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_team_menu_white, null));
        homeImage.setVisibility(View.GONE);
        homeImage.setOnClickListener(this);
        startDate = (TextView) findViewById(R.id.start_date);
        endDate = (TextView) findViewById(R.id.end_date);
        startTimeLabel = (TextView) findViewById(R.id.start_time);
        endTimeLabel = (TextView) findViewById(R.id.end_time);
        employeeInput = (AutoCompleteTextView) findViewById(R.id.employee_spinner);
        leaveTypeSpinner = (Spinner) findViewById(R.id.leave_type_list);
        startDaysSpinner = (Spinner) findViewById(R.id.start_days_type_list);
        endDaysSpinner = (Spinner) findViewById(R.id.end_days_list);
        noOfDays = (EditText) findViewById(R.id.no_of_days);
        // Starts at "0.0" because submitLeave parses this text as a double.
        noOfDays.setText("0.0");
        totalDaysLabel = (TextView) findViewById(R.id.total_days_label);
        description = (EditText) findViewById(R.id.description_et);
        saveButton = (Button) findViewById(R.id.save_btn);
        addFileImage = (ImageView) findViewById(R.id.add_file_image);
        findViewById(R.id.add_file_image).setOnClickListener(this);
        toSessionLayout = (RelativeLayout) findViewById(R.id.toSessionLayout);
        fromSessionLayout = (RelativeLayout) findViewById(R.id.fromSessionLayout);
        attachmentNameView = (TextView) findViewById(R.id.upload_file_name_tv);
        attachmentNameView.setOnClickListener(this);
        addFileImage.setOnClickListener(this);
        parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
        endDateLayout = (LinearLayout) findViewById(R.id.end_date_layout);
        startDateLayout = (LinearLayout) findViewById(R.id.start_date_layout);
        leaveBalanceLayout = (LinearLayout) findViewById(R.id.leave_bal_layout);
        leaveBalanceView = (TextView) findViewById(R.id.leave_bal_tv);
        leaveNameView = (TextView) findViewById(R.id.leave_name_tv);
        fromTimeIcon = (ImageView) findViewById(R.id.from_time_id);
        toTimeIcon = (ImageView) findViewById(R.id.to_time_id);
        halfLayout = (LinearLayout) findViewById(R.id.half_layout);
        totalDaysLayout = (LinearLayout) findViewById(R.id.total_days_layout);
        totalDaysLayout.setVisibility(View.VISIBLE);
        halfDayGroup = (RadioGroup) findViewById(R.id.radio_group);
        firstHalfRadio = (RadioButton) findViewById(R.id.first_half_radio);
        secondHalfRadio = (RadioButton) findViewById(R.id.second_half_radio);
        firstHalfRadio.setTextColor(getResources().getColor(R.color.black));
        secondHalfRadio.setTextColor(getResources().getColor(R.color.black));
        leaveTypeNames = new ArrayList<>();
        leaveTypeIds = new ArrayList<>();
        dayTypeOptions = new ArrayList<>();
        halfDayOptions = new ArrayList<>();
        employeeNames = new ArrayList<>();
        employeeCodes = new ArrayList<>();
        employeeIds = new ArrayList<>();
        endDateLayout.setOnClickListener(this);
        startDateLayout.setOnClickListener(this);
        findViewById(R.id.reset_btn).setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // "Please Select" is a placeholder that fetchLeaveTypes replaces with "Select" and the
        // loaded names; until then leaveTypeIds is empty.
        leaveTypeNames.add("Please Select");
        // Both session spinners offer the same three labels, which the listeners and
        // ToDatePickerFragment compare as text.
        dayTypeOptions.add("Full Day");
        dayTypeOptions.add("First Half");
        dayTypeOptions.add("Second Half");
        halfDayOptions.add("Full Day");
        halfDayOptions.add("First Half");
        halfDayOptions.add("Second Half");
        findViewById(R.id.delete_image).setOnClickListener(this);
        inflater = LayoutInflater.from(this);

        // The picker is built once per screen, with its title and button labels set here.
        FilePickerConfig config = new FilePickerConfig();
        filePickerDialog = new FilePickerDialog(this, config);

        filePickerDialog.setTitle("Select a File");
        filePickerDialog.setPositiveButtonText("Select");
        filePickerDialog.setNegativeButtonText("Cancel");
        config.selectionMode = FilePickerConfig.MULTI_MODE;

        // Runs over the chosen files in order and overwrites attachmentPath and the label each
        // time, so with several files only the last accepted one is kept. A rejected file resets
        // the label but leaves attachmentPath from before.
        filePickerDialog.setFileSelectionListener(new FilePickerListener() {
            @Override
            public void onFilesSelected(String[] files) {
                for (String file : files) {
                    File selectedFile = new File(file);
                    FileItem fileItem = new FileItem();
                    fileItem.setFileName(selectedFile.getName());
                    fileItem.setFilePath(selectedFile.getAbsolutePath());
                    // Accepted types are checked with contains, in all-lower or all-upper case
                    // only. An extension anywhere in the name passes, and a mixed-case one like
                    // ".Pdf" is refused.
                    if (selectedFile.getName().contains(".doc") || selectedFile.getName().contains(".docx")
                            || selectedFile.getName().contains(".xls") || selectedFile.getName().contains(".xlsx")
                            || selectedFile.getName().contains(".ppt") || selectedFile.getName().contains(".pptx")
                            || selectedFile.getName().contains(".pps") || selectedFile.getName().contains(".ppsx")
                            || selectedFile.getName().contains(".pdf") || selectedFile.getName().contains(".txt")
                            || selectedFile.getName().contains(".png") || selectedFile.getName().contains(".jpg") || selectedFile.getName().contains(".jpeg") || selectedFile.getName().contains(".bmp") || selectedFile.getName().contains(".rtf")
                            || selectedFile.getName().contains(".DOC") || selectedFile.getName().contains(".DOCX")
                            || selectedFile.getName().contains(".XLS") || selectedFile.getName().contains(".XLSX")
                            || selectedFile.getName().contains(".PPT") || selectedFile.getName().contains(".PPTX")
                            || selectedFile.getName().contains(".PPS") || selectedFile.getName().contains(".PPSX")
                            || selectedFile.getName().contains(".PDF") || selectedFile.getName().contains(".TXT")
                            || selectedFile.getName().contains(".PNG") || selectedFile.getName().contains(".JPG") || selectedFile.getName().contains(".JPEG") || selectedFile.getName().contains(".BMP") || selectedFile.getName().contains(".RTF")) {
                        if (selectedFile.getName().contains(".png") || selectedFile.getName().contains(".jpg") || selectedFile.getName().contains(".jpeg")
                                || selectedFile.getName().contains(".PNG") || selectedFile.getName().contains(".JPG") || selectedFile.getName().contains(".JPEG")) {
                            // If decoding or writing throws, for instance on a null bitmap,
                            // attachmentFile still names the picked file, so that file's own path
                            // is attached.
                            File attachmentFile = new File(String.valueOf(selectedFile.getAbsoluteFile()));
                            try {
                                Bitmap scaledBitmap = decodeScaledBitmap(attachmentFile.getPath());
                                // A JPEG copy at quality 50, whatever the extension says, is
                                // written under the same name in the cache and attached instead,
                                // so the original stays as it was.
                                File copy = new File(getCacheDir(), attachmentFile.getName());
                                FileOutputStream out = new FileOutputStream(copy);
                                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                                out.close();
                                attachmentFile = copy;
                            } catch (Throwable e) {
                                Log.e("ERROR", "Error compressing file." + e.toString());
                                e.printStackTrace();
                            }
                            attachmentPath = attachmentFile.getPath();

                        } else {
                            // Non-image files are attached from their own path, as FileUtils
                            // resolves it from a file Uri.
                            attachmentPath = FileUtils.getPath(LeaveApplyActivity.this, Uri.fromFile(selectedFile.getAbsoluteFile()));
                        }
                        attachmentNameView.setText(selectedFile.getName());
                    } else {
                        Toast.makeText(LeaveApplyActivity.this, "File is not supported", Toast.LENGTH_SHORT).show();
                        attachmentNameView.setText("Add Attachment");
                    }
                }
            }
        });
    }

    /**
     * Sets up the leave-type spinner and the employee field. onCreate calls it with the
     * placeholder list, and fetchLeaveTypes calls it again once the types arrive, each time
     * replacing the adapter and the listener.
     */
    private void setupLeaveTypeAndEmployee() {
        totalDaysLayout.setVisibility(View.VISIBLE);
        halfLayout.setVisibility(View.GONE);

        TextView customView = (TextView) inflater.inflate(R.layout.spinner_items, leaveTypeSpinner, false);
        SpinnerAdapter leaveSpinnerAdapter = new SpinnerAdapter(LeaveApplyActivity.this, leaveTypeNames);
        leaveTypeSpinner.setAdapter(leaveSpinnerAdapter);

        leaveTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The chosen text is mapped back to an index by a case-insensitive name match, and
                // the id is read at that index. With duplicate names, the first index wins.
                leaveTypeName = leaveTypeSpinner.getSelectedItem().toString();
                int selectedId = 0;
                for (int s = 0; s < leaveTypeNames.size(); s++) {
                    if (leaveTypeNames.get(s).equalsIgnoreCase(leaveTypeName)) {
                        selectedId = s;
                        break;
                    }
                }
                // The empty check covers the first call, when only the placeholder name exists and
                // leaveTypeIds has no entries; leaveTypeId then keeps its earlier static value.
                if (leaveTypeIds != null && !leaveTypeIds.isEmpty()) {
                    leaveTypeId = String.valueOf(leaveTypeIds.get(selectedId));
                }

                // "Select" only shows a zero balance. Ids "1" to "8" fetch the balance, and any
                // other id leaves the balance view as it was.
                if (leaveTypeName.equals("Select")) {
                    leaveBalanceLayout.setVisibility(View.VISIBLE);
                    leaveBalanceView.setText("0 No's");
                } else {
                    switch (leaveTypeId) {
                        case "1":
                        case "2":
                        case "3":
                        case "4":
                        case "5":
                        case "6":
                        case "7":
                            fetchLeaveBalance(leaveTypeId);
                            break;
                        // For "8" the text is set right after the request is queued, so it shows
                        // until the response handler writes its own value.
                        case "8":
                            fetchLeaveBalance(leaveTypeId);
                            leaveBalanceView.setText("1 No's");
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The employee field is filled from employeeNames; when employeeIds is empty, the rest of
        // this setup is skipped.
        employeeAdapter = new SpinnerAdapter(LeaveApplyActivity.this, employeeNames);
        employeeInput.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd);
        employeeInput.setAdapter(employeeAdapter);
        employeeInput.setEnabled(true);
        // The signed-in employee's entry is filled in and the field locked. employeeId starts as
        // that id, so the branch below is chosen by that value.
        if (employeeIds != null && !employeeIds.isEmpty()) {
            // Walks employeeIds looking for the signed-in id, then reads employeeNames and
            // employeeCodes at the same index, so the three lists must line up.
            for (int j = 0; j < employeeIds.size(); j++) {
                if (employeeIds.get(j).equalsIgnoreCase(prefsManager.getEmpId(""))) {
                    employeeInput.setText(employeeNames.get(j));
                    employeeName = employeeNames.get(j);
                    employeeInput.setEnabled(false);
                    employeeId = employeeIds.get(j);
                    employeeKey = employeeCodes.get(j);
                    break;
                }
            }
            // The if branch locks the field with a grey background. The else branch lets a pick
            // from the list set employeeKey and employeeId.
            if (employeeId.equalsIgnoreCase(prefsManager.getEmpId(""))) {
                employeeInput.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                employeeInput.setEnabled(false);
                Log.e("ID", "" + employeeId);

            } else {
                employeeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The picked text is looked up in employeeIds; when nothing matches, index
                        // stays 0 and the first employee's code and id are taken.
                        selectedEmployeeName = (String) parent.getItemAtPosition(position);
                        AppUtils.hideKeyboardFromActivity(LeaveApplyActivity.this);
                        int index = 0;
                        for (int i = 0; i < employeeNames.size(); i++) {
                            if (employeeIds.get(i).equalsIgnoreCase(selectedEmployeeName)) {
                                index = i;
                                break;
                            }
                        }
                        employeeKey = String.valueOf(employeeCodes.get(index));
                        employeeId = String.valueOf(employeeIds.get(index));
                    }
                });

                // Each touch schedules the dropdown 400 ms later, first clearing the adapter's
                // filter when text is present so the whole list shows. The keyboard is hidden at
                // once. Returning false lets the touch also reach the field's own handling.
                employeeInput.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (employeeNames.size() > 0) {
                                    if (!employeeInput.getText().toString().equals("")) {
                                        employeeAdapter.getFilter().filter(null);
                                    }
                                    employeeInput.showDropDown();
                                }
                            }
                        }, 400);
                        AppUtils.hideKeyboardFromActivity(LeaveApplyActivity.this);
                        return false;
                    }
                });
            }
        }
        parentLayout.setOnClickListener(this);
    }

    /**
     * Sets up both session spinners. Any change to the start session empties both dates and resets
     * the count, and any change to the end session empties the end date. This is needed because
     * the count is worked out only when the end date is picked, reading both sessions at that
     * moment.
     */
    private void setupDayTypeSpinners() {
        SpinnerAdapter startDayAdapter = new SpinnerAdapter(LeaveApplyActivity.this, dayTypeOptions);
        startDaysSpinner.setAdapter(startDayAdapter);
        startDaysSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                leaveDay = startDaysSpinner.getSelectedItem().toString();
                // Full Day also re-enables the end-date controls that ToDatePickerFragment may
                // have disabled, and sets leaveHalfDay to "" until the end spinner fires again.
                if (leaveDay.equalsIgnoreCase("Full Day")) {
                    startDaysSpinner.setEnabled(true);
                    startDateIso = "";
                    startDate.setText("");
                    endDate.setEnabled(true);
                    endDaysSpinner.setEnabled(true);
                    endDateLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));
                    endDaysSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));
                    endDateLayout.setEnabled(true);
                    endDate.setHint("dd-mmm-yyy");
                    noOfDays.setText("0.0");
                    endDate.setText("");
                    leaveHalfDay = "";
                    endDateIso = "";
                } else {
                    // A half-day start clears the same dates but leaves the end controls as they
                    // are.
                    if (leaveDay.equalsIgnoreCase("First Half") || leaveDay.equalsIgnoreCase("Second Half")) {
                        endDate.setText("");
                        endDateIso = "";
                        startDate.setText("");
                        startDateIso = "";
                        noOfDays.setText("0.0");
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        SpinnerAdapter endDayAdapter = new SpinnerAdapter(LeaveApplyActivity.this, halfDayOptions);
        endDaysSpinner.setAdapter(endDayAdapter);
        endDaysSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Each of the three labels empties the end date, so a new end session always needs
                // a new end date.
                leaveHalfDay = endDaysSpinner.getSelectedItem().toString();
                if (leaveHalfDay.equalsIgnoreCase("First Half") || leaveHalfDay.equalsIgnoreCase("Second Half")) {
                    endDateIso = "";
                    endDate.setText("");
                    leaveHalfDay = endDaysSpinner.getSelectedItem().toString();
                }
                if(leaveHalfDay.equalsIgnoreCase("Full Day")){
                    endDateIso = "";
                    endDate.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    /**
     * Loads the leave types for the signed-in employee and rebuilds the leave-type spinner with
     * them. Nothing is shown when the network check or the call fails, and parse errors are
     * swallowed, leaving whatever the lists hold at that point.
     */
    private void fetchLeaveTypes() {
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            ApiInterface connection = ApiClient.getConnectionTashi(this);
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("emp_id", prefsManager.getEmpId(""));
            connection.getLeaveList("application/json", requestParams).enqueue(new Callback<JsonObject>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        // Both lists are cleared before the body check, so a null body leaves them
                        // empty and the spinner is not rebuilt.
                        leaveTypeNames.clear();
                        leaveTypeIds.clear();
                        if (response.body() != null) {
                            // Index 0 is the "00"/"Select" pair, which keeps names and ids
                            // aligned, with loaded entries starting at index 1.
                            leaveTypeIds.add("00");
                            leaveTypeNames.add("Select");
                            JSONObject res = new JSONObject(response.body().toString());
                            JSONArray leaveList = res.getJSONArray("data");
                            for (int i = 0; i < leaveList.length(); i++) {
                                JSONObject leaveType = leaveList.getJSONObject(i);
                                // An entry without ID or leavetypename returns at once: later
                                // entries are skipped and setupLeaveTypeAndEmployee is not called.
                                if (!leaveType.has("ID"))
                                    return;
                                leaveTypeIds.add(leaveType.getString("ID"));
                                if (!leaveType.has("leavetypename"))
                                    return;
                                leaveTypeNames.add(leaveType.getString("leavetypename"));
                            }
                            setupLeaveTypeAndEmployee();
                        }

                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                }
            });
        }
    }


    /**
     * Sends the form as one JSON object. Before the request, employeeId and leaveTypeId go through
     * Integer.parseInt and noOfDays through Double.parseDouble, so all three must hold numbers
     * when save is pressed; onClick checks only the type name and both date texts. Dates go in
     * dd-MMM-yyyy form, and Attachment carries the local path text, not the file contents.
     */
    private void submitLeave() {
        final ProgressDialog progressDialog = new ProgressDialog(LeaveApplyActivity.this);
        if (NetworkUtils.isNetworkAvailable(LeaveApplyActivity.this, true)) {
            progressDialog.setMessage("Please wait.....");
            progressDialog.show();
            ApiInterface connection = ApiClient.getConnectionTashi(LeaveApplyActivity.this);
            JsonObject applyLeaveRequest = new JsonObject();
            applyLeaveRequest.addProperty("EmployeeID", employeeId);
            applyLeaveRequest.addProperty("emp_id", Integer.parseInt(employeeId));
            // ID "0" and sandwich "0" are fixed values; employeeId is sent both as text and as a
            // number.
            applyLeaveRequest.addProperty("ID", "0");
            applyLeaveRequest.addProperty("Employee_Name", employeeName);
            applyLeaveRequest.addProperty("LeaveTypeID",Integer.parseInt(leaveTypeId));
            applyLeaveRequest.addProperty("LeaveType_Name", leaveTypeName);
            applyLeaveRequest.addProperty("LeaveDay", leaveDay);
            applyLeaveRequest.addProperty("LeaveHalfDay", leaveHalfDay);
            applyLeaveRequest.addProperty("FromDate", fromDate);
            applyLeaveRequest.addProperty("LeaveBalance",leaveBalance);
            applyLeaveRequest.addProperty("ToDate", toDate);
            applyLeaveRequest.addProperty("NumberOfDays", Double.parseDouble(noOfDays.getText().toString()));
            applyLeaveRequest.addProperty("Remarks", description.getText().toString());
            applyLeaveRequest.addProperty("Attachment", attachmentPath);
            applyLeaveRequest.addProperty("sandwich", "0");
            connection.applyLeaveAPI("application/json", applyLeaveRequest).enqueue(new Callback<StatusResponsePojoTashi>() {
                @Override
                public void onResponse(Call<StatusResponsePojoTashi> call, Response<StatusResponsePojoTashi> response) {
                    progressDialog.dismiss();
                    try {
                        StatusResponsePojoTashi res = response.body();
                        // A null body only dismisses the dialog. A non-success status or an
                        // exception while reading shows the server-not-responding alert.
                        if (res != null) {
                            if (res.getStatus().equals("success")) {
                            AppUtils.showAlertDialog("Leave applied successfully", "Success", LeaveApplyActivity.this);
                            }else{
                                AppUtils.showAlertDialog(LeaveApplyActivity.this.getResources().getString(R.string.server_is_not_responding), "Error", LeaveApplyActivity.this);
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.showAlertDialog(LeaveApplyActivity.this.getResources().getString(R.string.server_is_not_responding), "Error", LeaveApplyActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<StatusResponsePojoTashi> call, Throwable t) {
                    progressDialog.dismiss();
                    AppUtils.showAlertDialog(LeaveApplyActivity.this.getResources().getString(R.string.server_is_not_responding), "Error", LeaveApplyActivity.this);
                }
            });
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Part of ErrorCallback; a picked period has no effect on this form.
     */
    @Override
    public void onPeriodPicked(String period) {
    }


    /**
     * Full-screen dialog with a half-transparent background offering camera or file. Camera goes
     * through the permission check before launching, while file shows the picker directly. Either
     * choice dismisses this dialog.
     */
    private void showUploadDialog(){
        final Dialog uploadFileDialog = new Dialog(this);
        uploadFileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        uploadFileDialog.setContentView(R.layout.upload_file_popup);
        uploadFileDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        uploadFileDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.trans_50)));
        uploadFileDialog.setCanceledOnTouchOutside(true);
        uploadFileDialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;

        ImageView cancelImageView = (ImageView) uploadFileDialog.findViewById(R.id.cancel_image);
        TextView titleTextview = (TextView) uploadFileDialog.findViewById(R.id.title_tv);
        LinearLayout cameraLayout = (LinearLayout) uploadFileDialog.findViewById(R.id.camera_layout);
        LinearLayout fileLayout = (LinearLayout) uploadFileDialog.findViewById(R.id.file_layout);

        titleTextview.setText("Upload Leave");

        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadFileDialog.dismiss();
            }
        });
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureImage(v);
                uploadFileDialog.dismiss();
            }
        });

        fileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filePickerDialog.show();
                uploadFileDialog.dismiss();
            }
        });
        uploadFileDialog.show();
    }



    /**
     * Only uploadType 1 gives a file; other values make createImageFile return null.
     */
    public Uri getOutputUri(int uploadType) {
        return Uri.fromFile(createImageFile(uploadType));
    }

    public void captureImage(View v) {
        checkPermissions();
    }

    /**
     * Handles only request code 1, the camera, and only RESULT_OK; a cancelled capture leaves the
     * previous attachment in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // captureUri is set in launchCamera, or from the saved state. The photo is then
                    // recompressed in place like picked images.
                    File file = new File(captureUri.getPath());
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = captureUri;
                    mediaScanIntent.setData(contentUri);

                    // The photo is scaled and recompressed at quality 50 over the same file. If
                    // that throws, the file stays as the camera wrote it and is still attached.
                    final File attachmentFile = new File(contentUri.getPath());
                    try {
                        Bitmap scaledBitmap = decodeScaledBitmap(attachmentFile.getPath());
                        FileOutputStream out = new FileOutputStream(attachmentFile);
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        out.close();
                    } catch (Throwable e) {
                        Log.e("ERROR", "Error compressing file." + e.toString());
                        e.printStackTrace();
                    }
                    // The label shows the text after the last slash:
                    // ".../OpacityFolder/output_image_X.jpg" gives "output_image_X.jpg".
                    String value = captureUri.toString();
                    int slashIndex = captureUri.toString().lastIndexOf('/');
                    if (slashIndex != -1) {
                        String afterLastSlash = value.substring(slashIndex + 1);
                        attachmentNameView.setText(afterLastSlash);
                    }
                    formatFileSize(file.length());
                    attachmentPath = file.getPath();
                }
                break;
        }
    }

    /**
     * Branches only choose a message or start an action, and one alert at the end shows the
     * message, so each branch sets at most one.
     */
    @Override
    public void onClick(View v) {
        String message = null;
        switch (v.getId()) {
            case R.id.delete_btn:
                AppUtils.hideKeyboardFromActivity(this);
                if (draft != null && draft.length() > 0)
                    draft = "";
                break;
            case R.id.pager_layout:
                AppUtils.hideKeyboard(this, parentLayout);
                break;
            // A start date can be picked only after a leave type other than "Select" is chosen and
            // its id is non-empty.
            case R.id.start_date_layout:
                if (!leaveTypeName.equalsIgnoreCase("Select") && !leaveTypeId.equalsIgnoreCase("")) {
                    showTruitonDatePickerDialog(v);
                }else{
                    message = "Please choose Leave Type";
                }
                break;
            // The end picker needs startDateIso, because ToDatePickerFragment parses it for the
            // opening date and the minimum.
            case R.id.end_date_layout:
                if (startDateIso.equals("") || startDateIso.equals("DD-MMM-YYYY")) {
                    message = "Please choose start date";
                } else {
                    showToDatePickerDialog(v);
                }
                break;
            case R.id.upload_file_name_tv:
                showUploadDialog();
                break;
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.reset_btn:
                resetForm();
                break;
            // Checks the leave type, the start date text and the end date text in that order. The
            // first failure gives the message, and only a full pass submits.
            case R.id.save_btn:
                AppUtils.hideKeyboard(this, parentLayout);
                if (leaveTypeName.equals("Select")) {
                    message = getResources().getString(R.string.please_choose_leave_type);
                } else if (startDate.getText().toString().equals("")) {
                    message = getResources().getString(R.string.enter_start_date);
                } else if (endDate.getText().toString().equals("")) {
                    message = getResources().getString(R.string.enter_to_date);
                } else {
                    submitLeave();
                    break;
                }
                break;
        }
        if (message != null) {
            AppUtils.showAlertDialog(message, "Error", LeaveApplyActivity.this);
        }
    }

    /**
     * Only captureUri is saved; nothing else of the form is written here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("captureUri", captureUri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_frag_layout);
        // The camera app may outlast this screen: a screen made again on its return takes the
        // output Uri from the saved state.
        if (savedInstanceState != null) {
            captureUri = savedInstanceState.getParcelable("captureUri");
        }

        // prefsManager must exist before the fetch and setup calls below, which read the signed-in
        // id through it.
        prefsManager = PreferenceStore.getInstance(this);
        employeeId = prefsManager.getEmpId("");

        initViews();

        // The request is asynchronous, so setupLeaveTypeAndEmployee first runs with the
        // placeholder list and runs again when the types arrive.
        fetchLeaveTypes();

        setupLeaveTypeAndEmployee();

        // fetchLeaveBalance rebuilds these spinners again after each leave-type choice.
        setupDayTypeSpinners();
    }

    /**
     * Only the two ISO strings are cleared. The other static fields, such as fromDate, toDate,
     * leaveTypeId and the last start date, carry into the next instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        startDateIso = "";
        endDateIso = "";
    }

    /**
     * Request 112 opens the file picker once the first permission is granted; 114 continues the
     * camera flow started by checkPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 112:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (filePickerDialog != null) {
                        filePickerDialog.show();
                    }
                } else {
                    Toast.makeText(LeaveApplyActivity.this, "Permission is Required for getting list of files", Toast.LENGTH_SHORT).show();
                }
                break;
            case 114:
                // Stops at the first denial with a confirm dialog: OK runs checkPermissions again
                // on API 23 and up, and Cancel shows a toast. The counter reaches
                // permissions.length only when every result is granted; with two permissions both
                // granted it goes 1 then 2, and the camera starts. An empty grantResults, from an
                // interrupted request, does nothing.
                if (grantResults.length > 0) {
                    int permissionIndex = 0;
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            showConfirmDialog(
                                    getString(R.string.permission_message),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                                checkPermissions();
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Toast.makeText(LeaveApplyActivity.this, R.string.capture_deny_message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                            );
                            return;
                        } else {
                            permissionIndex++;
                            if (permissionIndex == permissions.length) {
                                proceedToCamera();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Both pickers use the tag "datePicker"; this one opens the end-date fragment.
     */
    public void showToDatePickerDialog(View v) {
        androidx.fragment.app.DialogFragment newFragment = new ToDatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }


    public void showTruitonDatePickerDialog(View v) {
        androidx.fragment.app.DialogFragment newFragment = new StartDatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }


    /**
     * Public static so the system can recreate the fragment without an outer instance; it works
     * through the outer class's static fields. Picking an end date sets endDate, endDateIso and
     * toDate, works out noOfDays, then starts both sandwich requests.
     */
    public static class ToDatePickerFragment extends  androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
        // The last day count posted, run again once this date pair's sandwich balance is in.
        private Runnable dayCount;

        /**
         * Fetches the sandwich balance for the current type and dates. On success it stores the
         * balance and reruns the last day count so noOfDays includes it. On failure the count
         * stays as worked out with the earlier sandwichBalance.
         */
        private void fetchSandwichBalance(ToDatePickerFragment fragment) {

            final ProgressDialog progressDialog = new ProgressDialog(fragment.requireActivity());
            if (NetworkUtils.isNetworkAvailable(fragment.requireActivity(), true)) {
                progressDialog.setMessage("Please wait.....");
                progressDialog.show();
                ApiInterface connection = ApiClient.getConnectionTashi(fragment.requireActivity());
                HashMap<String, String> requestParams = new HashMap<>();
                // This request sends employeeKey, the code of the matched employee, as emp_id.
                // fetchSandwichType sends the signed-in employee's id.
                requestParams.put("emp_id", employeeKey);
                requestParams.put("leavetype_id", leaveTypeId);
                requestParams.put("todate", toDate);
                requestParams.put("fromdate", fromDate);
                connection.getSandwichBalance("application/json", requestParams).enqueue(new Callback<StatusResponsePojoTashi>() {
                    @Override
                    public void onFailure(Call<StatusResponsePojoTashi> call, Throwable t) {
                        progressDialog.dismiss();
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(Call<StatusResponsePojoTashi> call, Response<StatusResponsePojoTashi> response) {
                        progressDialog.dismiss();
                        try {
                            StatusResponsePojoTashi res = response.body();
                            if (res != null) {
                                if (res.getStatus().equals("success")) {
                                    sandwichBalance = res.getData();
                                    Log.e("sandWichBal",""+sandwichBalance);
                                    // dayCount is null until one of the apply methods has run, for
                                    // example when an alert branch returned on the first pick.
                                    if (dayCount != null) {
                                        dayCount.run();
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }

                    }
                });
            } else {
                progressDialog.dismiss();
            }
        }

        /**
         * Opens on the start date and blocks earlier days. startDateIso must be yyyy-MM-dd; the
         * month part is lowered by one for the zero-based picker, so "03" becomes 2.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int year = 0, month = 0, day = 0;
            String s = startDateIso.trim();
            String[] startDate = s.split("-");
            year = Integer.parseInt(startDate[0]);
            month = Integer.parseInt(startDate[1]) - 1;
            day = Integer.parseInt(startDate[2]);
            // Padding and then parsing gives back the same zero-based month. The Calendar
            // therefore holds the start date with the current time of day, which setMinDate uses
            // as the lower bound.
            String monthStr = DateUtils.padTwoDigits(String.valueOf(month));
            Calendar c = Calendar.getInstance();
            c.set(year, Integer.parseInt(monthStr), day);

            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            dialog.getDatePicker().setMinDate(c.getTimeInMillis());
            return dialog;
        }

        /**
         * Records the end date in both forms, then works out the day count from the two ISO dates
         * and both sessions. Each path passes anInt + 1 as the base, so a difference of 0 gives 1.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            month = month + 1;
            // The display text uses AppUtils.monthAbbreviation with the one-based month, and
            // toDate gets the same text.
            endDate.setText(DateUtils.padTwoDigits(String.valueOf(day)) + "-" + String.valueOf(AppUtils.monthAbbreviation(month)) + "-" + String.valueOf(year));
            endDateIso = String.valueOf(year) + "-" + DateUtils.padTwoDigits(String.valueOf(month)) + "-" + DateUtils.padTwoDigits(String.valueOf(day));
            toDate = DateUtils.padTwoDigits(String.valueOf(day)) + "-" + String.valueOf(AppUtils.monthAbbreviation(month)) + "-" + String.valueOf(year);
            // O is API 26, so this branch runs on API 27 and up, and the lenient form on API 26
            // and below.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                // anInt is the text from AppUtils.daysBetween for the two ISO strings, parsed as
                // an int.
                int anInt = Integer.parseInt(AppUtils.daysBetween(startDateIso, endDateIso));
                if(startDate.getText().toString().equalsIgnoreCase(endDate.getText().toString()) && leaveDay.equalsIgnoreCase("First Half")){
                    endDaysSpinner.setSelection(0);
                    endDate.setEnabled(false);
                    // When the end date equals the start date and the start is "First Half", the
                    // day count is half a day and the end date is locked.
                    applyHalfDayDeduction(String.valueOf(anInt + 1));
                    } else {
                    // Half a day comes off for a half-day start, and for a half-day end on another
                    // date; on one date a half session leaves half a day.
                    int halves = (leaveDay.equalsIgnoreCase("Full Day") ? 0 : 1)
                            + (leaveHalfDay.equalsIgnoreCase("First Half") || leaveHalfDay.equalsIgnoreCase("Second Half") ? 1 : 0);
                    // With sandwichBalance "0.0" and anInt 2: Full Day at both ends gives 3.0, a
                    // First Half start with a Full Day end gives 2.5, and a Second Half start with
                    // a First Half end gives 2.0. On one date (anInt 0), two halves give 1 - 0.5 =
                    // 0.5.
                    if (halves == 0) {
                        applyBalanceDeduction(String.valueOf(anInt + 1));
                    } else if (halves == 1 || anInt == 0) {
                        applyHalfDayDeduction(String.valueOf(anInt + 1));
                    } else {
                        applyFullDayDeduction(String.valueOf(anInt + 1));
                    }
                }
                } else {
                // Branches are tried in order, and the first match sets the count. The two alert
                // branches return before the sandwich requests, so noOfDays keeps its earlier
                // value and dayCount its earlier runnable.
                int anInt = Integer.parseInt(AppUtils.daysBetweenLenient(startDateIso, endDateIso));
                endDaysSpinner.setEnabled(true);
                if (startDate.getText().toString().equalsIgnoreCase(endDate.getText().toString())
                        && leaveDay.equalsIgnoreCase("Full Day") && leaveHalfDay.equalsIgnoreCase("Full Day")){
                    // Same date with Full Day at both ends: the count is the whole base less the
                    // sandwich balance, e.g. 1 - 0.0 = 1.0.
                    applyBalanceDeduction(String.valueOf(anInt + 1));
                } else if((startDate.getText().toString().equalsIgnoreCase(endDate.getText().toString())
                        && leaveDay.equalsIgnoreCase("First Half") && leaveHalfDay.equalsIgnoreCase("Full Day"))
                        || (startDate.getText().toString().equalsIgnoreCase(endDate.getText().toString())
                        && leaveDay.equalsIgnoreCase("Second Half") && leaveHalfDay.equalsIgnoreCase("Full Day"))){
                    // A half-day start on one date with a Full Day end counts half a day and locks
                    // the end spinner and the end date.
                    applyHalfDayDeduction(String.valueOf(anInt + 1));
                    endDaysSpinner.setSelection(0);
                    endDaysSpinner.setEnabled(false);
                    endDate.setEnabled(false);
                }else if((startDate.getText().toString().equalsIgnoreCase(endDate.getText().toString()) &&
                        leaveDay.equalsIgnoreCase("First Half")) || (leaveDay.equalsIgnoreCase("Second Half")) &&
                        leaveHalfDay.equalsIgnoreCase("First Day") || (leaveHalfDay.equalsIgnoreCase("Second Day"))){
                    AppUtils.showAlertDialog("First and Second half are disabled on same date selection", "Error", getActivity());
                    return;
                }else if(!startDate.getText().toString().equalsIgnoreCase(endDate.getText().toString())
                        && leaveDay.equalsIgnoreCase("Full Day") && leaveHalfDay.equalsIgnoreCase("Full Day")){
                    // Different dates with Full Day at both ends: nothing is deducted beyond the
                    // sandwich balance.
                    applyBalanceDeduction(String.valueOf(anInt + 1));
                    endDaysSpinner.setEnabled(true);
                }else if((!startDate.getText().toString().equalsIgnoreCase(endDate.getText().toString()) &&
                        leaveDay.equalsIgnoreCase("Full Day") && leaveHalfDay.equalsIgnoreCase("Second Half")) ||
                        leaveHalfDay.equalsIgnoreCase("First Half") ||
                        (!startDate.getText().toString().equalsIgnoreCase(endDate.getText().toString()) &&
                        leaveDay.equalsIgnoreCase("First Half")) ||
                        ((leaveDay.equalsIgnoreCase("Second Half")) && leaveHalfDay.equalsIgnoreCase("Full Day"))){
                    // Example: different dates with anInt 2, a Full Day start and a Second Half
                    // end give 3 - 0.0 - 0.5 = 2.5.
                    endDaysSpinner.setEnabled(true);
                    applyHalfDayDeduction(String.valueOf(anInt + 1));
                }else if((!startDate.getText().toString().equalsIgnoreCase(endDate.getText().toString()) &&
                        (leaveDay.equalsIgnoreCase("First Half")) || ((leaveDay.equalsIgnoreCase("Second Half")) &&
                        leaveHalfDay.equalsIgnoreCase("First Half")))){
                    endDaysSpinner.setEnabled(true);
                    applyFullDayDeduction(String.valueOf(anInt + 1));
                }else if((!startDate.getText().toString().equalsIgnoreCase(endDate.getText().toString()) &&
                        (leaveDay.equalsIgnoreCase("First Half")) || ((leaveDay.equalsIgnoreCase("Second Half")) &&
                        leaveHalfDay.equalsIgnoreCase("Second Half")))){
                    AppUtils.showAlertDialog("Second half is disabled", "Error", getContext());
                    return;
                }
            }
            // Both requests run asynchronously and update static fields. When the sandwich balance
            // arrives, the count shown is worked out again with it.
            fetchSandwichType(this);
            fetchSandwichBalance(this);

        }

        /**
         * The count is written through a Handler post, so it runs after this callback returns and
         * reads sandwichBalance at that moment. It runs again when this pair's balance arrives. A
         * value of "4" with a stored "1.0" gives 4 - 1.0 - 0.5 = 2.5.
         */
        private void applyHalfDayDeduction(String value){
            new Handler().post(dayCount = new Runnable() {
                @Override
                public void run() {
                    Double balance = Double.parseDouble(value) - Double.parseDouble(sandwichBalance) - 0.5;
                    noOfDays.setText(String.valueOf(balance));
                }
            });
        }

        /**
         * Same posting and rerun as applyHalfDayDeduction, less a whole day: "4" with "0.0" gives
         * 3.0.
         */
        private void applyFullDayDeduction(String value){
            new Handler().post(dayCount = new Runnable() {
                @Override
                public void run() {
                    Double balance = Double.parseDouble(value) - Double.parseDouble(sandwichBalance) - 1;
                    noOfDays.setText(String.valueOf(balance));
                }
            });
        }

        /**
         * Same posting and rerun, taking off only the sandwich balance: "3" with "1.0" gives 2.0.
         */
        private void applyBalanceDeduction(String value){
            new Handler().post(dayCount = new Runnable() {
                @Override
                public void run() {
                    Double balance = Double.parseDouble(value) - Double.parseDouble(sandwichBalance);
                    noOfDays.setText(String.valueOf(balance));
                }
            });
        }
    }


    /**
     * Start-date picker that reopens on the last picked start date and writes it to the outer
     * static fields. Picking a start date does not change noOfDays; the count is worked out only
     * when an end date is picked.
     */
    public static class StartDatePickerFragment extends  androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            DatePickerDialog dialog;
            if(selectedDay == 0 && selectedMonth == 0) {
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            } else {
                dialog = new DatePickerDialog(getActivity(), this, selectedYear, selectedMonth, selectedDay);
            }
            return dialog;
        }

        /**
         * The zero-based month is stored before the +1 because the picker reopens with it;
         * startDateIso then gets the one-based month, so a picked month of 2 is written as "03".
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            selectedMonth = month;
            selectedDay = day;
            selectedYear = year;
            month = month + 1;
            startDateIso = String.valueOf(year) + "-" + DateUtils.padTwoDigits(String.valueOf(month)) + "-" + DateUtils.padTwoDigits(String.valueOf(day));
            startDate.setText(DateUtils.padTwoDigits(String.valueOf(day)) + "-" + String.valueOf(AppUtils.monthAbbreviation(month)) + "-" + String.valueOf(year));
            fromDate = DateUtils.padTwoDigits(String.valueOf(day)) + "-" + String.valueOf(AppUtils.monthAbbreviation(month)) + "-" + String.valueOf(year);
        }
    }
}
