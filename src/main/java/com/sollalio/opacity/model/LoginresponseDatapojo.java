/*
 * Wraps the emp_details list of LoginResponseData rows; it is null until set, and the getter
 * returns the stored list itself.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class LoginresponseDatapojo {
    private ArrayList<LoginResponseData> emp_details;

    public ArrayList<LoginResponseData> getEmp_details ()
    {
        return emp_details;
    }

    public void setEmp_details (ArrayList<LoginResponseData> emp_details)
    {
        this.emp_details = emp_details;
    }


}
