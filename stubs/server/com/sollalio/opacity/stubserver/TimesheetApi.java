/*
 * Part of the stand-in for the app's backend (stubs/server; replaces the HR server behind the
 * app's retrofitapi/ApiInterface). Time sheet entries, month statuses, submission for approval
 * and the manager's approvals (time sheet and expense months awaiting approval).
 */
package com.sollalio.opacity.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class TimesheetApi {

    static final String KIND = "timesheet";

    private TimesheetApi() {
    }

    static void register(Router router, Store store) {
        // Query emp_id, year; TimeSheetYearlyResponsePojo{status, message, Data{month_status[
        // month_name "Mar 2024", days, status, status_id]}}, all twelve months.
        router.add("api/timesheet/timesheet_status", request -> {
            String empId = request.str("emp_id");
            int year = request.integer("year", store.today().getYear());
            if (store.employee(empId) == null) {
                return Json.error("Employee not found.");
            }
            JsonArray months = new JsonArray();
            for (int month = 1; month <= 12; month++) {
                int status = monthStatus(store, empId, year, month);
                months.add(Json.obj("month_name", Dates.monthYear(year, month),
                        "days", String.valueOf(days(store, empId, year, month).size()),
                        "status", Store.statusName(status), "status_id", String.valueOf(status)));
            }
            return Json.obj("status", "Success", "message", "", "Data", Json.obj("month_status", months));
        });

        // Query emp_id, month, year; TimeSheetDetailResponsePojo{status, message, status_id,
        // timesheet_status, Data{timesheet[one row per day with entries]}}.
        router.add("api/expense/timesheet_history", request -> {
            String empId = request.str("emp_id");
            int month = Dates.month(request.str("month"));
            int year = request.integer("year", 0);
            if (store.employee(empId) == null) {
                return Json.error("Employee not found.");
            }
            int status = monthStatus(store, empId, year, month);
            JsonArray rows = new JsonArray();
            for (Map.Entry<LocalDate, List<JsonObject>> day : days(store, empId, year, month).entrySet()) {
                rows.add(dayRow(store, empId, day.getKey(), day.getValue(), status));
            }
            return Json.obj("status", "success", "message", rows.size() == 0 ? "No time sheet entries." : "",
                    "status_id", String.valueOf(status), "timesheet_status", Store.statusName(status),
                    "Data", Json.obj("timesheet", rows));
        });

        // Query emp_id, timesheet_date (yyyy-MM-dd); TimeSheetDetailsResposePoJo{status, message,
        // Data[timesheet_id, timeInOut "09:00 to 13:00", worktype_id, worktype_name, menu[...]],
        // Time_sheet[the day's row]}.
        router.add("api/timesheet/Timesheet_breakup", request -> {
            String empId = request.str("emp_id");
            LocalDate date = Dates.parseDate(request.str("timesheet_date"));
            if (store.employee(empId) == null || date == null) {
                return Json.error(date == null ? "Please give a valid date." : "Employee not found.");
            }
            List<JsonObject> entries = entriesOn(store, empId, date);
            JsonArray data = new JsonArray();
            for (JsonObject entry : entries) {
                JsonArray menu = new JsonArray();
                menu.add(Json.obj(
                        "description", Json.s(entry, "description"),
                        "customer_id", Json.s(entry, "customer_id"),
                        "customer_name", store.name("customers", Json.s(entry, "customer_id")),
                        "project_id", Json.s(entry, "project_id"),
                        "project_name", store.name("projects", Json.s(entry, "project_id")),
                        "android_entry", Json.s(entry, "android_entry"),
                        "web_entry", Json.s(entry, "web_entry")));
                data.add(Json.obj(
                        "timesheet_id", Json.s(entry, "id"),
                        "timeInOut", Json.s(entry, "from") + " to " + Json.s(entry, "to"),
                        "worktype_id", Json.s(entry, "worktype_id"),
                        "worktype_name", store.name("work_types", Json.s(entry, "worktype_id")),
                        "menu", menu));
            }
            JsonArray day = new JsonArray();
            if (!entries.isEmpty()) {
                day.add(dayRow(store, empId, date, entries,
                        monthStatus(store, empId, date.getYear(), date.getMonthValue())));
            }
            return Json.obj("status", "success", "message", entries.isEmpty() ? "No entries for this date." : "",
                    "Data", data, "Time_sheet", day);
        });

        // Query timesheet_id; ExpenseApprovalResponsePoJo{status, message}.
        router.add("api/timesheet/Delete_TimesheetEntry", request -> {
            JsonObject entry = store.byId("timesheets", request.str("timesheet_id"));
            if (entry == null) {
                return Json.error("Time sheet entry not found.");
            }
            LocalDate date = LocalDate.parse(Json.s(entry, "date"), Dates.YMD);
            int status = monthStatus(store, Json.s(entry, "emp_id"), date.getYear(), date.getMonthValue());
            if (status == 3 || status == 6) {
                return Json.error("The time sheet for " + Dates.monthYear(date.getYear(), date.getMonthValue())
                        + " is " + Store.statusName(status) + "; its entries cannot be deleted.");
            }
            store.remove("timesheets", Json.s(entry, "id"));
            return Json.ok("Time sheet entry deleted successfully.");
        });

        // Query EMP_ID, WORKTYPE_ID, TIMESHEET_DATE (yyyy-MM-dd); {status, message, data{InTime}}:
        // the day's biometric in-punch (or first check-in) as "yyyy-MM-dd HH:mm:ss", "" if none.
        router.add("api/timesheet/Get_InTime", request -> {
            String empId = request.str("EMP_ID");
            LocalDate date = Dates.parseDate(request.str("TIMESHEET_DATE"));
            if (store.employee(empId) == null || date == null) {
                return Json.error(date == null ? "Please give a valid date." : "Employee not found.");
            }
            return Json.obj("status", "Success", "message", "",
                    "data", Json.obj("InTime", AttendanceApi.firstPunch(store, empId, date)));
        });

        // Body emp_id, posting_date, worktype_id, customer_id, project_id, time_from, time_to,
        // description. StatusResponsePojo: "success", "error", or "repeated" when the same work
        // is already booked that day (the app then asks and resends to final_submit).
        router.add("api/timesheet/create_timesheet", request -> save(store, request, null, false));
        router.add("api/timesheet/final_submit", request -> save(store, request, null,
                request.str("status").equals("1")));
        // Same body plus timesheet_id.
        router.add("api/timesheet/update_timesheet", request -> {
            JsonObject entry = store.byId("timesheets", request.str("timesheet_id"));
            if (entry == null || !Json.s(entry, "emp_id").equals(request.str("emp_id"))) {
                return Json.error("Time sheet entry not found.");
            }
            return save(store, request, entry, true);
        });

        // Body emp_id, month, year, emp_name; ExpenseApprovalResponsePoJo. Sends the month to the
        // manager and tells the manager.
        router.add("api/expense/timesheet_submit", request -> {
            JsonObject employee = store.employee(request.str("emp_id"));
            int month = Dates.month(request.str("month"));
            int year = request.integer("year", 0);
            if (employee == null || month < 1 || month > 12) {
                return Json.error(employee == null ? "Employee not found." : "Please choose a month.");
            }
            String empId = Json.s(employee, "id");
            String period = Dates.monthYear(year, month);
            int status = monthStatus(store, empId, year, month);
            if (status == 0) {
                return Json.error("There are no time sheet entries for " + period + " to submit.");
            } else if (status == 2 || status == 3 || status == 6) {
                return Json.error("The time sheet for " + period + " is already " + Store.statusName(status) + ".");
            }
            JsonObject manager = store.employee(Json.s(employee, "manager_id"));
            if (manager == null) {
                return Json.error("No approving manager is set for you.");
            }
            store.setMonthStatus(KIND, empId, year, month, 2, "", empId);
            store.addNotification(Json.s(manager, "id"), empId, "Time Sheet Approval",
                    Json.s(employee, "name") + " has submitted the time sheet for " + period + " for your approval.",
                    "Approvals_TimeSheet", month, year);
            return Json.obj("status", "success",
                    "message", "Your time sheet for " + period + " has been sent to " + Json.s(manager, "name") + " for approval.",
                    "Data", approvalData(employee, manager));
        });

        // Body emp_id, month, year, manager_id, approve_remark; TimeSheetApprovalResponsePoJo.
        router.add("api/expense/timesheet_approve", request -> decide(store, request, true));
        // Body emp_id, manager_id, reject_remark, month, year.
        router.add("api/expense/timesheet_reject", request -> decide(store, request, false));

        // Query manager_id; PendingApprovalResponsePojo{status, message, Data{timesheet[
        // PendingTimeSheetData], expense[PendingExpenseData]}}: the reports with months submitted.
        router.add("api/expense/pending_count", request -> {
            String managerId = request.str("manager_id");
            if (store.employee(managerId) == null) {
                return Json.error("Manager not found.");
            }
            JsonArray timesheets = new JsonArray();
            JsonArray expenses = new JsonArray();
            for (JsonObject employee : store.reports(managerId)) {
                int timesheetMonths = submittedMonths(store, KIND, Json.s(employee, "id")).size();
                int expenseMonths = submittedMonths(store, "expense", Json.s(employee, "id")).size();
                if (timesheetMonths > 0) {
                    JsonObject row = pendingPerson(store, employee);
                    row.addProperty("timesheet_count", String.valueOf(timesheetMonths));
                    timesheets.add(row);
                }
                if (expenseMonths > 0) {
                    JsonObject row = pendingPerson(store, employee);
                    row.addProperty("expense_count", String.valueOf(expenseMonths));
                    expenses.add(row);
                }
            }
            return Json.obj("status", "success",
                    "message", timesheets.size() + expenses.size() == 0 ? "No requests awaiting your approval." : "",
                    "Data", Json.obj("timesheet", timesheets, "expense", expenses));
        });

        // Query emp_id; PendingTimeSheetExpenseResponsePojo{status, message, Data{timesheet[
        // month "Mar", year, month_name, pay_days, emp_id], expense[month "03", year, month_name,
        // total_amt, emp_id]}}: the employee's submitted months.
        router.add("api/expense/pay_days", request -> {
            String empId = request.str("emp_id");
            if (store.employee(empId) == null) {
                return Json.error("Employee not found.");
            }
            JsonArray timesheets = new JsonArray();
            for (int[] period : submittedMonths(store, KIND, empId)) {
                timesheets.add(Json.obj("emp_id", empId, "month", Dates.monthShort(period[1]),
                        "year", String.valueOf(period[0]), "month_name", Dates.monthYear(period[0], period[1]),
                        "pay_days", String.valueOf(days(store, empId, period[0], period[1]).size())));
            }
            JsonArray expenses = new JsonArray();
            for (int[] period : submittedMonths(store, "expense", empId)) {
                double total = 0;
                for (JsonObject expense : store.where("expenses", "emp_id", empId)) {
                    LocalDate date = Dates.parseDate(Json.s(expense, "expense_date"));
                    if (date != null && date.getYear() == period[0] && date.getMonthValue() == period[1]) {
                        total += Json.num(expense, "amount", 0);
                    }
                }
                expenses.add(Json.obj("emp_id", empId, "month", String.format("%02d", period[1]),
                        "year", String.valueOf(period[0]), "month_name", Dates.monthYear(period[0], period[1]),
                        "total_amt", total == Math.rint(total) ? String.valueOf((long) total) : String.valueOf(total)));
            }
            return Json.obj("status", "success", "message", "",
                    "Data", Json.obj("timesheet", timesheets, "expense", expenses));
        });
    }

    /**
     * A month's status id: the recorded one, else 1 ("Open") when it has entries and 0 ("NO
     * ENTRY") when it has none.
     */
    static int monthStatus(Store store, String empId, int year, int month) {
        int recorded = store.recordedMonthStatus(KIND, empId, year, month);
        if (recorded >= 0) {
            return recorded;
        }
        return days(store, empId, year, month).isEmpty() ? 0 : 1;
    }

    /** The month's entries grouped by day, in date order. */
    static TreeMap<LocalDate, List<JsonObject>> days(Store store, String empId, int year, int month) {
        TreeMap<LocalDate, List<JsonObject>> days = new TreeMap<>();
        for (JsonObject entry : store.where("timesheets", "emp_id", empId)) {
            LocalDate date = LocalDate.parse(Json.s(entry, "date"), Dates.YMD);
            if (date.getYear() == year && date.getMonthValue() == month) {
                days.computeIfAbsent(date, key -> new ArrayList<>()).add(entry);
            }
        }
        for (List<JsonObject> entries : days.values()) {
            entries.sort(Comparator.comparing(entry -> Json.s(entry, "from")));
        }
        return days;
    }

    static List<JsonObject> entriesOn(Store store, String empId, LocalDate date) {
        List<JsonObject> entries = days(store, empId, date.getYear(), date.getMonthValue()).get(date);
        return entries == null ? new ArrayList<>() : entries;
    }

    /**
     * TimeSheetDetailData for one day: Intime/OutTime the first start and last end, Total_Time
     * the booked time, Status the off-time type, else "Full Day" from 8 hours, "Half Day" from 4,
     * "Partially" below.
     */
    private static JsonObject dayRow(Store store, String empId, LocalDate date, List<JsonObject> entries, int status) {
        int first = -1;
        int last = -1;
        int total = 0;
        String offTime = null;
        for (JsonObject entry : entries) {
            if (Json.bool(store.byId("work_types", Json.s(entry, "worktype_id")), "off_time")) {
                offTime = store.name("work_types", Json.s(entry, "worktype_id"));
                continue;
            }
            int from = Dates.minutes(Json.s(entry, "from"));
            int to = Dates.minutes(Json.s(entry, "to"));
            first = first < 0 ? from : Math.min(first, from);
            last = Math.max(last, to);
            total += to - from;
        }
        String dayStatus = offTime != null && total == 0 ? offTime
                : total >= 480 ? "Full Day" : total >= 240 ? "Half Day" : "Partially";
        String punch = AttendanceApi.firstPunch(store, empId, date);
        return Json.obj(
                "Intime", first < 0 ? "00:00" : Dates.hhmm(first),
                "OutTime", last < 0 ? "00:00" : Dates.hhmm(last),
                "Total_Time", Dates.hhmm(total),
                "Status", dayStatus,
                "Punch_Time", punch.isEmpty() ? Dates.ymd(date) + " 00:00:00" : punch,
                "Timesheet_status", Store.statusName(status),
                "Timesheet_status_Id", String.valueOf(status));
    }

    /**
     * Checks and stores one entry (new when entry is null). repeatAllowed skips the "same work
     * already booked that day" question.
     */
    private static JsonObject save(Store store, Request request, JsonObject entry, boolean repeatAllowed) {
        String empId = request.str("emp_id");
        if (store.employee(empId) == null) {
            return Json.error("Employee not found.");
        }
        LocalDate date = Dates.parseDate(request.str("posting_date"));
        if (date == null) {
            return Json.error("Please select a valid date.");
        }
        if (date.isAfter(store.today())) {
            return Json.error("Time sheet cannot be filled for a future date.");
        }
        String workTypeId = request.str("worktype_id");
        String customerId = request.str("customer_id");
        String projectId = request.str("project_id");
        String problem = AttendanceApi.checkWork(store, workTypeId, customerId, projectId);
        if (problem != null) {
            return Json.error(problem);
        }
        String period = Dates.monthYear(date.getYear(), date.getMonthValue());
        int status = monthStatus(store, empId, date.getYear(), date.getMonthValue());
        if (status == 3 || status == 6 || (status == 2 && entry == null)) {
            return Json.error("The time sheet for " + period + " is " + Store.statusName(status)
                    + "; it cannot be changed.");
        }
        JsonObject workType = store.byId("work_types", workTypeId);
        String workTypeName = Json.s(workType, "name");
        boolean offTime = Json.bool(workType, "off_time");
        int from;
        int to;
        if (offTime) {
            from = 0;
            to = 0;
            if (workTypeName.equalsIgnoreCase("Holiday") && store.first("holidays", "date", Dates.ymd(date)) == null) {
                return Json.error(Dates.dMonY(date) + " is not a holiday.");
            }
            if (workTypeName.equalsIgnoreCase("Weekend") && !Dates.isWeekend(date)) {
                return Json.error(Dates.dMonY(date) + " is not a weekend day.");
            }
        } else {
            from = Dates.minutes(request.str("time_from"));
            to = Dates.minutes(request.str("time_to"));
            if (from < 0 || to < 0) {
                return Json.error("Please select the from and to times.");
            }
            if (to <= from) {
                return Json.error("The to time must be later than the from time.");
            }
        }
        for (JsonObject other : entriesOn(store, empId, date)) {
            if (other == entry) {
                continue;
            }
            boolean otherOff = Json.bool(store.byId("work_types", Json.s(other, "worktype_id")), "off_time");
            int otherFrom = Dates.minutes(Json.s(other, "from"));
            int otherTo = Dates.minutes(Json.s(other, "to"));
            if (!offTime && !otherOff && from < otherTo && otherFrom < to) {
                return Json.error("The time " + Dates.hhmm(from) + " to " + Dates.hhmm(to) + " overlaps the entry "
                        + Dates.hhmm(otherFrom) + " to " + Dates.hhmm(otherTo) + " ("
                        + store.name("work_types", Json.s(other, "worktype_id")) + ") on " + Dates.dMonY(date) + ".");
            }
            boolean sameWork = Json.s(other, "worktype_id").equals(workTypeId)
                    && (offTime || (Json.s(other, "customer_id").equals(customerId)
                    && Json.s(other, "project_id").equals(projectId)));
            if (sameWork && !repeatAllowed) {
                return Json.status("repeated", workTypeName + " for " + store.name("customers", customerId) + " / "
                        + store.name("projects", projectId) + " is already entered on " + Dates.dMonY(date)
                        + ". Do you want to add it again?");
            }
        }
        boolean created = entry == null;
        if (created) {
            entry = store.insert("timesheets", Json.obj("emp_id", empId, "android_entry", "False", "web_entry", "False"));
        }
        entry.addProperty("date", Dates.ymd(date));
        entry.addProperty("worktype_id", workTypeId);
        entry.addProperty("customer_id", customerId);
        entry.addProperty("project_id", projectId);
        entry.addProperty("from", Dates.hhmm(from));
        entry.addProperty("to", Dates.hhmm(to));
        entry.addProperty("description", request.str("description"));
        return Json.ok(created ? "Time sheet entry saved for " + Dates.dMonY(date) + "."
                : "Time sheet entry updated successfully.");
    }

    /** Approve or reject a submitted month; only the employee's manager may. */
    private static JsonObject decide(Store store, Request request, boolean approve) {
        JsonObject employee = store.employee(request.str("emp_id"));
        JsonObject manager = store.employee(request.str("manager_id"));
        int month = Dates.month(request.str("month"));
        int year = request.integer("year", 0);
        String remark = request.str(approve ? "approve_remark" : "reject_remark");
        if (employee == null || manager == null) {
            return Json.error(employee == null ? "Employee not found." : "Manager not found.");
        }
        if (!Json.s(employee, "manager_id").equals(Json.s(manager, "id"))) {
            return Json.error("You are not the approving manager of " + Json.s(employee, "name") + ".");
        }
        String empId = Json.s(employee, "id");
        String period = Dates.monthYear(year, Math.max(1, Math.min(12, month)));
        if (monthStatus(store, empId, year, month) != 2) {
            return Json.error("The time sheet of " + Json.s(employee, "name") + " for " + period
                    + " is not awaiting approval.");
        }
        if (!approve && remark.isEmpty()) {
            return Json.error("Please enter the reason for rejection.");
        }
        int status = approve ? 3 : 4;
        store.setMonthStatus(KIND, empId, year, month, status, remark, Json.s(manager, "id"));
        String verb = approve ? "approved" : "rejected";
        store.addNotification(empId, Json.s(manager, "id"), "Time Sheet " + (approve ? "Approved" : "Rejected"),
                "Your time sheet for " + period + " has been " + verb + " by " + Json.s(manager, "name")
                        + (remark.isEmpty() ? "." : ". Remark: " + remark),
                "TimeSheet_Summary", month, year);
        JsonObject reply = Json.obj("status", "success",
                "message", "The time sheet of " + Json.s(employee, "name") + " for " + period + " has been " + verb + ".",
                "timesheet_status", Store.statusName(status));
        reply.add("Data", approvalData(employee, manager));
        return reply;
    }

    /** ExpenseApprovalData: file_name, manager_name, user_email, manager_email. */
    static JsonObject approvalData(JsonObject employee, JsonObject manager) {
        return Json.obj("file_name", "", "manager_name", Json.s(manager, "name"),
                "user_email", Json.s(employee, "email"), "manager_email", Json.s(manager, "email"));
    }

    /** {year, month} pairs of the employee's months of that kind with status 2 (submitted), oldest first. */
    static List<int[]> submittedMonths(Store store, String kind, String empId) {
        List<int[]> months = new ArrayList<>();
        for (JsonObject record : store.where("month_status", "emp_id", empId)) {
            if (Json.s(record, "kind").equals(kind) && Json.s(record, "status_id").equals("2")) {
                months.add(new int[]{(int) Json.num(record, "year", 0), (int) Json.num(record, "month", 0)});
            }
        }
        months.sort(Comparator.comparingInt((int[] period) -> period[0] * 100 + period[1]));
        return months;
    }

    /** PendingTimeSheetData / PendingExpenseData without the count. */
    private static JsonObject pendingPerson(Store store, JsonObject employee) {
        return Json.obj("emp_id", Json.s(employee, "id"), "emp_name", Json.s(employee, "name"),
                "designation", Json.s(employee, "designation"),
                "department_name", store.name("departments", Json.s(employee, "department_id")),
                "image", Json.s(employee, "image"), "gender", Json.s(employee, "gender"),
                "gender_id", AuthApi.genderId(employee));
    }
}
