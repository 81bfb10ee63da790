/*
 * Holds one prospect group: six header values that also appear as fields of ProspectDetail, plus a
 * DETAIL list of ProspectDetail rows. The header copies and the rows are stored independently, so
 * nothing makes a header value agree with the matching field of its rows. There is no toString.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class ProspectResponseData
{
    private String APPLY_SALES_TASK_ID;

    private String ASSIGNED_DATE;

    private String ASSIGNED_FROM_NAME;

    private String CREATEDBY_STATUS;

    /**
     * The getter returns the stored list itself and the setter keeps the caller's list, so edits
     * through either side reach this object. It is null until set, which callers must tell apart
     * from an empty list.
     */
    private ArrayList<ProspectDetail> DETAIL;

    private String PROSPECT_NAME;

    private String TYPE;

    public String getAPPLY_SALES_TASK_ID ()
    {
        return APPLY_SALES_TASK_ID;
    }

    public String getASSIGNED_DATE ()
    {
        return ASSIGNED_DATE;
    }

    public String getASSIGNED_FROM_NAME ()
    {
        return ASSIGNED_FROM_NAME;
    }

    public String getCREATEDBY_STATUS ()
    {
        return CREATEDBY_STATUS;
    }

    public ArrayList<ProspectDetail> getDETAIL ()
    {
        return DETAIL;
    }

    public String getPROSPECT_NAME ()
    {
        return PROSPECT_NAME;
    }

    public String getTYPE ()
    {
        return TYPE;
    }

    public void setAPPLY_SALES_TASK_ID (String APPLY_SALES_TASK_ID)
    {
        this.APPLY_SALES_TASK_ID = APPLY_SALES_TASK_ID;
    }

    public void setASSIGNED_DATE (String ASSIGNED_DATE)
    {
        this.ASSIGNED_DATE = ASSIGNED_DATE;
    }

    public void setASSIGNED_FROM_NAME (String ASSIGNED_FROM_NAME)
    {
        this.ASSIGNED_FROM_NAME = ASSIGNED_FROM_NAME;
    }

    public void setCREATEDBY_STATUS (String CREATEDBY_STATUS)
    {
        this.CREATEDBY_STATUS = CREATEDBY_STATUS;
    }

    public void setDETAIL (ArrayList<ProspectDetail> DETAIL)
    {
        this.DETAIL = DETAIL;
    }

    public void setPROSPECT_NAME (String PROSPECT_NAME)
    {
        this.PROSPECT_NAME = PROSPECT_NAME;
    }

    public void setTYPE (String TYPE)
    {
        this.TYPE = TYPE;
    }
}
