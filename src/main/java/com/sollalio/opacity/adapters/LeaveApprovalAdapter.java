/*
 * Shows pending leave requests as cards with View, Approve and Reject controls, and either sends
 * the approver's decision or fetches extra detail through Retrofit calls. Binding fills each card
 * from its list entry, colours it by leave type and attaches listeners that remember the row
 * position and an action word. Approve and Reject build a JSON body from the entry plus an
 * employee id from PreferenceStore and post it; a success reply carrying data removes that entry
 * and refreshes the whole list. View opens a dialog filled at once from the entry, while a second
 * request fills the balance, remarks and attachment fields when its reply arrives. The list in
 * leaveHistory is shared by binding, both request paths and updateLeaveHistory, which swaps it for
 * another list.
 */
package com.sollalio.opacity.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollalio.opacity.R;
import com.sollalio.opacity.model.LeaveApprovalPojo;
import com.sollalio.opacity.model.StatusResponsePojoTashi;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaveApprovalAdapter extends RecyclerView.Adapter {
    private List<LeaveApprovalPojo.LeaveApprovalHistory> leaveHistory;
    private Context context;
    /**
     * Fetched once in the constructor; only its employee id is read, when an approval or rejection
     * is posted.
     */
    private final PreferenceStore session;

    public LeaveApprovalAdapter(Context context, List<LeaveApprovalPojo.LeaveApprovalHistory> leaveHistory) {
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
        // The cast always holds because onCreateViewHolder only ever creates
        // LeaveApprovalViewHolder instances.
        bindItem((LeaveApprovalViewHolder) holder, position);
    }

    @SuppressLint("SetTextI18n")
    public void bindItem(LeaveApprovalViewHolder holder, int position) {
        // Every text field and all three listeners are set on each bind, so a recycled holder
        // never keeps the text or the position of the row it showed before.
        holder.empNameTv.setText(leaveHistory.get(position).getEmPloyee_name());
        holder.leaveTypeTv.setText(leaveHistory.get(position).getLEAVE_TYPE_NAME());
        holder.fromDateTv.setText(leaveHistory.get(position).getLEAVE_FROM_DATE());
        holder.toDateTv.setText(leaveHistory.get(position).getLEAVE_TO_DATE());
        holder.noOfDaysTv.setText(leaveHistory.get(position).getNumber_OF_days());
        setLeaveTypeColor(leaveHistory.get(position).getLEAVE_TYPE_NAME(), holder, position);
        // The action words are matched without regard to case in ApprovalClickListener: "Approve"
        // and "Reject" post a decision, and "View" falls through to the detail popup.
        holder.viewTv.setOnClickListener(new ApprovalClickListener(position, "View"));
        holder.approveTv.setOnClickListener(new ApprovalClickListener(position, "Approve"));
        holder.rejectTv.setOnClickListener(new ApprovalClickListener(position, "Reject"));
    }

    /**
     * The list is kept by reference, not copied, so entries removed after a successful submit also
     * disappear from the caller's list.
     */
    public void updateLeaveHistory(ArrayList<LeaveApprovalPojo.LeaveApprovalHistory> historyArrayList) {
        this.leaveHistory = historyArrayList;
        notifyDataSetChanged();
    }

    public LeaveApprovalViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        return new LeaveApprovalViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leave_approval_item_view, parent, false));
    }

    class LeaveApprovalViewHolder extends RecyclerView.ViewHolder {
        private TextView empNameTv, leaveTypeTv, fromDateTv, toDateTv, noOfDaysTv, statusTv, actionTv, viewTv, approveTv, rejectTv;
        private CardView cardView;
        private ColorStateList defaultCardColor;

        public LeaveApprovalViewHolder(View itemView) {
            super(itemView);
            empNameTv = itemView.findViewById(R.id.emp_name);
            leaveTypeTv = itemView.findViewById(R.id.leave_name_tv);
            fromDateTv = itemView.findViewById(R.id.from_date_tv);
            toDateTv = itemView.findViewById(R.id.to_date_tv);
            noOfDaysTv = itemView.findViewById(R.id.no_of_days);
            statusTv = itemView.findViewById(R.id.status_tv);
            actionTv = itemView.findViewById(R.id.action_tv);
            viewTv = itemView.findViewById(R.id.view);
            approveTv = itemView.findViewById(R.id.approve_tv);
            rejectTv = itemView.findViewById(R.id.reject_tv);
            cardView = itemView.findViewById(R.id.card_view_layout);
            // Read before any bind changes the card, so it holds the colour from the layout and
            // lets setLeaveTypeColor undo a leave-type colour when the holder is reused.
            defaultCardColor = cardView.getCardBackgroundColor();
        }
    }

    /**
     * Matches the leave type name exactly and case-sensitively against eight fixed names. Any
     * other name restores the card's original layout colour. A null name throws here.
     */
    private void setLeaveTypeColor(String leaveType, LeaveApprovalAdapter.LeaveApprovalViewHolder holder, int position) {
        if (leaveType.equals("Casual Leave")) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave1));
        } else if (leaveType.equals("Earned Leave")) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave2));
        } else if (leaveType.equals("Medical Leave")) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave3));
        } else if (leaveType.equals("Maternity Leave")) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave4));
        } else if (leaveType.equals("Paternity Leave")) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave5));
        } else if (leaveType.equals("Bereavement Leave")) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave6));
        } else if (leaveType.equals("Study Leave")) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave7));
        } else if (leaveType.equals("Extra-ordinary Leave")) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave8));
        } else {
            // Needed because holders are recycled: without this branch, a card reused for an
            // unlisted type such as "Annual Leave" would keep the Casual Leave colour of the row
            // it showed before.
            holder.cardView.setCardBackgroundColor(holder.defaultCardColor);
        }

    }

    /**
     * A new listener is created on every bind; position is the adapter index at that bind, and
     * action is one of the words passed in bindItem.
     */
    private class ApprovalClickListener implements View.OnClickListener {
        private int position;
        private String action;

        ApprovalClickListener(int position, String action) {
            this.position = position;
            this.action = action;
        }

        @Override
        public void onClick(View view) {
            if (action.equalsIgnoreCase("Approve")) {
                // The lowercase word becomes the top-level "status" field of the request body.
                submitLeaveStatus(position, "approve");
            } else if (action.equalsIgnoreCase("Reject")) {
                submitLeaveStatus(position, "reject");
            } else {
                // any other action opens the detail popup
                showLeaveDetailPopup(position);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void submitLeaveStatus(int position, String status) {
        // Built before the network check so both branches can reach it; with no network it is
        // never shown and nothing is sent.
        final ProgressDialog loading = new ProgressDialog(context);
        if (NetworkUtils.isNetworkAvailable(context, true)) {
            loading.setMessage("Please wait.....");
            loading.show();
            ApiInterface apiInterface = ApiClient.getConnectionTashi(context);

            // The body has four top-level fields: "data" and "emp_detail" each hold a one-element
            // array describing this entry, "status" holds the decision, and "emp_id" holds the id
            // from PreferenceStore.
            JsonObject jsonObj = new JsonObject();
            JsonArray dataArray = new JsonArray();
            JsonObject approvalEntry = new JsonObject();

            approvalEntry.addProperty("ID", leaveHistory.get(position).getID());
            approvalEntry.addProperty("Status", leaveHistory.get(position).getStatus());
            // "Approval_Level" is filled from getH_MAX_LEVEL, while "Max_Level" comes from
            // getMax_Level.
            approvalEntry.addProperty("Approval_Level", leaveHistory.get(position).getH_MAX_LEVEL());
            approvalEntry.addProperty("Max_Level", leaveHistory.get(position).getMax_Level());
            dataArray.add(approvalEntry);

            JsonArray empDetArray = new JsonArray();
            JsonObject employeeEntry = new JsonObject();

            // EMP_ID here is the entry's person id, which is distinct from the top-level emp_id
            // taken from the session.
            employeeEntry.addProperty("EMP_ID", leaveHistory.get(position).getPerson_ID());
            employeeEntry.addProperty("From_Date", leaveHistory.get(position).getLEAVE_FROM_DATE());
            employeeEntry.addProperty("To_Date", leaveHistory.get(position).getLEAVE_TO_DATE());
            employeeEntry.addProperty("Type", leaveHistory.get(position).getLEAVE_TYPE_NAME());
            empDetArray.add(employeeEntry);

            // If any of these adds throws, the trace is printed and the request is still sent with
            // the fields added so far.
            try {
                jsonObj.add("data", dataArray);
                jsonObj.add("emp_detail", empDetArray);
                jsonObj.addProperty("status", status);
                jsonObj.addProperty("emp_id", session.getEmpId(""));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Captured before enqueueing so the callback removes this entry with
            // List.remove(Object) rather than by index, which could point at a different row if
            // the list shifted while the request was in flight.
            final LeaveApprovalPojo.LeaveApprovalHistory submittedItem = leaveHistory.get(position);
            apiInterface.leaveApproveReject("application/json", jsonObj).enqueue(new Callback<StatusResponsePojoTashi>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(Call<StatusResponsePojoTashi> call, Response<StatusResponsePojoTashi> response) {
                    // Dismissed first in both callbacks so the progress dialog closes whatever the
                    // reply holds.
                    loading.dismiss();
                    try {
                        StatusResponsePojoTashi apiLoginResponse = response.body();
                        if (apiLoginResponse != null) {
                            // The match is exact and case-sensitive. A reply with any other status
                            // shows no dialog and keeps the row; a null status throws into the
                            // catch, which shows the server error message.
                            if (apiLoginResponse.getStatus().equals("success")) {
                                if (apiLoginResponse.getData() != null) {
                                    AppUtils.showAlertDialog(apiLoginResponse.getData(), "Success", context);
                                    // Removes the item that was submitted. The full
                                    // refresh after it rebinds the remaining rows so their
                                    // listeners get shifted positions.
                                    leaveHistory.remove(submittedItem);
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
                    // A network or conversion failure shows the same server error message and
                    // leaves the list unchanged.
                    loading.dismiss();
                    AppUtils.showAlertDialog(context.getString(R.string.server_is_not_responding), "Error",
                            context);
                }
            });
        } else {
            loading.dismiss();
        }
    }

    private void showLeaveDetailPopup(int position) {
        Dialog leaveDetailDialog = new Dialog(context);
        leaveDetailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        leaveDetailDialog.setContentView(R.layout.approval_leave_detail_popup);
        // Applied after setContentView, so the dialog spans the full width and is only as tall as
        // its content.
        leaveDetailDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leaveDetailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent_)));
        leaveDetailDialog.setCanceledOnTouchOutside(true);
        leaveDetailDialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;
        // The request is asynchronous, so this call returns at once. The lines below fill the
        // entry's own fields and show the dialog, and the reply later fills the remaining fields
        // on the dialog that is already visible.
        loadLeaveDetails(position, leaveDetailDialog);
        ((TextView) leaveDetailDialog.findViewById(R.id.employee_tv)).setText(leaveHistory.get(position).getEmPloyee_name());
        ((TextView) leaveDetailDialog.findViewById(R.id.leave_type)).setText(leaveHistory.get(position).getLEAVE_TYPE_NAME());
        ((TextView) leaveDetailDialog.findViewById(R.id.from_date_tv)).setText(leaveHistory.get(position).getLEAVE_FROM_DATE());
        ((TextView) leaveDetailDialog.findViewById(R.id.to_date_tv)).setText(leaveHistory.get(position).getLEAVE_TO_DATE());
        ((TextView) leaveDetailDialog.findViewById(R.id.no_days_tv)).setText(leaveHistory.get(position).getNumber_OF_days());
        leaveDetailDialog.show();
    }

    @SuppressLint("SetTextI18n")
    private void loadLeaveDetails(int position, Dialog showDialog) {
        // Follows the same pattern as submitLeaveStatus: built before the network check and shown
        // only while the request runs.
        final ProgressDialog loading = new ProgressDialog(context);
        if (NetworkUtils.isNetworkAvailable(context, true)) {
            loading.setMessage("Please wait.....");
            loading.show();
            ApiInterface apiInterface = ApiClient.getConnectionTashi(context);

            HashMap<String, String> map = new HashMap<>();
            // The detail request sends only the entry's ID, under "Leave_id".
            map.put("Leave_id", leaveHistory.get(position).getID());

            apiInterface.leaveApproveDetails("application/json", map).enqueue(new Callback<JsonObject>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    loading.dismiss();
                    try {
                        // The Gson body is converted to an org.json object through its text; a
                        // null body throws here and leads to the server error message.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // A missing "status" key throws and ends in the catch, while a status
                        // other than "success" shows the error message through the else branch.
                        if (jsonObject.get("status").equals("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            JSONObject jsonObj = null;
                            // With an empty array, the five fields keep their layout text. If any
                            // of the five keys is missing from the last entry, getString throws:
                            // fields set before it keep their new text, later ones are not set,
                            // and the error message is shown.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // only the last entry of the array is shown
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObj = jsonArray.getJSONObject(i);
                                }
                                ((TextView) showDialog.findViewById(R.id.leave_bal_tv)).setText( jsonObj.getString("LeaveBalance"));
                                ((TextView) showDialog.findViewById(R.id.leave_day_tv)).setText( jsonObj.getString("LeaveDay"));
                                ((TextView) showDialog.findViewById(R.id.remarks_tv)).setText( jsonObj.getString("Remarks"));
                                ((TextView) showDialog.findViewById(R.id.rejection_remark_tv)).setText( jsonObj.getString("REJECT_REMARK"));
                                ((TextView) showDialog.findViewById(R.id.attachment_tv)).setText( jsonObj.getString("Attachment"));
                            }
                        } else {
                            AppUtils.showAlertDialog(context.getString(R.string.server_is_not_responding), "Error",
                                    context);
                        }
                    } catch (Exception e) {
                        AppUtils.showAlertDialog(context.getString(R.string.server_is_not_responding), "Error",
                                context);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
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
