/*
 * Stand-in for Google Maps' Marker (com.google.android.gms.maps.model): a marker on the stand-in
 * GoogleMap, which shows its info window when asked.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    /**
     * The stand-in GoogleMap that holds the marker and shows its info window.
     */
    public interface Owner {

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);
    }

    private final Owner owner;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private Object tag;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, Owner owner) {
        this.owner = owner;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        owner.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        owner.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
