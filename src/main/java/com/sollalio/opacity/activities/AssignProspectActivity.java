/*
 * Runs a form screen that creates a sale task and assigns it to employees, or loads an existing
 * task and updates it, posting each request through Retrofit. onCreate reads the intent extras and
 * works out managerUpdate. initViews then enables or locks fields for that mode. loadSaleItems
 * and, when editing, loadSaleDetail fill the dropdown lists and the fields asynchronously. On
 * submit the form is checked, any newly picked files go up in one multipart call, and submit sends
 * the task only after that upload reports success, using the file names the server returned. All
 * form state lives in the activity's fields and is shared by the callbacks: parallel name and
 * value lists, selected assignee ids, the two Calendar dates and the file lists.
 */
package com.sollalio.opacity.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.MultipleAssignAdapter;
import com.sollalio.opacity.adapters.SpinnerAdapter;
import com.sollalio.opacity.adapters.UploadedFileAdapter;
import com.sollalio.opacity.filepicker.listeners.FilePickerListener;
import com.sollalio.opacity.filepicker.model.FilePickerConfig;
import com.sollalio.opacity.filepicker.view.FilePickerDialog;
import com.sollalio.opacity.model.AssignedTaskModelPojo;
import com.sollalio.opacity.model.SearchUsername;
import com.sollalio.opacity.model.StatusResponsePojo;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
 * Creates a prospect (sale task) and assigns it to one or more employees, or updates an existing
 * one. The "from" extra is "create" or "edit". When editing, the signed-in employee who assigned
 * the task ("assignFrom") updates it as its manager: the prospect details, closure date, type,
 * LOB, task type, value and description. Anyone else updates it as the employee it is assigned to:
 * the employee status and description. Either may attach files, up to three in all.
 */
