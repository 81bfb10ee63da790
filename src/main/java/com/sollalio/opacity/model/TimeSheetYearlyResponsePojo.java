/*
 * Holds the decoded yearly timesheet reply. Gson fills status, message and a nested
 * TimeSheetYearlyResponse object that carries the per-month data.
 */
package com.sollalio.opacity.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of getTimeSheetYearly: one entry per month under "Data".month_status.
 */
public class TimeSheetYearlyResponsePojo {

    /**
     * Gson binds this field to the key "Data" by its exact name. If that key is absent, getData()
     * returns null, so callers must check it.
     */
    private TimeSheetYearlyResponse Data;

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public TimeSheetYearlyResponse getData() {
        return Data;
    }

    public void setData(TimeSheetYearlyResponse Data) {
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
