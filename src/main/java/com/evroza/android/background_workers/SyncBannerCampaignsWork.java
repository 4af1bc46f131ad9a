/*
 * Background work that signs in with the input phone and otp, then asks for banner campaigns
 * matching this device's network type and the Android OS. The result goes to SyncBanners, which
 * stores the banners and registers geofences. A sign-in error with status 404 or 409 cancels all
 * work enqueued under this class's unique name. Other sign-in errors and campaign lookup errors
 * are ignored, and doWork returns success in every case.
 */
package com.evroza.android.background_workers;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evroza.android.background_workers.asynctasks.SyncBanners;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.interfaces.ArrayListListener;
import com.evroza.android.models.Campaign;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.singletons.AuthSingleton;
import com.evroza.android.singletons.MatchingCampaignsSingleton;
import com.evroza.android.singletons.UtilitiesSingleton;
import com.evroza.android.utils.QueryString;
import com.evroza.android.utils.QueryStringBuilder;

import java.util.ArrayList;

public class SyncBannerCampaignsWork extends Worker {
    public static String SYNC_BANNER_CAMPAIGN_UNIQUE_NAME = "SYNC_BANNER_CAMPAIGN_UNIQUE_NAME";

    public SyncBannerCampaignsWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String phone = getInputData().getString("phone");
        String otp = getInputData().getString("otp");

        AuthSingleton.get().signIn(phone, otp, new ActionsListener() {
            @Override
            public void onSuccess() {
                // The query is generated from three pairs: category BANNER, the current network
                // type, and os ANDROID.
                QueryStringBuilder builder = new QueryStringBuilder();
                builder.addQueryString(new QueryString("category", "BANNER"));
                builder.addQueryString(new QueryString("net_type", UtilitiesSingleton.get().getNetworkType(getApplicationContext())));
                builder.addQueryString(new QueryString("os", "ANDROID"));

                MatchingCampaignsSingleton.get().getMatchingBannerCampaigns(builder.generate(), new ArrayListListener<Campaign>() {
                    @Override
                    public void onAvailable(ArrayList<Campaign> objects) {
                        // Logs the campaign count at error level, for example "3" for three
                        // matching campaigns, before handing the list on.
                        Log.e("syncing campaigns", String.valueOf(objects.size()));
                        new SyncBanners(getApplicationContext(), objects).execute();
                    }

                    @Override
                    public void onError(ErrorResponse error) {

                    }
                });
            }

            @Override
            public void onError(ErrorResponse error) {
                // Only these two statuses stop the work; any other error leaves the enqueued work
                // in place.
                if (error.getStatusCode() == 404 || error.getStatusCode() == 409) {
                    cancelJob();
                }
            }
        });

        return Result.success();
    }

    private void cancelJob() {
        // Cancelling by the shared unique name affects every work enqueued under it, not only this
        // run.
        WorkManager.getInstance(getApplicationContext()).cancelUniqueWork(SYNC_BANNER_CAMPAIGN_UNIQUE_NAME);
    }
}
