/*
 * Holds the decoded holiday reply: status, message and a nested HolidayListData object that Gson
 * builds from the JSON.
 */
package com.sollalio.opacity.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of getHolidayList: the year's holidays under "Data".holiday_list.
 */
public class HolidayListResponsePojo {

    /**
     * This field has no SerializedName, so the JSON key must be exactly "Data". Without that key
     * the field stays null and callers see no holidays.
     */
    private HolidayListData Data;

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public HolidayListData getData() {
        return Data;
    }

    public void setData(HolidayListData Data) {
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
