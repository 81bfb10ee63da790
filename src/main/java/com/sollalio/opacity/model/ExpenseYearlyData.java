/*
 * Holds one month of the yearly expense summary, as Gson decodes it. Every value arrives and stays
 * as a String, so callers parse or show it as sent.
 */
package com.sollalio.opacity.model;

/**
 * One element of month_status in ExpenseYearlyResponse: a month with its total and status.
 */
public class ExpenseYearlyData {
    /**
     * Field names use snake_case because Gson maps them to the JSON keys by their exact spelling.
     */
    private String month_name;

    /**
     * This is kept as text, not a number, so no rounding or format change happens on decoding.
     */
    private String amount;

    private String status;

    /**
     * This is a separate key from the status text. A caller can branch on it without comparing
     * display words.
     */
    private String status_id;

    public String getMonth_name ()
    {
        return month_name;
    }

    public void setMonth_name (String month_name)
    {
        this.month_name = month_name;
    }

    public String getAmount ()
    {
        return amount;
    }

    public void setAmount (String amount)
    {
        this.amount = amount;
    }

    public String getStatus ()
    {
        return status;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    public String getStatus_id ()
    {
        return status_id;
    }

    public void setStatus_id (String status_id)
    {
        this.status_id = status_id;
    }

    /**
     * Prints all four fields for logging, with null values shown as "null". The "ClassPojo" prefix
     * is fixed text.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [month_name = "+month_name+", amount = "+amount+", status = "+status+", status_id = "+status_id+"]";
    }
}
