/*
 * Exercises the time sheet screens: the year list, month summary, day detail, create and edit
 * forms, and the manager's team and approval paths. Records are inserted directly into the server
 * store rather than through the app. Tests seed entries and month statuses, reach screens by
 * tapping laid-out rows and tiles, and check both text flattened by `dump` and what the store
 * recorded. In these tests a submit records month status 2, an approval 3 and a rejection 4; a
 * status of 4 shows as "Rejected". A `@Before` hook resets the static listeners that the screens
 * use to reach each other.
 */
package com.sollalio.opacity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.sollalio.opacity.activities.EditTimeSheetActivity;
import com.sollalio.opacity.activities.TeamTimeSheetSummaryActivity;
import com.sollalio.opacity.activities.TimeSheetExpandableActivity;
import com.sollalio.opacity.activities.TimeSheetTabBarActivity;
import com.sollalio.opacity.activities.TimeSheetYearActivity;
import com.sollalio.opacity.adapters.TimeSheetExpandableAdapter;
import com.sollalio.opacity.fragments.CreateTimeSheetFragment;
import com.sollalio.opacity.stubserver.Json;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Time sheets and their approval, against the stand-in server. */
public class TimesheetTest extends AppTest {

    /**
     * Dates come from the device clock, read once when the class loads; YEAR is that date's year.
     */
    private static final LocalDate TODAY = LocalDate.now();
    private static final int YEAR = TODAY.getYear();

    @Test
    public void yearStatusForSelfAndForATeamMember() {
        // Two March entries for last year and one January entry for this year: March should show 2
        // days and January 1.
        entry(LocalDate.of(YEAR - 1, 3, 2), "2", "101", "201", "09:00", "17:00", "POS");
        entry(LocalDate.of(YEAR - 1, 3, 3), "2", "101", "201", "09:00", "17:00", "POS");
        entry(LocalDate.of(YEAR, 1, 5), "2", "101", "201", "09:00", "17:00", "POS");
        Activity year = open("rahul.verma", "Rahul@123", 2);
        assertEquals("Time Sheet List : " + YEAR, text(year, R.id.toolbar_text_tv));
        assertEquals(View.VISIBLE, year.findViewById(R.id.apply_btn).getVisibility());
        click(year, R.id.reload_map);
        // Choosing the backward-arrow label moves the year list back one year, as the toolbar
        // check confirms.
        choose("\u2039");
        assertEquals("Time Sheet List : " + (YEAR - 1), text(year, R.id.toolbar_text_tv));
        // Rows list months in order from January, so index 2 is March.
        View march = row(year, R.id.id_home_recyclerView, 2);
        // `dump` joins the visible texts in order, so a row reads month label, day count and
        // status, each followed by "|".
        assertEquals("Mar " + (YEAR - 1) + "|2|Open|", dump(march));
        march.findViewById(R.id.child_parent_layout).performClick();
        settle();
        Activity month = follow();
        assertTrue(month instanceof TimeSheetTabBarActivity);
        assertEquals("Mar " + (YEAR - 1), text(month, R.id.month_picker));
        assertEquals("2", text(month, R.id.totaldays_tv));

        // The manager opens the same employee from My Team: no create button, the month opens
        // the team summary, which offers approval only for a submitted month.
        Activity team = open("priya.sharma", "Priya@123", 9);
        rowWith(team, "Rahul Verma").findViewById(R.id.card_view_layout).performClick();
        settle();
        Activity member = follow();
        click(member, R.id.time_sheet_card_view_layout_1);
        Activity teamYear = follow();
        assertTrue(teamYear instanceof TimeSheetYearActivity);
        // The year screen opened from the team path hides the create button.
        assertEquals(View.GONE, teamYear.findViewById(R.id.apply_btn).getVisibility());
        View january = row(teamYear, R.id.id_home_recyclerView, 0);
        assertEquals("Jan " + YEAR + "|1|Open|", dump(january));
        january.findViewById(R.id.child_parent_layout).performClick();
        settle();
        Activity summary = follow();
        assertTrue(summary instanceof TeamTimeSheetSummaryActivity);
        assertEquals("Open", text(summary, R.id.status_tv));
        assertEquals(View.GONE, summary.findViewById(R.id.approve_layout).getVisibility());
    }

