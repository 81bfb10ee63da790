/*
 * Part of the stand-in for the app's backend (stubs/server; replaces the HR server behind the
 * app's retrofitapi/ApiInterface). The in-memory store every handler reads and changes, seeded
 * from stubs/server/seed.json.
 *
 * HOW A MODULE ADDS ITS DATA AND ROUTES
 * - Data: add a top-level array to seed.json, e.g. "expense_types": [{"id": "1", ...}]. Every
 *   top-level array becomes a named collection of gson JsonObject records; the top-level
 *   "settings" object becomes settings(). Keep ids and values as strings (the app reads strings).
 *   A record with "days_ago": n gets "date" = today - n (yyyy-MM-dd) at load; with
 *   "skip_weekend": true as well, it is dropped when that date is a Saturday or Sunday.
 * - Records: all(name) is the live list; insert(name, record) gives it the next "id";
 *   byId / first / where / remove find and drop records. Records are changed in place.
 * - Routes: write XxxApi.java with "static void register(Router router, Store store)" that calls
 *   router.add("api/xxx/path", request -> ...) and add one line to StubServer.start. A handler
 *   returns a JsonObject (sent with HTTP 200) or a Reply. Handlers run one at a time while holding
 *   this store's lock (StubServer does that), so they need no locking of their own.
 * - Shared state other modules use:
 *   month statuses ("timesheet" or "expense" months, ids 0-6, see statusName) through
 *   monthStatus / setMonthStatus; notifications through addNotification (the app's SCREEN_NAME
 *   values: Approvals_TimeSheet, Approvals_Expense, TimeSheet_Summary, Expense_Summary, self,
 *   subordinate, Requisition_History, Requisition_Approval, self_sale, subordinate_sale,
 *   Opacity_History, Biometric_History); uploaded files through saveFile("files" or "images", ...),
 *   served at files/<name> and images/<name>; employees through employee / employees / reports.
 * - Data read across modules (so keep these shapes): collection "expenses" records carry emp_id,
 *   expense_date (yyyy-MM-dd) and amount (pending approvals sum them per month); collection
 *   "leave_applications" records carry emp_id, leave_type_id, from_date (yyyy-MM-dd),
 *   number_of_days and status ("Approved", or "Submitted"/"In Progress" while pending);
 *   "leave_balances" holds emp_id, leave_type_id, year, allotted; "leave_types" holds id, code
 *   ("CL", "EL", ...), name.
 */
