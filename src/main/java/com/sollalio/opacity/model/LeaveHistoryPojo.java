/*
 * Models a reply whose data is a plain list of LeaveHistoryData rows. Each row gives an employee
 * id, a leave type id and name, a count and a year, all as text.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class LeaveHistoryPojo {
    /**
     * Unlike the other reply classes here, data is the list itself rather than a wrapper object;
     * it is null until set.
     */
    private ArrayList<LeaveHistoryData> data;

    private String message;

    private String status;

    public ArrayList<LeaveHistoryData> getData ()
    {
        return data;
    }

    public String getMessage ()
    {
        return message;
    }

    public String getStatus ()
    {
        return status;
    }

    public void setData (ArrayList<LeaveHistoryData> data)
    {
        this.data = data;
    }

    public void setMessage (String message)
    {
        this.message = message;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }
   /**
    * Static nested class, so rows can be created with new LeaveHistoryPojo.LeaveHistoryData()
    * without an outer instance.
    */
   public static class LeaveHistoryData {

       private String emp_id;

       private String leave_name;

       private String leave_typeID;

       /**
        * no_leaves is text, so totals across rows need parsing; "2.5" fails Integer.parseInt but
        * not Double.parseDouble.
        */
       private String no_leaves;

       private String year;

       public String getEmp_id ()
       {
           return emp_id;
       }

       public void setEmp_id (String emp_id)
       {
           this.emp_id = emp_id;
       }

       public String getLeave_name ()
       {
           return leave_name;
       }

       public void setLeave_name (String leave_name)
       {
           this.leave_name = leave_name;
       }

       public String getLeave_typeID ()
       {
           return leave_typeID;
       }

       public void setLeave_typeID (String leave_typeID)
       {
           this.leave_typeID = leave_typeID;
       }

       public String getNo_leaves ()
       {
           return no_leaves;
       }

       public void setNo_leaves (String no_leaves)
       {
           this.no_leaves = no_leaves;
       }

       public String getYear ()
       {
           return year;
       }

       public void setYear (String year)
       {
           this.year = year;
       }



   }
}
