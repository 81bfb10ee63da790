/*
 * Builds the dashboard grid of shortcut tiles: each position in the supplied label list gets a
 * fixed icon and a click listener that either opens a screen or shows a "Coming Soon" dialog. The
 * stored role id drives three choices: which item layout createHolder inflates, which icon and
 * visibility bindItem applies, and which switch ItemClickListener runs. All three read
 * PreferenceStore each time rather than caching the role. With role id "2", tiles 0 to 11 are
 * handled; with any other role, tiles 0 to 8 are, and tile 8 also depends on the department id.
 */
package com.sollalio.opacity.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalio.opacity.R;
import com.sollalio.opacity.activities.ApprovalsTabBarActivity;
import com.sollalio.opacity.activities.CheckInCheckOutNewActivity;
import com.sollalio.opacity.activities.ExpenseYearActivity;
import com.sollalio.opacity.activities.HolidayListActivity;
import com.sollalio.opacity.activities.InOutHistoryTabLayoutActivity;
import com.sollalio.opacity.activities.ProspectHistory;
import com.sollalio.opacity.activities.RequisitionTabLayoutActivity;
import com.sollalio.opacity.activities.TaskAssignedTabLayoutActivity;
import com.sollalio.opacity.activities.TeamMemberListActivity;
import com.sollalio.opacity.activities.TimeSheetYearActivity;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.utils.AppUtils;
import com.sollalio.opacity.utils.NetworkUtils;

