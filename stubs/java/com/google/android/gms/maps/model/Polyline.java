// Stand-in for Google Maps (play-services-maps) Polyline: a line the stand-in GoogleMap keeps and
// its MapView draws.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {

    private final PolylineOptions options;
    private final Collection<Polyline> owner;
    private final View mapView;

    /** Made by the stand-in GoogleMap.addPolyline, which keeps it in owner until it is removed. */
    public Polyline(PolylineOptions options, Collection<Polyline> owner, View mapView) {
        this.options = options;
        this.owner = owner;
        this.mapView = mapView;
    }

    public void remove() {
        owner.remove(this);
        mapView.invalidate();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(options.getPoints());
    }

    public float getWidth() {
        return options.getWidth();
    }

    public int getColor() {
        return options.getColor();
    }

    public boolean isGeodesic() {
        return options.isGeodesic();
    }

    public List<PatternItem> getPattern() {
        return options.getPattern();
    }
}
