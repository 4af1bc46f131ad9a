/*
 * Drives the billboard's geofence handling end to end. After sign-in and activation, each test
 * hands hand-built geofencing intents to the PendingIntent that the sync registered, then checks
 * which banner title the screen shows. deliver and event build and send those intents. Both tests
 * need awaitService and awaitBanners to have run first, because deliver waits for that registered
 * PendingIntent. One test checks that entering a fence pins its banner and leaving brings a stored
 * banner back; the other checks that error, dwell and service-less events leave the placeholder.
 */
package com.evroza.android.billboard;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GeofenceTest extends BillboardTestBase {
    /**
     * Request id of the fence for campaign 804; every event built below reports this id as the
     * fence crossed.
     */
    private static final String VANAK_FENCE = "000000000000000000000804-0";
    /**
     * Titles the assertions expect: the fenced campaign's banner, and a stored banner expected to
     * return once the fence is left.
     */
    private static final String VANAK = "فروشگاه ونک", SHOP_APP = "اپلیکیشن خرید";

    @Test
    public void enteringAFenceShowsItsBannerAndLeavingItShowsAnyStoredBanner() throws PendingIntent.CanceledException {
        signInWithProfile();
        tapActivate();
        awaitService();
        awaitBanners();

        // Right after delivery, with no waiting, the shown title must already be the fence's
        // banner.
        deliver(event(Geofence.GEOFENCE_TRANSITION_ENTER, VANAK_FENCE));
        assertEquals(VANAK, shownTitle());
        // Each screen(false) call prompts another banner to be shown; five of them check that the
        // choice stays on the fenced banner while inside it.
        for (int i = 0; i < 5; i++) {
            screen(false);
            assertEquals("inside the fence only its banner shows", VANAK, shownTitle());
        }

        // Leaving the fence does not switch the banner at once.
        deliver(event(Geofence.GEOFENCE_TRANSITION_EXIT, VANAK_FENCE));
        // So await keeps calling screen(false) until the stored banner's title comes up.
        await(() -> {
            screen(false);
            return SHOP_APP.equals(shownTitle());
        });
    }

    @Test
    public void errorsAndDwellingAreIgnoredAndNoServiceIsNoHarm() throws PendingIntent.CanceledException {
        signInWithProfile();
        tapActivate();
        awaitService();
        awaitBanners();

        // gms_error_code is the extra GeofencingEvent reads as an error, so this event carries an
        // error even though its transition is ENTER and must not change the banner.
        Intent failed = event(Geofence.GEOFENCE_TRANSITION_ENTER, VANAK_FENCE).putExtra("gms_error_code", 1000);
        deliver(failed);
        // Dwell transitions are not acted on either, so the placeholder title is still expected
        // after both deliveries.
        deliver(event(Geofence.GEOFENCE_TRANSITION_DWELL, VANAK_FENCE));
        assertEquals(PLACEHOLDER, shownTitle());

        // With the service killed, an enter event must be received without failing and without
        // changing what is shown.
        killService();
        deliver(event(Geofence.GEOFENCE_TRANSITION_ENTER, VANAK_FENCE));
        assertEquals(PLACEHOLDER, shownTitle());
    }

    /** What Play services sends through the PendingIntent the sync registered its fences with. */
    private void deliver(Intent event) throws PendingIntent.CanceledException {
        // send fires the PendingIntent with this intent's extras filled in; idling the main looper
        // then runs the receiver before the caller asserts.
        awaitFencesIntent().send(app, 0, event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A geofencing event's extras as Play services fills them in (GeofencingEvent.fromIntent reads them). */
    private static Intent event(int transition, String... fenceIds) {
        // Each fence is stored as SafeParcelable bytes, the form the geofence_list extra holds;
        // the circle, transition types, six-hour expiry (1000*60*60*6 = 21,600,000 ms) and
        // loitering delay only have to make a valid Geofence, and only the request id differs
        // between ids.
        ArrayList<byte[]> fences = new ArrayList<>();
        for (String id : fenceIds)
            fences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) new Geofence.Builder().setRequestId(id)
                    .setCircularRegion(35.7575, 51.4104, 2000)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT | Geofence.GEOFENCE_TRANSITION_DWELL)
                    .setExpirationDuration(1000 * 60 * 60 * 6).setLoiteringDelay(100).build()));
        // Transition and fence list go under the extra keys GeofencingEvent.fromIntent reads;
        // passing no ids yields an empty list.
        return new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences);
    }
}
