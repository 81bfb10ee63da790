/*
 * Groups three lists of option records (expense types, projects and travel modes) and has no
 * toString, so printing it gives only the default Object form.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class ProjectExpenseResponseData
{
    private ArrayList<ExpenseTypeData> expense_type;

    private ArrayList<ExpenseProjectTypeData> projects;

    private ArrayList<TravelModeData> travel_mode;

    /**
     * Getters hand back the stored list itself and setters keep the caller's list, so changes made
     * through either side show up here; each list is null until set.
     */
    public ArrayList<ExpenseTypeData> getExpense_type ()
    {
        return expense_type;
    }

    public ArrayList<ExpenseProjectTypeData> getProjects ()
    {
        return projects;
    }

    public ArrayList<TravelModeData> getTravel_mode ()
    {
        return travel_mode;
    }

    public void setExpense_type (ArrayList<ExpenseTypeData> expense_type)
    {
        this.expense_type = expense_type;
    }

    public void setProjects (ArrayList<ExpenseProjectTypeData> projects)
    {
        this.projects = projects;
    }

    public void setTravel_mode (ArrayList<TravelModeData> travel_mode)
    {
        this.travel_mode = travel_mode;
    }
}
