/*
 * Plain holder for a menu list of NavigationChildItems, plus a work type, a version code and name,
 * and a time string, each read and written through simple accessors.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class NavigationParentItems {
    private String timeInOut;
    private String worktype;
    private String version_code;
    private String version_name;
    private ArrayList<NavigationChildItems> menu;

    public ArrayList<NavigationChildItems> getMenu() {
        return menu;
    }

    /**
     * getTime and setTime read and write the timeInOut field, so the accessor name differs from
     * the field name.
     */
    public String getTime() {
        return timeInOut;
    }

    public String getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getWorktype() {
        return worktype;
    }

    public void setMenu(ArrayList<NavigationChildItems> menu) {
        this.menu = menu;
    }

    public void setTime(String timeInOut) {
        this.timeInOut = timeInOut;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public void setWorktype(String worktype) {
        this.worktype = worktype;
    }
}
