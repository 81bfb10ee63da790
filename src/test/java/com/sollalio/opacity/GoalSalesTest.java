/*
 * Drives the goal and sales prospect screens against the stub server's store: tests move or add
 * seeded goals and sales tasks, sign in as a manager or an employee, tap through the screens and
 * check both what is shown and what the store holds afterwards. Prospects appear in an
 * ExpandableListView grouped by prospect, so the helpers lay the list out, find a group header by
 * its name, expand it and then search the whole view tree for child views by id. Goals are checked
 * per financial quarter, where Q1 is April to June. Popups are reached through Robolectric's
 * latest dialog or list popup.
 */
package com.sollalio.opacity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollalio.opacity.activities.AssignProspectActivity;
import com.sollalio.opacity.activities.CRMCommentActivity;
import com.sollalio.opacity.activities.GoalsTabBarActivity;
import com.sollalio.opacity.activities.ProspectHistory;
import com.sollalio.opacity.activities.ViewSalesDetailActivity;
import com.sollalio.opacity.fragments.GoalCompetencyFragment;
import com.sollalio.opacity.fragments.GoalsFragment;
import com.sollalio.opacity.fragments.PersonalCompetencyFragment;
import com.sollalio.opacity.model.ProspectResponseData;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.stubserver.Json;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goals and sales prospects. */
public class GoalSalesTest extends AppTest {

    // ---- goals

    @Test
    public void goalsOfOwnQuarterAndFilteredQuarter() {
        LocalDate today = LocalDate.now();
        // Financial quarter of today: April to December give (month - 1) / 3, so May gives 1 and
        // December gives 3; January to March give 4.
        int quarter = today.getMonthValue() >= 4 ? (today.getMonthValue() - 1) / 3 : 4;
        // Q4 belongs to the financial year that began the April before, so in February the year is
        // last year.
        int financialYear = quarter == 4 ? today.getYear() - 1 : today.getYear();
        // One goal in the current quarter and one in last year's Q1, so the default view and the
        // filtered view each show only one of them.
        server.store().insert("goals", goal("1", financialYear, quarter, "Close the audit findings"));
        server.store().insert("goals", goal("1", today.getYear() - 1, 1, "Draft the hiring plan"));
        Activity home = signIn("priya.sharma", "Priya@123");
        click(home, R.id.goal_layout);
        Activity goals = follow();
        assertTrue(goals instanceof GoalsTabBarActivity);
        // The title ends with the calendar year, Q4 included.
        assertTrue(text(goals, R.id.toolbar_text_tv).endsWith(today.getYear() + ""));
        assertTrue(goalTitles(goals).contains("Close the audit findings"));
        assertFalse(goalTitles(goals).contains("Draft the hiring plan"));
        RecyclerView personal = fragment(goals, PersonalCompetencyFragment.class).getView().findViewById(R.id.id_home_recyclerView);
        // Each competency tab shows one row per rating of employee 1 in that year and quarter
        // whose item has the matching kind.
        assertEquals(count("1", financialYear, quarter, "personal"), personal.getAdapter().getItemCount());
        RecyclerView organisational = fragment(goals, GoalCompetencyFragment.class).getView().findViewById(R.id.id_home_recyclerView);
        assertEquals(count("1", financialYear, quarter, "organizational"), organisational.getAdapter().getItemCount());
        assertFalse(text(goals, R.id.self_rating_tv).isEmpty());

        // The filter: last year's Q1 (Apr-Jun).
        click(goals, R.id.reload_map);
        // Year index 1 is last year and quarter index 0 is Q1, as the title asserted after submit
        // shows.
        Dialog filter = ShadowDialog.getLatestDialog();
        ((Spinner) filter.findViewById(R.id.year_list_spinner)).setSelection(1);
        ((Spinner) filter.findViewById(R.id.quareter_list_spinner)).setSelection(0);
        settle();
        filter.findViewById(R.id.submit_btn).performClick();
        settle();
        // The title names the quarter with its months and the year it starts in.
        assertEquals("Goals Q1(Apr-Jun) " + (today.getYear() - 1), text(goals, R.id.toolbar_text_tv));
        assertTrue(goalTitles(goals).contains("Draft the hiring plan"));
        assertFalse(goalTitles(goals).contains("Close the audit findings"));
    }

