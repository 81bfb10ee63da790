/*
 * Wraps a list of HolidayList entries; the getter hands back the same list object it stores, so
 * changes a caller makes show up here.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class HolidayListData {
    private ArrayList<HolidayList> holiday_list;

    public ArrayList<HolidayList> getHoliday_list ()
    {
        return holiday_list;
    }

    public void setHoliday_list (ArrayList<HolidayList> holiday_list)
    {
        this.holiday_list = holiday_list;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [holiday_list = "+holiday_list+"]";
    }
}
