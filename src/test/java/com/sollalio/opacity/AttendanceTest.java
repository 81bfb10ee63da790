/*
 * Drives the attendance screens end to end through the AppTest helpers. Each test seeds check-ins
 * or biometric punches in the server's store, signs in, taps a row of the dashboard's tile list,
 * then starts the activity the app asked for and acts on it as a user would. Location comes from
 * fixes simulated on the shadow LocationManager through at, drop-down fields are chosen through
 * pick, and results are read back both from the screen's views and from the records the server
 * stored. JUnit runs AppTest's @Before before allowLocation, so the server and the cleared
 * preferences are in place when the permissions are granted.
 */
package com.sollalio.opacity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.sollalio.opacity.activities.CheckInCheckOutNewActivity;
import com.sollalio.opacity.activities.InOutHistoryTabLayoutActivity;
import com.sollalio.opacity.activities.MapViewActivity;
import com.sollalio.opacity.activities.TeamMemberDashBoardActivity;
import com.sollalio.opacity.activities.TeamMemberListActivity;
import com.sollalio.opacity.fragments.CheckInOutFragment;
import com.sollalio.opacity.fragments.HomeFragment;
import com.sollalio.opacity.stubserver.Json;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Attendance: check in and out, attendance history, the map. */
public class AttendanceTest extends AppTest {

    /**
     * The in_address the server is expected to store for the fix used in checkInFromDashboard; it
     * comes from the server's geocoding, not from the device's Geocoder.
     */
    private static final String BKC = "G Block, Bandra Kurla Complex, Mumbai, Maharashtra 400051, India";

    @Before
    public void allowLocation() {
        // Granted before every test so that the app's location requests are not refused by the
        // shadow application.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Tile 0, lists from the server, a GPS fix whose address comes from the geocoding setting. */
    @Test
    public void checkInFromDashboard() {
        // checkInScreen signs in and opens the check-in screen from dashboard row 0; a user with
        // no open check-in sees the Check In label.
        Activity screen = checkInScreen("rahul.verma", "Rahul@123");
        assertEquals("Check In", text(screen, R.id.check_in));
        // A real, non-mock fix; the address for it is fetched at this point.
        at(screen, 19.0661, 72.8651, false);
        // The app looked the address up when the fix came; a later change of the place must not matter.
        server.store().byId("places", "4").addProperty("formatted_address", "renamed");
        pick(screen, R.id.worktype_spinner, "Client Site");
        pick(screen, R.id.customer_spinner, "Globex Retail");
        AutoCompleteTextView projects = screen.findViewById(R.id.project_spinner);
        // The project list holds only the projects of the chosen customer, two here.
        assertEquals(2, projects.getAdapter().getCount());
        pick(screen, R.id.project_spinner, "Loyalty App");
        type(screen, R.id.description_et, "Demo");
        click(screen, R.id.check_in);
        assertEquals("Checked in successfully", dialogMessage());
        JsonObject record = last("checkins");
        assertEquals("2", Json.s(record, "emp_id"));
        // Joins the four ids and the remark with slashes so one assertion checks them all, for
        // example "2/101/202/Demo".
        assertEquals("2/101/202/Demo", Json.s(record, "worktype_id") + "/" + Json.s(record, "customer_id") + "/"
                + Json.s(record, "project_id") + "/" + Json.s(record, "remark"));
        assertEquals("19.0661", Json.s(record, "in_lat"));
        assertEquals(BKC, Json.s(record, "in_address"));
        // An empty out_at marks the new record as an open check-in.
        assertEquals("", Json.s(record, "out_at"));
    }

    /** Check out: the open check-in found on opening switches the screen; the dashboard shows today's hours. */
    @Test
    public void checkOutShowsHoursOnDashboard() {
        LocalDate today = LocalDate.now();
        // The server stamps out_at from this fixed clock; with the seeded in_at of 09:00, the
        // check-out at 17:30 gives a total of 8 h 30 min, stored as "08:30".
        server.store().setClock(clockAt(today.atTime(17, 30)));
        // An open check-in for the same employee, with an empty out_at, makes the screen open in
        // Check Out mode with its fields filled from this record.
        server.store().insert("checkins", Json.obj("emp_id", "2", "worktype_id", "2", "customer_id", "101",
                "project_id", "201", "remark", "Site visit", "in_at", today + " 09:00:00", "in_lat", "12.9352",
                "in_long", "77.6245", "in_address", "Koramangala", "out_at", "", "out_lat", "0.00",
                "out_long", "0.00", "out_address", "", "total", ""));
        Activity home = signIn("rahul.verma", "Rahul@123");
        row(home.findViewById(R.id.ess_listview), 0).performClick();
        settle();
        Activity screen = open(CheckInCheckOutNewActivity.class);
        assertEquals("Check Out", text(screen, R.id.check_in));
        // The work type, customer and project are shown by name, looked up from the ids in the
        // seeded record.
        assertEquals("Client Site|Globex Retail|POS Modernisation|Site visit", text(screen, R.id.worktype_spinner) + "|"
                + text(screen, R.id.customer_spinner) + "|" + text(screen, R.id.project_spinner) + "|" + text(screen, R.id.description_et));
        at(screen, 12.9698, 77.75, false);
        click(screen, R.id.check_in);
        assertEquals("Checked out successfully", dialogMessage());
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ok_btn).performClick();
        assertTrue(screen.isFinishing());
        JsonObject record = last("checkins");
        assertEquals(today + " 17:30:00", Json.s(record, "out_at"));
        assertEquals("08:30", Json.s(record, "total"));
        assertEquals("ITPL Main Road, Whitefield, Bengaluru, Karnataka 560066, India", Json.s(record, "out_address"));
        // Back on the dashboard, its total is today's recorded hours.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        settle();
        assertEquals("08:30", text(home, R.id.totalTimeTv));
    }

