/*
 * Holds one transport option as an id string and a name string, read and written as is.
 */
package com.sollalio.opacity.model;

public class TravelModeData {

    private String transport_name;

    private String transport_id;

    public String getTransport_id ()
    {
        return transport_id;
    }

    public void setTransport_id (String transport_id)
    {
        this.transport_id = transport_id;
    }

    public String getTransport_name ()
    {
        return transport_name;
    }

    public void setTransport_name (String transport_name)
    {
        this.transport_name = transport_name;
    }

    @Override
    public String toString()
    {
        // Prints the fields in declaration order, name before id, which is the reverse of the
        // accessor order.
        return "ClassPojo [transport_name = "+transport_name+", transport_id = "+transport_id+"]";
    }
}
