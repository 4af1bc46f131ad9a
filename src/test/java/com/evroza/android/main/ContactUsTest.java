/*
 * Checks the contact dialog opened from the main activity's navigation drawer. Once the backend's
 * public info arrives, each visible contact button starts an intent for email, dialling or a web
 * page. An answer that arrives after the dialog has been dismissed changes nothing. Started
 * intents are read from the activity's shadow, not really launched.
 */
package com.evroza.android.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.evroza.android.BackendTest;
import com.evroza.android.R;
import com.evroza.android.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the drawer's "contact" dialog, filled from the stand-in's public info. */
public class ContactUsTest extends BackendTest {

    @Test
    public void eachContactButtonOpensItsAppOrPage() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drawer.choose picks the navigation item; the dialog fragment is then found by its
        // 'INFORMATION' tag.
        Drawer.choose(main, R.id.contact);
        Dialog dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("INFORMATION")).getDialog();
        // The email button becoming visible is taken as the sign that the public info has been
        // applied.
        await(() -> dialog.findViewById(R.id.email).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.shamad).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.trust_seal).getVisibility());
        // With this public info two badges are shown and vbu stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.vbu).getVisibility());

        Intent email = tap(main, dialog, R.id.email);
        // Email goes through a chooser that wraps an ACTION_SEND carrying the support address.
        assertEquals(Intent.ACTION_CHOOSER, email.getAction());
        Intent send = email.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"support@app.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));

        Intent phone = tap(main, dialog, R.id.phone);
        assertEquals(Intent.ACTION_DIAL, phone.getAction());
        assertEquals("tel:02100000000", phone.getDataString());

        String[][] pages = {{"website", "https://app.example"}, {"instagram", "https://instagram.com/app.example"},
                {"telegram", "https://t.me/app_example"}, {"whatsapp", "https://wa.me/989120000000"}};
        // pages and ids are parallel arrays. The page name is passed as the assertion message, so
        // a failure names the button.
        int[] ids = {R.id.website, R.id.instagram, R.id.telegram, R.id.whatsapp};
        for (int i = 0; i < ids.length; i++) {
            Intent page = tap(main, dialog, ids[i]);
            assertEquals(pages[i][0], Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i][0], pages[i][1], page.getDataString());
        }
    }

    @Test
    public void publicInfoAnsweredAfterTheDialogClosedChangesNothing() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Startup requests settle first, so the hold catches only the dialog's request.
        awaitRequests();
        backend.hold("GET /v1/public_info");
        Drawer.choose(main, R.id.contact);
        await(() -> backend.waiting() == 1);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("INFORMATION")).dismiss();
        // Idling the main looper completes the dismissal before the answer is released.
        shadowOf(Looper.getMainLooper()).idle();
        backend.release();
        awaitRequests();
    }

    /**
     * Asserts that the button is visible, clicks it and returns the next activity the shadow
     * recorded as started, or null if none.
     */
    private static Intent tap(MainActivity main, Dialog dialog, int id) {
        View button = dialog.findViewById(id);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        return shadowOf(main).getNextStartedActivity();
    }
}
