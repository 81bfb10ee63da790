/*
 * Check-in response wrapper with a CheckInResponseData payload plus status and message. The
 * lowercase JSON keys are mapped to fields through Gson annotations.
 */
package com.sollalio.opacity.model;

import com.google.gson.annotations.SerializedName;

public class CheckInResponsePojo {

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

    @Override
    public String toString()
    {
        // Data is printed through CheckInResponseData.toString, and a null Data prints as "null";
        // message is not included.
        return "ClassPojo [Data = "+Data+", Status = "+Status+"]";
    }
}
