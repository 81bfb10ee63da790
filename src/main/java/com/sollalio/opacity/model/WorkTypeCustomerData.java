/*
 * Bundles a customer list of CustomerTypeData and a work_type list of WorkTypeData from one
 * response, both handed out and replaced by reference.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class WorkTypeCustomerData
{
    private ArrayList<CustomerTypeData> customer;

    private ArrayList<WorkTypeData> work_type;

    public ArrayList<CustomerTypeData> getCustomer ()
    {
        return customer;
    }

    public void setCustomer (ArrayList<CustomerTypeData> customer)
    {
        this.customer = customer;
    }

    public ArrayList<WorkTypeData> getWork_type ()
    {
        return work_type;
    }

    public void setWork_type (ArrayList<WorkTypeData> work_type)
    {
        this.work_type = work_type;
    }

    @Override
    public String toString()
    {
        // Prints work_type before customer, which is the reverse of field order.
        return "ClassPojo [work_type = "+work_type+", customer = "+customer+"]";
    }
}
