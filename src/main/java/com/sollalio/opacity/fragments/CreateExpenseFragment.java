/*
 * Runs one expense entry form from start to finish. It loads the project, expense-type and
 * travel-mode choices from the server, fills the form from a draft kept in PreferenceStore on
 * refresh, and sends the form as JSON. On submit, any queued local or camera files are uploaded
 * first in one multipart call, and the server's file names join the names already attached. A new
 * expense then passes a duplicate check before the apply call. State lives in parallel lists
 * (names with ids, file names with paths or ids) that must stay aligned by index, and in static
 * fields (date view, month, year, callbacks) shared with the nested date picker and the success
 * dialog. For expense type "1" the travel rows appear, and for Car or Bike modes the amount is
 * computed from the typed distance.
 */
package com.sollalio.opacity.fragments;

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
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.ExpenseHistoryAdapter;
import com.sollalio.opacity.adapters.FileNameAdapter;
import com.sollalio.opacity.adapters.SpinnerAdapter;
import com.sollalio.opacity.adapters.UploadedFileAdapter;
import com.sollalio.opacity.activities.ExpenseTabBarActivity;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.customview.CustomButton;
import com.sollalio.opacity.customview.CustomTextView;
import com.sollalio.opacity.filepicker.FileItem;
import com.sollalio.opacity.filepicker.listeners.FilePickerListener;
import com.sollalio.opacity.filepicker.model.FilePickerConfig;
import com.sollalio.opacity.filepicker.view.FilePickerDialog;
import com.sollalio.opacity.listeners.ErrorCallback;
import com.sollalio.opacity.listeners.PairListener;
import com.sollalio.opacity.listeners.Refreshable;
import com.sollalio.opacity.listeners.ValueCallback;
import com.sollalio.opacity.model.ExpenseApprovalResponsePoJo;
import com.sollalio.opacity.model.ProjectExpenseResponseData;
import com.sollalio.opacity.model.ProjectExpenseTravelResponsePOJO;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.DecimalTextWatcher;
import com.sollalio.opacity.utils.FileUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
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
 * Besides View.OnClickListener, which handles every view registered in bindViews, it takes the
 * ErrorCallback and Refreshable roles. onCreate passes this instance to ExpenseHistoryAdapter and
 * ExpenseTabBarActivity as a listener.
 */
public class CreateExpenseFragment extends androidx.fragment.app.Fragment implements View.OnClickListener, ErrorCallback, Refreshable {

    /**
     * Static, so one value is shared by every instance and outlives any of them. It is set from
     * outside through setExpenseCallback and read only by the Success button of showResultDialog,
     * which skips it while null.
     */
    private static ValueCallback expenseCallback;
    /**
     * Also set from outside. On success, showResultDialog calls onPair with month and year; for
     * any other title it calls onComplete. Both calls are skipped while this is null.
     */
    private static PairListener screenListener;
    /**
     * Static so that the nested static DatePickerFragment can write the chosen date into it. It
     * points at the view of whichever instance ran bindViews last.
     */
    @SuppressLint("StaticFieldLeak")
    private static TextView dateText;
    private LinearLayout travelLayout, dateLayout, locationLayout, kmLayout;
    private FloatingActionButton resetButton;
    private Button submitButton;
    /**
     * Set by DatePickerFragment.onDateSet, which stores the month as a 1-based number string, or
     * parsed from the drafted date in prefillFromDraft. Both stay null until one of those runs;
     * showResultDialog hands them on.
     */
    private static String month, year;
    private EditText amountEdit, descriptionEdit, fromEdit, toEdit, kmEdit;
    private RecyclerView uploadedFileList, newFileList;
    private RelativeLayout progressLayout;
    private LinearLayout uploadImageLayout, parentLayout;
    /**
     * Each name pairs with an id found by name in the matching list. For expense types other than
     * "1", selectedTravel becomes "travel" and selectedTravelId "0", so the submit checks on the
     * travel fields pass without a travel mode.
     */
    private String selectedProject = "", selectedProjectId = "", selectedExpense = "",
            selectedExpenseId = "", selectedTravel = "", selectedTravelId = "",
            pendingDeletePath = "";
    /**
     * fileNames and fileIds describe files already attached to the expense, filled by
     * loadExpenseFiles. newFileNames and newFilePaths describe local files queued in this session
     * by addFile or the camera. Within each pair, position i of one list belongs to position i of
     * the other.
     */
    private ArrayList<String> fileNames = null, newFileNames = null, fileIds = null,
            newFilePaths = null;
    /**
     * Holds the names submitExpense sends as the files array: first the attached names from
     * loadExpenseFiles, then the names the upload call returns for newly queued files.
     */
    private ArrayList<String> serverFileNames = null;
    private androidx.fragment.app.FragmentActivity activity;
    private com.google.android.gms.analytics.Tracker analyticsTracker;
    /**
     * Holds the draft form fields that prefillFromDraft reads and that resetForm and the reset
     * button clear. It also supplies the employee id for requests and the role id for the distance
     * formula.
     */
    private PreferenceStore draftStore;
    private FilePickerDialog filePickerDialog;
    /**
     * Three name/id pairs refilled by loadProjectList. The names feed the dropdown adapters, and a
     * selection's id is taken from the same index of the id list.
     */
    private ArrayList<String> travelNames, projectIds,
            expenseNames, projectNames, expenseIds, travelIds;
    private AutoCompleteTextView travelSpinner, expenseSpinner, projectSpinner;
    private SpinnerAdapter travelAdapter, expenseAdapter, projectAdapter;
    /**
     * The file Uri of the camera output. It goes into the capture intent, is saved in
     * onSaveInstanceState, is restored in onCreate and is read in onActivityResult.
     */
    private Uri cameraImageUri = null;
    /**
     * Empty for a new expense; prefillFromDraft copies the drafted id here. submitExpense sends 0
     * while it is empty, and after an upload an empty value sends the flow through the duplicate
     * check first.
     */
    private String expenseId = "";
    /**
     * Built once in onCreate and joined, in this order, into the PostingDate value that
     * loadProjectList sends.
     */
    private String postingCode = "", postingMonth = "", postingYear = "";

    public static void setExpenseCallback(ValueCallback expenseCallback) {
        CreateExpenseFragment.expenseCallback = expenseCallback;
    }

    public static void setScreenListener(PairListener screenListener) {
        CreateExpenseFragment.screenListener = screenListener;
    }

