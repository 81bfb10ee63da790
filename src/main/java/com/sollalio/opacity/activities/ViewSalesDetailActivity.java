/*
 * Displays one sales task in read-only form: the task id comes from the launching intent, the
 * detail is fetched from the server, and the returned fields and attachment names are written into
 * disabled inputs. onCreate stores the intent and calls initViews, which binds every view, locks
 * them through lockFields, creates the attachment name lists and then starts loadSalesDetail. The
 * Retrofit callback fills the form from the first SalesTask record, collects file names into
 * fileNames and fileNameList, and hands fileNames to setupAttachmentList, which shows a download
 * list or hides the attachment area. Each failure path shown ends with the progress overlay hidden
 * and the same server-not-responding message.
 */
package com.sollalio.opacity.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.AttachmentDownloadAdapter;
import com.sollalio.opacity.adapters.UploadedFileAdapter;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.NetworkUtils;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewSalesDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout progressLayout;
    private PreferenceStore apiHelper;
    /**
     * Launching intent, set in onCreate before initViews runs; initViews starts the detail request
     * only when it is non-null and reads the task id from its SALES_TASK_ID extra.
     */
    private Intent intent = null;
    private EditText prospectName;
    private EditText contactNumber;
    private EditText contactName;
    private EditText email;
    private EditText address;
    private TextView assignedFrom;
    private TextView dateText;
    private TextView dueDateText;
    private AutoCompleteTextView assignedToSpinner;
    private AutoCompleteTextView empStatusSpinner;
    private AutoCompleteTextView typeSpinner;
    private AutoCompleteTextView lobSpinner;
    private AutoCompleteTextView taskTypeSpinner;
    private EditText value;
    private EditText descriptionEt;
    private EditText empDescriptionEt;
    private LinearLayout addressLayout;
    private LinearLayout dateLayout;
    private LinearLayout dueDateLayout;
    private FloatingActionButton resetButton;
    private Button submitButton;
    private LinearLayout empStatusLayout;
    private LinearLayout empDescLayout;
    private LinearLayout uploadImageLayout;
    private RecyclerView uploadedFileList;
    private RecyclerView newFileList;
    /**
     * Trimmed attachment names from the latest response; the download adapter in
     * setupAttachmentList is built on this list.
     */
    private ArrayList<String> fileNames;

    /**
     * Filled with the same trimmed names as fileNames whenever the response carries files.
     */
    private ArrayList<String> fileNameList = null;

    private void initViews() {
        ImageView backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_back, null));
        backButton.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.toolbar_text_tv);
        title.setText(getResources().getString(R.string.view_sales_detail));
        ImageView setting = (ImageView) findViewById(R.id.home);
        setting.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_team_menu_white, null));
        // The toolbar's right-hand icon is hidden on this screen.
        setting.setVisibility(View.GONE);
        setting.setOnClickListener(this);

        // The progress overlay starts hidden and is shown while the detail request is in flight.
        progressLayout = (RelativeLayout) findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);

        prospectName = (EditText) findViewById(R.id.prospect_name_et);
        prospectName.requestFocus();

        contactNumber = (EditText) findViewById(R.id.contact_number_et);
        contactName = (EditText) findViewById(R.id.contact_name_et);
        email = (EditText) findViewById(R.id.email_et);
        address = (EditText) findViewById(R.id.address_et);
        addressLayout = (LinearLayout) findViewById(R.id.address_layout);
        dateLayout = (LinearLayout) findViewById(R.id.date_layout);
        assignedToSpinner = (AutoCompleteTextView) findViewById(R.id.assigned_to_spinner);
        assignedFrom = (TextView) findViewById(R.id.assigned_from);
        dateText = (TextView) findViewById(R.id.date_et);
        dueDateText = (TextView) findViewById(R.id.due_date_et);
        dueDateLayout = (LinearLayout) findViewById(R.id.due_date_layout);
        typeSpinner = (AutoCompleteTextView) findViewById(R.id.type_spinner);
        lobSpinner = (AutoCompleteTextView) findViewById(R.id.lob_spinner);
        taskTypeSpinner = (AutoCompleteTextView) findViewById(R.id.task_type_spinner);
        value = (EditText) findViewById(R.id.value_et);
        descriptionEt = (EditText) findViewById(R.id.description_et);
        empStatusSpinner = (AutoCompleteTextView) findViewById(R.id.emp_status_spinner);
        empStatusLayout = (LinearLayout) findViewById(R.id.emp_status);
        empDescLayout = (LinearLayout) findViewById(R.id.emp_desc_layout);
        empDescriptionEt = (EditText) findViewById(R.id.emp_description_et);
        resetButton = (FloatingActionButton) findViewById(R.id.reset_btn);
        submitButton = (Button) findViewById(R.id.submit_btn);

        assignedFrom.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));

        // Runs only after every form view and both buttons are bound, because it restyles,
        // disables or hides each of them; calling it earlier would dereference fields that are
        // still null.
        lockFields();

        uploadImageLayout = (LinearLayout) findViewById(R.id.upload_image_layout);
        uploadedFileList = (RecyclerView) findViewById(R.id.uploaded_file_list);
        newFileList = (RecyclerView) findViewById(R.id.new_uploaded_file_list);
        uploadedFileList.setVisibility(View.GONE);
        uploadImageLayout.setOnClickListener(this);
        TextView fileTextView =(TextView)findViewById(R.id.file_name);
        fileTextView.setVisibility(View.GONE);
        // Both name lists must exist before the request below is started, because the response
        // callback clears them and appends to them.
        fileNames =new ArrayList<>();
        fileNameList = new ArrayList<>();
        TextView attachmentTv = (TextView)findViewById(R.id.attachment_tv);
        attachmentTv.setText("View Attachment");

        ImageView cameraImage = (ImageView) findViewById(R.id.add_file_image);
        cameraImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_attach, null));
        cameraImage.setOnClickListener(this);

        // Without an intent nothing is fetched and the form stays empty. The only mode passed is
        // "view", so the callback takes its field-filling branch.
        if (intent != null) {
            title.setText(getResources().getString(R.string.view_sales_detail));
            loadSalesDetail(intent.getStringExtra("SALES_TASK_ID"),"view");

        }
    }

    /**
     * Sends {"SalesTask_Id": taskId} to the detail endpoint asynchronously and handles the reply
     * in the callback. from selects whether the form fields are filled ("view") or only the
     * attachments are refreshed.
     */
    private void loadSalesDetail(String taskId,final String from) {
        // When no network is available, no request is sent and the not-responding dialog is shown
        // instead.
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getConnection(this);
            HashMap<String, String> map = new HashMap<>();
            map.put("SalesTask_Id", taskId);

            Call<JsonObject> call = apiInterface.ViewSalesDetailApi("application/json", map);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // The Gson body is parsed again with org.json through its string form. In
                        // Retrofit a non-2xx reply has a null body, so this line throws and the
                        // outer catch shows the error dialog.
                        JSONObject object = new JSONObject(response.body().toString());
                        // Any status other than "success", compared ignoring case, shows the
                        // not-responding message instead of filling the form.
                        if (object.getString("status").toString().equalsIgnoreCase("success")) {
                            // A success reply without a Data key leaves the form empty with no
                            // dialog; the overlay is already hidden by then.
                            if (object.has("Data")) {
                                if (object.getJSONObject("Data") != null) {
                                    JSONObject jsonObject = object.getJSONObject("Data");
                                    // Data must hold both a SalesTask and a files array.
                                    // getJSONArray throws when either is missing, which lands in
                                    // the outer catch before any field is set.
                                    JSONArray jsonArray = jsonObject.getJSONArray("SalesTask");
                                    JSONArray fileArray =jsonObject.getJSONArray("files");
                                    if(from.equalsIgnoreCase("view")) {
                                        // Only the first SalesTask record is read, and an empty
                                        // array throws here into the outer catch. Each key read
                                        // with getString must exist, or the same happens and the
                                        // fields already set stay as they are.
                                        prospectName.setText(jsonArray.getJSONObject(0)
                                                .getString("PROSPECT_NAME"));
                                        contactNumber.setText(jsonArray.getJSONObject(0)
                                                .getString("CONTACT_NO"));
                                        contactName.setText(jsonArray.getJSONObject(0)
                                                .getString("CONTACT_NAME"));
                                        email.setText(jsonArray.getJSONObject(0)
                                                .getString("EMAIL"));
                                        address.setText(jsonArray.getJSONObject(0)
                                                .getString("ADDRESS"));

                                        assignedToSpinner.setText(jsonArray.getJSONObject(0)
                                                .getString("ASSIGNED_TO_NAME"));
                                        assignedFrom.setText(jsonArray.getJSONObject(0)
                                                .getString("ASSIGNED_FROM_NAME"));
                                        dateText.setText(jsonArray.getJSONObject(0)
                                                .getString("ASSIGNED_DATE"));
                                        dueDateText.setText(jsonArray.getJSONObject(0)
                                                .getString("CLOSURE_DATE"));


                                        typeSpinner.setText(jsonArray.getJSONObject(0)
                                                .getString("TYPE"));
                                        lobSpinner.setText(jsonArray.getJSONObject(0)
                                                .getString("LOB"));
                                        taskTypeSpinner.setText(jsonArray.getJSONObject(0)
                                                .getString("TASK_TYPE"));
                                        value.setText(jsonArray.getJSONObject(0)
                                                .getString("VALUE_INR"));
                                        descriptionEt.setText(jsonArray.getJSONObject(0)
                                                .getString("TASK_MANAGER_DESCRIPTION"));
                                        // A JSON null employee description hides its row instead
                                        // of showing the text.
                                        if (!jsonArray.getJSONObject(0).isNull("TASK_EMP_DESCRIPTION")) {
                                            empDescriptionEt.setText(jsonArray.getJSONObject(0)
                                                    .getString("TASK_EMP_DESCRIPTION"));

                                        } else {
                                            empDescLayout.setVisibility(View.GONE);
                                            empDescriptionEt.setText(jsonArray.getJSONObject(0)
                                                    .getString("TASK_EMP_DESCRIPTION"));
                                        }
                                        // A null EMP_STATUS likewise hides the employee status
                                        // row; a value that is present is written into the
                                        // disabled status field.
                                        if (!jsonArray.getJSONObject(0).isNull("EMP_STATUS")) {
                                            empStatusSpinner.setText(jsonArray.getJSONObject(0)
                                                    .getString("EMP_STATUS"));
                                        } else {
                                            empStatusLayout.setVisibility(View.GONE);

                                        }
                                    }

                                    // Attachment handling has its own catch, so an error in a file
                                    // entry is swallowed without a dialog and the fields already
                                    // filled remain.
                                    try {
                                        if (fileArray != null) {
                                            // The lists are cleared only when files has entries;
                                            // an empty array leaves them as they were, which is
                                            // empty on the first load, and setupAttachmentList
                                            // then hides the attachment area. For example,
                                            // [{"FILE_NAME":" a.pdf "}] puts "a.pdf" into both
                                            // lists.
                                            if (fileArray.length() > 0) {
                                                fileNameList.clear();
                                                fileNames.clear();
                                                for (int i = 0; i < fileArray.length(); i++) {
                                                    fileNameList.add(fileArray.getJSONObject(i).getString("FILE_NAME").trim());
                                                    fileNames.add(fileArray.getJSONObject(i).getString("FILE_NAME").trim());
                                                }
                                            }
                                        }
                                        setupAttachmentList();
                                    } catch (Exception e) {
                                        e.getMessage();
                                    }
                                }
                            }
                        } else {
                            AppUtils.showResultDialog("" + getResources().getString(R.string.server_is_not_responding),
                                    "Success", ViewSalesDetailActivity.this);
                        }
                    } catch (Exception e) {
                        // Any JSON error, null body or missing key above ends here and shows the
                        // error dialog.
                        progressLayout.setVisibility(View.GONE);
                        e.printStackTrace();
                        AppUtils.showResultDialog("" + getResources().getString(R.string.server_is_not_responding),
                                "Error", ViewSalesDetailActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Transport failures such as a timeout or an unreachable host end here instead
                    // of in onResponse.
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showResultDialog("" + getResources().getString(R.string.server_is_not_responding),
                            "Error", ViewSalesDetailActivity.this);
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
            AppUtils.showResultDialog("" + getResources().getString(R.string.server_is_not_responding),
                    "Error", ViewSalesDetailActivity.this);
        }
    }

    /**
     * Turns the form into a read-only view. Each field, or the layout wrapping it, gets the gray
     * rounded background, the inputs are disabled, and the submit and reset buttons are taken off
     * screen.
     */
    private void lockFields() {
        prospectName.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
        contactNumber.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
        contactName.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
        email.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
        // The address, date and due date fields are styled through their wrapping layouts instead
        // of the inner views.
        addressLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
        assignedToSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
        assignedFrom.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
        dateLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
        dueDateLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
        typeSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
        lobSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
        taskTypeSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
        value.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
        descriptionEt.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
        empDescriptionEt.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
        empStatusSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));


        prospectName.setEnabled(false);
        contactNumber.setEnabled(false);
        contactName.setEnabled(false);
        email.setEnabled(false);
        address.setEnabled(false);
        assignedToSpinner.setEnabled(false);
        assignedFrom.setEnabled(false);
        typeSpinner.setEnabled(false);
        lobSpinner.setEnabled(false);
        taskTypeSpinner.setEnabled(false);
        value.setEnabled(false);
        descriptionEt.setEnabled(false);
        empStatusSpinner.setEnabled(false);
        empDescriptionEt.setEnabled(false);
        submitButton.setVisibility(View.GONE);
        // The reset control is a FloatingActionButton, so hide() is used to take it off screen
        // instead of a visibility change.
        resetButton.hide();


    }
    /**
     * Called from the response callback once fileNames has been filled. With at least one name, it
     * shows the attachment area, its file label and a vertical list of download rows; with none,
     * it hides all three.
     */
    private void setupAttachmentList() {
        if (fileNames != null && !fileNames.isEmpty()) {
            uploadImageLayout.setVisibility(View.VISIBLE);
            uploadedFileList.setVisibility(View.VISIBLE);
            TextView fileTextView =(TextView)findViewById(R.id.file_name);
            fileTextView.setVisibility(View.VISIBLE);
            uploadedFileList.setLayoutManager(new LinearLayoutManager(ViewSalesDetailActivity.this));
            Log.e("SIZE",""+fileNames.size());
            // The adapter receives the shared progress overlay and the "Sale" tag. Its delete
            // callback does nothing on this read-only screen.
            AttachmentDownloadAdapter adapter = new AttachmentDownloadAdapter(ViewSalesDetailActivity.this, fileNames, progressLayout, new UploadedFileAdapter.DeleteActionListener() {
                @Override
                public void onItemAction(int position, String action) {

                }
            },"Sale");
            // The fall-down animation is loaded and scheduled before the adapter is attached, so
            // the rows animate in on their first layout.
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(ViewSalesDetailActivity.this, R.anim.layout_animation_fall_down);
            uploadedFileList.setLayoutAnimation(controller);
            adapter.notifyDataSetChanged();
            uploadedFileList.scheduleLayoutAnimation();
            uploadedFileList.setAdapter(adapter);
        } else {
            uploadImageLayout.setVisibility(View.GONE);
            uploadedFileList.setVisibility(View.GONE);
            TextView fileTextView =(TextView)findViewById(R.id.file_name);
            fileTextView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        // Only the back arrow is handled: the keyboard is hidden first, then the activity goes
        // back.
        switch (v.getId()) {
            case R.id.img_back:
                AppUtils.hideKeyboardFromActivity(ViewSalesDetailActivity.this);
                onBackPressed();
                break;
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_assign_sales_layout);
        apiHelper = PreferenceStore.getInstance(ViewSalesDetailActivity.this);
        // The intent is stored before initViews, because initViews reads it to decide whether to
        // load the task.
        intent = getIntent();
        initViews();
    }
}
