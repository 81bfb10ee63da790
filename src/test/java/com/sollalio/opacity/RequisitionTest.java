/*
 * Tests requisition history and approval lists, creating, editing and deciding requisitions
 * against the stub server. Each test signs in and opens the requisitions tile through
 * TaskTest.tile, then reads rows from each tab fragment's RecyclerView. Spinner, month-picker and
 * view-holder helpers are shared from TaskTest. Some tests change the server store first, for
 * example to reject a requisition, and one swaps ApiClient's static OkHttp client to force the
 * order of two network answers.
 */
package com.sollalio.opacity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sollalio.opacity.activities.CreateRequisitionActivity;
import com.sollalio.opacity.activities.RequisitionTabLayoutActivity;
import com.sollalio.opacity.activities.ViewRequisitionDetailActivity;
import com.sollalio.opacity.fragments.RequisitionApprovalFragment;
import com.sollalio.opacity.fragments.RequisitionHistoryFragment;
import com.sollalio.opacity.retrofitapi.ApiClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import static com.sollalio.opacity.TaskTest.pick;
import static com.sollalio.opacity.TaskTest.pickMonth;
import static com.sollalio.opacity.TaskTest.holder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Requisition history and approval lists, creating, viewing and editing, deciding. */
public class RequisitionTest extends AppTest {

    @Test
    public void historyAndApprovalListsFollowTheMonth() {
        Activity own = requisitions("rahul.verma", "Rahul@123");
        assertTrue(own instanceof RequisitionTabLayoutActivity);
        // The history tab shows only the current month's requisitions.
        assertEquals("[REQ-2026-0002 Submitted]", rows(list(own, RequisitionHistoryFragment.class)).toString());
        click(own, R.id.reload_map);
        // pickMonth answers the month picker that reload_map opened, and the list reloads for the
        // previous month.
        pickMonth(server.store().today().minusMonths(1));
        assertEquals("[REQ-2026-0001 Approved]", rows(list(own, RequisitionHistoryFragment.class)).toString());

        Activity manager = requisitions("priya.sharma", "Priya@123");
        // The manager has no own requisitions. Her approvals tab lists her reports' submitted
        // requisitions, newest number first.
        assertEquals("[]", rows(list(manager, RequisitionHistoryFragment.class)).toString());
        RecyclerView approvals = list(manager, RequisitionApprovalFragment.class);
        assertEquals("[REQ-2026-0003 Submitted, REQ-2026-0002 Submitted]", rows(approvals).toString());
        assertEquals(": Anita Desai", text(holder(approvals, 0).itemView, R.id.employee_tv));
        assertEquals(": Ergonomic Chair", text(holder(approvals, 0).itemView, R.id.item_tv));
    }

    @Test
    public void employeeRaisesRequisitionWithSearchedItems() {
        Activity own = requisitions("rahul.verma", "Rahul@123");
        click(own, R.id.create_btn);
        Activity form = follow();
        assertTrue(form instanceof CreateRequisitionActivity);
        // The requisition type defaults to "Individual".
        assertEquals("Individual", text(form, R.id.requisition_spinner));
        pick(form, R.id.item_spinner, "IT Hardware");
        click(form, R.id.create_line_btn);
        Dialog line = (Dialog) ShadowDialog.getLatestDialog();
        ((TextView) line.findViewById(R.id.item_spinner)).setText("w");
        settle();
        pick(line, R.id.item_spinner, "Wireless Mouse");
        // Picking an item fills its item number from the search result.
        assertEquals("ITM-1002", ((TextView) line.findViewById(R.id.item_no_tv)).getText().toString());
        ((TextView) line.findViewById(R.id.specification_et)).setText("Nos");
        ((TextView) line.findViewById(R.id.quantity_et)).setText("3");
        line.findViewById(R.id.add_new).performClick();
        // add_new saves the line, and cancel_btn closes the dialog so the form's line list
        // refreshes.
        line.findViewById(R.id.cancel_btn).performClick();
        settle();
        RecyclerView lines = form.findViewById(R.id.line_list);
        assertEquals(": Wireless Mouse", text(holder(lines, 0).itemView, R.id.item_desc));
        click(form, R.id.need_on_date);
        setDate(server.store().today().plusDays(10));
        click(form, R.id.submit_btn);

        // The server numbers the new requisition next after the three seeded ones and names the
        // approver in its message.
        assertEquals("Requisition REQ-2026-0004 has been submitted to Priya Sharma for approval.", dialogMessage());
        JsonObject saved = server.store().first("requisitions", "number", "REQ-2026-0004");
        // The picked category is saved by its id, and the need-by date in ISO form.
        assertEquals("1", saved.get("category_id").getAsString());
        assertEquals(server.store().today().plusDays(10).toString(), saved.get("need_by").getAsString());
        JsonObject item = saved.getAsJsonArray("lines").get(0).getAsJsonObject();
        assertEquals("ITM-1002 3 Nos", item.get("item_number").getAsString() + " " + item.get("quantity").getAsString()
                + " " + item.get("uom").getAsString());
        // Submitting also creates an approval notification for employee 1, the approver.
        assertEquals("1", server.store().first("notifications", "title", "Requisition Approval").get("receiver").getAsString());
    }

