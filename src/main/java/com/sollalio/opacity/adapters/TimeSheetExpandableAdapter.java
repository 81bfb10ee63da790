/*
 * Shows one day's time sheet entries in an expandable list: each group is one entry (time in/out
 * and work type) and its children are that entry's customer, project and description rows from
 * getMenu(). Child rows offer edit, which starts EditTimeSheetActivity with the entry's fields,
 * and delete, which runs confirmDelete, then deleteTimeSheet as a Retrofit call, then
 * showResultDialog. After a confirmed success the entry leaves the list, the host
 * TimeSheetExpandableActivity reloads or closes when nothing is left, and the static refresh
 * listeners get the month and year cut from monthYear. Edit and delete show only for some role and
 * view-mode pairs.
 */
package com.sollalio.opacity.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sollalio.opacity.R;
import com.sollalio.opacity.activities.EditTimeSheetActivity;
import com.sollalio.opacity.activities.TimeSheetExpandableActivity;
import com.sollalio.opacity.customview.CustomButton;
import com.sollalio.opacity.customview.CustomTextView;
import com.sollalio.opacity.listeners.PairListener;
import com.sollalio.opacity.model.ExpenseApprovalResponsePoJo;
import com.sollalio.opacity.model.TimeSheetDetailResponseData;
import com.sollalio.opacity.model.TimeSheetSubDetailData;
import com.sollalio.opacity.retrofitapi.ApiClient;
import com.sollalio.opacity.retrofitapi.ApiInterface;
import com.sollalio.opacity.session.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeSheetExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<TimeSheetDetailResponseData> timeSheetList;
    /**
     * date is forwarded to the edit screen; monthYear and empId go to the edit screen and the
     * host's reload, monthYear also to the listeners; viewMode "self" versus any other value and
     * userRole pick which controls show; dayType hides the edit icon on Holiday, Leave or Weekend.
     */
    private String date, userRole, monthYear, empId, viewMode, dayType;
    /**
     * Progress overlay given by the caller; shown while a delete call is in flight and hidden on
     * every outcome, including when no network is available.
     */
    private RelativeLayout progressLayout;
    private PreferenceStore sessionPrefs;

    /**
     * Static, so one listener of each kind is shared by every adapter instance and stays set until
     * replaced; both are called only after OK is pressed on a successful delete.
     */
    private static PairListener refreshListener, selfRefreshListener;

    public TimeSheetExpandableAdapter(Context context, ArrayList<TimeSheetDetailResponseData> timeSheetList, String date,
                                      String userRole, String monthYear, String empId, String viewMode, String dayType,
                                      RelativeLayout progressLayout) {
        this.context = context;
        this.timeSheetList = timeSheetList;
        this.date = date;
        this.userRole = userRole;
        this.monthYear = monthYear;
        this.empId = empId;
        this.viewMode = viewMode;
        this.dayType = dayType;
        this.progressLayout = progressLayout;
        sessionPrefs = PreferenceStore.getInstance(context);
    }

    /**
     * Sets the listener notified after a time sheet entry is deleted
     *
     * @param refreshListener to get called
     */
    public static void setRefreshListener(PairListener refreshListener) {
        TimeSheetExpandableAdapter.refreshListener = refreshListener;
    }

    /**
     * Sets the listener notified after an own time sheet entry is deleted
     *
     * @param selfRefreshListener to get called
     */
    public static void setSelfRefreshListener(PairListener selfRefreshListener) {
        TimeSheetExpandableAdapter.selfRefreshListener = selfRefreshListener;
    }

    /**
     * open confirmation to delete
     */
    public void confirmDelete(final int position) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_popup_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent_)));
        // The dialog can't be closed by touching outside, so only OK or Cancel dismiss it;
        // position is a group index.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;

        CustomTextView header_title = dialog.findViewById(R.id.pop_up_title);
        CustomTextView message_tv = dialog.findViewById(R.id.message_tv);
        message_tv.setMovementMethod(new ScrollingMovementMethod());

        CustomButton ok_btn = dialog.findViewById(R.id.ok_btn);
        CustomButton cancel_btn = dialog.findViewById(R.id.cancel_btn);
        View view_line = dialog.findViewById(R.id.view_line);

        // view_line is visible in this two-button dialog and hidden in the one-button result
        // dialog.
        view_line.setVisibility(View.VISIBLE);
        header_title.setText("Confirmation");
        String message = "Would you like to delete time sheet entry?";
        message_tv.setText(message);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete call starts before the dialog closes; its outcome arrives later
                // through showResultDialog.
                deleteTimeSheet(position);
                dialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Used to delete the exist time sheet entry
     *
     * @param position item index
     */
    private void deleteTimeSheet(final int position) {
        // Without a network nothing is sent and no dialog appears here; the progress layout simply
        // stays hidden.
        if (com.sollalio.opacity.utils.NetworkUtils.isNetworkAvailable(context, true)) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiInterface apiService = ApiClient.getConnection(context);
            HashMap<String, String> params = new HashMap<>();
            // The server is told only the entry's timesheet_id, taken from the group at position.
            params.put("timesheet_id", timeSheetList.get(position).getTimesheet_id());

            Call<ExpenseApprovalResponsePoJo> call = apiService.deleteTimeSheet("application/json", params);
            // enqueue runs the call in the background; Retrofit on Android delivers onResponse and
            // onFailure on the main thread, so the views can be touched there.
            call.enqueue(new Callback<ExpenseApprovalResponsePoJo>() {
                @Override
                public void onResponse(Call<ExpenseApprovalResponsePoJo> call, Response<ExpenseApprovalResponsePoJo> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        // A response without a body, such as a non-2xx status for which Retrofit
                        // leaves body() null, only hides the progress layout and shows no dialog.
                        if (response.body() != null) {
                            ExpenseApprovalResponsePoJo responsePoJo = response.body();
                            // A "success" status (any case) opens a success dialog and any other
                            // status an error dialog. A null body only hides the progress layout.
                            // A null status throws here and is caught below.
                            if (responsePoJo.getStatus().equalsIgnoreCase("success")) {
                                // A success with an empty or null message is still titled
                                // "Success", so pressing OK removes the entry from the list.
                                if (responsePoJo.getMessage() == null || responsePoJo.getMessage().equals("")) {
                                    showResultDialog("", "Success", position);
                                } else {
                                    showResultDialog(responsePoJo.getMessage() + "", "Success", position);
                                }
                            } else {
                                String errorMessage = responsePoJo.getMessage();
                                if (errorMessage == null || errorMessage.equals("")) {
                                    // An error without text falls back to the generic server
                                    // message so the dialog is never blank.
                                    errorMessage = context.getResources().getString(R.string.server_is_not_responding);
                                }
                                showResultDialog(errorMessage, "Error", position);
                            }
                        }
                    } catch (Exception e) {
                        // Whatever throws in the handler ends as the generic dialog titled
                        // "Error", so OK only dismisses and the entry stays in the list.
                        e.getMessage();
                        progressLayout.setVisibility(View.GONE);
                        showResultDialog(context.getResources().getString(R.string.server_is_not_responding), "Error", position);
                    }
                }

                @Override
                public void onFailure(Call<ExpenseApprovalResponsePoJo> call, Throwable throwable) {
                    // A network failure or a body that can't be converted also ends as an "Error"
                    // dialog that keeps the entry.
                    progressLayout.setVisibility(View.GONE);
                    showResultDialog(context.getResources().getString(R.string.server_is_not_responding), "Error", position);
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the delete result; on success removes the entry and notifies the refresh listeners
     */
    private void showResultDialog(String message, final String title, final int position) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_popup_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent_)));
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;

        CustomTextView header_title = dialog.findViewById(R.id.pop_up_title);
        CustomTextView message_tv = dialog.findViewById(R.id.message_tv);
        message_tv.setMovementMethod(new ScrollingMovementMethod());

        CustomButton ok_btn = dialog.findViewById(R.id.ok_btn);
        CustomButton cancel_btn = dialog.findViewById(R.id.cancel_btn);
        View view_line = dialog.findViewById(R.id.view_line);

        view_line.setVisibility(View.GONE);
        header_title.setText(title);
        message_tv.setText(message);
        // Only OK is offered; the title passed in decides what pressing it does.
        cancel_btn.setVisibility(View.GONE);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any title other than "Error" (case ignored) counts as success; the callers pass
                // only "Success" or "Error".
                if (!title.equalsIgnoreCase("Error")) {
                    dialog.dismiss();
                    // Removes by the group position captured when delete was confirmed, from the
                    // list object given to the constructor, so any other holder of that reference
                    // sees the removal too.
                    timeSheetList.remove(position);

                    // With no entries left the host is asked to close, yet the calls after this
                    // still run; context must be a TimeSheetExpandableActivity or the cast throws
                    // ClassCastException.
                    if (timeSheetList.isEmpty()) {
                        ((TimeSheetExpandableActivity) context).close();
                    }
                    // Redraws from the shortened list before the host is asked to reload the month
                    // for empId.
                    notifyDataSetChanged();

                    ((TimeSheetExpandableActivity) context).reloadTimeSheet(monthYear, empId);
                    // Only in "self" mode, and only with a self listener set, is the comeFromFab
                    // preference set to "no" before that listener runs.
                    if (viewMode.equals("self")) {
                        if (selfRefreshListener != null) {
                            sessionPrefs.setComeFromFab("no");
                            // monthYear.substring(5, 7) is passed first and substring(0, 4)
                            // second, so monthYear needs at least seven characters; a shorter
                            // value throws StringIndexOutOfBoundsException.
                            selfRefreshListener.onPair(monthYear.substring(5, 7), monthYear.substring(0, 4));
                        }
                    }
                    // The general listener fires in every view mode, after the self listener when
                    // both run.
                    if (refreshListener != null) {
                        refreshListener.onPair(monthYear.substring(5, 7), monthYear.substring(0, 4));
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children come from the group entry's getMenu(); both indexes must be in range.
        return timeSheetList.get(groupPosition).getMenu().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, in line with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

        // A row is inflated only when the list offers no recycled view; otherwise the old row is
        // rebound below.
        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert infalInflater != null;
            // Inflating with a null root means the layout_* attributes on the layout's root are
            // not applied to the row.
            view = infalInflater.inflate(R.layout.child_item_view, null);
        }

        TextView customer_tv = view.findViewById(R.id.customer_tv);
        TextView project_tv = view.findViewById(R.id.project_tv);
        TextView description_tv = view.findViewById(R.id.description_tv);
        ImageView edit_image = view.findViewById(R.id.edit_image);
        ImageView delete_image = view.findViewById(R.id.delete_image);
        LinearLayout ok_layout = view.findViewById(R.id.ok_layout);

        customer_tv.setText(timeSheetList.get(groupPosition).getMenu().get(childPosition).getCustomer_name());
        project_tv.setText(timeSheetList.get(groupPosition).getMenu().get(childPosition).getProject_name());
        description_tv.setText(timeSheetList.get(groupPosition).getMenu().get(childPosition).getDescription());

        // In "self" mode roles "1", "4" and "5" get the edit/delete controls; in any other mode
        // only role "2" does. With controls shown, a Holiday, Leave or Weekend day hides just the
        // edit icon, keeping its space with INVISIBLE.
        if (viewMode.equals("self")) {
            if (userRole.equals("1") || userRole.equals("4") || userRole.equals("5")) {
                ok_layout.setVisibility(View.VISIBLE);
                if (dayType.equals("Holiday") || dayType.equals("Leave") || dayType.equals("Weekend")) {
                    edit_image.setVisibility(View.INVISIBLE);
                }
            } else {
                ok_layout.setVisibility(View.GONE);
            }
        } else {
            if (userRole.equals("2")) {
                ok_layout.setVisibility(View.VISIBLE);
                if (dayType.equals("Holiday") || dayType.equals("Leave") || dayType.equals("Weekend")) {
                    edit_image.setVisibility(View.INVISIBLE);
                }
            } else {
                ok_layout.setVisibility(View.GONE);
            }
        }

        // Listeners are set on every bind so they capture this row's group and child positions,
        // not those of the row the view was recycled from.
        edit_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entry-level fields come from the group, row-level fields from the child, and
                // date, monthYear and empId from the adapter itself.
                Intent timeSheetIntent = new Intent(context, EditTimeSheetActivity.class);
                timeSheetIntent.putExtra("date", date);
                timeSheetIntent.putExtra("inOutTime", timeSheetList.get(groupPosition).getTimeInOut());
                timeSheetIntent.putExtra("workType", timeSheetList.get(groupPosition).getWorktype_name());
                timeSheetIntent.putExtra("workTypeId", timeSheetList.get(groupPosition).getWorktype_id());
                timeSheetIntent.putExtra("timesheetId", timeSheetList.get(groupPosition).getTimesheet_id());
                timeSheetIntent.putExtra("projectType", timeSheetList.get(groupPosition).getMenu().get(childPosition).getProject_name());
                timeSheetIntent.putExtra("projectTypeId", timeSheetList.get(groupPosition).getMenu().get(childPosition).getProject_id());
                timeSheetIntent.putExtra("customerType", timeSheetList.get(groupPosition).getMenu().get(childPosition).getCustomer_name());
                timeSheetIntent.putExtra("customerTypeId", timeSheetList.get(groupPosition).getMenu().get(childPosition).getCustomer_id());
                timeSheetIntent.putExtra("description", timeSheetList.get(groupPosition).getMenu().get(childPosition).getDescription());
                timeSheetIntent.putExtra("monthYear", monthYear);
                timeSheetIntent.putExtra("empId", empId);
                timeSheetIntent.putExtra("web_entry", timeSheetList.get(groupPosition).getMenu().get(childPosition).getWeb_entry());
                timeSheetIntent.putExtra("android_entry", timeSheetList.get(groupPosition).getMenu().get(childPosition).getAndroid_entry());
                context.startActivity(timeSheetIntent);
            }
        });

        delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete acts on the whole group entry, since the server call uses the group's
                // timesheet_id, whichever child row is tapped.
                confirmDelete(groupPosition);
            }
        });
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // getMenu() must be non-null for every group, or counting and binding throw.
        return timeSheetList.get(groupPosition).getMenu().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return timeSheetList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return timeSheetList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.parent_item_view, null);
        }
        ImageView drop_down_image = view.findViewById(R.id.drop_down_image);
        LinearLayout header_layout = view.findViewById(R.id.header_layout);

        TextView time_tv = view.findViewById(R.id.time_tv);
        TextView type_tv = view.findViewById(R.id.type_tv);

        time_tv.setText(timeSheetList.get(groupPosition).getTimeInOut());
        type_tv.setText(timeSheetList.get(groupPosition).getWorktype_name());

        // Even group indexes use one background drawable and odd ones another, so headers
        // alternate down the list.
        if (groupPosition % 2 == 0) {
            header_layout.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_white_backgd_0_padding));
        } else {
            header_layout.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_black_backgd));
        }

        // A group with no children keeps the arrow's space but hides it.
        if (getChildrenCount(groupPosition) > 0) {
            drop_down_image.setVisibility(View.VISIBLE);
        } else {
            drop_down_image.setVisibility(View.INVISIBLE);
        }

        // The arrow drawable is reset to match the expanded state on every bind, so a recycled
        // header never shows the other group's arrow.
        if (isExpanded) {
            drop_down_image.setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.arrow_icon_drop, null));
        } else {
            drop_down_image.setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.arrow_drop_down, null));
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // false because ids are positions, which shift once an entry is removed.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