    @Test
    public void monthSummaryIsSubmittedForApproval() {
        LocalDate first = TODAY.withDayOfMonth(1);
        entry(first, "1", "101", "201", "09:00", "17:00", "POS");
        Activity month = openMonth(TODAY.getMonthValue());
        assertEquals("Open", text(month, R.id.status_tv));
        assertEquals(View.VISIBLE, month.findViewById(R.id.submit_approval_btn).getVisibility());
        click(month, R.id.submit_approval_btn);
        // Submitting first asks for confirmation. Only OK sends it, and a second dialog reports
        // success with the approver's name.
        assertTrue(dialogText().startsWith("Confirmation: "));
        clickDialog(R.id.ok_btn);
        assertTrue(dialogText(), dialogText().startsWith("Success: ") && dialogText().contains("Priya Sharma"));
        clickDialog(R.id.ok_btn);
        assertEquals("Submitted", text(month, R.id.status_tv));
        assertEquals(View.GONE, month.findViewById(R.id.submit_approval_btn).getVisibility());
        // The store records status 2 for employee "2" in the current month.
        assertEquals(2, server.store().recordedMonthStatus("timesheet", "2", YEAR, TODAY.getMonthValue()));
        // The newest notification for user id "1" is the approval request.
        assertEquals("Time Sheet Approval", Json.s(server.store().notifications("1").get(0), "title"));
    }

