// Stand-in for yayandroid LocationManager 2.x (com.yayandroid:LocationManager) Configurations:
// the pre-defined configuration the app uses.
package com.yayandroid.locationmanager.configuration;

public final class Configurations {

    private Configurations() {
    }

    public static LocationConfiguration defaultConfiguration(String rationalMessage, String gpsMessage) {
        return new LocationConfiguration(rationalMessage, gpsMessage);
    }
}
