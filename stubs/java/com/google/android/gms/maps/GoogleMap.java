// Stand-in for Google Maps (play-services-maps) GoogleMap: keeps the camera, markers, polylines and
// settings the app sets; the stand-in MapView that made it draws them.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), WebMercator.MIN_ZOOM, 0, 0);
    private boolean myLocationEnabled;
    private OnCameraMoveListener onCameraMoveListener;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Like the library, throws SecurityException when no location permission is granted. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled
                && ContextCompat.checkSelfPermission(mapView.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mapView.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        // This stub only stores the flag and draws no my-location dot or button, unlike the
        // library.
        myLocationEnabled = enabled;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        setCameraPosition(update.apply(cameraPosition, mapView.getWidth(), mapView.getHeight(),
                mapView.getResources().getDisplayMetrics().density));
    }

    /** The stand-in moves the camera at once, without animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mapView);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines, mapView);
        polylines.add(polyline);
        mapView.invalidate();
        return polyline;
    }

    /** Every camera change, by the app or by a drag on the MapView, tells the move listener. */
    void setCameraPosition(CameraPosition position) {
        cameraPosition = position;
        mapView.invalidate();
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
    }
}
