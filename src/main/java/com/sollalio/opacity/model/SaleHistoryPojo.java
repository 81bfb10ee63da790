/*
 * Holds a sales history result as plain mutable objects: a status string, a message string and a
 * SaleDataResponse that carries two lists, one of SelfData rows and one of SubordinateData rows.
 * SaleDataResponse, SelfData and SubordinateData are non-static inner classes, so building one
 * directly needs an enclosing SaleHistoryPojo instance, as in outer.new SelfData(). Nothing here
 * validates or converts values. Every row field is a String, and every field stays null until its
 * setter runs.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class SaleHistoryPojo {
    private String status;

    /**
     * Null until setData is called, so callers of getData must handle a missing payload before
     * they reach either list.
     */
    private SaleDataResponse Data;

    private String message;

    /**
     * Returns the stored SaleDataResponse reference itself, so changes made through it show up in
     * this object.
     */
    public SaleDataResponse getData() {
        return Data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setData(SaleDataResponse data) {
        Data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Pairs the two row lists. self and Subordinate are set separately, so either can be null
     * while the other is filled, and their lengths need not match.
     */
    public class SaleDataResponse
    {
        /**
         * The setter keeps the caller's ArrayList object rather than a copy, so later changes to
         * that list are seen through getSelf.
         */
        private ArrayList<SelfData> self;

        private ArrayList<SubordinateData> Subordinate;

        public ArrayList<SelfData> getSelf() {
            return self;
        }

        public ArrayList<SubordinateData> getSubordinate() {
            return Subordinate;
        }

        public void setSelf(ArrayList<SelfData> self) {
            this.self = self;
        }

        public void setSubordinate(ArrayList<SubordinateData> subordinate) {
            Subordinate = subordinate;
        }
    }

    /**
     * One row of the self list, with eighteen String fields. SubordinateData has the same fields
     * except CREATEDBY_STATUS, ASSIGNED_TO, ASSIGNED_TO_NAME, ASSIGNED_FROM_NAME and
     * PROSPECT_STATUS, so code shared by both row types can rely only on the thirteen common
     * fields.
     */
    public class SelfData
    {
        private String CONTACT_NO;

        private String LOB;

        private String FULL_NAME;

        private String PROSPECT_NAME;

        private String CREATEDBY_STATUS;

        private String CONTACT_NAME;

        private String TASK_TYPE;

        private String EMAIL;

        private String TYPE;

        /**
         * Dates are raw Strings with no format enforced here, so any sorting or date comparison
         * must parse them first.
         */
        private String ASSIGNED_DATE;

        /**
         * Held as a String, not a number. Totalling rows means parsing each value, and a null or
         * non-numeric value fails at that parse rather than here.
         */
        private String VALUE_INR;

        /**
         * ASSIGNED_TO and ASSIGNED_TO_NAME, like ASSIGNED_FROM and ASSIGNED_FROM_NAME, are
         * separate fields with nothing linking them, so setting one leaves its partner unchanged.
         */
        private String ASSIGNED_TO;

        private String CLOSURE_DATE;

        private String ASSIGNED_FROM_NAME;

        private String ASSIGNED_FROM;

        private String PROSPECT_STATUS;

        private String SALES_TASK_ID;

        private String ASSIGNED_TO_NAME;

        /**
         * Each getter returns its field exactly as stored, and returns null when the matching
         * setter was never called.
         */
        public String getASSIGNED_DATE ()
        {
            return ASSIGNED_DATE;
        }

        public String getASSIGNED_FROM ()
        {
            return ASSIGNED_FROM;
        }

        public String getASSIGNED_FROM_NAME ()
        {
            return ASSIGNED_FROM_NAME;
        }

        public String getASSIGNED_TO ()
        {
            return ASSIGNED_TO;
        }

        public String getASSIGNED_TO_NAME ()
        {
            return ASSIGNED_TO_NAME;
        }

        public String getCLOSURE_DATE ()
        {
            return CLOSURE_DATE;
        }

        public String getCONTACT_NAME ()
        {
            return CONTACT_NAME;
        }

        public String getCONTACT_NO ()
        {
            return CONTACT_NO;
        }

        public String getCREATEDBY_STATUS ()
        {
            return CREATEDBY_STATUS;
        }

        public String getEMAIL ()
        {
            return EMAIL;
        }

        public String getFULL_NAME ()
        {
            return FULL_NAME;
        }

        public String getLOB ()
        {
            return LOB;
        }

        public String getPROSPECT_NAME ()
        {
            return PROSPECT_NAME;
        }

        public String getPROSPECT_STATUS ()
        {
            return PROSPECT_STATUS;
        }

        public String getSALES_TASK_ID ()
        {
            return SALES_TASK_ID;
        }

        public String getTASK_TYPE ()
        {
            return TASK_TYPE;
        }

        public String getTYPE ()
        {
            return TYPE;
        }

        public String getVALUE_INR ()
        {
            return VALUE_INR;
        }

        /**
         * Setters store the given value unchanged, including null or empty strings, with no
         * trimming or checks.
         */
        public void setASSIGNED_DATE (String ASSIGNED_DATE)
        {
            this.ASSIGNED_DATE = ASSIGNED_DATE;
        }

        public void setASSIGNED_FROM (String ASSIGNED_FROM)
        {
            this.ASSIGNED_FROM = ASSIGNED_FROM;
        }

        public void setASSIGNED_FROM_NAME (String ASSIGNED_FROM_NAME)
        {
            this.ASSIGNED_FROM_NAME = ASSIGNED_FROM_NAME;
        }

        public void setASSIGNED_TO (String ASSIGNED_TO)
        {
            this.ASSIGNED_TO = ASSIGNED_TO;
        }

        public void setASSIGNED_TO_NAME (String ASSIGNED_TO_NAME)
        {
            this.ASSIGNED_TO_NAME = ASSIGNED_TO_NAME;
        }

        public void setCLOSURE_DATE (String CLOSURE_DATE)
        {
            this.CLOSURE_DATE = CLOSURE_DATE;
        }

        public void setCONTACT_NAME (String CONTACT_NAME)
        {
            this.CONTACT_NAME = CONTACT_NAME;
        }

        public void setCONTACT_NO (String CONTACT_NO)
        {
            this.CONTACT_NO = CONTACT_NO;
        }

        public void setCREATEDBY_STATUS (String CREATEDBY_STATUS)
        {
            this.CREATEDBY_STATUS = CREATEDBY_STATUS;
        }

        public void setEMAIL (String EMAIL)
        {
            this.EMAIL = EMAIL;
        }

        public void setFULL_NAME (String FULL_NAME)
        {
            this.FULL_NAME = FULL_NAME;
        }

        public void setLOB (String LOB)
        {
            this.LOB = LOB;
        }

        public void setPROSPECT_NAME (String PROSPECT_NAME)
        {
            this.PROSPECT_NAME = PROSPECT_NAME;
        }

        public void setPROSPECT_STATUS (String PROSPECT_STATUS)
        {
            this.PROSPECT_STATUS = PROSPECT_STATUS;
        }

        public void setSALES_TASK_ID (String SALES_TASK_ID)
        {
            this.SALES_TASK_ID = SALES_TASK_ID;
        }

        public void setTASK_TYPE (String TASK_TYPE)
        {
            this.TASK_TYPE = TASK_TYPE;
        }

        public void setTYPE (String TYPE)
        {
            this.TYPE = TYPE;
        }

        public void setVALUE_INR (String VALUE_INR)
        {
            this.VALUE_INR = VALUE_INR;
        }


    }

    /**
     * One row of the Subordinate list. It has ASSIGNED_FROM but no ASSIGNED_FROM_NAME, and it has
     * none of the ASSIGNED_TO fields, so a subordinate row carries only that one assignment id.
     */
    public class SubordinateData
    {
        private String CONTACT_NO;

        private String LOB;

        private String FULL_NAME;

        private String PROSPECT_NAME;

        private String CONTACT_NAME;

        private String TASK_TYPE;

        private String EMAIL;

        private String TYPE;

        private String ASSIGNED_DATE;

        private String VALUE_INR;

        private String CLOSURE_DATE;

        private String ASSIGNED_FROM;

        private String SALES_TASK_ID;

        /**
         * The accessor names match SelfData's for the shared fields, so code reading either row
         * type can call the same method names. The two classes share no common type, though, so
         * that code cannot accept both through one parameter.
         */
        public String getASSIGNED_DATE ()
        {
            return ASSIGNED_DATE;
        }

        public String getASSIGNED_FROM ()
        {
            return ASSIGNED_FROM;
        }

        public String getCLOSURE_DATE ()
        {
            return CLOSURE_DATE;
        }

        public String getCONTACT_NAME ()
        {
            return CONTACT_NAME;
        }

        public String getCONTACT_NO ()
        {
            return CONTACT_NO;
        }

        public String getEMAIL ()
        {
            return EMAIL;
        }

        public String getFULL_NAME ()
        {
            return FULL_NAME;
        }

        public String getLOB ()
        {
            return LOB;
        }

        public String getPROSPECT_NAME ()
        {
            return PROSPECT_NAME;
        }

        public String getSALES_TASK_ID ()
        {
            return SALES_TASK_ID;
        }

        public String getTASK_TYPE ()
        {
            return TASK_TYPE;
        }

        public String getTYPE ()
        {
            return TYPE;
        }

        public String getVALUE_INR ()
        {
            return VALUE_INR;
        }

        public void setASSIGNED_DATE (String ASSIGNED_DATE)
        {
            this.ASSIGNED_DATE = ASSIGNED_DATE;
        }

        public void setASSIGNED_FROM (String ASSIGNED_FROM)
        {
            this.ASSIGNED_FROM = ASSIGNED_FROM;
        }

        public void setCLOSURE_DATE (String CLOSURE_DATE)
        {
            this.CLOSURE_DATE = CLOSURE_DATE;
        }

        public void setCONTACT_NAME (String CONTACT_NAME)
        {
            this.CONTACT_NAME = CONTACT_NAME;
        }

        public void setCONTACT_NO (String CONTACT_NO)
        {
            this.CONTACT_NO = CONTACT_NO;
        }

        public void setEMAIL (String EMAIL)
        {
            this.EMAIL = EMAIL;
        }

        public void setFULL_NAME (String FULL_NAME)
        {
            this.FULL_NAME = FULL_NAME;
        }

        public void setLOB (String LOB)
        {
            this.LOB = LOB;
        }

        public void setPROSPECT_NAME (String PROSPECT_NAME)
        {
            this.PROSPECT_NAME = PROSPECT_NAME;
        }

        public void setSALES_TASK_ID (String SALES_TASK_ID)
        {
            this.SALES_TASK_ID = SALES_TASK_ID;
        }

        public void setTASK_TYPE (String TASK_TYPE)
        {
            this.TASK_TYPE = TASK_TYPE;
        }

        public void setTYPE (String TYPE)
        {
            this.TYPE = TYPE;
        }

        public void setVALUE_INR (String VALUE_INR)
        {
            this.VALUE_INR = VALUE_INR;
        }


    }
}
