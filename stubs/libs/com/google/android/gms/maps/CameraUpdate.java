/*
 * Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps): where the stand-in
 * GoogleMap's camera is to look, made by CameraUpdateFactory.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
