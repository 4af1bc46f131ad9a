/*
 * Checks the identity card part of the profile screen. Saving a sheba, a national id and a picked
 * photo together leads the backend to mark the card confirmed, and a reopened screen then disables
 * the national id and hides the photo button. The second test checks the length rules on both
 * fields, showing that a field failing its check is left out while the other field is still saved.
 * Each step types into fields, taps save_id_card, waits for a named toast and then reads the
 * backend's stored user.
 */
package com.evroza.android.profile;

import android.view.View;
import android.widget.TextView;

import com.evroza.android.R;
import com.evroza.android.activities.ProfileActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Issue 8: the identity card (sheba, national id and the card's photo) in ProfileActivity. */
public class IdCardTest extends ProfileScreen {
    /**
     * This is the toast text of a successful save; tap waits for it.
     */
    private static final String SAVED = "اطلاعات ذخیره شد";
    /**
     * A 24-character sheba and a 10-character national id, which are the lengths the screen
     * accepts.
     */
    private static final String SHEBA = "120170000000123456789012", ICN = "0012345678";

    @Test
    public void theCardIsSentAndLockedOnceConfirmed() throws Exception {
        signIn();
        ProfileActivity profile = open();
        type(profile, R.id.sheba, SHEBA);
        type(profile, R.id.icn, ICN);
        pick(profile, R.id.select_id_card);
        tap(profile.findViewById(R.id.save_id_card), SAVED);

        JsonObject user = storedUser();
        assertEquals(SHEBA, user.get("sheba").getAsString());
        assertEquals(ICN, user.get("icn").getAsString());
        assertTrue(user.get("icn_confirmed").getAsBoolean());
        // The stored photo, fetched back from the backend and decoded, keeps the picked picture's
        // width of 1024 pixels.
        BufferedImage card = ImageIO.read(new ByteArrayInputStream(photo(user.getAsJsonObject("id_card"))));
        assertEquals(1024, card.getWidth());

        // A fresh screen reads the confirmed card back from the backend.
        profile = open();
        assertEquals(ICN, ((TextView) profile.findViewById(R.id.icn)).getText().toString());
        assertFalse(profile.findViewById(R.id.icn).isEnabled());
        assertEquals(View.GONE, profile.findViewById(R.id.select_id_card).getVisibility());
        // The sheba field stays open, but the stand-in keeps a confirmed card as it is.
        type(profile, R.id.sheba, "120170000000999999999999");
        // The backend's refusal toast here, together with the unchanged stored sheba below, shows
        // the whole second save was rejected.
        tap(profile.findViewById(R.id.save_id_card), "The identity card is confirmed and can't be changed");
        assertEquals(SHEBA, storedUser().get("sheba").getAsString());
    }

    @Test
    public void shebaAndNationalIdAreCheckedByTheirLength() {
        signIn();
        ProfileActivity profile = open();
        // A sheba of the wrong length is left out; the national id still goes.
        type(profile, R.id.sheba, SHEBA.substring(1));
        type(profile, R.id.icn, ICN);
        tap(profile.findViewById(R.id.save_id_card), SAVED);
        assertTrue(ShadowToast.showedToast("شماره شبا باید 24 رقمی و فقط حاوی اعداد باشد"));
        assertFalse(storedUser().has("sheba"));
        assertEquals(ICN, storedUser().get("icn").getAsString());

        type(profile, R.id.sheba, SHEBA);
        // Nine digits is one short of 10, so only the national id is rejected and the stored one
        // keeps its earlier value.
        type(profile, R.id.icn, "123456789");
        tap(profile.findViewById(R.id.save_id_card), SAVED);
        assertTrue(ShadowToast.showedToast("کد ملی باید 10 رقمی و فقط حاوی اعداد باشد"));
        assertEquals(SHEBA, storedUser().get("sheba").getAsString());
        assertEquals(ICN, storedUser().get("icn").getAsString());

        // Only the length is checked here; the stand-in wants digits.
        type(profile, R.id.sheba, "IR" + SHEBA.substring(2));
        tap(profile.findViewById(R.id.save_id_card), "The sheba must be 24 digits");
        // The card stays unconfirmed, and the sheba saved earlier is still stored.
        assertFalse(storedUser().get("icn_confirmed").getAsBoolean());
        assertNotNull(storedUser().get("sheba"));
    }
}