    /**
     * Modal OK/Cancel prompt. setCancelable(false) stops back-press and outside touches from
     * closing it, so one of the two listeners always decides what happens next.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alert.setMessage(message)
                .setPositiveButton(android.R.string.ok, positive)
                .setNegativeButton(android.R.string.cancel, negative)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Reads the files array of an expense detail response into the attached-file lists and redraws
     * them. With org.json, a missing or non-array "files" makes getJSONArray throw. The catch
     * swallows that, so the lists and the view stay as they were.
     */
    private void loadExpenseFiles(JSONObject data) {
        try {
            // An empty array skips the clearing, so earlier names remain, but the redraw below
            // still runs.
            if (data.getJSONArray("files") != null && data.getJSONArray("files").length() > 0) {
                serverFileNames.clear();
                fileNames.clear();
                for (int i = 0; i < data.getJSONArray("files").length(); i++) {
                    // All three adds happen for each entry, so a file's name, server name and id
                    // share one position. The delete callback in refreshUploadedFiles relies on
                    // that alignment.
                    serverFileNames.add(data.getJSONArray("files").getJSONObject(i).getString("file_name").trim());
                    fileNames.add(data.getJSONArray("files").getJSONObject(i).getString("file_name").trim());
                    fileIds.add(data.getJSONArray("files").getJSONObject(i).getString("file_id").trim());
                }
            }

            refreshUploadedFiles();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Passes each picked path through addFile, which filters by extension, so fewer files than the
     * array holds may be queued.
     */
    private void addFiles(String[] filePath) {
        for (String aFilePath : filePath) {
            addFile(aFilePath);
        }
    }

    /**
     * Clears the draft store, including its date and expense id, and returns every view to the
     * empty form: amount "0.00", travel rows hidden, date editable on the white background.
     * onCancel runs it after a successful submit.
     */
    private void resetForm() {
        draftStore.setExpenseId("");
        draftStore.setDateTv("");
        draftStore.setProjectType("");
        draftStore.setProjectTypeId("");
        draftStore.setExpenseType("");
        draftStore.setExpenseTypeId("");
        draftStore.setTravelMode("");
        draftStore.setTravelModeId("");
        draftStore.setLocationFrom("");
        draftStore.setLocationTo("");
        draftStore.setDistance("");
        draftStore.setDescrEt("");
        draftStore.setAmount("");
        draftStore.setFileName("");
        draftStore.setEditFragment("");
        // The field is cleared as well as the draft, so the next upload goes through the duplicate
        // check again.
        expenseId = "";

        AppUtils.hideKeyboardFromActivity(activity);
        dateText.setText("");
        descriptionEdit.setText("");
        projectSpinner.setText("");
        expenseSpinner.setText("");
        travelSpinner.setText("");
        // The submit checks treat the text "0.00" as no amount.
        amountEdit.setText("0.00");
        amountEdit.setEnabled(true);
        // Setting the distance text fires the kilometre watcher, which rewrites the amount
        // according to the travel mode still held in selectedTravel.
        kmEdit.setText("");
        fromEdit.setText("");
        toEdit.setText("");
        // All five file lists are emptied before the two redraws, so both file views end up
        // hidden.
        newFilePaths.clear();
        serverFileNames.clear();
        newFileNames.clear();
        fileIds.clear();
        serverFileNames.clear();
        fileNames.clear();
        refreshUploadedFiles();
        refreshNewFiles();
        locationLayout.setVisibility(View.GONE);
        kmLayout.setVisibility(View.GONE);
        travelLayout.setVisibility(View.GONE);
        projectSpinner.setVisibility(View.VISIBLE);
        expenseSpinner.setVisibility(View.VISIBLE);
        travelSpinner.setVisibility(View.VISIBLE);
        // Undoes the grey background and the disabled state that prefillFromDraft applies to a
        // drafted date.
        dateLayout.setBackground(activity.getResources().getDrawable(R.drawable.rounded_corner_white_backgd));
        dateText.setEnabled(true);
    }

    /**
     * Shows the attached-file list when fileNames has entries and hides it otherwise. Each call
     * builds a new layout manager and adapter over the current lists and plays the fall-down
     * layout animation.
     */
    private void refreshUploadedFiles() {

        // SECTION 1 : UPDATE FILE LIST
        if (fileNames != null && !fileNames.isEmpty()) {
            uploadedFileList.setVisibility(View.VISIBLE);
            uploadedFileList.setLayoutManager(new LinearLayoutManager(activity));
            Log.e("SIZE", "" + fileNames.size());
            // The adapter receives the fragment's attached-file lists with newFilePaths, in "edit"
            // and "expense" mode, plus the progress overlay.
            UploadedFileAdapter mUploadedFiles = new UploadedFileAdapter(activity, this.fileNames, newFilePaths, this.fileIds, "edit", "expense",
                    progressLayout, new UploadedFileAdapter.DeleteActionListener() {
                @Override
                public void onItemAction(int position, String action) {
                    // A delete removes the same position from fileNames, serverFileNames and
                    // fileIds so the three stay aligned. Each removal is skipped when its list is
                    // empty.
                    if (CreateExpenseFragment.this.fileNames != null && !CreateExpenseFragment.this.fileNames.isEmpty()) {
                        CreateExpenseFragment.this.fileNames.remove(position);
                    }

                    if (CreateExpenseFragment.this.serverFileNames != null && !CreateExpenseFragment.this.serverFileNames.isEmpty()) {
                        CreateExpenseFragment.this.serverFileNames.remove(position);
                    }
                    if (CreateExpenseFragment.this.fileIds != null && !CreateExpenseFragment.this.fileIds.isEmpty()) {
                        CreateExpenseFragment.this.fileIds.remove(position);
                    }
                    Log.e("DELETE", "" + position);
                }
            });

            //add animation in recycle view
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(activity,
                    R.anim.layout_animation_fall_down);
            // The animation is set and scheduled before the adapter is attached, so it plays on
            // the first layout of the new rows.
            uploadedFileList.setLayoutAnimation(controller);
            mUploadedFiles.notifyDataSetChanged();
            uploadedFileList.scheduleLayoutAnimation();
            uploadedFileList.setAdapter(mUploadedFiles);

        } else {
            uploadedFileList.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same pattern as refreshUploadedFiles, but for files queued in this session,
     * using FileNameAdapter over newFileNames and newFilePaths.
     */
    private void refreshNewFiles() {

        // SECTION 1 : UPDATE FILE LIST
        if (newFileNames != null && !newFileNames.isEmpty()) {
            newFileList.setVisibility(View.VISIBLE);
            newFileList.setLayoutManager(new LinearLayoutManager(activity));
            Log.e("uploadedFileNewValues", "" + newFileNames.size());
            FileNameAdapter mUploadedFiles = new FileNameAdapter(activity, newFileNames, newFilePaths, "edit", "", progressLayout, new FileNameAdapter.ItemClickListener() {
                @Override
                public void onItemAction(int position, String action) {
                    Log.e("SIZE", "" + newFilePaths.size());
                    // A delete removes one position from newFilePaths and then from newFileNames,
                    // keeping the pair aligned. Nothing is removed when newFilePaths is already
                    // empty.
                    if (newFilePaths != null && !newFilePaths.isEmpty()) {
                        newFilePaths.remove(position);
                        if (newFileNames != null && !newFileNames.isEmpty()) {
                            newFileNames.remove(position);
                        }
                    }
                    Log.e("DELETE", "" + position);
                }
            });

            //add animation in recycle view
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(activity,
                    R.anim.layout_animation_fall_down);
            newFileList.setLayoutAnimation(controller);
            mUploadedFiles.notifyDataSetChanged();
            newFileList.scheduleLayoutAnimation();
            newFileList.setAdapter(mUploadedFiles);

        } else {
            newFileList.setVisibility(View.GONE);
        }
    }

    /**
     * Copies every drafted field into the views and the selection fields, then fetches the
     * attached files when the draft carries an expense id. Before that it asks the window to keep
     * the soft keyboard visible. refresh calls it.
     */
    private void prefillFromDraft() {
        // fill all the form details from draft store
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The fill is posted to the current thread's looper, so the fields are filled on a later
        // pass of the message loop rather than during the call.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // EXPENSE ID
                if (!draftStore.getExpenseId("").equals("")) {
                    // Only a non-empty drafted id replaces the field; an empty one leaves any
                    // earlier value in place.
                    expenseId = draftStore.getExpenseId("");
                    Log.e("expense_id", expenseId);
                }
                //SECTION 1 | EXPENSE DATE
                if (!draftStore.getDateTv("").equals("")) {
                    dateText.setText(draftStore.getDateTv(""));
                    // The drafted date is read by position: three characters from index 3 give the
                    // month text and four from index 7 give the year. This matches the
                    // day-dash-month-dash-year text that onDateSet builds when the day has two
                    // characters and the month text has three.
                    setMonth(AppUtils.shortMonthToNumber(draftStore.getDateTv("").substring(3, 6)));
                    year = draftStore.getDateTv("").substring(7, 11);
                    // A drafted date is locked and shown on the grey background; resetForm undoes
                    // both.
                    dateText.setEnabled(false);
                    dateLayout.setBackground(activity.getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                } else {
                    dateText.setText("");
                }
                // PROJECT SPINNER
                if (!draftStore.getProjectType("").equals("")) {
                    // A drafted project sets the text and both selection fields directly, without
                    // looking the name up in projectNames.
                    projectSpinner.setText(draftStore.getProjectType(""));
                    selectedProject = draftStore.getProjectType("");
                    selectedProjectId = draftStore.getProjectTypeId("");
                    projectSpinner.dismissDropDown();
                } else {
                    projectSpinner.setText("");
                    selectedProjectId = "";
                    selectedProject = "";
                }
                // EXPENSE SPINNER
                if (!draftStore.getExpenseType("").equals("")) {
                    expenseSpinner.setText(draftStore.getExpenseType(""));
                    selectedExpense = draftStore.getExpenseType("");
                    selectedExpenseId = draftStore.getExpenseTypeId("");
                    // SECTION 5 | AMOUNT
                    if (!draftStore.getAmount("").equals("")) {
                        // The drafted amount is restored only inside this branch, that is, when an
                        // expense type was drafted. Otherwise the amount keeps its current text.
                        amountEdit.setText(draftStore.getAmount(""));
                    } else {
                        amountEdit.setText("0.00");
                    }
                    // SETTING AMOUNT EDIT TEXT FALSE WHEN TRAVELLING EXPENSE
                    if (!draftStore.getExpenseTypeId("").equals("1")) {
                        // Any expense type other than "1" gets the same placeholders as choosing
                        // such a type in the dropdown: "From", "To", "00", "travel" and "0". These
                        // let the travel checks in onClick pass.
                        locationLayout.setVisibility(View.GONE);
                        fromEdit.setText("From");
                        toEdit.setText("To");
                        kmLayout.setVisibility(View.GONE);
                        selectedTravel = "travel";
                        kmEdit.setText("00");
                        travelLayout.setVisibility(View.GONE);
                        travelSpinner.setText("Select Travel mode");
                        selectedTravelId = "0";
                        amountEdit.setEnabled(true);
                    } else {
                        // Type "1" locks the amount and shows the travel-mode and location rows.
                        // The kilometre row stays hidden here, though the travel-mode block below
                        // may show it again.
                        amountEdit.setEnabled(false);
                        // SHOW TRAVELLING LAYOUT FOR TRAVELLING EXPENSE
                        travelLayout.setVisibility(View.VISIBLE);
                        locationLayout.setVisibility(View.VISIBLE);
                        kmLayout.setVisibility(View.GONE);
                        // FROM LOCATION
                        if (!draftStore.getLocationFrom("").equals("")) {
                            fromEdit.setText(draftStore.getLocationFrom(""));
                        } else {
                            fromEdit.setText("");
                        }
                        // TO LOCATION
                        if (!draftStore.getLocationTo("").equals("")) {
                            toEdit.setText(draftStore.getLocationTo(""));
                        } else {
                            toEdit.setText("");
                        }
                        // KILOMETER
                        if (!draftStore.getDistance("").equals("")) {
                            kmEdit.setText(draftStore.getDistance(""));
                        } else {
                            kmEdit.setText("");
                        }
                    }
                } else {
                    expenseSpinner.setText("");
                    selectedExpenseId = "";
                    selectedExpense = "";
                }
                // ENTER TRAVEL MODE SPINNER
                if (!draftStore.getTravelMode("").equals("")) {
                    // This block runs after the expense-type block, so a drafted travel mode
                    // overrides the placeholders set there. Mode ids "1" and "2" show the
                    // kilometre row and lock the amount; any other id unlocks it.
                    travelSpinner.setText(draftStore.getTravelMode(""));
                    selectedTravel = draftStore.getTravelMode("");
                    selectedTravelId = draftStore.getTravelModeId("");
                    //SECTION 5 | AMOUNT
                    if (draftStore.getTravelModeId("").equals("1") || draftStore.getTravelModeId("").equals("2")) {
                        kmLayout.setVisibility(View.VISIBLE);
                        amountEdit.setEnabled(false);

                    } else {
                        amountEdit.setEnabled(true);
                        kmLayout.setVisibility(View.GONE);

                    }
                } else {
                    // With no drafted mode, the placeholders "travel" and "Select Travel mode" are
                    // set whatever the expense type, so the submit checks on travel mode find
                    // non-empty values.
                    selectedTravelId = "";
                    selectedTravel = "travel";
                    travelSpinner.setText("Select Travel mode");
                }
                // ENTER ADDITIONAL INFORMATION
                if (!draftStore.getDescrEt("").equals("")) {
                    descriptionEdit.setText(draftStore.getDescrEt(""));
                } else {
                    descriptionEdit.setText("");
                }
                // Runs last, once expenseId has been taken from the draft, so the detail request
                // carries the drafted id.
                if (!expenseId.equalsIgnoreCase("")) {
                    fetchExpenseDetail();
                }
            }
        });
    }

    /**
     * Fetches the expense detail for expenseId and hands its Data object to loadExpenseFiles. A
     * failed call, a non-success status and an exception while reading all show the same
     * server-not-responding alert.
     */
    private void fetchExpenseDetail() {
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface api = ApiClient.getConnection(activity);
            HashMap<String, String> map = new HashMap<>();
            map.put("id", expenseId);
            Call<com.google.gson.JsonObject> call = api.getExpenseDetail("application/json", map);
            call.enqueue(new Callback<com.google.gson.JsonObject>() {
                @Override
                public void onResponse(Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {
                    progressLayout.setVisibility(View.GONE);
                    try {
                        // A null body throws here and ends in the catch, which hides the progress
                        // and shows the alert.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // The status must equal "Success" exactly, case included; the other calls
                        // in this class compare with equalsIgnoreCase.
                        if (jsonObject.get("status").equals("Success")) {
                            JSONObject data = jsonObject.getJSONObject("Data");
                            loadExpenseFiles(data);
                        } else {
                            AppUtils.showAlertDialog(activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                        }
                    } catch (final Exception e) {
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.showAlertDialog(activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);

                    }
                }

                @Override
                public void onFailure(Call<com.google.gson.JsonObject> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showAlertDialog(activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                }
            });
        } else {
            // With no network, no request is made and the progress is just hidden.
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the three dropdowns, the kilometre watcher and description scrolling. It runs once per
     * view, after bindViews has created the lists and before the list request can answer, so each
     * listener reads whatever the lists hold when it fires.
     */
    private void setupListeners() {

        travelLayout.setVisibility(View.GONE);
        locationLayout.setVisibility(View.GONE);
        kmLayout.setVisibility(View.GONE);

        projectSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // The chosen name is matched case-insensitively against projectNames to find its
                // id; picking the third name, for example, reads projectIds.get(2).
                selectedProject = (String) parent.getItemAtPosition(position);
                expenseSpinner.requestFocus();
                AppUtils.hideKeyboardFromActivity(activity);

                // falls back to the first entry when no name matches
                int index = 0;
                for (int i = 0; i < projectNames.size(); i++) {
                    if (projectNames.get(i).equalsIgnoreCase(selectedProject)) {
                        index = i;
                        break;
                    }
                }

                // The size check keeps get(0) from running on an empty list; selectedProjectId
                // then keeps its old value.
                if (projectNames.size() > 0)
                    selectedProjectId = String.valueOf(projectIds.get(index));
            }
        });

        // Opens the dropdown 400 ms after the touch, but only once names are loaded. When the
        // field already holds text, the adapter filter is first run with null.
        projectSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent md) {

                Handler handler = new Handler();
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

                AppUtils.hideKeyboardFromActivity(activity);

                // Returning false lets the field go on with its normal touch handling.
                return false;
            }
        });

        // Uses the same name-to-id lookup as the project dropdown; the chosen type then decides
        // which travel fields apply.
        expenseSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                selectedExpense = (String) parent.getItemAtPosition(position);
                AppUtils.hideKeyboardFromActivity(activity);
                int index = 0;
                for (int i = 0; i < expenseNames.size(); i++) {
                    if (expenseNames.get(i).equalsIgnoreCase(selectedExpense)) {
                        index = i;
                        break;
                    }
                }
                if (expenseNames.size() > 0)
                    selectedExpenseId = String.valueOf(expenseIds.get(index));

                // Type "1" shows the travel rows and empties the travel mode, locations and
                // distance. Submit then stops at the travel-mode check until a mode is picked.
                if (selectedExpenseId.equals("1")) {
                    travelSpinner.requestFocus();
                    travelLayout.setVisibility(View.VISIBLE);
                    selectedTravel = "";
                    travelSpinner.setText("");
                    locationLayout.setVisibility(View.VISIBLE);
                    fromEdit.setText("");
                    toEdit.setText("");
                    kmLayout.setVisibility(View.GONE);
                    kmEdit.setText("");
                } else {
                    // Any other type fills the travel fields with placeholders that the submit
                    // checks accept, hides the rows and unlocks the amount.
                    amountEdit.requestFocus();
                    locationLayout.setVisibility(View.GONE);
                    fromEdit.setText("From");
                    toEdit.setText("To");
                    kmLayout.setVisibility(View.GONE);
                    selectedTravel = "travel";
                    kmEdit.setText("00");
                    travelLayout.setVisibility(View.GONE);
                    travelSpinner.setText("Select Travel mode");
                    selectedTravelId = "0";
                    amountEdit.setEnabled(true);
                }
            }
        });

        expenseSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent md) {

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (expenseNames.size() > 0) {
                            if (!expenseSpinner.getText().toString().equals("")) {
                                expenseAdapter.getFilter().filter(null);
                            }
                            expenseSpinner.showDropDown();
                        }
                    }
                }, 400);

                AppUtils.hideKeyboardFromActivity(activity);

                return false;
            }
        });

        // Uses the same name-to-id lookup for the travel mode; the result decides whether the
        // amount is typed or derived from the distance.
        travelSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                selectedTravel = (String) parent.getItemAtPosition(position);
                AppUtils.hideKeyboardFromActivity(activity);
                int index = 0;
                for (int i = 0; i < travelNames.size(); i++) {
                    if (travelNames.get(i).equalsIgnoreCase(selectedTravel)) {
                        index = i;
                        break;
                    }
                }
                if (travelNames.size() > 0)
                    selectedTravelId = String.valueOf(travelIds.get(index));

                // Id "2" or the name "Bike" shows the kilometre row, resets the amount to "0.00"
                // and locks it, so the amount comes only from the kilometre watcher.
                if (selectedTravelId.equals("2") || selectedTravel.equals("Bike")) {
                    kmLayout.setVisibility(View.VISIBLE);
                    kmEdit.setText("");
                    amountEdit.setText("0.00");
                    amountEdit.setEnabled(false);

                } else {
                    // The placeholder "travel" only hides the kilometre row and fills "00". Any
                    // other mode also restores the drafted amount, or empties the field when none
                    // is drafted, and unlocks it.
                    if (selectedTravel.equals("travel")) {
                        kmLayout.setVisibility(View.GONE);
                        kmEdit.setText("00");
                    } else {
                        kmLayout.setVisibility(View.GONE);
                        kmEdit.setText("00");

                        if (!draftStore.getAmount("").equals("")) {
                            amountEdit.setText(draftStore.getAmount(""));
                        } else {
                            amountEdit.setText("");
                        }
                        amountEdit.setEnabled(true);
                    }
                }
            }
        });
        travelSpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent md) {

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (travelNames.size() > 0) {
                            if (!travelSpinner.getText().toString().equals("")) {
                                travelAdapter.getFilter().filter(null);
                            }
                            travelSpinner.showDropDown();
                        }
                    }
                }, 400);

                AppUtils.hideKeyboardFromActivity(activity);

                return false;
            }
        });
        // Recomputes the amount whenever the distance text changes, picking the multiplier by
        // travel-mode name and by the role id in the draft store. It also fires when code sets the
        // distance, such as the "00" placeholder or a reset, so those updates rewrite the amount
        // too.
        kmEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Double amt;
                DecimalFormat df;

                // For "Car", the distance is multiplied by 3 when the role id is "3" and by 7
                // otherwise; "12.5" under another role gives 87.5.
                if (selectedTravel.equals("Car")) {
                    String kms = kmEdit.getText().toString();

                    // A leading dot gets a trailing "0" before parsing, so ".5" becomes ".50",
                    // which is 0.5, and "." alone becomes 0. The field is then limited to three
                    // characters.
                    if (kms.startsWith(".")) {
                        kmEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                        amt = Double.parseDouble(kms + "0");
                        if (draftStore.getRoleId("").equalsIgnoreCase("3")) {
                            amt = amt * 3;
                            df = new DecimalFormat("#.####");
                        } else {
                            amt = amt * 7;
                            df = new DecimalFormat("#.####");
                        }
                    } else {
                        // setFilters replaces the whole filter array, so the DecimalFilter set on
                        // the next line is the one left in force.
                        kmEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                        kmEdit.setFilters(new InputFilter[]{new AppUtils.DecimalFilter(4, 2)});
                        // An empty field parses as "0.00", giving an amount of 0.
                        amt = Double.parseDouble(!kmEdit.getText().toString().equals("") ? kmEdit.getText().toString() : "0.00");
                        if (draftStore.getRoleId("").equalsIgnoreCase("3")) {
                            amt = amt * 3;
                            df = new DecimalFormat("#.####");
                        } else {
                            amt = amt * 7;
                            df = new DecimalFormat("#.####");
                        }
                    }
                    // The "#.####" pattern drops trailing zeros and keeps at most four decimals:
                    // 30.0 prints as "30" and 87.5 as "87.5".
                    amountEdit.setText(df.format(amt).toString());
                } else if (selectedTravel.equals("Bike")) {
                    // For "Bike", the multipliers are 3 for role "3" and 4 otherwise, so "10"
                    // gives 30 or 40. The dot and filter handling match the Car branch.
                    String kms = kmEdit.getText().toString();

                    if (kms.startsWith(".")) {
                        kmEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                        amt = Double.parseDouble(kms + "0");
                        if (draftStore.getRoleId("").equalsIgnoreCase("3")) {
                            amt = amt * 3;
                            df = new DecimalFormat("#.####");
                        } else {
                            amt = amt * 4;
                            df = new DecimalFormat("#.####");
                        }
                    } else {
                        kmEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                        kmEdit.setFilters(new InputFilter[]{new AppUtils.DecimalFilter(4, 2)});
                        amt = Double.parseDouble(!kmEdit.getText().toString().isEmpty() ? kmEdit.getText().toString() : "0.00");
                        if (draftStore.getRoleId("").equalsIgnoreCase("3")) {
                            amt = amt * 3;
                            df = new DecimalFormat("#.####");
                        } else {
                            amt = amt * 4;
                            df = new DecimalFormat("#.####");
                        }
                    }
                    amountEdit.setText(df.format(amt).toString());
                } else {
                    // Any other mode, including the "travel" placeholder, copies the drafted
                    // amount back into the field.
                    if (draftStore.getAmount("") != null) {
                        amountEdit.setText(draftStore.getAmount(""));
                    } else {
                        amountEdit.setText("0.00");
                    }
                }
            }
        });

        amountEdit.addTextChangedListener(new DecimalTextWatcher(amountEdit, activity));
        // While a finger is on the description field, the parent is stopped from taking over the
        // gesture, so the field can scroll its own text. The block is lifted on ACTION_UP, and
        // returning false keeps the field's own touch handling.
        descriptionEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.description_et) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Uploads every queued file in one multipart call and appends the names the server returns to
     * serverFileNames. It then continues with the duplicate check for a new expense or the submit
     * for an existing one.
     */
    private void uploadFiles() {
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
            int i;
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface api = ApiClient.getConnection(activity);
            ArrayList<File> files = new ArrayList<>();
            ArrayList<RequestBody> requestBodies = new ArrayList<>();
            ArrayList<MultipartBody.Part> partImages = new ArrayList<>();
            // Three passes build files, bodies and parts with matching indexes, so part i carries
            // file i under its own name.
            for (i = 0; i < newFilePaths.size(); i++) {
                File f = new File(newFilePaths.get(i));
                files.add(f);
            }
            for (i = 0; i < files.size(); i++) {
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), files.get(i));
                requestBodies.add(requestBody);
            }
            for (i = 0; i < requestBodies.size(); i++) {
                // Every part uses the form field name "image", whatever the file type.
                MultipartBody.Part partImage = MultipartBody.Part.createFormData("image", files.get(i).getName(), requestBodies.get(i));
                partImages.add(partImage);
            }
            Call<com.google.gson.JsonObject> call = api.uploadMultipleFile(partImages);
            call.enqueue(new Callback<com.google.gson.JsonObject>() {
                @Override
                public void onResponse(Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        if (response.body() != null) {
                            JSONObject object = new JSONObject(response.body().toString());
                            if (object.getString("status").toString().equalsIgnoreCase("success")) {
                                JSONArray jsonArray = object.getJSONArray("Data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Names are appended after any attached names, so the files
                                    // array submitted later lists the old files first.
                                    serverFileNames.add(jsonArray.getJSONObject(i).getString("file_name"));
                                    Log.e("UPLOAD_NAME", "" + jsonArray.getJSONObject(i).getString("file_name"));
                                }

                                // The expenseId field decides the next step here, so a drafted
                                // expense skips the duplicate check.
                                if (expenseId.equals("")) {
                                    checkDuplicateExpense();
                                } else {
                                    submitExpense();
                                }
                            } else {
                                AppUtils.showAlertDialog("File not uploaded successfully", "Error", activity);
                            }

                        } else {
                            AppUtils.showAlertDialog("File not uploaded successfully", "Error", activity);
                        }

                    } catch (Exception e) {
                        // A failure while reading the response only hides the progress and logs;
                        // the user sees no alert and the flow stops.
                        e.getMessage();
                        progressLayout.setVisibility(View.GONE);
                        Log.e("upload", "" + e.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<com.google.gson.JsonObject> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Log.e("upload", "" + t.getMessage());
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", activity);
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server whether a similar expense exists for this employee, date, project and type.
     * A success with a message asks the user to confirm, and a success without one submits at
     * once. Any other status stops with only the progress hidden.
     */
    private void checkDuplicateExpense() {
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface api = ApiClient.getConnection(activity);
            com.google.gson.JsonObject param = new com.google.gson.JsonObject();
            // These values go through Integer.valueOf, so the employee id and the selected ids
            // must be digit strings; an empty one throws before the request is built.
            param.addProperty("emp_id", Integer.valueOf(draftStore.getEmpId("")));
            param.addProperty("expense_date", dateText.getText().toString());
            param.addProperty("project_id", Integer.valueOf(selectedProjectId));
            param.addProperty("expensetype_id", Integer.valueOf(selectedExpenseId));

            Call<ExpenseApprovalResponsePoJo> call = api.checkDuplicateExpense("application/json", param);
            call.enqueue(new Callback<ExpenseApprovalResponsePoJo>() {
                @Override
                public void onResponse(Call<ExpenseApprovalResponsePoJo> call, Response<ExpenseApprovalResponsePoJo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        if (response.body() != null) {
                            ExpenseApprovalResponsePoJo mGetEmployeeDashboadResponse = response.body();
                            if (mGetEmployeeDashboadResponse.getStatus().equalsIgnoreCase("success")) {
                                // A null or empty message counts as no duplicate.
                                if (mGetEmployeeDashboadResponse.getMessage() != null && !mGetEmployeeDashboadResponse.getMessage().equals("")) {
                                    showConfirmationDialog(mGetEmployeeDashboadResponse.getMessage(), "duplicateCheck");
                                } else {
                                    submitExpense();
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.getMessage();
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.showAlertDialog("" + activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                    }
                }

                @Override
                public void onFailure(Call<ExpenseApprovalResponsePoJo> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showAlertDialog("" + activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the whole form as one JSON body. On success it shows the server message in the result
     * dialog and clears the form through onCancel; on an error status it shows the server message
     * as an alert.
     */
    private void submitExpense() {
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface api = ApiClient.getConnection(activity);
            com.google.gson.JsonObject params = new com.google.gson.JsonObject();

            // A new expense is sent with expense_id 0, an existing one with its number, which must
            // parse as an integer.
            params.addProperty("expense_id", expenseId.equals("") ? 0 : Integer.valueOf(expenseId));
            params.addProperty("emp_id", Integer.valueOf(draftStore.getEmpId("")));
            params.addProperty("expense_date", dateText.getText().toString());
            params.addProperty("project_id", Integer.valueOf(selectedProjectId));
            params.addProperty("expensetype_id", Integer.valueOf(selectedExpenseId));

            // The placeholders "From" and "To", in any case, are sent as empty locations, so
            // non-travel types carry no location.
            if (!fromEdit.getText().toString().equals("") && !fromEdit.getText().toString().equalsIgnoreCase("From")) {
                params.addProperty("from_location", fromEdit.getText().toString());
            } else {
                params.addProperty("from_location", "");
            }
            if (!toEdit.getText().toString().equals("") && !toEdit.getText().toString().equalsIgnoreCase("To")) {
                params.addProperty("to_location", toEdit.getText().toString());
            } else {
                params.addProperty("to_location", "");
            }
            // Distance is sent as a whole number, so "12.5" goes as 12. "00" (the placeholder) and
            // "KM" both become 0.
            params.addProperty("distance", (!kmEdit.getText().toString().equals("") && !kmEdit.getText().toString().equals("KM")) ? Integer.valueOf(Double.valueOf(kmEdit.getText().toString()).intValue()) : Integer.valueOf(0));
            // An empty travel id is sent as 0, the same value the non-travel placeholder sets.
            params.addProperty("transport_id", (!selectedTravelId.equals("")) ? Integer.valueOf(selectedTravelId) : Integer.valueOf(0));
            // The amount text is parsed as a double; the submit checks have already required it to
            // be non-empty and above zero.
            params.addProperty("amount", Double.valueOf(amountEdit.getText().toString()));

            params.addProperty("description", descriptionEdit.getText().toString());
            // With no server names, files stays null, which Gson's JsonObject.add stores as a JSON
            // null rather than an empty array.
            com.google.gson.JsonArray files = null;
            if (serverFileNames != null && !serverFileNames.isEmpty()) {
                files = new com.google.gson.JsonArray();
                for (int i = 0; i < serverFileNames.size(); i++) {
                    com.google.gson.JsonObject argObject = new com.google.gson.JsonObject();
                    argObject.addProperty("file_name", serverFileNames.get(i));
                    files.add(argObject);
                }
            }
            params.add("files", files);
            Call<ExpenseApprovalResponsePoJo> call = api.applyExpense("application/json", params);
            Log.e("h]", params.toString());
            call.enqueue(new Callback<ExpenseApprovalResponsePoJo>() {
                @Override
                public void onResponse(Call<ExpenseApprovalResponsePoJo> call, Response<ExpenseApprovalResponsePoJo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        if (response.body() != null) {
                            ExpenseApprovalResponsePoJo mGetEmployeeDashboadResponse = response.body();
                            if (mGetEmployeeDashboadResponse.getStatus().equalsIgnoreCase("success")) {
                                showResultDialog("" + mGetEmployeeDashboadResponse.getMessage(), "Success");
                                AppUtils.hideKeyboardFromActivity(activity);
                                // The form is cleared right after the result dialog appears.
                                // resetForm does not touch the static month and year, so the
                                // dialog's OK button still reports them.
                                onCancel();
                            } else {
                                AppUtils.showAlertDialog("" + mGetEmployeeDashboadResponse.getMessage(), "Error", activity);
                                AppUtils.hideKeyboardFromActivity(activity);
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        progressLayout.setVisibility(View.GONE);
                        Log.e("create", "" + e.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<ExpenseApprovalResponsePoJo> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showAlertDialog("" + activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                    Log.e("create", "" + t.getMessage());
                    AppUtils.showAlertDialog("" + activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Full-screen, half-transparent chooser between the camera and the file picker. Each choice
     * starts its action and then closes the dialog; the cancel image or a touch outside also
     * closes it.
     */
    private void showFileSourceDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.upload_file_popup);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.trans_50)));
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
            public void onClick(View v) {
                onCameraClicked(v);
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
     * Collects which of the camera and storage permissions are still missing. With none missing it
     * opens the camera; otherwise it asks for just the missing ones under request code 114. It
     * returns true in every case.
     */
    private boolean checkCameraPermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        for (String permission : getCameraPermissions()) {
            if (getPermissionState(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
        }

        if (permissions.size() == 0) {
            openCamera();

        } else {
            requestPermissions(permissions.toArray(new String[permissions.size()]));
        }
        return true;
    }

    /**
     * Opens the camera only when the device reports one; otherwise hasCameraFeature shows a toast.
     */
    private void openCamera() {
        if (hasCameraFeature()) {
            launchCameraIntent();
        }
    }

    private String[] getCameraPermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    private boolean hasCameraFeature() {
        if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.camera_not_supported), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Creates the output Uri first and keeps it in cameraImageUri, so onActivityResult can find
     * the photo under request code 1.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImageUri = getOutputUri(1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, 1);
    }

    /**
     * Static helper that returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for one
     * permission in the given context.
     */
    public static int getPermissionState(Context ctx, String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(ctx, permission);
    }

    /**
     * Also returns the stored value, which the callers in this class ignore.
     */
    static String setMonth(String month) {

        CreateExpenseFragment.month = month;
        return CreateExpenseFragment.month;
    }

    /**
     * Loads the project, expense-type and travel-mode choices for the employee and posting date,
     * rebuilds the three adapters and enables the dropdowns. A failure, or no network, leaves them
     * disabled with their hints.
     */
    private void loadProjectList() {
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface mApiInterface = ApiClient.getConnection(activity);
            HashMap<String, String> map = new HashMap<>();
            // The three pieces built in onCreate are joined with no separator.
            map.put("PostingDate", postingCode + postingMonth + postingYear);
            map.put("emp_id", draftStore.getEmpId(""));
            Call<ProjectExpenseTravelResponsePOJO> responseCall = mApiInterface.getProjectExpenseList("application/json", map);
            responseCall.enqueue(new Callback<ProjectExpenseTravelResponsePOJO>() {

                @Override
                public void onResponse(Call<ProjectExpenseTravelResponsePOJO> call,
                                       Response<ProjectExpenseTravelResponsePOJO> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // All six lists are cleared as soon as any response arrives, even one that
                        // is then rejected, so the old entries are gone before the new ones are
                        // read.
                        projectNames.clear();
                        projectIds.clear();
                        expenseNames.clear();
                        expenseIds.clear();
                        travelNames.clear();
                        travelIds.clear();
                        if (response.body() != null) {
                            ProjectExpenseTravelResponsePOJO mGetEmployeeDashboadResponse = response.body();
                            if (mGetEmployeeDashboadResponse.getStatus().equalsIgnoreCase("success")) {
                                ProjectExpenseResponseData mDashBoardData = mGetEmployeeDashboadResponse.getData();
                                if (mDashBoardData != null) {
                                    // Names and ids are added in the same loop, so each index
                                    // pairs a name with its id.
                                    for (int i = 0; i < mGetEmployeeDashboadResponse.getData().getProjects().size(); i++) {
                                        projectNames.add(mGetEmployeeDashboadResponse.getData().getProjects().get(i).getProject_name());
                                        projectIds.add(mGetEmployeeDashboadResponse.getData().getProjects().get(i).getProject_id());
                                    }
                                }
                                for (int i = 0; i < mGetEmployeeDashboadResponse.getData().getExpense_type().size(); i++) {
                                    expenseNames.add(mGetEmployeeDashboadResponse.getData().getExpense_type().get(i).getexpense_type_name());
                                    expenseIds.add(mGetEmployeeDashboadResponse.getData().getExpense_type().get(i).getexpense_type_id());
                                }
                                for (int i = 0; i < mGetEmployeeDashboadResponse.getData().getTravel_mode().size(); i++) {
                                    travelNames.add(mGetEmployeeDashboadResponse.getData().getTravel_mode().get(i).getTransport_name());
                                    travelIds.add(mGetEmployeeDashboadResponse.getData().getTravel_mode().get(i).getTransport_id());
                                }

                                // Each success builds new adapters over the refilled lists.
                                projectAdapter = new SpinnerAdapter(activity, projectNames);
                                projectSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd);
                                projectSpinner.setAdapter(projectAdapter);

                                expenseAdapter = new SpinnerAdapter(activity, expenseNames);
                                expenseSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd);
                                expenseSpinner.setAdapter(expenseAdapter);

                                travelAdapter = new SpinnerAdapter(activity, travelNames);
                                travelSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd);
                                travelSpinner.setAdapter(travelAdapter);

                                projectSpinner.setEnabled(true);
                                expenseSpinner.setEnabled(true);
                                travelSpinner.setEnabled(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ProjectExpenseTravelResponsePOJO> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    projectSpinner.setHint("Select Project");
                    expenseSpinner.setHint("Select Expense");
                    travelSpinner.setHint("Select Travel Mode");

                    projectSpinner.setEnabled(false);
                    expenseSpinner.setEnabled(false);
                    travelSpinner.setEnabled(false);

                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
            projectSpinner.setHint("Select Project");
            expenseSpinner.setHint("Select Expense");
            travelSpinner.setHint("Select Travel Mode");

            projectSpinner.setEnabled(false);
            expenseSpinner.setEnabled(false);
            travelSpinner.setEnabled(false);
        }
    }

    /**
     * Uses request code 114, the code that onRequestPermissionsResult handles for the camera flow.
     */
    private void requestPermissions(String[] permissions) {
        androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, 114);
    }

    /**
     * Finds every view, creates all the lists the other methods use and registers this fragment as
     * the click listener. It must run before loadProjectList and setupListeners, which both read
     * these fields.
     */
    private void bindViews(View view) {
        dateText = view.findViewById(R.id.date_et);
        dateLayout = view.findViewById(R.id.date_layout);
        dateText.setEnabled(true);
        resetButton = view.findViewById(R.id.reset_btn);
        submitButton = view.findViewById(R.id.submit_btn);
        progressLayout = view.findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);
        amountEdit = view.findViewById(R.id.amount_et);
        ImageView addFiles = view.findViewById(R.id.add_file_image);
        addFiles.setOnClickListener(this);
        descriptionEdit = view.findViewById(R.id.description_et);
        parentLayout = view.findViewById(R.id.parent_layout);

        expenseSpinner = view.findViewById(R.id.expense_spinner);
        projectSpinner = view.findViewById(R.id.project_spinner);
        travelSpinner = view.findViewById(R.id.travel_spinner);
        // Focus goes to the project field and then to the travel field, so the travel field ends
        // up holding it.
        projectSpinner.requestFocus();
        travelSpinner.setFocusable(true);
        travelSpinner.setFocusableInTouchMode(true);
        travelSpinner.requestFocus();
        travelLayout = view.findViewById(R.id.travel_layout);
        locationLayout = view.findViewById(R.id.location_layout);
        kmLayout = view.findViewById(R.id.km_layout);
        fromEdit = view.findViewById(R.id.from_et);
        toEdit = view.findViewById(R.id.to_et);
        kmEdit = view.findViewById(R.id.km_et);


        projectNames = new ArrayList<>();
        projectIds = new ArrayList<>();
        expenseNames = new ArrayList<>();
        expenseIds = new ArrayList<>();
        travelNames = new ArrayList<>();
        travelIds = new ArrayList<>();

        // Roboto regular font
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "roboto.regular.ttf");

        projectSpinner.setTypeface(typeface);
        projectSpinner.setHint("Select Project");
        projectSpinner.setHintTextColor(activity.getResources().getColor(R.color.black_));
        projectSpinner.setDropDownBackgroundResource(R.color.black_);
        expenseSpinner.setTypeface(typeface);
        expenseSpinner.setHint("Select Expense");
        expenseSpinner.setHintTextColor(activity.getResources().getColor(R.color.black_));
        expenseSpinner.setDropDownBackgroundResource(R.color.black_);
        travelSpinner.setTypeface(typeface);
        travelSpinner.setHint("Select Travel Mode");
        travelSpinner.setHintTextColor(activity.getResources().getColor(R.color.black_));
        travelSpinner.setDropDownBackgroundResource(R.color.black_);

        projectSpinner.setThreshold(0);
        expenseSpinner.setThreshold(0);
        travelSpinner.setThreshold(0);

        // The dropdowns stay disabled until loadProjectList succeeds.
        projectSpinner.setEnabled(false);
        expenseSpinner.setEnabled(false);
        travelSpinner.setEnabled(false);

        parentLayout.setOnClickListener(this);
        dateText.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        uploadImageLayout = view.findViewById(R.id.upload_image_layout);

        uploadedFileList = view.findViewById(R.id.uploaded_file_list);
        newFileList = view.findViewById(R.id.uploaded_new_file_list);
        uploadedFileList.setVisibility(View.GONE);
        newFileList.setVisibility(View.GONE);
        uploadImageLayout.setOnClickListener(this);
        // Created here, before any redraw, upload or submit can read them; bindViews runs again
        // for each new view and starts them empty.
        fileNames = new ArrayList<>();
        newFileNames = new ArrayList<>();
        fileIds = new ArrayList<>();
        newFilePaths = new ArrayList<>();

        serverFileNames = new ArrayList<>();

        FilePickerConfig filePickerConfig = new FilePickerConfig();
        filePickerDialog = new FilePickerDialog(activity, filePickerConfig);
        filePickerDialog.setTitle("Select a File");
        filePickerDialog.setPositiveButtonText("Select");
        filePickerDialog.setNegativeButtonText("Cancel");

        filePickerConfig.selectionMode = FilePickerConfig.MULTI_MODE;

        filePickerDialog.setFileSelectionListener(new FilePickerListener() {
            @Override
            public void onFilesSelected(String[] filePath) {
                // Only a pick of exactly three files is trimmed, and only against the attached
                // files. With one attached, the first two picks are kept; with two attached, only
                // the first, so the total stays at three. Picks of any other size are added in
                // full.
                if (fileNames.size() == 1 && filePath.length == 3) {
                    String[] subset = Arrays.copyOf(filePath, 2);
                    addFiles(subset);
                } else if (fileNames.size() == 2 && filePath.length == 3) {
                    String[] subset = Arrays.copyOf(filePath, 1);
                    addFiles(subset);
                } else {
                    addFiles(filePath);
                }

                // Redraws the queued list once, after all picked paths have been added.
                refreshNewFiles();
            }
        });
    }

    /**
     * Queues one picked file if its name contains a listed extension. Images are recompressed into
     * the cache first. Other files are queued under the path FileUtils resolves from the file Uri,
     * with the picked name shown.
     */
    private void addFile(String filePath) {
        File file = new File(filePath);
        FileItem item = new FileItem();
        item.setFileName(file.getName());
        item.setFilePath(file.getAbsolutePath());
        // This is a substring match in all-lowercase or all-uppercase only. "scan.JPG" and
        // "notes.txt" pass, "Notes.Txt" is rejected with a toast, and a listed extension anywhere
        // in the name also passes.
        if (file.getName().contains(".doc") || file.getName().contains(".docx") || file.getName().contains(".xls")
                || file.getName().contains(".xlsx") || file.getName().contains(".ppt") || file.getName().contains(".pptx")
                || file.getName().contains(".pps") || file.getName().contains(".ppsx") || file.getName().contains(".pdf")
                || file.getName().contains(".txt") || file.getName().contains(".png") || file.getName().contains(".jpg")
                || file.getName().contains(".jpeg") || file.getName().contains(".bmp") || file.getName().contains(".rtf")
                || file.getName().contains(".DOC") || file.getName().contains(".DOCX") || file.getName().contains(".XLS")
                || file.getName().contains(".XLSX") || file.getName().contains(".PPT") || file.getName().contains(".PPTX")
                || file.getName().contains(".PPS") || file.getName().contains(".PPSX") || file.getName().contains(".PDF")
                || file.getName().contains(".TXT") || file.getName().contains(".PNG") || file.getName().contains(".JPG")
                || file.getName().contains(".JPEG") || file.getName().contains(".BMP") || file.getName().contains(".RTF")) {
            // Only png, jpg and jpeg names, in either case, take the compression path; bmp and the
            // document types are queued as picked.
            if (file.getName().contains(".png") || file.getName().contains(".jpg") || file.getName().contains(".jpeg")
                    || file.getName().contains(".PNG") || file.getName().contains(".JPG") || file.getName().contains(".JPEG")) {
                // The compressed JPEG is written to a copy under the same name in the cache, and
                // the copy is queued, so the picked file stays as it was. A .png name then holds
                // JPEG bytes at quality 50.
                File compressed = new File(String.valueOf(file.getAbsoluteFile()));
                try {
                    Bitmap bitmap = decodeScaledBitmap(compressed.getPath());
                    File copy = new File(activity.getCacheDir(), compressed.getName());
                    FileOutputStream out = new FileOutputStream(copy);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    out.close();
                    compressed = copy;
                } catch (Throwable t) {
                    Log.e("ERROR", "Error compressing file." + t.toString());
                    t.printStackTrace();
                }
                // If decoding or writing fails, compressed still points at the picked file, so the
                // original is queued instead.
                newFilePaths.add(compressed.getPath());
                newFileNames.add(file.getName());
            } else {
                newFilePaths.add(FileUtils.getPath(activity, Uri.fromFile(file.getAbsoluteFile())));
                newFileNames.add(file.getName());
            }
        } else {
            Toast.makeText(activity, "File is not supported", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes an image with a power-of-two sample size chosen so its longer side comes out at 2000
     * pixels or less.
     */
    private Bitmap decodeScaledBitmap(String pathName) {
        Bitmap result = null;
        File file = new File(pathName);
        try {
            final BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions into o, without allocating pixels.
            o.inJustDecodeBounds = true;
            final FileInputStream stream = new FileInputStream(file);
            BitmapFactory.decodeStream(stream, null, o);
            stream.close();
            int scale = 1;
            // The exponent is ceil(log base 0.5 of 2000 divided by the longer side). A 4000-pixel
            // side gives 0.5, exponent 1 and scale 2. A 5000-pixel side gives 0.4, about 1.32,
            // rounded up to 2, so scale 4 and a 1250-pixel result. Sides up to 2000 keep scale 1.
            if (o.outHeight > 2000 || o.outWidth > 2000) {
                scale = (int) Math.pow(2, (int) Math.ceil(Math.log(2000 /
                        (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream inputStream = new FileInputStream(file);
            result = BitmapFactory.decodeStream(inputStream, null, o2);
            inputStream.close();
        } catch (Exception e) {
        }
        // Stays null when any step throws or the bytes cannot be decoded; the callers' compress
        // call then throws, and their catch handles it.
        return result;
    }

    private File createImageFile(int type) {
        // Output goes to "OpacityFolder" in the app's external pictures folder. Only type 1 yields
        // a file; any other type, or a directory that cannot be created, returns null.
        File mediaStorageDirectory = new File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "OpacityFolder");
        if (!mediaStorageDirectory.exists() && !mediaStorageDirectory.mkdirs()) {
            Log.d("Failed", "Oops! Failed create InvoiceUploads directory");
            return null;
        }

        // The file is named by the current time to the second, so two captures within the same
        // second map to the same path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File file;
        if (type == 1) {
            file = new File(mediaStorageDirectory.getPath() + File.separator + "output_image_" + timeStamp + ".jpg");
        } else {
            return null;
        }
        return file;
    }

    /**
     * Inflates the form, then binds views, starts the list request and wires listeners, in that
     * order, because the last two read fields that bindViews creates. The activity field was set
     * earlier, in onCreate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_expense_layout, container, false);
        AppUtils.hideKeyboardFromActivity(activity);
        bindViews(view);
        loadProjectList();
        setupListeners();
        return view;
    }

    /**
     * submitExpense calls this after a successful save, and it can also be reached through the
     * listener role this fragment plays.
     */
    @Override
    public void onCancel() {
        // A form made again from saved state hears of its page before it has views; they come
        // back as they were.
        if (getView() != null) {
            resetForm();
        }
    }

    /**
     * Handles the camera result under request code 1. On RESULT_OK the photo is recompressed in
     * place and queued; a cancelled capture queues nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                mediaScanIntent.setData(cameraImageUri);
                // The path comes from the file Uri that getOutputUri made, restored from saved
                // state if the screen was recreated meanwhile.
                File imageFile = new File(cameraImageUri.getPath());
                try {
                    Bitmap bitmap = decodeScaledBitmap(imageFile.getPath());
                    // Unlike addFile, this overwrites the camera file itself with JPEG at quality
                    // 50. If decoding fails, the photo stays as the camera wrote it and is still
                    // queued.
                    FileOutputStream out = new FileOutputStream(imageFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    out.close();
                } catch (Throwable t) {
                    Log.e("ERROR", "Error compressing file." + t.toString());
                    t.printStackTrace();
                }
                String fullPath = cameraImageUri.toString();
                // The name shown is the text after the last slash of the Uri: output_image_, then
                // the time stamp, then .jpg.
                int index = cameraImageUri.toString().lastIndexOf('/');
                if (index != -1) {
                    String fileName = fullPath.substring(index + 1);
                    newFileNames.add(fileName);
                    newFilePaths.add(imageFile.getPath());
                    refreshNewFiles();
                }
            }
        }
    }

    /**
     * Stores the Uri under the key that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    /**
     * Captures the activity, restores the camera Uri, registers this fragment with other screens,
     * builds the posting-date pieces and fetches the analytics tracker. All of this comes before
     * onCreateView, which depends on activity and draftStore.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The camera app may outlast this screen: a screen made again on its return takes the
        // output Uri from the saved state.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        ExpenseHistoryAdapter.setApprovalListener(this);
        draftStore = PreferenceStore.getInstance(activity);
        // The posting value is rebuilt from currentDateDmy. The first three characters are kept,
        // characters 3 and 4 are parsed as a month number and replaced by its abbreviation, and
        // the rest from index 5 is appended.
        postingCode = AppUtils.currentDateDmy().substring(0, 3);
        postingMonth = AppUtils.monthAbbreviation(Integer.parseInt(AppUtils.currentDateDmy().substring(3, 5)));
        postingYear = AppUtils.currentDateDmy().substring(5, AppUtils.currentDateDmy().length());
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        ExpenseTabBarActivity.setTabOneListener(this);
        OTSApplication mApplication = (OTSApplication) activity.getApplication();
        analyticsTracker = mApplication.getTracker();
        AppUtils.hideKeyboardFromActivity(activity);
    }

    @Override
    public void onPeriodPicked(String period) {
    }

    /**
     * Shows the message with a single OK button. For the title "Success", OK reports "0" and then
     * month and year through expenseCallback, passes month and year to screenListener and stores
     * "no" as the come-from-fab flag. For any other title it calls onComplete and hides the submit
     * button.
     */
    public void showResultDialog(String message, final String title) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_popup_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent_)));
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;

        CustomTextView titleTv = dialog.findViewById(R.id.pop_up_title);
        CustomTextView messageTv = dialog.findViewById(R.id.message_tv);
        messageTv.setMovementMethod(new ScrollingMovementMethod());
        titleTv.setText(title);
        messageTv.setText(message);

        CustomButton okButton = dialog.findViewById(R.id.ok_btn);
        CustomButton cancelButton = dialog.findViewById(R.id.cancel_btn);
        cancelButton.setVisibility(View.GONE);
        dialog.findViewById(R.id.view_line).setVisibility(View.GONE);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (title.equalsIgnoreCase("Success")) {
                    dialog.dismiss();
                    if (CreateExpenseFragment.expenseCallback != null) {
                        CreateExpenseFragment.expenseCallback.onValue("0");
                    }
                    if (CreateExpenseFragment.expenseCallback != null) {
                        CreateExpenseFragment.expenseCallback.onKeyValue(month, year);
                    }
                    if (screenListener != null) {
                        screenListener.onPair(month, year);
                    }
                    draftStore.setComeFromFab("no");
                } else {
                    dialog.dismiss();
                    if (screenListener != null) {
                        screenListener.onComplete();
                    }
                    submitButton.setVisibility(View.GONE);
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Re-fills the form from the draft store; the fill itself runs on a later message-loop pass.
     */
    @Override
    public void refresh() {
        prefillFromDraft();
    }

    /**
     * Public entry for the camera choice in the file source dialog; it goes through the permission
     * check before opening the camera.
     */
    public void onCameraClicked(View view) {
        checkCameraPermissions();
    }

    /**
     * Two-button confirmation. For the action "duplicateCheck", OK submits the expense; for any
     * other action it only closes the dialog. Cancel only closes it.
     */
    public void showConfirmationDialog(String messageId, final String action) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_popup_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent_)));
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;

        CustomTextView titleTv = dialog.findViewById(R.id.pop_up_title);
        CustomTextView messageTv = dialog.findViewById(R.id.message_tv);
        messageTv.setMovementMethod(new ScrollingMovementMethod());
        titleTv.setText("CONFIRMATION");
        messageTv.setText(messageId);

        CustomButton okButton = dialog.findViewById(R.id.ok_btn);
        CustomButton cancelButton = dialog.findViewById(R.id.cancel_btn);
        dialog.findViewById(R.id.view_line).setVisibility(View.VISIBLE);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action.equalsIgnoreCase("duplicateCheck")) {
                    submitExpense();
                } else {
                    dialog.dismiss();
                }
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Wraps createImageFile in a file Uri; only type 1 names a file.
     */
    public Uri getOutputUri(int type) {
        return Uri.fromFile(createImageFile(type));
    }

    /**
     * Dispatches clicks, by view id, from the views registered in bindViews.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.parent_layout:
                AppUtils.hideKeyboard(activity, parentLayout);
                break;

            case R.id.date_et:
                AppUtils.hideKeyboardFromActivity(activity);
                showDatePicker();
                break;

            case R.id.upload_image_layout:
                AppUtils.hideKeyboardFromActivity(activity);
                // Counts attached plus queued files; a new pick is offered only while fewer than
                // three are present.
                int totalSize = 0;
                if (this.fileNames != null) {
                    totalSize = this.fileNames.size() + newFileNames.size();
                }
                if (totalSize < 3)
                    showFileSourceDialog();
                else
                    Snackbar.make(view, "Only three files can be uploaded", Snackbar.LENGTH_LONG).show();
                break;

            // Clears every drafted field except the date and empties the form and the file lists.
            // Unlike resetForm, it keeps a drafted date, showing it on the grey background.
            case R.id.reset_btn:
                draftStore.setExpenseId("");
                draftStore.setProjectType("");
                draftStore.setProjectTypeId("");
                draftStore.setExpenseType("");
                draftStore.setExpenseTypeId("");
                draftStore.setTravelMode("");
                draftStore.setTravelModeId("");
                draftStore.setLocationFrom("");
                draftStore.setLocationTo("");
                draftStore.setDistance("");
                draftStore.setDescrEt("");
                draftStore.setAmount("");
                draftStore.setFileName("");
                draftStore.setEditFragment("");

                amountEdit.setEnabled(true);

                AppUtils.hideKeyboardFromActivity(activity);
                // A drafted date is kept and shown again; with none, the store's date is written
                // as empty and the field is cleared.
                if (draftStore.getDateTv("") != null && !draftStore.getDateTv("").equals("")) {
                    dateLayout.setBackground(activity.getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                    dateText.setText(draftStore.getDateTv(""));
                } else {
                    draftStore.setDateTv("");
                    dateText.setText("");
                }
                descriptionEdit.setText("");
                projectSpinner.setText("");
                expenseSpinner.setText("");
                travelSpinner.setText("");
                amountEdit.setText("0.00");
                kmEdit.setText("");
                fromEdit.setText("");
                toEdit.setText("");

                locationLayout.setVisibility(View.GONE);
                kmLayout.setVisibility(View.GONE);
                travelLayout.setVisibility(View.GONE);

                newFilePaths.clear();
                serverFileNames.clear();
                newFileNames.clear();
                fileIds.clear();
                fileNames.clear();
                refreshUploadedFiles();
                refreshNewFiles();

                projectSpinner.setVisibility(View.VISIBLE);
                expenseSpinner.setVisibility(View.VISIBLE);
                travelSpinner.setVisibility(View.VISIBLE);
                AppUtils.hideKeyboard(activity, parentLayout);
                break;

            // Validates the form top to bottom and stops at the first empty or invalid field with
            // its alert. If all pass, it starts the upload or submit chain.
            case R.id.submit_btn:
                AppUtils.hideKeyboardFromActivity(activity);
                // The amount text is parsed before the checks; an empty field leaves 0.0.
                Double amount = 0.0;
                if (!amountEdit.getText().toString().equals(""))
                    amount = Double.parseDouble(amountEdit.getText().toString());
                if (selectedProject.equals("")) {
                    projectSpinner.requestFocus();
                    AppUtils.showAlertDialog(activity.getResources().getString(R.string.please_select_project), "Error", activity);
                    return;
                } else if (projectSpinner.getText().toString().equals("")) {
                    projectSpinner.requestFocus();
                    AppUtils.showAlertDialog(activity.getResources().getString(R.string.please_select_project), "Error", activity);
                    return;
                } else if (selectedExpense.equals("")) {
                    expenseSpinner.requestFocus();
                    AppUtils.showAlertDialog(activity.getResources().getString(R.string.choose_expense), "Error", activity);
                    return;
                } else if (expenseSpinner.getText().toString().equals("")) {
                    expenseSpinner.requestFocus();
                    AppUtils.showAlertDialog(activity.getResources().getString(R.string.choose_expense), "Error", activity);
                    return;
                } else if (dateText.getText().toString().equals("")) {
                    dateText.requestFocus();
                    AppUtils.showAlertDialog(activity.getResources().getString(R.string.please_enter_date), "Error", activity);
                    return;
                } else if (amountEdit.getText().toString().equals("") || amountEdit.getText().toString().equals("0.00")) {
                    amountEdit.requestFocus();
                    AppUtils.showAlertDialog(activity.getResources().getString(R.string.please_enter_amount), "Error", activity);
                    return;
                } else if (amount <= 0) {
                    amountEdit.requestFocus();
                    AppUtils.showAlertDialog("Please enter amount greater than zero", "Error", activity);
                    return;
                } else if (selectedTravel.equals("")) {
                    // For non-travel types, the placeholders "travel", "Select Travel mode",
                    // "From", "To" and "00" make these travel checks pass. For type "1", the
                    // user's own entries must fill them.
                    travelSpinner.requestFocus();
                    AppUtils.showAlertDialog(activity.getResources().getString(R.string.please_choose_travel_mode), "Error", activity);
                    return;
                } else if (travelSpinner.getText().toString().equals("")) {
                    travelSpinner.requestFocus();
                    AppUtils.showAlertDialog(activity.getResources().getString(R.string.please_choose_travel_mode), "Error", activity);
                    return;
                } else if (fromEdit.getText().toString().equals("")) {
                    fromEdit.requestFocus();
                    AppUtils.showAlertDialog(activity.getResources().getString(R.string.enter_location_name), "Error", activity);
                    return;
                } else if (toEdit.getText().toString().equals("")) {
                    toEdit.requestFocus();
                    AppUtils.showAlertDialog(activity.getResources().getString(R.string.please_enter_to_loaction_name), "Error", activity);
                    return;
                } else if (kmEdit.getText().toString().equals("")) {
                    kmEdit.requestFocus();
                    AppUtils.showAlertDialog(activity.getResources().getString(R.string.please_enter_km), "Error", activity);
                    return;
                } else if (descriptionEdit.getText().toString().equals("")) {
                    descriptionEdit.requestFocus();
                    AppUtils.showAlertDialog(activity.getResources().getString(R.string.please_enter_desc), "Error", activity);
                    return;
                }

                // With queued files, the upload runs first, posted to a later loop pass, and
                // continues the chain itself. Without them, the chain starts at the duplicate
                // check or the submit.
                if (newFilePaths != null && !newFilePaths.isEmpty()) {
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            uploadFiles();
                        }
                    });
                } else {
                    // This path decides by the drafted expense id, while uploadFiles decides by
                    // the expenseId field; prefillFromDraft copies one into the other.
                    if (draftStore.getExpenseId("").equals("")) {
                        checkDuplicateExpense();
                    } else {
                        submitExpense();
                    }
                }
                break;

            case R.id.delete_btn:
                AppUtils.hideKeyboardFromActivity(activity);
                if (pendingDeletePath != null && pendingDeletePath.length() > 0) {
                    pendingDeletePath = "";
                }
                break;

        }
    }

    /**
     * Handles permission results by request code; code 114 is the one the camera check uses.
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
                    Toast.makeText(activity, "Permission is Required for getting list of files", Toast.LENGTH_SHORT).show();
                }
                break;

            case 114:
                // Walks the results in order. The first denied one opens the retry prompt and ends
                // the loop. When every result is granted, count reaches the number of requested
                // permissions and the camera opens. OK in the prompt re-runs the check on API 23
                // and above; Cancel shows a toast.
                if (grantResults.length > 0) {
                    int count = 0;
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            showConfirmDialog(getString(R.string.permission_message), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        checkCameraPermissions();
                                    }

                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(activity, R.string.capture_deny_message, Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        } else {
                            count++;
                            if (count == permissions.length) {
                                openCamera();
                            }
                        }
                    }
                }
        }
    }

    /**
     * Hides the keyboard, then reports the screen to the Google Analytics tracker as "Expense
     * Create Screen" and to Firebase Analytics under the class name, turning collection on and
     * setting a 2000 ms minimum session.
     */
    @Override
    public void onResume() {
        AppUtils.hideKeyboard(activity, parentLayout);
        super.onResume();
        analyticsTracker.setScreenName("Expense Create Screen");
        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(2000L);
        firebaseAnalytics.setCurrentScreen(activity, "CurrentScreen: " + getClass().getSimpleName(), null);
    }

    @Override
    public void onPause() {
        AppUtils.hideKeyboard(activity, parentLayout);
        super.onPause();
    }

    // *** SECTION 1 | DATE PICKER *** //
    public void showDatePicker() {
        // Shows the date picker as a dialog fragment on the activity's fragment manager; the
        // picked date reaches this form through the static dateText.
        androidx.fragment.app.DialogFragment dialogFragment = new DatePickerFragment();
        dialogFragment.show(activity.getSupportFragmentManager(), "datePicker");
    }

    /**
     * Holds no reference to a form: the picked date goes straight into the outer class's static
     * dateText, month and year.
     */
    public static class DatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker

            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            mMonth = mMonth + 1;
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
            // The latest selectable moment is now plus one second, so future days cannot be
            // picked.
            mDatePicker.getDatePicker().setMaxDate(c.getTimeInMillis() + 1000);
            c.add(Calendar.MONTH, 0);
            // Moves c back by the result of daysInMonth for the zero-based Calendar month, plus
            // the day of month, minus one day, and allows dates from one second before that. If
            // daysInMonth returns 30 on day 15, for example, the earliest day is 44 days back.
            c.add(Calendar.DATE, -((AppUtils.daysInMonth(c.get(Calendar.MONTH), mYear) + mDay) - 1));
            long date = c.getTimeInMillis();
            mDatePicker.getDatePicker().setMinDate(date - 1000);
            return mDatePicker;
        }

        /**
         * The picker's month is zero-based, so one is added before it is stored. Month and year go
         * to the outer static fields, and the field shows the padded day, the month abbreviation
         * and the year joined by dashes.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            month = month + 1;
            setMonth(String.valueOf(month));
            CreateExpenseFragment.year = String.valueOf(year);
            dateText.setText(DateUtils.padTwoDigits("" + day) + "-" + AppUtils.monthAbbreviation(month) + "-" + year);
        }
    }
}
