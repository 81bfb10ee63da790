/*
 * Runs a form screen that gathers a new task's fields, up to three attachments and two dates, then
 * sends the task to a server through Retrofit. On creation it binds the views and fetches the
 * customer, assignee, task type and severity lists for the employee in the session, then fills the
 * dropdowns with them. Choosing a customer fetches that customer's projects. Attachments come from
 * a file picker or the camera, and JPEG or PNG images are scaled down and re-encoded as JPEG
 * before they are queued. On submit the fields are checked in order; if files are queued they are
 * uploaded first, and the names the server returns go into the task request. Date state lives in
 * static fields that the activity and its two nested date picker dialogs share.
 */
package com.sollalio.opacity.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.SpinnerAdapter;
import com.sollalio.opacity.adapters.UploadedFileAdapter;
import com.sollalio.opacity.filepicker.FileItem;
import com.sollalio.opacity.filepicker.listeners.FilePickerListener;
import com.sollalio.opacity.filepicker.model.FilePickerConfig;
import com.sollalio.opacity.filepicker.view.FilePickerDialog;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.FileUtils;
import com.sollalio.opacity.utils.NetworkUtils;
import com.sollalio.opacity.model.ProjectTypeResponsePojo;
import com.sollalio.opacity.model.StatusResponsePojo;
import com.sollalio.opacity.model.TaskActivityResponsePojo;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the back image, both date fields, the reset and submit buttons
 * and the attach controls; onClick routes each click by view id.
 */
