/*
 * Drives an ExpandableListView of prospects, where each ProspectResponseData is a group row
 * showing its name and assigned date, and each entry of its DETAIL list is a child row with
 * contact and date fields. Rows are inflated only when no recycled view is offered, then fully
 * rebound on every call, so text, visibility and click listeners never carry over from an earlier
 * row. Child rows open ViewSalesDetailActivity to view a task or AssignProspectActivity to edit
 * it. The group's trail link opens CRMCommentActivity with the first DETAIL entry. Every handler
 * looks its item up by position in the shared groups list when tapped, not when bound.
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

import com.sollalio.opacity.R;
import com.sollalio.opacity.activities.AssignProspectActivity;
import com.sollalio.opacity.activities.CRMCommentActivity;
import com.sollalio.opacity.activities.ViewSalesDetailActivity;
import com.sollalio.opacity.model.ProspectResponseData;
import com.sollalio.opacity.session.PreferenceStore;

import java.util.ArrayList;

public class ProspectExpandableAdapter extends BaseExpandableListAdapter
{
    /**
     * Held by reference, not copied: group positions index into this list and child positions
     * index into each group's DETAIL list.
     */
    private ArrayList<ProspectResponseData> groups;
    private Context context;
    private PreferenceStore sessionManager;
    private RelativeLayout progressLayout;
    private final String type;
    /**
     * Kept so getGroupView can change the divider height of the whole list as groups expand or
     * collapse; since the setting is list-wide, the value in effect is the one from the group row
     * bound last.
     */
    private ExpandableListView listView;

    public ProspectExpandableAdapter(Context context, ArrayList<ProspectResponseData> groups, RelativeLayout progressLayout, String type,ExpandableListView listView)
    {
        this.context = context;
        this.groups = groups;
        this.progressLayout=progressLayout;
        this.type=type;
        this.listView=listView;
        sessionManager=PreferenceStore.getInstance(this.context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // The child object is the DETAIL entry at childPosition; an out-of-range position throws
        // from the list itself.
        return groups.get(groupPosition).getDETAIL().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            convertView = inflater.inflate(R.layout.crm_history_item_view,null);
        }

        // Views are looked up again on every bind because this adapter keeps no holder cache.
        TextView contactTv=convertView.findViewById(R.id.contact_tv);
        TextView contactNoTv=convertView.findViewById(R.id.contact_no_tv);
        TextView closureDateTv=convertView.findViewById(R.id.closure_date_tv);
        TextView assignedDateTv=convertView.findViewById(R.id.assigned_date_tv);
        TextView viewDetailView=convertView.findViewById(R.id.view_detail);
        TextView editTv=convertView.findViewById(R.id.edit_tv);
        TextView assignedFromTv=convertView.findViewById(R.id.assigned_from_tv);

        // Each value is concatenated after ": ", so a null field shows as ": null" rather than
        // failing.
        contactTv.setText(": "+groups.get(groupPosition).getDETAIL().get(childPosition).getCONTACT_NAME());
        closureDateTv.setText(": "+groups.get(groupPosition).getDETAIL().get(childPosition).getCLOSURE_DATE());
        assignedDateTv.setText(": "+groups.get(groupPosition).getDETAIL().get(childPosition).getASSIGNED_DATE());
        contactNoTv.setText(": "+groups.get(groupPosition).getDETAIL().get(childPosition).getCONTACT_NO());

        // Edit is hidden only when CREATEDBY_STATUS equals ASSIGNEDBY_TEAM, ignoring case; both
        // branches set visibility because a recycled row may still carry the other state.
        if(groups.get(groupPosition).getDETAIL().get(childPosition).getCREATEDBY_STATUS().equalsIgnoreCase("ASSIGNEDBY_TEAM"))
        {
            editTv.setVisibility(View.GONE);
        }
        else
        {
            editTv.setVisibility(View.VISIBLE);
        }

        // A new listener replaces the old one on each bind; it captures the two positions and
        // resolves the DETAIL entry only when tapped.
        viewDetailView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, ViewSalesDetailActivity.class);
                intent.putExtra("SALES_TASK_ID",groups.get(groupPosition).getDETAIL().get(childPosition).getSALES_TASK_ID());
                intent.putExtra("from","view");
                intent.putExtra("type","self");
                context.startActivity(intent);
            }
        });

        editTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Edit passes the task id, both assignment fields and the creator status, with
                // from set to edit, so AssignProspectActivity gets the entry's current assignment
                // along with its id.
                Intent intent = new Intent(context, AssignProspectActivity.class);
                intent.putExtra("from","edit");
                intent.putExtra("salesId",groups.get(groupPosition).getDETAIL().get(childPosition).getSALES_TASK_ID());
                intent.putExtra("type","self");
                intent.putExtra("assignFrom",groups.get(groupPosition).getDETAIL().get(childPosition).getASSIGNED_FROM());
                intent.putExtra("assignTo",groups.get(groupPosition).getDETAIL().get(childPosition).getASSIGNED_TO());
                intent.putExtra("created_by",groups.get(groupPosition).getDETAIL().get(childPosition).getCREATEDBY_STATUS());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // A group whose DETAIL list is empty reports zero children, which also hides its drop-down
        // arrow below.
        return groups.get(groupPosition).getDETAIL().size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sale_parent_item_view,null);
        }

        ImageView dropDownImage =  convertView
                .findViewById(R.id.drop_down_image);
        LinearLayout headerLayout = convertView.findViewById(R.id.header_layout);

        TextView trailTv=convertView.findViewById(R.id.trail_tv);
        // The trail screen reads the group's first DETAIL entry, so a tap on a group with no
        // children does nothing.
        trailTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (groups.get(groupPosition).getDETAIL().isEmpty())
                {
                    return;
                }
                Intent intent = new Intent(context, CRMCommentActivity.class);
                intent.putExtra("salesId",groups.get(groupPosition).getDETAIL().get(0).getSALES_TASK_ID());
                intent.putExtra("type","self");
                intent.putExtra("assignFrom",groups.get(groupPosition).getDETAIL().get(0).getASSIGNED_FROM());
                intent.putExtra("assignTo",groups.get(groupPosition).getDETAIL().get(0).getASSIGNED_TO());
                intent.putExtra("created_by",groups.get(groupPosition).getDETAIL().get(0).getCREATEDBY_STATUS());
                context.startActivity(intent);
            }
        });

        TextView prosp_tv = convertView.findViewById(R.id.prosp_tv);
        // Name and date are trimmed of surrounding whitespace before display.
        prosp_tv.setText(groups.get(groupPosition).getPROSPECT_NAME().trim() + "");

        TextView assignedDate = convertView.findViewById(R.id.assigned_date);
        assignedDate.setText(groups.get(groupPosition).getASSIGNED_DATE().trim()+"");

        // INVISIBLE rather than GONE keeps the arrow's space in the layout, so rows with and
        // without children keep the same spacing.
        if(getChildrenCount(groupPosition)>0)
        {
            dropDownImage.setVisibility(View.VISIBLE);
        }
        else
        {
            dropDownImage.setVisibility(View.INVISIBLE);
        }

        // Expanded groups remove list dividers and show the up arrow. Collapsed groups restore a
        // one-pixel divider and show the down icon.
        if(isExpanded)
        {
            listView.setDividerHeight(0);
            dropDownImage.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(),R.drawable.ic_arrow_up_red,null));
        }
        else
        {
            listView.setDividerHeight(1);
            dropDownImage.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(),R.drawable.ic_circular_down,null));
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        // False tells the list that ids may change when the data changes, which position-based ids
        // require.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Returning true lets child rows take selection and click events from the list.
        return true;
    }
}
