/*
 * Turns geofence transition broadcasts into changes to the banner ad service's geofence set. On an
 * error-free enter or exit event, the triggering geofences are added to or removed from the
 * running service, and then the banner is changed. Any other transition type, an event with an
 * error, or no running service leaves everything untouched.
 */
package com.evroza.android.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.evroza.android.services.banner_ad.BannerAdForegroundServiceController;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {
    public static final String GEOFENCE_TAG = "GEOFENCE_TAG";
    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // The transition is logged before the error check, so events that carry an error are
        // logged too.
        Log.e("geofence",String.valueOf(geofencingEvent.getGeofenceTransition()));
        if (!geofencingEvent.hasError()) {
            if (geofencingEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER){
                if(BannerAdForegroundServiceController.get().getService() != null){
                    // Geofences are only recorded while the controller holds a service, so an
                    // enter event received before the service is bound is lost.
                    BannerAdForegroundServiceController.get().getService().addGeofences(geofencingEvent.getTriggeringGeofences());
                    BannerAdForegroundServiceController.get().getService().changeBanner();
                }

            } else if (geofencingEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_EXIT){
                if(BannerAdForegroundServiceController.get().getService() != null){
                    BannerAdForegroundServiceController.get().getService().removeGeofences(geofencingEvent.getTriggeringGeofences());
                    BannerAdForegroundServiceController.get().getService().changeBanner();
                }
            }
        }

    }
}
