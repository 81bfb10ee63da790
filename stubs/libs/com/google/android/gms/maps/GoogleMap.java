/*
 * Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps). The served maps library
 * needs the Google Play services app, which is missing here (and under Robolectric). This one
 * keeps the markers, the camera and the info-window adapter, and its MapView draws them plainly.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    /**
     * Gives the view shown for a marker's info window: getInfoWindow for the whole window, or,
     * when that returns null, getInfoContents for the contents of the default frame. When both
     * return null the title and snippet are shown.
     */
    public interface InfoWindowAdapter {

        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2f;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, new Marker.Owner() {
            @Override
            public void showInfoWindow(Marker marker) {
                infoWindowMarker = marker;
                mapView.showInfoWindow(marker, infoWindowAdapter);
            }

            @Override
            public void hideInfoWindow(Marker marker) {
                if (infoWindowMarker == marker) {
                    infoWindowMarker = null;
                    mapView.showInfoWindow(null, null);
                }
            }
        });
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
        mapView.requestLayout();
        mapView.invalidate();
    }

    /**
     * The stand-in moves at once.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void clear() {
        markers.clear();
        infoWindowMarker = null;
        mapView.showInfoWindow(null, null);
        mapView.invalidate();
    }

    List<Marker> getMarkers() {
        return markers;
    }

    Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    LatLng getCameraTarget() {
        return cameraTarget;
    }

    float getCameraZoom() {
        return cameraZoom;
    }
}
