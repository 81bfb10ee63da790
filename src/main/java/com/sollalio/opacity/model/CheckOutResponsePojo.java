/*
 * Check-out response with the same shape as CheckInResponsePojo, reusing CheckInResponseData as
 * its payload type. It does not override toString, so logging it shows Object's default text.
 */
package com.sollalio.opacity.model;

import com.google.gson.annotations.SerializedName;

public class CheckOutResponsePojo {

    private CheckInResponseData Data;

    @SerializedName("status")
    private String Status;


    @SerializedName("message")
    private String message;

    public CheckInResponseData getData() {
        return Data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return Status;
    }

    public void setData(CheckInResponseData data) {
        Data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        Status = status;
    }

}