package com.sollalio.opacity.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    /** Month status names by id, as the app's adapters colour and gate them. */
    private static final String[] STATUS_NAMES = {
            "NO ENTRY", "Open", "Submitted", "Approved", "Rejected", "Rejected(HR)", "Final"};

    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private JsonObject settings = new JsonObject();
    private Clock clock = Clock.systemDefaultZone();

    /** Loads the seed named by -Dstubserver.seed, else stubs/server/seed.json under the working directory. */
    public static Store load() {
        String override = System.getProperty("stubserver.seed");
        Path seed = override != null && !override.isEmpty()
                ? Paths.get(override) : Paths.get("stubs", "server", "seed.json");
        try {
            return new Store(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the stub server seed " + seed.toAbsolutePath(), e);
        }
    }

    public Store(String seedJson) {
        JsonObject root = new JsonParser().parse(seedJson).getAsJsonObject();
        LocalDate today = today();
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            if (entry.getKey().equals("settings")) {
                settings = entry.getValue().getAsJsonObject();
            } else if (entry.getValue().isJsonArray()) {
                List<JsonObject> records = all(entry.getKey());
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    JsonObject record = element.getAsJsonObject();
                    if (record.has("days_ago")) {
                        LocalDate date = today.minusDays(record.get("days_ago").getAsInt());
                        if (Json.bool(record, "skip_weekend") && Dates.isWeekend(date)) {
                            continue;
                        }
                        record.addProperty("date", Dates.ymd(date));
                    }
                    records.add(record);
                    noteId(entry.getKey(), Json.s(record, "id"));
                }
            }
        }
    }

    // ---- time

    /** The server's clock; tests may fix it. */
    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    public synchronized LocalDateTime now() {
        return LocalDateTime.now(clock).withNano(0);
    }

    public LocalDate today() {
        return now().toLocalDate();
    }

    // ---- collections

    /** The live list of a collection, created empty on first use. */
    public synchronized List<JsonObject> all(String collection) {
        List<JsonObject> list = collections.get(collection);
        if (list == null) {
            list = new ArrayList<>();
            collections.put(collection, list);
        }
        return list;
    }

    /** The next free id of a collection, as text. */
    public synchronized String nextId(String collection) {
        int next = lastIds.containsKey(collection) ? lastIds.get(collection) + 1 : 1;
        lastIds.put(collection, next);
        return String.valueOf(next);
    }

    /** Adds the record, giving it the next "id" unless it has one. */
    public synchronized JsonObject insert(String collection, JsonObject record) {
        if (Json.s(record, "id").isEmpty()) {
            record.addProperty("id", nextId(collection));
        } else {
            noteId(collection, Json.s(record, "id"));
        }
        all(collection).add(record);
        return record;
    }

    public synchronized JsonObject byId(String collection, String id) {
        return first(collection, "id", id);
    }

    /** The first record whose field equals value (as text), or null. */
    public synchronized JsonObject first(String collection, String field, String value) {
        for (JsonObject record : all(collection)) {
            if (Json.s(record, field).equals(value)) {
                return record;
            }
        }
        return null;
    }

    /** Every record whose field equals value (as text), in insertion order. */
    public synchronized List<JsonObject> where(String collection, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : all(collection)) {
            if (Json.s(record, field).equals(value)) {
                found.add(record);
            }
        }
        return found;
    }

    public synchronized boolean remove(String collection, String id) {
        Iterator<JsonObject> iterator = all(collection).iterator();
        while (iterator.hasNext()) {
            if (Json.s(iterator.next(), "id").equals(id)) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    /** The "name" of the record with that id, or "". */
    public synchronized String name(String collection, String id) {
        return Json.s(byId(collection, id), "name");
    }

    /** The seed's "settings" object (store_version, package, ...), changed in place. */
    public synchronized JsonObject settings() {
        return settings;
    }

    /** The version the store listing page shows; a test publishes a newer one here. */
    public synchronized void setStoreVersion(String version) {
        settings.addProperty("store_version", version);
    }

    public synchronized String storeVersion() {
        return Json.s(settings, "store_version");
    }

    private void noteId(String collection, String id) {
        try {
            int value = Integer.parseInt(id);
            Integer last = lastIds.get(collection);
            if (last == null || value > last) {
                lastIds.put(collection, value);
            }
        } catch (NumberFormatException e) {
            // ids that are not numbers do not move the counter
        }
    }

    // ---- employees

    public synchronized JsonObject employee(String id) {
        return byId("employees", id == null ? "" : id.trim());
    }

    public synchronized List<JsonObject> employees() {
        return all("employees");
    }

    /** The employees whose manager_id is managerId. */
    public synchronized List<JsonObject> reports(String managerId) {
        return where("employees", "manager_id", managerId == null ? "" : managerId.trim());
    }

    /** Matches login, e-mail or employee code, ignoring case. */
    public synchronized JsonObject employeeByLogin(String login) {
        for (JsonObject employee : employees()) {
            if (login.equalsIgnoreCase(Json.s(employee, "login")) || login.equalsIgnoreCase(Json.s(employee, "email"))
                    || login.equalsIgnoreCase(Json.s(employee, "code"))) {
                return employee;
            }
        }
        return null;
    }

    // ---- month statuses (timesheet and expense months)

    public static String statusName(int statusId) {
        return statusId >= 0 && statusId < STATUS_NAMES.length ? STATUS_NAMES[statusId] : STATUS_NAMES[0];
    }

    /**
     * The recorded status of an employee's month of that kind, or -1 when none is recorded
     * (callers then derive 0 "no entry" or 1 "open" from the month's records).
     */
    public synchronized int recordedMonthStatus(String kind, String empId, int year, int month) {
        JsonObject record = monthRecord(kind, empId, year, month);
        return record == null ? -1 : (int) Json.num(record, "status_id", -1);
    }

    /** The month's record (kind, emp_id, year, month, status_id, remark, by), or null. */
    public synchronized JsonObject monthRecord(String kind, String empId, int year, int month) {
        for (JsonObject record : all("month_status")) {
            if (Json.s(record, "kind").equals(kind) && Json.s(record, "emp_id").equals(empId)
                    && (int) Json.num(record, "year", 0) == year && (int) Json.num(record, "month", 0) == month) {
                return record;
            }
        }
        return null;
    }

    public synchronized void setMonthStatus(String kind, String empId, int year, int month, int statusId,
                                            String remark, String byEmpId) {
        JsonObject record = monthRecord(kind, empId, year, month);
        if (record == null) {
            record = insert("month_status", Json.obj("kind", kind, "emp_id", empId, "year", String.valueOf(year),
                    "month", String.valueOf(month)));
        }
        record.addProperty("status_id", String.valueOf(statusId));
        record.addProperty("remark", remark == null ? "" : remark);
        record.addProperty("by", byEmpId == null ? "" : byEmpId);
        record.addProperty("changed", Dates.YMD_HMS.format(now()));
    }

    // ---- notifications

    /** Records a notification for receiverId; month is 1-12 (sent as "Mar"), 0 for none. */
    public synchronized JsonObject addNotification(String receiverId, String senderId, String title, String body,
                                                   String screenName, int month, int year) {
        return insert("notifications", Json.obj(
                "receiver", receiverId, "sender", senderId == null ? "" : senderId, "title", title, "body", body,
                "screen", screenName, "month", month > 0 ? Dates.monthShort(month) : "",
                "year", year > 0 ? String.valueOf(year) : "", "created", Dates.YMD_HMS.format(now()),
                "read", "0"));
    }

    /** The employee's notifications, newest first. */
    public synchronized List<JsonObject> notifications(String empId) {
        List<JsonObject> list = where("notifications", "receiver", empId);
        Collections.reverse(list);
        return list;
    }

    public synchronized int unreadCount(String empId) {
        int count = 0;
        for (JsonObject notification : where("notifications", "receiver", empId)) {
            if (!Json.s(notification, "read").equals("1")) {
                count++;
            }
        }
        return count;
    }

    /** False when the employee has no such notification. */
    public synchronized boolean markRead(String empId, String notificationId) {
        JsonObject notification = byId("notifications", notificationId);
        if (notification == null || !Json.s(notification, "receiver").equals(empId)) {
            return false;
        }
        notification.addProperty("read", "1");
        return true;
    }

    /** Removes the employee's notifications; returns how many. */
    public synchronized int clearNotifications(String empId) {
        List<JsonObject> mine = where("notifications", "receiver", empId);
        all("notifications").removeAll(mine);
        return mine.size();
    }

    // ---- uploaded files

    /**
     * Keeps the bytes under a new unique name in area "images" (profile pictures) or "files"
     * (attachments) and returns that name. The original extension is kept.
     */
    public synchronized String saveFile(String area, String originalName, byte[] data) {
        String base = originalName == null ? "upload" : originalName.replaceAll(".*[/\\\\]", "");
        String extension = "";
        int dot = base.lastIndexOf('.');
        if (dot >= 0) {
            extension = base.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
            base = base.substring(0, dot);
        }
        base = base.replaceAll("[^A-Za-z0-9_-]", "_");
        if (base.isEmpty()) {
            base = "upload";
        }
        String name = base + "_" + nextId("file:" + area) + extension;
        files.put(area + "/" + name, data);
        return name;
    }

    /** The bytes saved under that name, or null. */
    public synchronized byte[] file(String area, String name) {
        return files.get(area + "/" + name);
    }

    /** Drops the bytes saved under that name (a deleted attachment); false when there were none. */
    public synchronized boolean removeFile(String area, String name) {
        return files.remove(area + "/" + name) != null;
    }
}
