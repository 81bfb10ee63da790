/*
 * Holds a past check-in response: a status and message, the nested PastCheckInResponseData, and
 * the server's date and time kept in three separate strings.
 */
package com.sollalio.opacity.model;

public class PastCheckInResponsePojo {
    private String message;

    private PastCheckInResponseData Data;

    private String ServerDateTime;

    private String status;

    public String getMessage() {
        return message;
    }

    public PastCheckInResponseData getData() {
        return Data;
    }

    /**
     * ServerDate, ServerTime and ServerDateTime are independent fields. None is built from the
     * others, so each must be set on its own.
     */
    public String getServerDate() {
        return ServerDate;
    }

    public String getServerDateTime() {
        return ServerDateTime;
    }

    public String getServerTime() {
        return ServerTime;
    }

    public String getStatus() {
        return status;
    }

    /**
     * These fields are declared after the getters that read them; in Java, where a field is
     * declared does not affect access to it.
     */
    private String ServerDate;

    private String ServerTime;


    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(PastCheckInResponseData Data) {
        this.Data = Data;
    }

    public void setServerDate(String ServerDate) {
        this.ServerDate = ServerDate;
    }

    public void setServerDateTime(String ServerDateTime) {
        this.ServerDateTime = ServerDateTime;
    }

    public void setServerTime(String ServerTime) {
        this.ServerTime = ServerTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ClassPojo [message = "+message+", Data = "+Data+", ServerDateTime = "+ServerDateTime+", status = "+status+"]";
    }
}
