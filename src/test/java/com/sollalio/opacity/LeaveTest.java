/*
 * Robolectric tests for the leave screens: summary balances and charts, the year picker, history
 * filtering, applying for leave with its checks, manager approval and rejection, withdrawal and
 * cancellation, and leave encashment. Each test seeds records into the fake server store through
 * `addLeave` or the store itself, then signs in and starts a screen, in that order, so the screen
 * loads the seeded data. It then drives views and checks both the screen text and the records the
 * server stored. The private helpers at the end turn lists and records into compact `|`-joined
 * strings, so one assertion can compare a whole row or record.
 */
package com.sollalio.opacity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.sollalio.opacity.activities.LeaveApplyActivity;
import com.sollalio.opacity.activities.LeaveEncashmentActivity;
import com.sollalio.opacity.activities.LeaveExpandableActivity;
import com.sollalio.opacity.activities.LeaveTabLLayoutActivity;
import com.sollalio.opacity.adapters.LeavePagerAdapter;
import com.sollalio.opacity.utils.LeaveHistorySheet;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Leave: the leave screens started by their Intents. */
public class LeaveTest extends AppTest {

    /**
     * Read once when the class loads; every seeded date is built from it, so the data lands in the
     * year the screens show by default.
     */
    private static final int YEAR = LocalDate.now().getYear();

    @Test
    public void summaryShowsBalancesAndPieCharts() {
        // These two records belong to emp_id 1, the account signed in below; type 1 shows up as
        // the casual list and type 2 as the earned list.
        addLeave("1", "1", LocalDate.of(YEAR, 2, 2), 2, "Approved");
        addLeave("1", "2", LocalDate.of(YEAR, 3, 2), 3, "Submitted");
        signIn("priya.sharma", "Priya@123");
        Activity leave = start(LeaveTabLLayoutActivity.class);
        assertEquals("Leaves : " + YEAR, text(leave, R.id.leave_year_tv));
        // The two rows of the earned list differ: the approved days of type 1 appear under
        // Approved, while the three submitted days of type 2 appear under In-Progress and its
        // Balance stays at 15.0.
        assertEquals("Approved|₹|2.0|\nBalance|₹|10.0|\nIn-Progress|₹|0.0|\n", rows(leave.findViewById(R.id.casual_list)));
        assertEquals("Approved|₹|0.0|\nBalance|₹|15.0|\nIn-Progress|₹|3.0|\n", rows(leave.findViewById(R.id.earned_list)));
        // Slice 1 is the casual balance of 10 from the list above, and slice 2 stands for its
        // In-Progress value of 0.0.
        List<Entry> slices = ((PieChart) leave.findViewById(R.id.causal_pie_chart)).getData().getDataSet().getEntries();
        assertEquals(10f, slices.get(1).getVal(), 0);
        assertEquals(0.5f, slices.get(2).getVal(), 0); // a zero keeps a small slice
    }

    @Test
    public void pickedYearLoadsThatYearsBalances() {
        // Only last year holds this record, so the Approved 4.0 checked below can only come from
        // the earlier year being loaded.
        addLeave("2", "2", LocalDate.of(YEAR - 1, 6, 1), 4, "Approved");
        signIn("rahul.verma", "Rahul@123");
        Activity leave = start(LeaveTabLLayoutActivity.class);
        click(leave, R.id.reload_map);
        // The option chosen here is expected to move the shown year back by one, as the next
        // assertion checks.
        choose("\u2039");
        assertEquals("Leaves : " + (YEAR - 1), text(leave, R.id.leave_year_tv));
        assertTrue(rows(leave.findViewById(R.id.earned_list)).startsWith("Approved|₹|4.0|"));
    }

