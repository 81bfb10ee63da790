/*
 * Holds the details of one task as mutable fields, all Strings except Files, which is a list of
 * FileData entries. Every value stays null until its setter runs, and setters store what they are
 * given, including empty strings, with no checks. Getters hand back the stored references, so a
 * caller can change the returned Files list and that change shows in this object.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class TaskMenuData {

    private String DESCRIPTION;

    private String TASK_TITLE;

    private String PROJECT_NAME;

    private String ASSIGNED_TO;

    private String STATUS;

    private String MANAGER_STATUS;

    /**
     * PROJECT_ID and PROJECT_NAME are set independently, as are CLIENT_ID and CUSTOMER_NAME, so
     * nothing here keeps an id and its name in step.
     */
    private String PROJECT_ID;

    private String CUSTOMER_NAME;

    /**
     * ATTACHMENT is a single String kept apart from the Files list, so setting one does not change
     * the other.
     */
    private String ATTACHMENT;

    private String TASK_ID;

    private String DUE_DATE;

    private String TASK_TYPE;

    private String MANAGER_DESC;

    private String ASSIGNED_FROM;

    private ArrayList<FileData> Files;

    /**
     * Held as a String, so arithmetic on it, such as summing weights across tasks, needs parsing,
     * and a null or non-numeric value fails at that parse.
     */
    private String WEIGHTAGE;

    /**
     * EmpDescription sits beside DESCRIPTION and MANAGER_DESC as a third independent text field,
     * and setting one leaves the other two unchanged.
     */
    private String EmpDescription;

    /**
     * The accessors keep this exact spelling: getTASK_SAVERNITY and setTASK_SAVERNITY.
     */
    private String TASK_SAVERNITY;

    private String CLIENT_ID;

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public String getTASK_TITLE() {
        return TASK_TITLE;
    }

    public void setTASK_TITLE(String TASK_TITLE) {
        this.TASK_TITLE = TASK_TITLE;
    }

    public String getPROJECT_NAME() {
        return PROJECT_NAME;
    }

    public void setPROJECT_NAME(String PROJECT_NAME) {
        this.PROJECT_NAME = PROJECT_NAME;
    }

    public String getASSIGNED_TO() {
        return ASSIGNED_TO;
    }

    public void setASSIGNED_TO(String ASSIGNED_TO) {
        this.ASSIGNED_TO = ASSIGNED_TO;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getMANAGER_STATUS() {
        return MANAGER_STATUS;
    }

    public void setMANAGER_STATUS(String MANAGER_STATUS) {
        this.MANAGER_STATUS = MANAGER_STATUS;
    }

    public String getPROJECT_ID() {
        return PROJECT_ID;
    }

    public void setPROJECT_ID(String PROJECT_ID) {
        this.PROJECT_ID = PROJECT_ID;
    }

    public String getCUSTOMER_NAME() {
        return CUSTOMER_NAME;
    }

    public void setCUSTOMER_NAME(String CUSTOMER_NAME) {
        this.CUSTOMER_NAME = CUSTOMER_NAME;
    }

    public String getATTACHMENT() {
        return ATTACHMENT;
    }

    public void setATTACHMENT(String ATTACHMENT) {
        this.ATTACHMENT = ATTACHMENT;
    }

    public String getTASK_ID() {
        return TASK_ID;
    }

    public void setTASK_ID(String TASK_ID) {
        this.TASK_ID = TASK_ID;
    }

    public String getDUE_DATE() {
        return DUE_DATE;
    }

    public void setDUE_DATE(String DUE_DATE) {
        this.DUE_DATE = DUE_DATE;
    }

    public String getTASK_TYPE() {
        return TASK_TYPE;
    }

    public void setTASK_TYPE(String TASK_TYPE) {
        this.TASK_TYPE = TASK_TYPE;
    }

    public String getMANAGER_DESC() {
        return MANAGER_DESC;
    }

    public void setMANAGER_DESC(String MANAGER_DESC) {
        this.MANAGER_DESC = MANAGER_DESC;
    }

    public String getASSIGNED_FROM() {
        return ASSIGNED_FROM;
    }

    public void setASSIGNED_FROM(String ASSIGNED_FROM) {
        this.ASSIGNED_FROM = ASSIGNED_FROM;
    }

    public ArrayList<FileData> getFiles() {
        return Files;
    }

    public void setFiles(ArrayList<FileData> files) {
        Files = files;
    }

    public String getWEIGHTAGE() {
        return WEIGHTAGE;
    }

    public void setWEIGHTAGE(String WEIGHTAGE) {
        this.WEIGHTAGE = WEIGHTAGE;
    }

    public String getEmpDescription() {
        return EmpDescription;
    }

    public void setEmpDescription(String empDescription) {
        EmpDescription = empDescription;
    }

    public String getTASK_SAVERNITY() {
        return TASK_SAVERNITY;
    }

    public void setTASK_SAVERNITY(String TASK_SAVERNITY) {
        this.TASK_SAVERNITY = TASK_SAVERNITY;
    }

    public String getCLIENT_ID() {
        return CLIENT_ID;
    }

    public void setCLIENT_ID(String CLIENT_ID) {
        this.CLIENT_ID = CLIENT_ID;
    }
}
