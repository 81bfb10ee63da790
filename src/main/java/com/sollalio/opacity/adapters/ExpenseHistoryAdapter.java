/*
 * Shows a list of expense entries as coloured cards and opens a detail popup when a card is
 * tapped, from which the entry can be edited or deleted. bindExpense fills each card, and
 * applyStatusStyle picks the card's background colour from the expense type id and attaches an
 * ExpenseClickListener that holds the card's position. A tap opens one of two popups depending on
 * whether userRole is "manager". Editing copies the entry's fields into the shared
 * PreferenceStore. Deleting goes through a confirmation dialog, a network request, removal from
 * the list and a result dialog. The three static listeners are shared by every instance and are
 * told when an edit starts or a deletion succeeds.
 */
package com.sollalio.opacity.adapters;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalio.opacity.R;
import com.sollalio.opacity.activities.TeamEditExpenseActivity;
import com.sollalio.opacity.customview.CustomButton;
import com.sollalio.opacity.customview.CustomTextView;
import com.sollalio.opacity.listeners.PairListener;
import com.sollalio.opacity.listeners.Refreshable;
import com.sollalio.opacity.listeners.ValueCallback;
import com.sollalio.opacity.model.ExpenseApprovalResponsePoJo;
import com.sollalio.opacity.model.ExpenseHistoryData;
import com.sollalio.opacity.model.FileData;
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

/**
 * The adapter is not parameterised, so onBindViewHolder casts each holder to ExpenseViewHolder.
 * The cast holds because inflateViewHolder is the only place holders are created, and it builds
 * the same holder type whatever viewType is.
 */
