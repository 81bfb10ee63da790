/*
 * Models a check-in/check-out history response that is mapped with Gson. status and message get
 * explicit JSON names. The three lists have no annotation, so under Gson's default naming their
 * keys are the field names Opacity, Biometric and Emp_Data. Each list holds one of the nested
 * inner classes declared here. Every field stays null until it is set or filled from JSON.
 */
package com.sollalio.opacity.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CheckInCheckOutHistoryResponsePojo {

    /**
     * Employee profile data: picture, gender and gender id, all plain strings.
     */
    public class EmpData {
        private String profile_pic;

        private String gender;

        private String gender_id;

        public String getGender() {
            return gender;
        }

        public String getGender_id() {
            return gender_id;
        }

        public String getProfile_pic() {
            return profile_pic;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setGender_id(String gender_id) {
            this.gender_id = gender_id;
        }

        public void setProfile_pic(String profile_pic) {
            this.profile_pic = profile_pic;
        }
    }
    /**
     * This nested class hides the top-level
     * com.sollalio.opacity.model.CheckInCheckOutResponseModel inside this file. Its fields use
     * different names (In_Id, not Chk_in_id), so JSON for one type does not fill the other.
     */
    public class CheckInCheckOutResponseModel {
        private String In_Id;

        /**
         * Read and written through getToal_Hours and setToal_Hours. Under Gson the JSON key
         * follows the field name Total_Hours, not the accessor names.
         */
        private String Total_Hours;

        private String Out_Date;

        private String Emp_Name;

        private String In_Time;

        private String Out_Address;

        private String In_Date;

        private String Emp_Id;

        /**
         * Coordinates are held as strings, so any numeric use needs parsing by the caller.
         */
        private String Out_Lat;

        private String Out_Long;

        private String Out_Time;

        private String In_Address;

        private String Work_Type;

        private String In_Lat;

        private String In_Long;

        public String getEmp_Id() {
            return Emp_Id;
        }

        public String getEmp_Name() {
            return Emp_Name;
        }

        public String getIn_Address() {
            return In_Address;
        }

        public String getIn_Date() {
            return In_Date;
        }

        public String getIn_Id() {
            return In_Id;
        }

        public String getIn_Lat() {
            return In_Lat;
        }

        public String getIn_Long() {
            return In_Long;
        }

        public String getIn_Time() {
            return In_Time;
        }

        public String getOut_Address() {
            return Out_Address;
        }

        public String getOut_Date() {
            return Out_Date;
        }

        public String getOut_Lat() {
            return Out_Lat;
        }

        public String getOut_Long() {
            return Out_Long;
        }

        public String getOut_Time() {
            return Out_Time;
        }

        /**
         * The accessor name is spelled differently from the field it returns; renaming either one
         * does not change the JSON key.
         */
        public String getToal_Hours() {
            return Total_Hours;
        }

        public String getWork_Type() {
            return Work_Type;
        }

        public void setEmp_Id(String emp_Id) {
            Emp_Id = emp_Id;
        }

        public void setEmp_Name(String emp_Name) {
            Emp_Name = emp_Name;
        }

        public void setIn_Address(String in_Address) {
            In_Address = in_Address;
        }

        public void setIn_Date(String in_Date) {
            In_Date = in_Date;
        }

        public void setIn_Id(String in_Id) {
            In_Id = in_Id;
        }

        public void setIn_Lat(String in_Lat) {
            In_Lat = in_Lat;
        }

        public void setIn_Long(String in_Long) {
            In_Long = in_Long;
        }

        public void setIn_Time(String in_Time) {
            In_Time = in_Time;
        }

        public void setOut_Address(String out_Address) {
            Out_Address = out_Address;
        }

        public void setOut_Date(String out_Date) {
            Out_Date = out_Date;
        }

        public void setOut_Lat(String out_Lat) {
            Out_Lat = out_Lat;
        }

        public void setOut_Long(String out_Long) {
            Out_Long = out_Long;
        }

        public void setOut_Time(String out_Time) {
            Out_Time = out_Time;
        }

        public void setToal_Hours(String toal_Hours) {
            Total_Hours = toal_Hours;
        }

        public void setWork_Type(String work_Type) {
            Work_Type = work_Type;
        }
    }
    /**
     * Within this outer class the name means this nested class, not the top-level
     * com.sollalio.opacity.model.BiometricResponseModel with the same fields. A list of one type
     * cannot be assigned to a field typed as the other.
     */
    public class BiometricResponseModel {
        private String ATTENDANCE_DATE;

        private String CHECK_IN;

        private String SR_NO;

        private String TOTAL_HOURS;

        private String EMP_NAME;

        private String CHECK_OUT;

        private String LOCATION;

        private String WORK_TYPE;

        public String getATTENDANCE_DATE() {
            return ATTENDANCE_DATE;
        }

        public String getCHECK_IN() {
            return CHECK_IN;
        }

        public String getCHECK_OUT() {
            return CHECK_OUT;
        }

        public String getEMP_NAME() {
            return EMP_NAME;
        }

        public String getLOCATION() {
            return LOCATION;
        }

        public String getSR_NO() {
            return SR_NO;
        }

        public String getTOTAL_HOURS() {
            return TOTAL_HOURS;
        }

        public String getWORK_TYPE() {
            return WORK_TYPE;
        }

        public void setATTENDANCE_DATE(String ATTENDANCE_DATE) {
            this.ATTENDANCE_DATE = ATTENDANCE_DATE;
        }

        public void setCHECK_IN(String CHECK_IN) {
            this.CHECK_IN = CHECK_IN;
        }

        public void setCHECK_OUT(String CHECK_OUT) {
            this.CHECK_OUT = CHECK_OUT;
        }

        public void setEMP_NAME(String EMP_NAME) {
            this.EMP_NAME = EMP_NAME;
        }

        public void setLOCATION(String LOCATION) {
            this.LOCATION = LOCATION;
        }

        public void setSR_NO(String SR_NO) {
            this.SR_NO = SR_NO;
        }

        public void setTOTAL_HOURS(String TOTAL_HOURS) {
            this.TOTAL_HOURS = TOTAL_HOURS;
        }

        public void setWORK_TYPE(String WORK_TYPE) {
            this.WORK_TYPE = WORK_TYPE;
        }
    }

    /**
     * Maps the lowercase JSON key "status" onto the capitalised field; without it Gson's default
     * naming would look for "Status".
     */
    @SerializedName("status")
    private String Status;

    /**
     * The key already matches the field name, so under default naming this annotation only states
     * it explicitly.
     */
    @SerializedName("message")
    private String message;

    /**
     * Check-in/out records of the nested CheckInCheckOutResponseModel type, keyed Opacity under
     * default naming.
     */
    private ArrayList<CheckInCheckOutResponseModel> Opacity;

    /**
     * Keyed Biometric under default naming.
     */
    private ArrayList<BiometricResponseModel> Biometric;

    /**
     * Keyed Emp_Data under default naming; it is null when the key is absent from the JSON.
     */
    private ArrayList<EmpData> Emp_Data;

    public ArrayList<BiometricResponseModel> getBiometric() {
        return Biometric;
    }

    public ArrayList<EmpData> getEmp_Data() {
        return Emp_Data;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<CheckInCheckOutResponseModel> getOpacity() {
        return Opacity;
    }

    public String getStatus() {
        return Status;
    }

    /**
     * These setters assign without this. because each lowercase parameter name differs from its
     * capitalised field.
     */
    public void setBiometric(ArrayList<BiometricResponseModel> biometric) {
        Biometric = biometric;
    }

    public void setEmp_Data(ArrayList<EmpData> emp_Data) {
        Emp_Data = emp_Data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOpacity(ArrayList<CheckInCheckOutResponseModel> opacity) {
        Opacity = opacity;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
