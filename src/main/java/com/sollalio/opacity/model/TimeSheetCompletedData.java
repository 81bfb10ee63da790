/*
 * Groups two lists from one response, time_data of TimeData records and timesheet_data of
 * TimeSheetData rows, each handed out and replaced as the same list object with no copy.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class TimeSheetCompletedData {
    private ArrayList<TimeData> time_data;

    private ArrayList<TimeSheetData> timesheet_data;

    public ArrayList<TimeData> getTime_data ()
    {
        return time_data;
    }

    public void setTime_data (ArrayList<TimeData> time_data)
    {
        this.time_data = time_data;
    }

    public ArrayList<TimeSheetData> getTimesheet_data ()
    {
        return timesheet_data;
    }

    public void setTimesheet_data (ArrayList<TimeSheetData> timesheet_data)
    {
        this.timesheet_data = timesheet_data;
    }

    @Override
    public String toString()
    {
        // Prints both lists through their elements' toString; TimeData has no override, so its
        // entries print as default object identities.
        return "ClassPojo [time_data = "+time_data+", timesheet_data = "+timesheet_data+"]";
    }
}
