/*
 * Describes one work type entry: its id and name, a timesheet id, a timeInOut string, and a menu
 * list of TimeSheetSubDetailData rows holding customer, project and description values.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class TimeSheetDetailResponseData
{
    /**
     * The list is handed out and replaced by reference, so changes a caller makes to the returned
     * list show up in this object.
     */
    private ArrayList<TimeSheetSubDetailData> menu;

    private String timeInOut;

    private String timesheet_id;

    private String worktype_id;

    private String worktype_name;

    public ArrayList<TimeSheetSubDetailData> getMenu ()
    {
        return menu;
    }

    public void setMenu (ArrayList<TimeSheetSubDetailData> menu)
    {
        this.menu = menu;
    }

    public String getTimeInOut ()
    {
        return timeInOut;
    }

    public void setTimeInOut (String timeInOut)
    {
        this.timeInOut = timeInOut;
    }

    public String getTimesheet_id ()
    {
        return timesheet_id;
    }

    public void setTimesheet_id (String timesheet_id)
    {
        this.timesheet_id = timesheet_id;
    }

    public String getWorktype_id ()
    {
        return worktype_id;
    }

    public void setWorktype_id (String worktype_id)
    {
        this.worktype_id = worktype_id;
    }

    public String getWorktype_name ()
    {
        return worktype_name;
    }

    public void setWorktype_name (String worktype_name)
    {
        this.worktype_name = worktype_name;
    }

    @Override
    public String toString()
    {
        // Prints only worktype_name, menu and timeInOut; timesheet_id and worktype_id do not
        // appear in the output.
        return "ClassPojo [worktype_name = "+worktype_name+", menu = "+menu+", timeInOut = "+timeInOut+"]";
    }
}
