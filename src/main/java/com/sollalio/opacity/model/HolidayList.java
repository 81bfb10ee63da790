/*
 * Holds one holiday entry as four text values, with plain getters and setters and a toString for
 * logging. Each field stays null until its setter runs.
 */
package com.sollalio.opacity.model;

public class HolidayList {
    private String holiday_date;

    private String holiday_day;

    private String holiday_id;

    private String holiday_name;

    public String getHoliday_date ()
    {
        return holiday_date;
    }

    public String getHoliday_day ()
    {
        return holiday_day;
    }

    public String getHoliday_id ()
    {
        return holiday_id;
    }

    public String getHoliday_name ()
    {
        return holiday_name;
    }

    public void setHoliday_date (String holiday_date)
    {
        this.holiday_date = holiday_date;
    }

    public void setHoliday_day (String holiday_day)
    {
        this.holiday_day = holiday_day;
    }

    public void setHoliday_id (String holiday_id)
    {
        this.holiday_id = holiday_id;
    }

    public void setHoliday_name (String holiday_name)
    {
        this.holiday_name = holiday_name;
    }

    @Override
    public String toString()
    {
        // Output is labelled "ClassPojo" rather than with the class name, and orders day, date,
        // name, id differently from the fields. A null field prints as "null".
        return "ClassPojo [holiday_day = "+holiday_day+", holiday_date = "+holiday_date+", holiday_name = "+holiday_name+", holiday_id = "+holiday_id+"]";
    }
}
