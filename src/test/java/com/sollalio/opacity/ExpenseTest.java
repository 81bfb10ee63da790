/*
 * Drives the app's expense screens end to end under Robolectric against the stub server held in
 * server: each test seeds expenses and month statuses in server.store(), signs in, taps through
 * the screens, then checks both the views and the stored records. A screen is reached by tapping a
 * view, letting settle() run, then taking the started activity with follow(). Popups are read
 * through Robolectric's latest dialog, so each dialog() call sees whichever popup opened last.
 * Every seeded expense and every picked date falls on FIRST, so one month row and one month status
 * carry each scenario. Employee "2" submits and employee "1" approves, as the notification checks
 * show.
 */
package com.sollalio.opacity;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonObject;
import com.sollalio.opacity.activities.ApprovalsTabBarActivity;
import com.sollalio.opacity.activities.ExpenseTabBarActivity;
import com.sollalio.opacity.activities.ExpenseYearActivity;
import com.sollalio.opacity.activities.PendingMonthListActivity;
import com.sollalio.opacity.activities.TeamEditExpenseActivity;
import com.sollalio.opacity.activities.TeamExpenseSummary;
import com.sollalio.opacity.activities.TeamMemberDashBoardActivity;
import com.sollalio.opacity.stubserver.Json;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Expenses and their approval: the year's months, a month's summary and its submission, create or
 * edit with attachments, view, delete or download, pending approvals, approve or reject and the
 * manager's edit.
 */
public class ExpenseTest extends AppTest {

