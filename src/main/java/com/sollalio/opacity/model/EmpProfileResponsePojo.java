/*
 * Holds the decoded profile reply. Gson fills status, message and a list of ProfileData, and
 * callers read them back through the getters without any further processing.
 */
package com.sollalio.opacity.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of getProfileData: the profile under "Data", as a one-element list.
 */
public class EmpProfileResponsePojo {

    /**
     * Gson matches the capitalised key "Data" by the field name itself. If that key is absent, the
     * list stays null, so callers should check it before taking element 0.
     */
    private ArrayList<ProfileData> Data;

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public ArrayList<ProfileData> getData() {
        return Data;
    }

    public void setData(ArrayList<ProfileData> Data) {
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
