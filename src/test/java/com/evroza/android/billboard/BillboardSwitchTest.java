/*
 * Tests the billboard on/off button. Turning it on schedules three unique works and starts the
 * banner service: the sync and view-submission works carry the user id, phone and code, and the
 * keep-alive work has no input. Turning it off cancels all three, stops the service and keeps it
 * from coming back. A second test walks through the location permission request: one denied
 * permission refuses with a toast and closes the screen, and both granted schedules the works.
 */
package com.evroza.android.billboard;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.Button;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.evroza.android.R;
import com.evroza.android.activities.BillboardMobileActivity;
import com.evroza.android.background_workers.KeepBillboardMobileAliveWork;
import com.evroza.android.background_workers.SubmitBannerViewsWork;
import com.evroza.android.background_workers.SyncBannerCampaignsWork;
import com.evroza.android.services.banner_ad.BannerAdForegroundService;
import com.evroza.android.services.banner_ad.BannerAdForegroundServiceController;
import com.evroza.android.utils.UserController;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ExecutionException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BillboardSwitchTest extends BillboardTestBase {
    private static final String SYNC = SyncBannerCampaignsWork.SYNC_BANNER_CAMPAIGN_UNIQUE_NAME;
    private static final String SUBMIT = SubmitBannerViewsWork.SUBMIT_BANNER_VIEWS_UNIQUE_NAME;
    private static final String KEEP_ALIVE = KeepBillboardMobileAliveWork.KEEP_BILLBOARD_MOBILE_ALIVE_UNIQUE_NAME;

    @Test
    public void activateSchedulesTheThreeWorksAndDeactivateCancelsThemAndStopsTheService() {
        String phone = signInWithProfile();
        BillboardMobileActivity activity = tapActivate();
        Button button = activity.findViewById(R.id.activate);

        assertEquals(ENABLED, button.getText().toString());
        for (String work : new String[]{SYNC, SUBMIT}) {
            Data input = enqueuedInput(work);
            // Each of the sync and submit works is enqueued with the current user id, the phone
            // and the code the backend issued.
            assertEquals(UserController.getInstance().getUserId(), input.getString("user_id"));
            assertEquals(phone, input.getString("phone"));
            assertEquals(backend.lastOtp(phone), input.getString("otp"));
        }
        // The keep-alive work's input holds no keys.
        assertEquals(0, enqueuedInput(KEEP_ALIVE).size());
        awaitService();
        awaitBanners();

        button.performClick();

        // Lets outstanding requests finish before the work states are read.
        awaitRequests();
        for (String work : new String[]{SYNC, SUBMIT, KEEP_ALIVE})
            assertEquals(WorkInfo.State.CANCELLED, workState(work));
        assertEquals(DISABLED, button.getText().toString());
        assertNull(BannerAdForegroundServiceController.get().getService());
        assertEquals(BannerAdForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Plays the system destroying the stopped instance; with the billboard off, nothing may
        // start it again.
        destroyService();
        assertNull("a service stopped while off must not come back", shadowOf(app).getNextStartedService());
    }

    @Test
    public void activationWaitsForBothLocationPermissionsAndADenialClosesTheScreen() throws ExecutionException, InterruptedException {
        signIn();
        // Denying both up front makes the activity ask for them; the answer is then passed in by
        // hand.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        String[] both = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

        // Only coarse granted: refused with a toast, nothing scheduled.
        BillboardMobileActivity activity = tapActivate();
        // The same request code is passed back below, as the system would.
        assertEquals(138, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Results follow the order of the array: coarse granted, fine denied.
        activity.onRequestPermissionsResult(138, both, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("امکان فعالسازی این سرویس بدون دستری موقعیت مکانی وجود ندارد", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Not even a cancelled sync work exists, so nothing was ever enqueued.
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork(SYNC).get().isEmpty());

        // Both granted: the works are scheduled.
        activity = tapActivate();
        // Grants in the shadow too, so the app's own permission checks agree with the result
        // passed in.
        shadowOf(app).grantPermissions(both);
        activity.onRequestPermissionsResult(138, both, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(activity.isFinishing());
        awaitService();
        assertEquals(WorkInfo.State.ENQUEUED, workState(SUBMIT));
    }
}
