/*
 * Declares the Retrofit service contract the app uses to reach its backend. Each abstract method
 * maps one HTTP endpoint to a Call, and the response body is converted either into a model type or
 * into a raw Gson JsonObject. Most methods take the Content-Type header value as their first
 * argument through the shared constant. They then send their data either as a JSON body or as a
 * map that Retrofit turns into query parameters. The multipart methods upload files and leave the
 * header to Retrofit. No request is sent until a caller executes or enqueues the returned Call.
 */
package com.sollalio.opacity.retrofitapi;

import com.google.gson.JsonObject;
import com.sollalio.opacity.model.AppVersionResponseData;
import com.sollalio.opacity.model.AssignedTaskModelPojo;
import com.sollalio.opacity.model.CheckInCheckOutHistoryResponsePojo;
import com.sollalio.opacity.model.CheckInResponsePojo;
import com.sollalio.opacity.model.DelegateLeavePojo;
import com.sollalio.opacity.model.EmpProfileResponsePojo;
import com.sollalio.opacity.model.ExpenseApprovalResponsePoJo;
import com.sollalio.opacity.model.ExpenseHistoryResponsePojo;
import com.sollalio.opacity.model.ExpenseYearlyResponsePojo;
import com.sollalio.opacity.model.ForgotPasswordModel;
import com.sollalio.opacity.model.GoalResponsePojo;
import com.sollalio.opacity.model.HolidayListResponsePojo;
import com.sollalio.opacity.model.LeaveApprovalPojo;
import com.sollalio.opacity.model.LeaveCancellationPojo;
import com.sollalio.opacity.model.LeaveEncashMentApprovalPojo;
import com.sollalio.opacity.model.LeaveHistoryPojo;
import com.sollalio.opacity.model.LoginResponsePojo;
import com.sollalio.opacity.model.ManagerTeamPojoResponse;
import com.sollalio.opacity.model.NotificationPojo;
import com.sollalio.opacity.model.PastCheckInResponsePojo;
import com.sollalio.opacity.model.PendingApprovalResponsePojo;
import com.sollalio.opacity.model.PendingTimeSheetExpenseResponsePojo;
import com.sollalio.opacity.model.ProjectExpenseTravelResponsePOJO;
import com.sollalio.opacity.model.ProjectTypeResponsePojo;
import com.sollalio.opacity.model.ProspectResponsePojo;
import com.sollalio.opacity.model.RequisitionHistoryPojo;
import com.sollalio.opacity.model.StatusResponsePojo;
import com.sollalio.opacity.model.StatusResponsePojoTashi;
import com.sollalio.opacity.model.TaskActivityResponsePojo;
import com.sollalio.opacity.model.TaskAssignedDetailPojo;
import com.sollalio.opacity.model.TimeSheetApprovalResponsePoJo;
import com.sollalio.opacity.model.TimeSheetDetailResponsePojo;
import com.sollalio.opacity.model.TimeSheetDetailsResposePoJo;
import com.sollalio.opacity.model.TimeSheetYearlyResponsePojo;
import com.sollalio.opacity.model.WorkTypeCustomerResponsePojo;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

/**
 * Retrofit builds a proxy that implements this interface. Every path here is relative and has no
 * leading slash, so it is appended after a base URL that ends in a slash; a leading slash would
 * replace the base URL's own path instead. Each returned Call can be executed or enqueued only
 * once, and clone() gives a fresh copy for a retry.
 */
public interface ApiInterface {

    String contentType = "Content-Type";

    //through this api Update FCM Token
    @POST("api/ots_master/updateDeviceToken")
    Call<JsonObject> FCMToken(@Body JsonObject jsonParams);

    //our login api
    @POST("api/login/userLogin")
    Call<LoginResponsePojo> signIn(@Header(contentType) String contentTypeApplication, @Body JsonObject jsonParams);


    //Get Bind Employee
    @GET("api/settings/bindemployee")
    Call<JsonObject> getBindEmployee(@Header(contentType) String contentTypeApplication);

    /**
     * Takes only the header value. Retrofit leaves a header out when its value is null rather than
     * failing, so a null argument sends the request without Content-Type.
     */
    @GET("api/timesheet/binddropdown")
    Call<WorkTypeCustomerResponsePojo> getDropDown(@Header(contentType) String contentTypeApplication);

