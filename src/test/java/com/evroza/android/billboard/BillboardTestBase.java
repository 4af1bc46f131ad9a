package com.evroza.android.billboard;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.evroza.android.BackendTest;
import com.evroza.android.R;
import com.evroza.android.activities.BillboardMobileActivity;
import com.evroza.android.broadcast_receivers.GeofenceBroadcastReceiver;
import com.evroza.android.database.AppDatabase;
import com.evroza.android.database.models.Banner;
import com.evroza.android.services.banner_ad.BannerAdForegroundService;
import com.evroza.android.services.banner_ad.BannerAdForegroundServiceController;
import com.evroza.android.singletons.UsersSingleton;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the Billboard Mobile tests: location permission granted, a validated network (WorkManager's
 * CONNECTED constraint) and empty banner tables. Robolectric neither creates, starts nor binds a
 * service by itself, so this plays the system's part for BannerAdForegroundService.
 */
public abstract class BillboardTestBase extends BackendTest {
    protected static final String ENABLED = "سرویس بیلبورد فعال است. غیرفعالسازی";
    protected static final String DISABLED = "فعالسازی سرویس بیلبورد موبایل";
    protected static final String PLACEHOLDER = "سرویس بیلبورد موبایل در حال اجرا است";
    protected static final int BANNER_NOTIFICATION = 1374;
    private static final ExecutorService DATABASE_THREAD = Executors.newSingleThreadExecutor();

    protected Application app;
    private ServiceController<BannerAdForegroundService> service;
    private boolean serviceCreated;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        nextServiceInstance();
        // Robolectric keeps PendingIntents from test to test; a sync's own is awaited below.
        PendingIntent fences = fencesIntent(GeofenceBroadcastReceiver.class);
        if (fences != null)
            fences.cancel();
        db(d -> {
            d.banners().nukeTable();
            d.bannerViews().nukeTable();
            return null;
        });
    }

    @After
    public void stopService() {
        awaitRequests();
        BannerAdForegroundServiceController.get().stop();
    }

    /** Signs a new user in and fills the gender and birthday, which the stand-in needs to match campaigns. */
    protected static String signInWithProfile() {
        String phone = signIn();
        try {
            JSONObject details = new JSONObject().put("gender", "FEMALE")
                    .put("birthday", new JSONObject().put("year", 1370).put("month", 5).put("day", 12));
            assertTrue(new Outcome().run(listener -> UsersSingleton.get().updateCurrentUser(null, details, listener)).succeeded);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return phone;
    }

    /** Opens the Billboard Mobile screen and taps its button. */
    protected static BillboardMobileActivity tapActivate() {
        BillboardMobileActivity activity = Robolectric.buildActivity(BillboardMobileActivity.class).setup().get();
        activity.findViewById(R.id.activate).performClick();
        return activity;
    }

    /**
     * The stored banners, once the sync has stored them and registered their fences. Besides the
     * seeded 804 and 805, they hold any billboard campaign that other tests have published.
     */
    protected Banner[] awaitBanners() {
        awaitFencesIntent();
        return db(d -> d.banners().getAll());
    }

    protected static Banner byId(Banner[] banners, String id) {
        return Arrays.stream(banners).filter(b -> b.id.equals(id)).findFirst().orElseThrow(AssertionError::new);
    }

    protected static Banner byTitle(Banner[] banners, String title) {
        return Arrays.stream(banners).filter(b -> b.title.equals(title)).findFirst().orElseThrow(AssertionError::new);
    }

    /** The PendingIntent the sync registers its fences with, once it is made. */
    protected PendingIntent awaitFencesIntent() {
        await(() -> fencesIntent(GeofenceBroadcastReceiver.class) != null);
        return fencesIntent(GeofenceBroadcastReceiver.class);
    }

    protected PendingIntent fencesIntent(Class<?> receiver) {
        return PendingIntent.getBroadcast(app, 1379, new Intent(app, receiver), PendingIntent.FLAG_NO_CREATE);
    }

    /** Runs a query on the app's Room database off the main thread, which Room requires. */
    protected static <T> T db(Function<AppDatabase, T> query) {
        try {
            return DATABASE_THREAD.submit(() -> query.apply(AppDatabase.get(RuntimeEnvironment.getApplication()))).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected WorkInfo.State workState(String uniqueName) {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueName).get();
            assertEquals(1, infos.size());
            return infos.get(0).getState();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The input data of the unique work as the app enqueued it. */
    protected Data enqueuedInput(String uniqueName) {
        WorkDatabase database = WorkManagerImpl.getInstance(app).getWorkDatabase();
        List<String> ids = database.workSpecDao().getUnfinishedWorkWithName(uniqueName);
        assertEquals(1, ids.size());
        return database.workSpecDao().getWorkSpec(ids.get(0)).input;
    }

    /**
     * Runs one of the app's workers as WorkManager does for a later period (Robolectric's clock
     * doesn't reach WorkManager's next period), with the given input.
     */
    protected ListenableWorker.Result runWorker(Class<? extends Worker> type, Data input) {
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, new WorkManagerTaskExecutor(Runnable::run),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        try {
            return type.getConstructor(Context.class, WorkerParameters.class).newInstance(app, parameters).doWork();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen goes off or on: the system's broadcast, handled before this returns. */
    protected void screen(boolean on) {
        app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The banner service's ongoing notification. */
    protected Notification shownNotification() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(BANNER_NOTIFICATION);
    }

    /** The notification's title: the banner's in its layout, or the placeholder's while no banner is shown. */
    protected String shownTitle() {
        Notification notification = shownNotification();
        if (notification.contentView == null)
            return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        View content = notification.contentView.apply(app, null);
        return ((TextView) content.findViewById(R.id.title)).getText().toString();
    }

    /** The system's part once the app has started the banner service: creates and starts it, binds it. */
    protected BannerAdForegroundService awaitService() {
        await(() -> shadowOf(app).peekNextStartedService() != null);
        // Robolectric lists the bindService call as a start too.
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null)
            assertEquals(BannerAdForegroundService.class.getName(), started.getComponent().getClassName());
        if (!serviceCreated) {
            service.create();
            serviceCreated = true;
        }
        service.startCommand(0, 1);
        await(() -> BannerAdForegroundServiceController.get().getService() == service.get());
        return service.get();
    }

    /** The system's part once the service is stopped: it is destroyed, and a later start gets a new one. */
    protected void destroyService() {
        ServiceController<BannerAdForegroundService> old = service;
        nextServiceInstance();
        awaitRequests();
        old.destroy();
    }

    /** The service's process dies (or the phone restarts): the app's binding is lost. */
    protected void killService() {
        nextServiceInstance();
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections())
            connection.onServiceDisconnected(new ComponentName(app, BannerAdForegroundService.class));
    }

    private void nextServiceInstance() {
        service = Robolectric.buildService(BannerAdForegroundService.class);
        serviceCreated = false;
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BannerAdForegroundService.class), service.get().onBind(null));
    }
}