    @Test
    public void historySheetFiltersAndOpensDetail() {
        addLeave("2", "1", LocalDate.of(YEAR, 2, 2), 2, "Approved");
        addLeave("2", "2", LocalDate.of(YEAR, 5, 4), 3, "Submitted");
        signIn("rahul.verma", "Rahul@123");
        Activity leave = start(LeaveTabLLayoutActivity.class);
        click(leave, R.id.leave_history);
        LeaveHistorySheet sheet = sheet();
        assertEquals("Leave History : " + YEAR, ((TextView) sheet.findViewById(R.id.view_applied_leave)).getText().toString());
        RecyclerView list = sheet.findViewById(R.id.time_sheet_list);
        // Each row shows the type name and its day count, in date order: February's casual leave,
        // then May's earned leave.
        assertEquals("Casual Leave|||2|\nEarned Leave|||3|\n", rows(list));
        // Asking for the end date before any start date is refused with a message instead of a
        // picker.
        sheet.findViewById(R.id.end_date_layout).performClick();
        assertEquals("Please choose from date", dialogMessage());
        // A range from March 1 to year end leaves out the February record, so only the May row
        // remains.
        pickDate(sheet.findViewById(R.id.start_date_layout), LocalDate.of(YEAR, 3, 1));
        pickDate(sheet.findViewById(R.id.end_date_layout), LocalDate.of(YEAR, 12, 31));
        assertEquals("Earned Leave|||3|\n", rows(list));
        // Widening the range back to the whole year brings back the casual row as child 0, which
        // is the row opened below.
        pickDate(sheet.findViewById(R.id.start_date_layout), LocalDate.of(YEAR, 1, 1));
        pickDate(sheet.findViewById(R.id.end_date_layout), LocalDate.of(YEAR, 12, 31));
        list.getChildAt(0).findViewById(R.id.card_view_layout).performClick();
        Activity detail = follow();
        assertTrue(detail instanceof LeaveExpandableActivity);
        assertEquals("Casual Leave", text(detail, R.id.leave_name_tv));
    }

