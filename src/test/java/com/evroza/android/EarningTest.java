package com.evroza.android;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.internal.NavigationMenuItemView;
import com.google.android.material.navigation.NavigationView;
import com.evroza.android.activities.MainActivity;
import com.evroza.android.activities.ViewCampaignActivity;
import com.evroza.android.models.Campaign;
import com.evroza.android.services.LocationUpdateService;
import com.evroza.android.singletons.CampaignsSingleton;
import com.evroza.android.singletons.UserCampaignsSingleton;
import com.evroza.android.singletons.UsersSingleton;
import com.evroza.android.utils.QueryString;
import com.evroza.android.utils.QueryStringBuilder;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests of the main screen and of earning by viewing ads: a viewer with a profile and a
 * place, ads published for that place by another user, and the platform's part that Robolectric
 * leaves out (drawn frames, the started location service).
 */
public abstract class EarningTest extends BackendTest {
    /** Each test's ads go to their own spot, 0.1° (about 11 km) from the others. */
    private static final AtomicInteger spots = new AtomicInteger();
    protected Application app;
    protected ActivityController<MainActivity> mainScreen;
    protected MainActivity main;

    @Before
    public void setUpPlatform() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the main screen, as the app does once signed in. */
    protected void startMain() {
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
    }

    /**
     * Taps the home list's ad with this title and opens the ad screen it starts (the main screen
     * must be open).
     */
    protected ViewCampaignActivity openAd(String title) {
        RecyclerView list = main.findViewById(R.id.recycler);
        await(() -> find(list, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(title)) != null);
        View item = find(list, v -> v.getParent() == list && find(v, t -> t instanceof TextView && ((TextView) t).getText().toString().equals(title)) != null);
        item.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ViewCampaignActivity.class, intent).setup().get();
    }

    protected DrawerLayout drawer() {
        return main.findViewById(R.id.drawer_layout);
    }

    protected NavigationView nav() {
        return main.findViewById(R.id.nav_drawer);
    }

    /** Opens the drawer with the menu button. */
    protected void openDrawer() {
        main.findViewById(R.id.menu).performClick();
        frames(main, drawer()::isOpen);
    }

    /** Lets the drawer slide shut; its closed callback runs on the next turn of the main loop. */
    protected void letDrawerClose() {
        frames(main, () -> !drawer().isDrawerVisible(GravityCompat.START));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the drawer, taps the item and lets the drawer close. */
    protected void choose(int itemId) {
        openDrawer();
        tapItem(nav(), itemId);
        letDrawerClose();
    }

    /** A spot of this test: {lat, lng}. */
    protected static double[] newSpot() {
        int k = spots.incrementAndGet();
        return new double[]{27 + 0.1 * (k % 50), 55 + 0.1 * (k / 50)};
    }

    /** Signs a new user in and gives the profile gender and birthday (Jalali year). */
    protected static String viewer(String gender, int birthYear) throws JSONException {
        String phone = signIn();
        JSONObject details = new JSONObject().put("gender", gender)
                .put("birthday", new JSONObject().put("year", birthYear).put("month", 1).put("day", 1));
        assertTrue(new Outcome().run(l -> UsersSingleton.get().updateCurrentUser(null, details, l)).succeeded);
        return phone;
    }

    /**
     * Another user publishes count in-app ads ("ad 1", "ad 2", ...) shown only within 1 km of the
     * spot, each for viewCount views; the advertiser stays signed in. Returns the campaigns' ids.
     */
    protected static List<String> publishAds(int count, double[] spot, int viewCount) throws JSONException {
        signIn();
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            String id = BackendTest.<Campaign>call(l -> UserCampaignsSingleton.get().create("campaign", "SMART", l)).getId();
            JSONObject smart = new JSONObject().put("title", "ad " + i).put("description", "about ad " + i)
                    .put("is_product", "false").put("_default", new JSONObject()
                            .put("contact", new JSONObject().put("tel", "0210000000" + i % 10)));
            BackendTest.<Campaign>call(l -> UserCampaignsSingleton.get().updateSmart(id, smart, new ArrayList<>(), l));
            JSONObject targets = new JSONObject().put("gender", "BOTH").put("locations", new JSONArray()
                    .put(new JSONObject().put("radius", 1000).put("lat", spot[0]).put("lng", spot[1])));
            BackendTest.<Campaign>call(l -> UserCampaignsSingleton.get().updateCampaignTargets(id, "SMART", targets, l));
            JSONObject views = new JSONObject().put("view_count", viewCount);
            BackendTest.<Campaign>call(l -> UserCampaignsSingleton.get().updateCampaign(id, views, l));
            backend.markPaid(BackendTest.<Campaign>call(l -> UserCampaignsSingleton.get().createPayment(id, l)).getPayment().getId());
            ids.add(id);
        }
        return ids;
    }

    /** The signed-in user views these ads (through the call the ad screen makes). */
    protected void viewAds(List<String> ids) {
        for (String id : ids) {
            QueryStringBuilder view = new QueryStringBuilder();
            view.addQueryString(new QueryString("os", "ANDROID"));
            view.addQueryString(new QueryString("net_type", "WIFI"));
            assertTrue(new Outcome().run(l -> CampaignsSingleton.get().submitSmartCampaignView(id, view, l)).succeeded);
        }
    }

    /**
     * The device at the spot: location allowed, GPS on with this fix, and the location service
     * running (the platform runs a started service; Robolectric only records it).
     */
    protected void locate(double[] spot) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(spot[0]);
        fix.setLongitude(spot[1]);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Robolectric.buildService(LocationUpdateService.class).create().startCommand(0, 1);
    }

    protected LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Draws the activity's window frame by frame (50 ms apart) until done holds, so that slides
     * and settling views move on: Robolectric draws no frames by itself. At most 5 s of frames.
     */
    protected static void frames(Activity activity, BooleanSupplier done) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(new Canvas(bitmap));
        }
        assertTrue("the screen did not settle", done.getAsBoolean());
    }

    /**
     * A pull on the list: the layout calls its refresh listener once the spinner's animation has
     * run, which Robolectric does not draw, so the listener is called as the layout would.
     */
    protected static void pullToRefresh(SwipeRefreshLayout layout) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    /** Taps the drawer item of this menu id, scrolling the drawer's list down to it. */
    protected static void tapItem(NavigationView nav, int itemId) {
        RecyclerView list = (RecyclerView) nav.getChildAt(0);
        for (int i = 0; i < 10; i++) {
            View item = find(list, v -> v instanceof NavigationMenuItemView && ((NavigationMenuItemView) v).getItemData().getItemId() == itemId);
            if (item != null) {
                item.performClick();
                return;
            }
            list.scrollBy(0, list.getHeight() / 2);
        }
        throw new AssertionError("no drawer item " + itemId);
    }

    /**
     * Like await, with the clock moving on (20 ms a turn), for what waits on time: delayed
     * messages of background loopers (Picasso's), countdowns.
     */
    protected static void awaitTicking(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The first shown view under view (itself included) that matches. */
    protected static View find(View view, Predicate<View> which) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (which.test(view))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), which);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The texts of the shown text views under view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE)
            return out;
        if (view instanceof TextView)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
