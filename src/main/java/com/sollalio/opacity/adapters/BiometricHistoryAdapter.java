/*
 * Shows one row per punch record in a RecyclerView: the date, punch-in and punch-out times, total
 * hours and work type of each record, plus a tappable map area. onCreateViewHolder and
 * onBindViewHolder just forward to inflateViewHolder and bind, so changes to row setup belong
 * there. The gender id and profile picture given to the constructor are passed on, with a fixed
 * location, to MapViewActivity when a row's map area is tapped.
 */
package com.sollalio.opacity.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollalio.opacity.R;
import com.sollalio.opacity.activities.MapViewActivity;
import com.sollalio.opacity.model.CheckInCheckOutHistoryResponsePojo;
import com.sollalio.opacity.session.PreferenceStore;

import java.util.List;

public class BiometricHistoryAdapter extends RecyclerView.Adapter<BiometricHistoryAdapter.BiometricViewHolder> {
    private Context context;
    private List<CheckInCheckOutHistoryResponsePojo.BiometricResponseModel> records;
    private final PreferenceStore session;

    /**
     * The records list is held as passed, not copied, so getItemCount and bind read it live and
     * any change to it must be followed by a notify call on this adapter.
     */
    public BiometricHistoryAdapter(Context context,
                                   List<CheckInCheckOutHistoryResponsePojo.BiometricResponseModel> records, String genderId, String profilePic) {
        this.context = context;
        this.records = records;
        this.genderId = genderId;
        this.profilePic = profilePic;
        session = PreferenceStore.getInstance(context);
    }

    /**
     * These initializers run before the constructor body even though they appear after it, so the
     * genderId and profilePic passed to the constructor overwrite the empty defaults.
     */
    private String firstValue = "", secondValue = "", thirdValue = "", genderId = "", profilePic = "";

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public BiometricViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public class BiometricViewHolder extends RecyclerView.ViewHolder {
        private ImageView mapIcon;
        private TextView checkInDateText, checkInTimeText, checkOutTimeText, totalHoursText, workTypeText;
        private LinearLayout mapLayout;

        /**
         * Looks up the row's views once and also sets the two header labels in code, so the
         * layout's own text for check_in_tv and check_out_tv is always replaced by "Punch In" and
         * "Punch Out".
         */
        public BiometricViewHolder(View itemView) {
            super(itemView);
            mapIcon = itemView.findViewById(R.id.map_icon);
            checkInDateText = itemView.findViewById(R.id.check_in_date_tv);
            checkInTimeText = itemView.findViewById(R.id.check_in_time);
            checkOutTimeText = itemView.findViewById(R.id.check_out_time);
            ((TextView) itemView.findViewById(R.id.check_in_tv)).setText("Punch In");
            ((TextView) itemView.findViewById(R.id.check_out_tv)).setText("Punch Out");
            totalHoursText = itemView.findViewById(R.id.total_hrs_tv);
            workTypeText = itemView.findViewById(R.id.type_tv);
            mapLayout = itemView.findViewById(R.id.map_layout);
        }
    }

    private class BiometricClickListener implements View.OnClickListener{
        private int position;

        public BiometricClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The extras use the keys "latitiude", "logitude", "cityName", "type", "genderId" and
            // "profilePic" exactly as spelled here, so the receiving activity has to read those
            // same keys.
            Intent intent = new Intent(context, MapViewActivity.class);
            // Fixed location shown for every record
            intent.putExtra("latitiude", "12.3456789");
            intent.putExtra("logitude", "98.7654321");
            intent.putExtra("cityName", "Unit 1, Example Business Park, Sample City 000000, Sample Country");
            intent.putExtra("type", "checkin");
            intent.putExtra("genderId", genderId);
            intent.putExtra("profilePic", profilePic);
            context.startActivity(intent);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(BiometricHistoryAdapter.BiometricViewHolder biometricViewHolder, int i) {
        bind(biometricViewHolder, i);
    }

    public BiometricViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.biometric_opacity_items_, viewGroup, false);
        return new BiometricViewHolder(convertView);
    }

    @SuppressLint("SetTextI18n")
    public void bind(BiometricHistoryAdapter.BiometricViewHolder holder, int i) {
        // A non-recyclable holder is not returned to RecyclerView's pool, so rows scrolled away
        // are dropped and new rows are inflated rather than reusing an old row's views and
        // listener.
        holder.setIsRecyclable(false);
        // The icon is made visible on every bind, whatever the layout's default visibility is.
        holder.mapIcon.setVisibility(View.VISIBLE);
        // Each text comes straight from the record's getter with no formatting; a null value shows
        // as an empty TextView.
        holder.checkInDateText.setText(records.get(i).getATTENDANCE_DATE());
        holder.checkInTimeText.setText(records.get(i).getCHECK_IN());
        holder.checkOutTimeText.setText(records.get(i).getCHECK_OUT());
        holder.totalHoursText.setText(records.get(i).getTOTAL_HOURS());
        holder.workTypeText.setText(records.get(i).getWORK_TYPE());
        // A new listener is created on each bind and replaces any earlier one on this layout.
        holder.mapLayout.setOnClickListener(new BiometricClickListener(i));
    }
}
