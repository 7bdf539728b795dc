// Stand-in for Google Maps (play-services-maps) Dash: a drawn piece of a polyline pattern, in pixels.
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {

    public final float length;

    public Dash(float length) {
        this.length = Math.max(length, 0f);
    }
}
