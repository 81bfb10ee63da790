/*
 * Shows the same card list as the pending-expense adapter, here for team members whose timesheets
 * await approval. Each card shows the pending timesheet count, name, designation, department and a
 * Picasso-loaded photo. Tapping a card opens PendingMonthListActivity with the screen extra
 * "timesheet". Unlike the expense list, the texts are shown untrimmed, and double spaces in the
 * name are collapsed.
 */
package com.sollalio.opacity.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalio.opacity.R;
import com.sollalio.opacity.activities.PendingMonthListActivity;
import com.sollalio.opacity.model.PendingTimeSheetData;
import com.sollalio.opacity.utils.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PendingTimeSheetAdapter extends RecyclerView.Adapter<PendingTimeSheetAdapter.PendingTimeSheetViewHolder> {
    private Context context;
    private List<PendingTimeSheetData> items;

    /**
     * The list is held as passed; getItemCount, bind and the click listeners all read it live, so
     * changes must be followed by a notify call.
     */
    public PendingTimeSheetAdapter(Context context, List<PendingTimeSheetData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PendingTimeSheetAdapter.PendingTimeSheetViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(PendingTimeSheetViewHolder pendingTimeSheetViewHolder, int i) {
        bind(pendingTimeSheetViewHolder, i);
    }

    public PendingTimeSheetAdapter.PendingTimeSheetViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.approval_team_item_view, viewGroup, false);
        return new PendingTimeSheetViewHolder(convertView);
    }

    public void bind(PendingTimeSheetAdapter.PendingTimeSheetViewHolder holder, int i) {
        // The shader is built on every bind, but it is drawn only below Android P. Its two-pixel
        // diagonal with MIRROR tiling gives the count thin alternating green-blue bands.
        Shader shader = new LinearGradient(2, 0, 0, 2,
                new int[] {
                        Color.GREEN, Color.BLUE},
                new float[] { 0, 1 }, Shader.TileMode.MIRROR);

        // Android P and later use the plain header color; older versions draw the count with a gradient.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            holder.pendingText.setTextColor(ContextCompat.getColor(context, R.color.header_color));
        } else {
            TextPaint paint = holder.pendingText.getPaint();
            paint.setShader(shader);
        }

        // The count, designation and department are shown exactly as received, with no trimming.
        holder.pendingText.setText(items.get(i).getTimesheet_count());
        // The regex replaces each pair of whitespace characters with one space, scanning left to
        // right. "Ann  Lee" with two spaces becomes "Ann Lee", but three spaces and four spaces
        // both become two, so only exact double gaps close fully.
        holder.nameText.setText(items.get(i).getEmp_name().replaceAll("\\s{2}", " "));
        holder.designationText.setText(items.get(i).getDesignation());
        holder.departmentText.setText(items.get(i).getDepartment_name());

        // Ids "1" and anything other than "2" get the male placeholder, and "2" gets the female
        // one. A photo is requested only for a non-null, non-empty image path.
        if(items.get(i).getGender_id().equals("1")){
            if(items.get(i).getImage() != null && items.get(i).getImage().length() > 0){
                try {
                    // The trimmed path is appended to DateUtils.IMAGE_BASE_URL. An exception
                    // thrown while the Picasso request is set up falls back to the gender
                    // placeholder.
                    Picasso.get()
                            .load(DateUtils.IMAGE_BASE_URL + items.get(i).getImage().trim())
                            .placeholder(context.getResources().getDrawable(R.drawable.male_placeholder))
                            .into(holder.profileImage);
                } catch (Exception e){
                    holder.profileImage.setImageResource(R.drawable.male_placeholder);
                }
            } else {
                holder.profileImage.setImageResource(R.drawable.male_placeholder);
            }
        } else if(items.get(i).getGender_id().equals("2")){
            if(items.get(i).getImage() != null && items.get(i).getImage().length() > 0){
                try {
                    Picasso.get()
                            .load(DateUtils.IMAGE_BASE_URL + items.get(i).getImage().trim())
                            .placeholder(context.getResources().getDrawable(R.drawable.female_placeholder))
                            .into(holder.profileImage);
                } catch (Exception e){
                    holder.profileImage.setImageResource(R.drawable.female_placeholder);
                }
            } else {
                holder.profileImage.setImageResource(R.drawable.female_placeholder);
            }
        } else {
            if(items.get(i).getImage() != null && items.get(i).getImage().length() > 0){
                try {
                    Picasso.get()
                            .load(DateUtils.IMAGE_BASE_URL + items.get(i).getImage().trim())
                            .placeholder(context.getResources().getDrawable(R.drawable.male_placeholder))
                            .into(holder.profileImage);
                } catch (Exception e){
                    holder.profileImage.setImageResource(R.drawable.male_placeholder);
                }
            } else {
                holder.profileImage.setImageResource(R.drawable.male_placeholder);
            }
        }

        holder.cardView.setOnClickListener(new PendingTimeSheetClickListener(i));
    }

    class PendingTimeSheetViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView designationText;
        private final TextView pendingText;
        private ImageView profileImage;
        private final TextView departmentText;
        private CardView cardView;

        /**
         * These ids come from approval_team_item_view, the same layout the expense adapter uses.
         */
        public PendingTimeSheetViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_tv);
            designationText = itemView.findViewById(R.id.designation_tv);
            pendingText = itemView.findViewById(R.id.pending_tv);
            profileImage = itemView.findViewById(R.id.profile_pic);
            departmentText = itemView.findViewById(R.id.department_tv);
            cardView = itemView.findViewById(R.id.card_view_layout);
        }
    }

    /**
     * Reads the employee at the stored position when tapped and opens the month list with role "0"
     * and screen "timesheet". The screen value is the only extra that differs from the expense
     * adapter's listener.
     */
    private class PendingTimeSheetClickListener implements View.OnClickListener{
        private int position;

        private PendingTimeSheetClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, PendingMonthListActivity.class);
            intent.putExtra("empId", items.get(position).getEmp_id());
            intent.putExtra("empName", items.get(position).getEmp_name());
            intent.putExtra("empRole", "0");
            intent.putExtra("screen", "timesheet");
            context.startActivity(intent);
        }
    }
}
