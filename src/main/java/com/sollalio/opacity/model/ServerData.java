/*
 * Holds one server date-time String, which toString reports as ClassPojo [server_datetime =
 * value], printing null when it is unset.
 */
package com.sollalio.opacity.model;

public class ServerData
{
    private String server_datetime;

    public String getServer_datetime ()
    {
        return server_datetime;
    }

    public void setServer_datetime (String server_datetime)
    {
        this.server_datetime = server_datetime;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [server_datetime = "+server_datetime+"]";
    }
}
