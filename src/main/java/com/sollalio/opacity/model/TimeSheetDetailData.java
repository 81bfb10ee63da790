/*
 * Holds one detail entry of a timesheet: in and out times, a punch time, a total time, and a
 * status given both as text and as an id, all kept as strings. Field names begin with capitals, so
 * under Gson's default naming the JSON keys must match that case exactly.
 */
package com.sollalio.opacity.model;

public class TimeSheetDetailData
{
    private String Intime;

    private String OutTime;

    private String Punch_Time;

    private String Status;

    private String Timesheet_status;

    /**
     * Timesheet_status_Id sits beside Timesheet_status and each has its own setter, so nothing
     * here keeps the id and the text in agreement.
     */
    private String Timesheet_status_Id;

    private String Total_Time;

    public String getIntime ()
    {
        return Intime;
    }

    public void setIntime (String Intime)
    {
        this.Intime = Intime;
    }

    public String getOutTime ()
    {
        return OutTime;
    }

    public void setOutTime (String OutTime)
    {
        this.OutTime = OutTime;
    }

    public String getPunch_Time ()
    {
        return Punch_Time;
    }

    public void setPunch_Time (String Punch_Time)
    {
        this.Punch_Time = Punch_Time;
    }

    public String getStatus ()
    {
        return Status;
    }

    public void setStatus (String Status)
    {
        this.Status = Status;
    }

    public String getTimesheet_status ()
    {
        return Timesheet_status;
    }

    public void setTimesheet_status (String Timesheet_status)
    {
        this.Timesheet_status = Timesheet_status;
    }

    public String getTimesheet_status_Id ()
    {
        return Timesheet_status_Id;
    }

    public void setTimesheet_status_Id (String Timesheet_status_Id)
    {
        this.Timesheet_status_Id = Timesheet_status_Id;
    }

    public String getTotal_Time ()
    {
        return Total_Time;
    }

    public void setTotal_Time (String Total_Time)
    {
        this.Total_Time = Total_Time;
    }
}
