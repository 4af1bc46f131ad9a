/*
 * Exercises the cash-out drawer opened from the stats tab. A viewer with earned credit asks to
 * cash out part of it. The tests check the drawer's credit text and request list, the user's
 * credit, and the requests the backend stored for this user. Before each test the main activity is
 * opened on the stats tab and that fragment is kept in stats, and every drawer lookup goes through
 * its child fragment manager. Other tests cover the local and backend checks of the amount, and
 * answers that arrive after the drawer has closed.
 */
package com.evroza.android.earnings;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.Earner;
import com.evroza.android.R;
import com.evroza.android.activities.MainActivity;
import com.evroza.android.fragments.DepositRequestBottomDrawerFragment;
import com.evroza.android.fragments.ProfitStatsFragment;
import com.evroza.android.utils.UserController;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CashOutTest extends Earner {
    private ActivityController<MainActivity> main;
    /**
     * The stats fragment found during setup; dialog() searches its children for the drawer.
     */
    private Fragment stats;

    @Before
    public void earnAndOpenTheStatsPage() {
        // The first assertions expect viewer(2) to leave a credit of 1000.
        viewer(2);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.bottombar)).getChildAt(1).performClick();
        stats = main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ProfitStatsFragment).findFirst().get();
    }

    @After
    public void close() {
        closeScreen(main);
    }

    @Test
    public void aCashOutRequestIsListedAndTakenOffTheCredit() {
        View drawer = openDrawer();
        RecyclerView requests = drawer.findViewById(R.id.deposit_requests);
        assertEquals("1,000 تومان", text(drawer, R.id.credit));
        // With no requests yet, the awaiting header is hidden.
        assertEquals(View.GONE, drawer.findViewById(R.id.awaiting_title).getVisibility());

        ((EditText) drawer.findViewById(R.id.amount)).setText("600");
        drawer.findViewById(R.id.create_dr).performClick();
        // The new request appears as one row, so waiting on the adapter count also waits for the
        // backend's answer.
        await(() -> requests.getAdapter().getItemCount() == 1);

        // 1000 - 600 = 400. The drawer text, the user's credit and the stored amount must all
        // agree.
        assertEquals("400 تومان", text(drawer, R.id.credit));
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.awaiting_title).getVisibility());
        assertEquals(400, currentUser().getCredit());
        List<JsonElement> stored = requestsOfUser();
        assertEquals(1, stored.size());
        assertEquals(600, stored.get(0).getAsJsonObject().get("amount").getAsInt());

        // Opened again, the drawer lists the request as the stand-in keeps it.
        awaitRequests();
        dialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        drawer = openDrawer();
        RecyclerView listed = drawer.findViewById(R.id.deposit_requests);
        await(() -> listed.getAdapter().getItemCount() == 1);
        // Rows exist only after a layout pass, so the list is measured and laid out in a fixed
        // 1000x1000 box before child 0 is read.
        listed.measure(0, 0);
        listed.layout(0, 0, 1000, 1000);
        View row = listed.getChildAt(0);
        assertEquals("400 تومان", text(drawer, R.id.credit));
        assertEquals("600 تومان", text(row, R.id.amount));
        assertEquals("در انتظار پرداخت", text(row, R.id.status));
        // The reference shown must equal the reference_id the backend stored.
        assertEquals("شماره پیگیری: " + stored.get(0).getAsJsonObject().get("reference_id").getAsString(), text(row, R.id.reference_id));
        // An unpaid request hides its paid-at date.
        assertEquals(View.GONE, row.findViewById(R.id.payed_at).getVisibility());
    }

    @Test
    public void anAmountOverTheCreditIsRefusedOnThePhoneAndTheStandInsRefusalShown() {
        View drawer = openDrawer();
        EditText amount = drawer.findViewById(R.id.amount);

        amount.setText("1001");
        drawer.findViewById(R.id.create_dr).performClick();
        // 1001 is one over the credit of 1000. The refusal is made on the phone, so the toast is
        // read without waiting.
        assertEquals("مبلغ مورد درخواست بیشتر از موجودی حسابتان است!", ShadowToast.getTextOfLatestToast());

        // Nothing typed: nothing happens.
        amount.setText("");
        drawer.findViewById(R.id.create_dr).performClick();
        // Still one toast: an empty amount makes the button do nothing.
        assertEquals(1, ShadowToast.shownToastCount());

        // The phone lets 0 through; the stand-in refuses it.
        amount.setText("0");
        drawer.findViewById(R.id.create_dr).performClick();
        // 0 passes the local check, so this toast comes from the backend, and nothing is stored.
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("The amount must be more than 0", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requestsOfUser().size());

        // The whole credit may be cashed out.
        amount.setText("1000");
        drawer.findViewById(R.id.create_dr).performClick();
        // The credit is read from whichever drawer is shown at each poll, until it reads 0.
        await(() -> "0 تومان".equals(text(dialog().getView(), R.id.credit)));
        assertEquals(0, currentUser().getCredit());
    }

    @Test
    public void anAmountTooLongForTheAppIsRefusedAsOverTheCredit() {
        View drawer = openDrawer();
        ((EditText) drawer.findViewById(R.id.amount)).setText("99999999999");
        drawer.findViewById(R.id.create_dr).performClick();
        // Eleven nines get the same over-credit toast as 1001, and no request is stored.
        assertEquals("مبلغ مورد درخواست بیشتر از موجودی حسابتان است!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requestsOfUser().size());
    }

    /** The list, and a new request, answered after the drawer was closed change nothing. */
    @Test
    public void answersAfterTheDrawerClosedChangeNothing() {
        // First the list request is held while the drawer opens; then the create request is held
        // after the amount is typed.
        closeBeforeTheAnswer("GET /v1/users/*/deposit_requests", stats.getView().findViewById(R.id.deposits));
        ((EditText) openDrawer().findViewById(R.id.amount)).setText("600");
        closeBeforeTheAnswer("POST /v1/users/*/deposit_requests", dialog().getView().findViewById(R.id.create_dr));
        // The held create is still carried out once by the backend after release.
        assertEquals(1, requestsOfUser().size());
    }

    /**
     * Lets earlier traffic settle and holds the route, so the request that tap starts stays
     * pending. It waits until exactly one request is waiting, then dismisses the drawer and idles
     * the looper so the dismissal completes. Only then is the answer released to a closed drawer.
     */
    private void closeBeforeTheAnswer(String route, View tap) {
        awaitRequests();
        backend.hold(route);
        tap.performClick();
        await(() -> backend.waiting() == 1);
        dialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        backend.release();
        awaitRequests();
    }

    private View openDrawer() {
        stats.getView().findViewById(R.id.deposits).performClick();
        // Opening is done once the drawer view exists and either the awaiting header is hidden or
        // the list already has rows.
        await(() -> dialog() != null && dialog().getView() != null
                && (dialog().getView().findViewById(R.id.awaiting_title).getVisibility() == View.GONE
                || ((RecyclerView) dialog().getView().findViewById(R.id.deposit_requests)).getAdapter().getItemCount() > 0));
        return dialog().getView();
    }

    /**
     * A drawer that is no longer added is skipped; null means none is shown.
     */
    private DepositRequestBottomDrawerFragment dialog() {
        for (Fragment f : stats.getChildFragmentManager().getFragments())
            if (f instanceof DepositRequestBottomDrawerFragment && f.isAdded())
                return (DepositRequestBottomDrawerFragment) f;
        return null;
    }

    /**
     * Keeps only the stored deposit requests whose owner equals the signed-in user id.
     */
    private static List<JsonElement> requestsOfUser() {
        List<JsonElement> mine = new ArrayList<>();
        for (JsonElement d : backend.stored("deposit_requests"))
            if (d.getAsJsonObject().get("owner").getAsString().equals(UserController.getInstance().getUserId()))
                mine.add(d);
        return mine;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
