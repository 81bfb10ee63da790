/*
 * Lists users with a checkbox each, for assigning to several people at once. The box state comes
 * from each SearchUsername's selected flag, and a click writes the flag back and appends that
 * user's id and name to two lists. getSelectedUsers passes those lists to the
 * AssignProspectActivity held in a static field, then returns the full user list. setActivity has
 * to be called before getSelectedUsers, or the lists are not passed on.
 */
package com.sollalio.opacity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollalio.opacity.R;
import com.sollalio.opacity.activities.AssignProspectActivity;
import com.sollalio.opacity.model.SearchUsername;

import java.util.ArrayList;
import java.util.List;

public class MultipleAssignAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<SearchUsername> users;
    private List<String> selectedIds = new ArrayList<>();
    private List<String> selectedNames = new ArrayList<>();

    /**
     * Being static, one activity is shared by every adapter instance and stays set until it is
     * replaced.
     */
    private static AssignProspectActivity activity;

    public static void setActivity(AssignProspectActivity activity) {
        MultipleAssignAdapter.activity = activity;
    }

    public MultipleAssignAdapter(Context context, ArrayList<SearchUsername> users_array) {
        this.context = context;
        this.users = users_array;

    }


    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindItem((AssignViewHolder) holder, position);
    }

    public void bindItem(final AssignViewHolder holder, final int position) {
        holder.nameView.setText(users.get(position).getUsername());
        // The box is set from the model on every bind, since a recycled holder would otherwise
        // keep the box state of an earlier row.
        holder.checkBox.setChecked(users.get(position).isSelected());
        // The tag carries the bound model, so the click handler reads the row object from the
        // clicked view itself.
        holder.checkBox.setTag(users.get(position));
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                SearchUsername contact = (SearchUsername) cb.getTag();
                // The tag was set from users.get(position), so while the list is unchanged both
                // lines set the same flag.
                contact.setSelected(cb.isChecked());
                users.get(position).setSelected(cb.isChecked());
                // These are recorded on each click and build up in click order until
                // getSelectedUsers hands them to the activity.
                selectedIds.add(users.get(position).get_id());
                selectedNames.add(users.get(position).getUsername());
            }
        });
    }


    public AssignViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.muliple_assign_to, parent, false);
        return new AssignViewHolder(itemView);
    }

    public List<SearchUsername> getSelectedUsers() {
        if (activity != null) {
            activity.updateSelection(selectedIds, selectedNames);
        }
        // The whole list comes back, not only the chosen users; callers read isSelected on each
        // entry.
        return users;
    }

    class AssignViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView imageView;
        private CheckBox checkBox;
        private LinearLayout layoutView;

        private AssignViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.friend_name);
            imageView = view.findViewById(R.id.userImage);
            checkBox = view.findViewById(R.id.chkSelected);
            layoutView = view.findViewById(R.id.linear);
        }
    }
}
