/*
 * Models a login reply made of a data block, a status and a message. @SerializedName tells Gson
 * which JSON keys, "Data", "status" and "message", fill these fields.
 */
package com.sollalio.opacity.model;

import com.google.gson.annotations.SerializedName;

public class LoginResponsePojo {
    @SerializedName("Data")
    private LoginresponseDatapojo Data;

    public LoginresponseDatapojo getData () {
        return Data;
    }

    public void setData (LoginresponseDatapojo Data){
        this.Data = Data;
    }

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public String getStatus () {
        return status;
    }

    public void setStatus (String status){
        this.status = status;
    }

    public String getMessage () {
        return message;
    }

    public void setMessage (String message){
        this.message = message;
    }


    @Override
    public String toString() {
        // Prints Data and status only; message is left out of the output.
        return "ClassPojo [Data = " + Data + ", status = " + status + "]";
    }
}