    /** "Lunch" fixes customer and project (sent as 113 and 65); another work type frees them again. */
    @Test
    public void lunchFixesCustomerAndProject() {
        Activity screen = checkInScreen("anita.desai", "Anita@123");
        at(screen, 12.9352, 77.6245, false);
        pick(screen, R.id.worktype_spinner, "Lunch");
        // Choosing Lunch fills the customer and project itself and puts "Lunch" in the
        // description.
        assertEquals("Acme Corporation|Other (ACME/Other)|Lunch", text(screen, R.id.customer_spinner) + "|"
                + text(screen, R.id.project_spinner) + "|" + text(screen, R.id.description_et));
        // The customer field is locked while Lunch is chosen.
        assertFalse(screen.findViewById(R.id.customer_spinner).isEnabled());
        pick(screen, R.id.worktype_spinner, "Office");
        // Switching to another work type clears both fields, so their joined text is empty.
        assertEquals("", text(screen, R.id.customer_spinner) + text(screen, R.id.project_spinner));
        assertTrue(screen.findViewById(R.id.project_spinner).isEnabled());
        pick(screen, R.id.worktype_spinner, "Lunch");
        click(screen, R.id.check_in);
        assertEquals("Checked in successfully", dialogMessage());
        JsonObject record = last("checkins");
        // The fixed values reach the server as customer 113 and project 65, with work type 8.
        assertEquals("8/113/65/Lunch", Json.s(record, "worktype_id") + "/" + Json.s(record, "customer_id") + "/"
                + Json.s(record, "project_id") + "/" + Json.s(record, "remark"));
    }

    /** What stops a check-in: missing fields, no fix yet, a mock location, and the server's refusal. */
    @Test
    public void checkInIsRefused() {
        // Taken first so the test can show that none of the refused attempts stored a record.
        int before = server.store().all("checkins").size();
        Activity screen = checkInScreen("rahul.verma", "Rahul@123");
        // The checks come in order: work type, customer, description, then whether a fix exists,
        // then whether it is a mock.
        click(screen, R.id.check_in);
        assertEquals("Please select work type", dialogMessage());
        pick(screen, R.id.worktype_spinner, "Office");
        click(screen, R.id.check_in);
        assertEquals("Please select customer", dialogMessage());
        pick(screen, R.id.customer_spinner, "Umbrella Health");
        pick(screen, R.id.project_spinner, "Patient Portal");
        click(screen, R.id.check_in);
        assertEquals("Please enter description", dialogMessage());
        type(screen, R.id.description_et, "Audit");
        click(screen, R.id.check_in);
        // No fix has been simulated yet, so the location check refuses.
        assertTrue(dialogMessage().startsWith("Location is not detecting"));
        // A fix flagged as mock is refused on the device, before any call.
        at(screen, 12.9352, 77.6245, true);
        click(screen, R.id.check_in);
        assertEquals("GPS Spoofing found, please stop the service of fake GPS provided App", dialogMessage());
        assertEquals(before, server.store().all("checkins").size());
        // Checked in from elsewhere meanwhile: the server's own message is shown.
        at(screen, 12.9352, 77.6245, false);
        // An open check-in from 08:00 today for the same employee, so the server itself refuses
        // the next check-in.
        server.store().insert("checkins", Json.obj("emp_id", "2", "worktype_id", "1", "customer_id", "101",
                "project_id", "201", "remark", "", "in_at", LocalDate.now() + " 08:00:00", "out_at", ""));
        click(screen, R.id.check_in);
        assertEquals("You are already checked in since 08:00 AM. Please check out first.", dialogMessage());
        // Only the record seeded above was added; the refused check-in stored nothing.
        assertEquals(before + 1, server.store().all("checkins").size());
    }

