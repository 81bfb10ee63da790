/*
 * Wraps a response of message and status text plus a Data list of ProspectResponseData groups.
 * Data is stored and returned as the same list reference and is null until set, and the class has
 * no toString.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class ProspectResponsePojo
{
    private ArrayList<ProspectResponseData> Data;

    private String message;

    private String status;

    public ArrayList<ProspectResponseData> getData ()
    {
        return Data;
    }

    public String getMessage ()
    {
        return message;
    }

    public String getStatus ()
    {
        return status;
    }

    public void setData (ArrayList<ProspectResponseData> Data)
    {
        this.Data = Data;
    }

    public void setMessage (String message)
    {
        this.message = message;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }
}
