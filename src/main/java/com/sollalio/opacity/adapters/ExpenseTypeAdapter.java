/*
 * Binds a list of expense types to RecyclerView cards that show the type's name, its total amount
 * and a background color chosen by its expense id. Each view holder records the layout's own card
 * color when it is created, so ids without a mapped color fall back to that color when the holder
 * is reused for another item.
 */
package com.sollalio.opacity.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalio.opacity.R;
import com.sollalio.opacity.model.ExpenseTypeCountData;

import java.util.ArrayList;

public class ExpenseTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to resolve color resources in applyLeaveColor.
     */
    private Context context;
    /**
     * Held by reference, not copied; getItemCount and binding read it directly, so changes made
     * elsewhere show only after a notify call on this adapter.
     */
    private ArrayList<ExpenseTypeCountData> expenseList;

    public ExpenseTypeAdapter(Context context, ArrayList<ExpenseTypeCountData> expenseList) {
        this.context = context;
        this.expenseList = expenseList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createExpenseViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds an ExpenseViewHolder,
        // whatever the viewType.
        bindExpenseItem((ExpenseViewHolder) holder, position);
    }

    public void bindExpenseItem(ExpenseViewHolder holder, int position) {

        holder.expenseNameView.setText(expenseList.get(position).getExpense_name());
        // The amount is shown as String.valueOf of the raw value, with no number or currency
        // formatting.
        holder.totalAmountView.setText(String.valueOf(expenseList.get(position).getTotal_amount()));

        applyLeaveColor(expenseList.get(position).getExpense_id(), holder, position);
    }

    public ExpenseViewHolder createExpenseViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the card the parent's layout
        // params without adding it; RecyclerView attaches it later itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_for_expense_item, parent, false);
        return new ExpenseViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return expenseList.size();
    }

    /**
     * Maps expense ids to color resources. Ids not listed get the card's color from the layout,
     * so a recycled card does not keep its previous color. A null id throws NullPointerException in the String
     * switch.
     */
    private void applyLeaveColor(String leaveId, ExpenseViewHolder holder, int position) {
        switch (leaveId) {
            case "1":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave1));
                break;
            case "2":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave3));
                break;
            case "3":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave4));
                break;
            case "4":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave5));
                break;
            case "5":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave8));
                break;
            case "6":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave9));
                break;
            case "7":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave10));
                break;
            case "8":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave11));
                break;
            case "12":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave7));
                break;
            case "13":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave12));
                break;
            case "15":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave6));
                break;
            case "14":
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave2));
                break;
            default:
                holder.cardView.setCardBackgroundColor(holder.defaultCardColor);
                break;
        }
    }

    class ExpenseViewHolder extends RecyclerView.ViewHolder {

        private final TextView expenseNameView;
        private final TextView totalAmountView;
        private final CardView cardView;
        private final ColorStateList defaultCardColor;

        public ExpenseViewHolder(View expenseView) {
            super(expenseView);
            cardView = expenseView.findViewById(R.id.card_view_layout);
            // Read once at creation, before any bind changes the color, so it is the layout's own
            // color; the default case of applyLeaveColor restores it on reuse.
            defaultCardColor = cardView.getCardBackgroundColor();
            expenseNameView = expenseView.findViewById(R.id.expense_name);
            totalAmountView = expenseView.findViewById(R.id.total_expense);
        }
    }
}
