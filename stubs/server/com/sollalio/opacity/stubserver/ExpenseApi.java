/*
 * Part of the stand-in for the app's backend (stubs/server; replaces the HR server behind the
 * app's retrofitapi/ApiInterface). Expenses: the year's months, a month's expenses with totals
 * per type, create/edit/delete with attachments, the duplicate check, submission for approval and
 * the manager's approve/reject. Also api/upload, the attachment upload that tasks use as well.
 * The pending approvals (api/expense/pending_count, pay_days) are in TimesheetApi.
 */
package com.sollalio.opacity.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ExpenseApi {

    static final String KIND = "expense";

    private ExpenseApi() {
    }

    static void register(Router router, Store store) {
        // Multipart, one or more file parts (the app names them "image"); {status, message,
        // Data[{file_name}]} in the order sent. The names are served at files/<file_name>.
        router.add("api/upload", request -> {
            JsonArray names = new JsonArray();
            for (Request.Part part : request.parts) {
                if (part.fileName != null && part.data.length > 0) {
                    names.add(Json.obj("file_name", store.saveFile("files", part.fileName, part.data)));
                }
            }
            if (names.size() == 0) {
                return Json.obj("status", "error", "message", "Please select a file to upload.", "Data", names);
            }
            return Json.obj("status", "success", "message", names.size() + " file(s) uploaded successfully.",
                    "Data", names);
        });

        // Query emp_id, year; ExpenseYearlyResponsePojo{status, message, Data{month_status[
        // month_name "Mar 2024", amount, status, status_id]}}, all twelve months.
        router.add("api/expense/expense_status", request -> {
            String empId = request.str("emp_id");
            int year = request.integer("year", store.today().getYear());
            if (store.employee(empId) == null) {
                return Json.error("Employee not found.");
            }
            JsonArray months = new JsonArray();
            for (int month = 1; month <= 12; month++) {
                int status = monthStatus(store, empId, year, month);
                months.add(Json.obj("month_name", Dates.monthYear(year, month),
                        "amount", money(total(monthExpenses(store, empId, year, month))),
                        "status", Store.statusName(status), "status_id", String.valueOf(status)));
            }
            return Json.obj("status", "Success", "message", "", "Data", Json.obj("month_status", months));
        });

        // Body emp_id, month (1-12), year; ExpenseHistoryResponsePojo{status, message, status_id,
        // expense_status, expense_total, Data{expense_history[ExpenseHistoryData],
        // expense_types[expense_id (the type id), expense_name, total_amount, count]} or none}.
        router.add("api/expense/expensehistory", request -> {
            String empId = request.str("emp_id");
            int month = Dates.month(request.str("month"));
            int year = request.integer("year", 0);
            if (store.employee(empId) == null) {
                return Json.error("Employee not found.");
            }
            int status = monthStatus(store, empId, year, month);
            List<JsonObject> expenses = monthExpenses(store, empId, year, month);
            JsonArray history = new JsonArray();
            Map<String, double[]> perType = new LinkedHashMap<>();
            for (JsonObject expense : expenses) {
                history.add(row(store, expense, status));
                double[] sums = perType.computeIfAbsent(Json.s(expense, "expensetype_id"), key -> new double[2]);
                sums[0] += Json.num(expense, "amount", 0);
                sums[1]++;
            }
            JsonArray types = new JsonArray();
            for (Map.Entry<String, double[]> type : perType.entrySet()) {
                types.add(Json.obj("expense_id", type.getKey(), "expense_name", store.name("expense_types", type.getKey()),
                        "total_amount", money(type.getValue()[0]), "count", (int) type.getValue()[1]));
            }
            // A month without expenses has no Data, which the app shows as "NO ENTRY".
            return Json.obj("status", "success", "message", expenses.isEmpty() ? "No expenses for this month." : "",
                    "status_id", String.valueOf(status), "expense_status", Store.statusName(status),
                    "expense_total", money(total(expenses)),
                    "Data", expenses.isEmpty() ? null : Json.obj("expense_history", history, "expense_types", types));
        });

        // Query PostingDate, emp_id; ProjectExpenseTravelResponsePOJO{status, message, Data{
        // projects[PROJECT_ID, PROJECT_NAME], expense_type[expense_type_id, expense_type_name],
        // travel_mode[transport_id, transport_name]}}.
        router.add("api/expense/ProjectList", request -> {
            if (store.employee(request.str("emp_id")) == null) {
                return Json.error("Employee not found.");
            }
            JsonArray projects = new JsonArray();
            for (JsonObject project : store.all("projects")) {
                projects.add(Json.obj("PROJECT_ID", Json.s(project, "id"), "PROJECT_NAME", Json.s(project, "name")));
            }
            JsonArray types = new JsonArray();
            for (JsonObject type : store.all("expense_types")) {
                types.add(Json.obj("expense_type_id", Json.s(type, "id"), "expense_type_name", Json.s(type, "name")));
            }
            JsonArray modes = new JsonArray();
            for (JsonObject mode : store.all("travel_modes")) {
                modes.add(Json.obj("transport_id", Json.s(mode, "id"), "transport_name", Json.s(mode, "name")));
            }
            return Json.obj("status", "success", "message", "",
                    "Data", Json.obj("projects", projects, "expense_type", types, "travel_mode", modes));
        });

        // Query id; {status "Success" (the app compares it exactly), message, Data{the expense as
        // in expensehistory, files[file_id, file_name]}}.
        router.add("api/expense/expense_detail", request -> {
            JsonObject expense = store.byId("expenses", request.str("id"));
            if (expense == null) {
                return Json.error("Expense not found.");
            }
            LocalDate date = Dates.parseDate(Json.s(expense, "expense_date"));
            int status = monthStatus(store, Json.s(expense, "emp_id"), date.getYear(), date.getMonthValue());
            return Json.obj("status", "Success", "message", "", "Data", row(store, expense, status));
        });

        // Body emp_id, expense_date, project_id, expensetype_id; ExpenseApprovalResponsePoJo:
        // "success" with an empty message when no such expense exists, else the question to ask.
        router.add("api/expense/check_duplicate_expense", request -> {
            String empId = request.str("emp_id");
            LocalDate date = Dates.parseDate(request.str("expense_date"));
            if (store.employee(empId) == null || date == null) {
                return Json.error(date == null ? "Please select a valid date." : "Employee not found.");
            }
            for (JsonObject expense : store.where("expenses", "emp_id", empId)) {
                if (date.equals(Dates.parseDate(Json.s(expense, "expense_date")))
                        && Json.s(expense, "project_id").equals(request.str("project_id"))
                        && Json.s(expense, "expensetype_id").equals(request.str("expensetype_id"))) {
                    return Json.ok(store.name("expense_types", request.str("expensetype_id")) + " for "
                            + store.name("projects", request.str("project_id")) + " is already entered on "
                            + Dates.dMonY(date) + " (Rs " + money(Json.num(expense, "amount", 0))
                            + "). Do you want to add it again?");
                }
            }
            return Json.ok("");
        });

        // Body expense_id (0 for a new one), emp_id (the one saving: the owner, or the owner's
        // manager while the month awaits approval), expense_date, project_id, expensetype_id,
        // from_location, to_location, distance, transport_id, amount, description,
        // files [{file_name}] or null; ExpenseApprovalResponsePoJo.
        router.add("api/expense/apply_expense", request -> apply(store, request));

        // Query expense_id; ExpenseApprovalResponsePoJo.
        router.add("api/expense/delete_expense", request -> {
            JsonObject expense = store.byId("expenses", request.str("expense_id"));
            if (expense == null) {
                return Json.error("Expense not found.");
            }
            LocalDate date = Dates.parseDate(Json.s(expense, "expense_date"));
            int status = monthStatus(store, Json.s(expense, "emp_id"), date.getYear(), date.getMonthValue());
            if (status == 2 || status == 3 || status == 6) {
                return Json.error("The expenses for " + Dates.monthYear(date.getYear(), date.getMonthValue()) + " are "
                        + Store.statusName(status) + "; they cannot be deleted.");
            }
            store.remove("expenses", Json.s(expense, "id"));
            return Json.ok("Expense of " + Dates.dMonY(date) + " deleted successfully.");
        });

        // Query file_name, id (the file_id); {status, message}.
        router.add("api/expense/ExpenseDeleteFile", request -> {
            for (JsonObject expense : store.all("expenses")) {
                if (findFile(expense, request.str("id"), request.str("file_name")) != null) {
                    LocalDate date = Dates.parseDate(Json.s(expense, "expense_date"));
                    int status = monthStatus(store, Json.s(expense, "emp_id"), date.getYear(), date.getMonthValue());
                    if (status == 3 || status == 6) {
                        return Json.error("The expenses for " + Dates.monthYear(date.getYear(), date.getMonthValue())
                                + " are " + Store.statusName(status) + "; their files cannot be changed.");
                    }
                    removeFile(store, expense, request.str("id"));
                    return Json.ok("File deleted successfully.");
                }
            }
            return Json.error("File not found.");
        });

        // Body emp_id, month, year, emp_name; ExpenseApprovalResponsePoJo. Sends the month to the
        // manager and tells the manager.
        router.add("api/expense/expense_submit", request -> {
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
                return Json.error("There are no expenses for " + period + " to submit.");
            } else if (status == 2 || status == 3 || status == 6) {
                return Json.error("The expenses for " + period + " are already " + Store.statusName(status) + ".");
            }
            JsonObject manager = store.employee(Json.s(employee, "manager_id"));
            if (manager == null) {
                return Json.error("No approving manager is set for you.");
            }
            String total = money(total(monthExpenses(store, empId, year, month)));
            store.setMonthStatus(KIND, empId, year, month, 2, "", empId);
            store.addNotification(Json.s(manager, "id"), empId, "Expense Approval",
                    Json.s(employee, "name") + " has submitted expenses of Rs " + total + " for " + period
                            + " for your approval.", "Approvals_Expense", month, year);
            return Json.obj("status", "success",
                    "message", "Your expenses for " + period + " have been sent to " + Json.s(manager, "name") + " for approval.",
                    "Data", TimesheetApi.approvalData(employee, manager),
                    "expense_status", Store.statusName(2), "expense_total", total);
        });

        // Body emp_id, month, year, manager_id, approve_remark.
        router.add("api/expense/expense_approve", request -> decide(store, request, true));
        // Body emp_id, manager_id, reject_remark, month, year.
        router.add("api/expense/expense_reject", request -> decide(store, request, false));
    }

    /** The month's status id: the recorded one, else 1 ("Open") with expenses and 0 ("NO ENTRY") without. */
    static int monthStatus(Store store, String empId, int year, int month) {
        int recorded = store.recordedMonthStatus(KIND, empId, year, month);
        if (recorded >= 0) {
            return recorded;
        }
        return monthExpenses(store, empId, year, month).isEmpty() ? 0 : 1;
    }

    /** The employee's expenses of the month, by date then id. */
    static List<JsonObject> monthExpenses(Store store, String empId, int year, int month) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject expense : store.where("expenses", "emp_id", empId)) {
            LocalDate date = Dates.parseDate(Json.s(expense, "expense_date"));
            if (date != null && date.getYear() == year && date.getMonthValue() == month) {
                found.add(expense);
            }
        }
        found.sort(Comparator.comparing((JsonObject expense) -> Json.s(expense, "expense_date"))
                .thenComparingDouble(expense -> Json.num(expense, "id", 0)));
        return found;
    }

    static double total(List<JsonObject> expenses) {
        double sum = 0;
        for (JsonObject expense : expenses) {
            sum += Json.num(expense, "amount", 0);
        }
        return sum;
    }

    /** The number in the text, or -1 when it is not one. */
    static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** 420 gives "420", 87.5 gives "87.50". */
    static String money(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format(Locale.ENGLISH, "%.2f", amount);
    }

    /** ExpenseHistoryData for one expense; expense_Status is its month's status name. */
    private static JsonObject row(Store store, JsonObject expense, int monthStatus) {
        JsonArray files = files(expense);
        List<String> names = new ArrayList<>();
        for (JsonElement file : files) {
            names.add(Json.s(file.getAsJsonObject(), "file_name"));
        }
        String transportId = Json.s(expense, "transport_id");
        return Json.obj(
                "expense_id", Json.s(expense, "id"),
                "expense_date", Dates.ymd(Dates.parseDate(Json.s(expense, "expense_date"))),
                "expense_amount", money(Json.num(expense, "amount", 0)),
                "expense_typeId", Json.s(expense, "expensetype_id"),
                "expense_type", store.name("expense_types", Json.s(expense, "expensetype_id")),
                "project_id", Json.s(expense, "project_id"),
                "project_name", store.name("projects", Json.s(expense, "project_id")),
                "transport_id", transportId.isEmpty() ? "0" : transportId,
                "transport_name", store.name("travel_modes", transportId),
                "from_location", Json.s(expense, "from_location"),
                "to_location", Json.s(expense, "to_location"),
                "distance", Json.s(expense, "distance").isEmpty() ? "0" : Json.s(expense, "distance"),
                "expense_description", Json.s(expense, "description"),
                "expense_Status", Store.statusName(monthStatus),
                "files", files,
                "filenames", String.join(",", names));
    }

    private static JsonObject apply(Store store, Request request) {
        String editorId = request.str("emp_id");
        JsonObject editor = store.employee(editorId);
        if (editor == null) {
            return Json.error("Employee not found.");
        }
        String expenseId = request.str("expense_id");
        JsonObject expense = null;
        if (!expenseId.isEmpty() && !expenseId.equals("0")) {
            expense = store.byId("expenses", expenseId);
            if (expense == null) {
                return Json.error("Expense not found.");
            }
        }
        LocalDate date = Dates.parseDate(request.str("expense_date"));
        if (date == null) {
            return Json.error("Please select a valid date.");
        }
        if (date.isAfter(store.today())) {
            return Json.error("Expenses cannot be entered for a future date.");
        }
        String projectId = request.str("project_id");
        String typeId = request.str("expensetype_id");
        String transportId = request.str("transport_id");
        if (store.byId("projects", projectId) == null) {
            return Json.error("Please select a valid project.");
        }
        if (store.byId("expense_types", typeId) == null) {
            return Json.error("Please select a valid expense type.");
        }
        if (!transportId.isEmpty() && !transportId.equals("0") && store.byId("travel_modes", transportId) == null) {
            return Json.error("Please select a valid travel mode.");
        }
        double amount = number(request.str("amount"));
        if (amount <= 0) {
            return Json.error("Please enter an amount greater than zero.");
        }
        String ownerId = expense == null ? editorId : Json.s(expense, "emp_id");
        JsonObject owner = store.employee(ownerId);
        int newStatus = monthStatus(store, ownerId, date.getYear(), date.getMonthValue());
        String newPeriod = Dates.monthYear(date.getYear(), date.getMonthValue());
        if (ownerId.equals(editorId)) {
            if (expense != null) {
                LocalDate old = Dates.parseDate(Json.s(expense, "expense_date"));
                int oldStatus = monthStatus(store, ownerId, old.getYear(), old.getMonthValue());
                if (oldStatus == 2 || oldStatus == 3 || oldStatus == 6) {
                    return Json.error("The expenses for " + Dates.monthYear(old.getYear(), old.getMonthValue())
                            + " are " + Store.statusName(oldStatus) + "; they cannot be changed.");
                }
            }
            if (newStatus == 2 || newStatus == 3 || newStatus == 6) {
                return Json.error("The expenses for " + newPeriod + " are " + Store.statusName(newStatus)
                        + "; no expense can be added or changed.");
            }
        } else {
            // The manager edits a report's expense while its month awaits approval.
            LocalDate old = Dates.parseDate(Json.s(expense, "expense_date"));
            if (!Json.s(owner, "manager_id").equals(editorId)) {
                return Json.error("You are not the approving manager of " + Json.s(owner, "name") + ".");
            }
            if (old.getYear() != date.getYear() || old.getMonthValue() != date.getMonthValue()) {
                return Json.error("The date must stay within " + Dates.monthYear(old.getYear(), old.getMonthValue()) + ".");
            }
            if (newStatus != 2) {
                return Json.error("The expenses of " + Json.s(owner, "name") + " for " + newPeriod
                        + " are not awaiting approval.");
            }
        }
        JsonArray files = expense == null ? new JsonArray() : files(expense);
        String problem = checkFiles(store, files, request.json.get("files"));
        if (problem != null) {
            return Json.error(problem);
        }
        boolean created = expense == null;
        if (created) {
            expense = store.insert("expenses", Json.obj("emp_id", ownerId));
        }
        expense.addProperty("expense_date", Dates.ymd(date));
        expense.addProperty("project_id", projectId);
        expense.addProperty("expensetype_id", typeId);
        expense.addProperty("from_location", request.str("from_location"));
        expense.addProperty("to_location", request.str("to_location"));
        expense.addProperty("distance", request.str("distance"));
        expense.addProperty("transport_id", transportId.equals("0") ? "" : transportId);
        expense.addProperty("amount", money(amount));
        expense.addProperty("description", request.str("description"));
        expense.add("files", attach(store, "expense_files", files, request.json.get("files")));
        return Json.obj("status", "success",
                "message", created ? "Expense of Rs " + money(amount) + " saved for " + Dates.dMonY(date) + "."
                        : "Expense updated successfully.",
                "expense_status", Store.statusName(monthStatus(store, ownerId, date.getYear(), date.getMonthValue())),
                "expense_total", money(total(monthExpenses(store, ownerId, date.getYear(), date.getMonthValue()))));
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
        if (month < 1 || month > 12) {
            return Json.error("Please choose a month.");
        }
        if (!Json.s(employee, "manager_id").equals(Json.s(manager, "id"))) {
            return Json.error("You are not the approving manager of " + Json.s(employee, "name") + ".");
        }
        String empId = Json.s(employee, "id");
        String period = Dates.monthYear(year, month);
        if (monthStatus(store, empId, year, month) != 2) {
            return Json.error("The expenses of " + Json.s(employee, "name") + " for " + period
                    + " are not awaiting approval.");
        }
        if (!approve && remark.isEmpty()) {
            return Json.error("Please enter the reason for rejection.");
        }
        int status = approve ? 3 : 4;
        String total = money(total(monthExpenses(store, empId, year, month)));
        store.setMonthStatus(KIND, empId, year, month, status, remark, Json.s(manager, "id"));
        String verb = approve ? "approved" : "rejected";
        store.addNotification(empId, Json.s(manager, "id"), "Expense " + (approve ? "Approved" : "Rejected"),
                "Your expenses of Rs " + total + " for " + period + " have been " + verb + " by "
                        + Json.s(manager, "name") + (remark.isEmpty() ? "." : ". Remark: " + remark),
                "Expense_Summary", month, year);
        return Json.obj("status", "success",
                "message", "The expenses of " + Json.s(employee, "name") + " for " + period + " have been " + verb + ".",
                "Data", TimesheetApi.approvalData(employee, manager),
                "expense_status", Store.statusName(status), "expense_total", total);
    }

    // ---- attachments of a record (expenses and tasks): "files" [{file_id, file_name}]

    static JsonArray files(JsonObject record) {
        JsonElement files = record.get("files");
        return files != null && files.isJsonArray() ? files.getAsJsonArray() : new JsonArray();
    }

    /** The attachment with that id (and name, when given), or null. */
    static JsonObject findFile(JsonObject record, String fileId, String fileName) {
        for (JsonElement element : files(record)) {
            JsonObject file = element.getAsJsonObject();
            if (Json.s(file, "file_id").equals(fileId)
                    && (fileName.isEmpty() || Json.s(file, "file_name").equals(fileName))) {
                return file;
            }
        }
        return null;
    }

    /** Drops the attachment from the record and its bytes from the store. */
    static void removeFile(Store store, JsonObject record, String fileId) {
        JsonArray kept = new JsonArray();
        for (JsonElement element : files(record)) {
            if (Json.s(element.getAsJsonObject(), "file_id").equals(fileId)) {
                store.removeFile("files", Json.s(element.getAsJsonObject(), "file_name"));
            } else {
                kept.add(element);
            }
        }
        record.add("files", kept);
    }

    /** Null when every sent name is already attached or was uploaded; else the problem. */
    static String checkFiles(Store store, JsonArray current, JsonElement sent) {
        for (String name : sentNames(sent)) {
            if (fileNamed(current, name) == null && store.file("files", name) == null) {
                return "The file " + name + " was not uploaded.";
            }
        }
        return null;
    }

    /**
     * The attachments after a save: the sent names in order (null or none sent: no files), keeping
     * the id of a name already attached and giving new ones the next id of idCollection.
     */
    static JsonArray attach(Store store, String idCollection, JsonArray current, JsonElement sent) {
        JsonArray files = new JsonArray();
        for (String name : sentNames(sent)) {
            JsonObject file = fileNamed(current, name);
            files.add(file != null ? file : Json.obj("file_id", store.nextId(idCollection), "file_name", name));
        }
        return files;
    }

    private static List<String> sentNames(JsonElement sent) {
        List<String> names = new ArrayList<>();
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement element : sent.getAsJsonArray()) {
                String name = element.isJsonObject() ? Json.s(element.getAsJsonObject(), "file_name").trim() : "";
                if (!name.isEmpty() && !names.contains(name)) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    private static JsonObject fileNamed(JsonArray files, String name) {
        for (JsonElement element : files) {
            if (Json.s(element.getAsJsonObject(), "file_name").equals(name)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
