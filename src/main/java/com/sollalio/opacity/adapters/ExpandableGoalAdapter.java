/*
 * Adapts a list of GoalHistory entries to an ExpandableListView, where each GoalHistory is a group
 * row and each element of its getGoal_detail() list is a child row. The list view asks
 * getGroupCount and getChildrenCount for sizes, then calls getGroupView and getChildView per
 * visible row. Both view methods inflate a layout only when no recycled view is passed in, and
 * otherwise overwrite the recycled one. Ids are plain positions, which is why hasStableIds reports
 * false.
 */
package com.sollalio.opacity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sollalio.opacity.R;
import com.sollalio.opacity.model.GoalHistory;

import java.util.ArrayList;

public class ExpandableGoalAdapter extends BaseExpandableListAdapter {

    /**
     * Used for the inflater service, colours and drawables in both view methods.
     */
    private Context context;

    /**
     * Held by reference and read on every call, so the view only reflects changes to this list
     * after notifyDataSetChanged.
     */
    private ArrayList<GoalHistory> goals;

    public ExpandableGoalAdapter(Context context, ArrayList<GoalHistory> goals) {
        this.context = context;
        this.goals = goals;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes twice, first into the groups and then into that group's detail list; an index
        // out of range in either throws IndexOutOfBoundsException.
        return this.goals.get(groupPosition).getGoal_detail().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within one group, since the same child index repeats across groups.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // A recycled view is reused as is, which is why every text field below is rewritten on
        // each call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            convertView = inflater.inflate(R.layout.goal_child_item_view, null);
        }

        TextView goalText = convertView.findViewById(R.id.goal_tv);
        TextView clientText = convertView.findViewById(R.id.client_tv);
        TextView projectText = convertView.findViewById(R.id.project_tv);
        TextView dateText = convertView.findViewById(R.id.date_tv);
        TextView statusText = convertView.findViewById(R.id.status_tv);
        TextView selfRemarkText = convertView.findViewById(R.id.self_remark_tv);
        TextView managerRemarkText = convertView.findViewById(R.id.manager_remark_tv);

        // All seven fields come from the same child entry at groupPosition/childPosition.
        goalText.setText(goals.get(groupPosition).getGoal_detail().get(childPosition).getGoal_title());
        clientText.setText(goals.get(groupPosition).getGoal_detail().get(childPosition).getClient_name());
        projectText.setText(goals.get(groupPosition).getGoal_detail().get(childPosition).getProject_name());
        dateText.setText(goals.get(groupPosition).getGoal_detail().get(childPosition).getDue_date());
        statusText.setText(goals.get(groupPosition).getGoal_detail().get(childPosition).getStatus());
        selfRemarkText.setText(goals.get(groupPosition).getGoal_detail().get(childPosition).getSelf_description());
        managerRemarkText.setText(goals.get(groupPosition).getGoal_detail().get(childPosition).getManager_description());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Drives how many child rows the list requests; a result of 0 also hides the arrow in
        // getGroupView.
        return this.goals.get(groupPosition).getGoal_detail().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.goals.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.goals.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.goal_parent_item_view, null);
        }

        ImageView arrowImage = convertView.findViewById(R.id.drop_down_image);
        TextView goalTitleTv = convertView.findViewById(R.id.goal_tv);
        goalTitleTv.setText(goals.get(groupPosition).getGoal_title());
        goalTitleTv.setText(goals.get(groupPosition).getGoal_title());
        TextView goalStatusTv = convertView.findViewById(R.id.status_tv);
        goalStatusTv.setText(goals.get(groupPosition).getStatus());
        TextView selfRatingTv = convertView.findViewById(R.id.self_rating_tv);
        selfRatingTv.setText(goals.get(groupPosition).getSelf_rating());
        TextView managerRatingTv = convertView.findViewById(R.id.manager_rating_tv);
        managerRatingTv.setText(goals.get(groupPosition).getManager_rating());

        // Alternate row background colours
        LinearLayout innerLayout = convertView.findViewById(R.id.inner_layout);
        // Alternates the background by parity, so group 0 is light gray and group 1 is white. Both
        // branches are needed because a recycled view keeps the previous row's colour.
        if (groupPosition % 2 == 0) {
            innerLayout.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
        } else {
            innerLayout.setBackgroundColor(context.getResources().getColor(R.color.c_white));
        }

        // INVISIBLE, unlike GONE, keeps the arrow's space, so group rows with and without children
        // keep the same layout.
        if (getChildrenCount(groupPosition) > 0)
        {
            arrowImage.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.INVISIBLE);
        }

        // Picks the up arrow when the group is expanded and the down arrow when it is collapsed,
        // re-creating the drawable on each call.
        arrowImage.setImageDrawable(isExpanded ? VectorDrawableCompat.create(context.getResources(),
                R.drawable.ic_arrow_up, null) : VectorDrawableCompat.create(
                context.getResources(), R.drawable.ic_arrow_down, null));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change when the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i2) {
        // Returning true lets the list deliver child click events.
        return true;
    }
}