    @Test
    public void createEntryWithTheDaysCheckInAsFromTime() {
        // Removes every biometric punch of employee "2", so the check-in inserted next is the only
        // source for the from time.
        server.store().all("biometric_punches").removeIf(punch -> Json.s(punch, "emp_id").equals("2"));
        // The open check-in at 08:45 has an empty `out_at`.
        server.store().insert("checkins", Json.obj("emp_id", "2", "worktype_id", "1", "customer_id", "101",
                "project_id", "201", "in_at", TODAY + " 08:45:00", "out_at", ""));
        Activity sheet = openCreate();
        List<Object> workTypes = items(sheet, R.id.worktype_spinner);
        // The work types offered include "Office" and "Holiday" but not "Lunch".
        assertTrue(workTypes.contains("Office") && workTypes.contains("Holiday") && !workTypes.contains("Lunch"));
        pick(sheet, R.id.worktype_spinner, "Office");
        // Choosing "Office" copies the day's check-in time into the from field and locks it, so it
        // cannot be edited.
        assertEquals("08:45", text(sheet, R.id.from_tv));
        assertFalse(sheet.findViewById(R.id.from_tv).isEnabled());
        pick(sheet, R.id.customer_spinner, "Globex Retail");
        // After the customer is picked, the project list is narrowed to that customer's two
        // projects.
        assertEquals(2, items(sheet, R.id.project_spinner).size());
        pick(sheet, R.id.project_spinner, "Loyalty App");
        time(sheet, R.id.to_tv, 17, 30);
        type(sheet, R.id.description_et, "Loyalty sprint");
        click(sheet, R.id.submit_btn);
        assertTrue(dialogText(), dialogText().startsWith("Success: Time sheet entry saved"));
        clickDialog(R.id.ok_btn);
        // After success the pager returns to page 0, where the new entry's day row shows the from
        // and to times.
        assertEquals(0, ((ViewPager) sheet.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(dump(row(sheet, R.id.id_home_recyclerView, 0)).contains("08:45|Out Time|17:30|"));
        JsonObject saved = server.store().where("timesheets", "date", TODAY.toString()).get(0);
        // One joined string compares every saved field at once, so a failure shows the whole
        // record. The picked project is stored as id "202".
        assertEquals("2|1|101|202|08:45|17:30|Loyalty sprint", Json.s(saved, "emp_id") + "|" + Json.s(saved, "worktype_id") + "|"
                + Json.s(saved, "customer_id") + "|" + Json.s(saved, "project_id") + "|" + Json.s(saved, "from") + "|"
                + Json.s(saved, "to") + "|" + Json.s(saved, "description"));
    }

    @Test
    public void dayDetailAndDeleteAnEntry() {
        LocalDate first = TODAY.withDayOfMonth(1);
        // Two entries on one day: the first is kept to check the delete, and the second remains
        // afterwards.
        String morning = entry(first, "1", "101", "201", "09:00", "13:00", "POS checkout");
        entry(first, "3", "103", "204", "14:00", "18:00", "Portal");
        Activity month = openMonth(TODAY.getMonthValue());
        Activity detail = openDay(month, 0);
        assertTrue(detail instanceof TimeSheetExpandableActivity);
        String shown = dump(detail.findViewById(R.id.expandable_list_view));
        assertTrue(shown, shown.startsWith("Office|09:00 to 13:00|Customer|Globex Retail|Project|POS Modernisation|"
                + "Description|POS checkout|Work From Home|14:00 to 18:00|"));
        // Deleting asks for confirmation, then shows a success dialog. Both are dismissed with OK.
        child(detail, 1).findViewById(R.id.delete_image).performClick();
        settle();
        assertEquals("Confirmation: Would you like to delete time sheet entry?", dialogText());
        clickDialog(R.id.ok_btn);
        assertTrue(dialogText().startsWith("Success: "));
        clickDialog(R.id.ok_btn);
        assertTrue(server.store().byId("timesheets", morning) == null);
        assertTrue(dump(detail.findViewById(R.id.expandable_list_view)).startsWith("Work From Home|14:00 to 18:00|"));
        // With only the afternoon entry left, the month row shows "Half Day" with 14:00 as the in
        // time.
        assertTrue(dump(row(month, R.id.id_home_recyclerView, 0)).contains("Half Day|In Time|14:00|"));
    }

    @Test
    public void editAnEntry() {
        String id = entry(TODAY.withDayOfMonth(1), "1", "101", "201", "09:00", "17:00", "POS checkout");
        Activity detail = openDay(openMonth(TODAY.getMonthValue()), 0);
        child(detail, 1).findViewById(R.id.edit_image).performClick();
        settle();
        Activity edit = follow();
        assertTrue(edit instanceof EditTimeSheetActivity);
        assertEquals("Office|Globex Retail|POS Modernisation|09:00|17:00|POS checkout", text(edit, R.id.worktype_spinner) + "|"
                + text(edit, R.id.customer_spinner) + "|" + text(edit, R.id.project_spinner) + "|" + text(edit, R.id.from_tv)
                + "|" + text(edit, R.id.to_tv) + "|" + text(edit, R.id.description_et));
        // Changes only the to time and the description. The stored record then reads 09:00 to
        // 12:30.
        time(edit, R.id.to_tv, 12, 30);
        type(edit, R.id.description_et, "POS review");
        click(edit, R.id.submit_btn);
        assertEquals("Success: Time sheet entry updated successfully.", dialogText());
        clickDialog(R.id.ok_btn);
        // Dismissing the success dialog finishes the edit screen and refreshes the detail list
        // behind it.
        assertTrue(edit.isFinishing());
        assertTrue(dump(detail.findViewById(R.id.expandable_list_view)).startsWith("Office|09:00 to 12:30|"));
        JsonObject saved = server.store().byId("timesheets", id);
        assertEquals("09:00|12:30|POS review", Json.s(saved, "from") + "|" + Json.s(saved, "to") + "|" + Json.s(saved, "description"));
    }

    @Test
    public void managerApprovesAMonthAndTheEmployeeIsTold() {
        // One entry in February of last year, with that month set to status 2.
        submitted(LocalDate.of(YEAR - 1, 2, 3));
        Activity approvals = open("priya.sharma", "Priya@123", 10);
        View rahul = rowWith(approvals, "Rahul Verma");
        rahul.findViewById(R.id.card_view_layout).performClick();
        settle();
        Activity months = follow();
        RecyclerView monthList = months.findViewById(R.id.id_home_recyclerView);
        // The pending count on the employee's approval row equals the number of months listed for
        // that employee.
        assertEquals(text(rahul, R.id.pending_tv), String.valueOf(monthList.getAdapter().getItemCount()));
        View february = rowWith(months, "Feb " + (YEAR - 1));
        // One day of entries gives a pay-day count of 1.
        assertEquals("1", text(february, R.id.pay_days_tv));
        february.findViewById(R.id.card_view_layout).performClick();
        settle();
        Activity summary = follow();
        assertEquals("Submitted", text(summary, R.id.status_tv));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.approve_layout).getVisibility());
        click(summary, R.id.approve_tv);
        // `remark` fills the remark dialog and submits it. Approving closes the summary once the
        // success dialog is dismissed.
        remark("Well done");
        assertTrue(dialogText(), dialogText().startsWith("Success: "));
        clickDialog(R.id.ok_btn);
        assertTrue(summary.isFinishing());
        assertEquals("Well done", Json.s(server.store().monthRecord("timesheet", "2", YEAR - 1, 2), "remark"));
        // The approval stores the remark and sets the month to status 3.
        assertEquals(3, server.store().recordedMonthStatus("timesheet", "2", YEAR - 1, 2));

        Activity home = signIn("rahul.verma", "Rahul@123");
        click(home, R.id.notification_layout);
        Activity notifications = follow();
        // Row 0 of the notification list is the newest notification. Tapping it opens the approved
        // month, where submitting is no longer offered.
        View newest = row(notifications, R.id.id_home_recyclerView, 0);
        assertTrue(dump(newest), dump(newest).contains("Time Sheet Approved"));
        newest.findViewById(R.id.card_view_layout).performClick();
        settle();
        Activity month = follow();
        assertEquals("Feb " + (YEAR - 1) + "|Approved", text(month, R.id.month_picker) + "|" + text(month, R.id.status_tv));
        assertEquals(View.GONE, month.findViewById(R.id.submit_approval_btn).getVisibility());
    }

