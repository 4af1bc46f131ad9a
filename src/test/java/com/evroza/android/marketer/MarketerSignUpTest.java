/*
 * Covers the way into the marketer area and marketer sign-up. A user reaches MarketingActivity
 * from the main screen's drawer, fills in an optional recruiter id on the sign-up screen and ends
 * on the area's tabbed pages. Results are checked in the backend's stored marketers and in
 * UserController. The signUp helper needs the sign-up fragment to be in the container.
 */
package com.evroza.android.marketer;

import android.content.Intent;
import android.widget.TextView;

import com.evroza.android.R;
import com.evroza.android.activities.MainActivity;
import com.evroza.android.activities.MarketingActivity;
import com.evroza.android.fragments.MarketerFragment;
import com.evroza.android.fragments.MarketerHomeFragment;
import com.evroza.android.fragments.MarketerSignUpFragment;
import com.evroza.android.fragments.MarketerWalletFragment;
import com.evroza.android.utils.UserController;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MarketerSignUpTest extends MarketerAreaTest {

    @Test
    public void aUserEntersFromTheDrawerAndSignsUpUnderARecruiter() {
        String recruiter = marketerId(newMarketer(""));
        // A second new user signs in, so the recruiter and the new marketer are different
        // accounts.
        String phone = signIn();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.menu));
        // The drawer slides only while the window is drawn, so frames run after it is opened and
        // again after the item is tapped.
        frames(main);
        ((NavigationView) main.findViewById(R.id.nav_drawer)).getMenu().performIdentifierAction(R.id.marketer, 0);
        frames(main);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketingActivity.class.getName(), next.getComponent().getClassName());

        // The area is built from the intent that the main screen started, as the system would
        // build it.
        MarketingActivity activity = Robolectric.buildActivity(MarketingActivity.class, next).setup().get();
        signUp(activity, recruiter);
        await(() -> pager(activity) != null && pager(activity).getAdapter() != null);

        assertEquals(recruiter, marketer(phone).get("parent_marketer").getAsString());
        assertEquals(marketerId(phone), UserController.getInstance().getMarketerId());
        assertTrue(tab(activity, 0, MarketerHomeFragment.class).isResumed());
        assertTrue(tab(activity, 1, MarketerWalletFragment.class).isResumed());
        // The wallet tab was tapped last, so the pager shows page 1.
        assertEquals(1, pager(activity).getCurrentItem());
    }

    @Test
    public void theRecruiterIsOptionalButMustBeAMarketer() {
        String phone = signIn();
        MarketingActivity activity = Robolectric.buildActivity(MarketingActivity.class).setup().get();

        // An id that no marketer has is refused with a toast naming it, and nothing is stored.
        signUp(activity, "0000000000000000000007ff");
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("0000000000000000000007ff"));
        assertNull(marketer(phone));
        // No MarketerFragment is in the container, so the sign-up screen stays.
        assertTrue(area(activity) == null);

        signUp(activity, "");
        await(() -> pager(activity) != null && pager(activity).getAdapter() != null);
        // A blank recruiter signs up with a JSON-null parent.
        assertTrue(marketer(phone).get("parent_marketer").isJsonNull());
    }

    @Test
    public void aMarketerIsSignedInAsOneOnEntering() {
        String phone = newMarketer("");
        assertTrue(UserController.getInstance().isVendor());
        // Signing up leaves the marketer token empty until the area is entered.
        assertEquals("", UserController.getInstance().getMarketerAccessToken());

        MarketingActivity activity = openArea();

        assertFalse(UserController.getInstance().getMarketerAccessToken().isEmpty());
        assertEquals(marketerId(phone), UserController.getInstance().getMarketerId());
        MarketerHomeFragment home = tab(activity, 0, MarketerHomeFragment.class);
        TextView id = home.getView().findViewById(R.id.marketer_id);
        await(() -> id.getText().length() > 0);
        assertEquals(marketerId(phone), id.getText().toString());
    }

    private static void signUp(MarketingActivity activity, String recruiter) {
        // The cast fails if the container already holds the area, so this only works while sign-up
        // shows.
        MarketerSignUpFragment signUp = (MarketerSignUpFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ((TextView) signUp.getView().findViewById(R.id.marketer)).setText(recruiter);
        click(signUp.getView().findViewById(R.id.sign_up));
    }
}
