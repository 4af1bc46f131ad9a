/*
 * Exercises the marketer area's wallet tab, the pager's tab at position 1, against a backend that
 * records deposit requests. The tests check that a cash-out lowers the shown credit and is stored,
 * and that empty, overflowing or excessive amounts send nothing or are refused. They also check
 * that the request list pages on scrolling, and that answers arriving after the area is destroyed
 * are handled. Each test sets up a marketer, types into amount2, clicks create_dr2, then waits on
 * the views or on the backend's stored deposit_requests, which requestsOf filters by owner.
 */
package com.evroza.android.marketer;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evroza.android.R;
import com.evroza.android.activities.MarketingActivity;
import com.evroza.android.fragments.MarketerWalletFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MarketerWalletTest extends MarketerAreaTest {

    @Test
    public void aMarketerCashesOutPartOfItsCredit() throws Exception {
        // The credit of 50 is a tenth of 500 earned through one customer's ad view.
        String id = marketerWithCredit();
        MarketerWalletFragment wallet = tab(openArea(), 1, MarketerWalletFragment.class);
        TextView credit = wallet.getView().findViewById(R.id.credit);
        // The credit arrives asynchronously, so the cash-out only starts once the balance of 50 is
        // shown.
        await(() -> credit.getText().toString().equals("50 تومان"));
        ((EditText) wallet.getView().findViewById(R.id.amount2)).setText("30");
        click(wallet.getView().findViewById(R.id.create_dr2));
        RecyclerView requests = wallet.getView().findViewById(R.id.drs);
        // Both conditions are awaited together: one new row in the list and the balance reduced,
        // 50 - 30 = 20. The assertions below therefore run after the refresh that follows the
        // request.
        await(() -> requests.getChildCount() == 1 && credit.getText().toString().equals("20 تومان"));

        assertEquals("30 تومان", ((TextView) requests.getChildAt(0).findViewById(R.id.amount)).getText().toString());
        // The backend's record is checked as well as the screen: exactly one request owned by this
        // marketer, for 30.
        List<JsonObject> stored = requestsOf(id);
        assertEquals(1, stored.size());
        assertEquals(30, stored.get(0).get("amount").getAsLong());
    }

    @Test
    public void noCreditShowsDashesAndACashOutIsRefusedOrNotSent() {
        // This marketer has earned nothing; its id is kept so stored requests can be looked up
        // later.
        String id = marketerId(newMarketer(""));
        MarketerWalletFragment wallet = tab(openArea(), 1, MarketerWalletFragment.class);
        SwipeRefreshLayout refresh = wallet.getView().findViewById(R.id.srl);
        // The refresh spinner stopping means the credit load has finished, so the dashes are the
        // final text and not a pending one.
        await(() -> !refresh.isRefreshing());
        assertEquals("---", ((TextView) wallet.getView().findViewById(R.id.credit)).getText().toString());

        // An empty amount sends nothing.
        click(wallet.getView().findViewById(R.id.create_dr2));
        // No fragment tagged loading means no request was started.
        assertNull(wallet.getChildFragmentManager().findFragmentByTag("loading"));
        // Nor does one too long for a long, which is more than any credit.
        ((EditText) wallet.getView().findViewById(R.id.amount2)).setText("99999999999999999999");
        click(wallet.getView().findViewById(R.id.create_dr2));
        assertNull(wallet.getChildFragmentManager().findFragmentByTag("loading"));
        assertEquals("مبلغ مورد درخواست بیشتر از موجودی حسابتان است!", ShadowToast.getTextOfLatestToast());
        // The toasts are cleared so the await below sees only the toast from the next click.
        ShadowToast.reset();

        ((EditText) wallet.getView().findViewById(R.id.amount2)).setText("100");
        click(wallet.getView().findViewById(R.id.create_dr2));
        // 100 fits in a long, so this request goes out, and the refusal is the backend's English
        // message shown as a toast.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Your credit is too low", ShadowToast.getTextOfLatestToast());
        awaitLoaded(wallet);
        // The refused request leaves both the backend's store and the list empty.
        assertTrue(requestsOf(id).isEmpty());
        assertEquals(0, ((RecyclerView) wallet.getView().findViewById(R.id.drs)).getChildCount());
    }

    @Test
    public void scrollingToTheEndOfTheRequestsListsThePagesAfterTheFirst() throws Exception {
        // A credit of 50 covers the 16 cash-outs of 1 below.
        String id = marketerWithCredit();
        MarketerWalletFragment wallet = tab(openArea(), 1, MarketerWalletFragment.class);
        RecyclerView requests = wallet.getView().findViewById(R.id.drs);
        // One cash-out more than the stand-in's page of 15.
        for (int i = 0; i < 16; i++) {
            ((EditText) wallet.getView().findViewById(R.id.amount2)).setText("1");
            click(wallet.getView().findViewById(R.id.create_dr2));
            // Each click waits for loading to finish, so the 16 requests never overlap.
            awaitLoaded(wallet);
        }
        awaitRequests();
        // Once everything has settled, only the first page is listed: 15 of the 16 requests.
        assertEquals(15, requests.getAdapter().getItemCount());

        // Scrolling by the whole scroll range reaches the last row, which loads the next page and
        // brings the count to 16.
        requests.scrollBy(0, requests.computeVerticalScrollRange());
        await(() -> requests.getAdapter().getItemCount() == 16);
        assertEquals(16, requestsOf(id).size());
        // The last page named no next one: scrolling on asks for nothing more.
        requests.scrollBy(0, requests.computeVerticalScrollRange());
        // Outstanding requests are awaited first, so a further page request, had one been made,
        // would already have landed.
        awaitRequests();
        assertEquals(16, requests.getAdapter().getItemCount());
    }

    /** The credit and the first page, answered after the area was closed, change nothing. */
    @Test
    public void answersAfterTheAreaClosedChangeNothing() {
        newMarketer("");
        ActivityController<MarketingActivity> area = Robolectric.buildActivity(MarketingActivity.class).setup();
        // The wallet tab can only be fetched once the pager's adapter is set.
        await(() -> pager(area.get()).getAdapter() != null);
        MarketerWalletFragment wallet = tab(area.get(), 1, MarketerWalletFragment.class);
        awaitRequests();
        // The credit and request-list answers are held at the backend, so they stay pending while
        // the activity is torn down.
        backend.hold("GET /v1/marketers/*");
        backend.hold("GET /v1/marketers/*/deposit_requests");
        // This fires the SwipeRefreshLayout's private listener directly, as a pull would,
        // reloading the credit and the first page.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(wallet.getView().findViewById(R.id.srl), "mListener").onRefresh();
        // Both held requests must be in flight before the teardown starts.
        await(() -> backend.waiting() == 2);
        // The activity is destroyed before release, so both answers reach a closed area; the test
        // passes if handling them throws nothing.
        area.pause().stop().destroy();
        backend.release();
        awaitRequests();
    }

    /** A new marketer, signed in, that a customer's view has earned 10% of 500; returns its id. */
    private static String marketerWithCredit() throws Exception {
        String phone = newMarketer("");
        String id = marketerId(phone);
        customerViewingAnAd(id);
        // Signing in as the marketer comes after the ad view, so the area opens for this
        // marketer's account.
        signInAs(phone);
        return id;
    }

    /**
     * Scans every stored deposit request and keeps those whose owner is this marketer, leaving
     * other marketers' requests out. The result is empty when none match.
     */
    private static List<JsonObject> requestsOf(String marketerId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : backend.stored("deposit_requests"))
            if (marketerId.equals(e.getAsJsonObject().get("owner").getAsString()))
                out.add(e.getAsJsonObject());
        return out;
    }
}
