/*
 * Robolectric tests of the main screen: its bottom bar and ViewPager, each navigation drawer
 * entry, the marketing tutorial built from the loaded feed, and the header avatar. Each test signs
 * a user in with viewer or signInAs and opens the screen with startMain. It then drives the screen
 * through inherited helpers such as choose, openDrawer and letDrawerClose, and checks which
 * activity was started by taking intents from the shadow's queue. Views that depend on network
 * replies are waited on with await or awaitTicking. awaitRequests is called before a dialog or
 * tutorial is dismissed.
 */
package com.evroza.android;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evroza.android.activities.BillboardMobileActivity;
import com.evroza.android.activities.CreateCampaignActivity;
import com.evroza.android.activities.MarketingActivity;
import com.evroza.android.activities.MyCampaignsActivity;
import com.evroza.android.activities.ProfileActivity;
import com.evroza.android.activities.SavedCampaignsActivity;
import com.evroza.android.fragments.HomeFragment;
import com.evroza.android.fragments.InformationDialogFragment;
import com.evroza.android.fragments.MarketerTutorialBottomDrawerFragment;
import com.evroza.android.fragments.PosterClubFragment;
import com.evroza.android.fragments.ProfitStatsFragment;
import com.evroza.android.singletons.AuthSingleton;
import com.evroza.android.utils.UserController;
import com.evroza.android.views.bottombar.ReadableBottomBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends EarningTest {
    /**
     * Takes the next queued started intent off the shadow and returns its class name. If nothing
     * was started, getNextStartedActivity gives null and this throws NullPointerException, so each
     * call must follow an action that starts an activity.
     */
    private String nextScreen() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Scans every fragment attached to main's support fragment manager and returns the first of
     * the given type. This finds both ViewPager pages and the shown tutorial; when none matches,
     * the test fails with AssertionError.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void theBottomBarSwitchesClubStatsAndHome() throws Exception {
        viewer("FEMALE", 1380);
        startMain();
        ViewPager pager = main.findViewById(R.id.nsvp);
        ReadableBottomBar bar = main.findViewById(R.id.bottombar);
        // The pager opens on page 2, the home page. Bar children 0, 1 and 2 map to pager pages 0,
        // 1 and 2, as the clicks below check.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(page(HomeFragment.class).isResumed());

        bar.getChildAt(0).performClick();
        // Idling the main looper lets the page change and the fragment lifecycle settle before
        // isResumed and isSelected are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("باشگاه", ((TextView) bar.getChildAt(0)).getText().toString());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(page(PosterClubFragment.class).isResumed());
        assertTrue(bar.getChildAt(0).isSelected());

        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(page(ProfitStatsFragment.class).isResumed());

        bar.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(page(HomeFragment.class).isResumed());
    }

    @Test
    public void eachDrawerItemDoesItsActionOnceTheDrawerHasClosed() throws Exception {
        viewer("MALE", 1370);
        startMain();
        // Each choice is checked right after it is made. nextScreen removes that intent from the
        // queue, so the next check sees only the next start.
        choose(R.id.my_campaigns);
        assertEquals(MyCampaignsActivity.class.getName(), nextScreen());
        choose(R.id.saved);
        assertEquals(SavedCampaignsActivity.class.getName(), nextScreen());
        choose(R.id.new_campaign);
        assertEquals(CreateCampaignActivity.class.getName(), nextScreen());
        choose(R.id.billboard_ad);
        assertEquals(BillboardMobileActivity.class.getName(), nextScreen());
        choose(R.id.marketer);
        assertEquals(MarketingActivity.class.getName(), nextScreen());
        choose(R.id.profile);
        assertEquals(ProfileActivity.class.getName(), nextScreen());

        // The header's profile link takes the same path.
        openDrawer();
        nav().getHeaderView(0).findViewById(R.id.profile).performClick();
        // The screen is started only once the drawer has closed, so letDrawerClose must run before
        // nextScreen reads the queue.
        letDrawerClose();
        assertEquals(ProfileActivity.class.getName(), nextScreen());

        choose(R.id.contact);
        // The contact entry starts no activity. It shows a dialog fragment tagged INFORMATION,
        // looked up here by that tag.
        DialogFragment contact = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("INFORMATION");
        assertTrue(contact instanceof InformationDialogFragment);
        awaitRequests();
        contact.dismiss();

        // Home takes the bottom bar back to the home page.
        ((ReadableBottomBar) main.findViewById(R.id.bottombar)).getChildAt(0).performClick();
        // The bar was first moved to page 0, so reaching page 2 here proves that the home entry
        // reset it.
        choose(R.id.home);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.nsvp)).getCurrentItem());

        // Closing the drawer without a choice repeats nothing.
        openDrawer();
        drawer().close();
        letDrawerClose();
        // Null shows that nothing was queued, so an earlier choice is not replayed when the drawer
        // closes without one.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void whatIsMarketingOpensTheTutorialFromTheLoadedFeed() throws Exception {
        viewer("MALE", 1370);
        startMain();
        // The drawer entry does nothing until the feed has come in.
        await(() -> ReflectionHelpers.getField(main, "feed") != null);

        choose(R.id.what_is_marketing);

        // The tutorial is attached to main's fragment manager, so page can find it there.
        MarketerTutorialBottomDrawerFragment tutorial = page(MarketerTutorialBottomDrawerFragment.class);
        TextView title = tutorial.requireView().findViewById(R.id.title);
        TextView content = tutorial.requireView().findViewById(R.id.content);
        assertEquals("درآمد بازاریابی چقدر و به چه صورت است", title.getText().toString());
        assertTrue(content.getText().toString().contains("از هر بازدید زیرمجموعه های شما سهمی"));
        awaitRequests();
        tutorial.dismiss();
    }

    @Test
    public void theMarketersTutorialsPageGetsTheSameFeed() throws Exception {
        viewer("MALE", 1370);
        // The user is signed up as a marketer on the backend and marked a vendor locally before
        // the marketer entry is chosen.
        assertTrue(new Outcome().run(l -> AuthSingleton.get().MarketerSignUp("", l)).succeeded);
        UserController.getInstance().setVendor(true);
        startMain();
        choose(R.id.marketer);

        // The intent main started is used to build and set up a real MarketingActivity, so its own
        // loading runs.
        MarketingActivity marketing = Robolectric.buildActivity(MarketingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The whole window is searched, and the wait holds until a view with id tutorials exists
        // and has an adapter, because neither is there right after setup.
        await(() -> find(marketing.getWindow().getDecorView(), v -> v.getId() == R.id.tutorials
                && ((RecyclerView) v).getAdapter() != null) != null);
        RecyclerView tutorials = (RecyclerView) find(marketing.getWindow().getDecorView(), v -> v.getId() == R.id.tutorials);
        // The feed served by the backend yields three tutorial entries.
        assertEquals(3, tutorials.getAdapter().getItemCount());
        // By the end, main must also hold its own loaded feed in the reflected feed field.
        await(() -> ReflectionHelpers.getField(main, "feed") != null);
    }

    @Test
    public void theAvatarComesFromTheStandInsPhotos() {
        // The seeded user 09120000001 has photo 000000000000000000000901 (96 px, #3F51B5) as avatar.
        String phone = "09120000001";
        signInAs(phone);
        startMain();
        ImageView avatar = nav().getHeaderView(0).findViewById(R.id.profile_image);
        // awaitTicking is used while the avatar image loads. The centre pixel (48, 48) of the 96
        // px bitmap must match the seeded colour before the size is checked.
        awaitTicking(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(48, 48) == Color.parseColor("#3F51B5"));

        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        assertEquals(96, shown.getWidth());
        assertEquals(Color.parseColor("#3F51B5"), shown.getPixel(48, 48));
    }
}
