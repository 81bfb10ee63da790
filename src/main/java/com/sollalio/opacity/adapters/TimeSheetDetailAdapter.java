/*
 * Lists a timesheet's daily entries as cards and opens a day's detail screen when one is tapped.
 * bindDetail splits each entry's punch time into a display date and a year-month-day stamp, fills
 * in the in, out, status and total times, and tints the status badge according to its text. A
 * DetailClickListener created on each bind carries the position and both date strings. On click it
 * adds the row's times and status, plus the adapter-wide employee id, status id and view type, to
 * an Intent for TimeSheetExpandableActivity.
 */
package com.sollalio.opacity.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalio.opacity.R;
import com.sollalio.opacity.activities.TimeSheetExpandableActivity;
import com.sollalio.opacity.model.TimeSheetDetailData;
import com.sollalio.opacity.utils.AppUtils;

import java.util.ArrayList;

public class TimeSheetDetailAdapter extends RecyclerView.Adapter<TimeSheetDetailAdapter.DetailViewHolder>
{
    private Context context;
    private ArrayList<TimeSheetDetailData> items;
    /**
     * These three are used only to be forwarded unchanged in each row's click Intent.
     */
    private String empId, statusId, viewType;

    public TimeSheetDetailAdapter(Context context, ArrayList<TimeSheetDetailData> items, String empId, String statusId, String viewType) {
        this.context = context;
        this.items = items;
        this.empId = empId;
        this.statusId = statusId;
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Here viewType is RecyclerView's item type parameter, which shadows the field of the same
        // name, and inflateDetailViewHolder ignores it.
        return inflateDetailViewHolder(parent, viewType);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        bindDetail(holder, position);
    }

    @SuppressLint("SetTextI18n")
    public void bindDetail(DetailViewHolder holder, final int position)
    {
        // Punch time begins with a yyyy-MM-dd date
        String date = items.get(position).getPunch_Time().substring(0, 10).trim();
        // Indices 0-4, 5-7 and 8-10 pick out the year, month and day, so the punch time must hold
        // at least ten characters or substring throws.
        String year = date.substring(0, 4).trim();
        String month = date.substring(5, 7).trim();
        String day = date.substring(8, 10).trim();

        // A month string such as "07" is parsed to 7 before AppUtils.monthAbbreviation is applied,
        // giving day-abbreviation-year for display, while dateStamp rebuilds the year-month-day
        // order for the detail screen.
        String dateStr = day + "-" + AppUtils.monthAbbreviation(Integer.valueOf(month)) + "-" + year;
        String dateStamp = year + "-" + month + "-" + day;
        holder.dateText.setText(dateStr);

        // The trimmed values are shown here, and the same trimmed values are sent again in the
        // click Intent.
        holder.inTimeText.setText(items.get(position).getIntime().trim());
        holder.outTimeText.setText(items.get(position).getOutTime().trim());
        holder.statusText.setText(items.get(position).getStatus().trim());
        holder.totalTimeText.setText(items.get(position).getTotal_Time().trim());

        // The arrow is made visible on every row, because every row opens the detail screen.
        holder.nextArrow.setVisibility(View.VISIBLE);

        // Tint the status badge by status
        Drawable background = holder.statusText.getBackground();
        if (background instanceof GradientDrawable)
        {
            // mutate gives this view its own drawable state, so colouring one badge does not
            // recolour every badge inflated from the same shape. A status that matches none of the
            // cases below keeps the badge's current colour.
            background = background.mutate();
            String status = items.get(position).getStatus().trim();
            // Matching ignores case, and "Leave" and "Comp-Off" share one colour.
            if(status.equalsIgnoreCase("Weekend"))
            {
                ((GradientDrawable) background).setColor(ContextCompat.getColor(context, R.color.leave2));
            }
            else if(status.equalsIgnoreCase("Full Day"))
            {
                ((GradientDrawable) background).setColor(ContextCompat.getColor(context, R.color.light_green));
            }
            else if(status.equalsIgnoreCase("Leave") ||
                    status.equalsIgnoreCase("Comp-Off"))
            {
                ((GradientDrawable) background).setColor(ContextCompat.getColor(context, R.color.leave1));
            }
            else if(status.equalsIgnoreCase("Half Day"))
            {
                ((GradientDrawable) background).setColor(ContextCompat.getColor(context, R.color.orange_color));
            }
            else if(status.equalsIgnoreCase("Holiday"))
            {
                ((GradientDrawable) background).setColor(ContextCompat.getColor(context, R.color.holiday_color));
            }
            else if(status.equalsIgnoreCase("Partially"))
            {
                ((GradientDrawable) background).setColor(ContextCompat.getColor(context, R.color.leave9));
            }
        }

        // dateStamp fills the listener's monthYear field, so the "monthYear" extra carries the
        // full year-month-day string.
        holder.parentLayout.setOnClickListener(new DetailClickListener(position, dateStr, dateStamp));
    }

    public DetailViewHolder inflateDetailViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.timesheet_item_view, parent, false);

        return new DetailViewHolder(view);
    }

    class DetailViewHolder extends RecyclerView.ViewHolder
    {
        private TextView dateText;
        private final TextView inTimeText;
        private final TextView outTimeText;
        private TextView statusText;
        private final TextView totalTimeText;
        private ImageView nextArrow;
        private CardView parentLayout;

        public DetailViewHolder(View view)
        {
            super(view);
            dateText = view.findViewById(R.id.date_tv);
            inTimeText = view.findViewById(R.id.time_in);
            outTimeText = view.findViewById(R.id.time_out);
            statusText = view.findViewById(R.id.status_tv);
            totalTimeText = view.findViewById(R.id.total_time);
            nextArrow = view.findViewById(R.id.next_arrow);
            parentLayout = view.findViewById(R.id.parent_view_layout);
        }
    }

    private class DetailClickListener implements View.OnClickListener
    {
        private int position;
        private String showDate, monthYear;

        private DetailClickListener(int position, String showDate, String monthYear)
        {
            this.position = position;
            this.showDate = showDate;
            this.monthYear = monthYear;
        }

        @Override
        public void onClick(View view)
        {
            // Times and status are read from the list again at click time using the stored
            // position, not captured at bind time.
            Intent intent = new Intent(context, TimeSheetExpandableActivity.class);
            intent.putExtra("monthYear", monthYear);
            intent.putExtra("showDate", showDate);
            intent.putExtra("inTime", items.get(position).getIntime().trim());
            intent.putExtra("outTime", items.get(position).getOutTime().trim());
            intent.putExtra("totalTime", items.get(position).getTotal_Time().trim());
            intent.putExtra("status", items.get(position).getStatus().trim());
            intent.putExtra("emp_id", empId);
            intent.putExtra("statusID", statusId);
            intent.putExtra("viewType", viewType);
            context.startActivity(intent);
        }
    }
}
