/*
 * Checks the marketer area's home tab against the test backend. Marketers and customers are made
 * through the app's own calls, then the area is opened and the tab's name, avatar, sub counts, id,
 * QR code, revenue chart and sub lists are read back from its views. Answers come asynchronously,
 * so each check first waits with await. One test holds the tab's requests and destroys the area
 * before they are answered or refused. The helpers at the end read views, charts and drawers, or
 * build and decode images.
 */
package com.evroza.android.marketer;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evroza.android.R;
import com.evroza.android.activities.MarketingActivity;
import com.evroza.android.fragments.MarketerHomeFragment;
import com.evroza.android.fragments.MarketerSubsViewerBottomDrawerFragment;
import com.evroza.android.singletons.UsersSingleton;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MarketerHomeTest extends MarketerAreaTest {

    @Test
    public void theHomeShowsTheMarketerItsSubsItsIdAndItsRevenue() throws Exception {
        // The marketer under test has no recruiter, so it is the root that the sub-user and the
        // sub-marketer below hang from.
        String phone = newMarketer("");
        String id = marketerId(phone);
        // A blank 37×37 PNG: its odd size is what lets the avatar check below recognise this photo
        // by bitmap width.
        byte[] photo = png(37);
        JSONObject profile = new JSONObject().put("name", "مریم بازاریاب");
        assertTrue(new Outcome().run(l -> UsersSingleton.get().updateCurrentUser(photo, profile, l)).succeeded);
        // A user who links this marketer and views a campaign; a marketer who signs up with its id.
        String subUser = customerViewingAnAd(id);
        String subMarketer = newMarketer(id);
        // newMarketer and customerViewingAnAd each sign other users in, so the first marketer is
        // signed in again before its area opens.
        signInAs(phone);

        MarketingActivity activity = openArea();
        MarketerHomeFragment home = tab(activity, 0, MarketerHomeFragment.class);
        TextView name = home.getView().findViewById(R.id.name);
        // The profile arrives by an asynchronous call, so the name is awaited before it is
        // compared.
        await(() -> name.getText().length() > 0);
        assertEquals("مریم بازاریاب", name.getText().toString());
        ImageView avatar = home.getView().findViewById(R.id.avatar);
        // Picasso hands its results over in batches, 200 ms apart on the looper clock.
        await(() -> frames(activity) && avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 37);
        // One customer linked this marketer and one marketer signed up under its id, so each count
        // reads 1.
        assertEquals("1", text(home, R.id.sub_users));
        assertEquals("1", text(home, R.id.sub_marketers));
        assertEquals(id, text(home, R.id.marketer_id));

        click(home.getView().findViewById(R.id.sub_users_view));
        // Tapping a count opens the subs drawer, and its first row must carry the phone of the sub
        // made above.
        assertEquals(subUser, ((TextView) shownSubs(home).getChildAt(0).findViewById(R.id.phone)).getText().toString());
        closeSubs(home);
        click(home.getView().findViewById(R.id.sub_marketers_view));
        assertEquals(subMarketer, ((TextView) shownSubs(home).getChildAt(0).findViewById(R.id.phone)).getText().toString());
        closeSubs(home);

        click(home.getView().findViewById(R.id.copy_id));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the id in the clip's first item and shows a toast.
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("کد بازاریابی کپی شد", ShadowToast.getTextOfLatestToast());
        // The QR image is decoded back to text, which must equal the marketer id.
        assertEquals(id, decodeQr(((BitmapDrawable) ((ImageView) home.getView().findViewById(R.id.qrcode)).getDrawable()).getBitmap()));

        // The first chart is the daily total; then the revenue from customers, weekly.
        LineChart chart = home.getView().findViewById(R.id.chart);
        // The default chart has 7 points, and the customer's view earned this marketer 10% of 500,
        // so the last point is 50.
        await(() -> chart.getData() != null);
        assertEquals(7, points(chart).getEntryCount());
        assertEquals(50f, points(chart).getEntryForIndex(6).getY(), 0);
        ((Spinner) home.getView().findViewById(R.id.stats_type)).setSelection(2);
        ((Spinner) home.getView().findViewById(R.id.period)).setSelection(1);
        // Kind 2 (from customers) with period 1 (weekly) gives 4 points, and the same 50 falls in
        // the last one.
        click(home.getView().findViewById(R.id.generate_stats));
        await(() -> points(chart).getEntryCount() == 4);
        assertEquals(50f, points(chart).getEntryForIndex(3).getY(), 0);
    }

    /** The profile, the chart and the subs, answered or refused after the area was closed, change nothing. */
    @Test
    public void answersOrRefusalsAfterTheAreaClosedChangeNothing() {
        newMarketer("");
        String[] routes = {"GET /v1/marketers/*", "GET /v1/marketers/*/stats", "GET /v1/marketers/*/sub_users", "GET /v1/marketers/*/sub_marketers"};
        // The first pass lets held answers arrive late and the second turns them into refusals;
        // the test passes if handling either raises nothing once the area is gone.
        for (boolean refused : new boolean[]{false, true}) {
            ActivityController<MarketingActivity> area = Robolectric.buildActivity(MarketingActivity.class).setup();
            await(() -> pager(area.get()).getAdapter() != null);
            MarketerHomeFragment home = tab(area.get(), 0, MarketerHomeFragment.class);
            // Lets the requests sent on opening finish, so only the ones triggered below are held.
            awaitRequests();
            for (String route : routes) {
                backend.hold(route);
                if (refused) backend.fail(route);
            }
            // The refresh listener is a private field of SwipeRefreshLayout, so it is fetched by
            // reflection and called as a pull-to-refresh would call it.
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(home.getView().findViewById(R.id.srl), "mListener").onRefresh();
            click(home.getView().findViewById(R.id.generate_stats));
            click(home.getView().findViewById(R.id.sub_users_view));
            click(home.getView().findViewById(R.id.sub_marketers_view));
            // Waits until all four requests sit at the backend, so every answer is sure to come
            // after destroy.
            await(() -> backend.waiting() == 4);
            area.pause().stop().destroy();
            backend.release();
            awaitRequests();
        }
    }

    @Test
    public void eachKindOfRevenueIsChartedApartAndAnEmptySubListOpensNoDrawer() throws Exception {
        String phone = newMarketer("");
        String id = marketerId(phone);
        // A customer of a sub-marketer views a campaign: the sub-marketer's share, and this one's as its parent.
        customerViewingAnAd(marketerId(newMarketer(id)));
        signInAs(phone);

        MarketerHomeFragment home = tab(openArea(), 0, MarketerHomeFragment.class);
        LineChart chart = home.getView().findViewById(R.id.chart);
        await(() -> chart.getData() != null);
        // On the default chart the last point holds the 25 from the parent share.
        assertEquals(25f, points(chart).getEntryForIndex(6).getY(), 0);
        float[] lastByKind = new float[3];
        for (int kind = 0; kind < 3; kind++) {
            ((Spinner) home.getView().findViewById(R.id.stats_type)).setSelection(kind);
            ((Spinner) home.getView().findViewById(R.id.period)).setSelection(3);
            // Every kind yields 3 points at period 3, so a point count can't show that a new chart
            // arrived; awaitLoaded waits for the answer instead.
            click(home.getView().findViewById(R.id.generate_stats));
            awaitLoaded(home);
            assertEquals(3, points(chart).getEntryCount());
            lastByKind[kind] = points(chart).getEntryForIndex(2).getY();
        }
        // Total, from sub-marketers, from customers.
        assertEquals(25f, lastByKind[0], 0);
        // The 25 counts in the total and in the sub-marketer kind, while the customer kind stays 0
        // because no customer linked this marketer itself.
        assertEquals(25f, lastByKind[1], 0);
        assertEquals(0f, lastByKind[2], 0);

        // Counts load by their own call, so the sub-marketer count is awaited first.
        await(() -> "1".equals(text(home, R.id.sub_marketers)));
        assertEquals("0", text(home, R.id.sub_users));
        // With no sub-users the list comes back empty, and no drawer may appear.
        click(home.getView().findViewById(R.id.sub_users_view));
        awaitLoaded(home);
        assertNull(drawer(home, MarketerSubsViewerBottomDrawerFragment.class));
    }

    /** A view's body as the home screen's campaign viewer sends it. */
    private static String text(MarketerHomeFragment home, int id) {
        // Reads the current text of the TextView with this id in the home tab's view.
        return ((TextView) home.getView().findViewById(id)).getText().toString();
    }

    /** The list in the shown sub-users/sub-marketers drawer. */
    private static LinearLayout shownSubs(MarketerHomeFragment home) {
        // Waits until the subs drawer is shown with its view made, then takes the container of its
        // rows.
        return awaitDrawer(home, MarketerSubsViewerBottomDrawerFragment.class).getView().findViewById(R.id.users);
    }

    private static void closeSubs(MarketerHomeFragment home) {
        // Lets the drawer's requests finish before it is dismissed, so none is still pending at
        // the next step.
        awaitRequests();
        drawer(home, MarketerSubsViewerBottomDrawerFragment.class).dismiss();
        idle();
    }

    private static LineDataSet points(LineChart chart) {
        // Only the chart's first data set is read.
        return chart.getData().getDataSetByIndex(0);
    }

    private static byte[] png(int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new TYPE_INT_RGB image is all black, so the PNG is a blank square with sides of the
        // given size.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static String decodeQr(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the ARGB pixels row by row into one array, the form RGBLuminanceSource takes;
        // decode throws if no QR code is found.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
