/*
 * Lists server notifications as cards showing title, body, a status time and the created date,
 * with unread entries (IS_READ "0") tinted and read ones white. Tapping a card marks the local
 * entry read, opens the screen named by its SCREEN_NAME with the notification's month and year,
 * and then posts the read status to the server through ApiClient. openScreen maps each known
 * screen name to an activity and its extras, taking the employee id from PreferenceStore. The list
 * given to the constructor is used directly, so the caller's list sees the local read flag too.
 */
package com.sollalio.opacity.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalio.opacity.R;
import com.sollalio.opacity.activities.ApprovalsTabBarActivity;
import com.sollalio.opacity.activities.ExpenseTabBarActivity;
import com.sollalio.opacity.activities.InOutHistoryTabLayoutActivity;
import com.sollalio.opacity.activities.ProspectHistory;
import com.sollalio.opacity.activities.RequisitionTabLayoutActivity;
import com.sollalio.opacity.activities.TaskAssignedTabLayoutActivity;
import com.sollalio.opacity.activities.TimeSheetTabBarActivity;
import com.sollalio.opacity.model.NotificationPojo;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<NotificationPojo.NotificationData> notifications;
    private PreferenceStore sessionManager;

    public NotificationAdapter(Context context, ArrayList<NotificationPojo.NotificationData> lineItems) {
        this.context = context;
        // The store is kept for openScreen's employee id; markAsRead fetches the instance again.
        sessionManager = PreferenceStore.getInstance(context);
        this.notifications = lineItems;
    }


    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((NotificationViewHolder) holder, position);
    }

    public void bindItem(NotificationViewHolder holder, int position) {

        // This colour is replaced by the IS_READ check below, so the final colour depends only on
        // that flag.
        holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_color));
        // The "" + prefix just makes a String for setText; trim removes padding sent with the
        // text.
        holder.titleView.setText("" + notifications.get(position).getTITLE().trim());
        holder.bodyView.setText("" + notifications.get(position).getBODY().trim());
        holder.timeView.setText("" + notifications.get(position).getCURRENT_DATE_STATUS().trim());
        // A new listener is made on each bind with this row's position and card, so a recycled
        // holder's tap acts on the row it now shows.
        holder.cardView.setOnClickListener(new NotificationClickListener(position, holder.cardView));
        holder.dateView.setText(notifications.get(position).getCREATED_DATE());
        // "0" keeps the unread tint; any other value gives a white card, e.g. "1" after a tap
        // gives white on the next rebind.
        if (notifications.get(position).getIS_READ().equalsIgnoreCase("0")) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_color));
        } else {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.c_white));
        }
        // Every row shows the same arrow icon, loaded through VectorDrawableCompat.
        holder.iconView.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(), R.drawable.ic_right_arrow_red, null));
    }

    public NotificationViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_view, parent, false);
        return new NotificationViewHolder(itemView);
    }

    private class NotificationClickListener implements View.OnClickListener {
        private int position;
        private CardView cardView;

        public NotificationClickListener(int position, CardView cardView) {
            this.position = position;
            this.cardView = cardView;
        }


        @Override
        public void onClick(View v) {
            // The card turns white at once, so the tap shows without waiting for a rebind or a
            // server reply.
            cardView.setCardBackgroundColor(context.getResources().getColor(R.color.c_white));
            notifications.get(position).setIS_READ("1");
            // The screen is opened before markAsRead, and since the request is asynchronous its
            // reply arrives after the new activity has started.
            openScreen(notifications.get(position).getSCREEN_NAME(), notifications.get(position).getMONTH(), notifications.get(position).getYEAR());
            markAsRead(position);
        }
    }


    // Opens the screen that the notification's screen name points to
    private void openScreen(
            String name, String month, String year) {

        // A name with no match leaves intent null and starts nothing; Biometric_Dashboard starts
        // nothing either and finishes the hosting activity instead, which needs the context to be
        // an Activity.
        Intent intent = null;
        // equalsIgnoreCase lets the server's screen name match whatever its letter case.
        if (name.equalsIgnoreCase("Approvals_TimeSheet")) {
            intent = new Intent(context, ApprovalsTabBarActivity.class);
            intent.putExtra("empId", sessionManager.getEmpId(""));
            intent.putExtra("screenName", name);
            intent.putExtra("from", "notification");
            context.startActivity(intent);
        } else if (name.equalsIgnoreCase("TimeSheet_Summary")) {
            intent = new Intent(context, TimeSheetTabBarActivity.class);
            // monthDate joins month and year with a hyphen, e.g. month "M" and year "Y" give
            // "M-Y"; nothing here checks their format.
            intent.putExtra("monthDate", month + "-" + year);
            intent.putExtra("fab", "");
            intent.putExtra("from", "notification");
            context.startActivity(intent);

        } else if (name.equalsIgnoreCase("Approvals_Expense")) {
            intent = new Intent(context, ApprovalsTabBarActivity.class);
            intent.putExtra("empId", sessionManager.getEmpId(""));
            intent.putExtra("screenName", name);
            intent.putExtra("from", "notification");
            context.startActivity(intent);
        } else if (name.equalsIgnoreCase("Expense_Summary")) {

            intent = new Intent(context, ExpenseTabBarActivity.class);
            intent.putExtra("monthDate", month + "-" + year);
            intent.putExtra("fab", "");
            intent.putExtra("from", "notification");
            context.startActivity(intent);

        } else if (name.equalsIgnoreCase("Opacity_History")) {
            String from = "notification_opacity";
            // The Opacity and Biometric history entries open the same activity with the same
            // extras, and differ only in the "from" value.
            intent = new Intent(context, InOutHistoryTabLayoutActivity.class);
            intent.putExtra("empId", sessionManager.getEmpId(""));
            intent.putExtra("type", "employee");
            intent.putExtra("from", from);
            context.startActivity(intent);
        } else if (name.equalsIgnoreCase("subordinate")) {

            // The subordinate and self entries open the same task screen; only the "from" extra
            // tells them apart.
            intent = new Intent(context, TaskAssignedTabLayoutActivity.class);
            intent.putExtra("monthDate", month + "-" + year);
            intent.putExtra("fab", "");
            intent.putExtra("from", "subordinate");
            context.startActivity(intent);
        } else if (name.equalsIgnoreCase("self")) {

            intent = new Intent(context, TaskAssignedTabLayoutActivity.class);
            intent.putExtra("monthDate", month + "-" + year);
            intent.putExtra("fab", "");
            intent.putExtra("from", "self");
            context.startActivity(intent);
        } else if (name.equalsIgnoreCase("Requisition_History")) {

            intent = new Intent(context, RequisitionTabLayoutActivity.class);
            intent.putExtra("monthDate", month + "-" + year);
            intent.putExtra("fab", "");
            intent.putExtra("from", "Requisition_History");
            context.startActivity(intent);
        } else if (name.equalsIgnoreCase("Requisition_Approval")) {

            intent = new Intent(context, RequisitionTabLayoutActivity.class);
            intent.putExtra("monthDate", month + "-" + year);
            intent.putExtra("fab", "");
            intent.putExtra("from", "Requisition_Approval");
            context.startActivity(intent);
        } else if (name.equalsIgnoreCase("Biometric_History")) {
            String from = "notification_biometric";
            intent = new Intent(context, InOutHistoryTabLayoutActivity.class);
            intent.putExtra("empId", sessionManager.getEmpId(""));
            intent.putExtra("type", "employee");
            intent.putExtra("from", from);
            context.startActivity(intent);
        } else if (name.equalsIgnoreCase("subordinate_sale")) {

            // The sale entries go to ProspectHistory but reuse the "from" values "subordinate" and
            // "self".
            intent = new Intent(context, ProspectHistory.class);
            intent.putExtra("monthDate", month + "-" + year);
            intent.putExtra("fab", "");
            intent.putExtra("from", "subordinate");
            context.startActivity(intent);
        } else if (name.equalsIgnoreCase("self_sale")) {

            intent = new Intent(context, ProspectHistory.class);
            intent.putExtra("monthDate", month + "-" + year);
            intent.putExtra("fab", "");
            intent.putExtra("from", "self");
            context.startActivity(intent);
        } else if (name.equalsIgnoreCase("Biometric_Dashboard")) {
            ((Activity) context).finish();

        }
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each view is looked up once per inflated layout, so binds avoid repeated findViewById
         * calls.
         */
        private final TextView titleView;
        private final TextView bodyView;
        private final TextView timeView;
        private final TextView dateView;
        private CardView cardView;
        private ImageView iconView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.notification_title);
            bodyView = itemView.findViewById(R.id.notification_body);
            timeView = itemView.findViewById(R.id.time_tv);
            cardView = itemView.findViewById(R.id.card_view_layout);
            dateView = itemView.findViewById(R.id.date_tv);
            iconView = itemView.findViewById(R.id.image_icon);
        }
    }

    /**
     * Tells the server that the notification at pos is read. Nothing is sent when NetworkUtils
     * reports no connection. The tap has already set the local item's IS_READ to "1", so a later
     * rebind keeps the card white.
     */
    private void markAsRead(int pos) {
        if (!NetworkUtils.isNetworkAvailable(context, true)) {
            return;
        }

        // The request body carries the employee id, the notification id, IS_READ "1" and CLEAR
        // "0".
        final com.google.gson.JsonObject params = new com.google.gson.JsonObject();
        params.addProperty("EMP_ID", PreferenceStore.getInstance(context).getEmpId(""));
        params.addProperty("ID", notifications.get(pos).getNOTIFICATION_ID());
        params.addProperty("IS_READ", "1");
        params.addProperty("CLEAR", "0");

        Call<com.google.gson.JsonObject> call = ApiClient.getConnection(context).notificationReadStatus(params);

        // enqueue sends the call in the background, and Retrofit on Android delivers the callbacks
        // on the main thread, where the Toast below can be shown.
        call.enqueue(new Callback<com.google.gson.JsonObject>() {
            @Override
            public void onResponse(Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {


                try {
                    // The body is turned back into text and reparsed with org.json; a null body,
                    // as Retrofit gives for an error status, throws here and lands in the catch.
                    JSONObject jsonObject = new JSONObject(response.body().toString());

                    // Only a status other than "success" shows the server's message, and success
                    // stays silent.
                    if (!jsonObject.getString("status").toString().equalsIgnoreCase("success")) {
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Parse errors and missing keys are swallowed with no message to the user, and
                    // the local entry stays marked read.
                    String message = e.getMessage();
                }

            }

            @Override
            public void onFailure(Call<com.google.gson.JsonObject> call, Throwable t) {

            }
        });
    }
}