    @Test
    public void managerViewsTeamMemberGoalsAndStaysSignedIn() {
        LocalDate today = LocalDate.now();
        int quarter = today.getMonthValue() >= 4 ? (today.getMonthValue() - 1) / 3 : 4;
        server.store().insert("goals", goal("2", quarter == 4 ? today.getYear() - 1 : today.getYear(), quarter, "Rahul's release goal"));
        Activity home = signIn("priya.sharma", "Priya@123");
        // Row 9 of the manager's dashboard list opens the team.
        row(home, R.id.ess_listview, 9).performClick();
        settle();
        Activity team = follow();
        // The member's card is found by its shown name, not by position.
        rowWith(team, R.id.id_home_recyclerView, "Rahul Verma").findViewById(R.id.card_view_layout).performClick();
        settle();
        Activity member = follow();
        click(member, R.id.goal_layout);
        Activity goals = follow();
        assertTrue(goalTitles(goals).contains("Rahul's release goal"));
        // After viewing a team member's goals, the stored employee id is still the manager's "1",
        // not the member's.
        assertEquals("1", PreferenceStore.getInstance(app).getEmpId(""));
    }

    // ---- prospect history, detail, trail

    @Test
    public void prospectHistoryOfSalesManagerAndTeamByMonth() {
        LocalDate earlier = LocalDate.now().minusMonths(1);
        dated(LocalDate.now(), "1", "2", "3", "6");
        // Tasks 1, 2, 3 and 6 move to this month and 7 to the previous one, so switching months
        // changes the list.
        dated(earlier, "7");
        ProspectHistory history = openSales("kavya.nair", "Kavya@123");
        // Four tasks this month give three groups for this sales manager.
        assertEquals(3, groups(history).size());
        assertTrue(groups(history).containsAll(Arrays.asList("Stark Logistics", "Initech Systems Pvt Ltd", "Umbrella Pharma")));
        // Arjun's own prospect is shown to his manager without Edit.
        expand(history, "Umbrella Pharma");
        assertEquals(View.GONE, all(list(history), R.id.edit_tv, new ArrayList<View>()).get(0).getVisibility());

        // The previous month holds only task 7.
        pickMonth(history, earlier);
        // The title shows the short English month name, a comma, then the year.
        assertEquals("Assigned Prospect : " + earlier.getMonth().getDisplayName(java.time.format.TextStyle.SHORT, Locale.ENGLISH)
                + ", " + earlier.getYear(), text(history, R.id.toolbar_text_tv));
        assertEquals(Collections.singletonList("Globe Textiles"), groups(history));
    }