    /** Tile 1, biometric and app tabs for the month, then another month from the picker. */
    @Test
    public void ownHistoryByMonth() {
        // Day 10 of the previous month; in January minusMonths gives December of the year before,
        // which is why the picker step below may need the previous-year arrow.
        LocalDate lastMonth = LocalDate.now().minusMonths(1).withDayOfMonth(10);
        // One punch last month and one this month, so switching months changes the biometric list.
        for (LocalDate day : new LocalDate[]{lastMonth, LocalDate.now()}) {
            server.store().insert("biometric_punches", Json.obj("emp_id", "1", "date", day.toString(),
                    "check_in", "09:00", "check_out", "17:00", "location", "Koramangala office", "work_type", "Office"));
        }
        server.store().insert("checkins", Json.obj("emp_id", "1", "worktype_id", "3", "customer_id", "101",
                "project_id", "201", "remark", "", "in_at", lastMonth + " 10:00:00", "out_at", lastMonth + " 12:15:00",
                "in_lat", "12.9352", "in_long", "77.6245", "in_address", "Koramangala", "out_lat", "12.9352",
                "out_long", "77.6245", "out_address", "Koramangala", "total", "02:15"));
        Activity home = signIn("priya.sharma", "Priya@123");
        row(home.findViewById(R.id.ess_listview), 1).performClick();
        settle();
        FragmentActivity history = open(InOutHistoryTabLayoutActivity.class);
        // The home button is hidden when users view their own history.
        assertEquals(View.INVISIBLE, history.findViewById(R.id.home).getVisibility());
        RecyclerView biometric = list(history, HomeFragment.class);
        int punches = 0;
        // Counts this month's punches for employee 1 from the store, comparing the first seven
        // characters of the date, year and month.
        for (JsonObject punch : server.store().where("biometric_punches", "emp_id", "1")) {
            punches += Json.s(punch, "date").startsWith(LocalDate.now().toString().substring(0, 7)) ? 1 : 0;
        }
        assertEquals(punches, biometric.getAdapter().getItemCount());
        assertEquals("Office", ((TextView) row(biometric, 0).findViewById(R.id.type_tv)).getText().toString());
        // Employee 1 has no app check-ins this month, so that tab shows its empty view.
        assertEquals(View.VISIBLE, empty(history, CheckInOutFragment.class).getVisibility());

        // This toolbar button opens the month picker.
        click(history, R.id.reload_map);
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        if (lastMonth.getYear() != LocalDate.now().getYear()) {
            // The previous-year arrow of the month picker, needed only when last month falls in
            // the year before.
            clickText(picker.getWindow().getDecorView(), "\u2039");
        }
        clickText(picker.getWindow().getDecorView(), monthName(lastMonth));
        picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The toolbar title ends with the chosen month's short name and year.
        assertTrue(text(history, R.id.toolbar_text_tv).endsWith(monthName(lastMonth) + ", " + lastMonth.getYear()));
        RecyclerView checkIns = list(history, CheckInOutFragment.class);
        // Only the seeded check-in falls in that month.
        assertEquals(1, checkIns.getAdapter().getItemCount());
        assertEquals("02:15", ((TextView) row(checkIns, 0).findViewById(R.id.total_hrs_tv)).getText().toString());
        int lastMonthPunches = 0;
        for (JsonObject punch : server.store().where("biometric_punches", "emp_id", "1")) {
            lastMonthPunches += Json.s(punch, "date").startsWith(lastMonth.toString().substring(0, 7)) ? 1 : 0;
        }
        // Looked up again because the biometric tab also reloads for the chosen month.
        biometric = list(history, HomeFragment.class);
        assertEquals(lastMonthPunches, biometric.getAdapter().getItemCount());
        assertTrue(((TextView) row(biometric, 0).findViewById(R.id.check_in_date_tv)).getText().toString()
                .contains(monthName(lastMonth)));
    }

