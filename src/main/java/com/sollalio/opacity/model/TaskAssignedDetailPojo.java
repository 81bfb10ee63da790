/*
 * Holds a task list response: a status string, a message string and two TaskAssignedData lists.
 * One list is read through getData and setData, and the other through the subordinate_task
 * accessors.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class TaskAssignedDetailPojo {

    private String status;

    private ArrayList<TaskAssignedData> self_task;

    private ArrayList<TaskAssignedData> subordinate_task;

    private String message;

    /**
     * getData and setData read and write self_task, and there is no getSelf_task. subordinate_task
     * is reached only through getSubordinate_task and setSubordinate_task.
     */
    public ArrayList<TaskAssignedData> getData ()
    {
        return self_task;
    }

    public void setData (ArrayList<TaskAssignedData> self_task)
    {
        this.self_task = self_task;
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

    public ArrayList<TaskAssignedData> getSubordinate_task() {
        return subordinate_task;
    }

    public void setSubordinate_task(ArrayList<TaskAssignedData> subordinate_task) {
        this.subordinate_task = subordinate_task;
    }
}
