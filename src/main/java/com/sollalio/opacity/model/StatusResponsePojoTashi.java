package com.sollalio.opacity.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the leave calls made through getConnectionTashi: a status and, under lowercase "data",
 * a text (a balance, or the message shown on success).
 */
public class StatusResponsePojoTashi {

    @SerializedName("status")
    private String status;

    private String data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
