/*
 * Shows a fixed list of ten rows, each holding a nested vertical list of trail entries drawn from
 * six hard-coded string lists. The constructor fills the six lists, and bindSection picks one per
 * row and wraps it in a new TrailDetailAdapter, which captions each entry by its index. Rows 6 to
 * 9 reuse the second to fifth lists, so those rows repeat the content of rows 1 to 4.
 */
package com.sollalio.opacity.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalio.opacity.R;

import java.util.ArrayList;

public class TrailAdapter extends RecyclerView.Adapter<TrailAdapter.TrailViewHolder> {

    private Context context;
    /**
     * The sections hold 2, 3, 1, 2, 2 and 1 entries. TrailDetailAdapter has captions only for
     * indices 0 to 2, so none of these lists runs past its captions.
     */
    private ArrayList<String> firstSection = new ArrayList<>();
    private ArrayList<String> secondSection = new ArrayList<>();
    private ArrayList<String> thirdSection = new ArrayList<>();
    private ArrayList<String> fourthSection = new ArrayList<>();
    private ArrayList<String> fifthSection = new ArrayList<>();
    private ArrayList<String> sixthSection = new ArrayList<>();

    public TrailAdapter(Context context, ArrayList<String> items) {
        this.context = context;

        firstSection.add("Meeting is done");
        firstSection.add("Proposal is submitted");
        secondSection.add("Meeting is done");
        secondSection.add("Meeting is done");
        secondSection.add("Meeting is done");
        thirdSection.add("Proposal is submitted");
        fourthSection.add("Proposal is submitted");
        fourthSection.add("Meeting is done");
        fifthSection.add("Meeting is done");
        fifthSection.add("Proposal is submitted");
        sixthSection.add("Meeting is done");

    }

    @Override
    public int getItemCount() {
        // Fixed at ten to match the branches 0 to 9 in bindSection. A row past 9 would get no new
        // adapter and keep whatever inner adapter its recycled holder last had.
        return 10;
    }

    @Override
    public TrailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(TrailViewHolder holder, int position) {
        bindSection(holder, position);
    }

    @SuppressLint("SetTextI18n")
    public void bindSection(TrailViewHolder holder, int section) {
        if (section == 0) {
            holder.innerList.setAdapter(new TrailDetailAdapter(context, firstSection));
        } else if (section == 1) {
            holder.innerList.setAdapter(new TrailDetailAdapter(context, secondSection));
        } else if (section == 2) {
            holder.innerList.setAdapter(new TrailDetailAdapter(context, thirdSection));
        } else if (section == 3) {
            holder.innerList.setAdapter(new TrailDetailAdapter(context, fourthSection));
        } else if (section == 4) {
            holder.innerList.setAdapter(new TrailDetailAdapter(context, fifthSection));
        } else if (section == 5) {
            holder.innerList.setAdapter(new TrailDetailAdapter(context, sixthSection));
        } else if (section == 6) {
            holder.innerList.setAdapter(new TrailDetailAdapter(context, secondSection));
        } else if (section == 7) {
            holder.innerList.setAdapter(new TrailDetailAdapter(context, thirdSection));
        } else if (section == 8) {
            holder.innerList.setAdapter(new TrailDetailAdapter(context, fourthSection));
        } else if (section == 9) {
            holder.innerList.setAdapter(new TrailDetailAdapter(context, fifthSection));
        }
    }

    public TrailViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trail_item_view, parent, false);
        return new TrailViewHolder(view);
    }

    class TrailViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView innerList;

        public TrailViewHolder(View itemView) {
            super(itemView);

            // The layout manager and the fixed-size flag are set once per holder, so bindSection
            // only has to swap the adapter. The cast assumes mark_files_list in trail_item_view is
            // a RecyclerView.
            innerList = (RecyclerView) itemView.findViewById(R.id.mark_files_list);
            innerList.setHasFixedSize(true);
            innerList.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
