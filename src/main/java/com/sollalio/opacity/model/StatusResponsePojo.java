package com.sollalio.opacity.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the create, update and feedback calls: a status and the message shown to the user.
 */
public class StatusResponsePojo {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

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
