/*
 * Exercises the sign-in flow against the backend: the intro on first launch, asking for and typing
 * a one-time code, the phone number check, the silent sign-in with a saved code, and the push
 * topics set from the vendor flag. The helpers build on each other: launch marks the intro as seen
 * in the "Prefs" preferences and builds the launcher, typePhone waits for the phone field and taps
 * sign in, requestCode also waits for the pager's code page, and typeCode types a code and waits
 * for either a new Flashbar or the activity finishing. The @Before clears PushPole's subscribed
 * topics so each test sees only the topics its own sign-in set.
 */
package com.evroza.android.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.andrognito.flashbar.Flashbar;
import com.evroza.android.BackendTest;
import com.evroza.android.R;
import com.evroza.android.activities.IntroductionActivity;
import com.evroza.android.activities.MainActivity;
import com.evroza.android.activities.SignInActivity;
import com.evroza.android.singletons.AuthSingleton;
import com.evroza.android.utils.UserController;
import com.evroza.android.views.NonSwipeableVerticalViewPager;
import com.pushpole.sdk.PushPole;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the intro, signing in with a one-time code, the silent sign-in and the push topics. */
public class SignInTest extends BackendTest {

    @Before
    public void noTopics() {
        PushPole.getSubscribedTopics().clear();
    }

