// Stand-in for Google Maps (play-services-maps) Gap: a blank piece of a polyline pattern, in pixels.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {

    public final float length;

    public Gap(float length) {
        this.length = Math.max(length, 0f);
    }
}
