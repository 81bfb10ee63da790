/*
 * Shows a list of LineItemModel entries as cards, each giving item number, description, unit and
 * quantity after a ": " prefix. RecyclerView calls onCreateViewHolder, which inflates
 * add_line_items into a LineItemViewHolder, then onBindViewHolder, which fills that holder through
 * bindItem. The mode string fixed at construction picks the look: "view" in any letter case greys
 * the card and hides the delete icon, and any other value shows the icon. The adapter keeps the
 * list reference it was given, so a delete also removes the entry from the list the caller holds.
 */
package com.sollalio.opacity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalio.opacity.R;
import com.sollalio.opacity.model.LineItemModel;

import java.util.ArrayList;

public class LineItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<LineItemModel> lineItems;
    private String mode;

    public LineItemAdapter(Context context, ArrayList<LineItemModel> lineItems, String mode) {
        this.context = context;
        this.lineItems = lineItems;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so it drops by one after each delete.
        return lineItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns holders made by createItemHolder.
        bindItem((LineItemViewHolder) holder, position);
    }

    public void bindItem(LineItemViewHolder holder, int position) {
        holder.itemNoView.setText(": " + lineItems.get(position).getItemNo());
        holder.itemDescView.setText(": " + lineItems.get(position).getItemDes());
        holder.uomView.setText(": " + lineItems.get(position).getItemUOM());
        holder.qtyView.setText(": " + lineItems.get(position).getItemQty());
        // equalsIgnoreCase means "View" or "VIEW" also select the read-only look.
        if (mode.equalsIgnoreCase("view")) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.gray));
            holder.layoutView.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_white_gray_spinner));
            holder.deleteIcon.setVisibility(View.GONE);
        } else {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        }
        // The listener keeps the position from this bind; after a delete, notifyDataSetChanged
        // rebinds every visible row, so each row gets a new listener with its new index. For
        // example, deleting index 1 of three entries makes the old index 2 rebind as 1.
        holder.deleteIcon.setOnClickListener(new LineItemDeleteListener(position, ""));
    }

    public LineItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_line_items, parent, false);
        return new LineItemViewHolder(itemView);
    }

    private class LineItemDeleteListener implements View.OnClickListener {
        private int position;
        private String itemNo;

        public LineItemDeleteListener(int position, String itemNo) {
            this.position = position;
            this.itemNo = itemNo;
        }


        @Override
        public void onClick(View v) {
            // remove(int) drops by index and shifts every later entry down by one.
            lineItems.remove(position);
            // A full refresh is used so that every position captured in a listener is rebuilt, not
            // only the removed row.
            notifyDataSetChanged();
        }
    }

    class LineItemViewHolder extends RecyclerView.ViewHolder {
        private TextView itemNoView;
        private TextView itemDescView;
        private TextView uomView;
        private TextView qtyView;
        private CardView cardView;
        private LinearLayout layoutView;
        private ImageView deleteIcon;

        public LineItemViewHolder(View itemView) {
            super(itemView);
            deleteIcon = itemView.findViewById(R.id.delete_image);
            // VectorDrawableCompat loads the vector icon on platform versions without native
            // vector support; it reads the outer adapter's context, which the inner holder class
            // can reach.
            deleteIcon.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(), R.drawable.ic_delete_blue, null));
            itemNoView = itemView.findViewById(R.id.item_no);
            itemDescView = itemView.findViewById(R.id.item_desc);
            uomView = itemView.findViewById(R.id.uom_tv);
            qtyView = itemView.findViewById(R.id.qty_tv);
            cardView = itemView.findViewById(R.id.line_item_card_view);
            layoutView = itemView.findViewById(R.id.layout);
        }
    }
}
