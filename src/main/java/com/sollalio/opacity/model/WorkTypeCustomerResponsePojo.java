/*
 * Holds the decoded dropdown-options reply. Gson fills status, message and a nested
 * WorkTypeCustomerData object that carries both option lists.
 */
package com.sollalio.opacity.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of getCustomerList and getDropDown: the work_type and customer options under "Data".
 */
public class WorkTypeCustomerResponsePojo {

    /**
     * This field has no SerializedName, so the JSON key must be spelled "Data". Otherwise Gson
     * leaves the field null and no options load.
     */
    private WorkTypeCustomerData Data;

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public WorkTypeCustomerData getData() {
        return Data;
    }

    public void setData(WorkTypeCustomerData Data) {
        this.Data = Data;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
