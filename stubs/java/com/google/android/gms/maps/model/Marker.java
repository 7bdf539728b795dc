// Stand-in for Google Maps (play-services-maps) Marker: a marker the stand-in GoogleMap keeps and
// its MapView draws.
package com.google.android.gms.maps.model;

import android.view.View;

public final class Marker {

    private final View mapView;
    private final BitmapDescriptor icon;
    private LatLng position;
    private Object tag;

    /** Made by the stand-in GoogleMap.addMarker; mapView is redrawn when the marker changes. */
    public Marker(MarkerOptions options, View mapView) {
        this.mapView = mapView;
        this.icon = options.getIcon();
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        mapView.invalidate();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** The marker's image, null for the default pin (stand-in accessor for the MapView). */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
