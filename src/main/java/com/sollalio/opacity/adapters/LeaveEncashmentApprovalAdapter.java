/*
 * Shows pending leave encashment requests as cards and sends an approve or reject decision for one
 * card to the server. onCreateViewHolder inflates a card, and onBindViewHolder fills it from the
 * item at that position and attaches two click listeners that carry the position and an action
 * word. A click calls submitApproval. It builds a JSON body from that item and the employee id
 * held in the PreferenceStore session, then enqueues the request. On a success reply that carries
 * data, the item is removed from the shared items list and every row is redrawn.
 */
package com.sollalio.opacity.adapters;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalio.opacity.R;
import com.sollalio.opacity.model.LeaveEncashMentApprovalPojo;
import com.sollalio.opacity.model.StatusResponsePojoTashi;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaveEncashmentApprovalAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Binding reads this list and the success callback removes from it. setItems swaps in a
     * different list.
     */
    private List<LeaveEncashMentApprovalPojo.EncashmentList> items;
    private final PreferenceStore session;

    /**
     * Stores the caller's list reference, not a copy, so removals made after an approval also
     * change the caller's list.
     */
    public LeaveEncashmentApprovalAdapter(Context context, List<LeaveEncashMentApprovalPojo.EncashmentList> items) {
        this.context = context;
        this.items = items;
        session = PreferenceStore.getInstance(context);
    }

    /**
     * status is the lower-case request verb, "approve" or "reject", as chosen by
     * ApproveRejectClickListener. When isNetworkAvailable returns false, no request is built or
     * sent.
     */
    private void submitApproval(int position, String status) {
        // The dialog is created before the network check so both branches can dismiss it. In the
        // offline branch it was never shown.
        ProgressDialog progressDialog = new ProgressDialog(context);
        if (NetworkUtils.isNetworkAvailable(context, true)) {
            progressDialog.setMessage("Please wait.....");
            progressDialog.show();
            ApiInterface apiService = ApiClient.getConnectionTashi(context);
            // The item is kept as an object so the callback can remove it from the list by
            // equality rather than by an index that may have shifted.
            final LeaveEncashMentApprovalPojo.EncashmentList item = items.get(position);

            // request body: approval data and employee details, each wrapped in a JSON array
            com.google.gson.JsonObject jsonParams = new com.google.gson.JsonObject();

            com.google.gson.JsonArray jsonArray = new com.google.gson.JsonArray();
            com.google.gson.JsonObject dataParams = new com.google.gson.JsonObject();
            dataParams.addProperty("ID", items.get(position).getID());
            dataParams.addProperty("Status", items.get(position).getStatus());
            // Approval_Level is filled from getH_MAX_LEVEL and Max_Level from getMax_Level.
            dataParams.addProperty("Approval_Level", items.get(position).getH_MAX_LEVEL());
            dataParams.addProperty("Max_Level", items.get(position).getMax_Level());
            jsonArray.add(dataParams);

            com.google.gson.JsonArray jsonArray1 = new com.google.gson.JsonArray();
            com.google.gson.JsonObject empDetailParams = new com.google.gson.JsonObject();
            empDetailParams.addProperty("EMP_ID", items.get(position).getPerson_ID());
            empDetailParams.addProperty("From_Date", items.get(position).getLEAVE_FROM_DATE());
            empDetailParams.addProperty("Type", items.get(position).getLEAVE_TYPE_NAME());
            jsonArray1.add(empDetailParams);

            // The resulting body is {data:[{ID,Status,Approval_Level,Max_Level}],
            // emp_detail:[{EMP_ID,From_Date,Type}], status, emp_id}.
            try {
                jsonParams.add("data", jsonArray);
                jsonParams.add("emp_detail", jsonArray1);
                jsonParams.addProperty("status", status);
                jsonParams.addProperty("emp_id", session.getEmpId(""));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The content type is passed as an explicit argument. enqueue runs the call in the
            // background, and on Android Retrofit delivers both callbacks on the main thread, so
            // they can touch dialogs and the adapter.
            Call<StatusResponsePojoTashi> responseCall = apiService.encashmentApproveReject("application/json", jsonParams);
            responseCall.enqueue(new Callback<StatusResponsePojoTashi>() {
                @Override
                public void onFailure(Call<StatusResponsePojoTashi> call, Throwable t) {
                    progressDialog.dismiss();
                    AppUtils.showAlertDialog(context.getString(R.string.server_is_not_responding), "Error", context);
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(Call<StatusResponsePojoTashi> call, Response<StatusResponsePojoTashi> response) {
                    progressDialog.dismiss();

                    try {
                        StatusResponsePojoTashi t = response.body();
                        // A null body or any status other than "success" shows an error message.
                        // A null status throws and is reported by the catch
                        // below.
                        if (t != null && t.getStatus().equals("success")) {
                            // A "success" status whose data message is null is treated as an
                            // error, and the item stays in the list.
                            if (t.getData() != null) {
                                AppUtils.showAlertDialog(t.getData(), "Success", context);
                                // notifyDataSetChanged rebinds every row, which also gives the
                                // remaining cards new listeners that hold their new positions.
                                items.remove(item);
                                notifyDataSetChanged();
                            } else {
                                AppUtils.showAlertDialog(context.getString(R.string.server_is_not_responding), "Error", context);
                            }
                        } else {
                            AppUtils.showAlertDialog(context.getString(R.string.server_is_not_responding), "Error", context);
                        }
                    } catch (Exception e) {
                        AppUtils.showAlertDialog(context.getString(R.string.server_is_not_responding), "Error", context);
                    }
                }
            });

        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEncashmentViewHolder(parent, viewType);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only EncashmentViewHolder.
        EncashmentViewHolder encashmentViewHolder = (EncashmentViewHolder) holder;
        bindEncashmentItem(encashmentViewHolder, position);
    }

    @SuppressLint("SetTextI18n")
    public void bindEncashmentItem(EncashmentViewHolder holder, int position) {
        holder.employeeName.setText(items.get(position).getEmPloyee_name());
        holder.appliedDate.setText(items.get(position).getLEAVE_FROM_DATE());
        holder.encashText.setText(items.get(position).getBasic_Pay());
        holder.noDaysText.setText(items.get(position).getNumber_OF_days());
        if (items.get(position).getStatus().equalsIgnoreCase("Approved")) {
            holder.statusText.setText("Approved");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            holder.statusText.setText("Submitted");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.orange));
        }

        holder.approveText.setOnClickListener(new ApproveRejectClickListener(position, "Approve"));
        holder.rejectText.setOnClickListener(new ApproveRejectClickListener(position, "Reject"));
    }

    /**
     * Replaces the list reference and redraws all rows. Later approvals remove items from this new
     * list.
     */
    public void setItems(ArrayList<LeaveEncashMentApprovalPojo.EncashmentList> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public EncashmentViewHolder createEncashmentViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.leave_encashment_approval_item_view, parent, false);
        return new EncashmentViewHolder(v);
    }

    class EncashmentViewHolder extends RecyclerView.ViewHolder {
        private TextView employeeName;
        private TextView noDaysText;
        private TextView encashText;
        private TextView appliedDate;
        private TextView statusText;
        private TextView approveText;
        private TextView rejectText;
        private CardView cardView;

        public EncashmentViewHolder(View itemView) {
            super(itemView);
            employeeName = itemView.findViewById(R.id.emp_name);
            noDaysText = itemView.findViewById(R.id.no_days_tv);
            encashText = itemView.findViewById(R.id.encash_tv);
            appliedDate = itemView.findViewById(R.id.applied_date);
            statusText = itemView.findViewById(R.id.status_tv);
            approveText = itemView.findViewById(R.id.approve_tv);
            rejectText = itemView.findViewById(R.id.reject_tv);
            cardView = itemView.findViewById(R.id.card_view_layout);
        }
    }


    /**
     * The position and action word are fixed when the card is bound. onClick maps "Approve" and
     * "Reject", ignoring case, to "approve" and "reject", and does nothing for any other action.
     */
    private class ApproveRejectClickListener implements View.OnClickListener {

        private int position;
        private String action;

        ApproveRejectClickListener(int position, String action) {
            this.position = position;
            this.action = action;
        }

        @Override
        public void onClick(View view) {
            if (action.equalsIgnoreCase("Approve")) {
                submitApproval(position, "approve");
            } else if (action.equalsIgnoreCase("Reject")) {
                submitApproval(position, "reject");
            }
        }
    }
}
