/*
 * Holds one version string, read and written through getNewAppVersion and setNewAppVersion;
 * toString prints it after a ClassPojo label.
 */
package com.sollalio.opacity.model;

public class AppVersion
{
    private String AppVersion;

    public String getNewAppVersion ()
    {
        return AppVersion;
    }

    public void setNewAppVersion (String AppVersion)
    {
        this.AppVersion = AppVersion;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [AppVersion = "+AppVersion+"]";
    }
}
