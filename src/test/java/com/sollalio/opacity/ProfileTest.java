/*
 * Drives the profile, photo, notification, password, holiday, directory and team screens end to
 * end against the stub server, using the sign-in, click, follow and settle helpers inherited from
 * AppTest. Each test reads the server's in-memory store to know what a screen should show, and
 * some tests change that store first to steer the app into an edge case. Robolectric shadows
 * capture started intents, dialogs, toasts and popups, and each assertion consumes the next
 * started intent from the shared application queue. The private helpers at the end open the team
 * list, run the photo crop flow, step the holiday year picker and read RecyclerView rows as text.
 */
package com.sollalio.opacity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.sollalio.opacity.activities.AllNotificationActivity;
import com.sollalio.opacity.activities.ApprovalsTabBarActivity;
import com.sollalio.opacity.activities.ChangePasswordActivity;
import com.sollalio.opacity.activities.ExpenseYearActivity;
import com.sollalio.opacity.activities.HolidayListActivity;
import com.sollalio.opacity.activities.HomeDashboardActivity;
import com.sollalio.opacity.activities.InOutHistoryTabLayoutActivity;
import com.sollalio.opacity.activities.LoginActivity;
import com.sollalio.opacity.activities.ProfileDetailActivity;
import com.sollalio.opacity.activities.SearchEmpDirectoryActivity;
import com.sollalio.opacity.activities.TeamMemberDashBoardActivity;
import com.sollalio.opacity.activities.TeamMemberListActivity;
import com.sollalio.opacity.activities.TimeSheetYearActivity;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.stubserver.Json;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Comparator;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, photo, notifications, password, holidays, directory and team. */
public class ProfileTest extends AppTest {

    // ---- one test per job

    /** Own profile from the drawer header. */
    @Test
    public void ownProfileOpensFromDrawerHeader() {
        Activity home = signIn("priya.sharma", "Priya@123");
        // The drawer header's image area is the entry point to the signed-in employee's own
        // profile.
        clickInDrawer(home, R.id.image_layout);
        Activity profile = follow();
        assertTrue(profile instanceof ProfileDetailActivity);
        assertEquals("Priya Sharma", text(profile, R.id.emp_name));
        assertEquals("OPC1001", text(profile, R.id.emp_code));
        assertEquals("Software Development", text(profile, R.id.department));
        assertEquals("Suresh Menon", text(profile, R.id.reporting_manager));
        assertEquals("priya.sharma@example.com", text(profile, R.id.emp_email_id));
        // The edit-photo control appears only on the signed-in employee's own profile; another
        // employee's profile makes it INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.edit_photo).getVisibility());
        // The own profile offers no mail or dial action.
        click(profile, R.id.emp_email_id);
        click(profile, R.id.phone_tv);
        // follow() has already consumed the start of the profile screen, so a null here means
        // neither tap started anything.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Another employee's profile from the team, with its mail, dial and zoom actions. */
    @Test
    public void otherProfileFromTeamOffersMailDialAndZoom() {
        Activity team = teamOf("priya.sharma", "Priya@123");
        // Row 1 of the team list is the second member, and tapping its picture opens that member's
        // profile rather than the member's dashboard.
        row(team, 1).findViewById(R.id.profile_pic).performClick();
        Activity profile = follow();
        assertEquals("Rahul Verma", text(profile, R.id.emp_name));
        assertEquals("9876500002", text(profile, R.id.phone_tv));
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.edit_photo).getVisibility());
        // A mailto handler is registered before the mail tap so that the mail intent has an
        // activity to resolve to.
        mailApp();
        click(profile, R.id.emp_email_id);
        assertEquals(Uri.parse("mailto:rahul.verma@example.com"), shadowOf(app).getNextStartedActivity().getData());
        click(profile, R.id.phone_tv);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:9876500002"), dial.getData());
        click(profile, R.id.profile_image);
        // Tapping the photo on another employee's profile shows a zoom popup instead of starting a
        // screen.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    /** Photo: pick, crop 1:1, upload; header and dashboard avatar load the photo the stand-in serves back. */
    @Test
    public void changedPhotoIsUploadedAndShownOnHeaderAndDashboard() throws Exception {
        HomeDashboardActivity home = (HomeDashboardActivity) signIn("priya.sharma", "Priya@123");
        ImageView header = drawer(home).findViewById(R.id.profile_image);
        // The dashboard's first fragment holds a second profile_image view, separate from the one
        // in the drawer header.
        ImageView avatar = home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.profile_image);
        Drawable headerBefore = header.getDrawable();
        clickInDrawer(home, R.id.image_layout);
        // crop() runs the edit, pick, crop and upload chain, then returns the cropper's result
        // intent, which carries the cropped file's URI.
        Intent cropped = crop((ProfileDetailActivity) follow(), Activity.RESULT_OK);

