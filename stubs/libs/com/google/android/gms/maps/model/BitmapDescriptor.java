/*
 * Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model): a marker image,
 * made by BitmapDescriptorFactory; with no bitmap the MapView draws the default pin.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /**
     * @return the image, or null for a drawable resource or the default pin
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * @return the drawable resource id, or 0
     */
    public int getResourceId() {
        return resourceId;
    }
}
