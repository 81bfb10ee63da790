/*
 * Holds one employee record as eleven string fields with getters and setters, and lets it pass
 * between Android components through a Parcel. writeToParcel writes the fields in a fixed order,
 * and the protected constructor, reached through CREATOR, reads them back in that same order, so
 * the two sequences together form the parcel layout. A null field survives the round trip because
 * writeString and readString both carry nulls.
 */
package com.sollalio.opacity.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ManagerTeamData implements Parcelable {

    private String EMP_NAME;

    private String EMP_ID;

    private String GENDER;

    private String ROLE;

    private String DESIGNATION;

    private String DEPARTMENT_NAME;

    private String PROFILE_PIC;

    private String EMAIL;

    private String GENDER_ID;

    /**
     * EMP_CODE and EMP_ID are separate values; nothing in this class derives one from the other or
     * checks that they agree.
     */
    private String EMP_CODE;

    private String CONTACT;

    /**
     * This is the only constructor and it is protected, so code outside this package and its
     * subclasses gets instances from CREATOR. Each readString must sit at the same position as its
     * writeString in writeToParcel. If a field is added to one side only, every later value shifts
     * into the wrong slot; for example, EMP_ID would land in GENDER.
     */
    protected ManagerTeamData(Parcel in) {
        EMP_NAME = in.readString();
        EMP_ID = in.readString();
        GENDER = in.readString();
        ROLE = in.readString();
        DESIGNATION = in.readString();
        DEPARTMENT_NAME = in.readString();
        PROFILE_PIC = in.readString();
        EMAIL = in.readString();
        GENDER_ID = in.readString();
        EMP_CODE = in.readString();
        CONTACT = in.readString();
    }

    /**
     * Android looks this public static field up by name to rebuild instances; newArray only
     * allocates an array whose slots are all null.
     */
    public static final Creator<ManagerTeamData> CREATOR = new Creator<ManagerTeamData>() {
        @Override
        public ManagerTeamData createFromParcel(Parcel in) {
            return new ManagerTeamData(in);
        }

        @Override
        public ManagerTeamData[] newArray(int size) {
            return new ManagerTeamData[size];
        }
    };

    public String getEMP_NAME ()
    {
        return EMP_NAME;
    }

    public void setEMP_NAME (String EMP_NAME)
    {
        this.EMP_NAME = EMP_NAME;
    }

    public String getEMP_ID ()
    {
        return EMP_ID;
    }

    public void setEMP_ID (String EMP_ID)
    {
        this.EMP_ID = EMP_ID;
    }

    public String getGENDER ()
    {
        return GENDER;
    }

    public void setGENDER (String GENDER)
    {
        this.GENDER = GENDER;
    }

    public String getROLE ()
    {
        return ROLE;
    }

    public void setROLE (String ROLE)
    {
        this.ROLE = ROLE;
    }

    public String getDESIGNATION ()
    {
        return DESIGNATION;
    }

    public void setDESIGNATION (String DESIGNATION)
    {
        this.DESIGNATION = DESIGNATION;
    }

    public String getDEPARTMENT_NAME ()
    {
        return DEPARTMENT_NAME;
    }

    public void setDEPARTMENT_NAME (String DEPARTMENT_NAME)
    {
        this.DEPARTMENT_NAME = DEPARTMENT_NAME;
    }

    public String getPROFILE_PIC ()
    {
        return PROFILE_PIC;
    }

    public void setPROFILE_PIC (String PROFILE_PIC)
    {
        this.PROFILE_PIC = PROFILE_PIC;
    }

    public String getEMAIL ()
    {
        return EMAIL;
    }

    public void setEMAIL (String EMAIL)
    {
        this.EMAIL = EMAIL;
    }

    public String getGENDER_ID ()
    {
        return GENDER_ID;
    }

    public void setGENDER_ID (String GENDER_ID)
    {
        this.GENDER_ID = GENDER_ID;
    }

    public String getEMP_CODE ()
    {
        return EMP_CODE;
    }

    public void setEMP_CODE (String EMP_CODE)
    {
        this.EMP_CODE = EMP_CODE;
    }

    public String getCONTACT ()
    {
        return CONTACT;
    }

    public void setCONTACT (String CONTACT)
    {
        this.CONTACT = CONTACT;
    }

    @Override
    public String toString()
    {
        // String concatenation renders a null field as the word null, so a missing email shows as
        // EMAIL = null.
        return "ClassPojo [EMP_NAME = "+EMP_NAME+", EMP_ID = "+EMP_ID+", GENDER = "+GENDER+", ROLE = "+ROLE+", DESIGNATION = "+DESIGNATION+", DEPARTMENT_NAME = "+DEPARTMENT_NAME+", PROFILE_PIC = "+PROFILE_PIC+", EMAIL = "+EMAIL+", GENDER_ID = "+GENDER_ID+", EMP_CODE = "+EMP_CODE+", CONTACT = "+CONTACT+"]";
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, only strings.
        return 0;
    }

    /**
     * The flags argument i is not used, because plain strings need no special write mode. This
     * write order is the contract the constructor reads against.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(EMP_NAME);
        parcel.writeString(EMP_ID);
        parcel.writeString(GENDER);
        parcel.writeString(ROLE);
        parcel.writeString(DESIGNATION);
        parcel.writeString(DEPARTMENT_NAME);
        parcel.writeString(PROFILE_PIC);
        parcel.writeString(EMAIL);
        parcel.writeString(GENDER_ID);
        parcel.writeString(EMP_CODE);
        parcel.writeString(CONTACT);
    }
}
