/*
 * Models a reply with a status, a message and a data block listing leave encashment rows. The
 * nested LeaveEncashmentData and EncashmentList are inner classes, so building one by hand takes
 * an existing LeaveEncashMentApprovalPojo, as in pojo.new EncashmentList(). All row values,
 * including Basic_Pay and the day count, are kept as Strings with no parsing.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class LeaveEncashMentApprovalPojo {
    /**
     * Null until setData runs; the list inside it may also be null, so check both before
     * iterating.
     */
    private LeaveEncashmentData data;

    private String message;

    private String status;

    public LeaveEncashmentData getData ()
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

    public void setData (LeaveEncashmentData data)
    {
        this.data = data;
    }

    public void setMessage (String message)
    {
        this.message = message;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }
    public class LeaveEncashmentData {
        /**
         * The field starts with a capital letter. The setter's parameter encashment_List differs
         * from it only in the case of that first letter, which keeps the bare assignment pointing
         * at the field.
         */
        private ArrayList<EncashmentList> Encashment_List;

        public ArrayList<EncashmentList> getEncashment_List() {
            return Encashment_List;
        }

        public void setEncashment_List(ArrayList<EncashmentList> encashment_List) {
            Encashment_List = encashment_List;
        }
    }
    /**
     * One encashment row; its fields follow the approval row layout but add Basic_Pay and
     * Approval_Level and hold a single date, LEAVE_FROM_DATE.
     */
    public class EncashmentList {
        /**
         * Approval_Level, H_MAX_LEVEL and Max_Level are three independent text fields. Comparing
         * levels means parsing them first, because as Strings "10" sorts before "9".
         */
        private String Approval_Level;

        /**
         * Basic_Pay is text, so any arithmetic on it or on Number_OF_days needs parsing first. A
         * value with grouping commas such as "12,500" fails Double.parseDouble.
         */
        private String Basic_Pay;

        private String EMPLOYEE_CODE;

        private String EmPloyee_name;

        private String H_MAX_LEVEL;

        private String ID;

        private String LEAVE_FROM_DATE;
        private String LEAVE_TYPE_NAME;
        private String Max_Level;
        private String Number_OF_days;
        /**
         * Person_ID, EMPLOYEE_CODE and ID are separate values; nothing here links them.
         */
        private String Person_ID;
        private String SR_NO;
        private String Status;

        public String getApproval_Level ()
        {
            return Approval_Level;
        }

        public String getBasic_Pay ()
        {
            return Basic_Pay;
        }

        public String getEMPLOYEE_CODE ()
        {
            return EMPLOYEE_CODE;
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

        public void setApproval_Level (String Approval_Level)
        {
            this.Approval_Level = Approval_Level;
        }

        public void setBasic_Pay (String Basic_Pay)
        {
            this.Basic_Pay = Basic_Pay;
        }

        public void setEMPLOYEE_CODE (String EMPLOYEE_CODE)
        {
            this.EMPLOYEE_CODE = EMPLOYEE_CODE;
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
