/*
 * Shows one assigned task whose details arrive as launching Intent extras, lets the user set a
 * status and description, attach up to three files from a picker dialog or the camera, and sends
 * the update to the server. onCreate runs initViews, fetchTaskStatuses and setupListeners in that
 * order; setupListeners fills the fields from the extras and calls fetchTaskDetail, whose reply
 * lists the files already stored on the task. Shared lists track files: existingFileNames, fileIds
 * and uploadedFileNames mirror stored files, while filePaths and newFileNames hold local files
 * queued for upload. On submit, queued files go through uploadFiles, whose returned names are
 * appended to uploadedFileNames before updateTask sends the whole list; with nothing queued
 * updateTask runs directly. The "editBy" extra decides whether the employee or the manager status
 * field is editable.
 */
package com.sollalio.opacity.activities;

import android.annotation.SuppressLint;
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
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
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
import com.sollalio.opacity.adapters.FileNameAdapter;
import com.sollalio.opacity.adapters.SpinnerAdapter;
import com.sollalio.opacity.adapters.UploadedFileAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.filepicker.FileItem;
import com.sollalio.opacity.filepicker.model.FilePickerConfig;
import com.sollalio.opacity.filepicker.view.FilePickerDialog;
import com.sollalio.opacity.filepicker.listeners.FilePickerListener;
import com.sollalio.opacity.model.StatusResponsePojo;
import com.sollalio.opacity.model.TaskActivityResponsePojo;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.FileUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
import retrofit2.Response;

/**
 * Implements View.OnClickListener so that a single onClick handles the back arrow, the attach area
 * and the submit button, told apart by view id.
 */
