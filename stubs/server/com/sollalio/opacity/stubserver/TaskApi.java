/*
 * Part of the stand-in for the app's backend (stubs/server; replaces the HR server behind the
 * app's retrofitapi/ApiInterface). Tasks ("Assignment"): a month's own and subordinates' tasks,
 * the create form's drop-downs, creating and assigning, attachments, and the employee's or the
 * manager's update, each telling the other party. Attachments are uploaded through api/upload
 * (ExpenseApi). Projects of a customer come from api/timesheet/getproject (AttendanceApi).
 *
 * Collection "tasks": id, title, customer_id, project_id, assigned_to, assigned_from (employee
 * ids), task_type_id, severity_id, date (the assigned date, yyyy-MM-dd; seeds give days_ago),
 * due_date (yyyy-MM-dd; seeds may give due_days after the assigned date instead), weightage,
 * description, status and manager_status (names from "task_statuses"), emp_description,
 * manager_description, files [{file_id, file_name}].
 */
package com.sollalio.opacity.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class TaskApi {

    private TaskApi() {
    }

    static void register(Router router, Store store) {
        normaliseSeededTasks(store);

        // Query emp_id, role_id, month (1-12), year; TaskAssignedDetailPojo{status, message,
        // self_task[TaskAssignedData], subordinate_task[TaskAssignedData]}: tasks assigned in that
        // month to the employee, and to the employee's reports or by the employee to others.
        router.add("api/task/get_task_history", request -> {
            String empId = request.str("emp_id");
            int month = Dates.month(request.str("month"));
            int year = request.integer("year", 0);
            if (store.employee(empId) == null) {
                return Json.error("Employee not found.");
            }
            JsonArray self = new JsonArray();
            JsonArray subordinate = new JsonArray();
            for (JsonObject task : monthTasks(store, year, month)) {
                String assignee = Json.s(task, "assigned_to");
                if (assignee.equals(empId)) {
                    self.add(row(store, task, "self"));
                } else if (Json.s(store.employee(assignee), "manager_id").equals(empId)
                        || Json.s(task, "assigned_from").equals(empId)) {
                    subordinate.add(row(store, task, "subordinate"));
                }
            }
            return Json.obj("status", "success",
                    "message", self.size() + subordinate.size() == 0 ? "No tasks for this month." : "",
                    "self_task", self, "subordinate_task", subordinate);
        });

        // Query emp_id; TaskActivityResponsePojo{status, message, Data{Client[customer_name,
        // customer_id], Assigned_To[EMP_NAME, EMP_ID] (the employee and direct reports),
        // Task_Type[Text = id, Value = name] (the app shows Value and sends Text),
        // Status[Text = name], Task_Severity[Text = name, Value = id]}}.
        router.add("api/task/load_task", request -> {
            JsonObject employee = store.employee(request.str("emp_id"));
            if (employee == null) {
                return Json.error("Employee not found.");
            }
            JsonArray clients = new JsonArray();
            for (JsonObject customer : store.all("customers")) {
                clients.add(Json.obj("customer_name", Json.s(customer, "name"), "customer_id", Json.s(customer, "id")));
            }
            JsonArray assignees = new JsonArray();
            for (JsonObject person : assignees(store, employee)) {
                assignees.add(Json.obj("EMP_NAME", Json.s(person, "name"), "EMP_ID", Json.s(person, "id")));
            }
            JsonArray types = new JsonArray();
            for (JsonObject type : store.all("task_types")) {
                types.add(AttendanceApi.option(Json.s(type, "id"), Json.s(type, "name")));
            }
            JsonArray statuses = new JsonArray();
            for (JsonObject status : store.all("task_statuses")) {
                statuses.add(AttendanceApi.option(Json.s(status, "name"), Json.s(status, "id")));
            }
            JsonArray severities = new JsonArray();
            for (JsonObject severity : store.all("task_severities")) {
                severities.add(AttendanceApi.option(Json.s(severity, "name"), Json.s(severity, "id")));
            }
            return Json.obj("status", "success", "message", "", "Data", Json.obj("Client", clients,
                    "Assigned_To", assignees, "Task_Type", types, "Status", statuses, "Task_Severity", severities));
        });

        // Body AssignTask{TASK_TITLE, CLIENT_ID, PROJECT_ID, ASSIGNED_TO, ASSIGNED_FROM (a name),
        // TASK_TYPE (id), DUE_DATE and ASSIGNED_DATE ("05-Mar-2024"), TASK_SAVERNITY (id),
        // WEIGHTAGE, DESCRIPTION, STATUS, IS_ATTACHMENT}, Files [{file_name}] or null, emp_id (the
        // one assigning); StatusResponsePojo. Tells the assignee.
        router.add("api/task/create_task", request -> {
            JsonObject creator = store.employee(request.str("emp_id"));
            JsonObject task = request.json.has("AssignTask") && request.json.get("AssignTask").isJsonObject()
                    ? request.json.getAsJsonObject("AssignTask") : new JsonObject();
            if (creator == null) {
                return Json.error("Employee not found.");
            }
            String title = Json.s(task, "TASK_TITLE").trim();
            String customerId = Json.s(task, "CLIENT_ID");
            String projectId = Json.s(task, "PROJECT_ID");
            JsonObject assignee = store.employee(Json.s(task, "ASSIGNED_TO"));
            JsonObject type = option(store, "task_types", Json.s(task, "TASK_TYPE"));
            JsonObject severity = option(store, "task_severities", Json.s(task, "TASK_SAVERNITY"));
            LocalDate assigned = Dates.parseDate(Json.s(task, "ASSIGNED_DATE"));
            LocalDate due = Dates.parseDate(Json.s(task, "DUE_DATE"));
            JsonObject project = store.byId("projects", projectId);
            if (title.isEmpty()) {
                return Json.error("Please enter the task title.");
            } else if (store.byId("customers", customerId) == null) {
                return Json.error("Please select a valid customer.");
            } else if (project == null || !Json.s(project, "customer_id").equals(customerId)) {
                return Json.error("Please select a valid project of " + store.name("customers", customerId) + ".");
            } else if (assignee == null || !assignees(store, creator).contains(assignee)) {
                return Json.error("You cannot assign a task to this employee.");
            } else if (type == null) {
                return Json.error("Please select a valid task type.");
            } else if (severity == null) {
                return Json.error("Please select a valid severity.");
            } else if (assigned == null || due == null) {
                return Json.error("Please select the assigned and due dates.");
            } else if (due.isBefore(assigned)) {
                return Json.error("The due date cannot be before the assigned date.");
            }
            JsonObject status = option(store, "task_statuses", Json.s(task, "STATUS"));
            String statusName = status == null ? "New" : Json.s(status, "name");
            String problem = ExpenseApi.checkFiles(store, new JsonArray(), request.json.get("Files"));
            if (problem != null) {
                return Json.error(problem);
            }
            JsonObject record = store.insert("tasks", Json.obj(
                    "title", title, "customer_id", customerId, "project_id", projectId,
                    "assigned_to", Json.s(assignee, "id"), "assigned_from", Json.s(creator, "id"),
                    "task_type_id", Json.s(type, "id"), "severity_id", Json.s(severity, "id"),
                    "date", Dates.ymd(assigned), "due_date", Dates.ymd(due),
                    "weightage", Json.s(task, "WEIGHTAGE"), "description", Json.s(task, "DESCRIPTION"),
                    "status", statusName, "manager_status", statusName,
                    "emp_description", "", "manager_description", ""));
            record.add("files", ExpenseApi.attach(store, "task_files", new JsonArray(), request.json.get("Files")));
            if (!Json.s(assignee, "id").equals(Json.s(creator, "id"))) {
                notify(store, Json.s(assignee, "id"), creator, "Task Assigned",
                        Json.s(creator, "name") + " has assigned you the task \"" + title + "\", due on "
                                + Dates.dMonY(due) + ".", "self", assigned);
            }
            return Json.ok(Json.s(assignee, "id").equals(Json.s(creator, "id"))
                    ? "Task \"" + title + "\" created successfully."
                    : "Task \"" + title + "\" assigned to " + Json.s(assignee, "name") + " successfully.");
        });

        // Query task_id; {status "success" (the app compares it exactly), message, Data{Files[
        // file_id, file_name], and the task's fields as in get_task_history's menu}}.
        router.add("api/task/get_task_detail", request -> {
            JsonObject task = store.byId("tasks", request.str("task_id"));
            if (task == null) {
                return Json.error("Task not found.");
            }
            return Json.obj("status", "success", "message", "", "Data", menu(store, task));
        });

        // Query file_name, id (the file_id); {status, message}.
        router.add("api/task/DeleteFile", request -> {
            for (JsonObject task : store.all("tasks")) {
                if (ExpenseApi.findFile(task, request.str("id"), request.str("file_name")) != null) {
                    if (Json.s(task, "manager_status").equalsIgnoreCase("Completed")) {
                        return Json.error("The task \"" + Json.s(task, "title") + "\" is completed; its files cannot be changed.");
                    }
                    ExpenseApi.removeFile(store, task, request.str("id"));
                    return Json.ok("File deleted successfully.");
                }
            }
            return Json.error("File not found.");
        });

        // Body task_id, empdesc, status, emp_id, edited_by ("subordinate" when the manager side
        // edits), MANAGER_STATUS, MANAGER_DESC, Files [{file_name}] or null; StatusResponsePojo.
        // The employee sets status and empdesc and the assigner is told; the manager sets
        // MANAGER_STATUS and MANAGER_DESC and the assignee is told.
        router.add("api/task/Updatebyemp", request -> {
            JsonObject task = store.byId("tasks", request.str("task_id"));
            JsonObject editor = store.employee(request.str("emp_id"));
            if (task == null || editor == null) {
                return Json.error(task == null ? "Task not found." : "Employee not found.");
            }
            if (Json.s(task, "manager_status").equalsIgnoreCase("Completed")) {
                return Json.error("The task \"" + Json.s(task, "title") + "\" is completed and closed.");
            }
            String editorId = Json.s(editor, "id");
            JsonObject assignee = store.employee(Json.s(task, "assigned_to"));
            boolean managerSide = request.str("edited_by").equalsIgnoreCase("subordinate");
            JsonObject status = option(store, "task_statuses",
                    managerSide && !request.str("MANAGER_STATUS").isEmpty() ? request.str("MANAGER_STATUS") : request.str("status"));
            if (managerSide && !editorId.equals(Json.s(task, "assigned_from"))
                    && !editorId.equals(Json.s(assignee, "manager_id"))) {
                return Json.error("You cannot review this task.");
            } else if (!managerSide && !editorId.equals(Json.s(task, "assigned_to"))) {
                return Json.error("This task is not assigned to you.");
            } else if (status == null) {
                return Json.error("Please select a valid status.");
            }
            String problem = ExpenseApi.checkFiles(store, ExpenseApi.files(task), request.json.get("Files"));
            if (problem != null) {
                return Json.error(problem);
            }
            String statusName = Json.s(status, "name");
            String title = Json.s(task, "title");
            LocalDate assigned = Dates.parseDate(Json.s(task, "date"));
            task.add("files", ExpenseApi.attach(store, "task_files", ExpenseApi.files(task), request.json.get("Files")));
            if (managerSide) {
                task.addProperty("manager_status", statusName);
                task.addProperty("manager_description", request.str("MANAGER_DESC"));
                if (!Json.s(assignee, "id").equals(editorId)) {
                    notify(store, Json.s(assignee, "id"), editor, "Task Reviewed",
                            Json.s(editor, "name") + " has marked the task \"" + title + "\" " + statusName
                                    + (request.str("MANAGER_DESC").isEmpty() ? "." : ": " + request.str("MANAGER_DESC")),
                            "self", assigned);
                }
            } else {
                task.addProperty("status", statusName);
                task.addProperty("emp_description", request.str("empdesc"));
                String assignerId = Json.s(task, "assigned_from");
                if (!assignerId.equals(editorId) && store.employee(assignerId) != null) {
                    notify(store, assignerId, editor, "Task Updated",
                            Json.s(editor, "name") + " has updated the task \"" + title + "\" to " + statusName
                                    + (request.str("empdesc").isEmpty() ? "." : ": " + request.str("empdesc")),
                            "subordinate", assigned);
                }
            }
            return Json.ok("Task \"" + title + "\" updated successfully.");
        });
    }

    /** The people the employee may assign a task to: the employee, then the direct reports. */
    private static List<JsonObject> assignees(Store store, JsonObject employee) {
        List<JsonObject> people = new ArrayList<>();
        people.add(employee);
        people.addAll(store.reports(Json.s(employee, "id")));
        return people;
    }

    /** A record of the collection by id, or by name ignoring case; null when neither matches. */
    private static JsonObject option(Store store, String collection, String idOrName) {
        JsonObject found = store.byId(collection, idOrName);
        if (found == null) {
            for (JsonObject record : store.all(collection)) {
                if (Json.s(record, "name").equalsIgnoreCase(idOrName.trim())) {
                    return record;
                }
            }
        }
        return found;
    }

    /** Tasks assigned in that month, newest first. */
    private static List<JsonObject> monthTasks(Store store, int year, int month) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject task : store.all("tasks")) {
            LocalDate date = Dates.parseDate(Json.s(task, "date"));
            if (date != null && date.getYear() == year && date.getMonthValue() == month) {
                found.add(task);
            }
        }
        found.sort(Comparator.comparing((JsonObject task) -> Json.s(task, "date"))
                .thenComparingDouble(task -> Json.num(task, "id", 0)).reversed());
        return found;
    }

    /**
     * TaskAssignedData. editedBy is "self" for the employee's own tasks (Employee_Name is then
     * the assigner) and "subordinate" for the manager's view (Employee_Name is the assignee).
     */
    private static JsonObject row(Store store, JsonObject task, String editedBy) {
        JsonObject person = store.employee(Json.s(task, editedBy.equals("self") ? "assigned_from" : "assigned_to"));
        JsonArray menu = new JsonArray();
        menu.add(menu(store, task));
        return Json.obj(
                "Task_id", Json.s(task, "id"),
                "Title", Json.s(task, "title"),
                "due_date", Dates.dMonY(Dates.parseDate(Json.s(task, "due_date"))),
                "assigned_date", relativeDay(store, Dates.parseDate(Json.s(task, "date"))),
                "STATUS", Json.s(task, "status"),
                "MANAGER_STATUS", Json.s(task, "manager_status"),
                "Employee_Name", Json.s(person, "name"),
                "Gender_Id", AuthApi.genderId(person),
                "Profile_Image", Json.s(person, "image"),
                "Edited_By", editedBy,
                "menu", menu);
    }

    /** TaskMenuData: the task's details; TASK_TYPE and TASK_SAVERNITY are names. */
    private static JsonObject menu(Store store, JsonObject task) {
        JsonArray files = ExpenseApi.files(task);
        return Json.obj(
                "TASK_ID", Json.s(task, "id"),
                "TASK_TITLE", Json.s(task, "title"),
                "CLIENT_ID", Json.s(task, "customer_id"),
                "CUSTOMER_NAME", store.name("customers", Json.s(task, "customer_id")),
                "PROJECT_ID", Json.s(task, "project_id"),
                "PROJECT_NAME", store.name("projects", Json.s(task, "project_id")),
                "ASSIGNED_TO", store.name("employees", Json.s(task, "assigned_to")),
                "ASSIGNED_FROM", store.name("employees", Json.s(task, "assigned_from")),
                "TASK_TYPE", store.name("task_types", Json.s(task, "task_type_id")),
                "TASK_SAVERNITY", store.name("task_severities", Json.s(task, "severity_id")),
                "WEIGHTAGE", Json.s(task, "weightage"),
                "DUE_DATE", Dates.dMonY(Dates.parseDate(Json.s(task, "due_date"))),
                "DESCRIPTION", Json.s(task, "description"),
                "STATUS", Json.s(task, "status"),
                "MANAGER_STATUS", Json.s(task, "manager_status"),
                "EmpDescription", Json.s(task, "emp_description"),
                "MANAGER_DESC", Json.s(task, "manager_description"),
                "ATTACHMENT", files.size() > 0 ? "1" : "0",
                "Files", files);
    }

    /** "Today", "Yesterday", "Tomorrow" (the app highlights these), else "05-Mar-2024". */
    private static String relativeDay(Store store, LocalDate date) {
        LocalDate today = store.today();
        if (date.equals(today)) {
            return "Today";
        } else if (date.equals(today.minusDays(1))) {
            return "Yesterday";
        } else if (date.equals(today.plusDays(1))) {
            return "Tomorrow";
        }
        return Dates.dMonY(date);
    }

    /**
     * Records a notification for the task, requisition and prospect screens, whose MONTH the app
     * reads as two digits ("03-2024"), so the record's month is rewritten from Store's short name.
     */
    static void notify(Store store, String receiverId, JsonObject sender, String title, String body, String screen,
                       LocalDate period) {
        JsonObject notification = store.addNotification(receiverId, Json.s(sender, "id"), title, body, screen,
                period.getMonthValue(), period.getYear());
        notification.addProperty("month", String.format("%02d", period.getMonthValue()));
    }

    /** Seeded tasks may give due_days (after the assigned date) instead of due_date. */
    private static void normaliseSeededTasks(Store store) {
        for (JsonObject task : store.all("tasks")) {
            if (Json.s(task, "due_date").isEmpty()) {
                LocalDate date = Dates.parseDate(Json.s(task, "date"));
                task.addProperty("due_date", Dates.ymd(date.plusDays((long) Json.num(task, "due_days", 0))));
            }
            if (!task.has("files")) {
                task.add("files", new JsonArray());
            }
        }
    }
}
