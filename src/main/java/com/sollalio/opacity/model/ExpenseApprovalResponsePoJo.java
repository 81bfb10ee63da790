/*
 * Top-level approval reply: status, message and expense totals as strings, plus an
 * ExpenseApprovalData object reached through getData.
 */
package com.sollalio.opacity.model;

public class ExpenseApprovalResponsePoJo {
    private String status;

    /**
     * Capitalised field, written only through setData and null until then.
     */
    private ExpenseApprovalData Data;

    private String expense_status;

    private String expense_total;

    private String message;

    public String getStatus ()
    {
        return status;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    public ExpenseApprovalData getData ()
    {
        return Data;
    }

    public void setData (ExpenseApprovalData Data)
    {
        this.Data = Data;
    }

    public String getExpense_status ()
    {
        return expense_status;
    }

    public void setExpense_status (String expense_status)
    {
        this.expense_status = expense_status;
    }

    public String getExpense_total ()
    {
        return expense_total;
    }

    public void setExpense_total (String expense_total)
    {
        this.expense_total = expense_total;
    }

    public String getMessage ()
    {
        return message;
    }

    public void setMessage (String message)
    {
        this.message = message;
    }

    /**
     * Builds its text by concatenation, so the Data part comes from ExpenseApprovalData.toString,
     * and a missing Data prints as null instead of throwing.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [message = "+message+", Data = "+Data+", status = "+status+", expense_total = "+expense_total+", expense_status = "+expense_status+"]";
    }
}
