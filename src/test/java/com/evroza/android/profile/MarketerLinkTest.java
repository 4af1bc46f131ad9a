/*
 * Tests how the profile screen links the signed-in user to a marketer. The user can type an id and
 * tap qrcode_enter, or scan a QR code in QrScannerActivity, whose result is handed back to the
 * profile. Success is read from the saved toast and from the backend's stored user. The third test
 * covers an empty id, an id the backend doesn't know, and a scan attempt without camera
 * permission.
 */
package com.evroza.android.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.budiyev.android.codescanner.CodeScannerView;
import com.evroza.android.R;
import com.evroza.android.activities.ProfileActivity;
import com.evroza.android.activities.QrScannerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: linking the user to a marketer by a typed id or a scanned QR code. */
public class MarketerLinkTest extends ProfileScreen {
    /**
     * This is the toast text of a successful save.
     */
    private static final String SAVED = "اطلاعات ذخیره شد";
    /** The seeded marketer. */
    private static final String MARKETER = "000000000000000000000701";

    @Test
    public void aTypedMarketerIdLinksTheUser() {
        signIn();
        ProfileActivity profile = open();
        type(profile, R.id.marketer_id, MARKETER);
        // By the time the saved toast appears, the backend has stored the link.
        tap(profile.findViewById(R.id.qrcode_enter), SAVED);

        assertEquals(MARKETER, storedUser().get("marketer").getAsString());
        // The marketer section hides at once, and it stays hidden on a freshly opened screen
        // because the stored user now has a marketer.
        assertEquals(View.GONE, profile.findViewById(R.id.marketer_layout).getVisibility());
        assertEquals(View.GONE, open().findViewById(R.id.marketer_layout).getVisibility());
    }

    @Test
    public void aScannedQrCodeLinksTheUser() {
        signIn();
        ProfileActivity profile = open();
        // Camera permission is granted first, so the tap starts the scanner instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        profile.findViewById(R.id.qrcode_scan).performClick();

        // Robolectric records the started activity without running it. The intent is taken so the
        // scanner can be built from it and its result sent back.
        Intent scan = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(QrScannerActivity.class.getName(), scan.getComponent().getClassName());
        QrScannerActivity scanner = Robolectric.buildActivity(QrScannerActivity.class, scan).setup().get();
        ((CodeScannerView) scanner.findViewById(R.id.scanner_view)).decode(MARKETER);
        await(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        // Counting toasts before the result is delivered lets the await spot the new toast even if
        // an earlier one had the same text.
        int before = ShadowToast.shownToastCount();
        // Hands the scanner's result intent to the profile as its activity result, since
        // Robolectric doesn't deliver it by itself.
        shadowOf(profile).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        await(() -> ShadowToast.shownToastCount() > before);
        assertEquals(SAVED, ShadowToast.getTextOfLatestToast());
        assertEquals(MARKETER, storedUser().get("marketer").getAsString());
    }

    @Test
    public void onlyAMarketersIdIsTaken() {
        signIn();
        ProfileActivity profile = open();
        // An empty id sends nothing.
        profile.findViewById(R.id.qrcode_enter).performClick();
        // No toast at all shows the click returned before sending anything.
        assertNull(ShadowToast.getTextOfLatestToast());

        String stranger = "000000000000000000000999";
        type(profile, R.id.marketer_id, stranger);
        // The backend rejects an id with no matching marketer, and its error text is shown as the
        // toast.
        tap(profile.findViewById(R.id.qrcode_enter), "Unknown id " + stranger + " (marketers)");
        assertFalse(storedUser().has("marketer"));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.marketer_layout).getVisibility());

        // Without the camera permission the scanner isn't opened; the user is asked for it.
        profile.findViewById(R.id.qrcode_scan).performClick();
        // Camera permission was never granted in this test, so the click opens a dialog asking for
        // it, and that dialog's message view is read.
        TextView asked = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("لطفا جهت اسکن کد بازاریاب به پوستر اجازه دهید از دوربین دستگاهتان استفاده کند", asked.getText().toString());
        // No scanner activity was started.
        assertNull(shadowOf(profile).getNextStartedActivityForResult());
    }
}
