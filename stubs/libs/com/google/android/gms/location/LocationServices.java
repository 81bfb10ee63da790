/*
 * Stand-in for play-services-location's LocationServices (com.google.android.gms.location). The
 * served library talks to the Google Play services app, which is missing here (and under
 * Robolectric); the stand-in's clients hand on to Android's LocationManager instead.
 */
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
