/*
 * Has the same shape as the pending timesheet expense response but nests a
 * ProjectExpenseResponseData. It pairs message and status text with an expense total and expense
 * status and with the lists inside Data.
 */
package com.sollalio.opacity.model;

public class ProjectExpenseTravelResponsePOJO
{
    private String message;

    /**
     * The setter parameter shares this name, so setData depends on this.Data to reach the field.
     */
    private ProjectExpenseResponseData Data;

    private String status;

    private String status_id;

    /**
     * Text, not a number; parse it before summing or comparing, and allow for null.
     */
    private String expense_total;

    private String expense_status;

    public String getMessage ()
    {
        return message;
    }

    public ProjectExpenseResponseData getData ()
    {
        return Data;
    }

    public String getStatus ()
    {
        return status;
    }

    public String getStatus_id ()
    {
        return status_id;
    }

    public String getExpense_total ()
    {
        return expense_total;
    }

    public String getExpense_status ()
    {
        return expense_status;
    }

    public void setMessage (String message)
    {
        this.message = message;
    }

    public void setData (ProjectExpenseResponseData Data)
    {
        this.Data = Data;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    public void setStatus_id (String status_id)
    {
        this.status_id = status_id;
    }

    public void setExpense_total (String expense_total)
    {
        this.expense_total = expense_total;
    }

    public void setExpense_status (String expense_status)
    {
        this.expense_status = expense_status;
    }

    @Override
    public String toString()
    {
        // ProjectExpenseResponseData has no toString, so the Data part prints as its class name
        // and hash code, not its lists; an unset Data prints as null.
        return "ClassPojo [message = "+message+", Data = "+Data+", status = "+status+", status_id = "+status_id+", expense_total = "+expense_total+", expense_status = "+expense_status+"]";
    }
}
