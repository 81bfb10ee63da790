/*
 * Stand-in for play-services-location's LocationSettingsResponse
 * (com.google.android.gms.location): the success answer of the stand-in SettingsClient.
 */
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
