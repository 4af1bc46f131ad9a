/*
 * Replaces the stored banners and geofences with those built from a campaign list, on a background
 * thread. Each campaign becomes a Banner through Banner.Builder.replicate, and each target
 * location of a built banner becomes a circular geofence. The banner table is then cleared and
 * refilled, and old geofences registered with this class's pending intent are removed. New
 * geofences are added only when there are some and fine location permission is granted; their
 * events go to GeofenceBroadcastReceiver.
 */
package com.evroza.android.background_workers.asynctasks;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.evroza.android.broadcast_receivers.GeofenceBroadcastReceiver;
import com.evroza.android.database.AppDatabase;
import com.evroza.android.database.models.Banner;
import com.evroza.android.models.Campaign;
import com.evroza.android.models.campaign.smart.targets.Location;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class SyncBanners extends AsyncTask<Void, Void, Void> {
    private WeakReference<Context> context;
    private ArrayList<Campaign> objects;

    public SyncBanners(Context context, ArrayList<Campaign> objects) {
        this.context = new WeakReference<>(context);
        this.objects = objects;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ArrayList<Banner> banners = new ArrayList<>(objects.size());
        ArrayList<Geofence> geofences = new ArrayList<>();

        for (int x = 0; x < objects.size(); x++) {
            Campaign campaign = objects.get(x);
            // A campaign whose builder or built banner is null is skipped along with its
            // locations.
            Banner.Builder bannerBuilder = new Banner.Builder().replicate(campaign, context.get());
            if (bannerBuilder != null) {
                Banner banner = bannerBuilder.build();
                if (banner != null) {
                    banners.add(banner);
                    // Each link is checked for null, so a campaign with no banner, targets or
                    // locations still adds its banner but no geofence.
                    if (campaign.getBanner() != null && campaign.getBanner().getTargets() != null && campaign.getBanner().getTargets().getLocations() != null && campaign.getBanner().getTargets().getLocations().size() != 0) {
                        for (int y = 0; y < campaign.getBanner().getTargets().getLocations().size(); y++) {
                            Location location = campaign.getBanner().getTargets().getLocations().get(y);
                            geofences.add(new Geofence.Builder()
                                    .setRequestId(String.format(Locale.US, "%s-%d", banner.id, y))
                                    .setCircularRegion(location.getCenter().getLatitude(), location.getCenter().getLongitude(), location.getRadius())
                                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER |
                                            Geofence.GEOFENCE_TRANSITION_EXIT |
                                            Geofence.GEOFENCE_TRANSITION_DWELL)
                                    .setExpirationDuration(1000 * 60 * 60 * 6)
                                    .setLoiteringDelay(100)
                                    .build());
                        }
                    }
                }
            }
        }

        // Clearing before inserting drops banners whose campaigns were not returned this time; an
        // empty campaign list leaves the table empty.
        AppDatabase.get(context.get()).banners().nukeTable();
        AppDatabase.get(context.get()).banners().insertAll(banners);

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // Remove old geofences
        LocationServices.getGeofencingClient(context.get()).removeGeofences(getPendingIntent());

        if (geofences.size() > 0) {
            // Add geofencing only if we have them.
            builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL);
            builder.addGeofences(geofences);

            // Without fine location permission the old geofences are still removed, but none are
            // added.
            if (ActivityCompat.checkSelfPermission(context.get(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.getGeofencingClient(context.get()).addGeofences(builder.build(), getPendingIntent());
            }
        }

        return null;
    }

    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(context.get(), GeofenceBroadcastReceiver.class);
        // The same receiver intent with request code 1379 yields a matching PendingIntent on each
        // call, so removeGeofences can find the geofences that addGeofences registered.
        return PendingIntent.getBroadcast(context.get(), 1379, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