    /**
     * A POST that carries its data as URL query parameters instead of a body. Retrofit URL-encodes
     * each key and value. A null key or value throws IllegalArgumentException when the request is
     * built, before anything goes over the network.
     */
    @POST("api/timesheet/CustomerList")
    Call<WorkTypeCustomerResponsePojo> getCustomerList(@Header(contentType) String contentTypeApplication,
                                                       @QueryMap HashMap<String, String> params);

    /**
     * Has the same signature and StatusResponsePojo result as againCreateTimeSheet and
     * updateTimeSheet. Only the path tells them apart, so calling the wrong one still compiles but
     * reaches a different endpoint.
     */
    @POST("api/timesheet/create_timesheet")
    Call<StatusResponsePojo> createTimeSheet(@Header(contentType) String contentTypeApplication, @Body JsonObject jsonParams);

    @POST("api/timesheet/final_submit")
    Call<StatusResponsePojo> againCreateTimeSheet(@Header(contentType) String contentTypeApplication, @Body JsonObject jsonParams);

    /**
     * The body goes through whichever converter the building Retrofit instance registers. A
     * JsonObject is written as its JSON text.
     */
    @POST("api/timesheet/update_timesheet")
    Call<StatusResponsePojo> updateTimeSheet(@Header(contentType) String contentTypeApplication, @Body JsonObject jsonParams);

    /**
     * Parameters are appended in the iteration order of the HashMap, which is unspecified. No
     * caller can rely on their order in the URL. A map holding key "id" with value "7" adds
     * "?id=7".
     */
    @GET("api/timesheet/Timesheet_breakup")
    Call<TimeSheetDetailsResposePoJo> getTimeSheetDetail(@Header(contentType) String contentTypeApplication,
                                                         @QueryMap HashMap<String, String> params);

    /**
     * This delete is sent as a GET with query parameters. The reply is read as
     * ExpenseApprovalResponsePoJo, the same type several expense and upload calls use.
     */
    @GET("api/timesheet/Delete_TimesheetEntry")
    Call<ExpenseApprovalResponsePoJo> deleteTimeSheet(@Header(contentType) String contentTypeApplication,
                                                      @QueryMap HashMap<String, String> params);

    //get project
    @GET("api/timesheet/getproject")
    Call<ProjectTypeResponsePojo> getProject(@Header(contentType) String contentTypeApplication,
                                             @QueryMap HashMap<String, String> header);

    /**
     * The map is named headerData, but its entries become query parameters, not HTTP headers; only
     * the first argument is sent as a header.
     */
    @GET("api/timesheet/employeeprofile")
    Call<EmpProfileResponsePojo> getProfileData(@Header(contentType) String contentTypeApplication,
                                                @QueryMap HashMap<String, String> headerData);

    /**
     * Returns a raw JsonObject, so the caller has to pull out and type-check the fields itself; no
     * model validates the shape.
     */
    @GET("api/timesheet/Get_InTime")
    Call<JsonObject> getPunchTime(@Header(contentType) String contentTypeApplication,
                         @QueryMap HashMap<String, String> headerData);

    /**
     * Sends the data as a JSON body. forgotPassword below shares the ForgotPasswordModel result
     * type.
     */
    @POST("api/timesheet/changepassword")
    Call<ForgotPasswordModel> changePassword(@Header(contentType) String contentTypeApplication,
                                             @Body JsonObject jsonParams);

    /**
     * A GET whose input travels in the query string. Anything in the map therefore appears in the
     * request URL.
     */
    @GET("api/timesheet/forgotpassword")
    Call<ForgotPasswordModel> forgotPassword(@Header(contentType) String contentTypeApplication,
                                             @QueryMap HashMap<String, String> params);

    /**
     * Yearly timesheet data comes back as TimeSheetYearlyResponsePojo. getExpenseYearly further
     * down is the expense counterpart of this call.
     */
    @GET("api/timesheet/timesheet_status")
    Call<TimeSheetYearlyResponsePojo> getTimeSheetYearly(@Header(contentType) String contentTypeApplication,
                                                         @QueryMap HashMap<String, String> headerData);


