/*
 * Checks both ways to sign out: the logout in MainActivity's drawer header and the logout button
 * in ProfileActivity. Each test signs in first and, after the tap, checks that UserController
 * holds no session and no saved phone and code, and that SignInActivity was started with CLEAR_TOP
 * and SINGLE_TOP while the screen the tap came from finishes. The drawer test first turns the
 * billboard on, so it can also check that its three unique works are cancelled and the banner
 * service is stopped.
 */
package com.evroza.android.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.evroza.android.BackendTest;
import com.evroza.android.R;
import com.evroza.android.activities.BillboardMobileActivity;
import com.evroza.android.activities.MainActivity;
import com.evroza.android.activities.ProfileActivity;
import com.evroza.android.activities.SignInActivity;
import com.evroza.android.background_workers.KeepBillboardMobileAliveWork;
import com.evroza.android.background_workers.SubmitBannerViewsWork;
import com.evroza.android.background_workers.SyncBannerCampaignsWork;
import com.evroza.android.main.Drawer;
import com.evroza.android.services.banner_ad.BannerAdForegroundService;
import com.evroza.android.services.banner_ad.BannerAdForegroundServiceController;
import com.evroza.android.utils.UserController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: signing out from MainActivity's drawer header and from ProfileActivity. */
public class SignOutTest extends BackendTest {

    @Test
    public void theDrawerHeadersLogoutStopsTheBillboardAndSignsOut() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        // The billboard switched on as a user does it; its keep-alive work starts the banner
        // service, whose binding Robolectric hands over.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BannerAdForegroundService.class),
                Robolectric.buildService(BannerAdForegroundService.class).create().get().onBind(null));
        // The billboard screen's button needs both location permissions before it schedules
        // anything.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(BillboardMobileActivity.class).setup().get().findViewById(R.id.activate).performClick();
        // A non-null service on the controller means the binding has completed.
        await(() -> BannerAdForegroundServiceController.get().getService() != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Drawer.tapHeader(main, R.id.logout);

        assertFalse(UserController.getInstance().isUserLoggedIn());
        assertTrue(UserController.getInstance().getUserId().isEmpty());
        assertFalse(UserController.getInstance().isPhoneOtpSaved());
        // The keep-alive work too, or it would start the banner service again for nobody.
        for (String work : new String[]{SyncBannerCampaignsWork.SYNC_BANNER_CAMPAIGN_UNIQUE_NAME, SubmitBannerViewsWork.SUBMIT_BANNER_VIEWS_UNIQUE_NAME,
                KeepBillboardMobileAliveWork.KEEP_BILLBOARD_MOBILE_ALIVE_UNIQUE_NAME})
            assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(app).getWorkInfosForUniqueWork(work).get().get(0).getState());
        assertNull(BannerAdForegroundServiceController.get().getService());
        // The app must ask the system to stop the service, not only drop its binding.
        assertEquals(BannerAdForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertBackAtSignIn(main);
    }

    @Test
    public void theProfilesLogoutSignsOut() {
        signIn();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.logout).performClick();

        assertFalse(UserController.getInstance().isUserLoggedIn());
        assertFalse(UserController.getInstance().isPhoneOtpSaved());
        assertBackAtSignIn(profile);
    }

    /** SignInActivity opened over a cleared task. */
    private static void assertBackAtSignIn(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // Masks out the other flags on the intent, so only CLEAR_TOP and SINGLE_TOP are compared,
        // and both must be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                next.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        assertTrue(from.isFinishing());
    }
}
