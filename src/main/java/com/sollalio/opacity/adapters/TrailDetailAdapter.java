/*
 * Lists the entries of one trail section, pairing each text with a caption chosen by its index:
 * "Description:", "Remark:", then "Prospect Status:". The list given to the constructor is kept as
 * passed and read by position.
 */
package com.sollalio.opacity.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollalio.opacity.R;

import java.util.ArrayList;

public class TrailDetailAdapter extends RecyclerView.Adapter<TrailDetailAdapter.DetailViewHolder> {

    private Context context;
    /**
     * The empty initial list is replaced in the constructor by the caller's list.
     */
    private ArrayList<String> items = new ArrayList<>();

    public TrailDetailAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        bindLabels(holder, position);
    }

    @SuppressLint("SetTextI18n")
    public void bindLabels(DetailViewHolder holder, int position) {

        // Only indices 0 to 2 have captions. A one-entry section shows only "Description:", and at
        // index 3 or later the label keeps whatever the layout or a recycled view last set.
        if (position == 0)
            holder.descriptionLabel.setText("Description:");
        else if (position == 1)
            holder.descriptionLabel.setText("Remark:");
        else if (position == 2)
            holder.descriptionLabel.setText("Prospect Status:");
        holder.descriptionText.setText(items.get(position));
    }

    public DetailViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trail_detail_item_view, parent, false);
        return new DetailViewHolder(view);
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {

        private TextView descriptionLabel, descriptionText;

        public DetailViewHolder(View itemView) {
            super(itemView);

            descriptionLabel = itemView.findViewById(R.id.description_label);
            descriptionText = itemView.findViewById(R.id.description_tv);
        }
    }
}
