/*
 * Wraps an expense-history reply: status, status_id, message and totals as strings, with an
 * ExpenseResponseData that holds the history list and the per-type list.
 */
package com.sollalio.opacity.model;

public class ExpenseHistoryResponsePojo {


    private String status;

    private String status_id;

    /**
     * ExpenseResponseData defines no toString, so when this field is set, this class's toString
     * shows it in the default class-name-and-hash form rather than its contents.
     */
    private ExpenseResponseData Data;

    private String expense_status;

    private String expense_total;

    private String message;

    public String getStatus ()
    {
        return status;
    }

    public String getStatus_id() {
        return status_id;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    public ExpenseResponseData getData ()
    {
        return Data;
    }

    public void setData (ExpenseResponseData Data)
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
     * Concatenates all six fields under the ClassPojo label; any null field becomes the text null
     * instead of causing an exception.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [message = "+message+", Data = "+Data+", status = "+status+", status_id = "+status_id+", expense_total = "+expense_total+", expense_status = "+expense_status+"]";
    }
}
