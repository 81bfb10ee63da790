package com.sollalio.opacity.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of forgotPassword and changePassword: a status and the message shown to the user.
 */
public class ForgotPasswordModel {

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
