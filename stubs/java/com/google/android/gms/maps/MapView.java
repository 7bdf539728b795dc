// Stand-in for Google Maps (play-services-maps) MapView: a FrameLayout that hands a GoogleMap to
// getMapAsync callbacks, draws that map's polylines and markers over a plain background in the
// Web Mercator projection of its camera, and pans the camera when dragged. It draws no map tiles.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Places each point at the view centre plus its Web Mercator offset from the camera target, times
 * the world width at the camera's zoom; a drag runs the same sum backwards to move the target.
 * Only polylines and markers are drawn.
 */
public class MapView extends FrameLayout {

    private static final String STATE_LATITUDE = "com.google.android.gms.maps.MapView.latitude";
    private static final String STATE_LONGITUDE = "com.google.android.gms.maps.MapView.longitude";
    private static final String STATE_ZOOM = "com.google.android.gms.maps.MapView.zoom";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<Drawable> icons = new SparseArray<>();
    private GoogleMap map;
    private boolean destroyed;
    private float lastTouchX, lastTouchY;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    private GoogleMap map() {
        if (map == null) {
            map = new GoogleMap(this);
        }
        return map;
    }

    /** Restores the camera saved by onSaveInstanceState, if the bundle holds one. */
    public void onCreate(Bundle savedInstanceState) {
        destroyed = false;
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ZOOM)) {
            map().setCameraPosition(new CameraPosition(new LatLng(savedInstanceState.getDouble(STATE_LATITUDE),
                    savedInstanceState.getDouble(STATE_LONGITUDE)), savedInstanceState.getFloat(STATE_ZOOM), 0, 0));
        }
    }

    /** The callback gets the map on a later turn of the main looper, as with the library. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onMapReady(map());
                }
            }
        });
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        icons.clear();
    }

    public void onLowMemory() {
        icons.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            CameraPosition camera = map.getCameraPosition();
            outState.putDouble(STATE_LATITUDE, camera.target.latitude);
            outState.putDouble(STATE_LONGITUDE, camera.target.longitude);
            outState.putFloat(STATE_ZOOM, camera.zoom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0xFFEDEAE2);
        if (map == null) {
            return;
        }
        // The camera's tilt and bearing are never read, here or when panning, so the map is always
        // drawn flat and north-up, unlike the library, which tilts and rotates the view.
        CameraPosition camera = map.getCameraPosition();
        float density = getResources().getDisplayMetrics().density;
        double size = WebMercator.worldSize(camera.zoom, density);
        double centerX = WebMercator.x(camera.target);
        double centerY = WebMercator.y(camera.target);

        // Lines are drawn straight between their points, geodesic or not.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline polyline : new ArrayList<>(map.polylines)) {
            List<LatLng> points = polyline.getPoints();
            if (points.size() < 2) continue;
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                float x = screenX(points.get(i), centerX, size);
                float y = screenY(points.get(i), centerY, size);
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            paint.setColor(polyline.getColor());
            paint.setStrokeWidth(polyline.getWidth());
            paint.setPathEffect(dashEffect(polyline.getPattern()));
            canvas.drawPath(path, paint);
        }
        paint.setPathEffect(null);

        // Markers are anchored at the middle of their bottom edge, the library's default.
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.markers) {
            if (marker.getPosition() == null) continue;
            int x = Math.round(screenX(marker.getPosition(), centerX, size));
            int y = Math.round(screenY(marker.getPosition(), centerY, size));
            // With no icon, or with a drawable that fails to load, this draws a red circle on a
            // stick in place of the library's default pin.
            Drawable icon = marker.getIcon() == null ? null : icon(marker.getIcon().getResourceId());
            if (icon != null) {
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : Math.round(32 * density);
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : Math.round(32 * density);
                icon.setBounds(x - w / 2, y - h, x + w / 2, y);
                icon.draw(canvas);
            } else {
                paint.setColor(0xFFEA4335);
                canvas.drawCircle(x, y - 16 * density, 10 * density, paint);
                paint.setStrokeWidth(3 * density);
                canvas.drawLine(x, y - 16 * density, x, y, paint);
            }
        }
    }

    private float screenX(LatLng point, double centerX, double size) {
        double dx = WebMercator.x(point) - centerX;
        // The shorter way round the world.
        if (dx > 0.5) dx -= 1;
        if (dx < -0.5) dx += 1;
        return (float) (getWidth() / 2.0 + dx * size);
    }

    private float screenY(LatLng point, double centerY, double size) {
        return (float) (getHeight() / 2.0 + (WebMercator.y(point) - centerY) * size);
    }

    private static DashPathEffect dashEffect(List<PatternItem> pattern) {
        if (pattern == null || pattern.isEmpty()) return null;
        List<Float> intervals = new ArrayList<>();
        for (PatternItem item : pattern) {
            if (item instanceof Dash) {
                intervals.add(((Dash) item).length);
            } else if (item instanceof Gap) {
                if (intervals.isEmpty()) intervals.add(0f);
                intervals.add(((Gap) item).length);
            }
        }
        if (intervals.size() % 2 == 1) intervals.add(0f);
        if (intervals.size() < 2) return null;
        float[] array = new float[intervals.size()];
        for (int i = 0; i < array.length; i++) array[i] = intervals.get(i);
        return new DashPathEffect(array, 0);
    }

    private Drawable icon(int resourceId) {
        Drawable icon = icons.get(resourceId);
        if (icon == null) {
            try {
                icon = ContextCompat.getDrawable(getContext(), resourceId);
            } catch (RuntimeException e) {
                icon = null;
            }
            if (icon != null) icons.put(resourceId, icon);
        }
        return icon;
    }

    /** A drag pans the camera by the distance the finger moved. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a one-finger drag is handled. A second finger going down or up falls to the default
        // branch, and a two-finger move still pans by the first pointer, so there is no pinch
        // zoom, double-tap zoom or rotation, which the library offers by default.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (map != null) {
                    CameraPosition camera = map.getCameraPosition();
                    double size = WebMercator.worldSize(camera.zoom, getResources().getDisplayMetrics().density);
                    double x = WebMercator.x(camera.target) - (event.getX() - lastTouchX) / size;
                    double y = WebMercator.y(camera.target) - (event.getY() - lastTouchY) / size;
                    x = x - Math.floor(x);
                    y = Math.max(0, Math.min(1, y));
                    map.setCameraPosition(new CameraPosition(WebMercator.toLatLng(x, y), camera.zoom, camera.tilt, camera.bearing));
                }
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
