/*
 * Starts, binds and stops the banner ad foreground service through one lazily created shared
 * instance, and gives callers the live service object. start launches the service, in foreground
 * mode on O and later, then binds with BIND_AUTO_CREATE. The connection callbacks fill and clear
 * the service reference, and stop undoes both steps.
 */
package com.evroza.android.services.banner_ad;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

public class BannerAdForegroundServiceController {
    /**
     * Set by start and reused by stop, so stop does nothing until start has run once.
     */
    private Context context;
    private BannerAdForegroundService service;
    private Boolean isBinded = false;
    private static BannerAdForegroundServiceController controller;

    private BannerAdForegroundServiceController() {
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {
            BannerAdForegroundService.LocalBinder localBinder = (BannerAdForegroundService.LocalBinder)binder;
            service = localBinder.getService();
            isBinded = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            service = null;
            isBinded = false;
        }
    };

    public static BannerAdForegroundServiceController get() {
        // Built on the first call, with no locking; every later call returns the same instance.
        if (controller == null) {
            controller = new BannerAdForegroundServiceController();
        }
        return controller;
    }

    public void start(Context c) {
        context = c;
        Intent in = new Intent(context, BannerAdForegroundService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(in);
        } else {
            context.startService(in);
        }

        context.bindService(new Intent(context, BannerAdForegroundService.class), mConnection, Context.BIND_AUTO_CREATE);
        isBinded = true;
    }

    public void stop() {
        if(context != null) {
            Intent in = new Intent(context, BannerAdForegroundService.class);
            context.stopService(in);

            if (isBinded)
                context.unbindService(mConnection);
            isBinded = false;

            service = null;
        }
    }

    /**
     * Null until onServiceConnected runs, which happens after start returns, and null again after
     * stop or a disconnect.
     */
    public BannerAdForegroundService getService() {
        return service;
    }
}
