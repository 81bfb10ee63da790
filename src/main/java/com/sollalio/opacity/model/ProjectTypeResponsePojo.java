/*
 * Holds the decoded project reply. Gson fills status, message and a list of ProjectTypeData
 * options that callers take directly from getData().
 */
package com.sollalio.opacity.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of getProject: the customer's projects under "Data", as Text/Value options.
 */
public class ProjectTypeResponsePojo {

    /**
     * Gson maps the JSON array under the key spelled "Data" onto this field. If that key is
     * missing, the list is null rather than empty.
     */
    private ArrayList<ProjectTypeData> Data;

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public ArrayList<ProjectTypeData> getData() {
        return Data;
    }

    public void setData(ArrayList<ProjectTypeData> Data) {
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
