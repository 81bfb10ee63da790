/*
 * Runs the screen for building and sending a material requisition. On creation it fetches
 * requisition types and item categories into two autocomplete pickers and sets today as the
 * requisition date. It lets the user add item lines through a popup that searches items per
 * keystroke, then posts a header and all lines in one request. State shared across steps:
 * lineItems, which the popup fills and submit reads; itemCategoryId, which the category picker
 * sets and the item search sends; and static date fields that the nested date-picker fragments
 * read and write. initViews must run before any other setup, because every later step uses the
 * views and lists it creates.
 */
package com.sollalio.opacity.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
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

/**
 * The activity is its own click listener. Back, home, both date fields, the main layout,
 * create-line, submit and reset all route through the single onClick switch below.
 */
public class CreateRequisitionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Autocomplete view used as a picker for requisition type. Its text alone decides the RECTYPE
     * value sent on submit; no item-click handler is attached to it.
     */
    private AutoCompleteTextView requisitionSpinner;
    /**
     * These views are static so the static nested date-picker fragments can write into them
     * without an activity reference. Each onCreate rebinds them to the newest activity's views in
     * initViews.
     */
    @SuppressLint("StaticFieldLeak")
    private static TextView requisitionDateView;
    @SuppressLint("StaticFieldLeak")
    private static TextView needOnDateView;
    private RelativeLayout mainLayout;
    private PreferenceStore session;
    private RelativeLayout progressLayout;
    private TextView empName;
    private AutoCompleteTextView itemSpinner;
    // Requisition date as year-month-day, read by the need-by date picker
    private static String requisitionDate = "";
    private Intent launchIntent = null;
    /**
     * The texts/ids pairs are parallel lists filled in one loop from the form-data response, so
     * index i of a text list matches index i of its id list. Lookups by text rely on that
     * alignment.
     */
    private ArrayList<String> requisitionTypeTexts;
    private ArrayList<String> requisitionTypeIds;
    private ArrayList<String> itemCategoryTexts;
    private ArrayList<String> itemCategoryIds;
    private SpinnerAdapter requisitionTypeAdapter;
    private SpinnerAdapter itemCategoryAdapter;
    /**
     * "Select" and the empty string both count as no category chosen in the submit check; reset
     * sets it to the empty string.
     */
    private String selectedItemCategory = "Select";
    /**
     * Set when a category is picked and sent both as item_category_id in each item search and as
     * RECITEMCATEGORYID on submit. It is package-visible, not private.
     */
    String itemCategoryId = "";
    private TextView createLineBtn;
    private RecyclerView lineList;
    private TextView emptyView;
    private String formattedDate;
    private TextView toolbarText;
    private TextView requisitionTv;
    /**
     * Last date picked in the requisition picker, kept static so it survives fragment recreation.
     * Day and month both 0 means nothing picked yet, and the picker then opens at today. A January
     * pick still has a nonzero day, so that test never misfires on it.
     */
    private static int selectedYear;
    private static int selectedMonth;
    /**
     * Lines the popup adds and submit sends. Choosing a new category or pressing reset clears it.
     */
    private ArrayList<LineItemModel> lineItems;
    private static int selectedDay;
    private String pendingText = "";
    private String pendingValue = "";
    /**
     * Handler and runnable of the most recent popup message timeout. Each new message replaces
     * both, so cancel can only remove the latest pending hide.
     */
    private Handler dismissHandler = null;
    private Runnable dismissRunnable = null;

    /**
     * Sets up the layout and session, then runs initViews, loadFormData and setupItemSpinner in
     * that order. The last two use views and lists that initViews creates, so they cannot run
     * first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_requisition_layout);
        session = PreferenceStore.getInstance(this);
        // A VmPolicy builder with no detections set replaces the process VM policy with one that
        // checks nothing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        initViews();
        loadFormData();
        setupItemSpinner();
        launchIntent = getIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds every view, wires the click listeners, creates the empty backing lists and styles both
     * pickers with the bundled Roboto font. It must run before any network callback, since those
     * write into the lists and views made here.
     */
    private void initViews() {
        ImageView back = findViewById(R.id.img_back);
        Drawable backIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_back, null);
        back.setImageDrawable(backIcon);
        back.setOnClickListener(this);
        toolbarText = findViewById(R.id.toolbar_text_tv);
        toolbarText.setText(getResources().getString(R.string.create_requisition));
        ImageView menu = findViewById(R.id.home);
        Drawable menuIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_team_menu_white, null);
        menu.setImageDrawable(menuIcon);
        // The home icon is hidden, so its click case in onClick cannot be reached through this
        // view while it stays GONE.
        menu.setVisibility(View.GONE);
        menu.setOnClickListener(this);
        requisitionTv = findViewById(R.id.requisition_tv);
        requisitionSpinner = findViewById(R.id.requisition_spinner);
        requisitionDateView = findViewById(R.id.requisition_date);
        needOnDateView = findViewById(R.id.need_on_date);
        requisitionDateView.setOnClickListener(this);
        needOnDateView.setOnClickListener(this);
        progressLayout = findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);
        mainLayout = findViewById(R.id.main_layout);
        mainLayout.setOnClickListener(this);
        empName = findViewById(R.id.emp_name);
        empName.setText(session.getEmpName(""));
        itemSpinner = findViewById(R.id.item_spinner);
        createLineBtn = findViewById(R.id.create_line_btn);
        createLineBtn.setOnClickListener(this);
        lineItems = new ArrayList<>();
        FloatingActionButton reset = findViewById(R.id.reset_btn);
        Button submitBtn = findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(this);
        ImageView dropdownArrow1 = findViewById(R.id.drop_down_arrow_1);
        Drawable arrowIcon1 = VectorDrawableCompat.create(getResources(), R.drawable.ic_down_arrow_icon, null);
        dropdownArrow1.setImageDrawable(arrowIcon1);
        ImageView dropdownArrow2 = findViewById(R.id.drop_down_arrow_2);
        Drawable arrowIcon2 = VectorDrawableCompat.create(getResources(), R.drawable.ic_down_arrow_icon, null);
        dropdownArrow2.setImageDrawable(arrowIcon2);
        ImageView calanderIcon = findViewById(R.id.calander_image);
        Drawable calendarIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_calendar_blue, null);
        calanderIcon.setImageDrawable(calendarIcon);
        lineList = findViewById(R.id.line_list);
        emptyView = findViewById(R.id.empty_view);
        requisitionTypeTexts = new ArrayList<>();
        requisitionTypeIds = new ArrayList<>();
        requisitionTypeTexts.clear();
        requisitionTypeIds.clear();
        itemCategoryTexts = new ArrayList<>();
        itemCategoryIds = new ArrayList<>();
        Typeface typeface = Typeface.createFromAsset(getAssets(),"roboto.regular.ttf");
        requisitionSpinner.setTypeface(typeface);
        itemSpinner.setTypeface(typeface);
        requisitionSpinner.setHintTextColor(getResources().getColor(R.color.black_));
        requisitionSpinner.setDropDownBackgroundResource(R.color.black_);
        // TYPE_NULL keeps the soft keyboard from opening, so the requisition type field acts as a
        // pick-only dropdown; the item category field gets the same setting in setupItemSpinner.
        requisitionSpinner.setInputType(InputType.TYPE_NULL);
        requisitionSpinner.setBackground(getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
        itemSpinner.setHintTextColor(getResources().getColor(R.color.black_));
        itemSpinner.setDropDownBackgroundResource(R.color.black_);
        reset.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    /**
     * Fetches requisition types and item categories in one call and fills both pickers. All
     * outcomes hide the progress overlay. These cases show the not-responding alert: no network,
     * transport failure, a status other than success, and any parse exception. A success response
     * without a Data key shows nothing and leaves the pickers empty.
     */
    private void loadFormData() {

        if (NetworkUtils.isNetworkAvailable(CreateRequisitionActivity.this,true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getConnection(CreateRequisitionActivity.this);
            Call<JsonObject> call = apiInterface.getItemsCategory("application/json");
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> response, retrofit2.Response<JsonObject> data) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // Clearing first means a repeated response cannot duplicate entries in the
                        // parallel lists.
                        itemCategoryTexts.clear();
                        itemCategoryIds.clear();
                        requisitionTypeIds.clear();
                        requisitionTypeTexts.clear();
                        // A null body makes toString throw a NullPointerException, which the catch
                        // below turns into the error alert.
                        JSONObject obj = new JSONObject(data.body().toString());
                        // org.json getString throws when status is absent, so a response without
                        // it also ends in the catch block.
                        if (obj.getString("status").toString().equalsIgnoreCase("success")){
                            if (obj.has("Data")){
                                JSONObject jsonObject = obj.getJSONObject("Data");
                                if (jsonObject != null) {
                                    // getJSONArray throws JSONException when the key is missing,
                                    // so a response without RequisitionType lands in the catch
                                    // below instead of the else branch.
                                    JSONArray jsonArray = jsonObject.getJSONArray("RequisitionType");
                                    if (jsonArray != null){
                                        JSONArray requisitionTypes = jsonObject.getJSONArray("RequisitionType");
                                        if (requisitionTypes != null && requisitionTypes.length() > 0) {
                                            for (int i = 0; i < requisitionTypes.length(); i++) {
                                                requisitionTypeTexts.add(requisitionTypes.getJSONObject(i).getString("Text"));
                                                requisitionTypeIds.add(requisitionTypes.getJSONObject(i).getString("ID"));
                                            }
                                        }
                                        // Preselects the first requisition type. On an empty array
                                        // getJSONObject(0) throws, and the catch shows the error
                                        // alert, so the item-category parsing after it is skipped.
                                        requisitionSpinner.setText(requisitionTypes.getJSONObject(0).getString("Text"));
                                        requisitionTypeAdapter = new SpinnerAdapter(CreateRequisitionActivity.this, requisitionTypeTexts);
                                        requisitionSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd);
                                        requisitionSpinner.setAdapter(requisitionTypeAdapter);
                                    }else{
                                        AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Success", CreateRequisitionActivity.this);
                                    }

                                    // Same pattern as the requisition types, but no entry is
                                    // preselected. The category stays unset until the user picks
                                    // one, which is what arms the submit and create-line checks.
                                    JSONArray checkedItemCategories = jsonObject.getJSONArray("ItemCategory");
                                    if (checkedItemCategories != null){
                                        JSONArray itemCategories = jsonObject.getJSONArray("ItemCategory");
                                        if (itemCategories != null && itemCategories.length() > 0) {
                                            for (int i = 0; i < itemCategories.length(); i++) {
                                                itemCategoryTexts.add(itemCategories.getJSONObject(i).getString("Text"));
                                                itemCategoryIds.add(itemCategories.getJSONObject(i).getString("ID"));
                                            }
                                        }
                                        itemCategoryAdapter = new SpinnerAdapter(CreateRequisitionActivity.this, itemCategoryTexts);
                                        itemSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd);
                                        itemSpinner.setAdapter(itemCategoryAdapter);
                                    }else{
                                        AppUtils.showAlertDialog(""+getResources().getString(R.string.server_is_not_responding), "Success", CreateRequisitionActivity.this);
                                    }
                                }else{
                                    AppUtils.showAlertDialog(""+getResources().getString(R.string.server_is_not_responding), "Success", CreateRequisitionActivity.this);
                                }
                            }
                        }else{
                            AppUtils.showAlertDialog(""+getResources().getString(R.string.server_is_not_responding), "Success", CreateRequisitionActivity.this);
                        }
                    } catch (Exception e) {
                        // Any parse or lookup failure above ends here, so the overlay is hidden
                        // even when it fails partway through filling the lists.
                        progressLayout.setVisibility(View.GONE);
                        e.printStackTrace();
                        AppUtils.showAlertDialog(""+getResources().getString(R.string.server_is_not_responding), "Error", CreateRequisitionActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Transport failures such as timeouts or no connection arrive here rather than
                    // in onResponse.
                    progressLayout.setVisibility(View.GONE);
                    AppUtils.showAlertDialog(""+getResources().getString(R.string.server_is_not_responding), "Error", CreateRequisitionActivity.this);
                }
            });
        }else{
            // The network helper is called with true, and this branch additionally shows the
            // not-responding alert when it reports no connection.
            progressLayout.setVisibility(View.GONE);
            AppUtils.showAlertDialog(""+getResources().getString(R.string.server_is_not_responding), "Error", CreateRequisitionActivity.this);
        }
    }

    /**
     * Sets today's date in the requisition date field and in requisitionDate, then wires the
     * category picker's select and touch handlers. The display text is overwritten at once by the
     * day, month-abbreviation and year text built below.
     */
    @SuppressLint("SetTextI18n")
    private void setupItemSpinner() {
        requisitionDateView.setText(AppUtils.todayIso());
        // currentDateDmy is cut by fixed positions. Characters 0-3 form the day part, characters
        // 3-5 are parsed as the month number and turned into an abbreviation, and the remainder
        // from index 5 forms the year part.
        String day = AppUtils.currentDateDmy().substring(0,3);
        String month = String.valueOf(AppUtils.monthAbbreviation(Integer.parseInt(AppUtils.currentDateDmy().substring(3,5))));
        String year = String.valueOf(AppUtils.currentDateDmy().substring(5,AppUtils.currentDateDmy().length()));
        requisitionDateView.setText(day+month+year);
        formattedDate = (day+month+year);
        // Builds the year-month-day form that NeedByDatePickerFragment splits on "-". It uses the
        // tail from index 6 as the year, characters 3-5 as the month and characters 0-2, through
        // padTwoDigits, as the day.
        requisitionDate = 
                AppUtils.currentDateDmy().substring(6,AppUtils.currentDateDmy().length())+"-"+
                        String.valueOf(AppUtils.currentDateDmy().substring(3,5))+ "-"+
                        DateUtils.padTwoDigits(AppUtils.currentDateDmy().substring(0,2));
        // Blocks typing in the category field so it only offers the server list.
        itemSpinner.setInputType(InputType.TYPE_NULL);
        itemSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection maps back to an id by matching the chosen text case-insensitively in
                // itemCategoryTexts. If no text matches, position 0 is used, so the first
                // category's id is taken.
                selectedItemCategory = (String) parent.getItemAtPosition(position);
                AppUtils.hideKeyboardFromActivity(CreateRequisitionActivity.this);
                int selectedPosition = 0;
                int i;
                for(i = 0; i<itemCategoryTexts.size();i++){
                    if(itemCategoryTexts.get(i).equalsIgnoreCase(selectedItemCategory)){
                        selectedPosition = i;
                        break;
                    }
                }
                // The size check avoids an IndexOutOfBounds when the category list is still empty.
                if(itemCategoryIds.size()>0){
                    itemCategoryId = String.valueOf(itemCategoryIds.get(selectedPosition));
                }
                // Existing lines belong to the previous category, so picking a category discards
                // them and redraws the empty state.
                lineItems.clear();
                updateLineList();
                AppUtils.hideKeyboardFromActivity(CreateRequisitionActivity.this);
            }
        });
        // Opens the full list on touch. The 100 ms delay lets the view finish its own touch
        // handling before showDropDown. Returning false leaves the event to the view's default
        // processing.
        itemSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(itemCategoryTexts.size()>0){
                            if(!itemSpinner.getText().toString().equals("")){
                                // With text already present the adapter would filter to matching
                                // entries; filter(null) resets it so every category is shown.
                                itemCategoryAdapter.getFilter().filter(null);
                            }
                            itemSpinner.showDropDown();
                        }
                    }
                }, 100);

                AppUtils.hideKeyboardFromActivity(CreateRequisitionActivity.this);
                return false;
            }
        });
    }

    /**
     * Rebuilds the line list from lineItems with a fresh layout manager and adapter on every call.
     * When lineItems is null or empty, it hides the RecyclerView and shows the empty message
     * instead.
     */
    private void updateLineList() {
        if(lineItems != null && !lineItems.isEmpty()){
            emptyView.setVisibility(View.GONE);
            lineList.setVisibility(View.VISIBLE);
            lineList.setLayoutManager(new LinearLayoutManager(this));
            lineList.setHasFixedSize(true);
            lineList.setNestedScrollingEnabled(false);
            LineItemAdapter fuelPreviousTransAdater = new LineItemAdapter(this, lineItems, "FUEL_Data");
            lineList.setAdapter(fuelPreviousTransAdater);
        }else{
            emptyView.setVisibility(View.VISIBLE);
            lineList.setVisibility(View.GONE);
            emptyView.setText("No line records found.");
        }
    }

    /**
     * Builds the add-line popup. Typing in its item field runs a server search per change. Picking
     * a result fills the item number. Add appends a LineItemModel to lineItems once all four
     * fields are non-empty. The main list is only redrawn when the popup is closed with the cancel
     * button.
     */
    private void showCreateLineDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.create_line_popup);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_)));
        // With outside touches ignored, the cancel button is the only close path that redraws the
        // line list and drops the pending message timeout.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;
        // This local item field, from the popup layout, shadows the activity's category picker
        // field of the same name for the rest of the method.
        AutoCompleteTextView itemSpinner = dialog.findViewById(R.id.item_spinner);
        EditText itemNo = dialog.findViewById(R.id.item_no_tv);
        EditText specification = dialog.findViewById(R.id.specification_et);
        EditText quantity = dialog.findViewById(R.id.quantity_et);
        TextView validationTv = dialog.findViewById(R.id.validation_tv);
        validationTv.setVisibility(View.GONE);
        validationTv.setText("");
        itemSpinner.requestFocus();
        TextView addNew = dialog.findViewById(R.id.add_new);
        ImageView cancelBtn = dialog.findViewById(R.id.cancel_btn);
        Drawable close = VectorDrawableCompat.create(getResources(), R.drawable.cancel_icon_black, null);
        cancelBtn.setImageDrawable(close);
        ProgressBar progressBar = findViewById(R.id.imageView1);
        progressBar.setVisibility(View.GONE);
        addNew.setText("Add");
        // Parallel result lists for the current search, filled in one loop. Index i in itemTexts,
        // itemIds and itemNumbers refers to the same result, which the selection handler depends
        // on.
        ArrayList itemTexts = new ArrayList<>();
        ArrayList itemIds = new ArrayList<>();
        ArrayList itemNumbers = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();
        // A threshold of 0 lets the dropdown show with no typed characters.
        itemSpinner.setThreshold(0);
        itemSpinner.addTextChangedListener(new TextWatcher() {
            SpinnerAdapter itemAdapter;
            String selectedItemId = "";
            String selectedItemText = "";
            @Override
            public void afterTextChanged(Editable s) {

                // Clearing the field, as Add does after a successful line, fires this with an
                // empty string; the check stops that from sending an empty search. Any other
                // change, including the text set when a result is chosen, sends a new request.
                if(!s.toString().equalsIgnoreCase("")){
                    searchItems(s.toString());
                }
            }

            // Reattached after every search response, so the handlers always close over the latest
            // itemAdapter and result lists.
            void attachItemListeners() {
                itemSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectedItemText = (String) parent.getItemAtPosition(position);
                        AppUtils.hideKeyboardFromActivity(CreateRequisitionActivity.this);
                        int selectedPosition = 0;
                        int i;
                        // Maps the chosen label back to its index by case-insensitive match,
                        // falling back to 0. That index then reads the id and the item number from
                        // the parallel lists.
                        for(i = 0; i<itemTexts.size();i++){
                            if(((String) itemTexts.get(i)).equalsIgnoreCase(selectedItemText)){
                                selectedPosition = i;
                                break;
                            }
                        }
                        if(itemIds.size()>0){
                            selectedItemId = String.valueOf(itemIds.get(selectedPosition));
                        }
                        // Fills the item number field, one of the four fields Add requires to be
                        // non-empty.
                        itemNo.setText("" + itemNumbers.get(selectedPosition));
                        AppUtils.hideKeyboardFromActivity(CreateRequisitionActivity.this);
                    }
                });
                itemSpinner.setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Same delayed-dropdown pattern as the category picker, with a 200 ms
                        // delay, shown only when the last search returned results.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(itemTexts.size()>0){
                                    if(!itemSpinner.getText().toString().equals("")){
                                        itemAdapter.getFilter().filter(null);
                                    }
                                    itemSpinner.showDropDown();
                                }
                            }
                        }, 200);
                        AppUtils.hideKeyboardFromActivity(CreateRequisitionActivity.this);
                        return false;
                    }
                });
            }

            // Sends the typed prefix and current category id, then replaces the three result lists
            // with the response and installs a new adapter. Each keystroke can start a request,
            // and every response clears and refills the same lists.
            private void searchItems(String query) {
                if (NetworkUtils.isNetworkAvailable(CreateRequisitionActivity.this,true)) {
                    progressBar.setVisibility(View.VISIBLE);
                    ApiInterface apiInterface = ApiClient.getConnection(CreateRequisitionActivity.this);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("prefix", query);
                    // Sends the empty string when no category is chosen, for example after reset.
                    map.put("item_category_id", itemCategoryId);
                    Call<JsonObject> call = apiInterface.getSearchedItem("application/json",map);
                    call.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> response, retrofit2.Response<JsonObject> data) {
                            try {
                                progressBar.setVisibility(View.GONE);
                                // Clearing before parsing drops results from the previous
                                // keystroke's response so the lists match the new adapter.
                                itemTexts.clear();
                                itemIds.clear();
                                itemNumbers.clear();
                                JSONObject obj = new JSONObject(data.body().toString());
                                if (obj.getString("status").toString().equalsIgnoreCase("success")){
                                    if (obj.has("Data")){
                                        JSONArray jsonArray2 = obj.getJSONArray("Data");
                                        if (jsonArray2 != null){
                                            JSONArray jsonArray1 = obj.getJSONArray("Data");
                                            if (jsonArray1 != null && jsonArray1.length() > 0) {
                                                for (int i = 0; i < jsonArray1.length(); i++) {
                                                    itemTexts.add(jsonArray1.getJSONObject(i).getString("label"));
                                                    itemIds.add(jsonArray1.getJSONObject(i).getString("val"));
                                                    itemNumbers.add(jsonArray1.getJSONObject(i).getString("ITEM_NUMBER"));
                                                }
                                            }
                                            // The adapter is created even for an empty Data array,
                                            // which leaves an empty dropdown; the touch handler
                                            // then skips showDropDown because itemTexts is empty.
                                            itemAdapter = new SpinnerAdapter(CreateRequisitionActivity.this, itemTexts);
                                            itemSpinner.setDropDownBackgroundResource(R.drawable.rounded_corner_white_backgd);
                                            itemSpinner.setAdapter(itemAdapter);
                                            attachItemListeners();
                                        }else{
                                            AppUtils.showAlertDialog(""+getResources().getString(R.string.server_is_not_responding), "Success", CreateRequisitionActivity.this);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                progressBar.setVisibility(View.GONE);
                                e.printStackTrace();
                                AppUtils.showAlertDialog(""+getResources().getString(R.string.server_is_not_responding), "Error", CreateRequisitionActivity.this);
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            progressBar.setVisibility(View.GONE);
                            AppUtils.showAlertDialog(""+getResources().getString(R.string.server_is_not_responding), "Error", CreateRequisitionActivity.this);
                        }
                    });
                }else{
                    progressBar.setVisibility(View.GONE);
                    AppUtils.showAlertDialog(""+getResources().getString(R.string.server_is_not_responding), "Error", CreateRequisitionActivity.this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Redrawing here is what makes lines added in the popup appear on the main screen.
                updateLineList();
                // Removes only the most recent hide runnable; the handler is null until the first
                // message is shown.
                if(dismissHandler != null){
                    dismissHandler.removeCallbacks(dismissRunnable);
                }
                dialog.dismiss();
            }
        });
        addNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four fields must be non-empty. An item number only appears after picking a
                // search result, unless the user types it in the number field directly.
                if(!itemNo.getText().toString().equalsIgnoreCase("") && !itemSpinner.getText().toString().equalsIgnoreCase("") &&
                !specification.getText().toString().equalsIgnoreCase("") && !quantity.getText().toString().equalsIgnoreCase("")){
                    // Stores item number, item text, specification and quantity in that order;
                    // submit reads them back through the model's getters.
                    lineItems.add(new LineItemModel(itemNo.getText().toString(), itemSpinner.getText().toString(), specification.getText().toString(), quantity.getText().toString()));
                    addNew.setText("Add New Line");
                    itemNo.setText("");
                    itemSpinner.setText("");
                    specification.setText("");
                    quantity.setText("");
                    // Clears the form for another line while the dialog stays open, so several
                    // lines can be added in one session.
                    showValidationMessage("Line(s) added successfully.",getResources().getColor(R.color.green));
                }else{
                    showValidationMessage("Fields should not be empty.",getResources().getColor(R.color.rejected_red));
                }
            }
            // Shows the message and schedules it to hide after 2000 ms. Each call makes a new
            // handler and runnable and stores them in the activity fields, and earlier scheduled
            // hides still run on their own timers.
            private void showValidationMessage(String text,int color) {
                dismissHandler = new Handler(Looper.getMainLooper());
                validationTv.setVisibility(View.VISIBLE);
                validationTv.setText(text);
                validationTv.setTextColor(color);
                dismissRunnable = new Runnable() {
                    @Override
                    public void run() {
                        validationTv.setVisibility(View.GONE);
                    }
                };

                dismissHandler.postDelayed(dismissRunnable, 2000);
            }
        });
        dialog.show();
    }

    /**
     * Builds the request body with a RecDetails header, an ItemLines array from lineItems and
     * emp_id, then posts it. Success shows the result dialog with the server message, a
     * non-success status shows the message as an error, and a null body, failure or exception
     * shows the not-responding alert. This method has no else branch for the network check.
     */
    private void submitRequisition() {
        if (NetworkUtils.isNetworkAvailable(CreateRequisitionActivity.this,true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getConnection(CreateRequisitionActivity.this);
            JsonObject jsonObject = new JsonObject();
            JsonObject jsonObject1 = new JsonObject();
            // RECUSERID is always sent as "0".
            jsonObject1.addProperty("RECUSERID", "0");
            // RECTYPE is "1" only when the requisition type text equals "Individual" ignoring
            // case; every other text, including the empty string, gives "0".
            jsonObject1.addProperty("RECTYPE", "" + ((requisitionSpinner.getText().toString().equalsIgnoreCase("Individual")) ? "1" : "0"));
            // Both dates are sent as their displayed text, in the same day-month-year form the
            // pickers write, not the year-month-day requisitionDate.
            jsonObject1.addProperty("RECDATE", requisitionDateView.getText().toString());
            jsonObject1.addProperty("NEEDBYDATE", needOnDateView.getText().toString());
            jsonObject1.addProperty("RECITEMCATEGORYID", itemCategoryId);
            // Gson's JsonArray is fully qualified because org.json.JSONArray is imported for
            // parsing responses.
            com.google.gson.JsonArray jsonArray = new com.google.gson.JsonArray();
            if(lineItems != null && !lineItems.isEmpty()) {
                for (int i = 0; i < lineItems.size(); i++) {
                    JsonObject object = new JsonObject();
                    object.addProperty("ITEMNO", lineItems.get(i).getItemNo());
                    object.addProperty("DESCIPTION", lineItems.get(i).getItemDes());
                    object.addProperty("UOM", lineItems.get(i).getItemUOM());
                    object.addProperty("AMOUNT", lineItems.get(i).getItemQty());
                    object.addProperty("SPECEFICATION", lineItems.get(i).getItemUOM());
                    object.addProperty("Remarks", "");
                    jsonArray.add(object);
                }
            }
            try {
                jsonObject.add("RecDetails", jsonObject1);
                jsonObject.add("ItemLines", jsonArray);
                // Gson's add and addProperty do not throw checked exceptions, so this catch only
                // guards against runtime errors.
                jsonObject.addProperty("emp_id", session.getEmpId(""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The call is asynchronous. The progress overlay stays visible until one of the
            // callbacks below hides it.
            Call<JsonObject> call = apiInterface.createRequisitionApi("application/json", jsonObject);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> response, retrofit2.Response<JsonObject> data) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // A null body happens on non-2xx responses, since Retrofit puts those in
                        // errorBody.
                        if (data.body() != null) {
                            JSONObject jsonObject = new JSONObject(data.body().toString());
                            if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                                AppUtils.showResultDialog("" + jsonObject.getString("message"), "Success", CreateRequisitionActivity.this);
                                AppUtils.hideKeyboardFromActivity(CreateRequisitionActivity.this);
                            } else {
                                AppUtils.showAlertDialog("" + jsonObject.getString("message"), "Error", CreateRequisitionActivity.this);
                                AppUtils.hideKeyboardFromActivity(CreateRequisitionActivity.this);
                            }
                        }else{
                            AppUtils.showAlertDialog("" + getResources().getString(R.string.server_is_not_responding), "Error", CreateRequisitionActivity.this);
                            AppUtils.hideKeyboardFromActivity(CreateRequisitionActivity.this);
                        }
                        // Runs after every outcome: here for any parsed or null body, and in the
                        // catch and onFailure paths as well.
                        onRequisitionSubmitted();
                    } catch (Exception e) {
                        progressLayout.setVisibility(View.GONE);
                        e.printStackTrace();
                        onRequisitionSubmitted();
                        AppUtils.showAlertDialog(""+getResources().getString(R.string.server_is_not_responding), "Error", CreateRequisitionActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    onRequisitionSubmitted();
                    AppUtils.showAlertDialog(""+getResources().getString(R.string.server_is_not_responding), "Error", CreateRequisitionActivity.this);
                }
            });
        }
    }

    private void onRequisitionSubmitted() {
    }

    /**
     * Hides the soft keyboard for whichever view has focus at call time. The focus is captured
     * before the 1 ms delayed post, so a later focus change does not alter the target window.
     */
    protected void hideKeyboard()
    {
        final View focusedView = getCurrentFocus();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run()
            {
                if (focusedView != null)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null)
                    {
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                }
            }
        }, 1);
    }

    /**
     * Single dispatcher for every clickable view registered in initViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                AppUtils.hideKeyboardFromActivity(CreateRequisitionActivity.this);
                this.onBackPressed();
                break;
            case R.id.home:
                Intent teamIntent = new Intent(this, TeamMemberListActivity.class);
                teamIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(teamIntent);
                finish();
                break;
            // Opens the requisition date picker, which rewrites both the display field and
            // requisitionDate.
            case R.id.requisition_date:
                showTruitonDatePickerDialog(v);
                break;
            case R.id.need_on_date:
                // The need-by picker parses requisitionDate, so it is only opened when that is
                // set; after reset it stays empty until a new requisition date is picked.
                if(!requisitionDate.equalsIgnoreCase("")){
                    showToDatePickerDialog(v);
                }else{
                    Snackbar.make(v, "Please choose requisition date first", Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.main_layout:
                AppUtils.hideKeyboard(CreateRequisitionActivity.this,mainLayout);
                break;
            case R.id.submit_btn:
                // Checks run in order, and only the first failing one is reported: requisition
                // date, need-by date, item category, then at least one line.
                if (requisitionDateView.getText().toString().equalsIgnoreCase("")) {
                    AppUtils.showAlertDialog("Enter requisition date", "Error", this);
                } else  if (needOnDateView.getText().toString().equalsIgnoreCase("")) {
                    AppUtils.showAlertDialog("Enter need by date", "Error", this);
                }else if (selectedItemCategory.equals("") || selectedItemCategory.equals("Select")) {
                    AppUtils.showAlertDialog("Enter item category", "Error", this);
                } else if (lineItems == null || lineItems.isEmpty()) {
                    Snackbar.make(v, "Please create Line for item", Snackbar.LENGTH_LONG).show();
                } else {
                    submitRequisition();
                }
                break;
            case R.id.create_line_btn:
                // When the item field is empty or the category is still "Select", the snackbar
                // shows only if no category id is set. Otherwise the tap does nothing. After reset
                // the category is the empty string, not "Select", so the field text alone decides.
                if(itemSpinner.getText().toString().equalsIgnoreCase("") || selectedItemCategory.equals("Select")){
                    if (itemCategoryId.equalsIgnoreCase("")) {
                        Snackbar.make(v, "Please choose Item Category first", Snackbar.LENGTH_LONG).show();
                    }
                }else{
                    showCreateLineDialog();
                }
                break;
            case R.id.reset_btn:
                needOnDateView.setText("");
                // Clearing requisitionDate blocks the need-by picker until a new requisition date
                // is chosen. The static selectedYear, selectedMonth and selectedDay are left as
                // they are, so the requisition picker reopens at the last pick.
                requisitionDate = "";
                requisitionDateView.setText("");
                // The empty string also fails the submit category check, the same as "Select".
                selectedItemCategory = "";
                itemSpinner.setText("");
                itemCategoryId = "";
                lineItems.clear();
                updateLineList();
                break;
        }
    }

    /**
     * Static dialog fragment for the requisition date, which reads and writes the outer class's
     * static fields because it has no activity instance of its own.
     */
    public static class RequisitionDatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            DatePickerDialog datePickerDialog;
            // Day and month both 0 only before the first pick, since the day is never 0 once a
            // date is chosen.
            if(selectedDay == 0 && selectedMonth == 0){
                // Use the current date as the default date in the picker
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                // Create a new instance of DatePickerDialog and return it
                datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            }else{
                // Reopens at the previously chosen date; the month is already zero-based, as
                // stored by onDateSet.
                datePickerDialog = new DatePickerDialog(getActivity(), this, selectedYear,selectedMonth,selectedDay);
            }
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            AppUtils.hideKeyboardFromActivity(getActivity());
            // DatePickerDialog months are zero-based, so the stored month is kept zero-based for
            // reopening and shifted by one only when formatting.
            selectedMonth = month;
            selectedDay = day;
            selectedYear = year;
            // Do something with the date chosen by the user
            requisitionDate = String.valueOf(year) + "-" + DateUtils.padTwoDigits(month+1+"") + "-" + DateUtils.padTwoDigits(day+"");
            // For picker month 2 and day 5, month+1 gives 3 for the abbreviation lookup. Day 5
            // goes through padTwoDigits for the display, while requisitionDate above stores the
            // padded month and day numerically.
            requisitionDateView.setText(DateUtils.padTwoDigits(day+"") + "-" + AppUtils.monthAbbreviation(month+1) + "-" + String.valueOf(year));
        }
    }

    /**
     * Dialog fragment for the need-by date, whose earliest selectable date is the requisition
     * date.
     */
    public static class NeedByDatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Expects requisitionDate as year-month-day split on "-". onClick only opens this
            // fragment when the string is non-empty.
            String[] reqDate = (requisitionDate.trim().split("-"));
            int year = Integer.parseInt(reqDate[0]);
            // The stored month is 1-based while DatePickerDialog and Calendar take 0-based months.
            // For a stored month part of 03 this gives 2.
            int month = Integer.parseInt(reqDate[1]) - 1;
            int day = Integer.parseInt(reqDate[2]);
            Calendar cal = Calendar.getInstance();
            // Builds the minimum date from the same year, month and day so no day before the
            // requisition date can be picked.
            cal.set(year,Integer.parseInt(DateUtils.padTwoDigits(""+month)), day);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // setMinDate uses the Calendar's time of day as well as its date. Calendar.set leaves
            // the hour and minute at their current values.
            datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
            return datePickerDialog;
        }
        @SuppressLint("SetTextI18n")
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Do something with the date chosen by the user
            needOnDateView.setText(DateUtils.padTwoDigits(day+"") + "-" + AppUtils.monthAbbreviation(month+1) + "-" + String.valueOf(year));
            // The chosen date is only written to the display field. Submit reads that text, and
            // the requisition date fields stay unchanged.
            AppUtils.hideKeyboardFromActivity(getActivity());
        }
    }

    /**
     * Shows the need-by picker under the tag "datePicker", the same tag the requisition picker
     * uses.
     */
    public void showToDatePickerDialog(View v) {
        androidx.fragment.app.DialogFragment newFragment = new NeedByDatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Shows the requisition date picker through the support fragment manager, so the dialog is
     * recreated on rotation from the static fields.
     */
    public void showTruitonDatePickerDialog(View v) {
        androidx.fragment.app.DialogFragment newFragment = new RequisitionDatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }
}
