/*
 * Wraps the timesheet list of TimeSheetDetailData entries that TimeSheetDetailResponsePojo carries
 * as its Data payload.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class TimeSheetDetailDataPojo
{
    private ArrayList<TimeSheetDetailData> timesheet;

    public ArrayList<TimeSheetDetailData> getTimesheet ()
    {
        return timesheet;
    }

    public void setTimesheet (ArrayList<TimeSheetDetailData> timesheet)
    {
        this.timesheet = timesheet;
    }

}
