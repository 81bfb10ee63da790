/*
 * Wraps the app_version list of AppVersion entries, handed out and replaced by reference; toString
 * prints the list through each entry's own toString.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class VersionData {


    private ArrayList<AppVersion> app_version;


    public ArrayList<AppVersion> getApp_version() {
        return app_version;
    }

    public void setApp_version(ArrayList<AppVersion> app_version) {
        this.app_version = app_version;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [app_version = "+app_version+"]";
    }
}
