/*
 * Lists either chart legend entries or filter choices, and a type string given at construction
 * decides which. "filter" rows use a radio-button layout and keep a single selection. "piechart"
 * and "piechart1" rows show a name and total on a card, colored by attendance status or by
 * approval status. "leave" reports eight rows and binds nothing into them. The type drives the
 * layout in inflateViewHolder, the views the holder looks up, the row count and the branch taken
 * in bind, so all four must agree when a type is added.
 */
package com.sollalio.opacity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalio.opacity.R;
import com.sollalio.opacity.model.PieChartDataModel;

import java.util.ArrayList;

public class ExpenseChartAdapter extends RecyclerView.Adapter<ExpenseChartAdapter.ExpenseChartViewHolder> {
    /**
     * Static, so the chosen filter position is shared by every instance of this adapter and
     * outlives any one of them. It starts at 0, so the first radio row shows as checked until the
     * user picks another.
     */
    private static int selectedIndex;
    private int index = -1;
    private Context context;
    private ArrayList<PieChartDataModel> items;
    private SelectionListener listener;
    private String type = "";

    public ExpenseChartAdapter(Context context, ArrayList<PieChartDataModel> items, String type, int index, SelectionListener listener) {
        this.context = context;
        this.items = items;
        this.type = type;
        this.listener = listener;
        this.index = index;
    }

    public interface SelectionListener{
    }

    /**
     * "filter" and any type not listed here count the list. "leave" always reports 8 rows: with a
     * 3-item list it still asks for 8 binds, which works only because bind reads nothing from the
     * list for "leave".
     */
    @Override
    public int getItemCount() {
        if(type.equals("filter")){
            return items.size();
        } else {
            if(type.equals("leave")){
                return 8;
            } else {
                return items.size();
            }
        }
    }

    @Override
    public ExpenseChartViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(ExpenseChartViewHolder expenseChartViewHolder, int i) {
        bind(expenseChartViewHolder, i);
    }

    /**
     * The adapter-wide type string, not the view-type argument, picks the layout, so every row of
     * one adapter shares it: "filter" gets the radio layout and every other type gets the expense
     * card layout.
     */
    public ExpenseChartAdapter.ExpenseChartViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        if (type.equals("filter")) {
            View convertView = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.radio_item_view, viewGroup, false);
            return new ExpenseChartViewHolder(convertView);
        } else {
            View convertView = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.layout_for_expense_item, viewGroup, false);
            return new ExpenseChartViewHolder(convertView);
        }
    }

    /**
     * "leave" leaves the inflated row exactly as the layout made it. "piechart" and "piechart1"
     * fill the card and then hide the rupee symbol. Every other type is bound as a radio row.
     */
    public void bind(ExpenseChartViewHolder holder, final int position) {
        if (!type.equals("leave")) {
            if (type.equals("piechart")) {
                // This is an exact string match (case ignored), so only a total of "0.0" hides the
                // row; a total of "0" or "0.00" stays visible with its name and total.
                if (items.get(position).getTotal().equalsIgnoreCase("0.0")) {
                    holder.chartLayout.setVisibility(View.GONE);

                } else {
                    holder.chartLayout.setVisibility(View.VISIBLE);
                    holder.nameText.setText(items.get(position).getName());
                    holder.totalText.setText(items.get(position).getTotal());
                }
                // This runs for hidden rows too, so the card color always follows the item's name.
                setAttendanceColor(holder, position, items.get(position).getName());
            } else if(type.equals("piechart1")){
                    holder.chartLayout.setVisibility(View.VISIBLE);
                    holder.nameText.setText(items.get(position).getName());
                    holder.totalText.setText(items.get(position).getTotal());
                    setApprovalColor(holder, position, items.get(position).getName());
            } else {
                // Only the row whose position equals the shared selectedIndex is checked, so a
                // reused radio row bound to any other position shows as unchecked.
                holder.radioButton.setChecked(position == selectedIndex);
                holder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.radioButton.setChecked(true);
                        // This stores the choice and rebinds the rows, so only this one stays
                        // checked.
                        selectedIndex = position;
                        notifyDataSetChanged();
                    }
                });
                // Radio rows return before the rupee step below, because their holder never looked
                // up that view.
                return;
            }
            holder.rupeeText.setVisibility(View.GONE);
        }
    }

    /**
     * Colors the card for "piechart1" rows. Names are matched exactly and case-sensitively, so a
     * name such as "approved" matches no case and leaves the card's current color.
     */
    private void setApprovalColor(ExpenseChartViewHolder holder, int position, String approvalStatus) {
        switch (approvalStatus) {
            case "Approved":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.present));
                break;

            case "Balance":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.splash_1));
                break;

            case "In-Progress":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.orange));
                break;
        }
    }

    /**
     * The same scheme for "piechart" rows, with one color resource per attendance status; "Half
     * Day Weekday" maps to the half_day_weekend color. A name with no matching case keeps the
     * card's current color.
     */
    private void setAttendanceColor(ExpenseChartViewHolder holder, int position, String attendanceStatus) {
        switch (attendanceStatus) {
            case "Leave":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave));
                break;
            case "Present":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.present));
                break;
            case "Absent":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.absent));
                break;
            case "Event":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.event));
                break;
            case "Meeting":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.meeting));
                break;
            case "Training":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.training));
                break;
            case "Weekly Off":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.weekly_off));
                break;
            case "Holiday":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.holiday));
                break;
            case "Half Day Present":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.half_day_present));
                break;
            case "Half Day Leave":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.half_day_leave));
                break;
            case "Half Day Holiday":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.half_day_holiday));
                break;
            case "Half Day Weekday":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.half_day_weekend));
                break;
            case "On Tour":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.on_tour));
                break;
        }
    }

    class ExpenseChartViewHolder extends RecyclerView.ViewHolder {
        private RadioButton radioButton;
        private TextView nameText;
        private TextView totalText;
        private TextView rupeeText;
        private LinearLayout chartLayout;
        private CardView cardView;

        /**
         * Looks up only the views its layout has: the radio button for "filter", and the card,
         * text and chart views for every other type. The fields of the other kind stay null.
         */
        public ExpenseChartViewHolder(View itemView) {
            super(itemView);
            if (type.equals("filter")) {
                radioButton = itemView.findViewById(R.id.radio_btn);
                radioButton.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                cardView = itemView.findViewById(R.id.card_view_layout);
                nameText = itemView.findViewById(R.id.expense_name);
                totalText = itemView.findViewById(R.id.total_expense);
                rupeeText = itemView.findViewById(R.id.rupee);
                chartLayout = itemView.findViewById(R.id.expense_chart);
            }
        }
    }
}
