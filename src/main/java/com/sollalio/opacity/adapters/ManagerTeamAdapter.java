/*
 * Displays a team roster in a RecyclerView as one card per employee, with name, designation,
 * department and a profile picture picked by gender code; tapping a card opens
 * ProfileDetailActivity for that employee. onCreateViewHolder delegates to inflateViewHolder and
 * onBindViewHolder casts the holder to the inner ViewHolder before delegating to bindItem, so the
 * creating and binding paths must agree on that type. The list is held by reference and read again
 * at bind and click time, so setTeamList both swaps it and redraws every row.
 */
package com.sollalio.opacity.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalio.opacity.R;
import com.sollalio.opacity.activities.ProfileDetailActivity;
import com.sollalio.opacity.model.ManagerTeamData;
import com.sollalio.opacity.utils.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ManagerTeamAdapter extends RecyclerView.Adapter
{
    private Context context;
    private List<ManagerTeamData> teamList;

    public ManagerTeamAdapter(Context context, List<ManagerTeamData> teamList) {
        this.context = context;
        this.teamList = teamList;
    }

    @Override
    public int getItemCount() {
        // Reports the size of whichever list is current, so a list passed to setTeamList takes
        // effect here at once.
        return teamList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position)
    {
        // The cast holds only because inflateViewHolder is the sole place holders are created.
        bindItem(((ViewHolder) viewHolder), position);
    }

    public void bindItem(ViewHolder holder, int position)
    {
        // The team icon in the shared layout is hidden for every row of this list.
        holder.teamIcon.setVisibility(View.GONE);
        // Keeps this holder out of RecyclerView's recycled pool, so its views are not reused for a
        // different position.
        holder.setIsRecyclable(false);
        // A null or empty name leaves the name view untouched rather than clearing it.
        if (teamList.get(position).getEMP_NAME() != null && teamList.get(position).getEMP_NAME().length() > 0)
        {
            // Each run of exactly two whitespace characters becomes one space, scanning left to
            // right: four spaces become two, and three spaces also become two (the first pair
            // collapses, the third stays).
            holder.nameText.setText(teamList.get(position).getEMP_NAME().replaceAll("\\s{2}"," "));
        }
        // Designation and department are trimmed first and then get the same two-space collapse as
        // the name.
        holder.designationText.setText(teamList.get(position).getDESIGNATION().trim().replaceAll("\\s{2}"," "));
        holder.departmentText.setText(teamList.get(position).getDEPARTMENT_NAME().trim().replaceAll("\\s{2}"," "));
        // The image view carries the whole row object as its tag.
        holder.profileImage.setTag(teamList.get(position));

        // Fallback image for the catch block below; it switches to the female drawable only once
        // the gender "2" branch is entered, so a failure there shows female and every other path
        // shows male.
        int placeholder = R.drawable.male_placeholder;
        try
        {
            // Gender code "1": loads IMAGE_BASE_URL plus the trimmed, collapsed picture path,
            // scaled to 200x200, with the male placeholder shown until it arrives; without a
            // picture path the male drawable is set directly.
            if (teamList.get(position).getGENDER_ID() != null && teamList.get(position).getGENDER_ID().equals("1"))
            {
                if (teamList.get(position).getPROFILE_PIC() != null && teamList.get(position).getPROFILE_PIC().length() > 0)
                {
                    Picasso.get().load(DateUtils.IMAGE_BASE_URL + teamList.get(position).getPROFILE_PIC().trim().replaceAll("\\s{2}", " "))
                            .resize(200,200)
                            .placeholder(context.getResources().getDrawable(R.drawable.male_placeholder))
                            .into(holder.profileImage);
                }
                else
                {
                    holder.profileImage.setImageResource(R.drawable.male_placeholder);
                }
            }
            else if (teamList.get(position).getGENDER_ID() != null && teamList.get(position).getGENDER_ID().equals("2"))
            {
                placeholder = R.drawable.female_placeholder;
                if (teamList.get(position).getPROFILE_PIC() != null && teamList.get(position).getPROFILE_PIC().length() > 0)
                {
                    Picasso.get().load(DateUtils.IMAGE_BASE_URL + teamList.get(position).getPROFILE_PIC().trim().replaceAll("\\s{2}", " "))
                            .resize(200,200)
                            .placeholder(context.getResources().getDrawable(R.drawable.female_placeholder))
                            .into(holder.profileImage);
                }
                else
                {
                    holder.profileImage.setImageResource(R.drawable.female_placeholder);
                }
            }
            else
            {
                // Any other gender code, including null, loads the trimmed path with no resize and
                // no whitespace collapse, using the male placeholder.
                if (teamList.get(position).getPROFILE_PIC() != null && teamList.get(position).getPROFILE_PIC().length() > 0)
                {
                    Picasso.get().load(DateUtils.IMAGE_BASE_URL + teamList.get(position).getPROFILE_PIC().trim())
                            .placeholder(context.getResources().getDrawable(R.drawable.male_placeholder))
                            .into(holder.profileImage);
                }
                else
                {
                    holder.profileImage.setImageResource(R.drawable.male_placeholder);
                }
            }
        }
        catch (Exception ex)
        {
            holder.profileImage.setImageResource(placeholder);
        }
        // A new listener is attached on every bind, replacing the previous one and capturing this
        // row's position.
        holder.cardView.setOnClickListener(new ProfileClickListener(position));
    }

    public void setTeamList(List<ManagerTeamData> teamList) {
        this.teamList = teamList;
        // Every row is rebound because no finer change information is available after replacing
        // the whole list.
        notifyDataSetChanged();
    }

    public ViewHolder inflateViewHolder(ViewGroup viewGroup, int i)
    {
        // Inflated against the parent for layout parameters but not attached, since RecyclerView
        // adds the view itself.
        View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.team_profile_item_view, viewGroup, false);
        return new ViewHolder(mView);
    }

    /**
     * Looks up the row's child views once per inflation so bindItem can set them without further
     * searches.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView nameText;
        private final TextView designationText;
        private ImageView profileImage;
        private final TextView departmentText;
        private CardView cardView;
        private ImageView teamIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_tv);
            designationText = itemView.findViewById(R.id.designation_tv);
            profileImage = itemView.findViewById(R.id.profile_pic);
            departmentText = itemView.findViewById(R.id.department_tv);
            cardView = itemView.findViewById(R.id.card_view_layout);
            teamIcon = itemView.findViewById(R.id.manager_team);
        }
    }

    private class ProfileClickListener implements View.OnClickListener
    {
        /**
         * Position is fixed when bound, but teamList is read at click time, so after setTeamList
         * the index refers to the new list.
         */
        private int position;

        private ProfileClickListener(int position) {
            this.position = position;
        }

        Intent intent = null;

        @Override
        public void onClick(View v)
        {
            intent = new Intent(context, ProfileDetailActivity.class);
            intent.putExtra("emp_id", teamList.get(position).getEMP_ID());
            intent.putExtra("type", "other");
            // Starts the profile screen with the employee id under "emp_id" and the constant
            // "other" under "type".
            context.startActivity(intent);
        }
    }
}
