/*
 * Part of the stand-in for the app's backend (stubs/server; replaces the HR server behind the
 * app's retrofitapi/ApiInterface). Requisitions: types and item categories, the item search,
 * create (numbered) and update, the requester's and the approver's lists, the detail, and the
 * approver's decision, each telling the other party.
 *
 * Collection "requisitions": id (the app's REQ_NUMBER / ReqId / req_id), number (REC_NO, shown;
 * seeds get theirs at load), emp_id, approver_id (the requester's manager), type_id ("1" Individual, "0" otherwise, as the
 * app sends RECTYPE), date (yyyy-MM-dd; seeds give days_ago), need_by (yyyy-MM-dd; seeds may give
 * need_days after date instead), category_id, status ("2" Submitted, "3" Approved, "4"
 * Rejected, as the app colours them), remark, lines [{item_id, item_number, description, uom,
 * quantity, specification, remarks}].
 */
package com.sollalio.opacity.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class RequisitionApi {

    private RequisitionApi() {
    }

    static void register(Router router, Store store) {
        normaliseSeededRequisitions(store);

        // No parameters; {status, message, Data{RequisitionType[Text, ID], ItemCategory[Text, ID]}}.
        router.add("api/Requisition/ReqItemsCategory", request -> {
            JsonArray types = new JsonArray();
            for (JsonObject type : store.all("requisition_types")) {
                types.add(Json.obj("Text", Json.s(type, "name"), "ID", Json.s(type, "id")));
            }
            JsonArray categories = new JsonArray();
            for (JsonObject category : store.all("requisition_categories")) {
                categories.add(Json.obj("Text", Json.s(category, "name"), "ID", Json.s(category, "id")));
            }
            return Json.obj("status", "success", "message", "",
                    "Data", Json.obj("RequisitionType", types, "ItemCategory", categories));
        });

        // Query prefix, item_category_id; {status, message, Data[label, val, ITEM_NUMBER]}: the
        // category's items whose description or item number starts with the prefix (any case).
        router.add("api/Requisition/SearchedItems", request -> {
            String prefix = request.str("prefix").toLowerCase();
            String categoryId = request.str("item_category_id");
            JsonArray items = new JsonArray();
            for (JsonObject item : store.all("requisition_items")) {
                if ((categoryId.isEmpty() || Json.s(item, "category_id").equals(categoryId))
                        && (Json.s(item, "description").toLowerCase().startsWith(prefix)
                        || Json.s(item, "item_number").toLowerCase().startsWith(prefix))) {
                    items.add(Json.obj("label", Json.s(item, "description"), "val", Json.s(item, "id"),
                            "ITEM_NUMBER", Json.s(item, "item_number")));
                }
            }
            return Json.obj("status", "success", "message", items.size() == 0 ? "No items found." : "", "Data", items);
        });

        // Body RecDetails{RECUSERID "0", RECTYPE ("1" Individual / "0"), RECDATE, NEEDBYDATE
        // ("05-Mar-2024"), RECITEMCATEGORYID (the category's id)}, ItemLines[{ITEMNO,
        // DESCIPTION, UOM, AMOUNT (the quantity), SPECEFICATION, Remarks}], emp_id; {status,
        // message}. Numbers it and tells the approver.
        router.add("api/Requisition/saveRequisition", request -> save(store, request, null));

        // The same body with RecDetails.RECUSERID = the requisition's id; {status, message}.
        // Sends it for approval again and tells the approver.
        router.add("api/Requisition/UpdateRequisition", request -> {
            JsonObject requisition = store.byId("requisitions", Json.s(details(request), "RECUSERID"));
            if (requisition == null) {
                return Json.error("Requisition not found.");
            }
            return save(store, request, requisition);
        });

        // Query emp_id, month, year; RequisitionHistoryPojo{status, message, Data[
        // RequisitionHistorData]}: the employee's requisitions of that month.
        router.add("api/Requisition/GetRequisitionList", request -> list(store, request, false));

        // Same query; the requisitions of that month awaiting this approver.
        router.add("api/Requisition/RequisitionApproval", request -> list(store, request, true));

        // Query ReqId; {status, message, Data{Req_Header{RECUSITION_NUMBER, RECTYPE (name),
        // RECDATE, NEED_BY_DATE ("05-Mar-2024"), EMPLOYEE_NAME, ITEM_CATEGORY, ITEM_CATEGORY_ID, ...},
        // Req_Line[ITEMNO, DESCIPTION, UOM, APPROVE_QTY, ...]}}.
        router.add("api/Requisition/GetRequisitionDetails", request -> {
            JsonObject requisition = store.byId("requisitions", request.str("ReqId"));
            if (requisition == null) {
                return Json.error("Requisition not found.");
            }
            JsonObject header = Json.obj(
                    "RECUSITION_NUMBER", Json.s(requisition, "number"),
                    "RECTYPE", store.name("requisition_types", Json.s(requisition, "type_id")),
                    "RECDATE", Dates.dMonY(Dates.parseDate(Json.s(requisition, "date"))),
                    "NEED_BY_DATE", Dates.dMonY(Dates.parseDate(Json.s(requisition, "need_by"))),
                    "EMPLOYEE_NAME", store.name("employees", Json.s(requisition, "emp_id")),
                    "EMPLOYEE_ID", Json.s(requisition, "emp_id"),
                    "ITEM_CATEGORY", store.name("requisition_categories", Json.s(requisition, "category_id")),
                    "ITEM_CATEGORY_ID", Json.s(requisition, "category_id"),
                    "STATUS", Json.s(requisition, "status"),
                    "REMARK", Json.s(requisition, "remark"));
            JsonArray lines = new JsonArray();
            for (JsonElement element : lines(requisition)) {
                JsonObject line = element.getAsJsonObject();
                lines.add(Json.obj("ITEMNO", Json.s(line, "item_number"), "DESCIPTION", Json.s(line, "description"),
                        "UOM", Json.s(line, "uom"), "APPROVE_QTY", Json.s(line, "quantity"),
                        "SPECEFICATION", Json.s(line, "specification"), "Remarks", Json.s(line, "remarks")));
            }
            return Json.obj("status", "success", "message", "",
                    "Data", Json.obj("Req_Header", header, "Req_Line", lines));
        });

        // Query emp_id (the approver), req_id, status ("approve" or "reject"), reject_remark;
        // {status, message}. Tells the requester.
        router.add("api/Requisition/RequisitionApproval_Submit", request -> {
            JsonObject approver = store.employee(request.str("emp_id"));
            JsonObject requisition = store.byId("requisitions", request.str("req_id"));
            String action = request.str("status");
            String remark = request.str("reject_remark");
            if (approver == null || requisition == null) {
                return Json.error(approver == null ? "Employee not found." : "Requisition not found.");
            }
            boolean approve = action.equalsIgnoreCase("approve");
            if (!approve && !action.equalsIgnoreCase("reject")) {
                return Json.error("Please choose approve or reject.");
            }
            String number = Json.s(requisition, "number");
            if (!Json.s(requisition, "approver_id").equals(Json.s(approver, "id"))) {
                return Json.error("You are not the approver of requisition " + number + ".");
            }
            if (!Json.s(requisition, "status").equals("2")) {
                return Json.error("Requisition " + number + " is not awaiting approval.");
            }
            if (!approve && remark.isEmpty()) {
                return Json.error("Please enter the reason for rejection.");
            }
            requisition.addProperty("status", approve ? "3" : "4");
            requisition.addProperty("remark", remark);
            requisition.addProperty("level", "1");
            String verb = approve ? "approved" : "rejected";
            TaskApi.notify(store, Json.s(requisition, "emp_id"), approver, "Requisition " + (approve ? "Approved" : "Rejected"),
                    "Your requisition " + number + " has been " + verb + " by " + Json.s(approver, "name")
                            + (remark.isEmpty() ? "." : ". Remark: " + remark),
                    "Requisition_History", Dates.parseDate(Json.s(requisition, "date")));
            return Json.ok("Requisition " + number + " has been " + verb + ".");
        });
    }

    private static JsonObject details(Request request) {
        JsonElement details = request.json.get("RecDetails");
        return details != null && details.isJsonObject() ? details.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray lines(JsonObject requisition) {
        JsonElement lines = requisition.get("lines");
        return lines != null && lines.isJsonArray() ? lines.getAsJsonArray() : new JsonArray();
    }

    /** Checks and stores a requisition (new when requisition is null) and sends it for approval. */
    private static JsonObject save(Store store, Request request, JsonObject requisition) {
        JsonObject employee = store.employee(request.str("emp_id"));
        if (employee == null) {
            return Json.error("Employee not found.");
        }
        String empId = Json.s(employee, "id");
        if (requisition != null) {
            String status = Json.s(requisition, "status");
            if (!Json.s(requisition, "emp_id").equals(empId)) {
                return Json.error("Requisition " + Json.s(requisition, "number") + " is not yours.");
            }
            if (!status.equals("2") && !status.equals("4") && !status.equals("5")) {
                return Json.error("Requisition " + Json.s(requisition, "number") + " is already "
                        + Store.statusName(Integer.parseInt(status)) + "; it cannot be changed.");
            }
        }
        JsonObject manager = store.employee(Json.s(employee, "manager_id"));
        if (manager == null) {
            return Json.error("No approving manager is set for you.");
        }
        JsonObject details = details(request);
        String typeId = Json.s(details, "RECTYPE");
        LocalDate date = Dates.parseDate(Json.s(details, "RECDATE"));
        LocalDate needBy = Dates.parseDate(Json.s(details, "NEEDBYDATE"));
        JsonObject category = store.byId("requisition_categories", Json.s(details, "RECITEMCATEGORYID"));
        if (store.byId("requisition_types", typeId) == null) {
            return Json.error("Please select a valid requisition type.");
        } else if (date == null || needBy == null) {
            return Json.error("Please select the requisition and need-by dates.");
        } else if (needBy.isBefore(date)) {
            return Json.error("The need-by date cannot be before the requisition date.");
        } else if (category == null) {
            return Json.error("Please select a valid item category.");
        }
        JsonArray lines = new JsonArray();
        JsonElement sent = request.json.get("ItemLines");
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement element : sent.getAsJsonArray()) {
                JsonObject line = element.getAsJsonObject();
                JsonObject item = store.first("requisition_items", "item_number", Json.s(line, "ITEMNO").trim());
                if (item == null || !Json.s(item, "category_id").equals(Json.s(category, "id"))) {
                    return Json.error("Item " + Json.s(line, "ITEMNO") + " is not an item of " + Json.s(category, "name") + ".");
                }
                double quantity = ExpenseApi.number(Json.s(line, "AMOUNT"));
                if (quantity <= 0) {
                    return Json.error("Please enter a quantity for " + Json.s(item, "description") + ".");
                }
                lines.add(Json.obj("item_id", Json.s(item, "id"), "item_number", Json.s(item, "item_number"),
                        "description", Json.s(line, "DESCIPTION").isEmpty() ? Json.s(item, "description") : Json.s(line, "DESCIPTION"),
                        "uom", Json.s(line, "UOM"), "quantity", ExpenseApi.money(quantity),
                        "specification", Json.s(line, "SPECEFICATION"), "remarks", Json.s(line, "Remarks")));
            }
        }
        if (lines.size() == 0) {
            return Json.error("Please add at least one line item.");
        }
        boolean created = requisition == null;
        if (created) {
            requisition = store.insert("requisitions", Json.obj("emp_id", empId,
                    "number", nextNumber(store, date.getYear())));
        }
        requisition.addProperty("approver_id", Json.s(manager, "id"));
        requisition.addProperty("type_id", typeId);
        requisition.addProperty("date", Dates.ymd(date));
        requisition.addProperty("need_by", Dates.ymd(needBy));
        requisition.addProperty("category_id", Json.s(category, "id"));
        requisition.addProperty("status", "2");
        requisition.addProperty("remark", "");
        requisition.addProperty("level", "0");
        requisition.add("lines", lines);
        String number = Json.s(requisition, "number");
        TaskApi.notify(store, Json.s(manager, "id"), employee, "Requisition Approval",
                Json.s(employee, "name") + (created ? " has raised" : " has updated") + " requisition " + number
                        + " (" + lines.size() + " line(s) of " + Json.s(category, "name") + ") for your approval.",
                "Requisition_Approval", date);
        return Json.ok("Requisition " + number + (created ? " has been submitted" : " has been updated and sent")
                + " to " + Json.s(manager, "name") + " for approval.");
    }

    /** "REQ-2024-0003": the year's next number. */
    private static String nextNumber(Store store, int year) {
        String prefix = "REQ-" + year + "-";
        int last = 0;
        for (JsonObject requisition : store.all("requisitions")) {
            String number = Json.s(requisition, "number");
            if (number.startsWith(prefix)) {
                last = Math.max(last, Integer.parseInt(number.substring(prefix.length())));
            }
        }
        return prefix + String.format("%04d", last + 1);
    }

    /** The requester's (or, for approvals, the approver's pending) requisitions of the month, newest first. */
    private static JsonObject list(Store store, Request request, boolean approvals) {
        String empId = request.str("emp_id");
        int month = Dates.month(request.str("month"));
        int year = request.integer("year", 0);
        if (store.employee(empId) == null) {
            return Json.error("Employee not found.");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject requisition : store.all("requisitions")) {
            LocalDate date = Dates.parseDate(Json.s(requisition, "date"));
            boolean mine = approvals
                    ? Json.s(requisition, "approver_id").equals(empId) && Json.s(requisition, "status").equals("2")
                    : Json.s(requisition, "emp_id").equals(empId);
            if (mine && date != null && date.getYear() == year && date.getMonthValue() == month) {
                found.add(requisition);
            }
        }
        found.sort(Comparator.comparing((JsonObject requisition) -> Json.s(requisition, "date"))
                .thenComparingDouble(requisition -> Json.num(requisition, "id", 0)).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject requisition : found) {
            double quantity = 0;
            List<String> items = new ArrayList<>();
            for (JsonElement element : lines(requisition)) {
                quantity += Json.num(element.getAsJsonObject(), "quantity", 0);
                items.add(Json.s(element.getAsJsonObject(), "description"));
            }
            data.add(Json.obj(
                    "REQ_NUMBER", Json.s(requisition, "id"),
                    "REC_NO", Json.s(requisition, "number"),
                    "REC_TYPE", store.name("requisition_types", Json.s(requisition, "type_id")),
                    "STATUS", Json.s(requisition, "status"),
                    // The app sends each line's quantity as its AMOUNT; this is their sum.
                    "AMOUNT", ExpenseApi.money(quantity),
                    "Item", String.join(", ", items),
                    "REC_ITEM_ID", Json.s(requisition, "category_id"),
                    "EMPLOYEE_NAME", store.name("employees", Json.s(requisition, "emp_id")),
                    "EMPLOYEE_ID", Json.s(requisition, "emp_id"),
                    "CREATION_DATE", Dates.dMonY(Dates.parseDate(Json.s(requisition, "date"))),
                    "Max_Level", "1",
                    "H_MAX_LEVEL", Json.s(requisition, "level")));
        }
        return Json.obj("status", "success", "message", data.size() == 0 ? "No requisitions for this month." : "",
                "Data", data);
    }

    /** Seeded requisitions may give need_days (after date) instead of need_by, and no number. */
    private static void normaliseSeededRequisitions(Store store) {
        for (JsonObject requisition : store.all("requisitions")) {
            if (Json.s(requisition, "number").isEmpty()) {
                requisition.addProperty("number", nextNumber(store, Dates.parseDate(Json.s(requisition, "date")).getYear()));
            }
            if (Json.s(requisition, "need_by").isEmpty()) {
                LocalDate date = Dates.parseDate(Json.s(requisition, "date"));
                requisition.addProperty("need_by", Dates.ymd(date.plusDays((long) Json.num(requisition, "need_days", 0))));
            }
            if (Json.s(requisition, "level").isEmpty()) {
                requisition.addProperty("level", Json.s(requisition, "status").equals("2") ? "0" : "1");
            }
        }
    }
}
