/*
 * Wraps the month_status list of TimeSheetYearlyData rows, handed out and replaced by reference;
 * toString prints the list through each row's own toString.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class TimeSheetYearlyResponse {
    private ArrayList<TimeSheetYearlyData> month_status;

    public ArrayList<TimeSheetYearlyData> getMonth_status ()
    {
        return month_status;
    }

    public void setMonth_status (ArrayList<TimeSheetYearlyData> month_status)
    {
        this.month_status = month_status;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [month_status = "+month_status+"]";
    }
}
