/*
 * Helpers for Robolectric tests that drive the campaign-creation wizard as a user would, then read
 * back what the backend kept. `wizard` builds the activity, either fresh or resuming a campaign.
 * `createCampaign` and `throughStepTwo` fill in fields and move on through `next`, which taps the
 * next button and polls the pager until the wanted step shows. `details` and `step` find the
 * fragment a test needs to reach into. `photo` and `storedCampaign` query the backend for what the
 * wizard sent, matched to the signed-in user.
 */
package com.evroza.android.campaigns;

import com.evroza.android.Gallery;
import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.evroza.android.BackendTest;
import com.evroza.android.R;
import com.evroza.android.activities.CreateCampaignActivity;
import com.evroza.android.fragments.CreateCampaignStepTwoFragment;
import com.evroza.android.fragments.SmartCampaignDetailsFragment;
import com.evroza.android.models.Campaign;
import com.evroza.android.utils.UserController;
import com.evroza.android.views.NonSwipeableViewPager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kroegerama.imgpicker.BottomSheetImagePicker;


import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/** The campaign wizard's screens driven as a user does, and what the backend stand-in keeps. */
public abstract class WizardTest extends BackendTest {

    /** The device's media store is the tests' Gallery. */
    @Before
    public void installGallery() {
        Gallery.install();
    }

    /**
     * `setup()` takes the activity all the way to resumed before it is returned. With null the
     * wizard starts empty; otherwise the campaign goes in the "campaign" extra so the activity
     * opens on it.
     */
    protected static CreateCampaignActivity wizard(Campaign resume) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateCampaignActivity.class);
        if (resume != null)
            intent.putExtra("campaign", resume);
        return Robolectric.buildActivity(CreateCampaignActivity.class, intent).setup().get();
    }

    /**
     * The pager's current item is the 0-based step index that `next` waits on, so step 1 is item
     * 0.
     */
    protected static NonSwipeableViewPager pager(CreateCampaignActivity wizard) {
        return wizard.findViewById(R.id.nsvp);
    }

    /** Step 1: names the campaign, picks in-app (SMART) or billboard, taps next and waits for step 2. */
    protected static void createCampaign(CreateCampaignActivity wizard, String name, boolean smart) {
        type(wizard.findViewById(R.id.name), name);
        // When `smart` is true the in-app option is tapped; otherwise the billboard option is
        // tapped.
        wizard.findViewById(smart ? R.id.in_app_ad : R.id.billboard_ad).performClick();
        // Waiting for item 1 means the wizard has moved on to step 2.
        next(wizard, 1);
    }

    /** Steps 1 and 2 of an in-app campaign with one photo and the service's phone; waits for step 3. */
    protected static void throughStepTwo(CreateCampaignActivity wizard, String name, File gallery) throws IOException {
        createCampaign(wizard, name, true);
        // The in-app details form is a child of the step-two fragment, not a top-level fragment,
        // so it is found with `details` rather than `step`.
        View screen = details(wizard, SmartCampaignDetailsFragment.class).getView();
        // Permissions are granted before `add_file` is tapped, and the looper is idled so the
        // tap's posted work has run before the picker result arrives.
        grantMediaPermissions();
        screen.findViewById(R.id.add_file).performClick();
        idle();
        // The picker's answer is a single photo, made by `Gallery.photo` from the given folder
        // with 64 and 64.
        BottomSheetImagePicker.deliver(Collections.singletonList(Gallery.photo(gallery, 64, 64)));
        type(screen.findViewById(R.id.title), name);
        type(screen.findViewById(R.id.description), "توضیح " + name);
        // The services option is chosen before the phone number is typed, and the number is the
        // last field filled before next is tapped.
        screen.findViewById(R.id.services_radio).performClick();
        type(screen.findViewById(R.id.phone_number), "02100000001");
        // Item 2 is the third step, where callers carry on.
        next(wizard, 2);
    }

    /** Taps next and waits for the pager to show the given step (0-based). */
    protected static void next(CreateCampaignActivity wizard, int step) {
        wizard.findViewById(R.id.next_step).performClick();
        // The click alone does not prove the page changed, since the change can follow work the
        // click starts. The test therefore polls the pager instead of checking it right after the
        // click.
        await(() -> pager(wizard).getCurrentItem() == step);
    }

    /** The step-two child fragment of the given class. */
    protected static <T extends Fragment> T details(CreateCampaignActivity wizard, Class<T> kind) {
        // Only children of the step-two fragment are searched, and the first instance of `kind`
        // wins. If there is none, the `AssertionError` names the class that was asked for.
        for (Fragment f : wizard.getSupportFragmentManager().getFragments())
            if (f instanceof CreateCampaignStepTwoFragment)
                for (Fragment child : f.getChildFragmentManager().getFragments())
                    if (kind.isInstance(child))
                        return kind.cast(child);
        throw new AssertionError("No " + kind.getSimpleName());
    }

    /**
     * Unlike `details`, this searches only the activity's top-level fragments.
     */
    protected static <T extends Fragment> T step(CreateCampaignActivity wizard, Class<T> kind) {
        for (Fragment f : wizard.getSupportFragmentManager().getFragments())
            if (kind.isInstance(f))
                return kind.cast(f);
        throw new AssertionError("No " + kind.getSimpleName());
    }

    /**
     * Sets the text directly, with no key events. A view that is not an `EditText` throws
     * `ClassCastException`.
     */
    protected static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    protected static void grantMediaPermissions() {
        // The grant is made on the application's shadow, so permission checks pass without a
        // system prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    protected static void idle() {
        // Runs the tasks already queued on the main looper, so work posted by a click takes effect
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bytes the stand-in serves for a stored file ({_id, ...}). */
    protected static byte[] photo(JsonElement file) throws IOException {
        // The file object must carry a string `_id`. The bytes come from that id's path under
        // `/photos/` on the backend URL, and try-with-resources closes the stream even when
        // reading fails.
        String id = file.getAsJsonObject().get("_id").getAsString();
        try (InputStream in = new URL(backend.url() + "/photos/" + id).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The signed-in user's campaign with this name, as the stand-in keeps it. */
    protected static JsonObject storedCampaign(String name) {
        // Calling `equals` on the user id needs a signed-in user. The first stored campaign
        // matching both that user and the name is returned, or null when none matches.
        String user = UserController.getInstance().getUserId();
        for (JsonElement e : backend.stored("campaigns")) {
            JsonObject c = e.getAsJsonObject();
            if (user.equals(c.get("user").getAsString()) && name.equals(c.get("name").getAsString()))
                return c;
        }
        return null;
    }
}
