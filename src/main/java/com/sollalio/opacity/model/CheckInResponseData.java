/*
 * Holds the check-in id and two status flags, IsChecked_In and IsChecked_Out, all as strings; no
 * flag is converted to a boolean here.
 */
package com.sollalio.opacity.model;

public class CheckInResponseData {


    private String IsChecked_Out;

    private String IsChecked_In;

    private String Chk_in_id;


    public String getChk_in_id() {
        return Chk_in_id;
    }

    public String getIsChecked_In() {
        return IsChecked_In;
    }

    public String getIsChecked_Out() {
        return IsChecked_Out;
    }

    public void setChk_in_id(String chk_in_id) {
        Chk_in_id = chk_in_id;
    }

    public void setIsChecked_In(String isChecked_In) {
        IsChecked_In = isChecked_In;
    }

    public void setIsChecked_Out(String isChecked_Out) {
        IsChecked_Out = isChecked_Out;
    }

    /**
     * Only Chk_in_id appears in this text; the two status flags are left out.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [Chk_in_id = "+Chk_in_id+"]";
    }
}
