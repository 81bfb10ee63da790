/*
 * Holds one employee's pending-expense summary and carries it through a Parcel. The fields are a
 * count and the employee's name, id, designation, image, gender, gender id and department, all as
 * strings. The private constructor, reached through CREATOR, reads the eight fields in exactly the
 * order writeToParcel writes them.
 */
package com.sollalio.opacity.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PendingExpenseData implements Parcelable {

    /**
     * The count is a string, so no number or range check happens here.
     */
    private String expense_count;

    private String emp_name;

    private String emp_id;

    private String designation;

    private String image;

    private String gender_id;

    private String department_name;
    /**
     * Declaration order does not set the parcel layout; the reads and writes do. Both put gender
     * before gender_id, and gender_id before department_name.
     */
    private String gender;

    /**
     * This constructor is private and is the only one, so in the code here instances come from
     * CREATOR. Its eight readString calls match the eight writeString calls one for one. Dropping
     * or reordering one would shift every later value into the wrong field; for example, image
     * could end up holding gender.
     */
    private PendingExpenseData(Parcel in) {
        expense_count = in.readString();
        emp_name = in.readString();
        emp_id = in.readString();
        designation = in.readString();
        image = in.readString();
        gender = in.readString();
        gender_id = in.readString();
        department_name = in.readString();
    }

    /**
     * PendingApprovalResponseData passes this CREATOR to createTypedArrayList to rebuild its
     * expense list element by element.
     */
    public static final Creator<PendingExpenseData> CREATOR = new Creator<PendingExpenseData>() {
        @Override
        public PendingExpenseData createFromParcel(Parcel in) {
            return new PendingExpenseData(in);
        }

        @Override
        public PendingExpenseData[] newArray(int size) {
            return new PendingExpenseData[size];
        }
    };

    public String getExpense_count ()
    {
        return expense_count;
    }

    public void setExpense_count (String expense_count)
    {
        this.expense_count = expense_count;
    }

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

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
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
        // Concatenation turns any null field into the word null.
        return "ClassPojo [expense_count = "+expense_count+", emp_name = "+emp_name+", emp_id = "+emp_id+", designation = "+designation+", image = "+image+", gender = "+gender+", department_name = "+department_name+"]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is not used. This sequence is the contract the private constructor
     * reads against.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(expense_count);
        parcel.writeString(emp_name);
        parcel.writeString(emp_id);
        parcel.writeString(designation);
        parcel.writeString(image);
        parcel.writeString(gender);
        parcel.writeString(gender_id);
        parcel.writeString(department_name);
    }
}
