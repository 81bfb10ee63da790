/*
 * Holds a response made of a status string, a message string and a TaskActivityData carrying five
 * named lists. TaskStatusData, TaskTypeData and TaskSeverity share the same three String fields,
 * Selected, Text and Value. TaskAssignedToData pairs an employee name with an id, and TaskClient
 * pairs a customer name with an id. All six nested classes are non-static inner classes, so
 * constructing one needs an enclosing TaskActivityResponsePojo, and every list and field stays
 * null until set.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class TaskActivityResponsePojo
{
    private String status;

    /**
     * Null until setData runs, so callers must check it before reading any of the five lists.
     */
    private TaskActivityData Data;

    private String message;

    public TaskActivityData getData ()
    {
        return Data;
    }

    public void setData (TaskActivityData Data)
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

/**
 * Each of the five lists is set and read on its own, so one being null or empty says nothing about
 * the others.
 */
public class TaskActivityData
{
    private ArrayList<TaskAssignedToData> Assigned_To;

    /**
     * Named Status like the outer status string, but it holds TaskStatusData rows, not the
     * response status.
     */
    private ArrayList<TaskStatusData> Status;

    private ArrayList<TaskTypeData> Task_Type;

    private ArrayList<TaskSeverity> Task_Severity;

    private ArrayList<TaskClient> Client;

    public ArrayList<TaskAssignedToData> getAssigned_To() {
        return Assigned_To;
    }

    public void setAssigned_To(ArrayList<TaskAssignedToData> assigned_To) {
        Assigned_To = assigned_To;
    }

    public ArrayList<TaskClient> getClient() {
        return Client;
    }

    public void setClient(ArrayList<TaskClient> client) {
        Client = client;
    }

    public ArrayList<TaskStatusData> getStatus() {
        return Status;
    }
    public void setStatus (ArrayList<TaskStatusData> Status)
    {
        this.Status = Status;
    }

    public ArrayList<TaskSeverity> getTask_Severity() {
        return Task_Severity;
    }

    public void setTask_Severity(ArrayList<TaskSeverity> task_Severity) {
        Task_Severity = task_Severity;
    }

    public ArrayList<TaskTypeData> getTask_Type() {
        return Task_Type;
    }

    public void setTask_Type(ArrayList<TaskTypeData> task_Type) {
        Task_Type = task_Type;
    }
}
    /**
     * Selected is a String rather than a boolean, so any check on it is a string comparison, and a
     * null value matches no string.
     */
    public class TaskStatusData
    {
        private String Selected;

        private String Text;

        /**
         * Text and Value are independent strings, and nothing here keeps Value unique within a
         * list.
         */
        private String Value;

        public String getSelected ()
        {
            return Selected;
        }

        public void setSelected (String Selected)
        {
            this.Selected = Selected;
        }

        public String getText ()
        {
            return Text;
        }

        public void setText (String Text)
        {
            this.Text = Text;
        }

        public String getValue ()
        {
            return Value;
        }

        public void setValue (String Value)
        {
            this.Value = Value;
        }
    }

    /**
     * Pairs EMP_NAME with EMP_ID as two independent strings that are set separately.
     */
    public class TaskAssignedToData
    {
        private String EMP_NAME;

        private String EMP_ID;

        public String getEMP_NAME ()
        {
            return EMP_NAME;
        }

        public void setEMP_NAME (String EMP_NAME)
        {
            this.EMP_NAME = EMP_NAME;
        }

        public String getEMP_ID ()
        {
            return EMP_ID;
        }

        public void setEMP_ID (String EMP_ID)
        {
            this.EMP_ID = EMP_ID;
        }
    }

    /**
     * Has the same shape as TaskStatusData and TaskTypeData but is a distinct type. Code that
     * handles all three needs a separate overload or conversion for each.
     */
    public class TaskSeverity
    {
        private String Selected;

        private String Text;

        private String Value;

        public String getSelected ()
        {
            return Selected;
        }

        public void setSelected (String Selected)
        {
            this.Selected = Selected;
        }

        public String getText ()
        {
            return Text;
        }

        public void setText (String Text)
        {
            this.Text = Text;
        }

        public String getValue ()
        {
            return Value;
        }

        public void setValue (String Value)
        {
            this.Value = Value;
        }
    }

    public class TaskTypeData
    {
        private String Selected;

        private String Text;

        private String Value;

        public String getSelected ()
        {
            return Selected;
        }

        public void setSelected (String Selected)
        {
            this.Selected = Selected;
        }

        public String getText ()
        {
            return Text;
        }

        public void setText (String Text)
        {
            this.Text = Text;
        }

        public String getValue ()
        {
            return Value;
        }

        public void setValue (String Value)
        {
            this.Value = Value;
        }
    }

    /**
     * Uses lowercase customer_name and customer_id, and its accessors follow that same spelling,
     * unlike the capitalised fields of its sibling classes.
     */
    public class TaskClient
    {
        private String customer_name;

        private String customer_id;

        public String getCustomer_name() {
            return customer_name;
        }

        public void setCustomer_name(String customer_name) {
            this.customer_name = customer_name;
        }

        public String getCustomer_id() {
            return customer_id;
        }

        public void setCustomer_id(String customer_id) {
            this.customer_id = customer_id;
        }
    }
}
