/*
 * Shows requisition history in a RecyclerView, where each row gets its number, creation date,
 * description and a status label on a card tinted by status code. Codes map to labels and colours
 * the same way as in RequisitionApprovalAdapter. An edit link appears only for rejected statuses
 * "4" and "5". Both view and edit taps open ViewRequisitionDetailActivity with the requisition's
 * REQ_NUMBER and pass the action word as the from extra, so a single activity serves both modes.
 */
package com.sollalio.opacity.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalio.opacity.R;
import com.sollalio.opacity.activities.ViewRequisitionDetailActivity;
import com.sollalio.opacity.model.RequisitionHistoryPojo;
import com.sollalio.opacity.session.PreferenceStore;

import java.util.List;

public class RequisitionHistoryAdapter extends RecyclerView.Adapter<RequisitionHistoryAdapter.HistoryViewHolder>
{
    /**
     * Used by reference as given. Positions from RecyclerView index straight into it, so its size
     * must match what was last reported through getItemCount.
     */
    private List<RequisitionHistoryPojo.RequisitionHistorData> requisitions;
    private Context context;
    private final PreferenceStore sessionManager;

    public RequisitionHistoryAdapter(Context context, List<RequisitionHistoryPojo.RequisitionHistorData> listdata)
    {
        this.context = context;
        this.requisitions = listdata;
        sessionManager=PreferenceStore.getInstance(context);
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder
    {
        private TextView requisitionNoTv;
        private TextView creationTv;
        private TextView statusTv;
        private TextView descTv;
        private TextView viewDetailView;
        private TextView editTv;
        private CardView cardView;

        public HistoryViewHolder(View view)
        {
            super(view);
            requisitionNoTv=view.findViewById(R.id.requisition_no_tv);
            creationTv=view.findViewById(R.id.creation_tv);
            statusTv=view.findViewById(R.id.status_tv);
            descTv=view.findViewById(R.id.desc_tv);
            viewDetailView=view.findViewById(R.id.view_detail);
            editTv=view.findViewById(R.id.edit_tv);
            cardView=view.findViewById(R.id.card_view_layout);
        }
    }

    @Override
    public int getItemCount()
    {
        return requisitions.size();
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position)
    {
        bindItem(holder,position);
    }

    @SuppressLint("SetTextI18n")
    public void bindItem(HistoryViewHolder holder, int position)
    {
        // The holder is marked non-recyclable, so its views are never handed to another position.
        holder.setIsRecyclable(false);
        holder.requisitionNoTv.setText(": "+requisitions.get(position).getREC_NO());
        holder.creationTv.setText(": "+requisitions.get(position).getCREATION_DATE());
        applyStatusStyle(holder.statusTv, requisitions.get(position).getSTATUS(),holder.cardView);
        // The description line shows the item field of the requisition.
        holder.descTv.setText(": "+requisitions.get(position).getItem());

        // Edit shows only for "4" (Rejected) and "5" (Rejected(HR)), so only rejected requisitions
        // can be reopened from here; every other code hides it.
        if(requisitions.get(position).getSTATUS().equalsIgnoreCase("4") ||
                requisitions.get(position).getSTATUS().equalsIgnoreCase("5"))
        {
            holder.editTv.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.editTv.setVisibility(View.GONE);
        }

        // Listeners are rebuilt on each bind with the current position, and the edit listener is
        // attached even while its link is hidden.
        holder.editTv.setOnClickListener(new HistoryClickListener(position,"edit"));
        holder.viewDetailView.setOnClickListener(new HistoryClickListener(position,"view"));
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateViewHolder(parent,viewType);
    }

    public HistoryViewHolder inflateViewHolder(ViewGroup parent, int viewtype)
    {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attachment to RecyclerView.
        View holderview= LayoutInflater.from(
                parent.getContext()).inflate(R.layout.requisition_history_item_view, parent,false);

        return new HistoryViewHolder(holderview);
    }

    // Shows the status label and tints the text and card with the matching colour
    private void applyStatusStyle(TextView statusTv, String status,CardView cardView)
    {
        // Example: status "3" shows "Approved" in leave8, while an unlisted code such as "0" falls
        // to "No Status" in noentry_lighblack.
        switch (status)
        {
            case "2":
                statusTv.setTextColor(context.getResources().getColor(R.color.submitted_yellow));
                statusTv.setText("Submitted");
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.submitted_yellow));
                break;
            case "3":
                statusTv.setTextColor(context.getResources().getColor(R.color.leave8));
                statusTv.setText("Approved");
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave8));
                break;
            case "4":
                statusTv.setTextColor(context.getResources().getColor(R.color.rejected_red));
                statusTv.setText("Rejected");
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.rejected_red));
                break;
            case "5":
                statusTv.setTextColor(context.getResources().getColor(R.color.rejected_red));
                statusTv.setText("Rejected(HR)");
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.rejected_red));
                break;
            case "6":
                statusTv.setTextColor(context.getResources().getColor(R.color.green));
                statusTv.setText("Final");
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.green));
                break;
            default:
                statusTv.setTextColor(context.getResources().getColor(R.color.noentry_lighblack));
                statusTv.setText("No Status");
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.noentry_lighblack));
        }
    }

    private class HistoryClickListener implements View.OnClickListener
    {
        private int position;
        /**
         * The constructor always overwrites this empty default.
         */
        private String action="";

        public HistoryClickListener(int position, String action)
        {
            this.position = position;
            this.action = action;
        }

        @Override
        public void onClick(View v)
        {
            // Both actions start the same activity; only the from extra, view or edit, tells them
            // apart.
            Intent intent = new Intent(context,ViewRequisitionDetailActivity.class);
            intent.putExtra("requisitionID",requisitions.get(position).getREQ_NUMBER());
            intent.putExtra("from",action);
            context.startActivity(intent);
        }
    }
}