    //////////Notification history
    @POST("api/ots_master/Get_Notification_History")
    Call<NotificationPojo> getNotificationApi(@Header(contentType) String contentTypeApplication,
                                              @QueryMap HashMap<String, String> headerData);

    ///////Create Task////////
    @POST("api/task/load_task")
    Call<TaskActivityResponsePojo> getTaskData(@Header(contentType) String contentTypeApplication,
                                               @QueryMap HashMap<String, String> headerData);

    /**
     * Takes only the header value, so any filtering has to happen on the client after the
     * ProjectExpenseTravelResponsePOJO arrives. getProjectExpenseList returns the same type.
     */
    @GET("api/expense/expense_type")
    Call<ProjectExpenseTravelResponsePOJO> getExpenseList(@Header(contentType) String contentTypeApplication);

    @POST("api/expense/ProjectList")
    Call<ProjectExpenseTravelResponsePOJO> getProjectExpenseList(@Header(contentType) String contentTypeApplication,
                                                                 @QueryMap HashMap<String, String> header);

    //upload profile picture
    @Multipart
    @POST("api/upload/postprofile")
    Call<ExpenseApprovalResponsePoJo> upLoadProfilePic(@Part("emp_id") RequestBody employee_id,
                                                       @Part MultipartBody.Part file);

    @Multipart
    @POST("api/upload")
    Call<ExpenseApprovalResponsePoJo> uplaodFile(@Part MultipartBody.Part file);

    /**
     * Posts to the same upload path as uplaodFile. The reply is kept as a raw JsonObject instead
     * of being converted into ExpenseApprovalResponsePoJo.
     */
    @Multipart
    @POST("api/upload")
    Call<JsonObject> uplaodFileLeave(@Part MultipartBody.Part file);


    //save expense detail
    @POST("api/expense/apply_expense")
    Call<ExpenseApprovalResponsePoJo> applyExpense(@Header(contentType) String contentTypeApplication,
                                                   @Body JsonObject jsonParams);

    //send for approval
    @POST("api/expense/expense_submit")
    Call<ExpenseApprovalResponsePoJo> sendForApproval(@Header(contentType) String contentTypeApplication,
                                                      @Body JsonObject jsonParams);

    //approve expense
    @POST("api/expense/expense_approve")
    Call<ExpenseApprovalResponsePoJo> expenseApprove(@Header(contentType) String contentTypeApplication,
                                                     @Body JsonObject jsonParams);

    //reject expense
    @POST("api/expense/expense_reject")
    Call<ExpenseApprovalResponsePoJo> expenseReject(@Header(contentType) String contentTypeApplication,
                                                    @Body JsonObject jsonParams);

    /**
     * Unlike most history calls here, which pass a query map, this one sends its filter as a JSON
     * body.
     */
    @POST("api/expense/expensehistory")
    Call<ExpenseHistoryResponsePojo> getExpenseHistory(@Header(contentType) String contentTypeApplication,
                                                       @Body JsonObject historyParam);

    /**
     * A POST whose only input is the query map, so no request body is sent.
     */
    @POST("api/expense/expense_detail")
    Call<JsonObject> getExpenseDetail(@Header(contentType) String contentTypeApplication,
                             @QueryMap HashMap<String, String> params);

    /**
     * The task history is read as TaskAssignedDetailPojo. The getTaskData call above posts a query
     * map the same way.
     */
    @POST("api/task/get_task_history")
    Call<TaskAssignedDetailPojo> getTaskHistory(@Header(contentType) String contentTypeApplication,
                                                @QueryMap HashMap<String, String> historyParams);

    /**
     * The result type PendingApprovalResponsePojo holds whatever the converter maps from the
     * response fields; fields with no matching model member are dropped.
     */
    @GET("api/expense/pending_count")
    Call<PendingApprovalResponsePojo> getPendingList(@Header(contentType) String contentTypeApplication,
                                                     @QueryMap HashMap<String, String> headerData);

    @GET("api/expense/pay_days")
    Call<PendingTimeSheetExpenseResponsePojo> getPendingMonth(@Header(contentType) String contentTypeApplication,
                                                              @QueryMap HashMap<String, String> headerData);

    /**
     * Sits under the expense path but is read as TimeSheetDetailResponsePojo.
     */
    @GET("api/expense/timesheet_history")
    Call<TimeSheetDetailResponsePojo> getPendingMonthDetail(@Header(contentType) String contentTypeApplication,
                                                            @QueryMap HashMap<String, String> headerData);

