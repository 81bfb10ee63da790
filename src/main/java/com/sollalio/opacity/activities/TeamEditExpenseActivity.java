/*
 * Edits an existing expense: it reloads form values kept in PreferenceStore, fetches the project,
 * expense-type and travel-mode choices plus the expense's stored attachments, lets the user change
 * fields and add files by picker or camera, then sends the update. onCreate runs initViews,
 * loadProjectExpenseList, setupListeners and restoreFormState in that order, and restoreFormState
 * defers its work through a Handler so stored values replace setupListeners' defaults. On submit,
 * onClick validates the form; pending local files go through uploadFiles, whose success calls
 * submitExpense, otherwise submitExpense runs directly. Server attachments sit in fileNames,
 * fileIds and uploadedFileNames, local picks in newFileNames and filePaths, each group edited by
 * position.
 */
package com.sollalio.opacity.activities;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.FileNameAdapter;
import com.sollalio.opacity.adapters.SpinnerAdapter;
import com.sollalio.opacity.adapters.UploadedFileAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.customview.CustomButton;
import com.sollalio.opacity.customview.CustomTextView;
import com.sollalio.opacity.filepicker.FileItem;
import com.sollalio.opacity.filepicker.listeners.FilePickerListener;
import com.sollalio.opacity.filepicker.model.FilePickerConfig;
import com.sollalio.opacity.filepicker.view.FilePickerDialog;
import com.sollalio.opacity.model.ExpenseApprovalResponsePoJo;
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
import retrofit2.Response;

/**
 * Implements View.OnClickListener so one onClick switches on the view id for the back, home, date,
 * reset, attach and submit views registered in initViews.
 */
public class TeamEditExpenseActivity extends FragmentActivity implements View.OnClickListener {
    private LinearLayout parentLayout;
    private RecyclerView fileListView, newFileListView;
    private AutoCompleteTextView projectSpinner, expenseSpinner, travelSpinner;
    /**
     * Each name list pairs with the id list of the same prefix by index: loadProjectExpenseList
     * appends a name and its id in the same loop iteration, and the dropdown item handlers find a
     * name's index and read the id at that index.
     */
    private ArrayList<String> projectNames, projectIds, expenseNames, expenseIds, travelModeNames, travelModeIds;
    private EditText descriptionEt, amountEt, fromEt, toEt, kmEt;
    /**
     * Static so the static DatePickerFragment can write the picked date into it; it holds
     * whichever view the latest initViews looked up.
     */
    @SuppressLint("StaticFieldLeak")
    private static TextView dateText;
    private LinearLayout uploadImageLayout, locationLayout, kmLayout, travelLayout, dateLayout;
    private RelativeLayout progressLayout;
    private PreferenceStore sessionManager;
    private Tracker analytics;
    private SpinnerAdapter projectAdapter, expenseAdapter, travelAdapter;
    /**
     * Empty strings mean nothing is chosen, and submit validation rejects an empty projectName,
     * expenseName or travelMode. For non-travel expense types travelMode is set to "travel" and
     * transportId to "0" so the travel check passes without a real travel choice.
     */
    private String projectName = "", projectId = "", travelMode = "", transportId = "", pendingTag = "", expenseName = "", expenseTypeId = "";
    private String employeeId;
    /**
     * Output target handed to the camera app; onActivityResult reads it back to find the captured
     * file, and onSaveInstanceState keeps it across recreation.
     */
    private Uri imageUri = null;
    /**
     * fileNames, fileIds and uploadedFileNames describe attachments already on the server;
     * newFileNames and filePaths describe files picked or captured on this screen that are not yet
     * uploaded. uploadFiles appends the server-side names of newly uploaded files to
     * uploadedFileNames, and submitExpense sends that list.
     */
    private ArrayList<String> fileNames = null, newFileNames = null, fileIds = null, filePaths = null, uploadedFileNames = null;
    /**
     * Set from PreferenceStore by restoreFormState; submitExpense parses it with Integer.valueOf
     * and loadExpenseDetail sends it as "id".
     */
    private String expenseId = "";
    private FilePickerDialog filePickerDialog;
    /**
     * The three date parts are the first three characters of AppUtils.currentDateDmy(), the month
     * abbreviation for the number in characters 3 to 4, and the remaining characters;
     * loadProjectExpenseList joins them into PostingDate.
     */
    private String datePrefix = "";
    private String dateMiddle = "";
    private String dateSuffix = "";
    /**
     * Read from the "roleId" intent extra; the km watcher compares it with "0" to pick the per-km
     * rate.
     */
    private String roleId;

    /**
     * Returns ContextCompat's PERMISSION_GRANTED or PERMISSION_DENIED code;
     * checkAndRequestPermissions compares the result with PERMISSION_GRANTED.
     */
    public static int hasPermission(
            Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }


    /**
     * The fragment manager owns the dialog under the tag "datePicker"; the picked value reaches
     * the form only through onDateSet writing to the static dateText.
     */
    public void showDatePicker() {
        DatePickerFragment dialog = new DatePickerFragment();
        dialog.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * A static nested DialogFragment so the fragment manager can recreate it without an enclosing
     * instance; it therefore touches the form only via the static dateText field.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);


            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dtFragment = new DatePickerDialog(getActivity(), this, year, month, day);
            // Max date is now plus one second, so today is the last selectable day and future days
            // are blocked.
            dtFragment.getDatePicker().setMaxDate(c.getTimeInMillis() + 1000);
            c.add(Calendar.MONTH, 0);
            // Steps back (day - 1) days to the first of the current month and then
            // AppUtils.daysInMonth(c.get(MONTH), year) more days; on the 15th with that call
            // returning 31, the calendar moves back 14 + 31 = 45 days.
            c.add(Calendar.DATE, (-(AppUtils.daysInMonth(c.get(Calendar.MONTH), year) + day - 1)));
            // One second is subtracted so the computed boundary day itself stays selectable.
            dtFragment.getDatePicker().setMinDate(c.getTimeInMillis() - 1000);

