/*
 * Shows one card per ExpenseYearlyData entry with its month name, its amount behind a
 * currency-prefix string, and a status badge. The status id controls three things: the badge
 * styling in applyStatusStyle, the next-arrow visibility, and the click behaviour in
 * ExpenseClickListener. A click on status "0" shows a snackbar. Any other status opens
 * ExpenseTabBarActivity when mode is "self", or TeamExpenseSummary otherwise, carrying the
 * employee fields given to the constructor. onCreateViewHolder and onBindViewHolder only delegate
 * to newViewHolder and bindItem.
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
import com.sollalio.opacity.activities.ExpenseTabBarActivity;
import com.sollalio.opacity.activities.TeamExpenseSummary;
import com.sollalio.opacity.model.ExpenseYearlyData;

import java.util.ArrayList;

public class ExpenseYearAdapter extends RecyclerView.Adapter<ExpenseYearAdapter.ExpenseViewHolder> {

    private Context context;

    private ArrayList<ExpenseYearlyData> years;
    /**
     * mode must be non-null because onClick calls equals on it; empId, empName and empRole are
     * only sent in the non-"self" branch.
     */
    private String mode, empId, empName, empRole;

    public ExpenseYearAdapter(Context context, ArrayList<ExpenseYearlyData> years, String mode,
            String empId, String empName, String empRole) {
        this.context = context;
        this.years = years;
        this.mode = mode;
        this.empId = empId;
        this.empName = empName;
        this.empRole = empRole;
    }

    @Override
    public int getItemCount() {
        return years.size();
    }

    @Override
    public ExpenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ExpenseViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @SuppressLint("SetTextI18n")
    public void bindItem(ExpenseViewHolder holder, int position) {
        // trim is called on month name, amount and status, so those getters must not return null
        // for any bound row.
        holder.dateText.setText(years.get(position).getMonth_name().trim());
        // The amount text is the R.string.rs_ string followed by the trimmed amount, e.g. " 1200 "
        // becomes prefix + "1200".
        holder.costText.setText(context.getResources().getString(R.string.rs_) +
                years.get(position).getAmount().trim());
        holder.statusText.setText(years.get(position).getStatus().trim());
        // Only status "0" hides the arrow, and GONE removes its space; this matches onClick, which
        // opens nothing for "0".
        holder.nextArrow.setVisibility(!years.get(position).getStatus_id().equals("0") ? View.VISIBLE : View.GONE );

        // Runs on every bind because recycled holders keep the previous row's colours.
        applyStatusStyle(years.get(position).getStatus_id(), holder);

        // A fresh listener is set per bind and captures the position being bound.
        holder.cardLayout.setOnClickListener(new ExpenseClickListener(position));
    }

    public ExpenseViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the RecyclerView's layout
        // params and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.expense_year_item_view, parent, false);
        return new ExpenseViewHolder(view);
    }

    /**
     * Every case sets white text and differs only in background. "4" and "5" share the rejected
     * background. An unknown id such as "7" falls to default, which also replaces the status text
     * set in bindItem with "NO ENTRY".
     */
    private void applyStatusStyle(String status_id, ExpenseViewHolder holder) {
        switch (status_id) {
            case "1":
                holder.statusText.setTextColor(context.getResources().getColor(R.color.c_white));
                holder.statusText.setBackground(
                        context.getResources().getDrawable(R.drawable.open_status_backgd));
                break;
            case "2":
                holder.statusText.setTextColor(context.getResources().getColor(R.color.c_white));
                holder.statusText.setBackground(
                        context.getResources().getDrawable(R.drawable.submitted_status_backgd));
                break;
            case "3":
                holder.statusText.setTextColor(context.getResources().getColor(R.color.c_white));
                holder.statusText.setBackground(
                        context.getResources().getDrawable(R.drawable.approved_status_backgd));
                break;
            case "4":
            case "5":
                holder.statusText.setTextColor(context.getResources().getColor(R.color.c_white));
                holder.statusText.setBackground(
                        context.getResources().getDrawable(R.drawable.rejected_status_backgd));
                break;
            case "6":
                holder.statusText.setTextColor(context.getResources().getColor(R.color.c_white));
                holder.statusText.setBackground(
                        context.getResources().getDrawable(R.drawable.final_status_backgd));
                break;
            case "0":
                holder.statusText.setTextColor(context.getResources().getColor(R.color.c_white));
                holder.statusText.setBackground(
                        context.getResources().getDrawable(R.drawable.noentry_status_backgd));
                break;
            default:
                holder.statusText.setTextColor(context.getResources().getColor(R.color.c_white));
                holder.statusText.setText("NO ENTRY");
                holder.statusText.setBackground(
                        context.getResources().getDrawable(R.drawable.noentry_status_backgd));
                break;
        }
    }

    /**
     * Caches the view lookups once per inflated row so binding avoids findViewById.
     */
    class ExpenseViewHolder extends RecyclerView.ViewHolder {

        private final TextView dateText, costText, statusText;
        private CardView cardLayout;
        private ImageView nextArrow;

        public ExpenseViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.date_tv);
            costText = itemView.findViewById(R.id.cost_tv);
            statusText = itemView.findViewById(R.id.status_tv);
            cardLayout = itemView.findViewById(R.id.child_parent_layout);
            nextArrow = itemView.findViewById(R.id.next_arrow);
        }
    }

    private class ExpenseClickListener implements View.OnClickListener {

        /**
         * Row index at bind time, used to read the entry again when clicked.
         */
        private int position;

        public ExpenseClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Same "0" test as the arrow visibility, so cards without an arrow only show the
            // snackbar.
            if (!years.get(position).getStatus_id().equals("0")){
                Intent intent;
                if (mode.equals("self")) {
                    intent = new Intent(context, ExpenseTabBarActivity.class);
                    intent.putExtra("monthDate", years.get(position).getMonth_name());
                    // Sent empty for the self screen.
                    intent.putExtra("fab", "");
                } else {
                    // The team screen gets the employee identity and monthDate; month and year are
                    // sent empty, and screen is "team".
                    intent = new Intent(context, TeamExpenseSummary.class);
                    intent.putExtra("empId", empId);
                    intent.putExtra("empName", empName);
                    intent.putExtra("empRole", empRole);
                    intent.putExtra("monthDate", years.get(position).getMonth_name());
                    intent.putExtra("month", "");
                    intent.putExtra("year", "");
                    intent.putExtra("screen", "team");
                }
                context.startActivity(intent);
            }else{
                Snackbar.make(v, "Detail's not available", Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
