/*
 * Part of the stand-in for the app's backend (stubs/server; replaces the HR server behind the
 * app's retrofitapi/ApiInterface). Check-in and check-out with location, the drop-downs they use,
 * and the attendance history (biometric punches and app check-ins).
 */
package com.sollalio.opacity.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class AttendanceApi {

    private AttendanceApi() {
    }

    static void register(Router router, Store store) {
        normaliseSeededCheckIns(store);

        // Query emp_id; PastCheckInResponsePojo{status, message, ServerDateTime, ServerDate,
        // ServerTime, Data{past_checkIn[PastCheckInData]}}: the employee's open check-in, if any.
        router.add("api/checkinout/GetCheckIns", request -> {
            String empId = request.str("emp_id");
            if (store.employee(empId) == null) {
                return Json.error("Employee not found.");
            }
            LocalDateTime now = store.now();
            JsonArray past = new JsonArray();
            JsonObject open = openCheckIn(store, empId);
            if (open != null) {
                past.add(Json.obj(
                        "chk_in_id", Json.s(open, "id"),
                        "worktype_id", Json.s(open, "worktype_id"),
                        "worktype_name", store.name("work_types", Json.s(open, "worktype_id")),
                        "customer_id", Json.s(open, "customer_id"),
                        "customer_name", store.name("customers", Json.s(open, "customer_id")),
                        "project_id", Json.s(open, "project_id"),
                        "project_name", store.name("projects", Json.s(open, "project_id")),
                        "remark", Json.s(open, "remark")));
            }
            return Json.obj("status", "Success", "message", "",
                    "ServerDateTime", now.format(Dates.YMD_HMS),
                    "ServerDate", now.toLocalDate().format(Dates.D_MON_Y),
                    "ServerTime", now.format(Dates.H12),
                    "Data", Json.obj("past_checkIn", past));
        });

        // Query PostingDate, emp_id, comeFrom ("CheckInOut" or "TimeSheet");
        // WorkTypeCustomerResponsePojo{status, message, Data{work_type[Text, Value],
        // customer[Text, Value]}}. Check-in offers only the work types marked "checkin".
        router.add("api/timesheet/CustomerList", request -> {
            if (store.employee(request.str("emp_id")) == null) {
                return Json.error("Employee not found.");
            }
            boolean checkIn = request.str("comeFrom").equalsIgnoreCase("CheckInOut");
            JsonArray workTypes = new JsonArray();
            for (JsonObject workType : store.all("work_types")) {
                if (!checkIn || Json.bool(workType, "checkin")) {
                    workTypes.add(option(Json.s(workType, "name"), Json.s(workType, "id")));
                }
            }
            JsonArray customers = new JsonArray();
            for (JsonObject customer : store.all("customers")) {
                customers.add(option(Json.s(customer, "name"), Json.s(customer, "id")));
            }
            return Json.obj("status", "Success", "message", "",
                    "Data", Json.obj("work_type", workTypes, "customer", customers));
        });

        // Query customer_id; ProjectTypeResponsePojo{status, message, Data[ProjectTypeData]}.
        router.add("api/timesheet/getproject", request -> {
            String customerId = request.str("customer_id");
            JsonArray projects = new JsonArray();
            if (store.byId("customers", customerId) == null) {
                return Json.obj("status", "error", "message", "Customer not found.", "Data", projects);
            }
            for (JsonObject project : store.where("projects", "customer_id", customerId)) {
                projects.add(option(Json.s(project, "name"), Json.s(project, "id")));
            }
            return Json.obj("status", "Success", "message", projects.size() == 0 ? "No projects for this customer." : "",
                    "Data", projects);
        });

        // Body Chk_in_id=0, Emp_id, Chk_in_lat, Chk_in_long, location, Chk_in_date, worktype_id,
        // customer_id, project_id, remark. CheckInResponsePojo{status, message, Data}.
        router.add("api/checkinout/checkin", request -> {
            String empId = request.str("Emp_id");
            if (store.employee(empId) == null) {
                return Json.status("Failed", "Employee not found.");
            }
            JsonObject open = openCheckIn(store, empId);
            if (open != null) {
                return Json.status("Failed", "You are already checked in since "
                        + LocalDateTime.parse(Json.s(open, "in_at"), Dates.YMD_HMS).format(Dates.H12)
                        + ". Please check out first.");
            }
            String problem = checkWork(store, request.str("worktype_id"), request.str("customer_id"),
                    request.str("project_id"));
            if (problem != null) {
                return Json.status("Failed", problem);
            }
            String lat = request.str("Chk_in_lat");
            String lng = request.str("Chk_in_long");
            if (!hasLocation(lat, lng)) {
                return Json.status("Failed", "Your location is not available. Please try again.");
            }
            LocalDateTime at = Dates.parseDateTime(request.str("Chk_in_date"), store.now());
            JsonObject record = store.insert("checkins", Json.obj(
                    "emp_id", empId,
                    "worktype_id", request.str("worktype_id"),
                    "customer_id", request.str("customer_id"),
                    "project_id", request.str("project_id"),
                    "remark", request.str("remark"),
                    "in_at", at.format(Dates.YMD_HMS),
                    "in_lat", lat, "in_long", lng,
                    "in_address", address(store, request.str("location"), lat, lng),
                    "out_at", "", "out_lat", "0.00", "out_long", "0.00", "out_address", "", "total", ""));
            return Json.obj("status", "Success", "message", "Checked in successfully.",
                    "Data", Json.obj("IsChecked_In", "1", "IsChecked_Out", "0", "Chk_in_id", Json.s(record, "id")));
        });

        // Body Chk_in_id, Emp_id, Chk_out_lat, Chk_out_long, location, Chk_out_date, ...; closes
        // the open check-in and records its hours.
        router.add("api/checkInOut/CheckOut", request -> {
            String empId = request.str("Emp_id");
            JsonObject record = store.byId("checkins", request.str("Chk_in_id"));
            if (record == null || !Json.s(record, "emp_id").equals(empId) || !Json.s(record, "out_at").isEmpty()) {
                return Json.status("Failed", "No open check-in was found. Please check in first.");
            }
            String lat = request.str("Chk_out_lat");
            String lng = request.str("Chk_out_long");
            if (!hasLocation(lat, lng)) {
                return Json.status("Failed", "Your location is not available. Please try again.");
            }
            LocalDateTime in = LocalDateTime.parse(Json.s(record, "in_at"), Dates.YMD_HMS);
            LocalDateTime out = Dates.parseDateTime(request.str("Chk_out_date"), store.now());
            if (out.isBefore(in)) {
                out = in;
            }
            record.addProperty("out_at", out.format(Dates.YMD_HMS));
            record.addProperty("out_lat", lat);
            record.addProperty("out_long", lng);
            record.addProperty("out_address", address(store, request.str("location"), lat, lng));
            if (!request.str("remark").isEmpty()) {
                record.addProperty("remark", request.str("remark"));
            }
            record.addProperty("total", Dates.hhmm(Duration.between(in, out).toMinutes()));
            return Json.obj("status", "Success", "message", "Checked out successfully. Total time "
                            + Json.s(record, "total") + " hours.",
                    "Data", Json.obj("IsChecked_In", "1", "IsChecked_Out", "1", "Chk_in_id", Json.s(record, "id")));
        });

        // Query Emp_id, month, year; CheckInCheckOutHistoryResponsePojo{status, message,
        // Emp_Data[profile_pic, gender, gender_id], Biometric[...], Opacity[...]}, newest first.
        router.add("api/checkInOut/CheckInOutHistory", request -> {
            JsonObject employee = store.employee(request.str("Emp_id"));
            int month = request.integer("month", 0);
            int year = request.integer("year", 0);
            if (employee == null) {
                return Json.error("Employee not found.");
            }
            String empId = Json.s(employee, "id");
            JsonArray empData = new JsonArray();
            empData.add(Json.obj("profile_pic", Json.s(employee, "image"), "gender", Json.s(employee, "gender"),
                    "gender_id", AuthApi.genderId(employee)));

            List<JsonObject> punches = new ArrayList<>();
            for (JsonObject punch : store.where("biometric_punches", "emp_id", empId)) {
                if (inMonth(Dates.parseDate(Json.s(punch, "date")), year, month)) {
                    punches.add(punch);
                }
            }
            punches.sort(Comparator.comparing((JsonObject punch) -> Json.s(punch, "date")).reversed());
            JsonArray biometric = new JsonArray();
            for (JsonObject punch : punches) {
                int in = Dates.minutes(Json.s(punch, "check_in"));
                int out = Dates.minutes(Json.s(punch, "check_out"));
                biometric.add(Json.obj(
                        "SR_NO", String.valueOf(biometric.size() + 1),
                        "ATTENDANCE_DATE", Dates.dMonY(Dates.parseDate(Json.s(punch, "date"))),
                        "CHECK_IN", in < 0 ? "" : Dates.hhmm(in),
                        "CHECK_OUT", out < 0 ? "" : Dates.hhmm(out),
                        "TOTAL_HOURS", in < 0 || out < in ? "" : Dates.hhmm(out - in),
                        "EMP_NAME", Json.s(employee, "name"),
                        "LOCATION", Json.s(punch, "location"),
                        "WORK_TYPE", Json.s(punch, "work_type").isEmpty() ? "Office" : Json.s(punch, "work_type")));
            }

            List<JsonObject> checkIns = new ArrayList<>();
            for (JsonObject checkIn : store.where("checkins", "emp_id", empId)) {
                if (inMonth(LocalDateTime.parse(Json.s(checkIn, "in_at"), Dates.YMD_HMS).toLocalDate(), year, month)) {
                    checkIns.add(checkIn);
                }
            }
            checkIns.sort(Comparator.comparing((JsonObject checkIn) -> Json.s(checkIn, "in_at")).reversed());
            JsonArray app = new JsonArray();
            for (JsonObject checkIn : checkIns) {
                LocalDateTime in = LocalDateTime.parse(Json.s(checkIn, "in_at"), Dates.YMD_HMS);
                LocalDateTime out = Json.s(checkIn, "out_at").isEmpty() ? null
                        : LocalDateTime.parse(Json.s(checkIn, "out_at"), Dates.YMD_HMS);
                app.add(Json.obj(
                        "In_Id", Json.s(checkIn, "id"),
                        "Emp_Id", empId,
                        "Emp_Name", Json.s(employee, "name"),
                        "In_Date", in.toLocalDate().format(Dates.D_MON_Y),
                        "In_Time", in.format(Dates.H12),
                        "In_Lat", Json.s(checkIn, "in_lat"),
                        "In_Long", Json.s(checkIn, "in_long"),
                        "In_Address", Json.s(checkIn, "in_address"),
                        "Out_Date", out == null ? "" : out.toLocalDate().format(Dates.D_MON_Y),
                        "Out_Time", out == null ? "" : out.format(Dates.H12),
                        "Out_Lat", Json.s(checkIn, "out_lat"),
                        "Out_Long", Json.s(checkIn, "out_long"),
                        "Out_Address", Json.s(checkIn, "out_address"),
                        "Total_Hours", Json.s(checkIn, "total"),
                        "Work_Type", store.name("work_types", Json.s(checkIn, "worktype_id"))));
            }
            return Json.obj("status", "success",
                    "message", biometric.size() + app.size() == 0 ? "No records for " + Dates.monthYear(year, Math.max(1, Math.min(12, month))) + "." : "",
                    "Emp_Data", empData, "Biometric", biometric, "Opacity", app);
        });
    }

    /** {Text, Value, Selected, Disabled, Group}: the drop-down item shape of the app's models. */
    static JsonObject option(String text, String value) {
        return Json.obj("Text", text, "Value", value, "Selected", "false", "Disabled", "false", "Group", JsonNull.INSTANCE);
    }

    /** Null when the work type, customer and project fit together, else the reason. */
    static String checkWork(Store store, String workTypeId, String customerId, String projectId) {
        if (store.byId("work_types", workTypeId) == null) {
            return "Please select a valid work type.";
        }
        if (store.byId("customers", customerId) == null) {
            return "Please select a valid customer.";
        }
        JsonObject project = store.byId("projects", projectId);
        if (project == null || !Json.s(project, "customer_id").equals(customerId)) {
            return "Please select a valid project of " + store.name("customers", customerId) + ".";
        }
        return null;
    }

    static JsonObject openCheckIn(Store store, String empId) {
        for (JsonObject checkIn : store.where("checkins", "emp_id", empId)) {
            if (Json.s(checkIn, "out_at").isEmpty()) {
                return checkIn;
            }
        }
        return null;
    }

    /** Total time of the employee's check-ins begun today and checked out, as "HH:mm". */
    static String todayTotal(Store store, String empId) {
        LocalDate today = store.today();
        long minutes = 0;
        for (JsonObject checkIn : store.where("checkins", "emp_id", empId)) {
            if (Json.s(checkIn, "out_at").isEmpty()) {
                continue;
            }
            LocalDateTime in = LocalDateTime.parse(Json.s(checkIn, "in_at"), Dates.YMD_HMS);
            if (in.toLocalDate().equals(today)) {
                minutes += Duration.between(in, LocalDateTime.parse(Json.s(checkIn, "out_at"), Dates.YMD_HMS)).toMinutes();
            }
        }
        return Dates.hhmm(minutes);
    }

    /** The biometric in-punch or, failing that, the first check-in of that day: "yyyy-MM-dd HH:mm:ss", or "". */
    static String firstPunch(Store store, String empId, LocalDate date) {
        for (JsonObject punch : store.where("biometric_punches", "emp_id", empId)) {
            int in = Dates.minutes(Json.s(punch, "check_in"));
            if (date.equals(Dates.parseDate(Json.s(punch, "date"))) && in >= 0) {
                return LocalDateTime.of(date, LocalTime.of(in / 60, in % 60)).format(Dates.YMD_HMS);
            }
        }
        String first = "";
        for (JsonObject checkIn : store.where("checkins", "emp_id", empId)) {
            String inAt = Json.s(checkIn, "in_at");
            if (inAt.startsWith(Dates.ymd(date)) && (first.isEmpty() || inAt.compareTo(first) < 0)) {
                first = inAt;
            }
        }
        return first;
    }

    private static boolean inMonth(LocalDate date, int year, int month) {
        return date != null && date.getYear() == year && date.getMonthValue() == month;
    }

    private static boolean hasLocation(String lat, String lng) {
        try {
            return !(Double.parseDouble(lat) == 0 && Double.parseDouble(lng) == 0);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The address the app sent, else the nearest named place. */
    private static String address(Store store, String sent, String lat, String lng) {
        if (!sent.isEmpty()) {
            return sent;
        }
        JsonObject place = StaticApi.nearestPlace(store, Double.parseDouble(lat), Double.parseDouble(lng));
        return Json.s(place, "formatted_address");
    }

    /** Seeded check-ins give date, in_time, out_time; keep them as in_at/out_at like new ones. */
    private static void normaliseSeededCheckIns(Store store) {
        for (JsonObject checkIn : store.all("checkins")) {
            if (!Json.s(checkIn, "in_at").isEmpty()) {
                continue;
            }
            LocalDate date = Dates.parseDate(Json.s(checkIn, "date"));
            int in = Dates.minutes(Json.s(checkIn, "in_time"));
            int out = Dates.minutes(Json.s(checkIn, "out_time"));
            LocalDateTime inAt = LocalDateTime.of(date, LocalTime.of(in / 60, in % 60));
            checkIn.addProperty("in_at", inAt.format(Dates.YMD_HMS));
            if (out >= 0) {
                LocalDateTime outAt = LocalDateTime.of(date, LocalTime.of(out / 60, out % 60));
                checkIn.addProperty("out_at", outAt.format(Dates.YMD_HMS));
                checkIn.addProperty("total", Dates.hhmm(Duration.between(inAt, outAt).toMinutes()));
            } else {
                checkIn.addProperty("out_at", "");
                checkIn.addProperty("out_lat", "0.00");
                checkIn.addProperty("out_long", "0.00");
                checkIn.addProperty("out_address", "");
                checkIn.addProperty("total", "");
            }
        }
    }
}
