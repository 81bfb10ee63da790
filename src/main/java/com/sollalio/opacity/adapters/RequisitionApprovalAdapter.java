/*
 * Lists requisitions for approval in a RecyclerView, tinting each card by status code and offering
 * approve and reject only for status "2". View, approve and reject taps all go through one
 * listener class that carries the row position and an action word: view opens
 * ViewRequisitionDetailActivity, approve posts a decision at once, and reject first opens a remark
 * dialog whose submit button posts it. Decisions are sent through Retrofit with the employee id
 * from PreferenceStore. The shared progressLayout is shown while a request runs. After a success
 * reply the decided item is removed from the shared list and every row is rebound. The remark
 * field of the latest dialog is kept in an adapter field so the posting code can read it.
 */
package com.sollalio.opacity.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalio.opacity.R;
import com.sollalio.opacity.activities.ViewRequisitionDetailActivity;
import com.sollalio.opacity.model.RequisitionHistoryPojo;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequisitionApprovalAdapter extends RecyclerView.Adapter<RequisitionApprovalAdapter.ApprovalViewHolder> {

    private Context context;
    private final PreferenceStore sessionManager;
    /**
     * The caller's list object itself, so removing a decided item here also removes it from the
     * list the caller holds.
     */
    private List<RequisitionHistoryPojo.RequisitionHistorData> requisitions;
    /**
     * Assigned each time showRemarkDialog opens and read by submitDecision only for rejections, so
     * a reject must go through the dialog before it is posted; approvals never touch it.
     */
    private EditText remarkEditText;
    /**
     * Shown when a request starts and hidden on failure, on any response, and when no network is
     * available.
     */
    private RelativeLayout progressLayout;

    public RequisitionApprovalAdapter(Context context, List<RequisitionHistoryPojo.RequisitionHistorData> listdata, RelativeLayout progressLayout)
    {
        this.context = context;
        this.requisitions = listdata;
        sessionManager=PreferenceStore.getInstance(context);
        this.progressLayout = progressLayout;
    }

    class ApprovalViewHolder extends RecyclerView.ViewHolder
    {
        private TextView employeeTv;
        private TextView requisitionNoTv;
        private TextView creationTv;
        private TextView itemTv;
        private TextView amountTv;
        private TextView statusTv;
        private TextView viewDetailView;
        private CardView cardView;
        private TextView approveTv;
        private TextView rejectTv;

        public ApprovalViewHolder(View view)
        {
            super(view);
            employeeTv=view.findViewById(R.id.employee_tv);
            requisitionNoTv=view.findViewById(R.id.requisition_no_tv);
            creationTv=view.findViewById(R.id.creation_tv);
            itemTv=view.findViewById(R.id.item_tv);
            amountTv=view.findViewById(R.id.amount_tv);
            statusTv=view.findViewById(R.id.status_tv);
            viewDetailView=view.findViewById(R.id.view_detail);
            approveTv=view.findViewById(R.id.approve_tv);
            rejectTv=view.findViewById(R.id.reject_tv);
            cardView=view.findViewById(R.id.card_view_layout);
        }
    }

    @Override
    public int getItemCount()
    {
        return requisitions.size();
    }

    @Override
    public void onBindViewHolder(ApprovalViewHolder holder, int position)
    {
        bindItem(holder,position);
    }

    @SuppressLint("SetTextI18n")
    public void bindItem(ApprovalViewHolder holder, int position)
    {
        // The holder is marked non-recyclable, so RecyclerView does not hand this row's views to
        // another position.
        holder.setIsRecyclable(false);
        holder.employeeTv.setText(": "+requisitions.get(position).getEMPLOYEE_NAME());
        holder.requisitionNoTv.setText(": "+requisitions.get(position).getREC_NO());
        holder.creationTv.setText(": "+requisitions.get(position).getCREATION_DATE());
        holder.itemTv.setText(": "+requisitions.get(position).getItem());
        // The amount follows the R.string.rs_ text, so an AMOUNT of 500 shows as ": " plus that
        // text plus 500.
        holder.amountTv.setText(": "+ context.getResources().getString(R.string.rs_)+requisitions.get(position).getAMOUNT());

        applyStatusStyle(holder.statusTv, requisitions.get(position).getSTATUS(),holder.cardView);

        // Only status "2", labelled Submitted, gets approve and reject. Both branches set
        // visibility so each bind fully decides it.
        if(!requisitions.get(position).getSTATUS().equalsIgnoreCase("2"))
        {
            holder.approveTv.setVisibility(View.GONE);
            holder.rejectTv.setVisibility(View.GONE);
        }
        else
        {
            holder.approveTv.setVisibility(View.VISIBLE);
            holder.rejectTv.setVisibility(View.VISIBLE);
        }

        // Listeners capture the position at bind time. After a removal, notifyDataSetChanged
        // rebinds the rows, so the captured positions are renumbered to match the shortened list.
        holder.viewDetailView.setOnClickListener(new ApprovalClickListener(position,"view"));
        holder.approveTv.setOnClickListener(new ApprovalClickListener(position,"approve"));
        holder.rejectTv.setOnClickListener(new ApprovalClickListener(position,"reject"));
    }

    @Override
    public ApprovalViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateViewHolder(parent,viewType);
    }

    public ApprovalViewHolder inflateViewHolder(ViewGroup parent, int viewtype)
    {
        // Inflating with the parent but attachToRoot false applies the parent's layout params
        // while leaving attachment to RecyclerView.
        View holderview= LayoutInflater.from(
                parent.getContext()).inflate(R.layout.requisition_approval_item_view, parent,false);

        return new ApprovalViewHolder(holderview);
    }

    // Shows the status label and tints the text and card with the matching colour
    private void applyStatusStyle(TextView statusTv, String status,CardView cardView)
    {
        // Example: status "5" shows "Rejected(HR)" with text and card in rejected_red. Any code
        // outside "2" to "6", such as "1", falls to the default "No Status" style.
        switch (status)
        {
            case "2":
                statusTv.setTextColor(context.getResources().getColor(R.color.submitted_yellow));
                statusTv.setText("Submitted");
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.submitted_yellow));
                break;
            case "3":
                statusTv.setTextColor(context.getResources().getColor(R.color.leave8));
                statusTv.setText("Approved");
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.leave8));
                break;
            case "4":
                statusTv.setTextColor(context.getResources().getColor(R.color.rejected_red));
                statusTv.setText("Rejected");
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.rejected_red));
                break;
            case "5":
                statusTv.setTextColor(context.getResources().getColor(R.color.rejected_red));
                statusTv.setText("Rejected(HR)");
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.rejected_red));
                break;
            case "6":
                statusTv.setTextColor(context.getResources().getColor(R.color.green));
                statusTv.setText("Final");
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.green));
                break;
            default:
                statusTv.setTextColor(context.getResources().getColor(R.color.noentry_lighblack));
                statusTv.setText("No Status");
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.noentry_lighblack));
        }
    }

    private class ApprovalClickListener implements View.OnClickListener
    {
        /**
         * Row index in requisitions, fixed when the listener is created at bind time.
         */
        private int position;
        /**
         * One of approve, reject or view, matched ignoring case; any other word is treated as
         * view.
         */
        private String action;

        public ApprovalClickListener(int position, String action)
        {
            this.position = position;
            this.action = action;
        }

        @Override
        public void onClick(View v)
        {
            // Approve posts straight away without a remark, while reject must collect a remark
            // through the dialog first.
            if(action.equalsIgnoreCase("approve"))
            {
                submitDecision(position, "approve");
            }
            else if(action.equalsIgnoreCase("reject"))
            {
                showRemarkDialog(position, "reject");
            }
            else
            {
                Intent intent = new Intent(context,ViewRequisitionDetailActivity.class);
                // The detail screen is keyed by REQ_NUMBER, not by the REC_NO shown in the row.
                intent.putExtra("requisitionID",requisitions.get(position).getREQ_NUMBER());
                intent.putExtra("from","view");
                context.startActivity(intent);
            }
        }

        public void showRemarkDialog(int position,String action)
        {
            // A fresh dialog is built for each reject tap, so no state from an earlier dialog is
            // reused.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.remark_layout);

            //noinspection ConstantConditions
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent_)));
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().getAttributes().gravity= Gravity.CENTER_HORIZONTAL;

            TextView title=dialog.findViewById(R.id.title_tv);
            // Stores the field adapter-wide so submitDecision can read this dialog's text after
            // the submit tap.
            remarkEditText=dialog.findViewById(R.id.remark_et);
            Button submitButton=dialog.findViewById(R.id.submit_btn);
            ImageView cancelImage=dialog.findViewById(R.id.cancel_image);

            cancelImage.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(),R.drawable.ic_cancel_icon_blue,null));
            title.setText(context.getResources().getString(R.string.reject_remark));
            remarkEditText.setHint(context.getResources().getString(R.string.give_reject_remark));

            submitButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The remark is read while submitDecision builds its params, before the
                    // asynchronous call, so dismissing the dialog afterwards does not lose it.
                    submitDecision(position, "reject");
                    dialog.dismiss();
                }
            });
            cancelImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        /**
         * Posts the decision for list index finalI. The item at that index supplies req_id now and
         * is removed from the list when the server reports success.
         */
        private void submitDecision(int finalI, String action)
        {
            // Without a network nothing is sent and the progress overlay is only hidden.
            if (NetworkUtils.isNetworkAvailable(context,true))
            {
                progressLayout.setVisibility(View.VISIBLE);

                ApiInterface getResponse= ApiClient.getConnection(context);
                HashMap<String, String> params=new HashMap<>();
                params.put("emp_id",sessionManager.getEmpId(""));
                // The item is captured here and later removed by object rather than by index, so
                // the removal still targets the same item if positions shift while the request is
                // running.
                final RequisitionHistoryPojo.RequisitionHistorData decidedItem=requisitions.get(finalI);
                params.put("req_id",decidedItem.getREQ_NUMBER());
                params.put("status",action);
                // Approvals send an empty reject_remark; rejections send whatever the dialog
                // holds, which may also be empty.
                if(action.equalsIgnoreCase("approve"))
                {
                    params.put("reject_remark","");
                }
                else
                {
                    params.put("reject_remark",remarkEditText.getText().toString());
                }
                Call<com.google.gson.JsonObject> call=getResponse.RequisitionApproveReject("application/json",params);
                call.enqueue(new Callback<com.google.gson.JsonObject>()
                {
                    @Override
                    public void onFailure(Call<com.google.gson.JsonObject> call, Throwable t)
                    {
                        // Transport failures hide the progress overlay and show the generic server
                        // error.
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.showAlertDialog(context.getString(R.string.server_is_not_responding),"Error",context);
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response)
                    {
                        progressLayout.setVisibility(View.GONE);
                        try
                        {
                            // Retrofit gives a null body for unsuccessful HTTP codes; calling
                            // toString on it throws, so that case lands in the catch below and
                            // shows the same server error.
                            final JSONObject object=new JSONObject(response.body().toString());
                            // Only a status of "success", ignoring case, counts. The server's
                            // message is shown only in that case, and any other status gets the
                            // generic error.
                            if(object.getString("status").toString().equalsIgnoreCase("success"))
                            {
                                AppUtils.showAlertDialog(object.getString("message"),"Success",context);
                                requisitions.remove(decidedItem);
                                // The whole list is refreshed rather than one removed position, so
                                // every row rebinds and its listeners get current positions.
                                notifyDataSetChanged();
                            }
                            else
                            {
                                AppUtils.showAlertDialog(context.getString(R.string.server_is_not_responding),"Error",context);
                            }
                        }
                        catch (Exception e)
                        {
                            AppUtils.showAlertDialog(context.getString(R.string.server_is_not_responding),"Error",context);
                        }
                    }
                });
            }
            else
            {
                progressLayout.setVisibility(View.GONE);
            }
        }
    }
}
