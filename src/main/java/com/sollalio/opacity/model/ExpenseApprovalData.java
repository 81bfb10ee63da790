/*
 * Carries a file name and the names and emails linked to an expense approval, as four independent
 * strings with plain getters and setters.
 */
package com.sollalio.opacity.model;

public class ExpenseApprovalData {
    private String file_name;

    public String getFile_name() {
        return file_name;
    }
    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    private String manager_name;

    private String user_email;

    private String manager_email;

    public String getManager_name ()
    {
        return manager_name;
    }

    public void setManager_name (String manager_name)
    {
        this.manager_name = manager_name;
    }

    public String getUser_email ()
    {
        return user_email;
    }

    public void setUser_email (String user_email)
    {
        this.user_email = user_email;
    }

    public String getManager_email ()
    {
        return manager_email;
    }

    public void setManager_email (String manager_email)
    {
        this.manager_email = manager_email;
    }

    /**
     * Prints the manager and user fields under the label ClassPojo; file_name is not part of the
     * output, and unset fields appear as the text null.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [manager_name = "+manager_name+", user_email = "+user_email+", manager_email = "+manager_email+"]";
    }
}
