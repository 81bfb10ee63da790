/*
 * Feeds an ExpandableListView with leave groups, each of which holds the child leave records
 * returned by getMenu(). A group header shows a coloured status badge taken from getTimeInOut(),
 * the work type, a background that alternates by position, and an arrow that switches with
 * expansion. A child row shows its dates and attachment text, and reveals a red status banner only
 * for CANCEL or WITHDRAW records. Every lookup indexes straight into groups and its menus, so
 * positions passed in by the list view must be in range.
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

import com.sollalio.opacity.R;
import com.sollalio.opacity.model.ExpandableLeaveParentItems;

import java.util.ArrayList;

public class LeaveExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Kept by reference, not copied. Each group's getMenu() list supplies that group's children.
     */
    private ArrayList<ExpandableLeaveParentItems> groups;

    public LeaveExpandableListAdapter(Context context, ArrayList<ExpandableLeaveParentItems> groups) {
        this.context = context;
        this.groups = groups;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getMenu().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView leaveBalTv;
        TextView leaveDayTv;
        TextView fromDateTv;
        TextView toDateTv;
        TextView noDaysTv;
        TextView remarksTv, rejectionRemarkTv;
        TextView attachmentTv;
        TextView statusTv;
        LinearLayout mainLayout;

        // The list view passes a recycled row as convertView. Otherwise leave_child_item_view is
        // inflated without a parent.
        final View fview;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            fview = inflater.inflate(R.layout.leave_child_item_view, null);
        } else {
            fview = convertView;
        }
        leaveBalTv = fview.findViewById(R.id.leave_bal_tv);
        leaveDayTv = fview.findViewById(R.id.leave_day_tv);
        fromDateTv = fview.findViewById(R.id.from_date_tv);
        toDateTv = fview.findViewById(R.id.to_date_tv);
        noDaysTv = fview.findViewById(R.id.no_days_tv);
        remarksTv = fview.findViewById(R.id.remarks_tv);
        rejectionRemarkTv = fview.findViewById(R.id.rejection_remark_tv);
        attachmentTv = fview.findViewById(R.id.attachment_tv);
        statusTv = fview.findViewById(R.id.status_tv);
        mainLayout = fview.findViewById(R.id.ok_layout);

        // The status picks the banner. "CANCEL" or "WITHDRAW", in that exact case, makes ok_layout
        // visible with the word on a red background, and any other status hides it. Every branch
        // sets visibility, so a recycled row does not keep an earlier banner. getStatus must not
        // return null.
        if (!groups.get(groupPosition).getMenu().get(childPosition).getStatus().equals("CANCEL")) {
            if (groups.get(groupPosition).getMenu().get(childPosition).getStatus().equals("WITHDRAW")) {
                mainLayout.setVisibility(View.VISIBLE);
                statusTv.setText("WITHDRAW");
                statusTv.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_red_backgd));
            } else {
                mainLayout.setVisibility(View.GONE);
            }
        } else {
            mainLayout.setVisibility(View.VISIBLE);
            statusTv.setText("CANCEL");
            statusTv.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_red_backgd));
        }
        leaveBalTv.setText("4");
        leaveDayTv.setText("First Half");
        fromDateTv.setText(groups.get(groupPosition).getMenu().get(childPosition).getDateFrom());
        toDateTv.setText(groups.get(groupPosition).getMenu().get(childPosition).getDateTo());
        noDaysTv.setText("0.5");
        remarksTv.setText("");
        rejectionRemarkTv.setText("");
        attachmentTv.setText(groups.get(groupPosition).getMenu().get(childPosition).getAttachment());
        return fview;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // getGroupView also uses this count to decide whether the group's arrow is shown.
        return groups.get(groupPosition).getMenu().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView leaveCount;
        TextView leaveType;
        ImageView dropDownImage;
        LinearLayout mainLayout;
        View v = convertView;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.leave_parent_item_view, null);
        }

        dropDownImage = v.findViewById(R.id.drop_down_image);
        mainLayout = v.findViewById(R.id.header_layout);

        // Badge text and colour follow getTimeInOut(). "SUBMITTED" shows "CANCELLATION SUBMITTED"
        // on yellow, "APPROVED" shows itself on green, and any other value shows itself on blue.
        // The check is case-sensitive, and getTimeInOut must not return null.
        if (groups.get(groupPosition).getTimeInOut().equals("SUBMITTED")) {
            leaveCount = v.findViewById(R.id.time_tv);
            leaveCount.setText("CANCELLATION SUBMITTED");
            leaveCount = v.findViewById(R.id.time_tv);
            leaveCount.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_yellow_backgd));
        } else if (groups.get(groupPosition).getTimeInOut().equals("APPROVED")) {
            leaveCount = v.findViewById(R.id.time_tv);
            leaveCount.setText(groups.get(groupPosition).getTimeInOut());
            leaveCount = v.findViewById(R.id.time_tv);
            leaveCount.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_green_backgrd));
        } else {
            leaveCount = v.findViewById(R.id.time_tv);
            leaveCount.setText(groups.get(groupPosition).getTimeInOut());
            leaveCount = v.findViewById(R.id.time_tv);
            leaveCount.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_blue_backgd));
        }

        leaveType = v.findViewById(R.id.type_tv);
        leaveType.setText(groups.get(groupPosition).getWorktype());

        // Even positions get the white background and odd positions the black one: group 0 is
        // white, group 1 black, group 2 white.
        if (groupPosition % 2 == 0) {
            mainLayout.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_white_backgd_0_padding));
        } else {
            mainLayout.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_black_backgd));
        }

        // For an empty group the arrow is INVISIBLE rather than GONE, so the header keeps its
        // space. The drawable is set on every call because the view may be recycled:
        // arrow_icon_drop when expanded, arrow_drop_down when collapsed.
        dropDownImage.setVisibility(getChildrenCount(groupPosition) > 0 ? View.VISIBLE : View.INVISIBLE);
        if (isExpanded)
            dropDownImage.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(), R.drawable.arrow_icon_drop, null));
        else
            dropDownImage.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(), R.drawable.arrow_drop_down, null));

        return v;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Reporting every child as selectable lets the list view deliver child clicks.
        return true;
    }
}
