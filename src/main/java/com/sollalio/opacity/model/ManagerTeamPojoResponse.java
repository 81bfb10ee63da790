/*
 * Holds the decoded employee-list reply. Gson fills status, message and a nested
 * ManagerTeamDataResponse, and callers reach the list only through getData().
 */
package com.sollalio.opacity.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of getEmployeeList and getTeamList: the employees under "Data".Employee_List.
 */
public class ManagerTeamPojoResponse {

    /**
     * Gson matches this field to the capitalised key "Data" by its name alone. If the reply lacks
     * that key, the field stays null.
     */
    private ManagerTeamDataResponse Data;

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public ManagerTeamDataResponse getData() {
        return Data;
    }

    public void setData(ManagerTeamDataResponse Data) {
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
