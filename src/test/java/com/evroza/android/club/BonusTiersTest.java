/*
 * Checks the bonus screen's three tiers for a viewer with a set view count. Each test seeds the
 * count through `viewer`, then `open` builds the screen and waits for its list, and `close` tears
 * it down after the test. The first test claims a reached tier and checks the credit revealed and
 * the user's new balance. The second test has an unreached tier refused with a toast, reveals a
 * won tier's coupon, and checks that a received tier starts no further request.
 */
package com.evroza.android.club;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.Earner;
import com.evroza.android.R;
import com.evroza.android.activities.BonusesActivity;
import com.evroza.android.views.NSidedProgressBar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BonusTiersTest extends Earner {
    private ActivityController<BonusesActivity> bonuses;
    private RecyclerView tiers;

    @After
    public void close() {
        closeScreen(bonuses);
    }

    @Test
    public void aReachedTierIsClaimedAndItsCreditShown() {
        viewer(1);
        open();
        assertEquals("1", text(row(tiers, 0), R.id.count));
        // A delta of 0 makes each progress check an exact float comparison.
        assertEquals(100f, ((NSidedProgressBar) row(tiers, 0).findViewById(R.id.load)).getProgress(), 0);
        assertEquals(20f, ((NSidedProgressBar) row(tiers, 1).findViewById(R.id.load)).getProgress(), 0);
        assertEquals(10f, ((NSidedProgressBar) row(tiers, 2).findViewById(R.id.load)).getProgress(), 0);
        assertEquals(View.GONE, row(tiers, 0).findViewById(R.id.credit_l).getVisibility());

        row(tiers, 0).performClick();
        // The claim finishes only after its request returns, so the test waits for the credit row
        // to appear before reading it.
        await(() -> row(tiers, 0).findViewById(R.id.credit_l).getVisibility() == View.VISIBLE);
        assertEquals("1,000 تومان", text(row(tiers, 0), R.id.credit));
        // The balance is read from the current user after the claim, so it reflects the credited
        // amount.
        assertEquals(1500, currentUser().getCredit());
    }

    @Test
    public void aTierNotReachedIsRefusedAndAWonCouponShownOnce() {
        viewer(5);
        open();

        row(tiers, 2).performClick();
        await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("View more campaigns to receive this bonus", ShadowToast.getTextOfLatestToast());

        row(tiers, 1).performClick();
        await(() -> row(tiers, 1).findViewById(R.id.coupon_l).getVisibility() == View.VISIBLE);
        assertEquals("VIEW5", text(row(tiers, 1), R.id.coupon));
        assertEquals(View.GONE, row(tiers, 1).findViewById(R.id.credit_l).getVisibility());

        // A received tier takes no more taps.
        row(tiers, 1).performClick();
        // Idling first lets any work posted by the tap run. A missing "loading" fragment
        // afterwards shows that no request was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(bonuses.get().getSupportFragmentManager().findFragmentByTag("loading"));
    }

    private void open() {
        bonuses = Robolectric.buildActivity(BonusesActivity.class).setup();
        tiers = bonuses.get().findViewById(R.id.recycler);
        // The adapter is set only once the tiers have loaded, so the test waits for it before
        // counting exactly three rows.
        await(() -> tiers.getAdapter() != null);
        assertEquals(3, tiers.getAdapter().getItemCount());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
