/*
 * Models a reply with a status, a message and a data block listing leave cancellation rows. As
 * with the other reply classes, the nested LeaveCancelData and LeaveCancelHistory are inner
 * classes, so hand-built instances need an enclosing LeaveCancellationPojo. Every row field is
 * text, including dates, the leave balance and the day count, and nothing is parsed or checked
 * here.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class LeaveCancellationPojo {
    /**
     * Null until set; read data, then its list, checking each step for null.
     */
    private LeaveCancelData data;

    private String message;

    private String status;

    public LeaveCancelData getData ()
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

    public void setData (LeaveCancelData data)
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
    public class LeaveCancelData {
      /**
       * The field shares its name with the LeaveCancelHistory class. Java keeps type and variable
       * names in separate namespaces, so the class name still resolves inside the generic type
       * argument.
       */
      private ArrayList<LeaveCancelHistory> LeaveCancelHistory;

        public ArrayList<LeaveCancelHistory> getLeaveCancelHistory() {
            return LeaveCancelHistory;
        }

        /**
         * The parameter starts with a lower-case l, so it is distinct from the field and the bare
         * assignment writes the field.
         */
        public void setLeaveCancelHistory(ArrayList<LeaveCancelHistory> leaveCancelHistory) {
            LeaveCancelHistory = leaveCancelHistory;
        }
    }
    /**
     * One cancellation row; unlike the approval rows it carries LEAVE_BALANCE, CREATION_DATE and
     * both STATUS and NEW_STATUS, each stored as given.
     */
    public class LeaveCancelHistory {
        private String CREATION_DATE;

        private String DESCRIPTION;

        private String EMPLOYEE_CODE;

        private String EMPLOYEE_NAME;

        private String ID;

        /**
         * LEAVE_BALANCE is text as well; compute with it only after parsing.
         */
        private String LEAVE_BALANCE;

        private String LEAVE_FROM_DATE;

        private String LEAVE_TO_DATE;

        private String LEAVE_TYPE_NAME;

        /**
         * STATUS and NEW_STATUS are independent fields; nothing here copies one into the other
         * when a row changes.
         */
        private String NEW_STATUS;

        /**
         * NUMBER_OF_DAYS is held as text and is not derived from the from and to dates.
         */
        private String NUMBER_OF_DAYS;

        /**
         * SRNO and SR_NO are two separate fields with separate accessors, so a value set through
         * one is not visible through the other.
         */
        private String SRNO;

        private String SR_NO;

        private String STATUS;

        public String getCREATION_DATE ()
        {
            return CREATION_DATE;
        }

        public String getDESCRIPTION ()
        {
            return DESCRIPTION;
        }

        public String getEMPLOYEE_CODE ()
        {
            return EMPLOYEE_CODE;
        }

        public String getEMPLOYEE_NAME ()
        {
            return EMPLOYEE_NAME;
        }

        public String getID ()
        {
            return ID;
        }

        public String getLEAVE_BALANCE ()
        {
            return LEAVE_BALANCE;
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

        public String getNEW_STATUS ()
        {
            return NEW_STATUS;
        }

        public String getNUMBER_OF_DAYS ()
        {
            return NUMBER_OF_DAYS;
        }

        public String getSRNO ()
        {
            return SRNO;
        }

        public String getSR_NO ()
        {
            return SR_NO;
        }

        public String getSTATUS ()
        {
            return STATUS;
        }

        public void setCREATION_DATE (String CREATION_DATE)
        {
            this.CREATION_DATE = CREATION_DATE;
        }

        public void setDESCRIPTION (String DESCRIPTION)
        {
            this.DESCRIPTION = DESCRIPTION;
        }

        public void setEMPLOYEE_CODE (String EMPLOYEE_CODE)
        {
            this.EMPLOYEE_CODE = EMPLOYEE_CODE;
        }

        public void setEMPLOYEE_NAME (String EMPLOYEE_NAME)
        {
            this.EMPLOYEE_NAME = EMPLOYEE_NAME;
        }

        public void setID (String ID)
        {
            this.ID = ID;
        }

        public void setLEAVE_BALANCE (String LEAVE_BALANCE)
        {
            this.LEAVE_BALANCE = LEAVE_BALANCE;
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

        public void setNEW_STATUS (String NEW_STATUS)
        {
            this.NEW_STATUS = NEW_STATUS;
        }

        public void setNUMBER_OF_DAYS (String NUMBER_OF_DAYS)
        {
            this.NUMBER_OF_DAYS = NUMBER_OF_DAYS;
        }

        public void setSRNO (String SRNO)
        {
            this.SRNO = SRNO;
        }

        public void setSR_NO (String SR_NO)
        {
            this.SR_NO = SR_NO;
        }

        public void setSTATUS(String STATUS)
        {
            this.STATUS = STATUS;
        }
    }
}
