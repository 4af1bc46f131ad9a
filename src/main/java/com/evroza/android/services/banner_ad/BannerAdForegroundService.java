/*
 * Runs a foreground service that rotates banner ads stored in the local database. Each
 * changeBanner call picks a banner, sets its decoded image as the wallpaper, and replaces the
 * ongoing notification with one built from its title, description and optional link button. While
 * geofences are held, the banner id comes from a random geofence's request id; otherwise a random
 * stored banner is used. Bound clients reach the instance through LocalBinder, add and remove
 * geofences, and call SubmitBannerView to count a view of the last banner shown.
 */
package com.evroza.android.services.banner_ad;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.common.util.concurrent.ListenableFuture;
import com.evroza.android.R;
import com.evroza.android.activities.MainActivity;
import com.evroza.android.background_workers.SyncBannerCampaignsWork;
import com.evroza.android.broadcast_receivers.BannerAdBroadcastReceiver;
import com.evroza.android.database.models.Banner;
import com.evroza.android.database.models.BannerView;
import com.evroza.android.services.InsertBannerViewAsync;
import com.evroza.android.utils.CustomTypefaceSpan;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

public class BannerAdForegroundService extends Service {
    /**
     * Returned from onBind so that in-process clients, such as the controller, can get this
     * instance.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Banner applied most recently; SubmitBannerView counts views against it and does nothing
     * while it is null.
     */
    private Banner activeBanner;
    /**
     * Geofences added by clients, kept free of duplicates by addGeofences and sampled by
     * getRandomGeofence. It is created in onCreate.
     */
    private List<Geofence> activeGeofences;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationCallback mLocationCallback;
    public static final String CHANNEL_ID = "POSTER_BANNER_ADS";
    /**
     * Used by the placeholder and by every banner notification, so each notify replaces the
     * ongoing notification instead of adding another.
     */
    private int NOTIFICATION_ID = 1374;
    private BannerAdBroadcastReceiver screenOnOffReceiver = null;


    /*
    LIFE CYCLE
     */

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // On O and later startForeground must follow startForegroundService promptly. A null
        // banner yields the generic placeholder notification, which opens the main screen.
        Notification placeholder = buildForegroundNotification(null);
        placeholder.contentIntent = pendingIntent;
        startForeground(NOTIFICATION_ID, placeholder);

        // START_STICKY has the system recreate the service after it is killed; the placeholder is
        // posted again on each start.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        activeGeofences = new ArrayList<>();

        // register the screen on and screen off broadcasts
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.setPriority(100);

        screenOnOffReceiver = new BannerAdBroadcastReceiver();
        // Screen on and off broadcasts reach only receivers registered at runtime, so this one is
        // registered here and unregistered in onDestroy.
        registerReceiver(screenOnOffReceiver, intentFilter);
        Log.d("SCREEN_TOGGLE_TAG", "Service onCreate: screenOnOffReceiver is registered.");

