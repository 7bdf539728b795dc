// Part of the Google Maps (play-services-maps) stand-in: the Web Mercator projection its MapView
// draws with. World coordinates run from 0 to 1 west to east and north to south; at zoom z the
// world is 256 * 2^z density-independent pixels wide.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

final class WebMercator {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    private static final double MAX_LATITUDE = 85.05112878;

    private WebMercator() {
    }

    static double x(LatLng point) {
        return (point.longitude + 180.0) / 360.0;
    }

    static double y(LatLng point) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, point.latitude)));
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
    }

    static LatLng toLatLng(double x, double y) {
        double lng = x * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, lng);
    }

    /** Width of the world in screen pixels at this zoom. */
    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    static float clampZoom(double zoom) {
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
