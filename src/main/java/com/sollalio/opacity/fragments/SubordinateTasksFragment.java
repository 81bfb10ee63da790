/*
 * Shows the tasks given to subordinates for one month and year in an expandable list, with one
 * group per task and that task's menu items as its children. The data comes from a task-history
 * request that carries the stored employee and role ids plus the year and month fields. A load
 * runs on every resume, and again whenever the hosting tab activity reports a new period through
 * onKeyValue. Each response refills assignedTasks and taskMenus, builds a new adapter and expands
 * the first group. A search box filters the shown groups by employee name, and a floating button
 * opens the task-creation screen.
 */
package com.sollalio.opacity.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.TaskAssignedAdapter;
import com.sollalio.opacity.activities.CreateAssignTaskActivity;
import com.sollalio.opacity.activities.TaskAssignedTabLayoutActivity;
import com.sollalio.opacity.listeners.ValueCallback;
import com.sollalio.opacity.model.FileData;
import com.sollalio.opacity.model.TaskAssignedData;
import com.sollalio.opacity.model.TaskAssignedDetailPojo;
import com.sollalio.opacity.model.TaskMenuData;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubordinateTasksFragment extends androidx.fragment.app.Fragment implements View.OnClickListener, ValueCallback {

    private ExpandableListView
            expandableListView;
    private TaskAssignedAdapter adapter;
    /**
     * Position of the group being tracked as open; -1 until a group is first expanded, and set to
     * 0 after each load that finds tasks.
     */
    int expandedGroup = -1;
    /**
     * Host activity captured in onCreate; it serves as the context for resources, the network
     * check, the API client, keyboard hiding and dialogs, so onCreate must run before any other
     * method here.
     */
    private androidx.fragment.app.FragmentActivity activity;

    private String
            strDescription = "",
            strCustName = "",
            strCustType = "",
            strAccountType = "",
            strAccountID = "",
            strAccountIden = "";
    private TextView emptyView;
    private EditText searchEditText;
    private FloatingActionButton createButton;
    private RelativeLayout progressLayout;
    /**
     * Full, unfiltered group list from the last load; filterList always reads from it and only
     * hands a new list to the adapter, so filtering never removes data and an empty query brings
     * every group back.
     */
    private ArrayList<TaskAssignedData> assignedTasks;
    /**
     * Flat list of every menu item across all groups; it is cleared and refilled together with
     * assignedTasks on each response.
     */
    private ArrayList<TaskMenuData> taskMenus;

    /**
     * Period sent with the request; onCreate fills both from the current year-month, and
     * onKeyValue replaces them.
     */
    private String
            year = "",
            month = "";


    /**
     * Uses expandableListView and activity, so it must run after bindViews, and only after
     * onCreate has set activity.
     */
    private void configureExpandableList() {

        expandableListView.setGroupIndicator(null);
        expandableListView.setChildIndicator(null);
        expandableListView.
                setDivider(activity.getResources().getDrawable(R.color.black_));
        expandableListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                switch (groupPosition) {
                }
                // Returning false lets the list carry out its own expand or collapse when a group
                // header is tapped.
                return false; // default is false
            }
        });

        // When expanding, user expectation is to see as much as possible
        // of the child view,
        // so collapse previous one that's open when this new one is expanded.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding the group that is already tracked skips the collapse; any other
                // expansion closes the tracked group first, so only the newest group stays open.
                if (groupPosition != expandedGroup) {
                    expandableListView.collapseGroup(expandedGroup);
                }
                expandedGroup = groupPosition;
            }
        });

    }


    /**
     * Shows the progress layout, posts the request and rebuilds the list in the callback; without
     * a network connection it only hides the progress layout and leaves the current list as it is.
     */
    private void loadTaskHistory() {
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            // create a client to perform networking
            ApiInterface apiService = ApiClient.getConnection(activity);

            // Request fields as the server reads them: stored employee id, stored role id, and the
            // month and year fields as they stand when the request is made.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("emp_id", PreferenceStore.getInstance(activity).getEmpId(""));
            hashMap.put("role_id", PreferenceStore.getInstance(activity).getRoleId(""));
            hashMap.put("month", month);
            hashMap.put("year", year);

            apiService.getTaskHistory("application/json", hashMap).enqueue(new Callback<TaskAssignedDetailPojo>() {
                @Override
                public void onResponse(Call<TaskAssignedDetailPojo> call, Response<TaskAssignedDetailPojo> response) {
                    // Resets to the empty state first, so every path that finds no tasks (null
                    // body, a status other than success, a null or empty task list) ends with the
                    // no-record message shown and the list hidden.
                    try {
                        progressLayout.setVisibility(View.GONE);
                        assignedTasks.clear();
                        taskMenus.clear();
                        // Tells the adapter from an earlier load, if there is one, that its data
                        // changed now that both lists are empty.
                        if (adapter != null) adapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.VISIBLE);
                        expandableListView.setVisibility(View.GONE);
                        emptyView.setText(activity.getResources().getString(R.string.no_record_found));
                        if (response.body() != null) {
                            TaskAssignedDetailPojo taskAssignedPojo = response.body();

                            // The status is compared without regard to case; a null status throws
                            // and is handled by the catch block, which shows the empty state.
                            if (taskAssignedPojo.getStatus().equalsIgnoreCase("success")) {
                                if (taskAssignedPojo.getSubordinate_task() != null && !taskAssignedPojo.getSubordinate_task().isEmpty()) {
                                    // Copies each task from the response into a new
                                    // TaskAssignedData. Each menu item is added both to that
                                    // task's own menu list and to the flat taskMenus, so both
                                    // lists see the same TaskMenuData objects. A null menu or
                                    // files list throws and is handled by the catch block.
                                    for (int i = 0; i < taskAssignedPojo.getSubordinate_task().size(); i++) {
                                        List<TaskMenuData> taskMenuList = new ArrayList();

                                        TaskAssignedData task = new TaskAssignedData();

                                        for (int j = 0; j < taskAssignedPojo.getSubordinate_task().get(i).getMenu().size(); j++) {

                                            TaskMenuData taskMenu = new TaskMenuData();
                                            ArrayList<FileData> taskFiles = new ArrayList<>();

                                            taskMenu.setCUSTOMER_NAME(taskAssignedPojo.getSubordinate_task().get(i).getMenu().get(j).getCUSTOMER_NAME());
                                            taskMenu.setCLIENT_ID(taskAssignedPojo.getSubordinate_task().get(i).getMenu().get(j).getCLIENT_ID());
                                            taskMenu.setPROJECT_NAME(taskAssignedPojo.getSubordinate_task().get(i).getMenu().get(j).getPROJECT_NAME());
                                            taskMenu.setPROJECT_ID(taskAssignedPojo.getSubordinate_task().get(i).getMenu().get(j).getPROJECT_ID());
                                            taskMenu.setTASK_TYPE(taskAssignedPojo.getSubordinate_task().get(i).getMenu().get(j).getTASK_TYPE());
                                            taskMenu.setTASK_ID(taskAssignedPojo.getSubordinate_task().get(i).getMenu().get(j).getTASK_ID());
                                            taskMenu.setTASK_SAVERNITY(taskAssignedPojo.getSubordinate_task().get(i).getMenu().get(j).getTASK_SAVERNITY());
                                            taskMenu.setWEIGHTAGE(taskAssignedPojo.getSubordinate_task().get(i).getMenu().get(j).getWEIGHTAGE());
                                            taskMenu.setEmpDescription(taskAssignedPojo.getSubordinate_task().get(i).getMenu().get(j).getEmpDescription());
                                            taskMenu.setDESCRIPTION(taskAssignedPojo.getSubordinate_task().get(i).getMenu().get(j).getDESCRIPTION());
                                            taskMenu.setSTATUS(taskAssignedPojo.getSubordinate_task().get(i).getMenu().get(j).getSTATUS());
                                            taskMenu.setATTACHMENT(taskAssignedPojo.getSubordinate_task().get(i).getMenu().get(j).getATTACHMENT());
                                            taskMenu.setMANAGER_STATUS(taskAssignedPojo.getSubordinate_task().get(i).getMenu().get(j).getMANAGER_STATUS());

                                            // Only the id and the name of each attached file are
                                            // copied.
                                            for (int k = 0; k < taskAssignedPojo.getSubordinate_task().get(i).getMenu().get(j).getFiles().size(); k++) {

                                                FileData taskFileData = new FileData();
                                                taskFileData.setFile_id(taskAssignedPojo.getSubordinate_task().get(i).getMenu().get(j).getFiles().get(k).getFile_id());
                                                taskFileData.setFile_name(taskAssignedPojo.getSubordinate_task().get(i).getMenu().get(j).getFiles().get(k).getFile_name());

                                                taskFiles.add(taskFileData);
                                            }

                                            taskMenu.setFiles(taskFiles);
                                            taskMenus.add(taskMenu);
                                            taskMenuList.add(taskMenu);
                                        }

                                        // taskMenuList is created as an ArrayList, so this raw
                                        // cast succeeds at runtime.
                                        task.setMenu((ArrayList) taskMenuList);
                                        task.setTitle(taskAssignedPojo.getSubordinate_task().get(i).getTitle());
                                        task.setDue_date(taskAssignedPojo.getSubordinate_task().get(i).getDue_date());
                                        task.setAssigned_date(taskAssignedPojo.getSubordinate_task().get(i).getAssigned_date());
                                        task.setEmployee_Name(taskAssignedPojo.getSubordinate_task().get(i).getEmployee_Name());
                                        task.setTask_id(taskAssignedPojo.getSubordinate_task().get(i).getTask_id());
                                        task.setSTATUS(taskAssignedPojo.getSubordinate_task().get(i).getSTATUS());
                                        task.setProfile_Image(taskAssignedPojo.getSubordinate_task().get(i).getProfile_Image());
                                        task.setGender_Id(taskAssignedPojo.getSubordinate_task().get(i).getGender_Id());
                                        task.setEdited_By(taskAssignedPojo.getSubordinate_task().get(i).getEdited_By());
                                        task.setMANAGER_STATUS(taskAssignedPojo.getSubordinate_task().get(i).getMANAGER_STATUS());
                                        assignedTasks.add(task);
                                    }

                                    // Reached only when the response held at least one task, so
                                    // this branch always shows the list.
                                    if (assignedTasks != null && !assignedTasks.isEmpty()) {
                                        emptyView.setVisibility(View.GONE);
                                        expandableListView.setVisibility(View.VISIBLE);

                                        // A new adapter is made on every load and gets the
                                        // progress layout, the list view and the label
                                        // "Subordinate"; setting it on the list replaces the
                                        // adapter from any earlier load.
                                        adapter = new TaskAssignedAdapter(activity, assignedTasks, progressLayout, "Subordinate", expandableListView);
                                        expandableListView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();

                                        // Opens the first group and records it, so the next group
                                        // the user expands closes this one.
                                        if (adapter.getGroupCount() >= 0) {
                                            // Expand the first group
                                            expandableListView.expandGroup(0);
                                            expandedGroup = 0;
                                        }
                                    } else {
                                        emptyView.setVisibility(View.VISIBLE);
                                        expandableListView.setVisibility(View.GONE);

                                        emptyView.setText(activity.getResources().getString(R.string.no_record_found));
                                    }

                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                    expandableListView.setVisibility(View.GONE);

                                    emptyView.setText(activity.getResources().getString(R.string.no_record_found));
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any exception while the response is handled hides the progress layout
                        // and shows the no-record message instead of the list.
                        e.getMessage();
                        progressLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        expandableListView.setVisibility(View.GONE);

                        emptyView.setText(activity.getResources().getString(R.string.no_record_found));
                    }
                }

                @Override
                public void onFailure(Call<TaskAssignedDetailPojo> call, Throwable t) {
                    // Runs when the request fails with no usable response; the view shows the
                    // empty state and an error dialog tells the user the server is not responding.
                    progressLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    expandableListView.setVisibility(View.GONE);

                    emptyView.setText(activity.getResources().getString(R.string.no_record_found));
                    AppUtils.showResultDialog("" +
                            activity.getResources().getString(R.string.server_is_not_responding), "Error", activity);
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Finds the views, wires their listeners and creates the two empty lists; the response
     * callback and filterList use all of these, so this must run before any load.
     */
    private void bindViews(View view) {
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandable_list_view);

        emptyView = (TextView) view.findViewById(R.id.empty_list);
        createButton = (FloatingActionButton) view.findViewById(R.id.create_btn);
        createButton.show();
        createButton.setOnClickListener(this);

        progressLayout = (RelativeLayout) view.findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);

        assignedTasks = new ArrayList<>();
        taskMenus = new ArrayList<>();

        LinearLayout llSearchFilter = (LinearLayout) view.findViewById(R.id.search_filter_layout);
        // Makes the search bar visible, since the shared layout shows it only when this is set.
        llSearchFilter.setVisibility(View.VISIBLE);

        final ImageView imgDelete = (ImageView) view.findViewById(R.id.delete);
        searchEditText = (EditText) view.findViewById(R.id.search_edittext);

        imgDelete.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The delete icon shows only while the search box holds text; INVISIBLE, unlike
                // GONE, keeps its space, so the field does not shift as the icon comes and goes.
                if (s.toString().length() > 0) {
                    imgDelete.setVisibility(View.VISIBLE);
                } else {
                    imgDelete.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Filtering runs after every edit, including the one made when the text is cleared
                // in code.
                filterList(text);
            }
        });

        // Any touch on the list hides the keyboard; returning false leaves the touch to the list,
        // so scrolling and taps still work.
        expandableListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboardFromActivity(activity);
                return false;
            }
        });

        // This listener replaces the fragment set as listener above, so a tap on the icon only
        // clears the text. The watcher then hides the icon and filters with an empty query, which
        // every name contains, so the full list comes back.
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });
    }


    /**
     * Keeps the tasks whose trimmed, lower-cased employee name contains the trimmed, lower-cased
     * query. For example the query " AN " becomes "an" and matches any name holding those two
     * letters in any case. A task with a null employee name throws here.
     */
    private void filterList(String query) {
        ArrayList<TaskAssignedData> filteredList = new ArrayList<>();

        for (TaskAssignedData task : assignedTasks) {

            // checking employee name
            if (task.getEmployee_Name().toLowerCase().trim().contains(query.toLowerCase().trim())) {
                expandableListView.setVisibility(View.VISIBLE);
                filteredList.add(task);
            }
        }

        // Before the first load that found tasks there is no adapter, so the filtered result is
        // dropped.
        if (adapter == null)
            return;

        int size = filteredList.size();
        if (size <= 0) {

            int filteredLoadMoreListSize = query.length();
        }
        // Only the adapter gets the filtered list; assignedTasks keeps every group for later
        // searches.
        adapter.setTaskList(filteredList);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, since the fragment manager
        // adds the returned view itself.
        View view = inflater.inflate(R.layout.task_assigned_layout, container, false);
        bindViews(view);
        configureExpandableList();
        return view;
    }


    /**
     * Registers this fragment with the tab activity so a change of period reaches onKeyValue. The
     * default period takes the year from the first four characters of DateUtils.currentYearMonth()
     * and the month from the next two, so that string must have at least six characters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        TaskAssignedTabLayoutActivity.setSubordinateListener(this);

        String dateMonth = DateUtils.currentYearMonth();
        year = dateMonth.substring(0, 4);
        month = dateMonth.substring(4, 6);
    }


    /**
     * Part of ValueCallback; this fragment takes no action on a single value.
     */
    @Override
    public void onValue(String text) {

    }


    /**
     * Called when the host reports another month and year; stores both and reloads at once, so the
     * request uses the new period.
     */
    @Override
    public void onKeyValue(String month, String year) {
        this.month = month;
        this.year = year;
        loadTaskHistory();
    }


    /**
     * Handles clicks for views that use this fragment as their listener. In bindViews only the
     * create button keeps it, and that button opens the task-creation screen.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();

        switch (vId) {
            case R.id.img_back: {
                progressLayout.setVisibility(View.GONE);
                AppUtils.hideKeyboardFromActivity(activity);
                break;
            }

            case R.id.create_btn: {
                Intent intent = new Intent(activity, CreateAssignTaskActivity.class);
                activity.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Loads again on every resume, before calling the superclass, so a task added in the creation
     * screen shows once the user comes back.
     */
    @Override
    public void onResume() {
        loadTaskHistory();
        super.onResume();
    }
}
