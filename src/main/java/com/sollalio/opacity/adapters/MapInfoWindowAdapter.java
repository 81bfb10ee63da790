/*
 * Supplies the content of a Google Maps marker info window, showing one location string in a view
 * inflated once from map_info_window.
 */
package com.sollalio.opacity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sollalio.opacity.R;

public class MapInfoWindowAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter {
    private View infoView;
    private String location;

    public MapInfoWindowAdapter(Context context, String location) {
        this.location = location;
        infoView = LayoutInflater.from(context).inflate(R.layout.map_info_window, null);
    }

    @Override
    public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
        // Returning null makes the map draw its default window frame and ask getInfoContents for
        // the inner view.
        return null;
    }

    // Shows the location text in the marker's info view
    @Override
    public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
        TextView locationInfo = infoView.findViewById(R.id.location_info);
        // Every marker gets the same text, fixed at construction and trimmed of surrounding
        // spaces.
        locationInfo.setText(location.trim());
        return infoView;
    }
}
