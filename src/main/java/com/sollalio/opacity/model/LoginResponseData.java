/*
 * Holds one employee's profile as thirteen text fields, with a getter and setter per field and a
 * toString for logging. Every field starts null.
 */
package com.sollalio.opacity.model;

public class LoginResponseData {
    private String contact ;
/**
 * The only upper-case field, reached through getDEPARTMENT_ID and setDEPARTMENT_ID. Code reading
 * department data must use both this and department_name, which are independent.
 */
private String DEPARTMENT_ID;
    private String department_name ;
    private String designation  ;
    private String email  ;
    /**
     * emp_code and emp_id are two separate identifiers, both text.
     */
    private String emp_code ;
    private String emp_id  ;
    private String emp_name ;
    private String emp_type ;
    /**
     * gender and gender_id are stored apart; nothing keeps them consistent.
     */
    private String gender ;
    private String gender_id ;
    /**
     * image is held as a plain String; the class does not load or decode it.
     */
    private String image ;
    /**
     * role is text, so a check against it with equals is an exact, case-sensitive comparison.
     */
    private String role ;

    public String getContact ()
    {
        return contact;
    }

    public String getDepartment_name ()
    {
        return department_name;
    }

    public String getDEPARTMENT_ID ()
    {
        return DEPARTMENT_ID;
    }

    public String getDesignation ()
    {
        return designation;
    }

    public String getEmail ()
    {
        return email;
    }

    public String getEmp_code ()
    {
        return emp_code;
    }

    public String getEmp_id ()
    {
        return emp_id;
    }

    public String getEmp_name ()
    {
        return emp_name;
    }

    public String getEmp_type ()
    {
        return emp_type;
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

    public String getRole ()
    {
        return role;
    }

    public void setContact (String contact)
    {
        this.contact = contact;
    }

    public void setDEPARTMENT_ID(String DEPARTMENT_ID)
    {
        this.DEPARTMENT_ID = DEPARTMENT_ID;
    }

    public void setDepartment_name (String department_name)
    {
        this.department_name = department_name;
    }

    public void setDesignation (String designation)
    {
        this.designation = designation;
    }

    public void setEmail (String email)
    {
        this.email = email;
    }

    public void setEmp_code (String emp_code)
    {
        this.emp_code = emp_code;
    }

    public void setEmp_id (String emp_id)
    {
        this.emp_id = emp_id;
    }

    public void setEmp_name (String emp_name)
    {
        this.emp_name = emp_name;
    }

    public void setEmp_type (String emp_type)
    {
        this.emp_type = emp_type;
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

    public void setRole (String role)
    {
        this.role = role;
    }

    @Override
    public String toString()
    {
        // Prints eleven of the thirteen fields: DEPARTMENT_ID and department_name do not appear,
        // and the label is "ClassPojo" rather than the class name. The output includes email and
        // contact, so logging it writes those values too.
        return "ClassPojo [emp_code = "+emp_code+", gender_id = "+gender_id+", email = "+email+", emp_name = "+emp_name+", emp_id = "+emp_id+", designation = "+designation+", gender = "+gender+", image = "+image+", role = "+role+", emp_type = "+emp_type+", contact = "+contact+"]";
    }
}
