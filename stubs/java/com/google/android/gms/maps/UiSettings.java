// Stand-in for Google Maps (play-services-maps) UiSettings: keeps the settings the app sets. The
// stand-in MapView draws no map controls.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
