/*
 * Shows a list of goals as cards in a RecyclerView, one card per TrackerModelData entry.
 * RecyclerView calls onCreateViewHolder, which hands off to inflateGoalViewHolder to inflate
 * goal_item_view and cache its views in a GoalViewHolder. onBindViewHolder then hands off to
 * bindGoal, which copies five text fields from the entry at that position and colours the card
 * through setGoalColor. The list and the Context are kept for the adapter's whole life, and the
 * item count is read from the list's current size each time it is asked for.
 */
package com.sollalio.opacity.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalio.opacity.R;
import com.sollalio.opacity.model.TrackerModelData;

import java.util.ArrayList;

public class GoalAdapter extends RecyclerView.Adapter<GoalAdapter.GoalViewHolder>
{
    private Context context;
    /**
     * Stored as the caller's own list rather than a copy, so changes the caller makes to it show
     * up once the adapter is notified, and getItemCount reads its size fresh each time.
     */
    private ArrayList<TrackerModelData> goals;

    public GoalAdapter(Context context, ArrayList<TrackerModelData> goals) {
        this.context = context;
        this.goals = goals;
    }

    // Ten background colours are cycled through by position
    private void setGoalColor(int position, GoalViewHolder holder)
    {
        // Positions 0 to 9 map to leave1 through leave10. Position 10 and beyond repeat the same
        // sequence, so every card gets a colour set by its own row.
        switch (position % 10)
        {
            case 0:
                // The colour is read from the adapter's Context resources. For example, position
                // 13 gives 13 % 10 = 3 and so leave4.
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave1));
                break;

            case 1:
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave2));
                break;

            case 2:
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave3));
                break;

            case 3:
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave4));
                break;

            case 4:
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave5));
                break;

            case 5:
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave6));
                break;

            case 6:
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave7));
                break;

            case 7:
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave8));
                break;

            case 8:
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave9));
                break;

            case 9:
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave10));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return goals.size();
    }

    @Override
    public GoalViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The viewType argument is passed along but inflateGoalViewHolder ignores it, since every
        // row uses the same layout.
        return inflateGoalViewHolder(parent, viewType);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(GoalViewHolder holder, int position) {
        bindGoal(holder, position);
    }

    @SuppressLint("SetTextI18n")
    public void bindGoal(GoalViewHolder holder, final int position)
    {
        // Each text is read from the entry at the bound position, so a holder reused for another
        // row has all five texts overwritten, and the card colour is then applied last from the
        // same position.
        holder.goalNameText.setText(goals.get(position).getGoal());
        holder.goalRatingText.setText(goals.get(position).getGoal_rating());
        holder.managerRatingText.setText(goals.get(position).getManager_rating());
        holder.goalDescText.setText(goals.get(position).getGoal_desc());
        holder.managerRemarkText.setText(goals.get(position).getManager_remark());

        setGoalColor(position, holder);
    }

    public GoalViewHolder inflateGoalViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating with attachToRoot false lets RecyclerView add the view to the parent itself;
        // the parent is passed only so the layout params from goal_item_view are applied.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.goal_item_view, parent, false);

        return new GoalViewHolder(view);
    }

    class GoalViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView goalNameText;
        private final TextView goalRatingText;
        private final TextView managerRatingText;
        private final TextView goalDescText;
        private final TextView managerRemarkText;
        private CardView cardView;

        public GoalViewHolder(View view)
        {
            super(view);
            // Views are looked up once when the holder is created, so each later bind only sets
            // text and colour.
            goalNameText = view.findViewById(R.id.goal_name);
            goalRatingText = view.findViewById(R.id.goal_rating);
            managerRatingText = view.findViewById(R.id.manager_rating);
            goalDescText = view.findViewById(R.id.goal_desc);
            managerRemarkText = view.findViewById(R.id.manager_remark);
            cardView = view.findViewById(R.id.card_view_layout);
        }
    }
}
