/*
 * Holds the decoded reply of the app-version call, which Gson fills from JSON: status and message
 * as text, and the nested VersionData object.
 */
package com.sollalio.opacity.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of getAppVersion: the versions under "Data".app_version.
 */
public class AppVersionResponseData {

    /**
     * This field has no SerializedName, so Gson matches it to the JSON key spelled exactly "Data".
     * Renaming the field would silently leave it null.
     */
    private VersionData Data;

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public VersionData getData() {
        return Data;
    }

    public void setData(VersionData Data) {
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
