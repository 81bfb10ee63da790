/*
 * Lists team members as profile cards and opens either a member's profile or their dashboard when
 * tapped. bindTeamMember fills each card from the ManagerTeamData entry at its position: name,
 * designation, department, a manager badge for role "2", and a photo that Picasso loads from
 * DateUtils.IMAGE_BASE_URL plus the stored file name, with a placeholder chosen by gender. Each
 * bind attaches a ProfileClickListener holding the row position and an action string. The photo
 * always gets the "profile" action, while the card gets "parent" only when origin is
 * "managerDashBoard". The listener reads teamList again at click time to build its Intent.
 */
package com.sollalio.opacity.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.sollalio.opacity.R;
import com.sollalio.opacity.activities.ProfileDetailActivity;
import com.sollalio.opacity.activities.TeamMemberDashBoardActivity;
import com.sollalio.opacity.model.ManagerTeamData;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TeamProfileAdapter extends RecyclerView.Adapter<TeamProfileAdapter.TeamViewHolder>
{
    private Context context;
    private List<ManagerTeamData> teamList;
    /**
     * Set once by the caller; bindTeamMember compares it with "managerDashBoard" to decide whether
     * the whole card is clickable.
     */
    private final String origin;

    public TeamProfileAdapter(Context context, List<ManagerTeamData> teamList, String origin) {
        this.context = context;
        this.teamList = teamList;
        this.origin = origin;
    }

    @Override
    public int getItemCount() {
        return teamList.size();
    }

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateTeamViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TeamViewHolder holder, int position)
    {
        bindTeamMember(holder, position);
    }

    public void bindTeamMember(TeamViewHolder holder, final int position)
    {
        // Marks the holder as not to be reused for other rows, so views left untouched below, such
        // as the name when it is empty or a card given no click listener, keep what they had when
        // inflated for this row.
        holder.setIsRecyclable(false);

        if(teamList.get(position).getEMP_NAME() != null && teamList.get(position).getEMP_NAME().length() > 0) {
            // The regex swaps each pair of whitespace characters for one space, scanning left to
            // right: two spaces become one, while three become two because the third has no
            // partner.
            holder.nameText.setText(teamList.get(position).getEMP_NAME().replaceAll("\\s{2}", " "));
        }
        holder.designationText.setText(teamList.get(position).getDESIGNATION());
        holder.departmentText.setText(teamList.get(position).getDEPARTMENT_NAME());

        // Role "2" shows the manager badge; any other value hides it.
        if(teamList.get(position).getROLE().equals("2"))
        {
            holder.managerBadge.setVisibility(View.VISIBLE);
        }
        else {
            holder.managerBadge.setVisibility(View.GONE);
        }

        // Load the profile picture with a gender-specific placeholder; show the placeholder when it is missing or loading fails
        int placeHolder = R.drawable.male_placeholder;

        // Gender "1" and the unmatched case both end up with the male placeholder; only gender "2"
        // switches to the female one. In every branch a null or empty file name skips Picasso and
        // sets the placeholder directly.
        if(teamList.get(position).getGENDER_ID() != null && teamList.get(position).getGENDER_ID().equals("1"))
        {
            placeHolder = R.drawable.male_placeholder;

            if (teamList.get(position).getPROFILE_PIC() != null && teamList.get(position).getPROFILE_PIC().length() > 0)
            {
                try {
                    // The file name is trimmed before being appended to the base URL. Picasso
                    // shows the placeholder while loading; the catch only covers an exception
                    // thrown while the request is being built, since a failed download is reported
                    // later and not thrown here.
                    Picasso.get().load(DateUtils.IMAGE_BASE_URL + teamList.get(position).getPROFILE_PIC().trim())
                            .placeholder(context.getResources().getDrawable(R.drawable.male_placeholder))
                            .into(holder.profileImage);
                }
                catch(Exception e)
                {
                    holder.profileImage.setImageResource(placeHolder);
                }
            }
            else
            {
                holder.profileImage.setImageResource(placeHolder);
            }
        }
        else if(teamList.get(position).getGENDER_ID() != null && teamList.get(position).getGENDER_ID().equals("2"))
        {
            placeHolder = R.drawable.female_placeholder;

            if (teamList.get(position).getPROFILE_PIC() != null && teamList.get(position).getPROFILE_PIC().length() > 0)
            {
                try {
                    Picasso.get().load(DateUtils.IMAGE_BASE_URL + teamList.get(position).getPROFILE_PIC().trim())
                            .placeholder(context.getResources().getDrawable(R.drawable.female_placeholder))
                            .into(holder.profileImage);
                }
                catch(Exception e)
                {
                    holder.profileImage.setImageResource(placeHolder);
                }
            }
            else
            {
                holder.profileImage.setImageResource(placeHolder);
            }
        }
        else
        {
            // A null or unrecognised gender reaches here with placeHolder still at its male
            // default.
            if (teamList.get(position).getPROFILE_PIC() != null && teamList.get(position).getPROFILE_PIC().length() > 0)
            {
                try {
                    Picasso.get().load(DateUtils.IMAGE_BASE_URL + teamList.get(position).getPROFILE_PIC().trim())
                            .placeholder(context.getResources().getDrawable(R.drawable.male_placeholder))
                            .into(holder.profileImage);
                }
                catch(Exception e)
                {
                    holder.profileImage.setImageResource(placeHolder);
                }
            }
            else
            {
                holder.profileImage.setImageResource(placeHolder);
            }
        }

        // A new listener is created on each bind and keeps the position from bind time rather than
        // reading the holder's position on click.
        holder.profileImage.setOnClickListener(new ProfileClickListener(position, "profile"));

        // Only the manager dashboard opens a member's dashboard from the card
        if(origin.equals("managerDashBoard"))
        {
            holder.cardView.setOnClickListener(new ProfileClickListener(position, "parent"));
        }
    }

    public TeamViewHolder inflateTeamViewHolder(ViewGroup parent, int viewType)
    {
        // Same inflation pattern as the other adapters: the parent supplies layout params while
        // RecyclerView does the attaching.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.team_profile_item_view, parent, false);

        return new TeamViewHolder(view);
    }

    class TeamViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView nameText;
        private final TextView designationText;
        private ImageView profileImage;
        private final TextView departmentText;
        private CardView cardView;
        private ImageView managerBadge;

        public TeamViewHolder(View view)
        {
            super(view);
            nameText = view.findViewById(R.id.name_tv);
            designationText = view.findViewById(R.id.designation_tv);
            profileImage = view.findViewById(R.id.profile_pic);
            departmentText = view.findViewById(R.id.department_tv);
            cardView = view.findViewById(R.id.card_view_layout);
            managerBadge = view.findViewById(R.id.manager_team);
        }
    }

    /**
     * position and action are fixed when the listener is created; action is "parent" for the card
     * and "profile" for the photo, and any other string would make onClick do nothing.
     */
    private class ProfileClickListener implements View.OnClickListener
    {
        private int position;
        private String action;
        PreferenceStore session;

        private ProfileClickListener(int position, String action) {
            this.position = position;
            this.action = action;
            session = PreferenceStore.getInstance(context);
        }

        @Override
        public void onClick(View view)
        {
            if(action.equals("parent"))
            {
                // The member dashboard needs a non-empty name; if one is present, nine fields of
                // the entry are passed as extras, and otherwise a Snackbar is shown on the tapped
                // view.
                if(teamList.get(position).getEMP_NAME() != null && !(teamList.get(position).getEMP_NAME().equals("")))
                {
                    Intent intent = new Intent(context, TeamMemberDashBoardActivity.class);
                    intent.putExtra("empPic", teamList.get(position).getPROFILE_PIC());
                    intent.putExtra("empName", teamList.get(position).getEMP_NAME());
                    intent.putExtra("empDes", teamList.get(position).getDESIGNATION());
                    intent.putExtra("empCode", teamList.get(position).getEMP_CODE());
                    intent.putExtra("empContact", teamList.get(position).getCONTACT());
                    intent.putExtra("empEmail", teamList.get(position).getEMAIL());
                    intent.putExtra("empId", teamList.get(position).getEMP_ID());
                    intent.putExtra("empRole", teamList.get(position).getROLE());
                    intent.putExtra("empGender", teamList.get(position).getGENDER_ID());
                    context.startActivity(intent);
                }
                else
                {
                    Snackbar.make(view, "Profile details's not available", Snackbar.LENGTH_LONG).show();
                }
            }
            else if(action.equals("profile"))
            {
                // The profile screen needs only a non-empty employee id, and it is opened with
                // type "other".
                if(teamList.get(position).getEMP_ID() != null && !(teamList.get(position).getEMP_ID().equals("")))
                {
                    Intent intent = new Intent(context, ProfileDetailActivity.class);
                    intent.putExtra("emp_id", teamList.get(position).getEMP_ID());
                    intent.putExtra("type", "other");
                    context.startActivity(intent);
                }
                else
                {
                    Snackbar.make(view, "Profile details's not available", Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }
}
