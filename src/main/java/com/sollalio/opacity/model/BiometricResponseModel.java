/*
 * Flat attendance record of eight string fields: date, check-in, check-out, employee name,
 * location, serial number, total hours and work type. Values go in and come out unchanged, with no
 * parsing or validation.
 */
package com.sollalio.opacity.model;

public class BiometricResponseModel {
    private String ATTENDANCE_DATE;

    private String CHECK_IN;

    private String CHECK_OUT;

    private String EMP_NAME;

    private String LOCATION;

    private String SR_NO;

    /**
     * Stored as given; it is not computed from CHECK_IN and CHECK_OUT here.
     */
    private String TOTAL_HOURS;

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