    @Test
    public void saleDetailWithAttachmentDownload() throws Exception {
        dated(LocalDate.now(), "4");
        // Task 4 gets one stored attachment; the returned stored name is what the row must show.
        String file = attach("4", "quote.pdf", "signed quote");
        ProspectHistory history = openSales("anita.desai", "Anita@123");
        expand(history, "Wayne Foods");
        // The first view_detail link in the expanded list opens the sale's detail screen.
        all(list(history), R.id.view_detail, new ArrayList<View>()).get(0).performClick();
        settle();
        Activity detail = follow();
        assertTrue(detail instanceof ViewSalesDetailActivity);
        assertEquals("Wayne Foods", text(detail, R.id.prospect_name_et));
        assertEquals("Priya Sharma", text(detail, R.id.assigned_from));
        assertEquals("Sanjay Gupta", text(detail, R.id.contact_name_et));
        View attachment = row(detail, R.id.uploaded_file_list, 0);
        assertEquals(file, ((TextView) attachment.findViewById(R.id.upload_file_name_tv)).getText().toString());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This icon in the file row starts a download, as the DownloadManager request shows.
        attachment.findViewById(R.id.delete_image).performClick();
        DownloadManager downloads = (DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        String url = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
        // The expected address is the stub server's files path joined with the stored name.
        assertEquals("http://127.0.0.1:8089/files/" + file, url);
        // Opening the address checks that the stub serves the stored bytes.
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("signed quote", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void prospectTrailLeadsToDetailAndEdit() {
        dated(LocalDate.now(), "3");
        ProspectHistory history = openSales("kavya.nair", "Kavya@123");
        // The trail link sits on the group header, so no expand is needed.
        groupView(history, "Stark Logistics").findViewById(R.id.trail_tv).performClick();
        Activity trail = follow();
        assertTrue(trail instanceof CRMCommentActivity);
        // On the trail screen the reload_map action opens the detail, and below, the home action
        // opens the editor.
        click(trail, R.id.reload_map);
        Activity detail = follow();
        assertEquals("Stark Logistics", text(detail, R.id.prospect_name_et));
        click(trail, R.id.home);
        Activity edit = follow();
        assertTrue(edit instanceof AssignProspectActivity);
        assertEquals("Stark Logistics", text(edit, R.id.prospect_name_et));
        // The editor opens in update mode.
        assertEquals("Update Prospect", text(edit, R.id.toolbar_text_tv));
    }

    // ---- create and update

    @Test
    public void createProspectForTwoAssigneesWithSearchAndFile() throws Exception {
        ProspectHistory history = openSales("kavya.nair", "Kavya@123");
        click(history, R.id.create_btn);
        AssignProspectActivity create = (AssignProspectActivity) follow();
        click(create, R.id.upload_image_layout);
        // The camera photo is taken before the form is filled, so it becomes the first file of
        // each created task.
        create = photo(create);
        AutoCompleteTextView name = create.findViewById(R.id.prospect_name_et);
        name.requestFocus();
        name.setText("Init");
        settle();
        // Typing with focus set brings up suggestions; the first is picked through the latest list
        // popup.
        shadowOf(app).getLatestListPopupWindow().performItemClick(0);
        settle();
        assertEquals("Initech Systems Pvt Ltd", name.getText().toString());
        // Picking a known prospect fills its contact name and number.
        assertEquals("Meera Iyer", text(create, R.id.contact_name_et));
        assertEquals("9845012345", text(create, R.id.contact_number_et));

        // The first tap opens the assignee list, two check boxes are ticked, and the second tap
        // closes it and shows both names.
        click(create, R.id.assigned_to_tv);
        ((android.widget.CheckBox) row(create, R.id.assign_to_list, 0).findViewById(R.id.chkSelected)).performClick();
        ((android.widget.CheckBox) row(create, R.id.assign_to_list, 1).findViewById(R.id.chkSelected)).performClick();
        click(create, R.id.assigned_to_tv);
        assertEquals("Kavya Nair, Arjun Rao", text(create, R.id.assigned_to_tv));
        fillManagerFields(create, "Proposal", "900000", "Price the analytics add-on.");
        pickClosureDate(create, LocalDate.now().plusDays(20));
        File offer = new File(Environment.getExternalStorageDirectory(), "offer.pdf");
        Files.write(offer.toPath(), "offer".getBytes(StandardCharsets.UTF_8));
        // The file is written under external storage so attach can pick it by name; it becomes the
        // second file.
        attach(create, R.id.upload_image_layout, "offer.pdf");

        click(create, R.id.submit_btn);
        // One submission creates one task per assignee.
        assertEquals("Prospect Initech Systems Pvt Ltd assigned to Kavya Nair and Arjun Rao successfully.", dialogMessage());
        List<JsonObject> made = new ArrayList<>();
        // Tasks are filtered by the new description because the store also holds the seeded tasks.
        for (JsonObject task : server.store().all("sales_tasks")) {
            if (Json.s(task, "manager_description").equals("Price the analytics add-on.")) {
                made.add(task);
            }
        }
        assertEquals(2, made.size());
        // Tasks are made in list order: assignee 6, then assignee 7.
        assertEquals("6", Json.s(made.get(0), "assigned_to"));
        assertEquals("7", Json.s(made.get(1), "assigned_to"));
        assertEquals("Proposal", Json.s(made.get(1), "task_type"));
        assertTrue(Json.s(made.get(1).getAsJsonArray("files").get(0).getAsJsonObject(), "file_name").startsWith("output_image_"));
        String stored = Json.s(made.get(1).getAsJsonArray("files").get(1).getAsJsonObject(), "file_name");
        // Both files go on each task; the second one's stored bytes are the offer text.
        assertEquals("offer", new String(server.store().file("files", stored), StandardCharsets.UTF_8));
    }

    @Test
    public void employeeUpdatesStatusOfAssignedProspect() {
        dated(LocalDate.now(), "4");
        AssignProspectActivity edit = editFromHistory("anita.desai", "Anita@123", "Wayne Foods");
        // For the assigned employee the value field is locked.
        assertFalse(edit.findViewById(R.id.value_et).isEnabled());
        ((AutoCompleteTextView) edit.findViewById(R.id.emp_status_spinner)).setText("In Progress", false);
        // The status was set with filtering off, so no suggestion list opened over the form.
        type(edit, R.id.emp_description_et, "Demo fixed for Friday.");
        click(edit, R.id.submit_btn);
        assertEquals("Prospect Wayne Foods updated successfully.", dialogMessage());
        // The employee's status and note are stored on task 4.
        JsonObject task = server.store().byId("sales_tasks", "4");
        assertEquals("In Progress", Json.s(task, "emp_status"));
        assertEquals("Demo fixed for Friday.", Json.s(task, "emp_description"));
    }

    @Test
    public void managerUpdatesAssignedProspectAndDeletesAttachment() {
        dated(LocalDate.now(), "6");
        // Task 1 is removed from the store before the screen opens, so it takes no part in the
        // history.
        server.store().remove("sales_tasks", "1");
        String file = attach("6", "draft.pdf", "draft");
        AssignProspectActivity edit = editFromHistory("kavya.nair", "Kavya@123", "Initech Systems Pvt Ltd");
        // For the manager the employee status field is locked.
        assertFalse(edit.findViewById(R.id.emp_status_spinner).isEnabled());
        row(edit, R.id.uploaded_file_list, 0).findViewById(R.id.delete_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        settle();
        // The delete, confirmed in a popup, reaches the server at once and empties the task's
        // files before submit.
        assertEquals(0, server.store().byId("sales_tasks", "6").getAsJsonArray("files").size());
        type(edit, R.id.value_et, "1750000");
        type(edit, R.id.description_et, "Add the support plan.");
        click(edit, R.id.submit_btn);
        assertEquals("Prospect Initech Systems Pvt Ltd updated successfully.", dialogMessage());
        JsonObject task = server.store().byId("sales_tasks", "6");
        assertEquals("1750000", Json.s(task, "value_inr"));
        assertEquals("Add the support plan.", Json.s(task, "manager_description"));
        // The assignee stays 7 after the manager's update.
        assertEquals("7", Json.s(task, "assigned_to"));
        // The deleted attachment's stored file is gone as well.
        assertNull(server.store().file("files", file));
    }

    // ---- rules the screens check

    @Test
    public void createFormRefusesMissingFields() {
        ProspectHistory history = openSales("kavya.nair", "Kavya@123");
        click(history, R.id.create_btn);
        AssignProspectActivity create = (AssignProspectActivity) follow();
        // Store size before any submit, to show at the end that no refused attempt added a task.
        int before = server.store().all("sales_tasks").size();
        // Checks run in order, prospect name, assignee, due date, each as a popup message.
        click(create, R.id.submit_btn);
        assertEquals("Please enter prospect name", dialogMessage());
        type(create, R.id.prospect_name_et, "Acme Foods");
        type(create, R.id.contact_name_et, "Ravi");
        type(create, R.id.contact_number_et, "9800098000");
        click(create, R.id.submit_btn);
        assertEquals("Please select the employee to assign to", dialogMessage());
        click(create, R.id.assigned_to_tv);
        ((android.widget.CheckBox) row(create, R.id.assign_to_list, 1).findViewById(R.id.chkSelected)).performClick();
        // Assignee row 1 is ticked and the manager fields filled, so only the due date is missing.
        fillManagerFields(create, "Meeting", "5000", "Intro call.");
        click(create, R.id.submit_btn);
        assertEquals("Please enter due date", dialogMessage());
        assertEquals(before, server.store().all("sales_tasks").size());
    }

    @Test
    public void employeeUpdateRulesAndClosedProspect() {
        dated(LocalDate.now(), "5");
        AssignProspectActivity edit = editFromHistory("anita.desai", "Anita@123", "Sunrise Hospitals");
        // The employee note is cleared first so the description rule fires before the closed
        // check.
        type(edit, R.id.emp_description_et, "");
        click(edit, R.id.submit_btn);
        assertEquals("Please enter description", dialogMessage());
        type(edit, R.id.emp_description_et, "Extended by a month.");
        click(edit, R.id.submit_btn);
        // Task 5 is already closed as Won, so even an update with a note is refused.
        assertEquals("The prospect Sunrise Hospitals is already closed (Won).", dialogMessage());
        // The stored note still holds the seeded text.
        assertEquals("Signed for six months of support staff.", Json.s(server.store().byId("sales_tasks", "5"), "emp_description"));
    }

    @Test
    public void monthWithoutProspectsShowsNoRecord() {
        dated(LocalDate.now(), "4", "5");
        ProspectHistory history = openSales("anita.desai", "Anita@123");
        assertEquals(2, groups(history).size());
        // No seeded task falls three months back, so the empty label shows.
        pickMonth(history, LocalDate.now().minusMonths(3));
        assertEquals("No record found", text(history, R.id.empty_list));
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_list).getVisibility());
    }

    // ---- helpers

    private static JsonObject goal(String empId, int year, int quarter, String title) {
        // Every value is a string, year and quarter included, as count compares them as text.
        return Json.obj("emp_id", empId, "year", "" + year, "quarter", "" + quarter, "goal_title", title,
                "client_name", "Globex Retail", "project_name", "Loyalty App", "due_date", "2026-12-31",
                "status", "In Progress", "completed", "50", "type", "Goal", "self_rating", "3", "manager_rating", "4",
                "self_description", "", "manager_description", "", "manager_score", "0");
    }

    private int count(String empId, int year, int quarter, String kind) {
        int n = 0;
        // Each rating of the employee adds one when its year and quarter match and the item it
        // points at has the given kind; a personal item rated in Q2 counts only for quarter 2 and
        // kind personal.
        for (JsonObject rating : server.store().where("competency_ratings", "emp_id", empId)) {
            JsonObject item = server.store().byId("competency_items", Json.s(rating, "item_id"));
            n += Json.s(rating, "year").equals("" + year) && Json.s(rating, "quarter").equals("" + quarter)
                    && Json.s(item, "kind").equals(kind) ? 1 : 0;
        }
        return n;
    }

    private static List<String> goalTitles(Activity goals) {
        ExpandableListView list = fragment(goals, GoalsFragment.class).getView().findViewById(R.id.expandable_list_view);
        List<String> titles = new ArrayList<>();
        // The loop also stops when the list has no adapter or is hidden, so a missing or hidden
        // goal list gives an empty result.
        for (int i = 0; list.getExpandableListAdapter() != null && list.getVisibility() == View.VISIBLE
                && i < list.getExpandableListAdapter().getGroupCount(); i++) {
            titles.add(((com.sollalio.opacity.model.GoalHistory) list.getExpandableListAdapter().getGroup(i)).getGoal_title());
        }
        return titles;
    }

    private ProspectHistory openSales(String login, String password) {
        Activity home = signIn(login, password);
        // Row 8 of the dashboard list opens the prospect history.
        row(home, R.id.ess_listview, 8).performClick();
        settle();
        return (ProspectHistory) follow();
    }

    private AssignProspectActivity editFromHistory(String login, String password, String prospect) {
        ProspectHistory history = openSales(login, password);
        expand(history, prospect);
        // Takes the first edit link in the list once the prospect is expanded.
        all(list(history), R.id.edit_tv, new ArrayList<View>()).get(0).performClick();
        return (AssignProspectActivity) follow();
    }

    /** Moves the seeded sales tasks to the date, so they fall in the month shown. */
    private void dated(LocalDate date, String... ids) {
        for (String id : ids) {
            // Changes the store's own record in place; each id must exist, as byId's result is
            // used directly.
            server.store().byId("sales_tasks", id).addProperty("date", date.toString());
        }
    }

    /** Stores a file as uploaded and attaches it to the task; returns its stored name. */
    private String attach(String taskId, String name, String content) {
        String stored = server.store().saveFile("files", name, content.getBytes(StandardCharsets.UTF_8));
        JsonArray files = new JsonArray();
        // The file id is fixed, and the task's files array is replaced by this one entry.
        files.add(Json.obj("file_id", "90", "file_name", stored));
        server.store().byId("sales_tasks", taskId).add("files", files);
        return stored;
    }

    private static ExpandableListView list(Activity history) {
        ExpandableListView list = history.findViewById(R.id.expandable_list_view);
        // Laid out before any read so group and child views exist to search.
        layout(list);
        return list;
    }

    private static List<String> groups(Activity history) {
        ExpandableListView list = list(history);
        List<String> names = new ArrayList<>();
        // A hidden list, as for an empty month, gives no names.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getExpandableListAdapter().getGroupCount(); i++) {
            names.add(((ProspectResponseData) list.getExpandableListAdapter().getGroup(i)).getPROSPECT_NAME());
        }
        return names;
    }

    /** Taps the prospect's group header. */
    private static void expand(Activity history, String prospect) {
        ExpandableListView list = list(history);
        // performItemClick needs the flat list position, so the group index is packed and then
        // converted.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groups(history).indexOf(prospect)));
        // A tap on an open group would close it, so only a closed group is tapped.
        if (!list.isGroupExpanded(groups(history).indexOf(prospect))) {
            list.performItemClick(groupView(history, prospect), flat, flat);
        }
        settle();
    }

    private static View groupView(Activity history, String prospect) {
        ExpandableListView list = list(history);
        for (View name : all(list, R.id.prosp_tv, new ArrayList<View>())) {
            // From each name view, climbs parents while the subtree's first name still equals the
            // prospect, stopping at the list's direct child, the group row; a name that does not
            // match skips the climb.
            while (((TextView) all(name, R.id.prosp_tv, new ArrayList<View>()).get(0)).getText().toString().equals(prospect)) {
                if (name.getParent() == list) {
                    return name;
                }
                name = (View) name.getParent();
            }
        }
        // Reached when no group row shows that prospect.
        throw new AssertionError("no group " + prospect);
    }

    private static void pickMonth(Activity history, LocalDate month) {
        click(history, R.id.reload_map);
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        // Taps the view with that text once per year between this year and the target, stepping
        // the picker back to the month's year.
        for (int y = LocalDate.now().getYear(); y > month.getYear(); y--) {
            withText(root, "\u2039").performClick();
        }
        // Then the month's name, then the positive button.
        withText(root, monthName(month)).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static void fillManagerFields(Activity form, String taskType, String value, String description) {
        chooseFromDropDown(form, R.id.type_spinner, "Prospect");
        chooseFromDropDown(form, R.id.lob_spinner, "Software Services");
        chooseFromDropDown(form, R.id.task_type_spinner, taskType);
        type(form, R.id.value_et, value);
        type(form, R.id.description_et, description);
    }

    /** Taps the drop-down field as a user does, then the row of its open list showing the name. */
    private static void chooseFromDropDown(Activity form, int id, String name) {
        AutoCompleteTextView field = form.findViewById(id);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point act as a tap on the field, which must open its list.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
        // Fails with the name if the list did not open.
        assertTrue("the list of " + name + " closed", field.isPopupShowing());
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (name.equals(field.getAdapter().getItem(i))) {
                // Each matching row is clicked through the latest list popup; the field text must
                // then equal the name.
                shadowOf(form.getApplication()).getLatestListPopupWindow().performItemClick(i);
            }
        }
        assertEquals(name, field.getText().toString());
    }

    private static void pickClosureDate(Activity form, LocalDate date) {
        click(form, R.id.due_date_et);
        setDate(date);
    }

    private static View rowWith(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        layout(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Relies on the layout call above having bound a view holder for every position.
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (texts(item).contains(text)) {
                return item;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The text view (made in code, so without an id) showing the text. */
    private static View withText(View root, String text) {
        // Views built in code have NO_ID, so all collects those and the first whose text matches
        // is returned.
        for (View view : all(root, View.NO_ID, new ArrayList<View>())) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no view " + text);
    }

    /** Every view with the id under root, in layout order. */
    private static List<View> all(View root, int id, List<View> found) {
        // Depth first, a parent before its children, so found keeps layout order; the same list is
        // filled and returned.
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all(((ViewGroup) root).getChildAt(i), id, found);
            }
        }
        return found;
    }
}
