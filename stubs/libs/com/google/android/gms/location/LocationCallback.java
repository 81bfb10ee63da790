/*
 * Stand-in for play-services-location's LocationCallback (com.google.android.gms.location): what
 * FusedLocationProviderClient (the stand-in over LocationManager) reports locations to.
 */
package com.google.android.gms.location;

public class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