    /**
     * A delete sent as a GET. expenseParams ends up in the query string.
     */
    @GET("api/expense/delete_expense")
    Call<ExpenseApprovalResponsePoJo> deleteExpense(@Header(contentType) String contentTypeApplication,
                                                    @QueryMap HashMap<String, String> expenseParams);

    /**
     * The parameter named deleteParam is sent as the JSON body of the duplicate check.
     */
    @POST("api/expense/check_duplicate_expense")
    Call<ExpenseApprovalResponsePoJo> checkDuplicateExpense(@Header(contentType) String contentTypeApplication,
                                                            @Body JsonObject deleteParam);

    /**
     * Shares its signature and TimeSheetApprovalResponsePoJo result with timeSheetApprove; only
     * the path decides reject or approve.
     */
    @POST("api/expense/timesheet_reject")
    Call<TimeSheetApprovalResponsePoJo> timeSheetReject(@Header(contentType) String contentTypeApplication,
                                                        @Body JsonObject listExpenseSelected);

    @POST("api/expense/timesheet_approve")
    Call<TimeSheetApprovalResponsePoJo> timeSheetApprove(@Header(contentType) String contentTypeApplication,
                                                         @Body JsonObject listExpenseSelected);

    /**
     * With Integer values, Retrofit turns each value into a string with toString, so an entry of
     * 42 is sent as "=42". A null Integer throws just as a null String does.
     */
    @GET("api/ots_master/get_employeedashboard")
    Call<JsonObject> getEmployeeDashboard(@Header(contentType) String contentTypeApplication,
                                 @QueryMap HashMap<String, Integer> paramsDashboard);

    /**
     * Also takes Integer values. Retrofit allows a query map on a POST, so this request has no
     * body.
     */
    @POST("api/ots_master/get_menu")
    Call<JsonObject> getMenuApi(@Header(contentType) String contentTypeApplication,
                       @QueryMap HashMap<String, Integer> paramsMenuApi);

    /**
     * Header only, with no parameters. getTeamList below returns the same ManagerTeamPojoResponse
     * but takes a query map.
     */
    @GET("api/expense/employees_list")
    Call<ManagerTeamPojoResponse> getEmployeeList(@Header(contentType) String contentTypeApplication);


    /**
     * Returns ExpenseApprovalResponsePoJo, not the TimeSheetApprovalResponsePoJo used by the
     * timesheet approve and reject calls.
     */
    @POST("api/expense/timesheet_submit")
    Call<ExpenseApprovalResponsePoJo> sendTimeSheetForApproval(@Header(contentType) String contentTypeApplication,
                                                               @Body JsonObject submitParam);

    /**
     * createTask and updateTask take the same JSON body type and both return StatusResponsePojo.
     * Their paths differ, with updateTask posting to Updatebyemp.
     */
    @POST("api/task/create_task")
    Call<StatusResponsePojo> createTask(@Header(contentType) String contentTypeApplication,
                                        @Body JsonObject object);

    @POST("api/task/Updatebyemp")
    Call<StatusResponsePojo> updateTask(@Header(contentType) String contentTypeApplication,
                                        @Body JsonObject object);

    /**
     * The task detail comes back as a raw JsonObject for the caller to parse.
     */
    @POST("api/task/get_task_detail")
    Call<JsonObject> getTaskDetail(@Header(contentType) String contentTypeApplication,
                          @QueryMap HashMap<String, String> taskParam);

    @GET("api/expense/manager_employees")
    Call<ManagerTeamPojoResponse> getTeamList(@Header(contentType) String contentTypeApplication,
                                              @QueryMap HashMap<String, String> teamListParams);

    /**
     * The leave balance is read as raw JSON. The query map is named teamListParams but only adds
     * query parameters.
     */
    @POST("api/Leave/get_leavebalance_on_leavetype")
    Call<JsonObject> getleaveBalance(@Header(contentType) String contentTypeApplication,
                            @QueryMap HashMap<String, String> teamListParams);

