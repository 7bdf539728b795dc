// Stand-in for yayandroid LocationManager 2.x (com.yayandroid:LocationManager) LocationConfiguration:
// the two prompt texts of a configuration. The library keeps them in its permission and default
// provider configurations; here they are read straight off this object.
package com.yayandroid.locationmanager.configuration;

public class LocationConfiguration {

    private final String rationalMessage;
    private final String gpsMessage;

    LocationConfiguration(String rationalMessage, String gpsMessage) {
        this.rationalMessage = rationalMessage;
        this.gpsMessage = gpsMessage;
    }

    /** Text that explains why the location permission is asked. */
    public String rationalMessage() {
        return rationalMessage;
    }

    /** Text that asks the user to turn location on. */
    public String gpsMessage() {
        return gpsMessage;
    }
}