public class CreateAssignTaskActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText taskTitleEdit;
    /**
     * These AutoCompleteTextViews act as dropdowns. A choice arrives through an item click, and
     * the chosen name and id are kept in the String fields below rather than read back from the
     * views.
     */
    private AutoCompleteTextView customerSpinner, projectSpinner, assignedToSpinner,
            taskTypeSpinner, severitySpinner;
    private EditText weightageEdit, descriptionEdit;
    private TextView assignedFromText;
    private Uri cameraImageUri = null;
    private LinearLayout uploadImageLayout;
    private Button submitButton;
    private FloatingActionButton resetButton;
    private RecyclerView uploadedFileList;
    private RelativeLayout progressLayout;
    /**
     * Index i of this list and of selectedFilePaths describe the same queued file, so every add
     * and every removal must touch both lists at the same index.
     */
    private ArrayList<String> selectedFileNames;
    /**
     * For a picked JPEG or PNG this holds the re-encoded cache copy, or the original file if
     * re-encoding failed. For other picked files it holds the result of FileUtils.getPath, and for
     * a capture it holds the camera file.
     */
    private ArrayList<String> selectedFilePaths = null;
    /**
     * Holds the names returned by the upload endpoint. It is filled only when an upload succeeds
     * and is sent as the Files array of the task.
     */
    private ArrayList<String> uploadedFileNames = null;

    /**
     * Each dropdown has a parallel pair of lists. The adapter shows the first list of the pair,
     * and a name's position in that list selects the id at the same position in the second. Each
     * pair is cleared and refilled together, in loadTaskData or loadProjects.
     */
    private ArrayList<String> customerNames,
            customerIds, projectNames, projectIds, assignedToNames,
            assignedToIds, taskTypeNames, taskTypeTexts,
            statusNames, statusValues, severityNames, severityValues;

    private FilePickerDialog filePickerDialog;
    private PreferenceStore sessionManager;
    private SpinnerAdapter customerAdapter, assignedToAdapter,
            taskTypeAdapter, severityAdapter, projectAdapter;


    /**
     * Holds the current selections, where an empty string means nothing is chosen. The submit
     * checks test the name fields, and createTask sends the id fields.
     */
    private String customerId = "", customerName = "", projectName = "", projectId = "",
            assignedToName = "", assignedToId = "", taskTypeName = "", taskTypeId = "", pendingStatusName = "",
            pendingStatusId = "", severityName = "", severityId = "";
    /**
     * These are static so that the nested static picker fragments can read and write them.
     * dueDateString holds the earliest allowed due date in yyyy-MM-dd form. A day field of zero
     * means no date has been picked, because a DatePicker never reports day 0.
     */
    private static String dueDateString = "";
    private static int dueDay, dueMonth, dueYear, assignedDay, assignedMonth, assignedYear;
    /**
     * Static view references that bindViews reassigns, so they point at the views of the screen
     * created most recently. The pickers write their results into these views.
     */
    private static TextView dueDateText, assignedDateText;

    /**
     * Shows the due date dialog. It opens on the assigned date, or on the last due date picked,
     * and it disables every day before its starting date.
     */
    public static class DueDatePickerFragment extends androidx.fragment.app.DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar calendar;
            int year, month, day;
            DatePickerDialog datePickerDialog;

            // Zero day and month mean no due date has been picked since the assigned date last
            // changed. The dialog then opens at dueDateString, which setupFilePicker or the
            // assigned picker has filled.
            if (dueDay == 0 && dueMonth == 0) {
                String mDate = dueDateString.trim();
                // Requires three numeric parts separated by '-'; any other shape throws from the
                // index or from parseInt. A middle part of "03" gives Calendar month 2, because
                // Calendar and DatePicker count months from 0.
                String[] arr = mDate.split("-");
                // arr[0]=yyyy;arr[1]=mm;arr[2]=dd;
                year = Integer.parseInt(arr[0]);
                month = Integer.parseInt(arr[1]) - 1;
                day = Integer.parseInt(arr[2]);

                calendar = Calendar.getInstance();
                // The month index passes through padTwoDigits and parseInt before Calendar.set.
                // Calendar.getInstance keeps the present time of day, so the minimum set below is
                // this date at the current clock time.
                calendar.set(year, Integer.parseInt(DateUtils.padTwoDigits("" + month)), day);
                datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

            } else {
                // A due date was picked earlier, so the dialog reopens on it. That earlier pick
                // then becomes the minimum as well, which means a second pick can only move the
                // due date later.
                year = dueYear;
                month = dueMonth;
                day = dueDay;

                calendar = Calendar.getInstance();
                calendar.set(year, Integer.parseInt(DateUtils.padTwoDigits("" + month)), day);
                datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            }

            // Days before the calendar's date cannot be chosen in the picker.
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());

            // Create a new instance of DatePickerDialog and return it
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Stores the pick so the dialog can reopen on it. The text shows it as dd-Mon-yyyy,
            // using month + 1 because DatePicker months start at 0. createTask sends this text as
            // DUE_DATE.
            dueMonth = month;
            dueDay = day;
            dueYear = year;
            dueDateText.setText(DateUtils.padTwoDigits("" + day) + "-"
                    + AppUtils.monthAbbreviation((month + 1)) + "-" + year);
        }
    }

    /**
     * Shows the assigned date dialog. Any pick clears the due date and moves the earliest allowed
     * due date to the picked day.
     */
    public static class AssignedDatePickerFragment extends androidx.fragment.app.DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int year, month, day;
            DatePickerDialog datePickerDialog;
            // No assigned date has been picked yet, so the dialog opens on today.
            if (assignedDay == 0 && assignedMonth == 0) {
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);

                // Create a new instance of DatePickerDialog and return it
                datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
                // Both branches use the present moment as the minimum, so an assigned date can
                // never be before today, even when the dialog reopens on an earlier pick.
                datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
            } else {
                year = assignedYear;
                month = assignedMonth;
                day = assignedDay;
                datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
                Calendar calendar = Calendar.getInstance();
                datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
            }
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // Zeroing the due fields and clearing the due text forces a new due pick after each
            // assigned change. The zeros also make the due picker start from the new
            // dueDateString.
            dueDay = 0;
            dueMonth = 0;
            dueYear = 0;

            dueDateText.setText("");

            assignedMonth = month;
            assignedDay = day;
            assignedYear = year;

            assignedDateText.setText(DateUtils.padTwoDigits("" + day) + "-"
                    + AppUtils.monthAbbreviation((month + 1)) + "-" + year);
            // Rebuilds the date as yyyy-MM-dd, the layout DueDatePickerFragment splits on '-'. For
            // a pick with month index 0 and day 5, the month part is padTwoDigits("1") and the day
            // part is padTwoDigits("5").
            dueDateString = year + "-" + DateUtils.padTwoDigits("" + (month + 1)) + "-" + DateUtils.padTwoDigits("" + day);

        }
    }

    /**
     * Sets the assigned date text to today and seeds dueDateString from it, then builds the
     * multi-select file picker whose selections feed the attachment queue.
     */
    private void setupFilePicker() {
        // Parses AppUtils.currentDateDmy() by fixed offsets, so it relies on a "dd-MM-yyyy"
        // layout. dayPart keeps the trailing separator ("dd-"), characters 3 to 5 are the month number,
        // and yearPart keeps the leading separator ("-yyyy").
        String dayPart = AppUtils.currentDateDmy().substring(0, 3);
        // Characters 3 to 5 are the two month digits. parseInt turns "05" into 5 before
        // monthAbbreviation receives it.
        String monthAbbreviation = AppUtils.monthAbbreviation((Integer.parseInt(AppUtils.currentDateDmy().substring(3, 5))));
        String yearPart = AppUtils.currentDateDmy().substring(5, AppUtils.currentDateDmy().length());
        Log.e("dd", "" + yearPart + " " + monthAbbreviation + " " + dayPart);
        // The trim calls leave the separators alone, because dayPart ends with '-' and yearPart
        // starts with '-'. The text therefore reads day, abbreviation and year joined by dashes,
        // the same layout the pickers write.
        assignedDateText.setText((dayPart.trim() + monthAbbreviation.trim() + yearPart.trim()));
        // substring(1) drops yearPart's leading '-', and dropping dayPart's last character removes
        // its trailing '-'. The month comes from shortMonthToNumber applied to the abbreviation,
        // which gives the yyyy-MM-dd order that DueDatePickerFragment parses.
        dueDateString = yearPart.substring(1, yearPart.length()) + "-" + AppUtils.shortMonthToNumber("" + monthAbbreviation)
                + "-" + dayPart.substring(0, (dayPart.length() - 1));
        FilePickerConfig properties = new FilePickerConfig();
        filePickerDialog = new FilePickerDialog(CreateAssignTaskActivity.this, properties);
        filePickerDialog.setTitle("Select a File");
        filePickerDialog.setPositiveButtonText("Select");
        filePickerDialog.setNegativeButtonText("Cancel");
        properties.selectionMode = FilePickerConfig.MULTI_MODE;
        filePickerDialog.setFileSelectionListener(new FilePickerListener() {
            @Override
            public void onFilesSelected(String[] files) {
                // Keeps the queue within three files. With one file queued and three chosen, only
                // the first two are added; with two queued and three chosen, only the first one is
                // added. Any other combination, such as two chosen while two are queued, is added
                // in full.
                if (selectedFileNames.size() == 1 && files.length == 3) {
                    String[] trimmedArray = Arrays.copyOf(files, 2);
                    addFiles(trimmedArray);
                } else if (selectedFileNames.size() == 2 && files.length == 3) {
                    String[] trimmedArray = Arrays.copyOf(files, 1);
                    addFiles(trimmedArray);
                } else {
                    addFiles(files);
                }
                // Rebuilds the list after every selection, even when every chosen file was
                // rejected as unsupported.
                refreshFileList();
            }
        });
    }

    /**
     * Passes each path to addFile separately, so an unsupported file is skipped with a toast while
     * the others are still queued.
     */
    private void addFiles(String[] files) {
        for (String path : files) {
            addFile(path);
        }
    }

    /**
     * Queues one file if its name carries a supported extension. JPEG and PNG images are replaced
     * in the queue by a re-encoded cache copy.
     */
    private void addFile(String absolutePath) {
        File file = new File(absolutePath);
        FileItem favorite = new FileItem();
        // The FileItem built here is filled but not queued; only the name and path lists receive
        // the file.
        favorite.setFileName(file.getName());
        favorite.setFilePath(file.getAbsolutePath());

        // The match is by substring anywhere in the name, in all lower case or all upper case. A
        // mixed-case extension such as ".Pdf" falls to the unsupported branch and its toast.
        if (file.getName().contains(".doc") || file.getName().contains(".docx")
                || file.getName().contains(".xls") || file.getName().contains(".xlsx")
                || file.getName().contains(".ppt") || file.getName().contains(".pptx")
                || file.getName().contains(".pps") || file.getName().contains(".ppsx")
                || file.getName().contains(".pdf") || file.getName().contains(".txt")
                || file.getName().contains(".png") || file.getName().contains(".jpg")
                || file.getName().contains(".jpeg") || file.getName().contains(".bmp")
                || file.getName().contains(".rtf") ||
                file.getName().contains(".DOC") || file.getName().contains(".DOCX")
                || file.getName().contains(".XLS") || file.getName().contains(".XLSX")
                || file.getName().contains(".PPT") || file.getName().contains(".PPTX")
                || file.getName().contains(".PPS") || file.getName().contains(".PPSX")
                || file.getName().contains(".PDF") || file.getName().contains(".TXT")
                || file.getName().contains(".PNG") || file.getName().contains(".JPG")
                || file.getName().contains(".JPEG") || file.getName().contains(".BMP")
                || file.getName().contains(".RTF")) {

                // Only these image types are re-encoded. Files ending in .bmp and the document
                // types are queued as they are.
                if (file.getName().contains(".png") || file.getName().contains(".jpg") ||
                        file.getName().contains(".jpeg")
                        || file.getName().contains(".PNG") || file.getName().contains(".JPG")
                        || file.getName().contains(".JPEG")) {
                    File pickedFile = new File(String.valueOf(file.getAbsoluteFile()));
                    try {
                        // Decodes the image with its longer side reduced to at most about 2000
                        // pixels; decodeScaledBitmap describes how the scale is chosen.
                        Bitmap bm = decodeScaledBitmap(pickedFile.getPath());
                        // Writes a quality-50 JPEG copy under the same name in the cache and queues
                        // that copy, so the chosen file stays as it was. A .png name then holds
                        // JPEG data. If decoding failed, the catch logs it and the untouched file
                        // is added below.
                        File copy = new File(getCacheDir(), pickedFile.getName());
                        FileOutputStream out = new FileOutputStream(copy);
                        bm.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        out.close();
                        pickedFile = copy;
                    } catch (Throwable e) {
                        Log.e("ERROR", "Error compressing file." + e.toString());
                        e.printStackTrace();
                    }
                    // The path is added whether or not compression worked. If it failed,
                    // pickedFile still points at the chosen file, so the original is queued.
                    selectedFilePaths.add(pickedFile.getPath());

                } else {
                    // Non-image files are queued under the path FileUtils.getPath returns for a
                    // file Uri built from the absolute path.
                    selectedFilePaths.add(FileUtils.getPath(this, Uri.fromFile(file.getAbsoluteFile())));
                }
                // The queued name is always the chosen file's own name, even when the queued path
                // is the cache copy.
                selectedFileNames.add(file.getName());
            } else {
                Toast.makeText(this, "File is not supported",
                        Toast.LENGTH_SHORT).show();
            }

    }

    /**
     * Builds a new adapter on each call from the current queue lists, so the list always shows the
     * present queue. An empty or null queue hides the list instead.
     */
    private void refreshFileList() {
        if (selectedFileNames == null || selectedFileNames.isEmpty()) {
            uploadedFileList.setVisibility(View.GONE);
        } else {
            uploadedFileList.setVisibility(View.VISIBLE);
            uploadedFileList.setLayoutManager(new LinearLayoutManager(this));
            Log.e("SIZE", "" + selectedFileNames.size());
            final UploadedFileAdapter uploadedFileAdapter = new UploadedFileAdapter(this,
                    selectedFileNames, selectedFilePaths, selectedFilePaths, "create",
                    "Task", progressLayout, new UploadedFileAdapter.DeleteActionListener() {
                @Override
                public void onItemAction(int pos, String actionText) {
                    // Removes index pos from each list that is not empty, which keeps names and
                    // paths aligned for the next upload.
                    if (selectedFileNames != null && !selectedFileNames.isEmpty()) {
                        selectedFileNames.remove(pos);
                    }
                    if (uploadedFileNames != null && !uploadedFileNames.isEmpty()) {
                        uploadedFileNames.remove(pos);
                    }
                    if (selectedFilePaths != null && !selectedFilePaths.isEmpty()) {
                        selectedFilePaths.remove(pos);
                    }
                    Log.e("DELETE", "" + pos);
                }
            });
            // The fall-down layout animation replays each time the list is rebuilt.
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation
                    (this, R.anim.layout_animation_fall_down);
            uploadedFileList.setLayoutAnimation(controller);
            uploadedFileAdapter.notifyDataSetChanged();
            uploadedFileList.scheduleLayoutAnimation();
            uploadedFileList.setAdapter(uploadedFileAdapter);

        }
    }

    /**
     * Fetches the dropdown data for the employee id held in the session and rebuilds four adapters
     * from it. Without a network connection it only keeps the progress overlay hidden.
     */
    private void loadTaskData() {
        if (NetworkUtils.isNetworkAvailable(CreateAssignTaskActivity.this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiService = ApiClient.getConnection(CreateAssignTaskActivity.this);
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("emp_id", sessionManager.getEmpId(""));
            Call<TaskActivityResponsePojo> call = apiService.getTaskData("application/json", parameters);
            call.enqueue(new Callback<TaskActivityResponsePojo>() {
                @Override
                public void onResponse(Call<TaskActivityResponsePojo> call, Response<TaskActivityResponsePojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        if (response.body() != null) {
                            // The lists are cleared before the status is checked, so a reply whose
                            // status is not success leaves every pair empty.
                            customerNames.clear();
                            customerIds.clear();
                            assignedToNames.clear();
                            assignedToIds.clear();
                            taskTypeNames.clear();
                            taskTypeTexts.clear();
                            statusNames.clear();
                            statusValues.clear();
                            severityNames.clear();
                            severityValues.clear();

                            TaskActivityResponsePojo resetPasswordResponsePojo = response.body();
                            // Each section below is optional. A null or empty server list leaves
                            // its pair empty, and the touch handlers then never open that
                            // dropdown, because they skip empty lists.
                            if (resetPasswordResponsePojo.getStatus().equalsIgnoreCase("success")) {

                                //Get the values for customer
                                if (resetPasswordResponsePojo.getData().getClient() != null
                                        && !resetPasswordResponsePojo.getData().getClient().isEmpty()) {
                                    for (int i = 0; i < resetPasswordResponsePojo.getData().getClient().size(); i++) {
                                        // The name and the id are added in the same iteration,
                                        // which keeps both lists the same length and aligned by
                                        // index.
                                        customerNames.add(resetPasswordResponsePojo.getData().getClient().get(i).getCustomer_name());
                                        customerIds.add(resetPasswordResponsePojo.getData().getClient().get(i).getCustomer_id());
                                    }
                                }

                                //Get values for assignees
                                if (resetPasswordResponsePojo.getData().getAssigned_To() != null
                                        && !resetPasswordResponsePojo.getData().getAssigned_To().isEmpty()) {
                                    for (int i = 0; i < resetPasswordResponsePojo.getData().getAssigned_To().size(); i++) {
                                        assignedToNames.add(resetPasswordResponsePojo.getData().getAssigned_To().get(i).getEMP_NAME());
                                        assignedToIds.add(resetPasswordResponsePojo.getData().getAssigned_To().get(i).getEMP_ID());
                                    }
                                }

                                //Get the values for task type
                                if (resetPasswordResponsePojo.getData().getTask_Type() != null
                                        && !resetPasswordResponsePojo.getData().getTask_Type().isEmpty()) {
                                    for (int i = 0; i < resetPasswordResponsePojo.getData().getTask_Type().size(); i++) {
                                        // Task type names take each entry's value and the ids take
                                        // its text, the reverse of the severity lists below.
                                        taskTypeNames.add(resetPasswordResponsePojo.getData().getTask_Type().get(i).getValue());
                                        taskTypeTexts.add(resetPasswordResponsePojo.getData().getTask_Type().get(i).getText());
                                    }
                                }

                                //Get the values for status
                                if (resetPasswordResponsePojo.getData().getStatus() != null
                                        && !resetPasswordResponsePojo.getData().getStatus().isEmpty()) {
                                    for (int i = 0; i < resetPasswordResponsePojo.getData().getStatus().size(); i++) {
                                        statusNames.add(resetPasswordResponsePojo.getData().getStatus().get(i).getText());
                                        statusValues.add(resetPasswordResponsePojo.getData().getStatus().get(i).getText());
                                    }
                                }

                                //Get the values for severity
                                if (resetPasswordResponsePojo.getData().getTask_Severity() != null
                                        && !resetPasswordResponsePojo.getData().getTask_Severity().isEmpty()) {
                                    for (int i = 0; i < resetPasswordResponsePojo.getData().getTask_Severity().size(); i++) {
                                        severityNames.add(resetPasswordResponsePojo.getData().getTask_Severity().get(i).getText());
                                        severityValues.add(resetPasswordResponsePojo.getData().getTask_Severity().get(i).getValue());
                                    }
                                }

                                // New adapters replace any earlier ones and are built over the
                                // lists just refilled.
                                customerAdapter = new SpinnerAdapter(CreateAssignTaskActivity.this, customerNames);
                                customerSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd);
                                customerSpinner.setAdapter(customerAdapter);

                                assignedToAdapter = new SpinnerAdapter(CreateAssignTaskActivity.this, assignedToNames);
                                assignedToSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd);
                                assignedToSpinner.setAdapter(assignedToAdapter);

                                taskTypeAdapter = new SpinnerAdapter(CreateAssignTaskActivity.this, taskTypeNames);
                                taskTypeSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd);
                                taskTypeSpinner.setAdapter(taskTypeAdapter);

                                severityAdapter = new SpinnerAdapter(CreateAssignTaskActivity.this, severityNames);
                                severitySpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd);
                                severitySpinner.setAdapter(severityAdapter);
                            }
                        } else {
                            // A missing body disables the four dropdowns. Nothing in this class
                            // enables them again.
                            progressLayout.setVisibility(View.GONE);
                            customerSpinner.setEnabled(false);
                            assignedToSpinner.setEnabled(false);
                            taskTypeSpinner.setEnabled(false);
                            severitySpinner.setEnabled(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<TaskActivityResponsePojo> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    customerSpinner.setEnabled(false);
                    assignedToSpinner.setEnabled(false);
                    taskTypeSpinner.setEnabled(false);
                    severitySpinner.setEnabled(false);
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the projects of one customer into the project pair and enables the project dropdown
     * on success.
     */
    private void loadProjects(String customerId) {
        if (NetworkUtils.isNetworkAvailable(CreateAssignTaskActivity.this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiService = ApiClient.getConnection(CreateAssignTaskActivity.this);
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("customer_id", customerId);
            Call<ProjectTypeResponsePojo> call = apiService.getProject("application/json", parameters);
            call.enqueue(new Callback<ProjectTypeResponsePojo>() {
                @Override
                public void onResponse(Call<ProjectTypeResponsePojo> call, Response<ProjectTypeResponsePojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // The project lists are cleared before the body is checked, so any reply,
                        // even a failed one, removes the previous customer's projects.
                        projectNames.clear();
                        projectIds.clear();
                        if (response.body() != null) {
                            ProjectTypeResponsePojo projectTypeResponsePojo = response.body();
                            if (projectTypeResponsePojo.getStatus().equalsIgnoreCase("success")) {
                                // On success getData must not be null. A null lands in the catch,
                                // which disables the project dropdown.
                                for (int i = 0; i < projectTypeResponsePojo.getData().size(); i++) {
                                    projectNames.add(projectTypeResponsePojo.getData().get(i).getText());
                                    projectIds.add(projectTypeResponsePojo.getData().get(i).getValue());
                                }
                                projectAdapter = new SpinnerAdapter(CreateAssignTaskActivity.this, projectNames);
                                projectSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd);
                                projectSpinner.setAdapter(projectAdapter);
                                projectSpinner.setEnabled(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        projectSpinner.setEnabled(false);
                        progressLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ProjectTypeResponsePojo> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    projectSpinner.setEnabled(false);
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches item click and touch handlers to the five dropdowns. A click records the chosen
     * name and its matching id, and a touch opens the full list shortly afterwards.
     */
    private void setupDropdowns() {
        customerSpinner.setHint("Select");
        projectSpinner.setHint("Select");
        assignedToSpinner.setHint("Select");
        taskTypeSpinner.setHint("Select");
        severitySpinner.setHint("Select");
        customerSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The name comes from the adapter item at the clicked position, which after typing
                // has filtered the list may differ from the index in customerNames. The loop below
                // finds the real index by a case-insensitive name match and falls back to 0 if no
                // name matches.
                customerName = (String) (adapterView.getItemAtPosition(i));
                projectNames.clear();
                projectSpinner.setEnabled(true);
                projectSpinner.requestFocus();
                AppUtils.hideKeyboardFromActivity(CreateAssignTaskActivity.this);
                int pos = 0;
                for (int k = 0; k < customerNames.size(); k++) {
                    if (customerNames.get(k).equalsIgnoreCase(customerName)) {
                        pos = k;
                        break;
                    }
                }
                customerId = customerIds.get(pos).toString();
                // An id of "00" stops here. No project request is made, and although projectNames
                // was cleared above, the project text, name and id keep their earlier values.
                if ("00".equals(customerId)) {
                    return;
                }

                // Clearing the old project stops a project of the previous customer from passing
                // the submit checks under the new one.
                projectSpinner.setText("");
                projectName = "";
                projectId = "";
                loadProjects(customerId);
            }
        });

        // Each touch schedules the dropdown to open 400 ms later. filter(null) first removes any
        // filter the current text applied, so the whole list shows. Returning false lets the text
        // view handle the touch as usual.
        customerSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (customerNames.size() > 0) {
                            if (!customerSpinner.getText().toString().equals("")) {
                                customerAdapter.getFilter().filter(null);
                            }
                            customerSpinner.showDropDown();
                        }
                    }
                }, 400);
                AppUtils.hideKeyboardFromActivity(CreateAssignTaskActivity.this);
                return false;
            }
        });

        projectSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                projectName = (String) (adapterView.getItemAtPosition(i));
                assignedToSpinner.requestFocus();
                AppUtils.hideKeyboardFromActivity(CreateAssignTaskActivity.this);
                int pos = 0;
                for (int k = 0; k < projectNames.size(); k++) {
                    if (projectNames.get(k).equalsIgnoreCase(projectName)) {
                        pos = k;
                        break;
                    }
                }
                // The size check guards the id lookup. With an empty project list, the fallback
                // index 0 would be out of range in projectIds.
                if (projectNames.size() > 0) {
                    projectId = projectIds.get(pos).toString();
                }
            }
        });

        projectSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (projectNames.size() > 0) {
                            if (!projectSpinner.getText().toString().equals("")) {
                                projectAdapter.getFilter().filter(null);
                            }
                            projectSpinner.showDropDown();
                        }
                    }
                }, 400);
                AppUtils.hideKeyboardFromActivity(CreateAssignTaskActivity.this);
                return false;
            }
        });

        assignedToSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                assignedToName = (String) (adapterView.getItemAtPosition(i));
                AppUtils.hideKeyboardFromActivity(CreateAssignTaskActivity.this);
                int pos = 0;
                for (int k = 0; k < assignedToNames.size(); k++) {
                    if (assignedToNames.get(k).equalsIgnoreCase(assignedToName)) {
                        pos = k;
                        break;
                    }
                }
                // Same lookup as for projects: the name is matched case-insensitively, the index
                // falls back to 0, and the id is read only when the name list has entries.
                if (assignedToNames.size() > 0) {
                    assignedToId = assignedToIds.get(pos).toString();
                }
            }
        });

        assignedToSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (assignedToNames.size() > 0) {
                            if (!assignedToSpinner.getText().toString().equals("")) {
                                assignedToAdapter.getFilter().filter(null);
                            }
                            assignedToSpinner.showDropDown();
                        }
                    }
                }, 400);
                AppUtils.hideKeyboardFromActivity(CreateAssignTaskActivity.this);
                return false;
            }
        });
        taskTypeSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                taskTypeName = (String) (adapterView.getItemAtPosition(i));
                AppUtils.hideKeyboardFromActivity(CreateAssignTaskActivity.this);
                int pos = 0;
                for (int k = 0; k < taskTypeNames.size(); k++) {
                    if (taskTypeNames.get(k).equalsIgnoreCase(taskTypeName)) {
                        pos = k;
                        break;
                    }
                }
                if (taskTypeNames.size() > 0) {
                    // taskTypeId receives the entry's text, because taskTypeTexts holds the texts
                    // while the dropdown shows the values.
                    taskTypeId = taskTypeTexts.get(pos).toString();
                }
            }
        });

        taskTypeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (taskTypeNames.size() > 0) {
                            if (!taskTypeSpinner.getText().toString().equals("")) {
                                taskTypeAdapter.getFilter().filter(null);
                            }
                            taskTypeSpinner.showDropDown();
                        }
                    }
                }, 400);
                AppUtils.hideKeyboardFromActivity(CreateAssignTaskActivity.this);
                return false;
            }
        });
        severitySpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                severityName = (String) (adapterView.getItemAtPosition(i));
                AppUtils.hideKeyboardFromActivity(CreateAssignTaskActivity.this);
                int pos = 0;
                for (int k = 0; k < severityNames.size(); k++) {
                    if (severityNames.get(k).equalsIgnoreCase(severityName)) {
                        pos = k;
                        break;
                    }
                }
                if (severityNames.size() > 0) {
                    // The severity id is the entry's value, while the dropdown shows its text.
                    severityId = severityValues.get(pos).toString();
                }
            }
        });

        severitySpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (severityNames.size() > 0) {
                            if (!severitySpinner.getText().toString().equals("")) {
                                severityAdapter.getFilter().filter(null);
                            }
                            severitySpinner.showDropDown();
                        }
                    }
                }, 400);
                AppUtils.hideKeyboardFromActivity(CreateAssignTaskActivity.this);
                return false;
            }
        });
        // TYPE_NULL keeps the soft keyboard from opening for these two, so they act as pick-only
        // fields. Customer, project and assignee still accept typing, which filters their lists.
        taskTypeSpinner.setInputType(InputType.TYPE_NULL);
        severitySpinner.setInputType(InputType.TYPE_NULL);
    }

    /**
     * Must run before the loaders and listeners in onCreate, because it binds every view field and
     * creates every list that they read and fill.
     */
    private void bindViews() {

        findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.toolbar_text_tv)).setText("Assign Task");
        progressLayout = (RelativeLayout) findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);
        findViewById(R.id.img_back).setOnClickListener(this);
        taskTitleEdit = findViewById(R.id.task_title_et);

        customerSpinner = findViewById(R.id.customer_spinner);
        projectSpinner = findViewById(R.id.project_spinner);
        assignedToSpinner = findViewById(R.id.assigned_to_spinner);
        assignedFromText = findViewById(R.id.assigned_from);
        dueDateText = findViewById(R.id.due_date_et);
        assignedDateText = findViewById(R.id.date_et);
        taskTypeSpinner = findViewById(R.id.task_type_spinner);
        taskTypeSpinner.requestFocus();
        severitySpinner = findViewById(R.id.task_severity_spinner);
        weightageEdit = findViewById(R.id.weightage__et);
        descriptionEdit = findViewById(R.id.description_et);
        resetButton = findViewById(R.id.reset_btn);
        resetButton.setOnClickListener(this);
        submitButton = findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);
        dueDateText.setOnClickListener(this);
        assignedDateText.setOnClickListener(this);
        // Shows the employee name from the session. createTask sends this text as ASSIGNED_FROM.
        assignedFromText.setText(sessionManager.getEmpName(""));
        assignedFromText.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
        uploadImageLayout = findViewById(R.id.upload_image_layout);
        uploadedFileList = findViewById(R.id.uploaded_file_list);
        uploadedFileList.setVisibility(View.GONE);
        uploadImageLayout.setOnClickListener(this);
        selectedFileNames = new ArrayList<>();
        selectedFilePaths = new ArrayList<>();
        uploadedFileNames = new ArrayList<>();
        ImageView addImage = findViewById(R.id.add_file_image);
        addImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_attach, null));
        addImage.setOnClickListener(this);
        customerNames = new ArrayList<>();
        customerIds = new ArrayList<>();
        projectNames = new ArrayList<>();
        projectIds = new ArrayList<>();
        assignedToNames = new ArrayList<>();
        assignedToIds = new ArrayList<>();
        taskTypeNames = new ArrayList<>();
        taskTypeTexts = new ArrayList<>();
        statusNames = new ArrayList<>();
        statusValues = new ArrayList<>();
        severityNames = new ArrayList<>();
        severityValues = new ArrayList<>();

    }

    /**
     * Uploads every queued path in one multipart request. If the server reports success, it stores
     * the returned names and calls createTask.
     */
    private void uploadFiles() {
        if (NetworkUtils.isNetworkAvailable(CreateAssignTaskActivity.this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiService = ApiClient.getConnection(CreateAssignTaskActivity.this);

            ArrayList<File> fileList = new ArrayList<>();
            ArrayList<RequestBody> filesToUpload = new ArrayList<>();
            for (int i = 0; i < selectedFilePaths.size(); i++) {
                fileList.add(new File(selectedFilePaths.get(i)));
            }
            for (int i = 0; i < fileList.size(); i++) {
                // Every part uses the media type multipart/form-data rather than the file's own
                // type.
                RequestBody requestFile = RequestBody.create
                        (MediaType.parse("multipart/form-data"), fileList.get(i));
                filesToUpload.add(requestFile);
            }

            ArrayList<MultipartBody.Part> filePartsToUpload = new ArrayList<>();
            for (int i = 0; i < filesToUpload.size(); i++) {
                // All parts share the form field name "image". Each part carries its file's own
                // name, which for a re-encoded image is still the chosen file's name, because the
                // cache copy keeps it.
                MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData
                        ("image", fileList.get(i).getName(), filesToUpload.get(i));
                filePartsToUpload.add(fileToUpload);
            }
            Call<JsonObject> call = apiService.uploadMultipleFile(filePartsToUpload);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        if (response.body() != null) {
                            // The Gson reply is converted to text and parsed again with org.json.
                            // A missing status or Data key throws and lands in the catch, which
                            // only hides the overlay and logs the message.
                            JSONObject uploadReply = new JSONObject(response.body().toString());
                            if (uploadReply.getString("status").toString().equalsIgnoreCase("success")) {
                                JSONArray uploadedFiles = uploadReply.getJSONArray("Data");
                                for (int j = 0; j < uploadedFiles.length(); j++) {
                                    // Names are appended rather than replacing the list. Earlier
                                    // names remain unless resetForm or a deletion in the file list
                                    // removed them.
                                    uploadedFileNames.add(uploadedFiles.getJSONObject(j).getString("file_name"));
                                    Log.e("UPLOAD_NAME", "" + uploadedFiles.getJSONObject(j).getString("file_name"));
                                }
                                // The task is sent only after the upload succeeds, so its Files
                                // array holds the names the server returned.
                                createTask();
                            } else {
                                AppUtils.showAlertDialog("File not uploaded successfully", "Error",
                                        CreateAssignTaskActivity.this);
                            }
                        } else {
                            AppUtils.showAlertDialog("File not uploaded successfully", "Error",
                                    CreateAssignTaskActivity.this);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        progressLayout.setVisibility(View.GONE);
                        Log.e("upload", "" + e.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Log.e("upload", "" + t.getMessage());
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding),
                            "Error", CreateAssignTaskActivity.this);
                }
            });

        } else {
            progressLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the AssignTask object from the selected ids and the field texts, adds the uploaded
     * file names and the session employee id, and posts the result. On success it resets the form.
     */
    private void createTask() {
        if (NetworkUtils.isNetworkAvailable(CreateAssignTaskActivity.this, true)) {
            PreferenceStore preferenceStore = PreferenceStore.getInstance(this);
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiService = ApiClient.getConnection(CreateAssignTaskActivity.this);
            JsonObject jsonParams = new JsonObject();
            JsonObject assignTask = new JsonObject();
            // The keys are the server's field names exactly as written, TASK_SAVERNITY included.
            // Both dates are sent as the dd-Mon-yyyy display text, not as dueDateString.
            assignTask.addProperty("TASK_TITLE", taskTitleEdit.getText().toString());
            assignTask.addProperty("CLIENT_ID", customerId);
            assignTask.addProperty("PROJECT_ID", projectId);
            assignTask.addProperty("ASSIGNED_TO", assignedToId);
            assignTask.addProperty("ASSIGNED_FROM", assignedFromText.getText().toString());
            assignTask.addProperty("TASK_TYPE", taskTypeId);
            assignTask.addProperty("DUE_DATE", dueDateText.getText().toString());
            assignTask.addProperty("ASSIGNED_DATE", assignedDateText.getText().toString());
            assignTask.addProperty("TASK_SAVERNITY", severityId);
            assignTask.addProperty("WEIGHTAGE", weightageEdit.getText().toString());
            assignTask.addProperty("DESCRIPTION", descriptionEdit.getText().toString());
            // STATUS and IS_ATTACHMENT are fixed values, set the same way whether or not files
            // were uploaded.
            assignTask.addProperty("STATUS", "New");
            assignTask.addProperty("IS_ATTACHMENT", Integer.valueOf(0));

            //Uploaded file names
            com.google.gson.JsonArray jsonArray = new com.google.gson.JsonArray();
            if (uploadedFileNames != null && !uploadedFileNames.isEmpty()) {

                for (int k = 0; k < uploadedFileNames.size(); k++) {
                    JsonObject fileEntry = new JsonObject();
                    fileEntry.addProperty("file_name", uploadedFileNames.get(k));
                    jsonArray.add(fileEntry);
                }
            } else {
                // With no uploaded names, the array is replaced by null, and Gson's JsonObject.add
                // then stores a JSON null under Files.
                jsonArray = null;
            }
            try {
                jsonParams.add("AssignTask", assignTask);
                jsonParams.add("Files", jsonArray);
                jsonParams.addProperty("emp_id", preferenceStore.getEmpId(""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Call<StatusResponsePojo> call = apiService.createTask("application/json", jsonParams);
            call.enqueue(new Callback<StatusResponsePojo>() {
                @Override
                public void onResponse(Call<StatusResponsePojo> call, Response<StatusResponsePojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        if (response.body() != null) {

                            StatusResponsePojo statusResponsePojo = response.body();
                            // A success reply shows the server message and clears the form. A
                            // failure reply shows the message as an error. A null body only hides
                            // the overlay.
                            if (statusResponsePojo.getStatus().equalsIgnoreCase("success")) {
                                AppUtils.showResultDialog("" + statusResponsePojo.getMessage(), "Success",
                                        CreateAssignTaskActivity.this);
                                resetForm();

                            } else {
                                AppUtils.showAlertDialog("" + statusResponsePojo.getMessage(), "Error", CreateAssignTaskActivity.this);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error",
                                CreateAssignTaskActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<StatusResponsePojo> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error",
                            CreateAssignTaskActivity.this);
                }
            });

        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the queued files, every dropdown selection, the weightage and the description. The
     * task title, both date texts and the static date fields stay as they are.
     */
    private void resetForm() {
        uploadedFileNames.clear();
        selectedFileNames.clear();
        selectedFilePaths.clear();
        refreshFileList();
        severitySpinner.setText("");
        taskTypeName = "";
        taskTypeId = "";
        customerSpinner.setText("");
        customerId = "";
        customerName = "";
        projectSpinner.setText("");
        projectName = "";
        projectId = "";
        assignedToSpinner.setText("");
        assignedToName = "";
        assignedToId = "";
        taskTypeSpinner.setText("");
        taskTypeName = "";
        taskTypeId = "";
        pendingStatusName = "";
        pendingStatusId = "";
        severitySpinner.setText("");
        severityName = "";
        severityId = "";
        weightageEdit.setText("");
        descriptionEdit.setText("");
    }

    /**
     * Both pickers are shown under the fragment tag "datePicker".
     */
    public void showAssignedDatePicker() {
        AssignedDatePickerFragment newFragment = new AssignedDatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    private void showDueDatePicker() {
        DueDatePickerFragment newFragment = new DueDatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Shows a full-screen dialog with a translucent background that offers the camera or the file
     * picker. Each choice dismisses the dialog after starting its route.
     */
    private void showUploadDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.upload_file_popup);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.trans_50)));
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        LinearLayout cameraLayout = dialog.findViewById(R.id.camera_layout);
        LinearLayout fileLayout = dialog.findViewById(R.id.file_layout);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captureImage(view);
                dialog.dismiss();
            }
        });
        fileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filePickerDialog.show();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Starts the camera at once if both permissions are granted. Otherwise it requests only the
     * missing ones under code 114, which onRequestPermissionsResult handles. The return value is
     * true on every path.
     */
    private boolean checkAndRequestPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String permission : getRequiredPermissions()) {
            if (checkPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permission);
            }
        }
        if (listPermissionsNeeded.size() == 0) {
            startCameraCapture();
        } else {
            requestStoragePermissions(listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]));
        }
        return true;
    }

    private void startCameraCapture() {
        if (hasCameraFeature()) {
            launchCameraIntent();
        }
    }

    private void requestStoragePermissions(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, 114);
    }

    /**
     * Returns PERMISSION_GRANTED or PERMISSION_DENIED for one permission, as reported by
     * ContextCompat.
     */
    public static int checkPermission(Context context, String permission) {

        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission);
    }

    private String[] getRequiredPermissions() {

        // Both of these must be granted before the camera starts.
        return new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /**
     * Shows a toast and returns false on devices without a camera feature, and the capture is then
     * skipped.
     */
    private boolean hasCameraFeature() {
        PackageManager pm = getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            Toast.makeText(this, "" + getResources().getString(R.string.camera_not_supported),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

    }

    /**
     * Request code 1 links the result to onActivityResult. The output Uri is stored in a field
     * first so that the result handler knows which file the camera wrote.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImageUri = createImageUri(1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, 1);
    }

    public Uri createImageUri(int type) {
        Uri imUri = null;
        imUri = Uri.fromFile(createImageFile(type));
        return imUri;
    }

    /**
     * Returns a timestamped .jpg under the app's OpacityFolder for type 1. Any other type, or a
     * folder that cannot be created, gives null.
     */
    private File createImageFile(int type) {
        File file = null;
        // Uses an OpacityFolder subfolder of the app's own external Pictures directory and creates
        // it on first use.
        File dir = new File(getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "OpacityFolder");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.d("Failed", "Oops! Failed create"
                        + " InvoiceUploads directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        if (type == 1) {
            file = new File(dir.getPath() + File.separator + "output_image_" + timeStamp + ".jpg");

        }

        return file;

    }

    public void captureImage(View v) {
        checkAndRequestPermissions();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only a successful capture with request code 1. The captured file is overwritten
        // in place with a quality-50 JPEG. If decoding fails, bm is null, the resulting throw is
        // caught, and the camera's file stays unchanged.
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = cameraImageUri;
            mediaScanIntent.setData(contentUri);
            File file = new File(cameraImageUri.getPath());
            try {
                Bitmap bm = decodeScaledBitmap(file.getPath());
                FileOutputStream out = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The display name is the Uri text after its last '/', which is the output_image_ file
            // name from createImageFile. The queued path is the file itself.
            String cameraImageUriPath = cameraImageUri.toString();
            int slashIndex = cameraImageUri.toString().lastIndexOf('/');
            if (slashIndex != -1) {
                String fileName = cameraImageUriPath.substring(slashIndex + 1);
                selectedFileNames.add(fileName);
                selectedFilePaths.add(file.getPath());
                refreshFileList();
            }
        }
    }

    /**
     * Decodes the image at path in two passes. The first pass reads only its size, and the second
     * decodes it with a power-of-two sample size so that the longer side ends near 2000 pixels or
     * below. It returns null if any step throws.
     */
    private Bitmap decodeScaledBitmap(String path) {
        Bitmap scaledBitmap = null;
        try {
            final int MAX_SIZE = 2000;
            int scale = 1;

            File f = new File(path);

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            FileInputStream fileInputStream = new FileInputStream(f);
            BitmapFactory.decodeStream(fileInputStream, null, o);
            fileInputStream.close();

            // For a longer side of 5000, 2000/5000 = 0.4, and log(0.4)/log(0.5) is about 1.32,
            // which ceil rounds to 2, giving a scale of 4 and a result of 1250. For 3000 the ratio
            // is about 0.585, which rounds to 1, giving a scale of 2. Exactly 2000 keeps a scale
            // of 1.
            if (o.outHeight > MAX_SIZE || o.outWidth > MAX_SIZE) {
                scale = (int) Math.pow(2,
                        (int) Math.ceil(Math.log(MAX_SIZE/ (double) Math.max
                                (o.outHeight, o.outWidth)) / Math.log(0.5)));

            }

            // decode with scale
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // inSampleSize keeps one pixel in every scale pixels along each side, so a scale of 4
            // decodes a sixteenth of the pixels.
            o2.inSampleSize = scale;

            FileInputStream imageStream = new FileInputStream(f);
            scaledBitmap = BitmapFactory.decodeStream(imageStream, null, o2);
            imageStream.close();

        } catch (Exception ex) {
            // decoding failed, null is returned
        }
        return scaledBitmap;
    }


    /**
     * The dialog cannot be cancelled, so it closes only through one of the two buttons.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // The progress overlay is hidden before the screen closes, and the keyboard is
                // hidden after that.
                progressLayout.setVisibility(View.GONE);
                onBackPressed();
                AppUtils.hideKeyboardFromActivity(CreateAssignTaskActivity.this);
                break;

            case R.id.date_et:
                showAssignedDatePicker();
                break;

            case R.id.due_date_et:
                showDueDatePicker();
                break;

            case R.id.reset_btn:
                resetForm();
                break;

            case R.id.upload_image_layout:
                // Three queued files block the upload dialog. The trimming in the picker listener
                // keeps picks from pushing the queue past three in the one-file and two-file
                // cases.
                if (selectedFileNames != null && selectedFileNames.size() >= 3) {
                    Snackbar.make(v, "Only three files can be uploaded", Snackbar.LENGTH_LONG).show();
                } else {
                    showUploadDialog();
                }
                break;

            case R.id.submit_btn:
                AppUtils.hideKeyboardFromActivity(CreateAssignTaskActivity.this);
                // The first check that fails shows its message and ends the handling. Both the
                // stored name and the visible text are tested for each dropdown, so text cleared
                // by hand after a pick still fails.
                if (taskTitleEdit.getText().toString().equals("")) {
                    taskTitleEdit.requestFocus();
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.please_enter_title),
                            "Error", CreateAssignTaskActivity.this);
                } else if (customerName.equals("")) {
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.please_select_customer),
                            "Error", CreateAssignTaskActivity.this);
                    customerSpinner.requestFocus();
                } else if (customerSpinner.getText().toString().equals("")) {
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.please_select_customer),
                            "Error", CreateAssignTaskActivity.this);
                    customerSpinner.requestFocus();
                } else if (projectName.equals("")) {
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.please_select_project),
                            "Error", CreateAssignTaskActivity.this);
                    projectSpinner.requestFocus();
                } else if (projectSpinner.getText().toString().equals("")) {
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.please_select_project),
                            "Error", CreateAssignTaskActivity.this);
                    projectSpinner.requestFocus();
                } else if (assignedToName.equals("")) {
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.please_enter_name),
                            "Error", CreateAssignTaskActivity.this);
                    assignedToSpinner.requestFocus();
                } else if (assignedToSpinner.getText().toString().equals("")) {
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.please_enter_name),
                            "Error", CreateAssignTaskActivity.this);
                    assignedToSpinner.requestFocus();
                } else if (assignedDateText.getText().toString().equals("")) {
                    assignedDateText.requestFocus();
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.please_enter_assigned_date),
                            "Error", CreateAssignTaskActivity.this);
                } else if (dueDateText.getText().toString().equals("")) {
                    dueDateText.requestFocus();
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.please_enter_due_date),
                            "Error", CreateAssignTaskActivity.this);
                } else if (taskTypeName.equals("")) {
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.please_enter_task),
                            "Error", CreateAssignTaskActivity.this);
                    taskTypeSpinner.requestFocus();
                } else if (taskTypeSpinner.getText().toString().equals("")) {
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.please_enter_task),
                            "Error", CreateAssignTaskActivity.this);
                    taskTypeSpinner.requestFocus();
                } else if (severityName.equals("")) {
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.please_enetr_severity),
                            "Error", CreateAssignTaskActivity.this);
                    severitySpinner.requestFocus();
                } else if (severitySpinner.getText().toString().equals("")) {
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.please_enetr_severity),
                            "Error", CreateAssignTaskActivity.this);
                    severitySpinner.requestFocus();
                } else if (weightageEdit.getText().toString().equals("")) {
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.please_enter_weightage),
                            "Error", CreateAssignTaskActivity.this);
                    severitySpinner.requestFocus();
                } else if (descriptionEdit.getText().toString().equals("")) {
                    descriptionEdit.requestFocus();
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.please_enter_desc),
                            "Error", CreateAssignTaskActivity.this);
                } else {
                    // With queued files, the upload runs first from a posted Runnable and leads
                    // into createTask from its success callback. Without files, the task is sent
                    // straight away.
                    if (selectedFilePaths != null && !selectedFilePaths.isEmpty()) {
                        final Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                uploadFiles();
                            }
                        });
                    } else {
                        createTask();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uri is Parcelable, so the pending camera output survives the activity being recreated
        // while the camera app is in front.
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assign_task_layout);
        // The camera app may outlast this screen: a screen made again on its return takes the
        // output Uri from the saved state.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        sessionManager = PreferenceStore.getInstance(this);
        // The order matters: bindViews creates the views and lists that the other three calls use,
        // and setupFilePicker fills assignedDateText and dueDateString.
        bindViews();
        loadTaskData();
        setupFilePicker();
        setupDropdowns();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 114 comes from requestStoragePermissions. Code 112 opens the file picker once its
        // permission has been granted.
        switch (requestCode) {
            case 114:
                if (grantResults.length > 0) {
                    // cnt counts granted results in order. If both requested permissions are
                    // granted, cnt reaches 2, which equals permissions.length, and the camera
                    // starts. The first denial instead shows the dialog and returns.
                    int cnt = 0;
                    for (int permission : grantResults) {
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            showConfirmDialog(getString(R.string.permission_message)
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // OK repeats the check and request only on API 23 and
                                            // later, where permissions are granted at run time.
                                            // Cancel shows a toast.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                checkAndRequestPermissions();
                                            }
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Toast.makeText(CreateAssignTaskActivity.this, R.string.capture_deny_message, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                            return;
                        }
                        cnt++;
                        if (cnt == permissions.length)
                            startCameraCapture();
                    }
                }
                break;
            case 112:
                // An empty grant array, which can come from an interrupted request, counts as a
                // refusal here and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (filePickerDialog != null) {
                        filePickerDialog.show();
                    }
                } else {
                    Toast.makeText(CreateAssignTaskActivity.this, "Permission is Required for getting list of files", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Does no work beyond the superclass, so the dropdown data is loaded once, in onCreate, and is
     * not fetched again when the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
