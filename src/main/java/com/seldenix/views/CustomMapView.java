package com.seldenix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.MapView;

/**
 * The map view of the add-address and order-tracking screens. While a finger is on the map, the
 * parents are asked not to take the touch, so a drag pans the map instead of scrolling the page
 * around it.
 */
public class CustomMapView extends MapView {

    public CustomMapView(Context context) {
        super(context);
    }

    public CustomMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claimed at the first touch, so the parents cannot take the gesture partway
                // through.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Released on up and on cancel, so the parents can intercept the next gesture.
                // Pointer events in between change nothing.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // The map always gets the event; only the parents' interception changes.
        return super.dispatchTouchEvent(event);
    }
}
