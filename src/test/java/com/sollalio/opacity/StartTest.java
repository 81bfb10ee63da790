/*
 * Exercises the app's start routing, sign-in, password reset, logout, dashboard tiles, drawer,
 * push extras, check-out reminders and the forced-update prompt by driving the real activities
 * under Robolectric and checking both the screens and the server's store. Tests seed data through
 * server.store(), act on views, and then read back three things: the application's queue of
 * started intents, the PreferenceStore singleton and the records the app sent. Intents stay queued
 * across steps and are read oldest first, so a test must drain the queue before the step whose
 * result it checks.
 */
package com.sollalio.opacity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sollalio.opacity.activities.AllNotificationActivity;
import com.sollalio.opacity.activities.AppIntroActivity;
import com.sollalio.opacity.activities.ApprovalsTabBarActivity;
import com.sollalio.opacity.activities.ChangePasswordActivity;
import com.sollalio.opacity.activities.CheckInCheckOutNewActivity;
import com.sollalio.opacity.activities.ExpenseYearActivity;
import com.sollalio.opacity.activities.ForgotPasswordActivity;
import com.sollalio.opacity.activities.GoalsTabBarActivity;
import com.sollalio.opacity.activities.HomeDashboardActivity;
import com.sollalio.opacity.activities.InOutHistoryTabLayoutActivity;
import com.sollalio.opacity.activities.LoginActivity;
import com.sollalio.opacity.activities.ProfileDetailActivity;
import com.sollalio.opacity.activities.ProspectHistory;
import com.sollalio.opacity.activities.SearchEmpDirectoryActivity;
import com.sollalio.opacity.activities.SplashActivity;
import com.sollalio.opacity.activities.TeamMemberListActivity;
import com.sollalio.opacity.activities.TimeSheetTabBarActivity;
import com.sollalio.opacity.activities.TimeSheetYearActivity;
import com.sollalio.opacity.activities.VersionHistoryExpandableActivity;
import com.sollalio.opacity.fragments.DashboardFragment;
import com.sollalio.opacity.remindme.ReminderPrefs;
import com.sollalio.opacity.session.PreferenceStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, sign-in and the dashboard, against the stand-in server. */
public class StartTest extends AppTest {

    /**
     * Pops the oldest intent started through the application since the last read, or returns null
     * when the queue is empty; every read consumes it.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The empty body is intended: each call to next() removes one intent, so the loop ends with
     * the queue empty and later assertions see only intents started after this point.
     */
    private void clearStarted() {
        while (next() != null) {
            // drop what earlier steps started
        }
    }

