/*
 * Shows one requisition fetched from the server and, when the launching intent's "from" extra is
 * "edit", lets it be changed and sent back; any other value gives a read-only view. onCreate binds
 * the views, then starts two independent Retrofit requests: one for requisition types and item
 * categories, one for the requisition itself. Their callbacks fill the form in whatever order they
 * return and share one progress overlay. The date views and date state are static fields so the
 * two nested picker fragments can read and write them: picking a requisition date rewrites isoDate
 * and clears the need-by date, and the need-by picker uses isoDate as its lower bound. In edit
 * mode a dialog adds line items to the shared lineItems list by searching items by typed prefix
 * within the chosen category, and submit posts the header and every line to the update endpoint.
 */
package com.sollalio.opacity.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.LineItemAdapter;
import com.sollalio.opacity.adapters.SpinnerAdapter;
import com.sollalio.opacity.model.LineItemModel;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the click listener for the back, home, main layout, both date views, the line
 * button, reset and submit, so all of those clicks are routed through onClick by view id.
 */
public class ViewRequisitionDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Replaced in initScreenState by the raw "from" extra. Only a case-insensitive "edit" enables
     * reset and the line dialog, and the value is passed to the line adapter as its display mode.
     */
    private String mode = "Create";
    /**
     * Held so reset and submit can read the "requisitionID" extra again. It is assigned after
     * initViews and before initScreenState, which reads it.
     */
    private Intent intent = null;
    private PreferenceStore session;
    private AutoCompleteTextView requisitionSpinner, itemSpinner;

    /**
     * Static so the static nested picker fragments, which hold no activity reference, can write
     * the chosen dates straight into these views. Each onCreate rebinds them through initViews.
     */
    @SuppressLint("StaticFieldLeak")
    private static TextView requisitionDate, needByDate;
    private TextView requisitionNumberTv, empNameTv, createLineButton, toolbarText, emptyView;
    private RecyclerView lineList;
    /**
     * Parallel lists: the label at index i of a texts list has its server ID at index i of the
     * matching ids list, and the selection handlers rely on that alignment.
     */
    private ArrayList<String> requisitionTypeTexts, requisitionTypeIds, itemCategoryTexts, itemCategoryIds;
    /**
     * Shared by the loader, the add-line dialog, the list adapter and submit. Loading replaces its
     * contents, changing category empties it, and adding appends to it.
     */
    private ArrayList<LineItemModel> lineItems;
    private RelativeLayout mainLayout, requisitionLayout, itemLayout, progressLayout;
    private LinearLayout dateLayout, needByLayout;
    private Button submitButton;
    private FloatingActionButton resetButton;
    /**
     * "Select" stands for no category chosen; onClick checks for it before opening the line dialog
     * or submitting.
     */
    private String currentDate, selectedItemCategory = "Select";
    /**
     * Sent as item_category_id with each item search and as RECITEMCATEGORYID on submit. It is set
     * from the loaded header or by picking a category.
     */
    String selectedItemCategoryId = "";
    /**
     * The month is zero-based, as DatePicker uses it. While day and month are both 0, the
     * requisition picker treats them as unset and opens on today.
     */
    private static int selectedDay, selectedMonth, selectedYear;
    // Requisition date as year-month-day, used as the minimum for the need-by date
    private static String isoDate = "";
    private SpinnerAdapter itemCategoryAdapter;
    /**
     * Hold the latest message-hide callback posted by the line dialog, so its cancel button can
     * remove it before dismissing.
     */
    private Handler handler = null;
    private Runnable hideRunnable = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_requisition_layout);
        session = PreferenceStore.getInstance(this);

        // Installs a VM policy built with no detections, replacing whatever VM policy was active
        // for the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // Must run first: it binds every view and allocates lineItems and the lookup lists that
        // the loaders and listeners below use.
        initViews();
        intent = getIntent();
        // Fires asynchronously, so its response may arrive before or after the requisition
        // requested from initScreenState. That is why the type default it sets first checks
        // whether the type field is already locked.
        loadItemCategories();
        initScreenState();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches one requisition by ID, fills the header views, the date state and the line list,
     * then styles the form for "view" or "edit". A malformed body or any missing key throws inside
     * the try and ends in the generic error alert, leaving whatever fields were already set.
     */
    private void loadRequisition(String requisitionID, String from) {
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            progressLayout.setVisibility(View.GONE);
            AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", this);
            return;
        }
        // The overlay is shared with the category load, and whichever request finishes first hides
        // it.
        progressLayout.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getConnection(this);
        HashMap<String, String> param = new HashMap<>();
        param.put("ReqId", requisitionID);

        // ReqId is the only parameter; the reply is handled as generic JSON rather than a typed
        // model.
        Call<JsonObject> call = apiService.ViewRequisitionDetailApi("application/json", param);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    progressLayout.setVisibility(View.GONE);

                    // A null body throws here and falls to the catch, so an HTTP error response
                    // ends in the same alert as a parse failure.
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    // Only a case-insensitive "success" status fills the form; any other status
                    // shows the generic alert.
                    if (jsonObject.getString("status").toString().equalsIgnoreCase("success")) {
                        if (jsonObject.has("Data")) {
                            if (jsonObject.getJSONObject("Data") != null) {
                                JSONObject jDataObject = jsonObject.getJSONObject("Data");

                                JSONObject jHeaderObject = jDataObject.getJSONObject("Req_Header");
                                requisitionNumberTv.setText("" + jHeaderObject.getString("RECUSITION_NUMBER"));
                                requisitionSpinner.setText("" + jHeaderObject.getString("RECTYPE"));
                                requisitionDate.setText("" + jHeaderObject.getString("RECDATE"));
                                // RECDATE is split on dashes into day, month abbreviation and
                                // year. This local array shadows the static isoDate, hence the
                                // class-qualified assignment below.
                                String isoDate[] = jHeaderObject.getString("RECDATE").split("-");
                                String day = isoDate[0];
                                String month = AppUtils.shortMonthToNumber(isoDate[1]);
                                String year = isoDate[2];
                                // Rebuilds the date as year-month-day so the need-by picker can
                                // split it on dashes. For day "7", converted month "3" and year Y,
                                // the result is Y-03-07 when padTwoDigits pads single digits.
                                ViewRequisitionDetailActivity.isoDate = year + "-" + DateUtils.padTwoDigits(month) + "-" + DateUtils.padTwoDigits("" + day);
                                // Seeds the picker state; a non-numeric part throws
                                // NumberFormatException and ends in the error alert.
                                selectedDay = Integer.parseInt(day);
                                // Zero-based, as the requisition date picker reopens on it.
                                selectedMonth = Integer.parseInt(month) - 1;
                                selectedYear = Integer.parseInt(year);

                                needByDate.setText("" + jHeaderObject.getString("NEED_BY_DATE"));
                                empNameTv.setText("" + jHeaderObject.getString("EMPLOYEE_NAME"));
                                itemSpinner.setText("" + jHeaderObject.getString("ITEM_CATEGORY"));
                                // Keeping both the category name and ID from the header lets the
                                // line dialog and submit work without the user picking a category
                                // again.
                                selectedItemCategory = jHeaderObject.getString("ITEM_CATEGORY");
                                selectedItemCategoryId = jHeaderObject.getString("ITEM_CATEGORY_ID");
                                // Setting text on an AutoCompleteTextView that has an adapter can
                                // start filtering and pop up its list, so the list is closed after
                                // each programmatic set.
                                itemSpinner.dismissDropDown();


                                // Each line maps ITEMNO, DESCIPTION, UOM and APPROVE_QTY into the
                                // model in that constructor order; the approved quantity is what
                                // later goes out as AMOUNT.
                                JSONArray jLineArray = jDataObject.getJSONArray("Req_Line");
                                // With an empty line array, the current lineItems and the list
                                // view are left unchanged.
                                if (jLineArray != null && jLineArray.length() > 0) {
                                    lineItems.clear();
                                    for (int i = 0; i < jLineArray.length(); i++) {
                                        lineItems.add(new LineItemModel(jLineArray.getJSONObject(i).getString("ITEMNO"),
                                                jLineArray.getJSONObject(i).getString("DESCIPTION"),
                                                jLineArray.getJSONObject(i).getString("UOM"),
                                                jLineArray.getJSONObject(i).getString("APPROVE_QTY")));
                                    }
                                    populateLineItems(from);
                                }

                            } else {
                                AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Success", ViewRequisitionDetailActivity.this);
                            }

                        } else {
                            AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Success", ViewRequisitionDetailActivity.this);
                        }

                        // Runs after any success status, even when Data was missing. View mode
                        // restyles and disables every input and hides reset and submit. Edit mode
                        // locks only the requisition type and relabels submit as "Update".
                        if (from.equalsIgnoreCase("view")) {
                            requisitionLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                            requisitionSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                            dateLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                            needByLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                            itemLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                            itemSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                            createLineButton.setText("View Line Item(s)");
                            itemSpinner.dismissDropDown();

                            requisitionSpinner.setEnabled(false);
                            requisitionDate.setEnabled(false);
                            needByDate.setEnabled(false);
                            itemSpinner.setEnabled(false);
                            // In view mode the line button is disabled as well, so its new label
                            // is display only.
                            createLineButton.setEnabled(false);
                            resetButton.hide();
                            submitButton.setVisibility(View.GONE);
                        } else {
                            requisitionSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                            requisitionLayout.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
                            requisitionSpinner.setEnabled(false);
                            submitButton.setText("Update");
                        }

                    } else {
                        AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Success", ViewRequisitionDetailActivity.this);
                    }

                } catch (Exception e) {
                    progressLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", ViewRequisitionDetailActivity.this);
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", ViewRequisitionDetailActivity.this);
            }
        });

    }

    /**
     * Builds a fresh adapter over the shared lineItems list on each call, so additions made
     * elsewhere appear only after this runs again. An empty or null list swaps the RecyclerView
     * for the empty-text view, and "from" is handed to the adapter unchanged.
     */
    private void populateLineItems(String from) {
        if (lineItems != null && !lineItems.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            lineList.setVisibility(View.VISIBLE);
            lineList.setLayoutManager(new LinearLayoutManager(this));
            lineList.setHasFixedSize(true);
            lineList.setNestedScrollingEnabled(false);
            LineItemAdapter adapter = new LineItemAdapter(this, lineItems, from);
            lineList.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            lineList.setVisibility(View.GONE);
            emptyView.setText("No line records found.");
        }
    }

    /**
     * Binds views and listeners and allocates the list fields; nothing here touches the network.
     */
    private void initViews() {
        ImageView back = (ImageView) findViewById(R.id.img_back);
        back.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_back, null));
        back.setOnClickListener(this);
        toolbarText = (TextView) findViewById(R.id.toolbar_text_tv);
        toolbarText.setText(getResources().getString(R.string.create_requisition));
        ImageView home = (ImageView) findViewById(R.id.home);
        home.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_team_menu_white, null));
        home.setVisibility(View.GONE);
        home.setOnClickListener(this);

        requisitionLayout = (RelativeLayout) findViewById(R.id.requisition_layout);
        dateLayout = (LinearLayout) findViewById(R.id.date_layout);
        needByLayout = (LinearLayout) findViewById(R.id.need_by_layout);
        itemLayout = (RelativeLayout) findViewById(R.id.item_layout);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        mainLayout.setOnClickListener(this);
        requisitionNumberTv = (TextView) findViewById(R.id.requisition_tv);
        requisitionSpinner = (AutoCompleteTextView) findViewById(R.id.requisition_spinner);
        requisitionDate = (TextView) findViewById(R.id.requisition_date);
        needByDate = (TextView) findViewById(R.id.need_on_date);
        requisitionDate.setOnClickListener(this);
        needByDate.setOnClickListener(this);
        progressLayout = (RelativeLayout) findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);
        empNameTv = (TextView) findViewById(R.id.emp_name);
        itemSpinner = (AutoCompleteTextView) findViewById(R.id.item_spinner);
        createLineButton = (TextView) findViewById(R.id.create_line_btn);
        createLineButton.setOnClickListener(this);
        lineItems = new ArrayList<>();
        resetButton = (FloatingActionButton) findViewById(R.id.reset_btn);
        submitButton = (Button) findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);
        ImageView arrow1 = (ImageView) findViewById(R.id.drop_down_arrow_1);
        arrow1.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_down_arrow_icon, null));
        ImageView arrow2 = (ImageView) findViewById(R.id.drop_down_arrow_2);
        arrow2.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_down_arrow_icon, null));
        ImageView calenderImage = (ImageView) findViewById(R.id.calander_image);
        calenderImage.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_calendar_blue, null));

        lineList = (RecyclerView) findViewById(R.id.line_list);
        emptyView = (TextView) findViewById(R.id.empty_view);

        requisitionTypeTexts = new ArrayList<>();
        requisitionTypeTexts.clear();
        requisitionTypeIds = new ArrayList<>();
        requisitionTypeIds.clear();
        itemCategoryTexts = new ArrayList<>();
        itemCategoryIds = new ArrayList<>();

        // Default type text. Submit sends RECTYPE "1" only when this field reads "Individual" in
        // any case, and "0" otherwise.
        requisitionSpinner.setText("Individual");

        Typeface robotoFont = Typeface.createFromAsset(getAssets(), "roboto.regular.ttf");
        requisitionSpinner.setTypeface(robotoFont);
        itemSpinner.setTypeface(robotoFont);

        requisitionSpinner.setHintTextColor(getResources().getColor(R.color.black_));
        requisitionSpinner.setDropDownBackgroundResource(R.color.black_);

        itemSpinner.setHintTextColor(getResources().getColor(R.color.black_));
        itemSpinner.setDropDownBackgroundResource(R.color.black_);

        resetButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Loads the requisition types and item categories. The first requisition type becomes the
     * shown value until a loaded requisition's type is shown.
     */
    private void loadItemCategories() {
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            progressLayout.setVisibility(View.GONE);
            AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", this);
            return;
        }
        progressLayout.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getConnection(this);
        Call<JsonObject> call = apiService.getItemsCategory("application/json");

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    progressLayout.setVisibility(View.GONE);
                    // Both category lists are emptied at the start of every response, so repeated
                    // loads do not append duplicates.
                    itemCategoryTexts.clear();
                    itemCategoryIds.clear();

                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    if (jsonObject.getString("status").toString().equalsIgnoreCase("success")) {
                        if (jsonObject.has("Data")) {
                            JSONObject jsonDataObject = jsonObject.getJSONObject("Data");
                            if (jsonDataObject != null) {
                                if (jsonDataObject.getJSONArray("RequisitionType") != null) {
                                    JSONArray jsonRequisitionArray = jsonDataObject.getJSONArray("RequisitionType");
                                    if (jsonRequisitionArray != null && jsonRequisitionArray.length() > 0) {
                                        for (int i = 0; i < jsonRequisitionArray.length(); i++) {
                                            itemCategoryTexts.add(jsonRequisitionArray.getJSONObject(i).getString("Text"));
                                            requisitionTypeTexts.add(jsonRequisitionArray.getJSONObject(i).getString("Text"));
                                            requisitionTypeIds.add(jsonRequisitionArray.getJSONObject(i).getString("ID"));
                                        }
                                    }
                                    // The loaded requisition's type, once shown (the field is then locked), stays.
                                    if (requisitionSpinner.isEnabled())
                                        requisitionSpinner.setText(jsonRequisitionArray.getJSONObject(0).getString("Text"));
                                }
                            } else {
                                AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Success", ViewRequisitionDetailActivity.this);
                            }
                            // The category texts are emptied again before filling, so only
                            // ItemCategory entries end up in the category dropdown, each with its
                            // ID at the same index.
                            if (jsonDataObject.getJSONArray("ItemCategory") != null) {
                                JSONArray jsonArrayItemCategory = jsonDataObject.getJSONArray("ItemCategory");
                                itemCategoryTexts.clear();
                                itemCategoryIds.clear();
                                if (jsonArrayItemCategory != null && jsonArrayItemCategory.length() > 0) {
                                    for (int i = 0; i < jsonArrayItemCategory.length(); i++) {
                                        itemCategoryTexts.add(jsonArrayItemCategory.getJSONObject(i).getString("Text"));
                                        itemCategoryIds.add(jsonArrayItemCategory.getJSONObject(i).getString("ID"));
                                    }
                                }
                                // The adapter wraps itemCategoryTexts itself. The selection
                                // handler in initScreenState looks the picked text up in that same
                                // list to find the ID.
                                itemCategoryAdapter = new SpinnerAdapter(ViewRequisitionDetailActivity.this, itemCategoryTexts);
                                itemSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd);
                                itemSpinner.setAdapter(itemCategoryAdapter);

                            } else {
                                AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Success", ViewRequisitionDetailActivity.this);
                            }

                        } else {
                            AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Success", ViewRequisitionDetailActivity.this);
                        }

                    } else {
                        AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Success", ViewRequisitionDetailActivity.this);
                    }
                } catch (Exception e) {
                    progressLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", ViewRequisitionDetailActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", ViewRequisitionDetailActivity.this);
            }
        });
    }

    /**
     * Sets today's date as the requisition date and isoDate and installs the item-category
     * dropdown handlers. It then reads the intent to set the title and mode, and starts loading
     * the requisition.
     */
    @SuppressLint("SetTextI18n")
    private void initScreenState() {
        requisitionDate.setText(AppUtils.todayIso());
        // The substring indices assume a fixed layout: two-digit day at 0–1, two-digit month at
        // 3–4 and the year from 6, with one separator between each. For text shaped DD-MM-YYYY,
        // date gets "DD-", month gets the monthAbbreviation result for MM and year gets "-YYYY",
        // and the three are joined for display.
        String date = AppUtils.currentDateDmy().substring(0, 3);
        String month = AppUtils.monthAbbreviation(Integer.parseInt(AppUtils.currentDateDmy().substring(3, 5)));
        String year = AppUtils.currentDateDmy().substring(5, AppUtils.currentDateDmy().length());
        requisitionDate.setText("" + date + month + year);
        currentDate = date + month + year;
        Log.e("currentDate", currentDate);
        // Gives the need-by picker a lower bound of today before any requisition date is picked or
        // loaded. For DD-MM-YYYY text it yields YYYY-MM-DD.
        isoDate = AppUtils.currentDateDmy().substring(6, AppUtils.currentDateDmy().length()) + "-" + AppUtils.currentDateDmy().substring(3, 5) + "-" + DateUtils.padTwoDigits("" + AppUtils.currentDateDmy().substring(0, 2));
        Log.e("currentDate1", isoDate);

        // TYPE_NULL keeps the soft keyboard from typing into the category field, so the field is
        // filled only from the dropdown.
        itemSpinner.setInputType(InputType.TYPE_NULL);
        itemSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked text is matched case-insensitively against itemCategoryTexts; with no
                // match the index stays 0, so the first category's ID is used.
                selectedItemCategory = (String) parent.getItemAtPosition(position);
                AppUtils.hideKeyboardFromActivity(ViewRequisitionDetailActivity.this);
                int delectedID = 0;
                for (int i = 0; i < itemCategoryTexts.size(); i++) {
                    if (itemCategoryTexts.get(i).equalsIgnoreCase(selectedItemCategory)) {
                        delectedID = i;
                        break;
                    }
                }
                // With no IDs loaded, the previous ID is kept.
                if (itemCategoryIds.size() > 0)
                    selectedItemCategoryId = "" + itemCategoryIds.get(delectedID);
                // Any category pick discards existing lines and shows the empty view, because line
                // items are searched within a single category.
                lineItems.clear();
                populateLineItems(mode);
                AppUtils.hideKeyboardFromActivity(ViewRequisitionDetailActivity.this);
            }
        });

        itemSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // The dropdown opens 100 ms after the touch, and only once categories are loaded.
                // filter(null) clears the current text filter so the full list shows even when the
                // field already holds a value. Returning false lets the view handle the touch
                // normally.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (itemCategoryTexts.size() > 0) {
                            if (!itemSpinner.getText().toString().equals("")) {
                                itemCategoryAdapter.getFilter().filter(null);
                            }
                            itemSpinner.showDropDown();
                        }
                    }
                }, 100);
                AppUtils.hideKeyboardFromActivity(ViewRequisitionDetailActivity.this);
                return false;
            }
        });

        // Any "from" other than a case-insensitive "edit" loads in view mode; mode keeps the
        // extra's exact text.
        if (intent != null) {
            if (intent.getStringExtra("from").equalsIgnoreCase("edit")) {
                toolbarText.setText(getResources().getString(R.string.edit_requisition));
                mode = intent.getStringExtra("from");
                loadRequisition(intent.getStringExtra("requisitionID"), "edit");
            } else {
                toolbarText.setText(getResources().getString(R.string.view_requisition));
                mode = intent.getStringExtra("from");
                loadRequisition(intent.getStringExtra("requisitionID"), "view");
            }
        }
    }

    /**
     * Opens a form for one new line that cannot be dismissed by tapping outside. Typing in the
     * item field searches the server, picking a result fills the item number, and Add validates
     * the four fields and appends a line to lineItems. The activity's list is refreshed only when
     * the dialog is cancelled.
     */
    private void showLineItemDialog() {
        final Dialog dialog = new Dialog(ViewRequisitionDetailActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.create_line_popup);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_)));
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;

        final AutoCompleteTextView spinner = dialog.findViewById(R.id.item_spinner);
        final EditText itemNoTv = dialog.findViewById(R.id.item_no_tv);
        final EditText specificationEt = dialog.findViewById(R.id.specification_et);
        final EditText quantityEt = dialog.findViewById(R.id.quantity_et);
        TextView validationTv = dialog.findViewById(R.id.validation_tv);
        validationTv.setVisibility(View.GONE);
        validationTv.setText("");
        TextView addOrUpdateTv = dialog.findViewById(R.id.add_new);
        ImageView cancel = dialog.findViewById(R.id.cancel_btn);
        cancel.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.cancel_icon_black, null));
        // Looked up in the activity's layout, not the dialog's.
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.imageView1);
        progressBar.setVisibility(View.GONE);

        addOrUpdateTv.setText("Add");

        // Rebuilt together on each search response; index i of each list holds the label, value
        // and item number of the same result.
        final ArrayList<String> itemIds = new ArrayList<>();
        final ArrayList<String> itemTexts = new ArrayList<>();
        final ArrayList<String> itemNumbers = new ArrayList<>();
        // AutoCompleteTextView applies a threshold of 1 to values of 0 or less, so filtering
        // starts from the first character.
        spinner.setThreshold(0);
        // Searches items of the selected category as the user types
        spinner.addTextChangedListener(new TextWatcher() {

            // State kept across responses inside this one watcher: the current results adapter and
            // the last picked item.
            SpinnerAdapter adapter;
            String selectedItemText = "";
            String selectedItemId = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty edit sends a request, including the text replacement made when a
                // result is picked. Responses are applied in arrival order, and each replaces the
                // lists. Clearing the field after Add sends nothing.
                if (!s.toString().equalsIgnoreCase("")) {
                    apiCall(s.toString());
                }
            }

            private void apiCall(String value) {
                if (!NetworkUtils.isNetworkAvailable(ViewRequisitionDetailActivity.this, true)) {
                    progressBar.setVisibility(View.GONE);
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", ViewRequisitionDetailActivity.this);
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
                ApiInterface apiService = ApiClient.getConnection(ViewRequisitionDetailActivity.this);
                HashMap<String, String> param = new HashMap<>();
                param.put("prefix", value);
                // Read when the request is built, so a search uses whichever category is selected
                // at that moment.
                param.put("item_category_id", selectedItemCategoryId);

                Call<JsonObject> call = apiService.getSearchedItem("application/json", param);

                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            // The lists are cleared first, so results from an earlier prefix never
                            // mix with this response's.
                            itemTexts.clear();
                            itemIds.clear();
                            itemNumbers.clear();
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            if (jsonObject.getString("status").toString().equalsIgnoreCase("success")) {
                                if (jsonObject.has("Data")) {
                                    if (jsonObject.getJSONArray("Data") != null) {
                                        JSONArray jItems = jsonObject.getJSONArray("Data");
                                        if (jItems != null && jItems.length() > 0) {
                                            for (int i = 0; i < jItems.length(); i++) {
                                                itemTexts.add(jItems.getJSONObject(i).getString("label"));
                                                itemIds.add(jItems.getJSONObject(i).getString("val"));
                                                itemNumbers.add(jItems.getJSONObject(i).getString("ITEM_NUMBER"));
                                            }
                                        }
                                        // A new adapter is made for each response, and
                                        // attachListeners replaces the dropdown's click and touch
                                        // listeners each time, so at most one of each is
                                        // registered.
                                        adapter = new SpinnerAdapter(ViewRequisitionDetailActivity.this, itemTexts);
                                        spinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd);
                                        spinner.setAdapter(adapter);
                                        attachListeners();

                                    } else {
                                        AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Success", ViewRequisitionDetailActivity.this);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();
                            AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", ViewRequisitionDetailActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", ViewRequisitionDetailActivity.this);
                    }
                });
            }

            private void attachListeners() {
                spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Uses the same text-to-index lookup as the category list, so no match
                        // falls back to index 0.
                        selectedItemText = (String) parent.getItemAtPosition(position);
                        AppUtils.hideKeyboardFromActivity(ViewRequisitionDetailActivity.this);
                        int delectedID = 0;
                        for (int i = 0; i < itemTexts.size(); i++) {
                            if (itemTexts.get(i).equalsIgnoreCase(selectedItemText)) {
                                delectedID = i;
                                break;
                            }
                        }
                        if (itemIds.size() > 0)
                            selectedItemId = "" + itemIds.get(delectedID);
                        // The item number of the picked result fills the item-number field, one of
                        // the four fields Add requires.
                        itemNoTv.setText(itemNumbers.get(delectedID));
                        AppUtils.hideKeyboardFromActivity(ViewRequisitionDetailActivity.this);
                    }
                });

                spinner.setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    public boolean onTouch(View v, MotionEvent event) {
                        // Same delayed open as the category dropdown, after 200 ms and only when
                        // results exist.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (itemTexts.size() > 0) {
                                    if (!spinner.getText().toString().equals("")) {
                                        adapter.getFilter().filter(null);
                                    }
                                    spinner.showDropDown();
                                }
                            }
                        }, 200);
                        AppUtils.hideKeyboardFromActivity(ViewRequisitionDetailActivity.this);
                        return false;
                    }
                });
            }

        });

        // Refreshes the activity's list so lines added in this dialog appear. It also removes the
        // pending hide callback so that callback does not run after the dialog is gone.
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideKeyboard();
                populateLineItems(mode);
                if (handler != null)
                    handler.removeCallbacks(hideRunnable);
                dialog.dismiss();
            }
        });


        addOrUpdateTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String message = "";
                int color;
                // A line is added only when item number, item text, specification and quantity are
                // all non-empty; the quantity's format is not checked.
                if (itemNoTv.getText().toString().equalsIgnoreCase("") ||
                        spinner.getText().toString().equalsIgnoreCase("") ||
                        specificationEt.getText().toString().equalsIgnoreCase("") ||
                        quantityEt.getText().toString().equalsIgnoreCase("")) {
                    color = getResources().getColor(R.color.rejected_red);
                    message = "Fields should not be empty.";
                } else {
                    // The specification goes into the model's third slot, the one loaded lines
                    // fill with UOM, and the quantity into the fourth.
                    lineItems.add(new LineItemModel(itemNoTv.getText().toString(),
                            spinner.getText().toString(),
                            specificationEt.getText().toString(), quantityEt.getText().toString()));
                    // After the first successful add the button reads "Add New Line". The cleared
                    // item field sends no search because empty text is skipped.
                    addOrUpdateTv.setText("Add New Line");
                    itemNoTv.setText("");
                    spinner.setText("");
                    specificationEt.setText("");
                    quantityEt.setText("");
                    message = "Line(s) added successfully.";
                    color = getResources().getColor(R.color.green);
                }
                // Show the message briefly, then hide it again
                handler = new Handler(Looper.getMainLooper());
                // Each click posts a new 2000 ms hide on a new handler. Only the latest handler
                // and runnable are kept in the fields, so cancel removes just that one.
                validationTv.setVisibility(View.VISIBLE);
                validationTv.setText(message);
                validationTv.setTextColor(color);
                hideRunnable = new Runnable() {
                    @Override
                    public void run() {
                        validationTv.setVisibility(View.GONE);
                    }
                };
                handler.postDelayed(hideRunnable, 2000);

            }
        });
        dialog.show();

    }

    /**
     * Builds the update body as RecDetails (header), ItemLines (one object per line) and emp_id,
     * then posts it. A success status shows the server message in a result dialog; any other
     * status shows it as an error.
     */
    private void submitRequisition() {
        if (!NetworkUtils.isNetworkAvailable(this, true))
            return;
        progressLayout.setVisibility(View.VISIBLE);

        ApiInterface apiService = ApiClient.getConnection(this);

        JsonObject jsonParams = new JsonObject();
        JsonObject objHeader = new JsonObject();

        // RECUSERID carries the requisition ID from the intent extra.
        objHeader.addProperty("RECUSERID", intent.getStringExtra("requisitionID"));
        objHeader.addProperty("RECTYPE", requisitionSpinner.getText().toString().equalsIgnoreCase("Individual") ? "1" : "0");
        // Both dates go out as the text shown in the views, not as isoDate.
        objHeader.addProperty("RECDATE", requisitionDate.getText().toString());
        objHeader.addProperty("NEEDBYDATE", needByDate.getText().toString());
        objHeader.addProperty("RECITEMCATEGORYID", selectedItemCategoryId);

        com.google.gson.JsonArray linesJsonArray = new com.google.gson.JsonArray();

        // Lines are sent in list order. A null or empty list gives an empty ItemLines array,
        // though onClick refuses to submit without lines.
        if (lineItems != null && !lineItems.isEmpty()) {
            for (int i = 0; i < lineItems.size(); i++) {
                JsonObject jsonParamsLines = new JsonObject();
                jsonParamsLines.addProperty("ITEMNO", lineItems.get(i).getItemNo());
                jsonParamsLines.addProperty("DESCIPTION", lineItems.get(i).getItemDes());
                jsonParamsLines.addProperty("UOM", lineItems.get(i).getItemUOM());
                // Each line's quantity is sent under AMOUNT. The specification the line holds in
                // its UOM slot is also sent as SPECEFICATION, as on create. Remarks are sent empty.
                jsonParamsLines.addProperty("AMOUNT", lineItems.get(i).getItemQty());
                jsonParamsLines.addProperty("SPECEFICATION", lineItems.get(i).getItemUOM());
                jsonParamsLines.addProperty("Remarks", "");
                linesJsonArray.add(jsonParamsLines);
            }
        }

        try {
            jsonParams.add("RecDetails", objHeader);
            jsonParams.add("ItemLines", linesJsonArray);
            // The employee id is read from the stored session.
            jsonParams.addProperty("emp_id", session.getEmpId(""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<JsonObject> call = apiService.updateRequisitionApi("application/json", jsonParams);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    progressLayout.setVisibility(View.GONE);
                    // A null body is reported as the generic error. A body without status or
                    // message throws into the catch, which shows the same alert.
                    if (response.body() != null) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                            AppUtils.showResultDialog("" + jsonObject.getString("message"), "Success", ViewRequisitionDetailActivity.this);
                        } else {
                            AppUtils.showAlertDialog("" + jsonObject.getString("message"), "Error", ViewRequisitionDetailActivity.this);
                        }
                    } else {
                        AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", ViewRequisitionDetailActivity.this);
                    }
                    AppUtils.hideKeyboardFromActivity(ViewRequisitionDetailActivity.this);
                } catch (Exception e) {
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", ViewRequisitionDetailActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", ViewRequisitionDetailActivity.this);
            }
        });

    }

    /**
     * Captures the focused view now and hides the keyboard from its window 1 ms later on a posted
     * callback. With nothing focused, nothing happens.
     */
    protected void hideKeyboard() {
        final View currentFocusView = getCurrentFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentFocusView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
                    }
                }
            }
        }, 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reset_btn:
                // In edit mode, reset reloads the requisition from the server, replacing the
                // fields and, when the server returns lines, the line list; in view mode it does
                // nothing.
                if (mode.equalsIgnoreCase("edit"))
                    loadRequisition(intent.getStringExtra("requisitionID"), "edit");
                break;

            case R.id.img_back:
                AppUtils.hideKeyboardFromActivity(ViewRequisitionDetailActivity.this);
                onBackPressed();
                break;

            case R.id.home:
                // Home opens the team member list with CLEAR_TOP, then finishes this screen.
                Intent dashboardIntent = new Intent(this, TeamMemberListActivity.class);
                dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(dashboardIntent);
                finish();
                break;

            case R.id.main_layout:
                AppUtils.hideKeyboard(this, mainLayout);
                break;

            case R.id.requisition_date:
                showTruitonDatePickerDialog(view);
                break;

            case R.id.need_on_date:
                if (!isoDate.equalsIgnoreCase("")) {

                    showToDatePickerDialog(view);
                } else {
                    Snackbar.make(view, "Please choose requisition date first", Snackbar.LENGTH_SHORT).show();
                }
                break;


            case R.id.create_line_btn:
                // In view mode nothing happens. When a category is shown and chosen, the dialog
                // opens; otherwise a hint appears only when no category ID is set.
                if (mode.equalsIgnoreCase("edit")) {
                    if (!itemSpinner.getText().toString().equalsIgnoreCase("") && !selectedItemCategory.equals("Select")) {
                        showLineItemDialog();
                    } else if (selectedItemCategoryId.equalsIgnoreCase("")) {
                        Snackbar.make(view, "Please choose Item Category first", Snackbar.LENGTH_LONG).show();
                    }
                }
                break;

            case R.id.submit_btn:
                // Checks run in order: requisition date, need-by date, item category, at least one
                // line. The first failure shows its own message, and submission happens only when
                // all pass.
                if (!requisitionDate.getText().toString().equalsIgnoreCase("") && !isoDate.equals("")) {
                    if (!needByDate.getText().toString().equalsIgnoreCase("")) {
                        if (!selectedItemCategory.equals("") && !selectedItemCategory.equals("Select")) {
                            if (lineItems != null && !lineItems.isEmpty()) {
                                submitRequisition();
                            } else {
                                Snackbar.make(view, "Please create Line for item", Snackbar.LENGTH_LONG).show();
                            }
                        } else {
                            AppUtils.showAlertDialog("Enter item category", "Error", ViewRequisitionDetailActivity.this);
                        }
                    } else {
                        AppUtils.showAlertDialog("Enter need by date", "Error", ViewRequisitionDetailActivity.this);
                    }
                } else {
                    AppUtils.showAlertDialog("Select requisition date", "Error", ViewRequisitionDetailActivity.this);
                }

                break;
        }
    }

    /**
     * Reads the static isoDate, so it depends on initScreenState, a load or the requisition picker
     * having set it. A value without three numeric dash-separated parts throws while the dialog is
     * being created.
     */
    public static class NeedByDatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // For example, isoDate Y-03-07 gives year Y, zero-based month 2 and day 7, the values
            // the dialog opens on.
            final String selectedDate[] = new String(ViewRequisitionDetailActivity.isoDate).trim().split("-");
            int year = Integer.parseInt(selectedDate[0]);
            int month = Integer.parseInt(selectedDate[1]) - 1;
            int date = Integer.parseInt(selectedDate[2]);

            // The need-by date cannot be before the requisition date
            Calendar minDate = Calendar.getInstance();
            // The month passes through padTwoDigits and back to an int before Calendar.set; the
            // time of day stays at the current time.
            minDate.set(year, Integer.parseInt(DateUtils.padTwoDigits("" + month)), date);

            DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, date);
            dpd.getDatePicker().setMinDate(minDate.getTimeInMillis());
            return dpd;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, so month + 1 is passed for the abbreviation; the
            // text is built the same way as the requisition date's.
            ViewRequisitionDetailActivity.needByDate.setText(DateUtils.padTwoDigits("" + day) + "-" + AppUtils.monthAbbreviation(month + 1) + "-" + String.valueOf(year));
        }
    }

    /**
     * Opens on the stored selection or, while day and month are still 0, on today. Choosing a date
     * updates the stored selection, isoDate and the shown requisition date.
     */
    public static class RequisitionDatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            DatePickerDialog dpd;
            // A picked or loaded day is at least 1, so day and month both 0 means nothing has been
            // seeded yet.
            if (selectedDay == 0 && selectedMonth == 0) {
                final Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                dpd = new DatePickerDialog(getActivity(), this, year, month, day);
            } else {
                dpd = new DatePickerDialog(getActivity(), this, selectedYear, selectedMonth, selectedDay);
            }
            return dpd;
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // Keeps the zero-based month so the next opening of this picker lands on the chosen
            // date.
            selectedMonth = (month);
            selectedDay = (day);
            selectedYear = (year);
            // For example, year Y, month index 10 and day 15 give "Y-11-15", the form the need-by
            // picker splits.
            isoDate = String.valueOf(year) + "-" + DateUtils.padTwoDigits("" + (month + 1)) + "-" + DateUtils.padTwoDigits("" + day);
            requisitionDate.setText(DateUtils.padTwoDigits("" + day) + "-" + AppUtils.monthAbbreviation(month + 1) + "-" + String.valueOf(year));
            // Cleared because the old need-by date may now fall before the new minimum; submit
            // then asks for it again.
            needByDate.setText("");
        }
    }

    /**
     * Shows the need-by picker under the same fragment tag the requisition picker uses.
     */
    public void showToDatePickerDialog(View v) {
        ViewRequisitionDetailActivity.NeedByDatePickerFragment newFragment = new ViewRequisitionDetailActivity.NeedByDatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Each call makes a new fragment, which carries nothing over except through the static date
     * fields it reads and writes.
     */
    public void showTruitonDatePickerDialog(View v) {
        ViewRequisitionDetailActivity.RequisitionDatePickerFragment newFragment = new ViewRequisitionDetailActivity.RequisitionDatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

}
