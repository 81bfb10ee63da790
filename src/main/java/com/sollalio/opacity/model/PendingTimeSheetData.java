/*
 * Holds one employee's pending-timesheet summary and carries it through a Parcel. The fields are
 * name, id, designation, timesheet count, image, gender, gender id and department, all as strings.
 * writeToParcel and the protected constructor, reached through CREATOR, share one field order, and
 * that order is the whole parcel layout.
 */
package com.sollalio.opacity.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PendingTimeSheetData implements Parcelable {
    private String emp_name;

    private String emp_id;

    private String designation;

    /**
     * The count stays a string, so no number or range check happens here.
     */
    private String timesheet_count;

    private String image;

    private String gender;

    private String department_name;

    private String gender_id;

    /**
     * Reads follow writeToParcel one for one: emp_name, emp_id, designation, timesheet_count,
     * image, gender, gender_id, department_name. This differs from the declaration order, where
     * department_name comes before gender_id. Changing the order on one side only would swap those
     * two values after a round trip.
     */
    protected PendingTimeSheetData(Parcel in) {
        emp_name = in.readString();
        emp_id = in.readString();
        designation = in.readString();
        timesheet_count = in.readString();
        image = in.readString();
        gender = in.readString();
        gender_id = in.readString();
        department_name = in.readString();
    }

    /**
     * Android finds this field by name, and PendingApprovalResponseData also passes it to
     * createTypedArrayList to rebuild its timesheet list.
     */
    public static final Creator<PendingTimeSheetData> CREATOR = new Creator<PendingTimeSheetData>() {
        @Override
        public PendingTimeSheetData createFromParcel(Parcel in) {
            return new PendingTimeSheetData(in);
        }

        @Override
        public PendingTimeSheetData[] newArray(int size) {
            return new PendingTimeSheetData[size];
        }
    };

    public String getEmp_name ()
    {
        return emp_name;
    }

    public void setEmp_name (String emp_name)
    {
        this.emp_name = emp_name;
    }

    public String getEmp_id ()
    {
        return emp_id;
    }

    public void setEmp_id (String emp_id)
    {
        this.emp_id = emp_id;
    }

    public String getDesignation ()
    {
        return designation;
    }

    public void setDesignation (String designation)
    {
        this.designation = designation;
    }

    public String getTimesheet_count ()
    {
        return timesheet_count;
    }

    public void setTimesheet_count (String timesheet_count)
    {
        this.timesheet_count = timesheet_count;
    }

    public String getImage ()
    {
        return image;
    }

    public void setImage (String image)
    {
        this.image = image;
    }

    public String getGender ()
    {
        return gender;
    }

    public void setGender (String gender)
    {
        this.gender = gender;
    }

    public String getDepartment_name ()
    {
        return department_name;
    }

    public void setDepartment_name (String department_name)
    {
        this.department_name = department_name;
    }

    public String getGender_id() {
        return gender_id;
    }

    public void setGender_id(String gender_id) {
        this.gender_id = gender_id;
    }

    @Override
    public String toString()
    {
        // Concatenation prints any null field as the word null.
        return "ClassPojo [emp_name = "+emp_name+", emp_id = "+emp_id+", designation = "+designation+", timesheet_count = "+timesheet_count+", image = "+image+", gender = "+gender+", department_name = "+department_name+"]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is not used. Inside PendingApprovalResponseData, writeTypedList runs
     * this method once for each list element.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(emp_name);
        parcel.writeString(emp_id);
        parcel.writeString(designation);
        parcel.writeString(timesheet_count);
        parcel.writeString(image);
        parcel.writeString(gender);
        parcel.writeString(gender_id);
        parcel.writeString(department_name);
    }
}
