/*
 * Holds the decoded timesheet-detail reply, which carries two separate JSON arrays. Gson fills
 * each one into its own list, alongside status and message, and callers fetch each list with its
 * own getter.
 */
package com.sollalio.opacity.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of getTimeSheetDetail: the day's entries under "Data" and the punch times under
 * "Time_sheet".
 */
public class TimeSheetDetailsResposePoJo {

    /**
     * This field has no SerializedName, so Gson uses the exact key "Data". A missing key leaves
     * null here, not an empty list.
     */
    private ArrayList<TimeSheetDetailResponseData> Data;

    /**
     * The underscore and capital T must match the JSON key exactly, because Gson maps it by the
     * field name. This list is independent of Data, and either one can be null on its own.
     */
    private ArrayList<TimeSheetDetailData> Time_sheet;

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public ArrayList<TimeSheetDetailResponseData> getData() {
        return Data;
    }

    public void setData(ArrayList<TimeSheetDetailResponseData> Data) {
        this.Data = Data;
    }

    public ArrayList<TimeSheetDetailData> getTime_sheet() {
        return Time_sheet;
    }

    public void setTime_sheet(ArrayList<TimeSheetDetailData> Time_sheet) {
        this.Time_sheet = Time_sheet;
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