    /** Attendance history for a manager: team list, the member's dashboard, the member's history; the team icon leads back. */
    @Test
    public void teamMemberHistory() {
        // A closed check-in today for employee 2, so the member's history has at least one row.
        server.store().insert("checkins", Json.obj("emp_id", "2", "worktype_id", "1", "customer_id", "101",
                "project_id", "201", "remark", "", "in_at", LocalDate.now() + " 08:00:00", "out_at", LocalDate.now() + " 09:00:00",
                "in_lat", "12.9352", "in_long", "77.6245", "in_address", "Koramangala", "out_lat", "12.9352",
                "out_long", "77.6245", "out_address", "Koramangala", "total", "01:00"));
        Activity home = signIn("priya.sharma", "Priya@123");
        // Row 9 of the dashboard list is the team tile.
        row(home.findViewById(R.id.ess_listview), 9).performClick();
        settle();
        Activity team = open(TeamMemberListActivity.class);
        RecyclerView members = team.findViewById(R.id.id_home_recyclerView);
        // Stays -1 if no row matches, and row then fails with "no row -1" since no holder exists
        // at that position.
        int position = -1;
        for (int i = 0; i < members.getAdapter().getItemCount(); i++) {
            // Trimmed so spaces around the shown name do not stop the match.
            if ("Rahul Verma".equals(((TextView) row(members, i).findViewById(R.id.name_tv)).getText().toString().trim())) {
                position = i;
            }
        }
        row(members, position).findViewById(R.id.card_view_layout).performClick();
        settle();
        Activity member = open(TeamMemberDashBoardActivity.class);
        click(member, R.id.history_card_view_layout);
        FragmentActivity history = open(InOutHistoryTabLayoutActivity.class);
        RecyclerView checkIns = list(history, CheckInOutFragment.class);
        int rahul = 0;
        for (JsonObject checkIn : server.store().where("checkins", "emp_id", "2")) {
            rahul += Json.s(checkIn, "in_at").startsWith(LocalDate.now().toString().substring(0, 7)) ? 1 : 0;
        }
        assertEquals(rahul, checkIns.getAdapter().getItemCount());
        // The home button shows only when a manager views a member's history.
        assertEquals(View.VISIBLE, history.findViewById(R.id.home).getVisibility());
        click(history, R.id.home);
        assertTrue(history.isFinishing());
        // Home finishes the history and starts the team list again.
        assertEquals(TeamMemberListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The map from the check-in screen: the Geocoder's address, the type and the employee's picture. */
    @Test
    @Config(shadows = KnownGeocoder.class)
    public void mapFromCheckIn() {
        Activity screen = checkInScreen("rahul.verma", "Rahul@123");
        at(screen, 12.97, 77.6, false);
        // The screen shows the Geocoder's address line followed by a newline.
        assertEquals("12 Residency Road, Bengaluru\n", text(screen, R.id.location_tv));
        click(screen, R.id.map_layout);
        Activity map = open(MapViewActivity.class);
        assertEquals("Check In", text(map, R.id.toolbar_text_tv));
        assertEquals("12 Residency Road, Bengaluru", text(map, R.id.location_info));
        ImageView picture = map.findViewById(R.id.profile_image);
        // Checks the width of the bitmap actually shown, 64 px, not just that a drawable is set.
        assertEquals("the picture from the image address", 64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    /** The map from both history lists: a check-in's and a check-out's place, a row without one, the biometric row. */
    @Test
    public void mapFromHistory() {
        // The first of the month, so both seeded records fall in the current month's list.
        LocalDate day = LocalDate.now().withDayOfMonth(1);
        // An open check-in with no address kept, so the map must look the address up.
        server.store().insert("checkins", Json.obj("emp_id", "3", "worktype_id", "2", "customer_id", "101",
                "project_id", "201", "remark", "", "in_at", day + " 10:00:00", "out_at", "",
                "in_lat", "18.5912", "in_long", "73.7389", "in_address", "", "out_lat", "0.00",
                "out_long", "0.00", "out_address", "", "total", ""));
        server.store().insert("checkins", Json.obj("emp_id", "3", "worktype_id", "1", "customer_id", "101",
                "project_id", "201", "remark", "", "in_at", day + " 08:00:00", "out_at", day + " 09:00:00",
                "in_lat", "12.9352", "in_long", "77.6245", "in_address", "Koramangala office",
                "out_lat", "12.9698", "out_long", "77.75", "out_address", "Whitefield office", "total", "01:00"));
        Activity home = signIn("anita.desai", "Anita@123");
        row(home.findViewById(R.id.ess_listview), 1).performClick();
        settle();
        FragmentActivity history = open(InOutHistoryTabLayoutActivity.class);
        // Row 0 is the 10:00 record and row 1 the 08:00 one, so the list shows the later check-in
        // first.
        RecyclerView checkIns = list(history, CheckInOutFragment.class);
        // No address kept: the row asks the geocoding address in the settings.
        row(checkIns, 0).findViewById(R.id.check_in_layout).performClick();
        Activity map = open(MapViewActivity.class);
        assertEquals("Check In", text(map, R.id.toolbar_text_tv));
        assertEquals("Rajiv Gandhi Infotech Park, Hinjewadi, Pune, Maharashtra 411057, India", text(map, R.id.location_info));
        row(checkIns, 0).findViewById(R.id.check_out_layout).performClick();
        settle();
        // The open record has no check-out place, so tapping its check-out opens nothing.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        row(checkIns, 1).findViewById(R.id.check_out_layout).performClick();
        map = open(MapViewActivity.class);
        assertEquals("Check Out", text(map, R.id.toolbar_text_tv));
        // A kept address is shown as stored, with no lookup.
        assertEquals("Whitefield office", text(map, R.id.location_info));

        RecyclerView biometric = list(history, HomeFragment.class);
        row(biometric, 0).findViewById(R.id.map_layout).performClick();
        map = open(MapViewActivity.class);
        // The biometric row's map shows the place the server holds for that punch.
        assertEquals("Unit 1, Example Business Park, Sample City 000000, Sample Country", text(map, R.id.location_info));
        assertNotNull(((ImageView) map.findViewById(R.id.profile_image)).getDrawable());
    }

    /** The device's Geocoder, knowing one street address wherever the fix is. */
    @Implements(Geocoder.class)
    public static class KnownGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "12 Residency Road, Bengaluru");
            return Collections.singletonList(address);
        }
    }

    // ---- steps ----

    private Activity checkInScreen(String login, String password) {
        // Dashboard row 0 is the check-in tile.
        Activity home = signIn(login, password);
        row(home.findViewById(R.id.ess_listview), 0).performClick();
        settle();
        return open(CheckInCheckOutNewActivity.class);
    }

    /** A fix from the GPS provider, as the device's LocationManager hands it on (20 s apart at most often). */
    private void at(Activity screen, double lat, double lng, boolean mock) {
        // Lets 20 s pass on the main looper so the new fix is not dropped as too soon after an
        // earlier one.
        screen.onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamped with the current wall and elapsed times so the fix is not taken as old.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The mock flag is what the app's spoofing check reads.
        location.setMock(mock);
        screen.onUserInteraction();
        // Hands the fix to every listener the app registered on the shadow LocationManager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        settle();
    }

    /** Chooses an entry of a drop-down field as a tap on it would. */
    private static void pick(Activity screen, int id, String text) {
        screen.onUserInteraction();
        AutoCompleteTextView field = screen.findViewById(id);
        // Shows the list and runs the looper so the adapter is filled before its entries are
        // searched.
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            // Entries are compared with equals, so the adapter's items must be the shown strings.
            if (text.equals(field.getAdapter().getItem(i))) {
                field.setListSelection(i);
                // Fills the field and fires its item-click listener, as tapping the entry would.
                field.performCompletion();
                settle();
                return;
            }
        }
        // No entry matched, so the step fails the test.
        throw new AssertionError("no " + text + " in the list");
    }

    /** Starts the activity of that class the app last asked to start, skipping any other. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Class<T> type) {
        Intent intent;
        // Takes started intents off the queue until one names the class, dropping any started
        // before it.
        do {
            intent = shadowOf(app).getNextStartedActivity();
            // Fails when the queue runs out before the class is found.
            assertNotNull("no " + type.getSimpleName() + " was started", intent);
        } while (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()));
        return start(type, intent);
    }

    private static Clock clockAt(LocalDateTime time) {
        // Fixed in the system zone, so the server's local time reads exactly the given time.
        return Clock.fixed(time.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    private static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> type) {
        // Both history fragments use the same list id, so the search starts in the chosen
        // fragment's own view.
        return fragment(activity, type).getView().findViewById(R.id.id_home_recyclerView);
    }

    private static View empty(FragmentActivity activity, Class<? extends Fragment> type) {
        // The fragment's view shown when its list has no rows.
        return fragment(activity, type).getView().findViewById(R.id.empty_list);
    }

    /**
     * Unlike findText, clicks every text view showing exactly that text, not just the first.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
