/*
 * Robolectric tests of the home screen's ad list, each building a viewer with the EarningTest
 * helpers, placing the device at a spot, then starting MainActivity against the test backend. They
 * cover paging fifteen ads at a time with a pull that resets to the first page, the location
 * permission and GPS dialogs, the error view for an incomplete profile and for a rejected token, a
 * recreated activity receiving the permission result, and answers that arrive after the screen is
 * gone. Dialog taps are followed by idling the main looper because dialog listeners run on its
 * next turn.
 */
package com.evroza.android;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evroza.android.activities.ProfileActivity;
import com.evroza.android.services.LocationUpdateService;
import com.evroza.android.utils.UserController;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFeedTest extends EarningTest {
    /**
     * Passed as the permissions of each permission result below, with result arrays of the same
     * length and order.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private RecyclerView list() {
        return main.findViewById(R.id.recycler);
    }

    /**
     * Reads only the rows currently attached to the RecyclerView, so it reflects what is laid out,
     * not the adapter's count.
     */
    private List<String> titles() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++)
            out.add(((TextView) list().getChildAt(i).findViewById(R.id.title)).getText().toString());
        return out;
    }

    /**
     * Returns null when hidden, so shown(id).performClick() fails the test with
     * NullPointerException if the button is not on screen.
     */
    private View shown(int id) {
        View view = main.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view : null;
    }

    /** Scrolls the home screen to its bottom, where the next page is asked for. */
    private void scrollToBottom() {
        NestedScrollView scroll = main.findViewById(R.id.nsv);
        // The offset is content height minus viewport height, the largest scroll: content 3000 px
        // in an 1800 px viewport scrolls to 1200.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the dialog's OK; the dialog runs its listener on the next turn of the main loop. */
    private void confirm() {
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A viewer at a new spot that 16 ads target, on the home screen once its first page is in. */
    private void homeWithSixteenAds() throws Exception {
        double[] spot = newSpot();
        // Ads are published first because publishAds leaves the advertiser signed in; viewer then
        // signs in the user whose list is fetched.
        publishAds(16, spot, 5);
        viewer("FEMALE", 1380);
        locate(spot);
        startMain();
        await(() -> list().getAdapter().getItemCount() > 0);
    }

    @Test
    public void homeListsTheMatchingAdsFifteenAPageAndAPullReloadsTheFirstPage() throws Exception {
        homeWithSixteenAds();
        assertEquals(15, list().getAdapter().getItemCount());

        // At the bottom the next page comes in, until the stand-in names no next page.
        while (list().getAdapter().getItemCount() % 15 == 0) {
            // Captured before scrolling so the wait ends only when the next page has been
            // appended.
            int before = list().getAdapter().getItemCount();
            scrollToBottom();
            await(() -> list().getAdapter().getItemCount() > before);
        }
        List<String> titles = titles();
        for (int i = 1; i <= 16; i++)
            assertTrue("ad " + i, titles.contains("ad " + i));
        assertEquals("each ad once", titles.size(), new HashSet<>(titles).size());
        assertTrue(titles.contains("حراج تابستانه کفش"));
        assertFalse(titles.contains("باشگاه ورزشی بانوان")); // for women of two other neighbourhoods
        int all = titles.size();
        // One more scroll past the last page must not show the load-more indicator or change the
        // count.
        scrollToBottom();
        assertEquals(View.GONE, main.findViewById(R.id.load_more_indicator).getVisibility());
        assertEquals(all, list().getAdapter().getItemCount());

        SwipeRefreshLayout pull = main.findViewById(R.id.srl);
        pullToRefresh(pull);
        // The pull drops the later pages: the count returns to 15 and the spinner is off.
        await(() -> list().getAdapter().getItemCount() == 15 && !pull.isRefreshing());
    }

    /** One ad at a new viewer's spot, location not allowed, and home open. */
    private void homeWithoutLocation() throws Exception {
        double[] spot = newSpot();
        publishAds(1, spot, 5);
        viewer("MALE", 1370);
        locate(spot);
        // locate grants the permissions and starts the location service, so both are undone here;
        // the test can then see whether the app itself starts the service.
        shadowOf(app).denyPermissions(LOCATION);
        shadowOf(app).clearStartedServices();
        startMain();
    }

    @Test
    public void homeAsksForLocationAndLoadsOnlyOnceItIsAllowed() throws Exception {
        homeWithoutLocation();

        assertEquals("جهت نمایش آگهی های اطراف شما، لطفا دسترسی لوکیشن را فعال نمایید",
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        confirm();
        // Robolectric only records the request, so the test delivers the result itself under the
        // same request code 100.
        assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(100, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("نیاز است که اجازه دسترسی به موقعیت مکانی دستگاه فعال گردد",
                ((TextView) main.findViewById(R.id.error_text)).getText().toString());
        assertEquals(0, list().getAdapter().getItemCount());
        // Denied, the list stays empty and no location service has been started.
        assertNull(shadowOf(app).getNextStartedService());

        // Retry asks again; this time the user allows it, and the location service is started.
        shown(R.id.retry).performClick();
        confirm();
        // Granted in the shadow before the result is delivered, so a permission check made while
        // handling it already sees the grant.
        shadowOf(app).grantPermissions(LOCATION);
        main.onRequestPermissionsResult(100, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        await(() -> titles().contains("ad 1"));
        assertEquals(View.GONE, main.findViewById(R.id.error_view).getVisibility());
        // The started-service record was cleared in homeWithoutLocation, so the first entry must
        // come from the app after the grant.
        assertEquals(LocationUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withGpsOffHomeOpensTheLocationSettingsAndReloadsOnReturn() throws Exception {
        double[] spot = newSpot();
        publishAds(1, spot, 5);
        viewer("MALE", 1370);
        locate(spot);
        // Turned off after locate, so the last known fix stays set but GPS reports disabled.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        startMain();

        assertTrue(((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString().startsWith("جی پی اس دستگاه شما خاموش"));
        confirm();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(0, list().getAdapter().getItemCount());

        // The user turns GPS on in the settings and comes back.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Pausing and resuming stands for coming back from settings; the list loads only on this
        // resume.
        mainScreen.pause().resume();
        await(() -> titles().contains("ad 1"));
    }

    @Test
    public void anIncompleteProfileGets406AndAWayToTheProfile() {
        // A user with no gender or birthday, which the backend refuses with 406.
        signIn();
        locate(newSpot());
        startMain();

        await(() -> shown(R.id.error_view) != null);
        assertEquals("Complete your profile (gender and birthday) to see campaigns",
                ((TextView) main.findViewById(R.id.error_text)).getText().toString());
        shown(R.id.go_to_profile).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherErrorsShowTheStandInsMessageAndRetryLoadsAgain() throws Exception {
        double[] spot = newSpot();
        publishAds(1, spot, 5);
        String phone = viewer("FEMALE", 1375);
        locate(spot);
        // Set after viewer signed in, so the list request is refused; go_to_profile must stay
        // hidden, unlike the 406 case.
        UserController.getInstance().setAccessToken("expired");
        startMain();

        await(() -> shown(R.id.error_view) != null);
        assertEquals("Sign in first", ((TextView) main.findViewById(R.id.error_text)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.go_to_profile).getVisibility());

        // Signed in again, the retry button loads the list.
        signInAs(phone);
        shown(R.id.retry).performClick();
        await(() -> titles().contains("ad 1"));
        assertEquals(View.GONE, main.findViewById(R.id.error_view).getVisibility());
    }

    @Test
    public void aRecreatedMainScreenHandsThePermissionResultToTheHomeItShows() throws Exception {
        homeWithoutLocation();
        confirm();
        // recreate returns a new MainActivity; main is reassigned so the permission result and the
        // list lookups go to the new instance.
        main = mainScreen.recreate().get();
        shadowOf(app).grantPermissions(LOCATION);
        main.onRequestPermissionsResult(100, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        await(() -> titles().contains("ad 1"));
    }

    @Test
    public void scrollingToTheBottomAgainWhileTheNextPageLoadsAsksForItOnce() throws Exception {
        homeWithSixteenAds();
        scrollToBottom();
        ((NestedScrollView) main.findViewById(R.id.nsv)).scrollTo(0, 0);
        scrollToBottom();
        await(() -> titles().contains("ad 16"));
        awaitRequests();
        List<String> titles = titles();
        assertEquals("each ad once", titles.size(), new HashSet<>(titles).size());
    }

    @Test
    public void answersThatComeAfterHomeClosedAreDropped() throws Exception {
        viewer("MALE", 1370);
        locate(newSpot());
        // The backend holds its answers until release, so the screen is destroyed with its
        // requests still open; finally releases even if start fails.
        backend.hold();
        try {
            startMain();
            mainScreen.pause().stop().destroy();
        } finally {
            backend.release();
        }
        // The held answers now arrive for a destroyed screen; the test passes if handling them
        // throws nothing.
        awaitRequests();
    }
}