public class ExpenseHistoryAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The caller's list is stored by reference, not copied. deleteExpense removes items from it
     * directly, so the caller's list shrinks too.
     */
    private List<ExpenseHistoryData> expenses;
    /**
     * approvalStatus decides which icons the popups offer, and userRole decides which popup opens.
     * roleId and empId are only forwarded as Intent extras to TeamEditExpenseActivity.
     */
    private String approvalStatus, userRole, roleId, empId;
    /**
     * This field is static, so one listener serves every adapter instance, and each setter call
     * replaces the previous one. After a successful delete it receives the month number and the
     * year taken from the deleted entry's date.
     */
    private static PairListener removeListener;
    /**
     * This overlay is shown while the delete request runs and hidden on every outcome. It is also
     * handed to each AttachmentDownloadAdapter created by the popups.
     */
    private RelativeLayout loadingLayout;
    /**
     * The edit flows use this preference store to hand the selected expense's fields to the edit
     * screen.
     */
    private PreferenceStore expenseCache;
    /**
     * The read-only popup passes "1" to onValue when editing starts. After a successful delete,
     * the month/year pair goes to onKeyValue.
     */
    private static ValueCallback expenseListener;
    /**
     * Only the read-only popup's edit button uses this listener, asking it to refresh.
     */
    private static Refreshable approvalListener;

    /**
     * Stores the arguments as given and fetches the PreferenceStore singleton for the context.
     * Nothing is copied or checked here, so a null list, role or status string fails later, in
     * getItemCount, onClick or the popups.
     */
    public ExpenseHistoryAdapter(Context context, List<ExpenseHistoryData> expenses, String approvalStatus,
                                 String uerRole, String roleId, String empId, RelativeLayout loadingLayout) {

        this.context = context;
        this.expenses = expenses;
        this.approvalStatus = approvalStatus;
        this.userRole       = uerRole;
        this.roleId         = roleId;
        this.empId          = empId;
        this.loadingLayout  = loadingLayout;
        expenseCache = PreferenceStore.getInstance(context);
    }

    /**
     * The listener stays in place across adapter instances until it is replaced. Passing null
     * turns this notification off, because every call site checks for null first.
     */
    public static void setExpenseListener(ValueCallback listener) {
        expenseListener = listener;
    }

    public static void setApprovalListener(Refreshable listener) {
        approvalListener = listener;
    }

    public static void setRemoveListener(PairListener listener) {
        removeListener = listener;
    }

    // ViewHolder class to store references to views
    class ExpenseViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are resolved once per inflated card and reused each time the holder is
         * rebound to another row.
         */
        private TextView dateText, costText, typeText;
        private final ImageView infoIcon;
        private CardView cardLayout;

        /**
         * The views are looked up once here, so binding does not search the card's hierarchy for
         * every row.
         */
        public ExpenseViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.date_tv);
            typeText = itemView.findViewById(R.id.expense_tv);
            cardLayout = itemView.findViewById(R.id.card_view_layout);
            costText = itemView.findViewById(R.id.cost_tv);
            infoIcon = itemView.findViewById(R.id.info);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder comes from inflateViewHolder, which is what makes the cast in
        // onBindViewHolder hold.
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast cannot fail, because onCreateViewHolder only produces ExpenseViewHolder
        // instances.
        bindExpense((ExpenseViewHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        // This yields the same count as expenses.size(). A null list throws a NullPointerException
        // here.
        return (expenses.size() > 0 ? expenses.size() : 0);
    }

    // Inflate card layout, initialize holder
    public ExpenseViewHolder inflateViewHolder(ViewGroup parent, final int viewType) {

        //Inflate view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.applied_expense_item_view, parent, false);
        // Every row uses the same card layout, and viewType is ignored.
        return new ExpenseViewHolder(view);
    }

    // Update views according to data
    public void bindExpense(ExpenseViewHolder holder, int position) {

        // All four views are set on every bind, because a recycled holder still shows the previous
        // row's values. The amount is the rs_ string resource followed directly by the raw amount
        // string.
        holder.infoIcon.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(), R.drawable.ic_info, null));
        holder.costText.setText(context.getResources().getString(R.string.rs_) + expenses.get(position).getExpense_amount());
        holder.dateText.setText(AppUtils.toDisplayDate(expenses.get(position).getExpense_date()));
        holder.typeText.setText(expenses.get(position).getExpense_type());

        // Card colour depends on the expense type id
        applyStatusStyle(expenses.get(position).getExpense_typeId(), holder, position);
    }

    /**
     * Maps twelve type ids, in the order listed, to the colours leave1 to leave12. For example,
     * "1" gives leave1, "14" gives leave2 and "2" gives leave3. Any other id gets
     * noentry_lighblack. Every branch attaches a fresh click listener, so a recycled card never
     * keeps an earlier row's position. Switching on a null id throws a NullPointerException.
     */
    private void applyStatusStyle(String viewType, ExpenseViewHolder holder, int position) {
        switch (viewType) {
            case "1":

                holder.cardLayout.setCardBackgroundColor(context.getResources().getColor(R.color.leave1));
                holder.cardLayout.setOnClickListener(new ExpenseClickListener(position));
                break;

            case "14":

                holder.cardLayout.setCardBackgroundColor(context.getResources().getColor(R.color.leave2));
                holder.cardLayout.setOnClickListener(new ExpenseClickListener(position));
                break;

            case "2":

                holder.cardLayout.setCardBackgroundColor(context.getResources().getColor(R.color.leave3));
                holder.cardLayout.setOnClickListener(new ExpenseClickListener(position));
                break;

            case "3":

                holder.cardLayout.setCardBackgroundColor(context.getResources().getColor(R.color.leave4));
                holder.cardLayout.setOnClickListener(new ExpenseClickListener(position));
                break;

            case "4":

                holder.cardLayout.setCardBackgroundColor(context.getResources().getColor(R.color.leave5));
                holder.cardLayout.setOnClickListener(new ExpenseClickListener(position));
                break;

            case "15":

                holder.cardLayout.setCardBackgroundColor(context.getResources().getColor(R.color.leave6));
                holder.cardLayout.setOnClickListener(new ExpenseClickListener(position));
                break;

            case "12":

                holder.cardLayout.setCardBackgroundColor(context.getResources().getColor(R.color.leave7));
                holder.cardLayout.setOnClickListener(new ExpenseClickListener(position));
                break;

            case "5":

                holder.cardLayout.setCardBackgroundColor(context.getResources().getColor(R.color.leave8));
                holder.cardLayout.setOnClickListener(new ExpenseClickListener(position));
                break;

            case "6":

                holder.cardLayout.setCardBackgroundColor(context.getResources().getColor(R.color.leave9));
                holder.cardLayout.setOnClickListener(new ExpenseClickListener(position));
                break;

            case "7":

                holder.cardLayout.setCardBackgroundColor(context.getResources().getColor(R.color.leave10));
                holder.cardLayout.setOnClickListener(new ExpenseClickListener(position));
                break;

            case "8":

                holder.cardLayout.setCardBackgroundColor(context.getResources().getColor(R.color.leave11));
                holder.cardLayout.setOnClickListener(new ExpenseClickListener(position));
                break;

            case "13":

                holder.cardLayout.setCardBackgroundColor(context.getResources().getColor(R.color.leave12));
                holder.cardLayout.setOnClickListener(new ExpenseClickListener(position));
                break;

            // This branch catches ids outside the twelve listed, including an empty string, and
            // still keeps the card tappable.
            default:

                holder.cardLayout.setCardBackgroundColor(context.getResources().getColor(R.color.noentry_lighblack));
                holder.cardLayout.setOnClickListener(new ExpenseClickListener(position));
                break;
        }
    }

    // Listener handle for expense item click
    private class ExpenseClickListener implements View.OnClickListener {

        /**
         * This is the adapter position at bind time, used as an index into expenses. It changes
         * only when the card is bound again.
         */
        private int position;

        ExpenseClickListener(int position) {
            this.position = position;
        }

        /**
         * This popup is the manager's view. It fills the detail layout for expenses[index], offers
         * editing only when approvalStatus is "2" and always hides delete. The SetTextI18n warning
         * is suppressed for the amount text, which is built by concatenation.
         */
        @SuppressLint("SetTextI18n")
        private void showExpenseDetail(int index) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.expense_detail_popup);
            // The popup spans the full width and is only as tall as its content.
            dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent_)));
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;

            ImageView cancelIcon, editIcon, deleteIcon;
            RecyclerView fileList;
            RelativeLayout parentLayout;
            CardView innerCard;
            parentLayout = dialog.findViewById(R.id.parent_layout);
            cancelIcon = dialog.findViewById(R.id.cancel_image);
            editIcon = dialog.findViewById(R.id.edit_image);
            deleteIcon = dialog.findViewById(R.id.delete_image);
            fileList = dialog.findViewById(R.id.uploadedFileList);
            innerCard = dialog.findViewById(R.id.card_view_inner);

            // Tapping the outer layout dismisses the popup. The inner card's empty listener makes
            // the card itself clickable, so taps on it are consumed rather than closing the
            // dialog.
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            innerCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            cancelIcon.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(), R.drawable.ic_cancel_icon, null));
            editIcon.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(), R.drawable.ic_edit_icon, null));
            deleteIcon.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(), R.drawable.ic_delete_icon, null));

            TextView dateView = dialog.findViewById(R.id.date_tv);
            TextView projectView = dialog.findViewById(R.id.project_tv);
            TextView expenseView = dialog.findViewById(R.id.expense_tv);
            TextView amountView = dialog.findViewById(R.id.expense_amt_tv);
            TextView descriptionView = dialog.findViewById(R.id.description_tv);
            descriptionView.setMovementMethod(new ScrollingMovementMethod());
            View openLine = dialog.findViewById(R.id.view);

            // A null description makes the trim call throw, so this popup expects every expense to
            // carry a description.
            dateView.setText(AppUtils.toDisplayDate(expenses.get(index).getExpense_date()));
            projectView.setText(expenses.get(index).getProject_name());
            expenseView.setText(expenses.get(index).getExpense_type());
            amountView.setText(context.getResources().getString(R.string.rs_) + expenses.get(index).getExpense_amount());
            descriptionView.setText(expenses.get(index).getExpense_description().trim());

            LinearLayout attachmentLayout = dialog.findViewById(R.id.attachment_layout);
            attachmentLayout.setVisibility(View.GONE);
            // The divider starts out visible here but is hidden again below when there are no
            // attachments.
            openLine.setVisibility(View.VISIBLE);

            // Edit is offered only when the status is "2"
            if (!approvalStatus.equals("2"))
                editIcon.setVisibility(View.GONE);
            else
                editIcon.setVisibility(View.VISIBLE);

            deleteIcon.setVisibility(View.GONE);

            // Opens the edit form for the selected expense
            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Cache specific storage for data sharing
                    // Clean all stored data
                    expenseCache.setExpenseId("");
                    expenseCache.setDateTv("");
                    expenseCache.setProjectType("");
                    expenseCache.setProjectTypeId("");
                    expenseCache.setExpenseType("");
                    expenseCache.setExpenseTypeId("");
                    expenseCache.setTravelMode("");
                    expenseCache.setTravelModeId("");
                    expenseCache.setLocationFrom("");
                    expenseCache.setLocationTo("");
                    expenseCache.setDistance("");
                    expenseCache.setDescrEt("");
                    expenseCache.setAmount("");
                    // Every stored field is blanked first and then overwritten from the entry. The
                    // edit-fragment value is the only one left blank afterwards.
                    expenseCache.setEditFragment("");

                    // Store current value
                    expenseCache.setExpenseId(expenses.get(index).getExpense_id());
                    expenseCache.setDateTv(AppUtils.toDisplayDate(expenses.get(index).getExpense_date()));
                    expenseCache.setProjectType(expenses.get(index).getProject_name());
                    expenseCache.setProjectTypeId(expenses.get(index).getProject_id());
                    expenseCache.setExpenseType(expenses.get(index).getExpense_type());
                    expenseCache.setExpenseTypeId(expenses.get(index).getExpense_typeId());
                    expenseCache.setTravelMode(expenses.get(index).getTransport_name());
                    expenseCache.setTravelModeId(expenses.get(index).getTransport_id());
                    expenseCache.setLocationFrom(expenses.get(index).getFrom_location());
                    expenseCache.setLocationTo(expenses.get(index).getTo_location());
                    expenseCache.setDistance(expenses.get(index).getDistance());
                    expenseCache.setDescrEt(expenses.get(index).getExpense_description());
                    expenseCache.setAmount(expenses.get(index).getExpense_amount());
                    // The edit screen gets the entry through the preference store, not the Intent,
                    // and only roleId and empId travel as extras. Unlike the read-only popup, this
                    // path neither clears the stored file name nor notifies the listeners.
                    Intent intent = new Intent(context, TeamEditExpenseActivity.class);
                    intent.putExtra("roleId", roleId);
                    intent.putExtra("empId", empId);
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            });

            // Button for cancel dialog
            cancelIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The date is passed in display format, so showResultDialog can later slice the month
            // and year out of it.
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteConfirmation(index, AppUtils.toDisplayDate(expenses.get(index).getExpense_date()));
                    dialog.dismiss();
                }
            });

            attachmentLayout.setVisibility(View.GONE);

            // Holds each attachment's trimmed file name. The cast assumes getFiles returns
            // FileData items, and a null file name makes trim throw.
            ArrayList<String> nameList = new ArrayList<>();

            // Prepare file name list for current expense
            if (expenses.get(index).getFiles() != null && !expenses.get(index).getFiles().isEmpty()) {

                for (int i = 0; i < expenses.get(index).getFiles().size(); i++) {

                    // Prepare downloading file name
                    nameList.add(((FileData) expenses.get(index).getFiles().get(i)).getFile_name().trim());
                }
            }

            // If any file is attached than display in popup or not
            if (!nameList.isEmpty()) {
                // The attachment section, its list and its divider are shown only when at least
                // one name was collected. Otherwise all three are hidden.
                LinearLayout attachmentLay = dialog.findViewById(R.id.attachment_layout);
                attachmentLay.setVisibility(View.VISIBLE);
                openLine.setVisibility(View.VISIBLE);
                fileList.setLayoutManager(new LinearLayoutManager(context));
                // Each popup builds its own AttachmentDownloadAdapter over the collected names,
                // and its delete-action callback does nothing.
                AttachmentDownloadAdapter mAdapter = new AttachmentDownloadAdapter(context, nameList, loadingLayout, new UploadedFileAdapter.DeleteActionListener() {
                    @Override
                    public void onItemAction(int position, String path) {

                    }
                });
                mAdapter.notifyDataSetChanged();
                fileList.setAdapter(mAdapter);
            } else {
                attachmentLayout.setVisibility(View.GONE);
                fileList.setVisibility(View.GONE);
                openLine.setVisibility(View.GONE);
            }

            // The outside-touch setting is applied again just before showing, so the popup can be
            // dismissed by tapping outside it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        /**
         * This popup is for any role other than manager. Unlike showExpenseDetail, it fills the
         * whole window, shows the description without trimming, and offers both edit and delete
         * for the statuses allowed below.
         */
        private void showReadOnlyDetail(int index) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.expense_detail_popup);
            // Both dimensions are MATCH_PARENT here, so the transparent background covers the
            // whole screen and parentLayout receives taps anywhere outside the card.
            dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent_)));
            dialog.setCanceledOnTouchOutside(true);
            assert dialog.getWindow() != null;
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;

            ImageView cancelIcon, editIcon, deleteIcon;
            RecyclerView fileList;
            RelativeLayout parentLayout;
            CardView innerCard;
            parentLayout = dialog.findViewById(R.id.parent_layout);
            cancelIcon = dialog.findViewById(R.id.cancel_image);
            editIcon = dialog.findViewById(R.id.edit_image);
            deleteIcon = dialog.findViewById(R.id.delete_image);
            fileList = dialog.findViewById(R.id.uploadedFileList);
            innerCard = dialog.findViewById(R.id.card_view_inner);

            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            innerCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            cancelIcon.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(), R.drawable.ic_cancel_icon, null));
            editIcon.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(), R.drawable.ic_edit_icon, null));
            deleteIcon.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(), R.drawable.ic_delete_icon, null));

            TextView dateView = dialog.findViewById(R.id.date_tv);
            TextView projectView = dialog.findViewById(R.id.project_tv);
            TextView expenseView = dialog.findViewById(R.id.expense_tv);
            TextView amountView = dialog.findViewById(R.id.expense_amt_tv);
            TextView descriptionView = dialog.findViewById(R.id.description_tv);
            descriptionView.setMovementMethod(new ScrollingMovementMethod());
            View openLine = dialog.findViewById(R.id.view);

            dateView.setText(AppUtils.toDisplayDate(expenses.get(index).getExpense_date()));
            projectView.setText(expenses.get(index).getProject_name());
            expenseView.setText(expenses.get(index).getExpense_type());
            amountView.setText(context.getResources().getString(R.string.rs_) + expenses.get(index).getExpense_amount());
            descriptionView.setText(expenses.get(index).getExpense_description());

            LinearLayout attachmentLayout = dialog.findViewById(R.id.attachment_layout);
            attachmentLayout.setVisibility(View.GONE);
            // The divider starts hidden and is shown only if attachments are found below.
            openLine.setVisibility(View.GONE);

            // Edit and delete are offered only for the statuses "1", "4" and "5"
            if (!approvalStatus.equals("2") && !approvalStatus.equals("3") && !approvalStatus.equals("6")
                    && (approvalStatus.equals("1") || approvalStatus.equals("4") || approvalStatus.equals("5"))) {

                // For example, status "4" passes the three exclusions and matches the second
                // allowed value, so both icons appear.
                editIcon.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.VISIBLE);

            } else {

                // Any other status hides both icons, including "2", "3", "6", and values outside
                // all six listed.
                editIcon.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.GONE);
            }

            ArrayList<String> nameList = new ArrayList<>();

            // Prepare file name list for current expense
            if (expenses.get(index).getFiles() != null && !expenses.get(index).getFiles().isEmpty()) {

                // A null or empty file list leaves nameList empty, which hides the attachment
                // section in the check below.
                for (int i = 0; i < expenses.get(index).getFiles().size(); i++) {

                    // Prepare downloading file name
                    nameList.add(((FileData) expenses.get(index).getFiles().get(i)).getFile_name().trim());
                }
            }

            // If any file is attached than display in popup or not
            if (!nameList.isEmpty()) {
                // This block matches the manager popup: an adapter over the collected names, with
                // a no-op delete callback.
                LinearLayout attachmentLay = dialog.findViewById(R.id.attachment_layout);
                attachmentLay.setVisibility(View.VISIBLE);
                openLine.setVisibility(View.VISIBLE);
                fileList.setLayoutManager(new LinearLayoutManager(context));
                AttachmentDownloadAdapter mAdapter = new AttachmentDownloadAdapter(context, nameList, loadingLayout, new UploadedFileAdapter.DeleteActionListener() {
                    @Override
                    public void onItemAction(int position, String path) {

                    }
                });
                mAdapter.notifyDataSetChanged();
                fileList.setAdapter(mAdapter);
            } else {
                attachmentLayout.setVisibility(View.GONE);
                fileList.setVisibility(View.GONE);
                openLine.setVisibility(View.GONE);
            }

            // Stores the selected expense for editing and notifies the listeners
            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup closes and both listeners are notified before the fields are
                    // written. Any listener that reads the preference store during its callback
                    // therefore still sees the previously stored entry.
                    dialog.dismiss();

                    // "1" is the value this edit path reports to the value listener.
                    if (expenseListener != null)
                        expenseListener.onValue("1");

                    if (approvalListener != null)
                        approvalListener.refresh();

                    // Cache specific storage for data sharing
                    // Clean all stored data
                    expenseCache.setExpenseId("");
                    expenseCache.setDateTv("");
                    expenseCache.setProjectType("");
                    expenseCache.setProjectTypeId("");
                    expenseCache.setExpenseType("");
                    expenseCache.setExpenseTypeId("");
                    expenseCache.setTravelMode("");
                    expenseCache.setTravelModeId("");
                    expenseCache.setLocationFrom("");
                    expenseCache.setLocationTo("");
                    expenseCache.setDistance("");
                    expenseCache.setDescrEt("");
                    expenseCache.setAmount("");
                    // This path also clears the stored file name and leaves it blank, since no
                    // file name is copied from the entry.
                    expenseCache.setFileName("");
                    expenseCache.setEditFragment("");

                    // Store current value
                    expenseCache.setExpenseId(expenses.get(index).getExpense_id());
                    expenseCache.setDateTv(AppUtils.toDisplayDate(expenses.get(index).getExpense_date()));
                    expenseCache.setProjectType(expenses.get(index).getProject_name());
                    expenseCache.setProjectTypeId(expenses.get(index).getProject_id());
                    expenseCache.setExpenseType(expenses.get(index).getExpense_type());
                    expenseCache.setExpenseTypeId(expenses.get(index).getExpense_typeId());
                    expenseCache.setTravelMode(expenses.get(index).getTransport_name());
                    expenseCache.setTravelModeId(expenses.get(index).getTransport_id());
                    expenseCache.setLocationFrom(expenses.get(index).getFrom_location());
                    expenseCache.setLocationTo(expenses.get(index).getTo_location());
                    expenseCache.setDistance(expenses.get(index).getDistance());
                    expenseCache.setDescrEt(expenses.get(index).getExpense_description());
                    // No activity is started from this handler. Showing an edit form is left to
                    // whatever reacts to the listener calls above.
                    expenseCache.setAmount(expenses.get(index).getExpense_amount());
                }
            });

            // Button for cancel dialog
            cancelIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Button for delete expense detail
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delete flow is the same as in the manager popup: confirm first, then
                    // dismiss this popup.
                    showDeleteConfirmation(index, AppUtils.toDisplayDate(expenses.get(index).getExpense_date()));
                    dialog.dismiss();
                }
            });

            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        @Override
        public void onClick(View v) {

            // The comparison ignores case, so "Manager" or "MANAGER" also opens showExpenseDetail.
            // A null userRole throws here.
            if (!userRole.equalsIgnoreCase("manager"))
                showReadOnlyDetail(position);
            else
                showExpenseDetail(position);
        }
    }

    /**
     * Sends the expense id as a JSON map through the interface from ApiClient and handles the
     * reply asynchronously. NetworkUtils.isNetworkAvailable is called with true. When it returns
     * false, nothing is sent and only the overlay is hidden.
     */
    private void deleteExpense(int position, String dateView) {

        if (NetworkUtils.isNetworkAvailable(context, true)) {

            loadingLayout.setVisibility(View.VISIBLE);

            ApiInterface apiInterface = ApiClient.getConnection(context);

            HashMap<String, String> jsonParams = new HashMap<>();
            // The id is read when the request is built. The index must still point at the same
            // entry when the response arrives, or a different row is removed.
            jsonParams.put("expense_id", expenses.get(position).getExpense_id());

            Call<ExpenseApprovalResponsePoJo> resultCall = apiInterface.deleteExpense("application/json", jsonParams);

            // On Android, Retrofit delivers these callbacks on the main thread, which is why they
            // can update views and the adapter directly.
            resultCall.enqueue(new Callback<ExpenseApprovalResponsePoJo>() {
                @Override
                public void onResponse(Call<ExpenseApprovalResponsePoJo> call, Response<ExpenseApprovalResponsePoJo> response) {

                    try {

                        // The overlay is hidden before the body is examined, so it never stays up
                        // whatever the outcome.
                        loadingLayout.setVisibility(View.GONE);

                        if (response.body() != null) {

                            ExpenseApprovalResponsePoJo mResponse = response.body();

                            // A null status throws inside the try and is reported as the server
                            // not responding. A null body or a non-success status ends without any
                            // dialog.
                            if (mResponse.getStatus().equalsIgnoreCase("success")) {

                                // The success dialog appears only when the server sent a non-empty
                                // message, but the item is removed either way.
                                if (mResponse.getMessage() != null && !mResponse.getMessage().equals("")) {

                                    showResultDialog(dateView, "" + mResponse.getMessage(), "Success");
                                }

                                // Remove item and notify adapter
                                expenses.remove(position);
                                // notifyItemRemoved animates the removal. notifyDataSetChanged
                                // then rebinds every row, giving each card a listener with its new
                                // position. For example, after deleting index 2 of 5, the entry
                                // formerly at 3 is rebound with position 2.
                                notifyItemRemoved(position);
                                notifyDataSetChanged();
                            }
                        }

                    } catch (Exception e) {
                        // Any exception in the response handling, including one thrown while
                        // building the success dialog, falls through to an Error dialog. Its date
                        // argument is never sliced.
                        e.getMessage();
                        loadingLayout.setVisibility(View.GONE);
                        showResultDialog(expenses.get(position).getExpense_date(),
                                context.getResources().getString(R.string.server_is_not_responding), "Error");
                    }
                }

                @Override
                public void onFailure(Call<ExpenseApprovalResponsePoJo> call, Throwable t) {
                    loadingLayout.setVisibility(View.GONE);
                    // Failure reports reuse the server_is_not_responding text. Because the status
                    // is "Error", the date passed here is not parsed later.
                    showResultDialog(expenses.get(position).getExpense_date(),
                            context.getResources().getString(R.string.server_is_not_responding), "Error");
                }
            });

        } else {
            // When there is no network, no request is made and the list is left unchanged.
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation in a dialog that ignores outside taps, and calls deleteExpense only
     * when OK is pressed. The position and date are captured unchanged by the OK handler.
     */
    public void showDeleteConfirmation(int position, String date) {

        CustomTextView tv_title, tv_message;
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_popup_dialog);
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent_)));
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;

        tv_title = dialog.findViewById(R.id.pop_up_title);
        tv_message = dialog.findViewById(R.id.message_tv);
        tv_message.setMovementMethod(new ScrollingMovementMethod());
        CustomButton okBtn = dialog.findViewById(R.id.ok_btn);
        CustomButton cancelBtn = dialog.findViewById(R.id.cancel_btn);
        View openLine = dialog.findViewById(R.id.view_line);
        // Unlike the result dialog, this one keeps the divider and both buttons visible.
        openLine.setVisibility(View.VISIBLE);

        tv_title.setText("Confirmation");
        tv_message.setText("Once deleted you can't recover the data. Do you want to continue?");

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteExpense only starts an asynchronous request, so the confirmation closes
                // right away while the overlay shows progress.
                deleteExpense(position, date);
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows a one-button message dialog titled with status. For any status other than "Error",
     * pressing OK also sends the month and year from date to removeListener and expenseListener.
     */
    private void showResultDialog(String date, String message, String status) {

        CustomTextView tv_title, tv_message;
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_popup_dialog);
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent_)));
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;

        tv_title = dialog.findViewById(R.id.pop_up_title);
        tv_message = dialog.findViewById(R.id.message_tv);
        tv_message.setMovementMethod(new ScrollingMovementMethod());
        CustomButton okBtn = dialog.findViewById(R.id.ok_btn);
        CustomButton cancelBtn = dialog.findViewById(R.id.cancel_btn);
        View openLine = dialog.findViewById(R.id.view_line);

        // The cancel button and divider are hidden, leaving OK as the only way out, since outside
        // taps are ignored too.
        openLine.setVisibility(View.GONE);
        tv_title.setText(status);
        tv_message.setText(message);
        cancelBtn.setVisibility(View.GONE);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // date must be in display format. Indexes 3 to 5 are taken as the short month name
                // and 7 to 10 as the four-digit year, so a string shorter than 11 characters
                // throws StringIndexOutOfBoundsException. The Error path never slices, which is
                // why the raw expense date can be passed there.
                if (!status.equalsIgnoreCase("Error")) {
                    dialog.dismiss();

                    // Month and year are cut from the displayed date
                    if (removeListener != null)
                        removeListener.onPair(AppUtils.shortMonthToNumber(date.substring(3, 6)), date.substring(7, 11));

                    // Both listeners receive the same pair, and each is called only if it has been
                    // set.
                    if (expenseListener != null)
                        expenseListener.onKeyValue(AppUtils.shortMonthToNumber(date.substring(3, 6)), date.substring(7, 11));

                } else
                    dialog.dismiss();
            }
        });

        // The dialog is shown without waiting, and all follow-up work happens in the OK handler.
        dialog.show();
    }
}
