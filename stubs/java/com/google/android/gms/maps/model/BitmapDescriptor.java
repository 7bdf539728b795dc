// Stand-in for Google Maps (play-services-maps) BitmapDescriptor: the image of a marker, here the
// drawable resource it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource (stand-in accessor, used by the stand-in MapView to draw it). */
    public int getResourceId() {
        return resourceId;
    }
}
