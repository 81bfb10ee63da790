/*
 * Drives the app's task screens end to end under Robolectric, seeding and reading the records that
 * `server.store()` holds. Each test signs in, opens the dashboard tile at position 5, and works in
 * either the own-task list (TaskAssignedFragment) or the team list (SubordinateTasksFragment).
 * Those expandable lists are read by building group and child views straight from their adapters.
 * Actions go through the inherited UI helpers followed by `settle`. Results are checked both on
 * screen and in the store: task fields, stored file bytes and notification records. The static
 * `tile`, `holder` and `pick` helpers are package-visible, so `tile` takes the AppTest explicitly
 * to reach `follow`.
 */
package com.sollalio.opacity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollalio.opacity.activities.CreateAssignTaskActivity;
import com.sollalio.opacity.activities.EditAssignedTaskActivity;
import com.sollalio.opacity.activities.TaskAssignedTabLayoutActivity;
import com.sollalio.opacity.fragments.SubordinateTasksFragment;
import com.sollalio.opacity.fragments.TaskAssignedFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Task history by month, creating and assigning a task, and updating it on both sides. */
public class TaskTest extends AppTest {

    @Test
    public void historyShowsOwnAndSubordinateTasksByMonthAndDownloadsAttachments() {
        // Attaches a stored file to task "1" by changing its JSON record in place rather than
        // reinserting it. The file then shows in the child view of group 1 of the team list.
        JsonObject task = server.store().byId("tasks", "1");
        // `saveFile` returns the name the store keeps the file under, which is not assumed to
        // equal "spec.pdf". Every later check compares against that returned value.
        String stored = server.store().saveFile("files", "spec.pdf", "spec".getBytes(StandardCharsets.UTF_8));
        JsonArray files = new JsonArray();
        files.add(file("7", stored));
        task.add("files", files);
        // Both storage permissions are already held when the attachment's download icon is tapped,
        // so the download request itself is exercised.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity tasks = tile(signIn("priya.sharma", "Priya@123"), 5);
        assertTrue(tasks instanceof TaskAssignedTabLayoutActivity);
        // In the current month the own list holds exactly one group; `titles` reads it from the
        // adapter, not from laid-out rows.
        assertEquals(titles(list(tasks, TaskAssignedFragment.class)).toString(), "[Quarterly delivery review]");
        ExpandableListView team = list(tasks, SubordinateTasksFragment.class);
        assertEquals("[Prepare demo for Umbrella Health, Implement loyalty points API]", titles(team).toString());

        // With a null convertView the adapter inflates a fresh child for group 1, child 0, so no
        // layout pass of the list is needed to read it.
        View child = team.getExpandableListAdapter().getChildView(1, 0, true, null, team);
        assertEquals("Expose earn and redeem endpoints for the loyalty app.", ((TextView) child.findViewById(R.id.desc_tv)).getText().toString());
        RecyclerView attachments = child.findViewById(R.id.uploadedFileList);
        RecyclerView.ViewHolder row = holder(attachments, 0);
        assertEquals(stored, ((TextView) row.itemView.findViewById(R.id.upload_file_name_tv)).getText().toString());
        // The `delete_image` view in an attachment row starts a download. The check below reads
        // the first request queued with DownloadManager, whose URI ends in "files/" plus the
        // stored name.
        row.itemView.findViewById(R.id.delete_image).performClick();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://127.0.0.1:8089/files/" + stored, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        // Opening the month chooser and picking last month reloads both lists. The same `team`
        // view object is read again afterwards, so the fragment must refresh it rather than
        // replace it.
        click(tasks, R.id.reload_map);
        pickMonth(server.store().today().minusMonths(1));
        assertEquals("[Fix checkout timeout]", titles(team).toString());
        // `titles` gives "[]" both when the list is hidden and when it has no groups, so either
        // way of showing an empty month passes.
        assertEquals("[]", titles(list(tasks, TaskAssignedFragment.class)).toString());
    }

