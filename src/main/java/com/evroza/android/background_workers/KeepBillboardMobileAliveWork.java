/*
 * Background work that starts the banner ad foreground service when the controller holds no
 * service instance. It always returns success, so WorkManager does not retry it.
 */
package com.evroza.android.background_workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evroza.android.services.banner_ad.BannerAdForegroundServiceController;

public class KeepBillboardMobileAliveWork extends Worker {
    public static String KEEP_BILLBOARD_MOBILE_ALIVE_UNIQUE_NAME = "KEEP_BILLBOARD_MOBILE_ALIVE_UNIQUE_NAME";

    public KeepBillboardMobileAliveWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Only a null service triggers a start; a service that is already held is left alone.
        if (BannerAdForegroundServiceController.get().getService() == null) {
            BannerAdForegroundServiceController.get().start(getApplicationContext());
        }

        return Result.success();
    }
}
