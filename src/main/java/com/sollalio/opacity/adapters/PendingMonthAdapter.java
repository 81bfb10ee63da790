/*
 * Lists months that have pending team entries, either time sheets or expenses, according to the
 * type string given to the constructor. Each constructor fills only its own list, and type decides
 * which list binding, counting and clicks read. Tapping a month card opens either the team
 * time-sheet summary or the team expense summary, passing the employee id, month, year and other
 * extras for that month.
 */
package com.sollalio.opacity.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalio.opacity.R;
import com.sollalio.opacity.activities.TeamExpenseSummary;
import com.sollalio.opacity.activities.TeamTimeSheetSummaryActivity;
import com.sollalio.opacity.model.PendingExpenseMonthData;
import com.sollalio.opacity.model.PendingTimeSheetMonthData;
import com.sollalio.opacity.utils.AppUtils;

import java.util.ArrayList;

public class PendingMonthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Only one of these two lists is set, by the matching constructor; the other stays null.
     */
    private ArrayList<PendingTimeSheetMonthData> timeSheetMonths;
    private ArrayList<PendingExpenseMonthData> expenseMonths;
    /**
     * empRole and empName are set only by the expense constructor and are sent only with the
     * expense intent.
     */
    private String type, empRole, empName;

    public PendingMonthAdapter(Context context, ArrayList<PendingTimeSheetMonthData> teamMonth, String type) {
        this.context = context;
        this.type = type;
        this.timeSheetMonths = teamMonth;
    }

    public PendingMonthAdapter(Context context, ArrayList<PendingExpenseMonthData> teamMonths,
                               String empRole, String empName, String type) {
        this.context = context;
        this.expenseMonths = teamMonths;
        this.empRole = empRole;
        this.empName = empName;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder viewHolder = inflateViewHolder(parent, viewType);
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MonthViewHolder viewHolder = (MonthViewHolder) holder;
        bindMonthItem(viewHolder, position);
    }

    @SuppressLint("SetTextI18n")
    public void bindMonthItem(final MonthViewHolder viewHolder, final int i) {
        // "expense" selects the expense list; any other type, such as "timesheet", reads the
        // time-sheet list.
        if (type.equals("expense")) {
            viewHolder.monthName.setText(expenseMonths.get(i).getMonth_name());
            // The amount is prefixed with the rs_ string resource, while time-sheet rows show
            // their pay days.
            viewHolder.payDaysTv.setText(context.getResources().getString(R.string.rs_) + expenseMonths.get(i).getTotal_amt());
        } else {
            viewHolder.monthName.setText(timeSheetMonths.get(i).getMonth_name());
            viewHolder.payDaysTv.setText(timeSheetMonths.get(i).getPay_days());
        }

        // A new listener is built on every bind, so the position it holds matches the row shown.
        viewHolder.cardView.setOnClickListener(new MonthClickListener(i));
    }

    public MonthViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pending_month_item_view, parent, false);
        final MonthViewHolder viewHolder = new MonthViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // Uses the same test as bindMonthItem, so the count comes from the list being bound.
        if (type.equals("expense")) {
            size = expenseMonths.size();
        } else {
            size = timeSheetMonths.size();
        }
        return size;
    }

    class MonthViewHolder extends RecyclerView.ViewHolder {
        private TextView payDaysTv, monthName;
        private CardView cardView;

        public MonthViewHolder(View itemView) {
            super(itemView);
            payDaysTv = (TextView) itemView.findViewById(R.id.pay_days_tv);
            monthName = (TextView) itemView.findViewById(R.id.month_name);
            cardView = (CardView) itemView.findViewById(R.id.card_view_layout);
        }
    }

    private class MonthClickListener implements View.OnClickListener {
        private int position;

        private MonthClickListener(int adapterPosition) {
            this.position = adapterPosition;
        }

        @Override
        public void onClick(View v) {
            // Only "timesheet" opens the time-sheet summary; every other type, "expense" included,
            // takes the expense branch.
            if (type.equals("timesheet")) {
                Intent intent = new Intent(context, TeamTimeSheetSummaryActivity.class);
                intent.putExtra("empId", timeSheetMonths.get(position).getEmp_id());
                intent.putExtra("month", AppUtils.shortMonthToNumber(timeSheetMonths.get(position).getMonth()));
                intent.putExtra("year", timeSheetMonths.get(position).getYear());
                intent.putExtra("payDay", timeSheetMonths.get(position).getPay_days());
                intent.putExtra("empType", "approval");
                context.startActivity(intent);
            } else {
                String month = expenseMonths.get(position).getMonth_name();
                // month_name must have at least four characters: three for the month name, one
                // separator, then the year. For example, "Jan YYYY" gives year "YYYY" and
                // monthText "Jan", sent below as "Jan-YYYY".
                String year = month.substring(4, month.length());
                String monthText = month.substring(0, 3);
                Intent intent = new Intent(context, TeamExpenseSummary.class);
                intent.putExtra("empId", expenseMonths.get(position).getEmp_id());
                intent.putExtra("empName", empName);
                intent.putExtra("empRole", empRole);
                intent.putExtra("monthDate", monthText + "-" + year);
                // The raw month and year fields are sent as well as the built monthDate text.
                intent.putExtra("month", expenseMonths.get(position).getMonth());
                intent.putExtra("year", expenseMonths.get(position).getYear());
                intent.putExtra("screen", "approval");
                context.startActivity(intent);
            }
        }
    }
}