    /**
     * The leave history and approval calls from here to getLeaveHistory each use their own model
     * type, so their responses cannot be swapped.
     */
    @POST("api/Leave/cancelLeave")
    Call<LeaveCancellationPojo> getLeaveCancelation(@Header(contentType) String contentTypeApplication,
                                                    @QueryMap HashMap<String, String> params);

    @POST("api/Delegation/Leave_Delegation_Approval")
    Call<DelegateLeavePojo> getLeaveDelegateApproval(@Header(contentType) String contentTypeApplication,
                                                     @QueryMap HashMap<String, String> params);

    @POST("api/Leave/get_leaveencashment_approval_history")
    Call<LeaveEncashMentApprovalPojo> getLeaveEncashMentCancelation(@Header(contentType) String contentTypeApplication,
                                                                    @QueryMap HashMap<String, String> params);

    @POST("api/Leave/get_leaveapproval_history")
    Call<LeaveApprovalPojo> getLeaveApproval(@Header(contentType) String contentTypeApplication,
                                             @QueryMap HashMap<String, String> params);

    @GET("api/Leave/GetLeaveHistory")
    Call<LeaveHistoryPojo> getLeaveHistory(@Header(contentType) String contentTypeApplication,
                                           @QueryMap HashMap<String, String> params);

    /**
     * The checkIn path is written in lower case and checkOut's path in camel case. Retrofit sends
     * each path exactly as written, so a server that matches paths case-sensitively sees them as
     * typed.
     */
    @POST("api/checkinout/checkin")
    Call<CheckInResponsePojo> checkIn(@Header(contentType) String contentTypeApplication,
                                      @Body JsonObject jsonParams);

    @POST("api/checkInOut/CheckOut")
    Call<CheckInResponsePojo> checkOut(@Header(contentType) String contentTypeApplication,
                                       @Body JsonObject jsonParams);

    /**
     * The check-ins are read as PastCheckInResponsePojo.
     */
    @GET("api/checkinout/GetCheckIns")
    Call<PastCheckInResponsePojo> getPastDataWithServerTime(@Header(contentType) String contentTypeApplication,
                                                            @QueryMap HashMap<String, String> params);

    /**
     * Uses Integer query values, like getEmployeeDashboard.
     */
    @GET("api/checkInOut/CheckInOutHistory")
    Call<CheckInCheckOutHistoryResponsePojo> checkInOutHistory(@Header(contentType) String contentTypeApplication,
                                                               @QueryMap HashMap<String, Integer> params);

    @GET("api/expense/expense_status")
    Call<ExpenseYearlyResponsePojo> getExpenseYearly(@Header(contentType) String contentTypeApplication,
                                                     @QueryMap HashMap<String, String> params);

    /**
     * Sends the goal history filter as a JSON body instead of a query map.
     */
    @POST("api/goal/get_goalhistory")
    Call<GoalResponsePojo> getGoalHistory(@Header(contentType) String contentTypeApplication,
                                          @Body JsonObject jsonParams);

    /**
     * Feedback is posted as JSON and answered with the common StatusResponsePojo.
     */
    @POST("api/feedback/submit_feedback")
    Call<StatusResponsePojo> feedback(@Header(contentType) String contentTypeApplication,
                                      @Body JsonObject jsonParams);

    /**
     * Returns raw JSON, so the leave types have to be read out of it by the caller.
     */
    @POST("api/Leave/leavetype")
    Call<JsonObject> getLeaveList(@Header(contentType) String contentTypeApplication,
                         @QueryMap HashMap<String, String> leavePracticeParam);

    /**
     * From here the leave calls answer with StatusResponsePojoTashi instead of StatusResponsePojo.
     * Code that reads their results must use that type.
     */
    @POST("api/Leave/apply_leavetypeforsandwich")
    Call<StatusResponsePojoTashi> getSandwichType(@Header(contentType) String contentTypeApplication,
                                                  @QueryMap HashMap<String, String> leavePracticeParam);

    /**
     * The leave application is posted as a JSON body.
     */
    @POST("api/Leave/Applyleave")
    Call<StatusResponsePojoTashi> applyLeaveAPI(@Header(contentType) String contentTypeApplication,
                                                @Body JsonObject applyLeaveParam);

    /**
     * leaveApproveReject and encashmentApproveReject take a body named headerParam. It is sent as
     * JSON, not as headers.
     */
    @POST("api/Leave/leaveapproveal")
    Call<StatusResponsePojoTashi> leaveApproveReject(@Header(contentType) String contentTypeApplication,
                                                     @Body JsonObject headerParam);

