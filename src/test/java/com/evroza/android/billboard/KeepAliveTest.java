/*
 * Checks the two paths that bring the billboard's foreground service back without the user: the
 * keep-alive worker, and BOOT_COMPLETED delivered to the manifest's receiver. boot reproduces
 * system delivery with a receiver-restricted context, so a receiver that tried to bind a service
 * would fail as it would on a device. Both tests first turn the sync on with tapActivate. The boot
 * test later turns it off by clicking activate again and then expects no service start.
 */
package com.evroza.android.billboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;

import com.evroza.android.R;
import com.evroza.android.activities.BillboardMobileActivity;
import com.evroza.android.background_workers.KeepBillboardMobileAliveWork;
import com.evroza.android.broadcast_receivers.BootCompletionBroadcastReceiver;
import com.evroza.android.services.banner_ad.BannerAdForegroundServiceController;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class KeepAliveTest extends BillboardTestBase {

    @Test
    public void keepAliveStartsTheServiceAgainOnceItIsGone() {
        signIn();
        tapActivate();
        awaitService();

        // The service is running here, so the worker must not start another;
        // peekNextStartedService only reads the queue of started services and leaves it as is.
        runWorker(KeepBillboardMobileAliveWork.class, Data.EMPTY);
        assertNull("a running service is left alone", shadowOf(app).peekNextStartedService());

        // After killService the controller must hold no service, which is the state the worker is
        // expected to repair.
        killService();
        assertNull(BannerAdForegroundServiceController.get().getService());
        // The worker reports success, and awaitService then waits for the restarted service.
        assertEquals(ListenableWorker.Result.success(), runWorker(KeepBillboardMobileAliveWork.class, Data.EMPTY));
        awaitService();
    }

    @Test
    public void afterABootTheServiceStartsOnlyWhileTheSyncIsScheduled() throws ReflectiveOperationException {
        signIn();
        boot();
        // Booting before any activation must start nothing.
        assertNull("never turned on", shadowOf(app).peekNextStartedService());

        BillboardMobileActivity activity = tapActivate();
        awaitService();
        killService();
        // Killed but still scheduled, the service is expected back after boot.
        boot();
        awaitService();

        // A second click on activate turns the billboard off; destroyService then stops the
        // running instance, so the next boot alone decides whether it starts.
        activity.findViewById(R.id.activate).performClick();
        destroyService();
        boot();
        assertNull("turned off", shadowOf(app).peekNextStartedService());
    }

    /**
     * BOOT_COMPLETED as the system delivers it: to the receivers the manifest declares for it, each
     * given a receiver-restricted context (which may not bind services).
     */
    private void boot() throws ReflectiveOperationException {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // queryBroadcastReceivers resolves from the manifest, so these asserts fail if another
        // receiver is added for BOOT_COMPLETED or the declared one changes.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(boot, 0);
        assertEquals(1, receivers.size());
        assertEquals(BootCompletionBroadcastReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // getReceiverRestrictedContext is not public API, hence the reflective call; the receiver
        // is then instantiated by name, as the system does, and given that context.
        Context restricted = ReflectionHelpers.callInstanceMethod(app.getBaseContext(), "getReceiverRestrictedContext");
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(restricted, boot);
        // Idling runs whatever the receiver posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
