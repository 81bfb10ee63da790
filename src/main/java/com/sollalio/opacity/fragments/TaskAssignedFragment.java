/*
 * Lists the tasks assigned for one month and year as an expandable list, with one group per task
 * and one child row per menu entry of that task; the create button opens the task-creation screen.
 * onCreate stores the host activity, registers with TaskAssignedTabLayoutActivity and defaults
 * month and year to the current ones. onCreateView binds the views and sets up the list. onResume
 * then loads the tasks, and onKeyValue loads again for a new month and year. Each reply is copied
 * from the server models into new TaskAssignedData, TaskMenuData and FileData objects held in
 * assignedTasks, and expandedGroup tracks the one open group.
 */
package com.sollalio.opacity.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.DateUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskAssignedFragment extends Fragment implements View.OnClickListener,
        ValueCallback{

    private FloatingActionButton createButton;
    private TextView emptyView;
    /**
     * Kept as text and sent as they are: the defaults are the four-digit year and two-digit month
     * from DateUtils, while onKeyValue stores whatever strings it is given.
     */
    private String year="",month="";
    private RelativeLayout progressLayout;
    private ExpandableListView expandableListView;
    private TaskAssignedAdapter adapter;
    private FragmentActivity activity;
    /**
     * Index of the open group, or -1 before any group has been opened; the expand listener reads
     * it to close the previous group.
     */
    int expandedGroup = -1;

    /**
     * Created in bindViews and refilled in place on each reply; this is the list handed to the
     * adapter.
     */
    private ArrayList<TaskAssignedData> assignedTasks;
    private ArrayList<TaskMenuData> taskMenus;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.task_assigned_layout, container, false);
        // bindViews must run first, since configureExpandableList uses the list view it finds.
        bindViews(v);
        configureExpandableList();
        return v;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Registers this instance before any view exists, while loadTaskHistory uses the bound
        // views, so onKeyValue only works once onCreateView has run.
        TaskAssignedTabLayoutActivity.setAssignedListener(this);
        // Month and year default to the current ones, read by position from the DateUtils string:
        // characters 0-3 and 4-5, so a value starting "202503" gives year "2025" and month "03".
        String currentYearMonth = DateUtils.currentYearMonth();
        year=currentYearMonth.substring(0,4);
        month=currentYearMonth.substring(4,6);

    }

    @Override
    public void onValue(String message) {
    }

    @Override
    public void onKeyValue(String key, String message) {
        // The key is taken as the month and the message as the year, and the list reloads at once.
        month=key;
        year=message;
        loadTaskHistory();
    }
    @Override
    public void onResume() {
        // Reloads on every resume, including the return from CreateAssignTaskActivity, so a newly
        // created task shows without a manual refresh. Only the request is started here; the reply
        // arrives later.
        loadTaskHistory();
        super.onResume();
    }
    private void configureExpandableList() {
        expandableListView.setGroupIndicator(null);
        expandableListView.setChildIndicator(null);
        expandableListView.setDivider(activity.getResources().getDrawable(R.color.black_));
        expandableListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
        expandableListView
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView arg0,
                                                View arg1, int position, long arg3) {
                        switch (position) {
                            default:
                                break;
                        }
                        // Returning false leaves the tap to the list's default handling, so the
                        // group still expands or collapses and the expand listener below still
                        // runs.
                        return false;
                    }
                });
        // Keep only one group expanded at a time
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // For example, with group 1 open, expanding group 3 collapses group 1 and stores
                // 3. Expanding the stored group again skips the collapse.
                if (groupPosition != expandedGroup) {
                    expandableListView.collapseGroup(expandedGroup);
                }
                expandedGroup = groupPosition;
            }
        });
    }

    /**
     * Posts emp_id, role_id, month and year; both ids are read from PreferenceStore on each call.
     * Retrofit on Android delivers the callbacks on the main thread, so they update views
     * directly.
     */
    private void loadTaskHistory() {
        if (NetworkUtils.isNetworkAvailable(activity, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            // Connect to the web service
            ApiInterface connection = ApiClient
                    .getConnection(activity);

            HashMap<String, String> params = new HashMap<>();
            params.put("emp_id",PreferenceStore.getInstance(activity).getEmpId(""));
            params.put("role_id", PreferenceStore.getInstance(activity).getRoleId(""));
            params.put("month", month);
            params.put("year", year);
            Call<TaskAssignedDetailPojo> call = connection
                    .getTaskHistory("application/json",params);

            call.enqueue(new Callback<TaskAssignedDetailPojo>() {
                @Override
                public void onResponse(Call<TaskAssignedDetailPojo> call, Response<TaskAssignedDetailPojo> response) {
                    // Connection to the server was a success!
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // Both lists are cleared before the body is checked. A null body or a
                        // non-success status leaves them empty, while the list view keeps its
                        // current adapter and visibility.
                        assignedTasks.clear();
                        taskMenus.clear();
                        if (response.body() != null) {
                            TaskAssignedDetailPojo taskAssignedDetailPojo = response.body();
                            if (taskAssignedDetailPojo.getStatus().equalsIgnoreCase("success")) {
                                if (taskAssignedDetailPojo.getData() != null && !taskAssignedDetailPojo.getData().isEmpty()) {
                                    // Each server group becomes a new TaskAssignedData and each
                                    // entry of its menu a new TaskMenuData. A group with an empty
                                    // menu is still added, with no children. A null menu or files
                                    // list throws and ends in the catch block.
                                    for(int i=0; i<taskAssignedDetailPojo.getData().size(); i++){
                                        List<TaskMenuData> listDataChild = new ArrayList<TaskMenuData>();
                                        TaskAssignedData taskAssignedData = new TaskAssignedData();
                                        for(int j=0; j<taskAssignedDetailPojo.getData().get(i).getMenu().size(); j++){
                                            ArrayList<FileData> filesData = new ArrayList<>();
                                            TaskMenuData taskMenuData = new TaskMenuData();
                                            taskMenuData.setCUSTOMER_NAME(taskAssignedDetailPojo.getData().get(i).getMenu().get(j).getCUSTOMER_NAME());
                                            taskMenuData.setCLIENT_ID(taskAssignedDetailPojo.getData().get(i).getMenu().get(j).getCLIENT_ID());
                                            taskMenuData.setPROJECT_NAME(taskAssignedDetailPojo.getData().get(i).getMenu().get(j).getPROJECT_NAME());
                                            taskMenuData.setPROJECT_ID(taskAssignedDetailPojo.getData().get(i).getMenu().get(j).getPROJECT_ID());
                                            taskMenuData.setTASK_TYPE(taskAssignedDetailPojo.getData().get(i).getMenu().get(j).getTASK_TYPE());
                                            taskMenuData.setTASK_ID(taskAssignedDetailPojo.getData().get(i).getMenu().get(j).getTASK_ID());
                                            taskMenuData.setTASK_SAVERNITY(taskAssignedDetailPojo.getData().get(i).getMenu().get(j).getTASK_SAVERNITY());
                                            taskMenuData.setWEIGHTAGE(taskAssignedDetailPojo.getData().get(i).getMenu().get(j).getWEIGHTAGE());
                                            taskMenuData.setEmpDescription(taskAssignedDetailPojo.getData().get(i).getMenu().get(j).getEmpDescription());
                                            taskMenuData.setDESCRIPTION(taskAssignedDetailPojo.getData().get(i).getMenu().get(j).getDESCRIPTION());
                                            taskMenuData.setSTATUS(taskAssignedDetailPojo.getData().get(i).getMenu().get(j).getSTATUS());
                                            taskMenuData.setATTACHMENT(taskAssignedDetailPojo.getData().get(i).getMenu().get(j).getATTACHMENT());
                                            // A child's MANAGER_STATUS is taken from its group,
                                            // not from the menu entry, so all children of one task
                                            // carry the group's value.
                                            taskMenuData.setMANAGER_STATUS(taskAssignedDetailPojo.getData().get(i).getMANAGER_STATUS());
                                            // Only the file id and the name are copied for each
                                            // attachment entry.
                                            for(int k=0; k<taskAssignedDetailPojo.getData().get(i).getMenu().get(j).getFiles().size(); k++){
                                                FileData fileData = new FileData();
                                                fileData.setFile_id(taskAssignedDetailPojo.getData().get(i).getMenu().get(j).getFiles().get(k).getFile_id());
                                                fileData.setFile_name(taskAssignedDetailPojo.getData().get(i).getMenu().get(j).getFiles().get(k).getFile_name());
                                                filesData.add(fileData);
                                            }
                                            taskMenuData.setFiles(filesData);
                                            taskMenus.add(taskMenuData);
                                            // Adding child data
                                            listDataChild.add(taskMenuData);
                                        }
                                        // The cast holds because listDataChild was created as an
                                        // ArrayList above.
                                        taskAssignedData.setMenu((ArrayList<TaskMenuData>) listDataChild);
                                        taskAssignedData.setTitle(taskAssignedDetailPojo.getData().get(i).getTitle());
                                        taskAssignedData.setDue_date(taskAssignedDetailPojo.getData().get(i).getDue_date());
                                        taskAssignedData.setAssigned_date(taskAssignedDetailPojo.getData().get(i).getAssigned_date());
                                        taskAssignedData.setEmployee_Name(taskAssignedDetailPojo.getData().get(i).getEmployee_Name());
                                        taskAssignedData.setTask_id(taskAssignedDetailPojo.getData().get(i).getTask_id());
                                        taskAssignedData.setSTATUS(taskAssignedDetailPojo.getData().get(i).getSTATUS());
                                        taskAssignedData.setProfile_Image(taskAssignedDetailPojo.getData().get(i).getProfile_Image());
                                        taskAssignedData.setGender_Id(taskAssignedDetailPojo.getData().get(i).getGender_Id());
                                        taskAssignedData.setEdited_By(taskAssignedDetailPojo.getData().get(i).getEdited_By());
                                        taskAssignedData.setMANAGER_STATUS(taskAssignedDetailPojo.getData().get(i).getMANAGER_STATUS());
                                        assignedTasks.add(taskAssignedData);
                                    }
                                }
                                if (assignedTasks != null && !assignedTasks.isEmpty()) {
                                    emptyView.setVisibility(View.GONE);
                                    expandableListView.setVisibility(View.VISIBLE);
                                    // A new adapter is built on every load that has groups; it
                                    // receives the progress view, the list view and the "MyTask"
                                    // label along with the groups.
                                    adapter = new TaskAssignedAdapter(activity, assignedTasks, progressLayout, "MyTask", expandableListView);
                                    expandableListView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    if (adapter.getGroupCount() >= 0) {
                                        // Opens the first task and records it in expandedGroup, so
                                        // the user's next expand of another group closes it.
                                        expandableListView.expandGroup(0);
                                        expandedGroup = 0;
                                    }
                                } else {
                                    // Reached when the status is success but no group was built,
                                    // because the data was null or empty.
                                    emptyView.setVisibility(View.VISIBLE);
                                    expandableListView.setVisibility(View.GONE);
                                    emptyView.setText(activity.getResources().getString(R.string.no_record_found));
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("TaskAssignedFragment", "Failed to read task history", e);
                        // Any exception while parsing, for example a null status, menu or files
                        // list, ends here. The list is hidden and an error text is shown.
                        progressLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        expandableListView.setVisibility(View.GONE);
                        emptyView.setText(activity.getResources().getString(R.string.server_is_not_responding));
                    }
                }

                @Override
                public void onFailure(Call<TaskAssignedDetailPojo> call, Throwable t) {
                    // A failed call shows the no-record text in place of the list and also an
                    // alert, whereas the parse error above shows only text.
                    progressLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    expandableListView.setVisibility(View.GONE);
                    emptyView.setText(activity.getResources().getString(R.string.no_record_found));
                    String errorMsg = "";
                    AppUtils.showAlertDialog(activity.getResources().getString(R.string.server_is_not_responding) + ""
                            + errorMsg, "Error", activity);
                }
            });
        } else {
            // Without a network only the progress view is hidden; the list, its adapter and the
            // empty view keep what the last load left.
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both lists are created here, so each new view starts with empty lists. The create button is
     * hidden but keeps its click listener, and the search filter row is hidden.
     */
    private void bindViews(View rootview) {
        expandableListView = rootview.findViewById(R.id.expandable_list_view);
        emptyView = rootview.findViewById(R.id.empty_list);
        createButton=rootview.findViewById(R.id.create_btn);

        createButton.hide();
        createButton.setOnClickListener(this);
        progressLayout = rootview.findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);
        assignedTasks = new ArrayList<>();
        taskMenus = new ArrayList<>();
        LinearLayout searchFilterLayout =rootview.findViewById(R.id.search_filter_layout);
        searchFilterLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // In bindViews this listener is set only on create_btn. A tap starts
        // CreateAssignTaskActivity, and onResume refreshes the list when the fragment comes back.
        switch (v.getId()){
            case R.id.img_back:
                progressLayout.setVisibility(View.GONE);
                AppUtils.hideKeyboardFromActivity(activity);
                break;
            case R.id.create_btn:
                Intent intent=new Intent(activity, CreateAssignTaskActivity.class);
                activity.startActivity(intent);
                break;
        }
    }

}
