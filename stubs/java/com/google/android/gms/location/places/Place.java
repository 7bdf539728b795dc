// Stand-in for Google Places (play-services-places) Place: a picked place. Only the members the app
// reads are here.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();
}
