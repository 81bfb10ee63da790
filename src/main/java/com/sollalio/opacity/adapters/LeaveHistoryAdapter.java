/*
 * Lists the user's leave types as coloured cards, each showing a count and a name, and opens
 * LeaveExpandableActivity for the tapped type. Binding draws the count with a gradient shader,
 * picks a card colour by matching the name against eight known leave names, and attaches a
 * ClickListener only for those names. The listener passes the leave name as the "leaveName" extra.
 * setHelper stores a ValueCallback in a static field that every instance of the adapter shares.
 */
package com.sollalio.opacity.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalio.opacity.R;
import com.sollalio.opacity.activities.LeaveExpandableActivity;
import com.sollalio.opacity.listeners.ValueCallback;
import com.sollalio.opacity.model.LeaveHistoryPojo;

import java.util.List;

public class LeaveHistoryAdapter extends RecyclerView.Adapter {

    /**
     * Being static, the field holds one callback for all adapter instances, and it stays set until
     * setHelper is called again.
     */
    private static ValueCallback helper;
    private Context context;
    /**
     * Kept by reference. The positions held by listeners index into this list when a card is
     * tapped.
     */
    private List<LeaveHistoryPojo.LeaveHistoryData> leaves;

    public LeaveHistoryAdapter(Context context, List<LeaveHistoryPojo.LeaveHistoryData> leaves) {
        this.context = context;
        this.leaves = leaves;
    }

    public static void setHelper(ValueCallback helper) {
        LeaveHistoryAdapter.helper = helper;
    }

    @Override
    public int getItemCount() {
        return leaves.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLeaveViewHolder(parent, viewType);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LeaveViewHolder leaveViewHolder = (LeaveViewHolder) holder;
        bindLeaveItem(leaveViewHolder, position);
    }

    @SuppressLint("SetTextI18n")
    public void bindLeaveItem(LeaveViewHolder holder, int position) {

        // The gradient runs from (2,0) to (0,2), only about 3 px, and MIRROR repeats it back and
        // forth across the text. The result is a fine diagonal two-colour pattern rather than one
        // sweep. A new shader is made on each bind and set on the count's own paint.
        Shader shader = new LinearGradient(2.0f, 0.0f, 0.0f, 2.0f, new int[]{0xFF00FF00, 0xFF0000FF}, new float[]{0.0f, 1.0f}, Shader.TileMode.MIRROR);
        holder.leaveCount.getPaint().setShader(shader);

        holder.leaveCount.setText(leaves.get(position).getNo_leaves());
        holder.leaveName.setText(leaves.get(position).getLeave_name());

        // getLeave_name() must not be null here. A name outside these eight gets the layout's
        // colour and no listener on this bind.
        if (leaves.get(position).getLeave_name().equals("Casual Leave")) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave1));
            holder.cardView.setOnClickListener(new ClickListener(position));
        } else if (leaves.get(position).getLeave_name().equals("Earned Leave")) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave2));
            holder.cardView.setOnClickListener(new ClickListener(position));
        } else if (leaves.get(position).getLeave_name().equals("Medical Leave")) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave3));
            holder.cardView.setOnClickListener(new ClickListener(position));
        } else if (leaves.get(position).getLeave_name().equals("Maternity Leave")) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave4));
            holder.cardView.setOnClickListener(new ClickListener(position));
        } else if (leaves.get(position).getLeave_name().equals("Paternity Leave")) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave5));
            holder.cardView.setOnClickListener(new ClickListener(position));
        } else if (leaves.get(position).getLeave_name().equals("Bereavement Leave")) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave6));
            holder.cardView.setOnClickListener(new ClickListener(position));
        } else if (leaves.get(position).getLeave_name().equals("Study Leave")) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave7));
            holder.cardView.setOnClickListener(new ClickListener(position));
        } else if (leaves.get(position).getLeave_name().equals("Extra-ordinary Leave")) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave8));
            holder.cardView.setOnClickListener(new ClickListener(position));
        } else {
            holder.cardView.setCardBackgroundColor(holder.defaultCardColor);
            holder.cardView.setOnClickListener(null);
        }
    }

    public LeaveViewHolder createLeaveViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.leave_applied_item_view, parent, false);
        return new LeaveViewHolder(v);
    }

    class LeaveViewHolder extends RecyclerView.ViewHolder {
        private TextView leaveName;
        private ImageView checkInOutImage;
        private CardView cardView;
        private final TextView leaveCount;
        private final ImageView infoImage;
        private TextView dateText, statusText;
        private final ColorStateList defaultCardColor;

        public LeaveViewHolder(View itemView) {
            super(itemView);
            leaveName = itemView.findViewById(R.id.leave_name_tv);
            checkInOutImage = itemView.findViewById(R.id.check_in_out_image);
            cardView = itemView.findViewById(R.id.card_view_layout);
            // The colour is read before any bind changes it, so a recycled card with an unknown
            // leave name can be reset to the layout's colour.
            defaultCardColor = cardView.getCardBackgroundColor();
            leaveCount = itemView.findViewById(R.id.leave_count);
            infoImage = itemView.findViewById(R.id.info_image);
            dateText = itemView.findViewById(R.id.date_tv);
            statusText = itemView.findViewById(R.id.status_tv);
        }
    }

    /**
     * A new instance is made on each bind, so lastClickTime starts at zero and a rebound card does
     * not inherit an earlier wait.
     */
    private class ClickListener implements View.OnClickListener {

        private int position;

        private long lastClickTime = 0;

        ClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {

            // mis-clicking prevention, using threshold of 1000 ms
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            // The time is recorded only for taps that pass, so taps during the wait do not extend
            // it. With taps at 5000, 5600 and 6100 ms, the first and third open the screen (600 <
            // 1000, then 1100 ≥ 1000).
            lastClickTime = SystemClock.elapsedRealtime();

            // The name is read from the list when the card is tapped, not when it was bound.
            context.startActivity(new Intent(context, LeaveExpandableActivity.class).putExtra("leaveName", leaves.get(position).getLeave_name()));
        }
    }
}