    @Test
    public void managerAssignsTaskWithAttachmentAndAssigneeIsTold() throws Exception {
        // Writes two files into external storage so that `attach` can pick them by name.
        File dir = android.os.Environment.getExternalStorageDirectory();
        dir.mkdirs();
        Files.write(new File(dir, "brief.txt").toPath(), "brief".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "old.txt").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        Activity tasks = tile(signIn("priya.sharma", "Priya@123"), 5);
        // The create button sits on the team fragment's view, not on the activity. `follow` then
        // returns the screen it starts.
        fragment(tasks, SubordinateTasksFragment.class).getView().findViewById(R.id.create_btn).performClick();
        Activity form = follow();
        assertTrue(form instanceof CreateAssignTaskActivity);

        type(form, R.id.task_title_et, "Load test the checkout");
        pick(form, R.id.customer_spinner, "Globex Retail");
        pick(form, R.id.project_spinner, "Loyalty App");
        pick(form, R.id.assigned_to_spinner, "Rahul Verma");
        pick(form, R.id.task_type_spinner, "Testing");
        pick(form, R.id.task_severity_spinner, "High");
        type(form, R.id.weightage__et, "15");
        type(form, R.id.description_et, "Run the peak-hour profile.");
        // The due date is counted from the store's today rather than the device clock, so the
        // saved `due_date` string matches exactly.
        LocalDate due = server.store().today().plusDays(7);
        click(form, R.id.due_date_et);
        setDate(due);
        // The two attachments are queued in order: "old.txt" first, then "brief.txt".
        attach(form, R.id.upload_image_layout, "old.txt");
        attach(form, R.id.upload_image_layout, "brief.txt");
        RecyclerView picked = form.findViewById(R.id.uploaded_file_list);
        // Deleting row 0 drops "old.txt". Without `settle` the count could be read before the
        // removal runs.
        holder(picked, 0).itemView.findViewById(R.id.delete_layout).performClick();
        settle();
        assertEquals(1, picked.getAdapter().getItemCount());
        click(form, R.id.submit_btn);

        assertEquals("Task \"Load test the checkout\" assigned to Rahul Verma successfully.", dialogMessage());
        JsonObject task = server.store().first("tasks", "title", "Load test the checkout");
        // The store keeps ids for the picked assignee and project ("2" and "202"), so these checks
        // prove that ids, not display names, were sent.
        assertEquals("2", task.get("assigned_to").getAsString());
        assertEquals("202", task.get("project_id").getAsString());
        assertEquals(due.toString(), task.get("due_date").getAsString());
        // Reading the bytes back proves that "brief.txt" was uploaded. The size check shows the
        // file removed before submitting was never sent.
        String name = task.getAsJsonArray("files").get(0).getAsJsonObject().get("file_name").getAsString();
        assertEquals("brief", new String(server.store().file("files", name), StandardCharsets.UTF_8));
        assertEquals(1, task.getAsJsonArray("files").size());
        assertNotNull(server.store().first("notifications", "title", "Task Assigned"));
    }

    @Test
    public void employeeUpdatesTaskThenManagerReviewsIt() {
        Activity tasks = tile(signIn("rahul.verma", "Rahul@123"), 5);
        // For the employee, group 0 of the own list is task "1". `edit` taps the edit icon in that
        // group's first child.
        Activity edit = edit(list(tasks, TaskAssignedFragment.class), 0);
        assertEquals("Implement loyalty points API", text(edit, R.id.task_title_tv));
        pick(edit, R.id.emp_status_spinner, "Completed");
        type(edit, R.id.emp_description_et, "Endpoints done with tests.");
        click(edit, R.id.submit_btn);
        assertEquals("Task \"Implement loyalty points API\" updated successfully.", dialogMessage());
        // `task` is read again after the manager's review later in this test. Those checks only
        // pass if the store keeps updating this same JsonObject.
        JsonObject task = server.store().byId("tasks", "1");
        assertEquals("Completed", task.get("status").getAsString());
        assertEquals("Endpoints done with tests.", task.get("emp_description").getAsString());
        assertNotNull(server.store().first("notifications", "title", "Task Updated"));

        Activity team = tile(signIn("priya.sharma", "Priya@123"), 5);
        // Signing in again as the manager in the same test: group 1 of the team list is the task
        // the employee just updated.
        Activity review = edit(list(team, SubordinateTasksFragment.class), 1);
        // The manager-description area shows on the review screen. When a manager edits her own
        // task it is GONE, as the next test checks.
        assertEquals(View.VISIBLE, review.findViewById(R.id.manager_desc_layout).getVisibility());
        assertEquals("Completed", text(review, R.id.emp_status_spinner));
        pick(review, R.id.manger_status_spinner, "Completed");
        type(review, R.id.manager_description_et, "Verified.");
        click(review, R.id.submit_btn);
        assertEquals("Completed", task.get("manager_status").getAsString());
        assertEquals("Verified.", task.get("manager_description").getAsString());
        assertNotNull(server.store().first("notifications", "title", "Task Reviewed"));
    }

