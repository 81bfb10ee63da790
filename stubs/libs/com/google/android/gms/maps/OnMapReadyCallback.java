/*
 * Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms.maps): MapView.getMapAsync
 * hands the stand-in GoogleMap to it.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