    @Test
    public void rejectionNeedsARemark() {
        submitted(LocalDate.of(YEAR - 1, 2, 3));
        Activity summary = pendingMonth("Feb " + (YEAR - 1));
        click(summary, R.id.reject_tv);
        // An empty remark is refused with a toast and the status stays 2. The same dialog is still
        // the latest one, so the second `remark` call reuses it and records 4.
        remark("");
        assertEquals(app.getString(R.string.please_provide_remark_timesheet_rejection), ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.store().recordedMonthStatus("timesheet", "2", YEAR - 1, 2));
        remark("Add the client hours");
        assertTrue(dialogText().startsWith("Success: "));
        assertEquals(4, server.store().recordedMonthStatus("timesheet", "2", YEAR - 1, 2));
        assertEquals("Time Sheet Rejected", Json.s(server.store().notifications("2").get(0), "title"));
    }

    @Test
    public void approvalGoesToTheMonthPickedOnTheSummary() {
        submitted(LocalDate.of(YEAR - 1, 2, 3));
        submitted(LocalDate.of(YEAR - 1, 3, 3));
        Activity summary = pendingMonth("Feb " + (YEAR - 1));
        click(summary, R.id.reload_map);
        // The summary's own month chooser switches from February to March.
        choose(monthName(LocalDate.of(YEAR - 1, 3, 1)));
        assertEquals("Mar " + (YEAR - 1) + "|Submitted", text(summary, R.id.month_picker) + "|" + text(summary, R.id.status_tv));
        click(summary, R.id.approve_tv);
        remark("Well done");
        assertEquals(3, server.store().recordedMonthStatus("timesheet", "2", YEAR - 1, 3));
        // The approval goes to the month now shown (March, status 3) and leaves February at 2.
        assertEquals(2, server.store().recordedMonthStatus("timesheet", "2", YEAR - 1, 2));
    }

