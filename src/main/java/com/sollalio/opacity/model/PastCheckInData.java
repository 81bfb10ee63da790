/*
 * Holds one past check-in as plain strings: its id, the customer, the project and the work type
 * each as an id and name pair, and a remark.
 */
package com.sollalio.opacity.model;

public class PastCheckInData {

    /**
     * Each id is kept alongside its display name. The class does not check that a name matches its
     * id, so callers must set both together.
     */
    private String customer_id;

    private String chk_in_id;

    private String customer_name;

    private String project_id;

    private String worktype_id;

    private String project_name;

    private String worktype_name;

    private String remark;

    /**
     * Getters return the stored strings as they are, or null for any field never set.
     */
    public String getChk_in_id() {
        return chk_in_id;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getProject_id() {
        return project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getRemark() {
        return remark;
    }

    public String getWorktype_id() {
        return worktype_id;
    }

    public String getWorktype_name() {
        return worktype_name;
    }

    /**
     * Setters assign without trimming or checking, and accept null.
     */
    public void setChk_in_id(String chk_in_id) {
        this.chk_in_id = chk_in_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setWorktype_id(String worktype_id) {
        this.worktype_id = worktype_id;
    }

    public void setWorktype_name(String worktype_name) {
        this.worktype_name = worktype_name;
    }
}
