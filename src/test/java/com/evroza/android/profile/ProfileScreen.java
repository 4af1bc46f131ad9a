package com.evroza.android.profile;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evroza.android.BackendTest;
import com.evroza.android.Gallery;
import com.evroza.android.R;
import com.evroza.android.activities.ProfileActivity;
import com.evroza.android.utils.UserController;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kroegerama.imgpicker.BottomSheetImagePicker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/** What the ProfileActivity tests share: opening the screen, picking a picture, the stored user. */
abstract class ProfileScreen extends BackendTest {

    /** Opens ProfileActivity with the intent's extras and waits for the current user. */
    static ProfileActivity open(Intent intent) {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        EditText phone = profile.findViewById(R.id.phone);
        await(() -> phone.length() > 0);
        return profile;
    }

    static ProfileActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
    }

    static void type(ProfileActivity profile, int id, String text) {
        ((EditText) profile.findViewById(id)).setText(text);
    }

    /** Chooses the spinner's item shown with this text; the choice reaches its listener on the next layout. */
    static void select(ProfileActivity profile, int id, String text) {
        Spinner spinner = profile.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++)
            if (((TextView) spinner.getAdapter().getView(i, null, spinner).findViewById(R.id.text)).getText().toString().equals(text)) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
        throw new AssertionError("No " + text + " to choose");
    }

    /** The text the spinner shows. */
    static String shown(ProfileActivity profile, int id) {
        Spinner spinner = profile.findViewById(id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((TextView) spinner.getSelectedView().findViewById(R.id.text)).getText().toString();
    }

    /** Taps a picture button (permissions granted) and picks a gallery picture in the picker. */
    static void pick(ProfileActivity profile, int id) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        profile.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Gallery.install();
        BottomSheetImagePicker.deliver(Collections.singletonList(
                Gallery.photo(RuntimeEnvironment.getApplication().getCacheDir(), 1024, 768)));
    }

    /** Taps the view and waits until a toast with this text is the newest one shown after it. */
    static void tap(View view, String toast) {
        int before = ShadowToast.shownToastCount();
        view.performClick();
        await(() -> ShadowToast.shownToastCount() > before && toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The signed-in user as the stand-in stores it. */
    static JsonObject storedUser() {
        for (JsonElement e : backend.stored("users"))
            if (e.getAsJsonObject().get("_id").getAsString().equals(UserController.getInstance().getUserId()))
                return e.getAsJsonObject();
        throw new AssertionError("The signed-in user is not stored");
    }

    /** The photo the stand-in serves for a stored file ({"_id": ...}). */
    static byte[] photo(JsonObject file) throws IOException {
        try (InputStream in = new URL(backend.url() + "/photos/" + file.get("_id").getAsString()).openStream()) {
            return in.readAllBytes();
        }
    }
}