        // initiate the location provider
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // The callback only logs the newest fix; no banner or geofence state changes here.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Log.e("Location", "got a new Location: " + locationResult.getLastLocation().toString());
            }
        };

        // Updates start only if both location permissions are already granted; otherwise the
        // service runs without them.
        startLocationUpdates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopLocationUpdates();

        if(screenOnOffReceiver != null) {
            unregisterReceiver(screenOnOffReceiver);
            Log.d("SCREEN_TOGGLE_TAG", "Service onDestroy: screenOnOffReceiver is unregistered.");
        }

        // While the campaign sync work is running or queued, the service is stopped and started
        // again through the controller, so a destroy during syncing brings it back. Once the work
        // is gone, it stays down.
        if(isBillboardMobileEnabled()) {
            BannerAdForegroundServiceController.get().stop();
            BannerAdForegroundServiceController.get().start(getApplicationContext());
        }
    }

    private boolean isBillboardMobileEnabled() {
        // get() blocks until WorkManager reports the work list for the unique sync name.
        ListenableFuture<List<WorkInfo>> workInfos = WorkManager.getInstance(getApplicationContext())
                .getWorkInfosForUniqueWork(SyncBannerCampaignsWork.SYNC_BANNER_CAMPAIGN_UNIQUE_NAME);

        try {
            boolean isWorking = false;
            List<WorkInfo> workInfoList = workInfos.get();
            for(WorkInfo workInfo : workInfoList) {
                WorkInfo.State state = workInfo.getState();
                // isWorking is overwritten on each pass, so the result comes from the last
                // WorkInfo in the list. An empty list, or an exception from get(), gives false.
                isWorking = state == WorkInfo.State.RUNNING || state == WorkInfo.State.ENQUEUED;
            }
            return isWorking;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return false;
    }

    /*
    NOTIFICATION BUILDER
     */

    private Notification buildForegroundNotification(Banner banner) {

        // Channels exist only on O and later; the call runs before every build so that CHANNEL_ID
        // exists before any notification names it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

        Log.e("is banner null", String.valueOf(banner == null));

        // A null banner gives the title-only placeholder, and the caller attaches its tap intent.
        if(banner == null) {
            return new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("سرویس بیلبورد موبایل در حال اجرا است")
                    .setNotificationSilent()
                    .setOngoing(true)
                    .build();
        } else {
            Log.e("banner title", banner.title);
            Log.e("banner desc", banner.description);

            if(banner.link != null) {
                Log.e("banner link", banner.link);
            }

            Log.e("banner image", banner.banner_image);
            Log.e("banner id", banner.id);

            RemoteViews notificationLayout;

            // Only a non-empty link gets the layout with a button. Both the action and lrr views
            // open the link through ACTION_VIEW, and a null button_text falls back to the built-in
            // label.
            if(banner.link != null && !banner.link.isEmpty()) {
                Intent urlActionIntent = new Intent(Intent.ACTION_VIEW);
                urlActionIntent.setData(Uri.parse(banner.link));
                PendingIntent pendingIntent = PendingIntent.getActivity(this,
                        0, urlActionIntent, PendingIntent.FLAG_IMMUTABLE);

                // apply button text
                notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_with_action);
                notificationLayout.setOnClickPendingIntent(R.id.action, pendingIntent);
                notificationLayout.setOnClickPendingIntent(R.id.lrr, pendingIntent);
                notificationLayout.setCharSequence(R.id.action, "setText", banner.button_text != null ? banner.button_text : "باز کردن لینک");
            } else {
                notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_without_action);
            }

            SpannableStringBuilder bannerTitleSpannable = new SpannableStringBuilder(banner.title);
            // The font is loaded from assets on every build, and the span covers the whole title,
            // from 0 to its length.
            Typeface bannerTitleTypeface = Typeface.createFromAsset(getAssets(), "bold.ttf");
            bannerTitleSpannable.setSpan(new CustomTypefaceSpan("", bannerTitleTypeface), 0, bannerTitleSpannable.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            notificationLayout.setTextViewText(R.id.title, bannerTitleSpannable);

            SpannableStringBuilder bannerDescSpannable = new SpannableStringBuilder(banner.description);
            Typeface bannerDescTypeface = Typeface.createFromAsset(getAssets(), "regular.ttf");
            bannerDescSpannable.setSpan(new CustomTypefaceSpan("", bannerDescTypeface), 0, bannerDescSpannable.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            notificationLayout.setTextViewText(R.id.description, bannerDescSpannable);

            // The logo view always shows the launcher icon.
            notificationLayout.setImageViewResource(R.id.logo, R.mipmap.ic_launcher);

            if (banner.logo != null && !banner.logo.isEmpty()) {
            }

            // The custom RemoteViews becomes the notification body; it is silent and ongoing, like
            // the placeholder it replaces.
            return new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContent(notificationLayout)
                    .setNotificationSilent()
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setOngoing(true)
                    .build();
        }
    }

    private void createNotificationChannel() {
        // IMPORTANCE_LOW keeps the channel silent, and public lock-screen visibility shows the
        // full banner there.
        NotificationChannel serviceChannel = new NotificationChannel(
                CHANNEL_ID, "Poster Billboard Service Channel",
                NotificationManager.IMPORTANCE_LOW);
        serviceChannel.setLightColor(Color.RED);
        serviceChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        manager.createNotificationChannel(serviceChannel);
    }

    /**
     * Waits on the database and decode tasks, so the calling thread is held until the new banner
     * is applied. With no geofences, or no pick, a random stored banner is shown instead.
     */
    public void changeBanner() {
        Log.e("active geofence", String.valueOf(activeGeofences.size()));

        if(activeGeofences.size() == 0) {
            changeNonGeofenceBanner();
        } else {
            Geofence geofence = getRandomGeofence();
            if(geofence == null) {
                changeNonGeofenceBanner();
            } else {
                // The banner id is the request id up to its first dash: "b42-home" gives "b42",
                // and an id with no dash is used whole.
                String bannerId = geofence.getRequestId().split("-")[0];
                changeGeofenceBanner(bannerId);
            }
        }
    }

    private void changeGeofenceBanner(String bannerId) {
        GetBannerByIdAsync getBannerByIdAsync = new GetBannerByIdAsync(getApplicationContext(), bannerId);
        Banner banner = null;
        try {
            // get() waits for the query. An exception, or an id with no stored row, leaves banner
            // null, which falls back to a random banner.
            banner = getBannerByIdAsync.execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if(banner == null) {
            changeNonGeofenceBanner();
        } else {
            WallpaperManager wallpaperManager=WallpaperManager.getInstance(getApplicationContext());
            try {
                // The stored blob is decoded on a background thread and awaited. On N and later
                // the image goes to both the lock and home screens, with no crop hint and backup
                // allowed.
                Bitmap bitmap = new DecodeBitmapAsyncTask(banner.image_blob).execute().get();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK | WallpaperManager.FLAG_SYSTEM);
                } else {
                    wallpaperManager.setBitmap(bitmap);
                }
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A failed decode or wallpaper write is only logged; the notification and activeBanner
            // are still updated.
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.notify(
                        NOTIFICATION_ID,
                        buildForegroundNotification(banner));
            }

            // Set only after a banner is found, so SubmitBannerView counts the banner just
            // applied.
            activeBanner = banner;
        }
    }

    private void changeNonGeofenceBanner() {
        GetBannersAsyncTask getBannersAsyncTask = new GetBannersAsyncTask(getApplicationContext());
        Banner[] banners = null;
        try {
            // A failed query leaves banners null, which changes nothing, the same as an empty
            // table.
            banners = getBannersAsyncTask.execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if(banners != null) {
            Log.e("changing banner", String.valueOf(banners.length));

            // A banner is picked whenever one is stored. With none, nothing changes.
            if(banners.length > 0) {
                Random rand = new Random();
                // nextInt(n) returns 0 to n-1, so with 3 banners each of index 0, 1 and 2 is
                // equally likely.
                int randomBannerIndex = rand.nextInt(banners.length);
                Banner banner = banners[randomBannerIndex];
                WallpaperManager wallpaperManager=WallpaperManager.getInstance(getApplicationContext());
                try {
                    Bitmap bitmap = new DecodeBitmapAsyncTask(banner.image_blob).execute().get();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK | WallpaperManager.FLAG_SYSTEM);
                    } else {
                        wallpaperManager.setBitmap(bitmap);
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // send notification
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.notify(
                            NOTIFICATION_ID,
                            buildForegroundNotification(banner));
                }

                activeBanner = banner;
            }
        }
    }

    /**
     * Reads the stored count for the active banner and writes it back one higher; a banner with no
     * record gets a new one with count 1. If the read throws, it returns without writing.
     */
    public void SubmitBannerView() {
        if(activeBanner != null) {
            BannerView bannerView = null;
            try {
                bannerView = new GetBannerViewByBannerId(getApplicationContext(), activeBanner.id).execute().get();
            } catch (ExecutionException e) {
                e.printStackTrace();
                return;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }

            if(bannerView == null) {
                bannerView = new BannerView();
                bannerView.banner_id = activeBanner.id;
                bannerView.total_times_viewed = 1;
            } else {
                bannerView.total_times_viewed += 1;
            }

            InsertBannerViewAsync insertBannerViewAsync = new InsertBannerViewAsync(getApplicationContext(), bannerView);
            // The insert runs in the background without waiting; the logs show the values that
            // were sent.
            insertBannerViewAsync.execute();

            Log.e("banner_view_id", bannerView.banner_id);
            Log.e("total_times_views", String.valueOf(bannerView.total_times_viewed));
        }
    }

    private Geofence getRandomGeofence() {
        if(activeGeofences.size() == 0) {
            return null;
        } else {
            Random rand = new Random();
            // A uniform pick over the current list, so 4 geofences each have a 1 in 4 chance.
            int randomGeofenceIndex = rand.nextInt(activeGeofences.size());
            return activeGeofences.get(randomGeofenceIndex);
        }
    }

    private void startLocationUpdates() {
        // Asks for a fix about every 10000 ms at balanced power, delivered only after a move of at
        // least 100 metres.
        LocationRequest locationRequest = new LocationRequest()
                .setInterval(10000)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setSmallestDisplacement(100);

        // Fine and coarse permission must both be granted; results go to mLocationCallback on the
        // main looper.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            fusedLocationProviderClient.requestLocationUpdates(locationRequest, mLocationCallback, getMainLooper());
        }
    }

    private void stopLocationUpdates() {
        // Removes the callback registered in startLocationUpdates; onDestroy calls this even when
        // no request was made.
        fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
    }

    public void addGeofences(List<Geofence> geofences) {
        for(Geofence geofence : geofences) {
            // Skips any geofence the list already contains, so repeated calls add no duplicates.
            if(!activeGeofences.contains(geofence)) {
                activeGeofences.add(geofence);
            }
        }
    }

    public void removeGeofences(List<Geofence> geofences) {
        // Drops every held entry equal to one in the given list; entries that are not held are
        // ignored.
        activeGeofences.removeAll(geofences);
    }

    public class LocalBinder extends Binder {
        public LocalBinder() {
        }

        /**
         * Package-private, so only classes in this package, such as the controller, can reach the
         * instance.
         */
        BannerAdForegroundService getService() {
            return BannerAdForegroundService.this;
        }
    }
}
