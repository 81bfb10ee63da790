/*
 * Builds the drawer menu rows: an icon chosen by position and by the role id stored in
 * PreferenceStore, the item name as label, and a click that forwards position and name to the
 * host's OnItemClickListener. Role "2" uses an eight-slot icon table with team and approval
 * entries; every other role uses six slots. Icons are matched by position, so the order of the
 * items list must follow the same table.
 */
package com.sollalio.opacity.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sollalio.opacity.R;
import com.sollalio.opacity.model.NavigationDrawerListItems;
import com.sollalio.opacity.session.PreferenceStore;

import java.util.ArrayList;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.NavigationItemViewHolder> {
    private Context context;

    /**
     * Fetched once in the constructor; the role is read again on every bind.
     */
    private PreferenceStore prefs;

    private ArrayList<NavigationDrawerListItems> items;

    private OnItemClickListener listener;

    public NavigationDrawerAdapter(Context context, ArrayList<NavigationDrawerListItems> items,
                                   OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        prefs = PreferenceStore.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public NavigationItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(NavigationItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(NavigationItemViewHolder holder, int position) {
        // Role "2" gets the extra team and approval entries
        if (!prefs.getRoleId("").equals("2")) {
            switch (position) {
                case 0:
                    holder.icon.setImageDrawable(VectorDrawableCompat.create(
                            context.getResources(), R.drawable.ic_history, null));
                    break;
                case 1:
                    holder.icon.setImageDrawable(VectorDrawableCompat.create(
                            context.getResources(), R.drawable.ic_expense, null));
                    break;
                case 2:
                    holder.icon.setImageDrawable(VectorDrawableCompat.create(
                            context.getResources(), R.drawable.ic_timesheet_icon, null));
                    break;
                case 3:
                    holder.icon.setImageDrawable(VectorDrawableCompat.create(
                            context.getResources(), R.drawable.ic_feedback, null));
                    break;
                case 4:
                    holder.icon.setImageDrawable(VectorDrawableCompat.create(
                            context.getResources(), R.drawable.ic_change_password_black, null));
                    break;
                case 5:
                    holder.icon.setImageDrawable(VectorDrawableCompat.create(
                            context.getResources(), R.drawable.ic_logout, null));
                    break;
                default:
                    // Positions past the table skip the icon and label and only get the click
                    // action before returning.
                    holder.setClickAction(position, listener, items.get(position).getItemName());
                    return;
            }
        } else {
            // Team and approval sit at 3 and 4, moving feedback, change password and logout to
            // 5–7.
            switch (position) {
                case 0:
                    holder.icon.setImageDrawable(VectorDrawableCompat.create(
                            context.getResources(), R.drawable.ic_history, null));
                    break;
                case 1:
                    holder.icon.setImageDrawable(VectorDrawableCompat.create(
                            context.getResources(), R.drawable.ic_expense, null));
                    break;
                case 2:
                    holder.icon.setImageDrawable(VectorDrawableCompat.create(
                            context.getResources(), R.drawable.ic_timesheet_icon, null));
                    break;
                case 3:
                    holder.icon.setImageDrawable(VectorDrawableCompat.create(
                            context.getResources(), R.drawable.ic_team_menu, null));
                    break;
                case 4:
                    holder.icon.setImageDrawable(VectorDrawableCompat.create(
                            context.getResources(), R.drawable.ic_navigate_approval, null));
                    break;
                case 5:
                    holder.icon.setImageDrawable(VectorDrawableCompat.create(
                            context.getResources(), R.drawable.ic_feedback, null));
                    break;
                case 6:
                    holder.icon.setImageDrawable(VectorDrawableCompat.create(
                            context.getResources(), R.drawable.ic_change_password_black, null));
                    break;
                case 7:
                    holder.icon.setImageDrawable(VectorDrawableCompat.create(
                            context.getResources(), R.drawable.ic_logout, null));
                    break;
                default:
                    holder.setClickAction(position, listener, items.get(position).getItemName());
                    return;

            }
        }

        holder.label.setText(items.get(position).getItemName());

        // Reached only for positions inside the icon table.
        holder.setClickAction(position, listener, items.get(position).getItemName());
    }

    public NavigationItemViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no root, so the row view gets no layout params from the RecyclerView at
        // inflation.
        View view = View.inflate(context, R.layout.navigation_drawer_items_view, null);
        return new NavigationItemViewHolder(view, viewType);
    }

    /**
     * Implemented by the host to react to a menu choice by position and item name.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, String itemName);
    }

    class NavigationItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView label;
        private LinearLayout itemLayout;

        private NavigationItemViewHolder(View itemView, int ViewType) {
            super(itemView);
            icon = itemView.findViewById(R.id.list_item_image);
            label = itemView.findViewById(R.id.list_item_tv);
            itemLayout = itemView.findViewById(R.id.navigation_item_layout);
        }

        /**
         * Replaces any earlier listener on the whole row, so a recycled holder reports the
         * position and name it was last bound to.
         */
        private void setClickAction(int position, OnItemClickListener listener, String itemName) {
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position, itemName);
                }
            });
        }
    }
}
