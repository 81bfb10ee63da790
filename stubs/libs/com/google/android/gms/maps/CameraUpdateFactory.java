/*
 * Stand-in for Google Maps' CameraUpdateFactory (com.google.android.gms.maps), which is not on
 * the class path: makes the CameraUpdates the stand-in GoogleMap moves to.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
