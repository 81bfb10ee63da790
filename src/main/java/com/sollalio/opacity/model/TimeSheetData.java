/*
 * Holds one timesheet row as plain strings: total time, project, customer, work type, description,
 * posting date, from and to times, two status fields and a transaction id. Nothing is parsed or
 * validated, and each accessor reads or writes one field as is.
 */
package com.sollalio.opacity.model;

public class TimeSheetData
{
    private String total_time;

    private String project;

    /**
     * show_postingdate, show_timefrom and show_timeto are kept as raw strings, so any date or time
     * arithmetic on them must parse them first.
     */
    private String show_postingdate;

    /**
     * timesheet_status and status are separate fields with separate setters; setting one leaves
     * the other unchanged, and nothing here keeps them consistent.
     */
    private String timesheet_status;

    private String status;

    private String description;

    private String show_timeto;

    private String show_timefrom;

    /**
     * Transaction_id starts with a capital T, so under Gson's default naming the JSON key must be
     * "Transaction_id" in that case, and the accessors keep the same spelling.
     */
    private String Transaction_id;

    private String customer;

    private String worktype;

    public String getTotal_time ()
    {
        return total_time;
    }

    public void setTotal_time (String total_time)
    {
        this.total_time = total_time;
    }

    public String getProject ()
    {
        return project;
    }

    public void setProject (String project)
    {
        this.project = project;
    }

    public String getShow_postingdate ()
    {
        return show_postingdate;
    }

    public void setShow_postingdate (String show_postingdate)
    {
        this.show_postingdate = show_postingdate;
    }

    public String getTimesheet_status ()
    {
        return timesheet_status;
    }

    public void setTimesheet_status (String timesheet_status)
    {
        this.timesheet_status = timesheet_status;
    }

    public String getStatus ()
    {
        return status;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    public String getDescription ()
    {
        return description;
    }

    public void setDescription (String description)
    {
        this.description = description;
    }

    public String getShow_timeto ()
    {
        return show_timeto;
    }

    public void setShow_timeto (String show_timeto)
    {
        this.show_timeto = show_timeto;
    }

    public String getShow_timefrom ()
    {
        return show_timefrom;
    }

    public void setShow_timefrom (String show_timefrom)
    {
        this.show_timefrom = show_timefrom;
    }

    public String getTransaction_id ()
    {
        return Transaction_id;
    }

    public void setTransaction_id (String Transaction_id)
    {
        this.Transaction_id = Transaction_id;
    }

    public String getCustomer ()
    {
        return customer;
    }

    public void setCustomer (String customer)
    {
        this.customer = customer;
    }

    public String getWorktype ()
    {
        return worktype;
    }

    public void setWorktype (String worktype)
    {
        this.worktype = worktype;
    }

    @Override
    public String toString()
    {
        // Prints all eleven fields in declaration order under the label ClassPojo rather than the
        // class name, with a null field shown as "null".
        return "ClassPojo [total_time = "+total_time+", project = "+project+", show_postingdate = "+show_postingdate+", timesheet_status = "+timesheet_status+", status = "+status+", description = "+description+", show_timeto = "+show_timeto+", show_timefrom = "+show_timefrom+", Transaction_id = "+Transaction_id+", customer = "+customer+", worktype = "+worktype+"]";
    }
}
