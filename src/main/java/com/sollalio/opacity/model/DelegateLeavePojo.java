/*
 * Holds a leave-delegation reply in three levels: a message and status string at the top, a
 * DelegateLeaveData wrapper, and inside it a list of LeaveDelegationHistory rows in which every
 * field is text. Both nested types are non-static inner classes. Each of their instances is tied
 * to an enclosing DelegateLeavePojo and is created as outer.new DelegateLeaveData() rather than
 * with a bare new. Getters return the stored references themselves, so a caller who changes a list
 * taken from getLeave_Delegation_History changes the list held here.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class DelegateLeavePojo {

    private String message;

    private String status;

    /**
     * Null until setData is called, and getData does no check, so code walking down to the history
     * list must test each level for null.
     */
    private DelegateLeaveData data;


    public DelegateLeaveData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setData(DelegateLeaveData data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }



    /**
     * One history row with fifteen String fields, including dates, day counts and levels; nothing
     * here checks their format or range, and Number_OF_days must be parsed before any arithmetic.
     */
    public class LeaveDelegationHistory {

        /**
         * Accessor names copy each field's casing letter for letter, e.g. EmPloyee_name pairs with
         * getEmPloyee_name, so callers must use that exact spelling.
         */
        private String DESCRIPTION;

        private String EMP_ID;

        private String LEAVE_FROM_DATE;

        private String ID;

        private String H_MAX_LEVEL;

        private String Person_ID;

        private String EMPLOYEE_CODE;

        private String LEAVE_TO_DATE;

        private String Max_Level;

        private String Approval_status;

        private String Number_OF_days;

        private String SR_NO;

        private String LEAVE_TYPE_NAME;

        private String Status;

        private String EmPloyee_name;


        public String getApproval_status() {
            return Approval_status;
        }

        public String getDESCRIPTION() {
            return DESCRIPTION;
        }

        public String getEMPLOYEE_CODE() {
            return EMPLOYEE_CODE;
        }

        public String getEMP_ID() {
            return EMP_ID;
        }

        public String getEmPloyee_name() {
            return EmPloyee_name;
        }

        public String getH_MAX_LEVEL() {
            return H_MAX_LEVEL;
        }

        public String getID() {
            return ID;
        }

        public String getLEAVE_FROM_DATE() {
            return LEAVE_FROM_DATE;
        }

        public String getLEAVE_TO_DATE() {
            return LEAVE_TO_DATE;
        }

        public String getLEAVE_TYPE_NAME() {
            return LEAVE_TYPE_NAME;
        }

        public String getMax_Level() {
            return Max_Level;
        }

        public String getNumber_OF_days() {
            return Number_OF_days;
        }

        public String getPerson_ID() {
            return Person_ID;
        }

        public String getSR_NO() {
            return SR_NO;
        }

        public String getStatus() {
            return Status;
        }

        /**
         * Setters without this. assign to the capitalised field, whose name differs from the
         * lowercase parameter; if the parameter were renamed to match the field, the line would
         * assign the parameter to itself and the field would stay unset.
         */
        public void setApproval_status(String approval_status) {
            Approval_status = approval_status;
        }

        public void setDESCRIPTION(String DESCRIPTION) {
            this.DESCRIPTION = DESCRIPTION;
        }

        public void setEMPLOYEE_CODE(String EMPLOYEE_CODE) {
            this.EMPLOYEE_CODE = EMPLOYEE_CODE;
        }

        public void setEMP_ID(String EMP_ID) {
            this.EMP_ID = EMP_ID;
        }

        public void setEmPloyee_name(String emPloyee_name) {
            EmPloyee_name = emPloyee_name;
        }

        public void setH_MAX_LEVEL(String h_MAX_LEVEL) {
            H_MAX_LEVEL = h_MAX_LEVEL;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setLEAVE_FROM_DATE(String LEAVE_FROM_DATE) {
            this.LEAVE_FROM_DATE = LEAVE_FROM_DATE;
        }

        public void setLEAVE_TO_DATE(String LEAVE_TO_DATE) {
            this.LEAVE_TO_DATE = LEAVE_TO_DATE;
        }

        public void setLEAVE_TYPE_NAME(String LEAVE_TYPE_NAME) {
            this.LEAVE_TYPE_NAME = LEAVE_TYPE_NAME;
        }

        public void setMax_Level(String max_Level) {
            Max_Level = max_Level;
        }

        public void setNumber_OF_days(String number_OF_days) {
            Number_OF_days = number_OF_days;
        }

        public void setPerson_ID(String person_ID) {
            Person_ID = person_ID;
        }

        public void setSR_NO(String SR_NO) {
            this.SR_NO = SR_NO;
        }

        public void setStatus(String status) {
            Status = status;
        }
    }

    /**
     * Holds only the history list, which stays null until set; a null list and an empty list are
     * two separate states a caller must handle.
     */
    public class DelegateLeaveData {

        private ArrayList<LeaveDelegationHistory> Leave_Delegation_History;

        public ArrayList<LeaveDelegationHistory> getLeave_Delegation_History() {
            return Leave_Delegation_History;
        }

        public void setLeave_Delegation_History(ArrayList<LeaveDelegationHistory> leave_Delegation_History) {
            Leave_Delegation_History = leave_Delegation_History;
        }
    }
}
