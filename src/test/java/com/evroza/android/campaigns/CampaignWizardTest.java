/*
 * These Robolectric tests drive the campaign-creation wizard: each one signs in, builds
 * CreateCampaignActivity, creates a campaign on the first page and checks both the pager or
 * stepper position and the campaign as the backend stored it, read back through storedCampaign.
 * Step two is exercised for the smart and banner categories. Gallery files reach the screen
 * through BottomSheetImagePicker.deliver, and the pick helper waits until every row shows its
 * ready label. Pressing back from the details page opens a dialog: the negative button deletes the
 * new campaign and the positive one keeps it. Further tests cover an answer that arrives after
 * destruction, recreation, and a failed video compression.
 */
package com.evroza.android.campaigns;

import com.evroza.android.Gallery;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.flashbar.Flashbar;
import com.badoualy.stepperindicator.StepperIndicator;
import com.evroza.android.BackendTest;
import com.evroza.android.R;
import com.evroza.android.activities.CreateCampaignActivity;
import com.evroza.android.adapters.models.CCS2AdapterFile;
import com.evroza.android.activities.MyCampaignsActivity;
import com.evroza.android.fragments.BannerCampaignDetailsFragment;
import com.evroza.android.fragments.SmartCampaignDetailsFragment;
import com.evroza.android.models.Campaign;
import com.evroza.android.singletons.UserCampaignsSingleton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kroegerama.imgpicker.BottomSheetImagePicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps 1 and 2 of the campaign wizard. */
public class CampaignWizardTest extends WizardTest {
    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards; Gallery writes the
     * photos and videos it hands back as Uris into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void stepOneCreatesTheCampaignAndBackOffersToDeleteIt() {
        signIn();
        // The wizard is reached the way a user reaches it: the list's create button starts an
        // intent, shadowOf captures that intent, and the wizard is built from it with whatever
        // extras the list put there.
        MyCampaignsActivity list = Robolectric.buildActivity(MyCampaignsActivity.class).setup().get();
        list.findViewById(R.id.create_campaign).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        CreateCampaignActivity wizard = Robolectric.buildActivity(CreateCampaignActivity.class, opened).setup().get();
        StepperIndicator stepper = wizard.findViewById(R.id.stepper);

        // Passing true yields a stored category of "SMART", while false, in the next test, yields
        // "BANNER".
        createCampaign(wizard, "تخفیف پاییزه", true);
        // Stepper index 1 shows that creating the campaign moved the wizard from page 0 to the
        // details page.
        assertEquals(1, stepper.getCurrentStep());
        assertEquals("SMART", storedCampaign("تخفیف پاییزه").get("category").getAsString());

        wizard.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Deleting the campaign answers asynchronously and the pager only returns to page 0 after
        // that, so the test polls instead of asserting at once.
        await(() -> pager(wizard).getCurrentItem() == 0);
        assertEquals(0, stepper.getCurrentStep());
        assertNull(storedCampaign("تخفیف پاییزه"));
    }

    @Test
    public void stepOneRefusesABlankNameAndKeepsTheCampaignWhenAsked() {
        signIn();
        CreateCampaignActivity wizard = wizard(null);
        // Three spaces count as a blank name, so the click shows the toast and the pager stays on
        // page 0.
        type(wizard.findViewById(R.id.name), "   ");
        wizard.findViewById(R.id.next_step).performClick();
        assertEquals("لطفا نام مناسبی را وارد کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager(wizard).getCurrentItem());

        createCampaign(wizard, "بیلبورد میدان", false);
        assertEquals("BANNER", storedCampaign("بیلبورد میدان").get("category").getAsString());
        // This time the positive button is chosen, and the campaign survives the return to page 0.
        wizard.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> pager(wizard).getCurrentItem() == 0);
        assertNotNull(storedCampaign("بیلبورد میدان"));
    }

