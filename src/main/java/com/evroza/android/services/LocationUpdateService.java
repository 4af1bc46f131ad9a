/*
 * Keeps a process-wide last known location up to date as a started service. On each start it picks
 * the best enabled provider and seeds the static location with the most accurate last fix from all
 * enabled providers. It then registers one listener for live updates, which stores each fix and
 * forwards it to an optional callback. Static getters let other code read the location, and
 * whether a provider was found, without binding.
 */
package com.evroza.android.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class LocationUpdateService extends Service {

    /**
     * Shared through the static accessors; null until a fix arrives or setLocation is called.
     */
    private static Location location;
    private LocationManager locationManager;
    /**
     * Optional callback told about live updates only, not about the seeded last known fix.
     */
    private LocationChangeListener lcl;
    /** The listener this service registered, removed again on a later start and in onDestroy. */
    private LocationListener listener;
    /**
     * True only when onStartCommand found an enabled provider, until the service is destroyed.
     */
    private static boolean running;

    public interface LocationChangeListener {
        void onNewLocation(Location location);
    }

    public static Location getLocation() {
        return location;
    }

    public static void setLocation(Location location) {
        LocationUpdateService.location = location;
    }

    public void setLocationChangeListener(LocationChangeListener lcl) {
        this.lcl = lcl;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("service", "started");
        this.locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // An empty Criteria sets no limits, and true restricts the choice to enabled providers, so
        // null means none is enabled.
        String bestProvider = locationManager.getBestProvider(criteria, true);
        if (bestProvider != null) {
            running = true;
            List<String> providers = locationManager.getProviders(true);
            Location bestLocation = null;
            for (String provider : providers) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                // keep the most accurate last known location
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    // A lower getAccuracy is a smaller error radius, so a 5 m fix replaces a 30 m
                    // one.
                    bestLocation = l;
                }
            }
            if (bestLocation != null) {
                updateLocation(bestLocation);
            }
            // Removing the previous listener first keeps repeated start commands from stacking
            // registrations.
            if (listener != null)
                locationManager.removeUpdates(listener);
            // Updates come at most every 2000 ms and only after a move of at least 10 metres.
            locationManager.requestLocationUpdates(bestProvider, 2000, 10, listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    updateLocation(location);
                    if (lcl != null) {
                        lcl.onNewLocation(location);
                    }
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }
            });
        } else {
            running = false;
        }
        // START_STICKY has the system recreate the service after it is killed, which runs this
        // method again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null)
            locationManager.removeUpdates(listener);
        running = false;
    }

    private void updateLocation(Location location) {
        setLocation(location);

    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Checks the GPS provider only. A missing LocationManager, or any exception from the check,
     * leaves the result false.
     */
    public static boolean isGpsEnabled(Context context) {
        boolean gps_enabled = false;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (lm != null) {
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } else {
                gps_enabled = false;
            }
        } catch (Exception ignored) {
            Log.e("", "Exception gps_enabled");
        }
        return gps_enabled;
    }
}