    @Test
    public void managerUpdatesHerOwnTaskOnTheEmployeeSide() throws Exception {
        Activity tasks = tile(signIn("priya.sharma", "Priya@123"), 5);
        Activity edit = edit(list(tasks, TaskAssignedFragment.class), 0);
        click(edit, R.id.upload_image_layout);
        // `photo` returns the activity to carry on with, and `edit` is reassigned so every later
        // lookup uses that instance.
        edit = photo(edit);
        assertEquals(View.GONE, edit.findViewById(R.id.manager_desc_layout).getVisibility());
        pick(edit, R.id.emp_status_spinner, "In-Progress");
        type(edit, R.id.emp_description_et, "Collecting project figures.");
        click(edit, R.id.submit_btn);
        assertEquals("In-Progress", server.store().byId("tasks", "3").get("status").getAsString());
        JsonArray files = server.store().byId("tasks", "3").getAsJsonArray("files");
        // Only the newest file entry is checked, so attachments the task already had do not affect
        // the result.
        assertTrue(files.get(files.size() - 1).getAsJsonObject().get("file_name").getAsString().startsWith("output_image_"));
        assertEquals("5", server.store().first("notifications", "title", "Task Updated").get("receiver").getAsString());
    }

    @Test
    public void editingRemovesAnAttachmentOnTheServerAndAsksForADescription() throws Exception {
        File dir = android.os.Environment.getExternalStorageDirectory();
        dir.mkdirs();
        Files.write(new File(dir, "notes.txt").toPath(), "notes".getBytes(StandardCharsets.UTF_8));
        // Task "2" is given one attachment; it is group 0 of the own list for the user signed in
        // below.
        JsonObject task = server.store().byId("tasks", "2");
        String stored = server.store().saveFile("files", "deck.pdf", "deck".getBytes(StandardCharsets.UTF_8));
        JsonArray files = new JsonArray();
        files.add(file("9", stored));
        task.add("files", files);
        Activity tasks = tile(signIn("anita.desai", "Anita@123"), 5);
        Activity edit = edit(list(tasks, TaskAssignedFragment.class), 0);
        // A new file is queued before the existing attachment is deleted. The comment before the
        // second submit relies on this order.
        attach(edit, R.id.upload_image_layout, "notes.txt");
        RecyclerView existing = edit.findViewById(R.id.uploaded_file_list);
        // Deleting an attachment the server already holds asks for confirmation. After OK, the
        // entry leaves the task's files and `file` returns null for it.
        holder(existing, 0).itemView.findViewById(R.id.delete_layout).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ok_btn).performClick();
        settle();
        assertEquals(0, task.getAsJsonArray("files").size());
        assertEquals(null, server.store().file("files", stored));

