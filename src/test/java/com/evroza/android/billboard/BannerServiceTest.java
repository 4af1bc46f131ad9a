/*
 * Tests how the banner foreground service answers screen broadcasts. Screen off swaps the
 * placeholder notification for a stored banner and sets wallpaper bitmaps for both the system and
 * the lock screen; screen on adds to that banner's stored view count. Other tests cover screen
 * events with no banner stored, a lost binding that the next screen off restarts, and a destroyed
 * service starting again while the billboard is on. BillboardTestBase's helpers play the system's
 * part in creating, starting and binding the service.
 */
package com.evroza.android.billboard;

import android.app.Notification;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evroza.android.R;
import com.evroza.android.database.models.Banner;
import com.evroza.android.database.models.BannerView;
import com.evroza.android.services.banner_ad.BannerAdForegroundService;
import com.evroza.android.services.banner_ad.BannerAdForegroundServiceController;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BannerServiceTest extends BillboardTestBase {
    /**
     * Titles of the banners the backend seeds; the first test waits until one of them is shown.
     */
    private static final List<String> SEEDED = Arrays.asList("فروشگاه ونک", "اپلیکیشن خرید");

    @Test
    public void screenOffShowsAStoredBannerAndScreenOnCountsItsViews() {
        signInWithProfile();
        tapActivate();
        BannerAdForegroundService service = awaitService();
        Banner[] banners = awaitBanners();
        assertEquals(PLACEHOLDER, shownTitle());
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away.
        assertTrue((shadowOf(service).getLastForegroundNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Screen off until a seeded banner shows (other tests may have published banners of
        // their own, with other texts).
        await(() -> {
            // Each pass sends a new screen-off broadcast and drains the main looper before the
            // title is read.
            screen(false);
            return SEEDED.contains(shownTitle());
        });

        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK));
        Banner shown = byTitle(banners, shownTitle());
        Notification notification = shownNotification();
        assertEquals(R.layout.notification_with_action, notification.contentView.getLayoutId());
        // Inflates the notification's RemoteViews so its texts can be read and its button clicked.
        View content = notification.contentView.apply(app, null);
        assertEquals(shown.description, ((TextView) content.findViewById(R.id.description)).getText().toString());
        assertEquals(shown.button_text, ((TextView) content.findViewById(R.id.action)).getText().toString());
        // The action button must open the shown banner's link with ACTION_VIEW.
        content.findViewById(R.id.action).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(shown.link, opened.getDataString());

        screen(true);
        screen(true);
        // Two screen-ons must bring the count to 2, so the stored row is polled until it does.
        await(() -> {
            BannerView views = db(d -> d.bannerViews().getByBannerId(shown.id));
            return views != null && views.total_times_viewed == 2;
        });
        // Still one row: the views add up in that banner's row instead of making a row per
        // screen-on.
        assertEquals(1, db(d -> d.bannerViews().getAll()).length);
    }

    @Test
    public void withNoBannerStoredScreenOffChangesNothingAndScreenOnCountsNothing() {
        signIn(); // no gender or birthday: the stand-in matches no campaign for this user
        tapActivate();
        awaitService();
        // Lets the sync finish, so no banner is stored because none matched, not because the sync
        // is still running.
        awaitRequests();

        screen(false);
        screen(true);

        assertEquals(PLACEHOLDER, shownTitle());
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(0, db(d -> d.bannerViews().getAll()).length);
    }

    @Test
    public void aScreenOffWhileNoServiceIsBoundStartsItAndTheNextShowsTheOnlyStoredBanner() {
        BannerAdForegroundServiceController.get().start(app); // with no sync, the one stored banner is this test's
        awaitService();
        Banner only = new Banner();
        // The id and the image name share one string.
        only.id = only.banner_image = "only";
        only.title = "تنها بنر";
        only.description = "تنها";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A small valid PNG serves as the banner's image bytes.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        only.image_blob = png.toByteArray();
        db(d -> {
            d.banners().insertOne(only);
            return null;
        });

        // Drops the binding as a dead process would; the first screen off must start the service
        // again, and only the second, sent to the new instance, shows the banner.
        killService();
        screen(false);
        awaitService();
        screen(false);
        assertEquals(only.title, shownTitle());
    }

    @Test
    public void aServiceDestroyedWhileBillboardIsOnStartsAgain() {
        signIn();
        tapActivate();
        BannerAdForegroundService first = awaitService();

        destroyService();

        // destroyService makes awaitService build a new instance, so a different object shows the
        // app started the service again.
        assertNotSame(first, awaitService());
    }
}
