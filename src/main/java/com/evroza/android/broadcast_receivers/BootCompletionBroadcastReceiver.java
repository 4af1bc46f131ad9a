/*
 * Starts the banner ad service after the device finishes booting, but only when the campaign-sync
 * unique work is still scheduled or running. onReceive reacts to ACTION_BOOT_COMPLETED alone. It
 * asks isBillboardMobileEnabled, which blocks on a WorkManager query, and then hands the
 * application context to the shared BannerAdForegroundServiceController.
 */
package com.evroza.android.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.common.util.concurrent.ListenableFuture;
import com.evroza.android.background_workers.SyncBannerCampaignsWork;
import com.evroza.android.services.banner_ad.BannerAdForegroundServiceController;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class BootCompletionBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) { // When the Phone is on
            Log.e("BOOT","COMPLETED");
            // Each call to isBillboardMobileEnabled runs its own WorkManager query and blocking
            // wait, so the logged value and the checked value come from two separate reads.
            Log.e("BOOT",String.valueOf(this.isBillboardMobileEnabled(context)));
            if(this.isBillboardMobileEnabled(context)){
                // The application context outlives this receiver call, unlike the context passed
                // to onReceive.
                BannerAdForegroundServiceController.get().start(context.getApplicationContext()); // Launch the Banner ad
            }
        }

    }

    /**
     * Check whether BillboardMobile is enabled and running background jobs.
     * Only the state of the last listed work info decides the result.
     */
    private boolean isBillboardMobileEnabled(Context context){
        ListenableFuture<List<WorkInfo>> workInfos =  WorkManager.getInstance(context)
                .getWorkInfosForUniqueWork(
                        SyncBannerCampaignsWork.SYNC_BANNER_CAMPAIGN_UNIQUE_NAME);
        try {
            boolean status = false;
            // get() blocks the calling thread until WorkManager answers. With no work under the
            // unique name the loop never runs and false is returned.
            for (WorkInfo workInfo : workInfos.get()) {
                status = (workInfo.getState() == WorkInfo.State.RUNNING) |
                        (workInfo.getState() == WorkInfo.State.ENQUEUED);
            }
            return status;

        } catch (ExecutionException e) {
            // A failed or interrupted query falls through to return false, so the service is not
            // started at boot.
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }
}
