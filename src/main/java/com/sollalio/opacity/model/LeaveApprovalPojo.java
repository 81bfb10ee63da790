/*
 * Models a reply carrying a status, a message and a data block whose list holds leave approval
 * history rows, each row a set of text fields. The two nested classes are inner, not static, so
 * code that builds them by hand needs an outer instance first, as in pojo.new LeaveData(). Dates,
 * day counts and levels are all kept as Strings, so callers parse them where they need numbers or
 * dates.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class LeaveApprovalPojo {
    /**
     * Null until setData runs, so callers reaching into getData().getLeaveapproval_history() must
     * check both steps for null.
     */
    private LeaveData data;

    private String message;

    private String status;

    public LeaveData getData ()
    {
        return data;
    }

    public String getMessage ()
    {
        return message;
    }
    public String getStatus ()
    {
        return status;
    }
    public void setData (LeaveData data)
    {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }
    /**
     * Inner class, so each LeaveData belongs to one LeaveApprovalPojo instance and keeps a hidden
     * reference to it.
     */
    public class LeaveData {
        /**
         * Stored and returned as the same list reference; it is null when unset, and an empty list
         * is kept as given.
         */
        private ArrayList<LeaveApprovalHistory> leaveapproval_history;

        public ArrayList<LeaveApprovalHistory> getLeaveapproval_history() {
            return leaveapproval_history;
        }

        public void setLeaveapproval_history(ArrayList<LeaveApprovalHistory> leaveapproval_history) {
            this.leaveapproval_history = leaveapproval_history;
        }

        @Override
        public String toString()
        {
            // Prints the list through ArrayList's own toString, which calls each row's toString.
            // LeaveApprovalHistory defines none, so rows show as class name and hash code.
            return "ClassPojo [leaveapproval_history = "+leaveapproval_history+"]";
        }
    }

    /**
     * One history row. Every field is an independent String and no setter compares or converts
     * values, so Number_OF_days is stored as given rather than computed from LEAVE_FROM_DATE and
     * LEAVE_TO_DATE.
     */
    public class LeaveApprovalHistory {
        private String Approval_status;

        private String DESCRIPTION;

        private String EMPLOYEE_CODE;

        private String EMP_ID;

        private String EmPloyee_name;

        /**
         * H_MAX_LEVEL and Max_Level are separate fields with their own accessors; setting one
         * leaves the other unchanged.
         */
        private String H_MAX_LEVEL;

        private String ID;

        private String LEAVE_FROM_DATE;

        private String LEAVE_TO_DATE;

        private String LEAVE_TYPE_NAME;

        private String Max_Level;

        private String Number_OF_days;

        /**
         * Person_ID, EMP_ID and EMPLOYEE_CODE are likewise three independent values.
         */
        private String Person_ID;

        private String SR_NO;

        private String Status;

        public String getApproval_status ()
        {
            return Approval_status;
        }

        public String getDESCRIPTION ()
        {
            return DESCRIPTION;
        }
        public String getEMPLOYEE_CODE ()
        {
            return EMPLOYEE_CODE;
        }
        public String getEMP_ID ()
        {
            return EMP_ID;
        }
        public String getEmPloyee_name ()
        {
            return EmPloyee_name;
        }
        public String getH_MAX_LEVEL ()
        {
            return H_MAX_LEVEL;
        }
        public String getID ()
        {
            return ID;
        }
        public String getLEAVE_FROM_DATE ()
        {
            return LEAVE_FROM_DATE;
        }
        public String getLEAVE_TO_DATE ()
        {
            return LEAVE_TO_DATE;
        }
        public String getLEAVE_TYPE_NAME ()
        {
            return LEAVE_TYPE_NAME;
        }
        public String getMax_Level ()
        {
            return Max_Level;
        }
        public String getNumber_OF_days ()
        {
            return Number_OF_days;
        }
        public String getPerson_ID ()
        {
            return Person_ID;
        }
        public String getSR_NO ()
        {
            return SR_NO;
        }
        public String getStatus ()
        {
            return Status;
        }
        /**
         * The parameter approval_status differs from the field Approval_status only by case, which
         * Java treats as distinct names, so the assignment needs no this prefix.
         */
        public void setApproval_status(String approval_status)
        {
            Approval_status = approval_status;
        }
        public void setDESCRIPTION (String DESCRIPTION)
        {
            this.DESCRIPTION = DESCRIPTION;
        }
        public void setEMPLOYEE_CODE (String EMPLOYEE_CODE)
        {
            this.EMPLOYEE_CODE = EMPLOYEE_CODE;
        }
        public void setEMP_ID (String EMP_ID)
        {
            this.EMP_ID = EMP_ID;
        }
        public void setEmPloyee_name (String EmPloyee_name)
        {
            this.EmPloyee_name = EmPloyee_name;
        }
        public void setH_MAX_LEVEL (String H_MAX_LEVEL)
        {
            this.H_MAX_LEVEL = H_MAX_LEVEL;
        }
        public void setID (String ID)
        {
            this.ID = ID;
        }
        public void setLEAVE_FROM_DATE (String LEAVE_FROM_DATE)
        {
            this.LEAVE_FROM_DATE = LEAVE_FROM_DATE;
        }
        public void setLEAVE_TO_DATE (String LEAVE_TO_DATE)
        {
            this.LEAVE_TO_DATE = LEAVE_TO_DATE;
        }
        public void setLEAVE_TYPE_NAME (String LEAVE_TYPE_NAME)
        {
            this.LEAVE_TYPE_NAME = LEAVE_TYPE_NAME;
        }
        public void setMax_Level (String Max_Level)
        {
            this.Max_Level = Max_Level;
        }
        public void setNumber_OF_days (String Number_OF_days)
        {
            this.Number_OF_days = Number_OF_days;
        }
        public void setPerson_ID (String Person_ID)
        {
            this.Person_ID = Person_ID;
        }
        public void setSR_NO (String SR_NO)
        {
            this.SR_NO = SR_NO;
        }
        public void setStatus (String Status)
        {
            this.Status = Status;
        }
    }
}
