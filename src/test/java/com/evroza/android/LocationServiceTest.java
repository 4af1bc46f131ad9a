/*
 * Robolectric tests of LocationUpdateService, observed through the shadowed LocationManager and
 * the service's static running flag and static last location. Each test first sets which providers
 * are enabled with providers, then starts the service and reads that static state. Locations are
 * built by the helper below and delivered with simulateLocation. The main looper must be idled
 * after each delivery so the listener has run before the assertion. The remaining helpers, such as
 * locationManager, viewer, startMain and app, are inherited from EarningTest.
 */
package com.evroza.android;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.evroza.android.services.LocationUpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationServiceTest extends EarningTest {
    private static final String GPS = LocationManager.GPS_PROVIDER, NETWORK = LocationManager.NETWORK_PROVIDER;

    /**
     * Only latitude and accuracy vary, and longitude is fixed, so a latitude step alone sets the
     * distance moved. Both the wall-clock time and the elapsed-realtime stamp are set to now, so
     * the location's age is near zero by either clock.
     */
    private static Location fix(String provider, double lat, float accuracy) {
        Location fix = new Location(provider);
        fix.setLatitude(lat);
        fix.setLongitude(51.4);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /**
     * The passive provider is always switched off, so only GPS and network, as chosen, can be
     * enabled in these tests.
     */
    private void providers(boolean gps, boolean network) {
        shadowOf(locationManager()).setProviderEnabled(GPS, gps);
        shadowOf(locationManager()).setProviderEnabled(NETWORK, network);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
    }

    /**
     * A fresh instance gets create and then a single start command with start id 1. A null intent
     * is passed through unchanged as the service's start intent.
     */
    private static void runService(Intent intent) {
        Robolectric.buildService(LocationUpdateService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void theServiceKeepsTheNewestFixOfTheBestEnabledProvider() {
        providers(true, true);
        // The cached GPS location (30 m) is less accurate than the cached network one (10 m), so
        // the cached pick and the listened provider differ.
        shadowOf(locationManager()).setLastKnownLocation(GPS, fix(GPS, 35.1, 30));
        shadowOf(locationManager()).setLastKnownLocation(NETWORK, fix(NETWORK, 35.2, 10));
        runService(null);

        assertTrue(LocationUpdateService.isRunning());
        // Until a live fix comes, the most accurate cached one.
        assertEquals(35.2, LocationUpdateService.getLocation().getLatitude(), 1e-9);

        // A live GPS location replaces the cached network one even though its 50 m accuracy is
        // worse.
        shadowOf(locationManager()).simulateLocation(fix(GPS, 35.3, 50));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(35.3, LocationUpdateService.getLocation().getLatitude(), 1e-9);
        // Only the best provider (GPS) is listened to.
        shadowOf(locationManager()).simulateLocation(fix(NETWORK, 35.4, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(35.3, LocationUpdateService.getLocation().getLatitude(), 1e-9);
        // Updates come at most every 2 s, and only after a move of 10 m.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // From 35.3 to 35.5 is 0.2 degrees of latitude, about 22 km, far past the 10 m minimum, so
        // this one is taken.
        shadowOf(locationManager()).simulateLocation(fix(GPS, 35.5, 50));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(35.5, LocationUpdateService.getLocation().getLatitude(), 1e-9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A step of 0.00003 degrees is about 3.3 m (0.00003 × 111 km), under 10 m, so this
        // location is dropped and 35.5 stays.
        shadowOf(locationManager()).simulateLocation(fix(GPS, 35.50003, 50));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(35.5, LocationUpdateService.getLocation().getLatitude(), 1e-9);
    }

    @Test
    public void eachStartListensOnceAndADestroyedServiceNoMoreAndIsNotRunning() {
        providers(true, false);
        // The same instance gets two start commands (ids 1 and 2), yet the shadow must hold
        // exactly one registered listener.
        ServiceController<LocationUpdateService> service = Robolectric.buildService(LocationUpdateService.class)
                .create().startCommand(0, 1).startCommand(0, 2);
        assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners().size());

        // Destroy must unregister the listener and clear the static running flag.
        service.destroy();
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
        assertFalse(LocationUpdateService.isRunning());
    }

    @Test
    public void withNoProviderOnTheServiceSaysItIsNotRunningAndTheMainScreenStartsItAgain() throws Exception {
        viewer("MALE", 1370);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        providers(false, false);
        // The location is static, so a value left by an earlier test is cleared before the null
        // check below.
        LocationUpdateService.setLocation(null);
        runService(null);
        assertFalse(LocationUpdateService.isRunning());
        assertNull(LocationUpdateService.getLocation());

        // With permissions granted and the service not running, opening the main screen queues a
        // new start of the service. Its intent is reused below.
        startMain();
        Intent again = shadowOf(app).getNextStartedService();
        assertEquals(LocationUpdateService.class.getName(), again.getComponent().getClassName());

        // With a provider on it runs, and the main screen leaves it be.
        providers(false, true);
        runService(again);
        assertTrue(LocationUpdateService.isRunning());
        startMain();
        // A null here means the main screen queued no further service start.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