            return dtFragment;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker reports a 0-based month, hence the + 1 before AppUtils.monthAbbreviation;
            // day 5 with month index 2 gives padTwoDigits("5") + "-" + monthAbbreviation(3) + "-"
            // + year.
            dateText.setText(DateUtils.padTwoDigits("" + day) + "-" + AppUtils.monthAbbreviation(month + 1) + "-" + year);
        }
    }

    /**
     * One-button dialog with the given title and message. When the title is "Success", ignoring
     * case, OK also calls onBackPressed, which is how a successful submitExpense leaves the
     * screen; any other title just dismisses.
     */
    public void showAlertDialog(String msg, String title) {
        Dialog alertDialog;
        alertDialog = new Dialog(TeamEditExpenseActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.alert_popup_dialog);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        alertDialog.getWindow().setLayout(-1, -2);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_)));
        // Touching outside does not close it, so the user has to press OK.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;
        final CustomTextView popupTitle = (CustomTextView) alertDialog.findViewById(R.id.pop_up_title);
        final CustomTextView popupMessage = (CustomTextView) alertDialog.findViewById(R.id.message_tv);
        // Lets a long server message scroll inside the fixed message view instead of being cut
        // off.
        popupMessage.setMovementMethod(new ScrollingMovementMethod());
        popupTitle.setText(title);
        popupMessage.setText(msg);

        CustomButton yesBtn = (CustomButton) alertDialog.findViewById(R.id.ok_btn);
        CustomButton noBtn = (CustomButton) alertDialog.findViewById(R.id.cancel_btn);
        // The divider and the cancel button are hidden, leaving OK as the only visible button.
        alertDialog.findViewById(R.id.view_line).setVisibility(View.GONE);
        noBtn.setVisibility(View.GONE);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (title.equalsIgnoreCase("Success")) {
                    alertDialog.dismiss();
                    onBackPressed();
                } else {
                    alertDialog.dismiss();
                }
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Binds views, sets icons, hints and fonts, creates the empty lists and configures the file
     * picker. It has to run before every other setup step in onCreate, since those steps and all
     * callbacks read the views and lists it assigns.
     */
    private void initViews() {

        ImageView backIcon = (ImageView) findViewById(R.id.img_back);
        backIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_back, null));
        backIcon.setOnClickListener(this);
        TextView headingTv = (TextView) findViewById(R.id.toolbar_text_tv);
        headingTv.setText(getResources().getString(R.string.edit_expense));

        progressLayout = (RelativeLayout) findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);
        ImageView homeIcon = (ImageView) findViewById(R.id.home);
        homeIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_team_menu_white, null));
        homeIcon.setVisibility(View.VISIBLE);
        homeIcon.setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.date_et);
        dateText.setEnabled(true);
        dateLayout = (LinearLayout) findViewById(R.id.date_layout);
        amountEt = (EditText) findViewById(R.id.amount_et);
        FloatingActionButton resetBtn = (FloatingActionButton) findViewById(R.id.reset_btn);
        Button submitBtn = (Button) findViewById(R.id.submit_btn);
        submitBtn.setText(getResources().getString(R.string.update));

        ImageView arrowImage = (ImageView) findViewById(R.id.drop_down_arrow1);
        ImageView arrowImage2 = (ImageView) findViewById(R.id.drop_down_arrow2);
        ImageView arrowImage3 = (ImageView) findViewById(R.id.drop_down_arrow3);
        arrowImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_down_arrow_icon, null));
        arrowImage2.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_down_arrow_icon, null));
        arrowImage3.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_down_arrow_icon, null));


        ImageView addImageBtn = (ImageView) findViewById(R.id.add_file_image);
        addImageBtn.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_attach, null));
        ImageView imgCalander = (ImageView) findViewById(R.id.calander_image);
        imgCalander.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_calendar_blue, null));
        descriptionEt = (EditText) findViewById(R.id.description_et);
        parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
        expenseSpinner = (AutoCompleteTextView) findViewById(R.id.expense_spinner);
        projectSpinner = (AutoCompleteTextView) findViewById(R.id.project_spinner);
        travelSpinner = (AutoCompleteTextView) findViewById(R.id.travel_spinner);
        travelSpinner.setFocusable(true);
        travelSpinner.setFocusableInTouchMode(true);
        travelSpinner.requestFocus();
        travelLayout = (LinearLayout) findViewById(R.id.travel_layout);
        locationLayout = (LinearLayout) findViewById(R.id.location_layout);
        kmLayout = (LinearLayout) findViewById(R.id.km_layout);
        fromEt = (EditText) findViewById(R.id.from_et);
        toEt = (EditText) findViewById(R.id.to_et);
        kmEt = (EditText) findViewById(R.id.km_et);
        projectNames = new ArrayList<>();
        projectIds = new ArrayList<>();
        expenseNames = new ArrayList<>();
        expenseIds = new ArrayList<>();
        travelModeNames = new ArrayList<>();
        travelModeIds = new ArrayList<>();

        // Typeface.createFromAsset throws if the named font asset is not packaged.
        Typeface font = Typeface.createFromAsset(getAssets(), "roboto.regular.ttf");
        projectSpinner.setTypeface(font);
        projectSpinner.setHint("Select Project");
        projectSpinner.setHintTextColor(getResources().getColor(R.color.black_));
        projectSpinner.setDropDownBackgroundResource(R.color.black_);
        expenseSpinner.setTypeface(font);
        expenseSpinner.setHint("Select Expense");
        expenseSpinner.setHintTextColor(getResources().getColor(R.color.black_));
        expenseSpinner.setDropDownBackgroundResource(R.color.black_);
        travelSpinner.setTypeface(font);
        travelSpinner.setHint("Select Travel Mode");
        travelSpinner.setHintTextColor(getResources().getColor(R.color.black_));
        travelSpinner.setDropDownBackgroundResource(R.color.black_);
        projectSpinner.setThreshold(0);
        expenseSpinner.setThreshold(0);
        travelSpinner.setThreshold(0);
        // The three dropdowns stay disabled until loadProjectExpenseList has filled their lists
        // and attached adapters; on failure or when offline they remain disabled.
        projectSpinner.setEnabled(false);
        expenseSpinner.setEnabled(false);
        travelSpinner.setEnabled(false);

        parentLayout.setOnClickListener(this);
        addImageBtn.setOnClickListener(this);
        dateText.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        uploadImageLayout = (LinearLayout) findViewById(R.id.upload_image_layout);
        fileListView = (RecyclerView) findViewById(R.id.uploaded_file_list);
        newFileListView = (RecyclerView) findViewById(R.id.uploaded_new_file_list);
        fileListView.setVisibility(View.GONE);
        newFileListView.setVisibility(View.GONE);
        uploadImageLayout.setOnClickListener(this);
        fileNames = new ArrayList<>();
        newFileNames = new ArrayList<>();
        fileIds = new ArrayList<>();
        filePaths = new ArrayList<>();
        uploadedFileNames = new ArrayList<>();
        FilePickerConfig config = new FilePickerConfig();
        filePickerDialog = new FilePickerDialog(this, config);
        filePickerDialog.setTitle("Select a File");
        filePickerDialog.setPositiveButtonText("Select");
        filePickerDialog.setNegativeButtonText("Cancel");
        // selectionMode is written to the same config object that was handed to the
        // FilePickerDialog constructor above.
        config.selectionMode = FilePickerConfig.MULTI_MODE;
        // Selected files are capped by how many server attachments are already shown: with 1 in
        // fileNames and 3 picked only the first 2 are added, with 2 in fileNames and 3 picked only
        // the first is added, and every other combination adds all picked files; then the new-file
        // list is rebuilt.
        filePickerDialog.setFileSelectionListener(new FilePickerListener() {
            @Override
            public void onFilesSelected(String[] files) {
                if (fileNames.size() == 1 && files.length == 3) {
                    String[] filesToAdd = Arrays.copyOf(files, 2);  // copy first two elements
                    addFiles(filesToAdd);

                } else if (fileNames.size() == 2 && files.length == 3) {
                    // Take first one element
                    String[] filesToAdd = Arrays.copyOf(files, 1);
                    addFiles(filesToAdd);

                } else {
                    addFiles(files);
                }
                refreshNewFileList();

            }
        });
    }

    /**
     * Adds one picked path to filePaths and its name to newFileNames together, so both lists grow
     * in step; an unsupported name only shows a toast and adds nothing. Acceptance is a substring
     * test on the name against the listed extensions in lower and upper case, so a name such as
     * "scan.pdf.bak" also passes.
     */
    private void addFile(String file) {
        File pickedFile = new File(file);
        FileItem fileItem = new FileItem();
        fileItem.setFileName(pickedFile.getName());
        fileItem.setFilePath(pickedFile.getAbsolutePath());

        if (pickedFile.getName().contains(".doc") || pickedFile.getName().contains(".docx") || pickedFile.getName().contains(".xls") || pickedFile.getName().contains(".xlsx") || pickedFile.getName().contains(".ppt") || pickedFile.getName().contains(".pptx") || pickedFile.getName().contains(".pps") ||
                pickedFile.getName().contains(".ppsx") || pickedFile.getName().contains(".pdf") || pickedFile.getName().contains(".txt") || pickedFile.getName().contains(".png") || pickedFile.getName().contains(".jpg") || pickedFile.getName().contains(".jpeg") || pickedFile.getName().contains(".bmp") ||
                pickedFile.getName().contains(".rtf") || pickedFile.getName().contains(".DOC") || pickedFile.getName().contains(".DOCX") || pickedFile.getName().contains(".XLS") || pickedFile.getName().contains(".XLSX") || pickedFile.getName().contains(".PPT") || pickedFile.getName().contains(".PPTX") ||
                pickedFile.getName().contains(".PPS") || pickedFile.getName().contains(".PPSX") || pickedFile.getName().contains(".PDF") || pickedFile.getName().contains(".TXT") || pickedFile.getName().contains(".PNG") || pickedFile.getName().contains(".JPG") || pickedFile.getName().contains(".JPEG") ||
                pickedFile.getName().contains(".BMP") || pickedFile.getName().contains(".RTF")) {
            // Images are downsampled and re-encoded as JPEG at quality 50 into a copy in the cache,
            // which is added instead. A failure is only logged, and the picked path is added.
            if (pickedFile.getName().contains(".png") || pickedFile.getName().contains(".jpg") || pickedFile.getName().contains(".jpeg") || pickedFile.getName().contains(".PNG") || pickedFile.getName().contains(".JPG") || pickedFile.getName().contains(".JPEG")) {
                File originalFile = new File(String.valueOf(pickedFile.getAbsoluteFile()));
                // Re-encode the image as JPEG at 50% quality, downsampled if larger than 2000px
                try {
                    // If decodeSampledBitmap returns null, the compress call below throws
                    // NullPointerException, which the Throwable catch handles, leaving
                    // originalFile pointing at the picked file.
                    Bitmap bitmap = decodeSampledBitmap(originalFile.getPath());
                    // The copy goes into the app cache under the picked file's name, so two picks
                    // sharing a name write to the same cache file.
                    File copy = new File(getCacheDir(), originalFile.getName());
                    FileOutputStream fOut = new FileOutputStream(copy);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
                    fOut.close();
                    originalFile = copy;
                } catch (Throwable e) {
                    Log.e("ERROR", "Error compressing file." + e.toString());
                    e.printStackTrace();
                }
                // Images store the cache copy's path when compression succeeded and the picked
                // path otherwise; the displayed name in newFileNames stays the picked name either
                // way.
                filePaths.add(originalFile.getPath());
            } else
                filePaths.add(FileUtils.getPath(this, Uri.fromFile(pickedFile.getAbsoluteFile())));


            newFileNames.add(pickedFile.getName());
        } else {
            Toast.makeText(this, "File is not supported", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Rebuilds the adapter for server attachments on every call and hides the list when fileNames
     * is empty. Its delete callback removes the same index from fileNames, uploadedFileNames and
     * fileIds, keeping the shown name, the name sent on submit and the id in step.
     */
    private void refreshFileList() {

        if (fileNames != null && !fileNames.isEmpty()) {
            fileListView.setVisibility(View.VISIBLE);
            fileListView.setLayoutManager(new LinearLayoutManager(this));
            Log.e("SIZE", "" + fileNames.size());
            UploadedFileAdapter refreshAdapter = new UploadedFileAdapter(this, fileNames, filePaths, fileIds, "edit", "expense", progressLayout, new UploadedFileAdapter.DeleteActionListener() {
                @Override
                public void onItemAction(int position, String tag) {
                    if (fileNames != null && !fileNames.isEmpty())
                        fileNames.remove(position);

                    if (uploadedFileNames != null && !uploadedFileNames.isEmpty())
                        uploadedFileNames.remove(position);

                    if (fileIds != null && !fileIds.isEmpty())
                        fileIds.remove(position);
                    Log.e("DELETE", "" + position);


                }
            });
            int resId = R.anim.layout_animation_fall_down;
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, resId);
            fileListView.setLayoutAnimation(animation);
            // The fall-down layout animation is scheduled before the adapter is attached so rows
            // animate in as the new adapter lays them out.
            refreshAdapter.notifyDataSetChanged();
            fileListView.scheduleLayoutAnimation();
            fileListView.setAdapter(refreshAdapter);
        } else {
            fileListView.setVisibility(View.GONE);
        }
    }


    /**
     * Non-cancelable OK/Cancel dialog; onRequestPermissionsResult uses it to offer a second camera
     * permission request after a denial.
     */
    private void showConfirmDialog(String message,
                                   DialogInterface.OnClickListener okListener,
                                   DialogInterface.OnClickListener cancelListener
    ) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .setCancelable(false)
                .create();
        alertDialog.show();
    }

    private void addFiles(String[] files) {
        for (String file : files)
            addFile(file);
    }

    /**
     * Rebuilds the list of files picked on this screen and hides it when newFileNames is empty.
     * Its delete callback removes the index from filePaths and then from newFileNames, and only
     * when filePaths is non-empty, so the upload set and the shown names drop the same entry.
     */
    private void refreshNewFileList() {
        if (newFileNames != null && !newFileNames.isEmpty()) {
            newFileListView.setVisibility(View.VISIBLE);
            newFileListView.setLayoutManager(new LinearLayoutManager(this));
            Log.e("uploadedFileNewValues", "" + newFileNames.size());
            FileNameAdapter refreshAdapter = new FileNameAdapter(this, newFileNames, filePaths, "edit", "sale", progressLayout, new FileNameAdapter.ItemClickListener() {
                @Override
                public void onItemAction(int position, String tag) {
                    Log.e("SIZE", "" + filePaths.size());
                    if (filePaths != null && !filePaths.isEmpty()) {
                        filePaths.remove(position);
                        if (newFileNames != null && !newFileNames.isEmpty()) {
                            newFileNames.remove(position);
                        }
                    }
                    Log.e("DELETE", "" + position);


                }
            });
            int resId = R.anim.layout_animation_fall_down;
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, resId);
            newFileListView.setLayoutAnimation(animation);
            refreshAdapter.notifyDataSetChanged();
            newFileListView.scheduleLayoutAnimation();
            newFileListView.setAdapter(refreshAdapter);
        } else {
            newFileListView.setVisibility(View.GONE);
        }
    }

    /**
     * Posts {"id": expenseId} to getExpenseDetail and, when status is "Success", hands the "Data"
     * object to populateFilesFromJson to show existing attachments. A null body, missing key or
     * non-JSON reply lands in the catch and shows the server error alert; with no network only the
     * progress layout is hidden.
     */
    private void loadExpenseDetail() {
        if (NetworkUtils.isNetworkAvailable(TeamEditExpenseActivity.this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            com.sollalio.opacity.retrofitapi.ApiInterface apiClient = com.sollalio.opacity.retrofitapi.ApiClient.getConnection(this);
            HashMap params = new HashMap();
            String value = expenseId;
            params.put("id", value);
            Call<JsonObject> call = apiClient.getExpenseDetail("application/json", params);
            call.enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressLayout.setVisibility(View.GONE);
                    JSONObject obj;
                    try {
                        obj = new JSONObject(response.body().toString());
                        Object status = obj.get("status");
                        // The status is fetched as an Object and compared with equals, so it must
                        // be exactly the string "Success", case included, unlike the
                        // case-insensitive checks in the other callbacks.
                        if (status.equals("Success")) {
                            JSONObject data = obj.getJSONObject("Data");
                            populateFilesFromJson(data);
                        } else {
                            AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error", TeamEditExpenseActivity.this);
                        }
                    } catch (Exception e) {
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error", TeamEditExpenseActivity.this);
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error", TeamEditExpenseActivity.this);


                }
            });
        } else
            progressLayout.setVisibility(View.GONE);
    }


    /**
     * Fills the server-attachment lists from the "files" array, appending name, name and id for
     * the same index in one iteration so all three lists line up; names and ids are trimmed. A
     * missing "files" key makes getJSONArray throw, which is caught and ignored, and
     * refreshFileList is then not reached.
     */
    private void populateFilesFromJson(JSONObject data) {
        try {
            if (data.getJSONArray("files") != null && data.getJSONArray("files").length() > 0) {

                uploadedFileNames.clear();
                fileNames.clear();
                for (int i = 0; i < data.getJSONArray("files").length(); i++) {
                    uploadedFileNames.add(data.getJSONArray("files").getJSONObject(i).getString("file_name").trim());
                    fileNames.add(data.getJSONArray("files").getJSONObject(i).getString("file_name").trim());
                    fileIds.add(data.getJSONArray("files").getJSONObject(i).getString("file_id").trim());
                }
            }

            refreshFileList();
        } catch (Exception e) {
            String msg = e.getMessage();
        }

    }


    /**
     * Copies the stored form values into the fields and state strings, locks the date, and finally
     * calls loadExpenseDetail when an expense id was stored. The work is posted to a Handler on
     * the main looper, so it runs after onCreate returns and overrides the date and visibility
     * defaults that setupListeners has just set.
     */
    private void restoreFormState() {

        new Handler().post(new Runnable() {
            @Override
            public void run() {

                if (!sessionManager.getExpenseId("").equals("")) {
                    expenseId = sessionManager.getExpenseId("");
                }


                if (!sessionManager.getDateTv("").equals("")) {
                    dateText.setText(sessionManager.getDateTv(""));
                } else
                    dateText.setText("");
                // The date is shown but not editable on this screen: the view is disabled and its
                // layout gets the grey rounded background; reset and back keep it disabled.
                dateText.setEnabled(false);
                dateLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                if (!sessionManager.getProjectType("").equals("")) {
                    projectSpinner.setText(sessionManager.getProjectType(""));
                    projectName = sessionManager.getProjectType("");
                    projectId = sessionManager.getProjectTypeId("");
                    projectSpinner.dismissDropDown();
                } else {
                    projectSpinner.setText("");
                    projectId = "";
                    projectName = "";
                }


                if (!sessionManager.getExpenseType("").equals("")) {
                    expenseSpinner.setText(sessionManager.getExpenseType(""));
                    expenseName = sessionManager.getExpenseType("");
                    expenseTypeId = sessionManager.getExpenseTypeId("");
                    // The stored amount is restored only inside the expense-type branch; a stored
                    // type without a stored amount shows "0.00", and amountEt.setSelection(0) puts
                    // the cursor at the start.
                    if (!sessionManager.getAmount("").equals("")) {

                        amountEt.setText(sessionManager.getAmount(""));
                        amountEt.setSelection(0);
                    } else {
                        amountEt.setText("0.00");
                    }

                    // Expense type id "1" is the one that shows the travel-mode and location
                    // sections; amount editing is locked here and the travel-mode restore below
                    // unlocks it again for modes other than "1" and "2".
                    if (sessionManager.getExpenseTypeId("").equals("1")) {
                        amountEt.setEnabled(false);
                        travelLayout.setVisibility(View.VISIBLE);
                        locationLayout.setVisibility(View.VISIBLE);
                        kmLayout.setVisibility(View.GONE);
                        if (!sessionManager.getLocationFrom("").equals("")) {
                            fromEt.setText(sessionManager.getLocationFrom(""));
                        } else {
                            fromEt.setText("");
                        }
                        if (!sessionManager.getLocationTo("").equals("")) {
                            toEt.setText(sessionManager.getLocationTo(""));
                        } else {
                            toEt.setText("");
                        }
                        if (!sessionManager.getDistance("").equals("")) {
                            // kmEt already carries the km watcher from setupListeners, so this
                            // setText runs afterTextChanged while travelMode has not yet been
                            // restored; with the initial empty travelMode the watcher takes its
                            // fallback branch and copies the stored amount into amountEt.
                            kmEt.setText(sessionManager.getDistance(""));
                        } else {
                            kmEt.setText("");
                        }

                    } else {
                        // Non-travel types fill the hidden location and km fields with
                        // placeholders and set travelMode "travel" and transportId "0" so submit
                        // validation passes; submitExpense sends "" for the "From"/"To"
                        // placeholders and distance 0 for "00".
                        locationLayout.setVisibility(View.GONE);
                        fromEt.setText("From");
                        toEt.setText("To");
                        kmLayout.setVisibility(View.GONE);
                        kmEt.setText("00");
                        travelLayout.setVisibility(View.GONE);
                        travelMode = "travel";
                        travelSpinner.setText("Select Travel mode");
                        transportId = "0";
                        amountEt.setEnabled(true);
                    }
                } else {
                    expenseSpinner.setText("");
                    expenseTypeId = "";
                    expenseName = "";
                }


                // Runs after the expense-type block and overrides travelSpinner, travelMode and
                // transportId whenever a travel mode is stored. Travel mode ids "1" and "2" show
                // the km field and lock the amount because the km watcher computes it; other ids
                // unlock the amount.
                if (!sessionManager.getTravelMode("").equals("")) {
                    travelSpinner.setText(sessionManager.getTravelMode(""));
                    travelMode = sessionManager.getTravelMode("");
                    transportId = sessionManager.getTravelModeId("");
                    if (sessionManager.getTravelModeId("").equals("1") || sessionManager.getTravelModeId("").equals("2")) {
                        kmLayout.setVisibility(View.VISIBLE);
                        amountEt.setEnabled(false);
                    } else {
                        amountEt.setEnabled(true);
                        kmLayout.setVisibility(View.GONE);
                    }
                } else {
                    // With no stored travel mode, travelMode gets the "travel" placeholder and
                    // transportId stays "", which submitExpense sends as transport_id 0.
                    transportId = "";
                    travelMode = "travel";
                    travelSpinner.setText("Select Travel mode");
                }


                if (!sessionManager.getDescrEt("").equals("")) {
                    descriptionEt.setText(sessionManager.getDescrEt(""));
                } else
                    descriptionEt.setText("");
                // Attachments are fetched only for a stored expense id; expenseId otherwise keeps
                // its initial "".
                if (!expenseId.equalsIgnoreCase("")) {
                    loadExpenseDetail();
                }


            }
        });
    }

    /**
     * Sets today's date as the default, hides the travel, location and km sections, and wires the
     * dropdown selection and touch handlers, the km-to-amount watcher, the amount decimal watcher
     * and the description scroll handling. Must run after initViews, since every handler here
     * reads views and lists created there.
     */
    @SuppressLint("SetTextI18n")
    private void setupListeners() {
        dateText.setText(AppUtils.todayIso());
        String date = AppUtils.currentDateDmy().substring(0, 3);
        String month = AppUtils.monthAbbreviation(Integer.parseInt(AppUtils.currentDateDmy().substring(3, 5)));
        String year = AppUtils.currentDateDmy().substring(5, AppUtils.currentDateDmy().length());
        // Replaces the todayIso text set just above with the day, month-abbreviation and year
        // parts built from currentDateDmy; restoreFormState later overwrites it with the stored
        // date or "".
        dateText.setText(date + month + year);
        travelLayout.setVisibility(View.GONE);
        locationLayout.setVisibility(View.GONE);
        kmLayout.setVisibility(View.GONE);

        projectSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the chosen display name back to its id by a case-insensitive search of
                // projectNames, falling back to index 0 when nothing matches; the size check
                // avoids reading an empty id list. With names ["A", "B"] and ids ["7", "9"],
                // choosing "B" gives pos 1 and projectId "9".
                projectName = (String) parent.getItemAtPosition(position);
                AppUtils.hideKeyboardFromActivity(TeamEditExpenseActivity.this);
                int pos = 0;
                for (int i = 0; i < projectNames.size(); i++) {
                    if (projectNames.get(i).equalsIgnoreCase(projectName)) {
                        pos = i;
                        break;
                    }
                }
                if (projectNames.size() > 0) {
                    projectId = projectIds.get(pos);
                }

            }
        });


        projectSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shows the full dropdown 400 ms after the touch; when the field already has text,
                // filter(null) clears the text-based filter first so every entry is listed instead
                // of only matches for the current text. Each touch event, down and up alike, posts
                // its own delayed show.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (projectNames.size() > 0) {
                            if (!projectSpinner.getText().toString().equals(""))
                                projectAdapter.getFilter().filter(null);
                            projectSpinner.showDropDown();
                        }

                    }
                }, 400);
                AppUtils.hideKeyboardFromActivity(TeamEditExpenseActivity.this);
                // Returning false lets the view continue its normal touch handling after the
                // dropdown is scheduled.
                return false;
            }
        });


        expenseSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same name-to-id lookup as for projects, using expenseNames and expenseIds with
                // index 0 as the fallback.
                expenseName = (String) parent.getItemAtPosition(position);
                AppUtils.hideKeyboardFromActivity(TeamEditExpenseActivity.this);
                int pos = 0;
                for (int i = 0; i < expenseNames.size(); i++) {
                    if (expenseNames.get(i).equalsIgnoreCase(expenseName)) {
                        pos = i;
                        break;
                    }
                }
                if (expenseNames.size() > 0) {
                    expenseTypeId = expenseIds.get(pos);
                }

                // Type "1" opens the travel and location sections and clears the travel choice,
                // locations and km, so the user has to pick a mode and enter locations; every
                // other type fills the hidden fields with the same placeholders restoreFormState
                // uses and re-enables the amount.
                if (expenseTypeId.equals("1")) {
                    travelLayout.setVisibility(View.VISIBLE);
                    travelMode = "";
                    travelSpinner.setText("");
                    locationLayout.setVisibility(View.VISIBLE);
                    fromEt.setText("");
                    toEt.setText("");
                    kmLayout.setVisibility(View.GONE);
                    kmEt.setText("");
                } else {
                    locationLayout.setVisibility(View.GONE);
                    fromEt.setText("From");
                    toEt.setText("To");
                    kmLayout.setVisibility(View.GONE);
                    kmEt.setText("00");
                    travelLayout.setVisibility(View.GONE);
                    travelMode = "travel";
                    travelSpinner.setText("Select Travel mode");
                    transportId = "0";
                    amountEt.setEnabled(true);
                    amountEt.setSelection(0);
                }
            }
        });

        expenseSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same deferred full-list display as the project dropdown, for expense types.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (expenseNames.size() > 0) {
                            if (!expenseSpinner.getText().toString().equals(""))
                                expenseAdapter.getFilter().filter(null);
                            expenseSpinner.showDropDown();
                        }

                    }
                }, 400);
                AppUtils.hideKeyboardFromActivity(TeamEditExpenseActivity.this);
                return false;
            }
        });


        travelSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same name-to-id lookup, using travelModeNames and travelModeIds.
                travelMode = (String) parent.getItemAtPosition(position);
                AppUtils.hideKeyboardFromActivity(TeamEditExpenseActivity.this);
                int pos = 0;
                for (int i = 0; i < travelModeNames.size(); i++) {
                    if (travelModeNames.get(i).equalsIgnoreCase(travelMode)) {
                        pos = i;
                        break;
                    }
                }
                if (travelModeNames.size() > 0) {
                    transportId = travelModeIds.get(pos);
                }

                // Transport ids "1" and "2" switch to km-based amounts: the km field appears,
                // clearing it fires the km watcher, and the amount is then forced to "0.00" and
                // locked until a distance is typed.
                if (transportId.equals("2") || transportId.equals("1")) {
                    kmLayout.setVisibility(View.VISIBLE);
                    kmEt.setText("");
                    amountEt.setText("0.00");
                    amountEt.setEnabled(false);
                } else if (travelMode.equals("travel")) {
                    kmLayout.setVisibility(View.GONE);
                    kmEt.setText("00");
                } else {
                    kmLayout.setVisibility(View.GONE);
                    kmEt.setText("00");
                    // Any other mode restores the stored amount, or empties the field when none is
                    // stored, and unlocks it for manual entry.
                    if (!sessionManager.getAmount("").equals("")) {
                        amountEt.setText(sessionManager.getAmount(""));
                    } else
                        amountEt.setText("");
                    amountEt.setEnabled(true);
                }
            }
        });

        travelSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same deferred full-list display as the other dropdowns, for travel modes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (travelModeNames.size() > 0) {
                            if (!travelSpinner.getText().toString().equals(""))
                                travelAdapter.getFilter().filter(null);
                            travelSpinner.showDropDown();
                        }

                    }
                }, 400);
                AppUtils.hideKeyboardFromActivity(TeamEditExpenseActivity.this);
                return false;
            }
        });

        kmEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {


            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {
                DecimalFormat format;
                if (travelMode.equals("Car")) {
                    String kmText = kmEt.getText().toString();
                    // Text starting with "." gets a "0" appended before parsing, so ".5" becomes
                    // ".50", parses as 0.5 and, for Car with a non-"0" role, yields "3.5"; the
                    // field is also limited to three characters.
                    if (kmText.startsWith(".")) {
                        kmEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                        kmText += "0";
                        final Double km = Double.parseDouble(kmText);
                        if (roleId.equalsIgnoreCase("0")) {
                            format = new DecimalFormat("#.####");
                            amountEt.setText(format.format(km * 3).toString());

                        } else {
                            format = new DecimalFormat("#.####");
                            amountEt.setText(format.format(km * 7).toString());
                        }

                    } else {
                        kmEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                        // setFilters replaces the whole filter array, so only DecimalFilter(4, 2)
                        // from this second call stays in force.
                        kmEt.setFilters(new InputFilter[]{new AppUtils.DecimalFilter(4, 2)});
                        // Empty km text is treated as "0.00", so clearing the field sets the
                        // amount to "0".
                        final Double km = Double.parseDouble(kmEt.getText().toString().equals("") ? "0.00" : kmEt.getText().toString());
                        if (roleId.equalsIgnoreCase("0")) {
                            format = new DecimalFormat("#.####");
                            amountEt.setText(format.format(km * 3).toString());
                        } else {
                            format = new DecimalFormat("#.####");
                            amountEt.setText(format.format(km * 7).toString());
                        }
                    }
                } else if (travelMode.equals("Bike")) {
                    String kmText = kmEt.getText().toString();
                    // Same leading-dot handling as for Car, with the Bike rates.
                    if (kmText.startsWith(".")) {
                        kmEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                        kmText += "0";
                        final Double km = Double.parseDouble(kmText);
                        if (roleId.equalsIgnoreCase("0")) {
                            format = new DecimalFormat("#.####");
                            amountEt.setText(format.format(km * 3).toString());

                        } else {
                            format = new DecimalFormat("#.####");
                            amountEt.setText(format.format(km * 4).toString());
                        }
                    } else {
                        kmEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                        kmEt.setFilters(new InputFilter[]{new AppUtils.DecimalFilter(4, 2)});
                        // Empty km text counts as "0.00" here too, giving an amount of "0".
                        final Double km = Double.parseDouble(kmEt.getText().toString().isEmpty() ? "0.00" : kmEt.getText().toString());
                        if (roleId.equalsIgnoreCase("0")) {
                            format = new DecimalFormat("#.####");
                            amountEt.setText(format.format(km * 3).toString());
                        } else {
                            format = new DecimalFormat("#.####");
                            amountEt.setText(format.format(km * 4).toString());
                        }
                    }
                } else {
                    // For modes other than Car and Bike the amount follows the stored value
                    // whenever km changes.
                    if (sessionManager.getAmount("") != null) {
                        amountEt.setText(sessionManager.getAmount(""));
                    } else {
                        amountEt.setText("0.00");
                    }
                }
            }
        });


        amountEt.addTextChangedListener(new DecimalTextWatcher(amountEt, this));

        descriptionEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.description_et) {
                    // While a finger is on the description, the scrolling parent is told not to
                    // intercept touches so the multi-line field can scroll its own text; ACTION_UP
                    // hands control back to the parent.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false lets the EditText still process the event for cursor placement
                // and scrolling.
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Cases ending in return skip the keyboard hiding and pendingTag reset after the switch;
        // only delete_btn and upload_image_layout, which break, reach that tail.
        switch (view.getId()) {
            case R.id.date_et:
                AppUtils.hideKeyboardFromActivity(this);
                showDatePicker();
                return;
            case R.id.parent_layout:
                AppUtils.hideKeyboard(TeamEditExpenseActivity.this, parentLayout);
                return;
            case R.id.delete_btn:
                break;
            // Reset clears every stored form key except the date and empties the fields and all
            // five file lists, so the screen shows no attachments afterwards. projectName,
            // expenseName and travelMode keep their values, yet submit validation still fails
            // because it also checks the now-empty dropdown texts; the expenseId field is also
            // kept.
            case R.id.reset_btn:
                sessionManager.setExpenseId("");
                sessionManager.setProjectType("");
                sessionManager.setProjectTypeId("");
                sessionManager.setExpenseType("");
                sessionManager.setExpenseTypeId("");
                sessionManager.setTravelMode("");
                sessionManager.setTravelModeId("");
                sessionManager.setLocationFrom("");
                sessionManager.setLocationTo("");
                sessionManager.setDistance("");
                sessionManager.setDescrEt("");
                sessionManager.setAmount("");
                sessionManager.setFileName("");
                sessionManager.setEditFragment("");
                amountEt.setEnabled(true);
                AppUtils.hideKeyboardFromActivity(TeamEditExpenseActivity.this);
                dateText.setEnabled(false);
                // The stored date is not cleared on reset, so reading it back keeps the date
                // shown.
                dateText.setText(sessionManager.getDateTv(""));
                fileNames.clear();
                dateLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                descriptionEt.setText("");
                projectSpinner.setText("");
                expenseSpinner.setText("");
                travelSpinner.setText("");
                amountEt.setText("0.00");
                kmEt.setText("");
                fromEt.setText("");
                toEt.setText("");
                filePaths.clear();
                uploadedFileNames.clear();
                newFileNames.clear();
                fileIds.clear();
                refreshFileList();
                refreshNewFileList();
                locationLayout.setVisibility(View.GONE);
                kmLayout.setVisibility(View.GONE);
                travelLayout.setVisibility(View.GONE);
                projectSpinner.setVisibility(View.VISIBLE);
                expenseSpinner.setVisibility(View.VISIBLE);
                travelSpinner.setVisibility(View.VISIBLE);
                AppUtils.hideKeyboard(TeamEditExpenseActivity.this, parentLayout);
                return;
            // Back clears the same stored keys as reset plus the stored date, clears the form and
            // file lists, then leaves via onBackPressed, so reopening the screen starts from an
            // empty store.
            case R.id.img_back:
                sessionManager.setExpenseId("");
                sessionManager.setDateTv("");
                sessionManager.setProjectType("");
                sessionManager.setProjectTypeId("");
                sessionManager.setExpenseType("");
                sessionManager.setExpenseTypeId("");
                sessionManager.setTravelMode("");
                sessionManager.setTravelModeId("");
                sessionManager.setLocationFrom("");
                sessionManager.setLocationTo("");
                sessionManager.setDistance("");
                sessionManager.setDescrEt("");
                sessionManager.setAmount("");
                sessionManager.setFileName("");
                sessionManager.setEditFragment("");
                amountEt.setEnabled(true);
                AppUtils.hideKeyboardFromActivity(TeamEditExpenseActivity.this);
                dateText.setText("");
                dateText.setEnabled(false);
                dateLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                descriptionEt.setText("");
                projectSpinner.setText("");
                expenseSpinner.setText("");
                travelSpinner.setText("");
                amountEt.setText("0.00");
                kmEt.setText("");
                fromEt.setText("");
                toEt.setText("");
                filePaths.clear();
                uploadedFileNames.clear();
                newFileNames.clear();
                fileIds.clear();
                refreshFileList();
                refreshNewFileList();
                locationLayout.setVisibility(View.GONE);
                kmLayout.setVisibility(View.GONE);
                travelLayout.setVisibility(View.GONE);
                projectSpinner.setVisibility(View.VISIBLE);
                expenseSpinner.setVisibility(View.VISIBLE);
                travelSpinner.setVisibility(View.VISIBLE);
                onBackPressed();
                return;
            case R.id.upload_image_layout:
                AppUtils.hideKeyboardFromActivity(TeamEditExpenseActivity.this);
                // Counts server attachments plus local picks; at three or more the Snackbar
                // appears and the popup does not open. With 2 server files and 1 local pick, size
                // is 3 and attaching is blocked.
                int size = 0;

                if (fileNames != null) {
                    size = fileNames.size() + newFileNames.size();
                }
                if (size >= 3) {
                    Snackbar.make(view, "Only three files can be uploaded", Snackbar.LENGTH_LONG).show();
                    break;
                }
                showUploadPopup();

                break;
            case R.id.home:
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing TeamMemberListActivity instance,
                // removing activities stacked above it; finish closes this screen. Unlike back,
                // this path leaves the stored form keys untouched.
                Intent i = new Intent(TeamEditExpenseActivity.this, TeamMemberListActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                return;
            case R.id.submit_btn:
                AppUtils.hideKeyboardFromActivity(this);
                // The amount is parsed before validation so the later amount <= 0 check can use
                // it; empty text stays 0.0.
                Double amount = 0.0;
                if (!amountEt.getText().toString().equals(""))
                    amount = Double.parseDouble(amountEt.getText().toString());
                String toastMsg = "";
                // Checks run in order and the first failing field wins, receiving focus and giving
                // the alert text. An amount of "0" passes the "0.00" text check but fails the
                // amount <= 0 check; for non-travel types the "From", "To" and "00" placeholders
                // pass the location and km checks.
                if (projectName.equals("") || projectSpinner.getText().toString().equals("")) {
                    projectSpinner.requestFocus();
                    toastMsg = getResources().getString(R.string.please_select_project);
                } else if (expenseName.equals("") || expenseSpinner.getText().toString().equals("")) {
                    expenseSpinner.requestFocus();
                    toastMsg = getResources().getString(R.string.choose_expense);
                } else if (dateText.getText().toString().equals("")) {
                    dateText.requestFocus();
                    toastMsg = getResources().getString(R.string.please_enter_date);
                } else if (amountEt.getText().toString().equals("") || amountEt.getText().toString().equals("0.00")) {
                    amountEt.requestFocus();
                    toastMsg = getResources().getString(R.string.please_enter_amount);
                } else if (amount <= 0) {
                    amountEt.requestFocus();
                    toastMsg = getResources().getString(R.string.enter_amt_greater_than_zero);
                } else if (travelMode.equals("") || travelSpinner.getText().toString().equals("")) {
                    travelSpinner.requestFocus();
                    toastMsg = getResources().getString(R.string.please_choose_travel_mode);
                } else if (fromEt.getText().toString().equals("")) {
                    fromEt.requestFocus();
                    toastMsg = getResources().getString(R.string.enter_location_name);
                } else if (toEt.getText().toString().equals("")) {
                    toEt.requestFocus();
                    toastMsg = getResources().getString(R.string.please_enter_to_loaction_name);
                } else if (kmEt.getText().toString().equals("")) {
                    kmEt.requestFocus();
                    toastMsg = getResources().getString(R.string.please_enter_km);
                } else if (descriptionEt.getText().toString().equals("")) {
                    descriptionEt.requestFocus();
                    toastMsg = getResources().getString(R.string.please_enter_desc);
                }
                if (!toastMsg.equalsIgnoreCase("")) {
                    AppUtils.showAlertDialog(toastMsg, "Error", this);
                } else {
                    // When local files are pending they are uploaded first and uploadFiles calls
                    // submitExpense on success; the upload is posted to the main looper so it
                    // starts after onClick returns.
                    if (filePaths != null && !filePaths.isEmpty()) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {

                                uploadFiles();
                            }
                        });
                    } else {
                        submitExpense();
                    }

                }
                return;
            default:
                return;
        }
        // Reached only by the delete and attach cases, which end with break.
        AppUtils.hideKeyboardFromActivity(this);
        if (pendingTag != null && pendingTag.length() > 0) {
            pendingTag = "";
        }
    }

    /**
     * Sends every path in filePaths as one multipart request, each file under the form name
     * "image" with its own file name. uploadedFileNames already holds the kept server attachments,
     * so after the appends below it lists kept and new files, which is what submitExpense sends.
     * With no network only the progress layout is hidden.
     */
    private void uploadFiles() {
        if (NetworkUtils.isNetworkAvailable(TeamEditExpenseActivity.this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            com.sollalio.opacity.retrofitapi.ApiInterface apiClient = com.sollalio.opacity.retrofitapi.ApiClient.getConnection(this);
            ArrayList<File> files = new ArrayList<>();
            ArrayList<RequestBody> images = new ArrayList<>();

            ArrayList<MultipartBody.Part> partss = new ArrayList<>();
            for (int i = 0; i < filePaths.size(); i++) {
                files.add(new File(filePaths.get(i)));
            }
            for (int i = 0; i < files.size(); i++) {
                // Each part's body streams the file from disk with media type
                // "multipart/form-data".
                images.add(RequestBody.create(MediaType.parse("multipart/form-data"), files.get(i)));
            }
            for (int index = 0; index < images.size(); index++) {
                partss.add(MultipartBody.Part.createFormData("image", files.get(index).getName(), images.get(index)));
            }

            Call<JsonObject> call = apiClient.uploadMultipleFile(partss);
            call.enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {


                    try {
                        progressLayout.setVisibility(View.GONE);
                        if (response.body() != null) {
                            String responseBodyString = response.body().toString();
                            JSONObject obj = new JSONObject(responseBodyString);
                            // submitExpense runs only when status equals "success", ignoring case.
                            // A parsing exception hides the spinner and shows an error alert.
                            if (obj.getString("status").toString().equalsIgnoreCase("success")) {
                                // Each returned "file_name" is appended to uploadedFileNames in
                                // server order before submitExpense builds its "files" array from
                                // that list.
                                JSONArray data = obj.getJSONArray("Data");
                                for (int i = 0; i < data.length(); i++) {
                                    uploadedFileNames.add(data.getJSONObject(i).getString("file_name"));
                                    Log.e("UPLOAD_NAME", "" + data.getJSONObject(i).getString("file_name"));
                                }
                                submitExpense();
                            } else {
                                AppUtils.showAlertDialog("File not uploaded successfully", "Error", TeamEditExpenseActivity.this);
                            }
                        } else {
                            AppUtils.showAlertDialog("File not uploaded successfully", "Error", TeamEditExpenseActivity.this);
                        }

                    } catch (Exception e) {
                        String a = e.getMessage();
                        progressLayout.setVisibility(View.GONE);
                        Log.e("upload", "" + e.getMessage());
                        AppUtils.showAlertDialog("File not uploaded successfully", "Error", TeamEditExpenseActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Log.e("upload", "" + t.getMessage());
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", TeamEditExpenseActivity.this);
                }
            });
        } else
            progressLayout.setVisibility(View.GONE);

    }

    /**
     * Builds the JSON update body from the form and posts it with applyExpense. expenseId, the
     * stored employee id, projectId and expenseTypeId must hold decimal integers, because
     * Integer.valueOf throws NumberFormatException otherwise. The expense id sent is the one
     * restored from the store, so the request names the expense being edited.
     */
    private void submitExpense() {

        if (NetworkUtils.isNetworkAvailable(TeamEditExpenseActivity.this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            com.sollalio.opacity.retrofitapi.ApiInterface apiClient = com.sollalio.opacity.retrofitapi.ApiClient.getConnection(this);
            JsonObject params = new JsonObject();
            params.addProperty("expense_id", Integer.valueOf(expenseId));
            params.addProperty("emp_id", Integer.valueOf(sessionManager.getEmpId("")));
            params.addProperty("expense_date", dateText.getText().toString());
            params.addProperty("project_id", Integer.valueOf(projectId));
            params.addProperty("expensetype_id", Integer.valueOf(expenseTypeId));
            // The "From" and "To" placeholders left by non-travel types, and empty text, are sent
            // as "".
            if (!fromEt.getText().toString().equals("") && !fromEt.getText().toString().equalsIgnoreCase("From")) {
                params.addProperty("from_location", fromEt.getText().toString());
            } else
                params.addProperty("from_location", "");
            if (!toEt.getText().toString().equals("") && !toEt.getText().toString().equalsIgnoreCase("To")) {
                params.addProperty("to_location", toEt.getText().toString());
            } else
                params.addProperty("to_location", "");
            // "KM" or empty text sends 0; other text is parsed as a double and truncated, so
            // "12.75" sends 12 and "00" sends 0.
            params.addProperty("distance", !kmEt.getText().toString().equals("") && !kmEt.getText().toString().equals("KM") ? Integer.valueOf(Double.valueOf(kmEt.getText().toString()).intValue()) : Integer.valueOf(0));
            // An empty transportId, left when no travel mode was stored, is sent as 0.
            params.addProperty("transport_id", !transportId.equals("") ? Integer.valueOf(transportId) : Integer.valueOf(0));
            // The amount text is parsed as a double, so "87.5" is sent as 87.5.
            params.addProperty("amount", Double.valueOf(amountEt.getText().toString()));
            params.addProperty("description", descriptionEt.getText().toString());
            JsonArray jsonArray = null;
            JsonObject jsonObject = null;
            // Each entry becomes {"file_name": name}; with no names jsonArray stays null and
            // Gson's JsonObject.add stores JSON null, so "files" is sent as null.
            if (uploadedFileNames != null && !uploadedFileNames.isEmpty()) {
                jsonArray = new JsonArray();
                for (int index = 0; index < uploadedFileNames.size(); index++) {
                    jsonObject = new JsonObject();
                    jsonObject.addProperty("file_name", uploadedFileNames.get(index));
                    jsonArray.add(jsonObject);
                }
            }
            params.add("files", jsonArray);
            Call<ExpenseApprovalResponsePoJo> call = apiClient.applyExpense("application/json", params);
            call.enqueue(new retrofit2.Callback<ExpenseApprovalResponsePoJo>() {
                @Override
                public void onResponse(Call<ExpenseApprovalResponsePoJo> call, Response<ExpenseApprovalResponsePoJo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        if (response.body() != null) {

                            ExpenseApprovalResponsePoJo generalPojo = response.body();
                            // On "success", ignoring case, the custom dialog titled "Success"
                            // appears and its OK leaves the screen; any other status shows the
                            // server's message in an error alert. A null body shows nothing beyond
                            // hiding the progress layout.
                            if (generalPojo.getStatus().equalsIgnoreCase("success")) {
                                String str = generalPojo.getMessage();
                                showAlertDialog("" + str, "Success");
                            } else {
                                String str = generalPojo.getMessage();
                                AppUtils.showAlertDialog("" + str, "Error", TeamEditExpenseActivity.this);
                            }

                            AppUtils.hideKeyboardFromActivity(TeamEditExpenseActivity.this);
                        }


                    } catch (Exception e) {
                        String a = e.getMessage();
                        // An exception while reading the response only hides the progress layout;
                        // no alert is shown.
                        progressLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ExpenseApprovalResponsePoJo> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", TeamEditExpenseActivity.this);

                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Decodes a file into a Bitmap whose longer side is scaled down by a power of two when it
     * exceeds 2000 px; returns null when the bounds pass fails. The sample size is 2 raised to
     * ceil(log(2000 / longest) / log(0.5)): a 4000 px side gives ratio 0.5, exponent 1, sample 2
     * and 2000 px, while 4500 px gives about 0.444, exponent ceil(1.17) = 2, sample 4 and 1125 px.
     * Sides up to 2000 px keep sample 1.
     */
    private Bitmap decodeSampledBitmap(String imageFile) {
        // First decode with inJustDecodeBounds=true to check dimensions
        File file = new File(imageFile);
        BitmapFactory.Options options;
        Bitmap finalBitmap = null;
        int zoom = 1;
        try {
            options = new BitmapFactory.Options();
            // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
            // allocated.
            options.inJustDecodeBounds = true;
            FileInputStream inputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            final int REQUIRED_SIZE = 2000;
            if (options.outHeight > REQUIRED_SIZE || options.outWidth > REQUIRED_SIZE) {
                double powAmount = (REQUIRED_SIZE / (double) Math.max(options.outHeight, options.outWidth));
                zoom = (int) Math.pow(2, (int) Math.ceil(Math.log(powAmount) / Math.log(0.5)));
            }
        } catch (Exception e) {
            return null;
        }
        try {
            options = new BitmapFactory.Options();
            options.inSampleSize = zoom;
            FileInputStream inputStream = new FileInputStream(file);
            finalBitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        } catch (Exception e) {
            // the decoded bitmap, if any, is still returned
        }
        return finalBitmap;
    }

    /**
     * Full-screen chooser with camera and document options. Camera goes through the permission
     * check in captureImage, document opens filePickerDialog, and each option closes the chooser
     * after starting its action; tapping outside or the cancel icon just closes it.
     */
    private void showUploadPopup() {
        final Dialog dialog = new Dialog(TeamEditExpenseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.upload_file_popup);
        // -1 by -1 is MATCH_PARENT in both directions, so the half-transparent background covers
        // the whole screen.
        dialog.getWindow().setLayout(-1, -1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.trans_50)));
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;

        ImageView cancelImg = (ImageView) dialog.findViewById(R.id.cancel_image);
        ImageView camImg = (ImageView) dialog.findViewById(R.id.cameraIcon);
        ImageView fileImg = (ImageView) dialog.findViewById(R.id.fileIcon);
        cancelImg.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_cancel_icon, null));
        camImg.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_icons_camera, null));
        fileImg.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_icons8_document, null));
        LinearLayout camLayout = (LinearLayout) dialog.findViewById(R.id.camera_layout);
        LinearLayout docLayout = (LinearLayout) dialog.findViewById(R.id.file_layout);
        cancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        camLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureImage(v);
                dialog.dismiss();
            }
        });
        docLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filePickerDialog.show();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Collects the permissions from getRequiredPermissions that are not yet granted: when none are
     * missing the camera opens at once, otherwise the missing ones are requested with code 114,
     * answered in onRequestPermissionsResult. Every path returns true.
     */
    private boolean checkAndRequestPermissions() {
        final String[] permissions = getRequiredPermissions();
        final ArrayList<String> permissionsToRequest = new ArrayList<>();
        for (final String permission : permissions) {
            final int result = hasPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }
        if (permissionsToRequest.size() == 0) {
            openCameraIfAllowed();
        } else {
            String[] param = permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
            requestRuntimePermissions(param);
        }
        return true;
    }

    private void requestRuntimePermissions(
            String[] permissions
    ) {
        // Request code 114 is the value onRequestPermissionsResult matches for the camera flow.
        ActivityCompat.requestPermissions(
                TeamEditExpenseActivity.this,
                permissions,
                114
        );
    }

    /**
     * The camera opens only on devices reporting a camera; otherwise hasCameraFeature has already
     * shown the not-supported toast.
     */
    private void openCameraIfAllowed() {
        if (hasCameraFeature()) {
            launchCamera();
        }
    }

    /**
     * Storage is requested along with the camera because the capture is written to a file on
     * external storage.
     */
    private String[] getRequiredPermissions() {
        return new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    private boolean hasCameraFeature() {
        // PackageManager.FEATURE_CAMERA denotes a rear-facing camera.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            Toast.makeText(this, getResources().getString(R.string.camera_not_supported), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Points the capture app at a fresh file through EXTRA_OUTPUT and keeps that Uri in imageUri;
     * request code 1 is what onActivityResult checks to handle the photo.
     */
    private void launchCamera() {
        String cameraAction = MediaStore.ACTION_IMAGE_CAPTURE;
        int requestCode = 1;

        Intent intentToPhotoApp = new Intent(cameraAction);
        imageUri = createImageUri(requestCode);
        intentToPhotoApp.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intentToPhotoApp, requestCode);
    }

    public Uri createImageUri(int type) {
        File picFile = createImageFile(type);
        return Uri.fromFile(picFile);
    }

    /**
     * Returns a new file path under the app's external Pictures directory in the "OpacityFolder"
     * subfolder, created when absent; returns null when that folder cannot be created or when type
     * is not 1. Names carry a second-resolution timestamp, e.g. "output_image_" + yyyyMMdd_HHmmss
     * + ".jpg", so two captures within the same second get the same name.
     */
    private File createImageFile(int type) {

        File outputImage = new File(getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "OpacityFolder");
        if (!outputImage.exists()) {
            if (!outputImage.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        if (type == 1) {
            String imageFileName =
                    "output_image" +
                            "_" + timeStamp + ".jpg";
            return new File(
                    outputImage.getPath() + File.separator + imageFileName);
        }

        return null;
    }

    /**
     * Entry point for the camera option in the upload chooser; all checks and the launch happen in
     * checkAndRequestPermissions.
     */
    public void captureImage(View view) {
        checkAndRequestPermissions();
    }

    /**
     * Handles request code 1 with RESULT_OK only: the photo is re-encoded in place as JPEG at
     * quality 50 after downsampling, then its name and path are appended to the local-file lists
     * and the list is rebuilt. The three-file cap is not applied here, only before the chooser
     * opens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(imageUri);
            File originalFile = new File(imageUri.getPath());

            try {
                Bitmap bitmap = decodeSampledBitmap(originalFile.getPath());
                FileOutputStream fOut = new FileOutputStream(originalFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
                fOut.close();
            } catch (Throwable e) {
                // Decoding or compression errors are only printed, and the file is still added to
                // the lists below.
                e.printStackTrace();
            }

            String str = imageUri.toString();
            // The displayed name is the text after the last '/' of the Uri string, e.g. the
            // "output_image_…jpg" part.
            int index = imageUri.toString().lastIndexOf('/');
            String fileName = null;
            if (index != -1) {
                fileName = str.substring(index + 1);
                newFileNames.add(fileName);
                filePaths.add(originalFile.getPath());
                refreshNewFileList();

            }

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output Uri so a screen rebuilt while the camera app was in front can
        // still find the captured file in onActivityResult.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_edit_expense_layout);
        // The camera app may outlast this screen: a screen made again on its return takes the
        // output Uri from the saved state.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }


        // The Analytics tracker is kept for onResume's screen-view hit.
        analytics = ((OTSApplication) getApplication()).getTracker();
        sessionManager = PreferenceStore.getInstance(this);
        // Today's date parts are computed once here and used as PostingDate when loading the
        // dropdown choices.
        datePrefix = AppUtils.currentDateDmy().substring(0, 3);
        dateMiddle = AppUtils.monthAbbreviation(Integer.parseInt(AppUtils.currentDateDmy().substring(3, 5)));
        dateSuffix = AppUtils.currentDateDmy().substring(5, AppUtils.currentDateDmy().length());

        // An empty VmPolicy replaces the default one, which turns off the file-Uri exposure check
        // for the camera intent built in launchCamera.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());

        Intent i = getIntent();
        if (i != null) {
            // getStringExtra returns null for an absent extra; roleId feeds the km rate and
            // employeeId is sent as emp_id when loading the choices.
            roleId = i.getStringExtra("roleId");
            employeeId = i.getStringExtra("empId");
        }
        // initViews must come first since the later calls use its views and lists;
        // restoreFormState comes last and its posted work runs after this method returns.
        initViews();
        loadProjectExpenseList();
        setupListeners();
        restoreFormState();
    }

    /**
     * Posts PostingDate and emp_id to getProjectExpenseList and, on a "success" status, refills
     * the three name/id list pairs, attaches a SpinnerAdapter to each dropdown and enables them.
     * The lists are cleared at the start of every response so old entries never mix with new ones.
     * Any exception while reading the reply is printed, leaves the dropdowns disabled if it occurs
     * before they are enabled, and hides the progress layout.
     */
    private void loadProjectExpenseList() {
        if (NetworkUtils.isNetworkAvailable(TeamEditExpenseActivity.this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            com.sollalio.opacity.retrofitapi.ApiInterface apiClient = com.sollalio.opacity.retrofitapi.ApiClient.getConnection(TeamEditExpenseActivity.this);

            HashMap params = new HashMap();
            String value = datePrefix + dateMiddle + dateSuffix;
            params.put("PostingDate", value);
            params.put("emp_id", employeeId);
            Call<ProjectExpenseTravelResponsePOJO> call = apiClient.getProjectExpenseList("application/json", params);
            call.enqueue(new retrofit2.Callback<ProjectExpenseTravelResponsePOJO>() {
                @Override
                public void onResponse(Call<ProjectExpenseTravelResponsePOJO> call, Response<ProjectExpenseTravelResponsePOJO> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        projectNames.clear();
                        projectIds.clear();
                        expenseNames.clear();
                        expenseIds.clear();
                        travelModeNames.clear();
                        travelModeIds.clear();
                        if (response.body() != null) {

                            ProjectExpenseTravelResponsePOJO myExpenseResponsePOJO = response.body();

                            if (myExpenseResponsePOJO.getStatus().equalsIgnoreCase("success")) {
                                if (myExpenseResponsePOJO.getData() != null) {
                                    // Projects are read only when Data is non-null; a null Data
                                    // then throws in the expense-type loop below, which the catch
                                    // handles.
                                    for (int v = 0; v < myExpenseResponsePOJO.getData().getProjects().size(); v++) {
                                        projectNames.add(myExpenseResponsePOJO.getData().getProjects().get(v).getProject_name());
                                        projectIds.add(myExpenseResponsePOJO.getData().getProjects().get(v).getProject_id());

                                    }
                                }
                                for (int v = 0; v < myExpenseResponsePOJO.getData().getExpense_type().size(); v++) {
                                    expenseNames.add(myExpenseResponsePOJO.getData().getExpense_type().get(v).getexpense_type_name());
                                    expenseIds.add(myExpenseResponsePOJO.getData().getExpense_type().get(v).getexpense_type_id());

                                }

                                for (int v = 0; v < myExpenseResponsePOJO.getData().getTravel_mode().size(); v++) {
                                    travelModeNames.add(myExpenseResponsePOJO.getData().getTravel_mode().get(v).getTransport_name());
                                    travelModeIds.add(myExpenseResponsePOJO.getData().getTravel_mode().get(v).getTransport_id());

                                }

                                projectAdapter = new SpinnerAdapter(TeamEditExpenseActivity.this, projectNames);
                                projectSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd);
                                projectSpinner.setAdapter(projectAdapter);

                                expenseAdapter = new SpinnerAdapter(TeamEditExpenseActivity.this, expenseNames);
                                expenseSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd);
                                expenseSpinner.setAdapter(expenseAdapter);

                                travelAdapter = new SpinnerAdapter(TeamEditExpenseActivity.this, travelModeNames);
                                travelSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd);
                                travelSpinner.setAdapter(travelAdapter);

                                // Enabling comes last, after all three adapters are attached, so a
                                // dropdown is never active without its list.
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

                    // On a failed call or no network the hints are restored and the dropdowns stay
                    // disabled; restored texts remain visible but no other choice can be picked.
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


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Dispatches on the request code: 112 opens the file picker when the first result is
        // granted and otherwise shows a toast; 114 is the camera request from
        // requestRuntimePermissions.
        switch (requestCode) {
            case 112:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (filePickerDialog!=null){
                        filePickerDialog.show();
                    }
                } else {
                    Toast.makeText(TeamEditExpenseActivity.this, "Permission is Required for getting list of files", Toast.LENGTH_SHORT).show();
                }
                break;

            case 114:
                // The first denied result shows the retry dialog and returns; otherwise
                // grantedCount rises per result and the camera opens once it equals the number of
                // permissions. With CAMERA and WRITE_EXTERNAL_STORAGE both granted, the count
                // reaches 2 on the second pass and the camera launches.
                if (grantResults.length > 0) {
                    int grantedCount = 0;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            // a permission was denied: offer to ask again
                            showConfirmDialog(
                                    getString(R.string.permission_message),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Runtime permission requests exist only from Android
                                            // M, so retry happens only there; Cancel shows the
                                            // capture-denied toast instead.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                checkAndRequestPermissions();
                                            }

                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Toast.makeText(TeamEditExpenseActivity.this, R.string.capture_deny_message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                            );
                            return;
                        }
                        grantedCount++;
                        if (grantedCount == permissions.length) {
                            openCameraIfAllowed();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume sends a screen-view hit to the Analytics tracker and reports this screen to
        // Firebase Analytics, with collection enabled and a minimum session duration of 2000 ms.
        analytics.setScreenName("Team Edit Expense Screen");
        analytics.send(new HitBuilders.ScreenViewBuilder().build());
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        long SESSION_TIMEOUT = 2000L;
        mFirebaseAnalytics.setMinimumSessionDuration(SESSION_TIMEOUT);
        // The reported screen name is "CurrentScreen: " followed by the class's simple name,
        // TeamEditExpenseActivity.
        mFirebaseAnalytics.setCurrentScreen(this, "CurrentScreen: " + this.getClass().getSimpleName(), null);
    }
}
