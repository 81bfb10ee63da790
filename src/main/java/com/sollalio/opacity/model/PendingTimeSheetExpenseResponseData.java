/*
 * Pairs a list of PendingExpenseMonthData with a list of PendingTimeSheetMonthData. Both stay null
 * until their setters run, and the getters return the stored lists themselves.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class PendingTimeSheetExpenseResponseData {
    private ArrayList<PendingExpenseMonthData> expense;

    private ArrayList<PendingTimeSheetMonthData> timesheet;

    public ArrayList<PendingExpenseMonthData> getExpense ()
    {
        return expense;
    }

    public void setExpense (ArrayList<PendingExpenseMonthData> expense)
    {
        this.expense = expense;
    }

    public ArrayList<PendingTimeSheetMonthData> getTimesheet ()
    {
        return timesheet;
    }

    public void setTimesheet (ArrayList<PendingTimeSheetMonthData> timesheet)
    {
        this.timesheet = timesheet;
    }
}
