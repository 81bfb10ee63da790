/*
 * Holds one prospect or sales task row as twenty-one String fields with getters and setters and no
 * other logic. Ids and names come in pairs (ASSIGNED_FROM with ASSIGNED_FROM_NAME, ASSIGNED_TO
 * with ASSIGNED_TO_NAME) that the class does not keep in step. There is no toString, so printing
 * an instance gives only the default class name and hash code. Each field is null until set.
 */
package com.sollalio.opacity.model;

public class ProspectDetail
{
    /**
     * APPLY_SALES_TASK_ID and SALES_TASK_ID are two separate fields; nothing here makes one follow
     * the other.
     */
    private String APPLY_SALES_TASK_ID;

    /**
     * ASSIGNED_DATE, CLOSURE_DATE and Update_date are plain text with no format checked, and
     * string order need not match date order, so parse them before comparing.
     */
    private String ASSIGNED_DATE;

    private String ASSIGNED_FROM;

    private String ASSIGNED_FROM_NAME;

    private String ASSIGNED_TO;

    private String ASSIGNED_TO_NAME;

    private String CLOSURE_DATE;

    private String CONTACT_NAME;

    private String CONTACT_NO;

    private String CREATEDBY_STATUS;

    private String EMAIL;

    /**
     * FULL_NAME and CONTACT_NAME are each set on their own; neither is built from other fields.
     */
    private String FULL_NAME;

    private String LOB;

    private String PROSPECT_NAME;

    /**
     * PROSPECT_STATUS and CREATEDBY_STATUS are separate status values stored independently.
     */
    private String PROSPECT_STATUS;

    private String ROLE;

    private String SALES_TASK_ID;

    private String TASK_TYPE;

    /**
     * TYPE, TASK_TYPE, ROLE and LOB are free text; no set of allowed values is enforced here.
     */
    private String TYPE;

    /**
     * Unlike its neighbours this name is mixed-case, and its accessors are getUpdate_date and
     * setUpdate_date, so code looking for an all upper-case form will not find it.
     */
    private String Update_date;

    /**
     * The amount is held as text, so convert it before summing or comparing: as strings, "900"
     * sorts after "1000" because '9' comes after '1'.
     */
    private String VALUE_INR;

    /**
     * Accessor names repeat the field names exactly, underscores and capitals included.
     */
    public String getAPPLY_SALES_TASK_ID ()
    {
        return APPLY_SALES_TASK_ID;
    }

    public String getASSIGNED_DATE ()
    {
        return ASSIGNED_DATE;
    }

    public String getASSIGNED_FROM ()
    {
        return ASSIGNED_FROM;
    }

    public String getASSIGNED_FROM_NAME ()
    {
        return ASSIGNED_FROM_NAME;
    }

    public String getASSIGNED_TO ()
    {
        return ASSIGNED_TO;
    }

    public String getASSIGNED_TO_NAME ()
    {
        return ASSIGNED_TO_NAME;
    }

    public String getCLOSURE_DATE ()
    {
        return CLOSURE_DATE;
    }

    public String getCONTACT_NAME ()
    {
        return CONTACT_NAME;
    }

    public String getCONTACT_NO ()
    {
        return CONTACT_NO;
    }

    public String getCREATEDBY_STATUS ()
    {
        return CREATEDBY_STATUS;
    }

    public String getEMAIL ()
    {
        return EMAIL;
    }

    public String getFULL_NAME ()
    {
        return FULL_NAME;
    }

    public String getLOB ()
    {
        return LOB;
    }

    public String getPROSPECT_NAME ()
    {
        return PROSPECT_NAME;
    }

    public String getPROSPECT_STATUS ()
    {
        return PROSPECT_STATUS;
    }

    public String getROLE ()
    {
        return ROLE;
    }

    public String getSALES_TASK_ID ()
    {
        return SALES_TASK_ID;
    }

    public String getTASK_TYPE ()
    {
        return TASK_TYPE;
    }

    public String getTYPE ()
    {
        return TYPE;
    }

    public String getUpdate_date ()
    {
        return Update_date;
    }

    public String getVALUE_INR ()
    {
        return VALUE_INR;
    }

    public void setAPPLY_SALES_TASK_ID (String APPLY_SALES_TASK_ID)
    {
        this.APPLY_SALES_TASK_ID = APPLY_SALES_TASK_ID;
    }

    public void setASSIGNED_DATE (String ASSIGNED_DATE)
    {
        this.ASSIGNED_DATE = ASSIGNED_DATE;
    }

    public void setASSIGNED_FROM (String ASSIGNED_FROM)
    {
        this.ASSIGNED_FROM = ASSIGNED_FROM;
    }

    public void setASSIGNED_FROM_NAME (String ASSIGNED_FROM_NAME)
    {
        this.ASSIGNED_FROM_NAME = ASSIGNED_FROM_NAME;
    }

    public void setASSIGNED_TO (String ASSIGNED_TO)
    {
        this.ASSIGNED_TO = ASSIGNED_TO;
    }

    public void setASSIGNED_TO_NAME (String ASSIGNED_TO_NAME)
    {
        this.ASSIGNED_TO_NAME = ASSIGNED_TO_NAME;
    }

    public void setCLOSURE_DATE (String CLOSURE_DATE)
    {
        this.CLOSURE_DATE = CLOSURE_DATE;
    }

    public void setCONTACT_NAME (String CONTACT_NAME)
    {
        this.CONTACT_NAME = CONTACT_NAME;
    }

    public void setCONTACT_NO (String CONTACT_NO)
    {
        this.CONTACT_NO = CONTACT_NO;
    }

    public void setCREATEDBY_STATUS (String CREATEDBY_STATUS)
    {
        this.CREATEDBY_STATUS = CREATEDBY_STATUS;
    }

    public void setEMAIL (String EMAIL)
    {
        this.EMAIL = EMAIL;
    }

    public void setFULL_NAME (String FULL_NAME)
    {
        this.FULL_NAME = FULL_NAME;
    }

    public void setLOB (String LOB)
    {
        this.LOB = LOB;
    }

    public void setPROSPECT_NAME (String PROSPECT_NAME)
    {
        this.PROSPECT_NAME = PROSPECT_NAME;
    }

    public void setPROSPECT_STATUS (String PROSPECT_STATUS)
    {
        this.PROSPECT_STATUS = PROSPECT_STATUS;
    }

    public void setROLE (String ROLE)
    {
        this.ROLE = ROLE;
    }

    public void setSALES_TASK_ID (String SALES_TASK_ID)
    {
        this.SALES_TASK_ID = SALES_TASK_ID;
    }

    public void setTASK_TYPE (String TASK_TYPE)
    {
        this.TASK_TYPE = TASK_TYPE;
    }

    public void setTYPE (String TYPE)
    {
        this.TYPE = TYPE;
    }

    public void setUpdate_date (String Update_date)
    {
        this.Update_date = Update_date;
    }

    public void setVALUE_INR (String VALUE_INR)
    {
        this.VALUE_INR = VALUE_INR;
    }
}
