/*
 * Tests the airtime top-up drawer opened from the stats tab. The operator icon follows the typed
 * number's prefix, the number's length and prefix are checked on the phone, and a valid purchase
 * is paid from the user's credit by the backend. openDrawer builds the activity and sets stats,
 * which dialog() and the credit check read, so every test calls it first. Stored top-ups are read
 * back from the backend and filtered to the signed-in user.
 */
package com.evroza.android.earnings;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evroza.android.Earner;
import com.evroza.android.R;
import com.evroza.android.activities.MainActivity;
import com.evroza.android.fragments.ProfitStatsFragment;
import com.evroza.android.fragments.TopUpBottomDrawerFragment;
import com.evroza.android.utils.UserController;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import in.goodiebag.carouselpicker.CarouselPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TopUpTest extends Earner {
    private ActivityController<MainActivity> main;
    private Fragment stats;

    @After
    public void close() {
        // Each test calls openDrawer, so main is set by the time this runs.
        closeScreen(main);
    }

    @Test
    public void anAirtimeTopUpIsPaidFromTheCredit() {
        // viewer(5) is expected to earn 2500: enough for the 2000 picked below, leaving 500.
        viewer(5);
        View drawer = openDrawer();
        EditText phone = drawer.findViewById(R.id.phone);
        ImageView operator = drawer.findViewById(R.id.operator);

        phone.setText("09351234567");
        assertEquals(View.VISIBLE, operator.getVisibility());
        // The icon is checked by the drawable resource it was created from.
        assertEquals(R.drawable.irancell, shadowOf(operator.getDrawable()).getCreatedFromResId());
        ((CarouselPicker) drawer.findViewById(R.id.amounts)).setCurrentItem(1);
        drawer.findViewById(R.id.buy).performClick();
        // A successful purchase closes the drawer, so waiting for dialog() to be null waits for
        // the answer.
        await(() -> dialog() == null);

        assertEquals("شارژ سیمکارت با موفقیت انجام شد.", ShadowToast.getTextOfLatestToast());
        List<JsonObject> topUps = topUpsOfUser();
        assertEquals(1, topUps.size());
        assertEquals("09351234567", topUps.get(0).get("phone").getAsString());
        // Carousel item 1 is the 2000 amount, and the backend stores the operator name for the
        // number's prefix.
        assertEquals(2000, topUps.get(0).get("amount").getAsInt());
        assertEquals("MTN", topUps.get(0).get("operator").getAsString());

        // Back on the stats page later, the credit is what is left.
        main.pause().stop().start().resume();
        TextView credit = stats.getView().findViewById(R.id.credit);
        await(() -> credit.getText().toString().equals("500 تومان"));
    }

    @Test
    public void aWrongNumberIsRefusedOnThePhoneAndATopUpPastTheCreditByTheStandIn() {
        viewer(1);
        View drawer = openDrawer();
        EditText phone = drawer.findViewById(R.id.phone);
        ImageView operator = drawer.findViewById(R.id.operator);

        // The operator follows the prefix as it is typed.
        phone.setText("0921");
        assertEquals(R.drawable.rightel, shadowOf(operator.getDrawable()).getCreatedFromResId());
        phone.setText("0990");
        assertEquals(R.drawable.mci, shadowOf(operator.getDrawable()).getCreatedFromResId());
        phone.setText("099");
        // Three digits are not enough to pick an operator, so the icon is hidden.
        assertEquals(View.GONE, operator.getVisibility());

        phone.setText("0912123456");
        drawer.findViewById(R.id.buy).performClick();
        // Ten digits fail the length check before any request is sent.
        assertEquals("شماره تلفن باید 11 رقمی باشد!", ShadowToast.getTextOfLatestToast());
        phone.setText("09801234567");
        assertEquals(View.GONE, operator.getVisibility());
        drawer.findViewById(R.id.buy).performClick();
        // Eleven digits with an unknown prefix hide the icon and fail the format check.
        assertEquals("شماره تلفن وارد شده صحیح نیست!", ShadowToast.getTextOfLatestToast());

        // 1000, the first amount, is more than the 500 earned.
        phone.setText("09121234567");
        drawer.findViewById(R.id.buy).performClick();
        // The third toast is the backend's refusal. The drawer stays open, and neither the top-ups
        // nor the credit change.
        await(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Your credit is too low", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog() != null);
        assertEquals(0, topUpsOfUser().size());
        assertEquals(500, currentUser().getCredit());
    }

    @Test
    public void aTopUpAnsweredAfterTheDrawerClosedChangesNothingMore() {
        viewer(2);
        View drawer = openDrawer();
        ((EditText) drawer.findViewById(R.id.phone)).setText("09351234567");
        backend.hold("POST /v1/users/*/secondary_services/topup");
        drawer.findViewById(R.id.buy).performClick();
        await(() -> backend.waiting() == 1);
        dialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        backend.release();
        awaitRequests();
        // The held top-up is still carried out once after release.
        assertEquals(1, topUpsOfUser().size());
    }

    private View openDrawer() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.bottombar)).getChildAt(1).performClick();
        stats = main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ProfitStatsFragment).findFirst().get();
        stats.getView().findViewById(R.id.topup).performClick();
        // Opening is done once the drawer is added and its view exists.
        await(() -> dialog() != null && dialog().getView() != null);
        return dialog().getView();
    }

    /**
     * A drawer that is no longer added is skipped; null means none is shown.
     */
    private TopUpBottomDrawerFragment dialog() {
        for (Fragment f : stats.getChildFragmentManager().getFragments())
            if (f instanceof TopUpBottomDrawerFragment && f.isAdded())
                return (TopUpBottomDrawerFragment) f;
        return null;
    }

    /**
     * Keeps only the stored top-ups whose user field equals the signed-in user id.
     */
    private static List<JsonObject> topUpsOfUser() {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement t : backend.stored("topups"))
            if (t.getAsJsonObject().get("user").getAsString().equals(UserController.getInstance().getUserId()))
                mine.add(t.getAsJsonObject());
        return mine;
    }
}
