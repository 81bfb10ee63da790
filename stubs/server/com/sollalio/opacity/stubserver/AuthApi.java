/*
 * Part of the stand-in for the app's backend (stubs/server; replaces the HR server behind the
 * app's retrofitapi/ApiInterface). Sign-in, passwords, push token and app version.
 */
package com.sollalio.opacity.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class AuthApi {

    private AuthApi() {
    }

    static void register(Router router, Store store) {
        // Body username (login, e-mail or employee code), password, device_token, device_type;
        // LoginResponsePojo{Data{emp_details[LoginResponseData]}, status, message}.
        router.add("api/login/userLogin", request -> {
            String login = request.str("username");
            String password = request.str("password");
            if (login.isEmpty() || password.isEmpty()) {
                return Json.status("failed", "Please enter your login id and password.");
            }
            JsonObject employee = store.employeeByLogin(login);
            if (employee == null || !Json.s(employee, "password").equals(password)) {
                return Json.status("failed", "Invalid login id or password.");
            }
            String token = request.str("device_token");
            if (!token.isEmpty()) {
                employee.addProperty("device_token", token);
            }
            JsonArray details = new JsonArray();
            details.add(loginData(store, employee));
            JsonObject reply = Json.obj("Data", Json.obj("emp_details", details), "status", "success",
                    "message", "Login successful.");
            return reply;
        });

        // ForgotPasswordModel{status, message}; query email.
        router.add("api/timesheet/forgotpassword", request -> {
            String email = request.str("email");
            if (email.isEmpty()) {
                return Json.error("Please enter your e-mail id.");
            }
            JsonObject employee = null;
            for (JsonObject candidate : store.employees()) {
                if (Json.s(candidate, "email").equalsIgnoreCase(email)) {
                    employee = candidate;
                }
            }
            if (employee == null) {
                return Json.error("This e-mail id is not registered with us.");
            }
            store.insert("password_resets", Json.obj("emp_id", Json.s(employee, "id"), "email", Json.s(employee, "email"),
                    "requested", Dates.YMD_HMS.format(store.now())));
            return Json.ok("Password reset instructions have been sent to " + Json.s(employee, "email") + ".");
        });

        // ForgotPasswordModel{status, message}; body OldPassword, NewPassword, Emp_id.
        router.add("api/timesheet/changepassword", request -> {
            JsonObject employee = store.employee(request.str("Emp_id"));
            String oldPassword = request.str("OldPassword");
            String newPassword = request.str("NewPassword");
            if (employee == null) {
                return Json.error("Employee not found.");
            }
            if (!Json.s(employee, "password").equals(oldPassword)) {
                return Json.error("Old password is incorrect.");
            }
            if (newPassword.isEmpty()) {
                return Json.error("Please enter a new password.");
            }
            if (newPassword.equals(oldPassword)) {
                return Json.error("New password must be different from the old password.");
            }
            employee.addProperty("password", newPassword);
            return Json.ok("Password changed successfully.");
        });

        // Body device_token, device_type, emp_id; the app reads only status.
        router.add("api/ots_master/updateDeviceToken", request -> {
            JsonObject employee = store.employee(request.str("emp_id"));
            if (employee == null) {
                return Json.error("Employee not found.");
            }
            employee.addProperty("device_token", request.str("device_token"));
            employee.addProperty("device_type", request.str("device_type"));
            return Json.ok("Device token updated.");
        });

        // AppVersionResponseData: Data{app_version[AppVersion{AppVersion}]}, as the AppVersion and
        // VersionData models read it.
        router.add("api/login/Get_AppVersion", request -> {
            JsonArray versions = new JsonArray();
            versions.add(Json.obj("AppVersion", store.storeVersion()));
            return Json.obj("status", "success", "message", "", "Data", Json.obj("app_version", versions));
        });
    }

    /** LoginResponseData: every field a string; DEPARTMENT_ID upper case. */
    static JsonObject loginData(Store store, JsonObject employee) {
        return Json.obj(
                "emp_id", Json.s(employee, "id"),
                "emp_name", Json.s(employee, "name"),
                "emp_code", Json.s(employee, "code"),
                "email", Json.s(employee, "email"),
                "contact", Json.s(employee, "contact"),
                "designation", Json.s(employee, "designation"),
                "DEPARTMENT_ID", Json.s(employee, "department_id"),
                "department_name", store.name("departments", Json.s(employee, "department_id")),
                "emp_type", Json.s(employee, "emp_type"),
                "gender", Json.s(employee, "gender"),
                "gender_id", genderId(employee),
                "image", Json.s(employee, "image"),
                "role", Json.s(employee, "role"));
    }

    /** "1" male, "2" female: the app picks its placeholder pictures by these. */
    static String genderId(JsonObject employee) {
        return Json.s(employee, "gender").equalsIgnoreCase("Female") ? "2" : "1";
    }
}
