/*
 * Top-level reply for timesheet details: status, status_id, message and timesheet_status strings
 * beside a Data payload of type TimeSheetDetailDataPojo, which holds the list of
 * TimeSheetDetailData entries.
 */
package com.sollalio.opacity.model;

public class TimeSheetDetailResponsePojo
{
    /**
     * Named Data with a capital D, so under Gson's default naming the JSON key must be "Data"; the
     * field stays null when that key is missing.
     */
    private TimeSheetDetailDataPojo Data;

    private String message;

    private String status;

    private String status_id;

    private String timesheet_status;

    public TimeSheetDetailDataPojo getData ()
    {
        return Data;
    }

    public void setData (TimeSheetDetailDataPojo Data)
    {
        this.Data = Data;
    }

    public String getMessage ()
    {
        return message;
    }

    public void setMessage (String message)
    {
        this.message = message;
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

    public String getTimesheet_status ()
    {
        return timesheet_status;
    }

    public void setTimesheet_status (String timesheet_status)
    {
        this.timesheet_status = timesheet_status;
    }

}
