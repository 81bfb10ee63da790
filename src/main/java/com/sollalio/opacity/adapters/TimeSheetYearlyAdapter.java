/*
 * Lists the months of a year with a day count and a timesheet status, and opens that month's
 * timesheet when a row is tapped. bindYearly writes the month name, day count and status text,
 * then setStatusBackground styles the status label from its status id. Both the arrow and the
 * click handling depend on whether that id is "0". YearlyClickListener uses userType to choose
 * between the user's own tab screen and a team member's summary screen, passing empId only to the
 * latter.
 */
package com.sollalio.opacity.adapters;

import android.annotation.SuppressLint;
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
import com.sollalio.opacity.activities.TeamTimeSheetSummaryActivity;
import com.sollalio.opacity.activities.TimeSheetTabBarActivity;
import com.sollalio.opacity.model.TimeSheetYearlyData;
import com.sollalio.opacity.utils.AppUtils;

import java.util.ArrayList;

public class TimeSheetYearlyAdapter extends RecyclerView.Adapter<TimeSheetYearlyAdapter.YearlyViewHolder>
{
    private Context context;
    private ArrayList<TimeSheetYearlyData> items;
    /**
     * A userType of "self" marks the user's own view; any other value is treated as a team view,
     * where empId names the member.
     */
    private String userType, empId;

    public TimeSheetYearlyAdapter(Context context, ArrayList<TimeSheetYearlyData> items, String userType, String empId) {
        this.context = context;
        this.items = items;
        this.userType = userType;
        this.empId = empId;
    }

    private void setStatusBackground(String statusId, YearlyViewHolder holder)
    {
        // Every case sets white text and only the background differs, with "4" and "5" sharing the
        // rejected background. The default case also replaces the label with "NO ENTRY",
        // overriding the status text bindYearly has just set.
        switch (statusId)
        {
            case "0":
                holder.statusText.setTextColor(context.getResources().getColor(R.color.c_white));
                holder.statusText.setBackground(context.getResources().getDrawable(R.drawable.noentry_status_backgd));
                break;

            case "1":
                holder.statusText.setTextColor(context.getResources().getColor(R.color.c_white));
                holder.statusText.setBackground(context.getResources().getDrawable(R.drawable.open_status_backgd));
                break;

            case "2":
                holder.statusText.setTextColor(context.getResources().getColor(R.color.c_white));
                holder.statusText.setBackground(context.getResources().getDrawable(R.drawable.submitted_status_backgd));
                break;

            case "3":
                holder.statusText.setTextColor(context.getResources().getColor(R.color.c_white));
                holder.statusText.setBackground(context.getResources().getDrawable(R.drawable.approved_status_backgd));
                break;

            case "4":
                holder.statusText.setTextColor(context.getResources().getColor(R.color.c_white));
                holder.statusText.setBackground(context.getResources().getDrawable(R.drawable.rejected_status_backgd));
                break;

            case "5":
                holder.statusText.setTextColor(context.getResources().getColor(R.color.c_white));
                holder.statusText.setBackground(context.getResources().getDrawable(R.drawable.rejected_status_backgd));
                break;

            case "6":
                holder.statusText.setTextColor(context.getResources().getColor(R.color.c_white));
                holder.statusText.setBackground(context.getResources().getDrawable(R.drawable.final_status_backgd));
                break;

            default:
                holder.statusText.setTextColor(context.getResources().getColor(R.color.c_white));
                holder.statusText.setText("NO ENTRY");
                holder.statusText.setBackground(context.getResources().getDrawable(R.drawable.noentry_status_backgd));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public YearlyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateYearlyViewHolder(parent, viewType);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(YearlyViewHolder holder, int position) {
        bindYearly(holder, position);
    }

    @SuppressLint("SetTextI18n")
    public void bindYearly(YearlyViewHolder holder, final int position)
    {
        holder.monthText.setText(items.get(position).getMonth_name().trim());
        holder.costText.setText(items.get(position).getDays().trim());
        // The status text must be set before setStatusBackground runs, because its default case
        // overwrites it.
        holder.statusText.setText(items.get(position).getStatus().trim());

        setStatusBackground(items.get(position).getStatus_id(), holder);

        // An id outside 0 to 6 is labelled NO ENTRY but is not "0", so its arrow shows and its row
        // still opens.
        if(!items.get(position).getStatus_id().equals("0"))
        {
            holder.arrowIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.arrowIcon.setVisibility(View.GONE);
        }

        // The listener is attached to every row, including those with status "0", so taps on those
        // rows reach the Snackbar branch.
        holder.cardView.setOnClickListener(new YearlyClickListener(position));
    }

    public YearlyViewHolder inflateYearlyViewHolder(ViewGroup parent, int viewType)
    {
        // Rows use the expense_year_item_view layout, and its cost_tv view shows the day count
        // here.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.expense_year_item_view, parent, false);

        return new YearlyViewHolder(view);
    }

    class YearlyViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView monthText;
        private final TextView costText;
        private final TextView statusText;
        private CardView cardView;
        private ImageView arrowIcon;

        public YearlyViewHolder(View view)
        {
            super(view);
            monthText = view.findViewById(R.id.date_tv);
            costText = view.findViewById(R.id.cost_tv);
            statusText = view.findViewById(R.id.status_tv);
            // The card is found by child_parent_layout, which is the view that receives the row
            // click.
            cardView = view.findViewById(R.id.child_parent_layout);
            arrowIcon = view.findViewById(R.id.next_arrow);
        }
    }

    private class YearlyClickListener implements View.OnClickListener
    {
        private int position;
        public YearlyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view)
        {
            // The same status "0" check used in binding decides between opening a screen and
            // showing a Snackbar.
            if(!items.get(position).getStatus_id().equals("0"))
            {
                if(userType.equals("self"))
                {
                    Intent intent = new Intent(context, TimeSheetTabBarActivity.class);
                    // The screen for the user's own view gets the month name unchanged, an empty
                    // "fab" value and "from" set to "adapter".
                    intent.putExtra("monthDate", items.get(position).getMonth_name());
                    intent.putExtra("fab","");
                    intent.putExtra("from","adapter");
                    context.startActivity(intent);
                }
                else
                {
                    // Month name is "Mon yyyy": short month first, year after the space
                    String yearMonth = items.get(position).getMonth_name();
                    Intent intent = new Intent(context, TeamTimeSheetSummaryActivity.class);
                    intent.putExtra("empId", empId);
                    // substring(0,3) goes through AppUtils.shortMonthToNumber, and substring(4)
                    // starts just past the space at index 3 and runs to the end, so a name shorter
                    // than four characters makes substring throw.
                    intent.putExtra("month", AppUtils.shortMonthToNumber(yearMonth.substring(0,3)));
                    intent.putExtra("year", yearMonth.substring(4, yearMonth.length()));
                    // payDay is always "0" and empType is always "team" for every team row.
                    intent.putExtra("payDay", "0");
                    intent.putExtra("empType", "team");
                    context.startActivity(intent);
                }
            }
            else
            {
                Snackbar.make(view, "Detail's not available", Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
