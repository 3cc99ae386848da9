package com.quasavo.merumobile;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.quasavo.merumobile.utils.LogUtils;

/**
 * Position from the platform LocationManager: starts from the newest last known fix of the GPS
 * and network providers and follows their updates until stopUpdates. Without a fix, or without the
 * location permission, latitude and longitude read 0.
 */
public class GPSTracker implements LocationListener {

    private static final String TAG = GPSTracker.class.getSimpleName();
    private static final long MIN_TIME_MS = 10 * 1000;
    private static final float MIN_DISTANCE_M = 10;
    private Location location;
    private final LocationManager locationManager;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null && (location == null || last.getTime() > location.getTime())) {
                        location = last;
                    }
                }
            } catch (SecurityException e) {
                LogUtils.error(TAG, "No location permission for " + provider);
            }
        }
    }

    /** Ends the updates; the screen that made the tracker calls this when it is destroyed. */
    public void stopUpdates() {
        locationManager.removeUpdates(this);
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        this.location = location;
    }

    // Declared for platforms before API 30, where LocationListener has no default bodies.
    @Override
    public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
    }
}
