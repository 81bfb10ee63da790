/*
 * Holds a pending-approval response: a status, status id, message, expense total and expense
 * status, plus the nested PendingApprovalResponseData. writeToParcel and the protected constructor
 * move the five string fields in one shared order: message, status, status_id, expense_total and
 * expense_status. Because nulls survive writeString and readString, an unset field comes back
 * null.
 */
package com.sollalio.opacity.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PendingApprovalResponsePojo implements Parcelable {

    private String message;

    private PendingApprovalResponseData Data;

    private String status;

    private String status_id;

    /**
     * The total is kept as text and this class does no parsing, so any number and its format pass
     * through unchanged.
     */
    private String expense_total;

    private String expense_status;

    /**
     * CREATOR can appear before the constructor it calls, because the anonymous class runs that
     * constructor only when createFromParcel is invoked.
     */
    public static final Creator<PendingApprovalResponsePojo> CREATOR = new Creator<PendingApprovalResponsePojo>() {
        @Override
        public PendingApprovalResponsePojo createFromParcel(Parcel in) {
            return new PendingApprovalResponsePojo(in);
        }

        @Override
        public PendingApprovalResponsePojo[] newArray(int size) {
            return new PendingApprovalResponsePojo[size];
        }
    };

    /**
     * Reads must stay in the same order as the writes in writeToParcel. For example, swapping
     * status and status_id here would put each value into the other's field.
     */
    protected PendingApprovalResponsePojo(Parcel in) {
        message = in.readString();
        status = in.readString();
        status_id = in.readString();
        expense_total = in.readString();
        expense_status = in.readString();
    }

    public String getMessage ()
    {
        return message;
    }

    public void setMessage (String message)
    {
        this.message = message;
    }

    public PendingApprovalResponseData getData ()
    {
        return Data;
    }

    public void setData (PendingApprovalResponseData Data)
    {
        this.Data = Data;
    }

    public String getStatus ()
    {
        return status;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    public String getStatus_id ()
    {
        return status_id;
    }

    public void setStatus_id (String status_id)
    {
        this.status_id = status_id;
    }

    public String getExpense_total()
    {
        return expense_total;
    }

    public void setExpense_total(String expense_total)
    {
        this.expense_total = expense_total;
    }

    public String getExpense_status() {
        return expense_status;
    }

    public void setExpense_status(String expense_status) {
        this.expense_status = expense_status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString()
    {
        // Data prints through PendingApprovalResponseData, which does not override toString, so it
        // shows the class name and hash code.
        return "ClassPojo [message = "+message+", Data = "+Data+", status = "+status+", status_id = "+status_id+", expense_total = "+expense_total+", expense_status = "+expense_status+"]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(message);
        parcel.writeString(status);
        parcel.writeString(status_id);
        parcel.writeString(expense_total);
        parcel.writeString(expense_status);
    }
}
