/*
 * Holds one month's pending-expense total for an employee, as strings: the employee id, the month
 * as both a value and a name, the year, and the total amount.
 */
package com.sollalio.opacity.model;

public class PendingExpenseMonthData {

    private String emp_id;

    /**
     * month and month_name are set separately, and nothing here keeps them consistent, so a caller
     * who changes one must change the other.
     */
    private String month;

    /**
     * The amount is text, and no parsing or rounding happens in this class.
     */
    private String total_amt;

    private String year;

    private String month_name;

    public String getEmp_id ()
    {
        return emp_id;
    }

    public void setEmp_id (String emp_id)
    {
        this.emp_id = emp_id;
    }

    public String getMonth ()
    {
        return month;
    }

    public void setMonth (String month)
    {
        this.month = month;
    }

    public String getTotal_amt ()
    {
        return total_amt;
    }

    public void setTotal_amt (String total_amt)
    {
        this.total_amt = total_amt;
    }

    public String getYear ()
    {
        return year;
    }

    public void setYear (String year)
    {
        this.year = year;
    }

    public String getMonth_name ()
    {
        return month_name;
    }

    public void setMonth_name (String month_name)
    {
        this.month_name = month_name;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [emp_id = "+emp_id+", month = "+month+", total_amt = "+total_amt+", year = "+year+", month_name = "+month_name+"]";
    }
}