        pick(edit, R.id.emp_status_spinner, "On Hold");
        click(edit, R.id.submit_btn);
        // A status change without a description is refused with the description prompt, and the
        // stored status stays "New".
        assertEquals(app.getString(R.string.please_enter_desc), dialogMessage());
        assertEquals("New", task.get("status").getAsString());
        // The file queued before the delete is still sent.
        type(edit, R.id.emp_description_et, "Deck replaced by notes.");
        click(edit, R.id.submit_btn);
        // After the valid submit, the only file entry is the uploaded notes: the deleted
        // attachment is gone and the queued one arrived.
        String name = task.getAsJsonArray("files").get(0).getAsJsonObject().get("file_name").getAsString();
        assertEquals("notes", new String(server.store().file("files", name), StandardCharsets.UTF_8));
    }

    @Test
    public void createFormKeepsThePickedPhotoAndOutlivesAFailedLoad() throws Exception {
        File photo = new File(android.os.Environment.getExternalStorageDirectory(), "site.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), "site photo".getBytes(StandardCharsets.UTF_8));
        Activity tasks = tile(signIn("priya.sharma", "Priya@123"), 5);
        fragment(tasks, SubordinateTasksFragment.class).getView().findViewById(R.id.create_btn).performClick();
        Activity form = follow();
        click(form, R.id.upload_image_layout);
        form = photo(form);
        attach(form, R.id.upload_image_layout, "site.jpg");
        // Taking a photo and then attaching the same file leaves the file's bytes on disk
        // unchanged.
        assertEquals("site photo", new String(Files.readAllBytes(photo.toPath()), StandardCharsets.UTF_8));

        // With the server stopped, the reopened form's loads fail. The check is that the progress
        // view is hidden afterwards instead of staying up.
        server.stop();
        fragment(tasks, SubordinateTasksFragment.class).getView().findViewById(R.id.create_btn).performClick();
        form = follow();
        settle();
        assertEquals(View.GONE, form.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void createFormStopsAtTheFirstMissingFieldAndCompletedTasksCannotBeEdited() {
        Activity tasks = tile(signIn("priya.sharma", "Priya@123"), 5);
        fragment(tasks, SubordinateTasksFragment.class).getView().findViewById(R.id.create_btn).performClick();
        Activity form = follow();
        click(form, R.id.submit_btn);
        // Submitting an empty form reports only the missing title.
        assertEquals(app.getString(R.string.please_enter_title), dialogMessage());
        type(form, R.id.task_title_et, "Untitled");
        pick(form, R.id.customer_spinner, "Globex Retail");
        click(form, R.id.submit_btn);
        // With a title and customer set, the next complaint is the project: validation reports one
        // field at a time, in form order.
        assertEquals(app.getString(R.string.please_select_project), dialogMessage());
        // The count stays at 4, so neither refused submit stored a task.
        assertEquals(4, server.store().all("tasks").size());

        click(tasks, R.id.reload_map);
        pickMonth(server.store().today().minusMonths(1));
        ExpandableListView team = list(tasks, SubordinateTasksFragment.class);
        // Child 0 of last month's first team group is built straight from the adapter. Its
        // `ok_layout`, which holds the edit controls, is hidden.
        View child = team.getExpandableListAdapter().getChildView(0, 0, true, null, team);
        assertEquals(View.GONE, child.findViewById(R.id.ok_layout).getVisibility());
    }

    // ---- helpers

    private static JsonObject file(String id, String name) {
        // Builds the `{file_id, file_name}` shape that task records keep in their "files" array.
        JsonObject file = new JsonObject();
        file.addProperty("file_id", id);
        file.addProperty("file_name", name);
        return file;
    }

    /** Taps a dashboard tile and returns the screen it opens. */
    static Activity tile(AppTest test, Activity dashboard, int position) {
        // Binds a holder for the tile off-screen through `holder` and clicks its `parent_layout`,
        // so the grid never has to be laid out. `test` supplies `follow`, which a static method
        // cannot call directly.
        RecyclerView grid = dashboard.findViewById(R.id.ess_listview);
        RecyclerView.ViewHolder holder = holder(grid, position);
        holder.itemView.findViewById(R.id.parent_layout).performClick();
        settle();
        return test.follow();
    }

    private Activity tile(Activity dashboard, int position) {
        return tile(this, dashboard, position);
    }

    private ExpandableListView list(Activity activity, Class<? extends Fragment> type) {
        return fragment(activity, type).getView().findViewById(R.id.expandable_list_view);
    }

    /**
     * Walks the adapter's groups rather than the list's visible children, so collapsed or
     * off-screen groups still count. Returns an empty list when the list is hidden or has no
     * adapter.
     */
    private static List<String> titles(ExpandableListView list) {
        List<String> titles = new ArrayList<>();
        if (list.getVisibility() == View.VISIBLE && list.getExpandableListAdapter() != null) {
            for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
                View group = list.getExpandableListAdapter().getGroupView(i, false, null, list);
                titles.add(((TextView) group.findViewById(R.id.task_tv)).getText().toString());
            }
        }
        return titles;
    }

    private Activity edit(ExpandableListView list, int group) {
        // Clicks the edit icon in the first child of the given group, then returns the screen that
        // this opens.
        list.getExpandableListAdapter().getChildView(group, 0, true, null, list).findViewById(R.id.edit_image).performClick();
        return follow();
    }

    /**
     * Creates and binds a holder directly through the adapter, so it works before any layout. The
     * returned view is not attached to the list, but its click listeners from binding still fire.
     */
    static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** Chooses an entry of a drop-down as a tap on the open list does. */
    static void pick(Object owner, int id, String item) {
        // `owner` must be an Activity or a Dialog; anything else fails with a ClassCastException
        // at the cast.
        AutoCompleteTextView field = owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((Dialog) owner).findViewById(id);
        ListAdapter adapter = field.getAdapter();
        assertNotNull("no choices in " + field.getHint(), adapter);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matching uses `equals` against the adapter's items, so only adapters holding Strings
            // can match.
            if (item.equals(adapter.getItem(i))) {
                // The listener receives a throwaway ListView over the same adapter, so reading the
                // parent's item at `i` gives the chosen entry. Setting the text with filtering off
                // keeps the adapter's full list in place.
                ListView popup = new ListView(field.getContext());
                popup.setAdapter(adapter);
                field.setText(item, false);
                field.getOnItemClickListener().onItemClick(popup, null, i, i);
                settle();
                return;
            }
        }
        // Fails with an AssertionError if the item is not offered; it is not silently skipped.
        throw new AssertionError(item + " is not offered");
    }

    static void pickMonth(LocalDate month) {
        // `monthName` gives the chooser's label for that month, and `choose` taps that label.
        choose(monthName(month));
    }
}
