package com.evroza.android.marketer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evroza.android.BackendTest;
import com.evroza.android.R;
import com.evroza.android.activities.MarketingActivity;
import com.evroza.android.fragments.MarketerFragment;
import com.evroza.android.singletons.AuthSingleton;
import com.evroza.android.singletons.CampaignsSingleton;
import com.evroza.android.singletons.UsersSingleton;
import com.evroza.android.utils.QueryString;
import com.evroza.android.utils.QueryStringBuilder;
import com.evroza.android.views.NonSwipeableViewPager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the marketer area's tests: marketers made through the app's auth calls, the area opened as a user does. */
abstract class MarketerAreaTest extends BackendTest {

    /** Signs a new user in, signs it up as a marketer under recruiter ("" for none), then in again; returns its phone. */
    static String newMarketer(String recruiter) {
        String phone = signIn();
        assertTrue(new Outcome().run(listener -> AuthSingleton.get().MarketerSignUp(recruiter, listener)).succeeded);
        signInAs(phone);
        return phone;
    }

    /**
     * Signs a new user in who links the marketer with this id and views an ad, which earns that
     * marketer 10% of 500 (and its parent half as much); returns the user's phone.
     */
    static String customerViewingAnAd(String marketerId) throws JSONException {
        String phone = signIn();
        JSONObject link = new JSONObject().put("marketer", marketerId);
        QueryStringBuilder view = new QueryStringBuilder();
        view.addQueryString(new QueryString("os", "ANDROID"));
        view.addQueryString(new QueryString("net_type", "WIFI"));
        assertTrue(new Outcome().run(l -> UsersSingleton.get().updateCurrentUser(null, link, l)).succeeded);
        assertTrue(new Outcome().run(l -> CampaignsSingleton.get().submitSmartCampaignView("000000000000000000000801", view, l)).succeeded);
        return phone;
    }

    /** The stored user with this phone. */
    static JsonObject user(String phone) {
        for (JsonElement e : backend.stored("users"))
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString()))
                return e.getAsJsonObject();
        throw new AssertionError("No user " + phone);
    }

    /** The stored marketer of the user with this phone, or null. */
    static JsonObject marketer(String phone) {
        String uid = user(phone).get("_id").getAsString();
        for (JsonElement e : backend.stored("marketers"))
            if (uid.equals(e.getAsJsonObject().get("user").getAsString()))
                return e.getAsJsonObject();
        return null;
    }

    static String marketerId(String phone) {
        return marketer(phone).get("_id").getAsString();
    }

    /** Opens the marketer area as the signed-in vendor and waits until its pages are set up. */
    static MarketingActivity openArea() {
        MarketingActivity activity = Robolectric.buildActivity(MarketingActivity.class).setup().get();
        await(() -> pager(activity).getAdapter() != null);
        return activity;
    }

    /** The area's MarketerFragment, or null while the sign-up screen shows. */
    static MarketerFragment area(MarketingActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return f instanceof MarketerFragment ? (MarketerFragment) f : null;
    }

    static NonSwipeableViewPager pager(MarketingActivity activity) {
        MarketerFragment area = area(activity);
        return area != null && area.getView() != null ? area.getView().findViewById(R.id.nsvp) : null;
    }

    /** Taps the bottom bar's tab and returns the page it shows. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(MarketingActivity activity, int index, Class<T> page) {
        ViewGroup bar = area(activity).getView().findViewById(R.id.bottombar);
        click(bar.getChildAt(index));
        for (Fragment f : area(activity).getChildFragmentManager().getFragments())
            if (page.isInstance(f))
                return (T) f;
        throw new AssertionError("No page " + page.getSimpleName());
    }

    /** Waits for the drawer of this type that host shows, with its view made. */
    static <T extends DialogFragment> T awaitDrawer(Fragment host, Class<T> type) {
        await(() -> drawer(host, type) != null && drawer(host, type).getView() != null);
        return drawer(host, type);
    }

    /** The drawer of this type that host shows, or null. */
    @SuppressWarnings("unchecked")
    static <T extends DialogFragment> T drawer(Fragment host, Class<T> type) {
        for (Fragment f : host.getChildFragmentManager().getFragments())
            if (type.isInstance(f))
                return (T) f;
        return null;
    }

    /** Waits until the loading dialog the fragment showed for a call is closed, i.e. the call was answered. */
    static void awaitLoaded(Fragment fragment) {
        await(() -> fragment.getChildFragmentManager().findFragmentByTag("loading") == null);
    }

    static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    /**
     * Runs half a second of the main looper's clock, drawing the window at each frame: Robolectric
     * draws nothing by itself, and a drawer slides only as it is drawn. Always true, to be used in await.
     */
    static boolean frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(canvas);
        }
        return true;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