    @Test
    public void stepTwoUploadsTheSmartCampaignsCompressedFilesAndDeletesOne() throws Exception {
        signIn();
        CreateCampaignActivity wizard = wizard(null);
        createCampaign(wizard, "کفش", true);
        View screen = details(wizard, SmartCampaignDetailsFragment.class).getView();
        // A 800 by 600 photo is large enough that the stored bytes come out different from the
        // source, while the video is compared byte for byte below.
        Uri photo = Gallery.photo(folder.getRoot(), 800, 600), video = Gallery.video(folder.getRoot());
        pick(screen, photo, video);

        type(screen.findViewById(R.id.title), "کفش ورزشی");
        type(screen.findViewById(R.id.description), "با ارسال رایگان");
        // Choosing product makes price, discount and phone land under the smart object's "product"
        // key, as the assertions below read them.
        screen.findViewById(R.id.product_radio).performClick();
        type(screen.findViewById(R.id.product_price), "120000");
        type(screen.findViewById(R.id.product_discount), "20000");
        type(screen.findViewById(R.id.phone_number), "02100000009");
        next(wizard, 2);

        // The content is checked as the backend stored it, not as the screen shows it.
        JsonObject smart = storedCampaign("کفش").getAsJsonObject("smart");
        assertEquals("کفش ورزشی", smart.get("title").getAsString());
        assertEquals(120000, smart.getAsJsonObject("product").get("total_price").getAsInt());
        assertEquals(20000, smart.getAsJsonObject("product").get("discount").getAsInt());
        assertEquals("02100000009", smart.getAsJsonObject("product").getAsJsonObject("contact").get("tel").getAsString());
        JsonArray files = smart.getAsJsonArray("files");
        assertEquals("photos", files.get(0).getAsJsonObject().get("bucket_name").getAsString());
        // The stored photo differs from the gallery original, which shows it was altered before
        // upload, whereas the stored video equals its source exactly.
        assertFalse(Arrays.equals(Gallery.bytes(photo), photo(files.get(0))));
        assertArrayEquals(Gallery.bytes(video), photo(files.get(1)));

        wizard.onBackPressed();
        // Back from page 2 returns to the details page without a dialog, which is why no dialog
        // button is clicked here.
        await(() -> pager(wizard).getCurrentItem() == 1);
        RecyclerView uploaded = screen.findViewById(R.id.uploaded_files_recycler);
        // The uploaded-files list fills asynchronously from the stored campaign, so the test waits
        // for both rows before touching one.
        await(() -> uploaded.getChildCount() == 2);
        View delete = uploaded.getChildAt(0).findViewById(R.id.delete);
        delete.performClick();
        await(() -> uploaded.getAdapter().getItemCount() == 1);
        delete.performClick(); // the removed row, which has no position any more, is left alone
        // Only the first file (the photo) was deleted: one entry is left, and it equals the video
        // entry stored earlier.
        JsonArray left = storedCampaign("کفش").getAsJsonObject("smart").getAsJsonArray("files");
        assertEquals(1, left.size());
        assertEquals(files.get(1), left.get(0));
    }