    /**
     * Fails the test when nothing was started, rather than returning null. It turns the intent's
     * component name into a Class so tests can compare against activity classes directly.
     */
    private Class<?> nextClass() {
        Intent intent = next();
        // The assertNotNull fails the test here, with a readable message, before a null intent
        // could be dereferenced below.
        assertNotNull("no activity was started", intent);
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // The checked exception is rewrapped so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The dashboard tile as the screen, laid out at a phone's size, shows it once scrolled to. */
    private static View shownTile(Activity home, int position) {
        // scrollToPosition only requests the scroll; settle() runs the layout pass that binds the
        // row.
        RecyclerView tiles = home.findViewById(R.id.ess_listview);
        tiles.scrollToPosition(position);
        settle();
        // findViewHolderForAdapterPosition gives null for rows not laid out, and a list of zero
        // height lays out none, so the assert checks both.
        RecyclerView.ViewHolder tile = tiles.findViewHolderForAdapterPosition(position);
        assertTrue("tile " + position + " is not shown", tiles.getHeight() > 0 && tile != null);
        return tile.itemView;
    }

    /** Taps a dashboard tile; returns its label. */
    private static String tile(Activity home, int position) {
        View row = shownTile(home, position);
        // The label is read before the click because the click may start another screen.
        String label = ((TextView) row.findViewById(R.id.checkin_tv)).getText().toString();
        // A tile whose parent_layout has zero height would still accept performClick, so the
        // height check keeps the test from tapping a tile the user cannot see.
        assertTrue(label + " has no height", row.findViewById(R.id.parent_layout).getHeight() > 0);
        row.findViewById(R.id.parent_layout).performClick();
        settle();
        return label;
    }

    private static void drawerItem(Activity home, int position) {
        // position is the adapter position in the drawer list (3 is feedback and 7 is logout in
        // the tests below); the tap goes to the navigation_item_layout inside that row.
        row(home, R.id.list_view, position).findViewById(R.id.navigation_item_layout).performClick();
        settle();
    }

    private boolean tutorialShown(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Only the decor view's direct children are checked, and the match is by simple class name
        // "OverlayView", so the check finds an overlay only when it is attached at that level.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i).getClass().getSimpleName().equals("OverlayView")) {
                return true;
            }
        }
        return false;
    }

    private PreferenceStore prefs() {
        return PreferenceStore.getInstance(app);
    }

    /**
     * Signs in, requires the dashboard to result, and then empties the intent queue so the
     * caller's first nextClass() sees its own step. It can be called again within one test to
     * switch users.
     */
    private Activity home(String login, String password) {
        Activity home = signIn(login, password);
        assertTrue(home instanceof HomeDashboardActivity);
        clearStarted();
        return home;
    }

    // ---- one test per job

    @Test
    public void splashRoutesToIntroThenLoginThenDashboard() {
        // The manifest's launcher intent must point at SplashActivity. Splash then routes by
        // stored flags: with no intro flag it goes to the intro, with intro "1" to login, and
        // after sign-in to the dashboard.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        start(SplashActivity.class, launch);
        assertEquals(AppIntroActivity.class, nextClass());
        prefs().setAppIntroStatus("1");
        start(SplashActivity.class);
        assertEquals(LoginActivity.class, nextClass());
        // Signing in stores the session, which is what makes the third splash start skip login.
        home("priya.sharma", "Priya@123");
        start(SplashActivity.class);
        Intent intent = next();
        assertEquals(HomeDashboardActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void introSlidesEndAtLogin() {
        // The intro flag is already "1" just from opening the intro, before any slide is passed.
        AppIntroActivity intro = start(AppIntroActivity.class);
        assertEquals("1", prefs().getAppIntroStatus(""));
        // After two forward taps the done label is visible and the arrow is gone; done then opens
        // login and finishes the intro.
        click(intro, R.id.right_arrow_id);
        click(intro, R.id.right_arrow_id);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.done_id_tv).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.right_arrow_id).getVisibility());
        click(intro, R.id.done_id_tv);
        assertEquals(LoginActivity.class, nextClass());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void signInStoresTheSessionAndOpensTheDashboard() {
        // These expected values come from the server's seeded account for this login: employee id
        // 1, role id 2.
        Activity home = signIn("priya.sharma", "Priya@123");
        assertTrue(home instanceof HomeDashboardActivity);
        PreferenceStore prefs = prefs();
        assertEquals("1", prefs.getEmpId(""));
        assertEquals("2", prefs.getRoleId(""));
        assertEquals("Priya Sharma", prefs.getEmpName(""));
        assertEquals("1", prefs.getLoginStatus(""));
    }

    @Test
    public void signInErrors() {
        // The sign-in checks go in order: blank user name, then blank password, and only then the
        // server. A wrong password shows the server's message, starts nothing and leaves the
        // stored employee id at its empty default.
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.sign_in_btn);
        assertEquals(app.getString(R.string.enter_user_name), dialogMessage());
        type(login, R.id.user_name_et, "priya.sharma");
        click(login, R.id.sign_in_btn);
        assertEquals(app.getString(R.string.enter_password), dialogMessage());
        type(login, R.id.password_et, "wrong");
        click(login, R.id.sign_in_btn);
        assertEquals("Invalid login id or password.", dialogMessage());
        assertNull(next());
        assertEquals("", prefs().getEmpId(""));
    }

    @Test
    public void forgotPasswordFromLogin() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.forgot_password_tv);
        Activity forgot = follow();
        assertTrue(forgot instanceof ForgotPasswordActivity);
        type(forgot, R.id.email_et, "rahul.verma@example.com");
        click(forgot, R.id.send_btn);
        assertTrue(dialogMessage().contains("rahul.verma@example.com"));
        // Exactly one reset row is written, and it carries employee 2, the account whose e-mail
        // was entered.
        List<JsonObject> resets = server.store().all("password_resets");
        assertEquals(1, resets.size());
        assertEquals("2", resets.get(0).get("emp_id").getAsString());
    }

    @Test
    public void forgotPasswordErrors() {
        // The checks go in order: empty, then malformed, then unknown to the server. No reset row
        // is written on any of them.
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
        click(forgot, R.id.send_btn);
        assertEquals(app.getString(R.string.empty_email_valid), dialogMessage());
        type(forgot, R.id.email_et, "not-an-email");
        click(forgot, R.id.send_btn);
        assertEquals(app.getString(R.string.email_valid), dialogMessage());
        type(forgot, R.id.email_et, "nobody@example.com");
        click(forgot, R.id.send_btn);
        assertEquals("This e-mail id is not registered with us.", dialogMessage());
        assertTrue(server.store().all("password_resets").isEmpty());
    }

    @Test
    public void logoutKeepsIntroAndTutorialFlags() {
        // The intro flag is set first so the test can show it survives logout. Drawer item 7 asks
        // for confirmation, and OK opens login with FLAG_ACTIVITY_CLEAR_TASK and finishes the
        // dashboard.
        prefs().setAppIntroStatus("1");
        Activity home = home("priya.sharma", "Priya@123");
        click(home, R.id.hamburger_layout);
        drawerItem(home, 7);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.are_you_want_to_exit), dialogMessage());
        dialog.findViewById(R.id.ok_btn).performClick();
        Intent intent = next();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.isFinishing());
        // Logout clears the employee id but keeps the intro and home-guide flags, so the later
        // splash start goes to login rather than to the intro or the dashboard.
        assertEquals("", prefs().getEmpId(""));
        assertEquals("1", prefs().getAppIntroStatus(""));
        assertEquals("1", prefs().getGuideViewHomeStatus(""));
        start(SplashActivity.class);
        assertEquals(LoginActivity.class, nextClass());
    }

    @Test
    public void dashboardHeaderShowsTheEmployee() {
        Activity home = home("rahul.verma", "Rahul@123");
        assertEquals("Rahul Verma", text(home, R.id.login_user));
        assertEquals("Rahul Verma", text(home, R.id.name_text_tv));
        // Designation and contact are compared with employee 2's stored record, so the test does
        // not depend on the seeded text.
        JsonObject rahul = server.store().employee("2");
        assertEquals(rahul.get("designation").getAsString(), text(home, R.id.emp_designation_tv));
        assertEquals(rahul.get("contact").getAsString(), text(home, R.id.emp_contact_tv));
        assertEquals("rahul.verma@example.com", text(home, R.id.emp_email_tv));
        assertTrue(text(home, R.id.emp_code_text_tv).startsWith("Emp Code: "));
        assertEquals(app.getString(R.string.dashboard), text(home, R.id.toolbar_tv));
        // A null latest dialog shows that no update prompt appeared for this sign-in.
        assertNull("the store shows the installed version: no update dialog", ShadowDialog.getLatestDialog());
    }

    @Test
    public void managerTiles() {
        // A manager gets 12 tiles. Slot 8 is present in the adapter, but its parent_layout is GONE
        // for this user.
        Activity home = home("priya.sharma", "Priya@123");
        assertEquals(12, ((RecyclerView) home.findViewById(R.id.ess_listview)).getAdapter().getItemCount());
        assertEquals(View.GONE, shownTile(home, 8).findViewById(R.id.parent_layout).getVisibility());
        assertEquals("My Team", tile(home, 9));
        assertEquals(TeamMemberListActivity.class, nextClass());
        assertEquals("Approvals", tile(home, 10));
        assertEquals(ApprovalsTabBarActivity.class, nextClass());
        // "Leave" only shows the "Coming Soon" dialog, and the assertNull confirms it starts
        // nothing.
        assertEquals("Leave", tile(home, 4));
        assertEquals("Coming Soon", dialogMessage());
        assertNull(next());
    }

    @Test
    public void salesTilesByRoleAndDepartment() {
        // Tile 8 depends on role and department: a manager in department 11 and an employee in
        // department 4 get "Sales CRM", while an employee in department 14 gets "More". An
        // employee's list has 9 tiles.
        Activity home = home("kavya.nair", "Kavya@123"); // manager, department 11
        assertEquals("Sales CRM", tile(home, 8));
        assertEquals(ProspectHistory.class, nextClass());
        home = home("anita.desai", "Anita@123"); // employee, department 4
        assertEquals(9, ((RecyclerView) home.findViewById(R.id.ess_listview)).getAdapter().getItemCount());
        assertEquals("Sales CRM", tile(home, 8));
        assertEquals(ProspectHistory.class, nextClass());
        home = home("arjun.rao", "Arjun@123"); // employee, department 14: only managers of 14 get it
        assertEquals("More", tile(home, 8));
        assertEquals("Coming Soon", dialogMessage());
        assertNull(next());
    }

    @Test
    public void drawerAndToolbar() {
        Activity home = home("priya.sharma", "Priya@123");
        // positions[i] pairs with targets[i]. The hamburger is tapped before every item so each
        // item is chosen from an open drawer.
        int[] positions = {0, 1, 2, 3, 4, 6};
        Class<?>[] targets = {InOutHistoryTabLayoutActivity.class, ExpenseYearActivity.class,
                TimeSheetYearActivity.class, TeamMemberListActivity.class, ApprovalsTabBarActivity.class,
                ChangePasswordActivity.class};
        for (int i = 0; i < positions.length; i++) {
            click(home, R.id.hamburger_layout);
            drawerItem(home, positions[i]);
            assertEquals(targets[i], nextClass());
        }
        // The toolbar icons open their screens straight from the dashboard, without opening the
        // drawer.
        int[] views = {R.id.notification_layout, R.id.search_layout, R.id.goal_layout};
        Class<?>[] opens = {AllNotificationActivity.class, SearchEmpDirectoryActivity.class, GoalsTabBarActivity.class};
        for (int i = 0; i < views.length; i++) {
            click(home, views[i]);
            assertEquals(opens[i], nextClass());
        }
        // Both the detail area and the image in the drawer header lead to the profile screen.
        int[] drawerViews = {R.id.detail_layout, R.id.image_layout, R.id.version_history};
        Class<?>[] drawerOpens = {ProfileDetailActivity.class, ProfileDetailActivity.class, VersionHistoryExpandableActivity.class};
        for (int i = 0; i < drawerViews.length; i++) {
            clickInDrawer(home, drawerViews[i]);
            assertEquals(drawerOpens[i], nextClass());
        }
    }

    @Test
    public void unreadBadgeAndTotalHours() {
        // The check-in uses the store's own date so it counts as today: 09:00 to 11:30 is 2 h 30
        // min, shown as "02:30".
        LocalDate today = server.store().today();
        JsonObject checkIn = new JsonObject();
        checkIn.addProperty("emp_id", "2");
        checkIn.addProperty("in_at", today + " 09:00:00");
        checkIn.addProperty("out_at", today + " 11:30:00");
        server.store().insert("checkins", checkIn);
        Activity home = home("rahul.verma", "Rahul@123");
        assertEquals(View.GONE, home.findViewById(R.id.count_layout).getVisibility());
        assertEquals("02:30", text(home, R.id.totalTimeTv));
        assertTrue(home.findViewById(R.id.total_time_layout).getHeight() > 0);
        // Both notifications are added after the dashboard loaded. With no unread notifications
        // the badge is GONE; after the tap on the total-time view it reads 2.
        server.store().addNotification("2", "1", "Time Sheet", "Approved", "TimeSheet_Summary", 1, 2026);
        server.store().addNotification("2", "1", "Expense", "Approved", "Expense_Summary", 1, 2026);
        click(home, R.id.totalTimeTv);
        assertEquals(View.VISIBLE, home.findViewById(R.id.count_layout).getVisibility());
        assertEquals("2", text(home, R.id.count_tv));
        // As drawn at 720 x 1280: the badge lies within the screen and the title keeps its room.
        int[] at = new int[2];
        View count = home.findViewById(R.id.count_tv);
        count.getLocationOnScreen(at);
        assertTrue(count.getWidth() > 0 && at[0] + count.getWidth() <= 720);
        assertTrue(home.findViewById(R.id.toolbar_tv).getWidth() > 0);
    }

    @Test
    public void pushTokenIsRegistered() {
        // The push token must be non-empty locally, and the same value must be saved on employee
        // 4's server record with device_type "android".
        home("vikram.singh", "Vikram@123");
        String token = prefs().getFcmToken("");
        assertFalse(token.isEmpty());
        JsonObject vikram = server.store().employee("4");
        assertEquals(token, vikram.get("device_token").getAsString());
        assertEquals("android", vikram.get("device_type").getAsString());
    }

    @Test
    public void feedback() {
        // Drawer item 3 opens the feedback dialog. Submitting it empty only shows a toast and
        // sends nothing.
        Activity home = home("rahul.verma", "Rahul@123");
        click(home, R.id.hamburger_layout);
        drawerItem(home, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.submit_btn).performClick();
        assertEquals(app.getString(R.string.please_provide_feedback), ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().all("feedback").isEmpty());
        ((TextView) dialog.findViewById(R.id.feedback_et)).setText("Works well");
        dialog.findViewById(R.id.submit_btn).performClick();
        settle();
        assertEquals("Thank you for your feedback.", dialogMessage());
        JsonObject feedback = server.store().all("feedback").get(0);
        assertEquals("2", feedback.get("emp_id").getAsString());
        // The rating bar was never touched, yet the record holds "4.0" along with the typed text.
        assertEquals("4.0", feedback.get("rating").getAsString());
        assertEquals("Works well", feedback.get("feedback_details").getAsString());
    }

    @Test
    public void notificationExtrasOpenTheirScreen() {
        // Signing in first makes splash take the signed-in path, so follow() lands on the
        // dashboard. The dashboard then starts the screen named by the extras.
        home("priya.sharma", "Priya@123");
        Intent push = new Intent(app, SplashActivity.class);
        push.putExtra("titleData", "Time Sheet");
        push.putExtra("screenName", "TimeSheet_Summary");
        push.putExtra("month", "Jan");
        push.putExtra("year", "2026");
        start(SplashActivity.class, push);
        follow();
        Intent intent = next();
        assertEquals(TimeSheetTabBarActivity.class.getName(), intent.getComponent().getClassName());
        // monthDate is month and year joined by a hyphen: "Jan" and "2026" give "Jan-2026".
        assertEquals("Jan-2026", intent.getStringExtra("monthDate"));
        // With screenName "Reminder", the same route opens the check-in screen and the dashboard
        // finishes.
        push.putExtra("screenName", "Reminder");
        start(SplashActivity.class, push);
        Activity home = follow();
        assertEquals(CheckInCheckOutNewActivity.class, nextClass());
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeTutorialShownOnce() {
        // The first dashboard shows the overlay and stores guide flag "1". A second dashboard
        // start reads the flag and shows none.
        Activity first = home("priya.sharma", "Priya@123");
        assertTrue(tutorialShown(first));
        assertEquals("1", prefs().getGuideViewHomeStatus(""));
        Activity second = start(HomeDashboardActivity.class);
        assertFalse(tutorialShown(second));
        // the year-calendar tip is one flag for holidays, time sheet and expense years
        tile(second, 7);
        assertTrue(tutorialShown(follow()));
        tile(second, 2);
        assertFalse(tutorialShown(follow()));
    }

    @Test
    public void checkOutReminder() {
        // The reminder row stays GONE until the dashboard is told of a check-in through
        // send("Yes").
        HomeDashboardActivity home = (HomeDashboardActivity) home("rahul.verma", "Rahul@123");
        DashboardFragment dashboard = (DashboardFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        View reminder = home.findViewById(R.id.reminder_layout);
        assertEquals(View.GONE, reminder.getVisibility());
        dashboard.send("Yes"); // what a check-in tells the dashboard
        settle();
        assertTrue(reminder.isShown() && reminder.getHeight() > 0);
        click(home, R.id.set_reminder_tv);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Choosing 18:30 stores hour 18 and minute 30, shows the time as formatted by formatTime,
        // and schedules an alarm that repeats every INTERVAL_DAY.
        picker.updateTime(18, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        ReminderPrefs saved = new ReminderPrefs(app);
        assertEquals(18, saved.getHour());
        assertEquals(30, saved.getMinute());
        assertEquals(dashboard.formatTime(18, 30), text(home, R.id.set_reminder__valuetv));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // the alarm fires: a notification that opens the splash with screenName Reminder
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        // settle() lets the receiver started by the alarm's broadcast run. It posts notification
        // 0, whose text carries the employee's name and whose content intent opens splash with
        // screenName "Reminder".
        settle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("Hi Rahul Verma, It's time to Check Out ",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Reminder", open.getStringExtra("screenName"));

        // after a reboot the saved time is scheduled again
        alarms.cancel(alarm.operation);
        // With the alarm cancelled by hand, only the boot-completed receiver can put one back, and
        // it does so from the saved hour and minute.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

        // cancel drops the alarm and the saved time
        click(home, R.id.cancel_reminder_tv);
        // Cancel removes the alarm, resets the saved hour to 0 and hides the row.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(0, new ReminderPrefs(app).getHour());
        assertEquals(View.GONE, reminder.getVisibility());
    }

    @Test
    public void reminderDroppedAfterAnEarlierDaysCheckIn() {
        // The reminder is saved for 18:00 and a check-in is marked on a past date before sign-in.
        ReminderPrefs saved = new ReminderPrefs(app);
        saved.setHour(18);
        saved.setMinute(0);
        prefs().setCheckIn("true");
        prefs().setCheckInDate("01/01/2020");
        Activity home = home("rahul.verma", "Rahul@123");
        // The dashboard treats that check-in as stale: it sets check-in to "false" and clears the
        // saved hour. The same ReminderPrefs object reads 0 afterwards, so its getter sees the
        // dashboard's write.
        assertEquals(View.GONE, home.findViewById(R.id.reminder_layout).getVisibility());
        assertEquals("false", prefs().getCheckIn(""));
        assertEquals(0, saved.getHour());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // With the hour cleared, a boot broadcast schedules nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void versionHistory() {
        Activity home = home("priya.sharma", "Priya@123");
        click(home, R.id.version_history);
        Activity history = follow();
        ExpandableListView list = history.findViewById(R.id.expandable_list_view);
        // The version history is only required to contain at least one group.
        assertTrue(list.getExpandableListAdapter().getGroupCount() > 0);
    }

    @Test
    public void forcedUpdate() {
        prefs().setAppIntroStatus("1");
        // The server reports store version 2.0, and the dashboard shows an update prompt naming
        // it.
        server.store().setStoreVersion("2.0");
        Activity home = home("priya.sharma", "Priya@123");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("An update for OPACITY 2.0 is available.", dialogMessage());
        assertFalse(shadowOf(dialog).hasBeenDismissed());
        // Both the down and the up back-key events are sent, and the prompt stays showing, so back
        // cannot dismiss it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        // OK first starts an ACTION_VIEW on the store listing URL followed by the package name,
        // then login. The session is cleared while the intro flag stays "1".
        dialog.findViewById(R.id.ok_btn).performClick();
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(app.getString(R.string.store_listing_url) + app.getPackageName(), store.getDataString());
        assertEquals(LoginActivity.class, nextClass());
        assertEquals("", prefs().getEmpId(""));
        assertEquals("1", prefs().getAppIntroStatus(""));
    }
}
