// Stand-in for Google Maps (play-services-maps) CameraUpdateFactory. Only the factories the app
// calls are here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(latLng, WebMercator.clampZoom(zoom), current.tilt, current.bearing);
            }
        });
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit inside the map less the
     * padding on each side. Before the map has a size only the centre moves (the library throws
     * there instead).
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                double west = WebMercator.x(bounds.southwest);
                double east = WebMercator.x(bounds.northeast);
                double north = WebMercator.y(bounds.northeast);
                double south = WebMercator.y(bounds.southwest);
                LatLng center = WebMercator.toLatLng((west + east) / 2, (north + south) / 2);
                if (width <= 0 || height <= 0) {
                    return new CameraPosition(center, current.zoom, current.tilt, current.bearing);
                }
                double spanX = Math.max(east - west, 1e-12);
                double spanY = Math.max(south - north, 1e-12);
                double fitX = Math.max(width - 2 * padding, 1) / (spanX * 256.0 * density);
                double fitY = Math.max(height - 2 * padding, 1) / (spanY * 256.0 * density);
                double zoom = Math.log(Math.min(fitX, fitY)) / Math.log(2);
                return new CameraPosition(center, WebMercator.clampZoom(zoom), current.tilt, current.bearing);
            }
        });
    }
}