    @Test
    public void applyForLeave() throws Exception {
        // The files are written where the file picker looks, and one is read back later to prove
        // that attaching it did not change it.
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "ticket.pdf"));
             FileOutputStream photo = new FileOutputStream(new File(dir, "scan.jpg"))) {
            out.write("%PDF-1.4".getBytes());
            photo.write("scan".getBytes());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        signIn("rahul.verma", "Rahul@123");
        Activity leave = start(LeaveTabLLayoutActivity.class);
        click(leave, R.id.create_btn_layout);
        Activity form = follow();
        assertTrue(form instanceof LeaveApplyActivity);
        click(form, R.id.upload_file_name_tv);
        form = photo(form);
        // The earned balance of 18 for emp_id 2 comes from the server's own data, because this
        // test seeds no leave.
        select(form, R.id.leave_type_list, "Earned Leave");
        assertEquals("18", text(form, R.id.leave_bal_tv));
        // The first Friday on or after February 1; Friday through the following Monday is four
        // calendar days.
        LocalDate friday = LocalDate.of(YEAR, 2, 1).with(TemporalAdjusters.nextOrSame(DayOfWeek.FRIDAY));
        pickDate(form.findViewById(R.id.start_date_layout), friday);
        pickDate(form.findViewById(R.id.end_date_layout), friday.plusDays(3));
        assertEquals("4.0", text(form, R.id.no_of_days)); // Earned Leave counts the weekend between
        type(form, R.id.description_et, "Family trip");
        attach(form, R.id.upload_file_name_tv, "scan.jpg");
        // A picked photo is sent as a smaller copy; the file itself stays as it was.
        assertEquals("scan", new String(java.nio.file.Files.readAllBytes(new File(dir, "scan.jpg").toPath())));
        attach(form, R.id.upload_file_name_tv, "ticket.pdf");
        assertEquals("ticket.pdf", text(form, R.id.upload_file_name_tv));
        click(form, R.id.save_btn);
        assertEquals("Leave applied successfully", dialogMessage());
        JsonObject stored = last("leave_applications");
        // The screen showed 4.0, but the stored `number_of_days` is the whole number 4; the
        // attachment is the PDF picked last, which replaced the photo.
        assertEquals("2|2|" + friday + "|4|Submitted|Family trip|ticket.pdf|1", fields(stored,
                "emp_id", "leave_type_id", "from_date", "number_of_days", "status", "remarks", "attachment", "approver_id"));
    }

    @Test
    public void applyChecksTypeDatesBalanceAndHalfDays() {
        // Six approved days of type 3 in the current year use up that type's balance, so choosing
        // it below is refused.
        addLeave("2", "3", LocalDate.of(YEAR, 1, 5), 6, "Approved");
        signIn("rahul.verma", "Rahul@123");
        Activity form = start(LeaveApplyActivity.class);
        // The first save, before any type is chosen, has to fail on the type check.
        click(form, R.id.save_btn);
        assertEquals("Please choose leave type", dialogMessage());
        click(form, R.id.end_date_layout);
        assertEquals("Please choose start date", dialogMessage());
        select(form, R.id.leave_type_list, "Sick Leave");
        assertEquals("You have no Sick Leave balance left for " + YEAR + ".", dialogMessage());

        select(form, R.id.leave_type_list, "Casual Leave");
        select(form, R.id.start_days_type_list, "Second Half");
        // From this Friday, plus six days reaches Thursday: seven days, less Saturday and Sunday
        // is 5, less the half start day is 4.5.
        LocalDate friday = LocalDate.of(YEAR, 6, 1).with(TemporalAdjusters.nextOrSame(DayOfWeek.FRIDAY));
        pickDate(form.findViewById(R.id.start_date_layout), friday);
        pickDate(form.findViewById(R.id.end_date_layout), friday.plusDays(6));
        // Seven days less the weekend that Casual Leave doesn't count, less the half start day.
        assertEquals("4.5", text(form, R.id.no_of_days));
        // Counting the stored applications before and after the save proves the refused request
        // stored nothing.
        int before = server.store().all("leave_applications").size();
        click(form, R.id.save_btn); // 4.5 days of Casual Leave: more than its 3 at a time
        assertEquals(form.getString(R.string.server_is_not_responding), dialogMessage());
        assertEquals(before, server.store().all("leave_applications").size());
        // Moving the end to Monday gives four days; less the weekend that is 2, and less the half
        // day it is 1.5, within the limit.
        pickDate(form.findViewById(R.id.end_date_layout), friday.plusDays(3));
        assertEquals("1.5", text(form, R.id.no_of_days));
        click(form, R.id.save_btn);
        assertEquals("Leave applied successfully", dialogMessage());
        assertEquals("1.5|Second Half", fields(last("leave_applications"), "number_of_days", "leave_day"));
    }

    @Test
    public void managerViewsApprovesAndRejects() {
        // The remarks are added after the insert, yet the detail dialog shows them and the status
        // checks at the end read these same objects, so the test expects `insert` to hand back the
        // live stored record.
        JsonObject first = addLeave("2", "1", LocalDate.of(YEAR, 2, 2), 2, "Submitted");
        first.addProperty("remarks", "Wedding");
        JsonObject second = addLeave("3", "2", LocalDate.of(YEAR, 3, 2), 1, "Submitted");
        signIn("priya.sharma", "Priya@123");
        Activity leave = start(LeaveTabLLayoutActivity.class);
        ((TabLayout) leave.findViewById(R.id.tabLayout)).getTabAt(1).select();
        settle();
        assertEquals("Leave Approval", text(leave, R.id.toolbar_text_tv));
        RecyclerView list = leave.findViewById(R.id.leave_list);
        View row = row(list, "Rahul Verma", "Casual Leave");
        row.findViewById(R.id.view).performClick();
        settle();
        Dialog detail = ShadowDialog.getLatestDialog();
        // Balance, day type and remarks are joined into one string, so a single assertion checks
        // all three fields of the dialog.
        assertEquals("10|Full Day|Wedding", ((TextView) detail.findViewById(R.id.leave_bal_tv)).getText() + "|"
                + ((TextView) detail.findViewById(R.id.leave_day_tv)).getText() + "|"
                + ((TextView) detail.findViewById(R.id.remarks_tv)).getText());
        detail.dismiss();
        row.findViewById(R.id.approve_tv).performClick();
        settle();
        assertEquals("Leave of Rahul Verma approved successfully.", dialogMessage());
        row(list, "Anita Desai", "Earned Leave").findViewById(R.id.reject_tv).performClick();
        settle();
        assertEquals("Leave of Anita Desai rejected successfully.", dialogMessage());
        assertEquals("Approved|Rejected", val(first, "status") + "|" + val(second, "status"));
        // Once approved, the row is no longer listed.
        assertEquals(null, findRow(list, "Rahul Verma", "Casual Leave"));
    }

    @Test
    public void employeeWithdrawsAndCancelsLeave() {
        JsonObject submitted = addLeave("2", "1", LocalDate.of(YEAR, 2, 2), 2, "Submitted");
        JsonObject approved = addLeave("2", "2", LocalDate.of(YEAR, 3, 2), 1, "Approved");
        signIn("rahul.verma", "Rahul@123");
        Activity leave = start(LeaveTabLLayoutActivity.class);
        // The cancellation page has no tab for this role, so `page` fills the pager itself.
        RecyclerView list = page(leave, 2).findViewById(R.id.leave_list);
        assertEquals("Leave Cancellation", text(leave, R.id.toolbar_text_tv));
        row(list, "Casual Leave", "Withdraw").findViewById(R.id.action_tv).performClick();
        settle();
        assertEquals("Leave withdrawn successfully", dialogMessage());
        row(list, "Earned Leave", "Cancel").findViewById(R.id.action_tv).performClick();
        settle();
        assertEquals("Leave canceled successfully", dialogMessage());
        // A withdrawal changes the status itself; cancelling an approved leave keeps it Approved
        // and records the request in `cancel_status`.
        assertEquals("Withdrawn|Approved|Cancellation Submitted",
                val(submitted, "status") + "|" + val(approved, "status") + "|" + val(approved, "cancel_status"));
    }

    @Test
    public void applyForEncashment() {
        signIn("rahul.verma", "Rahul@123");
        Activity screen = start(LeaveEncashmentActivity.class);
        // Of 18 days in total, 10 are eligible and all 10 are encashed; 20000 over 10 days works
        // out to 2000 a day.
        assertEquals("18|10|10|20000", text(screen, R.id.total_leave_tv) + "|" + text(screen, R.id.leave_eligible_tv)
                + "|" + text(screen, R.id.encashment_leave) + "|" + text(screen, R.id.encashed_amt));
        assertTrue(screen.findViewById(R.id.submit_btn).isEnabled());
        click(screen, R.id.submit_btn);
        assertTrue(dialogMessage().startsWith("Leave encashment of 10 day(s) for Rs. 20000 sent to Priya Sharma"));
        assertEquals("2|10|20000|Submitted|1|" + YEAR, fields(last("leave_encashments"),
                "emp_id", "days", "amount", "status", "approver_id", "year"));
        // After a successful submit the button is disabled, so the same screen cannot submit
        // twice.
        assertFalse(screen.findViewById(R.id.submit_btn).isEnabled());
    }

    @Test
    public void encashmentClosedWhenAppliedOrBelowMinimum() {
        signIn("rahul.verma", "Rahul@123");
        // The first visit submits, so the second visit sees an encashment already applied for and
        // shows the eligibility notice with the button disabled.
        click(start(LeaveEncashmentActivity.class), R.id.submit_btn);
        Activity again = start(LeaveEncashmentActivity.class);
        assertFalse(again.findViewById(R.id.submit_btn).isEnabled());
        assertEquals(View.VISIBLE, again.findViewById(R.id.eligible_tv).getVisibility());

        // With 9 approved earned days, this account's total shows 9; the button stays disabled,
        // but the notice stays hidden, unlike the already-applied case.
        addLeave("3", "2", LocalDate.of(YEAR, 2, 2), 9, "Approved");
        signIn("anita.desai", "Anita@123");
        Activity low = start(LeaveEncashmentActivity.class);
        assertEquals("9", text(low, R.id.total_leave_tv));
        assertFalse(low.findViewById(R.id.submit_btn).isEnabled());
        assertEquals(View.GONE, low.findViewById(R.id.eligible_tv).getVisibility());
    }

    @Test
    public void managerApprovesEncashment() {
        // Encashment 1 comes from the server's seed data; its year is read from the record, so the
        // test does not depend on the current year.
        JsonObject encashment = server.store().byId("leave_encashments", "1");
        int year = Integer.parseInt(val(encashment, "year"));
        signIn("suresh.menon", "Suresh@123");
        Activity leave = start(LeaveTabLLayoutActivity.class);
        RecyclerView list = page(leave, 3).findViewById(R.id.leave_list);
        assertEquals("Encashment Approval", text(leave, R.id.toolbar_text_tv));
        View row = row(list, "Vikram Singh", "8333");
        row.findViewById(R.id.approve_tv).performClick();
        settle();
        assertEquals("Leave encashment of Vikram Singh approved successfully.", dialogMessage());
        assertEquals("Approved", val(encashment, "status"));
        String earned = "";
        // The strings are appended with no separator, so "13|5" also proves that exactly one
        // balance row matched that type and year.
        for (JsonObject balance : server.store().where("leave_balances", "emp_id", "4")) {
            if (val(balance, "leave_type_id").equals("2") && val(balance, "year").equals(String.valueOf(year))) {
                earned += fields(balance, "allotted", "encashed");
            }
        }
        assertEquals("13|5", earned); // the encashed days leave that year's allotment
    }

    // ---- helpers

    /**
     * Shows pager page 2 (cancellation) or 3 (encashment approval). The screen gives them no tab
     * (its tab count is set by the role), so the pager gets the app's own four-page adapter.
     */
    private static View page(Activity leave, int index) {
        // The pager is given a new adapter, so any page the screen itself set up is replaced.
        ViewPager pager = leave.findViewById(R.id.viewpager);
        LeavePagerAdapter pages = new LeavePagerAdapter(((AppCompatActivity) leave).getSupportFragmentManager(), 4, "2");
        pager.setAdapter(pages);
        pager.setCurrentItem(index);
        settle();
        // The page is set current and settled first, so the fragment asked for here already
        // exists; `getView` would be null if its view had not been created yet.
        return ((Fragment) pages.instantiateItem(pager, index)).getView();
    }

    private static String val(JsonObject record, String key) {
        // A missing key reads as an empty string, so a field that was never set compares equal to
        // "".
        return record.has(key) ? record.get(key).getAsString() : "";
    }

    /**
     * Joins the values with `|` in the order of the keys given; for example status Approved and
     * year 2024 give "Approved|2024".
     */
    private static String fields(JsonObject record, String... keys) {
        StringBuilder out = new StringBuilder();
        for (String key : keys) {
            out.append(out.length() == 0 ? "" : "|").append(val(record, key));
        }
        return out.toString();
    }

    /** The list row that shows all the texts. */
    private static View row(RecyclerView list, String... texts) {
        // The error message includes every row's text, so a failed lookup shows what the list
        // held.
        View row = findRow(list, texts);
        if (row == null) {
            throw new AssertionError("no row with " + String.join(", ", texts) + " in\n" + rows(list));
        }
        return row;
    }

    private static View findRow(RecyclerView list, String... texts) {
        // Called for its layout step only: children exist only after the list is laid out, and
        // only those laid-out children are searched.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            boolean all = true;
            for (String text : texts) {
                // A row matches only if every text is found somewhere inside it; the first such
                // row, top to bottom, is returned.
                all &= findText(list.getChildAt(i), text) != null;
            }
            if (all) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void select(Activity activity, int spinnerId, String option) {
        Spinner spinner = activity.findViewById(spinnerId);
        // Options are matched on the `toString` of the adapter items, and the first equal one is
        // selected.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (option.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        // An option the spinner does not hold fails the test here, not later at a confusing
        // assertion.
        throw new AssertionError("no option " + option);
    }

    /** Opens the date picker behind the view and sets the date as a user would. */
    private static void pickDate(View opener, LocalDate date) {
        // The click has to open the picker, and `settle` has to run, before `setDate` has a picker
        // to act on.
        opener.performClick();
        settle();
        setDate(date);
    }

    private JsonObject addLeave(String empId, String typeId, LocalDate from, int days, String status) {
        JsonObject leave = new JsonObject();
        leave.addProperty("emp_id", empId);
        leave.addProperty("leave_type_id", typeId);
        leave.addProperty("from_date", from.toString());
        // The end date counts the start day, so 2 days from February 2 end on February 3.
        leave.addProperty("to_date", from.plusDays(days - 1).toString());
        leave.addProperty("number_of_days", String.valueOf(days));
        leave.addProperty("status", status);
        // Every seeded application names approver 1.
        leave.addProperty("approver_id", "1");
        return server.store().insert("leave_applications", leave);
    }

    private static LeaveHistorySheet sheet() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dialogs are searched newest first, so the most recently shown history sheet is returned
        // when there are several.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof LeaveHistorySheet) {
                return (LeaveHistorySheet) dialogs.get(i);
            }
        }
        throw new AssertionError("no history sheet");
    }

    /** The texts of each row of a list, laid out as on a screen. */
    private static String rows(RecyclerView list) {
        // Measuring and laying out the list in a 1000 by 4000 box makes it create its row views,
        // so rows can be read without a window; each row is one line of text.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(texts(list.getChildAt(i))).append("\n");
        }
        return out.toString();
    }
}