    @Test
    public void rejectedRequisitionIsEditedAndSentAgainWhileOthersAreOnlyViewed() {
        // The store record is changed before sign-in: status "4" marks it rejected, and type_id
        // "0" makes the edit screen show "Departmental".
        JsonObject rejected = server.store().byId("requisitions", "2");
        rejected.addProperty("status", "4");
        rejected.addProperty("type_id", "0");
        Activity own = requisitions("rahul.verma", "Rahul@123");
        View card = holder(list(own, RequisitionHistoryFragment.class), 0).itemView;
        // Only a rejected requisition shows the edit control on its history card.
        assertEquals(View.VISIBLE, card.findViewById(R.id.edit_tv).getVisibility());
        card.findViewById(R.id.edit_tv).performClick();
        // The interceptor must be in place before the edit screen loads, so that the categories
        // answer comes after the detail answer.
        categoriesAnswerAfterRequisition();
        Activity edit = follow();
        // Clearing the static client removes the ordering interceptor once the edit screen has
        // loaded.
        ReflectionHelpers.setStaticField(ApiClient.class, "client", null);
        assertTrue(edit instanceof ViewRequisitionDetailActivity);
        assertEquals("Departmental", text(edit, R.id.requisition_spinner));
        assertEquals("REQ-2026-0002", text(edit, R.id.requisition_tv));
        // Even with categories arriving late, the saved category stays selected.
        assertEquals("IT Hardware", text(edit, R.id.item_spinner));
        RecyclerView lines = edit.findViewById(R.id.line_list);
        assertEquals(": ITM-1004", text(holder(lines, 0).itemView, R.id.item_no));
        click(edit, R.id.create_line_btn);
        Dialog line = (Dialog) ShadowDialog.getLatestDialog();
        ((TextView) line.findViewById(R.id.item_spinner)).setText("Lap");
        settle();
        pick(line, R.id.item_spinner, "Laptop 14 inch");
        ((TextView) line.findViewById(R.id.specification_et)).setText("Nos");
        ((TextView) line.findViewById(R.id.quantity_et)).setText("1");
        line.findViewById(R.id.add_new).performClick();
        line.findViewById(R.id.cancel_btn).performClick();
        click(edit, R.id.need_on_date);
        android.widget.DatePicker opened = ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(rejected.get("date").getAsString(),
                java.time.LocalDate.of(opened.getYear(), opened.getMonth() + 1, opened.getDayOfMonth()).toString());
        setDate(server.store().today().plusDays(20));
        click(edit, R.id.submit_btn);

        assertEquals("Requisition REQ-2026-0002 has been updated and sent to Priya Sharma for approval.", dialogMessage());
        // Resubmitting sets the status to "2" and keeps the type unchanged. The new line is
        // appended after the existing one.
        assertEquals("2", rejected.get("status").getAsString());
        assertEquals("0", rejected.get("type_id").getAsString());
        assertEquals(2, rejected.getAsJsonArray("lines").size());
        assertEquals("Nos", rejected.getAsJsonArray("lines").get(1).getAsJsonObject().get("specification").getAsString());
        assertEquals(server.store().today().plusDays(20).toString(), rejected.get("need_by").getAsString());

        Activity history = requisitions("rahul.verma", "Rahul@123");
        card = holder(list(history, RequisitionHistoryFragment.class), 0).itemView;
        // Once resubmitted, the card hides edit and offers only view_detail.
        assertEquals(View.GONE, card.findViewById(R.id.edit_tv).getVisibility());
        card.findViewById(R.id.view_detail).performClick();
        Activity view = follow();
        // The detail view is read-only: no submit button and no delete icon on any line.
        assertEquals(View.GONE, view.findViewById(R.id.submit_btn).getVisibility());
        lines = view.findViewById(R.id.line_list);
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals(View.GONE, holder(lines, 1).itemView.findViewById(R.id.delete_image).getVisibility());
    }

