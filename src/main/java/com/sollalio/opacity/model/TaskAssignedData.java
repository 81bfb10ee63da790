/*
 * Holds one assigned task as mutable String fields plus a menu list of TaskMenuData entries, and
 * every value is null until set. STATUS and MANAGER_STATUS are separate fields. TaskMenuData
 * carries its own STATUS, MANAGER_STATUS, TASK_ID and DUE_DATE, and nothing here keeps those
 * copies equal to the ones in this object, so code that updates one copy must update the other
 * itself.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class TaskAssignedData {

    /**
     * Dates are Strings in whatever form they were set, so comparing due_date with assigned_date
     * needs parsing first.
     */
    private String due_date;

    private String assigned_date;

    private String MANAGER_STATUS;

    private String Employee_Name;

    /**
     * The setter keeps the list object passed in rather than a copy, so later changes to that list
     * show through getMenu.
     */
    private ArrayList<TaskMenuData> menu;

    private String STATUS;

    private String Gender_Id;

    private String Task_id;

    private String Title;

    private String Edited_By;

    /**
     * Profile_Image is a String, not image data, and nothing here loads or checks it.
     */
    private String Profile_Image;

    public String getDue_date ()
    {
        return due_date;
    }

    public void setDue_date (String due_date)
    {
        this.due_date = due_date;
    }

    public String getAssigned_date ()
    {
        return assigned_date;
    }

    public void setAssigned_date (String assigned_date)
    {
        this.assigned_date = assigned_date;
    }

    public String getMANAGER_STATUS ()
    {
        return MANAGER_STATUS;
    }

    public void setMANAGER_STATUS (String MANAGER_STATUS)
    {
        this.MANAGER_STATUS = MANAGER_STATUS;
    }

    public String getEmployee_Name ()
    {
        return Employee_Name;
    }

    public void setEmployee_Name (String Employee_Name)
    {
        this.Employee_Name = Employee_Name;
    }

    public ArrayList<TaskMenuData> getMenu() {
        return menu;
    }

    public void setMenu(ArrayList<TaskMenuData> menu) {
        this.menu = menu;
    }

    public String getSTATUS ()
    {
        return STATUS;
    }

    public void setSTATUS (String STATUS)
    {
        this.STATUS = STATUS;
    }

    public String getGender_Id ()
    {
        return Gender_Id;
    }

    public void setGender_Id (String Gender_Id)
    {
        this.Gender_Id = Gender_Id;
    }

    public String getTask_id ()
    {
        return Task_id;
    }

    public void setTask_id (String Task_id)
    {
        this.Task_id = Task_id;
    }

    public String getTitle ()
    {
        return Title;
    }

    public void setTitle (String Title)
    {
        this.Title = Title;
    }

    public String getEdited_By() {
        return Edited_By;
    }

    public void setEdited_By(String edited_By) {
        Edited_By = edited_By;
    }

    public String getProfile_Image() {
        return Profile_Image;
    }

    public void setProfile_Image(String profile_Image) {
        Profile_Image = profile_Image;
    }
}
