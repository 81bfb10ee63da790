/*
 * Lists leave records as cards and lets the user cancel an approved leave or withdraw a submitted
 * one. For those two statuses, binding sets the card's fields, a normalised status in green or
 * orange, an action label and a click listener; every other status shows its raw text with no
 * action and default colours. A click posts the entry's id, a new status and an employee id from
 * PreferenceStore. A success reply carrying data shows a message, removes the row by index and
 * refreshes the list. The list in leaveHistory is shared by binding, the request callback and
 * updateLeaveHistory, which swaps it for another list.
 */
package com.sollalio.opacity.adapters;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalio.opacity.R;
import com.sollalio.opacity.model.LeaveCancellationPojo;
import com.sollalio.opacity.model.StatusResponsePojoTashi;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaveCancellationAdapter extends RecyclerView.Adapter {
    private List<LeaveCancellationPojo.LeaveCancelHistory> leaveHistory;
    private Context context;
    /**
     * Fetched once in the constructor and used only for the employee id sent with a cancellation
     * or withdrawal.
     */
    private final PreferenceStore session;

    public LeaveCancellationAdapter(Context context, List<LeaveCancellationPojo.LeaveCancelHistory> leaveHistory) {
        this.context = context;
        this.leaveHistory = leaveHistory;
        session = PreferenceStore.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return leaveHistory.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds because onCreateViewHolder only creates LeaveCancelViewHolder
        // instances.
        bindItem((LeaveCancelViewHolder) holder, position);
    }

    @SuppressLint("SetTextI18n")
    public void bindItem(LeaveCancelViewHolder holder, int position) {
        // Only rows with status Approved or Submitted (any case) are given an action and a click
        // listener. Other statuses show their details with no action.
        if (leaveHistory.get(position).getSTATUS().equalsIgnoreCase("Approved") ||
                leaveHistory.get(position).getSTATUS().equalsIgnoreCase("Submitted")) {
            holder.leaveTypeTv.setText(leaveHistory.get(position).getLEAVE_TYPE_NAME());
            holder.fromDateTv.setText(leaveHistory.get(position).getLEAVE_FROM_DATE());
            holder.toDateTv.setText(leaveHistory.get(position).getLEAVE_TO_DATE());
            holder.noOfDaysTv.setText(leaveHistory.get(position).getNUMBER_OF_DAYS());
            // Shows a fixed spelling whatever the case of the stored status: "APPROVED" displays
            // as "Approved" in green with "Cancel", and "submitted" displays as "Submitted" in
            // orange with "Withdraw".
            if (leaveHistory.get(position).getSTATUS().equalsIgnoreCase("Approved")) {
                holder.statusTv.setText("Approved");
                holder.statusTv.setTextColor(context.getResources().getColor(R.color.green));
                holder.actionTv.setText("Cancel");
            } else {
                holder.statusTv.setText("Submitted");
                holder.statusTv.setTextColor(context.getResources().getColor(R.color.orange));
                holder.actionTv.setText("Withdraw");
            }
            // Same exact, case-sensitive name-to-colour mapping as the approval list. An unlisted
            // type gets the card's default colour.
            if (leaveHistory.get(position).getLEAVE_TYPE_NAME().equals("Casual Leave")) {
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave1));
            } else if (leaveHistory.get(position).getLEAVE_TYPE_NAME().equals("Earned Leave")) {
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave2));
            } else if (leaveHistory.get(position).getLEAVE_TYPE_NAME().equals("Medical Leave")) {
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave3));
            } else if (leaveHistory.get(position).getLEAVE_TYPE_NAME().equals("Maternity Leave")) {
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave4));
            } else if (leaveHistory.get(position).getLEAVE_TYPE_NAME().equals("Paternity Leave")) {
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave5));
            } else if (leaveHistory.get(position).getLEAVE_TYPE_NAME().equals("Bereavement Leave")) {
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave6));
            } else if (leaveHistory.get(position).getLEAVE_TYPE_NAME().equals("Study Leave")) {
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave7));
            } else if (leaveHistory.get(position).getLEAVE_TYPE_NAME().equals("Extra-ordinary Leave")) {
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave8));
            } else {
                holder.cardView.setCardBackgroundColor(holder.defaultCardColor);
            }
            // The listener takes its action from the label just set, so the request always matches
            // what the row shows.
            holder.actionTv.setOnClickListener(new CancelClickListener(position, holder.actionTv.getText().toString()));
        } else {
            // Every view is reset in this branch because the holder may last have shown an
            // Approved or Submitted row. Without clearing the listener, a tap on the blank action
            // field would still send a request for the position that old listener stored.
            holder.leaveTypeTv.setText(leaveHistory.get(position).getLEAVE_TYPE_NAME());
            holder.fromDateTv.setText(leaveHistory.get(position).getLEAVE_FROM_DATE());
            holder.toDateTv.setText(leaveHistory.get(position).getLEAVE_TO_DATE());
            holder.noOfDaysTv.setText(leaveHistory.get(position).getNUMBER_OF_DAYS());
            holder.statusTv.setText(leaveHistory.get(position).getSTATUS());
            holder.statusTv.setTextColor(holder.defaultStatusColors);
            holder.actionTv.setText("");
            holder.actionTv.setOnClickListener(null);
            holder.cardView.setCardBackgroundColor(holder.defaultCardColor);
        }
    }

    /**
     * Kept by reference, not copied, so removing a row after a successful request also removes it
     * from the caller's list.
     */
    public void updateLeaveHistory(ArrayList<LeaveCancellationPojo.LeaveCancelHistory> historyArrayList) {
        this.leaveHistory = historyArrayList;
        notifyDataSetChanged();
    }

    public LeaveCancelViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new LeaveCancelViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leave_cancelation_item_view, parent, false));
    }

    class LeaveCancelViewHolder extends RecyclerView.ViewHolder {
        private TextView leaveTypeTv, fromDateTv, toDateTv, noOfDaysTv, statusTv, actionTv;
        private CardView cardView;
        /**
         * Both are read in the constructor before any bind alters the views, so they hold the
         * layout's own colours for resetting reused holders.
         */
        private final ColorStateList defaultCardColor, defaultStatusColors;

        public LeaveCancelViewHolder(View itemView) {
            super(itemView);
            leaveTypeTv = itemView.findViewById(R.id.leave_name_tv);
            fromDateTv = itemView.findViewById(R.id.from_date_tv);
            toDateTv = itemView.findViewById(R.id.to_date_tv);
            noOfDaysTv = itemView.findViewById(R.id.no_of_days);
            statusTv = itemView.findViewById(R.id.status_tv);
            actionTv = itemView.findViewById(R.id.action_tv);
            cardView = itemView.findViewById(R.id.card_view_layout);
            defaultCardColor = cardView.getCardBackgroundColor();
            defaultStatusColors = statusTv.getTextColors();
        }
    }

    private class CancelClickListener implements View.OnClickListener {
        private int position;
        private String action;
        private long lastClick = 0;

        CancelClickListener(int position, String action) {
            this.position = position;
            this.action = action;
        }

        @Override
        public void onClick(View view) {
            // "Cancel" is offered for approved leaves, "Withdraw" for submitted ones
            String status = action.equalsIgnoreCase("Cancel") ? "Cancellation Submitted" : "Withdrawn";
            // The two status strings are the values sent to the server, and the reply handler
            // chooses its message by comparing against "Withdrawn".
            cancelLeave(position, status);
        }
    }

    @SuppressLint("SetTextI18n")
    private void cancelLeave(int position, String status) {
        // Built before the network check; with no network it is never shown and no request is
        // sent.
        final ProgressDialog loading = new ProgressDialog(context);
        if (NetworkUtils.isNetworkAvailable(context, true)) {
            loading.setMessage("Please wait.....");
            loading.show();
            ApiInterface apiInterface = ApiClient.getConnectionTashi(context);

            // The request sends three fields: the entry's id as "applyleaveid", the new status,
            // and the employee id from PreferenceStore as "emp_id".
            HashMap<String, String> map = new HashMap<>();
            map.put("applyleaveid", leaveHistory.get(position).getID());
            map.put("status", status);
            map.put("emp_id", session.getEmpId(""));

            apiInterface.leaveCancelWithdrawl("application/json", map).enqueue(new Callback<StatusResponsePojoTashi>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(Call<StatusResponsePojoTashi> call, Response<StatusResponsePojoTashi> response) {
                    // Dismissed first in both callbacks so the progress dialog closes whatever the
                    // outcome.
                    loading.dismiss();
                    try {
                        StatusResponsePojoTashi apiLoginResponse = response.body();
                        if (apiLoginResponse != null) {
                            // The match is exact and case-sensitive. Any other status shows
                            // nothing and keeps the row; a null status throws into the catch,
                            // which shows the server error message.
                            if (apiLoginResponse.getStatus().equals("success")) {
                                if (apiLoginResponse.getData() != null) {
                                    // For example, status "Withdrawn" shows "Leave withdrawn
                                    // successfully", and "Cancellation Submitted" shows "Leave
                                    // canceled successfully".
                                    AppUtils.showAlertDialog(status.equalsIgnoreCase("Withdrawn") ? "Leave withdrawn successfully" : "Leave canceled successfully", "Success", context);
                                    // Removal uses the index the listener stored at bind time. The
                                    // full refresh then rebinds the remaining rows so each
                                    // listener gets its row's new position.
                                    leaveHistory.remove(position);
                                    notifyDataSetChanged();
                                } else {
                                    AppUtils.showAlertDialog(context.getString(R.string.server_is_not_responding), "Error",
                                            context);
                                }
                            }
                        }
                    } catch (Exception ignored) {
                        AppUtils.showAlertDialog(context.getString(R.string.server_is_not_responding), "Error",
                                context);
                    }
                }

                @Override
                public void onFailure(Call<StatusResponsePojoTashi> call, Throwable t) {
                    // Network or conversion failures show the server error message and leave the
                    // row in place.
                    loading.dismiss();
                    AppUtils.showAlertDialog(context.getString(R.string.server_is_not_responding), "Error",
                            context);
                }
            });
        } else {
            loading.dismiss();
        }
    }
}
