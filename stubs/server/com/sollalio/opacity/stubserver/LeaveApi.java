/*
 * Part of the stand-in for the app's backend (stubs/server; replaces the HR server behind the
 * app's retrofitapi/ApiInterface, here the leave calls the app makes through
 * ApiClient.getConnectionTashi). Leave types, balances and history, applying with the sandwich
 * rule and half days, the manager's approvals, withdrawal and cancellation, and leave encashment.
 * The employee dashboard's leave summary (api/ots_master/get_employeedashboard) is DashboardApi's.
 */
package com.sollalio.opacity.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class LeaveApi {

    /** Statuses of an application that holds its days (DashboardApi counts the same ones). */
    private static final String[] HOLDING = {"Approved", "Submitted", "In Progress", "Pending"};
    static final String CANCEL_PENDING = "Cancellation Submitted";

    private LeaveApi() {
    }

    static void register(Router router, Store store) {
        normaliseSeededBalances(store);
        normaliseSeededEncashments(store);

        // Query emp_id, year, from_date, to_date ("05-Mar-2026", or "" for the whole year).
        // LeaveHistoryPojo{status, message, data[emp_id, leave_name, leave_typeID, no_leaves,
        // year]}: per leave type, the days of the applications (approved or awaiting approval)
        // that start in the range.
        router.add("api/Leave/GetLeaveHistory", request -> {
            String empId = request.str("emp_id");
            int year = request.integer("year", store.today().getYear());
            if (store.employee(empId) == null) {
                return Json.obj("status", "error", "message", "Employee not found.", "data", new JsonArray());
            }
            LocalDate from = Dates.parseDate(request.str("from_date"));
            LocalDate to = Dates.parseDate(request.str("to_date"));
            from = from == null ? LocalDate.of(year, 1, 1) : from;
            to = to == null ? LocalDate.of(year, 12, 31) : to;
            JsonArray data = new JsonArray();
            for (JsonObject type : store.all("leave_types")) {
                double days = 0;
                for (JsonObject leave : store.where("leave_applications", "emp_id", empId)) {
                    LocalDate start = Dates.parseDate(Json.s(leave, "from_date"));
                    if (Json.s(leave, "leave_type_id").equals(Json.s(type, "id")) && holding(leave)
                            && start != null && !start.isBefore(from) && !start.isAfter(to)) {
                        days += Json.num(leave, "number_of_days", 0);
                    }
                }
                if (days > 0) {
                    data.add(Json.obj("emp_id", empId, "leave_name", Json.s(type, "name"),
                            "leave_typeID", Json.s(type, "id"), "no_leaves", number(days), "year", String.valueOf(year)));
                }
            }
            return Json.obj("status", "success", "message", data.size() == 0 ? "No leaves found." : "", "data", data);
        });

        // Query emp_id; {status, message, data[ID, leavetypename, code]}: the types the employee
        // has an allotment for this year (every type when none).
        router.add("api/Leave/leavetype", request -> {
            String empId = request.str("emp_id");
            if (store.employee(empId) == null) {
                return Json.obj("status", "error", "message", "Employee not found.", "data", new JsonArray());
            }
            int year = store.today().getYear();
            JsonArray data = new JsonArray();
            JsonArray all = new JsonArray();
            for (JsonObject type : store.all("leave_types")) {
                JsonObject row = Json.obj("ID", Json.s(type, "id"), "leavetypename", Json.s(type, "name"),
                        "code", Json.s(type, "code"));
                all.add(row);
                if (allotted(store, empId, Json.s(type, "id"), year)) {
                    data.add(row);
                }
            }
            return Json.obj("status", "success", "message", "", "data", data.size() == 0 ? all : data);
        });

        // Query emp_id, leavetype_id; {status, message, data{policy_message, leave_balance}}:
        // this year's allotment less what approved and pending applications hold. policy_message
        // (shown by the app as an error) is set only when nothing is left.
        router.add("api/Leave/get_leavebalance_on_leavetype", request -> {
            String empId = request.str("emp_id");
            JsonObject type = store.byId("leave_types", request.str("leavetype_id"));
            if (store.employee(empId) == null || type == null) {
                return Json.error(type == null ? "Please choose a leave type." : "Employee not found.");
            }
            int year = store.today().getYear();
            double balance = balance(store, empId, type, year);
            return Json.obj("status", "success", "message", "", "data", Json.obj(
                    "policy_message", balance > 0 ? "" : "You have no " + Json.s(type, "name") + " balance left for " + year + ".",
                    "leave_balance", number(balance)));
        });

        // Query emp_id, leavetype_id, fromdate, todate ("05-Mar-2026"). StatusResponsePojoTashi
        // {status, data}: how many weekend days and holidays in the range this type charges as
        // leave, i.e. those sandwiched between leave days when the type follows the sandwich
        // rule (leave_policies), else 0.
        router.add("api/Leave/apply_leavetypeforsandwich", request -> sandwich(store, request, true));
        // Same query. data: how many weekend days and holidays in the range are not charged, the
        // figure the app takes off the calendar days it counts.
        router.add("api/Leave/get_sandwith_leavebalance", request -> sandwich(store, request, false));

        // Body EmployeeID / emp_id, LeaveTypeID, LeaveDay (start: "Full Day", "First Half",
        // "Second Half"), LeaveHalfDay (end: the same, "" = full), FromDate, ToDate
        // ("05-Mar-2026"), Remarks, Attachment, NumberOfDays (ignored: the server counts).
        // StatusResponsePojoTashi. Counts working days, plus sandwiched weekend days and holidays
        // for sandwich-rule types, less half a day for a half start or end day; checks the
        // policy's longest stretch, overlaps and the balance; records the application as
        // "Submitted" for the manager and tells the manager.
        router.add("api/Leave/Applyleave", request -> {
            JsonObject employee = store.employee(request.firstOf("emp_id", "EmployeeID"));
            JsonObject type = store.byId("leave_types", request.str("LeaveTypeID"));
            if (employee == null) {
                return tashi("error", "Employee not found.");
            }
            if (type == null) {
                return tashi("error", "Please choose a leave type.");
            }
            String empId = Json.s(employee, "id");
            LocalDate from = Dates.parseDate(request.str("FromDate"));
            LocalDate to = Dates.parseDate(request.str("ToDate"));
            if (from == null || to == null) {
                return tashi("error", from == null ? "Please select the start date." : "Please select the end date.");
            }
            if (to.isBefore(from)) {
                return tashi("error", "The end date cannot be before the start date.");
            }
            String startSession = session(request.str("LeaveDay"));
            String endSession = session(request.str("LeaveHalfDay"));
            if (startSession == null || endSession == null) {
                return tashi("error", "Please choose Full Day, First Half or Second Half.");
            }
            JsonObject policy = policy(store, Json.s(type, "id"));
            double[] span = span(store, from, to, Json.bool(policy, "sandwich"));
            if (span[0] == 0) {
                return tashi("error", from.equals(to)
                        ? Dates.dMonY(from) + " is a " + (Dates.isWeekend(from) ? "weekend" : "holiday") + "; no leave is needed."
                        : "There are no working days from " + Dates.dMonY(from) + " to " + Dates.dMonY(to) + ".");
            }
            double days;
            if (from.equals(to)) {
                days = startSession.equals("Full Day") && endSession.equals("Full Day") ? 1 : 0.5;
            } else {
                days = span[0] - (startSession.equals("Full Day") || nonWorking(store, from) ? 0 : 0.5)
                        - (endSession.equals("Full Day") || nonWorking(store, to) ? 0 : 0.5);
            }
            double longest = Json.num(policy, "max_days", 0);
            if (longest > 0 && days > longest) {
                return tashi("error", Json.s(type, "name") + " can be taken for at most " + number(longest)
                        + " day(s) at a time; this request is for " + number(days) + ".");
            }
            for (JsonObject other : store.where("leave_applications", "emp_id", empId)) {
                LocalDate otherFrom = Dates.parseDate(Json.s(other, "from_date"));
                LocalDate otherTo = Dates.parseDate(Json.s(other, "to_date"));
                otherTo = otherTo == null ? otherFrom : otherTo;
                if (holding(other) && otherFrom != null && !otherFrom.isAfter(to) && !otherTo.isBefore(from)) {
                    return tashi("error", "You already have " + store.name("leave_types", Json.s(other, "leave_type_id"))
                            + " (" + Json.s(other, "status") + ") from " + Dates.dMonY(otherFrom) + " to "
                            + Dates.dMonY(otherTo) + ".");
                }
            }
            double balance = balance(store, empId, type, from.getYear());
            if (days > balance) {
                return tashi("error", "Insufficient " + Json.s(type, "name") + " balance: " + number(balance)
                        + " day(s) available for " + from.getYear() + ", " + number(days) + " requested.");
            }
            JsonObject manager = store.employee(Json.s(employee, "manager_id"));
            if (manager == null) {
                return tashi("error", "No approving manager is set for you.");
            }
            String attachment = request.str("Attachment").replaceAll(".*[/\\\\]", "");
            JsonObject leave = store.insert("leave_applications", Json.obj(
                    "emp_id", empId, "leave_type_id", Json.s(type, "id"),
                    "from_date", Dates.ymd(from), "to_date", Dates.ymd(to), "number_of_days", number(days),
                    "status", "Submitted", "remarks", request.str("Remarks"), "approver_id", Json.s(manager, "id"),
                    "leave_day", startSession, "leave_half_day", endSession, "sandwich_days", number(span[1]),
                    "attachment", attachment, "reject_remark", "", "applied", Dates.YMD_HMS.format(store.now())));
            store.addNotification(Json.s(manager, "id"), empId, "Leave Approval",
                    Json.s(employee, "name") + " has applied for " + number(days) + " day(s) of " + Json.s(type, "name")
                            + " from " + Dates.dMonY(from) + " to " + Dates.dMonY(to) + ".",
                    "Leave_Approval", from.getMonthValue(), from.getYear());
            return tashi("success", "Leave applied for " + number(days) + " day(s); sent to " + Json.s(manager, "name")
                    + " for approval (request " + Json.s(leave, "id") + ").");
        });

        // Query emp_id (the approver); LeaveApprovalPojo{status, message, data{
        // leaveapproval_history[...]}}: applications awaiting them, and cancellations of approved
        // leaves (Status "Cancellation Submitted").
        router.add("api/Leave/get_leaveapproval_history", request -> {
            String approverId = request.str("emp_id");
            if (store.employee(approverId) == null) {
                return Json.obj("status", "error", "message", "Employee not found.",
                        "data", Json.obj("leaveapproval_history", new JsonArray()));
            }
            JsonArray rows = new JsonArray();
            for (JsonObject leave : store.where("leave_applications", "approver_id", approverId)) {
                boolean cancelling = Json.s(leave, "cancel_status").equals(CANCEL_PENDING);
                if (!pending(leave) && !cancelling) {
                    continue;
                }
                JsonObject employee = store.employee(Json.s(leave, "emp_id"));
                rows.add(Json.obj(
                        "SR_NO", String.valueOf(rows.size() + 1),
                        "ID", Json.s(leave, "id"),
                        "EMP_ID", Json.s(employee, "id"),
                        "Person_ID", Json.s(employee, "id"),
                        "EMPLOYEE_CODE", Json.s(employee, "code"),
                        "EmPloyee_name", Json.s(employee, "name"),
                        "LEAVE_TYPE_NAME", store.name("leave_types", Json.s(leave, "leave_type_id")),
                        "LEAVE_FROM_DATE", Dates.display(Json.s(leave, "from_date")),
                        "LEAVE_TO_DATE", Dates.display(toDate(leave)),
                        "Number_OF_days", Json.s(leave, "number_of_days"),
                        "DESCRIPTION", Json.s(leave, "remarks"),
                        "Status", cancelling ? CANCEL_PENDING : Json.s(leave, "status"),
                        "Approval_status", "Pending",
                        "Max_Level", "1",
                        "H_MAX_LEVEL", "1"));
            }
            return Json.obj("status", "success",
                    "message", rows.size() == 0 ? "No leave requests awaiting your approval." : "",
                    "data", Json.obj("leaveapproval_history", rows));
        });

        // Query Leave_id; {status, message, data[LeaveBalance, LeaveDay, Remarks, REJECT_REMARK,
        // Attachment, ...]}: LeaveBalance is what the employee has left of that type and year.
        router.add("api/Leave/get_apply_leave_detail", request -> {
            JsonObject leave = store.byId("leave_applications", request.firstOf("Leave_id", "leave_id", "ID"));
            if (leave == null) {
                return Json.obj("status", "error", "message", "Leave request not found.", "data", new JsonArray());
            }
            JsonObject type = store.byId("leave_types", Json.s(leave, "leave_type_id"));
            LocalDate from = Dates.parseDate(Json.s(leave, "from_date"));
            String startSession = Json.s(leave, "leave_day").isEmpty() ? "Full Day" : Json.s(leave, "leave_day");
            String endSession = Json.s(leave, "leave_half_day").isEmpty() ? "Full Day" : Json.s(leave, "leave_half_day");
            JsonArray data = new JsonArray();
            data.add(Json.obj(
                    "ID", Json.s(leave, "id"),
                    "EMP_ID", Json.s(leave, "emp_id"),
                    "Employee_Name", store.name("employees", Json.s(leave, "emp_id")),
                    "LeaveType_Name", Json.s(type, "name"),
                    "FromDate", Dates.display(Json.s(leave, "from_date")),
                    "ToDate", Dates.display(toDate(leave)),
                    "NumberOfDays", Json.s(leave, "number_of_days"),
                    "LeaveBalance", number(balance(store, Json.s(leave, "emp_id"), type,
                            from == null ? store.today().getYear() : from.getYear())),
                    "LeaveDay", startSession.equals(endSession) ? startSession : startSession + " to " + endSession,
                    "Remarks", Json.s(leave, "remarks"),
                    "REJECT_REMARK", Json.s(leave, "reject_remark"),
                    "Attachment", Json.s(leave, "attachment"),
                    "Status", Json.s(leave, "status")));
            return Json.obj("status", "success", "message", "", "data", data);
        });

        // Body {data[{ID, Status, Approval_Level, Max_Level}], emp_detail[{EMP_ID, From_Date,
        // To_Date, Type}], status "approve"|"reject", emp_id (the approver), remark (optional, also
        // read from data[0])}. StatusResponsePojoTashi. Decides an application, or a cancellation
        // of an approved leave, and tells the employee.
        router.add("api/Leave/leaveapproveal", request -> {
            JsonObject item = firstItem(request, "data");
            JsonObject leave = store.byId("leave_applications", Json.s(item, "ID"));
            JsonObject approver = store.employee(request.str("emp_id"));
            String decision = request.str("status").toLowerCase(Locale.ENGLISH);
            if (leave == null) {
                return tashi("error", "Leave request not found.");
            }
            if (approver == null) {
                return tashi("error", "Employee not found.");
            }
            if (!decision.equals("approve") && !decision.equals("reject")) {
                return tashi("error", "Please approve or reject.");
            }
            if (!Json.s(leave, "approver_id").equals(Json.s(approver, "id"))) {
                return tashi("error", "You are not the approver of this leave request.");
            }
            boolean approve = decision.equals("approve");
            String remark = remark(request, item);
            JsonObject employee = store.employee(Json.s(leave, "emp_id"));
            String typeName = store.name("leave_types", Json.s(leave, "leave_type_id"));
            LocalDate from = Dates.parseDate(Json.s(leave, "from_date"));
            String period = Dates.display(Json.s(leave, "from_date")) + " to " + Dates.display(toDate(leave));
            String stamp = Dates.YMD_HMS.format(store.now());
            String message;
            String title;
            String body;
            if (Json.s(leave, "cancel_status").equals(CANCEL_PENDING)) {
                leave.addProperty("cancel_status", approve ? "Cancelled" : "Cancellation Rejected");
                if (approve) {
                    leave.addProperty("status", "Cancelled");
                }
                message = "Leave cancellation of " + Json.s(employee, "name") + " " + (approve ? "approved" : "rejected") + " successfully.";
                title = approve ? "Leave Cancelled" : "Leave Cancellation Rejected";
                body = "Your request to cancel " + typeName + " from " + period + " has been "
                        + (approve ? "approved" : "rejected") + " by " + Json.s(approver, "name") + ".";
            } else if (pending(leave)) {
                leave.addProperty("status", approve ? "Approved" : "Rejected");
                if (!approve) {
                    leave.addProperty("reject_remark", remark);
                }
                message = "Leave of " + Json.s(employee, "name") + " " + (approve ? "approved" : "rejected") + " successfully.";
                title = approve ? "Leave Approved" : "Leave Rejected";
                body = "Your " + typeName + " from " + period + " has been " + (approve ? "approved" : "rejected")
                        + " by " + Json.s(approver, "name") + ".";
            } else {
                return tashi("error", "This leave request is already " + Json.s(leave, "status") + ".");
            }
            leave.addProperty("decided", stamp);
            leave.addProperty("decided_by", Json.s(approver, "id"));
            if (!remark.isEmpty()) {
                leave.addProperty("approver_remark", remark);
                body += " Remark: " + remark;
            }
            store.addNotification(Json.s(employee, "id"), Json.s(approver, "id"), title, body, "Leave_Summary",
                    from == null ? 0 : from.getMonthValue(), from == null ? 0 : from.getYear());
            return tashi("success", message);
        });

        // Query emp_id; LeaveCancellationPojo{status, message, data{LeaveCancelHistory[...]}}:
        // the employee's leaves that can still be withdrawn (Submitted) or cancelled (Approved,
        // with no cancellation pending), newest first.
        router.add("api/Leave/cancelLeave", request -> {
            String empId = request.str("emp_id");
            JsonObject employee = store.employee(empId);
            if (employee == null) {
                return Json.obj("status", "error", "message", "Employee not found.",
                        "data", Json.obj("LeaveCancelHistory", new JsonArray()));
            }
            List<JsonObject> leaves = new ArrayList<>();
            for (JsonObject leave : store.where("leave_applications", "emp_id", empId)) {
                String status = Json.s(leave, "status");
                if (status.equals("Submitted")
                        || (status.equals("Approved") && !Json.s(leave, "cancel_status").equals(CANCEL_PENDING))) {
                    leaves.add(leave);
                }
            }
            leaves.sort(Comparator.comparing((JsonObject leave) -> Json.s(leave, "from_date")).reversed());
            JsonArray rows = new JsonArray();
            for (JsonObject leave : leaves) {
                JsonObject type = store.byId("leave_types", Json.s(leave, "leave_type_id"));
                LocalDate from = Dates.parseDate(Json.s(leave, "from_date"));
                String applied = Json.s(leave, "applied");
                String serial = String.valueOf(rows.size() + 1);
                rows.add(Json.obj(
                        "SRNO", serial, "SR_NO", serial,
                        "ID", Json.s(leave, "id"),
                        "EMPLOYEE_CODE", Json.s(employee, "code"),
                        "EMPLOYEE_NAME", Json.s(employee, "name"),
                        "LEAVE_TYPE_NAME", Json.s(type, "name"),
                        "LEAVE_FROM_DATE", Dates.display(Json.s(leave, "from_date")),
                        "LEAVE_TO_DATE", Dates.display(toDate(leave)),
                        "NUMBER_OF_DAYS", Json.s(leave, "number_of_days"),
                        "LEAVE_BALANCE", number(balance(store, empId, type, from == null ? store.today().getYear() : from.getYear())),
                        "DESCRIPTION", Json.s(leave, "remarks"),
                        "CREATION_DATE", applied.isEmpty() ? "" : Dates.display(applied),
                        "STATUS", Json.s(leave, "status"),
                        "NEW_STATUS", Json.s(leave, "status").equals("Approved") ? CANCEL_PENDING : "Withdrawn"));
            }
            return Json.obj("status", "success", "message", rows.size() == 0 ? "No leaves to cancel or withdraw." : "",
                    "data", Json.obj("LeaveCancelHistory", rows));
        });

        // Query applyleaveid, status ("Withdrawn" for a Submitted leave: done at once, the days
        // come back; "Cancellation Submitted" for an Approved one: the approver decides through
        // leaveapproveal), emp_id (the employee). StatusResponsePojoTashi. Tells the approver.
        router.add("api/Leave/cancelleavewithdraw", request -> {
            JsonObject leave = store.byId("leave_applications", request.str("applyleaveid"));
            JsonObject employee = store.employee(request.str("emp_id"));
            String wanted = request.str("status");
            if (leave == null) {
                return tashi("error", "Leave request not found.");
            }
            if (employee == null || !Json.s(leave, "emp_id").equals(Json.s(employee, "id"))) {
                return tashi("error", employee == null ? "Employee not found." : "This leave request is not yours.");
            }
            String typeName = store.name("leave_types", Json.s(leave, "leave_type_id"));
            String period = Dates.display(Json.s(leave, "from_date")) + " to " + Dates.display(toDate(leave));
            LocalDate from = Dates.parseDate(Json.s(leave, "from_date"));
            String approverId = Json.s(leave, "approver_id");
            String message;
            if (wanted.equalsIgnoreCase("Withdrawn")) {
                if (!pending(leave)) {
                    return tashi("error", "Only a leave awaiting approval can be withdrawn; this one is "
                            + Json.s(leave, "status") + ".");
                }
                leave.addProperty("status", "Withdrawn");
                message = "Leave withdrawn successfully.";
                store.addNotification(approverId, Json.s(employee, "id"), "Leave Withdrawn",
                        Json.s(employee, "name") + " has withdrawn the " + typeName + " request from " + period + ".",
                        "Leave_Approval", from == null ? 0 : from.getMonthValue(), from == null ? 0 : from.getYear());
            } else if (wanted.equalsIgnoreCase(CANCEL_PENDING) || wanted.equalsIgnoreCase("Cancel")
                    || wanted.equalsIgnoreCase("Cancelled")) {
                if (!Json.s(leave, "status").equals("Approved")) {
                    return tashi("error", "Only an approved leave can be cancelled; this one is " + Json.s(leave, "status") + ".");
                }
                if (Json.s(leave, "cancel_status").equals(CANCEL_PENDING)) {
                    return tashi("error", "A cancellation of this leave is already awaiting approval.");
                }
                leave.addProperty("cancel_status", CANCEL_PENDING);
                message = "Leave cancellation sent to " + store.name("employees", approverId) + " for approval.";
                store.addNotification(approverId, Json.s(employee, "id"), "Leave Cancellation Approval",
                        Json.s(employee, "name") + " has asked to cancel the approved " + typeName + " from " + period + ".",
                        "Leave_Approval", from == null ? 0 : from.getMonthValue(), from == null ? 0 : from.getYear());
            } else {
                return tashi("error", "Please choose to withdraw or cancel the leave.");
            }
            return tashi("success", message);
        });

        // Query emp_id; {status, message, data{TOTAL_EL_BAL, ELIGIBLE_FOR_ENCASHMENT_MIN_BALANCE,
        // ELIGIBLE_FOR_ENCASHMENT_ENCASHMENT_LIMIT, BASIC_PAY, IsAvail}} for this year and the
        // encashable type (leave_policies): the balance, the least balance that allows
        // encashment, the days that can be encashed (up to the policy's most, when eligible),
        // their amount at basic pay / 30 a day, and "1" when this year's encashment is already
        // applied for.
        router.add("api/Leave/get_leaveencashment", request -> {
            String empId = request.str("emp_id");
            JsonObject type = encashableType(store);
            if (store.employee(empId) == null || type == null) {
                return Json.error(type == null ? "No leave type can be encashed." : "Employee not found.");
            }
            int year = store.today().getYear();
            JsonObject policy = policy(store, Json.s(type, "id"));
            double balance = balance(store, empId, type, year);
            double limit = encashLimit(policy, balance);
            return Json.obj("status", "success", "message", "", "data", Json.obj(
                    "TOTAL_EL_BAL", number(balance),
                    "ELIGIBLE_FOR_ENCASHMENT_MIN_BALANCE", number(Json.num(policy, "encash_min_balance", 0)),
                    "ELIGIBLE_FOR_ENCASHMENT_ENCASHMENT_LIMIT", number(limit),
                    "BASIC_PAY", amount(store, empId, limit),
                    "IsAvail", encashmentOf(store, empId, year) == null ? "0" : "1"));
        });

        // Body ID "0", TOTAL_LEAVES_FOR_ENCASHMENT, LEAVE_ELIGIBLE_FOR_ENCASHMENT,
        // LEAVE_APPLY_FOR_ENCASHMENT (days), LEAVE_ENCASHMENT_YEAR, LEAVE_ENCASHED_AMOUNT, emp_id.
        // {status, message}. Rechecks eligibility and the limit, computes the amount itself, and
        // records a "Submitted" encashment for the manager, who is told.
        router.add("api/Leave/addLeaveEncashment", request -> {
            JsonObject employee = store.employee(request.str("emp_id"));
            JsonObject type = encashableType(store);
            if (employee == null || type == null) {
                return Json.error(type == null ? "No leave type can be encashed." : "Employee not found.");
            }
            String empId = Json.s(employee, "id");
            int year = request.integer("LEAVE_ENCASHMENT_YEAR", store.today().getYear());
            double days = parse(request.str("LEAVE_APPLY_FOR_ENCASHMENT"));
            JsonObject policy = policy(store, Json.s(type, "id"));
            double balance = balance(store, empId, type, year);
            double minimum = Json.num(policy, "encash_min_balance", 0);
            double limit = encashLimit(policy, balance);
            JsonObject previous = encashmentOf(store, empId, year);
            if (previous != null) {
                return Json.error("You have already applied for leave encashment for " + year + " ("
                        + Json.s(previous, "status") + ").");
            }
            if (balance < minimum) {
                return Json.error("You need at least " + number(minimum) + " days of " + Json.s(type, "name")
                        + " to encash; you have " + number(balance) + ".");
            }
            if (days <= 0 || days > limit) {
                return Json.error("You can encash between 0.5 and " + number(limit) + " day(s) of " + Json.s(type, "name") + ".");
            }
            JsonObject manager = store.employee(Json.s(employee, "manager_id"));
            if (manager == null) {
                return Json.error("No approving manager is set for you.");
            }
            String amount = amount(store, empId, days);
            JsonObject encashment = store.insert("leave_encashments", Json.obj(
                    "emp_id", empId, "leave_type_id", Json.s(type, "id"), "year", String.valueOf(year),
                    "days", number(days), "amount", amount, "total_balance", number(balance),
                    "min_balance", number(minimum), "status", "Submitted", "approver_id", Json.s(manager, "id"),
                    "date", Dates.ymd(store.today()), "applied", Dates.YMD_HMS.format(store.now())));
            store.addNotification(Json.s(manager, "id"), empId, "Leave Encashment Approval",
                    Json.s(employee, "name") + " has applied to encash " + number(days) + " day(s) of "
                            + Json.s(type, "name") + " (Rs. " + amount + ") for " + year + ".",
                    "Leave_Approval", store.today().getMonthValue(), year);
            return Json.ok("Leave encashment of " + number(days) + " day(s) for Rs. " + amount + " sent to "
                    + Json.s(manager, "name") + " for approval (request " + Json.s(encashment, "id") + ").");
        });

        // Query emp_id (the approver); LeaveEncashMentApprovalPojo{status, message, data{
        // Encashment_List[ID, Person_ID, EMPLOYEE_CODE, EmPloyee_name, LEAVE_TYPE_NAME,
        // LEAVE_FROM_DATE (applied on), Number_OF_days, Basic_Pay (the amount), Status,
        // Approval_Level, Max_Level, H_MAX_LEVEL, SR_NO]}}: encashments awaiting them.
        router.add("api/Leave/get_leaveencashment_approval_history", request -> {
            String approverId = request.str("emp_id");
            if (store.employee(approverId) == null) {
                return Json.obj("status", "error", "message", "Employee not found.",
                        "data", Json.obj("Encashment_List", new JsonArray()));
            }
            JsonArray rows = new JsonArray();
            for (JsonObject encashment : store.where("leave_encashments", "approver_id", approverId)) {
                if (!Json.s(encashment, "status").equals("Submitted")) {
                    continue;
                }
                JsonObject employee = store.employee(Json.s(encashment, "emp_id"));
                rows.add(Json.obj(
                        "SR_NO", String.valueOf(rows.size() + 1),
                        "ID", Json.s(encashment, "id"),
                        "Person_ID", Json.s(employee, "id"),
                        "EMPLOYEE_CODE", Json.s(employee, "code"),
                        "EmPloyee_name", Json.s(employee, "name"),
                        "LEAVE_TYPE_NAME", store.name("leave_types", Json.s(encashment, "leave_type_id")),
                        "LEAVE_FROM_DATE", Dates.display(Json.s(encashment, "date")),
                        "Number_OF_days", Json.s(encashment, "days"),
                        "Basic_Pay", Json.s(encashment, "amount"),
                        "Status", Json.s(encashment, "status"),
                        "Approval_Level", "1", "Max_Level", "1", "H_MAX_LEVEL", "1"));
            }
            return Json.obj("status", "success",
                    "message", rows.size() == 0 ? "No leave encashments awaiting your approval." : "",
                    "data", Json.obj("Encashment_List", rows));
        });

        // Body {data[{ID, Status, Approval_Level, Max_Level}], emp_detail[{EMP_ID, From_Date,
        // Type}], status "approve"|"reject", emp_id (the approver)}. StatusResponsePojoTashi.
        // Approving takes the days off that year's allotment (leave_balances "allotted", with
        // "encashed" kept beside it) after checking the balance still covers them; tells the
        // employee.
        router.add("api/Leave/leaveencashment_approval", request -> {
            JsonObject item = firstItem(request, "data");
            JsonObject encashment = store.byId("leave_encashments", Json.s(item, "ID"));
            JsonObject approver = store.employee(request.str("emp_id"));
            String decision = request.str("status").toLowerCase(Locale.ENGLISH);
            if (encashment == null) {
                return tashi("error", "Leave encashment request not found.");
            }
            if (approver == null) {
                return tashi("error", "Employee not found.");
            }
            if (!decision.equals("approve") && !decision.equals("reject")) {
                return tashi("error", "Please approve or reject.");
            }
            if (!Json.s(encashment, "approver_id").equals(Json.s(approver, "id"))) {
                return tashi("error", "You are not the approver of this encashment request.");
            }
            if (!Json.s(encashment, "status").equals("Submitted")) {
                return tashi("error", "This encashment request is already " + Json.s(encashment, "status") + ".");
            }
            boolean approve = decision.equals("approve");
            String empId = Json.s(encashment, "emp_id");
            JsonObject type = store.byId("leave_types", Json.s(encashment, "leave_type_id"));
            int year = (int) Json.num(encashment, "year", store.today().getYear());
            double days = Json.num(encashment, "days", 0);
            if (approve) {
                double balance = balance(store, empId, type, year);
                if (days > balance) {
                    return tashi("error", store.name("employees", empId) + " has only " + number(balance) + " day(s) of "
                            + Json.s(type, "name") + " left; " + number(days) + " cannot be encashed.");
                }
                takeFromAllotment(store, empId, Json.s(type, "id"), year, days);
            }
            encashment.addProperty("status", approve ? "Approved" : "Rejected");
            encashment.addProperty("decided", Dates.YMD_HMS.format(store.now()));
            encashment.addProperty("decided_by", Json.s(approver, "id"));
            String remark = remark(request, item);
            encashment.addProperty("remark", remark);
            store.addNotification(empId, Json.s(approver, "id"), approve ? "Leave Encashment Approved" : "Leave Encashment Rejected",
                    "Your encashment of " + number(days) + " day(s) of " + Json.s(type, "name") + " for " + year
                            + " (Rs. " + Json.s(encashment, "amount") + ") has been " + (approve ? "approved" : "rejected")
                            + " by " + Json.s(approver, "name") + "." + (remark.isEmpty() ? "" : " Remark: " + remark),
                    "Leave_Summary", store.today().getMonthValue(), year);
            return tashi("success", "Leave encashment of " + store.name("employees", empId) + " "
                    + (approve ? "approved" : "rejected") + " successfully.");
        });
    }

    // ---- balances and policy

    /** What is left of the type's allotment in that year (DashboardApi's reckoning). */
    static double balance(Store store, String empId, JsonObject type, int year) {
        return DashboardApi.leaveFigures(store, empId, Json.s(type, "code"), year, 0)[0];
    }

    private static boolean allotted(Store store, String empId, String typeId, int year) {
        for (JsonObject balance : store.where("leave_balances", "emp_id", empId)) {
            if (Json.s(balance, "leave_type_id").equals(typeId) && (int) Json.num(balance, "year", 0) == year) {
                return true;
            }
        }
        return false;
    }

    /** The type's leave_policies record (sandwich, max_days, encashable, ...), or an empty one. */
    private static JsonObject policy(Store store, String typeId) {
        JsonObject policy = store.first("leave_policies", "leave_type_id", typeId);
        return policy == null ? new JsonObject() : policy;
    }

    private static JsonObject encashableType(Store store) {
        for (JsonObject policy : store.all("leave_policies")) {
            if (Json.bool(policy, "encashable")) {
                return store.byId("leave_types", Json.s(policy, "leave_type_id"));
            }
        }
        return null;
    }

    private static double encashLimit(JsonObject policy, double balance) {
        if (balance < Json.num(policy, "encash_min_balance", 0)) {
            return 0;
        }
        return Math.max(0, Math.min(Json.num(policy, "encash_max_days", 0), Math.floor(balance * 2) / 2));
    }

    /** Days x basic pay / 30 (employee_pay), rounded to the rupee. */
    private static String amount(Store store, String empId, double days) {
        double basic = Json.num(store.first("employee_pay", "emp_id", empId), "basic_pay", 0);
        return String.valueOf(Math.round(days * basic / 30));
    }

    /** The employee's encashment of that year that is awaiting approval or approved, or null. */
    private static JsonObject encashmentOf(Store store, String empId, int year) {
        for (JsonObject encashment : store.where("leave_encashments", "emp_id", empId)) {
            String status = Json.s(encashment, "status");
            if ((int) Json.num(encashment, "year", 0) == year
                    && (status.equals("Submitted") || status.equals("Approved"))) {
                return encashment;
            }
        }
        return null;
    }

    private static void takeFromAllotment(Store store, String empId, String typeId, int year, double days) {
        for (JsonObject balance : store.where("leave_balances", "emp_id", empId)) {
            if (Json.s(balance, "leave_type_id").equals(typeId) && (int) Json.num(balance, "year", 0) == year) {
                balance.addProperty("allotted", number(Json.num(balance, "allotted", 0) - days));
                balance.addProperty("encashed", number(Json.num(balance, "encashed", 0) + days));
                return;
            }
        }
    }

    /** Seeded allotments give years_ago (0 = this year); derive their year from today. */
    private static void normaliseSeededBalances(Store store) {
        for (JsonObject balance : store.all("leave_balances")) {
            if (balance.has("years_ago")) {
                balance.addProperty("year", String.valueOf(store.today().getYear() - (int) Json.num(balance, "years_ago", 0)));
            }
        }
    }

    /** Seeded encashments give days_ago (so date); derive year and amount like new ones. */
    private static void normaliseSeededEncashments(Store store) {
        for (JsonObject encashment : store.all("leave_encashments")) {
            LocalDate date = Dates.parseDate(Json.s(encashment, "date"));
            if (Json.s(encashment, "year").isEmpty() && date != null) {
                encashment.addProperty("year", String.valueOf(date.getYear()));
            }
            if (Json.s(encashment, "amount").isEmpty()) {
                encashment.addProperty("amount", amount(store, Json.s(encashment, "emp_id"), Json.num(encashment, "days", 0)));
            }
            if (Json.s(encashment, "applied").isEmpty() && date != null) {
                encashment.addProperty("applied", Dates.YMD_HMS.format(date.atTime(10, 0)));
            }
        }
    }

    // ---- days

    private static boolean nonWorking(Store store, LocalDate date) {
        return Dates.isWeekend(date) || store.first("holidays", "date", Dates.ymd(date)) != null;
    }

    /**
     * {days charged, weekend days and holidays charged, weekend days and holidays not charged}
     * for the range, before half days. Working days are charged; with the sandwich rule, so are
     * weekend days and holidays lying between two working days of the range.
     */
    static double[] span(Store store, LocalDate from, LocalDate to, boolean sandwich) {
        List<Boolean> working = new ArrayList<>();
        int first = -1;
        int last = -1;
        for (LocalDate day = from; !day.isAfter(to) && working.size() < 3700; day = day.plusDays(1)) {
            boolean works = !nonWorking(store, day);
            if (works) {
                first = first < 0 ? working.size() : first;
                last = working.size();
            }
            working.add(works);
        }
        double charged = 0;
        double sandwiched = 0;
        double free = 0;
        for (int i = 0; i < working.size(); i++) {
            if (working.get(i)) {
                charged++;
            } else if (sandwich && first >= 0 && i > first && i < last) {
                charged++;
                sandwiched++;
            } else {
                free++;
            }
        }
        return new double[]{charged, sandwiched, free};
    }

    private static JsonObject sandwich(Store store, Request request, boolean charged) {
        JsonObject type = store.byId("leave_types", request.str("leavetype_id"));
        LocalDate from = Dates.parseDate(request.str("fromdate"));
        LocalDate to = Dates.parseDate(request.str("todate"));
        if (type == null) {
            return tashi("error", "Please choose a leave type.");
        }
        if (from == null || to == null || to.isBefore(from)) {
            return tashi("error", "Please select a valid start and end date.");
        }
        double[] span = span(store, from, to, Json.bool(policy(store, Json.s(type, "id")), "sandwich"));
        return tashi("success", Json.oneDecimal(charged ? span[1] : span[2]));
    }

    /** "Full Day", "First Half" or "Second Half" ("" counts as Full Day); null for anything else. */
    private static String session(String text) {
        for (String session : new String[]{"Full Day", "First Half", "Second Half"}) {
            if (session.equalsIgnoreCase(text.trim())) {
                return session;
            }
        }
        return text.trim().isEmpty() ? "Full Day" : null;
    }

    // ---- records

    private static boolean holding(JsonObject leave) {
        for (String status : HOLDING) {
            if (status.equalsIgnoreCase(Json.s(leave, "status"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean pending(JsonObject leave) {
        return holding(leave) && !Json.s(leave, "status").equalsIgnoreCase("Approved");
    }

    private static String toDate(JsonObject leave) {
        return Json.s(leave, "to_date").isEmpty() ? Json.s(leave, "from_date") : Json.s(leave, "to_date");
    }

    /** The first object of the body's array field (the app wraps one row in "data"), or {}. */
    private static JsonObject firstItem(Request request, String field) {
        JsonElement value = request.json.get(field);
        if (value != null && value.isJsonArray() && value.getAsJsonArray().size() > 0
                && value.getAsJsonArray().get(0).isJsonObject()) {
            return value.getAsJsonArray().get(0).getAsJsonObject();
        }
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    private static String remark(Request request, JsonObject item) {
        String remark = request.firstOf("remark", "Remark", "Remarks", "reject_remark", "REJECT_REMARK", "approve_remark");
        for (String key : new String[]{"remark", "Remark", "Remarks", "REJECT_REMARK"}) {
            remark = remark.isEmpty() ? Json.s(item, key).trim() : remark;
        }
        return remark;
    }

    /** StatusResponsePojoTashi: status and the text under "data". */
    private static JsonObject tashi(String status, String text) {
        return Json.obj("status", status, "data", text);
    }

    /** A number the app sent as text; 0 when it is not one. */
    private static double parse(String text) {
        try {
            return text.isEmpty() ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 2.0 as "2", 2.5 as "2.5". */
    static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : Json.oneDecimal(value);
    }
}
