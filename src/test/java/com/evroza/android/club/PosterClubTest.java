/*
 * Drives the poster club screens under Robolectric against the test backend. A club member opens
 * the club page from the main activity's bottom bar or from the standalone club activity, filters
 * bonuses with the type chips, and claims them. Each test checks the page (score text, row titles,
 * button state, toasts) and then the user as the backend holds it through currentUser. The two
 * controllers are kept in fields so close() can shut whichever screens a test opened.
 */
package com.evroza.android.club;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.Earner;
import com.evroza.android.R;
import com.evroza.android.activities.MainActivity;
import com.evroza.android.activities.PosterClubActivity;
import com.evroza.android.fragments.PosterClubFragment;
import com.evroza.android.models.User;
import com.evroza.android.utils.Server;
import com.evroza.android.utils.UserController;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class PosterClubTest extends Earner {
    /**
     * Bonus ids the tests expect in the user's received list after a claim; they are compared only
     * as whole strings.
     */
    private static final String CREDIT_2000 = "000000000000000000000514", CLUB20_COUPON = "000000000000000000000511";
    private ActivityController<MainActivity> main;
    private ActivityController<PosterClubActivity> club;

    @After
    public void close() {
        // Either controller may be null when a test did not build that screen.
        if (club != null)
            closeScreen(club);
        if (main != null)
            closeScreen(main);
    }

    @Test
    public void aClubBonusIsFilteredByTypeAndClaimedWithTheScore() {
        // The assertions below expect this member to start with a club score of 20 and four listed
        // bonuses.
        clubMember(2);
        View page = openClubPage();
        TextView score = page.findViewById(R.id.club_score);
        RecyclerView items = page.findViewById(R.id.items_recycler);
        assertEquals("20", score.getText().toString());
        assertEquals(Arrays.asList("۲۰۰۰ تومان اعتبار", "کد تخفیف ۲۰ درصدی آگهی", "کد تخفیف فروشگاه", "افزایش سطح"), titles(items));
        // The first row costs 10 points, so claiming it should take the score from 20 to 10.
        assertEquals("10 امتیاز", text(row(items, 0), R.id.score));

        // The credit chip shows only the credit bonus.
        row(page.findViewById(R.id.types_recycler), 4).performClick();
        // The filter is applied asynchronously, so the test waits until a single row remains
        // instead of asserting right after the click.
        await(() -> titles(items).size() == 1);
        assertEquals("۲۰۰۰ تومان اعتبار", titles(items).get(0));

        row(items, 0).findViewById(R.id.receive).performClick();
        // Claiming goes through the backend, so waiting for the score text to read 10 (20 - 10)
        // makes sure the answer reached the page before the row is read.
        await(() -> score.getText().toString().equals("10"));
        View claimed = row(items, 0);
        // A claimed row turns its button into a disabled received label and shows the prize, here
        // 2000 with a thousands separator.
        assertEquals("دریافت شده", text(claimed, R.id.receive));
        assertFalse(claimed.findViewById(R.id.receive).isEnabled());
        assertEquals("2,000 تومان", text(claimed, R.id.prize));
        // Reading the user back checks that the claim was stored, not only drawn.
        User user = currentUser();
        assertEquals(2000, user.getCredit());
        assertEquals(Collections.singletonList(CREDIT_2000), user.getReceivedBonuses());
    }

    @Test
    public void theStandInRefusesABonusAlreadyReceivedOrOneTheScoreCannotPay() {
        clubMember(2);
        View page = openClubPage();
        RecyclerView items = page.findViewById(R.id.items_recycler);

        // The coupon is claimed on the club's own screen, which then shows its code...
        club = Robolectric.buildActivity(PosterClubActivity.class).setup();
        // The standalone activity loads its own copy of the list, so the test waits for all four
        // rows before filtering.
        RecyclerView clubItems = club.get().findViewById(R.id.items_recycler);
        await(() -> titles(clubItems).size() == 4);
        // Chip 1 leaves only the coupon. After the claim is answered this screen shows '---' as
        // the score and the coupon code in the prize cell.
        row(club.get().findViewById(R.id.types_recycler), 1).performClick();
        await(() -> titles(clubItems).size() == 1);
        row(clubItems, 0).findViewById(R.id.receive).performClick();
        await(() -> ((TextView) club.get().findViewById(R.id.club_score)).getText().toString().equals("---"));
        assertEquals("CLUB20", text(row(clubItems, 0), R.id.prize));

        // ...while the main page, loaded before, still offers it.
        row(items, 1).findViewById(R.id.receive).performClick();
        // Row 1 of the main page, loaded before the claim, is the coupon already taken. The
        // backend refuses it and the refusal shows as a toast, counted so the next toast can be
        // told apart.
        await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("You have already received this bonus", ShadowToast.getTextOfLatestToast());
        // Row 3 is refused because the score left after the coupon claim cannot pay for it.
        row(items, 3).findViewById(R.id.receive).performClick();
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Your club score is too low for this bonus", ShadowToast.getTextOfLatestToast());

        User user = currentUser();
        // Neither refusal changed the user: the score stays 0 and only the coupon is recorded.
        assertEquals(0, user.getClubScore());
        assertEquals(Collections.singletonList(CLUB20_COUPON), user.getReceivedBonuses());
    }

    /** The bonuses or the user refused after a filter was chosen: the loading closes and the refusal is shown. */
    @Test
    public void aRefusedLoadAfterAFilterClosesTheLoadingAndIsShown() {
        clubMember(1);
        View page = openClubPage();
        // The loading fragment lives in this fragment's child manager, so the club fragment itself
        // is needed for the check below.
        PosterClubFragment club = (PosterClubFragment) main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PosterClubFragment).findFirst().get();
        // One pass per route, the bonus list first and then the user, so a filtered reload is
        // checked with each request failing.
        String[] routes = {"GET /v1/bonuses", "GET /v1/users/*"};
        for (int i = 0; i < routes.length; i++) {
            // The toast count expected after this pass is 1, then 2. It is copied into an
            // effectively final local so the lambda can use it.
            int shown = i + 1;
            // Earlier requests settle before the failure is set, so the failure hits the reload
            // that the chip click starts.
            awaitRequests();
            backend.fail(routes[i]);
            row(page.findViewById(R.id.types_recycler), 4).performClick();
            // A null result for the 'loading' tag means the loading fragment was removed.
            await(() -> ShadowToast.shownToastCount() == shown && club.getChildFragmentManager().findFragmentByTag("loading") == null);
            assertEquals("Failed for the test", ShadowToast.getTextOfLatestToast());
            // Called before the next pass sets up its own route.
            backend.release();
        }
    }

    /** The club page of MainActivity, with its first load done. */
    private View openClubPage() {
        // setup() takes the activity to resumed; the first child of the bottom bar switches to the
        // club page.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.bottombar)).getChildAt(0).performClick();
        // The fragment is found by type; get() throws, failing the test, when none is present.
        View page = main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PosterClubFragment).findFirst().get().getView();
        RecyclerView items = page.findViewById(R.id.items_recycler);
        // A non-null adapter is taken as the sign that the first load is done.
        await(() -> items.getAdapter() != null);
        return page;
    }

    /**
     * Reads the title of each adapter position. A missing adapter gives an empty list, so await
     * conditions can poll this before the first load without a NullPointerException.
     */
    private static List<String> titles(RecyclerView items) {
        List<String> titles = new ArrayList<>();
        if (items.getAdapter() != null)
            for (int i = 0; i < items.getAdapter().getItemCount(); i++)
                titles.add(text(row(items, i), R.id.title));
        return titles;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aListOrUserThatFailsToLoadDismissesTheLoaderWithTheError() {
        clubMember(2);
        // An expired session: the bonuses arrive, the current user does not.
        UserController.getInstance().setAccessToken("expired");
        club = Robolectric.buildActivity(PosterClubActivity.class).setup();
        awaitRequests();
        // The failed user request must still close the loading fragment; the toast carries the
        // backend's message.
        assertNull(club.get().getSupportFragmentManager().findFragmentByTag("loading"));
        assertEquals("Sign in first", ShadowToast.getTextOfLatestToast());
        // Closed before the second screen is built; the field then holds the new controller for
        // close().
        closeScreen(club);

        // A server that answers no such address: the bonuses fail.
        Server.API_BASE_URL = backend.url() + "/gone";
        // API_BASE_URL is static, so the changed base applies to every request after this point.
        // The toast names the path that was not found.
        club = Robolectric.buildActivity(PosterClubActivity.class).setup();
        awaitRequests();
        assertNull(club.get().getSupportFragmentManager().findFragmentByTag("loading"));
        assertEquals("Not found: /gone/v1/bonuses", ShadowToast.getTextOfLatestToast());
    }
}
