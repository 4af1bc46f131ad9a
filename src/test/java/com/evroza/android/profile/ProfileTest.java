/*
 * Exercises profile editing in ProfileActivity end to end. The screen is reached from the main
 * drawer, and the name, gender, Jalali birthday and a province, city and neighborhood chosen
 * through spinners are filled in. After saving with an avatar, the result is read back from the
 * backend's stored user and from the next drawer header. Other tests cover the one-time completion
 * bonus, rejected birthdays, the locking of gender, birthday and place after a save, and a restart
 * mid-edit with a camera picture served through a FileProvider. fill waits for the provinces
 * before typing, and each save is confirmed by waiting for the saved toast.
 */
package com.evroza.android.profile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.evroza.android.Gallery;
import com.evroza.android.R;
import com.evroza.android.activities.MainActivity;
import com.evroza.android.activities.ProfileActivity;
import com.evroza.android.main.Drawer;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kroegerama.imgpicker.BottomSheetImagePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: editing the profile in ProfileActivity. */
public class ProfileTest extends ProfileScreen {
    /**
     * This is the toast text of a successful save.
     */
    private static final String SAVED = "اطلاعات ذخیره شد";

    @Test
    public void theProfileOpenedFromTheDrawerIsSavedWithItsAvatar() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both the drawer item and the header start ProfileActivity. The header's intent is the
        // one opened, so its extras reach the screen.
        Drawer.choose(main, R.id.profile);
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Drawer.tapHeader(main, R.id.profile);
        Intent fromHeader = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), fromHeader.getComponent().getClassName());

        ProfileActivity profile = open(fromHeader);
        // 30 Esfand 1403 is valid because 1403 is a leap year, which the birthday test below
        // relies on.
        fill(profile, "30", "اسفند", "1403");
        pick(profile, R.id.select_avatar);
        tap(profile.findViewById(R.id.save), SAVED);

        JsonObject user = storedUser();
        assertEquals("مریم رضایی", user.get("name").getAsString());
        assertEquals("FEMALE", user.get("gender").getAsString());
        // The month is stored as a number: Esfand, the twelfth Jalali month, becomes 12.
        assertEquals(JsonParser.parseString("{\"year\":1403,\"month\":12,\"day\":30}"), user.get("birthday"));
        // These are the ids of the chosen province, city and neighborhood as the backend stores
        // them.
        assertEquals("000000000000000000000102", user.get("province").getAsString());
        assertEquals("000000000000000000000202", user.get("city").getAsString());
        assertEquals("000000000000000000000305", user.get("neighborhood").getAsString());
        // The picked 1024x768 picture, cropped to 512x512 and sent as JPEG.
        BufferedImage avatar = ImageIO.read(new ByteArrayInputStream(photo(user.getAsJsonObject("avatar"))));
        assertEquals(512, avatar.getWidth());
        assertEquals(512, avatar.getHeight());
        // Without the completion extra no bonus is paid, so the credit stays 0.
        assertEquals(0, user.get("credit").getAsInt());

        // The next main screen shows it in the drawer's header.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView header = ((NavigationView) next.findViewById(R.id.nav_drawer)).getHeaderView(0).findViewById(R.id.profile_image);
        // Loops until the header holds a bitmap 512 pixels wide, which is the saved avatar loaded
        // by the new screen.
        await(() -> {
            // Picasso hands its results over after a short delay, on the clock that Robolectric keeps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return header.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth() == 512;
        });
    }

    @Test
    public void theCompletionBonusIsGrantedOnce() {
        signIn();
        ProfileActivity profile = open(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("receive_profile_completion_bonus", true));
        fill(profile, "2", "اردیبهشت", "1370");
        tap(profile.findViewById(R.id.save), SAVED);
        // 5000 is the stand-in's profile_completion_bonus.
        assertEquals(5000, storedUser().get("credit").getAsInt());
        assertTrue(storedUser().get("has_received_profile_completion_bonus").getAsBoolean());

        // A second save with the same extra leaves the credit at 5000, because the user has
        // already received the bonus.
        tap(profile.findViewById(R.id.save), SAVED);
        assertEquals(5000, storedUser().get("credit").getAsInt());
    }

    @Test
    public void theBirthdayMustBeARealJalaliDate() {
        signIn();
        ProfileActivity profile = open();
        // Missing fields give the required-fields toast, and impossible dates give the wrong-date
        // toast.
        String required = "مقادیر جنسیت، تاریخ تولد، استان، شهر و محله الزامی هستند", wrong = "تاریخ تولدی که وارد کرده اید صحیح نیست!";
        // Esfand has 30 days only in a leap year (1403 is one, 1402 is not); Mehr has 30.
        String[][] dates = {{"", "فروردین", "1370", required}, {"5", "فروردین", "", required},
                {"30", "اسفند", "1402", wrong}, {"31", "مهر", "1403", wrong}, {"32", "فروردین", "1370", wrong}};
        // Each row holds a day, month, year and the expected toast. The first two rows lack the
        // day or the year; the other three are 30 Esfand in a non-leap year, 31 Mehr and day 32.
        for (String[] date : dates) {
            fill(profile, date[0], date[1], date[2]);
            // The latest toast is read right after the click, so each refusal is shown before the
            // check runs.
            profile.findViewById(R.id.save).performClick();
            assertEquals(date[0] + " " + date[1] + " " + date[2], date[3], ShadowToast.getTextOfLatestToast());
        }
        // No rejected date reached the backend.
        assertFalse(storedUser().has("birthday"));
    }

    @Test
    public void genderBirthdayAndPlaceAreLockedOnceSet() {
        signIn();
        ProfileActivity first = open();
        fill(first, "2", "اردیبهشت", "1370");
        tap(first.findViewById(R.id.save), SAVED);

        // A new screen, loaded from the stored user.
        ProfileActivity profile = open();
        for (int id : new int[]{R.id.gender, R.id.day, R.id.month, R.id.year, R.id.province, R.id.city, R.id.neighborhood})
            assertFalse(profile.findViewById(id).isEnabled());
        // Only the name stays editable.
        assertTrue(profile.findViewById(R.id.name).isEnabled());
        assertEquals("مریم رضایی", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        // Spinners are read through shown, which lets a layout pass run before the selected view
        // is read.
        assertEquals("زن", shown(profile, R.id.gender));
        assertEquals("2", ((TextView) profile.findViewById(R.id.day)).getText().toString());
        assertEquals("اردیبهشت", shown(profile, R.id.month));
        assertEquals("1370", ((TextView) profile.findViewById(R.id.year)).getText().toString());
        assertEquals("اصفهان", shown(profile, R.id.province));
        assertEquals("اصفهان", shown(profile, R.id.city));
        assertEquals("سپاهان شهر", shown(profile, R.id.neighborhood));
    }

    /** Fills in the whole profile with this birthday, once the provinces have arrived. */
    private static void fill(ProfileActivity profile, String day, String month, String year) {
        Spinner province = profile.findViewById(R.id.province);
        // The province spinner is used only once it holds more than one item, which shows the
        // provinces have arrived.
        await(() -> province.getAdapter() != null && province.getCount() > 1);
        type(profile, R.id.name, "مریم رضایی");
        select(profile, R.id.gender, "زن");
        type(profile, R.id.day, day);
        select(profile, R.id.month, month);
        type(profile, R.id.year, year);
        // The places are chosen in the order province, city, neighborhood. select idles the looper
        // after each one, so a choice reaches its listener before the next spinner is used.
        select(profile, R.id.province, "اصفهان");
        select(profile, R.id.city, "اصفهان");
        select(profile, R.id.neighborhood, "سپاهان شهر");
    }

    @Test
    public void aReturnToTheScreenKeepsTheEditsAndACameraPictureOfTheFileProviderIsTheAvatar() throws Exception {
        signIn();
        // The ActivityController is kept so the screen can be paused, stopped and restarted below.
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = screen.get();
        fill(profile, "2", "اردیبهشت", "1370");
        tap(profile.findViewById(R.id.save), SAVED);

        // A picture taken with the camera comes through the file provider, with no DATA column.
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.png");
        // A 1024x768 picture is written to the cache directory as the camera's shot.
        Files.write(shot.toPath(), Gallery.bytes(Gallery.photo(RuntimeEnvironment.getApplication().getCacheDir(), 1024, 768)));
        // FileProvider is registered by hand with the app's authority and file_paths, so
        // getUriForFile can map the cached file to a content uri.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.evroza.android.fileprovider";
        provider.grantUriPermissions = true;
        provider.metaData = new Bundle();
        provider.metaData.putInt("android.support.FILE_PROVIDER_PATHS", R.xml.file_paths);
        Robolectric.buildContentProvider(FileProvider.class).create(provider);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        profile.findViewById(R.id.select_avatar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picture arrives as a content uri with no DATA column, unlike a gallery picture.
        BottomSheetImagePicker.deliver(Collections.singletonList(
                FileProvider.getUriForFile(profile, "com.evroza.android.fileprovider", shot)));
        // This edit is made after picking, to check that it survives the restart.
        type(profile, R.id.name, "مریم رضایی نیا");
        // Back from the camera, the screen starts again.
        screen.pause().stop().restart().resume();
        awaitRequests();
        // The typed name survives the restart and is not overwritten by the user loaded again.
        assertEquals("مریم رضایی نیا", ((TextView) profile.findViewById(R.id.name)).getText().toString());

        tap(profile.findViewById(R.id.save), SAVED);
        assertEquals("مریم رضایی نیا", storedUser().get("name").getAsString());
        // The camera picture also ends up as an avatar 512 pixels wide.
        assertEquals(512, ImageIO.read(new ByteArrayInputStream(photo(storedUser().getAsJsonObject("avatar")))).getWidth());
    }
}
