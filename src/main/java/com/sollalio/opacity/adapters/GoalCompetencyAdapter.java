/*
 * Shows competency rows, each with an item name, a self rating and a manager rating, on a card
 * whose colours alternate between even and odd positions. Two lists are supplied but only one is
 * shown: the personal list when it is non-null, otherwise the organizational one. getItemCount and
 * bindCompetencyItem make the same choice in the same order, so each bound position indexes the
 * list that was counted.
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
import com.sollalio.opacity.model.GoalResponsePojo;

import java.util.List;

public class GoalCompetencyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The personal list takes precedence; the organizational list is read only when this one is
     * null.
     */
    private List<GoalResponsePojo.PersonalCompetency> personalCompetencies;
    private List<GoalResponsePojo.OrganizationalCompetency> organizationalCompetencies;

    public GoalCompetencyAdapter(Context context, List<GoalResponsePojo.PersonalCompetency> personalCompetencies,
                                 List<GoalResponsePojo.OrganizationalCompetency> organizationalCompetencies) {
        this.context = context;
        this.personalCompetencies = personalCompetencies;
        this.organizationalCompetencies = organizationalCompetencies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder viewHolder = inflateViewHolder(parent, viewType);
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CompetencyViewHolder viewHolder = (CompetencyViewHolder) holder;
        bindCompetencyItem(viewHolder, position);
    }

    @SuppressLint("SetTextI18n")
    public void bindCompetencyItem(final CompetencyViewHolder viewHolder, final int i) {
        // Even positions (0, 2, 4) get the goal_2 colours and odd ones get goal_1. Both branches
        // set every colour, so a reused holder never keeps the previous row's colours.
        if (i % 2 == 0) {
            viewHolder.card.setCardBackgroundColor(context.getResources().getColor(R.color.goal_2_));
            viewHolder.selfTv.setTextColor(context.getResources().getColor(R.color.goal_2));
            viewHolder.goalTv.setTextColor(context.getResources().getColor(R.color.goal_2));
            viewHolder.managerTv.setTextColor(context.getResources().getColor(R.color.goal_2));
        } else {
            viewHolder.card.setCardBackgroundColor(context.getResources().getColor(R.color.goal_1_));
            viewHolder.selfTv.setTextColor(context.getResources().getColor(R.color.goal_1));
            viewHolder.goalTv.setTextColor(context.getResources().getColor(R.color.goal_1));
            viewHolder.managerTv.setTextColor(context.getResources().getColor(R.color.goal_1));
        }

        // Same precedence as getItemCount: a non-null personal list hides the organizational one
        // even when that one is also supplied.
        if(personalCompetencies != null) {
            viewHolder.selfTv.setText(personalCompetencies.get(i).getSelf_rating());
            viewHolder.goalTv.setText(personalCompetencies.get(i).getItem_name());
            viewHolder.managerTv.setText(personalCompetencies.get(i).getManager_rating());
        } else if(organizationalCompetencies != null) {
            viewHolder.selfTv.setText(organizationalCompetencies.get(i).getSelf_rating());
            viewHolder.goalTv.setText(organizationalCompetencies.get(i).getItem_name());
            viewHolder.managerTv.setText(organizationalCompetencies.get(i).getManager_rating());
        }
    }

    /**
     * viewType is ignored; every row inflates the same card layout.
     */
    public CompetencyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.goals_item_view, parent, false);
        final CompetencyViewHolder viewHolder = new CompetencyViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // Picks the list in the same order as bindCompetencyItem, so the count and the bound items
        // come from one list.
        if(personalCompetencies != null) {
            size = personalCompetencies.size();
        } else if(organizationalCompetencies != null){
            size = organizationalCompetencies.size();
        } else {
            size = personalCompetencies.size();
        }
        return size;
    }

    /**
     * Caches the card and its three text views so binding does no view lookups.
     */
    class CompetencyViewHolder extends RecyclerView.ViewHolder {
        private TextView goalTv, selfTv, managerTv;
        private CardView card;

        public CompetencyViewHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.card_view_layout);
            goalTv = (TextView) itemView.findViewById(R.id.goal_tv);
            selfTv = (TextView) itemView.findViewById(R.id.self_tv);
            managerTv = (TextView) itemView.findViewById(R.id.manager_tv);
        }
    }
}
