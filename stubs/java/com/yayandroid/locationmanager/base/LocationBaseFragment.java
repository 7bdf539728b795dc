// Stand-in for yayandroid LocationManager 2.x (com.yayandroid:LocationManager) LocationBaseFragment:
// a support Fragment whose getLocation() asks the location permission, then takes a location from
// Android's android.location.LocationManager (the newest last known fix of the GPS or network
// provider, else one update of the first enabled provider) and hands it to onLocationChanged, or
// a FailType to onLocationFailed.
package com.yayandroid.locationmanager.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.constants.FailType;

public abstract class LocationBaseFragment extends Fragment {

    private static final int PERMISSION_REQUEST_CODE = 23;
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    // How long one location update is waited for before TIMEOUT is reported.
    private static final long WAIT_PERIOD = 20 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationConfiguration configuration;
    private LocationManager locationManager;
    private LocationListener updateListener;
    private Runnable timeout;
    private boolean waitingForSettings;

    public abstract LocationConfiguration getLocationConfiguration();

    public abstract void onLocationChanged(Location location);

    public abstract void onLocationFailed(int type);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configuration = getLocationConfiguration();
    }

    /**
     * Asks the permission if it is missing (with the configuration's rationale when Android says
     * one should be shown), then gets a location.
     */
    protected void getLocation() {
        if (hasPermission()) {
            requestLocation();
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(configuration.rationalMessage())
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(PERMISSIONS, PERMISSION_REQUEST_CODE);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onLocationFailed(FailType.PERMISSION_DENIED);
                        }
                    })
                    .show();
        } else {
            requestPermissions(PERMISSIONS, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (hasPermission()) {
                requestLocation();
            } else {
                onLocationFailed(FailType.PERMISSION_DENIED);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the location settings the configuration's GPS message sent the user to.
        if (waitingForSettings) {
            waitingForSettings = false;
            if (enabledProvider() != null) {
                requestLocation();
            } else {
                onLocationFailed(FailType.NETWORK_NOT_AVAILABLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopUpdates();
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private LocationManager locationManager() {
        if (locationManager == null) {
            locationManager = (LocationManager) getContext().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    private String enabledProvider() {
        for (String provider : PROVIDERS) {
            if (locationManager().isProviderEnabled(provider)) {
                return provider;
            }
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    private void requestLocation() {
        String provider = enabledProvider();
        if (provider == null) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(configuration.gpsMessage())
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            waitingForSettings = true;
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onLocationFailed(FailType.NETWORK_NOT_AVAILABLE);
                        }
                    })
                    .show();
            return;
        }

        // The library accepts a last known fix only within the configuration's acceptable age and
        // accuracy. This stub takes the newest fix however old it is and reads no such limits.
        Location lastKnown = null;
        for (String candidate : PROVIDERS) {
            if (locationManager().isProviderEnabled(candidate)) {
                Location location = locationManager().getLastKnownLocation(candidate);
                if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                    lastKnown = location;
                }
            }
        }
        if (lastKnown != null) {
            // Handed over on a later turn of the main looper, as the library's callbacks are.
            final Location fix = lastKnown;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        onLocationChanged(fix);
                    }
                }
            });
            return;
        }

        stopUpdates();
        updateListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                stopUpdates();
                if (isAdded()) {
                    LocationBaseFragment.this.onLocationChanged(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        locationManager().requestSingleUpdate(provider, updateListener, Looper.getMainLooper());
        timeout = new Runnable() {
            @Override
            public void run() {
                stopUpdates();
                if (isAdded()) {
                    onLocationFailed(FailType.TIMEOUT);
                }
            }
        };
        // The library takes its GPS and network wait periods from the configuration. This stub
        // always waits the fixed WAIT_PERIOD, whatever the configuration says.
        handler.postDelayed(timeout, WAIT_PERIOD);
    }

    private void stopUpdates() {
        if (updateListener != null) {
            locationManager().removeUpdates(updateListener);
            updateListener = null;
        }
        if (timeout != null) {
            handler.removeCallbacks(timeout);
            timeout = null;
        }
    }
}
