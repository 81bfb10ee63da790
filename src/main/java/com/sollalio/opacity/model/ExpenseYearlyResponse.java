/*
 * Holds the month_status list of ExpenseYearlyData entries. toString prints the list through
 * ArrayList.toString, which brackets each element's own toString, or prints null if the list was
 * never set.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class ExpenseYearlyResponse {
    private ArrayList<ExpenseYearlyData> month_status;

    public ArrayList<ExpenseYearlyData> getMonth_status ()
    {
        return month_status;
    }

    public void setMonth_status (ArrayList<ExpenseYearlyData> month_status)
    {
        this.month_status = month_status;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [month_status = "+month_status+"]";
    }
}