    @Test
    public void stepTwoRefusesASmartCampaignWithoutFilesTitleOrPriceAndShowsTheTenFileLimit() throws Exception {
        signIn();
        CreateCampaignActivity wizard = wizard(null);
        createCampaign(wizard, "کتاب", true);
        View screen = details(wizard, SmartCampaignDetailsFragment.class).getView();

        // Files are checked before the starred fields, so a screen with no files gets the files
        // toast first.
        wizard.findViewById(R.id.next_step).performClick();
        assertEquals("تصویر یا ویدیویی از محصول یا خدمات خود اضافه کنید", ShadowToast.getTextOfLatestToast());
        List<Uri> six = new ArrayList<>();
        for (int i = 0; i < 6; i++)
            six.add(Gallery.photo(folder.getRoot(), 40, 40));
        pick(screen, six.toArray(new Uri[0]));
        wizard.findViewById(R.id.next_step).performClick();
        assertEquals("لطفا فیلد های * دار را کامل کنید", ShadowToast.getTextOfLatestToast());
        type(screen.findViewById(R.id.title), "کتاب");
        type(screen.findViewById(R.id.description), "رمان");
        screen.findViewById(R.id.product_radio).performClick();
        // Resetting means the assertion below sees a toast raised by this click, not the identical
        // text left over from the previous one.
        ShadowToast.reset();
        wizard.findViewById(R.id.next_step).performClick();
        // Product was chosen but no price was typed, so title and description alone are not
        // enough.
        assertEquals("لطفا فیلد های * دار را کامل کنید", ShadowToast.getTextOfLatestToast());
        // A price too long for an int is refused as a missing one is.
        type(screen.findViewById(R.id.product_price), "99999999999");
        ShadowToast.reset();
        wizard.findViewById(R.id.next_step).performClick();
        assertEquals("لطفا فیلد های * دار را کامل کنید", ShadowToast.getTextOfLatestToast());
        // Switching to services drops the price requirement, and the six picked files are
        // uploaded.
        screen.findViewById(R.id.services_radio).performClick();
        next(wizard, 2);
        assertEquals(6, storedCampaign("کتاب").getAsJsonObject("smart").getAsJsonArray("files").size());

        wizard.onBackPressed();
        await(() -> pager(wizard).getCurrentItem() == 1);
        // The campaign already holds 6 files, and 5 more make 11, one over the limit of 10.
        List<Uri> five = new ArrayList<>();
        for (int i = 0; i < 5; i++)
            five.add(Gallery.photo(folder.getRoot(), 40, 40));
        pick(screen, five.toArray(new Uri[0]));
        wizard.findViewById(R.id.next_step).performClick();
        // The limit is reported in a Flashbar rather than a toast, and the pager stays on page 1.
        await(() -> Flashbar.getLastShown() != null && "A campaign takes at most 10 files".equals(Flashbar.getLastShown().getMessage()));
        assertEquals(1, pager(wizard).getCurrentItem());
    }

    @Test
    public void stepTwoUploadsTheBannersImageAndAction() throws Exception {
        signIn();
        CreateCampaignActivity wizard = wizard(null);
        createCampaign(wizard, "بنر ونک", false);
        BannerCampaignDetailsFragment banner = details(wizard, BannerCampaignDetailsFragment.class);
        View screen = banner.getView();
        type(screen.findViewById(R.id.title), "فروشگاه");
        type(screen.findViewById(R.id.description), "حراج");
        wizard.findViewById(R.id.next_step).performClick();
        // A banner with a title and description but no uploaded image is refused.
        assertEquals("لطف یک تصویر بنر آپلود کنید!", ShadowToast.getTextOfLatestToast());

        // Permissions are granted before the click, and idle runs the queued main-thread work
        // before the picker's result is delivered.
        grantMediaPermissions();
        screen.findViewById(R.id.upload).performClick();
        idle();
        BottomSheetImagePicker.deliver(Arrays.asList(Gallery.photo(folder.getRoot(), 600, 300)));
        TextView upload = screen.findViewById(R.id.upload);
        // The label only changes once the image upload has been answered; startsWith allows text
        // after the fixed prefix.
        await(() -> upload.getText().toString().startsWith("تصویر بنر آپلود شده است"));
        type(screen.findViewById(R.id.action_button_text), "مشاهده");
        type(screen.findViewById(R.id.redirect_link), "https://shop.example");
        next(wizard, 2);

        // Title and description typed on the screen are stored under "action" together with button
        // text and link, not beside the image.
        JsonObject stored = storedCampaign("بنر ونک").getAsJsonObject("banner");
        JsonObject action = stored.getAsJsonObject("action");
        assertEquals("فروشگاه", action.get("title").getAsString());
        assertEquals("حراج", action.get("description").getAsString());
        assertEquals("مشاهده", action.get("button_text").getAsString());
        assertEquals("https://shop.example", action.get("link").getAsString());
        assertEquals("photos", stored.getAsJsonObject("image").get("bucket_name").getAsString());
        assertNotNull(photo(stored.get("image")));
    }

