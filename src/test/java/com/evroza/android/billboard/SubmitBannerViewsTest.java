/*
 * Tests the worker that reports counted banner views to the backend. Views are counted locally by
 * turning the screen on while a banner shows, then SubmitBannerViewsWork runs with the input its
 * enqueued request carries. On success the local BannerView rows must be gone, and the backend
 * must hold one record for the user with campaign, category and count. When the worker's sign-in
 * is refused, the count stays in the database and nothing reaches the backend.
 */
package com.evroza.android.billboard;

import com.evroza.android.background_workers.SubmitBannerViewsWork;
import com.evroza.android.database.models.Banner;
import com.evroza.android.database.models.BannerView;
import com.evroza.android.singletons.AuthSingleton;
import com.evroza.android.utils.UserController;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SubmitBannerViewsTest extends BillboardTestBase {
    /**
     * Unique work name used to fetch the enqueued request's input data, so the worker runs with
     * what the app scheduled.
     */
    private static final String SUBMIT = SubmitBannerViewsWork.SUBMIT_BANNER_VIEWS_UNIQUE_NAME;

    @Test
    public void countedViewsAreSubmittedToTheCampaignsStatsThenCleared() {
        signInWithProfile();
        String userId = UserController.getInstance().getUserId();
        tapActivate();
        awaitService();
        Banner[] banners = awaitBanners();
        // shown is the viewed banner's id, later compared with the record's campaign field.
        String shown = viewThreeTimes(banners);

        runWorker(SubmitBannerViewsWork.class, enqueuedInput(SUBMIT));

        // Rows are cleared only once the upload is done, so waiting for an empty table also waits
        // for the request.
        await(() -> db(d -> d.bannerViews().getAll()).length == 0);
        List<JsonObject> recorded = viewsBy(userId);
        // Three views of one banner must make one record with count 3, not three records.
        assertEquals(1, recorded.size());
        assertEquals(shown, recorded.get(0).get("campaign").getAsString());
        assertEquals("BANNER", recorded.get(0).get("category").getAsString());
        assertEquals(3, recorded.get(0).get("count").getAsInt());
    }

    @Test
    public void aRefusedSignInKeepsTheCountsForALaterRun() {
        String phone = signInWithProfile();
        String userId = UserController.getInstance().getUserId();
        tapActivate();
        awaitService();
        viewThreeTimes(awaitBanners());
        // Asking for a new code for the same phone invalidates the stored one, so the worker's
        // sign-in is refused.
        new Outcome().run(listener -> AuthSingleton.get().requestOtp(phone, listener));

        runWorker(SubmitBannerViewsWork.class, enqueuedInput(SUBMIT));
        // awaitRequests lets the refused request finish, since the checks below expect nothing to
        // have changed.
        awaitRequests();

        // The only row, for the viewed banner, still counts 3.
        assertEquals(3, db(d -> d.bannerViews().getAll())[0].total_times_viewed);
        assertEquals(0, viewsBy(userId).size());
    }

    /** Shows a banner, turns the screen on three times, and returns the id of the banner viewed. */
    private String viewThreeTimes(Banner[] banners) {
        // screen(false) brings up a banner, and its title is mapped back to its id through
        // byTitle.
        screen(false);
        String title = shownTitle();
        String id = byTitle(banners, title).id;
        // Each screen(true) counts one view of the banner on screen; the await waits for exactly
        // 3, since the count is not updated synchronously.
        for (int i = 0; i < 3; i++)
            screen(true);
        await(() -> {
            BannerView views = db(d -> d.bannerViews().getByBannerId(id));
            return views != null && views.total_times_viewed == 3;
        });
        return id;
    }

    private static List<JsonObject> viewsBy(String userId) {
        List<JsonObject> out = new ArrayList<>();
        // backend.stored("views") holds records of every user, so only those whose user field
        // matches are kept, in stored order.
        for (JsonElement view : backend.stored("views"))
            if (userId.equals(view.getAsJsonObject().get("user").getAsString()))
                out.add(view.getAsJsonObject());
        return out;
    }
}
