/*
 * Part of the stand-in for the app's backend (stubs/server; replaces the HR server behind the
 * app's retrofitapi/ApiInterface). Notification badge and list, feedback, and the leave summary
 * of the employee dashboard.
 */
package com.sollalio.opacity.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;

final class DashboardApi {

    private DashboardApi() {
    }

    static void register(Router router, Store store) {
        // Body EMP_ID, ID, IS_READ, CLEAR. CLEAR "1" clears all; IS_READ "1" marks ID read;
        // otherwise only counts. Answers status, Data (unread count), Total_Hours, message.
        router.add("api/ots_master/Notification_Count_Status", request -> {
            String empId = request.str("EMP_ID");
            if (store.employee(empId) == null) {
                return Json.obj("status", "error", "message", "Employee not found.", "Data", 0, "Total_Hours", "00:00");
            }
            String message = "";
            if (request.str("CLEAR").equals("1")) {
                int cleared = store.clearNotifications(empId);
                message = cleared + " notification(s) cleared.";
            } else if (request.str("IS_READ").equals("1")) {
                String id = request.str("ID");
                if (!store.markRead(empId, id)) {
                    return Json.obj("status", "error", "message", "Notification not found.",
                            "Data", store.unreadCount(empId), "Total_Hours", AttendanceApi.todayTotal(store, empId));
                }
                message = "Notification marked as read.";
            }
            return Json.obj("status", "success", "Data", store.unreadCount(empId),
                    "Total_Hours", AttendanceApi.todayTotal(store, empId), "message", message);
        });

        // Query emp_id; NotificationPojo{status, message, Data[NotificationData]} newest first.
        router.add("api/ots_master/Get_Notification_History", request -> {
            String empId = request.str("emp_id");
            JsonArray data = new JsonArray();
            LocalDateTime now = store.now();
            for (JsonObject notification : store.notifications(empId)) {
                LocalDateTime created = LocalDateTime.parse(Json.s(notification, "created"), Dates.YMD_HMS);
                data.add(Json.obj(
                        "NOTIFICATION_ID", Json.s(notification, "id"),
                        "TITLE", Json.s(notification, "title"),
                        "BODY", Json.s(notification, "body"),
                        "IS_READ", Json.s(notification, "read"),
                        "SCREEN_NAME", Json.s(notification, "screen"),
                        "SENDER_EMP_ID", Json.s(notification, "sender"),
                        "RECEIVER_EMP_ID", Json.s(notification, "receiver"),
                        "MONTH", Json.s(notification, "month"),
                        "YEAR", Json.s(notification, "year"),
                        "CREATED_DATE", created.toLocalDate().format(Dates.D_MON_Y) + " " + created.format(Dates.H12),
                        "CURRENT_DATE_STATUS", ago(created, now)));
            }
            return Json.obj("status", "success", "message", data.size() == 0 ? "No notifications found." : "",
                    "Data", data);
        });

        // Body emp_id, rating, feedback_details; StatusResponsePojo.
        router.add("api/feedback/submit_feedback", request -> {
            String empId = request.str("emp_id");
            String details = request.str("feedback_details");
            if (store.employee(empId) == null) {
                return Json.error("Employee not found.");
            }
            if (details.isEmpty()) {
                return Json.error("Please provide your feedback.");
            }
            store.insert("feedback", Json.obj("emp_id", empId, "rating", request.str("rating"),
                    "feedback_details", details, "submitted", Dates.YMD_HMS.format(store.now())));
            return Json.ok("Thank you for your feedback.");
        });

        // Query emp_id, month, year. data.balance[CL_BALANCE, EL_BALANCE],
        // data.cl_leave_apply[CL_APPROVED_LEAVE, CL_IN_PROGRESS_LEAVE], data.el_leave_apply[...]:
        // allotted (leave_balances) less what leave_applications of that year use.
        router.add("api/ots_master/get_employeedashboard", request -> {
            String empId = request.str("emp_id");
            int year = request.integer("year", store.today().getYear());
            int month = request.integer("month", 0);
            if (store.employee(empId) == null) {
                return Json.error("Employee not found.");
            }
            double[] cl = leaveFigures(store, empId, "CL", year, month);
            double[] el = leaveFigures(store, empId, "EL", year, month);
            JsonArray balance = new JsonArray();
            balance.add(Json.obj("CL_BALANCE", Json.oneDecimal(cl[0]), "EL_BALANCE", Json.oneDecimal(el[0])));
            JsonArray clApply = new JsonArray();
            clApply.add(Json.obj("CL_APPROVED_LEAVE", Json.oneDecimal(cl[1]), "CL_IN_PROGRESS_LEAVE", Json.oneDecimal(cl[2])));
            JsonArray elApply = new JsonArray();
            elApply.add(Json.obj("EL_APPROVED_LEAVE", Json.oneDecimal(el[1]), "EL_IN_PROGRESS_LEAVE", Json.oneDecimal(el[2])));
            return Json.obj("status", "success", "message", "",
                    "data", Json.obj("balance", balance, "cl_leave_apply", clApply, "el_leave_apply", elApply));
        });
    }

    /** {balance, approved, in progress} for a leave type code in a year (and month, 0 = all). */
    static double[] leaveFigures(Store store, String empId, String code, int year, int month) {
        JsonObject type = store.first("leave_types", "code", code);
        String typeId = Json.s(type, "id");
        double allotted = 0;
        for (JsonObject balance : store.where("leave_balances", "emp_id", empId)) {
            if (Json.s(balance, "leave_type_id").equals(typeId) && (int) Json.num(balance, "year", 0) == year) {
                allotted += Json.num(balance, "allotted", 0);
            }
        }
        double approved = 0;
        double pending = 0;
        for (JsonObject leave : store.where("leave_applications", "emp_id", empId)) {
            LocalDate from = Dates.parseDate(Json.s(leave, "from_date"));
            if (!Json.s(leave, "leave_type_id").equals(typeId) || from == null || from.getYear() != year) {
                continue;
            }
            String status = Json.s(leave, "status");
            double days = Json.num(leave, "number_of_days", 0);
            boolean inMonth = month == 0 || from.getMonthValue() == month;
            if (status.equalsIgnoreCase("Approved")) {
                allotted -= days;
                approved += inMonth ? days : 0;
            } else if (status.equalsIgnoreCase("Submitted") || status.equalsIgnoreCase("In Progress")
                    || status.equalsIgnoreCase("Pending")) {
                allotted -= days;
                pending += inMonth ? days : 0;
            }
        }
        return new double[]{allotted, approved, pending};
    }

    /** "Just now", "5 minutes ago", "3 hours ago", "Yesterday", "4 days ago", or the date. */
    static String ago(LocalDateTime then, LocalDateTime now) {
        long minutes = Duration.between(then, now).toMinutes();
        long days = Duration.between(then.toLocalDate().atStartOfDay(), now.toLocalDate().atStartOfDay()).toDays();
        if (minutes < 1) {
            return "Just now";
        } else if (minutes < 60) {
            return minutes + (minutes == 1 ? " minute ago" : " minutes ago");
        } else if (days == 0) {
            long hours = minutes / 60;
            return hours + (hours == 1 ? " hour ago" : " hours ago");
        } else if (days == 1) {
            return "Yesterday";
        } else if (days < 30) {
            return days + " days ago";
        }
        return then.toLocalDate().format(Dates.D_MON_Y);
    }
}
