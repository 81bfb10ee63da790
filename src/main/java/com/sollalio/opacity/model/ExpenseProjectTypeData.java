/*
 * Holds a project id and name; the accessors use lowercase names such as getProject_id, while the
 * fields are the uppercase PROJECT_ID and PROJECT_NAME.
 */
package com.sollalio.opacity.model;

public class ExpenseProjectTypeData {
    private String PROJECT_ID;

    private String PROJECT_NAME;

    public String getProject_id ()
    {
        return PROJECT_ID;
    }

    public void setProject_id (String PROJECT_ID)
    {
        this.PROJECT_ID = PROJECT_ID;
    }

    public String getProject_name ()
    {
        return PROJECT_NAME;
    }

    public void setProject_name (String PROJECT_NAME)
    {
        this.PROJECT_NAME = PROJECT_NAME;
    }
}
