/*
 * Carries one response as six values, each set on its own: a message, status text and status id,
 * an expense total and expense status, and a nested PendingTimeSheetExpenseResponseData. Nothing
 * is validated or linked, so every field starts null and stays so until its setter runs.
 */
package com.sollalio.opacity.model;

public class PendingTimeSheetExpenseResponsePojo
{
    private String message;

    /**
     * The capitalized name matches the setter parameter, so the setter must write this.Data; a
     * bare Data = Data would assign the parameter to itself.
     */
    private PendingTimeSheetExpenseResponseData Data;

    private String status;

    private String status_id;

    /**
     * Kept as text, so callers must parse it before any arithmetic and handle null.
     */
    private String expense_total;

    private String expense_status;

    public String getMessage ()
    {
        return message;
    }

    public PendingTimeSheetExpenseResponseData getData ()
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

    public void setData (PendingTimeSheetExpenseResponseData Data)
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
        return "ClassPojo [message = "+message+", Data = "+Data+", status = "+status+", status_id = "+status_id+", expense_total = "+expense_total+", expense_status = "+expense_status+"]";
    }
}
