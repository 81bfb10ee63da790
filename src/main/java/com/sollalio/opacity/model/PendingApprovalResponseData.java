/*
 * Groups two pending-approval lists, one of expense entries and one of timesheet entries, and
 * carries both through a Parcel. writeToParcel writes the expense list and then the timesheet list
 * as typed lists. The protected constructor rebuilds them in that order using each element type's
 * CREATOR.
 */
package com.sollalio.opacity.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PendingApprovalResponseData implements Parcelable {
    private ArrayList<PendingExpenseData> expense;

    private ArrayList<PendingTimeSheetData> timesheet;

    protected PendingApprovalResponseData(Parcel in) {
        // createTypedArrayList returns null when a null list was written, so a null list stays
        // null after the round trip. These two reads must keep the same order as the two writes.
        expense = in.createTypedArrayList(PendingExpenseData.CREATOR);
        timesheet = in.createTypedArrayList(PendingTimeSheetData.CREATOR);
    }

    public static final Creator<PendingApprovalResponseData> CREATOR = new Creator<PendingApprovalResponseData>() {
        @Override
        public PendingApprovalResponseData createFromParcel(Parcel in) {
            return new PendingApprovalResponseData(in);
        }

        @Override
        public PendingApprovalResponseData[] newArray(int size) {
            return new PendingApprovalResponseData[size];
        }
    };

    public ArrayList<PendingExpenseData> getExpense ()
    {
        return expense;
    }

    public void setExpense (ArrayList<PendingExpenseData> expense)
    {
        this.expense = expense;
    }

    public ArrayList<PendingTimeSheetData> getTimesheet ()
    {
        return timesheet;
    }

    public void setTimesheet (ArrayList<PendingTimeSheetData> timesheet)
    {
        this.timesheet = timesheet;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeTypedList calls each element's own writeToParcel, so the element classes define the
        // nested layout.
        parcel.writeTypedList(expense);
        parcel.writeTypedList(timesheet);
    }
}