public class AssignProspectActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Pattern shared by formatDate and parseDate, so a date shown in a field can be parsed back.
     * Locale.ENGLISH keeps the month abbreviation the same whatever the device language is.
     */
    private static final String DATE_FORMAT = "dd-MMM-yyyy";

    /**
     * Overlay shown while a request is in flight. Each callback path that shows it also hides it
     * again, including the catch blocks.
     */
    private RelativeLayout progressLayout;
    /**
     * Source of the signed-in employee's id and name. It is set in onCreate before initViews reads
     * the name.
     */
    private PreferenceStore session;
    /**
     * The four dropdown fields are bound by bindDropDown once their lists load. prospectNameEt
     * instead gets server suggestions, and only in create mode.
     */
    private AutoCompleteTextView prospectNameEt, typeSpinner, lobSpinner, taskTypeSpinner, empStatusSpinner;
    private EditText contactNameEt, contactNumberEt, emailEt, addressEt, valueEt, descriptionEt, empDescriptionEt;
    /**
     * assignedToTv shows the chosen assignee names and toggles the checklist. The two date fields
     * open pickers when the mode allows it.
     */
    private TextView assignedFromTv, assignedToTv, assignedDateTv, closureDateTv;
    /**
     * assignToList is the hidden checklist of assignees. uploadedFileList shows files already
     * stored on the task, and newFileList shows those picked on this screen.
     */
    private RecyclerView assignToList, uploadedFileList, newFileList;
    /**
     * Both are hidden in create mode, where the employee's own status and description do not
     * apply.
     */
    private LinearLayout empStatusLayout, empDescLayout;
    /**
     * Hidden in edit mode, so resetForm is reachable only while creating.
     */
    private FloatingActionButton resetButton;

    /**
     * "create" or "edit"; managerUpdate is true only when editing a task the signed-in employee
     * assigned to someone else.
     */
    private String from = "", salesId = "", assignTo = "";
    /**
     * Set once in onCreate. initViews, isFormValid and submit all read it to pick the manager path
     * or the employee path.
     */
    private boolean managerUpdate;

    /**
     * Each names list pairs by index with its values list; the value sent is looked up from the
     * field's text when submitting.
     */
    private ArrayList<String> typeNames = new ArrayList<>(), typeValues = new ArrayList<>(),
            lobNames = new ArrayList<>(), lobValues = new ArrayList<>(),
            taskTypeNames = new ArrayList<>(), taskTypeValues = new ArrayList<>(),
            statusNames = new ArrayList<>(), statusValues = new ArrayList<>(),
            prospectNames = new ArrayList<>();
    /**
     * Raw JSON rows from the last accepted search, in the same order as prospectNames. The index
     * of a picked suggestion in prospectNames is therefore its row here.
     */
    private JSONArray foundProspects = new JSONArray();

    /**
     * Every employee the task may be assigned to, filled by loadSaleItems. Each entry carries its
     * own selected flag, which the checklist adapter and resetForm change.
     */
    private ArrayList<SearchUsername> assignees = new ArrayList<>();
    /**
     * Stays null until loadSaleItems succeeds, which is why onClick and resetForm check it before
     * use.
     */
    private MultipleAssignAdapter assignAdapter;
    /**
     * Comma-separated ids of the checked assignees, as sent in ASSIGNED_TO.
     */
    private String assignedToIds = "";

    /**
     * Files already on the task (edit), and files picked on this screen with the names the upload
     * returned for them.
     */
    private ArrayList<String> existingFileNames = new ArrayList<>(), existingFileIds = new ArrayList<>();
    /**
     * newFileNames and newFilePaths stay in step by index, and every add or remove touches both.
     * uploadedFileNames is filled only by a successful uploadFiles. It is emptied before each
     * upload, when a submit fails and on reset.
     */
    private ArrayList<String> newFileNames = new ArrayList<>(), newFilePaths = new ArrayList<>(),
            uploadedFileNames = new ArrayList<>();
    /**
     * Built once in setupFilePicker and shown from the upload chooser.
     */
    private FilePickerDialog filePickerDialog;
    /**
     * Where the camera is told to write the photo. onActivityResult reads the path from it, and
     * onSaveInstanceState keeps it across recreation.
     */
    private Uri cameraImageUri;

    /**
     * assignedDate starts at today for a new prospect. closureDate stays null until one is picked
     * or parsed from a loaded task, and while it is null the closure picker opens at the assigned
     * date.
     */
    private Calendar assignedDate = Calendar.getInstance(), closureDate = null;

    /**
     * Must run after from, managerUpdate and session are set in onCreate, because it locks fields
     * and attaches click listeners according to the mode.
     */
    private void initViews() {
        ImageView backButton = findViewById(R.id.img_back);
        backButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_back, null));
        backButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.toolbar_text_tv)).setText(from.equalsIgnoreCase("edit") ? "Update Prospect" : "Create Prospect");
        progressLayout = findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);

        prospectNameEt = findViewById(R.id.prospect_name_et);
        contactNameEt = findViewById(R.id.contact_name_et);
        contactNumberEt = findViewById(R.id.contact_number_et);
        emailEt = findViewById(R.id.email_et);
        addressEt = findViewById(R.id.address_et);
        assignedFromTv = findViewById(R.id.assigned_from);
        assignedToTv = findViewById(R.id.assigned_to_tv);
        assignToList = findViewById(R.id.assign_to_list);
        assignedDateTv = findViewById(R.id.date_et);
        closureDateTv = findViewById(R.id.due_date_et);
        typeSpinner = findViewById(R.id.type_spinner);
        lobSpinner = findViewById(R.id.lob_spinner);
        taskTypeSpinner = findViewById(R.id.task_type_spinner);
        valueEt = findViewById(R.id.value_et);
        descriptionEt = findViewById(R.id.description_et);
        empStatusLayout = findViewById(R.id.emp_status_layout);
        empStatusSpinner = findViewById(R.id.emp_status_spinner);
        empDescLayout = findViewById(R.id.emp_desc_layout);
        empDescriptionEt = findViewById(R.id.emp_description_et);
        uploadedFileList = findViewById(R.id.uploaded_file_list);
        newFileList = findViewById(R.id.new_uploaded_file_list);
        resetButton = findViewById(R.id.reset_btn);
        Button submitButton = findViewById(R.id.submit_btn);

        ImageView addFileImage = findViewById(R.id.add_file_image);
        addFileImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_attach, null));
        findViewById(R.id.upload_image_layout).setOnClickListener(this);
        addFileImage.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Assigned-from is never editable in any mode, so it always gets the grey background.
        assignedFromTv.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
        assignToList.setLayoutManager(new LinearLayoutManager(this));

        // In edit mode the assignees and the assigned date are fixed. A manager keeps the prospect
        // fields and the closure date editable, while the assigned employee can change only the
        // status and the employee description.
        if (from.equalsIgnoreCase("edit")) {
            resetButton.hide();
            lock(assignedToTv, assignedDateTv);
            if (managerUpdate) {
                lock(empStatusSpinner, empDescriptionEt);
                // Only a manager gets the closure date picker in edit mode. For the employee the
                // field is also disabled.
                closureDateTv.setOnClickListener(this);
            } else {
                lock(prospectNameEt, contactNameEt, contactNumberEt, emailEt, addressEt, closureDateTv,
                        typeSpinner, lobSpinner, taskTypeSpinner, valueEt, descriptionEt);
            }
        } else {
            // Create mode fills assigned-from with the signed-in name and shows today as the
            // assigned date. It attaches the assignee and date listeners that edit mode leaves
            // off.
            empStatusLayout.setVisibility(View.GONE);
            empDescLayout.setVisibility(View.GONE);
            assignedFromTv.setText(session.getEmpName(""));
            assignedDateTv.setText(formatDate(assignedDate));
            assignedToTv.setOnClickListener(this);
            assignedDateTv.setOnClickListener(this);
            closureDateTv.setOnClickListener(this);
            // Suggestions are wired only here, so editing never searches.
            setupProspectSearch();
        }
    }

    /**
     * Greys out and disables the fields this mode does not change.
     */
    private void lock(View... views) {
        // Disabling a dropdown also stops it from opening, because the touch listener in
        // bindDropDown checks isEnabled.
        for (View view : views) {
            view.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
            view.setEnabled(false);
        }
    }

    private String formatDate(Calendar calendar) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(calendar.getTime());
    }

    /**
     * Parses a date shown in a field; null when the text is not a date in DATE_FORMAT.
     */
    private Calendar parseDate(String text) {
        try {
            // Empty or unmatched text makes parse throw, and the catch turns that into null. trim
            // lets server text with stray spaces still parse.
            Date date = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(text.trim());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The assigned date can't be before today, and the closure date can't be before the assigned
     * date. A new assigned date clears a closure date that now falls before it.
     */
    private void showDatePicker(final boolean assigned) {
        // The picker opens on the date it edits. A closure date not yet chosen starts at the
        // assigned date.
        Calendar shown = assigned ? assignedDate : (closureDate != null ? closureDate : assignedDate);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar picked = Calendar.getInstance();
                // clear() drops the time of day, so picked dates sit at midnight and before()
                // compares them by day.
                picked.clear();
                picked.set(year, month, day);
                if (assigned) {
                    assignedDate = picked;
                    assignedDateTv.setText(formatDate(picked));
                    // Example: the closure date is the 10th and the new assigned date is the 12th.
                    // The closure date is before it, so it is cleared and must be picked again.
                    if (closureDate != null && closureDate.before(picked)) {
                        closureDate = null;
                        closureDateTv.setText("");
                    }
                } else {
                    closureDate = picked;
                    closureDateTv.setText(formatDate(picked));
                }
            }
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        // The minimum for the assigned date is the current moment. For the closure date it is the
        // assigned date.
        Calendar min = assigned ? Calendar.getInstance() : assignedDate;
        // Taking the smaller value keeps the shown date selectable. Example: an assigned date
        // picked earlier today is stored at midnight, while now is later that morning, so the
        // minimum becomes midnight and today stays in range.
        dialog.getDatePicker().setMinDate(Math.min(min.getTimeInMillis(), shown.getTimeInMillis()));
        dialog.show();
    }

    /**
     * Dropdown fields are chosen from their list only; touching one shows the whole list.
     */
    private void bindDropDown(final AutoCompleteTextView view, final ArrayList<String> names) {
        // The adapter wraps the same list object that loadSaleItems filled, and valueOf reads that
        // list at submit time.
        final SpinnerAdapter adapter = new SpinnerAdapter(this, names);
        view.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd);
        view.setAdapter(adapter);
        // TYPE_NULL keeps the soft keyboard from typing into the field. Its text comes only from a
        // picked item or from setText.
        view.setInputType(InputType.TYPE_NULL);
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && view.isEnabled() && !names.isEmpty()) {
                    if (!view.getText().toString().equals("")) {
                        adapter.getFilter().filter(null);
                    }
                    view.showDropDown();
                    AppUtils.hideKeyboardFromActivity(AssignProspectActivity.this);
                }
                // Returning false lets the view handle the touch as usual, so focus and item
                // clicks still work.
                return false;
            }
        });
    }

    /**
     * The value paired with the name shown in the field, or "" when the text matches no name.
     */
    private String valueOf(TextView view, ArrayList<String> names, ArrayList<String> values) {
        // The match ignores case and trims the field text, and the first match wins. Example: text
        // "Retail " with names [Corporate, Retail] and values [1, 2] returns 2. Empty lists or
        // unmatched text return "", which isFormValid treats as missing.
        String text = view.getText().toString().trim();
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equalsIgnoreCase(text)) {
                return values.get(i);
            }
        }
        return "";
    }

    /**
     * Loads the type, LOB, task type, employee status and assignee lists for the signed-in
     * employee.
     */
    private void loadSaleItems() {
        // With no network nothing is requested, and the dropdowns and checklist stay unbound.
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getConnection(this);
            HashMap<String, String> params = new HashMap<>();
            params.put("emp_id", session.getEmpId(""));
            apiInterface.getSalesItemBind("application/json", params).enqueue(new Callback<AssignedTaskModelPojo>() {
                @Override
                public void onResponse(Call<AssignedTaskModelPojo> call, Response<AssignedTaskModelPojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        AssignedTaskModelPojo body = response.body();
                        // A non-success status, a null body or missing data leaves every list
                        // empty. The server's message is shown, or the default text when there is
                        // no body.
                        if (body != null && "success".equalsIgnoreCase(body.getStatus()) && body.getData() != null) {
                            AssignedTaskModelPojo.AssignedTaskData data = body.getData();
                            // Each list is read only when present, so a missing list simply leaves
                            // that dropdown empty.
                            if (data.getType() != null) {
                                for (AssignedTaskModelPojo.TypeData item : data.getType()) {
                                    typeNames.add(item.getText());
                                    typeValues.add(item.getValue());
                                }
                            }
                            if (data.getLOB() != null) {
                                for (AssignedTaskModelPojo.LOBData item : data.getLOB()) {
                                    lobNames.add(item.getText());
                                    lobValues.add(item.getValue());
                                }
                            }
                            if (data.getSaleTask_Type() != null) {
                                for (AssignedTaskModelPojo.SaleTaskTypeData item : data.getSaleTask_Type()) {
                                    taskTypeNames.add(item.getText());
                                    taskTypeValues.add(item.getValue());
                                }
                            }
                            if (data.getEmployeeStatusList() != null) {
                                for (AssignedTaskModelPojo.EmployeeStatusListData item : data.getEmployeeStatusList()) {
                                    statusNames.add(item.getText());
                                    statusValues.add(item.getValue());
                                }
                            }
                            // Assignees are turned into SearchUsername entries, the type the
                            // checklist adapter is given.
                            if (data.getAssigned_To() != null) {
                                for (AssignedTaskModelPojo.AssignedToData item : data.getAssigned_To()) {
                                    SearchUsername user = new SearchUsername();
                                    user.set_id(item.getEMP_ID());
                                    user.setUsername(item.getEMP_NAME());
                                    assignees.add(user);
                                }
                            }
                            // Binding happens only after all lists are filled. Until this response
                            // arrives the dropdowns have no adapter, and touching them does
                            // nothing.
                            bindDropDown(typeSpinner, typeNames);
                            bindDropDown(lobSpinner, lobNames);
                            bindDropDown(taskTypeSpinner, taskTypeNames);
                            bindDropDown(empStatusSpinner, statusNames);
                            assignAdapter = new MultipleAssignAdapter(AssignProspectActivity.this, assignees);
                            assignToList.setAdapter(assignAdapter);
                        } else {
                            AppUtils.showResultDialog(body != null ? "" + body.getMessage() : getResources().getString(R.string.server_is_not_responding),
                                    "Error", AssignProspectActivity.this);
                        }
                    } catch (Exception e) {
                        // Any exception while reading the body, such as a missing field, is
                        // reported as the server not responding.
                        e.printStackTrace();
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.showResultDialog(getResources().getString(R.string.server_is_not_responding), "Error", AssignProspectActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<AssignedTaskModelPojo> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showResultDialog(getResources().getString(R.string.server_is_not_responding), "Error", AssignProspectActivity.this);
                }
            });
        }
    }

    /**
     * JSON null and missing keys read as "".
     */
    private String text(JSONObject object, String key) {
        // optString alone would return the text "null" for a JSON null, so isNull is checked
        // first.
        return object.isNull(key) ? "" : object.optString(key, "");
    }

    /**
     * Fills the form with the task being edited, and lists its attachments.
     */
    private void loadSaleDetail() {
        // Runs only in edit mode, alongside loadSaleItems, and the two responses may arrive in
        // either order. That works because dropdown text is set directly here and valueOf maps it
        // to a value only at submit.
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getConnection(this);
            HashMap<String, String> params = new HashMap<>();
            params.put("SalesTask_Id", salesId);
            apiInterface.ViewSalesDetailApi("application/json", params).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // A null body makes toString throw. The catch then reports that the server
                        // is not responding.
                        JSONObject object = new JSONObject(response.body().toString());
                        if (object.getString("status").equalsIgnoreCase("success")) {
                            JSONObject data = object.getJSONObject("Data");
                            // Only the first row of SalesTask is read. An empty array throws and
                            // ends in the catch.
                            JSONObject task = data.getJSONArray("SalesTask").getJSONObject(0);
                            prospectNameEt.setText(text(task, "PROSPECT_NAME"));
                            contactNameEt.setText(text(task, "CONTACT_NAME"));
                            contactNumberEt.setText(text(task, "CONTACT_NO"));
                            emailEt.setText(text(task, "EMAIL"));
                            addressEt.setText(text(task, "ADDRESS"));
                            assignedFromTv.setText(text(task, "ASSIGNED_FROM_NAME"));
                            assignedToTv.setText(text(task, "ASSIGNED_TO_NAME"));
                            assignedDateTv.setText(text(task, "ASSIGNED_DATE"));
                            closureDateTv.setText(text(task, "CLOSURE_DATE"));
                            // The false argument sets the text without filtering or popping up the
                            // dropdown.
                            typeSpinner.setText(text(task, "TYPE"), false);
                            lobSpinner.setText(text(task, "LOB"), false);
                            taskTypeSpinner.setText(text(task, "TASK_TYPE"), false);
                            valueEt.setText(text(task, "VALUE_INR"));
                            descriptionEt.setText(text(task, "TASK_MANAGER_DESCRIPTION"));
                            empStatusSpinner.setText(text(task, "EMP_STATUS"), false);
                            empDescriptionEt.setText(text(task, "TASK_EMP_DESCRIPTION"));
                            // The assigned date is replaced only when the loaded text parses,
                            // otherwise it stays today. closureDate is assigned either way and is
                            // null when its text does not parse.
                            if (parseDate(assignedDateTv.getText().toString()) != null) {
                                assignedDate = parseDate(assignedDateTv.getText().toString());
                            }
                            closureDate = parseDate(closureDateTv.getText().toString());

                            JSONArray files = data.optJSONArray("files");
                            existingFileNames.clear();
                            existingFileIds.clear();
                            // A missing files array leaves both lists empty, and showExistingFiles
                            // then hides the list.
                            for (int i = 0; files != null && i < files.length(); i++) {
                                // Names are trimmed while ids are kept as sent, and both lists
                                // stay in the same order for deletion by position.
                                existingFileNames.add(text(files.getJSONObject(i), "FILE_NAME").trim());
                                existingFileIds.add(text(files.getJSONObject(i), "file_id"));
                            }
                            showExistingFiles();
                        } else {
                            AppUtils.showResultDialog(text(object, "message"), "Error", AssignProspectActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.showResultDialog(getResources().getString(R.string.server_is_not_responding), "Error", AssignProspectActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showResultDialog(getResources().getString(R.string.server_is_not_responding), "Error", AssignProspectActivity.this);
                }
            });
        }
    }

    /**
     * While a new prospect's name is typed, names already known to the server are offered.
     * Picking one fills in its contact details.
     */
    private void setupProspectSearch() {
        prospectNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Queries shorter than two characters after trimming are never sent.
                String query = s.toString().trim();
                // A picked suggestion sets the text too, so known names are not searched again.
                if (prospectNameEt.hasFocus() && query.length() >= 2 && !prospectNames.contains(query)) {
                    searchProspects(query);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        prospectNameEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The name's first index in prospectNames gives its row in foundProspects. For
                // duplicate names the first row's details are used. A name not found gives -1,
                // optJSONObject returns null, and the contact fields stay unchanged.
                int pos = prospectNames.indexOf((String) adapterView.getItemAtPosition(i));
                JSONObject prospect = foundProspects.optJSONObject(pos);
                if (prospect != null) {
                    contactNameEt.setText(text(prospect, "CONTACT_NAME"));
                    contactNumberEt.setText(text(prospect, "CONTACT_NO"));
                    emailEt.setText(text(prospect, "EMAIL"));
                    addressEt.setText(text(prospect, "ADDRESS"));
                }
                AppUtils.hideKeyboardFromActivity(AssignProspectActivity.this);
            }
        });
    }

    /**
     * No progress overlay is shown and failures are ignored, so a search never interrupts typing.
     */
    private void searchProspects(final String query) {
        // With no network the search is skipped silently.
        if (NetworkUtils.isNetworkAvailable(this, false)) {
            ApiInterface apiInterface = ApiClient.getConnection(this);
            HashMap<String, String> params = new HashMap<>();
            params.put("prospect_name", query);
            params.put("emp_id", session.getEmpId(""));
            apiInterface.getSearchedProspect("application/json", params).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        JSONObject object = new JSONObject(response.body().toString());
                        // An answer to an older query is dropped once the text has moved on.
                        if (object.getString("status").equalsIgnoreCase("success")
                                && prospectNameEt.getText().toString().trim().equals(query)) {
                            // A success without Data resets the results to an empty array.
                            foundProspects = object.optJSONArray("Data") != null ? object.getJSONArray("Data") : new JSONArray();
                            prospectNames.clear();
                            for (int i = 0; i < foundProspects.length(); i++) {
                                prospectNames.add(text(foundProspects.getJSONObject(i), "PROSPECT_NAME"));
                            }
                            // The adapter gets a copy, so clearing prospectNames on the next
                            // answer does not change the list already shown.
                            prospectNameEt.setAdapter(new SpinnerAdapter(AssignProspectActivity.this, new ArrayList<>(prospectNames)));
                            // The dropdown opens only if the field still has focus and something
                            // was found.
                            if (!prospectNames.isEmpty() && prospectNameEt.hasFocus()) {
                                prospectNameEt.showDropDown();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Called by MultipleAssignAdapter with the ids and names in the order they were clicked. Those
     * lists keep repeats and unchecked users, so only checked users are kept, each once.
     */
    public void updateSelection(List<String> ids, List<String> names) {
        // The LinkedHashMap keys drop repeats and keep the order of first click, but a repeat's
        // name replaces the earlier one. Example: with ids [7, 9, 7] and 9 unchecked, the result
        // is one id "7". Each id is checked against every assignee in turn.
        LinkedHashMap<String, String> selected = new LinkedHashMap<>();
        for (int i = 0; i < ids.size(); i++) {
            for (SearchUsername user : assignees) {
                if (user.get_id().equals(ids.get(i)) && user.isSelected()) {
                    selected.put(ids.get(i), names.get(i));
                }
            }
        }
        // Ids joined with "," are stored for sending, and names joined with ", " are shown. No
        // checked users gives "" for both.
        assignedToIds = TextUtils.join(",", selected.keySet());
        assignedToTv.setText(TextUtils.join(", ", selected.values()));
    }

    private void setupFilePicker() {
        FilePickerConfig config = new FilePickerConfig();
        // Several files can be chosen at once. Only the listed extensions are offered.
        config.selectionMode = FilePickerConfig.MULTI_MODE;
        config.extensions = new String[]{"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pps", "ppsx",
                "pdf", "txt", "png", "jpg", "jpeg", "bmp", "rtf"};
        filePickerDialog = new FilePickerDialog(this, config);
        filePickerDialog.setTitle("Select a File");
        filePickerDialog.setPositiveButtonText("Select");
        filePickerDialog.setNegativeButtonText("Cancel");
        filePickerDialog.setFileSelectionListener(new FilePickerListener() {
            @Override
            public void onFilesSelected(String[] files) {
                // Files past the limit of three are left out.
                for (String path : files) {
                    // The limit counts files already on the task too. Example: with one stored
                    // file and three chosen, the first two are added and the third is dropped.
                    if (existingFileNames.size() + newFileNames.size() < 3) {
                        newFilePaths.add(path);
                        newFileNames.add(new File(path).getName());
                    }
                }
                // The list is redrawn even when nothing was added.
                showNewFiles();
            }
        });
    }

    private void showExistingFiles() {
        uploadedFileList.setVisibility(existingFileNames.isEmpty() ? View.GONE : View.VISIBLE);
        // A new layout manager and adapter are set on each change instead of notifying the old
        // adapter.
        uploadedFileList.setLayoutManager(new LinearLayoutManager(this));
        // "edit" mode asks, then deletes the file on the server through the "Sale" path.
        uploadedFileList.setAdapter(new UploadedFileAdapter(this, existingFileNames, existingFileNames, existingFileIds,
                "edit", "Sale", progressLayout, new UploadedFileAdapter.DeleteActionListener() {
            @Override
            public void onItemAction(int position, String actionName) {
                // The listener removes the entry at that position from both parallel lists, then
                // rebuilds the list.
                existingFileNames.remove(position);
                existingFileIds.remove(position);
                showExistingFiles();
            }
        }));
    }

    private void showNewFiles() {
        newFileList.setVisibility(newFileNames.isEmpty() ? View.GONE : View.VISIBLE);
        newFileList.setLayoutManager(new LinearLayoutManager(this));
        // "create" mode only drops the picked file from the lists.
        newFileList.setAdapter(new UploadedFileAdapter(this, newFileNames, newFilePaths, newFilePaths,
                "create", "Sale", progressLayout, new UploadedFileAdapter.DeleteActionListener() {
            @Override
            public void onItemAction(int position, String actionName) {
                // Both parallel lists lose the same index, which keeps names and paths in step.
                newFileNames.remove(position);
                newFilePaths.remove(position);
                showNewFiles();
            }
        }));
    }

    /**
     * Chooser between the camera and the file picker.
     */
    private void showUploadDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.upload_file_popup);
        // The dialog fills the screen over a half-transparent background.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.trans_50)));
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;
        dialog.findViewById(R.id.cancel_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.camera_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The camera opens at once only when permission is already granted. Otherwise the
                // request below leads back to launchCamera.
                if (ContextCompat.checkSelfPermission(AssignProspectActivity.this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    // Request code 114 is the one onRequestPermissionsResult matches.
                    ActivityCompat.requestPermissions(AssignProspectActivity.this, new String[]{Manifest.permission.CAMERA}, 114);
                }
            }
        });
        dialog.findViewById(R.id.file_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The picker was built in setupFilePicker, which onCreate runs before any click
                // can reach here.
                filePickerDialog.show();
            }
        });
        dialog.show();
    }

    /**
     * The photo is written to a timestamped file in the app's pictures folder; onActivityResult
     * adds it to the picked files.
     */
    private void launchCamera() {
        // Devices with no camera get a toast and nothing is started.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            Toast.makeText(this, getResources().getString(R.string.camera_not_supported), Toast.LENGTH_SHORT).show();
            return;
        }
        // A timestamp to the second gives each photo its own file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "output_image_" + timeStamp + ".jpg");
        // A plain file Uri, kept in cameraImageUri because onActivityResult reads the path from it
        // rather than from the returned intent.
        cameraImageUri = Uri.fromFile(photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        // Request code 1 is the one onActivityResult checks.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The three-file limit is checked again because the result arrives after the check made in
        // onClick. A cancelled capture adds nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && cameraImageUri != null
                && existingFileNames.size() + newFileNames.size() < 3) {
            // The path goes into the upload list, and the last path segment, the file name, is
            // what the list shows.
            newFilePaths.add(cameraImageUri.getPath());
            newFileNames.add(cameraImageUri.getLastPathSegment());
            showNewFiles();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 114) {
            // An empty grantResults, as on a cancelled request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                Toast.makeText(this, R.string.capture_deny_message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks the fields this mode sends, in screen order, and alerts on the first one missing.
     */
    private boolean isFormValid() {
        // The first failing check sets the message and the field. Only that one is focused and
        // alerted, and false is returned.
        String message = null;
        View field = null;
        // The employee update checks only its own two fields, since those are all it sends.
        if (from.equalsIgnoreCase("edit") && !managerUpdate) {
            if (valueOf(empStatusSpinner, statusNames, statusValues).equals("")) {
                message = getResources().getString(R.string.please_enter_status);
                field = empStatusSpinner;
            } else if (empDescriptionEt.getText().toString().trim().equals("")) {
                message = getResources().getString(R.string.please_enter_desc);
                field = empDescriptionEt;
            }
        } else if (prospectNameEt.getText().toString().trim().equals("")) {
            message = getResources().getString(R.string.please_enter_prospect_name);
            field = prospectNameEt;
        } else if (contactNameEt.getText().toString().trim().equals("")) {
            message = getResources().getString(R.string.please_enter_contact_name);
            field = contactNameEt;
        } else if (contactNumberEt.getText().toString().trim().equals("")) {
            message = getResources().getString(R.string.please_enter_contact_number);
            field = contactNumberEt;
        } else if (!emailEt.getText().toString().trim().equals("")
                && !emailEt.getText().toString().trim().matches(DateUtils.EMAIL_PATTERN)) {
            message = getResources().getString(R.string.email_valid);
            field = emailEt;
        } else if (!from.equalsIgnoreCase("edit") && assignedToIds.equals("")) {
            message = getResources().getString(R.string.please_enter_name);
            field = assignedToTv;
        } else if (assignedDateTv.getText().toString().equals("")) {
            message = getResources().getString(R.string.please_enter_assigned_date);
            field = assignedDateTv;
        } else if (closureDateTv.getText().toString().equals("")) {
            message = getResources().getString(R.string.please_enter_due_date);
            field = closureDateTv;
        } else if (valueOf(typeSpinner, typeNames, typeValues).equals("")) {
            message = getResources().getString(R.string.please_select_type);
            field = typeSpinner;
        } else if (valueOf(lobSpinner, lobNames, lobValues).equals("")) {
            message = getResources().getString(R.string.please_select_lob);
            field = lobSpinner;
        } else if (valueOf(taskTypeSpinner, taskTypeNames, taskTypeValues).equals("")) {
            message = getResources().getString(R.string.please_enter_task);
            field = taskTypeSpinner;
        } else if (valueEt.getText().toString().trim().equals("")) {
            message = getResources().getString(R.string.please_enter_value);
            field = valueEt;
        } else if (descriptionEt.getText().toString().trim().equals("")) {
            message = getResources().getString(R.string.please_enter_desc);
            field = descriptionEt;
        }
        if (message != null) {
            // field is never null when message is set, because each branch sets both.
            field.requestFocus();
            AppUtils.showResultDialog(message, "Error", this);
            return false;
        }
        return true;
    }

    /**
     * Uploads every picked file in one multipart call, each as a part named "image", and submits
     * the form once the server has stored them.
     */
    private void uploadFiles() {
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            // The overlay stays up until the upload answers. On success submit shows it again for
            // the second call.
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getConnection(this);
            ArrayList<MultipartBody.Part> parts = new ArrayList<>();
            for (String path : newFilePaths) {
                File file = new File(path);
                // Each part uses the multipart/form-data media type whatever the file's kind, and
                // the file's own name goes in the part.
                RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                parts.add(MultipartBody.Part.createFormData("image", file.getName(), body));
            }
            apiInterface.uploadSaleFile(parts).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        JSONObject object = new JSONObject(response.body().toString());
                        if (object.getString("status").equalsIgnoreCase("success")) {
                            JSONArray names = object.getJSONArray("Data");
                            // Earlier names are cleared so a retry does not send them twice.
                            uploadedFileNames.clear();
                            for (int i = 0; i < names.length(); i++) {
                                // The names the server returns, not the local names, are what
                                // submit sends in Files.
                                uploadedFileNames.add(names.getJSONObject(i).getString("file_name"));
                            }
                            // submit is reached from here only after the server reports success. A
                            // failed upload never sends the task.
                            submit();
                        } else {
                            AppUtils.showResultDialog(getResources().getString(R.string.file_not_uploaded), "Error", AssignProspectActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.showResultDialog(getResources().getString(R.string.file_not_uploaded), "Error", AssignProspectActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showResultDialog(getResources().getString(R.string.server_is_not_responding), "Error", AssignProspectActivity.this);
                }
            });
        }
    }

    /**
     * The prospect fields a manager sets, under the response's own names; the list values are
     * sent, not the names shown.
     */
    private JsonObject saleTaskFields() {
        // Shared by create and manager update, so both send the same set of prospect keys.
        JsonObject saleTask = new JsonObject();
        saleTask.addProperty("PROSPECT_NAME", prospectNameEt.getText().toString().trim());
        saleTask.addProperty("CONTACT_NAME", contactNameEt.getText().toString().trim());
        saleTask.addProperty("CONTACT_NO", contactNumberEt.getText().toString().trim());
        saleTask.addProperty("EMAIL", emailEt.getText().toString().trim());
        saleTask.addProperty("ADDRESS", addressEt.getText().toString().trim());
        // On edit the task's own assignee from the intent is kept. On create the checked ids are
        // sent.
        saleTask.addProperty("ASSIGNED_TO", from.equalsIgnoreCase("edit") ? assignTo : assignedToIds);
        // ASSIGNED_FROM is always the signed-in employee.
        saleTask.addProperty("ASSIGNED_FROM", session.getEmpId(""));
        // Dates go as the text shown, in DATE_FORMAT or as the server supplied them when editing.
        saleTask.addProperty("ASSIGNED_DATE", assignedDateTv.getText().toString());
        saleTask.addProperty("CLOSURE_DATE", closureDateTv.getText().toString());
        saleTask.addProperty("TYPE", valueOf(typeSpinner, typeNames, typeValues));
        saleTask.addProperty("LOB", valueOf(lobSpinner, lobNames, lobValues));
        saleTask.addProperty("TASK_TYPE", valueOf(taskTypeSpinner, taskTypeNames, taskTypeValues));
        saleTask.addProperty("VALUE_INR", valueEt.getText().toString().trim());
        saleTask.addProperty("TASK_MANAGER_DESCRIPTION", descriptionEt.getText().toString().trim());
        return saleTask;
    }

    /**
     * Creates the task, or sends the manager's or the employee's update. Files lists the names
     * the upload returned for the files picked here, or is null when none were picked.
     */
    private void submit() {
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getConnection(this);
            // Files stays null when nothing was uploaded. Gson's add then stores a JSON null under
            // "Files".
            JsonArray files = null;
            if (!uploadedFileNames.isEmpty()) {
                files = new JsonArray();
                for (String name : uploadedFileNames) {
                    JsonObject file = new JsonObject();
                    file.addProperty("file_name", name);
                    files.add(file);
                }
            }
            JsonObject jsonParams = new JsonObject();
            jsonParams.addProperty("emp_id", session.getEmpId(""));
            Call<StatusResponsePojo> call;
            // Any "from" other than "edit" creates a task. Edit mode goes to the manager path or
            // the employee path depending on managerUpdate.
            if (!from.equalsIgnoreCase("edit")) {
                jsonParams.add("SaleTask", saleTaskFields());
                jsonParams.add("Files", files);
                call = apiInterface.createSaleTask("application/json", jsonParams);
            } else if (managerUpdate) {
                jsonParams.addProperty("SalesTask_Id", salesId);
                jsonParams.add("SaleTask", saleTaskFields());
                jsonParams.add("Files", files);
                call = apiInterface.updatedByManagerSaleTask("application/json", jsonParams);
            } else {
                // The employee update sends only the task id, the status value, the employee
                // description and the files.
                jsonParams.addProperty("SalesTask_Id", salesId);
                jsonParams.addProperty("EMP_STATUS", valueOf(empStatusSpinner, statusNames, statusValues));
                jsonParams.addProperty("TASK_EMP_DESCRIPTION", empDescriptionEt.getText().toString().trim());
                jsonParams.add("Files", files);
                call = apiInterface.updatedByEmployeeSaleTask("application/json", jsonParams);
            }
            call.enqueue(new Callback<StatusResponsePojo>() {
                @Override
                public void onResponse(Call<StatusResponsePojo> call, Response<StatusResponsePojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        StatusResponsePojo result = response.body();
                        // A null body is treated as a failure and shows the default server
                        // message.
                        if (result != null && "success".equalsIgnoreCase(result.getStatus())) {
                            // OK on the success dialog closes this screen.
                            AppUtils.showResultDialog("" + result.getMessage(), "Success", AssignProspectActivity.this);
                        } else {
                            // The picked files are uploaded again on the next try.
                            uploadedFileNames.clear();
                            AppUtils.showResultDialog(result != null ? "" + result.getMessage() : getResources().getString(R.string.server_is_not_responding),
                                    "Error", AssignProspectActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.showResultDialog(getResources().getString(R.string.server_is_not_responding), "Error", AssignProspectActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<StatusResponsePojo> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    // A network failure also clears the returned names, so the next submit uploads
                    // the picked files again.
                    uploadedFileNames.clear();
                    AppUtils.showResultDialog(getResources().getString(R.string.server_is_not_responding), "Error", AssignProspectActivity.this);
                }
            });
        }
    }

    /**
     * Clears the new prospect's form; the assigned date goes back to today.
     */
    private void resetForm() {
        // assignedToTv is cleared here, and the selected flags and assignedToIds are cleared
        // below, so all three stay in step.
        for (TextView view : new TextView[]{prospectNameEt, contactNameEt, contactNumberEt, emailEt, addressEt,
                closureDateTv, typeSpinner, lobSpinner, taskTypeSpinner, valueEt, descriptionEt, assignedToTv}) {
            view.setText("");
        }
        assignedDate = Calendar.getInstance();
        closureDate = null;
        assignedDateTv.setText(formatDate(assignedDate));
        // Unchecking the shared entries is what the checklist shows after the refresh below.
        for (SearchUsername user : assignees) {
            user.setSelected(false);
        }
        assignedToIds = "";
        if (assignAdapter != null) {
            // Redraws the checklist so its boxes match the cleared flags.
            assignAdapter.notifyDataSetChanged();
        }
        newFileNames.clear();
        newFilePaths.clear();
        // Files already uploaded but not sent are forgotten, and showNewFiles hides the now empty
        // list.
        uploadedFileNames.clear();
        showNewFiles();
    }

    @Override
    public void onClick(View v) {
        // Every click goes through this one listener, which switches on the view id.
        switch (v.getId()) {
            case R.id.img_back:
                AppUtils.hideKeyboardFromActivity(this);
                onBackPressed();
                break;

            case R.id.assigned_to_tv:
                // The checklist opens under the field; closing it takes the checked employees.
                if (assignToList.getVisibility() == View.VISIBLE) {
                    assignToList.setVisibility(View.GONE);
                    if (assignAdapter != null) {
                        assignAdapter.getSelectedUsers();
                    }
                } else if (!assignees.isEmpty()) {
                    AppUtils.hideKeyboardFromActivity(this);
                    assignToList.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.date_et:
                showDatePicker(true);
                break;

            case R.id.due_date_et:
                showDatePicker(false);
                break;

            case R.id.upload_image_layout:
            case R.id.add_file_image:
                // The limit counts the files on the task plus those picked here.
                if (existingFileNames.size() + newFileNames.size() >= 3) {
                    Snackbar.make(v, "Only three files can be uploaded", Snackbar.LENGTH_LONG).show();
                } else {
                    showUploadDialog();
                }
                break;

            case R.id.reset_btn:
                resetForm();
                break;

            case R.id.submit_btn:
                AppUtils.hideKeyboardFromActivity(this);
                // In create mode the checklist's selection is read again before validation,
                // because isFormValid checks assignedToIds.
                if (assignAdapter != null && !from.equalsIgnoreCase("edit")) {
                    assignAdapter.getSelectedUsers();
                }
                if (isFormValid()) {
                    // With files picked, the task is sent only after uploadFiles succeeds.
                    // Otherwise it is sent straight away.
                    if (!newFilePaths.isEmpty()) {
                        uploadFiles();
                    } else {
                        submit();
                    }
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a camera result can still find its photo path after the activity is recreated.
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_prospect);
        // The camera app may outlast this screen: a screen made again on its return takes the
        // output Uri from the saved state.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        // Lets the camera write to the file Uri handed to it.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        session = PreferenceStore.getInstance(this);
        Intent intent = getIntent();
        // Missing extras keep their "" defaults, so no extra at all means create mode.
        if (intent.getStringExtra("from") != null) {
            from = intent.getStringExtra("from");
        }
        if (intent.getStringExtra("salesId") != null) {
            salesId = intent.getStringExtra("salesId");
        }
        if (intent.getStringExtra("assignTo") != null) {
            assignTo = intent.getStringExtra("assignTo");
        }
        String empId = session.getEmpId("");
        // managerUpdate needs edit mode, the signed-in id equal to assignFrom and different from
        // assignTo. Example: employee E5 editing a task from E5 to E8 acts as manager, but a task
        // from E5 to E5 is edited as the employee.
        managerUpdate = from.equalsIgnoreCase("edit") && empId.equals(intent.getStringExtra("assignFrom"))
                && !empId.equals(assignTo);
        // Registers this screen with the adapter's static setter. onDestroy clears it again.
        MultipleAssignAdapter.setActivity(this);
        // initViews relies on session, from and managerUpdate, which are set above.
        // setupFilePicker must run before the upload chooser can show the picker.
        initViews();
        setupFilePicker();
        // The lists load on every open. In edit mode the task details load at the same time.
        loadSaleItems();
        if (from.equalsIgnoreCase("edit")) {
            loadSaleDetail();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the reference registered in onCreate before the screen goes away.
        MultipleAssignAdapter.setActivity(null);
        super.onDestroy();
    }
}