    /**
     * Unlike the approve and reject calls next to it, this one sends its data as query parameters.
     */
    @POST("api/Leave/cancelleavewithdraw")
    Call<StatusResponsePojoTashi> leaveCancelWithdrawl(@Header(contentType) String contentTypeApplication,
                                                       @QueryMap HashMap<String, String> headerParams);

    @POST("api/Leave/leaveencashment_approval")
    Call<StatusResponsePojoTashi> encashmentApproveReject(@Header(contentType) String contentTypeApplication,
                                                          @Body JsonObject headerParam);

    /**
     * The leave detail comes back untyped as a JsonObject.
     */
    @POST("api/Leave/get_apply_leave_detail")
    Call<JsonObject> leaveApproveDetails(@Header(contentType) String contentTypeApplication,
                                @QueryMap HashMap<String, String> headerData);

    //Notification read status
    @POST("api/ots_master/Notification_Count_Status")
    Call<JsonObject> notificationReadStatus(@Body JsonObject paramsNotification);

    /**
     * The query map is named headerSandwichParam but only adds query parameters. The reply is raw
     * JSON.
     */
    @POST("api/Leave/get_leaveencashment")
    Call<JsonObject> getEncashmentData(@Header(contentType) String contentTypeApplication,
                              @QueryMap HashMap<String, String> headerSandwichParam);

    //applyLeaveEncashment
    @POST("api/Leave/addLeaveEncashment")
    Call<JsonObject> applyLeaveEncashment(@Header(contentType) String contentTypeApplication,
                                 @Body JsonObject headerParamEncashment);

    /**
     * Returns the same StatusResponsePojoTashi as the other leave actions.
     */
    @POST("api/Leave/get_sandwith_leavebalance")
    Call<StatusResponsePojoTashi> getSandwichBalance(@Header(contentType) String contentTypeApplication,
                                                     @QueryMap HashMap<String, String> headerParam);

    //HolidayList Api////
    @GET("api/holiday/holidays_list")
    Call<HolidayListResponsePojo> getHolidayList(@Header(contentType) String contentTypeApplication,
                                                 @QueryMap HashMap<String, String> params);

    /**
     * A POST with neither a body nor query parameters, so the request body is empty.
     */
    @POST("api/Requisition/ReqItemsCategory")
    Call<JsonObject> getItemsCategory(@Header(contentType) String contentTypeApplication);

    /**
     * The search input travels as query parameters on a POST. Each value is URL-encoded.
     */
    @POST("api/Requisition/SearchedItems")
    Call<JsonObject> getSearchedItem(@Header(contentType) String contentTypeApplication,
                            @QueryMap HashMap<String, String> params);

    /**
     * saveRequisition and UpdateRequisition below take the same JSON body type and both return raw
     * JSON.
     */
    @POST("api/Requisition/saveRequisition")
    Call<JsonObject> createRequisitionApi(@Header(contentType) String contentTypeApplication,
                                 @Body JsonObject jsonParams);

    /**
     * getRequisitionHistory and getRequisitionApproval share a signature and the
     * RequisitionHistoryPojo type, so only the path differs. Both use Integer query values.
     */
    @POST("api/Requisition/GetRequisitionList")
    Call<RequisitionHistoryPojo> getRequisitionHistory(@Header(contentType) String contentTypeApplication,
                                                       @QueryMap HashMap<String, Integer> headerDataRequisition);

    @POST("api/Requisition/RequisitionApproval")
    Call<RequisitionHistoryPojo> getRequisitionApproval(@Header(contentType) String contentTypeApplication,
                                                        @QueryMap HashMap<String, Integer> headerDataRequisition);

    /**
     * The requisition detail is returned as an untyped JsonObject.
     */
    @POST("api/Requisition/GetRequisitionDetails")
    Call<JsonObject> ViewRequisitionDetailApi(@Header(contentType) String contentTypeApplication,
                                     @QueryMap HashMap<String, String> headerData);

    /**
     * deleteUploadedFile and deleteExpenseUploadedFile differ only in path: one is under task, the
     * other under expense.
     */
    @POST("api/task/DeleteFile")
    Call<JsonObject> deleteUploadedFile(@Header(contentType) String contentTypeApplication,
                               @QueryMap HashMap<String, String> headerParams);

