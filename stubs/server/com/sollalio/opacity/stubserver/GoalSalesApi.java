/*
 * Part of the stand-in for the app's backend (stubs/server; replaces the HR server behind the
 * app's retrofitapi/ApiInterface). Goals and competencies of a quarter (api/goal), and the sales
 * prospects: history by month for self and team, details, the option lists, create, employee and
 * manager updates, prospect search, attachments (api/saletask, api/uploadSaleFile).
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

final class GoalSalesApi {

    /** EMP_STATUS values that close a prospect. */
    private static final String[] CLOSED = {"Won", "Lost"};

    private GoalSalesApi() {
    }

    static void register(Router router, Store store) {
        normaliseSeededSales(store);

        // Body emp_id, quarter ("Q1".."Q4", counted from April), year (the calendar year the app
        // shows). GoalResponsePojo{status, message, Data{personal_competency[item_name,
        // self_rating, manager_rating], organizational_competency[...], personal_remark{
        // manager_remark, self_remark}, organizational_remark{...}, goal_history[goal_title,
        // status, self_rating, manager_rating, goal_detail[one GoalDetail]], rating{self_rating,
        // manager_rating}}}. Seeded goals carry the financial year (April to March), so Q4
        // (Jan-Mar) of calendar year Y is financial year Y-1.
        router.add("api/goal/get_goalhistory", request -> {
            String empId = request.str("emp_id");
            int quarter = quarter(request.str("quarter"));
            int year = request.integer("year", 0);
            if (store.employee(empId) == null) {
                return Json.error("Employee not found.");
            }
            if (quarter == 0 || year == 0) {
                return Json.error("Please choose a quarter and a year.");
            }
            String financialYear = String.valueOf(quarter == 4 ? year - 1 : year);
            String q = String.valueOf(quarter);
            JsonArray personal = new JsonArray();
            JsonArray organizational = new JsonArray();
            double selfSum = 0;
            double managerSum = 0;
            int rated = 0;
            for (JsonObject rating : store.where("competency_ratings", "emp_id", empId)) {
                if (!Json.s(rating, "year").equals(financialYear) || !Json.s(rating, "quarter").equals(q)) {
                    continue;
                }
                JsonObject item = store.byId("competency_items", Json.s(rating, "item_id"));
                JsonObject row = Json.obj("item_name", Json.s(item, "name"),
                        "self_rating", Json.s(rating, "self_rating"), "manager_rating", Json.s(rating, "manager_rating"));
                (Json.s(item, "kind").equals("personal") ? personal : organizational).add(row);
                selfSum += Json.num(rating, "self_rating", 0);
                managerSum += Json.num(rating, "manager_rating", 0);
                rated++;
            }
            JsonArray history = new JsonArray();
            for (JsonObject goal : store.where("goals", "emp_id", empId)) {
                if (!Json.s(goal, "year").equals(financialYear) || !Json.s(goal, "quarter").equals(q)) {
                    continue;
                }
                JsonArray detail = new JsonArray();
                detail.add(Json.obj(
                        "goal_title", Json.s(goal, "goal_title"), "client_name", Json.s(goal, "client_name"),
                        "project_name", Json.s(goal, "project_name"), "due_date", Dates.display(Json.s(goal, "due_date")),
                        "status", Json.s(goal, "status"), "completed", Json.s(goal, "completed"),
                        "type", Json.s(goal, "type"), "manager_description", Json.s(goal, "manager_description"),
                        "manager_score", Json.s(goal, "manager_score"), "self_description", Json.s(goal, "self_description")));
                history.add(Json.obj("goal_title", Json.s(goal, "goal_title"), "status", Json.s(goal, "status"),
                        "self_rating", Json.s(goal, "self_rating"), "manager_rating", Json.s(goal, "manager_rating"),
                        "goal_detail", detail));
                if (Json.num(goal, "self_rating", 0) > 0 || Json.num(goal, "manager_rating", 0) > 0) {
                    selfSum += Json.num(goal, "self_rating", 0);
                    managerSum += Json.num(goal, "manager_rating", 0);
                    rated++;
                }
            }
            String period = "Q" + quarter + " " + year;
            JsonObject data = Json.obj(
                    "personal_competency", personal,
                    "organizational_competency", organizational,
                    "personal_remark", remark(store, empId, financialYear, q, "personal"),
                    "organizational_remark", remark(store, empId, financialYear, q, "organizational"),
                    "goal_history", history,
                    "rating", Json.obj("self_rating", rated == 0 ? "0" : Json.oneDecimal(selfSum / rated),
                            "manager_rating", rated == 0 ? "0" : Json.oneDecimal(managerSum / rated)));
            return Json.obj("status", "success",
                    "message", history.size() + rated == 0 ? "No goals or competencies found for " + period + "." : "",
                    "Data", data);
        });

        // Query emp_id, role_id, month ("03" or "3"), year. ProspectResponsePojo{status, message,
        // Data[PROSPECT_NAME, ASSIGNED_DATE, ASSIGNED_FROM_NAME, TYPE, CREATEDBY_STATUS,
        // APPLY_SALES_TASK_ID, DETAIL[ProspectDetail]]}: the month's prospects grouped by name,
        // newest first. Rows are the employee's own (assigned to or by them) and, for role "2",
        // those of everyone below them. CREATEDBY_STATUS tells the viewer's relation: SELF,
        // ASSIGNEDBY_MANAGER (to them), ASSIGNEDBY_ME (by them to another), ASSIGNEDBY_TEAM (a
        // team member's own, read only; the app hides edit for it).
        router.add("api/saletask/GetSalesTaskHistory", request -> {
            String empId = request.str("emp_id");
            JsonObject employee = store.employee(empId);
            int month = Dates.month(request.str("month"));
            int year = request.integer("year", 0);
            if (employee == null) {
                return Json.obj("status", "error", "message", "Employee not found.", "Data", new JsonArray());
            }
            if (month < 1 || month > 12 || year == 0) {
                return Json.obj("status", "error", "message", "Please choose a month.", "Data", new JsonArray());
            }
            String role = request.str("role_id").isEmpty() ? Json.s(employee, "role") : request.str("role_id");
            List<JsonObject> tasks = new ArrayList<>();
            for (JsonObject task : store.all("sales_tasks")) {
                LocalDate assigned = Dates.parseDate(Json.s(task, "date"));
                if (assigned == null || assigned.getYear() != year || assigned.getMonthValue() != month) {
                    continue;
                }
                boolean own = Json.s(task, "assigned_to").equals(empId) || Json.s(task, "assigned_from").equals(empId);
                boolean team = role.equals("2") && isBelow(store, Json.s(task, "assigned_to"), empId);
                if (own || team) {
                    tasks.add(task);
                }
            }
            tasks.sort(Comparator.comparing((JsonObject task) -> Json.s(task, "date"))
                    .thenComparing(task -> Integer.parseInt(Json.s(task, "id"))).reversed());
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject task : tasks) {
                String key = Json.s(task, "prospect_name").toLowerCase(Locale.ENGLISH);
                JsonObject group = groups.get(key);
                if (group == null) {
                    group = Json.obj("PROSPECT_NAME", Json.s(task, "prospect_name"),
                            "ASSIGNED_DATE", Dates.display(Json.s(task, "date")),
                            "ASSIGNED_FROM_NAME", name(store, Json.s(task, "assigned_from")),
                            "TYPE", Json.s(task, "type"),
                            "CREATEDBY_STATUS", createdBy(task, empId),
                            "APPLY_SALES_TASK_ID", Json.s(task, "apply_id"),
                            "DETAIL", new JsonArray());
                    groups.put(key, group);
                }
                group.getAsJsonArray("DETAIL").add(detailRow(store, task, empId));
            }
            return Json.obj("status", "success",
                    "message", groups.isEmpty() ? "No prospects found for " + Dates.monthYear(year, month) + "." : "",
                    "Data", Json.array(groups.values()));
        });

        // Query SalesTask_Id; {status, message, Data{SalesTask[one task with every field the
        // view and edit screens read], files[FILE_NAME, file_name, file_id]}}.
        router.add("api/saletask/GetSalesTaskDetails", request -> {
            JsonObject task = store.byId("sales_tasks", request.firstOf("SalesTask_Id", "SALES_TASK_ID", "salesId", "id"));
            if (task == null) {
                return Json.error("Prospect not found.");
            }
            JsonArray salesTask = new JsonArray();
            salesTask.add(taskDetail(store, task));
            JsonArray files = new JsonArray();
            for (JsonElement file : files(task)) {
                JsonObject f = file.getAsJsonObject();
                files.add(Json.obj("FILE_NAME", Json.s(f, "file_name"), "file_name", Json.s(f, "file_name"),
                        "file_id", Json.s(f, "file_id")));
            }
            return Json.obj("status", "success", "message", "", "Data", Json.obj("SalesTask", salesTask, "files", files));
        });

        // Query emp_id (SalesTask_Id optional: that task's values come back Selected "true").
        // AssignedTaskModelPojo{status, message, Data{Type[Selected, Text, Value], Assigned_To[
        // EMP_ID, EMP_NAME] (the employee, then everyone below them), SaleTask_Type[...], LOB[...],
        // EmployeeStatusList[...]}}.
        router.add("api/saletask/load_saletask", request -> {
            JsonObject employee = store.employee(request.str("emp_id"));
            if (employee == null) {
                return Json.error("Employee not found.");
            }
            JsonObject task = store.byId("sales_tasks", request.firstOf("SalesTask_Id", "SALES_TASK_ID", "salesId"));
            JsonArray assignable = new JsonArray();
            for (JsonObject person : assignable(store, Json.s(employee, "id"))) {
                assignable.add(Json.obj("EMP_ID", Json.s(person, "id"), "EMP_NAME", Json.s(person, "name")));
            }
            return Json.obj("status", "success", "message", "", "Data", Json.obj(
                    "Type", options(store, "sale_types", Json.s(task, "type")),
                    "Assigned_To", assignable,
                    "SaleTask_Type", options(store, "sale_task_types", Json.s(task, "task_type")),
                    "LOB", options(store, "sale_lobs", Json.s(task, "lob")),
                    "EmployeeStatusList", options(store, "sale_statuses", Json.s(task, "emp_status"))));
        });

        // Body (flat, or the task fields nested in one object such as "SalesTask"): emp_id,
        // PROSPECT_NAME, CONTACT_NAME, CONTACT_NO, EMAIL, ADDRESS, TYPE, LOB, TASK_TYPE (each a
        // Value or a Text of load_saletask), VALUE_INR, ASSIGNED_DATE, CLOSURE_DATE, ASSIGNED_TO
        // (one id, "2,7" or an array), ASSIGNED_FROM (default emp_id), DESCRIPTION
        // (TASK_MANAGER_DESCRIPTION), Files ([{file_name}] or names from api/uploadSaleFile).
        // StatusResponsePojo. One task per assignee, sharing APPLY_SALES_TASK_ID; assignees are
        // told (self_sale), and a task someone gives themselves is told to their manager
        // (subordinate_sale).
        router.add("api/saletask/SubmitSalesTask", request -> {
            JsonObject body = flatten(request);
            JsonObject creator = store.employee(pick(body, "emp_id", "ASSIGNED_FROM", "created_by"));
            if (creator == null) {
                return Json.error("Employee not found.");
            }
            String creatorId = Json.s(creator, "id");
            JsonObject fields = new JsonObject();
            String problem = readTaskFields(store, body, fields, true);
            if (problem != null) {
                return Json.error(problem);
            }
            List<String> assignees = ids(body, "ASSIGNED_TO", "assign_to", "EMP_IDS");
            if (assignees.isEmpty()) {
                assignees.add(creatorId);
            }
            for (String assignee : assignees) {
                if (store.employee(assignee) == null) {
                    return Json.error("Employee " + assignee + " not found.");
                }
                if (!assignee.equals(creatorId) && !isBelow(store, assignee, creatorId)) {
                    return Json.error("You can assign prospects only to yourself or your team; "
                            + name(store, assignee) + " is not in your team.");
                }
            }
            JsonArray files = new JsonArray();
            problem = readFiles(store, body, files);
            if (problem != null) {
                return Json.error(problem);
            }
            String applyId = "";
            String stamp = Dates.YMD_HMS.format(store.now());
            for (String assignee : assignees) {
                JsonObject task = Json.obj("assigned_to", assignee, "assigned_from", creatorId,
                        "emp_status", Json.s(store.first("sale_statuses", "id", "1"), "name"), "emp_description", "",
                        "created", stamp, "updated", stamp);
                for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                    task.add(field.getKey(), field.getValue());
                }
                JsonArray own = new JsonArray();
                for (JsonElement file : files) {
                    own.add(Json.obj("file_id", store.nextId("sale_files"), "file_name", Json.s(file.getAsJsonObject(), "file_name")));
                }
                task.add("files", own);
                store.insert("sales_tasks", task);
                // One submission shares an APPLY_SALES_TASK_ID: the id of its first task.
                applyId = applyId.isEmpty() ? Json.s(task, "id") : applyId;
                task.addProperty("apply_id", applyId);
                LocalDate assigned = Dates.parseDate(Json.s(task, "date"));
                if (!assignee.equals(creatorId)) {
                    TaskApi.notify(store, assignee, creator, "New Prospect Assigned",
                            Json.s(creator, "name") + " has assigned you the prospect " + Json.s(task, "prospect_name")
                                    + " (closure by " + Dates.display(Json.s(task, "closure_date")) + ").",
                            "self_sale", assigned);
                } else if (store.employee(Json.s(creator, "manager_id")) != null) {
                    TaskApi.notify(store, Json.s(creator, "manager_id"), creator, "New Prospect",
                            Json.s(creator, "name") + " has created the prospect " + Json.s(task, "prospect_name") + ".",
                            "subordinate_sale", assigned);
                }
            }
            String prospect = Json.s(fields, "prospect_name");
            return Json.ok(assignees.size() == 1 && assignees.get(0).equals(creatorId)
                    ? "Prospect " + prospect + " created successfully."
                    : "Prospect " + prospect + " assigned to " + names(store, assignees) + " successfully.");
        });

        // Body SALES_TASK_ID, emp_id (the assignee), EMP_STATUS (Value or Text of
        // EmployeeStatusList), TASK_EMP_DESCRIPTION (or DESCRIPTION), Files. Won or Lost closes
        // the prospect. Whoever assigned it is told (subordinate_sale).
        router.add("api/saletask/SalesTaskUpdatebyEmp", request -> {
            JsonObject body = flatten(request);
            JsonObject task = store.byId("sales_tasks", pick(body, "SALES_TASK_ID", "SalesTask_Id", "salesId", "ID"));
            JsonObject employee = store.employee(pick(body, "emp_id", "ASSIGNED_TO"));
            if (task == null || employee == null) {
                return Json.error(task == null ? "Prospect not found." : "Employee not found.");
            }
            String empId = Json.s(employee, "id");
            if (!Json.s(task, "assigned_to").equals(empId)) {
                return Json.error("Only " + name(store, Json.s(task, "assigned_to")) + ", to whom it is assigned, can update this prospect.");
            }
            if (closed(task)) {
                return Json.error("The prospect " + Json.s(task, "prospect_name") + " is already closed ("
                        + Json.s(task, "emp_status") + ").");
            }
            String statusText = pick(body, "EMP_STATUS", "PROSPECT_STATUS", "STATUS");
            String status = statusText.isEmpty() ? Json.s(task, "emp_status") : option(store, "sale_statuses", statusText);
            if (status == null) {
                return Json.error("Please select a valid status.");
            }
            JsonArray files = files(task);
            String problem = readFiles(store, body, files);
            if (problem != null) {
                return Json.error(problem);
            }
            String description = pick(body, "TASK_EMP_DESCRIPTION", "EMP_DESCRIPTION", "DESCRIPTION");
            task.addProperty("emp_status", status);
            if (!description.isEmpty()) {
                task.addProperty("emp_description", description);
            }
            task.addProperty("updated", Dates.YMD_HMS.format(store.now()));
            String from = Json.s(task, "assigned_from");
            if (!from.equals(empId) && store.employee(from) != null) {
                LocalDate assigned = Dates.parseDate(Json.s(task, "date"));
                TaskApi.notify(store, from, employee, "Prospect Updated",
                        Json.s(employee, "name") + " has updated the prospect " + Json.s(task, "prospect_name")
                                + " to " + status + ".",
                        "subordinate_sale", assigned);
            }
            return Json.ok("Prospect " + Json.s(task, "prospect_name") + " updated successfully.");
        });

        // Body SALES_TASK_ID, emp_id (who assigned it, or anyone above the assignee), any of the
        // create fields to change, TASK_MANAGER_DESCRIPTION (or DESCRIPTION), ASSIGNED_TO (one id
        // to reassign), Files. The assignee (new and old) is told (self_sale).
        router.add("api/saletask/SalesTaskUpdatebymanager", request -> {
            JsonObject body = flatten(request);
            JsonObject task = store.byId("sales_tasks", pick(body, "SALES_TASK_ID", "SalesTask_Id", "salesId", "ID"));
            JsonObject manager = store.employee(pick(body, "emp_id", "ASSIGNED_FROM"));
            if (task == null || manager == null) {
                return Json.error(task == null ? "Prospect not found." : "Employee not found.");
            }
            String managerId = Json.s(manager, "id");
            String assignedTo = Json.s(task, "assigned_to");
            if (!Json.s(task, "assigned_from").equals(managerId) && !isBelow(store, assignedTo, managerId)) {
                return Json.error("Only whoever assigned this prospect, or a manager of "
                        + name(store, assignedTo) + ", can change it.");
            }
            JsonObject fields = new JsonObject();
            String problem = readTaskFields(store, body, fields, false);
            if (problem != null) {
                return Json.error(problem);
            }
            List<String> reassign = ids(body, "ASSIGNED_TO", "assign_to");
            String newAssignee = reassign.isEmpty() ? assignedTo : reassign.get(0);
            if (reassign.size() > 1) {
                return Json.error("A prospect can be reassigned to one employee only.");
            }
            if (store.employee(newAssignee) == null) {
                return Json.error("Employee " + newAssignee + " not found.");
            }
            if (!newAssignee.equals(assignedTo) && !newAssignee.equals(managerId) && !isBelow(store, newAssignee, managerId)) {
                return Json.error(name(store, newAssignee) + " is not in your team.");
            }
            LocalDate assigned = Dates.parseDate(fields.has("date") ? Json.s(fields, "date") : Json.s(task, "date"));
            LocalDate closure = Dates.parseDate(fields.has("closure_date") ? Json.s(fields, "closure_date") : Json.s(task, "closure_date"));
            if (closure != null && assigned != null && closure.isBefore(assigned)) {
                return Json.error("The closure date cannot be before the assigned date.");
            }
            JsonArray files = files(task);
            problem = readFiles(store, body, files);
            if (problem != null) {
                return Json.error(problem);
            }
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                task.add(field.getKey(), field.getValue());
            }
            task.addProperty("assigned_to", newAssignee);
            task.addProperty("updated", Dates.YMD_HMS.format(store.now()));
            String prospect = Json.s(task, "prospect_name");
            if (!newAssignee.equals(managerId)) {
                TaskApi.notify(store, newAssignee, manager, newAssignee.equals(assignedTo) ? "Prospect Updated" : "New Prospect Assigned",
                        Json.s(manager, "name") + (newAssignee.equals(assignedTo) ? " has updated the prospect " : " has assigned you the prospect ")
                                + prospect + ".", "self_sale", assigned);
            }
            if (!newAssignee.equals(assignedTo) && !assignedTo.equals(managerId)) {
                TaskApi.notify(store, assignedTo, manager, "Prospect Reassigned",
                        Json.s(manager, "name") + " has reassigned the prospect " + prospect + " to " + name(store, newAssignee) + ".",
                        "self_sale", assigned);
            }
            return Json.ok("Prospect " + prospect + " updated successfully.");
        });

        // Query prospect_name (or PROSPECT_NAME, name, search): {status, message, Data[
        // PROSPECT_NAME, CONTACT_NAME, CONTACT_NO, EMAIL, ADDRESS, TYPE]}: known prospects whose
        // name starts with the text (ignoring case), each once with its latest contact details.
        router.add("api/saletask/SearchProspectName", request -> {
            String prefix = request.firstOf("prospect_name", "PROSPECT_NAME", "ProspectName", "name", "search",
                    "search_text", "prefix").toLowerCase(Locale.ENGLISH);
            if (prefix.isEmpty()) {
                return Json.obj("status", "error", "message", "Please type a prospect name.", "Data", new JsonArray());
            }
            List<JsonObject> tasks = new ArrayList<>(store.all("sales_tasks"));
            tasks.sort(Comparator.comparing((JsonObject task) -> Json.s(task, "updated")).reversed());
            Map<String, JsonObject> found = new LinkedHashMap<>();
            for (JsonObject task : tasks) {
                String name = Json.s(task, "prospect_name");
                String key = name.toLowerCase(Locale.ENGLISH);
                if (key.startsWith(prefix) && !found.containsKey(key)) {
                    found.put(key, Json.obj("PROSPECT_NAME", name, "CONTACT_NAME", Json.s(task, "contact_name"),
                            "CONTACT_NO", Json.s(task, "contact_no"), "EMAIL", Json.s(task, "email"),
                            "ADDRESS", Json.s(task, "address"), "TYPE", Json.s(task, "type")));
                }
            }
            List<JsonObject> sorted = new ArrayList<>(found.values());
            sorted.sort(Comparator.comparing(row -> Json.s(row, "PROSPECT_NAME").toLowerCase(Locale.ENGLISH)));
            return Json.obj("status", "success", "message", sorted.isEmpty() ? "No prospect found." : "",
                    "Data", Json.array(sorted));
        });

        // Multipart, one file part per attachment (the app's upload helpers name them "image").
        // {status, message, Data[file_name]}: the names served at files/<file_name>, to send as
        // Files with the create and update calls.
        router.add("api/uploadSaleFile", request -> {
            JsonArray data = new JsonArray();
            for (Request.Part part : request.parts) {
                if (part.fileName != null && part.data.length > 0) {
                    data.add(Json.obj("file_name", store.saveFile("files", part.fileName, part.data)));
                }
            }
            if (data.size() == 0) {
                return Json.obj("status", "error", "message", "Please select a file to upload.", "Data", data);
            }
            return Json.obj("status", "success", "message", data.size() + " file(s) uploaded successfully.", "Data", data);
        });

        // Query file_name, id (the attachment's file_id as GetSalesTaskDetails gives it, or the
        // sales task id). {status, message}. Removes the attachment from its task and the file
        // itself; a file uploaded but not yet attached is just removed.
        router.add("api/saletask/DeleteSaleTaskFile", request -> {
            String fileName = request.str("file_name");
            String id = request.str("id");
            if (fileName.isEmpty()) {
                return Json.error("Please choose a file to delete.");
            }
            // The attachment with that file_id and name, else one of that name on task id, else
            // the first of that name.
            JsonObject owner = null;
            int index = -1;
            for (int pass = 0; pass < 3 && owner == null; pass++) {
                for (JsonObject task : store.all("sales_tasks")) {
                    if (pass == 1 && !Json.s(task, "id").equals(id)) {
                        continue;
                    }
                    JsonArray files = files(task);
                    for (int i = 0; i < files.size() && owner == null; i++) {
                        JsonObject file = files.get(i).getAsJsonObject();
                        if (Json.s(file, "file_name").equals(fileName) && (pass > 0 || Json.s(file, "file_id").equals(id))) {
                            owner = task;
                            index = i;
                        }
                    }
                    if (owner != null) {
                        break;
                    }
                }
            }
            if (owner != null) {
                files(owner).remove(index);
                owner.addProperty("updated", Dates.YMD_HMS.format(store.now()));
            }
            // Tasks made by one submission share the uploaded file; the bytes go with the last use.
            boolean used = false;
            for (JsonObject task : store.all("sales_tasks")) {
                for (JsonElement file : files(task)) {
                    used |= Json.s(file.getAsJsonObject(), "file_name").equals(fileName);
                }
            }
            boolean stored = !used && store.removeFile("files", fileName);
            if (owner == null && !stored) {
                return Json.error("File " + fileName + " not found.");
            }
            return Json.ok("File deleted successfully.");
        });
    }

    // ---- goals

    /** "Q3", "3" or "q3" give 3; 0 when none of 1-4. */
    private static int quarter(String text) {
        String digits = text.replaceAll("[^0-9]", "");
        int quarter = digits.isEmpty() ? 0 : Integer.parseInt(digits);
        return quarter >= 1 && quarter <= 4 ? quarter : 0;
    }

    private static JsonObject remark(Store store, String empId, String year, String quarter, String kind) {
        for (JsonObject remark : store.where("competency_remarks", "emp_id", empId)) {
            if (Json.s(remark, "year").equals(year) && Json.s(remark, "quarter").equals(quarter)
                    && Json.s(remark, "kind").equals(kind)) {
                return Json.obj("self_remark", Json.s(remark, "self_remark"), "manager_remark", Json.s(remark, "manager_remark"));
            }
        }
        return Json.obj("self_remark", "", "manager_remark", "");
    }

    // ---- sales

    /** Seeded tasks give closure_days after the assigned date; keep closure_date like new ones. */
    private static void normaliseSeededSales(Store store) {
        for (JsonObject task : store.all("sales_tasks")) {
            LocalDate assigned = Dates.parseDate(Json.s(task, "date"));
            if (Json.s(task, "closure_date").isEmpty() && assigned != null) {
                task.addProperty("closure_date", Dates.ymd(assigned.plusDays((long) Json.num(task, "closure_days", 30))));
            }
            String stamp = Dates.YMD_HMS.format(assigned == null ? store.now() : assigned.atTime(10, 0));
            if (Json.s(task, "created").isEmpty()) {
                task.addProperty("created", stamp);
            }
            if (Json.s(task, "updated").isEmpty()) {
                task.addProperty("updated", stamp);
            }
            if (!task.has("files") || !task.get("files").isJsonArray()) {
                task.add("files", new JsonArray());
            }
        }
    }

    /** True when employee empId reports, directly or through others, to managerId. */
    static boolean isBelow(Store store, String empId, String managerId) {
        JsonObject employee = store.employee(empId);
        for (int depth = 0; employee != null && depth < 50; depth++) {
            String next = Json.s(employee, "manager_id");
            if (next.isEmpty()) {
                return false;
            }
            if (next.equals(managerId)) {
                return true;
            }
            employee = store.employee(next);
        }
        return false;
    }

    /** The employee, then everyone below them (depth first), in seed order. */
    private static List<JsonObject> assignable(Store store, String empId) {
        List<JsonObject> people = new ArrayList<>();
        people.add(store.employee(empId));
        for (int i = 0; i < people.size() && i < 500; i++) {
            for (JsonObject report : store.reports(Json.s(people.get(i), "id"))) {
                if (!people.contains(report)) {
                    people.add(report);
                }
            }
        }
        return people;
    }

    private static String createdBy(JsonObject task, String viewerId) {
        String to = Json.s(task, "assigned_to");
        String from = Json.s(task, "assigned_from");
        if (to.equals(viewerId)) {
            return from.equals(viewerId) ? "SELF" : "ASSIGNEDBY_MANAGER";
        }
        return from.equals(viewerId) ? "ASSIGNEDBY_ME" : "ASSIGNEDBY_TEAM";
    }

    private static boolean closed(JsonObject task) {
        for (String status : CLOSED) {
            if (status.equalsIgnoreCase(Json.s(task, "emp_status"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject detailRow(Store store, JsonObject task, String viewerId) {
        String relation = createdBy(task, viewerId);
        return Json.obj(
                "APPLY_SALES_TASK_ID", Json.s(task, "apply_id"),
                "SALES_TASK_ID", Json.s(task, "id"),
                "PROSPECT_NAME", Json.s(task, "prospect_name"),
                "PROSPECT_STATUS", Json.s(task, "emp_status"),
                "CREATEDBY_STATUS", relation,
                "ROLE", relation.equals("ASSIGNEDBY_ME") || relation.equals("ASSIGNEDBY_TEAM") ? "Manager" : "Employee",
                "ASSIGNED_TO", Json.s(task, "assigned_to"),
                "ASSIGNED_TO_NAME", name(store, Json.s(task, "assigned_to")),
                "ASSIGNED_FROM", Json.s(task, "assigned_from"),
                "ASSIGNED_FROM_NAME", name(store, Json.s(task, "assigned_from")),
                "FULL_NAME", name(store, Json.s(task, "assigned_to")),
                "CONTACT_NAME", Json.s(task, "contact_name"),
                "CONTACT_NO", Json.s(task, "contact_no"),
                "EMAIL", Json.s(task, "email"),
                "ASSIGNED_DATE", Dates.display(Json.s(task, "date")),
                "CLOSURE_DATE", Dates.display(Json.s(task, "closure_date")),
                "TYPE", Json.s(task, "type"),
                "LOB", Json.s(task, "lob"),
                "TASK_TYPE", Json.s(task, "task_type"),
                "VALUE_INR", Json.s(task, "value_inr"),
                "Update_date", Dates.display(Json.s(task, "updated")));
    }

    /** SalesTaskData plus the names, ids and option values the view and edit screens read. */
    private static JsonObject taskDetail(Store store, JsonObject task) {
        JsonObject row = Json.obj(
                "SALES_TASK_ID", Json.s(task, "id"),
                "APPLY_SALES_TASK_ID", Json.s(task, "apply_id"),
                "PROSPECT_NAME", Json.s(task, "prospect_name"),
                "CONTACT_NO", Json.s(task, "contact_no"),
                "CONTACT_NAME", Json.s(task, "contact_name"),
                "EMAIL", Json.s(task, "email"),
                "ADDRESS", Json.s(task, "address"),
                "ASSIGNED_TO", Json.s(task, "assigned_to"),
                "ASSIGNED_TO_NAME", name(store, Json.s(task, "assigned_to")),
                "ASSIGNED_FROM", Json.s(task, "assigned_from"),
                "ASSIGNED_FROM_NAME", name(store, Json.s(task, "assigned_from")),
                "Name", name(store, Json.s(task, "assigned_to")),
                "ASSIGNED_DATE", Dates.display(Json.s(task, "date")),
                "CLOSURE_DATE", Dates.display(Json.s(task, "closure_date")),
                "TYPE", Json.s(task, "type"),
                "TYPE_ID", optionId(store, "sale_types", Json.s(task, "type")),
                "LOB", Json.s(task, "lob"),
                "LOB_ID", optionId(store, "sale_lobs", Json.s(task, "lob")),
                "TASK_TYPE", Json.s(task, "task_type"),
                "TASK_TYPE_ID", optionId(store, "sale_task_types", Json.s(task, "task_type")),
                "VALUE_INR", Json.s(task, "value_inr"),
                "TASK_MANAGER_DESCRIPTION", Json.s(task, "manager_description"),
                "TASK_EMP_DESCRIPTION", Json.s(task, "emp_description"),
                "EMP_STATUS", Json.s(task, "emp_status"),
                "EMP_STATUS_ID", optionId(store, "sale_statuses", Json.s(task, "emp_status")),
                "STATUS", closed(task) ? "Closed" : "Open",
                "Update_date", Dates.display(Json.s(task, "updated")));
        return row;
    }

    /**
     * Reads the task fields present in the body into fields (store names). required: a new task,
     * so the prospect name, contact, type, LOB, task type and dates must be there.
     */
    private static String readTaskFields(Store store, JsonObject body, JsonObject fields, boolean required) {
        String prospect = pick(body, "PROSPECT_NAME", "prospect");
        String contactName = pick(body, "CONTACT_NAME");
        String contactNo = pick(body, "CONTACT_NO", "CONTACT_NUMBER", "MOBILE");
        String email = pick(body, "EMAIL", "EMAIL_ID");
        String value = pick(body, "VALUE_INR", "VALUE");
        if (required) {
            if (prospect.isEmpty()) {
                return "Please enter the prospect name.";
            }
            if (contactName.isEmpty()) {
                return "Please enter the contact name.";
            }
            if (contactNo.isEmpty()) {
                return "Please enter the contact number.";
            }
        }
        if (!contactNo.isEmpty() && !contactNo.replaceAll("[\\s+()-]", "").matches("[0-9]{7,15}")) {
            return "Please enter a valid contact number.";
        }
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "Please enter a valid e-mail address.";
        }
        if (!value.isEmpty()) {
            try {
                if (Double.parseDouble(value.replace(",", "")) < 0) {
                    return "The value cannot be negative.";
                }
            } catch (NumberFormatException e) {
                return "Please enter the value in INR as a number.";
            }
        }
        String[][] choices = {{"type", "sale_types", "TYPE", "the type"}, {"lob", "sale_lobs", "LOB", "the line of business"},
                {"task_type", "sale_task_types", "TASK_TYPE", "the task type"}};
        for (String[] choice : choices) {
            String sent = pick(body, choice[2], choice[2] + "_ID");
            if (sent.isEmpty()) {
                if (required) {
                    return "Please select " + choice[3] + ".";
                }
                continue;
            }
            String text = option(store, choice[1], sent);
            if (text == null) {
                return "Please select a valid " + choice[3].substring(4) + ".";
            }
            fields.addProperty(choice[0], text);
        }
        String assignedText = pick(body, "ASSIGNED_DATE");
        String closureText = pick(body, "CLOSURE_DATE", "DUE_DATE");
        LocalDate assigned = Dates.parseDate(assignedText);
        LocalDate closure = Dates.parseDate(closureText);
        if ((!assignedText.isEmpty() && assigned == null) || (!closureText.isEmpty() && closure == null)) {
            return "Please select valid dates.";
        }
        if (required) {
            if (assigned == null) {
                assigned = store.today();
            }
            if (closure == null) {
                return "Please select the closure date.";
            }
        }
        if (assigned != null && closure != null && closure.isBefore(assigned)) {
            return "The closure date cannot be before the assigned date.";
        }
        put(fields, "prospect_name", prospect);
        put(fields, "contact_name", contactName);
        put(fields, "contact_no", contactNo);
        put(fields, "email", email);
        put(fields, "address", pick(body, "ADDRESS"));
        put(fields, "value_inr", value.replace(",", ""));
        put(fields, "manager_description", pick(body, "TASK_MANAGER_DESCRIPTION", "MANAGER_DESCRIPTION", "DESCRIPTION"));
        if (assigned != null) {
            fields.addProperty("date", Dates.ymd(assigned));
        }
        if (closure != null) {
            fields.addProperty("closure_date", Dates.ymd(closure));
        }
        return null;
    }

    private static void put(JsonObject fields, String key, String value) {
        if (!value.isEmpty()) {
            fields.addProperty(key, value);
        }
    }

    /** Adds the body's Files (uploaded names) to files, skipping ones already there. */
    private static String readFiles(Store store, JsonObject body, JsonArray files) {
        JsonElement sent = null;
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            String key = normal(entry.getKey());
            if (key.equals("files") || key.equals("filenames") || key.equals("attachments") || key.equals("file")) {
                sent = entry.getValue();
            }
        }
        if (sent == null || sent.isJsonNull()) {
            return null;
        }
        List<String> names = new ArrayList<>();
        if (sent.isJsonArray()) {
            for (JsonElement element : sent.getAsJsonArray()) {
                if (element.isJsonObject()) {
                    JsonObject file = element.getAsJsonObject();
                    names.add(pick(file, "file_name", "FILE_NAME", "name"));
                } else if (element.isJsonPrimitive()) {
                    names.add(element.getAsString().trim());
                }
            }
        } else if (sent.isJsonPrimitive()) {
            for (String name : sent.getAsString().split(",")) {
                names.add(name.trim());
            }
        }
        List<String> added = new ArrayList<>();
        for (String name : names) {
            boolean present = name.isEmpty() || added.contains(name);
            for (JsonElement file : files) {
                present |= Json.s(file.getAsJsonObject(), "file_name").equals(name);
            }
            if (present) {
                continue;
            }
            if (store.file("files", name) == null) {
                return "The file " + name + " has not been uploaded.";
            }
            added.add(name);
        }
        for (String name : added) {
            files.add(Json.obj("file_id", store.nextId("sale_files"), "file_name", name));
        }
        return null;
    }

    private static JsonArray files(JsonObject task) {
        if (!task.has("files") || !task.get("files").isJsonArray()) {
            task.add("files", new JsonArray());
        }
        return task.getAsJsonArray("files");
    }

    /** Employee ids from a field: one id, "2,7", or an array of ids or {EMP_ID} objects. */
    private static List<String> ids(JsonObject body, String... names) {
        List<String> ids = new ArrayList<>();
        for (String name : names) {
            for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
                if (!normal(entry.getKey()).equals(normal(name)) || !ids.isEmpty()) {
                    continue;
                }
                JsonElement value = entry.getValue();
                if (value.isJsonArray()) {
                    for (JsonElement element : value.getAsJsonArray()) {
                        ids.add(element.isJsonObject() ? pick(element.getAsJsonObject(), "EMP_ID", "id", "_id")
                                : element.getAsString().trim());
                    }
                } else if (value.isJsonPrimitive()) {
                    for (String id : value.getAsString().split(",")) {
                        ids.add(id.trim());
                    }
                }
            }
        }
        ids.removeIf(String::isEmpty);
        List<String> unique = new ArrayList<>();
        for (String id : ids) {
            if (!unique.contains(id)) {
                unique.add(id);
            }
        }
        return unique;
    }

    /**
     * The request's fields in one object: query parameters, then the JSON body, with the fields of
     * any nested object (such as "SalesTask": {...}) lifted to the top.
     */
    private static JsonObject flatten(Request request) {
        JsonObject body = new JsonObject();
        for (Map.Entry<String, String> entry : request.query.entrySet()) {
            body.addProperty(entry.getKey(), entry.getValue());
        }
        for (Request.Part part : request.parts) {
            if (part.fileName == null) {
                body.addProperty(part.name, part.text());
            }
        }
        for (Map.Entry<String, JsonElement> entry : request.json.entrySet()) {
            if (!entry.getValue().isJsonObject()) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, JsonElement> entry : request.json.entrySet()) {
            if (entry.getValue().isJsonObject()) {
                for (Map.Entry<String, JsonElement> inner : entry.getValue().getAsJsonObject().entrySet()) {
                    body.add(inner.getKey(), inner.getValue());
                }
            }
        }
        return body;
    }

    /** The first of the names present with a non-empty value, matching names without case or "_". */
    private static String pick(JsonObject body, String... names) {
        for (String name : names) {
            for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
                JsonElement value = entry.getValue();
                if (normal(entry.getKey()).equals(normal(name)) && value.isJsonPrimitive()
                        && !value.getAsString().trim().isEmpty()) {
                    return value.getAsString().trim();
                }
            }
        }
        return "";
    }

    private static String normal(String key) {
        return key.replace("_", "").toLowerCase(Locale.ENGLISH);
    }

    /** The option's name for a sent Value (id) or Text (name), or null when it is neither. */
    private static String option(Store store, String collection, String sent) {
        JsonObject byId = store.byId(collection, sent);
        if (byId != null) {
            return Json.s(byId, "name");
        }
        for (JsonObject option : store.all(collection)) {
            if (Json.s(option, "name").equalsIgnoreCase(sent)) {
                return Json.s(option, "name");
            }
        }
        return null;
    }

    private static String optionId(Store store, String collection, String name) {
        for (JsonObject option : store.all(collection)) {
            if (Json.s(option, "name").equalsIgnoreCase(name)) {
                return Json.s(option, "id");
            }
        }
        return "";
    }

    /** [{Selected, Text, Value}], Selected "true" for the current value. */
    private static JsonArray options(Store store, String collection, String current) {
        JsonArray options = new JsonArray();
        for (JsonObject option : store.all(collection)) {
            JsonObject row = AttendanceApi.option(Json.s(option, "name"), Json.s(option, "id"));
            row.addProperty("Selected", String.valueOf(Json.s(option, "name").equalsIgnoreCase(current)));
            options.add(row);
        }
        return options;
    }

    private static String name(Store store, String empId) {
        return Json.s(store.employee(empId), "name");
    }

    private static String names(Store store, List<String> ids) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            text.append(i == 0 ? "" : i == ids.size() - 1 ? " and " : ", ").append(name(store, ids.get(i)));
        }
        return text.toString();
    }
}
