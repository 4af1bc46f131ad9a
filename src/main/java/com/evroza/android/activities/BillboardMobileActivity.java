/*
 * A single button turns the billboard-mobile feature on or off by scheduling or cancelling three
 * unique periodic WorkManager jobs. The feature counts as enabled when the campaign-sync job is
 * running or enqueued, and determineText sets the button label from that state. Turning it on
 * needs both location permissions, requested through EasyPermissions when missing. Turning it off
 * also stops the banner foreground service if its controller holds one.
 */
package com.evroza.android.activities;

import android.Manifest;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.util.concurrent.ListenableFuture;
import com.evroza.android.R;
import com.evroza.android.background_workers.KeepBillboardMobileAliveWork;
import com.evroza.android.background_workers.SubmitBannerViewsWork;
import com.evroza.android.background_workers.SyncBannerCampaignsWork;
import com.evroza.android.services.banner_ad.BannerAdForegroundServiceController;
import com.evroza.android.utils.UserController;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.EasyPermissions;

public class BillboardMobileActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.activate)
    Button activate;

    /**
     * Matched in onPermissionsGranted, so grants from other requests are ignored.
     */
    private int PERMISSION_REQUEST_CODE = 138;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billboard_mobile);

        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        determineText();
        // The listener is set again on every resume; each call replaces the previous listener, so
        // clicks are not handled twice.
        activate.setOnClickListener(v -> {
            if (!isBillboardMobileEnabled()) {
                String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                if (EasyPermissions.hasPermissions(this, permissions)) {
                    startBillboardService();
                } else {
                    EasyPermissions.requestPermissions(this, "برای فعالسازی سرویس بیلبورد موبایل نیازمند دسترسی موقعیت مکانی هستیم",
                            PERMISSION_REQUEST_CODE, permissions);
                }
            } else {
                // stop services
                WorkManager.getInstance(this).cancelUniqueWork(SyncBannerCampaignsWork.SYNC_BANNER_CAMPAIGN_UNIQUE_NAME);
                WorkManager.getInstance(this).cancelUniqueWork(SubmitBannerViewsWork.SUBMIT_BANNER_VIEWS_UNIQUE_NAME);
                WorkManager.getInstance(this).cancelUniqueWork(KeepBillboardMobileAliveWork.KEEP_BILLBOARD_MOBILE_ALIVE_UNIQUE_NAME);
                if (BannerAdForegroundServiceController.get().getService() != null) {
                    BannerAdForegroundServiceController.get().stop();
                }
            }
            // Refreshes the label right after the toggle. When permissions still have to be
            // requested, activation happens later in onPermissionsGranted.
            determineText();
        });
    }

    private void determineText() {
        if (isBillboardMobileEnabled()) {
            activate.setText("سرویس بیلبورد فعال است. غیرفعالسازی");
        } else {
            activate.setText("فعالسازی سرویس بیلبورد موبایل");
        }
    }

    /**
     * Blocks on the future until WorkManager returns the sync job's infos. A periodic job waiting
     * for its next run is ENQUEUED and a cancelled one is CANCELLED, so the result is true while
     * the job is scheduled. An empty list, or an exception from the future, gives false.
     */
    private boolean isBillboardMobileEnabled() {
        // get the state of the campaign sync work to determine if Billboard mobile is enabled.
        ListenableFuture<List<WorkInfo>> syncBannerCampaignWorkStatus =
                WorkManager.getInstance(this).getWorkInfosForUniqueWork(SyncBannerCampaignsWork.SYNC_BANNER_CAMPAIGN_UNIQUE_NAME);
        List<WorkInfo> syncCampaignWorkStates = null;
        try {
            syncCampaignWorkStates = syncBannerCampaignWorkStatus.get();
            boolean synced = false;
            for (WorkInfo workInfo : syncCampaignWorkStates) {
                synced |= workInfo.getState() == WorkInfo.State.RUNNING | workInfo.getState() == WorkInfo.State.ENQUEUED;
            }
            return synced;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // EasyPermissions calls this with only the granted permissions. After a partial grant
            // it calls both this method and onPermissionsDenied, so a single permission shows the
            // toast here and the denied callback then closes the screen.
            if (perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                startBillboardService();
            } else {
                Toast.makeText(this, "امکان فعالسازی این سرویس بدون دستری موقعیت مکانی وجود ندارد", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(this, "امکان فعالسازی این سرویس بدون دستری موقعیت مکانی وجود ندارد", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Sync and view-submission jobs run only with a network connection and receive user id, phone
     * and otp as input data; the keep-alive job has no constraints and no input. Intervals are 6
     * hours, and 15 minutes, which is WorkManager's minimum periodic interval.
     */
    private void startBillboardService() {

        Constraints billboardPreconditions = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data inputData = new Data.Builder()
                .putString("user_id", UserController.getInstance().getUserId())
                .putString("phone", UserController.getInstance().getPhone())
                .putString("otp", UserController.getInstance().getOtp())
                .build();

        PeriodicWorkRequest syncBannerCampaignWork = new PeriodicWorkRequest.Builder(SyncBannerCampaignsWork.class,
                6, TimeUnit.HOURS)
                .addTag(SyncBannerCampaignsWork.SYNC_BANNER_CAMPAIGN_UNIQUE_NAME)
                .setConstraints(billboardPreconditions)
                .setInputData(inputData)
                .build();
        PeriodicWorkRequest submitBannerViewWork = new PeriodicWorkRequest.Builder(SubmitBannerViewsWork.class,
                15, TimeUnit.MINUTES)
                .addTag(SubmitBannerViewsWork.SUBMIT_BANNER_VIEWS_UNIQUE_NAME)
                .setConstraints(billboardPreconditions)
                .setInputData(inputData)
                .build();
        PeriodicWorkRequest keepAliveWork = new PeriodicWorkRequest.Builder(KeepBillboardMobileAliveWork.class,
                15, TimeUnit.MINUTES)
                .addTag(KeepBillboardMobileAliveWork.KEEP_BILLBOARD_MOBILE_ALIVE_UNIQUE_NAME)
                .build();

        // REPLACE cancels any existing job under the same unique name before scheduling, so
        // activating twice never leaves duplicate schedules. Each job's tag equals its unique
        // name.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(SyncBannerCampaignsWork.SYNC_BANNER_CAMPAIGN_UNIQUE_NAME,
                ExistingPeriodicWorkPolicy.REPLACE, syncBannerCampaignWork);
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(SubmitBannerViewsWork.SUBMIT_BANNER_VIEWS_UNIQUE_NAME,
                ExistingPeriodicWorkPolicy.REPLACE, submitBannerViewWork);
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(KeepBillboardMobileAliveWork.KEEP_BILLBOARD_MOBILE_ALIVE_UNIQUE_NAME,
                ExistingPeriodicWorkPolicy.REPLACE, keepAliveWork);
    }
}