    @Test
    public void stepTwoAsksForTheImageOfABillboardCampaignThatHasNoBannerYet() {
        signIn();
        // The campaign is created directly through the singleton, its "banner" object is removed,
        // and the resulting Campaign is handed to the wizard. Pressing next on that resumed
        // campaign must still answer with the image toast.
        BackendTest.<Campaign>call(l -> UserCampaignsSingleton.get().create("بی بنر", "BANNER", l));
        JsonObject stored = storedCampaign("بی بنر");
        stored.remove("banner");
        CreateCampaignActivity wizard = wizard(new Gson().fromJson(stored, Campaign.class));
        wizard.findViewById(R.id.next_step).performClick();
        assertEquals("لطف یک تصویر بنر آپلود کنید!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBannerUploadAnsweredAfterTheWizardClosedIsDropped() throws Exception {
        signIn();
        ActivityController<CreateCampaignActivity> wizard = Robolectric.buildActivity(CreateCampaignActivity.class).setup();
        createCampaign(wizard.get(), "بنر دیر", false);
        grantMediaPermissions();
        details(wizard.get(), BannerCampaignDetailsFragment.class).getView().findViewById(R.id.upload).performClick();
        idle();
        // Holding the backend keeps the upload's answer back until the wizard is destroyed.
        // Release sits in finally so a failure cannot leave the backend held. awaitRequests then
        // lets the late answer arrive, and the test passes if handling it against the destroyed
        // wizard raises nothing.
        backend.hold();
        try {
            BottomSheetImagePicker.deliver(Arrays.asList(Gallery.photo(folder.getRoot(), 60, 30)));
            wizard.pause().stop().destroy();
        } finally {
            backend.release();
        }
        awaitRequests();
    }

    @Test
    public void aVideoWhoseCompressionFailedIsCompressedAgainNotReportedDone() {
        // The path names a file that is never written, so compressing it fails.
        CCS2AdapterFile file = new CCS2AdapterFile(RuntimeEnvironment.getApplication(), new File(folder.getRoot(), "gone.mp4").getPath(), "video/mp4");
        List<String> events = new ArrayList<>();
        CCS2AdapterFile.OnProgressListener listener = new CCS2AdapterFile.OnProgressListener() {
            @Override
            public void onProgressed(float progress) {
            }

            @Override
            public void onCompleted() {
                events.add("done");
            }

            @Override
            public void onFailed() {
                events.add("failed");
            }
        };
        // Each compress call must end in onFailed: a second call after a failure tries again and
        // fails again instead of reporting completion, and no compressed path is left behind.
        file.compress(listener);
        await(() -> events.size() == 1);
        file.compress(listener);
        await(() -> events.size() == 2);
        assertEquals(Arrays.asList("failed", "failed"), events);
        assertNull(file.getCompressedFilePath());
    }

    /** Picks the items in the gallery through the campaign's add-file button and waits until they are compressed. */
    private static void pick(View screen, Uri... uris) {
        // Permissions are granted on every call, so pick can be used before or after earlier
        // uploads.
        grantMediaPermissions();
        RecyclerView picked = screen.findViewById(R.id.files_recycler);
        // The count before picking lets the wait condition expect exactly the new rows, for
        // example 6 existing plus 5 picked gives 11.
        int before = picked.getAdapter().getItemCount();
        screen.findViewById(R.id.add_file).performClick();
        idle();
        BottomSheetImagePicker.deliver(Arrays.asList(uris));
        await(() -> {
            // Only laid-out children are counted, so rows still being bound keep the wait going.
            if (picked.getChildCount() != before + uris.length)
                return false;
            // Every row, old and new, must show the ready label before pick returns, which means
            // compression has finished for all of them.
            for (int i = 0; i < picked.getChildCount(); i++)
                if (!"آماده".contentEquals(((TextView) picked.getChildAt(i).findViewById(R.id.progress)).getText()))
                    return false;
            return true;
        });
    }

    @Test
    public void aRecreatedWizardCreatesItsCampaignAndStillKnowsIt() {
        signIn();
        // The wizard is recreated before the first page is used, and creating the campaign must
        // still work from the new instance.
        ActivityController<CreateCampaignActivity> screen = Robolectric.buildActivity(CreateCampaignActivity.class).setup().recreate();
        createCampaign(screen.get(), "پس از چرخش", true);
        assertEquals("SMART", storedCampaign("پس از چرخش").get("category").getAsString());

        // A second recreation happens on page 1. The new instance must return to page 1 and still
        // hold the campaign, since back and the negative button then delete it.
        CreateCampaignActivity wizard = screen.recreate().get();
        await(() -> pager(wizard).getCurrentItem() == 1);
        wizard.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> pager(wizard).getCurrentItem() == 0);
        assertNull(storedCampaign("پس از چرخش"));
    }
}
