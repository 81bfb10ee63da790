/*
 * Holds one month's summary row: a month name, a days value, and a status given both as text and
 * as status_id, all strings the accessors pass through unchanged.
 */
package com.sollalio.opacity.model;

public class TimeSheetYearlyData {
    private String days;

    private String status;

    private String status_id;

    private String month_name;

    public String getDays ()
    {
        return days;
    }

    public void setDays (String days)
    {
        this.days = days;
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
        // Prints all four fields in the order days, status, status_id, month_name.
        return "ClassPojo [days = "+days+", status = "+status+", status_id = "+status_id+", month_name = "+month_name+"]";
    }
}