    @Test
    public void theIntroOpensOnTheFirstLaunchOnly() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // With no first_launch flag saved, the launcher hands over to the intro at once.
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), next.getComponent().getClassName());

        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, next).setup().get();
        // Back on the intro does not close it; only the final button does.
        intro.onBackPressed();
        assertFalse(intro.isFinishing());
        Button button;
        // Taps the button with this label until none is shown, which walks every intro page;
        // button() returns only shown buttons, so the loop stops on the last page, where the final
        // button takes its place.
        while ((button = button(intro.getWindow().getDecorView(), "بعدی")) != null)
            button.performClick();
        button(intro.getWindow().getDecorView(), "بزن بریم!").performClick();
        assertTrue(intro.isFinishing());

        // Built without launch(), so no flag is set by the test itself: finishing the intro alone
        // is enough for the next launch to skip it.
        SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theSentCodeSignsInAndOpensMain() {
        String phone = newPhone();
        SignInActivity activity = launch();
        requestCode(activity, phone);
        assertTrue(((TextView) activity.findViewById(R.id.description)).getText().toString().contains(phone));

        // backend.lastOtp reads the code the backend issued for this phone, the code a user would
        // get by SMS.
        typeCode(activity, backend.lastOtp(phone));

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        UserController user = UserController.getInstance();
        assertEquals(phone, user.getPhone());
        assertEquals(backend.lastOtp(phone), user.getOtp());
        assertTrue(user.isUserLoggedIn());
        assertFalse(user.getUserId().isEmpty());
        assertFalse(user.isVendor());
        // A log entry under the SIGNED_IN tag must be written on a successful sign-in.
        assertFalse(ShadowLog.getLogsForTag("SIGNED_IN").isEmpty());
    }

    @Test
    public void aPhoneNumberNotOf09AndElevenCharactersIsRefused() {
        SignInActivity activity = launch();
        // Ten digits, and eleven digits not starting with 09, are both refused before any request,
        // so the backend has issued no code for either.
        for (String phone : new String[]{"0912345678", "08123456789"}) {
            typePhone(activity, phone);
            assertEquals("لطفا درستی شماره تلفن وارد شده را بررسی کنید", Flashbar.getLastShown().getMessage());
            assertNull(backend.lastOtp(phone));
        }
        // Eleven characters starting with 09 pass the app's check; the stand-in wants digits.
        typePhone(activity, "0912345678x");
        // This request does go out: the backend's 400 shows as the bar's title, and the pager
        // stays on the phone page.
        await(() -> "400".equals(Flashbar.getLastShown().getTitle()));
        assertEquals(0, ((NonSwipeableVerticalViewPager) activity.findViewById(R.id.nsvpp)).getCurrentItem());
    }

    @Test
    public void aWrongCodeIsShownAndOnlyTheNewestCodeSignsIn() {
        String phone = newPhone();
        SignInActivity activity = launch();
        requestCode(activity, phone);
        String first = backend.lastOtp(phone);

        // Builds the next five-digit code after the real one, so it is always wrong: first = 12345
        // gives (12345 - 9999) % 90000 + 10000 = 12346, and 99999 wraps to 10000.
        typeCode(activity, String.valueOf((Integer.parseInt(first) - 9999) % 90000 + 10000));
        assertEquals("409", Flashbar.getLastShown().getTitle());
        assertEquals("The code is wrong or no longer valid", Flashbar.getLastShown().getMessage());

        // Asking again issues a new code; the old one is then refused with the same 409 and the
        // user stays signed out.
        activity.findViewById(R.id.request_otp).performClick();
        await(() -> "گذرواژه مجددا ارسال شد".equals(Flashbar.getLastShown().getMessage()));
        assertNotEquals(first, backend.lastOtp(phone));
        typeCode(activity, first);
        assertEquals("409", Flashbar.getLastShown().getTitle());
        assertFalse(UserController.getInstance().isUserLoggedIn());

        // Only the newest code finishes the activity, and it is the code UserController keeps.
        typeCode(activity, backend.lastOtp(phone));
        assertTrue(activity.isFinishing());
        assertEquals(backend.lastOtp(phone), UserController.getInstance().getOtp());
    }

    @Test
    public void theNextStartSignsInSilentlyWithTheSavedCode() {
        // After signIn, a fresh launcher needs no input: it finishes, opens MainActivity and
        // subscribes to users but not marketers.
        signIn();
        SignInActivity activity = launch();
        await(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PushPole.getSubscribedTopics().contains("users"));
        assertFalse(PushPole.getSubscribedTopics().contains("marketers"));
    }

    @Test
    public void aSavedCodeNoLongerValidLeavesThePhoneField() {
        String phone = signIn();
        // Requesting a new code outside the app makes the saved one invalid, so the silent sign-in
        // fails and the phone field shows instead.
        new Outcome().run(listener -> AuthSingleton.get().requestOtp(phone, listener));
        SignInActivity activity = launch();
        View field = activity.findViewById(R.id.phone);
        await(() -> field.getVisibility() == View.VISIBLE);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSavedCodeRefusedAfterTheScreenClosedChangesNothing() {
        String phone = signIn();
        new Outcome().run(listener -> AuthSingleton.get().requestOtp(phone, listener));
        // Holds the sign-in request in the backend so the screen can be destroyed while it is
        // still in flight.
        backend.hold("POST /v1/auth/users/sign_in");
        RuntimeEnvironment.getApplication().getSharedPreferences("Prefs", 0).edit().putBoolean("first_launch", false).commit();
        ActivityController<SignInActivity> screen = Robolectric.buildActivity(SignInActivity.class).setup();
        // Waits until exactly that one request is held before tearing the screen down.
        await(() -> backend.waiting() == 1);
        screen.pause().stop().destroy();
        // The refusal arrives only after destroy; the destroyed screen must not react to it, for
        // example by finishing.
        backend.release();
        awaitRequests();
        assertFalse(screen.get().isFinishing());
    }

    @Test
    public void theTopicsFollowTheVendorFlag() {
        SignInActivity activity = launch();
        String phone = newPhone();
        requestCode(activity, phone);
        typeCode(activity, backend.lastOtp(phone));
        // assertEquals on sets means exactly these two topics, with nothing else subscribed.
        assertEquals(new HashSet<>(Arrays.asList("users", "not-marketers")), PushPole.getSubscribedTopics());

        // Signed out, then in as the seeded user 09350000002, who is a marketer.
        UserController.getInstance().logout();
        activity = launch();
        requestCode(activity, "09350000002");
        typeCode(activity, backend.lastOtp("09350000002"));
        assertTrue(UserController.getInstance().isVendor());
        // The earlier not-marketers topic is gone and marketers has taken its place.
        assertEquals(new HashSet<>(Arrays.asList("users", "marketers")), PushPole.getSubscribedTopics());
    }

    /** Starts the launcher once the intro has been seen. */
    private static SignInActivity launch() {
        // commit writes the flag synchronously, so the activity built on the next line already
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Prefs", 0).edit().putBoolean("first_launch", false).commit();
        return Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    private static void typePhone(SignInActivity activity, String phone) {
        EditText field = activity.findViewById(R.id.phone);
        await(() -> field.getVisibility() == View.VISIBLE);
        field.setText(phone);
        activity.findViewById(R.id.sign_in).performClick();
    }

    /** Asks for a code from the phone page and waits for the code page. */
    private static void requestCode(SignInActivity activity, String phone) {
        typePhone(activity, phone);
        NonSwipeableVerticalViewPager pager = activity.findViewById(R.id.nsvpp);
        // Page 1 of the vertical pager is the code page.
        await(() -> pager.getCurrentItem() == 1);
    }

    /** Types a code into the code page and waits for the answer (a bar or the next screen). */
    private static void typeCode(SignInActivity activity, String code) {
        // Keeps the last bar so the wait below can tell a new one from an old one; the check is by
        // identity, so a repeated message still counts as new.
        Flashbar before = Flashbar.getLastShown();
        EditText otp = activity.findViewById(R.id.otp);
        // Clearing first makes the next setText always change the field, even when the same code
        // was typed before.
        otp.setText("");
        otp.setText(code);
        // Waits for either outcome: a bar, for an error or a resent code, or the activity
        // finishing on success.
        await(() -> activity.isFinishing() || Flashbar.getLastShown() != before);
    }

    private static Button button(View view, String text) {
        // Depth-first search of the view tree; a match must be a shown Button with exactly this
        // text, so buttons on hidden intro pages are passed over.
        if (view instanceof Button && view.isShown() && ((Button) view).getText().toString().equals(text))
            return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void aScreenRecreatedOrRestoredAfterItsProcessDiedStillSignsIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Prefs", 0).edit().putBoolean("first_launch", false).commit();
        // recreate rebuilds the activity as after a rotation, and the new instance must still run
        // the whole flow.
        ActivityController<SignInActivity> rotated = Robolectric.buildActivity(SignInActivity.class).setup().recreate();
        String phone = newPhone();
        requestCode(rotated.get(), phone);
        assertTrue(((TextView) rotated.get().findViewById(R.id.description)).getText().toString().contains(phone));

        // Its saved state, parcelled as for a process that is gone, brings back a phone page that works.
        Bundle saved = new Bundle();
        // Writing the saved bundle into a Parcel and reading it back with the activity's class
        // loader puts every saved value through real parcelling, as when the process has died.
        rotated.saveInstanceState(saved);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(saved);
        // Rewinds the parcel to its start, or readBundle would read from the end of what was
        // written.
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(SignInActivity.class.getClassLoader());
        // setup(restored) hands the bundle to the new activity as its saved state.
        SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup(restored).get();
        requestCode(again, phone);
        typeCode(again, backend.lastOtp(phone));
        assertTrue(again.isFinishing());
        assertTrue(UserController.getInstance().isUserLoggedIn());
    }
}