    /**
     * Computed once when the class loads; every seeded expense and picked date uses it, so each
     * test works in the current month.
     */
    private static final LocalDate FIRST = LocalDate.now().withDayOfMonth(1);
    /**
     * The label the year list and summary show for this month: short month name, a space, then the
     * four-digit year; the English locale is fixed so the assertions do not depend on the device
     * language.
     */
    private static final String MONTH = FIRST.format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH));

    /** An expense of the employee on the first of this month. */
    private JsonObject expense(String empId, String typeId, String amount, String... files) {
        // Travel fields stay blank strings and the project is "201"; the type id decides the
        // category, for example "2" shows as Food in the edit form.
        JsonObject record = Json.obj("emp_id", empId, "expense_date", FIRST.toString(), "project_id", "201",
                "expensetype_id", typeId, "from_location", "", "to_location", "", "distance", "",
                "transport_id", "", "amount", amount, "description", "Lunch");
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (String file : files) {
            // Each attachment gets a fresh id from the store's expense_files counter, while
            // file_name is the stored name passed in, so entries match files already saved with
            // saved().
            list.add(Json.obj("file_id", server.store().nextId("expense_files"), "file_name", file));
        }
        record.add("files", list);
        // Tests keep this returned object and read it after the app has edited it or removed
        // files, so they rely on it being the record the store itself holds.
        return server.store().insert("expenses", record);
    }

    private int thisMonth(String empId) {
        // Counts only expenses dated exactly FIRST, not every day of the month; zero means nothing
        // was saved for that day.
        return (int) server.store().where("expenses", "emp_id", empId).stream()
                .filter(record -> record.get("expense_date").getAsString().equals(FIRST.toString())).count();
    }

    private int status(String empId) {
        // Reads the status the store recorded for the employee's current month; the tests pair 2
        // with Submitted, 3 with Approved and 4 with Rejected on screen.
        return server.store().recordedMonthStatus("expense", empId, FIRST.getYear(), FIRST.getMonthValue());
    }

    private static void tap(View view) {
        // Settling after the click lets requests, callbacks and any new popup or activity appear
        // before the next read.
        view.performClick();
        settle();
    }

    private static Dialog dialog() {
        // Re-read on every call: after an OK tap the next call returns the follow-up popup, not
        // the one just closed.
        return ShadowDialog.getLatestDialog();
    }

    /** The year list of the signed-in user, from the dashboard's expense tile. */
    private Activity ownYear(String login, String password) {
        Activity home = signIn(login, password);
        // Row 3 of the dashboard list is the expense tile; the first test checks that it lands on
        // ExpenseYearActivity.
        tap(row(home.findViewById(R.id.ess_listview), 3));
        return follow();
    }

    @Test
    public void yearStatusOwnAndTeamMember() {
        expense("2", "2", "650");
        Activity year = ownYear("rahul.verma", "Rahul@123");
        assertTrue(year instanceof ExpenseYearActivity);
        // Year rows start at January, so the current month sits at month value minus one, for
        // example row 2 for March.
        View month = row(year.findViewById(R.id.id_home_recyclerView), FIRST.getMonthValue() - 1);
        assertEquals(MONTH, text(month, R.id.date_tv));
        // Spaces are stripped so only the currency prefix and the digits are compared, whatever
        // spacing the row uses.
        assertEquals("Rs.650", text(month, R.id.cost_tv).replace(" ", ""));
        assertEquals("Open", text(month, R.id.status_tv));
        tap(month.findViewById(R.id.child_parent_layout));
        // The tap only records a start request here; its target class and the monthDate extra are
        // checked without launching the tab screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ExpenseTabBarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MONTH, next.getStringExtra("monthDate"));

        // Priya, Rahul's manager, opens his expenses from his team dashboard.
        signIn("priya.sharma", "Priya@123");
        // The member dashboard is started directly with employee 2's id and name as extras,
        // skipping the team list.
        Intent member = new Intent(app, TeamMemberDashBoardActivity.class).putExtra("empId", "2")
                .putExtra("empName", "Rahul Verma").putExtra("empRole", "3").putExtra("empGender", "1");
        Activity dashboard = start(TeamMemberDashBoardActivity.class, member);
        click(dashboard, R.id.expense_card_view_layout);
        Activity team = follow();
        // A manager looking at another employee's year has no apply button to add expenses.
        assertEquals(View.GONE, team.findViewById(R.id.apply_btn).getVisibility());
        tap(row(team.findViewById(R.id.id_home_recyclerView), FIRST.getMonthValue() - 1).findViewById(R.id.child_parent_layout));
        Activity summary = follow();
        assertTrue(summary instanceof TeamExpenseSummary);
        // The summary total is shown without the currency prefix the year row uses.
        assertEquals("650", text(summary, R.id.expense_tv));
        assertEquals(View.GONE, summary.findViewById(R.id.submit_btn_layout).getVisibility());
    }

    @Test
    public void monthSummaryWithPieAndSubmit() {
        expense("2", "2", "650");
        // Two categories of 650 and 350, so the month totals 1000 and the pie has two entries.
        expense("2", "4", "350");
        Activity year = ownYear("rahul.verma", "Rahul@123");
        tap(row(year.findViewById(R.id.id_home_recyclerView), FIRST.getMonthValue() - 1).findViewById(R.id.child_parent_layout));
        Activity tabs = follow();
        assertEquals("Open", text(tabs, R.id.status_tv));
        assertEquals("1000", text(tabs, R.id.expense_tv));
        PieChart pie = tabs.findViewById(R.id.pie_chart);
        assertEquals(2, pie.getData().getDataSet().getEntries().size());
        // The first entry holds 650, the amount of the first seeded expense.
        assertEquals(650f, pie.getData().getDataSet().getEntries().get(0).getVal(), 0.01);
        click(tabs, R.id.submit_approval_btn);
        // This OK confirms the submission; the store records status 2 only after it.
        tap(dialog().findViewById(R.id.ok_btn));
        assertEquals(2, status("2"));
        // The result popup names the approver the month went to.
        assertTrue(text(dialog().getWindow().getDecorView(), R.id.message_tv).contains("Priya Sharma"));
        tap(dialog().findViewById(R.id.ok_btn));
        // Once the result popup is closed the summary shows Submitted and hides the submit button.
        assertEquals("Submitted", text(tabs, R.id.status_tv));
        assertEquals(View.GONE, tabs.findViewById(R.id.submit_approval_btn).getVisibility());
        // Submission notifies employee "1", the approver, with a link to the expense approvals
        // screen.
        assertEquals("Approvals_Expense", server.store().notifications("1").get(0).get("screen").getAsString());
    }

    /** Opens the list of the spinner and picks the entry with that name, as a tap on it does. */
    private static void pick(Activity screen, int id, String name) throws Exception {
        // The drop-down is opened, then its ListView is reached through AutoCompleteTextView's
        // private mPopup field by reflection, so the click below goes through the list as a user's
        // tap would.
        AutoCompleteTextView spinner = screen.findViewById(id);
        spinner.showDropDown();
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView list = ((ListPopupWindow) popup.get(spinner)).getListView();
        // Entries are matched with equals on the adapter item, so the adapter must hold plain
        // strings; the first match is clicked and the method returns.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                settle();
                return;
            }
        }
        // Reached only when no entry equals the name, for example a misspelt category.
        throw new AssertionError("no entry " + name);
    }

    /** Picks the date in the date picker the date field opens. */
    private static void pickDate(Activity screen, LocalDate date) {
        click(screen, R.id.date_et);
        setDate(date);
    }

    private static File file(String name, String content) throws Exception {
        // Written under external storage so attach can pick it by name; mkdirs creates the
        // directory first if needed.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void createTravelExpenseWithAttachmentAfterDuplicateCheck() throws Exception {
        // A travel expense of 90 on FIRST, for the same project and day as the form below, is what
        // sets off the confirmation popup.
        expense("2", "1", "90");
        File receipt = file("receipt.pdf", "fuel receipt");
        Activity year = ownYear("rahul.verma", "Rahul@123");
        click(year, R.id.apply_btn);
        Activity form = follow();
        pick(form, R.id.project_spinner, "POS Modernisation");
        pick(form, R.id.expense_spinner, "Travel");
        assertEquals(View.VISIBLE, form.findViewById(R.id.travel_layout).getVisibility());
        pick(form, R.id.travel_spinner, "Car");
        type(form, R.id.km_et, "12");
        // Car mode prices by distance at 3 per km: 12 km gives 36, and the amount field is locked
        // against typing.
        assertEquals("36", text(form, R.id.amount_et));
        assertFalse(form.findViewById(R.id.amount_et).isEnabled());
        type(form, R.id.from_et, "Koramangala");
        type(form, R.id.to_et, "MG Road");
        type(form, R.id.description_et, "Client visit");
        pickDate(form, FIRST);
        attach(form, R.id.upload_image_layout, receipt.getName());
        // Before saving, the picked file appears in the new-files list, not the uploaded list.
        assertEquals("receipt.pdf", text(row(form.findViewById(R.id.uploaded_new_file_list), 0), R.id.upload_file_name_tv));
        click(form, R.id.submit_btn);
        // The month already holds a travel expense for this project on that day.
        assertEquals("CONFIRMATION", text(dialog().getWindow().getDecorView(), R.id.pop_up_title));
        tap(dialog().findViewById(R.id.ok_btn));
        assertEquals("Success", text(dialog().getWindow().getDecorView(), R.id.pop_up_title));
        // The newest record is last in the store, after the seeded travel expense.
        JsonObject saved = server.store().all("expenses").get(server.store().all("expenses").size() - 1);
        assertEquals("2", saved.get("emp_id").getAsString());
        assertEquals(FIRST.toString(), saved.get("expense_date").getAsString());
        assertEquals("36", saved.get("amount").getAsString());
        // Car is stored as transport id "2"; distance and places come from the form fields.
        assertEquals("2", saved.get("transport_id").getAsString());
        assertEquals("12", saved.get("distance").getAsString());
        assertEquals("Koramangala", saved.get("from_location").getAsString());
        String name = saved.getAsJsonArray("files").get(0).getAsJsonObject().get("file_name").getAsString();
        // The stored name differs from receipt.pdf, so the content is read back from the store
        // under that name.
        assertEquals("fuel receipt", new String(server.store().file("files", name), StandardCharsets.UTF_8));
    }

    /** The month summary of the signed-in user, from the year list's row of this month. */
    private Activity ownMonth(String login, String password) {
        Activity year = ownYear(login, password);
        // Same rule as in the other tests: month value minus one picks this month's row.
        tap(row(year.findViewById(R.id.id_home_recyclerView), FIRST.getMonthValue() - 1).findViewById(R.id.child_parent_layout));
        return follow();
    }

    private String saved(String name, String content) {
        // Returns the name the store gave the file; tests compare against this name rather than
        // the one passed in.
        return server.store().saveFile("files", name, content.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void editOwnExpenseRemovingAnAttachment() throws Exception {
        String bill = saved("bill.pdf", "bill");
        String slip = saved("slip.pdf", "slip");
        File photo = file("table.jpg", "table photo");
        // Attachments in order bill then slip, so the bill is row 0 of the uploaded list.
        JsonObject lunch = expense("2", "2", "650", bill, slip);
        Activity tabs = ownMonth("rahul.verma", "Rahul@123");
        // A travel expense entered first leaves its travel mode behind in the form.
        pick(tabs, R.id.expense_spinner, "Travel");
        pick(tabs, R.id.travel_spinner, "Car");
        type(tabs, R.id.km_et, "18");
        // Row 0 of the month's list opens the detail popup, whose edit icon loads the expense into
        // the form on the same screen.
        tap(row(tabs.findViewById(R.id.time_sheet_list), 0));
        tap(dialog().findViewById(R.id.edit_image));
        assertEquals("650", text(tabs, R.id.amount_et));
        // The date shows as two-digit day, short month and year joined by dashes, and cannot be
        // changed while editing.
        assertEquals(FIRST.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH)), text(tabs, R.id.date_et));
        assertFalse(tabs.findViewById(R.id.date_et).isEnabled());
        assertEquals("Food", text(tabs, R.id.expense_spinner));
        View files = tabs.findViewById(R.id.uploaded_file_list);
        assertEquals(bill, text(row(files, 0), R.id.upload_file_name_tv));
        attach(tabs, R.id.upload_image_layout, photo.getName());
        // Deleting an uploaded file reaches the server at once, before submit: the record drops to
        // one file and the stored bill is gone.
        tap(row(files, 0).findViewById(R.id.delete_layout));
        tap(dialog().findViewById(R.id.ok_btn));
        assertEquals(1, lunch.getAsJsonArray("files").size());
        assertEquals(null, server.store().file("files", bill));
        type(tabs, R.id.description_et, "Team lunch");
        click(tabs, R.id.submit_btn);
        assertEquals("Success", text(dialog().getWindow().getDecorView(), R.id.pop_up_title));
        // The amount stays 650 although a distance of 18 was typed before the edit began.
        assertEquals("650", lunch.get("amount").getAsString());
        assertEquals("Team lunch", lunch.get("description").getAsString());
        // The slip keeps first place; the queued photo is appended after it.
        assertEquals(slip, lunch.getAsJsonArray("files").get(0).getAsJsonObject().get("file_name").getAsString());
        // The photo queued before the delete is sent too, as a copy: the picked file stays as it was.
        assertEquals(2, lunch.getAsJsonArray("files").size());
        assertEquals("table photo", new String(Files.readAllBytes(photo.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void viewDownloadAndDeleteExpense() throws Exception {
        String bill = saved("bill.pdf", "the bill");
        JsonObject lunch = expense("2", "2", "650", bill);
        Activity tabs = ownMonth("rahul.verma", "Rahul@123");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(row(tabs.findViewById(R.id.time_sheet_list), 0));
        View detail = dialog().getWindow().getDecorView();
        assertEquals("Rs.650", text(detail, R.id.expense_amt_tv).replace(" ", ""));
        assertEquals("POS Modernisation", text(detail, R.id.project_tv));
        View file = row(detail.findViewById(R.id.uploadedFileList), 0);
        assertEquals(bill, text(file, R.id.upload_file_name_tv));
        // In the detail popup's file row this icon starts a download, as the DownloadManager
        // request below shows.
        tap(file.findViewById(R.id.delete_image));
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = shadowOf(shadowOf(downloads).getRequest(0)).getUri();
        // The request points at the file_base_url string resource followed by the stored name.
        assertEquals(app.getString(R.string.file_base_url) + bill, uri.toString());
        // The address is fetched over HTTP to check that the stub serves the stored bytes under
        // it.
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try (InputStream in = connection.getInputStream()) {
            assertEquals("the bill", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Closed so the next row tap opens a fresh detail popup for dialog() to return.
        dialog().dismiss();

        tap(row(tabs.findViewById(R.id.time_sheet_list), 0));
        tap(dialog().findViewById(R.id.delete_image));
        // Confirms the delete; the record is already gone from the store before the result popup
        // is closed.
        tap(dialog().findViewById(R.id.ok_btn));
        assertEquals(null, server.store().byId("expenses", lunch.get("id").getAsString()));
        tap(dialog().findViewById(R.id.ok_btn));
        // With no expense left in it, the month shows NO ENTRY instead of Open.
        assertEquals("NO ENTRY", text(tabs, R.id.status_tv));
    }

    @Test
    public void pendingApprovalsListTheSubmittedMonth() {
        expense("2", "2", "650");
        // Status 2 makes the month count as pending for the approver who signs in next.
        server.store().setMonthStatus("expense", "2", FIRST.getYear(), FIRST.getMonthValue(), 2, "", "2");
        Activity home = signIn("priya.sharma", "Priya@123");
        // Row 10 of the approver's dashboard list opens the approvals tabs.
        tap(row(home.findViewById(R.id.ess_listview), 10));
        Activity approvals = follow();
        assertTrue(approvals instanceof ApprovalsTabBarActivity);
        ViewPager pager = approvals.findViewById(R.id.viewpager);
        // Page 1 of the pager is the expense list; its fragment is taken from the fragment manager
        // at the same index.
        pager.setCurrentItem(1);
        settle();
        View lists = ((FragmentActivity) approvals).getSupportFragmentManager().getFragments().get(1).getView();
        View rahul = row(lists.findViewById(R.id.id_home_recyclerView), 0);
        assertEquals("Rahul Verma", text(rahul, R.id.name_tv));
        // The seed holds a submitted month of his as well.
        assertEquals("2", text(rahul, R.id.pending_tv));
        tap(rahul.findViewById(R.id.card_view_layout));
        // Only the start request is checked: the pending-month screen gets the employee id and the
        // screen "expense".
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PendingMonthListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("empId"));
        assertEquals("expense", next.getStringExtra("screen"));
    }

    /** The submitted month of Rahul's, as Priya reaches it from her pending approvals. */
    private Activity submittedMonth() {
        // Set before the approver signs in so the pending list includes this month.
        server.store().setMonthStatus("expense", "2", FIRST.getYear(), FIRST.getMonthValue(), 2, "", "2");
        signIn("priya.sharma", "Priya@123");
        // Started directly with the extras the approvals card passes, as the pending test checks
        // for empId and screen.
        Activity months = start(PendingMonthListActivity.class, new Intent(app, PendingMonthListActivity.class)
                .putExtra("empId", "2").putExtra("empName", "Rahul Verma").putExtra("empRole", "0").putExtra("screen", "expense"));
        // The loop has no bound of its own: it walks rows until one's month name equals MONTH.
        for (int i = 0; ; i++) {
            View month = row(months.findViewById(R.id.id_home_recyclerView), i);
            if (text(month, R.id.month_name).equals(MONTH)) {
                tap(month.findViewById(R.id.card_view_layout));
                return follow();
            }
        }
    }

    @Test
    public void approveMonthWithRemark() {
        expense("2", "2", "650");
        Activity summary = submittedMonth();
        assertEquals("Submitted", text(summary, R.id.status_tv));
        click(summary, R.id.accept_btn);
        ((TextView) dialog().findViewById(R.id.remark_et)).setText("Fine");
        // The remark is set straight on the popup field before submit; approval moves the status
        // to 3 and keeps the remark on the month record.
        tap(dialog().findViewById(R.id.submit_btn));
        assertEquals(3, status("2"));
        assertEquals("Fine", server.store().monthRecord("expense", "2", FIRST.getYear(), FIRST.getMonthValue()).get("remark").getAsString());
        JsonObject note = server.store().notifications("2").get(0);
        // The employee, "2", is notified with a link to the expense summary screen.
        assertEquals("Expense_Summary", note.get("screen").getAsString());
        tap(dialog().findViewById(R.id.ok_btn));
        // After the result popup, the summary shows Approved and the action bar is hidden.
        assertEquals("Approved", text(summary, R.id.status_tv));
        assertEquals(View.GONE, summary.findViewById(R.id.submit_btn_layout).getVisibility());
    }

    @Test
    public void approvalGoesToTheMonthPickedOnTheSummary() {
        // January uses the next month and every other month the previous one, so both months stay
        // in the same calendar year.
        LocalDate other = FIRST.getMonthValue() == 1 ? FIRST.plusMonths(1) : FIRST.minusMonths(1);
        // The 400 expense is moved to the other month after insert by editing the returned record.
        expense("2", "2", "400").addProperty("expense_date", other.toString());
        server.store().setMonthStatus("expense", "2", other.getYear(), other.getMonthValue(), 2, "", "2");
        expense("2", "2", "650");
        Activity summary = submittedMonth();
        // The summary opens on the current month; its month picker switches to the other one,
        // whose total 400 then shows.
        click(summary, R.id.reload_map);
        choose(monthName(other));
        assertEquals("400", text(summary, R.id.expense_tv));
        click(summary, R.id.accept_btn);
        ((TextView) dialog().findViewById(R.id.remark_et)).setText("Fine");
        tap(dialog().findViewById(R.id.submit_btn));
        // The approval lands on the picked month as status 3, while the current month keeps status
        // 2.
        assertEquals(3, server.store().recordedMonthStatus("expense", "2", other.getYear(), other.getMonthValue()));
        assertEquals(2, status("2"));
    }

    @Test
    public void managerEditsSubmittedExpense() throws Exception {
        String bill = saved("bill.pdf", "bill");
        File taxi = file("taxi.pdf", "taxi receipt");
        JsonObject lunch = expense("2", "2", "650", bill);
        Activity summary = submittedMonth();
        tap(row(summary.findViewById(R.id.time_sheet_list), 0));
        tap(dialog().findViewById(R.id.edit_image));
        Activity edit = follow();
        assertTrue(edit instanceof TeamEditExpenseActivity);
        click(edit, R.id.upload_image_layout);
        // A camera photo is added first through the upload layout; photo() returns the screen to
        // keep using.
        edit = photo(edit);
        assertEquals("Food", text(edit, R.id.expense_spinner));
        type(edit, R.id.amount_et, "600");
        // A new file queued before an uploaded one is deleted is still sent.
        attach(edit, R.id.upload_image_layout, taxi.getName());
        // Deletes the uploaded bill, row 0, after the taxi file was queued.
        tap(row(edit.findViewById(R.id.uploaded_file_list), 0).findViewById(R.id.delete_layout));
        tap(dialog().findViewById(R.id.ok_btn));
        click(edit, R.id.submit_btn);
        assertEquals("Success", text(dialog().getWindow().getDecorView(), R.id.pop_up_title));
        assertEquals("600", lunch.get("amount").getAsString());
        // Files end up as camera photo, then taxi receipt; the bill is gone.
        assertTrue(lunch.getAsJsonArray("files").get(0).getAsJsonObject().get("file_name").getAsString().startsWith("output_image_"));
        String name = lunch.getAsJsonArray("files").get(1).getAsJsonObject().get("file_name").getAsString();
        assertEquals("taxi receipt", new String(server.store().file("files", name), StandardCharsets.UTF_8));
        // A manager's edit leaves the month awaiting approval at status 2.
        assertEquals(2, status("2"));
    }

    @Test
    public void carDistanceWithDecimalsIsSavedInWholeKilometres() throws Exception {
        Activity year = ownYear("rahul.verma", "Rahul@123");
        click(year, R.id.apply_btn);
        Activity form = follow();
        pick(form, R.id.project_spinner, "POS Modernisation");
        pick(form, R.id.expense_spinner, "Travel");
        pick(form, R.id.travel_spinner, "Car");
        type(form, R.id.km_et, "12.5");
        // 12.5 km at 3 per km gives 37.5 in the form.
        assertEquals("37.5", text(form, R.id.amount_et));
        type(form, R.id.from_et, "Koramangala");
        type(form, R.id.to_et, "MG Road");
        type(form, R.id.description_et, "Client visit");
        pickDate(form, FIRST);
        click(form, R.id.submit_btn);
        assertEquals("Success", text(dialog().getWindow().getDecorView(), R.id.pop_up_title));
        // The stored distance is cut to the whole 12 while the amount keeps two decimals as 37.50;
        // joining both lets one assertion check them together.
        assertEquals("12|37.50", last("expenses").get("distance").getAsString() + "|" + last("expenses").get("amount").getAsString());
    }

    @Test
    public void createFormChecksBeforeSaving() throws Exception {
        Activity year = ownYear("rahul.verma", "Rahul@123");
        click(year, R.id.apply_btn);
        Activity form = follow();
        // Checks run in order, project, then amount, then travel mode, each shown as a popup
        // message before anything is sent.
        click(form, R.id.submit_btn);
        assertEquals("Please select project", dialogMessage());
        pick(form, R.id.project_spinner, "POS Modernisation");
        pick(form, R.id.expense_spinner, "Travel");
        pickDate(form, FIRST);
        type(form, R.id.description_et, "Cab");
        click(form, R.id.submit_btn);
        // Travel was picked but no amount typed, so the amount check comes before the travel mode
        // check.
        assertEquals("Please enter amount", dialogMessage());
        type(form, R.id.amount_et, "100");
        click(form, R.id.submit_btn);
        assertEquals("Please choose travel mode", dialogMessage());

        // The server keeps a submitted month closed to new expenses.
        server.store().setMonthStatus("expense", "2", FIRST.getYear(), FIRST.getMonthValue(), 2, "", "2");
        // Switching to Food drops the travel mode rule; the amount is typed again so that only the
        // server's month lock can refuse the save.
        pick(form, R.id.expense_spinner, "Food");
        type(form, R.id.amount_et, "100");
        click(form, R.id.submit_btn);
        assertTrue(dialogMessage().contains("are Submitted; no expense can be added"));
        // No expense was seeded in this test, so zero shows nothing was saved for the day.
        assertEquals(0, thisMonth("2"));
    }

    @Test
    public void submittedMonthIsLockedForTheEmployee() {
        expense("2", "2", "650");
        server.store().setMonthStatus("expense", "2", FIRST.getYear(), FIRST.getMonthValue(), 2, "", "2");
        Activity tabs = ownMonth("rahul.verma", "Rahul@123");
        assertEquals("Submitted", text(tabs, R.id.status_tv));
        assertEquals(View.GONE, tabs.findViewById(R.id.submit_approval_btn).getVisibility());
        tap(row(tabs.findViewById(R.id.time_sheet_list), 0));
        // For a submitted month the employee's detail popup hides both edit and delete.
        assertEquals(View.GONE, dialog().findViewById(R.id.edit_image).getVisibility());
        assertEquals(View.GONE, dialog().findViewById(R.id.delete_image).getVisibility());
    }

    @Test
    public void rejectionNeedsRemarkAndReopensTheMonth() {
        expense("2", "2", "650");
        Activity summary = submittedMonth();
        click(summary, R.id.reject_btn);
        tap(dialog().findViewById(R.id.submit_btn));
        // An empty remark is refused with a toast, and the status stays 2.
        assertEquals("Please provide a remark for expense rejection", ShadowToast.getTextOfLatestToast());
        assertEquals(2, status("2"));
        ((TextView) dialog().findViewById(R.id.remark_et)).setText("Attach the bill");
        tap(dialog().findViewById(R.id.submit_btn));
        // With a remark the month becomes status 4, and the remark appears in the employee's
        // notification body.
        assertEquals(4, status("2"));
        assertTrue(server.store().notifications("2").get(0).get("body").getAsString().contains("Attach the bill"));
        tap(dialog().findViewById(R.id.ok_btn));
        assertEquals("Rejected", text(summary, R.id.status_tv));
        assertEquals(View.GONE, summary.findViewById(R.id.submit_btn_layout).getVisibility());
        // The manager may edit only while the month awaits approval.
        tap(row(summary.findViewById(R.id.time_sheet_list), 0));
        assertEquals(View.GONE, dialog().findViewById(R.id.edit_image).getVisibility());

        Activity tabs = ownMonth("rahul.verma", "Rahul@123");
        assertEquals("Rejected", text(tabs, R.id.status_tv));
        // A rejected month can be submitted again by the employee.
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.submit_approval_btn).getVisibility());
    }

    @Test
    public void cameraPhotoIsUploadedWithTheExpense() throws Exception {
        Activity year = ownYear("rahul.verma", "Rahul@123");
        click(year, R.id.apply_btn);
        Activity form = follow();
        click(form, R.id.upload_image_layout);
        // The camera flow adds a photo before any field is filled; its generated name starts with
        // output_image_.
        form = photo(form);
        assertTrue(text(row(form.findViewById(R.id.uploaded_new_file_list), 0), R.id.upload_file_name_tv).startsWith("output_image_"));
        pick(form, R.id.project_spinner, "Loyalty App");
        pick(form, R.id.expense_spinner, "Food");
        type(form, R.id.amount_et, "240");
        type(form, R.id.description_et, "Dinner");
        pickDate(form, FIRST);
        click(form, R.id.submit_btn);
        assertEquals("Success", text(dialog().getWindow().getDecorView(), R.id.pop_up_title));
        JsonObject saved = server.store().all("expenses").get(server.store().all("expenses").size() - 1);
        // The second project in the list is stored as project id 202.
        assertEquals("202", saved.get("project_id").getAsString());
        String name = saved.getAsJsonArray("files").get(0).getAsJsonObject().get("file_name").getAsString();
        assertTrue(name.startsWith("output_image_"));
        // The photo's stored bytes are not empty.
        assertTrue(server.store().file("files", name).length > 0);
    }
}
