// Stand-in for yayandroid LocationManager 2.x (com.yayandroid:LocationManager) FailType: the reasons
// LocationBaseFragment passes to onLocationFailed. Only the reasons the stand-in reports are here.
package com.yayandroid.locationmanager.constants;

public final class FailType {

    public static final int TIMEOUT = 1;
    public static final int PERMISSION_DENIED = 2;
    public static final int NETWORK_NOT_AVAILABLE = 3;

    private FailType() {
    }
}
