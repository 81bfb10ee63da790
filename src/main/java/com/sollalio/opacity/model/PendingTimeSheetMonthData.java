/*
 * Holds one month's record for an employee as five text values with no checks and no conversion,
 * so month and year come back exactly as they were set.
 */
package com.sollalio.opacity.model;

public class PendingTimeSheetMonthData
{
    private String pay_days;

    private String emp_id;

    /**
     * month and month_name are set separately and nothing keeps them in agreement; a caller
     * changing one must change the other.
     */
    private String month;

    private String year;

    private String month_name;

    public String getPay_days ()
    {
        return pay_days;
    }

    public String getEmp_id ()
    {
        return emp_id;
    }

    public String getMonth ()
    {
        return month;
    }

    public String getYear ()
    {
        return year;
    }

    public String getMonth_name ()
    {
        return month_name;
    }

    public void setPay_days (String pay_days)
    {
        this.pay_days = pay_days;
    }

    public void setEmp_id (String emp_id)
    {
        this.emp_id = emp_id;
    }

    public void setMonth (String month)
    {
        this.month = month;
    }

    public void setYear (String year)
    {
        this.year = year;
    }

    public void setMonth_name (String month_name)
    {
        this.month_name = month_name;
    }

    @Override
    public String toString()
    {
        // String concatenation prints any unset field as null.
        return "ClassPojo [pay_days = "+pay_days+", emp_id = "+emp_id+", month = "+month+", year = "+year+", month_name = "+month_name+"]";
    }
}