public class EditAssignedTaskActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout uploadImageLayout;
    private FilePickerDialog filePickerDialog;

    private static int requestCodeUnused;
    private static int requestCodeUnusedB;
    private static int requestCodeUnusedC;
    private RecyclerView uploadedFileList, uploadedNewFileList;
    /**
     * Output Uri given to the camera app; onActivityResult reads it back, and onSaveInstanceState
     * with onCreate carry it across a recreation of the screen.
     */
    private Uri photoUri = null;
    /**
     * Local paths queued for upload, added in step with newFileNames by addFile and
     * onActivityResult; a non-empty list makes submit go through uploadFiles before updateTask.
     */
    private ArrayList<String> filePaths = null;
    /**
     * Server-side file names sent as the Files array by updateTask: first the stored names copied
     * in parseFiles, then any names returned by a successful uploadFiles.
     */
    private ArrayList<String> uploadedFileNames = null;
    /**
     * Names of files already on the task, shown by the upper list; its size counts toward the
     * three-file limit checked in onClick and in the picker listener.
     */
    private ArrayList<String> existingFileNames = null;
    /**
     * Display names of queued local files, one per entry of filePaths and at the same index, shown
     * by the lower list.
     */
    private ArrayList<String> newFileNames = null;
    /**
     * Server ids of stored files, appended in parseFiles at the same index as existingFileNames
     * and removed at the same position when an item is deleted.
     */
    private ArrayList<String> fileIds = null;

    private Button submitBtn;
    private PreferenceStore session;

    /**
     * Launching Intent, captured in onCreate before setupListeners reads the task extras from it;
     * the null check there guards that whole block.
     */
    private Intent intent = null;
    private TextView assignedDateTv, taskTitleTv, customerTv, projectTv, dueDateTv, taskTypeTv, severityTv, weightageTv;
    private EditText descriptionEt, empDescEt, managerDescEt;
    private AutoCompleteTextView weightageSpinner, taskSeveritySpinner, taskTypeSpinner, statusSpinner, empStatusSpinner, managerStatusSpinner;
    private TextView uploadFileNameTv;
    private FloatingActionButton resetBtn;

    private RelativeLayout progressLayout;



    /**
     * Both lists receive the same text for each fetched status, minus any named New, so a position
     * found in statusList also indexes statusValues.
     */
    private ArrayList<String> statusList, statusValues;
    private SpinnerAdapter statusAdapter;
    /**
     * The empty defaults let the submit checks compare with equals("") before any status is
     * picked; editBy equal to "subordinate", ignoring case, selects the manager-review layout.
     */
    private String taskId = "", empStatus = "", statusValue = "", editBy = "";
    private LinearLayout empDescLayout, managerDescLayout, managerStatusLayout;

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for one permission;
     * checkAndRequestPermissions compares the result against PERMISSION_GRANTED.
     */
    public static int checkPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * Binds views and creates the empty lists; it must run before setupListeners and the network
     * callbacks, which write to these fields and add to these lists.
     */
    private void initViews() {
        findViewById(R.id.img_back).setOnClickListener(this);
        TextView tvToolbar = findViewById(R.id.toolbar_text_tv);
        tvToolbar.setText("Update Assigned Task");
        // The progress overlay starts hidden; each network method shows it before its call and
        // hides it again on every callback path.
        progressLayout = (RelativeLayout) findViewById(R.id.progress);

        progressLayout.setVisibility(View.GONE);
        findViewById(R.id.img_back).setOnClickListener(this);
        taskTitleTv = findViewById(R.id.task_title_tv);
        customerTv = findViewById(R.id.customer_tv);
        projectTv = findViewById(R.id.project_tv);
        dueDateTv = findViewById(R.id.due_date_et);
        assignedDateTv = findViewById(R.id.assigned_date);
        taskTypeTv = findViewById(R.id.task_type);
        severityTv = findViewById(R.id.task_severity_tv);
        descriptionEt = findViewById(R.id.description_tv);
        empStatusSpinner = findViewById(R.id.emp_status_spinner);
        managerStatusSpinner = findViewById(R.id.manger_status_spinner);
        managerStatusLayout = findViewById(R.id.manger_status_spinner_layout);
        weightageTv = findViewById(R.id.weightage__et);
        empDescEt = findViewById(R.id.emp_description_et);
        managerDescEt = findViewById(R.id.manager_description_et);
        empDescLayout = findViewById(R.id.emp_desc_layout);
        managerDescLayout = findViewById(R.id.manager_desc_layout);
        uploadFileNameTv = findViewById(R.id.upload_file_name_tv);
        resetBtn = findViewById(R.id.reset_btn);
        submitBtn = findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(this);

        // Filled later by fetchTaskStatuses; until then they stay empty, which the dropdown touch
        // handlers check before showing anything.
        statusList = new ArrayList<>();
        statusValues = new ArrayList<>();

        uploadImageLayout = findViewById(R.id.upload_image_layout);
        uploadedFileList = (RecyclerView) findViewById(R.id.uploaded_file_list);
        uploadedNewFileList = (RecyclerView) findViewById(R.id.uploaded_new_file_list);
        // Both file lists stay hidden until setupFileList or setupNewFileList finds entries to
        // show.
        uploadedFileList.setVisibility(View.GONE);
        uploadedNewFileList.setVisibility(View.GONE);

        uploadImageLayout.setOnClickListener(this);
        existingFileNames = new ArrayList<>();
        newFileNames = new ArrayList<>();
        fileIds = new ArrayList<>();
        filePaths = new ArrayList<>();
        uploadedFileNames = new ArrayList<>();

        ImageView attachImage = findViewById(R.id.add_file_image);
        attachImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_attach, null));
        attachImage.setOnClickListener(this);
        // Moves initial focus to the parent layout rather than leaving it on the first input field
        // when the screen opens.
        RelativeLayout parentLayout = findViewById(R.id.overview_coordinator_layout);
        parentLayout.requestFocus();
    }

    /**
     * Checks one picked path and, if supported, appends its path and name to the queue; an
     * unsupported file gets a toast and nothing is queued.
     */
    private void addFile(String filePath) {
        File f = new File(filePath);
        FileItem fileItem = new FileItem();
        fileItem.setFileName(f.getName());
        fileItem.setFilePath(f.getAbsolutePath());

        // The test is a substring match on the file name, so an extension anywhere in the name
        // counts, and only all-lower or all-upper spellings match: "a.pdf" and "A.PDF" pass, while
        // "a.Pdf" is rejected.
        if (f.getName().contains(".doc") || f.getName().contains(".docx") || f.getName().contains(".xls")
                || f.getName().contains(".xlsx") || f.getName().contains(".ppt") || f.getName().contains(".pptx")
                || f.getName().contains(".pps") || f.getName().contains(".ppsx") || f.getName().contains(".pdf")
                || f.getName().contains(".txt") || f.getName().contains(".png")
                || f.getName().contains(".jpg") || f.getName().contains(".jpeg") || f.getName().contains(".bmp")
                || f.getName().contains(".rtf") || f.getName().contains(".DOC") || f.getName().contains(".DOCX")
                || f.getName().contains(".XLS") || f.getName().contains(".XLSX") || f.getName().contains(".PPT")
                || f.getName().contains(".PPTX") || f.getName().contains(".PPS") || f.getName().contains(".PPSX")
                || f.getName().contains(".PDF") || f.getName().contains(".TXT")
                || f.getName().contains(".PNG") || f.getName().contains(".JPG") || f.getName().contains(".JPEG")
                || f.getName().contains(".BMP") || f.getName().contains(".RTF")) {

            // Picked photos are scaled and recompressed as JPEG at quality 50 into a copy in the
            // cache, which is queued instead. A failure is only logged, and the picked path is
            // queued.
            if (f.getName().contains(".png") || f.getName().contains(".jpg") || f.getName().contains(".jpeg")
                    || f.getName().contains(".PNG") || f.getName().contains(".JPG") || f.getName().contains(".JPEG")) {
                File myFile = new File(String.valueOf(f.getAbsoluteFile()));
                try {
                    // decodeSampledBitmap returns null for a file it cannot decode; compress on
                    // that null then throws, and the Throwable catch below takes that path too.
                    Bitmap bm = decodeSampledBitmap(myFile.getPath());
                    // The copy keeps the picked file's name, extension included, though its
                    // content is always JPEG; picking another file with the same name writes over
                    // the earlier copy in the cache.
                    File copy = new File(getCacheDir(), myFile.getName());
                    FileOutputStream out = new FileOutputStream(copy);
                    bm.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    out.close();
                    // myFile is switched to the copy only after the stream has closed without
                    // error, so a partial copy is never the path that gets queued.
                    myFile = copy;
                } catch (Throwable t) {
                    Log.e("ERROR", "Error compressing file." + t.toString());
                    t.printStackTrace();
                }

                // Path and name are appended together, which keeps filePaths and newFileNames
                // aligned by index for removal through the new-file adapter.
                filePaths.add(myFile.getPath());
                newFileNames.add(f.getName());

            } else {
                // Non-image files are queued under the path that FileUtils.getPath resolves from a
                // file Uri of the absolute path, not under the raw picked string.
                filePaths.add(FileUtils.getPath(this, Uri.fromFile(f.getAbsoluteFile())));
                newFileNames.add(f.getName());
            }

        } else {
            Toast.makeText(this, "File is not supported", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog is not cancelable, so the user has to press OK or Cancel and one of the two
     * listeners always runs.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, positiveClickListener).setNegativeButton(android.R.string.cancel, negativeClickListener).setCancelable(false).create().show();
    }

    /**
     * Reads the Files array of the task detail Data object; each entry's trimmed file_name goes
     * into both name lists and its file_id into fileIds, then the stored-file list is rebuilt.
     */
    private void parseFiles(JSONObject jsonObject) {
        try {
            // getJSONArray throws when Files is missing or is not an array, which skips
            // setupFileList through the catch; an empty array still reaches setupFileList, which
            // then hides the list.
            if (jsonObject.getJSONArray("Files") != null && jsonObject.getJSONArray("Files").length() > 0) {
                uploadedFileNames.clear();
                existingFileNames.clear();
                for (int i = 0; i < jsonObject.getJSONArray("Files").length(); i++) {
                    uploadedFileNames.add(jsonObject.getJSONArray("Files").getJSONObject(i).getString("file_name").trim());
                    existingFileNames.add(jsonObject.getJSONArray("Files").getJSONObject(i).getString("file_name").trim());
                    fileIds.add(jsonObject.getJSONArray("Files").getJSONObject(i).getString("file_id").trim());
                }
            }
            setupFileList();
        } catch (Exception e) {
            // A parse failure is swallowed here, so the stored-file list keeps whatever it showed
            // before.
            e.getMessage();
        }

    }

    /**
     * Each path is checked and queued one at a time, so one rejected file does not stop the others
     * from being added.
     */
    private void addFiles(String[] files) {
        for (String file : files) {
            addFile(file);
        }
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes with a
     * power-of-two sample size chosen so the larger side ends at or below 2000 pixels; returns
     * null when decoding fails.
     */
    private Bitmap decodeSampledBitmap(String pathName) {
        File file = new File(pathName);
        Bitmap bitmap = null;
        int inSampleSize = 1;

        try {

            //Decode image size only
            BitmapFactory.Options o = new BitmapFactory.Options();
            // inJustDecodeBounds fills outWidth and outHeight without allocating pixels; the
            // stream is then closed and a new one opened, because the first pass has already read
            // it.
            o.inJustDecodeBounds = true;
            FileInputStream fileInputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(fileInputStream, null, o);
            fileInputStream.close();

            //The new size we want to scale to
            final int REQUIRED_SIZE = 2000;

            //find the best scale size (must be power of 2)
            if (o.outHeight > REQUIRED_SIZE || o.outWidth > REQUIRED_SIZE) {
                // Ratio of the target to the larger side, always below 1 inside this branch; for a
                // 4000 x 3000 image it is 2000 / 4000 = 0.5.
                double factor = REQUIRED_SIZE / (double) Math.max(o.outHeight, o.outWidth);

                // Logarithm base 0.5 of the factor, the number of halvings needed: for 0.5 it is
                // 1, and for a 5000 x 3000 image the factor 0.4 gives about 1.32.
                double value = Math.log(factor) / Math.log(0.5);
                // Rounding up means the decoded side never exceeds 2000: 1.32 becomes 2, so the
                // sample size is 4 and 5000 x 3000 decodes as 1250 x 750, while 4000 x 3000 with
                // sample size 2 decodes as 2000 x 1500.
                value = Math.ceil(value);
                value = Math.pow(2, (int) value);
                inSampleSize = (int) value;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = inSampleSize;
            FileInputStream file_Input_Stream = new FileInputStream(file);
            // decodeStream returns null for data it cannot decode, and that null is what the
            // method returns.
            bitmap = BitmapFactory.decodeStream(file_Input_Stream, null, o2);
            file_Input_Stream.close();
        } catch (Exception e) {
            // unreadable file: return whatever was decoded so far (null if nothing)
        }
        return bitmap;
    }

    /**
     * Builds a timestamped .jpg path in the subfolder OpacityFolder under the app's external
     * Pictures directory; only type 1 gets a file, and any other type, or a folder that cannot be
     * created, gives null.
     */
    private File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "OpacityFolder");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("Failed", "Oops! Failed create InvoiceUploads directory");
                return null;
            }
        }

        // The time stamp has one-second resolution, so two captures within the same second receive
        // the same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        if (type == 1) {
            return new File(mediaStorageDir.getPath() + File.separator
                    + "output_image_" + timeStamp + ".jpg");
        }
        return null;
    }

    /**
     * Sets up the file picker, both status dropdowns and the prefilled fields from the Intent
     * extras, then starts fetchTaskDetail; it needs the views bound by initViews.
     */
    private void setupListeners() {
        FilePickerConfig config = new FilePickerConfig();
        filePickerDialog = new FilePickerDialog(this, config);
        filePickerDialog.setTitle("Select a File");
        filePickerDialog.setPositiveButtonText("Select");
        filePickerDialog.setNegativeButtonText("Cancel");
        config.selectionMode = FilePickerConfig.MULTI_MODE;

        filePickerDialog.setFileSelectionListener(new FilePickerListener() {
            @Override
            public void onFilesSelected(String[] files) {
                // Trimming to three files applies to these two cases only and counts
                // existingFileNames, not files queued earlier; with no stored file, or a selection
                // of any size other than 3, every picked path goes to addFiles.
                if (existingFileNames.size() == 1 && files.length == 3) {
                    // Arrays.copyOf with a shorter length drops entries from the end: three picked
                    // files copied to length 2 keep files[0] and files[1].
                    String[] slicedOne = Arrays.copyOf(files, files.length - 1);     // to remove and slice the array
                    addFiles(slicedOne);
                } else if (existingFileNames.size() == 2 && files.length == 3) {
                    String[] slicedOne = Arrays.copyOf(files, files.length - 2);
                    addFiles(slicedOne);

                } else {
                    addFiles(files);
                }
                // Rebuilds the queued-file list after every selection, so the new entries appear
                // at once.
                setupNewFileList();
            }
        });

        empStatusSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Looks up the picked text in statusList ignoring case; mPos stays 0 when nothing
                // matches, and statusValue is then read from statusValues at that index.
                empStatus = (String) adapterView.getItemAtPosition(i);
                AppUtils.hideKeyboardFromActivity(EditAssignedTaskActivity.this);
                int mPos = 0;
                for (int j = 0; j < statusList.size(); j++) {
                    if (statusList.get(j).equalsIgnoreCase(empStatus)) {
                        mPos = j;
                        break;
                    }
                }
                // The size guard avoids reading index 0 of an empty statusValues before
                // fetchTaskStatuses has filled it.
                if (statusList.size() > 0) {
                    statusValue = String.valueOf(statusValues.get(mPos));
                }
            }
        });

        // A touch opens the dropdown after 400 ms; returning false lets the view handle the touch
        // as usual.
        empStatusSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // new Handler() binds to the main looper, because touch events arrive on the main
                // thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // statusList is empty, and statusAdapter still null, until
                        // fetchTaskStatuses has answered, so until then a touch shows nothing.
                        if (statusList.size() > 0) {
                            if (!empStatusSpinner.getText().toString().equals("")) {
                                // AutoCompleteTextView filters its entries by the current text;
                                // filtering with null resets that, so the full list shows even
                                // when the field already holds a status.
                                statusAdapter.getFilter().filter(null);
                            }
                            empStatusSpinner.showDropDown();
                        }
                    }
                }, 400);
                AppUtils.hideKeyboardFromActivity(EditAssignedTaskActivity.this);
                return false;
            }
        });

        // Writes the same empStatus and statusValue fields as the employee dropdown, so in
        // manager-review mode the manager's pick is the status sent by updateTask.
        managerStatusSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                empStatus = (String) adapterView.getItemAtPosition(i);
                AppUtils.hideKeyboardFromActivity(EditAssignedTaskActivity.this);
                int mPos = 0;
                for (int j = 0; j < statusList.size(); j++) {
                    if (statusList.get(j).equalsIgnoreCase(empStatus)) {
                        mPos = j;
                        break;
                    }
                }
                if (statusList.size() > 0) {
                    statusValue = String.valueOf(statusValues.get(mPos));
                }
            }
        });

        // Same delayed-dropdown behaviour as the employee field; only the spinner that received
        // statusAdapter in fetchTaskStatuses has entries to show.
        managerStatusSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (statusList.size() > 0) {
                            if (!managerStatusSpinner.getText().toString().equals("")) {
                                statusAdapter.getFilter().filter(null);
                            }
                            managerStatusSpinner.showDropDown();
                        }
                    }
                }, 400);
                AppUtils.hideKeyboardFromActivity(EditAssignedTaskActivity.this);
                return false;
            }
        });

        if (intent != null) {
            // The "editBy" extra must be present, because equalsIgnoreCase is called on it just
            // below.
            editBy = intent.getStringExtra("editBy");

            taskId = intent.getStringExtra("taskId");
            taskTitleTv.setText(intent.getStringExtra("taskTitle"));
            customerTv.setText(intent.getStringExtra("customerName"));
            projectTv.setText(intent.getStringExtra("projectName"));
            dueDateTv.setText(intent.getStringExtra("dueDate"));
            assignedDateTv.setText(intent.getStringExtra("assignedDate"));
            taskTypeTv.setText(intent.getStringExtra("taskType"));
            severityTv.setText(intent.getStringExtra("taskSeverity"));
            weightageTv.setText(intent.getStringExtra("weightage"));
            descriptionEt.setText(intent.getStringExtra("description"));

            // Outside manager review, both status fields start from the employee status extra; in
            // manager review they start from the manager status extra, so submit's empStatus check
            // passes when a manager status already exists, while the employee field still shows
            // the employee status.
            if (!editBy.equalsIgnoreCase("subordinate")) {
                empStatusSpinner.setText(intent.getStringExtra("empStatus"));
                empStatus = intent.getStringExtra("empStatus");
                statusValue = intent.getStringExtra("empStatus");
            } else {
                empStatus = intent.getStringExtra("manStatus");
                statusValue = intent.getStringExtra("manStatus");
                empStatusSpinner.setText(intent.getStringExtra("empStatus"));
            }
            empDescEt.setText(intent.getStringExtra("emp_desc"));
            managerStatusSpinner.setText(intent.getStringExtra("manStatus"));
            managerDescEt.setText(intent.getStringExtra("manDescription"));


            // In manager review the manager fields are shown and the employee status and
            // description are greyed out and disabled; otherwise the manager fields are hidden and
            // the employee fields are editable.
            if (editBy.equalsIgnoreCase("subordinate")) {
                managerDescLayout.setVisibility(View.VISIBLE);
                managerStatusLayout.setVisibility(View.VISIBLE);

                empStatusSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                empDescEt.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                empStatusSpinner.setEnabled(false);
                empDescEt.setEnabled(false);

            } else {
                managerDescLayout.setVisibility(View.GONE);
                managerStatusLayout.setVisibility(View.GONE);

                empStatusSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));
                empDescEt.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));
                empStatusSpinner.setEnabled(true);
                empDescEt.setEnabled(true);
            }

            // Stored files are fetched only when a launching Intent exists, since taskId comes
            // from its extras.
            fetchTaskDetail();
        }
        // TYPE_NULL stops typing into the two status fields, so their text only changes through a
        // dropdown pick or the prefill above.
        empStatusSpinner.setInputType(InputType.TYPE_NULL);
        managerStatusSpinner.setInputType(InputType.TYPE_NULL);
    }

    /**
     * Request code 114 is the one handled in onRequestPermissionsResult, which launches the camera
     * once every requested permission is granted.
     */
    private void requestPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(this,
                permissions, 114);
    }

    /**
     * Shows the stored files through UploadedFileAdapter, which receives the live lists; its
     * delete callback removes the same position from existingFileNames, uploadedFileNames and
     * fileIds so the three stay aligned.
     */
    private void setupFileList() {

        if (existingFileNames != null && !existingFileNames.isEmpty()) {
            uploadedFileList.setVisibility(View.VISIBLE);
            uploadedFileList.setLayoutManager(new LinearLayoutManager(this));
            Log.e("SIZE", "" + existingFileNames.size());
            final UploadedFileAdapter adapter = new UploadedFileAdapter(this, existingFileNames, filePaths, fileIds, "edit", "Task", progressLayout, new UploadedFileAdapter.DeleteActionListener() {
                @Override
                public void onItemAction(int pos, String type) {
                    if (existingFileNames != null && !existingFileNames.isEmpty()) {
                        // uploadedFileNames holds the stored names first, in parseFiles order, so
                        // the position of a stored item also finds its name there.
                        existingFileNames.remove(pos);
                    }
                    if (uploadedFileNames != null && !uploadedFileNames.isEmpty()) {
                        uploadedFileNames.remove(pos);
                    }
                    if (fileIds != null && !fileIds.isEmpty()) {
                        fileIds.remove(pos);
                    }
                    Log.e("DELETE", "" + pos);

                }
            });
            // The layout animation is attached before the adapter is set, so the first layout of
            // the list plays it.
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this,
                    R.anim.layout_animation_fall_down);
            uploadedFileList.setLayoutAnimation(animation);
            adapter.notifyDataSetChanged();
            uploadedFileList.scheduleLayoutAnimation();
            uploadedFileList.setAdapter(adapter);
        } else {
            uploadedFileList.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the queued local files through FileNameAdapter; its callback removes the same position
     * from filePaths and newFileNames, keeping the two aligned.
     */
    private void setupNewFileList() {
        if (newFileNames != null && !newFileNames.isEmpty()) {
            uploadedNewFileList.setVisibility(View.VISIBLE);
            uploadedNewFileList.setLayoutManager(new LinearLayoutManager(this));
            Log.e("uploadedFileNewValues", "" + newFileNames.size());
            final FileNameAdapter adapter = new FileNameAdapter(this, newFileNames,
                    filePaths, "edit", "", progressLayout, new FileNameAdapter.ItemClickListener() {
                @Override
                public void onItemAction(int pos, String type) {
                    Log.e("SIZE", "" + filePaths.size());
                    if (filePaths != null && !filePaths.isEmpty()) {
                        filePaths.remove(pos);
                        // newFileNames is trimmed only inside the filePaths check, so both lists
                        // lose an entry at pos together.
                        if (newFileNames != null && !newFileNames.isEmpty()) {
                            newFileNames.remove(pos);
                        }
                    }
                    Log.e("DELETE", "" + pos);
                }
            });
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this,
                    R.anim.layout_animation_fall_down);
            uploadedNewFileList.setLayoutAnimation(animation);
            adapter.notifyDataSetChanged();
            uploadedNewFileList.scheduleLayoutAnimation();
            uploadedNewFileList.setAdapter(adapter);
        } else {
            uploadedNewFileList.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the task detail with task_id in the map given to getTaskDetail; a reply whose
     * status is exactly "success" has its Data object passed to parseFiles, and any other reply,
     * failure or exception shows the server-not-responding alert.
     */
    private void fetchTaskDetail() {
        if (NetworkUtils.isNetworkAvailable(this, true)) {

            progressLayout.setVisibility(View.VISIBLE);
            final ApiInterface apiInterface = ApiClient.getConnection(this);
            HashMap<String, String> headerMap = new HashMap<>();

            headerMap.put("task_id", taskId);
            Call<JsonObject> call = apiInterface.getTaskDetail("application/json", headerMap);

            call.enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error", EditAssignedTaskActivity.this);
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressLayout.setVisibility(View.GONE);
                    try {
                        // response.body() is null on an HTTP error status; the resulting exception
                        // goes to the catch below, which shows the alert.
                        JSONObject object = new JSONObject(response.body().toString());
                        // object.get returns an Object, and equals against the String is an exact,
                        // case-sensitive match, unlike the ignore-case check in uploadFiles.
                        if (object.get("status").equals("success")) {
                            JSONObject jsonObject = object.getJSONObject("Data");

                            parseFiles(jsonObject);

                        } else {
                            AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error", EditAssignedTaskActivity.this);
                        }

                    } catch (Exception e) {
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error", EditAssignedTaskActivity.this);
                    }
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the status choices for the signed-in employee, keeps all but New, and attaches one
     * adapter to the spinner that is editable: the manager field in manager review, the employee
     * field otherwise.
     */
    private void fetchTaskStatuses() {
        if (NetworkUtils.isNetworkAvailable(this, true)) {

            progressLayout.setVisibility(View.VISIBLE);
            final ApiInterface apiInterface = ApiClient.getConnection(this);
            HashMap<String, String> headerMap = new HashMap<>();

            headerMap.put("emp_id", session.getEmpId(""));
            Call<TaskActivityResponsePojo> call = apiInterface.getTaskData("application/json", headerMap);

            // Retrofit delivers this callback on the main thread after onCreate returns, by which
            // time setupListeners has set editBy from the Intent.
            call.enqueue(new retrofit2.Callback<TaskActivityResponsePojo>() {
                @Override
                public void onFailure(Call<TaskActivityResponsePojo> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showAlertDialog(getResources().getString(R.string.server_is_not_responding), "Error", EditAssignedTaskActivity.this);
                }

                @Override
                public void onResponse(Call<TaskActivityResponsePojo> call, Response<TaskActivityResponsePojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        if (response.body() != null) {
                            // The lists are cleared first, so a repeated fetch replaces the
                            // choices instead of appending duplicates.
                            statusList.clear();
                            statusValues.clear();
                            TaskActivityResponsePojo activityResponsePojo = response.body();
                            if (activityResponsePojo.getData().getStatus() != null && !activityResponsePojo.getData().getStatus().isEmpty()) {
                                for (int i = 0; i < activityResponsePojo.getData().getStatus().size(); i++) {
                                    // The ignore-case test drops "New", "NEW" and similar
                                    // spellings from both lists.
                                    if (!activityResponsePojo.getData().getStatus().get(i).getText().equalsIgnoreCase("New")) {
                                        statusList.add(activityResponsePojo.getData().getStatus().get(i).getText());
                                        statusValues.add(activityResponsePojo.getData().getStatus().get(i).getText());
                                    }

                                }

                                // One adapter over statusList is built here; the touch handlers
                                // use it to reset filtering.
                                statusAdapter = new SpinnerAdapter(EditAssignedTaskActivity.this, statusList);
                                if (editBy.equalsIgnoreCase("subordinate")) {
                                    empStatusSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                                    empStatusSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_gray_spinner);
                                    empDescEt.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));

                                    managerStatusSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));
                                    managerStatusSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd);
                                    managerDescEt.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));

                                    managerStatusSpinner.setAdapter(statusAdapter);
                                } else {
                                    managerStatusSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                                    managerStatusSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_gray_spinner);
                                    managerDescEt.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));

                                    empStatusSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));
                                    empStatusSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd);
                                    empDescEt.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_backgd));

                                    empStatusSpinner.setAdapter(statusAdapter);
                                }
                            }
                        } else {
                            progressLayout.setVisibility(View.GONE);
                            weightageSpinner.setEnabled(false);
                            taskSeveritySpinner.setEnabled(false);
                            taskTypeSpinner.setEnabled(false);
                            statusSpinner.setEnabled(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends every queued path as a multipart part; on an ignore-case "success" reply the returned
     * file_name entries are appended to uploadedFileNames and updateTask runs, and any other reply
     * shows an error alert without updating the task.
     */
    private void uploadFiles() {
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            final ApiInterface apiInterface = ApiClient.getConnection(this);

            ArrayList<File> filesToSync = new ArrayList<File>();
            List<RequestBody> requestBodyList = new ArrayList<RequestBody>();
            ArrayList<MultipartBody.Part> filePart = new ArrayList<MultipartBody.Part>();

            // The three loops run in step, so index i refers to the same file in filesToSync,
            // requestBodyList and filePart.
            for (int index = 0; index < filePaths.size(); index++) {
                filesToSync.add(new File(filePaths.get(index)));
            }

            for (int index = 0; index < filesToSync.size(); index++) {
                // RequestBody.create over a File reads the file when the request is written, so
                // the path has to still exist then.
                requestBodyList.add(RequestBody.create(MediaType.parse("multipart/form-data"), filesToSync.get(index)));
            }

            for (int index = 0; index < requestBodyList.size(); index++) {
                // Every part uses the form field name "image", with the local file's name as its
                // file name.
                filePart.add(MultipartBody.Part.createFormData("image", filesToSync.get(index).getName(), requestBodyList.get(index)));
            }

            Call<JsonObject> call = apiInterface.uploadMultipleFile(filePart);

            call.enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Log.e("upload", "" + t.getMessage());
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", EditAssignedTaskActivity.this);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        if (response.body() != null) {
                            JSONObject object = new JSONObject(response.body().toString());
                            if (object.getString("status").toString().equalsIgnoreCase("success")) {
                                JSONArray jsonArray = object.getJSONArray("Data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    uploadedFileNames.add(jsonArray.getJSONObject(i).getString("file_name"));
                                    Log.e("UPLOAD_NAME", "" + jsonArray.getJSONObject(i).getString("file_name"));
                                }
                                // The return skips the failure alert below once the update has
                                // started.
                                updateTask();
                                return;
                            }
                        }
                        // Reached when the body is null or the status is not success.
                        AppUtils.showAlertDialog("File not uploaded successfully", "Error", EditAssignedTaskActivity.this);

                    } catch (Exception e) {
                        // A parse failure only hides the progress overlay and logs; no alert is
                        // shown and updateTask does not run.
                        e.getMessage();
                        progressLayout.setVisibility(View.GONE);
                        Log.e("upload", "" + e.getMessage());
                    }
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the task update as one JSON body: task id, employee description, status, employee id,
     * editor role, manager status and description, and a Files array built from uploadedFileNames;
     * the reply message is shown in a success or error dialog.
     */
    private void updateTask() {
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            final ApiInterface apiInterface = ApiClient.getConnection(this);
            JsonArray fileArray = new JsonArray();
            if (uploadedFileNames != null && !uploadedFileNames.isEmpty()) {
                for (int index = 0; index < uploadedFileNames.size(); index++) {
                    JsonObject params = new JsonObject();
                    params.addProperty("file_name", uploadedFileNames.get(index));
                    fileArray.add(params);
                }
            } else fileArray = null;

            JsonObject jsonParams = new JsonObject();
            jsonParams.addProperty("task_id", taskId);
            jsonParams.addProperty("empdesc", empDescEt.getText().toString());
            // statusValue comes from the prefill in setupListeners or from the last dropdown pick,
            // whichever happened last.
            jsonParams.addProperty("status", statusValue);

            jsonParams.addProperty("emp_id", session.getEmpId(""));
            jsonParams.addProperty("edited_by", editBy);
            // Manager status and description are sent in both modes, including when their fields
            // are hidden.
            jsonParams.addProperty("MANAGER_STATUS", managerStatusSpinner.getText().toString());
            jsonParams.addProperty("MANAGER_DESC", managerDescEt.getText().toString());
            jsonParams.add("Files", fileArray);

            Call<StatusResponsePojo> call = apiInterface.updateTask("application/json", jsonParams);

            call.enqueue(new retrofit2.Callback<StatusResponsePojo>() {
                @Override
                public void onFailure(Call<StatusResponsePojo> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", EditAssignedTaskActivity.this);
                }

                @Override
                public void onResponse(Call<StatusResponsePojo> call, Response<StatusResponsePojo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        if (response.body() != null) {
                            StatusResponsePojo responsePojo = response.body();
                            // The status comparison ignores case; success uses showResultDialog
                            // and anything else showAlertDialog, both with the server's message.
                            if (responsePojo.getStatus().equalsIgnoreCase("success")) {
                                AppUtils.showResultDialog("" + responsePojo.getMessage(), "Success", EditAssignedTaskActivity.this);
                            } else {
                                AppUtils.showAlertDialog("" + responsePojo.getMessage(), "Error", EditAssignedTaskActivity.this);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", EditAssignedTaskActivity.this);
                    }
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
                progressLayout.setVisibility(View.GONE);
                onBackPressed();
                AppUtils.hideKeyboardFromActivity(this);
                break;
            case R.id.upload_image_layout:
                // Counts stored and queued files together: with 2 stored and 1 queued, count is 3
                // and the snackbar replaces the upload dialog.
                int count = 0;
                // newFileNames is created together with existingFileNames in initViews, so it is
                // not null whenever this check passes.
                if (existingFileNames != null) {
                    count = existingFileNames.size() + newFileNames.size();
                }
                if (count >= 3) {
                    Snackbar.make(v, "Only three files can be uploaded", Snackbar.LENGTH_LONG).show();
                } else {
                    showUploadDialog();
                }
                break;

            case R.id.submit_btn:
                AppUtils.hideKeyboardFromActivity(this);
                // A manager reviewing a subordinate's task must supply a manager status and
                // description; anyone else, a manager on her own task too, the employee status and
                // description. In both branches empStatus is checked first.
                if (session.getRoleId("").equalsIgnoreCase("2") && editBy.equalsIgnoreCase("subordinate")) {
                    // The first two checks share a message, so an empty empStatus and an empty
                    // manager status field produce the same alert, differing only in which field
                    // takes focus.
                    if (empStatus.equals("")) {
                        AppUtils.showAlertDialog(getResources().getString(R.string.please_enter_status), "Error", this);
                        empStatusSpinner.requestFocus();
                    } else if (managerStatusSpinner.getText().toString().equals("")) {
                        AppUtils.showAlertDialog(getResources().getString(R.string.please_enter_status), "Error", this);
                        managerStatusSpinner.requestFocus();
                    } else if (managerDescEt.getText().toString().equals("")) {
                        managerDescEt.requestFocus();
                        AppUtils.showAlertDialog(getResources().getString(R.string.please_enter_desc), "Error", this);
                    } else if (filePaths != null && !filePaths.isEmpty()) {
                        // handler.post defers the upload to a later turn of the main loop, after
                        // this click has been handled.
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {

                                uploadFiles();
                            }
                        };
                        handler.post(r);

                    } else {
                        updateTask();
                    }
                } else {
                    if (empStatus.equals("")) {
                        AppUtils.showAlertDialog(getResources().getString(R.string.please_enter_status), "Error", this);
                        empStatusSpinner.requestFocus();

                    } else if (empStatusSpinner.getText().toString().equals("")) {
                        AppUtils.showAlertDialog(getResources().getString(R.string.please_enter_status), "Error", this);
                        empStatusSpinner.requestFocus();
                    } else if (empDescEt.getText().toString().equals("")) {
                        empDescEt.requestFocus();
                        AppUtils.showAlertDialog(getResources().getString(R.string.please_enter_desc), "Error", this);
                    } else if (filePaths != null && !filePaths.isEmpty()) {
                        // Same deferred upload as in manager review, so in both branches only one
                        // path reaches updateTask.
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {

                                uploadFiles();
                            }
                        };
                        handler.post(r);

                    } else {
                        updateTask();
                    }
                }
                break;
        }
    }

    /**
     * Uri is Parcelable, so it goes into the Bundle directly and comes back through getParcelable
     * in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved state is read after setContentView and before the views are bound, so photoUri
        // is in place before any camera result arrives.
        setContentView(com.sollalio.opacity.R.layout.edit_assigned_task_layout);
        // The camera app may outlast this screen: a screen made again on its return takes the
        // output Uri from the saved state.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        OTSApplication app = (OTSApplication) getApplication();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // ADJUST_PAN pans the window to keep the focused field visible above the keyboard instead
        // of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        session = PreferenceStore.getInstance(this);
        intent = getIntent();

        // This order matters: views must be bound before the status fetch whose callback uses
        // them, and before setupListeners reads extras and starts fetchTaskDetail.
        initViews();
        fetchTaskStatuses();
        setupListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 112:
                // Code 112 opens the file picker when its first result is granted and shows a
                // toast otherwise.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (filePickerDialog != null) {
                        filePickerDialog.show();
                    }
                } else {
                    Toast.makeText(this, "Permission is Required for getting list of files", Toast.LENGTH_SHORT).show();
                }
                break;
            case 114:
                // count goes up once per granted result; with two permissions requested and both
                // granted it reaches 2, equal to permissions.length, and the camera starts.
                if (grantResults.length > 0) {
                    int count = 0;
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            // The first denied result opens the confirm dialog; OK asks again
                            // through checkAndRequestPermissions, and Cancel shows a toast.
                            showConfirmDialog(
                                    getString(R.string.permission_message),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Runtime permission requests exist from Android M on,
                                            // so the retry is limited to those versions.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                checkAndRequestPermissions();
                                            }
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Toast.makeText(EditAssignedTaskActivity.this, R.string.capture_deny_message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                            );
                            // This break leaves the for loop, not the switch, so at most one
                            // dialog appears per answer; the return below then ends the method.
                            break;
                        } else {
                            count++;
                            if (count == permissions.length) {
                                launchCamera();
                            }
                        }
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens a full-screen dialog with a half-transparent background offering camera or file
     * picker; each choice starts its path and dismisses the dialog, as does the cancel icon or a
     * touch outside.
     */
    private void showUploadDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.upload_file_popup);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.trans_50)));
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;

        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        LinearLayout cameraLayout = dialog.findViewById(R.id.camera_layout);
        LinearLayout fileLayout = dialog.findViewById(R.id.file_layout);

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the permission check, which opens the camera at once if the
                // permissions are already held.
                captureImage(v);
                dialog.dismiss();
            }
        });

        fileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filePickerDialog is created in setupListeners, which runs in onCreate before
                // this dialog can be opened.
                filePickerDialog.show();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // method to check and request permissions
    private boolean checkAndRequestPermissions() {
        // Collects only the permissions not yet granted; with none missing the camera starts at
        // once, otherwise they are requested under code 114. The return value is always true.
        List<String> permissionsNeeded = new ArrayList<>();
        for (String str : getRequiredPermissions()) {
            if (checkPermissionGranted(this, str) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(str);
            }
        }
        if (permissionsNeeded.size() == 0) {
            launchCamera();
        } else {
            requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]));
        }
        return true;
    }

    //method to launch camera
    private void launchCamera() {
        // hasCamera shows a toast when the feature is absent, so a device without a camera gets a
        // message and no camera launch.
        if (hasCamera()) {
            startCameraIntent();
        }
    }

    // method to get list of permission
    private String[] getRequiredPermissions() {
        // Both camera and storage access are required; each is checked separately, and only
        // missing ones are requested.
        return new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    private boolean hasCamera() {
        // The feature name is the PackageManager.FEATURE_CAMERA value, which stands for a
        // back-facing camera.
        if (getPackageManager().hasSystemFeature("android.hardware.camera")) {
            return true;
        }
        Toast.makeText(this, getResources().getString(R.string.camera_not_supported), Toast.LENGTH_SHORT).show();
        return false;
    }

    private void startCameraIntent() {
        // The action is MediaStore.ACTION_IMAGE_CAPTURE and "output" is MediaStore.EXTRA_OUTPUT,
        // so the camera app writes the full-size picture to photoUri; request code 1 matches the
        // check in onActivityResult.
        Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // photoUri is stored in the field before launch, because the result comes back without the
        // path and the screen may be recreated in between.
        photoUri = getOutputUri(1);
        takePictureIntent.putExtra("output", photoUri);
        startActivityForResult(takePictureIntent, 1);
    }


    public Uri getOutputUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    public void captureImage(View v) {
        checkAndRequestPermissions();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE").setData(photoUri);

                // photoUri must be set here, either by startCameraIntent or by restoration in
                // onCreate when the screen was recreated.
                File sourceFile = new File(photoUri.getPath());
                try {
                    Bitmap bm = decodeSampledBitmap(sourceFile.getPath());
                    // Decoding finishes before the output stream opens, because opening the stream
                    // truncates this same file.
                    FileOutputStream out = new FileOutputStream(sourceFile);
                    bm.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    out.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                String fileName = photoUri.toString();
                // The display name is the part after the last slash:
                // ".../OpacityFolder/output_image_X.jpg" gives "output_image_X.jpg"; a Uri string
                // without a slash would queue nothing.
                int pos = photoUri.toString().lastIndexOf('/');
                if (pos != -1) {
                    fileName = fileName.substring(pos + 1);
                    newFileNames.add(fileName);
                    // The photo is queued under its own path and name together, keeping filePaths
                    // and newFileNames aligned, then the queued list is refreshed.
                    filePaths.add(sourceFile.getPath());
                    setupNewFileList();
                }
            }
        }
    }


}