    @POST("api/expense/ExpenseDeleteFile")
    Call<JsonObject> deleteExpenseUploadedFile(@Header(contentType) String contentTypeApplication,
                                      @QueryMap HashMap<String, String> headerParams);

    @POST("api/Requisition/UpdateRequisition")
    Call<JsonObject> updateRequisitionApi(@Header(contentType) String contentTypeApplication,
                                 @Body JsonObject jsonParams);

    /**
     * The approval or rejection is sent as query parameters, not as a JSON body like the other
     * requisition writes.
     */
    @POST("api/Requisition/RequisitionApproval_Submit")
    Call<JsonObject> RequisitionApproveReject(@Header(contentType) String contentTypeApplication,
                                     @QueryMap HashMap<String, String> headerParam);

    /**
     * Retrofit sends each element of the list as its own part, in list order, all under the shared
     * upload path used by uplaodFile.
     */
    @Multipart
    @POST("api/upload")
    Call<JsonObject> uploadMultipleFile(@Part ArrayList<MultipartBody.Part> partList);
    ///////////////--------------------------------------------END REQUISITION
    //////////////-----------------SALES API STARTS HERE------------////

    @POST("api/saletask/GetSalesTaskHistory")
    Call<ProspectResponsePojo> getCRMHistory(@Header(contentType) String contentTypeApplication,
                                             @QueryMap HashMap<String, String> params);

    /**
     * The assigned sales items come back as AssignedTaskModelPojo, which is separate from the
     * TaskActivityResponsePojo of the non-sales tasks.
     */
    @POST("api/saletask/load_saletask")
    Call<AssignedTaskModelPojo> getSalesItemBind(@Header(contentType) String contentTypeApplication,
                                                 @QueryMap HashMap<String, String> params);

    /**
     * The sale task detail is raw JSON for the caller to parse.
     */
    @POST("api/saletask/GetSalesTaskDetails")
    Call<JsonObject> ViewSalesDetailApi(@Header(contentType) String contentTypeApplication,
                               @QueryMap HashMap<String, String> params);


    /**
     * The employee and manager update calls share a signature and StatusResponsePojo, so only the
     * path decides whose update is recorded.
     */
    @POST("api/saletask/SalesTaskUpdatebyEmp")
    Call<StatusResponsePojo> updatedByEmployeeSaleTask(@Header(contentType) String contentTypeApplication,
                                                       @Body JsonObject saleParams);

    @POST("api/saletask/SalesTaskUpdatebymanager")
    Call<StatusResponsePojo> updatedByManagerSaleTask(@Header(contentType) String contentTypeApplication,
                                                      @Body JsonObject saleBodyParam);

    /**
     * A new sale task is posted as JSON, and the common status model comes back.
     */
    @POST("api/saletask/SubmitSalesTask")
    Call<StatusResponsePojo> createSaleTask(@Header(contentType) String contentTypeApplication,
                                            @Body JsonObject jsonParams);

    /**
     * Header only. The version data comes back as AppVersionResponseData.
     */
    @GET("api/login/Get_AppVersion")
    Call<AppVersionResponseData> getAppVersion(@Header(contentType) String contentTypeApplication);

    /**
     * The prospect search text travels in the query string, and the reply is raw JSON.
     */
    @POST("api/saletask/SearchProspectName")
    Call<JsonObject> getSearchedProspect(@Header(contentType) String contentTypeApplication,
                                @QueryMap HashMap<String, String> headerData);

    /**
     * The sales counterpart of deleteUploadedFile, sending the same kind of query map.
     */
    @POST("api/saletask/DeleteSaleTaskFile")
    Call<JsonObject> deleteUplodedSaleFile(@Header(contentType) String contentTypeApplication,
                                  @QueryMap HashMap<String, String> headerParams);


    /**
     * This multipart upload uses its own uploadSaleFile path instead of api/upload. Like
     * uploadMultipleFile, it sends each list element as a separate part.
     */
    @Multipart
    @POST("api/uploadSaleFile")
    Call<JsonObject> uploadSaleFile(@Part ArrayList<MultipartBody.Part> partList);
}
