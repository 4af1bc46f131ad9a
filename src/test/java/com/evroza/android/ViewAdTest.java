/*
 * Robolectric tests of the ad screen: its files and prices, its contact chips and buy button, the
 * countdown, and the paid view recorded when done is pressed. vanakViewerAtHome signs in the
 * viewer, saves her home area on the backend, marks Wi-Fi connected and sets a located spot, all
 * before the main screen opens. Each test then opens an ad by its title. endCountdown shortens the
 * screen's countdown through reflection. Results are read back from the backend's stored views and
 * users collections.
 */
package com.evroza.android;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.activities.ViewCampaignActivity;
import com.evroza.android.utils.UserController;
import com.evroza.android.views.file_slider.FileSlider;
import com.google.gson.JsonObject;
import com.google.gson.JsonElement;
import com.evroza.android.singletons.UsersSingleton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ViewAdTest extends EarningTest {
    /** Seeded ads: a product with two photos, and a gym for women of Vanak with its contacts. */
    private static final String SHOES = "000000000000000000000801", GYM = "000000000000000000000802";
    /**
     * Both location permissions, so they can be denied and granted together.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /** A woman of 25 living in Vanak, on Wi-Fi, at a spot of her own, with home open. */
    private double[] vanakViewerAtHome() throws Exception {
        viewer("FEMALE", 1380);
        // The home is given as province, city and neighbourhood ids and saved through
        // updateCurrentUser, whose outcome must succeed before anything else runs.
        JSONObject home = new JSONObject().put("province", "000000000000000000000101")
                .put("city", "000000000000000000000201").put("neighborhood", "000000000000000000000301");
        assertTrue(new Outcome().run(l -> UsersSingleton.get().updateCurrentUser(null, home, l)).succeeded);
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks Wi-Fi as connected, which is what makes the recorded view's net_type WIFI.
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The spot is returned so a test can match the recorded lat and lng against it.
        double[] spot = newSpot();
        locate(spot);
        startMain();
        return spot;
    }

    /** The countdown runs on a timer thread in real time: it is brought to its last second. */
    private static void endCountdown(ViewCampaignActivity ad) {
        View done = ad.findViewById(R.id.done);
        // TIMER stays null until the countdown has started, so it is awaited before time is
        // touched. Setting time to 1 leaves a single tick, after which done becomes enabled,
        // instead of waiting the full countdown.
        await(() -> ReflectionHelpers.getField(ad, "TIMER") != null);
        assertFalse(done.isEnabled());
        ReflectionHelpers.setField(ad, "time", 1);
        await(done::isEnabled);
    }

    /** The stand-in's record of this user's view of the campaign, or null. */
    private static JsonObject recordedView(String campaignId) {
        // Matches on both campaign and user, so views of the same ad by other users are ignored.
        for (JsonElement e : backend.stored("views")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("campaign").getAsString().equals(campaignId) && v.get("user").getAsString().equals(UserController.getInstance().getUserId()))
                return v;
        }
        return null;
    }

    /**
     * Fails the test, rather than returning null, when the signed-in user is not stored.
     */
    private static JsonObject storedUser() {
        for (JsonElement e : backend.stored("users"))
            if (e.getAsJsonObject().get("_id").getAsString().equals(UserController.getInstance().getUserId()))
                return e.getAsJsonObject();
        throw new AssertionError("no user");
    }

    @Test
    public void aTappedAdShowsItsFilesAndContactsAndDoneAfterTheCountdownPaysTheView() throws Exception {
        double[] spot = vanakViewerAtHome();
        ViewCampaignActivity ad = openAd("حراج تابستانه کفش");

        FileSlider slider = ad.findViewById(R.id.file_slider);
        // The slider must hold two files. Its first image is then awaited with awaitTicking until
        // pixel (5, 5) has the seeded colour.
        await(() -> slider.getAdapter().getCount() == 2);
        awaitTicking(() -> slider.getChildCount() > 0 && ((ImageView) slider.getChildAt(0)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) slider.getChildAt(0)).getDrawable()).getBitmap().getPixel(5, 5) == Color.parseColor("#FF9800"));
        assertEquals(Collections.singletonList("تماس"), texts(ad.findViewById(R.id.pccr)));
        assertEquals("250,000 تومان", ((TextView) ad.findViewById(R.id.total_price)).getText().toString());
        assertEquals("300,000", ((TextView) ad.findViewById(R.id.discount)).getText().toString());

        endCountdown(ad);
        // Once the countdown ends, the timer view is hidden.
        assertEquals(View.GONE, ad.findViewById(R.id.timer).getVisibility());
        ad.findViewById(R.id.done).performClick();
        // Pressing done records the view and closes the screen, so isFinishing is awaited rather
        // than read at once.
        await(ad::isFinishing);

        assertEquals("ثبت شد", ShadowToast.getTextOfLatestToast());
        JsonObject view = recordedView(SHOES);
        // The stored view carries the platform, the network type set above and the spot passed to
        // locate. The user record then shows one viewed campaign and a credit of 500.
        assertEquals("ANDROID", view.get("os").getAsString());
        assertEquals("WIFI", view.get("net_type").getAsString());
        assertEquals(spot[0], view.get("lat").getAsDouble(), 1e-9);
        assertEquals(spot[1], view.get("lng").getAsDouble(), 1e-9);
        assertEquals(1, storedUser().get("viewed_campaigns_count").getAsInt());
        assertEquals(500, storedUser().get("credit").getAsInt());
    }

    @Test
    public void theChipsAndTheBuyButtonOpenTheOwnersContacts() throws Exception {
        vanakViewerAtHome();
        ViewCampaignActivity gym = openAd("باشگاه ورزشی بانوان");
        RecyclerView chips = gym.findViewById(R.id.dccr);
        // The wait lasts until the chip list has an adapter and three laid-out chips, whose labels
        // are then read in order.
        await(() -> chips.getAdapter() != null && chips.getChildCount() == 3);
        assertEquals(Arrays.asList("تلگرام", "تماس", "وب سایت"), texts(chips));
        assertEquals(View.GONE, gym.findViewById(R.id.product_layout).getVisibility());

        chips.getChildAt(0).performClick();
        // Each chip starts an activity whose data is that contact's target. The phone chip uses
        // ACTION_DIAL with a tel URI.
        assertEquals("https://t.me/gym_example", shadowOf(gym).getNextStartedActivity().getDataString());
        chips.getChildAt(1).performClick();
        Intent call = shadowOf(gym).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:02100000002", call.getDataString());
        chips.getChildAt(2).performClick();
        assertEquals("https://gym.example", shadowOf(gym).getNextStartedActivity().getDataString());

        ViewCampaignActivity shoes = openAd("حراج تابستانه کفش");
        await(() -> ((TextView) shoes.findViewById(R.id.total_price)).length() > 0);
        // The product ad fills in its price and hides the chip row. Its buy button opens the
        // product link instead.
        assertEquals(View.GONE, shoes.findViewById(R.id.dccr).getVisibility());
        shoes.findViewById(R.id.buy_button).performClick();
        assertEquals("https://shop.example/summer", shadowOf(shoes).getNextStartedActivity().getDataString());
    }

    @Test
    public void doneAsksForLocationFirstAndAnAdAlreadyViewedIsRefused() throws Exception {
        vanakViewerAtHome();
        ViewCampaignActivity ad = openAd("باشگاه ورزشی بانوان");
        endCountdown(ad);
        // Permissions are denied only after the countdown, so done itself must request them, with
        // request code 100.
        shadowOf(app).denyPermissions(LOCATION);

        ad.findViewById(R.id.done).performClick();
        assertEquals(100, shadowOf(ad).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(LOCATION);
        // The grant result is delivered directly, with code 100 and both permissions granted,
        // after which the view is sent and the screen finishes.
        ad.onRequestPermissionsResult(100, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        await(ad::isFinishing);
        assertTrue(recordedView(GYM) != null);

        // Opened again (the list still had it), the same ad can't be paid twice.
        ViewCampaignActivity again = openAd("باشگاه ورزشی بانوان");
        endCountdown(again);
        again.findViewById(R.id.done).performClick();
        // A second done for the same ad is refused with the backend's message, the screen stays
        // open and the credit stays at 500.
        await(() -> "You have already viewed this campaign".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(500, storedUser().get("credit").getAsInt());
    }

    @Test
    public void anAdLoadedBeforeItsScreenResumesCountsDownOnce() throws Exception {
        vanakViewerAtHome();
        Intent intent = openAd("باشگاه ورزشی بانوان").getIntent();
        // The intent of an opened ad is reused to build a second screen that is created and
        // started but not yet resumed.
        ActivityController<ViewCampaignActivity> screen = Robolectric.buildActivity(ViewCampaignActivity.class, intent).create().start();
        // Waiting for time to drop below 20 shows that the countdown already ticks before resume.
        await(() -> (int) ReflectionHelpers.getField(screen.get(), "time") < 20);
        screen.resume();
        // After resume, time is set to 15 and five real seconds pass. With one countdown at one
        // tick a second, 15 falls to about 10; a second countdown started at resume would take it
        // to about 5, below the bound of 8.
        ReflectionHelpers.setField(screen.get(), "time", 15);
        long end = System.currentTimeMillis() + 5000;
        await(() -> System.currentTimeMillis() > end);
        int left = ReflectionHelpers.getField(screen.get(), "time");
        assertTrue("left " + left, left >= 8);
        closeScreen(screen);
    }
}
