/*
 * Carries a sales detail reply: status and message strings and a Data payload of the nested type
 * SalesData, which holds a list of FileData files and a list of SalesTaskData tasks. Both nested
 * types are private, non-static inner classes declared here and reached through getData. Every
 * accessor reads or writes one field with no conversion.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class ViewSalesDetailPojo {


    /**
     * Named Data with a capital D, so under Gson's default naming the JSON key must be "Data"; the
     * field stays null when that key is absent.
     */
    private SalesData Data;

    private String message;

    private String status;

    public SalesData getData() {
        return Data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The assignment works without this. because the parameter is lowercase data and does not
     * shadow the field Data.
     */
    public void setData(SalesData data) {
        Data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Groups the files list and the SalesTask list. The SalesTask field is declared after the
     * accessors that use it, which Java allows because declaration order inside a class does not
     * affect methods.
     */
    private class SalesData{

        /**
         * Handed out and replaced by reference, with no copy, like the SalesTask list.
         */
        private ArrayList<FileData> files;

        public ArrayList<FileData> getFiles() {
            return files;
        }

        public ArrayList<SalesTaskData> getSalesTask() {
            return SalesTask;
        }

        public void setFiles(ArrayList<FileData> files) {
            this.files = files;
        }

        /**
         * The parameter salesTask is lowercase and the field SalesTask is capitalized, so the
         * plain assignment writes the field without needing this.
         */
        public void setSalesTask(ArrayList<SalesTaskData> salesTask) {
            SalesTask = salesTask;
        }

        private ArrayList<SalesTaskData> SalesTask;

    }

    /**
     * Holds one sales task as strings with upper-case names, such as SALES_TASK_ID, ASSIGNED_DATE
     * and CLOSURE_DATE. Under Gson's default naming the JSON keys must use that same upper case.
     */
    private class SalesTaskData {

        private String ADDRESS;
        private String ASSIGNED_DATE;
        private String ASSIGNED_FROM;
        private String ASSIGNED_TO;
        private String CLOSURE_DATE;
        private String CONTACT_NAME;
        private String CONTACT_NO;
        private String EMAIL;
        private String EMP_STATUS;
        private String LOB;
        /**
         * Name is the only mixed-case field here; its setter takes lowercase name and assigns
         * without this.
         */
        private String Name;
        private String PROSPECT_NAME;
        private String SALES_TASK_ID;
        /**
         * STATUS and EMP_STATUS are separate fields with separate setters, so nothing here keeps
         * them consistent.
         */
        private String STATUS;
        private String TASK_EMP_DESCRIPTION;
        private String TASK_MANAGER_DESCRIPTION;
        private String TASK_TYPE;

        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String ADDRESS) {
            this.ADDRESS = ADDRESS;
        }

        public String getASSIGNED_DATE() {
            return ASSIGNED_DATE;
        }

        public void setASSIGNED_DATE(String ASSIGNED_DATE) {
            this.ASSIGNED_DATE = ASSIGNED_DATE;
        }

        public String getASSIGNED_FROM() {
            return ASSIGNED_FROM;
        }

        public void setASSIGNED_FROM(String ASSIGNED_FROM) {
            this.ASSIGNED_FROM = ASSIGNED_FROM;
        }

        public String getASSIGNED_TO() {
            return ASSIGNED_TO;
        }

        public void setASSIGNED_TO(String ASSIGNED_TO) {
            this.ASSIGNED_TO = ASSIGNED_TO;
        }

        public String getCLOSURE_DATE() {
            return CLOSURE_DATE;
        }

        public void setCLOSURE_DATE(String CLOSURE_DATE) {
            this.CLOSURE_DATE = CLOSURE_DATE;
        }

        public String getCONTACT_NAME() {
            return CONTACT_NAME;
        }

        public void setCONTACT_NAME(String CONTACT_NAME) {
            this.CONTACT_NAME = CONTACT_NAME;
        }

        public String getCONTACT_NO() {
            return CONTACT_NO;
        }

        public void setCONTACT_NO(String CONTACT_NO) {
            this.CONTACT_NO = CONTACT_NO;
        }

        public String getEMAIL() {
            return EMAIL;
        }

        public void setEMAIL(String EMAIL) {
            this.EMAIL = EMAIL;
        }

        public String getEMP_STATUS() {
            return EMP_STATUS;
        }

        public void setEMP_STATUS(String EMP_STATUS) {
            this.EMP_STATUS = EMP_STATUS;
        }

        public String getLOB() {
            return LOB;
        }

        public void setLOB(String LOB) {
            this.LOB = LOB;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getPROSPECT_NAME() {
            return PROSPECT_NAME;
        }

        public void setPROSPECT_NAME(String PROSPECT_NAME) {
            this.PROSPECT_NAME = PROSPECT_NAME;
        }

        public String getSALES_TASK_ID() {
            return SALES_TASK_ID;
        }

        public void setSALES_TASK_ID(String SALES_TASK_ID) {
            this.SALES_TASK_ID = SALES_TASK_ID;
        }

        public String getSTATUS() {
            return STATUS;
        }

        public void setSTATUS(String STATUS) {
            this.STATUS = STATUS;
        }

        public String getTASK_EMP_DESCRIPTION() {
            return TASK_EMP_DESCRIPTION;
        }

        public void setTASK_EMP_DESCRIPTION(String TASK_EMP_DESCRIPTION) {
            this.TASK_EMP_DESCRIPTION = TASK_EMP_DESCRIPTION;
        }

        public String getTASK_MANAGER_DESCRIPTION() {
            return TASK_MANAGER_DESCRIPTION;
        }

        public void setTASK_MANAGER_DESCRIPTION(String TASK_MANAGER_DESCRIPTION) {
            this.TASK_MANAGER_DESCRIPTION = TASK_MANAGER_DESCRIPTION;
        }

        public String getTASK_TYPE() {
            return TASK_TYPE;
        }

        public void setTASK_TYPE(String TASK_TYPE) {
            this.TASK_TYPE = TASK_TYPE;
        }

        public String getTYPE() {
            return TYPE;
        }

        public void setTYPE(String TYPE) {
            this.TYPE = TYPE;
        }

        public String getVALUE_INR() {
            return VALUE_INR;
        }

        public void setVALUE_INR(String VALUE_INR) {
            this.VALUE_INR = VALUE_INR;
        }

        /**
         * TYPE and VALUE_INR are declared at the end of the class, after their accessors, and are
         * ordinary fields like the rest.
         */
        private String TYPE;
        private String VALUE_INR;
    }
}