    /** Submitting is offered for open and rejected months only (status ids 1, 4, 5). */
    @Test
    public void submitIsOfferedOnlyForOpenOrRejectedMonths() {
        // `statuses` and `names` share their index, so months 1 to 3 get 4, 3 and 2, shown as
        // "Rejected", "Approved" and "Submitted".
        int[] statuses = {4, 3, 2};
        for (int month = 1; month <= 3; month++) {
            entry(LocalDate.of(YEAR, month, 2), "1", "101", "201", "09:00", "17:00", "POS");
            server.store().setMonthStatus("timesheet", "2", YEAR, month, statuses[month - 1], "", "1");
        }
        Activity summary = openMonth(3);
        String[] names = {"Rejected", "Approved", "Submitted"};
        // March is shown on opening. January and February are reached through the chooser by their
        // short labels, and only January (rejected) shows the submit button.
        for (int month = 3; month >= 1; month--) {
            if (month < 3) {
                click(summary, R.id.reload_map);
                choose(month == 1 ? "Jan" : "Feb");
            }
            assertEquals(names[month - 1], text(summary, R.id.status_tv));
            assertEquals(month == 1 ? View.VISIBLE : View.GONE, summary.findViewById(R.id.submit_approval_btn).getVisibility());
        }
        click(summary, R.id.submit_approval_btn);
        clickDialog(R.id.ok_btn);
        assertTrue(dialogText().startsWith("Success: "));
        // Resubmitting the rejected January records status 2 again.
        assertEquals(2, server.store().recordedMonthStatus("timesheet", "2", YEAR, 1));
    }

    /** The form's own checks, the server's overlap error and the "repeated" confirmation. */
    @Test
    public void createEntryChecksAndTheRepeatedConfirmation() {
        // An existing entry for today, 09:00 to 10:00, gives the server something to compare
        // against.
        entry(TODAY, "2", "101", "201", "09:00", "10:00", "POS on site");
        Activity sheet = openCreate();
        click(sheet, R.id.submit_btn);
        // With nothing picked, the form complains about the work type before any other field.
        assertEquals("Error: " + app.getString(R.string.select_work_type), dialogText());
        clickDialog(R.id.ok_btn);
        // `fill(sheet, 16, 15)` sets 16:00 to 15:00. The form refuses this and clears both times,
        // which leaves the joined text as "|".
        fill(sheet, 16, 15);
        assertEquals("Error: " + app.getString(R.string.to_time_not_less_from), dialogText());
        clickDialog(R.id.ok_btn);
        assertEquals("|", text(sheet, R.id.from_tv) + "|" + text(sheet, R.id.to_tv));
        time(sheet, R.id.from_tv, 16, 0);
        time(sheet, R.id.to_tv, 17, 0);
        type(sheet, R.id.description_et, "POS follow-up");
        click(sheet, R.id.submit_btn);
        // 16:00 to 17:00 does not overlap the existing entry, yet the server asks for confirmation
        // because the day already has an entry. Nothing is saved until OK, so the count goes from
        // 1 to 2 only after it.
        assertTrue(dialogText(), dialogText().startsWith("CONFIRMATION: ") && dialogText().contains("already entered"));
        assertEquals(1, server.store().where("timesheets", "date", TODAY.toString()).size());
        clickDialog(R.id.ok_btn);
        assertTrue(dialogText().startsWith("Success: "));
        clickDialog(R.id.ok_btn);
        assertEquals(2, server.store().where("timesheets", "date", TODAY.toString()).size());

        // `fill(sheet, 9, 11)` gives 09:30 to 11:00, which overlaps the 09:00 to 10:00 entry. The
        // server refuses it and the count stays at 2.
        fill(sheet, 9, 11);
        type(sheet, R.id.description_et, "Overlap");
        click(sheet, R.id.submit_btn);
        assertTrue(dialogText(), dialogText().startsWith("Error: The time 09:30 to 11:00 overlaps"));
        assertEquals(2, server.store().where("timesheets", "date", TODAY.toString()).size());
    }

