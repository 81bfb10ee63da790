/*
 * Flat check-in/check-out record of twelve string fields. It covers the check-in id, both sets of
 * coordinates, both dates and addresses, total hours, and the employee's name and id. Field names
 * mix Chk_ prefixes, check_ prefixes and capitalised names. Because the names are the JSON keys
 * under Gson's default naming, renaming a field changes which key fills it. Values are stored
 * exactly as given.
 */
package com.sollalio.opacity.model;

public class CheckInCheckOutResponseModel {

    private String Chk_in_id;

    private String Chk_out_long;

    private String Chk_in_lat;

    private String Emp_Name;

    private String check_out_date;

    private String check_in_address;

    /**
     * The field and its accessors all use the spelling toal_hours, so that spelling is the key a
     * default field-name mapping reads.
     */
    private String toal_hours;

    private String check_in_date;

    private String check_out_address;

    private String Chk_out_lat;

    private String Chk_in_long;

    /**
     * The id is held as a string, so comparisons must use equals rather than numeric equality.
     */
    private String Emp_id;

    public String getCheck_in_address() {
        return check_in_address;
    }

    public String getCheck_in_date() {
        return check_in_date;
    }

    public String getCheck_out_address() {
        return check_out_address;
    }

    public String getCheck_out_date() {
        return check_out_date;
    }

    public String getChk_in_id() {
        return Chk_in_id;
    }

    public String getChk_in_lat() {
        return Chk_in_lat;
    }

    public String getChk_in_long() {
        return Chk_in_long;
    }

    public String getChk_out_lat() {
        return Chk_out_lat;
    }

    public String getChk_out_long() {
        return Chk_out_long;
    }

    public String getEmp_Name() {
        return Emp_Name;
    }

    public String getEmp_id() {
        return Emp_id;
    }

    public String getToal_hours() {
        return toal_hours;
    }

    public void setCheck_in_address(String check_in_address) {
        this.check_in_address = check_in_address;
    }

    public void setCheck_in_date(String check_in_date) {
        this.check_in_date = check_in_date;
    }

    public void setCheck_out_address(String check_out_address) {
        this.check_out_address = check_out_address;
    }

    public void setCheck_out_date(String check_out_date) {
        this.check_out_date = check_out_date;
    }

    /**
     * Fields whose names start with a capital are assigned without this. because the parameter
     * name differs in case.
     */
    public void setChk_in_id(String chk_in_id) {
        Chk_in_id = chk_in_id;
    }

    public void setChk_in_lat(String chk_in_lat) {
        Chk_in_lat = chk_in_lat;
    }

    public void setChk_in_long(String chk_in_long) {
        Chk_in_long = chk_in_long;
    }

    public void setChk_out_lat(String chk_out_lat) {
        Chk_out_lat = chk_out_lat;
    }

    public void setChk_out_long(String chk_out_long) {
        Chk_out_long = chk_out_long;
    }

    public void setEmp_Name(String emp_Name) {
        Emp_Name = emp_Name;
    }

    public void setEmp_id(String emp_id) {
        Emp_id = emp_id;
    }

    public void setToal_hours(String toal_hours) {
        this.toal_hours = toal_hours;
    }
}
