// Stand-in for Google Maps (play-services-maps) BitmapDescriptorFactory. Only the factory the app
// calls is here.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        // No check here, while the library throws when Maps has not been initialized first.
        return new BitmapDescriptor(resourceId);
    }
}