    /** Edit and delete show for the employee's own open month and for a manager's submitted one. */
    @Test
    public void editAndDeleteShowOnlyWhereTheCodeAllows() {
        String first = submitted(LocalDate.of(YEAR - 1, 2, 3));
        // A second entry on the same day of the submitted month, 14:00 to 15:00, stays after the
        // first entry is deleted.
        entry(LocalDate.of(YEAR - 1, 2, 3), "3", "103", "204", "14:00", "15:00", "Portal");
        Activity year = open("rahul.verma", "Rahul@123", 2);
        click(year, R.id.reload_map);
        choose("\u2039");
        // After moving back a year, row 1 is February.
        row(year, R.id.id_home_recyclerView, 1).findViewById(R.id.child_parent_layout).performClick();
        settle();
        Activity own = openDay(follow(), 0);
        // In the employee's own submitted month, the edit and delete controls are hidden.
        assertEquals(View.GONE, child(own, 1).findViewById(R.id.ok_layout).getVisibility());

        Activity summary = pendingMonth("Feb " + (YEAR - 1));
        Activity detail = openDay(summary, 0);
        // The manager's view of the same submitted month shows those controls, and deleting
        // through it removes the entry from the store.
        assertEquals(View.VISIBLE, child(detail, 1).findViewById(R.id.ok_layout).getVisibility());
        child(detail, 1).findViewById(R.id.delete_image).performClick();
        settle();
        clickDialog(R.id.ok_btn);
        clickDialog(R.id.ok_btn);
        assertTrue(server.store().byId("timesheets", first) == null);
        assertTrue(dump(row(summary, R.id.id_home_recyclerView, 0)).contains("In Time|14:00|Out Time|15:00|"));
    }

    /** The screens hand themselves to each other through static listeners; a new install starts without them. */
    @Before
    public void clearListeners() {
        // Each setter is passed null, so a listener left by an earlier test cannot receive this
        // test's callbacks.
        TimeSheetTabBarActivity.setPageZeroListener(null);
        TimeSheetTabBarActivity.setPageOneListener(null);
        CreateTimeSheetFragment.setDateListener(null);
        CreateTimeSheetFragment.setResultListener(null);
        TimeSheetExpandableAdapter.setRefreshListener(null);
        TimeSheetExpandableAdapter.setSelfRefreshListener(null);
        TimeSheetExpandableActivity.setListener(null);
        EditTimeSheetActivity.setResultListener(null);
    }

    // ---- steps

    /** Stores an entry of Rahul (id 2) and returns its id. */
    private String entry(LocalDate date, String workType, String customer, String project, String from, String to,
                         String description) {
        // The record is stored for employee "2" with both entry flags set to the string "False".
        // The id that `insert` assigns is read back from the returned object.
        return Json.s(server.store().insert("timesheets", Json.obj("emp_id", "2", "date", date.toString(),
                "worktype_id", workType, "customer_id", customer, "project_id", project, "from", from, "to", to,
                "description", description, "android_entry", "False", "web_entry", "False")), "id");
    }

    /** One entry of Rahul on that day, its month submitted to Priya; returns the entry's id. */
    private String submitted(LocalDate date) {
        String id = entry(date, "1", "101", "201", "09:00", "13:00", "POS");
        // Sets the month containing `date` to status 2 with an empty remark.
        server.store().setMonthStatus("timesheet", "2", date.getYear(), date.getMonthValue(), 2, "", "2");
        return id;
    }

    /** Signs in and taps a dashboard tile. */
    private Activity open(String login, String password, int tile) {
        Activity home = signIn(login, password);
        // Clicks the laid-out dashboard row at that position, unlike `TaskTest.tile`, which binds
        // a detached holder.
        row(home, R.id.ess_listview, tile).performClick();
        settle();
        return follow();
    }

    /** Rahul's month of this year, from the time sheet tile. */
    private Activity openMonth(int month) {
        Activity year = open("rahul.verma", "Rahul@123", 2);
        // Month rows start with January at index 0, hence `month - 1`.
        row(year, R.id.id_home_recyclerView, month - 1).findViewById(R.id.child_parent_layout).performClick();
        settle();
        return follow();
    }

    private Activity openCreate() {
        Activity year = open("rahul.verma", "Rahul@123", 2);
        // The year screen's apply button opens the create form.
        click(year, R.id.apply_btn);
        return follow();
    }

