/*
 * Feeds an ExpandableListView of assigned tasks: each group is a TaskAssignedData showing
 * employee, title, dates, both statuses and a profile photo, and its children come from that
 * group's getMenu() list with customer, project, descriptions and attachments. getGroupView and
 * getChildView reuse the convertView when given one and otherwise inflate a fresh layout, then
 * look up and rebind every child view on each call. Colours follow the status strings "New",
 * "In-Progress" and "Completed", while alternating styles follow whether the group position is
 * even or odd. Tapping a child's edit icon gathers group and child fields into extras and opens
 * EditAssignedTaskActivity; the task list is held by reference and replaced through setTaskList.
 */
package com.sollalio.opacity.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalio.opacity.R;
import com.sollalio.opacity.activities.EditAssignedTaskActivity;
import com.sollalio.opacity.model.TaskAssignedData;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TaskAssignedAdapter extends BaseExpandableListAdapter
{
    private Context context;
    private ArrayList<TaskAssignedData> taskList;
    /**
     * Parent layout handed on to each AttachmentDownloadAdapter built for a child row.
     */
    private RelativeLayout container;
    private PreferenceStore session;
    private final String screenTag;
    /**
     * The list this adapter drives; getGroupView changes its divider height when a group is drawn.
     */
    private ExpandableListView listView;

    public TaskAssignedAdapter(Context context, ArrayList<TaskAssignedData> taskList,
                               RelativeLayout container, String screenTag, ExpandableListView listView)
    {
        this.context = context;
        this.taskList = taskList;
        this.container = container;
        this.screenTag = screenTag;
        this.listView = listView;
        // Preferences come from the PreferenceStore instance tied to the given context.
        session = PreferenceStore.getInstance(context);
    }


    /**
     * Swaps the list reference and redraws; groups and children are read from the new list on the
     * next layout pass.
     */
    public void setTaskList(ArrayList<TaskAssignedData> taskList) {
        this.taskList = taskList;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are addressed by group index then index into that group's menu list.
        return taskList.get(groupPosition).getMenu().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are just positions, consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View view, ViewGroup parent) {

        View v = view;
        // A recycled view keeps whatever its previous bind left, which is why every view below is
        // set again on each call.
        if (view == null)
        {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert infalInflater != null;
            // Inflated with no parent, so layout parameters on the root of the child layout are
            // not applied.
            v = infalInflater.inflate(R.layout.task_child_item_view, null);
        }
        TextView customerTv = v.findViewById(R.id.customer_tv);
        TextView projectTv = v.findViewById(R.id.project_tv);
        TextView descTv = v.findViewById(R.id.desc_tv);
        TextView taskTypeTv = v.findViewById(R.id.task_type);
        TextView descriptionTv = v.findViewById(R.id.description_tv);
        ImageView editImage = v.findViewById(R.id.edit_image);
        ImageView deleteImage = v.findViewById(R.id.delete_image);
        LinearLayout okLayout = v.findViewById(R.id.ok_layout);
        LinearLayout childLayout = v.findViewById(R.id.child_layout);
        LinearLayout innerChildLayout = v.findViewById(R.id.inner_child_layout);
        // The delete icon is hidden for every child row here.
        deleteImage.setVisibility(View.GONE);
        RecyclerView fileList = v.findViewById(R.id.uploadedFileList);
        LinearLayout attachLayout = v.findViewById(R.id.attachment_layout);
        // Attachments start hidden and are shown again only when the child has file names.
        attachLayout.setVisibility(View.GONE);

        customerTv.setText(taskList.get(groupPosition).getMenu().get(childPosition).getCUSTOMER_NAME());
        projectTv.setText(taskList.get(groupPosition).getMenu().get(childPosition).getPROJECT_NAME());
        descTv.setText(taskList.get(groupPosition).getMenu().get(childPosition).getDESCRIPTION());
        taskTypeTv.setText(taskList.get(groupPosition).getMenu().get(childPosition).getTASK_TYPE());

        // Child stripe colour follows the manager status: "New" light red, "In-Progress" orange,
        // "Completed" green, compared ignoring case; any other value leaves the background the
        // reused view already had.
        if (taskList.get(groupPosition).getMenu().get(childPosition).getMANAGER_STATUS().equalsIgnoreCase("New"))
        {
            childLayout.setBackground(context.getResources().getDrawable(R.color.light_red));
        }
        else if (taskList.get(groupPosition).getMenu().get(childPosition).getMANAGER_STATUS().equalsIgnoreCase("In-Progress"))
        {
            childLayout.setBackground(context.getResources().getDrawable(R.color.orange));
        }
        else if (taskList.get(groupPosition).getMenu().get(childPosition).getMANAGER_STATUS().equalsIgnoreCase("Completed"))
        {
            childLayout.setBackground(context.getResources().getDrawable(R.color.green));
        }
        // Inner background alternates by group rather than child: group 2 gives 2 % 2 == 0 and
        // white, group 3 gives 1 and light gray, so all children of one group share a shade.
        if (groupPosition % 2 == 0)
        {
            innerChildLayout.setBackgroundColor(context.getResources().getColor(R.color.c_white));
        }
        else
        {
            innerChildLayout.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
        }
        ArrayList<String> fileNames = new ArrayList<>();
        // Gathers the trimmed name of each attached file; a null or empty file list leaves
        // fileNames empty and takes the hidden branch below.
        if (taskList.get(groupPosition).getMenu().get(childPosition).getFiles() != null && !taskList.get(groupPosition).getMenu().get(childPosition).getFiles().isEmpty())
        {
            for (int i = 0; i < taskList.get(groupPosition).getMenu().get(childPosition).getFiles().size(); i++)
            {
                fileNames.add(taskList.get(groupPosition).getMenu().get(childPosition).getFiles().get(i).getFile_name().trim());
            }
        }
        if (!fileNames.isEmpty())
        {
            LinearLayout layout = v.findViewById(R.id.attachment_layout);
            layout.setVisibility(View.VISIBLE);

            fileList.setVisibility(View.VISIBLE);
            // A new vertical layout manager and adapter are set on every bind, because a reused
            // view may hold another child's files.
            fileList.setLayoutManager(new LinearLayoutManager(context));

            AttachmentDownloadAdapter adapter = new AttachmentDownloadAdapter(context, fileNames, container, new UploadedFileAdapter.DeleteActionListener() {
                @Override
                public void onItemAction(int pos, String name)
                {

                }
            });
            adapter.notifyDataSetChanged();
            fileList.setAdapter(adapter);
        }
        else
        {
            // Clears both the attachment layout and the list so a reused view does not keep files
            // from its earlier row.
            LinearLayout layout = v.findViewById(R.id.attachment_layout);
            layout.setVisibility(View.GONE);
            fileList.setVisibility(View.GONE);
        }

        descriptionTv.setText(taskList.get(groupPosition).getMenu().get(childPosition).getEmpDescription());

        // The OK section is shown unless the manager status is "Completed", compared ignoring
        // case.
        if (taskList.get(groupPosition).getMenu().get(childPosition).getMANAGER_STATUS().equalsIgnoreCase("Completed"))
        {
            okLayout.setVisibility(View.GONE);
        }
        else
        {
            okLayout.setVisibility(View.VISIBLE);
        }
        // The listener captures this call's groupPosition and childPosition and reads taskList
        // again when tapped.
        editImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Task-level fields (editor, id, title, dates) come from the group, while type,
                // severity, weightage, descriptions, both statuses and the attachment come from
                // the child.
                Intent intent = new Intent(context, EditAssignedTaskActivity.class);
                intent.putExtra("editBy", taskList.get(groupPosition).getEdited_By());
                intent.putExtra("taskId", taskList.get(groupPosition).getTask_id());
                intent.putExtra("taskTitle", taskList.get(groupPosition).getTitle());
                intent.putExtra("customerName", taskList.get(groupPosition).getMenu().get(childPosition).getCUSTOMER_NAME());
                intent.putExtra("projectName", taskList.get(groupPosition).getMenu().get(childPosition).getPROJECT_NAME());
                intent.putExtra("dueDate", taskList.get(groupPosition).getDue_date());
                intent.putExtra("assignedDate", taskList.get(groupPosition).getAssigned_date());
                intent.putExtra("taskType", taskList.get(groupPosition).getMenu().get(childPosition).getTASK_TYPE());
                intent.putExtra("taskSeverity", taskList.get(groupPosition).getMenu().get(childPosition).getTASK_SAVERNITY());
                intent.putExtra("weightage", taskList.get(groupPosition).getMenu().get(childPosition).getWEIGHTAGE());
                intent.putExtra("description", taskList.get(groupPosition).getMenu().get(childPosition).getDESCRIPTION());
                intent.putExtra("emp_desc", taskList.get(groupPosition).getMenu().get(childPosition).getEmpDescription());
                intent.putExtra("empStatus", taskList.get(groupPosition).getMenu().get(childPosition).getSTATUS());
                intent.putExtra("manDescription", taskList.get(groupPosition).getMenu().get(childPosition).getMANAGER_DESC());
                intent.putExtra("manStatus", taskList.get(groupPosition).getMenu().get(childPosition).getMANAGER_STATUS());
                intent.putExtra("file", taskList.get(groupPosition).getMenu().get(childPosition).getATTACHMENT());

                context.startActivity(intent);
            }
        });

        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Size of the group's menu list; getGroupView uses this to decide whether the arrow shows.
        return taskList.get(groupPosition).getMenu().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return taskList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Number of groups is the number of tasks in the current list.
        return taskList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        View view = convertView;

        if (view == null)
        {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Same reuse-or-inflate pattern as child rows, again with no parent.
            view = infalInflater.inflate(R.layout.task_parent_item_view, null);
        }
        ImageView dropDown = view.findViewById(R.id.drop_down_image);
        LinearLayout headerLayout = view.findViewById(R.id.header_layout);
        LinearLayout innerLayout = view.findViewById(R.id.inner_layout);
        LinearLayout empStatusLayout = view.findViewById(R.id.emp_status_layout);
        LinearLayout manStatusLayout = view.findViewById(R.id.man_status_layout);
        LinearLayout assDateLayout = view.findViewById(R.id.assign_date_layout);
        LinearLayout dueDateLayout = view.findViewById(R.id.due_date_layout);
        LinearLayout nameLayout = view.findViewById(R.id.name_layout);

        // The name section is forced visible on every bind.
        nameLayout.setVisibility(View.VISIBLE);

        TextView empNameTv = view.findViewById(R.id.emp_name);
        TextView taskTv = view.findViewById(R.id.task_tv);
        TextView assDateTv = view.findViewById(R.id.assigned_tv);
        TextView empStatusTv = view.findViewById(R.id.emp_status_tv);
        TextView manStatusTv = view.findViewById(R.id.manager_status_tv);
        TextView dueDateTv = view.findViewById(R.id.due_date_tv);
        ImageView profile = view.findViewById(R.id.profile_image);

        // Prepending an empty string turns the trimmed value into the displayed text unchanged.
        empNameTv.setText(""+taskList.get(groupPosition).getEmployee_Name().trim());
        taskTv.setText(""+taskList.get(groupPosition).getTitle().trim());
        // Assigned dates that are the words "Today", "Yesterday" or "Tomorrow" (any case) get the
        // theme colour; other values get the progress background colour.
        if (taskList.get(groupPosition).getAssigned_date().equalsIgnoreCase("Today") || taskList.get(groupPosition).getAssigned_date().equalsIgnoreCase("Yesterday") || taskList.get(groupPosition).getAssigned_date().equalsIgnoreCase("Tomorrow"))
        {
            ((TextView) view.findViewById(R.id.assigned_tv)).setTextColor(context.getResources().getColor(R.color.theme));
        }
        else
        {
            ((TextView) view.findViewById(R.id.assigned_tv)).setTextColor(context.getResources().getColor(R.color.background_progress_color));
        }
        assDateTv.setText(taskList.get(groupPosition).getAssigned_date().trim()+"");
        empStatusTv.setText(""+taskList.get(groupPosition).getSTATUS().trim());
        manStatusTv.setText(""+taskList.get(groupPosition).getMANAGER_STATUS().trim());
        dueDateTv.setText(""+taskList.get(groupPosition).getDue_date().trim());

        // Employee status drives both its label and the header colour; "New" is shown as "Not
        // Given", and the other two keep their own wording.
        if (taskList.get(groupPosition).getSTATUS().equalsIgnoreCase("New"))
        {
            ((TextView) view.findViewById(R.id.emp_status_tv)).setText("Not Given");
            ((TextView) view.findViewById(R.id.emp_status_tv)).setTextColor(context.getResources().getColor(R.color.light_red));
            headerLayout.setBackground(context.getResources().getDrawable(R.color.light_red));
        }
        else if (taskList.get(groupPosition).getSTATUS().equalsIgnoreCase("In-Progress"))
        {
            ((TextView) view.findViewById(R.id.emp_status_tv)).setText("In-Progress");
            ((TextView) view.findViewById(R.id.emp_status_tv)).setTextColor(context.getResources().getColor(R.color.orange));
            headerLayout.setBackground(context.getResources().getDrawable(R.color.orange));
        }
        else if (taskList.get(groupPosition).getSTATUS().equalsIgnoreCase("Completed"))
        {
            ((TextView) view.findViewById(R.id.emp_status_tv)).setText("Completed");
            ((TextView) view.findViewById(R.id.emp_status_tv)).setTextColor(context.getResources().getColor(R.color.green));
            headerLayout.setBackground(context.getResources().getDrawable(R.color.green));
        }

        // Runs after the employee-status block and also sets the header, so a matching manager
        // status wins: employee "Completed" with manager "New" leaves a light red header.
        if (taskList.get(groupPosition).getMANAGER_STATUS().equalsIgnoreCase("New"))
        {
            ((TextView) view.findViewById(R.id.manager_status_tv)).setText("New");
            ((TextView) view.findViewById(R.id.manager_status_tv)).setTextColor(context.getResources().getColor(R.color.light_red));
            headerLayout.setBackground(context.getResources().getDrawable(R.color.light_red));
        }
        else if (taskList.get(groupPosition).getMANAGER_STATUS().equalsIgnoreCase("In-Progress"))
        {
            ((TextView) view.findViewById(R.id.manager_status_tv)).setText("In-Progress");
            ((TextView) view.findViewById(R.id.manager_status_tv)).setTextColor(context.getResources().getColor(R.color.orange));
            headerLayout.setBackground(context.getResources().getDrawable(R.color.orange));
        }
        else if (taskList.get(groupPosition).getMANAGER_STATUS().equalsIgnoreCase("Completed"))
        {
            ((TextView) view.findViewById(R.id.manager_status_tv)).setText("Completed");
            ((TextView) view.findViewById(R.id.manager_status_tv)).setTextColor(context.getResources().getColor(R.color.green));
            headerLayout.setBackground(context.getResources().getDrawable(R.color.green));
        }

        // Gender "1" loads IMAGE_BASE_URL plus the trimmed image path scaled to 150x150 with the
        // male placeholder; gender "2" uses the female placeholder without resizing; any other
        // code uses the male placeholder without resizing.
        if (taskList.get(groupPosition).getGender_Id().equalsIgnoreCase("1"))
        {
            if (taskList.get(groupPosition).getProfile_Image() != null && taskList.get(groupPosition).getProfile_Image().length() > 0)
            {
                // Any exception thrown while starting the load falls back to the matching
                // placeholder drawable.
                try
                {
                    Picasso.get().load(DateUtils.IMAGE_BASE_URL+taskList.get(groupPosition).getProfile_Image().trim())
                            .resize(150, 150)
                            .placeholder(context.getResources().getDrawable(R.drawable.male_placeholder))
                            .into(profile);
                }
                catch (Exception ex)
                {
                    profile.setImageResource(R.drawable.male_placeholder);
                }

            }
            else
            {
                profile.setImageResource(R.drawable.male_placeholder);
            }
        }
        else if (taskList.get(groupPosition).getGender_Id().equalsIgnoreCase("2"))
        {
            if (taskList.get(groupPosition).getProfile_Image() != null && taskList.get(groupPosition).getProfile_Image().length() > 0)
            {
                try
                {
                    Picasso.get().load(DateUtils.IMAGE_BASE_URL+taskList.get(groupPosition).getProfile_Image().trim())
                            .placeholder(context.getResources().getDrawable(R.drawable.female_placeholder))
                            .into(profile);
                }
                catch (Exception ex)
                {
                    profile.setImageResource(R.drawable.female_placeholder);
                }

            }
            else
            {
                profile.setImageResource(R.drawable.female_placeholder);
            }

        }
        else
        {
            if (taskList.get(groupPosition).getProfile_Image() != null && taskList.get(groupPosition).getProfile_Image().length() > 0)
            {
                try
                {
                    Picasso.get().load(DateUtils.IMAGE_BASE_URL+taskList.get(groupPosition).getProfile_Image().trim())
                            .placeholder(context.getResources().getDrawable(R.drawable.male_placeholder))
                            .into(profile);
                }
                catch (Exception ex)
                {
                    profile.setImageResource(R.drawable.male_placeholder);
                }
            }
            else
            {
                profile.setImageResource(R.drawable.male_placeholder);
            }
        }
        // Even groups get a white inner panel with gray date and status boxes, odd groups a black
        // panel with white boxes; group 4 gives 4 % 2 == 0 and the white panel.
        if (groupPosition % 2 == 0)
        {
            innerLayout.setBackground(context.getResources().getDrawable(R.drawable.corner_rounded_white_));
            dueDateLayout.setBackground(context.getResources().getDrawable(R.drawable.top_corner_rounded_gray_));
            assDateLayout.setBackground(context.getResources().getDrawable(R.drawable.corner_rounded_gray_));
            empStatusLayout.setBackground(context.getResources().getDrawable(R.drawable.top_corner_rounded_gray_));
            manStatusLayout.setBackground(context.getResources().getDrawable(R.drawable.corner_rounded_gray_));
        }
        else
        {
            innerLayout.setBackground(context.getResources().getDrawable(R.drawable.corner_rounded_black_));
            dueDateLayout.setBackground(context.getResources().getDrawable(R.drawable.top_corner_rounded_white_));
            assDateLayout.setBackground(context.getResources().getDrawable(R.drawable.rounded_white_));
            empStatusLayout.setBackground(context.getResources().getDrawable(R.drawable.top_corner_rounded_white_));
            manStatusLayout.setBackground(context.getResources().getDrawable(R.drawable.rounded_white_));
        }
        // INVISIBLE rather than GONE keeps the arrow's space, so groups with and without children
        // stay aligned.
        if (getChildrenCount(groupPosition) > 0)
        {
            dropDown.setVisibility(View.VISIBLE);
        }
        else
        {
            dropDown.setVisibility(View.INVISIBLE);
        }
        // Divider height is a property of the whole list, so the last group drawn sets it for
        // every row: 0 when that group is expanded, 1 when collapsed.
        if (isExpanded)
        {
            listView.setDividerHeight(0);
            // The arrow points up while expanded and down while collapsed, built from vector
            // drawables.
            dropDown.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(),R.drawable.ic_arrow_up,null));
        }
        else
        {
            listView.setDividerHeight(1);
            dropDown.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(),R.drawable.ic_arrow_down,null));
        }
        return view;
    }


    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they shift when the list changes and cannot be declared stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row accepts selection.
        return true;
    }
}
