/*
 * Carries the reply to a timesheet approval: status and message strings, a timesheet_status
 * string, and a nested payload typed as ExpenseApprovalData.
 */
package com.sollalio.opacity.model;

public class TimeSheetApprovalResponsePoJo
{
    /**
     * The field is named Data with a capital D, so under Gson's default field naming the JSON key
     * must be "Data" exactly, or the field stays null.
     */
    private ExpenseApprovalData Data;

    private String message;

    private String status;

    private String timesheet_status;

    public ExpenseApprovalData getData ()
    {
        return Data;
    }

    public void setData (ExpenseApprovalData Data)
    {
        this.Data = Data;
    }

    public String getMessage ()
    {
        return message;
    }

    public void setMessage (String message)
    {
        this.message = message;
    }

    public String getStatus ()
    {
        return status;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    public String getTimesheet_status ()
    {
        return timesheet_status;
    }

    public void setTimesheet_status (String timesheet_status)
    {
        this.timesheet_status = timesheet_status;
    }
}