    /** Priya's approvals, Rahul's pending months, then one month. */
    private Activity pendingMonth(String monthName) {
        Activity approvals = open("priya.sharma", "Priya@123", 10);
        rowWith(approvals, "Rahul Verma").findViewById(R.id.card_view_layout).performClick();
        settle();
        Activity months = follow();
        rowWith(months, monthName).findViewById(R.id.card_view_layout).performClick();
        settle();
        return follow();
    }

    private Activity openDay(Activity month, int position) {
        // A day row opens the day's detail list through its `parent_view_layout`.
        row(month, R.id.id_home_recyclerView, position).findViewById(R.id.parent_view_layout).performClick();
        settle();
        return follow();
    }

    /** Client Site at Globex Retail / POS Modernisation, from and to as whole hours (half past for 9). */
    private static void fill(Activity sheet, int from, int to) {
        pick(sheet, R.id.worktype_spinner, "Client Site");
        pick(sheet, R.id.customer_spinner, "Globex Retail");
        pick(sheet, R.id.project_spinner, "POS Modernisation");
        // Only an hour of 9 gets a minute of 30: `fill(sheet, 9, 11)` sets 09:30 and 11:00, while
        // `fill(sheet, 16, 15)` sets 16:00 and 15:00.
        time(sheet, R.id.from_tv, from, from == 9 ? 30 : 0);
        time(sheet, R.id.to_tv, to, 0);
    }

    private static void remark(String remark) {
        // Works on whichever dialog was shown last, so it must follow the tap that opened the
        // remark dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.remark_et)).setText(remark);
        dialog.findViewById(R.id.submit_btn).performClick();
        settle();
    }

    /** Opens the drop-down and picks the item, as a tap on it does. */
    private static void pick(Activity activity, int id, String item) {
        AutoCompleteTextView field = activity.findViewById(id);
        // Unlike `TaskTest.pick`, this opens the real drop-down and completes through the field's
        // own selection path.
        field.showDropDown();
        settle();
        int position = items(activity, id).indexOf(item);
        // `indexOf` uses `equals`, so a missing item fails here with the item as the message.
        assertTrue(item, position >= 0);
        field.setListSelection(position);
        field.performCompletion();
        settle();
    }

    private static List<Object> items(Activity activity, int id) {
        ListAdapter adapter = ((AutoCompleteTextView) activity.findViewById(id)).getAdapter();
        List<Object> items = new ArrayList<>();
        // With no adapter, this returns an empty list rather than failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    private static void time(Activity activity, int id, int hour, int minute) {
        click(activity, id);
        // The latest dialog is cast to TimePickerDialog, so the tapped field must open one.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Joins the dialog's title and message with ": ", which gives the "Error: ", "Success: "
        // and "Confirmation: " prefixes the tests check.
        return ((TextView) dialog.findViewById(R.id.pop_up_title)).getText() + ": "
                + ((TextView) dialog.findViewById(R.id.message_tv)).getText();
    }

    private static void clickDialog(int id) {
        // Always acts on the latest dialog, so dialogs shown in sequence are dismissed in that
        // same order.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    // ---- reading the views

    private static View rowWith(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.id_home_recyclerView);
        // Lays the list out first so that children exist. Only laid-out rows are searched, and the
        // first row whose dumped text contains `text` is returned.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (dump(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message includes the whole list's dump, to show what was there.
        throw new AssertionError("no row with " + text + " in " + dump(list));
    }

    /** The expandable list's row at that index (group 0 is expanded, so 1 is its child). */
    private static View child(Activity detail, int index) {
        ExpandableListView list = detail.findViewById(R.id.expandable_list_view);
        layout(list);
        // After layout the index counts visible rows, so collapsing group 0 would shift which row
        // index 1 is.
        return list.getChildAt(index);
    }

    /** The texts of the visible views under root, each followed by "|". */
    private static String dump(View view) {
        // A hidden view contributes nothing, and neither does anything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // A TextView ends the recursion. For example, a row with the visible texts "Mar", "2"
            // and "Open" dumps as "Mar|2|Open|".
            return ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(dump(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
