/*
 * Holds one menu row inside TimeSheetDetailResponseData, pairing a customer id and name with a
 * project id and name, a description, and two strings named android_entry and web_entry. Every
 * accessor passes its string through unchanged.
 */
package com.sollalio.opacity.model;

public class TimeSheetSubDetailData
{
    /**
     * android_entry and web_entry are independent strings; nothing here parses them or relates one
     * to the other.
     */
    private String android_entry;

    /**
     * Ids and names are stored separately, so a caller that changes customer_id must update
     * customer_name itself, and the same holds for the project pair.
     */
    private String customer_id;

    private String customer_name;

    private String description;

    private String project_id;

    private String project_name;

    private String web_entry;

    public String getAndroid_entry ()
    {
        return android_entry;
    }

    public void setAndroid_entry (String android_entry)
    {
        this.android_entry = android_entry;
    }

    public String getCustomer_id ()
    {
        return customer_id;
    }

    public void setCustomer_id (String customer_id)
    {
        this.customer_id = customer_id;
    }

    public String getCustomer_name ()
    {
        return customer_name;
    }

    public void setCustomer_name (String customer_name)
    {
        this.customer_name = customer_name;
    }

    public String getDescription ()
    {
        return description;
    }

    public void setDescription (String description)
    {
        this.description = description;
    }

    public String getProject_id ()
    {
        return project_id;
    }

    public void setProject_id (String project_id)
    {
        this.project_id = project_id;
    }

    public String getProject_name ()
    {
        return project_name;
    }

    public void setProject_name (String project_name)
    {
        this.project_name = project_name;
    }

    public String getWeb_entry ()
    {
        return web_entry;
    }

    public void setWeb_entry (String web_entry)
    {
        this.web_entry = web_entry;
    }

    @Override
    public String toString()
    {
        // Shows only project_name, description and customer_name; the two ids and the two entry
        // strings are left out.
        return "ClassPojo [project_name = "+project_name+", description = "+description+", customer_name = "+customer_name+"]";
    }
}
