/*
 * Part of the stand-in for the app's backend (stubs/server; replaces the HR server behind the
 * app's retrofitapi/ApiInterface). Employee profile and photo, holidays, employee directory and
 * a manager's team.
 */
package com.sollalio.opacity.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ProfileApi {

    private ProfileApi() {
    }

    static void register(Router router, Store store) {
        // Query emp_id; EmpProfileResponsePojo{status, message, Data[ProfileData]}.
        router.add("api/timesheet/employeeprofile", request -> {
            JsonObject employee = store.employee(request.str("emp_id"));
            if (employee == null) {
                return Json.obj("status", "error", "message", "Employee not found.", "Data", new JsonArray());
            }
            String[] names = Json.s(employee, "name").split(" ");
            String first = names[0];
            String last = names.length > 1 ? names[names.length - 1] : "";
            String middle = "";
            for (int i = 1; i < names.length - 1; i++) {
                middle += (middle.isEmpty() ? "" : " ") + names[i];
            }
            JsonObject manager = store.employee(Json.s(employee, "manager_id"));
            JsonArray data = new JsonArray();
            data.add(Json.obj(
                    "emp_id", Json.s(employee, "id"),
                    "emp_code", Json.s(employee, "code"),
                    "first_name", first,
                    "middle_name", middle,
                    "last_name", last,
                    "email", Json.s(employee, "email"),
                    "gender", Json.s(employee, "gender"),
                    "gender_id", AuthApi.genderId(employee),
                    "contact_number", Json.s(employee, "contact"),
                    "designation", Json.s(employee, "designation"),
                    "department", store.name("departments", Json.s(employee, "department_id")),
                    "department_id", Json.s(employee, "department_id"),
                    "manager", Json.s(manager, "name"),
                    "manager_id", Json.s(employee, "manager_id"),
                    "image", Json.s(employee, "image"),
                    "dob", Json.s(employee, "dob"),
                    "doj", Json.s(employee, "doj")));
            return Json.obj("status", "success", "message", "", "Data", data);
        });

        // Multipart: emp_id and the file part image_path. ExpenseApprovalResponsePoJo with
        // Data.file_name, the name served at images/<file_name>.
        router.add("api/upload/postprofile", request -> {
            JsonObject employee = store.employee(request.str("emp_id"));
            Request.Part file = request.file("image_path");
            if (employee == null) {
                return Json.error("Employee not found.");
            }
            if (file == null || file.data.length == 0) {
                return Json.error("Please select an image to upload.");
            }
            String name = store.saveFile("images", "emp_" + Json.s(employee, "id") + extension(file.fileName), file.data);
            employee.addProperty("image", name);
            return Json.obj("status", "success", "message", "Profile picture updated successfully.",
                    "Data", Json.obj("file_name", name));
        });

        // Query holiday_year; HolidayListResponsePojo{status, message, Data{holiday_list[
        // holiday_id, holiday_date "dd-Mon-yyyy", holiday_day, holiday_name]}}, in date order.
        router.add("api/holiday/holidays_list", request -> {
            int year = request.integer("holiday_year", store.today().getYear());
            List<JsonObject> holidays = new ArrayList<>();
            for (JsonObject holiday : store.all("holidays")) {
                LocalDate date = Dates.parseDate(Json.s(holiday, "date"));
                if (date != null && date.getYear() == year) {
                    holidays.add(holiday);
                }
            }
            holidays.sort(Comparator.comparing(holiday -> Json.s(holiday, "date")));
            JsonArray list = new JsonArray();
            for (JsonObject holiday : holidays) {
                LocalDate date = Dates.parseDate(Json.s(holiday, "date"));
                list.add(Json.obj("holiday_id", Json.s(holiday, "id"), "holiday_date", Dates.dMonY(date),
                        "holiday_day", Dates.dayName(date), "holiday_name", Json.s(holiday, "name")));
            }
            return Json.obj("status", "success", "message", list.size() == 0 ? "No holidays found for " + year + "." : "",
                    "Data", Json.obj("holiday_list", list));
        });

        // No parameters; ManagerTeamPojoResponse{status, message, Data{Employee_List[ManagerTeamData]}}.
        router.add("api/expense/employees_list", request -> teamReply(store, store.employees(), "No employees found."));

        // Query manager_id; the manager's direct reports, same shape.
        router.add("api/expense/manager_employees", request -> {
            String managerId = request.str("manager_id");
            if (store.employee(managerId) == null) {
                return Json.obj("status", "error", "message", "Manager not found.",
                        "Data", Json.obj("Employee_List", new JsonArray()));
            }
            return teamReply(store, store.reports(managerId), "No team members found.");
        });
    }

    private static JsonObject teamReply(Store store, List<JsonObject> employees, String emptyMessage) {
        List<JsonObject> sorted = new ArrayList<>(employees);
        sorted.sort(Comparator.comparing(employee -> Json.s(employee, "name")));
        JsonArray list = new JsonArray();
        for (JsonObject employee : sorted) {
            list.add(teamMember(store, employee));
        }
        return Json.obj("status", "success", "message", list.size() == 0 ? emptyMessage : "",
                "Data", Json.obj("Employee_List", list));
    }

    /** ManagerTeamData. */
    static JsonObject teamMember(Store store, JsonObject employee) {
        return Json.obj(
                "EMP_ID", Json.s(employee, "id"),
                "EMP_NAME", Json.s(employee, "name"),
                "EMP_CODE", Json.s(employee, "code"),
                "DESIGNATION", Json.s(employee, "designation"),
                "DEPARTMENT_NAME", store.name("departments", Json.s(employee, "department_id")),
                "CONTACT", Json.s(employee, "contact"),
                "EMAIL", Json.s(employee, "email"),
                "ROLE", Json.s(employee, "role"),
                "GENDER", Json.s(employee, "gender"),
                "GENDER_ID", AuthApi.genderId(employee),
                "PROFILE_PIC", Json.s(employee, "image"));
    }

    private static String extension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? ".jpg" : fileName.substring(dot);
    }
}
