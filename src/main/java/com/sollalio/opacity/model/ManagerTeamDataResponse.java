/*
 * Wraps a list of ManagerTeamData employee records behind a getter and a setter, and declares the
 * Parcelable members, with a CREATOR that builds instances through the protected constructor.
 */
package com.sollalio.opacity.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ManagerTeamDataResponse implements Parcelable {

    protected ManagerTeamDataResponse(Parcel in) {
    }

    /**
     * Null until setEmployee_List is called. The getter returns this same list instance, so
     * callers share it and can change it.
     */
    private ArrayList<ManagerTeamData> Employee_List;

    public static final Creator<ManagerTeamDataResponse> CREATOR = new Creator<ManagerTeamDataResponse>() {
        @Override
        public ManagerTeamDataResponse createFromParcel(Parcel in) {
            return new ManagerTeamDataResponse(in);
        }

        @Override
        public ManagerTeamDataResponse[] newArray(int size) {
            return new ManagerTeamDataResponse[size];
        }
    };

    public ArrayList<ManagerTeamData> getEmployee_List ()
    {
        return Employee_List;
    }

    public void setEmployee_List (ArrayList<ManagerTeamData> Employee_List)
    {
        this.Employee_List = Employee_List;
    }

    @Override
    public String toString()
    {
        // An ArrayList renders each element's toString inside brackets, so every ManagerTeamData
        // prints in full.
        return "ClassPojo [Employee_List = "+Employee_List+"]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
