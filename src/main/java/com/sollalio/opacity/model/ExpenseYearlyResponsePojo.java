/*
 * Wraps a yearly expense reply: status, status_id, message and totals as strings, around an
 * ExpenseYearlyResponse that carries the month list.
 */
package com.sollalio.opacity.model;

public class ExpenseYearlyResponsePojo {
    private String status;

    private String status_id;

    /**
     * Reached as getData().getMonth_status(); both levels can be null, so callers need a check at
     * each step before iterating.
     */
    private ExpenseYearlyResponse Data;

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

    public String getStatus_id() {
        return status_id;
    }

    public ExpenseYearlyResponse getData ()
    {
        return Data;
    }

    public void setData (ExpenseYearlyResponse Data)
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

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }

    /**
     * Calls into ExpenseYearlyResponse.toString, so the printed text includes every month entry; a
     * null Data prints as the word null.
     */
    @Override
    public String toString() {
        return "ClassPojo [message = " + message + ", Data = " + Data + ", status = " + status + ", status_id = " + status_id + ", expense_total = " + expense_total + ", expense_status = " + expense_status + "]";
    }
}
