/*
 * Holds an employee's name, designation and department as three strings set together by the
 * constructor and replaceable one at a time through setters; nothing checks them for null or empty
 * values.
 */
package com.sollalio.opacity.model;

public class EmployeeProfile {


    private  String empName;
    private  String empDesg;

    private  String empDepart;

    public EmployeeProfile(String empName, String empDesg, String empDepart) {
        this.empName = empName;
        this.empDesg = empDesg;
        this.empDepart = empDepart;
    }

    public String getEmpDepart() {
        return empDepart;
    }

    public String getEmpDesg() {
        return empDesg;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpDepart(String empDepart) {
        this.empDepart = empDepart;
    }

    public void setEmpDesg(String empDesg) {
        this.empDesg = empDesg;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }
}