        // After the upload, the server store holds the new image name it assigned to employee 1;
        // this name is the key for every check below.
        String name = Json.s(server.store().employee("1"), "image");
        assertEquals("Profile picture updated successfully.", dialogMessage());
        File file = new File(cropped.<Uri>getParcelableExtra("com.theartofdev.edmodo.cropper.RESULT_URI").getPath());
        // The bytes the server stored under images/<name> must match the cropped file byte for
        // byte, so the file was uploaded without re-encoding.
        assertArrayEquals(Files.readAllBytes(file.toPath()), server.store().file("images", name));
        // The session preference now holds the new image name, so later screens load the new
        // photo.
        assertEquals(name, PreferenceStore.getInstance(app).getEmpImage(""));
        // Checks that the header received a new drawable object. It does not compare pixels.
        assertNotSame(headerBefore, header.getDrawable());
        // The 300x200 blue picture, cropped to 200x200 and served back at images/<name>.
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(200, shown.getHeight());
        // The centre pixel is checked with loose thresholds (blue above 200, red below 50) rather
        // than exact equality, so small colour shifts from decoding still pass.
        assertTrue(Color.blue(shown.getPixel(100, 100)) > 200 && Color.red(shown.getPixel(100, 100)) < 50);
    }

    /** Notifications: list, pull to refresh, tap marks read and opens its screen, clear all. */
    @Test
    public void notificationsListRefreshReadAndClear() throws Exception {
        Activity home = signIn("priya.sharma", "Priya@123");
        click(home, R.id.notification_layout);
        Activity list = follow();
        assertTrue(list instanceof AllNotificationActivity);
        // The list opens with exactly as many rows as the store holds for employee 1.
        assertEquals(server.store().notifications("1").size(), count(list));

        // Anita updates the prospect Priya gave her; the stand-in tells Priya (subordinate_sale).
        HttpURLConnection update = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/api/saletask/SalesTaskUpdatebyEmp?SALES_TASK_ID=4&emp_id=3").openConnection();
        // Sending the POST directly to the server makes it create a notification for employee 1,
        // as if employee 3 had made the update in another app.
        update.setRequestMethod("POST");
        assertEquals(200, update.getResponseCode());
        // A second notification is added straight to the store. Its id is kept to check the read
        // flag later.
        String id = Json.s(server.store().addNotification("1", "3", "Expense Approval",
                "Anita Desai has submitted expenses.", "Approvals_Expense", 11, 2026), "id");
        SwipeRefreshLayout swipe = list.findViewById(R.id.homeSwipeLayout);
        // SwipeRefreshLayout has no public way to run its refresh listener, so the private
        // mListener field is read by reflection and invoked, just as a pull gesture would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        settle();
        // After the refresh the row count tracks the store again, now including both new
        // notifications.
        assertEquals(server.store().notifications("1").size(), count(list));
        // Row 0 is the notification added last, so the list shows the newest entry first.
        View first = row(list, 0);
        assertEquals("Expense Approval", ((TextView) first.findViewById(R.id.notification_title)).getText().toString());

        first.findViewById(R.id.card_view_layout).performClick();
        settle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The notification's screen name is forwarded as the "screenName" extra to the approvals
        // tab screen.
        assertEquals(ApprovalsTabBarActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Approvals_Expense", opened.getStringExtra("screenName"));
        // Tapping a row marks it read on the server; the stored read flag changes to "1".
        assertEquals("1", Json.s(server.store().byId("notifications", id), "read"));
        row(list, 1).findViewById(R.id.card_view_layout).performClick();
        settle();
        Activity prospects = follow();
        // The prospects screen's title is built from the sales task's date: the English short
        // month name, a comma, then the year.
        LocalDate assigned = LocalDate.parse(Json.s(server.store().byId("sales_tasks", "4"), "date"));
        assertEquals("Assigned Prospect : " + assigned.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH)
                + ", " + assigned.getYear(), text(prospects, R.id.toolbar_text_tv));

        click(list, R.id.clear_all);
        // Clear-all asks for confirmation first, and only the dialog's OK button deletes the
        // notifications on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        settle();
        assertTrue(server.store().notifications("1").isEmpty());
        assertEquals("Notifications list has been cleared.", dialogMessage());
        // Once the list is emptied, the empty-list view is shown.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_list).getVisibility());
    }

    /** Password: the old password is checked; afterwards sign-in takes the new one only. */
    @Test
    public void changedPasswordIsTheOneSignInTakes() {
        Activity home = signIn("rahul.verma", "Rahul@123");
        // Item 4 of the drawer's list_view is the change-password entry, as the instanceof check
        // below confirms.
        row(home, R.id.list_view, 4).findViewById(R.id.navigation_item_layout).performClick();
        settle();
        Activity screen = follow();
        assertTrue(screen instanceof ChangePasswordActivity);
        type(screen, R.id.old_password_et, "Rahul@123");
        type(screen, R.id.new_password_et, "Rahul#2026");
        type(screen, R.id.confirm_password_et, "Rahul#2026");
        click(screen, R.id.reset_btn);
        assertEquals("Password changed successfully.", dialogMessage());
        // The server stores the new password for employee 2 only after the old one has been
        // verified.
        assertEquals("Rahul#2026", Json.s(server.store().employee("2"), "password"));

        // A fresh login screen is started directly, so the old password is tried without the
        // earlier session.
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.user_name_et, "rahul.verma");
        type(login, R.id.password_et, "Rahul@123");
        click(login, R.id.sign_in_btn);
        // A refused sign-in starts no screen, so the old password no longer works.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(signIn("rahul.verma", "Rahul#2026") instanceof HomeDashboardActivity);
    }

    /** Holidays: this year's holidays, then a year picked in the year picker, then a year without any. */
    @Test
    public void holidaysOfAChosenYear() {
        Activity home = signIn("priya.sharma", "Priya@123");
        // Item 7 of the dashboard's ess_listview opens the holiday list.
        row(home, R.id.ess_listview, 7).performClick();
        settle();
        Activity holidays = follow();
        assertTrue(holidays instanceof HolidayListActivity);
        // The holiday list opens on the current year by the device clock, so the expected names
        // are derived from that year rather than fixed.
        int year = LocalDate.now().getYear();
        assertEquals("Holiday List : " + year, text(holidays, R.id.toolbar_text_tv));
        assertEquals(holidayNames(year), cells(holidays, R.id.holiday_name_tv));

        // One step back from the current year gives the previous year.
        pickYear(holidays, 1);
        assertEquals("Holiday List : " + (year - 1), text(holidays, R.id.toolbar_text_tv));
        assertEquals(holidayNames(year - 1), cells(holidays, R.id.holiday_name_tv));

        // The picker reopens on the year chosen before, so (year - 1) - 2022 further steps land on
        // 2022.
        pickYear(holidays, year - 1 - 2022);
        assertEquals("Holiday List : 2022", text(holidays, R.id.toolbar_text_tv));
        // Guards the seed data: 2022 must have no holidays, or the empty-view checks below would
        // prove nothing.
        assertEquals("", holidayNames(2022));
        assertEquals(View.VISIBLE, holidays.findViewById(R.id.empty_list).getVisibility());
        assertEquals(View.GONE, holidays.findViewById(R.id.id_home_recyclerView).getVisibility());
    }

    /** The directory filters by name locally and opens the chosen employee's profile. */
    @Test
    public void directorySearchFiltersByName() {
        Activity home = signIn("priya.sharma", "Priya@123");
        click(home, R.id.search_layout);
        Activity search = follow();
        assertTrue(search instanceof SearchEmpDirectoryActivity);
        int all = server.store().employees().size();
        // The header count shows every employee in the store, not just a page of results.
        assertEquals(String.valueOf(all), text(search, R.id.total_emp));
        // The padded, upper-case query still matches one name, so the filter trims the query and
        // ignores case.
        type(search, R.id.search_edittext, "  VERMA ");
        assertEquals("Rahul Verma|", cells(search, R.id.name_tv));
        type(search, R.id.search_edittext, "nobody");
        // A query with no match leaves the adapter with zero rows.
        assertEquals(0, count(search));
        type(search, R.id.search_edittext, "");
        // Clearing the query brings back the full list.
        assertEquals(all, count(search));

        type(search, R.id.search_edittext, "desai");
        // The filtered list's row 0 opens that employee's profile, which loads the department from
        // the server.
        row(search, 0).findViewById(R.id.card_view_layout).performClick();
        Activity profile = follow();
        assertEquals("Anita Desai", text(profile, R.id.emp_name));
        assertEquals("Sales", text(profile, R.id.department));
    }

    /** The manager's team list, a member's dashboard and the member's cards. */
    @Test
    public void managersTeamOpensMemberDashboardAndItsCards() {
        Activity team = teamOf("priya.sharma", "Priya@123");
        // The team list shows the manager's two reports in name order.
        assertEquals("Anita Desai|Rahul Verma|", cells(team, R.id.name_tv));
        row(team, 1).findViewById(R.id.card_view_layout).performClick();
        Activity member = follow();
        assertTrue(member instanceof TeamMemberDashBoardActivity);
        assertEquals("Rahul Verma", text(member, R.id.name_text_tv));
        assertEquals("Emp Code: OPC1002", text(member, R.id.emp_code_text_tv));
        assertEquals("rahul.verma@example.com", text(member, R.id.emp_email_tv));
        // layout3, which holds the team card, stays GONE for a member who manages no team; the
        // managing-member test shows the opposite case.
        assertEquals(View.GONE, member.findViewById(R.id.layout3).getVisibility());
        assertStarts(member, R.id.history_card_view_layout, InOutHistoryTabLayoutActivity.class, "manager");
        assertStarts(member, R.id.expense_card_view_layout, ExpenseYearActivity.class, "manager");
        // For a member without a team, the timesheet card is time_sheet_card_view_layout_1 and
        // passes "teamDashBoard" rather than "manager".
        assertStarts(member, R.id.time_sheet_card_view_layout_1, TimeSheetYearActivity.class, "teamDashBoard");
    }

    // ---- rules and error paths

    @Test
    public void otherProfileWithoutMailPhoneOrPhotoOffersNoAction() {
        // The store's employee record is changed before sign-in, so the server serves the changed
        // values to the profile screen.
        JsonObject anita = server.store().employee("3");
        anita.addProperty("email", "");
        anita.addProperty("contact", "98765");
        Activity team = teamOf("priya.sharma", "Priya@123");
        row(team, 0).findViewById(R.id.profile_pic).performClick();
        Activity profile = follow();
        assertEquals("Anita Desai", text(profile, R.id.emp_name));
        // An empty email is shown as "N/A".
        assertEquals("N/A", text(profile, R.id.emp_email_id));
        mailApp();
        click(profile, R.id.emp_email_id);
        click(profile, R.id.phone_tv);
        click(profile, R.id.profile_image);
        assertNull(shadowOf(app).getNextStartedActivity());
        // A null popup means the photo tap opened no zoom popup.
        assertNull(shadowOf(app).getLatestPopupWindow());
    }

    /**
     * With a cancelled crop, the stored image name stays as seeded. With employee 1 removed from
     * the store, the upload fails with the server's message and the saved preference keeps the old
     * name.
     */
    @Test
    public void photoIsKeptWhenTheCropIsCancelledOrTheUploadRefused() throws Exception {
        Activity home = signIn("priya.sharma", "Priya@123");
        clickInDrawer(home, R.id.image_layout);
        ProfileDetailActivity profile = (ProfileDetailActivity) follow();
        crop(profile, Activity.RESULT_CANCELED);
        assertEquals("priya_sharma.png", Json.s(server.store().employee("1"), "image"));

        // Removing employee 1 after sign-in makes the server refuse the next upload.
        server.store().remove("employees", "1");
        crop(profile, Activity.RESULT_OK);
        assertEquals("Employee not found.", dialogMessage());
        // The failed upload does not overwrite the image name in the session preference.
        assertEquals("priya_sharma.png", PreferenceStore.getInstance(app).getEmpImage(""));
    }

    /**
     * Deletes the first notification from the store after the list has loaded, so the tap asks the
     * server about a record it no longer holds.
     */
    @Test
    public void readingANotificationTheServerNoLongerHoldsShowsItsMessage() {
        Activity home = signIn("priya.sharma", "Priya@123");
        click(home, R.id.notification_layout);
        Activity list = follow();
        server.store().remove("notifications", Json.s(server.store().notifications("1").get(0), "id"));
        row(list, 0).findViewById(R.id.card_view_layout).performClick();
        settle();
        // The server's refusal appears as a toast, not a dialog.
        assertEquals("Notification not found.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The form checks inputs in a fixed order: old password present, new password present, minimum
     * length ("short" has 5 characters), confirmation match, then the server's old-password check.
     * Each step fixes only the field the previous message named.
     */
    @Test
    public void passwordChangeRefusesBadInput() {
        signIn("rahul.verma", "Rahul@123");
        ChangePasswordActivity screen = start(ChangePasswordActivity.class);
        click(screen, R.id.reset_btn);
        assertEquals(screen.getString(R.string.old_password_valid), dialogMessage());
        type(screen, R.id.old_password_et, "Rahul@123");
        click(screen, R.id.reset_btn);
        assertEquals(screen.getString(R.string.enter_new_password), dialogMessage());
        type(screen, R.id.new_password_et, "short");
        click(screen, R.id.reset_btn);
        assertEquals(screen.getString(R.string.must_contain_8char), dialogMessage());
        type(screen, R.id.new_password_et, "Rahul#2026");
        type(screen, R.id.confirm_password_et, "Rahul#2027");
        click(screen, R.id.reset_btn);
        assertEquals(screen.getString(R.string.password_not_mached), dialogMessage());
        type(screen, R.id.old_password_et, "Wrong@123");
        type(screen, R.id.confirm_password_et, "Rahul#2026");
        click(screen, R.id.reset_btn);
        assertEquals("Old password is incorrect.", dialogMessage());
        // After every refusal, the stored password is unchanged.
        assertEquals("Rahul@123", Json.s(server.store().employee("2"), "password"));
    }

    /** A member who manages a team gets the team card; the member's team list opens profiles only. */
    @Test
    public void managingMembersDashboardOpensTheirTeam() {
        // The team of a higher manager contains a member who manages a team herself.
        Activity team = teamOf("suresh.menon", "Suresh@123");
        row(team, 1).findViewById(R.id.card_view_layout).performClick();
        Activity member = follow();
        assertEquals("Priya Sharma", text(member, R.id.name_text_tv));
        assertEquals(View.VISIBLE, member.findViewById(R.id.layout3).getVisibility());
        // For a managing member, layout3 becomes visible and layout2 is hidden, so the timesheet
        // card moves to time_sheet_card_view_layout with type "manager".
        assertEquals(View.GONE, member.findViewById(R.id.layout2).getVisibility());
        assertStarts(member, R.id.time_sheet_card_view_layout, TimeSheetYearActivity.class, "manager");
        click(member, R.id.team_card_view_layout);
        Activity priyasTeam = follow();
        assertEquals("Anita Desai|Rahul Verma|", cells(priyasTeam, R.id.name_tv));
        row(priyasTeam, 1).findViewById(R.id.card_view_layout).performClick();
        // In a member's team list, tapping the card starts nothing; only the picture opens a
        // profile.
        assertNull(shadowOf(app).getNextStartedActivity());
        row(priyasTeam, 1).findViewById(R.id.profile_pic).performClick();
        // The profile is opened with the member's employee id as the "emp_id" extra.
        assertEquals("2", shadowOf(app).getNextStartedActivity().getStringExtra("emp_id"));
    }

    // ---- helpers

    /** Signs in and opens the team list from the dashboard's team tile. */
    private Activity teamOf(String login, String password) {
        Activity home = signIn(login, password);
        // Item 9 of the dashboard's ess_listview is the team tile, as the instanceof check below
        // confirms.
        row(home, R.id.ess_listview, 9).performClick();
        settle();
        Activity team = follow();
        assertTrue(team instanceof TeamMemberListActivity);
        return team;
    }

    /**
     * Taps a dashboard card and checks the started screen's class. The "empId" extra must equal
     * the one the member dashboard was opened with, and "type" tells the target which context it
     * was opened from.
     */
    private void assertStarts(Activity activity, int cardId, Class<? extends Activity> screen, String type) {
        click(activity, cardId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(activity.getIntent().getStringExtra("empId"), intent.getStringExtra("empId"));
        assertEquals(type, intent.getStringExtra("type"));
    }

    /**
     * Taps the edit-photo control and runs the crop screen: it picks a 300x200 gallery picture
     * (or is cancelled) and its result returns to the profile. Returns the crop screen's result.
     */
    private Intent crop(ProfileDetailActivity profile, int pickResult) throws Exception {
        // The edit-photo tap starts the cropper. Its intent is taken from the queue and used to
        // build the crop screen by hand, because Robolectric does not launch started activities by
        // itself.
        click(profile, R.id.edit_photo);
        Intent cropIntent = shadowOf(app).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // On setup the crop screen requests a GET_CONTENT pick for its result, which this helper
        // answers.
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // A 300x200 solid blue PNG written to the cache directory serves as the picked gallery
        // picture.
        File file = new File(app.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(crop).receiveResult(pick, pickResult, new Intent().setData(Uri.fromFile(file)));
        // The crop screen's result code and intent are passed back to the profile as the result of
        // its crop request. This triggers the upload, and settle() then waits for it.
        shadowOf(profile).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        settle();
        return shadowOf(crop).getResultIntent();
    }

    /** Opens the year picker, steps back that many years and confirms. */
    private static void pickYear(Activity holidays, int yearsBack) {
        // The reload_map control on the holiday screen opens the year picker.
        click(holidays, R.id.reload_map);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < yearsBack; i++) {
            findText(picker.getWindow().getDecorView(), "\u2039").performClick();
        }
        // The positive button confirms the shown year and reloads the list.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static View row(Activity activity, int position) {
        // Rows come from the id_home_recyclerView list shared by these screens.
        return row(activity, R.id.id_home_recyclerView, position);
    }

    private static int count(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.id_home_recyclerView)).getAdapter().getItemCount();
    }

    /** The text of one cell of each row of the screen's list, each followed by "|". */
    private static String cells(Activity activity, int cellId) {
        StringBuilder cells = new StringBuilder();
        // count() is read again on each pass, so it reflects the adapter as the loop runs.
        for (int i = 0; i < count(activity); i++) {
            cells.append(((TextView) row(activity, i).findViewById(cellId)).getText()).append('|');
        }
        return cells.toString();
    }

    /** The seeded holiday names of a year in date order, each followed by "|". */
    private String holidayNames(int year) {
        StringBuilder names = new StringBuilder();
        // ISO dates starting with "<year>-" select the year. Sorting by the date string gives
        // calendar order, because ISO dates sort by text.
        server.store().all("holidays").stream().filter(h -> Json.s(h, "date").startsWith(year + "-"))
                .sorted(Comparator.comparing(h -> Json.s(h, "date")))
                .forEach(h -> names.append(Json.s(h, "name")).append('|'));
        return names.toString();
    }

    /** Installs an app that answers mailto: links. */
    private void mailApp() {
        // The package manager has no mail activity by default, so one is added along with a
        // VIEW/DEFAULT filter for the mailto scheme.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
    }
}
