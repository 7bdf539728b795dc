// Stand-in for Google Maps (play-services-maps) PatternItem: one stroke piece of a polyline pattern.
package com.google.android.gms.maps.model;

public class PatternItem {

    PatternItem() {
    }
}
