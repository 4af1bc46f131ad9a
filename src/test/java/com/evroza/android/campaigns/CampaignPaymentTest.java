/*
 * Walks step four of the campaign wizard against the test backend. After throughStepTwo and moving
 * to step four, it checks the price fields, the payment the step creates, coupon handling and the
 * hand-off to a browser payment page. Each result is checked both in the views and in the campaign
 * as the backend stored it. The first test follows a full payment up to the server marking it
 * paid. The second covers empty, zero and overlong counts and refused coupons, and that back then
 * leaves the wizard.
 */
package com.evroza.android.campaigns;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.andrognito.flashbar.Flashbar;
import com.evroza.android.R;
import com.evroza.android.activities.CreateCampaignActivity;
import com.evroza.android.fragments.CreateCampaignStepFourFragment;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Step 4 of the campaign wizard: the price of the views, the payment, a coupon and the payment page. */
public class CampaignPaymentTest extends WizardTest {
    /**
     * A fresh directory per test, whose root is passed to throughStepTwo.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void stepFourPricesTheViewsAppliesACouponOnceAndOpensThePaymentPage() throws Exception {
        signIn();
        CreateCampaignActivity wizard = wizard(null);
        throughStepTwo(wizard, "گل فروشی", folder.getRoot());
        next(wizard, 3);
        View screen = step(wizard, CreateCampaignStepFourFragment.class).getView();
        // The price per view is shown before any count is entered.
        assertEquals("500 تومان", text(screen, R.id.each_view_price));
        type(screen.findViewById(R.id.view_count), "100");
        // Final amount is count times unit price: 100 × 500 = 50,000, shown with a thousands
        // separator.
        assertEquals("50,000 تومان", text(screen, R.id.final_amount));

        screen.findViewById(R.id.create_payment).performClick();
        Button pay = wizard.findViewById(R.id.next_step);
        // Creating the payment needs the server's answer; only then does the next button read as
        // the pay button and become visible.
        await(() -> "پرداخت".contentEquals(pay.getText()) && pay.getVisibility() == View.VISIBLE);
        JsonObject payment = storedCampaign("گل فروشی").getAsJsonObject("payment");
        assertEquals(50000, payment.get("amount").getAsInt());
        // The coupon field appears once a payment exists.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.coupon_layout).getVisibility());

        type(screen.findViewById(R.id.coupon), "WELCOME10");
        screen.findViewById(R.id.submit_coupon).performClick();
        // WELCOME10 takes 10%: 50,000 − 5,000 = 45,000; the coupon layout then hides, so no second
        // coupon can be entered, while total_amount keeps the undiscounted sum.
        await(() -> text(screen, R.id.final_amount).equals("45,000 تومان"));
        assertEquals(View.GONE, screen.findViewById(R.id.coupon_layout).getVisibility());
        assertEquals("50,000", text(screen, R.id.total_amount));
        assertEquals(45000, storedCampaign("گل فروشی").getAsJsonObject("payment").get("final_amount").getAsInt());

        pay.performClick();
        // Pay opens an ACTION_VIEW intent for the backend's start_pay page of this payment's id.
        Intent browser = shadowOf(wizard).getNextStartedActivity();
        String id = payment.get("_id").getAsString();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(backend.url() + "/start_pay/" + id, browser.getDataString());
        // page fetches that URL for real, so the page status and the stored status must agree.
        assertTrue(page(browser.getDataString()).contains("Status: unpaid"));
        assertEquals("UNPAID", storedCampaign("گل فروشی").getAsJsonObject("payment").get("status").getAsString());

        // Marking the payment paid on the backend changes the page and publishes the campaign.
        backend.markPaid(id);
        assertTrue(page(browser.getDataString()).contains("Status: paid"));
        assertTrue(storedCampaign("گل فروشی").get("published").getAsBoolean());
    }

    @Test
    public void stepFourRefusesAMissingCountAndShowsTheCouponsRefusals() throws Exception {
        signIn();
        CreateCampaignActivity wizard = wizard(null);
        throughStepTwo(wizard, "آرایشگاه", folder.getRoot());
        next(wizard, 3);
        View screen = step(wizard, CreateCampaignStepFourFragment.class).getView();
        // There is no pay button until a payment exists.
        assertEquals(View.GONE, wizard.findViewById(R.id.next_step).getVisibility());
        screen.findViewById(R.id.create_payment).performClick();
        // An empty count is refused with a toast before any request.
        assertEquals("تعداد مورد درخواست را وارد کنید!", ShadowToast.getTextOfLatestToast());
        type(screen.findViewById(R.id.view_count), "0");
        // Zero gives no price, shown as ---, and creates no payment.
        assertEquals("---", text(screen, R.id.final_amount));
        screen.findViewById(R.id.create_payment).performClick();
        assertEquals("تعداد بازدید باید بیشتر از 0 باشد", ShadowToast.getTextOfLatestToast());
        assertTrue(!storedCampaign("آرایشگاه").has("payment"));
        // A count too long for an int is refused as zero is.
        type(screen.findViewById(R.id.view_count), "12345678901");
        assertEquals("---", text(screen, R.id.final_amount));
        // Reset so the assertion below reads a toast from this click, not the identical earlier
        // one.
        ShadowToast.reset();
        screen.findViewById(R.id.create_payment).performClick();
        assertEquals("تعداد بازدید باید بیشتر از 0 باشد", ShadowToast.getTextOfLatestToast());
        assertTrue(!storedCampaign("آرایشگاه").has("payment"));

        // 20 × 500 = 10,000, the amount the refused coupons below must leave unchanged.
        type(screen.findViewById(R.id.view_count), "20");
        screen.findViewById(R.id.create_payment).performClick();
        await(() -> screen.findViewById(R.id.coupon_layout).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.submit_coupon).performClick();
        // An empty coupon field is refused locally with a toast.
        assertEquals("لطفا کد تخفیف را وارد کنید!", ShadowToast.getTextOfLatestToast());
        type(screen.findViewById(R.id.coupon), "NOSUCH");
        screen.findViewById(R.id.submit_coupon).performClick();
        // Server refusals show as a Flashbar with the backend's message; await is needed as the
        // answer arrives later.
        await(() -> Flashbar.getLastShown() != null && "Unknown coupon".equals(Flashbar.getLastShown().getMessage()));
        type(screen.findViewById(R.id.coupon), "CLUB20");
        screen.findViewById(R.id.submit_coupon).performClick();
        // CLUB20 exists but its bonus was not received, so the price stays 10,000 on screen and on
        // the server.
        await(() -> "This coupon belongs to a bonus you haven't received".equals(Flashbar.getLastShown().getMessage()));
        assertEquals("10,000 تومان", text(screen, R.id.final_amount));
        assertEquals(10000, storedCampaign("آرایشگاه").getAsJsonObject("payment").get("final_amount").getAsInt());

        // Pending requests end before leaving, so no answer arrives after the wizard is gone.
        awaitRequests();
        // Back on this step finishes the wizard.
        wizard.onBackPressed();
        assertTrue(wizard.isFinishing());
    }

    private static String text(View screen, int id) {
        // Current text of the TextView found under screen by id.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String page(String url) throws Exception {
        // Reads the whole body as UTF-8; try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
