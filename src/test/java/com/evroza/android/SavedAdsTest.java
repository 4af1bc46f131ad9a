/*
 * Robolectric tests of saved ads: saving one from its ad screen, then listing, opening and
 * removing it, and paging the saved list 15 items at a time. Ads are published and saved through
 * the app's singletons against the backend. The list is opened from the main drawer and built from
 * the intent main started. A removal is confirmed by counting the backend's stored favorites for
 * the signed-in user. sixteenSaved saves one ad more than the first page holds, so the second page
 * holds exactly one.
 */
package com.evroza.android;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evroza.android.activities.SavedCampaignActivity;
import com.evroza.android.activities.SavedCampaignsActivity;
import com.evroza.android.activities.ViewCampaignActivity;
import com.evroza.android.singletons.FavoriteCampaignsSingleton;
import com.evroza.android.utils.UserController;
import com.evroza.android.views.file_slider.FileSlider;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SavedAdsTest extends EarningTest {

    /**
     * Only favorites whose user field equals the signed-in user's id are counted, so saves made by
     * other users on the shared backend don't affect the result.
     */
    private static long savedByMe() {
        long count = 0;
        for (JsonElement f : backend.stored("favorites"))
            if (f.getAsJsonObject().get("user").getAsString().equals(UserController.getInstance().getUserId()))
                count++;
        return count;
    }

    /**
     * Picks the drawer entry and builds the saved list from the intent main started, so main must
     * already be open.
     */
    private SavedCampaignsActivity openSavedList() {
        choose(R.id.saved);
        return Robolectric.buildActivity(SavedCampaignsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** A viewer with 16 saved ads, and the saved list open at its first page of 15. */
    private SavedCampaignsActivity sixteenSaved() throws Exception {
        // Sixteen ads against a page size of 15 leave exactly one ad for the second page.
        List<String> ads = publishAds(16, newSpot(), 5);
        viewer("FEMALE", 1375);
        for (String id : ads)
            assertTrue(new Outcome().run(l -> FavoriteCampaignsSingleton.get().addCampaignToFavorites(id, l)).succeeded);
        startMain();
        SavedCampaignsActivity saved = openSavedList();
        RecyclerView list = saved.findViewById(R.id.recycler);
        // At first only the first page is loaded, which is 15 items.
        await(() -> list.getAdapter().getItemCount() == 15);
        return saved;
    }

    @Test
    public void anAdSavedFromItsScreenIsListedOpensAndCanBeRemoved() throws Exception {
        viewer("MALE", 1370);
        locate(newSpot());
        startMain();
        ViewCampaignActivity ad = openAd("حراج تابستانه کفش");
        View save = ad.findViewById(R.id.save);
        await(save::hasOnClickListeners);
        save.performClick();
        await(() -> "کمپین ذخیره شد.".equals(ShadowToast.getTextOfLatestToast()));
        // Saved once, it can't be saved again.
        save.performClick();
        await(() -> "This campaign is already saved".equals(ShadowToast.getTextOfLatestToast()));
        awaitRequests();
        ad.finish();

        SavedCampaignsActivity saved = openSavedList();
        RecyclerView list = saved.findViewById(R.id.recycler);
        // childCount counts laid-out rows, so 1 means exactly one saved ad is shown.
        await(() -> list.getChildCount() == 1);
        assertEquals("حراج تابستانه کفش", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // Tapping a row starts SavedCampaignActivity, which is built from that intent to check its
        // details.
        list.getChildAt(0).performClick();
        Intent open = shadowOf(saved).getNextStartedActivity();
        SavedCampaignActivity one = Robolectric.buildActivity(SavedCampaignActivity.class, open).setup().get();
        assertEquals("کفش های تابستانه با تخفیف ویژه", ((TextView) one.findViewById(R.id.description)).getText().toString());
        FileSlider slider = one.findViewById(R.id.file_slider);
        await(() -> slider.getAdapter().getCount() == 2);
        assertEquals("250,000 تومان", ((TextView) one.findViewById(R.id.total_price)).getText().toString());
        assertEquals(Collections.singletonList("تماس"), texts(one.findViewById(R.id.pccr)));
        awaitRequests();
        one.finish();

        // Removing the row must empty both the adapter and this user's stored favorites.
        list.getChildAt(0).findViewById(R.id.remove).performClick();
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, savedByMe());
    }

    @Test
    public void theSavedListPagesByNextPageAndAPullReloadsTheFirstPage() throws Exception {
        SavedCampaignsActivity saved = sixteenSaved();
        RecyclerView list = saved.findViewById(R.id.recycler);
        // The newest ad is listed first, so ad 16 leads the list and, after paging, ad 1 ends it
        // at index 15.
        assertEquals("ad 16", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        NestedScrollView scroll = saved.findViewById(R.id.nsv);
        // Scrolling to the very bottom (content height minus viewport height) is what requests the
        // next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
        await(() -> list.getAdapter().getItemCount() == 16);
        assertEquals("ad 1", ((TextView) list.getChildAt(15).findViewById(R.id.title)).getText().toString());
        // Once all 16 are in, the load-more indicator is hidden.
        assertEquals(View.GONE, saved.findViewById(R.id.load_more_indicator).getVisibility());

        SwipeRefreshLayout pull = saved.findViewById(R.id.srl);
        // A pull reloads from the first page, so the list drops back to 15 and the spinner stops.
        pullToRefresh(pull);
        await(() -> list.getAdapter().getItemCount() == 15 && !pull.isRefreshing());
    }

    @Test
    public void aSecondScrollToTheBottomWhileTheNextPageIsOnItsWayAddsItOnce() throws Exception {
        SavedCampaignsActivity saved = sixteenSaved();
        RecyclerView list = saved.findViewById(R.id.recycler);
        NestedScrollView scroll = saved.findViewById(R.id.nsv);
        // Reaching the bottom, leaving it by one pixel and reaching it again gives two bottom
        // events while the next page may still be loading. After awaitRequests the count must be
        // 16, not 17.
        int bottom = scroll.getChildAt(0).getHeight() - scroll.getHeight();
        scroll.scrollTo(0, bottom);
        scroll.scrollTo(0, bottom - 1);
        scroll.scrollTo(0, bottom);
        awaitRequests();
        assertEquals(16, list.getAdapter().getItemCount());
    }
}
