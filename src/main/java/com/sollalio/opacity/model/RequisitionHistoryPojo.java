/*
 * Wraps a response of message and status text with a Data list of requisition history rows, whose
 * type is the inner class RequisitionHistorData. The list is stored and returned by reference with
 * no copying, and it is null until set.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class RequisitionHistoryPojo {

    private ArrayList<RequisitionHistorData> Data;

    private String message;

    private String status;

    public ArrayList<RequisitionHistorData> getData ()
    {
        return Data;
    }

    public void setData ( ArrayList<RequisitionHistorData> Data)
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
     * This inner class is not static, so every instance is tied to a RequisitionHistoryPojo:
     * outside code must create it as outer.new RequisitionHistorData(), and each row holds a
     * hidden reference to its outer object.
     */
    public class RequisitionHistorData {

        /**
         * Max_Level and H_MAX_LEVEL are two separate text values; nothing here relates one to the
         * other.
         */
        private String Max_Level;

        private String Item;

        private String STATUS;

        private String REC_NO;

        private String REC_TYPE;

        /**
         * The amount is kept as text; parse it before arithmetic and allow for null.
         */
        private String AMOUNT;

        private String REC_ITEM_ID;

        private String REQ_NUMBER;

        private String H_MAX_LEVEL;

        private String EMPLOYEE_NAME;

        /**
         * Plain text with no date format enforced.
         */
        private String CREATION_DATE;

        /**
         * These accessors read and write EMPLOYEE_ID, which Java allows even though the field is
         * declared after them.
         */
        public String getEMPLOYEE_ID() {
            return EMPLOYEE_ID;
        }

        public void setEMPLOYEE_ID(String EMPLOYEE_ID) {
            this.EMPLOYEE_ID = EMPLOYEE_ID;
        }

        private String EMPLOYEE_ID;

        public String getMax_Level() {
            return Max_Level;
        }

        /**
         * The parameter name differs in case from the field, so the plain assignment reaches the
         * field without this; renaming the parameter to Max_Level would make it assign to itself.
         */
        public void setMax_Level(String max_Level) {
            Max_Level = max_Level;
        }

        public String getItem() {
            return Item;
        }

        public void setItem(String item) {
            Item = item;
        }

        public String getSTATUS() {
            return STATUS;
        }

        public void setSTATUS(String STATUS) {
            this.STATUS = STATUS;
        }

        public String getREC_NO() {
            return REC_NO;
        }

        public void setREC_NO(String REC_NO) {
            this.REC_NO = REC_NO;
        }

        public String getREC_TYPE() {
            return REC_TYPE;
        }

        public void setREC_TYPE(String REC_TYPE) {
            this.REC_TYPE = REC_TYPE;
        }

        public String getAMOUNT() {
            return AMOUNT;
        }

        public void setAMOUNT(String AMOUNT) {
            this.AMOUNT = AMOUNT;
        }

        public String getREC_ITEM_ID() {
            return REC_ITEM_ID;
        }

        public void setREC_ITEM_ID(String REC_ITEM_ID) {
            this.REC_ITEM_ID = REC_ITEM_ID;
        }

        public String getREQ_NUMBER() {
            return REQ_NUMBER;
        }

        public void setREQ_NUMBER(String REQ_NUMBER) {
            this.REQ_NUMBER = REQ_NUMBER;
        }

        public String getH_MAX_LEVEL() {
            return H_MAX_LEVEL;
        }

        public void setH_MAX_LEVEL(String H_MAX_LEVEL) {
            this.H_MAX_LEVEL = H_MAX_LEVEL;
        }

        public String getEMPLOYEE_NAME() {
            return EMPLOYEE_NAME;
        }

        public void setEMPLOYEE_NAME(String EMPLOYEE_NAME) {
            this.EMPLOYEE_NAME = EMPLOYEE_NAME;
        }

        public String getCREATION_DATE() {
            return CREATION_DATE;
        }

        public void setCREATION_DATE(String CREATION_DATE) {
            this.CREATION_DATE = CREATION_DATE;
        }
    }

}
