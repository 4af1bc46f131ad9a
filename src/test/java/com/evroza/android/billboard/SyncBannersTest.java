/*
 * Covers the campaign sync that fills the billboard's local banners. Activation stores each
 * matching campaign as a Banner with its texts, image URLs, downloaded image bytes and a geofence
 * flag, and registers fences for those tied to a place. Banner.Builder.replicate is tested on its
 * own for a campaign whose image is no picture, and must give null. The last test runs
 * SyncBannerCampaignsWork with altered input to show which sign-in refusals cancel the unique work
 * (404 and 409) and which leave it enqueued (400).
 */
package com.evroza.android.billboard;

import android.graphics.BitmapFactory;

import androidx.work.Data;
import androidx.work.WorkInfo;

import com.evroza.android.background_workers.SyncBannerCampaignsWork;
import com.evroza.android.broadcast_receivers.BannerAdBroadcastReceiver;
import com.evroza.android.database.models.Banner;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.Campaign;
import com.evroza.android.singletons.AuthSingleton;
import com.evroza.android.singletons.UserCampaignsSingleton;
import com.evroza.android.utils.models.DataPart;
import com.evroza.android.utils.Server;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SyncBannersTest extends BillboardTestBase {
    /**
     * Unique name of the sync work; workState and enqueuedInput look it up.
     */
    private static final String SYNC = SyncBannerCampaignsWork.SYNC_BANNER_CAMPAIGN_UNIQUE_NAME;

    @Test
    public void activationStoresTheMatchingBannersWithTheirImagesAndGeofencesThem() {
        signInWithProfile();
        tapActivate();
        awaitService();

        Banner[] banners = awaitBanners();
        // Seeded billboard campaigns: 804 targets a circle in Vanak, 805 targets no place.
        Banner vanak = byId(banners, "000000000000000000000804"), shopApp = byId(banners, "000000000000000000000805");
        assertEquals("فروشگاه ونک", vanak.title);
        assertEquals("تخفیف ویژه در شعبه ونک", vanak.description);
        assertEquals("مشاهده", vanak.button_text);
        assertEquals("https://shop.example/vanak", vanak.link);
        // Image and logo are stored as full URLs under the public base, built from photo ids.
        assertEquals(Server.PUBLIC_BASE_URL + "/photos/000000000000000000000904", vanak.banner_image);
        assertEquals(Server.PUBLIC_BASE_URL + "/photos/000000000000000000000905", vanak.logo);
        assertTrue(vanak.isGeofence);
        // decodeByteArray returns null for bytes it cannot decode, so this proves the stored blob
        // is a real image.
        assertNotNull(BitmapFactory.decodeByteArray(vanak.image_blob, 0, vanak.image_blob.length));
        assertEquals("همه چیز با یک لمس", shopApp.description);
        // A campaign with no logo keeps a null logo rather than a URL.
        assertNull(shopApp.logo);
        assertFalse(shopApp.isGeofence);

        // The fences went to Play services for the geofence receiver (awaitBanners waits for that
        // PendingIntent; Play services, absent under Robolectric, then fails the client's task).
        assertNull(fencesIntent(BannerAdBroadcastReceiver.class));
        // A successful sync leaves its unique work enqueued.
        assertEquals(WorkInfo.State.ENQUEUED, workState(SYNC));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // which decodes only real pictures
    public void aBannerWhoseImageIsNoPictureIsNotStored() throws JSONException {
        signIn();
        // The campaign is built through the app's own client calls, in order: create, then the
        // action texts, then the image.
        String id = call((ObjectListener<Campaign> l) -> UserCampaignsSingleton.get().create("بنر خراب", "BANNER", l)).getId();
        JSONObject action = new JSONObject().put("title", "t").put("description", "d");
        call((ObjectListener<Campaign> l) -> UserCampaignsSingleton.get().updateBannerAction(id, action, l));
        // The upload claims image/png but carries plain text, so decoding fails in replicate,
        // which is expected to return null instead of a Banner.
        Campaign c = call((ObjectListener<Campaign> l) -> UserCampaignsSingleton.get().updateBannerImage(id, new DataPart("a.png", "no picture".getBytes(), "image/png"), l));
        assertNull(new Banner.Builder().replicate(c, app));
    }

    @Test
    public void aSignInRefusedAsUnknownPhoneOrWrongCodeCancelsTheSync() {
        String phone = signInWithProfile();
        tapActivate();
        awaitService();
        awaitRequests();
        Data enqueued = enqueuedInput(SYNC);

        // 404: no code was ever asked for the phone.
        runWorker(SyncBannerCampaignsWork.class, new Data.Builder().putAll(enqueued).putString("phone", newPhone()).build());
        await(() -> workState(SYNC) == WorkInfo.State.CANCELLED);

        // Any other refusal (400 here, for a malformed phone) leaves the sync scheduled.
        tapActivate();
        awaitRequests();
        runWorker(SyncBannerCampaignsWork.class, new Data.Builder().putAll(enqueued).putString("phone", "12345").build());
        // Waiting for requests to end matters, since the expected outcome here is that nothing
        // changes.
        awaitRequests();
        assertEquals(WorkInfo.State.ENQUEUED, workState(SYNC));

        // 409: a new code was asked for this phone, so the stored one no longer signs in.
        new Outcome().run(listener -> AuthSingleton.get().requestOtp(phone, listener));
        // The original input again, whose phone's stored code was just superseded.
        runWorker(SyncBannerCampaignsWork.class, enqueued);
        await(() -> workState(SYNC) == WorkInfo.State.CANCELLED);
    }
}