import java.util.ArrayList;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.DashboardViewHolder> {

    /**
     * Used for drawable lookup, for layout inflation, and as the context every startActivity call
     * in the click listener goes through.
     */
    private Context context;
    /**
     * Tile labels, read by position. The tile count equals the size of this list, while icons and
     * click targets are fixed per position in this class.
     */
    private ArrayList<String> items;
    /**
     * Queried for role, department and employee id on every bind and every click, rather than read
     * once when the adapter is built.
     */
    private final PreferenceStore prefs;

    public DashboardAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
        prefs = PreferenceStore.getInstance(context);
    }

    @Override
    public int getItemCount() {
        // The grid shows exactly as many tiles as there are labels, so positions beyond what
        // bindItem handles can still be created.
        return items.size();
    }

    @Override
    public DashboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(DashboardViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Sets icon, label and click listener for one tile. Every handled position gets a fresh
     * ItemClickListener carrying that position, so a recycled holder never keeps the target of the
     * tile it showed before.
     */
    @SuppressLint("SetTextI18n")
    public void bindItem(DashboardViewHolder holder, int position) {
        // The role string is compared exactly, so any role other than "2" takes the else branch
        // with its shorter tile set.
        if (prefs.getRoleId("").equals("2")) {
            // Visibility is reset first because position 8 can set a holder to GONE, and
            // RecyclerView may reuse that same holder for another position.
            holder.layout.setVisibility(View.VISIBLE);
            // Icons are tied to positions, not to label text. Position 0 always gets
            // ic_icon_check_in whatever string sits at items.get(0), so reordering the list moves
            // labels but not icons or click targets.
            if (position == 0) {

                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_icon_check_in, null));
                holder.label.setText(items.get(position));
                holder.layout.setOnClickListener(new DashboardAdapter.ItemClickListener(position));

            } else if (position == 1) {

                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_attendance_history, null));
                holder.label.setText(items.get(position));
                holder.layout.setOnClickListener(new DashboardAdapter.ItemClickListener(position));

            } else if (position == 2) {

                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_timesheet, null));
                holder.label.setText(items.get(position));
                holder.layout.setOnClickListener(new DashboardAdapter.ItemClickListener(position));


            } else if (position == 3) {

                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_expense_new, null));
                holder.label.setText(items.get(position));
                holder.layout.setOnClickListener(new DashboardAdapter.ItemClickListener(position));

            } else if (position == 4) {

                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_leave, null));
                holder.label.setText(items.get(position));
                holder.layout.setOnClickListener(new DashboardAdapter.ItemClickListener(position));

            } else if (position == 5) {
                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_activity_tracker, null));
                holder.label.setText(items.get(position));
                holder.layout.setOnClickListener(new DashboardAdapter.ItemClickListener(position));


            } else if (position == 6) {
                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_requisition, null));
                holder.label.setText(items.get(position));
                holder.layout.setOnClickListener(new DashboardAdapter.ItemClickListener(position));
            } else if (position == 7) {
                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_holiday_new, null));
                holder.label.setText(items.get(position));
                holder.layout.setOnClickListener(new DashboardAdapter.ItemClickListener(position));
            } else if (position == 8) {
                // Department ids "11", "4" and "14" show the sales tile; any other department
                // hides it. For example, role "2" with department "14" shows ic_sales here, and a
                // click opens ProspectHistory.
                if (prefs.getDepartmentId("").equalsIgnoreCase("11") || prefs.getDepartmentId("").equalsIgnoreCase("4") || prefs.getDepartmentId("").equalsIgnoreCase("14")) {
                    holder.layout.setVisibility(View.VISIBLE);
                    holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_sales, null));
                    holder.label.setText(items.get(position));
                    holder.layout.setOnClickListener(new DashboardAdapter.ItemClickListener(position));
                } else {
                    // Hiding leaves the position in place, so positions 9 to 11 keep their icons
                    // and targets whatever happens here.
                    holder.layout.setVisibility(View.GONE);
                }

            } else if (position == 9) {
                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_my_team, null));
                holder.label.setText(items.get(position));
                holder.layout.setOnClickListener(new DashboardAdapter.ItemClickListener(position));
            } else if (position == 10) {
                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_approval, null));
                holder.label.setText(items.get(position));
                holder.layout.setOnClickListener(new DashboardAdapter.ItemClickListener(position));
            } else if (position == 11) {
                holder.label.setText(items.get(position));
                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_more, null));
                holder.layout.setOnClickListener(new DashboardAdapter.ItemClickListener(position));
            }
        } else {
            // Nothing in this branch calls setVisibility, so tiles keep the visibility the
            // inflated layout gives them.
            if (position == 0) {

                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_icon_check_in, null));
                holder.label.setText(items.get(position));
                holder.layout.setOnClickListener(new DashboardAdapter.ItemClickListener(position));

            } else if (position == 1) {

                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_attendance_history, null));
                holder.label.setText(items.get(position));
                holder.layout.setOnClickListener(new DashboardAdapter.ItemClickListener(position));

            } else if (position == 2) {

                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_timesheet, null));
                holder.label.setText(items.get(position));
                holder.layout.setOnClickListener(new DashboardAdapter.ItemClickListener(position));


            } else if (position == 3) {

                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_expense_new, null));
                holder.label.setText(items.get(position));
                holder.layout.setOnClickListener(new DashboardAdapter.ItemClickListener(position));

            } else if (position == 4) {

                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_leave, null));
                holder.label.setText(items.get(position));
                holder.layout.setOnClickListener(new DashboardAdapter.ItemClickListener(position));

            } else if (position == 5) {
                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_activity_tracker, null));
                holder.label.setText(items.get(position));
                holder.layout.setOnClickListener(new DashboardAdapter.ItemClickListener(position));


            } else if (position == 6) {
                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_requisition, null));
                holder.label.setText(items.get(position));
                holder.layout.setOnClickListener(new DashboardAdapter.ItemClickListener(position));
            } else if (position == 7) {
                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_holiday_new, null));
                holder.label.setText(items.get(position));
                holder.layout.setOnClickListener(new DashboardAdapter.ItemClickListener(position));
            } else if (position == 8) {
                // Department "14" is not in this test, unlike the role "2" branch. With another
                // role, department "14" gets the ic_more icon, and the click shows a dialog
                // instead of opening ProspectHistory. The tile is never hidden here.
                if (prefs.getDepartmentId("").equalsIgnoreCase("11") || prefs.getDepartmentId("").equalsIgnoreCase("4")) {
                    holder.label.setText(items.get(position));
                    holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_sales, null));
                    holder.layout.setOnClickListener(new DashboardAdapter.ItemClickListener(position));
                } else {
                    holder.label.setText(items.get(position));
                    holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_more, null));
                    holder.layout.setOnClickListener(new DashboardAdapter.ItemClickListener(position));
                }

            }
        }

    }

    /**
     * Chooses the item layout by role. Both layouts are wrapped by the same DashboardViewHolder,
     * so each must contain item_icon, checkin_tv and parent_layout, or bindItem will get null
     * views.
     */
    public DashboardViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        if (prefs.getRoleId("").equals("2")) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.dashboard_itemview_4, null);
        } else {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.dashboard_itemview_100, null);
        }
        return new DashboardViewHolder(view, viewType);
    }

    /**
     * Click handler made per bind. It holds the position from bind time and re-reads the role on
     * click, choosing a target the same way bindItem chose the icon.
     */
    private class ItemClickListener implements View.OnClickListener {

        /**
         * Fixed when the listener is built; the handler never asks the holder for its current
         * adapter position.
         */
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Java's definite-assignment rule requires mIntent to be set on every path that
            // reaches the final startActivity. Each case therefore either assigns it and breaks,
            // or returns; a new case that breaks without assigning will not compile.
            Intent mIntent;
            if (prefs.getRoleId("").equals("2")) {
                switch (position) {
                    case 0:
                        // When the network check returns false, the case returns and nothing is
                        // launched.
                        if (NetworkUtils.isNetworkAvailable(context, true)) {
                            mIntent = new Intent(context, CheckInCheckOutNewActivity.class);
                            mIntent.putExtra("comeFrom", "dash");
                        } else {
                            return;
                        }
                        break;
                    case 1:
                        if (NetworkUtils.isNetworkAvailable(context, true)) {
                            mIntent = new Intent(context, InOutHistoryTabLayoutActivity.class);
                            mIntent.putExtra("empId", prefs.getEmpId(""));
                            mIntent.putExtra("type", "employee");
                            mIntent.putExtra("from", "dashboard");
                        } else {
                            return;
                        }
                        break;
                    case 2:
                        if (NetworkUtils.isNetworkAvailable(context, true)) {
                            mIntent = new Intent(context, TimeSheetYearActivity.class);
                            mIntent.putExtra("empId", prefs.getEmpId(""));
                            mIntent.putExtra("type", "self");
                        } else {
                            return;
                        }
                        break;
                    case 3:
                        if (NetworkUtils.isNetworkAvailable(context, true)) {
                            mIntent = new Intent(context, ExpenseYearActivity.class);
                            mIntent.putExtra("empId", prefs.getEmpId(""));
                            mIntent.putExtra("type", "self");
                            mIntent.putExtra("empName", "");
                            mIntent.putExtra("empRole", "");
                        } else {
                            return;
                        }
                        break;
                    case 4:
                        // Tile 4 never navigates; it only shows a dialog, whatever the network
                        // state.
                        AppUtils.showAlertDialog("Coming Soon", "pending", context);
                        return;
                    case 5:
                        if (NetworkUtils.isNetworkAvailable(context, true)) {
                            mIntent = new Intent(context, TaskAssignedTabLayoutActivity.class);
                        } else {
                            return;
                        }
                        break;
                    case 6:
                        if (NetworkUtils.isNetworkAvailable(context, true)) {
                            if (NetworkUtils.isNetworkAvailable(context, true)) {
                                mIntent = new Intent(context, RequisitionTabLayoutActivity.class);
                                mIntent.putExtra("monthDate", "dashboard");
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                        break;
                    case 7:
                        if (NetworkUtils.isNetworkAvailable(context, true)) {
                            // The holiday list is started here and the case returns, so the shared
                            // startActivity at the end is skipped for this tile.
                            context.startActivity(new Intent(context, HolidayListActivity.class));
                        }
                        return;
                    case 8:
                        // Same department test as bindItem. For any other department, the click
                        // does nothing.
                        if (prefs.getDepartmentId("").equalsIgnoreCase("11") || prefs.getDepartmentId("").equalsIgnoreCase("4") || prefs.getDepartmentId("").equalsIgnoreCase("14")) {
                            if (NetworkUtils.isNetworkAvailable(context, true)) {
                                mIntent = new Intent(context, ProspectHistory.class);
                            } else {
                                return;
                            }

                        } else {
                            return;
                        }
                        break;
                    case 9:
                        if (NetworkUtils.isNetworkAvailable(context, true)) {
                            mIntent = new Intent(context, TeamMemberListActivity.class);
                            mIntent.putExtra("empId", prefs.getEmpId(""));
                            mIntent.putExtra("type", "managerDashBoard");
                        } else {
                            return;
                        }
                        break;
                    case 10:
                        if (NetworkUtils.isNetworkAvailable(context, true)) {
                            mIntent = new Intent(context, ApprovalsTabBarActivity.class);
                            mIntent.putExtra("empId", prefs.getEmpId(""));
                            mIntent.putExtra("screenName", "");
                        } else {
                            return;
                        }
                        break;
                    case 11:
                        AppUtils.showAlertDialog("Coming Soon", "more", context);
                        return;
                    // Positions past 11 do nothing on click.
                    default:
                        return;
                }
            } else {
                switch (position) {
                    case 0:
                        if (NetworkUtils.isNetworkAvailable(context, true)) {
                            mIntent = new Intent(context, CheckInCheckOutNewActivity.class);
                            mIntent.putExtra("comeFrom", "dash");
                            // For other roles tile 0 starts its activity here and returns, while
                            // the role "2" branch reaches the shared call instead; both launch the
                            // same Intent.
                            context.startActivity(mIntent);
                        }
                        return;
                    case 1:
                        if (NetworkUtils.isNetworkAvailable(context, true)) {
                            mIntent = new Intent(context, InOutHistoryTabLayoutActivity.class);
                            mIntent.putExtra("empId", prefs.getEmpId(""));
                            mIntent.putExtra("type", "employee");
                            mIntent.putExtra("from", "dashboard");
                        } else {
                            return;
                        }
                        break;
                    case 2:
                        if (NetworkUtils.isNetworkAvailable(context, true)) {
                            mIntent = new Intent(context, TimeSheetYearActivity.class);
                            mIntent.putExtra("empId", prefs.getEmpId(""));
                            mIntent.putExtra("type", "self");
                        } else {
                            return;
                        }
                        break;
                    case 3:
                        if (NetworkUtils.isNetworkAvailable(context, true)) {
                            mIntent = new Intent(context, ExpenseYearActivity.class);
                            mIntent.putExtra("empId", prefs.getEmpId(""));
                            mIntent.putExtra("type", "self");
                            mIntent.putExtra("empName", "");
                            mIntent.putExtra("empRole", "");
                        } else {
                            return;
                        }
                        break;
                    case 4:
                        // As in the role "2" branch, tile 4 only shows a dialog.
                        AppUtils.showAlertDialog("Coming Soon", "pending", context);
                        return;
                    case 5:
                        if (NetworkUtils.isNetworkAvailable(context, true)) {
                            mIntent = new Intent(context, TaskAssignedTabLayoutActivity.class);
                        } else {
                            return;
                        }
                        break;
                    case 6:
                        if (NetworkUtils.isNetworkAvailable(context, true)) {
                            mIntent = new Intent(context, RequisitionTabLayoutActivity.class);
                            mIntent.putExtra("monthDate", "dashboard");
                        } else {
                            return;
                        }
                        break;
                    case 7:
                        if (NetworkUtils.isNetworkAvailable(context, true)) {
                            context.startActivity(new Intent(context, HolidayListActivity.class));
                        }
                        return;
                    default:
                        // Position 8 is handled under default rather than having its own case. Any
                        // other position past 7 returns without action.
                        if (position == 8) {
                            if (prefs.getDepartmentId("").equalsIgnoreCase("11") || prefs.getDepartmentId("").equalsIgnoreCase("4")) {
                                if (NetworkUtils.isNetworkAvailable(context, true)) {
                                    mIntent = new Intent(context, ProspectHistory.class);
                                } else {
                                    return;
                                }

                            } else {
                                // Matches the ic_more icon that bindItem gives departments other
                                // than "11" and "4".
                                AppUtils.showAlertDialog("Coming Soon", "more", context);
                                return;
                            }
                        } else {
                            return;
                        }
                }

            }

            // Reached only by cases that assigned mIntent and then broke out of their switch.
            context.startActivity(mIntent);
        }

    }

    /**
     * Holds the views looked up once per inflated item. bindItem attaches the click listener to
     * parent_layout, so taps register on that view rather than necessarily on the whole item view.
     */
    class DashboardViewHolder extends RecyclerView.ViewHolder {

        private TextView label;
        private final ImageView icon;
        private LinearLayout imageLayout;
        private LinearLayout layout;

        private DashboardViewHolder(View itemView, int viewType) {
            super(itemView);

            // findViewById returns null when an id is missing from the inflated layout, and
            // bindItem would then throw on first use.
            icon = itemView.findViewById(R.id.item_icon);
            label = itemView.findViewById(R.id.checkin_tv);
            layout = itemView.findViewById(R.id.parent_layout);
            imageLayout = itemView.findViewById(R.id.image_layout);

        }

    }
}
