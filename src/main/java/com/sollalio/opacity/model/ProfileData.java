/*
 * Holds an employee's profile as seventeen String fields with plain getters and setters. Several
 * come in pairs of a display value and an id (department, gender, manager), and the class keeps no
 * link between the two halves, so code that updates one must update the other. No field is
 * checked, trimmed or defaulted; each is null until set.
 */
package com.sollalio.opacity.model;

public class ProfileData
{
    private String contact_number;

    private String department;

    private String department_id;

    private String designation;

    /**
     * dob and doj are plain text with no format enforced here; parse them where a date is needed.
     */
    private String dob;

    private String doj;

    private String email;

    /**
     * emp_id and emp_code are separate values, and neither is derived from the other.
     */
    private String emp_id;

    private String emp_code;

    /**
     * The name is split into first, middle and last parts and no full name is built here, so
     * callers joining them must allow for a null middle_name.
     */
    private String first_name;

    private String gender;

    private String gender_id;

    /**
     * Held as text exactly as set, with no check on its content.
     */
    private String image;

    private String last_name;

    private String manager;

    private String manager_id;

    private String middle_name;

    public String getContact_number ()
    {
        return contact_number;
    }

    public String getDepartment ()
    {
        return department;
    }

    public String getDepartment_id ()
    {
        return department_id;
    }

    public String getDesignation ()
    {
        return designation;
    }

    public String getDob ()
    {
        return dob;
    }

    public String getDoj ()
    {
        return doj;
    }

    public String getEmail ()
    {
        return email;
    }

    public String getEmp_code()
    {
        return emp_code;
    }

    public String getEmp_id ()
    {
        return emp_id;
    }

    public String getFirst_name ()
    {
        return first_name;
    }

    public String getGender ()
    {
        return gender;
    }

    public String getGender_id ()
    {
        return gender_id;
    }

    public String getImage ()
    {
        return image;
    }

    public String getLast_name ()
    {
        return last_name;
    }

    public String getManager ()
    {
        return manager;
    }

    public String getManager_id ()
    {
        return manager_id;
    }

    public String getMiddle_name ()
    {
        return middle_name;
    }

    public void setContact_number (String contact_number)
    {
        this.contact_number = contact_number;
    }

    public void setDepartment (String department)
    {
        this.department = department;
    }

    public void setDepartment_id (String department_id)
    {
        this.department_id = department_id;
    }

    public void setDesignation (String designation)
    {
        this.designation = designation;
    }

    public void setDob (String dob)
    {
        this.dob = dob;
    }

    public void setDoj (String doj)
    {
        this.doj = doj;
    }

    public void setEmail (String email)
    {
        this.email = email;
    }

    public void setEmp_code(String emp_code)
    {
        this.emp_code = emp_code;
    }

    public void setEmp_id (String emp_id)
    {
        this.emp_id = emp_id;
    }

    public void setFirst_name (String first_name)
    {
        this.first_name = first_name;
    }

    public void setGender (String gender)
    {
        this.gender = gender;
    }

    public void setGender_id (String gender_id)
    {
        this.gender_id = gender_id;
    }

    public void setImage (String image)
    {
        this.image = image;
    }

    public void setLast_name (String last_name)
    {
        this.last_name = last_name;
    }

    public void setManager (String manager)
    {
        this.manager = manager;
    }

    public void setManager_id (String manager_id)
    {
        this.manager_id = manager_id;
    }

    public void setMiddle_name (String middle_name)
    {
        this.middle_name = middle_name;
    }

    @Override
    public String toString()
    {
        // Lists fields in a different order from their declarations, starting with emp_code. It
        // includes contact_number, email and dob, so logging a profile writes those values out in
        // full, and unset fields show as null.
        return "ClassPojo [emp_code = "+emp_code+", gender_id = "+gender_id+", manager = "+manager+", manager_id = "+manager_id+", middle_name = "+middle_name+", department = "+department+", emp_id = "+emp_id+", department_id = "+department_id+", designation = "+designation+", image = "+image+", contact_number = "+contact_number+", first_name = "+first_name+", email = "+email+", dob = "+dob+", last_name = "+last_name+", gender = "+gender+", doj = "+doj+"]";
    }
}
