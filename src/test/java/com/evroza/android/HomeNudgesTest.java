/*
 * Tests of the cards and prompts the home screen shows around the ad list: the profile-completion
 * card, the billboard activation card and Play's in-app review. Each test publishes ads at a new
 * spot, lets the viewer view some of them through the backend, then opens home; openHome and
 * pullAndSettle wait for the list and for every outstanding request, so card visibility is final
 * when asserted. The review test first registers an in-process review service with Robolectric so
 * the review library's bind succeeds and a confirmation screen is launched.
 */
package com.evroza.android;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evroza.android.activities.BillboardMobileActivity;
import com.evroza.android.activities.ProfileActivity;
import com.evroza.android.singletons.UsersSingleton;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.internal.ac;
import com.google.android.play.core.internal.ae;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeNudgesTest extends EarningTest {

    private View profileCard() {
        return main.findViewById(R.id.profile_completion);
    }

    /** Opens home at the spot and waits for the list and for the answers the cards wait on. */
    private void openHome(double[] spot) {
        locate(spot);
        startMain();
        RecyclerView list = main.findViewById(R.id.recycler);
        await(() -> list.getAdapter().getItemCount() > 0);
        // The cards depend on answers other than the list's, so all requests must finish before
        // their visibility is read.
        awaitRequests();
    }

    private void pullAndSettle() {
        RecyclerView list = main.findViewById(R.id.recycler);
        pullToRefresh(main.findViewById(R.id.srl));
        // The refresh ends once the list is back and the spinner stops; awaitRequests then lets
        // the card data settle too.
        await(() -> list.getAdapter().getItemCount() > 0 && !((SwipeRefreshLayout) main.findViewById(R.id.srl)).isRefreshing());
        awaitRequests();
    }

    @Test
    public void theProfileCardOffersTheBonusAndOpensTheProfileToClaimIt() throws Exception {
        double[] spot = newSpot();
        List<String> ads = publishAds(3, spot, 5);
        viewer("FEMALE", 1380);
        // Two views before home opens, enough for the profile card to show.
        viewAds(ads.subList(0, 2));
        openHome(spot);

        await(() -> profileCard().getVisibility() == View.VISIBLE);
        // Compared verbatim; the bonus amount 5,000 is part of the text.
        assertEquals("با تکمیل اطلاعات پروفایل خود علاوه بر مشاهده آگهی های بیشتر، 5,000 تومان پاداش بگیرید",
                ((TextView) main.findViewById(R.id.profile_completion_text)).getText().toString());
        main.findViewById(R.id.go_to_profile_completion).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // Opening the profile from the card sets receive_profile_completion_bonus to true on the
        // intent.
        assertTrue(profile.getBooleanExtra("receive_profile_completion_bonus", false));
    }

    @Test
    public void theProfileCardWaitsForTwoViewsAndGoesOnceTheProfileIsComplete() throws Exception {
        double[] spot = newSpot();
        List<String> ads = publishAds(3, spot, 5);
        viewer("MALE", 1370);
        viewAds(ads.subList(0, 1));
        openHome(spot);
        // With one view the card stays hidden; the second view plus a pull shows it, so two views
        // is the threshold.
        assertEquals(View.GONE, profileCard().getVisibility());

        viewAds(ads.subList(1, 2));
        pullAndSettle();
        await(() -> profileCard().getVisibility() == View.VISIBLE);

        // The remaining profile fields and the bonus flag are sent directly through
        // UsersSingleton; after the next pull the card must disappear.
        JSONObject rest = new JSONObject().put("province", "000000000000000000000101").put("city", "000000000000000000000201")
                .put("neighborhood", "000000000000000000000303").put("receive_profile_completion_bonus", true);
        assertTrue(new Outcome().run(l -> UsersSingleton.get().updateCurrentUser(null, rest, l)).succeeded);
        pullAndSettle();
        await(() -> profileCard().getVisibility() == View.GONE);
    }

    @Test
    public void theBillboardCardShowsUntilTheBillboardServiceIsOn() throws Exception {
        double[] spot = newSpot();
        publishAds(1, spot, 5);
        viewer("MALE", 1370);
        openHome(spot);
        View card = main.findViewById(R.id.billboard_activation);
        assertEquals(View.VISIBLE, card.getVisibility());

        main.findViewById(R.id.go_to_billboard).performClick();
        Intent billboard = shadowOf(main).getNextStartedActivity();
        assertEquals(BillboardMobileActivity.class.getName(), billboard.getComponent().getClassName());
        // Main is paused while the billboard screen is in front, as when that screen is on top.
        mainScreen.pause();
        BillboardMobileActivity screen = Robolectric.buildActivity(BillboardMobileActivity.class, billboard).setup().get();
        screen.findViewById(R.id.activate).performClick();
        // Activation must reach the backend before main resumes and checks the service again.
        awaitRequests();
        screen.finish();
        mainScreen.resume();

        // The card view is the one fetched before leaving, so this checks that resuming hid it in
        // place.
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void thePlayReviewIsAskedForFromTheThirdViewOn() throws Exception {
        // Registered before home opens, since the review flow binds to the service once the third
        // view is seen.
        playReviewService();
        double[] spot = newSpot();
        List<String> ads = publishAds(4, spot, 5);
        viewer("FEMALE", 1380);
        viewAds(ads.subList(0, 2));
        openHome(spot);
        assertNull(shadowOf(main).getNextStartedActivity());

        viewAds(ads.subList(2, 3));
        pullAndSettle();
        // The review flow's answer comes through delayed work, so waiting must advance the clock;
        // peek leaves the intent for the next line to take.
        awaitTicking(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent review = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayCoreDialogWrapperActivity.class.getName(), review.getComponent().getClassName());
        assertTrue(review.getParcelableExtra("confirmation_intent") instanceof PendingIntent);
    }

    /**
     * Play's in-app review service, as the Play Store app would answer a bind: it hands back the
     * confirmation screen to launch.
     */
    private void playReviewService() {
        // attachInterface makes queryLocalInterface with this descriptor return service itself, so
        // the bind hands the object over within the process.
        Binder binder = new Binder();
        ac service = new ac() {
            @Override
            public void c(String packageName, Bundle extras, ae callback) throws RemoteException {
                Bundle info = new Bundle();
                // Each call answers at once through callback.b with a bundle whose
                // confirmation_intent is an immutable PendingIntent; immutability must be stated
                // when creating PendingIntents on recent Android versions.
                info.putParcelable("confirmation_intent", PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
                callback.b(info);
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
        binder.attachInterface(service, "com.google.android.play.core.inappreview.protocol.IInAppReviewService");
        // Robolectric answers bindService for an intent with this action and package by connecting
        // it to binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.google.android.finsky.inappreviewservice.InAppReviewService"), binder);
    }
}
