/*
 * Stand-in for play-services-location's LocationSettingsStatusCodes
 * (com.google.android.gms.location): the settings-specific status code the check-in screen tests.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {

    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