    @Test
    public void managerApprovesOneAndRejectsAnotherWithARemark() {
        Activity manager = requisitions("priya.sharma", "Priya@123");
        RecyclerView approvals = list(manager, RequisitionApprovalFragment.class);
        // Row 1 is REQ-2026-0002. Approving it sets status "3" and drops it from the approvals
        // list.
        holder(approvals, 1).itemView.findViewById(R.id.approve_tv).performClick();
        settle();
        assertEquals("Requisition REQ-2026-0002 has been approved.", dialogMessage());
        assertEquals("3", server.store().byId("requisitions", "2").get("status").getAsString());
        assertEquals("[REQ-2026-0003 Submitted]", rows(approvals).toString());

        holder(approvals, 0).itemView.findViewById(R.id.reject_tv).performClick();
        Dialog remark = (Dialog) ShadowDialog.getLatestDialog();
        ((TextView) remark.findViewById(R.id.remark_et)).setText("Chairs are in stock.");
        remark.findViewById(R.id.submit_btn).performClick();
        settle();
        JsonObject rejected = server.store().byId("requisitions", "3");
        assertEquals("4 Chairs are in stock.", rejected.get("status").getAsString() + " " + rejected.get("remark").getAsString());
        assertEquals("[]", rows(approvals).toString());

        Activity own = requisitions("rahul.verma", "Rahul@123");
        // The employee's history now shows the requisition the manager approved.
        assertEquals("[REQ-2026-0002 Approved]", rows(list(own, RequisitionHistoryFragment.class)).toString());
    }

    @Test
    public void createFormChecksCategoryLinesAndEmptyLineFields() {
        Activity own = requisitions("rahul.verma", "Rahul@123");
        click(own, R.id.create_btn);
        Activity form = follow();
        // The form checks the need-by date before the category.
        click(form, R.id.submit_btn);
        assertEquals("Enter need by date", dialogMessage());
        click(form, R.id.need_on_date);
        setDate(server.store().today().plusDays(3));
        click(form, R.id.submit_btn);
        assertEquals("Enter item category", dialogMessage());

        pick(form, R.id.item_spinner, "Stationery");
        click(form, R.id.create_line_btn);
        Dialog line = (Dialog) ShadowDialog.getLatestDialog();
        line.findViewById(R.id.add_new).performClick();
        // Adding a line with empty fields shows an inline message inside the dialog instead of
        // closing it.
        assertEquals("Fields should not be empty.", ((TextView) line.findViewById(R.id.validation_tv)).getText().toString());
        ((TextView) line.findViewById(R.id.item_spinner)).setText("A4");
        settle();
        pick(line, R.id.item_spinner, "A4 Paper Ream");
        ((TextView) line.findViewById(R.id.specification_et)).setText("Ream");
        ((TextView) line.findViewById(R.id.quantity_et)).setText("5");
        line.findViewById(R.id.add_new).performClick();
        line.findViewById(R.id.cancel_btn).performClick();
        settle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.line_list).getVisibility());
        pick(form, R.id.item_spinner, "Furniture");
        // Switching category empties the lines, because lines belong to the category they were
        // added under.
        assertEquals("No line records found.", text(form, R.id.empty_view));
        // The checks above created no requisition; the store still holds only the three seeded
        // ones.
        assertEquals(3, server.store().all("requisitions").size());
    }

    // ---- helpers

    /** Has the app's next requisition-categories answer arrive after its requisition-detail answer. */
    private static void categoriesAnswerAfterRequisition() {
        // detail opens once one requisition-detail response has passed through the interceptor.
        CountDownLatch detail = new CountDownLatch(1);
        ReflectionHelpers.setStaticField(ApiClient.class, "client", new OkHttpClient.Builder().addInterceptor(chain -> {
            String path = chain.request().url().encodedPath();
            // A categories request waits for that response, at most 10 seconds, plus 300 ms so the
            // detail answer is handled first. If the wait times out, the request goes ahead
            // anyway.
            if (path.endsWith("ReqItemsCategory")) {
                try {
                    detail.await(10, TimeUnit.SECONDS);
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    // An OkHttp interceptor may throw only IOException, so an interrupt is
                    // rethrown as InterruptedIOException.
                    throw new InterruptedIOException();
                }
            }
            okhttp3.Response response = chain.proceed(chain.request());
            if (path.endsWith("GetRequisitionDetails")) {
                // The latch is released after the detail response has been received, not when it
                // is requested.
                detail.countDown();
            }
            return response;
        }).build());
    }

    private Activity requisitions(String login, String password) {
        // Dashboard tile 6 opens the requisitions tab screen.
        return TaskTest.tile(this, signIn(login, password), 6);
    }

    private static RecyclerView list(Activity activity, Class<? extends Fragment> type) {
        // Looks up the tab fragment of the given class and returns the list inside its view.
        return fragment(activity, type).getView().findViewById(R.id.id_home_recyclerView);
    }

    /** Each row's number and status as the card shows them. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // A hidden list or a list without an adapter counts as no rows, so an empty tab gives
        // "[]".
        if (list.getVisibility() == View.VISIBLE && list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                View card = holder(list, i).itemView;
                // substring(2) drops the first two characters of the number cell, leaving the
                // number itself.
                rows.add(text(card, R.id.requisition_no_tv).substring(2) + " " + text(card, R.id.status_tv));
            }
        }
        return rows;
    }
}
